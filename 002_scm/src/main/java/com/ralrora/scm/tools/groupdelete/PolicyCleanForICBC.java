/*
 * Provides a Swing tool that finds configuration objects by type and name keyword in the identity
 * map database and, after the user confirms, deletes the selected policies, host groups, server
 * lists or administrators, suspends sites, or clears the suspended flag on suspended sites. The
 * constructor sends standard output and error to a log file and initializes the data source.
 * setupUI then builds the frame, and the Search and run buttons drive the two halves of the flow.
 * A search fills the table and records in lastSearchRestore whether it was a restore search. The
 * run action reads the checked rows back from the table and applies one operation to all of them
 * inside a single ConfigManager transaction. Administrator searches also fill mapAdminContext,
 * which the later delete reads, so deleting administrators depends on an earlier administrator
 * search.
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
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.configmanager.ReportManager;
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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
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
 * Extends SepmTool. All state belongs to the instance except the static log stream, and main
 * creates one instance that backs the single window.
 */
public class PolicyCleanForICBC extends SepmTool {

    /**
     * Log stream for the whole process. The constructor sets it and also installs it as System.out
     * and System.err, so every println in this class goes to the log file.
     */
    private static PrintStream out = null;

    public static void setOut(PrintStream out) {
        PolicyCleanForICBC.out = out;
    }
    
    /**
     * Resource bundle base name used for every localized label and message lookup below.
     */
    private static final String RES_PATH = "com.ralrora.scm.tools.groupdelete.GroupDelete";
    /**
     * Captions that selectAllGroups switches between. The button starts with the select-all
     * caption, which comes from the same key.
     */
    private static final String SELECT_ALL = MessageResources.getInstance().getString(
        RES_PATH, "PolicyCleanForICBC.button.selectAll");
    private static final String UN_SELECT_ALL = MessageResources.getInstance().getString(
        RES_PATH, "PolicyCleanForICBC.button.unselectAll");
    
    private final JLabel lbKeyWordsSearch = new JLabel(MessageResources.getInstance().getString(
        RES_PATH, "PolicyCleanForICBC.kewordsForSearch"));
    private final JTextField jTKeyWordsSearch = new JTextField(10000);
    private final JButton jbSearch = new JButton(MessageResources.getInstance().getString(
        RES_PATH, "PolicyCleanForICBC.button.search"));
    private final JButton jbSelectAll = new JButton(MessageResources.getInstance().getString(
    RES_PATH, "PolicyCleanForICBC.button.selectAll"));
    private final JButton jbUpdating = new JButton(MessageResources.getInstance().getString(
            RES_PATH, "PolicyCleanForICBC.botton.doWork"));
    private final JButton jbExit = new JButton(MessageResources.getInstance().getString(
            RES_PATH, "PolicyCleanForICBC.botton.exit"));
    private final JFrame policyCleanForICBCFrame = new JFrame();
    private final JTable jtGroupList = new StripesTable();
    private final DefaultTableModel jtTableMode = new DefaultTableModel();
    /**
     * Number of times the select-all button was pressed. Whether it is even or odd decides if the
     * next press checks or unchecks all rows.
     */
    private int countSelectAll = 0;
    
    private ImageIcon imageIcon = new ImageIcon("productlogo.png");
    
    /**
     * Maps each localized operation label shown in the combo box to a code of the form
     * Type##operation, for example SemSite##restore. setUpObjectType fills it.
     */
    private final HashMap<String, String> mapOperationTypes = new HashMap<String, String>();
    
    private final JLabel lbObjectTypes = new JLabel(MessageResources.getInstance().getString(
            RES_PATH, "PolicyCleanForICBC.operationTypes"));
    private JComboBox<String> jCmbObjectTypeList;
    
    private final ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * AdminContext objects keyed by administrator id. initMapAdminContext rebuilds the map during
     * an administrator search, and validForFurtherProcess and deleteAdministrator read it later.
     */
    private final HashMap<String, AdminContext> mapAdminContext = new HashMap<String, AdminContext>();
    
    /**
     * Limits how many selected rows the confirmation dialog lists by name. Any further rows are
     * replaced by one ellipsis line.
     */
    private static int MOST_COUNT_SHOWN=20;
    
    /**
     * Whether the rows now in the table came from a restore search. It is set only after a search
     * succeeds, so doWork applies the mode that matches the rows shown, not the combo box's
     * current choice.
     */
    private boolean lastSearchRestore = false;
    
