package unnamed;

/**
 * Receives what an {@link XmlLoader} reads from a feed.
 */
public interface XmlLoadListener {
	/** an item of the feed was read */
	public void onItem(RssItem item);
	/** the feed could not be fetched */
	public void onFailed();
	/** the whole feed was read */
	public void onLoaded();
}
