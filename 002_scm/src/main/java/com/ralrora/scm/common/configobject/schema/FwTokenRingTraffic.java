/*
 * Models a traffic rule with an optional Enable flag and a required Action, and converts it to and
 * from XML. Action is stored as an Integer (0 or 1) and mapped to the names PASS and DROP on the
 * way in and out. State arrives from a SAX parse (initByAttributes), a DOM element
 * (importFromElement) or the setters, and leaves as a DOM element (exportToElement) or as XML text
 * on a stream (doSerialize). Both output paths call validate first, so they fail until Action is
 * set. Setters throw an Error once the object is read-only, and setReadonly also makes the
 * obsolete items read-only.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FwTokenRingTraffic extends ConfigObject {
    
    /**
     * Operation value of property Action
     */
    public static final Integer PASS = Integer.valueOf(0);
    /**
     * getActionValue switches on the literals 0 and 1, so these two constants must keep those
     * values or the name mapping breaks.
     */
    public static final Integer DROP = Integer.valueOf(1);

    private static final long serialVersionUID = 1L;

    /**
     * Null means the attribute was never given; exports then leave Enable out, and getDefEnable
     * reports the default of true.
     */
    private Boolean enable;
    private Integer action;

    public FwTokenRingTraffic() {
        this(true);
    }

    public FwTokenRingTraffic(boolean needInit) {

        nameSpace = "schema";
        if (needInit) {
            init();
        }

    }

    public String getObjectTypeName() {
        return "FwTokenRingTraffic";
    }
    
    
    /**
     * The default value of property Enable
     * @return
     */
    public Boolean getDefEnable() {
        // Returns a constant and never reads the enable field, so it stays true whatever has been
        // set.
        return true;
    }

    /**
     * The current value of property Enable(optional property with default value)
     * @return
     */
    
    public Boolean getOptEnable() {
        return enable;
    }
    
    /**
     * Set value for property Enable(optional property)
     * 
     * @param value
     */
    
    public void setOptEnable(Boolean value) {
        if (isReadonly()) {
            // An Error rather than a checked exception: the catch blocks in initByAttributes catch
            // only RuntimeException and Exception, so this passes through them unwrapped.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        enable = value;
    }
    
    /**
     * Return the Integer operation value of property Action(required property)
     * @return
     */
    public Integer getAction() {
        return action;
    }
    
    /**
     * Return the string form of Integer operation value of property Action(required property)
     * @throws ValidationException 
     * @return
     */
    public String getActionValue() throws ValidationException {
        
        if (this.action == null) {
            return null;
        }
        
        String s = null;

        // Unboxing is safe here because null returned early above. Any other stored code, for
        // example 2 passed to setAction, is rejected only here, when the name is asked for.
        switch (this.action) {
        case 0:
            s= "PASS";
            break;
        case 1:
            s= "DROP";
            break;
        default:
            throw new ValidationException("FwTokenRingTraffic/Action: invalid attribute value:"+this.action+"!");
        }
        return s;
    }
    
    /**
     * Set operation value of property Action(required property)
     * 
     * @param value
     */
    public void setAction(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        action = value;
    }
    
    
    /**
     * Set value for property Action. The value should be one of the following
     * Named Constants:
     * PASS
     * DROP
     * @param value
     * @throws ValidationException
     */
    public void setActionValue(String value) throws ValidationException {
        
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        // The match is exact and case-sensitive: "pass", " PASS" or null all fall through to the
        // ValidationException. A null value gives the message "...invalid attribute value:null!".
        if ("PASS".equals(value)) {
            this.action = PASS;
        } else if ("DROP".equals(value)) {
            this.action = DROP;
        } else {
            throw new ValidationException("FwTokenRingTraffic/Action: invalid attribute value:"+value+"!");
        }
    }

    public int getObjectType() {
        // Fixed type code for this class; the trailing comment gives the same value in hex.
        return 357;//0x165;
    }

    public void validate() throws ValidationException {

        // validate required property Action
        if (action == null) {
            // Action is the only required property; a null Enable passes.
            throw new ValidationException("FwTokenRingTraffic/Action: attribute is required!");
        }

    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {

        // Only ObsoleteItem sons are accepted; a son object of any other type is silently ignored.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
    
    }

    public void putTextContent(String tContent) throws SAXException {

    }

    public void initByAttributes(Attributes attris) throws SAXException {

        try {            
            // read attribute Enable
            String value;
            value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact string "1" gives true; "0", "true" or any other present value
                // gives false.
                enable = "1".equals(value);
            }
            // read attribute Action
            value = attris.getValue("Action");
            if (value == null) {
                // A missing Action fails the whole parse; the catch below wraps this
                // ValidationException in a SAXException.
                throw new ValidationException("FwTokenRingTraffic/Action: attribute is required!");
            }
            setActionValue(value);
            // Runs after the typed attributes are read and is handed the same attribute set.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    public void setReadonly() {
        super.setReadonly();
        
        // Read-only state is pushed down to each obsolete item so that they cannot be changed
        // through this object either.
        for (int i=0; i< this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
        

    }

    public void checkIntegrity() throws SAXException {

    }

    public void importFromElement(Element element) throws ValidationException {

        // The node name must match exactly, so a prefixed or differently cased element is refused
        // before any field changes.
        if (!"FwTokenRingTraffic".equals(element.getNodeName())) {
            throw new ValidationException("FwTokenRingTraffic: can't import element("
                + element.getNodeName() + ")!");
        }
        String value;
        
        // import attribute Enable
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value);
        }
        
        // import attribute Action
        value = XMLHelper.getAttribute(element, "Action");
        if (value == null) {
            throw new ValidationException("FwTokenRingTraffic/Action: attribute is required!");
        }
        setActionValue(value);
        
        Element e;
        // Each ObsoleteItem child needs DeletedI; DeletedT is optional and parsed as a long. For
        // example, DeletedT="abc" makes Long.parseLong throw, and that is rethrown as a
        // ValidationException that carries the parser's message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            e = obsoleteItems.get(i);
            
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException(
                    "FwTokenRingTraffic/ObsoleteItem/DeletedI: element is require!");
            }
            
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                        "FwTokenRingTraffic/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            // An item is added only after its DeletedI and DeletedT have both passed, so a bad
            // entry stops the import before it is added.
            this.addObsoleteItem(obItem);
        }
        // reset the metadata if any
        readElement(element);
        // set clean
        setClean(false);

    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
        throws ValidationException {
        // Validating first makes export fail when Action is null, so the null check below is
        // always true once this returns.
        validate();
        
        Element element = doc.createElement("FwTokenRingTraffic");

        // export attribute Enable
        if (enable != null) {
            element.setAttribute("Enable", enable ? "1" : "0");
        }
        // export attribute Action
        if (action != null) {
            element.setAttribute("Action", getActionValue());
        }

        // export child/obsoleteItem
        Transportable t;
        // Each child from getChildren is exported with its own exportToElement and appended in
        // vector order, before any obsolete items.
        @SuppressWarnings("unchecked")
        Vector<?> v = (Vector<?>)this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // export obsolete 
        Element e;
        ObsoleteItem o;
        for (int i=0; i< this.getObsoleteItemCount(); i++ ) {
            o = this.getObsoleteItem(i);
            e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // A DeletedT of -1 marks no timestamp, and the attribute is then left out.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
  
        // reset metadata if any
        updateElement(element);

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException {

        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
        throws ValidationException {

        try {
            validate();

            // Each attribute is written with a trailing space; the last one is trimmed off before
            // writing.
            StringBuffer strAttrs = new StringBuffer("<FwTokenRingTraffic ");

            //attribute Enable
            if (enable != null) {
                strAttrs.append("Enable=").append(enable ?
                                                  "\"1\" " : "\"0\" ");
            }
            //attribute Action
            if (action != null) {
                strAttrs.append("Action=\"").append(getActionValue()).append("\" ");
            }
            // name space
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                // The constructor sets nameSpace to "schema", so this attribute is written unless
                // it is later cleared or made blank.
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // internal id
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            // time stamp
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            // indentifier
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            // version
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // The start tag is left open here; whether it ends with "/>" or ">" depends on what
            // follows. An example is <FwTokenRingTraffic Action="DROP" NameSpace="schema" _i=...
            // _v=...
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                "UTF-8"));
            boolean closed = false;
            
            @SuppressWarnings("unchecked")
            Vector<?> v = (Vector<?>)this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            // With no children and no obsolete items the tag stays open for a possible metadata
            // element or the self-closing "/>". Otherwise ">" is written, then each child through
            // its one-argument doSerialize, then each obsolete item.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                
                // doSerialize the children also
                Transportable t;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // serial obsolete
                ObsoleteItem o;
                for (int i=0; i< this.getObsoleteItemCount(); i++) {
                    o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written only when asked for and present; it can be the first content, in
            // which case it opens the tag itself.
            if (appendMetadata) {
                // doSerialize the metadata
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append(
                        "\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(
                            metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes(
                        "UTF-8"));

                }
            }
            // The closed flag picks the ending. Nothing written gives "/>"; otherwise a matching
            // end tag is written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</FwTokenRingTraffic>".getBytes(
                    "UTF-8"));
            }

        } catch (IOException e) {
            // Only the IOException's message is kept; the exception itself is not attached to the
            // ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
