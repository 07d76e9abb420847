/*
 * Fetches license entitlements from the IPL server and supplies the HTML text, panes, link labels
 * and help calls that the license screens use. downloadEntitlements packs the given serial numbers
 * into one IPLRequest and sends it through LicenseHandler. On an entitlement reply it fills this
 * instance's serial-to-content map, and it keeps the last reply for getIPLResponse. The static
 * helpers wrap text in HTML and build hyperlink panes sized by laying that HTML out in a JLabel
 * view. The process...Error helpers turn a validator error into a message, or null when nothing is
 * to be shown, and the input panels' focus listeners call them.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.configobject.rpc.IPLEntitlement;
import com.ralrora.scm.common.configobject.rpc.IPLGeneralError;
import com.ralrora.scm.common.configobject.rpc.IPLRequest;
import com.ralrora.scm.common.configobject.rpc.IPLResponse;
import com.ralrora.scm.common.configobject.rpc.IPLSerialNumber;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.util.HyperlinkPane;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.HTMLUtilities;
import com.lanretro.slic.ipl.CityError;
import com.lanretro.slic.ipl.CompanyInfo;
import com.lanretro.slic.ipl.CompanyNameError;
import com.lanretro.slic.ipl.ContactNameError;
import com.lanretro.slic.ipl.CountryError;
import com.lanretro.slic.ipl.EmailAddressError;
import com.lanretro.slic.ipl.PhoneNumberError;
import com.lanretro.slic.ipl.PostalCodeError;
import com.lanretro.slic.ipl.SerialNumberError;
import com.lanretro.slic.ipl.StateOrProvinceError;
import com.lanretro.slic.ipl.StreetAddressError;
import com.lanretro.slic.ipl.TechnicalContactInfo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.View;

/**
 * IPLLicenseHandler - provides utility methods to connect to the IPL server to
 * retrieve license entitlements, gather information needed for IPL server, and
 * etc.
 */
public class IPLLicenseHandler {

	/**
	 * One shared message bundle; ADMINDIALOG and ADMINIPLDIALOG below are the bundle names passed
	 * as the first argument to getString, and the second argument is the key looked up within that
	 * bundle.
	 */
	private static final MessageResources MSGRES = MessageResources.getInstance();

	private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
	private static final String ADMINIPLDIALOG = "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog";

