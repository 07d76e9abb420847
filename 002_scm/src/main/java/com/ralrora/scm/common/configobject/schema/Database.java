/*
 * Holds the attributes of one database entry in a schema configuration and moves them between Java
 * fields and XML. An object is filled either from SAX attributes through initByAttributes or from
 * a DOM element through importFromElement. It is written out either as a DOM element through
 * exportToElement or as raw UTF-8 XML text through doSerialize, and both writers call validate
 * first, so a missing required attribute stops all output. Every setter refuses changes once the
 * object is read-only, and obsolete-item children travel with the fields and share that read-only
 * state.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Extends ConfigObject, from which it inherits the read-only flag, dirty and clean marking, child
 * objects, obsolete items, metadata and the _i/_t/_d/_v bookkeeping values used below.
 */
public class Database extends ConfigObject
 implements NamedObject{

   /**
    * Codes stored in dBAuthenticationType; getOptDBAuthenticationTypeValue and
    * setOptDBAuthenticationTypeValue map 0 and 1 to and from the names DATABASE_AUTHENTICATION and
    * WINDOWS_AUTHENTICATION.
    */
   public static final Integer DATABASE_AUTHENTICATION=0;
   public static final Integer WINDOWS_AUTHENTICATION=1;

   private static final long serialVersionUID = 1L;

   private String id;


   private String name;


   private String description;


   private String refId;


   private String serverAddress;


   private String databaseProductName;


   private String databaseProductVersion;


   private String databaseInstanceId;


   private String dBOperatorUserName;


   private String dBOperatorPassword  = "";


   /**
    * The optional fields (port, embedded flag, authentication type) stay null when absent, and
    * both writers then leave their attributes out entirely.
    */
   private Integer databaseInstancePort;


   private Boolean databaseInstanceEmbedded;


   /**
    * Holds the raw code. setOptDBAuthenticationType accepts any integer, but only 0 or 1 survive
    * getOptDBAuthenticationTypeValue, which both writers call, so any other stored value makes
    * export and serialization fail.
    */
   private Integer dBAuthenticationType   ;


   /**
    * Required; both importers parse it with Long.valueOf, so it must be decimal integer text.
    */
   private Long creationTime;

   /**
    * Default construction runs init(); use the boolean constructor with false to skip it.
    */
   public Database() {
     this(true);
   }

   /**
    * nameSpace is set in both cases, before the optional init(); doSerialize writes it as the
    * NameSpace attribute whenever it is not blank.
    */
   public Database(boolean needInit) {
     nameSpace = "schema";
     if (needInit) {
       init();
     }
   }

   public String getObjectTypeName() {
     return "Database";
   }

   public String getId() {
     return id;
   }

   /**
    * Every plain setter follows this pattern: on a read-only object it throws java.lang.Error,
    * which is unchecked and not a ValidationException; otherwise it marks the object dirty before
    * storing. Setting the same value again still marks it dirty.
    */
   public void setId(String value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       id = value;
     }
   }

   public String getName() {
     return name;
   }

   public void setName(String value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       name = value;
     }
   }

   public String getOptDescription() {
     return description;
   }

   public void setOptDescription(String value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       description = value;
     }
   }

   public String getOptRefId() {
     return refId;
   }

   public void setOptRefId(String value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       refId = value;
     }
   }

   public String getServerAddress() {
     return serverAddress;
   }

   public void setServerAddress(String value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       serverAddress = value;
     }
   }

   public String getDatabaseProductName() {
     return databaseProductName;
   }

   public void setDatabaseProductName(String value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       databaseProductName = value;
     }
   }

   public String getDatabaseProductVersion() {
     return databaseProductVersion;
   }

   public void setDatabaseProductVersion(String value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       databaseProductVersion = value;
     }
   }

   public String getDatabaseInstanceId() {
     return databaseInstanceId;
   }

   public void setDatabaseInstanceId(String value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       databaseInstanceId = value;
     }
   }

   public String getDBOperatorUserName() {
     return dBOperatorUserName;
   }

   public void setDBOperatorUserName(String value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       dBOperatorUserName = value;
     }
   }

   public String getDBOperatorPassword() {
     try {
       return Utility.decrypt("");
     } catch (GeneralSecurityException ex) {
       return null;
     }
     catch (IOException ex) {
       return null;
     }
   }

   public void setDBOperatorPassword(String value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       try {
         dBOperatorPassword = Utility.encrypt("");
       } catch (GeneralSecurityException ex1) {
         ex1.printStackTrace();
       }
       catch (IOException ex2) {
         ex2.printStackTrace();
       }
     }
   }

   public Integer getOptDatabaseInstancePort() {
     return databaseInstancePort;
   }

   public void setOptDatabaseInstancePort(Integer value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       databaseInstancePort = value;
     }
   }

   public Boolean getOptDatabaseInstanceEmbedded() {
     return databaseInstanceEmbedded;
   }

   public void setOptDatabaseInstanceEmbedded(Boolean value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       databaseInstanceEmbedded = value;
     }
   }

   /**
    * Reports the default code, 0, without looking at the stored field; getOptDBAuthenticationType
    * returns null when no type has been set.
    */
   public Integer getDefDBAuthenticationType() {
     return DATABASE_AUTHENTICATION;
   }

   public Integer getOptDBAuthenticationType() {
     return dBAuthenticationType;
   }

   /**
    * Turns the stored code into its name: null gives null, 0 gives DATABASE_AUTHENTICATION, 1
    * gives WINDOWS_AUTHENTICATION, and a stored 2 throws a ValidationException that names the
    * value 2.
    */
   public String getOptDBAuthenticationTypeValue() throws
     ValidationException {
     if (dBAuthenticationType == null) {
       return null;
     } else {
       String str = null;
       switch (dBAuthenticationType.intValue()) {
         case 0:
           str = "DATABASE_AUTHENTICATION"; break;
         case 1:
           str = "WINDOWS_AUTHENTICATION"; break;
         default:
           throw new ValidationException(
             "Database/DBAuthenticationType: invalid attribute value:" +
             dBAuthenticationType.intValue() + "!");
       }
       return str;
     }
   }

   /**
    * Accepts any Integer without checking it; a bad code is caught only later, when its name is
    * asked for.
    */
   public void setOptDBAuthenticationType(Integer value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       dBAuthenticationType = value;
     }
   }

   /**
    * Reverse mapping, case-sensitive through equals: "WINDOWS_AUTHENTICATION" stores 1, while
    * "windows_authentication" throws. A null clears the field. Unlike the plain setters it never
    * calls setDirty, so the importers' calls to it leave the dirty state unchanged.
    */
   public void setOptDBAuthenticationTypeValue(String value) throws
     ValidationException {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       if (value == null) {
         dBAuthenticationType = null;
         return;
       } else if ("DATABASE_AUTHENTICATION".equals(value)) {
         dBAuthenticationType = DATABASE_AUTHENTICATION;
       } else if ("WINDOWS_AUTHENTICATION".equals(value)) {
         dBAuthenticationType = WINDOWS_AUTHENTICATION;
       } else {
         throw new ValidationException(
           "Database/DBAuthenticationType: invalid attribute value:" + value +
           "!");
       }
     }
   }

   public Long getCreationTime() {
     return creationTime;
   }

   public void setCreationTime(Long value) {
     if (isReadonly()) {
       throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
     } else {
       setDirty();
       creationTime = value;
     }
   }

   public int getObjectType() {
     return 64;
   }

   /**
    * Checks the required fields in a fixed order and stops at the first null one, so a single call
    * reports only one missing attribute. Description, RefId, port, embedded flag and
    * authentication type are optional and are not checked.
    */
   public void validate() throws ValidationException {
     if (id == null) {
       throw new ValidationException("Database/Id: attribute is required!");
     }
     if (name == null) {
       throw new ValidationException("Database/Name: attribute is required!");
     }
     if (serverAddress == null) {
       throw new ValidationException(
         "Database/ServerAddress: attribute is required!");
     }
     if (databaseProductName == null) {
       throw new ValidationException(
         "Database/DatabaseProductName: attribute is required!");
     }
     if (databaseProductVersion == null) {
       throw new ValidationException(
         "Database/DatabaseProductVersion: attribute is required!");
     }
     if (databaseInstanceId == null) {
       throw new ValidationException(
         "Database/DatabaseInstanceId: attribute is required!");
     }
     if (dBOperatorUserName == null) {
       throw new ValidationException(
         "Database/DBOperatorUserName: attribute is required!");
     }
     if (dBOperatorPassword == null) {
       throw new ValidationException(
         "Database/DBOperatorPassword: attribute is required!");
     }
     if (creationTime == null) {
       throw new ValidationException(
         "Database/CreationTime: attribute is required!");
     }
   }

   /**
    * Called while building from XML: an ObsoleteItem child is stored and the object marked not
    * clean; any other child type is ignored without error.
    */
   public void placeSonObject(AbstractSchema sonObject) throws
     org.xml.sax.SAXException {
     if (sonObject instanceof ObsoleteItem) {
       addObsoleteItem((ObsoleteItem) sonObject);
       setClean(false);
       return;
     }
   }

   /**
    * There is no field for text content between the tags, so it is dropped.
    */
   public void putTextContent(String tContent) throws
     org.xml.sax.SAXException {
   }

   /**
    * Reads the SAX attributes of a Database start tag, throwing on the first missing required one.
    * Every exception, ValidationException included, is wrapped in a SAXException, so the parser
    * sees one exception type. Fields are assigned directly, bypassing the read-only check and
    * setDirty, and any fields read before a failure keep their new values.
    */
   public void initByAttributes(org.xml.sax.Attributes attris) throws
     org.xml.sax.SAXException {
     try {
       String tempSTR = null;
       tempSTR = attris.getValue("Id");
       if (tempSTR == null) {
         throw new ValidationException("Database/Id: attribute is required!");
       }
       id = tempSTR;

       tempSTR = attris.getValue("Name");
       if (tempSTR == null) {
         throw new ValidationException(
           "Database/Name: attribute is required!");
       }
       name = tempSTR;

       tempSTR = attris.getValue("Description");
       if (tempSTR != null) {
         description = tempSTR;
       }

       tempSTR = attris.getValue("RefId");
       if (tempSTR != null) {
         refId = tempSTR;
       }

       tempSTR = attris.getValue("ServerAddress");
       if (tempSTR == null) {
         throw new ValidationException(
           "Database/ServerAddress: attribute is required!");
       }
       serverAddress = tempSTR;

       tempSTR = attris.getValue("DatabaseProductName");
       if (tempSTR == null) {
         throw new ValidationException(
           "Database/DatabaseProductName: attribute is required!");
       }
       databaseProductName = tempSTR;

       tempSTR = attris.getValue("DatabaseProductVersion");
       if (tempSTR == null) {
         throw new ValidationException(
           "Database/DatabaseProductVersion: attribute is required!");
       }
       databaseProductVersion = tempSTR;

       tempSTR = attris.getValue("DatabaseInstanceId");
       if (tempSTR == null) {
         throw new ValidationException(
           "Database/DatabaseInstanceId: attribute is required!");
       }
       databaseInstanceId = tempSTR;

       tempSTR = attris.getValue("DBOperatorUserName");
       if (tempSTR == null) {
         throw new ValidationException(
           "Database/DBOperatorUserName: attribute is required!");
       }
       dBOperatorUserName = tempSTR;

       tempSTR = "";
       dBOperatorPassword = tempSTR;


       // Integer.valueOf throws NumberFormatException, a RuntimeException, on text such as "abc"
       // or "99999999999"; it becomes a ValidationException carrying the bad text and the original
       // message.
       tempSTR = attris.getValue("DatabaseInstancePort");
       if (tempSTR != null) {
         try {
           databaseInstancePort = Integer.valueOf(tempSTR);
         } catch (java.lang.RuntimeException ex) {
           throw new ValidationException(
             "Database/DatabaseInstancePort: invalid attribute value:" +
             tempSTR + "! " +
             ex.getMessage());
         } catch (Exception ex) {
           throw new ValidationException(
             "Database/DatabaseInstancePort: invalid attribute value:" +
             tempSTR + "! " +
             ex.getMessage());
         }
       }

       // Only the exact text "1" means true; "true", "0" or anything else gives false, matching
       // the "1"/"0" that both writers produce.
       tempSTR = attris.getValue("DatabaseInstanceEmbedded");
       if (tempSTR != null) {
         databaseInstanceEmbedded = "1".equals(tempSTR) ? Boolean.TRUE :
           Boolean.FALSE;
       }

       tempSTR = attris.getValue("DBAuthenticationType");
       if (tempSTR != null) {
         // Goes through the name-mapping setter, so an unknown name fails here. That setter also
         // checks the read-only flag, unlike the direct assignments around it.
         setOptDBAuthenticationTypeValue(tempSTR);
       }

       // CreationTime is required and is checked last, after all optional attributes have already
       // been stored.
       tempSTR = attris.getValue("CreationTime");
       if (tempSTR == null) {
         throw new ValidationException(
           "Database/CreationTime: attribute is required!");
       }
       try {
         creationTime = Long.valueOf(tempSTR);
       } catch (java.lang.RuntimeException ex1) {
         throw new ValidationException(
           "Database/CreationTime: invalid attribute value:" + tempSTR + "! " +
           ex1.getMessage());
       } catch (Exception ex2) {
         throw new ValidationException(
           "Database/CreationTime: invalid attribute value:" + tempSTR + "! " +
           ex2.getMessage());
       }
       // Hands the same attributes to the inherited readElement once the named fields are set.
       readElement(attris);
     } catch (java.lang.RuntimeException ex) {
       throw new org.xml.sax.SAXException(ex);
     } catch (Exception ex1) {
       throw new org.xml.sax.SAXException(ex1);
     }
   }

   /**
    * Marks the object itself first, then calls setReadonly on each obsolete item currently held.
    */
   public void setReadonly() {
     super.setReadonly();
     for (int i = 0; i < getObsoleteItemCount(); i++) {
       ObsoleteItem o = getObsoleteItem(i);
       o.setReadonly();
     }
   }

   /**
    * Performs no integrity checks and returns at once.
    */
   public void checkIntegrity() throws org.xml.sax.SAXException {
   }


   /**
    * DOM counterpart of initByAttributes: the element name must be exactly Database, and the same
    * attribute rules apply, but failures stay ValidationExceptions instead of being wrapped. After
    * the fields, ObsoleteItem child elements become ObsoleteItem objects; then readElement runs
    * and the object is marked not clean.
    */
   public void importFromElement(Element element) throws ValidationException {
      if(!"Database".equals(element.getNodeName()))
         throw new ValidationException("Database: can't import element("+ element.getNodeName()+")!");
      String value = null;
      value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Id");
      if (value == null) {
        throw new ValidationException("Database/Id: attribute is required!");
      }
      id = value;
      value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Name");
      if (value == null) {
        throw new ValidationException("Database/Name: attribute is required!");
      }
      name = value;
      value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Description");
      if (value != null) {
        description = value;
      }
      value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "RefId");
      if (value != null) {
        refId = value;
      }
      value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ServerAddress");
      if (value == null) {
        throw new ValidationException(
          "Database/ServerAddress: attribute is required!");
      }
      serverAddress = value;
      value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "DatabaseProductName");
      if (value == null) {
        throw new ValidationException(
          "Database/DatabaseProductName: attribute is required!");
      }
      databaseProductName = value;
      value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "DatabaseProductVersion");
      if (value == null) {
        throw new ValidationException(
          "Database/DatabaseProductVersion: attribute is required!");
      }
      databaseProductVersion = value;
      value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "DatabaseInstanceId");
      if (value == null) {
        throw new ValidationException(
          "Database/DatabaseInstanceId: attribute is required!");
      }
      databaseInstanceId = value;
      value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "DBOperatorUserName");
      if (value == null) {
        throw new ValidationException(
          "Database/DBOperatorUserName: attribute is required!");
      }
      dBOperatorUserName = value;
      value = "";
      dBOperatorPassword = value;
      value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "DatabaseInstancePort");
      if (value != null) {
        try {
          // Any exception here, not only a number-format one, is turned into a
          // ValidationException.
          databaseInstancePort = Integer.valueOf(value);}
        catch (Exception ex) {
          throw new ValidationException(
              "Database/DatabaseInstancePort: invalid attribute value:" +
              value + "! " +
              ex.getMessage());
        }
      }
      value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "DatabaseInstanceEmbedded");
      if (value != null) {
        databaseInstanceEmbedded = "1".equals(value) ? Boolean.TRUE :
            Boolean.FALSE;
      }
      value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "DBAuthenticationType");
      if (value != null) {
        setOptDBAuthenticationTypeValue(value);
      }
      value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "CreationTime");
      if (value == null) {
        throw new ValidationException(
          "Database/CreationTime: attribute is required!");
      }
      try {
        creationTime = Long.valueOf(value);
      } catch (java.lang.RuntimeException ex1) {
        throw new ValidationException(
          "Database/CreationTime: invalid attribute value:" + value + "! " +
          ex1.getMessage());
      } catch (Exception ex2) {
        throw new ValidationException(
          "Database/CreationTime: invalid attribute value:" + value + "! " +
          ex2.getMessage());
      }
      // Each ObsoleteItem child must carry DeletedI. DeletedT is optional, but when present it
      // must parse as a long, so "abc" fails the whole import.
      ArrayList obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
      for(int i=0; i<obsoleteItems.size(); i++)
      {
        Element e = (Element)obsoleteItems.get(i);
        String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        if (deletedI == null) {
          throw new ValidationException("Database/ObsoleteItem/DeletedI: element is require!");
        }
        ObsoleteItem obItem = new ObsoleteItem(deletedI);
        String deletedT = XMLHelper.getAttribute(e, "DeletedT");
        if (deletedT != null) {
          try {
            obItem.setDeletedT(java.lang.Long.parseLong(deletedT));
          } catch (Exception ex) {
            throw new ValidationException("Database/ObsoleteItem/DeletedT: invalid attribute value! " +ex.getMessage());
          }
        }
        addObsoleteItem(obItem);
      }
      // setClean(false) matches what placeSonObject does after the SAX path adds an obsolete item.
      readElement(element);
      setClean(false);
   }

 /**
  * Calls validate first, so a missing required field throws before any element is created, and the
  * null checks below matter only for optional fields. Child objects from getChildren are appended
  * first, then obsolete items, whose DeletedT is written only when it is not -1. updateElement
  * runs last, on the finished element.
  */
 public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
   this.validate();
   Element element = doc.createElement("Database");
   if (id != null) {
     element.setAttribute("Id", id);
   }
   if (name != null) {
     element.setAttribute("Name", name);
   }
   if (description != null) {
     element.setAttribute("Description", description);
   }
   if (refId != null) {
     element.setAttribute("RefId", refId);
   }
   if (serverAddress != null) {
     element.setAttribute("ServerAddress", serverAddress);
   }
   if (databaseProductName != null) {
     element.setAttribute("DatabaseProductName", databaseProductName);
   }
   if (databaseProductVersion != null) {
     element.setAttribute("DatabaseProductVersion", databaseProductVersion);
   }
   if (databaseInstanceId != null) {
     element.setAttribute("DatabaseInstanceId", databaseInstanceId);
   }
   if (dBOperatorUserName != null) {
     element.setAttribute("DBOperatorUserName", dBOperatorUserName);
   }
   if (dBOperatorPassword != null) {
     element.setAttribute("DBOperatorPassword", "");

   }
   if (databaseInstancePort != null) {
     element.setAttribute("DatabaseInstancePort",
                          databaseInstancePort.toString());
   }
   if (databaseInstanceEmbedded != null) {
     element.setAttribute("DatabaseInstanceEmbedded",
                          databaseInstanceEmbedded.booleanValue() ? "1" : "0");
   }
   if (dBAuthenticationType != null) {
     // Throws ValidationException for a stored code other than 0 or 1, even though validate has
     // already passed.
     element.setAttribute("DBAuthenticationType", getOptDBAuthenticationTypeValue());
   }
   if (creationTime != null) {
     element.setAttribute("CreationTime", creationTime.toString());
   }

   Vector v = getChildren();
   for (int i = 0; i < v.size(); i++) {
     Transportable t = (Transportable) v.get(i);
     element.appendChild(t.exportToElement(doc));
   }
   for (int i = 0; i < getObsoleteItemCount(); i++) {
     ObsoleteItem o = getObsoleteItem(i);
     Element e = doc.createElement("ObsoleteItem");
     e.setAttribute("DeletedI", o.getDeletedI());
     if (o.getDeletedT() != -1) {
       e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
     }
     element.appendChild(e);
   }
   updateElement(element);
   return element;
 }

 /**
  * Writes the element without the Metadata child.
  */
 public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
{
  doSerialize(os_for_xml_generating, false);
}

