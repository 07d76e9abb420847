/*
 * Holds one configuration object whose only value is the required AppExName attribute, plus any
 * obsolete items, and converts it between XML and memory. Input arrives through SAX
 * (initByAttributes, placeSonObject) or from a DOM element (importFromElement). Output goes to a
 * DOM element (exportToElement) or UTF-8 bytes (doSerialize). Both output paths call validate
 * first, so an object without a name cannot be written, and setAppExName refuses changes after
 * setReadonly.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class AppException extends ConfigObject {

	private static final long serialVersionUID = 1L;

	private String appExName;

	public AppException() {
		this(true);
	}

	/**
	 * needInit false skips init(). Unlike objects with required children, no child group is
	 * registered here.
	 */
	public AppException(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "AppException";
	}

	public String getAppExName() {
		return appExName;
	}

	/**
	 * Throws Error on a read-only object. Otherwise it calls setDirty before storing the value,
	 * and null is accepted until validate runs.
	 */
	public void setAppExName(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		appExName = value;

	}

	public int getObjectType() {
		return 700;
	}

	/**
	 * AppExName is the single required value. An empty string passes, since only null is rejected.
	 */
	public void validate() throws ValidationException {
		if (appExName == null)
			throw new ValidationException(
					"AppException/AppExName: attribute is required!");
	}

	/**
	 * Only ObsoleteItem children are kept and mark the object unclean. Any other child type is
	 * ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * A missing AppExName aborts with a SAXException wrapping the ValidationException, before
	 * readElement sees the attributes.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("AppExName");
			if (value != null)
				appExName = value;
			else
				throw new ValidationException(
						"AppException/AppExName: attribute is required!");
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	/**
	 * Empty because no child group has to exist for this type.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * The node name must be exactly AppException. Each ObsoleteItem needs DeletedI, and its
	 * optional DeletedT must parse as a long; for example, "x" fails with ValidationException.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"AppException".equals(element.getNodeName()))
			throw new ValidationException("AppException: can't import element("
					+ element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "AppExName");
		if (value != null)
			appExName = value;
		else
			throw new ValidationException(
					"AppException/AppExName: attribute is required!");
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException(
						"AppException/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"AppException/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	/**
	 * Writes AppExName, then the children from getChildren, then each obsolete item, leaving out a
	 * DeletedT of -1.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("AppException");
		if (appExName != null)
			element.setAttribute("AppExName", appExName);
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * The start tag is built by hand with the escaped AppExName, a non-blank NameSpace and always
	 * _i, _t, _d and _v. trim removes the trailing space.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<AppException ");
			if (appExName != null)
				strAttrs.append("AppExName=\"").append(
						AbstractSchema.checkXMLContent(appExName)).append(
						"\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(nameSpace)
						.append("\" ");
			strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// With no children, no obsolete items and no metadata, closed stays false and the
			// output is a single self-closing element ending in "/>". Otherwise byte 62 ('>') ends
			// the start tag and "</AppException>" follows the content.
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write(62);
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
					if (!closed) {
						os_for_xml_generating.write(62);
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
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AppException>".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
