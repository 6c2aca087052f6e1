package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ActionEvent;
import unnamed.Container;
import unnamed.IconTextLabel;

/**
 * c:findpath and c:chooseroot on the memory card. microemu-jsr-75 maps
 * the roots to the folders under ${user.home}/.microemulator/filesystem.
 */
public class FilesTest {
    private String home;
    private File card;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Before
    public void makeCard() throws Exception {
        home = System.getProperty("user.home");
        File dir = File.createTempFile("misc-home", "");
        dir.delete();
        card = new File(dir, ".microemulator/filesystem");
        new File(card, "c").mkdirs();
        new File(card, "e/golestan").mkdirs();
        new FileOutputStream(new File(card, "e/golestan/checkfile")).close();
        System.setProperty("user.home", dir.getPath());
    }

    @After
    public void restoreHome() {
        System.setProperty("user.home", home);
        delete(card.getParentFile().getParentFile());
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            delete(children[i]);
        f.delete();
    }

    @Test
    public void findpathFindsAFolderWithItsCheckfileAndSavesThePath() {
        assertEquals("true", Emulator.run("c:findpath:misc_path:golestan/"));
        assertEquals("e/golestan/", Emulator.run("p:misc_path"));
    }

    @Test
    public void findpathSearchesAgainWhenTheSavedPathIsGoneAndAnswersFalseForAMissingFile() {
        Emulator.run("c:p:misc_path2:c/golestan/");
        assertEquals("true", Emulator.run("c:findpath:misc_path2:golestan/"));
        assertEquals("e/golestan/", Emulator.run("p:misc_path2"));
        // the saved path stands while it exists, whatever the relative path asked
        assertEquals("true", Emulator.run("c:findpath:misc_path2:nothere.txt"));
        Emulator.run("c:p:misc_missing:c/nothere.txt");
        assertEquals("false", Emulator.run("c:findpath:misc_missing:nothere.txt"));
        assertEquals("", Emulator.run("p:misc_missing"));
    }

    @Test
    public void chooserootBuildsThePageOfRootsWhoseLinksRunTheAction() throws Exception {
        PageContainer before = Midlet.instance.getLastForm();
        assertEquals(null, Emulator.run("c:chooseroot:Choose:{c:p:misc_root:{#root_folder}}"));
        for (int i = 0; i < 100 && Midlet.instance.getLastForm() == before; i++)
            Thread.sleep(20);
        PageContainer page = Midlet.instance.getLastForm();
        assertNotSame(before, page);
        StringBuffer links = new StringBuffer();
        IconTextLabel e = null;
        for (int i = 0; i < page.getContent().getChildCount(); i++) {
            Container c = page.getContent().getChild(i);
            if (c instanceof IconTextLabel) {
                links.append(((IconTextLabel) c).getText()).append(' ').append(c.getAction()).append(';');
                if ("e/".equals(((IconTextLabel) c).getText()))
                    e = (IconTextLabel) c;
            }
        }
        assertTrue(links.toString(), links.indexOf("c/ {c:p:misc_root:c/};") >= 0);
        assertTrue(links.toString(), links.indexOf(AppConfig.getInstance().translate("back") + " c:back;") >= 0);
        e.fireEvent(new ActionEvent(e, null, 0, 0));
        assertEquals("e/", Emulator.run("p:misc_root"));
        Midlet.instance.back();
    }
}
