/*
 * Holds the Failover settings of the enforcer namespace: a required on/off flag, a port and one of
 * five named sensitivity levels. It moves them between XML and Java objects. Values come in
 * through the setters, through initByAttributes while a SAX parser reads the element, or through
 * importFromElement from a DOM element. Values go out through exportToElement into a DOM document
 * or through doSerialize as raw UTF-8 text. Both output paths call validate first. Every setter
 * refuses changes once the inherited readonly state is set.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class Failover extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Sensitivity codes 0 to 4. getSensitiveLevelValue and setSensitiveLevelValue translate
	 * between these numbers and the XML names spelled the same way, so MEDIUM is stored as 2.
	 */
	public static final Integer VERY_HIGH = Integer.valueOf(0);
	public static final Integer HIGH = Integer.valueOf(1);
	public static final Integer MEDIUM = Integer.valueOf(2);
	public static final Integer LOW = Integer.valueOf(3);
	public static final Integer VERY_LOW = Integer.valueOf(4);
	
	/**
	 * All three fields start null and validate requires every one of them.
	 */
	private Boolean enable;
	private Integer port;
	private Integer sensitiveLevel;

	public Failover() {
		super();
		// Set on each instance; doSerialize writes it out as a NameSpace attribute, while
		// exportToElement does not.
		nameSpace = "enforcer";
	}

	public String getObjectTypeName() {
		return "Failover";
	}
	
	public Boolean getEnable() {
		return enable;
	}

	/**
	 * Throws Error rather than ValidationException, so callers' catch(Exception) blocks do not
	 * intercept it.
	 */
	public void setEnable(Boolean value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.enable = value;
	}
	public Integer getPort() {
		return port;
	}
	public void setPort(Integer value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.port = value;
	}

	public Integer getSensitiveLevel() {
		return sensitiveLevel;
	}

	/**
	 * Maps the stored code back to its XML name. setSensitiveLevel accepts any code, so a value
	 * such as 7 only fails here, and that failure also aborts exportToElement and doSerialize.
	 */
	public String getSensitiveLevelValue() throws ValidationException {
		if(sensitiveLevel == null)
			return null;
		String s=null;
		switch(sensitiveLevel.intValue()) {
		case 0:
			s = "VERY_HIGH";
			break;
		case 1:
			s = "HIGH";
			break;
		case 2:
			s = "MEDIUM";
			break;
		case 3:
			s = "LOW";
			break;
		case 4:
			s = "VERY_LOW";
			break;
		default:
			throw new ValidationException("Failover/SensitiveLevel: invalid attribute value:"
				+ sensitiveLevel.intValue() + "!");
		}
		return s;
	}

	/**
	 * No range check here; an out-of-range code is caught only when getSensitiveLevelValue runs.
	 */
	public void setSensitiveLevel(Integer value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.sensitiveLevel = value;
	}

	/**
	 * Matching is exact and case-sensitive: "HIGH" stores 1, while "high" or null throws
	 * ValidationException and leaves the previous level in place.
	 */
	public void setSensitiveLevelValue(String value) throws ValidationException {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if("VERY_HIGH".equals(value))
			this.sensitiveLevel = VERY_HIGH;
		else if("HIGH".equals(value))
			this.sensitiveLevel = HIGH;
		else if("MEDIUM".equals(value))
			this.sensitiveLevel = MEDIUM;
		else if("LOW".equals(value))
			this.sensitiveLevel = LOW;
		else if("VERY_LOW".equals(value))
			this.sensitiveLevel = VERY_LOW;
		else
			throw new ValidationException("Failover/SensitiveLevel: invalid attribute value:" + value + "!");
	}

	public int getObjectType() {
		return 393228;
	}

	/**
	 * Checks presence only; port values and level codes are not range-checked here.
	 */
	public void validate() throws ValidationException {
		if(enable == null)
			throw new ValidationException("Failover/Enable: attribute is required!");
		if(port == null)
			throw new ValidationException("Failover/Port: attribute is required!");
		if(sensitiveLevel == null)
			throw new ValidationException("Failover/SensitiveLevel: attribute is required!");
		return;
	}

	/**
	 * No child objects or text content are kept for Failover, so whatever the parser hands over is
	 * dropped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads the three attributes in order and stops at the first problem, so earlier fields may
	 * already be set when a later one fails. Every Exception, including ValidationException,
	 * reaches the parser wrapped in SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Enable");
			if(value == null)
				throw new ValidationException("Failover/Enable: attribute is required!");
			// Only the exact string "1" gives true; "0", "true" or "yes" all give false.
			this.enable = "1".equals(value);

			value = attris.getValue("Port");
			if(value == null)
				throw new ValidationException("Failover/Port: attribute is required!");
			try {
				// Accepts any int text, including "-1"; text such as "80a" raises
				// NumberFormatException, reported together with the bad value.
				this.port = Integer.valueOf(value);
			} catch(RuntimeException e) {
				throw new ValidationException("Failover/Port: invalid attribute value:" + value + "! " + e.getMessage());
			} catch(Exception e) {
				throw new ValidationException("Failover/Port: invalid attribute value:" + value + "! " + e.getMessage());
			}
			
			value = attris.getValue("SensitiveLevel");
			if(value == null)
				throw new ValidationException("Failover/SensitiveLevel: attribute is required!");
			// Unlike the direct assignments above, this setter also applies the readonly check.
			setSensitiveLevelValue(value);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * functionality: initialize this schema object with the xml element data<br>
	 *         			but the contained objects will not be processed<br>
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must be exactly "Failover", so a prefixed name fails this check.
		if(!"Failover".equals(element.getNodeName()))
			throw new ValidationException("Failover: can't import element(" + element.getNodeName() + ")!");
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if(value == null)
			throw new ValidationException("Failover/Enable: attribute is required!");
		this.enable = "1".equals(value);

		value = XMLHelper.getAttribute(element, "Port");
		if(value == null)
			throw new ValidationException("Failover/Port: attribute is required!");
		try {
			this.port = Integer.valueOf(value);
		} catch(RuntimeException e) {
			throw new ValidationException("Failover/Port: invalid attribute value:" + value + "! " + e.getMessage());
		} catch(Exception e) {
			throw new ValidationException("Failover/Port: invalid attribute value:" + value + "! " + e.getMessage());
		}
		
		value = XMLHelper.getAttribute(element, "SensitiveLevel");
		if(value == null)
			throw new ValidationException("Failover/SensitiveLevel: attribute is required!");
		setSensitiveLevelValue(value);
	}

	/**
	 * functionality: export this xml schema object to an element<br>
	 *                NOTE: the element's ownerDocument is this param
	 * param doc: which document the elements is created for<br>
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means a missing attribute aborts before any element is created in doc.
		validate();
		Element element = doc.createElement("Failover");
		
		if(enable != null)
			element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		if(port != null)
			element.setAttribute("Port", port.toString());
		if(sensitiveLevel != null)
			element.setAttribute("SensitiveLevel", getSensitiveLevelValue());
		// Children from the inherited list are exported into the same document and appended in
		// list order.
		Vector v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;

	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// Each attribute ends with a space, and the trim before writing drops the last one.
			// This gives, for example, <Failover Enable="1" Port="8080" SensitiveLevel="LOW"
			// NameSpace="enforcer".
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("Failover").append(" ");
			if(enable != null)
				strAttrs.append("Enable").append("=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			if(port != null)
				strAttrs.append("Port").append("=\"").append(port.toString()).append("\" ");
			if(sensitiveLevel != null)
				strAttrs.append("SensitiveLevel").append("=\"").append(getSensitiveLevelValue()).append("\" ");
			if(this.nameSpace != null && nameSpace.trim().length()>0) 
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false; // for head closing
			Vector v = getChildren();
			int cNum = v.size();
			// The first child triggers a single '>' to end the start tag. With no children the
			// loop never runs, and the tag is closed as empty with "/>".
			for(int i=0; i<v.size(); i++) {
				if(cNum > 0 && !closed) {
					os_for_xml_generating.write('>'); // head closing;
					closed = true;
				}
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}

			if(!closed)
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</Failover>").getBytes("UTF-8"));

			return;
		} catch(IOException e) {
			// Write failures surface as ValidationException carrying only the IO message.
			throw new ValidationException(e.getMessage());
		}
	}

}
