/*
 * Runs a Swing tool that pushes application file names from a text file into the System Lockdown
 * application lists of agent policies for selected client groups. The constructor sends console
 * output to a log file and initializes the database. main then requires login() to succeed before
 * setupUI() builds the window and fills the group table from
 * getAllAgentPolicyWithSystemLockDown(). Pressing Update runs updating(), which validates the file
 * and the selection, asks for confirmation and passes the chosen policies to
 * updateApplicationsToGroups(). That method re-reads the policies in one transaction, applies the
 * chosen append, replace or remove mode and logs each changed policy. adminCredential, set by
 * login(), is shared by the query scope, the privilege check and the log records.
 */
package com.ralrora.scm.tools.systemlockdown;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFile;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.consolemanager.AdminAuthenticator;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.WhitelistUtility;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CentralizedApplicationManagement extends SepmTool {

	/**
	 * Joins the lines of every dialog message and of the file-format help text.
	 */
	private static final String LINE_SEPARATOR = "\r\n";

	/**
	 * Stream for the log file. It is static so the static setOut() can assign it from the
	 * constructor before System.out and System.err are pointed at it.
	 */
	private static PrintStream out = null;
	private final JFrame centralizedApplicationManagementFrame = new JFrame();

	private JLabel lbFile = new JLabel("File Name:");
	/**
	 * Holds the path of the application file. updating() reads it to load the applications, and
	 * getEventDesc() reads it again to put the file's short name into each log entry.
	 */
	private JTextField jTfileName = new JTextField(10000);
	private JButton jBFileBrower = new JButton("Browser");
	private JButton jBSelectAll = new JButton("Select All Groups");
	private JButton jBRefreshGroups = new JButton("Refresh Groups");
	private JButton jBUpdating = new JButton("Update");
	private JButton jBExit = new JButton("   Exit  ");

	/**
	 * Every row has four cells: domain name, group path, a Boolean Update checkbox and, in a
	 * hidden column, the SemAgentPolicy for that group. updating() reads these cells by column
	 * index 0 to 3, so the column order set in setupGroupListTable() must not change.
	 */
	private JTable jTgroupList = new StripesTable();
	private DefaultTableModel jTGroupListMode = new DefaultTableModel();

	private JRadioButton rbAppend = new JRadioButton("Append");
	private JRadioButton rbReplace = new JRadioButton("Replace");
	private JRadioButton rbRemove = new JRadioButton("Remove");

	/**
	 * Counts clicks on the select-all button. An even count means the next click checks every row,
	 * and an odd count means it unchecks them.
	 */
	private int countSelectAll = 0;
	private Image image = CustomLookAndFeel.TITLE_LOGO_IMAGE;
	private ImageIcon imageIcon = new ImageIcon(image);

	/**
	 * Set by login() and left null until then. The group query, the domain-admin check and the
	 * site, server and admin IDs in log records all read it, so login() must succeed before
	 * setupUI() runs.
	 */
	private AdminCredential adminCredential = null;

	/**
	 * Any failure to open the log file prints to the stream that was in place before the redirect
	 * and then exits with status 1. From the redirect onwards, every later System.out and
	 * System.err message, including stack traces, ends up in the UTF-8 log file under the server's
	 * logs folder.
	 */
	public CentralizedApplicationManagement(String serverHome) {
		System.out.println("SEPM Server Home: " + serverHome);
		String logPath = serverHome + File.separator + "logs"
				+ File.separator + "CentralizedApplicationManagement.log";
		try {
			// The true argument turns on autoflush, so each println reaches the log file at once,
			// even if the process ends abruptly through System.exit.
			setOut(new PrintStream(new FileOutputStream(logPath), true, "UTF-8"));
			System.setOut(out);
			System.setErr(out);

		} catch (RuntimeException ex) {
			System.err.println("File not found : " + logPath + ". exit.");
			exitSystem(1);
		} catch (Exception ex) {
			System.err.println("File not found : " + logPath + ". exit.");
			exitSystem(1);
		}
		System.out.println("Created the log file: " + logPath);

		Properties dbProp = new Properties();
		// If the first attempt fails and the vendor is "Embedded", the database service is started
		// and initialization is tried once more. With any other vendor, a failure is not retried
		// and the tool exits.
		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if (dbServerVendor != null
					&& dbServerVendor.equalsIgnoreCase("Embedded")) {
				try {
					SemServiceManager.startService("ASANYs_sem5");
				} catch (Exception e) {
					System.err
							.println("Init DataSource Error cannot start the embedded service. "
									+ e.getMessage() + ". exit.");
					e.printStackTrace();
					JOptionPane.showMessageDialog(null,
							"Error:" + e.getLocalizedMessage(), "Warning",
							JOptionPane.PLAIN_MESSAGE);
					exitSystem(1);
				}
				if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
					System.err
							.println("ERROR: can't init database. exit.");
					JOptionPane.showMessageDialog(null,
							"Error: can't init database. exit.", "Warning",
							JOptionPane.PLAIN_MESSAGE);
					exitSystem(1);
				}
			} else {
				System.err.println("ERROR: can't init database. exit.");
				JOptionPane.showMessageDialog(null,
						"Error: can't init database. exit.", "Warning",
						JOptionPane.PLAIN_MESSAGE);
				exitSystem(1);
			}
		}
		// Only reached after some initDataSource call has returned true; every failure path above
		// ends in exitSystem(1).
		System.out.println("Initialized the database!");
	}

	/**
	 * args[0] is the server home folder passed to the constructor. If login() returns false, which
	 * happens when the user cancels, main returns without building any window.
	 */
	public static void main(String[] args) {
		CentralizedApplicationManagement main = new CentralizedApplicationManagement(
				args[0]);
		try {
			if (!main.login()) {
				return;
			}

			main.setupUI();

			// Centers the frame on the screen. For a 1920x1080 screen and the 600x500 preferred
			// size set in setupUI(), the top-left corner goes to (660, 290).
			Dimension screenSize = Toolkit.getDefaultToolkit()
					.getScreenSize();
			Dimension frameSize = main.centralizedApplicationManagementFrame
					.getPreferredSize();
			main.centralizedApplicationManagementFrame
					.setLocation((screenSize.width - frameSize.width) / 2,
							(screenSize.height - frameSize.height) / 2);
			main.centralizedApplicationManagementFrame.setVisible(true);

		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(e.getLocalizedMessage());
			JOptionPane.showMessageDialog(null,
					"Error:" + e.getLocalizedMessage(), "Warning",
					JOptionPane.PLAIN_MESSAGE);
		}

	}

	/**
	 * Builds three areas: a header with the file chooser, refresh and select-all buttons, a center
	 * table of groups, and a footer with the update mode radio buttons plus the Update and Exit
	 * buttons. It then loads the table and packs the frame. Exceptions from the first table load
	 * propagate to main, which shows them in a dialog.
	 */
	public void setupUI() throws ServerException, MetadataException, SQLException, IOException {
		centralizedApplicationManagementFrame.setIconImage(image);
		centralizedApplicationManagementFrame
				.setTitle("Centralized System Lockdown Application Management");
		JPanel panelMain = (JPanel) centralizedApplicationManagementFrame
				.getContentPane();
		panelMain.setLayout(new BorderLayout());
		centralizedApplicationManagementFrame.setPreferredSize(new Dimension(
				600, 500));
		centralizedApplicationManagementFrame.setMinimumSize(new Dimension(
				600, 500));
		// The window's close box does nothing, so the Exit button, which calls exitSystem(1), is
		// the way to end the tool from the window.
		centralizedApplicationManagementFrame
				.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		JPanel headerPanel = new JPanel(new GridBagLayout());

		JPanel headerPanelFileSelect = new JPanel(new GridBagLayout());
		headerPanelFileSelect.setLayout(new BoxLayout(headerPanelFileSelect,
				BoxLayout.LINE_AXIS));
		headerPanelFileSelect.add(lbFile);
		headerPanelFileSelect.add(jTfileName);
		headerPanelFileSelect.add(jBFileBrower);
		TitledBorder titledBorder = new TitledBorder(BorderFactory
				.createEtchedBorder(UIColorUtilities.TITLED_BORDER_HIGHLIGHT,
						UIColorUtilities.TITLED_BORDER_SHADOW),
				"Application File Selection:");
		headerPanelFileSelect.setBorder(titledBorder);

		// Copies the chosen path into the text field only when a file was approved. Cancelling the
		// chooser keeps whatever path was there before.
		jBFileBrower.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String fileName = fileBrower();
				if (null != fileName && fileName.length() > 0) {
					jTfileName.setText(fileName);
				}
			}

		});

		jBSelectAll.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				selectAllGroups();
			}

		});

		// Reloads the rows from the database. This resets every Update checkbox to false but
		// leaves countSelectAll unchanged.
		jBRefreshGroups.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
                populateGroupListTable();
			}

		});

		headerPanel.add(headerPanelFileSelect, new GridBagConstraints(0, 0, 2,
				1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		headerPanel.add(jBRefreshGroups, new GridBagConstraints(0, 1, 1, 1, 1,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 2, 0, 0), 0, 0));
		headerPanel.add(jBSelectAll, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 5), 0, 0));

		JPanel tablePanel = new JPanel(new GridBagLayout());
		JScrollPane jSPane = new JScrollPane(jTgroupList);
		tablePanel.add(jSPane, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		TitledBorder titledBorderTable = new TitledBorder(BorderFactory
				.createEtchedBorder(UIColorUtilities.TITLED_BORDER_HIGHLIGHT,
						UIColorUtilities.TITLED_BORDER_SHADOW),
				"Groups with System Lockdown Enabled and without Inheriting:");
		tablePanel.setBorder(titledBorderTable);

		JPanel panelButton = new JPanel(new GridBagLayout());

		JPanel panelUpdatingTypes = new JPanel(new GridBagLayout());
		ButtonGroup buttonGroup = new ButtonGroup();
		// The three radio buttons share one ButtonGroup and Append starts selected, so exactly one
		// mode is always on. updating(), updateApplicationsToGroups() and getEventDesc() each test
		// them in the order Append, Replace, Remove.
		rbAppend.setSelected(true);
		buttonGroup.add(rbAppend);
		buttonGroup.add(rbReplace);
		buttonGroup.add(rbRemove);
		panelUpdatingTypes.add(rbAppend, new GridBagConstraints(0, 0, 1, 1, 1,
				0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		panelUpdatingTypes.add(rbReplace, new GridBagConstraints(1, 0, 1, 1, 1,
				1, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		panelUpdatingTypes.add(rbRemove, new GridBagConstraints(2, 0, 1, 1, 1,
				1, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		TitledBorder titledBorderType = new TitledBorder(BorderFactory
				.createEtchedBorder(UIColorUtilities.TITLED_BORDER_HIGHLIGHT,
						UIColorUtilities.TITLED_BORDER_SHADOW),
				"Application Updating Types Selection:");
		panelUpdatingTypes.setBorder(titledBorderType);

		JPanel panelButton2 = new JPanel(new GridBagLayout());

		jBExit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				exitSystem(1);
			}

		});
		// Any Throwable from updating() is only printed to the log stream. Errors that updating()
		// catches itself are the only ones the user sees in a dialog.
		jBUpdating.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					updating();

				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}

		});

		panelButton2.add(jBUpdating, new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 100, 0, 0), 0, 0));
		panelButton2.add(jBExit, new GridBagConstraints(1, 0, 1, 1, 1, 1,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 100), 0, 0));
		TitledBorder titledBorderBotton = new TitledBorder(BorderFactory
				.createEtchedBorder(UIColorUtilities.TITLED_BORDER_HIGHLIGHT,
						UIColorUtilities.TITLED_BORDER_SHADOW), null);
		panelButton2.setBorder(titledBorderBotton);

		panelButton.add(panelUpdatingTypes, new GridBagConstraints(0, 0, 1, 1,
				1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		panelButton.add(panelButton2, new GridBagConstraints(0, 1, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		panelMain.add(headerPanel, BorderLayout.NORTH);
		panelMain.add(tablePanel, BorderLayout.CENTER);
		panelMain.add(panelButton, BorderLayout.SOUTH);

		// setupGroupListTable() adds the columns and the first rows. populateGroupListTable() then
		// clears those rows and loads the list again, so the table holds one copy of each group.
		setupGroupListTable();
		populateGroupListTable();

		centralizedApplicationManagementFrame.pack();

	}

	/**
	 * Returns the absolute path of the approved file, or null when the dialog is cancelled or
	 * closed.
	 */
	private String fileBrower() {
		String fileName = null;
		JFileChooser fc = new JFileChooser();
		fc.setApproveButtonText("OK");
		fc.setDialogTitle("Please select the application file");

		int operator = fc.showOpenDialog(centralizedApplicationManagementFrame);
		if (operator == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			fileName = file.getAbsolutePath();
		}
		return fileName;
	}

	/**
	 * Toggles the Update column for all rows and flips the button label. Starting at count 0: the
	 * first click sets every row to TRUE, makes the count 1 and shows "Unselect All Groups". The
	 * second click sees the odd count, sets FALSE, makes the count 2 and restores "Select All
	 * Groups".
	 */
	private void selectAllGroups() {
		Boolean selected = Boolean.FALSE;
		if (countSelectAll % 2 == 0) {
			selected = Boolean.TRUE;
		}

		int rowcount = jTGroupListMode.getRowCount();
		for (int i = 0; i < rowcount; i++) {

			jTGroupListMode.setValueAt(selected, i, 2);
		}

		countSelectAll++;

		if (countSelectAll % 2 == 0) {
			jBSelectAll.setText("Select All Groups");
		} else {
			jBSelectAll.setText("Unselect All Groups");
		}
	}

	/**
	 * Column 2 uses the table's Boolean editor and renderer, so it shows as a checkbox. Column 3
	 * is squeezed to zero width in both the column model and the header, which keeps the
	 * SemAgentPolicy in the model while hiding it from the user.
	 */
	private void setupGroupListTable() throws ServerException, MetadataException, SQLException {
		jTGroupListMode.addColumn("Domain");
		jTGroupListMode.addColumn("Group Path");
		jTGroupListMode.addColumn("Update");
		jTGroupListMode.addColumn("AgentPolicy");
		jTgroupList.setModel(jTGroupListMode);

		TableColumnModel tcm = jTgroupList.getColumnModel();

		TableColumn tc = tcm.getColumn(0);
		tc.setPreferredWidth(100);

		tc = tcm.getColumn(1);
		tc.setPreferredWidth(400);

		tc = tcm.getColumn(2);
		tc.setPreferredWidth(100);

		tc.setCellEditor(jTgroupList.getDefaultEditor(Boolean.class));
		tc.setCellRenderer(jTgroupList.getDefaultRenderer(Boolean.class));

		tc = tcm.getColumn(3);
		tc.setPreferredWidth(0);
		tc.setMaxWidth(0);
		tc.setMinWidth(0);

		jTgroupList.getTableHeader().getColumnModel().getColumn(3)
				.setMaxWidth(0);
		jTgroupList.getTableHeader().getColumnModel().getColumn(3)
				.setMinWidth(0);

		// Each listed group becomes a row with Update set to FALSE, in the domain-name then
		// group-name order of the query.
		ArrayList<AgentPolicyTemp> listAgentPolicy = getAllAgentPolicyWithSystemLockDown();
		for (int i = 0; i < listAgentPolicy.size(); i++) {
			AgentPolicyTemp agentPolicyTemp = listAgentPolicy.get(i);
			String domainName = agentPolicyTemp.getDomainName();
			String groupName = agentPolicyTemp.getGroupName();
			SemAgentPolicy semAgentPolicy = agentPolicyTemp.getAgentPolicy();

			Object[] rowData = new Object[] { domainName, groupName,
					Boolean.FALSE, semAgentPolicy };
			jTGroupListMode.addRow(rowData);
		}
	}

	/**
	 * Exceptions are printed and swallowed. A failed reload therefore leaves the table empty
	 * rather than showing a dialog.
	 */
	private void populateGroupListTable() {
		try {
			// Removes row 0 until none are left, so old checkbox states and policy objects are
			// discarded before the reload.
			while (jTGroupListMode.getRowCount() > 0) {
				jTGroupListMode.removeRow(0);
			}

			ArrayList<AgentPolicyTemp> listAgentPolicy = getAllAgentPolicyWithSystemLockDown();
			for (int i = 0; i < listAgentPolicy.size(); i++) {
				AgentPolicyTemp agentPolicyTemp = listAgentPolicy.get(i);
				String domainName = agentPolicyTemp.getDomainName();
				String groupName = agentPolicyTemp.getGroupName();
				SemAgentPolicy semAgentPolicy = agentPolicyTemp.getAgentPolicy();
				Object[] rowData = new Object[] { domainName, groupName, Boolean.FALSE, semAgentPolicy };
				jTGroupListMode.addRow(rowData);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists every non-deleted client group that the admin may see, in a read-only pass inside one
	 * config transaction. A group is kept only if its policy does not use the parent's settings
	 * and its agent policy has System Lockdown enabled with a lockdown set. Each result carries
	 * group name, domain name, domain id and the agent policy.
	 */
	private ArrayList<AgentPolicyTemp> getAllAgentPolicyWithSystemLockDown() throws ServerException, MetadataException, SQLException {
		ArrayList<AgentPolicyTemp> listSemAgentPolicy = new ArrayList<AgentPolicyTemp>();

		ConfigManager configManager = ConfigManager.getConfigManager();
		GUID transactionID = null;
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			transactionID = configManager.startTransaction();
			connection = MetadataManager.getMetadataManager().getConnection(transactionID);

			// Self-joins identity_map so that each client group row (a) is paired with its domain
			// row (b). This yields domain name, group name, group id and domain id in that column
			// order.
			String sqlSystem = "select b.name, a.name, a.id, b.id from identity_map a, identity_map b "
					+ " where a.domain_id=b.id and a.type ='SemClientGroup' and a.deleted=0";
			String sqlDomain = sqlSystem + " and a.domain_id=?";
			String sqlSystemFinal = sqlSystem + " order by b.name, a.name";
			String sqlDomainFinal = sqlDomain + " order by b.name, a.name";

			// A system admin sees groups from every domain. Any other admin gets the query
			// restricted by a bound parameter to their own domain ID.
			if (adminCredential.isSysAdmin()) {
				stmt = connection.prepareStatement(sqlSystemFinal);
			} else {
				stmt = connection.prepareStatement(sqlDomainFinal);
				stmt.setString(1, adminCredential.getDomainID().getStringRepresentation());
			}
			rs = stmt.executeQuery();

			// Caches each domain's group-tree root by domain ID, so retrieveClientGroupRoot runs
			// once per domain. For example, 30 groups spread over 2 domains cost 2 root loads
			// rather than 30.
			HashMap<String,SemClientGroup> mapDomainGroupTree = new HashMap<String,SemClientGroup>();  
			while (rs.next()) {
				String domainName = rs.getString(1);
				String groupName = rs.getString(2);
				String semClientGroupId = rs.getString(3);
				String domainId = rs.getString(4);
				
				SemClientGroup semClientGroupRoot = mapDomainGroupTree.get(domainId);
				if (semClientGroupRoot == null) {
					semClientGroupRoot = GroupManager.retrieveClientGroupRoot(domainId, transactionID);
					mapDomainGroupTree.put(domainId, semClientGroupRoot);
				}
				SemClientGroup semClientGroup = GroupManager.retrieveGroupById(semClientGroupRoot, semClientGroupId);

				// Skips groups that cannot be found under the root or that carry no object
				// reference. The reference's target ID, not the identity_map ID, is used to look
				// up the group policy.
				if (semClientGroup == null || semClientGroup.getObjReference() == null) {
					continue;
				}
				String groupId = semClientGroup.getObjReference().getTargetId();

				SemGroupPolicy groupPolicy = configManager.getSemGroupPolicyObject(new GUID(groupId), new GUID(domainId), transactionID);
				
				if (groupPolicy == null) {
					continue;
				}
				Inheritance inheritance = groupPolicy.getInheritance();
				
				//check inheritance
				if (Inheritance.USE_PARENT.equals(inheritance.getMode())) {
					continue;
				}
				
				// getLockdownSet() returns null when the agent policy is null, has no lockdown
				// protection, or has its enable flag null or false. Only groups that pass this
				// test reach the table.
				SemAgentPolicy agentPolicy = GroupManager.getSemAgentPolicyFromGroup(groupPolicy, new GUID(domainId));

				//check agent policy
				if (getLockdownSet(agentPolicy) != null) {
					AgentPolicyTemp agentPolicyTemp = new AgentPolicyTemp(groupName, domainName, domainId, agentPolicy);
					listSemAgentPolicy.add(agentPolicyTemp);
				}
			}

			// Commits even though nothing is written here. The rollback in the finally block runs
			// on every path, including after this commit and after any exception thrown before it.
			configManager.commitTransaction(transactionID);

		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);

			configManager.rollbackTransaction(transactionID);
		}

		return listSemAgentPolicy;
	}

	/**
	 * Validation order matters. It checks that the path is not blank, that the file exists, that
	 * at least one application is parsed from it, and that at least one row is checked. It then
	 * asks for confirmation before anything is written. Each failed check logs, shows a warning
	 * and returns with nothing changed.
	 */
	private void updating() throws Throwable {
		File file = new File(jTfileName.getText());
		if (jTfileName.getText() == null || jTfileName.getText().trim().length() <= 0) {
			System.err.println("The file isn't selected!");
            JOptionPane.showMessageDialog(null, "Please select a file!", "Warning", JOptionPane.PLAIN_MESSAGE, imageIcon);
			return;
		}

		if (!file.exists()) {
			System.err.println("The file " + "\"" + file.getAbsolutePath() + "\" doesn't exist!");
            JOptionPane.showMessageDialog(null, "The file " + "\"" + file.getAbsolutePath() + "\" doesn't exist!", "Warning", JOptionPane.PLAIN_MESSAGE, imageIcon);
			return;
		}

		// An empty or null result shows the file-format help from getFileFormatHelp() in the
		// warning dialog.
		ArrayList<AdditionalAllowedFile> listAllowedFiles = WhitelistUtility.getApplicationsFromFile(file);
		if (listAllowedFiles == null || listAllowedFiles.size() <= 0) {
			System.err.println("There is no valid application names in file:" + file.getAbsolutePath());
			String fileFormat = getFileFormatHelp();
            JOptionPane.showMessageDialog(null, "There is no valid application names in file:"
                            + file.getAbsolutePath() + LINE_SEPARATOR + LINE_SEPARATOR
                            + "Help for file content format:" + LINE_SEPARATOR + LINE_SEPARATOR + fileFormat,
                            "Warning",
                            JOptionPane.PLAIN_MESSAGE,
                            imageIcon);
			return;
		}

		int rowcount = jTGroupListMode.getRowCount();
		ArrayList<SemAgentPolicy> listAgentPolicy = new ArrayList<SemAgentPolicy>();
		ArrayList<String> listGroupName = new ArrayList<String>();

		StringBuffer messageConfirm = new StringBuffer("Selected File:" + LINE_SEPARATOR + file.getAbsolutePath());
		messageConfirm.append(LINE_SEPARATOR).append(LINE_SEPARATOR).append("Updating Type:").append("  ");
		if (rbAppend.isSelected()) {
			messageConfirm.append("Append");
		} else if (rbReplace.isSelected()) {
			messageConfirm.append("Replace");
		} else if (rbRemove.isSelected()) {
			messageConfirm.append("Remove");
		}
		messageConfirm.append(LINE_SEPARATOR).append(LINE_SEPARATOR).append("Selected Groups:").append(LINE_SEPARATOR);

		// Gathers the hidden SemAgentPolicy and display name of each checked row. listAgentPolicy
		// and listGroupName stay index-aligned, and updateApplicationsToGroups() depends on that
		// to name the group in errors and log entries.
		for (int row = 0; row < rowcount; row++) {
			Boolean bSelected = (Boolean) jTGroupListMode.getValueAt(row, 2);
			String group = (String) jTGroupListMode.getValueAt(row, 1);
			String domain = (String) jTGroupListMode.getValueAt(row, 0);
			if (null != bSelected && bSelected) {
				SemAgentPolicy agentPolicy = (SemAgentPolicy) jTGroupListMode.getValueAt(row, 3);
				listAgentPolicy.add(agentPolicy);
				// Keeps only the last 80 characters of long group paths. A 100-character path
				// becomes "..." plus characters 20 to 99, 83 characters in total. This shortened
				// name is also the one used in error messages and log descriptions.
				if (group.length() > 80) {
					group = "..." + group.substring((group.length() - 80));
				}
				listGroupName.add(group);
				messageConfirm.append("Domain: " + domain).append(", Group: " + group).append(LINE_SEPARATOR);
			}
		}

		if (listAgentPolicy == null || listAgentPolicy.size() <= 0) {
			System.err.println("No groups were selected!");
            JOptionPane.showMessageDialog(null, "No groups were selected!", "Warning", JOptionPane.PLAIN_MESSAGE, imageIcon);
			return;
		}

		messageConfirm.append(LINE_SEPARATOR).append(LINE_SEPARATOR).append("Are you sure to continue updating?");
		System.err.println(messageConfirm);

        // Any answer other than Yes, including closing the dialog, returns without updating.
        if (JOptionPane.YES_OPTION != JOptionPane
				.showConfirmDialog(null, messageConfirm.toString(), "Please confirm your selection", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
						imageIcon)) {
			return;
		}

		try {
			updateApplicationsToGroups(listAllowedFiles, listAgentPolicy, listGroupName);

			System.err.println("Update applications to groups sucessfully!");
			JOptionPane.showMessageDialog(null, "Update applications to groups sucessfully!",
					"Warning", JOptionPane.PLAIN_MESSAGE, imageIcon);

		} catch (Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error: " + e.getLocalizedMessage(), "Warning",
					JOptionPane.PLAIN_MESSAGE, imageIcon);
		}
	}


	/**
	 * Applies all selected updates in one transaction that is committed only at the end. Any
	 * exception, such as a changed policy count or a group whose lockdown has been turned off
	 * since the table was loaded, skips the commit and reaches the rollback in finally. Policies
	 * are re-read by ID rather than taken from the table, so the changes are applied to the
	 * version currently stored.
	 */
	private void updateApplicationsToGroups(ArrayList<AdditionalAllowedFile> appList,
			ArrayList<SemAgentPolicy> listAgentPolicy, ArrayList<String> listGroupName) throws ServerException, MetadataException {
		ConfigManager configManager = ConfigManager.getConfigManager();
		GUID transactionID = null;

		try {
			transactionID = configManager.startTransaction();

			GUID[] guids = new GUID[listAgentPolicy.size()];
			for (int i = 0; i < listAgentPolicy.size(); i++) {
				guids[i] = new GUID(listAgentPolicy.get(i).getId());
			}

			// Pairs objs[i] with listGroupName.get(i) by index, so the loop relies on the returned
			// array following the order of guids. A length that differs from the request aborts
			// the whole batch.
			TopLevelObject[] objs = configManager.getTopLevelObjects(guids, null, transactionID, true);
			if (objs.length != listAgentPolicy.size()) {
				throw new MetadataException("Cannot get same count of SemAgentPolicy. Something changed at DB!");
			}

			for (int i = 0; i < objs.length; i++) {
				int updated = 0;
				SemAgentPolicy agentPolicy = (SemAgentPolicy) objs[i];
				LockdownSet lockdownSet = getLockdownSet(agentPolicy);
				if (lockdownSet == null) {
					throw new MetadataException("System Lockdown is now disabled at group: " + listGroupName.get(i));
				}

				if (rbAppend.isSelected()) {
					updated = WhitelistUtility.appendApplicationsToGroup(appList, agentPolicy);
				} else if (rbReplace.isSelected()) {
					updated = WhitelistUtility.replaceApplicationsToGroup(appList, agentPolicy);
				} else if (rbRemove.isSelected()) {
					updated = WhitelistUtility.removeApplicationsFromGroup(appList, agentPolicy);
				}

				// Only policies whose mode call returned a positive value are saved and logged. A
				// return of 2, or a policy in test mode, also gets its test timer reset before the
				// save.
				if (updated > 0) {
					if (WhitelistUtility.isTestMode(agentPolicy) || updated == 2) {
						WhitelistUtility.resetTestTimer(agentPolicy);
					}

					GUID domainId = agentPolicy.getMetadataAttributes().getDomain();
					// Saves the changed policy with "Merge" under the domain taken from the
					// policy's own metadata, not from the table row.
					configManager.updateSemAgentPolicyObject(agentPolicy, domainId, transactionID, "Merge");
					
					//log to log file
					ServerPolicyLogRecord policyRecord = new ServerPolicyLogRecord(
							domainId.getStringRepresentation(),
							adminCredential.getSiteID().getStringRepresentation(),
							adminCredential.getServerID().getStringRepresentation(),
							2,
							agentPolicy.getId(),
							adminCredential.getAdminID(),
							getEventDesc(agentPolicy, listGroupName.get(i)),
							null);
					ServerLogger.log(policyRecord);
				}
			}

			configManager.commitTransaction(transactionID);

		} finally {
			configManager.rollbackTransaction(transactionID);
		}
	}

	/**
	 * Builds the log text from the current mode, the policy's list kind and the file's short name.
	 * For Append with file C:\apps\list.txt, a whitelist and group "Default\Servers", it yields:
	 * Applications in file "list.txt" were appended into whitelist of System Lockdown  at group
	 * "Default\Servers". The double space comes from the trailing and leading spaces of the two
	 * parts.
	 */
	private String getEventDesc(SemAgentPolicy agentPolicy, String groupName) {
		StringBuffer eventDesc = new StringBuffer();
		// A null result from isBlackList is treated as whitelist, the same as false.
		Boolean isBlackList = WhitelistUtility.isBlackList(agentPolicy);
		String listMode = "whitelist";
		if (isBlackList != null && isBlackList) {
			listMode = "blacklist";
		}
		// Reads the text field again at log time. Only the name part of the path goes into the
		// description.
		File file = new File(jTfileName.getText().trim());
		String fileName = "";
		if (file != null) {
			fileName = file.getName();
		}
		if (rbAppend.isSelected()) {
			eventDesc.append("Applications in file");
			eventDesc.append(" \"").append(fileName).append("\" ");
			eventDesc.append("were appended into ").append(listMode).append(" of System Lockdown ");
		} else if (rbReplace.isSelected()) {
			eventDesc.append("Applications in ").append(listMode).append(" of System Lockdown ");
			eventDesc.append("were replaced with applications in file");
			eventDesc.append(" \"").append(fileName).append("\" ");
		} else if (rbRemove.isSelected()) {
			eventDesc.append("Applications matching applications in file");
			eventDesc.append(" \"").append(fileName).append("\" ");
			eventDesc.append("were removed from ").append(listMode).append(" of System Lockdown ");

		}
		eventDesc.append(" at group \"").append(groupName).append("\"");
		return eventDesc.toString();
	}

	/**
	 * Returns the lockdown set only when the protection object exists and its enable flag is
	 * Boolean TRUE. Otherwise it returns null. The same test filters groups for the table and
	 * rechecks each policy just before it is changed.
	 */
	private LockdownSet getLockdownSet(SemAgentPolicy agentPolicy) {
		LockdownSet lockdownSet = null;
		if (agentPolicy == null) {
			return null;
		}
		ComputerLockdownProtection computerLockdownProtection = agentPolicy.getOptComputerLockdownProtection();
		if (computerLockdownProtection == null) {
			return null;
		}
		Boolean enabled = computerLockdownProtection.getOptEnable();
		if (enabled != null && enabled) {
			lockdownSet = computerLockdownProtection.getOptLockdownSet();
			return lockdownSet;
		}
		return null;
	}

	/**
	 * Help text shown when the chosen file yields no applications. It describes one entry per
	 * line: a name, an optional test-mode flag and an optional regular-expression flag, separated
	 * by spaces, with names containing spaces quoted.
	 */
	private String getFileFormatHelp() {
		return "File Name, Test Mode, Regular Expression Maching Mode can be configured for each file at each line."
				+ LINE_SEPARATOR
				+ "The three fields should be separated by space (\" \")."
				+ LINE_SEPARATOR
				+ "Test Mode, Regular Expression Matching Mode can be configured with value \"1|0\" or \"Y|N\"."
				+ LINE_SEPARATOR
				+ "If the file name is a folder name with space(\" \"), the name need to be quoted. For example \"C:\\program files\\aa.exe\"."
				+ LINE_SEPARATOR
				+ "If the file name is using test mode, please configure \"1\" or \"Y\" at the second field."
				+ LINE_SEPARATOR
				+ "If the second field is not configured SEPM will not use test mode for the file name."
				+ LINE_SEPARATOR
				+ "When Regular Expression Matching Mode need to be configured the both second and third fields need to be configured with \"1\" or \"Y\"."
				+ LINE_SEPARATOR
				+ "If the third field is not configured SEPM will using Wildcard Matching Mode for the file name."
				+ LINE_SEPARATOR
				+ "****************************************************************************************************"
				+ LINE_SEPARATOR
				+ "For example we import file names from a file with following content: "
				+ LINE_SEPARATOR
				+ "aa.exe"
				+ LINE_SEPARATOR
				+ "bb.exe 0 1"
				+ LINE_SEPARATOR
				+ "cc.exe 1"
				+ LINE_SEPARATOR
				+ "dd.exe 1 0"
				+ LINE_SEPARATOR
				+ "\"c:\\program files\\ee.exe\" 0 0"
				+ LINE_SEPARATOR
				+ "****************************************************************************************************"
				+ LINE_SEPARATOR + "The result are:" + LINE_SEPARATOR
				+ "Using Wildcard Maching Mode for application \"aa.exe\""
				+ LINE_SEPARATOR
				+ "Using Regular Expression Matching Mode for application \"bb.exe\""
				+ LINE_SEPARATOR + "Using Test Mode and Wildcard Maching Mode for \"cc.exe\""
				+ LINE_SEPARATOR + "Using Test Mode and Wildcard Maching Mode for \"dd.exe\"" + LINE_SEPARATOR
				+ "Using Wildcard Maching Mode for \"c:\\program files\\ee.exe\"";
	}

	/**
	 * Shows a user, password and domain dialog and authenticates against the server with the local
	 * host name. It returns true for a system admin, or for an admin whose context has
	 * domain-admin privilege. It returns false only on cancel or close. On success adminCredential
	 * holds the credential, which later queries and log records use.
	 */
	private boolean login(){
		JPanel userPanel = new JPanel(new GridBagLayout());
		JLabel lbUser = new JLabel("User Name:");
		JTextField jtUserName = new JTextField(10);

		JLabel lbPassword = new JLabel("Password:");
		JPasswordField jpPassword = new JPasswordField(10);

		JLabel lbDomain = new JLabel("Domain Name:");
		JTextField jtDomainName = new JTextField(10);

		userPanel.add(lbUser, new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		userPanel.add(jtUserName, new GridBagConstraints(1, 0, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		userPanel.add(lbPassword, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		userPanel.add(jpPassword, new GridBagConstraints(1, 1, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		userPanel.add(lbDomain, new GridBagConstraints(0, 2, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		userPanel.add(jtDomainName, new GridBagConstraints(1, 2, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		TitledBorder titledBorderUser = new TitledBorder(BorderFactory
				.createEtchedBorder(UIColorUtilities.TITLED_BORDER_HIGHLIGHT,
						UIColorUtilities.TITLED_BORDER_SHADOW), null);
		userPanel.setBorder(titledBorderUser);


		// Repeats until either the login succeeds or the user cancels or closes the dialog. A null
		// credential, a non-domain admin, or an exception shows the dialog again with the fields
		// still filled in.
		while (true) {
			int selected = JOptionPane.showOptionDialog(null, userPanel, "User Authentication",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, imageIcon, null, null);

			if (JOptionPane.CANCEL_OPTION == selected || JOptionPane.CLOSED_OPTION == selected) {
				return false;
			}

			String userName = jtUserName.getText().trim();
			String password = String.valueOf(jpPassword.getPassword());
			String domain = jtDomainName.getText().trim();

			AdminAuthenticator authenticator = new AdminAuthenticator();
			try {
				// A null credential returns to the dialog with no message. Exceptions land in the
				// catch below, which shows their message and also loops.
				adminCredential = authenticator.authenticate(userName, password, domain, InetAddress.getLocalHost().getHostName(), false, false, new RequestData[0]);
				if (adminCredential == null) {
					continue;
				}

				if (adminCredential.isSysAdmin()) {
					return true;

				} else {
					// A non-system admin has their context built from the credential's top-level
					// parent ID and domain ID. Only with domain-admin privilege is the login
					// accepted.
					AdminContext adminContext = AdminUtil.getAdminContext(adminCredential.getSemAdminTopLevelParentID(), adminCredential.getDomainID(), null);
					if (!AdminUtil.hasDomainAdminPrivilege(adminContext)) { //Only a domain admin has enough privilege to operate
                        JOptionPane.showMessageDialog(null, "Limited administor is not supported!", "Warning", JOptionPane.PLAIN_MESSAGE, imageIcon);
						continue;
					}
					return true;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Error: " + e.getLocalizedMessage(), "Warning", JOptionPane.PLAIN_MESSAGE,
						imageIcon);
			}
		}

	}

	private static void setOut(PrintStream ps){
		out = ps;
	}

	/**
	 * The single exit point used by the constructor's failure paths and by the Exit button, all
	 * passing status 1.
	 */
	private static void exitSystem(int exitCode) {
		System.exit(exitCode);
	}

	/**
	 * Holds one qualifying group found by getAllAgentPolicyWithSystemLockDown(). The table rows
	 * take the group name, domain name and agent policy from it, while the domain ID is stored as
	 * well.
	 */
	static class AgentPolicyTemp {
		private String groupName = null;
		private String domainName = null;
		private String domainId = null;
		private SemAgentPolicy agentPolicy = null;

		public AgentPolicyTemp(String groupName, String domainName, String domainId, SemAgentPolicy agentPolicy) {
			this.groupName = groupName;
			this.domainName = domainName;
			this.domainId = domainId;
			this.agentPolicy = agentPolicy;
		}

		public String getGroupName() {
			return groupName;
		}

		public String getDomainName() {
			return domainName;
		}

		public String getdomainId() {
			return domainId;
		}

		public SemAgentPolicy getAgentPolicy() {
			return agentPolicy;
		}
	}

}
