/*
 * A header strip for a SliderContainer with a title label between two buttons. A pointer press on
 * the left half asks the owner to show the previous item and on the right half the next, mirrored
 * for right-to-left. applyStyle picks button styles by direction, falling back to text arrows when
 * the theme has no picture, and a size-change event puts the buttons at the edges and the label in
 * the gap.
 */
package unnamed;

final class SliderPanel extends Container {
	
	private final SliderContainer owner;
	
	private Label label;
	private TextButton prevButton;
	private TextButton nextButton;
	
	public SliderPanel(final SliderContainer owner){
		this.owner = owner;
		label = new Label("", 2);
		add(label);
		prevButton = new TextButton();
		add(prevButton);
		// Only prevButton is made unselectable; both buttons have no normal or focused style until
		// applyStyle assigns them.
		prevButton.setSelectable(false);
		prevButton.normalStyle = null;
		prevButton.focusedStyle = null;
		nextButton = new TextButton();
		add(nextButton);
		nextButton.normalStyle = null;
		nextButton.focusedStyle = null;
		setInteractive(true);
		setSelectable(false);
	}
	
	public final void handlePointer(int action, int x, int y, long time, KeyCell cell){
		// Presses outside the panel are ignored; x and y are compared with the panel's bounds
		// directly.
		if (!getBounds().contains(x, y)) return;
		// the left half steps back, the right half forward (mirrored for right-to-left)
		if (x < getBounds().getX() + (getBounds().getWidth() >> 1)) {
			if (isRightToLeft()) owner.showNext();
			else owner.showPrevious();
		} else {
			if (isRightToLeft()) owner.showPrevious();
			else owner.showNext();
		}
	}
	
	public final Size getPreferredSize(){
		return new Size(
				owner.getWidth(),
				(prevButton != null ? prevButton.getPreferredSize().getHeight() : getFont().getHeight()) + getInsets().top + getInsets().bottom);
	}
	
	public final void applyStyle(final Theme d){
		super.applyStyle(d);
		Widget w;
		if ((w = d.getWidget("SLIDER-HEADER")) == null) w = Padding.EMPTY;
		setBackground(w);
		if (this.prevButton != null){
			// In left-to-right layout prevButton sits at the right edge, so it gets the NEXT
			// styles and a " > " arrow, matching the right half's action of showing the next item.
			prevButton.normalStyle = isRightToLeft() ? "SLIDER-PREV-NORMAL" : "SLIDER-NEXT-NORMAL";
			prevButton.focusedStyle = prevButton.normalStyle;
			prevButton.pressedStyle = isRightToLeft() ? "SLIDER-PREV-DOWN" : "SLIDER-NEXT-DOWN";
			// text arrows only when the style has no picture for the button
			prevButton.setText(!d.hasWidget(prevButton.normalStyle) ? (isRightToLeft() ? " < " : " > ") : "");
			prevButton.invalidate();
			
			nextButton.normalStyle = isRightToLeft() ? "SLIDER-NEXT-NORMAL" : "SLIDER-PREV-NORMAL";
			nextButton.focusedStyle = nextButton.normalStyle;
			nextButton.pressedStyle = isRightToLeft() ? "SLIDER-NEXT-DOWN" : "SLIDER-PREV-DOWN";
			nextButton.setText(!d.hasWidget(nextButton.normalStyle) ? (isRightToLeft() ? " > " : " < ") : "");
			nextButton.invalidate();
		}
	}
	
	public final void handleEvent(int type, Object message){
		// size changed
		if (8 == type){
			if (getWidth() > 0 && getHeight() > 0){
				final Rectangle b = getBounds();
				final int x = b.getX();
				final int y = b.getY();
				if (prevButton != null){
					final Size size = prevButton.getPreferredSize();
					// prevButton is flush with the right edge and nextButton with the left, each
					// centred vertically: a 30-high panel with a 20-high button gives y + 5.
					prevButton.setBounds(x + b.getWidth() - size.getWidth(), y + ((b.getHeight() - size.getHeight()) >> 1), size.getWidth(), size.getHeight());
					final Size sizeNext = nextButton.getPreferredSize();
					nextButton.setBounds(x, y + ((b.getHeight() - sizeNext.getHeight()) >> 1), sizeNext.getWidth(), sizeNext.getHeight());
					invalidate();
					// The label fills the gap between the buttons, starting at nextButton's width;
					// its y centres one font line, e.g. (30 - 14) >> 1 = 8.
					label.setBounds(nextButton.getWidth(), getHeight() - getFont().getHeight() >> 1, getWidth() - nextButton.getWidth() - prevButton.getWidth(), getFont().getHeight());
				} else {
					label.setBounds(0, getHeight() - getFont().getHeight() >> 1, getWidth(), getFont().getHeight());
				}
			}
		}
	}
	
	final void setTitle(final String text){
		label.setText(text);
	}
	
	final void setButtonsVisible(final boolean prev, final boolean next){
		// Hiding a button does not disable paging, since handlePointer reacts to either half of
		// the panel whatever the buttons' visibility.
		prevButton.setVisible(prev);
		nextButton.setVisible(next);
	}
}
