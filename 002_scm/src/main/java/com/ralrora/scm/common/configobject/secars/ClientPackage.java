/*
 * Models one client package entry as a schema object with eleven required attributes and an
 * ordered group of OSReq children, and moves it between XML and memory. It is filled either from
 * SAX attributes (initByAttributes, then placeSonObject for each nested OSReq) or from a DOM
 * element (importFromElement). It is written back either as a DOM element or as UTF-8 bytes on a
 * stream, and both writers call validate first. Action and ClientType are stored as integer codes
 * and converted to and from their attribute words by the *Value methods. Setters and add methods
 * throw an Error once setReadonly has run, and setReadonly also locks each OSReq child.
 */
package com.ralrora.scm.common.configobject.secars;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class ClientPackage extends AbstractSchema {
/**
 * Codes for the Action attribute; getActionValue and setActionValue map 0, 1 and 2 to and from the
 * words Add, Change and Remove.
 */
public static final Integer Add=0;
public static final Integer Change=1;
public static final Integer Remove=2;
/**
 * Codes for the ClientType attribute reuse the values 0 to 2, so an Integer alone does not tell
 * which attribute it belongs to.
 */
public static final Integer Standard=0;
public static final Integer Embedded=1;
public static final Integer DarkNetwork=2;

private static final long serialVersionUID=1;

/**
 * Holds one of the Action codes; setAction accepts any Integer, so an out-of-range code such as 7
 * only fails later, when getActionValue runs during export or serialization.
 */
private Integer action;
private String type;
private String product;
private String version;
private String language;
private String platform;
private String checksum;
private String packageSourcePath;
private String clientMoniker;
/**
 * Holds one of the ClientType codes; like action, an out-of-range value set through setClientType
 * is caught only by getClientTypeValue.
 */
private Integer clientType;
private String autoUpgradeContentOption;

/**
 * Registers the OSReq child group under key 458757 with the arguments 0 and Integer.MAX_VALUE;
 * every OSReq accessor looks up that same key.
 */
public ClientPackage(){
// child group holding the OSReq children
children.put(458757, new ChildGroup(0,Integer.MAX_VALUE));
}
/**
 * Returns the same word that importFromElement requires as the element name and that both writers
 * emit as the tag.
 */
public String getObjectTypeName(){
return "ClientPackage";
}

 public Integer getAction()
{
  return action;
}

/**
 * Maps the stored code back to its word, e.g. action 1 yields "Change"; a null action passes
 * through as null, and any other code throws ValidationException.
 */
public String getActionValue() throws ValidationException{
if(action==null) return null;
String s=null;
switch(action.intValue()){
case 0:
s="Add";
break;
case 1:
s="Change";
break;
case 2:
s="Remove";
break;
default:
throw new ValidationException("ClientPackage/Action: invalid attribute value:"+action.intValue()+"!");
}
return s;
}

public void setAction(Integer value)
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
  this.action=value;
}
/**
 * Matching is exact and case-sensitive, so "add" or null throws; the readonly check runs before
 * the value is examined.
 */
public void setActionValue(String value) throws ValidationException
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    if("Add".equals(value)) this.action=ClientPackage.Add;
else if("Change".equals(value)) this.action=ClientPackage.Change;
else if("Remove".equals(value)) this.action=ClientPackage.Remove;
else throw new ValidationException("ClientPackage/Action: invalid attribute value:"+value+"!");
}
  public String getType()
{
  return type;
}

public void setType(String value)
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
  this.type=value;
}
  public String getProduct()
{
  return product;
}

public void setProduct(String value)
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
  this.product=value;
}
  public String getVersion()
{
  return version;
}

public void setVersion(String value)
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
  this.version=value;
}
  public String getLanguage()
{
  return language;
}

public void setLanguage(String value)
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
  this.language=value;
}
  public String getPlatform()
{
  return platform;
}

public void setPlatform(String value)
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
  this.platform=value;
}
  public String getChecksum()
{
  return checksum;
}

public void setChecksum(String value)
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
  this.checksum=value;
}
  public String getPackageSourcePath()
{
  return packageSourcePath;
}

public void setPackageSourcePath(String value)
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
  this.packageSourcePath=value;
}
  public String getClientMoniker()
{
  return clientMoniker;
}

public void setClientMoniker(String value)
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
  this.clientMoniker=value;
}

 public Integer getClientType()
{
  return clientType;
}

/**
 * Same mapping as getActionValue, e.g. clientType 2 yields "DarkNetwork"; null returns null and
 * unknown codes throw.
 */
