/*
 * Lays out the Mac on-demand scan details tab as two titled sections stacked vertically: a
 * destination chooser with a compressed-files option, and a risk actions panel. The panel holds no
 * scan data itself. updatePanel copies values from objects returned by the owning AdminScanDialog
 * into the controls, and saveObject writes them back to those same objects. Validation is kept
 * apart from saving: valuesValid only delegates to the destination chooser.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.common.SimpleRiskActionsPanel;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacGeneralScanSettingsObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class MacOnDemandScanDetailsPanel extends JPanel implements ContentSensitiveHelpPage {
 private static final long serialVersionUID = 1L;
 private MacScanDestinationSelectionPane scanDestinationSelectionPane;
 private JCheckBox scanCompressedFiles;
 private AdminScanDialog adminScanDialog;
 private SimpleRiskActionsPanel simpleRiskActionsPanel;

 /**
  * setupPanel runs before the dialog reference is stored. This order works only because building
  * the controls never touches adminScanDialog; updatePanel and saveObject both need it.
  */
 public MacOnDemandScanDetailsPanel(AdminScanDialog adminScanDialog) {
  setupPanel();
  this.adminScanDialog = adminScanDialog;
 }

 public String getContentSensitiveHelpToken() {
  return "mac_sesm_policies_dialog_av_ads_aos_scans_edit_scan_scan_details";
 }
 
 
    /**
     * Only the destination selection is checked. The compressed-files box and the actions panel
     * accept any state.
     */
    public boolean valuesValid() {

     if (!scanDestinationSelectionPane.valuesValid()) return false;
     return true;
 }

 private void setupComponents() {
  scanDestinationSelectionPane = new MacScanDestinationSelectionPane();
  scanCompressedFiles = new JCheckBox(AdminScanDialog
    .getMacOnDemandRes("label.scanCompressedFile"));
  simpleRiskActionsPanel = new SimpleRiskActionsPanel(true);

 }

 private JPanel getScanDetailsPane() {
  GridBagConstraints gbc = new GridBagConstraints();
  gbc.anchor = GridBagConstraints.WEST;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  gbc.insets = new Insets(5,0,0,0);
  gbc.gridx = 0;
  gbc.gridy = 0;
  
  JPanel mainPanel = new JPanel(new GridBagLayout());
  
  mainPanel.add(scanDestinationSelectionPane, gbc);
  gbc.gridx = 0;
  gbc.gridy = 1;
  mainPanel.add(scanCompressedFiles, gbc);
  
  // BorderLayout.LINE_START keeps the grid at its preferred width against the leading edge,
  // instead of stretching it across the section.
  JPanel temp = new JPanel(new BorderLayout());
  temp.add(mainPanel, BorderLayout.LINE_START);
  
  AvTemplatePane result = new AvTemplatePane(AdminScanDialog
    .getMacRes("label.scanDetailsTitle"), null);
  result.add(temp);
  return result;

 }

 private JPanel getActionsPane() {
  GridBagConstraints gbc = new GridBagConstraints();
  gbc.anchor = GridBagConstraints.WEST;
  gbc.fill = GridBagConstraints.HORIZONTAL;
  gbc.insets = new Insets(5,0,0,0);
  gbc.gridx = 0;
  gbc.gridy = 0;
  
  JPanel mainPanel = new JPanel(new GridBagLayout());
  
  mainPanel.add(simpleRiskActionsPanel, gbc);
  
  JPanel temp = new JPanel(new BorderLayout());
  temp.add(mainPanel, BorderLayout.LINE_START);
  
  AvTemplatePane result = new AvTemplatePane(AdminScanDialog.getMacOnDemandRes("label.actionsTitle"),null);
        result.add(temp);
 return result;
}

 void saveObject() {
  // Destination settings go into the scan-details object, the compressed-files flag into its own
  // object, and the risk action into the general settings' actions object. updatePanel reads from
  // the same three places.
  scanDestinationSelectionPane.saveObject(adminScanDialog.getMacScanDetails());
  adminScanDialog.getMacCompressedFilesObject().setScanInsideCompressedFiles(
    Boolean.valueOf(scanCompressedFiles.isSelected()));
  
  MacGeneralScanSettingsObject macGeneralScanSettingsObject = 
   adminScanDialog.getMacGeneralScanSettingsObject();
  macGeneralScanSettingsObject.getApActionsObject().setMacApAction(
   simpleRiskActionsPanel.save());
 }

 private void setupPanel() {
  setupComponents();
  setLayout(new VerticalFlowLayout());
  add(getScanDetailsPane());
  add(getActionsPane());

        
 }

 public void updatePanel() {
  scanDestinationSelectionPane.updatePanel(adminScanDialog.getMacScanDetails());
  scanCompressedFiles.setSelected(adminScanDialog.getMacCompressedFilesObject().getScanInsideCompressedFiles());
  
        
        
  MacGeneralScanSettingsObject macGeneralScanSettingsObject = 
   adminScanDialog.getMacGeneralScanSettingsObject();
  simpleRiskActionsPanel.setObject(macGeneralScanSettingsObject.getApActionsObject().getMacApAction());
 }

}
