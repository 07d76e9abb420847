/*
 * Builds a wizard page, stage 7, that shows a title and, depending on the two constructor flags,
 * an SSL section and a proxy-bypass section. Each section is a subtitle plus an HTML description
 * ending in a link whose text and URL are bundle patterns filled with the current version and
 * language. The page takes no input: saveStage does nothing and the inherited validateStage always
 * returns true. Clicking a link opens it through URLUtility.browseURI and prints a bundle message
 * for the error codes 1 to 3.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * 
 * The panel for bypass proxy kb and user self enable https kb
 *
 */
public class BypassProxyAndSSLKBPanel extends AbstractUpgradeWizardPane {
	private static final long serialVersionUID = 1L;

	/**
	 * Message resource for i18n
	 */
	private static final MessageResources MSGRES = MessageResources
			.getInstance();

	/**
	 * MessageFormat arguments: {0} is the current version and {1} the language. As in any
	 * MessageFormat pattern, a literal apostrophe in the bundle text must be doubled.
	 */
	private static final Object[] CedTokens = {
			ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage() };

	private static final String title = MSGRES.getString("com.ralrora.scm.server.upgrade.upgrade",
			"BypassProxyAndSSLKBPanel.Title");
	private static final String sslTitle = MSGRES.getString("com.ralrora.scm.server.upgrade.upgrade",
			"BypassProxyAndSSLKBPanel.HowToSetSSLTitle");
	private static final String bypassTitle = MSGRES.getString("com.ralrora.scm.server.upgrade.upgrade",
			"BypassProxyAndSSLKBPanel.HowToByPassProxyTitle");
	private static final String sslDesc = MSGRES.getString("com.ralrora.scm.server.upgrade.upgrade",
			"BypassProxyAndSSLKBPanel.HowToSetSSLOnApacheKB");
	private static final String bypassDesc = MSGRES.getString("com.ralrora.scm.server.upgrade.upgrade",
			"BypassProxyAndSSLKBPanel.HowToByPassProxyKB");
	private static final String sslLinkTxt = MessageFormat.format(MSGRES
			.getString("com.ralrora.scm.server.upgrade.upgrade",
					"BypassProxyAndSSLKBPanel.HowToSetSSLOnApacheKBURL"),
			CedTokens);
	private static final String bypassLinkTxt = MessageFormat.format(MSGRES
			.getString("com.ralrora.scm.server.upgrade.upgrade",
					"BypassProxyAndSSLKBPanel.HowToByPassProxyKBURL"),
			CedTokens);
	private static final String sslLinkURL = MessageFormat.format(MSGRES
			.getString("com.ralrora.scm.server.upgrade.upgrade",
					"BypassProxyAndSSLKBPanel.HowToSetSSLOnApacheKBLink"),
			CedTokens);
	private static final String bypassLinkURL = MessageFormat.format(MSGRES
			.getString("com.ralrora.scm.server.upgrade.upgrade",
					"BypassProxyAndSSLKBPanel.HowToByPassProxyKBLink"),
			CedTokens);

	private InnerDescriptionTextArea jTSSL = new InnerDescriptionTextArea(
			sslTitle);
	private InnerDescriptionTextArea jTBypass = new InnerDescriptionTextArea(
			bypassTitle);

	JPanel apacheSSLKBPanel;
	boolean showByPassProxyKB;
	boolean showSSLKB;

	/**
	 * The flags must be stored before initialize runs, because getApacheSSLKBPanel reads them to
	 * decide which sections to build; changing them later has no effect.
	 */
	public BypassProxyAndSSLKBPanel(boolean showByPassProxyKB, boolean showSSLKB) {
		this.showByPassProxyKB = showByPassProxyKB;
		this.showSSLKB = showSSLKB;
		initialize();
	}

	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

