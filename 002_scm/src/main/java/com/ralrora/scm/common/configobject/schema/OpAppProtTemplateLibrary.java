/*
 * Holds one template library configuration object: four required attributes (Id, Name, Version,
 * LastModifiedTime), three optional ones, a list of ObjReference children kept in child slot 3,
 * and obsolete-item records. It is filled either by a SAX parser, which calls initByAttributes and
 * then placeSonObject for each nested object, or from a DOM element through importFromElement. It
 * is written out either as a DOM element by exportToElement or as UTF-8 XML bytes by doSerialize,
 * and both call validate first. Setters and add methods refuse changes once setReadonly has run,
 * and setReadonly pushes that state down to the ObjReference children and obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;


/**
 * Named top-level object whose XML element name and getObjectTypeName are both the literal
 * OpAppProtTemplateLibrary; importFromElement rejects any element with a different name.
 */
public class OpAppProtTemplateLibrary extends TopLevelObject implements NamedObject
{
private static final long serialVersionUID=1L;
private String Id;
private String Name;
private String Description;
private String RefId;
private String Version;
/**
 * Parsed with Long.valueOf from decimal attribute text; stays null until set, and validate
 * requires it.
 */
private java.lang.Long LastModifiedTime;
/**
 * Optional; null means the attribute is absent. getDefObjAttributes supplies 0 as the default, but
 * getOptObjAttributes returns the raw field, possibly null.
 */
private java.lang.Long ObjAttributes;

	  

    /**
     * Normal constructor for OpAppProtTemplateLibrary
     */
	public OpAppProtTemplateLibrary()
    {	
        // Delegates with needInit true, so init() runs for objects built in code.
        this(true);
    }
    
    public OpAppProtTemplateLibrary(boolean needInit) {
		// doSerialize writes this value as the NameSpace attribute whenever it is non-blank, so
		// every instance emits NameSpace="schema" unless it is changed later.
		nameSpace="schema";
	
		// With needInit false only init() is skipped; the namespace and the child slot below are
		// still set up.
		if (needInit)
			init();
	

	// Every ObjReference accessor reads slot 3, so the slot must be registered on every
	// constructor path, which is why this sits outside the needInit branch.
	children.put(3,new ChildGroup(0,Integer.MAX_VALUE));
    }
    
    
    public String getObjectTypeName()
    {
    	return "OpAppProtTemplateLibrary";
    }
    
    public String getId()
    {
    	return Id;
    }
    /**
     * All setters share this pattern: a readonly object throws java.lang.Error, which a catch of
     * Exception does not intercept, and otherwise setDirty runs before the field changes. Null is
     * accepted here and only rejected later by validate for required fields.
     */
    public void setId(String value)
    {
   if(isReadonly())
	throw new Error("The schema object is got by readonly, can\'t be changed!");
 
	setDirty();
	Id=value;
    }
    
    public String getName()
    {
    	return Name;
    }
    public void setName(String value)
    {
   if(isReadonly())
	throw new Error("The schema object is got by readonly, can\'t be changed!");
 
	setDirty();
	Name=value;
    }
    
    public String getOptDescription()
    {
    	return Description;
    }
    public void setOptDescription(String value)
    {
   if(isReadonly())
	throw new Error("The schema object is got by readonly, can\'t be changed!");
 
	setDirty();
	Description=value;
    }
    
    public String getOptRefId()
    {
    	return RefId;
    }
    public void setOptRefId(String value)
    {
   if(isReadonly())
	throw new Error("The schema object is got by readonly, can\'t be changed!");
 
	setDirty();
	RefId=value;
    }
    
    public String getVersion()
    {
    	return Version;
    }
    public void setVersion(String value)
    {
   if(isReadonly())
	throw new Error("The schema object is got by readonly, can\'t be changed!");
 
	setDirty();
	Version=value;
    }
    
    public java.lang.Long getLastModifiedTime()
    {
    	return LastModifiedTime;
    }
    public void setLastModifiedTime(java.lang.Long value)
    {
   if(isReadonly())
	throw new Error("The schema object is got by readonly, can\'t be changed!");
 
	setDirty();
	LastModifiedTime=value;
    }
    
    /**
     * Fixed default of 0 for ObjAttributes, independent of whatever the field currently holds.
     */
    public java.lang.Long getDefObjAttributes()
    {
    	return java.lang.Long.valueOf(0);
    }
    
    public java.lang.Long getOptObjAttributes()
    {
    	return ObjAttributes;
    }
    public void setOptObjAttributes(java.lang.Long value)
    {
   if(isReadonly())
	throw new Error("The schema object is got by readonly, can\'t be changed!");
 
	setDirty();
	ObjAttributes=value;
    }
    
