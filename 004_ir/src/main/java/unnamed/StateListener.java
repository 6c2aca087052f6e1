package unnamed;

public interface StateListener {
	public void onFinish();
	public void onClose();
	public void onOpen();
	public void onError(final Throwable t);
	public void onEvent(SmsMessage message);
	public void onFailure(Throwable t);
	public void onCancel();
}
