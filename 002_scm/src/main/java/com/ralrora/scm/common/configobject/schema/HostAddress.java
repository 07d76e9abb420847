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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * HostAddress
 *
 */
public class HostAddress extends ConfigObject {
    private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute was not given. getOptEnable then returns null, and the default TRUE
	 * comes only from getDefEnable.
	 */
	private Boolean enable; //opt, TRUE

	private Integer port; //opt

	private Integer securePort; //opt

	/**
	 * Required by validate(); export and serialization both fail while it is null.
	 */
	private String content; //text is required

	/**
     * Construct a HostAddress object
     * 
     *
     */
    public HostAddress()
    {
        this(true);
    }
    
    /**
     * init() runs only when needInit is true; the namespace is set either way.
     */
    public HostAddress(boolean needInit)
    {
        nameSpace = "schema";

        if (needInit) init();
    }
    
    /**
     * Gets the name of this object
     * 
     * @return the value of name of this object
     */
    public String getObjectTypeName()
    {
        return "HostAddress";
    }
    
    /**
     * Gets the default Boolean of the attribute Enable for HostAddress
     * 
     * @return the default value of opt
     */
    public Boolean getDefEnable()
    {
        // Default for an absent Enable; getOptEnable never applies it by itself, so callers must
        // fall back to this value.
        return Boolean.TRUE;
    }
    
    /**
     * Gets the Boolean of the attribute Enable for HostAddress
     * 
     * @return the value of opt
     */
    public Boolean getOptEnable()
    {
        return enable;
    }

    /**
     * Sets the value of the attribute Enable for HostAddress
     * 
     * @param value the new value of opt
     */
    public void setOptEnable(Boolean value)
    {
        // Error rather than an exception, so catch blocks for Exception do not stop it.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        enable = value;
    }
    
    /**
     * Gets the Integer of the attribute Port for HostAddress
     * 
     * @return the value of opt
     */
    public Integer getOptPort()
    {
        return port;
    }

    /**
     * Sets the value of the attribute Port for HostAddress
     * 
     * @param value the new value of opt
     */
    public void setOptPort(Integer value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        port = value;
    }
    
    /**
     * Gets the Integer of the attribute SecurePort for HostAddress
     * 
     * @return the value of opt
     */
    public Integer getOptSecurePort()
    {
        return securePort;
    }

    /**
     * Sets the value of the attribute SecurePort for HostAddress
     * 
     * @param value the new value of opt
     */
    public void setOptSecurePort(Integer value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        securePort = value;
    }
    
    /**
     * Gets the content of the text for HostAddress
     * 
     * @return the value of content
     */
    public String getContent()
    {
        return content;
    }

    /**
     * Sets the content of the text for HostAddress
     * 
     * @param value the new value of the content
     */
    public void setContent(String value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        content = value;
    }


    /**
     * Gets the object type of this object
     * 
     * @return the object type
     */
    public int getObjectType()
    {
        return 80;
    }
    
    /**
     * Do the validate checking
     *
     */
    public void validate() throws ValidationException
    {
        //verify whether this object is valid, throw exception if not valid
        if (content == null) throw new ValidationException("HostAddress: content is required!");
    }
    
    /**
     * Merge an object to this object
     * 
     * @param sonObject the son object needs be merged
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if ( sonObject instanceof ObsoleteItem ) {
            // belong to AbstractSchema
            addObsoleteItem((ObsoleteItem)sonObject);

            setClean(false);
            return;
        }
 
    }

    /**
     * Put the text string
     * 
     * @param tContent
     */
    public void putTextContent(String tContent) throws SAXException
    {
        // Each call replaces content instead of appending to it, so only the last text passed in
        // is kept.
        content = tContent;
    }

