package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Schema object with one DeltaParameters, one DeltaOptions and any number of DeltaParams children.
 */
public class ClientDeltaSupport extends ConfigObject { 

private static final long serialVersionUID = 1L;

public ClientDeltaSupport()
{
	this(true);
}

public ClientDeltaSupport(boolean needInit)
{nameSpace="schema";
 if(needInit){
   init();
 }
  // child groups keyed by the object type of DeltaParameters, DeltaOptions and DeltaParams
  children.put(757,new ChildGroup(1,1));  
  children.put(758,new ChildGroup(1,1));  
  children.put(759,new ChildGroup(0,Integer.MAX_VALUE));  
}

public String getObjectTypeName(){return "ClientDeltaSupport";}


/**
 * Returns null while the group is empty. The constructor always creates group 757, so the lookup
 * itself is not null.
 */
public   DeltaParameters getDeltaParameters(){
 ChildGroup childGroup= children.get(757);
 if(childGroup.size() > 0)
 {
  return (DeltaParameters)childGroup.get(0);
 }
 return null;
}
/**
 * Null removes the current DeltaParameters if there is one. Otherwise the value is handed to
 * setChild. Throws Error after setReadonly().
 */
public   void setDeltaParameters(DeltaParameters value){
 if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
 if(value==null)
 {
  DeltaParameters obj=getDeltaParameters();
  if(obj!=null)removeChild(obj);
 }
 else
 {
  setChild(value);
 }
}

public   DeltaOptions getDeltaOptions(){
 ChildGroup childGroup= children.get(758);
 if(childGroup.size() > 0)
 {
  return (DeltaOptions)childGroup.get(0);
 }
 return null;
}
/**
 * Same contract as setDeltaParameters, for group 758.
 */
public   void setDeltaOptions(DeltaOptions value){
 if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
 if(value==null)
 {
  DeltaOptions obj=getDeltaOptions();
  if(obj!=null)removeChild(obj);
 }
 else
 {
  setChild(value);
 }
}
/**
 * Both add overloads throw Error after setReadonly(). The index form inserts at the given
 * position.
 */
public void addDeltaParams(DeltaParams value)
{
 if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
 addChild(value);
}
public void addDeltaParams(int index,DeltaParams value)
{
 if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
 addChild(index,value);
}
/**
 * Builds a new Vector on each call. Adding to or removing from it leaves the children untouched,
 * though the elements are the same objects.
 */
public Vector<DeltaParams> getDeltaParams(){
Vector<DeltaParams> retV=new Vector<DeltaParams>();
ChildGroup childGroup= children.get(759);
for(Transportable child :childGroup)
{
 retV.add((DeltaParams)child);
}
return retV;
}

public int getDeltaParamsCount(){
 ChildGroup childGroup= children.get(759);
 return childGroup.size();
}
/**
 * index must lie in 0..getDeltaParamsCount()-1.
 */
public DeltaParams getDeltaParams(int index){
 ChildGroup childGroup= children.get(759);
 return (DeltaParams)childGroup.get(index);
}
public void setDeltaParams(int index,DeltaParams value)
{
 if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
 setChild(index,value);
}
public void removeDeltaParams(DeltaParams value)
{
 removeChild(value);
}
public int getObjectType(){return 756;}

/**
 * Only the two single children are required; zero DeltaParams is valid. Both exporters call this
 * first, so an object missing either child cannot be written.
 */
public   void validate()throws ValidationException{
  if(getDeltaParameters()==null)throw new ValidationException("ClientDeltaSupport/DeltaParameters: attribute is required!");
  if(getDeltaOptions()==null)throw new ValidationException("ClientDeltaSupport/DeltaOptions: attribute is required!");
}

/**
 * Each recognised child type is routed to its setter or adder. RuntimeExceptions from those calls
 * are rewrapped as SAXException. Unrecognised types fall through and are ignored.
 */
public void placeSonObject(AbstractSchema sonObject) throws SAXException
{
  if(sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem){
 {
  addObsoleteItem((ObsoleteItem)sonObject);
  setClean(false);
  return;
 }
}
  if(sonObject instanceof com.ralrora.scm.common.configobject.schema.DeltaParameters){
 {
  try{
  setDeltaParameters((DeltaParameters)sonObject);
  setClean(false);
  return;
  }catch(java.lang.RuntimeException ex)
  {
	  throw new org.xml.sax.SAXException(ex);
  }catch(java.lang.Exception ex)
  {
	  throw new org.xml.sax.SAXException(ex);
  }
 }
}
  if(sonObject instanceof com.ralrora.scm.common.configobject.schema.DeltaOptions){
 {
  try{
  setDeltaOptions((DeltaOptions)sonObject);
  setClean(false);
  return;
  }catch(java.lang.RuntimeException ex)
  {
	  throw new org.xml.sax.SAXException(ex);
  }catch(java.lang.Exception ex)
  {
	  throw new org.xml.sax.SAXException(ex);
  }
 }
}
  if(sonObject instanceof com.ralrora.scm.common.configobject.schema.DeltaParams){
 {
  try{
  addDeltaParams((DeltaParams)sonObject);
  setClean(false);
  return;
  }catch(java.lang.RuntimeException ex)
  {
	  throw new org.xml.sax.SAXException(ex);
  }catch(java.lang.Exception ex)
  {
	  throw new org.xml.sax.SAXException(ex);
  }
 }
}
}

public void putTextContent(String tContent)throws org.xml.sax.SAXException{}

public void initByAttributes(org.xml.sax.Attributes attris)throws org.xml.sax.SAXException
{
 try
 {
  readElement(attris);
 }
 catch(java.lang.RuntimeException ex)
 {
   throw new org.xml.sax.SAXException(ex);
 }
 catch(java.lang.Exception ex)
 {
   throw new org.xml.sax.SAXException(ex);
 }
}

/**
 * Each direct child and each obsolete item is also made readonly, so none can be changed through
 * this object.
 */
public void setReadonly()
{
  super.setReadonly();
  if(getDeltaParameters()!=null) getDeltaParameters().setReadonly();
  if(getDeltaOptions()!=null) getDeltaOptions().setReadonly();
  int objCnt=getDeltaParamsCount();
   for(int i=0;i<objCnt;i++)
  {
   DeltaParams objArray=getDeltaParams(i);
   objArray.setReadonly();
  }
  ObsoleteItem o;
  for(int i=0;i<getObsoleteItemCount();i++)
  {
   o=getObsoleteItem(i);
   o.setReadonly();
  }
}

/**
 * Only confirms that the two required groups can be looked up. Any failure, including a missing
 * group, becomes a SAXException naming the element. The group sizes are not checked.
 */
public void checkIntegrity() throws org.xml.sax.SAXException
{
 try{
 children.get(757).size();
 }catch(java.lang.Throwable p)
 {
   throw new org.xml.sax.SAXException("ClientDeltaSupport: can't import element == DeltaParameters!");
 }
 try{
 children.get(758).size();
 }catch(java.lang.Throwable p)
 {
   throw new org.xml.sax.SAXException("ClientDeltaSupport: can't import element == DeltaOptions!");
 }
}

/**
 * Requires exactly one DeltaParameters and exactly one DeltaOptions element; zero or two both
 * fail. A child whose import throws is never attached, but children imported before it stay
 * attached.
 */
public void importFromElement(Element element)throws ValidationException{
   if(!"ClientDeltaSupport".equals(element.getNodeName()))throw new ValidationException("ClientDeltaSupport: can't import element("+element.getNodeName()+")!");
  ArrayList<Element> v= XMLHelper.getChildElementByName(element,"DeltaParameters");
  if(v.size()!=1)throw new ValidationException("ClientDeltaSupport/DeltaParameters: element is require!");
  DeltaParameters deltaParametersObj = new DeltaParameters();
  deltaParametersObj.importFromElement(v.get(0));
  setDeltaParameters(deltaParametersObj);
  v= XMLHelper.getChildElementByName(element,"DeltaOptions");
  if(v.size()!=1)throw new ValidationException("ClientDeltaSupport/DeltaOptions: element is require!");
  DeltaOptions deltaOptionsObj = new DeltaOptions();
  deltaOptionsObj.importFromElement(v.get(0));
  setDeltaOptions(deltaOptionsObj);
  // DeltaParams are appended in document order after any already held.
  v= XMLHelper.getChildElementByName(element,"DeltaParams");
  for(int i=0;i<v.size();i++)
  {
   DeltaParams deltaParamsObj = new DeltaParams();
   deltaParamsObj.importFromElement(v.get(i));
   addDeltaParams(deltaParamsObj);
  }
   ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
   for(int i=0;i<obsoleteItems.size();i++)
   {
    Element e=obsoleteItems.get(i);
    String deletedI = XMLHelper.getAttribute(e,"DeletedI");
    // DeltaT is optional, but DeltaI is mandatory; a missing DeletedI aborts the whole import.
    if(deletedI==null)throw new ValidationException("ClientDeltaSupport/ObsoleteItem/DeletedI: element is require!");
    ObsoleteItem obItem = new ObsoleteItem(deletedI);
    String deletedT = XMLHelper.getAttribute(e,"DeletedT");
    if(deletedT!=null)
    {
     try{
      obItem.setDeletedT(Long.parseLong(deletedT));
     }catch(Exception ex)
      {
       throw new ValidationException("ClientDeltaSupport/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
     }
    }
    addObsoleteItem(obItem);
   }
   readElement(element);
   setClean(false);
}

public Element exportToElement(Document doc) throws ValidationException 
{
   validate(); 
    Element element = doc.createElement("ClientDeltaSupport");
 // All children are written before the obsolete items, in the order getChildren returns them.
 Transportable t;
 Vector<?> v = getChildren();
  for(int i=0;i<v.size();i++)
  {
   t = (Transportable)v.get(i);
   element.appendChild(t.exportToElement(doc));
  }
  for(int i=0;i<getObsoleteItemCount();i++)
  {
  ObsoleteItem o=getObsoleteItem(i);
    Element e = doc.createElement("ObsoleteItem");
    e.setAttribute("DeletedI",o.getDeletedI());
    if(o.getDeletedT()!=-1)e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
    element.appendChild(e);
  }
   updateElement(element);
   return element;
}

public void doSerialize(java.io.OutputStream os_for_xml_generating)throws ValidationException {
   doSerialize(os_for_xml_generating, false);
}
/**
 * Writes the start tag without '>', then closes it as "/>" when nothing follows. Otherwise it ends
 * with "</ClientDeltaSupport>". The closed flag tracks which form was chosen.
 */
public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)throws ValidationException {
try{
   validate(); 
  StringBuffer strAttrs=new StringBuffer("<ClientDeltaSupport ");
  if(nameSpace!=null && nameSpace.trim().length()>0)
   strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
  strAttrs.append("_i=\"").append(getI()).append("\" ");
   strAttrs.append("_t=\"").append(getT()).append("\" ");
     strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
  // trim removes the space left after the final _v attribute.
  os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
   boolean closed=false;
 Transportable t;
 Vector<?> v = getChildren();
 int cNum=v.size();
 int oNum=getObsoleteItemCount();
  if(cNum>0||oNum>0){
  os_for_xml_generating.write('>');
  closed=true;
  for(int i=0;i<v.size();i++)
  {
   t = (Transportable)v.get(i);
   t.doSerialize(os_for_xml_generating);
  }
  for(int i=0;i<getObsoleteItemCount();i++)
  {
  ObsoleteItem o=getObsoleteItem(i);
   o.doSerialize(os_for_xml_generating);
  }
  }
  // A Metadata element needs the long form, so it opens the tag even when there are no children or
  // obsolete items.
  if(appendMetadata) {   
    MetadataAttributes metadata = getMetadataAttributes();
    if (metadata != null) {
        if (!closed) {
        	os_for_xml_generating.write('>');
        	closed = true;
        }
        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
        metaStr.append(metadata.getChecksum()).append("\"");
        if (metadata.getOwner() != null) {
        	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
        }
        metaStr.append("/>");
        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    }
}
  if(!closed){
  os_for_xml_generating.write("/>".getBytes("UTF-8"));
  }
  else{
  os_for_xml_generating.write("</ClientDeltaSupport>".getBytes("UTF-8"));
  }
}
catch(java.io.IOException ex)
{
   // IO errors are reported as ValidationException with the message only.
   throw new ValidationException(ex.getMessage());
}
}
}
