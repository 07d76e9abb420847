/*
 * Builds and opens the console's help, support, licensing and purchase URLs. When AjaxSwing is
 * running, a URL opens in a new browser tab through ClientAgent; otherwise it goes to
 * Utility.showURL, or to URLUtility.browseURI with a cmd start fallback. A static map, filled once
 * when the class loads, holds fixed URLs under the integer lookup keys 1 to 9. Token-based help
 * URLs are instead formatted on each call from the CED_URL pattern with the CED version and
 * language. Several show methods pair with a package-visible generate method that builds the URL,
 * and they open it only when it is non-null. Ampersands are kept caret-escaped as ^&, and the tab
 * route strips the carets before opening.
 */
package com.ralrora.scm.console.help;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseChainObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.MainFrame;
import com.ralrora.scm.console.ui.policy.override.logicobject.KnownSecurityUIObject;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.awt.Cursor;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

public class HelpUtil {

    // pattern used to generate CED link urls; indexes follow (see also map)
	public static final String CED_URL = "https://ced.broadcom.com/entt?product=sep^&version={0}^&language={1}^&module=console^&error={2}^&build=%2A";
    /**
     * Lookup keys run without gaps upward from this value. showHelpURL(Integer) and generateURL
     * reject any key outside MIN..MAX, so a new key needs MAX raised and a map entry added in the
     * static block.
     */
    static final int HELP_UTIL_LOOKUP_MIN = 1;
    public static final Integer HELP_UTIL_URL_contactSupportUrl = HELP_UTIL_LOOKUP_MIN;
    public static final Integer HELP_UTIL_URL_peerToPeerDiscussionUrl = HELP_UTIL_LOOKUP_MIN + 1;
    public static final Integer HELP_UTIL_URL_SYMANTEC = HELP_UTIL_LOOKUP_MIN + 2;
    public static final Integer HELP_UTIL_URL_tourEE = HELP_UTIL_LOOKUP_MIN + 3;
    public static final Integer HELP_UTIL_URL_footer3LinkURL = HELP_UTIL_LOOKUP_MIN + 4;
    public static final Integer HELP_UTIL_URL_moreInfoLinkURL = HELP_UTIL_LOOKUP_MIN + 5;
    public static final Integer HELP_UTIL_URL_SEPNEWSURL = HELP_UTIL_LOOKUP_MIN + 6;
    public static final Integer HELP_UTIL_URL_showNewFeaturesUrl = HELP_UTIL_LOOKUP_MIN + 7;
    public static final Integer HELP_UTIL_URL_WSSEntrustInstallCertHelpUrl = HELP_UTIL_LOOKUP_MIN + 8;
    /**
     * Must equal the highest key above, here MIN + 8 = 9; a key above it is rejected by the range
     * checks even if it has been put in the map.
     */
    static final int HELP_UTIL_LOOKUP_MAX = HELP_UTIL_LOOKUP_MIN + 8;

    // message resources
    private static final MessageResources MSG_RES = MessageResources.getInstance();
    /**
     * Bundle name for the error dialog title and text shown by showErrDlg.
     */
    private static final String MSG_RES_FILENAME = "com.ralrora.scm.console.help.help";

    // map
    private static final Map<Integer, String> map = new HashMap<Integer, String>();

    static {
        // language version are taken into account
        Object[] obj = {Env.getSemCedVersion(), Utility.getLanguage()};

        // contact support URL
        String strUrl = MessageFormat.format(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.contactSupportUrl"), obj);
        // obj supplies {0} = CED version and {1} = language to each localized pattern. Values
        // formatted in this block are fixed for the life of the class, so a later change of
        // language does not update the map. The map field is declared above this block, so it
        // already exists when these puts run.
        map.put(HELP_UTIL_URL_contactSupportUrl, strUrl);

        // peer to peer discussion URL
        map.put(HELP_UTIL_URL_peerToPeerDiscussionUrl, MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.peerToPeerDiscussionUrl"));
        // Symantec URL
        map.put(HELP_UTIL_URL_SYMANTEC, "http://www.lanretro.com");

        // SEP Tour EE URL
        String localizedSepEEtourUrl = MessageFormat.format(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "QuickStartDialog.tourEEURL"), obj);
        System.out.println("Localized SEP Tour EE url = " + localizedSepEEtourUrl) ;
        map.put(HELP_UTIL_URL_tourEE, localizedSepEEtourUrl);

        // license activation selection footer URL
        map.put(HELP_UTIL_URL_footer3LinkURL, MSG_RES.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "LicenseActivationSelectionPanel.footer3LinkURL"));
        // license activation more information URL
        map.put(HELP_UTIL_URL_moreInfoLinkURL, MSG_RES.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "LicenseActivationFinishedPanel.moreInfoLinkURL"));

