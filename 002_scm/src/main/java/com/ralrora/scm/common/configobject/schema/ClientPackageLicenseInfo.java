/*
 * Carries four optional license settings plus a list of ObsoleteItem records, and converts them to
 * and from XML. The settings are a source license file path, an exported file name, the license
 * file content and a needs-license flag. Each setting is one attribute on the
 * ClientPackageLicenseInfo element: a null field leaves the attribute out, and the Boolean is
 * encoded as 1 or 0. The SAX path, DOM import and export, and doSerialize all use the same
 * attribute names and encoding, so a change to one must be made in every one. Setters throw an
 * Error once setReadonly has run, and each setter calls setDirty before storing its value.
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
 * Schema object with getters and setters and support for converting the
 * object to and from xml.
 * <p>
 * "Pseudo-Rules" Getters - prefix with "get" Setters - prefix "set", use "opt"
 * and "def" in the nemes of setters and getters to indicate the type of
 * property (compulsory, optional or default)
 */
public class ClientPackageLicenseInfo extends ConfigObject {

	// Serial version must be constant to ensure deserialisation
	private static final long serialVersionUID = 1;

	public ClientPackageLicenseInfo() {
		// Default construction always runs init.
		this(true);
	}

	/**
	 * 
	 * @param needInit
	 *            init members with default values while the param is true.
	 */
	public ClientPackageLicenseInfo(boolean needInit) {
		// Unlike the pool class, no child group is registered here, so this object holds no typed
		// children of its own.
		this.nameSpace = "schema";

		if (needInit)
			init();

	}

	@Override
	public String getObjectTypeName() {
		return "ClientPackageLicenseInfo";
	}

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> 1
	 */
	private String srcLicenseFilePath;

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> 1
	 */
	public String getOptSrcLicenseFilePath() {
		return srcLicenseFilePath;
	}

	public void setOptSrcLicenseFilePath(String value) {
		// Setters reject changes on a read-only object with an unchecked Error.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// setDirty runs before the assignment, and it runs even when the new value equals the old
		// one.
		setDirty();
		srcLicenseFilePath = value;
	}

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> 1
	 */
	private String exportedLicenseFileName;

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> 1
	 */
	public String getOptExportedLicenseFileName() {
		return exportedLicenseFileName;
	}

