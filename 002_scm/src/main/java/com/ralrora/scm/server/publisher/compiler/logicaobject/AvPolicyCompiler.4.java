package com.ralrora.scm.server.publisher.compiler.logicaobject;
import com.ralrora.scm.common.configobject.agent.InternetMailConnectionSettings;
import com.ralrora.scm.common.configobject.agent.InternetMailDisplaySettings;
import com.ralrora.scm.common.configobject.agent.InternetMailHeuristics;
import com.ralrora.scm.common.configobject.agent.Item;
import com.ralrora.scm.common.configobject.agent.MacroVirusAction;
import com.ralrora.scm.common.configobject.agent.Recipients;
import com.ralrora.scm.common.configobject.agent.Selected;
import com.ralrora.scm.common.configobject.agent.SelectedInfectionInformation;
import com.ralrora.scm.common.configobject.agent.SelectedMessage;
import com.ralrora.scm.common.configobject.agent.SelectedSmtp;
import com.ralrora.scm.common.configobject.agent.SelectedSubject;
import com.ralrora.scm.common.configobject.agent.Sender;
import com.ralrora.scm.common.configobject.agent.SenderInfectionInformation;
import com.ralrora.scm.common.configobject.agent.SenderMessage;
import com.ralrora.scm.common.configobject.agent.SenderSmtp;
import com.ralrora.scm.common.configobject.agent.SenderSubject;
import com.ralrora.scm.common.configobject.agent.Warning;
import com.ralrora.scm.common.configobject.agent.WarningInfectionInformation;
import com.ralrora.scm.common.configobject.agent.WarningMessage;
import com.ralrora.scm.common.configobject.agent.WarningSubject;
import com.ralrora.scm.common.configobject.schema.ApMailNotifications;
import com.ralrora.scm.common.configobject.schema.ApWebMailAdvancedOptions;
import com.ralrora.scm.common.configobject.schema.AvAutoProtect;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.configobject.schema.MailToOthers;
import com.ralrora.scm.common.configobject.schema.MailToSender;
import com.ralrora.scm.common.configobject.schema.WebMailAp;
import com.ralrora.scm.common.configobject.schema.WebMailHeuristics;
import java.util.StringTokenizer;

/**
 * Builds the agent-side mail and compressed-file settings from the server AvPolicy schema objects.
 * Most values are copied together with a lock flag and the caller's apply mode. A missing policy
 * value takes the schema object's getDef default.
 */
public class AvPolicyCompiler implements CompilerInt {
	/**
	 * Port value written into every SMTP block built below. It is a Long because the agent SMTP
	 * port setters take a long port.
	 */
	private final Long BLANK_PORT = 0L;