    /**
     * Expects the server home directory. If the log cannot be opened or the database cannot be
     * reached, it reports an error and ends the process with exit code 1.
     */
    public PolicyCleanForICBC(String serverHome) {
        super();
        System.out.println("SEPM Server Home: " + serverHome);
        String logPath = serverHome + File.separator + 
                 "logs" + File.separator + "PolicyCleanForICBC.log";
        try {
            // The stream is opened without autoflush and with UTF-8. If this line throws,
            // System.err has not yet been redirected, so the not-found message that either catch
            // branch prints goes to the console.
            setOut(new PrintStream(new FileOutputStream(logPath), false, "UTF-8"));
            System.setOut(out);
            System.setErr(out);
        } catch (RuntimeException ex1) {
            System.err.println("File not found : " + logPath + ". exit."); 
            exitSystem(1);
        } catch (Exception ex1) {
            System.err.println("File not found : " + logPath + ". exit."); 
            exitSystem(1);
        }
        System.out.println("Created the log file: " + logPath);

        //initial database connection
        Properties dbProp = new Properties();
        // If the first init fails and the properties passed to it name the Embedded vendor, the
        // embedded database service is started and init is tried once more. Any other vendor, or a
        // second failure, shows an error and exits.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    SemServiceManager.startService("ASANYs_sem5");
                } catch (Exception e) {
                    System.err.println(
                        "Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit."); 
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Error:" + e.getLocalizedMessage(), 
                        MessageResources.getInstance().getString(RES_PATH,"PolicyCleanForICBC.dialog.warning"), 
                        JOptionPane.PLAIN_MESSAGE);
                    exitSystem(1);
                }

                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    System.err.println("ERROR: can't init database. exit."); 
                    JOptionPane.showMessageDialog(null, "Error: can't init database. exit.", 
                        MessageResources.getInstance().getString(RES_PATH,"PolicyCleanForICBC.dialog.warning"), 
                        JOptionPane.PLAIN_MESSAGE);
                    exitSystem(1);
                }
            } else {
                System.err.println("ERROR: can't init database. exit."); 
                JOptionPane.showMessageDialog(null, "Error: can't init database. exit.", 
                    MessageResources.getInstance().getString(RES_PATH,"PolicyCleanForICBC.dialog.warning"), 
                    JOptionPane.PLAIN_MESSAGE);
                exitSystem(1);
            }
        }
        System.out.println("Initialized the database!");        
    }
     
    /**
     * Entry point. args[0] must be the server home, so running with no arguments throws before any
     * window appears.
     */
    public static void main(String[] args) {
        PolicyCleanForICBC main = new PolicyCleanForICBC(args[0]);
        try {
            main.setupUI();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = main.policyCleanForICBCFrame.getPreferredSize();
            // Centers the frame. On a 1920x1080 screen with the 600x500 preferred size set in
            // setupUI, the top-left corner goes to (660, 290).
            main.policyCleanForICBCFrame.setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);
            main.policyCleanForICBCFrame.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(e.getLocalizedMessage());
            JOptionPane.showMessageDialog(null, "Error:" + e.getLocalizedMessage(), 
                "Warnning", JOptionPane.PLAIN_MESSAGE);
        }
    }
    
    /**
     * These type checks compare, ignoring case, against the type strings stored in the identity
     * map and in the operation codes.
     */
    private boolean isSemSite(String type){
        return type.equalsIgnoreCase("SemSite");
    }
    
    private boolean isAdmistrator(String type) {
        return type.equalsIgnoreCase("SemAdministrator");
    }
    
    /**
     * Lists the types that live in a domain's object pool. These go through the group tree
     * reference check during search, and deletePolicy removes them.
     */
    private  boolean isPolicyInPool(String type) {
        if (type.equalsIgnoreCase("AvPolicy") 
                || type.equalsIgnoreCase("FwFirewallPolicy")
                || type.equalsIgnoreCase("OpAppProtectionPolicy")
                || type.equalsIgnoreCase("IdsPolicy")
                || type.equalsIgnoreCase("HiHostIntegrityPolicy")
                || type.equalsIgnoreCase("SemServerList")
                || type.equalsIgnoreCase("FwNetworkHostGroup")) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Builds the operation map and the combo box from it. It must run before isRestoreOperation or
     * getSelectedObjectType, because both read the combo box.
     */
    private void setUpObjectType(){
        mapOperationTypes.put(MessageResources.getInstance().getString(RES_PATH, 
                "PolicyCleanForICBC.operationType.RestoreSemSite"), "SemSite##restore");

        mapOperationTypes.put(MessageResources.getInstance().getString(RES_PATH, 
                "PolicyCleanForICBC.operationType.DeleteSemSite"), "SemSite##delete");
       
        mapOperationTypes.put(MessageResources.getInstance().getString(RES_PATH, 
                "PolicyCleanForICBC.operationType.DeleteAVPolicy"), "AvPolicy##delete");
     
        mapOperationTypes.put(MessageResources.getInstance().getString(RES_PATH, 
                "PolicyCleanForICBC.operationType.DeleteFWPolicy"), "FwFirewallPolicy##delete");
        
        mapOperationTypes.put(MessageResources.getInstance().getString(RES_PATH, 
                "PolicyCleanForICBC.operationType.DeleteADCPolicy"), "OpAppProtectionPolicy##delete");
        
        mapOperationTypes.put(MessageResources.getInstance().getString(RES_PATH, 
                "PolicyCleanForICBC.operationType.DeleteIPSPolicy"), "IdsPolicy##delete");
        
        mapOperationTypes.put(MessageResources.getInstance().getString(RES_PATH, 
             "PolicyCleanForICBC.operationType.DeleteHostIntegrityPolicy"), "HiHostIntegrityPolicy##delete");
        
        mapOperationTypes.put(MessageResources.getInstance().getString(RES_PATH, 
                "PolicyCleanForICBC.operationType.DeleteServerList"), "SemServerList##delete");
        
        mapOperationTypes.put(MessageResources.getInstance().getString(RES_PATH, 
                "PolicyCleanForICBC.operationType.DeleteHostGroup"), "FwNetworkHostGroup##delete");
        
        mapOperationTypes.put(MessageResources.getInstance().getString(RES_PATH, 
               "PolicyCleanForICBC.operationType.DeleteAdministrator"), "SemAdministrator##delete");
        
        //initial the jComboBox of ObjectTypes
        String[] types =  new String[mapOperationTypes.size()];
        // The combo box lists labels in HashMap iteration order, not insertion order, so the item
        // selected at index 0 is whichever label the map returns first.
        Iterator<String> keys = mapOperationTypes.keySet().iterator(); 
        int i = 0;
        while(keys.hasNext()){
            types[i++] = keys.next();
        }
        jCmbObjectTypeList = new JComboBox<String>(types);
        jCmbObjectTypeList.setSelectedIndex(0);
    }
    
    /**
     * Looks up the code for the selected label and checks for the restore suffix. For
     * SemSite##restore, indexOf returns 7, which is greater than 0, so the result is true.
     */
    private boolean isRestoreOperation(){
        String type = (String) jCmbObjectTypeList.getSelectedItem();
        type = mapOperationTypes.get(type);
        if(type.indexOf("##restore")>0){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * Strips the operation suffix from the selected code, so AvPolicy##delete becomes AvPolicy.
     * That type string is used in the SQL filter and in the per-type checks.
     */
    private String getSelectedObjectType(){
        String type = null;
        type = (String) jCmbObjectTypeList.getSelectedItem();
        type = mapOperationTypes.get(type);
        if(type.indexOf("##")>0){
            type = type.substring(0,type.indexOf("##"));
        }

        return type;      
    }

    /**
     * Builds the frame. The type selector, keyword field and Search button go on top with the
     * select-all toggle below them, the result table goes in the center, and the run and Exit
     * buttons go at the bottom.
     */
    public void setupUI() throws ServerException, MetadataException, SQLException, IOException {

        //initial the main frame        
        imageIcon = new ImageIcon(CustomLookAndFeel.TITLE_LOGO_IMAGE);
        policyCleanForICBCFrame.setIconImage(CustomLookAndFeel.TITLE_LOGO_IMAGE);
        policyCleanForICBCFrame.setTitle(MessageResources.getInstance().getString(
                RES_PATH, "PolicyCleanForICBC.title"));
        JPanel panelMain= (JPanel)policyCleanForICBCFrame.getContentPane();
        panelMain.setLayout(new BorderLayout());
        policyCleanForICBCFrame.setPreferredSize(new Dimension(600, 500));
        policyCleanForICBCFrame.setMinimumSize(new Dimension(600, 500));
        // Closing the window does nothing. The Exit button is the way out, and it ends the process
        // with exit code 1.
        policyCleanForICBCFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        //table type list
        setUpObjectType();
        
        // Build the header panel
        JPanel headerPanel = new JPanel(new GridBagLayout());
        
        JPanel headerPanelFileSelect = new JPanel(new GridBagLayout());
        headerPanelFileSelect.setLayout(new BoxLayout(headerPanelFileSelect, BoxLayout.LINE_AXIS));
        headerPanelFileSelect.add(lbObjectTypes);
        headerPanelFileSelect.add(jCmbObjectTypeList);
        headerPanelFileSelect.add(lbKeyWordsSearch);
        headerPanelFileSelect.add(jTKeyWordsSearch);
        headerPanelFileSelect.add(jbSearch);
        
        TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(
                UIColorUtilities.TITLED_BORDER_HIGHLIGHT, UIColorUtilities.TITLED_BORDER_SHADOW),null);
        headerPanelFileSelect.setBorder(titledBorder);
        
        jbSearch.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                String keyWordsForSearch = jTKeyWordsSearch.getText();
                // Reads the keyword, type and restore mode at click time. Changing the combo box
                // later does not affect rows already listed.
                searchObjectsForTable(keyWordsForSearch, getSelectedObjectType(), isRestoreOperation());                
            }
        });
        
        jbSelectAll.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                selectAllGroups();               
            }
        });
        
        headerPanel.add(headerPanelFileSelect, new GridBagConstraints(
            0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        headerPanel.add(jbSelectAll, 
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 
                            0), 0, 0));
        
        //Build table panel
        JPanel tablePanel = new JPanel(new GridBagLayout());
        JScrollPane jSPane = new JScrollPane(jtGroupList);
        tablePanel.add(jSPane,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));
        
        TitledBorder titledBorderTable = new TitledBorder(BorderFactory.createEtchedBorder(
                UIColorUtilities.TITLED_BORDER_HIGHLIGHT, UIColorUtilities.TITLED_BORDER_SHADOW),
                MessageResources.getInstance().getString(RES_PATH,"PolicyCleanForICBC.table.title"));
        tablePanel.setBorder(titledBorderTable);
        
        //build bottom buttons: updating, exit
        JPanel panelButton = new JPanel(new GridBagLayout());
        jbExit.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                exitSystem(1);
            }
        });
        
        jbUpdating.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                doWork();
            }
        });
        
        panelButton.add(jbUpdating, 
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(0, 100, 0, 0), 0, 0));
        panelButton.add(jbExit, 
            new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(0, 0, 0, 100), 0, 0));
        
        TitledBorder titledBorderBotton = new TitledBorder(BorderFactory.createEtchedBorder(
                UIColorUtilities.TITLED_BORDER_HIGHLIGHT, UIColorUtilities.TITLED_BORDER_SHADOW),null);
        panelButton.setBorder(titledBorderBotton);
        
        panelMain.add(headerPanel,BorderLayout.NORTH);
        panelMain.add(tablePanel,BorderLayout.CENTER);
        panelMain.add(panelButton,BorderLayout.SOUTH);
           
        // Creates the table's columns before pack, so their preferred widths count when the frame
        // is sized.
        setupTable(); 
            
        policyCleanForICBCFrame.pack();
    }
    
    /**
     * Sets the check column (index 2) of every row: all rows are checked when the press count is
     * even and unchecked when it is odd, and the caption changes to match. Example: at count 0 all
     * rows are checked, the count becomes 1 and the button then shows the unselect-all caption.
     * The next press unchecks all rows and restores the caption.
     */
    private void selectAllGroups(){
        Boolean selected = Boolean.FALSE;
        if (countSelectAll % 2 == 0) {
            selected = Boolean.TRUE;
        }

        int rowcount = jtTableMode.getRowCount();
        for (int i = 0; i < rowcount; i++) {
            jtTableMode.setValueAt(selected, i, 2);
        }

        countSelectAll++;
        if (countSelectAll % 2 == 0) {
            jbSelectAll.setText(SELECT_ALL);
        } else {
            jbSelectAll.setText(UN_SELECT_ALL);
        }
    }
    
    /**
     * Defines six columns: domain name, object name and a checkbox that the user sees, then three
     * zero-width columns. searchObjectsForTable fills those three with the id, the domain id and
     * the type, in that order.
     */
    private void setupTable() throws ServerException, MetadataException, SQLException{
        //table mode
        jtTableMode.addColumn(MessageResources
            .getInstance().getString(RES_PATH, "PolicyCleanForICBC.table.column.domain"));
        jtTableMode.addColumn(MessageResources
            .getInstance().getString(RES_PATH, "PolicyCleanForICBC.table.column.objectName"));
        jtTableMode.addColumn(MessageResources
            .getInstance().getString(RES_PATH, "PolicyCleanForICBC.table.column.updating"));
        jtTableMode.addColumn("id");
        jtTableMode.addColumn("ObjectType");
        jtTableMode.addColumn("Domain Id");
        
        //setup table
        jtGroupList.setModel(jtTableMode);
        TableColumnModel tcm = jtGroupList.getColumnModel();
        TableColumn tc = tcm.getColumn(0);
        tc.setPreferredWidth(100);
        tc = tcm.getColumn(1);
        tc.setPreferredWidth(400);
        // Column 2 uses the table's Boolean editor and renderer, so it shows and edits a checkbox.
        // The model stores Boolean values there, and doWork casts them back.
        tc = tcm.getColumn(2);
        tc.setPreferredWidth(100);
        // Set the cell editor & renderer for the updatable boolean column
        tc.setCellEditor(jtGroupList.getDefaultEditor(Boolean.class));
        tc.setCellRenderer(jtGroupList.getDefaultRenderer(Boolean.class));
        
        //id column
        tc = tcm.getColumn(3);
        // A width of 0, with min and max also 0, hides the column while keeping its value in the
        // model for doWork to read.
        tc.setPreferredWidth(0);
        tc.setMaxWidth(0);
        tc.setMinWidth(0);
        jtGroupList.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);
        jtGroupList.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0);
                 
        //object type column
        tc = tcm.getColumn(4);
        tc.setPreferredWidth(0);
        tc.setMaxWidth(0);
        tc.setMinWidth(0);
        jtGroupList.getTableHeader().getColumnModel().getColumn(4).setMaxWidth(0);
        jtGroupList.getTableHeader().getColumnModel().getColumn(4).setMinWidth(0);

        //domainId column
        tc = tcm.getColumn(5);
        tc.setPreferredWidth(0);
        tc.setMaxWidth(0);
        tc.setMinWidth(0);
        jtGroupList.getTableHeader().getColumnModel().getColumn(5).setMaxWidth(0);
        jtGroupList.getTableHeader().getColumnModel().getColumn(5).setMinWidth(0);
     
    }

    /**
     * Runs the query first and clears the table only if it succeeds. On an error, the previous
     * rows and the previous restore flag stay in place and an error dialog is shown.
     */
    private void searchObjectsForTable(String name, String type, boolean isRestore) {
        ArrayList<ObjectTemp> listObjectTemp = null;
        try {
            listObjectTemp = retrieveObjectsByKeyWord(name, type, isRestore);
            while (jtTableMode.getRowCount() > 0) {
                jtTableMode.removeRow(0);
            }
            lastSearchRestore = isRestore;
            for (int i = 0; i < listObjectTemp.size(); i++) {
                ObjectTemp objectTemp = listObjectTemp.get(i);
                String domainName = objectTemp.getDomainName();
                String objectName = objectTemp.getName();
                String id = objectTemp.getId();
                String domainId = objectTemp.getdomainId();
                // The row layout is fixed: display columns 0 to 2, then id, domain id and type in
                // columns 3 to 5. doWork reads the same indexes, so both must change together.
                Object[] rowData = { domainName, objectName, false,id,domainId,type };
                jtTableMode.addRow(rowData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,
                "Error:" + e.getLocalizedMessage(), MessageResources.getInstance().getString(RES_PATH,
                    "PolicyCleanForICBC.dialog.warning"), JOptionPane.PLAIN_MESSAGE);
        }
    }

    /**
     * Starts a ConfigManager transaction, takes its database connection and prepares lookup data
     * for the chosen type. It then selects non-deleted identity map rows of that type whose name
     * contains the keyword, each joined to the row of its domain, sorted by domain name and then
     * object name. A hit is kept only if validForFurtherProcess accepts it.
     */
    private ArrayList<ObjectTemp> retrieveObjectsByKeyWord(String nameSearch, 
            String type, boolean isRestore) throws ServerException, MetadataException, SQLException {
        
        ArrayList<ObjectTemp> listObjectTemp = new ArrayList<ObjectTemp>();
        ConfigManager configManager = ConfigManager.getConfigManager();
        GUID transactionID = null;
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            transactionID = configManager.startTransaction();
            connection = MetadataManager.getMetadataManager().getConnection(transactionID);
            SemLocalSettings localSettings = manager.getSemLocalSettings(transactionID);
            SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionID);
            HashMap<String, ArrayList<String>> referenceList = new HashMap<String, ArrayList<String>>();
            // For pool types, collects every id that any domain's client group tree references, so
            // that referenced objects can be left out of the results. No transaction id is passed
            // here.
            if (isPolicyInPool(type)) {
                getAllReferredIdsFromGroupTree(referenceList, null);
            }
            // Administrator searches rebuild mapAdminContext here. deleteAdministrator later reads
            // this map, so the map reflects the state at search time.
            if (isAdmistrator(type)) {
                initMapAdminContext(transactionID);
            }
            
            StringBuffer sql = new StringBuffer("SELECT DOMAIN.name, OBJ.name, OBJ.id, DOMAIN.id");
            sql.append(" FROM IDENTITY_MAP OBJ");
            // The left outer join keeps objects whose domain row is missing, leaving their domain
            // name and id null. doWork then logs and skips those rows.
            sql.append(" LEFT OUTER JOIN IDENTITY_MAP DOMAIN on OBJ.domain_id=DOMAIN.id ");
            sql.append(" WHERE OBJ.type = ?  and OBJ.name like ? ");
            sql.append(" and OBJ.deleted=0");
            sql.append(" ORDER BY DOMAIN.name,OBJ.name");
            stmt = connection.prepareStatement(sql.toString());
            stmt.setString(1, type);
            // The keyword is wrapped in percent signs for a contains match. An empty keyword gives
            // %%, which matches every non-null name, and % or _ typed by the user act as
            // wildcards.
            stmt.setString(2, "%" + nameSearch + "%");
            rs = stmt.executeQuery();
            while(rs.next()){
                String domainName = rs.getString(1);
                String name = rs.getString(2);
                String id = rs.getString(3);
                String domainId = rs.getString(4);
                if (validForFurtherProcess(id, type, referenceList, localSettings.getSiteId(), configRoot,
                        transactionID, isRestore)) {
                    listObjectTemp.add(new ObjectTemp(name, id, domainName, domainId, type));
                }
            }
        } finally {
            // Closes the result set, statement and connection in reverse order of opening, whether
            // the query succeeds or throws.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(connection);
        }
        return listObjectTemp;
    }
    
    /**
     * Filters one search hit by type. A pool object is dropped if it cannot be loaded or if a
     * group tree refers to it. A site is dropped if it is missing or if its suspended flag does
     * not suit the mode. An administrator is kept only if it is a root administrator or has an
     * AdminContext. Any other type passes.
     */
    private boolean validForFurtherProcess(String id, String type, HashMap<String, ArrayList<String>> referenceList,
            String localSite, SemConfigRoot configRoot, GUID transactionID, boolean isRestore) throws ServerException {
        GUID guidId = new GUID(id);
        if (isPolicyInPool(type)) {
            TopLevelObject obj = manager.getTopLevelObject(guidId, type, null, transactionID, false, false);
            if (obj == null)
                return false;
            if (referenceList.get(id) != null)
                return false;
        }
        if (isSemSite(type)) {
            SemSite semSite = manager.getSemSiteObject(guidId, transactionID);
            if (semSite == null) {
                return false;
            }
            if (isRestore) {
                // A null suspended flag counts as not suspended. Restore lists only sites flagged
                // true, and delete lists only sites whose flag is null or false.
                if (semSite.getOptSuspended() == null || !semSite.getOptSuspended()) {
                    return false;
                }
            } else {
                if (semSite.getOptSuspended() != null && semSite.getOptSuspended()) {
                    return false;
                }
            }
        }
        if (isAdmistrator(type)) {
            // getAdminContext reads mapAdminContext, so this check depends on initMapAdminContext
            // having run earlier in the same search.
            if (isSystemAdmin(configRoot, id) || getAdminContext(transactionID, id) != null) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * For each domain in the config root that still loads, walks its client group tree and lets
     * checkReferenceOnTopLevelObject fill referenceList. Each referenced id maps to the ids of the
     * objects that refer to it, and searchedIds is shared across all domains.
     */
    private void getAllReferredIdsFromGroupTree(HashMap<String, ArrayList<String>> referenceList, GUID transactionID)
            throws ServerException {
        HashSet<String> searchedIds = new HashSet<String>();
        SemConfigRoot configRoot = manager.getSemConfigRootObject();
        SemDomainArray domainArray = configRoot.getSemDomainArray();

        for (int i = 0, count = domainArray.getObjReferenceCount(); i < count; i++) {
            ObjReference obj = domainArray.getObjReference(i);
            GUID domainId = new GUID(obj.getTargetId());
            SemDomain semDomain = manager.getSemDomainObject(domainId);
            if (semDomain != null) {
                SemClientGroupTree root = GroupManager.retrieveClientGroupTree(domainId, transactionID);
                manager.checkReferenceOnTopLevelObject(root, transactionID, searchedIds, referenceList);
            }
        }

    }
    
    /**
     * Collects the checked rows, builds a confirmation text that lists them, and on Yes runs the
     * typed doWork for the whole selection. Example: with 25 checked rows, the first 20 are listed
     * by domain and name, the 21st adds one ellipsis line, and rows 22 to 25 add nothing, although
     * all 25 are processed.
     */
    private void doWork(){
        //confirm the objects selected
        int rowcount = jtTableMode.getRowCount();
        StringBuffer messageConfirm = new StringBuffer();
        messageConfirm.append(MessageResources.getInstance().getString(RES_PATH, 
                "PolicyCleanForICBC.dialog.ObjectSelected")).append("\r\n");
        ArrayList<ObjectTemp> listObjects = new ArrayList<ObjectTemp>();
        int count = 0;
        boolean selected = false;
        for (int row = 0; row < rowcount; row++) {
            String domain = (String) jtTableMode.getValueAt(row, 0);
            String name = (String) jtTableMode.getValueAt(row, 1);
            Boolean bSelected = (Boolean) jtTableMode.getValueAt(row, 2);
            if (bSelected!=null && bSelected.booleanValue()) {
                String id = (String) jtTableMode.getValueAt(row, 3);
                String domainId = (String)jtTableMode.getValueAt(row, 4);
                String type = (String) jtTableMode.getValueAt(row, 5);
                listObjects.add(new ObjectTemp(name, id, domain, domainId, type));
                count++;
                if (count > MOST_COUNT_SHOWN) {
                    if (count == MOST_COUNT_SHOWN + 1) {
                        messageConfirm.append("......\r\n");
                    }
                } else {
                    messageConfirm.append(MessageResources.getInstance().getString(RES_PATH, "PolicyCleanForICBC.dialog.domain")).append(domain);
                    
                    messageConfirm.append(", ");
                    messageConfirm.append(MessageResources.getInstance().getString(RES_PATH, "PolicyCleanForICBC.dialog.objectName")).append(name).append("\r\n");
                }
                selected = true;
            }
        }
       
        // If nothing is checked, it warns and stops before any transaction starts. This also keeps
        // listObjects.get(0) below from being called on an empty list.
        if(!selected){
             System.err.println("No objects were selected!"); 
             JOptionPane.showMessageDialog(null, MessageResources.getInstance()
                     .getString(RES_PATH,"PolicyCleanForICBC.dialog.noObjectSelected"), 
                     MessageResources.getInstance().getString(RES_PATH,"PolicyCleanForICBC.dialog.warning"), 
                     JOptionPane.PLAIN_MESSAGE, imageIcon);
             return;
        }

        messageConfirm.append("\r\n\r\n");
        // The question asks about restoring or deleting according to lastSearchRestore, which is
        // the mode that doWork will apply.
        if(!lastSearchRestore){
            messageConfirm.append(MessageResources.getInstance().getString(RES_PATH, "PolicyCleanForICBC.dialog.areYouSureToDelete"));
        }else{
            messageConfirm.append(MessageResources.getInstance().getString(RES_PATH, "PolicyCleanForICBC.dialog.areYouSureToRestore"));
        } 
        // Writes the confirmation text to the log, because System.err was redirected there.
        System.err.println(messageConfirm);
        // Any answer other than Yes, including closing the dialog, cancels.
        if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(null, messageConfirm.toString(),
            MessageResources.getInstance().getString(RES_PATH,"PolicyCleanForICBC.dialog.confirmSelection"), 
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,imageIcon))
        return;
        
        try {
            // The first row's type is used for the whole batch; every row comes from one search,
            // so all share that type. A false result means a per-object check has already shown
            // its own warning, so no success message follows.
            if(doWork(listObjects, listObjects.get(0).getType(), lastSearchRestore)){
                String message = MessageResources.getInstance().getString(
                        RES_PATH, "PolicyCleanForICBC.dialog.deleteObjectsSuccessfully");
                if(lastSearchRestore){
                    message = MessageResources.getInstance().getString(
                        RES_PATH, "PolicyCleanForICBC.dialog.restoreObjectsSuccessfully");
                }
                JOptionPane.showMessageDialog(null,message, 
                    MessageResources.getInstance().getString(RES_PATH, "PolicyCleanForICBC.dialog.warning"), 
                    JOptionPane.PLAIN_MESSAGE, imageIcon);
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Error:" + e.getLocalizedMessage(), MessageResources
                    .getInstance().getString(RES_PATH, "PolicyCleanForICBC.dialog.warning"),
                    JOptionPane.PLAIN_MESSAGE, imageIcon);
        }
    }
    
    /**
     * Applies the operation to each object in one transaction, choosing the action by type, then
     * saves the changed domains and, if needed, the config root before committing. If any
     * per-object step returns false, the method returns at once and the commit is skipped. The
     * finally block calls rollbackTransaction on every path, including after a commit and when an
     * exception escapes.
     */
    private boolean doWork(ArrayList<ObjectTemp> listObjects,String type,boolean isRestore) throws ServerException, MetadataException, SQLException {
        ConfigManager configManager = ConfigManager.getConfigManager();
        GUID transactionID = null;
        try {
            transactionID = configManager.startTransaction();
            SemLocalSettings localSettings = manager.getSemLocalSettings(transactionID);
            SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionID);

            boolean configRootChanged = false;
            HashMap<String, ArrayList<String>> referenceList = new HashMap<String, ArrayList<String>>();
            // Policy deletes need the reference map to refuse referenced objects. Site deletes
            // need it to find the server list references that must point elsewhere.
            if (isPolicyInPool(type) || (isSemSite(type)&& !isRestore)) {
                getAllReferredIdsFromGroupTree(referenceList, transactionID);
            }

            // mapSemDomain caches each domain loaded in this transaction, so several pool deletes
            // in one domain edit the same object. mapSemDomainSave holds only the domains whose
            // pool actually changed.
            HashMap<String, SemDomain> mapSemDomain = new HashMap<String, SemDomain>();
            HashMap<String, SemDomain> mapSemDomainSave = new HashMap<String, SemDomain>();

            for (int i = 0; i < listObjects.size(); i++) {
                String name = listObjects.get(i).getName();
                String id = listObjects.get(i).getId();
                GUID idGUID = new GUID(id);
                String domainId = listObjects.get(i).getdomainId();
                GUID domainGUID = null;
                // A row whose domain id is null or empty, such as an object with no domain row in
                // the search join, is logged and skipped instead of ending the batch.
                if (domainId == null || domainId.length() == 0) {
                    System.out.println("Could not determine domainId for obj: " + id);
                } else {
                    domainGUID = new GUID(domainId);
                    if (isPolicyInPool(type)){
                        if(!deletePolicy(idGUID, name, type, domainGUID, referenceList,
                            mapSemDomain, mapSemDomainSave, transactionID)){
                            return false;
                        }
                    }
                    
                    if (isSemSite(type) && !isRestore) {
                        if(!deleteSemSite(idGUID, domainGUID, referenceList, localSettings.getSiteId(), transactionID)){
                            return false;
                        }
                    }else if(isSemSite(type) && isRestore){
                        if(!restoreSemSite(idGUID, name, transactionID)){
                            return false;
                        }
                    }
                    
                    if (isAdmistrator(type)) {
                        // Only a true result, meaning the administrator was found in the system
                        // administrator array, makes the config root be saved after the loop.
                        if (deleteAdministrator(configRoot, idGUID, domainGUID, transactionID)) {
                            configRootChanged = true;
                        }
                    }
                }
            }

            // Writes each changed domain back with Merge after all objects are processed, so a
            // domain touched by many deletes is saved once.
            Set<Map.Entry<String, SemDomain>> entries = mapSemDomainSave.entrySet();
            for (Map.Entry<String, SemDomain> entry : entries) {
                String domainId = entry.getValue().getId();
                SemDomain domainSave = mapSemDomainSave.get(domainId);
                manager.updateSemDomainObject(domainSave, new GUID(domainId), transactionID, "Merge");
            }
            
            if (configRootChanged) {
                manager.updateSemConfigRootObject(configRoot, transactionID, "Merge");
            }
            configManager.commitTransaction(transactionID);
        } finally {
            configManager.rollbackTransaction(transactionID);
        }
        return true;
    }
    
    /**
     * Checks again inside the transaction whether any group tree references the object. If one
     * does, it shows which object is in use and returns false, which stops the whole batch.
     * Otherwise it removes the object's metadata, marks its identity row deleted and drops its
     * reference from the domain's object pool.
     */
    private boolean deletePolicy(GUID idGUID, String name, String type,
            GUID domainGUID, HashMap<String, ArrayList<String>> referenceList,
            HashMap<String, SemDomain> mapSemDomain, HashMap<String, SemDomain> mapSemDomainSave, GUID transactionID) throws ServerException, MetadataException, SQLException {
        String id = idGUID.getStringRepresentation();
        String domainId = domainGUID.getStringRepresentation();
        if (referenceList.get(id) != null) {
                String message = MessageFormat.format(MessageResources.getInstance().getString(
                        RES_PATH, "PolicyCleanForICBC.dialog.objectBeingUsed"), name);
            JOptionPane.showMessageDialog(null,message,
                MessageResources.getInstance().getString(RES_PATH,
                    "PolicyCleanForICBC.dialog.warning"), JOptionPane.PLAIN_MESSAGE, imageIcon);
            return false;
        }
        MetadataManager metaManager = MetadataManager.getMetadataManager();
        metaManager.removeMetadata(transactionID, idGUID, type, domainGUID);
        IdentityMapper.markIdentityAttributesDeleted(id, transactionID);
        // Loads each domain once per transaction and reuses the cached copy, so earlier removals
        // in the same domain are not lost.
        SemDomain semDomain = mapSemDomain.get(domainId);
        if (semDomain == null) {
            semDomain = manager.getSemDomainObject(domainGUID, transactionID);
            mapSemDomain.put(domainId, semDomain);
        }
        if (removeTargetIdFromDomainPool(semDomain, id)) {
            mapSemDomainSave.put(domainId, semDomain);
        }        
        return true;
    }
    
    /**
     * Clears the suspended flag of a site that is currently suspended and saves the change with
     * Merge. If the site is missing or not suspended, it shows a warning naming the site and
     * returns false, which ends the batch.
     */
    private boolean restoreSemSite(GUID siteGUID, String name, GUID transactionID) throws ServerException {
        SemSite semSite = manager.getSemSiteObject(siteGUID, transactionID);
        if (semSite == null) {
            String message = MessageFormat.format(MessageResources.getInstance().getString(
                    RES_PATH, "PolicyCleanForICBC.dialog.siteNotExisted="), name);
            JOptionPane.showMessageDialog(null, message,
                MessageResources.getInstance().getString(RES_PATH,
                    "PolicyCleanForICBC.dialog.warning"), JOptionPane.PLAIN_MESSAGE, imageIcon);
            return false;
        }
        
        if(semSite.getOptSuspended() != null && semSite.getOptSuspended()){
            semSite.setOptSuspended(false);
            manager.updateSemSiteObject(semSite, transactionID, "Merge");
            return true;
        }else{
            String message = MessageFormat.format(MessageResources.getInstance().getString(
                    RES_PATH, "PolicyCleanForICBC.dialog.siteNotSuspended="), name);
            JOptionPane.showMessageDialog(null, message,
                MessageResources.getInstance().getString(RES_PATH,
                    "PolicyCleanForICBC.dialog.warning"), JOptionPane.PLAIN_MESSAGE, imageIcon);
            return false;
        }
    }
    
    /**
     * Suspends the site instead of removing it, then updates server list references. Each object
     * that referenceList records as using the site is loaded, any DefaultServerList or
     * DefaultServerListLink reference to this site is pointed at the local site id, and only the
     * objects that changed are saved.
     */
    private boolean deleteSemSite(GUID siteGUID, GUID domainGUID, HashMap<String, 
            ArrayList<String>> referenceList, String localSiteId, GUID transactionID) throws ServerException {
        SemSite semSite = manager.getSemSiteObject(siteGUID, transactionID);

        semSite.setOptSuspended(true);
        manager.updateSemSiteObject(semSite, transactionID, "Merge");
        String siteId = siteGUID.getStringRepresentation();
        if (referenceList.get(siteId) != null) {

            ArrayList<String> listObjectUseTheSite = referenceList.get(siteId);
            GUID[] guids = new GUID[listObjectUseTheSite.size()];
            for (int i = 0; i < listObjectUseTheSite.size(); i++) {
                guids[i] = new GUID(listObjectUseTheSite.get(i));
            }
            // Loads all referring objects in one call, looked up in the site's domain.
            TopLevelObject[] objects = manager.getTopLevelObjects(guids, domainGUID, transactionID, false, true);
            for (int i = 0; i < objects.length; i++) {
                if (replaceSemSiteForServerList(objects[i], siteId, localSiteId))
                    manager.updateTopLevelObject(objects[i], domainGUID, transactionID, "Merge");
            }
        }
        return true;
    }
    
    /**
     * Rebuilds the map from every AdminContext object, keyed by the id of its administrator. If
     * two contexts share an administrator id, the later one in the array replaces the earlier one.
     */
    private void initMapAdminContext(GUID transactionID) throws ServerException {
        mapAdminContext.clear();
        TopLevelObject[] objects = manager.getTopLevelObjectsByType(transactionID, "AdminContext", null);
        for (int i = 0; objects != null && i < objects.length; i++) {
            AdminContext adminContext = (AdminContext) (Object) objects[i];
            mapAdminContext.put(adminContext.getSemAdministrator().getId(), adminContext);
        }
    }
    
    /**
     * Only a map lookup; the transaction id is not used, so the result reflects the last
     * initMapAdminContext call.
     */
    private AdminContext getAdminContext(GUID transactionID, String adminId) throws ServerException {
        return mapAdminContext.get(adminId);
    }
    
    /**
     * Scans the root administrator array in order. If the array is missing there are no root
     * administrators, so the result is false.
     */
    private boolean isSystemAdmin(SemConfigRoot configRoot, String adminId) {
        RootAdministratorArray rootAdminArray = configRoot.getOptRootAdministratorArray();
        for (int i = 0; rootAdminArray != null && i < rootAdminArray.getSemAdministratorCount(); i++) {
            SemAdministrator admin = rootAdminArray.getSemAdministrator(i);
            if (adminId.equals(admin.getId())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Deletes an administrator's context, system-array entry, state object and report data. It
     * returns true only when the administrator was removed from the system administrator array,
     * which tells the caller to save the config root. A null transaction throws
     * IllegalArgumentException before anything changes.
     */
    private boolean deleteAdministrator(SemConfigRoot configRoot, GUID adminGUID, GUID domainGUID, GUID transactionID) throws ServerException, SQLException,
        MetadataException {
        if (transactionID == null) {
            throw new IllegalArgumentException();
        }
        boolean configRootChanged = false;

        // Takes the connection tied to this transaction id, which the report cleanup at the end
        // uses.
        Connection conn = MetadataManager.getMetadataManager().getConnection(transactionID);

        String adminId = adminGUID.getStringRepresentation();
        AdminContext adminContext = getAdminContext(transactionID, adminId);
        if (adminContext != null) {
            manager.deleteAdminContextObject(adminContext, domainGUID, transactionID);
        }
        SysAdministratorArray sysAdministratorArray = manager.getSysAdministratorArray();
        // Removes the first entry with a matching id and breaks at once, so the loop never indexes
        // the array after it shrinks.
        for (int i = 0; sysAdministratorArray != null && i < sysAdministratorArray.getSemAdministratorCount(); i++) {
            SemAdministrator admin = sysAdministratorArray.getSemAdministrator(i);
            if (adminId.equals(admin.getId())) {
                sysAdministratorArray.removeSemAdministrator(admin);
                configRootChanged = true;
                break;
            }
        }
        AdministratorState adminState = (AdministratorState) manager.getStateObject(adminGUID, "AdministratorState",
            transactionID);
        if (adminState != null) {
            // Clears the metadata attributes before the state object is passed to the delete call.
            if (adminState.getMetadataAttributes()!=null) {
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
     * Searches every pool under the domain's object pool except recycle bins and removes the first
     * ObjReference whose target id matches, ignoring case. It returns true once that removal is
     * made, and false if the pool is absent or nothing matches; later matches stay in place.
     */
    private boolean removeTargetIdFromDomainPool(SemDomain semDomain, String id) {
        ObjectPool objectPool = semDomain.getObjectPool();
        if (objectPool == null) {
            return false;
        }
        Vector<?> children = objectPool.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object pool = children.get(i);
            if (!(pool instanceof RecycleBin) && pool instanceof ConfigObject) {
                ConfigObject poolConfig = (ConfigObject) pool;
                Vector<?> vObjRef = poolConfig.getChildren();
                for (int iObj = 0; iObj < vObjRef.size(); iObj++) {
                    Object objectTemp = vObjRef.get(iObj);
                    if (objectTemp instanceof ObjReference) {
                        ObjReference objTemp = (ObjReference) objectTemp;
                        if (objTemp.getTargetId().equalsIgnoreCase(id)) {
                            objTemp.getParent().removeChild(objTemp);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Walks the tree recursively. Recycle bins are skipped. An ObjReference leaf is changed when
     * it targets the deleted site and is named DefaultServerList or DefaultServerListLink,
     * ignoring case. Any other node recurses into its ConfigObject children. It returns true if
     * any reference in the subtree changed, which tells deleteSemSite to save the object, and it
     * changes every match, not just the first.
     */
    private boolean replaceSemSiteForServerList(ConfigObject configObject, String siteIdDeleted, String targetSiteId) {
        boolean matched = false;
        if ((Object) configObject instanceof RecycleBin) {
            return false;
        }

        if (configObject instanceof ObjReference) {
            ObjReference objTemp = (ObjReference) configObject;
            if (objTemp.getTargetId().equalsIgnoreCase(siteIdDeleted) &&
                (objTemp.getName().equalsIgnoreCase("DefaultServerList") || 
                    "DefaultServerListLink".equalsIgnoreCase(objTemp.getName()))) {
                objTemp.setTargetId(targetSiteId);
                matched = true;
            }
        } else {
            Vector<?> children = configObject.getChildren();
            for (int i = 0; children != null && i < children.size(); i++) {
                Object childObject = children.get(i);
                if (childObject instanceof ConfigObject) {
                    ConfigObject configObjectChild = (ConfigObject) childObject;
                    if (replaceSemSiteForServerList(configObjectChild, siteIdDeleted, targetSiteId)) {
                        matched = true;
                    }
                }
            }
        }
        return matched;
    }
    
    /**
     * Single exit point, used by the constructor on failure and by the Exit button.
     */
    private void exitSystem(int exitCode) {
        System.exit(exitCode);
    }

    /**
     * Holds one search hit or one checked row: name, id, domain name, domain id and type, all set
     * once in the constructor.
     */
    static class ObjectTemp {
        private String name = null;
        private String id = null;
        private String domainName = null;
        private String domainId = null;
        private String type = null;
        
        public ObjectTemp(String name, String id, String domainName,
            String domainId, String type) {
            this.name = name;
            this.id = id;
            this.domainName = domainName;
            this.domainId = domainId;
            this.type = type;
        }
        public String getName() {
            return name;
        }
        public String getId() {
            return id;
        }
    
        public String getDomainName(){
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
