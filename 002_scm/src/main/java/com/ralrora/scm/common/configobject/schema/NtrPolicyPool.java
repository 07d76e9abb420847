/*
 * Holds a pool of ObjReference children, kept in child group 3 of the ConfigObject base, together
 * with obsolete items, and converts the pool to and from XML. Data arrives in one of two ways:
 * through SAX callbacks (initByAttributes for the base attributes, then placeSonObject for each
 * parsed child) or through importFromElement on a DOM element. It leaves through exportToElement
 * or doSerialize, both of which write the children first and the obsolete items after them. The
 * add and set methods throw an Error once isReadonly is true, and setReadonly passes that state
 * down to each held reference and obsolete item.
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
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;

public class NtrPolicyPool extends ConfigObject {

	private static final long serialVersionUID = 1L;

public NtrPolicyPool() {
  this(true);
 }

 /**
  * Passing false skips init(), but both constructors register child group 3, so the accessors
  * below can always fetch it with children.get(3).
  */
 public NtrPolicyPool(boolean needInit) {
  nameSpace = "schema";
  if (needInit) {
   init();
  }
     children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
 }

 public String getObjectTypeName() {
  return "NtrPolicyPool";
 }

 public void addObjReference(ObjReference value) {
  if (super.isReadonly()) {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  super.addChild(value);
 }

 public void addObjReference(int index, ObjReference value) {
  if (super.isReadonly()) {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  super.addChild(index, value);
 }

 /**
  * Copies the current references into a new Vector, so adding to or removing from the result
  * leaves the pool unchanged.
  */
 public Vector<ObjReference> getObjReference() {
  Vector<ObjReference> v = new Vector<>();
  ChildGroup cvec = children.get(3);
  for (Transportable child : cvec) {
   v.add((ObjReference)child);
  }
  return v;
 }

 public int getObjReferenceCount() {
  ChildGroup cvec = children.get(3);
  return cvec.size();
 }

 public ObjReference getObjReference(int index) {
  ChildGroup cvec = children.get(3);
  return (ObjReference)cvec.get(index);
 }

 /**
  * Scans in insertion order and returns the first reference whose target type matches, so if two
  * references share a type, the one added earlier wins; a null type returns null without scanning.
  */
 public ObjReference getObjReferenceByType(String type) {
  if (type == null) {
   return null;
  }

  ChildGroup cvec = children.get(3);
  ObjReference reference = null;
  for (int i = 0; i < cvec.size(); i++) {
   reference = (ObjReference)cvec.get(i);
   if (type.equals(reference.getTargetType())) {
    return reference;
   }
  }
  return null;
 }

 /**
  * Both the target type and the name must match; as with the type-only lookup, the earliest match
  * wins and a null argument returns null at once.
  */
 public ObjReference getObjReferenceByTypeAndName(String type, String name) {
  if (type == null || name == null) {
   return null;
  }

  ChildGroup cvec = children.get(3);
  ObjReference reference = null;
  for (int i = 0; i < cvec.size(); i++) {
   reference = (ObjReference)cvec.get(i);
   if (type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
    return reference;
   }
  }
  return null;
 }

 public void setObjReference(int index, ObjReference value) {
  if (super.isReadonly()) {
   throw new Error("The schema object is got by readonly, can't be changed!");
  }
  super.setChild(index, value);
 }

 public void removeObjReference(ObjReference value) {
  super.removeChild(value);
 }


 public int getObjectType() {
  return 148;
 }

 public void validate() throws ValidationException {

 }

 /**
  * SAX builder callback: obsolete items and ObjReferences are stored and the clean flag is
  * cleared, while any other child type is silently ignored. The read-only Error is neither a
  * RuntimeException nor an Exception, so it propagates unwrapped.
  */
 public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
  if (sonObject instanceof ObsoleteItem) {
   addObsoleteItem((ObsoleteItem)sonObject);
   setClean(false);
   return;
  }
  if (sonObject instanceof ObjReference) {
   try {
    addObjReference((ObjReference)sonObject);
    setClean(false);

    return;
   }catch (RuntimeException e) {
    throw new org.xml.sax.SAXException(e);
   }catch (Exception e) {
    throw new org.xml.sax.SAXException(e);
   }
  }
 }

 public void putTextContent(String tContent)
  throws org.xml.sax.SAXException { }

 /**
  * Wraps any failure from the base attribute reader in a SAXException so that the SAX parser
  * reports it.
  */
 public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
  try {
   super.readElement(attris);
  }catch (RuntimeException e) {
   throw new org.xml.sax.SAXException(e);
  }catch (Exception e) {
   throw new org.xml.sax.SAXException(e);
  }

 }


 /**
  * Marks this object read-only first, then each reference and each obsolete item, so that a later
  * add or set on this pool throws.
  */
 public void setReadonly () {
  super.setReadonly();
  int objCnt = getObjReferenceCount();
  for(int i=0; i<objCnt; i++){
   getObjReference(i).setReadonly();
  }

  for (int i = 0; i < getObsoleteItemCount(); i++) {
   ObsoleteItem o = getObsoleteItem(i);
   o.setReadonly();
  }
 }
 
 public void checkIntegrity() throws org.xml.sax.SAXException { }

 /**
  * Rejects any element not named NtrPolicyPool. Each nested ObjReference is imported by its own
  * importFromElement and then added through addObjReference, so the read-only check still applies.
  */
 public void importFromElement(org.w3c.dom.Element element)
 throws ValidationException {
  if (!"NtrPolicyPool".equals(element.getNodeName())) {
   throw new ValidationException("NtrPolicyPool: can't import element("
                                 + element.getNodeName() + ")!");
  }

  ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
  for (int i = 0; i < v.size(); i++ ) {
   ObjReference objReferenceObj = new ObjReference();
   objReferenceObj.importFromElement(v.get(i));
   addObjReference(objReferenceObj);
  }

  ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
  for (int i = 0; i < obsoleteItems.size(); i++) {
   Element e = obsoleteItems.get(i);
   // DeletedI is required. DeletedT is optional, but when present it must parse as a long; for
   // example, "abc" raises a ValidationException carrying the parser's message.
   String deletedI = XMLHelper.getAttribute(e, "DeletedI");
   if (deletedI == null) {
    throw new ValidationException("NtrPolicyPool/ObsoleteItem/DeletedI: element is require!");
   }
   ObsoleteItem obItem = new ObsoleteItem(deletedI);
   String deletedT = XMLHelper.getAttribute(e, "DeletedT");
   if (deletedT != null) {
    try {
     obItem.setDeletedT(Long.parseLong(deletedT));
    }catch (Exception ex) {
     throw new ValidationException("NtrPolicyPool/ObsoleteItem/DeletedT: invalid attribute value! "
                                   + ex.getMessage());
    }
   }
   addObsoleteItem(obItem);
  }

  // Base attributes are read only after all children have been added, and the clean flag is then
  // cleared.
  super.readElement(element);
  super.setClean(false);
 }


 /**
  * Builds a DOM element: child elements first, obsolete items next, and the base attributes last
  * via updateElement.
  */
 public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
 throws ValidationException {
  validate();
  org.w3c.dom.Element element = doc.createElement("NtrPolicyPool");
    Vector<?> v = getChildren();
  for (int i = 0; i < v.size(); i++ ) {
   Transportable t = (Transportable)v.get(i);
   element.appendChild(t.exportToElement(doc));
  }
    for (int i = 0; i < getObsoleteItemCount(); i++) {
     ObsoleteItem o = getObsoleteItem(i);
     org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
     e.setAttribute("DeletedI", o.getDeletedI());
     // A DeletedT of -1 is treated as absent, so the attribute is left out.
     if (o.getDeletedT() != -1) {
      e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
     }
     element.appendChild(e);
    }
    super.updateElement(element);
    return element;
 }

 public void doSerialize(java.io.OutputStream os_for_xml_generating)
 throws ValidationException {
  doSerialize(os_for_xml_generating, false);
 }

 /**
  * Writes UTF-8 XML straight to the stream. An IOException is rethrown as a ValidationException
  * that keeps only its message.
  */
 public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
 throws ValidationException {
  try {
   validate();
   StringBuffer strAttrs = new StringBuffer("<NtrPolicyPool ");

   if (nameSpace != null && nameSpace.trim().length() > 0) {
    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
   }
   strAttrs.append("_i=\"").append(getI()).append("\" ");
   strAttrs.append("_t=\"").append(getT()).append("\" ");
   strAttrs.append("_d=\"").append(getD()).append("\" ");
   strAttrs.append("_v=\"").append(getV()).append("\" ");

   // The trim removes the trailing space left by the last attribute, so the tag ends as _v="..."
   // followed directly by '>' or '/>'.
   os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
   boolean closed = false;
    Vector<?> v = getChildren();
   int cNum = v.size();
   int oNum = getObsoleteItemCount();
   // With no children, no obsolete items and no metadata, the output is a single self-closing tag
   // such as <NtrPolicyPool NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
   if (cNum > 0 || oNum > 0) {
    os_for_xml_generating.write('>');
    closed = true;

    for (int i = 0; i < v.size(); i++) {
     Transportable t = (Transportable)v.get(i);
     t.doSerialize(os_for_xml_generating);
    }
       for (int i = 0; i < getObsoleteItemCount(); i++) {
     ObsoleteItem o = getObsoleteItem(i);
     o.doSerialize(os_for_xml_generating);
    }
   }

   if (appendMetadata) {
    MetadataAttributes metadata = getMetadataAttributes();
    if (metadata != null) {
     // Metadata alone is enough to open the tag, so that the Metadata element can be nested inside
     // it.
     if (!closed) {
      os_for_xml_generating.write('>');
      closed = true;
     }
     StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
     metaStr.append(metadata.getChecksum()).append("\"");
     if (metadata.getOwner() != null) {
      metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
     }
     metaStr.append("/>");
     os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    }
   }

   // The closed flag records whether '>' was written, and so which of the two endings matches the
   // opening tag.
   if (!closed) {
    os_for_xml_generating.write("/>".getBytes("UTF-8"));
   }else {
    os_for_xml_generating.write("</NtrPolicyPool>".getBytes("UTF-8"));
   }
  }catch (IOException e) {
   throw new ValidationException(e.getMessage());
  }
 }

}
