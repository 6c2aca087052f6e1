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
import unnamed.Host;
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
        page = (PageContainer) Emulator.run("w:html:/html/form.xml");
    }

    /** waits for a page's first layout, which comes at its first paint. */
    private static void laidOut(PageContainer p) throws InterruptedException {
        for (int i = 0; p.getContent().getPreferredHeight(0) == 0; i++) {
            assertTrue("the page is never laid out", i < 40);
            Thread.sleep(50);
        }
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
        assertEquals(22, content.getChildCount());
        assertEquals("Form", TransferTextPage.getText((TransferTextPage) item(0)));
        assertTrue(item(1) instanceof IconSwitcher);
        assertTrue(item(2) instanceof ScrollArea);
        assertTrue(item(3) instanceof LineSeparator);
        assertEquals("Saadi", ((InputField) field(5)).getText());
        assertTrue(field(7) instanceof InputField);
        assertEquals(1, ((TextButton) field(10)).getKind());
        assertTrue(((TextButton) field(11)).isChecked());
        assertEquals(2, ((TextButton) field(12)).getKind());
        assertEquals("Green", ((ComboBox) field(13)).getText());
        // visible='c:not:true' hides the paragraph
        assertEquals("Hidden text", TransferTextPage.getText((TransferTextPage) item(14)));
        assertFalse(item(14).isVisible());
        // iframe and widget embed the items of the page their action opens
        assertEquals("Embedded frame text", TransferTextPage.getText((TransferTextPage) item(15)));
        assertEquals("Embedded frame text", TransferTextPage.getText((TransferTextPage) item(16)));
        assertEquals("w:html:/page2.xml", item(20).getAction());
        assertTrue(item(20) instanceof IconTextLabel);
    }

    @Test
    public void formElementReadsAFieldOfTheFormShown() {
        assertEquals("Saadi", Emulator.run("c:form:element:name"));
        assertEquals("abc", Emulator.run("c:form:element:secret"));
        assertEquals("false", Emulator.run("c:form:element:agree"));
        assertEquals("true", Emulator.run("c:form:element:r1"));
        assertEquals("g", Emulator.run("c:form:element:colour"));
        assertEquals("", Emulator.run("c:form:element:nosuchfield"));
    }

    @Test
    public void checkboxOnclickGetsItsState() {
        TextButton box = (TextButton) field(10);
        fire(box);
        assertEquals("true", Emulator.run("p:clicked"));
        assertEquals("true", Emulator.run("c:form:element:agree"));
        fire(box);
        assertEquals("false", Emulator.run("p:clicked"));
    }

    @Test
    public void tappingACheckboxTogglesIt() throws InterruptedException {
        laidOut(page);
        int x = page.getContent().getX() + 5;
        int y = page.getContent().getY() + item(10).getY() + 2;
        KeyCell cell = new KeyCell();
        page.handlePointer(4, x, y, 0, cell);
        page.handlePointer(6, x, y, 0, cell);
        assertTrue(((TextButton) field(10)).isChecked());
    }

    @Test
    public void radioButtonsOfAGroupExcludeEachOther() {
        fire((TextButton) field(12));
        assertEquals("false", Emulator.run("c:form:element:r1"));
        assertEquals("true", Emulator.run("c:form:element:r2"));
    }

    @Test
    public void selectOnchangeGetsTheChosenValue() {
        assertEquals("g", Emulator.run("p:chosen"));
        fire((ComboBox) field(13));
        assertEquals("b", Emulator.run("p:chosen"));
        assertEquals("b", Emulator.run("c:form:element:colour"));
    }

    @Test
    public void loadcomboAddsLabelTabValueLines() {
        Emulator.run("c:form:loadcombo:colour:Black\tk\nWhite\tw\nno tab");
        ComboBox combo = (ComboBox) field(13);
        assertEquals(5, combo.itemCount());
        combo.setSelectedIndex(4);
        assertEquals("White", combo.getText());
        assertEquals("w", Emulator.run("c:form:element:colour"));
    }

    @Test
    public void sendPropertiesSavesEveryField() {
        ((InputField) field(5)).setTextMoveCaret("Hafez", false);
        Emulator.run("c:form:send:properties");
        assertEquals("Hafez", Emulator.run("p:name"));
        assertEquals("abc", Emulator.run("p:secret"));
        assertEquals("false", Emulator.run("p:agree"));
        assertEquals("g", Emulator.run("p:colour"));
    }

    @Test
    public void inputFilterKeepsOnlyItsCharacters() {
        ((InputField) field(9)).setTextMoveCaret("1a2-b3", false);
        assertEquals("123", Emulator.run("c:form:element:digits"));
    }

    @Test
    public void transferMenuOffersTheTextOfThePage() throws InterruptedException {
        PageContainer frame = (PageContainer) Emulator.run("w:html:/html/frame.xml:true:true");
        laidOut(frame);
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

    @Test
    public void downAndUpGoThroughTheFields() {
        int down = Host.instance.getKeyCode(Canvas.DOWN), up = Host.instance.getKeyCode(Canvas.UP);
        assertSame(item(5), page.getContent().getFocused());
        page.handleKeyInput(1, down, Canvas.DOWN, false);
        page.handleKeyInput(1, down, Canvas.DOWN, false);
        assertSame(item(9), page.getContent().getFocused());
        page.handleKeyInput(1, up, Canvas.UP, false);
        assertSame(item(7), page.getContent().getFocused());
    }

    @Test
    public void aFieldWithoutLayoutStartsOnTheLayoutOfTheLanguage() {
        midlet.setLayout("en", null);
        try {
            InputField name = (InputField) ((LocalizedWrapper) ((PageContainer) Emulator.run("w:html:/html/form.xml"))
                    .getContent().getChild(5)).getWrapped();
            name.handleKeyInput(1, Canvas.KEY_NUM2, 0, false);
            assertEquals("Saadia", name.getText());
        } finally {
            midlet.setLayout(null, null);
        }
    }

    @Test
    public void formReadsTheFormShownAgainAfterBack() {
        ((InputField) field(5)).setTextMoveCaret("Hafez", false);
        Emulator.run("w:html:/page2.xml");
        Emulator.run("c:back");
        assertEquals("Hafez", Emulator.run("c:form:element:name"));
    }

    @Test
    public void sendThisPageSendsTheTextOnTheScreen() throws InterruptedException {
        PageContainer form = (PageContainer) Emulator.run("w:html:/html/form.xml:true");
        laidOut(form);
        form.showTransferMenu();
        IconTextLabel thisPage = (IconTextLabel) ((PageContainer) midlet.getPaging().getCurrentChild()).getContent().getChild(1);
        assertEquals("page", thisPage.getAction());
        thisPage.handleDrag(6, 0, 0, 1);
        PageContainer summary = (PageContainer) midlet.getPaging().getCurrentChild();
        String sms = (String) summary.getContent().getChild(0).getAction();
        // the attribute turns the line breaks into spaces
        assertTrue(sms, sms.startsWith("w:transfersms::Form Name Password "));
        assertFalse(sms, sms.indexOf("Other page") >= 0);
    }

    /** presses and releases the fire key on a focused button. */
    private static void fire(TextButton button) {
        button.handleKeyInput(1, 0, Canvas.FIRE, false);
        button.handleKeyInput(2, 0, Canvas.FIRE, false);
    }
}
