/*
 * Turns help requests into URLs and opens them. Help pages are built from the configured help base
 * URL plus a validated context and topic. Fixed links are read by integer key from a table that is
 * filled once, at class load, from message resources. License, purchase, support-tool and
 * push-install pages come from localized message patterns. Each opening path first asks
 * AjaxSwingManager whether it is running and, if so, opens a new tab with carets stripped;
 * otherwise it goes through Utility.showURL or, for help pages, URLUtility.browseURI with a
 * command-line fallback. Help paths set the main frame's wait cursor before opening.
 */
package com.ralrora.scm.console.help;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseChainObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

public class HelpUtil {
    
    /**
     * The lookup keys must lie in this inclusive range of 1 to 8, which matches the eight
     * constants below; showHelpURL(Integer) and generateURL reject anything outside it.
     */
    private final static int HELP_UTIL_LOOKUP_MIN = 1;
    public static final Integer HELP_UTIL_URL_contactSupportUrl = 1;
    public static final Integer HELP_UTIL_URL_contactSupportUrl_sb = 2;
    public static final Integer HELP_UTIL_URL_peerToPeerDiscussionUrl = 3; 
    public static final Integer HELP_UTIL_URL_SYMANTEC = 4; 
    public static final Integer HELP_UTIL_URL_tourSBE = 5; 
    public static final Integer HELP_UTIL_URL_tourEE = 6; 
    public static final Integer HELP_UTIL_URL_footer3LinkURL = 7; 
    public static final Integer HELP_UTIL_URL_moreInfoLinkURL = 8; 
    private final static int HELP_UTIL_LOOKUP_MAX = 8;
    private static final MessageResources MSG_RES = MessageResources.getInstance();

    /**
     * Entries are lowercase because isContextValid lowercases its input before the lookup, so
     * "Admin" and "ADMIN" both match "admin".
     */
    private static final String [] ALLOWED_CONTEXTS = new String[4];
    static{
        ALLOWED_CONTEXTS[0] = "rmm";
        ALLOWED_CONTEXTS[1] = "admin";
        ALLOWED_CONTEXTS[2] = "essmb";
        ALLOWED_CONTEXTS[3] = "chm";
    }

