package unnamed;

/** state that can be checked for visibility and enablement */
public interface Toggleable{

    /**
     * implementations report their current visibility and enabled state.
     */
    public boolean isVisible();

    public boolean isEnabled();

}
