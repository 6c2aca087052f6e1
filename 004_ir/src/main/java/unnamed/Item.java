package unnamed;

/**
 * An entry of an indexed archive; its link names another entry.
 */
final class Item extends IndexRecord {
    private String link;

    Item(IndexedResourceArchive owner, String name, int packet, int offset, int length, String link, String value, String[] values) {
        super(owner, name, packet, offset, length, value, values);
        this.link = link;
    }

    static String getLink(Item item) {
        return item.link;
    }
}
