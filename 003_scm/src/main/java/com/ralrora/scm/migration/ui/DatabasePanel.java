package com.ralrora.scm.migration.ui;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Wizard page where the user tells which database the earlier version keeps its data in:
 * Microsoft SQL Server (the default) or Oracle.
 */
public class DatabasePanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private static final String BUNDLE = "com.ralrora.scm.migration.migration";

    /**
     * SQL Server is selected from the start, so isSql is true until the user picks Oracle.
     */
    private final JRadioButton jRBSql = new JRadioButton(getString("DatabasePanel.labelSQLServer"), true);

    private final JRadioButton jRBOracle = new JRadioButton(getString("DatabasePanel.labelOracle"));

    public DatabasePanel() {
        initialize();
    }

    private static String getString(String key) {
        return MessageResources.getInstance().getString(BUNDLE, key);
    }

    private void initialize() {
        // The group makes the buttons exclusive. Since one starts selected and a click cannot
        // clear a group, exactly one is always selected.
        ButtonGroup group = new ButtonGroup();
        group.add(jRBSql);
        group.add(jRBOracle);
        JLabel title = new JLabel(getString("DatabasePanel.titleSelectDatabase"));
        // Bold, 3 points larger, matching the other wizard page titles.
        title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize() + 3f));
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(title, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        // The description is indented by 10 and the radio buttons by 20, so the choices sit under
        // it.
        panel.add(new JLabel(getString("DatabasePanel.msgDescription")),
                  new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                         new Insets(20, 10, 0, 0), 0, 0));
        panel.add(jRBSql, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
        panel.add(jRBOracle, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
        // NORTH keeps the content at the top at its preferred height.
        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);
    }

    /**
     * Whether the earlier version's database is Microsoft SQL Server (else Oracle).
     */
    public boolean isSql() {
        return jRBSql.isSelected();
    }
}
