package ir.belvovik.toolkit;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

import unnamed.Container;

/**
 * The timer of a page's send button: at each tick the page goes one step
 * down, as the Down key takes it, and the page's elapsed counts the step
 * (downwards); at the end of the page it goes back up as many steps.
 */
final class TransferTimerTask extends TimerTask {
    private final PageContainer screen;

    TransferTimerTask(PageContainer screen) {
        this.screen = screen;
    }

    public final void run() {
        Container content = screen.getContent();
        Container before = content.getFocused();
        content.handleKeyInput(1, 0, Canvas.DOWN, false);
        PageContainer.decrementElapsed(screen);
        Container last = content.getChild(content.getChildCount() - 1);
        if (content.getFocused() == before && last.getY() + last.getHeight() <= content.getHeight()) {
            for (int i = PageContainer.getElapsed(screen); i < 0; i++) {
                content.handleKeyInput(1, 0, Canvas.UP, false);
            }
            PageContainer.resetElapsed(screen, 0);
        }
    }
}
