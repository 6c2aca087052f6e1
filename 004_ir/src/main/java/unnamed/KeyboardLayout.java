package unnamed;

/**
 * One key page of the on-screen keyboard: the keys of one language in rows,
 * and a row of control keys (shift, numbers, space, delete).
 */
public final class KeyboardLayout extends Container implements ActionListener {
	private final int rows;
	private final String[][] pages;
	private int page;
	private KeyRepeater[] keys = new KeyRepeater[0];
	private final KeyRepeater shiftKey;
	private final KeyRepeater numberKey;
	private final KeyRepeater spaceKey;
	private final KeyRepeater deleteKey;

	public KeyboardLayout(final Host host, final String name, final int rows,
			final String[] normal, final String[] shift, final String[] number,
			final String[] other) {
		this.rows = Math.max(rows, 1);
		pages = new String[][] { normal, shift, number, other };

		shiftKey = new KeyRepeater("Shift", null, true);
		shiftKey.setActionListener(this);
		numberKey = new KeyRepeater("123", null, true);
		numberKey.setActionListener(this);
		spaceKey = new KeyRepeater(" ", new int[] { ' ' }, true);
		deleteKey = new KeyRepeater("Del", new int[] { -8 }, true);
		add(shiftKey);
		add(numberKey);
		add(spaceKey);
		add(deleteKey);
		// the keys leave the focus with the field they type into
		shiftKey.setFocusable(false);
		numberKey.setFocusable(false);
		spaceKey.setFocusable(false);
		deleteKey.setFocusable(false);
		showPage(0);
	}

	/** shift switches letters and capitals (or the two number pages), 123 switches letters and numbers */
	public final void onItemAction(final ActionEvent event) {
		if (event.getSource() == shiftKey) {
			showPage(page ^ 1);
		} else if (event.getSource() == numberKey) {
			showPage(page < 2 ? 2 : 0);
		}
	}

	private void showPage(final int index) {
		page = index;
		for (int i = 0; i < keys.length; i++) {
			remove(keys[i]);
		}
		final String[] labels = pages[index] == null ? new String[0] : pages[index];
		keys = new KeyRepeater[labels.length];
		for (int i = 0; i < labels.length; i++) {
			keys[i] = new KeyRepeater(labels[i], new int[] { labels[i].charAt(0) }, false);
			keys[i].setFocusable(false);
			add(keys[i]);
		}
		layoutKeys();
		repaint();
	}

	public final int getPreferredHeight(final int width) {
		return (rows + 1) * getFont().getHeight() * 2;
	}

	public final void handleEvent(final int type, final Object data) {
		if (type == 8) {
			layoutKeys();
		}
	}

	private void layoutKeys() {
		final int w = getWidth();
		final int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		final int keyHeight = h / (rows + 1);
		final int perRow = (keys.length + rows - 1) / rows;
		for (int i = 0; i < keys.length; i++) {
			final int row = i / perRow;
			final int col = i % perRow;
			final int x = isRightToLeft() ? w - (col + 1) * w / perRow : col * w / perRow;
			keys[i].setBounds(x, row * keyHeight, w / perRow, keyHeight);
		}
		final int y = rows * keyHeight;
		final int quarter = w / 4;
		shiftKey.setBounds(0, y, quarter, keyHeight);
		numberKey.setBounds(quarter, y, quarter, keyHeight);
		spaceKey.setBounds(2 * quarter, y, quarter, keyHeight);
		deleteKey.setBounds(3 * quarter, y, w - 3 * quarter, keyHeight);
	}
}
