package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.Container;
import unnamed.InputField;
import unnamed.TextButton;

/** c:sendsms, c:receivesms, the SMS composer (w:transfersms) and c:form:send:sms, on the SMS stand-in. */
public class SmsTest {
    private static Midlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("sms.outbox", "target/sms-outbox.txt");
        midlet = Emulator.start();
    }

    @After
    public void closeReceivers() {
        midlet.getSmsManager().closeAll();
    }

    /** the property after an action in another thread set it, or "" after 5 s */
    static String await(String key) throws InterruptedException {
        String v = "";
        for (int i = 0; i < 100 && v.length() == 0; i++) {
            v = (String) Emulator.run("p:" + key);
            if (v.length() == 0)
                Thread.sleep(50);
        }
        return v;
    }

    static void clear(String key) {
        Emulator.run("c:p:" + key + ":");
    }

    static boolean awaitOutbox(String line) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (Connection.getOutbox().contains(line))
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** opens a receiver on the port and waits until it listens (its a4 action ran) */
    private static void listen(int port, String template, String oneOnly, String takeOver) throws InterruptedException {
        clear("sms_open");
        Emulator.run("c:receivesms:" + port + ":" + template + ":" + oneOnly + ":" + takeOver + ":{c:p:sms_open:" + port + "}");
        assertEquals(Integer.toString(port), await("sms_open"));
    }

    @Test
    public void smsSentToAPortRunsTheReceiveTemplate() throws Exception {
        clear("sms_rx");
        clear("sms_sent");
        listen(5101, "{c:p:sms_rx:{#sender}|{#text}|@@SMS_SENDER@@|@@SMS_TEXT@@}", "false", "false");
        // the number in local digits is sent in latin ones; a5/a6 unused
        Emulator.run("c:sendsms:Salam\\: \\{a\\}:\u06f5\u06f5\u06f5\u06f0\u06f1\u06f2\u06f3:5101::{c:p:sms_sent:yes}");
        assertEquals("yes", await("sms_sent"));
        assertTrue(awaitOutbox("to=5550123 port=5101 text=Salam: {a}"));
        String[] rx = await("sms_rx").split("\\|");
        assertEquals(rx[0], rx[2]); // the sender, in the action's block and in the placeholder
        assertEquals("Salam: {a}", rx[1]);
        assertEquals("Salam: {a}", rx[3]);
    }

    @Test
    public void oneMessageOnlyReceiverStopsAfterTheFirst() throws Exception {
        clear("sms_rx");
        listen(5102, "{c:p:sms_rx:{p:sms_rx}[{#text}]}", "true", "false");
        Emulator.run("c:sendsms:first:5550123:5102");
        assertEquals("[first]", await("sms_rx"));
        clear("sms_sent");
        Emulator.run("c:sendsms:second:5550123:5102::{c:p:sms_sent:yes}");
        assertEquals("yes", await("sms_sent"));
        Thread.sleep(300);
        assertEquals("[first]", Emulator.run("p:sms_rx"));
    }

    @Test
    public void aPortInUseIsRefusedUnlessTakenOver() throws Exception {
        clear("sms_rx");
        listen(5103, "{c:p:sms_rx:old {#text}}", "false", "false");
        try {
            Emulator.run("c:receivesms:5103:{c:p:sms_rx:other {#text}}:false:false");
            fail("a second receiver on a port in use");
        } catch (IllegalArgumentException expected) {
        }
        // take over: the new template and open action replace the old ones
        listen(5103, "{c:p:sms_rx:new {#text}}", "false", "true");
        Emulator.run("c:sendsms:hi:5550123:5103");
        assertEquals("new hi", await("sms_rx"));
    }

    @Test
    public void sendWithNoNumberRunsTheErrorAction() throws Exception {
        clear("sms_err");
        Emulator.run("c:sendsms:text::0::{c:p:sms_err:sent}:{c:p:sms_err:error}:{c:p:sms_err:refused}");
        assertEquals("error", await("sms_err"));
    }

    @Test
    public void sendsmsKeywordMatchesOnlyItself() {
        // "sendsms".endsWith("ms") took this for a send and read a missing number
        assertNull(new ExtraCommand().handle("ms", new String[] { "text" }));
    }

    @Test
    public void composerSendsTheTypedMessageAndGoesBack() throws Exception {
        Container before = midlet.getPaging().getCurrentChild();
        Container composer = (Container) Emulator.run("w:transfersms::Salam from the composer");
        InputField number = null;
        InputField message = null;
        TextButton send = null;
        for (int i = 0; i < composer.getChildCount(); i++) {
            Container c = composer.getChild(i);
            if (c instanceof InputField && number == null)
                number = (InputField) c;
            else if (c instanceof InputField)
                message = (InputField) c;
            else if (c instanceof TextButton && send == null)
                send = (TextButton) c;
        }
        assertEquals("Salam from the composer", message.getText());
        // the phone-number filter keeps "+0123456789"
        number.setTextMoveCaret("+98 555-0199", false);
        assertEquals("+985550199", number.getText());
        send.handleKeyInput(1, 0, Canvas.FIRE, false);
        send.handleKeyInput(2, 0, Canvas.FIRE, false);
        assertTrue(awaitOutbox("to=+985550199 port=0 text=Salam from the composer"));
        for (int i = 0; i < 100 && midlet.getPaging().getCurrentChild() == composer; i++)
            Thread.sleep(50);
        assertEquals(before, midlet.getPaging().getCurrentChild());
    }

    @Test
    public void formSendSmsSendsTheFieldsAsLines() throws Exception {
        Emulator.run("w:html:/net/form.xml");
        Vector before = Connection.getOutbox();
        Emulator.run("c:form:send:sms:5550124");
        for (int i = 0; i < 100 && Connection.getOutbox().size() == before.size(); i++)
            Thread.sleep(50);
        Vector after = Connection.getOutbox();
        String line = (String) after.lastElement();
        assertTrue(line, line.startsWith("to=5550124 port=0 text="));
        assertTrue(line, line.indexOf("name=Saadi\\n") > 0);
        assertTrue(line, line.indexOf("book=Golestan & Bustan\\n") > 0);
    }
}
