/*
 * Models a configuration container with no attributes of its own that holds an optional
 * SeRadiusServerGroupPool child and a list of obsolete items. The child is kept in child group
 * 497, which the constructor registers, the getter reads, and the setter fills or clears. Input
 * arrives either from a SAX parser through initByAttributes and placeSonObject or from a DOM
 * element through importFromElement. Output goes either to a DOM element or to a raw UTF-8 stream,
 * following the same layout as the other schema types.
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

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SiteObjectPool extends ConfigObject{
		
	private static final long serialVersionUID = 1L;
	public SiteObjectPool(){
		this(true);
	}
	public SiteObjectPool(boolean needInit){
		nameSpace="schema";
		if (needInit) init();
		// This group is registered after init() on every constructor path. The getter uses
		// children.get(497) without a null check, so it relies on this.
		children.put(497, new ChildGroup(0,1));
	}
	public String getObjectTypeName(){
		return "SiteObjectPool";
	}
	/**
	 * Returns the first entry of group 497, or null when the group is empty.
	 */
	public SeRadiusServerGroupPool getOptSeRadiusServerGroupPool(){
		ChildGroup childGroup=children.get(497);
			if(childGroup.size()>0)
				return (SeRadiusServerGroupPool)childGroup.get(0);
		return null;
	}
	/**
	 * The read-only check runs first, so a read-only pool throws an Error even when value is null.
	 * A null value removes the current child if there is one and otherwise does nothing; a
	 * non-null value is handed to setChild.
	 */
	public void setOptSeRadiusServerGroupPool(SeRadiusServerGroupPool value) {
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null){
			SeRadiusServerGroupPool obj=getOptSeRadiusServerGroupPool();
				if (obj!=null)
					removeChild(obj);
		}
		else this.setChild(value);
	}
	public int getObjectType() {
	  	return 496;
	}
	/**
	 * Nothing is required here, so validation never blocks export of this object.
	 */
	public void validate() throws ValidationException{
	}
	public void placeSonObject(AbstractSchema so) throws SAXException{
		if (so instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)so);
			setClean(false);
			return;
		}
		// A group pool is placed through the public setter, so on a read-only pool the Error it
		// throws is caught by neither clause below and reaches the parser unwrapped. Child types
		// other than these two are ignored without error.
		if (so instanceof SeRadiusServerGroupPool){
			try{
				this.setOptSeRadiusServerGroupPool((SeRadiusServerGroupPool) so);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){			    
				throw new SAXException(e);
			}
		}
	}
	public void putTextContent(String textContent) throws SAXException{
		
	}
	/**
	 * The pool has no attributes of its own; only readElement reads the shared ones, and any
	 * failure is wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes att) throws SAXException{
		try{
    		readElement(att);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
		    throw new SAXException(e);
		}
	}
	public void setReadonly(){
		super.setReadonly();
		// The child pool is looked up twice, once to test it and once to mark it read-only, and
		// both calls read the same group entry.
		if(getOptSeRadiusServerGroupPool()!=null){
			getOptSeRadiusServerGroupPool().setReadonly();
		}
		for (int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem obj=this.getObsoleteItem(i);
			obj.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException{
		
	}
	public void importFromElement(Element element)
			throws ValidationException {
		if (!"SiteObjectPool".equals(element.getNodeName()))
			throw new ValidationException("SiteObjectPool: can't import element("+element.getNodeName()+")!");
		// Only the first SeRadiusServerGroupPool element is imported, and any further ones are
		// ignored. The child is fully imported before it is attached, so if its import throws,
		// this pool keeps its previous child.
		ArrayList<Element> v= XMLHelper.getChildElementByName(element, "SeRadiusServerGroupPool");
		if(v.size()>0){
			SeRadiusServerGroupPool seRadiusServerGroupPoolObj=new SeRadiusServerGroupPool();
			seRadiusServerGroupPoolObj.importFromElement(v.get(0));
			this.setOptSeRadiusServerGroupPool(seRadiusServerGroupPoolObj);
		}
		ArrayList<Element> obsoleteItems= XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem needs DeletedI, while DeletedT is optional. A non-numeric value such
		// as "x" fails Long.parseLong and aborts the import with a ValidationException, and items
		// before it stay added.
		for (int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
				throw new ValidationException("SiteObjectPool/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex) {
						throw new ValidationException("SiteObjectPool/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				} 
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
		}
	public Element exportToElement(Document doc) 
		throws ValidationException{
		validate();
		Element element = doc.createElement("SiteObjectPool");
		// The child pool, when present, is exported first, then the obsolete items; an item whose
		// DeletedT is -1 gets no DeletedT attribute.
		Vector v=this.getChildren();
		for (int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o=this.getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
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
			// The open tag carries only NameSpace, when it is not blank, and the _i, _t, _d and _v
			// values. The trailing space left by the last append is trimmed before writing.
			StringBuffer strAttrs=new StringBuffer("<SiteObjectPool ");
			if((nameSpace!=null)&&(nameSpace.trim().length()>0))
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i").append("=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector v=this.getChildren();
			int cNum=v.size();
			int oNum=this.getObsoleteItemCount();
			// With a child or an obsolete item, the tag is opened with '>' and later closed by
			// </SiteObjectPool>. With neither and no metadata, it becomes <SiteObjectPool
			// NameSpace="schema" _i="…" … _v="…"/>.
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
			// Metadata written on request also forces the open and close form, even for an
			// otherwise empty pool, and it is placed after all children.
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
			if (!closed)os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</SiteObjectPool>".getBytes("UTF-8"));
		}catch (IOException e) {
	     // Stream failures are reported as a ValidationException carrying only the IOException
	     // message.
	     throw new ValidationException(e.getMessage());
		}	
	}
}
