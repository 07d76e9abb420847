/*
 * Builds a Swing form that shows a policy overview: a name field, a description area and a
 * read-only five-column table of policy groups. The constructor runs initialize, which stacks a
 * titled pane, the name and description inputs, a spacer, a second titled pane and the group table
 * from top to bottom. Both panel builders that create the name and description widgets store them
 * in the shared fields that getPolicyName reads. The column titles and width fractions come from
 * two static arrays that pair up by index.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class OverviewPanel extends JPanel {
    public OverviewPanel() {
		// Instance field initializers run after super() returns and before initialize, so layout
		// is already set when initialize uses it.
		super();
		initialize();
	}

	private VerticalFlowLayout layout = new VerticalFlowLayout();

    //field
    private JTextField nameField = null;
    private JTextArea descField = null;
    private JTable groupTable = null;

    /**
     * The titles are looked up from the resource bundle once, when the class loads, so a locale
     * change afterwards does not change them.
     */
    private static final String[] TABLE_TITLE = {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverviewPanel.table.group"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverviewPanel.table.protectionLevel"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverviewPanel.table.dateModified"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverviewPanel.table.createdBy"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverviewPanel.table.inUse"),
    };

    /**
     * The five fractions add up to 1.0 and match TABLE_TITLE by index, so the group column gets
     * 0.4 of the width passed with them.
     */
    private static final float[] COL_SIZE = {0.4f, 0.15f, 0.15f, 0.15f, 0.15f };

    SortableTableModel groupModgel = null;

	void initialize() {
	    // The order of the add calls below sets the top-to-bottom order of the sections under the
	    // vertical flow layout.
	    setLayout(layout);
	    setPreferredSize(new Dimension(650, 500));

        add(
                new AvTemplatePane(
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverviewPanel.label.policyName"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverviewPanel.textarea.policyDesc")));

	    add(makePolicyPanel());

	    add(Box.createVerticalStrut(10));
        add(new AvTemplatePane(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverviewPanel.title.policyGroups"),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverviewPanel.textarea.policyGroupsDesc")));

	    add(getGroupPanel());
	}


    /**
     * Each call makes new name and description widgets and assigns them to nameField and
     * descField, replacing any widgets created earlier.
     */
    JPanel getPolicyPanel()
    {
        JPanel panel = new JPanel();
        JLabel nameLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverviewPanel.label.policyName"));
        nameField = new JTextField();

        JPanel jpName = new JPanel();
        jpName.setLayout(new BoxLayout(jpName, BoxLayout.X_AXIS));
        jpName.add(nameLabel);
        jpName.add(nameField);

        JLabel descLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverviewPanel.label.description"));
        descField = new JTextArea();
        descField.setRows(5);
        JPanel jpDesc = new JPanel();
        jpDesc.setLayout(new BoxLayout(jpDesc, BoxLayout.X_AXIS));
        jpDesc.add(descLabel);
        jpDesc.add(descField);

        JPanel centerPolicy = new JPanel();
        centerPolicy.setLayout(new BoxLayout(centerPolicy, BoxLayout.Y_AXIS));
        centerPolicy.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 40));

        centerPolicy.add(jpName);
        centerPolicy.add(Box.createVerticalStrut(10));
        centerPolicy.add(jpDesc);

        panel.setLayout(new BorderLayout());
        panel.add(centerPolicy, BorderLayout.NORTH);

        return panel;
    }

    JPanel makePolicyPanel() {
        JLabel nameLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverviewPanel.label.policyName"));
        nameField = new JTextField();

        GridBagConstraints constraint = null;
        // Column 0 has weightx 0, so the label keeps its natural width plus an ipadx of 10, and
        // the field to its right gets all the extra width.
        constraint = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 10, 0);
        // This spans four columns with weightx 1.0 and ipadx 400, so the name field is at least
        // 400 pixels wider than its own minimum.
        GridBagConstraints constraintA = new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 400, 0);
        GridBagConstraints constraint1 = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 10, 0);
        // The top inset of 10 on row 1 leaves a gap under the name row, and the cell spans three
        // grid rows.
        GridBagConstraints constraint1A = new GridBagConstraints(1, 1, 4, 3, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 0), 400, 0);

        final JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(nameLabel, constraint);
        panel.add(nameField, constraintA);

        JLabel descLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.override.override", "OverviewPanel.label.description"));
        descField = new JTextArea();
        descField.setRows(5);
        panel.add(descLabel, constraint1);
        panel.add(descField, constraint1A);

        panel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 40));
        return panel;
    }

    JPanel getGroupPanel() {
        final JPanel panel = new JPanel();

        // This anonymous subclass returns false for every cell, which makes the whole table
        // read-only.
        final SortableTableModel tableModel = new SortableTableModel() {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        tableModel.setColumnNames(TABLE_TITLE);
        groupTable = new JTable(tableModel);

        // The model hooks a listener onto this table's header, so the table has to be built before
        // this call.
        tableModel.addMouseListenerToHeaderInTable(groupTable);

        Dimension dim = groupTable.getPreferredScrollableViewportSize();

        // The height is (rowHeight + rowMargin) * 10, room for ten rows. With Swing's default
        // 450-pixel viewport width, 16-pixel rows and 1-pixel margin, the result is 300 by 170.
        groupTable.setPreferredScrollableViewportSize(new Dimension(dim.width * 2 / 3, (groupTable.getRowHeight() + groupTable
				.getRowMargin()) * 5 * 2));
        // The width passed here is the one just set, for example 300, and not the table's current
        // width.
        UIUtilities.setTableColumnWidth(groupTable, COL_SIZE, (int) groupTable
                .getPreferredScrollableViewportSize().getWidth());

        tableModel.addMouseListenerToHeaderInTable(groupTable);

        panel.setBorder(BorderFactory.createEmptyBorder(0, 40, 0, 40));
        panel.setLayout(new BorderLayout());
        // The scroll pane shows the header and uses the viewport size set above as its preferred
        // size.
        panel.add(new JScrollPane(groupTable), BorderLayout.CENTER);

        return panel;
    }
    /**
     * Policy name
     * @return the trimmed policy name, or null if the name field does not exist
     */
    public String getPolicyName() {
        // This null branch only matters if the method is called before any panel builder has run.
        // For example, "  Base  " is returned as "Base".
        if (nameField != null) {
            return nameField.getText().trim();
        } else {
            return null;
        }
    }
}
