/*
 * A Swing dialog that collects a list of applications in a table and then adds them to, or deletes
 * them from, the groups checked in a location checkbox tree. The constructor records the dialog
 * type and builds the tree from PolicyUtil's group model. jbInit then lays out the components, and
 * initDlg installs an empty AppTableModel and the texts for the chosen type. Rows come from the
 * add, add-from, edit and delete buttons and from AppTableCellListener, and every path works on
 * the one AppTableModel held by appTable. Apply checks that the table has rows and that some tree
 * node is checked, then passes the tree model, the rows and the type to the AllowingAppHandler
 * singleton before disposing.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AbstractSelectableUIObject;
import com.ralrora.scm.console.logicobject.ApplicationObject;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.ui.policy.common.LearnedAppTakerInt;
import com.ralrora.scm.console.ui.policy.dialog.FindApplicationDlg;
import com.ralrora.scm.console.ui.policy.explorer.app.AllowingAppHandler;
import com.ralrora.scm.console.ui.policy.explorer.app.data.AppTableModel;
import com.ralrora.scm.console.ui.policy.explorer.common.CheckItemTreeCellRenderer;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationCheckBoxTree;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyUtil;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Implementing LearnedAppTakerInt lets FindApplicationDlg hand the applications it finds back to
 * this dialog through addLearnedApplication.
 */
public class AllowingAppDialog extends JDialog implements LearnedAppTakerInt
{
    private static final long serialVersionUID = 1L;
    /**
     * The Border and TitledBorder fields stay null until jbInit creates them, so they are only
     * usable after the constructor has run.
     */
    Border border1;
    Border border2;
    JPanel bottomPanel = new JPanel();
    JPanel mainPanel = new JPanel();
    JPanel topPanel = new JPanel();
    DescriptionTextArea infoDescrTextArea = new DescriptionTextArea();
    Border border3;
    TitledBorder titledBorder1;
    JButton cancelButton = new JButton();
    JButton applyButton = new JButton();
    Border border4;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel infoPanel = new JPanel();
    JScrollPane locTreeScrollPane = new JScrollPane();
    DescriptionTextArea applyDescrTextArea = new DescriptionTextArea();
    DescriptionTextArea recursiveDescrTextArea = new DescriptionTextArea();
    /**
     * Created in the constructor before jbInit runs, because jbInit puts this tree into
     * locTreeScrollPane's viewport; creating it later would leave the viewport empty.
     */
    LocationCheckBoxTree locTree = null;
    
    Border border5;
    TitledBorder titledBorder2;
    JScrollPane appTableScrollPane = new JScrollPane();
    /**
     * initDlg replaces the default model with an AppTableModel, and every cast to AppTableModel in
     * this file and in AppTableCellListener relies on that replacement.
     */
    JTable appTable = new StripesTable();
    JPanel jPanel1 = new JPanel();
    JButton addFromButton = new JButton();
    JButton addButton = new JButton();
    JButton deleteButton = new JButton();
    Border border6;
    JButton editButton = new JButton();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    
    /**
     * The dialog type chooses both the description texts and the apply behaviour. initDlg treats
     * any value other than ADD_DIALOG as delete for its texts, while applyButton_actionPerformed
     * reaches its default branch for unknown values and only disposes.
     */
    public static final int ADD_DIALOG = 0;
    public static final int DELETE_DIALOG = 1;
    int type = ADD_DIALOG;
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * The singleton is fetched once per dialog when the field is initialised, before the
     * constructor body runs.
     */
    private AllowingAppHandler handler = AllowingAppHandler.getInstance();

