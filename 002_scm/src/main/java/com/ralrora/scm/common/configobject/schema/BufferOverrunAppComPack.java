/*
 * Models a named top-level schema object with string, integer and timestamp attributes plus one
 * required content child, and converts it to and from XML. Input arrives either through SAX
 * callbacks (initByAttributes for the attributes, placeSonObject for nested objects,
 * checkIntegrity afterwards) or through a DOM element in importFromElement. Output leaves as a DOM
 * element from exportToElement or as UTF-8 text written by doSerialize, and both call validate
 * first. The content child is stored in the inherited children map under key 491, which the
 * constructor registers. Every setter throws an Error once the object is read-only, and
 * setReadonly pushes that state down to the content and obsolete items.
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

public class BufferOverrunAppComPack extends TopLevelObject implements NamedObject {
	private static final long serialVersionUID = 1L;

	/* 
	 * BufferOverrunAppComPack attributes
	 */
	private String	id;	
	/**
	 * Id, Name, CreationTime, Version and LastModifiedTime are required by validate and by both
	 * import paths, while description, refId and objAttributes are optional and reached through
	 * the Opt-prefixed accessors.
	 */
	private String	name;	
	private String	description;	
	private String	refId;	
	/**
	 * Boxed types let null mean "absent"; both export paths skip any attribute whose field is
	 * null.
	 */
	private Integer	objAttributes;	
	/**
	 * Both timestamps are parsed with Long.valueOf, so the XML must hold a plain decimal integer:
	 * "1700" is accepted, but "17.0" or "abc" becomes a ValidationException.
	 */
	private Long	creationTime;	
	private String	version;	
	private Long	lastModifiedTime;	

	/*
	 * Constructors
	 */
	
	public BufferOverrunAppComPack() {
		// Delegates with needInit set to true, so the inherited init() runs for ordinary
		// construction.
		this(true);
	}



	public BufferOverrunAppComPack(boolean needInit) {

		// doSerialize writes this value as the NameSpace attribute whenever it is non-blank.
		nameSpace = "schema";
		if ( needInit ) {
			init();
		}
		// The content slot is registered whether or not init() ran. Key 491 must stay in step with
		// getBufferOverrunAppComPackContent and checkIntegrity, which look up the same key.
		children.put(491,  new ChildGroup(1,1));

	}

	public String getObjectTypeName() {
		// Matches the element name that importFromElement requires and that both export paths
		// write.
		return "BufferOverrunAppComPack";
	}
   	
	/*
	 * Attributes Getters/Setters
	 */
	public String	getId() {
		return id;
	}

	public void	setId(String value) {
		// The read-only check comes before setDirty, so a rejected write leaves the dirty flag
		// unchanged. The failure is an Error, so callers' catch (Exception) blocks do not absorb
		// it.
		if ( !isReadonly() ) {
			setDirty();
			this.id = value;
		} else {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
	}

	public String	getName() {
		return name;
	}

	public void	setName(String value) {
		if ( !isReadonly() ) {
			setDirty();
			this.name = value;
		} else {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
	}
	
	public String getOptDescription() {
		return description;
	}
	
	public void	setOptDescription(String value) {
		if ( !isReadonly() ) {
			setDirty();
			this.description = value;
		} else {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
	}
	
	public String getOptRefId() {
		return refId;
	}

	public void	setOptRefId(String value) {
		if ( !isReadonly() ) {
			setDirty();
			this.refId = value;
		} else {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
	}

	public Integer getOptObjAttributes() {
		return objAttributes;
	}
	
	public void	setOptObjAttributes(Integer value) {
		if ( !isReadonly() ) {
			setDirty();
			this.objAttributes = value;
		} else {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
	}
	public Long	getCreationTime() {
		return creationTime;
	}

	public void	setCreationTime(Long value) {
		if ( !isReadonly() ) {
			setDirty();
			this.creationTime = value;
		} else {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
	}

	public String	getVersion() {
		return version;
	}

	public void	setVersion(String value) {
		if ( !isReadonly() ) {
			setDirty();
			this.version = value;
		} else {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
	}

	public Long	getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void	setLastModifiedTime(Long value) {
		if ( !isReadonly() ) {
			setDirty();
			this.lastModifiedTime = value;
		} else {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
	}


	/*
	 * Common-Child getter, common-child setter.
	 */
	public BufferOverrunAppComPackContent getBufferOverrunAppComPackContent() {
		// Only the first entry of the group is read, and an empty group yields null rather than
		// throwing.
		ChildGroup childGroup = children.get(491);
		if ( childGroup.size() > 0 ) 
			return (BufferOverrunAppComPackContent)childGroup.get(0);
		else
			return null;
	}

	


	public void setBufferOverrunAppComPackContent(BufferOverrunAppComPackContent value) {
		// Null removes the current content if there is one and does nothing otherwise. A non-null
		// value goes to the inherited setChild; unlike the attribute setters, this method does not
		// call setDirty itself.
		if ( !isReadonly() ) {
			if ( value == null ) {
				BufferOverrunAppComPackContent obj = getBufferOverrunAppComPackContent();
				if ( obj != null )
					removeChild(obj);
			} else
				setChild(value);
		} else {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
	}


	/*
	 * Object type getter
	 */
	public int getObjectType() { 

		return 490;
	}

	
	
	/**
	 * Checks only that values are present, not what they contain. The checks run in this order, so
	 * an object missing both Id and Name reports Id.
	 */
	public void validate()
			throws ValidationException {
		if ( id == null )
			throw new ValidationException("BufferOverrunAppComPack/Id: attribute is required!");
		if ( name == null )
			throw new ValidationException("BufferOverrunAppComPack/Name: attribute is required!");
		if ( creationTime == null )
			throw new ValidationException("BufferOverrunAppComPack/CreationTime: attribute is required!");
		if ( version == null )
			throw new ValidationException("BufferOverrunAppComPack/Version: attribute is required!");
		if ( lastModifiedTime == null )
			throw new ValidationException("BufferOverrunAppComPack/LastModifiedTime: attribute is required!");
		if ( getBufferOverrunAppComPackContent() == null )
			throw new ValidationException("BufferOverrunAppComPack/BufferOverrunAppComPackContent: attribute is required!");
	}
	
	public void placeSonObject (AbstractSchema sonObject) throws SAXException {

		// SAX callback for nested objects. Types other than ObsoleteItem and the content class are
		// ignored without error, and each accepted object marks the instance as not clean.
		if ( sonObject instanceof ObsoleteItem ) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} 
		else if ( sonObject instanceof BufferOverrunAppComPackContent ) {
			try {
				setBufferOverrunAppComPackContent(
					(BufferOverrunAppComPackContent)sonObject
				);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * This element carries no text of its own, so character data is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}


	
	/**
	 * Assigns fields directly, bypassing the read-only check and setDirty. It stops at the first
	 * missing or unparsable required attribute, so fields read before that point keep their new
	 * values. For example, CreationTime="abc" throws NumberFormatException, which becomes a
	 * ValidationException and then a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String s;
			s = attris.getValue("Id");
			if ( s != null )
				this.id = s;
			else
				throw new ValidationException("BufferOverrunAppComPack/Id: attribute is required!");
			s = attris.getValue("Name");
			if ( s != null )
				this.name = s;
			else
				throw new ValidationException("BufferOverrunAppComPack/Name: attribute is required!");
			s = attris.getValue("Description");
			if ( s != null )
				this.description = s;
			s = attris.getValue("RefId");
			if ( s != null )
				this.refId = s;
			s = attris.getValue("ObjAttributes");
			if ( s != null ) {
				try {
					this.objAttributes = Integer.valueOf(s);
				} catch (RuntimeException e) {
					throw new ValidationException("BufferOverrunAppComPack/ObjAttributes: invalid attribute value:"+s+"! "+e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("BufferOverrunAppComPack/ObjAttributes: invalid attribute value:"+s+"! "+e.getMessage());
				}
			}
			s = attris.getValue("CreationTime");
			if ( s != null ) {
				try {
					this.creationTime = Long.valueOf(s);
				} catch (RuntimeException e) {
					throw new ValidationException("BufferOverrunAppComPack/CreationTime: invalid attribute value:"+s+"! "+e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("BufferOverrunAppComPack/CreationTime: invalid attribute value:"+s+"! "+e.getMessage());
				}
			} else
				throw new ValidationException("BufferOverrunAppComPack/CreationTime: attribute is required!");
			s = attris.getValue("Version");
			if ( s != null )
				this.version = s;
			else
				throw new ValidationException("BufferOverrunAppComPack/Version: attribute is required!");
			s = attris.getValue("LastModifiedTime");
			if ( s != null ) {
				try {
					this.lastModifiedTime = Long.valueOf(s);
				} catch (RuntimeException e) {
					throw new ValidationException("BufferOverrunAppComPack/LastModifiedTime: invalid attribute value:"+s+"! "+e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("BufferOverrunAppComPack/LastModifiedTime: invalid attribute value:"+s+"! "+e.getMessage());
				}
			} else
				throw new ValidationException("BufferOverrunAppComPack/LastModifiedTime: attribute is required!");
			// Reached only after all five required attributes have been read and parsed.
			readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		// Marks this object first, then its content and each obsolete item, so no part of the tree
		// stays writable.
		super.setReadonly();
		if ( getBufferOverrunAppComPackContent() != null )
			getBufferOverrunAppComPackContent().setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	
	/*
	 *  method 'checkIntegrity'
	 * Checks right after SAX parsing that the child group is present.
	*/
	public void checkIntegrity() throws SAXException {
		try {
			// Only a missing group fails here, because the map returns null and the call throws. A
			// group that is registered but empty passes. Catching Throwable turns any failure into
			// the same SAXException.
			children.get(491).size();
		}
		catch(Throwable t) {
			throw new SAXException("BufferOverrunAppComPack: can't import element == BufferOverrunAppComPackContent!");
		}
	}
	
	public void importFromElement(Element element) throws ValidationException {
		// DOM import path; the node name must match exactly, including case. As in the SAX path,
		// attributes are assigned directly and the first problem stops the import.
		if(!"BufferOverrunAppComPack".equals(element.getNodeName()))
			throw new ValidationException("BufferOverrunAppComPack: can't import element("+element.getNodeName()+")!");
		
		
		String value;
		value = XMLHelper.getAttribute(element,"Id");
		if ( value == null ) 
			throw new ValidationException("BufferOverrunAppComPack/Id: attribute is required!");
		this.id = value;
		value = XMLHelper.getAttribute(element,"Name");
		if ( value == null ) 
			throw new ValidationException("BufferOverrunAppComPack/Name: attribute is required!");
		this.name = value;
		value = XMLHelper.getAttribute(element,"Description");
		if ( value != null ) 
			this.description = value;
		value = XMLHelper.getAttribute(element,"RefId");
		if ( value != null ) 
			this.refId = value;
		value = XMLHelper.getAttribute(element,"ObjAttributes");
		if ( value != null ) {
			try {
				this.objAttributes = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("BufferOverrunAppComPack/ObjAttributes: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"CreationTime");
		if ( value == null ) 
			throw new ValidationException("BufferOverrunAppComPack/CreationTime: attribute is required!");
		try {
			this.creationTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("BufferOverrunAppComPack/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("BufferOverrunAppComPack/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
		}
		value = XMLHelper.getAttribute(element,"Version");
		if ( value == null ) 
			throw new ValidationException("BufferOverrunAppComPack/Version: attribute is required!");
		this.version = value;
		value = XMLHelper.getAttribute(element,"LastModifiedTime");
		if ( value == null ) 
			throw new ValidationException("BufferOverrunAppComPack/LastModifiedTime: attribute is required!");
		try {
			this.lastModifiedTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("BufferOverrunAppComPack/LastModifiedTime: invalid attribute value:"+value+"! "+e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("BufferOverrunAppComPack/LastModifiedTime: invalid attribute value:"+value+"! "+e.getMessage());
		}
		java.util.ArrayList<Element> v;
		BufferOverrunAppComPackContent bufferOverrunAppComPackContentObj;
		v =  XMLHelper.getChildElementByName(element, "BufferOverrunAppComPackContent");
		// Exactly one content element is accepted, so both zero and two fail.
		if ( v.size() != 1)
			throw new ValidationException("BufferOverrunAppComPack/BufferOverrunAppComPackContent: element is require!");
		bufferOverrunAppComPackContentObj = new BufferOverrunAppComPackContent();
		bufferOverrunAppComPackContentObj.importFromElement(v.get(0));
		// This goes through the public setter, so on a read-only object it throws an Error after
		// the attributes above have already been overwritten.
		setBufferOverrunAppComPackContent(bufferOverrunAppComPackContentObj);
	
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++) {
			Element e = obsoleteItems.get(i);
			// Each obsolete item must carry DeletedI. DeletedT is optional and, when present, must
			// parse as a long or the whole import fails.
			value = XMLHelper.getAttribute(e, "DeletedI");
			if ( value == null )
				throw new ValidationException("BufferOverrunAppComPack/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(value);
			value = XMLHelper.getAttribute(e, "DeletedT");
			if ( value != null ) {
				 try {
					 obItem.setDeletedT(Long.parseLong(value));
				 } catch (Exception ex) {
					 throw new ValidationException("BufferOverrunAppComPack/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				 }
			}
			this.addObsoleteItem(obItem);
		}
		// The object is marked not clean once the whole element has been consumed, which matches
		// what placeSonObject does on the SAX path.
		readElement(element);
		setClean(false);
	}
	

	public Element exportToElement(Document doc) throws  ValidationException {
		// Validation runs before anything is built, so an incomplete object throws without
		// creating a partial element. The null guards on required fields therefore never skip
		// anything here.
		validate();
		
		Element element = doc.createElement("BufferOverrunAppComPack");
		if ( id != null )
			element.setAttribute("Id", id);
		if ( name != null )
			element.setAttribute("Name", name);
		if ( description != null )
			element.setAttribute("Description", description);
		if ( refId != null )
			element.setAttribute("RefId", refId);
		if ( objAttributes != null )
			element.setAttribute("ObjAttributes", objAttributes.toString());
		if ( creationTime != null )
			element.setAttribute("CreationTime", creationTime.toString());
		if ( version != null )
			element.setAttribute("Version", version);
		if ( lastModifiedTime != null )
			element.setAttribute("LastModifiedTime", lastModifiedTime.toString());

		Vector<?> v = getChildren();
		for( int i=0; i< v.size(); i++ ){
			// Every child must implement Transportable, otherwise the cast throws
			// ClassCastException. Children are written in getChildren order, followed by the
			// obsolete items.
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A deletion time of -1 is treated as unset, so DeletedT is left out rather than
			// written as "-1".
			if ( o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Plain serialization never includes the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Streams the element as UTF-8 text. String attributes pass through checkXMLContent, but
	 * numeric values are appended as-is, as are nameSpace and the values from getI, getT, getD and
	 * getV.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)
			throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<BufferOverrunAppComPack ");
			if ( id != null )
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
			if ( name != null )
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			if ( description != null )
				strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
			if ( refId != null )
				strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append("\" ");
			if ( objAttributes != null )
				strAttrs.append("ObjAttributes=\"").append(objAttributes.toString()).append("\" ");
			if ( creationTime != null )
				strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
			if ( version != null )
				strAttrs.append("Version=\"").append(checkXMLContent(version)).append("\" ");
			if ( lastModifiedTime != null )
				strAttrs.append("LastModifiedTime=\"").append(lastModifiedTime.toString()).append("\" ");

			if ( nameSpace != null && nameSpace.trim().length()>0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// The trim drops the trailing space left by the last attribute, so the tag ends
			// directly with either '>' or "/>", for example `_v="x"/>`.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether '>' has already been written. The element self-closes only if it has
			// no children, no obsolete items and no metadata was appended.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if ( cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for( int i=0; i<v.size(); i++ ) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			
			if ( appendMetadata ) {
				 MetadataAttributes metadata = getMetadataAttributes();
				 if ( metadata != null ) {
					 // Metadata alone is enough to open the element, so an object with metadata
					 // but no children still ends with a full closing tag.
					 if ( !closed ) {
						 os_for_xml_generating.write('>');
						 closed = true;
					 }
					 // The attribute name is written exactly as spelled here, and readers must
					 // expect that spelling. Owner is added only when it is non-null.
					 StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					 metaStr.append(metadata.getChecksum()).append("\"");
					 if (metadata.getOwner() != null)
						 metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					 metaStr.append("/>");
					 os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				 }
			 }
			 if ( !closed )
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
			 else
					os_for_xml_generating.write("</BufferOverrunAppComPack>".getBytes("UTF-8"));
		 } catch (IOException e) {
			 // Any write failure is reported as a ValidationException that keeps only the
			 // IOException's message, so bytes already written stay in the stream.
			 throw new ValidationException(e.getMessage());
		 }
	}
}
