/*
 * Provides a desktop window that finds configuration objects of one chosen kind by a name
 * fragment, lists the ones eligible for the chosen operation, and, after the user confirms,
 * deletes them or suspends or resumes sites inside one config-manager transaction. The constructor
 * sends all console output to a log file and opens the database, and main then builds the window.
 * The search button runs searchObjectsForTable, which queries the identity map and filters each
 * hit through validForFurtherProcess. The OK button runs doWork, which gathers the checked rows
 * and sends each one to deletePolicy, deleteSemSite, restoreSemSite or deleteAdministrator. These
 * steps share the table model's six-column layout, the searchedRestore flag and the
 * administrator-context cache, which is filled by an administrator search and read by a later
 * administrator deletion.
 */
package com.ralrora.scm.tools.groupdelete;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.RecycleBin;
import com.ralrora.scm.common.configobject.schema.RootAdministratorArray;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.configmanager.ReportManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.IdentityMapper;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The frame is both the window and the controller: the UI listeners call straight into the search
 * and delete methods on the event thread.
 */
public class PolicyCleanForICBC extends JFrame
{
	/**
	 * Bundle name for every localized string in this window; many calls below repeat the same
	 * literal instead of using this constant.
	 */
	private final static String RES_PATH = "com.ralrora.scm.tools.groupdelete.GroupDelete";
	/**
	 * The two captions that selectAllGroups swaps on the select-all button; the button's first
	 * caption is read from the same key as SELECT_ALL.
	 */
	private static final String	SELECT_ALL	= MessageResources.getInstance()
													.getString(RES_PATH,
																"PolicyCleanForICBC.button.selectAll");
	private static final String	UN_SELECT_ALL	= MessageResources	.getInstance()
																	.getString(RES_PATH,
																				"PolicyCleanForICBC.button.unselectAll");
	private final JLabel		lbKeyWordsSearch	= new JLabel(MessageResources	.getInstance()
																.getString(RES_PATH,
																			"PolicyCleanForICBC.kewordsForSearch"));
	private final JTextField	jTKeyWordsSearch	= new JTextField(10000);
	private final JButton		jbSearch			= new JButton(MessageResources.getInstance()
																	.getString(RES_PATH,
																				"PolicyCleanForICBC.button.search"));
	private final JButton		jbSelectAll			= new JButton(MessageResources	.getInstance()
																	.getString(RES_PATH,
																				"PolicyCleanForICBC.button.selectAll"));
	private final JButton		jbUpdating			= new JButton(MessageResources	.getInstance()
																	.getString(RES_PATH,
																				"PolicyCleanForICBC.botton.doWork"));
	private final JButton		jbExit				= new JButton(MessageResources	.getInstance()
																	.getString(RES_PATH,
																				"PolicyCleanForICBC.botton.exit"));
	private final JTable		jtGroupList			= new JTable();
	private final DefaultTableModel	jtTableMode		= new DefaultTableModel();
	/**
	 * Number of select-all clicks so far; its parity decides whether the next click checks or
	 * unchecks every row. A new search does not reset it.
	 */
	private int					countSelectAll	= 0;
	// operation of the search that filled the table
	private boolean				searchedRestore	= false;
	/**
	 * Replaced in setupUI by an icon loaded from the classpath; the dialogs below show whichever
	 * icon this field holds at the time.
	 */
	private ImageIcon			imageIcon		= new ImageIcon("productlogo.png");
	// display name -> "<object type>##<operation>"
	private final HashMap<String, String>			mapOperationTypes = new HashMap<String, String>();
	private final JLabel		lbObjectTypes 	= new JLabel(MessageResources
												 .getInstance()
												 .getString(RES_PATH,
												 "PolicyCleanForICBC.operationTypes"));	
	/**
	 * Created only in setUpObjectType, so setupUI must run before either selection helper is
	 * called.
	 */
	private JComboBox			jCmbObjectTypeList;
	private final ConfigManager manager = ConfigManager.getConfigManager();
	/**
	 * Administrator id to its AdminContext, rebuilt by each administrator search;
	 * deleteAdministrator reads only this cache, so a deletion sees the contexts as they were at
	 * the last administrator search.
	 */
	private final HashMap<String, AdminContext> mapAdminContext = new HashMap<String, AdminContext>();
	/**
	 * Upper bound on the number of selected rows listed one by one in the confirmation dialog.
	 */
	private static int         MOST_COUNT_SHOWN = 20;
	
	/**
	 * Log stream that replaces both System.out and System.err for the rest of the run.
	 */
	private static PrintStream out = null;

