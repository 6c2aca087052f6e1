package ir.belvovik.toolkit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.Component;
import unnamed.ItemList;
import unnamed.Label;
import unnamed.LinkItem;
import unnamed.ThemeEntry;
import unnamed.ToggleButton;

public class TransferScreen extends InputField implements ActionListener {
    private ToggleButton sendButton;
    private Timer timer;
    private int elapsed = 0;

    public TransferScreen(boolean transferFlow, boolean webview) {
        super(new ItemList(), true, transferFlow | webview, false, webview);

        if (transferFlow) {
            try {
                this.sendButton = new ToggleButton("3");
                this.sendButton.setActionListener(new SendButtonListener(this));

                addButton(this.sendButton);

                this.sendButton.styleKey = "TOOLKIT-SEND-NORMAL";
                this.sendButton.pressedStyleKey = "TOOLKIT-SEND-DOWN";

                this.sendButton.applyStyle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public TransferScreen(boolean transferFlow) {
        this("true".equals(Localizer.getInstance().getProperty("transferflow")), true);
    }

    public TransferScreen() {
        this("true".equals(Localizer.getInstance().getProperty("transferflow")), false);
    }

    public final LinkItem addLinkItem(String name, String text) {
        if (text != null) {
            text = Midlet.instance.processArg(text);
        }

        ThemeEntry Layout = Midlet.instance.getPaging().getTheme().getEntry(text);

        LinkItem linkPage = new LinkItem(
                name,
                4,
                false);

        if (Layout != null) {
            if (Layout.type != null && Layout.type.normal != null) {
                linkPage.setImages(Layout.type.normal, Layout.type.focused);
            }
            if (Layout.hexColor != null) {
                linkPage.setColor(Layout.hexColor.intValue());
            }
            if (Layout.intValue != null) {
                linkPage.setAlignment(Layout.intValue.intValue());
            }
            if (Layout.key != null) {
                linkPage.styleKey = Layout.key;
                linkPage.applyStyle();
            }
        }

        getContainer().add(linkPage);

        return linkPage;
    }

    public final TransferTextPage addTextItemByArg(String name, String text) {
        if (text != null) {
            text = Midlet.instance.processArg(text);
        }

        return addTextItem(name, Midlet.instance.getPaging().getTheme().getEntry(text));
    }

    public final TransferTextPage addTextItem(String name, ThemeEntry layout) {
        TransferTextPage textPage = new TransferTextPage(this, name);

        if (layout != null) {
            if (layout.hexColor != null) {
                textPage.setColor(layout.hexColor.intValue());
            } else {
                textPage.setColor(0);
            }
            if (layout.intValue != null) {
                textPage.setAlignment(layout.intValue.intValue());
            }
        }

        textPage.setFocusable(false);

        getContainer().add(textPage);

        return textPage;
    }

    public final void onKey(int type, int code, int action, boolean justPressed) {
        super.onKey(type, code, action, justPressed);

        Component currentField = getFocused();

        switch (type) {
            case 1:
                // Key '3' opens the transfer menu unless a focused item consumes it
                if (code == 51 && this.sendButton != null && (currentField == null || !currentField.handleKey(code, action))) {
                    Component fieldPage = getContainer().getFocused();

                    if (fieldPage == null || !fieldPage.handleKey(51, 0)) {
                        this.showTransferMenu();
                    }
                }

                break;
        }

    }


    public final void actionPerformed(ActionEvent event) {

        if (event != null && this.sendButton.equals(event.getSource())) {

            if (this.sendButton.isActive()) {
                this.timer.cancel();
                this.timer = null;
            } else {
                int delay = getContentHeight() / 70;
                this.elapsed = 0;

                this.timer = new Timer();
                this.timer.schedule(new TransferTimerTask(this), delay * 1000, delay * 1000);
            }
        } else {
            Midlet.instance.doCommand("back");
        }
    }

    public final void showTransferMenu() {
        Localizer loc = Localizer.getInstance();

        TransferScreen pop = new TransferScreen();

        TransferOptionListener callback = new TransferOptionListener(this);

        pop.getContainer().add(new Label(loc.getString("transfer") + ":"));

        LinkItem send = pop.addLinkItem(loc.getString("transfer.text.page"), "text");
        send.setCommand((Object) "page");
        send.setActionListener(callback);

        if (getContainer().getHeight() * 3 < Midlet.instance.getCanvas().getHeight()) {
            send = pop.addLinkItem(loc.getString("transfer.text.total"), "text");
            send.setCommand((Object) "total");
            send.setActionListener(callback);
        }

        send = pop.addLinkItem(loc.getString("back"), "back");
        send.setCommand((Object) "back");
        send.setActionListener(callback);

        Midlet.instance.getPaging().show(pop);
    }

    public static Hashtable collectFormValues(Component form) {

        Hashtable result = new Hashtable();

        Enumeration items = form.elements();
        Object obj = null;
        FormItem item = null;
        String value = "";

        for (; items.hasMoreElements(); ) {

            obj = items.nextElement();

            if (obj instanceof FormItem) {
                value = (item = (FormItem) obj).getValue();

                if (value != null) {

                    try {
                        result.put(item.getName(), value.toString());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        }

        return result;
    }

    static int getElapsed(TransferScreen screen) {
        return screen.elapsed;
    }

    static int decrementElapsed(TransferScreen screen) {
        return screen.elapsed--;
    }

    static int resetElapsed(TransferScreen screen, int value) {
        screen.elapsed = 0;
        return 0;
    }
}
