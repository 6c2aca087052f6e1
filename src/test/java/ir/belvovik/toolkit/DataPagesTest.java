package ir.belvovik.toolkit;

import static org.junit.Assert.*;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.parser.search.MatchFinder;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.ActionEvent;
import unnamed.Container;
import unnamed.Folder;
import unnamed.IconTextLabel;
import unnamed.IndexedResourceArchive;
import unnamed.InputField;
import unnamed.MatchResult;
import unnamed.RssItem;
import unnamed.RssStore;
import unnamed.SliderContainer;
import unnamed.TextView;

/**
 * The index, dictionary, search and RSS pages on the content under /data/.
 */
public class DataPagesTest {
    private static Midlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.start();
    }

    /** The texts of the labels of a page, in order. */
    private static Vector labels(Container page) {
        Vector texts = new Vector();
        collect(page, texts);
        return texts;
    }

    private static void collect(Container c, Vector texts) {
        if (c instanceof IconTextLabel)
            texts.addElement(((IconTextLabel) c).getText());
        for (int i = 0; i < c.getChildCount(); i++)
            collect(c.getChild(i), texts);
    }

    /** Chooses the label with the given text, as a click does. */
    private static void choose(Container page, String text) {
        Container label = find(page, text);
        assertNotNull(text, label);
        label.fireEvent(new ActionEvent(label, null, 0, 0));
    }

    private static Container find(Container c, String text) {
        if (c instanceof IconTextLabel && text.equals(((IconTextLabel) c).getText()))
            return c;
        for (int i = 0; i < c.getChildCount(); i++) {
            Container found = find(c.getChild(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static Container current() {
        return midlet.getPaging().getCurrentChild();
    }

    private static String text(Container page) {
        return ((TextView) ((TransferPanel) page).getContent()).getText();
    }

    private static Vector search(String word) {
        Folder folder = (Folder) Emulator.run("w:search::/data/srch/:ltr");
        ((InputField) folder.getContent().getChild(0)).setText(word);
        choose(folder, AppConfig.getInstance().translate("search"));
        assertNotSame(folder, current());
        return labels(current());
    }

    @Test
    public void indexListsItsEntriesFiltersAndOpensOne() throws Exception {
        Folder folder = (Folder) Emulator.run("w:index::/data/idx/:ltr");
        Vector texts = labels(folder);
        assertTrue(texts.toString(), texts.indexOf("apple") > 0);
        assertEquals(texts.indexOf("apple") + 3, texts.indexOf("dog"));
        // a filter lists its entries laid out at once, with no key pressed
        ((InputField) folder.getContent().getChild(0)).setText("c");
        java.lang.reflect.Field dirty = Container.class.getDeclaredField("dirty");
        dirty.setAccessible(true);
        for (int i = 0; i < 40 && dirty.getBoolean(folder.getContent()); i++)
            Thread.sleep(50); // the typed text is painted
        choose(folder, AppConfig.getInstance().translate("search"));
        assertNull(find(folder, "dog"));
        Container cat = find(folder, "cat");
        for (int i = 0; i < 40 && cat.getHeight() == 0; i++)
            Thread.sleep(50);
        assertTrue(cat.getHeight() > 0);
        choose(folder, "cat");
        assertEquals("A cat is a small animal.\n", text(current()));
    }

    @Test
    public void indexArchiveFindsKeysOnTheirPage() throws Exception {
        // before the first key, between keys, after the last
        assertNull(new URL("archive:index:/data/idx/?aardvark").openStream());
        assertNull(new URL("archive:index:/data/idx/?bee").openStream());
        assertNull(new URL("archive:index:/data/idx/?zebra").openStream());
        assertEquals("a small animal\\nit says meow", new IndexedResourceArchive(new URL("/data/dic/")).translate("cat"));
    }

    @Test
    public void dictionaryShowsAnEntryAndStepsToNextAndPrevious() {
        Folder folder = (Folder) Emulator.run("w:dic::/data/dic/:ltr:/data/dic.xml");
        choose(folder, "bird");
        SliderContainer entry = (SliderContainer) current();
        assertEquals("bird", entry.getNavigator().getPageLabel());
        assertTrue(pageText(entry), pageText(entry).indexOf("an animal that flies") >= 0);
        entry.showNext();
        assertEquals("cat", entry.getNavigator().getPageLabel());
        assertTrue(pageText(entry).indexOf("it says meow") >= 0);
        entry.showPrevious();
        entry.showPrevious();
        assertEquals("apple", entry.getNavigator().getPageLabel());
        entry.showPrevious();
        assertEquals("dog", entry.getNavigator().getPageLabel());
    }

    @Test
    public void dictionaryEntryWithoutTemplateShowsTheTitleOnceAndTheBodyInLines() {
        Folder folder = (Folder) Emulator.run("w:dic::/data/dic/:ltr");
        choose(folder, "cat");
        assertEquals("cat|a small animal\nit says meow|", pageText((SliderContainer) current()));
    }

    /** The paragraphs of the page a slider shows. */
    private static String pageText(SliderContainer entry) {
        StringBuffer text = new StringBuffer();
        paragraphs(entry.getCurrentChild(), text);
        return text.toString();
    }

    private static void paragraphs(Container c, StringBuffer text) {
        if (c instanceof TransferTextPage) {
            try {
                java.lang.reflect.Field f = TransferTextPage.class.getDeclaredField("text");
                f.setAccessible(true);
                text.append(f.get(c)).append('|');
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
        for (int i = 0; i < c.getChildCount(); i++)
            paragraphs(c.getChild(i), text);
    }

    @Test
    public void searchListsTheFilesHoldingTheWordAndOpensTheText() {
        Vector results = search("sea");
        assertEquals(2, results.size());
        assertTrue(results.contains("The sea"));
        assertTrue(results.contains("The river"));
        choose(current(), "The sea");
        assertEquals("The sea is wide and blue.\nShips sail on the sea.\n", text(current()));

        results = search("BIRDS"); // CHARS line 4 folds case
        assertEquals(1, results.size());
        assertEquals("The tree", results.elementAt(0));
    }

    @Test
    public void searchWithNoMatch() {
        // a results page that names no file (the empty list splits into one blank name)
        Vector results = search("zebra");
        assertEquals(1, results.size());
        assertEquals("", results.elementAt(0));
    }

    @Test
    public void matchFinderMapsCharactersAndMarksTheWord() {
        String skip = "\n\u200c ";
        String map = "abcdefghijklmnopqrstuvwxyz";
        MatchResult m = new MatchFinder().findMatch("The sea is wide", "sea", skip, map, map);
        assertEquals(4, m.getStart());
        assertEquals(3, m.getLength());
        // characters not in the map are left out of the comparison
        m = new MatchFinder().findMatch("x, s.e.a!", "sea", skip, map, map);
        assertEquals(3, m.getStart());
        // a partial match does not hide the match that starts inside it
        assertNotNull(new MatchFinder().findMatch("aaab", "aab", skip, map, map));
        assertNull(new MatchFinder().findMatch("the sun", "sea", skip, map, map));
    }

    @Test
    public void matchFinderFindsNoMatchForAQueryOfCharactersItDoesNotCompare() {
        String map = "abcdefghijklmnopqrstuvwxyz";
        assertNull(new MatchFinder().findMatch("the sun", "?!", "\n ", map, map));
    }

    /** Serves the test feed on a loopback port. */
    private static HttpServer serve() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed.xml", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = DataPagesTest.class.getResourceAsStream("/data/feed.xml");
                byte[] body = new byte[4096];
                int n = 0, r;
                while ((r = in.read(body, n, body.length - n)) > 0)
                    n += r;
                exchange.sendResponseHeaders(200, n);
                OutputStream out = exchange.getResponseBody();
                out.write(body, 0, n);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static Container openFeed(String name) {
        return (Container) Emulator.run("w:rss::{p:rss_url}:" + name);
    }

    private static Vector waitForLabels(Container page, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !labels(page).contains(text) && !texts(page).contains(text); i++)
            Thread.sleep(50);
        return labels(page);
    }

    /** texts of the plain labels of a page */
    private static Vector texts(Container page) {
        Vector texts = new Vector();
        collectLabels(page, texts);
        return texts;
    }

    private static void collectLabels(Container c, Vector texts) {
        if (c instanceof unnamed.Label)
            texts.addElement(((unnamed.Label) c).getText());
        for (int i = 0; i < c.getChildCount(); i++)
            collectLabels(c.getChild(i), texts);
    }

    @Test
    public void rssUpdateStoresTheItemsAndAnItemShowsItsDescription() throws Exception {
        try {
            javax.microedition.rms.RecordStore.deleteRecordStore("belvovik_rss_test");
        } catch (Exception none) {
        }
        HttpServer server = serve();
        try {
            Emulator.run("c:p:rss_url:http\\://127.0.0.1\\:" + server.getAddress().getPort() + "/feed.xml");
            Container page = openFeed("test");
            choose(page, AppConfig.getInstance().translate("update"));
            Vector items = waitForLabels(page, "Second item");
            assertTrue(items.toString(), items.contains("First item"));
            assertTrue(items.contains("Second item"));
        } finally {
            server.stop(0);
        }
        RssStore store = new RssStore("test");
        for (int i = 0; i < 100 && (store.getItems() == null || store.getItems().length < 2); i++) {
            Thread.sleep(50);
            store.load();
        }
        RssItem[] items = store.getItems();
        assertEquals(2, items.length);
        assertEquals("Second item", items[1].getTitle());
        assertEquals("http://127.0.0.1/2", items[1].getLink());

        Container page = openFeed("test");
        assertTrue(labels(page).contains("Second item"));
        choose(page, "Second item");
        assertEquals("Second item\nThe second story of the feed.", text(current()));
    }

    @Test
    public void rssServerDownShowsTheError() throws Exception {
        HttpServer server = serve();
        int port = server.getAddress().getPort();
        server.stop(0);
        Emulator.run("c:p:rss_url:http\\://127.0.0.1\\:" + port + "/feed.xml");
        Container page = openFeed("down");
        String update = AppConfig.getInstance().translate("update");
        choose(page, update);
        String error = AppConfig.getInstance().translate("rss.error");
        waitForLabels(page, error);
        assertTrue(texts(page).toString(), texts(page).contains(error));
        // the update item gets its text back after the error is shown
        assertTrue(waitForLabels(page, update).contains(update));
    }
}
