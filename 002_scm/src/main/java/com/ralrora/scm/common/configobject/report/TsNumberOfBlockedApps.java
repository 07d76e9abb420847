package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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
 * <pre>
 * <strong>TsNumberOfBlockedApps</strong>
 * represents the <code>TsNumberOfBlockedApps</code> xml element.
 * 
 * </pre>
 * 
 * <dl>
 * <dt><b><strong>definition</strong></b></dt>
 * 
 * <dd> <code><pre>
 *  &lt;!--  Number Of Blocked Apps Time-Series array.
 *        Provides an option to spread out across given Time-Series for a given target pool
 *  --&gt;
 *     &lt;xs:element name=&quot;TsNumberOfBlockedApps&quot;&gt;
 *         &lt;xs:complexType&gt;
 *             &lt;xs:sequence&gt;
 *                 &lt;xs:element ref=&quot;TsNumberOfBlockedApp&quot; maxOccurs=&quot;unbounded&quot; /&gt;
 *             &lt;/xs:sequence&gt;
 *             &lt;xs:attribute name=&quot;TargetType&quot; use=&quot;required&quot;&gt;
 *                 &lt;xs:simpleType&gt;
 *                     &lt;xs:restriction base=&quot;xs:string&quot;&gt;
 *                         &lt;xs:enumeration value=&quot;ALL&quot; /&gt;
 *                         &lt;xs:enumeration value=&quot;GROUP&quot; /&gt;
 *                         &lt;xs:enumeration value=&quot;IP&quot; /&gt;
 *                         &lt;xs:enumeration value=&quot;OS&quot; /&gt;
 *                         &lt;xs:enumeration value=&quot;USER&quot; /&gt;
 *                     &lt;/xs:restriction&gt;
 *                 &lt;/xs:simpleType&gt;
 *             &lt;/xs:attribute&gt;
 *             &lt;xs:attribute name=&quot;TargetValue&quot; type=&quot;xs:string&quot; use=&quot;optional&quot; /&gt;
 *             &lt;xs:attribute name=&quot;StartTime&quot; type=&quot;xs:integer&quot; use=&quot;optional&quot; /&gt;
 *             &lt;xs:attribute name=&quot;EndTime&quot; type=&quot;xs:integer&quot; use=&quot;optional&quot; /&gt;
 *             &lt;xs:attribute name=&quot;TimeScale&quot; type=&quot;xs:integer&quot; use=&quot;optional&quot; /&gt;
 *         &lt;/xs:complexType&gt;
 *     &lt;/xs:element&gt;
 * </pre> </code></dd>
 * <p>
 * <dt><b><strong>xml example</strong></b></dt>
 * 
 * <dd> <code><pre>
 * &lt;TsNumberOfBlockedApps TargetType=&quot;GROUP&quot; StartTime=&quot;1195174565750&quot;
 *       EndTime=&quot;1195177008117&quot; TimeScale=&quot;2&quot;&gt;
 *       ...
 * &lt;/TsNumberOfBlockedApps&gt;
 * </pre> </code></dd>
 * </dl>
 * 
 * @see com.ralrora.scm.common.configobject.report.TsNumberOfBlockedApp TsNumberOfBlockedApp
 * @see com.ralrora.scm.common.configobject.ConfigObject ConfigObject
 * 
 */
public class TsNumberOfBlockedApps extends ConfigObject {

	/**
	 * Instances are Java-serialized under this fixed id, so changing the fields below without
	 * changing it can break reading of previously serialized objects.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds one of ALL, GROUP, IP, OS or USER (0 to 4), or null until set. validate() rejects
	 * null, so export and serialization need it set.
	 */
	private Integer targetType; // (ALL/GROUP/IP/OS/USER) : enumeration value
								// of TargetType attribute

	private String targetValue; // value of TargetValue attribute

	private Long startTime; // value of StartTime attribute

	private Long endTime; // value of EndTime attribute

	private Long timeScale; // value of TimeScale attribute

