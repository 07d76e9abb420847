/*
 * Holds one set of per-thread statistics (a name, a status, eleven numeric counters and times, and
 * a last error text) as a schema object in the "rpc" namespace that can be read from XML and
 * written back to XML. It can be filled in two ways: initByAttributes takes SAX Attributes, and
 * importFromElement takes a DOM Element. Both demand all thirteen attributes and parse the numeric
 * ones. It can be written in two ways: exportToElement builds a DOM element, and doSerialize
 * writes UTF-8 bytes to a stream. Each writer first calls validate, so an object with any unset
 * field is never written. Setters are refused once the inherited readonly flag is set. Children
 * kept by the base class are emitted after the attributes.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each field maps one-to-one to an XML attribute of the same name with an upper-case first letter,
 * for example totalElapsTime to TotalElapsTime. That spelling must stay identical across validate,
 * both readers and both writers, or round-tripping breaks.
 */
public class ThreadInfo extends AbstractSchema {
	private static final long serialVersionUID=1l;
	
	/**
	 * Every field is a boxed type, so null means "not set". The object is only complete for output
	 * when validate finds no nulls.
	 */
	private String name;
	/**
	 * This is the only Integer field, so its attribute is parsed with Integer.valueOf and limited
	 * to the int range. The other nine numeric fields use Long.
	 */
	private Integer status;
	private Long number;
	private Long creationTime;
	private Long totalElapsTime;
	private Long maxElapsTime;
	private Long lastElapsTime;
	private Long totalInterval;
	private Long minInterval;
	private Long lastStartTime;
	private Long lastEndTime;
	private Long errorCount;
	private String lastError;

	/**
	 * nameSpace is an inherited field. doSerialize writes it as a NameSpace attribute whenever it
	 * is non-blank, but exportToElement never writes it.
	 */
	public ThreadInfo() {
		this.nameSpace = "rpc";
	}
	 
