/*
 * Builds and drives a Swing panel that edits a site's general settings: its name, description,
 * console timeout, application-learning options and the order of its report servers. The
 * constructor lays out the components through initialize, getInnerPanel and getReportServerPanel,
 * then applies the read-only state. setModel fills the widgets from the SiteObject's SemSite.
 * isValidate should run before updateModel. updateModel copies the widget values into plain fields
 * and then writes them into the SemSite from a SwingWorker. setModel must come before updateModel,
 * because the worker dereferences model.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.AppLearning;
import com.ralrora.scm.common.configobject.schema.Reporting;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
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
import javax.swing.JCheckBox;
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

public class SiteGeneralPanel extends JPanel implements ContentSensitiveHelpPage{
	/**
	 * This field and the five below hold a snapshot of the widget values, taken in updateModel;
	 * the worker body reads these fields rather than the Swing components.
	 */
	private String siteName;
	private String siteDesc;
	private boolean isAppLearningEnabled;
	private boolean isAppLearningPurgeEnabled;
	private int daysPurgeAppData;
	/**
	 * Console timeout in seconds, or -1 when the "Never" entry is selected.
	 */
	private long timeout;
	private static final long serialVersionUID = -4370549423327884765L;
	/**
	 * Eleven entries. In getConsoleTimeout, index i from 0 to 9 maps to (i+1)*5 minutes and index
	 * 10 maps to one hour. setConsoleTimeout appends a twelfth "Never" entry at index 11 only when
	 * the stored timeout is -1.
	 */
	private static final String TIME_OUTS[] = {
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.5Mins"),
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
	
	private JTextField jTFName = new JTextField(new RestrictedPlainDocument(256), "", 3);
	private JTextArea jTADesc = new JTextArea(new RestrictedPlainDocument(1024), "", 4, 0);
	private JLabel siteNameLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.label.SiteName"));
	private JLabel desc = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.label.Desc"));
	private JLabel timeoutLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.label.ConsoleTimeout"));	
	private JTextArea reportSvrArea = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteReportSchedulerPanel.label.SelectReportSvr")); 
	private JCheckBox jCbxAppLearn=new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.checkbox.EnableAppLearning"));	
	private JCheckBox jcbxPurgeAppData = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.checkbox.EnableAppLearningPurge"));
	private JTextField jtfPurgeAppDataDaysOld = new JTextField(new NumberPlainDocument(1L, 65536L, true), "", 5);
	private JLabel jlblDays = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.label.Days"));
	private JLabel timeoutWarning = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.label.ConsoleTimeoutWarning"));
	
	/**
	 * The combo is built straight from TIME_OUTS, so its indices must stay in step with
	 * getConsoleTimeout and setConsoleTimeout.
	 */
	private JComboBox<String> jCmbTimeout = new JComboBox<String>(TIME_OUTS);
	/**
	 * Report server names in display order; getReportServers joins them in this same order when
	 * saving.
	 */
	private DefaultListModel<Object> serverModel = new DefaultListModel<Object>();	
	private JList<Object> jLServer = new JList<Object>(serverModel);
	/**
	 * Null until setModel is called.
	 */
	private SiteObject model;
	private JButton jBMoveUp = new JButton(UIText.get(3075));
	private JButton jBMoveDown =  new JButton(UIText.get(3074));
	/**
	 * Fixed at construction; also read by the purge checkbox listener and by setModel.
	 */
	private boolean readOnly;

	
	/**
     * Constructor
     *
     */
	public SiteGeneralPanel(){
		// Builds an editable panel.
		this(false);
	}
	

    /**
     * Constructor
     *
     */
	public SiteGeneralPanel(boolean readOnly){
		// readOnly is assigned before initialize because the purge checkbox listener created there
		// reads it.
		this.readOnly = readOnly;
		initialize();
		// Runs after initialize, so in editable mode it re-enables the name field that
		// getInnerPanel disabled.
		setReadOnlyStatus();
	}
	
	
	/**
	 * Associate a SiteObject model to the panel
	 * @param model SiteObject
	 */
	public void setModel(SiteObject model){
		this.model = model;
		SemSite semSite =model.getSemSite();
		Reporting report = semSite.getOptReporting();		
		// With no stored Reporting, the list is seeded from every server in the site's
		// ServerArray, in array order. Otherwise it is seeded from the ';'-separated string:
		// "s1;s2" gives s1, s2, and StringTokenizer skips empty tokens, so "s1;;s2" also gives two
		// entries. Entries are appended without clearing serverModel, so a second call adds the
		// names again.
		if(report ==null){
			ServerArray serverArray = semSite.getServerArray();
			Vector<SemServer> servers =serverArray.getSemServer();
			SemServer server = null;
			for (int i= 0; i< servers.size(); i++){
				server = servers.get(i);
				serverModel.addElement(server.getName());
			}
		}
		else{
			String reportServers =report.getReportingServer();
			StringTokenizer tokens = new StringTokenizer(reportServers, ";");
			while(tokens.hasMoreTokens()){
				serverModel.addElement(tokens.nextToken());
			}
		}
		jLServer.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		// With fewer than two entries there is nothing to reorder. Later selection changes
		// recompute the button state through setupServerPanelButtons.
		if (jLServer.getModel().getSize() < 2)	{
			jBMoveUp.setEnabled(false);
			jBMoveDown.setEnabled(false);
		}
		
		jTFName.setText(semSite.getName());
		jTADesc.setText(semSite.getOptDescription());
		// Moves the caret to 0 so the scroll pane shows the start of the description, not its end.
		jTADesc.setCaretPosition(0);
		// The stored timeout is in seconds. When it is unset, the site's default is shown instead.
		Long consoleTimeout = semSite.getSiteConsoleLogin().getOptConsoleTimeout();
		setConsoleTimeout(consoleTimeout == null? 
				semSite.getSiteConsoleLogin().getDefConsoleTimeout().longValue(): 
				consoleTimeout.longValue());
		AppLearning appLearning=semSite.getOptAppLearning();
		// A site without an AppLearning gets one attached here, so setModel itself changes the
		// SemSite even if updateModel is never called.
		if (appLearning == null)
		{
			appLearning=(new AppLearning());
			semSite.setOptAppLearning(appLearning);
		}
		// Each option falls back from its opt value to its def value. The Boolean is then unboxed
		// for setSelected.
		Boolean isEnabled = appLearning.getOptEnable();
		if(isEnabled == null) {
			isEnabled = appLearning.getDefEnable();
		}
		jCbxAppLearn.setSelected(isEnabled);
		Boolean optPurgeAppData = appLearning.getOptPurgeAppData();
		if(null==optPurgeAppData) {
			optPurgeAppData = appLearning.getDefPurgeAppData();
		}
		Integer optPurgeAppDataDaysOld = appLearning.getOptPurgeAppDataDaysOld();
		if(null==optPurgeAppDataDaysOld) {
			optPurgeAppDataDaysOld=appLearning.getDefPurgeAppDataDaysOld();
		}
		jcbxPurgeAppData.setSelected(optPurgeAppData);
		jtfPurgeAppDataDaysOld.setText(""+optPurgeAppDataDaysOld);
		// Same rule as the checkbox listener: the days field is editable only when purging is
		// checked and the panel is not read-only.
		jtfPurgeAppDataDaysOld.setEnabled(jcbxPurgeAppData.isSelected() && !readOnly);
		

		
	}
	
	/**
	 * Update the site settings in model
	 */
	public void updateModel(){
		// All widget reads happen here, on the calling thread, before the worker starts.
		siteName = jTFName.getText().trim();
		siteDesc=jTADesc.getText().trim();
		isAppLearningEnabled=jCbxAppLearn.isSelected();
		isAppLearningPurgeEnabled = jcbxPurgeAppData.isSelected();
		
		// parseUnsignedInt throws NumberFormatException on empty text. isValidate prevents this by
		// rejecting the field, or by refilling it with the default when purging is off.
		daysPurgeAppData = Integer.parseUnsignedInt(jtfPurgeAppDataDaysOld.getText()); 
		// Seconds, or -1 for never.
		timeout = getConsoleTimeout();			
		SwingWorker myWorker = new SwingWorker(){
			public Object construct(){							
				SemSite semSite = model.getSemSite();
				Reporting report = semSite.getOptReporting();						
				// A missing Reporting is created. The server list is always written back, so a
				// site that had none now stores the ServerArray order.
				if(report == null)
					report = new Reporting();
				report.setReportingServer(getReportServers());
				semSite.setOptReporting(report);
				semSite.setName(siteName);
				semSite.setOptDescription(siteDesc);
				Long timeoutOriginal =  semSite.getSiteConsoleLogin().getOptConsoleTimeout();
				// The timeout is written only when it was unset or has changed. KeepAlive receives
				// milliseconds, so 900 s becomes 900000, while -1 is passed through unchanged.
				if(timeoutOriginal ==null ||!timeoutOriginal.equals(timeout) ){
					semSite.getSiteConsoleLogin().setOptConsoleTimeout(timeout);
					KeepAlive.setTimeout(timeout==-1? timeout: timeout *1000);
				}
				AppLearning appLearning=semSite.getOptAppLearning();
				if (appLearning == null)
				{
					appLearning=(new AppLearning());
					semSite.setOptAppLearning(appLearning);
				}
				// All three values are stored as explicit opt values, even when they equal the
				// defaults.
				appLearning.setOptEnable(isAppLearningEnabled);
				appLearning.setOptPurgeAppData(isAppLearningPurgeEnabled);
				appLearning.setOptPurgeAppDataDaysOld(daysPurgeAppData);
				return 0;
			}
		};		
		myWorker.start();
	}
	
	/**
	 * Validate the data
	 * @return true if the data is valid else false 
	 */
	public boolean isValidate(){
		// The trimmed name must be between 1 and 60 characters.
		int length = jTFName.getText().trim().length();
		if (length == 0 || length > 60){
			UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.errSiteNameCantBeEmptyorLongerThan60Chars"));
			jTFName.requestFocus();
			return false;
		}
		// Index 11 exists only when the stored timeout was -1. Validation rejects keeping it, so
		// the user must pick a finite timeout before saving.
		if(jCmbTimeout.getSelectedIndex() == 11){
			UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.error.ConsoleTimeout"));
			jCmbTimeout.requestFocus();
			return false;
		}
		length=jtfPurgeAppDataDaysOld.getText().trim().length();
		// An empty field short-circuits before parseInt. A count below 1 is an error only while
		// purging is checked. Otherwise the field is reset to AppLearning's default so that
		// updateModel can parse it.
		if(length == 0 || 1>Integer.parseInt(jtfPurgeAppDataDaysOld.getText())){
			if(jcbxPurgeAppData.isSelected()) {
				UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.error.InvalidDays"));
				jtfPurgeAppDataDaysOld.requestFocus();
				return false;
			}
			else {
				jtfPurgeAppDataDaysOld.setText(""+(new AppLearning()).getDefPurgeAppDataDaysOld());
			}
		}
		
		return true;
	}

	/**
	 * Identifies this page's context-sensitive help.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_admin_servers_dialog_site_properties_general";
	}
	
	private void initialize(){
		setLayout(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.title.SiteSettings")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        add(getInnerPanel(), BorderLayout.NORTH);
        // Keeps the days field's enabled state in step with the purge checkbox, following the same
        // rule setModel applies.
        jcbxPurgeAppData.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
				purgeAppDataChanged();
			}
        	private void purgeAppDataChanged() {
        		jtfPurgeAppDataDaysOld.setEnabled(jcbxPurgeAppData.isSelected() && !readOnly);
        	}
		});
	}
	
	private JPanel getInnerPanel(){	
		// Disabled here, but setReadOnlyStatus later sets it to match !readOnly.
		jTFName.setEnabled(false);
		jTADesc.setWrapStyleWord(true);
		jTADesc.setLineWrap(true);
		JScrollPane scrollPane = new JScrollPane();
		UiUtilities.setupScrollPane(scrollPane, jTADesc);
		
		// Grid rows: 0 holds the name, 1 the description, 2 the timeout, 3 the timeout warning, 4
		// and 5 the app-learning controls, and 6 and 7 the report servers.
		JPanel panel = new  JPanel(new GridBagLayout());
		panel.add(siteNameLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 15, 0, 0), 0, 0));
		panel.add(jTFName,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 0, 5), 0, 0));
		
		panel.add(desc,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
     		    new Insets(5, 15, 0, 0), 0, 0));
		panel.add(scrollPane,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
     		    new Insets(5, 5, 0, 5), 0, 0));

		panel.add(timeoutLabel,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
     		    new Insets(5, 15, 5, 0), 0, 0));

		panel.add(jCmbTimeout,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

		// The icon is loaded as a resource relative to ConsoleMain. The warning stays hidden until
		// setConsoleTimeout sees -1.
		Icon alertIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("alertTriangle.gif")));
		timeoutWarning.setIcon(alertIcon);
		panel.add(timeoutWarning,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));		
		timeoutWarning.setVisible(false);
		
		// The app-learning controls are shown only when the license reports a firewall policy. The
		// components exist either way, and setModel and updateModel still read and write their
		// values.
		if( LicenseObject.getInstance().isFirewallPolicy()) {
			panel.add(jCbxAppLearn,
					new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(10, 10, 5, 0), 0, 0));
			JPanel panelPurgeApp = new JPanel(new GridBagLayout());
			panelPurgeApp.add(jcbxPurgeAppData,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 1), 0, 0));
			panelPurgeApp.add(jtfPurgeAppDataDaysOld,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 1), 0, 0));
			panelPurgeApp.add(jlblDays,new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 1), 0, 0));
			panel.add(panelPurgeApp,new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 5, 0), 0, 0));
		}	 
				
		panel.add(reportSvrArea,
                new GridBagConstraints(0, 6, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 15, 0, 0), 0, 0));	
		panel.add(getReportServerPanel(),
                new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 15, 0, 0), 0, 0));
		return panel;
	}
	
	private JPanel getReportServerPanel(){
		// The list's cell width comes from this 25-character prototype rather than from measuring
		// each entry.
		jLServer.setPrototypeCellValue("WWWWWWWWWWWWWWWWWWWWWWWWW");
		jLServer.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
	        public void valueChanged (ListSelectionEvent e)
	        {
	            // The button state is recomputed whenever the selection changes, including the
	            // changes that moveServer causes.
	            setupServerPanelButtons ();
	        }
	    });
		
		jBMoveUp.addActionListener(new ActionListener()
		{
	        public void actionPerformed (ActionEvent e)
	        {
	            moveServer (true);
	        }
	    });
		
	    jBMoveDown.addActionListener(new ActionListener()
	    {
	        public void actionPerformed (ActionEvent e)
	        {
	            moveServer (false);
	        }
	    });
	    
	    JPanel buttonPanel = new JPanel();
        UIUtilities.layoutButtonPanel (buttonPanel, new JButton[]
                {jBMoveUp, jBMoveDown}, 1, 1, true);
        
        JPanel panel = new JPanel(new GridBagLayout());
        JScrollPane scrollPane = new JScrollPane();
        UiUtilities.setupScrollPane(scrollPane, jLServer);
        panel.add(scrollPane, new GridBagConstraints(0, 0, 1, 1,
                                           0, 0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets (5, 0, 0, 0),
                                           0, 0));
        panel.add(buttonPanel,
                  new GridBagConstraints(1, 0, 1, 1,
                                           0.0, 0.0,
                                           GridBagConstraints.NORTH,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 5, 0, 0),
                                           0, 0));
        // There is no selection yet, so both move buttons start disabled.
        setupServerPanelButtons();
		return panel;
	}
	
	private void setupServerPanelButtons()
    {
        jBMoveUp.setEnabled (true);
        jBMoveDown.setEnabled (true);
        int selIndex = jLServer.getSelectedIndex();
        // For example, with three entries: selecting 0 disables Up only, selecting 2 disables Down
        // only, and no selection (-1) disables both.
        if (selIndex <= 0)
        {
            jBMoveUp.setEnabled (false);
        }
        if ((selIndex == -1) || (selIndex == serverModel.size() - 1))
        {
            jBMoveDown.setEnabled (false);
        }
	}
	
	private void moveServer (boolean isUp)
    {
        int selIndex = jLServer.getSelectedIndex();

        if (selIndex != -1)
        {
            // Removes the entry and reinserts it at the neighbouring index. For [a,b,c] with b
            // selected, moving up gives [a,c] and then [b,a,c], with index 0 selected. The button
            // rules keep the new index within 0 to size-1.
            Object item = serverModel.remove (selIndex);

            if (isUp)
                --selIndex;
            else
                ++selIndex;

            serverModel.insertElementAt (item, selIndex);
            // In single-selection mode this replaces the selection, and the listener then
            // refreshes the buttons.
            jLServer.addSelectionInterval (selIndex, selIndex);
        }
    }
	
	/**
	 * Returns seconds. For example, index 2 gives 3*5*60 = 900, index 10 gives 3600 and index 11
	 * gives -1.
	 */
	private long getConsoleTimeout(){
		int selIndex = jCmbTimeout.getSelectedIndex();
		if(selIndex ==11){
			return -1; //never time out;
		}
		else if(selIndex ==10){
			return 60*60;
		}
		else{
			return (selIndex +1)*5*60;
		}
	}
	
	/**
	 * Reverses getConsoleTimeout. 900 s becomes 15 minutes, which selects index 2, and 3600 s
	 * becomes 60 minutes, which selects index 10. Integer division truncates, so 420 s gives 7
	 * minutes and selects index 0.
	 */
	private void setConsoleTimeout(long seconds){
		int sec = (int) seconds;
		if( sec == -1){
			// Appended after the eleven TIME_OUTS entries, so it lands at index 11.
			jCmbTimeout.addItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteGeneralPanel.combo.Never")); 
			jCmbTimeout.setSelectedIndex(11);
			timeoutWarning.setVisible(true);
		}
		else{
			sec = sec/60;
			if(sec == 60) {
				jCmbTimeout.setSelectedIndex(10);
			}
			else {
				jCmbTimeout.setSelectedIndex((sec/5) -1);
			}
		}
	}
	
	/**
	 * Joins the list entries in their displayed order with ';', e.g. [a, b] gives "a;b". The
	 * leading separator is stripped by substring(1), and an empty list gives an empty string.
	 */
	private String getReportServers(){
		StringBuffer buf = new StringBuffer();
		for(int i=0; i< serverModel.size(); i++){
			buf.append(";"+serverModel.get(i));
		}
		return (buf.length() == 0) ? "" : buf.substring(1).toString();
	}
	
	private void setReadOnlyStatus(){
		// Each editable control follows readOnly. setModel, the checkbox listener and the list
		// selection listener can later change the move buttons and the days field again.
		jTFName.setEnabled(!readOnly);
		jTADesc.setEnabled(!readOnly);
		jCbxAppLearn.setEnabled(!readOnly);
		jcbxPurgeAppData.setEnabled(!readOnly);
		jtfPurgeAppDataDaysOld.setEnabled(!readOnly);
		jlblDays.setEnabled(!readOnly);
		jCmbTimeout.setEnabled(!readOnly);
		jBMoveUp.setEnabled(!readOnly);
		jBMoveDown.setEnabled(!readOnly);
		jLServer.setEnabled(!readOnly);
	}
}
