package com.ralrora.scm.console.ui.util;

import java.awt.Component;

/**
 * Lets callers choose which components are acted on and what is done to each one.
 */
public interface ComponentFilter {
	/**
	 * Is this component filtered
	 * 
	 * @param comp
	 * @return true if filtered
	 */
	boolean accept(Component comp);

	/**
	 * Do the filter on the given component
	 * 
	 * @param comp
	 * @param exclude
	 */
	void doFilter(Component comp, boolean exclude);
}
