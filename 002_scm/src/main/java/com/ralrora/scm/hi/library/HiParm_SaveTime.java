/*
 * Models a named save-time parameter of the hi namespace with a required Name and optional
 * Description and RefId strings, kept in step with XML in both directions. Parsing goes through
 * initByAttributes and placeSonObject for SAX or through importFromElement for DOM. Output goes
 * through exportToElement or doSerialize, and both call validate first. Obsolete items are the
 * only nested content the parsers keep, and setReadonly freezes them together with the object.
 * Every setter throws an Error once the object is read-only and otherwise marks it dirty before
 * storing the value.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Meets the NamedObject contract through getName and setName; Name is also the only attribute that
 * validate requires.
 */
public class HiParm_SaveTime extends com.ralrora.scm.common.configobject.ConfigObject implements com.ralrora.scm.common.configobject.NamedObject {

	private static final long serialVersionUID = 1L;
	private java.lang.String name;
	private java.lang.String description;
	private java.lang.String refId;


	public HiParm_SaveTime(){
		this(true);
	}

	/**
	 * Passing false skips init(); the namespace is set either way.
	 */
	public HiParm_SaveTime(boolean needInit){
		nameSpace = "hi";
		if ( needInit )
			init();
	}

	public java.lang.String getObjectTypeName()
	{
		return "HiParm_SaveTime";
	}

	public java.lang.String getName() {
		return this.name;
	}

	/**
	 * Accepts null as well, but a null name makes validate fail on the next export.
	 */
	public void setName(java.lang.String value) 
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");    
		setDirty();
		name = value;
	}
     
	public java.lang.String getOptDescription() 
	{
		return description;
	}  
     
	public void setOptDescription(java.lang.String value) 
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		description = value;
	}
     
	public java.lang.String getOptRefId() 
	{
		return refId;
	}  
     
	public void setOptRefId(java.lang.String value) 
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");    
		setDirty();    
		refId = value;
	}
     
    
	public int getObjectType()
	{
		return 65575;
	}


	/**
	 * Both output paths call this first, so an object without a name can never be written.
	 */
	public void validate() throws ValidationException
	{
		if(name == null)
			throw new ValidationException("HiParm_SaveTime/Name: attribute is required!");
	}
	
	
	/**
	 * Only ObsoleteItem objects are kept; any other nested object is dropped silently, without an
	 * exception.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		if ( sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);			
			return;
		}	
	}
	
/**
 * Text between the tags is discarded.
 */
public void putTextContent(java.lang.String tContent)
         throws org.xml.sax.SAXException {
}

	/**
	 * Reads the SAX attributes directly into the fields, bypassing the setters and therefore the
	 * read-only guard and setDirty. A missing Name fails the parse, while Description and RefId
	 * are copied only when present. Every failure is rethrown as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException 
	{	
		try{
			java.lang.String value;

			value = attris.getValue("Name");
			if ( value == null)
				throw new ValidationException("HiParm_SaveTime/Name: attribute is required!");
			name = value;  	 	

			value = attris.getValue("Description");
			if( value != null )
			{
				description = value;
			}

			value = attris.getValue("RefId");
			if( value != null )
			{
				refId = value;
			}
			
			// Runs after this class's own attributes have been handled.
			readElement(attris);	
	
		
		}catch(java.lang.RuntimeException e){
				throw new org.xml.sax.SAXException(e);
		}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
		}
	}
	
	/**
	 * Freezes this object, then each obsolete item, so none of them accepts further changes.
	 */
	public void setReadonly()
	{		
		super.setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws org.xml.sax.SAXException 
	{
	}

	/**
	 * DOM counterpart of initByAttributes. It checks the element name, copies the three attributes
	 * with the same rules, rebuilds each ObsoleteItem child, and ends with the object marked as
	 * not clean.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException 
	{
		if ( !"HiParm_SaveTime".equals(element.getNodeName()) )
			throw new ValidationException("HiParm_SaveTime: can't import element("+element.getNodeName()+")!");
		
		java.lang.String value;

		value = XMLHelper.getAttribute(element,"Name");
		if ( value == null)
			throw new ValidationException("HiParm_SaveTime/Name: attribute is required!");
		name = value;
			

		value = XMLHelper.getAttribute(element,"Description");
		if( value != null )
		{
			description = value;
		}
		
		value = XMLHelper.getAttribute(element,"RefId");
		if( value != null )
		{
			refId = value;
		}

	
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			// DeletedI is required for each obsolete item. DeletedT is optional, and text such as
			// "abc" that fails Long.parseLong aborts the whole import.
			java.lang.String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI == null)
				throw new ValidationException("HiParm_SaveTime/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			java.lang.String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null){
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));				 
				}catch(Exception ex){
					throw new ValidationException("HiParm_SaveTime/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}


	 	readElement(element);	
		setClean(false);
	}

	/**
	 * Produces the DOM form: attributes for non-null fields, then one exported element for each
	 * base-class child, then one ObsoleteItem element for each obsolete item.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException 
	{
		validate();
		Element element = doc.createElement("HiParm_SaveTime");

		if(name!=null)
			element.setAttribute("Name",name);

		if(description != null)
			element.setAttribute("Description",description);
		
		if(refId != null)
			element.setAttribute("RefId",refId);

		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 counts as unset, and the attribute is left out.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	/**
	 * Same as the two-argument form with no metadata.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes the start tag without its closing bracket, then decides how it ends. With no
	 * children, obsolete items or metadata it ends in '/>', for example <HiParm_SaveTime Name="n"
	 * NameSpace="hi" _i="…" … _v="…"/>. Otherwise '>' is written, the nested content follows and
	 * then </HiParm_SaveTime>. All three string attributes pass through checkXMLContent.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException 
	{
		try{
			validate();

			StringBuffer strAttrs = new StringBuffer("<HiParm_SaveTime ");
		 	if(name != null)
		 		strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");

		 	if(description!=null)
		 		strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");

		 	if(refId!=null)
		 		strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
		 	
			if(nameSpace!=null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");			

	    	strAttrs.append("_i=\"").append(getI()).append("\" ");
	    	strAttrs.append("_t=\"").append(getT()).append("\" ");
	    	strAttrs.append("_d=\"").append(getD()).append("\" ");
	    	strAttrs.append("_v=\"").append(getV()).append("\" ");			
	    	
			// trim removes the trailing space after the last attribute, so '>' or '/>' comes right
			// after the final quote.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			

			boolean closed = false;


			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Any nested content forces the start tag to be closed before children are written.
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
			}	

			for(int i=0; i<v.size(); i++)
			{
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}			


			for(int i=0;i<getObsoleteItemCount();i++)
			{
				ObsoleteItem o = getObsoleteItem(i);

				o.doSerialize(os_for_xml_generating);
			}		
		 	
		 	// Metadata comes last among the nested content; if nothing was nested so far, the
		 	// start tag is closed here first.
		 	if(appendMetadata)
		 	{
		 		MetadataAttributes metadata = getMetadataAttributes();
		 		if(metadata != null)
		 		{
		 			if(!closed)
		 			{
						os_for_xml_generating.write('>');
						closed = true;	 				
		 			}
		 			
		 			StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
		 			metaStr.append(metadata.getChecksum()).append("\"");		 			
		 			if(metadata.getOwner() != null)
		 				metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		 			metaStr.append("/>");
		 			os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		 		}
		 	}

			if(false == closed)
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</HiParm_SaveTime>").getBytes("UTF-8"));
		}catch(java.io.IOException e)
		{
			// Only the IOException's message is carried over.
			throw new ValidationException(e.getMessage());
		}

	}
}
