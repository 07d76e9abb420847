/*
 * Split pane look that swaps in a custom divider: installDefaults gives the divider a one-pixel
 * gray border, and createDefaultDivider returns SplitPaneDivider. The divider fills itself with
 * UIUtilities.SPLIT_PANE_CONTROL_BACKGROUND before the normal painting and draws its one-touch
 * buttons as small black triangles. The border and the buttons both read the split orientation at
 * paint time, so the drawing adapts when the pane switches between vertical and horizontal.
 */
package com.ralrora.scm.console.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class SplitPaneUI extends BasicSplitPaneUI {
    protected void installDefaults() {
        super.installDefaults();
        // Runs after super.installDefaults(), which creates the divider and gives it the
        // look-and-feel border; setting it here replaces that border.
        divider.setBorder(new SplitPaneDividerBorder());
    }

    public BasicSplitPaneDivider createDefaultDivider() {
        return new SplitPaneDivider(this);
    }

//-------------------------------------------------------------------//
    private class SplitPaneDividerBorder extends LineBorder {
        public SplitPaneDividerBorder() {
            super(Color.GRAY, 1);
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // The painted component is the divider, so the cast holds only while this border sits
            // on a BasicSplitPaneDivider. A vertical split draws along the top and bottom edges, a
            // horizontal one along the left and right edges.
            BasicSplitPaneUI splitPaneUI = ((BasicSplitPaneDivider)c).getBasicSplitPaneUI();
            int orientation = splitPaneUI.getOrientation();
            // The caller's color is restored afterwards so later painting with the same Graphics
            // is unaffected.
            Color oldColor = g.getColor();
            g.setColor(lineColor);
            if (orientation == JSplitPane.VERTICAL_SPLIT) {
                g.drawLine(x, y, x + width - 1, y);
                g.drawRect(x, y + height - 1, x + width - 1, y + height - 1);
            } else {
                g.drawLine(x, y, x, y + height - 1);
                g.drawRect(x + width - 1, y, x + width - 1, y + height - 1);
            }
            g.setColor(oldColor);
        }
    }

//-------------------------------------------------------------------//
    private class SplitPaneDivider extends BasicSplitPaneDivider {
        public SplitPaneDivider(SplitPaneUI splitPaneUI) {
            super(splitPaneUI);
            setBackground(UIUtilities.SPLIT_PANE_CONTROL_BACKGROUND);
        }

        public void paint(Graphics g) {
            Color oldColor = g.getColor();

            // Paint background
            g.setColor(UIUtilities.SPLIT_PANE_CONTROL_BACKGROUND);
            // Fills the whole divider first; super.paint then draws the border and the child
            // buttons on top.
            Dimension dividerSize = this.getSize();
            g.fillRect(0, 0, dividerSize.width, dividerSize.height);

            g.setColor(oldColor);
            super.paint(g);
        }

        /**
         * Creates and return an instance of JButton that can be used to collapse
         * the left component in the split pane.
         */
        protected JButton createLeftOneTouchButton() {
            // The setBorder override drops any border set on the button, so only the background
            // and the triangle are drawn.
            JButton leftButton = new JButton() {
                public void setBorder(Border border) {
                }

                public void paint(Graphics g) {
                    // splitPane is null until the divider is attached to a pane, and nothing is
                    // drawn before that.
                    if (splitPane != null) {
                        int[] xs = new int[3];
                        int[] ys = new int[3];
                        g.setColor(UIUtilities.SPLIT_PANE_CONTROL_BACKGROUND);
                        g.fillRect(0, 0, this.getWidth(), this.getHeight());
                        g.setColor(Color.black);

                        // Draw the little buttons
                        int w;
                        if (orientation == JSplitPane.VERTICAL_SPLIT) {
                            // The triangle size is the button height capped at 6 pixels. With
                            // height 10, w is 6 and the points (6,0), (0,6), (12,6) give an upward
                            // triangle, outlined and then filled.
                            w = Math.min(this.getHeight(), 6);
                            xs[0] = w;
                            xs[1] = 0;
                            xs[2] = w << 1;
                            ys[0] = 0;
                            ys[2] = w;
                            ys[1] = w;
                            g.drawPolygon(xs, ys, 3);
                        } else {
                            // In a horizontal split the size comes from the width instead. With w
                            // = 6 the points (6,0), (0,6), (6,12) give a left-pointing triangle.
                            w = Math.min(this.getWidth(), 6);
                            xs[2] = w;
                            xs[0] = w;
                            xs[1] = 0;
                            ys[0] = 0;
                            ys[1] = w;
                            ys[2] = w << 1;
                        }
                        g.fillPolygon(xs, ys, 3);
                    }
                }

                // Keeps the button out of keyboard focus traversal.
                public boolean isFocusTraversable() {
                    return false;
                }
            };

            // The 6 by 6 minimum matches the cap on the triangle size.
            leftButton.setMinimumSize(new Dimension(6, 6));
            leftButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            leftButton.setFocusPainted(false);
            leftButton.setBorderPainted(false);
            leftButton.setRequestFocusEnabled(false);

            return leftButton;
        }

        /**
         * Creates and return an instance of JButton that can be used to collapse
         * the right component in the split pane.
         */
        protected JButton createRightOneTouchButton() {
            JButton rightButton = new JButton() {
                public void setBorder(Border border) {
                }

                public void paint(Graphics g) {
                    if (splitPane != null) {
                        int[] xs = new int[3];
                        int[] ys = new int[3];
                        g.setColor(UIUtilities.SPLIT_PANE_CONTROL_BACKGROUND);
                        g.fillRect(0, 0, this.getWidth(), this.getHeight());

                        // Draw the little buttons
                        int w;
                        if (orientation == JSplitPane.VERTICAL_SPLIT) {
                            // With w = 6 the points (6,6), (12,0), (0,0) give a downward triangle,
                            // the mirror of the left button.
                            w = Math.min(this.getHeight(), 6);
                            xs[0] = w;
                            xs[1] = w << 1;
                            xs[2] = 0;
                            ys[0] = w;
                            ys[2] = 0;
                            ys[1] = 0;
                        } else {
                            // With w = 6 the points (0,0), (6,6), (0,12) give a right-pointing
                            // triangle.
                            w = Math.min(this.getWidth(), 6);
                            xs[2] = 0;
                            xs[0] = 0;
                            xs[1] = w;
                            ys[0] = 0;
                            ys[1] = w;
                            ys[2] = w << 1;
                        }
                        g.setColor(Color.black);
                        g.fillPolygon(xs, ys, 3);
                    }
                }

                public boolean isFocusTraversable() {
                    return false;
                }
            };

            rightButton.setMinimumSize(new Dimension(6, 6));
            rightButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            rightButton.setFocusPainted(false);
            rightButton.setBorderPainted(false);
            rightButton.setRequestFocusEnabled(false);
            return rightButton;
        }
    }
}
