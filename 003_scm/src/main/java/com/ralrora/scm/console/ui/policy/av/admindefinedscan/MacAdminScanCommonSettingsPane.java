/*
 * Builds the Mac scan options panel for an admin-defined scan and copies values between its
 * controls and a MacGeneralScanSettingsObject. The constructor lays out a single GridBag column: a
 * top label, then three headed sections (scan options, actions and alerts) with their check boxes
 * or radio buttons. setObject stores the settings object and loads the controls from it. save
 * writes the controls back into that same object, so setObject must come first. The two
 * result-display radio buttons are tied to MacGeneralScanSettings constants through radioMap and
 * getSelectedRadioIdx.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacGeneralScanSettingsObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MacAdminScanCommonSettingsPane extends JPanel implements ContentSensitiveHelpPage
{
	private static final long serialVersionUID = 1L;
	private JCheckBox scanCompressedChk;
    private JCheckBox allowScanSnoozeChk;
    private JCheckBox allowScanCancelChk;
    private JCheckBox quarantineUnrepairableChk;
    private JCheckBox autoRepairChk;
    private JRadioButton showResultIfVirusFound;
    private JRadioButton showResultAlways;
    /**
     * Maps each scan-results-display constant to its radio button; getPanel fills it and
     * selectRadioButton reads it.
     */
    private Map<Integer, JRadioButton> radioMap;
    private static final String MSG_RESOURCE = "com.ralrora.scm.console.ui.policy.av.adminscan.avscan";
    /**
     * Model shared by updatePanel and saveData; it stays null until setObject is called.
     */
    private MacGeneralScanSettingsObject macGeneralScanSettings;

    public MacAdminScanCommonSettingsPane()
    {
    	super();
    	
    	setLayout(new VerticalFlowLayout(0, 0));
    	add(getPanel());
    	// The seven option controls are enabled once here, and this is the only call to
    	// enableAllComponents.
    	enableAllComponents(true);
    }
    
    /**
     * Fixed help key that this panel reports through ContentSensitiveHelpPage.
     */
    public String getContentSensitiveHelpToken()
    {
        return "mac_sesm_policies_dialog_av_ads_advanced";
    }
    
    public void setObject(MacGeneralScanSettingsObject macGeneralScanSettings)
    {
        this.macGeneralScanSettings = macGeneralScanSettings;
        // The controls are reloaded from the new object at once, so any unsaved edits are lost.
        updatePanel();
    }

    public void save()
    {
        // Writes into the object passed to setObject; the values are not kept anywhere else in the
        // panel.
        saveData();
    }
    
    private JPanel getPanel()
    {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        MessageResources msgRsc = MessageResources.getInstance();
        String topLabelStr =
            msgRsc.getString(MSG_RESOURCE, "AdminScanCommonSettingsPanMac.label.topLabel");
        JLabel topLabel = new JLabel(topLabelStr);

        //Label:Scan Options heading
        String scanOptionsHeader = 
            msgRsc.getString(MSG_RESOURCE, "AdminScanCommonSettingsPanMac.label.scanOptions");
        JPanel scanOptionsheaderPane = new AvTemplatePane(scanOptionsHeader, null);
        
        //Check box: Scan Compressed Files
        scanCompressedChk =  new JCheckBox(
            msgRsc.getString(MSG_RESOURCE, "AdminScanCommonSettingsPanMac.scanCompressedFiles"));
        
        //Check box: Allow scan snooze
        allowScanSnoozeChk = new JCheckBox(
            msgRsc.getString(MSG_RESOURCE, "AdminScanCommonSettingsPanMac.allowScanSnooze"));
        
        //Check box: allow scan cancel
        allowScanCancelChk = new JCheckBox(
            msgRsc.getString(MSG_RESOURCE, "AdminScanCommonSettingsPanMac.allowScanCancel"));
        
        //Label:Actions heading
        String actionsHeader = 
            msgRsc.getString(MSG_RESOURCE, "AdminScanCommonSettingsPanMac.label.actions");
        JPanel actionsHeaderPane = new AvTemplatePane(actionsHeader, null);
        
        //Check box: Automatically repair infected files
        autoRepairChk = new JCheckBox(
            msgRsc.getString(MSG_RESOURCE, "AdminScanCommonSettingsPanMac.autoRepairInfectedFiles"));
        
        //Check box: Quarantine unrepairable files
        quarantineUnrepairableChk = new JCheckBox(
            msgRsc.getString(MSG_RESOURCE, "AdminScanCommonSettingsPanMac.quarantineUnrepairableFiles"));
        
        //Label: Alerts heading
        String alertsHeader = 
            msgRsc.getString(MSG_RESOURCE, "AdminScanCommonSettingsPanMac.label.alerts");
        JPanel alertsHeaderPane = new AvTemplatePane(alertsHeader, null);
        
        //Radio button - show result only when infected files are found
        showResultIfVirusFound = new JRadioButton(
            msgRsc.getString(MSG_RESOURCE, "AdminScanCommonSettingsPanMac.showResultsOnlyInfected"));
        
        //Radio button - show result always
        showResultAlways = new JRadioButton(
            msgRsc.getString(MSG_RESOURCE, "AdminScanCommonSettingsPanMac.showResultsAll"));
        
        // The group makes the two result buttons mutually exclusive. Neither is selected until
        // updatePanel selects one.
        ButtonGroup group = new ButtonGroup();
        group.add(showResultIfVirusFound);
        group.add(showResultAlways);

        // The keys are the same constants that getSelectedRadioIdx returns, so loading and saving
        // use one mapping.
        radioMap = new HashMap<Integer, JRadioButton>();
        radioMap.put(MacGeneralScanSettings.SHOW_ONLY_WHEN_INFECTED_FILES_FOUND,
            showResultIfVirusFound);
        radioMap.put(MacGeneralScanSettings.SHOW_ALL_SCHEDULED_SCAN_RESULTS,
                showResultAlways);
        
        //set layout components
        int x = 0;
        int y = 0;
        int widthx = 1;
        int widthy = 1;
        double weightx = 1;
        double weighty = 1;
        // The top label and the headers sit 5 pixels from the top and left. The options use a
        // 20-pixel left inset, so they appear indented under their header.
        Insets insetsTopLabel = new Insets(5,5,0,0);
        Insets insetsHeader = new Insets(5,5,0,0);
        Insets insetsLeft = new Insets(0,20,0,0);
        
        //panel for label at top of panel
        x=0;
        y=0;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the label and each header end
        // their row and span the rest of it.
        addComponent(mainPanel, topLabel, x, y, 0, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, insetsTopLabel);
        
        //scan options heading pane
        x=0;
        y=y+widthy;
        widthy=1;
        // Headers use HORIZONTAL fill and stretch across the panel width, while the check boxes
        // and radio buttons keep their preferred size with NONE.
        addComponent(mainPanel, scanOptionsheaderPane, x, y, 0, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, insetsHeader);
        
      //scan compressed files check boxPane
        x=0;
        y=y+widthy;
        widthy=1;
        addComponent(mainPanel, scanCompressedChk, x, y, widthx, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, insetsLeft);
        
        //allow scan snooze check box pane
        x=0;
        y=y+widthy;
        addComponent(mainPanel, allowScanSnoozeChk, x, y, widthx, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, insetsLeft);
        
        //allow scan cancel check box panel
        x=0;
        y=y+widthy;
        addComponent(mainPanel, allowScanCancelChk, x, y, widthx, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, insetsLeft);
        
        //actions heading pane
        x=0;
        y=y+widthy;
        widthy=1;
        addComponent(mainPanel, actionsHeaderPane, x, y, 0, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, insetsHeader);
        
        //auto repair infected files check box pane
        x=0;
        y=y+widthy;
        widthy=1;
        addComponent(mainPanel, autoRepairChk, x, y, widthx, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, insetsLeft);
        
        //quarantine unrepairable files check box pane
        x=0;
        y=y+widthy;
        addComponent(mainPanel, quarantineUnrepairableChk, x, y, widthx, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, insetsLeft);

        //alerts heading pane
        x=0;
        y=y+widthy;
        widthy=1;
        addComponent(mainPanel, alertsHeaderPane, x, y, 0, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, insetsHeader);
        
        //show results only when infected files found radio button pane
        x=0;
        y=y+widthy;
        widthy=1;
        addComponent(mainPanel, showResultIfVirusFound, x, y, widthx, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, insetsLeft);

        //show results all radio button pane
        x=0;
        y=y+widthy;
        addComponent(mainPanel, showResultAlways, x, y, widthx, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, insetsLeft);

        return mainPanel;
    }
    
    /**
     * This method will add the component specified to the container specified 
     * The grid and the weights are the typical sort as in GridBagLayout.
     * @param container
     * @param component
     * @param gridx
     * @param gridy
     * @param gridwidth
     * @param gridheight
     * @param weightx
     * @param weighty
     * @param anchor
     * @param fill
     * @param insets defines the padding around the component
     */
    private void addComponent(Container container, Component component, int gridx,
        int gridy, int gridwidth, int gridheight, double weightx, double weighty,
        int anchor, int fill, Insets insets)
    {
        // ipadx and ipady are fixed at 0, so a component gets no internal padding beyond its
        // insets.
        GridBagConstraints gbc = new GridBagConstraints(gridx, gridy, gridwidth, gridheight,
            weightx, weighty, anchor, fill, insets, 0,0);
        container.add(component, gbc);
    }

    /**
     * Enable/disable all components on the panel 
     * @param enabled
     */
    private void enableAllComponents(boolean enabled)
    {
        // Only the option controls are covered here; the top label and the header panes are left
        // as they are.
        scanCompressedChk.setEnabled(enabled);
        allowScanSnoozeChk.setEnabled(enabled);
        allowScanCancelChk.setEnabled(enabled);
        autoRepairChk.setEnabled(enabled);
        quarantineUnrepairableChk.setEnabled(enabled);
        showResultIfVirusFound.setEnabled(enabled);
        showResultAlways.setEnabled(enabled);
    }
    
    /**
     * Precondition: index must be one of the two radioMap keys. Any other value makes get return
     * null, and the setSelected call then fails.
     */
    private void selectRadioButton(Integer index) {
        radioMap.get(index).setSelected(true);
    }
    
    /**
     * Checks the two buttons in turn and returns the matching constant. It returns null when
     * neither is selected, as happens after construction if setObject has not yet been called.
     */
    private Integer getSelectedRadioIdx() {
        Integer selectedIdx = null;
        if (showResultIfVirusFound.isSelected())
            selectedIdx = MacGeneralScanSettings.SHOW_ONLY_WHEN_INFECTED_FILES_FOUND;
        else if (showResultAlways.isSelected())
            selectedIdx = MacGeneralScanSettings.SHOW_ALL_SCHEDULED_SCAN_RESULTS;
        
        return selectedIdx;
    }
    
    private void updatePanel()
    {
        // The scan-inside-compressed flag lives on a nested compressed-files object, not on the
        // settings object itself; saveData writes it back through the same path.
        scanCompressedChk.setSelected(macGeneralScanSettings
            .getCompressedFilesObject().getScanInsideCompressedFiles());
        allowScanSnoozeChk.setSelected(macGeneralScanSettings
            .getAllowScanSnooze());
        allowScanCancelChk.setSelected(macGeneralScanSettings
            .getAllowScanCancel());
        autoRepairChk.setSelected(macGeneralScanSettings
            .getAutoRepairInfectedFiles());
        quarantineUnrepairableChk.setSelected(macGeneralScanSettings
            .getQuarantineUnrepairableFiles());
        
        // Selecting through radioMap lets the ButtonGroup clear the other button.
        selectRadioButton(macGeneralScanSettings.getScanResultsDisplay());
    }
    
    private void saveData()
    {
        macGeneralScanSettings.getCompressedFilesObject().setScanInsideCompressedFiles(
            scanCompressedChk.isSelected());
        macGeneralScanSettings.setAllowScanSnooze(allowScanSnoozeChk.isSelected());
        macGeneralScanSettings.setAllowScanCancel(allowScanCancelChk.isSelected());
        macGeneralScanSettings.setAutoRepairInfectedFiles(autoRepairChk.isSelected());
        macGeneralScanSettings.setQuarantineUnrepairableFiles(quarantineUnrepairableChk.isSelected());
        
        // Null is passed on unchanged when no button is selected.
        macGeneralScanSettings.setScanResultsDisplay(getSelectedRadioIdx());
    }
    
}
