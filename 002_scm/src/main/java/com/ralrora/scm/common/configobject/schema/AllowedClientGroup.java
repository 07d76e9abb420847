/*
 * Holds an ordered list of GroupId children plus any ObsoleteItem records, and moves them between
 * three forms: SAX parsing, where initByAttributes reads the element's own attributes and
 * placeSonObject receives each parsed child; a DOM tree, through importFromElement and
 * exportToElement; and UTF-8 XML text written straight to a stream by doSerialize. The children
 * sit in the inherited children map under key 120, which every GroupId accessor reads, so the
 * constructor registers that entry. Mutators that check isReadonly throw an Error once setReadonly
 * has run, and setReadonly passes the read-only state down to each child and obsolete item.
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

public class AllowedClientGroup extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public AllowedClientGroup() {
		this(true);
	}

	/**
	 * The flag lets callers skip init(); in both cases the key-120 group is registered afterwards
	 * with bounds 0 and Integer.MAX_VALUE.
	 */
	public AllowedClientGroup(boolean needInit) {
		this.nameSpace = "schema";

		if (needInit)
			this.init();

		// child group holding the GroupId children
		children.put(120, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "AllowedClientGroup";
	}

	public void addGroupId(GroupId value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	public void addGroupId(int index, GroupId value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}

	/**
	 * Builds a new Vector on every call by walking the key-120 group, so adding to or removing
	 * from the returned Vector does not change this object's children.
	 */
	public Vector<GroupId> getGroupId() {
		Vector<GroupId> v = new Vector<GroupId>();
		ChildGroup childGroup = this.children.get(120);
		for (Transportable child: childGroup) {
			v.add((GroupId)child);
		}
		return v;
	}
	public int getGroupIdCount() {
		ChildGroup childGroup = this.children.get(120);
		return childGroup.size();
	}
	/**
	 * Valid indexes run from 0 to getGroupIdCount() - 1; the element is cast to GroupId without a
	 * check.
	 */
	public GroupId getGroupId(int index) {
		ChildGroup childGroup = this.children.get(120);
		return (GroupId)childGroup.get(index);
	}
	public void setGroupId(int index,GroupId value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index,value);
	}
	public void removeGroupId(GroupId value) {
		this.removeChild(value);
	}

	public int getObjectType() {
		return 119;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Called once per parsed child. ObsoleteItem and GroupId are stored and mark the object
	 * unclean; a child of any other type is dropped without error. Exceptions from adding a
	 * GroupId are wrapped as SAXException, but the Error thrown for a read-only object is not an
	 * Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		if (sonObject instanceof GroupId) {
			try {
				this.addGroupId((GroupId)sonObject);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			super.readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	//模式模型对象实习只读接口协议.
	public void setReadonly() {
		// Marks this object first, then each GroupId and each obsolete item, so these getters hand
		// out no writable child from a read-only parent.
		super.setReadonly();
		int objCnt = this.getGroupIdCount();
		for (int i = 0; i < objCnt; i++) {
			this.getGroupId(i).setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	//关联对象一致性检查
	public void checkIntegrity() throws SAXException {
	}

	// 从DOM元素树中初始化模型对象.
	public void importFromElement(Element element) throws ValidationException {

		// The name check runs before any state changes, so a wrongly named element leaves the
		// object as it was.
		if (!"AllowedClientGroup".equals(element.getNodeName()))
			throw new ValidationException("AllowedClientGroup: can't import element(" + element.getNodeName() + ")!");

		// GroupId children are imported in document order and appended; if one fails part way, the
		// ones before it stay added.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "GroupId");
		for (int i = 0; i < v.size(); i++) {
			GroupId groupIdObj = new GroupId();
			groupIdObj.importFromElement(v.get(i));
			addGroupId(groupIdObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");

			// DeletedI is required; a missing attribute aborts the import with a
			// ValidationException.
			if (deletedI == null)
				throw new ValidationException("AllowedClientGroup/ObsoleteItem/DeletedI" + ": element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");

			// DeletedT is optional: DeletedT="1500" sets 1500, while DeletedT="abc" makes
			// Long.parseLong throw and the import fails with a ValidationException naming the
			// attribute path.
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AllowedClientGroup/ObsoleteItem/DeletedT" + ": invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);

		}

		// The element's own attributes are read after the children, and the object is then marked
		// unclean.
		this.readElement(element);
		this.setClean(false);
	}

	// 对象模型导出为DOM元素树.
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("AllowedClientGroup");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// Obsolete items follow the regular children, each written as an ObsoleteItem element.
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is exported as no DeletedT attribute at all.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		this.updateElement(element);

		return element;
	}

	// 直接从对象序列化为XML文件
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<AllowedClientGroup ");
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// trim() drops the space after the last attribute, so the tag can be finished directly
			// with '>' or '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The start tag is closed with '>' only when content follows; closed records this so
			// the matching ending is picked at the end.
			if (cNum > 0 || oNum > 0) {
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

			// Metadata can open the start tag itself when there were no children, e.g. an empty
			// object with metadata becomes <AllowedClientGroup ...><Metadata
			// ChechSum="..."/></AllowedClientGroup>.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (closed == false) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer();
					metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// With no children, obsolete items or metadata the output is a single self-closed tag
			// such as <AllowedClientGroup NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
			if (closed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</AllowedClientGroup>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures surface as a ValidationException carrying only the IO message; bytes
			// already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
