/*
 * Holds one computer image record as a schema object: string, numeric and enumerated attributes, a
 * required MasterImageFile child, an optional DeltaImageFile child, and obsolete items kept by the
 * base class. Data comes in by two routes. On the SAX route, initByAttributes fills the attributes
 * and placeSonObject attaches children as they are parsed. On the DOM route, importFromElement
 * reads a whole element. Data goes out through exportToElement to a DOM element, or through
 * doSerialize as UTF-8 bytes on a stream. Both output routes call validate first, so an object
 * without Id, Name, CreationTime or a master file is never written. Setters refuse changes once
 * setReadonly has run, and setReadonly also reaches the children and obsolete items.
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

/**
 * Source and HashType are stored as Integer codes and turned into their text names only for XML.
 * An unknown code is reported as a ValidationException when it is read as text, not when it is
 * stored.
 */
public class ComputerImage extends TopLevelObject implements NamedObject {

	/**
	 * Codes for the Source attribute, 0 to 3. getOptSourceValue and setOptSourceValue map them to
	 * and from the names CONSOLE, COMMAND, DELTATOOL and WEBSERVICE.
	 */
	public final static Integer CONSOLE = 0;
	public final static Integer COMMAND = 1;
	public final static Integer DELTATOOL = 2;
	public final static Integer WEBSERVICE = 3;
	/**
	 * Codes for the HashType attribute. They reuse 0 and 1 from the Source codes, so a bare number
	 * only makes sense together with the field that holds it.
	 */
	public final static Integer MD5 = 0;
	public final static Integer SHA256 = 1;

	public ComputerImage() {
		this(true);
	}

	/**
	 * When needInit is false, init() is skipped, but both child slots are still registered. Every
	 * child getter and checkIntegrity depend on those slots being present.
	 */
	public ComputerImage(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();
		// child slots keyed by schema tag: MasterImageFile (required), DeltaImageFile (optional)
		children.put(488, new ChildGroup(1, 1));
		children.put(489, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "ComputerImage";
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		// Read-only objects reject changes with an Error rather than a checked exception, so
		// callers have no throws clause to catch. The same guard comes before every mutator in
		// this class.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Marks the object dirty before the field changes. The SAX and DOM import paths assign
		// fields directly and skip this step.
		setDirty();
		id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		name = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		description = value;
	}

	public String getOptRefId() {
		return refId;
	}

	public void setOptRefId(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		refId = value;
	}

	public Integer getOptObjAttribute() {
		return objAttribute;
	}

	public void setOptObjAttribute(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		objAttribute = value;
	}

	public Long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		creationTime = value;
	}

	/**
	 * Only reports the default; nothing here stores it into source. getOptSource still returns
	 * null when no Source was set or read.
	 */
	public Integer getDefSource() {
		return CONSOLE;
	}

	public Integer getOptSource() {
		return source;
	}

	/**
	 * Returns null for an unset source. A code outside 0 to 3 throws. For example, setOptSource(7)
	 * is accepted, but this getter then fails with "invalid attribute value:7", and so do
	 * exportToElement and doSerialize, which call it.
	 */
	public String getOptSourceValue() throws ValidationException {
		if (source == null)
			return null;
		String s = null;
		switch (source.intValue()) {
		case 0:
			s = "CONSOLE";
			break;
		case 1:
			s = "COMMAND";
			break;
		case 2:
			s = "DELTATOOL";
			break;
		case 3:
			s = "WEBSERVICE";
			break;
		default:
			throw new ValidationException("ComputerImage/Source: invalid attribute value:" + source.intValue() + "!");
		}
		return s;
	}

