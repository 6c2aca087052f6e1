package unnamed;

import ir.belvovik.net.URL;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** the content of a screen that shows one page of text, read from a URL or given. */
public class PageSource extends Container {
    private final TextView content;

    public PageSource(URL url, String encoding) {
        this(read(url));
    }

    public PageSource(PageContent page, boolean printable) {
        this(page.getText(null));
    }

    private PageSource(String text) {
        content = new TextView(text, true);
        add(content);
    }

    private static String read(URL url) {
        InputStream in = null;
        try {
            in = url.openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public final TextView getContent() {
        return content;
    }

    /** the text of the page. */
    public final String getText(String type) {
        return content.getText();
    }

    /** the page's direction (true: right to left): its text's mode, else the page stack's. */
    public boolean isPageRightToLeft() {
        return content.mode == 0 || content.mode == 1 ? content.mode == 1 : super.isRightToLeft();
    }

    /** the page and its text are laid out by its direction. */
    public final boolean isRightToLeft() {
        return isPageRightToLeft();
    }

    public void handleEvent(int type, Object param) {
        if (type == 8) {
            content.setBounds(getBounds());
        }
    }
}
