/*
 * Models a configuration entry that records a site by its SiteId and SiteName, both required, and
 * carries a list of obsolete items. It can be filled in three ways: by a SAX parser through
 * initByAttributes and placeSonObject, from a DOM element through importFromElement, or by the
 * setters. It writes itself out either as a DOM element through exportToElement or as raw UTF-8
 * XML through doSerialize. Both output paths call validate first, so an object missing either
 * attribute cannot be exported.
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

public class SiteInUse extends ConfigObject{
		
	private static final long serialVersionUID = 1L;
	private String siteId;
	private String siteName;
	public SiteInUse(){
		this(true);
	}
	/**
	 * Passing false skips init(), but nameSpace is set to "schema" on both paths, so serialization
	 * still writes the NameSpace attribute.
	 */
	public SiteInUse(boolean needInit){
		nameSpace="schema";
		if (needInit) init();
	}
	public String getObjectTypeName(){
		return "SiteInUse";
	}
	public String getSiteId(){
		return this.siteId;
	}
	public void setSiteId(String value) {
		// The read-only check comes before setDirty, so a rejected change neither marks the object
		// dirty nor alters the value. It throws an Error rather than an exception, so callers that
		// catch Exception will not stop it.
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.siteId=value;
	}
	public String getSiteName(){
		return this.siteName;
	}
	public void setSiteName(String value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.siteName=value;
	}
	public int getObjectType() {
	  	return 72;
	}
	/**
	 * Only null counts as missing, so an empty string passes. SiteId is checked first, so when
	 * both are null the message names SiteId.
	 */
	public void validate() throws ValidationException{
		if(siteId==null){
			throw new ValidationException("SiteInUse/SiteId: attribute is required!");
		}
		if(siteName==null){
			throw new ValidationException("SiteInUse/SiteName: attribute is required!");
		}
	}
	/**
	 * Only obsolete items are accepted as nested content; any other child type handed in by the
	 * parser is ignored without error.
	 */
	public void placeSonObject(AbstractSchema so) throws SAXException{
		if (so instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)so);
			setClean(false);
			return;
		}
		
	}
	public void putTextContent(String textContent) throws SAXException{
		
	}
	/**
	 * SiteId is checked before SiteName, so a missing SiteId leaves siteName unchanged. Every
	 * failure, including the ValidationException raised here, is wrapped in a SAXException so the
	 * parser sees a single exception type.
	 */
	public void initByAttributes(Attributes att) throws SAXException{
		try{
			String tmpValue                    =   att.getValue("SiteId");
    		if (tmpValue == null) 
    			throw new ValidationException("SiteInUse/SiteId: attribute is required!"); 
    		siteId=tmpValue;
    		tmpValue                    =   att.getValue("SiteName");
    		if (tmpValue == null) 
    			throw new ValidationException("SiteInUse/SiteName: attribute is required!"); 
    		siteName=tmpValue;
    		readElement(att);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
		    throw new SAXException(e);
		}
	}
	/**
	 * Read-only status is pushed down to every obsolete item, so none of them can be changed
	 * through this object afterwards.
	 */
	public void setReadonly(){
		super.setReadonly();
		for (int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem obj=this.getObsoleteItem(i);
			obj.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException{
		
	}
	public void importFromElement(Element element)
			throws ValidationException {
		if (!"SiteInUse".equals(element.getNodeName()))
			throw new ValidationException("SiteInUse: can't import element("+element.getNodeName()+")!");
		String	tmpValue = XMLHelper.getAttribute(element, "SiteId");
		if (tmpValue == null) 
			throw new ValidationException("SiteInUse/SiteId: attribute is required!");
		siteId=tmpValue;
		tmpValue = XMLHelper.getAttribute(element, "SiteName");
		if (tmpValue == null) 
			throw new ValidationException("SiteInUse/SiteName: attribute is required!");
		siteName=tmpValue;
		// Each ObsoleteItem child needs DeletedI, while DeletedT is optional. DeletedT="42" sets
		// 42, but DeletedT="abc" makes Long.parseLong fail, and the import stops with a
		// ValidationException carrying the parse message. Items before the failing one have
		// already been added, and siteId and siteName are already overwritten.
		ArrayList<Element> obsoleteItems= XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
				throw new ValidationException("SiteInUse/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex) {
						throw new ValidationException("SiteInUse/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				} 
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		// Marks the object as not clean after import, the same as the SAX path does when it places
		// an obsolete item.
		setClean(false);
		}
	public Element exportToElement(Document doc) 
		throws ValidationException{
		validate();
		Element element = doc.createElement("SiteInUse");
		if(siteId!=null)
			element.setAttribute("SiteId",siteId);
		if(siteName!=null)
			element.setAttribute("SiteName",siteName);
		// Children are appended before obsolete items, so the element order matches the order used
		// by doSerialize.
		Vector v=this.getChildren();
		for (int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o=this.getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as no timestamp, and the attribute is left off.
			if(o.getDeletedT()!=-1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	} 
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating,false);
	}
	public void doSerialize(OutputStream os_for_xml_generating, boolean withMetadata)
	throws ValidationException {
		try{
			validate();
			// Each attribute is appended with a trailing space, and the buffer is trimmed before
			// writing, so the open tag is left without its closing bracket, e.g. <SiteInUse
			// SiteId="a" SiteName="b" NameSpace="schema" _i="…" _t="…" _d="…" _v="…". Only SiteId
			// and SiteName pass through checkXMLContent.
			StringBuffer strAttrs=new StringBuffer("<SiteInUse ");
			if (siteId != null){
				strAttrs.append("SiteId=\"").append(checkXMLContent(siteId)).append("\" ");
			}
			if (siteName != null){
				strAttrs.append("SiteName=\"").append(checkXMLContent(siteName)).append("\" ");
			}
			if((nameSpace!=null)&&(nameSpace.trim().length()>0))
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i").append("=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written. It becomes true as soon as there are
			// children, obsolete items or written metadata, and it decides between a self-closing
			// "/>" and an explicit end tag.
			boolean closed=false;
			Vector v=this.getChildren();
			int cNum=v.size();
			int oNum=this.getObsoleteItemCount();
			if((cNum>0)||(oNum>0)){
				os_for_xml_generating.write('>');
				closed=true;
				for (int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0;i<this.getObsoleteItemCount();i++){
					ObsoleteItem o=this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only on request and only when the object has some. It goes after
			// all children as a self-closing Metadata element carrying the checksum and, when set,
			// the owner.
			if(withMetadata){
				MetadataAttributes metadata=getMetadataAttributes();
				if (metadata!=null){
					if (!closed){
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer("<")
											.append("Metadata")
											.append(" ")
											.append("ChechSum")
											.append("=\"")
											.append(metadata.getChecksum())
											.append("\"");
					if((metadata.getOwner()!=null)){
						metaStr.append(" ")
							   .append("Owner")
							   .append("=\"")
							   .append(metadata.getOwner())
							   .append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no children, no obsolete items and no metadata, the output is a single empty
			// element such as <SiteInUse SiteId="a" SiteName="b" … _v="…"/>.
			if (!closed)os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</SiteInUse>".getBytes("UTF-8"));
		}catch (IOException e) {
	     // Only the message of the IOException is kept; the original exception and its stack trace
	     // are not attached.
	     throw new ValidationException(e.getMessage());
		}	
	}
}