	public void setOptSource(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		source = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "console" is rejected. A null clears the field.
	 * Unlike setOptSource, this path does not call setDirty; the import methods use it for the
	 * Source attribute.
	 */
	public void setOptSourceValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			source = null;
		} else {
			if ("CONSOLE".equals(value)) {
				source = CONSOLE;
			} else if ("COMMAND".equals(value)) {
				source = COMMAND;
			} else if ("DELTATOOL".equals(value)) {
				source = DELTATOOL;
			} else if ("WEBSERVICE".equals(value)) {
				source = WEBSERVICE;
			} else {
				throw new ValidationException("ComputerImage/Source: invalid attribute value:" + value + "!");
			}
		}
	}

	/**
	 * Only reports the default; hashType itself stays null until something sets it.
	 */
	public Integer getDefHashType() {
		return MD5;
	}

	public Integer getOptHashType() {
		return hashType;
	}

	/**
	 * Same scheme as getOptSourceValue. Null maps to null, 0 to MD5, 1 to SHA256, and any other
	 * stored code throws.
	 */
	public String getOptHashTypeValue() throws ValidationException {
		if (hashType == null)
			return null;
		String s = null;
		switch (hashType.intValue()) {
		case 0:
			s = "MD5";
			break;
		case 1:
			s = "SHA256";
			break;
		default:
			throw new ValidationException("ComputerImage/HashType: invalid attribute value:" + hashType.intValue()
					+ "!");
		}
		return s;
	}

	public void setOptHashType(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		hashType = value;
	}

	/**
	 * Accepts only the exact names MD5 and SHA256, or null to clear the field. It does not call
	 * setDirty.
	 */
	public void setOptHashTypeValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			hashType = null;
		} else {
			if ("MD5".equals(value)) {
				hashType = MD5;
			} else if ("SHA256".equals(value)) {
				hashType = SHA256;
			} else {
				throw new ValidationException("ComputerImage/HashType: invalid attribute value:" + value + "!");
			}
		}
	}

	public Integer getOptHashCount() {
		return hashCount;
	}

	public void setOptHashCount(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		hashCount = value;
	}

	public Integer getOptLegacyHashCount() {
		return legacyHashCount;
	}

	public void setOptLegacyHashCount(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		legacyHashCount = value;
	}

	public String getOptHardwareKey() {
		return hardwareKey;
	}

	public void setOptHardwareKey(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		hardwareKey = value;
	}

	public String getOptComputerName() {
		return computerName;
	}

	public void setOptComputerName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		computerName = value;
	}

	public String getOptComputerIPv4() {
		return computerIPv4;
	}

	public void setOptComputerIPv4(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		computerIPv4 = value;
	}

	public String getOptComputerIPv6() {
		return computerIPv6;
	}

	public void setOptComputerIPv6(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		computerIPv6 = value;
	}

	public String getOptComputerOS() {
		return computerOS;
	}

	public void setOptComputerOS(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		computerOS = value;
	}

	public Long getOptUpdateTime() {
		return updateTime;
	}

	public void setOptUpdateTime(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		updateTime = value;
	}

	public String getOptCreator() {
		return creator;
	}

	public void setOptCreator(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		creator = value;
	}

	/**
	 * Reads the first entry of the master-file slot and returns null when the slot is empty.
	 */
	public MasterImageFile getMasterImageFile() {
		ChildGroup childGroup = children.get(488);
		if (childGroup.size() > 0)
			return (MasterImageFile) childGroup.get(0);
		return null;
	}

	/**
	 * Passing null removes the current master file, if there is one. Any other value goes to
	 * setChild, which places it by the child's type.
	 */
	public void setMasterImageFile(MasterImageFile value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			MasterImageFile obj = getMasterImageFile();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Returns null when no delta file is attached, which is a valid state.
	 */
	public DeltaImageFile getOptDeltaImageFile() {
		ChildGroup childGroup = children.get(489);
		if (childGroup.size() > 0)
			return (DeltaImageFile) childGroup.get(0);
		return null;
	}

	/**
	 * Null detaches the current delta file, if any. A non-null value is handed to setChild.
	 */
	public void setOptDeltaImageFile(DeltaImageFile value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			DeltaImageFile obj = getOptDeltaImageFile();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 487;
	}

	/**
	 * Checks only presence, in a fixed order, and reports the first missing item. It does not
	 * check whether source or hashType hold known codes; that check happens later, during output.
	 */
	public void validate() throws ValidationException {
		if (id == null)
			throw new ValidationException("ComputerImage/Id: attribute is required!");
		if (name == null)
			throw new ValidationException("ComputerImage/Name: attribute is required!");
		if (creationTime == null)
			throw new ValidationException("ComputerImage/CreationTime: attribute is required!");
		if (getMasterImageFile() == null)
			throw new ValidationException("ComputerImage/MasterImageFile: attribute is required!");
	}

	/**
	 * Called during SAX parsing for each finished child. Obsolete items are added and the two
	 * image file types replace their slot. Any other type is ignored without error. Failures from
	 * the setters, such as the read-only Error path, are wrapped in a SAXException so the parser
	 * can report them.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else if (sonObject instanceof MasterImageFile) {
			try {
				setMasterImageFile((MasterImageFile) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof DeltaImageFile) {
			try {
				setOptDeltaImageFile((DeltaImageFile) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * This element carries no text content, so any text the parser hands over is dropped.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads the XML attributes of the SAX start tag. Id, Name and CreationTime are required.
	 * Number parse failures become a ValidationException naming the attribute, and the outer catch
	 * wraps every failure in a SAXException. For example, CreationTime="abc" makes Long.valueOf
	 * throw NumberFormatException, which ends up as a SAXException carrying
	 * "ComputerImage/CreationTime: invalid attribute value:abc!".
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Id");
			if (value == null)
				throw new ValidationException("ComputerImage/Id: attribute is required!");
			// Fields are assigned directly here, so the read-only check and setDirty are bypassed,
			// except for Source and HashType, which go through their Value setters.
			id = value;
			value = attris.getValue("Name");
			if (value == null)
				throw new ValidationException("ComputerImage/Name: attribute is required!");
			name = value;
			value = attris.getValue("Description");
			if (value != null)
				description = value;
			value = attris.getValue("RefId");
			if (value != null)
				refId = value;
			value = attris.getValue("ObjAttribute");
			// Integer.valueOf accepts only a plain decimal int, so values such as "1.5" or numbers
			// above 2147483647 are rejected.
			if (value != null) {
				try {
					objAttribute = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ComputerImage/ObjAttribute: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ComputerImage/ObjAttribute: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("CreationTime");
			if (value == null)
				throw new ValidationException("ComputerImage/CreationTime: attribute is required!");
			try {
				creationTime = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("ComputerImage/CreationTime: invalid attribute value:" + value + "! "
						+ e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ComputerImage/CreationTime: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
			// Text names are mapped to codes by the Value setter, which throws for an unknown
			// name.
			value = attris.getValue("Source");
			if (value != null)
				setOptSourceValue(value);
			value = attris.getValue("HashType");
			if (value != null)
				setOptHashTypeValue(value);
			value = attris.getValue("HashCount");
			if (value != null) {
				try {
					hashCount = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ComputerImage/HashCount: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("LegacyHashCount");
			if (value != null) {
				try {
					legacyHashCount = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ComputerImage/LegacyHashCount: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("HardwareKey");
			if (value != null)
				hardwareKey = value;
			value = attris.getValue("ComputerName");
			if (value != null)
				computerName = value;
			value = attris.getValue("ComputerIPv4");
			if (value != null)
				computerIPv4 = value;
			value = attris.getValue("ComputerIPv6");
			if (value != null)
				computerIPv6 = value;
			value = attris.getValue("ComputerOS");
			if (value != null)
				computerOS = value;
			value = attris.getValue("UpdateTime");
			if (value != null) {
				try {
					updateTime = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("ComputerImage/UpdateTime: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ComputerImage/UpdateTime: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("Creator");
			if (value != null)
				creator = value;
			// Hands the same attributes to the base class, after this class has read its own.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Calls the base class first, then makes each attached image file and every obsolete item
	 * read-only too. A later change through a child getter then fails as well.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getMasterImageFile() != null) {
			getMasterImageFile().setReadonly();
		}
		if (getOptDeltaImageFile() != null) {
			getOptDeltaImageFile().setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Fails only when the master-file slot lookup or its size call throws, for example if the slot
	 * was never registered. It does not check how many master files are present.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			children.get(488).size();
		} catch (Throwable t) {
			throw new SAXException("ComputerImage: can't import element == MasterImageFile!");
		}
	}

	/**
	 * Rebuilds the object from a DOM element whose node name must be exactly ComputerImage.
	 * Attribute handling matches initByAttributes, but errors surface as ValidationException
	 * instead of SAXException. Child elements are then imported, and the object is marked not
	 * clean at the end.
	 */
	public void importFromElement(final Element element) throws ValidationException {
		if (!"ComputerImage".equals(element.getNodeName())) {
			throw new ValidationException("ComputerImage: can't import element(" + element.getNodeName() + ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Id");
		if (value == null)
			throw new ValidationException("ComputerImage/Id: attribute is required!");
		id = value;
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null)
			throw new ValidationException("ComputerImage/Name: attribute is required!");
		name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null)
			description = value;
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null)
			refId = value;
		value = XMLHelper.getAttribute(element, "ObjAttribute");
		if (value != null) {
			try {
				objAttribute = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ComputerImage/ObjAttribute: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "CreationTime");
		if (value == null)
			throw new ValidationException("ComputerImage/CreationTime: attribute is required!");
		try {
			creationTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("ComputerImage/CreationTime: invalid attribute value:" + value + "! "
					+ e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("ComputerImage/CreationTime: invalid attribute value:" + value + "! "
					+ e.getMessage());
		}
		value = XMLHelper.getAttribute(element, "Source");
		if (value != null)
			setOptSourceValue(value);
		value = XMLHelper.getAttribute(element, "HashType");
		if (value != null)
			setOptHashTypeValue(value);
		value = XMLHelper.getAttribute(element, "HashCount");
		if (value != null) {
			try {
				hashCount = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ComputerImage/HashCount: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "LegacyHashCount");
		if (value != null) {
			try {
				legacyHashCount = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ComputerImage/LegacyHashCount: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "HardwareKey");
		if (value != null)
			hardwareKey = value;
		value = XMLHelper.getAttribute(element, "ComputerName");
		if (value != null)
			computerName = value;
		value = XMLHelper.getAttribute(element, "ComputerIPv4");
		if (value != null)
			computerIPv4 = value;
		value = XMLHelper.getAttribute(element, "ComputerIPv6");
		if (value != null)
			computerIPv6 = value;
		value = XMLHelper.getAttribute(element, "ComputerOS");
		if (value != null)
			computerOS = value;
		value = XMLHelper.getAttribute(element, "UpdateTime");
		if (value != null) {
			try {
				updateTime = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ComputerImage/UpdateTime: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Creator");
		if (value != null)
			creator = value;
		ArrayList<Element> v;
		MasterImageFile masterImageFileObj;
		// Exactly one MasterImageFile child element is required; zero or two both fail. Its
		// content is imported fully before it is attached.
		v = XMLHelper.getChildElementByName(element, "MasterImageFile");
		if (v.size() != 1) {
			throw new ValidationException("ComputerImage/MasterImageFile: element is require!");
		}else{
			masterImageFileObj = new MasterImageFile();
			masterImageFileObj.importFromElement(v.get(0));
			setMasterImageFile(masterImageFileObj);
		}
		DeltaImageFile deltaImageFileObj;
		v = XMLHelper.getChildElementByName(element, "DeltaImageFile");
		// Only the first DeltaImageFile element is imported; any further ones are ignored.
		if (v.size() > 0) {
			deltaImageFileObj = new DeltaImageFile();
			deltaImageFileObj.importFromElement(v.get(0));
			setOptDeltaImageFile(deltaImageFileObj);
		}
		// Each ObsoleteItem element must have DeletedI. DeletedT is optional and must parse as a
		// long when present. exportToElement writes it only when it is not -1.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("ComputerImage/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("ComputerImage/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		// Passes the element to the base class after all of this class's attributes and children
		// are read.
		readElement(element);
		setClean(false);
	}

	/**
	 * Runs validate first, so the required attributes are present when they are written. Source
	 * and HashType are written as their names, which throws for unknown codes. Children are
	 * appended in the order getChildren returns them, followed by obsolete items.
	 */
	public Element exportToElement(final Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ComputerImage");
		if (id != null)
			element.setAttribute("Id", id);
		if (name != null)
			element.setAttribute("Name", name);
		if (description != null)
			element.setAttribute("Description", description);
		if (refId != null)
			element.setAttribute("RefId", refId);
		if (objAttribute != null)
			element.setAttribute("ObjAttribute", objAttribute.toString());
		if (creationTime != null)
			element.setAttribute("CreationTime", creationTime.toString());
		if (source != null)
			element.setAttribute("Source", getOptSourceValue());
		if (hashType != null)
			element.setAttribute("HashType", getOptHashTypeValue());
		if (hashCount != null)
			element.setAttribute("HashCount", hashCount.toString());
		if (legacyHashCount != null)
			element.setAttribute("LegacyHashCount", legacyHashCount.toString());
		if (hardwareKey != null)
			element.setAttribute("HardwareKey", hardwareKey);
		if (computerName != null)
			element.setAttribute("ComputerName", computerName);
		if (computerIPv4 != null)
			element.setAttribute("ComputerIPv4", computerIPv4);
		if (computerIPv6 != null)
			element.setAttribute("ComputerIPv6", computerIPv6);
		if (computerOS != null)
			element.setAttribute("ComputerOS", computerOS);
		if (updateTime != null)
			element.setAttribute("UpdateTime", updateTime.toString());
		if (creator != null)
			element.setAttribute("Creator", creator);
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is taken to mean no time, so the attribute is left out. That
			// matches the import side, where DeletedT is optional.
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// Lets the base class add its own content to the element before it is returned.
		updateElement(element);
		return element;
	}

	/**
	 * Writes the element without the Metadata child.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the element straight to the stream as UTF-8 bytes without building a DOM tree. The
	 * start tag is built as one string, then children and obsolete items are written. After that
	 * comes an optional Metadata child, then either a self-closing end or a closing tag. Any
	 * IOException becomes a ValidationException carrying only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<ComputerImage ");
			if (id != null)
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			if (name != null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			if (description != null)
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			if (refId != null)
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			if (objAttribute != null)
				strAttrs.append("ObjAttribute=\"").append(objAttribute.toString()).append("\" ");
			if (creationTime != null)
				strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
			if (source != null)
				strAttrs.append("Source=\"").append(getOptSourceValue()).append("\" ");
			if (hashType != null)
				strAttrs.append("HashType=\"").append(getOptHashTypeValue()).append("\" ");
			if (hashCount != null)
				strAttrs.append("HashCount=\"").append(hashCount.toString()).append("\" ");
			if (legacyHashCount != null)
				strAttrs.append("LegacyHashCount=\"").append(legacyHashCount.toString()).append("\" ");
			if (hardwareKey != null)
				strAttrs.append("HardwareKey=\"").append(AbstractSchema.checkXMLContent(hardwareKey)).append("\" ");
			if (computerName != null)
				strAttrs.append("ComputerName=\"").append(AbstractSchema.checkXMLContent(computerName)).append("\" ");
			if (computerIPv4 != null)
				strAttrs.append("ComputerIPv4=\"").append(AbstractSchema.checkXMLContent(computerIPv4)).append("\" ");
			if (computerIPv6 != null)
				strAttrs.append("ComputerIPv6=\"").append(AbstractSchema.checkXMLContent(computerIPv6)).append("\" ");
			if (computerOS != null)
				strAttrs.append("ComputerOS=\"").append(AbstractSchema.checkXMLContent(computerOS)).append("\" ");
			if (updateTime != null)
				strAttrs.append("UpdateTime=\"").append(updateTime.toString()).append("\" ");
			if (creator != null)
				strAttrs.append("Creator=\"").append(AbstractSchema.checkXMLContent(creator)).append("\" ");
			// The constructor sets nameSpace to "schema", so this attribute is normally present.
			// It is left out only when nameSpace is null or blank.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			// The four underscore attributes come from base-class getters and are always written,
			// after all named attributes.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim removes the trailing space left by the last attribute, so the tag can be closed
			// right after it.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Writing '>' here commits to the long form. closed records that choice, so the end
			// chooses "</ComputerImage>" instead of "/>".
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata can exist without any children, so the start tag may still be open
					// here and must be closed first. With no children, no obsolete items and no
					// metadata, the output ends as "<ComputerImage Id=... _v=\"...\"/>".
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The checksum and owner are written without checkXMLContent.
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
				os_for_xml_generating.write("</ComputerImage>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String description;
	private String refId;
	private Integer objAttribute;
	private Long creationTime;
	/**
	 * Holds one of the Source codes or null. The setter does not check the range, so an invalid
	 * code is found only when it is turned into text.
	 */
	private Integer source;
	/**
	 * Holds MD5 or SHA256 as a code, or null. As with source, a bad value shows up only during
	 * output.
	 */
	private Integer hashType;
	private Integer hashCount;
	private Integer legacyHashCount;
	private String hardwareKey;
	private String computerName;
	private String computerIPv4;
	private String computerIPv6;
	private String computerOS;
	/**
	 * Optional and parsed with Long.valueOf, like creationTime, but validate does not require it.
	 */
	private Long updateTime;
	private String creator;
}