	/**
	 * This string is the same literal that importFromElement requires as the element name and that
	 * both writers use as the tag.
	 */
	public String getObjectTypeName() {
		return "ThreadInfo";
	}
	public String getName() {
		return name;
	}
	/**
	 * Every setter follows this pattern. The readonly check throws java.lang.Error, which is not
	 * an Exception, so a caller's catch (Exception) block will not intercept it. No value checks
	 * are made, and null is accepted here but later rejected by validate.
	 */
	public void setName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.name=value;
	}
	public Integer getStatus() {
		return status;
	}
	/**
	 * Any int is stored. Only validate's null check constrains this field.
	 */
	public void setStatus(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.status=value;
	}
	public Long getNumber() {
		return number;
	}
	public void setNumber(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.number=value;
	}
	public Long getCreationTime() {
		return creationTime;
	}
	public void setCreationTime(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.creationTime=value;
	}
	public Long getTotalElapsTime() {
		return totalElapsTime;
	}
	public void setTotalElapsTime(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.totalElapsTime=value;
	}
	public Long getMaxElapsTime() {
		return maxElapsTime;
	}
	public void setMaxElapsTime(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.maxElapsTime=value;
	}
	public Long getLastElapsTime() {
		return lastElapsTime;
	}
	public void setLastElapsTime(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lastElapsTime=value;
	}
	public Long getTotalInterval() {
		return totalInterval;
	}
	public void setTotalInterval(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.totalInterval=value;
	}
	public Long getMinInterval() {
		return minInterval;
	}
	public void setMinInterval(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.minInterval=value;
	}
	public Long getLastStartTime() {
		return lastStartTime;
	}
	public void setLastStartTime(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lastStartTime=value;
	}
	public Long getLastEndTime() {
		return lastEndTime;
	}
	public void setLastEndTime(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lastEndTime=value;
	}
	public Long getErrorCount() {
		return errorCount;
	}
	public void setErrorCount(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.errorCount=value;
	}
	public String getLastError() {
		return lastError;
	}
	public void setLastError(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lastError=value;
	}
	

	/**
	 * Returns a fixed type code; nothing else in this class reads or derives it.
	 */
	public int getObjectType() {
		return 262221;
	}
	
	/**
	 * Checks the thirteen fields in declaration order and throws on the first null. The message
	 * therefore names only one missing attribute. Example: if status and number are both null, the
	 * message is "ThreadInfo/Status: attribute is required!" and number is not reported until
	 * status is set. Values are not range-checked, so negative times or counts pass.
	 */
	public void validate() throws ValidationException {
		
			if (name==null) {
			throw new ValidationException("ThreadInfo/Name: attribute is required!");
			}//endof if (name==null)

			if (status==null) {
			throw new ValidationException("ThreadInfo/Status: attribute is required!");
			}//endof if (status==null)

			if (number==null) {
			throw new ValidationException("ThreadInfo/Number: attribute is required!");
			}//endof if (number==null)

			if (creationTime==null) {
			throw new ValidationException("ThreadInfo/CreationTime: attribute is required!");
			}//endof if (creationTime==null)

			if (totalElapsTime==null) {
			throw new ValidationException("ThreadInfo/TotalElapsTime: attribute is required!");
			}//endof if (totalElapsTime==null)

			if (maxElapsTime==null) {
			throw new ValidationException("ThreadInfo/MaxElapsTime: attribute is required!");
			}//endof if (maxElapsTime==null)

			if (lastElapsTime==null) {
			throw new ValidationException("ThreadInfo/LastElapsTime: attribute is required!");
			}//endof if (lastElapsTime==null)

			if (totalInterval==null) {
			throw new ValidationException("ThreadInfo/TotalInterval: attribute is required!");
			}//endof if (totalInterval==null)

			if (minInterval==null) {
			throw new ValidationException("ThreadInfo/MinInterval: attribute is required!");
			}//endof if (minInterval==null)

			if (lastStartTime==null) {
			throw new ValidationException("ThreadInfo/LastStartTime: attribute is required!");
			}//endof if (lastStartTime==null)

			if (lastEndTime==null) {
			throw new ValidationException("ThreadInfo/LastEndTime: attribute is required!");
			}//endof if (lastEndTime==null)

			if (errorCount==null) {
			throw new ValidationException("ThreadInfo/ErrorCount: attribute is required!");
			}//endof if (errorCount==null)

			if (lastError==null) {
			throw new ValidationException("ThreadInfo/LastError: attribute is required!");
			}//endof if (lastError==null)
			
	}
	 
	/**
	 * Nested objects offered during SAX parsing are discarded here. Any children that the writers
	 * emit can only come from whatever the base class's getChildren already holds.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		//do nothing;
	}
	
	/**
	 * Text content inside the element is ignored; all data travels in attributes.
	 */
	public void putTextContent(String tContent) throws SAXException {
		//do nothing;
	}
	
	/**
	 * Reads the attributes one by one in field order and assigns each field as soon as it is read
	 * and parsed. A failure part-way therefore leaves earlier fields updated and later ones
	 * unchanged. Fields are assigned directly, not through the setters, so the readonly flag is
	 * not consulted on this path.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;

			value = attris.getValue("Name");
			// A null from getValue means the attribute is absent. An empty string is not null and
			// passes this check.
			if (value==null) {
				throw new ValidationException("ThreadInfo/Name: attribute is required!");
			}
			this.name=value;

			value = attris.getValue("Status");
			if (value==null) {
				throw new ValidationException("ThreadInfo/Status: attribute is required!");
			}
			try {
				// Integer.valueOf accepts an optional sign and decimal digits only. For example,
				// "7" gives 7, while "abc", " 7" (with a space) and "3000000000" (beyond the int
				// range) each throw NumberFormatException. That exception becomes a
				// ValidationException carrying the raw value and the parser's message.
				this.status=Integer.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/Status: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/Status: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = attris.getValue("Number");
			if (value==null) {
				throw new ValidationException("ThreadInfo/Number: attribute is required!");
			}
			try {
				// Long.valueOf follows the same rules as above but accepts values up to
				// 9223372036854775807. Unlike status, a value such as "3000000000" is valid here.
				this.number=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/Number: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/Number: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = attris.getValue("CreationTime");
			if (value==null) {
				throw new ValidationException("ThreadInfo/CreationTime: attribute is required!");
			}
			try {
				this.creationTime=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/CreationTime: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/CreationTime: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = attris.getValue("TotalElapsTime");
			if (value==null) {
				throw new ValidationException("ThreadInfo/TotalElapsTime: attribute is required!");
			}
			try {
				this.totalElapsTime=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/TotalElapsTime: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/TotalElapsTime: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = attris.getValue("MaxElapsTime");
			if (value==null) {
				throw new ValidationException("ThreadInfo/MaxElapsTime: attribute is required!");
			}
			try {
				this.maxElapsTime=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/MaxElapsTime: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/MaxElapsTime: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = attris.getValue("LastElapsTime");
			if (value==null) {
				throw new ValidationException("ThreadInfo/LastElapsTime: attribute is required!");
			}
			try {
				this.lastElapsTime=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/LastElapsTime: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/LastElapsTime: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = attris.getValue("TotalInterval");
			if (value==null) {
				throw new ValidationException("ThreadInfo/TotalInterval: attribute is required!");
			}
			try {
				this.totalInterval=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/TotalInterval: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/TotalInterval: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = attris.getValue("MinInterval");
			if (value==null) {
				throw new ValidationException("ThreadInfo/MinInterval: attribute is required!");
			}
			try {
				this.minInterval=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/MinInterval: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/MinInterval: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = attris.getValue("LastStartTime");
			if (value==null) {
				throw new ValidationException("ThreadInfo/LastStartTime: attribute is required!");
			}
			try {
				this.lastStartTime=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/LastStartTime: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/LastStartTime: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = attris.getValue("LastEndTime");
			if (value==null) {
				throw new ValidationException("ThreadInfo/LastEndTime: attribute is required!");
			}
			try {
				this.lastEndTime=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/LastEndTime: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/LastEndTime: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = attris.getValue("ErrorCount");
			if (value==null) {
				throw new ValidationException("ThreadInfo/ErrorCount: attribute is required!");
			}
			try {
				this.errorCount=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/ErrorCount: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/ErrorCount: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = attris.getValue("LastError");
			if (value==null) {
				throw new ValidationException("ThreadInfo/LastError: attribute is required!");
			}
			// The error text is kept exactly as given and may be empty. Only a missing attribute
			// is rejected.
			this.lastError=value;

		} catch (RuntimeException r) {
			throw new SAXException(r);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Only delegates to the base class. Once it has run, every setter in this class throws Error,
	 * but the two readers can still overwrite fields.
	 */
	public void setReadonly() {
		super.setReadonly();
	}

	/**
	 * No cross-field checks are made after parsing. For example, maxElapsTime is not compared with
	 * lastElapsTime, nor lastStartTime with lastEndTime.
	 */
	public void checkIntegrity() throws SAXException {
		//do nothing;
	}
	
	/**
	 * Performs the same attribute-by-attribute parse as initByAttributes, but works on a DOM
	 * element and throws ValidationException directly instead of wrapping it in SAXException.
	 * Child elements of the given element are not read.
	 */
	public void importFromElement(Element element)
			throws ValidationException {
		//1. Check if the element represents this entity.
		if (!"ThreadInfo".equals(element.getNodeName())) {
			throw new ValidationException("ThreadInfo: can't import element(" + element.getNodeName() + ")!");
		}

		String value = null;

			// A null from XMLHelper.getAttribute is treated as a missing attribute, mirroring the
			// SAX path.
			value = XMLHelper.getAttribute(element, "Name");
			if (value==null) {
				throw new ValidationException("ThreadInfo/Name: attribute is required!");
			}
			this.name=value;

			value = XMLHelper.getAttribute(element, "Status");
			if (value==null) {
				throw new ValidationException("ThreadInfo/Status: attribute is required!");
			}
			try {
				// Parsing and error wrapping are the same as in the SAX reader. For example,
				// Status="x" produces "ThreadInfo/Status: invalid attribute value:x! " followed by
				// the parser's message.
				this.status=Integer.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/Status: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/Status: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = XMLHelper.getAttribute(element, "Number");
			if (value==null) {
				throw new ValidationException("ThreadInfo/Number: attribute is required!");
			}
			try {
				this.number=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/Number: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/Number: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = XMLHelper.getAttribute(element, "CreationTime");
			if (value==null) {
				throw new ValidationException("ThreadInfo/CreationTime: attribute is required!");
			}
			try {
				this.creationTime=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/CreationTime: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/CreationTime: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = XMLHelper.getAttribute(element, "TotalElapsTime");
			if (value==null) {
				throw new ValidationException("ThreadInfo/TotalElapsTime: attribute is required!");
			}
			try {
				this.totalElapsTime=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/TotalElapsTime: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/TotalElapsTime: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = XMLHelper.getAttribute(element, "MaxElapsTime");
			if (value==null) {
				throw new ValidationException("ThreadInfo/MaxElapsTime: attribute is required!");
			}
			try {
				this.maxElapsTime=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/MaxElapsTime: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/MaxElapsTime: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = XMLHelper.getAttribute(element, "LastElapsTime");
			if (value==null) {
				throw new ValidationException("ThreadInfo/LastElapsTime: attribute is required!");
			}
			try {
				this.lastElapsTime=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/LastElapsTime: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/LastElapsTime: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = XMLHelper.getAttribute(element, "TotalInterval");
			if (value==null) {
				throw new ValidationException("ThreadInfo/TotalInterval: attribute is required!");
			}
			try {
				this.totalInterval=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/TotalInterval: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/TotalInterval: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = XMLHelper.getAttribute(element, "MinInterval");
			if (value==null) {
				throw new ValidationException("ThreadInfo/MinInterval: attribute is required!");
			}
			try {
				this.minInterval=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/MinInterval: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/MinInterval: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = XMLHelper.getAttribute(element, "LastStartTime");
			if (value==null) {
				throw new ValidationException("ThreadInfo/LastStartTime: attribute is required!");
			}
			try {
				this.lastStartTime=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/LastStartTime: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/LastStartTime: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = XMLHelper.getAttribute(element, "LastEndTime");
			if (value==null) {
				throw new ValidationException("ThreadInfo/LastEndTime: attribute is required!");
			}
			try {
				this.lastEndTime=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/LastEndTime: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/LastEndTime: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = XMLHelper.getAttribute(element, "ErrorCount");
			if (value==null) {
				throw new ValidationException("ThreadInfo/ErrorCount: attribute is required!");
			}
			try {
				this.errorCount=Long.valueOf(value);
			} catch (RuntimeException r) {
				throw new ValidationException("ThreadInfo/ErrorCount: invalid attribute value:"+value+"! " + r.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ThreadInfo/ErrorCount: invalid attribute value:"+value+"! " + e.getMessage());
			}

			value = XMLHelper.getAttribute(element, "LastError");
			if (value==null) {
				throw new ValidationException("ThreadInfo/LastError: attribute is required!");
			}
			// As on the SAX path, this is a direct assignment, so fields read earlier in this
			// method stay set even though the method may throw before reaching this line.
			this.lastError=value;

	}

	/**
	 * Calls validate first, so an incomplete object throws before any DOM node is created. It then
	 * creates the element in the caller's Document, sets the thirteen attributes, and appends each
	 * child's exported element in list order. The NameSpace attribute is not emitted on this path.
	 */
	public Element exportToElement(Document doc)
			throws ValidationException {

		this.validate();

		// The element is created but not attached. Inserting it into the document tree is left to
		// the caller.
		Element element = doc.createElement("ThreadInfo");

		if (name!=null) {
			element.setAttribute("Name", name);
		}

		if (status!=null) {
			// Numbers are written with toString, which gives plain decimal text. This is the same
			// text that Integer.valueOf and Long.valueOf parse back on import.
			element.setAttribute("Status", status.toString());
		}

		if (number!=null) {
			element.setAttribute("Number", number.toString());
		}

		if (creationTime!=null) {
			element.setAttribute("CreationTime", creationTime.toString());
		}

		if (totalElapsTime!=null) {
			element.setAttribute("TotalElapsTime", totalElapsTime.toString());
		}

		if (maxElapsTime!=null) {
			element.setAttribute("MaxElapsTime", maxElapsTime.toString());
		}

		if (lastElapsTime!=null) {
			element.setAttribute("LastElapsTime", lastElapsTime.toString());
		}

		if (totalInterval!=null) {
			element.setAttribute("TotalInterval", totalInterval.toString());
		}

		if (minInterval!=null) {
			element.setAttribute("MinInterval", minInterval.toString());
		}

		if (lastStartTime!=null) {
			element.setAttribute("LastStartTime", lastStartTime.toString());
		}

		if (lastEndTime!=null) {
			element.setAttribute("LastEndTime", lastEndTime.toString());
		}

		if (errorCount!=null) {
			element.setAttribute("ErrorCount", errorCount.toString());
		}

		if (lastError!=null) {
			element.setAttribute("LastError", lastError);
		}
	
		// Every child must implement Transportable; the cast fails with ClassCastException
		// otherwise. Each child produces its own element recursively through the same method.
		Vector v = this.getChildren();
		for (int i=0; i<v.size();i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Writes the element as raw markup straight to the stream, with no XML declaration, after
	 * calling validate. The opening tag is built in a buffer as name="value" pairs, each followed
	 * by a space, and written in one go. Children are then written recursively between the opening
	 * and closing tags. With no children, the output is a single self-closing tag, for example
	 * <ThreadInfo Name="t1" Status="0" ... NameSpace="rpc"/>.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();
			
			StringBuffer strAttrs = new StringBuffer("<ThreadInfo ");
	
			
			if (name!=null) {
				// The two free-text fields go through the inherited checkXMLContent before being
				// placed inside quotes. The numeric fields are decimal digits with an optional
				// minus sign, so they need no such handling.
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			}
			
			if (status!=null) {
				strAttrs.append("Status=\"").append(status.toString()).append("\" ");
			}
			
			if (number!=null) {
				strAttrs.append("Number=\"").append(number.toString()).append("\" ");
			}
			
			if (creationTime!=null) {
				strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
			}
			
			if (totalElapsTime!=null) {
				strAttrs.append("TotalElapsTime=\"").append(totalElapsTime.toString()).append("\" ");
			}
			
			if (maxElapsTime!=null) {
				strAttrs.append("MaxElapsTime=\"").append(maxElapsTime.toString()).append("\" ");
			}
			
			if (lastElapsTime!=null) {
				strAttrs.append("LastElapsTime=\"").append(lastElapsTime.toString()).append("\" ");
			}
			
			if (totalInterval!=null) {
				strAttrs.append("TotalInterval=\"").append(totalInterval.toString()).append("\" ");
			}
			
			if (minInterval!=null) {
				strAttrs.append("MinInterval=\"").append(minInterval.toString()).append("\" ");
			}
			
			if (lastStartTime!=null) {
				strAttrs.append("LastStartTime=\"").append(lastStartTime.toString()).append("\" ");
			}
			
			if (lastEndTime!=null) {
				strAttrs.append("LastEndTime=\"").append(lastEndTime.toString()).append("\" ");
			}
			
			if (errorCount!=null) {
				strAttrs.append("ErrorCount=\"").append(errorCount.toString()).append("\" ");
			}
			
			if (lastError!=null) {
				strAttrs.append("LastError=\"").append(checkXMLContent(lastError)).append("\" ");
			}
			
			// The namespace is written only when it is non-blank. Unlike the two text fields, it
			// is appended without passing through checkXMLContent.
			if (nameSpace != null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			// trim drops the trailing space left after the last attribute, so the following ">" or
			// "/>" sits directly after the closing quote. The text is encoded as UTF-8 bytes.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// This flag records whether the opening tag was ended with ">". That decides between a
			// self-closing tag and a separate closing tag.
			boolean closed =false;

			Vector v = this.getChildren();
			int cNum = v.size();
			if (cNum>0) {
				// The single-byte write works because ">" is ASCII and encodes to the same byte in
				// UTF-8.
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size();i++) {
					Transportable t = (Transportable) v.get(i);
					// Each child writes itself straight to the same stream, so children appear in
					// list order between the opening and closing tags.
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ThreadInfo>".getBytes("UTF-8"));
			}
		} catch (IOException ie) {
			// I/O failures are rethrown as ValidationException carrying only the message text, so
			// the original IOException and its stack trace are not attached. Bytes already written
			// stay in the stream, which may leave a partial element.
			throw new ValidationException(ie.getMessage());
		}
	}
	
}
