package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * an icon backed by a simple base image
 *
 */
public final class ImageSprite implements Icon {
    /**
     * a base icon image
     */
    private Image image;

    /**
     * constructs an icon without an image
     */
    public ImageSprite() {
    }

    /**
     * constructs new icon from specified image
     */
    public ImageSprite(Image image) {
        this.image = image;
    }

    /**
     * draws component in the specified graphics
     * at specified offset
     */
    public final void draw(Graphics g, int x, int y) {
        // Anchor 0 is treated as TOP|LEFT, so (x, y) is the image's top-left corner. With no image
        // nothing is drawn.
        if (image != null)
            g.drawImage(image, x, y, 0);
    }

    /**
     * @return the size of the image
     */
    public final Size getSize() {
        // A sprite without an image reports zero size.
        if (image == null) return new Size(0, 0);
        return new Size(image.getWidth(), image.getHeight());
    }

    /**
     * @return the width of the image, or 0 if there is none
     */
    public final int getWidth() {
        if (image == null) return 0;
        return image.getWidth();
    }

    /**
     * @return the height of the image, or 0 if there is none
     */
    public final int getHeight() {
        if (image == null) return 0;
        return image.getHeight();
    }
}
