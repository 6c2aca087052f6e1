package ir.belvovik.toolkit.parser.quran;

import unnamed.ClickListener;
import unnamed.Component;

final class RepeatButtonAction implements ClickListener {
	private final QuranViewer viewer;

	RepeatButtonAction(QuranViewer viewer) {
		this.viewer=viewer;
	}

	public final void onClick(Component comp) {
		if(QuranViewer.incrementRepeatCount(viewer)>3) {
			QuranViewer.resetRepeatCount(viewer,1);
		}
		QuranViewer.getAyaButton(viewer).setText(QuranViewer.localizedNumber(viewer,QuranViewer.getRepeatCount(viewer)));
	}
}
