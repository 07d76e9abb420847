/*
 * Hosts one module-access policy entry in two tabs, the module definition and the load
 * restriction, with a summary text area below them. initData first fills in any missing
 * load-module and applied-OS parts, then loads both tabs from the same OpModuleAccess and writes a
 * summary. Both tabs receive this panel as their change listener, so each stateChanged call
 * rebuilds the summary from the model and from the definition tab's current name text. commitData
 * and isValidate are passed on to the tabs, and help lookups go to whichever tab is currently
 * selected.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpAppliedOS;
import com.ralrora.scm.common.configobject.schema.OpFileChecksumMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpLoadModule;
import com.ralrora.scm.common.configobject.schema.OpModuleAccess;
import com.ralrora.scm.common.configobject.schema.OpModuleMatchEntity;
import com.ralrora.scm.common.configobject.schema.TargetModuleMatch;
import com.ralrora.scm.common.configobject.schema.TargetModuleNoMatch;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ModulePanel extends PermissionPanelBase implements ChangeListener {

    private static final long serialVersionUID = -1903699332415328468L;

    /**
     * This is resolved once when the class loads, so a later change of language does not reach it.
     */
    private static final String NO_APPLY = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", "DefinitionPanel.module.noApplies");

    private ModuleDefinitionPanel definitionPanel;

    private ProcessRestrictionPane accessPanel;

    private JTabbedPane jTbPane = new JTabbedPane();

    private OpModuleAccess opModuleAccess;

    public ModulePanel(boolean isReadonly) {

        definitionPanel = new ModuleDefinitionPanel(this, isReadonly);
        String description = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "ModulePanel.action.description");
        String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "ModulePanel.title.ModuleAccess");
        // this is passed in as the listener, just as for definitionPanel, so changes in either tab
        // refresh the summary.
        accessPanel = new ProcessRestrictionPane(description, this, title, isReadonly);

        initialize(isReadonly);
    }

    public void initData(ConfigObject opModuleAccess) {

        this.opModuleAccess = (OpModuleAccess) opModuleAccess;
        // This has to come before accessPanel.initData, which reads getOptOpLoadModule() and would
        // otherwise meet a null load module.
        checkSchma((OpModuleAccess) opModuleAccess);

        definitionPanel.initData(opModuleAccess);
        accessPanel.initData(((OpModuleAccess) opModuleAccess).getOptOpLoadModule().getOpAction());
        // This runs after definitionPanel.initData because getSummary takes the name from the
        // definition tab's text field.
        jTASummary.setText(getSummary((OpModuleAccess) opModuleAccess));
    }

    public void commitData() {

        // Both tabs write into the same OpModuleAccess that initData handed them.
        definitionPanel.commitData();

        accessPanel.commitData();
    }

    public void stateChanged(ChangeEvent e) {
        updateSummary();
    }

    private void initialize(boolean isReadonly) {

        // The definition tab is added first; each tab component must also be a
        // ContentSensitiveHelpPage for the help lookup to work.
        jTbPane.addTab(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "ModulePanel.title.DLLDefinition"),
                definitionPanel);
        jTbPane.addTab(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "ModulePanel.title.Restriction"),
                accessPanel);

        setLayout(new BorderLayout());
        add(jTbPane, BorderLayout.CENTER);
        add(getSummaryPanel(isReadonly), BorderLayout.SOUTH);
    }

    private void checkSchma(OpModuleAccess opModuleAccess) {

        // A missing load module is created with a default action from createOpAction, so that the
        // restriction tab always has an action to show.
        if (opModuleAccess.getOptOpLoadModule() == null) {
            OpLoadModule load = new OpLoadModule();
            load.setOpAction(createOpAction());
            opModuleAccess.setOptOpLoadModule(load);
        }

        if (opModuleAccess.getOptOpAppliedOS() == null) {
            opModuleAccess.setOptOpAppliedOS(new OpAppliedOS());
        }
    }

    private String getSummary(OpModuleAccess opModuleAccess) {
        String fileMatchStr = "";
        String fileNoMatchStr = "";
        String loadStr = "";
        String fileMatchCombinedStr = "";

        String name = definitionPanel.getNameText();
        String listSeparator = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "ModulePanel.ListSeparator");
        String formatApplies = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "ModulePanel.FormatForAppliesCriteria");
        String formatExcludes = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "ModulePanel.FormatForExcludesCriteria");
        TargetModuleMatch fileMatch = opModuleAccess.getOpTargetModule()
                .getOptTargetModuleMatch();
        // If the entry has no match entities, the summary is NO_APPLY, even when exclusions or a
        // load action exist.
        if ((fileMatch == null) || (fileMatch.getOpModuleMatchEntityCount() <= 0)) {
            return NO_APPLY;
        }

        StringBuilder fileMatchBuf = new StringBuilder();
        for (int i = 0; i < fileMatch.getOpModuleMatchEntityCount(); i++) {
            fileMatchBuf.append(getKeyString(fileMatch.getOpModuleMatchEntity(i)));
            fileMatchBuf.append(listSeparator);
        }
        fileMatchStr = fileMatchBuf.toString();
        if ((fileMatchStr != null) && (fileMatchStr.length() > 0)) {
            // Drops the final character, the trailing separator: with entries "a" and "b" and
            // separator ",", "a,b," becomes "a,b".
            fileMatchStr = fileMatchStr.substring(0, fileMatchStr.length() - 1);
        }

        TargetModuleNoMatch fileNameNoMatch = opModuleAccess.getOpTargetModule()
                .getOptTargetModuleNoMatch();
        if (fileNameNoMatch != null) {
            StringBuilder fileNoMatchBuf = new StringBuilder();
            for (int i = 0; i < fileNameNoMatch.getOpModuleMatchEntityCount(); i++) {
                fileNoMatchBuf.append(getKeyString(fileNameNoMatch.getOpModuleMatchEntity(i)));
                fileNoMatchBuf.append(listSeparator);
            }
            fileNoMatchStr = fileNoMatchBuf.toString();
            if ((fileNoMatchStr != null) && (fileNoMatchStr.length() > 0)) {
                fileNoMatchStr = fileNoMatchStr.substring(0, fileNoMatchStr.length() - 1);
            }
        }

        // Applies summary
        String fileMatchAppliesStr = null;
        if (fileMatchStr.length() > 0) {
            // {0} comes from the name text field, so the summary shows unsaved edits to the name;
            // {1} is the joined match list.
            fileMatchAppliesStr = MessageFormat.format(formatApplies, name, fileMatchStr);
            fileMatchCombinedStr += fileMatchAppliesStr + " ";
        }

        // Excludes summary
        String fileMatchExcludesStr = null;
        if (fileNoMatchStr.length() > 0) {
            // The exclusion text appears only when at least one no-match entity exists; each part
            // added to the combined string ends with a space.
            fileMatchExcludesStr = MessageFormat.format(formatExcludes, fileNoMatchStr);
            fileMatchCombinedStr += fileMatchExcludesStr + " ";
        }

        OpAction actionLoad = null;
        OpLoadModule loadModule = opModuleAccess.getOptOpLoadModule();
        if (loadModule != null) {
            actionLoad = loadModule.getOpAction();
        }
        if (actionLoad != null) {
            loadStr = getOpActionSummary(actionLoad, null, MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                            "ModulePanel.Module"), null);
        }

        return fileMatchCombinedStr + loadStr;
    }

    private String getKeyString(OpModuleMatchEntity entry) {
        OpFileNameMatchEntity fileEntry = entry.getOptOpFileNameMatchEntity();

        // A file-name condition that is enabled takes precedence; the checksum is used only when
        // the file-name condition is disabled and the checksum is enabled.
        if (Utility.getBooleanValue(fileEntry.getOptEnable(), fileEntry
                .getDefEnable())) {
            return fileEntry.getKeyString();
        }

        OpFileChecksumMatchEntity csEntry = entry.getOptOpFileChecksumMatchEntity();

        if (Utility.getBooleanValue(csEntry.getOptEnable(), csEntry.getDefEnable())) {
            return csEntry.getFileChecksum();
        }

        // With neither condition enabled, the entity adds an empty key, but the separator is still
        // appended after it in getSummary.
        return "";
    }

    private void updateSummary() {
        // This uses the object cached by initData, so it must not run before initData.
        jTASummary.setText(getSummary(opModuleAccess));
    }

    public boolean isValidate(List<String> existNames) {
        // Validation looks only at the definition tab's name check.
        return definitionPanel.isValidate(existNames);
    }

    /**
     * @return - the help topic key.
     */
    public String getContentSensitiveHelpToken() {
        // The help key follows the selected tab, so the topic changes when the user switches
        // between the definition and restriction tabs.
        return ((ContentSensitiveHelpPage) jTbPane
                .getSelectedComponent()).getContentSensitiveHelpToken();
    }
}
