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

    /** drops the current page and returns the one before it; the page and all it holds get event 15 (release). */
    public final Container previous() {
        Container dropped = list.getPage(list.getPageCount() - 1);
        list.removeItems(1);
        release(dropped);
        return list.getPage(list.getPageCount() - 1);
    }

    private static void release(Container c) {
        c.handleEvent(15, null);
        for (int i = 0; i < c.getChildCount(); i++)
            release(c.getChild(i));
    }

    public final String getPageLabel() {
        return null;
    }
}
