/*
 * Pager that shows one widget at a time using two holder panels laid side by side. showWidget
 * slides a new page in from the left (mode 1) and showRight from the right (mode 2). onIdle moves
 * both panels one step per call until the incoming panel reaches x 0, then hides the other and
 * returns to mode 0. Paging comes from an optional Navigator, through LEFT/RIGHT keys and
 * horizontal drags longer than half the width, with directions swapped in right-to-left layout. An
 * optional header shows the page label and, unless sticky, creeps upward and hides 3 seconds after
 * the last touch; setLabel brings it back.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class SliderContainer extends Container {    
    /**
     * The two holders swap roles: whichever sits at the left edge is on screen, and the other
     * waits one width away.
     */
    private ChildHolder firstPanel;
    private ChildHolder secondPanel;
    
    private SliderPanel header;
    
    /**
     * 0 means no slide is in progress.
     */
    private int mode = 0; // first=1 second=2
    
    /**
     * When set, onIdle does nothing, which halts both slides and the header auto-hide.
     */
    private boolean autoHidePaused;
    
    /**
     * Last time the header was shown or touched; 0 disables auto-hide until setLabel sets it
     * again.
     */
    private long lastTouchTime;
    
    private Navigator source;
    
    /**
     * Pointer x where the current drag began or last changed the page.
     */
    private int dragStartX;
    
    /**
     * Child hit by the pointer press, which receives later pointer events; null means the press
     * hit this container itself.
     */
    private Container dragTarget = null;
    
    /**
     * Types 2 and 3 also shift panel children by half the panel offset, and type 3 keeps their y
     * at 0.
     */
    private int animationType;
    
    /**
     * A sticky header never auto-hides and takes its height from the panel area; otherwise it
     * overlays the panels.
     */
    private final boolean stickyHeader;
    private Container currentWidget;
    

    public SliderContainer() {
        this(null, true);
    }

    public SliderContainer(Navigator source, boolean activeHeader) {
        // Defaults to a non-sticky header and animation type 2.
        this(source, activeHeader, false, 2);
    }

    public SliderContainer(Navigator source, boolean activeHeader,
            boolean stickyHeader, int animationType) {
        this.source = source;
        
        firstPanel = new ChildHolder(this, null);
        add(firstPanel);
        
        secondPanel = new ChildHolder(this, null);
        add(secondPanel);
        
        if (activeHeader) {
            header = new SliderPanel(this);
            add(header);
        }
        
        this.animationType = animationType;
        this.stickyHeader = stickyHeader;
    }

    public void handleEvent(int type, Object param) {
        // Event 8 lays everything out and cancels any slide. The header goes at the top at its
        // preferred height. In mode 0 the panel already at x stays there and the other is put one
        // width to the left.
        if (8 == type) {
            Rectangle inbound = getBounds();
            int x = inbound.getX();
            int y = inbound.getY();
            int w = inbound.getWidth();
            int h = inbound.getHeight();
            
            if (w <= 0 || h <= 0) {
                // ignore some invalid case
            } else {
                if (header != null) {
                    header.setBounds(0, 0, getWidth(), header.getPreferredSize().getHeight());
                    if (stickyHeader) {
                        y += header.getHeight();
                        h -= header.getHeight();
                    }
                }
                
                if (mode == 1) {
                    firstPanel.setBounds(x, y, w, h);
                    secondPanel.setBounds(x + w, y, w, h);
                } else if (mode == 2) {
                    firstPanel.setBounds(x - w, y, w, h);
                    secondPanel.setBounds(x, y, w, h);
                } else {
                    firstPanel.setBounds(
                            x - (firstPanel.getX() == x ? 0 : w),
                            y, w, h);
                    
                    secondPanel.setBounds(
                            x - (secondPanel.getX() == x ? 0 : w),
                            y, w, h);
                }
            }
            // The layout above has put both panels in their final places, so any slide ends here.
            mode = 0;
            
            if (header != null && source != null) {
                header.setTitle(source.getPageLabel());
            }
        } else if (11 == type) {
            // Event 11 activates the current widget when it can take focus.
            if (currentWidget != null && currentWidget.isFocusable()) {
                currentWidget.activate();
            }
        }
    }

    public void showWidget(Container widget) {
        // When idle with the first panel on screen, the first moves one width left and the second
        // to x, then transferChild runs between them before the first panel gets the new widget.
        if (mode == 0) {
            Rectangle ib = getBounds();
            int x = ib.getX();
            int y = ib.getY() + ((header != null && stickyHeader) ? header.getHeight() : 0);
            if (firstPanel.getX() == x) {
                firstPanel.setPosition(x - firstPanel.getWidth(), y);
                secondPanel.setPosition(x, y);
                firstPanel.transferChild(secondPanel);
            }
        }
        
        firstPanel.setChild(widget);
        firstPanel.requestFocus();
        // Mode 1 makes onIdle slide both panels right until the first reaches x 0.
        mode = 1;
        
        this.updateLabel();
        
        currentWidget = widget;
        if (widget.isFocusable() && isActive()) {
            widget.activate();
        }

        if (header != null) {
            // With no navigator both arrows show; otherwise they follow hasNext and hasPrevious.
            header.setButtonsVisible(source == null || source.hasNext(), source == null || source.hasPrevious());
        }
        
        // Both panels stay visible during the slide; onIdle hides the outgoing one at the end.
        firstPanel.setVisible(true);
        secondPanel.setVisible(true);
    }
    
    public Container showPrevious() {
        if (source != null && source.hasPrevious()) {
            Container w = source.previous();
            showWidget(w);
            return w;
        }
        
        return null;
    }

    public void showRight(Container widget) {
        if (widget == null) {
            throw new IllegalArgumentException("null");
        }
        
        if (mode == 0) {
            Rectangle ib = getBounds();
            int x = ib.getX();
            int y = ib.getY() + ((header != null && stickyHeader) ? header.getHeight() : 0);
            
            // Mirror of showWidget: with the second panel on screen, the first is put at x and the
            // second one width to the right before transferChild, so the new widget enters from
            // the right.
            if (secondPanel.getX() == x) {
                firstPanel.setPosition(x, y);
                secondPanel.setPosition(x + secondPanel.getWidth(), y);
                firstPanel.transferChild(secondPanel);
            }
        }
        
        secondPanel.setChild(widget);
        secondPanel.requestFocus();
        // Mode 2 makes onIdle slide both panels left until the second reaches x 0.
        mode = 2;
        
        this.updateLabel();

        currentWidget = widget;
        if (widget.isFocusable() && isActive()) {
            widget.activate();
        }
        
        if (header != null) {
            header.setButtonsVisible(source == null || source.hasNext(), source == null || source.hasPrevious());
        }
        
        firstPanel.setVisible(true);
        secondPanel.setVisible(true);
    }
    
    public Container getCurrentChild() {
        return currentWidget;
    }
    
    public Container showNext() {
        if (source != null && source.hasNext()) {
            Container w = source.next();
            showRight(w);
            
            return w;
        }
        
        return null;
    }

    public void updateLabel() {
        setLabel(source != null ? source.getPageLabel() : null);
    }
    
    public void setLabel(String text) {
        if (header != null) {
            // A null text keeps the old title but still re-shows the header and restarts its
            // timer.
            if (text != null) {
                header.setTitle(text);
            }
            
            
            // A header pushed above the top by auto-hide snaps back and is made visible.
            if (header.getY() < 0) {
                header.setPosition(0, 0);
                header.setVisible(true);
            }
        }
        
        this.lastTouchTime = System.currentTimeMillis();
    }
    
    public void handleKeyInput(int type, int code, int action, boolean simulated) {
        if (source != null && 1 == type) {
            Container w = getFocused();
            
            // LEFT or RIGHT pages only when the focused child does not take that key itself; in
            // right-to-left layout LEFT means next.
            if (action == Canvas.LEFT && (w == null || !w.handlesKey(code, action))) {
                if (isRightToLeft()) {
                    showNext();
                } else {
                    showPrevious();
                }
                
                return;
            } else if (action == Canvas.RIGHT && (w == null || !w.handlesKey(code, action))) {
                if (isRightToLeft()) {
                    showPrevious();
                } else {
                    showNext();
                }
                
                return;
            }
        }
        
        super.handleKeyInput(type, code, action, simulated);
    }
    
    private void hideHeader() {
        if (header != null) {
            header.setVisible(false);
        }
        
        this.lastTouchTime = 0L;
    }
    
    public void setNavigator(Navigator source) {
        this.source = source;
    }
    
    public void handlePointer(int type, int x, int y, long time, KeyCell owner) {   
        super.handlePointer(type, x, y, time, owner);
        
        // A press and event 7 both refresh the label, which also re-shows the header.
        if (4 == type || 7 == type) {
            if (source != null) {
                this.setLabel(source.getPageLabel());
            }
        }
        
        if (type == 4) {
            // On a press over a child, that child and its start x are recorded and owner.place is
            // called with this container at the same point; events other than the press then go to
            // that child.
            if (this.equals(owner.component)) {
                dragTarget = null;
            } else {
                dragTarget = owner.component;
                this.dragStartX = owner.x;
                
                owner.place(this, owner.x, owner.y);
            }
        } else if (dragTarget != null) {
            forwardPointer(this.dragTarget, type, x, y, time, owner);
        }
    }

    public void handleDrag(int type, int x, int y, int clickCount) {
        if (source == null) {
            return;
        }
        
        if (4 == type) {
            this.dragStartX = x;
            
            if (source != null) {
                this.setLabel(source.getPageLabel());
            }
        } else if (7 == type) {
            // A drag target that handles keys keeps horizontal drags for itself.
            if (dragTarget == null || !dragTarget.handlesKey(0, 0)) {
                // Pages once the drag passes half the width: width 240 gives 120, so a drag from
                // 200 to 60 has diff 140 and shows the next page. dragStartX then moves to x, so a
                // further page needs another half width.
                int shiftw = getWidth() >> 1; 
                int diff = (this.dragStartX - x) * (isRightToLeft() ? -1 : 1);
                
                if (diff > shiftw) {
                    showNext();
                    dragStartX = x;
                } else if (diff < -shiftw) {
                    showPrevious();
                    dragStartX = x;
                }
            }
        }
    }
    
    public void pauseAutoHide() {
        this.autoHidePaused = true;
    }
    
    public void resumeAutoHide() {
        this.autoHidePaused = false;
    }
    
    public void onIdle() {
        super.onIdle();
        
        if (!autoHidePaused) {
            int shift;
            if (mode == 1) {
                int x = -firstPanel.getX();
                // Eases in, then snaps. With x 320 and width 320, the raw shift of 310 exceeds 160
                // and becomes 10; at x 100 the shift is 97, leaving 3; below 32 the shift equals
                // x, so the panel lands exactly on 0.
                shift = x - (x >> 5);
                
                if (shift > (firstPanel.getWidth() >> 1)) {
                    shift = firstPanel.getWidth() - shift;
                }
                
                repaint();
                
                firstPanel.setPosition(firstPanel.getX() + shift, firstPanel.getY());
                secondPanel.setPosition(secondPanel.getX() + shift, secondPanel.getY());
                
                if (animationType == 2 ||
                        animationType == 3) {
                    // Parallax for types 2 and 3: each child moves by half its panel's offset.
                    if (firstPanel.child != null) {
                        firstPanel.child.setPosition(firstPanel.getX() >> 1, 
                                animationType == 3 ? 
                                        0 : firstPanel.getX() >> 1);
                    }
                    
                    if (secondPanel.child != null) {
                        secondPanel.child.setPosition(secondPanel.getX() >> 1, 
                                        animationType == 3 ? 
                                                0 : secondPanel.getX() >> 1);
                    }
                }
                
                repaint();
                // The slide is done once the first panel reaches 0, so the outgoing panel is
                // hidden and the container goes idle.
                if (firstPanel.getX() == 0) {
                    secondPanel.setVisible(false);
                    mode = 0;
                }
            } else if (mode == 2) {
                // The same easing, mirrored, because the second panel starts to the right at a
                // positive x.
                int x = secondPanel.getX();
                shift = x - (x >> 5);
                
                if (shift > (secondPanel.getWidth() >> 1)) {
                    shift = secondPanel.getWidth() - shift;
                }
                
                repaint();
                
                firstPanel.setPosition(firstPanel.getX() - shift, firstPanel.getY());
                secondPanel.setPosition(secondPanel.getX() - shift, secondPanel.getY());
                 
                
                if (animationType == 2 || 
                        animationType == 3) {
                    if (firstPanel.child != null) {
                        firstPanel.child.setPosition(firstPanel.getX() >> 1, 
                                animationType == 3 ? 
                                        0 : firstPanel.getX() >> 1);
                    }
                    
                    if (secondPanel.child != null) {
                        secondPanel.child.setPosition(secondPanel.getX() >> 1, 
                                        animationType == 3 ? 
                                                0 : secondPanel.getX() >> 1);
                    }
                }
                
                repaint();
                if (secondPanel.getX() == 0) {
                    firstPanel.setVisible(false);
                    mode = 0;
                }
            } else if (mode == 0) {
                // A non-sticky header slides up 2 px per idle call once 3000 ms pass without a
                // touch, and is hidden once fully above the top.
                if (!stickyHeader && lastTouchTime != 0L && header != null &&
                        (System.currentTimeMillis() - lastTouchTime) > 3000L) {
                    int y = header.getY();
                    header.setPosition(header.getX(), y - 2);
                    if (y < -header.getHeight()) {
                        hideHeader();
                    }
                }
            }
        }
    }

    public void showHeader() {
        // Creates the header only if it is absent, and invalidates so the new header gets laid
        // out.
        if (header == null) {
            header = new SliderPanel(this);
            add(header);
            
            invalidate();
        }
    }
    
    public void removeHeader() {
        if (header != null) {
            remove(header);
            header = null;
            
            invalidate();
        }
    }
    
    public boolean handlesKey(int gameKey, int action) {
        // LEFT/RIGHT count as handled only when there is a page in that direction; other keys go
        // to the focused child.
        if (source != null) {
            if (action == Canvas.LEFT) {
                if (this.isRightToLeft()) {
                    return source.hasNext();
                } else {
                    return source.hasPrevious();
                }
            } else if (action == Canvas.RIGHT) {
                if (this.isRightToLeft()) {
                    return source.hasPrevious();
                } else {
                    return source.hasNext();
                }
            }
        }
        
        return getFocused() != null && getFocused().handlesKey(gameKey, action);
    }

    /* ---- the pages of the slider ---- */

    private final Vector pages = new Vector();

    public Navigator getNavigator() {
        return source;
    }

    /** appends a page and slides it in. */
    public void addItem(Container page) {
        pages.addElement(page);
        showRight(page);
    }

    /** drops the last page. */
    public void removeLast() {
        // Only trims the list; the page on screen and the navigator stay as they are.
        if (!pages.isEmpty()) {
            pages.removeElementAt(pages.size() - 1);
        }
    }

    public Container getPage(int i) {
        // Out-of-range indexes give null rather than throwing.
        return i >= 0 && i < pages.size() ? (Container) pages.elementAt(i) : null;
    }

    public int getPageCount() {
        return pages.size();
    }
}
