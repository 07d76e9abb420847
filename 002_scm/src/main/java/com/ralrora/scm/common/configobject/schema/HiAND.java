/*
 * Models a HiAND schema node: an optional Comment attribute, an ordered list of HiConditionBlock
 * children with no upper limit, and obsolete-item markers. It is filled either by a SAX-driven
 * parser, through initByAttributes for the attributes and placeSonObject for each finished child,
 * or in one pass from a DOM element through importFromElement. It is written back out either as a
 * DOM element or as raw UTF-8 XML through doSerialize. The comment setter and the add and set
 * methods for condition blocks throw an Error once setReadonly has run, and setReadonly passes the
 * flag on to every block and obsolete item.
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

public class HiAND extends ConfigObject{

	private static final long serialVersionUID = 1L;
	//Attribute list
	private String comment;



	public HiAND(){
		this(true);
	}

	public HiAND(boolean needInit){
		super();
		nameSpace="schema";
		if(needInit)init();
		// Condition blocks live in the inherited children map under key 398, the same key every
		// accessor below reads. The group is created with bounds 0 and Integer.MAX_VALUE, so any
		// number of blocks is accepted, including none. It is registered after init() whatever
		// needInit is.
		children.put(398,new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName(){return "HiAND";}
	public String getOptComment(){
	 return comment;
	}
	public void setOptComment(String value){
		// A read-only object rejects the change with an Error rather than a checked exception, so
		// callers that catch Exception will not intercept it.
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		comment =value;
	}
	
	

	public void addHiConditionBlock(HiConditionBlock value){
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addHiConditionBlock(int index,HiConditionBlock value){
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}

	/**
	 * A new Vector is built on each call, so adding to or removing from the result leaves this
	 * object's children unchanged; the block objects themselves are shared.
	 */
	public Vector<HiConditionBlock> getHiConditionBlock(){
		Vector<HiConditionBlock> v=new Vector<HiConditionBlock>();
		for(Transportable t:children.get(398)){
			v.add((HiConditionBlock)t);
		}
		return v;
	}

	public int getHiConditionBlockCount(){
	 ChildGroup childGroup=children.get(398);
		return childGroup.size();
	}

	public HiConditionBlock getHiConditionBlock(int index){
	 ChildGroup childGroup=children.get(398);
		return (HiConditionBlock)childGroup.get(index);
	}

	public void setHiConditionBlock(int index,HiConditionBlock value){
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}

	public void removeHiConditionBlock(HiConditionBlock value){
		removeChild(value);
	}

	public int getObjectType(){
		return 397;
	}


	/**
	 * There is nothing to check, because the only attribute is optional and zero condition blocks
	 * are allowed; exportToElement and doSerialize therefore never fail validation for this type.
	 */
	public void validate() throws ValidationException{
	}

	/**
	 * The parser calls this once for each completed child. ObsoleteItem and HiConditionBlock are
	 * attached and clear the clean flag; any other type is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException{
	  
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof HiConditionBlock){
			// Parser callbacks may only throw SAXException, so failures from adding the child are
			// wrapped. The read-only Error is not an Exception, so it passes through unwrapped.
			try{
				addHiConditionBlock((HiConditionBlock)sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		return;
		}
		
	}

	/**
	 * HiAND carries no text content, so character data between its tags is discarded.
	 */
	public void putTextContent(String tContent)
		throws SAXException{
		return;
	}

	/**
	 * Comment is optional, so a missing attribute leaves the field as it was rather than clearing
	 * it. readElement then receives the full attribute set, and any failure is rethrown as
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris)
		throws SAXException{
		try{
		String value;
		value=attris.getValue("Comment");
 		if(value!=null)comment=value;
		readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	
	public void setReadonly(){
		super.setReadonly();
		// The block count is read once before the loop. Each condition block and then each
		// obsolete item is marked read-only after this object itself.
		for(int i=0,objCnt=getHiConditionBlockCount();i<objCnt;i++){
	 HiConditionBlock o=getHiConditionBlock(i);
	 o.setReadonly();
   }
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * Nothing is enforced here, since any number of condition blocks is valid.
	 */
	public void checkIntegrity()
		throws SAXException{
		return;
	}
	
	
	
	public void importFromElement(Element element) throws ValidationException{
		
		// Elements with any other tag name are rejected, so a mismatched subtree is never
		// absorbed.
		if(!("HiAND".equals(element.getNodeName()))){
			throw new ValidationException("HiAND: can't import element("+element.getNodeName()+")!");
		}
		String value;
		
		value=XMLHelper.getAttribute(element,"Comment");
		if(value!=null)comment=value;

		ArrayList<Element> v;
		// Each child element is imported recursively and appended in document order through
		// addHiConditionBlock, so the new blocks follow any that are already present.
		v = XMLHelper.getChildElementByName(element,"HiConditionBlock");
		for(int i=0;i<v.size();i++){
			HiConditionBlock hiConditionBlockObj = new HiConditionBlock();
			hiConditionBlockObj.importFromElement(v.get(i));
			addHiConditionBlock(hiConditionBlockObj);
		}

		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			// DeletedI is mandatory. DeletedT is optional and must parse as a long: "1700" becomes
			// 1700, while "abc" raises a ValidationException that carries the parse error's
			// message.
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null){
				throw new ValidationException("HiAND/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("HiAND/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
				
		readElement(element);
		setClean(false);
		return;
	}

	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("HiAND");
		if(comment!=null)element.setAttribute("Comment",comment);
	 Transportable t;
 	// Each child exports itself and is appended in getChildren order, before the obsolete-item
 	// markers.
 	Vector<?> v=getChildren();
		for(int i=0;i<v.size();i++){
			t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 counts as unset and is omitted; this mirrors the import path, which
			// only sets it when the attribute is present.
			if(o.getDeletedT()!=-1)e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
	 doSerialize(os_for_xml_generating,false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
	{
		try{
			validate();
			// Each attribute is followed by a space, and the whole string is trimmed before
			// writing. Comment goes through checkXMLContent. NameSpace is written only when it is
			// non-blank, which holds by default because the constructor sets it to schema.
			StringBuffer strAttrs=new StringBuffer("<").append("HiAND").append(" ");
			if(comment!=null)strAttrs.append("Comment").append("=\"").append(AbstractSchema.checkXMLContent(comment)).append("\" ");
			if(nameSpace!=null&&nameSpace.trim().length()>0)strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
		 Transportable t;
	 	Vector<?> v=getChildren();
    int cNum = v.size();
    int oNum = getObsoleteItemCount();
    // The start tag is opened with '>' only when there is content. With no blocks, no obsolete
    // items and no metadata the element stays self-closing, for example <HiAND NameSpace="schema"
    // _i="…" _t="…" _d="…" _v="…"/>.
    if(cNum>0||oNum>0){
            os_for_xml_generating.write('>');
            closed=true;
				for(int i=0;i<v.size();i++){
					t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++){
				 ObsoleteItem o=getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
				
            }
			// Metadata is written only on request and after all children. It opens the tag itself
			// if nothing else has, so closed always shows which ending form is needed.
			if(appendMetadata){
				MetadataAttributes metadata=getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer("<").append("Metadata").append(" ").append("ChechSum").append("=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" ").append("Owner").append("=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
				os_for_xml_generating.write("</HiAND>".getBytes("UTF-8"));
		}
		catch(IOException e){
			// Write failures are reported as a ValidationException that keeps only the
			// IOException's message.
			throw new ValidationException(e.getMessage());
		}
	}
}
