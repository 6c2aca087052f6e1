package unnamed;

/**
 * runs a task on its own thread; the thread is created on start and dropped on stop.
 */
public final class BackgroundRunner
{
    /**
     * zero delay, no repeat.
     */
    public BackgroundRunner(Runnable _task, int _period)
    {
        this(_task, 0, _period, false);
    }

    public BackgroundRunner(Runnable _task, int _delay, int _period)
    {
        this(_task, _delay, _period, false);
    }

    /**********************************************************************
    *
    * Constructor
    *
    **********************************************************************/
    public BackgroundRunner(Runnable _task, int _delay, int _period, boolean _repeat)
    {
        // period must be positive and the task non-null; delay is not checked.
        if (_task == null || _period <= 0)
        {
            throw new IllegalArgumentException("invalid");
        }
        task = _task;
        delay = _delay;
        period = _period;
        repeat = _repeat;
    }

    public final void setActive(boolean _active) {
        if (_active) {
            start();
        }
        else
        {
            stop();
        }
    }

    /**********************************************************************
    *
    * Start the task scheduling
    *
    **********************************************************************/
    public final void start()
    {
        // if the thread undefined, create one
        if (thread == null) {
            // create a thread to manage the task
            thread = new TaskQueueThread(this);
            // running is set before the thread starts, so its loop sees true from its first check.
            synchronized(thread) {
                running = true;
                thread.start();
            }
        } else {
            // wake up the thread
            synchronized(thread) {
                // a second start does not create another thread; it interrupts the existing one
                // instead.
                thread.interrupt();
            }
        }
    }

    /**********************************************************************
    *
    * Stop the background task
    *
    **********************************************************************/
    public final void stop()
    {
        // signal the thread to exit
        if (thread != null)
        {
            // notify must be called while holding the thread's monitor. Clearing the field lets a
            // later start create a fresh thread.
            synchronized(thread)
            {
                // this will terminate the loop in the thread
                running = false;
                // wake up the thread to make it terminate
                thread.notify();
                thread = null;
            }
        }
    }

    /**
     * package-level accessors for the runner's settings.
     */
    static int getDelay(BackgroundRunner runner) {
        return runner.delay;
    }

    static boolean isRepeat(BackgroundRunner runner) {
        return runner.repeat;
    }

    static int getPeriod(BackgroundRunner runner) {
        return runner.period;
    }

    static boolean isRunning(BackgroundRunner runner) {
        return runner.running;
    }

    static Runnable getTask(BackgroundRunner runner) {
        return runner.task;
    }

    /**
     * always clears the runner's thread field and returns null; the thread argument is not used.
     */
    static Thread clearThread(BackgroundRunner runner, Thread thread) {
        runner.thread = null;
        return null;
    }

    // Thread running the task
    private Thread thread = null;
    private int delay;
    private int period;
    private boolean repeat;
    // True iff the loop in the thread should continue to run
    private boolean running = false;
    // Task to run
    private Runnable task;
}
