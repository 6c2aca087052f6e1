package unnamed;

/**
 * A list container to which items can be added
 * <p> call
 * <code>size</code> to find out the number of items. </p>
 */
public final class ItemList extends SliderContainer {
    /**
     * Holds child items
     */
    private Container[] items;

    /**
     * Creates an empty item list
     * 
     */
    public ItemList() {
        super(null, false);

        // items mirrors the children added through addItem, so size counts only those.
        this.items = new Container[0];

        this.setNavigator(new ItemListController(this));
    }

    /**
     * Adds a new widget to this list
     *
     * @param item item to be added
     * @see #removeItems
     */
    public final void addItem(Container item) {
        // Each add grows the array by one and copies every existing item.
        Container[] temp = new Container[this.items.length + 1];

        System.arraycopy(this.items, 0, temp, 0, this.items.length);

        temp[this.items.length] = item;

        this.items = temp;

        super.addItem(item);
    }

    /**
     * Removes the last items of this list
     *
     * @param n number of items to be removed
     * @see #addItem
     * @see #size
     */
    public final void removeItems(int n) {
        // the pages go from the container and from items, so size() counts the ones left
        for (int i = 0; i < n; i++) {
            removeLast();
        }
        // Drops the last n entries from items as well. If n exceeds the size, the array becomes
        // empty instead of failing.
        Container[] temp = new Container[Math.max(0, this.items.length - n)];
        System.arraycopy(this.items, 0, temp, 0, temp.length);
        this.items = temp;
    }

    /**
     * The number of items in this list
     *
     */
    public final int size() {
        return this.items.length;
    }

    /**
     * Shows a page on top of the stack
     *
     * @param page the page
     */
    public final void show(Container page) {
        // onShow runs only after the page has been added.
        addItem(page);
        page.onShow();
    }

    /**
     * Returns to the page before the current one
     *
     * @return false if there is no page before
     */
    public final boolean back() {
        return showPrevious() != null;
    }

    /**
     * Shows the current page again, after the loading screen
     */
    public final void resetPaging() {
        // Runs onShow again on the current child, if there is one, before relayout.
        if (getCurrentChild() != null) {
            getCurrentChild().onShow();
        }
        relayout();
    }

    /**
     * The direction of the page stack: true right to left
     */
    public final boolean isPageRightToLeft() {
        return isRightToLeft();
    }
}
