/*
 * Keeps its own array of the items added to the page view so that it can report a count. The array
 * is rebuilt by copying on every add and removal.
 */
package unnamed;

public final class ItemList
extends PageView {
    private UiElement[] items = new UiElement[0];

    public ItemList() {
        super(null, false);
        this.setListener(new ItemListListener(this));
    }

    public final void addItem(UiElement item) {
        UiElement[] itemMap = new UiElement[this.items.length + 1];
        System.arraycopy(this.items, 0, itemMap, 0, this.items.length);
        itemMap[this.items.length] = item;
        this.items = itemMap;
        super.addItem(item);
    }

    /**
     * The view loses its last count items, and the array is trimmed by the same amount but never
     * below zero. Removing 5 from 3 items leaves an empty array.
     */
    public final void removeItems(int count) {
        for (int i = 0; i < count; ++i) {
            this.removeLast();
        }
        UiElement[] itemMap = new UiElement[Math.max(0, this.items.length - count)];
        System.arraycopy(this.items, 0, itemMap, 0, itemMap.length);
        this.items = itemMap;
    }

    public final int size() {
        return this.items.length;
    }
}
