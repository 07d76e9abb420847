/*
 * Shows an undecorated quick-start dialog that checks how far the console's setup has gone and
 * offers links to finish it. A static check first classifies the license, tests whether live
 * update content exists on the server or on any client, and tests whether any client is deployed.
 * Its results sit in static fields that the lazily built task panels read to pick their icons and
 * text. The center grid stacks the banner text, the required-task rows the current administrator
 * is privileged to see, the common-task rows and a product tour row. Actions that change that
 * state clear the content pane, null the cached panels and call initialize again to rebuild the
 * whole layout.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.LicenseStatusInfo;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.DateTimeManager;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemClientAgentHandler;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.logicobject.TrialwareLicenseObject;
import com.ralrora.scm.console.logicobject.UpgradeLicenseObject;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationHandler;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseActivationWizardDialog;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;
import com.ralrora.scm.console.ui.policy.lu.LuDownloadNowDlg;
import com.ralrora.scm.console.ui.policy.lu.LuDownloadStatusDlg;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.ImageLabel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.ServerSystemLogMonitor;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * The dialog is the window itself, and initialize builds all of its content; initialize may run
 * several times on the same instance when the content is rebuilt.
 */
public class QuickStartDialog extends JDialog {
	/**
	 * Image resource names are loaded relative to ConsoleMain by getImageIcon. A constant's suffix
	 * does not always match its file type, so go by the string.
	 */
	static final String PRODUCT_TOUR_ICON_JPG = "productTourIcon.jpg";
	static final String CLIENT_INSTALLATION_ICON_JPG = "clientInstallationIcon.jpg";
	static final String LICENSE_STATUS_ICON_JPG = "licenseStatusIcon.jpg";
	static final String WARNING_LICENSE_STATUS_ICON_JPG = "license_alert_icon.gif";
	static final String LIVE_UPDATE_ICON_JPG = "liveUpdateIcon.jpg";
	static final String YELLOW_ALERT_GIF = "yellow_alert_24.png";
	static final String GREEN_TICK_GIF = "status_good_48.png";

	static final String MOVE_CLIENT_BETWEEN_GROUP_JPG = "MoveClientBetweenGroups.jpg";
	static final String RUN_COMMAND_ON_GROUP_JPG = "RunCommandOnGroupORclient.jpg";
	static final String RUN_CLOUD_JPG = "cloudSecurityIcon.jpg";

	/**
	 * These icons are instance field initializers, so each new dialog loads them before the
	 * constructor body calls initialize, which reads them.
	 */
	private ImageIcon tourIcon = getImageIcon(PRODUCT_TOUR_ICON_JPG);

	private ImageIcon luIcon = getImageIcon(LIVE_UPDATE_ICON_JPG);

	private ImageIcon licenseIcon = getImageIcon(LICENSE_STATUS_ICON_JPG);

	private ImageIcon deployIcon = getImageIcon(CLIENT_INSTALLATION_ICON_JPG);

	private ImageIcon warningLicenseIcon = getImageIcon(WARNING_LICENSE_STATUS_ICON_JPG);

	private ImageIcon yellowAlertIcon = getImageIcon(YELLOW_ALERT_GIF);

	private ImageIcon greenTickIcon = getImageIcon(GREEN_TICK_GIF);

	private ImageIcon moveClientIcon = getImageIcon(MOVE_CLIENT_BETWEEN_GROUP_JPG);

	private ImageIcon runCommandIcon = getImageIcon(RUN_COMMAND_ON_GROUP_JPG);

	private ImageIcon runCloudIcon = getImageIcon(RUN_CLOUD_JPG);

	/**
	 * CENTER_PANEL_WIDTH is the fixed preferred width of the scroll pane. SCROLL_PANE_HEIGHT caps
	 * its height, and addQuickStartDialogCentralPanel lowers that cap on short screens using
	 * SCREEN_HEIGHT_OFFSET.
	 */
	static final int CENTER_PANEL_WIDTH = 604;
	static final int SCROLL_PANE_HEIGHT = 615;
	static final int SCREEN_HEIGHT_OFFSET = 175;
	/**
	 * TOP_INSETS spaces the task rows apart, HEADER_TOP_INSETS gives the larger gap above section
	 * headers, and RIGHT_INSETS is the right margin of the center grid.
	 */
	static final int TOP_INSETS = 12;
	static final int HEADER_TOP_INSETS = 20;
	static final int RIGHT_INSETS = 20;
	static final long serialVersionUID = -3387686087988450725L;

	/**
	 * One bundle is shared by all instances and supplies almost every localized string shown here.
	 */
	private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.ui");

	/**
	 * Each dialog creates this checkbox once; getBottomPanel sets its listener and its initial
	 * selection whenever the layout is built.
	 */
	private JCheckBox hideMeCheckbox = new JCheckBox(MSGRES.getString("WelcomeDialog.dontShowAgain"));

	private JButton btnClose = new JButton(UIText.get(519));
	/**
	 * These are cached panels. A null value makes the matching builder create a fresh panel on the
	 * next initialize, which is how a rebuild picks up new status.
	 */
	private JPanel northPanel = null;
	private JPanel centerPanel = null;
	private JPanel quickLaunchCenterPanel = null;
	private JPanel featuresCenterPanel = null;
	private JPanel southPanel = null;
	/**
	 * These hold the results of the last hasAnyRequiredTasksPending call and are shared by every
	 * instance. getLUPanel and getDeploymentPanel read them at build time to choose the green tick
	 * or the yellow alert icon.
	 */
	private static boolean liveUpdateTaskCompleted = false;
	private static boolean clientTaskCompleted = false;

	/**
	 * hasAnyRequiredTasksPending computes this license classification. getLicensePanel maps each
	 * value to a message and an icon, and only PAIDVALID is shown as complete.
	 */
	protected enum LICENSE_STATE {
		UNKNOWN, EXPIRED, NOSTATUS, NOTPAID, OVERDEPLOYED, PAIDVALID
	};

	/**
	 * Holds PAIDVALID until the first hasAnyRequiredTasksPending call overwrites it, so
	 * getLicenseState reports PAIDVALID before any check has run.
	 */
	private static LICENSE_STATE licenseState = LICENSE_STATE.PAIDVALID;
	/**
	 * Package-private row caches built lazily by their getters. They stay non-null across rebuilds
	 * unless the path that triggers the rebuild nulls them.
	 */
	JPanel tourPanel = null;
	JPanel luPanel = null;
	JPanel licensePanel = null;
	JPanel deployPanel = null;
	JPanel moveClientPanel = null;
	JPanel runCommandsPanel = null;
	JPanel runCloudPanel = null;
	/**
	 * getLUPanel creates the live update link and the last-download label. updateLUStatus and
	 * downloadLuContents dereference both, so getLUPanel must have run first.
	 */
	private JLabel luAction1;
	private JLabel recentLuTime;
	/**
	 * Fetched once in initialize and kept across rebuilds. It decides which rows are limited to
	 * sysadmins and which need group access.
	 */
	private AdminObject currentAdminObject = null;