		apacheSSLKBPanel = getApacheSSLKBPanel();
		this.add(apacheSSLKBPanel, BorderLayout.NORTH);
	}

	/*
	 * this function returns an jeditorPane
	 */
	private InnerHTMLEditorPane getHtmlText(String text) {
		InnerHTMLEditorPane pane = new InnerHTMLEditorPane();
		pane.setFocusable(false);
		pane.setOpaque(false);
		pane.setContentType("text/html");
		pane.setText(text);
		// Must stay read-only, because JEditorPane reports link activations only when it is not
		// editable, and InnerHTMLEditorPane's listener depends on that.
		pane.setEditable(false);
		return pane;
	}

	/**
	 * Joins the shared stylesheet, the description, two spaces and a single anchor into one HTML
	 * document. The arguments go in verbatim, so any markup in them is rendered.
	 */
	private String getHtmlRefText(String text, String linkShownText,
			String linkURL) {
		return "<html>" + UIFontUtilities.HTML_CSS + text + "  <a href='"
				+ linkURL + "' style='cursor:hand'>" + linkShownText
				+ "</a></html>";
	}

	/**
	 * The title sits above a scroll pane. Inside it, the SSL section comes first and the proxy
	 * section second, each in its own GridBagLayout panel.
	 */
	private JPanel getApacheSSLKBPanel() {
		if (apacheSSLKBPanel == null) {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			apacheSSLKBPanel = new JPanel();
			apacheSSLKBPanel.setLayout(new BoxLayout(apacheSSLKBPanel,
					BoxLayout.Y_AXIS));

			JScrollPane scrollPane = new JScrollPane(panel);
			// Horizontal scrolling is disabled, so the HTML must wrap to the viewport width.
			scrollPane
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			scrollPane.setBackground(null);

			InnerHTMLEditorPane editpaneProxy = getHtmlText(getHtmlRefText(
					bypassDesc, bypassLinkTxt, bypassLinkURL));
			InnerHTMLEditorPane editpaneSSL = getHtmlText(getHtmlRefText(
					sslDesc, sslLinkTxt, sslLinkURL));

			InnerDescriptionTextArea jTTitle = new InnerDescriptionTextArea(
					title);
			jTTitle.setFont(UIFontUtilities.TITLE_FONT);
			apacheSSLKBPanel.add(jTTitle);
			// y carries over across both section panels. With both flags set, SSL uses rows 0 and
			// 1 and proxy uses rows 2 and 3, and GridBagLayout gives each panel's empty rows zero
			// height.
			int y = 0;

			if (showSSLKB) {
				JPanel sslPanel = new JPanel();
				sslPanel.setLayout(new GridBagLayout());
				jTSSL.setFont(UIFontUtilities.SUBTITLE_FONT);
				sslPanel.add(jTSSL, new GridBagConstraints(0, y++, 1, 1, 1.0,
						0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 0, 0), 0, 0));

				// Fixes the height that each description gets in the layout, whatever the length
				// of its text: 110 here and 140 for proxy.
				editpaneSSL.setPreferredSize(new Dimension(140, 110));
				sslPanel.add(editpaneSSL, new GridBagConstraints(0, y++, 1, 1,
						1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 0, 0), 0, 0));
				panel.add(sslPanel);

				// Glue follows only the SSL section, so spare vertical space in the inner box goes
				// between the two sections.
				panel.add(Box.createVerticalGlue());
			}

			if (showByPassProxyKB) {
				JPanel kbPanel = new JPanel();
				kbPanel.setLayout(new GridBagLayout());

				jTBypass.setFont(UIFontUtilities.SUBTITLE_FONT);
				kbPanel.add(jTBypass, new GridBagConstraints(0, y++, 1, 1, 1.0,
						0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 0, 0), 0, 0));

				editpaneProxy.setPreferredSize(new Dimension(140, 140));
				kbPanel.add(editpaneProxy, new GridBagConstraints(0, y++, 1, 1,
						1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 0, 0), 0, 0));

				panel.add(kbPanel);
			}

			// Pins the inner width to 140 and keeps the computed height, then asks for a scroll
			// pane 10 pixels taller. With neither flag set, the inner panel is empty and the
			// scroll pane asks for 150 by 10.
			panel.setPreferredSize(new Dimension(140, panel.getPreferredSize().height));

			scrollPane.setPreferredSize(new Dimension(150, panel
					.getPreferredSize().height + 10));

			apacheSSLKBPanel.add(scrollPane);

		}
		return apacheSSLKBPanel;
	}

	/**
	 * The base class's setBackStage and setNextStage ignore 7, so this page can never name itself
	 * as its back or next stage.
	 */
	@Override
	public int getCurrentStage() {
		return 7;
	}

	@Override
	public void saveStage() {
		return;
	}

	/**
	 * Inner class used for displaying descriptions.
	 *
	 */
	public static class InnerHTMLEditorPane extends JEditorPane {
		private static final long serialVersionUID = 1L;

		public InnerHTMLEditorPane() {
			super();

			this.setContentType("text/html");
			// Handles only ACTIVATED events, that is, clicks. A result of 1, 2 or 3 from browseURI
			// picks an error message printed to standard output, and any other value prints
			// nothing.
			this.addHyperlinkListener(new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent e) {
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						String strURL = e.getURL().toString();
						int urlRet = URLUtility.browseURI(strURL);

						String msg = null;
						switch (urlRet) {
						case 1:
							msg = MSGRES.getString("com.ralrora.scm.console.ui.util.uiutil", "BrowseURI.error.ErrorURL");
							System.out.println(msg);
							break;
						case 2:
							msg = MSGRES.getString("com.ralrora.scm.console.ui.util.uiutil", "BrowseURI.error.OSCannotSupport");
							System.out.println(msg);
							break;
						case 3:
							msg = MSGRES.getString("com.ralrora.scm.console.ui.util.uiutil", "BrowseURI.error.NeedDefaultBrowser");
							System.out.println(msg);
							break;
						default:
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * Inner class used for long descriptions, user cannot edit them
	 * 
	 */
	public static class InnerDescriptionTextArea extends JTextArea {
		private static final long serialVersionUID = 1L;

		public InnerDescriptionTextArea(String text) {
			super(text);
			init(100);
		}

		/**
		 * Sets 100 columns with word wrap, transparent, with the parent's background. alignmentX 0
		 * keeps it flush left among its BoxLayout siblings.
		 */
		private void init(int column) {
			this.setColumns(column);
			this.setOpaque(false);
			this.setEditable(false);
			this.setLineWrap(true);
			this.setWrapStyleWord(true);
			this.setAlignmentX(0.0f);
			this.setBackground(null);

			// Gives the area non-zero bounds before any layout runs.
			this.setSize(this.getPreferredSize());

		}

		/**
		 * Always false, so the area is skipped by keyboard focus traversal.
		 */
		@Override
		public boolean isFocusable() {
			return false;
		}
	}
}