	/**
	 * Returns null, not a default block, as soon as AvAutoProtect, WebMailAp, the advanced options
	 * or the heuristics element is absent.
	 */
	private InternetMailHeuristics getInternetMailHeuristics(
			AvPolicy serverAvPolicy, Integer applyMode) {
		AvAutoProtect autoProtect = serverAvPolicy.getOptAvAutoProtect();
		if (autoProtect == null) {
			return null;
		}
		WebMailAp webMailAp = autoProtect.getOptWebMailAp();
		if (webMailAp == null) {
			return null;
		}
		ApWebMailAdvancedOptions apWebMailAdvancedOptions = webMailAp
				.getOptApWebMailAdvancedOptions();
		if (apWebMailAdvancedOptions == null) {
			return null;
		}

		WebMailHeuristics webMailHeuristics = apWebMailAdvancedOptions
				.getOptWebMailHeuristics();
		if (webMailHeuristics == null) {
			return null;
		}

		// This fresh agent object also supplies every getDef default used below.
		InternetMailHeuristics iMailHeuristics = new InternetMailHeuristics();
		// Enable one click enable/disable
		Boolean enableOEH = (webMailHeuristics.getOptEnableOEH() != null) ? webMailHeuristics
				.getOptEnableOEH()
				: ((InternetMailHeuristics) iMailHeuristics).getDefEnableOEH();
		// Each field takes the policy value when it is non-null, otherwise the agent default. The
		// same pattern is used for every field that follows.
		iMailHeuristics.setOptEnableOEH(enableOEH);
		// Lock Enable one click enable/disable
		Boolean lockEnableOEH = (webMailHeuristics.getOptLockEnableOEH() != null) ? webMailHeuristics
				.getOptLockEnableOEH()
				: ((InternetMailHeuristics) iMailHeuristics)
						.getDefLockEnableOEH();
		iMailHeuristics.setOptLockEnableOEH(lockEnableOEH);
		iMailHeuristics.setOptApplyModeEnableOEH(applyMode);
		// Action fields are only filled while one-click heuristics are enabled. A disabled or null
		// flag leaves both actions and their locks unset on the agent object.
		if (Boolean.TRUE.equals(enableOEH)) {
			Integer firstAction = (webMailHeuristics.getOptFirstAction() != null) ? webMailHeuristics
					.getOptFirstAction()
					: ((InternetMailHeuristics) iMailHeuristics)
							.getDefFirstAction();
			iMailHeuristics.setOptFirstAction(firstAction);
			Boolean lockFirstAction = (webMailHeuristics
					.getOptLockFirstAction() != null) ? webMailHeuristics
					.getOptLockFirstAction()
					: ((InternetMailHeuristics) iMailHeuristics)
							.getDefLockFirstAction();
			iMailHeuristics.setOptLockFirstAction(lockFirstAction);
			iMailHeuristics.setOptApplyModeFirstAction(applyMode);
			// The second action is forced to "leave alone" when the first one is
			Integer secondAction;
			// When the first action is LEAVE_ALONE, the second action is forced to LEAVE_ALONE
			// whatever the policy says. The values are compared with intValue so that two Integer
			// objects holding the same number match.
			if (firstAction.intValue() == MacroVirusAction.LEAVE_ALONE.intValue()) {
				secondAction = MacroVirusAction.LEAVE_ALONE;
			} else {
				secondAction = (webMailHeuristics.getOptSecondAction() != null) ? webMailHeuristics
						.getOptSecondAction()
						: ((InternetMailHeuristics) iMailHeuristics)
								.getDefSecondAction();
			}
			iMailHeuristics.setOptSecondAction(secondAction);
			Boolean lockSecondAction = (webMailHeuristics
					.getOptLockSecondAction() != null) ? webMailHeuristics
					.getOptLockSecondAction()
					: ((InternetMailHeuristics) iMailHeuristics)
							.getDefLockSecondAction();
			iMailHeuristics.setOptLockSecondAction(lockSecondAction);
			iMailHeuristics.setOptApplyModeSecondAction(applyMode);
		}

		return iMailHeuristics;
	}

	// --- Compressed Files
	private com.ralrora.scm.common.configobject.agent.CompressedFiles getCompressedFiles(
			CompressedFiles compressedFiles, Integer applyMode) {
		// Fill in defaults
		CompressedFiles compressedFilesDefaults = new CompressedFiles();

		// Paths starting with "@" read an attribute of the given object. The third argument is the
		// fallback handed to getValue.
		Boolean scanInsideCompressedFilesEnabled = (Boolean) getValue(
				compressedFiles,
				"@ScanInsideCompressedFiles",
				compressedFilesDefaults.getDefScanInsideCompressedFiles());
		Boolean lockScanInsideCompressedFilesEnabled = (Boolean) getValue(
				compressedFiles,
				"@LockScanInsideCompressedFiles",
				compressedFilesDefaults
						.getDefLockScanInsideCompressedFiles());
		Integer compressedFilesScanDepth = (Integer) getValue(
				compressedFiles, "@ExpandLevels",
				compressedFilesDefaults.getDefExpandLevels());

		// Create an agent object
		com.ralrora.scm.common.configobject.agent.CompressedFiles compressedFilesWithLocks = new com.ralrora.scm.common.configobject.agent.CompressedFiles();
		compressedFilesWithLocks
				.setOptScanCompressed(scanInsideCompressedFilesEnabled);
		compressedFilesWithLocks
				.setOptLockScanCompressed(lockScanInsideCompressedFilesEnabled);
		compressedFilesWithLocks.setOptApplyModeScanCompressed(applyMode);
		// The schema holds the depth as an Integer; the agent object stores it as a long.
		compressedFilesWithLocks.setOptScanDepth(compressedFilesScanDepth.longValue());

		return compressedFilesWithLocks;
	}

