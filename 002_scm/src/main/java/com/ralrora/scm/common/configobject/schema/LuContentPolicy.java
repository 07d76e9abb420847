/*
 * Models a content policy as a configuration object. It holds a required Id and Name, optional
 * Description, RefId, Enable and Creator values, an ordered group of LuAppliedContent children and
 * a list of obsolete items. It reads from XML in two ways: through SAX, where initByAttributes and
 * then placeSonObject are called, or from a DOM element through importFromElement. It writes XML
 * either as a DOM element through exportToElement or as UTF-8 bytes through doSerialize. Setters
 * and add methods refuse changes once the object is read-only and mark it dirty, and setReadonly
 * passes the read-only state down to each child. Id and Name are checked on every input path and
 * by validate before any output.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class LuContentPolicy extends TopLevelObject implements  NamedObject, EnabledObject {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String description;
	private String refId;
	/**
	 * Null means the Enable attribute was absent, and it is then left out of every output;
	 * getDefEnable returns true whatever this field holds.
	 */
	private Boolean enable;
	private String creator;

	public LuContentPolicy() {
		this(true);
	}

	/**
	 * Passing false skips init(), but the LuAppliedContent group is registered either way, so the
	 * accessors below, which all read key 702, work after both constructors.
	 */
	public LuContentPolicy(boolean needInit) {
		nameSpace = "schema"; //$NON-NLS-1$
		if(needInit) {
			init();
		}
		// child group for LuAppliedContent objects
		children.put(702,
				new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "LuContentPolicy"; //$NON-NLS-1$
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		// Throwing Error rather than an exception means a caller catching Exception, such as
		// placeSonObject, does not intercept it; the same guard precedes each setter and add
		// method.
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		setDirty();
		id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		setDirty();
		name = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		setDirty();
		description = value;
	}

	public String getOptRefId() {
		return refId;
	}

	public void setOptRefId(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		setDirty();
		refId = value;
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
					"The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		setDirty();
		enable = value;
	}

	public String getOptCreator() {
		return creator;
	}

	public void setOptCreator(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		setDirty();
		creator = value;
	}

	public void addLuAppliedContent(LuAppliedContent value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		addChild(value);
	}

	public void addLuAppliedContent(int index, LuAppliedContent value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		addChild(index, value);
	}

	public Vector<LuAppliedContent> getLuAppliedContent() {
		// Returns a new Vector filled from the group, so adding to or removing from the result
		// does not change the policy.
		Vector<LuAppliedContent> v = new Vector<LuAppliedContent>();
		ChildGroup group = children
				.get(702);
		for (Transportable o : group) {
			// Each entry under key 702 is cast, so anything other than a LuAppliedContent placed
			// there would fail here with ClassCastException.
			v.add((LuAppliedContent) o);
		}
		return v;
	}

	public int getLuAppliedContentCount() {
		ChildGroup childGroup = children
				.get(702);
		return childGroup.size();
	}

	public LuAppliedContent getLuAppliedContent(int index) {
		ChildGroup childGroup = children
				.get(702);
		return (LuAppliedContent) childGroup.get(index);
	}

	public void setLuAppliedContent(int index, LuAppliedContent value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!"); //$NON-NLS-1$
		}
		setChild(index, value);
	}

	public void removeLuAppliedContent(LuAppliedContent value) {
		removeChild(value);
	}

	/**
	 * @exclude
	 */
	public int getObjectType() {
		return 701;
	}

	/**
	 * @exclude
	 */
	public void validate() throws ValidationException {
		// Only Id and Name are checked, and both exportToElement and doSerialize call this first,
		// so a policy missing either one produces no output.
		if (id == null) {
			throw new ValidationException(
					"LuContentPolicy/Id: attribute is required!"); //$NON-NLS-1$
		}
		if (name == null) {
			throw new ValidationException(
					"LuContentPolicy/Name: attribute is required!"); //$NON-NLS-1$
		}
	}

	/**
	 * @exclude
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// ObsoleteItem is tested first; a son of any other type falls through both checks and is
		// dropped without an error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof LuAppliedContent) {
			// An Error from the read-only guard is neither a RuntimeException nor an Exception, so
			// it escapes these catches unwrapped.
			try {
				addLuAppliedContent((LuAppliedContent) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e); //wrap the runtime error with sax error level
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * @exclude
	 */
	public void putTextContent(String tContent) throws SAXException {
		//for text content of every XML element
	}

	/**
	 * @exclude
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			//initialize contents from attris
			String value;

			// Id is checked before Name, so a missing Id stops parsing before Name is read, and
			// any field already assigned keeps its new value after a failure.
			value = attris.getValue("Id"); //$NON-NLS-1$
			if (value == null) {
				throw new ValidationException(
						"LuContentPolicy/Id: attribute is required!"); //$NON-NLS-1$
			}
			id = value;

			value = attris.getValue("Name"); //$NON-NLS-1$
			if (value == null) {
				throw new ValidationException(
						"LuContentPolicy/Name: attribute is required!"); //$NON-NLS-1$
			}
			name = value;

			value = attris.getValue("Description"); //$NON-NLS-1$
			if (value != null) {
				description = value;
			}

			value = attris.getValue("RefId"); //$NON-NLS-1$
			if (value != null) {
				refId = value;
			}

			value = attris.getValue("Enable"); //$NON-NLS-1$
			if (value != null) {
				// Only the exact string "1" gives true; any other present value, such as "true" or
				// "0", gives false, which matches the "1" or "0" that both output paths write.
				enable = "1".equals(value); //$NON-NLS-1$
			}

			value = attris.getValue("Creator"); //$NON-NLS-1$
			if (value != null) {
				creator = value;
			}
			readElement(attris);
		} catch (RuntimeException e) {
			// Every failure, including the ValidationException for a missing Id or Name, reaches
			// the SAX parser as a SAXException.
			throw new SAXException(e); //wrap the runtime error with sax error level
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * @exclude
	 */
	public void setReadonly() {
		// After the policy itself, each direct LuAppliedContent and each ObsoleteItem is switched
		// to read-only as well.
		super.setReadonly();
		int objCnt = getLuAppliedContentCount();
		for (int i = 0; i < objCnt; i++) {
			LuAppliedContent o = getLuAppliedContent(i);
			o.setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * @exclude
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * @exclude
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The tag name is checked before any field is touched, so a wrong element leaves the
		// object unchanged.
		if (!"LuContentPolicy".equals(element.getNodeName())) { //$NON-NLS-1$
			throw new ValidationException("LuContentPolicy: can't import element("
					+ element.getNodeName() + ")!"); //$NON-NLS-1$
		}
		String value = null;

		value = XMLHelper.getAttribute(element, "Id"); //$NON-NLS-1$
		if (value == null) {
			throw new ValidationException(
					"LuContentPolicy/Id: attribute is required!"); //$NON-NLS-1$
		}
		id = value;

		value = XMLHelper.getAttribute(element, "Name"); //$NON-NLS-1$
		if (value == null) {
			throw new ValidationException(
					"LuContentPolicy/Name: attribute is required!"); //$NON-NLS-1$
		}
		name = value;

		value = XMLHelper.getAttribute(element, "Description"); //$NON-NLS-1$
		if (value != null) {
			description = value;
		}

		value = XMLHelper.getAttribute(element, "RefId"); //$NON-NLS-1$
		if (value != null) {
			refId = value;
		}

		value = XMLHelper.getAttribute(element, "Enable"); //$NON-NLS-1$
		if (value != null) {
			enable = "1".equals(value); //$NON-NLS-1$
		}

		value = XMLHelper.getAttribute(element, "Creator"); //$NON-NLS-1$
		if (value != null) {
			creator = value;
		}

		// Children are imported and attached one at a time in document order, so if a later child
		// fails validation, the earlier ones stay attached.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"LuAppliedContent"); //$NON-NLS-1$
		for (int i = 0; i < v.size(); i++) {
			LuAppliedContent luAppliedContentObj = new LuAppliedContent();
			luAppliedContentObj.importFromElement(v.get(i));//may throws ValidationException
			addLuAppliedContent(luAppliedContentObj);
		}
		// handle the ObsoleteItems
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			// DeletedI is required; DeletedT is optional but must parse as a long, so a value like
			// "12x" fails with a ValidationException that carries the parse message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null) {
				throw new ValidationException("LuContentPolicy/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex) {
					throw new ValidationException("LuContentPolicy/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}
		readElement(element);
		//may throws ValidationException
		setClean(false);
	}

	/**
	 * @exclude
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("LuContentPolicy"); //$NON-NLS-1$

		if (id != null) {
			element.setAttribute("Id", id); //$NON-NLS-1$
		}
		if (name != null) {
			element.setAttribute("Name", name); //$NON-NLS-1$
		}
		if (description != null) {
			element.setAttribute("Description", description); //$NON-NLS-1$
		}
		if (refId != null) {
			element.setAttribute("RefId", refId); //$NON-NLS-1$
		}
		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0"); //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (creator != null) {
			element.setAttribute("Creator", creator); //$NON-NLS-1$
		}

		// The children returned by getChildren are written first, in that order, and the obsolete
		// items follow them.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so importing the result does not call setDeletedT for
			// that item.
			if(o.getDeletedT()!=-1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}

			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * @exclude
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * @exclude
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Each attribute is followed by a space, and the whole string is trimmed before
			// writing; the tag is left open because it may end with '>' or '/>' depending on what
			// follows.
			StringBuffer strAttrs = new StringBuffer("<LuContentPolicy "); //$NON-NLS-1$
			if (id != null) {
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append( //$NON-NLS-1$
						"\" "); //$NON-NLS-1$
			}
			if (name != null) {
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append( //$NON-NLS-1$
						"\" "); //$NON-NLS-1$
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(checkXMLContent(description)).append( //$NON-NLS-1$
						"\" "); //$NON-NLS-1$
			}
			if (refId != null) {
				strAttrs.append("RefId=\"").append(checkXMLContent(refId)).append( //$NON-NLS-1$
						"\" "); //$NON-NLS-1$
			}
			if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" "); //$NON-NLS-2$	//$NON-NLS-3$ //$NON-NLS-4$
			}
			if (creator != null) {
				strAttrs.append("Creator=\"").append(checkXMLContent(creator)).append( //$NON-NLS-1$
						"\" "); //$NON-NLS-1$
			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The four bookkeeping values from getI, getT, getD and getV are always written,
			// although none of them is a field of this class.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8")); //$NON-NLS-1$
			// Records whether '>' has been written, which decides between closing with "/>" and
			// writing an end tag.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// With no children, no obsolete items and no metadata, the output is a single
			// self-closing tag such as <LuContentPolicy Id="p1" Name="n" NameSpace="schema" _i="…"
			// _t="…" _d="…" _v="…"/>.
			if(cNum>0 || oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata comes after the children and obsolete items, and it opens the tag itself
			// when nothing else has.
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata!=null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// The checksum attribute is always written, while Owner is written only when
					// it is not null.
					if(metadata.getOwner()!=null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LuContentPolicy>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// An IOException from the stream is reported as a ValidationException that carries
			// only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
