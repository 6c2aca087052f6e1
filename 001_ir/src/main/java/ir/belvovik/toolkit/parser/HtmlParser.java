/*
 * Turns a pull-parsed markup document into a PageContainer of widgets. parseDocument reads events
 * until END_DOCUMENT, and each recognised start tag builds one widget (styled text, an icon
 * switcher, a separator, a link, a text or password field, a checkbox or radio button, a combo box
 * with options, scrolling text) and appends it to the page content, or splices in containers
 * returned by iframe and widget actions. Links, buttons and combo boxes share one
 * FormEventListener, radio buttons share one RadioGroup per group name, and an open select is held
 * across events until its end tag. Any exception in the read loop discards the page and returns
 * null.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.LocalizedWrapper;
import ir.belvovik.toolkit.FormEventListener;
import ir.belvovik.toolkit.PageContainer;
import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.LabeledValue;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import unnamed.KeyFilter;
import unnamed.ComboBox;
import unnamed.Container;
import unnamed.Icon;
import unnamed.IconSwitcher;
import unnamed.ImageSprite;
import unnamed.InputField;
import unnamed.ScrollArea;
import unnamed.IconTextLabel;
import unnamed.XmlDocument;
import unnamed.DigitFilter;
import unnamed.RadioGroup;
import unnamed.LineSeparator;
import unnamed.TextButton;

public class HtmlParser extends BaseParser {
    public final Container parseDocument(XmlDocument reader, Object[] args) {
        // A null reader fails at once with IllegalArgumentException, while a failure during
        // reading returns null.
        if (reader == null) {
            throw new IllegalArgumentException("null input");
        } else {
            // With args, the flag is on unless args[0] resolves to exactly "false", so "yes" turns
            // it on. With no args, it is on only when "{p:transferflow}" resolves to "true".
            boolean transferFlow = false;
            if (args.length > 0) {
                transferFlow = !"false".equals(Midlet.instance.processArg(args[0]));
            } else {
                transferFlow = "true".equals(Midlet.instance.processArg("{p:transferflow}"));
            }

            // The flag is the page container's first constructor argument; the listener below is
            // shared by each link, checkbox, radio button and combo box this method builds.
            PageContainer parent = new PageContainer(transferFlow, false);
            FormEventListener listener = new FormEventListener();
            // Maps a group name to its RadioGroup for this document only, so radio inputs with the
            // same group attribute are collected into one RadioGroup.
            Hashtable radios = new Hashtable();
            // Holds the combo box wrapper of the select being read; options attach to it, and it
            // joins the page only at the matching end tag.
            LocalizedWrapper selectGroup = null;

            // Set only by END_DOCUMENT, which ends the pull loop; event types with no case fall
            // through the switch unhandled.
            boolean closingHtml = false;
            try {
                do {
                    // Each call advances one pull event, and a parser exception here lands in the
                    // outer catch.
                    int eventType = reader.next();

                    switch (eventType) {
                        case XmlDocument.END_DOCUMENT:
                            closingHtml = true;

                            break;
                        case XmlDocument.START_TAG: {
                            boolean visible = true;
                            // Visibility is resolved through resolveAction, and only a result
                            // equal to "false" hides the widget built for this tag.
                            Object visibleValue = resolveAction(reader.getAttributeValue("", "visible"));

                            if (!"false".equals(visibleValue)) {
                                visible = true;
                            } else {
                                visible = false;
                            }

                            // Raw attribute values by name; the branches below read this table and
                            // resolve values themselves where needed.
                            Hashtable attributeTable = readAttributes(reader);

                            // A p tag becomes styled text with its class attribute as the style,
                            // and a null text adds nothing.
                            if ("p".equals(reader.getName())) {
                                String style = (String) attributeTable.get("class");
                                String text;

                                if ((text = reader.readText()) != null) {
                                    parent.addStyledText(text, style).setVisible(visible);
                                }
                            } else if ("img".equals(reader.getName())) {
                                // images stays null unless a src attribute is split into paths,
                                // and interval stays 1000 unless an interval attribute parses as a
                                // number.
                                Icon[] images = null;
                                int interval = 1000;
                                for (int i = 0; i < reader.getAttributeCount(); i++) {
                                    String instruction = reader.getAttributeName(i);

                                    if ("src".equals(instruction)) {
                                        // src holds one or more paths separated by ';', and each
                                        // path is resolved by processArg before it becomes a URL;
                                        // for example, "a.png;b.png" gives two slots.
                                        String[] imagePathArray = Midlet.instance
                                                .split(reader.getAttributeValue(i), ';');

                                        if (imagePathArray != null) {
                                            // One slot per path, so slot positions match path
                                            // order even when some loads fail.
                                            images = new Icon[imagePathArray.length];

                                            for (int index = 0; index < images.length;
                                                 index++) {

                                                InputStream imageInputStream = null;

                                                try {
                                                    // Load each image from its URL
                                                    URL imageURL = new URL(
                                                            Midlet.instance.processArg(
                                                                    imagePathArray[index]));

                                                    // A null stream skips the slot through continue; the
                                                    // finally block still runs but has nothing to close,
                                                    // and the slot stays null.
                                                    if ((imageInputStream = imageURL.openStream())
                                                            == null) {
                                                        continue;
                                                    }

                                                    // A decode failure from Image.createImage lands in
                                                    // the catch below and leaves the slot null.
                                                    Image image = Image.createImage(
                                                            imageInputStream);
                                                    images[index] = new ImageSprite(image);
                                                } catch (Exception ex) {
                                                    // A failed load only logs the path; its slot stays
                                                    // null and the remaining paths are still tried.
                                                    System.out
                                                            .println("Image not found: "
                                                                    + imagePathArray[index]);
                                                } finally {
                                                    // The stream is closed on every exit from the try,
                                                    // and a failing close is logged and ignored.
                                                    if (imageInputStream != null) {
                                                        try {
                                                            imageInputStream.close();
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else if ("interval".equals(instruction)) {
                                        // A non-numeric interval is logged, and the previous
                                        // value, 1000 unless an earlier interval attribute set it,
                                        // is kept.
                                        try {
                                            interval = Integer
                                                    .parseInt(reader.getAttributeValue(i));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                                // Any src that produced an array adds an IconSwitcher built from
                                // those slots and the interval, even when some loads failed.
                                if (images != null) {
                                    IconSwitcher imagePage = new IconSwitcher(images,
                                            interval);

                                    imagePage.setVisible(visible);
                                    parent.getContent().add(imagePage);
                                }
                            } else if ("hr".equals(reader.getName())) {
                                LineSeparator line = new LineSeparator(2);
                                line.setVisible(visible);
                                parent.getContent().add(line);
                            } else if ("a".equals(reader.getName())) {
                                String href = (String) attributeTable.get("href");
                                String style = (String) attributeTable.get("class");

                                IconTextLabel link;
                                (link = parent.addCommand(reader.readText(), style)).setActionListener(listener);
                                // The raw href, null if absent, becomes the link's action, and the
                                // class attribute picks its style.
                                link.setAction(href);
                                link.setVisible(visible);
                            } else if ("input".equals(reader.getName())) {
                                // name and layout are passed to the LocalizedWrapper built around
                                // whichever control this input becomes.
                                String type = (String) attributeTable.get("type");
                                String onclick = (String) attributeTable.get("onclick");
                                String name = (String) attributeTable.get("name");

                                String value = (String) attributeTable.get("value");
                                String group = (String) attributeTable.get("group");
                                String checked = (String) attributeTable.get("checked");

                                attributeTable.get("style");
                                String layout = (String) attributeTable.get("layout");


                                // item stays null for any type other than text, password, checkbox
                                // or radio, including a missing type, so such inputs add nothing
                                // to the page.
                                LocalizedWrapper item = null;

                                if (!"text".equals(type) && !"password".equals(type)) {
                                    if ("checkbox".equals(type) || "radio".equals(type)) {
                                        // Checkboxes and radios without a group attribute share
                                        // the "default" group. A RadioGroup is created on the
                                        // first use of a name, but only radio buttons are added to
                                        // it.
                                        if (group == null) {
                                            group = "default";
                                        }

                                        RadioGroup radioGroup = (RadioGroup) radios
                                                .get(group);

                                        if (radioGroup == null) {
                                            radioGroup = new RadioGroup();

                                            radios.put(group, radioGroup);
                                        }

                                        TextButton radioButton = new TextButton(value,
                                                "radio".equals(type) ? 2 : 1);

                                        // checked is run as an action, and the button starts
                                        // checked only when the first result equals "true"; with
                                        // no checked attribute it starts unchecked.
                                        radioButton
                                                .setChecked(checked != null
                                                        && "true".equals(Midlet.instance.processAction(checked)[0])
                                                );

                                        radioButton
                                                .addListener(listener);

                                        // onclick, when present, becomes the button's action; the
                                        // shared listener is added in either case.
                                        if (onclick != null) {
                                            radioButton.setAction(onclick);
                                        }

                                        if ("radio".equals(type)) {

                                            radioGroup.add(radioButton);
                                        }

                                        // The wrapper gets the input name, this page and the
                                        // layout value, whereas select wrappers get neither page
                                        // nor layout.
                                        item = new LocalizedWrapper(radioButton,
                                                name, parent,
                                                layout);
                                    }
                                } else {
                                    // filtermode takes precedence over filter: a number mode or
                                    // "alphabetic-en" sets its own filter and alignment 0, and
                                    // filter is read only in the fallback branch.
                                    String filter = (String) attributeTable.get("filter");
                                    String filterType = (String) attributeTable.get("filtermode");

                                    InputField inputField = new InputField();
                                    inputField.setText(value == null ? "" : Midlet.instance.processArg(value));

                                    inputField.setPassword("password".equals(type));

                                    KeyFilter filterObject = null;

                                    if ("number".equals(filterType) || "number-en".equals(filterType)) {
                                        // DigitFilter gets true only for "number-en" and false for
                                        // plain "number".
                                        filterObject = new DigitFilter("number-en".equals(filterType));
                                        inputField.setAlignment(0);
                                    } else if ("alphabetic-en".equals(filterType)) {
                                        filterObject = new NonAlphanumericFilter(this);
                                        inputField.setAlignment(0);
                                    } else {
                                        // In the fallback, the filter text goes to NotInSetFilter,
                                        // and alignment follows the code returned by "c:layout":
                                        // "fa" and "ar" give 1, "en" gives 0, and any other code
                                        // leaves the field's alignment untouched.
                                        if (filter != null) {
                                            filterObject = new NotInSetFilter(this, filter);
                                        }

                                        String locale = (String) Midlet.instance
                                                .processAction("c:layout")[0];

                                        if ("fa".equals(locale)) {
                                            inputField.setAlignment(1);
                                        } else if ("ar".equals(locale)) {
                                            inputField.setAlignment(1);
                                        } else if ("en".equals(locale)) {
                                            inputField.setAlignment(0);
                                        }
                                    }

                                    // With neither a filtermode nor a filter attribute, setFilter
                                    // is never called.
                                    if (filterObject != null) {
                                        inputField.setFilter(filterObject);
                                    }

                                    item = new LocalizedWrapper(inputField,
                                            name, parent,
                                            layout);

                                    // When parent.showKeyboard() is true, each text or password
                                    // input sets the keep-bottom-space flag and lays the page out
                                    // again, once per such input.
                                    if (parent.showKeyboard()) {
                                        parent.setKeepBottomSpace(true);
                                        parent.relayout();
                                    }
                                }

                                // Controls are added to the page content in document order, after
                                // their visibility is set.
                                if (item != null) {
                                    item.setVisible(visible);
                                    parent.getContent().add(item);
                                }
                            } else if ("select".equals(reader.getName())) {

                                // A select's wrapper gets no page and no layout, and is held in
                                // selectGroup instead of being added now.
                                ComboBox chooser = new ComboBox();
                                selectGroup = new LocalizedWrapper(chooser,
                                        (String) attributeTable.get("name"), null, null);

                                chooser.addListener(listener);
                                selectGroup.setVisible(visible);

                                // onchange, when present, becomes the combo box's action.
                                String value = (String) attributeTable.get("onchange");

                                if (value != null) {
                                    chooser.setAction(value);
                                }
                            } else if ("option".equals(reader.getName())) {
                                // option tags with no open select are skipped.
                                if (selectGroup != null) {
                                    LabeledValue option = new LabeledValue(reader.readText(),
                                            (String) attributeTable.get("value"));

                                    String selected = (String) attributeTable.get("selected");

                                    // selectedState is -1 with no selected attribute, 1 when that
                                    // attribute runs to "true", and 0 otherwise. All three add the
                                    // option, and only 1 selects it; for example, a third option
                                    // marked true makes itemCount 3 and selects index 2.
                                    int selectedState = selected == null ? -1 :
                                            ("true".equals(
                                                    Midlet.instance.processAction(selected)[0]) ? 1 : 0);

                                    ComboBox chooser = (ComboBox)
                                            selectGroup.getWrapped();

                                    if (selectedState != -1) {
                                        chooser.addItem(option);

                                        if (selectedState != 0) {
                                            chooser.setSelectedIndex(chooser.itemCount() - 1);
                                        }
                                    } else {
                                        chooser.addItem(option);
                                    }
                                }
                            } else if ("marque".equals(reader.getName())) {
                                // marque text becomes a ScrollArea added to the content, hidden
                                // when visible is false.
                                ScrollArea box = new ScrollArea(reader.readText());
                                box.setVisible(visible);
                                parent.getContent().add(box);
                            } else if ("iframe".equals(reader.getName())) {
                                String key;
                                String src;

                                // Each src attribute is run as an action with false as the second
                                // argument, and the first result decides what is spliced in.
                                for (int i = 0; i < reader.getAttributeCount(); i++) {
                                    key = reader.getAttributeName(i);
                                    src = reader.getAttributeValue(i);

                                    if ("src".equals(key)) {
                                        try {
                                            Object frame =
                                                    Midlet.instance.processAction(src, false)[0];

                                            if (frame != null) {

                                                // A PageContainer result moves its content children
                                                // into this page, taking the first child once for
                                                // each child counted beforehand. Any other Container
                                                // is added whole, and results of other types are
                                                // ignored.
                                                if (frame instanceof PageContainer) {
                                                    PageContainer insideScreen =
                                                            (PageContainer) frame;

                                                    int count =
                                                            insideScreen.getContent().getChildCount();

                                                    for (int j = 0; j < count; j++) {

                                                        parent.getContent().add(insideScreen.getContent().getChild(0));
                                                    }
                                                } else if (frame instanceof Container) {
                                                    parent.getContent().add((Container) frame);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            // A failing iframe source is only logged, and parsing
                                            // continues with the next attribute and tag.
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            } else if ("widget".equals(reader.getName())) {
                                // widget reads only its command attribute. A result that is not a
                                // Container throws ClassCastException at the cast, and the outer
                                // catch then turns the whole page into null.
                                String key = reader.getAttributeValue("", "command");

                                if (key != null) {
                                    Container frame = (Container)
                                            Midlet.instance.processAction(key, false)[0];

                                    if (frame != null) {
                                        if (frame instanceof PageContainer) {
                                            PageContainer insideScreen =
                                                    (PageContainer) frame;

                                            Container uiitems =
                                                    insideScreen.getContent();

                                            // Children are always taken from index 0, and the loop
                                            // ends only when uiitems reports no children.
                                            while (uiitems.getChildCount() > 0) {
                                                parent.getContent().add(
                                                        uiitems.getChild(0));
                                            }

                                        } else {

                                            // A non-page container is added as one item, and the
                                            // tag's visible attribute is not applied to it.
                                            parent.getContent().add(frame);
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        case XmlDocument.END_TAG:
                            // The held select is added at its end tag, after all its options, and
                            // then cleared, so a select that is never closed is never added.
                            if ("select".equals(reader.getName())) {

                                if (selectGroup != null) {
                                    parent.getContent().add(selectGroup);
                                    selectGroup = null;
                                }
                            }
                            break;
                    }
                } while (!closingHtml);
            } catch (Exception ex) {
                // Any exception in the loop, including failed casts and parser errors, drops the
                // whole page and returns null.
                ex.printStackTrace();
                return null;
            }

            // When args[1] resolves to "true", a back command labelled with AppConfig's "back"
            // translation and styled "back" is appended after all parsed content.
            if (args.length > 1 && "true".equals(Midlet.instance.processArg(args[1]))) {
                IconTextLabel backLinkButton;
                (backLinkButton = parent.addCommand(AppConfig.getInstance().translate("back"), "back")).setActionListener(listener);
                // The fixed "c:back" becomes its action, set the same way as for parsed links.
                backLinkButton.setAction("c:back");
            }

            return parent;
        }
    }

    /**
     * Builds a name-to-value table of the current tag's attributes; with a repeated name, the
     * later value replaces the earlier one because Hashtable.put overwrites.
     */
    private static Hashtable readAttributes(XmlDocument reader) {
        Hashtable attributes = new Hashtable();

        for (int i = 0; i < reader.getAttributeCount(); i++) {
            attributes.put(reader.getAttributeName(i), reader.getAttributeValue(i));
        }

        return attributes;
    }
}
