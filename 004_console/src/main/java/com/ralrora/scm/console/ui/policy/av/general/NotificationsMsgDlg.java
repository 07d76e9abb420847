/*
 * A dialog for editing a notification message: a description label sits above a word-wrapped text
 * area whose document caps the message length, with the inherited button panel below. The
 * constructor stores the settings, builds the layout, loads the initial message, locks editing
 * when the privilege context makes shared policies read-only, and then centers and shows itself.
 * Callers read the entered text through getMessage.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class NotificationsMsgDlg extends DialogBase implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1L;
	private JTextArea jTAMessage = null;
	private String description;
	private String helpConstant;
	private static final int MAX_MESSAGE_LENGTH = 255;
	/**
	 * Length cap for the text area's document; it stays 255 unless a non-negative limit is passed
	 * to the constructor.
	 */
	private int allowedMaxMessageLength = 255;
	
	public NotificationsMsgDlg(String title, String desc, String message,String helpLink, boolean isParentNonShared) {
		this(title, desc, message, MAX_MESSAGE_LENGTH,helpLink, isParentNonShared);
	}
	
	public NotificationsMsgDlg(String title, String desc, String message, int maxMessageLength, String helpLink, boolean isParentNonShared) {
		super(Manager.getFrame(), title, true);
		description = desc;
		helpConstant = helpLink;
		// A negative limit is ignored and the default 255 is kept; zero is accepted, and initData
		// then loads no text.
		if(maxMessageLength >= 0) {
			allowedMaxMessageLength = maxMessageLength;
		}
		// The limit must be set before initialize, because getTAMessage fixes it into the document
		// when it first creates the text area.
		initialize();
		initData(message);
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		boolean isSharedReadOnly = AdminACLUtils.isSharedPolicyReadOnly(context);
		// Editing is blocked only when shared policies are read-only for the current privilege
		// context and the parent is not marked non-shared.
		if(isSharedReadOnly && !isParentNonShared) {
			jTAMessage.setEditable(false);
			resetOKButton(false);
		}
		com.ralrora.scm.common.ui.UiUtilities.centerComponent(this);
		setVisible(true);
	}

	public String getContentSensitiveHelpToken() {
		return helpConstant;
	}

	private JTextArea getTAMessage() {
		if(jTAMessage == null) {
			// Created lazily on first use, so getInnerPanel, initData and getMessage all share
			// this one instance and its length-limited document.
			jTAMessage = new JTextArea(new RestrictedPlainDocument(allowedMaxMessageLength),"",6,40);
		}
		return jTAMessage;
	}

	public String getMessage() {
		return getTAMessage().getText();
	}

	private void initialize() {
		getContentPane().add(getInnerPanel());
		pack();
	}

	private JPanel getInnerPanel() {
		JPanel panel = null;
		getTAMessage().setWrapStyleWord(true);
		getTAMessage().setLineWrap(true);
		JScrollPane jScrollPane = new JScrollPane();
		UiUtilities.setupScrollPane(jScrollPane, getTAMessage());
		panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(description), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		panel.add(jScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 5, 10, 15), 0, 0));
		panel.add(getButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		return panel;
	}

	private void initData(String message) {
		// A null, empty or whitespace-only message leaves the text area empty.
		if(allowedMaxMessageLength > 0 && message != null && message.trim().length() > 0) {
			String msg = message;
			if (message.length() > allowedMaxMessageLength) {
				try {					
					// For example, a 300-character message with the limit 255 is cut to its first
					// 254 characters.
					msg = message.substring(0, allowedMaxMessageLength - 1);
				} catch (Exception e) {
					ConsoleLogger.log(e);
				}
			}
			getTAMessage().setText(msg);
			// Moves the caret back to the start so the view shows the beginning of long text.
			getTAMessage().setCaretPosition(0);			
		}
	}
}
