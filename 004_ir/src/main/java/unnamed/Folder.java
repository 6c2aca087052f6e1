package unnamed;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.PageContainer;
import ir.belvovik.toolkit.TemplateProcessor;
import ir.belvovik.toolkit.parser.IndexParser;
import ir.belvovik.toolkit.parser.media.PageNavigator;
import ir.belvovik.toolkit.parser.search.MatchFinder;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The index page of a folder: a query field, a search link and one link per
 * entry of the folder's archive. The archive is an "index" archive when its
 * INDEX names a page_number, otherwise a "simple" one. Choosing an entry
 * fires an {@link ActionEvent} whose source is its {@link DicEntry}.
 */
public class Folder extends PageContainer {
    private final IndexParser parser;
    private final String path;
    private final int bidi;
    private String type = "simple";
    private ResourceLoader archive;
    private final Vector keys = new Vector();
    private InputField queryField;
    private final ActionListener entryListener = new EntryListener(this);

    public Folder(IndexParser parser, String path, int bidi) {
        super(false, false);
        this.parser = parser;
        this.path = path;
        this.bidi = bidi;
        load();
        queryField = new InputField();
        TemplateProcessor[] layouts = Midlet.instance.getLayouts();
        for (int i = 0; i < layouts.length; i++)
            queryField.addLayout(layouts[i]);
        getContent().add(queryField);
        IconTextLabel find = addCommand(AppConfig.getInstance().translate("search"), "search");
        find.setAction(this);
        find.setActionListener(entryListener);
        showEntries("");
    }

    private void load() {
        try {
            PropertyMap index = new PropertyMap();
            index.load(new URL(path + "INDEX"));
            if (index.get("page_number") != null) {
                type = "index";
                archive = new IndexedResourceArchive(new URL(path));
                int pages = Integer.parseInt(index.get("page_number"));
                for (int p = 0; p < pages; p++) {
                    InputStream in = new URL(path + "i" + p).openStream();
                    if (in == null)
                        continue;
                    LineReader reader = new LineReader(in, "UTF-8");
                    try {
                        String line;
                        while ((line = reader.readLine()) != null && line.length() > 0) {
                            int tab = line.indexOf('\t');
                            keys.addElement(tab < 0 ? line : line.substring(0, tab));
                        }
                    } finally {
                        reader.close();
                    }
                }
            } else {
                ResourceArchive simple = new ResourceArchive(new URL(path));
                archive = simple;
                for (Enumeration e = simple.keys(); e.hasMoreElements();)
                    keys.addElement(e.nextElement());
            }
        } catch (Exception ex) {
            Log.logError("Error in folder " + path, ex);
        }
    }

    /** Lists the entries whose key starts with the prefix. */
    public final void showEntries(String prefix) {
        Container content = getContent();
        while (content.getChildCount() > 2)
            content.remove(content.getChild(2));
        for (int i = 0; i < keys.size(); i++) {
            String key = getKey(i);
            if (!key.startsWith(prefix))
                continue;
            String title = type.equals("simple") ? archive.translate(key) : null;
            IconTextLabel item = addCommand(title == null ? key : title, "index");
            item.setAction(new DicEntry(this, i));
            item.setActionListener(entryListener);
        }
        content.invalidate();
    }

    /**
     * Runs the query: a full-text search reports the URLs of the entries
     * that hold it, tab separated, to the parser; otherwise the entries
     * starting with it are listed.
     */
    final void search() {
        String query = getQuery();
        if (!parser.isFullText()) {
            showEntries(query);
            return;
        }
        if (query.length() == 0)
            return;
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < keys.size(); i++) {
            try {
                String text = PageNavigator.decodeUtf8(new URL(getUrl(i)).readBytes());
                String lname = getKey(i).toLowerCase();
                if (lname.endsWith(".xml") || lname.endsWith(".htm"))
                    text = PageNavigator.stripHtml(text);
                boolean found = parser.getMapChars() == null ? text.indexOf(query) >= 0
                        : new MatchFinder().findMatch(text, query, parser.getSkipChars(),
                                parser.getMapChars(), parser.getCharsSecond()) != null;
                if (found) {
                    if (names.length() > 0)
                        names.append('\t');
                    names.append(getUrl(i));
                }
            } catch (Exception ex) {
                Log.logError("Error in search " + getKey(i), ex);
            }
        }
        parser.parseResults(new ActionEvent(this, names.toString(), 0, 0));
    }

    public final String getQuery() {
        return queryField.getText();
    }

    public final String getPath() {
        return path;
    }

    public final int size() {
        return keys.size();
    }

    public final String getKey(int i) {
        return (String) keys.elementAt(i);
    }

    public final String getValue(int i) {
        return archive == null ? null : archive.translate(getKey(i));
    }

    public final String getUrl(int i) {
        return "archive:" + type + ":" + path + "?" + getKey(i);
    }

    public boolean isRightToLeft() {
        return bidi == 1 ? true : bidi == 0 ? false : super.isRightToLeft();
    }

    /** a link of the folder was chosen */
    final void choose(Object action) {
        if (action == this)
            search();
        else
            fireEvent(new ActionEvent(action, null, 0, 0));
    }

    private static final class EntryListener implements ActionListener {
        private final Folder folder;

        EntryListener(Folder folder) {
            this.folder = folder;
        }

        public final void onItemAction(ActionEvent evt) {
            folder.choose(((Container) evt.getSource()).getAction());
        }
    }
}
