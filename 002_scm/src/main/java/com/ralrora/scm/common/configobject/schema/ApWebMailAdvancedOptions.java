/*
 * Holds a web-mail options record: two port numbers and five on/off flags, each nullable so an
 * unset value stays distinct from the constants the getDef methods return, plus at most one
 * WebMailHeuristics child kept in child group 627. Values come in through SAX parsing
 * (initByAttributes for attributes, placeSonObject for nested objects) or from a DOM element
 * (importFromElement). They go out as a DOM element (exportToElement) or as XML text streamed to
 * an OutputStream (doSerialize). Flags are written as "1"/"0" and read back with only "1" meaning
 * true. Every setOpt method throws once the object is read-only, and setReadonly passes that state
 * on to the child and the obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class ApWebMailAdvancedOptions extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute is absent; both export paths skip null fields, so a null value
	 * round-trips as "not present" rather than as the 110 that getDefPop3Port reports.
	 */
	private Integer pop3Port;

	private Integer smtpPort;

	private Boolean allowEncryptedPop3Connections;

	private Boolean allowEncryptedSMTPConnections;

	private Boolean lockMailServerPorts;

	private Boolean lockAllowEncryptedPop3Connections;

	private Boolean lockAllowEncryptedSMTPConnections;

	public ApWebMailAdvancedOptions() {
		this(true);
	}

	/**
	 * Passing false skips the base init() call, but child group 627 is registered either way, so
	 * getOptWebMailHeuristics and setOptWebMailHeuristics can always find it.
	 */
	public ApWebMailAdvancedOptions(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// child group for WebMailHeuristics: at most one
		children.put(627, new ChildGroup(0,1));
	}

	public String getObjectTypeName() {
		return "ApWebMailAdvancedOptions";
	}

	/**
	 * Defaults are constants and are never copied into the fields; a caller wanting the effective
	 * value must fall back to the getDef method when the getOpt method returns null.
	 */
	public Integer getDefPop3Port() {
		return 110;
	}

	public Integer getOptPop3Port() {
		return pop3Port;
	}

	/**
	 * Read-only objects reject changes with an Error rather than a checked exception, so callers
	 * that catch only Exception will not trap it; setDirty runs before the store and is skipped
	 * entirely when the Error is thrown.
	 */
	public void setOptPop3Port(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		pop3Port = value;
	}

	public Integer getDefSmtpPort() {
		return 25;
	}

	public Integer getOptSmtpPort() {
		return smtpPort;
	}

	public void setOptSmtpPort(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		smtpPort = value;
	}

	public Boolean getDefAllowEncryptedPop3Connections() {
		return Boolean.TRUE;
	}

	public Boolean getOptAllowEncryptedPop3Connections() {
		return allowEncryptedPop3Connections;
	}

	public void setOptAllowEncryptedPop3Connections(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		allowEncryptedPop3Connections = value;
	}

	public Boolean getDefAllowEncryptedSMTPConnections() {
		return Boolean.TRUE;
	}

	public Boolean getOptAllowEncryptedSMTPConnections() {
		return allowEncryptedSMTPConnections;
	}

	public void setOptAllowEncryptedSMTPConnections(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		allowEncryptedSMTPConnections = value;
	}

	/**
	 * Each lock flag defaults to FALSE, while both allow-encrypted flags default to TRUE.
	 */
	public Boolean getDefLockMailServerPorts() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockMailServerPorts() {
		return lockMailServerPorts;
	}

	public void setOptLockMailServerPorts(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lockMailServerPorts = value;
	}

	public Boolean getDefLockAllowEncryptedPop3Connections() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockAllowEncryptedPop3Connections() {
		return lockAllowEncryptedPop3Connections;
	}

	public void setOptLockAllowEncryptedPop3Connections(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lockAllowEncryptedPop3Connections = value;
	}

	public Boolean getDefLockAllowEncryptedSMTPConnections() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockAllowEncryptedSMTPConnections() {
		return lockAllowEncryptedSMTPConnections;
	}

	public void setOptLockAllowEncryptedSMTPConnections(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lockAllowEncryptedSMTPConnections = value;
	}

	/**
	 * Returns the first member of group 627, or null when the group is empty; the constructor's
	 * ChildGroup(0,1) keeps the group at no more than one member.
	 */
	public WebMailHeuristics getOptWebMailHeuristics() {
		ChildGroup childGroup =children.get(627);
		if(childGroup.size() > 0)
			return (WebMailHeuristics)childGroup.get(0);
		return null;
	}

	/**
	 * A null value removes the current child if there is one and does nothing otherwise; a
	 * non-null value is passed to setChild. The read-only check comes first, so even a removal
	 * fails on a read-only object.
	 */
	public void setOptWebMailHeuristics(WebMailHeuristics value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if(value == null)
		{
			WebMailHeuristics obj = getOptWebMailHeuristics();
			if(obj != null)
				removeChild(obj);
		}else
		{
			setChild(value);
		}
	}

	public int getObjectType() {
		return 626;
	}

	/**
	 * Both exportToElement and doSerialize call this before writing anything, so a check added
	 * here can stop output.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Called once for each nested object the parser builds: obsolete items are appended, a
	 * WebMailHeuristics becomes the single child, and any other type is ignored without error.
	 * Exceptions from the setter are rewrapped as SAXException so the parse aborts; the Error
	 * thrown for a read-only object is not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else if (sonObject instanceof WebMailHeuristics) {
			try {
				setOptWebMailHeuristics((WebMailHeuristics) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * An absent attribute leaves its field untouched. Ports go through Integer.valueOf, so "995"
	 * gives 995, while "" or "abc" raises a ValidationException naming the attribute, which the
	 * outer catch wraps into a SAXException. Flags compare against "1" only, so
	 * LockMailServerPorts="true" is stored as false. These fields are assigned directly, without
	 * the read-only check or setDirty.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;

			value = attris.getValue("Pop3Port");
			if (value != null) {
				try {
					pop3Port = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"ApWebMailAdvancedOptions/Pop3Port: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"ApWebMailAdvancedOptions/Pop3Port: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("SmtpPort");
			if (value != null) {
				try {
					smtpPort = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"ApWebMailAdvancedOptions/SmtpPort: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"ApWebMailAdvancedOptions/SmtpPort: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("AllowEncryptedPop3Connections");
			if (value != null) {
				allowEncryptedPop3Connections = "1".equals(value) ? true
						: false;
			}
			value = attris.getValue("AllowEncryptedSMTPConnections");
			if (value != null) {
				allowEncryptedSMTPConnections = "1".equals(value) ? true
						: false;
			}
			value = attris.getValue("LockMailServerPorts");
			if (value != null) {
				lockMailServerPorts = "1".equals(value) ? true : false;
			}
			value = attris.getValue("LockAllowEncryptedPop3Connections");
			if (value != null) {
				lockAllowEncryptedPop3Connections = "1".equals(value) ? true
						: false;
			}
			value = attris.getValue("LockAllowEncryptedSMTPConnections");
			if (value != null) {
				lockAllowEncryptedSMTPConnections = "1".equals(value) ? true
						: false;
			}

			// Runs after the typed fields are filled, with the same attribute set.
			readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The base state is set first. The child and every obsolete item are then marked individually,
	 * because their own setters and fields are not covered by this object's flag.
	 */
	public void setReadonly() {
		super.setReadonly();
		if(getOptWebMailHeuristics() != null)
			getOptWebMailHeuristics().setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Fails fast when the element name does not match. Attributes are then read with the same
	 * "1"-only flag rule as the SAX path, followed by the heuristics child, then obsolete items,
	 * then readElement. setClean(false) runs only if every step succeeds.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!("ApWebMailAdvancedOptions").equals(element.getNodeName()))
			throw new ValidationException(
					"ApWebMailAdvancedOptions: can't import element("
							+ element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Pop3Port");
		if (value != null) {
			try {
				pop3Port = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"ApWebMailAdvancedOptions/Pop3Port: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "SmtpPort");
		if (value != null) {
			try {
				smtpPort = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"ApWebMailAdvancedOptions/SmtpPort: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AllowEncryptedPop3Connections");
		if (value != null) {
			allowEncryptedPop3Connections = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "AllowEncryptedSMTPConnections");
		if (value != null) {
			allowEncryptedSMTPConnections = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "LockMailServerPorts");
		if (value != null) {
			lockMailServerPorts = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "LockAllowEncryptedPop3Connections");
		if (value != null) {
			lockAllowEncryptedPop3Connections = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "LockAllowEncryptedSMTPConnections");
		if (value != null) {
			lockAllowEncryptedSMTPConnections = "1".equals(value) ? true : false;
		}
		
		// Only the first WebMailHeuristics element is imported and any later ones are ignored.
		// Importing it goes through setOptWebMailHeuristics, so on a read-only object this step
		// throws.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"WebMailHeuristics");
		if (v.size() > 0) {
			WebMailHeuristics webMailHeuristicsObj = new WebMailHeuristics();
			webMailHeuristicsObj.importFromElement(v.get(0));
			this.setOptWebMailHeuristics(webMailHeuristicsObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory and a missing one aborts the whole import. DeletedT is
			// optional but must parse as a long, so "12x" fails, while an absent DeletedT leaves
			// the item's own initial value.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"ApWebMailAdvancedOptions/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"ApWebMailAdvancedOptions/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	/**
	 * Attributes are written only for non-null fields. Children follow in getChildren order, then
	 * obsolete items, and updateElement is applied to the finished element last.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ApWebMailAdvancedOptions");
		if (pop3Port != null)
			element.setAttribute("Pop3Port", pop3Port.toString());
		if (smtpPort != null)
			element.setAttribute("SmtpPort", smtpPort.toString());
		if (allowEncryptedPop3Connections != null)
			element.setAttribute("AllowEncryptedPop3Connections",
					allowEncryptedPop3Connections.booleanValue() ? "1" : "0");
		if (allowEncryptedSMTPConnections != null)
			element.setAttribute("AllowEncryptedSMTPConnections",
					allowEncryptedSMTPConnections.booleanValue() ? "1" : "0");
		if (lockMailServerPorts != null)
			element.setAttribute("LockMailServerPorts",
					lockMailServerPorts.booleanValue() ? "1" : "0");
		if (lockAllowEncryptedPop3Connections != null)
			element.setAttribute("LockAllowEncryptedPop3Connections",
					lockAllowEncryptedPop3Connections.booleanValue() ? "1" : "0");
		if (lockAllowEncryptedSMTPConnections != null)
			element.setAttribute("LockAllowEncryptedSMTPConnections",
					lockAllowEncryptedSMTPConnections.booleanValue() ? "1" : "0");

		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as "no timestamp", so the attribute is omitted instead
			// of written as "-1".
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * Same output as the two-argument form, with no Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 *  set appendMetadata argument to true to append a Metadata child element
	 *  (checksum and owner) to the ApWebMailAdvancedOptions element
	 */

	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer(
					"<ApWebMailAdvancedOptions ");
			if (pop3Port != null)
				strAttrs.append("Pop3Port=\"").append(pop3Port.toString())
						.append("\" ");
			if (smtpPort != null)
				strAttrs.append("SmtpPort=\"").append(smtpPort.toString())
						.append("\" ");
			if (allowEncryptedPop3Connections != null)
				strAttrs.append("AllowEncryptedPop3Connections=").append(allowEncryptedPop3Connections.booleanValue() ? "\"1\" " : "\"0\" ");
			
			if (allowEncryptedSMTPConnections != null)
				strAttrs.append("AllowEncryptedSMTPConnections=").append(allowEncryptedSMTPConnections.booleanValue() ? "\"1\" " : "\"0\" ");
			 
			if (lockMailServerPorts != null)
				strAttrs.append("LockMailServerPorts=").append(lockMailServerPorts.booleanValue() ? "\"1\" " : "\"0\" ");

			if (lockAllowEncryptedPop3Connections != null)
				strAttrs.append("LockAllowEncryptedPop3Connections=").append(lockAllowEncryptedPop3Connections.booleanValue() ? "\"1\" " : "\"0\" ");
			
			if (lockAllowEncryptedSMTPConnections != null)
				strAttrs.append("LockAllowEncryptedSMTPConnections=").append(lockAllowEncryptedSMTPConnections.booleanValue() ? "\"1\" " : "\"0\" ");
			
			// NameSpace is written only when it is non-blank; the constructor sets it to "schema",
			// so it appears unless that value is later cleared.
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			// These four bookkeeping attributes come from the base class and are written for every
			// object, whether or not any option is set.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
		 
			// trim() drops the trailing space left by the last attribute, so the tag ends cleanly
			// before '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			
			// Records whether '>' has already been written. It decides between a self-closing tag
			// and an explicit end tag, and stops '>' from being written twice when metadata
			// follows children.
			boolean closed = false;
			Vector v = getChildren();
			int cNum= v.size();
			int oNum= getObsoleteItemCount();
			
			// The body is opened only when there is at least one child or obsolete item. Children
			// are written before obsolete items, the same order exportToElement uses.
			if (cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			} 
			
			// Metadata goes after children and obsolete items. If neither was written, the start
			// tag is opened here so the Metadata element has a body to sit in. Owner is added only
			// when non-null.
			if(appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null)
				{
				   if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<")
							.append("Metadata").append(" ChechSum").append("=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
					{
						metaStr.append(" ").append("Owner").append("=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					 os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
		    }
			
		    // A tag that was never opened with '>' is self-closed; otherwise an end tag is
		    // written, giving well-formed output in both cases.
		    if(!closed){
		    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    }else{
		    	os_for_xml_generating.write("</ApWebMailAdvancedOptions>".getBytes("UTF-8"));
		    }
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
