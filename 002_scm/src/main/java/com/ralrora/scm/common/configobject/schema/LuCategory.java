/*
 * Represents a LuCategory node in the schema namespace, with a required CategoryName attribute, at
 * most one Filters child and a list of obsolete items. A SAX parser fills it by calling
 * initByAttributes and then placeSonObject for each parsed child; importFromElement does the same
 * job from a DOM element. It is written out as a DOM element by exportToElement or as UTF-8 text
 * by doSerialize, and both call validate first, so a missing name stops all output. Both setters
 * throw an Error while isReadonly() is true, and setReadonly passes that state down to the Filters
 * child and to each obsolete item.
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

public class LuCategory extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Required value of the CategoryName attribute; validate rejects the object while this is
	 * null.
	 */
	private String categoryName;

	public LuCategory() {this(true);}
	/**
	 * needInit only controls whether the inherited init() runs; the namespace and the Filters
	 * child group are set up either way, so getOptFilters can always find its group.
	 */
	public LuCategory(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit) {init();}
		// at most one Filters child
		children.put(740, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {return "LuCategory";}
	// CategoryName Attribute
	public String getCategoryName() {
		return categoryName;
	}
	/**
	 * Marks the object dirty before storing the value; null is accepted here and is only rejected
	 * later by validate or by export.
	 */
	public void setCategoryName(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		categoryName = value;
	}
    // Optional Filters
	public Filters getOptFilters() {
		// Reads the group registered under key 740 in the constructor and returns its first entry,
		// or null when the group is empty.
		ChildGroup childGroup = children.get(740);
		if (childGroup.size() > 0) {
		    return (Filters)childGroup.get(0);
		} else {
			return null;
		}
	}
	/**
	 * Passing null detaches the current Filters child if there is one and does nothing otherwise;
	 * a non-null value is handed to the inherited setChild.
	 */
	public void setOptFilters(Filters value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
		    Filters obj = getOptFilters();
		    if (obj != null) {
		        removeChild(obj);
		    }
		} else {
			setChild(value);
		}
	}
	public int getObjectType() {return 739;}
    /**
     * Only the name is checked; an absent Filters child is allowed because it is optional.
     */
    public void validate() throws ValidationException {
        if (categoryName == null) {
            throw new ValidationException("LuCategory/CategoryName: attribute is required!");
        }
    }
	
    /**
     * Called by the SAX builder for each parsed child: ObsoleteItem objects go to the obsolete
     * list, Filters goes through setOptFilters, and any other type is ignored without error.
     * Runtime and checked exceptions from setOptFilters are wrapped in SAXException so the parser
     * can report them.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    	if (sonObject instanceof ObsoleteItem) {
	        addObsoleteItem((ObsoleteItem) sonObject);
	        setClean(false);
	        return;
    	}
    	else if (sonObject instanceof Filters) {
            try {
                setOptFilters((Filters) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
		        throw new SAXException(e);								
            } catch (Exception e) {
		        throw new SAXException(e);								
            }
        }
    }
	
	public void putTextContent(String tContent) throws SAXException {}

	/**
	 * CategoryName is checked before it is stored, so a missing attribute leaves the field
	 * unchanged; the ValidationException raised here is caught below and rethrown wrapped in a
	 * SAXException. The whole attribute set is then handed to the inherited readElement.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("CategoryName");
			if (value == null) {
			    throw new ValidationException("LuCategory/CategoryName: attribute is required!");
			}
			categoryName = value;
			readElement(attris);
		} 
	    catch (RuntimeException e) {
	        throw new SAXException(e);
	    } catch (Exception e) {
	        throw new SAXException(e);
	    }
	}
    /**
     * Calls the inherited setReadonly first, then marks the Filters child and every obsolete item
     * read-only, so none of them can be changed either.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptFilters() != null) {
            getOptFilters().setReadonly();
        }
        for (int i=0; i<getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
	public void checkIntegrity() throws SAXException {}

    /**
     * Rejects any element whose node name is not exactly LuCategory before reading anything from
     * it.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"LuCategory".equals(element.getNodeName())) {
            throw new ValidationException("LuCategory: can't import element(" + element.getNodeName() +")!");
        }
        String value;
        value = XMLHelper.getAttribute(element, "CategoryName");
        if (value == null) {
            throw new ValidationException("LuCategory/CategoryName: attribute is required!");
        }
        categoryName = value;
        // Only the first Filters child element is imported; any further Filters elements are
        // ignored, in line with the limit of one child.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Filters");
        if (v.size()>0){
            Filters filtersObj= new Filters();
            filtersObj.importFromElement(v.get(0));
            setOptFilters(filtersObj);
        }
	    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
	    for(int i=0; i<obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // Each ObsoleteItem needs DeletedI, while DeletedT is optional and must parse as a
            // long; for example DeletedT="12x" makes Long.parseLong fail, and the parser's message
            // is reported in a ValidationException.
            String deletedI= XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("LuCategory/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT!=null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("LuCategory/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

		// Inherited element data is read last, after the object's own attribute and children, and
		// the object is then marked not clean.
		readElement(element);
		setClean(false);
	}
    /**
     * validate runs before the element is created, so a null name throws and nothing is built.
     * Children are then appended in getChildren order, followed by one ObsoleteItem element per
     * obsolete entry.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("LuCategory");
        if (categoryName != null) {
            element.setAttribute("CategoryName", categoryName);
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
            // A DeletedT of -1 is written as no attribute at all.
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
     * Builds the start tag as text and writes it as UTF-8; trim removes the trailing space so that
     * '>' or '/>' can follow directly. Only CategoryName goes through checkXMLContent, and the
     * namespace and the _i, _t, _d, _v values are appended as they are.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<LuCategory ");
            if (categoryName != null) {
                strAttrs.append("CategoryName=\"").append(AbstractSchema.checkXMLContent(categoryName)).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length()>0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether '>' has already been written and so chooses between '/>' and
            // a full end tag. With no children, no obsolete items and no metadata the output is
            // one self-closing tag, such as <LuCategory CategoryName="A" NameSpace="schema" _i=...
            // _v=.../>.
            boolean closed = false;
    		Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum >0 || oNum >0) {
                os_for_xml_generating.write('>');
                closed = true;
        		for (int i=0; i<v.size(); i++) {
        			Transportable t = (Transportable) v.get(i);
        			t.doSerialize(os_for_xml_generating);
        		}
        		for (int i=0; i<getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written only when requested and present; it is a nested Metadata
            // element, so it forces the start tag to close first.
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
                os_for_xml_generating.write("</LuCategory>".getBytes("UTF-8"));
            }            
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
