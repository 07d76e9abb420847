/*
 * Shows a wizard page of knowledge-base guidance, with an SSL section and a bypass-proxy section
 * that each appear only when their constructor flag is set. The constructor stores both flags and
 * then calls initialize(), which builds the whole page once through getApacheSSLKBPanel(). Each
 * section pairs a bold subtitle text area with a read-only HTML pane that ends in a link, and
 * activating a link hands its URL to URLUtility.browseURI. The page collects no input, so
 * saveStage() does nothing and validation uses the inherited default.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.util.URLUtility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This panel contains guide instructions for setting up SSL on Apache and
 * for bypassing the proxy.
 */
public class BypassProxyAndSSLKBPanel extends AbstractUpgradeWizardPane {

  private static final long serialVersionUID = 1L;

  /**
   * Shared localized-message source, also used by the nested HTML pane's link listener to look up
   * browse error texts.
   */
  private static final MessageResources MSGRES = MessageResources.getInstance();

  /**
   * texts for the title, the SSL and the bypass proxy sections
   */
  private static final String title = MSGRES.getString(
      "com.ralrora.scm.server.upgrade.upgrade", "BypassProxyAndSSLKBPanel.Title");

  private static final String sslTitle = MSGRES.getString(
      "com.ralrora.scm.server.upgrade.upgrade",
      "BypassProxyAndSSLKBPanel.HowToSetSSLTitle");

  private static final String bypassTitle = MSGRES.getString(
      "com.ralrora.scm.server.upgrade.upgrade",
      "BypassProxyAndSSLKBPanel.HowToByPassProxyTitle");

  private static final String sslDesc = MSGRES.getString(
      "com.ralrora.scm.server.upgrade.upgrade",
      "BypassProxyAndSSLKBPanel.HowToSetSSLOnApacheKB");

  private static final String bypassDesc = MSGRES.getString(
      "com.ralrora.scm.server.upgrade.upgrade",
      "BypassProxyAndSSLKBPanel.HowToByPassProxyKB");

  private static final String sslLinkTxt = MSGRES.getString(
      "com.ralrora.scm.server.upgrade.upgrade",
      "BypassProxyAndSSLKBPanel.HowToSetSSLOnApacheKBURL");

  private static final String bypassLinkTxt = MSGRES.getString(
      "com.ralrora.scm.server.upgrade.upgrade",
      "BypassProxyAndSSLKBPanel.HowToByPassProxyKBURL");

  private static final String sslLinkURL = MSGRES.getString(
      "com.ralrora.scm.server.upgrade.upgrade",
      "BypassProxyAndSSLKBPanel.HowToSetSSLOnApacheKBLink");

  private static final String bypassLinkURL = MSGRES.getString(
      "com.ralrora.scm.server.upgrade.upgrade",
      "BypassProxyAndSSLKBPanel.HowToByPassProxyKBLink");

  /**
   * Computed once at class load from the look-and-feel's RadioButton font, so the HTML text
   * matches the radio-button text; a later look-and-feel change does not update it.
   */
  private static String LINKABLE_CSS = "<HEAD><style type=\"text/css\"> "
      + "BODY { font-family: "
      + UIManager.getDefaults().getFont("RadioButton.font").getName() + "; "
      + "font-size:"
      + UIManager.getDefaults().getFont("RadioButton.font").getSize() + "; "
      + "}</style></HEAD>";

  /**
   * Two points larger than the bold standard size used for the section subtitles, so the page
   * title stands out from them.
   */
  private static final Font titleFont = new Font(CustomLookAndFeel
      .getStandFontName(), Font.BOLD, CustomLookAndFeel.getStandBoldFontSize() + 2);

  private static final Font subTitleFont = new Font(CustomLookAndFeel
      .getStandFontName(), Font.BOLD, CustomLookAndFeel.getStandBoldFontSize());

  /**
   * SSL and bypass proxy section titles
   */
  private InnerDescriptionTextArea jTSSL = new InnerDescriptionTextArea(
      sslTitle);

  private InnerDescriptionTextArea jTBypass = new InnerDescriptionTextArea(
      bypassTitle);

