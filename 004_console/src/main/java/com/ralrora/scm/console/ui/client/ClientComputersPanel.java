/*
 * Shows the client computers table as the right-hand panel for a selected group. Numbered task
 * requests are routed either to the shared client pane (group work, search and some commands) or
 * to the table panel (per-computer actions, filters and other commands). Selection listeners,
 * selection queries and cleanup are passed straight to the table panel.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.GroupObject;

import javax.swing.BorderFactory;
import javax.swing.event.ListSelectionListener;

/**
 * Class ClientComputersPanel.java Used as the right side panel when the client
 * view is selected.
 * 
 */
public class ClientComputersPanel extends ClientRightPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Created together with the panel, then added by initialize to fill all of it.
	 */
	private ClientComputersTablePanel tablePanel = new ClientComputersTablePanel();
	private GroupObject groupObject = null;

	public ClientComputersPanel() {
		super();
		initialize();

	}

	public void setSelectedItem(Object item) {
		if (item == null)
			return;
		// A null item is ignored and the previous group is kept. Any other item must be a
		// GroupObject, or the cast fails.
		groupObject = (GroupObject) item;
		tablePanel.refresh(item);
	}

	/**
	 * Gets the current tablePanel
	 */
	public ClientComputersTablePanel getComputersTablePanel() {
		return tablePanel;
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_compusers_pane_comp_user";
	}

	@Override
	protected int getTaskType() {
		return 0;
	}

	public void executeTask(int taskIndex, Object userObject) {
		// Task numbers not listed here do nothing.
		switch (taskIndex) {

		/* group management tasks */
		case 9:
			getClientPane().doAddGroup();
			break;
		case 47:
			getClientPane().doDeleteGroup();
			break;
		case 46:
			getClientPane().doEditProps();
			break;
		case 43:
			getClientPane().doImportOU();
			break;
		case 48:
			getClientPane().doAddNewComputers();
			break;

		// ////////////////////////////
		// computer tasks
		// ////////////////////////////
		case 3:
			tablePanel.doProps();
			break;
		case 4:
			tablePanel.doDelete();
			break;
		case 5:
			tablePanel.doMove();
			break;

		case 13:
			tablePanel.doEnableLanSensor();
			break;

		case 14:
			tablePanel.doDisableLanSensor();
			break;

		case 15:
			tablePanel.doConfigLanSensor();
			break;

		case 16:
			getClientPane().doSearch();
			break;

		case 17:
			tablePanel.setDisplayFilter();
			break;

		// Command tasks 21 to 28, 49 and 50 go to the table panel, while 29 to 36 go to the client
		// pane, each with the same index.
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 49:
		case 50:
			tablePanel.executeCommandTask(taskIndex);
			break;

		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
			getClientPane().executeCommandTask(taskIndex);
			break;
		}
	}

	/**
	 * Listen for selection changes on the table
	 * 
	 * @param listener
	 *            <code>ListSelectionListener</code>
	 */
	public void addTableSelectionListener(ListSelectionListener listener) {
		tablePanel.addTableSelectionListener(listener);
	}

	public int getTableSelectedItem() {
		return tablePanel.getTableSelectedItem();
	}
	
	
	public boolean isSelectedOneUserMode() {
		return tablePanel.isSelectedOneUserMode();
	}

	public boolean isSelectedOneLanSensor() {
		return tablePanel.isSelectedOneLanSensor();
	}

	public boolean isSelectedOneMacClient() {
		return tablePanel.isSelectedOneMacClient();
	}

	@Override
	protected String getHtmlTemplateFileName() {
		// No HTML template is supplied for this panel.
		return null;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		this.setLayout(new java.awt.GridBagLayout());
		// Weights of 1.0 with BOTH fill let the table panel take all the space when the panel is
		// resized.
		this.add(tablePanel, new java.awt.GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, java.awt.GridBagConstraints.CENTER,
				java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0,
						0), 0, 0));
	}

	public void cleanUp() {
		// Drops the held group and lets the table panel release its own resources.
		groupObject = null;
		tablePanel.cleanUp();
	}

}
