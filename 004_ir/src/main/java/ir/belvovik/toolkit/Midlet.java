package ir.belvovik.toolkit;

import ir.belvovik.net.ArchiveUrlHandler;
import ir.belvovik.net.FileUrlHandler;
import ir.belvovik.net.URL;
import ir.belvovik.toolkit.parser.BaseParser;
import ir.belvovik.toolkit.parser.DicParser;
import ir.belvovik.toolkit.parser.HtmlParser;
import ir.belvovik.toolkit.parser.IndexParser;
import ir.belvovik.toolkit.parser.PagedParser;
import ir.belvovik.toolkit.parser.RssParser;
import ir.belvovik.toolkit.parser.SmsTransferParser;
import ir.belvovik.toolkit.parser.TextParser;
import ir.belvovik.toolkit.parser.bluetooth.BluetoothSenderParser;
import ir.belvovik.toolkit.parser.calendar.CalendarCommand;
import ir.belvovik.toolkit.parser.file.FileCommand;
import ir.belvovik.toolkit.parser.media.MediaCommand;
import ir.belvovik.toolkit.parser.media.MediaBookParser;
import ir.belvovik.toolkit.parser.media.MediaParser;
import ir.belvovik.toolkit.parser.quran.QuranParser;
import ir.belvovik.toolkit.parser.weather.WeatherCommand;
import ir.belvovik.toolkit.parser.search.HtmlSearchHandler;
import ir.belvovik.toolkit.parser.search.SearchItem;
import ir.belvovik.toolkit.parser.search.SearchParser;
import ir.belvovik.toolkit.parser.search.TextSearchHandler;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Container;
import unnamed.Theme;
import unnamed.Host;
import unnamed.InputField;
import unnamed.ItemList;
import unnamed.Log;
import unnamed.HttpQueue;
import unnamed.PlatformDetector;
import unnamed.ResourceArchive;
import unnamed.ResourceLoader;
import unnamed.SmsConnectionManager;
import unnamed.ThemeLoader;

/**
 * The engine: runs the action strings of the content.
 * <p/>
 * <tt>c:&lt;command&gt;:&lt;arg&gt;...</tt> runs a command,
 * <tt>w:&lt;parser&gt;:&lt;url&gt;:&lt;arg&gt;...</tt> opens a page through a
 * parser, <tt>p:&lt;key&gt;</tt> reads a property and <tt>{...}</tt> inside
 * an argument is replaced by the result of the action it holds. A backslash
 * takes the next character literally.
 */
public class Midlet extends MIDlet {

    /** The least time the loading screen stays. */
    private static final int LOADING_SECONDS = 2;

    /** The running engine. */
    public static Midlet instance;

    private MidletCanvas canvas;

    private ItemList paging;

    /** Commands by name. */
    private final Hashtable commands = new Hashtable();

    /** Parsers by name. */
    private final Hashtable parsers = new Hashtable();

    private StandardCommands standardCommands;

    /** Archives the content names in <tt>archives</tt>. */
    private ResourceLoader[] archives;

    /** Name of the current key layout. */
    private String layout;

    private TemplateProcessor[] layouts;

    private SmsConnectionManager smsManager;

    private HttpQueue httpQueue;

