/*
 * Holds one configuration object with seven string attributes, one ObjReference child, any number
 * of SecurityFixContentInfo children and inherited obsolete items, and moves it between memory and
 * XML. It can be built in two ways. During SAX parsing, initByAttributes fills the attributes and
 * placeSonObject receives each parsed child. Alternatively, importFromElement reads a whole DOM
 * element. Setters and child adders refuse changes once setReadonly has run. Export goes through
 * exportToElement for DOM or doSerialize for a byte stream, and both call validate first, so the
 * five required attributes and the ObjReference must be present before any output.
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

/**
 * Attribute values are plain strings kept as given. Child objects live in the inherited children
 * map under the group keys registered in the constructor, and obsolete items are handled through
 * inherited methods.
 */
public class LuPackageContent extends ConfigObject {
	
	private static final long serialVersionUID = 1L;
	/**
	 * ServerMoniker, SequenceNum, ServerVersion, ServerProduct and ServerLanguage are required by
	 * validate and by every import path; clientMoniker and sequenceTag are optional and are
	 * reached through the Opt getters and setters.
	 */
	private String serverMoniker;
	private String clientMoniker;
	private String sequenceNum;
	private String sequenceTag;
	private String serverVersion;
	private String serverProduct;
	private String serverLanguage;

	public LuPackageContent() {
		this(true);
	}

	/**
	 * Passing false skips init(), but the two child groups are registered either way, so the child
	 * accessors below work on any instance; group 3 backs the ObjReference accessors and group 736
	 * the SecurityFixContentInfo accessors.
	 */
	public LuPackageContent(boolean needInit) {
		super();
		// This value is non-empty, so doSerialize writes it as the NameSpace attribute.
		this.nameSpace = "schema";
		if(needInit) {
			init();
		}
		// exactly one ObjReference child
		children.put(3, new ChildGroup(1, 1));
		// any number of SecurityFixContentInfo children
		children.put(736, new ChildGroup(0, Integer.MAX_VALUE));
	}
	


	public String getObjectTypeName() {
		return "LuPackageContent";
	}

	public java.lang.String getServerMoniker() {
		return serverMoniker;
	}

	/**
	 * Every setter follows the same order: a readonly object throws Error before anything changes,
	 * otherwise setDirty runs and then the field is assigned; null is accepted here and is only
	 * caught later by validate for required fields.
	 */
	public void setServerMoniker(java.lang.String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.serverMoniker = value;	
	}

	public java.lang.String getOptClientMoniker() {
		return clientMoniker;
	}
	
	public void setOptClientMoniker(java.lang.String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.clientMoniker = value;	
	}

	public java.lang.String getSequenceNum() {
		return sequenceNum;
	}

	public void setSequenceNum(java.lang.String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.sequenceNum = value;	
	}
	
	public java.lang.String getOptSequenceTag() {
		return sequenceTag;
	}
	
	public void setOptSequenceTag(java.lang.String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.sequenceTag = value;	
	}
	
	public java.lang.String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(java.lang.String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.serverVersion = value;	
	}

	public java.lang.String getServerProduct() {
		return serverProduct;
	}

	public void setServerProduct(java.lang.String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.serverProduct = value;	
	}

	public java.lang.String getServerLanguage() {
		return serverLanguage;
	}

	public void setServerLanguage(java.lang.String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.serverLanguage = value;	
	}

	public ObjReference getObjReference() {
		// Returns the first entry of the ObjReference group, or null when the group is empty, as
		// on a new object before any reference is set.
		ChildGroup childGroup = children.get(3);
		if(childGroup.size() > 0 ) {
			return (ObjReference) childGroup.get(0);
		}
		else {
			return null;
		}
	}

	public void setObjReference(ObjReference value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		// A null argument clears the reference by removing the current one, if there is one; a
		// non-null value is handed to setChild.
		if(value == null ) {
			ObjReference obj = getObjReference();
			if(obj != null) {
				removeChild(obj);
			}
		}
		else {
			setChild(value);
		}
	}

