/*
 * An index entry whose direction can be forced: mode 1 gives right-to-left, 0 gives left-to-right,
 * and any other value uses the entry's default.
 */
package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import unnamed.IndexEntry;

final class ForcedFlagPage extends IndexEntry {
	
	private final int mode;
	
	ForcedFlagPage(URL url, String id, int mode) {
		
		super(url, id);
		this.mode = mode;
	}
	
	public final boolean isRightToLeft() {
		
		if (this.mode == 1) {
			
			return true;
			
		} else if (this.mode == 0) {
			
			return false;
		}
		
		return super.isRightToLeft();
	}
	
}
