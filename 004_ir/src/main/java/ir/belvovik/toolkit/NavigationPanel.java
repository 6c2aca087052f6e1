/*
 * Screen frame around one content container, with an optional back button, extra buttons or an
 * optional bottom widget in a row of buttonSize height, an optional on-screen keyboard button, and
 * a popup menu. On event 8 it lays these out in one of two layouts; on event 11 it forwards onShow
 * to the content. It also turns KEY_NUM0, key -11 and a horizontal swipe into going back. Pointer
 * input that starts on a child is remembered and forwarded to that child for the rest of the
 * gesture.
 */
package ir.belvovik.toolkit;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.Container;
import unnamed.KeyCell;
import unnamed.PlatformDetector;
import unnamed.Size;
import unnamed.TextButton;
import unnamed.ThemeEntry;

public class NavigationPanel extends Container {

    private Container content;
    /**
     * True once the keyboard button has been added; showMenu does nothing until this is set.
     */
    private boolean keyboardShown = false;
    /**
     * Buttons placed in the bottom row by handleEvent; created lazily, so it may still be null.
     */
    private Vector extraComponents;
    private Container bottomComponent;
    private TextButton backButton;
    /**
     * The x where the current pointer gesture started; it is reset after each swipe-back so that
     * one gesture cannot repeat back.
     */
    private int dragStartX;
    /**
     * Set once a swipe has issued back and cleared when a new gesture starts.
     */
    private boolean dragTriggered = false;
    /**
     * Child that received the gesture-starting pointer event; later pointer events go to it.
     */
    private Container dragTarget = null;
    private boolean keepBottomSpace;
    private boolean hasInlineButtons;
    private LanguageBar menu = null;

    public NavigationPanel(Container content, boolean showClose, boolean keepBottomSpace, boolean hasInlineButtons) {
        this(content, showClose, keepBottomSpace, hasInlineButtons, false);
    }

    /**
     * The back button is created only when close is requested and the paging holds at least one
     * page.
     */
    public NavigationPanel(Container content, boolean showClose, boolean keepBottomSpace, boolean hasInlineButtons, boolean showSoftKey) {
        this.content = content;
        add(content);
        if (showClose && Midlet.instance.getPaging().getPageCount() > 0) {
            ThemeEntry entry = getTheme().getEntry("TOOLKIT_BACK_NORMAL");
            // A themed back button gets image styles and an empty label, while an unthemed one
            // shows getBackLabel text.
            this.backButton = new TextButton(entry == null ? getBackLabel() : "");
            if (entry != null) {
                this.backButton.normalStyle = "TOOLKIT_BACK_NORMAL";
                this.backButton.pressedStyle = "TOOLKIT_BACK_DOWN";
                this.backButton.updateStyle();
            }
            this.backButton.setActionListener(new BackButtonListener(this));
            add(this.backButton);
        }
        if (showSoftKey) {
            showKeyboard();
        }
        // This is true only with soft-key requested and pointer support, matching whether
        // showKeyboard actually added its button.
        keyboardShown = showSoftKey && PlatformDetector.getPlatform().supportsPointer();
        this.keepBottomSpace = keepBottomSpace;
        this.hasInlineButtons = hasInlineButtons;
        // With inline buttons the back button joins extraComponents after the keyboard button, so
        // in the right-to-left inline layout it sits to the left of the keyboard button.
        if (hasInlineButtons && this.backButton != null) {
            if (this.extraComponents == null) {
                this.extraComponents = new Vector();
            }
            this.extraComponents.addElement(this.backButton);
        }
    }

    public final void setKeepBottomSpace(boolean keep) {
        keepBottomSpace = keep;
    }

    /**
     * Opens the menu only when the keyboard button exists and no menu is open, and hides the
     * bottom-row buttons while it is shown.
     */
    public final void showMenu() {
        if (keyboardShown && menu == null) {
            menu = new LanguageBar();
            menu.setVisible(true);
            menu.addListener(new MenuListener(this));
            add(menu);
            if (backButton != null) {
                backButton.setVisible(false);
            }
            Enumeration it = extraComponents.elements();
            while (it.hasMoreElements()) {
                Container element = (Container) it.nextElement();
                element.setVisible(false);
            }

            relayout();
        }
    }

