/*
 * Holds the settings for one content analysis server connection: login name and password, address
 * and port, an enable flag, optional token, expiration and key strings, an HTTPS CA-check flag and
 * a protocol code, plus any obsolete-item records. Values come in through initByAttributes (SAX
 * attributes) or importFromElement (a DOM element). Both require Username, Password, Address and
 * Port, read "1" as true and turn protocol names into codes through setOptProtocolValue. The
 * public setters refuse changes once the object is read-only and mark it dirty. Values go out
 * through exportToElement (DOM) or doSerialize (UTF-8 text on a stream), and both run validate
 * before writing anything.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;

public class ContentAnalysisServer extends com.ralrora.scm.common.configobject.ConfigObject {
	

	// Definiton for Protocol's Value
	public static final Integer HTTP = 0;

	public static final Integer HTTPS = 1;
	private static final long serialVersionUID = 1L;

/**
 * Each field stays null until it is set or read in; every export path leaves null fields out, and
 * validate rejects null only for username, password, address and port.
 */
private String username;
private String password;
private Boolean enable;
private String address;
private Integer port;
private String token;
private String expiration;
private String key;
private Boolean httpsVerifyCA;
private Integer protocol;

/**
 * Delegates with need_init true, so a plain new instance runs init().
 */
public ContentAnalysisServer ( )
  {
    this (true);
  }

/**
 * Passing false skips init(), but nameSpace is set either way; doSerialize later writes it as the
 * NameSpace attribute.
 */
public ContentAnalysisServer (boolean need_init)
{
    this.nameSpace = "schema";
    if(need_init)
    this.init();
  }
	public String getObjectTypeName()
	{
		return "ContentAnalysisServer";
	}
public String getUsername ()
  {
    return this.username;
  }
public void setUsername (String value)
  {
    // Every setter checks read-only first and throws an Error rather than a ValidationException,
    // so a read-only object is neither changed nor marked dirty.
    if (this.isReadonly ())
      {
        throw new Error ("The schema object is got by readonly, can't be changed!");
      }
    // Marked dirty before the assignment, even when the new value equals the old one.
    this.setDirty ();
    this.username = value;
  }
public String getPassword ()
  {
    return this.password;
  }
public void setPassword (String value)
  {
    if (this.isReadonly ())
      {
        throw new Error ("The schema object is got by readonly, can't be changed!");
      }
    this.setDirty ();
    this.password = value;
  }
/**
 * Only reports a default; the enable field itself stays null until set, so getOptEnable can return
 * null.
 */
public Boolean getDefEnable ()
  {
    return Boolean.FALSE ;
  }
public Boolean getOptEnable ()
  {
    return this.enable;
  }
public void setOptEnable (Boolean value)
  {
    if (this.isReadonly ())
      {
        throw new Error ("The schema object is got by readonly, can't be changed!");
      }
    this.setDirty ();
    this.enable = value;
  }
public String getAddress ()
  {
    return this.address;
  }
public void setAddress (String value)
  {
    if (this.isReadonly ())
      {
        throw new Error ("The schema object is got by readonly, can't be changed!");
      }
    this.setDirty ();
    this.address = value;
  }
public Integer getPort ()
  {
    return this.port;
  }
public void setPort (Integer value)
  {
    if (this.isReadonly ())
      {
        throw new Error ("The schema object is got by readonly, can't be changed!");
      }
    this.setDirty ();
    this.port = value;
  }
public String getOptToken ()
  {
    return this.token;
  }
public void setOptToken (String value)
  {
    if (this.isReadonly ())
      {
        throw new Error ("The schema object is got by readonly, can't be changed!");
      }
    this.setDirty ();
    this.token = value;
  }
public String getOptExpiration ()
  {
    return this.expiration;
  }
public void setOptExpiration (String value)
  {
    if (this.isReadonly ())
      {
        throw new Error ("The schema object is got by readonly, can't be changed!");
      }
    this.setDirty ();
    this.expiration = value;
  }
public String getOptKey ()
  {
    return this.key;
  }
public void setOptKey (String value)
  {
    if (this.isReadonly ())
      {
        throw new Error ("The schema object is got by readonly, can't be changed!");
      }
    this.setDirty ();
    this.key = value;
  }
/**
 * Default only; httpsVerifyCA is not filled from it and may be null.
 */
public Boolean getDefHttpsVerifyCA ()
  {
    return Boolean.FALSE ;
  }
