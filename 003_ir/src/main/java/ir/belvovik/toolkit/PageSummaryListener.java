/*
 * Handles the buttons of a list page. The "back" action runs the back command, and any other
 * action gathers the text of the page's content children into a one-line-per-child summary. The
 * lines come from SummaryItem summaries, icon labels and text labels. The summary is wrapped in
 * generated HTML with an optional SMS link and a back link, and the parsed result is shown through
 * the midlet's paging.
 */
package ir.belvovik.toolkit;

import java.util.Enumeration;

import unnamed.ActionListener;
import unnamed.Component;
import unnamed.Container;
import unnamed.IconTextLabel;
import unnamed.InputEvent;
import unnamed.LineReader;
import unnamed.StringSource;
import unnamed.TextLabel;

/**
 * Shows the text of the page's items as a new page with an optional
 * link for sending it by SMS.
 */
final class PageSummaryListener implements ActionListener {
    private final ListPage owner;
    
    private PageSummaryListener(ListPage owner, byte unused) {
        this.owner = owner;
    }
    
    /**
     * @param event the action of the pressed button
     */
    public final void actionPerformed(InputEvent event) {
        final LocalizedStrings ls = LocalizedStrings.getInstance();
        // The source must be a Component, and its action, not its text, decides the branch.
        final Component button = (Component)event.getSource();

        final Object key = button.getAction();
        if("back".equals(key)) {
            Midlet.instance.doCommand("back");
            return;
        }
        
        // only selected items are collected, unless the key is "total"
        final Container content = (Container) owner.getContent();
        final StringBuffer summaryBuffer = new StringBuffer();
        final Enumeration items = content.getChildren();
        while (items.hasMoreElements()) {
            final Component item = (Component) items.nextElement();
            if (!"total".equals(key) && !item.isSelected()) {
                continue;
            }
            if (item instanceof SummaryItem) {
                summaryBuffer.append(SummaryItem.getSummary((SummaryItem) item)).append("\n");
                continue;
            }
            if (item instanceof IconTextLabel) {
                final IconTextLabel label = (IconTextLabel) item;
                final LocalizedStrings strings = LocalizedStrings.getInstance();
                // Labels whose text matches the translated "back" or "exit" are left out, so
                // navigation entries stay out of the summary.
                if (!label.getText().equals(strings.translate("back")) && !label.getText().equals(strings.translate("exit"))) {
                    summaryBuffer.append(label.getText()).append("\n");
                }
                continue;
            }
            if (item instanceof TextLabel) {
                summaryBuffer.append(((TextLabel) item).getText()).append("\n");
            }
        }
        String summary = summaryBuffer.toString();
        
        final StringBuffer sb = new StringBuffer();
        sb.append("<html><body>");
        
        // The SMS link appears only when a "transfersms" parser is registered. Its href is
        // "w:transfersms::" followed by the encoded summary.
        if(Midlet.instance.getParsers().containsKey("transfersms")) {
            sb.append("<a class='sms' href='w:transfersms::").append(Midlet.instance.encodeString(summary)).append("'>");
            sb.append(ls.translate("transfer.sms"));
            sb.append("</a>");
        }
        
        sb.append("<a class='back' href='c:back'>").append(LocalizedStrings.getInstance().translate("back")).append("</a>");
        
        sb.append("</body></html>");
        
        final ir.belvovik.toolkit.parser.HtmlPageParser summaryParser = new ir.belvovik.toolkit.parser.HtmlPageParser();
        // The HTML string is read line by line and parsed with an empty argument array.
        Midlet.instance.getPaging().showPage(summaryParser.parseReader(new LineReader(new StringSource(sb.toString())), new Object[0]));
    }
    
    PageSummaryListener(ListPage page) {
        this(page, (byte) 0);
    }
}
