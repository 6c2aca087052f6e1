package unnamed;

/** the box of a popup dialog: its text and up to two buttons. */
final class PopupBody extends Container implements ActionListener {
    private final PopupDialog dialog;
    private final WrappedTextLayout text;
    private TextButton positive;
    private TextButton negative;

    PopupBody(PopupDialog dialog, WrappedTextLayout text, String positiveKey, String negativeKey) {
        this.dialog = dialog;
        this.text = text;
        add(text);
        positive = button(positiveKey);
        negative = button(negativeKey);
        BorderedBox box = new BorderedBox(0xFF000000);
        box.setFillColor(0xFFFFFFFF);
        setBackground(box);
    }

    private TextButton button(String key) {
        if (key == null) {
            return null;
        }
        TextButton b = new TextButton(key);
        b.setAction(key);
        b.setActionListener(this);
        b.setFocusable(true);
        add(b);
        return b;
    }

    /** a button was pressed: the dialog fires an event whose command is the button's key. */
    public final void onItemAction(ActionEvent evt) {
        dialog.fireEvent(new ActionEvent(dialog, ((Container) evt.getSource()).getAction(), evt.getType(), evt.getId()));
    }

    private int buttonHeight() {
        return positive == null && negative == null ? 0 : getFont().getHeight() + 8;
    }

    public final Size getPreferredSize() {
        int w = (Host.instance != null ? Host.instance.getWidth() : 200) * 9 / 10;
        Insets i = getInsets();
        return new Size(w, i.top + i.bottom + text.getPreferredHeight(w - i.left - i.right) + buttonHeight());
    }

    public final void handleEvent(int type, Object param) {
        if (type == 8) {
            Rectangle b = getBounds();
            int bh = buttonHeight();
            text.setBounds(b.getX(), b.getY(), b.getWidth(), b.getHeight() - bh);
            int half = b.getWidth() / 2;
            int y = b.getY() + b.getHeight() - bh;
            if (positive != null && negative != null) {
                boolean rtl = isRightToLeft();
                positive.setBounds(b.getX() + (rtl ? half : 0), y, half, bh);
                negative.setBounds(b.getX() + (rtl ? 0 : half), y, half, bh);
            } else if (positive != null || negative != null) {
                (positive != null ? positive : negative).setBounds(b.getX(), y, b.getWidth(), bh);
            }
        }
    }

    static TextButton getDefaultButton(PopupBody body) {
        return body.positive != null ? body.positive : body.negative;
    }

    static WrappedTextLayout getTextLayout(PopupBody body) {
        return body.text;
    }
}
