/*
 * A Swing panel that edits the communication settings held in a CommunicationObject: the server
 * list, the download mode, the heartbeat and upload intervals, the randomization window and the
 * remember-status flags. The constructor builds nested grid panels and fills the server list combo
 * from ServerListPool. setObject copies the object's values into the controls, and saveChanges
 * validates the controls and writes them back, returning false after an error dialog. The connect
 * check box drives enabling of the sections through updateAllUI, while setBackgroundObject decides
 * which sections are visible and whether disconnecting is allowed. Time values are stored in
 * seconds and shown as hours or minutes through the parallel TIMEUNITS and UNITVALUE arrays.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AutoLocationObject;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.ServerListPool;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.JPanelGB;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Keeps the loaded CommunicationObject in comObj and changes it in place: saveChanges calls
 * setters directly on that object, and callers read the result back through
 * getCommunicationObject.
 */
public class CommunicationPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	//for upload time amount text field
	private static final int TIME_AMOUNT_CHAR_WIDTH = 7;

	/**
	 * Unit choices shown in every time combo, with index 0 for hours and index 1 for minutes. This
	 * order must match UNITVALUE, because calculateSeconds and updatePanel look up one array with
	 * a position taken from the other.
	 */
	private static final String[] TIMEUNITS = new String[] {
			_getString("CommunicationPanel.hours"), _getString("CommunicationPanel.minutes") };

	/**
	 * Seconds per unit, parallel to TIMEUNITS: hours give 3600 and minutes give 60, so a count of
	 * 2 in the hours slot becomes 7200 seconds.
	 */
	private static final int[] UNITVALUE = new int[] { 3600, 60 };

	/**
	 * Set by setReadOnly. Once it is true, every update*UI method returns at once, so none of them
	 * can re-enable controls that the read-only pass disabled.
	 */
	private boolean isReadOnly = false;
	/**
	 * Connection state as loaded by updatePanel. When a disconnect is refused, the connect check
	 * box is put back to this value instead of keeping the user's click.
	 */
	private boolean isConnectToServer = true;
	private CommunicationObject comObj;
	/**
	 * Set by setBackgroundObject. While it is null the connect controls are hidden, the remember
	 * status panel is shown, and both the check box listener and saveChanges refuse to disconnect.
	 */
	private AutoLocationObject autoLocObj;
	/**
	 * Location id passed to autoLocObj when saveChanges checks whether a disconnect may be saved.
	 */
	private String curLocId;

	// top level panel
	JPanelGB	 mainPanel = new JPanelGB();
	
	// connect or disconnect check box
	JCheckBox	 enableCommCB = new JCheckBox(_getString("CommunicationPanel.enableCommunication"));
	// panel below the connect or disconnect check box
	JPanelGB	 topIndentPanel = new JPanelGB();	
	// caution label of the connect or disconnect panel
	JLabel		 cautionL = new JLabel(_getString("CommunicationPanel.caution"));	
	// description next to the caution label
	DescriptionTextArea enableCommTA = new DescriptionTextArea(
			_getString("CommunicationPanel.descriptionOfEnableCommunication"));

	// Policy Manager List panel
	JPanelGB	 policyManagerListPanel = new JPanelGB();
	// Policy Manager List combo box
	JComboBox<ObjInfoObject>	 policyManagerCB = new JComboBox<>();

	// download panel
	JPanelGB	 downloadPanel = new JPanelGB();
	// download -> enable downloading
	JCheckBox	 enableDownloadCB = new JCheckBox(
			_getString("CommunicationPanel.enableDownloading"));
	// download -> indented panel
	JPanelGB	 downloadIndentPanel = new JPanelGB();
	// download -> push mode
	JRadioButton	 pushModeRB = new JRadioButton(
			_getString("CommunicationPanel.pushMode"));
	// download -> push mode description
	DescriptionTextArea	 pushModeTA = new DescriptionTextArea(
			_getString("CommunicationPanel.descriptionOfPushMode"));
	// download -> pull mode
	JRadioButton	 pullModeRB = new JRadioButton(
			_getString("CommunicationPanel.pullMode"));
	// download -> pull mode heartbeat label
	JLabel		 heartbeatL = new JLabel(
			_getString("CommunicationPanel.heartbeat"));
	// Set 48 hours as the max length of heartbeat, 2880 is 48 * 60
	private static final int MAX_MINUTES_FOR_HEARTBEAT = 2880;
	/**
	 * The initial bounds match the minutes branch of switch2DefaultValue: 1 to 2880 with a value
	 * of 5. Choosing hours in heartbeatCBB narrows the range to 1 to 48, which is the same 48
	 * hours expressed in the other unit.
	 */
	private SpinnerNumberModel heartbeatNumberModel = new SpinnerNumberModel(5, 1, MAX_MINUTES_FOR_HEARTBEAT, 1);
	// heartbeat amount spinner
	private JSpinner	 	 heartbeatTF = new JSpinner(heartbeatNumberModel);
	// heartbeat units combo box
	JComboBox<String>	 heartbeatCBB = new JComboBox<>(
			TIMEUNITS);
	// download -> pull mode description
	DescriptionTextArea	 pullModeTA = new DescriptionTextArea(
			_getString("CommunicationPanel.descriptionOfPullMode"));
	// upload panel peer to download and heartbeat
	JPanelGB	 uploadPanel = new JPanelGB();
	// check box to upload learned applications
	JCheckBox	 learnedAppsCB = new JCheckBox(
			_getString("CommunicationPanel.uploadLearnedApplications"));
	// upload content includes log, operation state and command state.
	JLabel		 logHeartbeatL = new JLabel(
			_getString("CommunicationPanel.logUploadingHeartbeat"));
	/**
	 * The log, operation state and command state intervals each pair a numeric text field with a
	 * unit combo. updatePanel loads them, and saveChanges converts them to seconds.
	 */
	JTextField	 logHeartbeatTF = new JTextField(TIME_AMOUNT_CHAR_WIDTH);
	JComboBox<String>	 logHeartbeatCBB = new JComboBox<>(
			TIMEUNITS);
	JLabel		 opStateHeartbeatL = new JLabel(
			_getString("CommunicationPanel.operationStateUploadingHeartbeat"));
	JTextField	 opStateHeartbeatTF = new JTextField(TIME_AMOUNT_CHAR_WIDTH);
	JComboBox<String>	 opStateHeartbeatCBB = new JComboBox<>(
			TIMEUNITS);
	JLabel		 cmdStateHeartbeatL = new JLabel(
			_getString("CommunicationPanel.commandStateUploadingHeartbeat"));
	JTextField	 cmdStateHeartbeatTF = new JTextField(TIME_AMOUNT_CHAR_WIDTH);
	JComboBox<String>	 cmdStateHeartbeatCBB = new JComboBox<>(
			TIMEUNITS);
	JLabel		 heartbeatUploadPollL = new JLabel(
			_getString("CommunicationPanel.HeartbeatUploadPullModeDownload"));
	DescriptionTextArea			 heartbeatUploadPollLDesc = new DescriptionTextArea(
			_getString("CommunicationPanel.HeartbeatUploadPullModeDownloadDesc"));
	/**
	 * Shown both when the user unchecks the connect box with no background location object and
	 * when saveChanges rejects a disconnect for the same reason.
	 */
	private String NO_GROUP_DISCONNECT = _getString("CommunicationPanel.youCanOnlydisconnectAgentsFromThePolicyManager");
	JPanelGB	 heartbeatPanel = new JPanelGB();
	JPanelGB	 descriptionPanel = new JPanelGB();
	// description of uploading learned applications
	DescriptionTextArea	 descriptionText = new DescriptionTextArea(
			_getString("CommunicationPanel.uploadLearnedApplicationsDescription"));

	// description of the management server list
	DescriptionTextArea managementServerDescText = new DescriptionTextArea(
			_getString("ServerListEditorDlg.desc"));
	/**
	 * Model for the policy manager combo, filled by setData from the server list pool. updatePanel
	 * searches it by id to select the object's server list.
	 */
	protected DefaultComboBoxModel<ObjInfoObject>	 serverModel =
	 new DefaultComboBoxModel<>();
	private ServerListPool pool;

	// ***********Randomization*****************
	private DescriptionTextArea randomDescText = new DescriptionTextArea(
			_getString("CommunicationPanel.label.randomizationDesc"));

	private JCheckBox jChkRandomize = new JCheckBox(
			_getString("CommunicationPanel.checkbox.randomize"));

	/**
	 * Randomization window, 1 to 60 with a default of 5 in minutes mode. switch2DefaultValue
	 * resets it to 1 to 60 for minutes or to 1 to 48 for hours.
	 */
	private SpinnerNumberModel randomRangeNumberModel = new SpinnerNumberModel(5, 1, 60, 1);
	private JSpinner jSpnRandomRange = new JSpinner(randomRangeNumberModel);

	private JComboBox<String>		randomFrequencyCBB = new JComboBox<>(
			TIMEUNITS);
	private JPanel randomPanel = new JPanel();
	
	// ************Remember Status*****************
	private JPanelGB			 		rememberStatusPanel 	  = new JPanelGB();
	private DescriptionTextArea			rememberStatusDescText    = new DescriptionTextArea(_getString("CommunicationPanel.label.rememberCummunicationStatus.description"));
	JCheckBox rememberGroupCB = new JCheckBox(_getString("CommunicationPanel.checkbox.rememberCurrentGroup"));
	
	JCheckBox rememberPolicyModeCB = new JCheckBox(_getString("CommunicationPanel.checkbox.rememberCurrentPolicyMode"));
	
	/**
	 * Laid out in the heartbeat panel and enabled or disabled together with the heartbeat controls
	 * in updateHeartbeatUI.
	 */
	private JCheckBox jcbAllowClientUploadCriticalEventImmediately = new JCheckBox(_getString("CommunicationPanel.allowClientUploadCriticalEventImmediately"));


	/* Init the panel */
	public CommunicationPanel() {
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());

		JPanel commSettingTabPane	= getMainPanel();

		add(commSettingTabPane, BorderLayout.NORTH);
		
		// Runs after the layout is built, so policyManagerCB already holds the filled server model
		// when setObject later tries to select a server list in it.
		setData();
	}
	
	/**
	 * Builds the communication settings panel.
	 * @return the communication settings panel
	 */
	private JPanelGB getMainPanel(){		
		// connect or disconnect checkbox
		enableCommCB.addActionListener(new ActionListener() {
			// Checking the box always applies the new state. Unchecking first asks
			// isCommunicationDisableAllowed, and only if that returns true are the sections
			// disabled.
			public void actionPerformed(ActionEvent evt) {
				if (enableCommCB.isSelected()) {
					updateAllUI();
				} else {
					boolean canAllowDisable = isCommunicationDisableAllowed();
					if (canAllowDisable) {
						updateAllUI();
					} else {
						// The two branches together amount to setSelected(isConnectToServer): the
						// box returns to the value loaded from the communication object, not
						// simply to checked.
						if (isConnectToServer) {
							enableCommCB.setSelected(true);
						} else {
							enableCommCB.setSelected(false);
						}
					}
				}
			} /* end methods for (actionPerformed) */
		}/* end class for (ActionListener) */);

		// set cautionL style
		cautionL.setForeground(Color.red);
		cautionL.setFont(cautionL.getFont().deriveFont(Font.BOLD));

		// do layout
		mainPanel.constrain(enableCommCB, 0, 0, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 5, 0, 5);
		// Each section panel is built by its getter and stacked below the caution row, so the
		// whole form below the connect box is nested inside topIndentPanel.
		mainPanel.constrain(topIndentPanel, 0, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 5, 0, 5);
		topIndentPanel.constrain(cautionL, 0, 0, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 0, 2, 0, 5);
		topIndentPanel.constrain(enableCommTA, 1, 0, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 5, 0, 0);
		// policy manager list, enable downloading + pull or push, upload,
		// heartbeat, randomization and remember status panels
		topIndentPanel.constrain(getPolicyManagerListPanel(), 0, 1, 2, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 0, 0, 0);
		topIndentPanel.constrain(getDownloadPanel(), 0, 2, 2, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 0, 0, 0);
		topIndentPanel.constrain(getUploadPanel(), 0, 3, 2, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 0, 0, 0);
		topIndentPanel.constrain(getHeartbeatPanel(), 0, 4, 3, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 0, 0, 0);
		topIndentPanel.constrain(getRandomizationPanel(), 0, 5, 3, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 0, 0, 0);
		topIndentPanel.constrain(getRememberStatusPanel(), 0, 6, 3, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 0, 0, 0);
		
		return mainPanel;
	}

	private JPanelGB getPolicyManagerListPanel() {
		policyManagerListPanel.setBorder(new TitledBorder(_getString(
				"CommunicationPanel.policyManagerList")));
		policyManagerCB.setEditable(false);
		JPanelGB p = policyManagerListPanel;
		p.constrain(managementServerDescText, 0, 0, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 0, 5, 0, 5);
		p.constrain(policyManagerCB, 0, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 0, 5, 0, 5);
		return policyManagerListPanel;
	}

	private JPanelGB getDownloadPanel() {
		downloadPanel.setBorder(new TitledBorder(_getString("CommunicationPanel.download")));

		// Grouping makes selecting one radio clear the other. saveChanges reads only pushModeRB
		// and treats any other state as pull.
		UIUtilities.groupButtons(pushModeRB, pullModeRB);

		enableDownloadCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				updateDownloadUI(enableCommCB.isSelected());
			}
		});

		ActionListener downloadModeListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				updateDownloadUI(enableCommCB.isSelected());
			}
		};
		pushModeRB.addActionListener(downloadModeListener);

		// Lays out the check box and the indent panel now; hideNoDownloadProfile repeats this
		// layout after hiding the check box.
		_updateDownloadPanel();

		downloadIndentPanel.constrain(pushModeRB, 0, 1, 4, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 0, 0, 0, 0);
		downloadIndentPanel.constrain(pushModeTA, 0, 2, 4, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 22, 0, 0);
		downloadIndentPanel.constrain(pullModeRB, 0, 3, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, 0, 0, 0, 5);
		downloadIndentPanel.constrain(pullModeTA, 0, 4, 4, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 22, 0, 0);

		return downloadPanel;
	}

	/**
	 * Lays out the download panel depending on whether the enable downloading check box is visible.
	 */
	
	private void _updateDownloadPanel() {
		// Clears the panel so the layout is rebuilt from scratch for the current visibility of the
		// download check box.
		downloadPanel.removeAll();

		if (enableDownloadCB.isVisible()) {
			// With the check box shown, the mode radios sit indented beneath it in the next row.
			// Otherwise the indent panel moves up to the first row with a smaller left inset.
			downloadPanel.constrain(enableDownloadCB, 0, 0, 1, 1, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, 0, 5, 0, 5);
			downloadPanel.constrain(downloadIndentPanel, 0, 1, 1, 1, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, 0, 23, 0, 5);
		} else {
			downloadPanel.constrain(downloadIndentPanel, 0, 0, 1, 1, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, 0, 5, 0, 5);
		}

	}

	private JPanelGB getUploadPanel() {
		uploadPanel.setBorder(new TitledBorder(_getString("CommunicationPanel.upload")));

		// restrict time amount text field to allow number input only
		logHeartbeatTF.setDocument(new NumberPlainDocument(596523L));// no greater than int number.
		logHeartbeatTF.setHorizontalAlignment(JTextField.RIGHT);

		// The bound of 596523 used on these fields is the largest hour count whose seconds fit in
		// an int: 596523 times 3600 is 2,147,482,800, while 596524 times 3600 is 2,147,486,400,
		// which exceeds Integer.MAX_VALUE.
		opStateHeartbeatTF.setDocument(new NumberPlainDocument(596523L));// no greater than int
																		// number.
		opStateHeartbeatTF.setHorizontalAlignment(JTextField.RIGHT);

		cmdStateHeartbeatTF.setDocument(new NumberPlainDocument(596523L));// no greater than int
																		// number.
		cmdStateHeartbeatTF.setHorizontalAlignment(JTextField.RIGHT);

		// enable upload learned applications
		uploadPanel.constrain(UIUtilities.appendOSIcon(learnedAppsCB, true, false), 0, 0, 2, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 0, 5, 0, 0);

		uploadPanel.constrain(descriptionText, 0, 1, 3, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 27, 0, 5);

		return uploadPanel;
	}

	/**
	 * Looks up localized text in the policy dialog bundle. isMinutesSelected and isHoursSelected
	 * compare combo items against texts from this lookup, so those checks rely on the same keys
	 * that built TIMEUNITS.
	 */
	private static String _getString(String key) {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				key);
	}

	/**
	 * Returns true only after the user confirms. Without a background location object it shows
	 * NO_GROUP_DISCONNECT and refuses without asking.
	 */
	protected boolean isCommunicationDisableAllowed() {
		if (this.autoLocObj == null) {
			// popup error message here.
			JOptionPane.showMessageDialog(Manager.getFrame(),
					NO_GROUP_DISCONNECT);
			return false;
		} else {
			int ret = JOptionPane.showConfirmDialog(Manager.getFrame(),
					_getString("CommunicationPanel.areYouSureYouWantThisGroupOrLocationToDisconnect"),
					_getString("CommunicationPanel.confirmation"), JOptionPane.OK_CANCEL_OPTION);
			// Only an explicit Cancel refuses. Closing the dialog returns CLOSED_OPTION, which is
			// not CANCEL_OPTION, so the method falls through to true.
			if (ret == JOptionPane.CANCEL_OPTION) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Passes the connect check box state to the server list, download, upload, heartbeat and
	 * remember status sections. The randomization controls are not touched here; they follow their
	 * own check box.
	 */
	private void updateAllUI() {
		if (isReadOnly)
			return;
		boolean enableComm = enableCommCB.isSelected();
		// communication panel items
		policyManagerCB.setEnabled(enableComm);
		managementServerDescText.setEnabled(enableComm);
		// Connect-->download
		updateDownloadUI(enableComm);
		// Connect-->upload
		updateUploadUI(enableComm);
		// Connect-->heartbeat
		updateHeartbeatUI(enableComm);
		// Remember status
		updateRememberStatusUI(enableComm);
	}

	private void updateDownloadUI(boolean enableComm) {
		if (isReadOnly)
			return;
		// The mode radios are enabled only when connected and the download box is either checked
		// or hidden. For example, connected with a hidden box gives true, so a hidden box leaves
		// the radios depending on the connect state alone.
		boolean enable = enableComm && (enableDownloadCB.isSelected() || !enableDownloadCB.isVisible());
		enableDownloadCB.setEnabled(enableComm);
		pushModeRB.setEnabled(enable);
		pushModeTA.setEnabled(enable);
		pullModeRB.setEnabled(enable);
		pullModeTA.setEnabled(enable);
	}

	/**
	 * The upload controls follow only the connect state; the download check box has no effect on
	 * them.
	 */
	private void updateUploadUI(boolean enableComm) {
		if (isReadOnly)
			return;
		// Connect-->upload.learned applications enable/disable
		learnedAppsCB.setEnabled(enableComm);
		// Connect-->upload.logs upload heartbeat enable/disable
		logHeartbeatL.setEnabled(enableComm);
		logHeartbeatTF.setEnabled(enableComm);
		logHeartbeatCBB.setEnabled(enableComm);

		// Connect-->upload.operation state upload heartbeat enable/disable
		opStateHeartbeatL.setEnabled(enableComm);
		opStateHeartbeatTF.setEnabled(enableComm);
		opStateHeartbeatCBB.setEnabled(enableComm);

		// Connect-->upload.command state upload heartbeat enable/disable
		cmdStateHeartbeatL.setEnabled(enableComm);
		cmdStateHeartbeatTF.setEnabled(enableComm);
		cmdStateHeartbeatCBB.setEnabled(enableComm);
	}

	/**
	 * Any failure shows a dialog and returns false. Setters already called on comObj before the
	 * failure stay applied, because nothing is rolled back.
	 */
	public boolean saveChanges() {
		try {
			// For the SEPSB product, the server list, connection, download, heartbeat and
			// randomization fields are left untouched. Only the remember status and critical event
			// flags after this block are saved.
			if (!LicenseObject.getInstance().isSEPSBProduct()) {
				ObjInfoObject objInfo = (ObjInfoObject) policyManagerCB.getSelectedItem();
				// construct a ServerListObject for the selected server list when it changed
				if (!objInfo.getId().equals(comObj.getServerListId())) {
					comObj.setServerList(PolicyHelper.getServerListObject(objInfo));
				}

				boolean isConnect = enableCommCB.isSelected();
				// When connected, the download mode is saved first, and then each of the four
				// intervals is converted to seconds. Every conversion can throw GUICheckException,
				// which stops the save at the first invalid interval and leaves the later
				// intervals unsaved.
				if (isConnect) {
					// save download mode settings
					if (!enableDownloadCB.isVisible() || (enableDownloadCB.isVisible() && enableDownloadCB.isSelected())) {
						// When the enableDownloadCB is invisible, we will not do the 
						// checking
						if (pushModeRB.isSelected()) {
							// Mode 0 is push and mode 1 is pull, matching updatePanel, where 1
							// selects pull and any other value selects push.
							comObj.setMode(0);
						} else {
							comObj.setMode(1);
						}
					}
					// check and save changes for heartbeat settings here 
					comObj.setHeartbeat(saveChangesAndGetHeartbeatSeconds(heartbeatTF, heartbeatCBB, true));
					// check and save changes for log upload heartbeat
					comObj.setLogUploadHeartbeat(saveChangesAndGetHeartbeatSeconds(logHeartbeatTF, logHeartbeatCBB, true));
					// check and save changes for operation state upload heartbeat
					comObj.setOperationStateUploadHeartbeat(saveChangesAndGetHeartbeatSeconds(opStateHeartbeatTF, opStateHeartbeatCBB, true));
					// check and save changes for command state upload heartbeat
					comObj.setCommandStateUploadHeartbeat(saveChangesAndGetHeartbeatSeconds(cmdStateHeartbeatTF, cmdStateHeartbeatCBB, true));
				} else {
					// Disconnecting requires a background location object. Without one, the save
					// fails and focus moves to the connect box.
					if (autoLocObj == null) {
						throw new GUICheckException(NO_GROUP_DISCONNECT, enableCommCB);
					}
					// When isOtherLocationsDisconnectToServer(curLocId) is false, doClick
					// re-checks the box before the error is raised. This also runs the box's
					// action listener, which re-enables the sections through updateAllUI.
					if (!autoLocObj.isOtherLocationsDisconnectToServer(curLocId)) {
						enableCommCB.doClick();
						throw new GUICheckException(_getString("CommunicationPanel.youCannotDisconnectThisLocationFromPM"), enableCommCB);
					}
				}
				// Reached only after the disconnect checks pass, so a rejected disconnect never
				// records the disconnected state.
				comObj.setConnectToServer(isConnect);

				// check and save changes for learned applications upload
				comObj.setAppUploadFlag(learnedAppsCB.isSelected());

				// Saved whether or not the download box is visible, and even when the mode above
				// was saved without consulting it.
				comObj.setDownloadProfile(enableDownloadCB.isSelected());
				
				// check and save changes for randomization
				comObj.setRandomizationEnabled(jChkRandomize.isSelected());
				// Hours store frequency 1 and the window times 3600; anything else stores
				// frequency 0 and the window times 60. For example, 5 with minutes selected
				// becomes frequency 0 and range 300.
				if (isHoursSelected(randomFrequencyCBB)) {
					comObj.setRandomizationFrequency(1);
					comObj.setRandomizationRange(((Integer)jSpnRandomRange.getModel().getValue())*3600);
				} else {
					comObj.setRandomizationFrequency(0);
					comObj.setRandomizationRange(((Integer)jSpnRandomRange.getModel().getValue())*60);
				}
			} // end of if

			// check and save changes for remember status
			comObj.setRememberCurrentGroup(rememberGroupCB.isSelected());
			// These remember status flags and the critical event flag are saved for every product,
			// since they sit outside the license check.
			comObj.setRememberCurrentPolicyMode(rememberPolicyModeCB.isSelected());
			comObj.setAllowClientUploadCriticalEventImmediately(jcbAllowClientUploadCriticalEventImmediately.isSelected());
		} catch (RuntimeException ex) {
			// Runtime exceptions get their own message text and do not move focus to any control.
			JOptionPane.showMessageDialog(this, MessageFormat.format(
					_getString("CommunicationPanel.errorSaveFailedRuntimeException"), ex.getMessage()),
					_getString("CommunicationPanel.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, MessageFormat.format(
					_getString("CommunicationPanel.errorSaveFailed"), ex.getMessage()),
					_getString("CommunicationPanel.error"), JOptionPane.ERROR_MESSAGE);
			// A GUICheckException carries the control that failed validation. Focusing that
			// control puts the user back on the field to correct.
			if (ex instanceof GUICheckException) {
				JComponent errCom = ((GUICheckException) ex).getErrorComponent();
				if (errCom != null) {
					errCom.requestFocus();
				}
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Checks the heartbeat's component value and converts the hours or minutes to seconds.<br>
	 * If the value of heartbeat is blank or smaller than 10 seconds, throws GUICheckException
	 * @param textField the heartbeat's value component
	 * @param unitsComboBox combo box with "Hours" or "Minutes"
	 * @param allowThrowException indicates whether to throw exceptions on error encountered
	 * @return heartbeat seconds or null if heartbeat is blank
	 * @throws GUICheckException
	 */
	private Integer saveChangesAndGetHeartbeatSeconds(JTextField textField, JComboBox<String> unitsComboBox, boolean allowThrowException)
	throws GUICheckException {

		// Returns null when either component is missing. Otherwise the field's raw text is
		// validated, so blank text is reported as blank rather than as an invalid number.
		if (textField != null && unitsComboBox != null) {
			return checkAndcalculateSeconds(textField, unitsComboBox, allowThrowException, textField.getText());
		}

		return null;
	}
	
	 private Integer saveChangesAndGetHeartbeatSeconds(JSpinner spinner, JComboBox<String> unitsComboBox, boolean allowThrowException)
	  throws GUICheckException {

	  // Reads the spinner model rather than the editor text, so text typed but not yet committed
	  // to the model is not seen here.
	  if (spinner != null && unitsComboBox != null) {
	   String minsOrHoursValue = StringUtilities.toStringSafety(spinner.getModel().getValue());
	   return checkAndcalculateSeconds(spinner, unitsComboBox, allowThrowException, minsOrHoursValue);
	  }

	  return null;
	 }
	
	/**
	 * Validates the hours or minutes value and converts it to seconds.
	 * @param component the component holding the value
	 * @param unitsComboBox combo box with "Hours" or "Minutes"
	 * @param allowThrowException indicates whether to throw exceptions on error encountered
	 * @param minsOrHoursValue the value in hours or minutes
	 * @return heartbeat seconds or null if the value is invalid and no exception is allowed
	 * @throws GUICheckException
	 */
	private Integer checkAndcalculateSeconds(JComponent component, JComboBox<String> unitsComboBox, boolean allowThrowException, String minsOrHoursValue) throws GUICheckException {
		try {

		    // Blank input is an error when allowThrowException is true and yields null otherwise.
		    // All four calls in saveChanges pass true.
		    if (StringUtilities.isEmpty(minsOrHoursValue)) {
		     if (allowThrowException) {
		      throw new GUICheckException(_getString("CommunicationPanel.heartbeatFieldCannotBeBlank"),
		        component);
		     } else {
		      return null;
		     }
		    } else {
		     // Integer.valueOf throws NumberFormatException for text that is not numeric or does
		     // not fit in an int. That exception is handled below with the valid-number message.
		     int seconds = calculateSeconds(unitsComboBox, Integer.valueOf(minsOrHoursValue));
		     // Because the smallest unit is 60 seconds, any positive count passes. The check
		     // therefore rejects 0 and negative values; for example, 0 hours gives 0 seconds and
		     // is refused.
		     if (seconds < 10) {
		      if (allowThrowException) {
		       throw new GUICheckException(
		         _getString("CommunicationPanel.heartbeatCannotBeShorter"), component);
		      } else {
		       return null;
		      }
		     }
		     return seconds;
		    }
		   } catch (NumberFormatException exc) {
		    if (allowThrowException) {
		     throw new GUICheckException(_getString("CommunicationPanel.heartbeatMustBeAValidNumber"), component);
		    } else {
		     return null;
		    }
		   }
	}
	
	/**
	 * Multiplies the count by the seconds of the selected unit; for example, 90 with minutes
	 * selected gives 5400.
	 */
	private int calculateSeconds(JComboBox<String> unitsComboBox, Integer number){
		return number.intValue() * UNITVALUE[unitsComboBox.getSelectedIndex()];
	}

	/**
	 * The flag is set before the container is disabled, so the update methods that setObject runs
	 * later leave everything disabled. Calling this before setObject also makes updatePanel use
	 * its read-only message for an invalid server list.
	 */
	public void setReadOnly() {
		this.isReadOnly = true;
		UIUtilities.setContainerStatus(this, false);
	}

	/**
	 * Stores the object and loads it into the controls unless the product is SEPSB, in which case
	 * the controls keep their defaults. tamperPolicy is not read.
	 */
	public void setObject(CommunicationObject commObj, TamperProtectionPolicy tamperPolicy) {
		comObj = commObj;
		if (!LicenseObject.getInstance().isSEPSBProduct()) {
			updatePanel();
		}
	}

	/**
	 * Copies the fields of comObj into the controls, then recomputes enabling and visibility. A
	 * ConsoleException shows an error and returns the frame to the login panel.
	 */
	private void updatePanel() {
		try {
			LicenseObject myLicenseObj = LicenseObject.getInstance();
			isConnectToServer = comObj.isConnectToServer();
			this.enableCommCB.setSelected(isConnectToServer);
			int mode = comObj.getMode();
			// Mode 1 selects pull; any other value selects push.
			if (mode == 1) {
				this.pullModeRB.setSelected(true);
			} else {
				this.pushModeRB.setSelected(true);
			}
			
			updateHeartbeatPanel();

			this.enableDownloadCB.setSelected(comObj.getDownloadProfile());
			boolean enableAppUpload = comObj.getAppUploadFlag();
			this.uploadPanel.setVisible(myLicenseObj.isFirewallPolicy()); 
			this.learnedAppsCB.setSelected(enableAppUpload);

			// upload setting for log, operation status, command status upload heartbeat, range from 0-
			// 596523
			long logUploadHeartbeat = comObj.getLogUploadHeartbeat();
			// Whole hours are shown in hours and anything else in minutes. For example, 7200
			// becomes 2 hours, while 5400 is 1800 seconds past a whole hour and becomes 90
			// minutes. A value of 0 counts as whole hours and shows 0.
			int logUploadSelectedIndex = logUploadHeartbeat % 3600 == 0 ? 0 : 1;// selectedindex== 0, hours, == 1, minutes,
			this.logHeartbeatTF.setText(""
					+ (logUploadHeartbeat / UNITVALUE[logUploadSelectedIndex]));
			this.logHeartbeatCBB.setSelectedIndex(logUploadSelectedIndex);

			long operationStateUploadHeartbeat = comObj.getOperationStateUploadHeartbeat();
			int operationStateUploadSelectedIndex = operationStateUploadHeartbeat % 3600 == 0 ? 0 : 1;// ==0 hours, ==1 minutes
			this.opStateHeartbeatTF
					.setText(""
							+ (operationStateUploadHeartbeat / UNITVALUE[operationStateUploadSelectedIndex]));
			this.opStateHeartbeatCBB.setSelectedIndex(operationStateUploadSelectedIndex);

			long commandStateUploadHeartbeat = comObj.getCommandStateUploadHeartbeat();
			int commandStateUploadSelectedIndex = commandStateUploadHeartbeat % 3600 == 0 ? 0 : 1; // ==0 hours, ==1 minutes
			this.cmdStateHeartbeatTF
					.setText(""
							+ (commandStateUploadHeartbeat / UNITVALUE[commandStateUploadSelectedIndex]));
			this.cmdStateHeartbeatCBB.setSelectedIndex(commandStateUploadSelectedIndex);

			/*
			 * ServerListObject can be null.
			 */
			boolean validServerList = false;
			// A missing server list, or an id absent from serverModel, leaves validServerList
			// false. That triggers the error dialog below, and the combo keeps whatever it had
			// selected.
			ServerListObject serverObj = comObj.getServerList();
			if (serverObj != null) {
				for (int i = 0; i < serverModel.getSize(); i++) {
					ObjInfoObject obj = serverModel.getElementAt(i);
					if (obj.getId().equals(serverObj.getId())) {
						policyManagerCB.setSelectedItem(obj);
						validServerList = true;
						break;
					}
				}
			}

			if (!validServerList) {
				// Read-only panels get a separate message text for the same condition.
				if (this.isReadOnly) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							_getString("CommunicationPanel.ParentGroupInvalidServerList.msg"),
							_getString("CommunicationPanel.invalidServerList.title"),
							JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							_getString("CommunicationPanel.invalidServerList.msg"),
							_getString("CommunicationPanel.invalidServerList.title"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
			
			setRandomEnabled(comObj.getRandomizationEnabled());
			int range = comObj.getRandomizationRange();
			// Frequency 0 means minutes and 1 means hours. Selecting the unit fires the combo's
			// action listener, which resets the spinner through switch2DefaultValue, so the stored
			// window must be set afterwards. For example, range 300 with frequency 0 shows 5
			// minutes; any other frequency leaves both controls unchanged.
			if (comObj.getRandomizationFrequency() == 0) {
				selectMinutesItem(randomFrequencyCBB);
				jSpnRandomRange.getModel().setValue(range/60);
			} else if (comObj.getRandomizationFrequency() == 1) {
				selectHoursItem(randomFrequencyCBB);
				jSpnRandomRange.getModel().setValue(range/3600);
			}
			
			// set values for remember status panel
			rememberGroupCB.setSelected(comObj.getRememberCurrentGroup());
			rememberPolicyModeCB.setSelected(comObj.getRememberCurrentPolicyMode());
			jcbAllowClientUploadCriticalEventImmediately.setSelected(comObj.getAllowClientUploadCriticalEventImmediately());
			
			// Enabling is recomputed only after all values are loaded, because updateAllUI and
			// updateDownloadUI read the check boxes just set.
			updateAllUI();
			// update visible state here
			updateVisibleState();
		} catch (ConsoleException e) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(
					_getString("CommunicationPanel.errorUpdateUIFailed"), e.getMessage()),
					_getString("CommunicationPanel.error"), JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}

	}
	
	// load heartbeat settings into the heartbeat panel
	private void updateHeartbeatPanel(){
		long heartbeat = comObj.getHeartbeat();
		// Uses the same rule as the upload intervals: whole hours show as hours, everything else
		// as minutes, so 1800 seconds shows 30 minutes. The unit is selected first because its
		// listener resets the spinner bounds and value; setValue then applies the stored count.
		if (heartbeat % 3600 == 0) {
			selectHoursItem(heartbeatCBB);
			heartbeatTF.getModel().setValue((int) (heartbeat / 3600));
		} else {
			selectMinutesItem(heartbeatCBB);
			heartbeatTF.getModel().setValue((int) (heartbeat / 60));
		}
		
		jcbAllowClientUploadCriticalEventImmediately.setSelected(comObj.getAllowClientUploadCriticalEventImmediately());
	}

	private void setData() {
		try {
			// The model is emptied first, so a repeated call would not duplicate entries.
			serverModel.removeAllElements();
			pool = ServerListPool.getServerListPool();
			ObjInfoObject[] infoObj = pool.getInfoObjectList();

			for (int i = 0; i < infoObj.length; i++) {
				serverModel.addElement(infoObj[i]);
			}

			policyManagerCB.setModel(serverModel);
		} catch (ConsoleException ex) {
			// On failure the combo keeps its initial empty model, because setModel is never
			// reached.
			JOptionPane.showMessageDialog(this, ex.getMessage(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListSelectDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
	}

	public CommunicationObject getCommunicationObject() {
		return comObj;
	}

	/**
	 * Records the background location and recomputes visibility at once. updatePanel also
	 * reapplies visibility from the same field, so either call order gives the same visible state.
	 */
	public void setBackgroundObject(AutoLocationObject autoObj, String locId) {
		autoLocObj = autoObj;
		curLocId = locId;
		updateVisibleState();
	}

	/**
	 * Hides the enable downloading check box and lays out the download panel again.
	 */
	void hideNoDownloadProfile() {
		// Hiding the box changes both the layout, through _updateDownloadPanel, and the rule in
		// updateDownloadUI, where a hidden box no longer gates the mode radios.
		this.enableDownloadCB.setVisible(false);
		_updateDownloadPanel();
	}
	
	private JPanelGB getHeartbeatPanel(){
		// Switching units resets the heartbeat spinner, replacing the current count each time.
		// Minutes allow 1 to 2880 starting at 5, and hours allow 1 to 48 starting at 1.
		heartbeatCBB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switch2DefaultValue(heartbeatNumberModel, (JComboBox) e.getSource(), MAX_MINUTES_FOR_HEARTBEAT);
			}
		});
		
		// begin restrict heartbeat field to allow number input only. heartbeat no longer up to int max value.
		UIUtilities.enableOnlyValidEdits(this.heartbeatTF);
		// end restrict heartbeat field to allow number input only.
		this.heartbeatPanel.setBorder(new TitledBorder(_getString("CommunicationPanel.HeartbeatTitle")));
		heartbeatPanel.constrain(heartbeatUploadPollLDesc, 0, 0, 3, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 2, 5, 0,
				5);
		// heartbeat label
		heartbeatPanel.constrain(heartbeatUploadPollL, 0, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 2, 5, 0,
				5);
		heartbeatPanel.constrain(heartbeatTF, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 0, 0, 0, 5);
		heartbeatPanel.constrain(heartbeatCBB, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 0, 0, 0, 0);
		// critical event upload check box
		heartbeatPanel.constrain(UIUtilities.appendOSIcon(jcbAllowClientUploadCriticalEventImmediately, true, false), 
				0, 2, 3, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, 0, 0, 0, 0);
		
		return heartbeatPanel;
	}
	
	/**
	 * Enables or disables the heartbeat controls.
	 */
	private void updateHeartbeatUI(boolean enableComm){
		if (isReadOnly)
			return;
		// Connect-->download. heart beat enable/disable
		heartbeatUploadPollL.setEnabled(enableComm);
		heartbeatTF.setEnabled(enableComm);
		heartbeatCBB.setEnabled(enableComm);	
		// for critical event
		jcbAllowClientUploadCriticalEventImmediately.setEnabled(enableComm);
	}
	
	/**
	 * Enables or disables each component in the Remember Status panel.
	 * @param enableComm
	 */
	private void updateRememberStatusUI(boolean enableComm){
		if (isReadOnly)
			return;
		this.rememberGroupCB.setEnabled(enableComm);
		this.rememberPolicyModeCB.setEnabled(enableComm);
	}
	
	/**
	 * Shows the connect or disconnect controls only when an auto location object is set,
	 * and the remember status panel only when none is set.
	 */
	private void updateVisibleState() {
		// communication related panels possible visibility
		boolean isVisible = (this.autoLocObj != null);
		// The connect controls and the remember status panel are shown in exactly opposite cases,
		// both decided only by whether autoLocObj is set.
		this.cautionL.setVisible(isVisible);
		this.enableCommCB.setVisible(isVisible);
		this.enableCommTA.setVisible(isVisible);
		
		// remember status related possible visibility
		boolean isVisibleGroup = (this.autoLocObj == null);
		this.rememberStatusPanel.setVisible(isVisibleGroup);
	}

	/*
	 * Randomization option
	 */

	public boolean getRandomEnabled() {
		return jChkRandomize.isSelected();
	}
	
	/**
	 * Checking enables the unit combo and the window spinner only while the check box itself is
	 * enabled, so a disabled or read-only panel stays disabled. Unchecking always disables them.
	 */
	public void setRandomEnabled(boolean value) {
		if (value) {
			this.jChkRandomize.setSelected(true);
			if (jChkRandomize.isEnabled()) {
				this.randomFrequencyCBB.setEnabled(true);
				this.jSpnRandomRange.setEnabled(true);
			}
		} else {
			this.jChkRandomize.setSelected(false);
			this.randomFrequencyCBB.setEnabled(false);
			this.jSpnRandomRange.setEnabled(false);
		}
	}
	
	private JPanel getRandomizationPanel(){
		randomFrequencyCBB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				switch2DefaultValue(randomRangeNumberModel, (JComboBox) e.getSource(), 60);
			}
		});
		
		jChkRandomize.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Mirrors setRandomEnabled for user clicks. It also runs when setRandomEnabled
				// changes the selection, applying the same rule a second time.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					jSpnRandomRange.setEnabled(false);
					randomFrequencyCBB.setEnabled(false);
				} else {
					if (jChkRandomize.isEnabled()) {
						jSpnRandomRange.setEnabled(true);
						randomFrequencyCBB.setEnabled(true);
					}
				}
			}
		});
		// restrict random range spinner to allow number input only
		UIUtilities.enableOnlyValidEdits(jSpnRandomRange);
		
		randomPanel.setBorder(new TitledBorder(_getString("CommunicationPanel.label.randomization")));
		randomPanel.setLayout(new GridBagLayout());
		// One constraints object is reused for every component. GridBagLayout keeps its own copy
		// on each add, so each block below resets every field it relies on.
		GridBagConstraints c = new GridBagConstraints();
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;		
		c.weightx = 1;
		c.gridwidth = 3;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0,5,0,0);
		randomPanel.add(randomDescText,c);
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;		
		c.weightx = 0;
		c.gridwidth = 3;
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(0,0,0,0);
		randomPanel.add(jChkRandomize,c);
		
		// The window label, spinner, spacer and unit combo go into a zero-gap left flow row so
		// they read as one line.
		JPanel panelWithOsIcon = new JPanel();
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		panelWithOsIcon.setLayout(flowLayout);
		flowLayout.setHgap(0);// No horizontal space between components.
		flowLayout.setVgap(0);// No vertical space between components.
		
		panelWithOsIcon.add(new JLabel(_getString("CommunicationPanel.label.randomizationWindow")));
		panelWithOsIcon.add(jSpnRandomRange);  // position for random integer
		panelWithOsIcon.add(new JLabel(" "));
		// frequency units
		panelWithOsIcon.add(UIUtilities.appendOSIcon(randomFrequencyCBB, true, true));
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;		
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 3;
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(0,20,0,0);
		randomPanel.add(panelWithOsIcon ,c);
		return randomPanel;
	}
	
	/**
	 * Resets the spinner model's bounds and value for the selected time unit.
	 * @param spinnerNumberModel
	 * @param jcb
	 * @param maxMinutes
	 */
	private void switch2DefaultValue(SpinnerNumberModel spinnerNumberModel, JComboBox<?> jcb, int maxMinutes) {
		// The minimum is set before the value and the maximum. In hours mode the value drops to 1
		// before the maximum shrinks to 48, so the value stays inside the new range.
		if(isMinutesSelected(jcb)){
			spinnerNumberModel.setMinimum(1);
			spinnerNumberModel.setValue(5);
			spinnerNumberModel.setMaximum(maxMinutes);
		} else {
			spinnerNumberModel.setMinimum(1);
			spinnerNumberModel.setValue(1);
			spinnerNumberModel.setMaximum(48);
		}
	}
	
	/**
	 * Compares against localized text, so the check works only while the combo holds the strings
	 * built in TIMEUNITS.
	 */
	private boolean isMinutesSelected(JComboBox<?> jcb){
		return ((String)jcb.getSelectedItem()).equals(_getString("CommunicationPanel.minutes"));
	}
	
	private boolean isHoursSelected(JComboBox<?> jcb){
		return ((String)jcb.getSelectedItem()).equals(_getString("CommunicationPanel.hours"));
	}
	
	private void selectMinutesItem(JComboBox<String> comboBox) {
		comboBox.setSelectedItem(_getString("CommunicationPanel.minutes"));
	}
	
	private void selectHoursItem(JComboBox<String> comboBox) {
		comboBox.setSelectedItem(_getString("CommunicationPanel.hours"));
	}
	
	// ********************** Remember Status Panel *******************************
	
	private JPanel getRememberStatusPanel(){
		// Visible only while no background location object is set, as decided in
		// updateVisibleState.
		rememberStatusPanel.setBorder(new TitledBorder(_getString("CommunicationPanel.label.rememberCummunicationStatus.title")));
		rememberStatusPanel.constrain(rememberStatusDescText, 0, 0, 3, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 5, 0,
				5);
		rememberStatusPanel.constrain(rememberGroupCB, 0, 1, 3, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 5, 0,
				5);
		rememberStatusPanel.constrain(UIUtilities.appendOSIcon(rememberPolicyModeCB, true, false), 
				0, 2, 3, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, 0, 0, 0, 0);

		return rememberStatusPanel;
	}

}
