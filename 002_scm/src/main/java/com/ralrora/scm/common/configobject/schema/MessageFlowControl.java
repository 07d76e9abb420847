/*
 * Holds the flow-control settings of a schema object: a required mode stored as Integer 0 (AUTO)
 * or 1 (MANUAL), and an optional message delay. The object is filled either from SAX attributes
 * through initByAttributes and placeSonObject or from a DOM element through importFromElement. It
 * is written out either as a DOM element or as UTF-8 XML on a stream. Obsolete items travel with
 * it in both directions, and making the object readonly also makes them readonly. Once readonly,
 * every setter throws an Error instead of changing state.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

/**
 * This class is corresponding to schema object - "MessageFlowControl".
 */
public class MessageFlowControl extends ConfigObject
{
  private static final long serialVersionUID = 1L;

  /**
   * These are the only two mode values getModeValue can map to text; any other Integer stored
   * through setMode makes getModeValue, and so both export paths, throw.
   */
  public static final Integer AUTO = Integer.valueOf(0);
  public static final Integer MANUAL = Integer.valueOf(1);

  private java.lang.Integer mode;
  private java.lang.Integer messageDelay;


  /**
   * Create an empty object.
   *
   */
  public MessageFlowControl() {
    // Delegates with needInit true so that init() runs for a plain new instance.
    this(true);
  }

  /**
   * Create an empty object.
   * @param needInit boolean
   */
  public MessageFlowControl(boolean needInit) {
    // nameSpace is assigned before init(); doSerialize later writes it as the NameSpace attribute
    // when it is not blank.
    nameSpace = "schema";
    if (needInit)
      init();
  }

  /**
   * Get the schema object name.
   * @return String: The schema object name
   */
  public String getObjectTypeName() {
    return "MessageFlowControl";
  }

  public Integer getMode() {
    return mode;
  }

  /**
   * Returns null when mode is unset; for example, after setMode(2) this throws with the message
   * ending ":2!".
   */
  public String getModeValue() throws ValidationException {
    if (mode == null)
      return null;
    String s = null;
    switch(mode.intValue()) {
      case 0:
        s = "AUTO";
        break;
      case 1:
        s = "MANUAL";
        break;
      default:
        throw new ValidationException("MessageFlowControl/Mode: invalid attribute value:" + mode.intValue() + "!");
    }
    return s;
  }

  /**
   * No range check here, so null or any int is accepted; setDirty runs before the assignment.
   */
  public void setMode(Integer value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    mode = value;
  }

  /**
   * Matching is case-sensitive and null is rejected, so "auto" throws; unlike setMode this path
   * does not call setDirty.
   */
  public void setModeValue(String value) throws ValidationException {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    if ("AUTO".equals(value))
      mode = AUTO;
    else if ("MANUAL".equals(value))
      mode = MANUAL;
    else
      throw new ValidationException("MessageFlowControl/Mode: invalid attribute value:" + value + "!");
  }

  /**
   * A fixed 3600 independent of messageDelay; getOptMessageDelay still returns null when no delay
   * was read or set.
   */
  public java.lang.Integer getDefMessageDelay() {
    return 3600;
  }

  public java.lang.Integer getOptMessageDelay() {
    return messageDelay;
  }

  public void setOptMessageDelay(java.lang.Integer value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    messageDelay = value;
  }

  /**
   * Get the schema object type key.
   * @return int: The schema object type
   */
  public int getObjectType() {
    return 108;
  }

  /**
   * Validates the object according to its definition.
   * @throws ValidationException
   */
  public void validate() throws ValidationException {
    // Only mode is required; a null messageDelay passes and is simply left out of the output.
    if (mode == null)
      throw new ValidationException("MessageFlowControl/Mode: attribute is required!");
  }

  /**
   * Add a schema object as child to this object.
   * @param sonObject AbstractSchema
   * @throws SAXException
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    // Children of any other type are ignored without error.
    if (sonObject instanceof ObsoleteItem) {
      addObsoleteItem((ObsoleteItem)sonObject);
      setClean(false);
    }
  }

  /**
   * Put the text content of the current object in the schema xml file in this method.
   * @param tContent String: The text content
   * @throws SAXException
   */
  public void putTextContent(String tContent) throws SAXException {
  }

