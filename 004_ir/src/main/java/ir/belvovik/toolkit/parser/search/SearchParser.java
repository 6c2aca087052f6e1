package ir.belvovik.toolkit.parser.search;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.PageContainer;
import ir.belvovik.toolkit.parser.IndexParser;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import unnamed.Folder;
import unnamed.Page;
import unnamed.ParseEvent;

public class SearchParser extends IndexParser{
    public final void parseResults(ParseEvent event){
        Folder folder = (Folder) event.getSource();
        PageContainer page = new PageContainer();
        SearchListener listener = new SearchListener(this);
        String[] names = PageNavigator.splitByChar(event.getContent().toString(), '\t');
        
        String folderName = folder.getPath();
        for (int i = 0; i < names.length; i++) {
            String fname = names[i];
            String title = Midlet.instance.getTitle(fname);
            if (title == null) {
                String lname = fname.toLowerCase();
                title = (lname.endsWith(".xml") || lname.endsWith(".txt")) ? fname.substring(0, lname.length() - 4) : fname;
            }
            Page p1 = page.createPage(title, "text");
            p1.addItem(new SearchItem(folderName, fname, title, -1));
            p1.setListener(listener);
        }
        Midlet.instance.getPaging().addPage(page);
    }
}
