/*
 * Holds one server configuration record as a tree node made of eight scalar attributes plus
 * single-slot child groups, two of them required, and moves that record between Java objects and
 * XML. Three paths fill it: SAX parsing calls initByAttributes for the attributes and then
 * placeSonObject for each parsed child, importFromElement reads a DOM element in one pass, and the
 * setters change values directly. Output goes through exportToElement for DOM or doSerialize for a
 * UTF-8 byte stream, and both run validate first. Once setReadonly has run, every setter refuses
 * changes, and setReadonly passes the flag down to each present child and obsolete item.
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
 * Scalar attributes live in this class's own fields, while child objects live in the inherited
 * children map, with one group key per child type; each child getter reads slot 0 of its group.
 */
public class SemServer extends ConfigObject implements NamedObject
{
 private static final long serialVersionUID = 1L;
 /**
  * id, name and creationTime are the required attributes: validate and both import paths throw
  * ValidationException when any is missing, while description and refId simply stay null when
  * absent.
  */
 private String id;
private String name;
private String description;
private String refId;
/**
 * Kept as a decimal Long; the import paths parse it with Long.valueOf, so "1700" becomes 1700L and
 * "12a" is rejected as an invalid attribute value.
 */
private Long creationTime;
/**
 * Tri-state: null means the attribute is absent and is then left out on export; otherwise it is
 * written as "1" for true and "0" for false, and the same applies to hasVipAuth.
 */
private Boolean hasSecurId;
private Boolean hasVipAuth;
/**
 * null when absent; getDefCompanySize supplies 0 on its own and never stores it here.
 */
private Integer companySize;
 
 /**
  * Delegates with needInit true, so the inherited init() runs before the child groups are
  * registered.
  */
 public SemServer()
 {
  this(true);
 }
 
 public SemServer(boolean needInit)
 {
  // nameSpace is inherited; doSerialize writes it as the NameSpace attribute, so a default-built
  // object emits NameSpace="schema".
  nameSpace="schema";
  if(needInit) init();
  // Registers one group per child type under a type-code key. The two groups built with (1,1) hold
  // NetworkSetting and ConsoleNetworkACL, which validate requires, and the eight built with (0,1)
  // back the getOpt* child accessors. The child getters look these keys up without a null check,
  // so each key must stay registered here.
  children.put(47,new ChildGroup(1,1));
  children.put(48,new ChildGroup(1,1));
  children.put(54,new ChildGroup(0,1));
  children.put(55,new ChildGroup(0,1));
  children.put(57,new ChildGroup(0,1));
  children.put(60,new ChildGroup(0,1));
  children.put(61,new ChildGroup(0,1));
  children.put(62,new ChildGroup(0,1));
  children.put(56,new ChildGroup(0,1));
  children.put(46,new ChildGroup(0,1));
 }
 
 /**
  * Returns the same string that importFromElement checks and exportToElement uses as the element
  * name.
  */
 public String getObjectTypeName()
 {
  return "SemServer";
 }

 public String getId()
 {
  return id;
 }

 /**
  * Pattern shared by every setter: a read-only object throws java.lang.Error, which ordinary
  * catch(Exception) blocks do not trap; otherwise the object is marked dirty before the field
  * changes, and null is accepted and clears the value.
  */
 public void setId(String value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  setDirty();
  id=value;
 }

 public String getName()
 {
  return name;
 }

 public void setName(String value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  setDirty();
  name=value;
 }

 /**
  * The Opt getters return null when the optional attribute was never set or read from input.
  */
 public String getOptDescription()
 {
  return description;
 }

 public void setOptDescription(String value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  setDirty();
  description=value;
 }

 public String getOptRefId()
 {
  return refId;
 }

 public void setOptRefId(String value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  setDirty();
  refId=value;
 }

 public Long getCreationTime()
 {
  return creationTime;
 }

 public void setCreationTime(Long value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  setDirty();
  creationTime=value;
 }

 /**
  * Returns a fixed Boolean.FALSE whatever hasSecurId holds; unlike getOptHasSecurId it never
  * returns null.
  */
 public Boolean getDefHasSecurId()
 {
  return Boolean.FALSE;
 }

 public Boolean getOptHasSecurId()
 {
  return hasSecurId;
 }

