package app.map;

import belvovik.golestansadi;

class SmsComposer
    extends Widget {
  private Button sendButton;
  private Button cancelButton;
  ToolkitCommand toolkitCommand;

  private TextField numberField;
  private TextField messageField;

  public SmsComposer(String number, String message) {
    ActionListener sendAction = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        StringBuffer sb = new StringBuffer();
        sb.append("c:thread:{");

        sb.append("c:sendsms:").append(golestansadi.controller.escape(messageField.getText())).
            append(":").append(numberField.getText()).append(":0:{c:bundle:pleasewait}...:{c:back}").
            append(":{c:message1:{c:bundle:transfer.fail}:3}").
            append(":{c:message1:{c:bundle:transfer.permission}:3}");
        sb.append("}");

        try {
          golestansadi.controller.execute(sb.toString());
        }
        catch (Exception ex) {
        }
      }
    };

    if (DeviceInfo.getInstance().isToolkitMode() || DeviceInfo.getInstance().isTouchMode()) {
      toolkitCommand = new ToolkitCommand();
      toolkitCommand.style = "TOOLKIT-SEND";
      toolkitCommand.selectedStyle =
          "TOOLKIT-SEND:SELECT";
      toolkitCommand.pressedStyle =
          "TOOLKIT-SEND:CLICK";
      toolkitCommand.refreshStyle();
      toolkitCommand.addActionListener(sendAction);
    }
    else {
      sendButton = createButton(AppSettings.getInstance().localize("send"), "sms");
      addChild(sendButton);
      sendButton.addActionListener(sendAction);

      cancelButton = createButton(AppSettings.getInstance().localize("back"), "cancel");
      addChild(cancelButton);
      cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          golestansadi.controller.goBack();
        }
      });
    }

    numberField = new TextField(number);
    addChild(numberField);
    numberField.setCharFilter(new CharFilter() {
      public boolean rejects(int ch) {
        return "+0123456789".indexOf(ch) == -1;
      }
    });
    numberField.setInputMode(0);

    messageField = new TextField(message);
    addChild(messageField);
    TextStyle[] layouts = golestansadi.controller.getTextStyles();
    for (int i = 0; i < layouts.length; i++) {
      messageField.addTextStyle(layouts[i]);
    }
    messageField.setMultiline(true);
  }

  private Button createButton(String label, String category) {
    Button item = new Button(label, 4, false);
    if (category != null) {
      Icon icon = ThemeManager.getInstance().getIcon(category);
      if (icon != null && icon.image != null) {
        item.setIcon(icon.image, icon.index);
      }
      Integer backgroudColor = ThemeManager.getInstance().getBackgroundColor(
          category);
      if (backgroudColor != null) {
        item.setBackgroundColor(backgroudColor.intValue());
      }
      Integer direction = ThemeManager.getInstance().getDirection(
          category);
      if (direction != null) {
        item.setDirection(direction.intValue());
      }
      item.style = category;
      item.refreshStyle();
    }
    return item;
  }

  public void handleEvent(int arg, Object arg2) {
    if (arg == 8) {
      Rectangle b = getInnerBounds();
      int x = b.getX();
      int y = b.getY();
      int w = b.getWidth();
      int h = b.getHeight();

      if (toolkitCommand != null) {
        int h1 = numberField.getPreferredHeight(w);

        numberField.setBounds(x, y, w, h1);
        messageField.setBounds(x, y + h1, w, h - h1);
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

  public void handleKey(int eventCode, int keyCode, int gameAction,
                        boolean reserved) {
    if (1 == eventCode && keyCode < 0) {
      // let the focused widget keep the navigation keys it accepts,
      // otherwise move the focus
      Widget fw = getFocusedWidget();
      if (gameAction == 1) {
        if (null == fw || !fw.acceptsGameAction(keyCode, gameAction)) {
          focusPrevious();
          return;
        }
      }
      else if (gameAction == 6) {
        if (null == fw || !fw.acceptsGameAction(keyCode, gameAction)) {
          focusNext();
          return;
        }
      }
    }
    super.handleKey(eventCode, keyCode, gameAction, reserved);
  }
}
