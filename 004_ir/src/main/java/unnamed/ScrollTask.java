package unnamed;

/**
 * This class provides a thread to scroll an <code>area</code>
 *
 */
final class ScrollTask implements Runnable {

    private final int step;
    private final int delay;
    private final ScrollArea area;

    ScrollTask(ScrollArea area, int step , int delay) {
        this.area = area;
        this.step = step;
        this.delay = delay;
    }

    /**
     * Puts the thread on a loop that scrolls the attached scroll area
     */
    public final void run() {
        // Loops until the area stops scrolling, sleeping delay milliseconds on every pass, even
        // when it cannot scroll.
        while (area.isScrolling()) {
            if ( area.canScroll() ) {
                // fix the scroll offset
                if ( (area.getOffset() + area.getLimit()) > 0) {
                    // setOffset gets step, negated in reverse mode.
                    area.setOffset(area.isReverse() ? -step : step);
                } else {
                    // revoke the limit
                    area.setLimit(area.getCurrent().getLength());
                }

                area.update();
            }

            try {
                Thread.sleep(delay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
