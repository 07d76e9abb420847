/*
 * Shows a dialog that adds or edits one switch enforcement rule. Three groups of radio buttons
 * choose the required result of the host, user and profile checks, and a combo box chooses the
 * action to take. The constructor builds the layout and loads the rule, or defaults when the rule
 * is null, before it shows the dialog. The caller reads the choices back through updateData, which
 * fills an existing rule or a new one. isValidate compares the chosen check values with ruleList
 * and refuses values that another rule already uses.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SwitchEnforcementRule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.EnforcerSwitchRuleObject;
import com.ralrora.scm.console.logicobject.EnforcerVlanObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class AddSwitchActionDlg extends DialogBase
{
   private static final long serialVersionUID = 1L;

   /**
    * Radio-button labels shared by every ActionCheckPanel; as static finals they are looked up
    * once, when the class loads.
    */
   public static final String PASSED = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                     "AddSwitchActionDlg.label.passed");
   
   public static final String FAILED = MessageResources.getInstance()
                  .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                  "AddSwitchActionDlg.label.failed");
   
   public static final String UNAVAILABLE = MessageResources.getInstance()
                  .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                  "AddSwitchActionDlg.label.unavailable");
   
   public static final String ANY = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchActionDlg.label.ignoreResult");
            
   private static final String DESCRIPTION = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchActionDlg.description");
   
   /**
    * One check panel per check kind; updateData and setData pair these three panels with the
    * rule's checkHi, checkEap and checkProfile fields.
    */
   private ActionCheckPanel jCheckHiPanel = new ActionCheckPanel(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                     "AddSwitchActionDlg.label.hostAuthentication"));
   
   private ActionCheckPanel jCheckEapPanel = new ActionCheckPanel(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                     "AddSwitchActionDlg.label.userAuthentication"));
   
   private ActionCheckPanel jCheckProfilePanel = new ActionCheckPanel(MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                     "AddSwitchActionDlg.label.profileCheck"));
   
   private ActionPerformPanel jActionPanel = 
      new ActionPerformPanel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
         "AddSwitchActionDlg.label.action"));
   
   /**
    * Rules that the chosen check values must not duplicate; null or empty turns the duplicate
    * check off. The dialog only reads this list.
    */
   private ArrayList<EnforcerSwitchRuleObject> ruleList;
   
   public AddSwitchActionDlg(EnforcerSwitchRuleObject ruleObj,
                             Vector<Object> actionItems,
                             ArrayList<EnforcerSwitchRuleObject> ruleList)
   {
      super(Manager.getFrame(), ruleObj == null ? MessageResources.getInstance().getString(
               "com.ralrora.scm.console.ui.server.dlg.serverdialog",
               "AddSwitchActionDlg.title.addSwitchAction") : MessageResources.getInstance()
               .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "AddSwitchActionDlg.msg.editSwitchAction"), true);
      
      this.ruleList = ruleList;
      // Order matters: the components must exist before setData selects buttons and fills the
      // combo, and the size from pack in initialize is needed to center the dialog before it is
      // shown.
      initialize();
      setData(ruleObj, actionItems);
      UiUtilities.centerComponent(this);
      setVisible(true);
   }
   
   public boolean isResizable()
   {
      return true;
   }
   
   /**
    * Copies the current selections into ruleObj, or into a fresh instance when ruleObj is null,
    * and returns that object; the action and VLAN id are written by the action panel.
    */
   public EnforcerSwitchRuleObject updateData(EnforcerSwitchRuleObject ruleObj)
   {
      if (ruleObj == null) {
         ruleObj = EnforcerSwitchRuleObject.newInstance();
      }
      
      ruleObj.setCheckHi(jCheckHiPanel.getSelectedCheck());
      ruleObj.setCheckEap(jCheckEapPanel.getSelectedCheck());
      ruleObj.setCheckProfile(jCheckProfilePanel.getSelectedCheck());
      jActionPanel.updateData(ruleObj);
      
      return ruleObj;
   }
   
   /**
    * Returns false and shows one warning when any listed rule already has the same three check
    * values; the loop stops at the first match. With ruleList null or empty, every combination is
    * accepted.
    */
   protected boolean isValidate()
   {
      boolean isValid = true;
      if (ruleList == null || ruleList.size() == 0)
      {
         return isValid;
      }
      
      // Each value is PASSED, FAILED, UNAVAILABLE or the literal 3 for the ignore-result button,
      // as produced by getSelectedCheck.
      int checkHi =jCheckHiPanel.getSelectedCheck();
      int checkEap = jCheckEapPanel.getSelectedCheck();
      int checkProfile = jCheckProfilePanel.getSelectedCheck();
      
      EnforcerSwitchRuleObject ruleObject = null;
      for(int i=0; i < ruleList.size();i++)
      {
         ruleObject = (EnforcerSwitchRuleObject)ruleList.get(i);
         // Null entries in the list are skipped. The call passes the EAP value first, then host,
         // then profile.
         if(ruleObject!=null && 
             ruleObject.isSameCheckSetting(checkEap,checkHi,checkProfile))
         {
            isValid = false;
            JOptionPane.showMessageDialog(Manager.getFrame(), 
               MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
               "AddSwitchActionDlg.msg.thereIsAlreadyARule"),
               MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog","AddSwitchActionDlg.msg.warning"),
               JOptionPane.WARNING_MESSAGE); 
        
            break;
          }        
      }
      return isValid;       
   }
   
   protected String getContentSensitiveHelpToken() {
      return "sesm_admin_servers_dialog_enforcement_properties_switch_edit_action_add";
   }
   
   private void initialize()
   {
      // The action panel takes the EAP panel's preferred width but keeps its own height, so the
      // two match in their shared grid column.
      Dimension size = jActionPanel.getPreferredSize();
      jActionPanel.setPreferredSize(new Dimension(jCheckEapPanel.getPreferredSize().width,size.height));
      // Two-by-two grid: host and EAP checks on row 0, profile check and action on row 1, and the
      // button panel spanning both columns on row 2. The weights give extra width to column 1 and
      // extra height to row 1.
      getContentPane().setLayout(new GridBagLayout());
      getContentPane().add(jCheckHiPanel,
                           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                  new Insets(5, 5, 0, 0), 0, 0));
      getContentPane().add(jCheckEapPanel,
                           new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                  new Insets(5, 5, 0, 5), 0, 0));
      getContentPane().add(jCheckProfilePanel,
                           new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                                                  new Insets(5, 5, 0, 0), 0, 0));
      getContentPane().add(jActionPanel,
                           new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                  new Insets(5, 5, 0, 5), 0, 0));
      getContentPane().add(getButtonPanel(),
                           new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                  new Insets(5, 0, 0, 0), 0, 0));
      // pack sizes the dialog from these preferred sizes; the constructor centers it afterwards.
      pack();
   }
   
   /**
    * A null rule means a new rule. The check panels keep their default of Passed, except that the
    * EAP panel moves to the ignore-result button under a SNAC-only license, and the action panel
    * falls back to its first item.
    */
   private void setData(EnforcerSwitchRuleObject ruleObj, Vector<Object> actionItems)
   {
      if (ruleObj == null) {
         jCheckEapPanel.checkLicenseType();
         jActionPanel.setData(null, actionItems);
         return;
      }
      
      jCheckHiPanel.setData(ruleObj.getCheckHi());
      jCheckEapPanel.setData(ruleObj.getCheckEap());
      jCheckProfilePanel.setData(ruleObj.getCheckProfile());
      jActionPanel.setData(ruleObj, actionItems);
   }
   
   /**
    * Titled group of four mutually exclusive radio buttons that maps to one check value; Passed is
    * selected when the panel is created.
    */
   private static class ActionCheckPanel extends JPanel
   {
      private static final long serialVersionUID = 1L;

      private JRadioButton jRBPassed = new JRadioButton(PASSED, true);
      
      private JRadioButton jRBFailed = new JRadioButton(FAILED);
      
      private JRadioButton jRBUnavail = new JRadioButton(UNAVAILABLE);
      
      private JRadioButton jRBAny = new JRadioButton(ANY);
      
      public ActionCheckPanel(String title)
      {
         initialize(title);
      }
      
      /**
       * Any value other than PASSED, FAILED or UNAVAILABLE selects the ignore-result button.
       */
      private void setData(int checkItem)
      {
         if (checkItem == SwitchEnforcementRule.PASSED.intValue()) {
            jRBPassed.setSelected(true);
         } else if (checkItem == SwitchEnforcementRule.FAILED.intValue()) {
            jRBFailed.setSelected(true);
         } else if (checkItem == SwitchEnforcementRule.UNAVAILABLE.intValue()) {
            jRBUnavail.setSelected(true);
         } else {
            jRBAny.setSelected(true);
         }
      }
      
      /**
       * Reverses setData: the ignore-result button yields the literal 3 instead of a named
       * constant.
       */
      private int getSelectedCheck()
      {
         if (jRBPassed.isSelected()) {
            return SwitchEnforcementRule.PASSED.intValue();
         } else if (jRBFailed.isSelected()) {
            return SwitchEnforcementRule.FAILED.intValue();
         } else if (jRBUnavail.isSelected()) {
            return SwitchEnforcementRule.UNAVAILABLE.intValue();
         } else {
            return 3;
         }
      }
      
      /**
       * This only moves the selection to the ignore-result button; when the license test is false,
       * the current selection stays as it is.
       */
      private void checkLicenseType()
      {
         if (LicenseObject.getInstance().isSNACOnlyProduct()) {
            jRBAny.setSelected(true);
         }
      }
      
      private void initialize(String title)
      {
         // The ButtonGroup makes selecting one button clear the other three.
         ButtonGroup group = new ButtonGroup();
         group.add(jRBPassed);
         group.add(jRBFailed);
         group.add(jRBUnavail);
         group.add(jRBAny);
         
         JPanel panel = new JPanel(new GridBagLayout());
         panel.add(jRBPassed,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(0, 5, 0, 5), 0, 0));
         panel.add(jRBFailed,
                   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(0, 5, 0, 5), 0, 0));
         panel.add(jRBUnavail,
                   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(0, 5, 0, 5), 0, 0));
         panel.add(jRBAny,
                   new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(0, 5, 5, 5), 0, 0));
         // Placing the grid in the WEST region keeps the buttons left-aligned at their natural
         // width instead of centered.
         JPanel wrapPanel = new JPanel(new BorderLayout());
         wrapPanel.add(panel, BorderLayout.WEST);
         
         setLayout(new BorderLayout());
         setBorder(BorderFactory.createTitledBorder(title));
         add(wrapPanel, BorderLayout.NORTH);
         // Doubles the natural width, measured after the border and buttons are added, which
         // widens the dialog's columns; the height is kept.
         Dimension size = getPreferredSize();
         setPreferredSize(new Dimension(size.width * 2, size.height));
      }
   }
   
   private static class ActionPerformPanel extends JPanel 
   {
      private static final long serialVersionUID = 1L;

      private JTextArea jTADesc = new DescriptionTextArea(DESCRIPTION);
      
      private JComboBox<Object> jCmbAction = new JComboBox<Object>();
      
      public ActionPerformPanel(String title)
      {
         initialize(title);
      }
      
      /**
       * Treats the first item as the open-port entry and the last as the close-port entry. For
       * example, with items [open, vlanA, vlanB, close], CLOSE_PORT selects index 3, and any other
       * action selects the VLAN object whose id equals the rule's VLAN guid.
       */
      private void setData(EnforcerSwitchRuleObject ruleObj, Vector<Object> actionItems)
      {
         // Old items are cleared first so that reloading does not duplicate entries.
         jCmbAction.removeAllItems();
         for (int i = 0; i < actionItems.size(); i++) {
            jCmbAction.addItem(actionItems.get(i));
         }
         
         if (ruleObj != null) {
            Integer action = ruleObj.getAction();
            String vlanId = ruleObj.getVlanGuid();
            if (action.equals(SwitchEnforcementRule.OPEN_PORT)) {
               jCmbAction.setSelectedIndex(0);
            } else if (action.equals(SwitchEnforcementRule.CLOSE_PORT)) {
               jCmbAction.setSelectedIndex(actionItems.size()-1);  
            } else {
               for (int i = 0; i < actionItems.size(); i++) {
                  Object item = actionItems.get(i);
                  if (item instanceof EnforcerVlanObject) {
                     if (((EnforcerVlanObject)item).getId().equals(vlanId)) {
                        jCmbAction.setSelectedItem(item);
                        break;
                     }
                  }
               }
            }
         }
         
         // Falls back to the first item when the rule was null or no VLAN id matched, so
         // updateData finds a selection.
         if (jCmbAction.getSelectedIndex() == -1) {
            jCmbAction.setSelectedIndex(0);
         }
      }
      
      /**
       * Maps the selection back to an action: a VLAN object gives ASSIGN_VLAN plus its id, index 0
       * gives OPEN_PORT, and any other non-VLAN item gives CLOSE_PORT. The VLAN guid is written
       * only in the VLAN case.
       */
      public void updateData(EnforcerSwitchRuleObject ruleObj)
      {
         Object action = jCmbAction.getSelectedItem();
         int selIndex = jCmbAction.getSelectedIndex();
         if (action instanceof EnforcerVlanObject) {
            ruleObj.setAction(SwitchEnforcementRule.ASSIGN_VLAN);
            ruleObj.setVlanGuid(((EnforcerVlanObject)action).getId());
         } else if (selIndex == 0) {
            ruleObj.setAction(SwitchEnforcementRule.OPEN_PORT);
         } else {
            ruleObj.setAction(SwitchEnforcementRule.CLOSE_PORT);
         }
      }
      
      /**
       * The description text sits above the combo; both stretch horizontally, and the NORTH region
       * pins them to the top of the titled border.
       */
      private void initialize(String title)
      {
         jCmbAction.setBackground(Color.WHITE);
         JPanel panel = new JPanel(new GridBagLayout());
         panel.add(jTADesc,
                   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                          new Insets(5, 5, 0, 5), 0, 0));
         panel.add(jCmbAction,
                   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 5, 5, 5), 0, 0));
         setLayout(new BorderLayout());
         setBorder(BorderFactory.createTitledBorder(title));
         add(panel, BorderLayout.NORTH);
      }
   }
   
}
