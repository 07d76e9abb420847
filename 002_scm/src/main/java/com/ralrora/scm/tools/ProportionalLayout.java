package com.ralrora.scm.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A layout manager that uses instances of the ProportionalLayoutConstraints
 * class to lay out components. Components are placed within a Container
 * according to a proportional as well as a pixel value. For example, a
 * component may be placed one third of the way from the top, minus 20 pixels,
 * and 40% of the way across, plus 30 pixels.
 * 
 * <p>
 * Components can be added to a container that's managed by a
 * ProportionalLayout by supplying an object of class
 * ProportionalLayoutConstraints:
 * 
 * <pre>
 * <CODE>
 * JPanel pane = new JPanel(new ProportionalLayout());
 * pane.add(component, new ProportionalLayoutConstraints(0.4, 30, 0.33, -20, 1.0, 0, 1.0, 0));
 * </CODE>
 * </pre>
 */

public class ProportionalLayout implements LayoutManager2 {

	/**
	 * Components are kept in insertion order and laid out in that order; table maps each component
	 * to its constraints.
	 */
	private Vector components = new Vector();
	private Hashtable table = new Hashtable();

	/**
	 * Adds the specified component to the layout, using the specified
	 * constraint object. The constraint object must be an instance of
	 * ProportionalLayoutConstraints.
	 * 
	 * @param component
	 *            Component to be added
	 * @param constraints
	 *            Proportional constraints object
	 * @throws IllegalArgumentException
	 *             if the constraint object is not an instance of
	 *             ProportionalLayoutConstraints
	 */
	public void addLayoutComponent(Component component, Object constraints) {
		// Constraints are checked before anything is stored, so a rejected add leaves the layout
		// unchanged.
		synchronized (component.getTreeLock()) {
			if ((constraints == null)
					|| !(constraints instanceof ProportionalLayoutConstraints))
				throw new IllegalArgumentException(
						"cannot add to layout: constraint must be an instance of "
								+ "ProportionalLayoutConstraints");

			components.add(component);
			table.put(component, constraints);
		}
	}

	public void removeLayoutComponent(Component component) {
		synchronized (component.getTreeLock()) {
			components.remove(component);
			table.remove(component);
		}
	}

	public Dimension maximumLayoutSize(Container c) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container c) {
		return 0.0f;
	}

	public float getLayoutAlignmentY(Container c) {
		return 0.0f;
	}

	public void invalidateLayout(Container c) {
	}

	public void addLayoutComponent(String name, Component comp) {
		// Name-based adds carry no constraints, so they are always rejected.
		throw new IllegalArgumentException(
				"cannot add to layout: constraint must be an instance of "
						+ "ProportionalLayoutConstraints");
	}

	public Dimension preferredLayoutSize(Container container) {
		// Preferred and minimum sizes are simply the container's current size, so this layout
		// never asks a parent for more room.
		return container.getSize();
	}

	public Dimension minimumLayoutSize(Container container) {
		return container.getSize();
	}

	public void layoutContainer(Container container) {
		synchronized (container.getTreeLock()) {
			/* Insets */
			Insets insets = container.getInsets();

			Dimension size = container.getSize();
			// Positions are computed inside the insets, and setBounds adds insets.left and
			// insets.top back to x1 and y1.
			size.width -= insets.left + insets.right;
			size.height -= insets.top + insets.bottom;

			for (int i = 0; i < components.size(); ++i) {
				Component component = (Component) components.get(i);
				ProportionalLayoutConstraints constraints = (ProportionalLayoutConstraints) table
						.get(component);

				// Each edge is ratio * inner size + pixels, truncated; with width 400, 0.4 * 400 +
				// 30 gives x1 = 190.
				int x1 = (int) ((constraints.getHStartRatio() * size.getWidth()) + constraints
						.getHStartPixels());
				int y1 = (int) ((constraints.getVStartRatio() * size.getHeight()) + constraints
						.getVStartPixels());

				int x2 = (int) ((constraints.getHEndRatio() * size.getWidth()) + constraints
						.getHEndPixels());
				int y2 = (int) ((constraints.getVEndRatio() * size.getHeight()) + constraints
						.getVEndPixels());

				// Width and height can come out zero or negative if an end edge lies before its
				// start edge.
				int w = x2 - x1;
				int h = y2 - y1;

				// Right-to-left containers mirror the horizontal span: x1 becomes the inner width
				// minus x2, and the width is unchanged.
				if (!container.getComponentOrientation().isLeftToRight())
					x1 = (int) (size.getWidth() - x2);
				component.setBounds(insets.left + x1, insets.top + y1, w, h);
			}
		}
	}
}