	// valid value (enumeration) constants
	public static final Integer ALL = Integer.valueOf(0);

	/**
	 * These numbers must stay in step with the case labels in getTargetTypeValue and the branches
	 * in setTargetTypeValue. Renumbering one side alone makes export throw or write the wrong
	 * name.
	 */
	public static final Integer GROUP = Integer.valueOf(1);

	public static final Integer IP = Integer.valueOf(2);

	public static final Integer OS = Integer.valueOf(3);

	public static final Integer USER = Integer.valueOf(4);

	/**
	 * constructor, used nameSpace="report";
	 */
	public TsNumberOfBlockedApps() {
		// NameSpace is written as an attribute only by doSerialize; exportToElement leaves it out.
		nameSpace = "report";
		// initialize sub child group of TsNumberOfBlockedApp
		children.put(131158, new ChildGroup(0, Integer.MAX_VALUE));
	}

	/**
	 * @return Returns the name of this object's type, XML tagname.
	 */
	public String getObjectTypeName() {
		// Must match the tag checked in importFromElement and written by exportToElement and
		// doSerialize.
		return "TsNumberOfBlockedApps";
	}

	/**
	 * Get target type of the time-series, which can be (all/group/ip/os/user).
	 * 
	 * @return Returns the Integer value of attribute: TargetType, it can be one
	 *         of the following Integer values: <code>ALL,GROUP,IP,OS,USER</code>
	 * @see #getTargetTypeValue() getTargetTypeValue
	 * @see #setTargetTypeValue(String) setTargetTypeValue
	 * @see #setTargetType(Integer) setTargetType
	 */
	public Integer getTargetType() {
		return targetType;
	}

	/**
	 * Get target type name of the time-series, which can be (all/group/ip/os/user).
	 * 
	 * @return Returns the name of attribute: TargetType, it can be one of the
	 *         following String value: <code>"ALL", "GROUP", "IP", "OS", "USER"</code>
	 * @see #getTargetType() getTargetType
	 * @see #setTargetTypeValue(String) setTargetTypeValue
	 * @see #setTargetType(Integer) setTargetType
	 */
	public String getTargetTypeValue() throws ValidationException {
		// A missing type maps to null instead of an exception. Only a set value outside 0 to 4 is
		// rejected below.
		if (targetType == null) {
			return null;
		}
		String strEnumValue = null;
		switch (targetType.intValue()) {
		case 0: // ALL
			strEnumValue = "ALL";
			break;
		case 1: // GROUP
			strEnumValue = "GROUP";
			break;
		case 2: // IP
			strEnumValue = "IP";
			break;
		case 3: // OS
			strEnumValue = "OS";
			break;
		case 4: // USER
			strEnumValue = "USER";
			break;
		default:
			// Reachable because setTargetType accepts any Integer, e.g. 7. The bad value then
			// shows up only here, at export or serialization time.
			throw new ValidationException("TsNumberOfBlockedApps/TargetType: invalid attribute value:" + targetType + "!");
		}
		return strEnumValue;
	}

	/**
	 * Set target type of the time-series, which can be (all/group/ip/os/user).
	 * 
	 * @param targetType
	 *            The Integer value of the TargetType attribute. The following
	 *            values are valid: <code>ALL,GROUP,IP,OS,USER</code>
	 * @see #getTargetType() getTargetType
	 * @see #getTargetTypeValue() getTargetTypeValue
	 * @see #setTargetTypeValue(String) setTargetTypeValue
	 */
	public void setTargetType(Integer targetType) {
		// Readonly violations raise Error, not an exception, so callers catching Exception or
		// ValidationException will not stop them.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// No range check here, unlike setTargetTypeValue; a value outside 0 to 4 is stored as
		// given.
		this.targetType = targetType;
	}

