/*
 * Accepts any character except ASCII letters and digits; for example '-' passes but 'a' does not.
 */
package ir.belvovik.toolkit.parser;

import unnamed.KeyFilter;

final class NonAlphanumericFilter implements KeyFilter {

	NonAlphanumericFilter(HtmlParser htmlParser) {
		
	}

	public final boolean accepts(int ch) {
		return ((97 <= ch && ch <= 122) || 65 <= ch && ch <= 90 || 48 <= ch && ch <= 57) ? false : true;
	}
}
