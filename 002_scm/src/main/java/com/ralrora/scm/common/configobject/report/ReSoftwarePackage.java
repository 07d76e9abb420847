/*
 * Holds one software package entry of the report namespace as a schema object: a required package
 * name plus an optional type, version, size, creation time, last-modified time and checksum.
 * Values come in either from SAX parsing through initByAttributes or from a DOM element through
 * importFromElement. They go out either as a DOM element through exportToElement or as UTF-8 XML
 * bytes through doSerialize. Both output paths call validate first, so an object without a package
 * name is never written. Setters refuse changes once the inherited read-only flag is set.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReSoftwarePackage extends ConfigObject {
  private static final long serialVersionUID  = 1;

  /**
   * The only field validate checks; every other field may stay null and is then left out of both
   * output forms.
   */
  private  String          packageName; // mandatory
  private  String          type; // optional
  private  String          version; // optional
  /**
   * The three Long fields are parsed from attribute text with Long.valueOf and written back with
   * toString, so "1024" comes back out as 1024; unlike the String fields, they are not passed
   * through checkXMLContent when serialized.
   */
  private  Long            size; // optional
  private  Long            creationTime; // optional
  private  Long            lastModifiedTime; // optional
  private  String          checksum; // optional

  public ReSoftwarePackage(){
    super();
    // Written as the NameSpace attribute by doSerialize; exportToElement does not emit it.
    nameSpace  = "report";
  }
  public String getObjectTypeName(){
    return "ReSoftwarePackage";
  }
  public String getPackageName(){
    return packageName;
  }
  public void setPackageName(String value){
    // Throws Error rather than an exception, so callers that catch only Exception will not stop
    // it; the same guard opens every setter below.
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    packageName = value;
  }
  public String getOptType(){
    return type;
  }
  public void setOptType(String value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    type = value;
  }
  public String getOptVersion(){
    return version;
  }
  public void setOptVersion(String value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    version = value;
  }
  public Long getOptSize(){
    return size;
  }
  public void setOptSize(Long value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    size = value;
  }
  public Long getOptCreationTime(){
    return creationTime;
  }
  public void setOptCreationTime(Long value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    creationTime = value;
  }
  public Long getOptLastModifiedTime(){
    return lastModifiedTime;
  }
  public void setOptLastModifiedTime(Long value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    lastModifiedTime = value;
  }
  public String getOptChecksum(){
    return checksum;
  }
  public void setOptChecksum(String value){
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    checksum = value;
  }
  public int getObjectType(){
    // Fixed numeric type code for this class; containers in this package key their child groups by
    // their children's codes, as ReSubnetBeingAlertedArray does with 131105.
    return 131138;
  }
  public void validate() throws ValidationException{
    if(packageName == null){
      throw new ValidationException("ReSoftwarePackage/PackageName: attribute is required!");
    }
  }
  /**
   * Both SAX callbacks are empty, so nested objects and text inside this element are ignored
   * during parsing.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException{
  }
  public void putTextContent(String tContent) throws SAXException{
  }
  /**
   * Called with the start tag's attributes during SAX parsing. A missing PackageName aborts before
   * any optional attribute is read. Fields are assigned directly, so this path skips the read-only
   * check the setters make.
   */
  public void initByAttributes(Attributes attris) throws SAXException{
    try{
      String value;

      value = attris.getValue("PackageName");
      if(value == null){
        throw new ValidationException("ReSoftwarePackage/PackageName: attribute is required!");
      }else{
        packageName = value;
      }

      value = attris.getValue("Type");
      if(value != null){
        type = value;
      }

      value = attris.getValue("Version");
      if(value != null){
        version = value;
      }

      value = attris.getValue("Size");
      if(value != null){
        // A non-numeric value such as "12a" makes Long.valueOf throw NumberFormatException; it
        // becomes a ValidationException naming the attribute, which the outer catch then wraps in
        // a SAXException.
        try{
          size = Long.valueOf(value);
        }catch(RuntimeException e){
          throw new ValidationException("ReSoftwarePackage/Size: invalid attribute value:" + value + "! " + e.getMessage());
        }catch(Exception e){
          throw new ValidationException("ReSoftwarePackage/Size: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }

      value = attris.getValue("CreationTime");
      if(value != null){
        try{
          creationTime = Long.valueOf(value);
        }catch(RuntimeException e){
          throw new ValidationException("ReSoftwarePackage/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
        }catch(Exception e){
          throw new ValidationException("ReSoftwarePackage/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }

      value = attris.getValue("LastModifiedTime");
      if(value != null){
        try{
          lastModifiedTime = Long.valueOf(value);
        }catch(RuntimeException e){
          throw new ValidationException("ReSoftwarePackage/LastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
        }catch(Exception e){
          throw new ValidationException("ReSoftwarePackage/LastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }

      value = attris.getValue("Checksum");
      if(value != null){
        checksum = value;
      }
    }catch(RuntimeException e){
      throw new SAXException(e);
    }catch(Exception e){
      throw new SAXException(e);
    }
  }
  public void setReadonly(){
    super.setReadonly();
  }
  public void checkIntegrity() throws SAXException{
  }
  /**
   * Follows the same reading rules as initByAttributes but throws ValidationException directly. An
   * absent optional attribute leaves the field's current value untouched rather than clearing it.
   */
  public void importFromElement(Element element) throws ValidationException{
    // Any element whose name is not exactly ReSoftwarePackage is rejected before any field
    // changes.
    if(!"ReSoftwarePackage".equals(element.getNodeName())){
      throw new ValidationException("ReSoftwarePackage: can't import element(" + element.getNodeName() + ")!");
    }

    String value;
    value = XMLHelper.getAttribute(element, "PackageName");
    if(value == null){
      throw new ValidationException("ReSoftwarePackage/PackageName: attribute is required!");
    }else{
      packageName = value;
    }
    value = XMLHelper.getAttribute(element, "Type");
    if(value != null){
      type = value;
    }
    value = XMLHelper.getAttribute(element, "Version");
    if(value != null){
      version = value;
    }
    value = XMLHelper.getAttribute(element, "Size");
    if(value != null){
      try{
        size = Long.valueOf(value);
      }catch(Exception e){
        throw new ValidationException("ReSoftwarePackage/Size: invalid attribute value:" + value + "! " + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "CreationTime");
    if(value != null){
      try{
        creationTime = Long.valueOf(value);
      }catch(Exception e){
        throw new ValidationException("ReSoftwarePackage/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "LastModifiedTime");
    if(value != null){
      try{
        lastModifiedTime = Long.valueOf(value);
      }catch(Exception e){
        throw new ValidationException("ReSoftwarePackage/LastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
      }
    }
    value = XMLHelper.getAttribute(element, "Checksum");
    if(value != null){
      checksum = value;
    }
  }
  public Element exportToElement(Document doc) throws ValidationException{
    // Validation runs before the element is created, so a missing package name throws without
    // building a partial node.
    validate();
    Element element = doc.createElement("ReSoftwarePackage");

    if(packageName != null){
      element.setAttribute("PackageName", packageName);
    }
    if(type != null){
      element.setAttribute("Type", type);
    }
    if(version != null){
      element.setAttribute("Version", version);
    }
    if(size != null){
      element.setAttribute("Size", size.toString());
    }
    if(creationTime != null){
      element.setAttribute("CreationTime", creationTime.toString());
    }
    if(lastModifiedTime != null){
      element.setAttribute("LastModifiedTime", lastModifiedTime.toString());
    }
    if(checksum != null){
      element.setAttribute("Checksum", checksum);
    }

    // Children returned by the inherited getChildren are appended after the attributes, each built
    // by its own exportToElement.
    Vector<?> v = getChildren();
    for(int i = 0; i < v.size(); i++){
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    return element;
  }
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
    try{
      // Validation comes first so that no bytes reach the stream for an object without a package
      // name.
      validate();
      StringBuffer strAttrs = new StringBuffer("<ReSoftwarePackage ");

      if(packageName != null){
        // String values pass through AbstractSchema.checkXMLContent before being quoted; the Long
        // values are written as plain digits.
        strAttrs.append("PackageName=\"").append(AbstractSchema.checkXMLContent(packageName)).append("\" ");
      }
      if(type != null){
        strAttrs.append("Type=\"").append(AbstractSchema.checkXMLContent(type)).append("\" ");
      }
      if(version != null){
        strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(version)).append("\" ");
      }
      if(size != null){
        strAttrs.append("Size=\"").append(size.toString()).append("\" ");
      }
      if(creationTime != null){
        strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
      }
      if(lastModifiedTime != null){
        strAttrs.append("LastModifiedTime=\"").append(lastModifiedTime.toString()).append("\" ");
      }
      if(checksum != null){
        strAttrs.append("Checksum=\"").append(AbstractSchema.checkXMLContent(checksum)).append("\" ");
      }
      if(nameSpace != null && nameSpace.trim().length() > 0){
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      // trim drops the space after the last attribute, so with size 10 and no children the tag
      // ends Size="10" NameSpace="report" followed directly by />.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;

      Vector<?> v = getChildren();
      int cNum = v.size();
      // With children, the start tag is closed by '>' and each child writes itself into the same
      // stream, followed by the closing tag; without children the tag is self-closed.
      if(cNum > 0){
        os_for_xml_generating.write('>');
        closed = true;
        for(int i = 0; i < v.size(); i++){
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }

      if(!closed){
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }else{
        os_for_xml_generating.write("</ReSoftwarePackage>".getBytes("UTF-8"));
      }
    }catch(IOException e){
      throw new ValidationException(e.getMessage());
    }
  }
}