public Boolean getOptHttpsVerifyCA ()
  {
    return this.httpsVerifyCA;
  }
public void setOptHttpsVerifyCA (Boolean value)
  {
    if (this.isReadonly ())
      {
        throw new Error ("The schema object is got by readonly, can't be changed!");
      }
    this.setDirty ();
    this.httpsVerifyCA = value;
  }
/**
 * Default code is HTTP (0); it is not copied into the protocol field.
 */
public Integer getDefProtocol ()
  {
    return ContentAnalysisServer.HTTP ;
  }
public Integer getOptProtocol ()
  {
    return this.protocol;
  }
/**
 * Converts the stored code to its name: null gives null, 1 gives "HTTPS", and 2 throws
 * ValidationException. Because setOptProtocol accepts any Integer, this is where an out-of-range
 * code is caught, so both export paths fail for it.
 */
public String getOptProtocolValue ()
throws ValidationException
  {
    if (this.protocol == null)
      {
    return null;
      }
    String value = null;
    switch(this.protocol.intValue())
    {
      case 0: {
        value = "HTTP";
        break;
      }
      case 1: {
        value = "HTTPS";
        break;
      }
      default:
        throw new ValidationException ("ContentAnalysisServer/Protocol: invalid attribute value:"+ this.protocol.intValue()+"!");
    }

    return value;
  }
/**
 * Takes any Integer without a range check; the value is checked only when getOptProtocolValue
 * reads it.
 */
public void setOptProtocol (Integer value)
  {
    if (this.isReadonly ())
      {
        throw new Error ("The schema object is got by readonly, can't be changed!");
      }
    this.setDirty ();
    this.protocol = value;
  }
/**
 * Names must match exactly and are case-sensitive, so "https" is rejected.
 */
public void setOptProtocolValue (String value)
throws ValidationException
  {
    if (this.isReadonly ())
      {
        throw new Error ("The schema object is got by readonly, can't be changed!");
      }
    Integer ivalue = null;

    // A null name clears the protocol and returns without a lookup.
    if (value == null)
      {
        this.protocol = null;
        return;
      }
    if ("HTTP".equals(value))
      {
        ivalue = HTTP;
      }
    else
    if ("HTTPS".equals(value))
      {
        ivalue = HTTPS;
      }
    else
      {
        // Throws before the assignment below, so the earlier protocol value is kept.
        throw new ValidationException ("ContentAnalysisServer/Protocol: invalid attribute value:"+ value +"!");
      }

    this.protocol = ivalue;
  }
public int getObjectType()
  {
    return 804;
  }
/**
 * Checks only the four required fields, in this order, and reports the first one missing; optional
 * fields and the protocol range are not checked here.
 */
public void validate ()
throws ValidationException
  {
    
    if (this.username == null)
      {
        throw new ValidationException ("ContentAnalysisServer/Username: attribute is required!");
      }
    
    if (this.password == null)
      {
        throw new ValidationException ("ContentAnalysisServer/Password: attribute is required!");
      }
    
    if (this.address == null)
      {
        throw new ValidationException ("ContentAnalysisServer/Address: attribute is required!");
      }
    
    if (this.port == null)
      {
        throw new ValidationException ("ContentAnalysisServer/Port: attribute is required!");
      }
  }
/**
 * Only ObsoleteItem children are kept, and each one added clears the clean state; children of any
 * other type are ignored.
 */
public void placeSonObject (com.ralrora.scm.common.configobject.AbstractSchema son_obj)
throws org.xml.sax.SAXException
  {


  if(son_obj instanceof com.ralrora.scm.common.configobject.ObsoleteItem){
    this.addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)son_obj);
    this.setClean(false);return;
  }
  }
/**
 * Text content of the element is ignored.
 */
public void putTextContent (String tContent)
throws org.xml.sax.SAXException
  {
  }
    
/**
 * Builds the object from SAX attributes, assigning fields directly, without the read-only check or
 * setDirty. Any ValidationException or runtime error is wrapped in a SAXException by the outer
 * catches.
 */
