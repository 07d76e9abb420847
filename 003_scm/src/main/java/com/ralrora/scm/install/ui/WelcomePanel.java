/*
 * Builds the first wizard page, where the user picks how to install or configure the server from
 * four mutually exclusive radio buttons. The layout is built once in the constructor. After that,
 * setFocus and recoveryDataChanged both go through enableAppropriate to decide which options show,
 * based on whether the main frame reports a new server. The selection seen on entry or on each
 * click is compared with the one recorded at the last Next; if it differs, or recovery data
 * changed meanwhile, getNextStage asks the recovery data monitor to reload. A hidden HTML pane
 * mirrors the new-site button's label so its tooltip appears only over the element with id
 * "linkable".
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.install.util.DataReloadListener;
import com.ralrora.scm.install.util.RecoveryDataChangeListener;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

public class WelcomePanel extends JPanel implements WizardInterface,
	RecoveryDataChangeListener,DataReloadListener,ActionListener{

	private static final long serialVersionUID = 1L;

	/**
	 * All static message strings below are looked up from this bundle once, when the class loads.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.install.install");

	private static String DESCRIPTION = MSG_RES
		.getString("WelcomePanel.description");

	private static String QUESTION = MSG_RES
		.getString("WelcomePanel.question");

	private static String CLICK_NEXT = MSG_RES
		.getString("WelcomePanel.clicknext");

	private static String NEW_SITE = MSG_RES
		.getString("WelcomePanel.newSite");

	/**
	 * Used as the tooltip text of the new-site button, and as the value pointLinkable returns over
	 * the linkable text.
	 */
	private static String UNDERLINED_LINKABLE = MSG_RES
		.getString("WelcomePanel.newSiteLinkable");

	/**
	 * Copies the look-and-feel radio button font name and size into the HTML body style, so HTML
	 * labels match the plain radio buttons; it is computed once at class load.
	 */
	private static final String LINKABLE_CSS = "<HEAD><style type=\"text/css\"> BODY { font-family: "+
		UIManager.getDefaults().getFont("RadioButton.font").getName() + "; font-size:" +
		UIManager.getDefaults().getFont("RadioButton.font").getSize() +"; }</style></HEAD>";

	/**
	 * Shared by the new-site button and the hidden editor pane, so both lay out the same HTML.
	 */
	private static String LINKABLE_TEXT = "<html>" + LINKABLE_CSS +
		NEW_SITE + "</html>";

	/**
	 * Created only when the main frame does not report a new server; it stays null otherwise,
	 * which getNextStage checks before using it.
	 */
	private DisasterRecoveryPanel drPanel;

	private JTextArea jTextWelcome;

	private ReadOnlyTextArea jTextDescription;

	private ReadOnlyTextArea jTextQuestion;

	private ReadOnlyTextArea jTextClickNext;

	private JEditorPane linkableHiddenEditorPane;

	private JTextPane  jTextPaneInstallAdditionalSite;

	private ReadOnlyTextArea jTextInstallNewSite;

	private ReadOnlyTextArea jTextInstallAdditionalServer;

	private ReadOnlyTextArea jTextReconfigServer;

	private ButtonGroup buttonGroup = new ButtonGroup();

	private JRadioButton installNewSiteBtn;

	private JRadioButton installAdditionalServerBtn = new JRadioButton(
		MSG_RES.getString("WelcomePanel.newServer"));

	private JRadioButton reconfigServerBtn = new JRadioButton(MSG_RES
		.getString("WelcomePanel.reconfig"));

	private JRadioButton installAdditionalSiteBtn = new JRadioButton(
		MSG_RES.getString("WelcomePanel.addServer"));

	/**
	 * Cached on the first tooltip request; it stays null, and is recomputed on each request, while
	 * no "linkable" element is found.
	 */
	private Rectangle rectLinkable;

	private MainFrame mainFrame;

	private static enum RadioButtonCheckStatus {
		NONE,
		INSTALL_NEW_SITE,
		INSTALL_ADDITIONAL_SERVER,
		RECONFIG,
		INSTALL_ADDITIONAL_SITE
	}

	/**
	 * currentCheckStatus is set in initialize, so it is never null afterwards, while
	 * oldCheckStatus is null until the first Next; the first Next therefore always counts as a
	 * changed selection and triggers a reload.
	 */
	private RadioButtonCheckStatus currentCheckStatus = null;
	private RadioButtonCheckStatus oldCheckStatus = null;
	/**
	 * Set by the recoveryDataChanged callback and cleared on each setFocus, so it only reflects
	 * changes made while this page is shown.
	 */
	private boolean recoveryDataChanged = false;

	public WelcomePanel(MainFrame mainFrame) {
		super();
		this.mainFrame = mainFrame;
		initialize();
	}

	private void initialize() {
		// Swing calls getToolTipText(MouseEvent) for each mouse position; returning null hides the
		// tooltip, so the text only appears over the linkable span.
		installNewSiteBtn = new JRadioButton() {

			private static final long serialVersionUID = 1L;

			/*
			* Override getToolTipText to provide dynamic tooltip text
			*/
			public String getToolTipText(MouseEvent e) {
				return pointLinkable(e.getPoint());
			}
		};

		installNewSiteBtn.setText(LINKABLE_TEXT);
		// A non-null tooltip registers the button with the ToolTipManager; without it, the
		// overridden getToolTipText would never be asked.
		installNewSiteBtn.setToolTipText(UNDERLINED_LINKABLE);

		//we use a hidden JEditorPane to find the linkable offset of the html
		//This linkable offset is used to show the tooltip only if
		//the point is inside the linkable string.
		linkableHiddenEditorPane = new JEditorPane();
		linkableHiddenEditorPane.setContentType("text/html");
		linkableHiddenEditorPane.setText(LINKABLE_TEXT);
		linkableHiddenEditorPane.setFocusable(false);
		linkableHiddenEditorPane.setEditable(false);
		// The same font and preferred size as the button make the hidden pane place the text where
		// the button draws it, so its offsets can stand in for the button's.
		linkableHiddenEditorPane.setFont(installNewSiteBtn.getFont());
		linkableHiddenEditorPane.setPreferredSize(installNewSiteBtn.getPreferredSize());

		// The initial selection sets currentCheckStatus directly, because setSelected does not
		// fire the action event that actionPerformed relies on.
		if (mainFrame.isNewServer()) {
			installNewSiteBtn.setSelected(true);
			currentCheckStatus = RadioButtonCheckStatus.INSTALL_NEW_SITE;
		}
		else {
			reconfigServerBtn.setSelected(true);
			currentCheckStatus = RadioButtonCheckStatus.RECONFIG;
		}

		installNewSiteBtn.enableInputMethods(false);
		installAdditionalServerBtn.enableInputMethods(false);
		reconfigServerBtn.enableInputMethods(false);
		installAdditionalSiteBtn.enableInputMethods(false);

		// Every click reaches actionPerformed, which keeps currentCheckStatus in step with the
		// group.
		installNewSiteBtn.addActionListener(this);
		installAdditionalServerBtn.addActionListener(this);
		reconfigServerBtn.addActionListener(this);
		installAdditionalSiteBtn.addActionListener(this);

		// The group allows at most one selected button, which the if-else chains in the status
		// setters rely on.
		buttonGroup.add(installNewSiteBtn);
		buttonGroup.add(installAdditionalServerBtn);
		buttonGroup.add(reconfigServerBtn);
		buttonGroup.add(installAdditionalSiteBtn);

		if (! mainFrame.isNewServer()) {
			drPanel = new DisasterRecoveryPanel(mainFrame);
		}
		jTextWelcome = new ReadOnlyTextArea(this);
		jTextWelcome.setText(MSG_RES
			.getString("WelcomePanel.lbWelcometotheServerConfigurationWizard"));
		jTextWelcome.setFont(jTextWelcome.getFont().deriveFont(Font.BOLD,
			jTextWelcome.getFont().getSize() + 3.0F));
		jTextDescription = new ReadOnlyTextArea(this);
		jTextDescription.setText(DESCRIPTION);
		jTextQuestion = new ReadOnlyTextArea(this);
		jTextQuestion.setText(QUESTION);
		jTextQuestion.setBorder(BorderFactory.createEmptyBorder(5,5,0,0));

		jTextClickNext = new ReadOnlyTextArea(this);
		jTextClickNext.setText(CLICK_NEXT);
		jTextInstallNewSite = new ReadOnlyTextArea(this);
		jTextInstallNewSite.setText(MSG_RES
			.getString("WelcomePanel.newSite.description"));
		jTextInstallAdditionalServer = new ReadOnlyTextArea(this);
		jTextInstallAdditionalServer.setText(MSG_RES
			.getString("WelcomePanel.newServer.description"));

		jTextReconfigServer = new ReadOnlyTextArea(this);
		jTextReconfigServer.setText(MSG_RES
			.getString("WelcomePanel.reconfig.description"));

		// The two-part product version and the UI language go into the query of the help link
		// shown in the additional-site description.
		String productVersion = ServerVersion.extractCurrentVersion(2);
		String language = Utility.getLanguage();

		String urlLink = "\"http://entced.lanretro.com/entt?product=SAVCORP&version=" +
			productVersion + "&language=" + language + "&module=doc&error=et2318005&build=symantec_ent\"";
		Object[] obj = new Object[]{ urlLink };

		// urlLink already carries its surrounding double quotes, so it can be dropped as a quoted
		// attribute value into argument 0 of the localized message.
		String addServerDescriptionMsg = MessageFormat.format(MessageResources
					.getInstance().getString("com.ralrora.scm.install.install",
									 "WelcomePanel.addServer.description"), obj);

		jTextPaneInstallAdditionalSite = new JTextPane();
		jTextPaneInstallAdditionalSite.setContentType("text/html");
		jTextPaneInstallAdditionalSite.setEditable(false);
		jTextPaneInstallAdditionalSite.setFont(installAdditionalServerBtn.getFont());
		jTextPaneInstallAdditionalSite.setBackground(installNewSiteBtn.getBackground());
		String addServerDescriptionMsgCC = "<html>" + LINKABLE_CSS + addServerDescriptionMsg + "</html>";
		jTextPaneInstallAdditionalSite.setText(addServerDescriptionMsgCC);
		jTextPaneInstallAdditionalSite.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate (HyperlinkEvent e) {
				// Only clicks (ACTIVATED) open the link; entering and exiting the link are
				// ignored.
				if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
					try {
						String[] cmd = new String[] {
							"rundll32",
							"url.dll,FileProtocolHandler",
							urlLink};
						// The link is handed to an external URL handler process, quotes included;
						// any failure is only printed and the page stays as it is.
						Runtime.getRuntime().exec(cmd);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});

		JTextArea jText5 = new ReadOnlyTextArea(this);
		jText5.setText(MSG_RES.getString("WelcomePanel.addServer.warning"));
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(MainFrame.CONFIG_BG_COLOR);
		panel.add(jTextDescription, new GridBagConstraints(0, 0, 1, 1, 1.0,
			0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
		panel.add(jTextQuestion, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(5, 0, 5, 10), 0, 0));
		panel.add(installNewSiteBtn, new GridBagConstraints(0, 2, 1, 1, 1.0,
			0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
		// The hidden pane takes the same grid cell and insets as the new-site button, so its text
		// offsets line up with the button's label.
		panel.add(linkableHiddenEditorPane, new GridBagConstraints(0, 2, 1, 1, 1.0,
			0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));

		// A left inset of 35, against 10 for the buttons, indents each description under its
		// button.
		panel.add(jTextInstallNewSite, new GridBagConstraints(0, 3, 1, 1, 1.0,
			0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 35, 5, 10), 0, 0));
		panel.add(installAdditionalServerBtn, new GridBagConstraints(0, 4, 1, 1,
			1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		panel.add(jTextInstallAdditionalServer, new GridBagConstraints(0, 5, 1,
			1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 35, 5, 10), 0, 0));
		panel.add(reconfigServerBtn,  new GridBagConstraints(0, 6, 1,
			1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		panel.add(jTextReconfigServer, new GridBagConstraints(0, 7, 1,
			1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 35, 5, 10), 0, 0));
		// The additional-site button, its link description and the warning are only added when
		// isSBProduct is false; enableAppropriate applies the same test to their visibility.
		if (! MainFrame.isSBProduct()) {
			panel.add(installAdditionalSiteBtn, new GridBagConstraints(0, 8, 1,
				1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
			JScrollPane jspInstallAdditionalSite = new JScrollPane(jTextPaneInstallAdditionalSite);
			jspInstallAdditionalSite.setPreferredSize(new Dimension(50, 60));
			jspInstallAdditionalSite.setBorder(null);
			jspInstallAdditionalSite.setAutoscrolls(true);
			// A vertical weight of 0.3 lets the scrolling link description take part of the spare
			// height.
			panel.add(jspInstallAdditionalSite, new GridBagConstraints(0,
				9, 1, 1, 1.0, 0.3, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 35, 5, 10), 0, 0));
			panel.add(jText5, new GridBagConstraints(0, 10, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 35, 5, 10), 0, 0));
		}
		if (! mainFrame.isNewServer()) {
			// Row 12 is left empty. The click-next text at row 13 has weight 1.0, takes all
			// remaining height and keeps the rows above pinned to the top.
			panel.add(drPanel, new GridBagConstraints(0, 11, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
		}
	    panel.add(jTextClickNext, new GridBagConstraints(0, 13, 1, 1,1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(10, 0, 5, 10), 0, 0));

		setLayout(new GridBagLayout());
		add(jTextWelcome, new GridBagConstraints(0, 0, 1, 1,  1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(20, 20, 10, 20), 0, 0));

		JScrollPane jspContentPanel = new JScrollPane(panel);
		jspContentPanel.setBorder(null);
		jspContentPanel.setAutoscrolls(true);
		add(jspContentPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(0, 20, 10, 20), 0, 0));
	}

	/**
	 * The pane is hidden at paint time rather than at construction. This lets the first layout
	 * give it the button's bounds, which modelToView needs in order to return rectangles.
	 */
	public void paint(Graphics g) {
		// the editor pane is only used for measuring, so keep it hidden
		linkableHiddenEditorPane.setVisible(false);
		super.paint(g);
	}

	/**
	 * This method will be called when Swing asks for tooltip text. It checks the
	 * rectangle where underlined text (linkable) is placed. 
	 * 
	 * @param p mouse position. 
	 * @return :
	 * returns tooltip text if pointer is over Linkable (underlined) text. 
	 * returns null if pointer is not over underlined text.
	 */
	private String pointLinkable(Point p) {

		// Measured lazily because offsets can only be mapped to pixels once the hidden pane has
		// been laid out.
		if(rectLinkable == null)
			getLinkableOffset();

		if( (rectLinkable != null) && (rectLinkable.contains(p)))
			return UNDERLINED_LINKABLE ;
		return null;
	}

	/**
	 * @return Rectangle of linkable [offset start, offset end]
	 */
	private Rectangle getLinkableOffset() {

		// The cast holds because the pane's content type was set to text/html.
		HTMLDocument doc = (HTMLDocument) linkableHiddenEditorPane.getDocument();
		Element linkable = doc.getElement("linkable");
		if (linkable != null) {
			// The end offset is one past the last character, so its x marks where the span stops.
			int offsetLinkend = linkable.getEndOffset();
			int offsetLinkable = linkable.getStartOffset();
			try {
				rectLinkable = linkableHiddenEditorPane.modelToView(offsetLinkable);
				Rectangle rectLinkend = linkableHiddenEditorPane.modelToView(offsetLinkend);
				if (rectLinkable == null || rectLinkend == null)
					return null;
				// width spans the linkable text; x is shifted by a fixed offset
				rectLinkable.width = rectLinkend.x - rectLinkable.x;
				rectLinkable.x += 18;
			} catch (BadLocationException e) {
				// A bad offset leaves no rectangle, so no tooltip shows and the measurement is
				// retried on the next request.
				rectLinkable = null;
			}
		}
		return rectLinkable;
	}

	public int getCurrentStage() {
		// Stage 1 is this page's number; ignoreReloadDataRequest compares incoming sources against
		// it.
		return 1;
	}

	public int getBackStage() {
		// Back leads to stage 15 when the main frame reports a new server, and -1 otherwise.
		return (mainFrame.isNewServer()?15:-1);
	}

	/**
	 * Does nothing; the back stage depends only on the main frame.
	 */
	public void setBackStage(int stage) {
	}

	public int getNextStage() {
		// Invalid disaster-recovery content keeps the wizard on this page and skips recording the
		// selection, so the change is still detected on the next try.
		if((drPanel != null) && (! drPanel.validateRecoveryDataContent())) {
			return 1;
		}
		// This panel passes itself as the source, so its own reloadData ignores the reload it
		// fires.
		if(recoveryDataChanged || (currentCheckStatus != oldCheckStatus)) {
			RecoveryData rData = MainFrame.getRecoveryData();
			if (rData.isImported())
	            mainFrame.getRecoveryDataMonitor().fireDataReload(this, ReloadOption.LOAD_FROM_RECOVERY_FILE);
	        else
	            mainFrame.getRecoveryDataMonitor().fireDataReload(this, ReloadOption.LOAD_DEFAULT);
		}
		// Records the current selection as the baseline for the next visit's comparison.
		setOldCheckStatus();
			// Moves to stage 5 when the main frame reports add-site, and to stage 2 otherwise.
			return (mainFrame.isAddSite()?5:2);
	}

	/**
	 * Called on entry: visibility is refreshed first, then the change flag is cleared and the
	 * current selection is recaptured.
	 */
	public void setFocus() {
		enableAppropriate();
		recoveryDataChanged = false;
		setCurrentCheckStatus();
		mainFrame.setFocusNext();
	}

	/**
	 * isNewSite, isReconfig, isAddServer and isAddSite read the buttons directly, so they reflect
	 * the live selection rather than either recorded status.
	 */
	public boolean isNewSite() {
		return installNewSiteBtn.isSelected();
	}
	
	public boolean isReconfig() {
		return reconfigServerBtn.isSelected();
	}

	public boolean isAddServer() {
		return installAdditionalServerBtn.isSelected();
	}

	public boolean isAddSite() {
		return installAdditionalSiteBtn.isSelected();
	}

	/**
	 * The new data is not read here; only the flag and the button visibility change.
	 */
	public void recoveryDataChanged(RecoveryData newData) {
		recoveryDataChanged = true;
		enableAppropriate();
	}

	private void enableAppropriate() {
		// An existing server hides the new-site and additional-server options and relabels the
		// additional-site button.
		if (! mainFrame.isNewServer()) {
			installNewSiteBtn.setVisible(false);
			jTextInstallNewSite.setVisible(false);
			installAdditionalServerBtn.setVisible(false);
			jTextInstallAdditionalServer.setVisible(false);
			installAdditionalSiteBtn.setText(MSG_RES.getString("WelcomePanel.ReconfigureToDiffSite"));
		}
		else{
			reconfigServerBtn.setVisible(false);
			jTextReconfigServer.setVisible(false);
			// For a new server, the additional-server option also depends on the recovery data.
			setInstallAdditionServerBtnVisibleState();
		}
		installAdditionalSiteBtn.setVisible(!MainFrame.isSBProduct());
		jTextPaneInstallAdditionalSite.setVisible(!MainFrame.isSBProduct());
		// For a new server, the heading and description are blanked, and the heading is hidden.
		if(mainFrame.isNewServer()) {
			jTextWelcome.setText("");
			jTextDescription.setText("");
			jTextWelcome.setVisible(false);
		} else {
			jTextWelcome.setText(MSG_RES
					.getString("WelcomePanel.lbWelcometotheServerConfigurationWizard"));
			jTextDescription.setText(DESCRIPTION);
			jTextWelcome.setVisible(true);
		}
	}

	public void actionPerformed(ActionEvent e) {
		setCurrentCheckStatus();
	}

	/**
	 * Checks the buttons in a fixed order; NONE is only reached when no button in the group is
	 * selected.
	 */
	private void setCurrentCheckStatus() {
		if(installNewSiteBtn.isSelected()) {
			currentCheckStatus = RadioButtonCheckStatus.INSTALL_NEW_SITE;
		} else if(installAdditionalServerBtn.isSelected()) {
			currentCheckStatus = RadioButtonCheckStatus.INSTALL_ADDITIONAL_SERVER;
		} else if(reconfigServerBtn.isSelected()) {
			currentCheckStatus = RadioButtonCheckStatus.RECONFIG;
		} else if(installAdditionalSiteBtn.isSelected()) {
			currentCheckStatus = RadioButtonCheckStatus.INSTALL_ADDITIONAL_SITE;
		} else
			currentCheckStatus = RadioButtonCheckStatus.NONE;
	}

	/**
	 * The same mapping as setCurrentCheckStatus, but it writes the baseline that getNextStage
	 * compares against.
	 */
	private void setOldCheckStatus() {
		if(installNewSiteBtn.isSelected()) {
			oldCheckStatus = RadioButtonCheckStatus.INSTALL_NEW_SITE;
		} else if(installAdditionalServerBtn.isSelected()) {
			oldCheckStatus = RadioButtonCheckStatus.INSTALL_ADDITIONAL_SERVER;
		} else if(reconfigServerBtn.isSelected()) {
			oldCheckStatus = RadioButtonCheckStatus.RECONFIG;
		} else if(installAdditionalSiteBtn.isSelected()) {
			oldCheckStatus = RadioButtonCheckStatus.INSTALL_ADDITIONAL_SITE;
		} else
			oldCheckStatus = RadioButtonCheckStatus.NONE;
	}


    public void reloadData(WizardInterface source, ReloadOption option) {
        if(ignoreReloadDataRequest(source))
            return;

        // A default reload selects the new-site button, but setSelected fires no action event, so
        // currentCheckStatus only catches up on the next setFocus.
        if(option == DataReloadListener.ReloadOption.LOAD_DEFAULT)
        	installNewSiteBtn.setSelected(true);
    }

    public boolean ignoreReloadDataRequest(WizardInterface source) {
        // Requests from any source reporting stage 1, including this panel, are ignored.
        if (source.getCurrentStage() == getCurrentStage())
            return true;
        else
            return false;
    }

    private void setInstallAdditionServerBtnVisibleState() {
	 	RecoveryData rData = MainFrame.getRecoveryData();
    	// The additional-server option is hidden only when the recovery data is both imported and
    	// embedded.
    	if (rData.isImported() && rData.isEmbedded()) {
    		installAdditionalServerBtn.setVisible(false);
    		jTextInstallAdditionalServer.setVisible(false);
    	} else {
    		installAdditionalServerBtn.setVisible(true);
    		jTextInstallAdditionalServer.setVisible(true);
    	}
    }
    /**
     * This returns the static variable LINKABLE_CSS.
     * 
     * @return a string pertaining to the linkable css style.
     */
    public static String getLinkableCss() {
    	// Lets callers wrap their own HTML so it matches the radio button font.
    	return LINKABLE_CSS;
    }
}
