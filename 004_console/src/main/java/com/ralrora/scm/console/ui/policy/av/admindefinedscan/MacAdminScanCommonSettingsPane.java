/*
 * Builds the Swing form for the Mac admin-defined scan's common settings (scanning inside
 * compressed files, allowing snooze and cancel, risk actions, and which scan results to show) and
 * copies values between it and a MacGeneralScanSettingsObject. The constructor creates and lays
 * out every control once through getPanel, then enables them all. setObject stores the settings
 * object and loads it into the controls through updatePanel; save writes the controls back to that
 * same object through saveData. setObject must therefore run before save, since saveData
 * dereferences the stored object without a check.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.common.SimpleRiskActionsPanel;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacGeneralScanSettingsObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MacAdminScanCommonSettingsPane extends JPanel implements
        ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    private JCheckBox scanCompressedChk;

    private JCheckBox allowScanSnoozeChk;

    private JCheckBox allowScanCancelChk;

    private SimpleRiskActionsPanel simpleRiskActionsPanel;

    private JRadioButton showResultIfVirusFound;

    private JRadioButton showResultAlways;

    /**
     * Keys each scan-results display constant from MacGeneralScanSettings to its radio button, so
     * updatePanel can select a button directly from the stored value; filled once in getPanel and
     * read only by selectRadioButton.
     */
    private Map<Integer, JRadioButton> radioMap;

    private static final String MSG_RESOURCE = "com.ralrora.scm.console.ui.policy.av.adminscan.avscan";

    /**
     * The object being edited; null until setObject is called, and both updatePanel and saveData
     * dereference it and its nested objects without a check.
     */
    private MacGeneralScanSettingsObject macGeneralScanSettings;

    public MacAdminScanCommonSettingsPane() {
        // getPanel creates the controls as well as laying them out, so it has to run before
        // enableAllComponents touches them.
        this.setLayout(new VerticalFlowLayout(0, 0));
        this.add(getPanel());
        this.enableAllComponents(true);
    }

    public String getContentSensitiveHelpToken() {
        return "mac_sesm_policies_dialog_av_ads_advanced";
    }

    /**
     * Replaces the edited object and at once reloads every control from it, so any unsaved changes
     * in the controls are overwritten.
     */
    public void setObject(MacGeneralScanSettingsObject macGeneralScanSettings) {
        this.macGeneralScanSettings = macGeneralScanSettings;
        this.updatePanel();
    }

    public void save() {
        this.saveData();
    }

    private JPanel getPanel() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        MessageResources msgRsc = MessageResources.getInstance();
        this.scanCompressedChk = new JCheckBox(msgRsc.getString(MSG_RESOURCE,
                "AdminScanCommonSettingsPanMac.scanCompressedFiles"));
        this.scanCompressedChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                scanCompressedChk.setFocusPainted(true);
            }
        });

        this.allowScanSnoozeChk = new JCheckBox(msgRsc.getString(MSG_RESOURCE,
                "AdminScanCommonSettingsPanMac.allowScanSnooze"));
        this.allowScanCancelChk = new JCheckBox(msgRsc.getString(MSG_RESOURCE,
                "AdminScanCommonSettingsPanMac.allowScanCancel"));

        this.simpleRiskActionsPanel = new SimpleRiskActionsPanel(true);
        this.showResultIfVirusFound = new JRadioButton(msgRsc.getString(
                MSG_RESOURCE,
                "AdminScanCommonSettingsPanMac.showResultsOnlyInfected"));
        this.showResultAlways = new JRadioButton(msgRsc.getString(MSG_RESOURCE,
                "AdminScanCommonSettingsPanMac.showResultsAll"));
        // The ButtonGroup keeps the two result buttons mutually exclusive; neither starts
        // selected, so until updatePanel selects one, getSelectedRadioIdx returns null.
        ButtonGroup group = new ButtonGroup();
        group.add(this.showResultIfVirusFound);
        group.add(this.showResultAlways);
        this.radioMap = new HashMap<Integer, JRadioButton>();
        this.radioMap.put(
                MacGeneralScanSettings.SHOW_ONLY_WHEN_INFECTED_FILES_FOUND,
                this.showResultIfVirusFound);
        this.radioMap.put(
                MacGeneralScanSettings.SHOW_ALL_SCHEDULED_SCAN_RESULTS,
                this.showResultAlways);

        // All rows sit in one column: xx stays 0 and yy advances by widthy, which is always 1,
        // giving rows 0 to 10 for the title, scan options header, three checkboxes, actions
        // header, risk actions panel, alerts header, two radio buttons and a filler panel.
        int xx = 0;
        int yy = 0;
        int widthx = 1;
        int widthy = 1;
        double weightx = 1.0;
        double weighty = 1.0;
        Insets insetsTopLabel = new Insets(0, 5, 0, 0);
        xx = 0;
        yy = 0;
        String topLabelStr = msgRsc.getString(MSG_RESOURCE,
                "AdminScanCommonSettingsPanMac.label.topLabel");
        JLabel topLabel = new JLabel(topLabelStr);
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the label spans the rest of its
        // row, and a fill of 0 equals NONE, so it keeps its preferred size.
        this.addComponent(mainPanel, topLabel, xx, yy, 0, widthy, weightx,
                weighty, GridBagConstraints.NORTHWEST, 0, insetsTopLabel);

        xx = 0;
        yy = yy + widthy;
        widthy = 1;
        String scanOptionsHeader = msgRsc.getString(MSG_RESOURCE,
                "AdminScanCommonSettingsPanMac.label.scanOptions");
        JPanel scanOptionsheaderPane = new AvTemplatePane(scanOptionsHeader,
                null);
        Insets insetsHeader = new Insets(0, 0, 0, 0);
        // Section headers span the whole row and fill it horizontally, unlike the indented
        // controls below them, which use one column and no fill.
        this.addComponent(mainPanel, scanOptionsheaderPane, xx, yy, 0, widthy,
                weightx, weighty, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, insetsHeader);

        xx = 0;
        yy = yy + widthy;
        widthy = 1;
        Insets insetsLeft = new Insets(0, 20, 0, 0);
        this.addComponent(mainPanel, this.scanCompressedChk, xx, yy, widthx,
                widthy, weightx, weighty, GridBagConstraints.NORTHWEST, 0,
                insetsLeft);

        xx = 0;
        yy = yy + widthy;
        this.addComponent(mainPanel, this.allowScanSnoozeChk, xx, yy, widthx,
                widthy, weightx, weighty, GridBagConstraints.NORTHWEST, 0,
                insetsLeft);

        xx = 0;
        yy = yy + widthy;
        this.addComponent(mainPanel, this.allowScanCancelChk, xx, yy, widthx,
                widthy, weightx, weighty, GridBagConstraints.NORTHWEST, 0,
                insetsLeft);

        xx = 0;
        yy = yy + widthy;
        widthy = 1;
        String actionsHeader = msgRsc.getString(MSG_RESOURCE,
                "AdminScanCommonSettingsPanMac.label.actions");
        JPanel actionsHeaderPane = new AvTemplatePane(actionsHeader, null);
        this.addComponent(mainPanel, actionsHeaderPane, xx, yy, 0, widthy,
                weightx, weighty, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, insetsHeader);

        xx = 0;
        yy = yy + widthy;
        widthy = 1;
        this.addComponent(mainPanel, this.simpleRiskActionsPanel, xx, yy,
                widthx, widthy, weightx, weighty, GridBagConstraints.NORTHWEST, 0,
                insetsLeft);

        xx = 0;
        yy = yy + widthy;
        widthy = 1;
        String alertsHeader = msgRsc.getString(MSG_RESOURCE,
                "AdminScanCommonSettingsPanMac.label.alerts");
        JPanel alertsHeaderPane = new AvTemplatePane(alertsHeader, null);
        this.addComponent(mainPanel, alertsHeaderPane, xx, yy, 0, widthy,
                weightx, weighty, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, insetsHeader);

        xx = 0;
        yy = yy + widthy;
        widthy = 1;
        this.addComponent(mainPanel, this.showResultIfVirusFound, xx, yy,
                widthx, widthy, weightx, weighty, GridBagConstraints.NORTHWEST, 0,
                insetsLeft);

        xx = 0;
        yy = yy + widthy;
        this.addComponent(mainPanel, this.showResultAlways, xx, yy, widthx,
                widthy, weightx, weighty, GridBagConstraints.NORTHWEST, 0,
                insetsLeft);

        // The last row is an empty panel whose 30-pixel bottom inset leaves space under the alert
        // options.
        insetsLeft = new Insets(0, 0, 30, 0);
        xx = 0;
        yy = yy + widthy;
        this.addComponent(mainPanel, new JPanel(), xx, yy, widthx, widthy,
                weightx, weighty, GridBagConstraints.NORTHWEST, 0, insetsLeft);

        return mainPanel;
    }

    /**
     * Builds a fresh GridBagConstraints for every call, with zero internal padding, so settings
     * used for one row cannot carry over into the next.
     */
    private void addComponent(Container container, Component component,
            int gridx, int gridy, int gridwidth, int gridheight, double weightx,
            double weighty, int anchor, int fill, Insets insets) {
        GridBagConstraints gbc = new GridBagConstraints(gridx, gridy,
                gridwidth, gridheight, weightx, weighty, anchor, fill, insets,
                0, 0);
        container.add(component, gbc);
    }

    /**
     * Sets the enabled state of each editable control; the risk actions panel gets the flag
     * through its own enableAppropriate. The constructor calls this once with true.
     */
    private void enableAllComponents(boolean enabled) {
        this.scanCompressedChk.setEnabled(enabled);
        this.allowScanSnoozeChk.setEnabled(enabled);
        this.allowScanCancelChk.setEnabled(enabled);
        this.simpleRiskActionsPanel.enableAppropriate(enabled);
        this.showResultIfVirusFound.setEnabled(enabled);
        this.showResultAlways.setEnabled(enabled);
    }

    /**
     * A value with no entry in radioMap, null included, makes get return null, and the setSelected
     * call then throws NullPointerException; selecting one button clears the other through the
     * shared ButtonGroup.
     */
    private void selectRadioButton(Integer radioIdx) {
        this.radioMap.get(radioIdx).setSelected(true);
    }

    /**
     * Checks the infected-only button before the show-all button and returns the matching
     * constant; if neither is selected it returns null, which saveData passes unchanged to
     * setScanResultsDisplay.
     */
    private Integer getSelectedRadioIdx() {
        Integer selectedIdx = null;
        if (this.showResultIfVirusFound.isSelected()) {
            selectedIdx = MacGeneralScanSettings.SHOW_ONLY_WHEN_INFECTED_FILES_FOUND;
        } else if (this.showResultAlways.isSelected()) {
            selectedIdx = MacGeneralScanSettings.SHOW_ALL_SCHEDULED_SCAN_RESULTS;
        }

        return selectedIdx;
    }

    /**
     * Reads through getCompressedFilesObject and getApActionsObject, so both nested objects must
     * be non-null when setObject is called.
     */
    private void updatePanel() {
        this.scanCompressedChk.setSelected(this.macGeneralScanSettings
                .getCompressedFilesObject().getScanInsideCompressedFiles());
        this.allowScanSnoozeChk.setSelected(this.macGeneralScanSettings
                .getAllowScanSnooze());
        this.allowScanCancelChk.setSelected(this.macGeneralScanSettings
                .getAllowScanCancel());
        this.simpleRiskActionsPanel.setObject(this.macGeneralScanSettings
                .getApActionsObject().getMacApAction());
        this.selectRadioButton(this.macGeneralScanSettings.getScanResultsDisplay());
    }

    /**
     * Mirrors updatePanel value by value; the Mac AP action is replaced by whatever
     * simpleRiskActionsPanel.save returns, and the nested compressed-files and AP-actions objects
     * are updated in place.
     */
    private void saveData() {
        this.macGeneralScanSettings.getCompressedFilesObject()
                .setScanInsideCompressedFiles(this.scanCompressedChk.isSelected());
        this.macGeneralScanSettings.setAllowScanSnooze(this.allowScanSnoozeChk
                .isSelected());
        this.macGeneralScanSettings.setAllowScanCancel(this.allowScanCancelChk
                .isSelected());
        this.macGeneralScanSettings.getApActionsObject().setMacApAction(
                this.simpleRiskActionsPanel.save());
        this.macGeneralScanSettings.setScanResultsDisplay(this.getSelectedRadioIdx());
    }
}
