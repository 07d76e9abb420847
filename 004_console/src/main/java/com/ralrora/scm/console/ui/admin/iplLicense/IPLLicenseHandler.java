/*
 * Requests license entitlements for a set of serial numbers through LicenseHandler, and keeps the
 * last response plus a map from serial number to entitlement content on the instance.
 * downloadEntitlements builds an IPLRequest and calls the remote service. When the reply is of
 * entitlement type, it copies each entitlement into the map before storing the response; callers
 * then read the results through getIPLResponse and getEntitlement. processIPLGeneralErrorException
 * turns a general-error response into a localized Swing error dialog. The static helpers wrap text
 * in HTML, size editor panes so long text wraps, open fixed help topics, and map field validation
 * errors to messages, with the mandatory-field reason dropped for local validation.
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
import com.ralrora.scm.console.ui.util.HTMLEditorPane;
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

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

public class IPLLicenseHandler {
    
    /**
     * Shared message lookup; the two bundle names below are passed as its first argument, and
     * ADMINIPLDIALOG is used only for the invalid-request message.
     */
    private final static MessageResources MSGRES = MessageResources.getInstance();
    private final static String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
    private final static String ADMINIPLDIALOG = "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog";
    
    //rpc reponse
    private IPLResponse rpcIPLResponse = null;
    
    /**
     * Nothing in this class clears the map, so entries from earlier downloads remain, and a later
     * entitlement for the same serial number replaces the earlier content.
     */
    private final HashMap<String, String> licenseEntitlement = new HashMap<String, String>();
    
    /**
     * Held only through the setters and getters below; the download path neither reads nor writes
     * them.
     */
    private CompanyInfo companyInfo = null;
    private TechnicalContactInfo technicalContactInfo = null;
    
    
    /**
     * Returns false without sending anything when the set is empty. It also returns false when the
     * remote call throws ConsoleException, after logging it and queuing an error dialog. Otherwise
     * it returns true even when the reply is not an entitlement, for example a general error; in
     * that case the map is left untouched but the response is still stored, so callers must check
     * its type. A null set throws at isEmpty.
     */
    public boolean downloadEntitlements(final Set<String> serialNumbers , LicenseUtils.INFO_REQUIRED infoRequired) { 
        // init ipl request
      if( serialNumbers.isEmpty() ){
          return false; 
      }
      
      IPLRequest iPLRequest = new IPLRequest();
      
      
      iPLRequest.setOptInfoRequired(infoRequired.getValue());
      
      // One IPLSerialNumber is added per element; because the input is a Set, each serial number
      // is sent once, in the set's iteration order.
      for (Object key : serialNumbers) {
          final String tmpStr =(String) key;
          IPLSerialNumber iPLSerialNumber = new IPLSerialNumber();
          iPLSerialNumber.setOptIPLSerialNumber(tmpStr);
          iPLRequest.addIPLSerialNumber(iPLSerialNumber);
      }
      
        // Only the remote call is timed, and the duration is logged only when the call succeeds.
        long start = System.currentTimeMillis();
        IPLResponse iPLResponse = null;
       
    try {
                  iPLResponse = LicenseHandler.getEntitlementsFromIPL(iPLRequest);
              } catch (final ConsoleException e1) {
                  ConsoleLogger.log(e1);
                  // The dialog is posted to the event dispatch thread, so this method returns
                  // false before the dialog appears; the empty error code keeps the code line out
                  // of the message.
                  SwingUtilities.invokeLater(new Runnable() {
                      public void run() {
                          JOptionPane.showMessageDialog(null,
                                  getHyperLinkEditorPane(e1.getMessage(), "", true,290),
                                  MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.error"), JOptionPane.ERROR_MESSAGE);
                         
                      }
                  });
                  return false;
              }
              final long elapsedTimeMillis = System.currentTimeMillis() - start;
              ConsoleLogger.log("DownloadEntitlements() call (IPL) Duration: " + Long.toString(elapsedTimeMillis) + " ms");
              
      
     // Only entitlement-type replies fill the map; any other type is stored below without
     // processing and left to the caller.
     if(iPLResponse.getOptResponseType() == LicenseUtils.IPL_RESPONSE_TYPE.IPL_ENTITLEMENT.getValue() )
     {
        processIPLEntitlement(iPLResponse);
       }
      
      // Set only after a successful call, so a failed call keeps the previous response visible
      // through getIPLResponse.
      rpcIPLResponse = iPLResponse;
       return true;
    }
    
/**
 * Expects a response that carries a general error. Unlike the failure path in
 * downloadEntitlements, it calls JOptionPane directly rather than through invokeLater, and the
 * modal dialog blocks the caller until it is dismissed.
 */
void processIPLGeneralErrorException(IPLResponse iPLResponse){
    String msg = null;
  
    IPLGeneralError iPLGeneralError = (IPLGeneralError) iPLResponse.getOptIPLGeneralError();
    
    LicenseUtils.IPL_GENERAL_ERROR_REASON reason = LicenseUtils.IPL_GENERAL_ERROR_REASON.fromValue(iPLGeneralError.getOptReason());
    
    switch(reason){
       
        case INTERNAL_ERROR: 
            msg = MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.slicinternalerror");
        break;
       
       case SERVER_COMMUNICATION_FAILURE:
           msg = MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.serverCommunicationFailure");
        break;
         
       case SERVER_CONNECTION_FAILURE:
           msg = MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.serverConnectionFailure");
       break;
       // These three reasons share one message from the IPL dialog bundle, while the next two
       // share the internal-error text.
       case INVALID_REQUEST:
       case TOO_MANY_REQUESTS_FROM_IP:
       case SERVER_DETECTED_TAMPERING:
           msg = MSGRES.getString(ADMINIPLDIALOG, "LicenseActivationWizardDialog.invalidRequest");
       break;
       
       case SERVER_DECLARED_REQUEST_INVALID:
       case SERVER_RESPONSE_INVALID: 
           msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_INTERNAL_ERROR.toErrorMessage();
       break;
       case TRADE_COMPLIANCE_IP_CHECK_FAILED:
           msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_TRADE_COMPLIANCE_IP_CHECK_FAILED.toErrorMessage();
       break;
       // Reasons with no case of their own show the no-message text and are logged as UNKNOWN.
       default: 
          msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE.toErrorMessage();
          ConsoleLogger.log("IPL GeneralError condition: UNKNOWN");  
       break;
      }
    
    // A non-null error code from the server is shown on its own line under the message. Otherwise
    // an empty string is passed, which getHyperLinkEditorPane treats like no code.
    if(iPLGeneralError.getOptErrorCode() != null ){
        JOptionPane.showMessageDialog(null,
                getHyperLinkEditorPane(msg, iPLGeneralError.getOptErrorCode(),true, 290),
                MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.error"), JOptionPane.ERROR_MESSAGE);
    }else{
        JOptionPane.showMessageDialog(null,
                getHyperLinkEditorPane(msg, "",true, 290),
                MSGRES.getString(ADMINDIALOG, "IPLLicenseHandler.error"), JOptionPane.ERROR_MESSAGE);
    }
    ConsoleLogger.log(msg);
}

/**
 * Copies each entitlement's content under its serial number, then logs the length of every stored
 * entry and their sum. The sum covers the whole map, including entries kept from earlier calls;
 * entries of 1200 and 800 characters log a total of 2000.
 */
private void processIPLEntitlement(IPLResponse iPLResponse ){
    Vector<IPLEntitlement> iPLEntitlementVector = iPLResponse.getIPLEntitlement();
    
    for (IPLEntitlement  tmpEn : iPLEntitlementVector) {
       String value = tmpEn.getOptContent();
       licenseEntitlement.put(tmpEn.getOptIPLSerialNumber(), value);
       }  
    
    // print total size for licenseEntitlement
    if(!licenseEntitlement.isEmpty()){
    Integer totalsize = 0;
    Set<Map.Entry<String, String>> s = licenseEntitlement.entrySet();
    Iterator<Map.Entry<String, String>> it = s.iterator();
    while (it.hasNext())
    {
      Map.Entry<String,String> entry = it.next();
        Object em = (Object)entry.getValue();
        ConsoleLogger.log("Size of Entitlement (IPL): " + ((String) em).length());
        totalsize = totalsize + ((String) em).length(); 
         
    }
    ConsoleLogger.log("Total size of Entitlements (IPL): " + totalsize.toString());
   }
    
}
   


    /**
     * With a non-empty errorCode, the message gets a second line holding the localized ErrorCode
     * label and the code in parentheses, and both are wrapped by getHTMLText. If the pane's
     * natural width reaches prefSize, its preferred size is replaced by the one a JLabel's HTML
     * view reports when constrained by prefSize, with 3 pixels added to the height.
     */
    public static HTMLEditorPane getHyperLinkEditorPane(String errorMessage, String errorCode, boolean width, int prefSize) {
        
        HTMLEditorPane hyperLinkEditorPane = new HTMLEditorPane();
        String hyperLinkText = null;

        if (errorCode != null && !errorCode.isEmpty())
            hyperLinkText = getHTMLText(errorMessage + "<BR>" + MSGRES.getString(ADMINDIALOG, "ErrorCode") + " (" + errorCode
                    + ") </BR>");
        else
            hyperLinkText = getHTMLText(errorMessage);
        hyperLinkEditorPane.setText(hyperLinkText);

        // wrap the text when it is wider than the preferred size
        if (hyperLinkEditorPane.getPreferredSize().getWidth() >= prefSize) {
            Dimension dim = getPreferredSize(new JLabel(), hyperLinkText, width, prefSize);
            hyperLinkEditorPane.setPreferredSize(new Dimension(dim.width, dim.height + 3));
        }
        return hyperLinkEditorPane;
    }

    /**
     * Relies on Swing storing a JLabel's HTML root View under the "html" client property once HTML
     * text is set; text that is not HTML leaves that property null. When width is true the width
     * is fixed at prefSize with height 0, and when it is false the height is fixed instead. Spans
     * are rounded up, so 120.2 becomes 121.
     */
    public static Dimension getPreferredSize(JLabel resizer, String html, boolean width,int prefSize) {
        resizer.setText(html);
        View view = (View) resizer.getClientProperty("html");
        view.setSize(width?prefSize:0, width?0:prefSize);

        float w = view.getPreferredSpan(View.X_AXIS);
        float h = view.getPreferredSpan(View.Y_AXIS);

        return new Dimension((int) Math.ceil(w), (int) Math.ceil(h));
    }

    /**
     * Only tags the label with two client properties; unlike getslfFileHelpLabel, it attaches no
     * mouse listener here.
     */
    public static HtmlEnabledJLabel  createLinkLabel(String text)
    {
        HtmlEnabledJLabel link = new HtmlEnabledJLabel(text, true);
        link.putClientProperty("cssClass", "licenseHelpPanelLink");
        link.putClientProperty("mouseEventListener", "onClick");
        return link;
    }
    
    public static HtmlEnabledJLabel getslfFileHelpLabel() {
        final HtmlEnabledJLabel jLblHelpLink = new HtmlEnabledJLabel(
                MSGRES.getString(ADMINDIALOG, "UploadLicenseFilesPanel.slfFileHelp"), true);
        jLblHelpLink.setIcon(ConsoleMain.whatsThisIcon);
        // A click anywhere on the label opens the SLF file help topic.
        jLblHelpLink.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                showSlfFileHelp();
            }
        });
        return jLblHelpLink;
    }
    
    /**
     * Each of these three methods opens one fixed help topic id through HelpUtil.
     */
    public static void showHelpChoiceActivateOrRenewalLicense(){
        HelpUtil.showHelp("sesm_admin_license_wizard_activation_choice_activate_renewal_license");
    }
    
    public static void showSlfFileHelp(){
        HelpUtil.showHelp("sesm_admin_license_wizard_activation_whatisa_slf_file");
    }
    
    public static void showRenewLicenseHelp() {
        HelpUtil.showHelp("sesm_admin_license_wizard_renewal_whydoi_needto_dothis");
    }
    
    /**
     * The content is inserted as is inside a link whose href is "#", so any markup in it is
     * rendered.
     */
    public static String getHyperLinkText(String strContent) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html><body><a href=\"#\">");
        buffer.append(strContent);
        buffer.append("</a></body></html>");

        return buffer.toString();
    }

    /**
     * The quote appended after the style constant closes an attribute value that the constant is
     * expected to leave open.
     */
    public static String getHTMLText(String strContent) {
        StringBuffer strBuffDesc = new StringBuffer();
        strBuffDesc.append("<HTML><BODY><DIV " + HTMLUtilities.WIZARD_CONTENT_STYLE_STD + "\">");
        strBuffDesc.append(strContent);
        strBuffDesc.append("</DIV>");
        strBuffDesc.append("</BODY></HTML>");
        return strBuffDesc.toString();
    }
    
    /**
     * Same wrapper as getHTMLText but with no style, so the default font applies.
     */
    public static String getHTMLTextWithDefaultFont(String strContent) {
        StringBuffer strBuffDesc = new StringBuffer();
        strBuffDesc.append("<HTML><BODY><DIV>");
        strBuffDesc.append(strContent);
        strBuffDesc.append("</DIV>");
        strBuffDesc.append("</BODY></HTML>");
        return strBuffDesc.toString();
    }
    
    /**
     * Same as getHTMLText, with a red color attribute added after the style.
     */
    public static String getHTMLTextInRed(String strContent) {
        StringBuffer strBuffDesc = new StringBuffer();
        strBuffDesc.append("<HTML><BODY><DIV " + HTMLUtilities.WIZARD_CONTENT_STYLE_STD + " \" color=\"red\">");
        strBuffDesc.append(strContent);
        strBuffDesc.append("</DIV>");
        strBuffDesc.append("</BODY></HTML>");
        return strBuffDesc.toString();
    }
    
    
    /**
     * Null until the first successful downloadEntitlements call.
     */
    public IPLResponse getIPLResponse() {
        return rpcIPLResponse;
    }
    
    /**
     * Returns the live map rather than a copy, so a caller's changes affect this handler.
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
     * Linear scan that returns the first key whose value equals the given one, or null if none
     * matches. When several keys share the value, HashMap iteration order decides which key is
     * returned.
     */
    protected String getKeyFromValue(HashMap<String, String> hm, String value) { 
        for (Object o : hm.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (entry.getValue().equals(value)) {
                return (String) entry.getKey();
            }
        }
        return null;
    }
    
    /**
     * Same pattern as all the process*Error methods below: a null error means the field is valid
     * and yields null. Otherwise LicenseUtils maps the error to a reason whose message is
     * returned, except that with isLocalValidation the FIELD_IS_MANDATORY reason also yields null.
     */
    public static String processCityError(CityError error, boolean isLocalValidation){
        if(error == null)
            return null;
        
        LicenseUtils.IPL_CITY_ERROR_REASON  reason =  LicenseUtils.processCityError(error);
         
        if(isLocalValidation && reason == LicenseUtils.IPL_CITY_ERROR_REASON.FIELD_IS_MANDATORY )
            return null;
        else
            return reason.getErrorMessage().toErrorMessage();
    }
    
    public static String processPostalCodeError(PostalCodeError error, boolean isLocalValidation){
        String errorMessage = null;
        
        if(error == null)
            return null;
        
          // Builds the message before the mandatory check, but the result is the same as in the
          // other process*Error methods.
          LicenseUtils.IPL_POSTALCODE_ERROR_REASON  reason =  LicenseUtils.processPostalCodeError(error);
          
          errorMessage = reason.getErrorMessage().toErrorMessage();  
          
          if(isLocalValidation && reason == LicenseUtils.IPL_POSTALCODE_ERROR_REASON.FIELD_IS_MANDATORY)
              return null;
          else
              return errorMessage;
    }
    
    public static String processStateOrProvinceError(StateOrProvinceError error, boolean isLocalValidation){        
        if(error == null)
            return null;
        
        LicenseUtils.IPL_STATEORPROVINCE_ERROR_REASON reason = LicenseUtils.processStateOrProvinceError(error);
        
        if(isLocalValidation && reason == LicenseUtils.IPL_STATEORPROVINCE_ERROR_REASON.FIELD_IS_MANDATORY )
            return null;
        else
            return reason.getErrorMessage().toErrorMessage();
    }
    
    public static String processCountryError(CountryError error, boolean isLocalValidation){
        if(error == null)
            return null;
        
        LicenseUtils.IPL_COUNTRY_ERROR_REASON reason = LicenseUtils.processCountryError(error);
        
        if(isLocalValidation && reason == LicenseUtils.IPL_COUNTRY_ERROR_REASON.FIELD_IS_MANDATORY )
            return null;
        else
            return reason.getErrorMessage().toErrorMessage();
    }
    
    public static String processCompanyNameError(CompanyNameError error, boolean isLocalValidation){
        if(error == null)
            return null;
        
        LicenseUtils.IPL_COMPANYNAME_ERROR_REASON reason = LicenseUtils.processCompanyNameError(error);
        if(isLocalValidation && reason == LicenseUtils.IPL_COMPANYNAME_ERROR_REASON.FIELD_IS_MANDATORY)        
            return null;
        else
           return reason.getErrorMessage().toErrorMessage();
    }
    
    public static String processSerialNumberError(SerialNumberError error, boolean isLocalValidation){
        if(error == null)
            return null;
        
        LicenseUtils.IPL_SERIALNUMBER_ERROR_REASON reason = LicenseUtils.processSerialNumberError(error);
        if(isLocalValidation && reason == LicenseUtils.IPL_SERIALNUMBER_ERROR_REASON.FIELD_IS_MANDATORY)        
            return null;
        else
            return reason.getErrorMessage().toErrorMessage();
    }

    public static String processContactFirstNameError(ContactNameError error, boolean isLocalValidation){
        if(error == null)
            return null;
        
        LicenseUtils.IPL_FIRST_CONTACTNAME_ERROR_REASON reason = LicenseUtils.processFirstContactNameError(error);
        if(isLocalValidation && reason == LicenseUtils.IPL_FIRST_CONTACTNAME_ERROR_REASON.FIELD_IS_MANDATORY)
            return null;
        else
            return reason.getErrorMessage().toErrorMessage();
    }

    public static String processContactLastNameError(ContactNameError error, boolean isLocalValidation){
        if(error == null)
            return null;
        
        LicenseUtils.IPL_LAST_CONTACTNAME_ERROR_REASON reason = LicenseUtils.processLastContactNameError(error);
        if(isLocalValidation && reason == LicenseUtils.IPL_LAST_CONTACTNAME_ERROR_REASON.FIELD_IS_MANDATORY)
            return null;
        else
            return reason.getErrorMessage().toErrorMessage();
    }

    public static String processEmailAddressError(EmailAddressError error, boolean isLocalValidation){
        if(error == null)
            return null;
        
        LicenseUtils.IPL_EMAILADDRESS_ERROR_REASON reason = LicenseUtils.processEmailAddressError(error);
        if(isLocalValidation && reason == LicenseUtils.IPL_EMAILADDRESS_ERROR_REASON.FIELD_IS_MANDATORY)
            return null;
        else
            return reason.getErrorMessage().toErrorMessage();
    }

    public static String processPhoneNumberError(PhoneNumberError error, boolean isLocalValidation){
        if(error == null)
            return null;
        
        LicenseUtils.IPL_PHONENUMBER_ERROR_REASON reason = LicenseUtils.processPhoneNumberError(error);
        if(isLocalValidation && reason == LicenseUtils.IPL_PHONENUMBER_ERROR_REASON.FIELD_IS_MANDATORY)
            return null;
        else
             return reason.getErrorMessage().toErrorMessage();
    }
   
    
    /**
     * lineNo is passed through to LicenseUtils together with the error.
     */
    public static String processStreetAddressError(StreetAddressError error, boolean isLocalValidation, int lineNo){
        if(error == null)
            return null;
        
        LicenseUtils.IPL_STREETADDRESS_ERROR_REASON reason = LicenseUtils.processStreetAddressError(error,lineNo);
        if(isLocalValidation && reason == LicenseUtils.IPL_STREETADDRESS_ERROR_REASON.FIELD_IS_MANDATORY)
            return null;
        else
           return reason.getErrorMessage().toErrorMessage();
    }
    
}
