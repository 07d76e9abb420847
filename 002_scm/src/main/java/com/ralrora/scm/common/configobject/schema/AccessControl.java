/*
 * Models an AccessControl schema node that holds an ordered, unbounded list of ACLItem children
 * plus ObsoleteItem records. It moves between three forms: SAX parsing (initByAttributes, then
 * placeSonObject for each parsed child), DOM import and export, and direct XML byte output.
 * Mutators throw an Error once setReadonly has run, and setReadonly passes that state down to
 * every ACLItem and ObsoleteItem. Loading through SAX or importFromElement calls setClean(false),
 * so the object counts as changed afterwards.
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

public class AccessControl extends ConfigObject{
		
	private static final long serialVersionUID = 1;


	public AccessControl(){
		this(true);
	}
	/**
	 * With needInit false the init() call is skipped, but the namespace and the ACLItem child
	 * group are still set up, so the accessors below work either way.
	 */
	public AccessControl(boolean needInit){
		nameSpace="schema";		
		if(needInit)
			init();
		// child group of the ACLItem children
		children.put(98,new ChildGroup(0,Integer.MAX_VALUE));
		;
	}

	
	public String getObjectTypeName(){		
		return "AccessControl";
	}
		
	/**
	 * Throws Error rather than an Exception when read-only, so placeSonObject, which catches only
	 * RuntimeException and Exception, lets it pass through unwrapped.
	 */
	public void addACLItem(ACLItem value){
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!");
		
		
		addChild(value);

	}
	
	public void addACLItem(int index, ACLItem value){
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!");
		
		
		addChild(index,value);

	}
	
	/**
	 * Builds a fresh Vector on every call by casting each member of group 98, so adding to or
	 * removing from the returned Vector does not change the children; use the add and remove
	 * methods for that.
	 */
	public Vector<ACLItem> getACLItem(){
		Vector<ACLItem> v=new Vector<ACLItem>();
		
		for(Transportable child:children.get(98)){
			v.add((ACLItem)child);
		}
		
		return v;
		
	}
	
	public int getACLItemCount(){
		ChildGroup childGroup=children.get(98);	
		
		return childGroup.size();		
	}
	
	public ACLItem getACLItem( int index){
		ChildGroup childGroup=children.get(98);	
		
		return (ACLItem)childGroup.get(index);
		
	}
	
	public void setACLItem(int index, ACLItem value) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!");
		
			
		setChild(index,value);
		
				
	}
	
	public void removeACLItem(ACLItem value) {
		
		
		removeChild(value);

	}

	
	public int getObjectType(){
		return 97;
	}
	
	/**
	 * Empty body: exportToElement and doSerialize both call this before writing anything, so any
	 * check added here will stop export and serialization of an object that fails it.
	 */
	public void validate() throws ValidationException{
		
	}
	
	/**
	 * Called for each parsed child; ObsoleteItem is tested first, ACLItems are appended in arrival
	 * order, and any other type is ignored without error. Failures from addACLItem are rewrapped
	 * as SAXException so the parser reports them.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if( sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			
			setClean(false);
			return;
		}
		if( sonObject instanceof ACLItem){
			try{
				addACLItem((ACLItem)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
				}
			catch(Exception e){
				throw new SAXException(e);
			}
		}
	}
	
	public void putTextContent(String tContent)throws SAXException{
	}
	
	
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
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
	 * The parent is frozen before its children; the ACLItem count is read once, while the
	 * obsolete-item loop re-reads its count on each pass.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt=getACLItemCount();
		for(int i=0;i<objCnt;i++)
			getACLItem(i).setReadonly();	
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}		
	}

	
	public void checkIntegrity() throws SAXException{}
	
	
	/**
	 * Rejects any element not named AccessControl before reading anything, so a mismatched element
	 * leaves the object unchanged.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"AccessControl".equals(element.getNodeName() ) )
		throw new ValidationException("AccessControl: can't import element("+element.getNodeName()+")!");
		

	
		ArrayList<Element> v=XMLHelper.getChildElementByName(element, "ACLItem");
		ACLItem aCLItemObj=null;
		for(int i=0;i<v.size();i++){
			aCLItemObj=new ACLItem( );
			aCLItemObj.importFromElement(v.get(i));
			addACLItem( aCLItemObj);
		}		
		
		
		// Each ObsoleteItem needs DeletedI; DeletedT is optional but must parse as a long, so
		// DeletedT="12x" raises a ValidationException carrying the NumberFormatException message.
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
				throw new ValidationException("AccessControl/ObsoleteItem/DeletedI: element is require!");				
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null)
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
					}
				catch(Exception ex){
					throw new ValidationException("AccessControl/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
					}
			addObsoleteItem(obItem);
		}		
				
		// Base attributes are read after the children, then setClean(false) flags the object as
		// modified by the import.
		readElement(element);		
		setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
	
		validate(); 
		
		Element element = doc.createElement("AccessControl");
		// Children go out in getChildren order, followed by one ObsoleteItem element per record.
		Vector<?> v=getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));	
		}
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A deletion time of -1 produces no DeletedT attribute.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}		
		
		updateElement(element);
		
		return element;
	        
	}
	
	public void doSerialize( OutputStream os_for_xml_generating)throws ValidationException{

		doSerialize( os_for_xml_generating,false);
	    
	}
	
	/**
	 * Writes XML straight to the stream as UTF-8 without building a DOM; the tag is self-closing
	 * unless children, obsolete items or metadata must be nested inside it.
	 */
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata)throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs=new StringBuffer("<AccessControl ");
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			};
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim drops the space after the last attribute, giving <AccessControl
			// NameSpace="schema" _i="..." _t="..." _d="..." _v="..." before the '>' or "/>" that
			// follows.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));	
			boolean closed=false;
			Vector<?> v=getChildren();
			int cNum=v.size();
			int oNum=getObsoleteItemCount();
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize( os_for_xml_generating);	
				}
				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o=getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata is written after the children; if nothing has opened the tag yet, '>' is
			// written first so the Metadata element lands inside it.
			if(appendMetadata){
				MetadataAttributes metadata=getMetadataAttributes();
				if(metadata!=null){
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
			
			// closed records whether '>' was written: no children, no obsolete items and no
			// metadata gives "/>", anything else needs "</AccessControl>".
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write(("</AccessControl>").getBytes("UTF-8"));
			}
		}
	    catch(IOException e){
	    		// Only the message of the IOException survives in the ValidationException; its
	    		// stack trace is lost.
	    		throw new ValidationException(e.getMessage());
	        }
		
	}
       
}