    /**
     * Both placeSonObject and importFromElement add through this method, so loading children into
     * a readonly object throws the same Error as a direct call.
     */
    public void addObjReference(ObjReference value)
    {
   if(isReadonly())
	throw new Error("The schema object is got by readonly, can\'t be changed!");
 
	addChild(value);
    }


    /**
     * Inserts at a position instead of appending, after the same readonly check.
     */
    public void addObjReference(int index,ObjReference value)
    {
   if(isReadonly())
	throw new Error("The schema object is got by readonly, can\'t be changed!");
 
         addChild(index,value);
    }
    
    /**
     * Builds a new Vector on each call, so adding to or removing from the result does not change
     * this object; each child is cast, so anything in slot 3 that is not an ObjReference raises
     * ClassCastException.
     */
    public Vector<ObjReference> getObjReference()
    {
        Vector<ObjReference> v =new Vector<ObjReference>();

	for (Transportable child : children.get(3))
    	{
    		v.add((ObjReference)child);
    	}
    	
        return v;
    }
    
    public int getObjReferenceCount()
    {
        ChildGroup childGroup=children.get(3);
        return childGroup.size();
    }
 
    public ObjReference getObjReference(int index)
    {
        ChildGroup childGroup=children.get(3);
        return (ObjReference)childGroup.get(index);
    }

    /**
     * Scans in stored order and returns the first reference whose target type equals the argument;
     * a null type returns null without scanning.
     */
    public ObjReference getObjReferenceByType(String type)
    {
       if (type==null) return null;
       ChildGroup childGroup=children.get(3);
	for (int cnt=0;cnt<childGroup.size();cnt++)
	{ 
	   ObjReference ref=(ObjReference)childGroup.get(cnt);
           if (type.equals(ref.getTargetType()))
              return ref;
         
	} 
	return null;

    }
    /**
     * Both type and name must match; the first match in stored order wins, and a null in either
     * argument returns null at once.
     */
    public ObjReference getObjReferenceByTypeAndName(String type,String name)
    {
       if (type==null || name==null) return null;
       ChildGroup childGroup=children.get(3);
	for (int cnt=0;cnt<childGroup.size();cnt++)
	{ 
	   ObjReference ref=(ObjReference)childGroup.get(cnt);
           if (type.equals(ref.getTargetType()) && name.equals(ref.getName()))
              return ref;
         
	} 
	return null;

    }
    public void setObjReference(int index, ObjReference value)
    {
   if(isReadonly())
	throw new Error("The schema object is got by readonly, can\'t be changed!");
 
 	   setChild(index, value);
    }
    
    public void removeObjReference(ObjReference value)
    {
   	 removeChild(value);
    }
    
    
 
 public int getObjectType()
    {
    	return 570;
    }
 
    
   /**
    *Check the object's valid,
    *If is not valid,will thrown an exception
    */
   public void validate()throws ValidationException{
	// Checks run in the order Id, Name, Version, LastModifiedTime, so only the first missing one
	// is reported; Description, RefId and ObjAttributes are optional.
	if (Id==null)
            throw new ValidationException("OpAppProtTemplateLibrary/Id: attribute is required!");
	if (Name==null)
            throw new ValidationException("OpAppProtTemplateLibrary/Name: attribute is required!");
	if (Version==null)
            throw new ValidationException("OpAppProtTemplateLibrary/Version: attribute is required!");
	if (LastModifiedTime==null)
            throw new ValidationException("OpAppProtTemplateLibrary/LastModifiedTime: attribute is required!");
          }
   
   /**
    * SAX callback for each nested object: obsolete items and ObjReferences are stored, and any
    * other type is ignored without error.
    */
   public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
   {
	  if (sonObject instanceof ObsoleteItem)
	  { 	 
		  addObsoleteItem((ObsoleteItem) sonObject);
		  // Marks the object as changed relative to its clean state so the loaded content is not
		  // treated as unmodified.
		  setClean(false);
	  }	  
	  else
           if (sonObject instanceof ObjReference)
	  {
		try
            {
               		  addObjReference((ObjReference)sonObject);
			  setClean(false);
               
            }
            catch(RuntimeException e)
            {
                // Converts failures, including the readonly Error path's sibling exceptions, into
                // SAXException so the parser's error handling sees them; an Error itself is not
                // caught here.
                throw new org.xml.sax.SAXException(e);
            }
            catch(Exception e)
            {
                throw new org.xml.sax.SAXException(e);
            }
	  }	  
	 
   }
   
  
   /**
    * Text content between tags is ignored because this element carries only attributes and child
    * elements.
    */
   public void putTextContent(String tContent)throws org.xml.sax.SAXException
   {
   }
   
   
   
