/*
 * Models one location-configuration record in the "schema" namespace: a required Id, an optional
 * Description and ObjAttributes, up to five optional single children, and a list of obsolete
 * items. It can be filled in two ways. A SAX parser calls initByAttributes and then placeSonObject
 * for each parsed child, or importFromElement reads a DOM Element. It is written out either as a
 * DOM Element by exportToElement or as streamed UTF-8 XML by doSerialize. Both writers call
 * validate first. Setters refuse changes once setReadonly has run, and setReadonly passes that
 * state down to every present child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class SemLocationConfig extends TopLevelObject
{
   private static final long serialVersionUID = 1L;

   /**
    * Calls the main constructor with needInit set to true, so init() runs.
    */
   public SemLocationConfig() {
      this(true);
   }
   
   /**
    * Passing false skips init(), but the namespace and all five child groups are still set up. The
    * getters below depend on these groups existing, because they call size() on the result of
    * children.get without a null check.
    */
   public SemLocationConfig(boolean needInit) {
      super();
      nameSpace = "schema";
      if(needInit) init();
      
      // child groups keyed by object type: Communication, ExternalCommunication,
      // UserInterface, HostIntegrity, AppliedPolicyArray
      children.put(278, new ChildGroup(0,1));
      children.put(279, new ChildGroup(0,1));
      children.put(216, new ChildGroup(0,1));
      children.put(224, new ChildGroup(0,1));
      children.put(277, new ChildGroup(0,1));
   
   }
   
   public String getObjectTypeName()
   {
      return "SemLocationConfig";
   }
   
   private String id;
   public String getId() { return this.id; };
   /**
    * Every scalar setter throws an Error, not an Exception, on a read-only object. A
    * catch(Exception) block does not catch it. setDirty runs before the field is assigned.
    */
   public void setId(String value) { 
   	   if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	   setDirty();
	   this.id = value; 
   }
   
   private String description;
   public String getOptDescription() { return this.description; };
   public void setOptDescription(String value) { 
   	   if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	   setDirty();
	   this.description = value; 
   }
   
   /**
    * The default is 0, but the field stays null until it is set. getOptObjAttributes therefore
    * returns null when the attribute is absent, not this default.
    */
   public Long getDefObjAttributes() { return 0L; }
   
   private Long objAttributes;
   public Long getOptObjAttributes() { return this.objAttributes; };
   public void setOptObjAttributes(Long value) { 
   	   if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
	   setDirty();
	   this.objAttributes = value; 
   }
   
   
   // Children
   //---------------//

   public Communication getOptCommunication()
   {
   	   // Reads the group registered under 278 in the constructor. It returns the first entry, or
   	   // null when the group is empty.
   	   ChildGroup childGroup = children.get(278);
       if (childGroup.size()>0) 
   	   {
   		  return (Communication)childGroup.get(0);
	   } 
	   return null;
   }

   /**
    * The read-only check comes first, so nothing changes on a frozen object. A null value removes
    * the current child if there is one, and a non-null value goes to the inherited setChild.
    * Unlike the scalar setters, this path does not call setDirty itself.
    */
   public void setOptCommunication(Communication value)
   {
   	   if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
       if(value == null) {
	   	   Communication obj = this.getOptCommunication();
		   if(obj!=null) this.removeChild(obj);
       } else {
	      setChild(value);
       }
   }
   

   public ExternalCommunication getOptExternalCommunication()
   {
   	   // Same lookup as getOptCommunication, using group 279.
   	   ChildGroup childGroup = children.get(279);
       if (childGroup.size()>0) 
   	   {
   		  return (ExternalCommunication)childGroup.get(0);
	   } 
	   return null;
   }

   public void setOptExternalCommunication(ExternalCommunication value)
   {
   	   // Same read-only, remove-on-null and setChild pattern as setOptCommunication.
   	   if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
       if(value == null) {
	   	   ExternalCommunication obj = this.getOptExternalCommunication();
		   if(obj!=null) this.removeChild(obj);
       } else {
	      setChild(value);
       }
   }
   

   public UserInterface getOptUserInterface()
   {
   	   // Same lookup as getOptCommunication, using group 216.
   	   ChildGroup childGroup = children.get(216);
       if (childGroup.size()>0) 
   	   {
   		  return (UserInterface)childGroup.get(0);
	   } 
	   return null;
   }

   public void setOptUserInterface(UserInterface value)
   {
   	   // Same pattern as setOptCommunication.
   	   if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
       if(value == null) {
	   	   UserInterface obj = this.getOptUserInterface();
		   if(obj!=null) this.removeChild(obj);
       } else {
	      setChild(value);
       }
   }
   

   public HostIntegrity getOptHostIntegrity()
   {
   	   // Same lookup as getOptCommunication, using group 224.
   	   ChildGroup childGroup = children.get(224);
       if (childGroup.size()>0) 
   	   {
   		  return (HostIntegrity)childGroup.get(0);
	   } 
	   return null;
   }

   public void setOptHostIntegrity(HostIntegrity value)
   {
   	   // Same pattern as setOptCommunication.
   	   if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
       if(value == null) {
	   	   HostIntegrity obj = this.getOptHostIntegrity();
		   if(obj!=null) this.removeChild(obj);
       } else {
	      setChild(value);
       }
   }
   

   public AppliedPolicyArray getOptAppliedPolicyArray()
   {
   	   // Same lookup as getOptCommunication, using group 277.
   	   ChildGroup childGroup = children.get(277);
       if (childGroup.size()>0) 
   	   {
   		  return (AppliedPolicyArray)childGroup.get(0);
	   } 
	   return null;
   }

   public void setOptAppliedPolicyArray(AppliedPolicyArray value)
   {
   	   // Same pattern as setOptCommunication.
   	   if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
       if(value == null) {
	   	   AppliedPolicyArray obj = this.getOptAppliedPolicyArray();
		   if(obj!=null) this.removeChild(obj);
       } else {
	      setChild(value);
       }
   }
   


   // for implement abstract method in TopLevelObject
   //-----------------------------------------------//
   public int getObjectType()
   {
      // This object's own type code. It differs from the five child-group keys registered in the
      // constructor.
      return 276;
   }
   
   public void validate() throws ValidationException
   {
   	  // Id is the only required value. Because both export paths call validate, an object without
   	  // an Id cannot be written out.
   	  if(id==null) throw new ValidationException("SemLocationConfig/Id: attribute is required!");
   }
   
   /**
    * Dispatches on the runtime type of each child handed over during SAX parsing. An unrecognised
    * type is ignored without error. Each branch marks the object as not clean.
    */
   public void placeSonObject(AbstractSchema sonObject) throws SAXException
   {
     if(sonObject instanceof ObsoleteItem)
     {
       this.addObsoleteItem((ObsoleteItem)sonObject);
	   setClean(false);
	   return;
     }
     
     // Exceptions from the setter, checked or runtime, are wrapped in a SAXException so the parser
     // sees one failure type. The Error thrown on a read-only object is not caught and propagates
     // unwrapped.
     if(sonObject instanceof Communication)
     {
   	 try {
	 this.setOptCommunication((Communication)sonObject);
	 setClean(false);
	 } catch(RuntimeException e) {
	 throw new SAXException(e);
	 } catch(Exception e2) {
	 throw new SAXException(e2);
	 }
	 return;
     }
     
     if(sonObject instanceof ExternalCommunication)
     {
   	 try {
	 this.setOptExternalCommunication((ExternalCommunication)sonObject);
	 setClean(false);
	 } catch(RuntimeException e) {
	 throw new SAXException(e);
	 } catch(Exception e2) {
	 throw new SAXException(e2);
	 }
	 return;
     }
     
     if(sonObject instanceof UserInterface)
     {
   	 try {
	 this.setOptUserInterface((UserInterface)sonObject);
	 setClean(false);
	 } catch(RuntimeException e) {
	 throw new SAXException(e);
	 } catch(Exception e2) {
	 throw new SAXException(e2);
	 }
	 return;
     }
     
     if(sonObject instanceof HostIntegrity)
     {
   	 try {
	 this.setOptHostIntegrity((HostIntegrity)sonObject);
	 setClean(false);
	 } catch(RuntimeException e) {
	 throw new SAXException(e);
	 } catch(Exception e2) {
	 throw new SAXException(e2);
	 }
	 return;
     }
     
     if(sonObject instanceof AppliedPolicyArray)
     {
   	 try {
	 this.setOptAppliedPolicyArray((AppliedPolicyArray)sonObject);
	 setClean(false);
	 } catch(RuntimeException e) {
	 throw new SAXException(e);
	 } catch(Exception e2) {
	 throw new SAXException(e2);
	 }
	 return;
     }
     
   }
   
   /**
    * The element has no text content, so any text is dropped.
    */
   public void putTextContent(String tContent) throws SAXException
   {
   }
   
   /**
    * Fields are assigned directly, which skips the read-only check and setDirty. A missing Id
    * throws a ValidationException, and the outer catch wraps it into a SAXException.
    */
   public void initByAttributes(Attributes attris) throws SAXException
   {
   	 try { 
	 	 String value;
		 value = attris.getValue("Id");
		 if(value==null) throw new ValidationException("SemLocationConfig/Id: attribute is required!");
		 this.id = value;
	 
	 	 value = attris.getValue("Description");
		 if(value!=null) this.description = value;
	 
	 	 value = attris.getValue("ObjAttributes");
		 if(value!=null) {
		     try {
			     // A non-numeric value fails here. For example, "12x" makes Long.valueOf throw
			     // NumberFormatException, which becomes a ValidationException naming the value and
			     // then a SAXException at the outer catch.
			     this.objAttributes = Long.valueOf( value );
	         } catch(RuntimeException e) {
	           throw new ValidationException("SemLocationConfig/ObjAttributes: invalid attribute value:" + value + "! " +
	                                     e.getMessage());
	         } catch(Exception e2) {
	           throw new ValidationException("SemLocationConfig/ObjAttributes: invalid attribute value:" + value + "! " +
	                                     e2.getMessage());
	         }
		 }
	  // The inherited readElement receives the same attributes, but only after the three own
	  // attributes have been parsed.
	  readElement(attris);
	} catch(RuntimeException e) {
	throw new SAXException(e);
	} catch(Exception e2) {
	throw new SAXException(e2);
	}
   }

   public void setReadonly()
   {
   	 // The object marks itself read-only first, then each child that is present, then every
   	 // obsolete item.
   	 super.setReadonly();
   	
	 if(this.getOptCommunication()!=null)
	    this.getOptCommunication().setReadonly();

	 if(this.getOptExternalCommunication()!=null)
	    this.getOptExternalCommunication().setReadonly();

	 if(this.getOptUserInterface()!=null)
	    this.getOptUserInterface().setReadonly();

	 if(this.getOptHostIntegrity()!=null)
	    this.getOptHostIntegrity().setReadonly();

	 if(this.getOptAppliedPolicyArray()!=null)
	    this.getOptAppliedPolicyArray().setReadonly();

	 for(int i=0; i<getObsoleteItemCount(); i++)
	 {
	 	ObsoleteItem o = getObsoleteItem(i);
		o.setReadonly();
	 }
   }

   /**
    * Performs no cross-object checks.
    */
   public void checkIntegrity() throws SAXException {
   }

   //--------------------------------------------------------------//
   public void importFromElement(Element element) throws ValidationException
   {
	  // The element name must match exactly; any other element is rejected before any field
	  // changes.
	  if(!"SemLocationConfig".equals(element.getNodeName())) 
	     throw new ValidationException("SemLocationConfig: can't import element(" + 
		                                       element.getNodeName() + ")!");
	  
	  String value;
      // Uses the same attribute rules as initByAttributes, but failures stay as
      // ValidationException instead of being wrapped.
      value = XMLHelper.getAttribute(element,"Id");
	  if(value==null) throw new ValidationException("SemLocationConfig/Id: attribute is required!");
      this.id = value;

      value = XMLHelper.getAttribute(element,"Description");
      if(value!=null) this.description = value;

      value = XMLHelper.getAttribute(element,"ObjAttributes");
      if(value!=null) {
		     try {
			     this.objAttributes = Long.valueOf( value );
	         } catch(Exception e2) {
	           throw new ValidationException("SemLocationConfig/ObjAttributes: invalid attribute value:" + value + "! " +
	                                     e2.getMessage());
	         }
	  }
      
      ArrayList<Element> v;
	 // Only the first matching child element is used, and further ones are ignored. The child is
	 // built with its default constructor, imported, and then attached through the setter, which
	 // throws an Error if this object is read-only.
	 v = XMLHelper.getChildElementByName(element,"Communication");
	 if(v.size()>0) {
	 Communication communicationObj = new Communication();
	 communicationObj.importFromElement( v.get(0) );
	 this.setOptCommunication( communicationObj );
	 }

	v = XMLHelper.getChildElementByName(element,"ExternalCommunication");
	 if(v.size()>0) {
	 ExternalCommunication externalCommunicationObj = new ExternalCommunication();
	 externalCommunicationObj.importFromElement( v.get(0) );
	 this.setOptExternalCommunication( externalCommunicationObj );
	 }

	v = XMLHelper.getChildElementByName(element,"UserInterface");
	 if(v.size()>0) {
	 UserInterface userInterfaceObj = new UserInterface();
	 userInterfaceObj.importFromElement( v.get(0) );
	 this.setOptUserInterface( userInterfaceObj );
	 }

	v = XMLHelper.getChildElementByName(element,"HostIntegrity");
	 if(v.size()>0) {
	 HostIntegrity hostIntegrityObj = new HostIntegrity();
	 hostIntegrityObj.importFromElement( v.get(0) );
	 this.setOptHostIntegrity( hostIntegrityObj );
	 }

	v = XMLHelper.getChildElementByName(element,"AppliedPolicyArray");
	 if(v.size()>0) {
	 AppliedPolicyArray appliedPolicyArrayObj = new AppliedPolicyArray();
	 appliedPolicyArrayObj.importFromElement( v.get(0) );
	 this.setOptAppliedPolicyArray( appliedPolicyArrayObj );
	 }

	ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
	// Every ObsoleteItem element must carry DeletedI. DeletedT is optional and is parsed as a
	// long, and a parse failure becomes a ValidationException.
	for(int i=0; i < obsoleteItems.size(); i++) {
	  Element e = obsoleteItems.get(i);
	  String deletedI = XMLHelper.getAttribute(e,"DeletedI");
	  if(deletedI==null) throw new ValidationException("SemLocationConfig/ObsoleteItem/DeletedI: element is require!");
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
	  String deletedT = XMLHelper.getAttribute(e,"DeletedT");
      if(deletedT!=null) {
		 try {
			 obItem.setDeletedT( Long.parseLong(deletedT) );
	     } catch(Exception ex) {
	       throw new ValidationException("SemLocationConfig/ObsoleteItem/DeletedT: invalid attribute value! " +
	                                     ex.getMessage());
		 }
      }
	  addObsoleteItem( obItem );
	}
      // Inherited element handling runs after all children and obsolete items are attached, and
      // then the object is marked not clean.
      readElement(element);
	  setClean(false);
   }
   
   public Element exportToElement(Document doc) throws ValidationException
   {
	 validate();
	 
     Element element = doc.createElement("SemLocationConfig");
	 Element e;
	 
     if(id!=null) element.setAttribute("Id", id);

     if(description!=null) element.setAttribute("Description", description);

     if(objAttributes!=null) element.setAttribute("ObjAttributes", objAttributes.toString());
     
     // Children are exported in the order getChildren returns them, each through its own
     // exportToElement.
     Vector v = getChildren();
	 for(int i=0; i<v.size(); i++)
	 {
	 Transportable t = (Transportable)v.get(i);
	 element.appendChild( t.exportToElement(doc) );
	 }
	 
	for(int i=0; i<getObsoleteItemCount(); i++)
	{
	 ObsoleteItem o = getObsoleteItem(i);
	 e = doc.createElement("ObsoleteItem");
	 e.setAttribute("DeletedI", o.getDeletedI());
     // A DeletedT of -1 is left out of the element.
     if(o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
	 
	 element.appendChild(e);
	}
	updateElement(element);
	return element; 
   }
   /**
    * Convenience form that writes no Metadata element.
    */
   public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
   {
   		doSerialize(os_for_xml_generating, false);
   }

   /**
    * Writes raw UTF-8 bytes straight to the stream. Id and Description pass through
    * checkXMLContent, while ObjAttributes is written as a plain number.
    */
   public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
   {   	 
     try {
     validate();
     
     StringBuffer strAttrs = new StringBuffer("<SemLocationConfig ");
     
     if(id!=null) strAttrs.append("Id=\"" + AbstractSchema.checkXMLContent(id) + "\" ");         
     if(description!=null) strAttrs.append("Description=\"" + AbstractSchema.checkXMLContent(description) + "\" ");
     if(objAttributes!=null) strAttrs.append("ObjAttributes=\"" + objAttributes.toString() + "\" ");
     
     // NameSpace is written only when it is non-blank. The four inherited values _i, _t, _d and _v
     // are always written.
     if(nameSpace!=null&&nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
     
     strAttrs.append("_i=\"" +  getI() + "\" ");
     strAttrs.append("_t=\"" + getT() + "\" ");
     strAttrs.append("_d=\"" + getD() + "\" ");
     strAttrs.append("_v=\"" + getV() + "\" ");
     // Trimming removes the trailing space after the last attribute, so the start tag can be
     // finished with either '>' or '/>'.
     os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
     
     // The closed flag records whether '>' has been written, and that decides how the element
     // ends. For example, with no children, obsolete items or metadata, the output is
     // "<SemLocationConfig Id=\"a\" ... />". With one child, the output is the start tag, '>', the
     // child's XML, and then "</SemLocationConfig>".
     boolean closed = false;
     Vector v = getChildren();
     int cNum = v.size();
     int oNum = getObsoleteItemCount();
     if(cNum > 0 || oNum > 0)
     {
       os_for_xml_generating.write('>');
       closed = true;
       
       
       for(int i = 0 ; i < v.size(); i++)
       {  	 
         Transportable t = (Transportable)v.get(i);
         t.doSerialize(os_for_xml_generating);
       }
	 
       for(int i=0; i < getObsoleteItemCount(); i++)
       {
         ObsoleteItem o = getObsoleteItem(i);
         o.doSerialize(os_for_xml_generating);
       }
     } 
     
     // Metadata comes after children and obsolete items. If nothing was written before it, '>' is
     // written first so the Metadata element sits inside the element.
     if(appendMetadata) {
    	 MetadataAttributes metadata = getMetadataAttributes();
    	 if(metadata!=null){
    		 if(!closed) {
    			 os_for_xml_generating.write('>');
    			 closed = true;
    		 }
    		 
    		 StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" );
    		 metaStr.append(metadata.getChecksum()).append("\"");
    		 if(metadata.getOwner() != null)
    			 metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
    		 metaStr.append("/>");
    		 os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    	 }
     }
     
     if(!closed)
     {
     os_for_xml_generating.write("/>".getBytes("UTF-8"));
     } else os_for_xml_generating.write("</SemLocationConfig>".getBytes("UTF-8"));     
     
     } catch(IOException e) {
       // An I/O failure is reported as a ValidationException that carries only the original
       // message.
       throw new ValidationException(e.getMessage());
     }
   }
}
