/*
 * Shows a table of network services as a page of a firewall wizard, with a Selected flag beside
 * each service name, and hands the chosen services to FirewallRuleHandler. The constructor builds
 * the banner, label and table. It then loads the services from ServiceTypeHandler, passes that
 * full list to FirewallRuleHandler, clears every flag and refreshes the model. The model is not
 * editable, so clicking a row toggles its flag through the selection listener. A later call to
 * addData gathers the rows whose flag is set and passes only those to FirewallRuleHandler. Row
 * value index 2 holds the Boolean flag in every method here.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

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
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MainTrustedServicePanel extends JPanel implements WizardPanel  {
  
  /**
   * Wizard links. Only previousPanel has a setter, so getNextPanel returns null as constructed.
   */
  private WizardPanel previousPanel = null;
  private WizardPanel nextPanel = null;


  private JLabel msgArea = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
  		"MainTrustedServicePanel.label.SelectNetworkServicesForAllowedTraffic"));

  /**
   * Header texts, Selected first and then Name, are read once from the firewalldialog bundle when
   * the class loads.
   */
  private static final String[] COL_NAMES = { 
    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
    "MainTrustedServicePanel.column.Selected"),
    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
    "MainTrustedServicePanel.column.Name")};
    
  /**
   * Read against COL_NAMES by position, Selected shows row value index 2, the Boolean flag that
   * UnCheckAll and resultSelectionChanged write, and Name shows index 0.
   */
  private static final int[] COL_MAPPING = { 2, 0 };

  private JTable resultTable = new JTable();
  private JScrollPane resultScrollPane = new JScrollPane();
  /**
   * Replaced in initialize by a copy of the service list, and stays empty if loading fails.
   */
  private Vector dataVector = new Vector();

  private SortableTableModel resultModel = new SortableTableModel();

  private ProtocolContainerObject protocolContainerObject = null;


  
  
 
  public MainTrustedServicePanel() {
     initialize();
  }
  
  
  /**
   * This method initializes this
   * 
   */
  private void initialize() {
     
     JPanel topPanel = UIUtilities.getTopBannerWithLogo(
           MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
           "MainTrustedServicePanel.title.SelectNetworkServices"),
           MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
           "MainTrustedServicePanel.description.SelectNetworkServices"));
          
     
     this.setLayout(new VerticalFlowLayout(0, 0));
     this.add(topPanel);
     
    JPanel panelMain = new JPanel();
    panelMain.setLayout(new GridBagLayout());
    
    resultModel.setEditMode(false);
    resultModel.setColumnNames(COL_NAMES);
    resultModel.setColumnMapping(COL_MAPPING);
    resultModel.setEditMode(false);
    resultTable.setModel(resultModel);
    // The table gets no RowSorter here, so resultSelectionChanged can pass the view row index to
    // the model's getRow unchanged.
    resultModel.addMouseListenerToHeaderInTable(resultTable);
    
     // Monitor the selection event
     ListSelectionModel rowSM = resultTable.getSelectionModel();
     // With single selection, each selection event names at most one row to toggle.
     rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  
     rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
             
                resultSelectionChanged(e);

            }
        });
     
    resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

    resultTable.setShowGrid(true);

    resultScrollPane.getViewport().add(resultTable);
     
    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new BorderLayout());

    // Preferred, minimum and maximum are all 300x150, so the grid layout cannot stretch or shrink
    // the table area.
    resultScrollPane.setPreferredSize(new Dimension(300,150));
    resultScrollPane.setMinimumSize(new Dimension(300,150));
    resultScrollPane.setMaximumSize(new Dimension(300,150));
    
    float[] ratios = { 0.2f, 0.8f };
    // The panel is not laid out yet inside the constructor, so getWidth normally returns 0 and the
    // 400-pixel fallback applies. The 0.2 and 0.8 ratios then give Selected about 80 pixels and
    // Name about 320.
    int width = resultScrollPane.getWidth();
    if (width == 0) {
       width = 400;
    }
    UIUtilities.resizeColumns(resultTable, ratios, width);
     
    bottomPanel.add(resultScrollPane, BorderLayout.CENTER);  
     
    panelMain.add(msgArea, this.getGridBagConstaint(0, 0));
    panelMain.add(resultScrollPane, this.getGridBagConstaint(0, 1));
    
    this.add(panelMain);
    
     try {  
        // new Vector copies the service list, so the model holds its own Vector. That same Vector
        // also goes to FirewallRuleHandler before the flags are cleared.
        this.dataVector = new Vector(ServiceTypeHandler.getInstance().getServices());    
        FirewallRuleHandler.getInstance().addServiceDataVector(dataVector);
        resultModel.setDataVector(dataVector); 
        // Clears every flag before the refresh so the table starts with nothing checked.
        // UnCheckAll does not notify the table, so the fire call that follows is needed to
        // repaint.
        UnCheckAll();
        resultModel.fireTableDataChanged();
    } catch (ConsoleException e1) {
         // On a load failure the error is shown over Manager.frame and the model keeps no rows.
         JOptionPane.showMessageDialog(
                        Manager.frame,
                        e1.getMessage(),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        		"MainTrustedServicePanel.title.ConsoleError"),
                        JOptionPane.ERROR_MESSAGE);
         return;
    }
    
  }

  
  /**
   * Walks the model rows in order and keeps those whose getSelected is true. Each row must be a
   * ProtocolContainerObject or the cast fails. With no flag set, an empty Vector is still passed
   * to the handler.
   */
  public void addData() {
    Vector data=resultModel.getDataVector();
    Vector results=new Vector();
    for (Iterator iterator=data.iterator();iterator.hasNext();){
      ProtocolContainerObject obj=(ProtocolContainerObject)iterator.next();
      if (obj.getSelected()) results.add(obj);
    }
    FirewallRuleHandler.getInstance().addServiceDataVector(results);
  }

  
  /**
   * Writes Boolean.FALSE at value index 2 in every row from getAllRows. Callers must fire a table
   * change afterwards for the table to show it.
   */
  public void UnCheckAll() {
    List rows=resultModel.getAllRows();
    for (int i=0;i<rows.size();i++){
      TableRow row=(TableRow)rows.get(i);
      row.setValueAt(Boolean.FALSE,2);
    }
  }
  

  protected void resultSelectionChanged(ListSelectionEvent e) {
   // Skips interim events while the selection is still moving, so one click toggles a flag once.
   if (e.getValueIsAdjusting()) return;
     
     ListSelectionModel rowSM = (ListSelectionModel)e.getSource();
     boolean aRowSelected = !rowSM.isSelectionEmpty();
     
     int selectedRow = resultTable.getSelectedRow();
        
     // getSelectedRow is -1 when the selection is empty, for example after it is cleared, and
     // nothing is toggled then.
     if (selectedRow >=0) {
        ProtocolContainerObject row =(ProtocolContainerObject) this.resultModel.getRow(selectedRow);
        Boolean selected= (Boolean)row.getValueAt(2);
          // Flips the flag so TRUE becomes FALSE and FALSE becomes TRUE. The stored value must be
          // a non-null Boolean or booleanValue throws.
          if (selected.booleanValue()) row.setValueAt(Boolean.FALSE,2);
          else row.setValueAt(Boolean.TRUE,2);
        // A full data-changed event makes the table repaint the flipped checkbox value.
        this.resultModel.fireTableDataChanged();
     }
     
  }

  
  /**
   * Every cell fills its grid cell in both directions, with 20-pixel left and right insets and a
   * 2-pixel bottom inset. Only the (0,0) label gets a 20-pixel top, so (0,1) gets
   * Insets(2,20,2,20).
   */
  private GridBagConstraints getGridBagConstaint(int x, int y) {
     GridBagConstraints constraint = new GridBagConstraints();
     constraint.gridx = x;
     constraint.gridy = y;

     int right = 20;
     int left = 20;
     int bottom = 2;
     int top = 2;
     constraint.fill = GridBagConstraints.BOTH;
     if (x==0 && y==0) top=20;
     constraint.insets = new Insets(top,left,bottom,right);
     return constraint;
  }
  

  /**
   * Returns the nextPanel.
   * 
   * @return WizardPanel
   */
  @Override
  public WizardPanel getNextPanel() {
    return nextPanel;
  }

  /**
   * Returns the previousPanel.
   * 
   * @return WizardPanel
   */
  @Override
  public WizardPanel getPreviousPanel() {
    return previousPanel;
  }

  /**
   * Sets the previousPanel.
   * 
   * @param previousPanel The previousPanel to set
   */
  @Override
  public void setPreviousPanel(WizardPanel previousPanel) {
    this.previousPanel = previousPanel;
  }

  /**
   * 
   * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#addListener(WizardListener) 
   */
  @Override
  public void addListener(WizardListener listener) {
  }

  /**
   * @see com.ralrora.scm.console.ui.policy.dialog.WizardPanel#removeListener(WizardListener) 
   */
  @Override
  public void removeListener(WizardListener listener) {
  }

  /**
   * @return Dimension
   */
  @Override
  public Dimension getWizardPreferredSize() {
    // The wizard sizes this page from the panel's ordinary Swing preferred size.
    return this.getPreferredSize();
  }

}
