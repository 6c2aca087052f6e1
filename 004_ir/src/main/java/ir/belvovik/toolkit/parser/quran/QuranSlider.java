/*
 * Header bar above the viewer. It shows an "n/total" label between two arrow buttons that cannot
 * take focus. A pen action 4 inside the bar moves one aya, and which half is tapped decides the
 * direction, mirrored for right-to-left layouts. applyStyle assigns the buttons' style names by
 * text direction. Layout event 8 places the buttons at the edges and the label between them.
 * QuranViewer writes the label through getSliderText.
 */
package ir.belvovik.toolkit.parser.quran;

import unnamed.Container;
import unnamed.Theme;
import unnamed.KeyCell;
import unnamed.Label;
import unnamed.Padding;
import unnamed.Rectangle;
import unnamed.Size;
import unnamed.TextButton;
import unnamed.Widget;

final class QuranSlider extends Container {
	private Label sliderText;
	private TextButton leftButton;
	private TextButton rightButton;
	private final QuranViewer owner;

	public QuranSlider(QuranViewer owner) {
		this.owner=owner;
		sliderText=new Label("",2);
		add(sliderText);
		leftButton=new TextButton();
		add(leftButton);
		leftButton.setFocusable(false);
		// The style names stay null until applyStyle fills them in.
		leftButton.normalStyle=null;
		leftButton.focusedStyle=null;
		rightButton=new TextButton();
		add(rightButton);
		rightButton.normalStyle=null;
		rightButton.focusedStyle=null;
		setInteractive(true);
		setFocusable(false);
	}

	public final void handlePointer(
		int stylusAction,
		int x,
		int y,
		long timestamp,
		KeyCell keys)
		{	Rectangle bounds;
		if(stylusAction==4 && (bounds=getBounds()).contains(x,y)) {
			// In a left-to-right layout a tap at x=100 on a 240-wide bar is in the left half and
			// goes back one aya; in a right-to-left layout the same tap goes forward.
			if(x<(bounds.getWidth()>>1)) {
				if(!isRightToLeft()) owner.previousAya();
				else owner.nextAya();
			} else {
				if(isRightToLeft()) owner.previousAya();
				else owner.nextAya();
			}
		}
	}

	public final Size getPreferredSize() {
		int height=getFont().getHeight();
		// The bar takes the left button's preferred height, or the font height if the buttons do
		// not exist, plus the vertical insets, and spans the owner's width.
		if(leftButton!=null) height=leftButton.getPreferredSize().getHeight();
		height+=getInsets().top+getInsets().bottom;
		return new Size(owner.getWidth(),height);
	}

	public final void applyStyle(Theme display){
		super.applyStyle(display);
		Widget wg;
		// The theme's "SLIDER-HEADER" widget is the background when defined; otherwise an empty
		// padding is used.
		if((wg=display.getWidget("SLIDER-HEADER"))!=null) {
			setBackground(wg);
		} else {
			setBackground(Padding.EMPTY);
		}
		if(leftButton!=null) {
			leftButton.normalStyle=isRightToLeft()?"SLIDER-PREV-NORMAL":"SLIDER-NEXT-NORMAL";
			leftButton.focusedStyle=leftButton.normalStyle;
			leftButton.pressedStyle=isRightToLeft()?"SLIDER-PREV-DOWN":"SLIDER-NEXT-DOWN";
			// Arrow text is shown only when the theme has no widget for the style, so the button
			// is still visible without images.
			leftButton.setText(display.hasWidget(leftButton.normalStyle)?"":(isRightToLeft()?" < ":" > "));
			rightButton.normalStyle=isRightToLeft()?"SLIDER-NEXT-NORMAL":"SLIDER-PREV-NORMAL";
			rightButton.focusedStyle=rightButton.normalStyle;
			rightButton.pressedStyle=isRightToLeft()?"SLIDER-NEXT-DOWN":"SLIDER-PREV-DOWN";
			rightButton.setText(display.hasWidget(rightButton.normalStyle)?"":(isRightToLeft()?" > ":" < "));
		}
	}

	public final void handleEvent(int eventType, Object o) {
		// Layout runs only once the bar has a nonzero size.
		if(eventType==8 && getWidth()>0 && getHeight()>0) {
			Rectangle bounds=getBounds();
			if(leftButton!=null) {
				Size size;
				size=leftButton.getPreferredSize();
				// The left button is placed against the bar's right edge and the right button at
				// its left edge.
				leftButton.setBounds(bounds.getX()+bounds.getWidth()-size.getWidth(), bounds.getX()+(bounds.getHeight()-size.getHeight())>>1, size.getWidth(), size.getHeight());
				size=rightButton.getPreferredSize();
				rightButton.setBounds(bounds.getX(), bounds.getX()+(bounds.getHeight()-size.getHeight())>>1, size.getWidth(), size.getHeight());
				invalidate();
				// The label fills the gap between the buttons and is centred vertically: a height
				// of 30 with a 16-pixel font gives y=(30-16)>>1=7.
				sliderText.setBounds(rightButton.getWidth(), getHeight()-getFont().getHeight()>>1, getWidth()-rightButton.getWidth()-leftButton.getWidth(), getFont().getHeight());
			} else {
				sliderText.setBounds(0, getHeight()-getFont().getHeight()>>1, getWidth(), getFont().getHeight());
			}
		}
	}

	/**
	 * Used by QuranViewer.updateDisplay to write the aya counter.
	 */
	static Label getSliderText(QuranSlider slider) {
		return slider.sliderText;
	}

}
