package unnamed;

/** timer task that shows the next icon of an IconSwitcher. */
final class IconAdvancer implements Runnable {
    private final IconSwitcher switcher;

    IconAdvancer(IconSwitcher switcher) {
        this.switcher = switcher;
    }

    public final void run() {
        IconSwitcher.selectNextIconOf(switcher);
    }
}
