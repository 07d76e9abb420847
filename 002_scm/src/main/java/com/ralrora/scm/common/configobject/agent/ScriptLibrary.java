/*
 * Holds one block of script text for the agent namespace and moves it between three forms: SAX
 * parsing through putTextContent, a DOM element through importFromElement and exportToElement, and
 * raw UTF-8 XML written by doSerialize. The text is kept in a single field and is written out as a
 * CDATA section. setOptContent refuses changes once the object is readonly. validate,
 * placeSonObject, initByAttributes and checkIntegrity do nothing here, so no attribute or child
 * element is read on input.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ScriptLibrary extends AbstractSchema {

    private final static long serialVersionUID = 1;
    
    /**
     * Script text; when it is null no CDATA section is written at all.
     */
    private String content;

    public ScriptLibrary() {

        nameSpace = "agent";
        // no children
    }

    public String getObjectTypeName() {
        return "ScriptLibrary";
    }
    
    /**
     *  content for no element name
     **/
    public String getOptContent() {
        return content;
    }

    public void setOptContent(String value) {

        // This throws an Error rather than a checked exception, so callers that catch Exception
        // will not intercept it.
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!");
        }

        this.content = value;
    }

    public int getObjectType() {
        return 327697;
    }

    public void validate() throws ValidationException{
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException{
        // Called during SAX parsing; it skips the readonly check and replaces any earlier value
        // instead of appending to it.
        content = tContent;
    }

    public void initByAttributes(Attributes attris) throws SAXException{
    }

    public void setReadonly() {

        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element e) throws ValidationException {

        // Only an element named exactly ScriptLibrary is accepted; any other name raises
        // ValidationException before content is touched.
        if(!"ScriptLibrary".equals(e.getNodeName())){
            throw new ValidationException("ScriptLibrary: can't import element(" + e.getNodeName() + ")!");
        }

        content = XMLHelper.getCDATASection(e);

    }

    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();

        Element e = doc.createElement("ScriptLibrary");
        // With null content no CDATA node is added, so the exported element is empty.
        if(content != null){
            Node n = doc.createCDATASection(content);
            e.appendChild(n);
        }
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {

            Transportable t = (Transportable) v.get(i);
            e.appendChild(t.exportToElement(doc));
        }

        return e;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();

            StringBuffer strAttrs = new StringBuffer();
            strAttrs.append("<ScriptLibrary ");
            
            // Only a non-blank namespace is written; with the constructor's value this yields
            // NameSpace="agent".
            if (nameSpace != null && nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // Trimming drops the trailing space, so the stream now holds <ScriptLibrary
            // NameSpace="agent" with no closing bracket yet.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            StringBuffer strSimple = new StringBuffer(">");
            if(content != null){
                // a "]]>" inside the content is split so it cannot end the CDATA section early
                strSimple.append("<![CDATA[").append(content.replace("]]>", "]]]]><![CDATA[>")).append("]]>");
                strSimple.append("</ScriptLibrary>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                // Returning here means children are not written when content is set.
                return;
            }

            boolean closed = false;

            Vector v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {

                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                // With no content and no children the tag self-closes, giving <ScriptLibrary
                // NameSpace="agent"/>.
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ScriptLibrary>".getBytes("UTF-8"));
            }
            return;
        }
        catch (IOException ex) {
            // Write failures reach the caller as ValidationException carrying only the IOException
            // message.
            throw new ValidationException(ex.getMessage());
        }
    }

}
