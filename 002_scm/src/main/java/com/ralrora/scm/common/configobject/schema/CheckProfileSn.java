package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
 * Schema object holding an optional Enable flag plus obsolete-item records. The constructor
 * declares no child groups of its own.
 */
public class CheckProfileSn extends ConfigObject { 

private static final long serialVersionUID = 1L;

private  Boolean enable;
public CheckProfileSn()
{
	// No-arg construction always runs init(). Pass false to the other constructor to skip it.
	this(true);
}

public CheckProfileSn(boolean needInit)
{nameSpace="schema";
 if(needInit){
   init();
 }
}

public String getObjectTypeName(){return "CheckProfileSn";}

public   Boolean getDefEnable(){return (true)?Boolean.TRUE:Boolean.FALSE;}

/**
 * Returns null when no Enable attribute was read or set. Both export paths then leave the
 * attribute out.
 */
public   Boolean getOptEnable(){return enable;}
/**
 * Throws Error once setReadonly() has run. The object is marked dirty before the new value is
 * stored.
 */
public   void setOptEnable(Boolean value)
{if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!");
 setDirty();
 enable=value;
}


public int getObjectType(){return 517;}

public   void validate()throws ValidationException{
}

/**
 * Only ObsoleteItem children are kept here. Any other type returns without being stored.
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
}

public void putTextContent(String tContent)throws org.xml.sax.SAXException{}

/**
 * SAX path: "1" maps to true and any other present value to false. An absent attribute leaves
 * enable unchanged. Runtime and checked exceptions are both rewrapped as SAXException for the
 * parser.
 */
public void initByAttributes(org.xml.sax.Attributes attris)throws org.xml.sax.SAXException
{
 try
 {
     String tmpStr;
     tmpStr=attris.getValue("Enable");
     if(tmpStr!=null) 
      {
      enable="1".equals(tmpStr);
     }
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
 * Every obsolete item is made readonly along with this object.
 */
public void setReadonly()
{
  super.setReadonly();
  ObsoleteItem o;
  for(int i=0;i<getObsoleteItemCount();i++)
  {
   o=getObsoleteItem(i);
   o.setReadonly();
  }
}

public void checkIntegrity() throws org.xml.sax.SAXException
{

}

/**
 * Obsolete items go through addObsoleteItem. The ones already held are not cleared first.
 */
public void importFromElement(Element element)throws ValidationException{
   if(!"CheckProfileSn".equals(element.getNodeName()))throw new ValidationException("CheckProfileSn: can't import element("+element.getNodeName()+")!");
   String tmpStr;
    tmpStr = XMLHelper.getAttribute(element,"Enable");
   if(tmpStr!=null) 
   {
     enable = "1".equals(tmpStr)?Boolean.TRUE:Boolean.FALSE;
   }
   ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
   for(int i=0;i<obsoleteItems.size();i++)
   {
    Element e=obsoleteItems.get(i);
    String deletedI = XMLHelper.getAttribute(e,"DeletedI");
    // DeletedI is mandatory. DeletedT is optional, but when present it must parse as a long, e.g.
    // "1700000000000".
    if(deletedI==null)throw new ValidationException("CheckProfileSn/ObsoleteItem/DeletedI: element is require!");
    ObsoleteItem obItem = new ObsoleteItem(deletedI);
    String deletedT = XMLHelper.getAttribute(e,"DeletedT");
    if(deletedT!=null)
    {
     try{
      obItem.setDeletedT(Long.parseLong(deletedT));
     }catch(Exception ex)
      {
       throw new ValidationException("CheckProfileSn/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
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
    Element element = doc.createElement("CheckProfileSn");
  // Enable is written as "1" or "0", the encoding both import paths read back.
  if(enable!=null) element.setAttribute("Enable",(enable.booleanValue())?"1":"0");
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
    // A DeletedT of -1 means none was set, so the attribute is left out.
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
 * The start tag is written without '>' so it can end either as "<CheckProfileSn _i=... _v=.../>"
 * or as "<CheckProfileSn ...>...</CheckProfileSn>". The closed flag records which form was chosen.
 */
public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)throws ValidationException {
try{
   validate(); 
  StringBuffer strAttrs=new StringBuffer("<CheckProfileSn ");
  if(enable!=null) strAttrs.append("Enable=").append((enable.booleanValue())?"\"1\" ":"\"0\" ");
  if(nameSpace!=null && nameSpace.trim().length()>0)
   strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
  strAttrs.append("_i=\"").append(getI()).append("\" ");
   strAttrs.append("_t=\"").append(getT()).append("\" ");
     strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
  // trim drops the trailing space left after the last attribute.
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
  // Metadata is a child element, so it forces the long form even with no children or obsolete
  // items.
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
  os_for_xml_generating.write("</CheckProfileSn>".getBytes("UTF-8"));
  }
}
catch(java.io.IOException ex)
{
   // IO failures surface as ValidationException, keeping only the message.
   throw new ValidationException(ex.getMessage());
}
}
}
