/*
 * Holds a list of OpRegistryMatchEntity children plus obsolete-item records, and converts them to
 * and from XML in three ways: SAX-style building through initByAttributes and placeSonObject, DOM
 * import and export through importFromElement and exportToElement, and direct byte output through
 * doSerialize. The add and set methods check the read-only flag before changing anything.
 * setReadonly pushes that flag down to each entity and obsolete item, so once the tree is frozen,
 * those methods throw Error on this object and on each entity below it. Every entity accessor
 * reads the same child group, stored under key 444 in the inherited children map.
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

import org.w3c.dom.Element;

public class TargetRegistryMatch extends ConfigObject {
    private static final long serialVersionUID = 1l;

	public TargetRegistryMatch() {
		this(true);
	}
	/**
	 * Passing false skips init(), but the namespace and the child group are set either way. The
	 * group has to be registered here because every entity accessor below looks it up by key 444.
	 */
	public TargetRegistryMatch(boolean needInit) {
        nameSpace="schema";
		if (needInit) {
			 init();
		}
		children.put(444,new ChildGroup(0,Integer.MAX_VALUE));
	 }

	public String getObjectTypeName() {
		return "TargetRegistryMatch";
	}
	/**
	 * On a read-only object this throws java.lang.Error, not an exception, so callers that only
	 * catch Exception do not intercept it.
	 */
	public void addOpRegistryMatchEntity(OpRegistryMatchEntity value) {
		if (isReadonly())
			throw new java.lang.Error(
							"The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addOpRegistryMatchEntity(int index,OpRegistryMatchEntity value) {
		if (isReadonly())
			throw new java.lang.Error(
							"The schema object is got by readonly, can't be changed!");
		addChild(index,value);
	}

	/**
	 * Copies the group into a new Vector on each call, so changing the returned Vector leaves this
	 * object unchanged; use the add, set and remove methods for that.
	 */
	public Vector<OpRegistryMatchEntity> getOpRegistryMatchEntity() {
		Vector<OpRegistryMatchEntity> v=new Vector<OpRegistryMatchEntity>();
		for(Transportable child : children.get(444)){
			v.add((OpRegistryMatchEntity) child);
		}
		return v;
	}
	public int getOpRegistryMatchEntityCount() {
		ChildGroup childGroup=children.get(444);
		return 	childGroup.size();
	}

	public OpRegistryMatchEntity getOpRegistryMatchEntity(int index) {
		ChildGroup childGroup=children.get(444);
		return (OpRegistryMatchEntity)childGroup.get(index);
	}


	public void setOpRegistryMatchEntity(int index, OpRegistryMatchEntity value) {
		if (isReadonly())
			throw new java.lang.Error(
							"The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}

	public void removeOpRegistryMatchEntity(OpRegistryMatchEntity value){
		removeChild(value);
	}


	public int getObjectType() {
		return 443;
	}

	public void validate() throws ValidationException{
	}

	/**
	 * Called with each parsed child object. An ObsoleteItem or an OpRegistryMatchEntity is
	 * attached and marks the object not clean; any other type is ignored. Exceptions from adding
	 * are rewrapped as SAXException for the parser, but the read-only Error is not an Exception
	 * and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject)
		throws org.xml.sax.SAXException {
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
			setClean(false);
		}else if (sonObject instanceof OpRegistryMatchEntity){
			   try {
				   addOpRegistryMatchEntity( (OpRegistryMatchEntity) sonObject);
				   setClean(false);
			   }catch (RuntimeException e) {
					   throw new org.xml.sax.SAXException(e);
			   }catch(Exception e) {
					   throw new org.xml.sax.SAXException(e);
			   }
		}
	}

	public void putTextContent(String tContent)
		throws org.xml.sax.SAXException {
	}

	public void initByAttributes(org.xml.sax.Attributes attris)
		throws org.xml.sax.SAXException {
		try {
			// Attribute parsing is delegated to readElement, and any exception it raises is
			// rewrapped as SAXException.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	  public void setReadonly(){
		  // This object is frozen first, then each entity, then each obsolete item, so later add
		  // or set calls on any of them throw Error.
		  super.setReadonly();
		  int objCnt=getOpRegistryMatchEntityCount();
		  for(int i=0;i<objCnt;i++)
			  getOpRegistryMatchEntity(i).setReadonly();
		  for(int i=0;i<getObsoleteItemCount();i++){
			  ObsoleteItem o = getObsoleteItem(i);
			  o.setReadonly();
		  }
	  }
	  public void checkIntegrity() throws org.xml.sax.SAXException{
	  }

	/**
	 * Rejects an element with any other name. It then imports OpRegistryMatchEntity children in
	 * document order, then ObsoleteItem records, and finally the element's own data through
	 * readElement. Because the add methods check read-only status, importing into a frozen object
	 * throws Error.
	 */
	public void importFromElement(org.w3c.dom.Element element)
		throws com.ralrora.scm.common.configobject.
	  ValidationException {
		if (!"TargetRegistryMatch".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException(
							"TargetRegistryMatch: can't import element(" +
							element.getNodeName() + ")!");
	  ArrayList<Element> v=XMLHelper.getChildElementByName(element, "OpRegistryMatchEntity");
	  for(int i=0;i<v.size();i++){
	  OpRegistryMatchEntity opRegistryMatchEntityObj =new OpRegistryMatchEntity();
			  opRegistryMatchEntityObj.importFromElement(v.get(i));
			  addOpRegistryMatchEntity(opRegistryMatchEntityObj);
	  }
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			// DeletedI is required; DeletedT is optional, and a value such as "12x" fails
			// Long.parseLong and is reported as a ValidationException carrying the parser's
			// message.
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null)
				throw new ValidationException("TargetRegistryMatch/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("TargetRegistryMatch/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
	  setClean(false);

	}

	/**
	 * Calls validate first, which is empty here. It appends each child's own exported element,
	 * then one ObsoleteItem element per record. DeletedT is written only when it is not -1, so
	 * such an item exports with DeletedI alone, which import accepts as the optional case.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws com.ralrora.scm.common.configobject.
	  ValidationException {
		validate();
		Element element=doc.createElement("TargetRegistryMatch");
		Vector<?> v =getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t =(Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		  doSerialize(os_for_xml_generating, false);
	  }
	  /**
	   * With no children, no obsolete items and appendMetadata false, the output is
	   * <TargetRegistryMatch NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>; the trim removes
	   * the trailing space left by the last attribute before ">" or "/>".
	   */
	  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		  try{
		  validate();
		  StringBuffer strAttrs= new StringBuffer("<TargetRegistryMatch ");
		  if(nameSpace!=null && nameSpace.trim().length()>0)
			  strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	  	strAttrs.append("_i=\"").append(getI()).append("\" ");
		  strAttrs.append("_t=\"").append(getT()).append("\" ");
		  strAttrs.append("_d=\"").append(getD()).append("\" ");
		  strAttrs.append("_v=\"").append(getV()).append("\" ");
		 
		  os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		  // closed records whether '>' has been written, and at the end it decides between a
		  // self-closing tag and a separate end tag.
		  boolean closed = false;
		  Vector<?> v = getChildren();
		  int cNum = v.size();
		  int oNum = getObsoleteItemCount();
		  if(cNum>0||oNum>0) {
			  os_for_xml_generating.write('>');
			  closed = true;
			  for(int i=0;i<v.size();i++){
				  Transportable t =(Transportable) v.get(i);
				  t.doSerialize(os_for_xml_generating);
			  }

			  for(int i=0;i<getObsoleteItemCount();i++){
					  ObsoleteItem o = getObsoleteItem(i);
					  o.doSerialize(os_for_xml_generating);
			  }
		  }
		  // Metadata goes after the children and obsolete items, and it opens the tag if nothing
		  // else did. If getMetadataAttributes returns null, nothing extra is written even when
		  // appendMetadata is true.
		  if(appendMetadata){
			  MetadataAttributes metadata = getMetadataAttributes();
			  if(metadata!=null) {
				  if(!closed){
					  os_for_xml_generating.write('>');
					  closed = true;
				  }			
				  	StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
				  os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			  }
		  }

		  if(!closed)
			  os_for_xml_generating.write("/>".getBytes("UTF-8"));
		  else
			  os_for_xml_generating.write("</TargetRegistryMatch>".getBytes("UTF-8"));
	  } catch (IOException e) {
			  throw new ValidationException(e.getMessage());
		  }

	  }

}