        // SEP News URL
        String localizedSepNewsUrl = MessageFormat.format(MSG_RES.getString("com.ralrora.scm.util.util","SepNews.SupportURL"), obj);
        System.out.println("Localized SEP News url = " + localizedSepNewsUrl);
        map.put(HELP_UTIL_URL_SEPNEWSURL, localizedSepNewsUrl);

        System.out.println("Retrieved language = " + Utility.getLanguage() );

        // new features URL from the CED help pattern
        String showNewFeatureUrl = getCEDHelpUrl("whats_new");
        // Built from the same CED pattern as getCEDHelpUrl with the token whats_new, but frozen at
        // class load like the other entries. The call is usable here because CED_URL is a
        // compile-time constant.
        map.put(HELP_UTIL_URL_showNewFeaturesUrl, showNewFeatureUrl);

        // WSS Entrust install certificate help URL
        String showWSSEntrustInstallCertHelpUrl = MessageFormat.format(MSG_RES.getString("com.ralrora.scm.console.ui.policy.ntr.ntr","NTRSettingsPanel.checkbox.InstallCertificate.kb"), obj);
        map.put(HELP_UTIL_URL_WSSEntrustInstallCertHelpUrl,showWSSEntrustInstallCertHelpUrl); 
    }

    /**
     * Retrieve the CED Help URL using a pattern
     * @param token e.g.  whats_new
     * @return the CED help URL for the token
     */
    public static String getCEDHelpUrl(String token) {
    	 // {0} = Env.getSemCedVersion(), {1} = Utility.getLanguage(), {2} = token. For example,
    	 // the token whats_new yields error=whats_new. The ^& separators stay in the result until
    	 // showURL(String) strips them on the tab route.
    	 return MessageFormat.format(CED_URL, Env.getSemCedVersion(), Utility.getLanguage(),token);
    }

    public static void showCEDHelpOrErrDlg(String token) {
    	try {
    		// Opens through the private showURL(String), without the wait cursor that showHelp
    		// sets; any exception ends in the generic error dialog.
    		showURL(getCEDHelpUrl(token));
		} catch (Exception e) {
			showErrDlg();
		}

    }

    /**
     * Shows the help for the token, or an error dialog on failure
     */
    public static void showHelpOrErrDlg(String token) {
        try {
            // Any exception thrown while building or opening the URL is replaced by the error
            // dialog; the exception itself is not logged.
            showHelp(token);
        } catch (Exception ex) {
            showErrDlg();
        }
    }

    private static void showErrDlg() {
        // Passes a null parent component, so the dialog is not attached to the main frame; both
        // the title and the text come from the help bundle.
        JOptionPane.showMessageDialog(null, MSG_RES.getString(MSG_RES_FILENAME, "HelpUtil.url.err.text"), MSG_RES.getString(MSG_RES_FILENAME, "HelpUtil.url.err.title"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows the help page for the token
     */
    public static void showHelp(String token) {
        // The token is resolved to its online help page, which is opened with the wait cursor
        // shown.
        showHelpURL(getHelpUrl(token));
    }

    /**
     * The online help page of a help token, on the same help site as getCEDHelpUrl.
     */
    public static String getHelpUrl(String token) {
        // Help tokens and CED tokens resolve to the same URL, so changing the help site means
        // changing CED_URL or this delegation.
        return getCEDHelpUrl(token);
    }

    public static void showKnownSecurityUIObject(KnownSecurityUIObject rowObject) throws URISyntaxException {
        // toURI throws URISyntaxException for a URL that is not a valid URI, and that exception
        // passes to the caller; otherwise the string form is opened like any other URL.
        URI uri = rowObject.getUrl().toURI();
        System.out.println(uri.toString());
        showURL(uri.toString());
    }

    /**
     * Purchase URL
     */
    public static void showPurchaseDynamicLink() {
        String url = generatePurchaseDynamicLink();
        if (url != null) {
            showURL(url);
        }
    }

    static String generatePurchaseDynamicLink() {
        // The link is returned unchanged, without the ^& escaping that
        // generatePurchaseAdditionalLicenses and generatePurchaseAction apply.
        String url = LicenseHandler.getPurchaseDynamicLink();
        return url;
    }

    /**
     * Opens the renewal URL of the given licenses
     */
    public static void showLicenseRenewal(LicenseChainObject licenses) {
        if (licenses == null) {
            // A null chain is rejected here, before getRenewalURL is called.
            throw new IllegalArgumentException("parameter was null");
        }
        // Every & becomes ^&; for example, a=1&b=2 becomes a=1^&b=2, matching the escaping in
        // CED_URL. showURL(String) strips the carets again when AjaxSwing is running.
        String displayUrl = licenses.getRenewalURL().replaceAll("&", "^&");
        if (displayUrl != null) {
            showURL(displayUrl);
        }
    }

    /**
     * for support tool link
     */
    public static void showDownloadSupportTool() {
        String url = generateDownloadSupportToolUrl();
        if (url != null) {
            showURL(url);
        }
    }

    static String generateDownloadSupportToolUrl() {
        Object[] obj = {Env.getSemCedVersion(), Utility.getLanguage()};
        // Formatted on every call, so it follows the current version and language, unlike the map
        // entries fixed at class load.
        return MessageFormat.format(MSG_RES.getString("com.ralrora.scm.console.ui.ui", "MainPanel.help.downloadSupportToolUrl"), obj);
    }

    public static void showPurchaseAdditionalLicenses() {
        String link = generatePurchaseAdditionalLicenses();
        if (link != null) {
            showURL(link);
        }
    }

    // purchase link
    static String generatePurchaseAdditionalLicenses() {
        String url = LicenseHandler.getPurchaseDynamicLink();
        // The purchase link fills {0} of a localized message. The EE text is the default and is
        // replaced by the SBE text when the license object reports an SB product.
        String link = Utilities.getLocalizedMessage("LicenseStatusPanel.purchaseLicenseEE", new Object[] {url});
        if (LicenseObject.getInstance().isSBProduct())
            link = Utilities.getLocalizedMessage("LicenseStatusPanel.purchaseLicenseSBE", new Object[] {url});
        // Caret-escapes each ampersand, so a=1&b=2 becomes a=1^&b=2, as for the renewal URL.
        link = link.replaceAll("&", "^&");
        return link;
    }

    /**
     * Shows the remote push help
     */
    public static void showRemotePushHelp() {
        String urlString = generateRemotePushHelp();
        if (urlString != null) {
            showURL(urlString);
        }
    }

    // remote push help URL
    static String generateRemotePushHelp() {
        // {0} here is ServerVersion.CURRENT_CED_VERSION, not the Env.getSemCedVersion() value used
        // by the other CED-based URLs.
        Object[] obj = {ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage()};
        return MessageFormat.format(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "InstallMethodsPanel.remotePushHelpUrl"), obj);
    }
    
    /**
     * Shows the purchase link
     */
    public static void showPurchaseAction() {
        String url = generatePurchaseAction();
        if (url != null) {
            showURL(url);
        }
    }

    /**
     * Builds the purchase link for EE or SBE
     */
    static String generatePurchaseAction() {
        String url = LicenseHandler.getPurchaseDynamicLink();
        // Same EE-then-SB choice as generatePurchaseAdditionalLicenses, but using the trial footer
        // messages, followed by the same ^& escaping.
        url = Utilities.getLocalizedMessage("LicenseHelpPanel.trial.footer1LinkURLEE", new Object[] { url });
        if (LicenseObject.getInstance().isSBProduct())
            url = Utilities.getLocalizedMessage("LicenseHelpPanel.trial.footer1LinkURL", new Object[] { url });
        url = url.replaceAll("&", "^&");
        return url;
    }

    /**
     * help utility calls: show external documentation
     */
    public static void showHelpURL(Integer lookup) {
        // Rejects null and any key outside 1..9 before touching the frame, so a bad key leaves the
        // cursor unchanged.
        if (lookup == null || lookup.intValue() < HELP_UTIL_LOOKUP_MIN || lookup.intValue() > HELP_UTIL_LOOKUP_MAX)
            throw new IllegalArgumentException("help lookup value is null or out of range!");
        // Shows a wait cursor on the main frame while the URL is handed off, then resets it.
        Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // map.get returns a String, so this call goes to the private showURL(String), not to the
        // Integer overload.
        showURL(map.get(lookup));
        Manager.getFrame().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Opens the URL of a hyperlink event
     */
    public static void showURL(HyperlinkEvent e) {
        // Opens the event's URL as given; unlike the String route, no trimming or caret removal is
        // done.
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            ClientAgent.getCurrentInstance().openInNewTab(e.getURL().toString());
        }
        else {
            Utility.showURL(e.getURL().toString());
        }
    }

    public static void showURL(Integer lookup) {
        String url = generateURL(lookup);
        if (url != null) {
            if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                // Trimming and caret removal apply only to the tab route; Utility.showURL receives
                // the map value as stored.
                ClientAgent.getCurrentInstance().openInNewTab(url.trim().replace("^", ""));
            }
            else {
                Utility.showURL(url);
            }
        }
    }

    static String generateURL(Integer lookup) {
        // Same range check as showHelpURL(Integer). Each key in range has an entry, since the
        // static block puts every key from 1 to 9.
        if (lookup == null || lookup.intValue() < HELP_UTIL_LOOKUP_MIN || lookup.intValue() > HELP_UTIL_LOOKUP_MAX)
            throw new IllegalArgumentException("help lookup value is null or out of range!");
        return map.get(lookup);
    }

    /**
     * returns a content sensitive help context ID for help button
     * @param component a ContentSensitiveHelpPage, or a JScrollPane whose view is one
     * @return is String that has the help context ID name
     */
    public static String getContentSensitiveHelpToken(Component component) {
        // A null component fails both instanceof tests and yields null.
        if (component instanceof ContentSensitiveHelpPage) {
            return ((ContentSensitiveHelpPage) component).getContentSensitiveHelpToken();
        }
        if (component instanceof JScrollPane) {
            // Only the viewport's direct view is checked; a page nested deeper inside the scroll
            // pane is not found.
            Component view = ((JScrollPane) component).getViewport().getView();
            if (view instanceof ContentSensitiveHelpPage) {
                return ((ContentSensitiveHelpPage) view).getContentSensitiveHelpToken();
            }
        }
        return null;
    }

    private static void showURL(String url) {
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            // Trims the URL and removes every caret, so a ^&-escaped URL opens with plain
            // ampersands.
            ClientAgent.getCurrentInstance().openInNewTab(url.trim().replace("^", ""));
        }
        else {
            if (url != null) {
                // This route hands the URL to Utility.showURL unchanged, carets included.
                Utility.showURL(url);
            }
        }
    }

    /**
     * Opens a help URL, showing a wait cursor on the main frame meanwhile.
     */
    private static void showHelpURL(String url) {
        // The frame may be null, so both cursor changes are guarded.
        MainFrame frame = Manager.getFrame();
        if (null != frame) {
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        // Trimmed once, before either route uses it.
        url = url.trim();
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            ClientAgent.getCurrentInstance().openInNewTab(url.replace("^", ""));
            return;
        }
        else {
            try {
                // The int result of browseURI picks the next step: codes 1, 2 and 3 start the cmd
                // fallback, and any other value ends the attempt.
                int urlRet = URLUtility.browseURI(url);
                // for these results fall back to opening the URL with the Windows start command
                if (urlRet == 1 || urlRet == 3 || urlRet == 2) {
                    // Normalizes so each & is escaped exactly once. For example, a^&b&c first
                    // becomes a&b&c, then a^&b^&c.
                    String[] cmd = {"cmd", "/c", "start", url.replace("^&", "&").replace("&", "^&")}; // escape ampersands for cmd
                    Runtime.getRuntime().exec(cmd);
                }
            }
            catch (IOException e) {
                // An IOException from browsing or from starting cmd is logged, and execution
                // continues to the cursor reset below.
                ConsoleLogger.log(e);
            }
        }
        if (null != frame) {
            frame.setCursor(Cursor.getDefaultCursor());
        }
    }
}
