/*
 * Builds a page listing stored RSS items under an update command, then serves as both click
 * handler and loader listener. parseDocument loads the saved store and adds one command per item.
 * Clicking update clears store and page and starts an XmlLoader, whose onItem calls append items
 * as they arrive, and onLoaded or onFailed restore the update label. page, feed and updateItem are
 * shared by these callbacks, so parseDocument must run first.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.PageContainer;
import ir.belvovik.toolkit.TransferPanel;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.Container;
import unnamed.IconTextLabel;
import unnamed.Label;
import unnamed.LineSeparator;
import unnamed.RssItem;
import unnamed.RssStore;
import unnamed.XmlDocument;
import unnamed.XmlLoadListener;
import unnamed.XmlLoader;

/**
 * Parses RSS feeds and shows the items as links.
 */

public class RssParser extends BaseParser implements ActionListener, XmlLoadListener {
	private PageContainer page;
	private RssStore feed;
	private IconTextLabel updateItem;
	public RssParser() {
	}

	public Container parseDocument(XmlDocument document, Object[] args) {
		// args[0] is required; args[1] names the store and may be absent, giving a null name.
		if(args.length < 1)
			throw new IllegalArgumentException("Illegal parameters:\n" +
	       		      "\tparam[0]: URL path\n" +
	       		      "\tparam[1]: RSS name");
		String path = Midlet.instance.processArg(args[0]);
		String rss_name = args.length > 1 ? Midlet.instance.processArg(args[1]) : null;
		page = new PageContainer();
		updateItem = page.addCommand(AppConfig.getInstance().translate("update"), "update");
		// The update item's action is the path string, which is how onItemAction tells it apart
		// from items whose action is an RssItem.
		updateItem.setAction(path);
		updateItem.setActionListener(this);
		page.getContent().add(new LineSeparator(2));
		feed = new RssStore(rss_name);
		feed.load();
		if(feed.getItems() != null) {
			for(int i = 0; i < feed.getItems().length; i++) {
				IconTextLabel item;
				RssItem rss = feed.getItems()[i];
				item = page.addCommand(rss.getTitle(), "rss");
				item.setAction(rss);
				item.setActionListener(this);
			}
		}
		return page;
	}
	/**
	 * Handles selection of the update item (reloads the feed) or of an RSS entry (shows its text).
  	 */
	public void onItemAction(ActionEvent event) {
		IconTextLabel item = (IconTextLabel) event.getSource();
		Object obj = item.getAction();
		if(obj instanceof String) {
			// Clicks are ignored while the label shows the wait text instead of the update text.
			if(AppConfig.getInstance().translate("update").equals(updateItem.getText())) {
				feed.clear();
				// removeAll drops the update item too, so it is added back first to keep it at the
				// top.
				page.getContent().removeAll();
				updateItem.setText(AppConfig.getInstance().translate("pleasewait") + "...");
				page.getContent().add(updateItem);
				updateItem.repaint();
				page.getContent().add(new LineSeparator(2));
				XmlLoader loader = new XmlLoader();
				loader.setListener(this);
				loader.load(obj.toString());
			}
		}
		else if(obj instanceof RssItem) {
			RssItem rss = (RssItem) obj;
			String text = rss.getTitle() + "\n";
			// The item is shown as its title line followed by its description with HTML stripped.
			text += PageNavigator.stripHtml(rss.getDescription());
			Midlet.instance.getPaging().show(new TransferPanel(text, false, -1, null));
		}
	}
	public void onItem(RssItem rss) {
		IconTextLabel item = page.addCommand(rss.getTitle(), "rss");
		item.setAction(rss);
		item.setActionListener(this);
		this.feed.addItem(rss);
	}
	/**
	 * Shows the error text below the update item.
	 */
	public void onFailed() {
		page.getContent().removeAll();
		page.getContent().add(updateItem);
		updateItem.repaint();
		page.getContent().add(new LineSeparator(2));
		page.getContent().add(new Label(AppConfig.getInstance().translate("rss.error")));
		updateItem.setText(AppConfig.getInstance().translate("update"));
	}
	
	public void onLoaded() {
		updateItem.setText(AppConfig.getInstance().translate("update"));
		if(this.feed.getItems() != null) {
			// The store is saved only when it holds items.
			this.feed.save();
		}
	}
}
