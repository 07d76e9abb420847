/*
 * Models a ClientDeltaSupport configuration node in the schema namespace and moves it between
 * memory and XML. The node owns one DeltaParameters, one DeltaOptions, any number of DeltaParams
 * and a list of obsolete items. It can be filled through the SAX-style entry points
 * initByAttributes and placeSonObject, or from a DOM element through importFromElement. Both
 * routes go through the same setters, so a read-only object refuses them. Output goes either to a
 * DOM element via exportToElement or straight to a byte stream via doSerialize, and both call
 * validate first, so an object missing either single child cannot be written.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ClientDeltaSupport extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public ClientDeltaSupport() {
		this(true);
	}
	public ClientDeltaSupport(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit) init();
		// Registers the three child groups that the accessors below read: key 715 holds
		// DeltaParameters, 716 holds DeltaOptions and 717 holds DeltaParams. The first two are
		// built with (1, 1) and the last with (0, Integer.MAX_VALUE).
		children.put(715, new ChildGroup(1, 1));
		children.put(716, new ChildGroup(1, 1));
		children.put(717, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "ClientDeltaSupport";
	}

	/**
	 * Returns the first entry of group 715, or null when the group is empty; validate tests for
	 * that null to detect a missing child.
	 */
	public DeltaParameters getDeltaParameters() {
		ChildGroup cgroup = (ChildGroup) children.get(715);
		if (cgroup.size() > 0)
			return (DeltaParameters) cgroup.get(0);
		return null;
	}

	public void setDeltaParameters(DeltaParameters value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// Passing null clears the child: the current DeltaParameters, if any, is removed, and
		// nothing happens when none is set.
		if (value == null) {
			DeltaParameters obj = getDeltaParameters();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	public DeltaOptions getDeltaOptions() {
		ChildGroup cgroup = (ChildGroup) children.get(716);
		if (cgroup.size() > 0)
			return (DeltaOptions) cgroup.get(0);
		return null;
	}

	public void setDeltaOptions(DeltaOptions value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// Same null-means-remove rule as setDeltaParameters, applied to group 716.
		if (value == null) {
			DeltaOptions obj = getDeltaOptions();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	/**
	 * Appends to the DeltaParams list; the indexed overload below inserts at a given position
	 * instead.
	 */
	public void addDeltaParams(DeltaParams value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}

	public void addDeltaParams(int index, DeltaParams value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index, value);
	}

	/**
	 * Copies group 717 into a new Vector, so adding to or removing from the returned Vector leaves
	 * this object's children unchanged, though the DeltaParams elements themselves are shared.
	 */
	public Vector<DeltaParams> getDeltaParams() {
		Vector<DeltaParams> v = new Vector<DeltaParams>();
		ChildGroup cgroup = (ChildGroup) children.get(717);
		Iterator<?> iter = cgroup.iterator();
		while (iter.hasNext())
			v.add((DeltaParams) iter.next());
		return v;
	}

	public int getDeltaParamsCount() {
		ChildGroup cgroup = (ChildGroup) children.get(717);
		return cgroup.size();
	}

	/**
	 * Unlike the single-child getters, there is no emptiness check before the lookup.
	 */
	public DeltaParams getDeltaParams(int index) {
		ChildGroup cgroup = (ChildGroup) children.get(717);
		return (DeltaParams) cgroup.get(index);
	}

	public void setDeltaParams(int index, DeltaParams value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index, value);
	}

	public void removeDeltaParams(DeltaParams value) {
		removeChild((Transportable)value);
	}

	@Override
	public int getObjectType() {
		return 714;
	}

	@Override
	public void validate() throws ValidationException {
		// Only the two single children are checked, so an empty DeltaParams list passes.
		// DeltaParameters is tested first, so when both are missing its message is the one
		// reported.
		if (getDeltaParameters() == null)
			throw new ValidationException(
					"ClientDeltaSupport/DeltaParameters: attribute is required!");
		if (getDeltaOptions() == null)
			throw new ValidationException(
					"ClientDeltaSupport/DeltaOptions: attribute is required!");
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Children are routed by runtime type; an object matching none of the four checks is
		// ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		
		if (sonObject instanceof DeltaParameters) {
			// The catch handles Exception only, so the Error a read-only object throws passes
			// through unwrapped rather than becoming a SAXException.
			try {
				setDeltaParameters((DeltaParameters)sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof DeltaOptions) {
			try {
				setDeltaOptions((DeltaOptions)sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof DeltaParams) {
			try {
				addDeltaParams((DeltaParams)sonObject);
				setClean(false);
				return;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		// no data to put
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// This element carries no attributes of its own, so only the shared readElement
			// handling applies; any failure is rethrown as SAXException.
			readElement(attris);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Both single children must already be set, because their getters return null when absent.
	 * After this call, every setter on this object throws Error.
	 */
	public void setReadonly() {
		super.setReadonly();
		
		getDeltaParameters().setReadonly();
		getDeltaOptions().setReadonly();
		int objCnt = getDeltaParamsCount();
		for (int i = 0; i < objCnt; i++) {
			getDeltaParams(i).setReadonly();
		}
		
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
		// check my children, which children I missed? Whether I can live in this
		// xml parent?
		ChildGroup cgroup = (ChildGroup) children.get(715);
		int sonSize = cgroup.size();
		if (sonSize < 0)
			throw new SAXException(
					"ClientDeltaSupport: can't import element == DeltaParameters!");
		cgroup = (ChildGroup) children.get(716);
		sonSize = cgroup.size();
		if (sonSize < 0)
			throw new SAXException(
					"ClientDeltaSupport: can't import element == DeltaOptions!");
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// check the element name
		if (!"ClientDeltaSupport".equals(element.getNodeName())) {
			throw new ValidationException("ClientDeltaSupport: can't import element("
					+ element.getNodeName() + ")!");
		}

		// import child DeltaParameters
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DeltaParameters");
		// Exactly one DeltaParameters element is accepted: zero, two or more all throw, so a
		// duplicate is rejected rather than the first being taken.
		if (v.size() != 1)
			throw new ValidationException("ClientDeltaSupport/DeltaParameters: element is require!");
		DeltaParameters deltaParametersObj = new DeltaParameters();
		deltaParametersObj.importFromElement((Element) v.get(0));
		// Going through the setter means importing into a read-only object throws Error here.
		setDeltaParameters(deltaParametersObj);

		// import child DeltaOptions
		v = XMLHelper.getChildElementByName(element, "DeltaOptions");
		if (v.size() != 1)
			throw new ValidationException("ClientDeltaSupport/DeltaOptions: element is require!");
		DeltaOptions deltaOptionsObj = new DeltaOptions();
		deltaOptionsObj.importFromElement((Element) v.get(0));
		setDeltaOptions(deltaOptionsObj);

		// import child DeltaParams
		v = XMLHelper.getChildElementByName(element, "DeltaParams");
		// DeltaParams elements are optional and are appended in the order the helper returns them.
		for (int i = 0; i < v.size(); i++) {
			DeltaParams deltaParamsObj = new DeltaParams();
			deltaParamsObj.importFromElement((Element) v.get(i));
			addDeltaParams(deltaParamsObj);
		}
		
		//retrieve obsolete items
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");  
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e=(Element)obsoleteItems.get(i);
			//read DeletedI attribute
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory for each ObsoleteItem, while DeletedT is optional. A DeletedT
			// such as "12x" fails Long.parseLong and is reported as a ValidationException carrying
			// the parser's message.
			if (deletedI==null) throw new ValidationException("ClientDeltaSupport/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			//read DeletedT attribute
			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT!=null)
				try { 
					obItem.setDeletedT(Long.parseLong(deletedT)); 
				}
				catch (Exception ex) { 
					throw new ValidationException("ClientDeltaSupport/ObsoleteItem/DeletedT: invalid attribute value! "+ ex.getMessage() );
				}
			//add obsolete item
			addObsoleteItem(obItem);
		}

		// Hands the element to readElement once the children are in place, then marks the object
		// as not clean.
		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means a missing DeltaParameters or DeltaOptions throws before any
		// element is created.
		validate();
		Element element = doc.createElement("ClientDeltaSupport");

		// export all children
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so such an item exports as an ObsoleteItem element
			// carrying only DeletedI.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}


		// export the hidden attributes
		updateElement(element);

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// The start tag is built without its closing bracket so it can later become either
			// self-closing or open; trim drops the trailing space left after the last attribute.
			StringBuffer strAttrs = new StringBuffer("<ClientDeltaSupport ");

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean closed = false;
			// doSerialize all children
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The tag is opened with '>' only when there is content to nest. Children are written
			// through the one-argument doSerialize, so they never get their own Metadata element.
			if ((cNum > 0)||(oNum > 0)) {
				os_for_xml_generating.write((byte) '>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata can force the tag open even with no children; Owner is added only when it
			// is non-null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write((byte) '>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}

			// closed decides the ending. With nothing nested the output is a single element such
			// as <ClientDeltaSupport NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>; otherwise a
			// full end tag follows.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ClientDeltaSupport>"
						.getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the IOException's message is kept in the ValidationException; its cause is not
			// attached.
			throw new ValidationException(e.getMessage());
		}
	}

}
