package com.ralrora.scm.server.util;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.List;

/**
 * Builds the fragments of a notification email in one content type (HTML or plain text); see
 * EmailContentHandler for the choice. The label texts come from the server util messages.
 */
public interface EmailContentGenarator {

    /**
     * This is the base name of the message bundle that the label texts are read from.
     */
    String MESSAGES = "com.ralrora.scm.server.util.serverutil";

    /**
     * Interface fields are static final, so each label is looked up once, when the interface is
     * first initialised. Every implementation shares these texts.
     */
    String accountInformationText = MessageResources.getInstance().getString(MESSAGES, "EmailContent.AccountInformation");
    String companyNameText = MessageResources.getInstance().getString(MESSAGES, "MailUtil.CompanyName");
    String adminEmailText = MessageResources.getInstance().getString(MESSAGES, "MailUtil.AdministratorEmail");
    String customerIdText = MessageResources.getInstance().getString(MESSAGES, "EmailContent.CustomerId");
    String partnerEmailAddressText = MessageResources.getInstance().getString(MESSAGES, "EmailContent.PartnerEmailAddress");
    String dearText = MessageResources.getInstance().getString(MESSAGES, "EmailContent.Dear");
    String footerText = MessageResources.getInstance().getString(MESSAGES, "EmailContent.Footer");

    String createLine(String message, int messageType);

    String getTitle(String title, String titleMessage);

    String getFooter(String companyName, String emailAddress);

    String getFooterWithPartnerInfo(String companyName, String emailAddress, String customerId, String partnerEmailAddress);

    String getmailContent(String userName, String problemMessage);

    String getSolution(String solutionMsg, boolean isTableFormat, List<List<String>> data);
}
