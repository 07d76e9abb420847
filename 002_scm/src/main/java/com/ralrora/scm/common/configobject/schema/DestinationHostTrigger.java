/*
 * Holds a trigger made of an optional Enable flag and two lists of child objects, FwHostContainer
 * and ObjReference, kept in the inherited children map under keys 308 and 3. The constructor
 * registers both groups, and every child accessor looks them up by key, so the groups must exist
 * before any accessor runs. Children arrive through placeSonObject during SAX parsing or through
 * importFromElement from a DOM tree, and leave through exportToElement or doSerialize. The Enable,
 * add and set methods throw an Error once the object is read-only, and setReadonly spreads that
 * state to every child and obsolete item.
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

public class DestinationHostTrigger extends ConfigObject {

	private static final long serialVersionUID = 1L;
	private Boolean enable = null;


	public DestinationHostTrigger() {
		this(true);
	}

	/**
	 * The child groups are created after the optional init call and whatever needInit is, so
	 * counts and lookups also work on objects built with false.
	 */
	public DestinationHostTrigger(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();
		// Each group is built with 0 and Integer.MAX_VALUE. The FwHostContainer methods read key
		// 308 and the ObjReference methods read key 3.
		children.put(308, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));



	}

	public String getObjectTypeName() {
		return "DestinationHostTrigger";

	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}


	/**
	 * The getters cast every entry of group 308 to FwHostContainer, so only such objects may end
	 * up in that group.
	 */
	public void addFwHostContainer(FwHostContainer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");

		}
		addChild(value);
	}

	public void addFwHostContainer(int index, FwHostContainer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Builds a fresh Vector from group 308 on each call. Adding to or removing from it doesn't
	 * change this object's children, though its elements are the same objects.
	 */
	public Vector<FwHostContainer> getFwHostContainer() {
		Vector<FwHostContainer> v = new Vector<FwHostContainer>();
		
		for (Transportable child : children.get(308)) {
			v.add((FwHostContainer)child);
		}
		return v;
	}

	public int getFwHostContainerCount() {
		ChildGroup childGroup = children.get(308);
		return childGroup.size();
	}

	public FwHostContainer getFwHostContainer(int index) {
		ChildGroup childGroup = children.get(308);
		return (FwHostContainer)childGroup.get(index);
	}

	public void setFwHostContainer(int index, FwHostContainer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeFwHostContainer(FwHostContainer value) {
		removeChild(value);
	}

	public void addObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		
		for (Transportable child : children.get(3)) {
			v.add((ObjReference)child);
		}
		return v;
	}

	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}

	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get(3);
		return (ObjReference)childGroup.get(index);
	}

	/**
	 * Scans group 3 in order and returns the first reference whose target type equals type; two
	 * references of type "Host" yield the one added first. A null type returns null at once
	 * instead of matching anything.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null)
			return null;
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if (type.equals(reference.getTargetType()))
				return reference;
		}
		return null;
	}
	/**
	 * Both type and name must match. Either argument null gives null, and no match also gives
	 * null.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if(type == null || name == null) 
			return null;
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference)childGroup.get(i);
			if (type.equals(reference.getTargetType()) && name.equals(reference.getName()))
				return reference;
		}
		return null;
	}
	
	public void setObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}


	public int getObjectType() {
		return 335;
	}

	/**
	 * No checks are made here, so exportToElement and doSerialize go straight to writing.
	 */
	public void validate() throws ValidationException {

	}



	/**
	 * ObsoleteItem is tested first, and a child of an unlisted type is ignored. The Error thrown
	 * by the add methods on a read-only object is not an Exception, so it passes through these
	 * catches without being wrapped in a SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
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



	public void putTextContent(String tContent) throws SAXException {
		return;
	}

	/**
	 * Only Enable is read here, and it becomes true only for the exact text "1". Child objects are
	 * handed over through placeSonObject.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {

		try {

			String temp;

			if ((temp = attris.getValue("Enable")) != null)
				enable = "1".equals(temp);

			readElement(attris);

		} catch (RuntimeException e) {

			throw new SAXException(e);

		} catch (Exception e) {

			throw new SAXException(e);

		}
	}

	/**
	 * Freezes this object first, then each FwHostContainer, each ObjReference and each
	 * ObsoleteItem.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getFwHostContainerCount();
		for (int i = 0; i < objCnt; i++) {
			this.getFwHostContainer(i).setReadonly();
		}
		objCnt = this.getObjReferenceCount();
		for (int i = 0; i < objCnt; i++) {
			this.getObjReference(i).setReadonly();
		}
		for (int i=0;i<this.getObsoleteItemCount();i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	
	}

	public void checkIntegrity() throws SAXException {
	}

	// XML serialization

	public void importFromElement(Element element) throws ValidationException 
	{
		// A wrong element name is rejected before any field changes.
		if (!"DestinationHostTrigger".equals(element.getNodeName()))
			throw new ValidationException("DestinationHostTrigger: can't import element("
					+ element.getNodeName() + ")!");

		String value;
		
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = value.equals("1");
		// Children are imported group by group, all FwHostContainer elements before all
		// ObjReference elements whatever their order in the XML. Each child parses its own element
		// and is added through the public add method, which throws an Error if this object is
		// read-only.
		FwHostContainer fwHostContainerObj;
		ObjReference objReferenceObj;
		// Children
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"FwHostContainer");
		for (int i = 0; i < v.size(); i++) {
			fwHostContainerObj = new FwHostContainer();
			fwHostContainerObj.importFromElement(v.get(i));
			this.addFwHostContainer(fwHostContainerObj);
		}

		// Children
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		for (int i = 0; i < v.size(); i++) {
			objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			this.addObjReference(objReferenceObj);
		}

		// Children
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		// Each ObsoleteItem requires DeletedI. DeletedT is optional and must parse as a long,
		// otherwise a ValidationException is thrown.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(
						"DestinationHostTrigger/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"DestinationHostTrigger/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);

		setClean(false);
	}

	/**
	 * Enable is written only when it is set. Children follow in getChildren order, then obsolete
	 * items, and a DeletedT of -1 is omitted.
	 */
	public Element exportToElement(Document doc) throws ValidationException 
	{
		validate();

		Element element = doc.createElement("DestinationHostTrigger");
		if (enable != null)
			element
			.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

		Element e;


		// Children
		Vector<?> v = getChildren();
		for (int i=0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	// Miscellaneous

	public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag with Enable, NameSpace and the four underscore attributes, trimmed so
	 * that a childless tag ends as ..."/>. Each child writes itself through its one-argument
	 * doSerialize.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {

			validate();

			StringBuffer strAttrs = new StringBuffer(
			"<DestinationHostTrigger ");
			if (enable != null)
				strAttrs.append("Enable=").append(
						enable.booleanValue() ? "\"1\" " : "\"0\" ");


			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
			"UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();

			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// write child objects
			if (cNum > 0 || oNum > 0) {

				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}

			// Metadata opens the tag if no child did, so in that case the element always ends with
			// </DestinationHostTrigger>.
			if (appendMetadata) {

				MetadataAttributes metadata = getMetadataAttributes();

				if (metadata != null) {

					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer(
					"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner())
						.append("\"");
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes(
					"UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating
				.write("</DestinationHostTrigger>".getBytes("UTF-8"));
			}
		}

		catch (IOException e) {
			// Only the IOException message is passed on in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}



}
