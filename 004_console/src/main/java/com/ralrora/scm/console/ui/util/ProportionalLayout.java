/*
 * Positions each child by four edges, each a fraction of the parent's inner size plus a pixel
 * offset taken from its ProportionalLayoutConstraints. Children must be added with such a
 * constraints object, and the name-based add always throws. Preferred and minimum sizes echo the
 * parent's current size, so the layout never sizes its parent, and a right-to-left orientation
 * mirrors positions horizontally.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;
import java.util.Vector;

public class ProportionalLayout implements LayoutManager2 {

    /**
     * Children in the order they were added, which is the order layoutContainer places them.
     */
    private Vector<Component> components = new Vector<Component>();
    private Hashtable<Component, Object> table = new Hashtable<Component, Object>();

    public ProportionalLayout() {
    }

    @Override
	public void addLayoutComponent(Component comp, Object constraints) {
        synchronized (comp.getTreeLock()) {
            // Rejecting other constraint types here keeps the cast in layoutContainer valid.
            if ((constraints == null) || !(constraints instanceof ProportionalLayoutConstraints)) {
                throw new IllegalArgumentException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "ProportionalLayout.msg.cannotAddToLayout"));
            }
            components.add(comp);
            table.put(comp, constraints);
        }
    }

    @Override
	public void removeLayoutComponent(Component comp) {
        synchronized (comp.getTreeLock()) {
            components.remove(comp);
            table.remove(comp);
        }
    }

    @Override
	public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
	public float getLayoutAlignmentX(Container target) {
        return 0.0f;
    }

    @Override
	public float getLayoutAlignmentY(Container target) {
        return 0.0f;
    }

    @Override
	public void invalidateLayout(Container target) {
    }

    @Override
	public void addLayoutComponent(String name, Component comp) {
        throw new IllegalArgumentException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "ProportionalLayout.msg.cannotAddToLayout"));
    }

    @Override
	public Dimension preferredLayoutSize(Container parent) {
        // A parent that has not been sized yet reports 0 by 0 here.
        return parent.getSize();
    }

    @Override
	public Dimension minimumLayoutSize(Container parent) {
        return parent.getSize();
    }

    @Override
	public void layoutContainer(Container parent) {
        // Only components registered with constraints are placed; other children of the parent are
        // left where they are.
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            Dimension dimension = parent.getSize();
            dimension.width -= insets.left + insets.right;
            dimension.height -= insets.top + insets.bottom;
            for (int i = 0; i < components.size(); i++) {
                Component thisComponent = components.get(i);
                ProportionalLayoutConstraints constraints =
                    (ProportionalLayoutConstraints)table.get(thisComponent);
                // Example: a 400x300 parent with 10-pixel insets has an inner area of 380x280;
                // hStart 0.5 plus 5 and hEnd 1.0 minus 5 give x 195 and endX 375, so width 180 at
                // 205. Casts truncate toward zero.
                int x =
                    (int)(constraints.getHStartRatio() * dimension.getWidth() +
                          constraints.getHStartPixels());
                int y =
                    (int)(constraints.getVStartRatio() * dimension.getHeight() +
                          constraints.getVStartPixels());
                int endX =
                    (int)(constraints.getHEndRatio() * dimension.getWidth() + constraints.getHEndPixels());
                int endY =
                    (int)(constraints.getVEndRatio() * dimension.getHeight() +
                          constraints.getVEndPixels());

                // Nothing is clamped, so an end edge before its start edge gives a negative width
                // or height.
                int width = endX - x;
                int height = endY - y;
                // In the example above, right-to-left turns x into 380 - 375 = 5, so the component
                // sits at 15 with the same width.
                if (!parent.getComponentOrientation().isLeftToRight()) {
                    // Mirrors across the inner width; the left inset is added back below, as for
                    // the non-mirrored x.
                    x = (int)(dimension.getWidth() - endX);
                }

                thisComponent.setBounds(insets.left + x, insets.top + y, width, height);
            }
        }
    }
}
