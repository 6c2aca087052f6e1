package unnamed;

final class TaskQueueThread extends Thread {
    private final BackgroundRunner queue;

    TaskQueueThread(BackgroundRunner queue) {
        this.queue = queue;
    }

    public final void run() {
        synchronized (this) {
            long delay = queue.getDelay() - (queue.isRepeat()
                    ? 0
                    : queue.getPeriod());

            if (delay > 0) {
                try {
                    wait(delay);
                }
                catch (Exception e) {
                }
            }

            while (queue.isRunning()) {
                try {
                    if (queue.isRunning() && !queue.isRepeat()) {
                        wait(queue.getPeriod());
                    }

                    if (queue.isRunning()) {
                        queue.getTask().run();
                    }

                    if (queue.isRunning() && queue.isRepeat()) {
                        wait(queue.getPeriod());
                    }
                } catch (InterruptedException e) {
                	
                }
            }
            queue.clearThread(null);
        }
    }
}
