/*
 * Holds one library body record and moves it between SAX events, DOM elements and raw XML bytes.
 * The record has a name, an optional description and reference id, a format version, a version, a
 * numeric creation time, a single ObjReference child kept in child group 3, and a list of obsolete
 * items. SAX input comes through initByAttributes for attributes and placeSonObject for nested
 * objects, with checkIntegrity available afterwards. DOM input comes through importFromElement.
 * Output goes through exportToElement or doSerialize, and both call validate first, so a record
 * missing a required value is never written. After setReadonly every setter throws an Error
 * instead of changing state.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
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
 * XML handle class
 */
@SuppressWarnings("rawtypes")
public class TrojanLibraryBody extends ConfigObject implements NamedObject {
  private static final long serialVersionUID = 0x0000000000000001L;
	private String name;
	private String description;
	private String refId;
	private String formatVersion;
	private String version;
	/**
	 * Kept as a Long so that null can mean unset; validate rejects null, and both import paths
	 * fill it by parsing decimal text.
	 */
	private Long creationTime;

  public TrojanLibraryBody()
  { this(true);  
  }
  /**
   * Group 3 is registered after the optional init call, so it exists whether needInit is true or
   * false; the no-argument constructor passes true.
   */
  public TrojanLibraryBody(boolean needInit) {
    super();
    nameSpace= "schema";
    if (needInit)
      init();
    // getObjReference and checkIntegrity both read key 3, so they depend on this registration
    // having happened.
    children.put(new Integer(3), new ChildGroup(1,1));
  }
  //////////////////////////////////////////////////////////////////////
	//ConfigItem

  /**
   * return the item name of the object.
   */
   public String getObjectTypeName(){
    return "TrojanLibraryBody";
  }
  /**
   * Required. 
   */
  public String getName(){
   return name;
  }
  /**
   * Required. 
   */
  public void setName(String value) {
   // An Error is thrown, not an exception, so callers that catch only Exception will not stop it;
   // every setter below repeats this guard.
   if (isReadonly())
    throw new Error("The schema object is got by readonly, can't be changed!");    
   // The object is marked dirty even when the new value equals the old one.
   setDirty();
   name= value;
  }
  /**
   * an optional description 
   */
  public String getOptDescription(){

   return description;
  }

  /**
   * an optional description 
   */
  public void setOptDescription(String value) {
   if (isReadonly())
    throw new Error("The schema object is got by readonly, can't be changed!");    
   setDirty();
   description=  value;
   
  }
  /**
   * an optional reference name
   */
  public String getOptRefId(){
   return refId;
  }
  /**
   * an optional reference name
   */
  public void setOptRefId(String value){
   if (isReadonly())
    throw new Error("The schema object is got by readonly, can't be changed!");    
   setDirty();
   refId= value;
  }
  public String getFormatVersion(){
 
    return formatVersion;
  }
  /**
   * Null is accepted here, but validate later rejects a null format version, so exporting or
   * serializing would then fail.
   */
  public void setFormatVersion(String value){
   if (isReadonly())
    throw new Error("The schema object is got by readonly, can't be changed!");    
   setDirty();
   formatVersion= value;
    
  }
  public String getVersion(){
 
    return version;
  }
  public void setVersion(String value){
   if (isReadonly())
    throw new Error("The schema object is got by readonly, can't be changed!");    
   setDirty();
  version= value;
  }
  public Long getCreationTime(){

    return creationTime;
  }
  /**
   * A null value is stored as given, and the next validate call will reject it.
   */
  public void setCreationTime(Long value){
   if (isReadonly())
    throw new Error("The schema object is got by readonly, can't be changed!");    
   setDirty();
   creationTime= value;
  }
  /**
  * sigle one
  */
  public ObjReference getObjReference(){
    // Returns the first entry of group 3, or null when it is empty. If the group had never been
    // registered the size() check would end in a NullPointerException.
    ChildGroup childGroup= children.get(new Integer(3));
    //the group child element must be unique
    if (childGroup.size()> 0)
      return (ObjReference)childGroup.get(0);
    else
      return null;
  }
  /**
  * sigle one
  */
  public void setObjReference(ObjReference value){
    // Passing null removes the current ObjReference if there is one and does nothing when the slot
    // is already empty; a non-null value is handed to setChild.
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");    
    if (value== null){
      ObjReference obj= getObjReference();
      if (obj!= null)
	removeChild(obj);
    }
    else
      setChild(value);  
  }