    /**
     * Initialize this object by atrributes
     * 
     * @param attris
     * @throws SAXException 
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try {
            String value;

            value = attris.getValue("Enable");
            // Only "1" means true; any other value, such as "true" or "yes", sets Enable to false.
            // Export writes "1" or "0", so a round trip keeps the value.
            if (value != null)
                enable = "1".equals(value) ? true : false;

            value = attris.getValue("Port");
            if (value != null) {
                try {
                    // Integer.valueOf rejects surrounding spaces and values outside the int range,
                    // for example " 80" or "99999999999". The failure becomes a
                    // ValidationException here and a SAXException below.
                    port = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("HostAddress/Port: invalid attribute value:"+value+"! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("HostAddress/Port: invalid attribute value:"+value+"! " + e.getMessage());
                }
            }

            value = attris.getValue("SecurePort");
            if (value != null) {
                try {
                    securePort = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("HostAddress/SecurePort: invalid attribute value:"+value+"! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("HostAddress/SecurePort: invalid attribute value:"+value+"! " + e.getMessage());
                }
            }
            
            // readElement runs only after Port and SecurePort have parsed, so a bad port value
            // stops it from running at all.
            readElement(attris);

       } catch (RuntimeException e) {
            // Exceptions from parsing or from readElement reach the SAX caller as SAXException,
            // while Errors pass through unwrapped.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    /**
     * Set this object readonly
     *
     */
    public void setReadonly()
    {
        super.setReadonly();
 
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    /**
     * Do the integrity checking
     *
     */
    public void checkIntegrity() throws SAXException
    {
    }

    /**
     * Imports this object with the element
     * 
     * @param element represents this object in DOM
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if (!"HostAddress".equals(element.getNodeName()))
        {
            throw new ValidationException("HostAddress: can't import element(" + element.getNodeName()
                            + ")!");
        }
        
        //gets the attributes
        String value = XMLHelper.getAttribute(element, "Enable");
        // Same rule as initByAttributes: only "1" is true, and any other value gives false.
        if (value != null)
            enable = "1".equals(value) ? true : false;

        value = XMLHelper.getAttribute(element, "Port");
        if (value != null) {
            try {
                // Unlike initByAttributes, this ValidationException goes straight to the caller
                // without being wrapped in SAXException.
                port = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("HostAddress/Port: invalid attribute value:"+value+"! " + e.getMessage());
            }

        }

        value = XMLHelper.getAttribute(element, "SecurePort");
        if (value != null) {
            try {
                securePort = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("HostAddress/SecurePort: invalid attribute value:"+value+"! " + e.getMessage());
            }
        }

        Node childTextNode = XMLHelper.getTextNode(element);
        // A HostAddress element without a text node is rejected, so an element that has only
        // attributes cannot be imported.
        if (childTextNode == null) throw new ValidationException(
                        "HostAddress: content is require!");
        content = childTextNode.getNodeValue();

        //gets the obsolete items
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // Obsolete items are added one at a time. A failure on one keeps those before it, along
        // with the fields already set above.
        for (int i = 0; i < obsoleteItems.size(); i++)
        {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required. DeletedT is optional, but if present it must parse as a long,
            // such as "12".
            if (deletedI == null)
            {
                throw new ValidationException("HostAddress/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new ValidationException("HostAddress/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        } //for obsoleteItems

        //do the inittiation
        readElement(element);
        
        setClean(false);
    }
    
    /**
     * Exports this object to an element
     * 
     * @return an element represents this object
     */
    @SuppressWarnings("rawtypes")
    public Element exportToElement(Document doc) throws ValidationException
    {
        //verify whether this object is valid first, throw exception if not
        validate();

        Element element = doc.createElement("HostAddress");

        if (enable!= null)
            element.setAttribute("Enable", (enable.booleanValue() ? "1" : "0"));

        if (port != null)
            element.setAttribute("Port", port.toString());

        if (securePort != null)
            element.setAttribute("SecurePort", securePort.toString());

        if (content != null)
        {
            // Text is appended before child elements and obsolete items, so in the DOM the content
            // always comes first.
            Node n = doc.createTextNode(content);
            element.appendChild(n);
        }

        //tackle with children
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
  
        //for obsolete items
        for (int i = 0; i < getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");

            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

            element.appendChild(e);
        }

        //update the attributes of this element
        updateElement(element);
        
        return element;
    }
    
    /**
     * Serialize this object to the OutputStream. DO NOT OVERRIDE AND CHANGE THIS METHOD'S BEHAVIOR
     * 
     * @param os_for_xml_generating the OutputStream for XML generating, must be a open UTF-8 Encoding
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        doSerialize(os_for_xml_generating, false);
    }
    
    /**
     * Serialize this object to the OutputStream
     * 
     * @param os_for_xml_generating the OutputStream for XML generating, must be a open UTF-8 Encoding
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
        try {
            //verify whether this object is valid first, throw exception if not
            validate();
            
            StringBuffer strAttrs = new StringBuffer("<HostAddress ");
            if (enable!= null)
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            if (port != null)
                strAttrs.append("Port=\"").append(port.toString()).append("\" ");
            if (securePort != null)
                strAttrs.append("SecurePort=\"").append(securePort.toString()).append("\" ");
            if (nameSpace!= null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim() removes the trailing space and leaves the start tag open. With Enable TRUE,
            // Port 80 and NameSpace "schema" this writes <HostAddress Enable="1" Port="80"
            // NameSpace="schema" _i="…" _t="…" _d="…" _v="…" before the '>' below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            StringBuffer strSimple = new StringBuffer(">");
            
            boolean closed = false;
            if (content != null)
            {
                // Content passes through AbstractSchema.checkXMLContent before it is written
                // between the tags.
                strSimple.append(AbstractSchema.checkXMLContent(content));
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                // The start tag is now closed; children, obsolete items and metadata follow the text.
                closed = true;
            }
            
            //tackle with children
            Vector<?> v = getChildren();
            
            int cNum = v.size();
            
            int oNum = getObsoleteItemCount();

            if (cNum > 0 || oNum > 0) {
                if (!closed) os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }//for (int i = 0; i < v.size(); i++)

                //for obsolete items
                for (int i = 0; i < getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }//if (cNum > 0 || oNum > 0)
            
            //handle the metadata attributes
            if  (appendMetadata)
            {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null)
                {
                    // handle the meta data
                    if (!closed)
                    {
                        // Metadata is written as a child element, so the start tag is closed here
                        // if nothing else has closed it.
                        os_for_xml_generating.write('>');
                        closed = true;
                    } //if (!closed)

                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");

                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            
            // Self-closing only when nothing at all was written after the start tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else {
                os_for_xml_generating.write("</HostAddress>".getBytes("UTF-8"));
            }
        }
        catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
