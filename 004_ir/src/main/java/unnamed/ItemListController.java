package unnamed;

/** the navigator of the page stack: the page before is the previous one; there is no next. */
final class ItemListController implements Navigator {
    private final ItemList list;

    ItemListController(ItemList list) {
        this.list = list;
    }

    public final boolean hasNext() {
        return false;
    }

    public final boolean hasPrevious() {
        return list.getPageCount() > 1;
    }

    public final Container next() {
        return null;
    }

    /** drops the current page (event 15: it releases what it holds) and returns the one before it. */
    public final Container previous() {
        Container dropped = list.getPage(list.getPageCount() - 1);
        list.removeItems(1);
        dropped.handleEvent(15, null);
        return list.getPage(list.getPageCount() - 1);
    }

    public final String getPageLabel() {
        return null;
    }
}
