/*
 * Callbacks for an operation's start, outcome, cancellation, finish and each SmsMessage event.
 */
package unnamed;

public interface StateListener {
	public void onFinish();
	public void onCancel();
	public void onSuccess();
	public void onError(final Throwable t);
	public void onEvent(SmsMessage message);
	public void onFailure(Throwable t);
	public void onStart();
}
