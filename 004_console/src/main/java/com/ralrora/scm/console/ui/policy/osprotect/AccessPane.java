/*
 * Edits one OpAction. Four radio buttons choose the action, check boxes switch logging, alerting
 * and user notification, a combo picks the severity index and a text area holds the notification
 * text. initData loads an OpAction into the widgets and attaches an empty OpNotification when none
 * exists. After that, each action, log, alert or notify change is written straight back before the
 * summary ChangeListener fires. The note text has no listener, so it reaches the OpNotification
 * only through commitData.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.common.configobject.schema.OpNotification;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AccessPane extends JPanel {

    private static final long serialVersionUID = 1713058833794310860L;
    /**
     * Sixteen labels, four each for the Critical, Major, Minor and Info groups in that order. The
     * combo index itself is stored as the severity, so this order is the value mapping: index 0 is
     * the first Critical label and 15 the last Info label.
     */
    private static final String severities[] = {
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityCritical.0"),
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityCritical.1"),
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityCritical.2"),
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityCritical.3"),

		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityMajor.4"),
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityMajor.5"),
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityMajor.6"),
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityMajor.7"),
				
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityMinor.8"),
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityMinor.9"),
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityMinor.10"),
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityMinor.11"),
				
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityInfo.12"),
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityInfo.13"),
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityInfo.14"),
		MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
        		"AccessPane.combo.SeverityInfo.15"),
	};
	private JRadioButton jRBIgnore = new JRadioButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "AccessPane.radio.Ignore"), true);
	private JRadioButton jRBAllow = new JRadioButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "AccessPane.radio.Allow"));
	private JRadioButton jRBBlock = new JRadioButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "AccessPane.radio.Block"));
	private JRadioButton jRBTerminate = new JRadioButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "AccessPane.radio.TerminateProcess"));
	private JCheckBox jCbxLog = new JCheckBox(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "AccessPane.checkbox.Log"));
	private JCheckBox jCbxAlert = new JCheckBox(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "AccessPane.checkbox.Alert"));
	private JCheckBox jCbxNotify = new JCheckBox(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "AccessPane.checkbox.NotifyUser"));
	private JComboBox<String> severityCombo = new JComboBox<String>(severities);
	private JTextArea jTANote = new JTextArea(4, 20);
	private JLabel jLSeverity = new JLabel(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "AccessPane.label.Severity"));
	/**
	 * These are the objects being edited; both stay null until initData runs, so commitData does
	 * nothing before then.
	 */
	private OpAction opAction;
	private OpNotification opNote;
	private String description;
	private HtmlEnabledJLabel jTADesc = new HtmlEnabledJLabel(); /* this is a fake
	    text-area, but it get the wrapping as JLabel */
	ChangeListener summaryListener;
	/**
	 * setSelected on a radio button fires its item listener, so without this flag initData would
	 * commit half-loaded widgets into the new OpAction. While it is false, summaryChange only
	 * notifies.
	 */
	boolean doCommitChanges = false;
	private boolean isReadonly=false;
	
	/**
	 * The description is wrapped in html tags so the label renders markup and wraps. initialize
	 * runs last because it reads description and isReadonly.
	 */
	public AccessPane(String description, ChangeListener summaryListener,boolean isReadonly) {
		this.description = "<html>"+description+"</html>";
		this.summaryListener = summaryListener;
		this.isReadonly = isReadonly;
		initialize();
	}
	
	/**
	 * The dummy flag is never read; it only selects this overload, which also sets the description
	 * colour to black.
	 */
	public AccessPane(String description, ChangeListener summaryListener,boolean dummy,boolean isReadonly) {
		this.description = "<html><font color=black>"+description+"</font></html>";
		this.summaryListener = summaryListener;
		this.isReadonly = isReadonly;
		initialize();
	}

	/**
	 * initialize is not called, so an instance built this way has no children, listeners or
	 * layout.
	 */
	protected AccessPane() {
		super();
	}

	/**
	 * Order matters. commitData first saves the widgets into the previously loaded OpAction;
	 * committing is then switched off while the widgets load from the new one, and switched on
	 * again at the end. The severity must be 0 to 15, or setSelectedIndex throws
	 * IllegalArgumentException. A null action or severity throws NullPointerException.
	 */
	public void initData(OpAction opAction) {
		commitData();
		doCommitChanges = false;
		this.opAction = opAction;
		opNote = opAction.getOptOpNotification();
		if (opNote == null) {
			opNote = new OpNotification();
			opAction.setOptOpNotification(opNote);
		}
		jRBIgnore.setSelected(opAction.getAction().equals(OpAction.DONOTHING));
		jRBAllow.setSelected(opAction.getAction().equals(OpAction.ALLOW));
		jRBBlock.setSelected(opAction.getAction().equals(OpAction.BLOCK));
		jRBTerminate.setSelected(opAction.getAction().equals(OpAction.TERMINATE));
		jCbxLog.setSelected(Utility.getBooleanValue(opAction.getOptLogEvent(), null));
		jCbxAlert.setSelected(Utility.getBooleanValue(opAction.getOptAlert(), null));
		severityCombo.setSelectedIndex(opAction.getSeverity().intValue());
		jCbxNotify.setSelected(Utility.getBooleanValue(opNote.getOptEnable(), null));
		jTANote.setText(opNote.getOptAdditionalText());
		// Enablement is recomputed here because setSelected on the check boxes fires no action
		// event.
		logChanged();
		notifyChanged();
		doCommitChanges = true;
	}
	
	/**
	 * Writes the widgets into the OpAction and OpNotification last loaded by initData, skipping
	 * either one while it is null. Severity and alert are saved even while log is unchecked and
	 * their widgets are disabled, so their earlier values survive.
	 */
	public void commitData() {
		if (opAction != null) {
			opAction.setAction(getAction());
			opAction.setOptLogEvent(jCbxLog.isSelected());
			opAction.setSeverity((long)severityCombo.getSelectedIndex());
			opAction.setOptAlert(jCbxAlert.isSelected());
		}
		if (opNote != null) {
			opNote.setOptEnable(jCbxNotify.isSelected());
			opNote.setOptAdditionalText(jTANote.getText());
		}
	}
	
	/**
	 * Wires the listeners and lays out ten grid-bag rows: description, the four action radios,
	 * log, severity label with combo, alert, notify and the scrolled note. Radio listeners act
	 * only on SELECTED events, so switching buttons fires one summary change instead of two. The
	 * ButtonGroup keeps one radio selected at a time.
	 */
	private 
    void initialize() {
		
		jTADesc.setText(description);
		ItemListener listener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) summaryChange();
			}
		};
		jRBIgnore.addItemListener(listener);
		jRBAllow.addItemListener(listener);
		jRBBlock.addItemListener(listener);
		jRBTerminate.addItemListener(listener);
		ButtonGroup group = new ButtonGroup();
		group.add(jRBIgnore);
		group.add(jRBAllow);
		group.add(jRBBlock);
		group.add(jRBTerminate);
		
		jTANote.setDocument(new RestrictedPlainDocument(1000));
		jTANote.setWrapStyleWord(true);
		jTANote.setLineWrap(true);
		// Log and notify update the widgets that depend on them before committing and notifying;
		// alert has no dependent widgets.
		jCbxLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logChanged();
				summaryChange();
			}
		});
		jCbxAlert.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				summaryChange();
			}
		});
		jCbxNotify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notifyChanged();
				summaryChange();
			}
		});

		setLayout(new GridBagLayout());
		/* Horizontal is filled in order to get the word-wrapping in the textarea */
		add(jTADesc,   new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		add(jRBIgnore, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(jRBAllow,  new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(jRBBlock,  new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(jRBTerminate, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The 25-pixel top inset sets the option rows apart from the action radios. The severity
		// and alert rows below are indented by 20 and 15 pixels.
		add(jCbxLog,   new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(25, 0, 0, 0), 0, 0));
		add(jLSeverity,   new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		add(severityCombo,   new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(jCbxAlert, new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 5), 0, 0));
		add(jCbxNotify, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		JScrollPane scroll = new JScrollPane();
		UiUtilities.setupScrollPane(scroll, jTANote);
		// Weights of 1.0 in both directions give all spare space to the note area; only the
		// severity combo also takes spare width.
		add(scroll, new GridBagConstraints(0, 9, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		// The finished panel is passed to UIUtilities.setContainerStatus with false. logChanged
		// and notifyChanged then return early, so they never change enablement again.
		if (isReadonly){
			UIUtilities.setContainerStatus(this, false);
		}
	}
	
	/**
	 * Alert, the severity label and the combo are enabled only while log is checked.
	 */
	private void logChanged() {
		if (isReadonly)return;
		boolean isSelected = jCbxLog.isSelected();
		jCbxAlert.setEnabled(isSelected);
		jLSeverity.setEnabled(isSelected);
		severityCombo.setEnabled(isSelected);
	}

	private void notifyChanged() {
		if (isReadonly)return;
		jTANote.setEnabled(jCbxNotify.isSelected());
	}

	/**
	 * Maps the selected radio to its OpAction code. TERMINATE is the fallback whenever none of the
	 * first three radios is selected.
	 */
	private Integer getAction() {
		if (jRBIgnore.isSelected())return OpAction.DONOTHING;
		if (jRBAllow.isSelected())return OpAction.ALLOW;
		if (jRBBlock.isSelected())return OpAction.BLOCK;
		return OpAction.TERMINATE;
	}

	 /**
	  * Commits first when allowed, so the listener sees the updated OpAction.
	  */
	 private void summaryChange() {
		 if (doCommitChanges) commitData();
		 summaryListener.stateChanged(new ChangeEvent(this));
	 }

	 
	 
}
