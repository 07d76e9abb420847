/*
 * Holds one configuration node with an optional Enable flag, a single ordered list of
 * OpAppProtBlockEntity children and obsolete-item markers, and converts it between SAX parse
 * events, DOM elements and XML bytes written to a stream. The child list sits in the inherited
 * children map under key 441, which the constructor registers and every entity accessor reads. SAX
 * parsing fills the object through initByAttributes and placeSonObject, importFromElement fills it
 * from a DOM element, and exportToElement and doSerialize write it back. After setReadonly, which
 * also marks every entity and obsolete item, add, set and setOptEnable throw.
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

public class EnforcedAppProtectionBlockArray extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null when no Enable attribute was seen, and both writers then omit it; the default from
	 * getDefEnable, which is true for this type, is left to the caller to apply.
	 */
	private Boolean enable;

	public EnforcedAppProtectionBlockArray() {
		this(true);
	}
	
	public EnforcedAppProtectionBlockArray(boolean needInit) {
		super();
		// This value produces NameSpace="schema" in doSerialize output unless it is changed later.
		nameSpace = "schema";
		if(needInit)
			init();
		// This is the only child group, and every OpAppProtBlockEntity accessor uses key 441.
		children.put(441, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() {
		return "EnforcedAppProtectionBlockArray";
	}

	public Boolean getDefEnable() {
		// Always TRUE, whatever value was parsed into enable.
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * set the <EnforcedAppProtectionBlockArray> attributes: enable
	 * @param value value of attribute: enable
	 */
	public void setOptEnable(Boolean value) {
		// Throws Error, not an exception, when read-only; setDirty flags the change before the
		// field is written.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
	}
	
	public void addOpAppProtBlockEntity(OpAppProtBlockEntity objToAdd) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(objToAdd);
	}
	
	public void addOpAppProtBlockEntity(int position, OpAppProtBlockEntity objToAdd) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(position, objToAdd);
	}
	
	public Vector<OpAppProtBlockEntity> getOpAppProtBlockEntity() {
		// Returns a new Vector, so changes to it do not reach the stored group.
		Vector<OpAppProtBlockEntity> v = new Vector<OpAppProtBlockEntity>();
		for (Transportable t : children.get(441)) {
			v.add((OpAppProtBlockEntity) t);
		}
		return v;
	}
	
	public int getOpAppProtBlockEntityCount() {
		ChildGroup childGroup = children.get(441);
		return childGroup.size();
	}
	
	public OpAppProtBlockEntity getOpAppProtBlockEntity(int position) {
		ChildGroup childGroup = children.get(441);
		// The position is passed unchecked to ChildGroup.get.
		return (OpAppProtBlockEntity) childGroup.get(position);
	}
	
	public void setOpAppProtBlockEntity(int positon, OpAppProtBlockEntity newChild) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(positon, newChild);
	}
	
	public void removeOpAppProtBlockEntity(OpAppProtBlockEntity objToRemove) {
		removeChild(objToRemove);
	}
	
	/**
	 * @return configure object type.
	 */
	public int getObjectType() {
		return 440;
	}

	/**
	 * Empty, so the validation at the start of each export and serialization rejects nothing.
	 */
	public void validate() throws ValidationException {
	}
	
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Markers and entities handed over by the SAX parser land in their lists, and any other
		// child type is ignored.
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		} else if(sonObject instanceof OpAppProtBlockEntity) {
			// Exceptions from the add become SAXException, while the read-only Error passes
			// through unwrapped.
			try {
				addOpAppProtBlockEntity((OpAppProtBlockEntity)sonObject);
				setClean(false);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if(value != null) {
				// Only an exact "1" gives true, so Enable="0", "true" or "" all give false; a
				// missing attribute keeps the old value.
				enable = ("1".equals(value));
			}
			readElement(attris);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		// The base object is marked first, then each entity and each obsolete item.
		super.setReadonly();
		int objCnt = getOpAppProtBlockEntityCount();
		for(int i = 0; i < objCnt; i ++) {
			getOpAppProtBlockEntity(i).setReadonly();
		}
		for(int i = 0; i < getObsoleteItemCount(); i ++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	
	/*********************************************************************************************************************
	 * 
	 * Below are serialize and importFromElement & exportToElement processing. 
	 * 
	 *********************************************************************************************************************/
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// Rejects any element whose name differs from this type's tag.
		if(!"EnforcedAppProtectionBlockArray".equals(element.getNodeName()))
			throw new ValidationException("EnforcedAppProtectionBlockArray: can't import element("+element.getNodeName()+")!");
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if(value != null) {
			enable = "1".equals(value);
		}
		// Entities are appended in document order after any already present, because the group is
		// not cleared first.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OpAppProtBlockEntity");
		for(int i = 0; i < v.size(); i ++) {
			OpAppProtBlockEntity opAppProtBlockEntityObj = new OpAppProtBlockEntity();
			opAppProtBlockEntityObj.importFromElement(v.get(i));
			addOpAppProtBlockEntity(opAppProtBlockEntityObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i ++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A marker missing DeletedI stops the import, but the entities added above stay in
			// place.
			if(deletedI == null)
				throw new ValidationException("EnforcedAppProtectionBlockArray/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					// A Long.parseLong failure, for example DeletedT="12x", surfaces as a
					// ValidationException with the parser's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("EnforcedAppProtectionBlockArray/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}
	
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("EnforcedAppProtectionBlockArray");
		if(enable != null) {
			element.setAttribute("Enable", enable ? "1" : "0");
		}
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i ++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < getObsoleteItemCount(); i ++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// updateElement runs last, after the children and markers have been appended.
		updateElement(element);
		return element;
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// The tag is left open, without '>', until it is known whether any content follows.
			StringBuffer strAttrs = new StringBuffer("<EnforcedAppProtectionBlockArray ");
			if(enable != null) {
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			}
			if((nameSpace != null) && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim removes the trailing space; with no entities, no markers and no metadata, the
			// output ends with _v=".."/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Entities are written before obsolete markers, the same order exportToElement uses.
			if((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i ++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i ++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata alone is enough to switch from '/>' to a full closing tag.
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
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
			if(closed)
				os_for_xml_generating.write("</EnforcedAppProtectionBlockArray>".getBytes("UTF-8"));
			else {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
