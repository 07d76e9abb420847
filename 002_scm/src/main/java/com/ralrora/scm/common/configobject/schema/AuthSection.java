/*
 * Keeps one authentication section of a configuration tree, with a required AuthParameter child in
 * slot 515 and seven optional children in slots 516 to 522, plus any ObsoleteItem records.
 * Instances are filled in one of two ways: by SAX-style calls (initByAttributes, placeSonObject,
 * checkIntegrity) or from a DOM element through importFromElement. They are written out as a DOM
 * element by exportToElement or streamed as UTF-8 XML by doSerialize. Both output paths call
 * validate first, which fails when AuthParameter is absent. Every setter refuses changes once
 * setReadonly has run, and setReadonly also freezes each present child and each obsolete item.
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

public class AuthSection extends ConfigObject {
private static final long serialVersionUID = 1L;



/**
 * needInit decides only whether init() runs. The eight child groups are registered either way, and
 * they are registered after init().
 */
public AuthSection(boolean needInit) {
super();
// doSerialize writes this value as the NameSpace attribute whenever it is not blank.
nameSpace = "schema";
if (needInit) {
init();
}
// Slot 515 is created with bounds (1, 1) and slots 516 to 522 with (0, 1). The getters and
// checkIntegrity read these same numeric keys, so a key changed here must also change there.
children.put(515, new ChildGroup(1, 1));
children.put(516, new ChildGroup(0, 1));
children.put(517, new ChildGroup(0, 1));
children.put(518, new ChildGroup(0, 1));
children.put(519, new ChildGroup(0, 1));
children.put(520, new ChildGroup(0, 1));
children.put(521, new ChildGroup(0, 1));
children.put(522, new ChildGroup(0, 1));
}

public AuthSection() {
this(true); // do the init work
}




public String getObjectTypeName() {
return "AuthSection";
}


/**
 * Returns the first element of group 515, or null when the group is empty. The cast relies on that
 * slot holding only AuthParameter objects.
 */
public com.ralrora.scm.common.configobject.schema.AuthParameter getAuthParameter()
{
ChildGroup childGroup = children.get(515);
if (childGroup.size() > 0) {

return (com.ralrora.scm.common.configobject.schema.AuthParameter)childGroup.get(0);
}
else{
return null;
}
}

/**
 * Throws java.lang.Error on a read-only object, not an Exception. The catch blocks in
 * placeSonObject therefore do not wrap it, and it reaches the caller as is. A null value removes
 * the current child if there is one; a non-null value goes to setChild.
 */
public void setAuthParameter(com.ralrora.scm.common.configobject.schema.AuthParameter value) {
if(isReadonly()){
throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
};
if (value == null) {
com.ralrora.scm.common.configobject.schema.AuthParameter obj = getAuthParameter();
if (obj != null) {
this.removeChild(obj);
}
} else {
this.setChild(value);
};
}


/**
 * Each getter/setter pair below repeats the AuthParameter pattern for its own slot: 516 here, then
 * 517 to 522 in order. Each getter returns null when its slot is empty, and each setter with null
 * removes the child.
 */
public com.ralrora.scm.common.configobject.schema.AllowNonWindows getOptAllowNonWindows()
{
ChildGroup childGroup = children.get(516);
if (childGroup.size() > 0) {

return (com.ralrora.scm.common.configobject.schema.AllowNonWindows)childGroup.get(0);
}
else{
return null;
}
}

public void setOptAllowNonWindows(com.ralrora.scm.common.configobject.schema.AllowNonWindows value) {
if(isReadonly()){
throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
};
if (value == null) {
com.ralrora.scm.common.configobject.schema.AllowNonWindows obj = getOptAllowNonWindows();
if (obj != null) {
this.removeChild(obj);
}
} else {
this.setChild(value);
};
}


public com.ralrora.scm.common.configobject.schema.CheckProfileSn getOptCheckProfileSn()
{
ChildGroup childGroup = children.get(517);
if (childGroup.size() > 0) {

return (com.ralrora.scm.common.configobject.schema.CheckProfileSn)childGroup.get(0);
}
else{
return null;
}
}

public void setOptCheckProfileSn(com.ralrora.scm.common.configobject.schema.CheckProfileSn value) {
if(isReadonly()){
throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
};
if (value == null) {
com.ralrora.scm.common.configobject.schema.CheckProfileSn obj = getOptCheckProfileSn();
if (obj != null) {
this.removeChild(obj);
}
} else {
this.setChild(value);
};
}


