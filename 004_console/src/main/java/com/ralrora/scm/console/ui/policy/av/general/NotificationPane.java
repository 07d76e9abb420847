/*
 * A Swing panel that edits the notification part of an antivirus policy: a warning when virus
 * definitions are a chosen number of days old, a warning tied to an attempts count when
 * definitions are absent, and an error popup that points to a default or custom support site with
 * an editable message. setObject binds a GeneralInfoObject and an AvVirusDefOptions and fills the
 * controls from them, and save copies the control state back into the same objects. The two
 * message buttons and the customize button open a NotificationsMsgDlg and write the edited text
 * into the bound objects at once, without waiting for save. The controls are built once, lazily,
 * from the constructor.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.configobject.schema.AvVirusDefOptions;
import com.ralrora.scm.common.configobject.schema.MissingDefMessageToDisplay;
import com.ralrora.scm.common.configobject.schema.PatternWarningMessage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.GeneralInfoObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Also reports a fixed help token so the help system can open the page for this tab.
 */
public class NotificationPane extends JPanel implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;

     /**
      * Doubles as the built-once marker for getActionsPane: a non-null value makes the builder
      * return it unchanged.
      */
     public JPanel actionsPanel;

     public JPanel actionsOutDatedDaysPanel;

     public JPanel actionsRemediationAttemptsPane;

     public JCheckBox dispOutdatedMsgChk;

     public JCheckBox dispMissingDefMsgChk;

     public JSpinner daysSpin;

     public JSpinner attemptsSpin;

     public AlwaysEnabledButton outDatedMsgBtn;

     public AlwaysEnabledButton attemptsMsgBtn;

     public JLabel warnAfterOutdatedLbl;

     public JLabel warnAfterRemedLbl;

     public JLabel whenDefOutdated;

     public JLabel whenWithoutDef;

     /**
      * Ends up holding the label made in getActionsOutdatedDayPane, because that builder runs
      * after getActionsPane has assigned a first label here.
      */
     public JLabel daysLbl;

     /**
      * Assigned by createBadge and again by its caller, so both refer to the same badge label.
      */
     JLabel iconLabel;

     /**
      * Like daysLbl, this is replaced by the label built in getActionsRemediationAttemptsPane,
      * which runs later during construction.
      */
     public JLabel attemptsLbl;

	private JPanel displayPane;
	private AvVirusDefOptions avVirusDefOptions;
	private GeneralInfoObject generalInfoObj;

	private JPanel popupSettingPanel;//The whole popup UI section

	/**
	 * The popup controls are created with the object, not in getPopupSettingPanel, so updatePanel,
	 * saveData and valuesValid can use them directly.
	 */
	private JCheckBox popupChkBox = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.checkbox.popup"));
	private JRadioButton customRBtn = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.radiobutton.custom"));
	private JRadioButton defaultRBtn = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.radiobutton.default"));
	/**
	 * 37 is the column count, which sets the field's preferred width.
	 */
	private JTextField customURLTf = new JTextField (37);
	private AlwaysEnabledButton customizeBtn = new AlwaysEnabledButton((MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.button.customize")));
	/**
	 * False until setPolicyIsNonShared is called; its value at the moment a dialog opens is passed
	 * to that dialog.
	 */
	private boolean isPolicyNonShared;


	public NotificationPane (){
		super();
			    // Builds every control up front; setObject must still be called before save,
			    // because saveData uses the bound objects directly.
			    initGUI();
	}

	/**
	 * Save the data that is in the components to the policy object
	 */
	public void save() {
		// Only control state is written; nothing is validated here, so callers run valuesValid
		// first.
		saveData();
	}

	private void initGUI() {
		setLayout(new BorderLayout());
		JPanel panel = new JPanel();
	    BoxLayout pLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
   	    panel.setLayout(pLayout);
		this.setLayout(new BorderLayout());
		//Create the displays
		panel.add(getDisplayPane());
 	 	add (panel,BorderLayout.NORTH);
	}

	private JPanel getDisplayPane (){
		// Built once; later calls return the same container with its children already added.
		if (displayPane != null) return displayPane;
		String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.panel.actionsLabel");
		String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.label.actionsDesc");
		// AvTemplatePane supplies the titled frame with a description line, and the actions grid
		// goes inside it.
		displayPane = new AvTemplatePane(title, desc);
		displayPane.add(getActionsPane());
		return displayPane;
	}

	private JPanel getActionsPane() {
		if (actionsPanel != null) return actionsPanel;
		actionsPanel = new JPanel();
		actionsPanel.setLayout(new BorderLayout());

		dispOutdatedMsgChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.checkbox.outdatedMessageWin"));
		dispMissingDefMsgChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.checkbox.runningWithoutVirusDefWin"));
		whenDefOutdated = new JLabel (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.label.whenDefOutdated"));
		whenWithoutDef = new JLabel (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.label.whenWithoutDef"));
		warnAfterOutdatedLbl = new JLabel (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.label.warnAfter"));
		// Both warning labels use the same resource key, so they show identical text.
		warnAfterRemedLbl = new JLabel (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.label.warnAfter"));
		daysLbl = new JLabel (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.label.days"));
		attemptsLbl = new JLabel (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.label.attempts"));
		outDatedMsgBtn = new AlwaysEnabledButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.button.msgWarning"));
		attemptsMsgBtn = new AlwaysEnabledButton (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.button.msgWarning"));
		// Both message buttons share addWarningMessage, which decides which message to edit by
		// comparing the event source with outDatedMsgBtn.
		attemptsMsgBtn.addActionListener(
					new ActionListener() {public void actionPerformed(ActionEvent e) {addWarningMessage(e);}}
		    );
		outDatedMsgBtn.addActionListener(
				new ActionListener() {public void actionPerformed(ActionEvent e) {addWarningMessage(e);}}
	    );
		JPanel pane = new JPanel();
		pane.setLayout(new GridBagLayout());
  		GridBagConstraints gc = new GridBagConstraints();
		// The grid has rows 0 to 6: heading, days row, checkbox with button, a second heading,
		// attempts row, checkbox with button, then the popup section. Left insets of 20, 40 and 60
		// indent each level under its heading.
		gc.anchor = GridBagConstraints.FIRST_LINE_START;
        gc.insets = new Insets (5,20,0,5);
        gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 3;
	    pane.add(whenDefOutdated,gc);

          gc.insets = new Insets (5,40,0,5);
	                  gc.gridx = 0;
      		gc.gridy = 1;
      		gc.gridwidth = 3;
      		gc.fill = GridBagConstraints.NONE;
      		gc.anchor = GridBagConstraints.WEST;
           // Calling the builder here is what creates daysSpin; updatePanel and saveData depend on
           // it existing.
           pane.add(getActionsOutdatedDayPane(),gc);

       gc.insets = new Insets (5,60,0,5);
                   gc.gridx = 0;
        		gc.gridy = 2;
        		gc.gridwidth = 1;
            	gc.anchor = GridBagConstraints.WEST;
        		gc.fill = GridBagConstraints.NONE;
          pane.add(dispOutdatedMsgChk,gc);

     gc.insets = new Insets (5,10,5,10);
                 gc.gridx = 1;
      		gc.gridy = 2;
      		gc.gridwidth = 1;
          	gc.anchor = GridBagConstraints.WEST;
      		gc.fill = GridBagConstraints.NONE;
     pane.add(outDatedMsgBtn,gc);



	    gc.insets = new Insets (10,20,0,5);
	                    gc.gridx = 0;
		gc.gridy = 3;
		gc.gridwidth = 3;
    	gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
	    pane.add(whenWithoutDef,gc);

    	  gc.insets = new Insets (5,40,0,5);
                  gc.gridx = 0;
      		gc.gridy = 4;
      		gc.gridwidth = 3;
          	gc.anchor = GridBagConstraints.WEST;
      		gc.fill = GridBagConstraints.NONE;
        pane.add(getActionsRemediationAttemptsPane(),gc);

       gc.insets = new Insets (5,60,0,5);
                   gc.gridx = 0;
        		gc.gridy = 5;
        		gc.gridwidth = 1;
            	gc.anchor = GridBagConstraints.WEST;
        		gc.fill = GridBagConstraints.NONE;
          pane.add(dispMissingDefMsgChk,gc);

      gc.insets = new Insets (5,10,0,10);
                  gc.gridx = 1;
       		gc.gridy = 5;
       		gc.gridwidth = 1;
           	gc.anchor = GridBagConstraints.WEST;
       		gc.fill = GridBagConstraints.NONE;
      pane.add(attemptsMsgBtn,gc);

		gc.insets = new Insets (5,20,5,5);
		            gc.gridx = 0;
		gc.gridy = 6;
		gc.gridwidth = 3;
	    gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		pane.add(getPopupSettingPanel(), gc);

	    // BEFORE_LINE_BEGINS pins the grid to the leading edge instead of letting it stretch
	    // across the BorderLayout centre.
	    actionsPanel.add(pane, BorderLayout.BEFORE_LINE_BEGINS);

		return actionsPanel;
	}


	private JPanel getActionsRemediationAttemptsPane() {
		if (actionsRemediationAttemptsPane != null) return actionsRemediationAttemptsPane;
		actionsRemediationAttemptsPane = new JPanel();
		actionsRemediationAttemptsPane.setLayout(new GridBagLayout());

		// Allows 1 to 10 attempts in steps of 1 and starts at 2; the model holds Integer values,
		// which saveData converts to Long.
		attemptsSpin = new JSpinner(new SpinnerNumberModel(2, 1, 10, 1));
		UIUtilities.enableOnlyValidEdits(attemptsSpin);

		attemptsLbl = new JLabel (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.label.attemptsWin"));

        GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(0,0,0,0);
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
    	gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		actionsRemediationAttemptsPane.add(attemptsLbl, gc);
		gc.insets = new Insets(0,5,0,0);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.WEST;
		actionsRemediationAttemptsPane.add(attemptsSpin, gc);
		// The badge sits in column 2, to the right of the spinner, with a 7-pixel gap.
		iconLabel = createBadge();
          		gc.gridx = 2;
          		gc.gridy = 0;
          		gc.insets = new Insets(0,7,0,0);
          		actionsRemediationAttemptsPane.add(iconLabel,gc);

		return actionsRemediationAttemptsPane;
	}

	/**
	 * Stores the new label in iconLabel as well as returning it, so the field is set even if a
	 * caller ignores the result.
	 */
	private JLabel createBadge() {
		iconLabel = new JLabel();
		iconLabel.setIcon(UIUtilities.DEPRECATED_LINUX_ICON);
		iconLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        iconLabel.setToolTipText(UIUtilities.SETTING_NOT_REQUIRED_STARTING_14_3_RU3_TIP);

		return iconLabel;
	}

	private JPanel getActionsOutdatedDayPane() {
		if (actionsOutDatedDaysPanel!=null) return actionsOutDatedDaysPanel;


	   actionsOutDatedDaysPanel = new JPanel();

		actionsOutDatedDaysPanel.setLayout(new GridBagLayout());

		// Allows 0 to 99 days in steps of 1 and starts at 90, until updatePanel loads the policy
		// value.
		daysSpin = new JSpinner(new SpinnerNumberModel(90, 0, 99, 1));
		UIUtilities.enableOnlyValidEdits(daysSpin);
		daysLbl = new JLabel (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationTab.label.daysWin"));
        GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(0,0,0,0);
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
    	gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		actionsOutDatedDaysPanel.add(daysLbl, gc);
		gc.insets = new Insets(0,5,0,0);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.anchor = GridBagConstraints.WEST;
			actionsOutDatedDaysPanel.add(daysSpin, gc);

	return actionsOutDatedDaysPanel;
	}

	private void updatePanel() {

		// Each setting prefers its Opt value and falls back to the Def value only when Opt is
		// null; with Opt null and Def 90, the spinner shows 90. The chosen Boolean and Long are
		// unboxed below, so one value of each pair has to be present.
		final Boolean displayOutdatedMessage = avVirusDefOptions.getOptDisplayOutdatedMessage() != null ? avVirusDefOptions.getOptDisplayOutdatedMessage() : avVirusDefOptions.getDefDisplayOutdatedMessage();
		final Long warnAfterDays = avVirusDefOptions.getOptWarnAfterDays() != null ?  avVirusDefOptions.getOptWarnAfterDays() : avVirusDefOptions.getDefWarnAfterDays();
		final Boolean displayMissingDefMessage = avVirusDefOptions.getOptDisplayMissingDefMessage() != null ? avVirusDefOptions.getOptDisplayMissingDefMessage() : avVirusDefOptions.getDefDisplayMissingDefMessage();
		final Long displayAttempts = avVirusDefOptions.getOptDisplayAttempts() != null ? avVirusDefOptions.getOptDisplayAttempts() : avVirusDefOptions.getDefDisplayAttempts();
		dispOutdatedMsgChk.setSelected(displayOutdatedMessage);
		// The Long is narrowed to an Integer to match the spinner model, so a stored 30L shows as
		// 30.
		daysSpin.setValue(Integer.valueOf(warnAfterDays.intValue()));
		dispMissingDefMsgChk.setSelected(displayMissingDefMessage);
		attemptsSpin.setValue(Integer.valueOf(displayAttempts.intValue()));

		popupChkBox.setSelected(generalInfoObj.getDisplayErrorPopup());
		// Both radios are in one ButtonGroup, so selecting one clears the other; a false flag
		// selects the custom option.
		if (generalInfoObj.getDisplayDefaultSupportSite()){
			defaultRBtn.setSelected(true);
		}else
			customRBtn.setSelected(true);

		customURLTf.setText(generalInfoObj.getCustomizedSupportSite());
		// Runs after the selections are loaded so that the enabled states reflect the loaded popup
		// and radio values, not the previous ones.
		popupBtnClicked();//Updates the ui

	}

	private void saveData() {

		// Only the Opt fields are written, so after a save updatePanel reads these values and no
		// longer falls back to the Def ones.
		avVirusDefOptions.setOptDisplayOutdatedMessage(dispOutdatedMsgChk.isSelected());
		avVirusDefOptions.setOptDisplayMissingDefMessage(dispMissingDefMsgChk.isSelected());

		Object value = daysSpin.getValue();

		Long dayValue = null;

		// Spinner values normally arrive as Integer and are widened to Long; a value of any other
		// type, or none, stores null.
		if (value!= null){
			if (value instanceof Integer)
				dayValue = ((Integer)value).longValue();
			else if (value instanceof Long)
				dayValue = (Long)value;
		}

		avVirusDefOptions.setOptWarnAfterDays(dayValue);


		value = attemptsSpin.getValue();

		Long attemptsValue = null;

		if (value!= null){
			if (value instanceof Integer)
				attemptsValue = ((Integer)value).longValue();
			else if (value instanceof Long)
				attemptsValue = (Long)value;
		}

		avVirusDefOptions.setOptDisplayAttempts(attemptsValue);

		generalInfoObj.setDisplayErrorPopup(popupChkBox.isSelected());
		generalInfoObj.setDisplayDefaultSupportSite(defaultRBtn.isSelected());
		// The URL is saved whatever radio is selected and whether or not the popup is on, so
		// custom text survives switching back to the default site.
		generalInfoObj.setCustomizedSupportSite(customURLTf.getText());
	}

	/**
	 * Edits one of two messages, depending on the pressed button. It opens a NotificationsMsgDlg
	 * with the current text, takes the edited text only if the dialog reports OK, and stores the
	 * result straight into avVirusDefOptions rather than waiting for save.
	 */
	private void addWarningMessage(ActionEvent e) {
		String message = "";
		String title = "";
		String desc = "";
		String helpConstant=null;

		NotificationsMsgDlg dlg = null;

		// The comparison is by reference, so only outDatedMsgBtn leads here; any other source, in
		// practice attemptsMsgBtn, takes the missing-definitions branch.
		if ((JButton) e.getSource() == (JButton) outDatedMsgBtn) { // Warning msg
			//  start from the current message.
			if (avVirusDefOptions != null && avVirusDefOptions.getOptPatternWarningMessage() != null) {
				message = avVirusDefOptions.getOptPatternWarningMessage().getOptContent();
			}

			title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationMsgDlg.title.OutdatedWarningMsg");
    		desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationMsgDlg.label.OutdatedWarningMsg");

    		// This token lets the dialog open the help page for the outdated-definitions message.
    		helpConstant = "sesm_policies_dialog_av_general_notifications_warning_outdated";

    		// Only the outdated-message dialog receives the extra numeric argument; the
    		// missing-definitions dialog uses the shorter constructor.
    		dlg = new NotificationsMsgDlg (title, desc, message, 178, helpConstant, isPolicyNonShared);
		} else {//Absent msg
			//  start from the current message.
			if (avVirusDefOptions != null && avVirusDefOptions.getOptMissingDefMessageToDisplay() != null) {
			message = avVirusDefOptions.getOptMissingDefMessageToDisplay().getOptContent();
		}

		title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationMsgDlg.title.avDefAbsentWarningMsg");
		desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationMsgDlg.label.avDefAbsentWarningMsg");
    	helpConstant = "sesm_policies_dialog_av_general_notifications_warning_missing";

    	dlg = new NotificationsMsgDlg (title, desc, message, helpConstant, isPolicyNonShared);

		}


		// On cancel the message stays as the starting text, so the write below stores the same
		// content again.
		if  (dlg.isOk())
			message = dlg.getMessage();

		// Without bound options there is nowhere to store the text, so the method stops here.
		if (avVirusDefOptions == null)
			return;

		if ((JButton) e.getSource() == (JButton) outDatedMsgBtn) { // Warning msg

			// A new message object is built each time and replaces any earlier one, even when the
			// dialog was cancelled.
			PatternWarningMessage cntOutOfDateMsg = new PatternWarningMessage();
			cntOutOfDateMsg.setOptContent(message);
			avVirusDefOptions.setOptPatternWarningMessage(cntOutOfDateMsg);
		} else {
			MissingDefMessageToDisplay cntAbsentMsg = new MissingDefMessageToDisplay();
			cntAbsentMsg.setOptContent(message);
			avVirusDefOptions.setOptMissingDefMessageToDisplay(cntAbsentMsg);
		}

		dlg.dispose();
	}

	/**
	 * Built once. The ButtonGroup keeps the default and custom options exclusive, and the
	 * listeners keep the enabled states in step with the checkbox and radios.
	 */
	private JPanel getPopupSettingPanel(){
		if (popupSettingPanel==null){
			popupSettingPanel = new JPanel();
			ButtonGroup subPopupGp = new ButtonGroup ();
			subPopupGp.add(defaultRBtn);
			subPopupGp.add(customRBtn);

			popupChkBox.addActionListener(
					new ActionListener(){ public void actionPerformed(ActionEvent e){popupBtnClicked();}});
			customRBtn.addActionListener(
					new ActionListener(){ public void actionPerformed(ActionEvent e){customBtnClicked();}});
			defaultRBtn.addActionListener(
					new ActionListener(){ public void actionPerformed(ActionEvent e){customBtnClicked();}});

			customizeBtn.addActionListener(
					new ActionListener(){ public void actionPerformed(ActionEvent e){ customMessageBtnClicked();}});

			GridBagConstraints gc = new GridBagConstraints();
			gc.gridx = 0; gc.gridy = 0;
			gc.gridwidth = GridBagConstraints.REMAINDER;
			gc.gridheight = 1;
			gc.weightx = 1.0;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.anchor = GridBagConstraints.WEST;
			gc.insets = new Insets(5,0,0,10);
			gc.ipadx = 0; gc.ipady = 0;
			popupSettingPanel.setLayout(new GridBagLayout());
			popupSettingPanel.add(popupChkBox,gc);

			// The default option is on row 1 and the custom option on row 2, with the URL field
			// beside it in column 1. The customize button goes on row 3.
			gc.gridy = 1;
			gc.insets = new Insets(5,20,0,0);
			popupSettingPanel.add(defaultRBtn,gc);
			gc.gridy = 2;
			gc.gridwidth = GridBagConstraints.RELATIVE;
			popupSettingPanel.add(customRBtn,gc);
			gc.gridx = 1;
			gc.insets = new Insets(4,0,0,10);
			gc.anchor = GridBagConstraints.SOUTHWEST;
			popupSettingPanel.add(customURLTf, gc);
			gc.gridx = 0; gc.gridy = 1;
			gc.insets = new Insets(5,25,0,0);
			gc.gridy = 3;
			popupSettingPanel.add(customizeBtn,gc);
			gc.gridwidth = GridBagConstraints.RELATIVE;
		}
		return popupSettingPanel;
	}

	/**
	 * Enables the radios and the customize button only when the popup checkbox is selected, then
	 * passes the state on to customBtnClicked so the URL field follows as well.
	 */
	private void popupBtnClicked(){
		defaultRBtn.setEnabled(popupChkBox.isSelected());
		customRBtn.setEnabled(popupChkBox.isSelected());
		 customizeBtn.setEnabled(popupChkBox.isSelected());
		customBtnClicked();
	}

	private void customBtnClicked(){
		// The field is editable only when the custom option is both enabled and selected; for
		// example, clearing the popup checkbox disables the custom radio and so the field, even
		// while custom stays selected.
		customURLTf.setEnabled(customRBtn.isEnabled() && customRBtn.isSelected());
	}

	/**
	 * Edits the popup error message. A null stored message starts as "". Whatever text the dialog
	 * leaves, or the starting text on cancel, is written to generalInfoObj at once, so a null
	 * message becomes "" after a cancelled edit.
	 */
	private void customMessageBtnClicked(){
		MessageResources Res = MessageResources.getInstance();
		String fileName = "com.ralrora.scm.console.ui.policy.av.general.avgeneral";
		String title = Res.getString(fileName, "NotificationTab.button.customize");
		String desc = "";
		String message = generalInfoObj.getErrorMessage()!=null ? generalInfoObj.getErrorMessage() : "";
		String helpConstant = "sesm_policies_dialog_av_general_notifications_error_message";

		NotificationsMsgDlg dlg = new NotificationsMsgDlg (title, desc, message, helpConstant, isPolicyNonShared);

		if  (dlg.isOk())
			message = dlg.getMessage();

		dlg.dispose();

		generalInfoObj.setErrorMessage(message);
	}

	/**
	 * Only dialogs opened after this call see the new value; an open dialog keeps the value it was
	 * given.
	 */
	public void setPolicyIsNonShared(boolean isPolicyNonShared) {
		this.isPolicyNonShared = isPolicyNonShared;
	}

	public boolean isPolicyNonShared() {
		return isPolicyNonShared;
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_av_general_notifications";
	}

	/**
	 * Binds both objects and fills the controls from them at once; save later writes back into
	 * these same instances.
	 */
	public void setObject(GeneralInfoObject generalInfoObj,
						  AvVirusDefOptions avVirusDefOptions) {
		this.generalInfoObj = generalInfoObj;
		this.avVirusDefOptions = avVirusDefOptions;
		updatePanel();
	}

	/**
	 * The only rule checked: when the custom option is selected, the URL must contain a
	 * non-whitespace character. It looks at selection, not enablement, so it also applies while
	 * the popup checkbox is cleared. On failure it shows an error dialog and returns false.
	 */
	public boolean valuesValid(){

		if (customRBtn.isSelected() && (customURLTf.getText()==null || customURLTf.getText().trim().length()==0)){
			JOptionPane.showMessageDialog(this,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationMsgDlg.custom.error.message"),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "NotificationMsgDlg.error.title"),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

}
