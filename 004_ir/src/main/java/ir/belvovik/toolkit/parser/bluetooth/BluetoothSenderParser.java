package ir.belvovik.toolkit.parser.bluetooth;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.au;
import ir.belvovik.toolkit.aw;

import java.util.Vector;

import unnamed.bf;
import unnamed.bs;
import unnamed.do_;
import unnamed.v;

public class BluetoothSenderParser extends ir.belvovik.toolkit.parser.h {
	public final bf a(v parser, Object[] args) {
		try {
			Vector items = new Vector();
			if (parser != null) {
				// read "item" elements until the parser reports event 1
				boolean done = false;
				do {
					switch (parser.a_6()) {
						case 1:
							done = true;
						break;
						case 2:
							if ("item".equals(parser.b_3())) {
								String size = parser.a("", "size");
								int sizeInt = 0;
								if (size != null && size.length() > 0) {
									sizeInt = Integer.parseInt(size);
								}
								items.addElement(new ir.belvovik.toolkit.parser.bluetooth.f(parser.a("", "path"), parser.a("", "name"),
										parser.a("", "type"), parser.a("", "desc"), parser.a("", "label"), sizeInt));
							}
						break;
						default:
						break;
					}
				} while (!done);
			} else {
				String mn = System.getProperty("MIDlet-Name");
				if (mn == null || mn.length() == 0) {
					mn = "app";
				}
				mn = new StringBuffer().append(mn).append(".jar").toString();
				ir.belvovik.toolkit.parser.bluetooth.f f1 = new ir.belvovik.toolkit.parser.bluetooth.f(null, mn, "application/x-java-archive", null, mn, 0);
				items.addElement(f1);
			}
			boolean showForm = args.length > 0 && "true".equals(ir.belvovik.toolkit.Midlet.instance.processArg(args[0]));
			final e itemListener = new e(this, args);
			if (showForm) {
				final au form = new au();
				for (int i = 0; i < items.size(); ++i) {
					final ir.belvovik.toolkit.parser.bluetooth.f item = (ir.belvovik.toolkit.parser.bluetooth.f) items.elementAt(i);
					final do_ it = new do_(item.e(), 1);
					it.b(item);
					form.a_18().c(it);
				}
				final bs cmdOK = form.a(ir.belvovik.toolkit.v.a_5().a_3("send"), "bluetooth");
				cmdOK.a(new k(this, form, args, itemListener));
				final bs cmdCancel = form.a(ir.belvovik.toolkit.v.a_5().a_3("back"), "back");
				cmdCancel.b((Object) "c:back");
				cmdCancel.a(new aw());
				return form;
			} else {
				final i vl = new i(items);
				vl.a(itemListener);
				return vl;
			}
		} catch (final Exception e) {
			f.a("BluetoothSenderParser", null, e);
			return null;
		}
	}
}
