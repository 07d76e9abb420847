/*
 * Shows a modal table of detected processes so the user can pick one or more and give them an
 * override action. Rows come from PolicyHandler.getHPPApplication, filtered by the view-type combo
 * and the name pattern field. Blank entries and checksums already in detectedProcessList are
 * dropped, so setList must be called before setData for that filter to apply. The view-type combo
 * and the search button share one listener that empties the model and reloads it. commit copies
 * the selected row objects into gehSelectedDetectedProcess and stamps the chosen action on each,
 * and getSelectedHPPRisks hands back a copy of that array.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.override.logicobject.DetectedProcessUIObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.PolicyExceptionUIObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.query.DropdownItem;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * Add HPO to Detected Application
 */

public class HPPDetectedProcessesDlg extends DialogBase {

	private static final long serialVersionUID = 3112903216100915971L;

	private static final MessageResources MSGRES = MessageResources.getInstance();
	/**
	 * Bundle name passed with every key looked up through MSGRES in this class.
	 */
	private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";
	
	/**
	 * Displays gehRiskModel; commit reads its selected rows.
	 */
	JTable gehRiskTable;
	/**
	 * The action selected here is written by commit into every selected row object.
	 */
	JComboBox<OverrideActionCheckboxItem> gehActionComboBox;
	/**
	 * Its selected DropdownItem value is parsed to an int and passed as the first argument of
	 * getHPPApplication.
	 */
	JComboBox<DropdownItem> gehViewTypeComboBox;
	
	/**
	 * Name pattern passed as the second argument of getHPPApplication; it starts as "*".
	 */
	JTextField gehAppNameSearchField;
	JButton gehAppSearchButton; // Search button

    private static final String[] TABLE_TITLE = {
        MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.detectedApplication"),
        MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.filePath"),
        MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.productName"),
        MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.company"),
        MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.checksum")
    };
    
    /**
     * ALL, WATCHEDAPP and REQUESTEDAPP carry the values 0, 1 and 2 that setData sends to the
     * handler.
     */
    private final DropdownItem ALL = 
        	new DropdownItem(MSGRES.getString(GEH, "HPPDetectedProcessesDlg.All"), 0);
    private final DropdownItem WATCHEDAPP = 
    		new DropdownItem(MSGRES.getString(GEH, "HPPDetectedProcessesDlg.WatchedApp"), 1);
    private final DropdownItem REQUESTEDAPP = 
    		new DropdownItem(MSGRES.getString(GEH, "HPPDetectedProcessesDlg.RequestedApp"), 2);
    
    /**
     * Stays null until commit runs, so getSelectedHPPRisks returns null before that.
     */
    private DetectedProcessUIObject[] gehSelectedDetectedProcess = null;
    /**
     * Checksums to hide. setData skips any row whose checksum is contained here, using exact,
     * case-sensitive String equality.
     */
    ArrayList<String> detectedProcessList = new ArrayList<String>();
    OverridePanel parentPanel;
    
    /**
     * Fraction of the viewport width for each column, in TABLE_TITLE order. They sum to 1.0 (0.2 +
     * 0.2 + 0.25 + 0.175 + 0.175).
     */
    private final static float COL_SIZE[] = new float[] {
            0.2f, 0.2f, 0.25f, 0.175f, 0.175f
        };
    
    SortableTableModel gehRiskModel = null;
    /**
     * Selects the help token and decides whether the add-application button is built.
     */
    private boolean isApplicationDialog = true;
    
    public HPPDetectedProcessesDlg(OverridePanel parentPanel, boolean isReadonly, OverrideActionCheckboxItem[] supportedActions, 
    		String title, String description, boolean isApplicationDialog) {
        super(Manager.getFrame(), title, true);
        // parentPanel and isApplicationDialog must be set before initialize, because
        // getComboBoxPanel reads both while building the buttons.
        this.parentPanel = parentPanel;
        this.isApplicationDialog = isApplicationDialog;
        initialize(isReadonly, supportedActions, title, description);
        UiUtilities.centerComponent(this);
    }
    
    public void setList(ArrayList<String> detectedProcs) {
    	detectedProcessList = detectedProcs;
    }
    
    private void initialize(boolean isReadonly, OverrideActionCheckboxItem[] supportedActions, 
    		String title, String description) 
    {
    	Container cont = getContentPane();
    	cont.setLayout( new BorderLayout() );
    	
    	JPanel newPanel = new JPanel();
    	BoxLayout layout = new BoxLayout(newPanel, BoxLayout.Y_AXIS);
    	newPanel.setLayout(layout);
    	newPanel.add(new AvTemplatePane(title, description));
    	
    	newPanel.add(getViewTypePanel());
    
    	newPanel.add(Box.createVerticalStrut(10));
    	newPanel.add(getTablePanel());
    	newPanel.add(Box.createVerticalStrut(10));
    	
    	newPanel.add(getComboBoxPanel(supportedActions));
    	newPanel.add(Box.createVerticalStrut(10));
    	
    	cont.add(newPanel, BorderLayout.CENTER );
    	cont.add(getButtonPanel(), BorderLayout.SOUTH);
    	
    	// In read-only mode every control inside newPanel is disabled, and so is the OK button.
    	if (isReadonly) {
            UIUtilities.setContainerStatus(newPanel, false);
            resetOKButton(false);
        }
    	
    	pack();
    }

