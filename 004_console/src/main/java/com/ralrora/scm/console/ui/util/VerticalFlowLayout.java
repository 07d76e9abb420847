package com.ralrora.scm.console.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Lays the components of a container out top to bottom in one column, each at its
 * preferred height, like a vertical FlowLayout. With hfill the components take the
 * container's whole width; with vfill the last component takes the height left over.
 */
public class VerticalFlowLayout implements LayoutManager, Serializable {

    /**
     * Vertical position of the column when it is shorter than the container. Any other value acts
     * as TOP.
     */
    public static final int TOP = 0;
    public static final int MIDDLE = 1;
    public static final int BOTTOM = 2;

    private int align;
    private int hgap;
    private int vgap;
    private boolean hfill;
    private boolean vfill;

    public VerticalFlowLayout() {
        // The defaults are TOP alignment, 5-pixel gaps and components at full width.
        this(TOP, 5, 5, true, false);
    }

    public VerticalFlowLayout(boolean hfill, boolean vfill) {
        this(TOP, 5, 5, hfill, vfill);
    }

    public VerticalFlowLayout(int align) {
        this(align, 5, 5, true, false);
    }

    public VerticalFlowLayout(int hgap, int vgap) {
        this(TOP, hgap, vgap, true, false);
    }

    public VerticalFlowLayout(int align, boolean hfill, boolean vfill) {
        this(align, 5, 5, hfill, vfill);
    }

    public VerticalFlowLayout(int align, int hgap, int vgap, boolean hfill, boolean vfill) {
        this.align = align;
        this.hgap = hgap;
        this.vgap = vgap;
        this.hfill = hfill;
        this.vfill = vfill;
    }

    public int getAlignment() {
        return align;
    }

    public void setAlignment(int align) {
        this.align = align;
    }

    public int getHgap() {
        return hgap;
    }

    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    public int getVgap() {
        return vgap;
    }

    public void setVgap(int vgap) {
        this.vgap = vgap;
    }

    public boolean getHorizontalFill() {
        return hfill;
    }

    public void setHorizontalFill(boolean hfill) {
        this.hfill = hfill;
    }

    public boolean getVerticalFill() {
        return vfill;
    }

    public void setVerticalFill(boolean vfill) {
        this.vfill = vfill;
    }

    /**
     * Components are read from the container on every pass, so nothing is recorded when one is
     * added or removed.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    public Dimension minimumLayoutSize(Container target) {
        return layoutSize(target, false);
    }

    /**
     * Invisible components take neither space nor a gap. vgap goes between components and once
     * above and below the column; hgap goes once on each side. For example, heights 20 and 30 with
     * vgap 5 and no insets give 20 + 5 + 30 + 10 = 65.
     */
    private Dimension layoutSize(Container target, boolean preferred) {
        // Holds the AWT tree lock, so the list of components cannot change during the pass.
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            int count = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component m = target.getComponent(i);
                if (!m.isVisible()) {
                    continue;
                }
                Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
                dim.width = Math.max(dim.width, d.width);
                if (count > 0) {
                    dim.height += vgap;
                }
                dim.height += d.height;
                count++;
            }
            Insets insets = target.getInsets();
            dim.width += insets.left + insets.right + hgap * 2;
            dim.height += insets.top + insets.bottom + vgap * 2;
            return dim;
        }
    }

    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int maxWidth = target.getWidth() - (insets.left + insets.right + hgap * 2);
            int maxHeight = target.getHeight() - (insets.top + insets.bottom + vgap * 2);
            int n = target.getComponentCount();
            int total = 0;
            int last = -1;
            for (int i = 0; i < n; i++) {
                Component m = target.getComponent(i);
                if (!m.isVisible()) {
                    continue;
                }
                Dimension d = m.getPreferredSize();
                // Without hfill a component keeps its preferred width, capped at the width
                // available.
                int w = hfill ? maxWidth : Math.min(d.width, maxWidth);
                // Every component gets its preferred height; only vfill stretches the last visible
                // one.
                m.setSize(w, d.height);
                if (last >= 0) {
                    total += vgap;
                }
                total += d.height;
                last = i;
            }
            // With vfill the last visible component takes the height left over. For example,
            // maxHeight 200 and total 65 make it 135 pixels taller. total then equals maxHeight,
            // so the alignment no longer shifts the column.
            if (vfill && last >= 0 && total < maxHeight) {
                Component m = target.getComponent(last);
                m.setSize(m.getWidth(), m.getHeight() + maxHeight - total);
                total = maxHeight;
            }
            int y = insets.top + vgap;
            if (align == MIDDLE) {
                // MIDDLE and BOTTOM shift the column only when there is spare height; a column
                // taller than the room starts at the top.
                y += Math.max(0, (maxHeight - total) / 2);
            } else if (align == BOTTOM) {
                y += Math.max(0, maxHeight - total);
            }
            int x = insets.left + hgap;
            for (int i = 0; i < n; i++) {
                Component m = target.getComponent(i);
                if (!m.isVisible()) {
                    continue;
                }
                m.setLocation(x, y);
                // Steps by the component's actual height, which includes any vfill stretch.
                y += m.getHeight() + vgap;
            }
        }
    }

    public String toString() {
        return getClass().getName() + "[align=" + align + ",hgap=" + hgap + ",vgap=" + vgap
                + ",hfill=" + hfill + ",vfill=" + vfill + "]";
    }
}
