/*
 * Provides a Swing tool that, after an administrator signs in, lists client groups whose own
 * (non-inherited) agent policy has system lockdown enabled, and applies an application list file
 * to the checked groups. The constructor sends console output to a log file under the server home
 * and brings up the database. main then runs login, setupUI and shows the frame; this order
 * matters because the group query reads the credential that login sets. The table's hidden fourth
 * column carries each row's policy object. updating collects those objects, and
 * updateApplicationsToGroups refetches them, edits them with the selected Append, Replace or
 * Remove mode, and saves and logs them in one transaction.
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
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.consolemanager.AdminAuthenticator;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.upgrade.ui.Main;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.WhitelistUtility;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.util.GUID;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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

public class CentralizedApplicationManagement extends JFrame {
	
	/**
	 * Shared log stream that replaces both System.out and System.err once set, so every later
	 * println in this class, including the error ones, lands in the log file rather than the
	 * console.
	 */
	private static PrintStream out = null;
	private JLabel lbFile = new JLabel("File Name:");
	private JTextField jTfileName = new JTextField(10000);
	private JButton jBFileBrower = new JButton("Browser");
	private JButton jBSelectAll = new JButton("Select All Groups");
	private JButton jBRefreshGroups = new JButton("Refresh Groups");
	private JButton jBUpdating = new JButton("Update");
	private JButton jBExit = new JButton("   Exit  ");
	private JTable jTgroupList = new JTable();
	private DefaultTableModel jTGroupListMode = new DefaultTableModel();
	private JRadioButton rbAppend = new JRadioButton("Append");
	private JRadioButton rbReplace = new JRadioButton("Replace");
	private JRadioButton rbRemove = new JRadioButton("Remove");
	/**
	 * Counts clicks on the select-all button; its parity decides whether the next click checks or
	 * unchecks every row.
	 */
	private int countSelectAll = 0;
	/**
	 * Window and dialog icon loaded from a resource next to the Main class; imageIcon wraps the
	 * same image for the JOptionPane dialogs.
	 */
	private Image image = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("icon.gif"));
	private ImageIcon imageIcon = new ImageIcon(image);
	/**
	 * Set by login and read by the group query and by the policy log records, so every method that
	 * touches the database assumes login has already succeeded.
	 */
	private AdminCredential adminCredential = null;

	
	/**
	 * Expects serverHome to be the server installation directory, since both the log path and the
	 * data source setup are resolved from it. Each failure path here ends the process with status
	 * 1.
	 */
	public CentralizedApplicationManagement(String serverHome) {
		
		System.out.println("SEPM Server Home: " + serverHome);
		//Init Output to file path
		String logPath = serverHome +File.separator+"logs"+File.separator+"CentralizedApplicationManagement.log";
		try {
			// If the log file can't be opened, the exception comes before setErr runs, so the exit
			// message below still reaches the original console.
			out = new PrintStream(new FileOutputStream(logPath));
			System.setOut(out);
			System.setErr(out);
		} catch (Exception e) {
			System.err.println("File not found : "+logPath +". exit.");
			System.exit(1);
		}
		System.out.println("Created the log file: " + logPath);
		
		
		
		//Init database	
		Properties dbProp = new Properties();
		// initDataSource fills dbProp, which is where the vendor is read from next. Only an
		// embedded vendor gets a service start and one retry; other vendors fall through to the
		// success message.
		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
		    String dbServerVendor = dbProp.getProperty("dbServerVendor");
		    
		    // start embedded database service
		    if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {

				try{
					// Starts the embedded database service by name before the second
					// initDataSource attempt.
					SemServiceManager.startService("ASANYs_sem5");
				} catch(Exception e) {
					System.err.println("Init DataSource Error cannot start the embedded service. "+e.getMessage()+". exit.");
					e.printStackTrace();
					JOptionPane.showMessageDialog(null,"Error:"+e.getLocalizedMessage(),"Warning",JOptionPane.PLAIN_MESSAGE);
			    	System.exit(1);
				}
		
			    // attempt to re-initialize data source
			    if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
					System.err.println("ERROR: can't init database. exit.");
					JOptionPane.showMessageDialog(null,"Error: can't init database. exit.","Warning",JOptionPane.PLAIN_MESSAGE);
			    	System.exit(1);
				}
		    }

		}
		System.out.println("Initialized the database!");
		
	}
	
	public static void main(String[] args) {
		
		// args[0] must hold the server home path; the frame is built here but stays hidden until
		// login passes.
		CentralizedApplicationManagement main = new CentralizedApplicationManagement(args[0]);
		
		try {
			//User Authentication
			if(!main.login()) {
				// A cancelled or closed login dialog makes login return false, and main ends
				// without building the window.
				return;
			}
			main.setupUI();
			
			// Center the window on the screen
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centering uses the preferred size of 600 by 500 set in setupUI; on a 1920 by 1080
			// screen the frame's top left corner lands at (660, 290).
			Dimension frameSize = main.getPreferredSize();
			main.setLocation((screenSize.width - frameSize.width) / 2,
			(screenSize.height - frameSize.height) / 2);
			
			main.show();
		} 
		catch (Exception e) {
			e.printStackTrace();
			System.err.println(e.getLocalizedMessage());
			JOptionPane.showMessageDialog(null,"Error:"+e.getLocalizedMessage(),"Warning",JOptionPane.PLAIN_MESSAGE);
		}
	}
	
	/**
	 * Builds three stacked regions with BorderLayout: the file chooser and group buttons at the
	 * north, the scrollable group table in the center, and the mode radios with Update and Exit at
	 * the south. The table columns are defined and the rows loaded last, so a database error here
	 * propagates to main and is shown there in a dialog.
	 */
	public void setupUI() throws ServerException, MetadataException, SQLException, IOException {

		this.setIconImage(image);
		this.setTitle("Centralized System Lockdown Application Management");
		JPanel panelMain = (JPanel)this.getContentPane();
		panelMain.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(600,500));
		this.setMinimumSize(new Dimension(600,500));
		// The window's close box does nothing, so the Exit button is the only way out of the tool
		// once the frame is up.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		
		//File Selection
		JPanel headerPanel = new JPanel(new GridBagLayout());	
		JPanel headerPanelFileSelect = new JPanel(new GridBagLayout());
		headerPanelFileSelect.setLayout(new BoxLayout(headerPanelFileSelect, BoxLayout.LINE_AXIS));
		headerPanelFileSelect.add(lbFile);
		headerPanelFileSelect.add(jTfileName);
		headerPanelFileSelect.add(jBFileBrower);
		TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140)),"Application File Selection:");
		headerPanelFileSelect.setBorder(titledBorder);

		jBFileBrower.setFont(new java.awt.Font("Dialog", 1, 12));
		jBFileBrower.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// A cancelled chooser returns null and leaves the current file name untouched.
				String fileName = fileBrower();
				if(fileName !=null && fileName.length()>0) {
					jTfileName.setText(fileName);
				}
			}
			
		});
		
		//Select All
		jBSelectAll.setFont(new java.awt.Font("Dialog", 1, 12));
		jBSelectAll.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Toggles between checking and unchecking every row; see selectAllGroups.
				selectAllGroups();
			}
			
		});
		
		//Refresh Groups
		jBRefreshGroups.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Reloads rows from the database; any check marks are lost because each row comes
				// back unchecked.
				populateGroupListTable();
			}
			
		});
		
		
		
		headerPanel.add(headerPanelFileSelect,
			new GridBagConstraints(0,0,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
			new Insets(0,0,0,0),0,0));
		headerPanel.add(jBRefreshGroups,new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.WEST,
			GridBagConstraints.NONE,new Insets(0,2,0,0),0,0));
		headerPanel.add(jBSelectAll,new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.EAST,
			GridBagConstraints.NONE,new Insets(0,0,0,5),0,0));
		//Group List Table
		JPanel tablePanel = new JPanel(new GridBagLayout());
		JScrollPane jSPane = new JScrollPane(jTgroupList);
		tablePanel.add(jSPane,new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.WEST,
			GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		
		TitledBorder titledBorderTable = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140)),"Groups with System Lockdown Enabled and without Inheriting:");
		tablePanel.setBorder(titledBorderTable);
		
		//Button Panel
		JPanel panelButton = new JPanel(new GridBagLayout());
		
		
		//Radio Button
		JPanel panelUpdatingTypes = new JPanel(new GridBagLayout());
		ButtonGroup buttonGroup = new ButtonGroup();
		// Append is the default, and the ButtonGroup keeps exactly one of the three modes
		// selected, which the if/else chains in updating, updateApplicationsToGroups and
		// getEventDesc rely on.
		rbAppend.setSelected(true);
		buttonGroup.add(rbAppend);
		buttonGroup.add(rbReplace);
		buttonGroup.add(rbRemove);
		
		panelUpdatingTypes.add(rbAppend,new GridBagConstraints(0,0,1,1,1.0,0.0,
			GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		panelUpdatingTypes.add(rbReplace,new GridBagConstraints(1,0,1,1,1.0,1.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		panelUpdatingTypes.add(rbRemove,new GridBagConstraints(2,0,1,1,1.0,1.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		
		TitledBorder titledBorderType = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140)),"Application Updating Types Selection:");
		panelUpdatingTypes.setBorder(titledBorderType);
		
		//Update,Exit
		JPanel panelButton2 = new JPanel(new GridBagLayout());
		jBExit.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Exits with status 1, the same status the failure paths in the constructor use.
				System.exit(1);
			}
			
		});
		
		jBUpdating.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Anything thrown by updating is only printed to the log stream; the user sees
				// only the dialogs that updating shows itself.
				try {
					updating();
				} catch (Throwable e1) {					
					e1.printStackTrace();
				}
			}
			
		});
		
		panelButton2.add(jBUpdating,new GridBagConstraints(0,0,1,1,1.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,100,0,0),0,0));
		panelButton2.add(jBExit,new GridBagConstraints(1,0,1,1,1.0,1.0,
				GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,100),0,0));
		TitledBorder titledBorderBotton = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140)),null);
		panelButton2.setBorder(titledBorderBotton);
		
		panelButton.add(panelUpdatingTypes,new GridBagConstraints(0,0,1,1,1.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
		panelButton.add(panelButton2,new GridBagConstraints(0,1,1,1,1.0,0.0,
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
		
		panelMain.add(headerPanel,BorderLayout.NORTH);
		panelMain.add(tablePanel,BorderLayout.CENTER);
		panelMain.add(panelButton,BorderLayout.SOUTH);
		
		//Create Table Header
		setupGroupListTable();
		//Populate data
		populateGroupListTable();
		
		// By this point setupGroupListTable has added the columns and a first set of rows, and
		// populateGroupListTable has cleared and reloaded them, so the visible rows come from the
		// second query.
		this.pack();
	}

	//Brower
	private String fileBrower() {
		// Returns the absolute path of the chosen file, or null when the dialog is cancelled or
		// closed.
		String fileName = null;
		JFileChooser fc = new JFileChooser();
		fc.setApproveButtonText("OK");
		fc.setDialogTitle("Please select the application file");
		int returnVal = fc.showOpenDialog(this);
		if(returnVal==JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			fileName = file.getAbsolutePath();
		}
		return fileName;
		
	}
	
	//Select All Groups
	private void selectAllGroups() {
		// The parity of countSelectAll picks the value. On the first click the count is 0, so
		// every row is set TRUE, the count becomes 1 and the label reads Unselect. The next click
		// finds 1, sets FALSE, and the count of 2 restores the Select label.
		Boolean selected = Boolean.FALSE;
		if(countSelectAll%2==0) {
			selected = Boolean.TRUE;
		}
		
		int rowcount = jTGroupListMode.getRowCount();
		for(int i = 0;i <rowcount;i++) {
			// Column 2 is the Update check box column; rows ticked or unticked by hand in between
			// are overwritten by this pass.
			jTGroupListMode.setValueAt(selected, i, 2);
		}
		countSelectAll ++;
		
		if(countSelectAll%2==0)
		{
			jBSelectAll.setText("Select All Groups");
		}else
		{
			jBSelectAll.setText("Unselect All Groups");
		}
	}
	
	//Create Table Header
	private void setupGroupListTable() throws ServerException, MetadataException, SQLException {
		
		
		// The column order is fixed as 0 domain, 1 group path, 2 check box, 3 policy object, and
		// updating reads cells by these indexes.
		jTGroupListMode.addColumn("Domain");
		jTGroupListMode.addColumn("Group Path");
		jTGroupListMode.addColumn("Update");
		jTGroupListMode.addColumn("AgentPolicy");
			
		jTgroupList.setModel(jTGroupListMode);	
		
		jTgroupList.getTableHeader().setFont(new java.awt.Font("Dialog", 1, 12));
		TableColumnModel tcm = jTgroupList.getColumnModel();
		TableColumn tc = tcm.getColumn(0);
     	tc.setPreferredWidth(100);
     	tc =  tcm.getColumn(1);
     	tc.setPreferredWidth(400);
     	tc =  tcm.getColumn(2);
     	tc.setPreferredWidth(100);
     	// The Boolean editor and renderer turn the Update column into check boxes, since
     	// DefaultTableModel reports every column as Object.
     	tc.setCellEditor(jTgroupList.getDefaultEditor(Boolean.class));
		tc.setCellRenderer(jTgroupList.getDefaultRenderer(Boolean.class));
     	tc =  tcm.getColumn(3);
     	// Width 0 on both the model column and the header column hides the policy column, while
     	// the SemAgentPolicy object stays in the row for updating to read.
     	tc.setPreferredWidth(0);
     	tc.setMaxWidth(0);
     	tc.setMinWidth(0);
		// Hide the fourth column holding the agent policy
		jTgroupList.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);
		jTgroupList.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0);
     	
		
		//Get Group List from DB
		ArrayList<AgentPolicyTemp> listAgentPolicy = getAllAgentPolicyWithSystemLockDown();
		for(int i = 0; i < listAgentPolicy.size(); i++) {
			AgentPolicyTemp agentPolicyTemp = listAgentPolicy.get(i);
			String domainName = agentPolicyTemp.getDomainName();
			String groupName = agentPolicyTemp.getGroupName();
			SemAgentPolicy semAgentPolicy = agentPolicyTemp.getAgentPolicy();
			
			// Each row starts unchecked; the fourth cell holds the policy object itself, not text.
			Object[] rowData = {domainName, groupName, Boolean.FALSE, semAgentPolicy};
			jTGroupListMode.addRow(rowData);
		}
	}
	
	/*
	 * Refresh group list after adding/deleting groups
	 */
	private void populateGroupListTable() {
		try {
			//Remove Row first
			while(jTGroupListMode.getRowCount()>0) {
				// Row 0 is removed repeatedly until the model is empty, because the indexes of
				// later rows shift down after each removal.
				jTGroupListMode.removeRow(0);
			}
			
			//Get Group List from DB
			ArrayList<AgentPolicyTemp> listAgentPolicy = getAllAgentPolicyWithSystemLockDown();
			
			for(int i = 0; i < listAgentPolicy.size(); i++) {
				AgentPolicyTemp agentPolicyTemp = listAgentPolicy.get(i);
				String domainName = agentPolicyTemp.getDomainName();
				String groupName = agentPolicyTemp.getGroupName();
				SemAgentPolicy semAgentPolicy = agentPolicyTemp.getAgentPolicy();
				
				Object[] rowData = {domainName, groupName, Boolean.FALSE, semAgentPolicy};
				jTGroupListMode.addRow(rowData);
			}	
		} catch(Exception e) {
			// Errors are only printed to the log. Since the rows were already removed, a failed
			// query leaves the table empty without a dialog.
			e.printStackTrace();
		}
	}
	
	/*
	 * Get groups which have lockdown enabled 
	 * and their domain id and domain name
	 */
	private ArrayList<AgentPolicyTemp> getAllAgentPolicyWithSystemLockDown() throws ServerException, MetadataException, SQLException {
		
		// Returns one entry per group, ordered by domain name then group name, for each group that
		// passes four filters: it is found in its domain tree with an object reference, it has a
		// group policy, that policy does not inherit from its parent, and its agent policy has
		// lockdown enabled. All reads share one transaction.
		ArrayList<AgentPolicyTemp> listSemAgentPolicy = new ArrayList<AgentPolicyTemp>();
		ConfigManager configManager = ConfigManager.getConfigManager();
		GUID transactionID = null;
		Connection connection = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		try{
			// One transaction covers the query and every config lookup below; rollbackTransaction
			// in finally runs on every exit, including when a lookup throws before the commit.
			transactionID = configManager.startTransaction();
			connection =  MetadataManager.getMetadataManager().getConnection(transactionID);
			stmt = connection.createStatement();
			
			// identity_map is joined to itself: alias a holds the group rows and alias b the row
			// of each group's domain, matched through a.domain_id. Group rows whose deleted flag
			// is neither null nor 0 are left out.
			StringBuffer sql = new StringBuffer("select b.name, a.name, a.id, b.id");
			sql.append(" from identity_map a, identity_map b ");
			sql.append(" where a.domain_id=b.id and a.type ='SemClientGroup'");
			sql.append(" and (a.deleted is null or a.deleted=0)");
			// A non-system administrator, whom login only lets through with domain admin rights,
			// sees only groups in their own domain.
			if(!adminCredential.isSysAdmin()) {
				sql.append(" and a.domain_id='").append(adminCredential.getDomainID().getStringRepresentation()).append("'");
			}
			sql.append(" order by b.name,a.name");
			
			rs = stmt.executeQuery(sql.toString());
			
			//Map domain/group tree
			HashMap<String, SemClientGroup> mapDomainGroupTree = new HashMap<String, SemClientGroup>();
			while(rs.next()) {
				String domainName = rs.getString(1);//domain name
				String groupName = rs.getString(2);//group name
				String semClientGroupId = rs.getString(3);
				String domainId = rs.getString(4);
				
				// Domain trees are cached by domain id, so retrieveClientGroupRoot runs once per
				// domain; ten groups spread over two domains cost two tree loads, not ten.
				SemClientGroup semClientGroupRoot = mapDomainGroupTree.get(domainId);
				if(semClientGroupRoot == null) {
					semClientGroupRoot = GroupManager.retrieveClientGroupRoot(domainId, transactionID);
					mapDomainGroupTree.put(domainId, semClientGroupRoot);
				}
				
				//Get ClientGroup by id
				SemClientGroup semClientGroup = GroupManager.retrieveGroupById(semClientGroupRoot, semClientGroupId);
				if(semClientGroup==null||semClientGroup.getObjReference()==null) {
					continue;
				}
				// The target id of the group's object reference, not the identity_map id, is the
				// key used to fetch the group policy.
				String groupId = semClientGroup.getObjReference().getTargetId();
				//Get SemGroupPolicy for group
				SemGroupPolicy groupPolicy = configManager.getSemGroupPolicyObject(new GUID(groupId), new GUID(domainId), transactionID);
				
				if(groupPolicy == null) {
					continue;
				}
				
				// Groups whose mode is USE_PARENT take their settings from a parent, so they are
				// left out of the list and can't be edited here.
				Inheritance inheritance = groupPolicy.getInheritance();
				//Inheritance is enabled
				if(Inheritance.USE_PARENT.equals(inheritance.getMode())) {
					continue;
				}
				
				//Inheritance is disabled
				SemAgentPolicy agentPolicy = GroupManager.getSemAgentPolicyFromGroup(groupPolicy, new GUID(domainId));
				
				//Keep only agent policies with lockdown enabled
				if(getLockdownSet(agentPolicy)!=null) {
					// A non-null lockdown set means lockdown is enabled and a set is present; see
					// getLockdownSet.
					AgentPolicyTemp agentPolicyTemp = new AgentPolicyTemp(groupName, domainName, domainId, agentPolicy);
					listSemAgentPolicy.add(agentPolicyTemp);
				}	
			}
			// The commit ends the read transaction; the rollback in finally still runs afterwards.
			configManager.commitTransaction(transactionID);
		}
		finally{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
			configManager.rollbackTransaction(transactionID);
		}
		
		return listSemAgentPolicy;
	}
	
	/**
	 * The checks run in order, and each failure shows a dialog and returns: empty file name,
	 * missing file, no entries parsed, no checked rows, then the user declining the confirmation.
	 * Only after all of them pass are the checked policies sent to updateApplicationsToGroups.
	 */
	private void updating() throws Throwable{
		File file = new File(jTfileName.getText());
		if(jTfileName.getText() ==null ||jTfileName.getText().trim().length()<=0) {
			System.err.println("The file isn't selected!");
			JOptionPane.showMessageDialog(null,"Please select a file!","Warning",JOptionPane.PLAIN_MESSAGE,imageIcon);
			return;
		}
		
		if(!file.exists()) {
			System.err.println("The file \""+file.getAbsolutePath() + "\" doesn't exist!");
			JOptionPane.showMessageDialog(null,"The file \""+file.getAbsolutePath() + "\" doesn't exist!",
			     "Warning",JOptionPane.PLAIN_MESSAGE,imageIcon);
			return;
		}
		//AddtionalAllowed file list
		ArrayList<AdditionalAllowedFile> listAllowedFiles = WhitelistUtility.getApplicationsFromFile(file);
		// A null or empty parse result means no line of the file produced an entry, so the format
		// help text is shown.
		if(listAllowedFiles == null || listAllowedFiles.size() <=0) {
			System.err.println("There is no valid application names in file:" + file.getAbsolutePath());
			String fileFormat = getFileFormatHelp();
			JOptionPane.showMessageDialog(null,"There is no valid application names in file:" +file.getAbsolutePath()
					+ "\r\n\r\nHelp for file content format:\r\n\r\n" + fileFormat,
					"Warning",JOptionPane.PLAIN_MESSAGE,imageIcon);
			return;
		}
			
		//Get selected group list
		int rowcount = jTGroupListMode.getRowCount();
		ArrayList<SemAgentPolicy> listAgentPolicy = new ArrayList<SemAgentPolicy>();
		ArrayList<String> listGroupName = new ArrayList<String>();
		StringBuffer messageConfirm = new StringBuffer("Selected File:\r\n"+file.getAbsolutePath());
		messageConfirm.append("\r\n\r\nUpdating Type:  ");
		if(rbAppend.isSelected()) {
			messageConfirm.append("Append");
		}else if(rbReplace.isSelected()) {
			messageConfirm.append("Replace");
		}else if(rbRemove.isSelected()) {
			messageConfirm.append("Remove");
		}
		messageConfirm.append("\r\n\r\nSelected Groups:\r\n");
		for(int row = 0;row<rowcount;row++){
			Boolean bSelected = (Boolean)jTGroupListMode.getValueAt(row, 2);
			String group = (String)jTGroupListMode.getValueAt(row, 1);
			String domain = (String)jTGroupListMode.getValueAt(row, 0);
			// A null cell is treated as unchecked.
			if(bSelected!=null && bSelected){
				SemAgentPolicy agentPolicy = (SemAgentPolicy)jTGroupListMode.getValueAt(row, 3);
				listAgentPolicy.add(agentPolicy);
				// Long group paths keep only their last 80 characters. A 100-character path
				// becomes "..." plus characters 20 to 99, 83 characters in all, so the
				// confirmation and the log keep the deepest part of the path.
				if(group.length() > 80) {
					group = "..."+group.substring(group.length()-80);
				}
				listGroupName.add(group);
				messageConfirm.append("Domain: "+ domain).append(", Group: ")
							    .append(group).append("\r\n");
			}
		}
	
		if(listAgentPolicy != null  && listAgentPolicy.size() > 0) {
			messageConfirm.append("\r\n\r\nAre you sure to continue updating?");
			System.err.println(messageConfirm);
			// showConfirmDialog returns 0 for Yes; No or closing the dialog cancels the update.
			if( 0 != JOptionPane.showConfirmDialog(null,
					messageConfirm.toString(),"Please confirm your selection", JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE, imageIcon)){
				return;
			}
		}else {
			System.err.println("No groups were selected!");
			JOptionPane.showMessageDialog(null,"No groups were selected!","Warning",JOptionPane.PLAIN_MESSAGE,imageIcon);
			return;
		}
		
		try {
			// listAgentPolicy and listGroupName were filled in the same loop, so matching indexes
			// pair each policy with its group name.
			updateApplicationsToGroups(listAllowedFiles, listAgentPolicy, listGroupName);
			System.err.println("Update applications to groups sucessfully!");
			JOptionPane.showMessageDialog(null,"Update applications to groups sucessfully!","Warning",JOptionPane.PLAIN_MESSAGE,imageIcon);		
		}catch(Exception e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,"Error: "+e.getLocalizedMessage(),"Warning",JOptionPane.PLAIN_MESSAGE,imageIcon);
		}
		
	}
	
	/**
	 * Applies the parsed entries to every given policy inside one transaction. Each policy is
	 * refetched by id, checked that lockdown is still enabled, edited with the selected mode, and
	 * saved and logged when changed. Any exception skips the commit, so no policy save from this
	 * batch is committed, and the caller shows the message in a dialog.
	 */
	private void updateApplicationsToGroups(ArrayList<AdditionalAllowedFile> appList,
			ArrayList<SemAgentPolicy> listAgentPolicy, ArrayList<String> listGroupName) throws ServerException, MetadataException {
		ConfigManager configManager = ConfigManager.getConfigManager();
		GUID transactionID = null;
		
		try{
			transactionID = configManager.startTransaction();
			// The ids of the table's policy objects are used to refetch the current stored
			// policies. The results are matched to group names by index, so they are taken in the
			// order of guids.
			GUID[] guids = new GUID[listAgentPolicy.size()];
			for (int i=0; i <listAgentPolicy.size(); i++) {
				guids[i] = new GUID((listAgentPolicy.get(i)).getId());
			}
			
			//refresh agentPolicy to make sure it wasn't changed by others
			TopLevelObject[] objs = configManager.getTopLevelObjects(guids,
							null, transactionID, true);
			// A count mismatch means some policy could not be refetched, and the whole update is
			// abandoned.
			if (objs.length !=listAgentPolicy.size()) {
				throw new MetadataException("Cannot get same count of SemAgentPolicy. Something changed at DB!");
			}
			for(int i = 0; i < objs.length; i++) {
				int updated =0;
				SemAgentPolicy agentPolicy = (SemAgentPolicy)objs[i];
				
				LockdownSet lockdownSet = getLockdownSet(agentPolicy);
				// Lockdown turned off since the table was loaded aborts the whole batch, and the
				// message names the group.
				if(lockdownSet==null) {
					throw new MetadataException("System Lockdown is now disabled at group: " + listGroupName.get(i));
				}
				if(rbAppend.isSelected()) {
					updated = WhitelistUtility.appendApplicationsToGroup(appList, agentPolicy);
				}else if(rbReplace.isSelected()) {
					updated = WhitelistUtility.replaceApplicationsToGroup(appList, agentPolicy);
				}else if(rbRemove.isSelected()) {
					updated = WhitelistUtility.removeApplicationsFromGroup(appList, agentPolicy);
				}
				
				// Policies where the utility reports no change (a result of 0) are neither saved
				// nor logged.
				if(updated>0) {
					// The test timer is reset when the policy is in test mode or when the utility
					// returned 2.
					if(WhitelistUtility.isTestMode(agentPolicy)||2 == updated )
					{
						WhitelistUtility.resetTestTimer(agentPolicy);
					}
					
					GUID domainId = agentPolicy.getMetadataAttributes().getDomain();
					// Saved with the "Merge" mode into the policy's own domain, which a system
					// administrator's selection can make differ from row to row.
					configManager.updateSemAgentPolicyObject(agentPolicy, 
							domainId, transactionID, "Merge");
					//Record it to log
					ServerPolicyLogRecord policyRecord = new ServerPolicyLogRecord(domainId.getStringRepresentation(),
							adminCredential.getSiteID().getStringRepresentation(),adminCredential.getServerID().getStringRepresentation(),
							2,agentPolicy.getId(),adminCredential.getAdminID(),
							getEventDesc(agentPolicy,listGroupName.get(i)), null);
							
					// The record built above takes the domain, site and server ids plus the admin
					// id from the login credential, and its text from getEventDesc.
					ServerLogger.log(policyRecord);
				}
			}
			configManager.commitTransaction(transactionID);
		}finally{
			configManager.rollbackTransaction(transactionID);
		}
	}
	
	/**
	 * Builds the log text for one group. With Append, file C:\apps\list.txt, a whitelist policy
	 * and group Default, it yields: Applications in file "list.txt" were appended into whitelist
	 * of System Lockdown  at group "Default".
	 */
	private String getEventDesc(SemAgentPolicy agentPolicy, String groupName) {
		StringBuffer eventDesc = new StringBuffer();
		Boolean isBlackList = WhitelistUtility.isBlackList(agentPolicy);
		String listMode = "whitelist";
		// A null blacklist flag counts as whitelist.
		if(isBlackList!=null && isBlackList.booleanValue()){
			listMode = "blacklist";
		}
		// The path is read again from the text field, and only its last element is written into
		// the text.
		File file = new File(jTfileName.getText().trim());
		String fileName = "";
		if(file!= null) {
			fileName = file.getName();
		}
		if(rbAppend.isSelected()) {
			eventDesc.append("Applications in file");
			eventDesc.append(" \"").append(fileName).append("\" ");
			eventDesc.append("were appended into ").append(listMode).append(" of System Lockdown ");
		}else if(rbReplace.isSelected()) {
			eventDesc.append("Applications in ").append(listMode).append(" of System Lockdown ");
			eventDesc.append("were replaced with applications in file");
			eventDesc.append(" \"").append(fileName).append("\" ");
		}else if(rbRemove.isSelected()) {
			eventDesc.append("Applications matching applications in file");
			eventDesc.append(" \"").append(fileName).append("\" ");
			eventDesc.append("were removed from ").append(listMode).append(" of System Lockdown ");
		}
		eventDesc.append(" at group \"").append(groupName).append("\"");
		return eventDesc.toString();
	}
	
	
	/**
	 * Returns the lockdown set only when the policy, its lockdown protection and an enable flag of
	 * true are all present; a missing part or a false or null flag gives null. When enabled, the
	 * set itself can still be null, and callers treat that the same as disabled.
	 */
	private LockdownSet getLockdownSet(SemAgentPolicy agentPolicy) {
		//null if agentPolicy is null or lockdown is not enabled
		LockdownSet lockdownSet = null;
		if(agentPolicy == null) {
			return null;
		}
		ComputerLockdownProtection computerLockdownProtection = agentPolicy.getOptComputerLockdownProtection();
		if(computerLockdownProtection==null) {
			return null;
		}
		Boolean enabled = computerLockdownProtection.getOptEnable();
		
		if(enabled!=null && enabled.booleanValue()) {
			lockdownSet = computerLockdownProtection.getOptLockdownSet();
			return lockdownSet;
		}else {
			return null;
		}
	
	}
	
	/**
	 * Help text shown when the chosen file yields no entries; it describes the line format of file
	 * name, test mode flag and regular expression flag, with examples.
	 */
	private String getFileFormatHelp() {
		String format = "File Name, Test Mode, Regular Expression Maching Mode can be configured for each file at each line."+"\r\n"+
					"The three fields should be separated by space (\""+" \"" +")."+"\r\n"+
					"Test Mode, Regular Expression Matching Mode can be configured with value \"1|0\" or \"Y|N\"."+"\r\n"+
					"If the file name is a folder name with space(\" \"), the name need to be quoted. For example \"C:\\program files\\aa.exe\"."+"\r\n"+
					"If the file name is using test mode, please configure \"1\" or \"Y\" at the second field."+"\r\n"+
					"If the second field is not configured SEPM will not use test mode for the file name."+"\r\n"+
					"When Regular Expression Matching Mode need to be configured the both second and third fields need to be configured with \"1\" or \"Y\"."+"\r\n"+
					"If the third field is not configured SEPM will using Wildcard Matching Mode for the file name."+"\r\n"+
					"****************************************************************************************************"+
					"\r\n"+
					"For example we import file names from a file with following content: "+
					"\r\n"+
					"aa.exe"+
					"\r\n"+
					"bb.exe 0 1"+
					"\r\n"+
					"cc.exe 1"+
					"\r\n"+
					"dd.exe 1 0"+
					"\r\n"+
					"\"c:\\program files\\ee.exe\" 0 0"+
					"\r\n"+
					"****************************************************************************************************"+
					"\r\n"+
					"The result are:"+
					"\r\n"+
				    "Using Wildcard Maching Mode for application \"aa.exe\""+
					"\r\n"+
					"Using Regular Expression Matching Mode for application \"bb.exe\""+
					"\r\n"+
					"Using Test Mode and Wildcard Maching Mode for \"cc.exe\""+
					"\r\n"+
					"Using Test Mode and Wildcard Maching Mode for \"dd.exe\""+
					"\r\n"+
					"Using Wildcard Maching Mode for \"c:\\program files\\ee.exe\"";
		return format;
	}
	
	/**
	 * Repeats the sign-in dialog until a system administrator or domain administrator signs in,
	 * which returns true, or until the user cancels or closes it, which returns false. A null
	 * credential or a thrown error asks again, and limited administrators are refused with a
	 * message.
	 */
	private boolean login() {
		JPanel userPanel = new JPanel(new GridBagLayout());
		JLabel lbUser = new JLabel("User Name:");
		JTextField jtUserName = new JTextField(10);
		JLabel lbPassword = new JLabel("Password:");
		JPasswordField jpPassword = new JPasswordField(10);
		JLabel lbDomain = new JLabel("Domain Name:");
		JTextField jtDomainName = new JTextField(10);
		
		userPanel.add(lbUser,new GridBagConstraints(0,0,1,1,1.0,1.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		userPanel.add(jtUserName,new GridBagConstraints(1,0,1,1,1.0,1.0,
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
		userPanel.add(lbPassword,new GridBagConstraints(0,1,1,1,1.0,1.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		userPanel.add(jpPassword,new GridBagConstraints(1,1,1,1,1.0,1.0,
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
		userPanel.add(lbDomain,new GridBagConstraints(0,2,1,1,1.0,1.0,
				GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		userPanel.add(jtDomainName,new GridBagConstraints(1,2,1,1,1.0,1.0,
				GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
		TitledBorder titledBorderUser = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140)),null);
		userPanel.setBorder(titledBorderUser);
		while(true)
		{	
			int selected = JOptionPane.showOptionDialog(null, userPanel, "User Authentication",
				 JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,imageIcon,null,null);
			// -1 is JOptionPane.CLOSED_OPTION, returned when the dialog is closed without pressing
			// a button.
			if(JOptionPane.CANCEL_OPTION == selected||-1 == selected){
				return false;
			}
			
			String userName = jtUserName.getText().trim();
			// The same panel and fields are reused on each pass, so the values typed earlier stay
			// filled in after a failed attempt.
			String password = String.valueOf(jpPassword.getPassword());
			String domain = jtDomainName.getText().trim();
			
			AdminAuthenticator authenticator = new AdminAuthenticator();
			
			try	{
				// The local host name is passed along with the typed user name, password and
				// domain.
				adminCredential = authenticator.authenticate(userName, password,domain,
				          InetAddress.getLocalHost().getHostName(),false,new RequestData[0]);
				if(adminCredential == null)	{
					continue;
				}
				//authenticated
				if(adminCredential.isSysAdmin()) {
					//System Admin
					return true;
				}else {
					//Check if domain admin only
					AdminContext adminContext = AdminUtil.getAdminContext(adminCredential.getSemAdminTopLevelParentID(), 
													adminCredential.getDomainID() ,	null);
					// Non-system admins must hold domain admin rights, because the group query
					// then limits them to their own domain.
					if(!AdminUtil.hasDomainAdminPrivilege(adminContext)){
						//Not support limited admin
						JOptionPane.showMessageDialog(null,"Limited administor is not supported!","Warning",JOptionPane.PLAIN_MESSAGE,imageIcon);
						continue;
					}else {
						//domainAdmin is supported
						return true;
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,"Error: "+e.getLocalizedMessage(),"Warning",JOptionPane.PLAIN_MESSAGE,imageIcon);
			}
		}
	}
		
	/**
	 * Holds one group's data between the query and the table; its agent policy is the object later
	 * placed in the hidden column.
	 */
	class AgentPolicyTemp{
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