    protected void startApp() {
        if (instance == this)
            return;
        instance = this;
        URL.register(new FileUrlHandler());
        URL.register(new ArchiveUrlHandler());
        AppConfig config = AppConfig.getInstance();

        canvas = new MidletCanvas(this);
        paging = new ItemList();
        canvas.getRoot().add(paging);
        paging.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        String theme = config.getProperty("theme");
        if (theme != null)
            new ThemeLoader().load(new URL(theme), Theme.getInstance());

        standardCommands = new StandardCommands(this);
        addCommands(StandardCommands.NAMES, standardCommands);
        addCommands(new String[] { "receivesms", "form", "sendsms", "sendpost", "sendget", "template",
                "templateloader", "send" }, new BluetoothCommand());
        addCommands(new String[] { "play", "stop", "playtone", "flash" }, new MediaCommand());
        addCommands(new String[] { "findpath", "chooseroot" }, new FileCommand());
        addCommand("oghatshari", new CalendarCommand());
        addCommand("weather", new WeatherCommand());
        AdvanceRegister register = new AdvanceRegister();
        addCommand("register", register);

        addParser("html", new HtmlParser());
        addParser("text", new TextParser());
        addParser("transfersms", new SmsTransferParser());
        addParser("bluetooth", new BluetoothSenderParser());
        addParser("media", new MediaParser());
        addParser("quran", new QuranParser());
        addParser("mediabook", new MediaBookParser());
        addParser("paged", new PagedParser());
        addParser("rss", new RssParser());
        addParser("index", new IndexParser());
        addParser("dic", new DicParser());
        addParser("search", new SearchParser());
        addParser("register", register);

        String list = config.getProperty("archives");
        String[] bases = list == null ? new String[0] : split(list, ';');
        archives = new ResourceLoader[bases.length];
        for (int i = 0; i < bases.length; i++) {
            try {
                archives[i] = new ResourceArchive(new URL(bases[i]));
            } catch (Exception ex) {
                Log.logError("Error in archive " + bases[i], ex);
            }
        }

        LoadingScreen loading = new LoadingScreen();
        canvas.addOverlay(loading);
        loading.captureStartTime();
        Display.getDisplay(this).setCurrent(canvas);
        String start = config.getProperty("start");
        if (start != null)
            processAction(start);
        loading.startAnimation(LOADING_SECONDS);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (smsManager != null)
            smsManager.closeAll();
        AppConfig.getInstance().save();
    }

    /** Registers a command under a name. */
    public void addCommand(String name, ResultHandler handler) {
        commands.put(name, handler);
    }

    /** Registers one handler under several names. */
    private void addCommands(String[] names, ResultHandler handler) {
        for (int i = 0; i < names.length; i++)
            addCommand(names[i], handler);
    }

    /** Registers a parser under a name. */
    public void addParser(String name, BaseParser parser) {
        parsers.put(name, parser);
    }

    public Hashtable getParsers() {
        return parsers;
    }

    public Host getCanvas() {
        return canvas;
    }

    public ItemList getPaging() {
        return paging;
    }

    static Container getRoot(Midlet midlet) {
        return midlet.canvas.getRoot();
    }

    /** The form page shown now. */
    public PageContainer getLastForm() {
        Container shown = paging.getCurrentChild();
        return shown instanceof PageContainer ? (PageContainer) shown : null;
    }

    public synchronized SmsConnectionManager getSmsManager() {
        if (smsManager == null)
            smsManager = new SmsConnectionManager();
        return smsManager;
    }

    public synchronized HttpQueue getHttpQueue() {
        if (httpQueue == null)
            httpQueue = new HttpQueue();
        return httpQueue;
    }

    public ResourceLoader[] getArchives() {
        return archives;
    }

    public String processArg(Object arg) {
        return processArg(arg, true);
    }

    /**
     * Resolves escapes and the <tt>{...}</tt> blocks of an argument; when
     * <tt>execute</tt> is false a block is not run, only its braces go.
     */
    public String processArg(Object arg, boolean execute) {
        if (arg == null)
            return "";
        String s = arg.toString();
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                result.append(s.charAt(++i));
            } else if (c == '{') {
                int end = closingBrace(s, i);
                String inner = s.substring(i + 1, end);
                if (execute) {
                    Object value = processAction(inner, true)[0];
                    result.append(value == null ? "" : value.toString());
                } else {
                    result.append(processArg(inner, false));
                }
                i = end;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /** Index of the brace that closes the one at <tt>start</tt>. */
    private static int closingBrace(String s, int start) {
        int depth = 0;
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\')
                i++;
            else if (c == '{')
                depth++;
            else if (c == '}' && --depth == 0)
                return i;
        }
        throw new CommandException("Missing } in " + s);
    }

    public int evaluateInt(Object arg) {
        return Integer.parseInt(ir.belvovik.toolkit.parser.media.PageNavigator.toLatinDigits(processArg(arg)));
    }

    public Object[] processAction(String action) {
        return processAction(action, true);
    }

