/*
 * Provides a desktop tool for finding client groups by a name fragment and deleting the ticked
 * ones, together with all their subgroups, from each domain's stored group tree. The constructor
 * sends standard output and error to a log file under the server home and initialises the
 * database, exiting if either step fails. main then builds and centres the frame. The Search
 * button fills the table through searchGroupByName and getAllSemClientGroupWithName, and the
 * Delete button runs doGroupDelete, which asks for confirmation and calls deleteGroups. The table
 * model is the state these steps share: two hidden columns carry each row's group object and
 * domain id from the search to the delete.
 */
package com.ralrora.scm.tools.groupdelete;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.IdentityMapper;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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
 * One instance, created in main, owns the frame, its controls and the table model, and every
 * listener registered in setupUI works on that instance's fields.
 */
public class GroupDelete extends SepmTool {
    /**
     * Once the constructor sets this, System.out and System.err both point at it, so every later
     * println in this class goes to the log file.
     */
    private static PrintStream out = null;

    private static final String RES_PATH = "com.ralrora.scm.tools.groupdelete.GroupDelete";

    /**
     * The two labels that selectAllGroups swaps on the select-all button, chosen by the parity of
     * countSelectAll.
     */
    private static final String SELECT_ALL = MessageResources.getInstance().getString(RES_PATH, "GroupDelete.button.selectAllGroup");
    private static final String UN_SELECT_ALL = MessageResources.getInstance().getString(RES_PATH, "GroupDelete.button.unselectAllGroup");

    private final JFrame groupDeleteFrame = new JFrame();

    private JLabel lbGroupNameKeyWords = new JLabel(MessageResources.getInstance().getString(RES_PATH,
            "GroupDelete.kewordsInGroupName"));

    /**
     * The text typed here is used as a substring pattern when searching group names.
     */
    private JTextField jTKeyGroupNameWords = new JTextField(10000);
    private JButton jbGroupSearch = new JButton(MessageResources.getInstance().getString(RES_PATH, "GroupDelete.button.searchGroup"));

    private JButton jbSelectAll = new JButton(MessageResources.getInstance().getString(RES_PATH, "GroupDelete.button.selectAllGroup"));

    private JButton jbUpdating = new JButton(MessageResources.getInstance().getString(RES_PATH, "GroupDelete.botton.delete"));

    private JButton jbExit = new JButton(MessageResources.getInstance().getString(RES_PATH, "GroupDelete.botton.exit"));

    private JTable jtGroupList = new StripesTable();

    /**
     * Model columns by index: 0 domain name, 1 group name, 2 Boolean tick, 3 SemClientGroup
     * object, 4 domain id string; doGroupDelete reads the rows by these indexes.
     */
    private DefaultTableModel jTGroupListMode = new DefaultTableModel();

    /**
     * Counts presses of the select-all button; an even count means the next press ticks every row.
     * Example: 0 sets TRUE and becomes 1, so the label changes to the unselect text.
     */
    private int countSelectAll = 0;

    /**
     * Replaced in setupUI; used as the icon of the confirmation and result dialogs.
     */
    private ImageIcon imageIcon = new ImageIcon("productlogo.png");

    /**
     * Must finish before any search or delete, because it is the only place the data source is
     * initialised; every failure ends the process with exit code 1.
     */
    public GroupDelete(String serverHome) {
        System.out.println("SEPM Server Home: " + serverHome);

        // Example: a server home of /srv gives /srv/logs/GroupDelete.log on a system whose
        // separator is a slash.
        String logPath = serverHome + File.separator + "logs" + File.separator + "GroupDelete.log";
        try {
            // Autoflush is on, so each println reaches the file at once, encoded as UTF-8.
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

        // From here on, output goes to the log file rather than the console.
        System.out.println("Created the log file: " + logPath);

        // initDataSource receives this object, and afterwards the vendor is read from it under the
        // dbServerVendor key.
        Properties dbProp = new Properties();
        // If the data source fails to initialise and the configured vendor is Embedded, the
        // embedded database service is started and initialisation is tried once more; for any
        // other vendor the tool exits.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            // A null vendor takes the else branch and exits, the same as any vendor other than
            // Embedded.
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    SemServiceManager.startService("ASANYs_sem5");
                } catch (Exception e) {
                    // If the service cannot be started, the process exits here before
                    // initialisation is tried again.
                    System.err.println("Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.");
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Error:" + e.getLocalizedMessage(), MessageResources
                            .getInstance().getString(RES_PATH, "GroupDelete.dialog.warning"), JOptionPane.PLAIN_MESSAGE);
                    exitSystem(1);
                }

