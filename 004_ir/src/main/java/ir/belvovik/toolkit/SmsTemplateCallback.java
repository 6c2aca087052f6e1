package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.media.PageNavigator;

import unnamed.SmsMessage;
import unnamed.StateListener;

// **** progress ok callback ****
final class SmsTemplateCallback implements StateListener {

    private final String template;
    private final String[] actions;

    /**
     * Instantiates a new sms template callback.
     *
     * @param command  the command
     * @param template the action template
     * @param actions  the actions
     */
    SmsTemplateCallback(ExtraCommand command, String template, final String[] actions) {
        this.template = template;
        this.actions = actions;
    }

    public final void onSuccess() {
    }

    public final void onError(Throwable cause) {
    }

    public final void onCancel() {
    }

    public final void onEvent(SmsMessage messageEvent) {
        String content = messageEvent.getText();
        content = Midlet.instance.encodeString(content);
        String sender = Midlet.instance.encodeString(messageEvent.getAddress());
        String action = template;

        action = PageNavigator.replace(action, "{#text}", content);
        action = PageNavigator.replace(action, "{#sender}", sender);

        action = PageNavigator.replace(action, "@@SMS_TEXT@@", content);
        action = PageNavigator.replace(action, "@@SMS_SENDER@@", sender);

        try {
            Midlet.instance.processAction(action);
        } catch (Exception e) {
        }
    }

    public final void onStart() {
        if (actions.length > 4) {
            try {
                Midlet.instance.processAction(actions[4]);
            } catch (Exception e) {
            }
        }
    }

    public final void onFailure(Throwable cause) {
        cause.printStackTrace();
        if (actions.length > 5) {
            try {
                Midlet.instance.processAction(actions[5]);
            } catch (Exception e) {
            }
        }
    }

    public final void onFinish() {
        if (actions.length > 6) {
            try {
                Midlet.instance.processAction(actions[6]);
            } catch (Exception e) {
            }
        } else if (actions.length > 5) {
            try {
                Midlet.instance.processAction(actions[5]);
            } catch (Exception e) {
            }
        }
    }
}