	/**
	 * Loaded once when the class loads, from a resource beside ConsoleMain, and shared by every
	 * help label built by getslfFileHelpLabel.
	 */
	private static ImageIcon helpIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("help16.gif"))); //$NON-NLS-1$

	/**
	 * Last reply from a download that reached the server, whatever its type; it stays null until
	 * then, and a failed call does not reset it.
	 */
	private IPLResponse rpcIPLResponse = null;
	/**
	 * Serial number to entitlement content, filled only by processIPLEntitlement and never cleared
	 * in this class, so entries from earlier downloads remain and a repeated serial replaces its
	 * earlier content.
	 */
	private final HashMap<String, String> licenseEntitlement = new HashMap<String, String>();

	/**
	 * Set and read only through the accessors below; nothing in this class uses them itself.
	 */
	private CompanyInfo companyInfo = null;
	private TechnicalContactInfo technicalContactInfo = null;
	
	/**
	 * Requests the set of entitlements from the IPL server for the given IPL
	 * serial numbers.
	 * 
	 * @param serialNumbers
	 * @return true if the IPL server was queried; false if there were no
	 *         serial numbers or the request failed (the error is logged and
	 *         shown to the user).
	 */
	public boolean downloadEntitlements(Set<String> serialNumbers,
			LicenseUtils.INFO_REQUIRED infoRequired) {

		// An empty set returns before any request is built or sent.
		if (serialNumbers.isEmpty()) {
			/* Nothing to do. Not an error. */
			return false;
		}

		IPLRequest iPLRequest = new IPLRequest();

		iPLRequest.setOptInfoRequired(infoRequired.getValue());

		String tmpStr = null;

		// One IPLSerialNumber is added per serial, in the set's iteration order, so all serials
		// travel in a single request.
		for (Iterator<String> iter = serialNumbers.iterator(); iter.hasNext();) {
			tmpStr = iter.next();
			IPLSerialNumber iPLSerialNumber = new IPLSerialNumber();
			iPLSerialNumber.setOptIPLSerialNumber(tmpStr);
			iPLRequest.addIPLSerialNumber(iPLSerialNumber);
		}

		// The logged duration covers only the server call.
		long start = System.currentTimeMillis();
		IPLResponse iPLResponse = null;
		try {
			iPLResponse = LicenseHandler
					.getEntitlementsFromIPL(iPLRequest);
		} catch (final ConsoleException e1) {
			ConsoleLogger.log(e1);
			// invokeLater queues the dialog on the Swing event thread, so this method returns
			// false without waiting for it; e1 is final so the Runnable can read its message, and
			// the empty error code gives a message-only pane wrapped at 290 pixels.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(
							null,
							getHyperLinkEditorPane(e1.getMessage(), "", true, 290), //$NON-NLS-1$ 
							MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.error"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
				}
			});
			return false;
		}
		long elapsedTimeMillis = System.currentTimeMillis() - start;
		ConsoleLogger.log("DownloadEntitlements() call (IPL) Duration: " //$NON-NLS-1$
				+ Long.toString(elapsedTimeMillis) + " ms"); //$NON-NLS-1$

		// Only an entitlement-type reply fills the map; a reply of any other type still counts as
		// queried, returns true and is left for the caller to inspect through getIPLResponse.
		if (iPLResponse.getOptResponseType().intValue() == LicenseUtils.IPL_RESPONSE_TYPE.IPL_ENTITLEMENT
				.getValue()) {

			processIPLEntitlement(iPLResponse);
		} 
		rpcIPLResponse = iPLResponse;
		return true;
	}

	/**
	 * Maps the general error carried by a reply to a message, shows it in a modal error dialog and
	 * logs it. The dialog is shown directly, not through invokeLater, so this call blocks until
	 * the user closes it.
	 */
	void processIPLGeneralErrorException(IPLResponse iPLResponse) {
		IPLGeneralError iPLGeneralError = (IPLGeneralError) iPLResponse
				.getOptIPLGeneralError();

		String msg = null;

		// The numeric reason in the reply is turned into the enum that the switch below selects
		// on.
		LicenseUtils.IPL_GENERAL_ERROR_REASON reason = LicenseUtils.IPL_GENERAL_ERROR_REASON
				.fromValue(iPLGeneralError.getOptReason());

		switch (reason) {
		case INTERNAL_ERROR:
			msg = MSGRES.getString(ADMINDIALOG,"IPLLicenseHandler.slicinternalerror");
			break;
		case SERVER_COMMUNICATION_FAILURE:
			msg = MSGRES.getString(ADMINDIALOG,"IPLLicenseHandler.serverCommunicationFailure");
			break;
		case SERVER_CONNECTION_FAILURE:
			msg = MSGRES.getString(ADMINDIALOG,"IPLLicenseHandler.serverConnectionFailure");
			break;
		case INVALID_REQUEST:
		// These three reasons all show the same invalid-request text from the IPL dialog bundle.
		case TOO_MANY_REQUESTS_FROM_IP:
		case SERVER_DETECTED_TAMPERING:
			msg = MSGRES.getString(ADMINIPLDIALOG,"LicenseActivationWizardDialog.invalidRequest");
			break;
		case SERVER_DECLARED_REQUEST_INVALID:
		case SERVER_RESPONSE_INVALID:
			msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_INTERNAL_ERROR
					.toErrorMessage();
			break;
		case TRADE_COMPLIANCE_IP_CHECK_FAILED:
			msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_TRADE_COMPLIANCE_IP_CHECK_FAILED
					.toErrorMessage();
			break;
		// A reason with no case here gets the generic no-message text plus a log line.
		default:
			msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE
					.toErrorMessage();
			ConsoleLogger.log("IPL GeneralError condition: UNKNOWN"); //$NON-NLS-1$
			break;
		}

		// A server error code is added as a second line of the pane; getHyperLinkEditorPane treats
		// an empty code the same as none.
		if (iPLGeneralError.getOptErrorCode() != null) {
			JOptionPane.showMessageDialog(null,
					getHyperLinkEditorPane(msg, iPLGeneralError.getOptErrorCode(), true, 290),
					MSGRES.getString(ADMINDIALOG,"IPLLicenseHandler.error"),//$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);

		} else {
			JOptionPane.showMessageDialog(null,
					getHyperLinkEditorPane(msg, "", true, 290),//$NON-NLS-1$
					MSGRES.getString(ADMINDIALOG,"IPLLicenseHandler.error"),//$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
		}

		ConsoleLogger.log(msg);
	}

	/**
	 * Copies each entitlement's content under its serial number, then logs the length of every map
	 * entry and their sum. The sum includes entries kept from earlier downloads. For example,
	 * entries of 100 and 250 characters log 100, 250 and a total of 350.
	 */
	private void processIPLEntitlement(IPLResponse iPLResponse) {
		Vector<IPLEntitlement> iPLEntitlementVector = iPLResponse
				.getIPLEntitlement();
		String value = null;

		for (IPLEntitlement tmpEn : iPLEntitlementVector) {
			value = (String) tmpEn.getOptContent();
			licenseEntitlement.put(tmpEn.getOptIPLSerialNumber(), value);
		}

		if (!licenseEntitlement.isEmpty()) {
			String em = null;
			Integer totalSize = 0;
			for (String key : licenseEntitlement.keySet()) {
				em = licenseEntitlement.get(key);
				ConsoleLogger.log("Size of Entitlement (IPL): " + em.length()); //$NON-NLS-1$
				totalSize += em.length();
			}
			ConsoleLogger
					.log("Total size of Entitlements (IPL): " + totalSize.toString()); //$NON-NLS-1$
		}
	}

	/**
	 * Builds a read-only, transparent HTML pane for dialogs. A link in the text opens through
	 * HelpUtil when clicked. When the text is wider than prefSize, the pane is resized to wrap at
	 * that width; width says whether prefSize fixes the width or the height.
	 */
	public static HyperlinkPane getHyperLinkEditorPane(String errorMessage,
			String errorCode, boolean width, final int prefSize) {
		final HyperlinkPane hyperLinkEditorPane = new HyperlinkPane();
		hyperLinkEditorPane.setContentType("text/html"); //$NON-NLS-1$
		hyperLinkEditorPane.setEditable(false);
		hyperLinkEditorPane.setOpaque(false);

		String hyperLinkText = null;

		// Without an error code the message is wrapped alone; a code such as 123 adds a second
		// line with the localized ErrorCode label followed by "(123)".
		if (errorCode == null || errorCode.isEmpty()) {
			hyperLinkText = getHTMLText(errorMessage);
		} else {
			hyperLinkText = getHTMLText(errorMessage + "<BR>" //$NON-NLS-1$
					+ MSGRES.getString(ADMINDIALOG, "ErrorCode") + " (" + errorCode + ") </BR>"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		hyperLinkEditorPane.setText(hyperLinkText);

		hyperLinkEditorPane
				.addHyperlinkListener(new HyperlinkListener() {

					public void hyperlinkUpdate(HyperlinkEvent e) {
						// Only a click (ACTIVATED) opens the link; hover ENTERED and EXITED events
						// are ignored.
						if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
							HelpUtil.showURL(e);
						}
					}
				});

		// if the pane is at least as wide as the requested size, set the
		// calculated size
		if (hyperLinkEditorPane.getPreferredSize().getWidth() >= prefSize) {
			// The pane's natural width is that of the unwrapped text, so only then is a wrapped
			// size measured; the 3 extra pixels of height are added on top of the measured height,
			// and narrower text keeps its own size.
			Dimension dim = getPreferredSize(new JLabel(), hyperLinkText, width, prefSize);
			hyperLinkEditorPane.setPreferredSize(new Dimension(dim.width, dim.height + 3));
		}

		return hyperLinkEditorPane;
	}

	/**
	 * Measures HTML by giving it to a JLabel, which stores its HTML rendering view under the
	 * "html" client property; the label sets that view only when the text is HTML. With width true
	 * the view is given a fixed width of prefSize and zero height, so the preferred height is that
	 * of the wrapped lines. With false it is given a fixed height instead. For example, prefSize
	 * 290 and width true call setSize(290, 0), and both spans are rounded up to whole pixels.
	 */
	public static Dimension getPreferredSize(JLabel resizer, String html,
			boolean width, final int prefSize) {
		resizer.setText(html);
		View v = (View) resizer.getClientProperty("html"); //$NON-NLS-1$
		v.setSize(width ? prefSize : 0, width ? 0 : prefSize);
		float w = v.getPreferredSpan(View.X_AXIS);
		float h = v.getPreferredSpan(View.Y_AXIS);
		return new Dimension((int) Math.ceil(w), (int) Math.ceil(h));
	}

	/**
	 * Underlined blue text with a hand cursor. The two client properties tag the label for
	 * whatever code reads them; no click handling is attached here.
	 */
	public static HtmlEnabledJLabel createLinkLabel(String text) {
		HtmlEnabledJLabel link = new HtmlEnabledJLabel(
				"<html><body><u>" + text + "</u></body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
		link.setForeground(Color.BLUE);
		link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		link.putClientProperty("cssClass", "licenseHelpPanelLink"); //$NON-NLS-1$ //$NON-NLS-2$
		link.putClientProperty("mouseEventListener", "onClick"); //$NON-NLS-1$ //$NON-NLS-2$
		return link;
	}

	/**
	 * The text is wrapped as an anchor so it looks like a link, but the click is handled by the
	 * mouse listener, which opens the help topic.
	 */
	public static HtmlEnabledJLabel getslfFileHelpLabel() {

		HtmlEnabledJLabel jLblHelpLink = new HtmlEnabledJLabel(
				getHyperLinkText(MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.slfFileHelp"))); //$NON-NLS-1$
		jLblHelpLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		jLblHelpLink.setIcon(helpIcon);
		jLblHelpLink.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				showSlfFileHelp();
			}
		});
		return jLblHelpLink;
	}

		
	/**
	 * Each of these opens one fixed help topic by its id through HelpUtil.
	 */
	public static void showHelpChoiceActivateOrRenewalLicense() {
		HelpUtil.showHelp("sesm_admin_license_wizard_activation_choice_activate_renewal_license"); //$NON-NLS-1$
	}

	public static void showSlfFileHelp() {
		HelpUtil.showHelp("sesm_admin_license_wizard_activation_whatisa_slf_file"); //$NON-NLS-1$
	}

	public static void showRenewLicenseHelp() {
		HelpUtil.showHelp("sesm_admin_license_wizard_renewal_whydoi_needto_dothis"); //$NON-NLS-1$
	}

	/**
	 * The anchor's "#" href only gives the text link styling; callers attach their own click
	 * handling.
	 */
	public static String getHyperLinkText(String strContent) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<html><body><a href=\"#\">"); //$NON-NLS-1$
		buffer.append(strContent);
		buffer.append("</a></body></html>"); //$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Wraps the content in a DIV that uses the standard wizard style from HTMLUtilities. The
	 * content is inserted as is, so any HTML in it is rendered.
	 */
	public static String getHTMLText(String strContent) {
		StringBuffer strBuffDesc = new StringBuffer();
		strBuffDesc.append("<HTML><BODY><DIV " + HTMLUtilities.WIZARD_CONTENT_STYLE_STD + "\">"); //$NON-NLS-1$ //$NON-NLS-2$

		strBuffDesc.append(strContent);

		strBuffDesc.append("</DIV>"); //$NON-NLS-1$
		strBuffDesc.append("</BODY></HTML>"); //$NON-NLS-1$

		return strBuffDesc.toString();
	}

	/**
	 * Same wrapping as getHTMLText but without the style, so the component's own font applies.
	 */
	public static String getHTMLTextWithDefaultFont(String strContent) {
		StringBuffer strBuffDesc = new StringBuffer();
		strBuffDesc.append("<HTML><BODY><DIV>"); //$NON-NLS-1$

		strBuffDesc.append(strContent);

		strBuffDesc.append("</DIV>"); //$NON-NLS-1$
		strBuffDesc.append("</BODY></HTML>"); //$NON-NLS-1$

		return strBuffDesc.toString();
	}

	/**
	 * Like getHTMLText, with a red color attribute added to the DIV.
	 */
	public static String getHTMLTextInRed(String strContent) {
		StringBuffer strBuffDesc = new StringBuffer();
		strBuffDesc.append("<HTML><BODY><DIV " + HTMLUtilities.WIZARD_CONTENT_STYLE_STD + " \" color=\"red\">"); //$NON-NLS-1$ //$NON-NLS-2$

		strBuffDesc.append(strContent);

		strBuffDesc.append("</DIV>"); //$NON-NLS-1$
		strBuffDesc.append("</BODY></HTML>"); //$NON-NLS-1$

		return strBuffDesc.toString();
	}

	public IPLResponse getIPLResponse() {
		return rpcIPLResponse;
	}

	/**
	 * Returns the field itself rather than a copy, so changes made by the caller show up in later
	 * logging and lookups.
	 */
	public HashMap<String, String> getEntitlement() {
		return licenseEntitlement;
	}

	public TechnicalContactInfo getTechnicalContactInfo() {
		return technicalContactInfo;
	}

	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}

	public void setTechnicalContactInfo(TechnicalContactInfo technicalContactInfo) {
		this.technicalContactInfo = technicalContactInfo;
	}

	public void setCompanyInfo(CompanyInfo companyInfo) {
		this.companyInfo = companyInfo;
	}
	
	/**
	 * Returns the key of the first entry whose value equals the given one, in HashMap iteration
	 * order, which is unspecified. With duplicate values any matching key may come back, and with
	 * no match the result is null.
	 */
	protected String getKeyFromValue(HashMap<String,String> hm, String value) {
		for (Map.Entry<String, String> o : hm.entrySet()) {
			if (o.getValue().equals(value)) {
				return o.getKey();
			}
		}
		return null;
	}
	
	/**
	 * Returns null when there is no error, and also during local validation when the only problem
	 * is a missing mandatory field, so a focus-loss check does not flag a field just for being
	 * empty. Any other reason yields its message. Every process...Error method below follows this
	 * same pattern for its own field.
	 */
	public static String processCityError(CityError error,
			boolean isLocalValidation) {
		if (error == null) {
			return null;
		}
		LicenseUtils.IPL_CITY_ERROR_REASON reason = LicenseUtils
				.processCityError(error);
		if (isLocalValidation && reason == LicenseUtils.IPL_CITY_ERROR_REASON.FIELD_IS_MANDATORY) {
			return null;
		}
		return reason.getErrorMessage().toErrorMessage();
	}


	public static String processPostalCodeError(PostalCodeError error,
			boolean isLocalValidation) {
		if (error == null) {
			return null;
		}
		LicenseUtils.IPL_POSTALCODE_ERROR_REASON reason = LicenseUtils
				.processPostalCodeError(error);
		// The message is built before the mandatory check, but the result is the same as in the
		// sibling methods.
		String msg = reason.getErrorMessage().toErrorMessage();
		if (isLocalValidation && reason == LicenseUtils.IPL_POSTALCODE_ERROR_REASON.FIELD_IS_MANDATORY) {
			return null;
		}
		return msg;
	}

	public static String processStateOrProvinceError(
			StateOrProvinceError error, boolean isLocalValidation) {
		if (error == null) {
			return null;
		}
		LicenseUtils.IPL_STATEORPROVINCE_ERROR_REASON reason = LicenseUtils
				.processStateOrProvinceError(error);
		if (isLocalValidation && reason == LicenseUtils.IPL_STATEORPROVINCE_ERROR_REASON.FIELD_IS_MANDATORY) {
			return null;
		}
		return reason.getErrorMessage().toErrorMessage();
	}

	public static String processCountryError(CountryError error,
			boolean isLocalValidation) {
		if (error == null) {
			return null;
		}
		LicenseUtils.IPL_COUNTRY_ERROR_REASON reason = LicenseUtils.processCountryError(error);
		if (isLocalValidation && reason == LicenseUtils.IPL_COUNTRY_ERROR_REASON.FIELD_IS_MANDATORY) {
			return null;
		}
		return reason.getErrorMessage().toErrorMessage();
	}

	public static String processCompanyNameError(CompanyNameError error,
			boolean isLocalValidation) {
		if (error == null) {
			return null;
		}
		LicenseUtils.IPL_COMPANYNAME_ERROR_REASON reason = LicenseUtils
				.processCompanyNameError(error);
		if (isLocalValidation && reason == LicenseUtils.IPL_COMPANYNAME_ERROR_REASON.FIELD_IS_MANDATORY) {
			return null;
		}
		return reason.getErrorMessage().toErrorMessage();
	}

	public static String processSerialNumberError(SerialNumberError error,
			boolean isLocalValidation) {
		if (error == null) {
			return null;
		}
		LicenseUtils.IPL_SERIALNUMBER_ERROR_REASON reason = LicenseUtils
				.processSerialNumberError(error);
		if (isLocalValidation && reason == LicenseUtils.IPL_SERIALNUMBER_ERROR_REASON.FIELD_IS_MANDATORY) {
			return null;
		}
		return reason.getErrorMessage().toErrorMessage();
	}

	/**
	 * First and last names share the ContactNameError type but are mapped through separate reason
	 * enums, which give separate messages.
	 */
	public static String processContactFirstNameError(ContactNameError error,
			boolean isLocalValidation) {
		if (error == null) {
			return null;
		}
		LicenseUtils.IPL_FIRST_CONTACTNAME_ERROR_REASON reason 
			= LicenseUtils.processFirstContactNameError(error);
		if (isLocalValidation && reason == LicenseUtils.IPL_FIRST_CONTACTNAME_ERROR_REASON.FIELD_IS_MANDATORY) {
			return null;
		}
		return reason.getErrorMessage().toErrorMessage();
	}

	public static String processContactLastNameError(ContactNameError error,
			boolean isLocalValidation) {
		if (error == null) {
			return null;
		}
		LicenseUtils.IPL_LAST_CONTACTNAME_ERROR_REASON reason 
			= LicenseUtils.processLastContactNameError(error);
		if (isLocalValidation && reason == LicenseUtils.IPL_LAST_CONTACTNAME_ERROR_REASON.FIELD_IS_MANDATORY) {
			return null;
		}
		return reason.getErrorMessage().toErrorMessage();
	}

	public static String processEmailAddressError(EmailAddressError error,
			boolean isLocalValidation) {
		if (error == null) {
			return null;
		}
		LicenseUtils.IPL_EMAILADDRESS_ERROR_REASON reason = LicenseUtils
				.processEmailAddressError(error);
		if (isLocalValidation && reason == LicenseUtils.IPL_EMAILADDRESS_ERROR_REASON.FIELD_IS_MANDATORY) {
			return null;
		}
		return reason.getErrorMessage().toErrorMessage();
	}

	public static String processPhoneNumberError(PhoneNumberError error,
			boolean isLocalValidation) {
		if (error == null) {
			return null;
		}
		LicenseUtils.IPL_PHONENUMBER_ERROR_REASON reason = LicenseUtils
				.processPhoneNumberError(error);
		if (isLocalValidation && reason == LicenseUtils.IPL_PHONENUMBER_ERROR_REASON.FIELD_IS_MANDATORY) {
			return null;
		}
		return reason.getErrorMessage().toErrorMessage();
	}

	/**
	 * lineNo is handed to LicenseUtils along with the error, so the reason can be resolved for the
	 * given street line.
	 */
	public static String processStreetAddressError(StreetAddressError error,
			boolean isLocalValidation, int lineNo) {
		if (error == null) {
			return null;
		}
		LicenseUtils.IPL_STREETADDRESS_ERROR_REASON reason = LicenseUtils
				.processStreetAddressError(error, lineNo);
		if (isLocalValidation && reason == LicenseUtils.IPL_STREETADDRESS_ERROR_REASON.FIELD_IS_MANDATORY) {
			return null;
		}
		return reason.getErrorMessage().toErrorMessage();
	}

}