    /**
     * Reverses showMenu: removes the menu and shows the back button and the extras again; it does
     * nothing when no menu is open.
     */
    public final void hideMenu() {
        if (menu != null) {
            remove(menu);
            menu = null;
            if (backButton != null) {
                backButton.setVisible(true);
            }
            Enumeration it = extraComponents.elements();
            while (it.hasMoreElements()) {
                Container element = (Container) it.nextElement();
                element.setVisible(true);
            }
            relayout();
        }
    }

    /**
     * Returns whether a keyboard button was added; a second call, or a call on a device without
     * pointer support, adds nothing and returns false.
     */
    public final boolean showKeyboard() {
        if (!keyboardShown && PlatformDetector.getPlatform().supportsPointer()) {
            keyboardShown = true;
            TextButton b;
            (b = new TextButton()).setActionListener(new KeyboardButtonListener(this));
            addComponent(b);
            b.normalStyle = "TOOLKIT-KEYBOARD";
            b.focusedStyle = "TOOLKIT-KEYBOARD-SELECT";
            b.pressedStyle = "TOOLKIT-KEYBOARD-DOWN";
            b.updateStyle();
            return true;
        }
        return false;
    }

    public final LanguageBar getMenu() {
        return menu;
    }

    /**
     * Components added here are both children and bottom-row buttons, so handleEvent sets their
     * bounds.
     */
    public final void addComponent(Container component) {
        if (extraComponents == null) {
            extraComponents = new Vector();
        }
        extraComponents.addElement(component);
        add(component);
    }

    public final Container getContent() {
        return content;
    }

    /**
     * The label text is chosen by the paging direction and is re-read on every layout.
     */
    public String getBackLabel() {
        if (Midlet.instance.getPaging().isRightToLeft()) {
            return "0>";
        } else {
            return "<0";
        }
    }

    public void handleEvent(int eventCode, Object param) {
        switch (eventCode) {
            case 8 : {
                int y = 0;
                // Button size is 1.5 times the font height capped at a fifth of the width and then
                // at 50; for example, a font height of 20 and a width of 240 give min(30, 48) =
                // 30.
                int preferredSize = Math.min((int) (getFont().getHeight() * 1.5D), Math.min(getWidth(),
                        getWidth()) / 5);
                int menuHeight = 0;
                int buttonSize=Math.min(preferredSize, 50);
                // An open menu with a target takes the bottom rows; if its preferred height
                // exceeds half the panel, it is cut to three fifths, for example 200 on a 320
                // panel becomes 192.
                if (menu != null && menu.getTarget() != null) {
                    int width = getWidth();
                    menuHeight = this.menu.getPreferredHeight(width);
                    if (menuHeight > (this.getHeight() >> 1)) {
                        menuHeight = 3 * getHeight() / 5;
                    }
                    y = this.getHeight() - menuHeight;
                    int x = (this.getWidth() - width) >> 1;
                    menu.setBounds(x, this.getHeight() - menuHeight, width, menuHeight);
                } else {
                    // Without a menu, the content leaves a bottom row of buttonSize only when
                    // keepBottomSpace is set; otherwise the buttons overlap the content.
                    y = getHeight() - (keepBottomSpace ? buttonSize : 0);
                }
                content.setBounds(0, 0, getWidth(), y);
                // Only a text-labelled back button is relabelled, so a themed one keeps its empty
                // text.
                if (backButton != null&&backButton.getText().length()>0) {
                    backButton.setText(getBackLabel());
                }
                if (hasInlineButtons) {
                    // Buttons are laid out from the right edge
                    if (extraComponents != null) {
                        // offset accumulates the preferred widths; for example, widths 40 and 30
                        // on a 240 panel place the first at x 200 and the second at x 170.
                        int offset = 0;
                        for (int i = 0; i < extraComponents.size(); i++) {
                            Container e = (Container) extraComponents.elementAt(i);
                            Size d = e.getPreferredSize();
                            offset += d.getWidth();
                            e.setBounds(getWidth() - offset, getHeight() - buttonSize, d.getWidth(), buttonSize);
                        }
                    }
                } else {
                    int startX = 0;
                    int availableWidth = getWidth();
                    if (backButton != null) {
                        // In this layout the back button is a square at the bottom right and is
                        // not in extraComponents.
                        backButton.setBounds(getWidth()
                                - buttonSize, this.getHeight() - buttonSize, buttonSize, buttonSize);
                        availableWidth -= buttonSize;
                    }
                    if (extraComponents != null) {
                        int currentX = 0;
                        for (int i = 0; i < extraComponents.size(); i++) {
                            Container e = (Container) extraComponents.elementAt(i);
                            Size d = e.getPreferredSize();
                            // Extras run left to right and are each at least buttonSize wide;
                            // bottomComponent gets whatever width remains between them and the
                            // back button.
                            int w = Math.max(d.getWidth(), buttonSize);
                            e.setBounds(currentX, getHeight() - buttonSize, w, buttonSize);
                            currentX += w;
                        }
                        startX += currentX;
                        availableWidth -= currentX;
                    }
                    if (bottomComponent != null) {
                        bottomComponent.setBounds(startX,
                                getHeight() - buttonSize, availableWidth, buttonSize);
                    }
                }
                return;
            }
            case 11 : {
                content.onShow();
                return;
            }
        }
    }

