/*
 * Shows an RSS feed as a list of buttons and reloads it on request, acting as both the click
 * handler and the feed loader's listener. parse builds the form: an update button that carries the
 * source URL, then one button per cached item of the feed named by the second parameter. Clicking
 * update clears the feed and the form and starts a FeedLoader. The loader's callbacks then add
 * buttons one by one (addItem), save the feed (refresh) or show an error (onError). All of them
 * share the form, update button and feed fields that parse sets, so parse must run first.
 */
package ir.belvovik.toolkit.parser;

import app.map.ActionEvent;
import app.map.ActionListener;
import app.map.AppSettings;
import app.map.Button;
import app.map.Container;
import app.map.ContentParser;
import app.map.FeedItem;
import app.map.FeedListener;
import app.map.FeedLoader;
import app.map.Label;
import app.map.ListForm;
import app.map.MarkupParser;
import app.map.RssFeed;
import app.map.Separator;
import app.map.StringUtils;
import app.map.TextView;

import java.io.IOException;

import belvovik.golestansadi;

public class RssParser extends ContentParser implements FeedListener, ActionListener {

  private RssFeed rssFeed;
  private Button updateItem;
  private ListForm form;

  /**
   * Rebuilds the form with only the update button, a separator and a localized error label. The
   * update button's text is left as it is.
   */
  public void onError(IOException ioe) {
    this.form.getContent().removeAll();
    this.form.getContent().add(this.updateItem);
    this.updateItem.requestFocus();
    this.form.getContent().add(new Separator(2));
    this.form.getContent().add(new Label(AppSettings.getInstance().localize("rss.error")));
  }

  /**
   * params[0] is required and is evaluated into the feed URL. params[1] is optional, and when it
   * is absent the feed name is null.
   */
  public Container parse(MarkupParser parser, Object[] params) {
    if (params.length < 1) {
      throw new IllegalArgumentException("Illegal parameters:\n\tparam[0]: URL path\n\tparam[1]: RSS name");
    }
    String src = golestansadi.instance.evaluate(params[0]);
    String name = params.length > 1 ? golestansadi.instance.evaluate(params[1]) : null;

    this.form = new ListForm();
    // The button's extra is the URL String. actionPerformed tells the update button from item
    // buttons, whose extra is a FeedItem, by that type.
    this.updateItem = this.form.addButton(AppSettings.getInstance().localize("update"), "update");
    this.updateItem.setExtra(src);
    this.updateItem.setActionListener(this);
    this.form.getContent().add(new Separator(2));

    this.rssFeed = new RssFeed(name);
    // Loads the stored copy of the feed, so items from an earlier refresh show at once, before any
    // network fetch.
    this.rssFeed.load();
    Button selectItem;

    // A feed with nothing stored returns null items, and the form then holds only the update
    // button.
    if (this.rssFeed.getItems() != null) {
      for (int i = 0; i < this.rssFeed.getItems().length; i++) {
        FeedItem item = this.rssFeed.getItems()[i];
        selectItem = this.form.addButton(item.getTitle(), "rss");
        selectItem.setExtra(item);
        selectItem.setActionListener(this);
      }
    }
    return this.form;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    Button item = (Button) actionEvent.getSource();
    Object extraObject = item.getExtra();
    if (extraObject instanceof String) {
      // The text acts as a busy flag: while it reads "pleasewait...", clicks on update are
      // ignored, so only one load runs at a time.
      if (AppSettings.getInstance().localize("update").equals(this.updateItem.getText())) {
        this.rssFeed.clear();
        this.form.getContent().removeAll();
        this.updateItem.setText(AppSettings.getInstance().localize(
            "pleasewait") + "...");
        this.form.getContent().add(this.updateItem);
        this.updateItem.requestFocus();
        this.form.getContent().add(new Separator(2));

        FeedLoader loader = new FeedLoader();
        loader.setListener(this);
        loader.load(extraObject.toString());
      }
    }
    else if (extraObject instanceof FeedItem) {
      FeedItem rssItem = (FeedItem) extraObject;
      String text = rssItem.getTitle() + "\n";
      // Shows the title, a newline, then the description with its markup removed by toPlainText.
      text += StringUtils.toPlainText(rssItem.getDescription());
      golestansadi.instance.getScreenManager().show(new TextView(text, false, -1, null));
    }
  }

  public void addItem(FeedItem item) {
    Button selectItem = this.form.addButton(item.getTitle(), "rss");
    selectItem.setExtra(item);
    selectItem.setActionListener(this);
    // Each button and the feed's item list grow together, so a later save holds every item shown.
    this.rssFeed.addItem(item);
  }

  public void refresh() {
    this.updateItem.setText(AppSettings.getInstance().localize("update"));
    // Saves only when the feed has items.
    if (this.rssFeed.getItems() != null) {
      this.rssFeed.save();
    }
  }
}
