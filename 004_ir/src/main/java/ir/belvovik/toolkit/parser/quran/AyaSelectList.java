package ir.belvovik.toolkit.parser.quran;

final class AyaSelectList extends TextList {
	private final QuranViewer viewer;

	AyaSelectList(QuranViewer viewer,String text) {
		super(viewer,text);
		this.viewer=viewer;
	}
	
	public final void handleDrag(int eventType, int keyCode, int left, int top) {
		if (eventType == 6) {
			int o=QuranViewer.getVerseList(viewer).offsetAt(left);
			int ayaIndex=QuranViewer.getAyaIndex(viewer);
			int[] ayaOffsets;
			for(int i=(ayaOffsets=QuranViewer.getAyaOffsets(viewer)).length-1;i>0;i--) {
				if(o>ayaOffsets[i]) {
					ayaIndex=i;
					break;
				}
			}
			if(ayaIndex!=QuranViewer.getAyaIndex(viewer)) {
				QuranViewer.setAyaIndex(viewer,ayaIndex);
				QuranViewer.reloadAya(viewer);
			}
		} else super.handleDrag(eventType, keyCode, left, top);
	}
}
