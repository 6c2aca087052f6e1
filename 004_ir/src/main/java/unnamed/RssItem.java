/*
 * Mutable holder for one feed entry's title, link and description. Any of them may be null, which
 * RssStore records with a presence flag.
 */
package unnamed;

public final class RssItem {
    private String title;
    private String link;
    private String description;

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