	// Compressed files settings for Mac clients: only the scan flag is set
	private com.ralrora.scm.common.configobject.agent.CompressedFiles getMacCompressedFiles(
			AvPolicy avPolicy, String parentTagName) {
		// Fill in defaults
		CompressedFiles compressedFilesDefaults = new CompressedFiles();

		// The path is relative to avPolicy, so parentTagName picks which section's CompressedFiles
		// is read. For example, "X" reads "X/CompressedFiles".
		CompressedFiles schemaCompressedFiles = (CompressedFiles) getValue(
				avPolicy, parentTagName + "/CompressedFiles", null);

		com.ralrora.scm.common.configobject.agent.CompressedFiles compressedFiles = null;
		// Process Compressed Files
		Boolean scanInsideCompressedFilesEnabled = (Boolean) getValue(
				schemaCompressedFiles, "@ScanInsideCompressedFiles",
				compressedFilesDefaults.getDefScanInsideCompressedFiles());

		// Only the scan flag is set. Lock, apply mode and scan depth stay unset for these clients.
		compressedFiles = new com.ralrora.scm.common.configobject.agent.CompressedFiles();
		compressedFiles.setOptScanCompressed(scanInsideCompressedFilesEnabled);

		return compressedFiles;
	}

	/**
	 * Every path here is absolute from the AvPolicy root, under
	 * AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions.
	 */
	private InternetMailConnectionSettings getInternetMailConnectionSettings(
			AvPolicy serverAvPolicy, Integer applyMode) {
		/**
		 * Get an object and it's default from the schema
		 */
		ApWebMailAdvancedOptions defaults = new ApWebMailAdvancedOptions();
		/**
		 * Start getting optional parameters
		 */
		// Take the POP3 port
		Integer pop3Port = (Integer) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@Pop3Port",
				defaults.getDefPop3Port());

