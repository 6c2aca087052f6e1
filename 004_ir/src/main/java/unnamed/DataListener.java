package unnamed;

import java.util.Hashtable;

public interface DataListener {
	public void onData(final String n, final Hashtable attrs);
	public void onMessage(final String text);
	public void onStatus(final String text);
}
