/*
 * Holds one registration record with four required text attributes (Product, Version, Language,
 * Moniker) and six optional ones, two of which are integer codes mapped to and from fixed names.
 * An instance is filled from SAX attributes through initByAttributes or from a DOM element through
 * importFromElement. It is written out either as a DOM element through exportToElement or as UTF-8
 * XML bytes through doSerialize. Both writers call validate first, so the required attributes must
 * be set before export. Setters refuse changes after setReadonly, and ObsoleteItem children are
 * kept through inherited ConfigObject methods.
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

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each field maps to an XML attribute whose name is the field name with a capital first letter. A
 * null field means the attribute is absent and is left out on export.
 */
public class LuServerRegistration extends ConfigObject {
  /**
   * Codes for deltaType. The switch in getOptDeltaTypeValue uses the literals 0, 1 and 2, so these
   * values must stay in step with it.
   */
  public static final Integer NONE = 0;
  public static final Integer MDEF25 = 1;
  public static final Integer MDEF25_DIRECT_DELTA_ONLY = 2;
  /**
   * Codes for managedBy. They reuse 0–2, the same numbers as the delta codes, so an Integer only
   * has meaning next to its own field; the switch in getOptManagedByValue uses the literals 0–3.
   */
  public static final Integer DEFUTILS = 0;
  public static final Integer TEMPHOSTUTILS = 1;
  public static final Integer PATCHMANAGEMENT = 2;
  public static final Integer UNMANAGED = 3;

  private static final long serialVersionUID = 1;

  private String product;

  private String version;

  private String language;

  private String moniker;

  /**
   * Null when DeltaType was never given; getDefDeltaType reports the default, but this field is
   * never filled with it.
   */
  private Integer deltaType;

  private String shortName;

  /**
   * Three states: null means absent, and TRUE or FALSE is written as "1" or "0".
   */
  private Boolean registerComClassId;

  private String groupMoniker;

  private String hubMoniker;

  private Integer managedBy;



  /**
   * Same as passing true, so init() runs.
   */
  public LuServerRegistration() {
    this(true);
  }

  /**
   * @param needInit whether init() is called after construction
   */
  public LuServerRegistration(boolean needInit) {
    // Set whether or not init() runs; doSerialize writes this as the NameSpace attribute.
    nameSpace = "schema";
    if(needInit) {
      init();
    }
  }

  @Override
  public String getObjectTypeName() {
    return "LuServerRegistration";
  }

  public String getProduct() {
    return product;
  }

  public void setProduct(String value) {
    // The read-only check comes before setDirty, so a frozen object is neither changed nor marked
    // dirty. It throws an Error, not a checked exception, so callers are not forced to catch it.
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    product = value;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    version = value;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    language = value;
  }

  public String getMoniker() {
    return moniker;
  }

  public void setMoniker(String value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    moniker = value;
  }

  public Integer getDefDeltaType() {
    // Default only; callers read getOptDeltaType and fall back to this when it returns null.
    return NONE;
  }

  public Integer getOptDeltaType() {
    return deltaType;
  }

  /**
   * @return java.lang.String
   * @throws ValidationException if value is unacceptable
   */
  public String getOptDeltaTypeValue() throws ValidationException {
    // Maps the stored code to its name. For example, 2 gives "MDEF25_DIRECT_DELTA_ONLY", and null
    // gives null.
    if(deltaType == null) return null;
    String s = null;
    switch(deltaType) {
      case 0:
        s = "NONE";
        break;
      case 1:
        s = "MDEF25";
        break;
      case 2:
        s = "MDEF25_DIRECT_DELTA_ONLY";
        break;
      default:
        // Reachable because setOptDeltaType stores any Integer; a code of 5 is accepted there and
        // only fails here, for example during exportToElement or doSerialize.
        throw new ValidationException("LuServerRegistration/DeltaType: invalid attribute value:" + deltaType + "!");
    }
    return s;
  }

  public void setOptDeltaType(Integer value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    // No range check, unlike the name-based setter below.
    deltaType = value;
  }

