/*
 * Holds a file-size comparison as a configuration object: a file name, an operator chosen from
 * four codes and a long value, all three required. The operator is stored as an Integer code.
 * getOperatorValue and setOperatorValue convert between that code and its name, and that name is
 * the text used in XML attributes. Parsing goes through initByAttributes (SAX) or
 * importFromElement (DOM), both ending in readElement. Output goes through exportToElement or
 * doSerialize, both of which call validate first. Obsolete items are kept by the base class and
 * follow the child objects on output. After setReadonly, each setter throws Error.
 */
package com.ralrora.scm.hi.library;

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

public class HiParm_FileSizeCompare extends ConfigObject {

  private static final long serialVersionUID = 1L;

  /**
   * Operator codes 0 to 3. getOperatorValue and setOperatorValue map each one to and from the name
   * spelled the same as its constant.
   */
  public final static Integer EQUAL = 0;
  public final static Integer NOT_EQUAL = 1;
  public final static Integer LESS_THAN = 2;
  public final static Integer GREATER_THAN = 3;

  private String fileName;
  /**
   * Holds one of the codes above once parsed through setOperatorValue. setOperator stores any
   * Integer without a range check.
   */
  private Integer operator;
  /**
   * The size operand, compared by the chosen operator. It has the full signed long range, and the
   * code imposes no unit or sign rule.
   */
  private Long value;

  public HiParm_FileSizeCompare() {
    this(true);
  }

  public HiParm_FileSizeCompare(boolean needInit) {
    nameSpace = "hi";
    if (needInit == true)
      init();
  }

  @Override
  public String getObjectTypeName() {
    return "HiParm_FileSizeCompare";
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String value) {
    if (isReadonly() == true)
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.fileName = value;
  }

  public Integer getOperator() {
    return operator;
  }

  /**
   * Returns null when no operator is set. A code outside 0..3 throws ValidationException: for
   * example, setOperator(7) is accepted, but a later export or serialize fails here with "invalid
   * attribute value:7".
   */
  public String getOperatorValue() throws ValidationException {
    if (operator == null)
      return null;
    String s = null;
    switch (operator.intValue()) {
      case 0:
        s = "EQUAL";
        break;
      case 1:
        s = "NOT_EQUAL";
        break;
      case 2:
        s = "LESS_THAN";
        break;
      case 3:
        s = "GREATER_THAN";
        break;
      default:
        throw new ValidationException("HiParm_FileSizeCompare/Operator: invalid attribute value:"
            + operator.intValue() + "!");
    }
    return s;
  }

  /**
   * Stores the code as given. Its validity against the four constants is checked only when
   * getOperatorValue runs.
   */
  public void setOperator(Integer value) {
    if (isReadonly() == true)
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.operator = value;
  }

  /**
   * Matching is exact and case-sensitive: "LESS_THAN" yields code 2, while "less_than", "" or null
   * throw ValidationException. The shared constant objects are assigned, not new Integers.
   */
  public void setOperatorValue(String value) throws ValidationException {
    if (isReadonly() == true)
      throw new Error("The schema object is got by readonly, can't be changed!");

    if ("EQUAL".equals(value))
      this.operator = EQUAL;
    else if ("NOT_EQUAL".equals(value))
      this.operator = NOT_EQUAL;
    else if ("LESS_THAN".equals(value))
      this.operator = LESS_THAN;
    else if ("GREATER_THAN".equals(value))
      this.operator = GREATER_THAN;
    else
      throw new ValidationException("HiParm_FileSizeCompare/Operator: invalid attribute value:"
          + value + "!");
  }

  public Long getValue() {
    return value;
  }

  /**
   * Same read-only and dirty rules as the other setters. Null is accepted here but rejected by
   * validate.
   */
  public void setValue(Long value) {
    if (isReadonly() == true)
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.value = value;
  }

  @Override
  public int getObjectType() {
    return 65551;
  }

