/*
 * Holds the three search settings: the query, the skip characters and the map characters. A caller
 * copies them into a handler before calling handle, and subclasses supply accepts and handle.
 */
package ir.belvovik.toolkit.parser.search;

public abstract class AbstractSearchHandler implements SearchHandler {

    private String query;
    private String skipChars;
    private String mapChars;
    
    final public String getQuery() {
        return this.query;
    }

    public final void setQuery(String query) {
        this.query = query;
    }
    
    public final String getMapChars(){
        return this.mapChars;
    }

    public final void setSkipChars(String skipChars){
        this.skipChars = skipChars;
    }
    
    public final String getSkipChars(){
        return this.skipChars;
    }
    
    public final void setMapChars(String mapChars){
        this.mapChars = mapChars;
    }    
}
