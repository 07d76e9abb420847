/*
 * Builds a modal, undecorated dialog owned by the console's main frame. It shows a banner image,
 * an HTML message, a separator and an OK button that disposes the dialog. The constructor stores
 * the description and height, builds the layout through initialize and getSummaryPane, and then
 * centers the window. The banner must exist before the message area is built, because the message
 * pane takes its width from the banner panel's size.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.border.Border;

public class LegacyPackageDlg extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Stays "" when the constructor gets a null or empty description, so the HTML body is empty
     * rather than containing the text "null".
     */
    private String description = "";
    private ImagePanel imageLbl = null;
    private JTextPane msgArea = null;
    /**
     * 0 means "not given". Non-positive constructor values are ignored, and getMessageArea then
     * uses DEFAULT_HEIGHT. For example, -5 leaves 0, which gives a 180-pixel height.
     */
    private int preferHeight = 0;

    private static final int DEFAULT_HEIGHT = 180;

    /**
     * Creates an undecorated modal dialog showing the given HTML description
     */
    public LegacyPackageDlg(final String description, final int preferHeight) {
        super(Manager.getFrame(), "", true);
        if (!StringUtilities.isEmpty(description)) {
            this.description = description;
        }
        if (preferHeight > 0) {
            this.preferHeight = preferHeight;
        }
        this.setUndecorated(true);
        // Centering comes after initialize because pack() there gives the dialog the size that the
        // centering uses.
        initialize();
        UiUtilities.centerComponent(this);
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        final Border raised = BorderFactory.createRaisedBevelBorder();
        final Border lowered = BorderFactory.createLoweredBevelBorder();
        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(raised, lowered));
        // The banner image is chosen by license type. It must be assigned before getSummaryPane
        // runs, because getMessageArea reads imageLbl's size.
        if (LicenseObject.getInstance().isSEPSBProduct()) {
            this.imageLbl = new ImagePanel(ConsoleMain.getBANNER_IMAGE_Sepsb(), true);
        } else {
            this.imageLbl = new ImagePanel(ConsoleMain.getBANNER_IMAGE(), true);
        }

        panel.add(this.imageLbl, BorderLayout.NORTH);
        panel.add(getSummaryPane(), BorderLayout.CENTER);

        this.getContentPane().add(panel, BorderLayout.CENTER);
        this.pack();
    }

    private JPanel getSummaryPane() {
        final JPanel pane = new JPanel(new GridBagLayout());
        // Empty border of 20 pixels at the top and 35 pixels on the left and right, with none at
        // the bottom.
        pane.setBorder(BorderFactory.createEmptyBorder(20, 35, 0, 35));
        // Grid rows 1 to 3 hold the message, the separator and the button; row 0 is left empty.
        // Weight 1.0 with horizontal fill stretches the message and separator across the pane.
        pane.add(getMessageArea(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        pane.add(new JSeparator(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        final JButton jBOk = new JButton(UIText.get(3584));
        jBOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                dispose();
            }
        });

        // The OK button keeps its natural size, is anchored at the east edge and gets 30 pixels of
        // extra internal width.
        pane.add(jBOk, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(10, 0, 0, 0), 30, 0));

        return pane;
    }

    private JTextPane getMessageArea() {
        this.msgArea = new JTextPane();

        this.msgArea.setContentType("text/html");
        // The description goes into the body unescaped, so any HTML markup in it is rendered.
        this.msgArea.setText("<html><body>" + this.description + "</body></html>");

        this.msgArea.setEditable(false);
        this.msgArea.setOpaque(false);
        final Dimension maxSize = new Dimension();
        maxSize.height = preferHeight > 0 ? preferHeight : DEFAULT_HEIGHT;
        // The width is the banner panel's size at this moment, before the dialog is packed.
        // Setting the same size as both preferred and maximum keeps the message pane from growing
        // beyond it.
        maxSize.width = (int) this.imageLbl.getSize().getWidth();
        this.msgArea.setPreferredSize(maxSize);
        this.msgArea.setMaximumSize(maxSize);

        return this.msgArea;
    }

}