  JPanel apacheSSLKBPanel;

  boolean showByPassProxyKB;

  boolean showSSLKB;

  /**
   * Both flags must be stored before initialize() runs, because building the page reads them; with
   * both false the page shows only the title above an empty scroll area.
   */
  public BypassProxyAndSSLKBPanel(boolean byPassProxyKB, boolean SSLKB) {
    super();
    showByPassProxyKB = byPassProxyKB;
    showSSLKB = SSLKB;
    initialize();
  }

  /**
   * The outer border layout keeps the content at its preferred height at the top (NORTH) instead
   * of stretching it over the page.
   */
  private void initialize() {
    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
    apacheSSLKBPanel = getApacheSSLKBPanel();
    this.add(apacheSSLKBPanel, BorderLayout.NORTH);
  }

  /**
   * Returns a non-editable, transparent, non-focusable HTML pane, so it reads as page text that is
   * passed over by keyboard focus and still shows the page background.
   */
  private InnerHTMLEditorPane getHtmlText(String strText) {
    InnerHTMLEditorPane editpane = new InnerHTMLEditorPane();
    editpane.setFocusable(false);
    editpane.setOpaque(false);
    editpane.setContentType("text/html");
    editpane.setText(strText);
    editpane.setEditable(false);
    return editpane;
  }

  /**
   * Builds one HTML document of the description, two spaces and a blue link, e.g. "Text" with link
   * "KB" to url U gives <html><HEAD>...</HEAD>Text  <a href='U' ...><font
   * ...>KB</font></a></html>.
   */
  private String getHtmlRefText(String strText, String strLinkText,
      String strURL) {
    return "<html>" + LINKABLE_CSS + strText + "  <a href='" + strURL
        + "' style='cursor:hand'>"
        + "<font face=\"sans-serif\", size=\"-1\", color=\"#0000FF\">"
        + strLinkText + "</font></a></html>";
  }

  private JPanel getApacheSSLKBPanel() {

    // Builds only while the field is still null, so repeated calls return the same panel and never
    // add sections twice.
    if (apacheSSLKBPanel == null) {

      // Holds the sections inside the scroll pane, while the outer panel stacks the page title
      // above that scroll pane.
      JPanel panelTemp = new javax.swing.JPanel();
      panelTemp.setLayout(new BoxLayout(panelTemp, BoxLayout.Y_AXIS));

      apacheSSLKBPanel = new javax.swing.JPanel();
      apacheSSLKBPanel.setLayout(new BoxLayout(apacheSSLKBPanel,
          BoxLayout.Y_AXIS));

      JScrollPane jScrollP = new javax.swing.JScrollPane(panelTemp);
      jScrollP
          .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      jScrollP.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      jScrollP.setBackground(null);

      InnerHTMLEditorPane editpaneProxy = getHtmlText(getHtmlRefText(
          bypassDesc, bypassLinkTxt, bypassLinkURL));

      InnerHTMLEditorPane editpaneSSL = getHtmlText(getHtmlRefText(sslDesc,
          sslLinkTxt, sslLinkURL));

      InnerDescriptionTextArea jTTitle = new InnerDescriptionTextArea(title);
      jTTitle.setFont(titleFont);
      apacheSSLKBPanel.add(jTTitle);

      // One counter runs across both sections, but each section has its own grid panel, so the
      // proxy rows become 2 and 3 when SSL is shown; the grid keeps them in the same top-to-bottom
      // order either way.
      int line = 0;
      if (showSSLKB) {
        JPanel sslKbPanel = new JPanel();
        sslKbPanel.setLayout(new GridBagLayout());

        jTSSL.setFont(subTitleFont);

        sslKbPanel.add(jTSSL, new GridBagConstraints(0, line++, 1, 1, 1, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0, 0), 0, 0));
        // A fixed preferred width of 140 makes the HTML wrap to that width; the height of 110 (140
        // for the proxy text) reserves room for the wrapped text.
        editpaneSSL.setPreferredSize(new java.awt.Dimension(140, 110));
        sslKbPanel.add(editpaneSSL, new GridBagConstraints(0, line++, 1, 1, 1,
            0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0, 0), 0, 0));
        panelTemp.add(sslKbPanel);
        // Vertical glue is added only after the SSL section, to take up spare height between it
        // and the proxy section.
        panelTemp.add(Box.createVerticalGlue());
      }