  /**
   * @param value java.lang.String
   * @throws ValidationException if value is unacceptable
   */
  public void setOptDeltaTypeValue(String value) throws ValidationException {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    // Null clears the attribute so it is left out on export.
    if(value == null) {
      deltaType = null;
      return;
    }
    // Names match exactly and are case sensitive. "MDEF25" gives 1, while "mdef25" falls through
    // to the exception.
    if("NONE".equals(value)) {
      deltaType = NONE;
    } else if("MDEF25".equals(value)) {
      deltaType = MDEF25;
    } else if("MDEF25_DIRECT_DELTA_ONLY".equals(value)) {
      deltaType = MDEF25_DIRECT_DELTA_ONLY;
    } else {
      throw new ValidationException("LuServerRegistration/DeltaType: invalid attribute value:" + value + "!");
    }
  }

  public String getOptShortName() {
    return shortName;
  }

  public void setOptShortName(String value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    shortName = value;
  }

  public Boolean getDefRegisterComClassId() {
    // Default used when registerComClassId is null.
    return Boolean.FALSE;
  }

  public Boolean getOptRegisterComClassId() {
    return registerComClassId;
  }

  public void setOptRegisterComClassId(Boolean value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    registerComClassId = value;
  }

  public String getOptGroupMoniker() {
    return groupMoniker;
  }

  public void setOptGroupMoniker(String value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    groupMoniker = value;
  }

  public String getOptHubMoniker() {
    return hubMoniker;
  }

  public void setOptHubMoniker(String value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    hubMoniker = value;
  }

  public Integer getDefManagedBy() {
    // Default code 3; the stored field stays null unless it is set.
    return UNMANAGED;
  }

  public Integer getOptManagedBy() {
    return managedBy;
  }

  /**
   * @return java.lang.String
   * @throws ValidationException if value is unacceptable
   */
  public String getOptManagedByValue() throws ValidationException {
    // Same mapping as for deltaType. For example, 3 gives "UNMANAGED" and 7 throws below.
    if(managedBy == null) return null;
    String s = null;
    switch(managedBy) {
      case 0:
        s = "DEFUTILS";
        break;
      case 1:
        s = "TEMPHOSTUTILS";
        break;
      case 2:
        s = "PATCHMANAGEMENT";
        break;
      case 3:
        s = "UNMANAGED";
        break;
      default:
        throw new ValidationException("LuServerRegistration/ManagedBy: invalid attribute value:" + managedBy + "!");
    }
    return s;
  }

  public void setOptManagedBy(Integer value) {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    // Accepts any Integer; out-of-range codes are caught only when getOptManagedByValue runs.
    managedBy = value;
  }

  /**
   * @param value java.lang.String
   * @throws ValidationException if value is unacceptable
   */
  public void setOptManagedByValue(String value) throws ValidationException {
    if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    // Null clears the field; any other string must be one of the four exact names, or a
    // ValidationException is thrown.
    if(value == null) {
      managedBy = null;
      return;
    }
    if("DEFUTILS".equals(value)) {
      managedBy = DEFUTILS;
    } else if("TEMPHOSTUTILS".equals(value)) {
      managedBy = TEMPHOSTUTILS;
    } else if("PATCHMANAGEMENT".equals(value)) {
      managedBy = PATCHMANAGEMENT;
    } else if("UNMANAGED".equals(value)) {
      managedBy = UNMANAGED;
    } else {
      throw new ValidationException("LuServerRegistration/ManagedBy: invalid attribute value:" + value + "!");
    }
  }

  @Override
  public int getObjectType() {
    // A fixed constant for this class, independent of the field values.
    return 752;
  }

  /**
   * Validates this object.
   * @throws ValidationException 
   * when not-optional attributes are not filled.
   */
  @Override
  public void validate() throws ValidationException {
    //=======================================================================
    //check none empty attributes
    if(product == null) throw new ValidationException("LuServerRegistration/Product: attribute is required!");
    // Only null fails here, so an empty string passes. Optional fields are not checked; bad
    // enumeration codes surface only when their names are produced.
    if(version == null) throw new ValidationException("LuServerRegistration/Version: attribute is required!");
    if(language == null) throw new ValidationException("LuServerRegistration/Language: attribute is required!");
    if(moniker == null) throw new ValidationException("LuServerRegistration/Moniker: attribute is required!");
  }

