/*
 * Holds one checksum-match configuration node: an Enable flag and a required FileChecksum string,
 * with no typed children and only obsolete items beneath it. It is filled from SAX attributes
 * through initByAttributes and placeSonObject, or from a DOM element through importFromElement. It
 * is written out by exportToElement or doSerialize, both of which run validate first. The setters
 * refuse changes after setReadonly, which also marks every obsolete item.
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

public class OpFileChecksumMatchEntity extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	//the attributes
	private Boolean enable;

	private String fileChecksum;

	public OpFileChecksumMatchEntity(){
		this(true);
	}

	/**
	 * No child groups are registered, so the accessors here deal only with attributes. Passing
	 * needInit as false skips the inherited init.
	 */
	public OpFileChecksumMatchEntity(boolean needInit){
		super();
		nameSpace="schema";
		if(needInit){
			init();
		}
	}

	public String getObjectTypeName(){ return "OpFileChecksumMatchEntity";}

	/**
	if attribute name="Enable" has the default value, then return TRUE;
	**/
   public Boolean getDefEnable(){ return Boolean.TRUE; }

	/**
	 * Null means Enable was never set or read. getDefEnable supplies TRUE for that case, and both
	 * export paths omit the attribute.
	 */
	public Boolean getOptEnable(){
		return this.enable;
	}
	public void setOptEnable(Boolean value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
   }

	public String getFileChecksum() {
     return this.fileChecksum;
  }

	/**
	 * Set the checksum against which the file should be compared with
	 * @param value The checksum that shall be used to compare with
	 */
	public void setFileChecksum(String value) {
		// The read-only check throws Error before setDirty runs. Null is accepted here, but
		// validate then rejects the object on export.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.fileChecksum = value;
   }

	public int getObjectType(){
		return 426;
	}

	/**
	 * Only presence is checked, so an empty or badly formed checksum string passes.
	 */
	public void validate() throws ValidationException{
		if(fileChecksum==null)
			throw new ValidationException("OpFileChecksumMatchEntity/FileChecksum: attribute is required!");
	}

	/**
	 * Only ObsoleteItem children are taken, and each one marks the object not clean; any other
	 * parsed child is dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		
	}

	/**
	 * Text between the tags is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException{
	}

	/**
	 * Fields are set directly, bypassing the read-only check and setDirty. Enable maps "1" to TRUE
	 * and any other present value to FALSE. A missing FileChecksum raises ValidationException,
	 * which is wrapped below as SAXException.
	 */
	public void initByAttributes(Attributes attris)  throws SAXException{
		try{
			String value = null;
			//get the value of attribute: Enable
			value = attris.getValue("Enable");
			if(value!=null)
				enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			//get the value of attribute: FileChecksum
			value = attris.getValue("FileChecksum");
			if(value==null)
				throw new ValidationException("OpFileChecksumMatchEntity/FileChecksum: attribute is required!");
			else{
				fileChecksum = value;
			}

			readElement(attris);
		}
		catch(RuntimeException e){
			throw new SAXException(e);
		}
		catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object read-only first, then every obsolete item.
	 */
	public void setReadonly(){
		super.setReadonly();
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o=this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * There is nothing to check, because this node has no required child.
	 */
	public void checkIntegrity() throws SAXException{
	}


	/**
	 * The element name must be exactly OpFileChecksumMatchEntity, and attributes follow the same
	 * rules as initByAttributes. Apart from ObsoleteItem, no child elements are read.
	 */
	public void importFromElement(Element element)  throws ValidationException
	{
		if(!"OpFileChecksumMatchEntity".equals(element.getNodeName()))
			throw new ValidationException("OpFileChecksumMatchEntity: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Enable");
		if(value!=null)
			enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;

		value = XMLHelper.getAttribute(element, "FileChecksum");
		if(value==null)
			throw new ValidationException("OpFileChecksumMatchEntity/FileChecksum: attribute is required!");
		else{
			fileChecksum = value;
		}

		
		//get the <ObsoleteItem> elements.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each item needs DeletedI. A DeletedT that is present must parse as a long, so "12x"
		// fails with the parser's message appended.
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
				throw new ValidationException("OpFileChecksumMatchEntity/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("OpFileChecksumMatchEntity/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		//read the custom data and metadata
		this.readElement(element);

		setClean(false);
	}

	//export to an Element Node
	public Element exportToElement(Document doc)  throws ValidationException{
		//@@@ first to validate
		this.validate();

		// Only non-null attributes are written, with Enable encoded as "1" or "0" to match the
		// import mapping.
		Element element = doc.createElement("OpFileChecksumMatchEntity");
		if(enable!=null)
			element.setAttribute("Enable",enable.booleanValue()?"1":"0");
		if(fileChecksum!=null)
		 element.setAttribute("FileChecksum",fileChecksum);

		//export all the child element
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		//export all the <ObsoleteItem> element
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o=this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is left out.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		//update the custom data and metadata
		updateElement(element);

		return element;
	}

	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * the out file format:
	 *  <OpFileChecksumMatchEntity Enable="" FileChecksum="" ....>
	 *   ...
	 *  </OpFileChecksumMatchEntity>
	 *
	 *  <OpFileChecksumMatchEntity Enable="" FileChecksum="" />
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		// Validates before writing, so a missing FileChecksum leaves the stream untouched. Each
		// attribute ends with a space and the buffer is trimmed, so the open tag ends at the last
		// quote. FileChecksum passes through checkXMLContent.
		try{
			//@@@ first to validate
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<OpFileChecksumMatchEntity ");

			if(enable!=null)
				strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			if(fileChecksum!=null)
				strAttrs.append("FileChecksum=\"").append(AbstractSchema.checkXMLContent(fileChecksum)).append("\" ");

			//append the attribute NameSpace
			if(nameSpace!=null && nameSpace.trim().length()>0)
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			//append the _i, _t, _d and _v attributes
         strAttrs.append("_i=\"").append(this.getI()).append("\" ");
         strAttrs.append("_t=\"").append(this.getT()).append("\" ");
         strAttrs.append("_d=\"").append(this.getD()).append("\" ");
         strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether > has been written, and it picks between /> and the full end
			// tag.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			//output the child element for OpFileChecksumMatchEntity
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum>0 || oNum>0)//exists child element, need to output >
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				//export all the <ObsoleteItem> element
				for(int i=0; i<this.getObsoleteItemCount(); i++) {
					ObsoleteItem o=this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata follows any obsolete items. If nothing has been written after the open tag
			// yet, > is emitted first so that Metadata sits inside the element.
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer();
					metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
				os_for_xml_generating.write("</OpFileChecksumMatchEntity>".getBytes("UTF-8"));
		}
		catch(IOException e){
			// Bytes already written stay in the stream; only the IOException's message survives
			// into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
