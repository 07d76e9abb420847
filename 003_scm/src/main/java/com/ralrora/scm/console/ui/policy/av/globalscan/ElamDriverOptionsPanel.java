/*
 * Swing panel that edits the ELAM driver settings of an AvPolicyObject: an enable checkbox, a lock
 * checkbox, and two radio buttons that choose how driver results are altered. The constructor
 * builds both sections through lazy getters, and setObject then loads the policy into the widgets.
 * setObject has to run before save, because updatePanel and saveData both dereference avPolicyObj,
 * which stays null until setObject is called. The enable checkbox's item listener and updatePanel
 * both keep the radio buttons enabled only while the checkbox is selected.
 */
package com.ralrora.scm.console.ui.policy.av.globalscan;

import com.ralrora.scm.common.configobject.schema.ElamDriverOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ElamDriverOptionsPanel extends JPanel implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1L;

	private AvTemplatePane elamDriverSettingPane;
	
	private AvTemplatePane alterDriverResultsPane;

	private JRadioButton unknownRBtn;

	private JRadioButton knownBadRBtn;

	private JCheckBox elamChk;
	
	private LockCheckBox lockElamChk;

	/**
	 * Policy being edited; it is null until setObject assigns it, and the panel reads from it and
	 * writes back into it directly.
	 */
	AvPolicyObject avPolicyObj = null;

	public ElamDriverOptionsPanel() {
		super();
		initGUI();
	}

	/**
	 * Token returned to the help system for this page, which is distinct from the topic the inline
	 * help link opens.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_av_elam_options";
	}
	
	/**
	 * The two sections are stacked by VerticalFlowLayout and placed at BorderLayout.NORTH, so they
	 * keep their preferred height instead of stretching to fill the dialog.
	 */
	public void initGUI() {
		JPanel panel = new JPanel();
		VerticalFlowLayout layout = new VerticalFlowLayout();
		panel.setLayout(layout);
		setLayout(new BorderLayout());
		panel.add(getElamDriverOptionsPanel());
		panel.add(getdriverSelectionPane());
		add(panel, BorderLayout.NORTH);
	}

	public void setObject(AvPolicyObject obj) {
		avPolicyObj = obj;
		updatePanel();
	}

	/**
	 * Copies policy values into the widgets. If the stored alter value matches neither UNKNOWN nor
	 * KNOWNBAD, neither radio is touched and the previous selection stays. elamChk.setSelected
	 * fires the item listener only when the state actually changes, so the explicit enable block
	 * below also covers reloads where the checkbox state is unchanged.
	 */
	private void updatePanel() {
		this.elamChk.setSelected(this.avPolicyObj.getEnableElamDriver());
		this.lockElamChk.setSelected(this.avPolicyObj.getLockEnableElamDriver());

		int alterElamResults = this.avPolicyObj.getAlterElamDriverResult();

		if (alterElamResults == ElamDriverOptions.UNKNOWN.intValue()) {
			this.unknownRBtn.setSelected(true);
		} else if (alterElamResults == ElamDriverOptions.KNOWNBAD
				.intValue()) {
			this.knownBadRBtn.setSelected(true);
		}
		if (this.elamChk.isSelected()) {
			this.unknownRBtn.setEnabled(true);
			this.knownBadRBtn.setEnabled(true);
		} else {
			this.unknownRBtn.setEnabled(false);
			this.knownBadRBtn.setEnabled(false);
		}
	}

	/**
	 * Public entry point that delegates to saveData.
	 */
	public void save() {
		saveData();
	}
	
	/**
	 * Writes the widget state back into the policy. KNOWNBAD is the fallback: the ButtonGroup
	 * starts with no selection, so with neither radio selected the policy still receives KNOWNBAD
	 * rather than an undefined value.
	 */
	private void saveData() {
		this.avPolicyObj.setEnableElamDriver(this.elamChk.isSelected());
		this.avPolicyObj.setLockEnableElamDriver(this.lockElamChk.isSelected());
		int alterElamResults = ElamDriverOptions.KNOWNBAD
				.intValue();
		if (this.unknownRBtn.isSelected()) {
			alterElamResults = ElamDriverOptions.UNKNOWN
					.intValue();
		} else if (this.knownBadRBtn.isSelected()) {
			alterElamResults = ElamDriverOptions.KNOWNBAD
					.intValue();
		}
		
		this.avPolicyObj.setAlterElamDriverResult(alterElamResults);
	}


	/**
	 * Lazily builds the enable section on the first call and returns the cached pane on later
	 * calls. It also creates elamChk and lockElamChk, so it must run before updatePanel or
	 * saveData touch them.
	 */
	private JPanel getElamDriverOptionsPanel() {
		if (this.elamDriverSettingPane == null) {
			String title = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.ap.avap",
					"ElamDriverDetailsPane.elam.title");

			String desc = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.ap.avap",
					"ElamDriverDetailsPane.elam.desc");
			String optiondesc = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.ap.avap",
					"ElamDriverOptionsPane.elam.moredesc");
			this.elamChk = new JCheckBox(MessageResources.getInstance()
					.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
							"ElamDriverDetailsPane.checkbox.elamdriver"));
			
			// The radio buttons are referenced only when the event fires, so it is fine that they
			// are created later in getdriverSelectionPane.
			this.elamChk.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						ElamDriverOptionsPanel.this.unknownRBtn
								.setEnabled(true);
						ElamDriverOptionsPanel.this.knownBadRBtn
								.setEnabled(true);
					} else {
						ElamDriverOptionsPanel.this.unknownRBtn
								.setEnabled(false);
						ElamDriverOptionsPanel.this.knownBadRBtn
								.setEnabled(false);
					}
				}
			});
			
			// Starts unlocked. The lock icon appears when the box is selected, and its state is
			// saved separately as the lock flag.
			this.lockElamChk = new LockCheckBox(Boolean.FALSE.booleanValue());
			lockElamChk.setSelectedIcon(AvConstants.lockIcon);
			ImageIcon helpIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("help16.gif")));
			String strTruScanHelpText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
			"ElamDriverDetailsPane.elamHelpText");
			// The text is wrapped as an HTML anchor so it renders like a link; clicking anywhere
			// on the label opens the what-is help topic.
			HtmlEnabledJLabel jLblTruScanHelp = new HtmlEnabledJLabel(getHTMLText(strTruScanHelpText));
			jLblTruScanHelp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			jLblTruScanHelp.setIcon(helpIcon);
			jLblTruScanHelp.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					showFeaturePanelHelp("Admin",
							"sesm_policies_dialog_av_elam_whatis_elam", true);
				}

			});

			DescriptionTextArea descLabel = new DescriptionTextArea(optiondesc, 60);
			descLabel.setForeground(AvConstants.BLUE);
			JPanel techPanel = new JPanel();
			GridBagLayout gridBag = new GridBagLayout();
			techPanel.setLayout(gridBag);
			// Row 0 holds the lock box, the enable box and the help link; row 1 holds the
			// description, spanning all three columns. Only the help label and the description
			// take horizontal weight.
			techPanel.add(lockElamChk,new GridBagConstraints(0, 0, 1, 1,0.0, 0.0,GridBagConstraints.LINE_START, GridBagConstraints.NONE,new Insets(5, 0,0, 0), 0, 0));
			techPanel.add(this.elamChk, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 0,0, 0), 0, 0));
			techPanel.add(jLblTruScanHelp, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,GridBagConstraints.LINE_END, GridBagConstraints.WEST, new Insets(5, 0,5, 0), 0, 0));
			techPanel.add(descLabel, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,new Insets(5, 0, 0, 0), 0, 0));
			this.elamDriverSettingPane = new AvTemplatePane(title, desc);

			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			// BEFORE_LINE_BEGINS pins the grid to the leading edge at its preferred width rather
			// than stretching it.
			p.add(techPanel, BorderLayout.BEFORE_LINE_BEGINS);
			this.elamDriverSettingPane.add(p);
		}
		return this.elamDriverSettingPane;
	}

	private JPanel getdriverSelectionPane() {
		if (this.alterDriverResultsPane == null) {

			String title = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.ap.avap",
					"ElamDriverOptionsPane.action.optionsTitle");

			String desc = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.ap.avap",
					"ElamDriverOptionsPane.action.optionsDesc");

			this.alterDriverResultsPane = new AvTemplatePane(title, desc);

			this.unknownRBtn = new JRadioButton(MessageResources.getInstance()
					.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
							"ElamDriverOptionsPane.radio.unknown"));

			this.knownBadRBtn = new JRadioButton(MessageResources.getInstance()
					.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
							"ElamDriverOptionsPane.radio.knownBad"));

			// The group allows at most one selected radio but starts with none selected until
			// updatePanel picks one.
			ButtonGroup group = new ButtonGroup();
			group.add(this.unknownRBtn);
			group.add(this.knownBadRBtn);

			JPanel pane = new JPanel();
			pane.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.LINE_START;
			c.fill = GridBagConstraints.HORIZONTAL;
			// The 27-pixel left inset indents the radios under the section title; the same
			// constraints object is reused, and only gridy changes per row.
			c.insets = new Insets(5, 27, 0, 0);

			c.gridx = 0;
			c.gridy = 0;
			pane.add(this.unknownRBtn, c);

			c.gridx = 0;
			c.gridy = 1;
			pane.add(this.knownBadRBtn, c);

			pane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			p.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
			this.alterDriverResultsPane.add(p);
		}
		return this.alterDriverResultsPane;
	}


	/**
	 * Any exception from the help call is caught and replaced with an error dialog. The null
	 * parent centres the dialog on the screen rather than on this panel.
	 */
	private void showFeaturePanelHelp(String context, String topic, boolean single) {

		try {

			HelpUtil.showWhatIsThis(context, topic, single);

		} catch (Exception ex) {

		
			JOptionPane.showMessageDialog(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap" ,"ElamDriverDetailsPane.errorURL"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap" ,"ElamDriverDetailsPane.error"),JOptionPane.ERROR_MESSAGE) ;

		}

	}

	/**
	 * For example, "What is ELAM?" becomes <html><body><a href="#">What is
	 * ELAM?</a></body></html>; the text is inserted without escaping.
	 */
	private String getHTMLText(String strText) {
		StringBuilder strBuff = new StringBuilder("<html><body><a href=\"#\">");
		strBuff.append(strText).append("</a></body></html>");
		return strBuff.toString();
	}

	/**
	 * No cross-field checks apply here, so validation always passes.
	 */
	public boolean valuesValid() {
		return true;
	}
}
