package com.ralrora.scm.common.configobject.agent;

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

/**
 * <ul>
 * <li>AlHostIntegrity is a element value in JavaBean format, which bases on 
 * class AbstractSchema. It is for deserializing and serializing XML formatted schema data,
 * the root element is &lt;AlHostIntegrity&gt;.
 * The class also provides methods for getting/setting the attribute values and children nodes.</li>
 * <li>Usage:<ul><li>Use <b>default constructor</b> to create a new AlHostIntegrity instance;</li>
 * <li>Use <i>getXXX()</i> to get and use the value and children of this element;</li>
 * <li>Use <i>setXXX(XXX xxx)</i> to reset the element</li>
 * </ul>
 * </li>
 * <li>XML formatted schema data:<br><font color=black><code>
 * 	&lt;?xml version=&quot;1.0&quot; encoding=&quot;UTF-8&quot;?&gt;<br>
 *  &lt;AlHostIntegrity Operator="EQUAL|NOT_EQUAL" HostIntegrityStatus="" /&gt;<br>
 *</code></font>
 * </li>
 * </ul>
 */
public class AlHostIntegrity extends AbstractSchema{

	private static final long serialVersionUID = 1L;
	/**
	 * Stored as 0 or 1; the XML carries the names EQUAL and NOT_EQUAL instead.
	 */
	public final static Integer EQUAL = 0;
	public final static Integer NOT_EQUAL = 1;
	private Integer operator;
	/**
	 * Free text with no fixed set of values; null leaves the attribute out.
	 */
	private String hostIntegrityStatus;

	public AlHostIntegrity() {
		super();
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "AlHostIntegrity";
	}

	/**
	 * get default value of Attribute Operator<br>
	 * The default value is <i>EQUAL</i>
	 * @return int default value = 0(<i>EQUAL</i>)<br>
	 * Max Value = 1(<i>NOT_EQUAL</i>)<br>
	 * Min Value = 0(<i>EQUAL</i>)
	 */
	public Integer getDefOperator() {
		return EQUAL;
	}

	/**
	 *
	 * get value of Attribute Operator in data type of Integer <br>
	 * The Max value is 1(<i>NOT_EQUAL</i>);<br>
	 * The Min value is 0(<i>EQUAL</i>);<br>
	 * Default value is 0(<i>EQUAL</i>)<br>
	 * @return Integer null : original instance haven't been initialized or it have been set explicitly to null<br>
	 * int value : the value after been already initialized
	 *
	 */
	public Integer getOptOperator() {
		return operator;
	}

	/**
	 *
	 * get value of Attribute Operator in data type of String <br>
	 * Max value is '<code><b><u>NOT_EQUAL</u></b></code>'<br>
	 * Min value is '<code><b><u>EQUAL</u></b></code>'<br>
	 * Default value is '<code><b><u>EQUAL</u></b></code>'
	 * @return String null : original instance haven't been initialized or it has been set explicitly to null<br>
	 * String value : the value after it have been already initialized
	 * @throws ValidationException if the stored value is out of range
	 *
	 */
	public String getOptOperatorValue()
		throws ValidationException {
		
		if (operator == null)
			return null;
		String s = null;
		// Only 0 and 1 have names; any other code stored by setOptOperator is rejected here, which
		// makes export and serialization fail.
		switch (operator.intValue()) {
			case 0 :
				s = "EQUAL";
				break;
			case 1 :
				s = "NOT_EQUAL";
				break;
			default :
				throw new ValidationException(
					"AlHostIntegrity/Operator: invalid attribute value:"
						+ operator.intValue()
						+ "!");

		}
		return s;
	}