  public int getObjectType() {
    return 478;
  }
  /**
   * Checks run in a fixed order and stop at the first missing value; description and refId are
   * optional and never checked.
   */
  public void validate()throws ValidationException {


    if (this.name== null)
      throw new ValidationException("TrojanLibraryBody/Name: attribute is required!");
    if (this.formatVersion== null)
      throw new ValidationException("TrojanLibraryBody/FormatVersion: attribute is required!");    
    if (this.version== null)
      throw new ValidationException("TrojanLibraryBody/Version: attribute is required!");    
    if (this.creationTime== null)
      throw new ValidationException("TrojanLibraryBody/CreationTime: attribute is required!");
    if (getObjReference()== null)
      throw new ValidationException("TrojanLibraryBody/ObjReference: attribute is required!");
  }
  /**
   * A son object of any other type is silently ignored; each accepted one marks the object not
   * clean.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
   //here, we should process objects
   if (sonObject instanceof ObsoleteItem ){
     this.addObsoleteItem((ObsoleteItem)sonObject);
     this.setClean(false);
   }
   else if (sonObject instanceof ObjReference){
     // Exceptions from setObjReference are wrapped in SAXException, but the read-only Error is
     // neither a RuntimeException nor an Exception, so it passes through unwrapped.
     try{

       setObjReference((ObjReference)sonObject);
       this.setClean(false);
     }
     catch(RuntimeException ee){
       throw new SAXException(ee);
     }
     catch(Exception ee1){
       throw new SAXException(ee1);
     }
     

   }
   
   
  }

  /**
  * for object value!
  */
  public void putTextContent(String tContent) throws SAXException{
   //0 content
  }
  /**
   * Fields are assigned directly, bypassing the read-only guard and setDirty; if a later required
   * attribute is missing, the fields already set keep their new values.
   */
  public void initByAttributes(Attributes attris)throws SAXException {
   try{
     String value= null;
     //attributes in NodeAttributes
     value= attris.getValue("Name");
     // Name, FormatVersion, Version and CreationTime are required, and the first one missing
     // raises a ValidationException, which the outer catch turns into a SAXException.
     if (value== null)
      throw new ValidationException("TrojanLibraryBody/Name: attribute is required!");
     else
       name= value;

     value= attris.getValue("Description");
     if (value!= null)
      description= value;

     value= attris.getValue("RefId");
     if (value!= null)
      refId= value;

     value= attris.getValue("FormatVersion");
     if (value== null)
      throw new ValidationException("TrojanLibraryBody/FormatVersion: attribute is required!");
     else
       formatVersion= value;    

     value= attris.getValue("Version");
     if (value== null)
      throw new ValidationException("TrojanLibraryBody/Version: attribute is required!");
     else
       version= value;


     value= attris.getValue("CreationTime");
     if (value== null)
      throw new ValidationException("TrojanLibraryBody/CreationTime: attribute is required!");
     else{
       //convert here
       try{
	  // For example, "42" parses to 42L, while "4.2" or an empty string throws
	  // NumberFormatException, which is caught as a RuntimeException and reported together with
	  // the raw value.
	  creationTime= Long.valueOf(value);
	 }
	 catch(RuntimeException ee){
	   throw new ValidationException("TrojanLibraryBody/CreationTime: invalid attribute value:"
					     + value  + "! " +ee.getMessage());
	 }
	 catch(Exception ee1){
	   throw new ValidationException("TrojanLibraryBody/CreationTime: invalid attribute value:"
					     +value  + "! " + ee1.getMessage());
	}
     }

     // Runs only after every known attribute has been read and checked.
     readElement(attris);
   }
    catch(RuntimeException ee){
       throw new SAXException(ee);
    }
    catch(Exception ee1){
       throw new SAXException(ee1);
    }
  }
  /**
   * The read-only state cascades to the ObjReference and to each obsolete item, so their own
   * setters refuse changes too.
   */
  public void setReadonly(){
    super.setReadonly();
    if (getObjReference()!= null)
      getObjReference().setReadonly();
    for(int i=0; i<getObsoleteItemCount(); i++){
      ObsoleteItem o= getObsoleteItem(i);
      o.setReadonly();
    }
  }

