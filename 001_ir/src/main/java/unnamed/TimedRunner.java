/*
 * Drives a periodic task: the thread waits out the initial delay, then runs the task and waits one
 * interval per cycle until the owner stops running. The task runs before or after each wait
 * depending on the owner's setting. Waiting is done on this thread object while holding its lock,
 * so a notify on it cuts the current wait short. On exit, the owner's runner reference is cleared.
 */
package unnamed;

final class TimedRunner
extends Thread {
    private final PeriodicTask owner;

    TimedRunner(PeriodicTask owner) {
        this.owner = owner;
    }

    public final void run() {
        synchronized (this) {
            // the first run comes after the full delay whether the task runs before or after each wait
            long initialDelay = PeriodicTask.getDelay(this.owner) - (PeriodicTask.runsImmediately(this.owner) ? 0 : PeriodicTask.getInterval(this.owner));
            // With a 5000 ms delay and a 1000 ms interval, a task that waits first pauses 4000 ms
            // here and 1000 ms in the loop, while one that runs first pauses the full 5000 ms
            // here.
            if (initialDelay > 0L) {
                try {
                    this.wait(initialDelay);
                }
                catch (Exception e) {
                    // empty catch block
                }
            }
            // The running flag is checked again before each step, so a stop during a wait skips
            // the remaining run or wait.
            while (PeriodicTask.isRunning(this.owner)) {
                try {
                    if (PeriodicTask.isRunning(this.owner) && !PeriodicTask.runsImmediately(this.owner)) {
                        this.wait(PeriodicTask.getInterval(this.owner));
                    }
                    if (PeriodicTask.isRunning(this.owner)) {
                        PeriodicTask.getTask(this.owner).run();
                    }
                    if (PeriodicTask.isRunning(this.owner) && PeriodicTask.runsImmediately(this.owner)) {
                        this.wait(PeriodicTask.getInterval(this.owner));
                    }
                }
                catch (InterruptedException e) {
                    // empty catch block
                }
            }
            // Clears the owner's runner reference.
            PeriodicTask.setRunner(this.owner, null);
        }
    }
}
