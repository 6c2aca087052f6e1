/*
 * Holds at most one child container, adding it to this holder and sizing it to match.
 * transferChild swaps the children of two holders, and a size-change event copies the holder's
 * bounds onto the child.
 */
package unnamed;

final class ChildHolder extends Container {
	
	Container child;
	
	public ChildHolder(final SliderContainer owner, final Container child){
		setChild(child);
	}
	
	public final void setChild(final Container child){
		if (this.child != null){
			remove(this.child);
			this.child = null;
		}
		this.child = child;
		if (child != null){
			add(child);
			child.setSize(getWidth(), getHeight());
		}
	}
	
	final void transferChild(final ChildHolder that){
		final Container first = that.child;
		that.setChild(this.child);
		this.setChild(first);
	}
	
	public final void handleEvent(final int what, final Object o){
		// size changed
		if (8 == what && child != null){
			child.setBounds(getBounds());
		}
	}
}
