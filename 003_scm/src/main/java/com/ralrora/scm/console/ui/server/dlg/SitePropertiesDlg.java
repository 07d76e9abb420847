/*
 * Shows a site's properties as tabs, one panel per area, and ties together their load, check and
 * save steps. The constructor builds the panels in initialize, loads them from the SiteObject in
 * setModel, applies read-only mode and shows the dialog. ok checks the web service inputs and then
 * isValidate; only if both pass does it set isOk, call commit to save each panel, and dispose the
 * dialog. commit saves the security panel only for a system administrator. The insight server
 * panel is loaded, checked and saved only when the license is not the SB product.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.Env;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

public class SitePropertiesDlg extends DialogBase
{
    private static final long serialVersionUID = 6122670831863702975L;

    private final JTabbedPane jTabPane = new JTabbedPane();
	private SiteGeneralPanel generalPanel = null;
	private SiteLuPanel luPanel = null;
	private ServerSecurityPanel securityPanel = null;
	private TelemetryPanel telemetryPanel = null;
	private SiteWSPanel wsPanel = null;
	private SiteInsightServerPanel siteInsightServerPanel = null;
	private SiteObject model = null;
	
    /**
     * As a field initializer it is set before the constructor body calls initialize, which depends
     * on it.
     */
    private final boolean isEEProduct = !LicenseObject.getInstance().isSBProduct();

	public SitePropertiesDlg( SiteObject siteObject )
	{
		this( siteObject, false );
	}

	/**
	 * Order matters: the panels must exist before setModel loads them, and pack runs again after
	 * loading so the dialog fits the loaded content.
	 */
	public SitePropertiesDlg( SiteObject siteObject, boolean readOnly )
	{
		super( Manager.getFrame(),
				MessageFormat.format( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SitePropertiesDlg.title.SitePropsFor") , siteObject ),
				true );
		this.readOnly = readOnly;
		initialize();
		setModel( siteObject );
		UiUtilities.centerComponent( this );
		setReadOnly( readOnly );
		pack();
		setReadOnlyStatus();
		setVisible( true );
	}

	public com.ralrora.scm.console.logicobject.SiteObject getModel()
	{
		return model;
	}

         /**
          * Panels are checked in turn, and the first failure stops the check; only a Live Update
          * failure switches to its tab here.
          */
         @Override
	public boolean isValidate()
	{
        
		if ( !generalPanel.isValidate() )
		{
			return false;
		}

		if ( !luPanel.isValidate() )
		{
			jTabPane.setSelectedComponent( luPanel );
			return false;
		}

		if(isEEProduct)
		{
		    if(!siteInsightServerPanel.isValidate())
		    {
		        return false;
		    }
		}
		
		return true;
	}


	/**
	 * The general panel's updateModel only starts a worker, so its writes to the SemSite may
	 * finish after commit returns.
	 */
	protected void commit()
	{
		generalPanel.updateModel();
		luPanel.updateModel();
		if ( AdminObject.retrieveCurrentAdminObject().isSysAdmin() )
		{
			securityPanel.updateModel();
		}
		wsPanel.saveSPCData();
		telemetryPanel.saveData();
		if(isEEProduct)
		{
		    siteInsightServerPanel.updateModel();
		}
	}

    @Override
    protected String getContentSensitiveHelpToken() 
    {
        // Help follows whichever tab is showing.
        return HelpUtil.getContentSensitiveHelpToken( jTabPane.getSelectedComponent() );
    }
	
    @Override
    protected java.awt.Container [] readOnlyContainers() 
    {
        return new java.awt.Container [] { generalPanel, luPanel, securityPanel, wsPanel, telemetryPanel, siteInsightServerPanel };
    }	
    
    @Override
    public boolean ok()
    {
        if ( !wsPanel.validateTextInputs() )
        {
            jTabPane.setSelectedComponent( wsPanel );
            wsPanel.displayErrorDialog();
            return false;
        }
        
        // In a unit-test environment isValidate is skipped, and the values are committed without
        // being checked.
        if( Env.isUnitTest() || isValidate() )
        {
            isOk = true;
            commit();
            dispose();
            return true;
        }
        
        return false;
    }

	private void initialize()
	{
		generalPanel = new SiteGeneralPanel( readOnly );
		luPanel = new SiteLuPanel( readOnly, this );
		// Built with true whatever readOnly is; it is added as a tab only for a system
		// administrator.
		securityPanel = new ServerSecurityPanel( true );
		telemetryPanel = new TelemetryPanel( readOnly );
		wsPanel = new SiteWSPanel( readOnly, this );

		jTabPane.setBorder( BorderFactory.createEmptyBorder( 5, 5, 0, 5 ) );
		jTabPane.add( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SitePropertiesDlg.title.General"), generalPanel );
		jTabPane.add( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SitePropertiesDlg.title.LiveUpdate"), luPanel );
		if ( AdminObject.retrieveCurrentAdminObject().isSysAdmin() )
		{
			jTabPane.add( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SecurityPanel.title.Security"), securityPanel );
		}
		jTabPane.add( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SitePropertiesDlg.title.Telemetry"), telemetryPanel );
			
		if(isEEProduct)
		{
		    // Created only for a non-SB license and null otherwise, which is why setModel,
		    // isValidate and commit test isEEProduct before using it.
		    siteInsightServerPanel = new SiteInsightServerPanel(readOnly);
		    jTabPane.add( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SitePropertiesDlg.title.PrivateInsightServer"), siteInsightServerPanel );
		}
		    
		jTabPane.add( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "WebServicePanel.title"), wsPanel );

		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( jTabPane, BorderLayout.CENTER );
		getContentPane().add( getButtonPanel(), BorderLayout.SOUTH );

		pack();
	}

    private void setModel( SiteObject model )
	{
		this.model = model;
		generalPanel.setModel( model );
		luPanel.setModel( model );
		telemetryPanel.loadData();
		wsPanel.loadSPCData();
		if(isEEProduct)
		{
			    siteInsightServerPanel.setModel(model);
		}
	}

}