  @Override
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are handled; any other child type falls through and is not
		// stored by this class.
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			// A new child counts as a change to this object too.
			setClean(false); //since the sub-object has beed changed, current object(parent) should be changed too!
			return;
		}		
  }

  /**
   * The element carries no text content of its own, so any text is ignored.
   */
  @Override
  public void putTextContent(String tContent) throws SAXException {
  }

  @Override
  public void initByAttributes(Attributes attris) throws SAXException {
    // ValidationException is checked, so it is caught by the second clause; both clauses wrap into
    // SAXException, the only type this parser callback may throw.
    try {//capture any exceptions which might jump out from these "Java standard utility object", re-package it and re-throw by SAXException!
      String value = null;
      //== Product ==========================================================
      value = attris.getValue("Product");
      // A missing required attribute stops parsing here. Fields assigned earlier in this call keep
      // their new values.
      if(value == null) throw new ValidationException("LuServerRegistration/Product: attribute is required!");
      // Plain text fields are assigned directly, so neither the read-only check nor setDirty runs
      // for them.
      product = value;
      //== Version ==========================================================
      value = attris.getValue("Version");
      if(value == null) throw new ValidationException("LuServerRegistration/Version: attribute is required!");
      version = value;
      //== Language =========================================================
      value = attris.getValue("Language");
      if(value == null) throw new ValidationException("LuServerRegistration/Language: attribute is required!");
      language = value;
      //== Moniker ==========================================================
      value = attris.getValue("Moniker");
      if(value == null) throw new ValidationException("LuServerRegistration/Moniker: attribute is required!");
      moniker = value;
      //== DeltaType ========================================================
      value = attris.getValue("DeltaType");
      if(value != null) {
        // Goes through the name setter, so an unknown name throws and ends up as a SAXException.
        setOptDeltaTypeValue(value);
      }
      //== ShortName ========================================================
      value = attris.getValue("ShortName");
      if(value != null) {
        shortName = value;
      }
      //== RegisterComClassId ===============================================
      value = attris.getValue("RegisterComClassId");
      if(value != null) {//must be "1" when return true
        // Only the exact string "1" gives true. "true", "0" or "" all give false, but still set
        // the field, so it is no longer null.
        registerComClassId = "1".equals(value);
      }
      //== GroupMoniker =====================================================
      value = attris.getValue("GroupMoniker");
      if(value != null) {
        groupMoniker = value;
      }
      //== HubMoniker =======================================================
      value = attris.getValue("HubMoniker");
      if(value != null) {
        hubMoniker = value;
      }
      //== ManagedBy ========================================================
      value = attris.getValue("ManagedBy");
      if(value != null) {
        // Validated like DeltaType; for example, "PATCHMANAGEMENT" stores 2.
        setOptManagedByValue(value);
      }
      //=====================================================================
      readElement(attris);
    } catch(RuntimeException e) {
      throw new SAXException(e);
    } catch(Exception e) {
      throw new SAXException(e);
    }
  }

  @Override
  public void setReadonly() {
    // The parent is frozen first, then each ObsoleteItem, so no child stays writable under a
    // read-only parent.
    super.setReadonly();
    //Since a parent object is placed as readonly,
    //the child objects ("ObsoleteItems") should be placed as readonly.
    for(int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }

	/**
	 * No cross-object checks for this type; it never throws.
	 */
	@Override
	public void checkIntegrity() throws SAXException {
	}

  /**
   * Imports this object from a DOM element.
   * @param element org.w3c.dom.Element<br>
   * 
   * @throws ValidationException 
   * if the element or its attributes are invalid<br>
   */
  @Override
  public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
    // The element name must be exactly "LuServerRegistration", or nothing is read.
    if(!"LuServerRegistration".equals(element.getNodeName()))
      throw new ValidationException("LuServerRegistration: can't import element(" + element.getNodeName() + ")!");
    //=========================================================================
    String value = null;
    //== Product ==============================================================
    value = XMLHelper.getAttribute(element, "Product");
    // The same required and optional rules as initByAttributes, but missing values are reported as
    // ValidationException instead of SAXException.
    if(value == null) throw new ValidationException("LuServerRegistration/Product: attribute is required!");
    product = value;
    //== Version ==============================================================
    value = XMLHelper.getAttribute(element, "Version");
    if(value == null) throw new ValidationException("LuServerRegistration/Version: attribute is required!");
    version = value;
    //== Language =============================================================
    value = XMLHelper.getAttribute(element, "Language");
    if(value == null) throw new ValidationException("LuServerRegistration/Language: attribute is required!");
    language = value;
    //== Moniker ==============================================================
    value = XMLHelper.getAttribute(element, "Moniker");
    if(value == null) throw new ValidationException("LuServerRegistration/Moniker: attribute is required!");
    moniker = value;
    //== DeltaType ============================================================
    value = XMLHelper.getAttribute(element, "DeltaType");
    if(value != null) {
      setOptDeltaTypeValue(value);
    }
    //== ShortName ============================================================
    value = XMLHelper.getAttribute(element, "ShortName");
    if(value != null) {
      shortName = value;
    }
    //== RegisterComClassId ===================================================
    value = XMLHelper.getAttribute(element, "RegisterComClassId");
    if(value != null) {//must be "1" when return true
      // The same "1" rule as in initByAttributes, which pairs with the "1" and "0" written on
      // export, so true and false survive a round trip.
      registerComClassId = "1".equals(value);
    }
    //== GroupMoniker =========================================================
    value = XMLHelper.getAttribute(element, "GroupMoniker");
    if(value != null) {
      groupMoniker = value;
    }
    //== HubMoniker ===========================================================
    value = XMLHelper.getAttribute(element, "HubMoniker");
    if(value != null) {
      hubMoniker = value;
    }
    //== ManagedBy ============================================================
    value = XMLHelper.getAttribute(element, "ManagedBy");
    if(value != null) {
      setOptManagedByValue(value);
    }
    //=========================================================================
    //Move all attributes above this line
    ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    // Each ObsoleteItem child must have DeletedI; DeletedT is optional. Items are added to
    // whatever the object already holds.
    for(int i = 0; i < obsoleteItems.size(); i++) {
      org.w3c.dom.Element e = obsoleteItems.get(i);
        String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        if(deletedI == null) {
          throw new ValidationException("LuServerRegistration/ObsoleteItem/DeletedI: element is require!");
        }
        ObsoleteItem obItem = new ObsoleteItem(deletedI);
        /*Validate deletedT*/
        String deletedT = XMLHelper.getAttribute(e, "DeletedT");
        if(deletedT != null) {
          try {
            // "1700" parses to 1700; "12.5" or "abc" throw, and the error is rethrown with the
            // parser's message.
            obItem.setDeletedT(Long.parseLong(deletedT));
          } catch(Exception ex) {
            throw new ValidationException("LuServerRegistration/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
          }
        }
        this.addObsoleteItem(obItem);
    }
    //=========================================================================
    readElement(element);
    // Marks the freshly imported object as changed.
    setClean(false);
  }
  /**
   * Exports this object to a DOM element.
   * @throws ValidationException 
   * @return org.w3c.dom.Element
   */
  @Override
  public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
    // Runs before the element is created, so a missing required attribute throws without touching
    // doc.
    validate();
    //======================================================================
    //Create a element under the <doc>
    org.w3c.dom.Element element = doc.createElement("LuServerRegistration");
    //======================================================================
    //Write-only all the attributes of current objects
    if(product != null) element.setAttribute("Product", product);
    if(version != null) element.setAttribute("Version", version);
    if(language != null) element.setAttribute("Language", language);
    if(moniker != null) element.setAttribute("Moniker", moniker);
    // Can throw if deltaType holds a code outside 0–2.
    if(deltaType != null) element.setAttribute("DeltaType", getOptDeltaTypeValue());
    if(shortName != null) element.setAttribute("ShortName", shortName);
    // true is written as "1" and false as "0", matching what importFromElement reads.
    if(registerComClassId != null) element.setAttribute("RegisterComClassId", (registerComClassId.booleanValue()?"1":"0"));
    if(groupMoniker != null) element.setAttribute("GroupMoniker", groupMoniker);
    if(hubMoniker != null) element.setAttribute("HubMoniker", hubMoniker);
    if(managedBy != null) element.setAttribute("ManagedBy", getOptManagedByValue());
    //======================================================================
    //outports all the children,may be other objects which belong to this schema object.
    Vector v = getChildren();
    // Children go first, then ObsoleteItem elements, so in the output the obsolete items always
    // follow the other children.
    for(int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    //======================================================================
    //Write-only other related elements;
    for(int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // -1 means no timestamp, so the attribute is left out. For example, 1700 is written as
      // DeletedT="1700", and -1 writes only DeletedI.
      if(o.getDeletedT() != -1) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }
    // Applied last, after all attributes and children are in place.
    updateElement(element);
    return element;
  }

  @Override
  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    // Writes without the Metadata child.
    doSerialize(os_for_xml_generating,false);
  }
  /**
   * Writes this object as XML to the stream, optionally followed by its metadata.
   *
   * @param os_for_xml_generating  java.io.OutputStream
   */
  @Override
  public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
    try {
      // validate throws ValidationException, not IOException, so it passes through the catch below
      // unchanged.
      validate();
      //=======================================================================
      //Write the punctuator,attributes of current objects and other
      StringBuffer strAttrs = new StringBuffer("<LuServerRegistration ");
      //=======================================================================
      //Write-only all the attributes of current objects
      if(product != null) strAttrs.append("Product=\"").append(AbstractSchema.checkXMLContent(product)).append("\" ");
      if(version != null) strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(version)).append("\" ");
      if(language != null) strAttrs.append("Language=\"").append(AbstractSchema.checkXMLContent(language)).append("\" ");
      if(moniker != null) strAttrs.append("Moniker=\"").append(AbstractSchema.checkXMLContent(moniker)).append("\" ");
      if(deltaType != null) strAttrs.append("DeltaType=\"").append(getOptDeltaTypeValue()).append("\" ");
      if(shortName != null) strAttrs.append("ShortName=\"").append(AbstractSchema.checkXMLContent(shortName)).append("\" ");
      // The quotes are part of the literal here, unlike the other attributes.
      if(registerComClassId != null) strAttrs.append("RegisterComClassId=").append((registerComClassId.booleanValue()?"\"1\" ":"\"0\" "));
      if(groupMoniker != null) strAttrs.append("GroupMoniker=\"").append(AbstractSchema.checkXMLContent(groupMoniker)).append("\" ");
      if(hubMoniker != null) strAttrs.append("HubMoniker=\"").append(AbstractSchema.checkXMLContent(hubMoniker)).append("\" ");
      if(managedBy != null) strAttrs.append("ManagedBy=\"").append(getOptManagedByValue()).append("\" ");
      //=======================================================================
      if(nameSpace!=null && nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      //=======================================================================
      //Write-out other related elements;
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      //=======================================================================
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      //=======================================================================
      boolean closed = false;
      //outports all the children,may be other objects which belong to this schema object.
			Vector v = getChildren();
//=============================================================================
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Whether there are child elements decides if the start tag must be closed with '>'
			// before anything nested is written.
			if(cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				// Records that the start tag was closed, so the matching end tag is chosen at the
				// end.
				closed = true;
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				//=============================================================================
				//outports all the obsolete items
				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
      // Metadata is written only on request and only when present. It forces the start tag open
      // even when there are no children.
      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata!=null) {
          if (!closed) {
            os_for_xml_generating.write('>');
            closed=true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner()!=null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
        }
      }
      // With no children and no metadata, the element self-closes; otherwise it gets a closing
      // tag.
      if(!closed) {
        os_for_xml_generating.write(("/>").getBytes("UTF-8"));
      } else {
        os_for_xml_generating.write(("</LuServerRegistration>").getBytes("UTF-8"));
      }
    } catch(IOException e) {
      // Stream failures are reported as ValidationException, keeping only the message.
      throw new ValidationException(e.getMessage());
    }
  }

}
