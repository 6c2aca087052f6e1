package ir.belvovik.toolkit.parser.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ir.belvovik.toolkit.Emulator;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.PageContainer;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.Container;
import unnamed.Host;
import unnamed.KeyCell;
import unnamed.SliderContainer;
import unnamed.StringCallback;
import unnamed.TextComponent;

/**
 * Sound needs an audio device; on a machine without a sound card the tests run
 * with ALSA's null device (README).
 */
public class MediaTest {
    private static Midlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.start();
    }

    /** Counts the MediaEnd events of a player and waits for them. */
    static final class Ends implements StringCallback {
        final Vector seen = new Vector();
        public synchronized void onString(Object source, String content) {
            if ("MediaEnd".equals(content)) {
                seen.addElement(content);
                notifyAll();
            }
        }
        synchronized int await(int n) throws InterruptedException {
            long end = System.currentTimeMillis() + 8000;
            while (seen.size() < n && System.currentTimeMillis() < end)
                wait(100);
            return seen.size();
        }
    }

    private static String awaitProperty(String key) throws InterruptedException {
        for (int i = 0; i < 80; i++) {
            Object v = Emulator.run("p:" + key);
            if (v != null && v.toString().length() > 0)
                return v.toString();
            Thread.sleep(50);
        }
        return null;
    }

    private static Vector toggles() throws Exception {
        Field f = Host.class.getDeclaredField("toggles");
        f.setAccessible(true);
        return (Vector) f.get(Host.instance);
    }

    /** a key as the canvas hands it to its root panel (the test engine keeps its loading overlay up) */
    private static void key() {
        Host.instance.getRoot().handleKeyInput(1, Canvas.KEY_NUM5, 0, false);
    }

    @Test
    public void playStopsOnStopAndOnAKey() throws Exception {
        Emulator.run("c:play:/media/sound1.wav::100:-1");
        assertEquals("true", Emulator.run("c:stop"));
        assertEquals("false", Emulator.run("c:stop"));
        Emulator.run("c:play:/media/sound1.wav::100:-1:true");
        key();
        assertEquals("false", Emulator.run("c:stop"));
    }

    @Test
    public void playtoneKnowsItsTypesAndRepeatsCountTimes() throws Exception {
        assertEquals("true", Emulator.run("c:playtone:info"));
        assertEquals("false", Emulator.run("c:playtone:bell"));
        assertEquals("", Emulator.run("c:playtone:warning:10:1:0"));
        MediaCommand command = new MediaCommand();
        command.handle("playtone", new String[] { "info" });
        final Timer timer = new Timer();
        ToneRepeatTask task = new ToneRepeatTask(command, new String[] { "info", "10", "2" }, timer);
        task.run();
        task.run();
        timer.schedule(new TimerTask() { public void run() {} }, 0);
        task.run();
        try {
            timer.schedule(new TimerTask() { public void run() {} }, 0);
            fail("the timer goes on after count repeats");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void flashEndsAfterItsCountOrOnAKey() throws Exception {
        int before = toggles().size();
        Emulator.run("c:flash:2:20");
        assertEquals(before + 1, toggles().size());
        for (int i = 0; i < 40 && toggles().size() > before; i++)
            Thread.sleep(50);
        assertEquals(before, toggles().size());
        Emulator.run("c:flash:100:1000");
        key();
        assertEquals(before, toggles().size());
    }

    @Test
    public void playerPagePlaysItsSound() throws Exception {
        MediaButton page = (MediaButton) Emulator.run("w:media::/media/sound2.wav:false:{c:p:media_error:played}");
        MediaPlayerView view = page.getButton();
        assertEquals("/media/sound2.wav", MediaPlayerView.getUrl(view).toString());
        Ends ends = new Ends();
        view.addListener(ends);
        view.start2();
        assertEquals(1, ends.await(1));
        assertNull(MediaPlayerView.getPlayer(view));
        midlet.back();
        assertEquals("", Emulator.run("p:media_error"));
    }

    @Test
    public void mimeTypeFromTheExtension() {
        assertEquals("audio/x-wav", MediaPlayerView.getContentType(null, "/a/B.WAV"));
        assertEquals("audio/x-wav", MediaPlayerView.getContentType(null, "b.wav.mjf"));
        assertEquals("audio/midi", MediaPlayerView.getContentType(null, "c.mid"));
        assertEquals("audio/midi", MediaPlayerView.getContentType(null, "c.midi"));
        assertEquals("audio/amr", MediaPlayerView.getContentType(null, "d.amr"));
        assertEquals("audio/mp3", MediaPlayerView.getContentType(null, "e.mp3"));
        assertEquals("audio/basic", MediaPlayerView.getContentType(null, "f.au"));
        assertNull(MediaPlayerView.getContentType(null, "g.txt"));
    }

    /** a key pressed on a page, as the canvas hands it on */
    private static void press(Container page, int key, int game) {
        page.handleKeyInput(1, key, game, false);
    }

    private static void awaitPlaying(MediaPlayerView view, boolean playing) throws InterruptedException {
        for (int i = 0; i < 100 && view.isPlaying() != playing; i++)
            Thread.sleep(20);
        assertEquals(playing, view.isPlaying());
    }

    @Test
    public void playerPagePausesSeeksAndIsLeftWith0() throws Exception {
        Container before = midlet.getPaging().getCurrentChild();
        PageContainer page = (PageContainer) Emulator.run("w:html:/media/player.xml");
        MediaPlayerView view = ((MediaButton) page.getContent().getChild(1)).getButton();
        Field background = Container.class.getDeclaredField("background");
        background.setAccessible(true); // the first player, focused as the page opens, has the focused look
        assertSame(page.getTheme().getWidget("SELECT-SELECTED"), background.get(page.getContent().getChild(1)));
        press(page, -2, Canvas.DOWN); // Down reaches the page's second player, Up the first again
        assertSame(page.getContent().getChild(3), page.getContent().getFocused());
        press(page, -1, Canvas.UP);
        press(page, -5, Canvas.FIRE);
        awaitPlaying(view, true);
        Player player = MediaPlayerView.getPlayer(view);
        for (int i = 0; i < 100 && player.getMediaTime() == 0; i++)
            Thread.sleep(20); // the sound has begun to play
        press(page, -5, Canvas.FIRE);
        assertEquals(Player.PREFETCHED, player.getState());
        long paused = player.getMediaTime();
        assertTrue(paused > 0 && paused < 3000000L);
        press(page, -4, Canvas.RIGHT);
        assertEquals(paused + 3000000L, player.getMediaTime());
        press(page, -3, Canvas.LEFT);
        assertEquals(paused, player.getMediaTime());
        // a pointer dragged over a quarter of the bar: a second of the six, and no swipe back
        Container bar = view.getChild(0);
        for (int i = 0; i < 100 && page.getX() + page.getParent().getX() != 0; i++)
            Thread.sleep(20); // the page has slid in
        int x = 1, y = bar.getHeight() / 2;
        for (Container c = bar; c != null; c = c.getParent()) {
            x += c.getX();
            y += c.getY();
        }
        KeyCell cell = new KeyCell(Host.instance);
        Host.instance.getRoot().handlePointer(4, x, y, 0, cell);
        Host.instance.getRoot().handlePointer(7, x + bar.getWidth() / 4, y, 0, cell);
        Host.instance.getRoot().handlePointer(6, x + bar.getWidth() / 4, y, 0, cell);
        assertSame(page, midlet.getPaging().getCurrentChild());
        assertEquals(paused + 1000000L, player.getMediaTime());
        Thread.sleep(300);
        assertFalse(view.isPlaying());
        press(page, -5, Canvas.FIRE);
        awaitPlaying(view, true);
        assertTrue(player.getMediaTime() >= paused + 1000000L);
        press(page, Canvas.KEY_NUM0, 0);
        assertSame(before, midlet.getPaging().getCurrentChild());
        view.release();
    }

    @Test
    public void pageBookStepsToTheNextPageAndItsSound() throws Exception {
        MediaField book = (MediaField) Emulator.run(
                "w:mediabook:/media/book.txt:/media/sound@@sound_number@@.wav::{c:p:book_error:yes}");
        SliderContainer pages = (SliderContainer) book.getContent();
        assertEquals("/media/sound1.wav", MediaPlayerView.getUrl(book.player).toString());
        assertEquals("\u06f1/\u06f2", pages.getNavigator().getPageLabel());
        book.handleKeyPress(1, Canvas.KEY_NUM9, 0, false);
        assertEquals("/media/sound2.wav", MediaPlayerView.getUrl(book.player).toString());
        assertEquals("\u06f2/\u06f2", pages.getNavigator().getPageLabel());
        midlet.back();
    }

    @Test
    public void pageBookShowsItsCurrentPageOn3() throws Exception {
        Container before = (Container) Emulator.run("w:html:/media/index.xml");
        MediaField book = (MediaField) Emulator.run(
                "w:mediabook:/media/book.txt:/media/sound@@sound_number@@.wav:1:::/media/page.xml");
        press(book, Canvas.KEY_NUM9, 0);
        press(book, Canvas.KEY_NUM3, 0);
        PageContainer page = (PageContainer) midlet.getPaging().getCurrentChild();
        TextComponent first = (TextComponent) page.getContent().getChild(0);
        first.layout(1000);
        assertTrue(first.getLines()[0], first.getLines()[0].startsWith("\u0635\u0641\u062d\u0647 \u062f\u0648"));
        press(page, Canvas.KEY_NUM0, 0);
        assertSame(book, midlet.getPaging().getCurrentChild());
        assertSame(book.getContent(), ((SliderContainer) book.getContent()).getCurrentChild().getParent().getParent());
        press(book, Canvas.KEY_NUM0, 0);
        assertSame(before, midlet.getPaging().getCurrentChild());
        midlet.back();
    }

    @Test
    public void missingSoundRunsTheErrorAction() throws Exception {
        Emulator.run("c:p:media_missing:");
        MediaButton page = (MediaButton) midlet.processAction(
                "w:media::/media/nosuch.wav:false:{c:p:media_missing:error}", false)[0];
        page.getButton().start2();
        assertEquals("error", awaitProperty("media_missing"));

        Emulator.run("c:p:book_missing:");
        MediaField book = (MediaField) midlet.processAction(
                "w:mediabook:/media/book.txt:/media/nosuch@@sound_number@@.wav:1:{c:p:book_missing:error}", false)[0];
        book.player.start2();
        assertEquals("error", awaitProperty("book_missing"));
    }

    /** the players MicroEmulator holds that are playing */
    private static int playing() throws Exception {
        Field f = MIDletBridge.class.getDeclaredField("players");
        f.setAccessible(true);
        java.util.List players = (java.util.List) f.get(null);
        int n = 0;
        for (int i = 0; i < players.size(); i++)
            if (((Player) players.get(i)).getState() == Player.STARTED)
                n++;
        return n;
    }

    @Test
    public void playPressedTwiceStartsOnePlayerAndReleaseClosesIt() throws Exception {
        MediaButton page = (MediaButton) Emulator.run("w:media::/media/sound1.wav");
        MediaPlayerView view = page.getButton();
        int before = playing();
        view.start2();
        view.start2(); // pressed again while the first is being made
        awaitPlaying(view, true);
        Thread.sleep(300);
        assertEquals(before + 1, playing());
        Player player = MediaPlayerView.getPlayer(view);
        view.release();
        assertEquals(Player.CLOSED, player.getState());
        midlet.back();
    }

    @Test
    public void pagesTurnWithNoPlayer() {
        Vector pages = new Vector();
        pages.addElement("one");
        pages.addElement("two");
        PageNavigator navigator = new PageNavigator(pages, null, null);
        assertTrue(navigator.next() instanceof WrappedLabel);
        assertTrue(navigator.previous() instanceof WrappedLabel);
    }

    @Test
    public void htmlStrippedAroundALoneBracket() {
        assertEquals("5 > 3 bold", PageNavigator.stripHtml("5 > 3 <b>bold</b>"));
        assertEquals("a < b", PageNavigator.stripHtml("a < b"));
    }
}
