/*
 * Shows a modal dialog that asks the user to pick a regular scan or a rootkit scan, and lets them
 * set restart options for the rootkit scan. getShowDialog builds the dialog: the constructor runs
 * init, which lays out the warning texts, the two radio buttons and the restart options button. It
 * then shows the dialog and blocks until it closes. When the user confirms, the caller reads
 * getScanName and getRebootOptions. commit turns the radio selection into a scan name. The restart
 * options button writes rop, which getRebootOptions hands back only for the rootkit scan.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.ui.policy.av.common.DashLine;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.UIManager;

/**
 * Prompt dailog for user to select scan type
 */
public class ScanSelectPowerEraserDlg extends DialogBase
{
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as the regular scan name, so getScanName returns it even if commit never runs.
	 */
	private String name = "ScanNow_PowerEraser";
	
	private JRadioButton normalScan;
	private JRadioButton rootKitScan;
	private JButton jBRestartOptions;
	/**
	 * Stays null until the restart options button is clicked; getRebootOptions then falls back to
	 * the shared SMRRebootSelectDlg instance.
	 */
	private RebootOptions rop;

	public ScanSelectPowerEraserDlg(JFrame f, String title, boolean modal)
	{
		super(f, title, modal);
		init();
	}
	
	/**
	 * Called after this dailog is shown to return user selection
	 * @return <code>ScanNow_PowerEraser</code> if user opts for regular scan. Otherwise, <code>ScanNow_PowerEraserRootkit</code>
	 */ 
	public String getScanName()
	{
		return name;
	}
	
	/**
	 * Called after this dailog is shown to return user restart options
	 */ 
	public RebootOptions getRebootOptions() {
		// Only the rootkit scan carries reboot options. For example, if the user chose rootkit but
		// never clicked the restart button, rop is null and the options come from
		// SMRRebootSelectDlg.getInstance().getRebootOptions().
		if ("ScanNow_PowerEraserRootkit".equals(name)) {
			return (rop == null) ? SMRRebootSelectDlg.getInstance().getRebootOptions() : rop;
		} 
		else {
			return null;
		}
	}
	
	protected void commit()
	{
		// The ButtonGroup and the default selection keep exactly one radio selected, so any state
		// other than normal means rootkit.
		if (normalScan.isSelected())
			name = "ScanNow_PowerEraser";
		else
			name = "ScanNow_PowerEraserRootkit";
	}

