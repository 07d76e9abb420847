/*
 * Lays out a copied array of buttons in a row or a column and gives every button the preferred,
 * minimum and maximum size of the largest one. Each constructor records orientation, alignment,
 * spacing or lead padding, then calls jbInit, which picks the layout, adds rigid-area spacers and
 * sizes the buttons. Any exception from jbInit is caught and printed, so construction itself never
 * throws.
 */
package com.ralrora.scm.console.ui.policy.common;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonPane extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Package-private fields; DialogBoxBottomPane reads isVertical when painting.
     */
    JButton[] buttonList;

    /**
     * -1 means no alignment was given, and jbInit then keeps JPanel's default FlowLayout as it is.
     */
    int alignment;

    boolean isVertical;

    /**
     * Read only for vertical panes, where it adds the 10-pixel spacer before the first button.
     */
    boolean isLeadPaddingRequired = true;

    /**
     * Width in pixels of the spacer between horizontal buttons; 0 adds no spacer.
     */
    private int hspacing = 3;

    public ButtonPane(JButton[] btList, int alignment)
    {
        super();

        try {
            // clone copies the array but not the buttons. A null array makes jbInit throw at
            // buttonList.length, which the catch below prints.
            buttonList = btList == null ? null : btList.clone();
            this.alignment = alignment;
            isVertical = false;
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ButtonPane(JButton[] btList, int alignment, int hspacing) {
        super();

        try {
            buttonList = btList == null ? null : btList.clone();
            this.alignment = alignment;
            isVertical = false;
            this.hspacing = hspacing;
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ButtonPane(JButton[] btList, boolean isVertical)
    {
        super();

        try {
            buttonList = btList == null ? null : btList.clone();
            alignment = -1;
            this.isVertical = isVertical;
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ButtonPane(JButton[] btList, boolean isVertical,
            boolean isLeadPaddingRequired) {
        super();

        try {
            buttonList = btList == null ? null : btList.clone();
            alignment = -1;
            this.isVertical = isVertical;
            this.isLeadPaddingRequired = isLeadPaddingRequired;
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When isVertical is true, jbInit ignores the alignment.
     */
    public ButtonPane(JButton[] btList, boolean isVertical, int alignment)
    {
        super();

        try {
            buttonList = btList == null ? null : btList.clone();
            this.alignment = alignment;
            this.isVertical = isVertical;
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void jbInit() throws Exception
    {
        if (this.isVertical) {
            this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        }
        else if (alignment == FlowLayout.RIGHT) {
            this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        }
        else if (alignment != -1) {
            // The cast holds because a new JPanel uses FlowLayout and neither branch above has
            // replaced it.
            FlowLayout f = (FlowLayout) getLayout();
            f.setAlignment(alignment);
        }

        double maxLen = 0;

        double maxHeight = 0;

        Dimension vertical_space = new Dimension(0, 10);
        // Vertical spacing: an optional 10-pixel area at the top, 10 pixels between buttons, and
        // always 10 pixels after the last one.
        if (isVertical && isLeadPaddingRequired) {
            add(Box.createRigidArea(vertical_space));
        }
        for (int i = 0; i < buttonList.length; i++) {
            if (i > 0) {
                if (!this.isVertical) {
                    if (hspacing != 0) {
                        add(Box.createRigidArea(new Dimension(hspacing, 0)));
                    }
                }
                else {
                    add(Box.createRigidArea(vertical_space));
                }
            }
            add(buttonList[i]);
            Dimension pDem = buttonList[i].getPreferredSize();
            maxLen = Math.max(maxLen, pDem.getWidth());
            maxHeight = Math.max(maxHeight, pDem.getHeight());
        }
        if (isVertical) {
            add(Box.createRigidArea(vertical_space));
        }

        // give every button the size of the largest one
        Dimension newDem = new Dimension((int) maxLen, (int) maxHeight);
        for (int i = 0; i < buttonList.length; i++) {
            buttonList[i].setPreferredSize(newDem);
            buttonList[i].setMaximumSize(newDem);
            buttonList[i].setMinimumSize(newDem);
        }
    }
}
