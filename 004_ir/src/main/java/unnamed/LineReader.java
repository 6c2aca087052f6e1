package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * A reader of text lines. Lines end with '\n'; a '\r' before it is dropped.
 */
public class LineReader extends Reader {
    private Reader reader;

    public LineReader(InputStream in, String encoding) {
        this.reader = new ModifiedUtf8Reader(in);
    }

    public LineReader(Reader reader) {
        this.reader = reader;
    }

    public int read() throws IOException {
        return reader.read();
    }

    public int read(char[] buf, int off, int len) throws IOException {
        return reader.read(buf, off, len);
    }

    /**
     * Returns the next line without its end, or <code>null</code> at the end.
     */
    public String readLine() throws IOException {
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = reader.read()) != -1 && c != '\n')
            line.append((char) c);
        if (c == -1 && line.length() == 0)
            return null;
        if (line.length() > 0 && line.charAt(line.length() - 1) == '\r')
            line.setLength(line.length() - 1);
        return line.toString();
    }

    public void close() throws IOException {
        reader.close();
    }
}
