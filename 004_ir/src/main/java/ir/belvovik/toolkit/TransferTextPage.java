package ir.belvovik.toolkit;

import unnamed.TextComponent;

public final class TransferTextPage extends TextComponent {
	
	private String[] lines = new String[0];
	private String text;
	
	public TransferTextPage(PageContainer screen, String text) {
		
		super(new String[0], false);
		
		this.text = text;
	}
	
	public final int layout(int width) {
		
		this.lines = getFont().wrapText(this.text, width,
				isRightToLeft(), null, true, false);
		this.lines[(this.lines.length - 1)] = (this.lines[(this.lines.length - 1)] + '\n');
		
		setLines(this.lines);
		
		return this.lines.length * getFont().getHeight();
	}
	
	static String getText(TransferTextPage page) {
		
		return page.text;
	}
}
