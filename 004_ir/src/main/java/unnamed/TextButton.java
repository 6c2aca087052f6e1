package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A push button with a text or a theme picture; with kind 1 a check box,
 * with kind 2 a radio button. Pressing fires an ActionEvent; a change of
 * the pressed (kind 0) or checked (kind 1, 2) state fires "State".
 */
public class TextButton extends Container {
    /** theme keys of the looks: normal, focused, pressed. */
    public String normalStyle = "BUTTON";
    public String focusedStyle = "BUTTON-SELECTED";
    public String pressedStyle = "BUTTON-DOWN";
    /** theme keys of a checked check box or radio button: normal, focused. */
    public String checkedStyle = "BUTTON-CHECKED";
    public String checkedFocusedStyle = "BUTTON-CHECKED-SELECTED";

    private String text;
    private final int kind;
    private boolean pressed;
    private boolean checked;
    private int alignment = Graphics.HCENTER;
    private RadioGroup group;

    public TextButton() {
        this("");
    }

    public TextButton(String text) {
        this(text, 0);
    }

    public TextButton(String text, int kind) {
        this.text = text == null ? "" : text;
        this.kind = kind;
        setFocusable(true);
    }

    public final String getText() {
        return text;
    }

    public final void setText(String t) {
        if (t == null) {
            t = "";
        }
        if (!t.equals(text)) {
            text = t;
            invalidate();
        }
    }

    public final void setAlignment(int a) {
        alignment = a;
        repaint();
    }

    public final int getKind() {
        return kind;
    }

    public final boolean isPressed() {
        return pressed;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean c) {
        if (checked != c) {
            checked = c;
            if (c && group != null) {
                group.select(this);
            }
            fireEvent("State");
            repaint();
        }
    }

    final void setGroup(RadioGroup g) {
        group = g;
    }

    private void setPressed(boolean p) {
        if (pressed != p) {
            pressed = p;
            if (kind == 0) {
                fireEvent("State");
            }
            repaint();
        }
    }

    /** clicks the button: toggles a check box, checks a radio button and fires the action. */
    public final void press() {
        if (kind == 1) {
            setChecked(!checked);
        } else if (kind == 2) {
            setChecked(true);
        }
        fireEvent(new ActionEvent(this, getAction(), 0, 0));
    }

    /** sends a key event to the canvas (on-screen keys). */
    protected final void fireKey(int type, int keyCode) {
        if (Host.instance != null) {
            Host.instance.keyEvent(type, keyCode);
        }
    }

    public boolean handlesKey(int key, int game) {
        return game == Canvas.FIRE;
    }

    public void handleKeyInput(int type, int key, int game, boolean repeat) {
        if (game == Canvas.FIRE) {
            if (type == 1) {
                setPressed(true);
            } else if (type == 2 && pressed) {
                setPressed(false);
                press();
            }
        }
    }

    public void handleDrag(int action, int x, int y, int count) {
        if (action == 4) {
            if (isFocusable()) {
                requestFocus();
            }
            setPressed(true);
        } else if (action == 6 && pressed) {
            setPressed(false);
            if (x >= 0 && y >= 0 && x < getWidth() && y < getHeight()) {
                press();
            }
        }
    }

    private Image picture() {
        ThemeEntry e = getTheme().getEntry(pressed && pressedStyle != null ? pressedStyle : normalStyle);
        if (e == null || e.pictures == null) {
            return null;
        }
        return isFocused() || pressed ? e.pictures.focused : e.pictures.normal;
    }

    public Size getPreferredSize() {
        TextPainter f = getFont();
        int w = f.getStringWidth(text) + 8 + (kind != 0 ? f.getHeight() : 0);
        int h = f.getHeight() + 6;
        Image img = picture();
        if (img != null) {
            w = Math.max(w, img.getWidth());
            h = Math.max(h, img.getHeight());
        }
        Insets i = getInsets();
        return new Size(w + i.left + i.right, h + i.top + i.bottom);
    }

    public int getPreferredHeight(int w) {
        return getPreferredSize().getHeight();
    }

    protected void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        String key = pressed ? pressedStyle : checked ? (isFocused() ? checkedFocusedStyle : checkedStyle)
                : isFocused() ? focusedStyle : normalStyle;
        Widget look = getTheme().getWidget(key);
        Image img = picture();
        if (look != null) {
            look.paint(g, 0, 0, w, h);
        } else if (key != null && img == null) {
            g.setColor(pressed ? 0xAAAAAA : isFocused() ? 0xCCDDFF : 0xEEEEEE);
            g.fillRect(0, 0, w, h);
            g.setColor(0x808080);
            g.drawRect(0, 0, w - 1, h - 1);
        }
        if (img != null) {
            g.drawImage(img, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        TextPainter f = getFont();
        int fh = f.getHeight();
        int tx = 4;
        if (kind != 0) {
            int bx = isRightToLeft() ? w - fh - 2 : 2;
            g.setColor(getForegroundColor());
            g.drawRect(bx + 2, (h - fh) / 2 + 2, fh - 5, fh - 5);
            if (checked) {
                g.fillRect(bx + 4, (h - fh) / 2 + 4, fh - 8, fh - 8);
            }
            tx = isRightToLeft() ? 4 : fh + 4;
        }
        if (text.length() > 0) {
            int tw = f.getStringWidth(text);
            if ((alignment & Graphics.HCENTER) != 0 && kind == 0) {
                tx = (w - tw) / 2;
            } else if (isRightToLeft()) {
                tx = w - tw - 4 - (kind != 0 ? fh : 0);
            }
            g.setColor(getForegroundColor());
            f.drawText(g, text, tx, (h - fh) / 2, false);
        }
    }
}
