/*
 * Holds a product's display name, identifier and major, minor and build version numbers as one
 * configuration object, with obsolete-item records kept through inherited helpers. It can be
 * filled three ways: a SAX parse calls initByAttributes and then placeSonObject for nested
 * objects; importFromElement reads a DOM element; and the setters change single fields. It can be
 * written out two ways: exportToElement builds a DOM element, and doSerialize writes XML bytes
 * straight to a stream. Both output paths call validate first, so all five attributes must be set
 * before either can succeed. Each setter checks the readonly flag and marks the object dirty, and
 * setReadonly also makes the obsolete items readonly.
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

public class VersionInformation extends ConfigObject {

	private static final long serialVersionUID = 1L; //fixed serial id
	
	// Attributes
    private String productFriendlyName;

    private String productIdentifier;

    /**
     * The version numbers are boxed Integers so that null can mean "not set"; validate and both
     * parsers reject null, so a complete object never holds one.
     */
    private Integer majorVersionNumber;

    private Integer minorVersionNumber;

    private Integer buildVersionNumber;

    /**
     * Passes needInit true, so the inherited init() runs before the object is used.
     */
    public VersionInformation() {
    	this(true);
    }
    
    /**
     * nameSpace is set to "schema" whether or not init() runs, and doSerialize later writes it out
     * as the NameSpace attribute; passing false skips init().
     */
    public VersionInformation(boolean needInit) {
    	nameSpace = "schema";
    	if (needInit) {
    		init();
    	}
    }
    
    public String getObjectTypeName() {
    	return "VersionInformation"; 
    }

    public String getProductFriendlyName() {
        return productFriendlyName;
    }
    /**
     * Every setter follows this pattern: it throws an Error (not a checked exception) when the
     * object is readonly, and it calls setDirty before assigning, so the object is marked dirty
     * even when the new value equals the old one.
     */
    public void setProductFriendlyName(String value) {
    	if (this.isReadonly()) {
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
    	setDirty();
        this.productFriendlyName = value;
    }
    public String getProductIdentifier() {
        return productIdentifier;
    }
    public void setProductIdentifier(String value) {
    	if (this.isReadonly()) {
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
    	setDirty();
        this.productIdentifier = value;
    }
    public Integer getMajorVersionNumber() {
        return majorVersionNumber;
    }
    public void setMajorVersionNumber(Integer value) {
    	if (this.isReadonly()) {
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
    	setDirty();
        this.majorVersionNumber = value;
    }
    public Integer getMinorVersionNumber() {
        return minorVersionNumber;
    }
    public void setMinorVersionNumber(Integer value) {
    	if (this.isReadonly()) {
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
    	setDirty();
        this.minorVersionNumber = value;
    }
    public Integer getBuildVersionNumber() {
        return buildVersionNumber;
    }
    public void setBuildVersionNumber(Integer value) {
    	if (this.isReadonly()) {
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	}
    	setDirty();
        this.buildVersionNumber = value;
    }
    
    //implements methods defined in abstract class

    /**
     * get the unique object type id for this ConfigObject<br/>
     */
    public int getObjectType() {
    	// A fixed constant, returned the same for every instance of this class.
    	return 794;
    }
    
    /**
     * If this ConfigObject is valide according to its schema definition<br/>
     */
    public void validate() throws ValidationException {
    	// The checks run in field order and throw on the first null, so only one missing attribute
    	// is reported per call.
    	if (productFriendlyName == null) {
    		throw new ValidationException("VersionInformation/ProductFriendlyName: attribute is required!");
    	}
    	if (productIdentifier == null) {
    		throw new ValidationException("VersionInformation/ProductIdentifier: attribute is required!");
    	}
    	if (majorVersionNumber == null) {
    		throw new ValidationException("VersionInformation/MajorVersionNumber: attribute is required!");
    	}
    	if (minorVersionNumber == null) {
    		throw new ValidationException("VersionInformation/MinorVersionNumber: attribute is required!");
    	}
    	if (buildVersionNumber == null) {
    		throw new ValidationException("VersionInformation/BuildVersionNumber: attribute is required!");
    	}
    }
    
    /**
     * Called when a new object on the next level should be placed to the current object<br/>
     * Sons other than ObsoleteItem are ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
    	// Obsolete items are stored through addObsoleteItem and the object is then marked not
    	// clean; any other son object falls through and is dropped without an error.
    	if (sonObject instanceof ObsoleteItem) {
    		this.addObsoleteItem((ObsoleteItem)sonObject);
    		this.setClean(false);
    		return ;
    	}
    }
    
    /**
     * Called when text content inside the object is read; text content is ignored<br/>
     */
    public void putTextContent(String tContent) throws SAXException
    {
    }
    
    /**
     * Called when attributes of this object is being read<br/>
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
    	// The outer catches wrap both ValidationException and runtime failures in SAXException, so
    	// the parser only ever sees one exception type from here. Fields are assigned one at a
    	// time, so a failure on a later attribute leaves the earlier fields already overwritten.
    	try {
    		/**
    		 * put attribute back to the ConfigObject
    		 */
    		String value;
    		value = attris.getValue("ProductFriendlyName");
    		if (value == null) {
    			throw new ValidationException("VersionInformation/ProductFriendlyName: attribute is required!");
    		}
    		productFriendlyName = value;
    		value = attris.getValue("ProductIdentifier");
    		if (value == null) {
    			throw new ValidationException("VersionInformation/ProductIdentifier: attribute is required!");
    		}
    		productIdentifier = value;
    		value = attris.getValue("MajorVersionNumber");
    		if (value == null) {
    			throw new ValidationException("VersionInformation/MajorVersionNumber: attribute is required!");
    		} else {
    			try {
    				// Integer.valueOf accepts only a plain decimal int: "12" gives 12, but "1.2",
    				// " 3" (leading space) or "3000000000" (beyond int range) throw
    				// NumberFormatException, which is rethrown with the raw value in the message.
    				majorVersionNumber = Integer.valueOf(value);
    			} catch (RuntimeException e) {
    				throw new ValidationException("VersionInformation/MajorVersionNumber: invalid attribute value:"+value+"! "+e.getMessage());
    			} catch (Exception e) {
    				throw new ValidationException("VersionInformation/MajorVersionNumber: invalid attribute value:"+value+"! "+e.getMessage());
    			}
    		}
    		value = attris.getValue("MinorVersionNumber");
    		if (value == null) {
    			throw new ValidationException("VersionInformation/MinorVersionNumber: attribute is required!");
    		} else {
    			try {
    				minorVersionNumber = Integer.valueOf(value);
    			} catch (RuntimeException e) {
    				throw new ValidationException("VersionInformation/MinorVersionNumber: invalid attribute value:"+value+"! "+e.getMessage());
    			} catch (Exception e) {
    				throw new ValidationException("VersionInformation/MinorVersionNumber: invalid attribute value:"+value+"! "+e.getMessage());
    			}
    		}
    		value = attris.getValue("BuildVersionNumber");
    		if (value == null) {
    			throw new ValidationException("VersionInformation/BuildVersionNumber: attribute is required!");
    		} else {
    			try {
    				buildVersionNumber = Integer.valueOf(value);
    			} catch (RuntimeException e) {
    				throw new ValidationException("VersionInformation/BuildVersionNumber: invalid attribute value:"+value+"! "+e.getMessage());
    			} catch (Exception e) {
    				throw new ValidationException("VersionInformation/BuildVersionNumber: invalid attribute value:"+value+"! "+e.getMessage());
    			}
    		}
    		// Reached only after all five attributes have parsed, so readElement never sees a
    		// half-filled object.
    		this.readElement(attris);
    	} catch (RuntimeException e) {
    		throw new SAXException(e);
    	} catch (Exception e) {
    		throw new SAXException(e);
    	}
    }

    /**
 	 * Set the ConfigObject become readonly, it's children can't be 
 	 * changed any longer.
 	 */
    public void setReadonly() {
    	super.setReadonly();
    	// Obsolete items are switched to readonly one by one after the parent, so their own
    	// setters refuse changes as well.
    	for (int i = 0; i< this.getObsoleteItemCount(); ++i) {
    		ObsoleteItem o = this.getObsoleteItem(i);
    		o.setReadonly();
    	}
	}
    /**
     * Check each detail element to see if it references valid data in the database<br/>
     */
    public void checkIntegrity() throws SAXException
    {
    }
    
    
    /******** for XML import use ***********/
    /**
     * Called when really import xml data from xml element<br/>
     */    
    @SuppressWarnings("unchecked")
	public void importFromElement(Element element) throws ValidationException {
    	// The element name must match exactly, case included; any other element is rejected before
    	// any field is touched.
    	if (!"VersionInformation".equals(element.getNodeName())) {
    		throw new ValidationException("VersionInformation: can't import element("+element.getNodeName()+")!");
    	}
    	String value;
		// A null result means the attribute is missing; each required attribute follows the same
		// check-then-assign sequence as initByAttributes.
		value = XMLHelper.getAttribute(element, "ProductFriendlyName");
		if (value == null) {
			throw new ValidationException("VersionInformation/ProductFriendlyName: attribute is required!");
		}
		productFriendlyName = value;
		
		value = XMLHelper.getAttribute(element, "ProductIdentifier");
		if (value == null) {
			throw new ValidationException("VersionInformation/ProductIdentifier: attribute is required!");
		}
		productIdentifier = value;

		value = XMLHelper.getAttribute(element, "MajorVersionNumber");
		if (value == null) {
			throw new ValidationException("VersionInformation/MajorVersionNumber: attribute is required!");
		} else {
			try {
				majorVersionNumber = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("VersionInformation/MajorVersionNumber: invalid attribute value:"+value+"! "+e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("VersionInformation/MajorVersionNumber: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MinorVersionNumber");
		if (value == null) {
			throw new ValidationException("VersionInformation/MinorVersionNumber: attribute is required!");
		} else {
			try {
				minorVersionNumber = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("VersionInformation/MinorVersionNumber: invalid attribute value:"+value+"! "+e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("VersionInformation/MinorVersionNumber: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "BuildVersionNumber");
		if (value == null) {
			throw new ValidationException("VersionInformation/BuildVersionNumber: attribute is required!");
		} else {
			try {
				buildVersionNumber = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("VersionInformation/BuildVersionNumber: invalid attribute value:"+value+"! "+e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("VersionInformation/BuildVersionNumber: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		
		//Parse son element here
    	ArrayList<Element> obsoleteItems;
    	// Each ObsoleteItem element is turned into an ObsoleteItem and added through
    	// addObsoleteItem, in the order XMLHelper returns them.
    	obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	
    	for (int i = 0;i < obsoleteItems.size(); ++i) {
    		Element e = obsoleteItems.get(i);
    		// DeletedI is required and is passed to the constructor. DeletedT is optional and
    		// parsed as a long, so "1500" works but "15.0" raises a ValidationException; when it
    		// is absent the item keeps its default.
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    		if (deletedI == null) {
    			throw new ValidationException("VersionInformation/ObsoleteItem/DeletedI: element is require!");
    		}
    		ObsoleteItem obItem = new ObsoleteItem(deletedI);
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if (deletedT != null) {
    			try {
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			} catch (Exception ex) {
    				throw new ValidationException("VersionInformation/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    			}
    		}
    		this.addObsoleteItem(obItem);
    	}
		// Runs after the attributes and obsolete items have been read; the object is then marked
		// not clean, just like after placeSonObject.
		this.readElement(element);
		this.setClean(false);
    }
    
    /**
     * Called when we export xml data into xml element<br/>
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
    	// Once validate returns, all five fields are non-null, so every attribute below is always
    	// written.
    	validate();
    	org.w3c.dom.Element element = doc.createElement("VersionInformation");
    	//put attributes into element
		if (productFriendlyName != null) {
			element.setAttribute("ProductFriendlyName", productFriendlyName);
		}
		if (productIdentifier != null) {
			element.setAttribute("ProductIdentifier", productIdentifier);
		}
		if (majorVersionNumber != null) {
			element.setAttribute("MajorVersionNumber", majorVersionNumber.toString());
		}
		if (minorVersionNumber != null) {
			element.setAttribute("MinorVersionNumber", minorVersionNumber.toString());
		}
		if (buildVersionNumber != null) {
			element.setAttribute("BuildVersionNumber", buildVersionNumber.toString());
		}
    	//Append son elements
    	Vector<?> v = this.getChildren();
    	// Children from getChildren are appended before the ObsoleteItem elements, which fixes
    	// their order in the output; each child must be Transportable or the cast throws
    	// ClassCastException.
    	for (int i = 0;i < v.size(); ++i) {
    		org.w3c.dom.Element e;
    		Transportable o = (Transportable)v.get(i);
    		e = o.exportToElement(doc);
    		element.appendChild(e);
    	}
		for (int i = 0;i < this.getObsoleteItemCount(); ++i) {
			ObsoleteItem o = this.getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and left out, which matches the optional
			// DeletedT that importFromElement reads.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
    	// Called after all sons are appended, so updateElement sees the finished element.
    	this.updateElement(element);
    	return element;
    }
    
    /**
     * Writes this object as XML into the given stream<br/>
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	// The one-argument form never writes the Metadata element.
    	doSerialize(os_for_xml_generating, false);
    }
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
    	try {
    		validate();
    		
    		// The start tag is built in a buffer and left open (no '>' yet), because whether it
    		// closes as "/>" or with a separate end tag depends on what follows.
    		StringBuffer strAttrs = new StringBuffer("<VersionInformation ");
			if (productFriendlyName != null) {
				// String values go through AbstractSchema.checkXMLContent before being placed in
				// quotes; the numbers are written directly from toString, and nameSpace is
				// appended unchanged.
				strAttrs.append("ProductFriendlyName=\"").append(
						AbstractSchema.checkXMLContent(productFriendlyName)).append("\" ");
			}
			if (productIdentifier != null) {
				strAttrs.append("ProductIdentifier=\"").append(
						AbstractSchema.checkXMLContent(productIdentifier)).append("\" ");
			}
			if (majorVersionNumber != null) {
				strAttrs.append("MajorVersionNumber=\"").append(
						majorVersionNumber.toString()).append("\" ");
			}
			if (minorVersionNumber != null) {
				strAttrs.append("MinorVersionNumber=\"").append(
						minorVersionNumber.toString()).append("\" ");
			}
			if (buildVersionNumber != null) {
				strAttrs.append("BuildVersionNumber=\"").append(
						buildVersionNumber.toString()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// These four attributes are written every time, whatever their values, after the
			// schema attributes and NameSpace.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim removes the trailing space left by the last attribute; all output is UTF-8.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Tracks whether '>' has been written, which decides between "/>" and
			// "</VersionInformation>" at the end.
			boolean closed = false;
	    	//Append son elements
	    	Vector<?> v = this.getChildren();
	    	int cNum = v.size();
	    	int oNum = this.getObsoleteItemCount();
	    	// For example, with no children, no obsolete items and no metadata, this block is
	    	// skipped and the output ends as `<VersionInformation ... _v="..."/>`; with one
	    	// obsolete item it becomes `<VersionInformation ...>` followed by the item and
	    	// `</VersionInformation>`.
	    	if (cNum > 0 || oNum > 0) {//We have at least one son
	    		os_for_xml_generating.write('>');
	    		closed = true;
		    	for (int i = 0;i < v.size(); ++i) {
		    		Transportable o = (Transportable)v.get(i);
		    		o.doSerialize(os_for_xml_generating);
		    	}
				for (int i = 0;i < this.getObsoleteItemCount(); ++i) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
	    	}
			// Metadata is written only when it was asked for and getMetadataAttributes returns
			// non-null; if no sons were written, the start tag is closed here first, so the
			// Metadata element always lands inside VersionInformation.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
		    		if (!closed) {
		        		os_for_xml_generating.write('>');
		        		closed = true;
		    		}
		    		StringBuffer metaStr = new StringBuffer("<Metadata ");
		    		// The attribute name is written as "ChechSum" exactly, so any reader must use
		    		// that same spelling; Owner is added only when non-null, and neither value
		    		// goes through checkXMLContent.
		    		metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
		    		if (metadata.getOwner() != null) {
		    			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		    		}
		    		metaStr.append("/>");
		    		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
	    	// With nothing written after the start tag it closes as an empty element; otherwise an
	    	// explicit end tag balances the '>' written earlier.
	    	if (!closed) {
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	    	} else {
            	os_for_xml_generating.write("</VersionInformation>".getBytes("UTF-8"));
	    	}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
    }

}
