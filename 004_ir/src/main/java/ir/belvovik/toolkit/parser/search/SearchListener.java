/*
 * When a result entry is chosen, passes its SearchItem to the first registered handler that
 * accepts it, after copying the parser's query, skip characters and map characters into that
 * handler.
 */
package ir.belvovik.toolkit.parser.search;

import ir.belvovik.toolkit.Midlet;
import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.Container;

import java.util.Enumeration;

final class SearchListener implements ActionListener {

    private final SearchParser parser;
    
    final public void onItemAction(ActionEvent event) {
	Container content = ((Container)event.getSource());
	SearchItem item = (SearchItem) content.getAction();
        for (Enumeration it = Midlet.instance.getSearchHandler().elements(); it.hasMoreElements();) {
            SearchHandler handler = (SearchHandler) it.nextElement();
            // Handlers are tried in the midlet's order, and the loop stops at the first that
            // accepts, so at most one runs; if none accepts, nothing happens.
            if(handler.accepts(item)){
                handler.setQuery(parser.getQuery());
                handler.setSkipChars(parser.getSkipChars());
                handler.setMapChars(parser.getMapChars());
                handler.handle(item);
                break;
            }
        }
    }

    SearchListener(SearchParser parser) {
        this.parser = parser;
    }
}
