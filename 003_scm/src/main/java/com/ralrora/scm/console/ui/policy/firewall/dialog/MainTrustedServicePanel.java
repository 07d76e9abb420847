/*
 * Shows the network services from ServiceTypeHandler as a wizard page with a sortable two-column
 * table of a selected flag and a name. The constructor builds the banner, the table and the
 * layout, then loads the services, clears every flag and refreshes the model. After that, choosing
 * a row in the table flips that row's flag through the selection listener, and the row objects
 * hold the flags. Row field 2 is the Boolean flag throughout: the column mapping, unCheckAll and
 * resultSelectionChanged all use it.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServiceTypeHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolContainerObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MainTrustedServicePanel extends javax.swing.JPanel implements WizardPanel{

	private static final long serialVersionUID = 1L;
	private WizardPanel previousPanel = null;
    private WizardPanel nextPanel = null;
       
    private JLabel msgArea = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedServicePanel.label.SelectNetworkServicesForAllowedTraffic"));

    private final static String[] COL_NAMES = new String[] {
    	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedServicePanel.column.Selected"),
    	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedServicePanel.column.Name")
    };
    /**
     * Pairs each shown column with a row field index: the Selected column reads field 2 (the
     * Boolean flag) and the Name column reads field 0.
     */
    private final static int[] COL_MAPPING = new int[] { 2, 0};

    private JTable resultTable = new JTable();
    private JScrollPane resultScrollPane = new JScrollPane();

    /**
     * Starts empty in the constructor and is replaced in initialize by a copy of the loaded
     * services, if they load.
     */
    private Vector<TableRow> dataVector;
   
   // Under AjaxSwing the "Selected" column is editable
    private SortableTableModel resultModel = (AjaxSwingManager.isAjaxSwingRunning()) ?
        new SortableTableModel() {

            private static final long serialVersionUID = 1L;

            // Only under AjaxSwing: column 0, the Selected flag, can always be edited, and every
            // other column defers to the base model.
            public boolean isCellEditable(int row, int col) {
                if (col == 0) {
                    return true;
                }
                return super.isCellEditable(row, col);
            }
       } : new SortableTableModel();
    
    public MainTrustedServicePanel() {
    	dataVector = new Vector<TableRow>();
        initialize();
    }
    
    private void initialize() {
    	//Add the logo panel    	
		String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedServicePanel.title.SelectNetworkServices");
		String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedServicePanel.description.SelectNetworkServices");
		JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title, content);
		
		setLayout(new VerticalFlowLayout(0 ,0));
		add(headPanel);
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		resultModel.setEditMode(false);
		resultModel.setColumnNames(COL_NAMES);
		resultModel.setColumnMapping(COL_MAPPING);
		resultModel.setEditMode(false);
		
		resultTable.setModel(resultModel);
		resultModel.addMouseListenerToHeaderInTable(resultTable);
		// Single selection means getSelectedRow in resultSelectionChanged names just one row to
		// toggle.
		resultTable.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		resultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				resultSelectionChanged(e);
			}
		});
		
		resultTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
		resultTable.setShowGrid(true);
		
		resultScrollPane.getViewport().add(resultTable);
		
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		
		resultScrollPane.setPreferredSize(new Dimension(300, 150));
		resultScrollPane.setMinimumSize(new Dimension(300, 150));
		resultScrollPane.setMaximumSize(new Dimension(300, 150));
		float[] colSizes = new float[] {0.2f, 0.8f};
		// Before layout the scroll pane's width is 0, so a fixed 400 is passed to resizeColumns
		// along with the 0.2/0.8 split.
		int width = resultScrollPane.getWidth();
		if(width == 0){
			width = 400;
		}
		UIUtilities.resizeColumns(resultTable, colSizes, width);
		
		pane.add(resultScrollPane, BorderLayout.CENTER);

		panel.add(msgArea, getGridBagConstaint(0, 0));
		// Adding the scroll pane here takes it out of pane, because a Swing component has only one
		// parent.
		panel.add(resultScrollPane, getGridBagConstaint(0,1));

		add(panel);		
		try{
			// Copies the service list into a new Vector so that the model's data is not the
			// handler's own list.
			dataVector = new Vector<TableRow>(ServiceTypeHandler.getInstance().getServices());
			resultModel.setDataVector(dataVector);
			// Resets every flag to FALSE before the first repaint, so no service starts out
			// chosen, whatever the loaded rows held.
			unCheckAll();
			resultModel.fireTableDataChanged();
		} catch (ConsoleException ex) {
			// If loading fails, the error is shown over the main frame and the table is left
			// without service rows.
			JOptionPane.showMessageDialog(
				Manager.getFrame(),
				ex.getMessage(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedServicePanel.title.ConsoleError"),
				JOptionPane.ERROR_MESSAGE);
		}
    }

	public void addData() {
		Vector<TableRow> vector = resultModel.getDataVector();
		Vector<ProtocolContainerObject> selectedData = new Vector<ProtocolContainerObject>();
		for(Iterator<TableRow> it = vector.iterator(); it.hasNext();){
			ProtocolContainerObject obj = (ProtocolContainerObject)it.next();
			if(obj.getSelected()){
				selectedData.add(obj);
			}
		}
	}
	
	/**
	 * Writes FALSE into field 2 of each row but fires no model event; the caller must refresh the
	 * table afterwards.
	 */
	public void unCheckAll() {
		List<TableRow> rows =  resultModel.getAllRows();
		for(int i=0;i<rows.size();i++){
			TableRow row = rows.get(i);
			row.setValueAt(Boolean.FALSE,2);
		}
	}
	    
    /**
     * A click toggles the chosen row's flag: TRUE becomes FALSE and FALSE becomes TRUE.
     */
    protected void resultSelectionChanged(ListSelectionEvent le){
		// Skips events fired while the selection is still changing, so one click toggles the flag
		// once and not twice.
		if (le.getValueIsAdjusting()) {
			return;
		}
		
		int index = resultTable.getSelectedRow();
		if (index >= 0){
			// The cast requires each row in the model to be a ProtocolContainerObject whose field
			// 2 holds a Boolean.
			ProtocolContainerObject rowObj = (ProtocolContainerObject)resultModel.getRow(index);
			if(((Boolean)rowObj.getValueAt(2)).booleanValue()){
				rowObj.setValueAt(Boolean.FALSE, 2);
			}else{
				rowObj.setValueAt(Boolean.TRUE, 2);
			}
			// A full data-change event repaints the flag column after the row object was changed
			// directly.
			resultModel.fireTableDataChanged();
		}
	}

    /**
     * Every cell gets 20 px left and right and 2 px top and bottom, except cell (0,0), the message
     * label, which gets a 20 px top gap under the banner.
     */
    private GridBagConstraints getGridBagConstaint(int x, int y){
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = x;
		cons.gridy = y;

		int left = 20;
		int right = 20;
		int top = 2;
		int bottom = 2;

		cons.fill = GridBagConstraints.BOTH;
		if(x == 0 && y == 0){
			top = 20;
		}
		cons.insets = new Insets(top, left, bottom, right);
		return cons;
    }
    
    public WizardPanel getNextPanel() {
        return nextPanel;
    }


    public WizardPanel getPreviousPanel() {
        return previousPanel;
    }


    public void setPreviousPanel(WizardPanel panel) {
        this.previousPanel = panel;
    }
	
	/**
	 * No listener is kept, so this page sends no wizard events.
	 */
	public void addListener(WizardListener listener){}
	
	public void removeListener(WizardListener listener){}

	public Dimension getWizardPreferredSize() {
		return getPreferredSize();
	}
		
}