	/**
	 * The page and component keys passed to UIUtilities.setName to name components.
	 */
	private static final String PAGE_NAME = "quickstartdialog";
	private static final String AUTOMATION_LABEL_WELCOME_PRODUCT = "welcomeProduct";
	private static final String AUTOMATION_BUTTON_CLOSE = "close";

	private static final int MAX_FEATURES_WITH_TASKS = 4;

	/**
	 * Parents the dialog to the main console frame, with an empty title, and makes it modal.
	 */
	public QuickStartDialog() {
		this(Manager.getFrame(), "", true);
	}

	public QuickStartDialog(JFrame parent, String title, boolean modal) {
		super(parent, title, modal);
		// setUndecorated must come before initialize. initialize calls pack, which makes the
		// dialog displayable, and Swing rejects decoration changes on a displayable window.
		setUndecorated(true);
		initialize(parent);
	}

	/**
	 * Builds the banner to the north, the scrollable task grid in the center and the button bar to
	 * the south, then packs the dialog and centers it over the parent. Callers that rebuild must
	 * first clear the content pane and null the caches they want rebuilt.
	 */
	public void initialize(JFrame parent) {
		if (currentAdminObject == null) {
			currentAdminObject = new AdminObject(DataobjectManager.getInstance().getCurrentAdministrator(false));
		}

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(CustomLookAndFeel.UNDECORATED_DIALOG_BORDER);
		getContentPane().setLayout(new BorderLayout());

		northPanel = getBannerPanel();
		// This call must come before getQuickLaunchCenterPanel, because it refreshes the static
		// license, live update and client flags that the task panels read while they are built.
		// Its result also decides whether the bottom bar offers the hide checkbox.
		boolean requiredTasksPending = hasAnyRequiredTasksPending();
		centerPanel = getQuickLaunchCenterPanel();
		panel.add(northPanel, BorderLayout.NORTH);

		addQuickStartDialogCentralPanel(panel, centerPanel);

		southPanel = getBottomPanel(requiredTasksPending);
		panel.add(southPanel, BorderLayout.SOUTH);

		getContentPane().add(panel);
		// pack sizes the dialog from the preferred sizes, including the scroll pane's fixed
		// preferred size, so centering afterwards uses the final size.
		pack();

		UiUtilities.centerComponentInMultiGraphicsDevice(this, parent);
		// When the web console is running, the root pane's decoration style is forced to none.
		AjaxSwingCommonUtil
				.executeIfWebConsoleIsRunning(() -> getRootPane().setWindowDecorationStyle(JRootPane.NONE));
	}

	/**
	 * Wraps the center grid in a scroll pane that scrolls only vertically and whose height follows
	 * the screen height.
	 */
	private void addQuickStartDialogCentralPanel(JPanel panel, JPanel centerPanel) {
		JScrollPane scrollablePaneCenterPanel = new JScrollPane(centerPanel);

		scrollablePaneCenterPanel.setBorder(BorderFactory.createEmptyBorder());

		// This will adjust the scrollPane height based on the current screen
		// resolution
		Dimension screenResolution = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 768-pixel-high screen, 768 - 175 = 593, which is below 615, so the pane is 593
		// high. On a 1080-pixel screen, 905 exceeds the cap, so the pane is 615 high.
		int scrollPaneHeight = Math.min(SCROLL_PANE_HEIGHT, screenResolution.height - SCREEN_HEIGHT_OFFSET);

		// With horizontal scrolling disabled, content wider than 604 pixels is not scrollable
		// sideways.
		scrollablePaneCenterPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollablePaneCenterPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollablePaneCenterPanel.setPreferredSize(new Dimension(CENTER_PANEL_WIDTH, scrollPaneHeight));

		// Start with the vertical scroll bar at its minimum
		JScrollBar scrollablePaneCerticalScrollBar = scrollablePaneCenterPanel.getVerticalScrollBar();
		// Scrolls to the top so the welcome text is seen first.
		scrollablePaneCerticalScrollBar.setValue(scrollablePaneCerticalScrollBar.getMinimum());

		panel.add(scrollablePaneCenterPanel, BorderLayout.CENTER);
	}

	/**
	 * Check to see if any of the required tasks like live update, license and
	 * client installation are pending
	 * 
	 * @return True if any of the required tasks hasn't been performed else
	 *         false.
	 */
	public static boolean hasAnyRequiredTasksPending() {
		// Starts as pending. Only a paid license with no overdeployment clears it, and the live
		// update and client checks below can set it back to pending.
		boolean requiredTasksPending = true;

		//
		// Get license state and see if its unknown or expired. If its not
		// display the result stored in the
		// LicenseStatusInfo object.
		//
		if (isUnknownLicenseState()) {
			licenseState = LICENSE_STATE.UNKNOWN;
		} else if (isLicenseExpired()) {
			licenseState = LICENSE_STATE.EXPIRED;
		} else {
			// The status info is fetched only after both earlier checks fail. A null result means
			// neither status source returned anything and becomes NOSTATUS.
			LicenseStatusInfo licenseStatusInfo = getLicenseStatusInfo();
			if (licenseStatusInfo == null) {
				licenseState = LICENSE_STATE.NOSTATUS;
			} else if (isPaidLicenseState(licenseStatusInfo)) {
				// A null overdeployed count is treated like zero. For example, a paid state with a
				// count of 3 gives OVERDEPLOYED and keeps tasks pending, while a count of 0 gives
				// PAIDVALID.
				if ((licenseStatusInfo.getoverdeployedCount() != null)
						&& (licenseStatusInfo.getoverdeployedCount().intValue() > 0)) {
					licenseState = LICENSE_STATE.OVERDEPLOYED;
				} else {
					licenseState = LICENSE_STATE.PAIDVALID;
					requiredTasksPending = false;
				}
			} else {
				licenseState = LICENSE_STATE.NOTPAID;
			}
		}

		// Both checks run on every call, whatever the license outcome, so both static flags are
		// always refreshed. For example, PAIDVALID with live update done but zero clients sets
		// clientTaskCompleted to false and returns true.
		liveUpdateTaskCompleted = isLiveUpdateTaskCompleted();
		if (!liveUpdateTaskCompleted) {
			requiredTasksPending = true;
		}

		clientTaskCompleted = hasAnyValidClient();
		if (!clientTaskCompleted) {
			requiredTasksPending = true;
		}

		return requiredTasksPending;
	}

