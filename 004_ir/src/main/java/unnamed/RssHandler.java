/*
 * Turns XML parse callbacks into RSS items. An "item" start tag begins a new item, text under
 * title, description or link fills it, and the matching end tag hands it to the loader's listener.
 */
package unnamed;

import java.util.Hashtable;

final class RssHandler implements XmlHandler {
	
    private String currentTag;
    private RssItem currentItem;
    private final XmlLoader owner;
	RssHandler(XmlLoader parser) {
		this.owner = parser;
        currentTag = null;
        currentItem = null;
	}

	public final void onStartTag(String name, Hashtable attributes) {
		
		if( "item".equals(name)){
			currentItem = new RssItem();		
		}
		currentTag = name;
	}

    @Override
	public final void onText(String text) {
		// Text outside an item, or after any end tag, is ignored, so channel-level titles never
		// reach an item.
		if (currentItem == null || currentTag == null) {
			return;
		}
		System.out.println("Name: " + currentTag + " Text: " + text);
		if ( "title".equals(currentTag) ) {
			currentItem.setTitle(text);
		} else if ( "description".equals(currentTag) ) {
			currentItem.setDescription(text);
		} else if ( "link".equals(currentTag) ) {
			currentItem.setLink(text);
		}
	}

	
    @Override
	public final void onEndTag(String name) {
		if ("item".equals(name)){
			if (currentItem != null && XmlLoader.getListener(owner) != null) {
				XmlLoader.getListener(owner).onItem(currentItem);
			}
			currentItem = null;
		}
		currentTag = null;
	}
}
