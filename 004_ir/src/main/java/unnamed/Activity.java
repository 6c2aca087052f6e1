package unnamed;

/** marker of a screen that runs something of its own (e.g. plays media) while it is shown */
public interface Activity {
}
