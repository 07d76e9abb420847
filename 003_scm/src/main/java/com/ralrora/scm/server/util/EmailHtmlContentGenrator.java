/*
 * Builds the HTML pieces of a notification email, each method returning one fragment that a caller
 * joins in order. Only createLine writes the opening html and body tags, and only the two footer
 * methods write the closing ones, so a message is expected to start with createLine and end with a
 * footer. Caption text such as the greeting and footer labels comes from constants of the
 * implemented EmailContentGenarator interface. Caller values are inserted as given, so any markup
 * they hold reaches the output.
 */
package com.ralrora.scm.server.util;

import java.util.Iterator;
import java.util.List;

public class EmailHtmlContentGenrator implements EmailContentGenarator
{

    /**
     * Package-private, so instances can only be created from inside com.ralrora.scm.server.util.
     */
    EmailHtmlContentGenrator()
    {
    }

    /**
     * The prefix of opening tags plus a colored horizontal rule is built once and placed both
     * before and after the message, framing it between two rules. messageType 1 and 3 each get
     * their own color; every other value, including 2 or a negative number, falls to the default
     * color.
     */
    public String createLine(String message, int messageType)
    {
        StringBuffer lineTag = new StringBuffer();

        lineTag.append("<html><body>");
        switch (messageType)
        {
            case 1:
                lineTag.append("<hr color=\"a36262\"/>");
                break;

            case 3:
                lineTag.append("<hr color=\"d7ae0b\"/>");
                break;

            default:
                lineTag.append("<hr color=\"7187ad\"/>");
                break;
        }
        return lineTag.toString()+message+lineTag.toString();
    }

    public String getTitle(String title,String titleMessage)
    {
        StringBuffer msg = new StringBuffer();
        // Builds a two-cell borderless table: the title, bold at font size 4 and kept on one line
        // by nowrap, ends with a hyphen, and the message sits in the second cell.
        msg.append("<table border=\"0\">");
        msg.append("<tr> <td nowrap ><b><font size=\"4\">");
        msg.append(title + "-");
        msg.append("</font></b></td><td>");
        msg.append(titleMessage);
        msg.append("</td></tr></table>");
        return msg.toString();
    }

    public String getFooter(String companyName,String emailAddress)
    {
        StringBuffer footerMessage = new StringBuffer();
        footerMessage.append("<br><br><b>" +
                             accountInformationText + "</b>");
        footerMessage.append("<br>" + companyNameText + companyName);
        footerMessage.append("<br>" + adminEmailText + emailAddress);
        footerMessage.append(footerText);
        footerMessage.append("</body></html>");
        return footerMessage.toString();
    }

    public String getFooterWithPartnerInfo(String companyName,String emailAddress,
                                           String customerId,String partnerEmailAddress)
    {
        StringBuffer footerMessage = new StringBuffer();
        footerMessage.append("<br><br><b>" +
                             accountInformationText + "</b>");
        footerMessage.append("<br>" + companyNameText + companyName);
        footerMessage.append("<br>" + adminEmailText + emailAddress);
        // The customer and partner lines appear only when the value is non-null and non-empty, so
        // an empty string skips the line just as null does.
        if (customerId != null && customerId.length() > 0)
        {
            footerMessage.append("<br>" + customerIdText + customerId);
        }
        if (partnerEmailAddress != null && partnerEmailAddress.length() > 0)
        {
            footerMessage.append("<br>" + partnerEmailAddressText +
                                 partnerEmailAddress);
        }

        footerMessage.append(footerText);
        footerMessage.append("</body></html>");
        return footerMessage.toString();
    }

    public String getmailContent(String userName, String problemMessage)
    {
        StringBuffer contentMessage = new StringBuffer();
        // No line break comes before the greeting, so it continues directly after whatever
        // fragment the caller placed ahead of it.
        contentMessage.append(dearText +
                              userName + ",");
        contentMessage.append("<br>" + problemMessage);
        return contentMessage.toString();
    }

    public String getSolution(String solutionMsg,boolean isTableFormat,List<List<String>> data)
    {
        StringBuffer solutionMessage = new StringBuffer();
        // In table mode solutionMsg is ignored and data must be non-null; otherwise only
        // solutionMsg is written and data is never read.
        if (isTableFormat)
        {
            Iterator<List<String>> dataItr = data.iterator();
            // The first inner list becomes the gray header row of th cells and every later list a
            // body row; an empty data list yields just an empty table element.
            boolean isColumn = true;
            solutionMessage.append("<table border=\"1\" width=\"80%\">");
            while (dataItr.hasNext())
            {
                List<String> tableData = dataItr.next();
                Iterator<String> tableItr = tableData.iterator();
                // The width restarts at 10 for each row and doubles per cell, so a row of three
                // cells gets 10%, 20% and 40%, and a fifth cell would be given 160%.
                int columnWidth = 10;
                if (isColumn)
                {
                    solutionMessage.append("<tr bgcolor=\"gray\">");
                    while (tableItr.hasNext())
                    {
                        solutionMessage.append(
                            "<th width=\"" + columnWidth + "%\">" +
                            tableItr.next() + "</th>");
                        columnWidth *= 2;
                    }
                    solutionMessage.append("</tr>");
                    isColumn = false;
                }
                else
                {
                    solutionMessage.append("<tr>");
                    while (tableItr.hasNext())
                    {
                        solutionMessage.append("<td width=\"" +
                            columnWidth + "%\">" + tableItr.next() + "</td>");
                        columnWidth *= 2;
                    }
                    solutionMessage.append("</tr>");
                }
            }
            solutionMessage.append("</table>");
        }
        else
        {
            solutionMessage.append("<br>" + solutionMsg);
        }
        return solutionMessage.toString();
    }
}
