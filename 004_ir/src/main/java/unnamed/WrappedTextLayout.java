/*
 * Non-selectable text component that rewraps its text to the given width on each layout, appending
 * a newline to the last line.
 */
package unnamed;

final class WrappedTextLayout extends TextComponent {
    private String[] lines = new String[0];
    private String text;

    public WrappedTextLayout(PopupDialog parent, String text) {
        super(new String[0], false);
        this.text = text;
        setSelectable(false);
    }

    public final int layout(int maxWidth) {
        lines = getFont().wrapText(text, maxWidth, isRightToLeft(), null, true);
        lines[lines.length - 1] = lines[lines.length - 1] + "\n";
        setLines(lines);
        // Example: three wrapped lines in a 12-pixel-high font report a height of 36.
        return lines.length * getFont().getHeight();
    }

}
