/*
 * Swing panel that edits an AppAuthenticationObject: an enable switch, the action taken when an
 * application change is detected, DLL/OCX detection options, extra popup text and an exception
 * list of applications. The constructor builds the controls, setObject copies the object's values
 * into them through updatePane, and savePane writes the scalar settings back, while adding,
 * editing and deleting list entries change the object at once. The enabled and readOnly flags are
 * shared by the listener methods, which turn dependent controls and the four list actions on or
 * off. setObject must be called before savePane or addLearnedApplication, since both dereference
 * the object.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AppAuthenticationObject;
import com.ralrora.scm.console.logicobject.ApplicationObject;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.ui.dlg.AdditionalMsgDlg;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.common.LearnedAppTakerInt;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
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
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AppAuthenticationPanel extends JPanel implements LearnedAppTakerInt {
    private static final long serialVersionUID = 1L;
    
    /**
     * Pixel width of the left and right empty borders that indent dependent controls; the
     * known-DLL description uses twice this value to sit one level deeper than its checkbox.
     */
    private static final int INDENT = 16;
    /**
     * Pixel size of the small empty borders above, below and beside rows.
     */
    private static final int BREATHSP = 2;
    /**
     * Combo box labels; index i is shown for the stored action value ACTION_VALUE[i], so both
     * arrays must keep the same length and order.
     */
    private static final String[] ACTION_DESC = {
	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.ask"),
	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.dropTheTraffic"),
	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.allowAndLog") };
    /**
     * Stored action value for each combo index, which is not the index itself: index 1 stores 2
     * and index 2 stores 1, and getActionIndex reverses the mapping.
     */
    private static final int[] ACTION_VALUE = {
    	0, 2, 1
	};
	
	/**
	 * Header texts for the exception table, applied to appModel in getAllowAppPane.
	 */
	private static final String[] appTableTitle = {
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.enabled"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.name"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.description")};
    private static final int[] columnMappings = {0, 1, 2, 3, 4, 5};
	
	/**
	 * Last enable state applied by enableAppChanged; actionChanged, allowNewChanged,
	 * tableSelectionChanged and setActionStatus all combine it with their own conditions.
	 */
	private boolean enabled = false;
    /**
     * Set once by setReadOnly and never cleared; once set, enableAppChanged and
     * tableSelectionChanged return without changing any control.
     */
    private boolean readOnly = false;
    
    /**
     * Object being edited; it is supplied by setObject and changed in place by both savePane and
     * the list actions.
     */
    private AppAuthenticationObject appObj;

	JCheckBox enableAppAuthenChkBox =
        new JCheckBox(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.enableApplicationAuthentication"));

    JComboBox<Object> actionCmbBox = new JComboBox<Object>(ACTION_DESC);
    JCheckBox allowNewChkBox =
        new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.detectAnyNewDLL"));
    JCheckBox allowKnownChkBox =
        new JCheckBox(
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.allowAllKnownNewlyLoaded"));
    JCheckBox allowChangeChkBox =
        new JCheckBox(
        	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.detectAnyDLLOrOCX"));
	JTable appTable = new StripesTable();

    /**
     * Rows of the exception table hold ApplicationObject instances that are read back by index and
     * cast in deleteApplication and editApplication.
     */
    SortableTableModel appModel =
        new SortableTableModel() {
		private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int col) {
                // Column 0 is always editable; the other columns defer to the base model.
                if (col == 0)
                {
				    return true;
                }
                return super.isCellEditable(row, col);
			}
        };

    JButton additionalTextBtn = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.addAdditionalText"));
    
    JPanel mainPane = new JPanel();
    JPanel settingPane = new JPanel();

    /**
     * The four list actions are created in getAllowAppPane and shared by the buttons and the popup
     * menu, so enabling or disabling an action affects both places; they stay null until init has
     * run.
     */
    Action addApp;
    Action addAppFrom;
    Action deleteApp;
    Action editApp;

    DescriptionTextArea allowKnownDesc;

    /**
     * Single popup menu reused for both the table and its scroll-pane viewport.
     */
    JPopupMenu pMenu = new JPopupMenu();

	/**
	 * Additional text for the popup message, kept until the pane is saved
	 */
	private String additionalTextMessage = null;
	
    /**
     * The constructor
     */
    public AppAuthenticationPanel() {
        // All controls and actions are built here, before any object is set, so the listener
        // methods can rely on the actions being non-null.
        init();
    }

    /**
     * Init the panel.
     */
    private void init() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The north pane holds the enable switch, and the center pane holds everything that switch
        // enables or disables.
        add(getNorthPane(), BorderLayout.NORTH);
        add(getSettingPane(), BorderLayout.CENTER);
    }

    /**
     * Save the object.
     */
    public boolean savePane() {
        // Returns true when the values were stored, or false after showing an error and focusing
        // the control at fault, so the caller can keep the dialog open.
        try {
            boolean enableApp = enableAppAuthenChkBox.isSelected();
            appObj.setEnable(enableApp);
            
            // When authentication is disabled, only the enable flag is written and the other
            // settings in the object stay as they were.
            if (enableApp) {
                int actionIdx = actionCmbBox.getSelectedIndex();
                // An index of -1 means nothing is selected, for example after updatePane found an
                // action value with no matching entry in ACTION_VALUE.
                if (actionIdx == -1) {
                    throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.actionHasNotBeenSelected"),
					                            actionCmbBox);
                }

                // The index is translated rather than stored: selecting "drop the traffic" (index
                // 1) stores the value 2.
                appObj.setAction(ACTION_VALUE[actionIdx]);
                // Text chosen in addNotificationMessage is kept only in the field until this
                // point; null becomes an empty string.
                appObj.setAdditionalText(
                    additionalTextMessage == null
                        ? ""
                        : additionalTextMessage);
                
                // Both detect checkboxes are the inverse of their flags: checking "detect any new
                // DLL" stores allowNew = false, and the same holds for allowChange; updatePane
                // applies the same inversion when loading.
                appObj.setAllowNew(!allowNewChkBox.isSelected());
                appObj.setAllowKnownNew(allowKnownChkBox.isSelected());
                appObj.setAllowChange(!allowChangeChkBox.isSelected());
            }
            return true;
        } catch (GUICheckException ex) {
            JOptionPane.showMessageDialog(
                Manager.getFrame(),
                ex.getMessage(),
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.error"),
                JOptionPane.ERROR_MESSAGE);
  
            // Focus is moved to the component carried by the exception, which is the action combo
            // box for the only check made here.
            ex.getErrorComponent().requestFocus();
            return false;
        }
    }
    
    /**
     * Add learned applications to list.
     * @param allApps Applications to add
     * @return number of applications added
     */
    public int addLearnedApplication(LearnedApplicationObject allApps[]) {
        // Receives learned applications and returns how many were added to the object; an empty
        // array returns 0.
        int addedApps = 0;
        for (int i = 0; i < allApps.length; i++) {
            ApplicationObject aObj = new ApplicationObject(allApps[i]);
            // A row is added whenever the object's own isApplicationExist check finds no match;
            // the object gains the application and the count grows only if appExists also finds no
            // executable match, and appExists shows an error dialog when it does find one.
            if (!appObj.isApplicationExist(aObj))
            {
                appModel.addRow(aObj);            
                if (!appExists(aObj, appObj))
                {
                    appObj.addApplication(aObj);
                    addedApps++;
                }            
            }
        }
        return addedApps;
    }

    private JPanel getNorthPane()
    {
        // Toggling the switch re-runs enableAppChanged, which recomputes the enable state of every
        // dependent control.
        enableAppAuthenChkBox.addActionListener(new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt)
                {
                    enableAppChanged();
                }
            });

        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        enableAppAuthenChkBox.setBorder(BorderFactory.createEmptyBorder(BREATHSP, BREATHSP, BREATHSP, BREATHSP));
        pane.add(enableAppAuthenChkBox);

        DescriptionTextArea desc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.ifSelectedAllApplicationRunOn"));
        desc.setBorder(
            BorderFactory.createEmptyBorder(
                BREATHSP,
                INDENT,
                BREATHSP,
                INDENT));
        pane.add(desc);

        return pane;
    }

    private JPanel getSettingPane() {
        // The vertical BoxLayout stacks the action pane, the DLL pane and the exception list in
        // the order they are added below.
        settingPane.setLayout(new BoxLayout(settingPane, BoxLayout.Y_AXIS));     
        
        JPanel dllControlPane = getDllControlPane();
        // Sets the DLL pane's horizontal alignment within the vertical box to the center.
        dllControlPane.setAlignmentX((float) 0.5); 
        
        settingPane.add(getActionPane());
        settingPane.add(dllControlPane);
        settingPane.add(getAllowAppPane());
        
        return settingPane;
    }

    private JPanel getActionPane()
    {
        // The default index is set before the listener is attached, so actionChanged is not
        // triggered while the panel is being built.
        actionCmbBox.setSelectedIndex(0);
        actionCmbBox.addActionListener(new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt)
                {
                    actionChanged();
                }
            });

        additionalTextBtn.addActionListener(new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt)
                {
                    addNotificationMessage();
                }
            });

        // Grid layout: the prompt label sits in cell (0,0) and the combo box in (1,0); the
        // additional-text row spans both columns on row 1 and is the only cell with horizontal
        // weight.
        JPanel panel = new JPanel(new GridBagLayout());
        
        panel.add(
            new JLabel(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.whenAnApplicationChangeIsDetected")),
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 15, 0, 0), 0, 0));
                
        panel.add(
            actionCmbBox,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));

        JPanel addPan = new JPanel();
        addPan.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.additionalTextForThePopupMessage")));
        addPan.add(additionalTextBtn);

        panel.add(
            addPan,
            new GridBagConstraints(
                0,
                1,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 10, 0, 20), 0, 0));

        return panel;
    }

    private JPanel getDllControlPane()
    {
        // Changing the new-DLL option recomputes whether the dependent known-DLL option may be
        // used.
        allowNewChkBox.addActionListener(new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent evt)
                {
                    allowNewChanged();
                }
            });

        JPanel pane = new JPanel();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        pane.add((allowNewChkBox));

        // The known-DLL checkbox and its description are indented one and two INDENT steps to show
        // that they depend on the checkbox above them.
        allowKnownChkBox.setBorder(
            BorderFactory.createEmptyBorder(
                BREATHSP,
                INDENT,
                BREATHSP,
                INDENT));
        pane.add(allowKnownChkBox);
        
        allowKnownDesc = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.agentKeepsAListOf"));
        allowKnownDesc.setBorder(
            BorderFactory.createEmptyBorder(
                BREATHSP,
                INDENT * 2,
                BREATHSP,
                INDENT * 2));
        pane.add(allowKnownDesc);

        pane.add(allowChangeChkBox);

        Border title = BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.DLLAndOCXControl"));
        pane.setBorder(title);

        return pane;
    }

    private JPanel getAllowAppPane()
    {
        // Selection changes update which list actions are enabled.
        appTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
        {
            public void valueChanged(ListSelectionEvent e) 
            {
                tableSelectionChanged(e);
            }
		});
        // Both press and release are handled because showPopup checks isPopupTrigger, which
        // platforms report on different events; a click count of 2 on either event calls
        // editApplication.
        appTable.addMouseListener(new MouseAdapter()
            {
		    	public void mousePressed(MouseEvent e) 
                {
                    if (e.getClickCount() == 2) {
                        editApplication();
                    }

                    showPopup(e);
                }

		    	public void mouseReleased(MouseEvent e) 
                {
                    if (e.getClickCount() == 2) {
                        editApplication();
                    }

                    showPopup(e);
                }
            });
		
        // Several rows may be selected, which deleteApplication relies on for bulk removal.
        appTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        JPanel pane = new JPanel();
        pane.setLayout(new BorderLayout());
        
        JLabel label = new JLabel(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.applicationsListedAreNotMonitored"));
        pane.add(label, BorderLayout.NORTH);
        
        appTable.setModel(appModel);
        appModel.setColumnNames(appTableTitle);
        appModel.setColumnMapping(columnMappings);
        appModel.addMouseListenerToHeaderInTable(appTable);
        // Keeps the preferred width and sets the height to ten rows: with a row height of 16 and a
        // margin of 1, the height is (16 + 1) * 5 * 2 = 170.
        Dimension size = appTable.getPreferredScrollableViewportSize();
        appTable.setPreferredScrollableViewportSize(
            new Dimension(
                size.width,
                (appTable.getRowHeight() + appTable.getRowMargin()) * 5 * 2));

        JScrollPane sPane = new JScrollPane();
        UiUtilities.setupScrollPane(sPane, appTable);        		
        
        pane.add(sPane, BorderLayout.CENTER);
        // Listens on the viewport so a right click in the empty area below the rows still opens
        // the menu, through showPopupFromScrollPane.
        sPane.getViewport().addMouseListener(new MouseAdapter()
            {
		    	public void mousePressed(MouseEvent e) 
                {
                    if (e.isPopupTrigger())
                    {
                        showPopupFromScrollPane(e);
                    }
                }

		    	public void mouseReleased(MouseEvent e) 
                {
                    if (e.isPopupTrigger())
                    {
                        showPopupFromScrollPane(e);
                    }
                }
            });
		
        addApp = new AbstractAction(UIText.get(5))
            {
		private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent evt) 
                {
                    addApplication();
                }
            };
            
        addAppFrom = new AbstractAction(UIText.get(6))
            {
		private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent evt) 
                {
                    addApplicationFrom();
                }
            };
            
        deleteApp = new AbstractAction(UIText.get(769))
            {
		private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent evt) 
                {
                    deleteApplication();
                }
            };
            
        editApp = new AbstractAction(UIText.get(1024))
            {
		private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent evt) 
                {
                    editApplication();
                }
            };

        // Buttons wrap the shared actions, so setActionStatus and synchronizeButtonAction control
        // them directly.
        JButton buttons[] = new JButton[4];
        buttons[0] = new JButton(addApp);
        buttons[1] = new JButton(addAppFrom);
        buttons[2] = new JButton(editApp);
        buttons[3] = new JButton(deleteApp);
        
        ButtonPane bPane = new ButtonPane(buttons, 1);
        pane.add(bPane, BorderLayout.SOUTH);

        Border title = BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.applicationExceptionList"));
        Border emptyBorder = BorderFactory.createEmptyBorder(
                BREATHSP,
                INDENT,
                BREATHSP,
                INDENT);
        pane.setBorder(BorderFactory.createCompoundBorder(title, emptyBorder));
       
        
        // The menu items use the same action instances as the buttons, so their enabled state
        // matches the buttons.
        JMenuItem menuItem = new JMenuItem(addApp);
        pMenu.add(menuItem);
        menuItem = new JMenuItem(addAppFrom);
        pMenu.add(menuItem);
        menuItem = new JMenuItem(deleteApp);
        pMenu.add(menuItem);
        menuItem = new JMenuItem(editApp);
        pMenu.add(menuItem);

        return pane;
    }

    private void addApplication()
    {
        // The dialog edits a new, empty object, which is added only if the user confirms and its
        // executable does not duplicate an existing entry.
        ApplicationObject newObj = new ApplicationObject();
        ApplicationDlg dlg = new ApplicationDlg(Manager.getFrame(),
                                                MessageResources.getInstance()
                                                    .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                               "AppAuthenticationPanel.application.add"),
                                                true);
        
        dlg.setObject(newObj);
        dlg.setVisible(true);

        if (dlg.isOk())
        {
            // appExists shows its own error message when it finds a duplicate, so this method
            // simply returns.
            if (appExists(newObj, appObj))
                return;
            
            // The table row and the object's entry are appended together, keeping the two in the
            // same order.
            appModel.addRow(newObj);
            appObj.addApplication(newObj);
        }
    }
    
    private void addApplicationFrom()
    {
        FindApplicationDlg dlg = new FindApplicationDlg(Manager.getFrame(),
                                                        MessageResources.getInstance()
                                                            .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                                       "AppAuthenticationPanel.applicationFilter"),
                                                        true);

        // The dialog receives this panel as its LearnedAppTakerInt receiver, and
        // addLearnedApplication is this panel's implementation of that role.
        dlg.setLearnedAppTaker(this);
        dlg.setVisible(true);
    }

    private void deleteApplication()
    {
        // If no rows are selected, the user is asked to pick one; otherwise a single or
        // multiple-delete confirmation is chosen based on the count.
        int indexs[] = appTable.getSelectedRows();
        if (indexs.length == 0) {
            JOptionPane.showMessageDialog(
                this,
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.youNeedSelectOneline"));
            return;
        }
        
        int result = -1; 
        String msg = "";
          
        if (indexs.length > 1) {
            msg = MessageResources.getInstance()
                                  .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                             "AppAuthenticationPanel.areYouSureToContinueMultipleDeletes");
        } else {
            msg = MessageResources.getInstance()
                                  .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                             "AppAuthenticationPanel.areYouSureToContinue");
        }

        result = UIUtilities.confirmYesNoOptionDialog(msg,
                                                      MessageResources.
                                                          getInstance().
                                                      getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                                "AppAuthenticationPanel.deleteLocation"));
            
        // getSelectedRows returns indices in ascending order, and each removal shifts later rows
        // up by one, so the count already removed is subtracted: with rows 2 and 5 selected, the
        // loop removes row 2 and then row 5 - 1 = 4, which was the original row 5.
        if (result == JOptionPane.YES_OPTION) {
            int removed = 0;
            for (int i = 0; i < indexs.length; i ++) {
                ApplicationObject aObj = (ApplicationObject)appModel.getRow(indexs[i] - removed);
                // Each entry is deleted through its own delete call before its row leaves the
                // table.
                aObj.delete();
                appModel.removeRow(indexs[i] - removed);
                removed ++;
            }
        }
    }

    private void editApplication()
    {
        // Only the first selected row is edited when several are selected.
        int index = appTable.getSelectedRow();
           
        if (index == -1) {
            
            JOptionPane
                .showMessageDialog(
                    this,
                    MessageResources.getInstance()
                                    .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                               "AppAuthenticationPanel.youNeedSelectOneline"));
                
            return;
        }
            
        try
        {
            ApplicationObject selected = (ApplicationObject)appModel.getRow(index);
            ApplicationDlg dlg =
                new ApplicationDlg(
                    Manager.getFrame(),
                    MessageResources.getInstance()
                                    .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                               "AppAuthenticationPanel.application.edit"),
                    true);

            // The dialog edits a clone, so cancelling leaves the stored entry unchanged.
            ApplicationObject  newObj =  selected.getClone();

            dlg.setObject(newObj);
            dlg.setVisible(true);

            if (!dlg.isOk()) {
                return;
            }

            // The clone replaces the original only when its executable differs and matches no
            // other entry; when the executables compare equal, the edited clone is discarded.
            if (!PolicyHandler.compareTwoExecutableObj(selected.getExecutable(), newObj.getExecutable())) {
                if (!appExists(newObj, appObj)) {
                    appModel.setRow(index, newObj);
                    // The same index is used for the table row and the object's application entry,
                    // so this relies on the two being in the same order.
                    appObj.setApplicationObject(index, newObj);
                }
            }
        }
        catch (ConsoleException e)
        {
            JOptionPane.showMessageDialog(this,
                e.getMessage(),
                MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.errorInConsole"),
                JOptionPane.ERROR_MESSAGE);
  
            // A ConsoleException shows the error and then switches the main frame to its login
            // panel.
            Manager.getFrame().showLoginPanel();
        }
    }

    private void actionChanged()
    {
        // A null selection becomes an empty string, so the comparison below cannot fail and the
        // button ends up disabled.
        String action = (String)actionCmbBox.getSelectedItem();
        if (action == null)
        {
            action = "";
        }
        
        // The additional-text button is usable only while the "ask" action is selected and
        // authentication is enabled, since that text is only collected for that action.
        additionalTextBtn.setEnabled(action.equals(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.ask")) && enabled);
    }

    private void enableAppChanged()
    {
        // In read-only mode nothing is recomputed, so controls keep whatever state they already
        // have.
        if (readOnly)
        {
            return;
        }
        enabled = enableAppAuthenChkBox.isSelected();
        // The order matters: the whole settings pane is switched first, then the four actions, and
        // then actionChanged, allowNewChanged and setActionStatus turn off again the controls
        // whose own conditions fail, overriding the blanket enable.
        UIUtilities.setContainerStatus(settingPane, enabled);
        synchronizeButtonAction(enabled);
        actionChanged();
        allowNewChanged();
        setActionStatus();
    }    

    private void allowNewChanged()
    {
        boolean allNew = allowNewChkBox.isSelected();
        // The known-DLL option and its text are active only when new-DLL detection is checked and
        // the panel is enabled.
        allowKnownChkBox.setEnabled(allNew && enabled);
        allowKnownDesc.setEnabled(allNew && enabled);
    }

    private void showPopup(MouseEvent e) 
    {	
	// The row under the pointer is selected first so that edit and delete act on it; outside any
	// row, rowAtPoint returns -1 and the current selection is kept.
	if (e.isPopupTrigger()) 
	{
		JTable table = (JTable)e.getSource();
		Point p = e.getPoint();
		int row = table.rowAtPoint(p);
		if (row != -1)
		{
			table.setRowSelectionInterval(row, row);
		}		
			
		table.add(pMenu);
		pMenu.show(table, e.getX(), e.getY());
	}
    }
    
    private void showPopupFromScrollPane(MouseEvent e) 
    {	
        Component pane = (Component)e.getSource();
        // Clearing the selection means setActionStatus leaves edit and delete disabled once the
        // selection listener runs.
        appTable.clearSelection();
        pMenu.show(pane, e.getX(), e.getY());
    }

    private void tableSelectionChanged(ListSelectionEvent e) 
    {
        // When read-only or disabled, the actions stay as enableAppChanged or setReadOnly left
        // them.
        if (readOnly || !enabled) {
            return;
        }
			
        // Events fired during a drag are skipped, and the state is updated once when the selection
        // settles.
        if (e.getValueIsAdjusting()) {
            return;
        }

        setActionStatus();
    }		

    private void setActionStatus()
    {
        // The add actions need only an enabled, editable panel, while delete and edit also need at
        // least one selected row.
        boolean setEnable = (enabled && !readOnly);
        
        // "Add" actions
        addApp.setEnabled(setEnable);
        addAppFrom.setEnabled(setEnable);
        
        // Other actions requires selection
        int selectIdx = appTable.getSelectedRow();
        setEnable &= (selectIdx != -1);
        
        deleteApp.setEnabled(setEnable);
        editApp.setEnabled(setEnable);
    }

    private void synchronizeButtonAction(boolean isChecked)
    {
        // Sets all four actions to the same flag regardless of selection; enableAppChanged later
        // calls setActionStatus to narrow edit and delete.
        addApp.setEnabled(isChecked);
        addAppFrom.setEnabled(isChecked);
        editApp.setEnabled(isChecked);
        deleteApp.setEnabled(isChecked);
    }

    private void updatePane() {
        // Mirror of savePane: the action value is mapped back to its combo index, and both detect
        // checkboxes are inverted from their flags.
        enableAppAuthenChkBox.setSelected(appObj.getEnabled());
        actionCmbBox.setSelectedIndex(getActionIndex((appObj.getAction())));
        
        allowNewChkBox.setSelected(!appObj.getAllowNew());
        allowKnownChkBox.setSelected(appObj.getAllowKnownNew());
        allowChangeChkBox.setSelected(!appObj.getAllowChange());
        
        additionalTextMessage = appObj.getAdditionalText();
        
        // Rows are added in the object's own order, which editApplication's shared index depends
        // on.
        ApplicationObject appObjs[] = appObj.getApplications();
        for (int i = 0; i < appObjs.length; i ++) {
            appModel.addRow(appObjs[i]);
        }
        // Runs last so that the enabled state of every control matches the loaded values.
        enableAppChanged();
    }

    /**
     * Linear search of ACTION_VALUE: getActionIndex(2) returns 1, and an unknown value returns -1,
     * which leaves the combo with no selection.
     */
    private static int getActionIndex(int action) {
        for (int i = 0; i < ACTION_VALUE.length; i ++) {
            if (ACTION_VALUE[i] == action)
                return i;
        }
        return -1;
    }

	private void additionalTextAreaChanged(KeyEvent e) {
		JTextArea additionalTextArea = (JTextArea) e.getSource();
		int linenum = additionalTextArea.getLineCount();
		// Once the area has more than two lines, any typed key other than backspace or delete is
		// blocked.
		if (linenum > 2 && e.getKeyChar() != KeyEvent.VK_BACK_SPACE && e.getKeyChar() != KeyEvent.VK_DELETE) {
			// Replacing the character with the undefined key char means the text area does not
			// insert it.
			e.setKeyChar((char) 0xffff); //consumed it
			if (additionalTextArea.getLineCount() > 2) {
				JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"AppAuthenticationPanel.noMoreThan2Lines"),
					MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"AppAuthenticationPanel.error"),
					JOptionPane.ERROR_MESSAGE);
				try {
					// getLineEndOffset(1) is the end of the second line, since lines count from 0:
					// for "a\nb\nc" the offset is 4, and the text is cut to "a\nb\n".
					int off = additionalTextArea.getLineEndOffset(1);
					String s = additionalTextArea.getText(0, off);
					additionalTextArea.setText(s);
				} catch (Exception ex) {
					// If the offsets cannot be read, the whole text is cleared instead.
					additionalTextArea.setText("");
				}
				additionalTextArea.requestFocus();
			}
		}
	}

    private void addNotificationMessage() {
        String 
		    title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.addAdditionalText"),
            desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.additionalTextForThePopupMessage");
        
        // The current text is passed in to pre-fill the dialog, and AddTextListner enforces the
        // line limit on every typed key.
        AdditionalMsgDlg dlg = new AdditionalMsgDlg(title, 
                                                    desc, 
                                                    additionalTextMessage,
                                                    128,
                                                    new AddTextListner());
        // Only a confirmed dialog replaces the stored text; the object itself is updated later by
        // savePane.
        if (dlg.isOk()) {
            additionalTextMessage = dlg.getMessage();
        }
         
        dlg.dispose();
    }

    /**
     * Only keyTyped is forwarded, because key-typed events carry the character that
     * additionalTextAreaChanged checks and may suppress.
     */
    private class AddTextListner implements KeyListener {

        public void keyPressed(KeyEvent e) {}
        
        public void keyReleased(KeyEvent e) {}
        
        public void keyTyped(KeyEvent e) {
            additionalTextAreaChanged(e);
        } 
        
    }

    /**
     * Check if an application already exists in the given object.
     */
    public boolean appExists(ApplicationObject obj, AppAuthenticationObject appAuthenObj)
    {
        // Returns true at the first entry whose executable compares equal to obj's, after showing
        // an error dialog naming the file; an empty list returns false, and callers rely on this
        // method to report the duplicate.
        ApplicationObject []apps = appAuthenObj.getApplications();
        Executable exe = obj.getExecutable();
        for (int i = 0; i < apps.length; i++)
        {
            if (PolicyHandler.compareTwoExecutableObj(exe, apps[i].getExecutable()))
            {
                String fileName = exe.getOptFileName();
                Object obje[] = { "", };
                obje[0] = fileName.equals("") ? "" : fileName;
                String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.applicationAlreadyExists");
                // The file name is inserted into the localized message through MessageFormat.
                String fm = MessageFormat.format(str, obje);

                JOptionPane.showMessageDialog(this,
                    fm,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "AppAuthenticationPanel.error"),
                    JOptionPane.ERROR_MESSAGE);
                return true;
            }
        }
        return false;
    }

    /**
     * Set the rule is read only.
     */
    public void setReadOnly() 
    {
        // Turns off every list action through setActionStatus; from then on, enableAppChanged and
        // tableSelectionChanged return early.
        readOnly = true;
        setActionStatus();
    }


    /**
     * Set the object to edit.
     */
    public void setObject(AppAuthenticationObject appObj) 
    {
        // The object is stored first because updatePane reads every value from it.
        this.appObj = appObj;
		updatePane();
    }
	
    /**
     * Get the AppAuthenticationObject
     */
    public AppAuthenticationObject getAppAuthenticationObject() 
    {
		// Returns the same instance that setObject received, carrying any list changes made so far
		// and the settings from the last savePane.
		return appObj;
	}
}
