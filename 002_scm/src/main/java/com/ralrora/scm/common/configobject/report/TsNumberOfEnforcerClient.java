package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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
 * <pre>
 * <strong>TsNumberOfEnforcerClient</strong>
 * represents the TsNumberOfEnforcerClient xml element.
 * 
 * </pre>
 * 
 * <dl>
 * <dt><b><strong>definition</strong></b></dt>
 * 
 * <dd> <code><pre>
 *  &lt;!--  Defines the a time series array used for Number of Enforcer Client  --&gt;
 *     &lt;xs:element name=&quot;TsNumberOfEnforcerClient&quot;&gt;
 *         &lt;xs:complexType&gt;
 *             &lt;xs:attribute name=&quot;NumberOfEnforcerClient&quot; type=&quot;xs:integer&quot; use=&quot;required&quot; /&gt;
 *             &lt;xs:attribute name=&quot;Time&quot; type=&quot;xs:integer&quot; use=&quot;required&quot; /&gt;
 *         &lt;/xs:complexType&gt;
 *     &lt;/xs:element&gt;
 * </pre> </code></dd>
 * <p>
 * <dt><b><strong>xml example</strong></b></dt>
 * 
 * <dd> <code><pre>
 * &lt;TsNumberOfEnforcerClient NumberOfEnforcerClient=&quot;7&quot; Time=&quot;1192473600000&quot; /&gt;
 * </pre> </code></dd>
 * </dl>
 * 
 * @see com.ralrora.scm.common.configobject.ConfigObject ConfigObject
 * 
 */
public class TsNumberOfEnforcerClient extends ConfigObject {

	/**
	 * Instances are Java-serialized under this fixed id; field changes without updating it can
	 * break reading of older serialized objects.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as Integer, so a count above 2147483648 - 1 is rejected on import, e.g. "2147483648"
	 * throws during parsing.
	 */
	private Integer numberOfEnforcerClient; // value of NumberOfEnforcerClient
											// attribute

	private Long time; // value of Time attribute
	
	/**
	 * constructor, used nameSpace="report";
	 */
	public TsNumberOfEnforcerClient() {
		// As in the other report objects, NameSpace is written only by doSerialize, not by
		// exportToElement.
		nameSpace = "report";
	}

	/**
	 * @return Returns the name of this object's type, XML tagname.
	 */
	public String getObjectTypeName() {
		return "TsNumberOfEnforcerClient";
	}

	/**
	 * Get the the number of enforcer client at the given Time-Series index.
	 * 
	 * @return Returns the Integer value of the NumberOfEnforcerClient
	 *         attribute.
	 * @see #setNumberOfEnforcerClient(Integer) setNumberOfEnforcerClient
	 */
	public Integer getNumberOfEnforcerClient() {
		return numberOfEnforcerClient;
	}

	/**
	 * Set the the number of enforcer client at the given Time-Series index.
	 * 
	 * @param numberOfEnforcerClient
	 *            The Integer value of the NumberOfEnforcerClient attribute.
	 * @see #getNumberOfEnforcerClient() getNumberOfEnforcerClient
	 */
	public void setNumberOfEnforcerClient(Integer numberOfEnforcerClient) {
		if (isReadonly()) {
			// Readonly violations raise Error, which bypasses handlers for Exception.
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.numberOfEnforcerClient = numberOfEnforcerClient;
	}

	/**
	 * Get the the the time at the given Time-Series index.
	 * 
	 * @return Returns the Long value of the Time attribute.
	 * @see #setTime(Long) setTime
	 */
	public Long getTime() {
		return time;
	}

	/**
	 * Set the the the time at the given Time-Series index.
	 * 
	 * @param time
	 *            The Long value of the Time attribute.
	 * @see #getTime() getTime
	 */
	public void setTime(Long time) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.time = time;
	}

	/**
	 * Get this Transportable object type (in int).
	 * 
	 * @return Returns this Transportable object type
	 */
	public int getObjectType() {
		// Object-type id for this class; it differs from TsNumberOfBlockedApps' 131157.
		return 131168;
	}

