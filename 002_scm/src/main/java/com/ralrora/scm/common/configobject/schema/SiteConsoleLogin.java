/*
 * Holds two optional long settings, ConsoleTimeout and EmailAlertDamper, as a config object that
 * registers no child groups but can carry obsolete items. Values arrive in one of two ways: from a
 * SAX parse, where initByAttributes reads the start-tag attributes and placeSonObject receives
 * nested ObsoleteItem objects, or from a DOM element through importFromElement. They leave either
 * as a DOM element through exportToElement or as UTF-8 XML text through doSerialize. A null field
 * means the attribute is absent and is left out on output. Once setReadonly has run, every setter
 * throws an Error.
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

public class SiteConsoleLogin extends ConfigObject {

	/**
	 * =======================================================================================
	 * <p/>
	 * Variables
	 * <p/>
	 * =======================================================================================
	 */

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null unless a setter or an import assigns it; while null, neither exportToElement nor
	 * doSerialize writes a ConsoleTimeout attribute.
	 */
	private Long		consoleTimeout;
	/**
	 * Same null rule as consoleTimeout: null means no EmailAlertDamper attribute on output.
	 */
	private Long		emailAlertDamper;

	/**
	 * =======================================================================================
	 * <p/>
	 * Public Functions
	 * <p/>
	 * =======================================================================================
	 */

	public SiteConsoleLogin() {
		this(true);
	}

	/**
	 * nameSpace is assigned on both constructor paths, with or without init(); doSerialize later
	 * writes it as the NameSpace attribute when it is not blank.
	 */
	public SiteConsoleLogin(boolean needInit) {
		nameSpace = "schema";

		if (needInit) {
			init();
		}

		// no child
	}

	@Override
	public String getObjectTypeName() {
		return "SiteConsoleLogin";
	}

	/**
	 * A fixed default that is kept apart from the stored field, so getOptConsoleTimeout still
	 * returns null when nothing was set.
	 */
	public Long getDefConsoleTimeout() {
		return -1L;
	}

	public Long getOptConsoleTimeout() {
		return consoleTimeout;
	}

	/**
	 * Throws an Error rather than an exception on a read-only object. setDirty runs before the
	 * assignment, so setting the same value again still marks the object dirty.
	 */
	public void setOptConsoleTimeout(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		consoleTimeout = value;
	}

	/**
	 * A fixed default of 3600 that does not depend on emailAlertDamper, which may be null.
	 */
	public Long getDefEmailAlertDamper() {
		return 3600L;
	}

	public Long getOptEmailAlertDamper() {
		return emailAlertDamper;
	}

	public void setOptEmailAlertDamper(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		emailAlertDamper = value;
	}

	@Override
	public int getObjectType() {
		return 85;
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
		// Only ObsoleteItem objects are accepted here; any other nested object falls through and
		// is ignored without an error.
		if (so instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) so);
			this.setClean(false);
			return;
		}
	}

	@Override
	public void putTextContent(String txt) throws SAXException {
		// no text
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		// Example: ConsoleTimeout="abc" makes Long.valueOf throw NumberFormatException. That
		// becomes a ValidationException naming the attribute, and the outer catch then wraps it in
		// a SAXException, the only checked type this method throws.
		try {
			String attri = attris.getValue("ConsoleTimeout");

			if (attri != null) {
				try {
					consoleTimeout = Long.valueOf(attri);
				} catch (RuntimeException e) {
					throw new ValidationException("SiteConsoleLogin/ConsoleTimeout: invalid attribute value:" + attri
							+ "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SiteConsoleLogin/ConsoleTimeout: invalid attribute value:" + attri
							+ "! " + e.getMessage());
				}
			}

			// Read independently of ConsoleTimeout, so either attribute may appear alone; an
			// absent attribute leaves its field as it was.
			attri = attris.getValue("EmailAlertDamper");

			if (attri != null) {
				try {
					emailAlertDamper = Long.valueOf(attri);
				} catch (RuntimeException e) {
					throw new ValidationException("SiteConsoleLogin/EmailAlertDamper: invalid attribute value:" + attri
							+ "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SiteConsoleLogin/EmailAlertDamper: invalid attribute value:" + attri
							+ "! " + e.getMessage());
				}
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
		// Locks this object first and then each obsolete item, so none of them can be changed
		// through their setters after this returns.
		super.setReadonly();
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
		// Rejects any element whose node name is not exactly SiteConsoleLogin before reading
		// anything, so a wrong element leaves both fields untouched.
		if (!"SiteConsoleLogin".equals(xmlName)) {
			throw new ValidationException("SiteConsoleLogin: can't import element(" + xmlName + ")!");
		}

		String attri = XMLHelper.getAttribute(xmlElement, "ConsoleTimeout");
		if (attri != null) {
			try {
				consoleTimeout = Long.valueOf(attri);
			} catch (Exception e) {
				throw new ValidationException("SiteConsoleLogin/ConsoleTimeout: invalid attribute value:" + attri + "! "
						+ e.getMessage());
			}
		}

		attri = XMLHelper.getAttribute(xmlElement, "EmailAlertDamper");
		if (attri != null) {
			try {
				emailAlertDamper = Long.valueOf(attri);
			} catch (Exception e) {
				throw new ValidationException("SiteConsoleLogin/EmailAlertDamper: invalid attribute value:" + attri
						+ "! " + e.getMessage());
			}
		}

		// obsolete
		{
			// DeletedI is required and DeletedT is optional. A DeletedT that is not a valid long
			// ends the import with a ValidationException after both attributes have already been
			// assigned.
			ArrayList<Element> elems = XMLHelper.getChildElementByName(xmlElement, "ObsoleteItem");
			for (int i = 0; i < elems.size(); i++) {
				Element es = elems.get(i);

				// deletedI
				String deletedISt = XMLHelper.getAttribute(es, "DeletedI");
				if (deletedISt == null) {
					throw new ValidationException("SiteConsoleLogin/ObsoleteItem/DeletedI: element is require!");
				}
				ObsoleteItem obItem = new ObsoleteItem(deletedISt);

				// deletedT
				String deletedTSt = XMLHelper.getAttribute(es, "DeletedT");
				if (deletedTSt != null) {
					try {
						obItem.setDeletedT(Long.parseLong(deletedTSt));
					} catch (Exception e) {
						throw new ValidationException("SiteConsoleLogin/ObsoleteItem/DeletedT: invalid attribute value! "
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
		Element element = doc.createElement("SiteConsoleLogin");
		{
			// set attribute
			if (consoleTimeout != null) {
				element.setAttribute("ConsoleTimeout", consoleTimeout.toString());
			}

			if (emailAlertDamper != null) {
				element.setAttribute("EmailAlertDamper", emailAlertDamper.toString());
			}
		}
		// child element
		Vector<?> v = getChildren();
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
				// A DeletedT of -1 is left out. Example: DeletedI "x" with DeletedT -1 becomes
				// <ObsoleteItem DeletedI="x"/>.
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
				// The start tag is built without its closing '>' because only later checks decide
				// whether it ends in '>' or '/>'; the trim removes the trailing space after the
				// last attribute.
				StringBuffer strAttrs = new StringBuffer("<SiteConsoleLogin ");

				{
					if (consoleTimeout != null)
						strAttrs.append("ConsoleTimeout=\"").append(consoleTimeout.toString()).append("\" ");

					if (emailAlertDamper != null)
						strAttrs.append("EmailAlertDamper=\"").append(emailAlertDamper.toString()).append("\" ");

				}

				if (nameSpace != null && nameSpace.trim().length() > 0)
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

				// ============================ write meta data attributes
				// ===========================
				strAttrs.append("_i=\"").append(this.getI()).append("\" ");
				// The four metadata attributes are written on every call; isExportMetaData only
				// controls the separate Metadata child element.
				strAttrs.append("_t=\"").append(this.getT()).append("\" ");
				strAttrs.append("_d=\"").append(this.getD()).append("\" ");
				strAttrs.append("_v=\"").append(this.getV()).append("\" ");

				// Example: consoleTimeout 30 and a null emailAlertDamper give <SiteConsoleLogin
				// ConsoleTimeout="30" NameSpace="schema" _i=... _v="..." with the bracket still
				// open.
				os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			}

			// ============================ write element
			// ================================
			boolean isClosed = false;

			{
				Vector<?> v = getChildren();
				int cNum = v.size();
				int oNum = this.getObsoleteItemCount();
				// '>' is written here only when there is nested content, and isClosed records that
				// so the end step writes a full end tag instead of '/>'.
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

					// The checksum is always written; Owner is added only when it is not null.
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
				// Example: with no children, no obsolete items and no metadata the tag self-closes
				// with '/>'; any nested output ends with </SiteConsoleLogin> instead.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SiteConsoleLogin>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// An IOException from the stream is rethrown as a ValidationException that carries
			// only its message, not the exception as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