	@Override
	public String getContentSensitiveHelpToken() {
		if(isApplicationDialog) {
			return "sesm_policies_dialog_geh_override_add_hpo_dp";
		}
		else {
			return "sesm_policies_dialog_geh_add_dnshostfile";
		}
	}
    
	private JPanel getTablePanel() {
        JPanel groupPanel = new JPanel();
        gehRiskModel = new SortableTableModel(){
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int col) {
                return (super.isCellEditable(row, col));
            }
        };
        gehRiskModel.setColumnNames(TABLE_TITLE);
        gehRiskTable = new StripesTable(gehRiskModel) {
            private static final long serialVersionUID = 1L;

            // With auto-resize off, the table stretches to fill the viewport only when the
            // viewport is wider than the table. For example, a 900-pixel viewport and a 700-pixel
            // table give true; otherwise the table keeps its width and scrolls horizontally.
            public boolean getScrollableTracksViewportWidth() {
            	if (autoResizeMode == JTable.AUTO_RESIZE_OFF) {
                    Container parent = getParent();
                    if(parent instanceof JViewport){
                        return (((JViewport) parent).getSize().getWidth() > getPreferredSize().getWidth());
                    }
                }

                return super.getScrollableTracksViewportWidth();
            }
        };
        gehRiskTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        gehRiskModel.addMouseListenerToHeaderInTable(gehRiskTable);
        Dimension size = gehRiskTable.getPreferredScrollableViewportSize();
        // The viewport is 300 pixels wider than its default and exactly five rows tall, each row
        // counting its height plus its margin.
        gehRiskTable.setPreferredScrollableViewportSize(new Dimension(
            size.width + 300, (gehRiskTable.getRowHeight() + gehRiskTable.getRowMargin() ) * 5));
        
        // Column widths come from that widened viewport width times COL_SIZE; a width of 750 gives
        // the first column 150 pixels.
        UIUtilities.setTableColumnWidth(gehRiskTable, COL_SIZE,
                (int) gehRiskTable.getPreferredScrollableViewportSize().getWidth());

        // Multiple intervals are allowed so that commit can return several processes at once.
        gehRiskTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        groupPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
        groupPanel.setLayout( new BorderLayout() );
        
        // The horizontal bar is always shown because column auto-resize is off.
        JScrollPane pane = new JScrollPane(gehRiskTable,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        groupPanel.add(pane, BorderLayout.CENTER );
        
        return groupPanel;
	}
	
	// Set the data to Process List Table.
    // If exceptionObj is not null, only that object is shown and the search controls are disabled
	void setData(DetectedProcessUIObject exceptionObj) throws ConsoleException 
	{
		if (exceptionObj == null) {
		
		    // Get selected dropdown item (ALL, WatchedApp, RequestedApp)
			DropdownItem viewTypeItem = (DropdownItem) gehViewTypeComboBox.getSelectedItem();
			// String.valueOf followed by parseInt turns the item value into an int whatever its
			// boxed type. ALL sends 0.
			ArrayList<DetectedProcessUIObject> appl = PolicyHandler.getHPPApplication (
					Integer.parseInt(String.valueOf(viewTypeItem.getValue())),
					gehAppNameSearchField.getText());
			
			for (int i = 0; i < appl.size(); i ++) {			// Loop through all the processes
				DetectedProcessUIObject obj = appl.get(i);
	
				// Add rows to group if the details is valid
				if (obj.getChecksum() != null && !obj.getChecksum().trim().equals("")
						 && obj.getDetectedProcess() != null && !obj.getDetectedProcess().trim().equals("")
						 // Filter out the processes already been associated
						 && !detectedProcessList.contains(obj.getChecksum())) { 
				    gehRiskModel.addRow(obj);
				}
			}
		}
		else {
			// Edit mode shows only the given object and syncs the action combo to it. The search
			// controls are disabled so the listener cannot replace that row.
			gehRiskModel.addRow(exceptionObj);
			setActionComboBoxSelectedItem(exceptionObj.getAction());
			gehViewTypeComboBox.setEnabled(false);
			gehAppNameSearchField.setEnabled(false);
			gehAppSearchButton.setEnabled(false);
		}
				
		// Preselecting the first row means pressing OK without clicking still commits one row.
		if (gehRiskTable.getRowCount() > 0) {
			gehRiskTable.setRowSelectionInterval(0, 0);
		}
	}
	
	/**
	 * Selects the first item whose value equals the given action, ignoring case. When nothing
	 * matches, including a null value, it falls back to index 0.
	 */
	private void setActionComboBoxSelectedItem(String value) {
		for(int i = 0; i < gehActionComboBox.getItemCount(); i ++) {
			OverrideActionCheckboxItem item = gehActionComboBox.getItemAt(i);
			if (item.getValue().equalsIgnoreCase(value)) {
				gehActionComboBox.setSelectedIndex(i);
				return;
			}
		}
		gehActionComboBox.setSelectedIndex(0);
	}
	
