/*
 * Lays out a database table row-count panel and a replication panel side by side, and refreshes
 * both on request.
 */
package com.ralrora.scm.tools.monitor.db;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DbPanel extends JPanel {

  private static final long serialVersionUID = 1L;
  private DbTablePanel dbTablePanel;
  private ReplicationPanel replicationPanel;

  public DbPanel(JFrame aParentFrame) {
    super();
    createGUI();
  }

  /**
   * Both children refresh inside one try, so an exception from the table panel skips the
   * replication refresh; the error is printed, not rethrown.
   */
  public void refresh() {
    try {
      dbTablePanel.refresh();
      replicationPanel.refresh();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void createGUI() {
    dbTablePanel = new DbTablePanel();
    replicationPanel = new ReplicationPanel();

    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill=GridBagConstraints.VERTICAL;
    gbc.insets=new Insets(5, 5, 5, 5);
    gbc.anchor=GridBagConstraints.WEST;
    // Zero horizontal weight keeps the table column at its preferred width, while weighty 1 lets
    // it stretch to the panel height.
    gbc.weightx = 0;
    gbc.weighty = 1;
    add(dbTablePanel, gbc);
    gbc.gridx = 1;
    gbc.weightx = 1;
    gbc.fill=GridBagConstraints.NONE;
    gbc.anchor=GridBagConstraints.NORTHWEST;
    add(replicationPanel, gbc);
  }
}
