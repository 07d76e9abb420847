/*
 * Stores an ordered list of OpProcessMatchEntity children under the TargetProcessNoMatch element
 * name and converts it between SAX parse events, DOM elements and UTF-8 XML bytes. The child group
 * registered in the constructor is the single store that the accessors, mutators and both
 * serializers reach through children.get(424). placeSonObject and initByAttributes fill the object
 * while SAX parsing, and importFromElement fills it from a DOM element instead. setReadonly locks
 * the whole subtree, and from then on add and set calls throw Error. Entities are always written
 * before obsolete items.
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

public class TargetProcessNoMatch extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	public TargetProcessNoMatch()
	{
		this(true);
	}
	/**
	 * The child group is registered after the optional init(), so objects built with false still
	 * have working accessors; its bounds are 0 and Integer.MAX_VALUE.
	 */
	public TargetProcessNoMatch(boolean needInit)
	{
nameSpace="schema";
		if(needInit)
			init();
		
		
		children.put(424, new ChildGroup(0,Integer.MAX_VALUE));
		
	}
	
	public String getObjectTypeName(){
		
		return "TargetProcessNoMatch";
	}
	
	
	/**
	 * The readonly guard throws Error, which a catch of Exception does not intercept.
	 */
	public void addOpProcessMatchEntity(OpProcessMatchEntity value)
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addOpProcessMatchEntity(int index,OpProcessMatchEntity value)
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}
	
	
	/**
	 * Each call returns a new Vector filled by casting every group member, so changing the result
	 * does not change the stored children.
	 */
	public Vector<OpProcessMatchEntity> getOpProcessMatchEntity()
	{
		Vector<OpProcessMatchEntity> v = new Vector<OpProcessMatchEntity>();
		for(Transportable child : children.get(424) )
			v.add((OpProcessMatchEntity)child);
		return v;
	}
	
	public int getOpProcessMatchEntityCount()
	{
		ChildGroup childGroup = children.get(424);
		return childGroup.size();
	}
	
	/**
	 * The index goes straight to the child group; nothing here checks its range.
	 */
	public OpProcessMatchEntity getOpProcessMatchEntity(int index)
	{
		ChildGroup childGroup = children.get(424);
		return (OpProcessMatchEntity)childGroup.get(index);
	}
	
	
	public void setOpProcessMatchEntity(int index, OpProcessMatchEntity value)
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	
	public void removeOpProcessMatchEntity(OpProcessMatchEntity value)
	{
		removeChild(value);
	}
	
	
	//id: 451
	public int getObjectType()
	{
		return 451;
	}
	
	/**
	 * Performs no checks, so the validate() calls in exportToElement and doSerialize succeed for
	 * this class.
	 */
	public void validate() throws ValidationException
	{
		
	}
	
	
	
	/**
	 * Obsolete items and entities are both stored and flagged with setClean(false); a child of any
	 * other type is silently ignored. Exceptions from adding become SAXException, but the readonly
	 * Error escapes both catch blocks.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof OpProcessMatchEntity)
		{
			try{
			addOpProcessMatchEntity((OpProcessMatchEntity)sonObject);
			setClean(false);
			return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
		
	}
	public void putTextContent(String tContent) throws SAXException
	{
	
	}
	
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try{
		readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	
	/**
	 * Locks this object, then each entity and each obsolete item, so no object in the subtree can
	 * be changed afterwards.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		int objCnt  = getOpProcessMatchEntityCount();
		for(int i=0; i < objCnt; i++)
			getOpProcessMatchEntity(i).setReadonly();
	for(int i = 0; i < getObsoleteItemCount(); i++)
	{
		ObsoleteItem o = getObsoleteItem(i);
		
		o.setReadonly();
	}

	}
	public void checkIntegrity() throws SAXException
	{
		
	}
	
	
	
/**
 * Only an element named exactly TargetProcessNoMatch is accepted; for example, a
 * TargetProcessMatch element raises ValidationException.
 */
