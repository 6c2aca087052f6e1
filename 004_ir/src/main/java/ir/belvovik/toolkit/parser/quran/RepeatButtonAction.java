/*
 * Cycles the viewer's repeat count 1, 2, 3, 1 on each press and shows the new count in local
 * digits on the repeat button.
 */
package ir.belvovik.toolkit.parser.quran;

import unnamed.ActionEvent;
import unnamed.ActionListener;

final class RepeatButtonAction implements ActionListener {
	private final QuranViewer viewer;

	RepeatButtonAction(QuranViewer viewer) {
		this.viewer=viewer;
	}

	public final void onItemAction(ActionEvent comp) {
		if(QuranViewer.incrementRepeatCount(viewer)>3) {
			QuranViewer.resetRepeatCount(viewer,1);
		}
		QuranViewer.getAyaButton(viewer).setText(QuranViewer.localizedNumber(viewer,QuranViewer.getRepeatCount(viewer)));
	}
}