    public void handleKeyInput(int action, int keyCode, int i,
            boolean b) {
        boolean handled = false;
        Container component;
        // KEY_NUM0 goes back only when no focused child claims the key; only this case stops the
        // event reaching the superclass.
        if (((component = content.getFocused()) == null || !component.handlesKey(keyCode, i))
                && action == 1 && keyCode == Canvas.KEY_NUM0) {
            Midlet.instance.back();
            handled = true;
        }
        if (action == 1) {
            // Key -11 issues the back command and still passes the key to the superclass.
            if (keyCode == -11) {
                Midlet.instance.doCommand("back", null);
            }
        }
        if (!handled) {
            super.handleKeyInput(action, keyCode, i, b);
        }
    }

    public final void handleDrag(int dragDir, int x, int y, int keyCode) {
        switch (dragDir) {
            case 7 :
                // A long enough horizontal swipe goes back
                if (isBackAllowed() && !dragTriggered) {
                    // The distance is measured from the gesture start and negated on a mirrored
                    // canvas, so the swipe direction follows the layout direction; on a 240 panel
                    // it must exceed 60.
                    int dragDistance = x - dragStartX;
                    if (Midlet.instance.getCanvas().isMirrored()) {
                        dragDistance *= -1;
                    }
                    if (dragDistance > getWidth() / 4) {
                        Midlet.instance.doCommand("back", null);
                        dragTriggered = true;
                        dragStartX = x;
                    }
                }
        }
    }

    public final void handlePointer(int action, int x, int y, long keyCode,
            KeyCell keyCell) {
        // The superclass handles the event first, so keyCell already names the hit component when
        // action 4 is examined.
        super.handlePointer(action, x, y, keyCode, keyCell);
        if (action == 4) {
            // A gesture that starts on the panel itself clears the target; one on a child records
            // it and rearms the swipe check.
            if (equals(keyCell.component)) {
                this.dragTarget = null;
            } else {
                this.dragTarget = keyCell.component;
                this.dragStartX = keyCell.x;
                dragTriggered = false;
                keyCell.place(this, keyCell.x, keyCell.y);
            }
        } else if (dragTarget != null) {
            forwardPointer(dragTarget, action, x, y, keyCode, keyCell);
        }
    }

    /**
     * Subclasses override this to block swipe-back; here it always allows it.
     */
    public boolean isBackAllowed() {
        return true;
    }

    /** the widget laid out in the bottom row beside the buttons. */
    public final void setBottomComponent(Container component) {
        // Its bounds are set only in the non-inline layout of event 8.
        bottomComponent = component;
        add(component);
    }
}
