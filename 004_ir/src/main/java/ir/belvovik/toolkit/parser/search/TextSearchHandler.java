/*
 * Opens a .txt result as a text page and shows it, then finds the query in the page text, scrolls
 * to the first hit and selects it.
 */
package ir.belvovik.toolkit.parser.search;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.TransferPanel;
import ir.belvovik.toolkit.parser.TextParser;

import unnamed.MatchResult;
import unnamed.TextView;

public class TextSearchHandler extends AbstractSearchHandler {

    public final void handle(SearchItem item) {
        System.out.println(Midlet.instance.encodeString(item.fileName));
        TextParser textParser = new TextParser();
        TransferPanel tpage = (TransferPanel) textParser.parseUrl(Midlet.instance.encodeString(item.fileName), new Object[]{"true"});
        if (tpage != null) {
            Midlet.instance.getPaging().show(tpage);
            TextView editor = (TextView) tpage.getContent();
            String text = editor.getText();
            MatchFinder matcher = new MatchFinder();

            // The map characters serve as both source and dest, so each maps to itself; only skip
            // and map characters take part in the match.
            MatchResult match = matcher.findMatch(text, getQuery(), getSkipChars(), getMapChars(), getMapChars());
            if (match == null) {
                System.out.println("character not found!");
                return;
            }
            // Scrolling first brings the hit into view before it is selected; with no hit the page
            // stays shown with nothing selected.
            editor.scrollTo(match.getStart());
            editor.select(match.getStart(), match.getLength());

        } else {
            System.out.println("File not found!: " + item.fileName);
        }


    }

    public final boolean accepts(SearchItem item) {
        String lname = item.fileName.toLowerCase();

        if (lname.endsWith(".txt")) {
            return true;
        }
        return false;
    }
}
