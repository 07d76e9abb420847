/*
 * A dialog that shows a site's external logging settings on two tabs, a general panel and a log
 * filter panel, and writes edits back to the site. The constructor checks the site, builds both
 * panels, loads them from the site and then shows the dialog. updateModel finds out whether
 * anything changed before touching the live settings. It lets both panels write into a cloned copy
 * and prints that copy before and after. Only when the two texts differ does it apply the same
 * panel values to the real object. isValidate accepts the input only when both panels accept
 * theirs.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.ExternalLogging;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.ExternalLoggingObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class ExternalLoggingPropertiesDlg extends DialogBase
{
    private static final long serialVersionUID = 7312918364384439614L;

	private JTabbedPane jTabPane = new JTabbedPane();

    private ExternalLoggingGeneralPanel generalPanel = null;

    private ExternalLoggingLogFilterPanel logFilterPanel = null;

    public ExternalLoggingPropertiesDlg(SiteObject siteObj, boolean readOnly) throws ConsoleException
    {
        super(
            Manager.getFrame(),
            MessageFormat.format(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "ExternalLoggingPropertiesDlg.title.ExternalLogging"),
                siteObj),
            true);

        // Java requires the super call to come first, so this check runs afterwards, and the title
        // has already been formatted from siteObj by then.
        if ((siteObj == null) || (siteObj.getSemSite() == null))
        {
            throw new ConsoleException("The parameter SiteObject cannot be null!");
        }

        // readOnly must be set before initialize, because both panels are built with its value.
        this.readOnly = readOnly;

        initialize();
        // The panels exist only after initialize, so the model can be loaded only at this point.
        setModel(siteObj);

        UiUtilities.centerComponent(this);
        pack();
        setReadOnlyStatus();
        // Showing the dialog is the last step, so the model and the read-only state are already in
        // place when it appears.
        setVisible(true);
    }

    public ExternalLoggingPropertiesDlg(SiteObject siteObj) throws ConsoleException
    {
        this(siteObj, false);
    }

    /**
     * Returns false for a null site, for invalid settings, or when the edits leave the printed
     * form unchanged. Returns true only after the panels have written into the site's real
     * external logging object.
     */
    public boolean updateModel(SiteObject siteObj) throws ConsoleException
    {
        if (siteObj == null)
        {
            return false;
        }

        ExternalLoggingObject externalLoggingObj = new ExternalLoggingObject(siteObj.getOrCreateExternalLogging());

        if (!externalLoggingObj.isValid())
        {
            return false;
        }

        ByteArrayOutputStream bs = new ByteArrayOutputStream();

        try
        {
            PrintStream ps = new PrintStream(bs, false, "UTF-8");
            // The panels first write into a clone, so the comparison run does not change the
            // site's settings.
            ExternalLogging extLoggingCopy = (ExternalLogging) externalLoggingObj.getExternalLogging().clone();
            ExternalLoggingObject extLoggingObjCopy = new ExternalLoggingObject(extLoggingCopy);

            ExternalLoggingObject.print(extLoggingObjCopy, ps);
            String strBefore = bs.toString("UTF-8");

            // Clearing the buffer here means the second print holds only the state after the
            // edits.
            bs.reset();
            generalPanel.updateModel(extLoggingObjCopy);
            logFilterPanel.updateModel(extLoggingObjCopy);

            ExternalLoggingObject.print(extLoggingObjCopy, ps);
            String strAfter = bs.toString("UTF-8");

            // Identical printed text counts as no change, and in that case the live object is left
            // as it was.
            if (strAfter.equals(strBefore))
            {
                return false;
            }

            // The same panel values are now applied to the object taken from the site.
            generalPanel.updateModel(externalLoggingObj);
            logFilterPanel.updateModel(externalLoggingObj);

            return true;
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java runtime must support UTF-8, so this branch exists only because the
            // exception is checked.
            throw new ConsoleException(e);
        }
    }

    @Override
    protected boolean isValidate()
    {
        // Validate the values
        if (!generalPanel.validateInput())
        {
            return false;
        }

        // This panel is checked only when the general panel has already passed.
        if (!logFilterPanel.validateInput())
        {
            return false;
        }

        return true;
    }

    @Override
    public String getContentSensitiveHelpToken()
    {
        // The selected component is the JScrollPane that wraps the panel on the active tab.
        return HelpUtil.getContentSensitiveHelpToken(jTabPane.getSelectedComponent());
    }

    private void initialize()
    {
        generalPanel = new ExternalLoggingGeneralPanel(readOnly);
        logFilterPanel = new ExternalLoggingLogFilterPanel(readOnly);

        jTabPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        // Each panel sits inside its own scroll pane, so a tall panel can scroll within the
        // dialog.
        jTabPane.add(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "ExternalLoggingPropertiesDlg.title.General"), new JScrollPane(generalPanel));

        jTabPane.add(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "ExternalLoggingPropertiesDlg.title.LogFilter"), new JScrollPane(logFilterPanel));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jTabPane, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
    }

    /**
     * The general panel gets the whole site. The log filter panel gets an ExternalLoggingObject
     * built from getExternalLogging, not from getOrCreateExternalLogging.
     */
    private void setModel(SiteObject siteObj) throws ConsoleException
    {
        if (siteObj != null)
        {
            generalPanel.setModel(siteObj);
            logFilterPanel.setModel(new ExternalLoggingObject(siteObj.getExternalLogging()));
        }
    }
}