  /**
   * Init this object from the SAX Attributes.
   * @param attris Attributes
   * @throws SAXException
   */
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value =  attris.getValue("Mode");
      if (value == null)
        throw new ValidationException("MessageFlowControl/Mode: attribute is required!");
      // An invalid Mode raises ValidationException, which the outer catch wraps into SAXException;
      // a readonly Error is not an Exception and passes through unwrapped.
      setModeValue(value);
      value =  attris.getValue("MessageDelay");
      if (value != null) {
        try{
          // Assigns the field directly, so neither the readonly check nor setDirty applies; "abc"
          // gives NumberFormatException, caught as RuntimeException.
          messageDelay = Integer.valueOf(value);
        }
        catch (RuntimeException e) {
          throw new ValidationException("MessageFlowControl/MessageDelay: invalid attribute value:" + value + "! " + e.getMessage());
        }
        catch (Exception e) {
          throw new ValidationException("MessageFlowControl/MessageDelay: invalid attribute value:" + value + "! " + e.getMessage());
        }
      }
      // Common attributes are read only after Mode and MessageDelay parse successfully.
      readElement(attris);
    }
    catch (RuntimeException e) {
      // Both catches wrap the failure so SAX callers only ever see SAXException.
      throw new SAXException(e);
    }
    catch (Exception e) {
      throw new SAXException(e);
    }
  }

  /**
   * Make the object readonly.
   */
  public void setReadonly() {
    // The readonly flag cascades to every attached obsolete item so that none of them can be
    // changed either.
    super.setReadonly();
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

  /**
   * Checks the object integrity after it reads all the parameters from the schema xml file.
   * @throws SAXException
   */
  public void checkIntegrity() throws SAXException {
  }

  /**
   * Import itself from a DOM element.
   * @param element Element
   * @throws ValidationException
   */
  public void importFromElement(Element element) throws ValidationException {
    // The node name must match exactly, and nothing is read from an element of another type.
    if (!"MessageFlowControl".equals(element.getNodeName()))
      throw new ValidationException("MessageFlowControl: can't import element(" +element.getNodeName()+")!");
    String value = XMLHelper.getAttribute(element, "Mode");
    if (value == null)
      throw new ValidationException("MessageFlowControl/Mode: attribute is required!");
    setModeValue(value);
    value = XMLHelper.getAttribute(element, "MessageDelay");
    if (value != null) {
      try {
        messageDelay = Integer.valueOf(value);
      }
      catch (Exception e) {
        throw new ValidationException("MessageFlowControl/MessageDelay: invalid attribute value:" + value + "! " + e.getMessage());
      }
    }

    // Each ObsoleteItem child needs DeletedI; DeletedT is optional and must parse as a long, or
    // the whole import fails.
    java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null)
        throw new ValidationException("MessageFlowControl/ObsoleteItem/DeletedI: element is require!");
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        }
        catch (Exception ex) {
          throw new ValidationException("MessageFlowControl/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }


    // The common element data is read last, after the mode, the delay and the obsolete items.
    readElement(element);
    // Marks the object as not clean after import, as placeSonObject does for SAX-added items.
    setClean(false);
  }

  /**
   * Export itself to a DOM element.
   * @param doc Document
   * @return Element
   * @throws ValidationException
   */
  public Element exportToElement(Document doc) throws ValidationException {
    // Validation runs first, so a missing mode throws before any element is created.
    validate();
    Element element = doc.createElement("MessageFlowControl");
    if (mode != null)
      element.setAttribute("Mode", getModeValue());
    if (messageDelay != null)
      element.setAttribute("MessageDelay", messageDelay.toString());

    // Child objects are appended before obsolete items; importFromElement reads only ObsoleteItem
    // children back.
    Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI",o.getDeletedI());
      // A DeletedT of -1 means none was set, so the attribute is omitted.
      if (o.getDeletedT() != -1) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    // updateElement runs after all attributes and children are in place.
    updateElement(element);
    return element;
  }

  /**
   * Output itself to a stream with XML format.
   * @param os_for_xml_generating OutputStream
   * @throws ValidationException
   */
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    // This overload never appends the Metadata element.
    doSerialize(os_for_xml_generating, false);
  }

  /**
   * Output itself to a stream with XML format.
   * @param os_for_xml_generating OutputStream
   * @param appendMetadata boolean
   * @throws ValidationException
   */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)throws ValidationException {
    try {
      validate();
      // Each attribute ends with a space and the whole string is trimmed before writing, leaving
      // the start tag open for the later "/>" or ">".
      StringBuffer strAttrs = new StringBuffer("<MessageFlowControl ");
      if (mode != null)
        strAttrs.append("Mode=\"").append(getModeValue()).append("\" ");
      if (messageDelay != null)
        strAttrs.append("MessageDelay=\"").append(messageDelay.toString()).append("\" ");
      if (nameSpace != null && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      // For mode AUTO and delay 60, this writes <MessageFlowControl Mode="AUTO" MessageDelay="60"
      // NameSpace="schema" followed by the four _i, _t, _d and _v attributes.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // closed records whether the start tag was ended with '>'; it decides between the
      // self-closing form and an explicit end tag.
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
          // Metadata alone is enough to force the open form with an end tag.
          if (!closed) {
            os_for_xml_generating.write('>');
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          // The Owner attribute is written only when an owner is present, while the checksum is
          // always written.
          if (metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      // Self-closing only when no children, obsolete items or metadata were written.
      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else {
        os_for_xml_generating.write("</MessageFlowControl>".getBytes("UTF-8"));
      }
    }
    catch (IOException e) {
      // Stream failures surface as ValidationException carrying only the IOException message.
      throw new ValidationException(e.getMessage());
    }
  }
}
