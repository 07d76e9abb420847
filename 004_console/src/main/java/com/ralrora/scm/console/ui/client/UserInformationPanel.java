/*
 * Shows the current domain's additional user-information settings as HTML in a scrolling pane. The
 * constructor fills the image placeholders of the main template, adds the pane, and loads a
 * details template that all instances share. When setSelectedItem runs, it reads the current
 * domain's collector object. If the collector is absent or disabled, it shows a localized notice.
 * Otherwise it fills the shared details parser with the chosen fields, popup text and snooze
 * setting, and places the result into the main template. On a ConsoleException it shows an error
 * dialog, and it also returns to the login panel when a relogin is needed.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AdditionalUserInfoCollectorObject;
import com.ralrora.scm.console.logicobject.AdditionalUserInfoFieldMapObject;
import com.ralrora.scm.console.logicobject.AdditionalUserInfoSnoozeObject;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.SimpleTemplateParser;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class UserInformationPanel extends ClientRightPanel {

	/**
	 * Static, so every instance uses the same parser; it is created once in initMoreParsers.
	 * retrieveUserInfo overwrites its properties on each call, so it holds the values from the
	 * last call.
	 */
	private static SimpleTemplateParser templateParserForDetails = null;

	public UserInformationPanel() {
		initialize();
	}

	@Override
	protected int getTaskType() {
		return -1;
	}

	/**
	 * Called from initialize before the pane is added. It sets the image and icon URLs of the main
	 * template and then re-renders the pane.
	 */
	protected void doUpdateCommonTaskText() {
		SimpleTemplateParser parser = getHtmlParser();
		parser.setProperty("%LOGO%", ConsoleMain.logoURL.toString());
		parser.setProperty("%INFO%", ConsoleMain.informURL.toString());
		parser.setProperty("%QUESTION%", ConsoleMain.questionURL.toString());
		parser.setProperty("%ACTION%", ConsoleMain.class.getResource("action.gif")
				.toString());
		parser.setProperty("%HOME%", ConsoleMain.class.getResource("global.gif")
				.toString());
		parser.setProperty("%BLUELINE%", ConsoleMain.blueLineURL.toString());
		updateHtmlPane();
	}

	public void setSelectedItem(Object data) {
		SimpleTemplateParser htmlParser = getHtmlParser();
		try {
			// Set on every call, before either branch builds its content.
			htmlParser.setProperty("%URL_BASE%", getUrlOfConsoleMainDir());
			SemDomain semDomain = DataobjectManager.getInstance()
					.getCurrentSemDomain();
			DomainObject domainObj = new DomainObject(semDomain);
			AdditionalUserInfoCollectorObject collector = domainObj
					.getAdditionalUserInfoCollectorObject(false);
			String userInfoMsg = "";
			// An absent collector and a disabled one both produce the same bold notice.
			if (collector == null || !collector.isEnabled()) {
				userInfoMsg = "<b>"
						+ MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.client.client",
										"UserInformationPanel.featureIsDisabledMsg")
						+ "</b>.";
			} else
				userInfoMsg = this.retrieveUserInfo(collector);
			htmlParser.setProperty("%USERINFO_DETAILS%", userInfoMsg
					.toString());
			updateHtmlPane();

		} catch (ConsoleException ex) {
			ex.getErrorCode();
			// Both branches show the same error dialog. Only a session that needs relogin also
			// switches the frame to the login panel.
			if (ex.needRelogin())
			{
				JOptionPane
						.showMessageDialog(
								Manager.frame,
								ex.getMessage(),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.client.client",
												"UserInformationPanel.consoleError"),
								JOptionPane.ERROR_MESSAGE);
				Manager.frame.showLoginPanel();
				return;
			} else
			{
				JOptionPane
						.showMessageDialog(
								Manager.frame,
								ex.getMessage(),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.client.client",
												"UserInformationPanel.consoleError"),
								JOptionPane.ERROR_MESSAGE);
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists the fields in a fixed order, from full name to home phone. Each line from
	 * addUserInfoField ends in "<br>", and the last one is cut off. Example: full name required
	 * and email optional gives "...Full name<font> *</font><br>...Email<br>", and the final four
	 * characters are removed.
	 */
	private String retrieveUserInfo(AdditionalUserInfoCollectorObject collector) {
		if (collector == null)
			return "";
		AdditionalUserInfoFieldMapObject fieldMap = collector
				.getAdditionalUserInfoFieldMapObject(false);
		StringBuffer sb = new StringBuffer();

		if (fieldMap != null) {
			sb.append(this.addUserInfoField(fieldMap,
					AdditionalUserInfoFieldMapObject.FULL_NAME));
			sb.append(this.addUserInfoField(fieldMap,
					AdditionalUserInfoFieldMapObject.EMAIL_ADDRESS));
			sb.append(this.addUserInfoField(fieldMap,
					AdditionalUserInfoFieldMapObject.JOB_TITLE));
			sb.append(this.addUserInfoField(fieldMap,
					AdditionalUserInfoFieldMapObject.DEPARTMENT));
			sb.append(this.addUserInfoField(fieldMap,
					AdditionalUserInfoFieldMapObject.EMPLOYEE_NUMBER));
			sb.append(this.addUserInfoField(fieldMap,
					AdditionalUserInfoFieldMapObject.EMPLOYMENT_STATUS));
			sb.append(this.addUserInfoField(fieldMap,
					AdditionalUserInfoFieldMapObject.OFFICE_PHONE));
			sb.append(this.addUserInfoField(fieldMap,
					AdditionalUserInfoFieldMapObject.MOBILE_PHONE));
			sb.append(this.addUserInfoField(fieldMap,
					AdditionalUserInfoFieldMapObject.HOME_PHONE));
			if (sb.toString().endsWith("<br>"))
				sb.delete(sb.length() - 4, sb.length());
		}

		// The buffer is empty when there is no field map or when every field has status 0.
		if (sb.length() < 1)
			sb.append("no field is selected");
		templateParserForDetails.setProperty("%USER_INFO_FIELDS%", sb
				.toString());

		String msg = collector.getAdditionalText();
		templateParserForDetails.setProperty("%POPUP_MSG%",
				HTMLUtilities.filterAndConvertNewLines(msg));
		AdditionalUserInfoSnoozeObject snooze = collector
				.getAdditionalUserInfoSnoozeObject(false);

		// A missing or disabled snooze shows "disabled". Otherwise the period gets " mins"
		// appended, so a period of "30" shows as "30 mins".
		if (snooze == null || !snooze.isEnabled())
			templateParserForDetails.setProperty("%REMIND_ME_LATER%",
					"disabled");
		else {
			String interval = snooze.getRemindMePeriod();
			templateParserForDetails.setProperty("%REMIND_ME_LATER%", interval
					+ " mins");
		}
		// The parsed details become %USERINFO_DETAILS% in setSelectedItem.
		return templateParserForDetails.parse();
	}

	/**
	 * Status 0 gives an empty string. Status 1 adds a red asterisk. Any other value lists the
	 * field without an asterisk. The field name is used as the display text.
	 */
	private String addUserInfoField(AdditionalUserInfoFieldMapObject lloFieldMap,
			String fieldName) {
		int green = lloFieldMap.getFieldStatus(fieldName);
		if (green == 0) // off
			return "";
		StringBuffer fsb = new StringBuffer();
		fsb
				.append("<img src='" + getUrlOfConsoleMainDir()
						+ "/right.gif' align='bottom' hspace='2'>");
		fsb.append(fieldName);
		if (green == 1) // required, marked with a red asterisk
			fsb.append("<font color=\"#FF0000\"> *</font>");
		fsb.append("<br>");
		return fsb.toString();
	}

	/**
	 * The details parser must exist before setSelectedItem calls retrieveUserInfo; otherwise the
	 * static field would still be null.
	 */
	private void initialize() {
		setLayout(new BorderLayout());
		doUpdateCommonTaskText();
		add(new JScrollPane(getHtmlPane()), BorderLayout.CENTER);
		initMoreParsers();
	}

	private void initMoreParsers() {
		// Only the first instance loads the template, from a resource beside ConsoleMain.
		if (templateParserForDetails == null) {
			templateParserForDetails = new SimpleTemplateParser();
			templateParserForDetails
					.loadTemplateFromResource(
							"template_clientuserinformation_details.htm",
							ConsoleMain.class);
		}
	}

	@Override
	protected String getHtmlTemplateFileName() {
		return "template_clientuserinformation.htm";
	}

	@Override
	protected void doCommonTasks(String taskName) {
		// HOME switches the main panel to "home", ABOUT opens help with no token, and any other
		// task name is ignored.
		if ("HOME".equals(taskName))
			((MainPanel) Manager.frame.getPanel())
					.setCurrentPanel("home", -1);
		else if ("ABOUT".equals(taskName)) {
			HelpUtil.showHelp(HelpConstants.NO_TOKEN);
		}
	}
}
