/*
 * SystemInfo holds seven optional numeric readings (one Integer, six Long) and moves them between
 * three XML forms: SAX attributes during parsing (initByAttributes with placeSonObject), DOM
 * elements (importFromElement and exportToElement), and a hand-built UTF-8 byte stream
 * (doSerialize). A null field means the attribute is absent, and all three output paths skip it.
 * The public setters refuse changes once the object is readonly and mark it dirty, while the parse
 * and import paths assign fields directly. Attributes not named here are carried by the inherited
 * readElement and updateElement, and ObsoleteItem entries travel alongside the child objects.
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

/**
 * All seven reading fields start null and stay null until a setter, initByAttributes or
 * importFromElement assigns them.
 */
public class SystemInfo extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public SystemInfo() {
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but nameSpace is still set to "schema" because it is
	 * assigned before the check.
	 */
	public SystemInfo(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();
	}

	public String getObjectTypeName() {
		return "SystemInfo";
	}

	/**
	 * This is the only Integer field; the others are Long, so a CpuUsage text above 2147483647
	 * fails to parse while the same digits would be accepted for the memory and disk fields.
	 */
	private Integer cpuUsage;

	public Integer getOptCpuUsage() {
		return cpuUsage;
	}

	/**
	 * Every setter follows this pattern: the readonly check throws an Error before setDirty runs,
	 * so a rejected write changes neither the field nor the dirty state. Passing null is allowed
	 * and removes the attribute from later output.
	 */
	public void setOptCpuUsage(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		cpuUsage = value;
	}

	private Long committedMemory;

	public Long getOptCommittedMemory() {
		return committedMemory;
	}

	public void setOptCommittedMemory(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		committedMemory = value;
	}

	private Long virtualMemoryLimit;

	public Long getOptVirtualMemoryLimit() {
		return virtualMemoryLimit;
	}

	public void setOptVirtualMemoryLimit(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		virtualMemoryLimit = value;
	}

	private Long physicalMemory;

	public Long getOptPhysicalMemory() {
		return physicalMemory;
	}

	public void setOptPhysicalMemory(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		physicalMemory = value;
	}

	private Long availPhysicalMemory;

	public Long getOptAvailPhysicalMemory() {
		return availPhysicalMemory;
	}

	public void setOptAvailPhysicalMemory(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		availPhysicalMemory = value;
	}

	private Long freeSystemDiskSpace;

	public Long getOptFreeSystemDiskSpace() {
		return freeSystemDiskSpace;
	}

	public void setOptFreeSystemDiskSpace(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		freeSystemDiskSpace = value;
	}

	private Long freeDataDiskSpace;

	public Long getOptFreeDataDiskSpace() {
		return freeDataDiskSpace;
	}

	public void setOptFreeDataDiskSpace(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		freeDataDiskSpace = value;
	}

	public int getObjectType() {
		return 193;
	}

