/*
 * Describes a search result by folder and file name, and picks template processors for a text.
 */
package ir.belvovik.toolkit.parser.search;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.TemplateProcessor;
import unnamed.PropertyMap;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class SearchItem {
    

    String folder;
    String fileName;
    
    /**
     * Only the folder and file name are kept; the fragment and line index are not stored.
     */
    public SearchItem(String folder, String fileName,String fragment,int lineIndex) {
	this.folder = folder;
	this.fileName = fileName;
    }
    
    public SearchItem(){
	
    }
    
    /**
     * For each key of the "list" property map under url that occurs in the lowercased text, adds
     * one processor per file name from "<value>-<name>". With value "sport" and name "a.xml", that
     * is "sport-a.xml". Names left with none get "default-<name>". Returns null if the list cannot
     * be loaded.
     */
    public static TemplateProcessor[] resolveUrls(URL url , String s,String[] fileNames){
        						
	try {
	    boolean resolved[] = new boolean[fileNames.length];
	    Vector tprocessors = new Vector();
            // build match list
            s = s.toLowerCase();
            PropertyMap matches = new PropertyMap();
            matches.load(new URL(url, "list"));

            // collect the urls of all keys that occur in the text
            Enumeration keys = matches.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();

                // Keys are compared as given against the lowercased text, so a key with uppercase
                // letters cannot match; several matching keys give a name several processors.
                if (s.indexOf(key) >= 0) {
                    for (int i = 0; i < fileNames.length; i++) {
                        // If building a processor throws, the name is not marked resolved by this
                        // key, so it may still fall back to its default file.
                        try {
                            String pfx = matches.get(key);
                            String resURL = fileNames[i];
                            String filename = pfx + "-" + resURL;
                            tprocessors.addElement(new TemplateProcessor(new URL(url, filename), resURL));
                            resolved[i] = true;
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // fill the unresolved names with default files
            for (int i = 0; i < fileNames.length; i++) {
                if (!resolved[i]) {
                    try {
                        String resURL = fileNames[i];
                        String filename = "default-" + resURL;
                        TemplateProcessor p = new TemplateProcessor(new URL(url,
                                filename), resURL);
                        tprocessors.addElement(p);
                        System.out.println("default: " + resURL);
                    } catch (Exception e) {
                    }
                }
            }
            // extract the processors into an array
            TemplateProcessor[] result = new TemplateProcessor[tprocessors.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = (TemplateProcessor) tprocessors.elementAt(i);
            }
            return result;
	} catch (IOException e) {
	    e.printStackTrace();	
	}
	return null;	
    }
}
