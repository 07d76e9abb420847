package com.ralrora.scm.common.configobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FwAntiIpSpoofing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class AbstractSchemaSaxTest {

    /** A config object written only with the DOM methods goes through the SAX reader and back. */
    @Test
    void domOnlyObjectIsReadBySaxAndSerialized() throws Exception {
        String xml = "<FwAntiIpSpoofing NameSpace=\"schema\" Enable=\"0\""
                + " _i=\"0A1B2C3D4E5F60718293A4B5C6D7E8F9\" _t=\"1700000000000\" _d=\"false\" _v=\"3\"/>";
        AbstractSchema obj = XMLHelper.parseSAX(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        FwAntiIpSpoofing spoofing = assertInstanceOf(FwAntiIpSpoofing.class, obj);
        assertEquals(Boolean.FALSE, spoofing.getOptEnable());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        spoofing.doSerialize(out);
        AbstractSchema again = XMLHelper.parseSAX(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(Boolean.FALSE, ((FwAntiIpSpoofing) again).getOptEnable());
        assertEquals(spoofing.getI(), ((FwAntiIpSpoofing) again).getI());
    }

    /** An object with text content keeps its obsolete item through doSerialize and the SAX reader. */
    @Test
    void textContentObjectSerializesObsoleteItem() throws Exception {
        Extension ext = new Extension();
        ext.setContent("exe");
        ext.placeSonObject(new ObsoleteItem("0A1B2C3D4E5F60718293A4B5C6D7E8F9"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ext.doSerialize(out);
        AbstractSchema obj = XMLHelper.parseSAX(new ByteArrayInputStream(out.toByteArray()));
        Extension again = assertInstanceOf(Extension.class, obj);
        assertEquals("exe", again.getContent());
        assertEquals(1, again.getObsoleteItemCount());
        assertEquals("0A1B2C3D4E5F60718293A4B5C6D7E8F9", again.getObsoleteItem(0).getDeletedI());
    }
}
