package unnamed;

/** a released combo box selects its next item. */
final class ComboListener implements StringCallback {
    private final ComboBox combo;

    ComboListener(ComboBox combo) {
        this.combo = combo;
    }

    public final void onString(Object source, String property) {
        Object[] items = ComboBox.getItems(combo);
        if ("State".equals(property) && !combo.isPressed() && items != null && items.length > 0) {
            combo.setSelectedIndex((combo.selectedIndex() + 1) % items.length);
        }
    }
}