  /**
   * Checks run in the order file name, operator, value, so only the first missing attribute is
   * reported.
   */
  @Override
  public void validate() throws ValidationException {
    if (this.fileName == null)
      throw new ValidationException("HiParm_FileSizeCompare/FileName: attribute is required!");

    if (this.operator == null)
      throw new ValidationException("HiParm_FileSizeCompare/Operator: attribute is required!");

    if (this.value == null)
      throw new ValidationException("HiParm_FileSizeCompare/Value: attribute is required!");
  }

  @Override
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {

    if (sonObject instanceof ObsoleteItem) {
      this.addObsoleteItem((ObsoleteItem) sonObject);
      this.setClean(false);
      return;
    }

  }

  @Override
  public void putTextContent(String tContent) throws SAXException {

  }

  /**
   * Attributes are read in the same order as validate checks them. Any ValidationException,
   * including a bad operator name or number, is rethrown as a SAXException.
   */
  @Override
  public void initByAttributes(Attributes attris) throws SAXException {
    try {
      String value = null;



      value = attris.getValue("FileName");
      if (value == null)
        throw new ValidationException("HiParm_FileSizeCompare/FileName: attribute is required!");
      this.fileName = value;


      value = attris.getValue("Operator");
      if (value == null)
        throw new ValidationException("HiParm_FileSizeCompare/Operator: attribute is required!");
      // setOperatorValue is used so the text is both checked against the four names and turned
      // into its code.
      this.setOperatorValue(value);


      value = attris.getValue("Value");
      if (value == null)
        throw new ValidationException("HiParm_FileSizeCompare/Value: attribute is required!");
      // Long.valueOf accepts an optional sign and decimal digits only. "1024" gives 1024, while
      // "1k", "1.5" or "9223372036854775808" (one above the long maximum) throw
      // NumberFormatException. That exception is reported with the offending text.
      try {
        this.value = Long.valueOf(value);
      } catch (RuntimeException e) {
        throw new ValidationException(
            "HiParm_FileSizeCompare/Value: invalid attribute value:" + value + "! "
                + e.getMessage());
      } catch (Exception e) {
        throw new ValidationException(
            "HiParm_FileSizeCompare/Value: invalid attribute value:" + value + "! "
                + e.getMessage());
      }

      // readElement runs only after all three attributes have parsed.
      readElement(attris);

    } catch (RuntimeException e) {
      throw new SAXException(e);
    } catch (Exception e) {
      throw new SAXException(e);
    }

  }

