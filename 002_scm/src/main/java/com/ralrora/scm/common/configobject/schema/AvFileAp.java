/*
 * Models one configuration node with two optional on/off attributes and up to nine optional child
 * objects, each held in the inherited children map under its own integer key. Data comes in either
 * through SAX callbacks (initByAttributes for the attributes, then placeSonObject once per parsed
 * child) or through DOM import with importFromElement. It goes out either as a DOM element from
 * exportToElement or as UTF-8 XML streamed by doSerialize. Booleans travel as "1"/"0", and a null
 * field means the attribute is left out of all output. After setReadonly, which also spreads to
 * every present child and obsolete item, every setter throws instead of changing state.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.ValidationException;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AvFileAp extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until a setter, initByAttributes or importFromElement assigns it; getOptEnable
	 * returns this raw value, not the default from getDefEnable.
	 */
	private Boolean enable;

	/**
	 * Same tri-state rule as enable, tied to the LockEnableFileAp attribute.
	 */
	private Boolean lockEnableFileAp;

	public AvFileAp() {
		this(true);
	}

	/**
	 * Passing false skips the inherited init() but still registers all nine child slots, so the
	 * getters below always find a group to read.
	 */
	public AvFileAp(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// Each getter reads the group under one of these keys and returns its element 0, so a key
		// here must stay equal to the key its getter uses; ChildGroup(0, 1) is used for every
		// slot.
		children.put(596, new ChildGroup(0, 1));
		children.put(607, new ChildGroup(0, 1));
		children.put(611, new ChildGroup(0, 1));
		children.put(613, new ChildGroup(0, 1));
		children.put(618, new ChildGroup(0, 1));
		children.put(588, new ChildGroup(0, 1));
		children.put(592, new ChildGroup(0, 1));
		children.put(595, new ChildGroup(0, 1));
		children.put(594, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "AvFileAp";
	}

	/**
	 * A constant default that is separate from the field; an unset enable still reads back as null
	 * from getOptEnable.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return this.enable;
	}

	/**
	 * The read-only check comes before setDirty, so a refused change neither marks the object
	 * dirty nor alters the field; it throws Error, not an Exception subclass.
	 */
	public void setOptEnable(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.enable = value;
	}

	/**
	 * Constant default for LockEnableFileAp, returned whatever the field holds.
	 */
	public Boolean getDefLockEnableFileAp() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockEnableFileAp() {
		return this.lockEnableFileAp;
	}

	public void setOptLockEnableFileAp(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.lockEnableFileAp = value;
	}

	/**
	 * Returns the first entry of the slot-596 group, or null when the group is empty.
	 */
	public ApFileScanDetails getOptApFileScanDetails() {
		ChildGroup childGroup = this.children.get(596);
		if (childGroup.size() > 0) {
			return (ApFileScanDetails)childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * A null value removes the current child if there is one; otherwise the value is handed to
	 * setChild. The read-only check runs first, so even clearing is refused on a read-only object.
	 */
	public void setOptApFileScanDetails(ApFileScanDetails value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if( value == null ) {
			ApFileScanDetails obj = this.getOptApFileScanDetails();
			if( obj != null ) {
				this.removeChild(obj);
			}
			return;
		}
		this.setChild(value);
	}

	/**
	 * Same single-slot read as above, using key 607.
	 */
	public ApActions getOptApActions() {
		ChildGroup childGroup = this.children.get(607);
		if (childGroup.size() > 0) {
			return (ApActions)childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Same null-clears, non-null-attaches pattern, for the slot read by getOptApActions.
	 */
	public void setOptApActions(ApActions value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if( value == null ) {
			ApActions obj = this.getOptApActions();
			if( obj != null ) {
				this.removeChild(obj);
			}
			return;
		}
		this.setChild(value);
	}

	/**
	 * Reads the group under key 611 and returns element 0 or null.
	 */
	public ApFileNotifications getOptApFileNotifications() {
		ChildGroup childGroup = this.children.get(611);
		if (childGroup.size() > 0) {
			return (ApFileNotifications)childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Null detaches the existing child; non-null goes to setChild.
	 */
	public void setOptApFileNotifications(ApFileNotifications value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if( value == null ) {
			ApFileNotifications obj = this.getOptApFileNotifications();
			if( obj != null ) {
				this.removeChild(obj);
			}
			return;
		}
		this.setChild(value);
	}

	/**
	 * Reads slot 613; null when nothing is attached.
	 */
	public ApFileAdvancedOptions getOptApFileAdvancedOptions() {
		ChildGroup childGroup = this.children.get(613);
		if (childGroup.size() > 0) {
			return (ApFileAdvancedOptions)childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptApFileAdvancedOptions(ApFileAdvancedOptions value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if( value == null ) {
			ApFileAdvancedOptions obj = this.getOptApFileAdvancedOptions();
			if( obj != null ) {
				this.removeChild(obj);
			}
			return;
		}
		this.setChild(value);
	}

	/**
	 * Reads slot 618; null when nothing is attached.
	 */
	public CompressedFiles getOptCompressedFiles() {
		ChildGroup childGroup = this.children.get(618);
		if (childGroup.size() > 0) {
			return (CompressedFiles)childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptCompressedFiles(CompressedFiles value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if( value == null ) {
			CompressedFiles obj = this.getOptCompressedFiles();
			if( obj != null ) {
				this.removeChild(obj);
			}
			return;
		}
		this.setChild(value);
	}

	/**
	 * Reads slot 588; null when nothing is attached.
	 */
	public ApScanOptions getOptApScanOptions() {
		ChildGroup childGroup = this.children.get(588);
		if (childGroup.size() > 0) {
			return (ApScanOptions)childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptApScanOptions(ApScanOptions value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if( value == null ) {
			ApScanOptions obj = this.getOptApScanOptions();
			if( obj != null ) {
				this.removeChild(obj);
			}
			return;
		}
		this.setChild(value);
	}

	/**
	 * Reads slot 592; null when nothing is attached.
	 */
	public MountDiskScanOptions getOptMountDiskScanOptions() {
		ChildGroup childGroup = this.children.get(592);
		if (childGroup.size() > 0) {
			return (MountDiskScanOptions)childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptMountDiskScanOptions(MountDiskScanOptions value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if( value == null ) {
			MountDiskScanOptions obj = this.getOptMountDiskScanOptions();
			if( obj != null ) {
				this.removeChild(obj);
			}
			return;
		}
		this.setChild(value);
	}

	/**
	 * Reads slot 595; null when nothing is attached.
	 */
	public DownloadAdvisorOptions getOptDownloadAdvisorOptions() {
		ChildGroup childGroup = this.children.get(595);
		if (childGroup.size() > 0) {
			return (DownloadAdvisorOptions)childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptDownloadAdvisorOptions(DownloadAdvisorOptions value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if( value == null ) {
			DownloadAdvisorOptions obj = this.getOptDownloadAdvisorOptions();
			if( obj != null ) {
				this.removeChild(obj);
			}
			return;
		}
		this.setChild(value);
	}

	/**
	 * Reads slot 594; null when nothing is attached.
	 */
	public OptimizedMountScan getOptOptimizedMountScan() {
		ChildGroup childGroup = this.children.get(594);
		if (childGroup.size() > 0) {
			return (OptimizedMountScan)childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptOptimizedMountScan(OptimizedMountScan value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if( value == null ) {
			OptimizedMountScan obj = this.getOptOptimizedMountScan();
			if( obj != null ) {
				this.removeChild(obj);
			}
			return;
		}
		this.setChild(value);
	}

	/**
	 * Type code of this node itself, not one of the nine child keys registered in the constructor.
	 */
	public int getObjectType() {
		return 587;
	}

	/**
	 * Empty body, so the validate() calls in exportToElement and doSerialize never throw for this
	 * class.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Called once per completed child element during SAX parsing, and dispatches on the child's
	 * runtime type. ObsoleteItem instances are collected, each known child type goes to its
	 * setter, and any other type is dropped with no error. Each accepted child also calls
	 * setClean(false).
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		if (sonObject instanceof ApFileScanDetails) {
			// RuntimeException and checked exceptions from the setter are rewrapped as
			// SAXException so parsing stops; the Error thrown on a read-only object is not caught
			// here and passes straight through.
			try {
				this.setOptApFileScanDetails((ApFileScanDetails)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof ApActions) {
			try {
				this.setOptApActions((ApActions)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof ApFileNotifications) {
			try {
				this.setOptApFileNotifications((ApFileNotifications)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof ApFileAdvancedOptions) {
			try {
				this.setOptApFileAdvancedOptions((ApFileAdvancedOptions)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof CompressedFiles) {
			try {
				this.setOptCompressedFiles((CompressedFiles)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof ApScanOptions) {
			try {
				this.setOptApScanOptions((ApScanOptions)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof MountDiskScanOptions) {
			try {
				this.setOptMountDiskScanOptions((MountDiskScanOptions)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof DownloadAdvisorOptions) {
			try {
				this.setOptDownloadAdvisorOptions((DownloadAdvisorOptions)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof OptimizedMountScan) {
			try {
				this.setOptOptimizedMountScan((OptimizedMountScan)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * Text content between tags is ignored for this element.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * An absent attribute leaves its field unchanged. A present one becomes true only for exactly
	 * "1": Enable="1" gives TRUE, while Enable="true" or Enable="" gives FALSE. The attributes are
	 * then passed to readElement, and any failure is rewrapped as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
		String value;
			value = attris.getValue("Enable");
			if (value != null) {
				this.enable = Boolean.valueOf("1".equals(value));
			}
			value = attris.getValue("LockEnableFileAp");
			if (value != null) {
				this.lockEnableFileAp = Boolean.valueOf("1".equals(value));
			}
			readElement(attris);
		} catch (RuntimeException ex) {
			throw new SAXException(ex);
		} catch (Exception ex2) {
			throw new SAXException(ex2);
		}
	}

	/**
	 * The superclass flag is set first, then each present child is made read-only and then every
	 * obsolete item, so no part of the tree below stays writable through these getters.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (this.getOptApFileScanDetails() != null) {
			this.getOptApFileScanDetails().setReadonly();
		}
		if (this.getOptApActions() != null) {
			this.getOptApActions().setReadonly();
		}
		if (this.getOptApFileNotifications() != null) {
			this.getOptApFileNotifications().setReadonly();
		}
		if (this.getOptApFileAdvancedOptions() != null) {
			this.getOptApFileAdvancedOptions().setReadonly();
		}
		if (this.getOptCompressedFiles() != null) {
			this.getOptCompressedFiles().setReadonly();
		}
		if (this.getOptApScanOptions() != null) {
			this.getOptApScanOptions().setReadonly();
		}
		if (this.getOptMountDiskScanOptions() != null) {
			this.getOptMountDiskScanOptions().setReadonly();
		}
		if (this.getOptDownloadAdvisorOptions() != null) {
			this.getOptDownloadAdvisorOptions().setReadonly();
		}
		if (this.getOptOptimizedMountScan() != null) {
			this.getOptOptimizedMountScan().setReadonly();
		}

		// Obsolete items are not held in the child slots, so they need their own pass to become
		// read-only.
		for (int i = 0; i < this.getObsoleteItemCount(); ++i) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * DOM counterpart of the SAX path. It rejects an element whose name is not AvFileAp, reads the
	 * two attributes with the same "1" rule, imports each known child, then the obsolete items,
	 * and finally calls readElement and setClean(false).
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		if (!"AvFileAp".equals(element.getNodeName())) {
			throw new ValidationException("AvFileAp: can't import element(" + element.getNodeName() + ")!");
		}

		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Enable" );
		if (value != null) {
			this.enable = Boolean.valueOf("1".equals(value));
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "LockEnableFileAp" );
		if (value != null) {
			this.lockEnableFileAp = Boolean.valueOf("1".equals(value));
		}

		java.util.ArrayList<org.w3c.dom.Element> v;

		// Only the first matching element is used; extra elements with the same name are ignored.
		// A new child object imports itself before it is attached, so a ValidationException from a
		// child leaves earlier children attached and later ones missing.
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ApFileScanDetails");
		if( v.size() > 0 ) {
			com.ralrora.scm.common.configobject.schema.ApFileScanDetails apFileScanDetailsObj = new com.ralrora.scm.common.configobject.schema.ApFileScanDetails();
			apFileScanDetailsObj.importFromElement(v.get(0));
			setOptApFileScanDetails(apFileScanDetailsObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ApActions");
		if( v.size() > 0 ) {
			com.ralrora.scm.common.configobject.schema.ApActions apActionsObj = new com.ralrora.scm.common.configobject.schema.ApActions();
			apActionsObj.importFromElement(v.get(0));
			setOptApActions(apActionsObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ApFileNotifications");
		if( v.size() > 0 ) {
			com.ralrora.scm.common.configobject.schema.ApFileNotifications apFileNotificationsObj = new com.ralrora.scm.common.configobject.schema.ApFileNotifications();
			apFileNotificationsObj.importFromElement(v.get(0));
			setOptApFileNotifications(apFileNotificationsObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ApFileAdvancedOptions");
		if( v.size() > 0 ) {
			com.ralrora.scm.common.configobject.schema.ApFileAdvancedOptions apFileAdvancedOptionsObj = new com.ralrora.scm.common.configobject.schema.ApFileAdvancedOptions();
			apFileAdvancedOptionsObj.importFromElement(v.get(0));
			setOptApFileAdvancedOptions(apFileAdvancedOptionsObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "CompressedFiles");
		if( v.size() > 0 ) {
			com.ralrora.scm.common.configobject.schema.CompressedFiles compressedFilesObj = new com.ralrora.scm.common.configobject.schema.CompressedFiles();
			compressedFilesObj.importFromElement(v.get(0));
			setOptCompressedFiles(compressedFilesObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ApScanOptions");
		if( v.size() > 0 ) {
			com.ralrora.scm.common.configobject.schema.ApScanOptions apScanOptionsObj = new com.ralrora.scm.common.configobject.schema.ApScanOptions();
			apScanOptionsObj.importFromElement(v.get(0));
			setOptApScanOptions(apScanOptionsObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "MountDiskScanOptions");
		if( v.size() > 0 ) {
			com.ralrora.scm.common.configobject.schema.MountDiskScanOptions mountDiskScanOptionsObj = new com.ralrora.scm.common.configobject.schema.MountDiskScanOptions();
			mountDiskScanOptionsObj.importFromElement(v.get(0));
			setOptMountDiskScanOptions(mountDiskScanOptionsObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "DownloadAdvisorOptions");
		if( v.size() > 0 ) {
			com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions downloadAdvisorOptionsObj = new com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions();
			downloadAdvisorOptionsObj.importFromElement(v.get(0));
			setOptDownloadAdvisorOptions(downloadAdvisorOptionsObj);
		}
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "OptimizedMountScan");
		if( v.size() > 0 ) {
			com.ralrora.scm.common.configobject.schema.OptimizedMountScan optimizedMountScanObj = new com.ralrora.scm.common.configobject.schema.OptimizedMountScan();
			optimizedMountScanObj.importFromElement(v.get(0));
			setOptOptimizedMountScan(optimizedMountScanObj);
		}		

		// Each ObsoleteItem needs a DeletedI attribute, otherwise the import fails. DeletedT is
		// optional and must parse as a long; for example, DeletedT="12" sets 12, while
		// DeletedT="x" makes parseLong throw, which is reported as a ValidationException carrying
		// the parser's message.
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); ++i) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("AvFileAp/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AvFileAp/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		readElement(element);
		this.setClean(false);
	}

	/**
	 * Builds a detached element in doc: the two attributes only when non-null, then the children
	 * in the order getChildren returns them, then one ObsoleteItem element per obsolete item.
	 * updateElement runs last, on the finished element.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {

		this.validate();
		org.w3c.dom.Element element = doc.createElement("AvFileAp");
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		if (this.lockEnableFileAp != null) {
			element.setAttribute("LockEnableFileAp", this.lockEnableFileAp.booleanValue() ? "1" : "0");
		}
		Vector<?> v = this.getChildren();

		for (int i = 0; i < v.size(); ++i) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); ++i) {
			ObsoleteItem o = this.getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so such an item exports with only DeletedI.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}

	/**
	 * Streams the XML without the Metadata element.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag as one UTF-8 block and then decides how to close it. It writes '>'
	 * before any children, obsolete items or metadata, and ends with "/>" when none of these were
	 * written, or with an end tag when they were.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {

			this.validate();
			StringBuffer strAttrs = new StringBuffer("<AvFileAp ");
			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (this.lockEnableFileAp != null) {
				strAttrs.append("LockEnableFileAp=").append(this.lockEnableFileAp.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// A null or blank nameSpace is left out; the constructor sets "schema", so by default
			// it is written.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// These four attributes are written on every call, whatever the values of the getters.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// trim drops the trailing space left after the last attribute, so the bytes end just
			// after _v="…" with the tag still open.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether '>' has already gone out; the closing choice at the end depends on
			// it.
			boolean closed = false;

			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// Example: with no children and no obsolete items, nothing is written here, and
			// without metadata the output is <AvFileAp … _v="…"/>. With one child the output
			// becomes <AvFileAp …>child</AvFileAp>.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); ++i) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < this.getObsoleteItemCount(); ++i) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata comes after children and obsolete items, and it can by itself turn a
			// self-closing tag into an open one. The attribute name is written exactly as given in
			// the string, and Owner appears only when it is non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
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

			// Closes either with "/>" on the still-open start tag or with a full end tag,
			// depending on whether '>' was written.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</AvFileAp>".getBytes("UTF-8"));
			}
		} catch(java.io.IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