	public void addSecurityFixContentInfo(SecurityFixContentInfo value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public Vector<SecurityFixContentInfo> getSecurityFixContentInfo() {
		// Builds a new Vector on each call, so adding to or removing from the result does not
		// change the stored children, though the entries are the same objects.
		Vector<SecurityFixContentInfo> v = new Vector<SecurityFixContentInfo>();
		for (Transportable child : children.get(736)) {
			v.add((SecurityFixContentInfo) child);
		}
		return v;
	}

	public int getSecurityFixContentInfoCount() {
		return children.get(736).size();
	}

	public int getObjectType() {
		return 732;
	}
	

	/**
	 * Checks run in field order and stop at the first missing value, so an object lacking both
	 * ServerMoniker and ServerVersion reports only ServerMoniker; the optional attributes and the
	 * number of SecurityFixContentInfo entries are not checked.
	 */
	public void validate() throws ValidationException {
		if(this.serverMoniker == null) {
			throw new ValidationException("LuPackageContent/ServerMoniker: attribute is required!");
		}

		if(this.sequenceNum == null) {
			throw new ValidationException("LuPackageContent/SequenceNum: attribute is required!");
		}

		if(this.serverVersion == null) {
			throw new ValidationException("LuPackageContent/ServerVersion: attribute is required!");
		}

		if(this.serverProduct == null) {
			throw new ValidationException("LuPackageContent/ServerProduct: attribute is required!");
		}

		if(this.serverLanguage == null) {
			throw new ValidationException("LuPackageContent/ServerLanguage: attribute is required!");
		}

		if(getObjReference() == null) {
			throw new ValidationException("LuPackageContent/ObjReference: attribute is required!");
		}
	}

    /**
     * transport my child obj
     */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Called for each child parsed under this element; obsolete items, SecurityFixContentInfo
		// and ObjReference entries are stored and the object is marked not clean, while any other
		// type is ignored without error.
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			//now the object is dirty
			setClean(false);
		}
		else if(sonObject instanceof SecurityFixContentInfo) {
			addSecurityFixContentInfo((SecurityFixContentInfo)sonObject);
			//now the object is dirty
			setClean(false);
		}
		else if(sonObject instanceof ObjReference) {
			// Exceptions are wrapped so the SAX parser sees a SAXException; the Error that
			// setObjReference throws on a readonly object is not an Exception and passes through
			// unwrapped.
			try {
				setObjReference((ObjReference)sonObject);
				//now the object is dirty
				setClean(false);
			} catch(RuntimeException rte) {
				throw new SAXException(rte);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * Text content is ignored for this element.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		// Fields are assigned directly, without the readonly check or setDirty; a missing required
		// attribute aborts with a ValidationException wrapped in SAXException, and fields assigned
		// before it keep their new values.
		try {
			String value = null;

			value = attris.getValue("ServerMoniker");
			if(value == null) {
				throw new ValidationException("LuPackageContent/ServerMoniker: attribute is required!");
			}
			this.serverMoniker = value;
		
			value = attris.getValue("ClientMoniker");
			// An absent optional attribute leaves the field as it was instead of clearing it.
			if(value != null) {
				this.clientMoniker = value;
			}
		
			value = attris.getValue("SequenceNum");
			if(value == null) {
				throw new ValidationException("LuPackageContent/SequenceNum: attribute is required!");
			}
			this.sequenceNum = value;
		
			value = attris.getValue("SequenceTag");
			if(value != null) {
				this.sequenceTag = value;
			}
		
			value = attris.getValue("ServerVersion");
			if(value == null) {
				throw new ValidationException("LuPackageContent/ServerVersion: attribute is required!");
			}
			this.serverVersion = value;
		
			value = attris.getValue("ServerProduct");
			if(value == null) {
				throw new ValidationException("LuPackageContent/ServerProduct: attribute is required!");
			}
			this.serverProduct = value;
		
			value = attris.getValue("ServerLanguage");
			if(value == null) {
				throw new ValidationException("LuPackageContent/ServerLanguage: attribute is required!");
			}
			this.serverLanguage = value;
		
			//load the common attrubutes
			readElement(attris);
		}
		catch(RuntimeException rte) {
	    	throw new SAXException(rte);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		// Marks this object first, then the ObjReference, each SecurityFixContentInfo and each
		// obsolete item, so the children are marked readonly along with it.
		super.setReadonly();
		if(getObjReference() != null ) {
			getObjReference().setReadonly();
		}
		for(SecurityFixContentInfo info : getSecurityFixContentInfo()) {
			info.setReadonly();
		}
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * check the integrity of data
	 */
	public void checkIntegrity() throws SAXException {
		try {
			// Only reads the size of the ObjReference group; any Throwable from that lookup
			// becomes the SAXException below.
			children.get(3).size();
		}
		catch(Throwable t) {
			throw new SAXException("LuPackageContent: can't import element == ObjReference!");
		}
	}

	public void importFromElement(org.w3c.dom.Element xmlElement) throws ValidationException {
		
		//check the element name
		if("LuPackageContent".equals(xmlElement.getNodeName())==false) {
			throw new ValidationException("LuPackageContent: can't import element("+xmlElement.getNodeName()+")!");
		}
	
		// Attributes are read in the same order and with the same required and optional rules as
		// initByAttributes, and they are assigned directly without the readonly check.
		String value = XMLHelper.getAttribute(xmlElement, "ServerMoniker");
		if(value == null) {
			throw new ValidationException("LuPackageContent/ServerMoniker: attribute is required!");
		}
		this.serverMoniker = value;

		value = XMLHelper.getAttribute(xmlElement, "ClientMoniker");
		if(value != null) {
			this.clientMoniker = value;
		}

		value = XMLHelper.getAttribute(xmlElement, "SequenceNum");
		if(value == null) {
			throw new ValidationException("LuPackageContent/SequenceNum: attribute is required!");
		}
		this.sequenceNum = value;

		value = XMLHelper.getAttribute(xmlElement, "SequenceTag");
		if(value != null) {
			this.sequenceTag = value;
		}

		value = XMLHelper.getAttribute(xmlElement, "ServerVersion");
		if(value == null) {
			throw new ValidationException("LuPackageContent/ServerVersion: attribute is required!");
		}
		this.serverVersion = value;

		value = XMLHelper.getAttribute(xmlElement, "ServerProduct");
		if(value == null) {
			throw new ValidationException("LuPackageContent/ServerProduct: attribute is required!");
		}
		this.serverProduct = value;

		value = XMLHelper.getAttribute(xmlElement, "ServerLanguage");
		if(value == null) {
			throw new ValidationException("LuPackageContent/ServerLanguage: attribute is required!");
		}
		this.serverLanguage = value;

		ArrayList<Element> v = XMLHelper.getChildElementByName(xmlElement, "ObjReference");
		// Exactly one ObjReference element is accepted; zero or two both fail here.
		if(v.size() != 1) {
			throw new ValidationException("LuPackageContent/ObjReference: element is require!");
		}
		ObjReference objReferenceObj = new ObjReference();
		objReferenceObj.importFromElement(v.get(0));
		// setObjReference and addSecurityFixContentInfo do check readonly, so on a readonly object
		// the attributes above are already overwritten when the Error is thrown.
		this.setObjReference(objReferenceObj);

		ArrayList<Element> fixInfos = XMLHelper.getChildElementByName(xmlElement, "SecurityFixContentInfo");
		for(int i=0; i<fixInfos.size(); i++) {
			SecurityFixContentInfo info = new SecurityFixContentInfo();
			info.importFromElement(fixInfos.get(i));
			this.addSecurityFixContentInfo(info);
		}

		// Obsolete items are parsed inline. DeletedI is required, and DeletedT, if present, must
		// parse as a long: "12" gives 12, while "12a" fails with the parser's message appended.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(xmlElement, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null ) {
				throw new ValidationException("LuPackageContent/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex) {
					throw new ValidationException("LuPackageContent/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}



		//read the common attributes and check if there is unexpected 
		// elements
		readElement(xmlElement);
		// The imported object is marked not clean.
		setClean(false);
	}

	public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException {
		
		// Validation runs first, so a missing required attribute or ObjReference throws before any
		// element is created; after it, the null checks below can only skip the two optional
		// attributes.
		validate();

		org.w3c.dom.Element element = doc.createElement("LuPackageContent");

		if(this.serverMoniker != null) {
			element.setAttribute("ServerMoniker", this.serverMoniker);
		}

		if(this.clientMoniker != null) {
			element.setAttribute("ClientMoniker", this.clientMoniker);
		}

		if(this.sequenceNum != null) {
			element.setAttribute("SequenceNum", this.sequenceNum);
		}

		if(this.sequenceTag != null) {
			element.setAttribute("SequenceTag", this.sequenceTag);
		}

		if(this.serverVersion != null) {
			element.setAttribute("ServerVersion", this.serverVersion);
		}

		if(this.serverProduct != null) {
			element.setAttribute("ServerProduct", this.serverProduct);
		}

		if(this.serverLanguage != null) {
			element.setAttribute("ServerLanguage", this.serverLanguage);
		}

		// Child elements are appended in the order getChildren returns them, followed by one
		// ObsoleteItem element per obsolete item.
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = this.getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so the element then carries only DeletedI.
			if(o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			
			element.appendChild(e);
		}

		this.updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Serializes without the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}


	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
		
			// The opening tag is built as text with a trailing space after each attribute; the
			// trim before writing removes the last one, so the tag ends directly before > or />.
			StringBuffer strAttrs = new StringBuffer("<LuPackageContent ");

			if(this.serverMoniker != null) {
				// Attribute values pass through checkXMLContent; the NameSpace and common _i, _t,
				// _d and _v attributes are appended as they are.
				strAttrs.append("ServerMoniker=\"").append(checkXMLContent(this.serverMoniker)).append("\" ");
			}

			if(this.clientMoniker != null) {
				strAttrs.append("ClientMoniker=\"").append(checkXMLContent(this.clientMoniker)).append("\" ");
			}

			if(this.sequenceNum != null) {
				strAttrs.append("SequenceNum=\"").append(checkXMLContent(this.sequenceNum)).append("\" ");
			}

			if(this.sequenceTag != null) {
				strAttrs.append("SequenceTag=\"").append(checkXMLContent(this.sequenceTag)).append("\" ");
			}

			if(this.serverVersion != null) {
				strAttrs.append("ServerVersion=\"").append(checkXMLContent(this.serverVersion)).append("\" ");
			}

			if(this.serverProduct != null) {
				strAttrs.append("ServerProduct=\"").append(checkXMLContent(this.serverProduct)).append("\" ");
			}

			if(this.serverLanguage != null) {
				strAttrs.append("ServerLanguage=\"").append(checkXMLContent(this.serverLanguage)).append("\" ");
			}

			if(this.nameSpace != null && this.nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			//set the common attributes
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether the start tag has been ended with >, which decides between a
			// self-closing /> and an explicit end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// For example, with one child and no obsolete items cNum is 1, so > is written and
			// each child serializes itself; with no children, no obsolete items and no metadata
			// the output is a single self-closing tag.
			if( cNum>0 || oNum>0 ) {
				os_for_xml_generating.write('>');
				closed=true;

				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i=0;i<getObsoleteItemCount();i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			//append the metadata
			if(appendMetadata) {
				// Metadata is written only when requested and present, after the children; if
				// nothing else has ended the start tag, > is written first so the Metadata element
				// sits inside it.
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null ) {
					//there is metadata, we should append it
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
				
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr
						.append(metadata.getChecksum())
						.append("\"");
					// Owner is optional and written only when non-null, while the checksum is
					// always written.
					if(metadata.getOwner() != null) {
						metaStr
							.append(" Owner=\"")
							.append(metadata.getOwner())
							.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			


			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</LuPackageContent>".getBytes("UTF-8"));
			}
		}
		catch(IOException ioe) {
			// An I/O failure surfaces as a ValidationException carrying only its message, possibly
			// after part of the tag has already been written.
			throw new ValidationException(ioe.getMessage());
		}
	}
}