	/**
	 * Opens the log and the data source; on any fatal failure it ends the process with status 1
	 * instead of throwing.
	 */
	public PolicyCleanForICBC(String serverHome)
	{
		System.out.println("SEPM Server Home: " + serverHome);

		// With serverHome "/srv/app" and a "/" separator this gives
		// "/srv/app/logs/PolicyCleanForICBC.log"; the logs directory must already exist.
		String logPath = serverHome + File.separator + "logs"
				+ File.separator + "PolicyCleanForICBC.log";
		try
		{
			out = new PrintStream(new FileOutputStream(logPath));
			// From here on every println, including the error messages below, goes to the log file
			// rather than the console.
			System.setOut(out);
			System.setErr(out);

		} catch (Exception ex)
		{
			// Printed before setErr has run, so this message still reaches the original console.
			System.err.println("File not found : " + logPath + ". exit.");
			System.exit(1);

		}
		System.out.println("Created the log file: " + logPath);
		
		// init DataSource
        	Properties dbProp = new Properties();
		// Only an "Embedded" vendor gets a service start and one retry; for any other vendor a
		// failed init is not retried and construction carries on to the message below.
		if(!DatabaseUtilities.initDataSource(serverHome, dbProp))
		{
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if(dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded"))
			{
				try
				{	
					SemServiceManager.startService("ASANYs_sem5");
				} catch (Exception e)
				{
					System.err.println("Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.");
					e.printStackTrace();
					JOptionPane	.showMessageDialog(null, "Error:" + e.getLocalizedMessage(),
										MessageResources.getInstance()
										.getString("com.ralrora.scm.tools.groupdelete.GroupDelete", "PolicyCleanForICBC.dialog.warning"),
										JOptionPane.DEFAULT_OPTION);
					System.exit(1);
				}

				// try it again
				if(!DatabaseUtilities.initDataSource(serverHome, dbProp))
				{
					System.err.println("ERROR: can't init database. exit.");
					JOptionPane	.showMessageDialog(null, "Error: can't init database. exit.",
										MessageResources.getInstance()
										.getString("com.ralrora.scm.tools.groupdelete.GroupDelete", "PolicyCleanForICBC.dialog.warning"),
										JOptionPane.DEFAULT_OPTION);
					System.exit(1);
				}
			}
		}
		
		System.out.println("Initialized the database!");
	}

	/**
	 * The first argument must be the server home directory; it is used for both the log path and
	 * the data source setup.
	 */
	public static void main(String[] args)
	{

		PolicyCleanForICBC main = new PolicyCleanForICBC(args[0]);
		try
		{
			main.setupUI();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension frameSize = main.getPreferredSize();
			// Centers the frame: a 1920x1080 screen and a 600x500 frame give the location (660,
			// 290).
			main.setLocation((screenSize.width - frameSize.width) / 2,
					(screenSize.height - frameSize.height) / 2);
			main.setVisible(true);
		} catch (Exception e)
		{
			e.printStackTrace();
			System.err.println(e.getLocalizedMessage());

			// Errors from building the window are shown in a dialog and also logged, but the
			// process keeps running.
			JOptionPane.showMessageDialog(null, "Error:"
					+ e.getLocalizedMessage(), "Warnning", JOptionPane.DEFAULT_OPTION);
		}
	}


	/**
	 * Matching is case-insensitive, as in the other two type checks.
	 */
	private boolean isSemSite(String type){
    	return type.equalsIgnoreCase("SemSite");
    }

	private boolean isAdmistrator(String type){
    	return type.equalsIgnoreCase("SemAdministrator");
    }
	
	/**
	 * The seven types that live in domain object pools; they are filtered by group-tree references
	 * and deleted through deletePolicy.
	 */
	private boolean isPolicyInPool(String type){
    	return type.equalsIgnoreCase("AvPolicy")
    		|| type.equalsIgnoreCase("FwFirewallPolicy")
    		|| type.equalsIgnoreCase("OpAppProtectionPolicy")
    		|| type.equalsIgnoreCase("IdsPolicy")
    		|| type.equalsIgnoreCase("HiHostIntegrityPolicy")
    		|| type.equalsIgnoreCase("SemServerList")
    		|| type.equalsIgnoreCase("FwNetworkHostGroup");
    }
	
	/**
	 * Registers ten operation entries and then loads their labels into the combo box. HashMap key
	 * order is unspecified, so the order of the list and the entry selected by default depend on
	 * how the localized labels hash.
	 */
	private void setUpObjectType()
    {
		// SemSite Restore
		mapOperationTypes.put(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.operationType.RestoreSemSite"), "SemSite" + "##restore");
		
		// SemSite
		mapOperationTypes.put(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
						"PolicyCleanForICBC.operationType.DeleteSemSite"), "SemSite" + "##delete");
		
		// for AvPolicy
		mapOperationTypes.put(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.operationType.DeleteAVPolicy"), "AvPolicy" + "##delete");
		
		// for FwFirewallPolicy
		mapOperationTypes.put(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.operationType.DeleteFWPolicy"), "FwFirewallPolicy" + "##delete");
		
		// for AppProtection Policy
		mapOperationTypes.put(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.operationType.DeleteADCPolicy"), "OpAppProtectionPolicy" + "##delete");
		
		// for IPS Policy
		mapOperationTypes.put(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.operationType.DeleteIPSPolicy"), "IdsPolicy" + "##delete");
		
		// for HI Policy
		mapOperationTypes.put(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.operationType.DeleteHostIntegrityPolicy"), "HiHostIntegrityPolicy" + "##delete");
		
		// for Server List
		mapOperationTypes.put(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.operationType.DeleteServerList"), "SemServerList" + "##delete");
		
		// for NetWork Host Group
		mapOperationTypes.put(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.operationType.DeleteHostGroup"), "FwNetworkHostGroup" + "##delete");
		
		// for Administrator
		mapOperationTypes.put(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.operationType.DeleteAdministrator"), "SemAdministrator" + "##delete");

		// Copies the labels into an array sized to the map, so the combo box shows each label
		// exactly once.
		String[]	types	= new String[mapOperationTypes.size()];
        Iterator<String> keys = mapOperationTypes.keySet().iterator();
        
        int i = 0;
        while (keys.hasNext()) {
            types[i++]	= keys.next();
        }
        
		jCmbObjectTypeList = new JComboBox(types);
		// Selecting index 0 means an item is always selected, so the two helpers below never look
		// up a null label.
		jCmbObjectTypeList.setSelectedIndex(0);
    }
	    
	/**
	 * The type name comes before "##", so a match index greater than zero means the value ends in
	 * the restore tag: "SemSite##restore" finds "##restore" at index 7 and returns true.
	 */
	private boolean isRestoreOperation(){
		String type = (String)jCmbObjectTypeList.getSelectedItem();
		type = mapOperationTypes.get(type);
		if(type.indexOf("##restore")>0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Strips the operation tag, so "AvPolicy##delete" becomes "AvPolicy"; the result is matched
	 * against the identity map's type column.
	 */
	private String getSelectedObjectType(){
		String type	= null;
		type = (String)jCmbObjectTypeList.getSelectedItem();
		type = mapOperationTypes.get(type);
		if(type.indexOf("##")>0) {
			type = type.substring(0, type.indexOf("##"));
		}
		return type;
	}

	/**
	 * Layout order matters: setUpObjectType must create the combo box before it is added to the
	 * header, and setupTable must add the columns before pack sizes the frame.
	 */
	public void setupUI() throws ServerException, MetadataException, SQLException, IOException
	{
		// The icon is looked up next to another class in the classpath; the same image is also
		// used for the dialogs.
		Image image = Toolkit	.getDefaultToolkit()
								.getImage(com.ralrora.scm.server.upgrade.ui.Main.class.getResource("icon.gif"));
		imageIcon = new ImageIcon(image);
		setIconImage(image);
		setTitle(MessageResources	.getInstance()
									.getString("com.ralrora.scm.tools.groupdelete.GroupDelete",
												"PolicyCleanForICBC.title"));
		JPanel panelMain = (JPanel) this.getContentPane();
		panelMain.setLayout(new BorderLayout());
		setPreferredSize(new Dimension(600, 500));
		setMinimumSize(new Dimension(600, 500));
		// Closing the window does nothing, so the Exit button is the only way to end the tool.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		// set up object type
		setUpObjectType();

		// main panel
		JPanel headerPanel = new JPanel(new GridBagLayout());
		
		JPanel headerPanelFileSelect = new JPanel(new GridBagLayout());
		headerPanelFileSelect.setLayout(new BoxLayout(headerPanelFileSelect, BoxLayout.LINE_AXIS));
		headerPanelFileSelect.add(lbObjectTypes);
		headerPanelFileSelect.add(jCmbObjectTypeList);
		headerPanelFileSelect.add(lbKeyWordsSearch);
		headerPanelFileSelect.add(jTKeyWordsSearch);
		headerPanelFileSelect.add(jbSearch);
		TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(
																							Color.white,
																							new Color(148,
																										145,
																										140)),
																			null);
		headerPanelFileSelect.setBorder(titledBorder);
		jbSearch.setFont(new Font("Dialog", Font.BOLD, 12));
		// Reads the keyword and the combo box at click time; the type is stored in every row, so
		// the later delete does not depend on the combo box.
		jbSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String keyWordsForSearch = jTKeyWordsSearch.getText();
				searchObjectsForTable(keyWordsForSearch, getSelectedObjectType(), isRestoreOperation());
			}
		});
		
		jbSelectAll.setFont(new Font("Dialog", Font.BOLD, 12));
		jbSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// select all
				selectAllGroups();
			}
		});
		
		headerPanel.add(headerPanelFileSelect,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 0, 0, 0), 0, 0));
		headerPanel.add(jbSelectAll,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
							GridBagConstraints.EAST,
							GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));

		// table panel
		JPanel tablePanel = new JPanel(new GridBagLayout());
		
		JScrollPane jSPane = new JScrollPane(jtGroupList);
		
		tablePanel.add(jSPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
																	GridBagConstraints.WEST,
																	GridBagConstraints.BOTH,
																	new Insets(0, 0, 0, 0), 0, 0));
		TitledBorder titledBorderTable = new TitledBorder(BorderFactory.createEtchedBorder(
																							Color.white,
																							new Color(148,
																										145,
																										140)),
				MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
								"PolicyCleanForICBC.table.title"));
		tablePanel.setBorder(titledBorderTable);

