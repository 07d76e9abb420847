/*
 * Holds an ordered, unbounded list of ObjReference children in child slot 3 of a "schema" config
 * object, plus a list of obsolete items. It moves that content between three forms: SAX callbacks
 * (initByAttributes, then placeSonObject per child), DOM elements
 * (importFromElement/exportToElement) and a hand-written UTF-8 XML stream (doSerialize). The add
 * and set mutators throw an Error once the object is read-only, and setReadonly passes that flag
 * down to each child it holds.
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

public class AppliedBufferOverrunAppComPackArray extends ConfigObject{

	private static final long serialVersionUID = 1L;


	public AppliedBufferOverrunAppComPackArray(){
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but the slot-3 child group is still created, and
	 * every accessor below reads children.get(3) directly.
	 */
	public AppliedBufferOverrunAppComPackArray(boolean needInit){
		nameSpace = "schema";
		if(needInit)
			init();

		// any number of ObjReference children
		children.put(3,new ChildGroup(0,Integer.MAX_VALUE));

	}

	public String getObjectTypeName(){
		return "AppliedBufferOverrunAppComPackArray";
	}



	public void addObjReference(ObjReference value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);

	}

	public void addObjReference(int index,ObjReference value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index,value);


	}

	/**
	 * Builds a new Vector in stored order, so adding to or removing from the result leaves this
	 * object unchanged; the ObjReference instances themselves are shared.
	 */
	public Vector<ObjReference> getObjReference(){
		Vector<ObjReference> v = new Vector<>();
		for(Transportable child : children.get(3)){
			v.add((ObjReference)child);
		}
		return v;
	}



	public int getObjReferenceCount(){

		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}



	public ObjReference getObjReference(int index){

		ChildGroup childGroup = children.get(3);
		return (ObjReference)childGroup.get(index);
	}

	/**
	 * Linear scan that returns the first child, in stored order, whose target type equals type. A
	 * child with a null target type never matches, because the comparison is type.equals(...).
	 */
	public ObjReference getObjReferenceByType(String type){
		if(type==null)
			return null;
		ChildGroup childGroup = children.get(3);
		for(int i=0;i<childGroup.size();i++){
			ObjReference reference = (ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType()))
				return reference;
		}
		return null;
	}

	/**
	 * Both fields must match: with children ("A","x") and ("A","y"), asking for ("A","y") skips
	 * the first and returns the second.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type,String name){
		if(type==null || name==null)
			return null;
		ChildGroup childGroup = children.get(3);
		for(int i=0;i<childGroup.size();i++){
			ObjReference reference = (ObjReference)childGroup.get(i);
			if(type.equals(reference.getTargetType()) && name.equals(reference.getName()))
				return reference;
		}
		return null;
	}




	public void setObjReference(int index,ObjReference value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);

	}

	public void removeObjReference(ObjReference value){
		removeChild(value);
	}



	public int getObjectType(){
		return 289;
	}

	public void validate()throws ValidationException{

	}


	/**
	 * Receives each finished child during SAX building. ObsoleteItem is tested first and goes to
	 * the obsolete list. An ObjReference is appended to slot 3. Any other type falls through and
	 * is silently dropped.
	 */
	public void placeSonObject(AbstractSchema sonObject)throws SAXException{
	if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}


		if(sonObject instanceof ObjReference){
			// Only Exceptions are wrapped in SAXException; the Error raised for a read-only object
			// is not caught and propagates unchanged.
			try{
				addObjReference((ObjReference)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException re){
				throw new SAXException(re);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}


	}


	public void putTextContent(String tContent)throws SAXException{

	}



	/**
	 * This type reads no attributes of its own, so the whole set goes to readElement, and any
	 * failure is rethrown as SAXException.
	 */
	public void initByAttributes(Attributes attris)throws SAXException{
		try{

			readElement(attris);

		}catch(RuntimeException re){
			throw new SAXException(re);
		}catch(Exception e){
			throw new SAXException(e);
		}

	}


	/**
	 * Freezes this object first, then each ObjReference, then each obsolete item.
	 */
	public void setReadonly(){
		super.setReadonly();


		int objCnt = getObjReferenceCount();
		for(int i=0;i<objCnt;i++){
			getObjReference(i).setReadonly();
		}


		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity()throws SAXException{

	}


	/**
	 * The element name must be exactly AppliedBufferOverrunAppComPackArray. ObjReference elements
	 * are imported in document order, each into a fresh ObjReference, then the obsolete items are
	 * imported, then readElement runs on the element.
	 */
	public void importFromElement(Element element)throws ValidationException{
		if(!"AppliedBufferOverrunAppComPackArray".equals(element.getNodeName())){
			throw new ValidationException("AppliedBufferOverrunAppComPackArray: can't import element("+element.getNodeName()+")!");
		}


		//Sub element import start

		ArrayList<Element> v  =  XMLHelper.getChildElementByName(element,"ObjReference");
		for(int i=0;i<v.size();i++){
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}


		// DeletedI is required. DeletedT is optional, but DeletedT="12x" raises
		// ValidationException carrying the parse error's message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI == null){
				throw new ValidationException("AppliedBufferOverrunAppComPackArray/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("AppliedBufferOverrunAppComPackArray/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		//Sub element import stop


		readElement(element);


		setClean(false);
	}


	/**
	 * validate has no checks for this type. One element is appended per child from getChildren,
	 * then one ObsoleteItem element per obsolete entry, and updateElement runs last.
	 */
	public Element exportToElement(Document doc)throws ValidationException{
		validate();
		Element element = doc.createElement("AppliedBufferOverrunAppComPackArray");

		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);


		return element;
	}


	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
		doSerialize(os_for_xml_generating,false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)throws ValidationException{
		try{
			validate();

			// Each attribute ends in a space, and the trim drops the last one. The tag is left
			// without its bracket because it is not yet known whether it self-closes.
			StringBuffer strAttrs = new StringBuffer("<AppliedBufferOverrunAppComPackArray ");

			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = getChildren();

			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed = true;

				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written only when requested and non-null. If it is the first content, it
			// closes the start tag itself. The attribute name ChechSum is emitted exactly as
			// spelled.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata !=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");

					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// With no children, no obsolete items and no metadata, output ends as a self-closing
			// tag, e.g. <AppliedBufferOverrunAppComPackArray NameSpace="schema" _i="..." .../>.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</AppliedBufferOverrunAppComPackArray>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the IOException message is kept, and bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