public com.ralrora.scm.common.configobject.schema.EnforcerClientNotification getOptEnforcerClientNotification()
{
ChildGroup childGroup = children.get(518);
if (childGroup.size() > 0) {

return (com.ralrora.scm.common.configobject.schema.EnforcerClientNotification)childGroup.get(0);
}
else{
return null;
}
}

public void setOptEnforcerClientNotification(com.ralrora.scm.common.configobject.schema.EnforcerClientNotification value) {
if(isReadonly()){
throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
};
if (value == null) {
com.ralrora.scm.common.configobject.schema.EnforcerClientNotification obj = getOptEnforcerClientNotification();
if (obj != null) {
this.removeChild(obj);
}
} else {
this.setChild(value);
};
}


public com.ralrora.scm.common.configobject.schema.HttpRedirect getOptHttpRedirect()
{
ChildGroup childGroup = children.get(519);
if (childGroup.size() > 0) {

return (com.ralrora.scm.common.configobject.schema.HttpRedirect)childGroup.get(0);
}
else{
return null;
}
}

public void setOptHttpRedirect(com.ralrora.scm.common.configobject.schema.HttpRedirect value) {
if(isReadonly()){
throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
};
if (value == null) {
com.ralrora.scm.common.configobject.schema.HttpRedirect obj = getOptHttpRedirect();
if (obj != null) {
this.removeChild(obj);
}
} else {
this.setChild(value);
};
}


public com.ralrora.scm.common.configobject.schema.EnforceSpecifiedClientOnly getOptEnforceSpecifiedClientOnly()
{
ChildGroup childGroup = children.get(520);
if (childGroup.size() > 0) {

return (com.ralrora.scm.common.configobject.schema.EnforceSpecifiedClientOnly)childGroup.get(0);
}
else{
return null;
}
}

public void setOptEnforceSpecifiedClientOnly(com.ralrora.scm.common.configobject.schema.EnforceSpecifiedClientOnly value) {
if(isReadonly()){
throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
};
if (value == null) {
com.ralrora.scm.common.configobject.schema.EnforceSpecifiedClientOnly obj = getOptEnforceSpecifiedClientOnly();
if (obj != null) {
this.removeChild(obj);
}
} else {
this.setChild(value);
};
}


public com.ralrora.scm.common.configobject.schema.TrustedInternalIpRange getOptTrustedInternalIpRange()
{
ChildGroup childGroup = children.get(521);
if (childGroup.size() > 0) {

return (com.ralrora.scm.common.configobject.schema.TrustedInternalIpRange)childGroup.get(0);
}
else{
return null;
}
}

public void setOptTrustedInternalIpRange(com.ralrora.scm.common.configobject.schema.TrustedInternalIpRange value) {
if(isReadonly()){
throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
};
if (value == null) {
com.ralrora.scm.common.configobject.schema.TrustedInternalIpRange obj = getOptTrustedInternalIpRange();
if (obj != null) {
this.removeChild(obj);
}
} else {
this.setChild(value);
};
}


public com.ralrora.scm.common.configobject.schema.TrustedExternalIpRange getOptTrustedExternalIpRange()
{
ChildGroup childGroup = children.get(522);
if (childGroup.size() > 0) {

return (com.ralrora.scm.common.configobject.schema.TrustedExternalIpRange)childGroup.get(0);
}
else{
return null;
}
}

public void setOptTrustedExternalIpRange(com.ralrora.scm.common.configobject.schema.TrustedExternalIpRange value) {
if(isReadonly()){
throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
};
if (value == null) {
com.ralrora.scm.common.configobject.schema.TrustedExternalIpRange obj = getOptTrustedExternalIpRange();
if (obj != null) {
this.removeChild(obj);
}
} else {
this.setChild(value);
};
}



/**
 * Numeric type id for this object; its children use the ids 515 to 522.
 */
public int getObjectType() {
return 514;
}


/**
 * Checks only that AuthParameter is present. The optional children are not inspected here.
 */
public void validate() throws ValidationException {

if(getAuthParameter() == null){
throw new ValidationException("AuthSection/AuthParameter: attribute is required!");
};

}



/**
 * Routes a parsed child to its setter by type and marks the object as changed. An ObsoleteItem is
 * tested first and added to the obsolete list, not to a slot. A sonObject that matches none of the
 * types is ignored without error. Failures from a setter are wrapped in SAXException.
 */
