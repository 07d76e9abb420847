/*
 * Positions windows and dialogs on screen and computes usable screen areas after insets such as
 * taskbars. It also loads images and resources and configures common Swing layout pieces: GridBag
 * constraints, scroll panes with look-and-feel borders, titled panels, and labels padded to align
 * with text fields. The centering methods share the inset arithmetic of getFreeScreenBouds, and
 * the multi-device variant falls back to the single-argument centerComponent. All methods are
 * static; the only state is one reused GridBagConstraints, so each result of getGridBagConstraints
 * must be consumed before the next call.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.util.StringUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.RootPaneContainer;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

public class UiUtilities {

    /**
     * Created lazily on the first getGridBagConstraints call and overwritten by every later call.
     */
    private static GridBagConstraints gridBagConstraints;

    /**
     * Centers on the screen of dlg's own graphics configuration, within the area left by the
     * screen insets. Component.getSize returns a copy, so clamping dlgSize only changes the
     * computed position and never resizes the dialog.
     */
    public static void centerComponent(Component dlg) {
        GraphicsConfiguration graphicsConfiguration = dlg.getGraphicsConfiguration();
        Rectangle screenBounds = graphicsConfiguration.getBounds();
        Dimension screenSize = screenBounds.getSize();
        Dimension dlgSize = dlg.getSize();
        Insets scnMax = Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfiguration);
        int availableScreenHeight = screenSize.height - scnMax.bottom - scnMax.top;
        int availableScreenWidth = screenSize.width - scnMax.left - scnMax.right;

        if (dlgSize.height > availableScreenHeight) {
            dlgSize.height = availableScreenHeight;
        }

        if (dlgSize.width > availableScreenWidth) {
            dlgSize.width = availableScreenWidth;
        }

        // Example: a 1920x1080 screen at the origin with a 40-pixel bottom inset leaves 1920x1040.
        // An 800x600 dialog goes to (560, 220), while a 1200-high dialog is clamped to 1040 and
        // placed at the top edge.
        dlg.setLocation(screenBounds.x + scnMax.left + (availableScreenWidth - dlgSize.width) / 2, screenBounds.y
                + scnMax.top + (availableScreenHeight - dlgSize.height) / 2);
    }

    /**
     * Centers within the parent's bounds without considering screen insets. parent.getLocation is
     * in the coordinate space of the parent's own container, so the result is in screen
     * coordinates only when parent is a top-level window.
     */
    public static void centerComponent(Component dlg, Container parent) {
        Dimension screenSize = parent.getSize();
        Dimension dlgSize = dlg.getSize();
        Point parentLoc = parent.getLocation();

        if (dlgSize.height > screenSize.height) {
            dlgSize.height = screenSize.height;
        }

        if (dlgSize.width > screenSize.width) {
            dlgSize.width = screenSize.width;
        }

        dlg.setLocation((screenSize.width - dlgSize.width) / 2 + parentLoc.x, (screenSize.height - dlgSize.height)
                / 2 + parentLoc.y);
    }

    /**
     * First centers on the parent, then clamps the position into the free area of the parent's
     * screen so the dialog stays within that screen's usable region.
     */
    public static void centerComponentInMultiGraphicsDevice(Component dlg, Container parent) {
        Rectangle screenRect = getFreeScreenBouds(parent);
        Dimension screenSize = parent.getSize();
        Dimension dlgSize = dlg.getSize();
        Point parentLoc = parent.getLocation();
        int locX = (screenSize.width - dlgSize.width) / 2 + parentLoc.x;
        int locY = (screenSize.height - dlgSize.height) / 2 + parentLoc.y;
        int locRight = (screenRect.x + screenRect.width - dlgSize.width);
        int locBottom = (screenRect.y + screenRect.height - dlgSize.height);

        locX = (locX < screenRect.x) ? screenRect.x : locX;
        locY = (locY < screenRect.y) ? screenRect.y : locY;
        locX = (locX > locRight) ? locRight : locX;
        locY = (locY > locBottom) ? locBottom : locY;
        // When both clamps land on the free area's top-left corner, the dialog is centered on its
        // own screen instead. Example: a parent at (2000, 100) sized 400x300 on a screen starting
        // at x=1920, with an 800x600 dialog, computes (1800, -50). This is clamped to (1920, 0),
        // so centerComponent(dlg) is used.
        if ((locX == screenRect.x) && (locY == screenRect.y))
            centerComponent(dlg);
        else
            dlg.setLocation(locX, locY);
    }

    /**
     * Loads an image from the class path of resLoader, or from the file system
     * when no resLoader is given.
     */
    public static Image loadImage(Class<?> resLoader, String fileName) {
        // A null or empty name yields null without touching the toolkit. Otherwise the Toolkit
        // image is returned, which may still be loading in the background.
        if (StringUtilities.isEmpty(fileName)) {
            return null;
        }

        Image image = null;

        if (resLoader == null) {
            image = Toolkit.getDefaultToolkit().getImage(fileName);
        } else {
            image = Toolkit.getDefaultToolkit().getImage(getResource(resLoader, fileName));
        }
        return image;
    }

    /**
     * Resolves fileName with Class.getResource, so a name without a leading slash is relative to
     * resLoader's package. Returns null when either argument is missing or the resource is not
     * found.
     */
    public static URL getResource(Class<?> resLoader, String fileName) {
        if (StringUtilities.isEmpty(fileName) || (resLoader == null)) {
            return null;
        }
        return resLoader.getResource(fileName);
    }

    /**
     * Returns the screen bounds shrunk by the insets. For example, bounds (0, 0, 1920, 1080) with
     * a 40-pixel bottom inset give (0, 0, 1920, 1040), and a 30-pixel left inset would also move x
     * to 30.
     */
    public static Rectangle getFreeScreenBouds(Component parent) {
        Rectangle screenRect = parent.getGraphicsConfiguration().getBounds();
        Insets scrInsets = Toolkit.getDefaultToolkit().getScreenInsets(parent.getGraphicsConfiguration());
        screenRect.height = screenRect.height - scrInsets.bottom - scrInsets.top;
        screenRect.width = screenRect.width - scrInsets.right - scrInsets.left;
        screenRect.x = screenRect.x + scrInsets.left;
        screenRect.y = screenRect.y + scrInsets.top;

        return screenRect;
    }

    /**
     * Gives the same width and height as getFreeScreenBouds but drops the origin.
     */
    public static Dimension getMaxScreenDimension(Component parent) {
        Rectangle screenRect = parent.getGraphicsConfiguration().getBounds();
        Insets scrInsets = Toolkit.getDefaultToolkit().getScreenInsets(parent.getGraphicsConfiguration());
        screenRect.height = screenRect.height - scrInsets.bottom;
        screenRect.width = screenRect.width - scrInsets.right;
        screenRect.height -= scrInsets.top;
        screenRect.width -= scrInsets.left;
        return new Dimension(screenRect.width, screenRect.height);

    }

    /**
     * Fills every field of the shared instance, including insets, so no value from a previous call
     * carries over. GridBagLayout copies the constraints when a component is added, so each result
     * must be passed to add before the next call overwrites it.
     */
    public static GridBagConstraints getGridBagConstraints(int gridx, int gridy, int gridwidth, int gridheight,
            double weightx, double weighty, int anchor, int fill, int insetsTop, int insetsLeft, int insetsBottom,
            int insetsRight, int ipadx, int ipady) {
        if (gridBagConstraints == null) {
            gridBagConstraints = new GridBagConstraints();
        }

        gridBagConstraints.gridx = gridx;
        gridBagConstraints.gridy = gridy;
        gridBagConstraints.gridwidth = gridwidth;
        gridBagConstraints.gridheight = gridheight;
        gridBagConstraints.weightx = weightx;
        gridBagConstraints.weighty = weighty;
        gridBagConstraints.anchor = anchor;
        gridBagConstraints.fill = fill;
        gridBagConstraints.insets.set(insetsTop, insetsLeft, insetsBottom, insetsRight);
        gridBagConstraints.ipadx = ipadx;
        gridBagConstraints.ipady = ipady;
        return gridBagConstraints;
    }

    public static void setDefaultButton(RootPaneContainer rootPaneContainer, JButton button) {
        rootPaneContainer.getRootPane().setDefaultButton(button);
    }

    /**
     * Each overload installs the component as the viewport view and picks a CustomLookAndFeel
     * viewport border by component type. The JTable overload only sets the view and leaves the
     * viewport border unchanged.
     */
    public static void setupScrollPane(JScrollPane jScrollPane, JTextPane jTextPane) {
        setupScrollPane(jScrollPane, jTextPane, CustomLookAndFeel.DEFAULT_BORDER);
    }

    public static void setupScrollPane(JScrollPane jScrollPane, JTextArea jTextArea) {
        setupScrollPane(jScrollPane, jTextArea, CustomLookAndFeel.TEXT_AREA_BORDER);
    }

    public static void setupScrollPane(JScrollPane jScrollPane, JPanel jPanel) {
        setupScrollPane(jScrollPane, jPanel, CustomLookAndFeel.SIMPLE_BORDER);
    }

    public static void setupScrollPane(JScrollPane jScrollPane, JList<?> jList) {
        setupScrollPane(jScrollPane, jList, CustomLookAndFeel.SIMPLE_BORDER);
    }

    public static void setupScrollPane(JScrollPane jScrollPane, JTable jTable) {
        jScrollPane.setViewportView(jTable);
    }

    public static void setupScrollPane(JScrollPane jScrollPane, JTree jTree) {
        setupScrollPane(jScrollPane, jTree, CustomLookAndFeel.SIMPLE_BORDER);
    }

    /**
     * Wraps the label in a zero-gap panel whose empty top and bottom border equals the text
     * component's insets. This puts the label text level with the text inside the field.
     */
    public static JComponent setupAlignedLabel(JLabel label, JTextComponent text) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        panel.add(label);
        Insets insets = text.getInsets();
        if (null != insets) {
            Border border = BorderFactory.createEmptyBorder(insets.top, 0, insets.bottom, 0);
            panel.setBorder(border);
        }
        return panel;
    }

    /**
     * Sums three vertical offsets: the scroll pane's border insets, the viewport border insets
     * measured against the view, and the view's own insets when it is a text component. The two
     * viewport parts count only when a view is installed.
     */
    public static JComponent setupAlignedLabel(JLabel label, JScrollPane scrollPane) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        panel.add(label);
        int top = 0;
        int bottom = 0;

        Border borderScrollPane = scrollPane.getBorder();
        if (null != borderScrollPane) {
            Insets insetsScrollPane = borderScrollPane.getBorderInsets(scrollPane);
            if (null != insetsScrollPane) {
                top += insetsScrollPane.top;
                bottom += insetsScrollPane.bottom;
            }
        }
        if (null != scrollPane.getViewport()) {
            Component scrollPaneView = scrollPane.getViewport().getView();
            if (null != scrollPaneView) {
                Border borderScrollPaneViewport = scrollPane.getViewportBorder();
                if (null != borderScrollPaneViewport) {
                    Insets insetsScrollPaneViewport = borderScrollPaneViewport.getBorderInsets(scrollPaneView);
                    if (null != insetsScrollPaneViewport) {
                        top += insetsScrollPaneViewport.top;
                        bottom += insetsScrollPaneViewport.bottom;
                    }
                }
                if (scrollPaneView instanceof JTextComponent) {
                    Insets textInsets = ((JTextComponent) scrollPaneView).getInsets();
                    if (null != textInsets) {
                        top += textInsets.top;
                        bottom += textInsets.bottom;
                    }
                }
            }
        }
        Border border = BorderFactory.createEmptyBorder(top, 0, bottom, 0);
        panel.setBorder(border);
        return panel;
    }

    /**
     * Sets the JEditorPane.honorDisplayProperties client property. True makes the pane render with
     * its component font and foreground instead of the HTML defaults, and null removes the
     * property.
     */
    public static void setEditorPaneHonorUIDefaults(JEditorPane jEditorPane, Boolean value) {
        jEditorPane.putClientProperty("JEditorPane.honorDisplayProperties", value);
    }

    /**
     * Shared by the typed public overloads, which only choose the border passed here.
     */
    private static void setupScrollPane(JScrollPane jScrollPane, JComponent jComponent, Border border) {
        jScrollPane.setViewportView(jComponent);
        jScrollPane.setViewportBorder(border);
    }

    /**
     * Shows the title in a titled border, with TITLED_PANEL_EMPTY_BORDER as inner padding between
     * the border line and the panel's contents.
     */
    public static void setupTitledPanel(JPanel jPanel, String title) {
        jPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
                CustomLookAndFeel.TITLED_PANEL_EMPTY_BORDER));
    }

}
