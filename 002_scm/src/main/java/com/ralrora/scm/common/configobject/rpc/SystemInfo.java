/*
 * Carries a CPU usage figure plus five memory and disk-space figures as a schema object in the
 * "rpc" namespace, and converts it to and from XML. Values come in either through SAX callbacks,
 * where initByAttributes parses the attribute strings, or from a DOM element through
 * importFromElement. Both paths fail when a required attribute is missing or not a number. Going
 * out, exportToElement builds a DOM element and doSerialize writes UTF-8 markup to a stream. Both
 * call validate first, so CpuUsage, CommittedMemory and PhysicalMemory must be set. Every setter
 * refuses changes once the object has been made readonly.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SystemInfo extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * The first three fields are required by validate, while the last three are optional and stay
	 * null when their attribute is absent; CPU usage is an Integer and every other field is a
	 * Long.
	 */
	private Integer cpuUsage;
	private Long committedMemory;
	private Long physicalMemory;
	private Long availPhysicalMemory;
	private Long freeSystemDiskSpace;
	private Long freeDataDiskSpace;

	public SystemInfo() {
		// nameSpace is inherited; doSerialize writes it as a NameSpace attribute when it is not
		// blank, but exportToElement never writes it.
		nameSpace = "rpc";
	}

	public String getObjectTypeName() {
		return "SystemInfo";
	}

	public Integer getCpuUsage() {
		return cpuUsage;
	}

	public void setCpuUsage(Integer value) {
		// Throws java.lang.Error rather than an Exception, so callers' catch (Exception) blocks
		// will not catch it, and the field keeps its old value.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		cpuUsage = value;
	}

	public Long getCommittedMemory() {
		return committedMemory;
	}

	public void setCommittedMemory(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		committedMemory = value;
	}

	public Long getPhysicalMemory() {
		return physicalMemory;
	}

	public void setPhysicalMemory(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		physicalMemory = value;
	}

	/**
	 * Can return null, because validate does not check this value and the importers leave it unset
	 * when the attribute is missing.
	 */
	public Long getOptAvailPhysicalMemory() {
		return availPhysicalMemory;
	}

	public void setOptAvailPhysicalMemory(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		availPhysicalMemory = value;
	}

	public Long getOptFreeSystemDiskSpace() {
		return freeSystemDiskSpace;
	}

	public void setOptFreeSystemDiskSpace(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		freeSystemDiskSpace = value;
	}

	public Long getOptFreeDataDiskSpace() {
		return freeDataDiskSpace;
	}

	public void setOptFreeDataDiskSpace(Long value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		freeDataDiskSpace = value;
	}

	public int getObjectType() {
		return 262203;
	}

	/**
	 * Checks fields in a fixed order, so when several are null only the CpuUsage message is
	 * reported; the three optional fields are never checked.
	 */
	public void validate() throws ValidationException {
		if (cpuUsage == null)
			throw new ValidationException("SystemInfo/CpuUsage: attribute is required!");
		if (committedMemory == null)
			throw new ValidationException("SystemInfo/CommittedMemory: attribute is required!");
		if (physicalMemory == null)
			throw new ValidationException("SystemInfo/PhysicalMemory: attribute is required!");
	}

	/**
	 * The SAX content callbacks on this and the next method ignore their input, so nested objects
	 * and text inside a SystemInfo tag are dropped during parsing.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Parses the three required attributes first, then the optional ones, assigning each field as
	 * soon as it parses. A failure partway therefore leaves the earlier fields already set on this
	 * object.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("CpuUsage");
			if (value == null)
				throw new ValidationException("SystemInfo/CpuUsage: attribute is required!");
			try {
				// Integer.valueOf rejects decimals and blanks, for example "12.5" throws
				// NumberFormatException. That is rethrown as a ValidationException whose message
				// holds the value and the parser's message, and the outer catch then wraps it in a
				// SAXException.
				cpuUsage = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException((new StringBuilder("SystemInfo/CpuUsage: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
			} catch (Exception e) {
				throw new ValidationException((new StringBuilder("SystemInfo/CpuUsage: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
			}
			value = attris.getValue("CommittedMemory");
			if (value == null)
				throw new ValidationException("SystemInfo/CommittedMemory: attribute is required!");
			try {
				committedMemory = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException((new StringBuilder("SystemInfo/CommittedMemory: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
			} catch (Exception e) {
				throw new ValidationException((new StringBuilder("SystemInfo/CommittedMemory: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
			}
			value = attris.getValue("PhysicalMemory");
			if (value == null)
				throw new ValidationException("SystemInfo/PhysicalMemory: attribute is required!");
			try {
				physicalMemory = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException((new StringBuilder("SystemInfo/PhysicalMemory: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
			} catch (Exception e) {
				throw new ValidationException((new StringBuilder("SystemInfo/PhysicalMemory: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
			}
			// When an optional attribute is absent the field is not reset, so any value already
			// held is kept rather than set to null.
			value = attris.getValue("AvailPhysicalMemory");
			if (value != null) {
				try {
					availPhysicalMemory = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException((new StringBuilder("SystemInfo/AvailPhysicalMemory: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
				} catch (Exception e) {
					throw new ValidationException((new StringBuilder("SystemInfo/AvailPhysicalMemory: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
				}
			}
			value = attris.getValue("FreeSystemDiskSpace");
			if (value != null) {
				try {
					freeSystemDiskSpace = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException((new StringBuilder("SystemInfo/FreeSystemDiskSpace: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
				} catch (Exception e) {
					throw new ValidationException((new StringBuilder("SystemInfo/FreeSystemDiskSpace: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
				}
			}
			value = attris.getValue("FreeDataDiskSpace");
			if (value != null) {
				try {
					freeDataDiskSpace = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException((new StringBuilder("SystemInfo/FreeDataDiskSpace: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
				} catch (Exception e) {
					throw new ValidationException((new StringBuilder("SystemInfo/FreeDataDiskSpace: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
				}
			}
		} catch (RuntimeException e) {
			// Every failure, including the ValidationExceptions thrown above, reaches the caller
			// as a SAXException wrapping it, as the SAX callback signature requires.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// Only delegates to AbstractSchema; this class has no child objects of its own to mark
		// readonly.
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Rejects any element not named SystemInfo before reading attributes, so no field is touched
	 * for a wrong element.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SystemInfo".equals(element.getNodeName()))
			throw new ValidationException((new StringBuilder("SystemInfo: can't import element(")).append(element.getNodeName()).append(")!").toString());
		// Follows the same required-then-optional order as initByAttributes, but throws
		// ValidationException directly instead of wrapping it in a SAXException.
		String value = XMLHelper.getAttribute(element, "CpuUsage");
		if (value == null)
			throw new ValidationException("SystemInfo/CpuUsage: attribute is required!");
		try {
			cpuUsage = Integer.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException((new StringBuilder("SystemInfo/CpuUsage: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
		} catch (Exception e) {
			throw new ValidationException((new StringBuilder("SystemInfo/CpuUsage: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
		}
		value = XMLHelper.getAttribute(element, "CommittedMemory");
		if (value == null)
			throw new ValidationException("SystemInfo/CommittedMemory: attribute is required!");
		try {
			committedMemory = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException((new StringBuilder("SystemInfo/CommittedMemory: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
		} catch (Exception e) {
			throw new ValidationException((new StringBuilder("SystemInfo/CommittedMemory: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
		}
		value = XMLHelper.getAttribute(element, "PhysicalMemory");
		if (value == null)
			throw new ValidationException("SystemInfo/PhysicalMemory: attribute is required!");
		try {
			physicalMemory = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException((new StringBuilder("SystemInfo/PhysicalMemory: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
		} catch (Exception e) {
			throw new ValidationException((new StringBuilder("SystemInfo/PhysicalMemory: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
		}
		value = XMLHelper.getAttribute(element, "AvailPhysicalMemory");
		if (value != null) {
			try {
				availPhysicalMemory = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException((new StringBuilder("SystemInfo/AvailPhysicalMemory: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
			}
		}
		value = XMLHelper.getAttribute(element, "FreeSystemDiskSpace");
		if (value != null) {
			try {
				freeSystemDiskSpace = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException((new StringBuilder("SystemInfo/FreeSystemDiskSpace: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
			}
		}
		value = XMLHelper.getAttribute(element, "FreeDataDiskSpace");
		if (value != null) {
			try {
				freeDataDiskSpace = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException((new StringBuilder("SystemInfo/FreeDataDiskSpace: invalid attribute value:")).append(value).append("! ").append(e.getMessage()).toString());
			}
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means a missing required value aborts the export before any element is
		// created in doc.
		validate();
		Element element = doc.createElement("SystemInfo");
		if (cpuUsage != null)
			element.setAttribute("CpuUsage", cpuUsage.toString());
		if (committedMemory != null)
			element.setAttribute("CommittedMemory", committedMemory.toString());
		if (physicalMemory != null)
			element.setAttribute("PhysicalMemory", physicalMemory.toString());
		if (availPhysicalMemory != null)
			element.setAttribute("AvailPhysicalMemory", availPhysicalMemory.toString());
		if (freeSystemDiskSpace != null)
			element.setAttribute("FreeSystemDiskSpace", freeSystemDiskSpace.toString());
		if (freeDataDiskSpace != null)
			element.setAttribute("FreeDataDiskSpace", freeDataDiskSpace.toString());
		// Each child from the inherited children list is cast to Transportable and exported
		// recursively, so a child of another type would raise a ClassCastException.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// Each attribute is appended with a trailing space, and the opening tag is left
			// unclosed until it is known whether children follow.
			StringBuffer strAttrs = new StringBuffer("<SystemInfo ");
			if (cpuUsage != null)
				strAttrs.append("CpuUsage=\"").append(cpuUsage.toString()).append("\" ");
			if (committedMemory != null)
				strAttrs.append("CommittedMemory=\"").append(committedMemory.toString()).append("\" ");
			if (physicalMemory != null)
				strAttrs.append("PhysicalMemory=\"").append(physicalMemory.toString()).append("\" ");
			if (availPhysicalMemory != null)
				strAttrs.append("AvailPhysicalMemory=\"").append(availPhysicalMemory.toString()).append("\" ");
			if (freeSystemDiskSpace != null)
				strAttrs.append("FreeSystemDiskSpace=\"").append(freeSystemDiskSpace.toString()).append("\" ");
			if (freeDataDiskSpace != null)
				strAttrs.append("FreeDataDiskSpace=\"").append(freeDataDiskSpace.toString()).append("\" ");
			// Because the constructor sets nameSpace to "rpc", this attribute is written unless
			// the inherited field is later blanked.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// trim() removes the last trailing space, so the tag is written as, for example,
			// <SystemInfo CpuUsage="5" ... NameSpace="rpc" with no space before the closing mark.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With no children the tag self-closes as "/>". With children, '>' is written, each
			// child serializes itself into the same stream, and "</SystemInfo>" closes the
			// element.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SystemInfo>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the IOException's message is kept; the stream may already hold a partly written
			// tag when this is thrown.
			throw new ValidationException(e.getMessage());
		}
	}
}
