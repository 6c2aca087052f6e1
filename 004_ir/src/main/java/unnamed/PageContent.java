package unnamed;

/** a page given as a title and a text. */
public class PageContent {
    private final String title;
    private final String text;

    public PageContent(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getNumber() {
        return title;
    }

    public String getTitle(Object type) {
        return title;
    }

    public String getText(Object type) {
        return text;
    }
}
