/*
 * Hosts a DetectionNotificationPane that edits the Mac scan notification settings of an
 * admin-defined scan. It reads and writes the MacScanNotification and NotificationMessage objects
 * held by the owning AdminScanDialog. updatePanel loads those objects into the pane, valuesValid
 * asks the pane to check its values, and saveObject copies the pane's result back into them.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.schema.MacScanNotification;
import com.ralrora.scm.common.configobject.schema.NotificationMessage;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.ap.DetectionNotificationPane;
import com.ralrora.scm.console.ui.policy.av.logicobject.DetectionNotificationObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Panel is used to add macintosh notifications feature
 * 
 */
class MacOnDemandNotificationPanel extends JPanel implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1L;
    private DetectionNotificationPane detectionNotificationPanel;
    private AdminScanDialog adminScanDialog;

    public MacOnDemandNotificationPanel(AdminScanDialog adminScanDialog)
    {
        super();

        setupPanel();
        // Both updatePanel and saveObject fetch the notification objects from this dialog on every
        // call, so they always work on the dialog's current objects.
        this.adminScanDialog = adminScanDialog;
    }

    boolean valuesValid()
    {
        // ask the notifications panel if their values are valid or not
        if (!this.detectionNotificationPanel.valuesValid(AdminScanDialog.getRes("label.adminScan")))
        {
            return false;
        }
        return true;
    }

    void saveObject()
    {
        DetectionNotificationObject dno = this.detectionNotificationPanel.save();
        MacScanNotification macNotification = this.adminScanDialog.getMacNotification();
        NotificationMessage macNotificationMsg = this.adminScanDialog.getMacNotificationMsg();

        // Copies the display flag, the lock flag and the message text, then attaches the updated
        // message object to the notification.
        macNotification.setOptDisplayNotification(dno.getDisplayNotification());
        macNotification.setOptLockDisplayNotification(dno.getLockDisplayNotification());
        macNotificationMsg.setOptContent(dno.getNotificationMessage());
        macNotification.setOptNotificationMessage(macNotificationMsg);
    }

    void updatePanel()
    {
        MacScanNotification macNotification = this.adminScanDialog.getMacNotification();
        NotificationMessage macNotificationMsg = this.adminScanDialog.getMacNotificationMsg();

        Boolean display = macNotification.getOptDisplayNotification();

        // When no explicit display value is set, the notification's default value is used instead.
        if (display == null)
            display = macNotification.getDefDisplayNotification();

        // The message text comes from the dialog's NotificationMessage object, not from the
        // notification itself.
        DetectionNotificationObject dno = new DetectionNotificationObject(false,
            display, macNotificationMsg.getOptContent());

        detectionNotificationPanel.setObject(dno, true);
    }

    private void setupPanel()
    {
        setupComponents();
        setLayout(new VerticalFlowLayout());
        add(getPane());
    }

    private void setupComponents()
    {
    	detectionNotificationPanel = new DetectionNotificationPane();
    }

    private JPanel getPane()
    {
		JPanel p = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 0, 0, 0);
		c.gridx = 0;
		c.gridy = 0;
		p.add(detectionNotificationPanel, c);

        return p;
    }

    public String getContentSensitiveHelpToken()
    {
        // Fixed help key that this panel reports through ContentSensitiveHelpPage.
        return "sesm_policies_dialog_av_ads_scans_edit_scan_notifications";
    }
}
