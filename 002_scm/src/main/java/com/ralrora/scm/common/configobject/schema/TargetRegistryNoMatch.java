/*
 * Holds OpRegistryMatchEntity children and obsolete-item records under the type name
 * TargetRegistryNoMatch and object type 445, and moves them between memory and XML. Objects can be
 * built from SAX callbacks, imported from or exported to a DOM element, or written straight to a
 * stream as UTF-8 bytes. The add and set methods refuse changes once setReadonly has run, and
 * setReadonly cascades to each entity and obsolete item. All entity accessors share the child
 * group kept under key 444 in the inherited children map.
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

public class TargetRegistryNoMatch extends ConfigObject {
    private static final long serialVersionUID = 1l;

	public TargetRegistryNoMatch() {
		this(true);
	}
	/**
	 * The namespace and the child group are set whether or not init() runs. Each entity accessor
	 * below depends on the group existing under key 444.
	 */
	public TargetRegistryNoMatch(boolean needInit) {
        nameSpace="schema";
		if (needInit) {
			 init();
		}
		children.put(444,new ChildGroup(0,Integer.MAX_VALUE));
	 }

	public String getObjectTypeName() {
		return "TargetRegistryNoMatch";
	}
	/**
	 * A read-only object makes this throw java.lang.Error rather than an exception, so a catch of
	 * Exception does not stop it.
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
	 * Returns a fresh Vector built on each call; edits to it do not reach this object's children.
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
		return 445;
	}

	public void validate() throws ValidationException{
	}

	/**
	 * Receives each child object from the parser. ObsoleteItem and OpRegistryMatchEntity are
	 * attached and clear the clean state, and other types are silently dropped. Add failures
	 * surface as SAXException, while the read-only Error escapes both catch blocks because it is
	 * not an Exception.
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
			// Reading attributes is left to readElement, and its failures come back as
			// SAXException.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	  /**
	   * super.setReadonly runs before the loops, so this object is frozen first, then every entity
	   * and obsolete item it holds.
	   */
	  public void setReadonly(){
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
	 * The element name must be exactly TargetRegistryNoMatch. Import then adds entities in
	 * document order, then obsolete items, then calls readElement on the element itself and clears
	 * the clean state. A frozen target throws Error from the first add.
	 */
	public void importFromElement(org.w3c.dom.Element element)
		throws com.ralrora.scm.common.configobject.
	  ValidationException {
		if (!"TargetRegistryNoMatch".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException(
							"TargetRegistryNoMatch: can't import element(" +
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
			// A missing DeletedI aborts the whole import. A DeletedT like "abc" makes
			// Long.parseLong throw, and that is reported as a ValidationException with the
			// parser's message.
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null)
				throw new ValidationException("TargetRegistryNoMatch/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("TargetRegistryNoMatch/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);
	  setClean(false);

	}

	/**
	 * After the empty validate, each child exports its own element into this one. Obsolete items
	 * follow, and DeletedT is left off when it equals -1, matching its optional handling on
	 * import.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws com.ralrora.scm.common.configobject.
	  ValidationException {
		validate();
		Element element=doc.createElement("TargetRegistryNoMatch");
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
	   * The attribute string is trimmed before writing, so the tag ends cleanly with "/>" or ">".
	   * For example, an object with no children, no obsolete items and no metadata writes
	   * <TargetRegistryNoMatch NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
	   */
	  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		  try{
		  validate();
		  StringBuffer strAttrs= new StringBuffer("<TargetRegistryNoMatch ");
		  if(nameSpace!=null && nameSpace.trim().length()>0)
			  strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	  	strAttrs.append("_i=\"").append(getI()).append("\" ");
		  strAttrs.append("_t=\"").append(getT()).append("\" ");
		  strAttrs.append("_d=\"").append(getD()).append("\" ");
		  strAttrs.append("_v=\"").append(getV()).append("\" ");
		 
		  os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		  // Tracks whether '>' has been written; it is set by the first section that needs a body.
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
		  // When requested, metadata follows the children and obsolete items and opens the tag if
		  // it is still unopened. A null result from getMetadataAttributes writes nothing.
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
			  os_for_xml_generating.write("</TargetRegistryNoMatch>".getBytes("UTF-8"));
	  } catch (IOException e) {
			  throw new ValidationException(e.getMessage());
		  }

	  }

}
