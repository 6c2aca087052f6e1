/*
 * A verse list in which drag event type 6 picks an aya by touch: the touched y becomes a text
 * offset, and the viewer reloads only when the aya chosen differs from the current one.
 */
package ir.belvovik.toolkit.parser.quran;

final class AyaSelectList extends TextList {
	private final QuranViewer viewer;

	AyaSelectList(QuranViewer viewer,String text) {
		super(viewer,text);
		this.viewer=viewer;
	}
	
	public final void handleDrag(int eventType, int x, int y, int count) {
		if (eventType == 6) {
			int offset=QuranViewer.getVerseList(viewer).offsetAt(y);
			int ayaIndex=QuranViewer.getAyaIndex(viewer);
			int[] ayaOffsets;
			// Scans from the last aya down and takes the first one that starts before the offset.
			// Index 0, the header, is never chosen. With offsets {0,0,40,90} and offset 50, aya 2
			// is chosen.
			for(int i=(ayaOffsets=QuranViewer.getAyaOffsets(viewer)).length-1;i>0;i--) {
				if(offset>ayaOffsets[i]) {
					ayaIndex=i;
					break;
				}
			}
			if(ayaIndex!=QuranViewer.getAyaIndex(viewer)) {
				QuranViewer.setAyaIndex(viewer,ayaIndex);
				QuranViewer.reloadAya(viewer);
			}
		} else super.handleDrag(eventType, x, y, count);
	}
}
