/*
 * Handles a menu choice on a text view screen. The "back" command runs the midlet's back command.
 * Any other command builds a small HTML page offering to send either the full text ("total") or
 * the current page text by SMS, plus a back link, and shows the page parsed by HtmlParser.
 */
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.HtmlParser;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.Component;
import unnamed.StringSource;
import unnamed.TextReader;
import unnamed.TextView;

final class TransferMenuAction implements ActionListener {
    private final TextViewScreen screen;

	public final void actionPerformed(ActionEvent event) {

		Object action;
		
		Localizer loc = Localizer.getInstance();
		Component item = (Component) event.getSource();
		action = item.getCommand();
		
		if ("back".equals(action)) {
			
			Midlet.instance.doCommand("back");
			
			return;
		}
		
		// Any command other than "total" and "back" takes only the current page's text.
		String value = "total".equals(action)
			? ((TextView) this.screen.getContainer()).getFullText()
			: ((TextView) this.screen.getContainer()).getPageText();
		
		StringBuffer msgBuff = new StringBuffer();
		
		msgBuff.append("<html>")
			.append("<body>");
		
		// The SMS link appears only when a parser named "transfersms" is registered, and the text
		// is passed through encodeString before it is placed inside the href.
		if (Midlet.instance.getParsers().containsKey("transfersms")) {
			
			msgBuff.append("<a class='sms' href='w:transfersms::")
				.append(Midlet.instance.encodeString(value))
				.append("'>")
				.append(loc.getString("transfer.sms"))
				.append("</a>");
		}
		
		msgBuff.append("<a class='back' href='c:back'>")
			.append(Localizer.getInstance().getString("back"))
			.append("</a>");

		msgBuff.append("</body></html>");
		
		HtmlParser parser= new HtmlParser();
		
		Midlet.instance.getPaging().show(
			parser.parse(new TextReader(new StringSource(msgBuff.toString())), new Object[0]));
	}

	private TransferMenuAction(TextViewScreen screen, byte ignored) {
		
		this.screen = screen;
	}

    TransferMenuAction(TextViewScreen screen) {
        this(screen, (byte)0);
    }
}
