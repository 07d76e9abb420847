/*
 * Keeps three ordered groups of child objects (IpAddress, SubNet, IpRange) plus obsolete-item
 * markers, and moves them between DOM elements, SAX parse callbacks and a streamed XML form. Every
 * add and set method tests isReadonly first, and setReadonly freezes the whole subtree.
 * importFromElement builds children from tags of the matching name and then passes the element to
 * the inherited readElement. exportToElement and doSerialize both call validate, write the
 * children in getChildren order and then write the obsolete items.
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

public class SwitchAddressList extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public SwitchAddressList() {
		this(true);
	}

	/**
	 * nameSpace is assigned before init() runs, and needInit=false skips init entirely. The three
	 * group keys registered here are the same keys the typed accessors below look up, so they must
	 * stay in step.
	 */
	public SwitchAddressList(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();

		// child groups keyed by object type: IpAddress, SubNet, IpRange
		children.put(50, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(52, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(245, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return ("SwitchAddressList");
	}

	/**
	 * A readonly object raises java.lang.Error, not an exception. The group the value lands in is
	 * decided by the inherited addChild, not by this method.
	 */
	public void addIpAddress(IpAddress value) {
		if (!isReadonly())
			addChild(value);
		else
			throw new Error("The schema object is got by readonly, can't be changed!");
	}

	public void addIpAddress(int index, IpAddress value) {
		if (!isReadonly())
			addChild(index, value);
		else
			throw new Error("The schema object is got by readonly, can't be changed!");
	}

	/**
	 * Builds a new Vector from group 50 on each call, so adding to or removing from the returned
	 * Vector leaves this list unchanged. Each child is cast to IpAddress.
	 */
	public Vector<IpAddress> getIpAddress() {
		Vector<IpAddress> v = new Vector<IpAddress>();

		for (Transportable child : children.get(50)) {
			v.add((IpAddress) child);
		}
		return (v);
	}

	public int getIpAddressCount() {
		ChildGroup childGroup = children.get(50);
		
		return (childGroup.size());
	}

	/**
	 * The index goes straight to ChildGroup.get, so out-of-range handling is whatever ChildGroup
	 * does.
	 */
	public IpAddress getIpAddress(int index) {
		ChildGroup childGroup = children.get(50);
		
		return (IpAddress) childGroup.get(index);
	}

	public void setIpAddress(int index, IpAddress value) {
		if (!isReadonly())
			setChild(index, value);
		else
			throw new Error("The schema object is got by readonly, can't be changed!");
	}

	/**
	 * Delegates directly to removeChild, without the isReadonly test that the add and set methods
	 * make.
	 */
	public void removeIpAddress(IpAddress value) {
		removeChild(value);
	}

	public void addSubNet(SubNet value) {
		if (!isReadonly())
			addChild(value);
		else
			throw new Error("The schema object is got by readonly, can't be changed!");
	}

	public void addSubNet(int index, SubNet value) {
		if (!isReadonly())
			addChild(index, value);
		else
			throw new Error("The schema object is got by readonly, can't be changed!");
	}

	/**
	 * Same copy-on-read pattern as getIpAddress, applied to group 52.
	 */
	public Vector<SubNet> getSubNet() {
		Vector<SubNet> v = new Vector<SubNet>();

		for (Transportable child : children.get(52)) {
			v.add((SubNet) child);
		}

		return v;
	}

	public int getSubNetCount() {
		ChildGroup childGroup = children.get(52);
		
		return (childGroup.size());
	}

	public SubNet getSubNet(int index) {
		ChildGroup childGroup = children.get(52);
		
		return (SubNet) childGroup.get(index);
	}

	public void setSubNet(int index, SubNet value) {
		if (!isReadonly())
			setChild(index, value);
		else
			throw new Error("The schema object is got by readonly, can't be changed!");
	}

	public void removeSubNet(SubNet value) {
		removeChild(value);
	}

	public void addIpRange(IpRange value) {
		if (!isReadonly())
			addChild(value);
		else
			throw new Error("The schema object is got by readonly, can't be changed!");
	}

	public void addIpRange(int index, IpRange value) {
		if (!isReadonly())
			addChild(index, value);
		else
			throw new Error("The schema object is got by readonly, can't be changed!");
	}

	/**
	 * Same copy-on-read pattern, applied to group 245.
	 */
	public Vector<IpRange> getIpRange() {
		Vector<IpRange> v = new Vector<IpRange>();

		for (Transportable child : children.get(245)) {
			v.add((IpRange) child);
		}
		return (v);
	}

	public int getIpRangeCount() {
		ChildGroup childGroup = children.get(245);
		
		return (childGroup.size());
	}

	public IpRange getIpRange(int index) {
		ChildGroup childGroup = children.get(245);
		return (IpRange) childGroup.get(index);
	}

	public void setIpRange(int index, IpRange value) {
		if (!isReadonly())
			setChild(index, value);
		else
			throw new Error("The schema object is got by readonly, can't be changed!");
	}

	public void removeIpRange(IpRange value) {
		removeChild(value);
	}

	public int getObjectType() {
		return (533);
	}

	/**
	 * Has no checks, so the validate() calls in exportToElement and doSerialize never reject
	 * anything on this class's own account.
	 */
	public void validate() throws ValidationException {

	}

	/**
	 * Receives each child the SAX parser has built. Any type other than the four handled here is
	 * silently dropped. The readonly Error from the add methods is not caught by these catch
	 * blocks, because Error is neither a RuntimeException nor an Exception, so it propagates
	 * unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			// Marks the object as changed, so a parsed child counts as a modification.
			setClean(false);
			return;
		}
		if (sonObject instanceof IpAddress) {
			try {
				addIpAddress((IpAddress) sonObject);

				setClean(false);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof SubNet) {
			try {
				addSubNet((SubNet) sonObject);

				setClean(false);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof IpRange) {
			try {
				addIpRange((IpRange) sonObject);

				setClean(false);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Wraps any exception from readElement in a SAXException so the parser reports it as a parse
	 * failure.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Calls super first and then cascades to every child in all three groups and to every obsolete
	 * item, so no part of the tree stays writable.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt;

		objCnt = getIpAddressCount();
		for (int i = 0; i < objCnt; i++) {
			getIpAddress(i).setReadonly();
		}
		objCnt = getSubNetCount();
		for (int i = 0; i < objCnt; i++) {
			getSubNet(i).setReadonly();
		}
		objCnt = getIpRangeCount();
		for (int i = 0; i < objCnt; i++) {
			getIpRange(i).setReadonly();
		}

		// Unlike the loops above, this loop re-reads the count on each pass.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Calling this on a readonly object ends in the Error thrown by the add methods.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SwitchAddressList".equals(element.getNodeName()))
			throw new ValidationException("SwitchAddressList: can't import element(" + element.getNodeName() + ")!");

		// Children are added grouped by tag: all IpAddress first, then SubNet, then IpRange. A
		// source order such as SubNet, IpAddress, SubNet is therefore re-ordered, and
		// exportToElement writes it back in the re-ordered form.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IpAddress");
		for (int i = 0; i < v.size(); i++) {
			IpAddress ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(i));
			addIpAddress(ipAddressObj);
		}
		v = XMLHelper.getChildElementByName(element, "SubNet");
		for (int i = 0; i < v.size(); i++) {
			SubNet subNetObj = new SubNet();
			subNetObj.importFromElement(v.get(i));
			addSubNet(subNetObj);
		}
		v = XMLHelper.getChildElementByName(element, "IpRange");
		for (int i = 0; i < v.size(); i++) {
			IpRange ipRangeObj = new IpRange();
			ipRangeObj.importFromElement(v.get(i));
			addIpRange(ipRangeObj);
		}

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is mandatory, and its absence aborts the whole import part-way through.
			// DeletedT is optional.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("SwitchAddressList/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// A value such as "1500" parses to 1500L. A non-numeric value raises
					// NumberFormatException, which is reported as a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"SwitchAddressList/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}

		// Runs after all children and obsolete items are in place, and before the object is marked
		// as changed.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("SwitchAddressList");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 acts as "no time recorded". A DeletedT of 1500 becomes the attribute
			// DeletedT="1500", while -1 produces no attribute.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// Runs last, on the element that already holds its children.
		updateElement(element);

		return (element);
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Each attribute is followed by a space, and the trailing space is removed by trim()
			// before writing, so the tag ends directly in '>' or "/>".
			StringBuffer strAttrs = new StringBuffer("<SwitchAddressList ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether '>' has been written yet. That decides between the closing
			// tag "</SwitchAddressList>" and the self-closing "/>" at the end.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// With no children, no obsolete items and no metadata written, the output is a single
			// self-closing element such as <SwitchAddressList NameSpace="schema" _i=".." _t=".."
			// _d=".." _v=".."/>.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone is enough to open the element, so a list with no children
					// still gets a full start tag and end tag when metadata is present.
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
			
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SwitchAddressList>".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
