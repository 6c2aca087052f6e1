package ir.belvovik.toolkit;

public final class StaticPage extends ContentScreen {

	public StaticPage(final String name, final String body) {
		this(new PageContent(name, body), false);
	}

	private StaticPage(final PageContent bp, final boolean printable) {
		super(new ContentView(bp, false), false, true, true, true);
	}
}
