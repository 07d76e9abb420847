/*
 * Shows the database table row-count panel and the replication summary panel side by side in one
 * grid row. A single refresh call updates both. The left panel keeps its preferred width and
 * stretches vertically. The right panel takes the spare horizontal space but stays at its
 * preferred size in the top-left corner.
 */
package com.ralrora.scm.tools.monitor.db;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DbPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private DbTablePanel dbTablePanel;
	private ReplicationPanel replicationPanel;

	public DbPanel(JFrame parentFrame)
	{
		createGUI();
	}

	public void refresh()
	{
		// If the table refresh throws, the replication refresh is skipped for this round, and only
		// a stack trace is printed.
		try
		{
			dbTablePanel.refresh();
			replicationPanel.refresh();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void createGUI()
	{
		dbTablePanel = new DbTablePanel();
		replicationPanel = new ReplicationPanel();
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		// gridx is left at its default for the first add, so the table panel lands in the first
		// column; weightx 0 keeps it from widening.
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.insets = new Insets(5, 5, 5, 5);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0;
		constraints.weighty = 1;
		add(dbTablePanel, constraints);
		constraints.gridx = 1;
		// All extra width goes to column 1, while fill NONE and the NORTHWEST anchor keep the
		// replication panel compact at the top left.
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(replicationPanel, constraints);
	}
}
