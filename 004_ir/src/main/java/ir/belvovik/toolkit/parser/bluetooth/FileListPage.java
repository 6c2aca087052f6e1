package ir.belvovik.toolkit.parser.bluetooth;

import ir.belvovik.toolkit.PageContainer;

import java.util.Vector;

import unnamed.ActionListener;
import unnamed.IconTextLabel;

/**
 * The list page of the Bluetooth sender: one entry per file; choosing one sends it.
 */
final class FileListPage extends PageContainer {
	private final Vector entries = new Vector();

	FileListPage(Vector items) {
		for (int i = 0; i < items.size(); i++) {
			FileItem item = (FileItem) items.elementAt(i);
			IconTextLabel cmd = addCommand(item.getLabel(), "file");
			cmd.setAction(item);
			entries.addElement(cmd);
		}
	}

	final void setItemListener(ActionListener listener) {
		for (int i = 0; i < entries.size(); i++) {
			((IconTextLabel) entries.elementAt(i)).setActionListener(listener);
		}
	}
}
