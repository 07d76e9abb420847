/*
 * Builds a Swing panel that searches learned applications. The user picks a group location and
 * adds field/condition/value rows. Find turns these into a SQL from/where fragment and passes it
 * to FindObjectThread, which fills the result table one page at a time. Each added condition is a
 * FindCondition row in condModel; its field type is taken out of fieldTypeCombo while the
 * condition exists and returned when the condition is removed. displayPage is the shared
 * zero-based page index, and selected results can be viewed in a detail dialog or handed to a
 * LearnedAppTakerInt.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.SemComputerHandler;
import com.ralrora.scm.console.logicobject.ComputerInfoObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Whole search panel, stacked top to bottom as the location row, the condition area with its
 * paging toolbar, and the results with their action buttons; jbInit wires every listener once,
 * from the constructor.
 */
public class FindApplicationPanel extends JPanel
{
    /**
     * Receiver for applications chosen in the results; it is null until setLearnedAppTaker is
     * called, and while it is null addAppToTable passes nothing and shows no message.
     */
    private LearnedAppTakerInt appTaker;

    /**
     * Rows per result page. pageNumber_actionPerformed divides totalRowCount by it to find the
     * last page index; for example 250 rows give 250/100 = 2, so pages 0 to 2.
     */
    public static final int DISPLAY_MAX = 100;

