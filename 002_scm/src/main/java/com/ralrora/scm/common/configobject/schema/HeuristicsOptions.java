/*
 * Holds three nullable heuristic attributes: two Boolean flags and an Integer level named by the
 * constants LOW, DEFAULT and HIGH (codes 1 to 3). The constructor registers no child groups, and
 * placeSonObject keeps only obsolete items. It reads values from SAX attributes or a DOM element
 * and writes them back as a DOM element or streamed XML text, converting the level between code
 * and name through getOptBloodhoundLevelValue and setOptBloodhoundLevelValue. Unset attributes
 * stay null, are left out of output and fall back to the getDef methods. After setReadonly the
 * setters throw Error, and every obsolete item receives the flag.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

/**
 * The level is stored as its Integer code; its name appears only in the XML forms.
 */
public class HeuristicsOptions extends ConfigObject {

	private static final long serialVersionUID = 1L;

	//constant
		public static final Integer LOW = Integer.valueOf("1");
	/**
	 * These are the three level codes; other Integers can be stored through setOptBloodhoundLevel
	 * but fail when turned into a name.
	 */
	public static final Integer DEFAULT = Integer.valueOf("2");
	public static final Integer HIGH = Integer.valueOf("3");

	/***************Attributes Definition Start ***************/
	private Boolean				enableBloodhound;				/* defaultValue = true */					
	/**
	 * Null means unassigned; getDefBloodhoundLevel then gives DEFAULT, code 2.
	 */
	private Integer					bloodhoundLevel;				/* defaultValue = DEFAULT */					
	/**
	 * Null means unassigned, and getDefLockBloodhoundOptions then gives FALSE.
	 */
	private Boolean					lockBloodhoundOptions;				/* defaultValue = false */					
	/***************Attributes Definition End ***************/

         /**
          * default constructor
          * init = true
          */
public HeuristicsOptions()
{
  this(true);
}