public String getClientTypeValue() throws ValidationException{
if(clientType==null) return null;
String s=null;
switch(clientType.intValue()){
case 0:
s="Standard";
break;
case 1:
s="Embedded";
break;
case 2:
s="DarkNetwork";
break;
default:
throw new ValidationException("ClientPackage/ClientType: invalid attribute value:"+clientType.intValue()+"!");
}
return s;
}

public void setClientType(Integer value)
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
  this.clientType=value;
}
/**
 * Accepts only the exact words Standard, Embedded and DarkNetwork; anything else, including null,
 * throws ValidationException.
 */
public void setClientTypeValue(String value) throws ValidationException
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    if("Standard".equals(value)) this.clientType=ClientPackage.Standard;
else if("Embedded".equals(value)) this.clientType=ClientPackage.Embedded;
else if("DarkNetwork".equals(value)) this.clientType=ClientPackage.DarkNetwork;
else throw new ValidationException("ClientPackage/ClientType: invalid attribute value:"+value+"!");
}
  public String getAutoUpgradeContentOption()
{
  return autoUpgradeContentOption;
}

public void setAutoUpgradeContentOption(String value)
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
  this.autoUpgradeContentOption=value;
}
/**
 * Delegates to the inherited addChild after the readonly check; the overload below passes an
 * insertion position through to addChild.
 */
public void addOSReq(OSReq value)
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(value);
 }public void addOSReq(int index,OSReq value)
{
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    addChild(index,value);
 }public Vector<OSReq> getOSReq()
{
Vector<OSReq> v=new Vector<OSReq>();
ChildGroup childGroup=children.get(458757);
for(Transportable child:childGroup){
v.add((OSReq)child);
}
return v;
}public int getOSReqCount(){
ChildGroup childGroup=children.get(458757);
return childGroup.size();
}
/**
 * The cast assumes group 458757 holds only OSReq objects, which the add methods and placeSonObject
 * keep true.
 */
public OSReq getOSReq(int index){
ChildGroup childGroup=children.get(458757);
return (OSReq)childGroup.get(index);
}
public void setOSReq(int index,OSReq value){
  if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setChild(index, value);
}
public void removeOSReq(OSReq value){
 removeChild(value);
}
public int getObjectType(){
return 458755;
 }

/**
 * Checks only that each of the eleven attributes is non-null, in declaration order, and throws on
 * the first one missing; codes are range-checked only when getActionValue or getClientTypeValue
 * runs.
 */
public void validate() throws ValidationException{
{ if(action==null) throw new ValidationException("ClientPackage/Action: attribute is required!");}
{ if(type==null) throw new ValidationException("ClientPackage/Type: attribute is required!");}
{ if(product==null) throw new ValidationException("ClientPackage/Product: attribute is required!");}
{ if(version==null) throw new ValidationException("ClientPackage/Version: attribute is required!");}
{ if(language==null) throw new ValidationException("ClientPackage/Language: attribute is required!");}
{ if(platform==null) throw new ValidationException("ClientPackage/Platform: attribute is required!");}
{ if(checksum==null) throw new ValidationException("ClientPackage/Checksum: attribute is required!");}
{ if(packageSourcePath==null) throw new ValidationException("ClientPackage/PackageSourcePath: attribute is required!");}
{ if(clientMoniker==null) throw new ValidationException("ClientPackage/ClientMoniker: attribute is required!");}
{ if(clientType==null) throw new ValidationException("ClientPackage/ClientType: attribute is required!");}
{ if(autoUpgradeContentOption==null) throw new ValidationException("ClientPackage/AutoUpgradeContentOption: attribute is required!");}
}

/**
 * Called by the SAX side with each parsed nested object; only OSReq is accepted, and any other
 * type is ignored without error. Exceptions from adding are wrapped in SAXException, while the
 * Error thrown by the readonly check is not caught by either branch.
 */
public void placeSonObject(AbstractSchema sonObject) throws SAXException{
if(sonObject instanceof OSReq){
try {
addOSReq((OSReq)sonObject);
} catch(RuntimeException e){
throw new SAXException(e);
} catch(Exception e){
throw new SAXException(e);
}
return;
}
}
/**
 * Text content between the tags is discarded.
 */
public void putTextContent(String tContent) throws SAXException{
}

/**
 * Reads the attributes in a fixed order and throws on the first one missing, leaving fields read
 * before it already assigned. Plain string fields are assigned directly, whereas Action and
 * ClientType go through their *Value setters, which also apply the readonly check.
 */
