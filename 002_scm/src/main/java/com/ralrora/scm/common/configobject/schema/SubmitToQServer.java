/*
 * Holds the settings for submitting to a server (enable flag, address, port, protocol and retry)
 * and converts them between SAX attributes, DOM elements and a hand-built UTF-8 XML stream. Each
 * setting sits in a nullable field where null means absent, and the getDef methods give the
 * fallbacks. Protocol is stored as the integer constant IP or SPX but read and written in XML as
 * the text "IP" or "SPX". Both parsing paths therefore route it through setOptProtocolValue, and
 * both output paths route it through getOptProtocolValue. Input arrives through initByAttributes
 * or importFromElement, and output leaves through exportToElement or doSerialize, together with
 * inherited children and obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SubmitToQServer extends ConfigObject {

    /** Default serial version UID */
    private static final long serialVersionUID = 1L;

    /** All defines for protocol */
    public static final java.lang.Integer IP = 0;
    /**
     * The protocol field holds one of these two codes. getOptProtocolValue and setOptProtocolValue
     * map them to and from the names "IP" and "SPX".
     */
    public static final java.lang.Integer SPX = 1;

    /**
     * Stays null when absent; getDefEnable gives false as the default.
     */
    private java.lang.Boolean enable;

    /**
     * Stays null when absent. No default getter exists for it, unlike the other settings.
     */
    private java.lang.String serverAddress;

    /**
     * Stays null when absent; getDefPort gives 33. Any int that Integer.valueOf accepts is stored
     * unchanged.
     */
    private java.lang.Integer port;

    /**
     * Holds a protocol code or null. setOptProtocol stores any Integer, but only 0 and 1 can be
     * written out.
     */
    private java.lang.Integer protocol;

    /**
     * Stays null when absent; getDefRetry gives 600.
     */
    private java.lang.Integer retry;

    public SubmitToQServer() {
        // Delegates with needInit true, so init() always runs for objects built this way.
        this(true);
    }

    public SubmitToQServer(boolean needInit) {
        // Set before init() and later written out by doSerialize as the NameSpace attribute.
        nameSpace = "schema";
        if (needInit) { 
            init();
        }
    }

    public String getObjectTypeName() {
        return "SubmitToQServer";
    }

    public java.lang.Boolean getDefEnable() {
        return Boolean.FALSE;
    }

    public java.lang.Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(java.lang.Boolean value) {
        // A read-only object rejects the change with an Error, not a ValidationException. setDirty
        // runs before the field is assigned.
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        enable = value;
    }

    public java.lang.String getOptServerAddress() {
        return serverAddress;
    }

    public void setOptServerAddress(java.lang.String value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        serverAddress = value;
    }

    public java.lang.Integer getDefPort() {
        return 33;
    }

    public java.lang.Integer getOptPort() {
        return port;
    }

    public void setOptPort(java.lang.Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        port = value;
    }

    public java.lang.Integer getDefProtocol() {
        return SubmitToQServer.IP;
    }

    public java.lang.Integer getOptProtocol() {
        return protocol;
    }

    /**
     * Maps the stored code to its XML name and returns null when nothing is set. For example, 1
     * gives "SPX", while a code set through setOptProtocol such as 5 throws a ValidationException
     * here. That exception also makes exportToElement and doSerialize fail.
     */
    public java.lang.String getOptProtocolValue() throws ValidationException {
        if(protocol == null) {
            return null;
        }
        String s = null;
        switch(protocol) {
            case 0:
                s = "IP";
                break;
            case 1:
                s = "SPX";
                break;
            default:
                throw new ValidationException("SubmitToQServer/Protocol: invalid attribute value:" + protocol + "!");
        }
        return s;
    }

    /**
     * Accepts any Integer without checking it against IP or SPX; the check happens only when the
     * value is turned back into a name.
     */
    public void setOptProtocol(java.lang.Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        protocol = value;
    }

    /**
     * Parses the XML name into a code: "IP" gives 0 and "SPX" gives 1. The match is
     * case-sensitive, so "ip" is rejected with a ValidationException. Null clears the field.
     */
    public void setOptProtocolValue(java.lang.String value) throws ValidationException {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null) {
            protocol = null;
            return;
        }
        if("IP".equals(value)) {
            protocol = 0;
        } else if("SPX".equals(value)) {
            protocol = 1;
        } else {
            throw new ValidationException("SubmitToQServer/Protocol: invalid attribute value:" + value + "!");
        }
    }

    public java.lang.Integer getDefRetry() {
        return 600;
    }

    public java.lang.Integer getOptRetry() {
        return retry;
    }

    public void setOptRetry(java.lang.Integer value) {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        retry = value;
    }

    public int getObjectType() {
        return 634;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only ObsoleteItem children are kept. Any other child type is dropped without error, and
        // then the object is marked not clean.
        if(sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        } 
    }
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * A flag is true only for the exact text "1"; any other present value gives false.
     * ServerAddress is copied as given, and absent attributes leave fields unchanged.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            if(attris.getValue("Enable") != null) {
                enable = "1".equals(attris.getValue("Enable"));
            }
            if(attris.getValue("ServerAddress") != null) {
                serverAddress = attris.getValue("ServerAddress");
            }
            if(attris.getValue("Port") != null) {
                try {
                    // A non-numeric Port such as "80a" becomes a ValidationException naming the
                    // attribute, which the outer catch then wraps in a SAXException.
                    port = Integer.valueOf(attris.getValue("Port"));
                } catch(RuntimeException e) {
                    throw new ValidationException("SubmitToQServer/Port: invalid attribute value:" + attris.getValue("Port") + "! " + e.getMessage());
                } catch(Exception e) {
                    throw new ValidationException("SubmitToQServer/Port: invalid attribute value:" + attris.getValue("Port") + "! " + e.getMessage());
                } 
            }
            if(attris.getValue("Protocol") != null) {
                // Goes through the name parser, so an unknown protocol name fails the whole
                // attribute read before Retry is parsed.
                setOptProtocolValue(attris.getValue("Protocol"));
            }
            if(attris.getValue("Retry") != null) {
                try {
                    retry = Integer.valueOf(attris.getValue("Retry"));
                } catch(RuntimeException e) {
                    throw new ValidationException("SubmitToQServer/Retry: invalid attribute value:" + attris.getValue("Retry") + "! " + e.getMessage());
                } catch(Exception e) {
                    throw new ValidationException("SubmitToQServer/Retry: invalid attribute value:" + attris.getValue("Retry") + "! " + e.getMessage());
                } 
            }
            // Inherited attribute reading runs after all own fields are filled.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    public void setReadonly() {
        // Each obsolete item is also marked read-only, so the whole subtree shares the object's
        // state.
        super.setReadonly();
        for(int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    public void checkIntegrity() throws SAXException {
    }
    public void importFromElement(Element element) throws ValidationException {
        // An element with any other name is refused before any field is touched.
        if(!"SubmitToQServer".equals(element.getNodeName())) {
            throw new ValidationException("SubmitToQServer: can't import element(" + element.getNodeName() + ")!");
        }
        String value;
        if((value = XMLHelper.getAttribute(element, "Enable")) != null) {
                    enable = "1".equals(value);
        }
        if((value = XMLHelper.getAttribute(element, "ServerAddress")) != null) {
                serverAddress = value;
        }
        if((value = XMLHelper.getAttribute(element, "Port")) != null) {
            try {
                port = Integer.valueOf(value);
            } catch(Exception e) {
                throw new ValidationException("SubmitToQServer/Port: invalid attribute value:" + value + "! " + e.getMessage());
            } 
        }
        if((value = XMLHelper.getAttribute(element, "Protocol")) != null) {
            // Uses the same name parser as the SAX path, so "IP" and "SPX" are the only accepted
            // values in both.
            setOptProtocolValue(value);
        }
        if((value = XMLHelper.getAttribute(element, "Retry")) != null) {
            try {
                retry = Integer.valueOf(value);
            } catch(Exception e) {
                throw new ValidationException("SubmitToQServer/Retry: invalid attribute value:" + value + "! " + e.getMessage());
            } 
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0; i<obsoleteItems.size(); i++) {
                Element e = obsoleteItems.get(i);
                // DeletedI is required on every ObsoleteItem. A missing one aborts with a
                // ValidationException, but fields and items read before it stay applied.
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                if(deletedI == null) {
                    throw new ValidationException("SubmitToQServer/ObsoleteItem/DeletedI: element is require!");
                }
                ObsoleteItem obItem = new ObsoleteItem(deletedI);
                // DeletedT is optional and parsed as a long. A value such as "12x" raises a
                // ValidationException.
                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                if(deletedT != null) {
                    try {
                        obItem.setDeletedT(Long.parseLong(deletedT));
                    } catch(Exception ex) {
                        throw new ValidationException("SubmitToQServer/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                    }
                }
                addObsoleteItem(obItem);
        }
        readElement(element);

        // Marks the object as changed once attributes, obsolete items and inherited data are all
        // applied.
        setClean(false);
    }
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("SubmitToQServer");
        if(enable != null) {
            element.setAttribute("Enable", enable ? "1" : "0");
        }
        // Null fields are left out, so a later import leaves them null. The DOM attribute setter
        // receives the address text unchanged.
        if(serverAddress != null) {
            element.setAttribute("ServerAddress", serverAddress);
        }
        if(port != null) {
            element.setAttribute("Port", port.toString());
        }
        if(protocol != null) {
            // The protocol is written by name, never as its code, so the import path can read it
            // back.
            element.setAttribute("Protocol", getOptProtocolValue());
        }
        if(retry != null) {
            element.setAttribute("Retry", retry.toString());
        }
        Vector<?> v = getChildren();
        for(int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written, so the attribute is absent on re-import.
            if(o.getDeletedT() != -1) {
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);    
        }
        updateElement(element);
        return element;
    }
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        // Delegates with appendMetadata false, so no Metadata element is written.
        doSerialize(os_for_xml_generating, false);
    }
    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            // Each attribute is appended with a trailing space, and the trim before writing
            // removes the last one. With port 80 and protocol 0, the start is <SubmitToQServer
            // Port="80" Protocol="IP" NameSpace="schema" _i=...
            StringBuffer strAttrs = new StringBuffer("<SubmitToQServer ");
            if(enable != null) {
                strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
            }
            if(serverAddress != null) {
                // Unlike the DOM path, this text is spliced straight into the output, so the
                // address is first passed through AbstractSchema.checkXMLContent.
                strAttrs.append("ServerAddress=\"").append(AbstractSchema.checkXMLContent(serverAddress)).append("\" ");
            }
            if(port != null) {
                strAttrs.append("Port=\"").append(port.toString()).append("\" ");
            }
            if(protocol != null) {
                strAttrs.append("Protocol=\"").append(getOptProtocolValue()).append("\" ");
            }
            if(retry != null) {
                strAttrs.append("Retry=\"").append(retry.toString()).append("\" ");
            }
            if(nameSpace != null && nameSpace.trim().length() > 0) {
               strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // These four attributes come from the inherited getters and are written whether or not
            // the settings are null.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();

            // With no children and no obsolete items, the tag stays open here without '>', so it
            // can still end as a self-closing element.
            boolean hasChildren =  (v.size() > 0 || getObsoleteItemCount() > 0) ;
            if( hasChildren ) {
                os_for_xml_generating.write('>');
                closed = true;
                for(int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i=0; i<getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written only when requested and present. If no child forced the '>' yet,
            // it is written first so the Metadata element lands inside.
            if(appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null) {
                    if(!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // The closed flag picks the ending: "/>" when nothing was nested, otherwise a full
            // </SubmitToQServer> end tag.
            if(!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</SubmitToQServer>".getBytes("UTF-8"));
            }
        } catch(java.io.IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
