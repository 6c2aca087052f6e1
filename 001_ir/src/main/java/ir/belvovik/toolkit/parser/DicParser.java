/*
 * Opens a chosen dictionary entry by completing a DicEntryTask for it and only then showing that
 * task as a page.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;

import unnamed.ActionEvent;
import unnamed.DicEntry;

public class DicParser extends IndexParser {
	public final void onItemAction(ActionEvent event) {
		DicEntry link =  (DicEntry) event.getSource();
		DicEntryTask dic = new DicEntryTask(this, link);
		dic.complete();
		
		Midlet.instance.getPaging().show(dic);
	}
}
