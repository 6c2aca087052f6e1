package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import app.map.PersianCalendar;
import app.map.SimpleDate;
import unnamed.Container;
import unnamed.IconTextLabel;
import unnamed.InputField;
import unnamed.SliderContainer;

/** Prayer times (c:oghatshari), the weather slider (c:weather), Persian dates. */
public class CalendarWeatherTest {
    private static final String TEHRAN = "51.389,35.689";
    private static TimeZone zone;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        zone = TimeZone.getDefault();
        // the device's time zone is the place's
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
    }

    @AfterClass
    public static void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static String times(String date, String place, String language) {
        StringBuffer s = new StringBuffer();
        for (int i = 1; i <= 5; i++)
            s.append(i > 1 ? " " : "").append(Emulator.run("c:oghatshari:" + i + ":" + date + ":" + place + ":" + language));
        return s.toString();
    }

    /** Each of the five times within two minutes of the published one. */
    private static void assertTimes(String published, String latin) {
        String[] want = published.split(" "), got = latin.split(" ");
        assertEquals(latin, 5, got.length);
        for (int i = 0; i < 5; i++) {
            int w = Integer.parseInt(want[i].substring(0, 2)) * 60 + Integer.parseInt(want[i].substring(3));
            int g = Integer.parseInt(got[i].substring(0, 2)) * 60 + Integer.parseInt(got[i].substring(3));
            assertTrue(published + " / " + latin, Math.abs(w - g) <= 2);
        }
    }

    @Test
    public void prayerTimesInLocalDigits() {
        // Tehran, 1 Farvardin 1403: dawn, sunrise, noon, sunset, maghrib
        String fa = times("2024/3/20 12\\:00", TEHRAN, "fa");
        assertTrue(fa, fa.matches("[\u06f0-\u06f9]{2}:[\u06f0-\u06f9]{2}( [\u06f0-\u06f9]{2}:[\u06f0-\u06f9]{2}){4}"));
        assertTimes("04:45 06:08 12:12 18:16 18:34", (String) Emulator.run("c:number:" + fa.replace(":", "\\:")));
    }

    @Test
    public void unknownTypeOrTooFewArgumentsAnswerEmpty() {
        assertEquals("", Emulator.run("c:oghatshari:6:2024/3/20 12\\:00:" + TEHRAN + ":en"));
        assertEquals("", Emulator.run("c:oghatshari:1:2024/3/20 12\\:00"));
    }

    @Test
    public void persianDates() {
        SimpleDate nowruz = PersianCalendar.toPersian(new SimpleDate(2024, 2, 20));
        assertEquals("1403/0/1", nowruz.getYear() + "/" + nowruz.getMonth() + "/" + nowruz.getDay());
        SimpleDate leapDay = PersianCalendar.toPersian(new SimpleDate(2025, 2, 20));
        assertEquals("1403/11/30", leapDay.getYear() + "/" + leapDay.getMonth() + "/" + leapDay.getDay());
        SimpleDate back = PersianCalendar.toGregorian(new SimpleDate(1403, 11, 30));
        assertEquals("2025/2/20", back.getYear() + "/" + back.getMonth() + "/" + back.getDay());
        Calendar persian = new PersianCalendar();
        Calendar greg = Calendar.getInstance();
        greg.set(2024, 8, 22, 10, 30);
        persian.setTime(greg.getTime());
        assertEquals(1403, persian.get(Calendar.YEAR));
        assertEquals(6, persian.get(Calendar.MONTH));
        assertEquals(1, persian.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, persian.get(Calendar.HOUR_OF_DAY));
    }

    private static void collect(Container c, StringBuffer text) {
        if (c instanceof TransferTextPage)
            text.append(TransferTextPage.getText((TransferTextPage) c)).append('\n');
        else if (c instanceof IconTextLabel)
            text.append(((IconTextLabel) c).getText()).append('\n');
        else if (c instanceof InputField)
            text.append(((InputField) c).getText()).append('\n');
        for (int i = 0; i < c.getChildCount(); i++)
            collect(c.getChild(i), text);
    }

    private static String text(Container c) {
        StringBuffer text = new StringBuffer();
        collect(c, text);
        return text.toString();
    }

    /** Tehran's first days of the Persian years 1404 to 1408, written out (year, Gregorian year, month from 0, day) */
    private static final int[][] NOWRUZ = { { 1404, 2025, 2, 21 }, { 1405, 2026, 2, 21 }, { 1406, 2027, 2, 21 },
            { 1407, 2028, 2, 20 }, { 1408, 2029, 2, 20 } };

    /** the Persian date daysAfter today: six months of 31 days, then of 30, from the year's first day */
    private static String persianDay(int daysAfter) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAfter);
        long today = Date.UTC(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        for (int i = NOWRUZ.length - 1; i >= 0; i--) {
            int days = (int) ((today - Date.UTC(NOWRUZ[i][1] - 1900, NOWRUZ[i][2], NOWRUZ[i][3], 0, 0, 0)) / 86400000L);
            if (days >= 0)
                return NOWRUZ[i][0] + "/" + (days < 186 ? days / 31 + 1 : (days - 186) / 30 + 7) + "/"
                        + (days < 186 ? days % 31 + 1 : (days - 186) % 30 + 1);
        }
        throw new AssertionError("no Persian year written out for today");
    }

    @Test
    public void weatherSliderShowsTheFetchedDaysTitledWithPersianDates() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = CalendarWeatherTest.class.getResourceAsStream("/misc" + ex.getRequestURI().getPath());
                byte[] body = new byte[8192];
                int n = in == null ? 0 : in.read(body);
                ex.sendResponseHeaders(in == null ? 404 : 200, n == 0 ? -1 : n);
                OutputStream out = ex.getResponseBody();
                out.write(body, 0, n);
                out.close();
            }
        });
        server.start();
        try {
            Emulator.run("c:p:weather_url:http\\://127.0.0.1\\:" + server.getAddress().getPort() + "/");
            int pages = Midlet.instance.getPaging().getPageCount();
            // the content's action (misc/menu.xml)
            assertEquals("", Emulator.run("c:weather:{p:weather_url}day@@WEATHER_DAY_NUMBER@@.html:20,sunny-14,rain"));
            assertEquals(pages + 1, Midlet.instance.getPaging().getPageCount());
            SliderContainer slider = (SliderContainer) Midlet.instance.getPaging().getPage(Midlet.instance.getPaging().getPageCount() - 1);
            String today = text(slider.getCurrentChild());
            assertTrue(today, today.indexOf("Today") >= 0 && today.indexOf("Temperature 20") >= 0 && today.indexOf("Sky sunny") >= 0);
            // a section whose placeholder no parameter fills is dropped, brackets go
            assertTrue(today, today.indexOf("Wind") < 0 && today.indexOf("[") < 0);
            assertEquals(persianDay(0), slider.getNavigator().getPageLabel());
            String tomorrow = text(slider.showNext());
            assertTrue(tomorrow, tomorrow.indexOf("Tomorrow") >= 0 && tomorrow.indexOf("Temperature 14") >= 0);
            assertEquals(persianDay(1), slider.getNavigator().getPageLabel());
            // after the last day comes the first again
            assertTrue(text(slider.showNext()).indexOf("Today") >= 0);
            Midlet.instance.back();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void weatherDayThatCannotBeFetchedOpensNoSlider() {
        int pages = Midlet.instance.getPaging().getPageCount();
        try {
            Emulator.run("c:weather:http\\://127.0.0.1\\:1/day@@WEATHER_DAY_NUMBER@@.html:20");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(pages, Midlet.instance.getPaging().getPageCount());
    }
}
