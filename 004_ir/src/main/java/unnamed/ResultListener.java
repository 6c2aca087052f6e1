package unnamed;

/**
 * Callbacks for a NetRequest: an error, a refusal, or each received data chunk.
 */
public interface ResultListener {
	public void onError(final NetRequest request, final Throwable t);
	/** the request was refused (no permission to connect) */
	public void onRefused();
	public void onData(final byte[] chunk);
}