    /**
     * The order of steps matters here: type is stored before initDlg because initDlg picks its
     * texts by type, and locTree is built before jbInit adds it to the layout. Any exception
     * during setup is logged and swallowed, so the caller still gets a dialog, possibly only
     * partly built.
     */
    public AllowingAppDialog(Frame frame, String title, int dialogType, boolean modal)
    {
        super(frame, title, modal);
        try
        {
            this.type = dialogType;
            locTree = new LocationCheckBoxTree(new CheckItemTreeCellRenderer(),
                       PolicyUtil.getGroupTreeModel(),
                       true,
                       false);
            jbInit();
            initDlg();
            // pack sizes the window to its preferred sizes, but the setSize below replaces that
            // with a fixed 520 by 500 in every case, even after an exception.
            pack();
            // Registers applyButton with UiUtilities as the dialog's default button.
            UiUtilities.setDefaultButton(this, applyButton);
        }
        catch(Exception ex)
        {
            LoggerUtilities.logException(ex);
        }
        
        this.setSize(520, 500);
        // Centering runs after the final setSize, so it uses the 520 by 500 size and not the
        // packed one.
        UiUtilities.centerComponent(this);
    }

    /**
     * Gives the table its working model and sets the instruction texts that depend on type.
     */
    private void initDlg()
    {
        //data
        appTable.setModel(new AppTableModel(new ArrayList<ApplicationObject>(0)));
        // With auto-resize off, columns keep their own widths and the scroll pane scrolls sideways
        // instead of squeezing them.
        appTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Single selection matches editButton_actionPerformed and deleteButton_actionPerformed,
        // which each act on one row from getSelectedRow.
        appTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        appTable.setRowSelectionAllowed(true);
        appTable.setColumnSelectionAllowed(false);
        // A second listener is put on the scroll pane's viewport in jbInit, so clicks below the
        // last row are also handled; the listener tells them apart by the event source.
        appTable.addMouseListener(new AppTableCellListener(appTable));
        
        if(this.type == ADD_DIALOG)
        {
            infoDescrTextArea.setText(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AllowingAppDialog.allApplicationsListedInTheTableWillBeAddedTo"));
            applyDescrTextArea.setText(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AllowingAppDialog.toAddTheApplicationsToTheGroupCheckTheCheckBox"));
        }
        else
        {
            infoDescrTextArea.setText(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AllowingAppDialog.allTheApplicationsListedInTheTableWillBeDeletedFrom"));
            applyDescrTextArea.setText(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AllowingAppDialog.toDeleteTheApplicationsFromTheGroupCheckTheCheckbox"));
        }
        
        // The recursive-selection hint reads the same in both add and delete modes.
        recursiveDescrTextArea.setText(
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                        "AllowingAppDialog.toSelectOrUnselectTheApplicationsRecursively"));
        
        
    }
    
    /**
     * Convenience form: no owner frame, empty title, add mode and not modal.
     */
    public AllowingAppDialog()
    {
        this(null, "", ADD_DIALOG, false);
    }

    /**
     * Builds the layout in three areas: topPanel in the north holds the info text, the table and
     * the row of table buttons; mainPanel in the center holds the apply and recursive hints above
     * the group tree; bottomPanel in the south holds Apply and Cancel.
     */
    private void jbInit() throws Exception
    {
        border1 = BorderFactory.createEmptyBorder(7, 6, 7, 7);
        border2 = BorderFactory.createEmptyBorder(20, 10, 20, 20);
        border3 = BorderFactory.createLineBorder(UIManager.getColor("Panel.foreground"), 2);
        titledBorder1 = new TitledBorder(border3,
                                         MessageResources.getInstance().getString(
                                                 "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                                 "AllowingAppDialog.applyTo"));
        border4 = new EtchedBorder(EtchedBorder.RAISED,
                UIColorUtilities.TITLED_BORDER_HIGHLIGHT, UIColorUtilities.TITLED_BORDER_SHADOW);
        border5 = BorderFactory.createEmptyBorder(6, 5, 6, 6);
        titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(UIColorUtilities.CONTROL_BACKGROUND, 2),
                                         MessageResources.getInstance().getString(
                                                 "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                                 "AllowingAppDialog.applicationList"));
        border6 = BorderFactory.createEmptyBorder(6, 6, 2, 6);
        infoPanel.setLayout(gridBagLayout2);
        bottomPanel.setBorder(border4);
        applyButton.setHorizontalAlignment(SwingConstants.RIGHT);
        applyButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        applyButton.setMargin(new Insets(2, 14, 2, 14));
        // The same UIText index is used for the mnemonic and the label, so the hot key belongs to
        // the text shown on the button.
        applyButton.setMnemonic(UIText.getHotKey(18));
        applyButton.setText(UIText.get(18));
        applyButton.addActionListener(new AllowingAppDialog_applyButton_actionAdapter(this));
        cancelButton.setHorizontalAlignment(SwingConstants.RIGHT);
        cancelButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        cancelButton.setMnemonic(UIText.getHotKey(512));
        cancelButton.setText(UIText.get(512));
        cancelButton.addActionListener(new AllowingAppDialog_cancelButton_actionAdapter(this));
        mainPanel.setBorder(titledBorder1);
        mainPanel.setLayout(borderLayout1);
        this.setResizable(true);
        // This size does not last: the constructor calls pack and then setSize(520, 500) after
        // jbInit returns.
        this.setSize(new Dimension(534, 533));
        bottomPanel.setLayout(gridBagLayout1);
        topPanel.setLayout(gridBagLayout4);
        infoPanel.setBorder(border5);
        infoPanel.setPreferredSize(new Dimension(500, 50));
        locTreeScrollPane.setPreferredSize(new Dimension(500, 80));
        applyDescrTextArea.setPreferredSize(new Dimension(485, 25));
        recursiveDescrTextArea.setPreferredSize(new Dimension(485, 25));
        appTableScrollPane.setPreferredSize(new Dimension(450, 150));
        appTableScrollPane.setSize(new Dimension(496, 150));
        appTableScrollPane.setToolTipText("null");
        topPanel.setBorder(titledBorder2);
        infoDescrTextArea.setPreferredSize(new Dimension(496, 25));
        addFromButton.setText(UIText.get(6));
        addFromButton.addActionListener(new AllowingAppDialog_addFromButton_actionAdapter(this));
        jPanel1.setLayout(gridBagLayout3);
        addButton.setText(UIText.get(5));
        addButton.addActionListener(new AllowingAppDialog_addButton_actionAdapter(this));
        deleteButton.setText(UIText.get(769));
        deleteButton.addActionListener(new AllowingAppDialog_deleteButton_actionAdapter(this));
        jPanel1.setBorder(border6);
        editButton.setText(UIText.get(1024));
        editButton.addActionListener(new AllowingAppDialog_editButton_actionAdapter(this));
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        infoDescrTextArea.setOpaque(true);
        // In topPanel's grid the info text sits in row 0, the table in row 1 and the button row in
        // row 2; only the table has a vertical weight (1.0), so only the table grows when the
        // dialog is made taller.
        topPanel.add(infoDescrTextArea, new GridBagConstraints(0, 0, 1, 1, 1.0
                                                              , 0.0, GridBagConstraints.CENTER,
                                                               GridBagConstraints.HORIZONTAL,
                                                               new Insets(10, 10, 10, 10), 0, 0));
        topPanel.add(appTableScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0
                                                               , 1.0, GridBagConstraints.CENTER,
                                                                GridBagConstraints.BOTH,
                                                                new Insets(5, 10, 5, 10), 0, 0));
        topPanel.add(jPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0
                                                    , 0.0, GridBagConstraints.CENTER,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0, 10, 0, 10), 0, 0));
        // Column position comes from gridx and not from the order of add calls: add is 0, add-from
        // is 1, edit is 2 and delete is 3, so delete shows last even though it is added before
        // edit.
        jPanel1.add(addButton, new GridBagConstraints(0, 0, 1, 1, 0.0
                                                     , 0.0
                                                     , GridBagConstraints.CENTER,
                                                      GridBagConstraints.NONE,
                                                      new Insets(10, 10, 10, 5), 0, 0));
        jPanel1.add(addFromButton, new GridBagConstraints(1, 0, 1, 1, 0.0
                                                         , 0.0
                                                         , GridBagConstraints.CENTER,
                                                          GridBagConstraints.NONE,
                                                          new Insets(10, 5, 10, 5), 0, 0));
        jPanel1.add(deleteButton, new GridBagConstraints(3, 0, 1, 1, 0.0
                                                        , 0.0
                                                        , GridBagConstraints.CENTER,
                                                         GridBagConstraints.NONE,
                                                         new Insets(10, 5, 10, 5), 0, 0));
        jPanel1.add(editButton, new GridBagConstraints(2, 0, 1, 1, 0.0
                                                      , 0.0
                                                      , GridBagConstraints.CENTER,
                                                       GridBagConstraints.NONE,
                                                       new Insets(10, 5, 10, 5), 0, 0));
        appTableScrollPane.getViewport().add(appTable, null);
        // Clicks on the empty viewport arrive with the viewport as source, not the JTable, so the
        // listener skips the double-click edit for them and clears the selection on a right-click.
        appTableScrollPane.getViewport().addMouseListener(new AppTableCellListener(appTable));
        getContentPane().add(topPanel, BorderLayout.NORTH);
        // Apply's weightx of 1.0 together with the EAST anchor takes up all the spare width and
        // pushes both buttons to the right edge; Cancel has weight 0 and stays next to it.
        bottomPanel.add(applyButton, new GridBagConstraints(0, 0, 1, 1, 1.0
                                                           , 0.0, GridBagConstraints.EAST,
                                                            GridBagConstraints.NONE,
                                                            new Insets(10, 10, 10, 5), 0, 0));
        bottomPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0
                                                            , 0.0, GridBagConstraints.EAST
                                                            , GridBagConstraints.NONE,
                                                             new Insets(10, 5, 10, 10), 0, 0));
        mainPanel.add(infoPanel, BorderLayout.NORTH);
        // The recursive hint goes in grid row 1, so it shows below the apply hint in row 0 even
        // though it is added first.
        infoPanel.add(recursiveDescrTextArea, new GridBagConstraints(0, 1, 1, 1, 1.0
                                                            , 0.0, GridBagConstraints.CENTER,
                                                             GridBagConstraints.HORIZONTAL,
                                                             new Insets(10, 10, 5, 10), 0, 0));
        infoPanel.add(applyDescrTextArea, new GridBagConstraints(0, 0, 1, 1, 1.0
                                                               , 0.0, GridBagConstraints.WEST,
                                                                GridBagConstraints.HORIZONTAL,
                                                                new Insets(5, 10, 10, 10), 0, 0));
        // The tree's scroll pane fills the center of mainPanel, so it gets whatever height the
        // hints above it leave.
        mainPanel.add(locTreeScrollPane, BorderLayout.CENTER);
        locTreeScrollPane.getViewport().add(locTree, null);
    }

    /**
     * Closes without calling the handler, so the rows in the table are discarded.
     */
    void cancelButton_actionPerformed(ActionEvent e)
    {
        this.dispose();
    }
    
    /**
     * Returns true when no tree node's user object is a selected AbstractSelectableUIObject. The
     * walk is breadth-first from the root, includes the root, and stops at the first selected
     * node. For example, with a root and two groups of which only the second is checked, it visits
     * root, then group one, then group two, and returns false there. If the casts or the walk
     * throw, the exception is logged and the method returns true, which makes isValidData refuse
     * the apply.
     */
    private boolean isEmptySelection()
    {
        //traverse tree to be sure some group node is selected
        TreeModel treeModel = locTree.getModel();
        try
        {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)((DefaultTreeModel)treeModel).getRoot();
            if(parentNode == null)
                return false;
                //traverse tree via breadth first enumeration
                Enumeration<DefaultMutableTreeNode> nodeEnumeration =
                    Cast.cast(parentNode.breadthFirstEnumeration());
                DefaultMutableTreeNode node = null;
                while(nodeEnumeration.hasMoreElements())
                {
                    node = nodeEnumeration.nextElement();
                    Object obj = node.getUserObject();
                    // Nodes whose user object is of any other type are skipped; they neither count
                    // as selected nor stop the walk.
                    if(obj instanceof AbstractSelectableUIObject)
                    {
                        AbstractSelectableUIObject selObj = 
                            (AbstractSelectableUIObject)obj;
                        if(selObj.isSelected())
                        {
                            return false;
                        }
                    }
                }
                return true;
            }
            catch(Exception ex)
            {
                LoggerUtilities.logException(ex);
            }

        return true;

    }
    
