/*
 * Holds a software package record with required Id, Name and CreationTime attributes, optional
 * Description, RefId and Suspended, a required PackageInfo child and optional InstallationOption
 * and CommunicationOption children kept in the inherited children map. The record is filled either
 * by a SAX parse, where initByAttributes reads the attributes and placeSonObject attaches each
 * parsed child, or from a DOM element through importFromElement. It is written out either as a DOM
 * element by exportToElement or as UTF-8 XML text by doSerialize, and both call validate first.
 * Once setReadonly has run, every setter throws an Error, and the flag also reaches the children
 * and obsolete items.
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

public class SoftwarePackage extends TopLevelObject implements NamedObject {
	private static final long serialVersionUID = 1;
	
private String  id;
private String  name;
private String  description;
private String  refId;
private Long    creationTime;
private Boolean suspended;

	public SoftwarePackage() {
		this(true);
	}

	/**
	 * The needInit flag only controls whether init() runs; the three child groups and the "schema"
	 * namespace are set either way, so the child getters can read children.get without a null
	 * check.
	 */
	public SoftwarePackage(boolean needInit) {
		nameSpace = "schema";
		if (needInit) init();
		children.put(172, new ChildGroup(1,1));//PackageInfo
		children.put(175, new ChildGroup(0,1));//InstallationOption
		children.put(176, new ChildGroup(0,1));//CommunicationOption
	}
	
	public String getObjectTypeName() { return "SoftwarePackage"; }
	
	public String getId() { return id; }
	/**
	 * Each setter checks the read-only flag first, so a read-only object throws an Error and is
	 * neither marked dirty nor changed; otherwise it calls setDirty before storing the value.
	 */
	public void setId(String value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		setDirty();
		this.id = value;
	}

	public String getName() { return name; }
	public void setName(String value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		setDirty();
		this.name = value;
	}

	public String getOptDescription() { return description; }
	public void setOptDescription(String value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		setDirty();
		this.description = value;
	}

	public String getOptRefId() { return refId; }
	public void setOptRefId(String value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		setDirty();
		this.refId = value;
	}

	public Long getCreationTime() { return creationTime; }
	public void setCreationTime(Long value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		setDirty();
		this.creationTime = value;
	}

	/**
	 * Gives the value to assume when getOptSuspended returns null, which happens when no Suspended
	 * attribute was read or set.
	 */
	public Boolean getDefSuspended() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptSuspended() {
	    return suspended;
	}
	
	public void setOptSuspended(Boolean value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		setDirty();
		this.suspended = value;
	}

	/**
	 * Returns the first entry of the group keyed 172, or null when that group is empty; the
	 * optional-child getters below follow the same pattern with keys 175 and 176.
	 */
	public PackageInfo getPackageInfo() {
		ChildGroup childGroup = children.get(172);//PackageInfo
		if (childGroup.size() > 0) {
			return (PackageInfo)childGroup.get(0);
		}
		return null;
	}
	
	/**
	 * Passing null removes the current PackageInfo, if there is one, instead of storing null; any
	 * other value is handed to setChild.
	 */
	public void setPackageInfo(PackageInfo value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		if (value == null) {
			PackageInfo obj = getPackageInfo();
			if (obj != null) removeChild(obj);
		} else setChild(value);
	}
	
	public InstallationOption getOptInstallationOption() {
		ChildGroup childGroup = children.get(175);//InstallationOption
		if (childGroup.size() > 0) {
			return (InstallationOption)childGroup.get(0);
		}
		return null;
	}
	
	public void setOptInstallationOption(InstallationOption value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		if (value == null) {
			InstallationOption obj = getOptInstallationOption();
			if (obj != null) removeChild(obj);
		} else setChild(value);
	}
	
	public CommunicationOption getOptCommunicationOption() {
		ChildGroup childGroup = children.get(176);//CommunicationOption
		if (childGroup.size() > 0) {
			return (CommunicationOption)childGroup.get(0);
		}
		return null;
	}
	
	public void setOptCommunicationOption(CommunicationOption value) {
		if (isReadonly()) { throw new Error("The schema object is got by readonly, can't be changed!"); }
		if (value == null) {
			CommunicationOption obj = getOptCommunicationOption();
			if (obj != null) removeChild(obj);
		} else setChild(value);
	}
	
	public int getObjectType() {return 171;}
		
	/**
	 * Description, RefId, Suspended and the two optional children are not checked here; only the
	 * three required attributes and the PackageInfo child make validation fail.
	 */
	public void validate() throws ValidationException {
		if (id == null) throw new ValidationException("SoftwarePackage/Id: attribute is required!");
		if (name == null) throw new ValidationException("SoftwarePackage/Name: attribute is required!");
		if (creationTime == null) throw new ValidationException("SoftwarePackage/CreationTime: attribute is required!");
			if (getPackageInfo() == null) throw new ValidationException("SoftwarePackage/PackageInfo: attribute is required!");
	}
	
	/**
	 * Called during a SAX parse with each finished child object. Obsolete items go to the obsolete
	 * list; the three known child types go through their setters, so a read-only object or a
	 * setter failure surfaces as a SAXException. Objects of any other type are ignored without an
	 * error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		else if (sonObject instanceof PackageInfo) {
			try {
				setPackageInfo((PackageInfo)sonObject);
				setClean(false);
			} catch (RuntimeException e) { throw new SAXException(e); }
			catch (Exception e) { throw new SAXException(e); }
			return;
		}
		
		else if (sonObject instanceof InstallationOption) {
			try {
				setOptInstallationOption((InstallationOption)sonObject);
				setClean(false);
			} catch (RuntimeException e) { throw new SAXException(e); }
			catch (Exception e) { throw new SAXException(e); }
			return;
		}
		
		else if (sonObject instanceof CommunicationOption) {
			try {
				setOptCommunicationOption((CommunicationOption)sonObject);
				setClean(false);
			} catch (RuntimeException e) { throw new SAXException(e); }
			catch (Exception e) { throw new SAXException(e); }
			return;
		}
		
	}
		
	/**
	 * Text content of the element is ignored because this element carries only attributes and
	 * child elements.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
		
	/**
	 * Fields are assigned directly instead of through the setters, so no read-only check or
	 * setDirty happens here. A missing required attribute raises a ValidationException, which the
	 * outer catch wraps in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Id");
			if (value == null) throw new ValidationException("SoftwarePackage/Id: attribute is required!");
			this.id = value;
			value = attris.getValue("Name");
			if (value == null) throw new ValidationException("SoftwarePackage/Name: attribute is required!");
			this.name = value;
			value = attris.getValue("Description");
			if (value != null) this.description = value;
			value = attris.getValue("RefId");
			if (value != null) this.refId = value;
			value = attris.getValue("CreationTime");
			if (value == null) throw new ValidationException("SoftwarePackage/CreationTime: attribute is required!");
			try {
				// A value such as "42" becomes 42L, while "abc" or an empty string makes the Long
				// constructor throw NumberFormatException, which is reported as an invalid
				// CreationTime.
				this.creationTime = new Long(value);
			} catch (RuntimeException e) {
				throw new ValidationException("SoftwarePackage/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
			} catch (Exception e) { 
				throw new ValidationException("SoftwarePackage/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
			}
			value = attris.getValue("Suspended");
			// Only the exact string "1" gives true; any other value, including "true", gives
			// false, which matches the "1"/"0" that doSerialize and exportToElement write.
			if (value != null) this.suspended = Boolean.valueOf("1".equals(value));
			
			//special handle for MetadataAttribute
			readElement(attris);
		}
		catch (RuntimeException e) { throw new SAXException(e); }
		catch (Exception e) { throw new SAXException(e); }
	}
	
	/**
	 * Marks the whole subtree read-only: the object itself, each present child and every obsolete
	 * item, so no nested setter can change it afterwards.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getPackageInfo() != null) getPackageInfo().setReadonly();
		if (getOptInstallationOption() != null) getOptInstallationOption().setReadonly();
		if (getOptCommunicationOption() != null) getOptCommunicationOption().setReadonly();
		for (int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
		o.setReadonly();
		}
	}
	
	/**
	 * Fails only when reading the size of the group keyed 172 throws, for example when that group
	 * is missing from the map; an empty group passes this check, and validate catches it instead.
	 */
	public void checkIntegrity() throws SAXException {
		try {
				children.get(172).size();
		} catch (Throwable t) { throw new SAXException("SoftwarePackage: can't import element == PackageInfo!");  }
}
	
	/**
	 * Builds the object from a DOM element and follows the same attribute rules as
	 * initByAttributes, but reports problems as ValidationException directly.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SoftwarePackage".equals(element.getNodeName())) throw new ValidationException("SoftwarePackage: can't import element("+element.getNodeName()+")!");
		String value = XMLHelper.getAttribute(element, "Id");
		if (value == null) throw new ValidationException("SoftwarePackage/Id: attribute is required!");
		this.id = value;
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) throw new ValidationException("SoftwarePackage/Name: attribute is required!");
		this.name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) this.description = value;
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) this.refId = value;
		value = XMLHelper.getAttribute(element, "CreationTime");
		if (value == null) throw new ValidationException("SoftwarePackage/CreationTime: attribute is required!");
		try {
			this.creationTime = new Long(value);
		} catch (RuntimeException e) {
			throw new ValidationException("SoftwarePackage/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
		} catch (Exception e) { 
			throw new ValidationException("SoftwarePackage/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "Suspended");
		if (value != null) this.suspended = Boolean.valueOf("1".equals(value));
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PackageInfo");
			// Exactly one PackageInfo element is accepted, so both zero and two matching elements
			// fail.
			if (v.size() != 1) throw new ValidationException("SoftwarePackage/PackageInfo: element is require!");
			PackageInfo packageInfoObj = new PackageInfo();
				packageInfoObj.importFromElement(v.get(0));
				setPackageInfo(packageInfoObj);
		
			v = XMLHelper.getChildElementByName(element, "InstallationOption");
			// For each optional child only the first matching element is imported and any further
			// ones are ignored.
			if (v.size() > 0) {
				InstallationOption installationOptionObj = new InstallationOption();
				installationOptionObj.importFromElement(v.get(0));
				setOptInstallationOption(installationOptionObj);
			}

			v = XMLHelper.getChildElementByName(element, "CommunicationOption");
			if (v.size() > 0) {
				CommunicationOption communicationOptionObj = new CommunicationOption();
				communicationOptionObj.importFromElement(v.get(0));
				setOptCommunicationOption(communicationOptionObj);
			}

		// Each ObsoleteItem needs a DeletedI attribute; DeletedT is optional, must parse as a long
		// when present, and a value like "x" fails the import.
		ArrayList<Element> v_obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0;i<v_obsoleteItems.size();i++) {
			Element e = v_obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) throw new ValidationException("SoftwarePackage/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem ob_item = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {	
					ob_item.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) { throw new ValidationException("SoftwarePackage/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage()); }
			}
			addObsoleteItem(ob_item);
		}
			
		//special handle for MetadataAttribute
		readElement(element);
		// Marks the object as not clean after the import.
		setClean(false);
	}
	
	public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException {
		// Validation runs first, so the required attributes are never null below and their null
		// checks always pass; a failing object produces no element at all.
		validate();
		Element element = doc.createElement("SoftwarePackage");
		if (this.id != null) element.setAttribute("Id", this.id);
		if (this.name != null) element.setAttribute("Name", this.name);
		if (this.description != null) element.setAttribute("Description", this.description);
		if (this.refId != null) element.setAttribute("RefId", this.refId);
		if (this.creationTime != null) element.setAttribute("CreationTime", this.creationTime.toString());
		if (this.suspended != null) element.setAttribute("Suspended", this.suspended.booleanValue() ? "1" : "0");
		// Children are exported in the order getChildren returns them, followed by the obsolete
		// items.
		Vector<?> v = getChildren();
		for (int i=0;i<v.size();i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so an item imported without DeletedT can be written
			// back without the attribute.
			if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		
		//special handle for MetadataAttribute
		updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes the element as UTF-8 text, escaping string attributes through checkXMLContent, while
	 * the numeric CreationTime is written as is.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<SoftwarePackage ");
			if (this.id != null) strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
			if (this.name != null) strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			if (this.description != null) strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
			if (this.refId != null) strAttrs.append("RefId=\"").append(checkXMLContent(this.refId)).append("\" ");
			if (this.creationTime != null) strAttrs.append("CreationTime=\"").append(this.creationTime.toString()).append("\" ");
			if (this.suspended != null) strAttrs.append("Suspended=").append(this.suspended.booleanValue() ? "\"1\" " : "\"0\" ");
			// The constructor sets nameSpace to "schema", so this attribute is written unless
			// nameSpace was later changed to null or blank text.
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			//append meta data attributes
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// trim removes the trailing space left after the last attribute before the start tag
			// is written without its closing bracket.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Tracks whether the start tag has been ended with '>', which decides between a
			// self-closing "/>" and a full closing tag at the end.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag is ended with '>' only when there is something to nest: with two
			// children and no obsolete items, cNum is 2 and both children are written inside.
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write((int)'>');
				closed = true;
				for (int i=0;i<v.size();i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0;i<getObsoleteItemCount();i++) {
				ObsoleteItem o = getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
				}
			}
			
			//appending metadata
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write((int)'>');
						closed = true;
					}
					
					StringBuffer metaStr = new StringBuffer();
					metaStr.append("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
				os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// With no children, no obsolete items and no metadata written, the tag is closed as an
			// empty element; otherwise a matching end tag is written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</SoftwarePackage>".getBytes("UTF-8"));
			}
		
			return;
		} catch (IOException e) { throw new ValidationException(e.getMessage()); }
	}
}