	public void setOptExportedLicenseFileName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		exportedLicenseFileName = value;
	}

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> 1
	 */
	private String licenseFileContent;

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> 1
	 */
	public String getOptLicenseFileContent() {
		return licenseFileContent;
	}

	public void setOptLicenseFileContent(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		licenseFileContent = value;
	}

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> 1
	 */
	private Boolean packageNeedLicense;

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> 1
	 */
	public Boolean getDefPackageNeedLicense() {
		// Returns TRUE whatever the field holds; a null from getOptPackageNeedLicense means no
		// explicit value was set.
		return Boolean.TRUE;
	}

	/**
	 * <br>
	 * <b>min Occurs:</b> 0 <br>
	 * <b>max Occurs:</b> 1
	 */
	public Boolean getOptPackageNeedLicense() {
		return packageNeedLicense;
	}

	public void setOptPackageNeedLicense(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		packageNeedLicense = value;
	}

	/**
	 * @return the object type, 20
	 */
	@Override
	public int getObjectType() {
		// Fixed numeric type code, paired with the name returned by getObjectTypeName.
		return 20;
	}

	@Override
	public void validate() throws ValidationException {

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only obsolete items are accepted as parsed children. Any other child object is dropped
		// without error, and the object stays as it was.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

	}

	@Override
	public void putTextContent(String tContent) throws SAXException {

	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {

			String value;
			// Each attribute overwrites its field only when present, so absent attributes keep
			// current values. Fields are assigned directly, so neither the read-only check nor
			// setDirty runs.
			value = attris.getValue("SrcLicenseFilePath");
			if (value != null)
				this.srcLicenseFilePath = value;
			value = attris.getValue("ExportedLicenseFileName");
			if (value != null)
				this.exportedLicenseFileName = value;
			value = attris.getValue("LicenseFileContent");
			if (value != null)
				this.licenseFileContent = value;
			value = attris.getValue("PackageNeedLicense");
			if (value != null)
				this.packageNeedLicense = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			// Inherited attributes are read after this type's own.
			readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {

		super.setReadonly();

		// Locks this object first, then each obsolete item it holds.
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}

	}

	@Override
	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Import field value from an DOM Element Object
	 * 
	 * @param element
	 *            the element will be imported
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {

		// Anything but an element named exactly ClientPackageLicenseInfo is rejected before any
		// field is touched.
		if (!"ClientPackageLicenseInfo".equals(element.getNodeName()))
			throw new ValidationException("ClientPackageLicenseInfo: can't import element("
					+ element.getNodeName() + ")!");

		String value;
		// As in initByAttributes, a missing attribute leaves its field unchanged, and the fields
		// are set without setDirty.
		value = XMLHelper.getAttribute(element, "SrcLicenseFilePath");
		if (value != null)
			this.srcLicenseFilePath = value;
		value = XMLHelper.getAttribute(element, "ExportedLicenseFileName");
		if (value != null)
			this.exportedLicenseFileName = value;
		value = XMLHelper.getAttribute(element, "LicenseFileContent");
		if (value != null)
			this.licenseFileContent = value;
		value = XMLHelper.getAttribute(element, "PackageNeedLicense");
		if (value != null)
			this.packageNeedLicense = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI;
			deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI aborts the import after the four fields and any earlier items
			// have already been applied.
			if (deletedI == null)
				throw new ValidationException("ClientPackageLicenseInfo/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// DeletedT is optional, but when present it must parse as a long or the import fails
			// with the parse message.
			if (deletedT != null)
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"ClientPackageLicenseInfo/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			addObsoleteItem(obItem);
		}

		// Inherited attributes are read last, and setClean(false) makes the import count as a
		// change.
		readElement(element);
		setClean(false);

	}

	/**
	 * Export this to a dom element
	 * 
	 * @param doc
	 *            the document to persist the schema object
	 * @return an element with all configuration information
	 * @throws ValidationException
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {

		validate();

		Element element = doc.createElement("ClientPackageLicenseInfo");

		// Null fields are omitted, which is how an unset optional value round-trips through
		// import.
		if (srcLicenseFilePath != null)
			element.setAttribute("SrcLicenseFilePath", srcLicenseFilePath);
		if (exportedLicenseFileName != null)
			element.setAttribute("ExportedLicenseFileName", exportedLicenseFileName);
		if (licenseFileContent != null)
			element.setAttribute("LicenseFileContent", licenseFileContent);
		if (packageNeedLicense != null)
			element.setAttribute("PackageNeedLicense", packageNeedLicense.booleanValue() ? "1" : "0");

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			// Any children here come from the inherited state, since this constructor registers no
			// group. They are exported before the obsolete items.
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is written as no attribute at all.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}

	/**
	 * output the schema object into the output stream by xml format
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {

		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<" + "ClientPackageLicenseInfo ");

			if (srcLicenseFilePath != null)
				strAttrs.append("SrcLicenseFilePath=\"").append(checkXMLContent(srcLicenseFilePath)).append("\" ");
			if (exportedLicenseFileName != null)
				strAttrs.append("ExportedLicenseFileName=\"").append(checkXMLContent(exportedLicenseFileName)).append("\" ");
			if (licenseFileContent != null)
				strAttrs.append("LicenseFileContent=\"").append(checkXMLContent(licenseFileContent)).append("\" ");
			if (packageNeedLicense != null)
				strAttrs.append("PackageNeedLicense=").append(packageNeedLicense.booleanValue() ? "\"1\" " : "\"0\" ");

			// The namespace is written only when it has non-blank text.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the trailing space after the last attribute; the open tag is still
			// unterminated here.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether '>' has been written, which decides between a self-closing tag and a
			// full end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();

			// With no children and no obsolete items the tag stays open, so the output can end as
			// a self-closing element unless metadata follows.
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

			// Metadata comes after the children and forces the long form even when there are no
			// children; Owner is left out when it is null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ");
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// Either '/>' closes the still-open tag, or a full end tag follows the children and
			// metadata.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
                os_for_xml_generating.write(("</" + "ClientPackageLicenseInfo" + ">").getBytes("UTF-8"));
            }			

		} catch (IOException e) {
			// Only the message of the I/O failure is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
