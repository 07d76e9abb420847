/*
 * Dialog that shows a site's properties in tabs: general, LiveUpdate inside a scroll pane,
 * security only for sysadmins, telemetry, and the private insight server. The constructor builds
 * the panels, loads the site into each one, applies the read-only state, packs the dialog and
 * shows it. isValidate checks the general, LiveUpdate and insight panels in turn, and commit has
 * each panel write its changes back.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class SitePropertiesDlg extends DialogBase
{
    private static final long serialVersionUID = 6122670831863702975L;

    private final JTabbedPane jTabPane = new JTabbedPane();
    // Site General Panel
    private SiteGeneralPanel generalPanel = null;

    // Site LiveUpdate Panel
    private SiteLuPanel luPanel = null;

    // Security Panel for sysAdmin
    private ServerSecurityPanel securityPanel = null;
    
    // Telemetry Panel
    private TelemetryPanel telemetryPanel = null;
    
    // Private Insight Server Panel
    private SiteInsightServerPanel siteInsightServerPanel =null;

    private SiteObject model = null;

    /**
     * Kept so that isValidate can bring the LiveUpdate tab forward when that panel fails.
     */
    private JScrollPane luScrollabelPanel = null;

    /**
     * readOnly is set before initialize because the panels are built with it, and setModel follows
     * initialize because it needs the panels to exist.
     */
    public SitePropertiesDlg(SiteObject siteObject, boolean readOnly)
    {
    	super(Manager.getFrame(), MessageFormat.format(
        		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SitePropertiesDlg.title.SitePropsFor"),
                new Object[] {siteObject}), true);
        this.readOnly = readOnly;
        initialize();
        setModel(siteObject);
        UiUtilities.centerComponent(this);
        setReadOnly(this.readOnly);
        pack();
        setReadOnlyStatus();
        setVisible(true);
    }

    public SiteObject getModel()
    {
        return model;
    }

    /**
     * Returns false at the first panel that fails, and only a LiveUpdate failure switches tabs.
     * The security and telemetry panels are not checked here.
     */
    public boolean isValidate()
    {
        if (!generalPanel.isValidate())
        {
            return false;
        }
        
        if (!luPanel.isValidate())
        {
            jTabPane.setSelectedComponent(luScrollabelPanel);
            return false;
        }
        if (!siteInsightServerPanel.isValidate())
        	return false;
        
        return true;
    }

    public String getContentSensitiveHelpToken()
    {
        return HelpUtil.getContentSensitiveHelpToken(jTabPane.getSelectedComponent());
    }

    protected void commit()
    {
        generalPanel.updateModel();
        luPanel.updateModel();

        // Mirrors initialize, which adds the security tab only for sysadmins.
        if (AdminObject.retrieveCurrentAdminObject().isSysAdmin())
        {
            securityPanel.updateModel();
        }
        
        telemetryPanel.saveData();
        // This panel saves the site itself through DataobjectManager, and only when its fields
        // changed.
        siteInsightServerPanel.updateModel();
    }

    protected Container[] readOnlyContainers()
    {
        // The security panel is listed even when it was never added as a tab.
        return new Container[] {generalPanel, luPanel, securityPanel, telemetryPanel,siteInsightServerPanel};
    }

    private void initialize()
    {
        generalPanel = new SiteGeneralPanel(readOnly);
        luPanel = new SiteLuPanel(readOnly, this);
        // Built with true whatever the dialog's readOnly flag is, and created even when its tab is
        // not added.
        securityPanel = new ServerSecurityPanel(true);
        telemetryPanel = new TelemetryPanel(readOnly);

        jTabPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        jTabPane.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SitePropertiesDlg.title.General"), generalPanel);

        this.luScrollabelPanel = UIUtilities.createScrollPaneWithoutBoard(luPanel);
        jTabPane.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SitePropertiesDlg.title.LiveUpdate"), this.luScrollabelPanel);

        if (AdminObject.retrieveCurrentAdminObject().isSysAdmin())
        {
            jTabPane.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SecurityPanel.title.Security"), securityPanel);
        }

        // Telemetry Page
        jTabPane.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SitePropertiesDlg.title.Telemetry"), this.telemetryPanel);
        
        // Takes no readOnly flag; its read-only state comes only through readOnlyContainers.
        siteInsightServerPanel = new SiteInsightServerPanel();
        jTabPane.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SitePropertiesDlg.title.PrivateInsightServer"), this.siteInsightServerPanel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jTabPane, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
    }

    private void setModel(SiteObject model)
    {
        this.model = model;
        generalPanel.setModel(model);
        luPanel.setModel(model);
        telemetryPanel.loadData(model);
        // This panel's setModel also sets its enabled state from the stored enable flag.
        siteInsightServerPanel.setModel(model);
    }
}
