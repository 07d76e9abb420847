package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * One IP address held as the element's text content, with optional Enable and Comment attributes.
 * No child group is registered, so only obsolete items can be attached beneath it.
 */
public class IpAddress extends ConfigObject {

    private static final long serialVersionUID = 1L;
	// property
    private Boolean enable;
    private String comment;
    private String content;

    public IpAddress() {this(true);}

    /**
     * No child group is registered here, unlike InternalNicInfo.
     */
    public IpAddress(boolean needInit){
        nameSpace = "schema";
        // init objects
        if (needInit) init();

    }

    public String getObjectTypeName(){return "IpAddress";}
    // property definition functions
    // Enable is optional and defaults to true
    public Boolean getDefEnable() {return Boolean.TRUE;}

    /**
     * Returns null when Enable was never set. getDefEnable supplies the value to use in that case.
     */
    public Boolean getOptEnable() {return this.enable;}

    public void setOptEnable(Boolean value) {
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enable = value;
    }

    /*
    <xs:attribute name="Comment" type="xs:string" use="optional" />
    */
    public String getOptComment() {return this.comment;}

    public void setOptComment(String value) {
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        comment = value;
    }

    // text content of the element (required)
    public String getContent() {return this.content;}

    /**
     * Content is required by validate(), so setting null makes any later export or serialization
     * fail.
     */
    public void setContent(String value) {
        if (isReadonly()) throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        content = value;
    }


    /**
     * return the object type defined in Transportable interface.
     *
     * @return the object type
     */
    public int getObjectType() {
        // InternalNicInfo keys its IpAddress group by this value; both must change together.
        return 50;
    }

    /**
     * validate a configuration schema object, if the object is not a valid one, a ValidationException will be thrown.
     *
     * @throws com.ralrora.scm.common.configobject.ValidationException
     *          if object is invalid
     */
    public void validate() throws ValidationException {
        // exportToElement and doSerialize both call this first, so an IpAddress without content
        // can never be written out.
        if(content == null) throw new ValidationException("IpAddress: content is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // deal with ObsoleteItem
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
    }

    /**
     * put the text content of xml element to this configuration object.
     *
     * @param str
     *            the string of the text content
     * @throws SAXException
     */
    public void putTextContent(String str) throws SAXException {
        // Each call replaces the content rather than appending. It also skips the readonly check
        // and setDirty.
        this.content = str;
    }

    /**
     * initialize the configuration schema object by the attributes of the xml element.
     *
     * @param attris the attribute of the xml element.
     */
    public void initByAttributes(final Attributes attris) throws SAXException {
    	try{
	    	String value = null;
	        // parse Enable
	        value = attris.getValue("Enable");
	        if (value != null){
	            // Only "1" gives true; "0", "true" and an empty value all give false.
	            enable = "1".equals(value);
	        }

	        // parse Comment
	        value = attris.getValue("Comment");
	        if (value != null){
	            comment = value;
	        }

	        // deal with reserved attributes
	        readElement(attris);
    	}catch(RuntimeException e){
    		throw new SAXException(e);
    	}catch(Exception e){
    		throw new SAXException(e);
    	}
    }

    /**
     * Set this object and it's sons(child objects) readonly.
     */
    public void setReadonly(){
        super.setReadonly();
        // do sons' set readonly
        for (int i = 0; i < getObsoleteItemCount(); i ++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * import the instance from a specific xml element.
     *
     * @param element
     *            the xml DOM element which contains the object data.
     * @throws com.ralrora.scm.common.configobject.ValidationException
     *          if can't get valid value from the xml element.
     */
    public void importFromElement(Element element) throws ValidationException {
        // verify the element name
        if (!"IpAddress".equals(element.getNodeName())) {
            throw new ValidationException("IpAddress: can't import element(" + element.getNodeName() + ")!");
        }
        // parse attribute Enable
        String value = null;
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = "1".equals(value);
        }

        // parse attribute Comment
        value = null;
        value = XMLHelper.getAttribute(element, "Comment");
        if (value != null) {
            this.comment = value;
        }

        // parse text content
        org.w3c.dom.Node childTextNode = XMLHelper.getTextNode(element);
        // A missing text node fails the import before any obsolete items are read.
        if (childTextNode == null) {
            throw new ValidationException("IpAddress: content is require!");
        } else {
            this.content = childTextNode.getNodeValue();
        }

        // deal with ObsoleteItem
        java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i ++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null){
                throw new ValidationException("IpAddress/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("IpAddress/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // deal with reserved attribute
        readElement(element);
        setClean(false);
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // validation first
        validate();

        // create element
        Element element = doc.createElement("IpAddress");
        // add attribute Enable
        if (enable != null) {
            // Written as "1" or "0" so that the "1".equals parse on import reads it back
            // unchanged.
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        // add attribute Comment
        if (comment != null) {
            element.setAttribute("Comment", comment);
        }
        // add text content
        if(content != null){
            org.w3c.dom.Node n = doc.createTextNode(content);
            element.appendChild(n);
        }
        // add child objects
        java.util.Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i ++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        // deal with obsolete item
        for (int i = 0; i < getObsoleteItemCount(); i ++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1L) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        // deal with reserved attribute
        updateElement(element);
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try{
            // validation first
            validate();

            // make xml string .... (let attributes to be a line and children to be a line.)
            // element begin...
            StringBuffer strAttrs = new StringBuffer("<IpAddress ");
            // Enable
            if (enable != null) {
                // Same encoding as exportToElement: true gives Enable="1" and false gives
                // Enable="0".
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            // Comment
            if (comment != null) {
                strAttrs.append("Comment=\"").append(checkXMLContent(comment)).append("\" ");
            }
            // name space
            if (nameSpace != null && nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // reserved attribute
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // write out...
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // text content
            boolean closed = false;
            StringBuffer strSimple = new StringBuffer(">");
            if (content != null){
                strSimple.append(checkXMLContent(content));
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                closed = true;
            }

            // child objects
            java.util.Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                if (!closed) os_for_xml_generating.write('>');
                closed = true;
                // child attribute
                for (int i = 0; i < v.size(); i ++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                // deal with obsolete item
                for (int i = 0; i < getObsoleteItemCount(); i ++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // append meta data if required
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // element end...
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</IpAddress>".getBytes("UTF-8"));
            }
        }catch(IOException e){
            throw new ValidationException(e.getMessage());
        }
    }
    
}
