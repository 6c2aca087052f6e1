package unnamed;

/**
 * One entry of a {@link Folder}: its key is the title, its archive value the
 * body. The direction steps to the next or previous entry of the folder.
 */
public final class DicEntry {
    private final Folder folder;
    private int index;

    public DicEntry(Folder folder, int index) {
        this.folder = folder;
        this.index = index;
    }

    public final String getTitle() {
        return folder.getKey(index);
    }

    public final String getBody() {
        String body = folder.getValue(index);
        return body == null ? "" : body;
    }

    /** URL of the entry in its archive. */
    public final String getUrl() {
        return folder.getUrl(index);
    }

    /** Steps to the next (1) or previous (-1) entry, wrapping around. */
    public final void setDirection(int step) {
        int n = folder.size();
        index = ((index + step) % n + n) % n;
    }
}
