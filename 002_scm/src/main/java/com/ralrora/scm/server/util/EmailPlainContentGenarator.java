/*
 * Produces the plain-text counterparts of the HTML email fragments for the same
 * EmailContentGenarator interface. Each method builds its text with newlines and tabs instead of
 * tags, then passes it through StringUtilities.from_html_entities, and every method except
 * getTitle also turns the lowercase "<br>" and "&nbsp;" into a newline and a space. Callers may
 * therefore hand in text written for HTML. No opening or closing tags are produced, so fragments
 * can be joined in any order.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.util.StringUtilities;

import java.util.Iterator;
import java.util.List;

public class EmailPlainContentGenarator implements EmailContentGenarator {
    EmailPlainContentGenarator() {
    }

    public String createLine(String massage, int messageType) {
        // HTML entities are decoded first. Then the literal lowercase "<br>" and "&nbsp;" become a
        // newline and a space.
        return StringUtilities.from_html_entities(massage).replaceAll("<br>","\n").replaceAll("&nbsp;"," ");
    }

    public String getFooter(String companyName, String emailAddress) {
        StringBuffer footerMessage = new StringBuffer();
        footerMessage.append(accountInformationText+":\n");
        footerMessage.append(companyNameText + companyName+"\n");
        footerMessage.append(adminEmailText + emailAddress+"\n");
        footerMessage.append(footerText);
        return StringUtilities.from_html_entities(footerMessage.toString()).replaceAll("<br>","\n").replaceAll("&nbsp;"," ");
    }

    public String getFooterWithPartnerInfo(String companyName, String emailAddress, String customerId, String partnerEmailAddress) {
        StringBuffer footerMessage = new StringBuffer();
        footerMessage.append(accountInformationText+":\n");
        // The company and admin lines are indented with a tab, while the optional customer and
        // partner lines below are not.
        footerMessage.append("\t" + companyNameText + companyName+"\n");
        footerMessage.append("\t" + adminEmailText + emailAddress+"\n");

        // Optional lines appear only for non-null, non-empty values.
        if (customerId != null && customerId.length() > 0) {
            footerMessage.append(customerIdText + customerId + "\n");
        }

        if (partnerEmailAddress != null && partnerEmailAddress.length() > 0) {
            footerMessage.append(partnerEmailAddressText + partnerEmailAddress+"\n");
        }       

	return StringUtilities.from_html_entities(footerMessage.toString()).replaceAll("<br>","\n").replaceAll("&nbsp;"," ");
    }

    public String getSolution(String solutionMsg, boolean isTableFormat, List<List<String>> data) {
        StringBuffer solutionMessage = new StringBuffer();
        if (isTableFormat) {
            Iterator<List<String>> dataItr = data.iterator();
            // The first inner list holds the column names; each later list is printed as one block
            // of label and value pairs.
            List<String> columData = null;
            List<String> rowData = null;
            boolean isColumn = true;
            // If data holds only the header list, nothing is appended and the result is empty.
            while (dataItr.hasNext()) {
                if (isColumn) {
                    columData = dataItr.next();
                    isColumn = false;
                } else {
                    rowData = dataItr.next();

                    // Cells are labelled by position, and cells past the end of the header list
                    // print without a label: header [Name, Path] and row [a, b, c] give "Name:
                    // a\t\tPath: b\t\tc\t\t" followed by two newlines.
                    for (int i = 0; i < rowData.size(); i++) {
                        if (i < columData.size()) {
                            solutionMessage.append(columData.get(i) + ": ");
                        }
                        solutionMessage.append(rowData.get(i) + "\t\t");
                    }
                    solutionMessage.append("\n\n");
                }
            }
        } else {
            solutionMessage.append("\n" + solutionMsg);
        }

	return StringUtilities.from_html_entities(solutionMessage.toString()).replaceAll("<br>","\n").replaceAll("&nbsp;"," ");
    }

    public String getTitle(String title, String titleMessage) {
        StringBuffer msg = new StringBuffer();
        msg.append(title + "-");
        msg.append(titleMessage); 
        // Only entities are decoded here. Unlike the other methods, "<br>" and "&nbsp;" are kept
        // as they are.
        return StringUtilities.from_html_entities(msg.toString());   
    }

    public String getmailContent(String userName, String problemMessage) {
        StringBuffer contentMessage = new StringBuffer();
        // The greeting is set off by newlines before and after it, and problemMessage follows
        // directly.
        contentMessage.append("\n"+dearText + userName + ",\n");
        contentMessage.append(problemMessage);
        return StringUtilities.from_html_entities(contentMessage.toString()).replaceAll("<br>","\n").replaceAll("&nbsp;"," ");
    }
}
