/*
 * Rejects every character except '+' and the digits 0 to 9; the session argument is not kept.
 */
package ir.belvovik.toolkit;

import unnamed.CharFilter;

final class PhoneNumberFilter implements CharFilter {
	
	PhoneNumberFilter(TransferSession session) {}
	
	public final boolean isRejected(int ch) {
		
		if ("+0123456789".indexOf(ch) == -1) {
			
			return true;
		}
		
		return false;
	}
}