    /**
     * The checks run in a fixed order: the table is checked first, so when the table is empty and
     * no group is checked, only the "add applications" error shows. Both errors use the same
     * "empty selection" title.
     */
    private boolean isValidData()
    {
        if(appTable.getModel().getRowCount() == 0)
        {
            JOptionPane.showMessageDialog(
                    this,
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AllowingAppDialog.pleaseAddOneOrMoreApplications"),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AllowingAppDialog.emptySelection"),
                    JOptionPane.ERROR_MESSAGE);

            return false;
        }
        if(isEmptySelection())
        {
            JOptionPane.showMessageDialog(
                    this,
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AllowingAppDialog.pleaseSelectOneOrMoreGroups"),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AllowingAppDialog.emptySelection"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;

    }

    void applyButton_actionPerformed(ActionEvent e)
    {
        
        // On invalid data the method returns before dispose, so the dialog stays open and the user
        // can fix the input.
        if (!isValidData()) return;
        
        // The whole table content is sent, not only the selected row.
        ApplicationObject[] appArray = ((AppTableModel)this.appTable.getModel()).getAllApplications();
        switch(type)
        {
            case ADD_DIALOG:
                if (null != appArray)
                handler.applyAllowingList(locTree.getModel(),appArray , this.type);
                break;
            case DELETE_DIALOG:
                // Only delete mode asks for confirmation, and the question is parented to the main
                // frame, not to this dialog.
                int result = JOptionPane.showConfirmDialog(Manager.getFrame(), 
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                "AllowingAppDialog.youAreAboutToDeleteApplications"), 
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                "AllowingAppDialog.deleteApplication"), 
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                // Answering No skips the handler call, but the dialog is still disposed below.
                if(result == JOptionPane.YES_OPTION)
                   if (null != appArray)
                   handler.applyAllowingList(locTree.getModel(), appArray, this.type);
                break;
            default: break;
            
        }
        this.dispose();
    }

