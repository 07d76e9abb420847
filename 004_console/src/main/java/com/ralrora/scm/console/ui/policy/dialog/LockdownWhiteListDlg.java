/*
 * Provides a selection dialog that lists the fingerprint file lists, as computer images from the
 * pool, that the given lockdown panel does not already have. The constructor stores the panel,
 * loads the list through refresh, sets the title and description text and assigns automation names
 * to the panel and OK button. setData reloads the list in the same way. getUIObject returns the
 * chosen entry, and each entry is wrapped so the list shows its name.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.LockdownFileListObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * SelectDlg to choose whitelists to add to fingerprint list
 * 
 */
public class LockdownWhiteListDlg extends SelectDlg {
    private static final long serialVersionUID = 1L;
    /**
     * Automation names assigned to the dialog's panel and OK button with the clientPage prefix.
     */
    private static final String AUTOMATION_ID_FINGERPRINT_LIST_PANEL = "FingerprintListPanel";
    private static final String AUTOMATION_ID_FINGERPRINT_LIST_PANEL_OK = "FingerprintListPanelOK";
    /**
     * The panel used to filter out whitelists it already has; when null, every pool image is
     * listed.
     */
    private LockDownPanel lockDownPanel = null;

    /**
     * CTOR
     * 
     * @param lockDownPanel
     *            the panel whose whitelists are left out of the list.
     * @param frame
     *            the owner frame of dialog.
     * @param title
     *            the title of dialog.
     * @param modal
     *            the modal or not.
     */
    public LockdownWhiteListDlg(LockDownPanel lockDownPanel, JFrame frame, String title, boolean modal) {
        super(frame, title, modal);
        // Stored before refresh runs, because refresh reads it to decide which images to skip.
        this.lockDownPanel = lockDownPanel;
        refresh();
        setTitleName(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockdownWhiteListDlg.fileFingerPrint"));
        setDescription(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "LockdownWhiteListDlg.theListBelowShowsTheFingerprintFiles"));
        UIUtilities.setName(jPanel, "clientPage", UIUtilities.ComponentType.JPANEL,
                AUTOMATION_ID_FINGERPRINT_LIST_PANEL);
        UIUtilities.setName(jBOk, "clientPage", UIUtilities.ComponentType.BUTTON,
                AUTOMATION_ID_FINGERPRINT_LIST_PANEL_OK);
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.dialog.SelectDlg#setData()
     */
    @Override
    protected void setData() {
        refresh();
    }

    @Override
    protected AbstractUIObject getUIObject() throws ConsoleException {
        // Returns the list entry at the current selection in serverList, which is the chosen
        // fingerprint list.
        return serverModel.getElementAt(serverList.getSelectedIndex());
    }

    /**
     * reloads the fingerprint lists from the pool, skipping those the panel already has
     */
    protected void refresh() {
        try {
            // Emptied before reloading so that repeated calls do not add duplicate entries.
            serverModel.removeAllElements();
            // A null result from the pool leaves the list empty.
            ArrayList<ComputerImage> list = WhiteListHandler.getComputerImagesFromPool();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // Each image is wrapped with the test flag set to false, so the list shows it
                    // by name.
                    LockdownFileListSelectObject o = new LockdownFileListSelectObject(list.get(i), false);
                    if (lockDownPanel != null) {
                        // Images the panel already holds are skipped, so the user cannot add the
                        // same whitelist twice.
                        if (!lockDownPanel.hasWhiteList(o)) {
                            serverModel.addElement(o);
                        }
                    } else {
                        serverModel.addElement(o);
                    }
                }
            }
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * Extends the file list object only to make toString return the name, which the list displays
     * for each entry.
     */
    static class LockdownFileListSelectObject extends LockdownFileListObject {
        public LockdownFileListSelectObject(ComputerImage image, boolean test) {
            super(image, test);
        }

        @Override
        public String toString() {
            return getDisplayName();
        }

        private String getDisplayName() {
            return getName();
        }
    }

}
