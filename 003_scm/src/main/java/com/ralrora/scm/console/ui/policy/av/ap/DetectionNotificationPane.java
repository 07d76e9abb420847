/*
 * Swing pane for editing a virus-detection notification: a lock checkbox, a "display message"
 * checkbox and a message text area, laid out once by getContentPane when a constructor runs.
 * Callers pass a DetectionNotificationObject to setObject, which copies its flags and message into
 * the widgets; valuesValid then checks the edited text, and save writes the widgets back into that
 * same object. Every pane type except Download Advisor passes messages through
 * NotificationConverter, with argument 1 when loading and 0 when saving, and forbids '~'. Mac
 * objects hide the lock box and use a Mac-specific default message.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.DetectionNotificationObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.NotificationConverter;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class DetectionNotificationPane extends AvTemplatePane implements
	ContentSensitiveHelpPage
{

	/**
	 * Chooses the description text, checkbox label, default message, lock-box visibility and
	 * whether messages are converted and checked for '~'.
	 */
	public static enum PaneType
	{
		ADMIN_SCAN, REALTIME, DOWNLOAD_ADVISOR
	};
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private static final String DA_DEFAULT_MSG = MessageResources.getInstance()
		.getString("com.ralrora.scm.util.template.template",
			"$$I18N.PolicyTmpl.DaNotificationMessage$$");

	private static final String DB_DEFAULT_MSG = MessageResources.getInstance()
		.getString("com.ralrora.scm.util.template.template",
			"$$I18N.PolicyTmpl.AvNotificationMessage$$");
	
	private static final String MAC_DEFAULT_NOTIFICATION_MSG = MessageResources
		.getInstance().getString("com.ralrora.scm.util.template.template",
			"$$I18N.PolicyTmpl.MacAvNotificationMessage$$");

	/**
	 * Visible row count of the message text area.
	 */
	private static final int MSG_TXT_AREA_ROW_CNT = 9;

	private final static String TITLE = MessageResources.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
			"DetectionNotificationPane.label.detection");

	private final static String DESC = MessageResources.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
			"DetectionNotificationPane.label.detectionDesc");

	private final static String LBL_NOTI_CHKBOX = MessageResources
		.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
			"DetectionNotificationPane.checkbox.displayNotificationMsg");

	private final static String DA_DESC = MessageResources.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
			"DetectionNotificationPane.label.detectionDADesc");
	
	private final static String LBL_CUSTOMADMIN_DESC = MessageResources.
		getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
			"DetectionNotificationPane.label.customAdminMsgDesc");

	private final static String LBL_DA_NOTI_CHKBOX = MessageResources
		.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
			"DetectionNotificationPane.checkbox.displayDANotificationMsg");

	private JPanel contentPane;

	private LockCheckBox lockDisplayMsgChk;

	private JCheckBox displayMsgChk;

	private JTextArea msgTxtArea;

	/**
	 * Only assigned in setObject, so save and updatePanel need setObject to have been called
	 * first.
	 */
	private DetectionNotificationObject notificationObj;

	private JPanel lockDisplayPanel;

	private JScrollPane lockDisplayScrollPane;

	/**
	 * Default used by the no-argument constructor.
	 */
	private PaneType paneType = PaneType.REALTIME;

	/**
	 * Still false while the constructors build the widgets, so the Mac default text is applied
	 * later by updatePanelForMac.
	 */
	private boolean isMacNotification = false;
	
	private int platformType = 1;

	public DetectionNotificationPane()
	{
		super(TITLE, DESC);
		this.add(getContentPane());
	}

	public DetectionNotificationPane(PaneType paneType)
	{
		super(TITLE, paneType == PaneType.DOWNLOAD_ADVISOR ? DA_DESC : DESC);
		this.paneType = paneType;
		this.add(getContentPane());
	}
	
	/*
	 * pass down the pane type and the platform type
	 * */
	public DetectionNotificationPane(PaneType paneType, int platformType)
	{
		this(paneType);
		// Assigned after this(paneType) has already built the content pane.
		this.platformType = platformType;
	}

	/**
	 * Method setObject.
	 * 
	 * @param obj
	 */
	public void setObject(DetectionNotificationObject obj)
	{
		this.notificationObj = obj;
		updatePanel();
	}

	/**
	 * The flag must be set before setObject so updatePanelForMac, run after updatePanel, can hide
	 * the lock box and replace an empty stored message with the Mac default.
	 */
	public void setObject(DetectionNotificationObject obj, boolean isMacObject)
	{
		this.isMacNotification = isMacObject;
		setObject(obj);
		updatePanelForMac();
	}
	
	/**
	 * Returns false after showing an error dialog for the first failing check: checked box with
	 * blank text, '~' in a non-Download Advisor message, or a converted message that
	 * NotificationConverter judges too long; the title heads the first error dialog and is passed
	 * to the length check.
	 */
	public boolean valuesValid(String title)
	{

		// Trimmed only for checking; save stores the untrimmed text.
		String notifMsg = msgTxtArea.getText().trim();

		// A blank message passes this check when the box is unchecked, so it still goes through
		// the '~' and length checks.
		if (displayMsgChk.isSelected() && notifMsg.length() == 0)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), title
				+ "\n\n"
				+ MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.ap.avap",
					"DetectionNotificationPane.label.msgEmpty"),
					MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.ap.avap",
								"DetectionNotificationPane.label.error"),
					JOptionPane.ERROR_MESSAGE);

			return false;
		}

		// '~' is not allowed in the message, except for Download Advisor
		if (paneType != PaneType.DOWNLOAD_ADVISOR)
		{
			int index = notifMsg.indexOf("~");
			if (index != -1)
			{
				String msg = MessageResources.getInstance().getString
									("com.ralrora.scm.console.ui.policy.av.ap.avap",
									"DetectionNotificationPane.msgHasAgentPrefix");
				msg = MessageFormat.format(msg, new String[]{"~"});	
				JOptionPane.showMessageDialog(Manager.getFrame(), msg,
					MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.ap.avap",
								"DetectionNotificationPane.label.error"),
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// check the length of the message converted to the agent format
		if (!NotificationConverter.isConvertedAgentMessageLengthValid(
			title, 0, notifMsg, true, this))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Method save.
	 * 
	 * @return DetectionNotificationObject
	 */
	public DetectionNotificationObject save()
	{
		// Writes into the object given to setObject and returns that same instance rather than a
		// copy.
		notificationObj.setLockDisplayNotification(
			lockDisplayMsgChk.isSelected());
		notificationObj.setDisplayNotification(displayMsgChk.isSelected());

		String message = msgTxtArea.getText();
		// Download Advisor text is stored as typed; other pane types are converted with argument
		// 0, the reverse of the argument 1 used when loading.
		if (paneType != PaneType.DOWNLOAD_ADVISOR)
		{
			NotificationConverter converter = new NotificationConverter
									(0);
			message = converter.convertNotificationFormat(
				0, message);
		}
		notificationObj.setNotificationMessage(message);

		return notificationObj;
	}

	public String getContentSensitiveHelpToken()
	{
		return "sesm_policies_dialog_av_ads_scans_edit_scan_notifications";
	}

	/**
	 * 
	 * enableAppropriate
	 */
	private void enableAppropriate()
	{
		PrivilegeContext pc = DataobjectManager
			.getInstance().getCurrentPrivilegeContext();
		
		// if privelege is Read-Only then should not allow unselect
		if (displayMsgChk.isSelected() &&
			AdminACLUtils.isSharedPolicyReadOnly(pc)) 
		{
			// do nothing!
			return;
		}
		else
		{
			msgTxtArea.setEnabled(displayMsgChk.isSelected());
		}
	}

	/**
	 * 
	 * getContentPane
	 * 
	 * @return JPanel
	 */
	private JPanel getContentPane()
	{
		if (contentPane == null)
		{
			contentPane = new JPanel();
			
			JPanel panel =  new JPanel();
			panel.setLayout(new GridBagLayout());

	    lockDisplayMsgChk = new LockCheckBox(
									false);
			lockDisplayMsgChk.setSelectedIcon(
									AvConstants.lockIcon);
			// Admin scans have no lock option, so the lock box is hidden for them.
			lockDisplayMsgChk.setVisible(paneType != PaneType.ADMIN_SCAN);

			displayMsgChk = new JCheckBox(paneType == PaneType.DOWNLOAD_ADVISOR ? 
				LBL_DA_NOTI_CHKBOX : LBL_NOTI_CHKBOX);
		
			displayMsgChk.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					enableAppropriate();
				}
			});

			msgTxtArea = new JTextArea();
			msgTxtArea.setCaretPosition(0);
			msgTxtArea.setRows(MSG_TXT_AREA_ROW_CNT);
			msgTxtArea.setColumns(50);
			msgTxtArea.setLineWrap(true);
			msgTxtArea.setWrapStyleWord(true);

			NotificationConverter msgConverter = new NotificationConverter
										(0);
			
			String uiDefaultMsg = null;
			
			// Picks the initial text shown before any object is loaded; updatePanel keeps it when
			// the stored message is empty.
			if (isMacNotification)
			{
				uiDefaultMsg = msgConverter.convertNotificationFormat(
					1, MAC_DEFAULT_NOTIFICATION_MSG);
			}
			else if (paneType == PaneType.DOWNLOAD_ADVISOR)
			{
				uiDefaultMsg = DA_DEFAULT_MSG;
			}
			else
			{
				uiDefaultMsg = msgConverter.convertNotificationFormat(
						1, DB_DEFAULT_MSG);
			}
			msgTxtArea.setText(uiDefaultMsg);
			
			// border around the message text area
			Border outterBorder = BorderFactory.createLineBorder(AvConstants.GRAY);
			Border innerBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
			msgTxtArea.setBorder(BorderFactory.createCompoundBorder(
								    outterBorder, innerBorder));

			// Grid: row 0 holds the lock box in column 0 and the display box in column 1; row 1
			// puts the message panel under the display box, indented by 10 pixels.
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.LINE_START;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(5, 0, 0, 0);
			c.gridx = 0;
			c.gridy = 0;
			panel.add(lockDisplayMsgChk, c);
			
			c.gridx = 1;
			c.gridy = 0;
			panel.add(displayMsgChk, c);
			
			c.gridx = 1;
			c.gridy = 1;
			c.insets = new Insets(5,10,0,0);
			lockDisplayPanel = new JPanel(new BorderLayout());
			lockDisplayScrollPane = new JScrollPane(msgTxtArea);
			// Only Download Advisor gets an explanatory label above the text area, separated by a
			// 4-pixel gap.
			if (paneType == PaneType.DOWNLOAD_ADVISOR)
			{
				Box vbox = Box.createVerticalBox();
				vbox.add(new JLabel(LBL_CUSTOMADMIN_DESC));
				
				vbox.add(Box.createRigidArea(new Dimension(0, 4)));
				lockDisplayPanel.add(vbox, BorderLayout.NORTH);
			}
			lockDisplayPanel.add(lockDisplayScrollPane, BorderLayout.CENTER);
			// Fixes the message panel size so the scroll pane, not the panel, grows with longer
			// text.
			lockDisplayPanel.setPreferredSize(new Dimension(419, 145));
			
			panel.add(lockDisplayPanel, c);
			
			contentPane.setLayout(new BorderLayout());
			contentPane.add(panel, BorderLayout.BEFORE_LINE_BEGINS);
		}

		return contentPane;
	}

	/**
	 * Method updatePanel.
	 */
	private void updatePanel()
	{
		lockDisplayMsgChk.setSelected(
				notificationObj.getLockDisplayNotification());
		displayMsgChk.setSelected(
				notificationObj.getDisplayNotification());

		if (notificationObj.getNotificationMessage() != null
			&& notificationObj.getNotificationMessage().length() > 0)
		{
			NotificationConverter converter = new NotificationConverter(0);
			String message = null;
			
			if (paneType == PaneType.DOWNLOAD_ADVISOR)
				message = notificationObj.getNotificationMessage();
			else
			{
				message = converter.convertNotificationFormat(
					1,
					notificationObj.getNotificationMessage());
			}
				
			msgTxtArea.setText(message);
		}
		enableAppropriate();
	}
	
	/**
	 * Method updatePanelForMac.
	 */
	private void updatePanelForMac()
	{
		if (isMacNotification)
		{
			lockDisplayMsgChk.setSelected(false);
			lockDisplayMsgChk.setVisible(false);
			String storedMsg = notificationObj.getNotificationMessage();
			if (storedMsg == null || storedMsg.length() == 0)
			{
				msgTxtArea.setText(new NotificationConverter(0)
					.convertNotificationFormat(1, MAC_DEFAULT_NOTIFICATION_MSG));
			}
		}
	}

}
