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
 * Schema object for the RemoteHostTrigger node. It has an optional Enable flag, any number of
 * FwHostContainer and ObjReference children, and ObsoleteItem entries. validate() enforces
 * nothing.
 */
public class RemoteHostTrigger  extends ConfigObject {

	private static final long serialVersionUID = 1L;

	private Boolean enable;

	/**
	 * Default constructor, it will call the init() method 
	 */
	public RemoteHostTrigger() {
		this(true);
	}
	
	/**
	 * Create a object and init all the member variables
	 * only when needInit is set.
	 * @param needInit
	 */
	public RemoteHostTrigger(boolean needInit) {
		nameSpace = "schema";
		
		if (needInit) {
			init();
		}

		// child groups: FwHostContainer (308) and ObjReference (3)
		children.put(308, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));

	}

	@Override
	public String getObjectTypeName() {
		return "RemoteHostTrigger";
	}

	/**
	 * Get the default value of Enable
	 */
	public Boolean getDefEnable() {
		// This reports TRUE as the default only. The stored enable stays null until it is set or
		// read from XML.
		return Boolean.TRUE;
	}

	/**
	 * Get value of Enable. <br>
	 * May be null.
	 *
	 */
	public Boolean getOptEnable() {
		// null means Enable was absent, and in that case export leaves the attribute out.
		return this.enable;
	}

	/**
	 * Set value of property.<br>
	 * Can set the value to default.
	 *
	 * @param value  new value of property
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	/**
	 * Add a FwHostContainer to this type.<br>
	 *
	 * @param value  value to add
	 */
	public void addFwHostContainer(FwHostContainer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * Add a FwHostContainer to this type.<br>
	 *
	 * @param index  index to add
	 * @param value  value to add
	 */
	public void addFwHostContainer(int index, FwHostContainer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Get all FwHostContainer of this type.<br>
	 *
	 * @return a Vector holds all type FwHostContainer
	 */
	public Vector<FwHostContainer> getFwHostContainer() {
		// Returns a new Vector, so adding to or removing from it does not change the group. The
		// elements themselves are shared with the group.
		Vector<FwHostContainer> v = new Vector<FwHostContainer>();
		for (Transportable child: children.get(308) ) {
			v.add((FwHostContainer)child);
		}
		return v;
	}

	/**
	 * Get count of FwHostContainer of this type.<br>
	 *
	 * @return result count
	 */
	public int getFwHostContainerCount() {
		ChildGroup childGroup = children.get(308);
		return childGroup.size();
	}

	/**
	 * Get a FwHostContainer by it's index.<br>
	 *
	 * @param index  index of the property
	 * @return FwHostContainer at the given index
	 */
	public FwHostContainer getFwHostContainer(int index) {
		ChildGroup childGroup = children.get(308);
		// The cast relies on group 308 holding only FwHostContainer objects.
		return (FwHostContainer)childGroup.get(index);
	}

	/**
	 * Set value of FwHostContainer of this type.
	 *
	 * @param index  index hold the item to be set
	 * @param value  new value of property
	 */
	public void setFwHostContainer(int index, FwHostContainer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	/**
	 * Remove a FwHostContainer from this type.<br>
	 *
	 * @param value  value to remove
	 */
	public void removeFwHostContainer(FwHostContainer value) {
		removeChild(value);
	}

	/**
	 * Add a ObjReference to this type.<br>
	 *
	 * @param value  value to add
	 */
	public void addObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * Add a ObjReference to this type.<br>
	 *
	 * @param index  index to add
	 * @param value  value to add
	 */
	public void addObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Get all ObjReference of this type.<br>
	 *
	 * @return a Vector holds all type ObjReference
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		for (Transportable child: children.get(3) ) {
			v.add((ObjReference)child);
		}
		return v;
	}

	/**
	 * Get count of ObjReference of this type.<br>
	 *
	 * @return result count
	 */
	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}

	/**
	 * Get a ObjReference by it's index.<br>
	 *
	 * @param index  index of the property
	 * @return ObjReference at the given index
	 */
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get(3);
		return (ObjReference)childGroup.get(index);
	}

	/**
	 * Get the first ObjReference with the given target type.<br>
	 * 
	 * @param type  object type of the property
	 * @return ObjReference at the given type
	 */
	public ObjReference getObjReferenceByType(String type) {
		
		// A linear scan that returns the first match in group order. A null type or no match gives
		// null. A reference whose target type is null never matches.
		if (type == null) return null;
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType())) return reference;
		}
		return null;
		
	}
	
	/**
	 * Get the first ObjReference with the given target type and name.<br>
	 * 
	 * @param type  object type of the property
	 * @param name  object name of the property
	 * @return ObjReference at the given type and name
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		
		// Both type and name must match exactly. If either argument is null, the result is null.
		if (type == null || name == null) return null;
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType()) && name.equals(reference.getName())) return reference;
		}
		return null;
		
	}

	/**
	 * Set value of ObjReference of this type.
	 *
	 * @param index  index hold the item to be set
	 * @param value  new value of property
	 */
	public void setObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	/**
	 * Remove a ObjReference from this type.<br>
	 *
	 * @param value  value to remove
	 */
	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}

	// node name: RemoteHostTrigger
	// node type: 333
	@Override
	public int getObjectType() {
		return 333;
	}
	
	/**
	 * Validate node RemoteHostTrigger.
	 * @throws ValidationException
	 */
	@Override
	public void validate() throws ValidationException {

	}	
	
	/**
	 * Place the son object to this object.<br>
	 * Because of this object can have son objects ObsoleteItem 
	 * FwHostContainer ObjReference 
	 * the son objects is initialized here.
	 * @param sonObject
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// An ObsoleteItem is handled first. Other son object types are ignored. Adding a container
		// or reference can fail, and that failure reaches the parser as a SAXException. The
		// readonly Error is not caught.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof FwHostContainer) {
			try {
				addFwHostContainer((FwHostContainer)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof ObjReference) {
			try {
				addObjReference((ObjReference)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

	}

	/**
	 * Put text content to this object, called by the parser.
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Initialize this object by all the attributes this object has.<br>
	 * @param attris
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		
		try {
		
			// Only the exact text "1" gives true. Any other value, including "true", gives false.
			// When the attribute is absent, enable is left unchanged.
			String tempEnable = attris.getValue("Enable");
			if (tempEnable != null) {
				enable = Boolean.valueOf(("1".equals(tempEnable)));
			}
			
			readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
		
	}

	/*
	 * See ConfigObject.setReadonly()
	 */
	@Override
	public void setReadonly() {
		super.setReadonly();

		// Readonly is passed on to both child groups and to the obsolete items, so nested objects
		// also reject setters.
		int objCnt = getFwHostContainerCount();
		for (int i = 0; i < objCnt; i ++) {
			getFwHostContainer(i).setReadonly();
		}

		objCnt = getObjReferenceCount();
		for (int i = 0; i < objCnt; i ++) {
			getObjReference(i).setReadonly();
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
		
	}

	/**
	 * Check integrity of current object.<br>
	 * @throws SAXException
	 */
	@Override
	public void checkIntegrity() throws SAXException {
		
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {

		if (!"RemoteHostTrigger".equals(element.getNodeName())) {
			throw new ValidationException("RemoteHostTrigger: can't import element(" + element.getNodeName() + ")!");			
		}

		String tempEnable = XMLHelper.getAttribute(element, "Enable");
		if (tempEnable != null) {
			enable = Boolean.valueOf(("1".equals(tempEnable)));
		}

		ArrayList<Element> v;
		// All FwHostContainer elements are imported before any ObjReference, whatever their order
		// in the XML. If one child fails to import, the children already added stay on this
		// object.
		v = XMLHelper.getChildElementByName(element, "FwHostContainer");
		for (int i = 0; i < v.size(); i++ ) {
			FwHostContainer fwHostContainerObj = new FwHostContainer();
			fwHostContainerObj.importFromElement(v.get(i));
			addFwHostContainer(fwHostContainerObj);
		}

		v = XMLHelper.getChildElementByName(element, "ObjReference");
		for (int i = 0; i < v.size(); i++ ) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++ ) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required on each entry. DeletedT is optional, and when present it must
			// parse as a long.
			if (deletedI == null) {
				throw new ValidationException("RemoteHostTrigger/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("RemoteHostTrigger/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());	
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		setClean(false);
	}
	
	/*
	 * See ConfigObject.exportToElement() 
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {

		validate();
		
		Element element = doc.createElement("RemoteHostTrigger");			

		if (enable != null) {
			// Written as "1" or "0", which matches the rule used when reading it back.
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		
		// Add all the children to the element, we call exportToElement on each of them.
		Vector<?> v = getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// Add all the Obsolete to the element.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");					
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 counts as no timestamp, so the DeletedT attribute is left out.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/*
	 * Writes this object as XML to the stream without adding any extra
	 * space or line break, optionally followed by its metadata.
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

		try {

			validate();

			StringBuffer strAttrs = new StringBuffer("<RemoteHostTrigger ");

			if (enable != null) {
				// Here the quotes are part of the literals, which gives Enable="1" followed by a
				// space.
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}		
			
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");	
			}
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
								
			// The start tag is left open. If there are children, obsolete items or metadata, '>'
			// is written before them; otherwise the tag is closed with "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));		
			
			boolean closed = false;

			Vector<?> v = getChildren();						
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if (cNum > 0 || oNum > 0) {	

				os_for_xml_generating.write('>');
				closed = true;

				// Serialize all the children, we call doSerialize on each of them.
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				// Add all the Obsolete to the element.
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}
			
			// append the metadata attributes to the document
			if (appendMetadata) {
				// Metadata is written last, after the children and obsolete items. On its own it
				// is enough to force the open-and-close form.
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {						
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}					
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</RemoteHostTrigger>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Only the message is kept. Bytes already written to the stream stay there.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
