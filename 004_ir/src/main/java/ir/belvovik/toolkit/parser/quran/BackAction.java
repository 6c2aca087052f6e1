package ir.belvovik.toolkit.parser.quran;

import ir.belvovik.toolkit.CommandException;
import ir.belvovik.toolkit.Midlet;

import unnamed.ClickListener;
import unnamed.Component;

final class BackAction implements ClickListener
{
	BackAction(QuranViewer parent)
	{
	}

	public final void onClick(Component button) {
		try {
			Midlet.instance.processAction("c:back");
		} catch (CommandException ex) {
			ex.printStackTrace();
		}
	}
}
