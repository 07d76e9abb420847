/*
 * Keeps an ordered collection of CertificatePasswordPair objects in a single child group, and has
 * no attributes of its own beyond the common ones. Pairs arrive either one at a time from SAX
 * parsing via placeSonObject, or all at once from a DOM element, where each child element is
 * handed to a new pair's importFromElement. Export and serialization write the shared header, then
 * delegate each child's output to the child itself, then write the obsolete items. setReadonly
 * cascades down to every pair and obsolete item, so a readonly list freezes its whole tree.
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

import java.util.ArrayList;
import java.util.Vector;

public class CertificatePasswordPairList extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public CertificatePasswordPairList()
	{
		this(true);
	}

	public CertificatePasswordPairList(boolean needInit)
	{
		super();
		nameSpace = "schema";
		if(needInit)
		{
			init();
		}

		// Registered whether or not needInit is set. The key 828 matches
		// CertificatePasswordPair.getObjectType, and every getter below looks the group up by this
		// key.
		children.put(828,new ChildGroup(0, Integer.MAX_VALUE));
	}


	public String getObjectTypeName()
	{
		return "CertificatePasswordPairList";
	}
	public void addCertificatePasswordPair(CertificatePasswordPair value)
	{
		// A readonly list rejects additions with an Error.
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	public void addCertificatePasswordPair(int index, CertificatePasswordPair value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index,value);
	}

	/**
	 * Builds a fresh Vector on each call by casting every child in the group. Adding to or
	 * removing from the returned Vector leaves the list unchanged.
	 */
	public Vector<CertificatePasswordPair> getCertificatePasswordPair()
	{
		Vector<CertificatePasswordPair> v = new Vector<CertificatePasswordPair>();
		for(Transportable child: children.get(828))
		{
			v.add( (CertificatePasswordPair)child);
		}
		return v;
	}

	/**
	 * Reads the size straight from the group registered in the constructor.
	 */
	public int getCertificatePasswordPairCount()
	{
		ChildGroup childGroup = children.get(828);
		return childGroup.size();
	}
	public CertificatePasswordPair getCertificatePasswordPair(int index)
	{
		ChildGroup childGroup = children.get(828);
		return (CertificatePasswordPair)childGroup.get(index);
	}

	public void setCertificatePasswordPair(int index,CertificatePasswordPair value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeCertificatePasswordPair(CertificatePasswordPair value)
	{
		removeChild(value);
	}

	public int getObjectType()
	{
		// A different value from the 828 its children report.
		return 827;
	}


	/**
	 * Checks nothing. Each pair validates itself when it is exported or serialized.
	 */
	public void validate() throws ValidationException
	{
	}

	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		// Obsolete items are checked before pairs, and any other child type is ignored.
		if(sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		if(sonObject instanceof CertificatePasswordPair)
		{
			// A RuntimeException from the add is wrapped in a SAXException. The readonly Error is
			// not an Exception, so it propagates unwrapped.
			try{
				addCertificatePasswordPair((CertificatePasswordPair)sonObject);
				this.setClean(false);
			}catch(RuntimeException e)
			{
				throw new org.xml.sax.SAXException(e);
			}catch(Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}

	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException
	{

	}

	/**
	 * Has no attributes of its own to require, so only the common attributes are read.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
	{
		try{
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
		// Each pair's setReadonly in turn locks that pair's own obsolete items.
		int objCnt = getCertificatePasswordPairCount();
		for(int i=0; i < objCnt; i++)
		{
			getCertificatePasswordPair(i).setReadonly();
		}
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
		if(!"CertificatePasswordPairList".equals(element.getNodeName()))
		{
			throw new ValidationException("CertificatePasswordPairList: can't import element(" + element.getNodeName() + ")!");
		}

		// Pairs are added one by one, so if a later pair fails to import, the earlier ones stay in
		// the list when the ValidationException propagates.
		ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element, "CertificatePasswordPair");
		for(int i = 0; i < v.size(); i++)
		{
			CertificatePasswordPair certificatePasswordPairObj = new CertificatePasswordPair();
			certificatePasswordPairObj.importFromElement(v.get(i));
			addCertificatePasswordPair(certificatePasswordPairObj);
		}
ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
for(int i = 0; i < obsoleteItems.size(); i++)
{
	org.w3c.dom.Element e = obsoleteItems.get(i);
	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
	if(deletedI == null) {
		throw new ValidationException("CertificatePasswordPairList/ObsoleteItem/DeletedI: element is require!");
	}
	ObsoleteItem obItem = new ObsoleteItem(deletedI);
	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
	if(deletedT != null) {
		try {
			obItem.setDeletedT(Long.parseLong(deletedT));
		} catch(Exception ex){
			throw new ValidationException("CertificatePasswordPairList/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
		}
	}
	addObsoleteItem(obItem);
}
		// Runs after all pairs and obsolete items have been added.
		readElement(element);
		setClean(false);
	}
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		validate();
		org.w3c.dom.Element element = doc.createElement("CertificatePasswordPairList");
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++)
		{
			// Each child exports itself, and CertificatePasswordPair.exportToElement validates
			// before building its element.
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
	// Applied last, after every child element is attached.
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
			// Carries only NameSpace and the _i, _t, _d and _v values. The trailing space is
			// trimmed before the tag is closed.
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("CertificatePasswordPairList ");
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
			// For example, two pairs and no obsolete items give cNum 2: '>' is written, each pair
			// serializes itself, and the list closes with an end tag. An empty list without
			// metadata becomes one self-closing element.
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
					// Metadata on an otherwise empty list still forces an open tag followed by an
					// end tag.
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
				os_for_xml_generating.write("</CertificatePasswordPairList>".getBytes("UTF-8"));
			}
		}catch(java.io.IOException e){
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}



}
