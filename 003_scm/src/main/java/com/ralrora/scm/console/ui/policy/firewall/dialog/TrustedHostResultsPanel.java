/*
 * Shows the trusted hosts held in the FirewallRuleHandler singleton's shared list as a sortable
 * two-column table, with a button that asks the wizard listener to enable its next button.
 * addHostObject appends to that shared list, remembers the object and reloads the table.
 * removeLastRecord removes the remembered object from both the list and the table. Because the
 * list lives in the singleton, entries added here are visible to any other code that reads
 * getHostObjects.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class TrustedHostResultsPanel
    extends javax.swing.JPanel 
    implements WizardPanel {

    private static final long serialVersionUID = 1L;
    private WizardPanel previousPanel = null;
    private WizardPanel nextPanel = null;
    
    /**
     * Only one listener is kept: addListener replaces it, and removeListener does nothing.
     */
    private WizardListener listener = null;
    private JButton addmoreBtn = new JButton(UIText.get(7) + "...");
    private DescriptionTextArea msgArea = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedHostResultsPanel.description.AllowTraffic"));
    private static final String[] COL_NAMES = 
    { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedHostResultsPanel.column.Type"), 
      MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedHostResultsPanel.column.Content") };
    private JTable resultTable = new JTable();
    private JScrollPane resultScrollPane = new JScrollPane();
    /**
     * Not editable. addMouseListenerToHeaderInTable in initialize lets header clicks sort it.
     */
    private SortableTableModel resultModel = new SortableTableModel();
    /**
     * The host most recently passed to addHostObject; it is the only entry removeLastRecord can
     * undo.
     */
    private HostObject hostObject = null;

public TrustedHostResultsPanel() {
    super();
    initialize();
}

/**
 * Builds the logo header, then a form with the message, the result table and the add-more button
 * in rows 0 to 2.
 */
private void initialize() {
	String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedHostResultsPanel.title.TrustedHostsList");
	String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "TrustedHostResultsPanel.description.TrustedHostsList");
    JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title, content);

    setLayout(new VerticalFlowLayout(0, 0));
    add(headPanel);

    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    // set result table
    resultModel.setColumnNames(COL_NAMES);
    resultModel.setEditMode(false);
    resultTable.setModel(resultModel);
    resultModel.addMouseListenerToHeaderInTable(resultTable);
    resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    resultTable.setShowGrid(true);
    resultScrollPane.getViewport().add(resultTable);
    JPanel pane = new JPanel();
    pane.setLayout(new BorderLayout());
    // Preferred, minimum and maximum size are all 300x150, so the table area does not grow with
    // the panel.
    resultScrollPane.setPreferredSize(new Dimension(300,150));
    resultScrollPane.setMinimumSize(new Dimension(300,150));
    resultScrollPane.setMaximumSize(new Dimension(300, 150));
    // Splits the width into 30% and 70% shares for the Type and Content columns. getWidth is 0
    // before the panel is shown, so 410 is used as the width.
    float[] colSizes = {0.3f,0.7f};
    int width = resultScrollPane.getWidth();
    if (width == 0){
        width = 410;
    }
    UIUtilities.resizeColumns(resultTable, colSizes, width);
    
    pane.add(resultScrollPane, BorderLayout.CENTER);

    addmoreBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { this_addmoreBtnAction(e);}
    });

    panel.add(msgArea,   getGridBagConstaint(0, 0));
    panel.add(resultScrollPane, getGridBagConstaint(0, 1));
    panel.add(addmoreBtn, getGridBagConstaint(0, 2));

    add(panel);
    
}
/**
 * @param e java.awt.event.ActionEvent
 */
private void this_addmoreBtnAction(ActionEvent e) {
    if (listener != null) {
        listener.enableNextBtn(true);
    }
}
/**
 * @param isenabled boolean
 */
public void enableBtn(boolean isenabled) {
    addmoreBtn.setEnabled(isenabled);
}

public void setData() {
    // Reads the live shared list from the handler, not a copy held by this panel.
    ArrayList<HostObject> list = FirewallRuleHandler.getInstance().getHostObjects();
    // The table gets a new Vector holding the list's elements. An empty list leaves the model
    // unchanged, so rows already shown stay.
    if(list.size() > 0) resultModel.setDataVector(new Vector<>(list));
}
/**
 * @param hostObject the host object to add
 */
public void addHostObject(HostObject hostObject) {
    // Remembered first, so removeLastRecord can find it later.
    this.hostObject = hostObject;
    FirewallRuleHandler.getInstance().getHostObjects().add(hostObject);
    setData();
}
/**
 * undo latest host object, leaving previous data alone
 */
public void removeLastRecord() {
    // List.remove(Object) drops the first element equal to hostObject. The row index is then
    // looked up in the table model for the same object.
    FirewallRuleHandler.getInstance().getHostObjects().remove(hostObject);
     resultModel.removeRow( resultModel.getRowIndex(hostObject));
}
/**
 * Get grid bag constraints for a given position
 *
 * @param x, x position in the layout
 * @param y, y position in the layout
 */
private GridBagConstraints getGridBagConstaint(int x, int y) {
    // Every cell gets side insets of 20 and vertical insets of 2, and fills both directions.
    // Position (0,0) gets a top inset of 15 and RELATIVE width. Row 2 holds the button, which
    // keeps its own size and is anchored to the southeast.
    GridBagConstraints cons = new GridBagConstraints();
    cons.gridx = x;
    cons.gridy = y;
    int left = 20;
    int right = 20;
    int top = 2;
    int bottom = 2;
    cons.fill = GridBagConstraints.BOTH;
    if (x==0 && y==0) {
        top = 15;
        cons.gridwidth = GridBagConstraints.RELATIVE;
    }
    if (y == 2) {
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
        previousPanel = panel;
    }

    public void addListener(WizardListener listener) {
        this.listener = listener;
    }

    public void removeListener(WizardListener listener) {
    }
    
    /**
     * Unlike the manual panel, this step reports only its own preferred size.
     */
    public Dimension getWizardPreferredSize(){
        return getPreferredSize(); 
    } 
}
