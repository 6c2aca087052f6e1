/*
 * Moves a scrolling label's text by a fixed step every delay milliseconds for as long as the label
 * reports that it is scrolling. Moving and repainting happen only while the label is shown.
 */
package unnamed;

final class ScrollTask
implements Runnable {
    private final int step;
    private final int delay;
    private final ScrollingLabel target;

    ScrollTask(ScrollingLabel scrollBar, int stepSize, int updateInterval) {
        this.target = scrollBar;
        this.step = stepSize;
        this.delay = updateInterval;
    }

    public final void run() {
        while (ScrollingLabel.isScrolling(this.target)) {
            if (this.target.isShown()) {
                // The text keeps moving while its right edge, offset plus width, is past zero. A
                // 100-pixel text at offset -100 gives 0, so it wraps. A reversed label steps by
                // the negated amount.
                if (ScrollingLabel.getOffset(this.target) + ScrollingLabel.getTextWidth(this.target) > 0) {
                    ScrollingLabel.shiftOffset(this.target, this.target.isReversed() ? -this.step : this.step);
                } else {
                    // text has left the area; start again from its far edge
                    ScrollingLabel.setOffset(this.target, this.target.getArea().getWidth());
                }
                this.target.repaint();
            }
            try {
                // An interrupted sleep is printed and the loop goes on.
                Thread.sleep(this.delay);
                continue;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
