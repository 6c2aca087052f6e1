package ir.belvovik.toolkit;

import unnamed.KeyFilter;

final class PhoneNumberFilter implements KeyFilter {
	
	PhoneNumberFilter(TransferSession session) {}
	
	public final boolean accepts(int ch) {
		
		if ("+0123456789".indexOf(ch) == -1) {
			
			return true;
		}
		
		return false;
	}
}