	/**
	 * Set target type value of the time-series, which can be (all/group/ip/os/user).
	 * 
	 * @param strEnumValue
	 *            The enumeration String value of the TargetType attribute.
	 *            The following values are valid: <code>"ALL", "GROUP", "IP", "OS", "USER"</code>
	 * @see #getTargetTypeValue() getTargetTypeValue
	 * @see #getTargetType() getTargetType
	 * @see #setTargetType(Integer) setTargetType
	 */
	public void setTargetTypeValue(String strEnumValue) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Matching is exact and case-sensitive: "group" or " GROUP" is rejected. Null is rejected
		// too, because equals(null) is false.
		if ("ALL".equals(strEnumValue)) {
			targetType = ALL;
		} else if ("GROUP".equals(strEnumValue)) {
			targetType = GROUP;
		} else if ("IP".equals(strEnumValue)) {
			targetType = IP;
		} else if ("OS".equals(strEnumValue)) {
			targetType = OS;
		} else if ("USER".equals(strEnumValue)) {
			targetType = USER;
		} else {
			// On rejection targetType keeps its previous value.
			throw new ValidationException("TsNumberOfBlockedApps/TargetType: invalid attribute value:" + strEnumValue + "!");
		}
	}

	/**
	 * Get target value of group/ip/os/user target type.
	 * 
	 * @return Returns the String value of the TargetValue attribute.
	 * @see #setOptTargetValue(String) setOptTargetValue
	 */
	public String getOptTargetValue() {
		return targetValue;
	}

	/**
	 * Set target value of group/ip/os/user target type.
	 * 
	 * @param targetValue
	 *            The String value of the TargetValue attribute.
	 * @see #getOptTargetValue() getOptTargetValue
	 */
	public void setOptTargetValue(String targetValue) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.targetValue = targetValue;
	}

	/**
	 * Get start time of the time series.
	 * 
	 * @return Returns the Long value of the StartTime attribute.
	 * @see #setOptStartTime(Long) setOptStartTime
	 */
	public Long getOptStartTime() {
		return startTime;
	}

	/**
	 * Set start time of the time series.
	 * 
	 * @param startTime
	 *            The Long value of the StartTime attribute.
	 * @see #getOptStartTime() getOptStartTime
	 */
	public void setOptStartTime(Long startTime) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.startTime = startTime;
	}

	/**
	 * Get end time of the time series.
	 * 
	 * @return Returns the Long value of the EndTime attribute.
	 * @see #setOptEndTime(Long) setOptEndTime
	 */
	public Long getOptEndTime() {
		return endTime;
	}

	/**
	 * Set end time of the time series.
	 * 
	 * @param endTime
	 *            The Long value of the EndTime attribute.
	 * @see #getOptEndTime() getOptEndTime
	 */
	public void setOptEndTime(Long endTime) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.endTime = endTime;
	}

	/**
	 * Get the time scale of the time series.
	 * 
	 * @return Returns the Long value of the TimeScale attribute.
	 * @see #setOptTimeScale(Long) setOptTimeScale
	 */
	public Long getOptTimeScale() {
		return timeScale;
	}

	/**
	 * Set the time scale of the time series.
	 * 
	 * @param timeScale
	 *            The Long value of the TimeScale attribute.
	 * @see #getOptTimeScale() getOptTimeScale
	 */
	public void setOptTimeScale(Long timeScale) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.timeScale = timeScale;
	}

	/**
	 * Add a TsNumberOfBlockedApp object to the end of children this object.
	 * 
	 * @param value
	 *            The TsNumberOfBlockedApp object.
	 * @see #getTsNumberOfBlockedApp() getTsNumberOfBlockedApp
	 */
	public void addTsNumberOfBlockedApp(TsNumberOfBlockedApp value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * Inserts a TsNumberOfBlockedApp to the specific position of children of
	 * this object.
	 * 
	 * @param index
	 *            The position at which the TsNumberOfBlockedApp should be placed.
	 * @param value
	 *            The TsNumberOfBlockedApp object.
	 * @see #getTsNumberOfBlockedApp() getTsNumberOfBlockedApp
	 */
	public void addTsNumberOfBlockedApp(int index, TsNumberOfBlockedApp value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Get all TsNumberOfBlockedApp objects
	 * 
	 * @return Returns a TsNumberOfBlockedApp Vector.
	 * @see #addTsNumberOfBlockedApp(TsNumberOfBlockedApp) addTsNumberOfBlockedApp
	 */
	public Vector<TsNumberOfBlockedApp> getTsNumberOfBlockedApp() {
		// A new Vector is built on every call, so adding to or removing from it leaves this
		// object's children unchanged.
		Vector<TsNumberOfBlockedApp> v = new Vector<TsNumberOfBlockedApp>();
		// 131158 must be the same key the constructor registers. Every item in that group is cast,
		// so a child of another type there would throw ClassCastException.
		for (Transportable item : children.get(131158)) {
			v.add((TsNumberOfBlockedApp) item);
		}
		return v;
	}

	/**
	 * Get quantity of all TsNumberOfBlockedApp objects.
	 * 
	 * @return Returns quantity of all TsNumberOfBlockedApp objects.
	 * @see #getTsNumberOfBlockedApp() getTsNumberOfBlockedApp
	 */
	public int getTsNumberOfBlockedAppCount() {
		ChildGroup childs = children.get(131158);
		return childs.size();
	}

	/**
	 * Get a specified TsNumberOfBlockedApp object.
	 * 
	 * @param index
	 *            The position of TsNumberOfBlockedApp object.
	 * @return Returns a TsNumberOfBlockedApp object at specified position.
	 * @see #getTsNumberOfBlockedApp() getTsNumberOfBlockedApp
	 */
	public TsNumberOfBlockedApp getTsNumberOfBlockedApp(int index) {
		ChildGroup childs = children.get(131158);
		return (TsNumberOfBlockedApp) childs.get(index);
	}

	/**
	 * Overwrite a specific TsNumberOfBlockedApp. The number of
	 * TsNumberOfBlockedApp will remain same
	 * 
	 * @param index
	 *            The position which should be overwirted.
	 * @param value
	 *            The new TsNumberOfBlockedApp object.
	 */
	public void setTsNumberOfBlockedApp(int index, TsNumberOfBlockedApp value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	/**
	 * Remove a specific TsNumberOfBlockedApp object.
	 * 
	 * @param value
	 *            The Schema object which should be removed.
	 */
	public void removeTsNumberOfBlockedApp(TsNumberOfBlockedApp value) {
		removeChild(value);
	}

	/**
	 * Get this Transportable object type (in int).
	 * 
	 * @return Returns this Transportable object type
	 */
	public int getObjectType() {
		// This object-type id is distinct from the child-group key 131158 used above.
		return 131157;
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
		if (targetType == null) {
			// Only TargetType is required; StartTime, EndTime and TimeScale may be absent, and
			// their order or range is not checked.
			throw new ValidationException("TsNumberOfBlockedApps/TargetType: attribute is required!");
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
		// Sons of any other type are dropped without error.
		if (sonObject instanceof TsNumberOfBlockedApp) {
			// add normal child (zero or more, optional)
			try {
				this.addTsNumberOfBlockedApp((TsNumberOfBlockedApp) sonObject);
			} catch (RuntimeException ex) {
				// Parse-time failures reach the SAX handler as SAXException. The readonly Error is
				// not caught by either clause and passes through unchanged.
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
			return;
		}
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
		return;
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
			// The empty initial value is overwritten on the next line and never read.
			String tValue = "";

			// get attribute values
			tValue = attris.getValue("TargetType");
			if (tValue == null) {
				throw new ValidationException("TsNumberOfBlockedApps/TargetType: attribute is required!");
			}
			// TargetType goes through the setter, so it is checked by name and readonly. The
			// remaining attributes are assigned straight to the fields.
			setTargetTypeValue(tValue);
			tValue = attris.getValue("TargetValue");
			if (tValue != null) {
				this.targetValue = tValue;
			}
			tValue = attris.getValue("StartTime");
			if (tValue != null) {
				try {
					// Long.valueOf accepts only an optional sign and decimal digits, e.g.
					// "1195174565750". "", " 5", "1.5" and values past the long range all throw
					// NumberFormatException.
					this.startTime = Long.valueOf(tValue);
				} catch (RuntimeException ex) {
					throw new ValidationException("TsNumberOfBlockedApps/StartTime: invalid attribute value:" + tValue + "! " + ex.getMessage());
				} catch (Exception ex) {
					throw new ValidationException("TsNumberOfBlockedApps/StartTime: invalid attribute value:" + tValue + "! " + ex.getMessage());
				}
			}
			tValue = attris.getValue("EndTime");
			if (tValue != null) {
				try {
					this.endTime = Long.valueOf(tValue);
				} catch (RuntimeException ex) {
					throw new ValidationException("TsNumberOfBlockedApps/EndTime: invalid attribute value:" + tValue + "! " + ex.getMessage());
				} catch (Exception ex) {
					throw new ValidationException("TsNumberOfBlockedApps/EndTime: invalid attribute value:" + tValue + "! " + ex.getMessage());
				}
			}
			tValue = attris.getValue("TimeScale");
			if (tValue != null) {
				try {
					this.timeScale = Long.valueOf(tValue);
				} catch (RuntimeException ex) {
					throw new ValidationException("TsNumberOfBlockedApps/TimeScale: invalid attribute value:" + tValue + "! " + ex.getMessage());
				} catch (Exception ex) {
					throw new ValidationException("TsNumberOfBlockedApps/TimeScale: invalid attribute value:" + tValue + "! " + ex.getMessage());
				}
			}
		} catch (RuntimeException ex) {
			// On failure, attributes parsed before the bad one stay set. A bad EndTime, for
			// example, leaves targetType and startTime already assigned.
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
		// The parent is frozen before its children. From this point add and set calls on it throw
		// Error, so no new child can join while the loop runs.
		super.setReadonly();
		//call grand son, aka, set_readonly will be called recursively
		int objCnt = getTsNumberOfBlockedAppCount();
		// Each child freezes its own subtree, so the whole tree ends up readonly.
		for (int i = 0; i < objCnt; i++) {
			TsNumberOfBlockedApp item = getTsNumberOfBlockedApp(i);
			item.setReadonly();
		}
	}

	/**
	 * After setReadonly, this method will be called by factory recursively. It
	 * will check integrity of the construction tree.
	 * 
	 * @throws SAXException
	 *             This exception may treat as ValidationException.
	 */
	public void checkIntegrity() throws SAXException {
		// No cross-field checks are made here, e.g. StartTime against EndTime.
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
		TsNumberOfBlockedApp tsNumberOfBlockedAppObj;
		String tValue;
		Element son;
		ArrayList<Element> v;
		int i;

		// getNodeName returns the qualified name, so a prefixed tag such as
		// "r:TsNumberOfBlockedApps" fails this exact comparison.
		if (!"TsNumberOfBlockedApps".equals(element.getNodeName())) {
			throw new ValidationException("TsNumberOfBlockedApps: can't import element(" + element.getNodeName() + ")!");
		}

		// get attribute values
		tValue = XMLHelper.getAttribute(element, "TargetType");
		if (tValue == null) {
			throw new ValidationException("TsNumberOfBlockedApps/TargetType: attribute is required!");
		}
		// This throws Error if the object is already readonly; the plain field assignments after
		// it are not guarded that way.
		setTargetTypeValue(tValue);
		tValue = XMLHelper.getAttribute(element, "TargetValue");
		if (tValue != null) {
			this.targetValue = tValue;
		}
		tValue = XMLHelper.getAttribute(element, "StartTime");
		if (tValue != null) {
			try {
				this.startTime = Long.valueOf(tValue);
			} catch (Exception ex) {
				throw new ValidationException("TsNumberOfBlockedApps/StartTime: invalid attribute value:" + tValue + "! "
						+ ex.getMessage());
			}
		}
		tValue = XMLHelper.getAttribute(element, "EndTime");
		if (tValue != null) {
			try {
				this.endTime = Long.valueOf(tValue);
			} catch (Exception ex) {
				throw new ValidationException("TsNumberOfBlockedApps/EndTime: invalid attribute value:" + tValue + "! "
						+ ex.getMessage());
			}
		}
		tValue = XMLHelper.getAttribute(element, "TimeScale");
		if (tValue != null) {
			try {
				this.timeScale = Long.valueOf(tValue);
			} catch (Exception ex) {
				throw new ValidationException("TsNumberOfBlockedApps/TimeScale: invalid attribute value:" + tValue + "! "
						+ ex.getMessage());
			}
		}

		// get normal children(0 or more)
		v = XMLHelper.getChildElementByName(element, "TsNumberOfBlockedApp");
		// Children are appended to any already present, so importing twice into the same object
		// duplicates them.
		for (i = 0; i < v.size(); i++) {
			son = v.get(i);

			tsNumberOfBlockedAppObj = new TsNumberOfBlockedApp();
			// If one child fails to import, the exception leaves earlier children attached and
			// this one unadded.
			tsNumberOfBlockedAppObj.importFromElement(son);
			// add as children
			addTsNumberOfBlockedApp(tsNumberOfBlockedAppObj);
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

		// Validation runs first, so a missing TargetType fails before any element is created.
		// After it, TargetType is always written.
		this.validate();

		element = doc.createElement("TsNumberOfBlockedApps");

		// set attribute values
		if (targetType != null) {
			element.setAttribute("TargetType", getTargetTypeValue());
		}
		if (targetValue != null) {
			element.setAttribute("TargetValue", targetValue);
		}
		if (startTime != null) {
			element.setAttribute("StartTime", startTime.toString());
		}
		if (endTime != null) {
			element.setAttribute("EndTime", endTime.toString());
		}
		if (timeScale != null) {
			element.setAttribute("TimeScale", timeScale.toString());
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
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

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
			strAttrs.append("<TsNumberOfBlockedApps ");

			if (targetType != null) {
				strAttrs.append("TargetType=\"").append(getTargetTypeValue()).append("\" ");
			}
			if (targetValue != null) {
				// TargetValue is free text and goes through checkXMLContent. The numeric
				// attributes come from Long.toString and contain only digits and an optional minus
				// sign.
				strAttrs.append("TargetValue=\"").append(AbstractSchema.checkXMLContent(targetValue)).append("\" ");
			}
			if (startTime != null) {
				strAttrs.append("StartTime=\"").append(startTime.toString()).append("\" ");
			}
			if (endTime != null) {
				strAttrs.append("EndTime=\"").append(endTime.toString()).append("\" ");
			}
			if (timeScale != null) {
				strAttrs.append("TimeScale=\"").append(timeScale.toString()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// trim drops the trailing space after the last attribute so the closing mark follows
			// directly, e.g. <TsNumberOfBlockedApps TargetType="ALL" NameSpace="report"/>.
			os_for_xml_generating.write((strAttrs.toString()).trim().getBytes("UTF-8"));
			isOpenClosed = false;
			// check if children number is larger than 0
			v = this.getChildren();
			cNum = v.size();
			// With no children the tag is self-closed. Otherwise it is opened, each child writes
			// itself in stored order, and the end tag follows.
			if (cNum > 0) {
				// write(int) emits one byte; '>' is ASCII, so this matches its UTF-8 encoding.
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
				os_for_xml_generating.write("</TsNumberOfBlockedApps>".getBytes("UTF-8"));
			}
		} catch (IOException ex) {
			// Only the message survives the conversion. Bytes already written stay in the stream,
			// so a failure can leave a partial element behind.
			throw new ValidationException(ex.getMessage());
		}
	}

}
