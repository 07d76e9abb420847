/*
 * Shows, as a firewall wizard page, the applications collected so far in FirewallRuleHandler, in
 * file name and description columns. addData records an ApplicationObject as the latest one, adds
 * it to the handler and reloads the table from the handler's list. removeLastRecord undoes that
 * for the same object, so it needs a prior addData. clearData empties both the table and the
 * handler, and getNewApplications returns a copy of the rows shown. The Add more button only asks
 * the registered WizardListener to enable its Next button, so addListener must run first for the
 * button to have any effect.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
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

   private WizardPanel previousPanel = null;

   private WizardPanel nextPanel = null;
   
   /**
    * Set by addListener and null until then. While it is null, the Add more button does nothing.
    */
   private WizardListener listener=null;

   private JButton addmoreBtn = new JButton(UIText.get(7) + "...");

   private JLabel msgArea = new JLabel(MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ManualAddResultsPanel.label.TrafficFromFollowingAppsAllowed"));

   private JLabel label2 = new JLabel(
         MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ManualAddResultsPanel.label.ClickAddMore"));

   private static final String[] COL_NAMES = {
         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
               "ManualAddResultsPanel.column.FileName"),
         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
               "ManualAddResultsPanel.column.Description") };

   /**
    * Read against COL_NAMES by position, FileName shows row value index 1 and Description shows
    * index 2.
    */
   private static final int[] COL_MAPPING = { 1, 2 };

   private JTable resultTable = new JTable();

   private JScrollPane resultScrollPane = new JScrollPane();

   private SortableTableModel resultModel = new SortableTableModel();

   /**
    * Holds the object from the latest addData. removeLastRecord targets only this one, so two
    * calls in a row both aim at the same object.
    */
   private ApplicationObject appObj = null;

   public ManualAddResultsPanel() {
      initialize();
   }

   private void initialize() {

      JPanel topPanel = UIUtilities.getTopBannerWithLogo(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "ManualAddResultsPanel.title.ApplicationInformation"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
            "ManualAddResultsPanel.description.ApplicationInformation"));
      this.setLayout(new VerticalFlowLayout(0, 0));
      this.add(topPanel);

      JPanel panelMain = new JPanel();
      panelMain.setLayout(new GridBagLayout());

      resultModel.setColumnNames(COL_NAMES);
      resultModel.setColumnMapping(COL_MAPPING);
      resultModel.setEditMode(false);
      resultTable.setModel(resultModel);
      resultModel.addMouseListenerToHeaderInTable(resultTable);

      resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

      resultTable.setShowGrid(true);

      resultScrollPane.getViewport().add(resultTable);

      JPanel bottomPanel = new JPanel();
      bottomPanel.setLayout(new BorderLayout());

      resultScrollPane.setPreferredSize(new Dimension(300, 150));
      resultScrollPane.setMinimumSize(new Dimension(300, 150));
      resultScrollPane.setMaximumSize(new Dimension(300, 150));

      float[] ratios = { 0.6f, 0.4f };
      // Before layout getWidth is 0, so 445 is used. The 0.6 and 0.4 ratios then give about 267
      // pixels to FileName and 178 to Description.
      int width = resultScrollPane.getWidth();
      if (width == 0) {
         width = 445;
      }
      UIUtilities.resizeColumns(resultTable, ratios, width);

      bottomPanel.add(resultScrollPane, BorderLayout.CENTER);

      // The button's only action goes through this_addmoreBtnAction to the wizard listener.
      addmoreBtn.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent e) {
            this_addmoreBtnAction(e);
         }
      }
      );
      
      // The rows run top to bottom: intro label, hint, table, then the button. getGridBagConstaint
      // gives rows 0 and 3 special treatment by their coordinates.
      panelMain.add(msgArea, this.getGridBagConstaint(0, 0));
      panelMain.add(label2, this.getGridBagConstaint(0, 1));
      panelMain.add(resultScrollPane, this.getGridBagConstaint(0, 2));
      panelMain.add(addmoreBtn, this.getGridBagConstaint(0, 3));

      this.add(panelMain);

   }

   
   /**
    * Lets the wizard enable or disable Add more from outside without touching the listener.
    */
   public void enableBtn(boolean enabled){
      this.addmoreBtn.setEnabled(enabled);
   }
   
   /**
    * The handler gets the object before setData reads the handler's list back, so the new row
    * shows at once.
    */
   public void addData(ApplicationObject appObj) {
      this.appObj = appObj;
      FirewallRuleHandler.getInstance().addAppObject(appObj);
      setData();
   }

   public void removeLastRecord() {
      // Removes the object from the handler first, then drops its row at the index the model
      // reports for it. Without a prior addData, appObj is null.
      FirewallRuleHandler.getInstance().removeAppObject(appObj);
      int index = resultModel.getRowIndex(appObj);
      resultModel.removeRow(index);
   }

   public void setData() {
      ArrayList arraydata = FirewallRuleHandler.getInstance().getAppObjectArray();
      // An empty handler list leaves the current rows untouched rather than clearing the table, so
      // clearData is the way to empty it.
      if (arraydata.size() > 0) {
         Vector datavv = new Vector(arraydata);
         resultModel.setDataVector(datavv);
      }

   }
   
   public void clearData(){
     // The model and the handler are emptied together so they stay in step.
     this.resultModel.removeAll();
     FirewallRuleHandler.getInstance().removeAllAppObject();
  }
   
   
   public ArrayList getNewApplications(){
      Vector data=resultModel.getDataVector();
      // Returns a new ArrayList copy of the model rows, or null rather than an empty list when
      // there are none, so callers must check for null.
      if (this.resultModel.getDataVector().size()>0) {
        return new ArrayList(data);
      }
      else return null;
   }


  private void this_addmoreBtnAction(ActionEvent e) {
     // With no listener registered the click is ignored. Otherwise it only asks the wizard to
     // enable Next.
     if (listener!=null) listener.enableNextBtn(true);
  }
   
   private GridBagConstraints getGridBagConstaint(int x, int y) {
      GridBagConstraints constraint = new GridBagConstraints();
      constraint.gridx = x;
      constraint.gridy = y;

      int right = 20;
      int left = 20;
      int bottom = 2;
      int top = 2;
      constraint.fill = GridBagConstraints.BOTH;

      // The top label spans the rest of its row and gets a 15-pixel top inset.
      if (x == 0 && y == 0) {
         top = 15;
         constraint.gridwidth = GridBagConstraints.REMAINDER;
      }

      // Row 3, the button, keeps its natural size and sits at the lower right of its cell. Other
      // cells fill both ways, so (0,2) gets BOTH with Insets(2,20,2,20).
      if (y == 3) {
         constraint.fill = GridBagConstraints.NONE;
         constraint.anchor = GridBagConstraints.SOUTHEAST;
      }

      constraint.insets = new Insets(top, left, bottom, right);
      return constraint;
   }



/**
 * @return the listener
 */
public WizardListener getListener() {
   return listener;
}



   /**
    * Returns the nextPanel.
    * 
    * @return WizardPanel
    */
   @Override
   public WizardPanel getNextPanel() {
      return this.nextPanel;
   }

   /**
    * Returns the previousPanel.
    * 
    * @return WizardPanel
    */
   @Override
   public WizardPanel getPreviousPanel() {
      return this.previousPanel;
   }

   /**
    * Sets the previousPanel.
    * 
    * @param previousPanel
    *           The previousPanel to set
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

      // Keeps a single listener, so a later call replaces the earlier one.
      this.listener=listener;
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
      return this.getPreferredSize();
   }

}