		// button panel
		JPanel panelButton = new JPanel(new GridBagLayout());
		// Ends the whole process with status 1, whatever state the table is in.
		jbExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(1);

			}
		});
		
		// Runs the whole confirm-and-apply flow on the event thread, so the window does not
		// respond until it returns.
		jbUpdating.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doWork();
			}
		});
		panelButton.add(jbUpdating, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
															GridBagConstraints.WEST,
															GridBagConstraints.NONE,
															new Insets(0, 100, 0, 0), 0, 0));
		panelButton.add(jbExit, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
															GridBagConstraints.EAST,
															GridBagConstraints.NONE,
															new Insets(0, 0, 0, 100), 0, 0));
		TitledBorder titledBorderBotton = new TitledBorder(BorderFactory.createEtchedBorder(
																							Color.white,
																							new Color(148,
																										145,
																										140)),
																			null);
		panelButton.setBorder(titledBorderBotton);

		panelMain.add(headerPanel, BorderLayout.NORTH);
		panelMain.add(tablePanel, BorderLayout.CENTER);
		panelMain.add(panelButton, BorderLayout.SOUTH);

		// Columns are created only once here; later searches replace rows but keep these columns.
		setupTable();

		pack();
	}
	
	/**
	 * An even count checks every row and an odd count clears them. Starting from 0, the first
	 * click checks all rows, the count becomes 1 and the caption changes to UN_SELECT_ALL; the
	 * second click clears them, the count becomes 2 and the caption returns to SELECT_ALL.
	 */
	private void selectAllGroups(){
		Boolean selected = Boolean.FALSE;
					
		if(countSelectAll % 2 == 0){
			selected = Boolean.TRUE;
		}
		int rowcount = jtTableMode.getRowCount();
		for (int i = 0; i < rowcount; i++) {
			// Column 2 is the checkbox column that doWork reads.
			jtTableMode.setValueAt(selected, i, 2);
		}	
		countSelectAll = countSelectAll + 1;
		
		if(countSelectAll % 2 == 0){
			jbSelectAll.setText(SELECT_ALL);
		}else{
			jbSelectAll.setText(UN_SELECT_ALL);
		}
	}

	/**
	 * Sets up six columns: domain name, object name and the checkbox are visible, and three
	 * zero-width columns follow. The rows built in searchObjectsForTable and read in doWork use
	 * the positions 3 = object id, 4 = domain id and 5 = object type, whatever the headers say.
	 */
	private void setupTable() throws ServerException, MetadataException, SQLException
	{
		// column
		jtTableMode.addColumn(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.table.column.domain"));
		jtTableMode.addColumn(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.table.column.objectName"));
		jtTableMode.addColumn(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.table.column.updating"));
		jtTableMode.addColumn("id");
		jtTableMode.addColumn("ObjectType");
		jtTableMode.addColumn("Domain Id");
		jtGroupList.setModel(jtTableMode);	
		jtGroupList.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 12));
		
		// set up the column width
		TableColumnModel tcm = jtGroupList.getColumnModel();   			
		TableColumn tc = tcm.getColumn(0);
		tc.setPreferredWidth(100);
		
		// objectName column
		tc = tcm.getColumn(1);
		tc.setPreferredWidth(400);
		
		// checkBox for selection
		tc = tcm.getColumn(2);
		tc.setPreferredWidth(100);
		// A DefaultTableModel reports every column as Object, so the Boolean editor and renderer
		// are set here to draw column 2 as a checkbox.
		tc.setCellEditor(jtGroupList.getDefaultEditor(Boolean.class));
		tc.setCellRenderer(jtGroupList.getDefaultRenderer(Boolean.class));
		
		// hide the id column
		tc = tcm.getColumn(3);
		// Setting the minimum, maximum and preferred widths to zero keeps the column from being
		// shown or resized open while its value stays in the model.
		tc.setPreferredWidth(0);
		tc.setMaxWidth(0);
		tc.setMinWidth(0);
		jtGroupList.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);  
        jtGroupList.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0);
        
        // hide the domain id column
 		tc = tcm.getColumn(4);
 		tc.setPreferredWidth(0);
 		tc.setMaxWidth(0);
 		tc.setMinWidth(0);
 		jtGroupList.getTableHeader().getColumnModel().getColumn(4).setMaxWidth(0);  
        jtGroupList.getTableHeader().getColumnModel().getColumn(4).setMinWidth(0);
        
     // hide the objectType column
  		tc = tcm.getColumn(5);
  		tc.setPreferredWidth(0);
  		tc.setMaxWidth(0);
  		tc.setMinWidth(0);
  		jtGroupList.getTableHeader().getColumnModel().getColumn(5).setMaxWidth(0);  
        jtGroupList.getTableHeader().getColumnModel().getColumn(5).setMinWidth(0);
		
	}
	
	/**
	 * Retrieval runs before the old rows are removed, so a failed search leaves the previous rows
	 * and the previous searchedRestore in place and only shows an error dialog.
	 */
	private void searchObjectsForTable(String name, String type, boolean isRestore){
		ArrayList<ObjectTemp>	listObjectTemp	= new ArrayList<ObjectTemp>();
		
		try
		{
			listObjectTemp	= retrieveObjectsByKeyWord(name, type, isRestore);
			// Records the operation only after retrieval succeeds, so it always matches the rows
			// now in the table.
			searchedRestore = isRestore;

			// delete the original data
			while (jtTableMode.getRowCount() > 0)
			{
				// Keeps removing the first row until none are left, which empties the model
				// however many rows it had.
				jtTableMode.removeRow(0);
			}
			
			for (int i = 0; i < listObjectTemp.size(); i++)
			{
				ObjectTemp objectTemp = listObjectTemp.get(i);
				String domainName = objectTemp.getDomainName();
				String objectName = objectTemp.getName();
				String id = objectTemp.getId();
				String domainId = objectTemp.getdomainId();
				
				// Same positions that setupTable sets out: new rows start unchecked.
				Object[] rowData = { domainName, objectName, Boolean.FALSE, id, domainId, type};
			
				jtTableMode.addRow(rowData);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			JOptionPane	.showMessageDialog(null,
												"Error:"
														+ e.getLocalizedMessage(),
												MessageResources.getInstance()
														.getString("com.ralrora.scm.tools.groupdelete.GroupDelete", "PolicyCleanForICBC.dialog.warning"),
												JOptionPane.DEFAULT_OPTION);
		}
	}
	
	/**
	 * Opens a transaction and its connection, then prepares the filter data: group-tree references
	 * for pool types and a fresh context cache for administrators. It then selects live
	 * identity-map entries of the type whose name contains the keyword, sorted by domain and name,
	 * and keeps only the rows that validForFurtherProcess accepts.
	 */
	private ArrayList<ObjectTemp> retrieveObjectsByKeyWord(String nameSearch, String type, boolean isRestore) throws ServerException, MetadataException, SQLException
	{
		ArrayList<ObjectTemp> listObjectTemp = new ArrayList<ObjectTemp>();
		ConfigManager configManager = ConfigManager.getConfigManager();
		GUID transactionID = null;
		
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			transactionID = configManager.startTransaction();
			connection = MetadataManager.getMetadataManager().getConnection(transactionID);
			
			SemLocalSettings localSettings = manager.getSemLocalSettings(transactionID);
			SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionID);
			
			HashMap<String, ArrayList<String>> referenceList = new HashMap<String, ArrayList<String>>();
			if(isPolicyInPool(type)){
				// References are collected with a null transaction id, outside the transaction
				// opened above.
				getAllReferredIdsFromGroupTree(referenceList, null);
			}
			
			if(isAdmistrator(type)){
				initMapAdminContext(transactionID);
			}

			// statement
			StringBuffer sql = new StringBuffer("SELECT DOMAIN.name, OBJ.name, OBJ.id, DOMAIN.id");
			sql.append(" FROM IDENTITY_MAP OBJ");
			sql.append(" LEFT OUTER JOIN IDENTITY_MAP DOMAIN on OBJ.domain_id=DOMAIN.id ");
			
			sql.append(" WHERE OBJ.type = ?  and OBJ.name like ? ");
			// Both a null and a 0 in deleted count as live; entries marked deleted by deletePolicy
			// drop out of later searches.
			sql.append(" and (OBJ.deleted is null or OBJ.deleted=0)");
			sql.append(" ORDER BY DOMAIN.name,OBJ.name");
			stmt = connection.prepareStatement(sql.toString());
			
			stmt.setString(1, type);
			// The keyword is wrapped for a LIKE match, so an empty keyword gives "%%" and matches
			// every name, and any "%" or "_" typed by the user acts as a wildcard.
			stmt.setString(2, "%" + nameSearch + "%");
			
			rs = stmt.executeQuery();
			while (rs.next())
			{
				String domainName = rs.getString(1);
				String name = rs.getString(2);
				String id = rs.getString(3);
				String domainId = rs.getString(4);				
				
				// Called once per result row, and each call may load objects through the manager,
				// so a broad keyword means many loads.
				if(validForFurtherProcess(id, type, referenceList, localSettings.getSiteId(), configRoot, transactionID, isRestore))
				{
					listObjectTemp.add(new ObjectTemp(name, id, domainName, domainId, type));
				}
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(connection);
		}
		return listObjectTemp;
	}

	/**
	 * Returns false to hide a row. A pool object is hidden if it can no longer be loaded or is
	 * referenced from a client group tree. A site is hidden if it is missing or if its suspension
	 * state does not fit the operation. An administrator is hidden if it is not a root
	 * administrator and has no cached context. Other types always pass.
	 */
	private boolean validForFurtherProcess(String id, String type, 
		HashMap<String, ArrayList<String>> referenceList, String localSite,
		SemConfigRoot configRoot,
		GUID transactionID,
		boolean isRestore) throws ServerException{
		
		GUID guidId = new GUID(id);
			
		if(isPolicyInPool(type)){
			TopLevelObject obj = manager.getTopLevelObject(guidId, type, null, transactionID, false, false);
			if(obj == null || referenceList.get(id) != null){
				return false;
			}
		}
		
		if(isSemSite(type)){
			SemSite semSite = manager.getSemSiteObject(guidId, transactionID);
			if(semSite == null){
				return false;
			}
			
			// A null suspension flag counts as not suspended: a restore search hides such sites,
			// while a delete search lists them.
			if(isRestore && (semSite.getOptSuspended()==null || !semSite.getOptSuspended())){
				return false;
			}
			if(!isRestore && semSite.getOptSuspended()!= null && semSite.getOptSuspended()){
				return false;
			}
		}
		
		if(isAdmistrator(type)){
			
			// Root administrators are listed even when they have no AdminContext; other
			// administrators need one.
			if(!isSystemAdmin(configRoot, id)){
				if(getAdminContext(transactionID, id)==null){
					return false;
				}
			}
		}

		return true;	
	}

	/**
	 * For each domain reference in the config root whose domain still loads, reads its client
	 * group tree and lets the manager record into referenceList which top-level objects that tree
	 * refers to. Callers then treat any non-null entry for an id as "in use". The shared
	 * searchedIds set is passed to every call across all domains.
	 */
	private void getAllReferredIdsFromGroupTree(HashMap<String, ArrayList<String>> referenceList, GUID transactionID) throws ServerException
	{
		HashSet<String> searchedIds = new HashSet<String>();
		// The config root is read without the transaction id, even when the caller passes one.
		SemConfigRoot configRoot = manager.getSemConfigRootObject();
		
		SemDomainArray domainArray = configRoot.getSemDomainArray();
		int count = domainArray.getObjReferenceCount();
		for (int i = 0; i < count; i++)
		{
			ObjReference obj = domainArray.getObjReference(i);
			GUID domainId = new GUID(obj.getTargetId());
			SemDomain semDomain = manager.getSemDomainObject(domainId);
			if (semDomain != null)
			{
				SemClientGroupTree root = GroupManager.retrieveClientGroupTree(domainId, transactionID);
				
				manager.checkReferenceOnTopLevelObject(root, transactionID, searchedIds, referenceList);
			}
		}
	}
	
	/**
	 * Collects the checked rows, shows at most MOST_COUNT_SHOWN of them in a confirmation dialog,
	 * and applies the operation of the last search to all of them. With no checked row it warns
	 * and returns; any answer other than Yes, including closing the dialog, also returns without
	 * changes.
	 */
	private void doWork()
	{
		boolean selected = false;
		int rowcount = jtTableMode.getRowCount();
		
		StringBuffer messageConfirm = new StringBuffer();
		messageConfirm.append(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
		"PolicyCleanForICBC.dialog.ObjectSelected")).append("\r\n");	
		
		ArrayList<ObjectTemp> listObjects = new ArrayList<ObjectTemp>();
		int count = 0;
		for (int row = 0; row < rowcount; row++) 
		{
			String domain = (String)jtTableMode.getValueAt(row, 0);
			String name = (String)jtTableMode.getValueAt(row, 1);
			Boolean bSelected = (Boolean)jtTableMode.getValueAt(row, 2);
			
			if(bSelected != null && bSelected.booleanValue())
			{
				String id = (String)jtTableMode.getValueAt(row, 3);
				String domainId = (String)jtTableMode.getValueAt(row,4);
				String type = (String)jtTableMode.getValueAt(row, 5);
				ObjectTemp objectTemp = new ObjectTemp(name, id, domain, domainId, type);
				listObjects.add(objectTemp);
				count++;
				
				if(count > MOST_COUNT_SHOWN){
					// Only the 21st checked row adds the ellipsis line, so 25 checked rows list 20
					// names and one "......", while all 25 are still processed.
					if(count == (MOST_COUNT_SHOWN + 1)){
						messageConfirm.append("......\r\n");
					}
				}else{
					messageConfirm.append(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
					"PolicyCleanForICBC.dialog.domain")).append(domain);
					messageConfirm.append(", ");
					messageConfirm.append(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
					"PolicyCleanForICBC.dialog.objectName")).append(name).append("\r\n");
				}
				
				selected = true;
			}
			
		}
		
		if(!selected)
		{
			System.err.println("No objects were selected!");
			JOptionPane	.showMessageDialog(null, 
												MessageResources.getInstance()
														.getString("com.ralrora.scm.tools.groupdelete.GroupDelete", "PolicyCleanForICBC.dialog.noObjectSelected"),
												MessageResources.getInstance()
														.getString("com.ralrora.scm.tools.groupdelete.GroupDelete", "PolicyCleanForICBC.dialog.warning"),
												JOptionPane.DEFAULT_OPTION, imageIcon);
			return;
		}
		
		
		messageConfirm.append("\r\n\r\n");
		
		if(!searchedRestore){
			messageConfirm.append(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.dialog.areYouSureToDelete"));
			
		}
		else{
			messageConfirm.append(MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.dialog.areYouSureToRestore"));
		}
		
		// The confirmation text goes to the log through the redirected error stream.
		System.err.println(messageConfirm);
		
		// showConfirmDialog returns 0 for the Yes choice; every other result cancels.
		if (0 != JOptionPane.showConfirmDialog(null, 
												messageConfirm.toString(),
												MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", "PolicyCleanForICBC.dialog.confirmSelection"),
												JOptionPane.YES_NO_OPTION,
												JOptionPane.WARNING_MESSAGE, imageIcon))
		{
			return;
		}

		
		boolean result = false;
		
		try{
			// The type and operation are those of the search that filled the table, so changing
			// the selector between search and OK does not change them.
			result = doWork(listObjects, listObjects.get(0).getType(), searchedRestore);

			// A false result means a helper refused an object and has already shown its own
			// dialog, so no success message is shown.
			if(result){
				String message = MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
				"PolicyCleanForICBC.dialog.deleteObjectsSuccessfully");
			if(searchedRestore){
				message = MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
					"PolicyCleanForICBC.dialog.restoreObjectsSuccessfully");
			}
			JOptionPane.showMessageDialog(null, message, 
												MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", "PolicyCleanForICBC.dialog.warning"),
												JOptionPane.DEFAULT_OPTION, imageIcon);
			}
		}catch(Exception e){
			System.err.println(e.getMessage());
			e.printStackTrace();

			JOptionPane	.showMessageDialog(null, "Error:" + e.getLocalizedMessage(), 
						MessageResources.getInstance().getString("com.ralrora.scm.tools.groupdelete.GroupDelete", 
						"PolicyCleanForICBC.dialog.warning"), JOptionPane.DEFAULT_OPTION, imageIcon);
			
		}
	}
	
	/**
	 * Applies one operation to every listed object inside a single transaction, writing changed
	 * domains and the config root once after the loop. A helper that refuses returns false out of
	 * the try block before commitTransaction is reached, and the finally block calls
	 * rollbackTransaction in every case, including after a commit or an exception.
	 */
	private boolean doWork(ArrayList<ObjectTemp> listObjects, String type, boolean isRestore) throws ServerException, MetadataException, SQLException{
		
		ConfigManager configManager = ConfigManager.getConfigManager();
		GUID transactionID = null;

		try
		{
			transactionID = configManager.startTransaction();
			SemLocalSettings localSettings = manager.getSemLocalSettings(transactionID);
			SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionID);
			boolean configRootChanged = false;
			
			// collect the ids referred by the client group trees
			HashMap<String, ArrayList<String>> referenceList = new HashMap<String, ArrayList<String>>();
			// References are needed to check each pool object before deletion and to find the
			// server lists that point at a site being suspended; a restore needs neither.
			if(isPolicyInPool(type) || (isSemSite(type) && !isRestore)){
				getAllReferredIdsFromGroupTree(referenceList, transactionID);
			}
			
			// mapSemDomain caches every domain loaded, so objects in the same domain edit one
			// shared SemDomain; mapSemDomainSave holds only the domains whose pool actually
			// changed.
			HashMap<String, SemDomain> mapSemDomain = new HashMap<String, SemDomain>();
			HashMap<String, SemDomain> mapSemDomainSave = new HashMap<String, SemDomain>();
			
			for (int i = 0; i < listObjects.size(); i++)
			{
				String name = listObjects.get(i).getName();
				String id = listObjects.get(i).getId();
				GUID idGUID = new GUID(id);
				
				String domainId = listObjects.get(i).getdomainId();
				GUID domainGUID = null;
				// A null or empty domain id leaves domainGUID null for the helpers.
				if(domainId != null && domainId.length() > 0){
					domainGUID = new GUID(domainId);
				}
								
				if(isPolicyInPool(type)){
					if(!deletePolicy(idGUID, name, type, domainGUID, referenceList, mapSemDomain, mapSemDomainSave, transactionID)){
						return false;
					}
				}
				
				if(isSemSite(type) && !isRestore){
					if(!deleteSemSite(idGUID, domainGUID, referenceList, localSettings.getSiteId(), transactionID)){
						return false;
					}
				}else if(isSemSite(type) && isRestore){
					if(!restoreSemSite(idGUID, name, transactionID)){
						return false;
					}
				}
				
				if(isAdmistrator(type)){
					// Its return value only decides whether the config root is saved after the
					// loop.
					if(deleteAdministrator(configRoot, idGUID, domainGUID, transactionID)){
						configRootChanged = true;
					}
				}
			}
			
			Iterator<String> keys = mapSemDomainSave.keySet().iterator();
			while(keys.hasNext()){
				String domainId = keys.next();
				SemDomain domainSave = mapSemDomainSave.get(domainId);
				
				// Each changed domain is merged once, however many of its pool objects were
				// removed.
				manager.updateSemDomainObject(domainSave, new GUID(domainId), transactionID, "Merge");
			}

			if(configRootChanged){
				manager.updateSemConfigRootObject(configRoot, transactionID, "Merge");
			}
			
			// commit the transaction
			configManager.commitTransaction(transactionID);
		}
		finally
		{
			configManager.rollbackTransaction(transactionID);
		}
		return true;
	}
	
	/**
	 * The reference check is repeated inside this transaction, since the group trees may have
	 * changed after the search. A referenced object is refused with a dialog. Otherwise its
	 * metadata is removed, its identity entries are marked deleted, its reference is taken out of
	 * the domain pool, and the domain is queued for saving. domainGUID must be non-null here.
	 */
	private boolean deletePolicy(GUID idGUID, String name, String type, GUID domainGUID, 
		HashMap<String, ArrayList<String>> referenceList, HashMap<String, SemDomain> mapSemDomain,
		HashMap<String, SemDomain> mapSemDomainSave,
		GUID transactionID) throws ServerException, MetadataException, SQLException{
		
		String id = idGUID.getStringRepresentation();
		String domainId = domainGUID.getStringRepresentation();
		if(referenceList.get(id) != null){
			String message = MessageFormat.format(MessageResources	.getInstance()
					.getString("com.ralrora.scm.tools.groupdelete.GroupDelete", "PolicyCleanForICBC.dialog.objectBeingUsed"), new Object[] {name});
			JOptionPane	.showMessageDialog(null,
												message,
												MessageResources.getInstance()
														.getString("com.ralrora.scm.tools.groupdelete.GroupDelete", "PolicyCleanForICBC.dialog.warning"),
												JOptionPane.DEFAULT_OPTION, imageIcon);
			
			return false;
		}
		
		MetadataManager metaManager = MetadataManager.getMetadataManager();
		metaManager.removeMetadata(transactionID, idGUID, type, domainGUID);
		
		// mark the identity map entries deleted
		IdentityMapper.markIdentityAttributesDeleted(id, transactionID);
		
		// Reuses a domain already loaded in this batch, so a second removal in the same domain
		// edits the object that will be saved.
		SemDomain semDomain = mapSemDomain.get(domainId);
		if(semDomain == null){
			// load the domain holding the object pool
			semDomain = manager.getSemDomainObject(domainGUID, transactionID);
			mapSemDomain.put(domainId, semDomain);
		}
		
		// remove the object reference from its pool
		if(removeTargetIdFromDomainPool(semDomain, id)){
			mapSemDomainSave.put(domainId, semDomain);
		}
		
		return true;
	}
	
	/**
	 * Clears the suspension flag of a suspended site and merges it. A site that is missing, or
	 * whose flag is null or false, is refused with a dialog, and the false result ends the batch.
	 */
	private boolean restoreSemSite(GUID siteGUID, String name, GUID transactionID) throws ServerException{			
		
		SemSite semSite = manager.getSemSiteObject(siteGUID, transactionID);
		if(semSite == null){
			String message = MessageFormat.format(MessageResources	.getInstance()
					.getString("com.ralrora.scm.tools.groupdelete.GroupDelete", "PolicyCleanForICBC.dialog.siteNotExisted="), new Object[] {name});
			JOptionPane	.showMessageDialog(null,
												message,
												MessageResources.getInstance()
														.getString("com.ralrora.scm.tools.groupdelete.GroupDelete", "PolicyCleanForICBC.dialog.warning"),
												JOptionPane.DEFAULT_OPTION, imageIcon);
			return false;
		}else{
			if(semSite.getOptSuspended()!=null && semSite.getOptSuspended()){
				semSite.setOptSuspended(false);
									
				manager.updateSemSiteObject(semSite, transactionID, "Merge");
			}else{
				String message = MessageFormat.format(MessageResources	.getInstance()
						.getString("com.ralrora.scm.tools.groupdelete.GroupDelete",
						"PolicyCleanForICBC.dialog.siteNotSuspended="), new Object[] {name});
				JOptionPane	.showMessageDialog(null,
													message,
													MessageResources.getInstance()
															.getString("com.ralrora.scm.tools.groupdelete.GroupDelete", "PolicyCleanForICBC.dialog.warning"),
													JOptionPane.DEFAULT_OPTION, imageIcon);
				return false;
				
			}
		}
		
		return true;
	}
	
	/**
	 * Deletion here means suspension: the flag is set and merged, and the site record stays. Each
	 * object that the group-tree scan found using the site is then loaded, and its default server
	 * list references are pointed at the local site; for example, a DefaultServerList reference
	 * that targeted site S now targets localSiteId. Only the objects that change are merged.
	 */
	private boolean deleteSemSite(GUID siteGUID, GUID domainGUID, HashMap<String, ArrayList<String>> referenceList,
			String localSiteId,
			GUID transactionID) throws ServerException{			
		
		SemSite semSite = manager.getSemSiteObject(siteGUID, transactionID);
		semSite.setOptSuspended(true);
							
		manager.updateSemSiteObject(semSite, transactionID, "Merge");
		
		String siteId = siteGUID.getStringRepresentation();
		if(referenceList.get(siteId) != null){
			ArrayList<String> listObjectUseTheSite = referenceList.get(siteId);
			
			GUID[] guids = new GUID[listObjectUseTheSite.size()];
            for (int i = 0; i < listObjectUseTheSite.size(); i++)
				guids[i] = new GUID((listObjectUseTheSite.get(i)));
			
            // Loads every referring object in one call under the site's domain; the id array keeps
            // the order of the reference list.
            TopLevelObject[] objects = manager.getTopLevelObjects(guids, domainGUID, transactionID, false, true);
	            
			// point the server lists that use the suspended site to the local site
			for(int i=0; i<objects.length; i++){
				if(replaceSemSiteForServerList(objects[i], siteId, localSiteId)){
					manager.updateTopLevelObject(objects[i], domainGUID, transactionID, "Merge");
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Rebuilds the cache from all AdminContext objects, keyed by the id of each context's
	 * administrator; a null result leaves the cache empty.
	 */
	private void initMapAdminContext(GUID transactionID) throws ServerException{
		mapAdminContext.clear();
		
		TopLevelObject[] objects = manager.getTopLevelObjectsByType(transactionID, "AdminContext", null);
		for(int i=0; objects!=null && i<objects.length; i++){
			AdminContext adminContext = (AdminContext)objects[i];
			mapAdminContext.put(adminContext.getSemAdministrator().getId(), adminContext);
		}
	}
	
	/**
	 * Reads only the cache from initMapAdminContext and returns null when the administrator had no
	 * context at the last administrator search.
	 */
	private AdminContext getAdminContext(GUID transactionID, String adminId) throws ServerException{
		AdminContext adminContext = mapAdminContext.get(adminId);
		return adminContext;
	}
	
	/**
	 * Linear, case-sensitive scan of the root administrator array; a missing array means no root
	 * administrators, so it returns false.
	 */
	private boolean isSystemAdmin(SemConfigRoot configRoot, String adminId){
		String id = null;
		RootAdministratorArray rootAdminArray = configRoot.getOptRootAdministratorArray();
		for(int i=0; rootAdminArray!=null && i<rootAdminArray.getSemAdministratorCount(); i++){
			SemAdministrator admin = rootAdminArray.getSemAdministrator(i);
			
			if(adminId.equals(admin.getId())){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Removes an administrator's traces: its cached context, its first entry in the system
	 * administrator array, its state object (after clearing the metadata attributes) and its
	 * scheduled reports, report filters and notifications, all through the transaction's
	 * connection. It returns true only when the system array lost an entry.
	 */
	private boolean deleteAdministrator(SemConfigRoot configRoot, GUID adminGUID, GUID domainGUID, GUID transactionID) throws ServerException, SQLException, MetadataException{			
		boolean configRootChanged = false;			
			
		Connection conn = MetadataManager.getMetadataManager().getConnection(transactionID);
		
		String adminId = adminGUID.getStringRepresentation();
		AdminContext adminContext = getAdminContext(transactionID, adminId);
		
		if(adminContext != null){
			manager.deleteAdminContextObject(adminContext, domainGUID, transactionID);
		}
		
		SysAdministratorArray sysAdministratorArray = manager.getSysAdministratorArray();
		for(int i=0;sysAdministratorArray!=null&&i<sysAdministratorArray.getSemAdministratorCount();i++){
			SemAdministrator admin = sysAdministratorArray.getSemAdministrator(i);
			if(adminId.equals(admin.getId())){
				sysAdministratorArray.removeSemAdministrator(admin);
				configRootChanged = true;
				break;
			}
		}
										
		AdministratorState adminState = (AdministratorState)manager.getStateObject(adminGUID, "AdministratorState", transactionID);
		if(adminState != null){												
												
			if(adminState.getMetadataAttributes() != null){
				adminState.setMetadataAttributes(null);
			}
											
			manager.deleteAdministratorStateObject(adminGUID, adminState, transactionID);
		}
										
		ReportManager rptManager = ReportManager.getInstance();
		rptManager.deleteScheduledReport(conn, adminId);
		rptManager.deleteScheduledReportFilter(conn, adminId);
		rptManager.deleteNotification(conn, adminId);
		
		return configRootChanged;
	}
	
	/**
	 * Looks in each pool child except the recycle bin for an ObjReference whose target matches the
	 * id without regard to case. It removes the first match and returns true, so a duplicate
	 * reference would remain. It returns false when the domain has no pool or no reference
	 * matches.
	 */
	private boolean removeTargetIdFromDomainPool(SemDomain semDomain, String id){
		ObjectPool objectPool = semDomain.getObjectPool();
		if(objectPool == null){
			return false;
		}
		
		Vector children = objectPool.getChildren();
		for (int i = 0; children!=null&&i < children.size(); i++) 
		{
			Object pool = children.get(i);
			if(pool instanceof RecycleBin){
				continue;
			}
			else if(pool instanceof ConfigObject){
				ConfigObject poolConfig = (ConfigObject)pool;
				Vector vObjRef = poolConfig.getChildren();
				for(int iObj=0; iObj<vObjRef.size(); iObj++){
					Object objectTemp = vObjRef.get(iObj);
					if(objectTemp instanceof ObjReference){
						ObjReference objTemp = (ObjReference)objectTemp;
						if(objTemp.getTargetId().equalsIgnoreCase(id)){
							objTemp.getParent().removeChild(objTemp);
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	private boolean replaceSemSiteForServerList(ConfigObject configObject, String siteIdDeleted, String targetSiteId){
		boolean matched = false;
		// A recycle-bin subtree is never searched, so references inside it keep pointing at the
		// suspended site.
		if((Object)configObject instanceof RecycleBin){
			return false;
		}
		else if((Object)configObject instanceof ObjReference){
			ObjReference objTemp = (ObjReference)(Object)configObject;
			// Only references named DefaultServerList or DefaultServerListLink (case-insensitive)
			// that target the suspended site are changed; other references to it are left alone.
			if(objTemp.getTargetId().equalsIgnoreCase(siteIdDeleted) 
				&& (objTemp.getName().equalsIgnoreCase("DefaultServerList")
						|| "DefaultServerListLink".equalsIgnoreCase(objTemp.getName()))){
				objTemp.setTargetId(targetSiteId);
				matched = true;
			}
		}else{
			// Recurses through every ConfigObject child and does not stop at the first match, so
			// all matching references in the tree are replaced; the result is true if any one was.
			Vector children = configObject.getChildren();
			for(int i=0; children!=null && i<children.size(); i++){
				Object childObject = children.get(i);
				if(childObject instanceof ConfigObject){
					ConfigObject configObjectChild = (ConfigObject)childObject;
					
					if(replaceSemSiteForServerList(configObjectChild, siteIdDeleted, targetSiteId)){
						matched = true;
					}
				}
			}
		}
		
		return matched;
	}
	

	/**
	 * Holds the values of one table row while they pass between the query, the table and the
	 * delete methods; it is an inner class, so each instance belongs to a frame.
	 */
	class ObjectTemp
	{
		private String name = null;
		private String id = null;
		private String domainName = null;
		private String domainId = null;
		private String type = null;
		
		public ObjectTemp(String name, String id, String domainName, String domainId, String type)
		{
			this.name = name;
			this.id = id;
			this.domainName = domainName;
			this.domainId = domainId;
			this.type = type;
		}

		public String getName()
		{
			return name;
		}

		public String getId()
		{
			return id;
		}

		public String getDomainName()
		{
			return domainName;
		}
		
		public String getdomainId(){
			return domainId;
		}
		
		public String getType(){
			return type;
		}
	}
}
