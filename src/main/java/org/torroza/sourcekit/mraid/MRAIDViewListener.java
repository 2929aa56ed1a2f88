package org.torroza.sourcekit.mraid;

/**
 * Listener for important events in the MRAID View lifecycle. Specifically:
 * 
 * Expand - An ad's view has been expanded.
 * 
 * Close - A view's ad has been closed and removed from the screen.
 * 
 * NoFill - An ad request occurred, but there was nothing to show. This isn't 
 * really an error, but more of a no-op.
 * 
 *
 */
public interface MRAIDViewListener {
	
	/**
	 * An ad's view has been expanded.
	 */
	public void mraidViewExpand(MRAIDView mraidView);

	/**
	 * A view's ad has been closed and removed from the screen.
	 */
	public void mraidViewClose(MRAIDView mraidView);

	/**
	 * Place new width, height values into the specified MRAID View. 
	 * 
	 * If your MRAID ads can resize themselves, you're required to implement 
	 * this method.
	 */
	public boolean mraidViewResize(MRAIDView mraidView, int width, int height, 
			int offsetX, int offsetY);
	
	/**
	 * An ad request occurred, but there was nothing to show. This isn't really 
	 * an error, but more of a no-op.
	 */
	public void mraidViewNoFill(MRAIDView mraidView);
	/**
	 * A MRAID ad was loaded successfully.
	 */
    public void mraidViewLoaded(MRAIDView mraidView);
}
