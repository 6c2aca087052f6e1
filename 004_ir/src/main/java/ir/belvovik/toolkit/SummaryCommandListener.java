package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.HtmlParser;

import java.util.Enumeration;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.Container;
import unnamed.IconTextLabel;
import unnamed.Label;
import unnamed.LineReader;
import unnamed.StringSourceReader;
import unnamed.TextView;

/**
 * Command listener for summary panel.
 *
 */
final class SummaryCommandListener implements ActionListener {

    /**
     * The panel which fired this event.
     */
    private final NavigationPanel owner;

    /**
     * Constructor.
     *
     * @param owner
     *            creating panel.
     */
    SummaryCommandListener(NavigationPanel owner) {
        this.owner = owner;
    }

    /**
     * Parses the command and applies a general action base on it.
     */
    public final void onItemAction(ActionEvent event) {
        AppConfig config = AppConfig.getInstance();
        Object command = ((Container) event.getSource()).getAction();
        if ("back".equals(command)) {
            Midlet.instance.doCommand("back");
        } else {

            String content = !(owner.getContent() instanceof TextView) ? summaryOf(owner.getContent(), command) : "total".equals(command) ? ((TextView) owner.getContent()).getText() : ((TextView) owner.getContent()).getPageText();

            // first determine all available options
            StringBuffer buffer = new StringBuffer();
            buffer.append("<html><body>");

            if (Midlet.instance.getParsers().containsKey("transfersms")) {
                buffer.append("<a class='sms' href='w:transfersms::").append(
                        Midlet.instance.encodeString(content)).append("'>")
                        .append(config.translate("transfer.sms"))
                        .append("</a>");
            }

            // adding 'Back' command
            buffer.append(
                    "<a class='back' href='c:back'>").append(
                    AppConfig.getInstance().translate("back")).
                    append("</a>");

            buffer.append("</body></html>");

            HtmlParser parser = new HtmlParser();

            Midlet.instance.getPaging().show(parser.parseReader(new LineReader(
                    new StringSourceReader(buffer.toString())), new Object[0]));
        }
    }

    /**
     * The text of a page's items: the ones on the screen, or all of them for
     * "total".
     */
    private static String summaryOf(Container content, Object command) {
        AppConfig strings = AppConfig.getInstance();
        StringBuffer summaryBuffer = new StringBuffer();
        Enumeration items = content.elements();
        while (items.hasMoreElements()) {
            Container item = (Container) items.nextElement();
            if (!"total".equals(command) && (item.getY() + item.getHeight() <= 0 || item.getY() >= content.getHeight())) {
                continue;
            }
            if (item instanceof TransferTextPage) {
                summaryBuffer.append(TransferTextPage.getText((TransferTextPage) item)).append("\n");
            } else if (item instanceof IconTextLabel) {
                String text = ((IconTextLabel) item).getText();
                if (!text.equals(strings.translate("back")) && !text.equals(strings.translate("exit"))) {
                    summaryBuffer.append(text).append("\n");
                }
            } else if (item instanceof Label) {
                summaryBuffer.append(((Label) item).getText()).append("\n");
            }
        }
        return summaryBuffer.toString();
    }
}