public void placeSonObject(AbstractSchema sonObject)
throws org.xml.sax.SAXException{
if (sonObject instanceof ObsoleteItem)
{
this.addObsoleteItem((ObsoleteItem)sonObject);
this.setClean(false);
return;
};

if (sonObject instanceof AuthParameter) {
try {
this.setAuthParameter((AuthParameter)sonObject);
this.setClean(false);
return;
}
catch (RuntimeException rune){
throw new SAXException(rune);
}
catch (Exception e){
throw new SAXException(e);
}
};
if (sonObject instanceof AllowNonWindows) {
try {
this.setOptAllowNonWindows((AllowNonWindows)sonObject);
this.setClean(false);
return;
}
catch (RuntimeException rune){
throw new SAXException(rune);
}
catch (Exception e){
throw new SAXException(e);
}
};
if (sonObject instanceof CheckProfileSn) {
try {
this.setOptCheckProfileSn((CheckProfileSn)sonObject);
this.setClean(false);
return;
}
catch (RuntimeException rune){
throw new SAXException(rune);
}
catch (Exception e){
throw new SAXException(e);
}
};
if (sonObject instanceof EnforcerClientNotification) {
try {
this.setOptEnforcerClientNotification((EnforcerClientNotification)sonObject);
this.setClean(false);
return;
}
catch (RuntimeException rune){
throw new SAXException(rune);
}
catch (Exception e){
throw new SAXException(e);
}
};
if (sonObject instanceof HttpRedirect) {
try {
this.setOptHttpRedirect((HttpRedirect)sonObject);
this.setClean(false);
return;
}
catch (RuntimeException rune){
throw new SAXException(rune);
}
catch (Exception e){
throw new SAXException(e);
}
};
if (sonObject instanceof EnforceSpecifiedClientOnly) {
try {
this.setOptEnforceSpecifiedClientOnly((EnforceSpecifiedClientOnly)sonObject);
this.setClean(false);
return;
}
catch (RuntimeException rune){
throw new SAXException(rune);
}
catch (Exception e){
throw new SAXException(e);
}
};
if (sonObject instanceof TrustedInternalIpRange) {
try {
this.setOptTrustedInternalIpRange((TrustedInternalIpRange)sonObject);
this.setClean(false);
return;
}
catch (RuntimeException rune){
throw new SAXException(rune);
}
catch (Exception e){
throw new SAXException(e);
}
};
if (sonObject instanceof TrustedExternalIpRange) {
try {
this.setOptTrustedExternalIpRange((TrustedExternalIpRange)sonObject);
this.setClean(false);
return;
}
catch (RuntimeException rune){
throw new SAXException(rune);
}
catch (Exception e){
throw new SAXException(e);
}
};

}

/**
 * Text content inside the element is discarded, because this element carries only child elements
 * and attributes.
 */
public void putTextContent(String tContent)
throws org.xml.sax.SAXException{
return;

}

/**
 * Delegates attribute parsing to readElement and wraps any exception from it in SAXException.
 */
public void initByAttributes(Attributes attris)
throws org.xml.sax.SAXException{
try {
this.readElement(attris);
return;
}
catch(RuntimeException rune){
throw new SAXException(rune);
}
catch (Exception e){
throw new SAXException(e);
}
}


/**
 * Freezes this object first, then each child that is present, then every obsolete item. The
 * getters used here still work on a read-only object, because only the setters check isReadonly.
 */
public void setReadonly(){
super.setReadonly();

if(getAuthParameter() != null){
getAuthParameter().setReadonly();
};
if(getOptAllowNonWindows() != null){
getOptAllowNonWindows().setReadonly();
};
if(getOptCheckProfileSn() != null){
getOptCheckProfileSn().setReadonly();
};
if(getOptEnforcerClientNotification() != null){
getOptEnforcerClientNotification().setReadonly();
};
if(getOptHttpRedirect() != null){
getOptHttpRedirect().setReadonly();
};
if(getOptEnforceSpecifiedClientOnly() != null){
getOptEnforceSpecifiedClientOnly().setReadonly();
};
if(getOptTrustedInternalIpRange() != null){
getOptTrustedInternalIpRange().setReadonly();
};
if(getOptTrustedExternalIpRange() != null){
getOptTrustedExternalIpRange().setReadonly();
};
// The loop bound is re-read on each pass, so it follows the current count of obsolete items.
for(int i=0; i<getObsoleteItemCount(); i++)
{
ObsoleteItem o = getObsoleteItem(i);
o.setReadonly();
};



}