public void initByAttributes (org.xml.sax.Attributes attris)
throws org.xml.sax.SAXException
  {
  try
    {
    String attrValue = null;
    attrValue = attris.getValue("Username");
    if(attrValue == null)
    throw new ValidationException("ContentAnalysisServer/Username: attribute is required!");
    this.username = attrValue;
    attrValue = attris.getValue("Password");
    if(attrValue == null)
    throw new ValidationException("ContentAnalysisServer/Password: attribute is required!");
    this.password = attrValue;
    attrValue = attris.getValue("Enable");
    if(attrValue != null)
      this.enable = ("1".equals(attrValue)?Boolean.TRUE:Boolean.FALSE);
    attrValue = attris.getValue("Address");
    if(attrValue == null)
    throw new ValidationException("ContentAnalysisServer/Address: attribute is required!");
    this.address = attrValue;
    attrValue = attris.getValue("Port");
    if(attrValue == null)
    throw new ValidationException("ContentAnalysisServer/Port: attribute is required!");
    // "8080" parses to 8080; "80a" throws NumberFormatException, which is reported as an invalid
    // Port value that includes the original message.
    try {
    this.port = Integer.valueOf(attrValue);
    }
    catch (RuntimeException e1) {
    throw new ValidationException("ContentAnalysisServer/Port: invalid attribute value:"+ attrValue+"! "+ e1.getMessage());
    }catch (Exception e1) {
    throw new ValidationException("ContentAnalysisServer/Port: invalid attribute value:"+ attrValue+"! "+ e1.getMessage());
    }
    attrValue = attris.getValue("Token");
    if(attrValue != null)
      this.token = attrValue;
    attrValue = attris.getValue("Expiration");
    if(attrValue != null)
      this.expiration = attrValue;
    attrValue = attris.getValue("Key");
    if(attrValue != null)
      this.key = attrValue;
    attrValue = attris.getValue("HttpsVerifyCA");
    if(attrValue != null)
      this.httpsVerifyCA = ("1".equals(attrValue)?Boolean.TRUE:Boolean.FALSE);
    attrValue = attris.getValue("Protocol");
    // Goes through setOptProtocolValue, so an unknown name fails here and the read-only check
    // applies.
    if(attrValue != null)
    setOptProtocolValue(attrValue);
    // Runs only after all of this object's own attributes have been read.
    this.readElement(attris);
    }
  catch (RuntimeException e)
    {
      throw new org.xml.sax.SAXException (e);
    }
  catch (Exception e)
    {
      throw new org.xml.sax.SAXException (e);
    }
  }
/**
 * Read-only state is passed on to each obsolete item, so those cannot be changed either.
 */
public void setReadonly()
  {
    super.setReadonly();
    for(int i=0;i < this.getObsoleteItemCount();i++)
    {
      com.ralrora.scm.common.configobject.ObsoleteItem tObj = this.getObsoleteItem(i);
      tObj.setReadonly();
    }

  }
public void checkIntegrity ()
throws org.xml.sax.SAXException
  {
  }

