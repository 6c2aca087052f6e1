/*
 * Runs the given task's execute method once, on this new thread.
 */
package ir.belvovik.toolkit;

final class TaskThread extends Thread {
	
	private final TransferTask task;
	
	TaskThread(TransferTask task) {
		
		this.task = task;
	}
	
	public final void run() {
		
		this.task.execute();
	}
	
}
