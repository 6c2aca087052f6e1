package ir.belvovik.toolkit;

import unnamed.Log;
import unnamed.PopupDialog;
import unnamed.SmsMessage;
import unnamed.StateListener;

/**
 * sms operation state listener.
 */
final class SmsSendCallback implements StateListener {

    /**
     * The arguments.
     */
    private String[] args;
    private PopupDialog progress;

    /**
     * Instantiates a new SMS send callback.
     *
     * @param command
     *            the command
     * @param args
     *            the args
     */
    public SmsSendCallback(ExtraCommand command, String[] args,	PopupDialog progress) {
        this.args = args;
        this.progress = progress;
    }

    public final void onSuccess() {
        if (progress != null) {
            progress.setVisible(false);
        }
        if (args.length > 4) {
            try {
                Midlet.instance.processAction(args[4]);
            } catch (Exception e) {
            }
        }
    }

    public final void onError(Throwable t) {
        if (progress != null) {
            progress.setVisible(false);
        }
        try {
            Log.logError("smsSendError", t);
            if (args.length > 5) {
                Midlet.instance.processAction(args[5]);
            }
        } catch (Exception e) {
            Log.logError("smsSendError", e);
        }
    }

    public final void onCancel() {
        if (progress != null) {
            progress.setVisible(false);
        }
        try {
        	if(args.length>6){
        		Midlet.instance.processAction(args[6]);
        	}else{
        		if(args.length>5){Midlet.instance.processAction(args[5]);}
        	}
        } catch (Exception e) {
            Log.logError("smsSendCancel", e);
        }
    }

    public final void onEvent(SmsMessage message) {
    }

    public final void onStart() {
    }

    public final void onFailure(Throwable cause) {
    }

    public final void onFinish() {
    }
}
