/*
 * A content-free widget defined only by its insets; EMPTY is a shared instance whose four insets
 * are all zero.
 */
package unnamed;

public final class Padding extends Widget {

    public static final Padding EMPTY = new Padding(0);

    private Padding(final int emptyPad) {
        this(0, 0, 0, 0);
    }

    private Padding(final int spacerWidth,
                    final int spacerHeight,
                    final int pushWidth,
                    final int pushHeight) {
        super(new Insets(spacerWidth, spacerHeight, pushWidth, pushHeight));
    }

    public Padding(final Insets padding) {
        super(padding);
    }
}
