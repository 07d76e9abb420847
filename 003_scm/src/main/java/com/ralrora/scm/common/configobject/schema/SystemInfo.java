/*
 * Holds optional system resource readings (CPU usage, memory figures and free disk space) as a
 * configuration object and moves them to and from XML. Values come in through SAX attributes
 * (initByAttributes) or a DOM element (importFromElement), and go out as a DOM element
 * (exportToElement) or as UTF-8 bytes written straight to a stream (doSerialize). Setters refuse
 * changes once the object is read-only and mark it dirty otherwise. Obsolete items kept by the
 * base class travel with the readings in every direction, written after the ordinary children.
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

public class  SystemInfo extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * All seven readings are nullable wrappers: null means the attribute is absent, and every
	 * reader and writer in this class skips a null value instead of emitting a default.
	 */
	private Integer cpuUsage;

	private Long committedMemory;

	private Long virtualMemoryLimit;

	private Long physicalMemory;

	private Long availPhysicalMemory;

	private Long freeSystemDiskSpace;

	private Long freeDataDiskSpace;

	public SystemInfo()
	{
		this(true);
	}

	public SystemInfo(boolean needInit)
	{
		// The namespace is set whether or not init() runs; with needInit false, init() is skipped
		// entirely.
		nameSpace = "schema";
		if (needInit)
			init();
	}

	@Override
	public String getObjectTypeName()
	{
		return "SystemInfo";
	}

	public Integer getOptCpuUsage()
	{
		return cpuUsage;
	}

	public void setOptCpuUsage(Integer value)
	{
		// The read-only check comes before setDirty, so a rejected change leaves the dirty state
		// untouched; it throws Error, which a catch of Exception will not catch.
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		cpuUsage = value;
	}

	public Long getOptCommittedMemory()
	{		
		return committedMemory;
	}

	public void setOptCommittedMemory(Long value)
	{
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		committedMemory = value;
	}

	public Long getOptVirtualMemoryLimit()
	{		
		return virtualMemoryLimit;
	}

	public void setOptVirtualMemoryLimit(Long value)
	{
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		virtualMemoryLimit = value;
	}

	public Long getOptPhysicalMemory()
	{		
		return physicalMemory;
	}

	public void setOptPhysicalMemory(Long value)
	{
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		physicalMemory = value;
	}

	public Long getOptAvailPhysicalMemory()
	{		
		return availPhysicalMemory;
	}

	public void setOptAvailPhysicalMemory(Long value)
	{
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		availPhysicalMemory = value;
	}

	public Long getOptFreeSystemDiskSpace()
	{		
		return freeSystemDiskSpace;
	}

	public void setOptFreeSystemDiskSpace(Long value)
	{
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		freeSystemDiskSpace = value;
	}

	public Long getOptFreeDataDiskSpace()
	{		
		return freeDataDiskSpace;
	}

	public void setOptFreeDataDiskSpace(Long value)
	{
		if (isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		freeDataDiskSpace = value;
	}

	@Override
	public int getObjectType()
	{
		return 178;
	}

	/**
	 * verify if the object non-optional content is filled
	 * 
	 * @exception ValidationException
	 *                object verification failed
	 */
	@Override
	public void validate() throws ValidationException
	{
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Only ObsoleteItem children are kept; any other son object is ignored without error.
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException
	{
		// Nothing to do here
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// Each attribute is parsed on its own; a missing one leaves its field unchanged rather
		// than clearing it. A bad value such as CpuUsage="abc" or "12.5" fails inside the wrapper
		// constructor and becomes a ValidationException naming the attribute; fields parsed before
		// the failing one keep their new values.
		try{
			String value = attris.getValue("CpuUsage");
			if (value != null){
				try{
					// CpuUsage must fit an int, so "3000000000" fails here although the same text
					// would parse for any of the Long fields below.
					cpuUsage = new Integer(value);
				}catch (Exception e){
					throw new ValidationException("SystemInfo/CpuUsage: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("CommittedMemory");
			if (value != null){
				try{
					committedMemory = new Long(value);
				}catch (Exception e){
					throw new ValidationException("SystemInfo/CommittedMemory: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("VirtualMemoryLimit");
			if (value != null){
				try{
					virtualMemoryLimit = new Long(value);
				}catch (Exception e){
					throw new ValidationException("SystemInfo/VirtualMemoryLimit: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("PhysicalMemory");
			if (value != null){
				try{
					physicalMemory = new Long(value);
				}catch (Exception e){
					throw new ValidationException("SystemInfo/PhysicalMemory: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("AvailPhysicalMemory");
			if (value != null){
				try{
					availPhysicalMemory = new Long(value);
				}catch (Exception e){
					throw new ValidationException("SystemInfo/AvailPhysicalMemory: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("FreeSystemDiskSpace");
			if (value != null){
				try{
					freeSystemDiskSpace = new Long(value);
				}catch (Exception e){
					throw new ValidationException("SystemInfo/FreeSystemDiskSpace: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("FreeDataDiskSpace");
			if (value != null){
				try{
					freeDataDiskSpace = new Long(value);
				}catch (Exception e){
					throw new ValidationException("SystemInfo/FreeDataDiskSpace: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			// The inherited readElement runs only after every typed attribute parsed successfully.
			readElement(attris);
		}catch (Exception e){
			// Every failure, including one from readElement, surfaces to the SAX caller as a
			// SAXException wrapping the original.
			throw new SAXException(e);
		}
	}

	/**
	 * make the object and other the sub-objects read-only
	 **/
	@Override
	public void setReadonly()
	{
		// Read-only is applied to this object first and then passed to each obsolete item.
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException
	{
	}

	/**
	 * create the object by the element.
	 **/
	@Override
	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must equal "SystemInfo" exactly, so a prefixed or differently cased name
		// is rejected.
		if (!"SystemInfo".equals(element.getNodeName())){
			throw new ValidationException("SystemInfo: can't import element(" + element.getNodeName() + ")!");
		}
		// Same parsing rules as initByAttributes, but a bad value reaches the caller as a
		// ValidationException, not wrapped.
		String value = XMLHelper.getAttribute(element, "CpuUsage");
		if (value != null){
			try{
				cpuUsage = new Integer(value);
			}catch (Exception e){
				throw new ValidationException("SystemInfo/CpuUsage: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "CommittedMemory");
		if (value != null){
			try{
				committedMemory = new Long(value);
			}catch (Exception e){
				throw new ValidationException("SystemInfo/CommittedMemory: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "VirtualMemoryLimit");
		if (value != null){
			try{
				virtualMemoryLimit = new Long(value);
			}catch (Exception e){
				throw new ValidationException("SystemInfo/VirtualMemoryLimit: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "PhysicalMemory");
		if (value != null){
			try{
				physicalMemory = new Long(value);
			}catch (Exception e){
				throw new ValidationException("SystemInfo/PhysicalMemory: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AvailPhysicalMemory");
		if (value != null){
			try{
				availPhysicalMemory = new Long(value);
			}catch (Exception e){
				throw new ValidationException("SystemInfo/AvailPhysicalMemory: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "FreeSystemDiskSpace");
		if (value != null){
			try{
				freeSystemDiskSpace = new Long(value);
			}catch (Exception e){
				throw new ValidationException("SystemInfo/FreeSystemDiskSpace: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "FreeDataDiskSpace");
		if (value != null){
			try{
				freeDataDiskSpace = new Long(value);
			}catch (Exception e){
				throw new ValidationException("SystemInfo/FreeDataDiskSpace: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory for each obsolete item, while DeletedT is optional and must
			// parse as a long, so "1.5" fails.
			if (deletedI == null){
				throw new ValidationException("SystemInfo/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch (Exception ex){
					throw new ValidationException("SystemInfo/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			// Items are added in the order XMLHelper returns them, which keeps them in the order
			// exportToElement later writes them.
			addObsoleteItem(obItem);
		}
		// readElement sees the element only after the typed attributes and obsolete items were
		// read.
		readElement(element);
		setClean(false);
	}

	/**
	 * create DOM element under the "doc" by this object and all sub-objects
	 **/
	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate has no required fields to check in this class, so this call does not fail here.
		validate();
		Element element = doc.createElement("SystemInfo");
		if (cpuUsage != null){
			element.setAttribute("CpuUsage", cpuUsage.toString());
		}
		if (committedMemory != null){
			element.setAttribute("CommittedMemory", committedMemory.toString());
		}
		if (virtualMemoryLimit != null){
			element.setAttribute("VirtualMemoryLimit", virtualMemoryLimit.toString());
		}
		if (physicalMemory != null){
			element.setAttribute("PhysicalMemory", physicalMemory.toString());
		}
		if (availPhysicalMemory != null){
			element.setAttribute("AvailPhysicalMemory", availPhysicalMemory.toString());
		}
		if (freeSystemDiskSpace != null){
			element.setAttribute("FreeSystemDiskSpace", freeSystemDiskSpace.toString());
		}
		if (freeDataDiskSpace != null){
			element.setAttribute("FreeDataDiskSpace", freeDataDiskSpace.toString());
		}
		// Ordinary children are appended before obsolete items; each child must be Transportable
		// or the cast throws ClassCastException.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element, so importing it again leaves DeletedT
			// at whatever ObsoleteItem sets without it.
			if (o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// updateElement runs last, after all attributes and child elements are in place.
		updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		// This overload never writes metadata.
		doSerialize(os_for_xml_generating,false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try{
			validate();
			// Every attribute is appended with a trailing space, and the trim before writing drops
			// only the last one.
			StringBuffer strAttrs = new StringBuffer("<SystemInfo ");
			if (cpuUsage != null){
				strAttrs.append("CpuUsage=\"").append(cpuUsage.toString()).append("\" ");
			}
			if (committedMemory != null){
				strAttrs.append("CommittedMemory=\"").append(committedMemory.toString()).append("\" ");
			}
			if (virtualMemoryLimit != null){
				strAttrs.append("VirtualMemoryLimit=\"").append(virtualMemoryLimit.toString()).append("\" ");
			}
			if (physicalMemory != null){
				strAttrs.append("PhysicalMemory=\"").append(physicalMemory.toString()).append("\" ");
			}
			if (availPhysicalMemory != null){
				strAttrs.append("AvailPhysicalMemory=\"").append(availPhysicalMemory.toString()).append("\" ");
			}
			if (freeSystemDiskSpace != null){
				strAttrs.append("FreeSystemDiskSpace=\"").append(freeSystemDiskSpace.toString()).append("\" ");
			}
			if (freeDataDiskSpace != null){
				strAttrs.append("FreeDataDiskSpace=\"").append(freeDataDiskSpace.toString()).append("\" ");
			}
			// NameSpace is written only when non-blank; the constructors set it to "schema".
			if (nameSpace != null && nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The four underscore attributes are always written, even when every reading is null.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// For cpuUsage 42 and nothing else set, this writes <SystemInfo CpuUsage="42"
			// NameSpace="schema" _i=".." _t=".." _d=".." _v=".." with the start tag still open.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Byte 62 is '>' in UTF-8; the start tag is closed this way only when body content
			// follows, otherwise it stays open so "/>" can end it below.
			if (cNum > 0 || oNum > 0){
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// Obsolete items follow all ordinary children, matching the order used by
				// exportToElement.
				for (int i = 0; i < getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when asked for and present; if there were no children it
			// closes the start tag first, so the element gets a body and a matching end tag.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if(!closed){
						os_for_xml_generating.write(62);
						closed = true;
					}
					// The attribute name ChechSum is written as it stands; Owner is added only
					// when not null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// closed decides the ending: a self-closing "/>" when nothing was written inside,
			// otherwise the end tag.
			if (!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</SystemInfo>".getBytes("UTF-8"));
			}
		}catch (IOException e){
			// Only the message of the IOException is kept; the original exception is not attached
			// as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
