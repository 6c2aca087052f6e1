package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ItemList;

public class EngineTest {
    private static Midlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.start();
    }

    @Test
    public void nestedBlocksAreEvaluatedInsideOut() {
        assertEquals("yes", Emulator.run("c:if:{c:and:true:{c:not:false}}:true:yes:no"));
        assertEquals("x-b-x", Emulator.run("c:str_replace:{c:if:1:1:a-b-a:c}:a:x"));
        assertEquals("[true]", midlet.processArg("[{c:or:false:{c:if:a:a}}]"));
    }

    @Test
    public void encodedTextStaysOneArgument() {
        String text = "a:{b}\\c";
        String encoded = midlet.encodeString(text);
        assertEquals(text, Emulator.run("c:str_replace:" + encoded + ":zz:yy"));
        assertEquals(2, midlet.split("c:" + encoded, ':').length);
        assertEquals("content:" + text, midlet.processArg("{content\\:" + encoded + "}", false));
    }

    @Test
    public void savedPropertyIsReadAfterRestart() throws Exception {
        Emulator.run("c:p:colour:blue");
        Emulator.run("c:psave");
        Field config = AppConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        assertEquals("blue", Emulator.run("p:colour"));
        assertEquals("blue", Emulator.run("c:p:colour:red:false"));
    }

    @Test
    public void scriptFileGetsItsParameters() {
        Emulator.run("c:script:/params.txt:{c:str_pad:7:3:0}:two");
        assertEquals("007 two", Emulator.run("c:p:scripted"));
    }

    @Test
    public void unknownCommandAndMissingScript() {
        try {
            Emulator.run("c:nosuchcommand:1");
            fail();
        } catch (CommandException expected) {
        }
        assertNull(Emulator.run("c:script:/nosuchscript.txt"));
    }

    @Test
    public void backTakesThePageOffTheStackSize() {
        ItemList paging = midlet.getPaging();
        int size = paging.size();
        Emulator.run("w:html:/page2.xml");
        assertEquals(size + 1, paging.size());
        Emulator.run("c:back");
        assertEquals(size, paging.size());
    }
}
