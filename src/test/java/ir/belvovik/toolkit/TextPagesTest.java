package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.ActionEvent;
import unnamed.Container;
import unnamed.Host;
import unnamed.IconTextLabel;
import unnamed.PageSource;
import unnamed.TextView;

/**
 * Text pages: the text parser, paging with the keys, offset and highlight,
 * font size, the transfer menu and the paged reader.
 */
public class TextPagesTest {
    private static final String GOLESTAN = "/text/golestan.txt";
    private static final int GARDEN = 1519;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    /** runs on the display's event thread, where the canvas paints and gets its events. */
    static void serially(final Runnable task) throws InterruptedException {
        final boolean[] done = new boolean[1];
        Display.getDisplay(Midlet.instance).callSerially(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    synchronized (done) {
                        done[0] = true;
                        done.notify();
                    }
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 5000;
            while (!done[0] && System.currentTimeMillis() < end)
                done.wait(100);
        }
        assertTrue("the event thread did not run the task", done[0]);
    }

    /** runs an action on the event thread and returns its result. */
    static Object serially(final String action) throws InterruptedException {
        final Object[] result = new Object[1];
        serially(new Runnable() {
            public void run() {
                result[0] = Emulator.run(action);
            }
        });
        return result[0];
    }

    /** a key pressed and released, handed in where the canvas hands keys in. */
    static void key(final int code) throws InterruptedException {
        serially(new Runnable() {
            public void run() {
                int game = Host.instance.getGameAction(code);
                Host.instance.getRoot().handleKeyInput(1, code, game, false);
                Host.instance.getRoot().handleKeyInput(2, code, game, false);
            }
        });
    }

    private static TextView open(String action) throws InterruptedException {
        return (TextView) ((TransferPanel) serially(action)).getContent();
    }

    private static PageContainer transferMenu(String action) throws InterruptedException {
        serially(action);
        key(Canvas.KEY_NUM3);
        return (PageContainer) Midlet.instance.getPaging().getCurrentChild();
    }

    private static IconTextLabel item(PageContainer page, Object action) {
        for (int i = 0; i < page.getContent().getChildCount(); i++) {
            Container c = page.getContent().getChild(i);
            if (c.getAction() != null && c.getAction().toString().startsWith(action.toString()))
                return (IconTextLabel) c;
        }
        return null;
    }

