/*
 * Represents one "PEPException" configuration entry with two optional string attributes, Name and
 * Path, and an optional PEPThreatRuleList child kept in the child group under key 824. The object
 * can be filled in three ways: a SAX parse (initByAttributes for the attributes, then
 * placeSonObject for each nested object), importFromElement from a DOM element, or the setters. It
 * writes itself out either as a DOM element through exportToElement or as UTF-8 XML bytes through
 * doSerialize, with children first and ObsoleteItem entries after them. After setReadonly, the
 * setters throw Error, and the read-only state is passed down to the rule list and to the obsolete
 * items.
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

public class PEPException extends ConfigObject {

	private static final long serialVersionUID = 1L;
// Attributes:
	// Name:
	private String name;
	// Path:
	private String path;

// end of attributes.

	public PEPException() {
		this(true);
	}

	/**
	 * When needInit is false, init() is skipped. Group 824 is still registered afterwards in both
	 * cases, and getOptPEPThreatRuleList depends on that group being present.
	 */
	public PEPException(boolean needInit) {
		nameSpace="schema";
		if (needInit)
			init();
		// child group for the optional PEPThreatRuleList (type 824)
		children.put(824, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "PEPException";
	}

//Getter For name, Setter For name
	public String getOptName() {
		return name;
	}

	/**
	 * The read-only check comes first, so a frozen object throws before setDirty runs. Null is
	 * accepted and means the Name attribute is left out on export.
	 */
	public void setOptName(String value) {
	    if (isReadonly())
	    	 throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
	  	setDirty();
		name = value;
	}
//Getter For path, Setter For path
	public String getOptPath() {
		return path;
	}

	public void setOptPath(String value) {
	    if (isReadonly())
	    	 throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
	  	setDirty();
		path = value;
	}	

    /**
     * Returns the first object in group 824, or null when the group is empty.
     */
    public PEPThreatRuleList getOptPEPThreatRuleList() {
		ChildGroup childGroup = children
				.get(824);
		if (childGroup.size() > 0) {
			return (PEPThreatRuleList) childGroup.get(0);
		}
		return null;
	}

	/**
	 * A null value removes the current rule list if there is one, and does nothing otherwise. A
	 * non-null value is handed to setChild.
	 */
	public void setOptPEPThreatRuleList(PEPThreatRuleList value) {
		if (isReadonly())
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		if (value == null) {
			PEPThreatRuleList obj = getOptPEPThreatRuleList();
			if (obj != null)
				this.removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * 826 is the key PEPExceptionList uses for its child group of these entries.
	 */
	public int getObjectType() {
		return 826;
	}

	public void validate() throws ValidationException {

	}

	/**
	 * Object types other than ObsoleteItem and PEPThreatRuleList are silently ignored. The Error
	 * thrown by a read-only setter is neither a RuntimeException nor an Exception, so it passes
	 * through unwrapped rather than as a SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) { // place an obsolete item...
			this.addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof PEPThreatRuleList) {
			try {
				this.setOptPEPThreatRuleList(((PEPThreatRuleList) sonObject));
				setClean(false);
				return;
			} catch (RuntimeException cvE) {
				throw new SAXException(cvE);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {}

	/**
	 * An attribute overwrites its field only when it is present, so a missing Name keeps the
	 * earlier value. The fields are assigned directly, without the read-only check or setDirty.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Name");
			if (value != null) {
				name = value;
			}
			value = attris.getValue("Path");
			if (value != null) {
				path = value;
			}
			super.readElement(attris);

		} catch (RuntimeException cvE) {
			throw new SAXException(cvE);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The base flag is set first, then the same call is cascaded to the rule list and each
	 * obsolete item.
	 */
	public void setReadonly() {
		super.setReadonly();

		if (this.getOptPEPThreatRuleList() != null)
			this.getOptPEPThreatRuleList().setReadonly();

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {		
	}

	// xml serialization related:
	public void importFromElement(Element element) throws ValidationException {
		String value;

		// The node name must match exactly; for example, an element named "pepexception" is
		// rejected.
		if (!"PEPException".equals(element.getNodeName()))
			throw new ValidationException("PEPException: can't import element("
					+ element.getNodeName() + ")!");
		//get attribute Name:
		value = XMLHelper.getAttribute(element, "Name");
		if (value != null) {
			this.name = value;
		}

		//get attribute Path:
		value = XMLHelper.getAttribute(element, "Path");
		if (value != null) {
			this.path = value;
		}
		//import data from child element PEPThreatRuleList
		ArrayList v = XMLHelper.getChildElementByName(element,
				"PEPThreatRuleList");
		// Only the first PEPThreatRuleList child element is imported; any further ones are
		// ignored.
		if (v.size() > 0) {
			PEPThreatRuleList pEPThreatRuleListObj = new PEPThreatRuleList();
			pEPThreatRuleListObj.importFromElement((Element) v.get(0));
			setOptPEPThreatRuleList(pEPThreatRuleListObj);
		}

		// import Obsolete data items:
		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");

		Element e;
		String deletedI;
		String deletedT;

		for (int i = 0; i < obsoleteItems.size(); i++) {
			e = (Element) obsoleteItems.get(i);

			// element DeletedI is required!
			deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI aborts the import. By then Name, Path and the rule list have
			// already been applied to this object.
			if (deletedI == null)
				throw new ValidationException(
						"PEPException/ObsoleteItem/DeletedI: element is require!");
			else {
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				// optional element:
				deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
					// For example, DeletedT="abc" makes parseLong throw, and that becomes a
					// ValidationException carrying the parser's message.
					try {
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch (Exception ex) {
						throw new ValidationException(
								"PEPException/ObsoleteItem/DeletedT: invalid attribute value! "
										+ ex.getMessage());
					}
				}
				this.addObsoleteItem(obItem);
			}
		}
		// Base-class attributes are read after the children. The object is then marked not clean,
		// so an import counts as a change.
		super.readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		Element element;
		validate();

		element = doc.createElement("PEPException"); // create current element...
		if (name != null) {
			element.setAttribute("Name", name);
		}
		if (path != null) {
			element.setAttribute("Path", path);
		}

		// Children are exported in getChildren order, so the rule list element comes before the
		// ObsoleteItem elements.
		Vector v = this.getChildren(); // export all the children:
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) { // export
																// obsoleteItems...
			ObsoleteItem o = this.getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time was set, so the DeletedT attribute is omitted.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);

		}

        super.updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		 doSerialize(os_for_xml_generating, false);
	 }
	 
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try {
			validate();

			// Every attribute is written with a trailing space, and the whole buffer is trimmed
			// before writing. Name and Path pass through checkXMLContent; NameSpace and the _i,
			// _t, _d, _v values are appended as they are.
			StringBuffer strAttrs = new StringBuffer("<PEPException ");
			if (name != null) {
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			}

			if (path != null) {
				strAttrs.append("Path=\"").append(checkXMLContent(path)).append("\" ");
			}

			if(this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether '>' has been written, which decides between "/>" and a
			// closing tag. For example, with no children, no obsolete items and no metadata, the
			// output is a single self-closed element ending in _v="..."/>.
			boolean closed = false;
			Vector v = this.getChildren(); // export all the children:
			int cNum,oNum;
			cNum = v.size();
			oNum = this.getObsoleteItemCount();
			if( cNum > 0 || oNum > 0 ){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// Children use the one-argument overload, so they never write their own
					// Metadata element.
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < this.getObsoleteItemCount(); i++) { // export obsoleteItems...
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}

			// Metadata is written only when requested and present. If there were no children, it
			// opens the element first, so the Metadata element still ends up inside it.
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}					
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");						
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</PEPException>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Only the IOException's message is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	 }

}
