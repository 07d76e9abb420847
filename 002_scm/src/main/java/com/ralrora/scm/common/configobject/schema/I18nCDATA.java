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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object for the "I18nCDATA" element, object type 418. It has a required Tag attribute and
 * optional text content, which is written as a CDATA section. No child group is registered.
 */
public class I18nCDATA extends ConfigObject
{

	// should be 1..1
	private String tag;
	//xml element's values
	private String content;
	private static final long serialVersionUID = 1L;

	public I18nCDATA()
	{
		this(true);
	}//end of constructor


	public I18nCDATA(boolean needInit)
	{
		nameSpace = "schema";
		if(needInit){
			init();
		}
	}//end of constructor


	/**
	 * @return the name of object type.
	 */
	public String getObjectTypeName() {
		return "I18nCDATA";
	}//end of method getObjectTypeName();


	/*
	 * the get method of attribute tag.
	 * Numerical character name or alphanumeric string
	 * @return String
	 */
	
	public String getTag()
	{
		return tag;
	}// end of method getTag()

	/*
	 * the set method of attribute tag.
	 * Numerical character name or alphanumeric string
  	 */
	public void setTag(String value)
	{
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// The object is marked changed before assignment, even when the new value equals the old
		// one.
		setDirty();

		tag = value;
	}// end of method setTag()
	
	public String getOptContent()
	{
		return content;
	}//end of method getOptContent()


	public void setOptContent(String value)
	{
		if( isReadonly() ){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		content = value;
	}//end of method setOptContent()


	public int getObjectType()
	{
		return 418;
	}//end of method getObjectType()


	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException 
	{
		// Tag is the only required field; content may be null, and the element is then written
		// without a CDATA section.
		if(tag==null){
			throw new ValidationException("I18nCDATA/Tag: attribute is required!");
		}//end of if
	}//end of method validate()


	/** 
	 * put a SonObject which is parsing from xml into this Object.
	 * @param sonObject the SonObject which gets from xml parsing.
	 */
	public void placeSonObject(AbstractSchema sonObject)
	throws SAXException
	{
		// Only obsolete items are accepted; any other son object is dropped without error.
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}


	}//end of method placeSonObject()


	/**
	 * will be called when xml parse meet the text content in xml format.
	 * @param tContent the text content in xml format.
	 */
	public void putTextContent(String tContent)
	throws SAXException
	{
		// Each call replaces the content rather than appending to it, so only the last text passed
		// in is kept.
		this.content = tContent;
	}//end of method putTextContent()


	public void initByAttributes( Attributes attris )
	throws SAXException
	{
		try{
			String value;
			// A missing Tag raises a ValidationException, which the catch below turns into a
			// SAXException. Tag is read before readElement handles the remaining attributes.
			value = attris.getValue("Tag");
			if(value!=null){
				this.tag = value;
			}else{
				throw new ValidationException("I18nCDATA/Tag: attribute is required!");
			}//end of if
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}//end of try-catch
	}//end of method initByAttributes()


	public void setReadonly()
	{
		super.setReadonly();
		// Only obsolete items receive readonly, since this type has no child group.
		for(int i=0; i<this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o=this.getObsoleteItem(i);
			o.setReadonly();
		}
	}//end of method setReadonly();


	public void checkIntegrity() throws SAXException
	{
	}//end of method checkIntegrity()


	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.schema.I18nCDATA#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"I18nCDATA".equals(element.getNodeName())){
			throw new ValidationException("I18nCDATA: can't import element("+element.getNodeName()+")!");
		}//end of if

		String value = XMLHelper.getAttribute(element, "Tag");
		if(value!=null){
			this.tag = value;
		}else{
			throw new ValidationException("I18nCDATA/Tag: attribute is required!");
		}//end of if

		// Content is read from the CDATA section, matching the CDATA node written by
		// exportToElement.
		this.content = XMLHelper.getCDATASection(element);

		{
			ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
			for(int i=0; i<obsoleteItems.size(); i++){
				Element e = obsoleteItems.get(i);
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				if(deletedI==null){
					throw new ValidationException("I18nCDATA/ObsoleteItem/DeletedI: element is require!");
				}//end of if

				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if(deletedT!=null){
					try{
						obItem.setDeletedT(Long.parseLong(deletedT));
					}catch(Exception ex){
						throw new ValidationException("I18nCDATA/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
					}//end of try-catch
				}//end of if

				this.addObsoleteItem(obItem);
			}//end of for
		}//end of block

		readElement(element);

		// Marks the object as changed after an import.
		setClean(false);
	}//end of importFromElement()


	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();

		Element element = doc.createElement("I18nCDATA");
		if(tag!=null){
			element.setAttribute("Tag", tag);
		}//end of if
		if(this.content!=null){
			// Written as a CDATA section so that importFromElement reads it back unchanged.
			Node n = doc.createCDATASection(this.content);
			element.appendChild(n);
		}//end of if

		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}//end of for

		for(int i=0; i<getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}//end of if
			element.appendChild(e);
		}//end of for

		updateElement(element);
		return element;
	}//end of exportToElement()


	public void doSerialize(OutputStream os_for_xml_generating)
	 throws ValidationException
	 {
		doSerialize(os_for_xml_generating, false);
	 }//end of doSerialize()


	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
	 throws ValidationException
	 {
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<I18nCDATA ");
			if(tag!=null){
				// The Tag value passes through checkXMLContent before it is placed inside the
				// quoted attribute.
				strAttrs.append("Tag=\""+AbstractSchema.checkXMLContent(this.tag)+"\" ");
			}//end of if
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\""+this.nameSpace+"\" ");
			}//end of if
			strAttrs.append("_i=\""+this.getI()+"\" ");
			strAttrs.append("_t=\""+this.getT()+"\" ");
			strAttrs.append("_d=\""+this.getD()+"\" ");
			strAttrs.append("_v=\""+this.getV()+"\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			StringBuffer strSimple = new StringBuffer(">");
			// When content is set, '>' and the CDATA section are written first, followed by any
			// children, obsolete items and metadata, and the element ends with an end tag.
			// With Tag "a" and content "x" only, the output ends `><![CDATA[x]]></I18nCDATA>`.
			boolean closed = false;
			if(content!=null){
				//need output the xml CDATA SECTION
				strSimple.append(toCDATASection(this.content));
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				closed = true;
			}//end of if

			// Otherwise the output follows the same rules as I18n: the element is
			// self-closed unless children, obsolete items or metadata force a '>' and an end tag.
			Vector<?> v = this.getChildren();
			int cNum=v.size();
			int oNum=this.getObsoleteItemCount();
			if(cNum>0 || oNum>0){
				//need write children
				if(closed==false){
					os_for_xml_generating.write('>');closed=true;
				}//end of if
				//write children and obsoleteItem
				for(int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}//end of for
				for(int i=0; i<this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}//end of for
			}//end of if

			if(appendMetadata){
				MetadataAttributes metadata_el = this.getMetadataAttributes();
				if(metadata_el!=null){
					if(closed==false){
						os_for_xml_generating.write('>');closed=true;
					}//end of if
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata_el.getChecksum()).append("\"");
					if(metadata_el.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata_el.getOwner()).append("\"");
					}//end of if
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}//end of if
			}//end of if

			if(closed==false){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</I18nCDATA>".getBytes("UTF-8"));
			}//end of if
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}//end of try-catch
	 }//end of method doSerialize()
}//end of I18nCDATA_class
