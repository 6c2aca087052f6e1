/*
 * Keeps an in-memory array of RssItem plus a timestamp, and persists both as record 1 of an RMS
 * store. With prefix null, the store is named belvovik_rss_ followed by name. save writes a
 * version byte of 1, a 16-bit item count, the timestamp in milliseconds, and then for each item
 * three presence flags, each followed by its UTF string when set. load reads the same layout back,
 * and errors are logged rather than thrown.
 */
package unnamed;

import ir.belvovik.toolkit.parser.bluetooth.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RssStore {
    private String name;
    private String prefix = null;
    /**
     * Set only by load; save substitutes the current time when it is null.
     */
    private Date timestamp;
    private RssItem[] items;

    public RssStore(String name) {
        this(null, name);
    }

    private RssStore(String prefix, String name) {
        this.name = name;
    }

    public final RssItem[] getItems() {
        return items;
    }

    /**
     * Grows the array by exactly one, copying all earlier items, so order is kept; n calls cost
     * about n²/2 copies.
     */
    public final void addItem(RssItem item) {
        if (items == null) {
            items = new RssItem[]{item};
        } else {
            RssItem[] nt = new RssItem[items.length + 1];
            System.arraycopy(items, 0, nt, 0, items.length);
            nt[items.length] = item;
            items = nt;
        }
    }

    /**
     * After clear, save throws for null items, which is caught and logged, so nothing is written.
     */
    public final void clear() {
        items = null;
    }

    /**
     * Opens without creating the store, so a missing store is logged at info level and leaves the
     * state untouched. An empty store, a version other than 1, or a stored count of 0 also leave
     * the existing items unchanged.
     */
    public final void load() {
        if (name == null) {
            System.out.println(new StringBuffer().append("Warning:\n\ttag: ").append("RssStore").append("\n").append("\tMessage: ").append("null name").toString());
            return;
        }
        RecordStore rms = null;
        try {
            rms = RecordStore.openRecordStore(new StringBuffer().append((prefix == null ? "belvovik_rss_" : prefix)).append(name).toString(), false);
            if (rms.getNumRecords() > 0) {
                final ByteArrayInputStream bais = new ByteArrayInputStream(rms.getRecord(1));
                final DataInputStream dis;
                final int version;
                // read() returns -1 on empty data, which does not equal 1 and is therefore
                // skipped.
                if ((version = (dis = new DataInputStream(bais)).read()) == 1) {
                    // The count is read as an unsigned char, 0 to 65535, mirroring writeChar in
                    // save.
                    final char length = dis.readChar();
                    this.timestamp = new Date(dis.readLong());
                    if (length > 0) {
                        this.items = new RssItem[length];
                        for (int i = 0; i < length; i++) {
                            this.items[i] = new RssItem();
                            // Each field is guarded by the boolean save wrote; a false flag leaves
                            // that field null.
                            if (dis.readBoolean() == true) {
                                this.items[i].setTitle(dis.readUTF());
                            }
                            if (dis.readBoolean() == true) {
                                this.items[i].setLink(dis.readUTF());
                            }
                            if (dis.readBoolean() == true) {
                                this.items[i].setDescription(dis.readUTF());
                            }
                        }
                    }
                }
                dis.close();
                bais.close();
            }
        } catch (final RecordStoreNotFoundException rsnf) {
            Logger.info("RssStore", new StringBuffer().append("Now RSS recored found: ").append(this.name).toString());
        } catch (final RecordStoreException rse) {
            Logger.error("RssStore", "Error in database", rse);
        } catch (final IOException ioe) {
            Logger.error("RssStore", "Error in database contents", ioe);
        } finally {
            try {
                if (rms != null) {
                    rms.closeRecordStore();
                }
            } catch (final Exception e) {
                // Ignore
            }
        }
    }

    /**
     * Creates the store if it is missing. Failures, including IllegalArgumentException for a null
     * name or null items, are logged, and save returns normally.
     */
    public final void save() {
        try {
            final RecordStore rs = RecordStore.openRecordStore(new StringBuffer().append((prefix == null ? "belvovik_rss_" : prefix)).append(this.name).toString(), true);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(baos);
            try {
                if (name == null) {
                    throw new IllegalArgumentException("null name");
                }
                if (this.items == null) {
                    throw new IllegalArgumentException("null items");
                }
                dos.write(1); // Version
                // Only 16 bits are stored, so the count round-trips for up to 65535 items.
                dos.writeChar(this.items.length);
                // A null timestamp records the moment of saving.
                dos.writeLong((this.timestamp == null ? (new Date()).getTime() : this.timestamp.getTime()));
                for (int i = 0; i < this.items.length; i++) {
                    dos.writeBoolean(this.items[i].getTitle() != null);
                    if (this.items[i].getTitle() != null) {
                        dos.writeUTF(this.items[i].getTitle());
                    }
                    dos.writeBoolean(this.items[i].getLink() != null);
                    if (this.items[i].getLink() != null) {
                        dos.writeUTF(this.items[i].getLink());
                    }
                    dos.writeBoolean(this.items[i].getDescription() != null);
                    if (this.items[i].getDescription() != null) {
                        dos.writeUTF(this.items[i].getDescription());
                    }
                }
                // Flushing moves every buffered byte into baos before toByteArray copies them out.
                dos.flush();
                dos.close();
                baos.close();
                final byte[] rcs = baos.toByteArray();
                // RMS record IDs start at 1, so an existing first record is overwritten; otherwise
                // a new one is added.
                if (rs.getNumRecords() > 0) {
                    rs.setRecord(1, rcs, 0, rcs.length);
                } else {
                    rs.addRecord(rcs, 0, rcs.length);
                }
            } finally {
                // Runs even when serialization throws, so the store is never left open.
                rs.closeRecordStore();
            }
        } catch (final Exception ex) {
            Logger.error("RssStore", null, ex);
        }
    }
}
