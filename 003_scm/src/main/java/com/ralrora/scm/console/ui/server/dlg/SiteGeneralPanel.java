/*
 * Edits a site's general settings in a Swing panel: name, description, console timeout, the
 * app-learning flag and the ordered list of reporting servers. setModel copies values from the
 * SiteObject's SemSite into the widgets, and isValidate checks them. updateModel reads the widgets
 * on the calling thread into fields, then starts a SwingWorker whose construct writes those fields
 * and the server order back into the SemSite. getConsoleTimeout and setConsoleTimeout map combo
 * indexes to and from seconds. The Move Up and Move Down buttons reorder the server list, and
 * setupServerPanelButtons keeps them in step with the selection.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.AppLearning;
import com.ralrora.scm.common.configobject.schema.Reporting;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.KeepAlive;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SiteGeneralPanel extends JPanel implements ContentSensitiveHelpPage 
{
	/**
	 * Snapshots of the widget values, taken by updateModel before its worker starts, so the
	 * worker's construct reads these fields and not the widgets.
	 */
	private String siteName;		
	private String siteDesc;
	private boolean isAppLearningEnabled;
	private long  timeout;

    private static final long serialVersionUID = -4370549423327884765L;
    /**
     * Eleven labels, each array index matching its combo index: 0 to 9 stand for 5 to 50 minutes
     * in steps of 5, and 10 for one hour. A twelfth item, Never, is appended at index 11 only by
     * setConsoleTimeout, and only when the site holds -1.
     */
    private static final String[] TIME_OUTS = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.5Mins"),
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.10Mins"),
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.15Mins"),
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.20Mins"),
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.25Mins"),
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.30Mins"),
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.35Mins"),
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.40Mins"),
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.45Mins"),
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.50Mins"),
                                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.1Hr")
                                              };

    private JTextField jTFName;
    private JTextArea jTADesc;
    private JLabel siteNameLabel;
    private JLabel desc;
    private JLabel timeoutLabel;
    private JTextArea reportSvrArea;
    private GenericCheckBox jCbxAppLearn;
    private JLabel timeoutWarning;
	private JComboBox<String>  jCmbTimeout;
	/**
	 * The order of these entries is the order getReportServers writes back, joined with ';'.
	 */
	private DefaultListModel<Object> serverModel;
	private JList<Object> jLServer;
	private SiteObject model;
	private JButton jBMoveUp;
	private JButton jBMoveDown;

	private boolean readOnly;

    public SiteGeneralPanel()
    {
        this( false );
    }

	/**
	 * Widgets are created before initialize because initialize lays them out and attaches
	 * listeners to them. setReadOnlyStatus runs last, so its enabled states override those set
	 * during layout.
	 */
	public SiteGeneralPanel( boolean readOnly )
	{
         jTFName = new JTextField( new RestrictedPlainDocument(256), "", 3 );
         jTADesc = new JTextArea( new RestrictedPlainDocument(1024), "", 4, 0);
         siteNameLabel = new JLabel( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.label.SiteName") );
         desc = new JLabel( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.label.Desc") );
         timeoutLabel = new JLabel( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.label.ConsoleTimeout") );
         reportSvrArea = new DescriptionTextArea( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteReportSchedulerPanel.label.SelectReportSvr") );
         jCbxAppLearn = new GenericCheckBox( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.checkbox.EnableAppLearning") );
         timeoutWarning = new JLabel( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.label.ConsoleTimeoutWarning") );
         jCmbTimeout = new JComboBox<String>(TIME_OUTS);
         serverModel = new DefaultListModel<Object>();
         jLServer = new JList<Object>( serverModel );
         jBMoveUp = new JButton( UIText.get(3075) );
         jBMoveDown = new JButton( UIText.get(3074) );
		this.readOnly = readOnly;
		initialize();
		setReadOnlyStatus();
	}

	/**
	 * Server names are appended to serverModel without clearing it, so each call adds to what an
	 * earlier call loaded.
	 */
	public void setModel( SiteObject model )
	{
		this.model = model;
		SemSite semSite = model.getSemSite();
		Reporting report = semSite.getOptReporting();
		String reportServers;
		// With no Reporting element, the list is seeded with each server name from the site's
		// server array, in array order. Otherwise the stored string is split on ';', so "a;;b"
		// loads a then b, because StringTokenizer drops empty tokens.
		if ( report == null )
		{
			ServerArray serverArray = semSite.getServerArray();
			Vector<SemServer> servers = serverArray.getSemServer();
			SemServer server = null;
			for ( int i=0; i < servers.size(); i++ )
			{
				server = servers.get( i );
				serverModel.addElement( server.getName() );
			}
		}
		else
		{
			reportServers = report.getReportingServer();
			StringTokenizer tokens = new StringTokenizer( reportServers, ";" );
			while ( tokens.hasMoreTokens() )
			{
				serverModel.addElement( tokens.nextToken() );
			}
		}
		// Fewer than two servers leaves nothing to reorder, so both move buttons are disabled.
		jLServer.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		if ( jLServer.getModel().getSize() < 2 )
		{
			jBMoveUp.setEnabled(false);
			jBMoveDown.setEnabled(false);
		}

		jTFName.setText( semSite.getName() );
		jTADesc.setText( semSite.getOptDescription() );
		jTADesc.setCaretPosition( 0 );
		// An unset console timeout falls back to the site's default, so the combo is given a value
		// in seconds either way.
		Long consoleTimeout = semSite.getSiteConsoleLogin().getOptConsoleTimeout();
		setConsoleTimeout( ( consoleTimeout == null ) ? semSite.getSiteConsoleLogin().getDefConsoleTimeout().longValue() : consoleTimeout.longValue() );

		// Loading already attaches a new AppLearning to the site when none exists, which changes
		// the SemSite before any commit. The checkbox shows the explicit enable value or, when
		// that is unset, the default.
		AppLearning appLearning = semSite.getOptAppLearning();
		if ( appLearning == null)
		{
			appLearning = new AppLearning();
			semSite.setOptAppLearning(appLearning);
		}
		Boolean isEnabled = appLearning.getOptEnable();
		if ( isEnabled == null )
		{
			isEnabled = appLearning.getDefEnable();
		}
		jCbxAppLearn.setSelected(isEnabled.booleanValue());
	}

	/**
	 * Only the writes into the SemSite run in the worker's construct, after start; the widget
	 * reads happen here on the calling thread.
	 */
	public void updateModel( )
	{
		siteName = jTFName.getText().trim();
		siteDesc = jTADesc.getText().trim();

		isAppLearningEnabled = jCbxAppLearn.isSelected();

		timeout = getConsoleTimeout();

		SwingWorker myWorker = new SwingWorker()
		{
			public Object construct()
			{
				SemSite semSite = model.getSemSite();
				Reporting report = semSite.getOptReporting();
				// A missing Reporting element is created, so the server order is stored even when
				// setModel seeded the list from the server array.
				if ( report == null )
				{
					report = new Reporting();
				}
				report.setReportingServer( getReportServers() );
				semSite.setOptReporting( report );
				semSite.setName( siteName );
				semSite.setOptDescription( siteDesc );
				
				// The timeout is written, and KeepAlive updated, only when it was unset or differs
				// from the stored value. KeepAlive receives milliseconds, with -1 passed through
				// unchanged: 900 seconds becomes 900000.
				Long timeoutOriginal = semSite.getSiteConsoleLogin().getOptConsoleTimeout();
				if ( (timeoutOriginal == null) || (!timeoutOriginal.equals(timeout)) )
				{
					semSite.getSiteConsoleLogin().setOptConsoleTimeout(timeout);
					KeepAlive.setTimeout(timeout == -1 ? -1 : timeout * 1000);
				}

				AppLearning appLearning = semSite.getOptAppLearning();
				if ( appLearning == null)
				{
					appLearning = new AppLearning();
					semSite.setOptAppLearning(appLearning);
				}
				// The explicit enable flag is always set, so the site no longer falls back to the
				// default.
				appLearning.setOptEnable( isAppLearningEnabled );

				return 0;
			}
		};

		myWorker.start();
	}

	/**
	 * On failure it shows an error, focuses the offending widget and returns false. The trimmed
	 * name must be 1 to 60 characters. Index 11 is rejected; that Never item exists only for sites
	 * loaded with -1, so such a site must pick a finite timeout to pass.
	 */
	public boolean isValidate()
	{
		int length = jTFName.getText().trim().length();
		if ( length == 0 || length > 60 )
		{
			UIUtilities.showErrorDialog( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.errSiteNameCantBeEmptyorLongerThan60Chars") );
			jTFName.requestFocus();
			return false;
		}
		if ( jCmbTimeout.getSelectedIndex() == 11 )
		{
			UIUtilities.showErrorDialog( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.error.ConsoleTimeout") );
			jCmbTimeout.requestFocus();
			return false;
		}
		else
		{
			return true;
		}
	}
	
    @Override
    public String getContentSensitiveHelpToken() 
    {
        return "sesm_admin_servers_dialog_site_properties_general";
    }

    private void initialize()
    {
        setLayout(new BorderLayout());
        setBorder( BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.title.SiteSettings") ) ) );
        add( getInnerPanel(), BorderLayout.NORTH );
    }


	/**
	 * Lays out a GridBag form in rows 0 to 6: name, description, timeout, hidden timeout warning,
	 * app-learning checkbox, report server caption and server list. Column 1 takes the extra width
	 * and the description row the extra height.
	 */
	private JPanel getInnerPanel()
	{
		// This disabled state lasts only until the constructor calls setReadOnlyStatus, which
		// re-enables the field unless the panel is read-only.
		jTFName.setEnabled( false );
		jTADesc.setWrapStyleWord( true );
		jTADesc.setLineWrap( true );

		JPanel panel = new JPanel( new GridBagLayout() );
		panel.add( siteNameLabel, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0 ) );
		panel.add( jTFName, new GridBagConstraints( 1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0 ) );
		panel.add( desc, new GridBagConstraints( 0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0 ) );
		panel.add( new JScrollPane( jTADesc ), new GridBagConstraints( 1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0 ) );
		panel.add( timeoutLabel, new GridBagConstraints( 0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0 ) );
		panel.add( jCmbTimeout, new GridBagConstraints( 1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0 ) );
		Icon alertIcon = new ImageIcon( Toolkit.getDefaultToolkit().getImage( ConsoleMain.class.getResource( "alertTriangle.gif" ) ) );
		timeoutWarning.setIcon( alertIcon );
		panel.add( timeoutWarning, new GridBagConstraints( 1, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0 ) );
		timeoutWarning.setVisible( false );

		// The checkbox is shown only under a firewall-policy license; without it row 4 stays
		// empty, but the checkbox value is still loaded and saved.
		if ( LicenseObject.getInstance().isFirewallPolicy() )
		{
			panel.add( jCbxAppLearn, new GridBagConstraints( 0, 4, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0 ) );
		}

		panel.add( reportSvrArea, new GridBagConstraints( 0, 5, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 0), 0, 0 ) );
		panel.add( getReportServerPanel(), new GridBagConstraints( 0, 6, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0 ) );
		return panel;
	}


	private JPanel getReportServerPanel()
	{
		// The prototype fixes every cell's size from this 25-character string, so entries are not
		// measured one by one.
		jLServer.setPrototypeCellValue( "WWWWWWWWWWWWWWWWWWWWWWWWW" );
		jLServer.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged( ListSelectionEvent e )
					{
						setupServerPanelButtons();
					}
				}
		        );

		jBMoveUp.addActionListener(
				new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
				{
					moveServer( true );
				}
				}
		        );

		jBMoveDown.addActionListener(
				new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
				{
					moveServer( false );
				}
				}
		        );

		JPanel buttonPanel = new JPanel();
		UIUtilities.layoutButtonPanel( buttonPanel, new JButton[] { jBMoveUp, jBMoveDown }, 1, 1, true );

		JPanel panel = new JPanel( new GridBagLayout() );
		panel.add( new JScrollPane( jLServer ), new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0 ) );
		panel.add( buttonPanel, new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0 ) );

		// Run once at build time with nothing selected, so both buttons start disabled.
		setupServerPanelButtons();
		return panel;
	}

	/**
	 * Enables both buttons, then disables Up at the first row or with no selection, and Down at
	 * the last row or with no selection. With three entries and row 2 selected, Up stays enabled
	 * and Down is disabled.
	 */
	private void setupServerPanelButtons()
	{
		jBMoveUp.setEnabled( true );
		jBMoveDown.setEnabled( true );
		int selIndex = jLServer.getSelectedIndex();
		if ( selIndex <= 0 )
		{
			jBMoveUp.setEnabled( false );
		}

		if ( selIndex == -1 || selIndex == serverModel.size() - 1 )
		{
			jBMoveDown.setEnabled( false );
		}
	}

	private void moveServer( boolean isUp )
	{
		// With no selection nothing moves. Otherwise the item is removed and reinserted one place
		// away: with a, b, c and b selected, Up leaves a, c and then inserts b at 0, giving b, a,
		// c. The button states keep the new index inside the list.
		int selIndex = jLServer.getSelectedIndex();
		if ( selIndex != -1 )
		{
			Object item = serverModel.remove( selIndex );
			if ( isUp )
			{
				selIndex--;
			}
			else
			{
				selIndex++;
			}
			serverModel.insertElementAt( item, selIndex );
			// In single-selection mode, adding this interval replaces the selection, so the moved
			// item stays selected.
			jLServer.addSelectionInterval( selIndex, selIndex );
		}
	}

	/**
	 * Index 11 (Never) gives -1 and index 10 gives 3600. Any other index i gives (i+1)*300, so
	 * index 2 gives 900 seconds, fifteen minutes.
	 */
	private long getConsoleTimeout()
	{
		int selIndex = jCmbTimeout.getSelectedIndex();
		if ( selIndex == 11 )
		{
			return -1;
		}
		else if ( selIndex == 10 )
		{
			return 3600;
		}
		else
		{
			return (( selIndex+1 ) * 5 * 60 );
		}
	}

	/**
	 * For -1, appends the Never item, selects it and shows the warning. Otherwise seconds are cut
	 * to whole minutes: 60 selects index 10, and any other value selects minutes/5 - 1, so 900
	 * seconds gives index 2. Truncation makes 420 seconds give index 0, and under 5 minutes gives
	 * index -1, which JComboBox treats as no selection.
	 */
	private void setConsoleTimeout( long seconds )
	{
		int sec = ( int )seconds;
		if ( sec == -1 )
		{
			jCmbTimeout.addItem( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.Never") );
			jCmbTimeout.setSelectedIndex( 11 );
			timeoutWarning.setVisible( true );
		}
		else
		{
			sec = sec / 60;
			if ( sec == 60 )
			{
				jCmbTimeout.setSelectedIndex( 10 );
			}
			else
			{
				jCmbTimeout.setSelectedIndex( ( sec / 5 ) - 1 );
			}
		}
	}


	/**
	 * Joins list entries with ';', the same separator setModel splits on; ["a","b"] gives "a;b".
	 * The leading separator is cut off by substring(1); an empty list gives an empty string.
	 */
	private String getReportServers()
	{
		StringBuffer buf = new StringBuffer();
		for ( int i=0; i < serverModel.size(); i++ )
		{
			buf.append( ";" + serverModel.get( i ) );
		}
		return ( buf.length() == 0 ) ? "" : buf.substring( 1 ).toString();
	}

	/**
	 * When not read-only, both move buttons are enabled whatever the selection, until the next
	 * selection change or setModel recomputes them.
	 */
	private void setReadOnlyStatus()
	{
		jTFName.setEnabled( !readOnly );
		jTADesc.setEnabled( !readOnly );
		jCbxAppLearn.setReadOnly( readOnly );
		jCmbTimeout.setEnabled( !readOnly );
		jBMoveUp.setEnabled( !readOnly );
		jBMoveDown.setEnabled( !readOnly );
		jLServer.setEnabled( !readOnly );
	}
}