		Integer smtpPort = (Integer) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@SmtpPort",
				defaults.getDefPop3Port());

		// Take the lock for Mail server ports
		Boolean lockMailServerPorts = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@LockMailServerPorts",
				defaults.getDefLockMailServerPorts());

		/**
		 * Get values for Allow Encrypted Pop3 attributes
		 */
		Boolean allowEncryptedPop3Connections = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@AllowEncryptedPop3Connections",
				defaults.getDefAllowEncryptedPop3Connections());

		Boolean lockAllowEncryptedPop3Connections = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@LockAllowEncryptedPop3Connections",
				defaults.getDefLockAllowEncryptedPop3Connections());
		/**
		 * Get values for Allow Encrypted Smtp attributes
		 */
		Boolean allowEncryptedSMTPConnections = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@AllowEncryptedSMTPConnections",
				defaults.getDefAllowEncryptedSMTPConnections());

		Boolean lockAllowEncryptedSMTPConnections = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApWebMailAdvancedOptions/@LockAllowEncryptedSMTPConnections",
				defaults.getDefLockAllowEncryptedSMTPConnections());
		/**
		 * Create an agent object and its children
		 */
		InternetMailConnectionSettings internetMailConnectionSettings = new InternetMailConnectionSettings();
		// Ports are widened from the schema's Integer to the agent's long.
		internetMailConnectionSettings
				.setOptPop3Port(((Integer) pop3Port).longValue());
		// The single LockMailServerPorts flag locks both ports. The SMTP port at 221 uses the same
		// value.
		internetMailConnectionSettings.setOptLockPop3Port(lockMailServerPorts);
		internetMailConnectionSettings.setOptApplyModePop3Port(applyMode);
		internetMailConnectionSettings
				.setOptSmtpPort(((Integer) smtpPort).longValue());
		internetMailConnectionSettings.setOptLockSmtpPort(lockMailServerPorts);
		internetMailConnectionSettings.setOptApplyModeSmtpPort(applyMode);
		internetMailConnectionSettings
				.setOptAllowEncryptedPop3(allowEncryptedPop3Connections);
		internetMailConnectionSettings
				.setOptLockAllowEncryptedPop3(lockAllowEncryptedPop3Connections);
		internetMailConnectionSettings.setOptApplyModeAllowEncryptedPop3(
				applyMode);
		internetMailConnectionSettings
				.setOptAllowEncryptedSmtp(allowEncryptedSMTPConnections);
		internetMailConnectionSettings
				.setOptLockAllowEncryptedSmtp(lockAllowEncryptedSMTPConnections);
		internetMailConnectionSettings
				.setOptApplyModeAllowEncryptedSmtp(applyMode);

		return internetMailConnectionSettings;
	}

	/**
	 * Display settings read from ApMailNotifications under WebMailAp. Each value comes with its
	 * own lock and the shared apply mode.
	 */
	private InternetMailDisplaySettings getInternetMailDisplaySettings(
			AvPolicy serverAvPolicy, Integer applyMode) {
		/**
		 * Get an object and it's default from the schema
		 */
		ApMailNotifications defaults = new ApMailNotifications();
		/**
		 * Start getting optional parameters
		 */
		// Start : Display Send Progress window
		Boolean sendProgress = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApMailNotifications/@DisplaySendProgress",
				defaults.getDefDisplaySendProgress());
		// Lock display Send Progress
		Boolean lockSendProgress = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApMailNotifications/@LockDisplaySendProgress",
				defaults.getDefLockDisplaySendProgress());

		// Start: Tray Icon
		Boolean trayIcon = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApMailNotifications/@DisplaySystemTrayIcon",
				defaults.getDefDisplaySystemTrayIcon());
		// Lock display Tray Icon
		Boolean lockTrayIcon = (Boolean) getValue(
				serverAvPolicy,
				"AvAutoProtect/WebMailAp/ApMailNotifications/@LockDisplaySystemTrayIcon",
				defaults.getDefLockDisplaySystemTrayIcon());
		/**
		 * Create an agent object and its children
		 */
		InternetMailDisplaySettings internetMailDisplaySettings = new InternetMailDisplaySettings();
		internetMailDisplaySettings.setOptDisplayProgressWindow(sendProgress);
		internetMailDisplaySettings
				.setOptLockDisplayProgressWindow(lockSendProgress);
		internetMailDisplaySettings.setOptApplyModeDisplayProgressWindow(applyMode);
		internetMailDisplaySettings.setOptDisplayIcon(trayIcon);
		internetMailDisplaySettings.setOptLockDisplayIcon(lockTrayIcon);
		internetMailDisplaySettings.setOptApplyModeDisplayIcon(applyMode);
		return internetMailDisplaySettings;
	}

	/**
	 * The notify flag, its lock and the recipients are always written. Message, subject and
	 * infection text are attached only when notification is on.
	 */
	private Selected getSelected(
			ApMailNotifications apMailNotifications, Integer apply) {
		/**
		 * Start getting optional parameters
		 */
		// Get an object and it's default from the schema
		ApMailNotifications defaults = new ApMailNotifications();
		// Start : Send Mail to selected
		Boolean notifySelected = (Boolean) getValue(apMailNotifications,
				"@SendMailToOthers",
				defaults.getDefSendMailToOthers());

		// Enable Lock notify selected
		Boolean lockNotifySelected = (Boolean) getValue(apMailNotifications,
				"@LockSendMailToOthers",
				defaults.getDefLockSendMailToOthers());

		// Mail text has no schema default, so each of these values may be null and is passed on as
		// is.
		String message = (String) getValue(apMailNotifications,
				"MailToOthers/MailContent/MessageBody/text()",
				null);

		// no matching att-value default from schema
		String subject = (String) getValue(apMailNotifications,
				"MailToOthers/MailContent/@Subject",
				null);

		// no matching att-value default from schema
		String infectInfo = (String) getValue(apMailNotifications,
				"MailToOthers/MailContent/InfectionInfo/text()",
				null);

		// Extract email addresses
		String emailAddresses = (String) getValue(apMailNotifications,
				"MailToOthers/@EmailAddress",
				null);
		/**
		 * Create an agent object and its children
		 */
		Selected selected = new Selected();
		selected.setOptNotifySelected(notifySelected);
		selected.setOptLockNotifySelected(lockNotifySelected);
		selected.setOptApplyModeNotifySelected(apply);

		// Reads the flag back from the object just filled. All three children inherit the notify
		// lock rather than having locks of their own.
		if (Boolean.TRUE.equals(selected.getOptNotifySelected())) {
			SelectedMessage selectedMessage = new SelectedMessage();
			selectedMessage.setOptContent(message);
			selectedMessage.setOptlocked(lockNotifySelected);
			selectedMessage.setOptApplyMode(apply);
			selected.setOptSelectedMessage(selectedMessage);

			/**
			 * Create an agent object and its children
			 */
			SelectedSubject selectedSubject = new SelectedSubject();
			selectedSubject.setOptContent(subject);
			selectedSubject.setOptlocked(lockNotifySelected);
			selectedSubject.setOptApplyMode(apply);
			selected.setOptSelectedSubject(selectedSubject);
			/**
			 * Create an agent object and its children
			 */
			SelectedInfectionInformation infectionInfo = new SelectedInfectionInformation();
			infectionInfo.setOptContent(infectInfo);
			infectionInfo.setOptlocked(lockNotifySelected);
			infectionInfo.setOptApplyMode(apply);
			selected.setOptSelectedInfectionInformation(infectionInfo);
		}

		// Create recipients and get list of recipients from the notification
		// block
		selected.setOptRecipients(createRecipients(emailAddresses));

		return selected;
	}

	/**
	 * Splits on both ',' and ';'. Runs of separators produce no empty items, and spaces are kept.
	 * For example, "a@x, b@y;;c@z" gives "a@x", " b@y" and "c@z". A null input gives an empty
	 * Recipients object, never null.
	 */
	private Recipients createRecipients(String emailAddresses) {
		Recipients recipients = new Recipients();

		if (emailAddresses != null) {
			StringTokenizer tokenizer = new StringTokenizer(emailAddresses, ",;");

			while (tokenizer.hasMoreTokens()) {
				String emailAddrss = tokenizer.nextToken();
				Item item = new Item();
				item.setOptContent(emailAddrss);
				recipients.addItem(item);
			}
		}

		return recipients;
	}

	/**
	 * Mirrors getSelected for mail sent back to the sender, without a recipient list.
	 */
	private Sender getSender(
			ApMailNotifications apMailNotifications, Integer applyMode) {
		/**
		 * Get an object and it's default from the schema
		 */
		ApMailNotifications defaults = new ApMailNotifications();
		/**
		 * Start getting optional parameters
		 */
		// Start : Send Mail to sender
		Boolean notifySender = (Boolean) getValue(apMailNotifications,
				"@SendMailToSender",
				defaults.getDefSendMailToSender());

		// Enable Lock notify sender
		Boolean lockNotifySender = (Boolean) getValue(apMailNotifications,
				"@LockSendMailToSender",
				defaults.getDefLockSendMailToSender());

		String message = (String) getValue(apMailNotifications,
				"MailToSender/MailContent/MessageBody/text()",
				null);

		String subject = (String) getValue(apMailNotifications,
				"MailToSender/MailContent/@Subject",
				null);

		String infectInfo = (String) getValue(apMailNotifications,
				"MailToSender/MailContent/InfectionInfo/text()",
				null);
		/**
		 * Create an agent object and its children
		 */
		Sender sender = new Sender();
		sender.setOptNotifySender(notifySender);
		sender.setOptLockNotifySender(lockNotifySender);
		sender.setOptApplyModeNotifySender(applyMode);

		// Children are attached only when sender notification is on. Each child is locked by
		// LockSendMailToSender.
		if (Boolean.TRUE.equals(sender.getOptNotifySender())) {
			/**
			 * Create an agent object and its children
			 */
			SenderMessage senderMessage = new SenderMessage();
			senderMessage.setOptContent(message);
			senderMessage.setOptlocked(lockNotifySender);
			senderMessage.setOptApplyMode(applyMode);
			sender.setOptSenderMessage(senderMessage);
			/**
			 * Create an agent object and its children
			 */
			SenderSubject senderSubject = new SenderSubject();
			senderSubject.setOptContent(subject);
			senderSubject.setOptlocked(lockNotifySender);
			senderSubject.setOptApplyMode(applyMode);
			sender.setOptSenderSubject(senderSubject);
			/**
			 * Create an agent object and its children
			 */
			SenderInfectionInformation infectionInfo = new SenderInfectionInformation();
			infectionInfo.setOptContent(infectInfo);
			infectionInfo.setOptlocked(lockNotifySender);
			infectionInfo.setOptApplyMode(applyMode);
			sender.setOptSenderInfectionInformation(infectionInfo);
		}

		return sender;
	}

	/**
	 * Returns null unless MailToSender carries an EmailServerConfig. When it does, every field is
	 * blank and the port is BLANK_PORT. Password2 has no apply-mode setter call of its own.
	 */
	private SenderSmtp getSenderSmtp(
			ApMailNotifications apMailNotifications, Integer applyMode) {
		SenderSmtp senderSmtp = null;
		if (apMailNotifications != null) {
			MailToSender mailToSender = apMailNotifications.getOptMailToSender();
			if (mailToSender != null) {
				EmailServerConfig emailServerConfig = mailToSender.getOptEmailServerConfig();
				if (emailServerConfig != null) {
					senderSmtp = new SenderSmtp();
					senderSmtp.setOptServerName("");
					senderSmtp.setOptSmtpPort(BLANK_PORT);
					senderSmtp.setOptUserName("");
					senderSmtp.setOptPassword("");
					senderSmtp.setOptPassword2("");
					senderSmtp.setOptReversePath("");
					senderSmtp.setOptApplyModeServerName(applyMode);
					senderSmtp.setOptApplyModeSmtpPort(applyMode);
					senderSmtp.setOptApplyModeUserName(applyMode);
					senderSmtp.setOptApplyModePassword(applyMode);
					senderSmtp.setOptApplyModeReversePath(applyMode);
				}
			}
		}
		return senderSmtp;
	}

	/**
	 * Same rule as getSenderSmtp, keyed on MailToOthers instead of MailToSender.
	 */
	private SelectedSmtp getSelectedSmtp(
			ApMailNotifications apMailNotifications, Integer applyMode) {
		SelectedSmtp selectedSmtp = null;
		if (apMailNotifications != null) {
			MailToOthers mailToSelected = apMailNotifications.getOptMailToOthers();
			if (mailToSelected != null) {
				EmailServerConfig emailServerConfig = mailToSelected.getOptEmailServerConfig();
				if (emailServerConfig != null) {
					selectedSmtp = new SelectedSmtp();
					selectedSmtp.setOptServerName("");
					selectedSmtp.setOptSmtpPort(BLANK_PORT);
					selectedSmtp.setOptUserName("");
					selectedSmtp.setOptPassword("");
					selectedSmtp.setOptPassword2("");
					selectedSmtp.setOptReversePath("");
					selectedSmtp.setOptApplyModeServerName(applyMode);
					selectedSmtp.setOptApplyModeSmtpPort(applyMode);
					selectedSmtp.setOptApplyModeUserName(applyMode);
					selectedSmtp.setOptApplyModePassword(applyMode);
					selectedSmtp.setOptApplyModeReversePath(applyMode);
				}
			}
		}
		return selectedSmtp;
	}

	/**
	 * Builds the warning inserted into infected mail. ChangeSubject is read from WarningMessage
	 * with no default.
	 */
	private Warning getWarning(
			ApMailNotifications apMailNotifications, Integer applyMode) {

		/**
		 * Get an object and it's default from the schema
		 */
		ApMailNotifications defaults = new ApMailNotifications();
		/**
		 * Start getting optional parameters
		 */
		// Insert Virus warning
		Boolean insertWarning = (Boolean) getValue(apMailNotifications,
				"@InsertWarning",
				defaults.getDefInsertWarning());

		// Enable Lock insert warning
		Boolean lockInsertWarning = (Boolean) getValue(apMailNotifications,
				"@LockInsertWarning",
				defaults.getDefLockInsertWarning());

		// no matching att-value default from schema
		String message = (String) getValue(apMailNotifications,
				"WarningMessage/MailContent/MessageBody/text()",
				null);

		// no matching att-value default from schema
		String subject = (String) getValue(apMailNotifications,
				"WarningMessage/MailContent/@Subject",
				null);

		// no matching att-value default from schema
		String infectInfo = (String) getValue(apMailNotifications,
				"WarningMessage/MailContent/InfectionInfo/text()",
				null);
		// Change subject
		Boolean changeSubject = (Boolean) getValue(apMailNotifications,
				"WarningMessage/@ChangeSubject",
				null);
		/**
		 * Create an agent object
		 */
		Warning warning = new Warning();
		warning.setOptInsertWarning(insertWarning);
		warning.setOptLockInsertWarning(lockInsertWarning);
		warning.setOptApplyModeInsertWarning(applyMode);
		// ChangeSubject is written even when no warning is inserted, so it may be null here.
		warning.setOptChangeSubject(changeSubject);

		// Message, subject and infection text exist only when a warning is inserted. All three
		// share the InsertWarning lock.
		if (Boolean.TRUE.equals(warning.getOptInsertWarning())) {
			/**
			 * Create an agent object and its children
			 */
			WarningMessage warningMessage = new WarningMessage();
			warningMessage.setOptContent(message);
			warningMessage.setOptlocked(lockInsertWarning);
			warningMessage.setOptApplyMode(applyMode);
			warning.setOptWarningMessage(warningMessage);
			/**
			 * Create an agent object and its children
			 */
			WarningSubject warningSubject = new WarningSubject();
			warningSubject.setOptContent(subject);
			warningSubject.setOptlocked(lockInsertWarning);
			warningSubject.setOptApplyMode(applyMode);
			warning.setOptWarningSubject(warningSubject);
			/**
			 * Create an agent object and its children
			 */
			WarningInfectionInformation infectionInfo = new WarningInfectionInformation();
			infectionInfo.setOptContent(infectInfo);
			infectionInfo.setOptlocked(lockInsertWarning);
			infectionInfo.setOptApplyMode(applyMode);
			warning.setOptWarningInfectionInformation(infectionInfo);
		}

		return warning;
	}
}