	/**
	 * Builds the non-editable, transparent welcome text: a bold header line, then the sub-header
	 * pattern with the product display name formatted in as argument 0.
	 */
	private JTextPane getTextPanelInBanner() {

		JTextPane textPane = new JTextPane();

		textPane.setEditable(false);
		textPane.setOpaque(false);
		textPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		UIUtilities.setName(textPane, PAGE_NAME, UIUtilities.ComponentType.TEXTPANE,
				AUTOMATION_LABEL_WELCOME_PRODUCT);

		StyledDocument doc = textPane.getStyledDocument();

		// Create and add the style
		Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
		StyleConstants.setFontFamily(def, UIFontUtilities.STANDARD_FONT_NAME);
		Style regular = doc.addStyle("regular", def);

		// fontSize1 and fontSize2 differ only in boldness; both use QUICKSTART_FONT_SIZE1.
		Style style = doc.addStyle("fontSize1", regular);
		StyleConstants.setBold(style, true);
		StyleConstants.setFontSize(style, UIFontUtilities.QUICKSTART_FONT_SIZE1);

		style = doc.addStyle("fontSize2", regular);
		StyleConstants.setBold(style, false);
		StyleConstants.setFontSize(style, UIFontUtilities.QUICKSTART_FONT_SIZE1);

		String welcomeToProductHeader = MSGRES.getString("QuickStartDialog.title.welcomeToProduct.header");
		String welcomeToProductSubHeader = MSGRES.getString("QuickStartDialog.title.welcomeToProduct.subheader");

		String product = LicenseObject.getInstance().getProductDisplayName();

		// Each insert at doc.getLength() appends, so the header always comes before the
		// sub-header. A BadLocationException is only logged and can leave the text partly filled.
		try {
			doc.insertString(doc.getLength(), welcomeToProductHeader + "\n", doc.getStyle("fontSize1"));
			doc.insertString(doc.getLength(), MessageFormat.format(welcomeToProductSubHeader, product),
					doc.getStyle("fontSize2"));
		} catch (BadLocationException ble) {
			LoggerUtilities.logException(ble);
		}

		return textPane;
	}

