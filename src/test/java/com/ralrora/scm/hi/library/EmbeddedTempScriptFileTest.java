package com.ralrora.scm.hi.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * Each test reads XML into a fresh EmbeddedTempScriptFile, writes it back with doSerialize and
 * reads that output again. Whatever the writer drops shows up as a changed value or count.
 */
class EmbeddedTempScriptFileTest
{
    private static Element parse(byte[] xml) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml)).getDocumentElement();
    }

    @Test
    void obsoleteItemsSurviveASerializeRoundTrip() throws Exception
    {
        // The Java "\\" puts a single backslash in the script text. The CDATA section keeps it out
        // of XML parsing, and the one ObsoleteItem child has to outlast the round trip.
        String xml = "<EmbeddedTempScriptFile Name=\"cleanup.bat\" _i=\"1A2B3C4D5E6F70811A2B3C4D5E6F7081\" _v=\"2\">"
                + "<![CDATA[del %TEMP%\\*.tmp]]>"
                + "<ObsoleteItem DeletedI=\"0F0E0D0C0B0A09080F0E0D0C0B0A0908\" DeletedT=\"5\"/>"
                + "</EmbeddedTempScriptFile>";
        EmbeddedTempScriptFile file = new EmbeddedTempScriptFile();
        file.importFromElement(parse(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, file.getObsoleteItemCount());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        file.doSerialize(out);

        EmbeddedTempScriptFile again = new EmbeddedTempScriptFile();
        // A new object is read from the serialized bytes, so nothing can carry over from the first
        // import.
        again.importFromElement(parse(out.toByteArray()));
        assertEquals("del %TEMP%\\*.tmp", again.getContent());
        assertEquals(1, again.getObsoleteItemCount());
        assertEquals("0F0E0D0C0B0A09080F0E0D0C0B0A0908", again.getObsoleteItem(0).getDeletedI());
    }
}