    /**
     * Runs an action and returns its result as the first element. A page that
     * a <tt>w:</tt> action opens is shown only when <tt>show</tt> is true.
     * Any other text is a value: its escapes and blocks are resolved.
     */
    public Object[] processAction(String action, boolean show) {
        if (action == null)
            return new Object[] { null };
        if (action.startsWith("c:") || action.startsWith("p:")) {
            String[] tokens = split(action.substring(2), ':');
            if (action.charAt(0) == 'p')
                return new Object[] { doCommand("p", tokens) };
            String[] args = new String[tokens.length - 1];
            System.arraycopy(tokens, 1, args, 0, args.length);
            return new Object[] { doCommand(tokens[0], args) };
        }
        if (action.startsWith("w:")) {
            String[] tokens = split(action.substring(2), ':');
            BaseParser parser = (BaseParser) parsers.get(tokens[0]);
            if (parser == null)
                throw new CommandException("Unknown parser: " + tokens[0]);
            Object[] args = new Object[Math.max(0, tokens.length - 2)];
            if (args.length > 0)
                System.arraycopy(tokens, 2, args, 0, args.length);
            Container page = parser.parseUrl(tokens.length > 1 ? tokens[1] : "", args);
            if (show && page != null)
                paging.show(page);
            return new Object[] { page };
        }
        return new Object[] { processArg(action, true) };
    }

    public Object doCommand(String name) {
        return doCommand(name, null);
    }

    /**
     * Runs a command with its arguments as written.
     */
    public Object doCommand(String name, String[] args) {
        if (args == null)
            args = new String[0];
        if ("back".equals(name)) {
            back();
            return "";
        }
        if ("exit".equals(name)) {
            destroyApp(true);
            notifyDestroyed();
            return "";
        }
        if ("language".equals(name))
            return AppConfig.getInstance().getProperty("language");
        if ("layout".equals(name))
            return layout != null ? layout : AppConfig.getInstance().getProperty("language");
        ResultHandler handler = (ResultHandler) commands.get(name);
        if (handler == null)
            throw new CommandException("Unknown command: " + name);
        return handler.handle(name, args);
    }

    /** Returns to the page before. */
    public void back() {
        paging.back();
    }

    /**
     * Escapes a text so that it stands as one argument of an action.
     */
    public String encodeString(String text) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == ':' || c == '{' || c == '}')
                result.append('\\');
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Splits at <tt>separator</tt>s that are neither escaped nor inside a
     * <tt>{...}</tt> block; the parts keep their escapes and blocks.
     */
    public String[] split(String s, char separator) {
        Vector parts = new Vector();
        int depth = 0, start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
            } else if (c == separator && depth == 0) {
                parts.addElement(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * The title the content's archives give a file, or null.
     */
    public String getTitle(String fileName) {
        String name = fileName.substring(fileName.lastIndexOf('?') + 1);
        String title = null;
        for (int i = 0; i < archives.length && title == null; i++)
            if (archives[i] != null)
                title = archives[i].translate(name);
        return title;
    }

    /** The handlers a search result is opened with. */
    public Vector getSearchHandler() {
        Vector handlers = new Vector();
        handlers.addElement(new HtmlSearchHandler());
        handlers.addElement(new TextSearchHandler());
        return handlers;
    }

    /** The parser arguments a page template is opened with. */
    public Object[] getDefaultParams(String templateUrl) {
        return new Object[0];
    }

    /** The languages of the keyboards and key layouts. */
    public String[] getLanguages() {
        return split(AppConfig.getInstance().getProperty("languages"), ';');
    }

    /** The key layout of a language. */
    public TemplateProcessor getLayout(String name) {
        TemplateProcessor[] layouts = getLayouts();
        for (int i = 0; i < layouts.length; i++)
            if (layouts[i].getSource().equals(name))
                return layouts[i];
        return null;
    }

    /** The key layouts of the languages, for this platform. */
    public TemplateProcessor[] getLayouts() {
        if (layouts == null)
            layouts = SearchItem.resolveUrls(new URL("/layout/"), String.valueOf(PlatformDetector.getPlatformName()),
                    getLanguages());
        return layouts;
    }

    /**
     * Makes a layout the current one, on a text field or a screen's keyboard.
     */
    public void setLayout(String name, Object target) {
        layout = name;
        if (target instanceof InputField)
            ((InputField) target).setLayout(name);
        else if (target instanceof NavigationPanel && ((NavigationPanel) target).getMenu() != null)
            LanguageBar.selectLanguage(((NavigationPanel) target).getMenu(), name);
    }

    /**
     * A number fixed for this application on this device.
     */
    public int getHashCode() {
        return standardCommands.computeAppHash();
    }
}
