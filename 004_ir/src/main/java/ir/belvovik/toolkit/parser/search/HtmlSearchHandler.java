/*
 * Opens .xml and .htm results, matched without regard to case, by sending the midlet a "w:html:"
 * command with the encoded file name; a CommandException is only printed.
 */
package ir.belvovik.toolkit.parser.search;

import ir.belvovik.toolkit.CommandException;
import ir.belvovik.toolkit.Midlet;

public class HtmlSearchHandler extends AbstractSearchHandler{
    public final void handle(SearchItem item) {
	try {
	    Midlet.instance.processAction("w:html:" + Midlet.instance.encodeString(item.fileName));
	} catch (CommandException e) {
	    e.printStackTrace();
	}
    }    
    public final boolean accepts(SearchItem item) {    	
	String lname = item.fileName.toLowerCase();
        if (!lname.endsWith(".xml") && !lname.endsWith(".htm")) return false;
        return true;
    }
    
}
