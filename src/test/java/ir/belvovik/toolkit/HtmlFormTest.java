package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ComboBox;
import unnamed.Container;
import unnamed.IconSwitcher;
import unnamed.IconTextLabel;
import unnamed.InputField;
import unnamed.KeyCell;
import unnamed.LineSeparator;
import unnamed.ScrollArea;
import unnamed.TextButton;

/** The html parser, form fields, c:form and the page transfer menu. */
public class HtmlFormTest {
    private static Midlet midlet;
    private PageContainer page;

    @BeforeClass
    public static void start() throws Exception {
        midlet = Emulator.start();
    }

    @Before
    public void openForm() {
        page = (PageContainer) Emulator.run("w:html:/html/tags.xml");
    }

    private Container item(int i) {
        return page.getContent().getChild(i);
    }

    private Container field(int i) {
        return ((LocalizedWrapper) item(i)).getWrapped();
    }

    @Test
    public void eachTagBuildsItsWidget() {
        assertSame(page, midlet.getLastForm());
        Container content = page.getContent();
        assertEquals(15, content.getChildCount());
        assertEquals("Form", TransferTextPage.getText((TransferTextPage) item(0)));
        assertTrue(item(1) instanceof IconSwitcher);
        assertTrue(item(2) instanceof ScrollArea);
        assertTrue(item(3) instanceof LineSeparator);
        assertEquals("Saadi", ((InputField) field(4)).getText());
        assertTrue(field(5) instanceof InputField);
        assertEquals(1, ((TextButton) field(7)).getKind());
        assertTrue(((TextButton) field(8)).isChecked());
        assertEquals(2, ((TextButton) field(9)).getKind());
        assertEquals("Green", ((ComboBox) field(10)).getText());
        // visible='c:not:true' hides the paragraph
        assertEquals("Hidden", TransferTextPage.getText((TransferTextPage) item(11)));
        assertFalse(item(11).isVisible());
        // iframe and widget embed the items of the page their action opens
        assertEquals("Embedded frame text", TransferTextPage.getText((TransferTextPage) item(12)));
        assertEquals("Embedded frame text", TransferTextPage.getText((TransferTextPage) item(13)));
        assertEquals("w:html:/page2.xml", item(14).getAction());
        assertTrue(item(14) instanceof IconTextLabel);
    }

    @Test
    public void formElementReadsAFieldOfTheLastForm() {
        assertEquals("Saadi", Emulator.run("c:form:element:h_name"));
        assertEquals("abc", Emulator.run("c:form:element:h_secret"));
        assertEquals("false", Emulator.run("c:form:element:h_agree"));
        assertEquals("true", Emulator.run("c:form:element:h_r1"));
        assertEquals("g", Emulator.run("c:form:element:h_colour"));
        assertEquals("", Emulator.run("c:form:element:nosuchfield"));
    }

    @Test
    public void checkboxOnclickGetsItsState() {
        TextButton box = (TextButton) field(7);
        fire(box);
        assertEquals("true", Emulator.run("p:html_agree"));
        assertEquals("true", Emulator.run("c:form:element:h_agree"));
        fire(box);
        assertEquals("false", Emulator.run("p:html_agree"));
    }

    @Test
    public void tappingACheckboxTogglesIt() throws InterruptedException {
        for (int i = 0; i < 40 && item(7).getHeight() == 0; i++)
            Thread.sleep(50);
        int x = page.getContent().getX() + 5;
        int y = page.getContent().getY() + item(7).getY() + 2;
        KeyCell cell = new KeyCell();
        page.handlePointer(4, x, y, 0, cell);
        page.handlePointer(6, x, y, 0, cell);
        assertTrue(((TextButton) field(7)).isChecked());
    }

    @Test
    public void radioButtonsOfAGroupExcludeEachOther() {
        fire((TextButton) field(9));
        assertEquals("false", Emulator.run("c:form:element:h_r1"));
        assertEquals("true", Emulator.run("c:form:element:h_r2"));
    }

    @Test
    public void selectOnchangeGetsTheChosenValue() {
        assertEquals("g", Emulator.run("p:html_colour"));
        fire((ComboBox) field(10));
        assertEquals("b", Emulator.run("p:html_colour"));
        assertEquals("b", Emulator.run("c:form:element:h_colour"));
    }

    @Test
    public void loadcomboAddsLabelTabValueLines() {
        Emulator.run("c:form:loadcombo:h_colour:Black\tk\nWhite\tw\nno tab");
        ComboBox combo = (ComboBox) field(10);
        assertEquals(5, combo.itemCount());
        combo.setSelectedIndex(4);
        assertEquals("White", combo.getText());
        assertEquals("w", Emulator.run("c:form:element:h_colour"));
    }

    @Test
    public void sendPropertiesSavesEveryField() {
        ((InputField) field(4)).setTextMoveCaret("Hafez", false);
        Emulator.run("c:form:send:properties");
        assertEquals("Hafez", Emulator.run("p:h_name"));
        assertEquals("abc", Emulator.run("p:h_secret"));
        assertEquals("false", Emulator.run("p:h_agree"));
        assertEquals("g", Emulator.run("p:h_colour"));
    }

    @Test
    public void inputFilterKeepsOnlyItsCharacters() {
        ((InputField) field(6)).setTextMoveCaret("1a2-b3", false);
        assertEquals("123", Emulator.run("c:form:element:h_digits"));
    }

    @Test
    public void transferMenuOffersTheTextOfThePage() throws InterruptedException {
        PageContainer frame = (PageContainer) Emulator.run("w:html:/html/frame.xml:true:true");
        // the page is laid out at its first paint
        for (int i = 0; i < 40 && frame.getContent().getPreferredHeight(0) == 0; i++)
            Thread.sleep(50);
        IconTextLabel back = (IconTextLabel) frame.getContent().getChild(1);
        assertEquals("c:back", back.getAction());
        frame.showTransferMenu();
        PageContainer menu = (PageContainer) midlet.getPaging().getCurrentChild();
        IconTextLabel total = (IconTextLabel) menu.getContent().getChild(2);
        assertEquals("total", total.getAction());
        total.handleDrag(6, 0, 0, 1);
        PageContainer summary = (PageContainer) midlet.getPaging().getCurrentChild();
        String sms = (String) summary.getContent().getChild(0).getAction();
        // the attribute turns the line break into a space
        assertEquals("w:transfersms::Embedded frame text", midlet.processArg(sms, false).trim());
        assertEquals("c:back", summary.getContent().getChild(1).getAction());
    }

    @Test
    public void missingPageFallsBackToDefaultpage() {
        assertNull(Emulator.run("w:html:/html/nosuchpage.xml"));
        Emulator.run("c:p:defaultpage:/html/frame.xml");
        try {
            PageContainer fallback = (PageContainer) Emulator.run("w:html:/html/nosuchpage.xml");
            assertEquals("Embedded frame text",
                    TransferTextPage.getText((TransferTextPage) fallback.getContent().getChild(0)));
        } finally {
            Emulator.run("c:p:defaultpage:");
        }
    }

    @Test
    public void malformedPageGivesNoPageAndKeepsTheForm() {
        assertNull(Emulator.run("w:html:/html/broken.xml"));
        assertSame(page, midlet.getLastForm());
    }

    /** presses and releases the fire key on a focused button. */
    private static void fire(TextButton button) {
        button.handleKeyInput(1, 0, Canvas.FIRE, false);
        button.handleKeyInput(2, 0, Canvas.FIRE, false);
    }
}
