package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.FormItem;
import ir.belvovik.toolkit.ClickHandler;
import ir.belvovik.toolkit.InputField;
import ir.belvovik.toolkit.Localizer;
import ir.belvovik.toolkit.SelectOption;
import ir.belvovik.toolkit.TransferScreen;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import unnamed.CharFilter;
import unnamed.ChoiceBox;
import unnamed.Component;
import unnamed.Drawable;
import unnamed.IconCarousel;
import unnamed.ImageDrawable;
import unnamed.ItemList;
import unnamed.Label;
import unnamed.LinkItem;
import unnamed.MarkupReader;
import unnamed.NonDigitFilter;
import unnamed.RadioGroup;
import unnamed.Separator;
import unnamed.TextInput;
import unnamed.ToggleButton;

public class HtmlParser extends PageParser {
    public final Component parse(MarkupReader reader, Object[] args) {
        if (reader == null) {
            throw new IllegalArgumentException("null input");
        } else {
            boolean transferFlow = false;
            if (args.length > 0) {
                transferFlow = !"false".equals(Midlet.instance.processArg(args[0]));
            } else {
                transferFlow = "true".equals(Midlet.instance.processArg("{p:transferflow}"));
            }

            TransferScreen parent = new TransferScreen(transferFlow, false);
            ClickHandler listener = new ClickHandler();
            Hashtable radios = new Hashtable();
            FormItem selectGroup = null;

            boolean closingHtml = false;
            try {
                do {
                    int eventType = reader.next();

                    switch (eventType) {
                        case 1:
                            closingHtml = true;

                            break;
                        case 2: {
                            boolean visible = true;
                            Object s = Midlet.instance.processAction(reader.getAttributeValue("", "visible"))[0];

                            if (!"false".equals(s)) {
                                visible = true;
                            } else {
                                visible = false;
                            }

                            Hashtable attributeTable = readAttributes(reader);

                            if ("p".equals(reader.getName())) {
                                Hashtable attrs = readAttributes(reader);

                                String style = (String) attrs.get("class");
                                String text;

                                if ((text = reader.readText()) != null) {
                                    parent.addTextItemByArg(text, style);
                                }
                            } else if ("img".equals(reader.getName())) {
                                for (int i = 0; i < reader.getAttributeCount(); i++) {
                                    String instruction = reader.getAttributeName(i);
                                    Drawable[] images = null;
                                    int interval = 1000;

                                    if ("src".equals(instruction)) {
                                        String[] imagePathArray = Midlet.instance
                                                .split(reader.getAttributeValue(i), ';');

                                        if (imagePathArray != null) {
                                            images = new Drawable[imagePathArray.length];

                                            for (int index = 0; index < images.length;
                                                 index++) {

                                                InputStream imageInputStream = null;

                                                try {
                                                    // Load each image from its URL
                                                    URL imageURL = new URL(
                                                            Midlet.instance.processArg(
                                                                    imagePathArray[index]));

                                                    if ((imageInputStream = imageURL.open())
                                                            == null) {
                                                        break;
                                                    }

                                                    Image image = Image.createImage(
                                                            imageInputStream);
                                                    images[index] = new ImageDrawable(image);
                                                } catch (Exception ex) {
                                                    System.out
                                                            .println("Image not found: "
                                                                    + imagePathArray[index]);
                                                } finally {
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
                                        try {
                                            interval = Integer
                                                    .parseInt(reader.getAttributeValue(i));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    if (images != null) {
                                        IconCarousel imagePage = new IconCarousel(images,
                                                interval);

                                        parent.getContainer().add(imagePage);
                                    }
                                }
                            } else if ("hr".equals(reader.getName())) {
                                Separator line = new Separator(2);
                                parent.getContainer().add(line);
                            } else if ("a".equals(reader.getName())) {
                                String href = (String) attributeTable.get("href");
                                String style = (String) attributeTable.get("class");

                                LinkItem link;
                                (link = parent.addLinkItem(reader.readText(), style)).setActionListener(listener);
                                link.setCommand((Object) href);
                                link.setVisible(visible);
                            } else if ("input".equals(reader.getName())) {
                                String type = (String) attributeTable.get("type");
                                String onclick = (String) attributeTable.get("onclick");
                                String name = (String) attributeTable.get("name");

                                String value = (String) attributeTable.get("value");
                                String group = (String) attributeTable.get("group");
                                String checked = (String) attributeTable.get("checked");

                                attributeTable.get("style");
                                String layout = (String) attributeTable.get("layout");


                                FormItem item = null;

                                if (!"text".equals(type) && !"password".equals(type)) {
                                    if ("checkbox".equals(type) || "radio".equals(type)) {
                                        if (group == null) {
                                            group = "default";
                                        }

                                        RadioGroup radioGroup = (RadioGroup) radios
                                                .get(group);

                                        if (radioGroup == null) {
                                            radioGroup = new RadioGroup();

                                            radios.put(group, radioGroup);
                                        }

                                        ToggleButton radioButton = new ToggleButton(value,
                                                "radio".equals(type) ? 2 : 1);

                                        radioButton
                                                .setActive(checked != null
                                                        && "true".equals(Midlet.instance.processAction(checked)[0])
                                                );

                                        radioButton
                                                .setActionListener(listener);

                                        if (onclick != null) {
                                            radioButton.setCommand((Object) onclick);
                                        }

                                        if ("radio".equals(type)) {

                                            radioGroup.add(radioButton);
                                        }

                                        item = new FormItem(radioButton,
                                                name, parent,
                                                layout);
                                    }
                                } else {
                                    String filter = (String) attributeTable.get("filter");
                                    String filterType = (String) attributeTable.get("filtermode");

                                    TextInput inputField = new TextInput();
                                    inputField.setText(value == null ? "" : Midlet.instance.processArg(value));

                                    inputField.setPassword("password".equals(type));

                                    CharFilter filterObject = null;

                                    if ("number".equals(filterType) || "number-en".equals(filterType)) {
                                        filterObject = new NonDigitFilter("number-en".equals(filterType));
                                        inputField.setAlignment(0);
                                    } else if ("alphabetic-en".equals(filterType)) {
                                        filterObject = new AlphabeticFilter(this);
                                        inputField.setAlignment(0);
                                    } else {
                                        if (filter != null) {
                                            filterObject = new CustomCharFilter(this, filter);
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

                                    if (filterObject != null) {
                                        inputField.setFilter(filterObject);
                                    }

                                    item = new FormItem(inputField,
                                            name, parent,
                                            layout);

                                    if (parent.isActive()) {
                                        parent.setActive(true);
                                        parent.relayout();
                                    }
                                }

                                if (item != null) {
                                    item.setVisible(visible);
                                    parent.getContainer().add(item);
                                }
                            } else if ("select".equals(reader.getName())) {

                                ChoiceBox chooser = new ChoiceBox();
                                selectGroup = new FormItem(chooser,
                                        (String) attributeTable.get("name"), null, null);

                                chooser.setActionListener(listener);

                                Hashtable attrs = readAttributes(reader);
                                String value = (String) attrs.get("onchange");

                                if (value != null) {
                                    chooser.setCommand((Object) value);
                                }
                            } else if ("option".equals(reader.getName())) {
                                if (selectGroup != null) {
                                    SelectOption option = new SelectOption(reader.readText(),
                                            (String) attributeTable.get("value"));

                                    String selected = (String) attributeTable.get("selected");

                                    int get = selected == null ? -1 :
                                            ("true".equals(
                                                    Midlet.instance.processAction(selected)[0]) ? 1 : 0);

                                    ChoiceBox chooser = (ChoiceBox)
                                            selectGroup.getContent();

                                    if (get != -1) {
                                        chooser.addOption(option);

                                        if (get != 0) {
                                            chooser.setSelectedIndex(chooser.getOptionCount() - 1);
                                        }
                                    } else {
                                        chooser.addOption(option);
                                    }
                                }
                            } else if ("marque".equals(reader.getName())) {
                                Label box = new Label(reader.readText());
                                parent.getContainer().add(box);
                            } else if ("iframe".equals(reader.getName())) {
                                String key;
                                String src;

                                for (int i = 0; i < reader.getAttributeCount(); i++) {
                                    key = reader.getAttributeName(i);
                                    src = reader.getAttributeValue(i);

                                    if ("src".equals(key)) {
                                        try {
                                            Object frame =
                                                    Midlet.instance.processAction(src, false)[0];

                                            if (frame != null) {

                                                if (frame instanceof InputField) {
                                                    TransferScreen insideScreen =
                                                            (TransferScreen) frame;

                                                    int count =
                                                            insideScreen.getContainer().size();

                                                    for (int j = 0; j < count; j++) {

                                                        parent.getContainer().add(insideScreen.getContainer().get(0));
                                                    }
                                                } else if (frame instanceof Component) {
                                                    parent.getContainer().add((Component) frame);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            } else if ("widget".equals(reader.getName())) {
                                String key = reader.getAttributeValue("", "command");

                                if (key != null) {
                                    Component frame = (Component)
                                            Midlet.instance.processAction(key, false)[0];

                                    if (frame != null) {
                                        if (frame instanceof TransferScreen) {
                                            TransferScreen insideScreen =
                                                    (TransferScreen) frame;

                                            ItemList uiitems = (ItemList)
                                                    insideScreen.getContainer();

                                            for (int i = 0; i < uiitems.size(); i++) {
                                                parent.getContainer().add(
                                                        uiitems.get(i));
                                            }

                                        } else {

                                            parent.getContainer().add(frame);
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        case 3:
                            if ("select".equals(reader.getName())) {

                                if (selectGroup != null) {
                                    parent.getContainer().add(selectGroup);
                                    selectGroup = null;
                                }
                            }
                            break;
                    }
                } while (!closingHtml);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }

            if (args.length > 1 && "true".equals(Midlet.instance.processArg(args[1]))) {
                LinkItem backLinkButton;
                (backLinkButton = parent.addLinkItem(Localizer.getInstance().getString("back"), "back")).setActionListener(listener);
                backLinkButton.setCommand((Object) "c:back");
            }

            return parent;
        }
    }

    private static Hashtable readAttributes(MarkupReader reader) {
        Hashtable attributes = new Hashtable();

        for (int i = 0; i < reader.getAttributeCount(); i++) {
            attributes.put(reader.getAttributeName(i), reader.getAttributeValue(i));
        }

        return attributes;
    }
}
