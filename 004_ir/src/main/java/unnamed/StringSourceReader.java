package unnamed;

import java.io.Reader;

/**
 * Reads the characters of a string.
 */
public class StringSourceReader extends Reader {
    private String text;
    private int position;

    public StringSourceReader(String text) {
        this.text = text;
    }

    public int read(char[] buf, int off, int len) {
        if (position >= text.length())
            return -1;
        int n = Math.min(len, text.length() - position);
        text.getChars(position, position + n, buf, off);
        position += n;
        return n;
    }

    public void close() {
    }
}
