package unnamed;

/** a page given as a title and a text. */
public class PageContent {
    private final String text;

    public PageContent(String title, String text) {
        this.text = text;
    }

    public String getText(Object type) {
        return text;
    }
}