    /**
     * The static blocks below run in textual order, after MSG_RES on the line above has been
     * assigned, so every getString call has a resources instance to use.
     */
    private static final Map<Integer, String> map = new HashMap<Integer, String>();
    static { 
        map.put(HelpUtil.HELP_UTIL_URL_contactSupportUrl, MSG_RES.getString("com.ralrora.scm.console.ui.ui",
                "MainPanel.help.contactSupportUrl"));
    }
    static { 
        map.put(HelpUtil.HELP_UTIL_URL_contactSupportUrl_sb, MSG_RES.getString("com.ralrora.scm.console.ui.ui",
                "MainPanel.help.contactSupportUrl.sb"));
    }
    static {
        map.put(HelpUtil.HELP_UTIL_URL_peerToPeerDiscussionUrl, MSG_RES.getString("com.ralrora.scm.console.ui.ui",
                "MainPanel.help.peerToPeerDiscussionUrl"));
    }
    static {
        // This is the only entry stored as a literal rather than read from message resources.
        map.put(HelpUtil.HELP_UTIL_URL_SYMANTEC, "http://www.lanretro.com");
    }
    static {
        map.put(HelpUtil.HELP_UTIL_URL_tourSBE, MSG_RES.getString("com.ralrora.scm.console.ui.ui",
                "QuickStartDialog.tourSBEURL"));
    }
    static {
        map.put(HelpUtil.HELP_UTIL_URL_tourEE, MSG_RES.getString("com.ralrora.scm.console.ui.ui",
                "QuickStartDialog.tourEEURL"));
    }
    static {
        map.put(HelpUtil.HELP_UTIL_URL_footer3LinkURL,
                MSG_RES.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "LicenseActivationSelectionPanel.footer3LinkURL"));
    }
    static {
        map.put(HelpUtil.HELP_UTIL_URL_moreInfoLinkURL,
                MSG_RES.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
                "LicenseActivationFinishedPanel.moreInfoLinkURL"));
    }

    public static void showHelp(String token) {
        showHelp(token, false);
    }
    /**
     * A null token skips validation and yields the bare help base URL with no query string. A
     * non-null token must pass isTopicValid or an IllegalArgumentException is thrown before the
     * cursor changes.
     */
    public static void showHelp(String token, boolean single) {
        if (token != null) {
            if (!isTopicValid(token)) {
                System.out.println("HelpUtil.showWhatIsThis invalid topic:" + token);
                throw new IllegalArgumentException("Invalid topic:" + token);
            }
        }
        Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The context is not taken from the caller: it is "Admin", or "ESSMB" for an SB product.
        String context = "Admin";
        if (LicenseObject.getInstance().isSBProduct()) {
            context = "ESSMB";
        }
        // Two forms are built. The url form goes to the browser or tab. The cmdurl form escapes &
        // as ^& so "cmd /c start" does not treat the ampersand as a command separator. Example:
        // token "Clients" with base B gives B?context=Admin&topic=Clients and
        // B?context=Admin^&topic=Clients.
        String url = Env.getHELP_URL() + (token == null ? "" : ("?context=" + context + "&topic=" + token));
        String cmdurl = Env.getHELP_URL() + (token == null ? "" : ("?context=" + context + "^&topic=" + token));
        System.out.println("Help URL:  " + url);
        HelpUtil.showHelpURL(url, cmdurl);
    }

    public static void showKnownSecurityUIObject(KnownSecurityUIObject rowObject) throws URISyntaxException {
        // toURI throws URISyntaxException for a URL that is not a valid URI, and that exception
        // propagates to the caller.
        URI uri = rowObject.getUrl().toURI();
        System.out.println(uri.toString());
        HelpUtil.showURL(uri.toString());
    }

    public static void showPurchaseDynamicLink() {
        String url = generatePurchaseDynamicLink();
        if (url != null) { 
            HelpUtil.showURL(url);
        }
    }

    /**
     * Returns the link exactly as LicenseHandler supplies it; the caller opens nothing when it is
     * null.
     */
    static String generatePurchaseDynamicLink() {
        String url = LicenseHandler.getPurchaseDynamicLink();
        return url;
    }

    /**
     * Bring up the license renewal page.
     * 
     * @param licenses the license chain whose renewal URL is shown
     */
    public static void showLicenseRenewal(LicenseChainObject licenses) {
        // A null chain is rejected, but a chain with no renewal URL simply opens nothing.
        if (licenses == null) {
            throw new IllegalArgumentException("parameter was null");
        }
        String displayUrl = licenses.getRenewalURL();
        if (displayUrl != null) {
            // The caret escape is only for the command shell; the AjaxSwing path in
            // showURL(String) strips it again.
            displayUrl = displayUrl.replaceAll("&", "^&");
            showURL(displayUrl);
        }
    }

    /**
     * download support tool.
     */
    public static void showDownloadSupportTool() {
        String url = generateDownloadSupportToolUrl();
        if (url != null) { 
            HelpUtil.showURL(url);
        }
    }

    static String generateDownloadSupportToolUrl() {
        // The version fills placeholder {0} of whichever pattern is chosen, the ".sb" key for an
        // SB product.
        Object[] obj = { Env.getSemVersion() };
        String url = null;
        if (LicenseObject.getInstance().isSBProduct()) {
            url = MessageFormat.format(MSG_RES.getString("com.ralrora.scm.console.ui.ui",
                    "MainPanel.help.downloadSupportToolUrl.sb"), (Object[]) obj);
        }
        else {
            url = MessageFormat.format(MSG_RES.getString("com.ralrora.scm.console.ui.ui",
                    "MainPanel.help.downloadSupportToolUrl"), (Object[]) obj);
        }
        return url;
    }
    
    /**
     * Opens the appropriate purchase page.
     */
    public static void showPurchaseAdditionalLicenses() {
        String link = generatePurchaseAdditionalLicenses();
        if (link != null) {
            showURL(link);
        }
    }

    static String generatePurchaseAdditionalLicenses() {
        String url = LicenseHandler.getPurchaseDynamicLink();
        // The EE message is formatted first and replaced by the SBE one for an SB product. In
        // both, the purchase link fills {0}, and & is then escaped as ^& for the shell.
        String link = Utilities.getLocalizedMessage("LicenseStatusPanel.purchaseLicenseEE",
                new Object[] { url });
        if (LicenseObject.getInstance().isSBProduct()) {
            link = Utilities.getLocalizedMessage("LicenseStatusPanel.purchaseLicenseSBE",
                    new Object[] { url });
        }
        link = link.replaceAll("&", "^&");
        return link;
    }
    
    public static void showRemotePushHelp() {
        String urlString = generateRemotePushHelp();
        if (urlString != null) {
            HelpUtil.showURL(urlString);
        }
    }

    static String generateRemotePushHelp() {
        String productVersion = ServerVersion.extractCurrentVersion(2);
        String language = Utility.getLanguage();
        Object obj[] = { productVersion, language };

        // The product version and language fill placeholders {0} and {1} of the push-install help
        // pattern.
        String urlString = MessageFormat.format(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "InstallMethodsPanel.remotePushHelpEEAndSBEUrl"), obj);

        return urlString;
    }

    public static void showPurchaseAction() {
        String url = generatePurchaseAction();
        if (url != null) { 
            HelpUtil.showURL(url);
        }
    }

    static String generatePurchaseAction() {
        String url = LicenseHandler.getPurchaseDynamicLink();
        // This follows the same EE-then-SB override as generatePurchaseAdditionalLicenses, but
        // uses the trial footer keys; the SB key is the one without a suffix.
        url = Utilities.getLocalizedMessage("LicenseHelpPanel.trial.footer3LinkURLEE",
                new Object[] { url });
        if (LicenseObject.getInstance().isSBProduct()) {
            url = Utilities.getLocalizedMessage("LicenseHelpPanel.trial.footer3LinkURL",
                    new Object[] { url });
        }
        url = url.replaceAll("&", "^&");
        return url;
    }

    /**
     * Unlike showHelp, a null topic is rejected here, and the context must be one of
     * ALLOWED_CONTEXTS. For an SB product the context is then replaced by "ESSMB"; otherwise it
     * keeps the caller's case. Example: context "admin", topic "Clients", single true gives
     * B?context=admin&topic=Clients&single=true.
     */
    public static void showWhatIsThis(String context, String topic, Boolean single) {
        if (!isTopicValid(topic)) {
            System.out.println("HelpUtil.showWhatIsThis invalid topic:" + topic);
            throw new IllegalArgumentException("Invalid topic:" + topic);
        }
        if (!isContextValid(context)) {
            System.out.println("HelpUtil.showWhatIsThis invalid context:" + context);
            throw new IllegalArgumentException("Invalid context:" + context);
        }

        Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (LicenseObject.getInstance().isSBProduct()) {
            context = "ESSMB";
        }
        String url = Env.getHELP_URL() + (topic == null ? "" : ("?context=" + context + "&topic=" + topic)) + "&single=" + single;
        String cmdurl = Env.getHELP_URL() + (topic == null ? "" : ("?context=" + context + "^&topic=" + topic)) + "&single=" + single;
        System.out.println("What is XXXX URL:  " + url);
        HelpUtil.showHelpURL(url, cmdurl);
    }

    public static void showHelpURL(Integer lookup) {
        // The range check comes before the cursor change, so a rejected key leaves the cursor
        // alone.
        if (lookup == null || lookup.intValue() < HELP_UTIL_LOOKUP_MIN || lookup.intValue() > HELP_UTIL_LOOKUP_MAX) {
            throw new IllegalArgumentException("help lookup value is null or out of range!");
        }
        Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        HelpUtil.showURL(map.get(lookup));
        Manager.getFrame().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * This takes the event's URL straight to Utility.showURL, without the AjaxSwing check the
     * other showURL variants make.
     */
    public static void showURL(HyperlinkEvent e) {
        Utility.showURL(e.getURL().toString());
    }

    public static void showURL(Integer lookup) {
        // generateURL throws for an out-of-range key; a key inside the range whose map value is
        // null opens nothing.
        String url = generateURL(lookup);
        if (url != null) { 
            if (AjaxSwingManager.isAjaxSwingRunning()) {
                AjaxSwingManager.openInNewTab(url.trim().replace("^", ""));
            } else {
                Utility.showURL(url);
            }
        }
    }

    static String generateURL(Integer lookup) {
        if (lookup == null || lookup.intValue() < HELP_UTIL_LOOKUP_MIN || lookup.intValue() > HELP_UTIL_LOOKUP_MAX) {
            throw new IllegalArgumentException("help lookup value is null or out of range!");
        }
        String url = map.get(lookup);
        return url;
    }

    /**
     * Returns the help token of the component, or of the view of a scroll
     * pane, when it is a content sensitive help page; NO_TOKEN otherwise.
     */
    public static String getContentSensitiveHelpToken(Component component) {
        // The component's own token wins. Only a JScrollPane is unwrapped, and only one level down
        // to its viewport view.
        if (component instanceof ContentSensitiveHelpPage) {
            return ((ContentSensitiveHelpPage) component).getContentSensitiveHelpToken();
        } else if (component instanceof JScrollPane) {
            Component view = ((JScrollPane) component).getViewport().getView();
            if (view instanceof ContentSensitiveHelpPage) {
                return ((ContentSensitiveHelpPage) view).getContentSensitiveHelpToken();
            }
        }
        return HelpConstants.NO_TOKEN;
    }

    /**
     * This is shared by most show methods. Under AjaxSwing, carets added for the shell are
     * removed, so the tab gets plain & separators.
     */
    private static void showURL(String url) {
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            AjaxSwingManager.openInNewTab(url.trim().replace("^", ""));
        }
        else {
            if (url != null) {
                Utility.showURL(url);
            }
        }
    }

    private static void showHelpURL(String url, String cmdurl) {
        // This sets the wait cursor again for callers that did not, and restores the default
        // cursor at the end. A caught IOException is logged rather than rethrown, so the cursor is
        // restored on that path too.
        Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            AjaxSwingManager.openInNewTab(url.trim().replace("^", ""));
        }
        else {
            try {
                // Only return values 1, 2 and 3 trigger the process fallback; any other value ends
                // here with nothing more launched.
                int urlRet = URLUtility.browseURI(url);
                switch (urlRet) {
                    case 1:
                    case 2:
                    case 3:
                        // On an os.name starting with "Window", the caret-escaped URL is passed as
                        // a single array element to "cmd /c start". Elsewhere, the single-string
                        // exec splits the command on whitespace.
                        if (System.getProperty("os.name").indexOf("Window") == 0) {
                            String[] cmd = new String[4];
                            cmd[0] = "cmd";
                            cmd[1] = "/c";
                            cmd[2] = "start";
                            cmd[3] = cmdurl.trim();
                            Runtime.getRuntime().exec(cmd);
                        }
                        else {
                            Runtime.getRuntime().exec("netscape " + cmdurl);
                        }
                        break;
                    default:
                }
            } catch (IOException e) {
                ConsoleLogger.log(e);
            }
        }
        Manager.getFrame().setCursor(Cursor.getDefaultCursor());
    }

    static boolean isTopicValid(String topic) {
        if (topic == null) {
            return false;
        }
        // The pattern matches any string holding a character other than an ASCII letter, digit,
        // underscore or space, so "Clients_Add 1" is valid and "a-b" or "a&b" is invalid. This
        // keeps query separators out of the topic.
        boolean invalid = topic.matches("^.*[^a-zA-Z0-9_ ].*$");
        return !invalid;
    }

    static boolean isContextValid(String context) {
        if (context == null) {
            return false;
        }
        // Lowercasing lets mixed-case contexts match the lowercase entries, while the caller's
        // original string is what goes into the URL.
        String testStr = context.toLowerCase();
        return Arrays.asList(ALLOWED_CONTEXTS).contains(testStr);
    }


}
