/*
 * Holds a leaf configuration object with an optional Enable flag and an optional AdditionalText
 * string. Its only nested content is obsolete items, since the constructor registers no child
 * groups. It is filled by a SAX parse (initByAttributes, then placeSonObject) or by
 * importFromElement from DOM. It is written by exportToElement or by doSerialize as UTF-8 text.
 * After setReadonly, both setters throw an Error.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Java object which corresponds to the XML schema element <HiNotificationOnFailure/>.
 * Object type identifier: HiNotificationOnFailure
 * Type identifier number: 382
 */
public class HiNotificationOnFailure extends ConfigObject {
    
    private static final long serialVersionUID = 1L;

    //optional property 'Enable'
    //Attribute 
    private Boolean enable;
    
    //optional property 'AdditionalText'
    //Attribute 
    private String additionalText;

    public HiNotificationOnFailure () {
        // Passing true makes init() run, so only the boolean constructor can skip initialisation.
        this(true);
    }
    
    public HiNotificationOnFailure (boolean needInit) {
        // doSerialize later writes this value as the NameSpace attribute whenever it is not blank.
        nameSpace = "schema";
        if(needInit) {
            init();
        }
    }

    public String getObjectTypeName () {
        return "HiNotificationOnFailure";
    }

    //default value 'Enable'
    public Boolean getDefEnable() {
        // Always TRUE, whatever the field holds; getOptEnable gives null when the attribute was
        // never set.
        return (Boolean.TRUE);
    }

    //optional property 'Enable'
    public Boolean getOptEnable() {
        return (enable);
    }
    
    public void setOptEnable(Boolean value) {
        // Throws Error, not an Exception, so catch (Exception) handlers do not wrap it.
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.enable = value;
    }

    //optional property 'AdditionalText'
    public String getOptAdditionalText() {
        return (additionalText);
    }
    
    public void setOptAdditionalText(String value) {
        // Same guard as setOptEnable; any string, null included, is stored after the object is
        // marked dirty.
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.additionalText = value;
    }

    public int getObjectType() {
        return 382;
    }
    
    public void validate() throws ValidationException 
    {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only obsolete items are taken; any other nested object is dropped silently.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException {
        ;
    }

    public void initByAttributes(Attributes attris) throws SAXException{
        try {
            String value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact text "1" gives true; "true" or "yes" gives FALSE. The field is
                // set directly, without the readonly check or setDirty.
                enable = "1".equals(value);
            }
            value = attris.getValue("AdditionalText");
            if (value != null) {
                // Stored as given, so an empty attribute keeps an empty string, while an absent
                // one leaves the field unchanged.
                additionalText = value;
            }
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    public void setReadonly() {
        // Obsolete items are the only nested objects locked along with this one.
        super.setReadonly();
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException {
    }
    
    public void importFromElement(Element element) throws ValidationException {
        // Any other node name is refused before any field is touched.
        if(!"HiNotificationOnFailure".equals(element.getNodeName())) {
            throw new ValidationException("HiNotificationOnFailure: can't import element("+ element.getNodeName() + ")!");
        }
        
        //optional property 'Enable'
        String value = XMLHelper.getAttribute(element, "Enable");
        if(value != null) {
            // Same "1"-only rule as initByAttributes, so "1"/"0" round-trips through
            // exportToElement.
            enable = "1".equals(value);
        }    
        
        //optional property 'AdditionalText'
        value = XMLHelper.getAttribute(element, "AdditionalText");
        if(value != null) {
            // Assigned directly, bypassing the readonly guard in setOptAdditionalText.
            additionalText = value;
        }    
        
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required on every ObsoleteItem, and one missing value aborts the whole
            // import.
            if (deletedI == null) {
                throw new ValidationException("HiNotificationOnFailure/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT != null) {
                try {
                    // DeletedT must parse as a long when present; for example, "12x" raises a
                    // ValidationException carrying the parse error's message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiNotificationOnFailure/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        readElement(element);
    
        // Left not clean after import, as in the parent class's import.
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // validate has no checks, so export never fails at this step.
        validate();
        Element element = doc.createElement("HiNotificationOnFailure");
    
        //optional property 'Enable'
        if(enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }    
    
        //optional property 'AdditionalText'
        if(additionalText != null) {
            // The raw value is stored in the DOM attribute, and escaping is left to whatever
            // serialises the DOM.
            element.setAttribute("AdditionalText", additionalText);
        }    
    
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
    
        //obsoleteItem
        for(int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out of the output.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        doSerialize(os_for_xml_generating,false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try {
            //call the validation function
            validate();
            //start serialization    
            StringBuffer strAttrs = new StringBuffer("<HiNotificationOnFailure ");
            
            if(enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }    
            
            if(additionalText != null) {
                // The text is passed through checkXMLContent before it goes between quotes, unlike
                // NameSpace and the bookkeeping attributes.
                strAttrs.append("AdditionalText=\"").append(checkXMLContent(additionalText)).append("\" ");
            }    
            
            //name space
            if(nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
    
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            // trim drops the trailing space, and the start tag is left open for the branches
            // below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            
            //serialization of sub objects
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // With no children or obsolete items, no '>' is written here. The element then
            // self-closes unless metadata is requested and present.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Present metadata forces the element open so that the Metadata element can go
                    // inside it.
                    if (closed == false) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
    
            //close the element
            if (closed == false) {
                // "/>" closes an element that never received '>'; otherwise the full end tag is
                // written.
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiNotificationOnFailure>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the message of the I/O failure is passed on to the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }

}
