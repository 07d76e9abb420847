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

/**
 * Schema node "GroupField" with an optional FieldName attribute, two unbounded lists
 * (MultiAttrField and Field) and obsolete items. Its object type code is 41.
 */
public class GroupField extends ConfigObject {
	
	private static final long serialVersionUID = 1L;
	// constructors
	public GroupField() {
		this(true);
	}
	
	/**
	 * needInit false skips only init(). Both child groups are always registered. Keys 42 and 40
	 * must match the keys used by the accessors below.
	 */
	public GroupField(boolean needInit) {
		this.nameSpace = "schema";
		if(needInit) init();
		// child group initialize here
		children.put(42, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(40, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() {
		return "GroupField";
	}
	
	// code generate : getter/setter of a attribute field
	/** the attribute field */
	private String fieldName;
	/** get the attribute field */
	public String getOptFieldName(){
		return fieldName;
	}
	
	/** set the attribute field */
	public void setOptFieldName(String value) {
		// The readonly check runs before setDirty, so a rejected change leaves the dirty state
		// untouched. Null is accepted and clears the attribute, which is then omitted from both
		// export paths.
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.fieldName = value;
	}
	// code generate : getter/setter of a child group composed of 1 object
	public void addMultiAttrField(MultiAttrField value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addMultiAttrField(int index, MultiAttrField value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	/** get the schema children list(only for repeated child children) - const version*/
	public Vector<MultiAttrField> getMultiAttrField() {
		// A new Vector is built on every call, so adding to or removing from it does not change
		// the children.
		Vector<MultiAttrField> v = new Vector<MultiAttrField>();
		ChildGroup childGroup = children.get(42);
		for(Transportable child : childGroup) {
			v.add((MultiAttrField)child);
		}
		return v;
	}
	
	/** get the size of the schema children objects(only for multi children) - const version*/
	public int getMultiAttrFieldCount() {
		ChildGroup childGroup = children.get(42);
		return childGroup.size();
	}
	
	/** get the schema child object(only for multi children) - const version*/
	public MultiAttrField getMultiAttrField(int index) {
		ChildGroup childGroup = children.get(42);
		// The index goes straight to the group. No range check is done here.
		return (MultiAttrField) childGroup.get(index);
	}
	
	/** set the schema object(only for multi children)*/
	public void setMultiAttrField(int index, MultiAttrField value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeMultiAttrField(MultiAttrField value) {
		removeChild(value);
	}
	// code generate : getter/setter of a child group composed of 1 object
	public void addField(Field value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addField(int index, Field value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	/** get the schema children list(only for repeated child children) - const version*/
	public Vector<Field> getField() {
		Vector<Field> v = new Vector<Field>();
		ChildGroup childGroup = children.get(40);
		for(Transportable child : childGroup) {
			v.add((Field)child);
		}
		return v;
	}
	
	/** get the size of the schema children objects(only for multi children) - const version*/
	public int getFieldCount() {
		ChildGroup childGroup = children.get(40);
		return childGroup.size();
	}
	
	/** get the schema child object(only for multi children) - const version*/
	public Field getField(int index) {
		ChildGroup childGroup = children.get(40);
		return (Field) childGroup.get(index);
	}
	
	/** set the schema object(only for multi children)*/
	public void setField(int index, Field value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeField(Field value) {
		removeChild(value);
	}
	// code generate : member functions to process child schema object states.
	public int getObjectType() { return 41; }
	public void validate() throws ValidationException {
	}
	/**
	 * ObsoleteItem is tested first, then MultiAttrField, then Field. The readonly Error from the
	 * add methods passes through unwrapped. Unmatched types are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// check special child object : ObsoleteItem
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof MultiAttrField) {
			try {
				addMultiAttrField((MultiAttrField) sonObject);
				setClean(false);
				return;
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof Field) {
			try {
				addField((Field) sonObject);
				setClean(false);
				return;
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	public void initByAttributes(Attributes attris) throws SAXException {
		// Attributes.getValue gives null for a missing attribute, so an absent FieldName keeps the
		// current value. The field is assigned directly, which skips both the readonly check and
		// setDirty.
		try {
			// set field
			String value = attris.getValue("FieldName");
			if(value != null) this.fieldName = value;
			readElement(attris);
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * The parent is marked first. Each list's count is taken once before its loop, then obsolete
	 * items are marked.
	 */
	public void setReadonly() {
		super.setReadonly();

		// set all the son objects to readonly state
		int objCnt = getMultiAttrFieldCount();
		for(int i = 0; i < objCnt; i++) {
			getMultiAttrField(i).setReadonly();
		}
		objCnt = getFieldCount();
		for(int i = 0; i < objCnt; i++) {
			getField(i).setReadonly();
		}
		
		// set obsolete items to be readonly.
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	// region of some utility methods(import/export)
	
	/** import from DOM element */
	public void importFromElement(Element element) throws ValidationException {
		if (!"GroupField".equals(element.getNodeName()))
			throw new ValidationException("GroupField: can't import element("
					+ element.getNodeName() + ")!");
		ArrayList<Element> v = null;
		
		// read element : field
		String value = XMLHelper.getAttribute(element, "FieldName");
		if(value != null) { 
			this.fieldName = value;
		}
		
		// child object import : MultiAttrField
		v = XMLHelper.getChildElementByName(element, "MultiAttrField");
		// Every matching element is imported in document order. Each becomes a fresh object
		// appended to its list, so importing twice into the same object doubles the entries.
		for(int i = 0; i < v.size(); i++) {
			MultiAttrField multiAttrFieldObj = new MultiAttrField();
			multiAttrFieldObj.importFromElement(v.get(i));
			addMultiAttrField(multiAttrFieldObj);
		}
		// child object import : Field
		v = XMLHelper.getChildElementByName(element, "Field");
		for(int i = 0; i < v.size(); i++) {
			Field fieldObj = new Field();
			fieldObj.importFromElement(v.get(i));
			addField(fieldObj);
		}
		
		// child object - obsolete item import,
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required. A missing one aborts the import, but the fields and children
			// already added remain.
			if(deletedI == null) 
				throw new ValidationException("GroupField/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// DeletedT must parse as a long when present, otherwise the whole import fails.
			if(deletedT != null) {
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("GroupField/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		// read element from DOM element.
		readElement(element);
		setClean(false);
	}

	/** export to DOM element */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("GroupField");
		// process fields
		if(this.fieldName != null) element.setAttribute("FieldName", this.fieldName);

		// process child objects.
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		// child object - obsolete item
		for(int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() !=-1 ) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}		
		// update element by code description. ..
		updateElement(element);
		return element;
	}
	
	/** do serialization to output stream */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/** do serialization to output stream, and support serialization of metadata */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<GroupField ");
			// write attributes..
			if(this.fieldName != null) strAttrs.append("FieldName=\"").append(AbstractSchema.checkXMLContent(this.fieldName)).append("\" ");

			if(nameSpace != null && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim() removes the last trailing space, and the start tag is left open until content
			// or the closing choice below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// begin to write sons.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// closed becomes true once '>' ends the start tag. After that the element must end
			// with "</GroupField>" rather than "/>".
			if(cNum > 0 || oNum > 0 ) {
				os_for_xml_generating.write('>');
				closed = true;
				// write son nodes
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				// write all obsolete items
				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}				
			}
			
			// end to write sons.
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					// A node that has metadata but no children still needs '>' before the Metadata
					// child.
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) 
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// For example, a GroupField with only FieldName set and no metadata is written as a
			// single self-closing tag.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</GroupField>".getBytes("UTF-8"));
		} catch (IOException e) {
			// The IOException is reduced to its message, which can be null.
			throw new ValidationException(e.getMessage());
		}
	}
	
	// endregion of some utility methods
}