public void initByAttributes(Attributes attris) throws SAXException {
try {
String value;
{
value=attris.getValue("Action");
if(value==null) throw new ValidationException("ClientPackage/Action: attribute is required!");
this.setActionValue(value);
}
{
value=attris.getValue("Type");
if(value==null) throw new ValidationException("ClientPackage/Type: attribute is required!");
this.type=value;
}
{
value=attris.getValue("Product");
if(value==null) throw new ValidationException("ClientPackage/Product: attribute is required!");
this.product=value;
}
{
value=attris.getValue("Version");
if(value==null) throw new ValidationException("ClientPackage/Version: attribute is required!");
this.version=value;
}
{
value=attris.getValue("Language");
if(value==null) throw new ValidationException("ClientPackage/Language: attribute is required!");
this.language=value;
}
{
value=attris.getValue("Platform");
if(value==null) throw new ValidationException("ClientPackage/Platform: attribute is required!");
this.platform=value;
}
{
value=attris.getValue("Checksum");
if(value==null) throw new ValidationException("ClientPackage/Checksum: attribute is required!");
this.checksum=value;
}
{
value=attris.getValue("PackageSourcePath");
if(value==null) throw new ValidationException("ClientPackage/PackageSourcePath: attribute is required!");
this.packageSourcePath=value;
}
{
value=attris.getValue("ClientMoniker");
if(value==null) throw new ValidationException("ClientPackage/ClientMoniker: attribute is required!");
this.clientMoniker=value;
}
{
value=attris.getValue("ClientType");
if(value==null) throw new ValidationException("ClientPackage/ClientType: attribute is required!");
this.setClientTypeValue(value);
}
{
value=attris.getValue("AutoUpgradeContentOption");
if(value==null) throw new ValidationException("ClientPackage/AutoUpgradeContentOption: attribute is required!");
this.autoUpgradeContentOption=value;
}
} catch(RuntimeException e){
throw new SAXException(e);
} catch(Exception e){
throw new SAXException(e);
}
}
/**
 * Marks this object and then each OSReq currently held as readonly; after this addOSReq throws, so
 * no unlocked child can be added later.
 */
public void setReadonly(){
super.setReadonly();
int objCnt=this.getOSReqCount();
for(int i=0;i<objCnt;i++)
this.getOSReq(i).setReadonly();
}

public void checkIntegrity() throws SAXException{
 }

/**
 * Rejects any element whose node name is not exactly ClientPackage, then reads attributes in the
 * same order and with the same required checks as initByAttributes.
 */
public void importFromElement(Element element) throws ValidationException{
if(!"ClientPackage".equals(element.getNodeName()))
throw new ValidationException("ClientPackage: can't import element("+element.getNodeName()+")!");
String value=XMLHelper.getAttribute(element,"Action");
if(value==null) throw new ValidationException("ClientPackage/Action: attribute is required!");
this.setActionValue(value);
value=XMLHelper.getAttribute(element,"Type");
if(value==null) throw new ValidationException("ClientPackage/Type: attribute is required!");
this.type=value;
value=XMLHelper.getAttribute(element,"Product");
if(value==null) throw new ValidationException("ClientPackage/Product: attribute is required!");
this.product=value;
value=XMLHelper.getAttribute(element,"Version");
if(value==null) throw new ValidationException("ClientPackage/Version: attribute is required!");
this.version=value;
value=XMLHelper.getAttribute(element,"Language");
if(value==null) throw new ValidationException("ClientPackage/Language: attribute is required!");
this.language=value;
value=XMLHelper.getAttribute(element,"Platform");
if(value==null) throw new ValidationException("ClientPackage/Platform: attribute is required!");
this.platform=value;
value=XMLHelper.getAttribute(element,"Checksum");
if(value==null) throw new ValidationException("ClientPackage/Checksum: attribute is required!");
this.checksum=value;
value=XMLHelper.getAttribute(element,"PackageSourcePath");
if(value==null) throw new ValidationException("ClientPackage/PackageSourcePath: attribute is required!");
this.packageSourcePath=value;
value=XMLHelper.getAttribute(element,"ClientMoniker");
if(value==null) throw new ValidationException("ClientPackage/ClientMoniker: attribute is required!");
this.clientMoniker=value;
value=XMLHelper.getAttribute(element,"ClientType");
if(value==null) throw new ValidationException("ClientPackage/ClientType: attribute is required!");
this.setClientTypeValue(value);
value=XMLHelper.getAttribute(element,"AutoUpgradeContentOption");
if(value==null) throw new ValidationException("ClientPackage/AutoUpgradeContentOption: attribute is required!");
this.autoUpgradeContentOption=value;
// Each element XMLHelper returns for the name OSReq is imported into a new OSReq and appended in
// list order; existing children are not cleared, so importing twice into one object doubles them.
ArrayList<Element> v=XMLHelper.getChildElementByName(element,"OSReq");
for(int i=0;i<v.size();i++){
OSReq oSReqObj=new OSReq();
oSReqObj.importFromElement(v.get(i));
addOSReq(oSReqObj);
}
}