   /**
    * Assigns fields directly rather than through setters, so no readonly check or setDirty happens
    * during parsing.
    */
   public void initByAttributes(org.xml.sax.Attributes attris)throws org.xml.sax.SAXException
   {
      try
      {
	String value;
	value=attris.getValue("Id");
        // Fields are set one by one, so a missing Version leaves Id and Name already assigned when
        // the exception is thrown.
        if (value==null)
        {
      	   throw new com.ralrora.scm.common.configobject.ValidationException("OpAppProtTemplateLibrary/Id: attribute is required!");
        }
	else
        { 
           Id=value; 
        }

	value=attris.getValue("Name");
        if (value==null)
        {
      	   throw new com.ralrora.scm.common.configobject.ValidationException("OpAppProtTemplateLibrary/Name: attribute is required!");
        }
	else
        { 
           Name=value; 
        }

	value=attris.getValue("Description");
	if (value!=null)
        {
           Description=value; 
        }

	value=attris.getValue("RefId");
	if (value!=null)
        {
           RefId=value; 
        }

	value=attris.getValue("Version");
        if (value==null)
        {
      	   throw new com.ralrora.scm.common.configobject.ValidationException("OpAppProtTemplateLibrary/Version: attribute is required!");
        }
	else
        { 
           Version=value; 
        }

	value=attris.getValue("LastModifiedTime");
        if (value==null)
        {
      	   throw new com.ralrora.scm.common.configobject.ValidationException("OpAppProtTemplateLibrary/LastModifiedTime: attribute is required!");
        }
	else
        { 
           try
           {
               // A non-numeric value such as "12a" makes Long.valueOf throw NumberFormatException,
               // which is reported with the offending value in the message.
               LastModifiedTime=java.lang.Long.valueOf(value);
           }
           catch( RuntimeException e )
           {
               throw new com.ralrora.scm.common.configobject.ValidationException("OpAppProtTemplateLibrary/LastModifiedTime: invalid attribute value:"+value+"! "+e.getMessage());
           }
           catch( Exception e )
           {
               throw new com.ralrora.scm.common.configobject.ValidationException("OpAppProtTemplateLibrary/LastModifiedTime: invalid attribute value:"+value+"! "+e.getMessage());
           }
        }

	value=attris.getValue("ObjAttributes");
        if (value!=null)
        {
           try
           {
               ObjAttributes=java.lang.Long.valueOf(value);
           }
           catch( RuntimeException e )
           {
               throw new com.ralrora.scm.common.configobject.ValidationException("OpAppProtTemplateLibrary/ObjAttributes: invalid attribute value:"+value+"! "+e.getMessage());
           }
           catch( Exception e )
           {
               throw new com.ralrora.scm.common.configobject.ValidationException("OpAppProtTemplateLibrary/ObjAttributes: invalid attribute value:"+value+"! "+e.getMessage());
           }
        }

	
  	// Runs only after every required attribute has been read successfully.
  	readElement(attris);
     }
     catch(RuntimeException e)
     {
     	// The ValidationExceptions thrown above are also caught here and wrapped, so callers see
     	// only SAXException.
     	throw new org.xml.sax.SAXException(e);
     }
     catch(Exception e)
     {
     	throw new org.xml.sax.SAXException(e);
     }
   }
  public void setReadonly()
  {
       super.setReadonly();
       int objCnt ;
       // The reference count is read once before the loop, while the obsolete-item count below is
       // re-read on each iteration.
       objCnt=getObjReferenceCount();
       for (int i=0;i<objCnt;i++)
       { getObjReference(i).setReadonly(); }
    for (int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o=getObsoleteItem(i);
            o.setReadonly();
        }
      
  }

  public void checkIntegrity()throws org.xml.sax.SAXException
  {
      
   }
   
