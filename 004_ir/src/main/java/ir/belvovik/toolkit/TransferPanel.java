/*
 * Text-reading screen that shows a TextView with a back button and two extra buttons, send and
 * font, in a kept bottom row. The send button or key 3 opens a transfer page whose entries report
 * "page", "total" or "back" to one listener. The first layout with a real size scrolls to the
 * starting position and highlights the pending text's length there.
 */
package ir.belvovik.toolkit;

import javax.microedition.lcdui.Canvas;

import unnamed.Label;
import unnamed.IconTextLabel;
import unnamed.TextButton;
import unnamed.TextView;

public final class TransferPanel extends NavigationPanel {
    private TextButton fontButton, sendButton;
    private String pendingText;
    private int pendingCursor;

    public TransferPanel(String text, boolean findUrls, int cursorPos,
            String placeholder) {
        // Passing true and true asks for a back button (when pages exist) and a reserved bottom
        // row; false chooses the layout where extras run left to right beside a square back
        // button.
        super(new TextView(text, findUrls), true, true, false);
        this.pendingCursor=cursorPos;
        pendingText = placeholder;
        sendButton = new TextButton("3");
        sendButton.setActionListener(new SendButtonListener(this));
        // The send button is added before the font button, so send sits leftmost in the bottom
        // row.
        addComponent(sendButton);
        sendButton.normalStyle = "TOOLKIT-SEND-NORMAL";
        sendButton.pressedStyle = "TOOLKIT-SEND-DOWN";
        sendButton.updateStyle();
        fontButton = new TextButton("9");
        fontButton.normalStyle = "TOOLKIT-FONT-NORMAL";
        fontButton.pressedStyle = "TOOLKIT-FONT-DOWN";
        fontButton.updateStyle();
        fontButton.setActionListener(new FontButtonListener(this));
        addComponent(fontButton);
    }

    public final void handleKeyInput(int action, int keyCode, int i,
            boolean b) {
        // The base class handles the key first, so KEY_NUM0 and back handling still apply before
        // keys 3 and 9 are checked here.
        super.handleKeyInput(action, keyCode, i, b);
        if (action == 1) {
            if (keyCode == Canvas.KEY_NUM3) {
                showTransferForm();
            } else if ((keyCode == Canvas.KEY_NUM9) && (fontButton != null)) {
                fontButton.press();
            }
        }
    }

    public final boolean isBackAllowed() {
        TextView textPanel = (TextView) getContent();
        // Swipe-back is allowed only on the first page of the text, so swipes on later pages do
        // not leave the screen.
        return textPanel.getPage() == 1;
    }

    public final void handleEvent(int eventCode, Object param) {
        super.handleEvent(eventCode, param);
        // The size check keeps the scroll from running before a real layout, and resetting
        // pendingCursor to -1 makes it happen only once; a negative starting position skips it.
        if ((eventCode == 8) && (getWidth() > 0) && (getHeight() > 0) && (pendingCursor >= 0)) {
            TextView textPanel = (TextView) getContent();
            textPanel.scrollTo(pendingCursor);
            if (pendingText != null) {
                // The selection length comes from the placeholder string, so its text itself is
                // not used, only its length.
                textPanel.select(pendingCursor, pendingText.length());
            }
            pendingCursor = -1;
        }
    }

    public final void showTransferForm() {
        AppConfig config = AppConfig.getInstance();
        PageContainer page = new PageContainer();
        SummaryCommandListener listener = new SummaryCommandListener(this);
        page.getContent().add(
                new Label(
                        new StringBuffer().append(config.translate("transfer"))
                                .append(":").toString()));
        IconTextLabel pageEntry;
        (pageEntry = page.addCommand(config.translate("transfer.text.page"), "text")).setAction("page");
        pageEntry.setActionListener(listener);
        // Whole-text transfer is only offered for short texts
        if (((TextView) getContent()).getText().length() < 200) {
            IconTextLabel totalEntry;
            (totalEntry = page.addCommand(config.translate("transfer.text.total"), "text")).setAction("total");
            totalEntry.setActionListener(listener);
        }
        IconTextLabel backEntry;
        (backEntry = page.addCommand(config.translate("back"), "back")).setAction("back");
        backEntry.setActionListener(listener);
        Midlet.instance.getPaging().show(page);
    }
}
