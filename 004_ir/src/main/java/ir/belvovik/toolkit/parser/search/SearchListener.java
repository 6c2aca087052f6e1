package ir.belvovik.toolkit.parser.search;

import ir.belvovik.toolkit.Midlet;
import unnamed.Container;
import unnamed.ParseEvent;
import unnamed.ParseListener;

import java.util.Enumeration;

final class SearchListener implements ParseListener {

    private final SearchParser parser;
    
    final public void onEvent(ParseEvent event) {
	Container content = ((Container)event.getSource());
	SearchItem item = (SearchItem) content.getValue();
        for (Enumeration it = Midlet.instance.getSearchHandler().elements(); it.hasMoreElements();) {
            SearchHandler handler = (SearchHandler) it.nextElement();
            if(handler.accepts(item)){
                handler.setQuery(parser.getQuery());
                handler.setSkipChars(parser.getMapChars());
                handler.setMapChars(parser.getSkipChars());
                handler.handle(item);
                break;
            }
        }
    }

    SearchListener(SearchParser parser) {
        this.parser = parser;
    }
}