	private JPanel getComboBoxPanel(OverrideActionCheckboxItem[] supportedActions) {
		
		JPanel panel = new JPanel(new BorderLayout());

		JPanel newPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The combo is built only once. Its default is index 1, the second supported action.
		if (gehActionComboBox == null) {
			gehActionComboBox = new JComboBox<OverrideActionCheckboxItem>(supportedActions);
			gehActionComboBox.setSelectedIndex(1);
		}
		newPanel.add(new JLabel(MSGRES.getString(GEH, "HPPDetectedProcessesDlg.combobox")));
		newPanel.add(gehActionComboBox);
		// The label and combo sit at the line start, and the buttons at the line end.
		panel.add(newPanel, BorderLayout.BEFORE_LINE_BEGINS);
		
		JPanel btPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		if (isApplicationDialog) {
            JButton appExclusionButton = new JButton(MSGRES.getString(GEH, "ApplicationExclusionDialog.button.add.aplication"));
            // The add-application button uses the parent panel's listener for the Windows platform
            // constant.
            appExclusionButton.addActionListener(parentPanel.getApplicationExclusionActionListener(PolicyExceptionUIObject.PLATFORM_WIN));
            btPanel.add(appExclusionButton);
		}
		
		JButton button = new JButton(MSGRES.getString(GEH, "HPPDetectedProcessesDlg.button.addmonitor"));
		button.addActionListener(parentPanel.getHPProcessesToDetectListener());
		btPanel.add(button);
		panel.add(btPanel, BorderLayout.AFTER_LINE_ENDS);
		
		panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
		return panel;
	}
	
	private JPanel getViewTypePanel() {
    	JPanel newPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    	
    	// Built only once. The combo, text field and search button are created together, so each
    	// one is non-null after the first call.
    	if (gehViewTypeComboBox == null) {
    		
    		final DropdownItem items[] = {
    				ALL,
    		        WATCHEDAPP,
    		        REQUESTEDAPP
    		    };
            		
    		gehViewTypeComboBox = new JComboBox<DropdownItem>(items);
    		gehViewTypeComboBox.setSelectedIndex(0);
    		
    		// Shared by the combo and the search button. It empties the model, then reloads it
    		// with the current view type and pattern. A ConsoleException is logged, and the login
    		// panel is shown when it asks for a relogin.
    		ActionListener listener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                	
                	try {
                		gehRiskModel.removeAll();
                		setData(null);
                	} catch (ConsoleException ex) {
                        ConsoleLogger.log(ex);
                        if (ex.needRelogin()) {
                            Manager.getFrame().showLoginPanel();
                        }
                    }
                }
            };
    		gehViewTypeComboBox.addActionListener( listener );
    		
    		gehAppNameSearchField = new JTextField("*");
    		gehAppNameSearchField.setColumns(20);;
    		
    		// Caps the pattern at 260 characters and sets a validator built from the characters
    		// double quote, <, > and |.
    		RestrictedPlainDocument doc = new RestrictedPlainDocument(260);
            doc.setValidator( "\"<>|", false);
            gehAppNameSearchField.setDocument( doc );
           
            gehAppSearchButton = new JButton(MSGRES.getString(GEH, "HPPDetectedProcessesDlg.button.appsearch"));
            gehAppSearchButton.addActionListener( listener );
    	}
    	
		newPanel.add(new JLabel(MSGRES.getString(GEH, "HPPDetectedProcessesDlg.viewtype")));
    	newPanel.add(gehViewTypeComboBox);
    	newPanel.add(gehAppNameSearchField);
    	newPanel.add(gehAppSearchButton);
    	newPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
    	
 	   return newPanel;
	}

	/**
	 * Returns a shallow clone, so callers can't replace entries in the stored array. The row
	 * objects themselves are still shared.
	 */
	public DetectedProcessUIObject[] getSelectedHPPRisks() {
        return (gehSelectedDetectedProcess == null ? null : 
        	gehSelectedDetectedProcess.clone());
    }
	
	protected void commit() {
        // Nothing to collect if the table was never built.
        if (gehRiskTable == null) {
            return;
        }
        
        int[] rows = gehRiskTable.getSelectedRows();
        // No selection gives an empty array, not null.
        gehSelectedDetectedProcess = new DetectedProcessUIObject[rows.length];
        
        // Get selected Action from the ComboBox
        OverrideActionCheckboxItem actionItem = (OverrideActionCheckboxItem)gehActionComboBox.getSelectedItem();
        
        // Set the action to the selected detected process objects
        for (int i = 0; i < rows.length; i++) {
            // The objects are the ones held by the model, so setAction also changes the rows shown
            // in the table.
            gehSelectedDetectedProcess[i] = (DetectedProcessUIObject) gehRiskModel.getRow(rows[i]);
            gehSelectedDetectedProcess[i].setAction(actionItem.getValue());
        }
    }
}
