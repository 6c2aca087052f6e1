package unnamed;

import javax.microedition.lcdui.Image;

/** the pictures of a theme entry: normal and focused. */
public final class ThemePictures {
    public Image normal;
    public Image focused;
}
