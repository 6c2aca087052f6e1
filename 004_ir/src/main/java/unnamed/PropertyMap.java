package unnamed;

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * <tt>key=value</tt> lines (UTF-8, '#' comments) that can be kept in a
 * record store section.
 */
public class PropertyMap {
    private Hashtable values = new Hashtable();

    /** The record store this map is saved in, or null. */
    private String section;

    public void load(InputStream in, String encoding) throws IOException {
        read(in, encoding, true);
    }

    public void load(String path) throws IOException {
        load(new URL(path));
    }

    public void load(URL url) throws IOException {
        InputStream in = url.openStream();
        if (in == null)
            throw new IOException("Not found: " + url);
        try {
            read(in, "UTF-8", true);
        } finally {
            in.close();
        }
    }

    /**
     * Loads defaults: keys that are already set are kept.
     */
    public void loadFrom(InputStream in) {
        try {
            if (in != null) {
                try {
                    read(in, "UTF-8", false);
                } finally {
                    in.close();
                }
            }
        } catch (IOException ex) {
            Log.logError("Error in load defaults", ex);
        }
    }

    private void read(InputStream in, String encoding, boolean overwrite) throws IOException {
        LineReader reader = new LineReader(in, encoding);
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.length() > 0 && line.charAt(0) == '\uFEFF')
                line = line.substring(1);
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq <= 0)
                continue;
            String key = line.substring(0, eq).trim();
            if (overwrite || !values.containsKey(key))
                values.put(key, line.substring(eq + 1));
        }
    }

    /**
     * Loads the record store <tt>name</tt>, where {@link #save} writes.
     */
    public void loadSection(String name) {
        section = name;
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, false);
            read(new java.io.ByteArrayInputStream(rs.getRecord(1)), "UTF-8", true);
        } catch (Exception ex) {
            // not saved yet
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

    public boolean hasSection(String name) {
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++)
            if (stores[i].equals(name))
                return true;
        return false;
    }

    /**
     * Saves the keys that are not translations in the section.
     */
    public void save() {
        RecordStore rs = null;
        try {
            StringBuffer text = new StringBuffer();
            for (Enumeration e = values.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                if (!isPrefixValid(key))
                    text.append(key).append('=').append(values.get(key)).append('\n');
            }
            byte[] data = text.toString().getBytes("UTF-8");
            rs = RecordStore.openRecordStore(section, true);
            if (rs.getNumRecords() == 0)
                rs.addRecord(data, 0, data.length);
            else
                rs.setRecord(1, data, 0, data.length);
        } catch (Exception ex) {
            Log.logError("Error in save " + section, ex);
        } finally {
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Whether a key is a translation, which is not saved.
     */
    protected boolean isPrefixValid(String prefix) {
        return false;
    }

    public String get(String key) {
        return (String) values.get(key);
    }

    public String getProperty(String key) {
        return get(key);
    }

    public String getValue(String key) {
        return get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void setProperty(String key, String value) {
        put(key, value);
    }

    public void setValue(String key, String value) {
        put(key, value);
    }

    public Enumeration keys() {
        return values.keys();
    }

    /**
     * The map as <tt>key=value</tt> lines.
     */
    public String serialize() {
        StringBuffer text = new StringBuffer();
        for (Enumeration e = values.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            text.append(key).append('=').append(values.get(key)).append('\n');
        }
        return text.toString();
    }
}