    /**
     * Callback used by FindApplicationDlg. It appends the learned applications to the table model
     * and returns allApps.length, the number received; for example, three entries passed in give
     * 3, whatever the model does with them.
     */
    public int addLearnedApplication(LearnedApplicationObject[] allApps) 
    {
        AppTableModel model= (AppTableModel)appTable.getModel();
        model.addLearnedApplications(allApps);
        return allApps.length;
    }
    /**
     * The event source must be a JCheckBox, because the cast fails otherwise; its checked state
     * switches recursive editing on or off in the location tree.
     */
    void recursiveCheckBox_actionPerformed(ActionEvent e)
    {
        JCheckBox chk = (JCheckBox)e.getSource();
        locTree.setMakeEditingRecursive(chk.isSelected());
    }
    /**
     * Each adapter below is a static nested class holding an explicit reference to the dialog; it
     * forwards actionPerformed to the matching package-private handler method so the button wiring
     * stays in jbInit.
     */
    static class AllowingAppDialog_applyButton_actionAdapter implements
            java.awt.event.ActionListener
    {
        AllowingAppDialog adaptee;

        AllowingAppDialog_applyButton_actionAdapter(AllowingAppDialog adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            adaptee.applyButton_actionPerformed(e);
        }
    }

    static class AllowingAppDialog_cancelButton_actionAdapter implements
            java.awt.event.ActionListener
    {
        AllowingAppDialog adaptee;

        AllowingAppDialog_cancelButton_actionAdapter(AllowingAppDialog adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            adaptee.cancelButton_actionPerformed(e);
        }
    }

