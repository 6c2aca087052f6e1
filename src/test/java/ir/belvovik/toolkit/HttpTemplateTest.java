package ir.belvovik.toolkit;

import static ir.belvovik.toolkit.SmsTest.await;
import static ir.belvovik.toolkit.SmsTest.clear;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.NetRequest;
import unnamed.ResultListener;

/** c:sendpost, c:sendget, c:form:send:http against a loopback server; c:template and c:templateloader. */
public class HttpTemplateTest {
    private static Midlet midlet;
    private static HttpServer server;
    private static String url;
    /** "METHOD uri|content-type|user-agent|body" of every request */
    private static final BlockingQueue requests = new ArrayBlockingQueue(20);

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) {
                try {
                    InputStream in = ex.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] b = new byte[512];
                    for (int n; (n = in.read(b)) > 0;)
                        body.write(b, 0, n);
                    requests.offer(ex.getRequestMethod() + " " + ex.getRequestURI() + "|"
                            + ex.getRequestHeaders().getFirst("Content-Type") + "|"
                            + ex.getRequestHeaders().getFirst("User-Agent") + "|" + body.toString("UTF-8"));
                    byte[] reply = ("ok: {" + body.toString("UTF-8") + "}").getBytes("UTF-8");
                    ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
                    OutputStream out = ex.getResponseBody();
                    out.write(reply);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        server.start();
        url = "http\\://127.0.0.1\\:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static String request() throws InterruptedException {
        String r = (String) requests.poll(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", r);
        return r;
    }

    @Test
    public void sendpostPutsTheReplyInThePostback() throws Exception {
        requests.clear();
        clear("http_reply");
        // the User-Agent is the MIDlet's name/version, not System.getProperty (null on a phone; set here to tell them apart)
        System.setProperty("MIDlet-Name", "system");
        Emulator.run("c:sendpost:a=1&b=2:" + url + "/echo::{c:p:http_reply:{#http_postback}}:{c:p:http_reply:error}");
        String agent = midlet.getAppProperty("MIDlet-Name") + "/" + midlet.getAppProperty("MIDlet-Version");
        assertEquals("POST /echo|application/x-www-form-urlencoded|" + agent + "|a=1&b=2", request());
        System.clearProperty("MIDlet-Name");
        assertEquals("ok: {a=1&b=2}", await("http_reply"));
    }

    @Test
    public void sendgetAsksWithTheQuery() throws Exception {
        requests.clear();
        clear("http_reply");
        Emulator.run("c:sendget:q=golestan:" + url + "/page::{c:p:http_reply:{#http_postback}}:{c:p:http_reply:error}");
        assertTrue(request().startsWith("GET /page?q=golestan|"));
        assertEquals("ok: {}", await("http_reply"));
    }

    @Test
    public void formSendHttpPostsTheFieldsUrlEncoded() throws Exception {
        requests.clear();
        Emulator.run("w:html:/net/form.xml");
        Emulator.run("c:form:send:http:" + url + "/form");
        String body = request();
        assertTrue(body, body.startsWith("POST /form|"));
        assertTrue(body, body.indexOf("name=Saadi&") > 0);
        assertTrue(body, body.indexOf("book=Golestan+%26+Bustan&") > 0);
    }

    @Test
    public void unreachableServerRunsA4() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        clear("http_reply");
        Emulator.run("c:sendpost:x=1:http\\://127.0.0.1\\:" + port + "/::{c:p:http_reply:{#http_postback}}:{c:p:http_reply:error}");
        assertEquals("error", await("http_reply"));
    }

    @Test
    public void failedRequestIsTriedAgainWhileRetriesRemain() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = closed.getLocalPort();
        closed.close();
        final BlockingQueue failures = new ArrayBlockingQueue(5);
        midlet.getHttpQueue().send(new NetRequest("http://127.0.0.1:" + port + "/", "x=1", true, 1, new ResultListener() {
            public void onError(NetRequest request, Throwable t) {
                failures.offer(t);
            }
            public void onRefused() {
            }
            public void onData(byte[] chunk) {
            }
        }));
        assertNotNull(failures.poll(5, TimeUnit.SECONDS));
        assertNotNull("no second try", failures.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void templateOpensAsAnHtmlPage() {
        Emulator.run("c:template:/net/page.xml:w\\:html\\:#template_url:Golestan:Saadi");
        PageContainer page = (PageContainer) midlet.getPaging().getCurrentChild();
        assertEquals("Golestan", TransferTextPage.getText((TransferTextPage) page.getContent().getChild(0)));
        assertEquals("by Saadi", TransferTextPage.getText((TransferTextPage) page.getContent().getChild(1)));
    }

    @Test
    public void emptyValueGoesInAndMissingValueDropsItsBlock() {
        clear("tpl");
        Emulator.run("c:template:/nettest/page.txt:c\\:p\\:tpl\\:#template_url:Golestan::Shiraz");
        assertEquals("content:<title>Golestan</title><by></by><at>Shiraz</at>\n", Emulator.run("p:tpl"));
        Emulator.run("c:template:/nettest/page.txt:c\\:p\\:tpl\\:#template_url:Golestan");
        assertEquals("content:<title>Golestan</title>\n", Emulator.run("p:tpl"));
        // an empty value for a placeholder outside [...] still opens the page
        Emulator.run("c:template:/net/page.xml:w\\:html\\:#template_url::Saadi");
        PageContainer page = (PageContainer) midlet.getPaging().getCurrentChild();
        assertEquals("by Saadi", TransferTextPage.getText((TransferTextPage) page.getContent().getChild(1)));
    }

    @Test
    public void templateloaderReadsOneValueALineAndUnescapesThem() {
        clear("tpl");
        Emulator.run("c:templateloader:/nettest/page.txt:c\\:p\\:tpl\\:#template_url:/nettest/values.txt");
        assertEquals("content:<title>Bustan</title><by></by><at>line one\nline two \\ end</at>\n", Emulator.run("p:tpl"));
    }
}
