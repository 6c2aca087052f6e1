package unnamed;

/** condition interface that filters key events.
*/
public interface KeyFilter {
	/** @param keycode integer code of the key.
	 *  @return true if the key code should be processed
	 */
    public boolean accepts(int keycode);

}