  public	 void checkIntegrity()throws SAXException {
    try{
      // The size result is discarded, so this only confirms that group 3 is registered; it passes
      // even when no ObjReference was placed, and a missing group surfaces as a SAXException.
      children.get(new Integer(3)).size();
    }
    catch(Throwable ee){
      throw new SAXException("TrojanLibraryBody: can't import element == ObjReference!");      
    } 
  }

  public void importFromElement(Element element) throws ValidationException {
   // The element name must match exactly, including case.
   if (!"TrojanLibraryBody".equals(element.getNodeName()))
     throw new ValidationException("TrojanLibraryBody: can't import element("+element.getNodeName()+")!");
   //get attributes
   String value=XMLHelper.getAttribute(element,"Name");
   if (value==null) 
    throw new ValidationException("TrojanLibraryBody/Name: attribute is required!");
  else
    name= value;

  value=XMLHelper.getAttribute(element,"Description");
  if (value!= null)
    description= value;

  value=XMLHelper.getAttribute(element,"RefId");
  if (value!= null)
    refId= value;

  value=XMLHelper.getAttribute(element,"FormatVersion");
  if (value==null) 
    throw new ValidationException("TrojanLibraryBody/FormatVersion: attribute is required!");
  else
    formatVersion= value;    

  value=XMLHelper.getAttribute(element,"Version");
  if (value==null) 
    throw new ValidationException("TrojanLibraryBody/Version: attribute is required!");
  else
    version= value;



  value=XMLHelper.getAttribute(element,"CreationTime");
  if (value==null) 
    throw new ValidationException("TrojanLibraryBody/CreationTime: attribute is required!");
  else{
   try{
     creationTime= Long.valueOf(value);
   }
   catch(RuntimeException ee){
     throw new ValidationException("TrojanLibraryBody/CreationTime: invalid attribute value:"
				   + value  + "! " +ee.getMessage());
   }
   catch(Exception ee1){
     throw new ValidationException("TrojanLibraryBody/CreationTime: invalid attribute value:"
				   +value  + "! " + ee1.getMessage());
   }
  }
   ArrayList<Element> v= XMLHelper.getChildElementByName(element,"ObjReference");
   Element e= null;
   // Exactly one ObjReference child element is accepted; zero or two both end in a
   // ValidationException.
   if (v.size()==1){
     ObjReference objReferenceObj= new ObjReference();
     // The child is fully imported before it is attached, so a failure inside it leaves this
     // object's slot unchanged.
     objReferenceObj.importFromElement(v.get(0));
     setObjReference(objReferenceObj);
   }
   else   //element must be provide
     throw new ValidationException("TrojanLibraryBody/ObjReference: element is require!");
   ArrayList<Element> obsoleteItems= XMLHelper.getChildElementByName(element, "ObsoleteItem");
   for(int i=0; i<obsoleteItems.size();i++){
     e= obsoleteItems.get(i);
     // DeletedI is required on every ObsoleteItem element, and DeletedT is optional decimal text;
     // for example "7" becomes 7L, and "x" becomes a ValidationException.
     String deletedI= XMLHelper.getAttribute(e, "DeletedI");
     if (deletedI== null)
       throw new ValidationException("TrojanLibraryBody/ObsoleteItem/DeletedI: element is require!");
     ObsoleteItem obItem= new ObsoleteItem(deletedI);
     String deletedT= XMLHelper.getAttribute(e, "DeletedT");
     if (deletedT!= null){
       try{
         obItem.setDeletedT(Long.parseLong(deletedT));
       }
       catch(Exception ex){
	 throw new ValidationException("TrojanLibraryBody/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
       }
     }
     // Items are appended in document order after those already held; the list is not cleared
     // first.
     this.addObsoleteItem(obItem);
   }
    //should be processed after all the attributes reading
  this.readElement(element);  
  // Marks the freshly imported object as not clean, as placeSonObject does.
  setClean(false);    
  }
  /**
   * Because validate runs first, the null checks below always pass for the required fields and
   * only decide whether Description and RefId are written.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    this.validate();
    Element element= doc.createElement("TrojanLibraryBody");
    if (name != null)
      element.setAttribute("Name",name);
    if (description != null)
      element.setAttribute("Description",description);
    if (refId != null)
      element.setAttribute("RefId",refId);
    if (formatVersion != null)
      element.setAttribute("FormatVersion",formatVersion);
    if (version != null)
      element.setAttribute("Version",version);
    if (creationTime != null)
      element.setAttribute("CreationTime",creationTime.toString());  
    Transportable t= null;
    // Children are exported in getChildren order, followed by the obsolete items, and
    // updateElement runs last on the finished element.
    Vector v= this.getChildren();
    for (int i=0; i< v.size();i++){
      t= (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    //Obsolete Items
    ObsoleteItem o= null;
    Element e= null;
    for(int i=0; i<getObsoleteItemCount(); i++){
      o= getObsoleteItem(i);
      e= doc.createElement("ObsoleteItem");	
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 is treated as absent, so no attribute is written; any other value is
      // written in decimal.
      if (o.getDeletedT()!= -1L)
	e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      element.appendChild(e);
    }
   
    //should be called after exporting all the attributes
    this.updateElement(element);

    return element;
  }
   
  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException{
   // Writes without the Metadata child.
   this.doSerialize(os_for_xml_generating, false);
   }
   public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException {
     try{
       this.validate();
       // String attributes go through checkXMLContent; creationTime, nameSpace and the _i/_t/_d/_v
       // values are appended as they are.
       StringBuffer strAttrs= new StringBuffer("<TrojanLibraryBody ");
       //output attributes
       if (this.name!= null)
	 strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
       if (this.description!= null)
	 strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
       if (this.refId!= null)
	 strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
       if (this.formatVersion!= null)
	 strAttrs.append("FormatVersion=\"").append(AbstractSchema.checkXMLContent(formatVersion)).append("\" ");
       if (this.version!= null)
	 strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(version)).append("\" ");
       if (this.creationTime!= null)
	 strAttrs.append("CreationTime=\"").append(this.creationTime.toString()).append("\" ");

       //for NameSpace
       if (nameSpace!= null && nameSpace.trim().length()> 0)
	 strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

       //internal _i/_t/_d/_v attributes
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      // trim drops the trailing space after the last attribute, and the start tag is left open so
      // that either '>' or '/>' can follow.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      //atributes
      boolean closed= false;
       //elements

      Transportable t= null;
      Vector v= this.getChildren(); 
      int cNum= v.size();
      int oNum= getObsoleteItemCount();
      // The start tag is closed with '>' only when there is body content; with no children, no
      // obsolete items and no metadata, the output stays a single self-closing tag.
      if (cNum> 0 || oNum> 0 ){
	os_for_xml_generating.write('>');
	closed= true;
	//children
	for (int i=0; i< v.size();i++){
	  t= (Transportable)v.get(i);
	  t.doSerialize(os_for_xml_generating);
	}
	//Obsolete Items
	ObsoleteItem o= null;
        for(int i=0; i<getObsoleteItemCount(); i++){
	  o= getObsoleteItem(i);
	  o.doSerialize(os_for_xml_generating);
	}
      }

	// Metadata is written only when requested and present, and it opens the start tag itself if no
	// children did.
	if (appendMetadata){
	  //in this case should append Metadata plus related attributes
	  MetadataAttributes metadata= getMetadataAttributes();
	  if (metadata!= null){
	    if (!closed){
	      os_for_xml_generating.write('>');
	      closed= true;
	    }
	    StringBuffer metaStr= new StringBuffer("<Metadata ");
	    // The attribute is spelled ChechSum exactly as written here, so readers must use that
	    // spelling; Owner is added only when it is non-null.
	    metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
	    if (metadata.getOwner()!= null)
	      metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	    //close
	    metaStr.append("/>");


	    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	  }
	}      

       // For example, an open tag followed by children ends with </TrojanLibraryBody>, and a tag
       // that was never opened ends with />.
       if (!closed)
	 os_for_xml_generating.write("/>".getBytes("UTF-8"));
       else
	 os_for_xml_generating.write("</TrojanLibraryBody>".getBytes("UTF-8"));

       //the end
     }
    catch(IOException e){
       // Only the message of the IOException is kept; the exception itself is not attached as the
       // cause.
       throw new ValidationException(e.getMessage());
    }
  }  
}
