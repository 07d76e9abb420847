/*
 * Modal dialog that shows a client's properties in tabs: general, network, agents, and user info
 * when the license is not an SB product. The constructor builds the tabs, loads the client and its
 * host record into each panel, and makes the general panel read-only when the group's access
 * constraint is 2; it then blocks while the dialog is shown. On confirm, commit saves the
 * description through SemClientHandler only if it changed and logs an admin event. If saving
 * fails, it shows the error, restores the old text and may return to the login panel.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemClientHandler;
import com.ralrora.scm.console.handler.SemHostHandler;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.HostObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class ClientPropertiesDlg extends DialogBase
{

	/* **********************************************************
     * Constructs a dialog to display client properties.
     */
	private static final long serialVersionUID = 1L;

	private ClientPropsGeneralPanel generalPanel  = new ClientPropsGeneralPanel();
    private ClientPropsNetworkPanel networkPanel  = new ClientPropsNetworkPanel();
    private ClientPropsAgentsPanel  agentsPanel   = new ClientPropsAgentsPanel();
    private ClientPropsUserInfoPanel userInfoPanel = new ClientPropsUserInfoPanel();
    private ClientObject            client        = null;
    private JTabbedPane             pane          = new JTabbedPane();


    public ClientPropertiesDlg(ClientObject client)
        throws ConsoleException
    {
    	// The title fills the {0} of the localized pattern with the client's name.
    	super(Manager.getFrame(),
        	MessageFormat.format(
        		MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ClientPropertiesDlg.clientName" ), 
        		client.getName()
        	),
            true);
        // Tabs are built before data is loaded, and read-only mode is applied after loading, so
        // setReadOnly acts on a filled panel.
        initialize();
        initData(client);
        // The constraint is read from the client's group, and only the value 2 switches the dialog
        // to read-only.
        if ( client.getGroupObject().getAccessConstraint( true ) == 2 )
        {
            setReadOnly();
        };
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /*
     * Overridden methods of super-class.
     */

    @Override
    protected void commit()
    {
        /* Commit Description changes. */
        String desc = generalPanel.getDescription();

        /* update only if changed. */
        String oldDesc = client.getDescription();
        // The old value is trimmed before comparing, so values differing only in surrounding
        // spaces count as unchanged. For example, "lab pc " compared with "lab pc" triggers no
        // update.
        oldDesc = oldDesc.trim();
        if ( !oldDesc.equals( desc ) )
        {
            // Update description
            client.setDescription( desc );
            try
            {
                // The client object was changed before this server update, so on failure it has to
                // be rolled back in the catch block.
                SemClientHandler.update( client );
                ConsoleLogger.logAdminEvent( 0x2011 );
            }
            catch ( ConsoleException ex )
            {
                // The rollback restores the trimmed old value, so surrounding spaces in the
                // original description are not kept.
                JOptionPane.showMessageDialog( this, 
                    ex.getMessage(), 
                    MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ClientPropertiesDlg.error" ),
                    JOptionPane.ERROR_MESSAGE );
                // reset description
                client.setDescription( oldDesc );
                // When the session must be re-established, the main frame switches to its login
                // panel after the error is shown.
                if ( ex.needRelogin() )
                {
                    Manager.getFrame().showLoginPanel();
                };
            };
        };
    }

    /*
     * Helper methods for internal consumption only.
     */

    private void initialize()
    {
        /* Setup "UI" */
        /* setup the tabbed pane. */
        pane.setBorder( BorderFactory.createEmptyBorder(5, 5, 5, 5) );
        pane.add(  UIUtilities.createScrollPaneWithoutBoard(generalPanel), 
        		MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ClientPropertiesDlg.generalTab" ) );
        pane.add( UIUtilities.createScrollPaneWithoutBoard(networkPanel),
        		MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ClientPropertiesDlg.networkTab" ));
        pane.add( UIUtilities.createScrollPaneWithoutBoard(agentsPanel),
        		MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ClientPropertiesDlg.agentsTab" ));
        
        // The user info tab is skipped for SB products, although initData still initializes its
        // panel.
        if (!LicenseObject.getInstance().isSBProduct())	{
        	pane.add( UIUtilities.createScrollPaneWithoutBoard(userInfoPanel),
        			MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ClientPropertiesDlg.userInfoTab" ) );
        }

        /* Add to content panel. */
        getContentPane().add( pane, BorderLayout.CENTER );
        /* add the button panel. */
        getContentPane().add( getButtonPanel(), BorderLayout.SOUTH );
        pack();
    }

    private void initData( ClientObject client )
        throws ConsoleException
    {
        this.client = client;
        /* setup data for each panel. */
        HostObject ho = SemHostHandler.retrieveHostObject( client, false );
        generalPanel.init( client, ho );
        networkPanel.init( client, ho );
        agentsPanel.init( client );
        userInfoPanel.init(client);
    }

    /**
     * Only the general panel is switched to read-only; the other tabs are left as they are.
     */
    private void setReadOnly()
    {
        generalPanel.setReadOnly();
    }

    @Override
    public String getContentSensitiveHelpToken()
    {
        // This is the key passed to the help system for this dialog.
        return "sesm_compusers_pane_comp_properties";
    }

}
