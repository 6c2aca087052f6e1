package ir.belvovik.toolkit;

import unnamed.Label;
import unnamed.ListEntry;
import unnamed.TextButton;
import unnamed.TextView;

public final class TransferPanel extends NavigationPanel {
    private TextButton fontButton, sendButton;
    private String pendingText;
    private int pendingCursor;

    public TransferPanel(String text, boolean findUrls, int cursorPos,
            String placeholder) {
        super(new TextView(text, findUrls), true, true, false);
        this.pendingCursor=cursorPos;
        pendingText = placeholder;
        sendButton = new TextButton("3");
        sendButton.setActionListener(new SendButtonListener(this));
        addComponent(sendButton);
        sendButton.imageKey = "TOOLKIT-SEND-NORMAL";
        sendButton.pressedImageKey = "TOOLKIT-SEND-DOWN";
        sendButton.applyImages();
        fontButton = new TextButton("9");
        fontButton.imageKey = "TOOLKIT-FONT-NORMAL";
        fontButton.pressedImageKey = "TOOLKIT-FONT-DOWN";
        fontButton.applyImages();
        fontButton.setActionListener(new FontButtonListener(this));
        addComponent(fontButton);
    }

    public final void handleKeyRelease(int action, int keyCode, int i,
            boolean b) {
        super.handleKeyRelease(action, keyCode, i, b);
        if (action == 1) {
            if (keyCode == 51) {
                showTransferForm();
            } else if ((keyCode == 57) && (fontButton != null)) {
                fontButton.click();
            }
        }
    }

    public final boolean isBackAllowed() {
        TextView textPanel = (TextView) getContent();
        return textPanel.getPage() == 1;
    }

    public final void handleEvent(int eventCode, Object param) {
        super.handleEvent(eventCode, param);
        if ((eventCode == 8) && (getWidth() > 0) && (getHeight() > 0) && (pendingCursor >= 0)) {
            TextView textPanel = (TextView) getContent();
            textPanel.scrollTo(pendingCursor);
            if (pendingText != null) {
                textPanel.select(pendingCursor, pendingText.length());
            }
            pendingCursor = -1;
        }
    }

    public final void showTransferForm() {
        AppConfig m = AppConfig.getInstance();
        PageContainer m1 = new PageContainer();
        SummaryCommandListener listener = new SummaryCommandListener(this);
        m1.getContent().add(
                new Label(
                        new StringBuffer().append(m.translate("transfer"))
                                .append(":").toString()));
        ListEntry pageEntry;
        (pageEntry = m1.addItem(m.translate("transfer.text.page"), "text")).setAction((Object) "page");
        pageEntry.setActionListener(listener);
        // Whole-text transfer is only offered for short texts
        if (((TextView) getContent()).getText().length() < 200) {
            ListEntry totalEntry;
            (totalEntry = m1.addItem(m.translate("transfer.text.total"), "text")).setAction((Object) "total");
            totalEntry.setActionListener(listener);
        }
        ListEntry backEntry;
        (backEntry = m1.addItem(m.translate("back"), "back")).setAction((Object) "back");
        backEntry.setActionListener(listener);
        Midlet.instance.getPaging().open(m1);
    }
}