/**
 * validate runs before any DOM node is created, so a missing attribute fails early; after it
 * passes, none of the null guards below skip anything.
 */
public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException{
validate();
Element element=doc.createElement("ClientPackage");
// getActionValue can still throw here for an out-of-range code that validate let through.
if(action!=null) element.setAttribute("Action",this.getActionValue());
if(type!=null) element.setAttribute("Type",type);
if(product!=null) element.setAttribute("Product",product);
if(version!=null) element.setAttribute("Version",version);
if(language!=null) element.setAttribute("Language",language);
if(platform!=null) element.setAttribute("Platform",platform);
if(checksum!=null) element.setAttribute("Checksum",checksum);
if(packageSourcePath!=null) element.setAttribute("PackageSourcePath",packageSourcePath);
if(clientMoniker!=null) element.setAttribute("ClientMoniker",clientMoniker);
if(clientType!=null) element.setAttribute("ClientType",this.getClientTypeValue());
if(autoUpgradeContentOption!=null) element.setAttribute("AutoUpgradeContentOption",autoUpgradeContentOption);
// Children are exported in the order of the inherited getChildren, each producing its own element
// appended under this one.
Vector v=this.getChildren();
for(int i=0;i<v.size();i++){
Transportable t=(Transportable)v.get(i);
element.appendChild(t.exportToElement(doc));
}
return element;
}

/**
 * Writes the element as raw UTF-8 with no XML declaration, recursing into each child's
 * doSerialize. Free-text attributes pass through checkXMLContent, while Action and ClientType are
 * emitted as their fixed words; NameSpace is written as is, and only when it is non-blank.
 */
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
try {
validate();
StringBuffer strAttrs = new StringBuffer();
strAttrs.append("<ClientPackage ");
if(action!=null) strAttrs.append("Action").append("=\"").append(this.getActionValue()).append("\" ");
if(type!=null) strAttrs.append("Type").append("=\"").append(AbstractSchema.checkXMLContent(type)).append("\" ");
if(product!=null) strAttrs.append("Product").append("=\"").append(AbstractSchema.checkXMLContent(product)).append("\" ");
if(version!=null) strAttrs.append("Version").append("=\"").append(AbstractSchema.checkXMLContent(version)).append("\" ");
if(language!=null) strAttrs.append("Language").append("=\"").append(AbstractSchema.checkXMLContent(language)).append("\" ");
if(platform!=null) strAttrs.append("Platform").append("=\"").append(AbstractSchema.checkXMLContent(platform)).append("\" ");
if(checksum!=null) strAttrs.append("Checksum").append("=\"").append(AbstractSchema.checkXMLContent(checksum)).append("\" ");
if(packageSourcePath!=null) strAttrs.append("PackageSourcePath").append("=\"").append(AbstractSchema.checkXMLContent(packageSourcePath)).append("\" ");
if(clientMoniker!=null) strAttrs.append("ClientMoniker").append("=\"").append(AbstractSchema.checkXMLContent(clientMoniker)).append("\" ");
if(clientType!=null) strAttrs.append("ClientType").append("=\"").append(this.getClientTypeValue()).append("\" ");
if(autoUpgradeContentOption!=null) strAttrs.append("AutoUpgradeContentOption").append("=\"").append(AbstractSchema.checkXMLContent(autoUpgradeContentOption)).append("\" ");
if(nameSpace!=null&&nameSpace.trim().length()>0)strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
// trim drops the trailing space left after the last attribute, e.g. "<ClientPackage Action=\"Add\"
// " becomes "<ClientPackage Action=\"Add\"".
os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
boolean closed=false;
Vector v=this.getChildren();
int cNum=v.size();
// With no children the tag is self-closed as "/>"; otherwise '>' is written, then each child, then
// "</ClientPackage>", with closed recording which ending applies.
if(cNum>0){
os_for_xml_generating.write('>');
closed=true;
for(int i=0;i<v.size();i++){
Transportable t=(Transportable)v.get(i);
t.doSerialize(os_for_xml_generating);
}
}
if(!closed) {
os_for_xml_generating.write("/>".getBytes("UTF-8"));
}else {
os_for_xml_generating.write("</ClientPackage>".getBytes("UTF-8"));
}
} catch(IOException e){
throw new ValidationException(e.getMessage());
}
}}
