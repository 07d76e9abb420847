/*
 * Keeps an ordered list of OpProcessMatchEntity children and converts it between three forms: SAX
 * parse events, DOM elements and UTF-8 XML bytes written to a stream. The constructor registers
 * the child group that every accessor, mutator and serializer reads through children.get(424), so
 * that group exists before any other method runs. During SAX parsing, placeSonObject supplies the
 * children and initByAttributes supplies the object's own attributes, while importFromElement
 * rebuilds the same state from a DOM element. After setReadonly, add and set calls throw Error,
 * and both export paths write entities first, then obsolete items.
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

public class TargetProcessMatch extends ConfigObject
{
	private static final long serialVersionUID = 1L;
	public TargetProcessMatch()
	{
		this(true);
	}
	/**
	 * Passing false skips init(), but the child group is still registered after it, so the
	 * accessors work either way; the group is created with the bounds 0 and Integer.MAX_VALUE.
	 */
	public TargetProcessMatch(boolean needInit)
	{
nameSpace="schema";
		if(needInit)
			init();
		
		
		children.put(424, new ChildGroup(0,Integer.MAX_VALUE));
		
	}
	
	public String getObjectTypeName(){
		
		return "TargetProcessMatch";
	}
	
	
	/**
	 * The readonly guard throws Error rather than an Exception, so callers that catch Exception do
	 * not intercept it.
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
	 * Builds a new Vector on each call by casting every member of the group, so adding to or
	 * removing from the result leaves this object's children unchanged.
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
	 * The index is passed straight to the child group with no range check here.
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
	
	
	//id: 450
	public int getObjectType()
	{
		return 450;
	}
	
	/**
	 * Adds no checks, so the validate() calls at the start of exportToElement and doSerialize
	 * succeed for this class.
	 */
	public void validate() throws ValidationException
	{
		
	}
	
	
	
	/**
	 * Obsolete items and entities are both stored and mark the object changed through
	 * setClean(false); a child of any other type is dropped without error. Exceptions from adding
	 * are wrapped in SAXException, but the Error raised for a readonly object is not an Exception
	 * and passes through both catch blocks.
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
	 * Marks this object readonly first, then each entity and each obsolete item, so every object
	 * in the subtree rejects changes.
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
 * The node name must match exactly; for example, an element named TargetProcessNoMatch is rejected
 * with ValidationException before anything is added.
 */
public void importFromElement(Element element) throws ValidationException
{
	if ( !"TargetProcessMatch".equals(element.getNodeName()) )
	{
		throw new ValidationException("TargetProcessMatch: can't import element("+ element.getNodeName() +")!");
	}
	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OpProcessMatchEntity");
	for( int i=0; i<v.size(); i++)
	{
		// Each matching child element becomes a new entity that is imported before it is added, so
		// a failing child import stops the method with the earlier children already added.
		OpProcessMatchEntity opProcessMatchEntityObj = new OpProcessMatchEntity();
		opProcessMatchEntityObj.importFromElement(v.get(i));
		addOpProcessMatchEntity(opProcessMatchEntityObj);
	}
	
	ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
	for( int i=0; i<obsoleteItems.size(); i++)
	{
		Element e = obsoleteItems.get(i);
		// DeletedI is required, while DeletedT is optional but must parse as a long; for example,
		// "abc" raises ValidationException with the parse message appended.
		String deletedI = XMLHelper.getAttribute(e, "DeletedI"); 
		if(deletedI == null)
			throw new ValidationException("TargetProcessMatch/ObsoleteItem/DeletedI: element is require!");
		ObsoleteItem obItem = new ObsoleteItem(deletedI);
		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
		if(deletedT != null){
			try{
				obItem.setDeletedT(Long.parseLong(deletedT));	
			}catch(Exception ex){
				throw new ValidationException("TargetProcessMatch/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
			}
		}
		addObsoleteItem(obItem);
	}
	
	// The object's own attributes are read only after the children and obsolete items are in
	// place.
	readElement(element);
	setClean(false);
}

public Element exportToElement(Document doc) throws ValidationException
{
	validate();
	Element element =  doc.createElement("TargetProcessMatch");
	
	
	// Children are exported in group order, followed by obsolete items, which is the same order
	// doSerialize uses.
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
		
		// An item whose DeletedT is -1 is written without that attribute.
		if(o.getDeletedT() != -1)
			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));	
		
		element.appendChild(e);
	}
	updateElement(element);
	return element;
	
}


/**
 * This form never appends metadata.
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
	StringBuffer strAttrs = new StringBuffer("<TargetProcessMatch ");
	
	
	if(nameSpace!=null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=").append("\"").append(nameSpace).append("\" ");
	

	strAttrs.append("_i").append("=").append("\"").append(getI()).append("\" ");
	strAttrs.append("_t").append("=").append("\"").append(getT()).append("\" ");
	strAttrs.append("_d").append("=").append("\"").append(getD()).append("\" ");
	strAttrs.append("_v").append("=").append("\"").append(getV()).append("\" ");
	
	
	// trim() removes the space left after the last attribute, and the start tag stays open so the
	// code below can choose between '>' and '/>'.
	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	//output first part tag:
	boolean closed = false;
	Vector<?> v = getChildren();
	int cNum = v.size();
	int oNum  = getObsoleteItemCount();
	// 0x3E is '>', written only when there is body content. For example, with no entities, no
	// obsolete items and no metadata, the output is <TargetProcessMatch NameSpace="schema" _i="…"
	// _t="…" _d="…" _v="…"/>.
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
	// Metadata is written only when it is requested and present; if the start tag is still open,
	// it is closed here so that Metadata becomes a child element.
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
	
	// closed selects the ending that matches the start tag: '/>' when nothing was written inside
	// it, otherwise the full end tag.
	if(closed==false){
		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	}else{
		os_for_xml_generating.write("</TargetProcessMatch>".getBytes("UTF-8"));
	}
	}catch(IOException e){
		throw new ValidationException(e.getMessage());
	}
    }//doSerialize()

}
