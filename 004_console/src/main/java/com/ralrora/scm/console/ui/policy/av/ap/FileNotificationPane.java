/*
 * Builds a Swing pane for file notification settings by wrapping a DetectionNotificationPane and,
 * unless the platform type is 3, adding a row with a lock checkbox and a display-result checkbox.
 * setObject copies a FileNotificationObject's flags into the checkboxes and passes its nested
 * detection object to the inner pane. save writes the checkbox states, plus the object returned by
 * the inner pane, back into that same object. With the Mac flag set, both checkboxes are cleared
 * and hidden after loading, so a later save stores false for both.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.logicobject.DetectionNotificationObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.FileNotificationObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class FileNotificationPane extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    private DetectionNotificationPane detectionNotificationPane;
    private LockCheckBox lockDisplayResultChk;
    private JCheckBox displayResultChk;

    private FileNotificationObject notificationObj;
    private boolean isMacNotification=false;
    
    /**
     * The constructor always replaces this initial value; a value of 3 omits the display-result
     * row.
     */
    private int platformType = 0x01;

    /**
     * Constructor
     *
     */
    public FileNotificationPane(int platformType) {
        this.platformType = platformType;
    	
    	init();
    }

    /**
     * Set the object for this pane.
     * @param notificationObj a FileNotificationObject
     */
    public void setObject(FileNotificationObject notificationObj, boolean isMacNotification) {
        // The flag is set before loading because updatePanel passes it to the detection pane, and
        // updatePanelForMac runs afterwards so the Mac clearing overrides the loaded values.
        this.isMacNotification=isMacNotification;
    	setObject(notificationObj);
        updatePanelForMac();
    }
    
    /**
     * This overload reuses whatever Mac flag was last set (false by default); a null object throws
     * NullPointerException inside updatePanel.
     */
    public void setObject(FileNotificationObject notificationObj) {
        this.notificationObj = notificationObj;
        updatePanel();
    }
    
    /**
     * Resolves key to text in the avap bundle and delegates the check to the detection pane with
     * that text.
     */
    public boolean valuesValid(String key) {    	
    	return detectionNotificationPane.valuesValid(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
    	key));
    }

    public boolean valuesValid() {
    	return valuesValid("FileNotificationPane.label.fileProc");
    }

    
    /**
     * Save panel data back to the object
     */
    public void save() {
        // setObject must come first, because saveData writes into the stored notificationObj.
        saveData();
    }

    /**
     * This is used to support content sensitive help for
     * specific panels
     */
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_auto_protect_files_processes_notifications";
    }

    private void init() {
        setLayout(new VerticalFlowLayout());
        add(getDetectionNotificationPane());
    }

    /**
     * Creates the detection pane and both checkboxes only on the first call, which init makes;
     * later calls from updatePanel and saveData return the same instance.
     */
    private DetectionNotificationPane getDetectionNotificationPane() {
        if (detectionNotificationPane == null) {
            final MessageResources msgRes = MessageResources.getInstance();
            detectionNotificationPane = new DetectionNotificationPane();

            lockDisplayResultChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockDisplayResultChk.setSelectedIcon(AvConstants.lockIcon);
            displayResultChk =
                new JCheckBox(msgRes.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "FileNotificationPane.checkbox.displayApResult"));

            JPanel displayResultPane = new JPanel();
            displayResultPane.setLayout(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.anchor = GridBagConstraints.LINE_START;
            c.fill = GridBagConstraints.HORIZONTAL;
            // Both checkboxes sit in row 0 with a 5-pixel top inset, the lock box in column 0 to
            // the left of its checkbox in column 1.
            c.insets = new Insets(5, 0, 0, 0);
            c.gridx = 0;
            c.gridy = 0;
            displayResultPane.add(lockDisplayResultChk, c);
            c.gridx = 1;
            c.gridy = 0;
            displayResultPane.add(displayResultChk, c);

            JPanel pane = new JPanel();
            pane.setLayout(new BorderLayout());
                
                // platform type 3 gets no display-result option
                if ( 3 != platformType)
                {
            pane.add(displayResultPane, BorderLayout.BEFORE_LINE_BEGINS);
                detectionNotificationPane.add(pane);
                }
        }
        return detectionNotificationPane;
    }

    /**
     * Set the panel display base on the data
     */
    private void updatePanel() {
        lockDisplayResultChk.setSelected(notificationObj.getLockDisplayApResults());
        displayResultChk.setSelected(notificationObj.getDisplayApResults());
        getDetectionNotificationPane().setObject(notificationObj.getDetectionNotificationObj(),isMacNotification);
    }

    /**
     * Update the panel for Mac Notification
     */
    private void updatePanelForMac() {
        // Nothing makes the checkboxes visible again, so a later setObject call with the flag
        // false leaves them hidden.
        if (isMacNotification) {
            displayResultChk.setSelected(false);
            displayResultChk.setVisible(false);
            lockDisplayResultChk.setSelected(false);
            lockDisplayResultChk.setVisible(false);
        }
    }
    
    /**
     * Save the data in the panel to the data object
     */
    private void saveData() {
        // The inner pane saves first, and its returned object replaces the nested detection
        // object.
        final DetectionNotificationObject detectionNotificationObj = getDetectionNotificationPane().save();

        notificationObj.setLockDisplayApResults(lockDisplayResultChk.isSelected());
        notificationObj.setDisplayApResults(displayResultChk.isSelected());
        notificationObj.setDetectionNotificationObj(detectionNotificationObj);
    }

}