	/**
	 *
	 * Reset value of Attribute Operator in the data type of Integer<br>
	 * @param s  reset the value of Operator to int value <code><b>s</b></code>
	 * The available Integer values : <br>
	 * <code>
	 * public final static Integer EQUAL = 0;<br>
	 * public final static Integer NOT_EQUAL = 1;</code>
	 * @see com.ralrora.scm.common.configobject.agent.AlHostIntegrity#getOptOperator()
	 */
	public void setOptOperator(Integer s) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Any Integer is accepted; the range is enforced only by getOptOperatorValue.
		operator = s;
	}

	/**
	 *
	 * Reset value of Attribute Operator in type of String<br>
	 * <font color="ff0000"><b><code>"EQUAL"</code><br>
	 *  <code>"NOT_EQUAL"</code></b></font>
	 * @param s the new value
	 * @throws ValidationException if the value is not any of the anumerations above<br/>
	 * @throws Error if the object is readonly
	 */
	public void setOptOperatorValue(String s)
		throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (s == null) {
			operator = null;
			return;
		}
		// Exact, case-sensitive names; on a mismatch the previous value stays, because the throw
		// comes before any assignment.
		if ("EQUAL".equals(s))
			operator = EQUAL;
		else if ("NOT_EQUAL".equals(s))
			operator = NOT_EQUAL;
		else
			throw new ValidationException(
				"AlHostIntegrity/Operator: invalid attribute value:" + s + "!");

	}

	/**
	 *
	 * get value of Attribute HostIntegrityStatus in data type of String <br>
	 * @return String null : original instance haven't been initialized or it has been set explicitly to null<br>
	 * String value : the value after it have been already initialized
	 */
	public String getOptHostIntegrityStatus() {
		return hostIntegrityStatus;
	}
	/**
	 * 
	 * Reset value of Attribute HostIntegrityStatus in type of String<br>
	 * <font color="#000000"><b>No restriction</b></font>
	 * @param s the new value
	 */
	public void setOptHostIntegrityStatus(String s) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// No check on content; it only passes through checkXMLContent when serialized.
		hostIntegrityStatus = s;
	}

	public int getObjectType() {
		return 327728;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Operator");
			if (value != null)
				setOptOperatorValue(value);
			value = attris.getValue("HostIntegrityStatus");
			// An empty string is kept as empty rather than turned into null, so it is written back
			// as an empty attribute. The field is set directly, skipping the readonly check.
			if (value != null)
				hostIntegrityStatus = value;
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

	public void importFromElement(Element element)
		throws ValidationException {
		// The node name must match exactly, with no prefix.
		if (!"AlHostIntegrity".equals(element.getNodeName()))
			throw new ValidationException(
				"AlHostIntegrity: can't import element("
					+ element.getNodeName()
					+ ")!");

		String value = XMLHelper.getAttribute(element, "Operator");
		if (value != null)
			setOptOperatorValue(value);
		value = XMLHelper.getAttribute(element, "HostIntegrityStatus");
		if (value != null)
			hostIntegrityStatus = value;

	}

	public Element exportToElement(Document doc)
		throws ValidationException {
		validate();
		Element element = doc.createElement("AlHostIntegrity");
		if (operator != null)
			element.setAttribute("Operator", getOptOperatorValue());
		// setAttribute takes the raw text, so no checkXMLContent call is made here, unlike in
		// doSerialize.
		if (hostIntegrityStatus != null)
			element.setAttribute("HostIntegrityStatus", hostIntegrityStatus);
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {

		try {

			this.validate();

			StringBuffer strAttrs = new StringBuffer("<AlHostIntegrity ");
			if (operator != null)
				strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
			// Unlike the enumerated Operator, this free text goes through checkXMLContent before
			// being placed between the quotes.
			if (hostIntegrityStatus != null)
				strAttrs.append("HostIntegrityStatus=\"").append(
					AbstractSchema.checkXMLContent(hostIntegrityStatus)).append(
					"\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			// The trim drops the trailing space after the last attribute before the tag is
			// finished below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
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
				os_for_xml_generating.write(
					"</AlHostIntegrity>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the message survives; the IOException is not kept as a cause.
			throw new ValidationException(e.getMessage());
		}

	}

}
