package app.map;

import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.TemplateProcessor;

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
  TextButton toolkitCommand;

  private InputField numberField;
  private InputField messageField;

  public SmsComposer(String number, String message) {
    ActionListener sendAction = new ActionListener() {
      public void onItemAction(ActionEvent event) {
        StringBuffer sb = new StringBuffer();
        sb.append("c:thread:{");

        sb.append("c:sendsms:").append(Midlet.instance.encodeString(messageField.getText())).
            append(":").append(numberField.getText()).append(":0:{c:bundle:pleasewait}...:{c:back}").
            append(":{c:message1:{c:bundle:transfer.fail}:3}").
            append(":{c:message1:{c:bundle:transfer.permission}:3}");
        sb.append("}");

        try {
          Midlet.instance.processAction(sb.toString());
        }
        catch (Exception ex) {
        }
      }
    };

    if (PlatformDetector.getPlatform().supportsPointer()) {
      toolkitCommand = new TextButton();
      toolkitCommand.normalStyle = "TOOLKIT-SEND";
      toolkitCommand.focusedStyle =
          "TOOLKIT-SEND:SELECT";
      toolkitCommand.pressedStyle =
          "TOOLKIT-SEND:CLICK";
      toolkitCommand.updateStyle();
      toolkitCommand.setActionListener(sendAction);
      add(toolkitCommand);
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
    TemplateProcessor[] layouts = Midlet.instance.getLayouts();
    for (int i = 0; i < layouts.length; i++) {
      messageField.addLayout(layouts[i]);
    }
    messageField.setMultiline(true);
  }

  private IconTextLabel createButton(String label, String category) {
    IconTextLabel item = new IconTextLabel(label, 4, false);
    if (category != null) {
      ThemeEntry icon = Midlet.instance.getPaging().getTheme().getEntry(category);
      if (icon != null && icon.pictures != null && icon.pictures.normal != null) {
        item.setImages(icon.pictures.normal, icon.pictures.focused);
      }
      Integer backgroudColor = icon == null ? null : icon.color;
      if (backgroudColor != null) {
        item.setForegroundColor(backgroudColor.intValue());
      }
      Integer direction = icon == null ? null : icon.direction;
      if (direction != null) {
        item.setAlignment(direction.intValue());
      }
      item.selectStyleKey = category;
      item.applyStyle(Theme.getInstance());
    }
    return item;
  }

  public void handleEvent(int arg, Object arg2) {
    if (arg == 8) {
      Rectangle b = getContentBounds();
      int x = b.getX();
      int y = b.getY();
      int w = b.getWidth();
      int h = b.getHeight();

      if (toolkitCommand != null) {
        int h0 = toolkitCommand.getPreferredHeight(w);
        int h1 = numberField.getPreferredHeight(w);

        toolkitCommand.setBounds(x, y, w, h0);
        numberField.setBounds(x, y + h0, w, h1);
        messageField.setBounds(x, y + h0 + h1, w, h - h0 - h1);
      }
      else {
        int h1 = sendButton.getPreferredHeight(w);
        int h2 = cancelButton.getPreferredHeight(w);
        int h3 = numberField.getPreferredHeight(w);

        sendButton.setBounds(x, y, w, h1);
        cancelButton.setBounds(x, y + h1, w, h2);

        numberField.setBounds(x, y + h1 + h2, w, h3);
        messageField.setBounds(x, y + h1 + h2 + h3, w, h - h1 - h2 - h3);
      }
    }
  }

  public void handleKeyInput(int eventCode, int keyCode, int gameAction,
                        boolean reserved) {
    if (1 == eventCode && keyCode < 0) {
      // let the focused widget keep the navigation keys it accepts,
      // otherwise move the focus
      Container fw = getFocused();
      if (gameAction == 1) {
        if (null == fw || !fw.handlesKey(keyCode, gameAction)) {
          focusPrevious();
          return;
        }
      }
      else if (gameAction == 6) {
        if (null == fw || !fw.handlesKey(keyCode, gameAction)) {
          focusNext();
          return;
        }
      }
    }
    super.handleKeyInput(eventCode, keyCode, gameAction, reserved);
  }
}