         /**
          * constructor
          * If needInit is true, do self-initialization
          * @param needInit
          */
public HeuristicsOptions(boolean needInit)
{ 
	nameSpace = "schema";
	if(needInit)
	{
		// Without init the object is still usable, since no child groups need registering here.
		init();
	}
}
public String getObjectTypeName()
{
  return "HeuristicsOptions";
}
/***************Interface define Start ***************/
/**
 * return the default value of attribute "EnableBloodhound"
 * if default value of attribute "EnableBloodhound" is undefined, return null refer to the default return.
 */
public Boolean getDefEnableBloodhound()
{
    return Boolean.TRUE;
}
/**
 * return the assigned value of attribute "EnableBloodhound"
 * If the attribute is not assigned, return null
 */
public Boolean getOptEnableBloodhound()
{
    return enableBloodhound;
}
/**
 * assign value to attribute "EnableBloodhound"
 * 
 */
public void setOptEnableBloodhound(Boolean value)
{
   if(isReadonly())
     {
       throw new Error("The schema object is got by readonly, can't be changed!");
     }
   setDirty();
   enableBloodhound = value;
}
/**
 * return the default value of attribute "BloodhoundLevel"
 * if default value of attribute "BloodhoundLevel" is undefined, return null refer to the default return.
 */
public Integer getDefBloodhoundLevel()
{
    // Returns the DEFAULT constant itself, the same instance that
    // setOptBloodhoundLevelValue("DEFAULT") stores.
    return DEFAULT;
}
/**
 * return the assigned value of attribute "BloodhoundLevel"
 * If the attribute is not assigned, return null
 */
public Integer getOptBloodhoundLevel()
{
    return bloodhoundLevel;
}
/**
 * return the string format value of attribute "BloodhoundLevel", return null if the attribute is undefined
 */
public String getOptBloodhoundLevelValue() throws ValidationException{
    if(bloodhoundLevel == null){
        return null;
    }
    String s = null;
    // Maps code to name; for example 3 gives "HIGH", while a code such as 4 stored through
    // setOptBloodhoundLevel throws here, which also makes export and doSerialize fail.
    switch(bloodhoundLevel.intValue()){
            case 1: s = "LOW"; break;
            case 2: s = "DEFAULT"; break;
            case 3: s = "HIGH"; break;
        default :throw new ValidationException("HeuristicsOptions/BloodhoundLevel: invalid attribute value:"+bloodhoundLevel.intValue()+"!");
    }
    return s;
}
/**
 * assign value to attribute "BloodhoundLevel"
 * 
 */
public void setOptBloodhoundLevel(Integer value)
{
   if(isReadonly())
     {
       throw new Error("The schema object is got by readonly, can't be changed!");
     }
   setDirty();
   // There is no range check, so any Integer is accepted, including ones outside 1 to 3.
   bloodhoundLevel = value;
}
/**
 * assign value to attribute "BloodhoundLevel"
 * 
 */
public void setOptBloodhoundLevelValue(String value) throws ValidationException{
    if(isReadonly())
     {
       throw new Error("The schema object is got by readonly, can't be changed!");
     }
     // Null clears the level and returns before any name is compared.
     if(value==null){
         bloodhoundLevel = null;
         return;
     }
     // Names are compared case-sensitively, so "low" is rejected with ValidationException and the
     // previous level is kept.
     if("LOW".equals(value)){
            bloodhoundLevel = LOW;
     }else if("DEFAULT".equals(value)){
            bloodhoundLevel = DEFAULT;
     }else if("HIGH".equals(value)){
            bloodhoundLevel = HIGH;
     }else{
          throw new ValidationException("HeuristicsOptions/BloodhoundLevel: invalid attribute value:"+value+"!");
     }
}
/**
 * return the default value of attribute "LockBloodhoundOptions"
 * if default value of attribute "LockBloodhoundOptions" is undefined, return null refer to the default return.
 */
public Boolean getDefLockBloodhoundOptions()
{
    return Boolean.FALSE;
}
/**
 * return the assigned value of attribute "LockBloodhoundOptions"
 * If the attribute is not assigned, return null
 */
public Boolean getOptLockBloodhoundOptions()
{
    return lockBloodhoundOptions;
}
/**
 * assign value to attribute "LockBloodhoundOptions"
 * 
 */
public void setOptLockBloodhoundOptions(Boolean value)
{
   if(isReadonly())
     {
       throw new Error("The schema object is got by readonly, can't be changed!");
     }
   setDirty();
   lockBloodhoundOptions = value;
}

/***************Interface define end ***************/
public int getObjectType()
 {
   return 602;
 } 
public void validate() throws ValidationException
{
}  
public void placeSonObject(AbstractSchema sonObject)throws SAXException
{
  /*To place an sub AbstractSchema Object into self*/
    if (sonObject instanceof ObsoleteItem) {
        // Obsolete items are the only son objects stored; any other type is ignored without error.
        addObsoleteItem((ObsoleteItem) sonObject);
        setClean(false);
        return;
    }
}

public void putTextContent(String tContent)throws SAXException
   {
   }

public void initByAttributes(Attributes attris)throws SAXException
{
	try{               
		String value;                                                                                                                      
               value=attris.getValue("EnableBloodhound");
        if(value!=null)
		{
         // Only the exact string "1" gives TRUE; every other string gives FALSE, and the field is
         // assigned without the readonly check.
         enableBloodhound = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
		value=attris.getValue("BloodhoundLevel");
        if(value!=null)
		{
                    // The level goes through the name setter, so an unknown name or a readonly
                    // object fails there; the ValidationException is wrapped in SAXException
                    // below, but the Error is not.
                    setOptBloodhoundLevelValue(value);
		}
		value=attris.getValue("LockBloodhoundOptions");
        if(value!=null)
		{
         lockBloodhoundOptions = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
	         // The base class reads the same attribute set once all three attributes are handled.
	         readElement(attris);
	}catch(RuntimeException e)
	{
		throw new SAXException(e);
	}catch(Exception e)
	{
		throw new SAXException(e);
	}
}
public void setReadonly()
{
        // With no child groups, only the obsolete items receive the readonly flag after the base
        // call.
        super.setReadonly();

	for(int i=0; i < getObsoleteItemCount(); i++)
	{
		ObsoleteItem o = getObsoleteItem(i);
		o.setReadonly();
	}
}

 public void checkIntegrity()throws SAXException
       {
       }
      
      
        public void importFromElement(Element element) throws ValidationException {

                // A wrongly named element is rejected before any attribute is read, so the object
                // is left unchanged.
                if (!"HeuristicsOptions".equals(element.getNodeName())) {
                    throw new ValidationException("HeuristicsOptions: can't import element(" +element.getNodeName()+ ")!"); 
                }
                String value;
                Element e;
                value = XMLHelper.getAttribute(element, "EnableBloodhound");
                if(value!=null)
		{
                       enableBloodhound = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
                value = XMLHelper.getAttribute(element, "BloodhoundLevel");
                if(value!=null)
		{
                    // Parsed by name, so "HIGH" stores code 3; a bad name aborts the import after
                    // EnableBloodhound has already been set.
                    setOptBloodhoundLevelValue(value);
		}
                value = XMLHelper.getAttribute(element, "LockBloodhoundOptions");
                if(value!=null)
		{
                       lockBloodhoundOptions = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
                ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
                for (int i =0;i<obsoleteItems.size();i++) {
                    e = obsoleteItems.get(i);
                    String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                    if (deletedI == null) {
                        // Each obsolete item needs DeletedI; a missing one stops the import, with
                        // earlier items already added.
                        throw new ValidationException("HeuristicsOptions/ObsoleteItem/DeletedI: element is require!");
                    }
                    ObsoleteItem obItem = new ObsoleteItem(deletedI);
                  String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                  if (deletedT != null) {
                      try {
                          // DeletedT must parse as a long; a value such as "12x" makes parseLong
                          // throw, which is reported as ValidationException with its message.
                          obItem.setDeletedT(Long.parseLong(deletedT));
                      } catch (Exception ex) {
                          throw new ValidationException("HeuristicsOptions/ObsoleteItem/DeletedT: invalid attribute value! "
                                 + ex.getMessage());
                      }
                  }
                  addObsoleteItem(obItem);
                }
                this.readElement(element);
                // Marked not clean after every successful import, even when no value changed.
                this.setClean(false);
        }
        /**
         * Export to XML Element
        */
       public Element exportToElement(Document doc) throws ValidationException {
              validate();
              Element element = doc.createElement("HeuristicsOptions");
              Element e;
              int i;
              if (enableBloodhound != null) {
                  element.setAttribute("EnableBloodhound", enableBloodhound.booleanValue()?"1":"0");
              }
              if (bloodhoundLevel != null) {
                  // The code is turned back into its name, and this throws for a code outside 1 to
                  // 3, so export fails instead of writing a number.
                  element.setAttribute("BloodhoundLevel", getOptBloodhoundLevelValue());
              }
              if (lockBloodhoundOptions != null) {
                  element.setAttribute("LockBloodhoundOptions", lockBloodhoundOptions.booleanValue()?"1":"0");
              }
              // Whatever getChildren returns is exported before the obsolete items.
              Vector<?> v = getChildren();
              for (i = 0; i < v.size(); i++) {
                  Transportable t = (Transportable) v.get(i);
                  Element e1 = t.exportToElement(doc);
                  element.appendChild(e1);
              }
              for (i = 0; i < getObsoleteItemCount(); i++) {
                  ObsoleteItem o = getObsoleteItem(i);
                  e = doc.createElement("ObsoleteItem");
                  e.setAttribute("DeletedI", o.getDeletedI());
                  // DeletedT is written only when the stored value differs from -1.
                  if (o.getDeletedT() != -1) {
                      e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
                  }
                  element.appendChild(e);
              }
              this.updateElement(element);
              return element;
       }
public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException
{
    doSerialize(os_for_xml_generating,false);
}
public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)throws ValidationException
{
  try{
    validate();
    StringBuffer strAttrs = new StringBuffer("<HeuristicsOptions ");
    if(enableBloodhound!=null){
        strAttrs.append("EnableBloodhound=").append(enableBloodhound.booleanValue()?"\"1\" ":"\"0\" ");
    }
    if(bloodhoundLevel!=null){
        // Written by name, as in the DOM export; an out-of-range code throws here, before anything
        // is written to the stream.
        strAttrs.append("BloodhoundLevel=\"").append(getOptBloodhoundLevelValue()).append("\" ");
    }
    if(lockBloodhoundOptions!=null){
        strAttrs.append("LockBloodhoundOptions=").append(lockBloodhoundOptions.booleanValue()?"\"1\" ":"\"0\" ");
    }
    if(nameSpace!=null&&nameSpace.trim().length()>0){
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    }
    strAttrs.append("_i=\"").append(getI()).append("\" ");
    strAttrs.append("_t=\"").append(getT()).append("\" ");
    strAttrs.append("_d=\"").append(getD()).append("\" ");
    strAttrs.append("_v=\"").append(getV()).append("\" ");
    // trim() removes the trailing space after the last attribute, leaving the start tag open with
    // no '>' yet.
    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    boolean closed = false;
    Vector<?> v = getChildren();
    int cNum = v.size();
    int oNum = getObsoleteItemCount();
    // The tag stays open until it is known whether a body follows; closed records whether '>' has
    // been written.
    if(cNum>0||oNum>0)
    {
        os_for_xml_generating.write('>');
        closed = true;
        for(int i=0;i<v.size();i++)
        {
            Transportable t = (Transportable) v.get(i);
            t.doSerialize(os_for_xml_generating); 
        }
        for(int i=0;i< getObsoleteItemCount();i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.doSerialize(os_for_xml_generating);//<ObsoleteItem DeletedT="xxx" DeletedI="xxx" />
        }
    }
    if(appendMetadata)
    {
        MetadataAttributes metadata = getMetadataAttributes();
        if(metadata!=null){
          // Metadata alone still needs a body, so '>' is written here when no child or obsolete
          // item has written it.
          if(!closed)
          {
            os_for_xml_generating.write('>');//enclose the HeuristicsOptions element
            closed = true;
          }
            StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
            metaStr.append(metadata.getChecksum()).append("\"");
            if(metadata.getOwner()!=null)
            {
                metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
            }
            metaStr.append("/>");
            os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
    }
    // Example: with no children, no obsolete items and no metadata, the element ends as "/>";
    // otherwise an explicit end tag is written.
    if(!closed)
    {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));//enclose the HeuristicsOptions element
    }
    else{
        os_for_xml_generating.write("</HeuristicsOptions>".getBytes("UTF-8"));//enclose the HeuristicsOptions element
    }
    }catch(IOException e)
    {
        // IO failures surface as ValidationException carrying only the IOException message.
        throw new ValidationException(e.getMessage());
    }
}
}
