/*
 * Edits the Linux global scan options of a LinuxAvScanPolicy: a TCP mode checkbox, a monitor mode
 * checkbox and a heuristic settings pane, stacked from top to bottom. The constructor builds all
 * widgets through lazy getters. setObject copies the policy into them, and save writes them back
 * into that same policy object. save relies on an earlier setObject call with a non-null policy.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.configobject.schema.HeuristicsOptions;
import com.ralrora.scm.common.configobject.schema.LinuxAvScanPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.common.BloodhoundScanSettingPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Optional;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class LinuxGlobalPanel extends JPanel implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;
	private LinuxAvScanPolicy scanPolicy;
	private JCheckBox tcpModeChk;
	private JCheckBox monitorModeChk;
	protected AvTemplatePane tcpModePanel;
	protected AvTemplatePane monitorModePanel;
	private BloodhoundScanSettingPanel bloodhoundPane;

	public LinuxGlobalPanel() {
		initGUI();
	}

	/**
	 * A null policy is ignored, leaving any earlier policy and checkbox state in place.
	 */
	public void setObject( LinuxAvScanPolicy incomingScanPolicy )	{
		if ( incomingScanPolicy == null )
			return;
		scanPolicy = incomingScanPolicy;
		
        // Each checkbox shows the explicit option when it is set and otherwise falls back to the
        // policy's default. For example, a null TCP mode option with a default of true shows the
        // box checked.
        tcpModeChk.setSelected(Optional.ofNullable(scanPolicy.getOptTcpMode()).orElseGet(() -> scanPolicy.getDefTcpMode()));
        
        monitorModeChk.setSelected(Optional.ofNullable(scanPolicy.getOptMonitorMode()).orElseGet(() -> scanPolicy.getDefMonitorMode()));

		// Creates empty heuristics options when they are absent, so both the Bloodhound pane and
		// saveData have an object to read and write. This changes the policy even if save is never
		// called.
		if (scanPolicy.getOptHeuristicsOptions() == null)
		{
		    HeuristicsOptions options = new HeuristicsOptions();
		    scanPolicy.setOptHeuristicsOptions(options);
		}
		bloodhoundPane.setObject(scanPolicy.getOptHeuristicsOptions());
	}

	public String getContentSensitiveHelpToken() {
		// A fixed token, whichever control has focus.
		return "linux_sesm_policies_dialog_av_global_scan_options";
	}

	public void save() 	{
		saveData();
	}

	private void initGUI()	{
		// The inner panel stacks the three sections vertically. Placing it at NORTH keeps them at
		// their preferred heights at the top instead of stretching them over the whole area.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout (panel, BoxLayout.Y_AXIS));

		this.setLayout(new BorderLayout());
        
		// add tcpModePanel here
		panel.add(getTcpModePanel());
		
		panel.add(getMonitorModePanel());
		
		// add bloodhound setting panel here
		panel.add(getBloodHoundScanSettingPane());
		
		add(panel, BorderLayout.NORTH);
	}
	
	/**
	 * Builds the TCP mode section on the first call and returns the same component afterwards.
	 * initGUI relies on this to create tcpModeChk before setObject or saveData use it.
	 */
	protected Component getTcpModePanel() {
		if( tcpModePanel == null )
		{
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "LinuxGlobalScanOptions.tcpMode.title");
			String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "LinuxGlobalScanOptions.tcpMode.desc");

			JPanel techPanel = new JPanel();
			GridBagLayout gridBag = new GridBagLayout ();
			techPanel.setLayout (gridBag);
			tcpModeChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "LinuxGlobalScanOptions.checkbox.tcpMode"));
			techPanel.add( tcpModeChk, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
			
			tcpModePanel = new AvTemplatePane( title, desc );
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			// The LINE_START slot keeps the checkbox at the leading edge instead of spanning the
			// whole section.
			panel.add(techPanel, BorderLayout.LINE_START);
			tcpModePanel.add(panel);			
		}

		return tcpModePanel;
	}
	
	/**
	 * Follows the same lazy pattern as the TCP section and creates monitorModeChk on the first
	 * call.
	 */
	protected Component getMonitorModePanel() {
		if( monitorModePanel == null )
		{
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "LinuxGlobalScanOptions.monitorMode.title");
			String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "LinuxGlobalScanOptions.monitorMode.desc");

			JPanel techPanel = new JPanel();
			GridBagLayout gridBag = new GridBagLayout ();
			techPanel.setLayout (gridBag);
			monitorModeChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "LinuxGlobalScanOptions.checkbox.monitorMode"));
			techPanel.add( monitorModeChk, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 0 ), 0, 0 ) );
			
			monitorModePanel = new AvTemplatePane( title, desc );
			JPanel panel = new JPanel();
			panel.setLayout(new BorderLayout());
			panel.add(techPanel, BorderLayout.LINE_START);
			monitorModePanel.add(panel);			
		}

		return monitorModePanel;
	}

	private JPanel getBloodHoundScanSettingPane()
	{
		if( bloodhoundPane == null )
		{
		    String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.label.HeuristicScanSetting");
			String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "AdvancedScanningDlg.label.HeuristicScanSettingDesc");
		    
		    bloodhoundPane = new BloodhoundScanSettingPanel(title, desc, false);
		}
		return bloodhoundPane;
	}
	
	/**
	 * Writes both checkboxes as explicit options, so after a save the policy holds its own values
	 * even where they match the defaults. The heuristics object used here is the one setObject
	 * ensured exists.
	 */
	private void saveData() {
		
	    scanPolicy.setOptTcpMode(tcpModeChk.isSelected());
	    scanPolicy.setOptMonitorMode(monitorModeChk.isSelected());
	    
	    scanPolicy.getOptHeuristicsOptions().setOptEnableBloodhound(bloodhoundPane.isBloodhoundEnabled());
	    scanPolicy.getOptHeuristicsOptions().setOptBloodhoundLevel(bloodhoundPane.getProtectionLevel());
        
	}
	
}
