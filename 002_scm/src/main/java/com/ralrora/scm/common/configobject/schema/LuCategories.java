/*
 * Holds an ordered list of LuCategory children plus obsolete-item records, with no attributes of
 * its own beyond those the base class reads and writes. It is built either from SAX callbacks,
 * with initByAttributes for the start tag and then placeSonObject per child, or from a DOM element
 * through importFromElement. It is written out either as a DOM element or as UTF-8 XML text on a
 * stream, and each child renders itself, so this class only supplies the wrapping LuCategories
 * tag. After setReadonly, the add and set methods throw an Error.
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

public class LuCategories extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public LuCategories() {
		this(true);
	}
	
	/**
	 * init() runs first when requested, and the group under key 739 is registered after it either
	 * way; the LuCategory accessors read that key with no null check.
	 */
	public LuCategories(boolean needInit) {
		nameSpace = "schema";
		if(needInit){
			init();
		}
		// child group holding the LuCategory children
		children.put(739, new ChildGroup(0,Integer.MAX_VALUE) );
	}

	public String getObjectTypeName() {
		return "LuCategories" ;
	}
    
    /**
     * Each checked mutator tests the read-only flag before anything else and throws an Error, not
     * a checked exception; the indexed form inserts at the given position.
     */
    public void addLuCategory (LuCategory value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }
    
    public void addLuCategory (int index,LuCategory value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index,value );
    }

    /**
     * Builds a new Vector from the group's members in stored order, so changing it leaves this
     * object unchanged; a member that is not a LuCategory would raise ClassCastException on the
     * cast.
     */
    public Vector<LuCategory> getLuCategory () {
        Vector<LuCategory> v = new Vector<LuCategory>();
        ChildGroup childArr = children.get(739);
        for (Transportable child : childArr) {
            v.add((LuCategory) child);
        }
        return v;
    }

    public int getLuCategoryCount () {
        ChildGroup childArr = children.get(739);
        return childArr.size();
    }
    
    /**
     * Valid indexes run from 0 to getLuCategoryCount() minus one, as enforced by the ChildGroup.
     */
    public LuCategory getLuCategory (int index) {
        ChildGroup childArr = children.get(739);
        return (LuCategory)childArr.get(index);
    }
    
    public void setLuCategory (int index, LuCategory value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index,value);
    }
    
    public void removeLuCategory (LuCategory value) {
        removeChild(value);
    }
    
    public int getObjectType() {
        return 738;
    }

	/**
	 * No attribute is required, so validation always passes and export never fails here.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * SAX parsing hands each finished child object here: ObsoleteItems go to the obsolete list,
	 * LuCategory objects join the child group, and objects of any other type are ignored without
	 * error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem( (ObsoleteItem) sonObject );
            setClean(false);
            return;
        }
		if (sonObject instanceof LuCategory) {
			try {
				this.addLuCategory( (LuCategory) sonObject );
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}		
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * The start tag has nothing of its own to read, so all attributes go to readElement, with any
	 * failure rethrown as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
        try {
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }		
	}
    
    /**
     * Locks this object first, then each LuCategory child and each obsolete item.
     */
    public void setReadonly () {
        super.setReadonly();
        int objCnt = getLuCategoryCount();
        for (int i=0; i<objCnt; i++) {
            getLuCategory(i).setReadonly();
        }
        for (int i=0;i<getObsoleteItemCount();i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException {        
    }
    
    /**
     * After the name check, each LuCategory child element is imported into a new object and
     * appended in document order, then the ObsoleteItem elements are turned into obsolete records.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"LuCategories".equals(element.getNodeName())) {
            throw new ValidationException("LuCategories: can't import element("+element.getNodeName()+")!");
        }
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,"LuCategory");
        for (int i=0; i<v.size(); i++) {
            LuCategory luCategoryObj = new LuCategory();
            luCategoryObj.importFromElement(v.get(i));
            this.addLuCategory(luCategoryObj );    
        }   
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            // DeletedI is required; DeletedT is optional but must parse as a long, so "abc" fails
            // with a ValidationException carrying the NumberFormatException message.
            if (deletedI == null) {
                throw new ValidationException("LuCategories/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("LuCategories/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        // Runs only after all children imported without error; a failure partway through leaves
        // earlier children added.
        readElement(element);        
        setClean(false);
    }
    
    /**
     * Children export themselves in stored order, then obsolete items follow, with DeletedT left
     * out when it is -1.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("LuCategories");
        Vector<?> v = getChildren();
        for (int i=0; i<v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i=0;i<getObsoleteItemCount();i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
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
     * Writes straight to the stream: the start tag with NameSpace and the base-class _i, _t, _d
     * and _v values, trimmed of its trailing space; then children and obsolete items; then
     * optional metadata; then '/>' or the end tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<LuCategories ");
            if(nameSpace != null && nameSpace.trim().length() > 0){
            	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // With no children, no obsolete items and no metadata, the output is a single
            // self-closing tag; otherwise closed records that '>' has already been written.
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
            // Metadata is written only when asked for and only when present, and it can be the
            // only body content.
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
                os_for_xml_generating.write("</LuCategories>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
