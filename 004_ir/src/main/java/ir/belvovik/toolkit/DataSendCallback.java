package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.media.PageNavigator;

import unnamed.Log;
import unnamed.PopupDialog;
import unnamed.NetRequest;
import unnamed.ResultListener;

// **** send data callback ****
final class DataSendCallback implements ResultListener {

    private String[] args;
    private PopupDialog progress;

    public DataSendCallback(ExtraCommand command, String[] args, PopupDialog progress) {
        this.args = args;
        this.progress = progress;
    }

    public final void onError(NetRequest request, Throwable t) {
        if (progress != null) {
            progress.setVisible(false);
        }
        try {
            Log.logError("dataSendError", t);
            if (args.length > 4) {
                Midlet.instance.processAction(args[4]);
            }
        } catch (Exception e) {
            Log.logError("dataSendError action", e);
        }
    }

    public final void onRefused() {
        if (progress != null) {
            progress.setVisible(false);
        }
        try {
            if (args.length > 5) {
                Midlet.instance.processAction(args[5]);
            } else if (args.length > 4) {
                Midlet.instance.processAction(args[4]);
            }
        } catch (Exception e) {
            Log.logError("dataSendError action", e);
        }
    }

    public final void onData(byte data[]) {
        if (progress != null) {
            progress.setVisible(false);
        }

        if (args.length > 3) {
            String result = PageNavigator.decodeUtf8(data);
            String action = PageNavigator.replace(args[3], "{#http_postback}",
                    Midlet.instance.encodeString(result));
            try {
                Midlet.instance.processAction(action);
            } catch (Exception e) {
                Log.logError("dataSendError action", e);
            }
        }
    }
}