    /**
     * Opens ApplicationObjectDialog with the shared table model and no row index, while the edit
     * path passes true and the selected row.
     */
    void addButton_actionPerformed(ActionEvent e)
    {
        AppTableModel model = (AppTableModel)appTable.getModel();
        ApplicationObjectDialog newAppDlg = new ApplicationObjectDialog(Manager.getFrame(), 
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                        "AllowingAppDialog.application"), true, model);
        UiUtilities.centerComponent(newAppDlg);
        newAppDlg.setVisible(true);
    }
    /**
     * Passing this dialog as the learned-app taker is what routes the applications chosen in
     * FindApplicationDlg into addLearnedApplication.
     */
    void addFromButton_actionPerformed(ActionEvent e)
    {
        FindApplicationDlg findAppDlg = new FindApplicationDlg(Manager.getFrame(), 
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.explorer.explorer",
                        "AllowingAppDialog.learnedApplication"), true);
        findAppDlg.setLearnedAppTaker(this);
        findAppDlg.setVisible(true);
    }
    

    
    static class AllowingAppDialog_addButton_actionAdapter implements
            java.awt.event.ActionListener
    {
        AllowingAppDialog adaptee;

        AllowingAppDialog_addButton_actionAdapter(AllowingAppDialog adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            adaptee.addButton_actionPerformed(e);
        }
    }

    static class AllowingAppDialog_addFromButton_actionAdapter implements
            java.awt.event.ActionListener
    {
        AllowingAppDialog adaptee;

        AllowingAppDialog_addFromButton_actionAdapter(AllowingAppDialog adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            adaptee.addFromButton_actionPerformed(e);
        }
    }

    /**
     * getSelectedRow returns -1 when nothing is selected, which gives the information message
     * instead. The selection is cleared before the row is removed, so no selection is left on a
     * shifted row. For example, with rows 0 to 2 and row 1 selected, row 1 is removed, the former
     * row 2 becomes row 1, and nothing stays selected.
     */
    void deleteButton_actionPerformed(ActionEvent e)
    {
        int row =appTable.getSelectedRow();
        if(row > -1){
            appTable.clearSelection();
            AppTableModel model = (AppTableModel)appTable.getModel();
            model.deleteApplicationObjectAtRow(row);
        } else {
            JOptionPane.showMessageDialog(Manager.getFrame(), 
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                           "AllowingAppDialog.pleaseselectanapplication"), 
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AllowingAppDialog.deleteApplication"), 
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }
    /**
     * Uses the same selection check as delete, but keeps the selection and opens
     * ApplicationObjectDialog with the model, true and the selected row.
     */
    void editButton_actionPerformed(ActionEvent e)
    {
        int row =appTable.getSelectedRow();
        if(row > -1){
            AppTableModel model = (AppTableModel)appTable.getModel();
            ApplicationObjectDialog newAppDlg = new ApplicationObjectDialog(Manager.getFrame(), 
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AllowingAppDialog.application"), true, model,true,row);
            UiUtilities.centerComponent(newAppDlg);
            newAppDlg.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(Manager.getFrame(), 
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AllowingAppDialog.pleaseSelectAnApplication"), 
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AllowingAppDialog.editApplication"), 
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    static class AllowingAppDialog_deleteButton_actionAdapter implements
            java.awt.event.ActionListener
    {
        AllowingAppDialog adaptee;

        AllowingAppDialog_deleteButton_actionAdapter(AllowingAppDialog adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            adaptee.deleteButton_actionPerformed(e);
        }
    }

    static class AllowingAppDialog_editButton_actionAdapter implements
            java.awt.event.ActionListener
    {
        AllowingAppDialog adaptee;

        AllowingAppDialog_editButton_actionAdapter(AllowingAppDialog adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            adaptee.editButton_actionPerformed(e);
        }
    }
}
