package unnamed;

import java.util.Hashtable;

public interface DataListener {
	public void onData(final String n, final Hashtable attrs);
	public void onName(final String text);
	public void onRemove(final String name);
}
