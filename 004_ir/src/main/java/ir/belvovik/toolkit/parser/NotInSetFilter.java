/*
 * Accepts only characters absent from chars; with chars ".," a space passes and a dot does not.
 */
package ir.belvovik.toolkit.parser;

import unnamed.KeyFilter;

final class NotInSetFilter implements KeyFilter {
	private final String chars;
	NotInSetFilter(HtmlParser htmlParser, String chars) {
		this.chars = chars;
	}
	public final boolean accepts(int ch) {
		return (chars.indexOf(ch) == -1);
	}
}
