/*
 * A navigation panel built from a fixed name and body, wrapped as PageContent inside a PageSource.
 */
package ir.belvovik.toolkit;

import unnamed.PageContent;
import unnamed.PageSource;

public final class StaticPage extends NavigationPanel {

	public StaticPage(final String name, final String body) {
		this(new PageContent(name, body), false);
	}

	private StaticPage(final PageContent content, final boolean printable) {
		super(new PageSource(content, false), false, true, true, true);
	}
}
