/*
 * Produces the plain-text counterparts of the HTML email fragments, with the same method set, so
 * either form can be used through EmailContentGenarator. Each method builds its text with newline
 * and tab separators. Every method except getTitle then runs the text through
 * StringUtilities.from_html_entities before replacing the two markup tokens, so the replacements
 * act on already decoded text.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.util.StringUtilities;

import java.util.Iterator;
import java.util.List;

/**
 * Plain-text form of the email fragments. It decodes HTML entities and turns "<br>" into newlines
 * and "&nbsp;" into spaces, so text with markup reads as plain text.
 */
public class EmailPlainContentGenarator implements EmailContentGenarator
{

    /**
     * Has no access modifier, so only classes in this package can create an instance.
     */
    EmailPlainContentGenarator()
    {

    }

    /**
     * No separator line is added here; the output is only the converted message, the same for
     * every messageType.
     */
    public String createLine(String massage,int messageType)
    {
        // replaceAll takes a regex, but "<br>" and "&nbsp;" contain no metacharacters, so they
        // match literally. Only the exact lowercase "<br>" is converted, not "<br/>" or "<BR>".
        return StringUtilities.from_html_entities(massage).replaceAll("<br>","\n").replaceAll("&nbsp;"," ");
    }

    public String getFooter(String companyName,String emailAddress)
    {
        StringBuffer footerMessage = new StringBuffer();
        footerMessage.append(accountInformationText + ":\n");
        footerMessage.append(companyNameText + companyName + "\n");
        footerMessage.append(adminEmailText + emailAddress + "\n");
        footerMessage.append(footerText);
        return StringUtilities.from_html_entities(footerMessage.toString()).replaceAll("<br>","\n")
            .replaceAll("&nbsp;"," ");
    }

    public String getFooterWithPartnerInfo(String companyName, String emailAddress,
                                           String customerId, String partnerEmailAddress)
    {
        StringBuffer footerMessage = new StringBuffer();
        footerMessage.append(accountInformationText + ":\n");
        // The company and admin lines are indented by a tab, while the optional customer and
        // partner lines below start at the margin. Each optional line is written only for a
        // non-null, non-empty value.
        footerMessage.append("\t" + companyNameText + companyName + "\n");
        footerMessage.append("\t" + adminEmailText + emailAddress + "\n");
        if (customerId != null && customerId.length() > 0)
        {
            footerMessage.append(customerIdText + customerId + "\n");
        }
        if (partnerEmailAddress != null && partnerEmailAddress.length() > 0)
        {
            footerMessage.append(partnerEmailAddressText +
                                 partnerEmailAddress + "\n");
        }
        return StringUtilities.from_html_entities(footerMessage.toString()).replaceAll("<br>", "\n")
            .replaceAll("&nbsp;", " ");
    }

    public String getSolution(String solutionMsg,boolean isTableFormat,List<List<String>> data)
    {
        StringBuffer solutionMessage = new StringBuffer();
        if (isTableFormat)
        {
            Iterator<List<String>> dataItr = data.iterator();
            List<String> columData = null;
            List<String> rowData = null;
            // The first inner list supplies the labels, and every later list is printed as one
            // block of "label: value" pairs separated by two tabs, with a blank line after each
            // block.
            boolean isColumn = true;
            while (dataItr.hasNext())
            {
                if (isColumn)
                {
                    columData = dataItr.next();
                    isColumn = false;
                }
                else
                {
                    rowData = dataItr.next();
                    for (int i = 0; i < rowData.size(); i++)
                    {
                        // A row longer than the header prints its extra values without a label:
                        // header [Name, Path] and row [a, b, c] give "Name: a\t\tPath:
                        // b\t\tc\t\t". A row shorter than the header simply uses the first labels.
                        if (i < columData.size())
                        {
                            solutionMessage.append(columData.get(i) + ": ");
                        }
                        solutionMessage.append(rowData.get(i) + "\t\t");
                    }
                    solutionMessage.append("\n\n");
                }
            }
        }
        else
        {
            // Outside table mode only solutionMsg is used, placed on a new line, and data is not
            // read.
            solutionMessage.append("\n" + solutionMsg);
        }
        return StringUtilities.from_html_entities(solutionMessage.toString()).replaceAll("<br>", "\n")
            .replaceAll("&nbsp;", " ");
    }

    public String getTitle(String title,String titleMessage)
    {
        StringBuffer msg = new StringBuffer();
        msg.append(title + "-");
        msg.append(titleMessage);
        // Only entities are decoded here; "<br>" and "&nbsp;" are left unchanged.
        return StringUtilities.from_html_entities(msg.toString());
    }

    public String getmailContent(String userName,String problemMessage)
    {
        StringBuffer contentMessage = new StringBuffer();
        // The greeting is surrounded by newlines, so the problem message starts on its own line.
        contentMessage.append("\n" + dearText + userName + "," + "\n");
        contentMessage.append(problemMessage);
        return StringUtilities.from_html_entities(contentMessage.toString()).replaceAll("<br>","\n")
            .replaceAll("&nbsp;"," ");
    }
}
