/*
 * Produces the HTML fragments of a notification email, each method returning a string that the
 * caller concatenates. createLine emits the opening html and body tags with a horizontal rule, and
 * both footer methods emit the closing body and html tags, so a footer belongs at the end of the
 * assembled message. Label text such as dearText, footerText and accountInformationText is not
 * declared here and is inherited from the EmailContentGenarator interface. The constructor is
 * package-private, so instances come from within this package, for example through
 * EmailContentHandler.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.ui.UIFontUtilities;

import java.util.Iterator;
import java.util.List;

public class EmailHtmlContentGenrator implements EmailContentGenarator {
    EmailHtmlContentGenrator() {
    }

    public String createLine(String message, int messageType) {
        StringBuffer lineTag = new StringBuffer();
        lineTag.append("<html><body>");
        // The rule colour depends only on messageType: 1 and 3 each have their own colour and
        // every other value shares a third.
        switch (messageType) {
            case 1:
                lineTag.append("<hr color=\"" + "a36262" + "\"/>");
                break;
            case 3:
                lineTag.append("<hr color=\"" + "d7ae0b" + "\"/>");
                break;
            default:
                lineTag.append("<hr color=\"" + "7187ad" + "\"/>");
                break;
        }
        // The same opening tags and rule are placed both before and after message, so the message
        // sits between two rules.
        return lineTag.toString() + message + lineTag.toString();
    }

    public String getTitle(String title, String titleMessage) {
        StringBuffer msg = new StringBuffer();
        msg.append("<table border=\"0\">");
        // The title cell is bold, kept on one line and sized by
        // UIFontUtilities.HEADING_FONT_SIZE_WITH_UNITS, and a hyphen follows the title text.
        msg.append("<tr> <td nowrap style='font-weight:bold;font-size:" + UIFontUtilities.HEADING_FONT_SIZE_WITH_UNITS + "'>");
        msg.append(title + "-");
        msg.append("</td><td>");
        msg.append(titleMessage);
        msg.append("</td></tr></table>");
        return msg.toString();
    }

    public String getFooter(String companyName, String emailAddress) {
        StringBuffer footerMessage = new StringBuffer();
        footerMessage.append("<br><br><b>" + accountInformationText + "</b>");
        footerMessage.append("<br>" + companyNameText + companyName);
        footerMessage.append("<br>" + adminEmailText + emailAddress);
        footerMessage.append(footerText);
        footerMessage.append("</body></html>");
        return footerMessage.toString();
    }

    public String getFooterWithPartnerInfo(String companyName, String emailAddress, String customerId, String partnerEmailAddress) {
        StringBuffer footerMessage = new StringBuffer();
        footerMessage.append("<br><br><b>" + accountInformationText + "</b>");
        footerMessage.append("<br>" + companyNameText + companyName);
        footerMessage.append("<br>" + adminEmailText + emailAddress);

        // Customer id and partner email rows are added only when the value is non-null and
        // non-empty.
        if (customerId != null && customerId.length() > 0) {
            footerMessage.append("<br>" + customerIdText + customerId);
        }

        if (partnerEmailAddress != null && partnerEmailAddress.length() > 0) {
            footerMessage.append("<br>" + partnerEmailAddressText + partnerEmailAddress);
        }

        footerMessage.append(footerText);
        footerMessage.append("</body></html>");
        return footerMessage.toString();
    }

    public String getmailContent(String userName, String problemMessage) {
        StringBuffer contentMessage = new StringBuffer();
        // The greeting is followed by a line break and then problemMessage.
        contentMessage.append(dearText + userName + ",");
        contentMessage.append("<br>" + problemMessage);
        return contentMessage.toString();
    }

    public String getSolution(String solutionMsg, boolean isTableFormat, List<List<String>> data) {
        StringBuffer solutionMessage = new StringBuffer();
        // In table mode solutionMsg is ignored and data must be non-null; the first inner list
        // becomes the grey header row and each later list a body row, while an empty data list
        // gives an empty table.
        if (isTableFormat) {
            Iterator<List<String>> dataItr = data.iterator();
            boolean isColumn = true;
            solutionMessage.append("<table border=\"1\" width=\"80%\">");
            while (dataItr.hasNext()) {
                List<String> tableData = dataItr.next();
                Iterator<String> tableItr = tableData.iterator();
                // Width restarts at 10 for each row and doubles per cell, so four cells get 10,
                // 20, 40 and 80 percent.
                int columnWidth = 10;
                if (isColumn) {
                    solutionMessage.append("<tr bgcolor=\"gray\">");
                    while (tableItr.hasNext()) {
                        solutionMessage.append("<th width=\"" + columnWidth + "%\">" + tableItr.next() + "</th>");
                        columnWidth *= 2;
                    }
                    solutionMessage.append("</tr>");
                    isColumn = false;
                } else {
                    solutionMessage.append("<tr>");
                    while (tableItr.hasNext()) {
                        solutionMessage.append("<td width=\"" + columnWidth + "%\">" + tableItr.next() + "</td>");
                        columnWidth *= 2;
                    }
                    solutionMessage.append("</tr>");
                }
            }
            solutionMessage.append("</table>");
        } else {
            solutionMessage.append("<br>" + solutionMsg);
        }

        return solutionMessage.toString();
    }

    
}