/**
 * Only calls size() on group 515. A missing group throws, and that becomes the SAXException below.
 * An empty group passes, so a missing AuthParameter is caught later by validate, not here.
 */
public void checkIntegrity()
throws org.xml.sax.SAXException{
try {
children.get(515).size();
}
catch (Throwable t) {
throw new SAXException("AuthSection: can't import element == "+"AuthParameter"+"!");
}

}

/**
 * Rejects an element whose name is not AuthSection. Exactly one AuthParameter child is required,
 * so zero or two both fail. For each optional type only the first matching element is imported,
 * and any extra ones are ignored. Because this goes through the setters, importing into a
 * read-only object throws Error.
 */
public void importFromElement(Element element)
throws com.ralrora.scm.common.configobject.ValidationException{
if(!"AuthSection".equals(element.getNodeName())){
throw new com.ralrora.scm.common.configobject.ValidationException(
"AuthSection: can't import element(" + element.getNodeName()+")!");
};

// Reused for each ObsoleteItem element in the loop further down.
Element e = null;
ArrayList<Element> v = XMLHelper.getChildElementByName(element,"AuthParameter");
if(v.size() != 1){
throw new ValidationException(
"AuthSection/AuthParameter: element is require!");
};
AuthParameter authParameterObj = new AuthParameter();
// The child parses its own element before it is attached, so a failure in the child leaves this
// slot unchanged.
authParameterObj.importFromElement(v.get(0));
this.setAuthParameter(authParameterObj);
v = XMLHelper.getChildElementByName(element,"AllowNonWindows");
if(v.size() > 0){
AllowNonWindows allowNonWindowsObj = new AllowNonWindows();
allowNonWindowsObj.importFromElement(v.get(0));
this.setOptAllowNonWindows(allowNonWindowsObj);
};
v = XMLHelper.getChildElementByName(element,"CheckProfileSn");
if(v.size() > 0){
CheckProfileSn checkProfileSnObj = new CheckProfileSn();
checkProfileSnObj.importFromElement(v.get(0));
this.setOptCheckProfileSn(checkProfileSnObj);
};
v = XMLHelper.getChildElementByName(element,"EnforcerClientNotification");
if(v.size() > 0){
EnforcerClientNotification enforcerClientNotificationObj = new EnforcerClientNotification();
enforcerClientNotificationObj.importFromElement(v.get(0));
this.setOptEnforcerClientNotification(enforcerClientNotificationObj);
};
v = XMLHelper.getChildElementByName(element,"HttpRedirect");
if(v.size() > 0){
HttpRedirect httpRedirectObj = new HttpRedirect();
httpRedirectObj.importFromElement(v.get(0));
this.setOptHttpRedirect(httpRedirectObj);
};
v = XMLHelper.getChildElementByName(element,"EnforceSpecifiedClientOnly");
if(v.size() > 0){
EnforceSpecifiedClientOnly enforceSpecifiedClientOnlyObj = new EnforceSpecifiedClientOnly();
enforceSpecifiedClientOnlyObj.importFromElement(v.get(0));
this.setOptEnforceSpecifiedClientOnly(enforceSpecifiedClientOnlyObj);
};
v = XMLHelper.getChildElementByName(element,"TrustedInternalIpRange");
if(v.size() > 0){
TrustedInternalIpRange trustedInternalIpRangeObj = new TrustedInternalIpRange();
trustedInternalIpRangeObj.importFromElement(v.get(0));
this.setOptTrustedInternalIpRange(trustedInternalIpRangeObj);
};
v = XMLHelper.getChildElementByName(element,"TrustedExternalIpRange");
if(v.size() > 0){
TrustedExternalIpRange trustedExternalIpRangeObj = new TrustedExternalIpRange();
trustedExternalIpRangeObj.importFromElement(v.get(0));
this.setOptTrustedExternalIpRange(trustedExternalIpRangeObj);
};
ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
for (int i=0; i<obsoleteItems.size(); i++){
e = obsoleteItems.get(i);
// An ObsoleteItem without a DeletedI attribute aborts the whole import. Items added before it stay
// in the list.
String s_deletedI = XMLHelper.getAttribute(e, "DeletedI");
if(s_deletedI == null){
throw new ValidationException(
"AuthSection/ObsoleteItem/DeletedI: element is require!");
};
ObsoleteItem obItem = new ObsoleteItem(s_deletedI);
String s_deletedT = XMLHelper.getAttribute(e, "DeletedT");
// When DeletedT is absent, the item keeps its own default value. For example, a DeletedT of "12x"
// makes Long.parseLong throw, and that is reported as a ValidationException carrying the parser's
// message.
if(s_deletedT != null){
try{
obItem.setDeletedT(Long.parseLong(s_deletedT));
}
catch(Exception ex){
throw new ValidationException(
"AuthSection/ObsoleteItem/DeletedT: invalid attribute value! " +
ex.getMessage());
};
};
this.addObsoleteItem(obItem);
};



// so this will handle the attribute infos.
this.readElement(element);

// Marks the object as changed after the import.
this.setClean(false);
}

