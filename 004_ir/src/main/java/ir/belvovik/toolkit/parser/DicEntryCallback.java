/*
 * Lets the slider page forward or backward through dictionary entries: each move sets the entry's
 * direction to 1 or -1, rebuilds the task's content and returns the task's new result.
 */
package ir.belvovik.toolkit.parser;

import unnamed.Container;
import unnamed.DicEntry;
import unnamed.Navigator;

final class DicEntryCallback implements Navigator {
	private final DicEntry entry;
	private final DicEntryTask task;

	DicEntryCallback(DicEntryTask task, DicParser parser, DicEntry entry) {
		this.task = task;
		this.entry = entry;
	}

	/**
	 * Both directions always report another page.
	 */
	public final boolean hasNext() {
		return true;
	}

	public final boolean hasPrevious() {
		return true;
	}

	public final Container next() {
		entry.setDirection(1);
		task.buildContent();
		return DicEntryTask.getResult(task);
	}

	public final Container previous() {
		entry.setDirection(-1);
		task.buildContent();
		return DicEntryTask.getResult(task);
	}

	public final String getPageLabel() {
		return DicEntryTask.getTitle(task);
	}
}
