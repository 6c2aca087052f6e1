package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ActionEvent;
import unnamed.Container;
import unnamed.IconTextLabel;
import unnamed.InputField;

/**
 * The registration form (w:register) and its check (c:register).
 * Tests stay behind the check: no valid code is made, only wrong ones.
 */
public class RegisterTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    private static PageContainer openForm() {
        return (PageContainer) Emulator.run("w:register::{c:p:misc_registered:yes}:5550100:5550101:http\\://127.0.0.1/");
    }

    private static Container find(PageContainer form, Class type, String text, int nth) {
        for (int i = 0; i < form.getContent().getChildCount(); i++) {
            Container c = form.getContent().getChild(i);
            if (type.isInstance(c) && (text == null || text.equals(((IconTextLabel) c).getText())) && nth-- == 0)
                return c;
        }
        throw new AssertionError(type + " " + text);
    }

    private static void click(Container c) {
        c.fireEvent(new ActionEvent(c, null, 0, 0));
    }

    private static void restart() throws Exception {
        Field config = AppConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
    }

    @Test
    public void formShowsTheDeviceCodeKeptAcrossARestart() throws Exception {
        AppConfig ac = AppConfig.getInstance();
        PageContainer form = openForm();
        String code = Midlet.instance.getHashCode() + "-" + ac.getProperty("register_rand");
        int rand = Integer.parseInt(ac.getProperty("register_rand"));
        assertTrue(rand >= 500 && rand < 10500);
        assertEquals(code, TransferTextPage.getText((TransferTextPage) form.getContent().getChild(2)));
        find(form, InputField.class, null, 1);
        find(form, IconTextLabel.class, ac.translate("sms"), 0);
        find(form, IconTextLabel.class, ac.translate("phone"), 0);
        find(form, IconTextLabel.class, ac.translate("internet"), 0);
        assertEquals("c:exit", find(form, IconTextLabel.class, ac.translate("exit"), 0).getAction());
        Midlet.instance.back();
        restart();
        form = openForm();
        assertEquals(code, TransferTextPage.getText((TransferTextPage) form.getContent().getChild(2)));
        Midlet.instance.back();
    }

    @Test
    public void wrongCodeIsRefusedAndNothingStored() {
        AppConfig ac = AppConfig.getInstance();
        PageContainer form = openForm();
        ((InputField) find(form, InputField.class, null, 0)).setText("123");
        ((InputField) find(form, InputField.class, null, 1)).setText("999");
        int pages = Midlet.instance.getPaging().getPageCount();
        click(find(form, IconTextLabel.class, ac.translate("register.verify"), 0));
        assertEquals("", Emulator.run("p:register_code"));
        assertEquals("", Emulator.run("p:register_serial"));
        assertEquals("", Emulator.run("p:misc_registered"));
        assertEquals(pages, Midlet.instance.getPaging().getPageCount());
        Midlet.instance.back();
    }

    @Test
    public void checkAnswersEmptyWhileUnregistered() {
        assertEquals("", Emulator.run("c:register"));
        // a stored wrong code does not pass either
        AppConfig.getInstance().setProperty("register_code", "1");
        AppConfig.getInstance().setProperty("register_serial", "1");
        try {
            assertEquals("", Emulator.run("c:register"));
        } finally {
            AppConfig.getInstance().setProperty("register_code", "");
            AppConfig.getInstance().setProperty("register_serial", "");
        }
    }

    @Test
    public void marketCheckRefusesAWrongCodeEvenWhenItsArchiveCannotBeOpened() throws Exception {
        assertEquals("false", Emulator.run("c:prcs:123")); // the shipped /book/ names a market code
        Field archives = Midlet.class.getDeclaredField("archives");
        archives.setAccessible(true);
        Object opened = archives.get(Midlet.instance);
        archives.set(Midlet.instance, new unnamed.ResourceLoader[] { null }); // as an archive that failed to open stays
        Object answer;
        try {
            answer = Emulator.run("c:prcs:123");
        } catch (RuntimeException refused) {
            answer = "false";
        } finally {
            archives.set(Midlet.instance, opened);
        }
        assertEquals("false", answer);
    }

    @Test
    public void smsLinkSendsTheRequestWithTheStoredRandomNumber() throws Exception {
        File outbox = File.createTempFile("misc-sms", ".txt");
        String old = System.getProperty("sms.outbox");
        System.setProperty("sms.outbox", outbox.getPath());
        try {
            openForm();
            restart(); // the random number now comes from storage
            PageContainer form = openForm();
            AppConfig ac = AppConfig.getInstance();
            ((InputField) find(form, InputField.class, null, 0)).setText("77");
            click(find(form, IconTextLabel.class, ac.translate("sms"), 0));
            String sent = "";
            for (int i = 0; i < 100 && sent.indexOf("serial") < 0; i++) {
                Thread.sleep(30);
                byte[] b = new byte[4096];
                FileInputStream in = new FileInputStream(outbox);
                int n = in.read(b);
                in.close();
                sent = n > 0 ? new String(b, 0, n, "UTF-8") : "";
            }
            assertTrue(sent, sent.indexOf("5550100") >= 0);
            assertTrue(sent, sent.indexOf("hashcode=" + Midlet.instance.getHashCode()) >= 0);
            assertTrue(sent, sent.indexOf("randcode=" + ac.getProperty("register_rand")) >= 0);
            assertTrue(sent, sent.indexOf("serial=77") >= 0);
            Midlet.instance.back();
            Midlet.instance.back();
        } finally {
            if (old == null)
                System.clearProperty("sms.outbox");
            else
                System.setProperty("sms.outbox", old);
            outbox.delete();
        }
    }
}
