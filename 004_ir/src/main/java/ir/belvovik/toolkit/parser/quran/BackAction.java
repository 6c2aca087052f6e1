/*
 * Counter-button action: every press asks the midlet to run the "c:back" command and prints the
 * stack trace if it fails.
 */
package ir.belvovik.toolkit.parser.quran;

import ir.belvovik.toolkit.CommandException;
import ir.belvovik.toolkit.Midlet;

import unnamed.ActionEvent;
import unnamed.ActionListener;

final class BackAction implements ActionListener
{
	BackAction(QuranViewer parent)
	{
	}

	public final void onItemAction(ActionEvent button) {
		try {
			Midlet.instance.processAction("c:back");
		} catch (CommandException ex) {
			ex.printStackTrace();
		}
	}
}
