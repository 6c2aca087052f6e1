package ir.belvovik.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ActionEvent;
import unnamed.Container;
import unnamed.Host;
import unnamed.PopupDialog;
import unnamed.ResourceArchive;
import unnamed.TextButton;

import com.intel.bluetooth.BlueCoveImpl;

/**
 * c:send, c:form:send and the Bluetooth sender page on BlueCove's emulated
 * radio: the stand-in receiving device (stubs phone.ObexReceiver) runs in a
 * second JVM, started as the README says, and owns the radio's registry.
 */
public class BluetoothTest {
    /** what the receiving device printed, a line each */
    private static final Vector printed = new Vector();
    private static Process receiver;
    private static File folder;
    private static String address;

    @BeforeClass
    public static void start() throws Exception {
        ServerSocket free = new ServerSocket(0);
        String port = Integer.toString(free.getLocalPort());
        free.close();
        folder = Files.createTempDirectory("received").toFile();
        // short inquiries (bt/bluecove.emulator.properties, read by the registry's owner), large OBEX packets
        receiver = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistry=true", "-Dbluecove.emu.rmiRegistryPort=" + port,
                "-Dbluecove.obex.mtu=65535", "-Dbluecove.emulator.properties=/bt/bluecove.emulator.properties",
                "phone.ObexReceiver", folder.getPath())
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(receiver.getInputStream(), "UTF-8"));
        Thread reader = new Thread() {
            public void run() {
                try {
                    for (String line; (line = out.readLine()) != null;)
                        synchronized (printed) {
                            printed.addElement(line);
                            printed.notifyAll();
                        }
                } catch (Exception closed) {
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        address = printedLine("receiving on ")[2];
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryPort", port);
        System.setProperty("bluecove.obex.mtu", "65535");
        Emulator.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        BlueCoveImpl.shutdown();
        receiver.destroy();
    }

    @Before
    public void clear() throws Exception {
        printed.removeAllElements();
        for (File f : folder.listFiles())
            f.delete();
        closePopups();
    }

    /** the words of the first line the receiving device printed that starts so, waiting up to 20 s */
    private static String[] printedLine(String start) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        synchronized (printed) {
            while (true) {
                for (int i = 0; i < printed.size(); i++)
                    if (((String) printed.elementAt(i)).startsWith(start))
                        return ((String) printed.elementAt(i)).split(" ");
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("the receiving device did not print " + start + ": " + printed);
                printed.wait(500);
            }
        }
    }

    /** name, type and content of the file received under this name */
    private static String[] received(String name) throws Exception {
        String[] line = printedLine(name + " ");
        return new String[] { line[0], line[1], new String(Files.readAllBytes(new File(folder, name).toPath()), "UTF-8") };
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

    /** the popup's text once the send has ended, waiting up to 30 s */
    private static String sendResult() throws Exception {
        PopupDialog popup = popup();
        for (int i = 0; i < 600 && translate("pleasewait").equals(popupText(popup)); i++)
            Thread.sleep(50);
        return popupText(popup);
    }

    @Test
    public void obexSendDeliversNamedFileOnChannelOne() throws Exception {
        Emulator.run("c:send:obex:Hello from Golestan:" + address + ":hello.txt:text/plain");
        String[] got = received("hello.txt");
        assertEquals("text/plain", got[1]);
        assertEquals("Hello from Golestan", got[2]);
        PopupDialog popup = popup();
        assertEquals(translate("transfer.sent"), popupText(popup));
        assertEquals(1, popup.getChildCount());
    }

    @Test
    public void obexSendTheReceiverRefusesEndsInTransferFail() throws Exception {
        // the receiving device cannot write into a folder it lacks and answers with an error
        Emulator.run("c:send:obex:Hello:" + address + ":nofolder/x.txt:text/plain");
        assertEquals(translate("transfer.fail"), sendResult());
    }

    @Test
    public void bluetoothSendFindsTheDeviceAndItsObexService() throws Exception {
        Emulator.run("c:send:bluetooth:Hello again:" + address + ":again.txt");
        String[] got = received("again.txt");
        assertEquals("null", got[1]);
        assertEquals("Hello again", got[2]);
    }

    @Test
    public void formSendDeliversTheFieldsAsLines() throws Exception {
        Emulator.run("w:html:/bt/send.xml");
        Emulator.run("c:form:send:obex:" + address + ":form.txt:text/plain");
        String content = received("form.txt")[2];
        assertEquals(2, content.length() - content.replace("\n", "").length());
        assertTrue(content, content.indexOf("name=Saadi\n") >= 0 && content.indexOf("book=Golestan\n") >= 0);
    }

    @Test
    public void senderListSendsTheChosenFile() throws Exception {
        PageContainer page = (PageContainer) Emulator.run("w:bluetooth:/bt/files.xml:false:" + address);
        assertEquals(2, page.getContent().getChildCount());
        Container poem = page.getContent().getChild(1);
        poem.fireEvent(new ActionEvent(poem, null, 6, 0));
        String[] got = received("poem.txt");
        assertEquals("text/plain", got[1]);
        assertEquals("The sons of Adam are limbs of one body\n", got[2]);
    }

    @Test
    public void senderPageWithNoItemsSendsTheWholeApplicationJar() throws Exception {
        PageContainer page = (PageContainer) Emulator.run("w:bluetooth::false:" + address);
        assertEquals(1, page.getContent().getChildCount());
        Container jar = page.getContent().getChild(0);
        jar.fireEvent(new ActionEvent(jar, null, 6, 0));
        assertEquals(translate("transfer.sent"), sendResult());
        String[] got = printedLine("app.jar ");
        assertEquals("application/x-java-archive", got[1]);
        byte[] app = Files.readAllBytes(Paths.get(getClass().getResource("/golestansadi-app.jar").toURI()));
        assertArrayEquals(app, Files.readAllBytes(new File(folder, "app.jar").toPath()));
    }

    @Test
    public void jarStreamReadsOnPastAnEmptyEntry() throws Exception {
        // an archive like /jar whose entries stand as resources, the middle one empty (/bt/jar/0), read in this order
        JarResourceStream in = new JarResourceStream();
        Field archive = JarResourceStream.class.getDeclaredField("archive"), entries = JarResourceStream.class.getDeclaredField("entries");
        Method next = JarResourceStream.class.getDeclaredMethod("openNext");
        archive.setAccessible(true);
        entries.setAccessible(true);
        next.setAccessible(true);
        archive.set(in, new ResourceArchive(new ir.belvovik.net.URL("/bt/jar/")));
        entries.set(in, new Vector(Arrays.asList("/bt/hello.txt", "/bt/jar/0", "/bt/poem.txt")).elements());
        next.invoke(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;)
            out.write(b);
        assertEquals("Salaam from Saadi\nThe sons of Adam are limbs of one body\n", out.toString("UTF-8"));
    }

    @Test
    public void senderFormSendsOnlyTheCheckedFiles() throws Exception {
        PageContainer form = (PageContainer) Emulator.run("w:bluetooth:/bt/files.xml:true:" + address);
        ((TextButton) form.getContent().getChild(0)).press();
        Container send = form.getContent().getChild(2);
        send.fireEvent(new ActionEvent(send, null, 6, 0));
        assertEquals(translate("transfer.sent"), sendResult());
        assertEquals(Arrays.asList("hello.txt"), Arrays.asList(folder.list()));
    }

    @Test
    public void deviceNotInRangeEndsInTransferFail() throws Exception {
        Emulator.run("c:send:bluetooth:nobody:000000000000:none.txt:text/plain");
        assertEquals(translate("transfer.fail"), popupText(popup()));
        assertEquals(0, folder.list().length);
    }
}