    private static int yellowPixels(Container c) throws Exception {
        Image img = Image.createImage(c.getWidth(), c.getHeight());
        Method paint = Container.class.getDeclaredMethod("paintAll", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(c, img.getGraphics());
        int[] rgb = new int[c.getWidth() * c.getHeight()];
        img.getRGB(rgb, 0, c.getWidth(), 0, 0, c.getWidth(), c.getHeight());
        int n = 0;
        for (int i = 0; i < rgb.length; i++)
            if ((rgb[i] & 0xFFFFFF) == 0xFFFF00)
                n++;
        return n;
    }

    @Test
    public void textOpensAtOffsetWithWordHighlighted() throws Exception {
        TextView view = open("w:text:" + GOLESTAN + ":true:" + GARDEN + ":garden");
        assertEquals("garden", view.getText().substring(GARDEN, GARDEN + 6));
        assertTrue(view.getPage() > 1);
        assertTrue(view.getPageText().indexOf("rose of the garden") >= 0);
        assertTrue(yellowPixels(view) > 0);

        TextView plain = open("w:text:" + GOLESTAN);
        assertEquals('I', plain.getText().charAt(0)); // byte-order mark dropped
        assertEquals(1, plain.getPage());
        assertEquals(0, yellowPixels(plain));
    }

    @Test
    public void keysTurnThePagesAndStopAtTheEnds() throws Exception {
        TextView view = open("w:text:" + GOLESTAN);
        int down = Host.instance.getKeyCode(Canvas.DOWN), up = Host.instance.getKeyCode(Canvas.UP);
        String first = view.getPageText();
        key(down);
        assertEquals(2, view.getPage());
        assertEquals(view.getText().indexOf(view.getPageText()), first.length());
        key(up);
        key(up);
        assertEquals(1, view.getPage());
        for (int i = 0; i < 50; i++)
            key(down);
        int last = view.getPage();
        assertTrue(view.getText().endsWith(view.getPageText()));
        key(down);
        assertEquals(last, view.getPage());
    }

    @Test
    public void fireAsksThePhoneToOpenTheLinkShown() throws Exception {
        final StringBuffer asked = new StringBuffer();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable thrown) {
                synchronized (asked) {
                    asked.append(text);
                    asked.notify();
                }
            }
        });
        open("w:text:/text/link.txt:true");
        key(Host.instance.getKeyCode(Canvas.FIRE));
        synchronized (asked) {
            if (asked.length() == 0)
                asked.wait(5000);
        }
        assertEquals("MIDlet requests that the device handle the following URL: http://127.0.0.1:8767/", asked.toString());
    }

    @Test
    public void fontKeyChangesTheSizeAndKeepsThePlace() throws Exception {
        TextView view = open("w:text:" + GOLESTAN + ":true:" + GARDEN + ":garden");
        int lines = view.getLines().length, height = view.getFont().getHeight();
        key(Canvas.KEY_NUM9);
        assertTrue(view.getFont().getHeight() != height);
        assertTrue("lines " + lines + " now " + view.getLines().length + " h " + height + " now " + view.getFont().getHeight() + " w " + view.getWidth() + " top " + view.getTop(), view.getLines().length != lines);
        assertTrue(view.getPageText().indexOf("garden") >= 0);
    }

    @Test
    public void transferMenuOffersTheWholeTextOnlyWhenShort() throws Exception {
        PageContainer longMenu = transferMenu("w:text:" + GOLESTAN);
        assertTrue(item(longMenu, "page") != null);
        assertNull(item(longMenu, "total"));
        assertTrue(item(longMenu, "back") != null);

        PageContainer shortMenu = transferMenu("w:text:/text/short.txt");
        assertEquals(AppConfig.getInstance().translate("transfer.text.total"), item(shortMenu, "total").getText());
    }

    private static PageContainer choose(IconTextLabel item) {
        item.fireEvent(new ActionEvent(item, item.getAction(), 0, 0));
        return (PageContainer) Midlet.instance.getPaging().getCurrentChild();
    }

    @Test
    public void transferItemBuildsTheSmsLinkWhenThatParserIsRegistered() throws Exception {
        PageContainer links = choose(item(transferMenu("w:text:/text/short.txt"), "total"));
        assertTrue(item(links, "w:transfersms::The rose garden.") != null);
        assertTrue(item(links, "c:back") != null);

        TextView view = open("w:text:" + GOLESTAN);
        key(Host.instance.getKeyCode(Canvas.DOWN));
        String page = view.getPageText();
        links = choose(item(transferMenu("c:trace:menu"), "page"));
        assertTrue(item(links, "w:transfersms::" + Midlet.instance.encodeString(page.substring(0, 40))) != null);

        Object sms = Midlet.instance.getParsers().remove("transfersms");
        try {
            open("w:text:/text/short.txt");
            links = choose(item(transferMenu("c:trace:menu"), "total"));
            assertEquals(1, links.getContent().getChildCount());
            assertTrue(item(links, "c:back") != null);
        } finally {
            Midlet.instance.getParsers().put("transfersms", sms);
        }
    }

    @Test
    public void pagedReaderShowsTheBookAndCurrentPageTextReadsIt() throws Exception {
        PagedScreen book = (PagedScreen) serially("w:paged:/text/book.txt");
        assertSame(book, Midlet.instance.getPaging().getCurrentChild());
        String text = (String) Emulator.run("c:currentpagetext");
        assertTrue(text.startsWith("Chapter one. On the manners of kings."));
        assertTrue(text.endsWith("leave the world.\n"));

        open("w:text:" + GOLESTAN);
        assertEquals("", Emulator.run("c:currentpagetext"));
    }

    @Test
    public void pagedReaderModeSetsThePageDirectionAndItsTextFollows() throws Exception {
        boolean[] expected = { true, false, "fa".equals(Emulator.run("c:layout")) };
        String[] modes = { ":1", ":0", "" };
        for (int i = 0; i < modes.length; i++) {
            PageSource page = (PageSource) ((PagedScreen) serially("w:paged:/text/book.txt" + modes[i])).getContent();
            assertEquals(modes[i], expected[i], page.isPageRightToLeft());
            assertEquals(modes[i], expected[i], page.getContent().isRightToLeft());
        }
    }

    @Test
    public void themeStylesColourAndTurnLinksAndTexts() throws Exception {
        PageContainer page = (PageContainer) serially("w:html:/text/index.xml");
        IconTextLabel persian = item(page, "w:paged:/text/book.txt:1"), plain = item(page, "w:paged:/text/book.txt");
        assertEquals(0x0000CC, persian.getForegroundColor() & 0xFFFFFF);
        assertTrue(persian.isRightToLeft());
        assertEquals(0, plain.getForegroundColor());
        assertFalse(plain.isRightToLeft());
        Container text = page.getContent().getChild(page.getContent().getChildCount() - 3);
        assertTrue(((TransferTextPage) text).isRightToLeft());
    }

    @Test
    public void missingTextOrBadOffsetOpensNothing() {
        Container before = Midlet.instance.getPaging().getCurrentChild();
        assertNull(Emulator.run("w:text:/text/nosuchfile.txt"));
        assertNull(Emulator.run("w:text:" + GOLESTAN + ":true:abc"));
        assertSame(before, Midlet.instance.getPaging().getCurrentChild());
    }
}
