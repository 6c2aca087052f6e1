package unnamed;

import java.util.Hashtable;

public interface XmlHandler {
	public void onStartTag(final String name, final Hashtable attrs);
	public void onText(final String text);
	public void onEndTag(final String name);
}
