/*
 * Holds one certificate string and one encrypted key string as a configuration object, and
 * requires both to be non-null before it is exported or serialized. It is filled either by SAX
 * parsing, through initByAttributes and placeSonObject, or from a DOM element through
 * importFromElement. It is written out either as a DOM element or as UTF-8 XML text on a stream.
 * Setters throw once setReadonly has run and mark the object dirty otherwise. ObsoleteItem
 * entries, each with a DeletedI string and an optional DeletedT number, travel with the object in
 * every form.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

public class CertificatePasswordPair extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public CertificatePasswordPair()
	{
		// Delegates with needInit true, so a default-constructed pair always runs init.
		this(true);
	}

	public CertificatePasswordPair(boolean needInit)
	{
		super();
		// Written back as the NameSpace attribute by doSerialize.
		nameSpace = "schema";
		if(needInit)
		{
			init();
		}


	}


	public String getObjectTypeName()
	{
		return "CertificatePasswordPair";
	}

	public String getCertificate()
	{
		return this.certificate;
	}
	public void setCertificate(String value)
	{
		// A readonly object rejects the change with an Error rather than an exception. setDirty
		// runs before the field is assigned.
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.certificate = value;
	}

	public String getEncryptedKey()
	{
		return this.encryptedKey;
	}
	public void setEncryptedKey(String value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.encryptedKey = value;
	}

	public int getObjectType()
	{
		// CertificatePasswordPairList keys its child group by this same value, so the two must
		// stay equal.
		return 828;
	}


	/**
	 * exportToElement and doSerialize both call this first, so neither form is produced while
	 * either attribute is null.
	 */
	public void validate() throws ValidationException
	{
		if(certificate == null)
		{
			throw new ValidationException("CertificatePasswordPair/Certificate: attribute is required!");
		}
		if(encryptedKey == null)
		{
			throw new ValidationException("CertificatePasswordPair/EncryptedKey: attribute is required!");
		}
	}

	/**
	 * Only ObsoleteItem children are taken; any other child type is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		if(sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}

	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException
	{

	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
	{
		// Both attributes are required, and Certificate is checked before EncryptedKey. Every
		// failure, including ValidationException and runtime errors, reaches the parser as a
		// SAXException.
		try{
			String value;
			value = attris.getValue("Certificate");
			if(value == null)
			{
				throw new ValidationException("CertificatePasswordPair/Certificate: attribute is required!");
			}
			this.certificate = value;
			value = attris.getValue("EncryptedKey");
			if(value == null)
			{
				throw new ValidationException("CertificatePasswordPair/EncryptedKey: attribute is required!");
			}
			this.encryptedKey = value;
			// Runs only after both required attributes are stored.
			readElement(attris);
		}catch(RuntimeException e)
		{
			throw new org.xml.sax.SAXException(e);
		}catch(Exception e)
		{
			throw new org.xml.sax.SAXException(e);
		}

	}

	public void setReadonly()
	{
		super.setReadonly();
		// Marks each ObsoleteItem readonly as well, so nothing reachable from a readonly pair can
		// be changed.
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	@Override
	public void checkIntegrity() throws org.xml.sax.SAXException {
	}
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		String value;
		// The element name must match exactly, so a wrapper or differently named element is
		// rejected before any field is touched.
		if(!"CertificatePasswordPair".equals(element.getNodeName()))
		{
			throw new ValidationException("CertificatePasswordPair: can't import element(" + element.getNodeName() + ")!");
		}
		value = XMLHelper.getAttribute(element, "Certificate");
		if(value == null)
		{
			throw new ValidationException("CertificatePasswordPair/Certificate: attribute is required!");
		}
		this.certificate = value;
		value = XMLHelper.getAttribute(element, "EncryptedKey");
		if(value == null)
		{
			throw new ValidationException("CertificatePasswordPair/EncryptedKey: attribute is required!");
		}
		this.encryptedKey = value;
ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
for(int i = 0; i < obsoleteItems.size(); i++)
{
	org.w3c.dom.Element e = obsoleteItems.get(i);
	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
	if(deletedI == null) {
		throw new ValidationException("CertificatePasswordPair/ObsoleteItem/DeletedI: element is require!");
	}
	ObsoleteItem obItem = new ObsoleteItem(deletedI);
	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
	if(deletedT != null) {
		try {
			obItem.setDeletedT(Long.parseLong(deletedT));
		} catch(Exception ex){
			throw new ValidationException("CertificatePasswordPair/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
		}
	}
	addObsoleteItem(obItem);
}
		readElement(element);
		// Marks the object not clean after the import.
		setClean(false);
	}
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		validate();
		org.w3c.dom.Element element = doc.createElement("CertificatePasswordPair");
		if(certificate != null)
		{
			element.setAttribute("Certificate", certificate);
		}
		if(encryptedKey != null)
		{
			element.setAttribute("EncryptedKey", encryptedKey);
		}
		// Children are appended first and obsolete items after them. An item whose DeletedT is -1
		// gets no DeletedT attribute, matching import, which sets it only when present.
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
	// Runs last, after all children and obsolete items are attached.
	updateElement(element);
		return element;
	}
//by default, we don't serialize the metadata
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try{
			validate();
			// Attribute values go through checkXMLContent, but NameSpace and the _i, _t, _d and _v
			// values are appended as they are. The trailing space is trimmed before '>' or "/>" is
			// written.
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("CertificatePasswordPair ");
			if(certificate != null) {
				strAttrs.append("Certificate=\"").append(AbstractSchema.checkXMLContent(certificate)).append("\" ");
			}
			if(encryptedKey != null) {
				strAttrs.append("EncryptedKey=\"").append(AbstractSchema.checkXMLContent(encryptedKey)).append("\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The closed flag records whether an open tag was written, and that decides the final
			// form. With no children, no obsolete items and no metadata, the output is a single
			// self-closing element. Otherwise it ends with a matching end tag.
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					// Metadata alone is enough to force an open tag.
					if(closed == false){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(closed == false) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</CertificatePasswordPair>".getBytes("UTF-8"));
			}
		}catch(java.io.IOException e){
			// Only the IOException message is kept.
			throw new ValidationException(e.getMessage());
		}
	}

	/**
	 * Null until set, parsed or imported, and validate rejects null for either field.
	 */
	private String certificate;
	private String encryptedKey;
}
