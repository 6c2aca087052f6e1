package ir.belvovik.toolkit.parser.quran;

import unnamed.TextComponent;

public class TextList extends TextComponent {
	private String[] verses=new String[0];
	private String sourceName;

	public TextList(QuranViewer viewer,String sourceName) {
		super(new String[0],true);
		this.sourceName=sourceName;
	}
	
	public final void loadVerses(int width) {
		verses=getFont().wrapText(sourceName,width, isRightToLeft(), null, true, false);
		verses[verses.length-1]=verses[verses.length-1]+"\n";
		setLines(verses);
	}

}
