/*
 * Lists the applications held in FirewallRuleHandler's shared application list as a wizard page
 * with a read-only sortable table of file name and description. addData appends an application to
 * that shared list and rebuilds the table from the whole list. removeLastRecord undoes the most
 * recent addData in both the list and the table, and clearData empties both. The Add more button
 * only asks the registered listener to enable the Next button. Other code that reads
 * FirewallRuleHandler sees the same list that this panel changes.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ApplicationObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ManualAddResultsPanel extends JPanel implements WizardPanel {
	private static final long serialVersionUID = 1L;
    private WizardPanel previousPanel = null;
    private WizardPanel nextPanel = null;
    private WizardListener listener = null;
       
    private JButton addmoreBtn = new JButton(UIText.get(7) +  "...");
    private JLabel msgArea = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ManualAddResultsPanel.label.TrafficFromFollowingAppsAllowed"));
    private JLabel label2 = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ManualAddResultsPanel.label.ClickAddMore"));

    private final static String[] COL_NAMES = new String[] {
    	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ManualAddResultsPanel.column.FileName"),
       	MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ManualAddResultsPanel.column.Description")
    };

    /**
     * The File name column reads row field 1 and the Description column reads field 2.
     */
    private final static int[] COL_MAPPING = new int[] { 1, 2};

    private JTable resultTable = new JTable();
    private JScrollPane resultScrollPane = new JScrollPane();

    // By default, non-editable
    private SortableTableModel resultModel = new SortableTableModel();
    
    /**
     * Only the object from the latest addData call is kept, so removeLastRecord can undo just that
     * one addition.
     */
    private ApplicationObject appObj = null;
    
    public ManualAddResultsPanel() {
        initialize();
    }
    
    private void initialize() {
    	//Add the logo panel    	
		String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ManualAddResultsPanel.title.ApplicationInformation");
		String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ManualAddResultsPanel.description.ApplicationInformation");
		JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title, content);
		
		setLayout(new VerticalFlowLayout(0 ,0));
		add(headPanel);
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		resultModel.setColumnNames(COL_NAMES);
		resultModel.setColumnMapping(COL_MAPPING);
		resultModel.setEditMode(false);
		
		resultTable.setModel(resultModel);
		resultModel.addMouseListenerToHeaderInTable(resultTable);
		resultTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
		resultTable.setShowGrid(true);
		
		resultScrollPane.getViewport().add(resultTable);
		
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		
		resultScrollPane.setPreferredSize(new Dimension(300, 150));
		resultScrollPane.setMinimumSize(new Dimension(300, 150));
		resultScrollPane.setMaximumSize(new Dimension(300, 150));
		float[] colSizes = new float[] {0.6f, 0.4f};
		int width = resultScrollPane.getWidth();
		// The scroll pane has no width before layout, so 445 is used with the 0.6/0.4 split
		// between file name and description.
		if(width == 0){
			width = 445;
		}
		UIUtilities.resizeColumns(resultTable, colSizes, width);
		
		pane.add(resultScrollPane, BorderLayout.CENTER);

		addmoreBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				this_addmoreBtnAction(e);
			}
		});
		
		panel.add(msgArea, getGridBagConstaint(0, 0));
		panel.add(label2, getGridBagConstaint(0, 1));
		panel.add(resultScrollPane, getGridBagConstaint(0,2));
		panel.add(addmoreBtn, getGridBagConstaint(0, 3));
		
		add(panel);
	}
    
    public void enableBtn(boolean isenabled){
		addmoreBtn.setEnabled(isenabled);
	}
    
    /**
     * Rebuilding from the whole shared list means that entries added earlier, by this panel or by
     * other code, also show up.
     */
    public void addData(ApplicationObject appObj){    	
    	this.appObj = appObj;
    	FirewallRuleHandler.getInstance().getApplicationObjects().add(appObj);
		setData();
    }
    
    /**
     * Removes the remembered object from the shared list and removes its row by looking up that
     * row's index in the model.
     */
    public void removeLastRecord(){
    	FirewallRuleHandler.getInstance().getApplicationObjects().remove(appObj);
    	resultModel.removeRow(resultModel.getRowIndex(appObj));
    }
    
    /**
     * An empty list leaves the model as it is, so emptying the table must go through clearData,
     * which clears both the model and the list.
     */
    public void setData() {
    	ArrayList<ApplicationObject> list = FirewallRuleHandler.getInstance().getApplicationObjects();
    	if(list.size() > 0){
    		// Copies the list into a new Vector, so later changes to the shared list show only
    		// after the next setData call.
    		Vector<ApplicationObject> data = new Vector<ApplicationObject>(list);
    		resultModel.setDataVector(data);
    	}
    }
    
    public void clearData(){
    	resultModel.removeAll();
    	FirewallRuleHandler.getInstance().removeAllApplicationObjects();
    }
    
    /**
     * Returns a copy of the table rows, or null rather than an empty list when there are none, so
     * callers must check for null.
     */
    public ArrayList<TableRow> getNewApplications(){
    	if(resultModel.getDataVector().size() > 0){
    		return new ArrayList<TableRow>(resultModel.getDataVector());
    	}
    	return null;
    }
    
    /**
     * Enables the wizard's Next button through the listener; without a registered listener the
     * click has no effect.
     */
    private void this_addmoreBtnAction(ActionEvent e){
    	if(listener != null){
    		listener.enableNextBtn(true);
    	}
    }
    
    /**
     * Every cell gets 20 px side insets. Row 0 spans all columns with a 15 px top gap. Row 3, the
     * button, is not stretched and sits at the bottom-right corner.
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
			top = 15;
			cons.gridwidth = GridBagConstraints.REMAINDER;
		}
		
		if(y == 3){
			cons.fill = GridBagConstraints.NONE;
			cons.anchor = GridBagConstraints.SOUTHEAST;
		}
		cons.insets = new Insets(top, left, bottom, right);
		return cons;
    }
    
	public WizardListener getListener() {
		return listener;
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
	 * Keeps one listener; each call replaces the previous one, and removeListener leaves it in
	 * place.
	 */
	public void addListener(WizardListener listener){
		this.listener = listener;
	}
	
	public void removeListener(WizardListener listener){}

	public Dimension getWizardPreferredSize() {
		return getPreferredSize();
	}
}
