/*
 * Models a HiCALL schema node: a required FuncName attribute, an optional Comment, one
 * UnknownContent child, and obsolete-item markers. It is built either by a SAX-driven parser
 * through initByAttributes and placeSonObject, or from a DOM element through importFromElement. It
 * is written out through exportToElement or doSerialize. Both of these call validate first, which
 * demands FuncName and UnknownContent, so an incomplete object cannot be exported. Setters throw
 * an Error once setReadonly has run, and setReadonly passes the flag on to the content child and
 * the obsolete items.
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

public class HiCALL extends ConfigObject{

	private static final long serialVersionUID = 1L;
	//Attribute list
	private String funcName;
	private String comment;



	public HiCALL(){
		this(true);
	}

	public HiCALL(boolean needInit){
		super();
		nameSpace="schema";
		if(needInit)init();
		// The UnknownContent child sits in the children map under key 1, in a group with bounds 1
		// and 1. The accessors below read only that group.
		children.put(1,new ChildGroup(1,1));
	}

	public String getObjectTypeName(){return "HiCALL";}
	public String getFuncName(){
	 return funcName;
	}
	public void setFuncName(String value){
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		funcName =value;
	}
	public String getOptComment(){
	 return comment;
	}
	public void setOptComment(String value){
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		comment =value;
	}
	
	

	/**
	 * Returns the group's first element, or null before any content is set; validate and
	 * setReadonly rely on that null.
	 */
	public UnknownContent getUnknownContent(){
	 ChildGroup childGroup=children.get(1);
		if(childGroup.size()>0)return (UnknownContent)childGroup.get(0);
		return null;
	}

	/**
	 * Passing null removes the current content if there is any, which leaves the node invalid
	 * until new content is set. A non-null value is stored through setChild.
	 */
	public void setUnknownContent(UnknownContent value){
		if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null) {
			UnknownContent o=getUnknownContent();
			if(o!=null)removeChild(o);
		}else{
			setChild(value);
		}
	}

	public int getObjectType(){
		return 394;
	}


	/**
	 * A freshly constructed HiCALL fails here until both FuncName and UnknownContent are set, so
	 * exporting or serializing it throws.
	 */
	public void validate() throws ValidationException{
		if(funcName==null)throw new ValidationException("HiCALL/FuncName: attribute is required!");
		if(getUnknownContent()==null)throw new ValidationException("HiCALL/UnknownContent: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException{
	  
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		// An UnknownContent child is stored through setUnknownContent. Types other than
		// ObsoleteItem and UnknownContent are ignored without error.
		if(sonObject instanceof UnknownContent){
			try{
				setUnknownContent((UnknownContent)sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		return;
		}
		
	}

	public void putTextContent(String tContent)
		throws SAXException{
		return;
	}

	public void initByAttributes(Attributes attris)
		throws SAXException{
		try{
		String value;
		value=attris.getValue("FuncName");
		// A missing FuncName raises a ValidationException inside the try, and the catch for
		// Exception turns it into a SAXException. Comment stays optional.
		if(value==null)throw new ValidationException("HiCALL/FuncName: attribute is required!");
 		funcName=value;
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
		// Nothing is done for the content when none is set; the obsolete items are marked
		// read-only either way.
		if(getUnknownContent()!=null)getUnknownContent().setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity()
		throws SAXException{
		// This passes whenever a group is registered under key 1, since the returned size is not
		// compared; an empty group also passes. The throw below is reached only if the lookup or
		// the size call fails.
		try{
		 ChildGroup childGroup=children.get(1);
			childGroup.size();
			return;
		}catch(Throwable t){
		}
		throw new SAXException("HiCALL: can't import element == UnknownContent!");
	}
	
	
	
	public void importFromElement(Element element) throws ValidationException{
		
		if(!("HiCALL".equals(element.getNodeName()))){
			throw new ValidationException("HiCALL: can't import element("+element.getNodeName()+")!");
		}
		String value;
		
		// FuncName is checked first, so an element without it is rejected before the comment or
		// any children are read.
		value=XMLHelper.getAttribute(element,"FuncName");
		if(value==null)throw new ValidationException("HiCALL/FuncName: attribute is required!");
			funcName=value;
		value=XMLHelper.getAttribute(element,"Comment");
		if(value!=null)comment=value;

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element,"UnknownContent");
		// Exactly one UnknownContent element must be present; zero or two both raise the same
		// error.
		if(v.size()!=1){
			throw new ValidationException("HiCALL/UnknownContent: element is require!");
		}
		UnknownContent unknownContentObj = new UnknownContent();
		unknownContentObj.importFromElement(v.get(0));
		setUnknownContent(unknownContentObj);

		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			// DeletedI is mandatory. DeletedT is optional, and a value that does not parse as a
			// long is reported with the parser's message.
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null){
				throw new ValidationException("HiCALL/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("HiCALL/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
				
		readElement(element);
		// The clean flag is cleared only after the attributes, the content and the obsolete items
		// have all been read.
		setClean(false);
		return;
	}

	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("HiCALL");
		// This check never skips the attribute, because validate has already required FuncName.
		if(funcName!=null)element.setAttribute("FuncName",funcName);
		if(comment!=null)element.setAttribute("Comment",comment);
	 Transportable t;
 	// The children are exported in getChildren order, before the obsolete-item markers.
 	Vector<?> v=getChildren();
		for(int i=0;i<v.size();i++){
			t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 counts as unset and is left out.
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
			StringBuffer strAttrs=new StringBuffer("<").append("HiCALL").append(" ");
			// FuncName and Comment are passed through checkXMLContent before being placed in
			// quotes; each attribute's trailing space is removed by the trim before writing.
			if(funcName!=null)strAttrs.append("FuncName").append("=\"").append(AbstractSchema.checkXMLContent(funcName)).append("\" ");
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
    // The open form with an end tag is used when there are children or obsolete items. Otherwise
    // the tag stays self-closing unless metadata is requested.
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
			// Metadata is written last and opens the tag itself if nothing else has, so closed
			// decides between "/>" and "</HiCALL>".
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
				os_for_xml_generating.write("</HiCALL>".getBytes("UTF-8"));
		}
		catch(IOException e){
			// IO errors surface as a ValidationException with only the original message kept.
			throw new ValidationException(e.getMessage());
		}
	}
}
