/*
 * Represents a LuCategoryName node in the schema namespace whose value is the element's text
 * content, plus a list of obsolete items. During SAX parsing, initByAttributes reads the
 * attributes, putTextContent stores the text and placeSonObject collects obsolete items;
 * importFromElement does the same job from a DOM element. exportToElement and doSerialize both
 * call validate first, so null content stops all output, and both write the text before any
 * children and obsolete items. setContent throws an Error while isReadonly() is true, and
 * setReadonly also marks each obsolete item read-only.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LuCategoryName extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Text content of the element. It is required, so validate rejects the object while it is
	 * null, but an empty string passes.
	 */
	private String content;

	public LuCategoryName() {this(true);}
	/**
	 * No child group is registered here; needInit only controls whether the inherited init() runs.
	 */
	public LuCategoryName(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit) {init();}
	}

	public String getObjectTypeName() {return "LuCategoryName";}
	// Content
	public String getContent() {
		return content;
	}
	/**
	 * Marks the object dirty before storing the value; null is accepted here and is only rejected
	 * by validate.
	 */
	public void setContent(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		content = value;
	}
	public int getObjectType() {return 737;}
    public void validate() throws ValidationException {
        if (content == null) {
            throw new ValidationException("LuCategoryName: content is required!");
        }
    }
	
    /**
     * Only ObsoleteItem children are kept; any other parsed child object is dropped without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    	if (sonObject instanceof ObsoleteItem) {
	 	    addObsoleteItem((ObsoleteItem) sonObject);
	 	    setClean(false);
	 	    return;
    	 }
    	return;
    }
	
	/**
	 * Each call replaces the stored text rather than appending to it, so when text arrives in
	 * several chunks the last one delivered wins.
	 */
	public void putTextContent(String tContent) throws SAXException {
	    content = tContent;
	}

	/**
	 * No attribute is required; the whole attribute set is handed to the inherited readElement,
	 * and any failure is wrapped in SAXException.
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
	public void setReadonly() {
	    super.setReadonly();
	    for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
	}
	public void checkIntegrity() throws SAXException {}

    /**
     * The element must be named LuCategoryName, and XMLHelper.getTextNode must find a text node
     * whose value becomes the content. An element for which it returns null fails here, even
     * though an empty string would pass validate.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"LuCategoryName".equals(element.getNodeName())) {
            throw new ValidationException("LuCategoryName: can't import element(" + element.getNodeName() +")!");
        }
        Node childTextNode = XMLHelper.getTextNode(element);
        if (childTextNode == null) {
            throw new ValidationException("LuCategoryName: content is require!");
        }
        content = childTextNode.getNodeValue();
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0; i<obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required on each ObsoleteItem, while DeletedT is optional and must parse
            // as a long; for example DeletedT="-5" is stored as -5, and a non-numeric value
            // becomes a ValidationException.
            String deletedI= XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("LuCategoryName/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT!=null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("LuCategoryName/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
		// Inherited element data is read after the content and the obsolete items, and the object
		// is then marked not clean.
		readElement(element);
		setClean(false);
	}
    /**
     * After validate passes, the text node is appended first, then any inherited children in
     * getChildren order, then one ObsoleteItem element per obsolete entry, with DeletedT left out
     * when it is -1.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("LuCategoryName");
        if (content != null) {
            Node n = doc.createTextNode(content);
            element.appendChild(n);
        }
	    Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
	    
		for (int i=0; i<getObsoleteItemCount(); i++) {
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
    /**
     * Delegates with appendMetadata false, so this overload never writes metadata.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }
    /**
     * Writes the start tag with NameSpace and the _i, _t, _d, _v values unescaped, then '>' and
     * the content passed through checkXMLContent. With content "" and nothing else the result is
     * <LuCategoryName NameSpace="schema" _i=... _v=...></LuCategoryName>, because closed is set
     * even for empty text.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<LuCategoryName ");
            if (nameSpace != null && nameSpace.trim().length()>0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // validate() has already rejected null content. The start tag is therefore always
            // closed after the escaped text, before any obsolete items and metadata.
            StringBuffer strSimple = new StringBuffer(">");
            boolean closed = false;
            if (content!=null) {
	            strSimple.append(AbstractSchema.checkXMLContent(content));
	            os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
	            closed = true;
            }

    		Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum >0 || oNum >0) {
                if (!closed) {
                    os_for_xml_generating.write('>');
                    closed = true;
                }
        		for (int i=0; i<v.size(); i++) {
        			Transportable t = (Transportable) v.get(i);
        			t.doSerialize(os_for_xml_generating);
        		}
        		for (int i=0; i<getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is appended only when requested and present, as a nested Metadata element
            // written just before the end tag.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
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
            
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LuCategoryName>".getBytes("UTF-8"));
            }            
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