	/**
	 * Validation is empty, so the validate() calls in exportToElement and doSerialize accept any
	 * combination, including all fields null.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Only ObsoleteItem children are kept; any other child schema handed over by the parser is
	 * dropped without error, and setClean(false) runs only on the kept path.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * Text content inside the element carries no data for this type and is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Each attribute is parsed on its own; an absent one leaves the field as it was rather than
	 * resetting it to null. Fields are written directly, bypassing the setters, so no readonly
	 * check or dirty mark happens. Parsing stops at the first bad value, so earlier fields may
	 * already hold new values when the exception leaves.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("CpuUsage");
			if (value != null) {
				try {
					// A value such as "12a" or "3000000000" makes Integer.valueOf throw
					// NumberFormatException, which becomes a ValidationException naming the
					// attribute and the bad text.
					this.cpuUsage = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("SystemInfo/CpuUsage: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SystemInfo/CpuUsage: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("CommittedMemory");
			if (value != null) {
				try {
					this.committedMemory = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("SystemInfo/CommittedMemory: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SystemInfo/CommittedMemory: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("VirtualMemoryLimit");
			if (value != null) {
				try {
					this.virtualMemoryLimit = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("SystemInfo/VirtualMemoryLimit: invalid attribute value:" + value
							+ "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SystemInfo/VirtualMemoryLimit: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			}
			value = attris.getValue("PhysicalMemory");
			if (value != null) {
				try {
					this.physicalMemory = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("SystemInfo/PhysicalMemory: invalid attribute value:" + value + "! "
							+ e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SystemInfo/PhysicalMemory: invalid attribute value:" + value + "! "
							+ e.getMessage());
				}
			}
			value = attris.getValue("AvailPhysicalMemory");
			if (value != null) {
				try {
					this.availPhysicalMemory = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("SystemInfo/AvailPhysicalMemory: invalid attribute value:" + value
							+ "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SystemInfo/AvailPhysicalMemory: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			}
			value = attris.getValue("FreeSystemDiskSpace");
			if (value != null) {
				try {
					this.freeSystemDiskSpace = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("SystemInfo/FreeSystemDiskSpace: invalid attribute value:" + value
							+ "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SystemInfo/FreeSystemDiskSpace: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			}
			value = attris.getValue("FreeDataDiskSpace");
			if (value != null) {
				try {
					this.freeDataDiskSpace = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("SystemInfo/FreeDataDiskSpace: invalid attribute value:" + value
							+ "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SystemInfo/FreeDataDiskSpace: invalid attribute value:" + value
							+ "! " + e.getMessage());
				}
			}
			//put the other nonfixed attributes back to element map.
			readElement(attris);
		} catch (RuntimeException e) {
			// Every failure, including the ValidationExceptions built above, is wrapped in
			// SAXException so the parser sees a single exception type.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Readonly is pushed down to every obsolete item so they cannot be edited through this object
	 * afterwards; the generic children from getChildren are not visited here.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		// do nothing
	}

	/**
	 * The element name must be exactly "SystemInfo". As in initByAttributes, fields are assigned
	 * directly and missing attributes leave old values in place; obsolete items read here are
	 * added to any already held, not substituted for them.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SystemInfo".equals(element.getNodeName()))
			throw new ValidationException("SystemInfo: can't import element(" + element.getNodeName() + ")!");
		//SystemInfo attributes
		String value = XMLHelper.getAttribute(element, "CpuUsage");
		if (value != null) {
			try {
				this.cpuUsage = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SystemInfo/CpuUsage: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "CommittedMemory");
		if (value != null) {
			try {
				this.committedMemory = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SystemInfo/CommittedMemory: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "VirtualMemoryLimit");
		if (value != null) {
			try {
				this.virtualMemoryLimit = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SystemInfo/VirtualMemoryLimit: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "PhysicalMemory");
		if (value != null) {
			try {
				this.physicalMemory = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SystemInfo/PhysicalMemory: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AvailPhysicalMemory");
		if (value != null) {
			try {
				this.availPhysicalMemory = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SystemInfo/AvailPhysicalMemory: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "FreeSystemDiskSpace");
		if (value != null) {
			try {
				this.freeSystemDiskSpace = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SystemInfo/FreeSystemDiskSpace: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "FreeDataDiskSpace");
		if (value != null) {
			try {
				this.freeDataDiskSpace = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SystemInfo/FreeDataDiskSpace: invalid attribute value:" + value + "! "
						+ e.getMessage());
			}
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				// DeletedI is mandatory for each ObsoleteItem element; the first one missing it
				// aborts the import after earlier items were already added.
				throw new ValidationException("SystemInfo/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT is optional; when absent the item keeps its constructor default,
					// and exportToElement writes DeletedT only when the value is not -1.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("SystemInfo/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		//read the rest (Non null) nodes from the DOM element.
		readElement(element);
		// Import always leaves the object marked as not clean, even if the element carried no
		// attributes.
		setClean(false);
	}

	/**
	 * Output order is fixed: own attributes, then child objects, then ObsoleteItem elements, then
	 * the inherited updateElement for remaining attributes.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("SystemInfo");
		if (cpuUsage != null) {
			element.setAttribute("CpuUsage", cpuUsage.toString());
		}
		if (committedMemory != null) {
			element.setAttribute("CommittedMemory", committedMemory.toString());
		}
		if (virtualMemoryLimit != null) {
			element.setAttribute("VirtualMemoryLimit", virtualMemoryLimit.toString());
		}
		if (physicalMemory != null) {
			element.setAttribute("PhysicalMemory", physicalMemory.toString());
		}
		if (availPhysicalMemory != null) {
			element.setAttribute("AvailPhysicalMemory", availPhysicalMemory.toString());
		}
		if (freeSystemDiskSpace != null) {
			element.setAttribute("FreeSystemDiskSpace", freeSystemDiskSpace.toString());
		}
		if (freeDataDiskSpace != null) {
			element.setAttribute("FreeDataDiskSpace", freeDataDiskSpace.toString());
		}
		// Every child must implement Transportable, since each one is cast and asked to export
		// itself into the same document.
		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and left out, matching the optional read in
			// importFromElement.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		//update the rest (Non null) nodes to the DOM element.
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * The start tag is assembled as text with a trailing space after each attribute, then trimmed
	 * before writing so it ends right where ">" or "/>" follows.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<SystemInfo ");
			if (cpuUsage != null) {
				strAttrs.append("CpuUsage=\"").append(cpuUsage.toString()).append("\" ");
			}
			if (committedMemory != null) {
				strAttrs.append("CommittedMemory=\"").append(committedMemory.toString()).append("\" ");
			}
			if (virtualMemoryLimit != null) {
				strAttrs.append("VirtualMemoryLimit=\"").append(virtualMemoryLimit.toString()).append("\" ");
			}
			if (physicalMemory != null) {
				strAttrs.append("PhysicalMemory=\"").append(physicalMemory.toString()).append("\" ");
			}
			if (availPhysicalMemory != null) {
				strAttrs.append("AvailPhysicalMemory=\"").append(availPhysicalMemory.toString()).append("\" ");
			}
			if (freeSystemDiskSpace != null) {
				strAttrs.append("FreeSystemDiskSpace=\"").append(freeSystemDiskSpace.toString()).append("\" ");
			}
			if (freeDataDiskSpace != null) {
				strAttrs.append("FreeDataDiskSpace=\"").append(freeDataDiskSpace.toString()).append("\" ");
			}
			// NameSpace is written only when non-blank; the constructor sets "schema", so it
			// normally appears.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The four underscore attributes are always written, whatever their values, taken from
			// the inherited getters.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The tag is opened with ">" only when there is content to nest; for example, with no
			// children and no obsolete items the first pass leaves closed false.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write(62); // 62 = ">"
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written after children and obsolete items; if nothing else opened the
			// tag, it opens it here so the metadata sits inside the element.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62); // 62 = ">"
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// The closed flag decides the ending: a bare element becomes "<SystemInfo ... />",
			// while any nested output ends with "</SystemInfo>".
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SystemInfo>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Write failures on the stream surface as ValidationException carrying only the
			// IOException message; the stream may already hold a partial element.
			throw new ValidationException(e.getMessage());
		}
	}
}
