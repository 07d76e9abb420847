/*
 * Holds a configuration schema record of six required string attributes plus a list of obsolete
 * items, and moves it to and from XML. Setters refuse changes once the object is read-only and
 * mark it dirty otherwise. Data comes in either from SAX attributes during parsing
 * (initByAttributes) or from a DOM element (importFromElement), and both reject a missing
 * attribute. It goes out either as a DOM element (exportToElement) or as UTF-8 XML text written to
 * a stream (doSerialize), and both call validate first. setReadonly freezes this object and every
 * obsolete item it holds.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

import org.w3c.dom.Element;

public class SecurityFixContentInfo extends com.ralrora.scm.common.configobject.ConfigObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Each of these six fields is required: null means unset, and validate and both import paths
	 * reject null, while an empty string is accepted.
	 */
	private String clientMoniker;
	private String sequenceNum;
	private String productBuildNum;
	private String packageChecksum;
	private String packageCode;
	private String productCode;
	/**
	 * Delegates with needInit true, so a plain new object is always initialised.
	 */
	public SecurityFixContentInfo()
	{
		this(true);
	}
	/**
	 * nameSpace is assigned before init() runs, so it already holds "schema" by then; passing
	 * false skips init() entirely.
	 */
	public SecurityFixContentInfo(boolean needInit)
	{
		nameSpace = "schema";
		if (needInit)
			init();
	}
	public String getObjectTypeName()
	{
		return "SecurityFixContentInfo";
	}
		/**
		 * Get Attribute ClientMoniker
		 */
	public String getClientMoniker()
	{
		return clientMoniker;
	}	
	/**
	 * Set Attribute ClientMoniker
	 */
 	public void setClientMoniker(String value)
	{
		// The read-only check comes before setDirty, so a frozen object is never marked dirty; it
		// throws Error rather than an Exception, so a catch (Exception) block will not stop it.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); //Mark the object is dirty after set the value.
		clientMoniker = value;
	}
		/**
		 * Get Attribute SequenceNum
		 */
	public String getSequenceNum()
	{
		return sequenceNum;
	}	
	/**
	 * Set Attribute SequenceNum
	 */
 	public void setSequenceNum(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); //Mark the object is dirty after set the value.
		sequenceNum = value;
	}
		/**
		 * Get Attribute ProductBuildNum
		 */
	public String getProductBuildNum()
	{
		return productBuildNum;
	}	
	/**
	 * Set Attribute ProductBuildNum
	 */
 	public void setProductBuildNum(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); //Mark the object is dirty after set the value.
		productBuildNum = value;
	}
		/**
		 * Get Attribute PackageChecksum
		 */
	public String getPackageChecksum()
	{
		return packageChecksum;
	}	
	/**
	 * Set Attribute PackageChecksum
	 */
 	public void setPackageChecksum(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); //Mark the object is dirty after set the value.
		packageChecksum = value;
	}
		/**
		 * Get Attribute PackageCode
		 */
	public String getPackageCode()
	{
		return packageCode;
	}	
	/**
	 * Set Attribute PackageCode
	 */
 	public void setPackageCode(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); //Mark the object is dirty after set the value.
		packageCode = value;
	}
		/**
		 * Get Attribute ProductCode
		 */
	public String getProductCode()
	{
		return productCode;
	}	
	/**
	 * Set Attribute ProductCode
	 */
 	public void setProductCode(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty(); //Mark the object is dirty after set the value.
		productCode = value;
	}
	
	public int getObjectType() {
		return 736;
	}
	
	/**
	 * Checks the fields in declaration order and reports only the first null one, so if both
	 * ClientMoniker and ProductCode are null, the message names ClientMoniker.
	 */
	public void validate() throws ValidationException 
	{		
		if (clientMoniker == null) 
			throw new ValidationException("SecurityFixContentInfo/ClientMoniker: attribute is required!");
		if (sequenceNum == null) 
			throw new ValidationException("SecurityFixContentInfo/SequenceNum: attribute is required!");
		if (productBuildNum == null) 
			throw new ValidationException("SecurityFixContentInfo/ProductBuildNum: attribute is required!");
		if (packageChecksum == null) 
			throw new ValidationException("SecurityFixContentInfo/PackageChecksum: attribute is required!");
		if (packageCode == null) 
			throw new ValidationException("SecurityFixContentInfo/PackageCode: attribute is required!");
		if (productCode == null) 
			throw new ValidationException("SecurityFixContentInfo/ProductCode: attribute is required!");	
	}
	/**
	 * Only ObsoleteItem children are stored, each followed by setClean(false); any other child
	 * type is ignored without error.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		if(sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem)
		{
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}
	/**
	 * Text content has no place in this element and is dropped.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException 
	{

	}
	/**
	 * Assigns fields directly, skipping the setters, so no read-only check or dirty marking
	 * happens here. Fields are set one by one before each next check, so if SequenceNum is
	 * missing, clientMoniker has already been stored when the exception is thrown.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
	{		
		try
		{
		    String value = attris.getValue("ClientMoniker");
		    if (value == null) 
				throw new ValidationException("SecurityFixContentInfo/ClientMoniker: attribute is required!");
		    clientMoniker = value;
		    value = attris.getValue("SequenceNum");
		    if (value == null) 
				throw new ValidationException("SecurityFixContentInfo/SequenceNum: attribute is required!");
		    sequenceNum = value;
		    value = attris.getValue("ProductBuildNum");
		    if (value == null) 
				throw new ValidationException("SecurityFixContentInfo/ProductBuildNum: attribute is required!");
		    productBuildNum = value;
		    value = attris.getValue("PackageChecksum");
		    if (value == null) 
				throw new ValidationException("SecurityFixContentInfo/PackageChecksum: attribute is required!");
		    packageChecksum = value;
		    value = attris.getValue("PackageCode");
		    if (value == null) 
				throw new ValidationException("SecurityFixContentInfo/PackageCode: attribute is required!");
		    packageCode = value;
		    value = attris.getValue("ProductCode");
		    if (value == null) 
				throw new ValidationException("SecurityFixContentInfo/ProductCode: attribute is required!");
		    productCode = value;
			// Runs only after all six required attributes have been found.
			readElement(attris);
		}
		catch (RuntimeException e)
		{
			throw new org.xml.sax.SAXException(e);
		}		
		catch (Exception e)
		{
			throw new org.xml.sax.SAXException(e);
		}
	}
	
	/**
	 * Freezing must reach each obsolete item too; otherwise a read-only object could still have
	 * its items changed.
	 */
	public void  setReadonly() {
		super.setReadonly();
		for(int i = 0;i<this.getObsoleteItemCount();i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}		
	}
	
	public void checkIntegrity() throws org.xml.sax.SAXException
	{

	}	
	/**
	 * The element name must match exactly before any field is touched. After that, fields are
	 * assigned as each attribute is read, so a later failure leaves earlier fields already
	 * changed.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		if (!"SecurityFixContentInfo".equals(element.getNodeName()))
			throw new ValidationException("SecurityFixContentInfo: can't import element(" + element.getNodeName() + ")!");
				
		String value = XMLHelper.getAttribute(element,"ClientMoniker");
		if (value == null) 
			throw new ValidationException("SecurityFixContentInfo/ClientMoniker: attribute is required!");
		clientMoniker = value;

		value = XMLHelper.getAttribute(element,"SequenceNum");
		if (value == null) 
			throw new ValidationException("SecurityFixContentInfo/SequenceNum: attribute is required!");
		sequenceNum = value;

		value = XMLHelper.getAttribute(element,"ProductBuildNum");
		if (value == null) 
			throw new ValidationException("SecurityFixContentInfo/ProductBuildNum: attribute is required!");
		productBuildNum = value;

		value = XMLHelper.getAttribute(element,"PackageChecksum");
		if (value == null) 
			throw new ValidationException("SecurityFixContentInfo/PackageChecksum: attribute is required!");
		packageChecksum = value;

		value = XMLHelper.getAttribute(element,"PackageCode");
		if (value == null) 
			throw new ValidationException("SecurityFixContentInfo/PackageCode: attribute is required!");
		packageCode = value;

		value = XMLHelper.getAttribute(element,"ProductCode");
		if (value == null) 
			throw new ValidationException("SecurityFixContentInfo/ProductCode: attribute is required!");
		productCode = value;

		// Each ObsoleteItem child needs DeletedI; DeletedT is optional and must parse as a long.
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++)
		{
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = (XMLHelper.getAttribute(e,"DeletedI"));
			if (deletedI == null)
				throw new ValidationException("SecurityFixContentInfo/ObsoleteItem/DeletedI: element is require!");
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if (deletedT != null)
			{
				try
				{
					// For example, DeletedT="12" sets 12, while DeletedT="abc" raises
					// NumberFormatException, which becomes a ValidationException carrying its
					// message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("SecurityFixContentInfo/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			// Items are added to whatever list the object already holds; this method does not
			// clear it first.
			addObsoleteItem(obItem);
		}
		// Runs after the attributes and obsolete items are loaded; setClean(false) then marks the
		// object as changed, since the setters and their setDirty were bypassed.
		readElement(element);
		setClean(false);
	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException 
	{
		// Validation runs first, so when it passes, all six null checks below are true and every
		// attribute is written.
		this.validate();
		Element element = doc.createElement("SecurityFixContentInfo");
		if (clientMoniker != null) 
			element.setAttribute("ClientMoniker", clientMoniker);
		if (sequenceNum != null) 
			element.setAttribute("SequenceNum", sequenceNum);
		if (productBuildNum != null) 
			element.setAttribute("ProductBuildNum", productBuildNum);
		if (packageChecksum != null) 
			element.setAttribute("PackageChecksum", packageChecksum);
		if (packageCode != null) 
			element.setAttribute("PackageCode", packageCode);
		if (productCode != null) 
			element.setAttribute("ProductCode", productCode);
		// Generic children are appended before the ObsoleteItem elements, and that order is kept
		// in the output.
		java.util.Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));					
		}
		for(int i=0;i<this.getObsoleteItemCount();i++)
		{
			com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// -1 marks an unset DeletedT, so the attribute is left out instead of written as "-1".
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);			
		}
		// Runs last, after all attributes and child elements are in place.
		updateElement(element);
		return element;
	}
	
	/**
	 * Writes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
	{
		this.doSerialize(os_for_xml_generating,false);
	}
	/**
	 * Builds the start tag as text. Attribute values pass through checkXMLContent, while nameSpace
	 * and the _i, _t, _d and _v values are appended as they are. Every attribute is followed by a
	 * space, which the trim below removes.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException 
	{
		try
		{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<SecurityFixContentInfo ");
			if (clientMoniker != null) 
				strAttrs.append("ClientMoniker=\"").append(checkXMLContent(clientMoniker)).append("\" ");
			if (sequenceNum != null) 
				strAttrs.append("SequenceNum=\"").append(checkXMLContent(sequenceNum)).append("\" ");
			if (productBuildNum != null) 
				strAttrs.append("ProductBuildNum=\"").append(checkXMLContent(productBuildNum)).append("\" ");
			if (packageChecksum != null) 
				strAttrs.append("PackageChecksum=\"").append(checkXMLContent(packageChecksum)).append("\" ");
			if (packageCode != null) 
				strAttrs.append("PackageCode=\"").append(checkXMLContent(packageCode)).append("\" ");
			if (productCode != null) 
				strAttrs.append("ProductCode=\"").append(checkXMLContent(productCode)).append("\" ");
			// NameSpace is written only when it has visible characters; a blank value is left out.
			if ((nameSpace != null)&&(nameSpace.trim().length()>0)) 
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));			
			// Records whether '>' has been written, which decides between closing with "/>" or
			// with an end tag.
			boolean closed = false;
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// With no children and no obsolete items, the start tag is left open here, so it can
			// still become self-closing.
			if ((cNum>0)||(oNum>0))
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<this.getObsoleteItemCount();i++)
				{
					com.ralrora.scm.common.configobject.ObsoleteItem o = this.getObsoleteItem(i);					
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata sits inside the element, so the start tag is closed with '>' first if
			// nothing else has closed it.
			if (appendMetadata)
			{
				com.ralrora.scm.common.configobject.MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null)
				{
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}					
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner is optional and is left out when null; the checksum is always written.
					if (metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// For example, with no children, no obsolete items and no metadata, the output is a
			// single tag ending in _v="…"/>; otherwise it ends with </SecurityFixContentInfo>.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SecurityFixContentInfo>".getBytes("UTF-8"));
		}
		catch(java.io.IOException e)
		{
			// Only the IOException's message is carried over into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}	

}
