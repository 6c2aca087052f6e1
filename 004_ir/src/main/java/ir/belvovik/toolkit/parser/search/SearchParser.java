/*
 * Builds a page of search hits from the tab-separated file names in the event command and shows
 * it. Each entry carries a SearchItem for the folder, and all entries share one SearchListener
 * that opens them.
 */
package ir.belvovik.toolkit.parser.search;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.PageContainer;
import ir.belvovik.toolkit.parser.IndexParser;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import unnamed.ActionEvent;
import unnamed.Folder;
import unnamed.IconTextLabel;

public class SearchParser extends IndexParser{
    public final void parseResults(ActionEvent event){
        Folder folder = (Folder) event.getSource();
        PageContainer page = new PageContainer();
        SearchListener listener = new SearchListener(this);
        String[] names = PageNavigator.splitByChar(event.getCommand().toString(), '\t');
        
        String folderName = folder.getPath();
        for (int i = 0; i < names.length; i++) {
            String fname = names[i];
            String title = Midlet.instance.getTitle(fname);
            if (title == null) {
                String lname = fname.toLowerCase();
                // With no known title, a four-character ".xml" or ".txt" suffix is cut, matched
                // without regard to case, so "notes.TXT" shows as "notes"; other names stay whole.
                title = (lname.endsWith(".xml") || lname.endsWith(".txt")) ? fname.substring(0, lname.length() - 4) : fname;
            }
            IconTextLabel entry = page.addCommand(title, "text");
            // The title is passed as the fragment and -1 as the line index.
            entry.setAction(new SearchItem(folderName, fname, title, -1));
            entry.setActionListener(listener);
        }
        Midlet.instance.getPaging().show(page);
    }

    /** the query searches the text of the folder's files */
    public final boolean isFullText() {
        return true;
    }
}