 public void setOptHasSecurId(Boolean value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  setDirty();
  hasSecurId=value;
 }

 public Boolean getDefHasVipAuth()
 {
  return Boolean.FALSE;
 }

 public Boolean getOptHasVipAuth()
 {
  return hasVipAuth;
 }

 public void setOptHasVipAuth(Boolean value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  setDirty();
  hasVipAuth=value;
 }

 /**
  * Returns a fixed 0 whatever companySize holds; getOptCompanySize gives null when the attribute
  * was never set.
  */
 public Integer getDefCompanySize()
 {
  return Integer.valueOf(0);
 }

 public Integer getOptCompanySize()
 {
  return companySize;
 }

 public void setOptCompanySize(Integer value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  setDirty();
  companySize=value;
 }

 /**
  * Reads slot 0 of group 47 and returns null when the group is empty; the cast throws
  * ClassCastException if an object of another type sits in that slot.
  */
 public NetworkSetting getNetworkSetting()
 {
  ChildGroup childGroup=children.get(47);
  if(childGroup.size()>0) return (NetworkSetting)childGroup.get(0);
  return null;
 }

 /**
  * null removes the current child if there is one and does nothing otherwise; a non-null value is
  * handed to the inherited setChild. Every child setter below repeats this shape with its own
  * getter.
  */
 public void setNetworkSetting(NetworkSetting value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  if(value==null)
  {
   NetworkSetting obj=getNetworkSetting();
   if(obj!=null) removeChild(obj);
  }
  else
  {
   setChild(value);
  }
 }

 public ConsoleNetworkACL getConsoleNetworkACL()
 {
  ChildGroup childGroup=children.get(48);
  if(childGroup.size()>0) return (ConsoleNetworkACL)childGroup.get(0);
  return null;
 }

 public void setConsoleNetworkACL(ConsoleNetworkACL value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  if(value==null)
  {
   ConsoleNetworkACL obj=getConsoleNetworkACL();
   if(obj!=null) removeChild(obj);
  }
  else
  {
   setChild(value);
  }
 }

 /**
  * Optional child: returns null both when it was never set and after
  * setOptTransportServerCertificate(null) removed it.
  */
 public TransportServerCertificate getOptTransportServerCertificate()
 {
  ChildGroup childGroup=children.get(54);
  if(childGroup.size()>0) return (TransportServerCertificate)childGroup.get(0);
  return null;
 }

 public void setOptTransportServerCertificate(TransportServerCertificate value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  if(value==null)
  {
   TransportServerCertificate obj=getOptTransportServerCertificate();
   if(obj!=null) removeChild(obj);
  }
  else
  {
   setChild(value);
  }
 }

 public EmailServerConfig getOptEmailServerConfig()
 {
  ChildGroup childGroup=children.get(55);
  if(childGroup.size()>0) return (EmailServerConfig)childGroup.get(0);
  return null;
 }

 public void setOptEmailServerConfig(EmailServerConfig value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  if(value==null)
  {
   EmailServerConfig obj=getOptEmailServerConfig();
   if(obj!=null) removeChild(obj);
  }
  else
  {
   setChild(value);
  }
 }

 public DirectoryServerIntegration getOptDirectoryServerIntegration()
 {
  ChildGroup childGroup=children.get(57);
  if(childGroup.size()>0) return (DirectoryServerIntegration)childGroup.get(0);
  return null;
 }

 public void setOptDirectoryServerIntegration(DirectoryServerIntegration value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  if(value==null)
  {
   DirectoryServerIntegration obj=getOptDirectoryServerIntegration();
   if(obj!=null) removeChild(obj);
  }
  else
  {
   setChild(value);
  }
 }

 public ServerBackupConfig getOptServerBackupConfig()
 {
  ChildGroup childGroup=children.get(60);
  if(childGroup.size()>0) return (ServerBackupConfig)childGroup.get(0);
  return null;
 }

 public void setOptServerBackupConfig(ServerBackupConfig value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  if(value==null)
  {
   ServerBackupConfig obj=getOptServerBackupConfig();
   if(obj!=null) removeChild(obj);
  }
  else
  {
   setChild(value);
  }
 }