      if (showByPassProxyKB) {
        JPanel proxyKBPanel = new JPanel();
        proxyKBPanel.setLayout(new GridBagLayout());

        jTBypass.setFont(subTitleFont);

        proxyKBPanel.add(jTBypass, new GridBagConstraints(0, line++, 1, 1, 1,
            0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0, 0), 0, 0));

        editpaneProxy.setPreferredSize(new java.awt.Dimension(140, 140));

        proxyKBPanel.add(editpaneProxy, new GridBagConstraints(0, line++, 1, 1,
            1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0, 0), 0, 0));
        panelTemp.add(proxyKBPanel);
      }

      // Pins the width to 140 and keeps the height the sections asked for; this runs after both
      // sections are added so that height includes them.
      panelTemp.setPreferredSize(new java.awt.Dimension(140, panelTemp
          .getPreferredSize().height));
      // scrollPane width should be more than panelTemp width, otherwise,
      // horizontal scroll bar will show
      jScrollP.setPreferredSize(new Dimension(150, panelTemp
          .getPreferredSize().height + 10));
      apacheSSLKBPanel.add(jScrollP);
    }
    return apacheSSLKBPanel;
  }

  /**
   * This will return the current stage.
   */
  public int getCurrentStage() {
    // Stage id that the inherited setBackStage and setNextStage compare against, so neither can
    // point this page at itself.
    return 7;
  }

  /**
   * An HTML editor pane that opens activated hyperlinks in the browser.
   */
  public static class InnerHTMLEditorPane extends JEditorPane {
    private static final long serialVersionUID = 1L;

    public InnerHTMLEditorPane() {
      super();
      // Content type is HTML already here, so links are live even if a caller skips getHtmlText.
      this.setContentType("text/html");

      this.addHyperlinkListener(new HyperlinkListener() {
        public void hyperlinkUpdate(HyperlinkEvent e) {
          // Reacts only to a click that activates a link; entering or leaving a link does nothing.
          if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

            String strURL = e.getURL().toString();
            // Return codes 1, 2 and 3 each print a different localized message to standard output;
            // any other code prints nothing and the user sees no dialog.
            int iRet = URLUtility.browseURI(strURL);
            String ERROR_MSG = null;
            if (iRet == 1) {
              ERROR_MSG = MSGRES.getString(
                  "com.ralrora.scm.console.ui.util.uiutil",
                  "BrowseURI.error.ErrorURL");
              System.out.println(ERROR_MSG);
            }

            else if (iRet == 2) {
              ERROR_MSG = MSGRES.getString(
                  "com.ralrora.scm.console.ui.util.uiutil",
                  "BrowseURI.error.OSCannotSupport");
              System.out.println(ERROR_MSG);
            }

            else if (iRet == 3) {
              ERROR_MSG = MSGRES.getString(
                  "com.ralrora.scm.console.ui.util.uiutil",
                  "BrowseURI.error.NeedDefaultBrowser");
              System.out.println(ERROR_MSG);

            }
          }
        }
      });
    }
  }

  public static class InnerDescriptionTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    public InnerDescriptionTextArea(String text) {
      super(text);
      // A width of 100 columns with word wrap lets long localized titles break between words.
      init(100);
    }

    private void init(int column) {
      this.setColumns(column);
      this.setOpaque(false);
      this.setEditable(false);
      this.setLineWrap(true);
      this.setWrapStyleWord(true);
      this.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
      this.setBackground(null);
      // Sizes the area to its preferred size right away, before any layout pass.
      this.setSize(getPreferredSize());
    }

    /**
     * Always non-focusable, so tabbing skips these read-only titles.
     */
    public boolean isFocusable() {
      return false;
    }
  }

  /**
   * Nothing to save, because the page holds no user input.
   */
  public void saveStage() {
  }
}
