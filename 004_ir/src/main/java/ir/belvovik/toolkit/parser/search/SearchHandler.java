/*
 * Contract for a handler that opens the search results it accepts, using query settings.
 */
package ir.belvovik.toolkit.parser.search;

public interface SearchHandler {
    
    public void handle(SearchItem item);
    
    public boolean accepts(SearchItem item);
    
    
    public void setQuery(String query);
    public void setMapChars(String mapChars);
    public void setSkipChars(String skipChars);
}
