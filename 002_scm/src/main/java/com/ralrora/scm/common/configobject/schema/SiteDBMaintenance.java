package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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
 * This is a class to represent schema "SiteDBMaintenance".
 *
 */
public class SiteDBMaintenance extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private Boolean enable;


	/** Creates a new default instance of SiteDBMaintenance. */
	public SiteDBMaintenance() {
		this(true);
	}

	/**
	 * Creates a new instance of SiteDBMaintenance.
	 *
	 * @param needInit  calls <code>init()</code> if it equals to <code>true</code>
	 */
	public SiteDBMaintenance(boolean needInit) {
		super();
		nameSpace = "schema";

		if (needInit)
			init();

		// child groups for TransactionLogTaskSettings (734) and ReIndexTaskSettings (735), exactly one each
		children.put(734, new ChildGroup(1, 1));
		children.put(735, new ChildGroup(1, 1));
	}

	/** Returns object type name. */
	public String getObjectTypeName() {
		return "SiteDBMaintenance";
	}

	/** Returns the default value of attribute "Enable". */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	/** Returns the optional attribute <Enable>. */
	public Boolean getOptEnable() {
		return enable;
	}

	/** Sets the attribute <Enable>. */
	public void setOptEnable(Boolean value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}//if
		setDirty();
		enable = value;
	}

	/** Returns the first element <TransactionLogTaskSettings>, required! */
	public TransactionLogTaskSettings getTransactionLogTaskSettings() {
		ChildGroup childGroup = children.get(734);
		if(childGroup.size() > 0)
			return (TransactionLogTaskSettings)childGroup.get(0);
		else
			return null;
	}

	/** Sets a new child element "TransactionLogTaskSettings". */
	public void setTransactionLogTaskSettings(TransactionLogTaskSettings value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}//if

		// null removes the current child if there is one; a missing child is a no-op.
		if(value == null) {
			//remove the current child TransactionLogTaskSettings
			TransactionLogTaskSettings obj = getTransactionLogTaskSettings();
			if(obj != null)
				removeChild(obj);

		} else
			setChild(value);
	}

	/** Returns the first element <ReIndexTaskSettings>, required! */
	public ReIndexTaskSettings getReIndexTaskSettings() {
		ChildGroup childGroup = children.get(735);
		if(childGroup.size() > 0)
			return (ReIndexTaskSettings)childGroup.get(0);
		else
			return null;
	}

	/** Sets a new child element "ReIndexTaskSettings". */
	public void setReIndexTaskSettings(ReIndexTaskSettings value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}//if

		if(value == null) {
			//remove the current child ReIndexTaskSettings
			ReIndexTaskSettings obj = getReIndexTaskSettings();
			if(obj != null)
				removeChild(obj);

		} else
			setChild(value);
	}

	/** Returns object type. */
	public int getObjectType() {
		return 733;
	}

	/**
	 * Check basic validity of this object. If it is invalid, then exception ValidationException is thrown.
	 */
	public void validate() throws ValidationException {

		// TransactionLogTaskSettings is checked first, so when both children are missing only that
		// one is reported.
		if(getTransactionLogTaskSettings() == null)
			throw new ValidationException("SiteDBMaintenance/TransactionLogTaskSettings: attribute is required!");


		if(getReIndexTaskSettings() == null)
			throw new ValidationException("SiteDBMaintenance/ReIndexTaskSettings: attribute is required!");

	}

	/**
	 * Places a parsed son object into this object; unknown son objects are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws org.xml.sax.SAXException
	{
		// Exceptions from the setters are wrapped in SAXException. The readonly Error is not an
		// Exception, so it passes through unwrapped.
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);

		} else if(sonObject instanceof TransactionLogTaskSettings) {
			try {
				setTransactionLogTaskSettings((TransactionLogTaskSettings)sonObject);
				setClean(false);
			} catch (RuntimeException re) { //If exception occurred... 
				throw new org.xml.sax.SAXException(re);
			} catch (Exception e) { //If exception occurred... 
				throw new org.xml.sax.SAXException(e);
			}

		} else if(sonObject instanceof ReIndexTaskSettings) {
			try {
				setReIndexTaskSettings((ReIndexTaskSettings)sonObject);
				setClean(false);
			} catch (RuntimeException re) { //If exception occurred... 
				throw new org.xml.sax.SAXException(re);
			} catch (Exception e) { //If exception occurred... 
				throw new org.xml.sax.SAXException(e);
			}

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

			String value = attris.getValue("Enable");
			// A present Enable value other than "1" (for example "true") becomes false; an absent
			// one leaves the field as it was. The field is written directly, so neither the
			// readonly check nor setDirty() runs.
			if (value != null)	this.enable = "1".equals(value);
			readElement(attris);

		} catch (RuntimeException re) { //If exception occurred...
			throw new org.xml.sax.SAXException(re);

		} catch (Exception e) { //If exception occurred...
			throw new org.xml.sax.SAXException(e);
		}
	}

	/** Sets this object readonly. */
	public void setReadonly() {
		// The readonly flag is pushed down to both children and every obsolete item, so none of
		// them can be changed through this object afterwards.
		super.setReadonly();

		if(getTransactionLogTaskSettings() != null)
			getTransactionLogTaskSettings().setReadonly();

		if(getReIndexTaskSettings() != null)
			getReIndexTaskSettings().setReadonly();

		for(int i=0;i<getObsoleteItemCount();i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/** This method checks the integrity of this object. */
	public void checkIntegrity()
		throws org.xml.sax.SAXException
	{
		//Check "TransactionLogTaskSettings", available from schema...
		try {
			children.get(734).size();
		} catch(Throwable t) {
			throw new org.xml.sax.SAXException("SiteDBMaintenance: can't import element == TransactionLogTaskSettings!");
		}


		//Check "ReIndexTaskSettings", available from schema...
		try {
			children.get(735).size();
		} catch(Throwable t) {
			throw new org.xml.sax.SAXException("SiteDBMaintenance: can't import element == ReIndexTaskSettings!");
		}

	}

	/** Creates XML elements from a DOM element, it means this instance is not a son object of another schema instance. */
	public void importFromElement(org.w3c.dom.Element element)
		throws ValidationException
	{
		// The node name must match exactly, including case.
		if(!"SiteDBMaintenance".equals(element.getNodeName()))
			throw new ValidationException("SiteDBMaintenance: can't import element("+element.getNodeName()+")!");

		String value = XMLHelper.getAttribute(element, "Enable");
		if(value != null) {
			this.enable = "1".equals(value);
		}


		ArrayList<Element> v;

		//Import TransactionLogTaskSettings
		v = XMLHelper.getChildElementByName(element, "TransactionLogTaskSettings");

		// Exactly one child element is accepted: zero or two TransactionLogTaskSettings elements
		// both fail.
		if(v.size() != 1)
			throw new ValidationException("SiteDBMaintenance/TransactionLogTaskSettings: element is require!");

		TransactionLogTaskSettings transactionLogTaskSettingsObj = new TransactionLogTaskSettings();
		transactionLogTaskSettingsObj.importFromElement(v.get(0));
		setTransactionLogTaskSettings(transactionLogTaskSettingsObj);


		//Import ReIndexTaskSettings
		v = XMLHelper.getChildElementByName(element, "ReIndexTaskSettings");

		if(v.size() != 1)
			throw new ValidationException("SiteDBMaintenance/ReIndexTaskSettings: element is require!");

		ReIndexTaskSettings reIndexTaskSettingsObj = new ReIndexTaskSettings();
		reIndexTaskSettingsObj.importFromElement(v.get(0));
		setReIndexTaskSettings(reIndexTaskSettingsObj);

		// Each ObsoleteItem needs DeletedI. DeletedT is optional but must parse as a long; "12x"
		// fails through NumberFormatException and is reported with its message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("SiteDBMaintenance/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
						obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
						throw new ValidationException("SiteDBMaintenance/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
					}
			}//if
			addObsoleteItem(obItem);
		}//for

		// readElement runs only after all children and obsolete items have been imported, and the
		// object is then marked not clean.
		readElement(element);
		setClean(false);
	}

	/** Transforms this object to a XML DOM element. */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws ValidationException
	{
		// validate() runs before any element is created, so an object missing either required
		// child fails here and nothing partial is returned.
		validate();
		Element element = doc.createElement("SiteDBMaintenance");

		if(enable != null)	element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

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

			StringBuffer strAttrs = new StringBuffer("<SiteDBMaintenance ");
			// Only "1" and "0" are written, matching the reader, which treats "1" as true and any
			// other present value as false.
			if(enable != null)	strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if((nameSpace != null) && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// The trim drops the trailing space after the last attribute, so the next write can
			// close the tag directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// The start tag is left open until it is known whether anything goes inside it; with
			// no children, obsolete items or metadata it self-closes as "/>".
			boolean closed = false;
			//Serialize children
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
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

			// Metadata is written after the children and obsolete items, still inside this
			// element, and it alone is enough to force the open form.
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
				os_for_xml_generating.write("</SiteDBMaintenance>".getBytes("UTF-8"));

		} catch(java.io.IOException ioe) {
			// Only the message of the I/O failure is carried over; the cause is not attached.
			throw new ValidationException(ioe.getMessage());
		}//try
	}
}