	/**
	 * Validation This method can be used to validate the data consistence of
	 * current ConfigObject. This validate process can be/should be called in
	 * initByAttributes methods and importFromXXX methods.
	 * <p>
	 * Subclass should override this method.
	 * 
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException {
		// check integrity of attributes
		if (numberOfEnforcerClient == null) {
			// Both attributes are required. Since export and serialization call validate first, an
			// object missing either one cannot be written.
			throw new ValidationException(
					"TsNumberOfEnforcerClient/NumberOfEnforcerClient: attribute is required!");
		}
		if (time == null) {
			throw new ValidationException(
					"TsNumberOfEnforcerClient/Time: attribute is required!");
		}
	}

	/**
	 * Insert a son object into this object. This method is usually called after
	 * maitre object's initByAttributes method.
	 * 
	 * @param sonObject
	 *            The son AbstractSchema object
	 * @throws SAXException
	 *             This exception may treat as ValidationException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Nested elements are discarded without error.
		return; // no child allowed.
	}

	/**
	 * Put the text content into its CDATASection
	 * 
	 * @param tContent
	 *            The Text content
	 * @throws SAXException
	 *             This Exception may treat as ValidationException.
	 */
	public void putTextContent(String tContent) throws SAXException {
		// Text inside the element is ignored.
		return; // no content allowed.
	}

	/**
	 * Deserializes at configObject's init phase.<br>
	 * This method may be called when ConfigurationFactoy Load a
	 * ConfigurationDescriptor.<br>
	 * It will be called after placeSonObject method.
	 * 
	 * @param attris
	 *            The SAX2 Attributes object.
	 * @throws SAXException
	 *             to cover up the Exception produced during attributes parsing
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String tValue = "";

			// get attribute values
			tValue = attris.getValue("NumberOfEnforcerClient");
			if (tValue == null) {
				throw new ValidationException(
						"TsNumberOfEnforcerClient/NumberOfEnforcerClient: attribute is required!");
			}
			try {
				// Integer.valueOf takes only an optional sign and decimal digits: "7" parses,
				// while "7.0", " 7" and "" throw.
				this.numberOfEnforcerClient = Integer.valueOf(tValue);
			} catch (RuntimeException ex) {
				throw new ValidationException(
						"TsNumberOfEnforcerClient/NumberOfEnforcerClient: invalid attribute value:"
								+ tValue + "! " + ex.getMessage());
			} catch (Exception ex) {
				throw new ValidationException(
						"TsNumberOfEnforcerClient/NumberOfEnforcerClient: invalid attribute value:"
								+ tValue + "! " + ex.getMessage());
			}

			// If Time is missing or bad, the count parsed above stays assigned on this object.
			tValue = attris.getValue("Time");
			if (tValue == null) {
				throw new ValidationException(
						"TsNumberOfEnforcerClient/Time: attribute is required!");
			}
			try {
				this.time = Long.valueOf(tValue);
			} catch (RuntimeException ex) {
				throw new ValidationException(
						"TsNumberOfEnforcerClient/Time: invalid attribute value:"
								+ tValue + "! " + ex.getMessage());
			} catch (Exception ex) {
				throw new ValidationException(
						"TsNumberOfEnforcerClient/Time: invalid attribute value:"
								+ tValue + "! " + ex.getMessage());
			}
		} catch (RuntimeException ex) {
			// Both clauses wrap identically so the SAX handler sees only SAXException; an Error is
			// not caught and passes through.
			throw new SAXException(ex);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}
	}

	/**
	 * After initByAttributes, this method will be called by factory. It will
	 * make this object and all its children readonly. Any change on any
	 * attributes of this object and its children will cause an error.
	 */
	public void setReadonly() {
		// No child groups are registered, so only this object needs freezing.
		super.setReadonly();
	}

	/**
	 * After setReadonly, this method will be called by factory recursively. It
	 * will check integrity of the construction tree.
	 * 
	 * @throws SAXException
	 *             This exception may treat as ValidationException.
	 */
	public void checkIntegrity() throws SAXException {
		return;
	}

