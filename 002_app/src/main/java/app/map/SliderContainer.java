package app.map;

import app.map.PointerDispatcher.PointerOwner;

public class SliderContainer extends Container {    
    private SliderPanel firstPanel;
    private SliderPanel secondPanel;
    
    private SliderHeader header;
    
    private int mode = 0; // first=1 second=2
    
    private boolean autoHidePaused;
    
    private long lastTouchTime;
    
    private SliderSource source;
    
    private int dragStartX;
    
    private Container dragTarget = null;
    
    private int animationType;
    
    private final boolean stickyHeader;
    private Container currentWidget;
    

    public SliderContainer() {
        this(null, true);
    }

    public SliderContainer(SliderSource source, boolean activeHeader) {
        this(source, activeHeader, false, 2);
    }

    public SliderContainer(SliderSource source, boolean activeHeader,
            boolean stickyHeader, int animationType) {
        this.source = source;
        
        firstPanel = new SliderPanel(null);
        addWidget(firstPanel);
        
        secondPanel = new SliderPanel(null);
        addWidget(secondPanel);
        
        if (activeHeader) {
            header = new SliderHeader();
            addWidget(header);
        }
        
        this.animationType = animationType;
        this.stickyHeader = stickyHeader;
    }

    public void handleEvent(int type, Object param) {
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
            mode = 0;
            
            if (header != null && source != null) {
                header.titleText.setText(source.getLabel());
            }
        } else if (11 == type) {
            if (currentWidget != null && currentWidget.isFocusable()) {
                currentWidget.activate();
            }
        }
    }

    public void showWidget(Container widget) {
        if (mode == 0) {
            Rectangle ib = getBounds();
            int x = ib.getX();
            int y = ib.getY() + ((header != null && stickyHeader) ? header.getHeight() : 0);
            if (firstPanel.getX() == x) {
                firstPanel.setPosition(x - firstPanel.getWidth(), y);
                secondPanel.setPosition(x, y);
                firstPanel.swapWith(secondPanel);
            }
        }
        
        firstPanel.setChild(widget);
        mode = 1;
        
        this.updateLabel();
        
        currentWidget = widget;
        if (widget.isFocusable() && isActive()) {
            widget.activate();
        }

        if (header != null) {
            header.prevButton.setVisible(source == null || source.hasNext());
            header.nextButton.setVisible(source == null || source.hasPrevious());
        }
        
        firstPanel.setVisible(true);
        secondPanel.setVisible(true);
    }
    
    public Container showPrevious() {
        if (source != null && source.hasPrevious()) {
            Container w = source.getPrevious();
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
            
            if (secondPanel.getX() == x) {
                firstPanel.setPosition(x, y);
                secondPanel.setPosition(x + secondPanel.getWidth(), y);
                firstPanel.swapWith(secondPanel);
            }
        }
        
        secondPanel.setChild(widget);
        mode = 2;
        
        this.updateLabel();

        currentWidget = widget;
        if (widget.isFocusable() && isActive()) {
            widget.activate();
        }
        
        if (header != null) {
            header.prevButton.setVisible(source == null || source.hasNext());
            header.nextButton.setVisible(source == null || source.hasPrevious());
        }
        
        firstPanel.setVisible(true);
        secondPanel.setVisible(true);
    }
    
    public Container getCurrent() {
        return currentWidget;
    }
    
    public Container showNext() {
        if (source != null && source.hasNext()) {
            Container w = source.getNext();
            showRight(w);
            
            return w;
        }
        
        return null;
    }

    public void updateLabel() {
        setLabel(source != null ? source.getLabel() : null);
    }
    
    public void setLabel(String text) {
        if (header != null) {
            if (text != null) {
                header.titleText.setText(text);
            }
            
            
            if (header.getY() < 0) {
                header.setPosition(0, 0);
                header.setVisible(true);
            }
        }
        
        this.lastTouchTime = System.currentTimeMillis();
    }
    
    public void handleKey(int type, int code, int action, boolean simulated) {
        if (source != null && 1 == type) {
            Container w = getActiveChild();
            
            if (action == 2 && (w == null || !w.canHandleKey(code, action))) {
                if (isRightToLeft()) {
                    showNext();
                } else {
                    showPrevious();
                }
                
                return;
            } else if (action == 5 && (w == null || !w.canHandleKey(code, action))) {
                if (isRightToLeft()) {
                    showPrevious();
                } else {
                    showNext();
                }
                
                return;
            }
        }
        
        super.handleKey(type, code, action, simulated);
    }
    
    private void hideHeader() {
        if (header != null) {
            header.setVisible(false);
        }
        
        this.lastTouchTime = 0L;
    }
    
    public void setSource(SliderSource source) {
        this.source = source;
    }
    
    public void handlePointer(int type, int x, int y, long time, PointerOwner owner) {   
        super.handlePointer(type, x, y, time, owner);
        
        if (4 == type || 7 == type) {
            if (source != null) {
                this.setLabel(source.getLabel());
            }
        }
        
        if (type == 4) {
            if (this.equals(owner.target)) {
                dragTarget = null;
            } else {
                dragTarget = owner.target;
                this.dragStartX = owner.x;
                
                owner.capture(this, owner.x, owner.y);
            }
        } else if (dragTarget != null) {
            this.dragTarget.handlePointer(type, x, y, time, owner);
        }
    }

    public void handleDrag(int type, int x, int y, int clickCount) {
        if (source == null) {
            return;
        }
        
        if (4 == type) {
            this.dragStartX = x;
            
            if (source != null) {
                this.setLabel(source.getLabel());
            }
        } else if (7 == type) {
            if (!isOverChild(x, y, 1)) {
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
    
    public void animate() {
        super.animate();
        
        if (!autoHidePaused) {
            int shift;
            if (mode == 1) {
                int x = -firstPanel.getX();
                shift = x - (x >> 5);
                
                if (shift > (firstPanel.getWidth() >> 1)) {
                    shift = firstPanel.getWidth() - shift;
                }
                
                beginAnimation();
                
                firstPanel.setPosition(firstPanel.getX() + shift, firstPanel.getY());
                secondPanel.setPosition(secondPanel.getX() + shift, secondPanel.getY());
                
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
                
                setAnimating(true);
                if (firstPanel.getX() == 0) {
                    secondPanel.setVisible(false);
                    mode = 0;
                }
            } else if (mode == 2) {
                int x = secondPanel.getX();
                shift = x - (x >> 5);
                
                if (shift > (secondPanel.getWidth() >> 1)) {
                    shift = secondPanel.getWidth() - shift;
                }
                
                beginAnimation();
                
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
                
                setAnimating(true);
                if (secondPanel.getX() == 0) {
                    firstPanel.setVisible(false);
                    mode = 0;
                }
            } else if (mode == 0) {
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
        if (header == null) {
            header = new SliderHeader();
            addWidget(header);
            
            invalidate();
        }
    }
    
    public void removeHeader() {
        if (header != null) {
            removeWidget(header);
            header = null;
            
            invalidate();
        }
    }
    
    public boolean canHandleKey(int gameKey, int action) {
        if (source != null) {
            if (action == 2) {
                if (this.isRightToLeft()) {
                    return source.hasNext();
                } else {
                    return source.hasPrevious();
                }
            } else if (action == 5) {
                if (this.isRightToLeft()) {
                    return source.hasPrevious();
                } else {
                    return source.hasNext();
                }
            }
        }
        
        return false;
    }
    
    private class SliderPanel extends Container 
    {
        Container child;
        
        public SliderPanel(Container child) {
            this.setChild(child);
        }
        
        public void setChild(Container child) {
            clearChild();
            
            this.child = child;
            if (this.child != null) {
                addWidget(this.child);
                child.setSize(getWidth(), getHeight());
            }
        }
        
        public void clearChild() {
            if (child != null) {
                removeWidget(child);
                child = null;
            }
        }
        
        void swapWith(SliderPanel panel) {
            Container w = panel.child;
            panel.setChild(this.child);
            this.setChild(w);
        }
        
        public void handleEvent(int type, Object param) {
            if (8 == type && child != null) {
                child.layout(getBounds());
            }
        }
    }
    
    private class SliderHeader extends Container {
        private Label titleText;
        
        private Button prevButton;
        private Button nextButton;
        
        public SliderHeader() {
            titleText = new Label("", 2);
            addWidget(titleText);
            
            prevButton = new Button();
            addWidget(prevButton);
            
            prevButton.setTouchable(false);
            prevButton.skinId = null;
            prevButton.focusedSkinId = null;
            
            nextButton = new Button();
            addWidget(nextButton);
            
            nextButton.skinId = null;
            nextButton.focusedSkinId = null;
            
            setFocusable(true);
            setTouchable(false);
        }
        
        public void handlePointer(int type, int x, int y, long time, PointerOwner owner) {
            Rectangle ib = getBounds();
            if (ib.contains(x, y)) {
                if (x < (ib.getWidth() >> 1)) {
                    if (isRightToLeft()) {
                        SliderContainer.this.showNext();
                    } else {
                        SliderContainer.this.showPrevious();
                    }
                } else {
                    if (isRightToLeft()) {
                        SliderContainer.this.showPrevious();
                    } else {
                        SliderContainer.this.showNext();
                    }
                }
            }
        }
        
        public Size getPreferredSize() {
            int h = this.getFont().getHeight();
            if (this.prevButton != null) {
                h = this.prevButton.getPreferredSize().getHeight();
            }
            
            h += getStyle().borderTop + getStyle().borderBottom;
            
            return new Size(SliderContainer.this.getWidth(), h);
        }
        
        public void applyTheme(ThemeManager manager) {
            super.applyTheme(manager);
            
            Background bg = manager.getBackground("SLIDER-HEADER", true);
            if (bg == null) {
                bg = Backgrounds.DEFAULT;
            }
            this.setBackground(bg);
            
            if (prevButton != null) {
                prevButton.skinId = isRightToLeft() ? "SLIDER-PREV" : "SLIDER-NEXT";
                prevButton.focusedSkinId = prevButton.skinId;
                prevButton.pressedSkinId = isRightToLeft() ? "SLIDER-PREV:CLICK" : "SLIDER-NEXT:CLICK";
                if (manager.hasSkin(prevButton.skinId)) {
                    prevButton.setText("");
                } else {
                    prevButton.setText(isRightToLeft() ? " < " : " > ");
                }
                prevButton.relayout();
                
                nextButton.skinId = isRightToLeft() ? "SLIDER-NEXT" : "SLIDER-PREV";
                nextButton.focusedSkinId = nextButton.skinId;
                nextButton.pressedSkinId = isRightToLeft() ? "SLIDER-NEXT:CLICK" : "SLIDER-PREV:CLICK";
                if (manager.hasSkin(nextButton.skinId)) {
                    nextButton.setText("");
                } else {
                    nextButton.setText(isRightToLeft() ? " > " : " < ");
                }
                nextButton.relayout();
            }
        }
        
        public void handleEvent(int type, Object param) {
            if (type == 8) {
                if (getWidth() <= 0 || getHeight() <= 0) {
                    // ignore
                } else {
                    Rectangle ib = getBounds();
                    int x = ib.getX();
                    int y = ib.getY();
                    
                    if (prevButton != null) {
                        Size size = prevButton.getPreferredSize();
                        prevButton.setBounds(x + ib.getWidth() - size.getWidth(),
                                y + ((ib.getHeight() - size.getHeight()) >> 1), 
                                size.getWidth(), size.getHeight());
                        
                        size = nextButton.getPreferredSize();
                        nextButton.setBounds(x, 
                                y + ((ib.getHeight() - size.getHeight()) >> 1), 
                                size.getWidth(), size.getHeight());
                        relayout();
                        
                        titleText.setBounds(nextButton.getWidth(), (getHeight() - getFont().getHeight()) >> 1, 
                                getWidth() - nextButton.getWidth() - prevButton.getWidth(), getFont().getHeight());
                    } else {
                        titleText.setBounds(0, (getHeight() - getFont().getHeight()) >> 1, 
                                getWidth(), getFont().getHeight());
                    }
                }
            }
        }
    }
}
