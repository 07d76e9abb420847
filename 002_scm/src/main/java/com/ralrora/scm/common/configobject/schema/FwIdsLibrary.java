/*
 * Models one FwIdsLibrary configuration object as nine scalar attributes plus up to three child
 * objects held in the inherited children map, alongside any obsolete items. It can be filled from
 * SAX callbacks (initByAttributes, then placeSonObject per child, then checkIntegrity) or from a
 * DOM element via importFromElement. It can be written back out either as a DOM element or as
 * UTF-8 XML text on a stream. Once setReadonly has run, every setter refuses changes, and that
 * call also reaches the children and obsolete items; validate guards both export paths.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class FwIdsLibrary extends TopLevelObject implements NamedObject {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String description;
	private String refId;
	/**
	 * Stays null when the ObjAttributes attribute is absent, and null means the attribute is left
	 * out on every export path; the default of 0 is reported separately by getDefObjAttributes and
	 * never stored here.
	 */
	private Long objAttributes; 
	private String formatVersion;
	private String version;
	/**
	 * Parsed from its attribute text with Long.valueOf and required by validate, so a null here
	 * blocks export.
	 */
	private Long creationTime;
	private String creator;

	public FwIdsLibrary() {
		this(true);
	}

	/**
	 * Passing false skips the inherited init() but still registers the three child groups, so the
	 * child getters below never find a missing group. The two optional children get ChildGroup(0,
	 * 1) and the signature block array gets ChildGroup(1, 1), matching which getters carry the Opt
	 * prefix.
	 */
	public FwIdsLibrary(boolean needInit) {
		nameSpace = "schema";
		if(needInit) {
			init();
		}
		// These keys are the only link between the groups and their getters and checkIntegrity;
		// changing a key here means changing the matching children.get call as well.
		children.put(478, new ChildGroup(0, 1));
		children.put(479, new ChildGroup(0, 1));
		children.put(481, new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "FwIdsLibrary";
	}
	
	public String getId() {
		return id;
	}

	public void setId(String value) {
		// Every setter in this class follows this pattern: it throws java.lang.Error rather than
		// an Exception when read-only, so callers that catch Exception do not stop it. setDirty
		// runs before the field changes.
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.name = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.description = value;
	}

	public String getOptRefId() {
		return refId;
	}

	public void setOptRefId(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.refId = value;
	}
		
	/**
	 * Returns the constant 0 whatever the field holds; use getOptObjAttributes to learn whether a
	 * value was actually set.
	 */
	public Long getDefObjAttributes() {
		return 0L;
	}
	
	public Long getOptObjAttributes() {
		return objAttributes;
	}

	public void setOptObjAttributes(Long value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.objAttributes = value;
	}

	public String getFormatVersion() {
		return formatVersion;
	}

	public void setFormatVersion(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.formatVersion = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.version = value;
	}

	public Long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Long value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.creationTime = value;
	}

	public String getOptCreator() {
		return creator;
	}

	public void setOptCreator(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.creator = value;
	}

	
	public TrojanLibraryBody getOptTrojanLibraryBody() {
		// Returns the first entry of group 478 or null when the group is empty; if the group were
		// not registered this would throw NullPointerException.
		ChildGroup val = children.get(478);
		if (val.size() > 0) {
			return (TrojanLibraryBody)val.get(0);
		} else {
			return null;
		}
	}

	public void setOptTrojanLibraryBody(TrojanLibraryBody value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// A null argument removes the current child if there is one and does nothing otherwise; a
		// non-null one is passed to the inherited setChild.
		if(value == null) {
			TrojanLibraryBody obj = getOptTrojanLibraryBody();
			if(obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	
	
	public IdsMacroArray getOptIdsMacroArray() {
		ChildGroup val = children.get(479);
		if (val.size() > 0) {
			return (IdsMacroArray)val.get(0);
		} else {
			return null;
		}
	}

	public void setOptIdsMacroArray(IdsMacroArray value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null) {
			IdsMacroArray obj = getOptIdsMacroArray();
			if(obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	
	
	/**
	 * Returns null only when the required child has not yet been set or imported, which validate
	 * then rejects.
	 */
	public IdsSignatureBlockArray getIdsSignatureBlockArray() {
		ChildGroup val = children.get(481);
		if (val.size() > 0) {
			return (IdsSignatureBlockArray)val.get(0);
		} else {
			return null;
		}	
	}

	public void setIdsSignatureBlockArray(IdsSignatureBlockArray value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null) {
			IdsSignatureBlockArray obj = getIdsSignatureBlockArray();
			if(obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	

	@Override
	public int getObjectType() {
		return 477;
	}

	@Override
	public void validate() throws ValidationException {
		// Checks run in this order and stop at the first failure, so an object missing both
		// FormatVersion and Version reports only FormatVersion. Description, RefId, ObjAttributes,
		// Creator and the two optional children are never checked.
		if (id == null) {
			throw new ValidationException("FwIdsLibrary/Id: attribute is required!");
		} 
		if (name == null) {
			throw new ValidationException("FwIdsLibrary/Name: attribute is required!");
		} 
		if (formatVersion == null) {
			throw new ValidationException("FwIdsLibrary/FormatVersion: attribute is required!");
		} 
		if (version == null) {
			throw new ValidationException("FwIdsLibrary/Version: attribute is required!");
		} 
		if (creationTime == null) {
			throw new ValidationException("FwIdsLibrary/CreationTime: attribute is required!");
		} 
		if (getIdsSignatureBlockArray() == null) {
			throw new ValidationException("FwIdsLibrary/IdsSignatureBlockArray: attribute is required!");
		}
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	
			// Dispatches on runtime type with ObsoleteItem tested first; any other son type falls
			// through every branch and is silently ignored. Each accepted child marks the object
			// not clean.
			if (sonObject instanceof ObsoleteItem) {
				addObsoleteItem((ObsoleteItem)sonObject);
				this.setClean(false);
				return;
			}
			
			if (sonObject instanceof TrojanLibraryBody) {
				// The catch clauses wrap Exceptions into SAXException, but the Error thrown by a
				// read-only setter is neither and propagates unwrapped.
				try {
					setOptTrojanLibraryBody((TrojanLibraryBody)sonObject);
					this.setClean(false);
					return;
				} catch (RuntimeException e) {
					throw new SAXException(e);
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
			
			if (sonObject instanceof IdsMacroArray) {
				try {
					setOptIdsMacroArray((IdsMacroArray)sonObject);
					this.setClean(false);
					return;
				} catch (RuntimeException e) {
					throw new SAXException(e);
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
			
			if (sonObject instanceof IdsSignatureBlockArray) {
				try {
					setIdsSignatureBlockArray((IdsSignatureBlockArray)sonObject);
					this.setClean(false);
					return;
				} catch (RuntimeException e) {
					throw new SAXException(e);
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
			
	}

	/**
	 * Text content of this element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
	
	}
	
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		// Fields are assigned directly, bypassing the read-only check and setDirty. Attributes are
		// read in order, so when a later required one is missing the earlier fields are already
		// set. Every ValidationException is wrapped into SAXException by the outer catch.
		try {
	    	//Id attribute value
	    	String value = attris.getValue("Id");
	    	if (value == null) {
	    		throw new ValidationException("FwIdsLibrary/Id: attribute is required!");
	    	}
	    	this.id = value;

	    	//Name attribute value
	    	value = attris.getValue("Name");
	    	if (value == null) {
	    		throw new ValidationException("FwIdsLibrary/Name: attribute is required!");
	    	}
	    	this.name = value;

	    	//Description attribute value
	    	value = attris.getValue("Description");
	    	if (value != null) {
	    		this.description = value;
	    	}

	    	//RefId attribute value
	    	value = attris.getValue("RefId");
	    	if (value != null) {
	    		this.refId = value;
	    	}


	    	//ObjAttributes attribute value
	    	value = attris.getValue("ObjAttributes");
	    	// For example "42" stores 42, while "abc" makes Long.valueOf throw
	    	// NumberFormatException, reported as ValidationException with the offending text.
	    	if (value != null) {
	    		try {
	    			this.objAttributes = Long.valueOf(value);
	    		} catch (RuntimeException e) {
	    			throw new ValidationException("FwIdsLibrary/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
	    		} catch (Exception e) {
	    			throw new ValidationException("FwIdsLibrary/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
	    		}
	    	}
	    	

	    	//FormatVersion attribute value
	    	value = attris.getValue("FormatVersion");
	    	if (value == null) {
	    		throw new ValidationException("FwIdsLibrary/FormatVersion: attribute is required!");
	    	}
	    	this.formatVersion = value;

	    	//Version attribute value
	    	value = attris.getValue("Version");
	    	if (value == null) {
	    		throw new ValidationException("FwIdsLibrary/Version: attribute is required!");
	    	}
	    	this.version = value;

	    	//CreationTime attribute value
	    	value = attris.getValue("CreationTime");
	    	if (value == null) {
	    		throw new ValidationException("FwIdsLibrary/CreationTime: attribute is required!");
	    	}
	    	try {
	    		this.creationTime = Long.valueOf(value);
	    	} catch (RuntimeException e) {
	    		throw new ValidationException("FwIdsLibrary/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
	    	} catch (Exception e) {
	    		throw new ValidationException("FwIdsLibrary/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
	    	}

	    	//Creator attribute value
	    	value = attris.getValue("Creator");
	    	if (value != null) {
	    		this.creator = value;
	    	}

	    	// The inherited readElement runs only after all of this class's own attributes were
	    	// accepted.
	    	readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		// The parent is marked first, then each child present and every obsolete item, so the
		// whole tree refuses changes afterwards.
		super.setReadonly();
		if(getOptTrojanLibraryBody() != null) {
			getOptTrojanLibraryBody().setReadonly();
		}
		if(getOptIdsMacroArray() != null) {
			getOptIdsMacroArray().setReadonly();
		}
		if(getIdsSignatureBlockArray() != null) {
			getIdsSignatureBlockArray().setReadonly();
		}
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
		try {
			// Succeeds whenever group 481 is registered, whatever its size; any Throwable from the
			// lookup or size call becomes a SAXException naming IdsSignatureBlockArray.
			ChildGroup val = children.get(481);
			val.size();
		} catch (Throwable t) {
			throw new SAXException("FwIdsLibrary: can't import element == IdsSignatureBlockArray!");
		}
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly, including case, before any attribute is read.
		if (!"FwIdsLibrary".equals(element.getNodeName())) {
			throw new ValidationException("FwIdsLibrary: can't import element(" + element.getNodeName() + ")!");
		}
		//Id attribute
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException("FwIdsLibrary/Id: attribute is required!");
		}
		this.id = value;	

		//Name attribute
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("FwIdsLibrary/Name: attribute is required!");
		}
		this.name = value;	

		//Description attribute
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			this.description = value;	
		}

		//RefId attribute
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			this.refId = value;	
		}
	
		//ObjAttributes attribute
		value = XMLHelper.getAttribute(element, "ObjAttributes");
		if (value != null) {
			try {
				this.objAttributes = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("FwIdsLibrary/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		

		//FormatVersion attribute
		value = XMLHelper.getAttribute(element, "FormatVersion");
		if (value == null) {
			throw new ValidationException("FwIdsLibrary/FormatVersion: attribute is required!");
		}
		this.formatVersion = value;	

		//Version attribute
		value = XMLHelper.getAttribute(element, "Version");
		if (value == null) {
			throw new ValidationException("FwIdsLibrary/Version: attribute is required!");
		}
		this.version = value;	

		//CreationTime attribute
		value = XMLHelper.getAttribute(element, "CreationTime");
		if (value == null) {
			throw new ValidationException("FwIdsLibrary/CreationTime: attribute is required!");
		}
		try {
			this.creationTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("FwIdsLibrary/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("FwIdsLibrary/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
		}

		//Creator attribute
		value = XMLHelper.getAttribute(element, "Creator");
		if (value != null) {
			this.creator = value;	
		}

		//TrojanLibraryBody sub-element
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TrojanLibraryBody");
		if (v.size() > 0) {
			TrojanLibraryBody trojanLibraryBodyObj = new TrojanLibraryBody();
			trojanLibraryBodyObj.importFromElement(v.get(0));
			setOptTrojanLibraryBody(trojanLibraryBodyObj);
		}

		//IdsMacroArray sub-element
		v = XMLHelper.getChildElementByName(element, "IdsMacroArray");
		if (v.size() > 0) {
			IdsMacroArray idsMacroArrayObj = new IdsMacroArray();
			idsMacroArrayObj.importFromElement(v.get(0));
			setOptIdsMacroArray(idsMacroArrayObj);
		}

		//IdsSignatureBlockArray sub-element
		v = XMLHelper.getChildElementByName(element, "IdsSignatureBlockArray");
		// Exactly one IdsSignatureBlockArray must be present: zero or two such elements both
		// throw.
		if (v.size() != 1) {
			throw new ValidationException("FwIdsLibrary/IdsSignatureBlockArray: element is require!");
		}
		// The child is fully imported before it is attached, so a failure inside its import leaves
		// this object without one.
		IdsSignatureBlockArray idsSignatureBlockArrayObj = new IdsSignatureBlockArray();
		idsSignatureBlockArrayObj.importFromElement(v.get(0));
		setIdsSignatureBlockArray(idsSignatureBlockArrayObj);

		//ObsoleteItem sub-element
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required for each obsolete item; DeletedT is optional and must parse
			// with Long.parseLong, so "12" works but "1.5" throws.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("FwIdsLibrary/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("FwIdsLibrary/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// The inherited readElement runs after all sub-elements, then the object is marked not
		// clean.
		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs first, so an invalid object throws before any element is created in the
		// document.
		validate();
		Element element = doc.createElement("FwIdsLibrary");

		if (id != null) {
			element.setAttribute("Id", id);
		}
		if (name != null) {
			element.setAttribute("Name", name);
		}
		if (description != null) {
			element.setAttribute("Description", description);
		}
		if (refId != null) {
			element.setAttribute("RefId", refId);
		}
		if (objAttributes != null) {
			element.setAttribute("ObjAttributes", objAttributes.toString());
		}
		if (formatVersion != null) {
			element.setAttribute("FormatVersion", formatVersion);
		}
		if (version != null) {
			element.setAttribute("Version", version);
		}
		if (creationTime != null) {
			element.setAttribute("CreationTime", creationTime.toString());
		}
		if (creator != null) {
			element.setAttribute("Creator", creator);
		}
		// Children are appended in getChildren order, each exporting itself, and obsolete items
		// follow them.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// DeletedT is written only when it is not -1; DeletedI is always written.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
    	updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Delegates with appendMetadata false, so no Metadata element is written.
		doSerialize(os_for_xml_generating, false);
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
		
			// String attributes pass through checkXMLContent; the numeric ObjAttributes and
			// CreationTime use toString directly.
			StringBuffer strAttrs = new StringBuffer("<FwIdsLibrary ");
			if(id != null) {
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}
			if(name != null) {
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}
			if(description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			if(refId != null) {
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			}
	        if (objAttributes != null) {
	        	strAttrs.append("ObjAttributes=\"").append(objAttributes.toString()).append("\" ");
	        }	        
			if(formatVersion != null) {
				strAttrs.append("FormatVersion=\"").append(AbstractSchema.checkXMLContent(formatVersion)).append("\" ");
			}
			if(version != null) {
				strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(version)).append("\" ");
			}
			if(creationTime != null) {
				strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
			}
			if(creator != null) {
				strAttrs.append("Creator=\"").append(AbstractSchema.checkXMLContent(creator)).append("\" ");
			}
            // The constructor sets nameSpace to "schema", so this attribute appears unless it was
            // later cleared or made blank.
            if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The four underscore attributes are written unconditionally from the inherited
            // getters.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
			// trim drops the trailing space after the last attribute, so the tag ends right after
			// the _v value and the next byte written is either '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' was written, which decides between a matching end tag and
			// a self-closing "/>".
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is closed only when there are children or obsolete items; with neither
			// and no metadata the element is self-closing, for example ending in _v="3"/>.
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// Obsolete items serialize themselves after all children, the same order as
				// exportToElement.
				for(int i=0; i<getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					// Metadata alone can still force the start tag closed, so an element with no
					// children but with metadata gets a full end tag.
					if(closed == false) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name ChechSum is written as it stands; Owner is added only
					// when non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if(closed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</FwIdsLibrary>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
