package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ActionEvent;
import unnamed.Container;
import unnamed.Host;
import unnamed.PopupDialog;
import unnamed.TextButton;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * c:send, c:form:send and the Bluetooth sender page on BlueCove's emulated
 * radio: a second emulated device in this JVM receives OBEX pushes.
 */
public class BluetoothTest {
    /** what the receiving device got: name, type, content */
    private static final Vector received = new Vector();
    private static SessionNotifier notifier;
    private static String address;

    @BeforeClass
    public static void start() throws Exception {
        // short inquiries (bt/bluecove.emulator.properties), the radio server in this JVM
        System.setProperty("bluecove.emulator.properties", "/bt/bluecove.emulator.properties");
        EmulatorTestsHelper.startInProcessServer();
        Emulator.start();
        final Object ready = new Object();
        Thread receiver = new Thread() {
            public void run() {
                try {
                    EmulatorTestsHelper.useThreadLocalEmulator();
                    LocalDevice local = LocalDevice.getLocalDevice();
                    local.setDiscoverable(DiscoveryAgent.GIAC);
                    notifier = (SessionNotifier) Connector.open("btgoep://localhost:" + new UUID(0x1105L) + ";name=OPP");
                    synchronized (ready) {
                        address = local.getBluetoothAddress();
                        ready.notifyAll();
                    }
                    while (true)
                        notifier.acceptAndOpen(new Receiver());
                } catch (Exception closed) {
                }
            }
        };
        receiver.setDaemon(true);
        synchronized (ready) {
            receiver.start();
            ready.wait(5000);
        }
        // the program's own device, for all its threads
        EmulatorTestsHelper.useThreadLocalEmulator();
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
    }

    @AfterClass
    public static void stop() throws Exception {
        if (notifier != null)
            notifier.close();
        if (address != null)
            EmulatorTestsHelper.stopInProcessServer();
    }

    @Before
    public void clear() {
        received.removeAllElements();
    }

    private static final class Receiver extends ServerRequestHandler {
        public int onPut(Operation op) {
            try {
                HeaderSet h = op.getReceivedHeaders();
                InputStream in = op.openInputStream();
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int c; (c = in.read()) != -1;)
                    b.write(c);
                synchronized (received) {
                    received.addElement(new String[] { (String) h.getHeader(HeaderSet.NAME), (String) h.getHeader(HeaderSet.TYPE),
                            new String(b.toByteArray(), "UTF-8") });
                    received.notifyAll();
                }
                return ResponseCodes.OBEX_HTTP_OK;
            } catch (Exception e) {
                return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
            }
        }
    }

    /** the first file received, waiting up to 5 s */
    private static String[] firstReceived() throws InterruptedException {
        synchronized (received) {
            if (received.isEmpty())
                received.wait(5000);
            assertFalse("nothing received", received.isEmpty());
            return (String[]) received.elementAt(0);
        }
    }

    /** the text the popup of the last send shows now */
    private static String popupText(PopupDialog popup) throws Exception {
        Container text = popup.getChild(popup.getChildCount() - 1).getChild(0);
        Field f = text.getClass().getDeclaredField("text");
        f.setAccessible(true);
        return (String) f.get(text);
    }

    /** the popup shown over the pages, waiting up to 5 s for one */
    private static PopupDialog popup() throws Exception {
        Field f = Host.class.getDeclaredField("overlays");
        f.setAccessible(true);
        Vector overlays = (Vector) f.get(Host.instance);
        for (int i = 0; i < 100; i++) {
            for (int j = overlays.size() - 1; j >= 0; j--)
                if (overlays.elementAt(j) instanceof PopupDialog)
                    return (PopupDialog) overlays.elementAt(j);
            Thread.sleep(50);
        }
        throw new AssertionError("no popup");
    }

    private static void closePopups() throws Exception {
        Field f = Host.class.getDeclaredField("overlays");
        f.setAccessible(true);
        ((Vector) f.get(Host.instance)).removeAllElements();
    }

    private static String translate(String key) {
        return AppConfig.getInstance().translate(key);
    }

    @Test
    public void obexSendDeliversNamedFileOnChannelOne() throws Exception {
        closePopups();
        Emulator.run("c:send:obex:Hello from Golestan:" + address + ":hello.txt:text/plain");
        String[] got = firstReceived();
        assertEquals("hello.txt", got[0]);
        assertEquals("text/plain", got[1]);
        assertEquals("Hello from Golestan", got[2]);
        PopupDialog popup = popup();
        assertEquals(translate("transfer.sent"), popupText(popup));
        assertEquals(1, popup.getChildCount());
    }

    @Test
    public void bluetoothSendFindsTheDeviceAndItsObexService() throws Exception {
        Emulator.run("c:send:bluetooth:Hello again:" + address + ":again.txt");
        String[] got = firstReceived();
        assertEquals("again.txt", got[0]);
        assertEquals(null, got[1]);
        assertEquals("Hello again", got[2]);
    }

    @Test
    public void formSendDeliversTheFieldsAsLines() throws Exception {
        Emulator.run("w:html:/bt/send.xml");
        Emulator.run("c:form:send:obex:" + address + ":form.txt:text/plain");
        String[] got = firstReceived();
        assertEquals("form.txt", got[0]);
        String content = got[2];
        assertEquals(2, content.length() - content.replace("\n", "").length());
        assertTrue(content, content.indexOf("name=Saadi\n") >= 0 && content.indexOf("book=Golestan\n") >= 0);
    }

    @Test
    public void senderListSendsTheChosenFile() throws Exception {
        PageContainer page = (PageContainer) Emulator.run("w:bluetooth:/bt/files.xml:false:" + address);
        assertEquals(2, page.getContent().getChildCount());
        Container poem = page.getContent().getChild(1);
        poem.fireEvent(new ActionEvent(poem, null, 6, 0));
        String[] got = firstReceived();
        assertEquals("poem.txt", got[0]);
        assertEquals("text/plain", got[1]);
        assertEquals("The sons of Adam are limbs of one body\n", got[2]);
    }

    @Test
    public void senderFormSendsOnlyTheCheckedFiles() throws Exception {
        PageContainer form = (PageContainer) Emulator.run("w:bluetooth:/bt/files.xml:true:" + address);
        ((TextButton) form.getContent().getChild(0)).press();
        Container send = form.getContent().getChild(2);
        send.fireEvent(new ActionEvent(send, null, 6, 0));
        assertEquals("hello.txt", firstReceived()[0]);
        Thread.sleep(500);
        assertEquals(1, received.size());
    }

    @Test
    public void deviceNotInRangeEndsInTransferFail() throws Exception {
        closePopups();
        Emulator.run("c:send:bluetooth:nobody:000000000000:none.txt:text/plain");
        assertEquals(translate("transfer.fail"), popupText(popup()));
        assertTrue(received.isEmpty());
    }

    @Test
    public void cancelStopsTheSend() throws Exception {
        closePopups();
        Emulator.run("c:thread:{c:send:bluetooth:not wanted:" + address + ":cancelled.txt}");
        PopupDialog popup = popup();
        popup.fireEvent(new ActionEvent(popup, translate("cancel"), 0, 0));
        assertFalse(popup.isVisible());
        Thread.sleep(1500);
        assertTrue(received.isEmpty());
    }
}
