/*
 * Shows client rows from a ResultTableModel inside either a group's ClientComputersTablePanel or a
 * FindObjectPanel, and carries out the right-click and double-click actions on them: delete, move
 * or copy, policy-mode switch, LAN sensor changes, properties and endpoint commands. Mouse
 * handlers capture the selection into selectedRows, and maybeShowPopup shows, hides and enables
 * menu items to suit that selection. The listeners built in setupPopupMenu then call the do*
 * methods, which work through SemClientHandler, GroupHandler and related handlers and refresh the
 * table afterwards. parentType, fixed in the constructor, decides where group IDs come from and
 * how refresh works, and setGroup must run before group-dependent actions in the computer table.
 * Deleting more than ten rows from the computer table, or moving more than ten rows, runs on a
 * SwingWorker behind a progress dialog.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.rpc.HardwareKey;
import com.ralrora.scm.common.configobject.rpc.HardwareKeyArray;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.Command;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemClientHandler;
import com.ralrora.scm.console.handler.SemComputerHandler;
import com.ralrora.scm.console.handler.SemUserHandler;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.client.dlg.ClientPropertiesDlg;
import com.ralrora.scm.console.ui.client.dlg.ConfigLanSensorDlg;
import com.ralrora.scm.console.ui.client.dlg.FindObjectDlg;
import com.ralrora.scm.console.ui.client.dlg.PowerEraserScanProgressLinkDlg;
import com.ralrora.scm.console.ui.client.dlg.SelectGroupDlg;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.ui.util.ConfirmationMsgBox;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.ResultTableModel;
import com.ralrora.scm.console.ui.util.SearchResultPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

public class ClientSearchResultPanel extends SearchResultPanel implements
		MouseListener
{
	
	private static final long serialVersionUID = 1L;

    /**
     * Results of refreshNode; isRefreshNodeOK turns the two error values into the shared
     * showErrorMsg flag, so the user can silence later out-of-sync messages.
     */
    private static final int REFRESH_NODE_OK = 0;// OK.
    private static final int REFRESH_NODE_ERROR_KEEPSHOWINGMSG = 1;// error, but keep showing confirm message box.
    private static final int REFRESH_NODE_ERROR_IGNOREMSG = 2;// error, and don't show confirm message box again.

    /**
     * Compared in enableCommandsForSelectedPlatforms with each endpoint item's action command, to
     * keep the deprecated badge off that one action.
     */
    private static final String SCAN_COMMAND = "Scan";
    
    /**
     * The localized texts below are read once per panel instance from the client resource bundle
     * and used as messages and titles by the LAN sensor, selection, move and error paths.
     */
    private final String  cantsetnonspaagentaslansensor = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.onlySymantecProtectionAgentIsAllowedMsg");
    private final String  CAN_ENABLE_LAN_SENSOR_ON_COMPUTER_ONLY =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.canOnlyEnableLanSensorMsg");

    private final String  CAN_DISABLE_ON_LAN_SENSOR_ONLY =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.canOnlyDisableExistingLanSensorMsg");

    private final String  CAN_CONFIGURE_ON_LAN_SENSOR_ONLY =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.canOnlyConfigExistingSensorMsg");

    private final String NO_SELECTED_COMPUTER_OR_USER =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.noSelectedComputerOrUserMsg");

    private final String MSG_LAN_SENOR_LICENSE_DISABLED =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.noLanSensorLicMsg");

    private final String ENABLE_LAN_SENSOR_SINGLE_SELECTION_WARNING =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.selectOnlyOneItermToEnableSensorMsg");

    private final String ENABLE_LAN_SENSOR_TITLE =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.enableSensorMsg");

    private final String DISABLE_LAN_SENSOR_SINGLE_SELECTION_WARNING =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.selectOnlyOneItemToDisableSensorMsg");

    private final String DISABLE_LAN_SENSOR_TITLE =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.disableSensorMsg");

    private final String CONFIGURE_LAN_SENSOR_SINGLE_SELECTION_WARNING =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.selectOneItermToConfigSensorMsg");

    private final String CONFIGURE_LAN_SENSOR_TITLE =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.configureSensorMsg");

    private final String DEFAULT_SINGLE_SELECTION_WARNING =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.selectOneItemMsg");

    private final String DEFAULT_SINGLE_SELECTION_TITLE =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.singleSelectionMsg");

    private final String DEFAULT_ERROR_TITLE =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.error");

    private final String CONSOLE_ERROR_TITLE =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.consoleError");

    private final String SWITCH_TO_COMPUTER_MODE =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.switchToComputerModeMsg");

    private final String SWITCH_TO_USER_MODE =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.swithchToUserModeMsg");

    private final String TITLE_MOVE_TO =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.moveToTitle");

    private final String TITLE_COPY_TO =  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.copyToTitle");
	private final String GROUP_CONTAINS_MAX = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.client.client",
			"ClientSearchResultPanel.groupContainsMax");

    /**
     * Values of parentType: the computer table takes group IDs from the panel's own group and
     * refreshes itself, while the search table takes them from each row and re-runs its search.
     */
    private static final int PARENT_TYPE_COMPUTER_TABLE = 0;
    private static final int PARENT_TYPE_SEARCH_TABLE = 1;
    /**
     * Top-level popup items; each gets its listener in setupPopupMenu, and maybeShowPopup resets
     * their visibility, enablement and text every time the menu opens.
     */
    private final JMenuItem delMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.deleteLabel"));
    private final JMenuItem switchMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.switchPolicyModeLabel"));

    private final JMenuItem moveMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.moveLabel"));

    private final JMenuItem enableLanSensorMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.enableLanSensorLabel"));
    private final JMenuItem disableLanSensorMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.disableLanSensorLabel"));

    private final JMenuItem configLanSensorMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.configureLanSensorLabel"));

    private final JMenuItem propertyMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.propertiesLabel"));

    private final JMenuItem scanComputerUserNowMenuItem = new JMenuItem( com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.scanComputerUserNowLabel"));
    private final JMenuItem updateComputerUserNowMenuItem = new JMenuItem( com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.updateComputerUserNowLabel"));
    private final JMenuItem updateScanComputerUserNowMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.updateAndScanComputerUserNowLabel"));
    private final JMenuItem powerEraserScanComputerUserNowMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.powerEraserScanComputerUserNowLabel"));
    private final JMenuItem rebootMenuItem = new JMenuItem( com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.rebootLabel"));

    // Syscomm commands
    private final JMenuItem apOnMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.apOnLabel"));
    private final JMenuItem fwOnMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.fwOnLabel"));
    private final JMenuItem fwOffMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.fwOffLabel"));
    private final JMenuItem daOnMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.daOnLabel"));
    private final JMenuItem daOffMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.daOffLabel"));
    private final JMenuItem collectFileFingerprintListMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.client.client",
    		"ClientSearchResultPanel.collectFileFingerprintListLabel"));

	/**
	 * This pair goes into the endpoint submenu only when ScmProperties.isDeceptionEnabled() is
	 * true while the menu is built.
	 */
	private JMenuItem  adminQuarantineEnabledMenuItem = new  JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.client.client",
			"ClientSearchResultPanel.adminQuarantineEnabledLabel"));
	private JMenuItem  adminQuarantineDisabledMenuItem = new JMenuItem(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.client.client",
			"ClientSearchResultPanel.adminQuarantineDisabledLabel"));

    /**
     * popup holds the top-level items; endPointActionMenu is the submenu of endpoint commands,
     * attached to popup only for admins with client command privilege.
     */
    private final JPopupMenu popup = new JPopupMenu();
	private final JMenu endPointActionMenu = new JMenu(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.client.client",
			"ClientSearchResultPanel.endPointActions"));

	/**
	 * Created only by setWestSide for a computer-table parent, so both stay null when the parent
	 * is a search panel.
	 */
	private JLabel clientsLabel;
	private JButton jBSearch;
	/**
	 * Label of the Search button that setClientLabelTextMax reveals when the group is at its
	 * limit.
	 */
	private static String SEARCH = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client",
						"ClientSearchResultPanel.search");

    private final JPanel parent;
    /**
     * Rows captured by maybeShowPopup when the menu opens; switch, move, legacy and platform
     * checks read them later, so they reflect the selection at popup time rather than the live
     * table.
     */
    private int[] selectedRows;
    /**
     * Group shown by the computer table; getGroupId and the AD and cloud checks read it for that
     * parent type, so setGroup must come before those actions.
     */
    private GroupObject group;
    
    /**
     * Read and updated by isRefreshNodeOK and reset to true at the start of each doDelete(int[])
     * batch; false means out-of-sync messages are no longer shown.
     */
    boolean showErrorMsg = true;
    /**
     * Defaults to the computer table; setParentType changes it only for a FindObjectPanel parent.
     */
    int parentType = PARENT_TYPE_COMPUTER_TABLE;
    /**
     * progressDlg and m_isWorkerDone coordinate the background delete and move: the flag is false
     * while a worker runs, and the dialog is made visible only if the worker has not already
     * finished.
     */
    private SimpleProgressDlg progressDlg = null;
    private boolean m_isWorkerDone = true;
    /**
     * When false, maybeShowPopup returns without showing anything; set through allowPopupMenu.
     */
    private boolean popupEnabled = true;
    /**
     * Computer panel whose sort() is called after deletes and mode switches; stays null unless
     * setCCTPPanelHandle is called.
     */
    private ClientComputersTablePanel cctpPanel;

	/**
	 * Set by checkLegacyClients when a popup-selected row is a legacy client; executeCommand then
	 * shows the legacy warning instead of the normal confirmation.
	 */
	boolean noOfLegacyClients = false;

	/**
	 * parentType is fixed before the menu is built; the table allows multiple-interval selection
	 * so bulk actions receive several rows, and this panel listens to its own table for
	 * double-clicks and popup triggers.
	 */
	public ClientSearchResultPanel(JPanel parent, ResultTableModel model)
	{
		super(model);

		this.parent = parent;
        setParentType(parent);
		setupPopupMenu();

		// Export and Clear are hidden for the computer table and shown for any other parent.
		jBExport.setVisible(!(parent instanceof ClientComputersTablePanel));
		jBClear.setVisible(!(parent instanceof ClientComputersTablePanel));
		jTResult.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jTResult.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setTableMouseListener(this);
	}

	/**
	 * A double-click with the left button on a row opens that row's properties; a click where
	 * rowAtPoint returns -1, outside every row, is ignored.
	 */
	public void mouseClicked(MouseEvent e)
	{
		Point origin = e.getPoint();
		int row = jTResult.rowAtPoint(origin);

		if ((row != -1)
				&& (0 != (e.getModifiers() & MouseEvent.BUTTON1_MASK))
				&& (e.getClickCount() == 2))
		{
			// Narrowing the selection to this row makes doProps see exactly one selected row.
			jTResult.setRowSelectionInterval(row, row);
			doProps();
		}
	}

	public void mouseEntered(MouseEvent e){}

	public void mouseExited(MouseEvent e){}

	/**
	 * The popup trigger is checked on both press and release because platforms differ in which
	 * mouse event reports it.
	 */
	public void mousePressed(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			maybeShowPopup(e);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			maybeShowPopup(e);
		}
	}

	/**
	 * For the computer table, adds a hidden Search button to the west panel before the superclass
	 * lays it out; setClientLabelTextMax reveals it when the group holds the maximum number of
	 * clients.
	 */
	protected void setWestSide(JPanel panel)
	{
		if (parentType == PARENT_TYPE_COMPUTER_TABLE)
		{
			panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

			clientsLabel = new JLabel();
			jBSearch = new JButton(SEARCH);
			jBSearch.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doSearch();
				}
			});
			jBSearch.setVisible(false);
			panel.add(jBSearch);
		}
		super.setWestSide(panel);
	}

	/**
	 * isMax true puts the group-limit text in the label, clears the page-number display, shows the
	 * Search button and sets the model's page to -1; false blanks the label and hides the button.
	 * clientsLabel must already exist from setWestSide.
	 */
	public void setClientLabelTextMax( boolean isMax )
	{
		if(isMax)
		{
			clientsLabel.setText(GROUP_CONTAINS_MAX);
			clearPageNumberDisplay();

			if(jBSearch != null)
            {
                jBSearch.setVisible(true);
                getTableModel().setCurrentPage(-1);
            }
		}
		else
		{
			clientsLabel.setText("");

			if(jBSearch != null)
			{
			   jBSearch.setOpaque(false);
			   jBSearch.setVisible(false);
			}
		}
	}
	/**
	 * Opens FindObjectDlg scoped to the current group, or does nothing when no group is set; a
	 * ConsoleException from init or display ends in an error box.
	 */
	private void doSearch()
	{
		try
		{
			if(group == null)
			{
				return;
			}
			FindObjectDlg dlg = new FindObjectDlg(
					Manager.getFrame(),
					com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
										  "com.ralrora.scm.console.ui.client.client",
										  "ClientPanel.searchComputersOrUsers"),
					true);
			dlg.init(group);
			dlg.setVisible(true);
		}
		catch(ConsoleException ex)
		{
			javax.swing.JOptionPane.showMessageDialog(
				Manager.getFrame(),
				ex.getMessage(),
				com.ralrora.scm.common.i18n.MessageResources.getInstance().
				getString(
                	"com.ralrora.scm.console.ui.client.client",
					"ClientPanel.error"),
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Deletes the given rows and, for each deleted client, the other clients that
	 * getClientsBySameUserInUserMode returns for the same user in its group, in a second pass
	 * after the loop. A row whose client ID was already collected as related is skipped. When
	 * canDelClient returns false the method returns at once, keeping earlier deletions and
	 * skipping the second pass. Example: rows A and B where A's lookup returns B: A is deleted, B
	 * is skipped in the loop and deleted in the second pass.
	 */
	private void doDelete(int[] rows) throws ConsoleException
	{
		if (rows == null)
		{
			return;
		}

		// okToDelete carries the first answer to later rows so the question is asked at most once
		// per batch.
		Boolean okToDelete = false;
		showErrorMsg = true;
		Boolean confirmShown = false; //not shown yet!
		HashMap<String, ClientObject> theSameUserClientsWithDeletedOnes = new HashMap<String, ClientObject>();
		ArrayList<String> allRelatedOnes = new ArrayList<String>();
		int row;
		TableRow tableRow;
		ClientObject client;
		for (int i = 0; i < rows.length; i++)
		{
			row = rows[i];
			tableRow = tableModel.getRow(row);
			client = (ClientObject) tableRow;
			if (!allRelatedOnes.contains(client.getClientId()))
			{
				String GroupId = getGroupId(client);
				if (!ClientPanel.canDelClient(client, true))
					return;
				HashMap<String,ClientObject> map =  getClientsBySameUserInUserMode(client,GroupId);
				allRelatedOnes.addAll(map.keySet());
				// Only the search table goes through okToDelete, and that helper has no
				// search-table case, so it returns true without prompting; the user was already
				// asked in doDelete().
				if(!isParentTypeComputerTable())
				{
					okToDelete = okToDelete(confirmShown, okToDelete);
					confirmShown = true;
					if (!okToDelete) continue;
				}

				// The same-user map is merged only after the delete returns, so a ConsoleException
				// here leaves that client's related clients out of the second pass.
				SemClientHandler.delete(client);
				theSameUserClientsWithDeletedOnes.putAll(map);
			}
		}
		// Second pass: each related client gets the same permission check, and a refusal stops the
		// pass.
		Set<Map.Entry<String, ClientObject>> entrySet = theSameUserClientsWithDeletedOnes.entrySet();
		Iterator<Map.Entry<String, ClientObject>> iterator = entrySet.iterator();
		Map.Entry<String, ClientObject> e;
		while (iterator.hasNext())
		{
			e = iterator.next();
			client = e.getValue();
			if (!ClientPanel.canDelClient(client, true))
				return;
			SemClientHandler.delete(client);
		}
		// Re-sorts the computer panel after all deletions; refreshing is left to the caller.
		if (cctpPanel != null)
			cctpPanel.sort();
	}

	/**
	 * Confirms and deletes the selected rows. The user is asked once, with a singular or plural
	 * message by row count. In the computer table more than ten rows, for example eleven, run
	 * doDelete(rows) on a SwingWorker behind a progress dialog; ten or fewer, or any number in the
	 * search table, run inline and then refresh(). A ConsoleException is shown and may send the
	 * user back to the login panel.
	 */
	public void doDelete()
	{
		// showError true reports an empty selection before the length check below returns quietly.
		final int[] rows = getSelectedRows(true, false, null, false);

		if ((rows != null) && (rows.length > 0))
		{
			try
			{
				String msg;
				if (rows.length > 1)
				{
					msg = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
																	  "com.ralrora.scm.console.ui.client.client",
																	  "ClientSearchResultPanel.areyouSureToDeleteClientsMsg");
				}
				else
				{
					msg = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
																	  "com.ralrora.scm.console.ui.client.client",
																	  "ClientSearchResultPanel.areyouSureToDeleteClientMsg");
				}
				if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(),
													   msg,
													   com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
																									 "com.ralrora.scm.console.ui.client.client",
																									 "ClientSearchResultPanel.deleteMsg"),
													   JOptionPane.YES_NO_OPTION))
					return;

				// Wait cursor on the frame; the finally block restores it, also after the early
				// return on a No answer.
				Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				if(rows.length > 10 && isParentTypeComputerTable())
				{
					// Cleared before start; finished() sets it back, so the progress dialog below
					// is shown only while the worker still runs.
					m_isWorkerDone = false;
					SwingWorker worker = new SwingWorker()
					{
						private Throwable exception = null;

						// Runs the batch off the calling thread; any Throwable is kept for
						// finished() instead of escaping.
						public Object construct()
						{
							try
							{
								doDelete(rows);
							}
							catch (Throwable e)
							{
								exception = e;
							}
							return progressDlg;
						}

						// Reports a ConsoleException and then either returns to login or
						// refreshes; other throwables are only logged and no refresh happens. In
						// every case the worker is marked done and the progress dialog closed.
						public void finished()
						{
							if (exception != null)
							{
								if (exception instanceof ConsoleException)
								{
									JOptionPane.showMessageDialog(Manager.getFrame(),
																  exception.getMessage(),
																  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
																																	"com.ralrora.scm.console.ui.client.client",
																																	"ClientSearchResultPanel.consoleError"),
																  JOptionPane.ERROR_MESSAGE);
									if (((ConsoleException)exception).needRelogin())
									{
										Manager.getFrame().showLoginPanel();
									}
									else
									{
										refresh();
									}
								}
								else
								{
									LoggerUtilities.logException(exception);
								}
							}
							else
							{
								refresh();
							}

							m_isWorkerDone = true;
							if (progressDlg != null)
							{
								progressDlg.setCursor(Cursor.getDefaultCursor());
								progressDlg.dispose();
							}
						}
					};

					worker.start();
					// Created after worker.start(), so a worker that finishes first leaves
					// m_isWorkerDone true and the dialog is never made visible.
					progressDlg = new SimpleProgressDlg(Manager.getFrame(),
														com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
																			"ClientSearchResultPanel.deleteClient(s)Msg"),
														com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
																							  "com.ralrora.scm.console.ui.client.client",
																							  "ClientSearchResultPanel.deletingClientsMsg"),
														true);
					progressDlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					progressDlg.setVisible(!m_isWorkerDone);
				}
				else
				{
					// Synchronous path; a ConsoleException skips refresh() and goes to the handler
					// below.
					doDelete(rows);
					refresh();
				}
			}
			catch(ConsoleException ex)
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
											  ex.getMessage(),
											  DEFAULT_ERROR_TITLE,
											  JOptionPane.ERROR_MESSAGE);
				if (ex.needRelogin())
				{
					Manager.getFrame().showLoginPanel();
				}
			}
			finally
			{
				Manager.getFrame().setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	private boolean isParentTypeComputerTable()
	{
		return parentType == PARENT_TYPE_COMPUTER_TABLE;
	}

	/**
	 * Returns whether the current row may be deleted. Only the computer table asks: the first call
	 * shows the question, and later calls with confirmShown true reuse the answer passed in. Every
	 * other parent type gets true.
	 */
	private boolean okToDelete(boolean confirmShown, boolean okToDelete)
	{
		boolean toDelete=true;

		switch (parentType)
		{
		case PARENT_TYPE_COMPUTER_TABLE:
			if (!confirmShown)
			{
				toDelete = JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Manager.getFrame(),
													   com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
																						 "com.ralrora.scm.console.ui.client.client",
																						 "ClientSearchResultPanel.areYouSureToDeleteItemMsg"),
													   com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
																						 "com.ralrora.scm.console.ui.client.client",
																						 "ClientSearchResultPanel.deleteMsg"),
													   JOptionPane.YES_NO_OPTION);
			}
			else
			{
				toDelete = okToDelete;
			}
			break;
		default:
			break;
		}
		return toDelete;
	}

	/**
	 * Stores the group that computer-table actions work on; the page reset below keeps a previous
	 * group's page number from carrying over.
	 */
	public void setGroup(GroupObject group)
	{
		this.group = group;

		// Set it back to the first page
		getTableModel().setCurrentPage(0);
	}

    /**
     * Moves or copies each row's client to newParentGroup, then does the same for the same-user
     * clients gathered by moveGroupForOneClient. Rows already handled as related are skipped; a
     * false from moveGroupForOneClient stops the loop, yet the related pass still runs for what
     * was gathered. Related clients are passed a null map, so the expansion goes only one level
     * deep.
     */
    private void doMove(int[] rows, GroupObject newParentGroup, boolean isMove) throws ConsoleException
    {
        if (rows == null){ return; }

        HashMap<String, ClientObject> theSameClientsWithDetetedOnes = new HashMap<String, ClientObject>();
        ArrayList<String> allRelatedClients = new ArrayList<String>();
        int row;
        TableRow tableRow;
        ClientObject client;
        for (int i = 0; i < rows.length; i++)
        {
            row = rows[i];
            tableRow = tableModel.getRow(row);
            client = (ClientObject) tableRow;
            // A rejected target is reported per row by isTargetGroupOk, and only that row is
            // skipped.
            if (allRelatedClients.contains(client.getClientId()) || !isTargetGroupOk(client, newParentGroup, isMove))
            {
                continue;
            }
            if (!moveGroupForOneClient(client, newParentGroup, isMove,theSameClientsWithDetetedOnes))
            {
            	break;
            }
            // All keys gathered so far are added each time; repeats are harmless because the list
            // is only used for contains().
            allRelatedClients.addAll(theSameClientsWithDetetedOnes.keySet());
        }
        Set<Map.Entry<String, ClientObject>> set = theSameClientsWithDetetedOnes.entrySet();
        Iterator<Map.Entry<String, ClientObject>> iterator = set.iterator();
        Map.Entry<String, ClientObject> entry;
        while (iterator.hasNext())
        {
        	entry = iterator.next();
        	client = entry.getValue();
        	if (!moveGroupForOneClient(client, newParentGroup, isMove, null))
        	{
        		break;
        	}
        }
    }

    /**
     * Returns the clients, keyed by client ID, that SemClientHandler.get returns for query 805
     * with this user name, user domain, group ID and client ID, over a range of 0 to
     * Integer.MAX_VALUE.
     */
    private HashMap<String, ClientObject> getClientsBySameUserInUserMode(ClientObject client,String groupId) throws ConsoleException
    {
    	HashMap<String, ClientObject> sameUsersForOneClient = new HashMap<String, ClientObject>();
    	String userDomainName = client.getUserDomainName();
		String userName = client.getUserName();
		String domainId = client.getSemClient().getOptDomainId();
    	// Policy mode 1, or an empty-string user domain, user name or client domain ID, returns an
    	// empty map without a server call; null values do not take this shortcut.
    	if(client.getPolicyMode()==1||"".equals(userDomainName)||"".equals(userName)||"".equals(domainId))
    	{
    		return sameUsersForOneClient;
    	}
    	RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "NAME", userName);
		Utility.addSqlParameterToRpcData(rpc, "DOMAIN_NAME", userDomainName);
		Utility.addSqlParameterToRpcData(rpc, "GROUP_ID", groupId);
		Utility.addSqlParameterToRpcData(rpc, "CLIENT_ID", client.getClientId());
    	// Each returned client is stored under its ID, so a client returned twice appears once.
    	ArrayList<ClientObject> v = SemClientHandler.get(805, rpc, 0, Integer.MAX_VALUE);
    	for(int i=0;i<v.size();i++)
    	{
    		sameUsersForOneClient.put(v.get(i).getClientId(), v.get(i));
    	}
    	return sameUsersForOneClient;
    }

    /**
     * Reloads the client by ID so the permission check and the move or copy work on server state,
     * not on the table row. Returns false only when canMoveClient or canCopyClient refuses, which
     * ends the caller's loop; a copy blocked by isOkToCopy still returns true so the batch
     * continues. With a non-null map, the same-user clients of the source group are added after a
     * successful move or copy.
     */
    private boolean moveGroupForOneClient(ClientObject client,GroupObject newParentGroup,boolean isMove,HashMap<String, ClientObject> allTheSameUserClients) throws ConsoleException
    {
    	client = SemClientHandler.getClientById(client.getClientId());
    	// In the search table this comes from the client itself, so it is read before the move to
    	// keep the source group for the same-user lookup.
    	String oldGroupId = getGroupId(client);
    	if (isMove)
    	{
    		// Refusal ends the batch in the caller; nothing has been changed for this client yet.
    		if(!ClientPanel.canMoveClient(client, true)) return false;
    		SemClientHandler.moveGroup(client, newParentGroup);
    		if(allTheSameUserClients != null)
    			allTheSameUserClients.putAll(getClientsBySameUserInUserMode(client,oldGroupId));
    	}
    	else
    	{
    		if(!ClientPanel.canCopyClient(client, true))  return false;
    		// A conflict is reported inside isOkToCopy, and the client is left uncopied.
    		if (isOkToCopy(client))
    		{
    			SemClientHandler.copyClient(client, newParentGroup, true);
	    		if(allTheSameUserClients != null)
	    			allTheSameUserClients.putAll(getClientsBySameUserInUserMode(client,oldGroupId));
    		}
    	}
    	return true;
    }

	/**
	 * Asks for target groups, then moves the selected rows, or copies them when
	 * isGroupTypeAdSelected is true. Each chosen group goes through
	 * ClientPanel.checkAndRefreshGroup and a pre-check with isTargetGroupOk before the rows are
	 * processed. Rows are processed on a SwingWorker with a progress dialog when there are more
	 * than ten, and inline followed by refresh() otherwise. The time taken per group is printed to
	 * standard output.
	 */
	public void doMove()
	{
		final int[] rows = getSelectedRows(true, false, null, false);

		if ((rows != null) && (rows.length > 0))
		{
			SelectGroupDlg dlg = null;
			try
			{
				Manager.getFrame().setCursor(Cursor.getPredefinedCursor(
						Cursor.WAIT_CURSOR));

				// Uses selectedRows from the last popup rather than the rows just read; they match
				// when the action comes from the popup, since maybeShowPopup brings the table
				// selection in line with the click.
				final boolean isMove = !isGroupTypeAdSelected(selectedRows);
				dlg = new SelectGroupDlg(isMove ? TITLE_MOVE_TO : TITLE_COPY_TO,
										 isMove ? 2 : 1);
				dlg.setVisible(true);

				// Cancelling the group dialog ends the action; the finally block still disposes
				// the dialog and resets the cursor.
				if (dlg.isOk())
				{
					// Several target groups may be chosen; each is handled in turn with the same
					// rows.
					final ArrayList<GroupObject> newParentGroups = dlg.getListGroupObjs();

					for(final GroupObject newParentGroup : newParentGroups)
					{
						ClientPanel cp = getClientPanel();
						// A false here ends the whole action, including the groups after this one.
						if (!ClientPanel.checkAndRefreshGroup(newParentGroup, cp))
						{
							return;
						}

						// Pre-check without a client: in the computer table getGroupId(null) still
						// yields the panel's group, so moving into the same group is refused once
						// here; in the search table that test is left to the per-row check in
						// doMove.
						if (!isTargetGroupOk(null, newParentGroup, isMove))
						{
							continue;
						}

						TimeCounter counter = new TimeCounter();
						// Same ten-row threshold as delete, but applied for either parent type.
						if (rows.length > 10)
						{
							m_isWorkerDone = false;

							SwingWorker worker = new SwingWorker()
							{
								private Throwable exception = null;

								public Object construct()
								{
									try
									{
										doMove(rows, newParentGroup, isMove);
									}
									catch (Throwable e)
									{
										exception = e;
									}
									return progressDlg;
								}

								public void finished()
								{
									if (exception != null)
									{
										if (exception instanceof ConsoleException)
										{
											JOptionPane.showMessageDialog(Manager.getFrame(),
																		  exception.getMessage(),
																		  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
																																			"com.ralrora.scm.console.ui.client.client",
																																			"ClientSearchResultPanel.consoleError"),
																		  JOptionPane.ERROR_MESSAGE);

											if (((ConsoleException)exception).needRelogin())
											{
												Manager.getFrame().showLoginPanel();
											}
											else
											{
												refresh();
											}
										}
										else
										{
											LoggerUtilities.logException(exception);
										}
									}
									else
									{
										refresh();
									}

									m_isWorkerDone = true;
									if (progressDlg != null)
									{
										progressDlg.setCursor(Cursor.getDefaultCursor());
										progressDlg.dispose();
									}
								}
							};

							worker.start();
							progressDlg = new SimpleProgressDlg(Manager.getFrame(),
																com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
						  "com.ralrora.scm.console.ui.client.client",
																						"ClientSearchResultPanel.moveClient(s)Msg"),
																com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
																									  "com.ralrora.scm.console.ui.client.client",
																									  "ClientSearchResultPanel.movingClientsMsg"),
																true);

							progressDlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							progressDlg.setVisible(!m_isWorkerDone);
						}
						else
						{
							doMove(rows, newParentGroup, isMove);
							refresh();
						}

						// Timing goes to standard output, not to the console logger.
						System.out.println("<< move: Done! " + counter.toStringEx2(true));
					}
				}
			}
			catch(ConsoleException ex)
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
											  ex.getMessage(),
											  CONSOLE_ERROR_TITLE,
											  JOptionPane.ERROR_MESSAGE);
				if (ex.needRelogin())
				{
					Manager.getFrame().showLoginPanel();
				}
			}
			finally
			{
				if (dlg != null)
				{
					dlg.dispose();
				}
				Manager.getFrame().setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	/**
	 * Opens the properties dialog for exactly one selected row. In the computer table the row is
	 * first re-read from the server through isRefreshNodeOK; if it is gone or has moved, the user
	 * is told in a confirmation box, the row is removed and no dialog opens. After an OK close the
	 * table is redrawn to show the edits.
	 */
	public void doProps()
	{
		int row = getSelectedRow(
								 true,
								 com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
					  "com.ralrora.scm.console.ui.client.client",
					  "ClientSearchResultPanel.selectOnlyOneItemToSeePropertiesMsg"),
								 com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
																				   "com.ralrora.scm.console.ui.client.client",
																				   "ClientSearchResultPanel.propertiesMsg"));
		// getSelectedRow returns -1, after its own warning, when zero or several rows are
		// selected.
		if (row >= 0)
		{
			ClientPropertiesDlg dlg = null;
			try
			{
				TableRow tableRow = tableModel.getRow(row);
				if(isRefreshNodeOK(row, tableRow, true, true))
				{
					if(tableRow instanceof ClientObject)
					{
						ClientObject client = (ClientObject)tableRow;
						dlg = new ClientPropertiesDlg(client);

						// isOk decides whether the table needs redrawing; a cancelled dialog
						// leaves it as it is.
						if(dlg.isOk())
						{
							// Tell the table to refresh and update the node that
							// has just been updated.
							jTResult.updateUI();
						}
					}
				}
			}
			catch (ConsoleException ex)
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
											  ex.getMessage(),
											  CONSOLE_ERROR_TITLE,
											  JOptionPane.ERROR_MESSAGE);

				if (ex.needRelogin())
				{
					Manager.getFrame().showLoginPanel();
				}
			}
			finally
			{
				if (dlg != null)
				{
					dlg.dispose();
				}
			}
		}
	}

	/**
	 * Needs the LAN sensor license, exactly one row, a computer-mode client and a true isSpAgent;
	 * each failed condition ends with its own error box. On success the sensor flag is saved, the
	 * row repainted and the client panel told of the change.
	 */
	public void doEnableLANSensor()
	{
	    if (isLanSensorLicenseEnabled())
	    {
	        int row = getSelectedRow(
	                                 true,
	                                 ENABLE_LAN_SENSOR_SINGLE_SELECTION_WARNING,
	                                 ENABLE_LAN_SENSOR_TITLE);
	        if (row >= 0)
	        {
				ClientObject client = getComputerClient(row,
														true,
														CAN_ENABLE_LAN_SENSOR_ON_COMPUTER_ONLY);
	            // A null client means the row is in user mode or missing; getComputerClient has
	            // already shown the reason.
	            if (null != client)
	            {   if(isSpAgent(client))
		            {
		                setLanSensor(client, true);
		                tableModel.fireTableRowsUpdated(row, row);
		                // A synthetic ListSelectionEvent from this panel makes ClientPanel run its
		                // selection handling again after the change.
		                getClientPanel().valueChanged(
		                        new ListSelectionEvent(this, 0, 0, true));
		            }
		            else
		            {
		                JOptionPane.showMessageDialog(Manager
		                        .getFrame(), cantsetnonspaagentaslansensor,
		                        DEFAULT_ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
		            }
	            }
	        }
	    }
	    else
	    {
	        JOptionPane.showMessageDialog(Manager.getFrame(),
	                                      MSG_LAN_SENOR_LICENSE_DISABLED,
	                                      DEFAULT_ERROR_TITLE,
	                                      JOptionPane.ERROR_MESSAGE);
	    }
	}

	/**
	 * Same single-row and computer-mode checks as enabling, but it needs an existing LAN sensor
	 * instead of a license or agent check; the flag is cleared, the row repainted and the client
	 * panel notified.
	 */
	public void doDisableLANSensor()
	{
	    int row = getSelectedRow(
	                             true,
	                             DISABLE_LAN_SENSOR_SINGLE_SELECTION_WARNING,
	                             DISABLE_LAN_SENSOR_TITLE);
	    if (row >= 0)
	    {
			ClientObject client = getComputerClient(row,
													true,
													CAN_DISABLE_ON_LAN_SENSOR_ONLY);
	        if (null != client)
	        {
	            // A client that is not a sensor gets the same message as a user-mode one.
	            if (isLanSensor(client, true, CAN_DISABLE_ON_LAN_SENSOR_ONLY))
	            {
	                setLanSensor(client, false);
	                tableModel.fireTableRowsUpdated(row, row);
	                getClientPanel().valueChanged(
	                        new ListSelectionEvent(this, 0, 0, true));
	            }
	        }
	    }
	}

	/**
	 * Opens ConfigLanSensorDlg for one computer-mode client that is already a LAN sensor; the
	 * dialog object is not kept after construction.
	 */
	public void doConfigLANSensor()
	{
	    int row = getSelectedRow(
	                             true,
	                             CONFIGURE_LAN_SENSOR_SINGLE_SELECTION_WARNING,
	                             CONFIGURE_LAN_SENSOR_TITLE);
	    if (row >= 0)
	    {
	        ClientObject client = getComputerClient(row,
	                                                true,
	                                                CAN_CONFIGURE_ON_LAN_SENSOR_ONLY);
	        if (null != client)
	        {
	            if (isLanSensor(client, true, CAN_CONFIGURE_ON_LAN_SENSOR_ONLY))
	            {
	                new ConfigLanSensorDlg(client);
	            }
	        }
	    }
	}

	/**
	 * Sets noOfLegacyClients to true if any row in selectedRows, the popup-time selection, is a
	 * legacy client, stopping at the first; with no captured rows it stays false.
	 */
	public void checkLegacyClients()
	{
		noOfLegacyClients = false;
		TableRow[] selectedTableRows = getSelectedTableRows(selectedRows);
		int rowNum = selectedTableRows.length;

		if (rowNum > 0)
        {
            for ( int i=0; i<rowNum; i++ )
            {
            	// Indexes selectedRows directly, which has the same length as the array returned
            	// above.
            	ClientObject clientObj = getClient(selectedRows[i],
                                        false,
                                        null);
				if (clientObj.isLegacyClient())
				{
					noOfLegacyClients = true;
					return;
				}
            }
        }
	}

    /**
     * Sends the named endpoint command to the hardware keys of the selected clients. A legacy
     * warning comes first if checkLegacyClients found one, otherwise a plain confirmation, except
     * that PowerEraser is confirmed later once the key count is known. CommandUtil builds the
     * Command for the current group's name, or for null without a group. Keys are then collected
     * and sent through GroupHandler.executeCommand, and a closing dialog shows the PowerEraser
     * progress link or an issued notice.
     */
    public void executeCommand(String cmdName)
    {
		checkLegacyClients();
		// The localized action name fills the confirmation messages and serves as the dialog
		// title.
		String actionName = CommandUtil.getActionName(cmdName);

		if (noOfLegacyClients)
		{
			String msg1 = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"ClientSearchResultPanel.legacyClient");
			msg1 = MessageFormat.format(msg1, actionName);
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(),
					new HtmlEnabledJLabel(msg1),
					actionName, JOptionPane.YES_NO_OPTION))
			{
				return;
			}
		}
		else if (!"PowerEraser".equalsIgnoreCase(cmdName))
		{
			String msg1 = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"ClientSearchResultPanel.confirmCmdMsg");
			msg1 = MessageFormat.format(msg1, actionName);

			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(),
					msg1,
					actionName,
					JOptionPane.YES_NO_OPTION))
				return;
		}

		// Built after the confirmation, so a declined prompt never creates a command; a null
		// command ends the call silently.
		Command cmd = CommandUtil.getCommand(cmdName, (group == null ? null : group.getName()));
		if (cmd==null)
		{
			return;
		}

		// Uses the live table selection; no error is shown here for an empty one.
		int[] rows = getSelectedRows(false, false, null, false);
        int rowNum = rows.length;
        HardwareKeyArray hwKeyArray = new HardwareKeyArray();
        if (rowNum > 0)
        {
            for ( int i=0; i<rowNum; i++ )
            {
                ClientObject clientObj = getClient(rows[i],
                                        false,
                                        null);
                if (clientObj != null)
                {
                    SemClient client = clientObj.getSemClient();
                    if (client != null)
                    {
                        String key = client.getOptHardwareKey();
                        if (key != null)
                        {
                            // Keys are trimmed and blanks dropped; for example " K1 " is sent as
                            // "K1" and "   " is skipped.
                            key = key.trim();
                            if (!(key.equals("")))
                            {
                                HardwareKey hwKey = new HardwareKey();
                                hwKey.setContent(key);
                                hwKeyArray.addHardwareKey(hwKey);
                            }
                        }
                    }
                }
            }

            // Rows without a usable key are dropped silently unless none remain, in which case the
            // error below ends the call.
            if (hwKeyArray.getHardwareKeyCount() == 0)
            {
            	String title = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
            		"com.ralrora.scm.console.ui.client.client",
                	"ClientSearchResultPanel.noHardwareKeyTitle");
            	String msg = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
            		"com.ralrora.scm.console.ui.client.client",
                	"ClientSearchResultPanel.noHardwareKeyMsg");
				JOptionPane.showMessageDialog(Manager.getFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
				return;
            }

			// PowerEraser is confirmed only here, after key collection, so the prompt can warn
			// when the count exceeds ScmProperties.getPowerEraserMaxClients().
			if ("PowerEraser".equalsIgnoreCase(cmdName))
			{
				String msg1 = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client",
						"ClientSearchResultPanel.confirmCmdMsg");
				msg1 = MessageFormat.format(msg1, actionName);

				// Above the maximum the message switches to the over-limit variant; with a maximum
				// of 20 and 25 keys the user sees that warning and may still answer Yes.
				if (hwKeyArray.getHardwareKeyCount() > ScmProperties.getPowerEraserMaxClients())
				{
					msg1 = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client",
							"ClientSearchResultPanel.confirmCmdGreaterMaxMsg");
					msg1 = MessageFormat.format(msg1, ScmProperties.getPowerEraserMaxClients());
				}
				if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.frame,
						msg1,
						actionName,
						JOptionPane.YES_NO_OPTION))
					return;
			}

			try
            {
                // No group is passed, only the collected keys and the command; a ConsoleException
                // is handled below and not rethrown.
                GroupHandler.executeCommand(null, hwKeyArray, cmd);
            }
            catch(ConsoleException ex)
            {
				// Check for expected command errors
				if(ex.getErrorCode() == -133169152)
				{
	    			String msg = java.text.MessageFormat.format(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
										"com.ralrora.scm.console.ui.client.client",
										"ClientSearchResultPanel.commandAlreadyExisted"), actionName);
	            	String title = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                                					"com.ralrora.scm.console.ui.client.client",
                                					"ClientSearchResultPanel.information");
	            	MultiLineMsgBox.show(Manager.getFrame(), title, msg, 50, 1, JOptionPane.DEFAULT_OPTION);
				}
				else if(ex.getErrorCode() == -134217728)
				{
					String msg = java.text.MessageFormat.format(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
										  "com.ralrora.scm.console.ui.client.client",
										  "ClientSearchResultPanel.commandPartiallyExists"), actionName);
	            	String title = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                								    "com.ralrora.scm.console.ui.client.client",
                                                    "ClientSearchResultPanel.information");
					MultiLineMsgBox.show(Manager.getFrame(), title, msg, 50, 1, JOptionPane.DEFAULT_OPTION);
				}

				// The generic error box follows in every case, also after either informational box
				// above.
				JOptionPane.showMessageDialog(Manager.getFrame(),
                                              ex.getMessage(),
                                              CONSOLE_ERROR_TITLE,
                                              JOptionPane.ERROR_MESSAGE);
                if (ex.needRelogin())
                {
                    Manager.getFrame().showLoginPanel();
                }
            }
        }

		// PowerEraser opens its scan progress link dialog; other commands get a notice naming the
		// action.
		if ("PowerEraser".equalsIgnoreCase(cmdName))
		{
			PowerEraserScanProgressLinkDlg dlg = new PowerEraserScanProgressLinkDlg();
			dlg.setVisible(true);
		}
		else
		{
			String msg = java.text.MessageFormat.format(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.client.client",
												"ClientSearchResultPanel.commandIssued"), actionName);
			String title = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                                			"com.ralrora.scm.console.ui.client.client",
											"ClientSearchResultPanel.information");
			MultiLineMsgBox.show(Manager.getFrame(), title, msg, 50, 1, JOptionPane.DEFAULT_OPTION);
		}
    }

    /**
     * Applies the display filter on a ClientCustomTableModel and marks the filter as selected on a
     * ClientComputersTablePanel parent; other model or parent types are left alone.
     */
    public void setDisplayFilter()
    {
        if(tableModel != null && tableModel instanceof ClientCustomTableModel)
        {
            ((ClientCustomTableModel)tableModel).setDisplayFilter();
        }
        if(parent != null && parent instanceof ClientComputersTablePanel)
        {
            ((ClientComputersTablePanel)parent).setFilterSelected();
        }
    }

	/**
	 * Maps the live table selection to model rows.
	 */
	public TableRow[] getSelectedTableRows()
	{
		int rows[] = getSelectedRows(false, false, null, false);
		return getSelectedTableRows(rows);
    }

    /**
     * Returns an empty array for null or empty input; a model row that comes back null leaves a
     * null slot, so the result keeps one slot per index.
     */
    private TableRow[] getSelectedTableRows(int[] rows)
    {
        TableRow[] tableRows = new TableRow[0];
        if ( rows != null && rows.length != 0)
        {
            tableRows = new TableRow[rows.length];
            for ( int i=0; i<rows.length; i++ )
            {
                Object obj = tableModel.getRow(rows[i]);
                if( obj != null)
                {
                    tableRows[i] = (TableRow)obj;
                }
            }
        }
        return tableRows;
    }

    /**
     * A null parent, or one of another type, keeps the default computer-table type.
     */
    private void setParentType(JPanel parent)
    {
        if (parent != null)
        {
            if (parent instanceof ClientComputersTablePanel)
            {
                parentType = PARENT_TYPE_COMPUTER_TABLE;
            }
            else if (parent instanceof FindObjectPanel)
            {
                parentType = PARENT_TYPE_SEARCH_TABLE;
            }
        }
    }

    /**
     * Checks in order: full access to the target (access constraint 0), that the client is not
     * already in it, that isTypeAd() is false for it, and for copies that it does not block new
     * users. Each failure shows its own error and returns false; in the computer table a null
     * group ID fails silently. Example: copying into a full-access group that blocks new users
     * passes the first three checks and fails the last.
     */
    private boolean isTargetGroupOk(ClientObject client, GroupObject targetGroup, boolean isMove)
    {
        boolean isTargetGroupOk = true;
        boolean hasFullAccess = targetGroup.getAccessConstraint(
			true) == 0;
        if (!hasFullAccess)
		{
			java.lang.Object[] obj = {com.ralrora.scm.console.handler.GroupHandler.getGroupFullPath(targetGroup)};
			String str = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                                        		"com.ralrora.scm.console.ui.client.client",
                                        "ClientSearchResultPanel.noMovePerm");
			String fm = java.text.MessageFormat.format(str, obj);

			javax.swing.JOptionPane.showMessageDialog(
				Manager.getFrame(),
				fm,
				com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.client.client",
												"ClientSearchResultPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

        // With a null client this is the panel's group in the computer table and null in the
        // search table.
        String groupId = getGroupId(client);
        if (groupId != null)
        {
            if (groupId.equals(targetGroup.getId()))
            {
                JOptionPane.showMessageDialog(Manager.getFrame(),
											  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
																				"com.ralrora.scm.console.ui.client.client",
																				"ClientSearchResultPanel.theUserOrComputerIsInGroupMsg"),
											  com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                                                                    		"com.ralrora.scm.console.ui.client.client",
                                                                    		"ClientSearchResultPanel.consoleError"),
											  JOptionPane.ERROR_MESSAGE);
                isTargetGroupOk = false;
            }
        }
        else if (parentType == PARENT_TYPE_COMPUTER_TABLE)
        {
            isTargetGroupOk = false;
        }

        if (isTargetGroupOk)
        {
            isTargetGroupOk = checkSpecialGroup(targetGroup, isMove);
            if (!isMove && isTargetGroupOk && targetGroup.doesBlockNewUser())
            {
				isTargetGroupOk = false;
				java.lang.Object[] obj = {com.ralrora.scm.console.handler.GroupHandler.getGroupFullPath(targetGroup)};
				String str = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                                        		"com.ralrora.scm.console.ui.client.client",
                                        		"ClientSearchResultPanel.notAllowedToCopy_Msg");
				String fm = java.text.MessageFormat.format(str, obj);

				javax.swing.JOptionPane.showMessageDialog(
					Manager.getFrame(),
					fm,
					com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "ClientSearchResultPanel.consoleError"),
					javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        }
        return isTargetGroupOk;
    }

    /**
     * Computer table: the panel's group, which must be set; search table: the client's own group,
     * or null for a null client; any other type: null.
     */
    private String getGroupId(ClientObject client)
    {
        String groupId = null;
        switch (parentType)
        {
        case PARENT_TYPE_COMPUTER_TABLE:
            groupId = group.getId();
            break;
        case PARENT_TYPE_SEARCH_TABLE:
            groupId = (client == null) ? null : client.getGroupId();
            break;
        default:
            break;
        }
        return groupId;
    }

    /**
     * A group with isTypeAd() true can be neither a move nor a copy target; the message wording
     * depends on isMove.
     */
    private boolean checkSpecialGroup(GroupObject targetGroup, boolean isMove)
    {
        boolean isGroupOk = true;
        if (targetGroup.isTypeAd())
        {
			String str = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                                    		"com.ralrora.scm.console.ui.client.client",
                                    		"ClientSearchResultPanel.notAllowedToCopy_Msg");
            if (isMove)
            {
                str = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                                                    	"com.ralrora.scm.console.ui.client.client",
                                                    	"ClientSearchResultPanel.cannotBeMovedMsg");
            }
            else
            {
                str = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                                                    	"com.ralrora.scm.console.ui.client.client",
                                                    	"ClientSearchResultPanel.cannotBeCopiedMsg");
            }
			MultiLineLabel multiL = new MultiLineLabel(str);

			javax.swing.JOptionPane.showMessageDialog(
				Manager.getFrame(),
				multiL,
				com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.client.client",
												"ClientSearchResultPanel.consoleError"),
				JOptionPane.ERROR_MESSAGE);
            isGroupOk = false;
        }

        return isGroupOk;
    }

    /**
     * Asks SemClientHandler.getGroupFromClientEx whether the client's name, domain, policy mode
     * and computer ID already belong to a group. A non-null answer is a conflict, shown with the
     * full group path when that resolves to a non-empty string and with a generic message
     * otherwise, and the method returns false. Any exception is logged and the copy is allowed.
     */
    private boolean isOkToCopy(ClientObject client)
    {
        boolean isOkToCopy = true;
        try
        {
            String groupPath = SemClientHandler.getGroupFromClientEx(client.getName(),
                    client.getDomainName(), client.getPolicyMode(),
                    1,
                    false,
                    client.getComputerId());
            if (groupPath != null)
            {
            	groupPath = GroupHandler.getGroupFullPath(groupPath); // resolve the full group path
                String msg = "";
                if (groupPath != null && groupPath.length() > 0)
                {
                    String typeName = client.getPolicyModeTypeName();
                    java.lang.Object[] obj = {typeName, client.getCompoundName(false), groupPath};
					String str = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                                        				"com.ralrora.scm.console.ui.client.client",
                                        				"ClientSearchResultPanel.existsInGroupMsg");
					msg = java.text.MessageFormat.format(str, obj);
                }
                else
                {
					java.lang.Object[] obj = {client.getCompoundName(true)};
					String str = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                                        					"com.ralrora.scm.console.ui.client.client",
                                        					"ClientSearchResultPanel.existsInAnotherGroupMsg");
					msg = java.text.MessageFormat.format(str, obj);
                }

				javax.swing.JOptionPane.showMessageDialog(
					Manager.getFrame(),
					msg,
					com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
											"com.ralrora.scm.console.ui.client.client",
											"ClientSearchResultPanel.copyConflictMsg"),
					JOptionPane.ERROR_MESSAGE);
                isOkToCopy = false;
            }
        }
        catch (Exception e)
        {
            LoggerUtilities.logException(e);
            isOkToCopy = true;
        }
        return isOkToCopy;
    }

	/**
	 * Only the computer table re-checks the node; other parents get true without a server call.
	 * KEEPSHOWINGMSG and IGNOREMSG both return false and set showErrorMsg to true or false, so a
	 * ticked confirmation box silences messages for later calls.
	 */
	private boolean isRefreshNodeOK(int row, TableRow tableRow,
									boolean useConfirmMsgBox,
									boolean removeRowIfError)
    {
        boolean isRefreshNodeOK = true;
        if (parentType == PARENT_TYPE_COMPUTER_TABLE)
        {
            int result = refreshNode(
                    row,
                    tableRow,
                    showErrorMsg,
                    useConfirmMsgBox, removeRowIfError);
            if (result == REFRESH_NODE_ERROR_KEEPSHOWINGMSG)
            {
                showErrorMsg = true;
                isRefreshNodeOK = false;
            }
            else if (result == REFRESH_NODE_ERROR_IGNOREMSG)
            {
                showErrorMsg = false;
                isRefreshNodeOK = false;
            }
        }
        return isRefreshNodeOK;
    }

    /**
     * @return set of platform integer values of the selected rows.
     *
     * Each member in set represents a platform. So based on the size of set we
     * can tell how many platforms were selected. Maximum size of the set can be 3,
     * as there are only three platforms possible.
     */
    protected Set<Integer> getSelectedPlatforms()
    {
        // Capacity 3 matches the early exit below; rows come from the popup-time selectedRows and
        // are cast to ClientObject.
        Set<Integer> ret = new HashSet<Integer>(3);

        if (selectedRows != null && selectedRows.length != 0)
        {
            for ( int row : selectedRows )
            {
                ret.add(((ClientObject)tableModel.getRow(row))
                        .getClientPlatform());

                // Should return immediate if found the maximum number
                // of platform. so that we don't need to seek the rest
                // of selected rows.
                if (ret.size() == 3)
                {
                    return ret;
                }
            }
        }

        return ret;
    }

	/**
	 * Brings the selection in line with the clicked row, derives flags from the first selected row
	 * and from the whole selection, applies them to the top-level items and the endpoint submenu,
	 * then shows the popup at the click point.
	 */
	private void maybeShowPopup(MouseEvent e)
	{
        if (!popupEnabled)
        {
            System.out.println("Popup disabled.");
            return;
        }

		// A click outside the current selection without Ctrl replaces it with the clicked row; the
		// result is kept in selectedRows for the actions.
		selectedRows = getSelectedRows(false, true, e.getPoint(), (e.getModifiers() & MouseEvent.CTRL_MASK) != 0);
		// If nothing is selected, then don't show the popup menu.
		if ((selectedRows == null) || (selectedRows.length == 0))
		{
			return;
		}

		LicenseObject licenseObject = LicenseObject.getInstance();

        // The first selected row decides the read-only state, the switch label and the
        // mode-support check, even when several rows are selected.
        TableRow tableRow = tableModel.getRow(selectedRows[0]);
        boolean singleSelection = (selectedRows.length == 1);
        // Mode and sensor flags are computed only for a single row; with several rows both are
        // false.
        boolean isComputerMode = singleSelection && isComputerMode(tableRow);
        boolean isLanSensor = singleSelection && isLanSensor(tableRow);
        boolean isGroupTypeAd = isGroupTypeAdSelected(selectedRows);
		boolean isGroupTypeCloud = isGroupTypeCloudSelected(selectedRows);
        boolean isLanSensorLicenseEnabled = isLanSensorLicenseEnabled();

        // A non-zero getAccessConstraint(true) marks the group read-only for the menu, the same
        // test isTargetGroupOk uses for full access.
        boolean isReadOnly = ((ClientObject)tableRow).getGroupObject().getAccessConstraint(
            true) != 0;
        System.out.println("Popup:  " + ((ClientObject)tableRow).getGroupObject().getName() + "  " + isReadOnly);

		// Switch is hidden for read-only groups, LAN sensors and SB products; when visible it can
		// still be disabled further down.
		switchMenuItem.setVisible(!isReadOnly && !isLanSensor && (!licenseObject.isSBProduct()));
		moveMenuItem.setVisible(!isReadOnly);

		// Platform 2 anywhere in the selection hides all three LAN sensor items.
		boolean containMacClient = false;
		if (getSelectedPlatforms().contains(2))
			containMacClient = true;

        // Example: one computer-mode row that is not a sensor, in a writable group, with the
        // license, not an SB product and no platform 2: Enable is visible while Disable and
        // Configure are hidden.
        enableLanSensorMenuItem.setVisible(!containMacClient && !isReadOnly &&
                isComputerMode && !isLanSensor && isLanSensorLicenseEnabled && (!licenseObject.isSBProduct()));
        disableLanSensorMenuItem.setVisible(!containMacClient && isLanSensor &&
                isLanSensorLicenseEnabled);
        configLanSensorMenuItem.setVisible(!containMacClient &&
                isLanSensor && isLanSensorLicenseEnabled);

        // If the enable item is visible and new Linux clients are
        // among the selected platforms, add the deprecated badge.
        if (    (enableLanSensorMenuItem.isVisible()) &&
                getSelectedPlatforms().contains(3))
        {
            appendDeprecatedBadge(enableLanSensorMenuItem,
                                  UIUtilities.NOT_SUPPORTED_ON_NEW_LINUX_TIP);
        }
        else
        {
            removeDeprecatedBadge(enableLanSensorMenuItem);
        }

        // Delete is off in read-only, AD and cloud groups; move stays available in AD groups,
        // where it becomes copy.
        delMenuItem.setEnabled(!isReadOnly && !isGroupTypeAd && !isGroupTypeCloud);
        moveMenuItem.setEnabled(!isReadOnly && !isGroupTypeCloud);
        disableLanSensorMenuItem.setEnabled(!isReadOnly);
        // Read-only groups still allow endpoint commands when the admin holds the read-only
        // command privilege.
        endPointActionMenu.setEnabled(!isReadOnly ||
            AdminPrivilegeObject.canRunCommandsForReadOnlyGroup());
		enableCommandsForSelectedPlatforms();

		// In AD groups the move item is labelled as copy, matching doMove, which copies there.
		moveMenuItem.setText(isGroupTypeAd ?
							 com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
								  "com.ralrora.scm.console.ui.client.client",
								  "ClientSearchResultPanel.copyTxt") :
							 com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
								  "com.ralrora.scm.console.ui.client.client",
								  "ClientSearchResultPanel.moveTxt"));

        // Switching needs a single row outside AD and cloud groups whose mode is supported on its
        // platform; the label offers the opposite of the current mode.
        switchMenuItem.setEnabled(
				singleSelection && !isGroupTypeAd && !isGroupTypeCloud &&
				isModeSupported(((ClientObject)tableRow).getMode(),((ClientObject)tableRow).getClientPlatform()));

		switchMenuItem.setText(isComputerMode ? SWITCH_TO_USER_MODE : SWITCH_TO_COMPUTER_MODE);

        // Enable follows the license here; its visibility above already applied the other
        // conditions.
        enableLanSensorMenuItem.setEnabled(isLanSensorLicenseEnabled);
        // Properties needs exactly one row, as getSelectedRow does in doProps.
        propertyMenuItem.setEnabled(singleSelection);

		popup.show(e.getComponent(), e.getX(), e.getY());
	}

    /**
     * Platform 1 accepts any mode; platforms 2 and 3 reject mode 1; any other platform value
     * accepts any mode. Example: (1, 2) gives false, (1, 1) gives true.
     */
    public boolean isModeSupported(int mode,int clientPlatform)
    {
    	if(clientPlatform == 1)
    	{
    		return true;
    	}
    	else if (clientPlatform == 2)

    	{
    		if(mode == 1)
    		{
    			return false;
    		}
    	}
    	else if (clientPlatform == 3)
    	{
    		if(mode == 1)
    		{
    			return false;
    		}
    	}

		return true;
    }

	/**
	 * Computer table: whether the panel's group has isTypeAd() true; search table: whether any
	 * given row's own group does, stopping at the first; null rows give false.
	 */
	public boolean isGroupTypeAdSelected(int[] selectedRows)
	{
		boolean isGroupTypeAdSelected = false;
		switch (parentType)
		{
		case PARENT_TYPE_COMPUTER_TABLE:
			isGroupTypeAdSelected = (group != null) && group.isTypeAd();
			break;
		case PARENT_TYPE_SEARCH_TABLE:
			if( selectedRows != null )
			{
				TableRow tableRow;
				GroupObject group = null;
				for(int i = 0; i < selectedRows.length; i++)
				{
					tableRow = tableModel.getRow(selectedRows[i]);
					if( tableRow != null && tableRow instanceof ClientObject)
					{
						group = ((ClientObject)tableRow).getGroupObject();
						if(group != null && group.isTypeAd())
						{
							isGroupTypeAdSelected = true;
							break;
						}
					}
				}
			}
			break;
		default:
			break;
		}
		return isGroupTypeAdSelected;
	}

	/**
	 * Get the rows selected, the method also shows error message
	 * if no rows are selected.
	 * @param showError if true and no rows are selected, an error message will be popped.
	 * @return rows under selection,maybe it empty if nothing is selected.
	 */
	private int[] getSelectedRows(boolean showError, boolean forceSelection, Point clickedPoint, boolean ctrlKeyPressed)
	{
		// JTable returns an empty array when nothing is selected, so rows is empty rather than
		// null here.
		int rows[] = jTResult.getSelectedRows();

		if ((rows == null || rows.length == 0) && showError)
		{
			javax.swing.JOptionPane.showMessageDialog(
				Manager.getFrame(),
				NO_SELECTED_COMPUTER_OR_USER,
				DEFAULT_ERROR_TITLE,
				JOptionPane.ERROR_MESSAGE);
		}

		//when the user clicks on a row outside the current selection
		//(without ctrl), the clicked row gets selected
		if(forceSelection && (clickedPoint != null))
		{
			// Example: rows {2, 3} selected and a right-click on row 7 without Ctrl: rows becomes
			// {7} and the table selection moves to row 7; with Ctrl, or on row 3, the selection is
			// kept.
			int clickedRow = jTResult.rowAtPoint(clickedPoint);
			if((clickedRow != -1)  && outOfRange(clickedRow, rows) && !ctrlKeyPressed)
			{
				rows = new int[1];
				rows[0] = clickedRow;

				jTResult.changeSelection(rows[0], jTResult.columnAtPoint(clickedPoint), false, false);
			}
		}

		return rows;
	}

	/**
	 * Get one row selected, the method also shows error message
	 * if no rows are selected or more than one rows are selected.
	 * @param showError if true and no rows are selected or more than one rows are selected, an error message will be popped.
	 * @param errorMsg error message.
	 * @param title title of error message dlg.
	 * @return the row selected. '-1' if :
	 * 	<ol>
	 * 	<li>no rows are selected;
	 * 	<li>or more than one row is selected.
	 * 	</ol>
	 */
	private int getSelectedRow(boolean showError, String errorMsg, String title)
	{
		// showError is false on getSelectedRows, so an empty selection also gets the
		// single-selection message below. Example: three rows selected returns -1 after the
		// warning; a null text or title falls back to the default.
		int row = -1;
		int[] rows = getSelectedRows(false, false, null, false);
		boolean isSingle = (rows.length == 1);
		if (isSingle)
		{
			row = rows[0];
		}
		else if (showError)
		{
			errorMsg = (errorMsg == null) ? DEFAULT_SINGLE_SELECTION_WARNING : errorMsg;
			title = (title == null) ? DEFAULT_SINGLE_SELECTION_TITLE : title;

			javax.swing.JOptionPane.showMessageDialog(
				Manager.getFrame(), errorMsg, title, JOptionPane.ERROR_MESSAGE);
		}
		return row;
	}

	/**
	 * True when rows is null or does not contain row.
	 */
	private boolean outOfRange(int row, int[] rows)
	{
		boolean outOfRange = true;
		if (rows != null)
		{
			for (int i = 0; i < rows.length; i++)
			{
				if (row == rows[i])
				{
					outOfRange = false;
					break;
				}
			}
		}
		return outOfRange;
	}

	private boolean isComputerMode(TableRow tableRow)
	{
		return tableRow instanceof ClientObject && ((ClientObject)tableRow).isComputerMode();
	}

	/**
	 * Quiet check for the popup flags: a row that is not a ClientObject counts as no sensor and no
	 * error is shown.
	 */
	private boolean isLanSensor(TableRow tableRow)
	{
		return tableRow instanceof ClientObject && isLanSensor((ClientObject)tableRow, false, null);
	}

	/**
	 * A null client counts as not a sensor; the error box appears only when showError is set.
	 */
	private boolean isLanSensor(ClientObject client, boolean showError, String errorMsg)
	{
		boolean isLanSensor = (client != null) && client.isLanSensor();
		if (!isLanSensor && showError)
		{
			javax.swing.JOptionPane.showMessageDialog(
				Manager.getFrame(),
				errorMsg,
				DEFAULT_ERROR_TITLE,
				JOptionPane.ERROR_MESSAGE);
		}

		return isLanSensor;
	}


    /**
     * Gives each item its listener and builds the menu in order: delete, switch, move, the three
     * LAN sensor items unless the license is SNAC-only, the endpoint submenu behind a separator
     * for admins with client command privilege, then a separator and Properties. Each endpoint
     * item is added only when AdminPrivilegeObject grants its command privilege code, and the
     * quarantine pair only when deception is enabled; listeners are attached even to items left
     * out.
     */
    private void setupPopupMenu()
    {
    	boolean isNotSnacOnlyProduct = !LicenseObject.getInstance().isSNACOnlyProduct();

		delMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ex)
				{
					doDelete();
					// Runs after doDelete returns, also when the user answered No or the work went
					// to a background worker.
					refresh("","");
				}
			});
		popup.add(delMenuItem);

		switchMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ex)
				{
					switchMenuItemActionPerformed(ex);
				}
			});
		popup.add(switchMenuItem);

		moveMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent exx)
				{
					doMove();
					refresh("","");
				}
			});
		popup.add(moveMenuItem);

		enableLanSensorMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ex)
				{
				    doEnableLANSensor();
				}
			});
		if(isNotSnacOnlyProduct)
		{
			popup.add(enableLanSensorMenuItem);
		}

		disableLanSensorMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ex)
				{
				    doDisableLANSensor();
				}
			});
		if(isNotSnacOnlyProduct)
		{
			popup.add(disableLanSensorMenuItem);
		}

		configLanSensorMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ex)
				{
				    doConfigLANSensor();
				}
			});
		if(isNotSnacOnlyProduct)
		{
			popup.add(configLanSensorMenuItem);
		}

		scanComputerUserNowMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ex)
			{
			    // Each command item passes a fixed command name that executeCommand hands to
			    // CommandUtil.
			    executeCommand("ScanNow");
			}
		});
		
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF1"))
		{
			endPointActionMenu.add(scanComputerUserNowMenuItem);
		}

		updateComputerUserNowMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ex)
			{
                executeCommand("Update_Now");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF2"))
		{
			endPointActionMenu.add(updateComputerUserNowMenuItem);
		}

        updateScanComputerUserNowMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ex)
			{
                executeCommand("Update_ScanNow");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF3"))
		{
			endPointActionMenu.add(updateScanComputerUserNowMenuItem);
		}

		powerEraserScanComputerUserNowMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ex)
			{
				executeCommand("PowerEraser");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF10"))
		{
			endPointActionMenu.add(powerEraserScanComputerUserNowMenuItem);
		}

        rebootMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
			public void actionPerformed(ActionEvent ex)
			{
                executeCommand("Reboot");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF4"))
		{
            endPointActionMenu.add(rebootMenuItem);
		}

        /*syscomm begin*/
        
        apOnMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
			public void actionPerformed(ActionEvent ex)
			{
                executeCommand("ApOn");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF5"))
		{
            endPointActionMenu.add(apOnMenuItem);
		}
        
        fwOnMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent ex)
			{
                executeCommand("FwOn");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF6"))
		{
            endPointActionMenu.add(fwOnMenuItem);
		}
        
        fwOffMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent ex)
			{
                executeCommand("FwOff");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF7"))
		{
            endPointActionMenu.add(fwOffMenuItem);
		}
        
        daOnMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent ex)
			{
                executeCommand("DaOn");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF9"))
		{
            endPointActionMenu.add(daOnMenuItem);
		}
        
        daOffMenuItem.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent ex)
			{
                executeCommand("DaOff");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xFA"))
		{
            endPointActionMenu.add(daOffMenuItem);
		}
        
		collectFileFingerprintListMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ex)
			{
				executeCommand("Collect_FileFingerprintList");
			}
		});
		if(AdminPrivilegeObject.hasCommandPrivilege("0xF12"))
		{
		    endPointActionMenu.add(collectFileFingerprintListMenuItem);
        }

		adminQuarantineEnabledMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent excep)
			{
				executeCommand("AdminQuarantineEnabled");
			}
		});
		if(ScmProperties.isDeceptionEnabled())
		{
		    endPointActionMenu.add(adminQuarantineEnabledMenuItem);
		}

		adminQuarantineDisabledMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent excep)
			{
				executeCommand("AdminQuarantineDisabled");
			}
		});

		if(ScmProperties.isDeceptionEnabled())
		{
		    endPointActionMenu.add(adminQuarantineDisabledMenuItem);
		}

		// The submenu itself needs client command privilege; its items were added above according
		// to their own privileges.
		if(AdminPrivilegeObject.hasClientCommandPrivilege())
		{
			popup.addSeparator();
            popup.add(endPointActionMenu);
		}

        popup.addSeparator();

		propertyMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ex)
				{
					doProps();
				}
			});
		popup.add(propertyMenuItem);
    }

	/**
	 * Returns the shared popup instance, not a copy.
	 */
	public JPopupMenu getPopupMenu()
	{
		return popup;
	}

    /**
     * false makes maybeShowPopup skip the menu; true restores it.
     */
    public void allowPopupMenu(boolean tf)
    {
        popupEnabled = tf;
    }


    /**
     * Sets the flag on the client object first, then saves it through SemClientHandler.update and
     * writes an admin event whose code differs for enabling and disabling. A ConsoleException is
     * shown and may send the user to login; it is not passed on, so callers go on to repaint the
     * row.
     */
    private void setLanSensor(ClientObject client, boolean isLanSensor)
    {
        try
        {
            client.setLanSensor(isLanSensor);
            SemClientHandler.update(client);
            if (isLanSensor)
            {
                ConsoleLogger.logAdminEvent(
                        8213, null,
                        client.getClientId());

            }
            else
            {
                ConsoleLogger.logAdminEvent(
                        8214, null,
                        client.getClientId());
            }
        }
        catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          ex.getMessage(),
                                          CONSOLE_ERROR_TITLE,
                                          JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }
    }


    /**
     * Returns false when the check throws, after logging, so a failed check is treated like a
     * negative answer.
     */
    private boolean isSpAgent(ClientObject client)
	{
		try
		{
			return com.ralrora.scm.console.handler.SemClientHandler.isSPAgent(client);
		}
		catch (com.ralrora.scm.console.util.ConsoleException ex)
		{
			LoggerUtilities.logException(ex);
		}

		return false;
	}


	/**
	 * Lets the computer table register itself so deletes and mode switches can re-sort it.
	 */
	public void setCCTPPanelHandle(ClientComputersTablePanel cctp)
	{
		cctpPanel = cctp;
	}



    /**
     * Switches the first popup-selected client between computer and user mode after conflict
     * checks, saves it and logs an admin event chosen by its previous mode. A client without a
     * computer ID cannot switch. Going to user mode needs the stored user name and domain and
     * fails if SemUserHandler already lists that user; going to computer mode needs computer name
     * and domain and fails if SemComputerHandler reports a group. Only a completed switch triggers
     * refresh and re-sort.
     */
    private void switchMenuItemActionPerformed(ActionEvent ex)
    {
        boolean ok = false;
        // Captured before switchMode, so the logged event reflects the mode the client left.
        boolean isComputerMode = true;
        try
        {
            Manager.getFrame().setCursor(Cursor.getPredefinedCursor(
                                                Cursor.WAIT_CURSOR));

            TableRow[] selectedTableRows = getSelectedTableRows(selectedRows);

            // Only the first captured row is switched; maybeShowPopup enables this item only for a
            // single row.
            ClientObject client = (ClientObject) selectedTableRows[0];

            if (!client.hasComputerId())
            {
                JOptionPane.showMessageDialog(Manager.getFrame(),
				com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                		"com.ralrora.scm.console.ui.client.client",
                		"ClientSearchResultPanel.cannotDoTheSwitchWithoutAnAgentMsg"),
				com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                		"com.ralrora.scm.console.ui.client.client",
                		"ClientSearchResultPanel.switchErrorMsg"),
				JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Passed to both the user and the computer lookups below.
            int groupIsou = -1;
            // if this object is already pinned, make sure to show pinned
            // objects only in the duplicate list.
            if (client.isPinned())
            {
                groupIsou = 0;
            }

            if (client.isComputerMode())
            {
                // The user-mode target is checked against the user name and domain as stored in
                // the database, so an empty stored value blocks the switch.
                if (StringUtilities.isEmpty(client.getUserName_Same_As_In_DB()) ||
                    StringUtilities.isEmpty(client.getUserDomainName_Same_As_In_DB()))
				{
					String msg =
                        com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
				  "com.ralrora.scm.console.ui.client.client",
                  		"ClientSearchResultPanel.cannotSwitchUserNameEmpty")
                        + " " + client.getCompoundName(true);
					JOptionPane.showMessageDialog(Manager.getFrame(),
					msg,
					com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
            				"com.ralrora.scm.console.ui.client.client",
            				"ClientSearchResultPanel.switchErrorMsg"),
					JOptionPane.ERROR_MESSAGE);

                    return;
				}

                // Any match means the user already exists in a group, so the switch is refused and
                // that group path shown.
                ArrayList<ClientObject> userList = SemUserHandler.getUserList(
                        client.getUserName(),
                        client.getUserDomainName(),
                        client.getHardwareKey(),
                        groupIsou);
                if (userList.size() > 0)
                {
                    String groupPath = SemUserHandler.getGroupFromUser(
                        client.getUserName(),
                        client.getUserDomainName(),
                        -1,
                        true);

                    String typeName = ClientObject.getPolicyModeTypeName(0);
                    java.lang.Object[] obj = { typeName,
                        client.getUserCompoundName(), groupPath };
                    String str =
                        com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
			  "com.ralrora.scm.console.ui.client.client",
            				"ClientSearchResultPanel.existsInGroupMsg");
                    String msg = java.text.MessageFormat.format(
                            str, obj);
                     JOptionPane.showMessageDialog(Manager.getFrame(),
						msg,
						com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    			"com.ralrora.scm.console.ui.client.client",
                    			"ClientSearchResultPanel.switchConflictMsg"),
						JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            else
            {
                isComputerMode = false;
                if (client.getComputerName().length() < 1 ||
                    client.getComputerDomainName().length() < 1)
                {
					java.lang.Object[] obj =
                        {client.getCompoundName(true)};
					String str = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                                    					"com.ralrora.scm.console.ui.client.client",
                                    					"ClientSearchResultPanel.cannotDoSwitchComputerNameEmptyMsg");
                    String msg = java.text.MessageFormat.format(
                            str, obj);

					 JOptionPane.showMessageDialog(Manager.getFrame(),
						msg,
						com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
            				"com.ralrora.scm.console.ui.client.client",
            				"ClientSearchResultPanel.switchErrorMsg"),
						JOptionPane.ERROR_MESSAGE);

                    return;
                }

                String groupPath = SemComputerHandler.
                    getGroupFromComputerEx(
                    client.getComputerName(),
                    client.getComputerDomainName(),
                    client.getHardwareKey(),
                    -1,
                    true,
                    groupIsou);

                // A non-null path means the computer already belongs to a group, so the switch is
                // refused.
                if (groupPath != null)
                {
                     String typeName = ClientObject.getPolicyModeTypeName(1);
                    java.lang.Object[] obj = { typeName,
											   client.getComputerCompoundName(),
											   groupPath };
					String str =
                        com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client",
				"ClientSearchResultPanel.existsInGroupMsg");
                    String msg = java.text.MessageFormat.format(str,
							obj);
                    JOptionPane.showMessageDialog(Manager.getFrame(),
						msg,
						com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.client.client",
								"ClientSearchResultPanel.switchConflictMsg"),
						JOptionPane.ERROR_MESSAGE);

                    return;
                }
            }

            // Reached only after every check above passed; the client object is changed locally
            // and then sent by update.
            client.switchMode();
            SemClientHandler.update(client);

            if (isComputerMode)
                ConsoleLogger.logAdminEvent(
                    8208, null,
                    client.getClientId());
            else
                ConsoleLogger.logAdminEvent(
                    8202, null,
                    client.getClientId());

            ok = true;
        }
        catch (ConsoleException exx)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          exx.getMessage(),
                                          CONSOLE_ERROR_TITLE,
                                          JOptionPane.ERROR_MESSAGE);
            if (exx.needRelogin())
            {
                Manager.getFrame().showLoginPanel();
            }
        }
        finally
        {
            // Runs after an early return too, but refreshes only when ok was set at the end of the
            // try block.
            if (ok)
            {
                refresh();
                if (cctpPanel != null)
                {
                    cctpPanel.sort();
                }
            }
            Manager.getFrame().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * The computer table reloads through the superclass refresh with empty arguments; the search
     * table re-runs the search on its FindObjectPanel parent.
     */
    private void refresh()
    {
        switch (parentType)
        {
        case PARENT_TYPE_COMPUTER_TABLE:
            refresh("", "");
            break;
        case PARENT_TYPE_SEARCH_TABLE:
            ((FindObjectPanel) parent).search();
            break;
        default:
            break;
        }
    }

	/**
	 * Casts the row and returns it only in computer mode; a null row or a user-mode client yields
	 * null after the optional error box.
	 */
	private ClientObject getComputerClient(int row,
											 boolean showError,
											 String errorMsg)
	{
		// The cast assumes every model row is a ClientObject.
		ClientObject client = (ClientObject) tableModel.getRow(row);
		if ((client != null) && client.isComputerMode())
		{
			return client;
		}

		if (showError)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(),
										  errorMsg,
										  DEFAULT_ERROR_TITLE,
										  JOptionPane.ERROR_MESSAGE);
		}

		return null;
	}

	/**
	 * Only get the client.
	 */
	private ClientObject getClient(int row,
                                   boolean showError,
                                   String errorMsg)
    {
        // Unlike getComputerClient, any non-null row is returned whatever its mode.
        ClientObject client = (ClientObject) tableModel.getRow(row);
        if (client != null)
        {
            return client;
        }

        if (showError)
        {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          errorMsg,
                                          DEFAULT_ERROR_TITLE,
                                          JOptionPane.ERROR_MESSAGE);
        }

        return null;
    }

    /**
     * Reads the LAN sensor flag from the shared LicenseObject on each call.
     */
    private boolean isLanSensorLicenseEnabled()
    {
        LicenseObject license = LicenseObject.getInstance();
        return license.isLANSensor();
    }

    /**
     * Re-reads the client by ID and compares it with the row. Returns REFRESH_NODE_OK when it
     * still exists in the same group. When it is gone, in another group, or the lookup reports
     * object not found or invalid type, the user may be told and the row is removed if
     * removeRowIfError is set. The default result is KEEPSHOWINGMSG; only a ticked confirmation
     * box or a relogin makes it IGNOREMSG.
     */
    private int refreshNode(int index,
                            TableRow tableRow,
                            boolean showErrorMsg,
                            boolean useConfirmMsgBox,
							boolean removeRowIfError)
    {
        int result = REFRESH_NODE_ERROR_KEEPSHOWINGMSG;
        if (tableRow != null)
        {
            ClientObject client = (ClientObject) tableRow;
            try
            {
                // A fresh copy from the server, compared with the table row below.
                ClientObject newClient = SemClientHandler.getClientById(
                        client.
                        getId());
                if (newClient == null) //Client doesn't exist in the system anymore!
                {
                    if (showErrorMsg)
                    {
                        if (useConfirmMsgBox)
                        {
							java.lang.Object[] obj =
								{client.getCompoundName(true)};

							String str = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
					 	"com.ralrora.scm.console.ui.client.client",
					 	"ClientSearchResultPanel.doesnotExistInSystem");
							String msg = java.text.MessageFormat.format(str, obj);

							result = getConfirmResult(client,
									com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.client.client",
												"ClientSearchResultPanel.consoleErrorOutOfSync"),
									msg);
                        }
                        else
                        {
							java.lang.Object[] obj =
								{client.getCompoundName(true)};
							String str = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
					 	"com.ralrora.scm.console.ui.client.client",
					 	"ClientSearchResultPanel.doesnotExistInSystem");
							String msg = java.text.MessageFormat.format(str, obj);

							JOptionPane.showMessageDialog(Manager.getFrame(),
							   msg,
							   com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.client.client",
												"ClientSearchResultPanel.consoleErrorOutOfSync"),
							   JOptionPane.ERROR_MESSAGE);
                        }
                    }
					// Removal fires a row-deleted event so the view drops the row at once; any
					// message was shown first, while the row was still visible.
					if(removeRowIfError)
					{
						tableModel.removeRow(index);
						tableModel.fireTableRowsDeleted(index, index);
					}
                }
                else if (!newClient.getGroupId().equals(client.getGroupId()))
                    //Client is moved under another group
                {
                    if (showErrorMsg)
                    {
                        // The message names the group stored in the table row, the one the client
                        // has left.
                        java.lang.Object[] obj =
                            {
                            client.getCompoundName(true),
                            GroupHandler.getGroupFullPath(client.getGroupId())
                        };

                        String str =
                            com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
					 	"com.ralrora.scm.console.ui.client.client",
					 	"ClientSearchResultPanel.isMovedIntoGroup");
                        String msg = java.text.MessageFormat.format(str, obj);

                        if (useConfirmMsgBox)
                        {
							result = getConfirmResult(client,
									com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.client.client",
												"ClientSearchResultPanel.consoleErrorOutOfSync"),
									msg);
                        }
						else
						{
							JOptionPane.showMessageDialog(
								Manager.getFrame(),
								msg,
								com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.client.client",
												"ClientSearchResultPanel.consoleErrorOutOfSync"),
								JOptionPane.ERROR_MESSAGE);
                         }
                    }

					if(removeRowIfError)
					{
						tableModel.removeRow(index);
						tableModel.fireTableRowsDeleted(index, index);
					}
                }
                else //OK
                {
                    result = REFRESH_NODE_OK;
                }
            }
            catch (com.ralrora.scm.console.util.ConsoleException ex)
            {
                // A relogin error always ends at the login panel with IGNOREMSG, whatever
                // showErrorMsg is.
                int errorCode = ex.getErrorCode();
                if (ex.needRelogin())
                {
                    JOptionPane.showMessageDialog(
                        Manager.getFrame(),
                        ex.getMessage(),
                        com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
														"com.ralrora.scm.console.ui.client.client",
														"ClientSearchResultPanel.consoleError"),
                        JOptionPane.ERROR_MESSAGE);

                    Manager.getFrame().showLoginPanel();
                    result = REFRESH_NODE_ERROR_IGNOREMSG;
                }
                else if (errorCode == ErrorCode.OBJECT_NOT_FOUND
                         ||
                         errorCode == ErrorCode.INVALID_OBJECT_TYPE)
                {
                    if (showErrorMsg)
                    {
						java.lang.Object[] obj= {client.getCompoundName(true)};
						String str = com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                				"com.ralrora.scm.console.ui.client.client",
                				"ClientSearchResultPanel._doesnotExistInSystemMsg");
                        String msg = java.text.MessageFormat.format(str,
								obj);

                        if (useConfirmMsgBox)
                        {
							result = getConfirmResult(client,
									com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.client.client",
												"ClientSearchResultPanel.consoleErrorOutOfSync"),
									msg);
                        }
						else
						{
							JOptionPane.showMessageDialog(
								Manager.getFrame(),
								msg,
								com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.client.client",
												"ClientSearchResultPanel.consoleErrorOutOfSync"),
								JOptionPane.ERROR_MESSAGE);
                         }

                    }
                    if(removeRowIfError)
					{
						tableModel.removeRow(index);
						tableModel.fireTableRowsDeleted(index, index);
					}
                }
                else
                {
                    // Other errors may be reported but never remove the row.
                    if (showErrorMsg)
                    {
                        if (useConfirmMsgBox)
                        {
							result = getConfirmResult(client,
									com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.client.client",
												"ClientSearchResultPanel.consoleErrorOutOfSync"),
									ex.getMessage());
                        }
						else
						{
							JOptionPane.showMessageDialog(
								Manager.getFrame(),
								ex.getMessage(),
								com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
												"com.ralrora.scm.console.ui.client.client",
												"ClientSearchResultPanel.consoleErrorOutOfSync"),
								JOptionPane.ERROR_MESSAGE);
                         }
                     }
                }
            }
            catch (Exception ex)
            {
                // Unexpected exceptions are only logged; the result stays KEEPSHOWINGMSG.
                LoggerUtilities.logException(ex);
            }

        }
        return result;
    }

    /**
     * A ticked checkbox maps to IGNOREMSG, which isRefreshNodeOK turns into showErrorMsg false;
     * unticked maps to KEEPSHOWINGMSG.
     */
    private int getConfirmResult(ClientObject client, String title, String detail)
	{
		ConfirmationMsgBox msgbox = new ConfirmationMsgBox(Manager.getFrame(), title);
		msgbox.init(detail, 50);
		msgbox.show();
		return msgbox.isChecked() ? REFRESH_NODE_ERROR_IGNOREMSG : REFRESH_NODE_ERROR_KEEPSHOWINGMSG;
	}


	/**
	 * Walks up the Swing container chain to the nearest ClientTaskPanel and returns its
	 * ClientPanel, or null if there is none.
	 */
	private ClientPanel getClientPanel()
	{
		for (Container cx = getParent(); cx != null; cx = cx.getParent())
		{
			if (cx instanceof ClientTaskPanel)
			{
				return ((ClientTaskPanel)cx).getClientPanel();
			}
		}

		return null;
	}

	/**
	 * For each endpoint item: with platform 1 selected it is enabled and unbadged; else, if
	 * areAllMacClientWithRestartRequired holds, it is disabled; else EndTaskUsersPopupMenu decides
	 * per platform, and platform 3 may add a deprecated badge. Example: platforms {2, 3} enable an
	 * item only if both the platform-2 and platform-3 checks allow its action.
	 */
	public void enableCommandsForSelectedPlatforms()
	{
	    Set<Integer> selectedPlatforms = getSelectedPlatforms();
        boolean enableCommand;

	    int menuCount = endPointActionMenu.getItemCount();

        boolean areAllMacRequiringReboot = areAllMacClientWithRestartRequired(selectedPlatforms);

	    for ( int commandCount = 0; commandCount < menuCount; commandCount++)
        {
            JMenuItem commandMenu = endPointActionMenu.getItem(commandCount);

            if (selectedPlatforms.contains(1))
            {
                enableCommand = true;
                removeDeprecatedBadge(commandMenu);
            }

            else if (areAllMacRequiringReboot)
            {
            	enableCommand = false;
            }
            else
            {
                // No action command is set on these items, so Swing returns the item's label text
                // here.
                String action = commandMenu.getActionCommand();
                enableCommand = true;

                if (selectedPlatforms.contains(2))

                    enableCommand = EndTaskUsersPopupMenu.
                        isMenuEnabledForMac(action);


                if (enableCommand && selectedPlatforms.contains(3))
                {   //if command is enable for NewLinux
                    // we can show menu items but with a deprecated badge
                    // except for the scan command.
                    enableCommand = EndTaskUsersPopupMenu.isMenuEnabledForLinux(action);
                    // The badge is left off for an action equal to SCAN_COMMAND and whenever no
                    // tooltip is defined for the action.
                    if (enableCommand && !action.equals(SCAN_COMMAND))
                    {
                        String tooltip = EndTaskUsersPopupMenu.getDeprecatedTooltipForNewLinux(action);
                        if (tooltip != null)
                        {
                            appendDeprecatedBadge(commandMenu, tooltip);
                        }
                    }
                }

                else
                {
                    removeDeprecatedBadge(commandMenu);
                }
            }
            // Enablement is set on every item each time, so a previous selection's state does not
            // carry over.
            commandMenu.setEnabled(enableCommand);
        }
	}


	/**
	 * Shows the icon with the text to its left and puts the explanation in the tooltip.
	 */
	private void appendDeprecatedBadge(JMenuItem menuItem, String tooltip)
	{
		menuItem.setIcon(UIUtilities.DEPRECATED_LINUX_ICON);
		menuItem.setHorizontalTextPosition(JMenuItem.LEFT);
		menuItem.setToolTipText(tooltip);
	}

    /**
     * Clears both the icon and the tooltip set by appendDeprecatedBadge.
     */
    private void removeDeprecatedBadge(JMenuItem menuItem)
	{
		menuItem.setIcon(null);
		menuItem.setToolTipText("");
	}

	/**
	 * Same logic as isGroupTypeAdSelected but tests isTypeCloudNode(); the local variable
	 * isGroupTypeAdSelected holds the cloud result.
	 */
	private boolean isGroupTypeCloudSelected(int[] selectedRows)
	{
		boolean isGroupTypeAdSelected = false;
		switch (parentType)
		{
			case PARENT_TYPE_COMPUTER_TABLE:
				isGroupTypeAdSelected = (group != null) && group.isTypeCloudNode();
				break;
			case PARENT_TYPE_SEARCH_TABLE:
				if( selectedRows != null )
				{
					TableRow tableRow;
					GroupObject group = null;
					for(int i = 0; i < selectedRows.length; i++)
					{
						tableRow = tableModel.getRow(selectedRows[i]);
						if( tableRow != null && tableRow instanceof ClientObject)
						{
							group = ((ClientObject)tableRow).getGroupObject();
							if(group != null && group.isTypeCloudNode())
							{
								isGroupTypeAdSelected = true;
								break;
							}
						}
					}
				}
				break;
			default:
				break;
		}
		return isGroupTypeAdSelected;
	}

	/**
	 * Test whether the selected items are all mac type clients and require restart
	 * @param selPltfrms, set of selected platforms
	 * @return true iff all selected items are mac clients that require restart,
	 *         false otherwise
	 */
	protected boolean areAllMacClientWithRestartRequired(Set<Integer> selPltfrms)
	{
	    // True only when the set is exactly {2} and selectedRows is non-empty with every row's
	    // deploy status equal to the fixed constant; the first mismatching row ends the scan with
	    // false.
	    boolean result = false;

	    if (selPltfrms != null && selPltfrms.contains(2) &&
	        selPltfrms.size() == 1)
	    {
            if (selectedRows != null && selectedRows.length != 0)
            {
                result = true;
                for ( int row : selectedRows )
                {
                    if(((ClientObject)tableModel.getRow(row)).getDeployStatus() !=
                        302456833)
                     {
                         result = false;
                         break;
                     }
                }
            }
	    }
	    return result;
	}

	/**
	 * Drops the group reference; computer-table paths that read group need setGroup again before
	 * use.
	 */
	public void cleanUp()
    {
    	group = null;
    }
}