    /**
     * Zero-based page index handed to FindObjectThread; the page field shows it plus one. Find
     * itself does not reset it, but most other handlers set it back to 0. The page buttons step it
     * and the page field sets it, and each of those then reruns the search.
     */
    public int displayPage = 0;
    /**
     * Read only when clamping a typed page number; below DISPLAY_MAX rows the integer division
     * gives 0, and no upper limit is applied.
     */
    public int totalRowCount = 0;
    //table columns names
    private static final String[] COL_NAMES = {
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "FindApplicationPanel.fileNameCName"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "FindApplicationPanel.filePathCName"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "FindApplicationPanel.descriptionCName"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "FindApplicationPanel.versionCName"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "FindApplicationPanel.sizeCName"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "FindApplicationPanel.lastModifiedCName"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "FindApplicationPanel.checksumCName")
    };

    /**
     * Headings for the condition table, matching FindCondition.getValueAt columns 0 to 2: field,
     * condition and value.
     */
    private static final String[] CONDITION_COL_NAMES = {
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "FindApplicationPanel.fieldCName"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "FindApplicationPanel.conditionCName"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "FindApplicationPanel.valueCName")
    };
    private static final float[] COL_SIZE = {0.25f, 0.25f, 0.25f};

    /**
     * Searchable fields. Each pairs a localized label shown in fieldTypeCombo with the column name
     * that FindCondition.getSQL writes into the query. The seven entries follow the same order as
     * the seven COL_NAMES headings.
     */
    private static final FindConditionType[] FILTER_FIELD = {
            new FindConditionType(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.common.common",
                            "FindApplicationPanel.fileNameLabel"),
                    "Application_Name"),
            new FindConditionType(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.common.common",
                            "FindApplicationPanel.filePathLabel"),
                    "Application_Path"),
            new FindConditionType(
                    MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.common.common",
                                    "FindApplicationPanel.descriptionLabel"),
                    "App_Description"),
            new FindConditionType(
                    MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.common.common",
                                    "FindApplicationPanel.versionLabel"),
                    "Version"),
            new FindConditionType(
                    MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.common.common",
                                    "FindApplicationPanel.sizeLabel"),
                    "File_Size"),
            new FindConditionType(
                    MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.common.common",
                                    "FindApplicationPanel.lastModifiedLabel"),
                    "Last_Modify_Time"),
            new FindConditionType(
                    MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.common.common",
                                    "FindApplicationPanel.checksumLabel"), "Checksum")
    };

    private JToolBar pageToolBar = new JToolBar();
    /**
     * Holds the one-based page number as text; pageNumber_actionPerformed trims it before parsing,
     * so the leading spaces do not matter.
     */
    private JTextField pageNumber = new JTextField("  1");
    /**
     * Page count text, passed on every search to FindObjectThread together with pageNumber,
     * leftPage and rightPage.
     */
    private JLabel pageLabel = new JLabel(
            MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.common.common",
                            "FindApplicationPanel.page1Of1Label"));
    private JLabel resultLabel = new JLabel(
            MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.common.common",
                            "FindApplicationPanel.searchResultLabel"));
    /**
     * Previous-page button; it and rightPage start disabled, and both handlers check isEnabled
     * again before changing displayPage.
     */
    private JButton leftPage = new JButton(
                    UIText.get(3844));
    private JButton rightPage = new JButton(
                    UIText.get(3328));
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout4 = new BorderLayout();
    /**
     * Two rows of three: the headings fill the first row and the field combo, condition combo and
     * value field fill the second, in the order they are added.
     */
    private GridLayout gridLayout1 = new GridLayout(2, 3);
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    private JPanel dummyPanel = new JPanel();
    private JPanel condPanel = new JPanel();
    private JPanel subPanel = new JPanel();
    private JPanel condFieldPanel = new JPanel();
    private JPanel btnFieldPanel = new JPanel();
    private JPanel sideBtnPanel = new JPanel();
    private JPanel locPanel = new JPanel();
    private JPanel innerPanel = new JPanel();
    private JPanel resultPanel = new JPanel();
    private VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    private JTextField groupPathField = new JTextField();
    /**
     * Built from FILTER_FIELD; removing an item changes only the combo's own model, so
     * FILTER_FIELD keeps all seven types.
     */
    private JComboBox fieldTypeCombo = new JComboBox(FILTER_FIELD);
    /**
     * Filled in jbInit with the two localized condition descriptions, which getConditionFromDesc
     * maps back to EQUAL or NOT_EQUAL.
     */
    private JComboBox conditionTypeCombo = new JComboBox();
    private JTextField fieldValueField = new JTextField();
    private JCheckBox subGroupChk = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "FindApplicationPanel.searchSubgroupsCBox"));
    private JLabel findLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "FindApplicationPanel.findLabel"));
    private JLabel fieldLabel = new JLabel(
            MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.common.common",
                            "FindApplicationPanel.fieldLabel"),
            JLabel.CENTER);
    private JLabel conditionLabel = new JLabel(
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.common.common",
                    "FindApplicationPanel.conditionLabel"), JLabel.CENTER);
    private JLabel valueLabel = new JLabel(
                    MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.common.common",
                                    "FindApplicationPanel.valueLabel"), JLabel.CENTER);
    /**
     * Its rows are FindCondition objects, and findBtnActionPerformed reads each one as a where
     * term.
     */
    private JTable condTable = new JTable();
    /**
     * Its rows are cast to LearnedApplicationObject by the view and add actions.
     */
    private JTable resultTable = new JTable();
    private JScrollPane condScrollPane = new JScrollPane();
    private JScrollPane resultScrollPane = new JScrollPane();
    private SortableTableModel condModel = new SortableTableModel();
    private SortableTableModel resultModel = new SortableTableModel();
    private JButton browseBtn = new JButton(UIText.get(257));
    private JButton findBtn = new JButton(UIText.get(1280));
    private JButton stopBtn = new JButton(UIText.get(4620));
    private JButton clearBtn = new JButton(UIText.get(515));
    private JButton closeBtn = new JButton(UIText.get(518));
    private JButton addBtn = new JButton(UIText.get(0));
    private JButton removeBtn = new JButton(UIText.get(4354));
    private JPopupMenu popup = new JPopupMenu();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Shared by viewAppBtn and viewAppMenuItem, so enabling or disabling the action updates both
     * controls together.
     */
    private Action viewApp;
    private JButton viewAppBtn;
    private JMenuItem viewAppMenuItem;

    private JButton selectAllBtn = new JButton(UIText.get(4614));
    private JButton clearAllBtn = new JButton(UIText.get(516));

    /**
     * Shared by addAppBtn and addAppMenuItem; both controls stay hidden until a taker is set.
     */
    private Action addApp;
    private JButton addAppBtn;
    private JMenuItem addAppMenuItem;

    /**
     * Exceptions from jbInit are only printed, so a failure leaves the panel partly built instead
     * of failing construction.
     */
    public FindApplicationPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private ArrayList listConditions = new ArrayList();

    /**
     * Creates the layout and attaches every listener; the listeners call back into the handler
     * methods below, so this must run before the panel is used.
     */
    private void jbInit() throws Exception
    {
        setBackgroupColor();

        UIUtilities.fitJComponent(new JButton[] {browseBtn, findBtn, stopBtn, clearBtn, closeBtn, addBtn, removeBtn});

        // Location row: the label sits in column 0, the path field in column 1 with weightx 1 so
        // it takes all spare width, and the browse button is pinned east in column 2.
        locPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraint1 = new GridBagConstraints();
        GridBagConstraints gridBagConstraint2 = new GridBagConstraints();
        GridBagConstraints gridBagConstraint3 = new GridBagConstraints();

        gridBagConstraint1.gridx = 0;
        gridBagConstraint1.gridy = 0;
        gridBagConstraint1.insets = new Insets(7, 2, 7, 2);

        gridBagConstraint2.gridx = 1;
        gridBagConstraint2.gridy = 0;
        gridBagConstraint2.weightx = 1.0;
        gridBagConstraint2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraint2.insets = new Insets(5, 3, 5, 2);

        gridBagConstraint3.gridx = 2;
        gridBagConstraint3.gridy = 0;
        gridBagConstraint3.insets = new Insets(7, 2, 7, 0);
        gridBagConstraint3.anchor = GridBagConstraints.EAST;

        locPanel.add(findLabel, gridBagConstraint1);
        locPanel.add(groupPathField, gridBagConstraint2);
        locPanel.add(browseBtn, gridBagConstraint3);
        findLabel.setText(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.common.common",
                        "FindApplicationPanel.filterApplicationInTxt"));
        groupPathField.setPreferredSize(new Dimension(100, 20));
        locPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        locPanel.setSize(349, 30);
        innerPanel.setMinimumSize(new Dimension(175, 209));
        innerPanel.setPreferredSize(new Dimension(175, 209));
        findBtn.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        findBtnActionPerformed(e);
                    }
                });
        stopBtn.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        stopBtnActionPerformed(e);
                    }
                });
        clearBtn.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        clearBtnActionPerformed(e);
                    }
                });
        // Hidden until setCloseAction supplies a listener.
        closeBtn.setVisible(false);
        addBtn.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addBtnActionPerformed(e);
                    }
                });
        removeBtn.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        removeBtnActionPerformed(e);
                    }
                });
        pageNumber.setMinimumSize(new Dimension(6, 21));
        pageNumber.setPreferredSize(new Dimension(6, 21));
        leftPage.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        leftPageActionPerformed(e);
                    }
                });
        rightPage.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        rightPageActionPerformed(e);
                    }
                });
        // Subgroup search is on by default, so Find also matches applications in the child groups
        // of the chosen group.
        subGroupChk.setSelected(true);
        subPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        subPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        subPanel.add(subGroupChk);
        condFieldPanel.setLayout(gridLayout1);
        condFieldPanel.add(fieldLabel);
        condFieldPanel.add(conditionLabel);
        condFieldPanel.add(valueLabel);
        condFieldPanel.add(fieldTypeCombo);
        // Only these two descriptions are offered; getConditionFromDesc treats anything other than
        // NOT_EQUAL_DESC as EQUAL.
        conditionTypeCombo.addItem(FindCondition.EQUAL_DESC);
        conditionTypeCombo.addItem(FindCondition.NOT_EQUAL_DESC);
        condFieldPanel.add(conditionTypeCombo);
        condFieldPanel.add(fieldValueField);
        btnFieldPanel.add(addBtn);
        btnFieldPanel.add(removeBtn);
        	
        innerPanel.setLayout(borderLayout3);
        innerPanel.setBorder(BorderFactory.createCompoundBorder
        (BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(), 
        MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.common.common", 
        "FindApplicationPanel.searchConditionMsg")),
        BorderFactory.createEmptyBorder(0, 10, 5, 10)));        	
        innerPanel.add(condFieldPanel, BorderLayout.NORTH);
        innerPanel.add(dummyPanel, BorderLayout.CENTER);
        dummyPanel.setLayout(borderLayout4);
        dummyPanel.add(btnFieldPanel, BorderLayout.NORTH);
        condModel.setColumnNames(CONDITION_COL_NAMES);
        condTable.setModel(condModel);
        condModel.addMouseListenerToHeaderInTable(condTable);

        condScrollPane.getViewport().add(condTable);
        condScrollPane.setPreferredSize(new Dimension(380, 100));
        dummyPanel.add(condScrollPane, BorderLayout.CENTER);
        sideBtnPanel.setLayout(verticalFlowLayout1);
        sideBtnPanel.add(findBtn);
        sideBtnPanel.add(stopBtn);
        sideBtnPanel.add(clearBtn);
        sideBtnPanel.add(closeBtn);
        pageToolBar.add(resultLabel);
        pageToolBar.add(Box.createRigidArea(new Dimension(20, 0)));
        pageToolBar.add(leftPage);
        pageToolBar.add(pageNumber);
        pageToolBar.add(rightPage);
        pageToolBar.add(Box.createRigidArea(new Dimension(20, 0)));
        pageToolBar.add(pageLabel);
        pageToolBar.add(Box.createHorizontalStrut(160));
        pageToolBar.setBorder(BorderFactory.createEmptyBorder());
        pageToolBar.setFloatable(false);
        // Both page buttons start disabled, and clicks on them are ignored while they are
        // disabled.
        leftPage.setEnabled(false);
        rightPage.setEnabled(false);
        // Pressing Enter in the page field jumps to the typed page.
        pageNumber.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                pageNumber_actionPerformed(e);
            }
        });
        condPanel.setLayout(borderLayout1);
        condPanel.add(subPanel, BorderLayout.NORTH);
        condPanel.add(innerPanel, BorderLayout.CENTER);
        condPanel.add(sideBtnPanel, BorderLayout.EAST);
        condPanel.add(pageToolBar, BorderLayout.SOUTH);
        browseBtn.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        browseBtnActionPerformed(e);
                    }
                });
        resultModel.setColumnNames(COL_NAMES);
        resultModel.setEditMode(false);
        resultTable.setModel(resultModel);
        resultModel.addMouseListenerToHeaderInTable(resultTable);
        // A right-click on a result row shows the view/add popup, and a double-click opens the
        // detail dialog.
        resultTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e)  { maybeShowPopup(e); }
            public void mouseReleased(MouseEvent e) { maybeShowPopup(e); }
            // The order matters. A point outside every row is ignored first, then any event that
            // is not a popup trigger. The row under the cursor is then selected so the popup's
            // actions act on it. A row whose model entry is null is selected but gets no popup.
            // Press and release are both checked because platforms differ on which one triggers
            // the popup.
            private void maybeShowPopup(MouseEvent e) {
                Point p = e.getPoint( );
                int row = resultTable.rowAtPoint(p);
                if (row < 0) return;
                if (!e.isPopupTrigger()) return;
                resultTable.setRowSelectionInterval(row,row);
                if(resultModel.getRow(row) == null) return;
                popup.show(resultTable,
                            e.getX( ), e.getY( ));
            }
            // A double-click views the selected row; viewAppDetail uses getSelectedRow, which is
            // the first selected row when several are selected.
            public void mouseClicked(java.awt.event.MouseEvent event)
            {
                if(event.getClickCount() == 2)
                {
                    viewAppDetail();
                }
            }
        });

        // Keeps viewApp and addApp enabled exactly while at least one result row is selected.
        resultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e)
            {
                resultSelectionChanged(e);
            }
        });

        // Columns keep their own widths, and the scroll pane scrolls horizontally instead of
        // squeezing them.
        resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Allows several rows to be chosen so addAppToTable can pass many applications at once;
        // setButtonsEnabled switches this to single selection.
        resultTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        resultScrollPane.getViewport().add(resultTable);
        resultScrollPane.setPreferredSize(new Dimension(450, 300));
        resultPanel.setLayout(new BorderLayout());
        resultPanel.add(resultScrollPane, BorderLayout.CENTER);

        viewApp = new AbstractAction(UIText.get(5376))
        {

            public void actionPerformed(ActionEvent ev)
            {
                viewAppDetail();
            }
        };
        // Disabled until resultSelectionChanged sees a non-empty selection.
        viewApp.setEnabled(false);

        selectAllBtn.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectAllApplicatin();
            }
        });

        clearAllBtn.addActionListener(new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                clearAllApplicatin();
            }
        });

        viewAppBtn = new JButton(viewApp);
        viewAppMenuItem = new JMenuItem(viewApp);

        addApp = new AbstractAction(UIText.get(0))
        {
            public void actionPerformed(ActionEvent e)
            {
                addAppToTable();
            }
        };

        addApp.setEnabled(false);
        
        addAppBtn = new JButton(addApp);
        addAppMenuItem = new JMenuItem(addApp);

        // Bottom buttons in display order: select all, clear all, add, view.
        JButton[] btns = new JButton[4];
        
        btns[0] = selectAllBtn;
        btns[1] = clearAllBtn;
        btns[2] = addAppBtn;
        
        btns[3] = viewAppBtn;
        
        // The add and select controls stay hidden until setLearnedAppTaker is called, so without a
        // taker only View is shown.
        addAppBtn.setVisible(false);
        addAppMenuItem.setVisible(false);
        selectAllBtn.setVisible(false);
        clearAllBtn.setVisible(false);
        
        ButtonPane btnPane = new ButtonPane(btns, 2);
        btnPane.setOpaque(false);
        btnPane.add(Box.createRigidArea(new Dimension(5, 0)));

        resultPanel.add(btnPane,BorderLayout.SOUTH);
        resultPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));


        popup.add(viewAppMenuItem);
        popup.add(addAppMenuItem);

        // Stacks the location row, the condition area and the result area vertically.
        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        add(locPanel);
        add(condPanel);
        add(resultPanel);
    }

    /**
     * Despite its name, this sets whether the select-all and clear-all buttons are visible.
     * Whatever the argument, it also switches the result table to single selection.
     */
    public void setButtonsEnabled(boolean visible)
    {
        selectAllBtn.setVisible(visible);
        clearAllBtn.setVisible(visible);
        resultTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
    }
    
    protected void clearAllApplicatin()
    {
        resultTable.clearSelection();
    }

    /**
     * Collects every selected result row as a LearnedApplicationObject, in selection order, and
     * hands the array to the taker, then confirms with a message. With no taker nothing is passed
     * and no message appears. The add action is enabled only while rows are selected.
     */
    protected void addAppToTable()
    {
        int[] rows = resultTable.getSelectedRows();
        LearnedApplicationObject[] applications = new LearnedApplicationObject[rows.length];
        for(int i = 0; i < rows.length; ++i)
        {
            applications[i] = (LearnedApplicationObject)resultModel.getRow(rows[i]);
        }
        if(appTaker != null)
        {
            appTaker.addLearnedApplication(applications);
            JOptionPane.showMessageDialog(Manager.frame,
                    MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.common.common",
                                    "FindApplicationPanel.applicationHaveBeenAddedMsg"),
                    MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.common.common",
                                    "FindApplicationPanel.informationMsg"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    protected void selectAllApplicatin()
    {
        resultTable.selectAll();
    }

    /**
     * Opens a detail dialog for the first selected row, after loading the computers that hold the
     * application by its id. With no selection it returns at once. A ConsoleException from the
     * lookup is shown as an error instead of the dialog.
     */
    protected void viewAppDetail()
    {
        try
            {
                int row = resultTable.getSelectedRow();
                if(row == -1)
                    return;
                LearnedApplicationObject app = (LearnedApplicationObject)resultModel.getRow(row);
                ComputerInfoObject[] computers = PolicyHandler.getAllComputerInfoForLearnedApp(app.getId());
                LearnedAppViewDlg dlg = new LearnedAppViewDlg(Manager.frame,app.getAppName(),true);
                dlg.setApplicationInfo(app);
                dlg.setComputerInfoTable(computers);
                dlg.setVisible(true);
            }
            catch (ConsoleException ex)
            {
                JOptionPane.showMessageDialog(Manager.frame,
                    ex.getMessage(),
                    MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.common.common",
                                    "FindApplicationPanel.errorMsg"),
                    JOptionPane.ERROR_MESSAGE);
            }
    }

    protected void resultSelectionChanged(ListSelectionEvent e)
    {
        // Ignores intermediate events while a drag is still changing the selection, so the actions
        // are updated once per finished change.
        if(e.getValueIsAdjusting())
            return;

        ListSelectionModel lsm = (ListSelectionModel)e.getSource();

        boolean enable = !lsm.isSelectionEmpty();

        viewApp.setEnabled(enable);
        addApp.setEnabled(enable);
    }

    private void setupPopupMenu()
    {

    }

    /**
     * Lets the user pick a group or location from a tree and writes its full path into
     * groupPathField; cancelling leaves the field unchanged. The page is reset so the next Find
     * starts on the first page.
     */
    private void browseBtnActionPerformed(ActionEvent e)
    {
        displayPage = 0;
        try
        {
            DefaultMutableTreeNode model =
                    PolicyHandler.getGroupLocationTree();
            DefaultTreeModel treeModel = new DefaultTreeModel(model);
            SelectGroupLocationDlg dlg = new SelectGroupLocationDlg
                    (Manager.frame,
                            MessageResources.getInstance().getString(
                                            "com.ralrora.scm.console.ui.policy.common.common",
                                            "FindApplicationPanel.browseGroupMsg")
                            , treeModel, true);

            dlg.setVisible(true);

            if(dlg.isCancelled())
                return;
            // findBtnActionPerformed later splits this full path into a group path and a location
            // name.
            String location = PolicyHandler.getFullPathOfNode(dlg.getNode());
            groupPathField.setText(location);
        }
        catch (ConsoleException ex)
        {
            JOptionPane.showMessageDialog(Manager.frame,
                                                ex.getMessage(),
                                                MessageResources.getInstance().getString(
                                                                "com.ralrora.scm.console.ui.policy.common.common",
                                                                "FindApplicationPanel.errorMsg"),
                                                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Checks the location text, builds a SQL fragment that starts at the from clause (no select
     * list is built here), clears the results and queues FindObjectThread with that fragment and
     * the current displayPage. Any ConsoleException from the lookups is shown as an error dialog.
     */
    void findBtnActionPerformed(ActionEvent e)
    {
        try
            {
                String fullLocation = groupPathField.getText();
                // The field text is split into a group path and a location name; each part is
                // trimmed and treated as absent when empty.
                String grPath = PolicyHandler.getGroupPathFromFullPath(fullLocation).trim();
                String location = PolicyHandler.getLocationNameFromFullPath(fullLocation);
                location = location.trim();
                GroupObject grp = GroupHandler.getGroupByFullPath(grPath);
                // Only a non-blank group path that matches no group is an error; a blank path that
                // resolves to no group simply adds no group filter.
                if((grPath.length()>0) && grp == null)
                {
                    
                    JOptionPane.showMessageDialog(Manager.frame,
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.common.common", 
                                    "FindApplicationPanel.gheGroupPathIsNotCorrectMsg"),
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.common.common",
                                    "FindApplicationPanel.errorMsg"),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Every query is restricted to the login's domain, so a missing domain id stops
                // the search before any SQL is built.
                String domainID = DataobjectManager.getInstance().getLoginInformation().getOptDomainGUID();
                if(domainID == null)
                {
                    JOptionPane.showMessageDialog(Manager.frame,
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.common.common", 
                                    "FindApplicationPanel.noDomainIDMsg"),
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.policy.common.common",
                                    "FindApplicationPanel.errorMsg"),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                ArrayList grps = new ArrayList();
                // With subgroups checked, the child groups from GroupHandler become the list and
                // the group itself is appended; otherwise the list holds just the group. With no
                // group the list stays empty and no group filter is added.
                if(grp != null)
                {
                    if(subGroupChk.isSelected())
                        grps = GroupHandler.getChildGroups(grp);
                    grps.add(grp);
                }

                // The sets collapse repeats. When both a group and a location apply,
                // Computer_Application ca, the hash join and the ca.domain_id term are each added
                // twice but appear once. HashSet order is unspecified, so the order of tables and
                // terms can vary. That order does not change the meaning of a comma join with
                // and-ed terms.
                Set tables = new HashSet();
                Set constraint = new HashSet();

                tables.add("Sem_Application app");
                constraint.add(" app.deleted = 0 ");
                constraint.add(" app.domain_id = '" +
                                domainID + "' ");
                if(grps.size()>0)
                {
                    tables.add("Computer_Application ca");
                    constraint.add("ca.App_Hash = app.App_Hash");
                    constraint.add(" ca.domain_id = '" +
                                domainID + "' ");
                }
                if(location.length()>0)
                {
                    tables.add("Identity_Map idMap");
                    tables.add("Computer_Application ca");
                    constraint.add("idMap.ID = ca.Location_ID");
                    constraint.add("ca.App_Hash = app.App_Hash");
                    constraint.add(" ca.domain_id = '" +
                                domainID + "' ");
                }

                int rowCount = condModel.getRowCount();
                for(int i=0; i<rowCount; i++)
                {
                    FindCondition condition = (FindCondition)condModel.getRow(i);
                    // Each condition row adds one term such as Version = '1.0', and identical
                    // terms collapse in the set.
                    constraint.add(condition.getSQL());
                }
                // Example: group G with subgroups off, no location and one condition Version =
                // 1.0. This gives from Sem_Application app,Computer_Application ca where, then the
                // deleted, domain, hash-join, ca.domain_id and Version terms joined by and in set
                // order, then and ca.Group_ID in ('<id of G>').
                StringBuffer sql = new StringBuffer(" from ");
                Iterator iter = tables.iterator();
                int i = 0;
                while(iter.hasNext())
                {
                    String table = (String)iter.next();
                    if(i > 0)
                        sql.append(",");
                    sql.append(table);
                    i++;
                }
                // The deleted and domain terms are always present, so the where keyword is always
                // written and i is positive after this loop.
                if(constraint.size()>0)
                    sql.append(" where ");
                iter = constraint.iterator();
                i = 0;
                while(iter.hasNext())
                {
                    String cons = (String)iter.next();
                    if(i > 0)
                        sql.append(" and ");
                    sql.append(cons);
                    i++;
                }
                
                // Group ids are quoted and comma-separated inside a single in list; this clause is
                // appended outside the set, so it always follows the set's terms.
                if(grps.size()>0) 
                {
                	if(i>0)
                		sql.append(" and ");
                	
                	sql.append("ca.Group_ID in (");
                	
                	iter = grps.iterator();
                	i = 0;
                	while(iter.hasNext())
                	{
                		GroupObject tmp = (GroupObject)iter.next();
                		if(i > 0)
                			sql.append(",");
                		sql.append("'"+tmp.getId()+"'");
                		i++;
                	}
                	
                	sql.append(")");
                	// Counts the group clause so that the location clause below is also joined
                	// with and.
                	i++;
                }
                
                if(location.length()>0) 
                {
                	if(i>0)
                		sql.append(" and ");
                	// quotes are doubled so the name stays inside the SQL literal
                	sql.append("idMap.Name = '"+location.replace("'", "''")+"'");
                	i++;
                }
                
                // Existing results are removed from last to first, so each removeRow index is
                // still valid after the earlier removals.
                int size = resultModel.getRowCount();
                int count = size;
                if(count>0)
                {
                    for(int j=count-1; j >=0; j--)
                        resultModel.removeRow(j);
                }
                String sqlStr = sql.toString();
                System.out.println("Learned app sql:" + sqlStr);
                // The query runs later on the event dispatch thread through invokeLater;
                // FindObjectThread receives the results model, the page index and all four paging
                // widgets.
                SwingUtilities.invokeLater(new FindObjectThread(sqlStr, displayPage, resultModel, pageNumber, pageLabel, leftPage, rightPage));
            }
            catch (ConsoleException ex)
            {
                JOptionPane.showMessageDialog(Manager.frame,
                                                ex.getMessage(),
                                                MessageResources.getInstance().getString(
                                                                "com.ralrora.scm.console.ui.policy.common.common",
                                                                "FindApplicationPanel.errorMsg"),
                                                JOptionPane.ERROR_MESSAGE);
            }
    }
    
    /**
     * Breaks off the HTTP request currently in progress, if Communicator reports one, and resets
     * the page to the first.
     */
    void stopBtnActionPerformed(ActionEvent e)
    {
        displayPage = 0;
        HttpURLConnection con = Communicator.getCurrentHttpURLConnection();
        if (con == null)
            return;
        
        con.disconnect();
    }

    /**
     * Empties the result table from the last row back to the first; the search conditions are left
     * as they are.
     */
    void clearBtnActionPerformed(ActionEvent e)
    {
        displayPage = 0;
        int num = resultModel.getRowCount();
        if(num == 0) return;
        for(int j=num-1; j>=0; j--)
        {
            resultModel.removeRow(j);
        }
    }

    void closeBtn_mouseClicked(MouseEvent e)
    {
        displayPage = 0;
    }

    /**
     * Adds a condition row from the three inputs, ignoring values that are blank or only
     * whitespace. The chosen field type is then removed from the combo, so each field can appear
     * in at most one condition; for example, after a File_Size condition the combo offers the
     * other six fields.
     */
    void addBtnActionPerformed(ActionEvent e)
    {
        displayPage = 0;
        FindConditionType type = (FindConditionType)fieldTypeCombo.getSelectedItem();
        String condition = (String)conditionTypeCombo.getSelectedItem();
        String value = fieldValueField.getText();
        if(value == null)
            return;
        value = value.trim();
        if(value.length() == 0)
            return;

        FindCondition findCondition =
                new FindCondition(type,
                                                FindCondition.getConditionFromDesc(condition),
                                                value);
        condModel.addRow(findCondition);
        modifyFieldTypeCombo(type, false);

    }

    void removeBtnActionPerformed(ActionEvent e)
    {
        displayPage = 0;
        int row = condTable.getSelectedRow();
        if(row < 0)
            return;
        FindCondition condition = (FindCondition)condModel.getRow(row);
        condition.getValueAt(0).toString();
        // Returns the field type to the combo, at the end of the list rather than its old place,
        // so it can be used again once this row is gone.
        modifyFieldTypeCombo(condition.getConditionType(), true);
        condModel.removeRow(row);
    }

    /**
     * Steps back one page, never below 0, and reruns the search with a null event.
     */
    void leftPageActionPerformed(ActionEvent e)
    {
        if(!leftPage.isEnabled())
            return ;
        displayPage--;
        if(displayPage<0)
            displayPage = 0;
        findBtnActionPerformed(null);
    }

    /**
     * Steps forward one page and reruns the search; only the button's enabled state gates this,
     * and no page count is checked here.
     */
    void rightPageActionPerformed(ActionEvent e)
    {
        if(!rightPage.isEnabled())
            return ;
        displayPage++;
        findBtnActionPerformed(null);
    }

    /**
     * Jumps to a typed one-based page; for example, text " 3" becomes index 2. Text that does not
     * parse gives 0. With totalRowCount 250 the last index is 250/100 = 2, so typing 9 becomes 2.
     * Typing 0 gives -1, which is raised to 0.
     */
    void pageNumber_actionPerformed(ActionEvent e)
    {
        String str = pageNumber.getText();
        String numStr = str==null?"0":str.trim();
        int displayPageNum = 0;
        try{
            displayPageNum = Integer.parseInt(numStr) - 1;
            
        }catch(Exception exception){
        	displayPageNum = 0;
        }

        int totalPage = 0;
        totalPage = totalRowCount/DISPLAY_MAX;
        if(totalPage>0)
        {
            displayPageNum = displayPageNum>totalPage?totalPage:displayPageNum;
        }
        if(displayPageNum<0)
            displayPageNum = 0;

        displayPage = displayPageNum;
        findBtnActionPerformed(null);
    }

    /**
     * A true flag returns a type to fieldTypeCombo and false removes it. When the combo ends up
     * empty, all four inputs are disabled; re-adding one type enables them again. removeItem
     * matches with equals, which FindConditionType inherits as identity, so the same FILTER_FIELD
     * instance must be passed.
     */
    private void modifyFieldTypeCombo(FindConditionType type, boolean flag)
    {
        if(flag)
            fieldTypeCombo.addItem(type);
        else
            fieldTypeCombo.removeItem(type);
        fieldTypeCombo.updateUI();
        boolean disableAll =
                fieldTypeCombo.getItemCount()<1?true:false;
        fieldTypeCombo.setEnabled(!disableAll);
        conditionTypeCombo.setEnabled(!disableAll);
        fieldValueField.setEnabled(!disableAll);
        addBtn.setEnabled(!disableAll);
    }

    /**
     * Returns false when nothing is selected; otherwise it passes the selected result rows, in
     * selection order, to SemComputerHandler for the decision.
     */
    private boolean canSwitchPolicy()
    {
        int[] rows = resultTable.getSelectedRows();
        if(rows == null || rows.length == 0)
            return false;

        TableRow[] objects = new TableRow[rows.length];
        for(int i=0; i<rows.length; i++)
            objects[i] = resultModel.getRow(rows[i]);

        return SemComputerHandler.canSwitchPolicy(objects);
    }

    /**
     * Same row gathering as canSwitchPolicy: false with no selection, otherwise SemComputerHandler
     * decides from the selected rows.
     */
    public boolean willSwitchToSameGroup()
    {
        int [] rows = resultTable.getSelectedRows();
        if(rows == null || rows.length == 0)
            return false;
        TableRow[] objects = new TableRow[rows.length];
        for(int i=0; i<rows.length; i++)
            objects[i] = resultModel.getRow(rows[i]);
        return SemComputerHandler.willSwitchToSameGroup(objects);
    }
    // ************************************************************************
    // private static classes
    // ************************************************************************

    static class FindConditionType
    {
        /**
         * Localized label, shown in the combo through toString.
         */
        String name;
        /**
         * Database column name, written verbatim before the operator in getSQL.
         */
        String colName;

        FindConditionType(String name, String colName)
        {
            this.name = name;
            this.colName = colName;
        }
        public String toString()
        {
            return name;
        }
    }

    /**
     * One search condition held as a read-only condition-table row: a field type, EQUAL or
     * NOT_EQUAL, and the trimmed value.
     */
    static class FindCondition implements TableRow
    {

        /**
         * Codes 0 and 1, mapped to and from the localized descriptions by getConditionFromDesc and
         * getConditionDesc.
         */
        static final int EQUAL = 0;
        static final int NOT_EQUAL = EQUAL + 1;

        static final String EQUAL_DESC = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.common.common",
                        "FindApplicationPanel.equalTxt");
        static final String NOT_EQUAL_DESC = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.common.common",
                        "FindApplicationPanel.notEqualTxt");

        FindConditionType type;
        int condition;
        String value;

        FindCondition(FindConditionType ftype, int condition, String value)
        {
            this.type = ftype;
            this.condition = condition;
            this.value = value;
        }

        public FindConditionType getConditionType()
        {
            return type;
        }

        public Class<?> getValueTypeAt(int col)
        {
            return String.class;
        }

        /**
         * Column 0 shows the field label, column 1 fixed EQUAL or NOT EQUAL text rather than the
         * localized description, and column 2 the value; any other column gives an empty string.
         */
        public Object getValueAt(int col)
        {
            switch (col)
            {
                case 0:
                    return type.name;
                case 1:
                    // condition
                    if (condition == EQUAL)
                        return "EQUAL";
                    else
                        return "NOT EQUAL";

                case 2:
                    return value;
            }
            return "";
        }

        /**
         * Does nothing, so edits made through the table never change a condition.
         */
        public void setValueAt(Object value, int col)
        {
        }

        /**
         * Any text other than NOT_EQUAL_DESC maps to EQUAL, including unexpected text; a null desc
         * throws NullPointerException from equals.
         */
        public static int getConditionFromDesc(String desc)
        {
            if(desc.equals(NOT_EQUAL_DESC))
                return NOT_EQUAL;
            return EQUAL;
        }

        /**
         * Unknown codes fall back to EQUAL_DESC.
         */
        public static String getConditionDesc(int co)
        {
            switch(co)
            {
                case EQUAL:
                    return EQUAL_DESC;
                case NOT_EQUAL:
                    return NOT_EQUAL_DESC;
            }
            return EQUAL_DESC;
        }

        /**
         * Builds one where term; for example, type Version with NOT_EQUAL and value 1.0 gives
         * Version <> '1.0'.
         */
        public String getSQL()
        {
            String conditionStr = this.condition==EQUAL?" = ":" <> ";
            // quotes are doubled so the value stays inside the SQL literal
            return type.colName + conditionStr + "'" + value.replace("'", "''") + "'";
        }
    }

    /**
     * Stores the taker and reveals the add, select-all and clear-all controls, which stay visible
     * even if a later call passes null.
     */
    public void setLearnedAppTaker(LearnedAppTakerInt taker)
    {
        this.appTaker = taker;
        addAppBtn.setVisible(true);
        addAppMenuItem.setVisible(true);
        selectAllBtn.setVisible(true); 
        clearAllBtn.setVisible(true);
    }
    /**
     * Shows the close button and adds the listener; each call adds another listener rather than
     * replacing the previous one.
     */
    public void setCloseAction(ActionListener al)
    {
        closeBtn.setVisible(true);
        closeBtn.addActionListener(al);
    }

    /**
     * Returns the close button whether or not setCloseAction has made it visible.
     */
    public JButton getDefaultButton()
    {
        return closeBtn;
    }
    
    /**
     * Called first from jbInit. The panels are painted white, and the toolbar and checkbox are
     * made non-opaque so the white behind them shows through.
     */
    public void setBackgroupColor()
	{
		dummyPanel.setBackground(Color.WHITE);
		condPanel.setBackground(Color.WHITE);
		subPanel.setBackground(Color.WHITE);
		condFieldPanel.setBackground(Color.WHITE);
		btnFieldPanel.setBackground(Color.WHITE);
		sideBtnPanel.setBackground(Color.WHITE);
		locPanel.setBackground(Color.WHITE);
		innerPanel.setBackground(Color.WHITE);
		resultPanel.setBackground(Color.WHITE);
		
		pageToolBar.setOpaque(false);
		subGroupChk.setOpaque(false);
		setBackground(Color.WHITE);	
	}
}
