/*
 * Builds a vertically stacked section panel for antivirus policy pages. It holds a bold title, an
 * optional grey description and an optional side component, followed by a horizontal separator.
 * Every constructor ends in initialize, which reads the comp field, so the constructors that take
 * a component assign it first. Content added later, such as extra paragraphs or setting rows,
 * lands below the separator in call order.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class AvTemplatePane extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Created with the instance, so it is ready before any constructor body calls initialize.
     */
    private VerticalFlowLayout layout = new VerticalFlowLayout();
    /**
     * Placed to the right of the title and description; it stays null for the constructors that do
     * not take one.
     */
    private JComponent comp = null;

    public AvTemplatePane(String title, String desc) {
        this(title, desc, false);
    }

    /**
     * Takes a JLabel as the side component without a border; as with the other constructors, it
     * only shows when the description is not null.
     */
    public AvTemplatePane(String title, String desc, JLabel label) {
        comp = label;
        initialize(title, desc, false);
    }
    
    public AvTemplatePane(String title, String desc, boolean hasBorder, JComponent comp) {
        this.comp = comp;
        initialize(title, desc, hasBorder);
    }

    public AvTemplatePane(String title, String desc, boolean hasBorder) {
        initialize(title, desc, hasBorder);
    }

    public AvTemplatePane(String title, String desc, boolean hasBorder, int columns) {
        initialize(title, desc, hasBorder, columns);
    }

    /**
     * The 5-pixel strut is added even when newDesc is null, so a null paragraph still adds
     * vertical space.
     */
    public void addParagraph(String newDesc) {
        add(Box.createVerticalStrut(5));
        if (newDesc != null) {
            DescriptionTextArea descLabel = new DescriptionTextArea(newDesc);
            descLabel.setForeground(UIColorUtilities.SOFT_FOREGROUND);
            add(descLabel);
        }
    }

    public void initialize(String title, String desc, boolean hasBorder) {
        initialize(title, desc, hasBorder, 40);
    }

    /**
     * Each call appends a new title block and separator to this panel; columns sets the
     * description width and is 40 when not given.
     */
    public void initialize(String title, String desc, boolean hasBorder, int columns) {
        setLayout(layout);
        
        JPanel titleDescPanel = new JPanel();
        titleDescPanel.setLayout(new GridBagLayout());
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(UIFontUtilities.BOLD_FONT);
        titleLabel.putClientProperty("cssClass", "avTemplatePanelTitleLabel");
        titleDescPanel.add(titleLabel, UiUtilities.getGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
                0, 0, 0, 0, 0, 0));
        if (desc != null) {
            DescriptionTextArea descLabel = new DescriptionTextArea(desc, columns);
            descLabel.setForeground(UIColorUtilities.SOFT_FOREGROUND);
            titleDescPanel.add(descLabel, UiUtilities.getGridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.LAST_LINE_START, GridBagConstraints.HORIZONTAL,
                    0, 0, 0, 0, 0, 0));
        }
        
        // The side component spans both grid rows in column 1; with a null description it is never
        // added, even if it is set.
        if (desc != null && comp != null) {
            JPanel pan = new JPanel();
            pan.add(comp);            
            pan.setAlignmentX(0.5F);
            titleDescPanel.add(pan, UiUtilities.getGridBagConstraints(1, 0, 1, 2, 1.0, 1.0, GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL,
                    0, 0, 0, 0, 0, 0));
        }
        
        add(titleDescPanel);
        JSeparator js = new JSeparator(SwingConstants.HORIZONTAL);
        js.putClientProperty("cssClass", "avTemplatePaneldashLine");
        add(js);
        // hasBorder adds 20 pixels of left and right padding; both cases keep 5 pixels at the
        // bottom.
        if (hasBorder) {
            this.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 20));
        }
        else {
            this.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        }
    }
}
