/*
 * Holds one permitted-application entry of the configuration schema: two required string
 * attributes (PrefixVariable, ApplicationName) and an optional IncludeDirectory flag, plus any
 * obsolete items. The object is filled in one of three ways: from SAX attributes and child objects
 * during parsing (initByAttributes, placeSonObject), from a DOM element (importFromElement), or
 * through setters that refuse changes once it is readonly. It is written back either as a DOM
 * element (exportToElement) or as raw UTF-8 XML text (doSerialize). Both output paths call
 * validate first, so both required attributes must be set before any output is produced.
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

/**
 * Permitted Application Section Item
 *
 *
 */
public class PermittedApplication extends ConfigObject {
	/**
	 * Serial Version UID for serialization interface implemented.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Variable to store Prefix Variable for Permitted Application section
	 */
	private String prefixVariable;

	/**
	 * Variable to store Application Name for Permitted Application section
	 */
	private String applicationName;

	/**
	 * Variable to store Include Directory flag for Permitted Application section
	 */
	private Boolean includeDirectory;

	public PermittedApplication() {
		this(true);
	}

	/**
	 * With needInit false the init() call is skipped, but nameSpace is still set to "schema" in
	 * both cases, and doSerialize writes it as the NameSpace attribute.
	 */
	public PermittedApplication(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "PermittedApplication";
	}

	public String getPrefixVariable() {
		return prefixVariable;
	}

	public void setPrefixVariable(String value) {
		// The readonly check comes before setDirty, so a readonly object is never marked dirty;
		// the failure is an Error rather than a checked exception, so callers are not forced to
		// handle it.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.prefixVariable = value;
	};

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.applicationName = value;
	};

	/**
	 * The default for the flag is FALSE, while getOptIncludeDirectory returns null whenever the
	 * attribute was never given or set; callers that need a definite value fall back to this
	 * default.
	 */
	public Boolean getDefIncludeDirectory() {
		return Boolean.FALSE;
	}

	public Boolean getOptIncludeDirectory() {
		return includeDirectory;
	}

	public void setOptIncludeDirectory(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.includeDirectory = value;
	};

	public int getObjectType() {
		return 689;
	}

	/**
	 * Only the two string attributes are required; a null includeDirectory passes validation and
	 * is then left out of both output forms.
	 */
	public void validate() throws ValidationException {
		if (prefixVariable == null)
			throw new ValidationException("PermittedApplication/PrefixVariable: attribute is required!");
		if (applicationName == null)
			throw new ValidationException("PermittedApplication/ApplicationName: attribute is required!");
	}

	/**
	 * During SAX parsing only ObsoleteItem children are kept; any other child object is silently
	 * ignored, and setClean(false) marks the object as changed once an item is added.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		// DO NOTHING HERE
	}

	/**
	 * Every failure, including the ValidationException for a missing required attribute, is
	 * wrapped in a SAXException so that the parser stops.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("PrefixVariable");
			if (value == null) {
				throw new ValidationException("PermittedApplication/PrefixVariable: attribute is required!");
			}
			this.prefixVariable = value;
			value = attris.getValue("ApplicationName");
			if (value == null) {
				throw new ValidationException("PermittedApplication/ApplicationName: attribute is required!");
			}
			this.applicationName = value;
			value = attris.getValue("IncludeDirectory");
			if (value != null) {
				// Only the exact string "1" gives TRUE; "0", "true" or any other value gives
				// FALSE.
				this.includeDirectory = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}

			readElement(attris);

		} catch (RuntimeException ex) {
			throw new SAXException(ex);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}
	}

	/**
	 * Readonly state is pushed down to each obsolete item so they cannot be changed either; the
	 * objects returned by getChildren are not touched here.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly, so importing a differently named element fails
		// before any field is changed.
		if (!"PermittedApplication".equals(element.getNodeName())) {
			throw new ValidationException("PermittedApplication: can't import element(" + element.getNodeName() + ")!");
		}
		String value = null;
		value = XMLHelper.getAttribute(element, "PrefixVariable");
		if (value == null)
			throw new ValidationException("PermittedApplication/PrefixVariable: attribute is required!");
		this.prefixVariable = value;
		value = XMLHelper.getAttribute(element, "ApplicationName");
		if (value == null)
			throw new ValidationException("PermittedApplication/ApplicationName: attribute is required!");
		this.applicationName = value;

		value = XMLHelper.getAttribute(element, "IncludeDirectory");
		if (value != null) {
			this.includeDirectory = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		// Each ObsoleteItem child needs DeletedI, and DeletedT is optional but must parse as a
		// long; for example "1700" becomes 1700L, while "abc" raises a ValidationException
		// carrying the parse message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("PermittedApplication/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("PermittedApplication/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
		// An imported object is always left marked as not clean.
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("PermittedApplication");

		if (this.prefixVariable != null)
			element.setAttribute("PrefixVariable", prefixVariable);
		if (this.applicationName != null)
			element.setAttribute("ApplicationName", applicationName);

		if (includeDirectory != null)
			element.setAttribute("IncludeDirectory", this.includeDirectory.booleanValue() ? "1" : "0");

		// Output order is child objects first, then obsolete items, then whatever updateElement
		// adds.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and the attribute is omitted.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// The opening tag is left unclosed and each attribute ends with a space; the trim
			// before writing removes the trailing space.
			StringBuffer strAttrs = new StringBuffer("<PermittedApplication ");

			if (prefixVariable != null)
				strAttrs.append("PrefixVariable=\"").append(AbstractSchema.checkXMLContent(prefixVariable)).append("\" ");
			if (applicationName != null)
				strAttrs.append("ApplicationName=\"").append(AbstractSchema.checkXMLContent(applicationName)).append("\" ");
			if (includeDirectory != null)
				strAttrs.append("IncludeDirectory=").append(includeDirectory.booleanValue() ? "\"1\" " : "\"0\" ");

			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The _i, _t, _d and _v attributes are always written, whether or not any other
			// attribute is present.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// The closed flag records whether '>' has been written. With no children, no obsolete
			// items and no metadata the result is "<PermittedApplication .../>"; with a single
			// obsolete item it becomes "<PermittedApplication ...>...</PermittedApplication>".
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if ((cNum > 0) || (oNum > 0)) {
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
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// Metadata is written after the children and obsolete items, and forces the
					// tag open even when there are none; the attribute name ChechSum is written
					// exactly as spelled here.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</PermittedApplication>".getBytes("UTF-8"));
			}
		} catch (IOException ex) {
			// Only the IOException message is kept in the ValidationException; the original
			// exception is not attached as its cause.
			throw new ValidationException(ex.getMessage());
		}
	}
}
