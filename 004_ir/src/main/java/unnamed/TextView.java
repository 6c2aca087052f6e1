package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.TemplateProcessor;

/** a text wrapped to the width of the view; with findUrls the URLs in it are links. */
public class TextView extends TextComponent {
    private final String text;
    /** the links: {start, end} of each URL in the text. */
    private final Vector links = new Vector();
    private final Vector layouts = new Vector();
    /** the script of the text, set from the language: 0 latin, 1 right to left; its page takes it as its direction. */
    int mode = -1;

    public TextView(String text, boolean findUrls) {
        super(new String[0], true);
        this.text = text == null ? "" : text;
        int end = 0;
        for (int at; findUrls && (at = this.text.indexOf("://", end)) >= 0; ) {
            int start = at;
            while (start > 0 && Character.isLowerCase(this.text.charAt(start - 1))) {
                start--;
            }
            for (end = at + 3; end < this.text.length() && this.text.charAt(end) > ' '; end++) {
            }
            if (start < at) {
                links.addElement(new int[] {start, end});
            }
        }
    }

    public final String getText() {
        return text;
    }

    public int layout(int width) {
        if (width > 0) {
            setLines(getFont().wrapText(text, width, true, null, isRightToLeft()));
        }
        return super.layout(width);
    }

    /** keyboard layouts offered for this text (search input). */
    public final void addLayout(TemplateProcessor layout) {
        layouts.addElement(layout);
    }

    /** the script of the text: 0 latin, 1 right to left. */
    public final void setMode(int mode) {
        this.mode = mode;
    }

    /* ---- the text screen: pages, offsets, highlight, font size ---- */

    private static final int[] FONT_SIZES = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
    private int fontSize = 1;
    private int selStart;
    private int selLength;

    /** the offset in the text of each line. */
    private int[] lineStarts() {
        String[] lines = getLines();
        int[] starts = new int[lines.length];
        int pos = 0;
        for (int i = 0; i < lines.length; i++) {
            String l = lines[i].endsWith("\n") ? lines[i].substring(0, lines[i].length() - 1) : lines[i];
            int at = text.indexOf(l, pos);
            if (at >= 0) {
                pos = at;
            }
            starts[i] = pos;
            pos += l.length();
        }
        return starts;
    }

    private int linesPerPage() {
        return Math.max(1, getContentHeight() / getFont().getHeight());
    }

    private int lineAt(int offset) {
        int[] starts = lineStarts();
        int line = 0;
        while (line + 1 < starts.length && starts[line + 1] <= offset) {
            line++;
        }
        return line;
    }

    /** the page now shown, from 1. */
    public final int getPage() {
        return getTop() / linesPerPage() + 1;
    }

    /** shows the page that holds the given offset of the text. */
    public final void scrollTo(int offset) {
        int per = linesPerPage();
        setTop(lineAt(offset) / per * per);
    }

    /** highlights length characters from start. */
    public final void select(int start, int length) {
        selStart = start;
        selLength = length;
        repaint();
    }

    /** the text of the page now shown. */
    public final String getPageText() {
        int[] starts = lineStarts();
        if (starts.length == 0) {
            return "";
        }
        int first = Math.min(getTop(), starts.length - 1);
        int next = first + linesPerPage();
        return text.substring(starts[first], next < starts.length ? starts[next] : text.length());
    }

    /** steps the text through the small, medium and large fonts, keeping its place. */
    public final void nextFontSize() {
        int[] starts = lineStarts();
        int offset = starts.length > 0 ? starts[Math.min(getTop(), starts.length - 1)] : 0;
        fontSize = (fontSize + 1) % FONT_SIZES.length;
        setTextPainter(new FontTextPainter(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, FONT_SIZES[fontSize])));
        layout(getContentWidth());
        scrollTo(offset);
    }

    /** up and down turn the page. */
    public boolean handlesKey(int key, int game) {
        return game == Canvas.UP && getTop() > 0 || game == Canvas.DOWN && getTop() + linesPerPage() < getLines().length;
    }

    /** up and down turn the page; fire hands the first link on the page to the phone. */
    public void handleKeyInput(int type, int key, int game, boolean repeat) {
        String link;
        if (type != 2 && handlesKey(key, game)) {
            setTop(getTop() + (game == Canvas.UP ? -linesPerPage() : linesPerPage()));
        } else if (type == 1 && game == Canvas.FIRE && (link = linkShown()) != null) {
            try {
                Midlet.instance.platformRequest(link);
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /** the first link that starts on the page shown, or null. */
    private String linkShown() {
        int[] starts = lineStarts();
        int first = starts.length == 0 ? 0 : starts[Math.min(getTop(), starts.length - 1)];
        int next = getTop() + linesPerPage() < starts.length ? starts[getTop() + linesPerPage()] : text.length();
        for (int i = 0; i < links.size(); i++) {
            int[] link = (int[]) links.elementAt(i);
            if (link[0] >= first && link[0] < next) {
                return text.substring(link[0], link[1]);
            }
        }
        return null;
    }

    /** fills, or underlines, the characters from start to end on the lines shown. */
    private void mark(Graphics g, int start, int end, boolean underline) {
        String[] lines = getLines();
        int[] starts = lineStarts();
        Rectangle b = getBounds();
        TextPainter f = getFont();
        int h = f.getHeight();
        for (int i = getTop(); i < lines.length && (i - getTop()) * h < b.getHeight(); i++) {
            String s = lines[i].endsWith("\n") ? lines[i].substring(0, lines[i].length() - 1) : lines[i];
            int from = Math.max(start, starts[i]) - starts[i];
            int to = Math.min(end, starts[i] + s.length()) - starts[i];
            if (from < to) {
                int x = isRightToLeft() ? b.getX() + b.getWidth() - f.getStringWidth(s) : b.getX();
                int y = b.getY() + (i - getTop()) * h;
                g.fillRect(x + f.getStringWidth(s.substring(0, from)), underline ? y + h - 1 : y,
                        f.getStringWidth(s.substring(from, to)), underline ? 1 : h);
            }
        }
    }

    protected void paintContent(Graphics g) {
        g.setColor(0xFFFF00);
        mark(g, selStart, selStart + selLength, false);
        super.paintContent(g);
        for (int i = 0; i < links.size(); i++) {
            int[] link = (int[]) links.elementAt(i);
            mark(g, link[0], link[1], true);
        }
    }
}
