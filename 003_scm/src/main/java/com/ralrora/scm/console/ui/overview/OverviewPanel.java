/*
 * Builds an overview tab with an HTML page of task links, an auto-refreshing monitoring browser,
 * and a drop-down of common tasks that is filtered by the current administrator's privileges.
 * initPanel runs once, guarded by hasInitialized(). It creates the browser, renders the HTML into
 * an editor pane and records whether the administrator is a system admin or a limited admin; the
 * task drop-down reads both flags later. switchIn, switchOut, reinitialize, doRefresh and doLogout
 * each branch on whether the administrator holds the reporting privilege. With it they drive the
 * browser and the task panel; without it they make sure the panel is initialized, and switchIn
 * also shows an access-denied panel. Each link in the HTML carries a command in its URL fragment,
 * and linkActivated turns that command into a help call or a tab switch on the main panel.
 */
package com.ralrora.scm.console.ui.overview;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.help.HelpPane;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.ReportingAccessDeniedPanel;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationHandler;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationWizardDialog;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;
import com.ralrora.scm.console.ui.monitoring.Browser;
import com.ralrora.scm.console.ui.server.ServersPanel;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class OverviewPanel extends PagePanel {
	private static final long serialVersionUID = 1L;

	public static final String LICENSE_GOOD = "LicenseGood";

	public static final String LICENSE_OVER_DEPLOYED = "OverDeployed";

	public static final String LICENSE_PAID_EXPIRING = "PaidExpiring";

	public static final String LICENSE_PAID_EXPIRED = "PaidExpired";

	public static final String LICENSE_TRIAL_EXPIRING = "TrialExpiring";

	public static final String LICENSE_TRIAL_EXPIRED = "TrialExpired";

	public static final String LICENSE_UPGRADE_EXPIRING = "UpgradeExpiring";

	public static final String LICENSE_UPGRADE_EXPIRED = "UpgradeExpired";

	/**
	 * Task ids are the values of map. The combo box listener compares the looked-up id against
	 * them to decide which action to run.
	 */
	public static final int ADD_COMPUTER = 1;

	public static final int DOWNLOAD_LU = 2;

	public static final int IMPORT_NEW_LICENSE = 3;

	private static Color panelBackgroundColor = Color.white;

	private Browser browser = null;

	private URL overviewIcon = ConsoleMain.class
			.getResource("prod_overview32.gif");

	private URL setupOrgStructureIcon = ConsoleMain.class
			.getResource("client_management32.gif");

	private URL setupSecPoliciesIcon = ConsoleMain.class
			.getResource("policies32.gif");

	private URL setupClientPkgIcon = ConsoleMain.class
			.getResource("agent_deployment32.gif");

	private URL manageServersIcon = ConsoleMain.class
			.getResource("server_management32.gif");

	private URL setupAdminAcctsIcon = ConsoleMain.class
			.getResource("admin_management32.gif");

	final String commonTask = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.overview.overview",
			"OverviewPanel.commonTasks");

	final String selectTask = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.overview.overview",
			"OverviewPanel.selectTask");

	/**
	 * These three strings are static, so they are read from the message resources once, when the
	 * class loads. The same text is then both the label shown in the combo box and the key into
	 * map.
	 */
	static final String downloadLU = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.overview.overview",
			"OverviewPanel.downloadLU");

	static final String addNewComps = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.overview.overview",
			"OverviewPanel.addNewComputers");

	static final String importNewLicense = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.overview.overview",
					"OverviewPanel.importNewLicense");

	/**
	 * Maps each localized task label to its task id so the combo box listener can recover the task
	 * from the selected text. If two of the localized labels were identical, the later put would
	 * overwrite the earlier one and only one id would remain for that text.
	 */
	static final Hashtable<String, Integer> map = new Hashtable<String, Integer>();
	static {
		map.put(downloadLU, DOWNLOAD_LU);
		map.put(addNewComps, ADD_COMPUTER);
		map.put(importNewLicense, IMPORT_NEW_LICENSE);
	}

	final String labelUnderlineMessage;

	private JButton refreshButton = null;

	private URL questionURL;

	private URL logoURL;

	private URL blueLineURL;

	private JPanel contentPanel;

	private JEditorPane editorPane;

	private JScrollPane editorScrollPane;

	private MainPanel mainPanel;

	private String fontName;

	private String fontSizeSetting;

	/**
	 * Set in initPanel: true when the administrator is neither a system admin nor a domain system
	 * admin. The DOWNLOAD_LU and ADD_COMPUTER tasks show an error dialog instead of running when
	 * it is set.
	 */
	private boolean isLimitedAdmin;

	/**
	 * Set in initPanel. It controls whether the import-license task appears in the drop-down and
	 * whether choosing that task is allowed.
	 */
	private boolean isSystemAdmin;

	private boolean isCommonTaskPanelInitialized;

	private boolean isAccessDeniedPanelInitialized;

	/**
	 * Starts false in the constructor and is changed only through its setter; this class never
	 * reads it itself.
	 */
	private boolean isNeedPanelRefresh;

	/**
	 * Only stores state and the tab name; all components and privilege flags are built later by
	 * initPanel, so nothing that reads them should run before initPanel.
	 */
	public OverviewPanel(String tabName, MainPanel mainPanel) {
		isNeedPanelRefresh = false;
		questionURL = ConsoleMain.questionURL;
		logoURL = ConsoleMain.logoURL;
		blueLineURL = ConsoleMain.blueLineURL;
		labelUnderlineMessage = MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.overview.overview",
						"OverviewPanel.licenseLabelUnderlineMessage");
		this.mainPanel = mainPanel;
		setName(tabName);
	}

	/**
	 * The early return makes repeated calls harmless, which is what checkIfInitiated relies on.
	 * isInitialized is set near the end, after the browser and layout exist, and reinitialize then
	 * lays out the content to match the current privilege.
	 */
	public void initPanel() {
		if (hasInitialized()) {
			return;
		}
		// The browser must exist before reinitialize, switchIn or doRefresh run, because those
		// call it directly when the administrator has the reporting privilege.
		browser = new Browser(1);
		initialize();

		JButton[] buttons = new JButton[1];
		buttons[0] = getRefreshButton();
		setImageButton(buttons);

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setOpaque(true);
		contentPanel.setBackground(panelBackgroundColor);

		editorPane = new JEditorPane();
		editorPane.setContentType("text/html");
		editorPane.setEditable(false);
		// Only ACTIVATED events are forwarded, so hovering over a link (ENTERED/EXITED events)
		// does nothing.
		editorPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					linkActivated(e);
				}
			}

		});
		editorScrollPane = new JScrollPane(editorPane);

		String bs = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.overview.overview",
				"OverviewPanel.button");

		JTextPane button = new JTextPane();
		button.setContentType("text/html");
		button.setEditable(false);
		button.setText(bs);
		button.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					linkActivated(e);
				}
			}
		});
		contentPanel.add(editorScrollPane, BorderLayout.CENTER);

		// The caret is moved back to 0 right after the text is set, so the scroll pane shows the
		// top of the page rather than wherever the caret ended up.
		editorPane.setText(getContentText());
		editorPane.setCaretPosition(0);

		add(contentPanel, BorderLayout.CENTER);
		SemAdministrator currentAdmin = DataobjectManager.getInstance()
				.getCurrentAdministrator();
		AdminObject curAdminObj = new AdminObject(currentAdmin);
		// The two flags are captured once here and not recomputed, so a privilege change after
		// initialization is not reflected until a new panel is built.
		isLimitedAdmin = !curAdminObj.isSysAdmin()
				&& !curAdminObj.isDomainSysAdmin();
		isSystemAdmin = curAdminObj.isSysAdmin();
		setCurrentTaskPanel(new HelpPane("sesm_home_dashboard"));
		fontName = MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.ui.ui",
						"CustomLookAndFeel.standFontName");

		String fontSizeStr = MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.ui.ui",
						"CustomLookAndFeel.standFontSize");
		// 12 is the fallback when the resource is not a valid integer. Worked example: "12" gives
		// 12 * 3 / 4 = 9.0, so fontSizeSetting becomes "9.0px"; "16" gives "12.0px".
		int fontSize = 12;
		try {
			fontSize = Integer.valueOf(fontSizeStr);
		} catch (NumberFormatException e) {
			fontSize = 12;
		}
		// The style sheet uses three quarters of the configured font size, in px.
		fontSizeSetting = (new Float(fontSize * 3f / 4f)).toString() + "px";
		// The layout is reset and the browser is put in CENTER, which replaces the content panel
		// added to CENTER earlier as the component shown there.
		setLayout(new BorderLayout());
		add(browser, BorderLayout.CENTER);
		isInitialized = true;

		// init content
		reinitialize();
		
	}

	/**
	 * Lazy entry point used by the non-privileged branches of switchIn, reinitialize and
	 * doRefresh; it runs initPanel only while isInitialized is false.
	 */
	public void checkIfInitiated() {
		if (!isInitialized)
			initPanel();
	}

	/**
	 * Called when the tab becomes visible. Each branch uses its own flag to add its extra panel at
	 * most once, so switching in repeatedly does not stack duplicate panels.
	 */
	public void switchIn() {
		if (AdminPrivilegeObject.isCurrentAdminHasReportPrivilege()) {
			if (!isCommonTaskPanelInitialized) {
				add(getCommonTaskPanel(), BorderLayout.NORTH);
				isCommonTaskPanelInitialized = true;
			}
			// Auto-refresh is started on every switch-in with the privilege; switchOut stops it
			// under the same condition, so the two calls are meant to pair.
			browser.startAutoRefresh();
		} else {
			checkIfInitiated();
			if (!isAccessDeniedPanelInitialized) {
				ReportingAccessDeniedPanel accessDeniedPanel = new ReportingAccessDeniedPanel();
				accessDeniedPanel.load();
				// Added at CENTER, so it takes the place of the browser as the component shown in
				// the middle of the tab.
				add(accessDeniedPanel, BorderLayout.CENTER);
				isAccessDeniedPanelInitialized = true;
			}
		}

	}

	/**
	 * The null check covers a tab that is switched out before initPanel has created the browser.
	 */
	public void switchOut() {
		if (AdminPrivilegeObject.isCurrentAdminHasReportPrivilege()
				&& browser != null)
			browser.stopAutoRefresh();
	}

	/**
	 * With the reporting privilege it drops every child and rebuilds the view: the browser in
	 * CENTER (auto-refresh started) and a freshly built task panel in NORTH. Rebuilding the task
	 * panel re-evaluates which tasks the administrator may see.
	 */
	public void reinitialize() {
		if (AdminPrivilegeObject.isCurrentAdminHasReportPrivilege()) {
			removeAll();
			setLayout(new BorderLayout());
			add(browser, BorderLayout.CENTER);
			browser.startAutoRefresh();
			add(getCommonTaskPanel(), BorderLayout.NORTH);
		} else {
			checkIfInitiated();
		}
	}

	/**
	 * Delegates to the browser only when the reporting privilege is present; otherwise it just
	 * makes sure the panel is initialized.
	 */
	public void doRefresh() {
		if (AdminPrivilegeObject.isCurrentAdminHasReportPrivilege()) {
			if (browser != null) {
				browser.doRefresh();
			}
		} else {
			checkIfInitiated();
		}
	}

	/**
	 * Returns false when there is no reporting privilege or no browser; otherwise it returns
	 * whatever the browser's logout reports.
	 */
	public boolean doLogout() {
		boolean ret = false;
		if (AdminPrivilegeObject.isCurrentAdminHasReportPrivilege()
				&& browser != null) {
			ret = browser.doLogout();
		}
		return ret;
	}

	/**
	 * Safe to call before initPanel because of the null check; it does not clear the field, so a
	 * second call reaches the same browser again.
	 */
	public void disposeBrowser() {
		if (browser != null) {
			browser.dispose();
		}
	}

	/**
	 * Assembles a full HTML page as one string: a fixed style sheet, then a single table row with
	 * three cells. The cells are the logo with the tab name and left-side links, a 1-by-610
	 * vertical separator image, and the task list from getRightTableContent.
	 */
	private String getContentText() {
		StringBuilder sb = new StringBuilder();

		sb
				.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">")
				.append("<HTML><HEAD>")
				.append(
						"<style type=\"text/css\"> body{ font-family: "
								+ fontName
								+ ",Arial, Helvetica;} TD{ font-family: "
								+ fontName
								+ ",Arial, Helvetica; font-size: "
								+ fontSizeSetting
								+ ";}  a:link{color: #0000FF;text-decoration: none;} a:visited{color: #0000FF;text-decoration: none;} a:hover{color: #0000FF;text-decoration: underline;} </style>")
				.append("</HEAD>")
				.append("<BODY>")

				.append("<TABLE width=100% border=0>")
				.append("<TR>")
				.append(" <TD width='200' valign='top'><img src='")
				.append(logoURL)
				.append("'>")
				.append(
						"<p ><font color='#a60704' SIZE=5><b>" + getName()
								+ "</b></p></font>").append(getLeftTableContent()).append(
						"</TD>")
				.append(" <TD>")
				.append("<IMG SRC='")
				.append(blueLineURL)
				.append("' width='1' height='610'>").append("</TD>")
				.append(" <TD valign='top'>")
				.append(getRightTableContent()).append(" </TD>").append(
						"</TR>").append("</TABLE>")

				.append("</BODY>").append("</HTML>");

		return sb.toString();
	}

	/**
	 * Two rows, each a question-mark icon followed by a link whose fragment (PRODUCT or WEBSITE)
	 * is the command later read by linkActivated.
	 */
	private String getLeftTableContent() {

		String[] str = { MessageResources
				.getInstance()
				.getString("com.ralrora.scm.console.ui.overview.overview",
						"OverviewPanel.productInformationMsg"),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.overview.overview",
								"OverviewPanel.SymantecWebSiteMsg") };
		StringBuilder sb = new StringBuilder();

		sb
				.append("<TABLE valign='top'>")
				.append(" <TR>  <TD>&nbsp;</TD> </TR>")
				.append(" <TR>  <TD><img src='").append(questionURL).append(
						"' align='middle' hspace='2' height='16' width='16'>")
				.append("<A href='http://localhost/a.html#PRODUCT'>").append(
						str[0]).append("</A></TD>").append("</TR>").append(
						" <TR>").append("  <TD><img src='").append(questionURL)
				.append(
						"' align='middle' hspace='2' height='16' width='16'>")
				.append(
						"<A href='http://www.vendor.example/a.html#WEBSITE'>").append(
						str[1]).append("</A></TD>").append("</TR>").append(
						" </TABLE>");

		return sb.toString();
	}

	/**
	 * Builds the task table row by row. Each row has an icon link, a bold title link and a
	 * description followed by a "learn more" link, and the fragments of those links are the
	 * commands handled in linkActivated. strs2[2] is reused as the text of every learn-more link.
	 */
	private String getRightTableContent() {
		String[] strs = {
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.overview.overview",
								"OverviewPanel.defineHostIntegrityPoliciesHTML"),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.overview.overview",
								"OverviewPanel.defineSecurityPolicyiesHTML") };
		// The description under the security-policies row is chosen by the license: strs[0] when
		// isSNACOnlyProduct() is true, otherwise strs[1].
		String setupSecPolicyDesc = LicenseObject.getInstance()
				.isSNACOnlyProduct() ? strs[0] : strs[1];

		String[] strs1 = {
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.overview.overview",
						"OverviewPanel.managerServersHTML"),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.overview.overview",
						"OverviewPanel.viewAllServersUsedByHTML") };

		// The manage-servers row is built only for a system administrator; for anyone else the
		// empty string makes that row disappear from the table.
		String systemAdmin = Manager.isSystemAdmin(DataobjectManager
				.getInstance().getCurrentAdministrator()) ? 
				"<TR> <TD nowrap>&nbsp;&nbsp;&nbsp;"
				+ "<a href='http://localhost/a.html#MANAGE_SERVERS'>"
				+ "<IMG SRC='" + manageServersIcon + "' BORDER='0'></a>"
				+ "</TD>" + " <TD>&nbsp;</TD>"
				+ " <TD><font face='Arial' size=5 ><b>" + "<a"
				+ " href='http://localhost/a.html#MANAGE_SERVERS'>"
				+ strs1[0] + "</a></b>" + "</font>" + " <font face='Arial' >"
				+ strs1[1]

				+ "&nbsp;&nbsp;" + "<I>"
				+ "<A class='bluelink' href='http://localhost/a.html#LEARN_MORE_MANAGE_SERVERS'>"
				+ "Tell me more..." + "</A>" + "</I>"
				+ "<br></font></TD>" + "</TR>" + "<TR> </TR>"

		: "";

		String[] strs2 = {
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.overview.overview",
						"OverviewPanel.symantecPolicyManagerOverviewHTML"),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.overview.overview",
								"OverviewPanel.symantecPolicyManagerIsTheCentralPointHTML"),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.overview.overview",
						"OverviewPanel.learnMoreHTML"),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.overview.overview",
								"OverviewPanel.recommendedDeploymentTasksHTML"),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.overview.overview",
								"OverviewPanel.setupOrganizationalStructureHTML"),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.overview.overview",
								"OverviewPanel.createAStructureForManagingHTML"),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.overview.overview",
						"OverviewPanel.setupSecurityPoliciesHTML"),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.overview.overview",
								"OverviewPanel.setupAndDeployAgentPackagesHTML"),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.overview.overview",
								"OverviewPanel.createAndConfigureAgentPackagesHTML"),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.overview.overview",
						"OverviewPanel.monitorSecurityStatusHTML"),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.overview.overview",
								"OverviewPanel.useSymantecReportingAndMonitoringToolsHTML"),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.overview.overview",
						"OverviewPanel.otherAdministrativeTasksHTML"),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.overview.overview",
								"OverviewPanel.setupAdministrativeAccountsHTML"),
				MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.overview.overview",
								"OverviewPanel.createAndManageAdministratorDomainHTML") };

		// The row order here is what the user sees. systemAdmin is spliced in after the
		// other-tasks heading, so the server row, when present, comes just before the
		// admin-accounts row.
		StringBuilder sb = new StringBuilder();
		sb
				.append("<TABLE><TR> <TD nowrap>&nbsp;&nbsp;&nbsp;"
				+ "<a href='http://localhost/a.html#PRODUCT'>"
				+ "<IMG SRC='"
				+ overviewIcon
				+ "' BORDER='0'></a>"
				+ "</TD>"
				+ " <TD>&nbsp;</TD>"
				+ " <TD><font size=4 ><b>"
				+ "<a class='bluelink' href='http://localhost/a.html#PRODUCT'>"
				+ strs2[0] + "</a></b>" + "</font>"
				+ " <font >" + strs2[1]

				+ "&nbsp;&nbsp;" + "<I>"
				+ "<font size=-2 ><A href='http://localhost/a.html#LEARN_MORE_PRODUCT'>"
				+ strs2[2] + "</A>" + "</font>" + "</I>"
				+ "<br></font></TD>" + "</TR>" + "<TR>"

				+ "</TR>" + "<TR>"
				+ " <TD colspan='3'><font size=4 ><b>"
				+ strs2[3] + "</b></font><br></TD>" + "</TR>"

				+ "<TR>"
				+ " <TD nowrap>&nbsp;&nbsp;&nbsp;"
				+ "<a href='http://localhost/a.html#SETUP_ORG_STRUCTURE'>"
				+ "<IMG SRC='"
				+ setupOrgStructureIcon
				+ "' BORDER='0'></a>"
				+ "</TD>"
				+ " <TD>&nbsp;</TD>"
				+ " <TD><font size=4 ><b>"
				+ "<a href='http://localhost/a.html#SETUP_ORG_STRUCTURE'><b>"
				+ strs2[4]
				+ "</a></b></font>"
				+ " <font >"
				+ strs2[5]

				+ "&nbsp;&nbsp;" + "<I>"
				+ "<font size=-2 ><A href='http://localhost/a.html#LEARN_MORE_SETUP_ORG_STRUCTURE'>"
				+ strs2[2] + "</A>" + "</font>" + "</I>"
				+ "<br></font></TD>" + "</TR>" + "<TR>"

				+ "</TR>" + "<TR>"
				+ " <TD nowrap>&nbsp;&nbsp;&nbsp;"
				+ "<a href='http://localhost/a.html#SETUP_SEC_POLICIES'>"
				+ "<IMG SRC='" + setupSecPoliciesIcon + "' BORDER='0'></a>"
				+ "</TD>" + " <TD>&nbsp;</TD>"
				+ " <TD><font size=4 ><b>"
				+ "<a href='http://localhost/a.html#SETUP_SEC_POLICIES'>"
				+ strs2[6]
				+ "</a></b>"
				+ "</font>"
				+ " <font > -- "
				+ setupSecPolicyDesc

				+ " &nbsp;&nbsp;" + "<I>"
				+ "<font size=-2 ><A href='http://localhost/a.html#LEARN_MORE_SETUP_SEC_POLICIES'>"
				+ strs2[2] + "</A>" + "</font>" + "</I>"
				+ "<br></font></TD>" + "</TR>" +

				"<TR>" + "</TR>" +

				"<TR>"
				+ " <TD nowrap>&nbsp;&nbsp;&nbsp;"
				+ "<a href='http://localhost/a.html#SETUP_CLIENT_PACKAGE'>"
				+ "<IMG SRC='" + setupClientPkgIcon + "' BORDER='0'></a>"
				+ "</TD>"
				+ " <TD>&nbsp;</TD>"
				+ " <TD><font size=4 ><b>"
				+ "<a href='http://localhost/a.html#SETUP_CLIENT_PACKAGE'>"
				+ strs2[7]
				+ "</a></b></font>"
				+ " <font >"
				+ strs2[8]

				+ "&nbsp;&nbsp;" + "<I>"
				+ "<font size=-2 ><A href='http://localhost/a.html#LEARN_MORE_SETUP_CLIENT_PACKAGE'>"
				+ strs2[2] + "</A>" + "</font>" + "</I>"
				+ "<br></font></TD>" + "</TR>"

				+ "<TR>" + "</TR>" + "<TR>" + " <TD colspan='3'><font size=4 ><b>"
				+ strs2[11] + "</b></font><br></TD>"
				+ "</TR>"

				+ systemAdmin

				+ "<TR>"
				+ " <TD nowrap>&nbsp;&nbsp;&nbsp;"
				+ "<a href='http://localhost/a.html#SETUP_ADMIN_ACCOUNTS'>"
				+ "<IMG SRC='" + setupAdminAcctsIcon + "' BORDER='0'></a>"
				+ "</TD>"
				+ " <TD>&nbsp;</TD>"
				+ " <TD><font size=4 ><b>"
				+ "<a href='http://localhost/a.html#SETUP_ADMIN_ACCOUNTS' class='bluelink'>"
				+ strs2[12]
				+ "</a></b></font>"
				+ " <font >"
				+ strs2[13]

				+ "&nbsp;&nbsp;" + "<I>"
				+ "<font size=-2 ><a href='http://localhost/a.html#LEARN_MORE_SETUP_ADMIN_ACCOUNTS' class='bluelink'>"
				+ strs2[2] + "</a>" + "</font>" + "</I>"
				+ "</font></TD>" + "</TR>"

				+ "</TABLE>");

		return sb.toString();
	}

	/**
	 * Dispatches on the fragment of the clicked URL. Navigation commands call
	 * mainPanel.setCurrentPanel with a tab name and sub-index, for example SETUP_CLIENT_PACKAGE
	 * opens "client" at index 2. Help commands open help, and a fragment that matches no branch
	 * does nothing.
	 */
	private void linkActivated(HyperlinkEvent e) {
		String reference = e.getURL().getRef();
		if (reference.equals("HELP")) {
			HelpUtil.showHelp(HelpConstants.NO_TOKEN);
		} else if (reference.equals("WEBSITE")) {
			HelpUtil.showHelpURL(HelpUtil.HELP_UTIL_URL_SYMANTEC);
		} else if (reference.equals("SETUP_ORG_STRUCTURE")) {
			mainPanel.setCurrentPanel("client", 1);
		} else if (reference.equals("SETUP_SEC_POLICIES")) {
			mainPanel.setCurrentPanel("policies", 0);
		} else if (reference.equals("SETUP_CLIENT_PACKAGE")) {
			mainPanel.setCurrentPanel("client", 2);
		} else if (reference.equals("VIEW_SEC_STATUS")) {
			mainPanel.setCurrentPanel("monitors", 0);
		}

		// MANAGE SERVERS

		else if (reference.equals("MANAGE_SERVERS")) {
			mainPanel.setCurrentPanel("server", 0);
		} else if (reference.equals("SETUP_ADMIN_ACCOUNTS")) {
			mainPanel.setCurrentPanel("admin", 0);
		} else if (reference.equals("PRODUCT")
				|| reference.equals("LEARN_MORE_PRODUCT")) {
			HelpUtil.showHelp(HelpConstants.NO_TOKEN);

		} else if (reference.equals("LEARN_MORE_SETUP_ORG_STRUCTURE")) {
			HelpUtil.showHelp(HelpConstants.NO_TOKEN);
		} else if (reference.equals("LEARN_MORE_SETUP_SEC_POLICIES")) {
			HelpUtil.showHelp(HelpConstants.NO_TOKEN);
		} else if (reference.equals("LEARN_MORE_SETUP_CLIENT_PACKAGE")) {
			HelpUtil.showHelp(HelpConstants.NO_TOKEN);
		} else if (reference.equals("LEARN_MORE_VIEW_SEC_STATUS")) {
			HelpUtil.showHelp(HelpConstants.NO_TOKEN);
		}
		// MANAGE SERVERS
		else if (reference.equals("LEARN_MORE_MANAGE_SERVERS")) {
			HelpUtil.showHelp(HelpConstants.NO_TOKEN);
		} else if (reference.equals("LEARN_MORE_SETUP_ADMIN_ACCOUNTS")) {
			HelpUtil.showHelp(HelpConstants.NO_TOKEN);
		}
	}

	/**
	 * Created lazily on first call and cached, so initPanel and any later caller get the same
	 * button; it starts disabled.
	 */
	private JButton getRefreshButton() {
		if (refreshButton == null) {
			refreshButton = new JButton();
			Image refreshImage = Toolkit.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("refresh.gif"));
			refreshButton.setIcon(new ImageIcon(refreshImage));
			refreshButton.setHorizontalAlignment(SwingConstants.CENTER);
			refreshButton.setVerticalAlignment(SwingConstants.CENTER);
			refreshButton.setEnabled(false);
		}
		return refreshButton;
	}

	public void refreshTaskBarViews() {
	}

	public int getContextHelpId() {
		return 1000;
	}

	public void selectItemIndex(int index) {
	}

	/**
	 * Builds the strip shown in NORTH. The combo box always starts with the selectTask prompt, and
	 * each real task is appended only if the administrator passes that task's privilege check. The
	 * label and combo box are added only when at least one task passed, so an administrator with
	 * no tasks gets an empty coloured strip.
	 */
	private Panel getCommonTaskPanel() {
		Panel panel = new Panel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		int x = 1;
		ArrayList<String> taskList = new ArrayList<String>();
		taskList.add(selectTask);
		AuthorizationManager manager = AuthorizationManager.getInstance();
		PrivilegeContext context = DataobjectManager.getInstance()
				.getCurrentPrivilegeContext();
		// Add-computers needs both full package access in the current privilege context and full
		// group access on the current admin object.
		if (manager.checkPermission(context, AuthorizationManager.PackagePermission.FULL_ACCESS)
				&& AdminObject.retrieveCurrentAdminObject()
						.hasGroupFullAccessRight()) {
			taskList.add(addNewComps);
		}
		// Both conditions come from AdminPrivilegeObject; the policy-type string and the expected
		// 0 are passed as they stand.
		if (AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x26")
				&& AdminPrivilegeObject.isCurrentAdminHasRightToLocalSite() == 0) {
			taskList.add(downloadLU);
		}
		// Uses the flag captured in initPanel, so this panel must be built after initPanel has
		// run.
		if (isSystemAdmin) {
			taskList.add(importNewLicense);
		}

		final JComboBox<String> taskComboBox = new JComboBox<>(taskList.toArray(new String[0]));
		taskComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String selectItem = (String) taskComboBox.getSelectedItem();
				// The prompt text is not a key in map, so selecting it yields null and the
				// listener does nothing.
				Integer task = map.get(selectItem);
				// The prompt entry has no task of its own
				if (task == null) {
					return;
				}
				int taskId = task;
				// Even though only permitted tasks are listed, each branch checks the
				// administrator's rights again and shows the licenseErrorMessage dialog when the
				// check fails.
				if (DOWNLOAD_LU == taskId) {
					if (isLimitedAdmin) {
						String msg = MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.overview.overview",
										"OverviewPanel.licenseErrorMessage");
						JOptionPane.showMessageDialog(null, msg, "Error",
								JOptionPane.ERROR_MESSAGE);
					} else {
						ServersPanel serverPanel = new ServersPanel();
						serverPanel.downloadLuContents();
					}
				} else if (ADD_COMPUTER == taskId) {
					// A limited admin may still add computers if they hold the computer-user
					// privilege; only a limited admin without it gets the error.
					if (isLimitedAdmin
							&& !AdminPrivilegeObject
									.isCurrentAdminHasComputerUserPrivilege()) {
						String msg = MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.overview.overview",
										"OverviewPanel.licenseErrorMessage");
						JOptionPane.showMessageDialog(null, msg, "Error",
								JOptionPane.ERROR_MESSAGE);
					} else {
						new InstallClientWizardDialog(false);
					}
				} else if (IMPORT_NEW_LICENSE == taskId) {
					// Runs the activation wizard only if checkLicenseValidState(null) returns
					// true; otherwise nothing opens.
					if (!isSystemAdmin) {
						String msg = MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.overview.overview",
										"OverviewPanel.licenseErrorMessage");
						JOptionPane.showMessageDialog(null, msg, "Error",
								JOptionPane.ERROR_MESSAGE);
					} else {
						// Add validation check
						if (LicenseActivationHandler.checkLicenseValidState(null))
							new LicenseActivationWizardDialog();
					}
				}
				// Resets the box to the prompt so the same task can be chosen again. The reset
				// fires this listener once more, and that call stops at the null check because the
				// prompt has no entry in map.
				taskComboBox.setSelectedIndex(0);
			}
		});
		JLabel commonTaskLabel = new JLabel(commonTask);
		Font f1 = commonTaskLabel.getFont();
		Font f2 = f1.deriveFont(Font.BOLD);
		commonTaskLabel.setFont(f2);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 1.0;
		c.gridx = x++;
		c.gridy = 0;
		c.insets = new Insets(0, 0, 0, 0);
		// An item count of 1 means only the prompt is present, so neither the label nor the combo
		// box is added.
		if (taskComboBox.getItemCount() > 1)
			panel.add(commonTaskLabel, c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0.0;
		c.gridx = x++;
		c.gridy = 0;
		c.insets = new Insets(0, 0, 0, 0);
		if (taskComboBox.getItemCount() > 1)
			panel.add(taskComboBox, c);
		panel.setBackground(new Color(217, 230, 247));
		return panel;
	}

	/**
	 * Plain accessor for the flag set by setNeedPanelRefresh; callers outside this class decide
	 * what it triggers.
	 */
	public boolean isNeedPanelRefresh() {
		return isNeedPanelRefresh;
	}

	public void setNeedPanelRefresh(boolean isNeedPanelRefresh) {
		this.isNeedPanelRefresh = isNeedPanelRefresh;
	}

}
