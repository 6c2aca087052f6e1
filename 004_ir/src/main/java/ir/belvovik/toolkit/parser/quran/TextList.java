/*
 * Text component that wraps the whole text into lines and highlights a selected character range.
 * Offsets and lines are mapped by finding each wrapped line in the source text in order. scrollTo,
 * offsetAt and painting all rely on that mapping. loadVerses must run before offsets are
 * meaningful, because until then there are no lines.
 */
package ir.belvovik.toolkit.parser.quran;

import javax.microedition.lcdui.Graphics;

import unnamed.Rectangle;
import unnamed.TextComponent;
import unnamed.TextPainter;

public class TextList extends TextComponent {
	private String[] verses=new String[0];
	private String sourceName;
	private int selStart,selEnd;

	public TextList(QuranViewer viewer,String sourceName) {
		super(new String[0],true);
		this.sourceName=sourceName;
	}
	
	public final void loadVerses(int width) {
		verses=getFont().wrapText(sourceName,width, isRightToLeft(), null, true, false);
		// The trailing newline added here is stripped again by lineStarts and paintContent before
		// they match lines against the source.
		verses[verses.length-1]=verses[verses.length-1]+"\n";
		setLines(verses);
	}

	public final void select(int start,int end) {
		selStart=start;
		selEnd=end;
		repaint();
	}

	/** shows the line of offset at the top unless offset..offset+length is in view */
	public final void scrollTo(int offset,int length) {
		int first=lineAt(offset);
		int last=lineAt(offset+length);
		// At least one visible line is assumed, so a short view still scrolls.
		int per=Math.max(1,getContentHeight()/getFont().getHeight());
		if(first<getTop() || last>=getTop()+per) setTop(first);
	}

	/** the text offset at the end of the line shown at y */
	public final int offsetAt(int y) {
		int[] starts=lineStarts();
		if(starts.length==0) return 0;
		int line=getTop()+(y-getBounds().getY())/getFont().getHeight();
		if(line+1>=starts.length) return sourceName.length();
		return starts[Math.max(0,line)+1];
	}

	private int lineAt(int offset) {
		int[] starts=lineStarts();
		int line=0;
		while(line+1<starts.length && starts[line+1]<=offset) line++;
		return line;
	}

	private int[] lineStarts() {
		int[] starts=new int[verses.length];
		int pos=0;
		for(int i=0;i<verses.length;i++) {
			String l=verses[i].endsWith("\n")?verses[i].substring(0,verses[i].length()-1):verses[i];
			// The search starts at the end of the previous match, so repeated text maps to
			// successive lines; if a line is not found, the previous position is kept.
			int at=sourceName.indexOf(l,pos);
			if(at>=0) pos=at;
			starts[i]=pos;
			pos+=l.length();
		}
		return starts;
	}

	protected void paintContent(Graphics g) {
		if(selEnd>selStart) {
			int[] starts=lineStarts();
			Rectangle b=getBounds();
			TextPainter f=getFont();
			int h=f.getHeight();
			g.setColor(0xFFFF00);
			for(int i=getTop();i<verses.length && (i-getTop())*h<b.getHeight();i++) {
				String s=verses[i].endsWith("\n")?verses[i].substring(0,verses[i].length()-1):verses[i];
				// The selection is clipped to this line in line-relative terms: a selection from
				// 10 to 30 on a line starting at 25 with 12 characters gives from=0 and to=5.
				int from=Math.max(selStart,starts[i])-starts[i];
				int to=Math.min(selEnd,starts[i]+s.length())-starts[i];
				if(from<to) {
					int x=isRightToLeft()?b.getX()+b.getWidth()-f.getStringWidth(s):b.getX();
					// an Arabic or Persian line runs from its right end
					if(s.charAt(0)>=0x590 && s.charAt(0)<0x900) x+=f.getStringWidth(s)-f.getStringWidth(s.substring(0,to));
					else x+=f.getStringWidth(s.substring(0,from));
					g.fillRect(x,b.getY()+(i-getTop())*h,f.getStringWidth(s.substring(from,to)),h);
				}
			}
		}
		// The highlight is drawn first so the text is painted over it.
		super.paintContent(g);
	}
}