    public void importFromElement(Element element)throws ValidationException
    {
	// Guards against importing a differently named element, which would otherwise silently yield
	// an object without the expected attributes.
	if(!"OpAppProtTemplateLibrary".equals(element.getNodeName()))
		throw new ValidationException("OpAppProtTemplateLibrary: can\'t import element("+element.getNodeName()+")!");
	String value;

	value=XMLHelper.getAttribute(element,"Id");

        if (value==null)
        {
      	  throw new ValidationException("OpAppProtTemplateLibrary/Id: attribute is required!");
        }
	else
              Id=value;

	value=XMLHelper.getAttribute(element,"Name");

        if (value==null)
        {
      	  throw new ValidationException("OpAppProtTemplateLibrary/Name: attribute is required!");
        }
	else
              Name=value;

	value=XMLHelper.getAttribute(element,"Description");

	if (value!=null)
              Description=value;

	value=XMLHelper.getAttribute(element,"RefId");

	if (value!=null)
              RefId=value;

	value=XMLHelper.getAttribute(element,"Version");

        if (value==null)
        {
      	  throw new ValidationException("OpAppProtTemplateLibrary/Version: attribute is required!");
        }
	else
              Version=value;

	value=XMLHelper.getAttribute(element,"LastModifiedTime");

        if (value==null)
        {
      	  throw new ValidationException("OpAppProtTemplateLibrary/LastModifiedTime: attribute is required!");
        }
	else
        {
          try
          {
                LastModifiedTime=java.lang.Long.valueOf(value);
          }
          catch( RuntimeException e )
          {
              throw new ValidationException("OpAppProtTemplateLibrary/LastModifiedTime: invalid attribute value:"+value+"! "+e.getMessage());
          }
          catch( Exception e )
          {
              throw new ValidationException("OpAppProtTemplateLibrary/LastModifiedTime: invalid attribute value:"+value+"! "+e.getMessage());
          }
        }

	value=XMLHelper.getAttribute(element,"ObjAttributes");

	if (value!=null)
	{
	  try
	  {
     		ObjAttributes=java.lang.Long.valueOf(value);
	  }
	  catch( Exception e )
	  {
     		throw new ValidationException("OpAppProtTemplateLibrary/ObjAttributes: invalid attribute value:"+value+"! "+e.getMessage());
	  }
        }

	// Each ObjReference child element is imported into a new object and appended in document
	// order.
	ArrayList<Element> v=XMLHelper.getChildElementByName(element,"ObjReference");

	for( int i = 0; i < v.size(); i++ )
	{
		ObjReference objReferenceObj=new ObjReference();
		objReferenceObj.importFromElement(v.get(i));
		addObjReference(objReferenceObj);
				}
        ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element,"ObsoleteItem");
        Element e;
        for( int i = 0; i < obsoleteItems.size(); i++ )
       {
           e=obsoleteItems.get(i);

           // DeletedI is required for each obsolete item; DeletedT is optional and set only when
           // present.
           value=XMLHelper.getAttribute(e,"DeletedI");
           if (value==null)
          {
      	   	throw new ValidationException("OpAppProtTemplateLibrary/ObsoleteItem/DeletedI: element is require!");
          }
          else
          {
                ObsoleteItem obItem=new ObsoleteItem(value);
                value=XMLHelper.getAttribute(e,"DeletedT");	
	   	if(value!=null)
          	{		
           	   try 
		   {
			// Long.parseLong rejects empty or non-numeric text, which becomes a
			// ValidationException.
			obItem.setDeletedT(Long.parseLong(value));
	   	   }
                   catch( Exception ex )
                   {
                   		throw new ValidationException("OpAppProtTemplateLibrary/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                   }
          	}
 		addObsoleteItem(obItem);
          }
       }

	// readElement runs after attributes and children are loaded, then the object is marked not
	// clean, as in placeSonObject.
	readElement(element);
	setClean(false);
    }
    
    public Element exportToElement(Document doc)throws ValidationException
    {
    	// Validating first means the required fields are non-null by the time the attributes are
    	// written.
    	validate();
		
        Element element=doc.createElement("OpAppProtTemplateLibrary");

	if(Id!=null)
        {
	   element.setAttribute("Id",Id);

        }

	if(Name!=null)
        {
	   element.setAttribute("Name",Name);

        }

	if(Description!=null)
        {
	   element.setAttribute("Description",Description);

        }

	if(RefId!=null)
        {
	   element.setAttribute("RefId",RefId);

        }

	if(Version!=null)
        {
	   element.setAttribute("Version",Version);

        }

	if(LastModifiedTime!=null)
        {
	   element.setAttribute("LastModifiedTime",LastModifiedTime.toString());

        }

	if(ObjAttributes!=null)
        {
	   element.setAttribute("ObjAttributes",ObjAttributes.toString());

        }


        // Child elements are emitted in the order getChildren returns them, before any
        // ObsoleteItem elements.
        Vector<?> v1=getChildren();

	for( int i = 0; i < v1.size(); i++ )
	{
            Transportable t1=(Transportable)v1.get(i);

		element.appendChild(t1.exportToElement(doc));
        }
        Element e;
        
        for( int i = 0; i <getObsoleteItemCount(); i++ )
        {
           ObsoleteItem o=getObsoleteItem(i);
           e=doc.createElement("ObsoleteItem");
           e.setAttribute("DeletedI",o.getDeletedI());
           // A DeletedT of -1 is left out of the element, matching the optional handling in
           // importFromElement.
           if(o.getDeletedT()!=-1)   
           e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
           element.appendChild(e);
		
        }
  
        // Unlike doSerialize, this path writes no NameSpace, _i, _t, _d or _v attributes itself
        // and leaves further element changes to updateElement.
        updateElement(element);
	return element;
    }
    
    
    public void doSerialize(java.io.OutputStream os_for_xml_generating)throws ValidationException{
    	// Serializes without the Metadata element.
    	doSerialize(os_for_xml_generating,false);
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)throws ValidationException
    {
        try {
        	validate();
    	
            boolean closed=false;
            // The opening tag is built without its closing '>' because whether the element
            // self-closes depends on children and metadata checked later.
            StringBuffer strAttrs=new StringBuffer("<OpAppProtTemplateLibrary ");

	if(Id!=null)
        {
	  // String attributes pass through checkXMLContent, while the Long values below are written as
	  // plain decimal text.
	  strAttrs.append("Id=\"").append(checkXMLContent(Id)).append("\" ");

        }

	if(Name!=null)
        {
	  strAttrs.append("Name=\"").append(checkXMLContent(Name)).append("\" ");

        }

	if(Description!=null)
        {
	  strAttrs.append("Description=\"").append(checkXMLContent(Description)).append("\" ");

        }

	if(RefId!=null)
        {
	  strAttrs.append("RefId=\"").append(checkXMLContent(RefId)).append("\" ");

        }

	if(Version!=null)
        {
	  strAttrs.append("Version=\"").append(checkXMLContent(Version)).append("\" ");

        }

	if(LastModifiedTime!=null)
        {
	  strAttrs.append("LastModifiedTime=\"").append(LastModifiedTime.toString()).append("\" ");

        }

	if(ObjAttributes!=null)
        {
	  strAttrs.append("ObjAttributes=\"").append(ObjAttributes.toString()).append("\" ");

        }
    	  if (nameSpace!=null && nameSpace.trim().length()>0)
	    {
	     strAttrs.append("NameSpace=\"").append(nameSpace ).append("\" ");
	    }
	  strAttrs.append("_i=\"").append(getI() ).append("\" ");

	  strAttrs.append("_t=\"").append(getT() ).append("\" ");

	  strAttrs.append("_d=\"").append(getD() ).append("\" ");

	  strAttrs.append("_v=\"").append(getV() ).append("\" ");


	  // Every attribute ends with a space, so trim removes the last one; for example
	  // <OpAppProtTemplateLibrary Id="a" _v="1" becomes the written prefix with no trailing space.
	  os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	  Vector<?> v1=getChildren();

          int cNum=v1.size();
          int oNum=getObsoleteItemCount();
          // The tag is closed with '>' only if there is nested content; closed records this so the
          // final step picks the matching end form.
          if(cNum>0||oNum>0){

            os_for_xml_generating.write('>');
            closed=true;

  	    for (int i=0;i<v1.size();i++)
  	    {
	       Transportable t=(Transportable)v1.get(i);
               t.doSerialize(os_for_xml_generating);
  	    }
            for( int i = 0; i <getObsoleteItemCount(); i++ )
            {
              ObsoleteItem o=getObsoleteItem(i);
              o.doSerialize(os_for_xml_generating); 
            }

          }

	  // Metadata is written only when requested and present, and it also forces the tag open if no
	  // children did so.
	  if(appendMetadata){
		MetadataAttributes metadata=getMetadataAttributes();
		if(metadata!=null){
			if(!closed){
				os_for_xml_generating.write('>');
				closed=true;
			}
		    StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
		    metaStr.append(metadata.getChecksum()).append("\"");
		    if(metadata.getOwner()!=null)
		    metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		    metaStr.append("/>");
		    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		}
	  }

          // With no children, obsolete items or metadata the element ends as
          // <OpAppProtTemplateLibrary .../>; otherwise an explicit end tag is written.
          if(!closed){
		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	  }
	  else{
		os_for_xml_generating.write("</OpAppProtTemplateLibrary>".getBytes("UTF-8"));
	  }


	}
    	catch(java.io.IOException e)
    	{
    		// I/O failures from the stream are reported as ValidationException carrying only the
    		// original message.
    		throw new ValidationException(e.getMessage());
    	}
    	
    }
}
