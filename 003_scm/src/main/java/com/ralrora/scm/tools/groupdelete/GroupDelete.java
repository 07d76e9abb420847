/*
 * Provides a Swing window that searches client groups by a fragment of their name, lets the user
 * tick some of them and then deletes each ticked group together with its subgroups and their
 * clients. The constructor sends standard output and error to a log file and sets up the database
 * pool, starting an embedded database service and retrying if that first attempt fails. main then
 * calls setupUI, which lays out the window and the five-column table. A search fills the table,
 * keeping each group object and its domain id in hidden columns. doGroupDelete gathers the ticked
 * rows, asks for confirmation and passes them to deleteGroups, which does all changes in one
 * transaction.
 */
package com.ralrora.scm.tools.groupdelete;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.Main;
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
 * The frame holds all UI state, so every handler below works on the same table model and button
 * fields.
 */
public class GroupDelete extends JFrame
{
    /**
     * Static log stream; once opened it replaces both System.out and System.err, so every later
     * println in this class ends up in the log file.
     */
    private static PrintStream out = null;
    private static final String RES_PATH = "com.ralrora.scm.tools.groupdelete.GroupDelete";
    /**
     * SELECT_ALL and UN_SELECT_ALL are the two captions that selectAllGroups switches between on
     * the select-all button.
     */
    private static final String SELECT_ALL = MessageResources.getInstance()
            .getString(RES_PATH, "GroupDelete.button.selectAllGroup");
    private static final String UN_SELECT_ALL = MessageResources.getInstance()
            .getString(RES_PATH, "GroupDelete.button.unselectAllGroup");
    // SearchGroup
    private JLabel lbGroupNameKeyWords = new JLabel(MessageResources.getInstance()
            .getString(RES_PATH, "GroupDelete.kewordsInGroupName"));
    /**
     * The constructor argument is a column count used for the preferred width, not a limit on how
     * much text can be typed.
     */
    private JTextField jTKeyGroupNameWords = new JTextField(10000);
    private JButton jbGroupSearch = new JButton(MessageResources.getInstance()
            .getString(RES_PATH, "GroupDelete.button.searchGroup"));
    private JButton jbSelectAll = new JButton(MessageResources.getInstance()
            .getString(RES_PATH, "GroupDelete.button.selectAllGroup"));
    private JButton jbUpdating = new JButton(MessageResources.getInstance()
            .getString(RES_PATH, "GroupDelete.botton.delete"));
    private JButton jbExit = new JButton(MessageResources.getInstance()
            .getString(RES_PATH, "GroupDelete.botton.exit"));
    /**
     * Column indexes in this model are fixed by the addColumn order in setupGrouptable: 0 domain
     * name, 1 group path, 2 tick box, 3 group object, 4 domain id.
     */
    private JTable jtGroupList = new JTable();
    private DefaultTableModel jTGroupListMode = new DefaultTableModel();
    /**
     * Counts clicks on the select-all button; an even count means the next click ticks every row
     * and an odd count means it clears them.
     */
    private int countSelectAll = 0;
    /**
     * Icon for the dialogs; setupUI replaces it with the window icon image before any dialog can
     * open.
     */
    private ImageIcon imageIcon = new ImageIcon("productlogo.png");