 public ProxyServerConfig getOptProxyServerConfig()
 {
  ChildGroup childGroup=children.get(61);
  if(childGroup.size()>0) return (ProxyServerConfig)childGroup.get(0);
  return null;
 }

 public void setOptProxyServerConfig(ProxyServerConfig value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  if(value==null)
  {
   ProxyServerConfig obj=getOptProxyServerConfig();
   if(obj!=null) removeChild(obj);
  }
  else
  {
   setChild(value);
  }
 }

 public FtpProxyServerConfig getOptFtpProxyServerConfig()
 {
  ChildGroup childGroup=children.get(62);
  if(childGroup.size()>0) return (FtpProxyServerConfig)childGroup.get(0);
  return null;
 }

 public void setOptFtpProxyServerConfig(FtpProxyServerConfig value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  if(value==null)
  {
   FtpProxyServerConfig obj=getOptFtpProxyServerConfig();
   if(obj!=null) removeChild(obj);
  }
  else
  {
   setChild(value);
  }
 }

 public WhitelistLiveUpdateConfig getOptWhitelistLiveUpdateConfig()
 {
  ChildGroup childGroup=children.get(56);
  if(childGroup.size()>0) return (WhitelistLiveUpdateConfig)childGroup.get(0);
  return null;
 }

 public void setOptWhitelistLiveUpdateConfig(WhitelistLiveUpdateConfig value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  if(value==null)
  {
   WhitelistLiveUpdateConfig obj=getOptWhitelistLiveUpdateConfig();
   if(obj!=null) removeChild(obj);
  }
  else
  {
   setChild(value);
  }
 }

 public FullContentsDistributionConfig getOptFullContentsDistributionConfig()
 {
  ChildGroup childGroup=children.get(46);
  if(childGroup.size()>0) return (FullContentsDistributionConfig)childGroup.get(0);
  return null;
 }

