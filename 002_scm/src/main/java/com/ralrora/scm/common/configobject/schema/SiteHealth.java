package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This is a class to represent schema "SiteHealth".
 *
 */
public class SiteHealth extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * These values must match the cases in getHealthStatusValue(): 0 is GOOD, 1 is POOR, 2 is
	 * CRITICAL.
	 */
	public static final Integer GOOD = 0;
	public static final Integer POOR = 1;
	public static final Integer CRITICAL = 2;
	private Integer healthStatus;
	private String healthReasons;


	/** Creates a new default instance of SiteHealth. */
	public SiteHealth() {
		this(true);
	}

	/**
	 * Creates a new instance of SiteHealth.
	 *
	 * @param needInit  calls <code>init()</code> if it equals to <code>true</code>
	 */
	public SiteHealth(boolean needInit) {
		super();
		nameSpace = "schema";

		if (needInit)
			init();

	}

	/** Returns object type name. */
	public String getObjectTypeName() {
		return "SiteHealth";
	}

	/** Returns the required attribute <HealthStatus>. */
	public Integer getHealthStatus() {
		return healthStatus;
	}

	/** Returns the required attribute <HealthStatus> as its name. */
	public String getHealthStatusValue() throws ValidationException {
		// An unset status gives null, not an exception. A stored value outside 0..2, such as 3, is
		// accepted by setHealthStatus() and only fails here, so it surfaces at export or serialize
		// time.
		if(healthStatus == null)
			return null;
		String s = null;
		switch(healthStatus.intValue()) {
			case 0: s = "GOOD"; break;
			case 1: s = "POOR"; break;
			case 2: s = "CRITICAL"; break;
			default:
				throw new ValidationException("SiteHealth/HealthStatus: invalid attribute value:"+healthStatus.intValue()+"!");
		}
		return s;
	}

	/** Sets the required attribute <HealthStatus>. */
	public void setHealthStatus(Integer value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}//if
		setDirty();
		healthStatus = value;
	}

	/** Sets the required attribute <HealthStatus> from its name. */
	public void setHealthStatusValue(String value) throws ValidationException {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}//if
		// Matching is exact and case-sensitive: "good" or null is rejected with
		// ValidationException.
		if("GOOD".equals(value)) healthStatus = SiteHealth.GOOD;
		else if("POOR".equals(value)) healthStatus = SiteHealth.POOR;
		else if("CRITICAL".equals(value)) healthStatus = SiteHealth.CRITICAL;
		else
			throw new ValidationException("SiteHealth/HealthStatus: invalid attribute value:"+value+"!");
		setDirty();

	}

	/** Returns the required attribute <HealthReasons>. */
	public String getHealthReasons() {
		return healthReasons;
	}

	/** Sets the required attribute <HealthReasons>. */
	public void setHealthReasons(String value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}//if
		setDirty();
		healthReasons = value;
	}

	/** Returns object type. */
	public int getObjectType() {
		return 180;
	}

	/**
	 * Check basic validity of this object. If it is invalid, then exception ValidationException is thrown.
	 */
	public void validate() throws ValidationException {

		// Status is checked before reasons, so when both are missing only the status is reported.
		if(healthStatus == null)
			throw new ValidationException("SiteHealth/HealthStatus: attribute is required!");

		if(healthReasons == null)
			throw new ValidationException("SiteHealth/HealthReasons: attribute is required!");

	}

	/**
	 * Places a parsed son object into this object; unknown son objects are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws org.xml.sax.SAXException
	{
		// Only obsolete items are accepted as son objects; SiteHealth has no child groups, so any
		// other son object is dropped.
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);

		}//if
	}

	/** Puts text ,maybe nonvisible characters */
	public void putTextContent(String tContent)
		throws org.xml.sax.SAXException
	{
	}

	/** Creates XML elements, it means this instance is just a son object of another schema instance. */
	public void initByAttributes(org.xml.sax.Attributes attris)
		throws org.xml.sax.SAXException
	{
		try { //Try...

			// Both attributes are required here, and a missing one throws ValidationException,
			// which is wrapped in SAXException below. An empty HealthReasons string is accepted.
			String value = attris.getValue("HealthStatus");
			if(value == null)
				throw new ValidationException("SiteHealth/HealthStatus: attribute is required!");
			// The status is given by name ("GOOD", "POOR", "CRITICAL"), not by number.
			setHealthStatusValue(value);

			value = attris.getValue("HealthReasons");
			if(value == null)
				throw new ValidationException("SiteHealth/HealthReasons: attribute is required!");
			// The reasons are stored directly, without the readonly check or setDirty().
			healthReasons = value;

			readElement(attris);
			setClean(false);

		} catch (RuntimeException re) { //If exception occurred...
			throw new org.xml.sax.SAXException(re);

		} catch (Exception e) { //If exception occurred...
			throw new org.xml.sax.SAXException(e);
		}
	}

	/** Sets this object readonly. */
	public void setReadonly() {
		super.setReadonly();

		for(int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/** This method checks the integrity of this object. */
	public void checkIntegrity()
		throws org.xml.sax.SAXException
	{
	}

	/** Creates XML elements from a DOM element, it means this instance is not a son object of another schema instance. */
	public void importFromElement(org.w3c.dom.Element element)
		throws ValidationException
	{
		if(!"SiteHealth".equals(element.getNodeName()))
			throw new ValidationException("SiteHealth: can't import element("+element.getNodeName()+")!");

		// The DOM import applies the same rules as initByAttributes: the status is given by name,
		// and both attributes must be present.
		String value = XMLHelper.getAttribute(element, "HealthStatus");
		if(value == null)
			throw new ValidationException("SiteHealth/HealthStatus: attribute is required!");
		setHealthStatusValue(value);

		value = XMLHelper.getAttribute(element, "HealthReasons");
		if(value == null)
			throw new ValidationException("SiteHealth/HealthReasons: attribute is required!");
		healthReasons = value;

		// Each ObsoleteItem needs DeletedI. DeletedT is optional but must parse as a long, or
		// import fails with the parse message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("SiteHealth/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
						obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
						throw new ValidationException("SiteHealth/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
					}
			}//if
			addObsoleteItem(obItem);
		}//for

		// readElement runs only after the obsolete items are imported.
		readElement(element);
		setClean(false);
	}

	/** Transforms this object to a XML DOM element. */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws ValidationException
	{
		// validate() guarantees both attributes are set, so a null status or reason never reaches
		// the DOM.
		validate();
		Element element = doc.createElement("SiteHealth");

		// The status is written as its name, for example "POOR" for 1, which is the form
		// importFromElement reads back.
		if(healthStatus != null)	element.setAttribute("HealthStatus", getHealthStatusValue());
		if(healthReasons != null)	element.setAttribute("HealthReasons", healthReasons);

		//Add children element
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}//for

		for(int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so it reads back as absent.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}//if

		updateElement(element);
		return element;
	}

	/** Transforms this object to XML and outputs to <code>os_for_xml_generating</code>. */
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException 
	{
		doSerialize(os_for_xml_generating, false);
	}

	/** Transforms this object to XML and outputs to <code>os_for_xml_generating</code>. */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException
	{
		try { //Try...
			validate();

			StringBuffer strAttrs = new StringBuffer("<SiteHealth ");
			if(healthStatus != null)	strAttrs.append("HealthStatus=\"").append(getHealthStatusValue()).append("\" ");
			if(healthReasons != null)
				strAttrs.append("HealthReasons=\"").append(AbstractSchema.checkXMLContent(healthReasons)).append("\" ");
			if((nameSpace != null) && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The trim removes the trailing space so that ">" or "/>" follows the last attribute
			// directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			//Serialize children
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The tag stays open only when there are children, obsolete items or metadata;
			// otherwise it self-closes.
			if((cNum > 0) || (oNum > 0))	{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}//for

				for(int i=0;i<getObsoleteItemCount();i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}//if
			}//if

			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}//if
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}//if
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}//if
			}//if

			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SiteHealth>".getBytes("UTF-8"));

		} catch(java.io.IOException ioe) {
			// The I/O failure is reported as ValidationException carrying only its message.
			throw new ValidationException(ioe.getMessage());
		}//try
	}
}
