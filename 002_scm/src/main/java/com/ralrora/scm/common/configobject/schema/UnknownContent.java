/*
 * Keeps an XML element that has no dedicated schema class as serialized bytes, so it can be
 * carried and written back without being understood. importFromElement clones the wrapper's first
 * child element into a new document and stores its serialization. exportToElement parses those
 * bytes and nests the root again under an UnknownContent element, and doSerialize streams the
 * wrapper directly. The byte array is copied on get, set and clone, so callers never share it with
 * this object.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is used for read the xml element that we can't support directly
 */
public class UnknownContent extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /********* begin Constructors and common functions of Object ******************/
    public UnknownContent() 
    {
        this(true);
    }
    
    public UnknownContent(boolean needInit)
    {
        nameSpace = "schema";
        if (needInit) init();
    }    
    
    /**
     * Returns object type name of this object
     */
    public String getObjectTypeName()
    {
        // The type name returned here is not the element name that importFromElement checks and
        // the writers emit.
        return "UnkownContent";
    }
        
    /********* attributes ******************/
    private byte[] content;           // here must be a element in xml
    
    /********* getters and setters ******************/
    public byte[] getContent() {
        return content==null?null:content.clone();
    }    

    /**
     * Copies the array, so later changes to the caller's array do not reach this object.
     */
    public void setConent(byte[] content) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.content = content==null?null:content.clone();
    }
    public int getObjectType() {
        return 1;
    }

    /********* Validate & read & write ********************************************************/

    /**
     * Check the required attributes and children
     */
    public void validate()
        throws ValidationException
    {
        // Only presence is checked; the bytes are not parsed until export.
        if (content == null) {
            throw new ValidationException("UnknownContent: content is required!");
        }
    }
    
    /************ methods for XML **************************************************************/
    
    /**
     * Import the object from XML Element.
     * @param element
     * @throws ValidationException
     */
    public void importFromElement(Element element)
        throws ValidationException
    {
        // Only the first child element becomes the content. ObsoleteItem children are then read
        // from the same element, with DeletedI required and any DeletedT ignored.
        if (!"UnknownContent".equals(element.getNodeName())) {
            throw new ValidationException("UnknownContent: can't import element("+element.getNodeName()+")!");
        }
        Element child = XMLHelper.getFirstChildElement(element);
        if (child == null) {
            throw new ValidationException("UnknownContent: child element is required!");
        }
        try {
            Document doc = XMLHelper.newDocument();
            // The child is cloned into a fresh document so it can be serialized alone, without its
            // parent or siblings.
            doc.appendChild(XMLHelper.cloneElement(doc, child));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            XMLHelper.serialize(doc,bos,true);
            bos.close();
            this.content = bos.toByteArray();
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
        
        ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) 
        {
            Element e = (Element)obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("UnknownContent/ObsoleteItem/DeletedI: attribute is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            addObsoleteItem(obItem);
        }       
        
        readElement(element); //metadata attributes
        setClean(false);
        
    }
    
    /**
     * Export the object to XML Element and return it.
     * @param doc
     * @return Element
     * @throws ValidationException
     */
    public Element exportToElement(Document doc)
        throws ValidationException
    {
        // validate ensures there are bytes to parse. Bytes that are not well-formed XML raise a
        // ValidationException with a fixed message, and I/O failures keep their own message.
        validate();
        Element element = doc.createElement("UnknownContent");
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(content);
            Document newDoc = XMLHelper.parse(bis);
            bis.close();
            Element root = newDoc.getDocumentElement();
            // The parsed root is cloned into doc because DOM does not allow appending a node owned
            // by another document.
            element.appendChild(XMLHelper.cloneElement(doc, root));
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        } catch (SAXException e) {
            throw new ValidationException("UnknownContent: invalid content!");
        }
        updateElement(element); //metadata attributes
        return element;
    }   
    
    /************ methods for parser **************************************************************/

    public void initByAttributes(Attributes attributes)
        throws SAXException
    {
        //_d, _i, _t, _v
        try {
            // Only the inherited attributes are read; a ValidationException from that step is
            // wrapped for the SAX parser.
            readElement(attributes);
        } catch (ValidationException ve) {
            throw new SAXException(ve);
        }    
    }

    /**
     * Child objects, text and integrity checks from the SAX path are all no-ops, so content is set
     * only through importFromElement or setConent.
     */
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
    }
    
    public void checkIntegrity()
        throws SAXException
    {
    }
    
    public void putTextContent(String content)
        throws SAXException
    {
    }

    /************ methods for XML **************************************************************/
    
    public void doSerialize(OutputStream os) throws ValidationException {
        // Writes the four inherited attributes in the order _d, _i, _t, _v, then the content, then
        // the end tag. validate is not called here, so null content gives an empty wrapper.
        try {
            StringBuffer sb = new StringBuffer("<UnknownContent _d=\"");
            sb.append(getD()).append("\" _i=\"");
            sb.append(getI()).append("\" _t=\"");
            sb.append(getT()).append("\" _v=\"");
            sb.append(getV()).append("\">");

            os.write(sb.toString().getBytes("UTF-8"));
            if (content != null) {
                try {
                    // The content is first re-read and written through the schema serializer; if
                    // that fails for any reason, the raw bytes are written unchanged instead.
                    AbstractSchema unknownSchema = AbstractSchema.readXML(content);
                    XMLHelper.serialize(os, unknownSchema, true);
                } catch (Exception ex) {
                    os.write(content);
                }
            }
            os.write("</UnknownContent>".getBytes("UTF-8"));
        }
        catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

    /************ clone and equals **************************************************************/
    
    public Object clone() {
        UnknownContent obj = (UnknownContent)super.clone();
        // The array is copied so the clone and this object never share content bytes.
        if (content != null) {
            obj.content = content.clone();
        }
        return obj;
    }    
    
    // Derived from base class
    public void    setReadonly()
    {
        super.setReadonly();
    }

    // Derived from base class
    protected void   readElement(String i, boolean d, long t, long v)
    {
        super.readElement(i, d, t, v);
    }    
    
    /**
     * Equal only when the base class agrees and both arrays hold the same bytes; two null arrays
     * count as equal under Arrays.equals.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj==null || !(obj instanceof UnknownContent) || !super.equals(obj)) {
            return false;
        }
        UnknownContent other = (UnknownContent)obj;
        if (!Arrays.equals(content, other.content)) {
            return false;
        }
        return true;    
    }    
    
    public int hashCode() {
        // Reuses the base hash; because equals also requires super.equals, equal objects still get
        // equal hashes as long as the base class keeps its own contract.
        return super.hashCode();
    }    
}
