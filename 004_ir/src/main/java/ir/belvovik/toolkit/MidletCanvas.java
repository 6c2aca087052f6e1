/*
 * Keeps the owning Midlet's root container sized to the screen: on a size change while shown, the
 * root gets the new full bounds before the superclass handles the change.
 */
package ir.belvovik.toolkit;

import unnamed.Host;

final class MidletCanvas extends Host {

    private final Midlet owner;

    MidletCanvas(Midlet owner) {
        this.owner = owner;
    }

    public final void sizeChanged(int newWidth, int newHeight) {
        if (this.isShown() && Midlet.getRoot(this.owner) != null) {
            Midlet.getRoot(this.owner).setBounds(0, 0, newWidth, newHeight);
        }
        super.sizeChanged(newWidth, newHeight);
    }
}
