/*
 * Builds the wizard page shown after a successful migration: a bold title, two message labels, and
 * a warning icon beside a wrapped description. The constructor calls initialize, which places one
 * GridBag panel at the top of a BorderLayout. Nothing is kept after construction, and all text
 * comes from the message bundle.
 */
package com.ralrora.scm.migration.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.migration.Main;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class SuccessPanel extends JPanel {

    private static final long serialVersionUID = 1L;
	
    /**
     * These strings are looked up once, when the class is first initialized, so every instance
     * shares the same text.
     */
    private static final String TITLE = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","SuccessPanel.titleCongratulations");
    private static final String SUCCESS = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","SuccessPanel.msgMigrationCompleted");
    private static final String VIEW_REPORT = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","SuccessPanel.labelClickFinishtoViewReport");
    private static final String DESCRIPTION = MessageResources.getInstance().getString("com.ralrora.scm.migration.migration","SuccessPanel.msgDescription");

    /**
     * Creates an instance of the panel containing information
     * about the successful migration of the system.
     */
    public SuccessPanel() {
        initialize();
    }


    /*****************

        private

     *****************/


    /**
     * Initializes the panel.
     */
    private void initialize() {
        setLayout(new BorderLayout());
        // NORTH keeps the inner panel at its preferred height, so extra vertical space stays empty
        // instead of spreading the rows apart.
        add(getInnerPanel(), BorderLayout.NORTH);
    }

    /**
     * Constructs the inner part of this panel
     * containing the short description.
     *
     * @return the inner part of this panel containing the short description
     */
    private JPanel getInnerPanel() {
        // initialize
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel title = new JLabel(TITLE);
        // Derives a bold font 3 points larger than the label default, so a 12-point font becomes
        // 15.
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize() + 3f));

        JTextArea description = new JTextArea(DESCRIPTION);
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        // The matching background and label font make the read-only text area look like a label
        // rather than an input field.
        description.setBackground(panel.getBackground());
        description.setFont((new JLabel()).getFont());
        JLabel imageLabel = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage( Main.class.getResource("icon_warning.gif"))));

        // assemble
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // A grid width of 2 lets the top rows span both columns used by row 3.
        panel.add(title,        new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(new JLabel(SUCCESS), new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
        panel.add(new JLabel(VIEW_REPORT),  new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
        // NORTH anchoring keeps the icon level with the first line of a description that wraps
        // onto several lines.
        panel.add(imageLabel,   new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(20, 15, 0, 0), 0, 0));
        // A weight of 1 with HORIZONTAL fill gives the description all remaining width, so its
        // word wrapping follows the panel width.
        panel.add(description,  new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));

        return panel;
    }
}