	/**
	 * Deserialize all content from an Element. This method is designed for
	 * Transportable Service.
	 * 
	 * @param element
	 *            The element contains all information of this object
	 * @throws ValidationException
	 *             The data contains in the element are not satisfied with
	 *             specifications defined in corresponding config templates.
	 */
	public void importFromElement(Element element) throws ValidationException {
		String tValue;

		// Exact, case-sensitive comparison against the qualified node name.
		if (!"TsNumberOfEnforcerClient".equals(element.getNodeName())) {
			throw new ValidationException(
					"TsNumberOfEnforcerClient: can't import element("
							+ element.getNodeName() + ")!");
		}

		// get attribute values
		tValue = XMLHelper.getAttribute(element, "NumberOfEnforcerClient");
		if (tValue == null) {
			throw new ValidationException(
					"TsNumberOfEnforcerClient/NumberOfEnforcerClient: attribute is required!");
		}
		try {
			// Fields are assigned directly, bypassing the readonly check in the setters.
			this.numberOfEnforcerClient = Integer.valueOf(tValue);
		} catch (RuntimeException ex) {
			throw new ValidationException(
					"TsNumberOfEnforcerClient/NumberOfEnforcerClient: invalid attribute value:"
							+ tValue + "! " + ex.getMessage());
		} catch (Exception ex) {
			throw new ValidationException(
					"TsNumberOfEnforcerClient/NumberOfEnforcerClient: invalid attribute value:"
							+ tValue + "! " + ex.getMessage());
		}

		tValue = XMLHelper.getAttribute(element, "Time");
		if (tValue == null) {
			throw new ValidationException(
					"TsNumberOfEnforcerClient/Time: attribute is required!");
		}
		try {
			this.time = Long.valueOf(tValue);
		} catch (RuntimeException ex) {
			throw new ValidationException(
					"TsNumberOfEnforcerClient/Time: invalid attribute value:"
							+ tValue + "! " + ex.getMessage());
		} catch (Exception ex) {
			throw new ValidationException(
					"TsNumberOfEnforcerClient/Time: invalid attribute value:"
							+ tValue + "! " + ex.getMessage());
		}
		return;
	}

	/**
	 * Creates corresponding Element object(tree) for this object. This method
	 * is designed for Transportable Service.
	 * 
	 * @param doc
	 *            The Document object for XML Element creating.
	 * @return An Element object contains this object's all content.
	 * @throws ValidationException
	 *             Value of current object can not be converted to XML format.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		Element element;
		Vector<?> v;
		Transportable t;
		int i;

		// Validation first guarantees both attributes are non-null below, so both are always
		// written.
		this.validate();

		element = doc.createElement("TsNumberOfEnforcerClient");

		// set attribute values
		if (numberOfEnforcerClient != null) {
			element.setAttribute("NumberOfEnforcerClient", numberOfEnforcerClient
					.toString());
		}
		if (time != null) {
			element.setAttribute("Time", time.toString());
		}

		// add all children(son object) into this element
		v = this.getChildren();
		for (i = 0; i < v.size(); i++) {
			t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Serialize to Stream. It supposes all chars can be encoded as UTF-8 if
	 * necessary.
	 * 
	 * @param os_for_xml_generating
	 *            The OutputStream object used by Serializing
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {

		boolean isOpenClosed;
		StringBuffer strAttrs;
		Vector<?> v;
		Transportable t;
		int cNum;
		int i;

		try {
			// out put xml tag's header
			this.validate();

			strAttrs = new StringBuffer();
			strAttrs.append("<TsNumberOfEnforcerClient ");

			if (numberOfEnforcerClient != null) {
				strAttrs.append("NumberOfEnforcerClient=\"").append(
						numberOfEnforcerClient.toString()).append("\" ");
			}
			if (time != null) {
				strAttrs.append("Time=\"").append(time.toString()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// trim removes the trailing space so "/>" attaches directly, e.g.
			// <TsNumberOfEnforcerClient NumberOfEnforcerClient="7" Time="1192473600000"
			// NameSpace="report"/>.
			os_for_xml_generating
					.write((strAttrs.toString()).trim().getBytes("UTF-8"));
			isOpenClosed = false;
			// check if children number is larger than 0
			v = this.getChildren();
			cNum = v.size();
			// placeSonObject never stores sons, so parsed objects reach the self-closing branch
			// below.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				isOpenClosed = true;
				// output the chidren
				for (i = 0; i < v.size(); i++) {
					t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (isOpenClosed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</TsNumberOfEnforcerClient>"
						.getBytes("UTF-8"));
			}
		} catch (IOException ex) {
			// Only the message is kept; any bytes already written remain in the stream.
			throw new ValidationException(ex.getMessage());
		}
	}

}
