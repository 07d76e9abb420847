package com.ralrora.scm.migration.ui;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Final wizard page reporting a migration that failed, with an error icon beside a description.
 */
public class FailPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private static final String BUNDLE = "com.ralrora.scm.migration.migration";

    public FailPanel() {
        initialize();
    }

    private static String getString(String key) {
        return MessageResources.getInstance().getString(BUNDLE, key);
    }

    private void initialize() {
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel title = new JLabel(getString("FailPanel.titleMigrationFailed"));
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize() + 3f));
        // A text area rather than a label, so a long description wraps at word boundaries.
        JTextArea description = new JTextArea(getString("FailPanel.msgDescription"));
        description.setEditable(false);
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        // The panel's background and a label's font make the text area look like a plain label.
        description.setBackground(panel.getBackground());
        description.setFont((new JLabel()).getFont());
        JLabel imageLabel = new JLabel(UIManager.getIcon("OptionPane.errorIcon"));

        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Title and click-Finish line span both columns of the icon and description row below.
        panel.add(title, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        panel.add(new JLabel(getString("FailPanel.labelClickFinishtoViewReport")),
                  new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(20, 10, 0, 0), 0, 0));
        // Anchored NORTH so the icon lines up with the first line of the wrapped description.
        panel.add(imageLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTH,
                                                     GridBagConstraints.NONE, new Insets(20, 15, 0, 0), 0, 0));
        // Weight 1 gives the description all extra width, and wrapping follows that width.
        panel.add(description, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                      GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);
    }
}
