/*
 * Holds a top-level feature set with a required Id and SequenceNum, an ordered list of UiAddOnItem
 * children kept in a child group under key 0x32b, and ObsoleteItem markers. It is built by SAX,
 * where initByAttributes reads the two attributes and placeSonObject attaches each nested object.
 * It can also be built from a DOM element by importFromElement, which imports each UiAddOnItem
 * through its own importFromElement. exportToElement and doSerialize validate first, then write
 * attributes, children and ObsoleteItems in that order. Once setReadonly has run, the setters and
 * add methods throw Error.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UiAddOnFeatureSet extends TopLevelObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Both fields are required and stay strings; SequenceNum is never parsed as a number here.
	 */
	private String id;
	private String sequenceNum;
	
	public UiAddOnFeatureSet() {
		this(true);
	}
	
	public UiAddOnFeatureSet(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// Every UiAddOnItem accessor looks up this group by key 0x32b, so it is registered on both
		// constructor paths, whether or not init runs.
		this.children.put(0x32b, new ChildGroup(0, 0x7fffffff));
	}

	public String getObjectTypeName() {
		return "UiAddOnFeatureSet";
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String value) {
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			this.id = value;
		}
	}
	public String getSequenceNum() {
		return sequenceNum;
	}
	
	public void setSequenceNum(String value) {
		if (isReadonly()) {
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		} else {
			setDirty();
			this.sequenceNum = value;
		}
	}
	
	public void addUiAddOnItem(UiAddOnItem value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			this.addChild(value);

		}
	}
	
	public void addUiAddOnItem(int index, UiAddOnItem value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			this.addChild(index, value);

		}
	}
	
	/**
	 * Builds a new Vector from the group, so adding to or removing from the result leaves this set
	 * unchanged; each entry is cast to UiAddOnItem.
	 */
	public Vector<UiAddOnItem> getUiAddOnItem() {
		Vector<UiAddOnItem> v = new Vector<UiAddOnItem>();
		ChildGroup childGroup = this.children.get(0x32b);
		Iterator<Transportable> it = childGroup.iterator();
		while (it.hasNext()) {
			UiAddOnItem element = (UiAddOnItem) it.next();
			v.add(element);
		}
		return v;
	}
	
	/**
	 * Counts UiAddOnItem children only; ObsoleteItems are counted by getObsoleteItemCount.
	 */
	public int getUiAddOnItemCount() {
		ChildGroup childGroup = this.children.get(0x32b);
		return childGroup.size();
	}
	
	public UiAddOnItem getUiAddOnItem(int index) {
		ChildGroup childGroup = this.children.get(0x32b);
		return (UiAddOnItem)childGroup.get(index);
	}
	
	public void setUiAddOnItem(int index, UiAddOnItem value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			this.setChild(index, value);

		}
	}
	
	public void removeUiAddOnItem(UiAddOnItem value) {
		this.removeChild(value);
	}
	
	public int getObjectType() {
		return 0x32a;
	}
	
	/**
	 * Id is checked before SequenceNum, so when both are missing the message names Id.
	 */
	public void validate() throws ValidationException {
		if (id == null) {
			throw new ValidationException(
				"UiAddOnFeatureSet/Id: attribute is required!");
		}
		
		if (sequenceNum == null) {
			throw new ValidationException(
				"UiAddOnFeatureSet/SequenceNum: attribute is required!");
		}
	}
	
	/**
	 * ObsoleteItem and UiAddOnItem are attached and anything else is ignored. The catches wrap
	 * Exceptions only, so the Error from addUiAddOnItem on a readonly set passes through
	 * unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		} else if (sonObject instanceof UiAddOnItem) {
			try {
				addUiAddOnItem((UiAddOnItem)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else {
			return;
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
		return;
	}

	/**
	 * Reads only the opening tag's attributes; children arrive later through placeSonObject. Any
	 * failure is rethrown inside a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			
			// Id
			value = attris.getValue("Id");
			if (value == null) {
				throw new ValidationException(
					"UiAddOnFeatureSet/Id: attribute is required!");
			}
			id = value;
			
			// SequenceNum
			value = attris.getValue("SequenceNum");
			if (value == null) {
				throw new ValidationException(
					"UiAddOnFeatureSet/SequenceNum: attribute is required!");
			}
			sequenceNum = value;

			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
	 */
	public void setReadonly() {
		super.setReadonly();
		// Passes readonly to each direct UiAddOnItem, then to each ObsoleteItem.
		int objCnt = getUiAddOnItemCount();
		for (int i = 0 ; i < objCnt; i++) {
			this.getUiAddOnItem(i).setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		return;
	}
	
	public void importFromElement(Element element) throws ValidationException {
		
		// A wrong tag name fails before any field is set.
		if (!"UiAddOnFeatureSet".equals(element.getNodeName())) {
			throw new ValidationException("UiAddOnFeatureSet: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value;
		// Id
		value = XMLHelper.getAttribute(element, "Id");
		if (value == null) {
			throw new ValidationException(
				"UiAddOnFeatureSet/Id: attribute is required!");
		}
		id = value;
		
		// SequenceNum
		value = XMLHelper.getAttribute(element, "SequenceNum");
		if (value == null) {
			throw new ValidationException(
				"UiAddOnFeatureSet/SequenceNum: attribute is required!");
		}
		sequenceNum = value;
		
		
			// children
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "UiAddOnItem");
		for (int i = 0; i < v.size(); i++) {
			UiAddOnItem uiAddOnItemObj = new UiAddOnItem();
			uiAddOnItemObj.importFromElement(v.get(i));
			addUiAddOnItem(uiAddOnItemObj);
		}
			// for ObsoleteItem
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// ObsoleteItem children need DeletedI; an optional DeletedT must parse as a long, e.g.
		// "42" gives 42L and "4x" throws ValidationException.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI;
			deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null ) {
				throw new ValidationException(
				    "UiAddOnFeatureSet/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			// others
			String deletedT;
			deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null ) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
					    "UiAddOnFeatureSet/ObsoleteItem/DeletedT: invalid attribute value! "
					    + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		readElement(element);
		
		setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		
		// Validation comes first, so a set missing Id or SequenceNum yields no element at all.
		validate();
		
		Element element = doc.createElement("UiAddOnFeatureSet");

		// Id
		if (id != null) {
			element.setAttribute("Id", this.id);
		}

		// SequenceNum
		if (sequenceNum != null) {
			element.setAttribute("SequenceNum", this.sequenceNum);
		}
		
		// children
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
		   	Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		// add ObsoleteItem sons
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time, so DeletedT is omitted then.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		updateElement(element);
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize (os_for_xml_generating, false);		
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			validate();
			// Each attribute ends in a space and trim() removes the last one before writing. Id
			// and SequenceNum are escaped by checkXMLContent.
			StringBuffer strAttrs = new StringBuffer("<UiAddOnFeatureSet ");
		    // Id
			if (id != null) {
				strAttrs.append("Id=\"")
						.append(AbstractSchema.checkXMLContent(this.id))
						.append("\" ");
			}
			// SequenceNum
			if (sequenceNum != null) {
				strAttrs.append("SequenceNum=\"")
						.append(AbstractSchema.checkXMLContent(this.sequenceNum))
						.append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Children, ObsoleteItems or, with appendMetadata, a non-null metadata record each
			// force the long form ending in </UiAddOnFeatureSet>. With none of them, the tag
			// self-closes with "/>".
			boolean closed = false;
			
			// write this children
			Vector<?> v = this.getChildren();
			
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				// write children
				for (int i = 0; i < v.size(); i++) {
				   	Transportable t = (Transportable)v.get(i);
				   	// Each child gets the one-argument doSerialize, so this call's appendMetadata
				   	// flag is not passed down.
				   	t.doSerialize(os_for_xml_generating);
				}
				// write ObsoleteItem children
			    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			    	ObsoleteItem o = this.getObsoleteItem(i);
			    	o.doSerialize(os_for_xml_generating);
			    }
			}
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
						
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</UiAddOnFeatureSet>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// The IOException becomes a ValidationException carrying only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
