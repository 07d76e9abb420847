/*
 * Holds a configuration object with an enabled flag and two detect-action codes, one for DNS
 * changes and one for host-file changes, each paired with a lock flag. It also converts the object
 * to and from XML. Values come in through the setters, from SAX attributes (initByAttributes) or
 * from a DOM element (importFromElement). They go out as a DOM element (exportToElement) or as
 * UTF-8 XML bytes (doSerialize). Both output paths call validate first, so the two action codes
 * must be set before export. Every setter throws an Error once the object is read-only.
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

@SuppressWarnings("unchecked")
public class BASHSystemChanges extends ConfigObject {
	/**
	 * Codes 0 to 3 are matched by literal case labels in the two get...Value switches and by name
	 * in the two set...Value methods, so changing a code here means changing those places too.
	 */
	public final static Integer IGNORE = Integer.valueOf(0);
	public final static Integer PROMPT = Integer.valueOf(1);
	public final static Integer BLOCK = Integer.valueOf(2);
	public final static Integer LOG = Integer.valueOf(3);

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute is absent. Each export path skips a null flag rather than writing
	 * its default.
	 */
	private Boolean enabled;
	/**
	 * The Integer setter accepts any value, including ones outside 0 to 3. An out-of-range code is
	 * only rejected later, when getDNSChangeDetectActionValue runs during export.
	 */
	private Integer dNSChangeDetectAction;
	private Boolean lockDNSChangeDetectAction;
	private Integer hostFileChangeDetectAction;
	private Boolean lockHostFileChangeDetectAction;

	public BASHSystemChanges() {	
		// The no-argument form always runs init().
		this(true);
	}

	/**
	 * 
	 * @param needInit
	 */
	public BASHSystemChanges(boolean needInit) {
		// Set before init, and doSerialize writes it as a NameSpace attribute when it is not
		// blank.
		nameSpace = "schema";
		// Initializing state.
		if (needInit)
			init();
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return "BASHSystemChanges";
	}

	/**
	 * 
	 * @return Boolean
	 */
	public Boolean getDefEnabled() {
		// Only reports the default. getOptEnabled can still return null, and nothing here copies
		// this default into the field.
		return Boolean.TRUE;
	}

	/**
	 * 
	 * @return Boolean
	 */
	public Boolean getOptEnabled() {
		return enabled;
	}

	/**
	 * 
	 * @param value Boolean
	 */
	public void setOptEnabled(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enabled = value;
	}

	/**
	 * 
	 * @return Integer
	 */
	public Integer getDefDNSChangeDetectAction() {
		return IGNORE;
	}

	/**
	 * 
	 * @return Integer
	 */
	public Integer getDNSChangeDetectAction() {
		return dNSChangeDetectAction;
	}

	/**
	 * 
	 * @return String
	 */
	public String getDNSChangeDetectActionValue() throws ValidationException {
		// Null gives null rather than an exception. For example, 2 gives "BLOCK", while 7 throws a
		// ValidationException naming the value 7.
		if (dNSChangeDetectAction == null)
			return null;
		String s = null;
		int dta = dNSChangeDetectAction.intValue();
		switch (dta) {
			case 0 :
				s = "IGNORE";
				break;
			case 1 :
				s = "PROMPT";
				break;
			case 2 :
				s = "BLOCK";
				break;
			case 3 :
				s = "LOG";
				break;
			default :
				throw new ValidationException("BASHSystemChanges/DNSChangeDetectAction: invalid attribute value:" + dta + "!");
		}
		return s;
	}

	/**
	 * 
	 * @param value Integer
	 */
	public void setDNSChangeDetectAction(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		dNSChangeDetectAction = value;
	}

	/**
	 * 
	 * @param value String
	 */
	public void setDNSChangeDetectActionValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Matching uses equals, so it is case-sensitive: "log" throws. A null argument also
		// throws, because "IGNORE".equals(null) is false. Unlike the Integer setter, this path
		// calls no setDirty.
		if ("IGNORE".equals(value))
			dNSChangeDetectAction = IGNORE;
		else if ("PROMPT".equals(value))
			dNSChangeDetectAction = PROMPT;
		else if ("BLOCK".equals(value))
			dNSChangeDetectAction = BLOCK;
		else if ("LOG".equals(value))
			dNSChangeDetectAction = LOG;
		else
			throw new ValidationException("BASHSystemChanges/DNSChangeDetectAction: invalid attribute value:" + value + "!");
	}

	/**
	 * 
	 * @return Boolean
	 */
	public Boolean getDefLockDNSChangeDetectAction() {
		return Boolean.FALSE;
	}

	/**
	 * 
	 * @return Boolean
	 */
	public Boolean getOptLockDNSChangeDetectAction() {
		return lockDNSChangeDetectAction;
	}

	/**
	 * 
	 * @param value Boolean
	 */
	public void setOptLockDNSChangeDetectAction(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		lockDNSChangeDetectAction = value;
	}

	/**
	 * 
	 * @return Integer
	 */
	public Integer getDefHostFileChangeDetectAction() {
		return IGNORE;
	}

	/**
	 * 
	 * @return Integer
	 */
	public Integer getHostFileChangeDetectAction() {
		return hostFileChangeDetectAction;
	}

	/**
	 * 
	 * @return String
	 */
	public String getHostFileChangeDetectActionValue() throws ValidationException {
		// Same mapping as the DNS variant. Null returns null, and any code outside 0 to 3 throws a
		// ValidationException naming the bad code.
		if (hostFileChangeDetectAction == null)
			return null;
		String s = null;
		int dta = hostFileChangeDetectAction.intValue();
		switch (dta) {
			case 0 :
				s = "IGNORE";
				break;
			case 1 :
				s = "PROMPT";
				break;
			case 2 :
				s = "BLOCK";
				break;
			case 3 :
				s = "LOG";
				break;
			default :
				throw new ValidationException("BASHSystemChanges/HostFileChangeDetectAction: invalid attribute value:" + dta + "!");
		}
		return s;
	}

	/**
	 * 
	 * @param value Integer
	 */
	public void setHostFileChangeDetectAction(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		hostFileChangeDetectAction = value;
	}

	/**
	 * 
	 * @param value String
	 */
	public void setHostFileChangeDetectActionValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Case-sensitive and null-rejecting in the same way as setDNSChangeDetectActionValue.
		if ("IGNORE".equals(value))
			hostFileChangeDetectAction = IGNORE;
		else if ("PROMPT".equals(value))
			hostFileChangeDetectAction = PROMPT;
		else if ("BLOCK".equals(value))
			hostFileChangeDetectAction = BLOCK;
		else if ("LOG".equals(value))
			hostFileChangeDetectAction = LOG;
		else
			throw new ValidationException("BASHSystemChanges/HostFileChangeDetectAction: invalid attribute value:" + value + "!");
	}

	/**
	 * 
	 * @return Boolean
	 */
	public Boolean getDefLockHostFileChangeDetectAction() {
		return Boolean.FALSE;
	}

	/**
	 * 
	 * @return Boolean
	 */
	public Boolean getOptLockHostFileChangeDetectAction() {
		return lockHostFileChangeDetectAction;
	}

	/**
	 * 
	 * @param value Boolean
	 */
	public void setOptLockHostFileChangeDetectAction(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		lockHostFileChangeDetectAction = value;
	}

	/**
	 * 
	 * @return int
	 */
	public int getObjectType() {
		return 647;
	}

	/**
	 * Check the validity of the object.
	 * 
	 * @exception ValidationException Is thrown, if the object doesn't represented a valid bash system changes configuration
	 *            settings.
	 * 
	 * @see com.ralrora.scm.common.configobject.ConfigObject#validate()
	 */
	public void validate() throws ValidationException {
		// Required attributes
		if (dNSChangeDetectAction == null)
			throw new ValidationException("BASHSystemChanges/DNSChangeDetectAction: attribute is required!");
		// Checks only that both codes are present, not their range. A set but invalid code passes
		// here and fails during export when its name is looked up.
		if (hostFileChangeDetectAction == null)
			throw new ValidationException("BASHSystemChanges/HostFileChangeDetectAction: attribute is required!");
	}

	/**
	 * 
	 * @param sonObject
	 * 
	 * @see com.ralrora.scm.common.configobject.ConfigObject#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem sons are kept. Any other son type is ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * 
	 * @param tContent
	 * 
	 * @see com.ralrora.scm.common.configobject.ConfigObject#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException {
		// NOTE: do nothing.
	}

	/**
	 * 
	 * @param attris
	 * 
	 * @see com.ralrora.scm.common.configobject.ConfigObject#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// A flag attribute equal to "1" becomes TRUE, and any other present value becomes FALSE,
		// so "true" reads as FALSE. A missing action attribute throws before the later attributes
		// are read. readElement runs only after all five attributes succeed.
		try {
			String value = attris.getValue("Enabled");
			if (value != null)
				enabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("DNSChangeDetectAction");
			if (value == null)
				throw new ValidationException("BASHSystemChanges/DNSChangeDetectAction: attribute is required!");
			setDNSChangeDetectActionValue(value);
			value = attris.getValue("LockDNSChangeDetectAction");
			if (value != null)
				lockDNSChangeDetectAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("HostFileChangeDetectAction");
			if (value == null)
				throw new ValidationException("BASHSystemChanges/HostFileChangeDetectAction: attribute is required!");
			setHostFileChangeDetectActionValue(value);
			value = attris.getValue("LockHostFileChangeDetectAction");
			if (value != null)
				lockHostFileChangeDetectAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			readElement(attris);
		}
		catch (RuntimeException e) {
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#setReadonly()
	 */
	public void setReadonly() {
		super.setReadonly();
		// Read-only state is pushed down to each obsolete item, so they cannot be changed through
		// this object either.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * 
	 * @see com.ralrora.scm.common.configobject.ConfigObject#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException {
		// TODO: shall we do some integrity checking here?
	}

	/**
	 * 
	 * @param element
	 * 
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly. A mismatch throws before any field is touched.
		if (!"BASHSystemChanges".equals(element.getNodeName())) {
			throw new ValidationException("BASHSystemChanges: can't import element(" + element.getNodeName() + ")!");
		}
		// Flags are parsed as in initByAttributes: "1" gives TRUE and any other present value
		// gives FALSE.
		String value = XMLHelper.getAttribute(element, "Enabled");
		if (value != null)
			enabled = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "DNSChangeDetectAction");
		if (value == null)
			throw new ValidationException("BASHSystemChanges/DNSChangeDetectAction: attribute is required!");
		setDNSChangeDetectActionValue(value);
		value = XMLHelper.getAttribute(element, "LockDNSChangeDetectAction");
		if (value != null)
			lockDNSChangeDetectAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element, "HostFileChangeDetectAction");
		if (value == null)
			throw new ValidationException("BASHSystemChanges/HostFileChangeDetectAction: attribute is required!");
		setHostFileChangeDetectActionValue(value);
		value = XMLHelper.getAttribute(element, "LockHostFileChangeDetectAction");
		if (value != null)
			lockHostFileChangeDetectAction = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		// Each ObsoleteItem child needs DeletedI. DeletedT is optional and is parsed as a long, so
		// "abc" throws a ValidationException carrying the parse message. Parsed items are added to
		// any items already held; existing ones are not replaced.
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
				throw new ValidationException("BASHSystemChanges/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
				obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("BASHSystemChanges/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		// readElement runs after the attributes and obsolete items have been applied. The object
		// is then marked not clean, as placeSonObject does.
		readElement(element);
		setClean(false);
	}

	/**
	 * 
	 * @param doc
	 * 
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means a missing action code fails before any element is created.
		validate();
		Element element = doc.createElement("BASHSystemChanges");
		if (enabled != null)
			element.setAttribute("Enabled", enabled.booleanValue() ? "1" : "0");
		if (dNSChangeDetectAction != null)
			element.setAttribute("DNSChangeDetectAction", getDNSChangeDetectActionValue());
		if (lockDNSChangeDetectAction != null)
			element.setAttribute("LockDNSChangeDetectAction", lockDNSChangeDetectAction.booleanValue() ? "1" : "0");
		if (hostFileChangeDetectAction != null)
			element.setAttribute("HostFileChangeDetectAction", getHostFileChangeDetectActionValue());
		if (lockHostFileChangeDetectAction != null)
			element.setAttribute("LockHostFileChangeDetectAction", lockHostFileChangeDetectAction.booleanValue() ? "1" : "0");
		// Every child is cast to Transportable, so a child of any other type would throw
		// ClassCastException here. Children are written before the ObsoleteItem elements.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an unset deletion time
			if(o.getDeletedT()!=-1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
			

		// updateElement runs last, on the element with all attributes and children already in
		// place.
		updateElement(element);
		return element;
	}

	/**
	 * 
	 * @param os_for_xml_generating
	 * 
	 * @see com.ralrora.scm.common.configobject.ConfigObject#doSerialize(java.io.OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Delegates with appendMetadata false, so no Metadata element is written on this path.
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Each attribute is appended with a trailing space. The buffer is trimmed before
			// writing and the start tag is left open for the '>' or '/>' that follows. Example:
			// "<BASHSystemChanges Enabled=\"1\" DNSChangeDetectAction=\"IGNORE\" ... _v=\"...\"".
			StringBuffer strAttrs = new StringBuffer("<BASHSystemChanges ");
			if (enabled != null)
				strAttrs.append("Enabled=").append(enabled.booleanValue() ? "\"1\" " : "\"0\" ");
			if (dNSChangeDetectAction != null)
				strAttrs.append("DNSChangeDetectAction=\"").append(getDNSChangeDetectActionValue()).append("\" ");
			if (lockDNSChangeDetectAction != null)
				strAttrs.append("LockDNSChangeDetectAction=").append(lockDNSChangeDetectAction.booleanValue() ? "\"1\" " : "\"0\" ");
			if (hostFileChangeDetectAction != null)
				strAttrs.append("HostFileChangeDetectAction=\"").append(getHostFileChangeDetectActionValue()).append("\" ");
			if (lockHostFileChangeDetectAction != null)
				strAttrs.append("LockHostFileChangeDetectAction=").append(lockHostFileChangeDetectAction.booleanValue() ? "\"1\" " : "\"0\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The four _i, _t, _d and _v attributes are written whether or not any option is set.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether '>' has been written. That decides between a self-closing "/>" and a
			// full closing tag, and stops '>' from being written twice when metadata follows
			// children.
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// With no children and no obsolete items, the tag stays open here so that it can still
			// become self-closing.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			//append meta data
			if(appendMetadata){
				// Metadata is written only when requested and present. If nothing else opened the
				// body, it opens it here.
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name ChechSum is written exactly as spelled here. Owner is
					// added only when it is non-null.
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}							
			}
			
			// For example, with no children, no obsolete items and no metadata, the output ends
			// with "/>". Otherwise it ends with "</BASHSystemChanges>".
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</BASHSystemChanges>".getBytes("UTF-8"));
		}
		catch (IOException e) {
			// Only the IOException message is kept; the exception itself is not attached as the
			// cause of the new ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
