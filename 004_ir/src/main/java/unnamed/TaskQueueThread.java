/*
 * Runs a BackgroundRunner's task on its own thread until the runner stops, then clears its thread.
 * The repeat flag only decides whether each period wait comes before or after a run; the start
 * delay is cut by one period when the wait comes first.
 */
package unnamed;

final class TaskQueueThread extends Thread {
    private final BackgroundRunner queue;

    TaskQueueThread(BackgroundRunner queue) {
        this.queue = queue;
    }

    public final void run() {
        synchronized (this) {
            // With delay 500, period 200 and no repeat, it waits 300, then 200, then runs, so the
            // first run is still at 500.
            long delay = BackgroundRunner.getDelay(queue) - (BackgroundRunner.isRepeat(queue)
                    ? 0
                    : BackgroundRunner.getPeriod(queue));

            if (delay > 0) {
                try {
                    wait(delay);
                }
                catch (Exception e) {
                }
            }

            while (BackgroundRunner.isRunning(queue)) {
                try {
                    if (BackgroundRunner.isRunning(queue) && !BackgroundRunner.isRepeat(queue)) {
                        wait(BackgroundRunner.getPeriod(queue));
                    }

                    if (BackgroundRunner.isRunning(queue)) {
                        BackgroundRunner.getTask(queue).run();
                    }

                    if (BackgroundRunner.isRunning(queue) && BackgroundRunner.isRepeat(queue)) {
                        wait(BackgroundRunner.getPeriod(queue));
                    }
                } catch (InterruptedException e) {
                	
                }
            }
            BackgroundRunner.clearThread(queue, null);
        }
    }
}
