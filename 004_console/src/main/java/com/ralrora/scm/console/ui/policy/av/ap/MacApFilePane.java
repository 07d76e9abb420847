/*
 * Shows a single "scan details" tab that wraps a MacFileScanDetailsPane in a scroll pane and edits
 * Mac AutoProtect and BPE settings. setFileApObject takes the schema AvFileAp and MacHppPolicy,
 * wraps them in an AvFileApObject and a MacHppBpeObject, and hands both wrappers to the child
 * pane. save first lets the child write its widgets into the wrappers. It then copies the
 * wrappers' schema objects onto AvFileAp and the BPE lock and enabled flags into the MacHppPolicy
 * tree, creating any missing nodes. setFileApObject must run with non-null arguments before save.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.configobject.schema.BASHBPESettings;
import com.ralrora.scm.common.configobject.schema.BASHPolicy;
import com.ralrora.scm.common.configobject.schema.MacHppPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvFileApObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacHppBpeObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Mac AV AutoProtect File and Process Scanning Tab
 * 
 */
public class MacApFilePane extends JTabbedPane implements
        ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    protected static JFrame frame = new JFrame();

    private MacFileScanDetailsPane macFileScanDetailsPane;

    /**
     * AV File AutoProtect data object from the schema
     */
    private AvFileAp avFileAp;

    /**
     * AV File AutoProtect data wrapper on the AvFileAp object
     */
    private AvFileApObject avFileApObject = null;

    /**
     * Mac HPP policy data object from the schema
     */
    private MacHppPolicy macHpp;

    /**
     * BPE settings wrapper on the MacHppPolicy object
     */
    private transient MacHppBpeObject macBpeObject = null;

    /**
     * Constructor
     */
    public MacApFilePane() {
        // Only one tab is added, so the selected component is always the scroll pane holding the
        // details pane.
        init();
    }

    /**
     * Initialize the scan details tab
     */
    private void init() {
        macFileScanDetailsPane = new MacFileScanDetailsPane();
        addTab(
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.av.ap.avap",
                                "MacApFilePane.title.scanDetails"),
                UIUtilities
                        .createScrollPaneWithoutBoard(macFileScanDetailsPane));
    }

    /**
     * Set the data objects
     * @param fileAp
     * @param macHpp
     * @throws ConsoleException
     */
    public void setFileApObject(AvFileAp fileAp, MacHppPolicy macHpp)
            throws ConsoleException {
        // Both schema objects are kept so that save can write results back into them.
        avFileAp = fileAp;
        this.macHpp = macHpp;

        updateValues();
    }

    /**
     * Gets the Content Sensitive Help Token
     * 
     * @return The Help Topic ID
     */
    public String getContentSensitiveHelpToken() {
        // HelpUtil is asked for the token of the selected tab's component, which is the scroll
        // pane around the details pane.
        return HelpUtil.getContentSensitiveHelpToken(getSelectedComponent());
    }

    /**
     * Validation is delegated entirely to the details pane.
     */
    public boolean valuesValid() {
        if (!macFileScanDetailsPane.valuesValid())
            return false;

        return true;
    }

    /**
     * The child is saved first so that the wrappers hold the edited values before they are copied
     * out. save throws NullPointerException if setFileApObject never produced both wrappers.
     */
    public void save() throws ConsoleException {
        // Save child content
        macFileScanDetailsPane.save();

        // Persist the File Ap Object on the dom model
        avFileAp.setOptApActions(avFileApObject.getApActionsObject()
                .getSchemaObject());
        avFileAp.setOptApScanOptions(avFileApObject.getApScanOptionsObject()
                .getSchemaObject());
        avFileAp.setOptCompressedFiles(avFileApObject
                .getCompressedFilesObject().getSchemaObject());
        avFileAp.setOptMountDiskScanOptions(avFileApObject
                .getMountDiskScanOptionsObject().getSchemaObject());
        avFileAp.setOptOptimizedMountScan(avFileApObject
                .getOptimizedMountScanObject().getSchemaObject());

        // Persist the Bpe Object on the dom model
        BASHPolicy bash = macHpp.getOptBASHPolicy();
        // A missing BASH policy or BPE settings node is created and attached to the tree, so the
        // lock and enabled flags always have a place to go.
        if (bash == null) {
            bash = new BASHPolicy();
            macHpp.setOptBASHPolicy(bash);
        }
        BASHBPESettings bpeSetting = bash.getOptBASHBPESettings();
        if (bpeSetting == null) {
            bpeSetting = new BASHBPESettings();
            bash.setOptBASHBPESettings(bpeSetting);
        }
        bpeSetting.setOptLocked(macBpeObject.isBpeLock());
        bpeSetting.setOptEnabled(macBpeObject.isEnabled());
        // Both confidence actions are reset to their schema defaults on every save, whatever
        // values they held before.
        bpeSetting.setHighConfidenceAction(bpeSetting
                .getDefHighConfidenceAction());
        bpeSetting
                .setLowConfidenceAction(bpeSetting.getDefLowConfidenceAction());
    }

    /**
     * Each wrapper is built only the first time its source is non-null; later calls keep the
     * existing wrapper and just pass it on again.
     */
    private void updateValues() throws ConsoleException {
        if (avFileApObject == null && avFileAp != null) {
            avFileApObject = new AvFileApObject(avFileAp);
        }
        if (macBpeObject == null && macHpp != null) {
            boolean locked = false;
            boolean enabled = false;

            BASHPolicy bashPolicy = macHpp.getOptBASHPolicy();
            // Existing BPE settings provide the lock and enabled values. Without them, the
            // defaults of a fresh BASHBPESettings are used, matching what save creates.
            if (bashPolicy != null
                    && bashPolicy.getOptBASHBPESettings() != null) {
                locked = bashPolicy.getOptBASHBPESettings().getOptLocked();
                enabled = bashPolicy.getOptBASHBPESettings().getOptEnabled();
            } else {
                locked = new BASHBPESettings().getDefLocked();
                enabled = new BASHBPESettings().getDefEnabled();
            }

            macBpeObject = new MacHppBpeObject(locked, enabled);
        }

        // A wrapper is still null here if its source was null, and the details pane would then
        // fail in its own updatePanel.
        macFileScanDetailsPane.setObject(avFileApObject, macBpeObject);
    }
}