public void importFromElement(Element element) throws ValidationException
{
	if ( !"TargetProcessNoMatch".equals(element.getNodeName()) )
	{
		throw new ValidationException("TargetProcessNoMatch: can't import element("+ element.getNodeName() +")!");
	}
	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OpProcessMatchEntity");
	for( int i=0; i<v.size(); i++)
	{
		// Each entity is imported before it is added, so a failing child import aborts with the
		// earlier entities already stored.
		OpProcessMatchEntity opProcessMatchEntityObj = new OpProcessMatchEntity();
		opProcessMatchEntityObj.importFromElement(v.get(i));
		addOpProcessMatchEntity(opProcessMatchEntityObj);
	}
	
	ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
	for( int i=0; i<obsoleteItems.size(); i++)
	{
		Element e = obsoleteItems.get(i);
		// A missing DeletedI fails the import; DeletedT may be absent, but a value such as "12x"
		// fails Long.parseLong and is reported as ValidationException.
		String deletedI = XMLHelper.getAttribute(e, "DeletedI"); 
		if(deletedI == null)
			throw new ValidationException("TargetProcessNoMatch/ObsoleteItem/DeletedI: element is require!");
		ObsoleteItem obItem = new ObsoleteItem(deletedI);
		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
		if(deletedT != null){
			try{
				obItem.setDeletedT(Long.parseLong(deletedT));	
			}catch(Exception ex){
				throw new ValidationException("TargetProcessNoMatch/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
			}
		}
		addObsoleteItem(obItem);
	}
	
	// The element's own attributes are read after all children are in place, and the object is
	// then marked as changed.
	readElement(element);
	setClean(false);
}

public Element exportToElement(Document doc) throws ValidationException
{
	validate();
	Element element =  doc.createElement("TargetProcessNoMatch");
	
	
	// Entities are appended in group order, then obsolete items, in the same order doSerialize
	// writes them.
	Vector<?> v = getChildren();
	for(int i=0;i<v.size();i++)
	{
		Transportable t = (Transportable)v.get(i);
		element.appendChild( t.exportToElement(doc) );
	}
	
	
	for(int i = 0; i < getObsoleteItemCount(); i++)
	{
		ObsoleteItem o = getObsoleteItem(i);
		Element e = doc.createElement("ObsoleteItem");
		e.setAttribute("DeletedI", o.getDeletedI());
		
		// DeletedT is written only when it is not -1.
		if(o.getDeletedT() != -1)
			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));	
		
		element.appendChild(e);
	}
	updateElement(element);
	return element;
	
}


/**
 * This form always omits metadata.
 */
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
{
	doSerialize(os_for_xml_generating, false);
}
public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)  throws ValidationException
{
	try{
	validate();
	
//Tag Attrs
	StringBuffer strAttrs = new StringBuffer("<TargetProcessNoMatch ");
	
	
	if(nameSpace!=null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
	

	strAttrs.append("_i").append("=").append("\"").append(getI()).append("\" ");
	strAttrs.append("_t").append("=").append("\"").append(getT()).append("\" ");
	strAttrs.append("_d").append("=").append("\"").append(getD()).append("\" ");
	strAttrs.append("_v").append("=").append("\"").append(getV()).append("\" ");
	
	
	// The trailing space after the last attribute is trimmed, and the start tag stays open until
	// the code below decides how to finish it.
	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	//output first part tag:
	boolean closed = false;
	Vector<?> v = getChildren();
	int cNum = v.size();
	int oNum  = getObsoleteItemCount();
	// 0x3E writes '>' only when there are entities or obsolete items. For example, with one entity
	// the output is the start tag, '>', the entity's XML and then the end tag.
	if(cNum >0 || oNum > 0)
	{
		os_for_xml_generating.write(0x3E);
		closed = true;
		//output element:
		for(int i=0;i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			
			t.doSerialize(os_for_xml_generating);
		}
		//for Obsolete
	for(int i = 0; i < getObsoleteItemCount(); i++)
	{
		ObsoleteItem o = getObsoleteItem(i);
		o.doSerialize(os_for_xml_generating);	
		
	}

	}
	// Metadata is appended only when requested and present, closing the start tag first if it is
	// still open so that Metadata nests inside this element.
	if(appendMetadata){
		MetadataAttributes metadata = getMetadataAttributes();
		if(metadata!=null){
			if(closed==false){
				os_for_xml_generating.write(0x3E);
				closed = true;
			}
			StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
			metaStr.append(metadata.getChecksum()).append("\"");
			if(metadata.getOwner()!=null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
			metaStr.append("/>");
			os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		}
	}
	
	// When nothing was written inside the start tag, it is self-closed with '/>'; otherwise the
	// matching end tag is written.
	if(closed==false){
		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	}else{
		os_for_xml_generating.write("</TargetProcessNoMatch>".getBytes("UTF-8"));
	}
	}catch(IOException e){
		throw new ValidationException(e.getMessage());
	}
    }//doSerialize()

}
