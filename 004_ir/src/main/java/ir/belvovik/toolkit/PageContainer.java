package ir.belvovik.toolkit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;

import ir.belvovik.toolkit.parser.media.PageNavigator;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.ComboBox;
import unnamed.Container;
import unnamed.IconTextLabel;
import unnamed.Label;
import unnamed.ThemeEntry;
import unnamed.TextButton;

/**
 * The page of HTML content and forms: links, texts and form fields in a list.
 */
public class PageContainer extends NavigationPanel implements ActionListener {
    private TextButton sendButton;
    private Timer timer;
    private int elapsed = 0;

    public PageContainer(boolean transferFlow, boolean webview) {
        super(new PageList(), true, transferFlow | webview, false, webview);

        if (transferFlow) {
            try {
                this.sendButton = new TextButton("3");
                this.sendButton.setActionListener(new SendButtonListener(this));

                addComponent(this.sendButton);

                this.sendButton.normalStyle = "TOOLKIT-SEND-NORMAL";
                this.sendButton.pressedStyle = "TOOLKIT-SEND-DOWN";

                this.sendButton.updateStyle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public PageContainer(boolean transferFlow) {
        this(transferFlow, true);
    }

    public PageContainer() {
        this("true".equals(AppConfig.getInstance().getProperty("transferflow")), false);
    }

    public final IconTextLabel addCommand(String name, String text) {
        if (text != null) {
            text = Midlet.instance.processArg(text);
        }

        ThemeEntry entry = Midlet.instance.getPaging().getTheme().getEntry(text);

        IconTextLabel linkPage = new IconTextLabel(
                name,
                4,
                false);

        if (entry != null) {
            if (entry.pictures != null && entry.pictures.normal != null) {
                linkPage.setImages(entry.pictures.normal, entry.pictures.focused);
            }
            if (entry.color != null) {
                linkPage.setForegroundColor(entry.color.intValue());
            }
            if (entry.direction != null) {
                linkPage.setAlignment(entry.direction.intValue());
            }
            if (entry.name != null) {
                linkPage.selectStyleKey = entry.name;
                linkPage.updateStyle();
            }
        }

        getContent().add(linkPage);

        return linkPage;
    }

    public final TransferTextPage addStyledText(String name, String text) {
        if (text != null) {
            text = Midlet.instance.processArg(text);
        }

        return addTextItem(name, Midlet.instance.getPaging().getTheme().getEntry(text));
    }

    public final TransferTextPage addText(String name) {
        return addTextItem(name, null);
    }

    public final TransferTextPage addTextItem(String name, ThemeEntry layout) {
        TransferTextPage textPage = new TransferTextPage(this, name);

        if (layout != null) {
            if (layout.color != null) {
                textPage.setForegroundColor(layout.color.intValue());
            } else {
                textPage.setForegroundColor(0);
            }
            if (layout.direction != null) {
                textPage.setAlignment(layout.direction.intValue());
            }
        }

        textPage.setFocusable(false);

        getContent().add(textPage);

        return textPage;
    }

    public final void handleKeyInput(int type, int code, int action, boolean justPressed) {
        super.handleKeyInput(type, code, action, justPressed);

        Container currentField = getFocused();

        switch (type) {
            case 1:
                // Key '3' opens the transfer menu unless a focused item consumes it
                if (code == Canvas.KEY_NUM3 && this.sendButton != null && (currentField == null || !currentField.handlesKey(code, action))) {
                    Container fieldPage = getContent().getFocused();

                    if (fieldPage == null || !fieldPage.handlesKey(Canvas.KEY_NUM3, 0)) {
                        this.showTransferMenu();
                    }
                }

                break;
        }

    }


    public final void onItemAction(ActionEvent event) {

        if (event != null && this.sendButton != null && this.sendButton.equals(event.getSource())) {

            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            } else {
                int delay = Math.max(1, getContentHeight() / 70);
                this.elapsed = 0;

                this.timer = new Timer();
                this.timer.schedule(new TransferTimerTask(this), delay * 1000, delay * 1000);
            }
        } else {
            Midlet.instance.doCommand("back");
        }
    }

    public final void showTransferMenu() {
        AppConfig loc = AppConfig.getInstance();

        PageContainer pop = new PageContainer();

        SummaryCommandListener callback = new SummaryCommandListener(this);

        pop.getContent().add(new Label(loc.translate("transfer") + ":"));

        IconTextLabel send = pop.addCommand(loc.translate("transfer.text.page"), "text");
        send.setAction("page");
        send.setActionListener(callback);

        if (getContent().getPreferredHeight(getWidth()) * 3 < Midlet.instance.getCanvas().getHeight()) {
            send = pop.addCommand(loc.translate("transfer.text.total"), "text");
            send.setAction("total");
            send.setActionListener(callback);
        }

        send = pop.addCommand(loc.translate("back"), "back");
        send.setAction("back");
        send.setActionListener(callback);

        Midlet.instance.getPaging().show(pop);
    }

    public final Hashtable getValues() {
        return getFormValues(this);
    }

    public static Hashtable getFormValues(PageContainer form) {

        Hashtable result = new Hashtable();

        Enumeration items = form.getContent().elements();
        Object obj = null;
        LocalizedWrapper item = null;
        String value = "";

        for (; items.hasMoreElements(); ) {

            obj = items.nextElement();

            if (obj instanceof LocalizedWrapper) {
                value = (item = (LocalizedWrapper) obj).getValueText();

                if (value != null) {

                    try {
                        result.put(item.getTextKey(), value);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Fills the select named <tt>name</tt> with the options of
     * <tt>entries</tt>, one <tt>label\tvalue</tt> a line.
     */
    public static void loadCombo(PageContainer form, String formElementName, String entries) {
        ComboBox box = null;
        for (Enumeration enumeration = form.getContent().elements(); enumeration.hasMoreElements();) {
            LocalizedWrapper item;
            Object object = enumeration.nextElement();
            if (object instanceof LocalizedWrapper) {
                item = (LocalizedWrapper) object;
                if (formElementName.equals(item.getTextKey())) {
                    Object field = item.getWrapped();
                    if (field instanceof ComboBox) {
                        box = (ComboBox) field;
                        break;
                    }
                } else {
                    continue;
                }
            }
        }
        if (box != null) {
            String[] lines = PageNavigator.splitByChar(entries, '\n');
            String[] fields;
            for (int i = 0; i < lines.length; i++) {
                fields = PageNavigator.split(lines[i], "\t");
                if (fields.length > 1) {
                    box.addItem(new LabeledValue(fields[0], fields[1]));
                }
            }
            box.setSelectedIndex(0);
        }
    }

    static int getElapsed(PageContainer screen) {
        return screen.elapsed;
    }

    static int decrementElapsed(PageContainer screen) {
        return screen.elapsed--;
    }

    static int resetElapsed(PageContainer screen, int value) {
        screen.elapsed = 0;
        return 0;
    }
}