  @Override
  public void setReadonly() {
    super.setReadonly();
    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      o.setReadonly();
    }

  }

  @Override
  public void checkIntegrity() throws SAXException {

  }

  @Override
  public void importFromElement(Element element) throws ValidationException {
    // Rejects an element whose name is not exactly HiParm_FileSizeCompare before any attribute is
    // read.
    if (!"HiParm_FileSizeCompare".equals(element.getNodeName()))
      throw new ValidationException("HiParm_FileSizeCompare: can't import element("
          + element.getNodeName() + ")!");

    String value = null;

    value =
        XMLHelper.getAttribute(element, "FileName");
    if (value == null)
      throw new ValidationException("HiParm_FileSizeCompare/FileName: attribute is required!");
    this.fileName = value;


    value =
        XMLHelper.getAttribute(element, "Operator");
    if (value == null)
      throw new ValidationException("HiParm_FileSizeCompare/Operator: attribute is required!");
    // An unknown operator name throws here. The Value attribute is then never read.
    this.setOperatorValue(value);


    value =
        XMLHelper.getAttribute(element, "Value");
    if (value == null)
      throw new ValidationException("HiParm_FileSizeCompare/Value: attribute is required!");
    // Parsing follows the same rules and wording as in initByAttributes, but the
    // ValidationException reaches the caller directly instead of inside a SAXException.
    try {
      this.value = Long.valueOf(value);
    } catch (RuntimeException e) {
      throw new ValidationException(
          "HiParm_FileSizeCompare/Value: invalid attribute value:" + value + "! " + e.getMessage());
    } catch (Exception e) {
      throw new ValidationException(
          "HiParm_FileSizeCompare/Value: invalid attribute value:" + value + "! " + e.getMessage());
    }


    // Each ObsoleteItem child needs DeletedI. An optional DeletedT must parse as a long, or the
    // whole import fails before readElement and setClean run.
    ArrayList<?> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = (Element) obsoleteItems.get(i);
      String deletedI = null;
      deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null)
        throw new ValidationException(
            "HiParm_FileSizeCompare/ObsoleteItem/DeletedI: element is require!");
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException(
              "HiParm_FileSizeCompare/ObsoleteItem/DeletedT: invalid attribute value! "
                  + ex.getMessage());
        }
      }
      this.addObsoleteItem(obItem);
    }

    this.readElement(element);

    this.setClean(false);
  }

  @Override
  public Element exportToElement(Document doc) throws ValidationException {
    // validate has already ensured all three fields are non-null before any node is created.
    this.validate();

    Element element = doc.createElement("HiParm_FileSizeCompare");
    if (this.fileName != null)
      element.setAttribute("FileName", this.fileName);

    // The operator is written by name, not by code: code 3 becomes Operator="GREATER_THAN". A code
    // outside 0..3 makes the whole export throw.
    if (this.operator != null)
      element.setAttribute("Operator", this.getOperatorValue());

    // The value is written in decimal, e.g. 1024 becomes Value="1024", which importFromElement
    // parses back to the same long.
    if (this.value != null)
      element.setAttribute("Value", this.value.toString());

    // Child objects come first, then obsolete items, matching the order in doSerialize.
    Vector<?> v = this.getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    for (int i = 0; i < this.getObsoleteItemCount(); i++) {
      ObsoleteItem o = this.getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 produces no DeletedT attribute.
      if (o.getDeletedT() != -1)
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      element.appendChild(e);
    }

    this.updateElement(element);
    return element;
  }

  @Override
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    // Writes no Metadata element.
    this.doSerialize(os_for_xml_generating, false);
  }

  @Override
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
      throws ValidationException {
    try {
      this.validate();
      // The start tag is built without its closing '>' so that a self-closing or open form can be
      // chosen once children and metadata are known.
      StringBuffer strAttrs = new StringBuffer();
      strAttrs.append("<HiParm_FileSizeCompare ");
      if (this.fileName != null)
        strAttrs.append("FileName=\"").append(checkXMLContent(this.fileName)).append("\" ");

      // Operator and Value are appended without checkXMLContent; only the file name is escaped.
      // Operator text comes from the four fixed names, and Value from Long.toString.
      if (this.operator != null)
        strAttrs.append("Operator=\"").append(this.getOperatorValue()).append("\" ");

      if (this.value != null)
        strAttrs.append("Value=\"").append(this.value.toString()).append("\" ");

      // Attributes are written in the fixed order FileName, Operator, Value, NameSpace, _i, _t,
      // _d, _v.
      if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
        strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

      strAttrs.append("_i=\"").append(this.getI()).append("\" ");
      strAttrs.append("_t=\"").append(this.getT()).append("\" ");
      strAttrs.append("_d=\"").append(this.getD()).append("\" ");
      strAttrs.append("_v=\"").append(this.getV()).append("\" ");

      // trim drops the trailing space after the last attribute before the bytes are written as
      // UTF-8.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      boolean closed = false;

      Vector<?> v = this.getChildren();
      int cNum = v.size();
      int oNum = this.getObsoleteItemCount();
      // The tag is opened only if there is something to nest. Children are written before obsolete
      // items.
      if (cNum > 0 || oNum > 0) {
        os_for_xml_generating.write('>');
        closed = true;
        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
          ObsoleteItem o = this.getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }

      // Metadata forces the tag open even when nothing else was nested, so the Metadata element
      // ends up inside it.
      if (appendMetadata == true) {
        MetadataAttributes metadata = this.getMetadataAttributes();
        if (metadata != null) {
          if (closed == false) {
            os_for_xml_generating.write('>');
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer();
          metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null)
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }

      // closed picks the ending: for example, FileName "f", operator 0, value 5 and nothing nested
      // give a tag with FileName="f" Operator="EQUAL" Value="5" ... ending in "/>".
      if (closed == false)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</HiParm_FileSizeCompare>".getBytes("UTF-8"));
    } catch (IOException e) {
      // The IOException becomes a ValidationException carrying only its message.
      throw new ValidationException(e.getMessage());
    }
  }

}
