package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.HtmlParser;

import unnamed.CommandEvent;
import unnamed.CommandListener;
import unnamed.Container;
import unnamed.LineReader;
import unnamed.StringSource;
import unnamed.TransferForm;

/**
 * Command listener for summary panel.
 *
 */
final class SummaryCommandListener implements CommandListener {

    /**
     * The panel which fired this event.
     */
    private final TransferPanel owner;

    /**
     * Constructor.
     *
     * @param owner
     *            creating panel.
     */
    SummaryCommandListener(TransferPanel owner) {
        this.owner = owner;
    }

    /**
     * Parses the command and applies a general action base on it.
     */
    public final void onAction(CommandEvent event) {
        AppConfig config = AppConfig.getInstance();
        Object command = ((Container) event.getSource()).getCommandName();
        if ("back".equals(command)) {
            Midlet.instance.doCommand("back");
        } else {

            TransferPanel panel = owner;

            String content = "total".equals(command) ? ((TransferForm) panel.getContent()).getTotal() : ((TransferForm) panel.getContent()).getText();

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

            Midlet.instance.getPaging().addItem(parser.parse(new LineReader(
                    new StringSource(buffer.toString())), new Object[0]));
        }
    }
}
