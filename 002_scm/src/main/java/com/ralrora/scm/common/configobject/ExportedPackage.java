/*
 * Wraps a SchemaContainer in an ExportedPackage root element and reads one back. On export, the
 * root gets Type, FormatVersion and LastModifiedTime attributes, and the container's own exported
 * element goes under it before XMLHelper serializes the document. On import, the root's Type and
 * FormatVersion must equal this instance's values, and only then is the first child element loaded
 * into a new SchemaContainer.
 */
package com.ralrora.scm.common.configobject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ExportedPackage {
	/**
	 * Both fields are fixed by the constructor; the same values are written on export and demanded
	 * on import.
	 */
	String type;

	String formatVersion;

	public ExportedPackage(String type, String fVersion) {
		this.type = type;
		this.formatVersion = fVersion;
	}

	public void writeXML(SchemaContainer configObject, OutputStream os) throws IOException, ValidationException {
		Document doc = getDocument(configObject);
		XMLHelper.serialize(doc, os);
	}

	public String getType() {
		return this.type;
	}

	private Document getDocument(SchemaContainer configObject) throws ValidationException {
		Document doc = XMLHelper.newDocument();
		Element root = exportToElement(doc, configObject);
		doc.appendChild(root);
		return doc;
	}

	private Element exportToElement(Document doc, AbstractSchema cObj) throws ValidationException {
		Element root = doc.createElement("ExportedPackage");
		root.setAttribute("Type", type);
		root.setAttribute("FormatVersion", formatVersion);
		// Set from the server time when the package is written; readXML does not read this
		// attribute.
		root.setAttribute("LastModifiedTime", "" + TimeUtil.getServerTime());
		Element subElemt = cObj.exportToElement(doc);
		root.appendChild(subElemt);
		return root;
	}

	public SchemaContainer readXML(InputStream is) throws IOException, SAXException, ValidationException {
		Document doc = XMLHelper.parse(is);
		return readXML(doc);
	}

	private SchemaContainer readXML(Document doc) throws ValidationException {
		Element e = doc.getDocumentElement();
		String objectTypeName = e.getNodeName();
		if (objectTypeName == null || objectTypeName.length() == 0) {
			throw new ValidationException("Invalid node name!");
		}

		String type = e.getAttribute("Type");
		// Both checks need an exact string match, so a package exported with any other Type or
		// FormatVersion string is rejected.
		if (type == null || type.length() == 0 || !type.equals(this.type)) {
			throw new ValidationException("Invalid Type! The valid Type should be:" + this.type);
		}

		String format = e.getAttribute("FormatVersion");
		if (format == null || format.length() == 0 || !format.equals(this.formatVersion)) {
			throw new ValidationException("Invalid FormatVersion! The valid FormatVersion should be:"
					+ this.formatVersion);
		}

		// Only the first child element is imported; any later sibling elements are ignored.
		Element subElemt = XMLHelper.getFirstChildElement(e);

		if (subElemt != null) {
			SchemaContainer sc = new SchemaContainer();
			sc.importFromElement(subElemt);
			return sc;
		}
		throw new ValidationException("No Valid Element under ExportedPackage!");
	}

}
