package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;

import unnamed.ActionEvent;
import unnamed.IndexEntry;

public class DicParser extends IndexParser {
	public final void actionPerformed(ActionEvent event) {
		IndexEntry link =  (IndexEntry) event.getSource();
		DictionaryScreen dic = new DictionaryScreen(this, link);
		dic.build();
		
		Midlet.instance.getPaging().show(dic);
	}
}
