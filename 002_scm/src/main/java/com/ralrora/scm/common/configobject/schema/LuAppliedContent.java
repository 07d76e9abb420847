/*
 * Holds one applied-content setting in a configuration object tree: an optional enabled flag, a
 * required content category, an optional version selection type, and an ordered group of
 * ContentVersionInfo children plus obsolete-item records kept by the base class. It is filled
 * either from SAX callbacks, with initByAttributes for the start tag and then placeSonObject for
 * each parsed child, or from a DOM element through importFromElement. It is written back out
 * either as a DOM element or as UTF-8 XML text on a stream. The version selection type is stored
 * as an Integer code and travels through XML as its name. Once setReadonly has been called, the
 * checked setters and add methods refuse changes, and setReadonly passes that state down to every
 * child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class LuAppliedContent extends ConfigObject {
    
    /**
     * Codes for the version selection type; the two Value methods map 0, 1 and 2 to and from the
     * names LATEST, NAMEDVERSION and ENGINEVERSION, and any other Integer fails when it is turned
     * into a name.
     */
    public static final Integer LATEST = Integer.valueOf(0);
    public static final Integer NAMEDVERSION = Integer.valueOf(1);
    public static final Integer ENGINEVERSION = Integer.valueOf(2);
    
	private static final long serialVersionUID = 1L;
	/**
	 * A null field means the attribute was not given and is left out on export; getDefEnabled and
	 * getDefVersionSelectionType return TRUE and LATEST, but nothing in this class puts those in
	 * place of null.
	 */
	private Boolean enabled;
    private String contentCategory;
    private Integer versionSelectionType;
    
	public LuAppliedContent() {
        this(true);        
    }
    
	/**
	 * init() runs first when requested, and the group under key 727 is registered after it either
	 * way; the ContentVersionInfo accessors read that key with no null check.
	 */
	public LuAppliedContent(boolean needInit) {
		nameSpace = "schema";
		if(needInit){
			init();
		}
		// child group holding the ContentVersionInfo children
		children.put(727, new ChildGroup(0,Integer.MAX_VALUE) );
	}

	public String getObjectTypeName() {
		return "LuAppliedContent" ;
	}
    
    public Boolean getDefEnabled () {
        return Boolean.TRUE;
    }
    
    public Boolean getOptEnabled () {
        return this.enabled;
    }

    /**
     * Each checked setter tests the read-only flag before anything else and throws an Error rather
     * than a checked exception, so callers that catch only Exception will not trap it; setDirty
     * runs before the value is stored.
     */
    public void setOptEnabled (Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.enabled = value;
    }
    
    public String getContentCategory () {
        return this.contentCategory;
    }

    public void setContentCategory (String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.contentCategory = value;
    }  
    
    public Integer getDefVersionSelectionType () {
        return LuAppliedContent.LATEST;
    }
    
    public Integer getOptVersionSelectionType () {
        return this.versionSelectionType;
    }
    
    /**
     * Turns the stored code back into its XML name, e.g. 1 gives "NAMEDVERSION"; a code such as 5,
     * stored through setOptVersionSelectionType, throws ValidationException here, and so makes
     * export and serialization fail too.
     */
    public String getOptVersionSelectionTypeValue () throws ValidationException {
        if (this.versionSelectionType == null) {
            return null;
        }
        String s = null;
        switch (this.versionSelectionType.intValue()) {
            case 0:
                s = "LATEST";
                break;
            case 1:
                s = "NAMEDVERSION";
                break;
            case 2:
                s = "ENGINEVERSION";
                break;
            default:
                throw new ValidationException("LuAppliedContent/VersionSelectionType: invalid attribute value:"+this.versionSelectionType.intValue()+"!");
        }
        return s;
    }

    /**
     * Stores any Integer without a range check; an out-of-range code is only caught when
     * getOptVersionSelectionTypeValue converts it.
     */
    public void setOptVersionSelectionType (Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.versionSelectionType = value;
    }
    
    /**
     * Parses an XML name into its code by exact, case-sensitive comparison, so "latest" is
     * rejected with a ValidationException; null clears the field.
     */
    public void setOptVersionSelectionTypeValue (String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            this.versionSelectionType = null;
            return;
        }
        if ("LATEST".equals(value)) {
            this.versionSelectionType = LuAppliedContent.LATEST;
        } else if ("NAMEDVERSION".equals(value)) {
            this.versionSelectionType = LuAppliedContent.NAMEDVERSION;
        } else if ("ENGINEVERSION".equals(value)) {
            this.versionSelectionType = LuAppliedContent.ENGINEVERSION;
        } else {
            throw new ValidationException("LuAppliedContent/VersionSelectionType: invalid attribute value:"+value+"!");
        }
    }
    
    public void addContentVersionInfo (ContentVersionInfo value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    
    public void addContentVersionInfo (int index,ContentVersionInfo value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index,value );
    }

    /**
     * Builds a new Vector from the group's members in their stored order, so changing the Vector
     * leaves this object unchanged; each member is cast, so a member of another type would raise
     * ClassCastException.
     */
    public Vector<ContentVersionInfo> getContentVersionInfo () {
        Vector<ContentVersionInfo> v = new Vector<ContentVersionInfo>();
        ChildGroup childArr = children.get(727);
        for (Transportable child : childArr) {
            v.add((ContentVersionInfo) child);
        }
        return v;
    }

    public int getContentVersionInfoCount () {
        ChildGroup childArr = children.get(727);
        return childArr.size();
    }
    
    /**
     * Valid indexes run from 0 to getContentVersionInfoCount() minus one, as enforced by the
     * ChildGroup.
     */
    public ContentVersionInfo getContentVersionInfo (int index) {
        ChildGroup childArr = children.get(727);
        return (ContentVersionInfo)childArr.get(index);
    }
    
    public void setContentVersionInfo (int index, ContentVersionInfo value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index,value);
    }
    
    public void removeContentVersionInfo (ContentVersionInfo value) {
        removeChild(value);
    }
    
    public int getObjectType() {
        return 702;
    }

	/**
	 * ContentCategory is the only required attribute; both export paths call this first, so an
	 * object without a category is never written out.
	 */
	public void validate() throws ValidationException {
        if (this.contentCategory == null) {
            throw new ValidationException("LuAppliedContent/ContentCategory: attribute is required!");
        }		
	}

	/**
	 * SAX parsing hands each finished child object here: ObsoleteItems go to the obsolete list,
	 * ContentVersionInfo objects join the child group, and objects of any other type are ignored
	 * without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem( (ObsoleteItem) sonObject );
            setClean(false);
            return;
        }
		if (sonObject instanceof ContentVersionInfo) {
			try {
				this.addContentVersionInfo( (ContentVersionInfo) sonObject );
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}		
	}

	/**
	 * Character data inside the element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Enabled becomes true only for the exact text "1", so "true" or "0" both give false;
	 * ContentCategory must be present and VersionSelectionType goes through the name mapping.
	 * Remaining attributes are left to readElement, and any failure, ValidationException included,
	 * is rethrown as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
        try {
    		String value = attris.getValue("Enabled");
            if (value != null) {
                this.enabled = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
            }
            value = attris.getValue("ContentCategory");
            if (value == null) {
                throw new ValidationException("LuAppliedContent/ContentCategory: attribute is required!");
            }
            this.contentCategory = value;
    		value = attris.getValue("VersionSelectionType");
            if (value != null) {
                setOptVersionSelectionTypeValue(value);
            }
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        } 		
	}
    
    /**
     * Locks this object first, then each ContentVersionInfo child and each obsolete item.
     */
    public void setReadonly () {
        super.setReadonly();
        int objCnt = getContentVersionInfoCount();
        for (int i=0; i<objCnt; i++) {
            getContentVersionInfo(i).setReadonly();
        }
        for (int i=0;i<getObsoleteItemCount();i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException {        
    }
    
    /**
     * Applies the same attribute rules as initByAttributes, then imports each ContentVersionInfo
     * child element into a new object and appends it in document order, then turns each
     * ObsoleteItem element into an obsolete record.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"LuAppliedContent".equals(element.getNodeName())) {
            throw new ValidationException("LuAppliedContent: can't import element("+element.getNodeName()+")!");
        }
        String value = XMLHelper.getAttribute(element, "Enabled");
        if (value != null) {
            this.enabled = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "ContentCategory");
        if (value == null) {
            throw new ValidationException("LuAppliedContent/ContentCategory: attribute is required!");
        }
        this.contentCategory = value;
        value = XMLHelper.getAttribute(element, "VersionSelectionType");
        if (value != null) {
            setOptVersionSelectionTypeValue(value);
        }
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,"ContentVersionInfo");
        for (int i=0; i<v.size(); i++) {
            ContentVersionInfo contentVersionInfoObj = new ContentVersionInfo();
            contentVersionInfoObj.importFromElement(v.get(i));
            this.addContentVersionInfo(contentVersionInfoObj );    
        }   
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            // DeletedI is required for each ObsoleteItem; DeletedT is optional but must parse as a
            // long, so "abc" fails with a ValidationException carrying the NumberFormatException
            // message.
            if (deletedI == null) {
                throw new ValidationException("LuAppliedContent/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("LuAppliedContent/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        // readElement and setClean(false) run only after all children imported without error; a
        // failure partway through leaves the children already added in place.
        readElement(element);        
        setClean(false);
    }
    
    /**
     * validate() runs before any element is made, so a missing category throws first. Children
     * come from getChildren() and each exports itself, in stored order; obsolete items follow
     * them.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("LuAppliedContent");
        if (this.enabled != null) {
            element.setAttribute("Enabled", this.enabled.booleanValue()?"1":"0");
        }
        if (this.contentCategory != null) {
            element.setAttribute("ContentCategory", this.contentCategory);
        }
        if (this.versionSelectionType != null) {
            element.setAttribute("VersionSelectionType", getOptVersionSelectionTypeValue());
        }
        Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i=0;i<getObsoleteItemCount();i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // An obsolete item whose DeletedT is -1 is written without that attribute.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {		
    	doSerialize(os_for_xml_generating, false);
	}
    
    /**
     * Writes straight to the stream in this order: the start tag with Enabled, ContentCategory
     * (escaped by checkXMLContent), the VersionSelectionType name, NameSpace and the base-class
     * _i, _t, _d and _v values; then children and obsolete items; then optional metadata; then the
     * closing form.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<LuAppliedContent ");
            if (this.enabled != null) {
                strAttrs.append("Enabled=").append(this.enabled.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.contentCategory != null) {
                strAttrs.append("ContentCategory=\"").append(AbstractSchema.checkXMLContent(this.contentCategory)).append("\" ");
            }
            if (this.versionSelectionType != null) {
                strAttrs.append("VersionSelectionType=\"").append(getOptVersionSelectionTypeValue()).append("\" ");
            }
            if(nameSpace != null && nameSpace.trim().length() > 0){
            	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            // trim() drops the space left after the last attribute before the tag is closed with
            // '>' or '/>'.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The start tag is closed with '>' once there is body content, and closed records that
            // for the final step; with no children, no obsolete items and no metadata the output
            // is a single self-closing tag.
            if (cNum > 0  || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i<v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i=0;i<getObsoleteItemCount();i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written only when asked for and only when present; it can be the only
            // body content, in which case the start tag is closed here.
            if(appendMetadata){
        		MetadataAttributes metadata = getMetadataAttributes();
        		if(metadata!=null){
	            	if(!closed){
	            		os_for_xml_generating.write('>');
	            		closed = true;
	            	}
        			StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
            		metaStr.append(metadata.getChecksum()).append("\"");
            		if(metadata.getOwner() != null)
            			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
            		metaStr.append("/>");
            		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            	}
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LuAppliedContent>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
