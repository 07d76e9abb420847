/*
 * Shows and edits the advanced Internet-mail options held in an ApWebMailAdvancedOptions: the POP3
 * and SMTP ports under one lock, whether encrypted POP3 and SMTP connections are allowed, and
 * outbound heuristic detection with a first action and a fallback action. The constructor only
 * builds controls. setObject loads a model into them, using each option's Def value when its Opt
 * value is null, and saveObject copies the controls back into that same model. The fallback combo
 * is rebuilt from the first-action choice, so the two never offer the same action.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.ApWebMailAdvancedOptions;
import com.ralrora.scm.common.configobject.schema.WebMailHeuristics;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ApWebMailAdvancedPanel
    extends JPanel
    implements ContentSensitiveHelpPage {

  private static final long serialVersionUID = 1L;
  // actions for heuristic detection
  private String[] actions =
      {MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
          "WebMailAdvancedPanel.action.QuarantineThreat"),
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
              "WebMailAdvancedPanel.action.DeleteThreat"),
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
              "WebMailAdvancedPanel.action.LeaveAlone")};
  
  /**
   * lockMailPortBox is a single lock saved for both port fields; the other two lock the first and
   * fallback heuristic actions.
   */
  private LockCheckBox lockMailPortBox, lockFirstAction, lockFirstActionFail;
  private JTextField pop3PortField, smtpPortField;
  private JButton defaultsButton;
  private LockCheckBox lockEncPOP3Box, lockEncSMTPBox, lockHeurOutbound;
  private JCheckBox encPOP3Box, encSMTPBox, heurOutboundBox;
  /**
   * Starts with all three actions and index 0 selected; its item listener, added in
   * getHeuristicPane, refills firstActionFailCbo.
   */
  private JComboBox<String> firstActionCbo = new JComboBox<>(this.actions);
  /**
   * Empty until setFailActionCombo fills it with the two actions other than the current first
   * action.
   */
  private JComboBox<String> firstActionFailCbo = new JComboBox<>();
  
  /**
   * Kept as fields so setHeuristicControls can grey them out together with the action combos.
   */
  JLabel firstLbl, firstFailLbl;
  
  /**
   * Model set by setObject. saveObject writes into this same instance, and the defaults button
   * reads it, so setObject must run before either is used.
   */
  private ApWebMailAdvancedOptions advOptions;
  /**
   * Heuristic settings taken from advOptions. When this is null, updatePanel leaves the heuristic
   * controls as built, and saveObject creates a new object.
   */
  private WebMailHeuristics webMailHeuristics;
  
  protected transient ItemListener firstActionListener;
  /**
   * Two-way lookup between the WebMailHeuristics action constants and the displayed labels, filled
   * by setupMap. Keys are the exact label strings, so any other string maps to null.
   */
  private HashMap<Integer, String> enumToStringMap = new HashMap<>();
  private HashMap<String, Integer> stringToEnumMap = new HashMap<>();
  
  /**
   * Builds every control but loads no model, so setObject must follow before saving.
   */
  public ApWebMailAdvancedPanel() {
    super();
    setupPanel();
  }
  
  /**
   * Copies every control into advOptions and its heuristics. Integer.valueOf throws
   * NumberFormatException on blank port text, which is why valuesValid checks that first. Actions
   * are stored as the constant found for the selected label; for example, the delete label stores
   * WebMailHeuristics.DELETE_THREAT.
   */
  public void saveObject() throws ConsoleException {
    advOptions.setOptLockMailServerPorts(Boolean.valueOf(this.lockMailPortBox.isSelected()));
    advOptions.setOptPop3Port(Integer.valueOf(this.pop3PortField.getText()));
    advOptions.setOptSmtpPort(Integer.valueOf(this.smtpPortField.getText()));
    advOptions.setOptLockAllowEncryptedPop3Connections(Boolean.valueOf(this.lockEncPOP3Box.isSelected()));
    advOptions.setOptAllowEncryptedPop3Connections(Boolean.valueOf(this.encPOP3Box.isSelected()));
    advOptions
        .setOptLockAllowEncryptedSMTPConnections(Boolean.valueOf(this.lockEncSMTPBox.isSelected()));
    advOptions
        .setOptAllowEncryptedSMTPConnections(Boolean.valueOf(this.encSMTPBox.isSelected()));
    // Options loaded without heuristics get a fresh object here, so the heuristic controls are
    // still saved.
    if (this.webMailHeuristics == null) {
      this.webMailHeuristics = new WebMailHeuristics();
    }
    this.webMailHeuristics.setOptLockEnableOEH(Boolean.valueOf(this.lockHeurOutbound.isSelected()));
    this.webMailHeuristics.setOptLockFirstAction(Boolean.valueOf(this.lockFirstAction.isSelected()));
    this.webMailHeuristics
        .setOptLockSecondAction(Boolean.valueOf(this.lockFirstActionFail.isSelected()));
    this.webMailHeuristics.setOptEnableOEH(Boolean.valueOf(this.heurOutboundBox.isSelected()));
    this.webMailHeuristics.setOptFirstAction(this.stringToEnumMap
        .get(this.firstActionCbo.getSelectedItem()));
    this.webMailHeuristics.setOptSecondAction(this.stringToEnumMap
        .get(this.firstActionFailCbo.getSelectedItem()));
    // Attaching is needed when the heuristics object was created just above.
    advOptions.setOptWebMailHeuristics(webMailHeuristics);
  }
  
  /**
   * Looks up component + key in the panel's bundle; for example, getRes("button.defaultButton")
   * asks for WebMailAdvancedPanel.button.defaultButton.
   */
  private String getRes(String component, String key) {
    return MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.av.ap.avap", component + key);
  }
  
  private String getRes(String key) {
    return getRes("WebMailAdvancedPanel.", key);
  }
  
  /**
   * Must run before getConnectionPane and getEncryptedPane, which place these controls in their
   * grids. Each lock box starts unselected and shows AvConstants.lockIcon when selected.
   */
  private void setupComponents() {
    
    this.lockMailPortBox = new LockCheckBox(Boolean.FALSE.booleanValue());
    this.lockMailPortBox.setSelectedIcon(AvConstants.lockIcon);
    this.pop3PortField = new JTextField();
    this.pop3PortField.setColumns(5);
    // Both port fields use a NumberPlainDocument built with 65535, the highest TCP port number.
    this.pop3PortField.setDocument(new NumberPlainDocument(65535L, true));
    this.smtpPortField = new JTextField();
    this.smtpPortField.setColumns(5);
    this.smtpPortField.setDocument(new NumberPlainDocument(65535L, true));
    this.defaultsButton = new JButton(getRes("button.defaultButton"));
    this.defaultsButton.addActionListener(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent e) {
        // Resets only the two port fields to the model's defaults; the lock and encryption boxes
        // keep their state.
        ApWebMailAdvancedPanel.this.pop3PortField.setText(String.valueOf(ApWebMailAdvancedPanel.this.advOptions
            .getDefPop3Port()));
        ApWebMailAdvancedPanel.this.smtpPortField.setText(String.valueOf(ApWebMailAdvancedPanel.this.advOptions
            .getDefSmtpPort()));
        // Only when the web console is running, also flags both fields as dirty on the current
        // client's HTML page.
        AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
          ClientAgent.getCurrentInstance().getHTMLPage()
          .setComponentDirty(pop3PortField, true);
          ClientAgent.getCurrentInstance().getHTMLPage()
          .setComponentDirty(smtpPortField, true);
        });
        
      }
      
    });
    this.lockEncPOP3Box = new LockCheckBox(Boolean.FALSE.booleanValue());
    this.lockEncPOP3Box.setSelectedIcon(AvConstants.lockIcon);
    this.lockEncSMTPBox = new LockCheckBox(Boolean.FALSE.booleanValue());
    this.lockEncSMTPBox.setSelectedIcon(AvConstants.lockIcon);
    this.encPOP3Box = new JCheckBox(getRes("checkbox.allowEncPOP3"));
    this.encSMTPBox = new JCheckBox(getRes("checkbox.allowEncSMTP"));
  }
  
  private void enableAppropriate() {
    
  }
  
  /**
   * Three-column grid: the single port lock sits in column 0 of row 0, labels in column 1, fields
   * in column 2, and the defaults button under the labels in row 2. The SMTP row has no lock of
   * its own because lockMailPortBox covers both ports.
   */
  private JPanel getConnectionPane() {
    AvTemplatePane result =
        new AvTemplatePane(getRes("label.conSettings"), getRes("label.conSettingsDesc"));
    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.HORIZONTAL;
    
    c.insets = new Insets(10, 0, 0, 0);
    c.gridx = 0;
    c.gridy = 0;
    p.add(this.lockMailPortBox, c);
    c.insets = new Insets(10, 5, 0, 0);
    c.gridx = 1;
    c.gridy = 0;
    p.add(new JLabel(getRes("label.pop3Server")), c);
    c.gridx = 2;
    c.gridy = 0;
    p.add(this.pop3PortField, c);
    
    c.insets = new Insets(5, 5, 0, 0);
    c.gridx = 1;
    c.gridy = 1;
    p.add(new JLabel(getRes("label.smtpServer")), c);
    c.gridx = 2;
    c.gridy = 1;
    p.add(this.smtpPortField, c);
    c.insets = new Insets(20, 5, 0, 0);
    // NONE keeps the button at its preferred width instead of stretching it to the label column.
    c.fill = GridBagConstraints.NONE;
    
    c.gridx = 1;
    c.gridy = 2;
    p.add(this.defaultsButton, c);
    // "Before" is BorderLayout.BEFORE_LINE_BEGINS, so the grid keeps its preferred width at the
    // leading edge instead of stretching across the pane.
    JPanel temp = new JPanel(new BorderLayout());
    temp.add(p, "Before");
    result.add(temp);
    return result;
  }
  
  /**
   * Two rows, each pairing a lock box in column 0 with the checkbox it locks in column 1.
   */
  private JPanel getEncryptedPane() {
    AvTemplatePane result =
        new AvTemplatePane(getRes("label.encSettings"), getRes("label.encSettingsDesc"));
    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(10, 0, 0, 0);
    c.gridx = 0;
    c.gridy = 0;
    p.add(this.lockEncPOP3Box, c);
    
    c.insets = new Insets(10, 5, 0, 0);
    c.gridx = 1;
    c.gridy = 0;
    p.add(this.encPOP3Box, c);
    
    c.insets = new Insets(10, 0, 0, 0);
    c.gridx = 0;
    c.gridy = 1;
    p.add(this.lockEncSMTPBox, c);
    c.insets = new Insets(10, 5, 0, 0);
    c.gridx = 1;
    c.gridy = 1;
    p.add(this.encSMTPBox, c);
    JPanel temp = new JPanel(new BorderLayout());
    temp.add(p, "Before");
    result.add(temp);
    return result;
  }
  
  /**
   * Creates the heuristic controls as well as laying them out. setupMap runs first, so both maps
   * are filled before setObject or saveObject uses them. The enable checkbox starts selected.
   */
  private JPanel getHeuristicPane() {
    setupMap();
    AvTemplatePane result =
        new AvTemplatePane(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.av.ap.avap",
            "WebMailAdvancedPanel.label.heuristicDetection"),
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap",
                "WebMailAdvancedPanel.label.heuristicDetectionDesc"));
    
    JPanel p = new JPanel(new GridBagLayout());
    this.firstLbl = new JLabel(getRes("label.firstAction"));
    this.firstFailLbl =
        new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.av.ap.avap",
            "WebMailAdvancedPanel.label.ifFirstActionFails"));
    this.lockHeurOutbound = new LockCheckBox(Boolean.FALSE.booleanValue());
    this.lockHeurOutbound.setSelectedIcon(AvConstants.lockIcon);
    this.lockFirstAction = new LockCheckBox(Boolean.FALSE.booleanValue());
    this.lockFirstAction.setSelectedIcon(AvConstants.lockIcon);
    this.lockFirstActionFail = new LockCheckBox(Boolean.FALSE.booleanValue());
    this.lockFirstActionFail.setSelectedIcon(AvConstants.lockIcon);
    this.heurOutboundBox =
        new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.av.ap.avap",
            "WebMailAdvancedPanel.checkbox.outbondWormHeuristic"), true);
    // Fires on user clicks but not on setSelected, which is why updatePanel calls
    // setHeuristicControls itself after loading.
    this.heurOutboundBox.addActionListener(new ActionListener() {
      
      @Override
      public void actionPerformed(ActionEvent e) {
        ApWebMailAdvancedPanel.this.setHeuristicControls();
      }
    });
    firstActionListener = new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {
        // The DESELECTED event for the old item is skipped, so the fallback list is rebuilt once
        // per change.
        if(e.getStateChange() == ItemEvent.SELECTED) {
          setFailActionCombo();
        }
      }      
    };
    
    this.firstActionCbo.addItemListener(firstActionListener);
    
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    
    c.insets = new Insets(10, 0, 0, 0);
    c.gridx = 0;
    c.gridy = 0;
    p.add(this.lockHeurOutbound, c);
    
    c.insets = new Insets(10, 0, 0, 0);
    c.gridx = 1;
    c.gridy = 0;
    // Spans columns 1 to 3, so the action rows below, which start at column 1, sit indented under
    // the checkbox.
    c.gridwidth = 3;
    p.add(this.heurOutboundBox, c);
    
    c.insets = new Insets(10, 0, 0, 0);
    c.gridx = 1;
    c.gridy = 1;
    // Reset to one column; otherwise every later cell would also span three.
    c.gridwidth = 1;
    p.add(this.lockFirstAction, c);
    c.insets = new Insets(10, 5, 0, 0);
    c.gridx = 2;
    c.gridy = 1;
    p.add(this.firstLbl, c);
    c.insets = new Insets(10, 5, 0, 0);
    c.gridx = 3;
    c.gridy = 1;
    p.add(this.firstActionCbo, c);
    
    c.insets = new Insets(10, 0, 0, 0);
    c.gridx = 1;
    c.gridy = 2;
    p.add(this.lockFirstActionFail, c);
    c.insets = new Insets(10, 5, 0, 0);
    c.gridx = 2;
    c.gridy = 2;
    p.add(this.firstFailLbl, c);
    // Filled before being added. With the first combo still on index 0, this leaves the delete and
    // leave-alone labels.
    setFailActionCombo();
    c.insets = new Insets(10, 5, 0, 0);
    c.gridx = 3;
    c.gridy = 2;
    p.add(this.firstActionFailCbo, c);
    
    JPanel temp = new JPanel(new BorderLayout());
    temp.add(p, "Before");
    result.add(temp);
    return result;
  }
  
  /**
   * setupComponents must create the port and encryption controls before the first two panes add
   * them; the panes then stack vertically.
   */
  private void setupPanel() {
    setupComponents();
    setLayout(new VerticalFlowLayout());
    add(getConnectionPane());
    add(getEncryptedPane());
    add(getHeuristicPane());
  }
  
  /**
   * Loads each option into its control, taking the Def value whenever the Opt value is null. The
   * heuristic controls are loaded only when the model has heuristics.
   */
  private void updatePanel() {
    Boolean b = this.advOptions.getOptLockMailServerPorts();
    if (b == null) {
      b = this.advOptions.getDefLockMailServerPorts();
    }
    this.lockMailPortBox.setSelected(b.booleanValue());
    
    Integer i = this.advOptions.getOptPop3Port();
    if (i == null) {
      i = this.advOptions.getDefPop3Port();
    }
    this.pop3PortField.setText(String.valueOf(i));
    i = this.advOptions.getOptSmtpPort();
    if (i == null) {
      i = this.advOptions.getDefSmtpPort();
    }
    this.smtpPortField.setText(String.valueOf(i));
    
    b = this.advOptions.getOptLockAllowEncryptedPop3Connections();
    if (b == null) {
      b = this.advOptions.getDefLockAllowEncryptedPop3Connections();
    }
    this.lockEncPOP3Box.setSelected(b.booleanValue());
    
    b = this.advOptions.getOptAllowEncryptedPop3Connections();
    if (b == null) {
      b = this.advOptions.getDefAllowEncryptedPop3Connections();
    }
    this.encPOP3Box.setSelected(b.booleanValue());
    
    b = this.advOptions.getOptLockAllowEncryptedSMTPConnections();
    if (b == null) {
      b = this.advOptions.getDefLockAllowEncryptedSMTPConnections();
    }
    this.lockEncSMTPBox.setSelected(b.booleanValue());
    
    b = this.advOptions.getOptAllowEncryptedSMTPConnections();
    if (b == null) {
      b = this.advOptions.getDefAllowEncryptedSMTPConnections();
    }
    this.encSMTPBox.setSelected(b.booleanValue());
    
    if (webMailHeuristics != null) {
      this.lockHeurOutbound.setSelected(webMailHeuristics.getOptLockEnableOEH() != null ? webMailHeuristics.getOptLockEnableOEH() : webMailHeuristics.getDefLockEnableOEH());
      this.lockFirstAction.setSelected(webMailHeuristics.getOptLockFirstAction() != null ? webMailHeuristics.getOptLockFirstAction() : webMailHeuristics.getDefLockFirstAction());
      this.lockFirstActionFail.setSelected(webMailHeuristics.getOptLockSecondAction() != null ? webMailHeuristics.getOptLockSecondAction() : webMailHeuristics.getDefLockSecondAction());
      this.heurOutboundBox.setSelected(webMailHeuristics.getOptEnableOEH() != null ? webMailHeuristics.getOptEnableOEH() : webMailHeuristics.getDefEnableOEH());
      // Changing the selection fires firstActionListener, which rebuilds the fallback list.
      this.firstActionCbo.setSelectedItem(enumToStringMap.get(webMailHeuristics.getOptFirstAction() != null ? webMailHeuristics.getOptFirstAction() : webMailHeuristics.getDefFirstAction()));
      
      // Called again because selecting the label already shown fires no SELECTED event, and the
      // fallback list must still match the first action.
      setFailActionCombo();
      
      try {
        // With no stored fallback, index 0 is picked unless the first action is at index 0. For
        // example, first = quarantine gives [delete, leave alone] and selects index 1 (leave
        // alone); first = delete gives [quarantine, leave alone] and selects index 0 (quarantine).
        if(webMailHeuristics.getOptSecondActionValue() == null) {
          int firstIndex = firstActionCbo.getSelectedIndex();
          firstActionFailCbo.setSelectedIndex(firstIndex != 0 ? 0 : 1);          
        } else {
          // If the stored fallback equals the first action, it is not in the list, and a
          // non-editable JComboBox then keeps its current selection.
          firstActionFailCbo.setSelectedItem(this.enumToStringMap.get(webMailHeuristics.getOptSecondAction()));
        }
      } catch (Exception e) {
        System.out.println(e.getMessage());
        LoggerUtilities.logException(e);
        System.out.println(e.getMessage());
      }
      // Runs last because setFailActionCombo enables the fallback combo without regard to the
      // enable checkbox.
      setHeuristicControls();
    }
  }
  
  /**
   * Enables the action labels, combos and their locks only while heuristic detection is checked.
   * The fallback combo also stays disabled when the first action is leave alone (actions[2]).
   * lockHeurOutbound is not changed here.
   */
  private void setHeuristicControls() {
    this.firstLbl.setEnabled(this.heurOutboundBox.isSelected());
    this.firstFailLbl.setEnabled(this.heurOutboundBox.isSelected());
    this.firstActionCbo.setEnabled(this.heurOutboundBox.isSelected());
    String curSelectItem = (String) firstActionCbo.getSelectedItem();
    this.firstActionFailCbo.setEnabled(this.heurOutboundBox.isSelected() && !curSelectItem.equalsIgnoreCase(actions[2]));
    this.lockFirstAction.setEnabled(this.heurOutboundBox.isSelected());
    this.lockFirstActionFail.setEnabled(this.heurOutboundBox.isSelected());
  }
  
  /**
   * Rebuilds the fallback list from actions minus the current first action, keeping their order
   * and comparing without case; for example, first = delete leaves [quarantine, leave alone].
   * Enabling depends on the first action alone, so updatePanel follows this call with
   * setHeuristicControls.
   */
  private void setFailActionCombo() {
    this.firstActionFailCbo.removeAllItems();
    String curSelectItem = (String) firstActionCbo.getSelectedItem();
    for(String str : actions) {
      if(!curSelectItem.equalsIgnoreCase(str)) {
        firstActionFailCbo.addItem(str);
      }
    }
    if(curSelectItem.equalsIgnoreCase(actions[2])) {
      firstActionFailCbo.setEnabled(false);
    } else {
      firstActionFailCbo.setEnabled(true);
    }
  }
  
  /**
   * Pairs each action constant with the label at the same index of actions; both lookups rely on
   * the three labels being distinct.
   */
  private void setupMap() {
    this.enumToStringMap.put(WebMailHeuristics.QUARANTINE_THREAT, actions[0]);
    this.enumToStringMap.put(WebMailHeuristics.DELETE_THREAT, actions[1]);
    this.enumToStringMap.put(WebMailHeuristics.LEAVE_ALONE, actions[2]);
    
    this.stringToEnumMap.put(actions[0], WebMailHeuristics.QUARANTINE_THREAT);
    this.stringToEnumMap.put(actions[1], WebMailHeuristics.DELETE_THREAT);
    this.stringToEnumMap.put(actions[2], WebMailHeuristics.LEAVE_ALONE);
  }
  
  /**
   * Returns a fixed help token, whatever the panel's state.
   */
  @Override
  public String getContentSensitiveHelpToken() {
    return "sesm_policies_dialog_av_auto_protect_internet_email_advanced";
  }
  
  /**
   * Keeps the model, takes its heuristics (possibly null) and refreshes every control from them.
   */
  public void setObject(ApWebMailAdvancedOptions object) {
    this.advOptions = object;
    this.webMailHeuristics = this.advOptions.getOptWebMailHeuristics();
    updatePanel();
    enableAppropriate();
  }
  
  /**
   * Checks only that both port fields are non-blank. It shows the same error dialog for either
   * field and returns false at the first blank one; port ranges are not checked here.
   */
  public boolean valuesValid() {
    if ((this.pop3PortField.getText() == null)
        || (this.pop3PortField.getText().trim().length() == 0)) {
      JOptionPane.showMessageDialog(Manager.getFrame(), getRes("label.emailPortEmptyError"),
          getRes("label.error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if ((this.smtpPortField.getText() == null)
        || (this.smtpPortField.getText().trim().length() == 0)) {
      JOptionPane.showMessageDialog(Manager.getFrame(), getRes("label.emailPortEmptyError"),
          getRes("label.error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }
}
