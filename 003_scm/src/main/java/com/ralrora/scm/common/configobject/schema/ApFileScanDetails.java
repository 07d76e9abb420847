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
 * A class representing the <b>ApFileScanDetails</b> element.
 */
public class ApFileScanDetails extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/** The variable for <b>ScanSecurityRisks</b> attribute. */
	private Boolean scanSecurityRisks;
	/** The variable for <b>BlockSecurityRiskInstall</b> attribute. */
	private Boolean blockSecurityRiskInstall;
	/** The variable for <b>LockScanSecurityRisks</b> attribute. */
	private Boolean lockScanSecurityRisks;
	/** The variable for <b>LockBlockSecurityRiskInstall</b> attribute. */
	private Boolean lockBlockSecurityRiskInstall;

	/**
	 * Default constructor.
	 */
	public ApFileScanDetails() {
		this(true);
	}

	/**
	 * Constructor with initialization of system members.
	 * @param e_needInit <code>false</code> does not initialize system members, otherwise it does.
	 */
	public ApFileScanDetails(boolean e_needInit) {
		nameSpace = "schema";

		if (e_needInit) {
			init();
		}
		// Each key maps a child kind to its allowed count as (min, max): FileTypes 563 and
		// DriveTypes 570 are required once, ApAdvancedScanSettings 566 and ScanLess 626 are
		// optional and single. The getters cast the group for these keys, so the keys must stay in
		// step with them.
		children.put(new Integer(563),
				new ChildGroup(1, 1));
		children.put(new Integer(566),
				new ChildGroup(0, 1));
		children.put(new Integer(570),
				new ChildGroup(1, 1));
		children
				.put(new Integer(626), new ChildGroup(0, 1));

	}

	/**
	 * Gets the object type name.
	 * @return the object type name.
	 */
	public String getObjectTypeName() {
		return "ApFileScanDetails";
	}

	/**
	 * Gets the default value of the <b>ScanSecurityRisks</b> attribute.
	 */
	public Boolean getDefScanSecurityRisks() {
		return Boolean.TRUE;
	}

	/**
	 * Gets the value of the <b>ScanSecurityRisks</b> attribute.
	 * @return the Boolean value.
	 */
	public Boolean getOptScanSecurityRisks() {
		return scanSecurityRisks;
	}

	/**
	 * Sets the value of the <b>ScanSecurityRisks</b> attribute.
	 * @param e_value the Boolean value to set.
	 */
	public void setOptScanSecurityRisks(Boolean e_value) {
		// Every mutator checks the readonly flag first and throws an Error, not an exception, so
		// callers that catch Exception will not swallow a write to a readonly object.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		// The object is marked dirty before the value changes, even if the new value equals the
		// old one.
		setDirty();
		scanSecurityRisks = e_value;
	}

	/**
	 * Gets the default value of the <b>BlockSecurityRiskInstall</b> attribute.
	 */
	public Boolean getDefBlockSecurityRiskInstall() {
		return Boolean.TRUE;
	}

	/**
	 * Gets the value of the <b>BlockSecurityRiskInstall</b> attribute.
	 * @return the Boolean value.
	 */
	public Boolean getOptBlockSecurityRiskInstall() {
		return blockSecurityRiskInstall;
	}

	/**
	 * Sets the value of the <b>BlockSecurityRiskInstall</b> attribute.
	 * @param e_value the Boolean value to set.
	 */
	public void setOptBlockSecurityRiskInstall(Boolean e_value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		blockSecurityRiskInstall = e_value;
	}

	/**
	 * Gets the default value of the <b>LockScanSecurityRisks</b> attribute.
	 */
	public Boolean getDefLockScanSecurityRisks() {
		return Boolean.FALSE;
	}

	/**
	 * Gets the value of the <b>LockScanSecurityRisks</b> attribute.
	 * @return the Boolean value.
	 */
	public Boolean getOptLockScanSecurityRisks() {
		return lockScanSecurityRisks;
	}

	/**
	 * Sets the value of the <b>LockScanSecurityRisks</b> attribute.
	 * @param e_value the Boolean value to set.
	 */
	public void setOptLockScanSecurityRisks(Boolean e_value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lockScanSecurityRisks = e_value;
	}

	/**
	 * Gets the default value of the <b>LockBlockSecurityRiskInstall</b> attribute.
	 */
	public Boolean getDefLockBlockSecurityRiskInstall() {
		return Boolean.FALSE;
	}

	/**
	 * Gets the value of the <b>LockBlockSecurityRiskInstall</b> attribute.
	 * @return the Boolean value.
	 */
	public Boolean getOptLockBlockSecurityRiskInstall() {
		return lockBlockSecurityRiskInstall;
	}

	/**
	 * Sets the value of the <b>LockBlockSecurityRiskInstall</b> attribute.
	 * @param e_value the Boolean value to set.
	 */
	public void setOptLockBlockSecurityRiskInstall(Boolean e_value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lockBlockSecurityRiskInstall = e_value;
	}

	/**
	 * Gets the <b>FileTypes</b> element.
	 * @return the FileTypes object.
	 */
	public FileTypes getFileTypes() {
		ChildGroup childGroup = (ChildGroup) children.get(new Integer(
				563));
		if (childGroup.size() > 0) {
			return (FileTypes) childGroup.get(0);
		}
		return null;
	}

	/**
	 * Sets the <b>FileTypes</b> element.
	 * @param e_pArg the FileTypes object to set; <code>null</code> removes it.
	 */
	public void setFileTypes(FileTypes e_pArg) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		// Passing null removes the present child; a non-null value goes through setChild, which
		// places it in the group that matches its type.
		if (e_pArg == null) {
			FileTypes obj = getFileTypes();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(e_pArg);
		}
	}

	/**
	 * Gets the <b>ApAdvancedScanSettings</b> element.
	 * @return the ApAdvancedScanSettings object.
	 */
	public ApAdvancedScanSettings getOptApAdvancedScanSettings() {
		ChildGroup childGroup = (ChildGroup) children.get(new Integer(
				566));
		if (childGroup.size() > 0) {
			return (ApAdvancedScanSettings) childGroup.get(0);
		}
		return null;
	}

	/**
	 * Sets the <b>ApAdvancedScanSettings</b> element.
	 * @param e_pArg the ApAdvancedScanSettings object to set; <code>null</code> removes it.
	 */
	public void setOptApAdvancedScanSettings(ApAdvancedScanSettings e_pArg) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (e_pArg == null) {
			ApAdvancedScanSettings obj = getOptApAdvancedScanSettings();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(e_pArg);
		}
	}

	/**
	 * Gets the <b>DriveTypes</b> element.
	 * @return the DriveTypes object.
	 */
	public DriveTypes getDriveTypes() {
		ChildGroup childGroup = (ChildGroup) children.get(new Integer(
				570));
		if (childGroup.size() > 0) {
			return (DriveTypes) childGroup.get(0);
		}
		return null;
	}

	/**
	 * Sets the <b>DriveTypes</b> element.
	 * @param e_pArg the DriveTypes object to set; <code>null</code> removes it.
	 */
	public void setDriveTypes(DriveTypes e_pArg) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (e_pArg == null) {
			DriveTypes obj = getDriveTypes();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(e_pArg);
		}
	}

	/**
	 * Gets the <b>ScanLess</b> element.
	 * @return the ScanLess object.
	 */
	public ScanLess getOptScanLess() {
		ChildGroup childGroup = (ChildGroup) children.get(new Integer(
				626));
		if (childGroup.size() > 0) {
			return (ScanLess) childGroup.get(0);
		}
		return null;
	}

	/**
	 * Sets the <b>ScanLess</b> element.
	 * @param e_pArg the ScanLess object to set; <code>null</code> removes it.
	 */
	public void setOptScanLess(ScanLess e_pArg) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}

		if (e_pArg == null) {
			ScanLess obj = getOptScanLess();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(e_pArg);
		}
	}

	/**
	 * Gets the object type
	 * @return the object type
	 */
	public int getObjectType() {
		return 562;
	}

	/**
	 * Validates the model integrity.
	 * @throws ValidationException if the object has invalid values.
	 */
	public void validate() throws ValidationException {
		if (getFileTypes() == null) {
			throw new ValidationException(
					"ApFileScanDetails/FileTypes: attribute is required!");
		}
		if (getDriveTypes() == null) {
			throw new ValidationException(
					"ApFileScanDetails/DriveTypes: attribute is required!");
		}
	}

	/**
	 * Handles the relation between sub objects and this object
	 * Placed it by the sub-Class type
	 * @param sonObject the SonObject
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// ObsoleteItem is checked first, and each branch returns as soon as it matches; a son
		// object of any other type is ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		//check the objectType to identify its son object
		if (sonObject instanceof FileTypes) {
			try {
				setFileTypes((FileTypes) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				// Setter failures, including the readonly Error, are wrapped as a SAXException so
				// the SAX parse stops. Error is not an Exception, so a readonly Error propagates
				// unwrapped.
				throw new SAXException(e);
			}
		}
		//check the objectType to identify its son object
		if (sonObject instanceof ApAdvancedScanSettings) {
			try {
				setOptApAdvancedScanSettings((ApAdvancedScanSettings) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		//check the objectType to identify its son object
		if (sonObject instanceof DriveTypes) {
			try {
				setDriveTypes((DriveTypes) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		//check the objectType to identify its son object
		if (sonObject instanceof ScanLess) {
			try {
				setOptScanLess((ScanLess) sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * Load the Text content of this object
	 * @param tContent the text content;
	 */
	public void putTextContent(String tContent) throws SAXException {
		// Do Nothing
	}

	/**
	 * Update this object by the SAX Attributes object.
	 * @param attris Attributes to fill
	 * @throws SAXException if the stuff cannot be imported.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("ScanSecurityRisks");
			if (value != null) {
				// Only the exact string "1" reads as true; "true", "0", "yes" or any other present
				// value all become false, so a parse never fails on a bad boolean.
				scanSecurityRisks = "1".equals(value);
			}
			value = attris.getValue("BlockSecurityRiskInstall");
			if (value != null) {
				blockSecurityRiskInstall = "1".equals(value);
			}
			value = attris.getValue("LockScanSecurityRisks");
			if (value != null) {
				lockScanSecurityRisks = "1".equals(value);
			}
			value = attris.getValue("LockBlockSecurityRiskInstall");
			if (value != null) {
				lockBlockSecurityRiskInstall = "1".equals(value);
			}

			// Attributes are copied before readElement runs, so the common attributes are read
			// last and this element's own ones are parsed first.
			readElement(attris);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Sets the readonly flag of this object and its children to <code>true</code>.
	 */
	public void setReadonly() {
		super.setReadonly();

		// FileTypes and DriveTypes are marked readonly without a null check, so this relies on
		// validate() having passed; an object built without them throws a NullPointerException
		// here.
		getFileTypes().setReadonly();
		if (getOptApAdvancedScanSettings() != null) {
			getOptApAdvancedScanSettings().setReadonly();
		}
		getDriveTypes().setReadonly();
		if (getOptScanLess() != null) {
			getOptScanLess().setReadonly();
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Check Integrity the model
	 * @throws SAXException if the Integrity has invalid values.
	 */
	public void checkIntegrity() throws SAXException {
		int sonSize = ((ChildGroup) children.get(new Integer(
				563))).size();
		// A ChildGroup size is never negative, so these checks never throw; the 1..1 cardinality
		// of FileTypes and DriveTypes is enforced by validate() and importFromElement instead.
		if (sonSize < 0) {
			throw new SAXException(
					"ApFileScanDetails: can't import element == FileTypes!");
		}

		sonSize = ((ChildGroup) children.get(new Integer(
				570))).size();
		if (sonSize < 0) {
			throw new SAXException(
					"ApFileScanDetails: can't import element == DriveTypes!");
		}

	}

	/**
	 * Loads the DOM element to this object.
	 * @throws ValidationException if the DOM element has invalid values.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"ApFileScanDetails".equals(element.getNodeName())) {
			throw new ValidationException("ApFileScanDetails: can't import element(" + element.getNodeName() + ")!");
		}

		String value = XMLHelper.getAttribute(element, "ScanSecurityRisks");
		if (value != null) {
			scanSecurityRisks = "1".equals(value);
		}
		//ScanSecurityRisks attribute loaded;
		value = XMLHelper.getAttribute(element, "BlockSecurityRiskInstall");
		if (value != null) {
			blockSecurityRiskInstall = "1".equals(value);
		}
		//BlockSecurityRiskInstall attribute loaded;
		value = XMLHelper.getAttribute(element, "LockScanSecurityRisks");
		if (value != null) {
			lockScanSecurityRisks = "1".equals(value);
		}
		//LockScanSecurityRisks attribute loaded;
		value = XMLHelper.getAttribute(element, "LockBlockSecurityRiskInstall");
		if (value != null) {
			lockBlockSecurityRiskInstall = "1".equals(value);
		}
		//LockBlockSecurityRiskInstall attribute loaded;

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FileTypes");
		// Zero or several FileTypes children both fail, which keeps the 1..1 rule set for key 563
		// in the constructor; optional children below take the first match and ignore the rest.
		if (v.size() != 1) {
			throw new ValidationException("ApFileScanDetails/FileTypes: element is require!");
		} else {
			FileTypes fileTypesObj = new FileTypes();
			fileTypesObj.importFromElement((Element) v.get(0));
			setFileTypes(fileTypesObj);
		}
		//FileTypes element loaded;

		v = XMLHelper.getChildElementByName(element, "ApAdvancedScanSettings");
		if (v.size() > 0) {
			ApAdvancedScanSettings apAdvancedScanSettingsObj = new ApAdvancedScanSettings();
			apAdvancedScanSettingsObj.importFromElement((Element) v.get(0));
			setOptApAdvancedScanSettings(apAdvancedScanSettingsObj);
		}
		//ApAdvancedScanSettings element loaded;

		v = XMLHelper.getChildElementByName(element, "DriveTypes");
		if (v.size() != 1) {
			throw new ValidationException("ApFileScanDetails/DriveTypes: element is require!");
		} else {
			DriveTypes driveTypesObj = new DriveTypes();
			driveTypesObj.importFromElement((Element) v.get(0));
			setDriveTypes(driveTypesObj);
		}
		//DriveTypes element loaded;

		v = XMLHelper.getChildElementByName(element, "ScanLess");
		if (v.size() > 0) {
			ScanLess scanLessObj = new ScanLess();
			scanLessObj.importFromElement((Element) v.get(0));
			setOptScanLess(scanLessObj);
		}
		//ScanLess element loaded;

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = (Element) obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("ApFileScanDetails/ObsoleteItem/DeletedI: element is require!");
			}
			// DeletedI is mandatory for an ObsoleteItem, while DeletedT is optional; an item
			// without DeletedT is exported without that attribute, matching the -1 check in
			// exportToElement.
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// A non-numeric or out-of-range DeletedT is rethrown as a ValidationException
					// so the whole import fails instead of keeping a partial item.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("ApFileScanDetails/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		//ObsoleteItem elements loaded;

		readElement(element);
		// The imported object is marked as not clean, so the loaded state counts as changed until
		// something resets it.
		setClean(false);
	}

	/**
	 * Exports this object to the DOM element.
	 * @throws ValidationException if object validate failed
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate() runs first, so a missing FileTypes or DriveTypes stops the export before any
		// element is built.
		validate();

		Element element = doc.createElement("ApFileScanDetails");

		if (scanSecurityRisks != null) {
			element.setAttribute("ScanSecurityRisks", scanSecurityRisks
					.booleanValue() ? "1" : "0");
		}
		//ScanSecurityRisks attribute build;
		if (blockSecurityRiskInstall != null) {
			element.setAttribute("BlockSecurityRiskInstall",
					blockSecurityRiskInstall.booleanValue() ? "1" : "0");
		}
		//BlockSecurityRiskInstall attribute build;
		if (lockScanSecurityRisks != null) {
			element.setAttribute("LockScanSecurityRisks",
					lockScanSecurityRisks.booleanValue() ? "1" : "0");
		}
		//LockScanSecurityRisks attribute build;
		if (lockBlockSecurityRiskInstall != null) {
			element.setAttribute("LockBlockSecurityRiskInstall",
					lockBlockSecurityRiskInstall.booleanValue() ? "1" : "0");
		}
		//LockBlockSecurityRiskInstall attribute build;

		Vector<?> v = getChildren();
		// Children are written in the order getChildren returns them, and obsolete items always
		// come after all child schemas.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//child schemas element build;

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means no timestamp and is left out of the output.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		//ObsoleteItem elements build;

		updateElement(element);

		return element;
	}

	/**
	 * Exports the object as xml to the OutputStream.
	 * 
	 * @param os_for_xml_generating the OutputStream to dump the xml file.
	 * @throws ValidationException if object validate failed
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/*
	 * Exports the object as xml to the OutputStream, optionally
	 * followed by a Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();

			// Each attribute is written with a trailing space and the whole buffer is trimmed
			// before writing, so the tag has no trailing blank before '>' or '/>'.
			StringBuffer strAttrs = new StringBuffer("<ApFileScanDetails ");
			if (scanSecurityRisks != null) {
				strAttrs.append("ScanSecurityRisks=").append(
						scanSecurityRisks.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			//ScanSecurityRisks attribute build;
			if (blockSecurityRiskInstall != null) {
				strAttrs.append("BlockSecurityRiskInstall=").append(
						blockSecurityRiskInstall.booleanValue() ? "\"1\" "
								: "\"0\" ");
			}
			//BlockSecurityRiskInstall attribute build;
			if (lockScanSecurityRisks != null) {
				strAttrs.append("LockScanSecurityRisks=").append(
						lockScanSecurityRisks.booleanValue() ? "\"1\" "
								: "\"0\" ");
			}
			//LockScanSecurityRisks attribute build;
			if (lockBlockSecurityRiskInstall != null) {
				strAttrs.append("LockBlockSecurityRiskInstall=").append(
						lockBlockSecurityRiskInstall.booleanValue() ? "\"1\" "
								: "\"0\" ");
			}
			//LockBlockSecurityRiskInstall attribute build;
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				// The namespace value is written as it stands, without escaping.
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The _i, _t, _d and _v attributes are always written, even when no schema attribute
			// is set.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			// The closed flag records whether '>' has been written; it decides between a
			// self-closing '/>' and an explicit end tag, so the output stays well formed whether
			// there are children, metadata, both or neither.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// If there are no children or obsolete items, the start tag is still open
					// here, so it is closed before Metadata is written as the last child.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));

				}
			}

			if (!closed) {
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write(("</ApFileScanDetails>").getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An I/O failure is reported as a ValidationException carrying only the message, so
			// callers handle stream errors and validation errors through one path. Bytes already
			// written stay on the stream.
			throw new ValidationException(e.getMessage());
		}

	}

}
