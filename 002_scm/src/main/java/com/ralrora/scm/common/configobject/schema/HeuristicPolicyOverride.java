/*
 * Holds a policy-override node with one nullable Boolean attribute and at most one child in each
 * of two child groups. It reads that data from SAX callbacks (initByAttributes, then
 * placeSonObject per child) or from a DOM element, and writes it back as a DOM element or as XML
 * text streamed straight to an OutputStream. Children live in the inherited children map keyed by
 * group number, so the getters read slot 0 of a group and the setters go through setChild and
 * removeChild. Once setReadonly has run, the setters throw Error, and the flag is passed on to any
 * present child and every obsolete item.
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

/**
 * The own state is the enable field, where null means unassigned; output then omits the attribute
 * and getDefEnable gives the fallback.
 */
public class HeuristicPolicyOverride extends ConfigObject {

	private static final long serialVersionUID = 1L;


	/***************Attributes Definition Start ***************/
	private Boolean				enable;				/* defaultValue = true */					
	/***************Attributes Definition End ***************/

         /**
          * default constructor
          * init = true
          */
public HeuristicPolicyOverride()
{
  this(true);
}

         /**
          * constructor
          * If needInit is true, do self-initialization
          * @param needInit
          */
public HeuristicPolicyOverride(boolean needInit)
{ 
	// Assigned whether or not init runs; doSerialize writes it as NameSpace only when it is
	// non-blank.
	nameSpace = "schema";
	if(needInit)
	{
		// Both child groups below are registered with or without init, which the child getters
		// rely on because they call size() on the group they look up.
		init();
	}
	// child groups: DetectedProcesses (686) and ProcessesToDetect (687), each optional and single
	children.put(686, new ChildGroup(0, 1));
	children.put(687, new ChildGroup(0, 1));	
}
public String getObjectTypeName()
{
  return "HeuristicPolicyOverride";
}
/***************Interface define Start ***************/
/**
 * return the default value of attribute "Enable"
 * if default value of attribute "Enable" is undefined, return null refer to the default return.
 */
public Boolean getDefEnable()
{
    // Only a fallback for when getOptEnable returns null; nothing here assigns the field.
    return Boolean.TRUE;
}
/**
 * return the assigned value of attribute "Enable"
 * If the attribute is not assigned, return null
 */
public Boolean getOptEnable()
{
    return enable;
}
/**
 * assign value to attribute "Enable"
 * 
 */
public void setOptEnable(Boolean value)
{
   // Readonly objects reject changes with an Error, which the catch blocks in placeSonObject do
   // not catch.
   if(isReadonly())
     {
       throw new Error("The schema object is got by readonly, can't be changed!");
     }
   // The object is marked dirty even when the new value is null or equal to the old one.
   setDirty();
   enable = value;
}

public DetectedProcesses getOptDetectedProcesses()
{
    ChildGroup childGroup = children.get(686);
    // The group allows at most one entry, so slot 0 is the whole content; an empty group gives
    // null.
    if(childGroup.size()>0)
	{
        return (DetectedProcesses)childGroup.get(0);
	}
    else
	{
        return null;
	}
}
public void setOptDetectedProcesses(DetectedProcesses value)
{
   if(isReadonly())
     {
       throw new Error("The schema object is got by readonly, can't be changed!");
     }
   
   // Null clears the slot by removing the current child; if there is none, the call changes
   // nothing.
   if (value == null) {
       DetectedProcesses obj = getOptDetectedProcesses();
       if (obj != null) {
           removeChild(obj);
       }
   } else {
       // No group number is passed, so setChild places the value without any key from this method.
       setChild(value);
   }
}

public ProcessesToDetect getOptProcessesToDetect()
{
    ChildGroup childGroup = children.get(687);
    if(childGroup.size()>0)
	{
        return (ProcessesToDetect)childGroup.get(0);
	}
    else
	{
        return null;
	}
}
public void setOptProcessesToDetect(ProcessesToDetect value)
{
   if(isReadonly())
     {
       throw new Error("The schema object is got by readonly, can't be changed!");
     }
   
   if (value == null) {
       ProcessesToDetect obj = getOptProcessesToDetect();
       if (obj != null) {
           removeChild(obj);
       }
   } else {
       setChild(value);
   }
}

/***************Interface define end ***************/
public int getObjectType()
 {
   return 685;
 } 
/**
 * Accepts every state, yet exportToElement and both serialization paths call it first, so any
 * check added here runs on each of them.
 */
public void validate() throws ValidationException
{
}  
public void placeSonObject(AbstractSchema sonObject)throws SAXException
{
  /*To place an sub AbstractSchema Object into self*/
    if (sonObject instanceof ObsoleteItem) {
        // Obsolete items go to their own list, not to the child groups, and are written after the
        // children on output.
        addObsoleteItem((ObsoleteItem) sonObject);
        setClean(false);
        return;
    }

        if (sonObject instanceof DetectedProcesses)
        {
            try {
                // The readonly Error from the setter is neither a RuntimeException nor an
                // Exception, so it passes through unwrapped; other failures reach the parser as
                // SAXException.
                setOptDetectedProcesses((DetectedProcesses)sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        // A son object of any other type fails both checks, and the method returns without storing
        // it.
        if (sonObject instanceof ProcessesToDetect)
        {
            try {
                setOptProcessesToDetect((ProcessesToDetect)sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
}

public void putTextContent(String tContent)throws SAXException
   {
   }

public void initByAttributes(Attributes attris)throws SAXException
{
	try{               
		String value;                                                                                                                      
               value=attris.getValue("Enable");
        if(value!=null)
		{
         // Only the exact string "1" gives TRUE; "0", "true" or anything else gives FALSE, and the
         // field is set without the readonly check or setDirty.
         enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
	         // The base class reads the same attribute set after Enable has been handled.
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
        // The base flag is set first; then each present child and every obsolete item is made
        // readonly too, so their setters also refuse changes.
        super.setReadonly();
        if(getOptDetectedProcesses()!=null)
        {
            getOptDetectedProcesses().setReadonly();
        }
        if(getOptProcessesToDetect()!=null)
        {
            getOptProcessesToDetect().setReadonly();
        }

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

                // A wrongly named element is rejected before any field is touched, leaving the
                // object as it was.
                if (!"HeuristicPolicyOverride".equals(element.getNodeName())) {
                    throw new ValidationException("HeuristicPolicyOverride: can't import element(" +element.getNodeName()+ ")!"); 
                }
                String value;
                Element e;
                ArrayList<Element> v;
                value = XMLHelper.getAttribute(element, "Enable");
                if(value!=null)
		{
                       enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
                v = XMLHelper.getChildElementByName(element, "DetectedProcesses");
                // Only the first matching child element is imported; any further ones are ignored,
                // in line with the group limit of one.
                if (v.size() > 0)
                {
                    DetectedProcesses detectedProcessesObj = new DetectedProcesses();
                    detectedProcessesObj.importFromElement(v.get(0));
                    // This goes through the setter, so on a readonly object it throws Error after
                    // Enable may already have been assigned directly above.
                    setOptDetectedProcesses(detectedProcessesObj);
                }
                v = XMLHelper.getChildElementByName(element, "ProcessesToDetect");
                if (v.size() > 0)
                {
                    ProcessesToDetect processesToDetectObj = new ProcessesToDetect();
                    processesToDetectObj.importFromElement(v.get(0));
                    setOptProcessesToDetect(processesToDetectObj);
                }
                ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
                for (int i =0;i<obsoleteItems.size();i++) {
                    e = obsoleteItems.get(i);
                    String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                    if (deletedI == null) {
                        // Each obsolete item needs DeletedI; a missing one stops the import, with
                        // earlier items already added.
                        throw new ValidationException("HeuristicPolicyOverride/ObsoleteItem/DeletedI: element is require!");
                    }
                    ObsoleteItem obItem = new ObsoleteItem(deletedI);
                  String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                  if (deletedT != null) {
                      try {
                          // DeletedT must parse as a long; for example "abc" makes parseLong
                          // throw, and that is reported as ValidationException with the parser
                          // message.
                          obItem.setDeletedT(Long.parseLong(deletedT));
                      } catch (Exception ex) {
                          throw new ValidationException("HeuristicPolicyOverride/ObsoleteItem/DeletedT: invalid attribute value! "
                                 + ex.getMessage());
                      }
                  }
                  addObsoleteItem(obItem);
                }
                this.readElement(element);
                // Marked not clean after every successful import, even if no value changed.
                this.setClean(false);
        }
        /**
         * Export to XML Element
        */
       public Element exportToElement(Document doc) throws ValidationException {
              validate();
              Element element = doc.createElement("HeuristicPolicyOverride");
              Element e;
              int i;
              // An unset flag writes no attribute, so a later import leaves the field null instead
              // of taking the default.
              if (enable != null) {
                  element.setAttribute("Enable", enable.booleanValue()?"1":"0");
              }
              // Children are exported in the order getChildren returns them, and the obsolete
              // items follow them.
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
              // updateElement runs last, once the attributes and child elements are in place.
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
    StringBuffer strAttrs = new StringBuffer("<HeuristicPolicyOverride ");
    if(enable!=null){
        strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
    }
    if(nameSpace!=null&&nameSpace.trim().length()>0){
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    }
    strAttrs.append("_i=\"").append(getI()).append("\" ");
    strAttrs.append("_t=\"").append(getT()).append("\" ");
    strAttrs.append("_d=\"").append(getD()).append("\" ");
    strAttrs.append("_v=\"").append(getV()).append("\" ");
    // trim() removes the trailing space left by the last attribute, so the start tag is written
    // still open, with no '>' yet.
    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    boolean closed = false;
    Vector<?> v = getChildren();
    int cNum = v.size();
    int oNum = getObsoleteItemCount();
    // The tag stays open until it is known whether a body follows; the closed flag records whether
    // '>' has been written.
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
          // Metadata alone still needs a body, so '>' is written here if no child or obsolete item
          // has done so already.
          if(!closed)
          {
            os_for_xml_generating.write('>');//enclose the HeuristicPolicyOverride element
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
    // Example: no children, no obsolete items and no metadata give a self-closed tag; any one of
    // them gives an explicit end tag instead.
    if(!closed)
    {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));//enclose the HeuristicPolicyOverride element
    }
    else{
        os_for_xml_generating.write("</HeuristicPolicyOverride>".getBytes("UTF-8"));//enclose the HeuristicPolicyOverride element
    }
    }catch(IOException e)
    {
        // IO failures surface as ValidationException carrying only the IOException message.
        throw new ValidationException(e.getMessage());
    }
}
}
