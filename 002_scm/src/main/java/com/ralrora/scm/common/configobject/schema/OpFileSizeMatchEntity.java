/*
 * Models a schema configuration object carrying an optional Enable flag, a required FileSize value
 * and obsolete-item markers. It is built either from SAX attributes through initByAttributes and
 * placeSonObject, or from a DOM element through importFromElement. It is written back through
 * exportToElement or through doSerialize to a UTF-8 byte stream. Enable travels as "1" or "0": the
 * readers map exactly "1" to true and any other present value to false, and a missing attribute
 * leaves the field unchanged. FileSize must be present and parse as a long on both input paths,
 * and both output paths call validate, which rejects a null FileSize.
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

public class OpFileSizeMatchEntity extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Null means Enable was never set; it is then left out of both output forms.
	 */
	private Boolean enable;
	/**
	 * Required by validate; while it is null, export and serialization fail.
	 */
	private Long fileSize;
	
	public OpFileSizeMatchEntity() {
		this(true);
	}
	
	public OpFileSizeMatchEntity(boolean needInit) {
		nameSpace="schema";
		if(needInit)
			init();
	}

	@Override
	public String getObjectTypeName() {
		return "OpFileSizeMatchEntity";
	}

	/**
	 * Always returns TRUE, whatever the stored flag holds; getOptEnable returns the stored value,
	 * which may be null.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Marks the object dirty before storing; readonly objects throw Error. Null is accepted and
	 * clears the flag, so Enable is no longer written.
	 */
	public void setOptEnable(Boolean value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable=value;
	}

	public Long getFileSize() {
		return fileSize;
	}

	/**
	 * Null is accepted here but makes the next validate call fail.
	 */
	public void setFileSize(Long value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.fileSize=value;
	}

	@Override
	public int getObjectType() {
		return 427;
	}

	@Override
	public void validate() throws ValidationException {
		if(fileSize==null){
			throw new ValidationException("OpFileSizeMatchEntity/FileSize: attribute is required!");
		}
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value=attris.getValue("Enable");
			if(value!=null)
				enable="1".equals(value);
			
			value=attris.getValue("FileSize");
			if(value==null){
				throw new ValidationException("OpFileSizeMatchEntity/FileSize: attribute is required!");
			}
			try{
				fileSize=Long.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("OpFileSizeMatchEntity/FileSize: invalid attribute value:"+value+"! "+e.getMessage());
			}catch(Exception e){
				throw new ValidationException("OpFileSizeMatchEntity/FileSize: invalid attribute value:"+value+"! "+e.getMessage());
			}
			// readElement runs only after FileSize has parsed, so a missing or bad size stops
			// before the remaining attributes are read.
			readElement(attris);
		}catch(RuntimeException e) {
			throw new SAXException(e);
		}catch(Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}	
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		if(!("OpFileSizeMatchEntity".equals(element.getNodeName()))){
			throw new ValidationException("OpFileSizeMatchEntity: can't import element("+element.getNodeName()+")!");
		}
		String value=XMLHelper.getAttribute(element,"Enable");
		if(value!=null)
			enable="1".equals(value);
		
		value=XMLHelper.getAttribute(element,"FileSize");
		if(value==null){
			throw new ValidationException("OpFileSizeMatchEntity/FileSize: attribute is required!");
		}
		try{
			fileSize=Long.valueOf(value);
		}catch(RuntimeException e){
			throw new ValidationException("OpFileSizeMatchEntity/FileSize: invalid attribute value:"+value+"! "+e.getMessage());
		}catch(Exception e){
			throw new ValidationException("OpFileSizeMatchEntity/FileSize: invalid attribute value:"+value+"! "+e.getMessage());
		}
		
		// DeletedI is mandatory for each obsolete item; DeletedT is optional and must parse as a
		// long.
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null)
			{
				throw new ValidationException("OpFileSizeMatchEntity/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			
			String deletedT=XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null)
			{
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("OpFileSizeMatchEntity/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// readElement runs after the fields and obsolete items are set, and setClean(false) marks
		// the imported object as changed.
		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element=doc.createElement("OpFileSizeMatchEntity");
		
		// Attributes are written only when set; enable becomes "1" or "0", which the readers parse
		// back to the same value.
		if(enable!=null)
			element.setAttribute("Enable",enable?"1":"0");

		if(fileSize!=null)
			element.setAttribute("FileSize",fileSize.toString());

		Transportable t;
		Vector<?> v=getChildren();
		
		for(int i=0;i<v.size();i++){
			t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);	
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is not written, so the attribute is absent for that item.
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating,false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
	{
		Transportable t;
		int cNum;
		int oNum;
		
		try{
			validate();
		
			StringBuffer strAttrs=new StringBuffer("<OpFileSizeMatchEntity ");
			// Enable and FileSize come before NameSpace and the _i/_t/_d/_v attributes. For
			// example, enable=false and fileSize=10 start the tag as <OpFileSizeMatchEntity
			// Enable="0" FileSize="10" ...; trim() drops the final space.
			if(enable!=null)
				strAttrs.append("Enable=").append(enable?"\"1\" ":"\"0\" ");
			if(fileSize!=null)
				strAttrs.append("FileSize=\"").append(fileSize.toString()).append("\" ");
			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");	
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;

			Vector<?> v=getChildren();
			cNum=v.size();
			oNum=getObsoleteItemCount();
			// The start tag is closed with '>' only when there are children or obsolete items, and
			// closed records this for the ending.
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for (int i=0;i<v.size();i++){
					t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o=getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written only on request and when present, and it closes the start tag
			// itself if nothing else has.
			if(appendMetadata)
			{	
				MetadataAttributes metadata=getMetadataAttributes();

				if(metadata!=null)
				{
					if(!closed){
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					
					if(metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no content, the element ends as a self-closing "/>"; otherwise a matching end
			// tag is written.
			if(!closed)	
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</OpFileSizeMatchEntity>".getBytes("UTF-8"));
		}catch(IOException e){
			// Stream failures surface as ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}	
}
