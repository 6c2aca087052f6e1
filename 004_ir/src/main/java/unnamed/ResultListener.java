package unnamed;

public interface ResultListener {
	public void onError(final NetRequest request, final Throwable t);
	public void onDone();
	public void onData(final byte[] chunk);
}
