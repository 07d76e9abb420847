/*
 * Holds an Enable flag plus an ordered list of HostAddress children as a config object; the
 * constructor registers their child group under key 80 with no upper bound. A SAX parse fills it
 * through initByAttributes, which reads Enable, and placeSonObject, which takes nested HostAddress
 * and ObsoleteItem objects. A DOM load goes through importFromElement, which builds each
 * HostAddress and imports it through that child's own importFromElement. Output goes through
 * exportToElement or doSerialize, which hand each child's XML to the child itself. Enable is
 * stored as a Boolean and exchanged as "1" or "0", and null means the attribute is omitted.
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

public class SiteContactArray extends ConfigObject {

	/**
	 * =======================================================================================
	 * <p/>
	 * Variables
	 * <p/>
	 * =======================================================================================
	 */

	private static final long	serialVersionUID	= 1L;

	/**
	 * Null when unset, in which case no Enable attribute is written; getDefEnable returns a
	 * separate fixed true and does not read this field.
	 */
	private Boolean				enable;

	/**
	 * =======================================================================================
	 * <p/>
	 * Public Functions
	 * <p/>
	 * =======================================================================================
	 */

	public SiteContactArray() {
		this(true);
	}

	/**
	 * The key-80 group is registered after the optional init() on both constructor paths, which
	 * lets getHostAddressCount and getHostAddress call children.get(80) without a null check.
	 */
	public SiteContactArray(boolean needInit) {
		nameSpace = "schema";

		if (needInit) {
			init();
		}

		// init children: HostAddress (type 80), optional, unbounded
		children.put(80, new ChildGroup(0, Integer.MAX_VALUE));
	}

	@Override
	public String getObjectTypeName() {
		return "SiteContactArray";
	}

	public Boolean getDefEnable() {
		return true;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	/**
	 * Throws an Error on a read-only object before delegating to addChild; the indexed overload
	 * below follows the same rule.
	 */
	public void addHostAddress(HostAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addHostAddress(int index, HostAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Builds a fresh Vector on each call from the key-80 group, so adding to or removing from the
	 * returned Vector leaves the children unchanged, while the HostAddress objects themselves are
	 * shared.
	 */
	public Vector<HostAddress> getHostAddress() {
		Vector<HostAddress> v = new Vector<HostAddress>();
		for (Transportable child : children.get(80)) {
			v.add((HostAddress) child);
		}
		return v;
	}

	public int getHostAddressCount() {
		ChildGroup childGroup = children.get(80);
		return childGroup.size();
	}

	/**
	 * Valid indexes run from 0 to getHostAddressCount() - 1, and the index is passed straight to
	 * the group.
	 */
	public HostAddress getHostAddress(int index) {
		ChildGroup childGroup = children.get(80);
		return (HostAddress) childGroup.get(index);
	}

	public void setHostAddress(int index, HostAddress value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeHostAddress(HostAddress value) {
		removeChild(value);
	}

	@Override
	public int getObjectType() {
		return 79;
	}

	public void validate() throws ValidationException {

	}

	/**
	 * =======================================================================================
	 * <p/>
	 * functions from AbstractSchema
	 * <p/>
	 * =======================================================================================
	 */

	@Override
	public void placeSonObject(AbstractSchema so) throws SAXException {

		// ObsoleteItem is checked first; any nested type that is neither ObsoleteItem nor
		// HostAddress falls through and is ignored.
		if (so instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) so);
			this.setClean(false);
			return;
		}

		// Goes through addHostAddress so the read-only check applies. The Error thrown there is
		// not an Exception, so it passes both catches unwrapped.
		if (so instanceof HostAddress) {
			try {
				addHostAddress((HostAddress) so);
				this.setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

	}

	@Override
	public void putTextContent(String txt) throws SAXException {
		// no text
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String attri;

			attri = attris.getValue("Enable");
			if (attri != null) {
				// Only the exact string "1" gives true; "true" or "0" both give false, matching
				// the "1"/"0" form that both export paths write.
				enable = "1".equals(attri);
			}

			// MetaData And Tag Attribute
			readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		// Cascades the lock to this object, then every HostAddress child, then each obsolete item;
		// the child count is read once before the loop.
		super.setReadonly();
		// ch
		{
			int objCnt = getHostAddressCount();
			for (int i = 0; i < objCnt; i++)
				getHostAddress(i).setReadonly();
		}
		// obs
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem obj = this.getObsoleteItem(i);
			obj.setReadonly();
		}
	}

	/**
	 * =======================================================================================
	 * <p/>
	 * functions from Transportable
	 * <p/>
	 * =======================================================================================
	 */

	@Override
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * XML to ConfigObject
	 */
	@Override
	public void importFromElement(Element xmlElement) throws ValidationException {
		String xmlName = xmlElement.getNodeName();
		// Rejects any element not named exactly SiteContactArray before reading anything, so the
		// fields stay untouched.
		if (!"SiteContactArray".equals(xmlName)) {
			throw new ValidationException("SiteContactArray: can't import element(" + xmlName + ")!");
		}

		String attri = XMLHelper.getAttribute(xmlElement, "Enable");
		if (attri != null) {
			// check bool
			enable = "1".equals(attri);
		}

		// children
		{
			// Each HostAddress is imported before it is added. A child that fails ends this import
			// with its ValidationException, and the earlier children stay added.
			ArrayList<Element> v = XMLHelper.getChildElementByName(xmlElement, "HostAddress");
			for (int i = 0; i < v.size(); i++) {
				HostAddress hostAddressObj = new HostAddress();
				hostAddressObj.importFromElement(v.get(i));

				addHostAddress(hostAddressObj);
			}
		}

		// obsolete
		{
			ArrayList<Element> elems = XMLHelper.getChildElementByName(xmlElement, "ObsoleteItem");
			for (int i = 0; i < elems.size(); i++) {
				Element es = elems.get(i);

				// deletedI
				String deletedISt = XMLHelper.getAttribute(es, "DeletedI");
				// DeletedI is required; a bad DeletedT ends the import after the children have
				// already been added.
				if (deletedISt == null) {
					throw new ValidationException("SiteContactArray/ObsoleteItem/DeletedI: element is require!");
				}
				ObsoleteItem obItem = new ObsoleteItem(deletedISt);

				// deletedT
				String deletedTSt = XMLHelper.getAttribute(es, "DeletedT");
				if (deletedTSt != null) {
					try {
						obItem.setDeletedT(Long.parseLong(deletedTSt));
					} catch (Exception e) {
						throw new ValidationException("SiteContactArray/ObsoleteItem/DeletedT: invalid attribute value! "
								+ e.getMessage());
					}
				}

				addObsoleteItem(obItem);
			}
		}

		// MetaData And Tag Attribute
		readElement(xmlElement);

		// clean
		this.setClean(false);
	}

	/**
	 * ConfigObject to XML
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("SiteContactArray");

		// set attribute
		if (enable != null) {
			// Example: true writes Enable="1", false writes "0", and null writes no attribute.
			element.setAttribute("Enable", enable ? "1" : "0");
		}

		// child element
		Vector<?> v = getChildren();
		// Children are appended in the order getChildren returns them, all before any ObsoleteItem
		// element.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// obsolete
		{
			for (int i = 0; i < this.getObsoleteItemCount(); i++) {
				ObsoleteItem o = this.getObsoleteItem(i);
				Element e = doc.createElement("ObsoleteItem");
				e.setAttribute("DeletedI", o.getDeletedI());
				// A DeletedT of -1 is left out, so only DeletedI is written for such an item.
				if (o.getDeletedT() != -1) {
					e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
				}
				element.appendChild(e);
			}
		}

		// MetaData And Tag Attribute
		updateElement(element);

		return element;
	}

	/**
	 * ConfigObject to XML stream
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * ConfigObject to XML stream
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean isExportMetaData) throws ValidationException {
		try {
			validate();

			// ============================ write tag and attribute
			// ================================
			{
				// The start tag stays open and is trimmed of its trailing space, because whether
				// it ends in '>' or '/>' depends on the later checks.
				StringBuffer strAttrs = new StringBuffer("<SiteContactArray ");
				if (enable != null)
					strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");

				if (nameSpace != null && nameSpace.trim().length() > 0)
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

				// ============================ write meta data attributes
				// ===========================
				strAttrs.append("_i=\"").append(this.getI()).append("\" ");
				// These metadata attributes are written on every call; isExportMetaData only adds
				// the Metadata child element.
				strAttrs.append("_t=\"").append(this.getT()).append("\" ");
				strAttrs.append("_d=\"").append(this.getD()).append("\" ");
				strAttrs.append("_v=\"").append(this.getV()).append("\" ");

				os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			}

			// ============================ write element
			// ================================
			boolean isClosed = false;

			{
				Vector<?> v = getChildren();
				int cNum = v.size();
				int oNum = this.getObsoleteItemCount();
				// Any HostAddress child or obsolete item closes the start tag here, and isClosed
				// records this for the end step.
				if (cNum > 0 || oNum > 0) {
					os_for_xml_generating.write('>');
					isClosed = true;

					{
						for (int i = 0; i < v.size(); i++) {
							Transportable t = (Transportable) v.get(i);
							t.doSerialize(os_for_xml_generating);
						}
					}
					{
						for (int i = 0; i < this.getObsoleteItemCount(); i++) {
							ObsoleteItem o = this.getObsoleteItem(i);
							o.doSerialize(os_for_xml_generating);
						}
					}
				}
			}

			// ============================ write metadata element
			// ================================
			if (isExportMetaData) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// close the start tag before writing the metadata child
					if (!isClosed) {
						os_for_xml_generating.write('>');
						isClosed = true;
					}

					// The checksum is always written; Owner appears only when it is not null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// ============================ write end
			// ================================

			if (!isClosed) {
				// Example: an empty array without metadata gives <SiteContactArray ... _v="..."/>,
				// and any nested output ends with </SiteContactArray>.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SiteContactArray>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// Stream failures surface as a ValidationException that carries only the IOException's
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