public void importFromElement (org.w3c.dom.Element element)
throws ValidationException
  {
    // The element must be named exactly "ContentAnalysisServer"; otherwise nothing is read.
    if (!"ContentAnalysisServer".equals(element.getNodeName())){
      throw new ValidationException("ContentAnalysisServer: can't import element(" + element.getNodeName() + ")!");
    }
    String attrValue;
    attrValue = XMLHelper.getAttribute(element,"Username");
    if(attrValue == null)
    throw new ValidationException("ContentAnalysisServer/Username: attribute is required!");
    this.username = attrValue;
    attrValue = XMLHelper.getAttribute(element,"Password");
    if(attrValue == null)
    throw new ValidationException("ContentAnalysisServer/Password: attribute is required!");
    this.password = attrValue;
    attrValue = XMLHelper.getAttribute(element,"Enable");
    if(attrValue != null)
      this.enable = ("1".equals(attrValue)?Boolean.TRUE:Boolean.FALSE);
    attrValue = XMLHelper.getAttribute(element,"Address");
    if(attrValue == null)
    throw new ValidationException("ContentAnalysisServer/Address: attribute is required!");
    this.address = attrValue;
    attrValue = XMLHelper.getAttribute(element,"Port");
    if(attrValue == null)
    throw new ValidationException("ContentAnalysisServer/Port: attribute is required!");
    try {
    this.port = Integer.valueOf(attrValue);
    }
    catch (RuntimeException e1) {
    throw new ValidationException("ContentAnalysisServer/Port: invalid attribute value:"+ attrValue+"! "+ e1.getMessage());
    }catch (Exception e1) {
    throw new ValidationException("ContentAnalysisServer/Port: invalid attribute value:"+ attrValue+"! "+ e1.getMessage());
    }
    attrValue = XMLHelper.getAttribute(element,"Token");
    if(attrValue != null)
      this.token = attrValue;
    attrValue = XMLHelper.getAttribute(element,"Expiration");
    if(attrValue != null)
      this.expiration = attrValue;
    attrValue = XMLHelper.getAttribute(element,"Key");
    if(attrValue != null)
      this.key = attrValue;
    attrValue = XMLHelper.getAttribute(element,"HttpsVerifyCA");
    if(attrValue != null)
      this.httpsVerifyCA = ("1".equals(attrValue)?Boolean.TRUE:Boolean.FALSE);
    attrValue = XMLHelper.getAttribute(element,"Protocol");
    if(attrValue != null)
    setOptProtocolValue(attrValue);
    // Each ObsoleteItem child must carry DeletedI, which is given to the ObsoleteItem constructor;
    // DeletedT is optional and must parse as a long, so "abc" fails the whole import.
    ArrayList<Element> obsoleteItemChilds = XMLHelper.getChildElementByName(element,"ObsoleteItem");
     for (int i = 0; i < obsoleteItemChilds.size();i++)
    {
      Element elem = obsoleteItemChilds.get(i);
      String str_DeletedI =null;
      str_DeletedI = XMLHelper.getAttribute(elem,"DeletedI");
      if (str_DeletedI == null)
        throw new ValidationException ("ContentAnalysisServer/ObsoleteItem/DeletedI: element is require!");
      com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(str_DeletedI);
      String str_DeletedT = XMLHelper.getAttribute(elem,"DeletedT");
      if(str_DeletedT!=null)
      {
      try {obItem.setDeletedT(Long.parseLong(str_DeletedT));}
      catch (Exception ex){
        throw new ValidationException("ContentAnalysisServer/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
      }}
      this.addObsoleteItem(obItem);
    }
    this.readElement(element);
    // After an import the object is marked not clean.
    this.setClean(false);
  }

public Element exportToElement (org.w3c.dom.Document doc)
throws ValidationException
  {
    // Validation runs first, so a missing required field throws before any element is created.
    this.validate();
    Element element = doc.createElement("ContentAnalysisServer");
    if (this.username != null)
      element.setAttribute("Username",this.username);
    if (this.password != null)
      element.setAttribute("Password",this.password);
    if (this.enable != null)
      element.setAttribute("Enable",(this.enable.booleanValue()?"1":"0"));
    if (this.address != null)
      element.setAttribute("Address",this.address);
    if (this.port != null)
      element.setAttribute("Port",this.port.toString());
    if (this.token != null)
      element.setAttribute("Token",this.token);
    if (this.expiration != null)
      element.setAttribute("Expiration",this.expiration);
    if (this.key != null)
      element.setAttribute("Key",this.key);
    if (this.httpsVerifyCA != null)
      element.setAttribute("HttpsVerifyCA",(this.httpsVerifyCA.booleanValue()?"1":"0"));
    // May throw ValidationException for an out-of-range code, stopping the export partway.
    if (this.protocol != null)
      element.setAttribute("Protocol",getOptProtocolValue());
    // Regular children are appended before obsolete items, and in list order.
    Vector<?> v = this.getChildren();
    for (int i = 0; i< v.size(); i++)
    {
      Transportable t = (Transportable)(v.get(i));
      Element sonElement = t.exportToElement(doc);
      element.appendChild(sonElement);
    }
    for(int i=0;i < this.getObsoleteItemCount();i++)
    {
      com.ralrora.scm.common.configobject.ObsoleteItem tObj = this.getObsoleteItem(i);
        Element addENode = doc.createElement("ObsoleteItem");
        addENode.setAttribute("DeletedI", tObj.getDeletedI());
        // A DeletedT of -1 is not written, so that item is exported with DeletedI only.
        if(tObj.getDeletedT() != -1)
      addENode.setAttribute("DeletedT", String.valueOf(tObj.getDeletedT()));
      element.appendChild(addENode);
    }
    this.updateElement(element);
    return element;
  }
  /**
   * Shorthand for serializing without the Metadata element.
   */
  public void doSerialize (java.io.OutputStream os_for_xml_generating)
throws ValidationException
  {
    this.doSerialize(os_for_xml_generating,false);  
  }

  public void doSerialize (java.io.OutputStream os_for_xml_generating,boolean withMetadata)
throws ValidationException
  {
  try
    {
    // If validation fails, nothing has been written to the stream yet.
    this.validate();
    // The opening tag is built in memory and written only once every attribute is appended, so a
    // protocol error leaves the stream untouched.
    StringBuffer strAttrs = new StringBuffer("<ContentAnalysisServer ");
    // serialize Username member
    if (this.username != null)
      strAttrs.append("Username=\"").append (AbstractSchema.checkXMLContent(this.username)).append("\" ");
    // serialize Password member
    if (this.password != null)
      strAttrs.append("Password=\"").append (AbstractSchema.checkXMLContent(this.password)).append("\" ");
    // serialize Enable member
    if (this.enable != null)
      strAttrs.append("Enable=").append ((this.enable.booleanValue()?"\"1\" ":"\"0\" "));
    // serialize Address member
    if (this.address != null)
      strAttrs.append("Address=\"").append (AbstractSchema.checkXMLContent(this.address)).append("\" ");
    // serialize Port member
    if (this.port != null)
      strAttrs.append("Port=\"").append (this.port.toString()).append("\" ");
    // serialize Token member
    if (this.token != null)
      strAttrs.append("Token=\"").append (AbstractSchema.checkXMLContent(this.token)).append("\" ");
    // serialize Expiration member
    if (this.expiration != null)
      strAttrs.append("Expiration=\"").append (AbstractSchema.checkXMLContent(this.expiration)).append("\" ");
    // serialize Key member
    if (this.key != null)
      strAttrs.append("Key=\"").append (AbstractSchema.checkXMLContent(this.key)).append("\" ");
    // serialize HttpsVerifyCA member
    if (this.httpsVerifyCA != null)
      strAttrs.append("HttpsVerifyCA=").append ((this.httpsVerifyCA.booleanValue()?"\"1\" ":"\"0\" "));
    // serialize Protocol member
    if (this.protocol != null)
      strAttrs.append("Protocol=\"").append (getOptProtocolValue()).append("\" ");
    // NameSpace is written only when it is non-null and not blank.
    if(this.nameSpace != null && this.nameSpace.trim().length() >0)
      strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
    strAttrs.append("_i=\"").append(this.getI()).append("\" ");
    strAttrs.append("_t=\"").append(this.getT()).append("\" ");
    strAttrs.append("_d=\"").append(this.getD()).append("\" ");
    strAttrs.append("_v=\"").append(this.getV()).append("\" ");
    // trim drops the trailing space after the last attribute; the tag is left open because it is
    // not yet known whether child content follows.
    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    boolean closed = false;
    Vector<?> v = this.getChildren();
    int cNum = v.size();
    int oNum = this.getObsoleteItemCount();
    // closed records whether '>' has been written; children are serialized first, then obsolete
    // items.
    if(cNum > 0 || oNum > 0)
    {
      os_for_xml_generating.write('>');
      closed = true;
      for (int i = 0;i < v.size(); i++)
      {
        Transportable t = (Transportable)(v.get(i));
        t.doSerialize(os_for_xml_generating);
      }
      for(int i=0;i < this.getObsoleteItemCount();i++)
      {
        com.ralrora.scm.common.configobject.ObsoleteItem tObj = this.getObsoleteItem(i);
        tObj.doSerialize(os_for_xml_generating);
      }
    }
    // If there were no children, '>' is written here so that Metadata becomes the element's only
    // content; the attribute name is written exactly as "ChechSum".
    if(withMetadata){
       com.ralrora.scm.common.configobject.MetadataAttributes metadata = this.getMetadataAttributes();
       if(metadata!=null){
         if(!closed){
             os_for_xml_generating.write('>');
             closed = true;
         }
         StringBuffer metaStr = new StringBuffer("<Metadata ");
         metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
         if(metadata.getOwner() != null)
         metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
         metaStr.append("/>");
         os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
      }
    }
    // With no children and no metadata the tag closes itself, for example <ContentAnalysisServer
    // Username="a" ... _v="1"/>; otherwise an end tag is written.
    if(!closed){
       os_for_xml_generating.write("/>".getBytes("UTF-8"));}
    else
       os_for_xml_generating.write("</ContentAnalysisServer>".getBytes("UTF-8"));
    }
  catch (IOException e)
    {
      // An IOException becomes a ValidationException carrying only its message; bytes already
      // written stay in the stream.
      throw new ValidationException (e.getMessage());
    }
  }

}