 public void setOptFullContentsDistributionConfig(FullContentsDistributionConfig value)
 {
  if(isReadonly())
  {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  if(value==null)
  {
   FullContentsDistributionConfig obj=getOptFullContentsDistributionConfig();
   if(obj!=null) removeChild(obj);
  }
  else
  {
   setChild(value);
  }
 }

 /**
  * Fixed type code for this class, the same for every instance.
  */
 public int getObjectType()
 {
  return 45;
 }
 

 /**
  * Checks run in a fixed order and only the first gap is reported, so an object missing both Id
  * and NetworkSetting reports just Id. The two child checks go through the getters, so they fail
  * whenever the group is empty.
  */
 public void validate() throws ValidationException
 {
 
  if(id==null) throw new ValidationException("SemServer/Id: attribute is required!");
 
  if(name==null) throw new ValidationException("SemServer/Name: attribute is required!");
 
  if(creationTime==null) throw new ValidationException("SemServer/CreationTime: attribute is required!");
 
  if(getNetworkSetting()==null) throw new ValidationException("SemServer/NetworkSetting: attribute is required!");
 
  if(getConsoleNetworkACL()==null) throw new ValidationException("SemServer/ConsoleNetworkACL: attribute is required!");
 }
 
 public void placeSonObject(AbstractSchema sonObject) throws SAXException
 {
  // Called for each child the SAX parser finishes. The instanceof tests are tried in order and the
  // first match wins; an ObsoleteItem goes to addObsoleteItem instead of a child group, and an
  // object matching no test is dropped without error.
  if(sonObject instanceof ObsoleteItem){addObsoleteItem((ObsoleteItem)sonObject);setClean(false);return;}
  if(sonObject instanceof NetworkSetting)
  {
   try{
   // Exceptions from the setter come back as SAXException so the parse stops; an Error from a
   // read-only object is neither RuntimeException nor Exception and passes through unwrapped.
   setNetworkSetting((NetworkSetting)sonObject);
   // Each successful placement ends with setClean(false), as importFromElement does once at its
   // end.
   setClean(false);
   return;
   }
   catch(RuntimeException e)
   {
    throw new SAXException(e);
   }
   catch(Exception e)
   {
    throw new SAXException(e);
   }
  }//AddPlaceSonObject:47
  if(sonObject instanceof ConsoleNetworkACL)
  {
   try{
   setConsoleNetworkACL((ConsoleNetworkACL)sonObject);
   setClean(false);
   return;
   }
   catch(RuntimeException e)
   {
    throw new SAXException(e);
   }
   catch(Exception e)
   {
    throw new SAXException(e);
   }
  }//AddPlaceSonObject:48
  if(sonObject instanceof TransportServerCertificate)
  {
   try{
   setOptTransportServerCertificate((TransportServerCertificate)sonObject);
   setClean(false);
   return;
   }
   catch(RuntimeException e)
   {
    throw new SAXException(e);
   }
   catch(Exception e)
   {
    throw new SAXException(e);
   }
  }//AddPlaceSonObject:54
  if(sonObject instanceof EmailServerConfig)
  {
   try{
   setOptEmailServerConfig((EmailServerConfig)sonObject);
   setClean(false);
   return;
   }
   catch(RuntimeException e)
   {
    throw new SAXException(e);
   }
   catch(Exception e)
   {
    throw new SAXException(e);
   }
  }//AddPlaceSonObject:55
  if(sonObject instanceof DirectoryServerIntegration)
  {
   try{
   setOptDirectoryServerIntegration((DirectoryServerIntegration)sonObject);
   setClean(false);
   return;
   }
   catch(RuntimeException e)
   {
    throw new SAXException(e);
   }
   catch(Exception e)
   {
    throw new SAXException(e);
   }
  }//AddPlaceSonObject:57
  if(sonObject instanceof ServerBackupConfig)
  {
   try{
   setOptServerBackupConfig((ServerBackupConfig)sonObject);
   setClean(false);
   return;
   }
   catch(RuntimeException e)
   {
    throw new SAXException(e);
   }
   catch(Exception e)
   {
    throw new SAXException(e);
   }
  }//AddPlaceSonObject:60
  if(sonObject instanceof ProxyServerConfig)
  {
   try{
   setOptProxyServerConfig((ProxyServerConfig)sonObject);
   setClean(false);
   return;
   }
   catch(RuntimeException e)
   {
    throw new SAXException(e);
   }
   catch(Exception e)
   {
    throw new SAXException(e);
   }
  }//AddPlaceSonObject:61
  if(sonObject instanceof FtpProxyServerConfig)
  {
   try{
   setOptFtpProxyServerConfig((FtpProxyServerConfig)sonObject);
   setClean(false);
   return;
   }
   catch(RuntimeException e)
   {
    throw new SAXException(e);
   }
   catch(Exception e)
   {
    throw new SAXException(e);
   }
  }//AddPlaceSonObject:62
  if(sonObject instanceof WhitelistLiveUpdateConfig)
  {
   try{
   setOptWhitelistLiveUpdateConfig((WhitelistLiveUpdateConfig)sonObject);
   setClean(false);
   return;
   }
   catch(RuntimeException e)
   {
    throw new SAXException(e);
   }
   catch(Exception e)
   {
    throw new SAXException(e);
   }
  }//AddPlaceSonObject:56
  if(sonObject instanceof FullContentsDistributionConfig)
  {
   try{
   setOptFullContentsDistributionConfig((FullContentsDistributionConfig)sonObject);
   setClean(false);
   return;
   }
   catch(RuntimeException e)
   {
    throw new SAXException(e);
   }
   catch(Exception e)
   {
    throw new SAXException(e);
   }
  }//AddPlaceSonObject:46
 }
 
 /**
  * Text between the SemServer tags is discarded; every field this class keeps comes from
  * attributes or child elements.
  */
 public void putTextContent(String tContent) throws SAXException
 {
  
 }
 
 public void initByAttributes(Attributes attris) throws SAXException
 {
  // Fills the fields straight from the SAX attributes without the setters, so neither the
  // read-only check nor setDirty applies. Any failure, ValidationException included, leaves as
  // SAXException, and fields assigned before the failing attribute keep their new values.
  try{
   
   String value=attris.getValue("Id");
   if(value==null) throw new ValidationException("SemServer/Id: attribute is required!");
   id=value;
  
   
   value=attris.getValue("Name");
   if(value==null) throw new ValidationException("SemServer/Name: attribute is required!");
   name=value;
  
   
   value=attris.getValue("Description");
   if(value!=null){ description=value;}
  
   
   value=attris.getValue("RefId");
   if(value!=null){ refId=value;}
  
   
   value=attris.getValue("CreationTime");
   if(value==null) throw new ValidationException("SemServer/CreationTime: attribute is required!");
   try{
   creationTime=Long.valueOf(value);
   }
   catch(RuntimeException e)
   {
    throw new ValidationException("SemServer/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
   }
   catch(Exception e)
   {
    throw new ValidationException("SemServer/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
   }
  
   
   value=attris.getValue("HasSecurId");
   // Only the exact string "1" gives true; "0", "true" or any other present value gives false,
   // matching the "1"/"0" form written on export.
   if(value!=null){ hasSecurId="1".equals(value);}
  
   
   value=attris.getValue("HasVipAuth");
   if(value!=null){ hasVipAuth="1".equals(value);}
  
   
   value=attris.getValue("CompanySize");
   if(value!=null)
   {
   try{
   // Integer.valueOf takes an optional sign and decimal digits only: "250" becomes 250, while
   // "2.5" or a value outside the int range throws NumberFormatException and is reported as
   // invalid.
   companySize=Integer.valueOf(value);
   }
   catch(RuntimeException e)
   {
    throw new ValidationException("SemServer/CompanySize: invalid attribute value:"+value+"! "+e.getMessage());
   }
   catch(Exception e)
   {
    throw new ValidationException("SemServer/CompanySize: invalid attribute value:"+value+"! "+e.getMessage());
   }
   }
  
  // The full attribute set is also handed to the inherited readElement once the known attributes
  // are taken.
  readElement(attris);
  }
  catch(RuntimeException e)
  {
   throw new SAXException(e);
  }
  catch(Exception e)
  {
   throw new SAXException(e);
  }
 }
 
 public void setReadonly()
 {
  // Marks this object first, then walks each present child and every obsolete item so the flag
  // reaches the whole subtree.
  super.setReadonly();
 
  if(getNetworkSetting()!=null){getNetworkSetting().setReadonly();}
 
  if(getConsoleNetworkACL()!=null){getConsoleNetworkACL().setReadonly();}
 
  if(getOptTransportServerCertificate()!=null){getOptTransportServerCertificate().setReadonly();}
 
  if(getOptEmailServerConfig()!=null){getOptEmailServerConfig().setReadonly();}
 
  if(getOptDirectoryServerIntegration()!=null){getOptDirectoryServerIntegration().setReadonly();}
 
  if(getOptServerBackupConfig()!=null){getOptServerBackupConfig().setReadonly();}
 
  if(getOptProxyServerConfig()!=null){getOptProxyServerConfig().setReadonly();}
 
  if(getOptFtpProxyServerConfig()!=null){getOptFtpProxyServerConfig().setReadonly();}
 
  if(getOptWhitelistLiveUpdateConfig()!=null){getOptWhitelistLiveUpdateConfig().setReadonly();}
 
  if(getOptFullContentsDistributionConfig()!=null){getOptFullContentsDistributionConfig().setReadonly();}
 
  for(int i=0;i<getObsoleteItemCount();i++)
  {
   ObsoleteItem o=getObsoleteItem(i);
   o.setReadonly();
  }
 
  
 }
 
 public void checkIntegrity() throws SAXException //check whether the required child groups are present
 {
  
  try
  {
   // size() is only a probe: if no group is mapped under the key, get returns null and the
   // resulting NullPointerException becomes SAXException. A mapped but empty group passes here;
   // validate catches that case.
   children.get(47).size();
  }
  catch(Throwable t)
  {
   throw new SAXException("SemServer: can't import element == NetworkSetting!");
  }
  
  try
  {
   children.get(48).size();
  }
  catch(Throwable t)
  {
   throw new SAXException("SemServer: can't import element == ConsoleNetworkACL!");
  }
 
 }
 
 public void importFromElement(Element element) throws ValidationException
 {
  // The element name is checked first, so an element of another type is rejected before any field
  // is touched.
  if("SemServer".equals(element.getNodeName())==false)
  {
   throw new ValidationException("SemServer: can't import element("+element.getNodeName()+")!");
  }
  String value;
  ArrayList<Element> v;
  
  //***********************************************************************************************************
  // Begin to import attributes:
  //***********************************************************************************************************
  
  
  value=XMLHelper.getAttribute(element,"Id");
  // Like initByAttributes, this writes fields directly. An optional attribute absent from the
  // element leaves the field's earlier value in place, so importing into a used object can mix old
  // and new values.
  if(value==null) throw new ValidationException("SemServer/Id: attribute is required!");
  id=value;
 
  
  value=XMLHelper.getAttribute(element,"Name");
  if(value==null) throw new ValidationException("SemServer/Name: attribute is required!");
  name=value;
 
  
  value=XMLHelper.getAttribute(element,"Description");
  if(value!=null){ description=value;}
 
  
  value=XMLHelper.getAttribute(element,"RefId");
  if(value!=null){ refId=value;}
 
  
  value=XMLHelper.getAttribute(element,"CreationTime");
  if(value==null) throw new ValidationException("SemServer/CreationTime: attribute is required!");
  try{
  creationTime=Long.valueOf(value);
  }
  catch(RuntimeException e)
  {
   throw new ValidationException("SemServer/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
  }
  catch(Exception e)
  {
   throw new ValidationException("SemServer/CreationTime: invalid attribute value:"+value+"! "+e.getMessage());
  }
 
  
  value=XMLHelper.getAttribute(element,"HasSecurId");
  if(value!=null){ hasSecurId="1".equals(value);}
 
  
  value=XMLHelper.getAttribute(element,"HasVipAuth");
  if(value!=null){ hasVipAuth="1".equals(value);}
 
  
  value=XMLHelper.getAttribute(element,"CompanySize");
  if(value!=null)
  {
  try{
  companySize=Integer.valueOf(value);
  }
  catch(Exception e)
  {
   throw new ValidationException("SemServer/CompanySize: invalid attribute value:"+value+"! "+e.getMessage());
  }
  }
 
  
  //***********************************************************************************************************
  // Begin to import children:
  //***********************************************************************************************************
  
  
  v=XMLHelper.getChildElementByName(element,"NetworkSetting");
  // Exactly one element is required, so zero and two both throw. Each child is built fresh with
  // its no-argument constructor and fully imported before it is attached, so a child that fails to
  // import is never attached.
  if(v.size()!=1) throw new ValidationException("SemServer/NetworkSetting: element is require!");
  NetworkSetting networkSettingObj=new NetworkSetting();
  networkSettingObj.importFromElement(v.get(0));
  // Goes through the setter, so unlike the attribute assignments above this throws Error on a
  // read-only object.
  setNetworkSetting(networkSettingObj);
  
  
  
  v=XMLHelper.getChildElementByName(element,"ConsoleNetworkACL");
  if(v.size()!=1) throw new ValidationException("SemServer/ConsoleNetworkACL: element is require!");
  ConsoleNetworkACL consoleNetworkACLObj=new ConsoleNetworkACL();
  consoleNetworkACLObj.importFromElement(v.get(0));
  setConsoleNetworkACL(consoleNetworkACLObj);
  
  
  
  v=XMLHelper.getChildElementByName(element,"TransportServerCertificate");
  // Optional children: when the element repeats, only the first is imported and the rest are
  // ignored; when it is absent, a child already attached stays.
  if(v.size()>0)
  {
   TransportServerCertificate transportServerCertificateObj=new TransportServerCertificate();
   transportServerCertificateObj.importFromElement(v.get(0));
   setOptTransportServerCertificate(transportServerCertificateObj);
  }
  
  
  
  v=XMLHelper.getChildElementByName(element,"EmailServerConfig");
  if(v.size()>0)
  {
   EmailServerConfig emailServerConfigObj=new EmailServerConfig();
   emailServerConfigObj.importFromElement(v.get(0));
   setOptEmailServerConfig(emailServerConfigObj);
  }
  
  
  
  v=XMLHelper.getChildElementByName(element,"DirectoryServerIntegration");
  if(v.size()>0)
  {
   DirectoryServerIntegration directoryServerIntegrationObj=new DirectoryServerIntegration();
   directoryServerIntegrationObj.importFromElement(v.get(0));
   setOptDirectoryServerIntegration(directoryServerIntegrationObj);
  }
  
  
  
  v=XMLHelper.getChildElementByName(element,"ServerBackupConfig");
  if(v.size()>0)
  {
   ServerBackupConfig serverBackupConfigObj=new ServerBackupConfig();
   serverBackupConfigObj.importFromElement(v.get(0));
   setOptServerBackupConfig(serverBackupConfigObj);
  }
  
  
  
  v=XMLHelper.getChildElementByName(element,"ProxyServerConfig");
  if(v.size()>0)
  {
   ProxyServerConfig proxyServerConfigObj=new ProxyServerConfig();
   proxyServerConfigObj.importFromElement(v.get(0));
   setOptProxyServerConfig(proxyServerConfigObj);
  }
  
  
  
  v=XMLHelper.getChildElementByName(element,"FtpProxyServerConfig");
  if(v.size()>0)
  {
   FtpProxyServerConfig ftpProxyServerConfigObj=new FtpProxyServerConfig();
   ftpProxyServerConfigObj.importFromElement(v.get(0));
   setOptFtpProxyServerConfig(ftpProxyServerConfigObj);
  }
  
  
  
  v=XMLHelper.getChildElementByName(element,"WhitelistLiveUpdateConfig");
  if(v.size()>0)
  {
   WhitelistLiveUpdateConfig whitelistLiveUpdateConfigObj=new WhitelistLiveUpdateConfig();
   whitelistLiveUpdateConfigObj.importFromElement(v.get(0));
   setOptWhitelistLiveUpdateConfig(whitelistLiveUpdateConfigObj);
  }
  
  
  
  v=XMLHelper.getChildElementByName(element,"FullContentsDistributionConfig");
  if(v.size()>0)
  {
   FullContentsDistributionConfig fullContentsDistributionConfigObj=new FullContentsDistributionConfig();
   fullContentsDistributionConfigObj.importFromElement(v.get(0));
   setOptFullContentsDistributionConfig(fullContentsDistributionConfigObj);
  }
  
  
  
  
  //Importing obsolete elements
  ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
  for(int i =0; i<obsoleteItems.size();i++) {
   Element e = obsoleteItems.get(i);
   // DeletedI is mandatory for each obsolete entry; DeletedT is parsed with Long.parseLong and
   // left unset when missing.
   String deletedI = XMLHelper.getAttribute(e,"DeletedI");
   if(deletedI==null) throw new ValidationException("SemServer/ObsoleteItem/DeletedI: element is require!");
   ObsoleteItem obItem = new ObsoleteItem(deletedI);
   //the DeletedT is optional
   String deletedT = XMLHelper.getAttribute(e,"DeletedT");
   if(deletedT!=null){
    try{
     obItem.setDeletedT(Long.parseLong(deletedT));
    }catch(Exception ex)
    {
     throw new ValidationException("SemServer/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    }
   }
   addObsoleteItem(obItem);
  }
  readElement(element);
  // Reached only after every step succeeded; an earlier throw skips it even though fields and
  // children may already have changed.
  setClean(false);
 }
 
 public Element exportToElement(Document doc) throws ValidationException
 {
  // validate runs before anything is built, so export fails with ValidationException and never
  // emits an element lacking Id, Name, CreationTime or either required child.
  validate();
  Element element=doc.createElement("SemServer");
  
  if(id!=null)element.setAttribute("Id",id);
  if(name!=null)element.setAttribute("Name",name);
  if(description!=null)element.setAttribute("Description",description);
  if(refId!=null)element.setAttribute("RefId",refId);
  // Numbers go out through toString, so 1700L becomes "1700", the same decimal form the importers
  // parse.
  if(creationTime!=null)element.setAttribute("CreationTime",creationTime.toString());
  if(hasSecurId!=null)element.setAttribute("HasSecurId",hasSecurId.booleanValue()?"1":"0");
  if(hasVipAuth!=null)element.setAttribute("HasVipAuth",hasVipAuth.booleanValue()?"1":"0");
  if(companySize!=null)element.setAttribute("CompanySize",companySize.toString());
  
  // Children are appended in the order getChildren returns them; each must implement Transportable
  // or the cast throws ClassCastException.
  Vector<?> v=getChildren();
  for(int i=0;i<v.size();i++)
  {
   Transportable t=(Transportable)v.get(i);
   element.appendChild(t.exportToElement(doc));
  }
  for(int i=0;i<getObsoleteItemCount();i++)
  {
   ObsoleteItem o=getObsoleteItem(i);
   Element e=doc.createElement("ObsoleteItem");
   e.setAttribute("DeletedI", o.getDeletedI());
   // -1L marks an unset DeletedT, so such entries carry DeletedI only, which importFromElement
   // reads back as an entry without DeletedT.
   if(o.getDeletedT() != -1L){
    e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
   }
   element.appendChild(e);
  }
  updateElement(element);//get unknown children back   
  return element;
 }
 
 //By default, it will not output the Metadata Attributes
 public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
 {
  doSerialize(os_for_xml_generating,false);
 }
 
 //append the metadata attributes if the appendMetadata is True
 public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
 {
  try
  {
  // validate runs before any byte is written, so an invalid object leaves the stream untouched.
  validate();
  
  // The opening tag is built in memory and written once; string attributes pass through
  // AbstractSchema.checkXMLContent, while numbers and the fixed "1"/"0" flags are appended as they
  // are.
  StringBuffer strAttrs=new StringBuffer("<SemServer ");
  
  if(id!=null)strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
  if(name!=null)strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
  if(description!=null)strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
  if(refId!=null)strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
  if(creationTime!=null)strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
  if(hasSecurId!=null)strAttrs.append("HasSecurId=").append(hasSecurId.booleanValue()?"\"1\" ":"\"0\" ");
  if(hasVipAuth!=null)strAttrs.append("HasVipAuth=").append(hasVipAuth.booleanValue()?"\"1\" ":"\"0\" ");
  if(companySize!=null)strAttrs.append("CompanySize=\"").append(companySize.toString()).append("\" ");
  
  // Left out when nameSpace is null or only spaces after trimming.
  if(nameSpace!=null&&nameSpace.trim().length()>0)strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
  
  // The four underscore attributes are written every time, whatever getI, getT, getD and getV
  // return.
  strAttrs.append("_i=\"").append(getI()).append("\" ");
  strAttrs.append("_t=\"").append(getT()).append("\" ");
  strAttrs.append("_d=\"").append(getD()).append("\" ");
  strAttrs.append("_v=\"").append(getV()).append("\" ");
   
   // trim drops the trailing space after the last attribute; the tag stays open so the code below
   // can choose between '>' and '/>'.
   os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
   
   boolean closed=false;
   Vector<?> v=getChildren();
   int cNum = v.size();
   int oNum = getObsoleteItemCount();
   //the elements in "v" and the elements in "Obsolete" are the sibling elements,will have to output sequentially
   if(cNum>0||oNum>0)
   {
    // Children come first, then obsolete items, all after a single '>'; each child uses its
    // one-argument doSerialize, so appendMetadata is not passed down.
    os_for_xml_generating.write('>');
    closed=true;
    for(int i=0;i<v.size();i++)
    {
     Transportable t=(Transportable)v.get(i);
     t.doSerialize(os_for_xml_generating);
    }
    for(int i=0;i<getObsoleteItemCount();i++)
    {
     ObsoleteItem o=getObsoleteItem(i);
     o.doSerialize(os_for_xml_generating);
    }
   }
   
   if(appendMetadata)
   {
    // Metadata is written only when requested and present; it opens the tag itself when there were
    // no children, so a childless object with metadata still ends with a full closing tag.
    MetadataAttributes metadata=getMetadataAttributes();
    if(metadata!=null)
    {
     if(!closed)
     {
      os_for_xml_generating.write('>');
      closed=true;
     }
     StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
     metaStr.append(metadata.getChecksum()).append("\"");
     // Owner is added only when non-null, while the checksum attribute is always present.
     if(metadata.getOwner()!=null)
     {
      metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
     }
     metaStr.append("/>");
     os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    }
   }
   
   // closed records whether '>' was written: without it the tag self-closes as <SemServer ... />,
   // and with it the closing tag follows the content.
   if(!closed)
   {
    os_for_xml_generating.write("/>".getBytes("UTF-8"));
   }
   else
   {
    os_for_xml_generating.write("</SemServer>".getBytes("UTF-8"));
   }
   
  }
  catch(IOException e)
  {
    // Stream failures come back as ValidationException carrying only the IOException message;
    // bytes already written stay in the stream.
    throw new ValidationException(e.getMessage());
  }
 }
}
