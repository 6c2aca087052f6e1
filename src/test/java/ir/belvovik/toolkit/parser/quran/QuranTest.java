package ir.belvovik.toolkit.parser.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ir.belvovik.toolkit.Emulator;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.parser.media.MediaPlayerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Container;
import unnamed.Rectangle;

public class QuranTest {
    /** the link of the content's first media page */
    static final String SURA = "w:quran:/quran/ikhlas.txt:/quran/{#aya_number}.wav";

    private static Midlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.start();
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static String url(QuranViewer viewer) throws Exception {
        Field f = MediaPlayerView.class.getDeclaredField("url");
        f.setAccessible(true);
        return f.get(field(viewer, "player")).toString();
    }

    private static String header(QuranViewer viewer) throws Exception {
        return QuranSlider.getSliderText((QuranSlider) field(viewer, "slider")).getText();
    }

    @Test
    public void suraOpensOnItsFirstAyaWithItsRecitation() throws Exception {
        QuranViewer viewer = (QuranViewer) Emulator.run(SURA);
        try {
            assertEquals(1, QuranViewer.getAyaIndex(viewer));
            assertEquals("\u06f1/\u06f4", header(viewer));
            assertEquals("/quran/1.wav", url(viewer));
            viewer.nextAya();
            assertEquals("\u06f2/\u06f4", header(viewer));
            assertEquals("/quran/2.wav", url(viewer));
            viewer.previousAya();
            viewer.previousAya();
            assertEquals(4, QuranViewer.getAyaIndex(viewer));
            assertEquals("/quran/4.wav", url(viewer));
            viewer.nextAya();
            assertEquals(1, QuranViewer.getAyaIndex(viewer));
        } finally {
            midlet.back();
        }
    }

    @Test
    public void ayasAreNumberedInTheLanguagesDigits() throws Exception {
        String text = (String) field(midlet.processAction(SURA, false)[0], "text");
        assertTrue(text, text.indexOf("\n") > 0 && text.indexOf(" \u00ab\u06f1\u00bb ") > text.indexOf("\n"));
        assertTrue(text, text.endsWith(" \u00ab\u06f4\u00bb "));
        Emulator.run("c:p:language:en");
        try {
            QuranViewer viewer = (QuranViewer) midlet.processAction(SURA, false)[0];
            text = (String) field(viewer, "text");
            assertTrue(text, text.indexOf(" \u00ab1\u00bb ") > 0 && text.endsWith(" \u00ab4\u00bb "));
            int[] offsets = QuranViewer.getAyaOffsets(viewer);
            assertEquals(5, offsets.length);
            assertTrue(text.substring(offsets[2], offsets[3]).endsWith(" \u00ab2\u00bb "));
            assertTrue(text.substring(offsets[3], offsets[4]).endsWith(" \u00ab3\u00bb "));
        } finally {
            Emulator.run("c:p:language:fa");
        }
    }

    @Test
    public void tappingTheLastLineSelectsTheLastAya() throws Exception {
        QuranViewer viewer = (QuranViewer) Emulator.run(SURA);
        try {
            TextList list = QuranViewer.getVerseList(viewer);
            Rectangle b = list.getBounds();
            assertTrue(b.getHeight() > 0);
            list.handleDrag(6, b.getX() + 5, b.getY() + b.getHeight() - 2, 0);
            assertEquals(4, QuranViewer.getAyaIndex(viewer));
            assertEquals("/quran/4.wav", url(viewer));
            list.handleDrag(6, b.getX() + 5, b.getY() + 1, 0);
            assertEquals(1, QuranViewer.getAyaIndex(viewer));
        } finally {
            midlet.back();
        }
    }

    @Test
    public void repeatCyclesOneToThree() throws Exception {
        QuranViewer viewer = (QuranViewer) midlet.processAction(SURA, false)[0];
        assertEquals(1, QuranViewer.getRepeatCount(viewer));
        QuranViewer.getAyaButton(viewer).press();
        assertEquals("\u06f2", QuranViewer.getAyaButton(viewer).getText());
        QuranViewer.getAyaButton(viewer).press();
        assertEquals(3, QuranViewer.getRepeatCount(viewer));
        QuranViewer.getAyaButton(viewer).press();
        assertEquals(1, QuranViewer.getRepeatCount(viewer));
        assertEquals("\u06f1", QuranViewer.getAyaButton(viewer).getText());
    }
}
