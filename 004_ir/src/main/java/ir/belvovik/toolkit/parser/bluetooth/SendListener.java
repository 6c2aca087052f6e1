package ir.belvovik.toolkit.parser.bluetooth;

import ir.belvovik.toolkit.PageContainer;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.TextButton;

/**
 * The Send command of the Bluetooth sender form: sends every checked file.
 */
final class SendListener implements ActionListener {
	private final PageContainer form;
	private final FileItemListener sender;

	SendListener(BluetoothSenderParser parser, PageContainer form, Object[] args, FileItemListener sender) {
		this.form = form;
		this.sender = sender;
	}

	public final void onItemAction(ActionEvent event) {
		Vector items = new Vector();
		for (Enumeration e = form.getContent().elements(); e.hasMoreElements();) {
			Object child = e.nextElement();
			if (child instanceof TextButton && ((TextButton) child).isChecked()
					&& ((TextButton) child).getAction() instanceof FileItem) {
				items.addElement(((TextButton) child).getAction());
			}
		}
		if (items.size() > 0) {
			sender.send(items);
		}
	}
}
