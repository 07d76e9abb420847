/*
 * Lays out a fixed set of buttons in a row or a column, with rigid spacers between them, and gives
 * each button the same size. Each constructor copies the array, records the layout choices and
 * calls jbInit, which picks the layout, adds spacers and buttons, then sizes them all to the
 * largest preferred width and height found. Exceptions from jbInit are logged rather than thrown,
 * so the constructor still returns a pane.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Creates a panel of Swing JButtons
 */
public class ButtonPane extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Shallow copy of the caller's array: the button objects themselves are shared with the
     * caller.
     */
    JButton[] buttonList;
    /**
     * A FlowLayout alignment constant, or -1 to leave the panel's default FlowLayout untouched.
     */
    int alignment;
    boolean isVertical;
    boolean isLeadPaddingRequired = true;
    /**
     * Horizontal gap in pixels between neighbouring buttons in a row; 0 adds no spacer.
     */
    private int hspacing = 3;



    /**
     * Uses the default horizontal space of 3 pixels.
     * @param buttons the buttons to lay out
     * @param align the FlowLayout alignment
     */
    public ButtonPane(JButton[] buttons, int align) {
        try {
            this.buttonList = buttons == null ? null : (JButton[])buttons.clone();
            alignment = align;
            isVertical = false;
            jbInit();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }


    public ButtonPane(JButton[] buttons, int align, int hspacing) {
        try {
            this.buttonList = buttons == null ? null : (JButton[])buttons.clone();
            alignment = align;
            isVertical = false;
            this.hspacing = hspacing;
            jbInit();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * Alignment is -1 here, so a horizontal pane keeps the default centered FlowLayout.
     */
    public ButtonPane(JButton[] buttons, boolean isVertical) {
        try {
            this.buttonList = buttons == null ? null : (JButton[])buttons.clone();
            alignment = -1;
            this.isVertical = isVertical;
            jbInit();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    public ButtonPane(JButton[] buttons, boolean isVertical, boolean isLeadPaddingRequired) {
        try {
            this.buttonList = buttons == null ? null : (JButton[])buttons.clone();
            alignment = -1;
            this.isVertical = isVertical;
            this.isLeadPaddingRequired = isLeadPaddingRequired;
            jbInit();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }


    /**
     * When isVertical is true, the alignment is stored but jbInit ignores it.
     */
    public ButtonPane(JButton[] buttons, boolean isVertical, int align) {
        try {  this.buttonList = buttons == null ? null : (JButton[])buttons.clone();
               alignment = align;
               this.isVertical = isVertical;
               jbInit();
        } catch (Exception ex) {
               LoggerUtilities.logException(ex);
        }
    }

    void jbInit() throws Exception {
        if (isVertical) {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        } else {
            // RIGHT switches to a horizontal BoxLayout instead of FlowLayout; any other value
            // except -1 is set on the panel's default FlowLayout, which the cast depends on.
            if (alignment == FlowLayout.RIGHT)
                setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            else if (alignment != -1) {
               FlowLayout f = (FlowLayout) getLayout();
               f.setAlignment(alignment);
            }
        }

        double maxLen = 0;
        double maxHeight = 0;
        Dimension pDem;
        Dimension vertical_space = new Dimension(0, 10);

        // For a column of three buttons with lead padding, the order is spacer, button, spacer,
        // button, spacer, button, spacer, with 10 pixels above, between and below the buttons.
        if (isVertical && this.isLeadPaddingRequired) {
            add(Box.createRigidArea(vertical_space));
        }

        for (int i = 0; i < buttonList.length; i++) {
            if (i > 0) {
                if (!isVertical) {
                    if (hspacing != 0)
                        add(Box.createRigidArea(
                                new Dimension(hspacing, 0)));
                }
                else
                    add(Box.createRigidArea(vertical_space));
            }
            add(buttonList[i]);
            pDem = buttonList[i].getPreferredSize();
            maxLen = Math.max(maxLen, pDem.getWidth());
            maxHeight = Math.max(maxHeight, pDem.getHeight());
        }
        if (isVertical)
            add(Box.createRigidArea(vertical_space));

        Dimension newDem = new Dimension( (int) maxLen, (int) maxHeight);

        // Setting preferred, minimum and maximum to one size keeps BoxLayout from stretching or
        // shrinking any button; buttons of 80 by 25 and 120 by 23 both become 120 by 25.
        for (int i = 0; i < buttonList.length; i++) {
            buttonList[i].setPreferredSize(newDem);
            buttonList[i].setMaximumSize(newDem);
            buttonList[i].setMinimumSize(newDem);
        }
    }
}
