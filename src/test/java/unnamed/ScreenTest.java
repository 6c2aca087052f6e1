package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ir.belvovik.toolkit.Emulator;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.PageContainer;
import ir.belvovik.toolkit.parser.media.MediaButton;
import ir.belvovik.toolkit.parser.media.MediaPlayerView;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The screen: the page stack, the dialogs and the layout rules they rest on. */
public class ScreenTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    private static TextButton button(Container c, String text) {
        if (c instanceof TextButton && text.equals(((TextButton) c).getText()))
            return (TextButton) c;
        for (int i = 0; i < c.getChildCount(); i++) {
            TextButton b = button(c.getChild(i), text);
            if (b != null)
                return b;
        }
        return null;
    }

    private static Object waitFor(String key, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!"ran".equals(Emulator.run("p:" + key)) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        return Emulator.run("p:" + key);
    }

    @Test
    public void pageOpensAndBackReturnsToThePageBefore() {
        ItemList paging = Midlet.instance.getPaging();
        int count = paging.getPageCount();
        Container before = paging.getCurrentChild();
        Container page = (Container) Emulator.run("w:html:/page2.xml");
        assertEquals(count + 1, paging.getPageCount());
        assertSame(page, paging.getCurrentChild());
        assertNotSame(before, page);
        Emulator.run("c:back");
        assertEquals(count, paging.getPageCount());
        assertSame(before, paging.getCurrentChild());
    }

    @Test
    public void backReleasesOnlyTheDroppedPage() throws Exception {
        PageContainer player = (PageContainer) Emulator.run("w:html:/media/player.xml");
        MediaPlayerView sound = ((MediaButton) player.getContent().getChild(1)).getButton();
        player.handleKeyInput(1, -5, Canvas.FIRE, false);
        for (int i = 0; i < 100 && !sound.isPlaying(); i++)
            Thread.sleep(20);
        assertTrue(sound.isPlaying());
        Emulator.run("w:html:/page2.xml");
        Emulator.run("c:back");
        assertTrue(sound.isPlaying()); // the page under the dropped one holds its sound
        Emulator.run("c:back");
        assertFalse(sound.isPlaying()); // the player inside the dropped page is released
    }

    @Test
    public void backFromTheFirstPageKeepsIt() {
        ItemList paging = Midlet.instance.getPaging();
        while (paging.getPageCount() > 1)
            Emulator.run("c:back");
        Container first = paging.getCurrentChild();
        Emulator.run("c:back");
        assertFalse(paging.back());
        assertEquals(1, paging.getPageCount());
        assertSame(first, paging.getCurrentChild());
    }

    @Test
    public void message2RunsTheChosenButtonsAction() {
        Emulator.run("c:p:screen_choice:none");
        Emulator.run("c:message2:Save?:yes:no:{c:p:screen_choice:yes}:{c:p:screen_choice:no}");
        Container dialog = Host.instance.getFocusRoot();
        assertTrue(dialog instanceof PopupDialog);
        button(dialog, "no").press();
        assertEquals("no", Emulator.run("p:screen_choice"));
        assertFalse(Host.instance.holds(dialog));
    }

    @Test
    public void message3RunsTheErrorActionOnlyWhenTheActionFails() throws Exception {
        Emulator.run("c:p:screen_failed:none");
        Emulator.run("c:p:screen_done:none");
        Emulator.run("c:message3:wait:{c:nosuchcommand}:{c:p:screen_failed:ran}");
        assertEquals("ran", waitFor("screen_failed", 3000));
        Emulator.run("c:p:screen_error:none");
        Emulator.run("c:message3:wait:{c:p:screen_done:ran}:{c:p:screen_error:ran}");
        assertEquals("ran", waitFor("screen_done", 3000));
        Thread.sleep(50);
        assertEquals("none", Emulator.run("p:screen_error"));
    }

    @Test
    public void message1ClosesItselfAfterItsSeconds() throws Exception {
        Emulator.run("c:message1:hello:1");
        Container dialog = Host.instance.getFocusRoot();
        assertTrue(Host.instance.holds(dialog));
        for (int i = 0; i < 150 && Host.instance.holds(dialog); i++)
            Thread.sleep(20);
        assertFalse(Host.instance.holds(dialog));
    }

    @Test
    public void dialogButtonsFollowTheTextDirection() {
        PopupDialog dialog = new PopupDialog("text", "yes", "no");
        PopupBody body = (PopupBody) dialog.getChild(0);
        TextButton yes = button(dialog, "yes"), no = button(dialog, "no");
        body.setBounds(0, 0, 160, 80);
        assertTrue(yes.getX() < no.getX());
    }

    /** records where the last text, glyph or icon was drawn */
    private static class Spot extends Graphics implements Icon {
        int x, y;
        public void drawString(String s, int x, int y, int anchor) { draw(this, x, y); }
        public void drawRegion(Image i, int sx, int sy, int w, int h, int t, int x, int y, int a) { draw(this, x, y); }
        public void draw(Graphics g, int x, int y) { this.x = x; this.y = y; }
        public void setFont(Font f) { }
        public int getColor() { return 0; }
        public void setColor(int c) { }
        public Size getSize() { return new Size(4, 4); }
        public int getWidth() { return 4; }
        public int getHeight() { return 4; }
    }

    /** a bitmap font of 10 pixels high: a 4 wide, space 2, w 10 */
    private static BitmapFont font() throws Exception {
        BitmapFont f = new BitmapFont();
        Field height = BitmapFont.class.getDeclaredField("height");
        height.setAccessible(true);
        height.setInt(f, 10);
        for (int i = 0; i < 3; i++) {
            GlyphEntry e = new GlyphEntry();
            e.plain = new TextSlot();
            e.plain.symbol = e.character = "a w".charAt(i);
            e.plain.advance = new int[] { 4, 2, 10 }[i];
            e.plain.style = e;
            f.glyphs.put(new Character(e.character), e);
        }
        return f;
    }

    @Test
    public void textIsDrawnAtItsAnchor() throws Exception {
        Spot g = new Spot();
        TextPainter[] painters = { new FontTextPainter(), font() };
        for (int i = 0; i < painters.length; i++) {
            int w = painters[i].getStringWidth("a"), h = painters[i].getHeight();
            painters[i].drawText(g, "a", 100, 50, false, Graphics.HCENTER | Graphics.BOTTOM);
            assertEquals(100 - w / 2, g.x);
            assertEquals(50 - h, g.y);
            painters[i].drawText(g, "a", 100, 50, false, Graphics.RIGHT | Graphics.VCENTER);
            assertEquals(100 - w, g.x);
            assertEquals(50 - h / 2, g.y);
        }
    }

    @Test
    public void bitmapFontWrapsTheNextLineFromItsSpace() throws Exception {
        assertArrayEquals(new String[] { "aaaa", " ww" }, font().wrapText("aaaa ww", 24, false, null, false, false));
    }

    @Test
    public void iconAndSliderButtonsAreCentredInsideTheBorder() {
        Spot icon = new Spot();
        IconSwitcher switcher = new IconSwitcher(icon);
        switcher.setBackground(new Padding(new Insets(10, 10, 10, 10)));
        switcher.setBounds(0, 0, 40, 40);
        switcher.paintContent(new Spot());
        assertEquals(18, icon.x);
        assertEquals(18, icon.y);
        SliderPanel panel = new SliderPanel(new SliderContainer());
        panel.setBackground(new Padding(new Insets(10, 10, 10, 10)));
        panel.setBounds(0, 0, 100, 60);
        TextButton prev = button(panel, "");
        assertEquals(10 + (40 - prev.getHeight() >> 1), prev.getY());
    }

    @Test
    public void rectangleEnclosesOnlyWhatLiesInsideIt() {
        Rectangle r = new Rectangle(5, 5, 20, 20);
        assertTrue(r.encloses(new Rectangle(0, 0, 20, 20)));
        assertFalse(r.encloses(new Rectangle(-5, 0, 10, 10)));
    }

    @Test
    public void linkHeightHoldsItsStylePadding() {
        PageContainer page = (PageContainer) Emulator.run("w:html:/page2.xml");
        Emulator.run("c:back");
        IconTextLabel back = (IconTextLabel) page.getContent().getChild(1);
        // one line inside the SELECT style's padding, 2 above and 2 below
        assertEquals(back.getFont().getHeight() + 4, back.getPreferredHeight(200));
    }

    /** the rightmost column of an image that holds a text pixel (dark red and green) */
    private static int textEnd(Image image) {
        int w = image.getWidth(), end = -1;
        int[] rgb = new int[w * image.getHeight()];
        image.getRGB(rgb, 0, w, 0, 0, w, image.getHeight());
        for (int i = 0; i < rgb.length; i++)
            if ((rgb[i] & 0xC0C000) == 0)
                end = Math.max(end, i % w);
        return end;
    }

    @Test
    public void rightToLeftLinkTextEndsAtTheRightOfItsContent() {
        Container content = ((PageContainer) Emulator.run("w:html:/text/index.xml")).getContent();
        Emulator.run("c:back");
        // the event thread lays out a changed page at the screen's width when it paints it:
        // let that paint end, so that it cannot lay the link out between setBounds and paintContent
        Host.instance.refresh();
        IconTextLabel link = (IconTextLabel) content.getChild(content.getChildCount() - 2);
        assertTrue(link.isRightToLeft());
        link.setBounds(0, 0, 200, link.getPreferredHeight(200));
        Image shown = Image.createImage(200, link.getHeight()), alone = Image.createImage(200, link.getHeight());
        link.paintContent(shown.getGraphics());
        // the text alone, from the right edge of the content: inside the SELECT style's padding of 2
        link.getFont().drawText(alone.getGraphics(), link.getText(), 200 - 2, 0, true);
        assertTrue(textEnd(alone) > 0);
        assertEquals(textEnd(alone), textEnd(shown));
    }

    @Test
    public void dialogTextWrapsAtWordsWithinTheWidth() {
        String text = "one two three four five six seven eight nine ten\neleven";
        WrappedTextLayout layout = new WrappedTextLayout(null, text);
        TextPainter font = layout.getFont();
        int width = font.getStringWidth("three four ") + 1;
        int height = layout.layout(width);
        String[] lines = layout.getLines();
        assertEquals(lines.length * font.getHeight(), height);
        assertTrue(lines.length > 3);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.getStringWidth(lines[i].trim()) < width);
            joined.append(lines[i].trim()).append(' ');
        }
        assertEquals(text.replace('\n', ' ') + " ", joined.toString());
        assertEquals("eleven\n", lines[lines.length - 1]);
        assertEquals(2, layout.layout(10000) / font.getHeight());
    }
}
