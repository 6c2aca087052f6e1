package unnamed;

public interface ResultListener {
	public void onResponse(final Response response, final Throwable t);
	public void onDone();
	public void onData(final byte[] chunk);
}
