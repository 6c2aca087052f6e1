/*
 * Contract for something drawable at a point that reports its dimensions.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Icon {

    void draw(Graphics gr, int x, int y);

    Size getSize();

    int getWidth();

    int getHeight();
}