                // Second and last attempt, made after the embedded service has started; failing
                // again exits.
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    System.err.println("ERROR: can't init database. exit.");
                    JOptionPane.showMessageDialog(null, "Error: can't init database. exit.",
                            MessageResources.getInstance().getString(RES_PATH, "GroupDelete.dialog.warning"),
                            JOptionPane.PLAIN_MESSAGE);
                    exitSystem(1);
                }
            } else {
                System.err.println("ERROR: can't init database. exit.");
                JOptionPane.showMessageDialog(null, "Error: can't init database. exit.",
                        MessageResources.getInstance().getString(RES_PATH, "GroupDelete.dialog.warning"),
                        JOptionPane.PLAIN_MESSAGE);
                exitSystem(1);
            }
        }

        System.out.println("Initialized the database!");
    }

    /**
     * Expects the server home as the first argument; with no arguments, the array access throws
     * before the try block is reached.
     */
    public static void main(String args[]) {
        GroupDelete main = new GroupDelete(args[0]);
        try {
            main.setupUI();

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // The preferred size of 600x500 is set in setupUI, so setupUI has to run before this
            // line.
            Dimension frameSize = main.groupDeleteFrame.getPreferredSize();
            // Centres the frame. Example: a 1920x1080 screen and a 600x500 frame give the location
            // (660, 290).
            main.groupDeleteFrame.setLocation((screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);
            main.groupDeleteFrame.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(e.getLocalizedMessage());
            JOptionPane.showMessageDialog(null, "Error:" + e.getLocalizedMessage(), "Warnning", JOptionPane.PLAIN_MESSAGE);
        }
    }

    /**
     * Builds the three areas (search strip at the top, group table in the centre, Delete and Exit
     * buttons at the bottom) and wires their listeners. The table starts empty and is filled only
     * by a search.
     */
    public void setupUI() throws ServerException, MetadataException, SQLException, IOException {
        imageIcon = new ImageIcon(CustomLookAndFeel.TITLE_LOGO_IMAGE);
        groupDeleteFrame.setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);
        groupDeleteFrame.setTitle(MessageResources.getInstance().getString(RES_PATH, "GroupDelete.title"));

        JPanel panelMain = (JPanel) groupDeleteFrame.getContentPane();
        panelMain.setLayout(new BorderLayout());

        groupDeleteFrame.setPreferredSize(new Dimension(600, 500));
        groupDeleteFrame.setMinimumSize(new Dimension(600, 500));

        // The window's close button does nothing, so the Exit button is the only way the UI ends
        // the process.
        groupDeleteFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // header Panel
        JPanel headerPanel = new JPanel(new GridBagLayout());
        // header Panel file select
        JPanel headerPanelFileSelect = new JPanel(new GridBagLayout());
        // Replaces the GridBagLayout passed to the constructor with a horizontal BoxLayout, so the
        // label, text field and Search button sit in one row.
        headerPanelFileSelect.setLayout(new BoxLayout(headerPanelFileSelect, BoxLayout.LINE_AXIS));
        headerPanelFileSelect.add(lbGroupNameKeyWords);
        headerPanelFileSelect.add(jTKeyGroupNameWords);
        headerPanelFileSelect.add(jbGroupSearch);

        TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(UIColorUtilities.TITLED_BORDER_HIGHLIGHT,
                UIColorUtilities.TITLED_BORDER_SHADOW), null);
        headerPanelFileSelect.setBorder(titledBorder);

        // Reads the field's current text on each click, so every search uses whatever is typed at
        // that moment.
        jbGroupSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String groupName = jTKeyGroupNameWords.getText();
                searchGroupByName(groupName);
            }
        });

        jbSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectAllGroups();
            }
        });

        // Row 0 holds the search strip, stretched across the full width; row 1 below it holds the
        // select-all button, aligned to the right.
        headerPanel.add(headerPanelFileSelect, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        headerPanel.add(jbSelectAll, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // table panel
        JPanel tablePanel = new JPanel(new GridBagLayout());
        JScrollPane jSPane = new JScrollPane(jtGroupList);
        // Weights of 1.0 on both axes with BOTH fill let the scroll pane take all the spare space
        // in the centre area.
        tablePanel.add(jSPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        TitledBorder titledBorderTable = new TitledBorder(BorderFactory.createEtchedBorder(UIColorUtilities.TITLED_BORDER_HIGHLIGHT,
                UIColorUtilities.TITLED_BORDER_SHADOW), MessageResources.getInstance().getString(RES_PATH,
                "GroupDelete.table.title"));
        tablePanel.setBorder(titledBorderTable);

        // bottom panel
        JPanel panelButton = new JPanel(new GridBagLayout());

        // Ends the process straight away with exit code 1; nothing else is done before exiting.
        jbExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exitSystem(1);
            }
        });

        jbUpdating.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doGroupDelete();
            }
        });
        // The 100-pixel insets keep Delete and Exit away from the left and right edges of the
        // bottom panel.
        panelButton.add(jbUpdating, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 100, 0, 0), 0, 0));
        panelButton.add(jbExit, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 100), 0, 0));
        TitledBorder titledBorderBotton = new TitledBorder(BorderFactory.createEtchedBorder(UIColorUtilities.TITLED_BORDER_HIGHLIGHT,
                UIColorUtilities.TITLED_BORDER_SHADOW), null);
        panelButton.setBorder(titledBorderBotton);

        panelMain.add(headerPanel, BorderLayout.NORTH);
        panelMain.add(tablePanel, BorderLayout.CENTER);
        panelMain.add(panelButton, BorderLayout.SOUTH);

        // Defines the model's columns; the table already sits in its scroll pane, so it shows the
        // headers with no rows.
        setupGrouptable();
        
        // Sizes the frame to its preferred size of 600x500.
        groupDeleteFrame.pack();
    }

    /**
     * Writes the same value into column 2 of every row, whatever the rows held before, so ticks
     * set by hand are overwritten.
     */
    private void selectAllGroups() {
        Boolean selected = Boolean.FALSE;
        if (countSelectAll % 2 == 0) {
            selected = Boolean.TRUE;
        }
        // searchGroupByName does not reset countSelectAll, so after an odd number of presses the
        // next press unticks the rows of a new search.
        int rowcount = jTGroupListMode.getRowCount();
        for (int i = 0; i < rowcount; i++) {
            jTGroupListMode.setValueAt(selected, i, 2);
        }
        countSelectAll++;
        if (countSelectAll % 2 == 0) {
            jbSelectAll.setText(SELECT_ALL);
        } else {
            jbSelectAll.setText(UN_SELECT_ALL);
        }
    }

    /**
     * Creates the five model columns. Columns 3 and 4 are squeezed to zero width so they are not
     * visible, but they stay in the model for doGroupDelete.
     */
    private void setupGrouptable() throws ServerException, MetadataException, SQLException {
        jTGroupListMode.addColumn(MessageResources.getInstance().getString(RES_PATH, "GroupDelete.table.column.domain"));
        jTGroupListMode.addColumn(MessageResources.getInstance().getString(RES_PATH, "GroupDelete.table.column.groupPath"));
        jTGroupListMode.addColumn(MessageResources.getInstance().getString(RES_PATH, "GroupDelete.table.column.updating"));
        jTGroupListMode.addColumn("SemClientGroup");
        jTGroupListMode.addColumn("Domain Id");
        jtGroupList.setModel(jTGroupListMode);
       
        TableColumnModel tcm = jtGroupList.getColumnModel();

        TableColumn tc = tcm.getColumn(0);
        tc.setPreferredWidth(100);
        tc = tcm.getColumn(1);
        tc.setPreferredWidth(400);
        tc = tcm.getColumn(2);
        tc.setPreferredWidth(100);
        // DefaultTableModel reports Object as the class of every column, so column 2 is given the
        // Boolean editor and renderer here to show as a checkbox.
        tc.setCellEditor(jtGroupList.getDefaultEditor(Boolean.class));
        tc.setCellRenderer(jtGroupList.getDefaultRenderer(Boolean.class));
        tc = tcm.getColumn(3);
        tc.setPreferredWidth(0);
        // Maximum and minimum widths of zero stop the user from resizing the hidden column back
        // into view.
        tc.setMaxWidth(0);
        tc.setMinWidth(0);
        jtGroupList.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);
        jtGroupList.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0);
        tc = tcm.getColumn(4);
        tc.setPreferredWidth(0);
        tc.setMaxWidth(0);
        tc.setMinWidth(0);
        jtGroupList.getTableHeader().getColumnModel().getColumn(4).setMaxWidth(0);
        jtGroupList.getTableHeader().getColumnModel().getColumn(4).setMinWidth(0);
    }


    /**
     * Runs the query first and clears the table only after it succeeds, so if the query throws,
     * the dialog is shown and the previous rows stay.
     */
    private void searchGroupByName(String groupNameSearched) {
        try {
        	
        	ArrayList<SemClientGroupTemp> listSemClientGroup = getAllSemClientGroupWithName(groupNameSearched);
            // Keeps removing row 0 until the model is empty.
            while (jTGroupListMode.getRowCount() > 0){
            	jTGroupListMode.removeRow(0);
            }
            
        	for (int i = 0; i < listSemClientGroup.size(); i++) {
            	SemClientGroupTemp semClientGroupTemp = listSemClientGroup.get(i);
            	String domainName = semClientGroupTemp.getDomainName();
            	String groupName = semClientGroupTemp.getGroupName();
                SemClientGroup semClientGroup = semClientGroupTemp.getSemClientGroup();
            	String domainId = semClientGroupTemp.getdomainId();
                // Every new row starts unticked, whatever state the select-all button is in.
                Object[] rowData = {domainName, groupName, Boolean.FALSE, semClientGroup, domainId};
                jTGroupListMode.addRow(rowData);
            }        	
        	
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error:" + e.getLocalizedMessage(), MessageResources
                    .getInstance().getString(RES_PATH, "GroupDelete.dialog.warning"), JOptionPane.PLAIN_MESSAGE);
        }
	}

    /**
     * Joins identity_map to itself: a is the group row and b is its domain row, matched by
     * a.domain_id = b.id. Only non-deleted SemClientGroup rows whose name contains the search text
     * are kept, ordered by domain name and then group name. Each hit is then looked up in its
     * domain's group tree and filtered.
     */
    private ArrayList<SemClientGroupTemp> getAllSemClientGroupWithName(String groupNameSearched) throws ServerException,
            MetadataException, SQLException {
    	ArrayList<SemClientGroupTemp> listSemClientGroup = new ArrayList<SemClientGroupTemp>();
        ConfigManager configManager = ConfigManager.getConfigManager();
        GUID transactionID = null;
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
        	transactionID = configManager.startTransaction();
        	connection = MetadataManager.getMetadataManager().getConnection(transactionID);
        	StringBuffer sql = new StringBuffer("select b.name, a.name, a.id, b.id");
        	sql.append(" from identity_map a, identity_map b ");
        	sql.append(" where a.domain_id=b.id and a.type ='SemClientGroup'");
        	sql.append(" and a.deleted=0 and a.name like ? ");
        	sql.append(" order by b.name,a.name");
        	stmt = connection.prepareStatement(sql.toString());
        	// Example: "sales" becomes the pattern "%sales%", and an empty field gives "%%", which
        	// matches every name. The characters % and _ typed by the user keep their LIKE
        	// meaning.
        	stmt.setString(1,"%" + groupNameSearched + "%");
        	rs = stmt.executeQuery();
        	

        	// Caches each domain's root group by domain id, so a domain with many matching rows is
        	// loaded only once per search.
        	HashMap<String, SemClientGroup> mapDomainGroupTree = new HashMap<String, SemClientGroup>();
            while (rs.next()) {        		
            	String domainName = rs.getString(1);
            	String groupName = rs.getString(2);
            	String groupId =  rs.getString(3);
            	String domainId =  rs.getString(4);

            	SemClientGroup semClientGroupRoot = mapDomainGroupTree.get(domainId);
            	if (semClientGroupRoot == null){
            		semClientGroupRoot = GroupManager.retrieveClientGroupRoot(domainId, transactionID);
            		mapDomainGroupTree.put(domainId, semClientGroupRoot);
            	}

                // Rows whose group is not found under the root, or which have no parent, are
                // skipped silently.
                SemClientGroup semClientGroup = GroupManager.retrieveGroupById(semClientGroupRoot, groupId);
                if (semClientGroup != null && semClientGroup.getParent() != null){
                	// Groups whose parent is the tree object itself, rather than another group,
                	// are left out of the list, so they cannot be ticked for deletion.
                	if (semClientGroup.getParent() instanceof SemClientGroupTree){
                		continue;
                	}
                	// Groups whose opt type is TEMPORARY are left out as well.
                	if (SemClientGroup.TEMPORARY.equals(semClientGroup.getOptType())){
                		continue;
                	}
	            	SemClientGroupTemp temp = new SemClientGroupTemp(groupName, domainName,
	            			domainId, semClientGroup);
	                listSemClientGroup.add(temp);
                }
            }

        } finally {
        	// Runs on success and on exceptions alike, closing the result set, then the statement,
        	// then the connection.
        	DatabaseUtilities.closeResultSet(rs);
        	DatabaseUtilities.closeStatement(stmt);
        	DatabaseUtilities.closeConnection(connection);
        }

        return listSemClientGroup;
    }

	/**
	 * Gathers the ticked rows, shows one confirmation listing each domain and group, and only on
	 * Yes calls deleteGroups. Any exception from that call is shown in a dialog instead of being
	 * thrown.
	 */
	private void doGroupDelete() {
        int rowcount = jTGroupListMode.getRowCount();
        ArrayList<SemClientGroup> listSemClientGroup = new ArrayList<SemClientGroup>();
        ArrayList<String> listDomain = new ArrayList<String>();
        StringBuffer messageConfirm = new StringBuffer();
        messageConfirm.append(MessageResources.getInstance().getString(RES_PATH, "GroupDelete.dialog.GroupSelected"))
                .append("\r\n");
        for (int row = 0; row < rowcount; row++) {
            Boolean bSelected = (Boolean) jTGroupListMode.getValueAt(row, 2);
            String domain = (String) jTGroupListMode.getValueAt(row, 0);
            String group = (String) jTGroupListMode.getValueAt(row, 1);
            // The null check leaves out rows whose tick cell holds no value; only TRUE adds the
            // row.
            if (bSelected != null && bSelected) {
                SemClientGroup semClientGroup = (SemClientGroup)jTGroupListMode.getValueAt(row, 3);
                String domainId = (String)jTGroupListMode.getValueAt(row, 4);
                // The two lists grow together, so entry i of listDomain is the domain id of entry
                // i of listSemClientGroup; deleteGroups depends on this pairing.
                listSemClientGroup.add(semClientGroup);
                listDomain.add(domainId);
                messageConfirm.append(MessageResources.getInstance().getString(RES_PATH, "GroupDelete.dialog.domain")).append(domain);
                messageConfirm.append(", ");
                messageConfirm.append(MessageResources.getInstance().getString(RES_PATH, "GroupDelete.dialog.groupPath"))
                        .append(group).append("\r\n");
            }
        }
        
        // Nothing is deleted unless at least one row is ticked; otherwise the no-selection dialog
        // is shown.
        if (listSemClientGroup != null && listSemClientGroup.size() > 0) {
            messageConfirm.append("\r\n\r\n");
            messageConfirm.append(MessageResources.getInstance().getString(RES_PATH,
                    "GroupDelete.dialog.areYouSureToDeleting"));

            // Writes the confirmation text to the log before it is shown.
            System.err.println(messageConfirm);
            // Any answer other than Yes, including closing the dialog, returns without deleting.
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(null, messageConfirm.toString(),
                    MessageResources.getInstance().getString(RES_PATH, "GroupDelete.dialog.confirmSelection"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, imageIcon)) {
            	return;
            }
            
            try {
            	// The success dialog appears only when deleteGroups returns without throwing.
            	deleteGroups(listSemClientGroup, listDomain);
                System.err.println("Update applications to groups sucessfully!");
                JOptionPane.showMessageDialog(null,
                        MessageResources.getInstance().getString(RES_PATH, "GroupDelete.dialog.deleteGroupSuccessfully"),
                        MessageResources.getInstance().getString(RES_PATH, "GroupDelete.dialog.warning"),
                        JOptionPane.PLAIN_MESSAGE, imageIcon);
            } catch (Exception e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "Error:" + e.getLocalizedMessage(), MessageResources
                        .getInstance().getString(RES_PATH, "GroupDelete.dialog.warning"), JOptionPane.PLAIN_MESSAGE,
                        imageIcon);
            }
        } else {
            System.err.println("No groups were selected!");
            JOptionPane.showMessageDialog(null,
                    MessageResources.getInstance().getString(RES_PATH, "GroupDelete.dialog.noGroupSelected"),
                    MessageResources.getInstance().getString(RES_PATH, "GroupDelete.dialog.warning"),
                    JOptionPane.PLAIN_MESSAGE, imageIcon);
        }
    }
	
	/**
	 * Depth-first, pre-order walk that adds a group's id and then its children's ids, skipping ids
	 * already in the list. Example: A with children B and C, where B has child D, yields [A, B, D,
	 * C].
	 */
	private void retrieveClientGroupIds(SemClientGroup group, ArrayList<String> groupIds){
		System.err.println("Retrieve sub level SemClientGroup from: " + group.getName() +
        		", ID:" + group.getId());
		if (!groupIds.contains(group.getId())){
			groupIds.add(group.getId());
		}
		for (int i = 0; i < group.getSemClientGroupCount(); i++){
			SemClientGroup childGroup = group.getSemClientGroup(i);
			System.err.println("Find sub level SemClientGroup: " + childGroup.getName() +
              		", ID:" + childGroup.getId());
			retrieveClientGroupIds(childGroup, groupIds);
		}
	}

    /**
     * Performs all removals in one transaction. Each selected group is removed from its parent in
     * the domain's tree, every changed tree is saved once, then the clients of every removed id
     * are deleted and the id's identity is marked deleted, followed by a commit.
     */
    private void deleteGroups(ArrayList<SemClientGroup> listSemClientGroup, ArrayList<String> listDomain) throws ServerException,
            MetadataException, SQLException {
        ConfigManager configManager = ConfigManager.getConfigManager();
        GUID transactionID = null;
        try {
            transactionID = configManager.startTransaction();
            Connection conn = MetadataManager.getMetadataManager().getConnection(transactionID);
            HashMap<GUID, SemClientGroupTree> mapDomainGroupTree = new HashMap<GUID, SemClientGroupTree>();
            ArrayList<SemClientGroupTree> updatedSemClientGroupTree = new ArrayList<SemClientGroupTree>();
            ArrayList<String> listSemClientGroupIdRemoved = new ArrayList<String>();
            for (int i = 0; i < listSemClientGroup.size(); i++) {
            	SemClientGroup semClientGroup = listSemClientGroup.get(i);
				// Pairs the i-th group with the i-th domain id string from doGroupDelete, parsed
				// into a GUID.
				GUID domainId = new GUID(listDomain.get(i));
            	SemClientGroupTree semClientGroupTree = mapDomainGroupTree.get(domainId);
            	if (semClientGroupTree == null) {
            		// Each domain's tree is loaded once within this transaction, so removals of
            		// several groups in one domain build up in the same tree object.
            		semClientGroupTree = GroupManager.retrieveClientGroupTree(domainId, transactionID);
            		mapDomainGroupTree.put(domainId, semClientGroupTree);
            	}
            	SemClientGroup groupRoot = semClientGroupTree.getSemClientGroup();
                // Finds the group again by id in the tree loaded here; the object stored in the
                // table only supplies the id.
                SemClientGroup groupRemoved = GroupManager.retrieveGroupById(groupRoot, semClientGroup.getId());
                // A group is not found when an ancestor ticked earlier in this loop has already
                // been removed; its id was collected with that ancestor's subtree.
                if (groupRemoved != null) {
                	SemClientGroup parentGroup =	(SemClientGroup) (Object) groupRemoved.getParent();
                	parentGroup.removeSemClientGroup(groupRemoved);
                    // Marks the parent as modified at the current server time, since its list of
                    // children has changed.
                    parentGroup.setModifiedTime(TimeUtil.getServerTime());
                    // Collect the ids of the removed group and all its subgroups
                    retrieveClientGroupIds(groupRemoved, listSemClientGroupIdRemoved);

                    // Keeps each changed tree in the list only once, so it is saved once even when
                    // several of its groups were removed.
                    if (!updatedSemClientGroupTree.contains(semClientGroupTree)) {
                        updatedSemClientGroupTree.add(semClientGroupTree);
                    }
                }
            }
            
            for (int i = 0; i < updatedSemClientGroupTree.size(); i++) {
            	SemClientGroupTree groupTree = updatedSemClientGroupTree.get(i);
            	// Writes each changed tree back, using the domain from the tree's own metadata and
            	// the "Merge" mode, inside the same transaction.
            	configManager.updateSemClientGroupTreeObject(groupTree, groupTree.getMetadataAttributes().getDomain(), transactionID,
                        "Merge");
            }
            
            for (int i = 0; i < listSemClientGroupIdRemoved.size(); i++){
            	String groupId =  listSemClientGroupIdRemoved.get(i);
            	// Uses the connection taken from this transaction. An exception here is not
            	// caught, so it leaves the method before the commit.
            	AgentTableHandler.deleteClientsByGroupId(conn, groupId);
                try {
                	// Exceptions from marking the identity deleted are ignored, so the loop goes
                	// on to the next id and the commit still runs.
                	IdentityMapper.markIdentityAttributesDeleted(groupId, transactionID);
                } catch (Exception e) {
                }
            }

            configManager.commitTransaction(transactionID);
        } finally {
            // Runs on every exit from the try block, both after a successful commit and when an
            // exception escapes before it.
            configManager.rollbackTransaction(transactionID);
        }
    }
    
    /**
     * Holds one search hit: the group name and domain name from the query, the domain id as a
     * string, and the group object found in the tree. The values are set only in the constructor
     * and have no setters.
     */
    static class SemClientGroupTemp{
    	private String groupName = null;
    	private String domainName = null;
    	private String domainId =null;
    	private SemClientGroup semClientGroup = null;
    	public SemClientGroupTemp(String groupName, String domainName, String domainId,
    			SemClientGroup semClientGroup) {
			this.groupName = groupName;
			this.domainName = domainName;
			this.domainId = domainId;
			this.semClientGroup = semClientGroup;
		}
		public String getGroupName() {
			return this.groupName;
		}
		public String getDomainName() {
			return this.domainName;
		}
		public String getdomainId() {
			return this.domainId;
		}
		public SemClientGroup getSemClientGroup() {
			return this.semClientGroup;
		}
    }

    /**
     * Ends the process with the given code; every caller in this class passes 1.
     */
    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }

    /**
     * Stores the log stream in the static field, which the constructor then installs as System.out
     * and System.err.
     */
    private static void setOut(PrintStream ps) {
        out = ps;
    }
}
