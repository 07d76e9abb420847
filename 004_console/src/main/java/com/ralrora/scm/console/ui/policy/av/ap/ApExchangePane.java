/*
 * Edits a Microsoft Exchange auto-protect policy object in three tabs: scan details, actions and
 * notifications. setMailApObject must be called before save. It stores the policy and builds one
 * logic object per tab. save pushes each tab's edits into those objects and copies their schema
 * objects back into the policy. The lock and enable flags travel through the scan details object
 * in both directions.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.MsftExchangeAp;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApActionsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApMailScanDetailsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MailNotificationObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JTabbedPane;

public class ApExchangePane extends JTabbedPane implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1L;

    // policy file object
    private MsftExchangeAp mailAp;

    // to send to the tabs
    private MailScanDetailsPane scanDetailsPane;
    private ApMailScanDetailsObject scanDetailsObj;
    private ApActionsObject apActionsObj;
    private MailNotificationObject notificationObj;
    private ActionsPane actionsPane;
    private ExchangeNotificationPane notificationPane;

    public ApExchangePane()
    {
        init();
    }

    public void save()
    {
        saveData();
    }

    private void init()
    {
        // Tab order is scan details, actions, notification; the help token follows whichever of
        // these is selected.
        scanDetailsPane = new MailScanDetailsPane(2);
        addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApWebMailPane.label.scanDetails"), UIUtilities.createScrollPaneWithoutBoard(scanDetailsPane));

        actionsPane = new ActionsPane(false);
        addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApFilePane.title.action"), UIUtilities.createScrollPaneWithoutBoard(actionsPane));

        notificationPane = new ExchangeNotificationPane();
        addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApFilePane.title.notification"), UIUtilities.createScrollPaneWithoutBoard(notificationPane));
    }

    private void updateValues() throws ConsoleException
    {
        // Defaults are read first and overridden by the optional values when those are non-null,
        // e.g. default lock false with optional lock true gives isLocked true.
        boolean isLocked = mailAp.getDefLockMsftExchangeAp().booleanValue();
        boolean isEnabled = mailAp.getDefEnable().booleanValue();
        if (mailAp.getOptLockMsftExchangeAp() != null)
            isLocked = mailAp.getOptLockMsftExchangeAp().booleanValue();
        if (mailAp.getOptEnable() != null)
            isEnabled = mailAp.getOptEnable().booleanValue();

        // Only the scan details object receives the resolved lock and enable flags, so saveData
        // reads them back from it.
        scanDetailsObj = new ApMailScanDetailsObject(mailAp.getOptApMailScanDetails(), isLocked, isEnabled);
        scanDetailsPane.setObject(scanDetailsObj);

        ApActions apActions = mailAp.getOptApActions();
        apActionsObj = new ApActionsObject(apActions);
        actionsPane.setObject(apActionsObj);

        notificationObj = new MailNotificationObject(mailAp.getOptApMailNotifications());
        notificationPane.setObject(notificationObj);
    }

    private void saveData()
    {
        // Each pane's save must run before its object's getSchemaObject, so the schema copied into
        // the policy carries the current edits.
        scanDetailsPane.save();
        mailAp.setOptApMailScanDetails(scanDetailsObj.getSchemaObject());
        actionsPane.save();
        mailAp.setOptApActions(apActionsObj.getSchemaObject());
        notificationPane.save();
        mailAp.setOptApMailNotifications(notificationObj.getSchemaObject());

        // The flags are written as optional values, so once saved they override the defaults the
        // next time updateValues runs.
        mailAp.setOptLockMsftExchangeAp(scanDetailsObj.isEnableEmailApLocked());
        mailAp.setOptEnable(scanDetailsObj.isEmailApEnabled());
    }

    public void setMailApObject(MsftExchangeAp mailAp) throws ConsoleException
    {
        this.mailAp = mailAp;
        updateValues();
    }

    public boolean valuesValid()
    {
        // Only the notification tab is checked; the scan details and actions tabs are not asked.
        if (!notificationPane.valuesValid()) return false;
        return true;
    }

    public String getContentSensitiveHelpToken()
    {
        return HelpUtil.getContentSensitiveHelpToken(this.getSelectedComponent());
    }
}
