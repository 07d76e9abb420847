/*
 * Models one configuration object with five optional scan attributes, a required FileTypes child
 * and an optional AdvancedScanOptions child, and moves it between memory and XML along three
 * paths. A streaming parser builds it by calling initByAttributes for the attributes, then
 * placeSonObject for each parsed child, then checkIntegrity. A DOM element builds it through
 * importFromElement, and exportToElement or doSerialize write it back out. Boolean attributes
 * travel as "1" or "0" text, and an absent attribute stays null, so it is left out again on
 * output. Once setReadonly is called, every setter throws an Error, and the flag spreads to both
 * children and to every obsolete item.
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

public class AdminDefinedScanDetails extends ConfigObject {
	private static final long serialVersionUID = 1L;

	// OptAttributes
	private String scanDirectories;
	/**
	 * This field and the next three hold "1"/"0" attributes as Boolean, with null meaning absent;
	 * exportToElement and doSerialize skip null fields, while the matching getDef* getters return
	 * TRUE whatever the field holds.
	 */
	private Boolean checkMemory;
	private Boolean checkCommonInfectionLocations;
	private Boolean checkWellKnownProblemLocations;
	private Boolean scanSecurityRisks;

	public AdminDefinedScanDetails() {
		this(true);
	}

	/**
	 * Passing false skips init(), but the two child groups below are registered in both cases, so
	 * the child getters can find their groups after either constructor.
	 */
	public AdminDefinedScanDetails(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			this.init();
		}
		// generate children operators: FileTypes and AdvancedScanOptions
		children.put(597, new ChildGroup(1, 1));
		// These keys must match the ones read back in getFileTypes, getOptAdvancedScanOptions and
		// checkIntegrity; changing one without the others breaks those lookups.
		children.put(668, new ChildGroup(0, 1));

	}

	public String getObjectTypeName() {
		return "AdminDefinedScanDetails";
	}

	// return if this field is optional(check it with callers)
	public String getOptScanDirectories() {
		return scanDirectories;
	}

	/**
	 * Every setter here follows this pattern: a read-only object rejects the change with an Error
	 * rather than a checked exception, and setDirty runs before the field is written.
	 */
	public void setOptScanDirectories(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.scanDirectories = value;
	}

	// return if this field is no optional(check it with callers)
	public Boolean getDefCheckMemory() {
		// Returns TRUE no matter what checkMemory holds; callers who want the stored value must
		// use getOptCheckMemory, which may return null.
		return Boolean.TRUE;
	}

	// return if this field is optional(check it with callers)
	public Boolean getOptCheckMemory() {
		return checkMemory;
	}

	public void setOptCheckMemory(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.checkMemory = value;
	}

	// return if this field is no optional(check it with callers)
	public Boolean getDefCheckCommonInfectionLocations() {
		return Boolean.TRUE;
	}

	// return if this field is optional(check it with callers)
	public Boolean getOptCheckCommonInfectionLocations() {
		return checkCommonInfectionLocations;
	}

	public void setOptCheckCommonInfectionLocations(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.checkCommonInfectionLocations = value;
	}

	// return if this field is no optional(check it with callers)
	public Boolean getDefCheckWellKnownProblemLocations() {
		return Boolean.TRUE;
	}

	// return if this field is optional(check it with callers)
	public Boolean getOptCheckWellKnownProblemLocations() {
		return checkWellKnownProblemLocations;
	}

	public void setOptCheckWellKnownProblemLocations(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.checkWellKnownProblemLocations = value;
	}

	// return if this field is no optional(check it with callers)
	public Boolean getDefScanSecurityRisks() {
		return Boolean.TRUE;
	}

	// return if this field is optional(check it with callers)
	public Boolean getOptScanSecurityRisks() {
		return scanSecurityRisks;
	}

	public void setOptScanSecurityRisks(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.scanSecurityRisks = value;
	}

	// return null when no found
	public FileTypes getFileTypes() {
		// Only the first member of the group is read, and an empty group yields null, which
		// validate treats as the missing-required case.
		ChildGroup childGroup = children.get(597);
		if (childGroup.size() > 0) {
			return (FileTypes) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Passing null removes the present FileTypes child if there is one, after which validate,
	 * exportToElement and doSerialize throw until a new one is set.
	 */
	public void setFileTypes(FileTypes value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			FileTypes obj = getFileTypes();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	// return null when no found
	public AdvancedScanOptions getOptAdvancedScanOptions() {
		ChildGroup childGroup = children.get(668);
		if (childGroup.size() > 0) {
			return (AdvancedScanOptions) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same contract as setFileTypes, but here null is a legal end state, because validate does not
	 * require this child.
	 */
	public void setOptAdvancedScanOptions(AdvancedScanOptions value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			AdvancedScanOptions obj = getOptAdvancedScanOptions();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	public int getObjectType() {
		return 667;
	}

	/**
	 * The presence of FileTypes is the only rule checked; attribute values and the optional child
	 * are not examined.
	 */
	public void validate() throws ValidationException {
		// check required children
		if (this.getFileTypes() == null) {
			throw new ValidationException("AdminDefinedScanDetails/FileTypes: attribute is required!");
		}
	}

	/**
	 * Takes each child built by the streaming parser: an ObsoleteItem goes to the obsolete list,
	 * FileTypes and AdvancedScanOptions go through their setters, and any other type is ignored
	 * without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		if (sonObject instanceof FileTypes) {
			// Failures from the setter reach the parser as a SAXException, but the Error thrown
			// for a read-only object extends neither RuntimeException nor Exception, so it passes
			// through unwrapped.
			try {
				this.setFileTypes((FileTypes) sonObject);
				this.setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof AdvancedScanOptions) {
			try {
				this.setOptAdvancedScanOptions((AdvancedScanOptions) sonObject);
				this.setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	public void putTextContent(String tContent) throws SAXException {
		// nothing to do

	}

	/**
	 * A boolean attribute becomes true only for the exact text "1", so CheckMemory="true" stores
	 * false, and an absent attribute leaves its field unchanged. Fields are written directly,
	 * which bypasses the read-only check and setDirty used by the setters.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			// fetch attribute: ScanDirectories
			value = attris.getValue("ScanDirectories");
			if (value != null) {
				this.scanDirectories = value;
			}
			// fetch attribute: CheckMemory
			value = attris.getValue("CheckMemory");
			if (value != null) {
				this.checkMemory = "1".equals(value);
			}
			// fetch attribute: CheckCommonInfectionLocations
			value = attris.getValue("CheckCommonInfectionLocations");
			if (value != null) {
				this.checkCommonInfectionLocations = "1".equals(value);
			}
			// fetch attribute: CheckWellKnownProblemLocations
			value = attris.getValue("CheckWellKnownProblemLocations");
			if (value != null) {
				this.checkWellKnownProblemLocations = "1".equals(value);
			}
			// fetch attribute: ScanSecurityRisks
			value = attris.getValue("ScanSecurityRisks");
			if (value != null) {
				this.scanSecurityRisks = "1".equals(value);
			}
			this.readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The object is marked first, then each present child and every obsolete item, so the whole
	 * subtree refuses changes.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (this.getFileTypes() != null) {
			this.getFileTypes().setReadonly();
		}
		if (this.getOptAdvancedScanOptions() != null) {
			this.getOptAdvancedScanOptions().setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}

	}

	/**
	 * This fails only if looking up the FileTypes group throws. An empty group passes, which
	 * leaves the required-child check to validate.
	 */
	public void checkIntegrity() throws SAXException {
		// check children
		try {
			children.get(597).size();
		} catch (Throwable t) {
			throw new SAXException("AdminDefinedScanDetails: can't import element == FileTypes!");
		}
	}

	// the tag name should be: AdminDefinedScanDetails
	public void importFromElement(Element element) throws ValidationException {
		// The tag name is matched exactly, case included.
		if (!"AdminDefinedScanDetails".equals(element.getNodeName())) {
			throw new ValidationException(
					"AdminDefinedScanDetails: can't import element(" + element.getNodeName() + ")!");
		}
		String value;
		// import attribute(ScanDirectories)
		value = XMLHelper.getAttribute(element, "ScanDirectories");
		if (value != null) {
			this.scanDirectories = value;
		}
		// import attribute(CheckMemory)
		value = XMLHelper.getAttribute(element, "CheckMemory");
		if (value != null) {
			this.checkMemory = "1".equals(value);
		}
		// import attribute(CheckCommonInfectionLocations)
		value = XMLHelper.getAttribute(element, "CheckCommonInfectionLocations");
		if (value != null) {
			this.checkCommonInfectionLocations = "1".equals(value);
		}
		// import attribute(CheckWellKnownProblemLocations)
		value = XMLHelper.getAttribute(element, "CheckWellKnownProblemLocations");
		if (value != null) {
			this.checkWellKnownProblemLocations = "1".equals(value);
		}
		// import attribute(ScanSecurityRisks)
		value = XMLHelper.getAttribute(element, "ScanSecurityRisks");
		if (value != null) {
			this.scanSecurityRisks = "1".equals(value);
		}
		// import child(FileTypes)
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FileTypes");
		// Exactly one FileTypes child is accepted, so zero or two both throw. For
		// AdvancedScanOptions, only the first of several is imported and the rest are ignored.
		if (v.size() != 1) {
			throw new ValidationException("AdminDefinedScanDetails/FileTypes: element is require!");
		}
		FileTypes fileTypesObj = new FileTypes();
		fileTypesObj.importFromElement(v.get(0));
		this.setFileTypes(fileTypesObj);
		// import child(AdvancedScanOptions)
		v = XMLHelper.getChildElementByName(element, "AdvancedScanOptions");
		if (v.size() > 0) {
			AdvancedScanOptions advancedScanOptionsObj = new AdvancedScanOptions();
			advancedScanOptionsObj.importFromElement(v.get(0));
			this.setOptAdvancedScanOptions(advancedScanOptionsObj);
		}
		// import obsolete list
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem must carry DeletedI. DeletedT is optional but must parse as a long, so
		// DeletedT="12x" throws with the parser's message appended.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// parse attribute:DeletedI
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("AdminDefinedScanDetails/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			// parse attribute:DeletedT
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"AdminDefinedScanDetails/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// This runs only after all children and obsolete items are imported; a ValidationException
		// thrown earlier leaves the object partly filled, with the attributes already set.
		this.readElement(element);
		this.setClean(false);

	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before any node is created, so a missing FileTypes child produces no
		// partial element.
		this.validate();

		Element element = doc.createElement("AdminDefinedScanDetails");
		// export attribute ScanDirectories
		if (scanDirectories != null) {
			element.setAttribute("ScanDirectories", scanDirectories);
		}
		// export attribute CheckMemory
		if (checkMemory != null) {
			element.setAttribute("CheckMemory", checkMemory ? "1" : "0");
		}
		// export attribute CheckCommonInfectionLocations
		if (checkCommonInfectionLocations != null) {
			element.setAttribute("CheckCommonInfectionLocations", checkCommonInfectionLocations ? "1" : "0");
		}
		// export attribute CheckWellKnownProblemLocations
		if (checkWellKnownProblemLocations != null) {
			element.setAttribute("CheckWellKnownProblemLocations", checkWellKnownProblemLocations ? "1" : "0");
		}
		// export attribute ScanSecurityRisks
		if (scanSecurityRisks != null) {
			element.setAttribute("ScanSecurityRisks", scanSecurityRisks ? "1" : "0");
		}
		// Children are appended in the order getChildren returns them, followed by obsolete items,
		// and the finished element then goes to updateElement.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// export obsolete list
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so importFromElement reads it back as absent.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		this.updateElement(element);
		return element;
	}

	/**
	 * Delegates with appendMetadata set to false, so no Metadata node is written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// // begin writting header
			StringBuffer strAttrs = new StringBuffer("<AdminDefinedScanDetails ");
			if (scanDirectories != null) {
				// Only ScanDirectories goes through checkXMLContent, because the boolean
				// attributes can only ever be "1" or "0".
				strAttrs.append("ScanDirectories=\"").append(AbstractSchema.checkXMLContent(scanDirectories))
						.append("\" ");
			}
			// write attributes CheckMemory
			if (checkMemory != null) {
				strAttrs.append("CheckMemory=").append(checkMemory ? "\"1\" " : "\"0\" ");
			}
			// write attributes CheckCommonInfectionLocations
			if (checkCommonInfectionLocations != null) {
				strAttrs.append("CheckCommonInfectionLocations=")
						.append(checkCommonInfectionLocations ? "\"1\" " : "\"0\" ");
			}
			// write attributes CheckWellKnownProblemLocations
			if (checkWellKnownProblemLocations != null) {
				strAttrs.append("CheckWellKnownProblemLocations=")
						.append(checkWellKnownProblemLocations ? "\"1\" " : "\"0\" ");
			}
			// write attributes ScanSecurityRisks
			if (scanSecurityRisks != null) {
				strAttrs.append("ScanSecurityRisks=").append(scanSecurityRisks ? "\"1\" " : "\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// Each attribute was appended with a trailing space, and trim drops only the final
			// one, so the bytes end just after the closing quote of _v, with the start tag still
			// open.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// // begin writting chidren/obsolete nodes

			boolean closed = false;
			// closed records whether '>' has been written, and that decides between a self-closing
			// "/>" and a full end tag.
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// With no children and no obsolete items, the tag stays open here, so the metadata
			// branch below may need to write '>' itself.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				// write children
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// write obsolete nodes
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// // begin writting metadata node

			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// Metadata is written last inside the element, after children and obsolete
					// items, and Owner appears only when it is non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// // finish this node
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</AdminDefinedScanDetails>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException from the stream becomes a ValidationException carrying only its
			// message, and any bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
