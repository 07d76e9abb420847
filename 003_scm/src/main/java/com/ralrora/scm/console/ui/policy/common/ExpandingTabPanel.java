/*
 * Draws a clickable header strip: a plus image when not selected, or a minus image with bold text
 * when selected, and then the label text, vertically centered 30 pixels from the left. Mouse
 * handling belongs to the listener passed in; toggleSelection flips the selected flag and
 * repaints. The visible and expanded flags come only from the constructor, and isVisible is
 * overridden to report that visible flag.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.console.ConsoleMain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ExpandingTabPanel
        extends JPanel {
    private static final long serialVersionUID = 1;
    String text;
    Font font;
    private boolean selected;
    BufferedImage open;
    BufferedImage closed;
    /**
     * Public 18x18 rectangle at (2,2); this class does not read it.
     */
    public Rectangle target;
    private static final int OFFSET = 30;
    private static final int PAD = 5;
    /**
     * Returned by isVisible; Component.setVisible does not change this field.
     */
    private boolean visible = false;
    private boolean isExpanded = false;

    private String standardFontName = CustomLookAndFeel.getStandFontName();
    private int standardFontSize = CustomLookAndFeel.getStandFontSize();
    private int standardBoldFontSize = CustomLookAndFeel.getStandBoldFontSize();

    public ExpandingTabPanel(String text, MouseListener ml, Boolean isVisible, boolean isExpanded) {
        this.text = text;
        // The Boolean argument is unboxed here, so null throws a NullPointerException.
        visible = isVisible;
        this.isExpanded = isExpanded;
        addMouseListener(ml);
        font = new Font(standardFontName, Font.PLAIN, standardFontSize + 1);
        selected = false;

        target = new Rectangle(2, 2, 18, 18);

        if (AjaxSwingManager.isAjaxSwingRunning()) {
            setBackground(new Color(214, 214, 214));
            setForeground(Color.BLACK);
        }
        else {
            setBackground(new Color(255, 220, 120));
            setForeground(Color.WHITE);
        }
        setPreferredSize(new Dimension(50, 20));
        setBorder(BorderFactory.createRaisedBevelBorder());
        // Replaces the foreground chosen above: blue when the text is exactly "Overview", black
        // otherwise.
        if (text.equals("Overview")) {
            setForeground(Color.BLUE);
        }
        else {
            setForeground(Color.BLACK);
        }

        putClientProperty("cssClass", "expandingTabPanel");
        setRequestFocusEnabled(true);
    }

    public void toggleSelection() {
        selected = !selected;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g;
        int h = getHeight();

        if (selected) {
            // The font is rebuilt on every paint from the selected flag, so whatever a setSelected
            // call left in place is resolved here.
            font = new Font(standardFontName, Font.BOLD, standardBoldFontSize);

            g2.drawImage(ConsoleMain.minusImage, PAD, PAD, this);
        }
        else {
            g2.drawImage(ConsoleMain.plusImage, PAD, PAD, this);
            font = new Font(standardFontName, Font.PLAIN, standardFontSize + 1);
        }

        g2.setFont(font);
        FontRenderContext frc = g2.getFontRenderContext();
        LineMetrics lm = font.getLineMetrics(text, frc);
        float height = lm.getAscent() + lm.getDescent();
        float x = OFFSET;
        // Centers the text's ascent-plus-descent box: with h 20, ascent 12 and descent 3, height
        // is 15 and y = 17.5 - 3 = 14.5, so the text spans 2.5 to 17.5.
        float y = (h + height) / 2 - lm.getDescent();

        if (AjaxSwingManager.isAjaxSwingRunning()) {
            g2.setColor(Color.BLACK);
        }

        g2.drawString(text, x, y);
    }

    /**
     * Reports the constructor's flag rather than the component's own visibility state, so layouts
     * that ask isVisible see that flag.
     */
    @Override
    public boolean isVisible() {
        return this.visible;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Unlike toggleSelection, this does not repaint; the caller must repaint to show the change.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Fixed at construction; nothing in this class changes it.
     */
    public boolean isExpanded() {
        return isExpanded;
    }
}
