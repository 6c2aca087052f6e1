package ir.belvovik.toolkit;

import java.util.Enumeration;

import ir.belvovik.toolkit.parser.HtmlParser;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.Container;
import unnamed.IconTextLabel;
import unnamed.Label;
import unnamed.LineReader;
import unnamed.StringSourceReader;

/**
 * Shows the text of the page's items as a new page with an optional
 * link for sending it by SMS.
 */
final class PageSummaryListener implements ActionListener {
    private final PageContainer owner;
    
    private PageSummaryListener(PageContainer owner, byte unused) {
        this.owner = owner;
    }
    
    /**
     * @param event the action of the pressed button
     */
    public final void onItemAction(ActionEvent event) {
        final AppConfig ls = AppConfig.getInstance();
        final Container button = (Container)event.getSource();

        final Object key = button.getAction();
        if("back".equals(key)) {
            Midlet.instance.doCommand("back");
            return;
        }
        
        // only selected items are collected, unless the key is "total"
        final Container content = (Container) owner.getContent();
        final StringBuffer summaryBuffer = new StringBuffer();
        final Enumeration items = content.elements();
        while (items.hasMoreElements()) {
            final Container item = (Container) items.nextElement();
            if (!"total".equals(key) && !item.isSelected()) {
                continue;
            }
            if (item instanceof TransferTextPage) {
                summaryBuffer.append(TransferTextPage.getText((TransferTextPage) item)).append("\n");
                continue;
            }
            if (item instanceof IconTextLabel) {
                final IconTextLabel label = (IconTextLabel) item;
                final AppConfig strings = AppConfig.getInstance();
                if (!label.getText().equals(strings.translate("back")) && !label.getText().equals(strings.translate("exit"))) {
                    summaryBuffer.append(((IconTextLabel) item).getText()).append("\n");
                }
                continue;
            }
            if (item instanceof Label) {
                summaryBuffer.append(((Label) item).getText()).append("\n");
            }
        }
        String summary = summaryBuffer.toString();
        
        final StringBuffer sb = new StringBuffer();
        sb.append("<html><body>");
        
        if(Midlet.instance.getParsers().containsKey("transfersms")) {
            sb.append("<a class='sms' href='w:transfersms::").append(Midlet.instance.encodeString(summary)).append("'>");
            sb.append(ls.translate("transfer.sms"));
            sb.append("</a>");
        }
        
        sb.append("<a class='back' href='c:back'>").append(AppConfig.getInstance().translate("back")).append("</a>");
        
        sb.append("</body></html>");
        
        final HtmlParser summaryParser = new HtmlParser();
        Midlet.instance.getPaging().show(summaryParser.parseReader(new LineReader(new StringSourceReader(sb.toString())), new Object[0]));
    }
    
    PageSummaryListener(PageContainer page) {
        this(page, (byte) 0);
    }
}