/**
 * validate runs before any node is created, so a missing AuthParameter fails before anything is
 * built. Children are appended in getChildren order, and then the obsolete items. updateElement
 * writes this object's own attributes onto the element last.
 */
public Element exportToElement(Document doc)
throws com.ralrora.scm.common.configobject.ValidationException{
this.validate();
Element element = doc.createElement("AuthSection");

Vector<?> v = this.getChildren();
for (int i=0; i<v.size(); i++){
Transportable t = (Transportable)v.get(i);
Element e = t.exportToElement(doc);
element.appendChild(e);
};

for(int i=0; i<getObsoleteItemCount(); i++)
{
ObsoleteItem o = getObsoleteItem(i);
Element e = doc.createElement("ObsoleteItem");
e.setAttribute("DeletedI",o.getDeletedI());
// -1 is the value that leaves DeletedT off. Any other value, 0 included, is written.
if(o.getDeletedT() != -1){
e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
};
element.appendChild(e);
};
// write the attribute infos onto the element
this.updateElement(element);
return element;
}

/**
 * Same as the two-argument form with appendMetadata false, so metadata is never written.
 */
public void doSerialize ( OutputStream os_for_xml_generating) 
throws com.ralrora.scm.common.configobject.ValidationException {
this.doSerialize(os_for_xml_generating, false);
}

/**
 * Streams the element directly without building a DOM. The opening tag is written first without
 * its closing bracket; a '>' is added only when content follows, and otherwise the tag is
 * self-closed. For example, with no children, no obsolete items and appendMetadata false, the
 * output is <AuthSection NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
 */
public void doSerialize ( OutputStream os_for_xml_generating, boolean appendMetadata) 
throws com.ralrora.scm.common.configobject.ValidationException {
try{

this.validate();
StringBuffer strAttrs = new StringBuffer("<AuthSection ");
if(nameSpace != null && nameSpace.trim().length() > 0){
strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
};
strAttrs.append("_i=\"").append(getI()).append("\" ");
strAttrs.append("_t=\"").append(getT()).append("\" ");
strAttrs.append("_d=\"").append(getD()).append("\" ");
strAttrs.append("_v=\"").append(getV()).append("\" ");
// trim() drops the trailing space left after the last attribute, so '>' or "/>" follows the last
// quote directly.
os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
// Tracks whether '>' has been written, which decides between "/>" and a closing </AuthSection> tag
// at the end.
boolean closed = false;

Vector<?> v = this.getChildren();
int cNum = v.size();
int oNum = getObsoleteItemCount();

// The children are written before the obsolete items, the same order exportToElement uses.
if(cNum > 0 || oNum > 0){
os_for_xml_generating.write('>');
closed = true;
for (int i=0; i<v.size(); i++){
Transportable t = (Transportable)v.get(i);
t.doSerialize(os_for_xml_generating);
};
for(int i=0; i<getObsoleteItemCount(); i++)
{
ObsoleteItem o = getObsoleteItem(i);
o.doSerialize(os_for_xml_generating);
};
};
// will export metadata
if(appendMetadata){
MetadataAttributes metadata = getMetadataAttributes();
if(metadata != null){
// Metadata can be the only content, so the opening tag may still need its '>' here.
if(!closed){
os_for_xml_generating.write('>'); // the first time to close the starter
closed = true;
};
// The attribute name is written exactly as it appears in this string, and any reader has to expect
// that same spelling.
StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
metaStr.append(metadata.getChecksum()).append("\"");
if(metadata.getOwner() != null){
metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
}
metaStr.append("/>");
os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
};
};

// When closed is still false, nothing followed the opening tag, so a self-closing end is written
// instead of a separate closing tag.
if(!closed){
os_for_xml_generating.write("/>".getBytes("UTF-8"));
}else{
os_for_xml_generating.write("</AuthSection>".getBytes("UTF-8"));
};
}
catch(java.io.IOException ioex){
throw new ValidationException(ioex.getMessage());
};
}
}