	/**
	 * Fills the banner background color with the logo at the top right, and also reassigns the
	 * northPanel field.
	 */
	private JPanel getBannerPanel() {

		northPanel = new JPanel();
		northPanel.setBackground(UIColorUtilities.BANNER_BACKGROUND);
		northPanel.setLayout(new GridBagLayout());
		northPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 15, 15));

		// The logo sits at gridx 1 with both weights at 1 and a NORTHEAST anchor, so all spare
		// space goes to its cell and the logo is pushed into the top right corner.
		northPanel.add(new JLabel(ConsoleMain.ralroraLogoIcon), new GridBagConstraints(1, 0, 1, 1, // gridx,
				// gridy,
				// gridwidth,
				// gridheight
				1.0, // weightx
				1.0, // weighty
				GridBagConstraints.NORTHEAST, // anchor
				GridBagConstraints.NONE, // fill
				new Insets(0, 0, 0, 0), // insets
				0, // ipadx
				0)); // ipady

		return northPanel;

	}

	/**
	 * Built once per cache lifetime: an icon column, the link above the last-download text, and a
	 * status icon on the right. The status icon comes from liveUpdateTaskCompleted at build time,
	 * so it changes only when luPanel is nulled and rebuilt.
	 */
	private JPanel getLUPanel() {

		if (luPanel == null) {

			// Create the live update common task panel
			luPanel = new JPanel(new GridBagLayout());
			ImageLabel imgLabel = new ImageLabel(luIcon);
			imgLabel.getAccessibleContext().setAccessibleName(MSGRES.getString("QuickStartDialog.statusLURunNow"));

			JLabel desc2 = new JLabel(MSGRES.getString("QuickStartDialog.statusLUDesc2"));

			// Starts with the placeholder message; updateLUStatus replaces it with the formatted
			// time once content is confirmed.
			recentLuTime = new JLabel(MSGRES.getString("QuickStartDialog.statusLastDownload"));

			JPanel labelPnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			labelPnl.add(desc2);
			labelPnl.add(recentLuTime);

			JPanel context = new JPanel(new GridBagLayout());
			// Within context, the link occupies row 0 and the description with the time occupies
			// row 1.
			context.add(labelPnl, new GridBagConstraints(0, 1, 1, 1, 1, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			// Assigning the luAction1 field here ensures the click listener and updateLUStatus
			// work on the label that is actually displayed.
			luAction1 = getLiveUpdateAction();
			context.add(luAction1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			// The image column has weightx 0 while context and the status icon share the spare
			// width, and the left inset of 16 separates text from icon.
			luPanel.add(imgLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			luPanel.add(context, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 16, 0, 0), 0, 0));

			ImageLabel statusLabel = null;
			if (liveUpdateTaskCompleted) {
				statusLabel = new ImageLabel(greenTickIcon);
				statusLabel.getAccessibleContext().setAccessibleName(MSGRES.getString("QuickStartDialog.complete"));
			} else {
				statusLabel = new ImageLabel(yellowAlertIcon);
				statusLabel.getAccessibleContext().setAccessibleName(MSGRES.getString("QuickStartDialog.notComplete"));
			}

			luPanel.add(statusLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			luPanel.repaint();
		}

		return luPanel;
	}

	/**
	 * Check to see if live update has been run at least once by checking for its
	 * last update time and, if it has been run, whether its downloaded content
	 * array holds enough entries. Otherwise checks whether any client already
	 * has live update content.
	 * 
	 * @return True if live update has completed or any client has live update
	 *         content else returns false.
	 */
	private static boolean isLiveUpdateTaskCompleted() {
		boolean liveUpdateTaskCompletedSuccessfully = false;

		boolean liveUpdateTaskHasRun = !StringUtilities.isEmpty(getLULastUpdatedTime());
		liveUpdateTaskCompletedSuccessfully = liveUpdateTaskHasRun && isLUDownloadedContentArrayContainingAtleastOneEntry();

		if (!liveUpdateTaskCompletedSuccessfully) {
			System.out.println("QuickstartDialog> isLiveUpdateTaskCompleted>> LU is not completed, checking any client has any security content...");

			liveUpdateTaskCompletedSuccessfully = hasAnyClientWithLUContent();
		}

		return liveUpdateTaskCompletedSuccessfully;
	}

	/**
	 * Check to see if Live update downloaded content storage array contains more
	 * than one entry.
	 */
	private static boolean isLUDownloadedContentArrayContainingAtleastOneEntry() {
		LuDownloadedContentArray luContentArray = LuUtility.getLuDownloadedContentArray();

		System.out.println("QuickstartDialog> isLUDownloadedContentArrayContainingAtleastOneEntry>> Is luContentArray null: " + (luContentArray == null));
		return (luContentArray != null) && (luContentArray.getLuDownloadedContent().size() > 1);
	}

	/**
	 * Creates the run-now link and stores it in luAction1. The listener reads that field when
	 * clicked and ignores clicks while the link is disabled, which downloadLuContents does during
	 * a download.
	 */
	private JLabel getLiveUpdateAction() {
		luAction1 = getToolBarButtonForGettingStarted(MSGRES.getString("QuickStartDialog.statusLURunNow"));
		luAction1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (!luAction1.isEnabled()) {
					return;
				}
				downloadLuContents();
			}
		});

		return luAction1;
	}

	/**
	 * Re-enables the link, then shows the formatted time only when the content array check also
	 * passes, otherwise it resets the placeholder. With no update time stored, the label text is
	 * left unchanged and nothing is repainted. luAction1 must already exist, so getLUPanel must
	 * have run.
	 */
	private void updateLUStatus() {
		luAction1.setEnabled(true);
		String luLastUpdatedTime = getLULastUpdatedTime();

		if (!StringUtilities.isEmpty(luLastUpdatedTime)) {
			if (isLUDownloadedContentArrayContainingAtleastOneEntry()) {
				recentLuTime.setText(luLastUpdatedTime);
			} else {
				recentLuTime.setText(MSGRES.getString("QuickStartDialog.statusLastDownload"));
			}
			getLUPanel().repaint();
		}
	}

	/**
	 * Returns the formatted time of the last live update, or null if live
	 * update has not run yet.
	 */
	private static String getLULastUpdatedTime() {
		String lastUpdatedTimeString = null;
		LuState state = GUIManager.getCurrentLuState();

		if (state != null) {
			Long lastUpdateTime = state.getLastUpdateTime();

			// A stored zero timestamp means live update never ran, so the method returns null.
			// Otherwise the date and time are formatted in LONG style for the JVM's default
			// locale.
			if (!Long.valueOf(0).equals(state.getLastUpdateTime())) {
				Date lastUpdateDate = new Date(lastUpdateTime.longValue());
				DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());
				lastUpdatedTimeString = dateFormat.format(lastUpdateDate);
			}
		}

		return lastUpdatedTimeString;
	}

	/**
	 * Resolves the first site reference in the config root by its GUID and wraps the result in a
	 * SiteObject. It assumes at least one reference exists, and a ConsoleException from the lookup
	 * propagates to the caller.
	 */
	public static SiteObject getSiteObject() throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		SemConfigRoot configRoot = data.getSemConfigRoot();
		SemSiteArray siteArray = configRoot.getSemSiteArray();
		ObjReference objReference = siteArray.getObjReference(0);

		SemSite semSite = (SemSite) data.getObjectByGUID("SemSite", objReference.getTargetId());
		SiteObject siteObject = new SiteObject(semSite);

		return siteObject;
	}

	/**
	 * Saves the site with a "Merge" update. On failure it shows the error in a modal message
	 * dialog, and if the exception asks for a new login, the main frame switches to the login
	 * panel once the message is closed.
	 */
	public void updateSite(SemSite currentSite) {
		try {
			DataobjectManager.getInstance().updateObject("Merge", currentSite);
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.server",
							"ServersPanel.title.ConsoleError"),
					JOptionPane.ERROR_MESSAGE);

			// if a new login is needed, show the login panel
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}
	}

	/**
	 * Returns a plain HTML-enabled link label; getToolBarButtonForGettingStarted does the same and
	 * also applies the quick start link font.
	 */
	private JLabel getToolBarButton(String text) {
		return new HtmlEnabledJLabel(text, true);
	}

	private JLabel getToolBarButtonForGettingStarted(String text) {
		JLabel link = new HtmlEnabledJLabel(text, true);

		// Use the quick start link font
		link.setFont(UIFontUtilities.QUICK_START_LINK_FONT);
		return link;
	}

	/**
	 * Builds the tour row once: an icon, and a link that runs takeTour. The context spans three
	 * grid columns.
	 */
	private JPanel getTourPanel() {
		if (tourPanel == null) {
			tourPanel = new JPanel(new GridBagLayout());
			ImageLabel imgLabel = new ImageLabel(tourIcon);
			JPanel context = new JPanel(new GridBagLayout());
			JLabel action1 = getToolBarButtonForGettingStarted(MSGRES.getString("QuickStartDialog.statusProductTourStart"));
			action1.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent event) {
					takeTour();
				}
			});
			// GridBagLayout gives empty rows no height, so placing the only child in row 3 adds no
			// visible gap.
			context.add(action1, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			tourPanel.add(imgLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			tourPanel.add(context, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 16, 0, 0), 0, 0));
		}

		return tourPanel;
	}

	/**
	 * Reads the optional expired flag from the config root's license. A missing license, a null
	 * flag or a ConsoleException all give false.
	 */
	private static boolean isLicenseExpired() {
		Boolean licenseExpired = null;
		try {
			DataobjectManager dataobjectManager = DataobjectManager.getInstance();
			SemConfigRoot semConfigRoot = (SemConfigRoot) dataobjectManager.getSemConfigRoot();
			License license = semConfigRoot.getLicense();

			if (license != null) {
				licenseExpired = license.getOptLicenseExpired();
			}
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
		}

		System.out.println("WelcomeDialog>> isLicenseExpired licenseExpired: " + licenseExpired);
		return (licenseExpired != null) && (licenseExpired == true);
	}

	/**
	 * Returns true only for a non-empty state whose upper-case form ends with "PAID". For example,
	 * "Paid" gives true, "TRIAL" gives false, and null info gives false.
	 */
	private static boolean isPaidLicenseState(LicenseStatusInfo licenseStatusInfo) {
		boolean isPaidLicense = false;

		if (licenseStatusInfo != null) {
			String licenseStateString = licenseStatusInfo.getlicenseState();
			isPaidLicense = !StringUtilities.isEmpty(licenseStateString) && licenseStateString.toUpperCase().endsWith("PAID");
		}

		return isPaidLicense;
	}

	/**
	 * Asks for SAV status first and falls back to SNAC status only when that is null. An exception
	 * is logged and yields null, which callers treat as no status.
	 */
	private static LicenseStatusInfo getLicenseStatusInfo() {
		LicenseStatusInfo licenseStatusInfo = null;

		try {
			licenseStatusInfo = LicenseHandler.getLicenseStatusForSAV();

			if (licenseStatusInfo == null) {
				licenseStatusInfo = LicenseHandler.getLicenseStatusForSNAC();
			}
		} catch (ConsoleException e1) {
			ConsoleLogger.log(e1);
		}

		return licenseStatusInfo;
	}

	/**
	 * A ConsoleException counts as a known state, returning false, so classification moves on to
	 * the expiry and status checks.
	 */
	private static boolean isUnknownLicenseState() {
		try {
			return LicenseActivationHandler.isUnknownLicenseState();
		} catch (ConsoleException e1) {
			ConsoleLogger.log(e1);
			return false;
		}
	}

	/**
	 * Returns null for an unknown license, and getLicensePanel then shows no link. Paid states get
	 * the add-new-license text and all others the activation text; this re-queries the status info
	 * instead of reading licenseState.
	 */
	private JLabel getLicenseAction() {
		JLabel licenseAction1 = null;
		if (isUnknownLicenseState()) {
			return null;
		}

		if (isPaidLicenseState(getLicenseStatusInfo())) {
			licenseAction1 = getToolBarButtonForGettingStarted(MSGRES.getString("QuickStartDialog.statusAddNewLicense"));
		} else {
			licenseAction1 = getToolBarButtonForGettingStarted(
					MSGRES.getString("QuickStartDialog.statusLicenseActivation"));
		}

		licenseAction1.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				if (LicenseActivationHandler.checkLicenseValidState(QuickStartDialog.this)) {
					// getisOk is read right after the wizard is constructed, and only a confirmed
					// wizard triggers the rebuild.
					LicenseActivationWizardDialog dlg = new LicenseActivationWizardDialog();
					if (dlg.getisOk()) {
						// Clearing the content pane and nulling the center and license caches
						// makes initialize recompute the license state and build a new license row
						// with a matching icon and text.
						getContentPane().removeAll();
						quickLaunchCenterPanel = null;
						featuresCenterPanel = null;
						licensePanel = null;
						initialize(Manager.getFrame());
					}
				}
			}
		});

		return licenseAction1;
	}

	/**
	 * Built once per cache lifetime. The warning icon and yellow alert are the defaults, and only
	 * the default branch, reached by PAIDVALID, swaps in the license icon and green tick. For
	 * example, OVERDEPLOYED shows the warning icon, the yellow alert and the overdeployed message.
	 */
	private JPanel getLicensePanel() {
		if (licensePanel == null) {

			licensePanel = new JPanel(new GridBagLayout());

			ImageLabel imgLabel = null;
			String licenseDescString = "";

			ImageLabel statusLabel = null;

			imgLabel = new ImageLabel(warningLicenseIcon);
			statusLabel = new ImageLabel(yellowAlertIcon);

			// The switch reads the static licenseState, so hasAnyRequiredTasksPending must have
			// run before this panel is built.
			switch (licenseState) {

			case UNKNOWN:
				System.out.println("WelcomeDialog> getLicensePanel>> License state is unknown. licenseState: "
						+ licenseState);
				licenseDescString = MSGRES.getString("QuickStartDialog.licenseUnknownStatusMessage");
				break;

			case NOSTATUS:
				System.out.println("WelcomeDialog> getLicensePanel>> No License status found. licenseState: "
						+ licenseState);
				licenseDescString = MSGRES.getString("QuickStartDialog.licenseUnknownStatusMessage");
				break;

			case NOTPAID:
				System.out.println("WelcomeDialog> getLicensePanel>> License state is either trial or upgrade(non-paid). licenseState: "
						+ licenseState);
				// For NOTPAID the description is the expiration text, which is empty when no
				// license state string is available.
				licenseDescString = getLicenseExpirationDateString();
				break;

			case OVERDEPLOYED:
				System.out.println(
						"WelcomeDialog> getLicensePanel>> License state is over deployed. licenseState: " + licenseState);
				licenseDescString = MSGRES.getString("QuickStartDialog.licenseOverDeployedMessage");
				break;

			case EXPIRED:
				System.out.println(
						"WelcomeDialog> getLicensePanel>> License is expired. licenseState: " + licenseState);
				licenseDescString = MSGRES.getString("QuickStartDialog.licenseExpiredMessage");
				break;

			default:
				imgLabel = new ImageLabel(licenseIcon);
				licenseDescString = MSGRES.getString("QuickStartDialog.licenseOKMessage");
				statusLabel = new ImageLabel(greenTickIcon);
				break;
			}

			JPanel context = new JPanel(new GridBagLayout());

			DescriptionTextArea licenseDesc = new DescriptionTextArea(licenseDescString, 50);

			context.add(licenseDesc, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			JLabel licenseAction = getLicenseAction();
			// The image's accessible name mirrors the link text only when a link exists.
			if (licenseAction != null) {
				context.add(licenseAction, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

				imgLabel.getAccessibleContext().setAccessibleName(licenseAction.getText());
			}

			licensePanel.add(imgLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

			licensePanel.add(context, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 16, 0, 0), 0, 0));

			// The status icon's accessible name is the description text, so assistive technology
			// reads out the license message.
			statusLabel.getAccessibleContext().setAccessibleName(licenseDescString);

			licensePanel.add(statusLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			licensePanel.repaint();
		}

		return licensePanel;
	}

	/**
	 * Built like the other task rows. Its status icon comes from clientTaskCompleted at build
	 * time, so only a rebuild with deployPanel nulled can change it.
	 */
	private JPanel getDeploymentPanel() {
		if (deployPanel == null) {
			deployPanel = new JPanel(new GridBagLayout());
			
			ImageLabel imgLabel = new ImageLabel(deployIcon);
			JPanel context = new JPanel(new GridBagLayout());

			// create necessary client task
			JLabel deploymentAction = getDeploymentAction();
			context.add(deploymentAction, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			// The image's accessible name mirrors the install link's text.
			imgLabel.getAccessibleContext().setAccessibleName(deploymentAction.getText());

			deployPanel.add(imgLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			deployPanel.add(context, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 16, 0, 0), 0, 0));

			ImageLabel statusLabel = null;

			if (clientTaskCompleted) {
				statusLabel = new ImageLabel(greenTickIcon);
				statusLabel.getAccessibleContext().setAccessibleName(MSGRES.getString("QuickStartDialog.complete"));
			} else {
				statusLabel = new ImageLabel(yellowAlertIcon);
				statusLabel.getAccessibleContext().setAccessibleName(MSGRES.getString("QuickStartDialog.notComplete"));
			}

			deployPanel.add(statusLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			deployPanel.repaint();
		}

		return deployPanel;
	}

	/**
	 * Check to see if atleast one client (online or offline) has any of the
	 * security content deployed.
	 * 
	 * @return True if there is atleast one client (which could be online or
	 *         offline) else returns false
	 */
	private static boolean hasAnyClientWithLUContent() {
		// Any positive count counts as content present. A ConsoleException is logged and leaves
		// false, so a failed query shows the task as not done.
		boolean hasAnyClientWithLiveUpdateContent = false;
		try {
			int agentCount = SemClientAgentHandler.getOnlineOrOfflineClientWithLUContent();
			System.out.println("WelcomeDialog>> hasAnyClientWithLUContent agentCount: " + agentCount);

			hasAnyClientWithLiveUpdateContent = (agentCount > 0);
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
		}

		return hasAnyClientWithLiveUpdateContent;
	}

	/**
	 * Counts online or offline clients, and any positive count returns true. A ConsoleException is
	 * logged and returns false.
	 */
	private static boolean hasAnyValidClient() {
		boolean hasAtleastOneValidClientDeployed = false;

		try {
			int agentCount = SemClientAgentHandler.getOnlineOrOfflineClientCount();
			System.out.println("WelcomeDialog>> hasAnyValidClient agentCount: " + agentCount);
			hasAtleastOneValidClientDeployed = (agentCount > 0);
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
		}

		return hasAtleastOneValidClientDeployed;
	}

	/**
	 * Creates the client installation link. When the install wizard reports OK, the dialog is
	 * rebuilt with deployPanel nulled, so the client check is re-run and the status icon updated.
	 */
	private JLabel getDeploymentAction() {
		JLabel deployAction = getToolBarButtonForGettingStarted(
				MSGRES.getString("QuickStartDialog.statusClientInstallLaunch"));
		deployAction.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				InstallClientWizardDialog dlg = new InstallClientWizardDialog(false);
				if (dlg.getisOk()) {
					getContentPane().removeAll();
					quickLaunchCenterPanel = null;
					featuresCenterPanel = null;
					deployPanel = null;
					initialize(Manager.getFrame());
				}
			}
		});

		return deployAction;
	}

	/**
	 * Stores its result in runCloudPanel instead of returning it, so callers must call it before
	 * reading that field. A click disposes this dialog first, then switches the main panel by a
	 * fixed panel identifier with -1.
	 */
	private void getRunCloudPanel() {
		if (runCloudPanel == null) {
			runCloudPanel = new JPanel(new GridBagLayout());
			ImageLabel imgLabel = new ImageLabel(runCloudIcon);
			JPanel context = new JPanel(new GridBagLayout());
			JLabel action1 = getToolBarButtonForGettingStarted(
					MSGRES.getString("QuickStartDialog.commonTaskRunCloud"));
			action1.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent event) {
					QuickStartDialog.this.dispose();
					// The cast assumes the main frame's current panel is a MainPanel.
					MainPanel mainPanel = (MainPanel) Manager.getFrame().getPanel();
					mainPanel.setCurrentPanel("5ee0505f9a5149f492f399e91f93c95b", -1);
				}
			});
			context.add(action1, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			runCloudPanel.add(imgLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			runCloudPanel.add(context, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 16, 0, 0), 0, 0));
		}
	}

	/**
	 * Builds the move-clients row into moveClientPanel; its link opens the matching help topic.
	 */
	private void getMoveClientsPane() {
		if (moveClientPanel == null) {
			moveClientPanel = new JPanel(new GridBagLayout());
			ImageLabel imgLabel = new ImageLabel(moveClientIcon);
			JPanel context = new JPanel(new GridBagLayout());
			JLabel action1 = getToolBarButtonForGettingStarted(
					MSGRES.getString("QuickStartDialog.commonTaskMoveClients"));
			action1.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent event) {
					HelpUtil.showHelpOrErrDlg("sesm_gs_common_task_move_clients");
				}
			});
			context.add(action1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			moveClientPanel.add(imgLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			moveClientPanel.add(context, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 16, 0, 0), 0, 0));
		}
	}

	/**
	 * Builds the run-commands row into runCommandsPanel; its link opens the matching help topic.
	 */
	private void getRunCommandsPane() {
		if (runCommandsPanel == null) {
			runCommandsPanel = new JPanel(new GridBagLayout());
			ImageLabel imgLabel = new ImageLabel(runCommandIcon);
			JPanel context = new JPanel(new GridBagLayout());
			JLabel action1 = getToolBarButtonForGettingStarted(
					MSGRES.getString("QuickStartDialog.commonTaskRunCommands"));
			action1.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent event) {
					HelpUtil.showHelpOrErrDlg("sesm_gs_common_task_run_command");
				}
			});
			context.add(action1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			runCommandsPanel.add(imgLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			runCommandsPanel.add(context, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 16, 0, 0), 0, 0));
		}
	}

	private JPanel getQuickLaunchCenterPanel() {
		// A cached grid is reused, so calling this without first nulling quickLaunchCenterPanel
		// would add a second set of rows to the same panel; every rebuild path nulls it.
		if (quickLaunchCenterPanel == null) {
			quickLaunchCenterPanel = new JPanel(new GridBagLayout());
		}

		// Horizontal margins around the center content
		quickLaunchCenterPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, RIGHT_INSETS));

		tourPanel = getTourPanel();

		// Each add pre-increments this index, so rows are consecutive from 0. For example, a
		// sysadmin seeing all three required rows gets the banner at row 0, the required tasks at
		// rows 1 to 5, the common-task header at 6, the cloud row at 8 and the tour at 12.
		int verticalIndex = -1;

		JTextPane jtp = getTextPanelInBanner();
		quickLaunchCenterPanel.add(jtp, UiUtilities.getGridBagConstraints(0, ++verticalIndex, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 0, 0, 0, 0));

		// Add the required tasks the current admin is allowed to see
		verticalIndex = getRequiredTasksPanel(quickLaunchCenterPanel, verticalIndex);

		DescriptionTextArea header2 = new DescriptionTextArea(MSGRES.getString("QuickStartDialog.statusCommonTask"),
				true);
		quickLaunchCenterPanel.add(header2, new GridBagConstraints(0, ++verticalIndex, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(HEADER_TOP_INSETS, 0, 0, 0), 0, 0));
		JLabel headerDesc = new JLabel(MSGRES.getString("QuickStartDialog.statusCommonTaskDesc"));
		quickLaunchCenterPanel.add(headerDesc, new GridBagConstraints(0, ++verticalIndex, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// The cloud row is added only for sysadmins and sits before the move and run-command rows.
		if (currentAdminObject.isSysAdmin()) {
			getRunCloudPanel();
			quickLaunchCenterPanel.add(runCloudPanel, new GridBagConstraints(0, ++verticalIndex, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(TOP_INSETS, 0, 0, 0), 0, 0));
		}

		getMoveClientsPane();
		getRunCommandsPane();
		quickLaunchCenterPanel.add(moveClientPanel, new GridBagConstraints(0, ++verticalIndex, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(TOP_INSETS, 0, 0, 0), 0, 0));

		quickLaunchCenterPanel.add(runCommandsPanel, new GridBagConstraints(0, ++verticalIndex, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(TOP_INSETS, 0, 0, 0), 0, 0));

		// Display the product tour
		DescriptionTextArea header3 = new DescriptionTextArea(MSGRES.getString("QuickStartDialog.learnAboutTheProduct"),
				true);
		quickLaunchCenterPanel.add(header3, new GridBagConstraints(0, ++verticalIndex, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(HEADER_TOP_INSETS, 0, 0, 0), 0, 0));
		quickLaunchCenterPanel.add(tourPanel, new GridBagConstraints(0, ++verticalIndex, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(TOP_INSETS, 0, TOP_INSETS, 0), 0, 0));

		return quickLaunchCenterPanel;
	}

	/**
	 * All three panels are built before the privilege checks, so their status queries run even for
	 * rows that end up hidden. The method adds the rows the admin may see and returns the last row
	 * index used.
	 */
	private int getRequiredTasksPanel(JPanel requiredTasksPanel, int verticalIndex) {
		// Menu level check for display Live update block
		// and license block
		luPanel = getLUPanel();
		licensePanel = getLicensePanel();

		deployPanel = getDeploymentPanel();

		// The live update row needs both a policy-type privilege check and a local-site rights
		// result equal to 0.
		boolean addLUPanel = AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x26")
				&& (AdminPrivilegeObject.isCurrentAdminHasRightToLocalSite() == 0);
		boolean addLicensePanel = currentAdminObject.isSysAdmin();
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		// The deploy row needs group full access and package full-access permission in the current
		// privilege context.
		boolean addClientDeployPanel = (currentAdminObject.hasGroupFullAccessRight()
				&& AuthorizationManager.getInstance().checkPermission(context,
						AuthorizationManager.PackagePermission.FULL_ACCESS));

		// The header and its description are added only when at least one row will follow, and
		// each takes its own row. For example, an admin allowed only the license row gets the
		// header at 1, the description at 2 and the license at 3, and the method returns 3.
		if (addLUPanel || addLicensePanel || addClientDeployPanel) {
			DescriptionTextArea header1 = new DescriptionTextArea(
					MSGRES.getString("QuickStartDialog.statusRequireTask"), true);
			requiredTasksPanel.add(header1, new GridBagConstraints(0, ++verticalIndex, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(HEADER_TOP_INSETS, 0, 0, 0), 0, 0));

			JLabel headerDesc = new JLabel(MSGRES.getString("QuickStartDialog.statusRequireTaskDesc"));
			requiredTasksPanel.add(headerDesc, new GridBagConstraints(0, ++verticalIndex, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}

		// Menu level check for display Live update block
		if (addLUPanel) {
			// Refreshes the live update row before adding it, so the link is enabled and the
			// timestamp text is current.
			this.updateLUStatus();
			requiredTasksPanel.add(luPanel, new GridBagConstraints(0, ++verticalIndex, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(TOP_INSETS, 0, 0, 0), 0, 0));
		}

		// Use the sysadmin priviledge to determine whether the licensing part
		// should be displayed.
		if (addLicensePanel) {
			requiredTasksPanel.add(licensePanel, new GridBagConstraints(0, ++verticalIndex, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(TOP_INSETS, 0, 0, 0), 0, 0));
		}

		if (addClientDeployPanel) {
			requiredTasksPanel.add(deployPanel, new GridBagConstraints(0, ++verticalIndex, 1, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(TOP_INSETS, 0, 0, 0), 0, 0));
		}

		return verticalIndex;
	}

	/**
	 * Builds the bottom bar: a separator above a button row, painted over a vertical gradient. The
	 * hide checkbox appears only when requiredTasksPending is false.
	 */
	private JPanel getBottomPanel(boolean requiredTasksPending) {
		JPanel panel = new JPanel() {

			private static final long serialVersionUID = 1L;

			@Override
			public void paintComponent(Graphics graphics) {
				// The gradient runs from white at the top to light gray at the bottom, with both x
				// coordinates at 0 so it varies only vertically.
				Graphics2D g2 = (Graphics2D) graphics.create();
				GradientPaint gp = new GradientPaint(0, 0, Color.WHITE, 0, getHeight(), Color.LIGHT_GRAY);
				g2.setPaint(gp);
				g2.fillRect(0, 0, getWidth(), getHeight());

			}
		};

		panel.setLayout(new BorderLayout());
		panel.setOpaque(true);

		// On toggle, the admin is reloaded and both stored flags are set to the selection.
		// Selecting also stores the current server version so isCheckboxSelected can later detect
		// a newer one, and clearing stores null. A ConsoleException shows an error dialog, and any
		// other exception is logged.
		hideMeCheckbox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					AdminHandler.refreshCurrentAdmin();
					AdminObject admin = AdminObject.retrieveCurrentAdminObject();
					admin.setAdminLoggedIn(hideMeCheckbox.isSelected());

					admin.setDisabledCIWReminder(hideMeCheckbox.isSelected());
					if (hideMeCheckbox.isSelected()) {
						String currentServerVersion = ScmProperties.get("scm.server.version", null);
						admin.setAdminViewedVersion(currentServerVersion);
					} else {
						admin.setAdminViewedVersion(null);
					}
					AdminHandler.updateAdmin(admin);

				} catch (ConsoleException ex) {
					JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
							MSGRES.getString("WelcomeDialog.error"), JOptionPane.ERROR_MESSAGE);
				} catch (Exception ex) {
					System.out.println("WelcomeDialog> getBottomPanel>> checbox: Exception: " + ex.getMessage());
					LoggerUtilities.logException(ex);
				}
			}
		});

		// The initial selection comes from the stored admin settings and is set before the dialog
		// is shown.
		hideMeCheckbox.setSelected(isCheckboxSelected());
		// Making Close the default button lets Enter close the dialog.
		UiUtilities.setDefaultButton(QuickStartDialog.this, btnClose);
		UIUtilities.setName(btnClose, PAGE_NAME, UIUtilities.ComponentType.BUTTON, AUTOMATION_BUTTON_CLOSE);
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ex) {
				dispose();
			}
		});

		JSeparator js = new JSeparator();
		panel.add(js, BorderLayout.NORTH);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		panel.add(buttonPanel, BorderLayout.CENTER);
		// Under the web console the bottom border is 25 pixels instead of 10.
		AjaxSwingCommonUtil.executeOneBasedOnWebConsoleRunning(
				() -> buttonPanel.setBorder(
						BorderFactory.createEmptyBorder(10, 15, 25, 15)),
				() -> buttonPanel.setBorder(
						BorderFactory.createEmptyBorder(10, 15, 10, 15)));
		buttonPanel.setOpaque(true);

		// Only offer to hide the dialog when no required tasks are pending
		if (!requiredTasksPending) {
			buttonPanel.add(hideMeCheckbox, BorderLayout.WEST);
		}

		buttonPanel.add(btnClose, BorderLayout.EAST);
		return panel;
	}

	/**
	 * 
	 * Get the logged in admin and his last viewed version. When the Checkbox is
	 * checked, the current version is stored as last-viewed. This function
	 * checks if anything is set to last-viewed. If it is set then it compares
	 * the version with current and if the current version is newer it returns
	 * false. Otherwise it returns the stored reminder setting.
	 * 
	 */

	private boolean isCheckboxSelected() {
		AdminObject admin = AdminObject.retrieveCurrentAdminObject();
		String adminViewedVersion = admin.getAdminViewedVersion();
		// A null or empty stored version means the checkbox starts cleared and no version
		// comparison is made.
		if (null == adminViewedVersion || adminViewedVersion.isEmpty()) {
			return false;
		}
		int comparisionResult = Utility.compareVersion(ScmProperties.get("scm.server.version", null),
				admin.getAdminViewedVersion());
		// When compareVersion returns 1 the box starts cleared. Any other result, such as equal
		// versions, returns the stored reminder flag unchanged.
		if (comparisionResult == 1) {
			return false;
		} else {
			return admin.getDisabledCIWReminder();
		}
	}

	/**
	 * Disables the link while the modal download dialog is open. On OK it records the server time
	 * as the monitor start, starts the run, rebuilds with luPanel nulled, then shows the status
	 * dialog. On cancel, updateLUStatus re-enables the link.
	 */
	private void downloadLuContents() {
		this.luAction1.setEnabled(false);
		LuDownloadNowDlg dlg = new LuDownloadNowDlg(Manager.getFrame(), "", true);
		dlg.setVisible(true);
		if (dlg.isOk()) {
			// The monitor start time is recorded before the run is triggered.
			ServerSystemLogMonitor.getLuStatusMonitor().setMonitorStartTime(TimeUtil.getServerTime());
			try {
				// A failed run request is only logged, and the dialog is still rebuilt and the
				// status still shown.
				GUIManager.runLuNow();
			} catch (ConsoleException ce) {
				LoggerUtilities.logException(ce);
			}

			// Rebuild the dialog to show the latest live update status
			getContentPane().removeAll();
			quickLaunchCenterPanel = null;
			featuresCenterPanel = null;
			luPanel = null;
			// initialize re-runs the required-task check right after the run is requested, and the
			// new luPanel reflects whatever that check finds at that moment.
			initialize(Manager.getFrame());
			showLUStatus();
		} else {

			// Otherwise refresh the live update status
			this.updateLUStatus();
		}
	}

	public void showLUStatus() {
		LuDownloadStatusDlg.showStatus();
	}

	/**
	 * Shows the wait cursor only while HelpUtil.showURL runs, then restores the earlier cursor.
	 */
	private void takeTour() {
		Cursor curCursor = this.getCursor();
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		HelpUtil.showURL(HelpUtil.HELP_UTIL_URL_tourEE);
		this.setCursor(curCursor);
	}

	/**
	 * Returns an empty string if the license state can't be determined, else
	 * returns the license description with the formatted expiration date
	 * 
	 * @return
	 */
	public String getLicenseExpirationDateString() {
		// Re-queries the status, SAV first and then SNAC, instead of reading licenseState.
		// "UPGRADE" is checked before "TRIAL", both case-insensitively. A missing license object
		// leaves the date empty while the message is still chosen, and a ConsoleException is
		// logged.
		String formatDateString = "";

		try {
			LicenseStatusInfo licenseStatusInfo = LicenseHandler.getLicenseStatusForSAV();

			if (licenseStatusInfo == null) {
				licenseStatusInfo = LicenseHandler.getLicenseStatusForSNAC();
			}

			String licenseStateString = null;
			if (licenseStatusInfo != null) {
				licenseStateString = licenseStatusInfo.getlicenseState();
			}

			if (licenseStateString == null) {
				return "";
			}

			String dateString = "";
			String desc = "";

			if (licenseStateString.toUpperCase().contains("UPGRADE")) {
				UpgradeLicenseObject license = LicenseHandler.getUpgradeLicense(true);

				if (license != null) {
					// The date is formatted through LicenseUtils.getDateStrInyyyy with the local
					// time zone name appended after a space.
					dateString = LicenseUtils.getDateStrInyyyy(license.getExpireDate()) + " "
							+ DateTimeManager.getLocalTimeZone();
				}

				desc = MSGRES.getString("QuickStartDialog.statusLicenseDesc");
			} else if (licenseStateString.toUpperCase().contains("TRIAL")) {
				TrialwareLicenseObject license = LicenseHandler.getTrialwareLicense(true);

				if (license != null) {
					dateString = LicenseUtils.getDateStrInyyyy(license.getExpireDate()) + " "
							+ DateTimeManager.getLocalTimeZone();
				}

				desc = MSGRES.getString("QuickStartDialog.trialStatusLicenseDesc");
			}

			// The date string becomes argument 0 of the chosen message pattern.
			Object[] obj = { dateString };
			formatDateString = MessageFormat.format(desc, obj);
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
		}

		return formatDateString;
	}

	/**
	 * Creates a link that rebuilds the whole dialog, nulling the center grid and the three
	 * required-task caches so their status is re-read, and clears the link's highlight before
	 * rebuilding.
	 */
	private JLabel getNavigationPanel() {
		JLabel quickLaunchAction = getToolBarButton(MSGRES.getString("QuickStartDialog.showWelcomePage"));
		quickLaunchAction.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// Clear the centerpanel contents and add the
				// quicklaunchpanel

				getContentPane().removeAll();
				quickLaunchCenterPanel = null;
				luPanel = null;
				licensePanel = null;
				deployPanel = null;

				((HtmlEnabledJLabel) quickLaunchAction).unhighlightLink();

				initialize(Manager.getFrame());
			}
		});
		return quickLaunchAction;
	}

	/**
	 * Returns a panel whose only child is a link that opens the new-features help URL.
	 */
	private JPanel getShowAllNewFeaturesPanel() {
		JPanel showAllNewFeatures = new JPanel(new GridBagLayout());
		JLabel showAllNewFeaturesAction = getToolBarButton(MSGRES.getString("QuickStartDialog.showAllNewFeatures"));
		showAllNewFeaturesAction.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				HelpUtil.showURL(HelpUtil.HELP_UTIL_URL_showNewFeaturesUrl);
			}
		});
		showAllNewFeatures.add(showAllNewFeaturesAction, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		return showAllNewFeatures;
	}

	/**
	 * Returns a filler panel holding a single-space text area in one row.
	 */
	private JPanel getWhiteSpacePanel() {
		JPanel whiteSpacePanel = new JPanel(new GridBagLayout());
		DescriptionTextArea whiteSpace = new DescriptionTextArea(" ", false);
		whiteSpacePanel.add(whiteSpace, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		return whiteSpacePanel;
	}

	/**
	 * Loads the image named fileName relative to ConsoleMain through UiUtilities.loadImage.
	 */
	private ImageIcon getImageIcon(String fileName) {
		return new ImageIcon(UiUtilities.loadImage(ConsoleMain.class, fileName));
	}

	/**
	 * Looks up a resource URL relative to ConsoleMain.
	 */
	static URL getResource(String fileName) {
		return UiUtilities.getResource(ConsoleMain.class, fileName);
	}

	/**
	 * Returns the static classification from the most recent hasAnyRequiredTasksPending call made
	 * by any instance, or PAIDVALID if none has run.
	 */
	static LICENSE_STATE getLicenseState() {
		return licenseState;
	}
}
