/*
 * Rebuilds XML text for elements the schema does not recognize by appending start tags, text and
 * end tags to content as parse events arrive. A start tag with attributes is left open, ending in
 * a quote, so a later call can either close it with ">" before text or a child, or turn it into a
 * self-closing "/>" on the end event.
 */
package com.ralrora.scm.common.configobject;

import org.xml.sax.Attributes;

public class UnknowContentHandler {
    String content = "";

    public void handleUnknowContent(String qName, Attributes attributes) {
        StringBuffer unknownContent = new StringBuffer();
        unknownContent.append("<" + qName);
        if (attributes != null && attributes.getLength() > 0) {
            unknownContent.append(" ");
            int i = 0;
            // All attributes but the last are followed by a space and the last gets none, so
            // attributes a and b give a="1" b="2" with no trailing space.
            for (; i < attributes.getLength() - 1; i++) {
                unknownContent.append(attributes.getQName(i) + "=\"" + AbstractSchema.checkXMLContent(attributes.getValue(i)) + "\" ");
            }
            unknownContent.append(attributes.getQName(i) + "=\"" + AbstractSchema.checkXMLContent(attributes.getValue(i)) + "\"");

        }
        else {
            unknownContent.append(">");
        }

        if (content.length() > 0 && content.endsWith("\"")) {
            content += ">" + System.getProperty("line.separator") + unknownContent.toString();
        }
        else {
            content += unknownContent.toString();
        }
    }

    /**
     * 
     * @param value
     * @param isEnd
     * @return true if the unknown content has ended. false otherwise.
     */
    public boolean handleUnknowContent(String value, boolean isEnd) {
        StringBuffer unknownContent = new StringBuffer();
        if (isEnd) {
            // An end event named UnknownContent, in any letter case, marks the end of the whole
            // block and returns true without adding text.
            if (value.equalsIgnoreCase("UnknownContent")) {
                content += unknownContent.toString();
                return true;
            }
            else {
                if (content.endsWith("\"")) {
                    unknownContent.append("/>" + System.getProperty("line.separator"));
                }
                else {
                    unknownContent.append("</" + value + ">" + System.getProperty("line.separator"));
                }
            }

        }
        else {
            if (content.endsWith("\"")) {
                unknownContent.append(">");
            }
            unknownContent.append(AbstractSchema.toCDATASection(value));

        }

        content += unknownContent.toString();
        return false;
    }
}
