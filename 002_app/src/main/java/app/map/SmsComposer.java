/*
 * A container for composing a text message. It has a number field, a multiline message field, and
 * either one touch send button (when the platform supports pointers) or labelled Send and Back
 * buttons. Sending builds a command string from the field contents and passes it to
 * Midlet.instance.processAction. Back calls Midlet.instance.back. Event 8 stacks the children
 * vertically, with the message field taking the leftover height. UP and DOWN keys move focus
 * unless the focused widget handles them itself.
 */
package app.map;

import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.TemplateProcessor;

import javax.microedition.lcdui.Canvas;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.Container;
import unnamed.IconTextLabel;
import unnamed.InputField;
import unnamed.Theme;
import unnamed.KeyFilter;
import unnamed.PlatformDetector;
import unnamed.Rectangle;
import unnamed.TextButton;
import unnamed.ThemeEntry;

/**
 * The SMS composer (<tt>w:transfersms</tt>): number and message fields, Send and Back.
 */
public class SmsComposer
    extends Container {
  private IconTextLabel sendButton;
  private IconTextLabel cancelButton;
  /**
   * Non-null exactly when the pointer layout was built, in which case sendButton and cancelButton
   * stay null. handleEvent relies on this to choose a layout.
   */
  TextButton touchSendButton;

  private InputField numberField;
  private InputField messageField;

  public SmsComposer(String number, String message) {
    // The same listener serves either send button, so both layouts send the message the same way.
    ActionListener sendAction = new ActionListener() {
      public void onItemAction(ActionEvent event) {
        StringBuffer sb = new StringBuffer();
        sb.append("c:thread:{");

        // The message text goes through encodeString, while the number is appended unchanged. The
        // parts are joined with colons inside the braces opened above.
        sb.append("c:sendsms:").append(Midlet.instance.encodeString(messageField.getText())).
            append(":").append(numberField.getText()).append(":0:{c:bundle:pleasewait}...:{c:back}").
            append(":{c:message1:{c:bundle:transfer.fail}:3}").
            append(":{c:message1:{c:bundle:transfer.permission}:3}");
        sb.append("}");

        // Any exception from processAction is caught and ignored, so the composer stays as it was.
        try {
          Midlet.instance.processAction(sb.toString());
        }
        catch (Exception ex) {
        }
      }
    };

    // The touch layout has only the send button. The Back button exists only in the other branch.
    if (PlatformDetector.getPlatform().supportsPointer()) {
      touchSendButton = new TextButton();
      touchSendButton.normalStyle = "TOOLKIT-SEND";
      touchSendButton.focusedStyle =
          "TOOLKIT-SEND:SELECT";
      touchSendButton.pressedStyle =
          "TOOLKIT-SEND:CLICK";
      touchSendButton.updateStyle();
      touchSendButton.setActionListener(sendAction);
      add(touchSendButton);
    }
    else {
      sendButton = createButton(AppConfig.getInstance().translate("send"), "sms");
      add(sendButton);
      sendButton.setActionListener(sendAction);

      cancelButton = createButton(AppConfig.getInstance().translate("back"), "cancel");
      add(cancelButton);
      cancelButton.setActionListener(new ActionListener() {
        public void onItemAction(ActionEvent e) {
          Midlet.instance.back();
        }
      });
    }

    numberField = new InputField(number);
    add(numberField);
    numberField.setFilter(new KeyFilter() {
      public boolean accepts(int ch) {
        return "+0123456789".indexOf(ch) == -1;
      }
    });
    numberField.setAlignment(0);

    messageField = new InputField(message);
    add(messageField);
    // Every layout supplied by Midlet.instance is registered on the message field.
    TemplateProcessor[] layouts = Midlet.instance.getLayouts();
    for (int i = 0; i < layouts.length; i++) {
      messageField.addLayout(layouts[i]);
    }
    messageField.setMultiline(true);
  }

  /**
   * Builds a labelled button styled by the theme entry named by category. Images, color and
   * alignment are each applied only when the entry supplies them, and a null category gives a
   * plain label.
   */
  private IconTextLabel createButton(String label, String category) {
    IconTextLabel item = new IconTextLabel(label, 4, false);
    if (category != null) {
      ThemeEntry icon = Midlet.instance.getPaging().getTheme().getEntry(category);
      if (icon != null && icon.pictures != null && icon.pictures.normal != null) {
        item.setImages(icon.pictures.normal, icon.pictures.focused);
      }
      // A missing theme entry leaves the color and direction null, so neither is applied.
      Integer foregroundColor = icon == null ? null : icon.color;
      if (foregroundColor != null) {
        item.setForegroundColor(foregroundColor.intValue());
      }
      Integer direction = icon == null ? null : icon.direction;
      if (direction != null) {
        item.setAlignment(direction.intValue());
      }
      // The style key is set and the style applied even when no theme entry was found.
      item.selectStyleKey = category;
      item.applyStyle(Theme.getInstance());
    }
    return item;
  }

  public void handleEvent(int arg, Object arg2) {
    // Each row gets its preferred height, and the message field takes the rest. Example: h 300,
    // send 40 and number 30 in the touch layout give the message field 230 pixels starting at y +
    // 70.
    if (arg == 8) {
      Rectangle b = getContentBounds();
      int x = b.getX();
      int y = b.getY();
      int w = b.getWidth();
      int h = b.getHeight();

      if (touchSendButton != null) {
        int sendHeight = touchSendButton.getPreferredHeight(w);
        int numberHeight = numberField.getPreferredHeight(w);

        touchSendButton.setBounds(x, y, w, sendHeight);
        numberField.setBounds(x, y + sendHeight, w, numberHeight);
        messageField.setBounds(x, y + sendHeight + numberHeight, w, h - sendHeight - numberHeight);
      }
      else {
        int sendHeight = sendButton.getPreferredHeight(w);
        int cancelHeight = cancelButton.getPreferredHeight(w);
        int numberHeight = numberField.getPreferredHeight(w);

        sendButton.setBounds(x, y, w, sendHeight);
        cancelButton.setBounds(x, y + sendHeight, w, cancelHeight);

        numberField.setBounds(x, y + sendHeight + cancelHeight, w, numberHeight);
        messageField.setBounds(x, y + sendHeight + cancelHeight + numberHeight, w, h - sendHeight - cancelHeight - numberHeight);
      }
    }
  }

  public void handleKeyInput(int eventCode, int keyCode, int gameAction,
                        boolean reserved) {
    // Only code-1 events with a negative key code get special focus handling. Everything else goes
    // straight to the superclass.
    if (1 == eventCode && keyCode < 0) {
      // let the focused widget keep the navigation keys it accepts,
      // otherwise move the focus
      Container fw = getFocused();
      if (gameAction == Canvas.UP) {
        // A focused widget that handles UP keeps the key, and it falls through to the superclass.
        // Otherwise focus moves back and the event stops here.
        if (null == fw || !fw.handlesKey(keyCode, gameAction)) {
          focusPrevious();
          return;
        }
      }
      else if (gameAction == Canvas.DOWN) {
        if (null == fw || !fw.handlesKey(keyCode, gameAction)) {
          focusNext();
          return;
        }
      }
    }
    super.handleKeyInput(eventCode, keyCode, gameAction, reserved);
  }
}
