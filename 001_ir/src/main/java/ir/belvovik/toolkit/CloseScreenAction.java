/*
 * On any action event, closes the input field given at construction; the event itself is never
 * read.
 */
package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;

final class CloseScreenAction implements ActionListener {
	
	private final InputField screen;
	
	CloseScreenAction(InputField screen) {
		
		this.screen = screen;
	}
	
	public final void actionPerformed(ActionEvent event) {
		
		this.screen.close();
	}
}
