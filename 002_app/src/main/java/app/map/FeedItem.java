/*
 * Holds one feed entry's title, description and link as plain mutable strings; each field stays
 * null until its setter is called.
 */
package app.map;

public class FeedItem {
    private String title;
    private String description;
    private String link;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
