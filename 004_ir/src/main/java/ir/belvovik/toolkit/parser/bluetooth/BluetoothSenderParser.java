/*
 * Turns an XML list of "item" elements into FileItem entries or, with no parser, into a single
 * entry for the application's own jar. The first argument, passed through the midlet's processArg,
 * picks the view: "true" gives a PageContainer with one button per item plus send and back
 * commands, and anything else gives a FileListPage. Either view uses the one FileItemListener
 * built from the same args. Any exception is logged and yields null.
 */
package ir.belvovik.toolkit.parser.bluetooth;

import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.FormEventListener;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.PageContainer;
import ir.belvovik.toolkit.parser.BaseParser;

import java.util.Vector;

import unnamed.IconTextLabel;
import unnamed.Container;
import unnamed.TextButton;
import unnamed.XmlDocument;

public class BluetoothSenderParser extends BaseParser {
	public final Container parseDocument(XmlDocument parser, Object[] args) {
		try {
			Vector items = new Vector();
			if (parser != null) {
				// read "item" elements until the parser reports event 1
				boolean done = false;
				do {
					switch (parser.next()) {
						case 1:
							done = true;
						break;
						case 2:
							if ("item".equals(parser.getName())) {
								String size = parser.getAttributeValue("", "size");
								int sizeInt = 0;
								// A missing or empty size stays 0; a non-numeric one throws
								// NumberFormatException, which the outer catch turns into a null
								// result.
								if (size != null && size.length() > 0) {
									sizeInt = Integer.parseInt(size);
								}
								items.addElement(new FileItem(parser.getAttributeValue("", "path"), parser.getAttributeValue("", "name"),
										parser.getAttributeValue("", "type"), parser.getAttributeValue("", "desc"), parser.getAttributeValue("", "label"), sizeInt));
							}
						break;
						default:
						break;
					}
				} while (!done);
			} else {
				String mn = Midlet.instance.getAppProperty("MIDlet-Name");
				if (mn == null || mn.length() == 0) {
					mn = "app";
				}
				// For example, a MIDlet-Name of "Demo" gives "Demo.jar", and an absent name gives
				// "app.jar"; the result serves as both the entry's name and its label.
				mn = new StringBuffer().append(mn).append(".jar").toString();
				FileItem jar = new FileItem(null, mn, "application/x-java-archive", null, mn, 0);
				items.addElement(jar);
			}
			boolean showForm = args.length > 0 && "true".equals(ir.belvovik.toolkit.Midlet.instance.processArg(args[0]));
			final FileItemListener itemListener = new FileItemListener(this, args);
			if (showForm) {
				final PageContainer form = new PageContainer();
				for (int i = 0; i < items.size(); ++i) {
					final FileItem item = (FileItem) items.elementAt(i);
					final TextButton button = new TextButton(item.getLabel(), 1);
					button.setAction(item);
					form.getContent().add(button);
				}
				final IconTextLabel cmdOK = form.addCommand(AppConfig.getInstance().translate("send"), "bluetooth");
				// The send handler receives the form, the args and the same item listener that the
				// list page would otherwise use.
				cmdOK.setActionListener(new SendListener(this, form, args, itemListener));
				final IconTextLabel cmdCancel = form.addCommand(AppConfig.getInstance().translate("back"), "back");
				cmdCancel.setAction((Object) "c:back");
				cmdCancel.setActionListener(new FormEventListener());
				return form;
			} else {
				final FileListPage page = new FileListPage(items);
				page.setItemListener(itemListener);
				return page;
			}
		} catch (final Exception e) {
			Logger.error("BluetoothSenderParser", null, e);
			return null;
		}
	}
}
