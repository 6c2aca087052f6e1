package ir.belvovik.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;


import org.junit.BeforeClass;
import org.junit.Test;

import javax.microedition.lcdui.Canvas;

import unnamed.Container;
import unnamed.InputField;
import unnamed.Host;
import unnamed.KeyCell;
import unnamed.TextButton;

/**
 * Text input: multi-tap typing in a form field, key filters, the layout
 * switch on focus and the on-screen keyboard.
 */
public class TextInputTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        // the on-screen keys go where the canvas sends keys: wait for the loading screen to go
        Field overlays = Host.class.getDeclaredField("overlays");
        overlays.setAccessible(true);
        for (int i = 0; i < 100 && !((Vector) overlays.get(Host.instance)).isEmpty(); i++)
            Thread.sleep(50);
    }

    /** the form page, once it has slid into place (the slide may stop a pixel short). */
    private static PageContainer form() throws InterruptedException {
        PageContainer form = (PageContainer) TextPagesTest.serially("w:html:/text/form.xml");
        for (int i = 0; i < 100 && Math.abs(form.getX() + form.getParent().getX()) > 2; i++)
            Thread.sleep(20);
        return form;
    }

    private static LocalizedWrapper field(PageContainer form, String name) {
        for (int i = 0; i < form.getContent().getChildCount(); i++) {
            Container c = form.getContent().getChild(i);
            if (c instanceof LocalizedWrapper && name.equals(((LocalizedWrapper) c).getTextKey()))
                return (LocalizedWrapper) c;
        }
        return null;
    }

    private static InputField focus(PageContainer form, String name) {
        InputField field = (InputField) field(form, name).getWrapped();
        field.requestFocus();
        return field;
    }

    private static void keys(String keys) throws InterruptedException {
        for (int i = 0; i < keys.length(); i++)
            TextPagesTest.key(keys.charAt(i));
    }

    @Test
    public void multiTapTypesIntoAField() throws Exception {
        InputField name = focus(form(), "name");
        keys("224");
        assertEquals("\u067E\u0633", name.getText()); // 2 twice: the second letter of the key; 4: a new letter
        keys("*");
        assertEquals("\u067E", name.getText()); // '*' deletes
        keys("#2223");
        assertEquals("\u067Ecd", name.getText()); // '#' goes on to the English keys
    }

    @Test
    public void upOntoAShorterLineKeepsTheCaretInIt() throws Exception {
        InputField name = focus(form(), "name");
        name.start(true);
        name.setText("ab\ncdefg"); // the caret at the end of the longer second line
        TextPagesTest.key(Host.instance.getKeyCode(Canvas.UP));
        keys("*");
        assertEquals("a\ncdefg", name.getText());
    }

    @Test
    public void digitFilterRefusesLetters() throws Exception {
        InputField number = focus(form(), "number");
        keys("27"); // a number field starts on the English keys, whose presses give only their digits here
        assertEquals("27", number.getText());
        number.setText("a1b2\u06F3");
        assertEquals("12", number.getText());
    }

    @Test
    public void focusOnAFieldWithLayoutSwitchesTheLayout() throws Exception {
        PageContainer form = form();
        Midlet.instance.setLayout("en", null);
        focus(form, "name");
        assertEquals("en", Emulator.run("c:layout"));
        InputField fa = focus(form, "fa");
        try {
            assertEquals("fa", Emulator.run("c:layout"));
            assertTrue(fa.isRightToLeft());
            keys("2");
            assertEquals("\u0628", fa.getText());
        } finally {
            Midlet.instance.setLayout(null, null);
        }
    }

    private static TextButton button(Container parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            Container c = parent.getChild(i);
            if (c instanceof TextButton && text.equals(((TextButton) c).getText()))
                return (TextButton) c;
        }
        return null;
    }

    /** a touch on the middle of a widget, handed in where the canvas hands it in. */
    private static void touch(final Container target) throws InterruptedException {
        TextPagesTest.serially(new Runnable() {
            public void run() {
                int x = target.getWidth() / 2, y = target.getHeight() / 2;
                for (Container c = target; c != null; c = c.getParent()) {
                    x += c.getX();
                    y += c.getY();
                }
                KeyCell cell = new KeyCell(Host.instance);
                Host.instance.getRoot().handlePointer(4, x, y, System.currentTimeMillis(), cell);
                Host.instance.getRoot().handlePointer(6, x, y, System.currentTimeMillis(), cell);
            }
        });
    }

    @Test
    public void onScreenKeyboardOpensTypesSwitchesLanguageAndCloses() throws Exception {
        final PageContainer form = form();
        InputField name = focus(form, "name");
        TextButton keyboard = null;
        for (int i = 0; i < form.getChildCount(); i++)
            if (form.getChild(i) instanceof TextButton && "TOOLKIT-KEYBOARD".equals(((TextButton) form.getChild(i)).normalStyle))
                keyboard = (TextButton) form.getChild(i);
        touch(keyboard);
        LanguageBar bar = form.getMenu();
        assertEquals("fa", ((TextButton) button(bar, "fa")).isChecked() ? "fa" : "en");
        touch(button(bar.getTarget(), "\u0636"));
        assertEquals("\u0636", name.getText());

        touch(button(bar, "en"));
        touch(button(bar.getTarget(), "q"));
        assertEquals("\u0636q", name.getText());

        touch(button(bar, "X"));
        assertNull(form.getMenu());
    }
}
