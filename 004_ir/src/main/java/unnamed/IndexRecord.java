package unnamed;

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.InputStream;

/**
 * An entry of an archive index: its bytes start in packet file
 * <tt>packet</tt> at <tt>offset</tt> and run <tt>length</tt> bytes, on into
 * the next packets.
 */
class IndexRecord {
    private ResourceLoader owner;
    private String name;
    private int packet;
    private int offset;
    private int length;
    private String value;
    private String[] values;

    IndexRecord(ResourceLoader owner, String name, int packet, int offset, int length, String value, String[] values) {
        this.owner = owner;
        this.name = name;
        this.packet = packet;
        this.offset = offset;
        this.length = length;
        this.value = value;
        this.values = values;
    }

    static InputStream openStream(IndexRecord record, int n) throws IOException {
        URL url = new URL(record.owner.getBaseUrl(), Integer.toString(record.packet + n));
        InputStream in = url.openStream();
        if (in == null)
            throw new IOException("Not found: " + url);
        return in;
    }

    static int getLength(IndexRecord record) {
        return record.length;
    }

    static int getOffset(IndexRecord record) {
        return record.offset;
    }

    static String getName(IndexRecord record) {
        return record.name;
    }

    static String getValue(IndexRecord record) {
        return record.value;
    }

    static String[] getValues(IndexRecord record) {
        return record.values;
    }
}
