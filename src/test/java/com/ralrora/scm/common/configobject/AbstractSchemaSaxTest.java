package com.ralrora.scm.common.configobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ralrora.scm.common.configobject.agent.Data;
import com.ralrora.scm.common.configobject.agent.IdsGlobal;
import com.ralrora.scm.common.configobject.agent.IdsSignatureGroupZone;
import com.ralrora.scm.common.configobject.agent.IdsSignatureLib;
import com.ralrora.scm.common.configobject.agent.MessageText;
import com.ralrora.scm.common.configobject.schema.CommandParameter;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FwAntiIpSpoofing;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.UnknownContent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class AbstractSchemaSaxTest {

    /** A config object written only with the DOM methods goes through the SAX reader and back. */
    @Test
    void domOnlyObjectIsReadBySaxAndSerialized() throws Exception {
        // Enable="0" must read back as FALSE, not as an absent value.
        String xml = "<FwAntiIpSpoofing NameSpace=\"schema\" Enable=\"0\""
                + " _i=\"0A1B2C3D4E5F60718293A4B5C6D7E8F9\" _t=\"1700000000000\" _d=\"false\" _v=\"3\"/>";
        AbstractSchema obj = XMLHelper.parseSAX(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        FwAntiIpSpoofing spoofing = assertInstanceOf(FwAntiIpSpoofing.class, obj);
        assertEquals(Boolean.FALSE, spoofing.getOptEnable());

        // Writing and reading again must keep both the value and the _i id.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        spoofing.doSerialize(out);
        AbstractSchema again = XMLHelper.parseSAX(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(Boolean.FALSE, ((FwAntiIpSpoofing) again).getOptEnable());
        assertEquals(spoofing.getI(), ((FwAntiIpSpoofing) again).getI());
    }

    /** An object with text content keeps its obsolete item through doSerialize and the SAX reader. */
    @Test
    void textContentObjectSerializesObsoleteItem() throws Exception {
        // The obsolete item sits beside the text content, and both must survive writing and
        // reading.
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

    /**
     * These are the identity attributes shared by the hand-written XML below.
     */
    private static final String IDS = " _i=\"0A1B2C3D4E5F60718293A4B5C6D7E8F9\" _t=\"1700000000000\" _d=\"false\" _v=\"3\"";

    /**
     * Parses a string with the SAX reader after encoding it as UTF-8.
     */
    private static AbstractSchema readSax(String xml) throws Exception {
        return XMLHelper.parseSAX(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Wraps the markup in UnknownContent, then parses the kept bytes with DOM so they can be
     * inspected as elements.
     */
    private static Element unknownRoot(String inner) throws Exception {
        UnknownContent unknown = assertInstanceOf(UnknownContent.class,
                readSax("<UnknownContent NameSpace=\"schema\"" + IDS + ">" + inner + "</UnknownContent>"));
        // The kept content must itself be a well-formed document whose root is the inner element.
        return XMLHelper.parse(new ByteArrayInputStream(unknown.getContent())).getDocumentElement();
    }

    /** Text of an unknown element without attributes is rebuilt as it was read. */
    @Test
    void unknownContentTextIsRebuiltUnchanged() throws Exception {
        assertEquals("hello", unknownRoot("<Note>hello</Note>").getTextContent());
    }

    /** Unknown-content text before a nested tag stays with its own element. */
    @Test
    void unknownContentTextBeforeNestedTagStaysInPlace() throws Exception {
        Element note = unknownRoot("<Note>first<Item Key=\"1\"/></Note>");
        // Text ahead of a child element comes back as a CDATA section, so both the node type and
        // the value are checked.
        assertEquals(Node.CDATA_SECTION_NODE, note.getFirstChild().getNodeType());
        assertEquals("first", note.getFirstChild().getNodeValue());
        Element item = XMLHelper.getFirstChildElement(note);
        assertEquals("Item", item.getNodeName());
        // The text must not move into the following empty element.
        assertEquals("", item.getTextContent());
    }

    /** Command parameter text after attributes is kept well-formed and escaped. */
    @Test
    void commandParameterTextIsWrittenInsideItsTag() throws Exception {
        CommandParameter parameter = assertInstanceOf(CommandParameter.class,
                readSax("<CommandParameter NameSpace=\"schema\"" + IDS + "><Arg Name=\"x\">a &lt; b</Arg></CommandParameter>"));
        Element arg = XMLHelper.parse(new ByteArrayInputStream(parameter.getContent())).getDocumentElement();
        assertEquals("x", arg.getAttribute("Name"));
        assertEquals("a < b", arg.getTextContent());
    }

    /** Message text holding the CDATA end marker survives writing and reading. */
    @Test
    void cdataEndMarkerInContentSurvivesRoundTrip() throws Exception {
        MessageText text = new MessageText();
        // The text holds ]]> (in b[0]]>1), which would end a CDATA section early if written
        // unchanged.
        text.setOptContent("if (a[b[0]]>1) stop");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        text.doSerialize(out);
        MessageText again = assertInstanceOf(MessageText.class,
                XMLHelper.parseSAX(new ByteArrayInputStream(out.toByteArray())));
        assertEquals("if (a[b[0]]>1) stop", again.getOptContent());
    }

    /** Data with both text and a signature library keeps both through writing and reading. */
    @Test
    void dataKeepsTextAndSignatureLibrary() throws Exception {
        IdsGlobal global = new IdsGlobal();
        global.setIdsSignatureGroupZone(new IdsSignatureGroupZone());
        IdsSignatureLib lib = new IdsSignatureLib();
        lib.setIdsGlobal(global);
        // This object has mixed content: text and a child object in one element.
        Data data = new Data();
        data.setOptContent("payload");
        data.setOptIdsSignatureLib(lib);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        data.doSerialize(out);

        Data again = assertInstanceOf(Data.class, XMLHelper.parseSAX(new ByteArrayInputStream(out.toByteArray())));
        assertEquals("payload", again.getOptContent());
        assertNotNull(again.getOptIdsSignatureLib());
    }

    /** The latest t of a tree is found when an earlier child holds it. */
    @Test
    void latestTIsTakenFromAnyChild() {
        SemClientGroup root = new SemClientGroup();
        SemClientGroup newest = new SemClientGroup();
        SemClientGroup older = new SemClientGroup();
        root.addSemClientGroup(newest);
        root.addSemClientGroup(older);
        // The root has 100, the first child 500 and the second 200, so the answer must be 500, not
        // the last child's 200.
        root.setT(100L);
        newest.setT(500L);
        older.setT(200L);

        assertEquals(500L, Util.getLastestT(root));
        // The debug variant gives the same maximum in element 0 of its result.
        assertEquals(500L, Util.getLastestTDebug(root, -1, null)[0]);
    }

    /** A document written without its declaration can be embedded in other XML. */
    @Test
    void serializeCanOmitTheDeclaration() throws Exception {
        org.w3c.dom.Document doc = XMLHelper.newDocument();
        doc.appendChild(doc.createElement("Note"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Passing true leaves out the XML declaration.
        XMLHelper.serialize(doc, out, true);
        assertFalse(out.toString("UTF-8").contains("<?xml"));
    }
}
