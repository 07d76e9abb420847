/*
 * Keeps an ordered list of FeedFilterDefinition children together with ObsoleteItem records, and
 * converts them between SAX parsing (initByAttributes for the element's attributes, placeSonObject
 * for each parsed child), a DOM tree (importFromElement, exportToElement) and UTF-8 XML text
 * written by doSerialize. The children are stored in the inherited children map under key 792; all
 * FeedFilterDefinition accessors look that entry up, so the constructor puts it there. Once
 * setReadonly has been called, the mutators that test isReadonly throw an Error, and the read-only
 * state is pushed down to each child and obsolete item.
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

public class AllowedHavingFilters extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public AllowedHavingFilters() {
		this(true);
	}

	/**
	 * init() runs only when needInit is true, but the key-792 group is registered either way, with
	 * bounds 0 and Integer.MAX_VALUE.
	 */
	public AllowedHavingFilters(boolean needInit) {
		this.nameSpace = "schema";

		if (needInit)
			this.init();

		// child group holding the FeedFilterDefinition children
		children.put(792, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "AllowedHavingFilters";
	}

	public void addFeedFilterDefinition(FeedFilterDefinition value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	public void addFeedFilterDefinition(int index, FeedFilterDefinition value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}

	/**
	 * Each call copies the key-792 group into a fresh Vector, so changes to the returned Vector
	 * leave this object's children untouched.
	 */
	public Vector<FeedFilterDefinition> getFeedFilterDefinition() {
		Vector<FeedFilterDefinition> v = new Vector<FeedFilterDefinition>();
		ChildGroup childGroup = this.children.get(792);
		for (Transportable child: childGroup) {
			v.add((FeedFilterDefinition)child);
		}
		return v;
	}
	public int getFeedFilterDefinitionCount() {
		ChildGroup childGroup = this.children.get(792);
		return childGroup.size();
	}
	/**
	 * Valid indexes run from 0 to getFeedFilterDefinitionCount() - 1; the stored element is cast
	 * to FeedFilterDefinition without a check.
	 */
	public FeedFilterDefinition getFeedFilterDefinition(int index) {
		ChildGroup childGroup = this.children.get(792);
		return (FeedFilterDefinition)childGroup.get(index);
	}
	public void setFeedFilterDefinition(int index,FeedFilterDefinition value) {
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index,value);
	}
	public void removeFeedFilterDefinition(FeedFilterDefinition value) {
		this.removeChild(value);
	}

	public int getObjectType() {
		return 790;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Receives each child the parser builds. ObsoleteItem and FeedFilterDefinition are kept and
	 * mark the object unclean; any other type is ignored silently. Exceptions raised while adding
	 * a FeedFilterDefinition are wrapped in SAXException, whereas the read-only Error is not an
	 * Exception and escapes unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		if (sonObject instanceof FeedFilterDefinition) {
			try {
				this.addFeedFilterDefinition((FeedFilterDefinition)sonObject);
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
		// This object is marked first, then every FeedFilterDefinition and every obsolete item, so
		// no writable child is reachable through these getters of a read-only parent.
		super.setReadonly();
		int objCnt = this.getFeedFilterDefinitionCount();
		for (int i = 0; i < objCnt; i++) {
			this.getFeedFilterDefinition(i).setReadonly();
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

		// A wrongly named element is rejected before anything is added, leaving the object
		// unchanged.
		if (!"AllowedHavingFilters".equals(element.getNodeName()))
			throw new ValidationException("AllowedHavingFilters: can't import element(" + element.getNodeName() + ")!");

		// FeedFilterDefinition children are imported in document order and appended; a failure on
		// one leaves all earlier ones in place.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FeedFilterDefinition");
		for (int i = 0; i < v.size(); i++) {
			FeedFilterDefinition feedFilterDefinitionObj = new FeedFilterDefinition();
			feedFilterDefinitionObj.importFromElement(v.get(i));
			addFeedFilterDefinition(feedFilterDefinitionObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");

			// Without DeletedI the obsolete item cannot be built, so the whole import stops with a
			// ValidationException.
			if (deletedI == null)
				throw new ValidationException("AllowedHavingFilters/ObsoleteItem/DeletedI" + ": element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");

			// DeletedT may be absent; when present it must parse as a long, e.g. DeletedT="42"
			// sets 42 while DeletedT="4.2" throws and is reported as an invalid attribute value
			// under the attribute path.
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AllowedHavingFilters/ObsoleteItem/DeletedT" + ": invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);

		}

		// Attributes of this element are read only after all children are in place, then the
		// object is marked unclean.
		this.readElement(element);
		this.setClean(false);
	}

	// 对象模型导出为DOM元素树.
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("AllowedHavingFilters");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// Obsolete items are appended after the regular children, each as its own ObsoleteItem
		// element.
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is exported by omitting the DeletedT attribute.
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

			StringBuffer strAttrs = new StringBuffer("<AllowedHavingFilters ");
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// The trailing space after the last attribute is trimmed so that either '>' or '/>'
			// can follow immediately.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// '>' is written only if children or obsolete items follow; closed remembers this so
			// the tag is finished correctly at the end.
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

			// If nothing opened the tag yet, metadata opens it, e.g. an empty object with metadata
			// yields <AllowedHavingFilters ...><Metadata ChechSum="..."/></AllowedHavingFilters>;
			// Owner is written only when it is not null.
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

			// An object with no children, obsolete items or metadata produces one self-closed tag
			// such as <AllowedHavingFilters NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
			if (closed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</AllowedHavingFilters>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// IO errors are turned into a ValidationException holding just the IO message; partial
			// output already written is not undone.
			throw new ValidationException(e.getMessage());
		}
	}
}