	/**
	 * Builds every component from strings in the same message bundle, then lays them out on a
	 * two-level GridBagLayout.
	 */
	protected void init()
	{
		String normalScanStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectPowerEraserDlg.normalScan");
		String rootKitScanStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectPowerEraserDlg.rootKitScan");
		String rootKitScanDescStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectPowerEraserDlg.rootKitScanDesc");
		String internetScanNoteStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectPowerEraserDlg.internetScanNote");

		String usageWarningStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectPowerEraserDlg.usageWarning");

		String kbLinkStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectPowerEraserDlg.kbLink");
		
		String questionStr = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectPowerEraserDlg.selectScanText");
		
		
		normalScan = new JRadioButton(normalScanStr);
		// Both radios call enableButtons, so the restart button follows the selection whichever
		// radio is clicked.
		normalScan.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						enableButtons();
					}
				}
		);
		// Override tooltip creation to use the look-and-feel tooltip colors.
		rootKitScan = new JRadioButton(rootKitScanStr) {
		  private static final long serialVersionUID = 1L;
	
		  public JToolTip createToolTip() {
			  JToolTip tip = super.createToolTip();
			  tip.setForeground(UIManager.getColor("ToolTip.foreground"));
			  tip.setBackground(UIManager.getColor("ToolTip.background"));
			  return tip;
		  }
		};
		rootKitScan.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						enableButtons();
					}
				}
		);		
		// The regular scan is the default; this matches the restart button starting disabled.
		normalScan.setSelected(true);
		// Grouping the two radios makes the choice mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		normalScan.setSelected(true);
		group.add(normalScan);
		group.add(rootKitScan);
		
		JPanel selectPanel = new JPanel();
		selectPanel.setLayout(new GridBagLayout());
		
		// Root Kit scan Desc
		JLabel rootKitScanDescLabel = new JLabel(rootKitScanDescStr);
		
		// A read-only, non-opaque JTextArea serves as a word-wrapping label. The 5 rows and 1
		// column are only preferred-size hints. It takes the JLabel font so it looks like the
		// other labels.
		JTextArea usageWarningLabel = new JTextArea(usageWarningStr, 5, 1);
		usageWarningLabel.setEditable(false);
		usageWarningLabel.setWrapStyleWord(true);
		usageWarningLabel.setLineWrap(true);
		usageWarningLabel.setOpaque(false);
		usageWarningLabel.setFont(rootKitScanDescLabel.getFont());
		
		// Internet scan note
		JTextArea internetScanNoteLabel = new JTextArea(internetScanNoteStr, 3, 1);
		internetScanNoteLabel.setEditable(false);
		internetScanNoteLabel.setWrapStyleWord(true);
		internetScanNoteLabel.setLineWrap(true);
		internetScanNoteLabel.setOpaque(false);
		internetScanNoteLabel.setFont(rootKitScanDescLabel.getFont());
		
		// More info link
		HtmlEnabledJLabel kbLinkLabel = new HtmlEnabledJLabel(kbLinkStr, true);
		// Clicking the link text opens the help topic for this feature.
		kbLinkLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				HelpUtil.showHelpOrErrDlg("sesm_powereraser_whatyoushouldknow");
			}
		});
				
		// select scan message
		JLabel question = new JLabel(questionStr);
		question.putClientProperty("cssClass", "avTemplatePanelTitleLabel");
		question.setFont(UIFontUtilities.BOLD_FONT);
		// dash line
		DashLine dashLine = new DashLine(UIColorUtilities.CONTROL_BACKGROUND, 550);
		dashLine.putClientProperty("cssClass", "avTemplatePaneldashLine");
		
		//restart options button
		jBRestartOptions = new JButton(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.dlg.clientdialog",
				"ScanSelectPowerEraserDlg.btnRestartOptions"));
		jBRestartOptions.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						restartOptionsBtnActionPerformed();
					}
				}
			);
		// Disabled at start because the regular scan is preselected; enableButtons turns it on
		// only while rootkit is selected.
		jBRestartOptions.setEnabled(false);
		
		// Without this command privilege, the rootkit radio and its description are greyed out.
		// Normal scan then stays the only possible choice, and the tooltip, drawn in look-and-feel
		// colors by the overridden createToolTip, explains why.
		if( !AdminPrivilegeObject.hasCommandPrivilege("0xF4") ) {
			rootKitScan.setEnabled(false);
			rootKitScanDescLabel.setEnabled(false);
			rootKitScan.setToolTipText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.dlg.clientdialog",
					"ScanSelectPowerEraserDlg.tooltipNoRestartPrivilege"));
		}
		
		
		// One constraints object is reused for every add. Fields not reset in a block carry over
		// from the block before, so each block sets only what changes.
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		// The alert icon sits in column 0 and spans rows 0 to 6 at the left of the content.
		c.gridheight = 7;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(12,12,12,16);
		c.anchor = GridBagConstraints.NORTHEAST;
		ImageIcon img = new ImageIcon((Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("yellow_alert.png"))));
		selectPanel.add(new JLabel(img), c);
		
		c.gridx = 1;
		c.gridy = 0;
		// gridwidth 2 lets the text rows span both column 1 and the button column 2.
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.insets = new Insets(5,0,0,0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		selectPanel.add(usageWarningLabel, c);
		
		c.gridx = 1;
		c.gridy = 1;
		c.insets = new Insets(10,0,0,0);
		c.fill = GridBagConstraints.HORIZONTAL;
		selectPanel.add(internetScanNoteLabel, c);
		
		c.gridx = 1;
		c.gridy = 2;
		c.insets = new Insets(10,0,25,0);
		selectPanel.add(kbLinkLabel, c);
		
		
		c.gridx = 1;
		c.gridy = 3;
		c.insets = new Insets(10,0,0,0);
		selectPanel.add(question, c);
		
		c.gridx = 1;
		c.gridy = 4;
		c.insets = new Insets(0,0,10,0);
		selectPanel.add(dashLine, c);
		
		c.gridx = 1;
		c.gridy = 5;
		// Width drops to 1 so the radios stay in column 1, and the restart button can sit beside
		// the rootkit radio in column 2.
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0,0,0,0);
		selectPanel.add(normalScan, c);
		
		c.gridx = 1;
		c.gridy = 7;
		c.insets = new Insets(5,0,0,0);
		// The rootkit radio and the restart button share row 7, so the button sits next to the
		// option it belongs to.
		selectPanel.add(rootKitScan,c);
		
		c.gridx = 2;
		c.gridy = 7;
		c.insets = new Insets(5,0,0,0);
		selectPanel.add(jBRestartOptions,c);
		
		c.gridx = 1;
		c.gridy = 8;
		// The left inset of 22 indents the description under the rootkit radio's text.
		c.insets = new Insets(0,22,0,0);
		selectPanel.add(rootKitScanDescLabel,c);
		
		c.gridx = 1;
		c.gridy = 9;
		// An empty filler panel with weighty 1 takes any extra height, keeping the rows above
		// packed at the top.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		selectPanel.add(new JPanel(), c);
		
		// The content panel fills the upper cell with side margins of 37 and a bottom gap of 22.
		// gbc2 gives the button panel weighty 0 so it stays at its natural height at the bottom.
		GridBagConstraints gbc1 = new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0,
						37, 22, 37), 0, 0);
		GridBagConstraints gbc2 = new GridBagConstraints(0, 1, 1, 1, 1, 0,
				GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0);

		Container ct = getContentPane();
		ct.setLayout(new GridBagLayout());
		ct.add(selectPanel, gbc1);
		ct.add(getButtonPanel(), gbc2);
		// pack must run after every component is added so the window gets its preferred size;
		// centering uses that size.
		pack();

		UiUtilities.centerComponent(this);
	}

	/**
	 * Returns the dialog only when the user confirmed, and null on cancel, so callers read the
	 * selection only after an OK.
	 */
	public static ScanSelectPowerEraserDlg getShowDialog()
	{
		String dlgTitle = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.client.dlg.clientdialog",
			"ScanSelectPowerEraserDlg.selectScanTypeDlgTitle");
			
		ScanSelectPowerEraserDlg dlg = new ScanSelectPowerEraserDlg(Manager.frame,
				dlgTitle, true);
		// The dialog is modal, so this call blocks until it closes.
		dlg.setVisible(true);
		if ((dlg.isOk()) == false)
			return null;
		return dlg;
	}
	
	public String getContentSensitiveHelpToken() {
		return "sesm_monitors_logs_powereraser_type";
	}
	
	/**
	 * Each click replaces rop with whatever the reboot selection dialog returns; a null result
	 * makes getRebootOptions use the shared default again.
	 */
	private void restartOptionsBtnActionPerformed() {		
		rop = SMRRebootSelectDlg.getInstance().getRebootOptionsFromDialog();
	}
	
	/**
	 * Enables the restart button only while the rootkit scan is selected.
	 */
	private void enableButtons() { 
		jBRestartOptions.setEnabled(rootKitScan.isSelected());
	}
	
}
