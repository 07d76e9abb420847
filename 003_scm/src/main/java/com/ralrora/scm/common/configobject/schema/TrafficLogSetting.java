/*
 * Holds six optional traffic-log settings (an enable flag, a log size limit, a day limit, a damper
 * idle time, a damper period and an upload flag) and moves them between XML and memory. The SAX
 * path fills the fields from attributes in initByAttributes and receives ObsoleteItem children
 * through placeSonObject. The DOM path does both itself in importFromElement. Output goes either
 * to a DOM element through exportToElement or as UTF-8 text to a stream through doSerialize. A
 * null field means "unset" and is left out of the output; the getDef methods return default values
 * separately from the stored ones.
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

public class TrafficLogSetting extends ConfigObject {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each field stays null until a setter, initByAttributes or importFromElement assigns it, and
	 * null fields produce no attribute on export.
	 */
	private Boolean enable;
	private Integer maxLogSize;
	private Integer maxLogDays;
	private Integer maxLogDamperIdleTime;
	private Integer maxLogDamperPeriod;
	private Boolean uploadIt;

	public TrafficLogSetting() {
		// The default constructor always runs init; the flag constructor lets callers skip it.
		this(true);
	}
	
	public TrafficLogSetting(boolean needInit) {
		// The namespace is set even when init is skipped, and doSerialize writes it as the
		// NameSpace attribute.
		nameSpace = "schema";
		if (needInit)
			init();
	}
	
	public String getObjectTypeName() {
		return "TrafficLogSetting";
	}

	// Property - Enable
	public Boolean getDefEnable() {
		// The default is never copied into the field, so getOptEnable still returns null for an
		// unset value.
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnable() {
		// Returns null when unset, not getDefEnable.
		return enable;
	}
	
	public void setOptEnable(Boolean value) {
		// The read-only check runs before setDirty, so a rejected change throws an Error without
		// marking the object dirty.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}
	
	// Property - MaxLogSize
	public Integer getDefMaxLogSize() {
		return 524288;
	}
	
	public Integer getOptMaxLogSize() {
		return maxLogSize;
	}
	
	public void setOptMaxLogSize(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		maxLogSize = value;
	}
	
	// Property - MaxLogDays
	public Integer getDefMaxLogDays() {
		return 65535;
	}
	
	public Integer getOptMaxLogDays() {
		return maxLogDays;
	}
	
	public void setOptMaxLogDays(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		maxLogDays = value;
	}
	
	// Property - MaxLogDamperIdleTime
	public Integer getDefMaxLogDamperIdleTime() {
		return 10;
	}
	
	public Integer getOptMaxLogDamperIdleTime() {
		return maxLogDamperIdleTime;
	}
	
	public void setOptMaxLogDamperIdleTime(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		maxLogDamperIdleTime = value;
	}
	
	// Property - MaxLogDamperPeriod
	public Integer getDefMaxLogDamperPeriod() {
		return 3600;
	}
	
	public Integer getOptMaxLogDamperPeriod() {
		return maxLogDamperPeriod;
	}
	
	public void setOptMaxLogDamperPeriod(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		maxLogDamperPeriod = value;
	}
	
	// Property - UploadIt
	public Boolean getDefUploadIt() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptUploadIt() {
		return uploadIt;
	}
	
	public void setOptUploadIt(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		uploadIt = value;
	}

	public int getObjectType() {
		// Fixed type number returned for every instance.
		return 196;
	}

	/**
	 * There are no checks here: any field may be null and any integer is accepted, so validate
	 * never throws for this type.
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem is accepted; any other son object returns without effect.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			// Marks the object as changed after the parser adds an item.
			setClean(false);
			return;
		}
	}

	/**
	 * Text content is ignored because this element carries only attributes and child elements.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null)
				enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("MaxLogSize");
			if (value != null) {
				try {
					// The value must parse as a decimal int. For example "1024" becomes 1024,
					// while "", "1k" or "2147483648" throw and are reported as a
					// ValidationException naming the attribute.
					maxLogSize = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("TrafficLogSetting/MaxLogSize" + ": invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("MaxLogDays");
			if (value != null) {
				try {
					maxLogDays = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("TrafficLogSetting/MaxLogDays" + ": invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("MaxLogDamperIdleTime");
			if (value != null) {
				try {
					maxLogDamperIdleTime = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("TrafficLogSetting/MaxLogDamperIdleTime" + ": invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("MaxLogDamperPeriod");
			if (value != null) {
				try {
					maxLogDamperPeriod = new Integer(value);
				} catch (Exception e) {
					throw new ValidationException("TrafficLogSetting/MaxLogDamperPeriod" + ": invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("UploadIt");
			if (value != null)
				uploadIt = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			// Runs after the typed attributes, passing the same attribute set to the inherited
			// readElement.
			readElement(attris);
		} catch (Exception e) {
			// Any failure, including the ValidationException above, reaches the SAX parser wrapped
			// in a SAXException.
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		// Read-only state is pushed down to every obsolete item as well as to this object.
		for (int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly, including case.
		if (!"TrafficLogSetting".equals(element.getNodeName()))
			throw new ValidationException("TrafficLogSetting: can't import element(" + element.getNodeName() + ")!");
		// attributes
		String value = XMLHelper.getAttribute(element, "Enable");
		// Uses the same "1"-only rule as initByAttributes, so both parse paths decode flags the
		// same way.
		if (value != null)
			enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "MaxLogSize");
		if (value != null) {
			try {
				maxLogSize = new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("TrafficLogSetting/MaxLogSize" + ": invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MaxLogDays");
		if (value != null) {
			try {
				maxLogDays = new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("TrafficLogSetting/MaxLogDays" + ": invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MaxLogDamperIdleTime");
		if (value != null) {
			try {
				maxLogDamperIdleTime = new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("TrafficLogSetting/MaxLogDamperIdleTime" + ": invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "MaxLogDamperPeriod");
		if (value != null) {
			try {
				maxLogDamperPeriod = new Integer(value);
			} catch (Exception e) {
				throw new ValidationException("TrafficLogSetting/MaxLogDamperPeriod" + ": invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "UploadIt");
		if (value != null)
			uploadIt = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		// elements
		ArrayList<Element> nl = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem element is appended to the items already held, so importing twice adds
		// its items twice.
		for (int i=0; i<nl.size(); i++) {
			Element e = nl.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required. An element without it aborts the import, and any fields
			// already assigned stay changed.
			if (deletedI == null)
				throw new ValidationException("TrafficLogSetting/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT is optional and must parse as a long. When it is absent, the item
					// keeps whatever value the ObsoleteItem constructor set.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("TrafficLogSetting/ObsoleteItem/DeletedT" + ": invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		// Marks the object as changed once the import completes.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs first so that an invalid object produces no element.
		this.validate();
		Element element = doc.createElement("TrafficLogSetting");
		// attribute
		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		if (maxLogSize != null)
			element.setAttribute("MaxLogSize", maxLogSize.toString());
		if (maxLogDays != null)
			element.setAttribute("MaxLogDays", maxLogDays.toString());
		if (maxLogDamperIdleTime != null)
			element.setAttribute("MaxLogDamperIdleTime", maxLogDamperIdleTime.toString());
		if (maxLogDamperPeriod != null)
			element.setAttribute("MaxLogDamperPeriod", maxLogDamperPeriod.toString());
		if (uploadIt != null)
			element.setAttribute("UploadIt", uploadIt.booleanValue() ? "1" : "0");
		// children
    	Vector v = getChildren();
    	// Children are appended before obsolete items, so the element's child order is children
    	// first, then ObsoleteItem elements.
    	for (int i=0; i<v.size(); i++) {
    		Transportable t = (Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}
		// obsoleteItems
    	for (int i=0; i<this.getObsoleteItemCount(); i++) {
    		ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
    		Element e = doc.createElement("ObsoleteItem");
    		e.setAttribute("DeletedI", o.getDeletedI());
    		// -1 marks an unset DeletedT, and the attribute is then left out.
    		if (o.getDeletedT() != -1)
    			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
    		element.appendChild(e);
    	}
    	// store read info
    	updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Same as calling the two-argument form with appendMetadata false.
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// The opening tag is built as text, each attribute followed by a space. For example,
			// with enable TRUE and maxLogSize 1024, the text starts as <TrafficLogSetting
			// Enable="1" MaxLogSize="1024" and then gains NameSpace and the four underscore
			// attributes.
			StringBuffer strAttrs = new StringBuffer("<TrafficLogSetting ");
			// serialize own info
			if (enable != null)
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if (maxLogSize != null)
				strAttrs.append("MaxLogSize=\"").append(maxLogSize.toString()).append("\" ");
			if (maxLogDays != null)
				strAttrs.append("MaxLogDays=\"").append(maxLogDays.toString()).append("\" ");
			if (maxLogDamperIdleTime != null)
				strAttrs.append("MaxLogDamperIdleTime=\"").append(maxLogDamperIdleTime.toString()).append("\" ");
			if (maxLogDamperPeriod != null)
				strAttrs.append("MaxLogDamperPeriod=\"").append(maxLogDamperPeriod.toString()).append("\" ");
			if (uploadIt != null)
				strAttrs.append("UploadIt=").append(uploadIt.booleanValue() ? "\"1\" " : "\"0\" ");
			// header
			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// scm attributes
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the final trailing space, so the tag can be finished by '>' here or by
			// "/>" at the end.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			// serialize sonObjects info and object end
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The tag is opened with '>' only when there is content. With no children and no
			// obsolete items, and no metadata, the element ends as a self-closing tag.
			if (cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				// serialize sonObjects info
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// serialize obsolete items
				for (int i=0; i<this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = (ObsoleteItem)this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
		    	}
			}
			// Metadata is written after children and obsolete items. If nothing was written yet,
			// '>' is emitted first, so the element gets an explicit end tag.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The checksum attribute name is written exactly as spelled here, and the
					// Owner attribute only when non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// The closed flag decides between "/>" and the full end tag, so the output stays well
			// formed in every branch.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</TrafficLogSetting>".getBytes("UTF-8"));
		} catch (IOException e) {
			// An I/O failure is reported as a ValidationException that carries only the
			// exception's message.
			throw new ValidationException(e.getMessage());
		}
	}
}
