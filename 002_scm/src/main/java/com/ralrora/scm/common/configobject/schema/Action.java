/*
 * Models an Action schema node: an optional tri-state Enable flag and at most one PacketProcess
 * and one LogProcess child, each kept in its own 0..1 child group, plus ObsoleteItem records. It
 * is filled either by SAX parsing (initByAttributes reads the flag, placeSonObject attaches each
 * child) or by importFromElement. It is written out by exportToElement or by doSerialize straight
 * to a stream, both of which call the empty validate first. Setters throw an Error once
 * setReadonly has run, and setReadonly also freezes the children.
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

public class Action extends ConfigObject{
		
	private static final long serialVersionUID = 1;


	public Action(){
		this(true);
	}
	public Action(boolean needInit){
		nameSpace="schema";		
		if(needInit)
			init();
		// child groups of the optional PacketProcess and LogProcess children
		children.put(341,new ChildGroup(0,1));
		children.put(342,new ChildGroup(0,1));
	}

	
	public String getObjectTypeName(){		
		return "Action";
	}
	
	
	/**
	 * null means the Enable attribute was absent; true and false are written as "1" and "0", and
	 * nothing is written while it is null.
	 */
	private Boolean enable;
	
	
	/**
	 * Fixed fallback value that is never stored in enable, so getOptEnable still returns null when
	 * no value was given.
	 */
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnable(){
		return enable;
	}
	
	
	/**
	 * setDirty runs before the assignment, even when the new value equals the old one or is null.
	 */
	public void setOptEnable(Boolean value) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
				
		setDirty();
		enable = value;
				
	}
	
		
	/**
	 * Returns null when group 341 is empty instead of throwing; the group never holds more than
	 * one entry.
	 */
	public PacketProcess  getOptPacketProcess(){
		ChildGroup childGroup=children.get(341);
		if(childGroup.size()>0)
			return (PacketProcess)childGroup.get(0);
		else
			return null;
	}
	
	/**
	 * Passing null is the way to clear it: the existing PacketProcess, if any, is removed; a
	 * non-null value is handed to setChild.
	 */
	public void setOptPacketProcess( PacketProcess  value ){
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!");
		
		if(value==null){
			PacketProcess obj=getOptPacketProcess();
			if(obj!=null)
				removeChild(obj);
		}else
			setChild(value);
	}
	
	public LogProcess      getOptLogProcess(){
		ChildGroup childGroup=children.get(342);
		if(childGroup.size()>0)
			return (LogProcess)childGroup.get(0);
		else
			return null;
	}
	
	/**
	 * Same pattern as setOptPacketProcess, working on the LogProcess group 342.
	 */
	public void setOptLogProcess( LogProcess      value ){
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!");
		
	
		if(value==null){
			LogProcess obj=getOptLogProcess();
			if(obj!=null)
				removeChild(obj);
		}else
			setChild(value);

	}

	
	public int getObjectType(){
		return 340;
	}
	
	public void validate() throws ValidationException{
		
	}
	
	
	/**
	 * Dispatches by type in the order ObsoleteItem, PacketProcess, LogProcess; each recognised
	 * child marks the object changed, and any other type is dropped silently. Exceptions from the
	 * setters become SAXException, but the read-only Error is not caught.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if( sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			
			setClean(false);
			return;
		}		
		if( sonObject instanceof PacketProcess){
			try{
				setOptPacketProcess((PacketProcess) sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
				}
			catch(Exception e){
				throw new SAXException(e);
			}
		}
		if( sonObject instanceof LogProcess){
			try{
				setOptLogProcess((LogProcess) sonObject);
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
	
	
	/**
	 * Only the exact text "1" gives true; "0", "true" or any other text gives false, and a missing
	 * attribute leaves enable as it was.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String aV=attris.getValue("Enable");
			if(aV!=null)
				enable="1".equals(aV);
	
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
	 * Frozen top-down: this object first, then whichever optional children exist, then every
	 * ObsoleteItem.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(getOptPacketProcess()!=null)
			getOptPacketProcess().setReadonly();		
		if(getOptLogProcess()!=null)
			getOptLogProcess().setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}
		
	}

	public void checkIntegrity() throws SAXException{}
	
	
	/**
	 * The name check comes before any attribute is read, so a wrong element leaves enable and the
	 * children untouched.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"Action".equals(element.getNodeName() ) )
		throw new ValidationException("Action: can't import element("+element.getNodeName()+")!");
		
		String aV=XMLHelper.getAttribute(element, "Enable");
		if(aV!=null)
			enable="1".equals(aV);
	
		// Only the first PacketProcess element is used and any later ones are ignored; it is fully
		// imported before being attached.
		ArrayList<Element> v=XMLHelper.getChildElementByName(element, "PacketProcess");
		PacketProcess packetProcessObj=null;
		if(v.size()>0){
			packetProcessObj=new PacketProcess();
			packetProcessObj.importFromElement(v.get(0));
			setOptPacketProcess( packetProcessObj);
		}

	
		// The list is reused for LogProcess, with the same first-element-only rule.
		v=XMLHelper.getChildElementByName(element, "LogProcess");
		LogProcess logProcessObj=null;
		if(v.size()>0){
			logProcessObj=new LogProcess();
			logProcessObj.importFromElement(v.get(0));
			setOptLogProcess( logProcessObj);
		}		


		// Each ObsoleteItem needs DeletedI; an optional DeletedT that does not parse as a long,
		// such as "x1", raises a ValidationException.
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
				throw new ValidationException("Action/ObsoleteItem/DeletedI: element is require!");				
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null)
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
					}
				catch(Exception ex){
					throw new ValidationException("Action/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
					}
			addObsoleteItem(obItem);
		}		
		
		// Base attributes are read after the children, then setClean(false) flags the object as
		// modified.
		readElement(element);		
		setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException{
	
		validate(); 
		
		Element element = doc.createElement("Action");
		// The attribute is left off entirely when enable is null, so a re-import keeps it null.
		if(enable!=null)
			element.setAttribute("Enable", enable?"1":"0");		

		
		// Children follow in getChildren order, then the ObsoleteItem elements.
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
	 * Streams UTF-8 XML without a DOM; the tag self-closes unless children, obsolete items or
	 * metadata must be nested.
	 */
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata)throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs=new StringBuffer("<Action ");
			// Enable leads the attribute list when set, e.g. enable=false starts the tag as
			// <Action Enable="0" NameSpace="schema" _i="...".
			if(enable!=null)
				strAttrs.append("Enable=").append(enable?"\"1\" ":"\"0\" ");	

			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			};
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");	
			
			// trim removes the space after the last attribute before '>' or "/>" is appended.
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
			
			// If nothing has opened the tag yet, '>' is written first so the Metadata element sits
			// inside Action.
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
			
			// No children, no obsolete items and no metadata gives "/>"; otherwise the tag is
			// closed with "</Action>".
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write(("</Action>").getBytes("UTF-8"));
			}
		}
	    catch(IOException e){
	    		// Only the IOException message is carried into the ValidationException.
	    		throw new ValidationException(e.getMessage());
	        }
		
	}
       
}