    // Construct the application
    public GroupDelete(String serverHome)
    {
        // Printed before the streams are redirected, so this line still goes to the console.
        System.out.println("SEPM Server Home: " + serverHome);

        // For example, serverHome "/opt/srv" on a system using "/" as separator gives
        // "/opt/srv/logs/GroupDelete.log"; the logs directory must already exist, or opening the
        // file fails.
        String logPath = serverHome + File.separator + "logs"
                + File.separator + "GroupDelete.log";

        try
        {
            // FileOutputStream truncates any existing log, so each run starts a fresh file.
            out = new PrintStream(new FileOutputStream(logPath));
            System.setOut(out);
            System.setErr(out);
        }
        catch (Exception ex)
        {
            // If opening the file failed, setOut and setErr were never reached, so this message
            // still goes to the original error stream.
            System.err.println("File not found : " + logPath + ". exit.");
            System.exit(1);
        }

        System.out.println("Created the log file: " + logPath);

        // The properties object is passed in so that its dbServerVendor entry can be read
        // afterwards to choose between retrying and giving up.
        Properties dbProp = new Properties();
        // initialize the database pool
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp))
        {
            // Cannot init the database
            String dbServerVendor = dbProp
                    .getProperty("dbServerVendor");

            // Only the "Embedded" vendor gets a second attempt; any other vendor, or a missing
            // entry, goes straight to the error branch and exits.
            if (dbServerVendor != null
                    && dbServerVendor
                            .equalsIgnoreCase("Embedded"))
            {
                // start the embedded database
                String servcieName = "ASANYs_sem5";
                try
                {
                    // The service has to be running before the second initDataSource call can
                    // succeed; if starting it throws, the tool exits at once with status 1.
                    SemServiceManager.startService(servcieName);
                }
                catch (Exception ex)
                {
                    System.err
                            .println("Init DataSource Error cannot start the embedded service. "
                                    + ex.getMessage() + ". exit.");
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(
                            null,
                            "Error:" + ex.getLocalizedMessage(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.tools.groupdelete.GroupDelete",
                                            "GroupDelete.dialog.warning"),
                            JOptionPane.PLAIN_MESSAGE);
                    System.exit(1);
                }

                // Second and last try after the embedded service was started; a failure here also
                // ends the process.
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp))
                {
                    // still cannot init the database
                    System.err.println("ERROR: can't init database. exit.");
                    JOptionPane
                            .showMessageDialog(
                                    null,
                                    "Error: can't init database. exit.",
                                    MessageResources
                                            .getInstance()
                                            .getString(
                                                    "com.ralrora.scm.tools.groupdelete.GroupDelete",
                                                    "GroupDelete.dialog.warning"),
                                    JOptionPane.PLAIN_MESSAGE);
                    System.exit(1);
                }
            }
            else
            {
                System.err.println("ERROR: can't init database. exit.");
                JOptionPane.showMessageDialog(null, "Error: can't init database. exit.",
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.tools.groupdelete.GroupDelete", "GroupDelete.dialog.warning"),
                        JOptionPane.PLAIN_MESSAGE);
                // Every failed start path ends with exit status 1, so the window is never built
                // without a working pool.
                System.exit(1);
            }
        }

        // Reached only when the pool was set up on the first or the second attempt.
        System.out.println("Initialized the database!");

    }

    // Main method
    public static void main(String[] args)
    {
        // args[0] must be the server home directory; running without arguments throws before any
        // window or log file exists.
        GroupDelete main = new GroupDelete(args[0]);

        try
        {
            // setupUI reads no data from the database yet, but it may throw; on any exception the
            // frame is not shown and only the error dialog appears.
            main.setupUI();

            //Center the window
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = main.getPreferredSize();

            // Worked example: a 1920x1080 screen and the 600x500 preferred size give a top-left
            // corner at (660, 290).
            main.setLocation((screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);
            // Makes the packed frame visible; from here on, control passes to the Swing event
            // handlers wired in setupUI.
            main.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.err.println(e.getLocalizedMessage());
            JOptionPane.showMessageDialog(null,
                    "Error:" + e.getLocalizedMessage(), "Warnning",
                    JOptionPane.PLAIN_MESSAGE);
        }
    }

    public void setupUI() throws ServerException, MetadataException,
            SQLException, IOException
    {
        // The window icon
        Image image = Toolkit.getDefaultToolkit().getImage(
                Main.class.getResource("icon.gif"));
        // Overwrites the field's initial icon so the confirmation and result dialogs show the same
        // image as the window.
        imageIcon = new ImageIcon(image);
        setIconImage(image);

        // Window title
        setTitle(MessageResources.getInstance()
                .getString(RES_PATH, "GroupDelete.title"));

        JPanel panelMain = (JPanel) getContentPane();
        panelMain.setLayout(new BorderLayout());

        // Preferred and minimum are both 600x500, so pack() opens the window at that size and it
        // cannot be shrunk below it.
        setPreferredSize(new Dimension(600, 500));
        setMinimumSize(new Dimension(600, 500));

        // don't exit after pressing the "Close" button
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // 1. Header Panel
        JPanel headerPanel = new JPanel(new GridBagLayout());
        // ---search panel
        JPanel headerPanelFileSelect = new JPanel(new GridBagLayout());
        // The BoxLayout replaces the GridBagLayout given to the constructor, so the label, field
        // and search button sit in one horizontal row.
        headerPanelFileSelect.setLayout(new BoxLayout(headerPanelFileSelect,
                BoxLayout.LINE_AXIS));
        headerPanelFileSelect.add(lbGroupNameKeyWords);
        headerPanelFileSelect.add(jTKeyGroupNameWords);
        headerPanelFileSelect.add(jbGroupSearch);

        // A null title gives an etched frame with no caption around the search row.
        TitledBorder titledBorder = new TitledBorder(BorderFactory
                .createEtchedBorder(Color.white, new Color(148, 145, 140)),
                null);
        headerPanelFileSelect.setBorder(titledBorder);

        jbGroupSearch.setFont(new java.awt.Font("Dialog", 1, 12));
        // The field is read at click time, so each search uses whatever text is in the box at that
        // moment.
        jbGroupSearch.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    String groupName = jTKeyGroupNameWords.getText();
                    searchGroupByName(groupName);
                }
            });

        // selectAll Group
        jbSelectAll.setFont(new java.awt.Font("Dialog", 1, 12));
        // The select-all button is wired here, but it is placed in the header panel below the
        // search row.
        jbSelectAll.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    selectAllGroups();
                }
            });

        // Grid row 0 holds the search strip, stretched across the width; row 1 holds the
        // select-all button pushed to the right.
        headerPanel.add(headerPanelFileSelect, new GridBagConstraints(0, 0, 1,
                1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        headerPanel.add(jbSelectAll, new GridBagConstraints(0, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // 2. Center Panel
        JPanel tablePanel = new JPanel(new GridBagLayout());
        JScrollPane jSPane = new JScrollPane(jtGroupList);
        // Weights of 1.0 in both directions let the scroll pane take all the spare room in the
        // center of the window.
        tablePanel.add(jSPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,
                        0, 0, 0), 0, 0));

        TitledBorder titledBorderTable = new TitledBorder(BorderFactory
                .createEtchedBorder(Color.white, new Color(148, 145, 140)),
                MessageResources.getInstance().getString(RES_PATH,
                        "GroupDelete.table.title"));
        tablePanel.setBorder(titledBorderTable);

        // 3. South Panel: button: deleting and exit
        JPanel panelButton = new JPanel(new GridBagLayout());
        // Exits with status 1 whenever the Exit button is pressed.
        jbExit.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    System.exit(1);
                }
            });
        // Runs the select, confirm and delete sequence on the Swing event thread, so the window
        // stays busy until the deletion finishes.
        jbUpdating.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doGroupDelete();
            }
        });
        // The left and right insets of 100 pull the Delete and Exit buttons in from the window
        // edges.
        panelButton.add(jbUpdating, new GridBagConstraints(0, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 100, 0, 0), 0, 0));
        panelButton.add(jbExit, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 100), 0, 0));
        TitledBorder titledBorderBotton = new TitledBorder(BorderFactory
                .createEtchedBorder(Color.white, new Color(148, 145, 140)),
                null);
        panelButton.setBorder(titledBorderBotton);

        //Main panel.
        panelMain.add(headerPanel, BorderLayout.NORTH);
        panelMain.add(tablePanel, BorderLayout.CENTER);
        panelMain.add(panelButton, BorderLayout.SOUTH);

        // The columns have to exist before pack() so the table gets its header and column widths
        // when the window is sized.
        setupGrouptable();
        pack();
    }

    // Select all the groups
    private void selectAllGroups()
    {
        // Parity decides the value: with count 0 every row is ticked and the count becomes 1; the
        // next click clears every row and the count becomes 2.
        Boolean selected = Boolean.FALSE;
        if ((countSelectAll % 2) == 0)
        {
            selected = Boolean.TRUE;
        }

        int rowcount = jTGroupListMode.getRowCount();
        for (int i = 0; i < rowcount; i++)
        {
            // Writes column 2, the tick box column, for every row currently shown; rows added by a
            // later search start unticked, and the count is not reset.
            jTGroupListMode.setValueAt(selected, i, 2);
        }

        countSelectAll++;
        // The caption always shows what the next click will do: after an odd number of clicks it
        // offers to clear the ticks.
        if ((countSelectAll % 2) == 0)
        {
            jbSelectAll.setText(SELECT_ALL);
        }
        else
        {
            jbSelectAll.setText(UN_SELECT_ALL);
        }
    }

    private void setupGrouptable() throws ServerException, MetadataException,
            SQLException
    {
        // Column order matters because the row arrays in searchGroupByName and the getValueAt
        // calls in doGroupDelete use the indexes 0 to 4.
        jTGroupListMode.addColumn(MessageResources.getInstance().getString(
                RES_PATH, "GroupDelete.table.column.domain"));
        jTGroupListMode.addColumn(MessageResources.getInstance().getString(
                RES_PATH, "GroupDelete.table.column.groupPath"));
        jTGroupListMode.addColumn(MessageResources.getInstance().getString(
                RES_PATH, "GroupDelete.table.column.updating"));
        // The last two headers are not translated because these columns are hidden and only carry
        // data for the delete step.
        jTGroupListMode.addColumn("SemClientGroup");
        jTGroupListMode.addColumn("Domain Id");
        jtGroupList.setModel(jTGroupListMode);

        jtGroupList.getTableHeader().setFont(new java.awt.Font("Dialog", 1, 12));

        TableColumnModel tcm = jtGroupList.getColumnModel();
        TableColumn tc = tcm.getColumn(0);
        tc.setPreferredWidth(100);

        tc = tcm.getColumn(1);
        tc.setPreferredWidth(400);

        tc = tcm.getColumn(2);
        tc.setPreferredWidth(100);
        // DefaultTableModel reports Object as the class of every column, so the Boolean editor and
        // renderer are set here to show column 2 as check boxes.
        tc.setCellEditor(jtGroupList.getDefaultEditor(Boolean.class));
        tc.setCellRenderer(jtGroupList.getDefaultRenderer(Boolean.class));

        tc = tcm.getColumn(3);
        // A width of zero hides the group object column while keeping its value in the model for
        // doGroupDelete.
        tc.setPreferredWidth(0);
        tc.setMaxWidth(0);
        tc.setMinWidth(0);

        // The same zero limits are applied again through the header's column model so the header
        // does not show the hidden column either.
        jtGroupList.getTableHeader().getColumnModel().getColumn(3)
                .setMaxWidth(0);
        jtGroupList.getTableHeader().getColumnModel().getColumn(3)
                .setMinWidth(0);

        // Column 4, the domain id, is hidden in the same way as column 3.
        tc = tcm.getColumn(4);
        tc.setPreferredWidth(0);
        tc.setMaxWidth(0);
        tc.setMinWidth(0);
        jtGroupList.getTableHeader().getColumnModel().getColumn(4)
                .setMaxWidth(0);
        jtGroupList.getTableHeader().getColumnModel().getColumn(4)
                .setMinWidth(0);
    }

    private void searchGroupByName(String groupNameSearched)
    {
        try
        {
            // The query runs before any row is removed, so if it throws, the table keeps its old
            // rows and only the error dialog appears.
            ArrayList<SemClientGroupTemp> listSemClientGroup = getAllSemClientGroupWithName(groupNameSearched);

            // Remove all table rows
            while (jTGroupListMode.getRowCount() > 0)
            {
                jTGroupListMode.removeRow(0);
            }

            for (int i = 0; i < listSemClientGroup.size(); i++)
            {
                SemClientGroupTemp semClientGroupTemp = listSemClientGroup
                        .get(i);
                String domainName = semClientGroupTemp.getDomainName();
                String groupName = semClientGroupTemp.getGroupName();
                SemClientGroup semClientGroup = semClientGroupTemp
                        .getSemClientGroup();
                String domainId = semClientGroupTemp.getdomainId();
                // Each row matches the column order: names for display, an unticked box, then the
                // hidden group object and domain id.
                Object[] rowData = { domainName, groupName, Boolean.FALSE,
                        semClientGroup, domainId };
                jTGroupListMode.addRow(rowData);
            }
        }
        catch (Exception e)
        {
            // Any failure in the query or the tree lookup is printed to the log and shown in a
            // dialog; it is not passed on.
            e.printStackTrace();
            JOptionPane.showMessageDialog(
                    null,
                    "Error:" + e.getLocalizedMessage(),
                    MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.tools.groupdelete.GroupDelete",
                                    "GroupDelete.dialog.warning"),
                    JOptionPane.PLAIN_MESSAGE);
        }
    }

    /*
     * Get all the groups whose name contains the specified text.
     *
     * @return a list of the matching groups; empty if none
     */

    private ArrayList<SemClientGroupTemp> getAllSemClientGroupWithName(
            String groupNameSearched) throws ServerException,
            MetadataException, SQLException
    {
        // Stays empty when nothing matches, and the caller then shows an empty table.
        ArrayList<SemClientGroupTemp> listSemClientGroup = new ArrayList<SemClientGroupTemp>();

        ConfigManager configManager = ConfigManager.getConfigManager();
        GUID transactionID = null;
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            // A transaction id is needed both to get the connection and to read the group trees
            // below.
            transactionID = configManager.startTransaction();
            connection = MetadataManager.getMetadataManager().getConnection(
                    transactionID);

            // A self-join on identity_map: a is the group row and b is the row of its domain,
            // joined through a.domain_id = b.id, so column 1 is the domain name and column 2 the
            // group name.
            StringBuffer sql = new StringBuffer(
                    "select b.name, a.name, a.id, b.id");
            sql.append(" from identity_map a, identity_map b ");
            sql
                    .append(" where a.domain_id=b.id and a.type ='SemClientGroup'");
            // Rows marked deleted are left out, so groups that have already been removed do not
            // come back in a later search.
            sql.append(" and (a.deleted is null or a.deleted=0) and a.name like ? ");
            // Results come sorted by domain name and then by group name, and the table keeps that
            // order.
            sql.append(" order by b.name,a.name");

            stmt = connection.prepareStatement(sql.toString());
            // The text is wrapped in wildcards, so "Sales" becomes "%Sales%"; an empty search box
            // gives "%%" and lists every group, and any % or _ typed by the user also acts as a
            // wildcard.
            stmt.setString(1, "%" + groupNameSearched + "%");
            rs = stmt.executeQuery();

            // Caches one root group per domain id, so each domain's tree is loaded once even when
            // many rows share that domain.
            HashMap<String, SemClientGroup> mapDomainGroupTree = new HashMap<String, SemClientGroup>();

            while (rs.next())
            {
                String domainName = rs.getString(1);
                String groupName = rs.getString(2);
                String groupId = rs.getString(3);
                String domainId = rs.getString(4);

                SemClientGroup semClientGroupRoot = mapDomainGroupTree
                        .get(domainId);
                if (semClientGroupRoot == null)
                {
                    semClientGroupRoot = GroupManager
                            .retrieveClientGroupRoot(domainId, transactionID);
                    mapDomainGroupTree.put(domainId, semClientGroupRoot);
                }

                // The group is looked up in the loaded tree by its id, so rows whose id is not
                // found in that tree are skipped.
                SemClientGroup semClientGroup = GroupManager
                        .retrieveGroupById(semClientGroupRoot, groupId);

                // Groups not found, and groups whose parent is the tree object itself, are
                // skipped; every listed group therefore has a parent group it can be removed from.
                if (semClientGroup != null
                        && semClientGroup.getParent() != null
                        && !(semClientGroup.getParent() instanceof SemClientGroupTree))
                {
                    // Groups marked as temporary are also skipped, even when their name matches.
                    if (SemClientGroup.TEMPORARY
                            .equals(semClientGroup.getOptType()))
                    {
                        // this is the temporary group. ignore
                        continue;
                    }

                    SemClientGroupTemp temp = new SemClientGroupTemp(groupName,
                            domainName, domainId, semClientGroup);
                    listSemClientGroup.add(temp);
                }
            }
        }
        finally
        {
            // Closed in the reverse order of opening, on both the normal and the exception path.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(connection);
        }
        return listSemClientGroup;
    }

    /**
     * Delete the selected groups after the user confirms.
     */

    private void doGroupDelete()
    {
        int rowcount = jTGroupListMode.getRowCount();

        // The two lists are filled in step, so index i of the domain list holds the domain id for
        // the group at index i.
        ArrayList<SemClientGroup> listSemClientGroup = new ArrayList<SemClientGroup>();
        ArrayList<String> listDomain = new ArrayList<String>();
        StringBuffer messageConfirm = new StringBuffer();
        messageConfirm
                .append(
                        MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.tools.groupdelete.GroupDelete",
                                        "GroupDelete.dialog.GroupSelected"))
                .append("\r\n");

        // Reads every row of the model, in table order.
        for (int row = 0; row < rowcount; row++)
        {
            Boolean bSelected = (Boolean) jTGroupListMode
                    .getValueAt(row, 2);
            String domain = (String) jTGroupListMode.getValueAt(row, 0);
            String group = (String) jTGroupListMode.getValueAt(row, 1);

            // A row counts only when its tick box holds Boolean.TRUE; a null value counts as not
            // selected.
            if (bSelected != null && bSelected.booleanValue())
            {
                SemClientGroup semClientGroup = (SemClientGroup) jTGroupListMode
                        .getValueAt(row, 3);
                String domainId = (String) jTGroupListMode
                        .getValueAt(row, 4);
                listSemClientGroup.add(semClientGroup);
                listDomain.add(domainId);
                // Each selected row adds one line to the confirmation text, showing its domain and
                // group path.
                messageConfirm
                        .append(
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.tools.groupdelete.GroupDelete",
                                                "GroupDelete.dialog.domain"))
                        .append(domain);
                messageConfirm.append(", ");
                messageConfirm
                        .append(
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.tools.groupdelete.GroupDelete",
                                                "GroupDelete.dialog.groupPath"))
                        .append(group).append("\r\n");
            }
        }

        // The confirmation is shown only when at least one row is ticked; otherwise the user is
        // told that nothing was selected.
        if (listSemClientGroup != null && listSemClientGroup.size() > 0)
        {
            messageConfirm.append("\r\n\r\n");
            messageConfirm
                    .append(MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.tools.groupdelete.GroupDelete",
                                    "GroupDelete.dialog.areYouSureToDeleting"));

            // The full list of groups about to be deleted is written to the log before the user
            // answers.
            System.err.println(messageConfirm);
            int response = JOptionPane.showConfirmDialog(null, messageConfirm
                    .toString(), MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.tools.groupdelete.GroupDelete",
                            "GroupDelete.dialog.confirmSelection"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
                    imageIcon);

            // Any answer other than Yes, including closing the dialog, returns without changing
            // anything.
            if (JOptionPane.YES_OPTION != response)
            {
                return;
            }

            try
            {
                // The table is not refreshed afterwards, so deleted groups stay listed until the
                // next search.
                deleteGroups(listSemClientGroup, listDomain);
                System.err
                        .println("Update applications to groups sucessfully!");
                JOptionPane
                        .showMessageDialog(
                                null,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.tools.groupdelete.GroupDelete",
                                                "GroupDelete.dialog.deleteGroupSuccessfully"),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.tools.groupdelete.GroupDelete",
                                                "GroupDelete.dialog.warning"),
                                JOptionPane.PLAIN_MESSAGE, imageIcon);
            }
            catch (Exception e)
            {
                // A failure anywhere in deleteGroups lands here; the message and stack trace go to
                // the log and an error dialog is shown.
                System.err.println(e.getMessage());
                e.printStackTrace();
                JOptionPane
                        .showMessageDialog(
                                null,
                                "Error:" + e.getLocalizedMessage(),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.tools.groupdelete.GroupDelete",
                                                "GroupDelete.dialog.warning"),
                                JOptionPane.PLAIN_MESSAGE, imageIcon);
            }
        }
        else
        {
            System.err.println("No groups were selected!");
            JOptionPane
                    .showMessageDialog(
                            null,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.tools.groupdelete.GroupDelete",
                                            "GroupDelete.dialog.noGroupSelected"),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.tools.groupdelete.GroupDelete",
                                            "GroupDelete.dialog.warning"),
                            JOptionPane.PLAIN_MESSAGE, imageIcon);
        }
    }

    /**
     * Adds the id of the group and of all its descendants, depth first, to groupIds; the contains
     * check keeps each id once, for example when the same subtree is reached twice.
     */
    private void retrieveClientGroupIds(SemClientGroup group,
            ArrayList<String> groupIds)
    {
        System.err.println("Retrieve sub level SemClientGroup from: "
                + group.getName() + ", ID:" + group.getId());
        if (!groupIds.contains(group.getId()))
        {
            groupIds.add(group.getId());
        }

        // Walks the child groups by index and recurses into each one, so nested groups of any
        // depth are collected.
        for (int i = 0; i < group.getSemClientGroupCount(); i++)
        {
            SemClientGroup childGroup = group.getSemClientGroup(i);
            System.err.println("Find sub level SemClientGroup: "
                    + childGroup.getName() + ", ID:" + childGroup.getId());
            retrieveClientGroupIds(childGroup, groupIds);
        }
    }

    /**
     * All tree updates, client deletions and identity changes share one transaction, committed
     * only when every step gets through without an exception.
     */
    private void deleteGroups(ArrayList<SemClientGroup> listSemClientGroup,
            ArrayList<String> listDomain) throws ServerException,
            MetadataException, SQLException
    {
        ConfigManager configManager = ConfigManager.getConfigManager();
        GUID transactionID = null;
        try
        {
            transactionID = configManager.startTransaction();
            Connection conn = MetadataManager.getMetadataManager()
                    .getConnection(transactionID);

            // Delete the group
            HashMap<GUID, SemClientGroupTree> mapDomainGroupTree = new HashMap<GUID, SemClientGroupTree>();
            ArrayList<SemClientGroupTree> updatedSemClientGroupTree = new ArrayList<SemClientGroupTree>();

            //remove the groups
            ArrayList<String> listSemClientGroupIdRemoved = new ArrayList<String>();
            for (int i = 0; i < listSemClientGroup.size(); i++)
            {
                SemClientGroup semClientGroup = listSemClientGroup.get(i);
                // Rebuilds the domain GUID from the string stored in the parallel list at the same
                // index as the group.
                GUID domainId = new GUID(listDomain.get(i));

                SemClientGroupTree semClientGroupTree = mapDomainGroupTree
                        .get(domainId);
                if (semClientGroupTree == null)
                {
                    semClientGroupTree = GroupManager
                            .retrieveClientGroupTree(domainId, transactionID);
                    mapDomainGroupTree.put(domainId, semClientGroupTree);
                }

                // The group is looked up again by id in the freshly loaded tree, so the removal
                // changes the tree that is saved below and not the object kept in the table row.
                SemClientGroup groupRoot = semClientGroupTree
                        .getSemClientGroup();
                SemClientGroup groupRemoved = GroupManager.retrieveGroupById(
                        groupRoot, semClientGroup.getId());
                // Groups no longer found in the loaded tree are skipped without an error.
                if (groupRemoved != null)
                {
                    //remove the selected group from the tree
                    SemClientGroup parentGroup = (SemClientGroup) groupRemoved
                            .getParent();
                    parentGroup.removeSemClientGroup(groupRemoved);
                    // The parent's modified time is set to the server time, since its list of
                    // child groups has just changed.
                    parentGroup.setModifiedTime(TimeUtil.getServerTime());

                    // Ids are gathered from the detached subtree, which still holds all its
                    // descendants, so their clients are removed as well.
                    retrieveClientGroupIds(groupRemoved,
                            listSemClientGroupIdRemoved);

                    // Each changed tree is added once, however many groups were removed from it.
                    if (!updatedSemClientGroupTree.contains(semClientGroupTree))
                    {
                        updatedSemClientGroupTree.add(semClientGroupTree);
                    }
                }
            }

            // update domain tree
            for (int i = 0; i < updatedSemClientGroupTree.size(); i++)
            {
                SemClientGroupTree groupTree = updatedSemClientGroupTree.get(i);
                // Each changed tree is saved into its own domain with the "Merge" mode, inside the
                // shared transaction.
                configManager.updateSemClientGroupTreeObject(groupTree,
                        groupTree.getMetadataAttributes().getDomain(),
                        transactionID, "Merge");
            }

            //remove the clients
            for (int i = 0; i < listSemClientGroupIdRemoved.size(); i++)
            {
                String groupId = listSemClientGroupIdRemoved.get(i);
                // Deletes the clients of every collected group id, using the same connection as
                // the rest of the transaction.
                AgentTableHandler.deleteClientsByGroupId(conn, groupId);
                try
                {
                    // Any exception from marking the identity row deleted is ignored, so the loop
                    // goes on and the commit still happens.
                    IdentityMapper.markIdentityAttributesDeleted(groupId,
                            transactionID);
                }
                catch (Exception e)
                {
                    //ignore
                }
            }

            // Reached only when nothing above threw, so a failure at any step leaves the
            // transaction uncommitted.
            configManager.commitTransaction(transactionID);
        }
        finally
        {
            // rollbackTransaction is called on every exit from the try block, after a successful
            // commit as well as after an exception.
            configManager.rollbackTransaction(transactionID);
        }
    }

    /**
     * Holds one search result row: display names, the domain id as text, and the group object
     * found in the domain tree.
     */
    class SemClientGroupTemp
    {
        private String groupName = null;
        private String domainName = null;
        private String domainId = null;
        private SemClientGroup semClientGroup = null;

        /**
         * Argument order is group name, then domain name, then domain id, which differs from the
         * column order of the query that supplies them.
         */
        public SemClientGroupTemp(String groupName, String domainName,
                String domainId, SemClientGroup semClientGroup)
        {
            super();

            this.groupName = groupName;
            this.domainName = domainName;
            this.domainId = domainId;
            this.semClientGroup = semClientGroup;
        }

        public String getGroupName()
        {
            return groupName;
        }

        public String getDomainName()
        {
            return domainName;
        }

        public String getdomainId()
        {
            return domainId;
        }

        public SemClientGroup getSemClientGroup()
        {
            return semClientGroup;
        }
    }
}