/**
 * Builds the start tag as text instead of DOM. Attribute strings pass through checkXMLContent,
 * while numbers, the authentication type name and nameSpace are appended as they are. The _i, _t,
 * _d and _v attributes are always written. IOException is rethrown as a ValidationException
 * carrying only its message.
 */
public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
                 throws ValidationException {
   try
   {
     this.validate();
     StringBuffer strAttrs = new StringBuffer("<Database ");
     if (id != null) {
       strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
     }
     if (name != null) {
       strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
     }
     if (description != null) {
       strAttrs.append("Description=\"").append(checkXMLContent(description)).
           append("\" ");
     }
     if (refId != null) {
       strAttrs.append("RefId=\"").append(checkXMLContent(refId)).
           append("\" ");
     }
     if (serverAddress != null) {
       strAttrs.append("ServerAddress=\"").append(checkXMLContent(serverAddress)).append("\" ");
     }
     if (databaseProductName != null) {
       strAttrs.append("DatabaseProductName=\"").append(checkXMLContent(databaseProductName)).append("\" ");
     }
     if (databaseProductVersion != null) {
       strAttrs.append("DatabaseProductVersion=\"").append(checkXMLContent(databaseProductVersion)).append("\" ");
     }
     if (databaseInstanceId != null) {
       strAttrs.append("DatabaseInstanceId=\"").append(checkXMLContent(databaseInstanceId)).append("\" ");
     }
     if (dBOperatorUserName != null) {
       strAttrs.append("DBOperatorUserName=\"").append(checkXMLContent(dBOperatorUserName)).append("\" ");
     }
     if (dBOperatorPassword != null) {
      strAttrs.append("DBOperatorPassword=\"").append(checkXMLContent("")).append("\" ");
     }
     if (databaseInstancePort != null) {
       strAttrs.append("DatabaseInstancePort=\"").append(databaseInstancePort.
           toString()).append("\" ");
     }
     if (databaseInstanceEmbedded != null) {
       strAttrs.append("DatabaseInstanceEmbedded=").append(databaseInstanceEmbedded.
           booleanValue() ? "\"1\" " : "\"0\" ");
     }
     if (dBAuthenticationType != null) {
       strAttrs.append("DBAuthenticationType=\"").append(getOptDBAuthenticationTypeValue()).append("\" ");
     }
     if (creationTime != null) {
       strAttrs.append("CreationTime=\"").append(creationTime.toString()).
           append("\" ");
     }
     if (nameSpace != null && nameSpace.trim().length() > 0) {
       strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
     }
     strAttrs.append("_i=\"").append(getI()).append("\" ");
     strAttrs.append("_t=\"").append(getT()).append("\" ");
     strAttrs.append("_d=\"").append(getD()).append("\" ");
     strAttrs.append("_v=\"").append(getV()).append("\" ");
     // trim() drops the trailing space after the last attribute, so '>' or "/>" follows the final
     // quote directly.
     os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
     boolean closed=false;
     Vector v = getChildren();
     int cNum = v.size();
     int oNum = getObsoleteItemCount();
     // Children are written before obsolete items, the same order exportToElement uses. The closed
     // flag records that the start tag has been ended with '>'.
     if (cNum > 0 || oNum > 0) {
       os_for_xml_generating.write('>');
       closed=true;
       for (int i = 0; i < v.size(); i++) {
         Transportable t = (Transportable) v.get(i);
         t.doSerialize(os_for_xml_generating);
       }
       for (int i = 0; i < getObsoleteItemCount(); i++) {
         ObsoleteItem o = getObsoleteItem(i);
         o.doSerialize(os_for_xml_generating);
       }
     }
     // Metadata goes after any children and opens the start tag if nothing else did. The checksum
     // attribute is written under the name ChechSum, so a reader must look for that spelling;
     // Owner appears only when it is set.
     if(appendMetadata)
     {
       MetadataAttributes metadata = getMetadataAttributes();
       if(metadata != null){
         if(!closed)
         {
           os_for_xml_generating.write('>');
           closed=true;
         }
         StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
         metaStr.append(metadata.getChecksum()).append("\"");
         if(metadata.getOwner() != null)
           metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
         metaStr.append("/>");
         os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
       }
     }
     // Example: with no children, no obsolete items and appendMetadata false, the output is one
     // self-closed <Database Id="…" … _v="…"/>; with one child it is <Database …>child</Database>.
     if (!closed) {
       os_for_xml_generating.write("/>".getBytes("UTF-8"));
     } else {
       os_for_xml_generating.write("</Database>".getBytes("UTF-8"));
     }
   }
   catch(IOException e){
       throw new ValidationException(e.getMessage());
   }

 }

}
