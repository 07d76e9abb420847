package com.ralrora.scm.common.configobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class XMLHelperTest {

    /** trimXML gives back the document with the text of each element trimmed. */
    @Test
    void trimXMLReturnsTheTrimmedDocument() throws Exception {
        String trimmed = XMLHelper.trimXML("  <a><b>  x  </b><c> y </c></a>  ");
        assertEquals("x", XMLHelper.parse(trimmed).getElementsByTagName("b").item(0).getTextContent());
        assertEquals("y", XMLHelper.parse(trimmed).getElementsByTagName("c").item(0).getTextContent());
    }
}
