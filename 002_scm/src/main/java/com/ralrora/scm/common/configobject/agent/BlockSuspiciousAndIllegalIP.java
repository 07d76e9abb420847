/*
 * Carries two optional agent flags, one for outgoing and one for incoming traffic, and converts
 * them between XML attributes and fields. SAX parsing fills them through initByAttributes and DOM
 * input through importFromElement. Output goes either to a DOM element or straight to a byte
 * stream through doSerialize. All paths encode true as "1" and false as "0", and a null flag is
 * treated as unset and skipped on output.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BlockSuspiciousAndIllegalIP extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * 构造函数
     */
    public BlockSuspiciousAndIllegalIP() {
        // The stream output writes this value as NameSpace; the DOM export leaves it out.
        nameSpace = "agent";
    }

    @Override
	public String getObjectTypeName() {
        return "BlockSuspiciousAndIllegalIP";
    }

    /**
     *
     * @return TRUE
     */
    public Boolean getDefOutgoingTraffic() {
        // A reported default only; outgoingTraffic itself stays null until set or parsed.
        return Boolean.TRUE;
    }

    /**
     * <pre>
     * type     - unknown
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @return Boolean or null
     */
    public Boolean getOptOutgoingTraffic() {
        return outgoingTraffic;
    }

    /**
     * <pre>
     * type     - unknown
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @param value
     */
    public void setOptOutgoingTraffic(Boolean value) {
        if (isReadonly()) {
            // Thrown as an Error, so handlers for ValidationException or Exception do not catch
            // it.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.outgoingTraffic = value;
    }

    /**
     * Null means unset; a null flag produces no attribute in either export.
     */
    private Boolean outgoingTraffic;

    /**
     *
     * @return FALSE
     */
    public Boolean getDefIncomingTraffic() {
        return Boolean.FALSE;
    }

    /**
     * <pre>
     * type     - unknown
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @return Boolean or null
     */
    public Boolean getOptIncomingTraffic() {
        return incomingTraffic;
    }

    /**
     * <pre>
     * type     - unknown
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @param value
     */
    public void setOptIncomingTraffic(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.incomingTraffic = value;
    }

    private Boolean incomingTraffic;

    @Override
	public int getObjectType() {
        // A fixed type code for this schema class.
        return 328006;
    }

    @Override
	public void validate() throws ValidationException {
    }

    @Override
	public void placeSonObject(AbstractSchema sonObject) throws
        SAXException {
    }

    @Override
	public void putTextContent(String tContent) throws SAXException {
    }

    @Override
	public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;

            value = attris.getValue("OutgoingTraffic");
            if (value != null) {
                // Anything other than exactly "1" becomes FALSE; for example, "true" parses as
                // FALSE. The field is assigned directly, bypassing the setter's read-only check.
                outgoingTraffic = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
            }
            value = attris.getValue("IncomingTraffic");
            if (value != null) {
                incomingTraffic = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
            }
        }
        catch (RuntimeException e) {
            // Runtime failures are also wrapped, so SAX callers see only SAXException.
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }



    @Override
	public void setReadonly() {
        super.setReadonly();
    }

    @Override
	public void checkIntegrity() throws SAXException {
    }

    @Override
	public void importFromElement(Element element) throws ValidationException {
        // The node name must match exactly before any attribute is read.
        if (!"BlockSuspiciousAndIllegalIP".equals(element.getNodeName())) {
            throw new ValidationException(
                "BlockSuspiciousAndIllegalIP: can't import element(" + element.getNodeName() +
                ")!");
        }

        String value = null;

        value = XMLHelper.getAttribute(element, "OutgoingTraffic");
        if (value != null) {
            outgoingTraffic = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "IncomingTraffic");
        if (value != null) {
            incomingTraffic = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
        }
    }

    @Override
	public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("BlockSuspiciousAndIllegalIP");

        // TRUE is written as "1" and FALSE as "0", which is the form the parse methods read back.
        if (outgoingTraffic != null) {
            element.setAttribute("OutgoingTraffic", outgoingTraffic.booleanValue()?"1":"0");
        }
        if (incomingTraffic != null) {
            element.setAttribute("IncomingTraffic", incomingTraffic.booleanValue()?"1":"0");
        }

        // Children are exported in list order; any child that is not Transportable fails the cast.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    @Override
	public void doSerialize(OutputStream os_for_xml_generating) throws
        ValidationException {
        try {
            validate();
        StringBuffer strAttrs = new StringBuffer(
            "<BlockSuspiciousAndIllegalIP ");

        // For example, outgoing TRUE and incoming unset give <BlockSuspiciousAndIllegalIP
        // OutgoingTraffic="1" NameSpace="agent"/>.
        if (outgoingTraffic != null) {
            strAttrs.append("OutgoingTraffic=").append(outgoingTraffic.booleanValue()?"\"1\" ":"\"0\" ");
        }
        if (incomingTraffic != null) {
            strAttrs.append("IncomingTraffic=").append(incomingTraffic.booleanValue()?"\"1\" ":"\"0\" ");
        }
        if (nameSpace != null && nameSpace.trim().length() > 0) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }
        // trim() drops the trailing space left by the last attribute before the bytes are written
        // as UTF-8.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
            "UTF-8"));
        boolean closed = false;

        Vector<?> v = this.getChildren();

        int cNum = v.size();
        // The start tag is closed only when there are children; otherwise it is finished with
        // "/>".
        if (cNum > 0) {
            os_for_xml_generating.write('>');
            closed = true;
        }
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            t.doSerialize(os_for_xml_generating);
        }
        if (!closed) {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
        } else {
            os_for_xml_generating.write(
                "</BlockSuspiciousAndIllegalIP>".getBytes("UTF-8"));
        }
        }
        catch (IOException e) {
            // The IOException becomes a ValidationException that carries only its message.
            throw new ValidationException(e.getMessage());
        }
    }

}
