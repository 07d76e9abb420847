/*
 * Holds a named configuration entry with an optional description, a reference id, two optional
 * override flags and at most one ApAction child, and moves it between XML and memory. SAX parsing
 * fills it through initByAttributes and placeSonObject, DOM input goes through importFromElement,
 * and output goes either to a DOM Element or straight to a stream as UTF-8 text. The public
 * setters refuse changes once setReadonly has run and mark the object dirty otherwise. Name is the
 * only required attribute, and validate checks it before either export path writes anything.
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
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reports object type 609 and keeps its ApAction child in the child group keyed by type code 610.
 */
public class SecurityRiskItem extends ConfigObject implements NamedObject {
  private static final long serialVersionUID = 1L;

  private java.lang.String name;

  private java.lang.String desc;

  private java.lang.String refId;

  /**
   * A null flag means the attribute was absent, and both export paths then omit it; callers
   * wanting a concrete value fall back to getDefOverrideSecurityRiskAction.
   */
  private java.lang.Boolean overRideSecurityRiskAction;

  private java.lang.Boolean lockOverRideSecurityRiskAction;
  public SecurityRiskItem() {
    // Delegates with needInit true, so a plain construction always runs init().
    this(true);
  }

  /**
   * The group for type 610 is put whether or not init() ran; getOptApAction reads that group
   * without a null check, so every constructor path must register it.
   */
  public SecurityRiskItem(boolean needInit) {
    this.nameSpace = "schema";
    if (needInit) {
      init();
    }
    // child group for the optional ApAction (object type 610)
    this.children.put(610, (new ChildGroup(0, 1)));
  }
  public String getObjectTypeName() {
    return "SecurityRiskItem";
  }

  public java.lang.String getName() {
    return name;
  }

  public void setName(java.lang.String value) {
    // Readonly objects reject changes with an Error rather than an exception, so ordinary catch
    // (Exception) blocks do not intercept it.
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.name = value;
  }
    public java.lang.String getOptDescription() {
    return desc;
  }

  public void setOptDescription(java.lang.String value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.desc = value;
  }

  public java.lang.String getOptRefId() {
    return refId;
  }

  public void setOptRefId(java.lang.String value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.refId = value;
  }

  public java.lang.Boolean getDefOverrideSecurityRiskAction() {
      // Default returned regardless of state; the getOpt variant returns the raw value, which may
      // be null.
      return Boolean.FALSE;
  }

  public java.lang.Boolean getOptOverrideSecurityRiskAction() {
    return overRideSecurityRiskAction;
  }

  public void setOptOverrideSecurityRiskAction(java.lang.Boolean value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    setDirty();
    this.overRideSecurityRiskAction = value;
  }

	public java.lang.Boolean getDefLockOverrideSecurityRiskAction() {
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptLockOverrideSecurityRiskAction() {
		return lockOverRideSecurityRiskAction;
	}

	public void setOptLockOverrideSecurityRiskAction(java.lang.Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		setDirty();
		this.lockOverRideSecurityRiskAction = value;
	}

  public com.ralrora.scm.common.configobject.schema.ApAction getOptApAction() {
    // The group is created as ChildGroup(0, 1) and is read only at index 0, so this returns that
    // element or null when the group is empty.
    ChildGroup childGroup =
        this.children.get(610);
    if (childGroup.size() > 0) {
      return (com.ralrora.scm.common.configobject.schema.ApAction) childGroup.get(0);
    }
    return null;
  }

  public void setOptApAction(com.ralrora.scm.common.configobject.schema.ApAction value) {
    if (isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");
    // Passing null clears the child by removing whatever getOptApAction currently returns; a
    // non-null value is handed to setChild.
    if (value == null) {
      com.ralrora.scm.common.configobject.schema.ApAction obj = getOptApAction();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }


  public int getObjectType() {
    return 609;
  }

  public void validate() throws ValidationException {
    // Only Name is checked; both exportToElement and doSerialize call this first, so a missing
    // name fails the export before any output is produced.
    if (this.name == null) {
      throw new ValidationException(
          "SecurityRiskItem/Name: attribute is required!");
    }
  }

  /**
   * Obsolete items are appended and ApAction replaces the current child; any other child type is
   * silently ignored.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if ((sonObject instanceof ObsoleteItem)) {
      addObsoleteItem((ObsoleteItem) sonObject);
      setClean(false);
      return;
    }
    if ((sonObject instanceof com.ralrora.scm.common.configobject.schema.ApAction)) {
      try {
        // A readonly parent makes setOptApAction throw an Error, which neither catch clause below
        // catches, so it propagates unwrapped instead of as a SAXException.
        setOptApAction((com.ralrora.scm.common.configobject.schema.ApAction) sonObject);
        setClean(false);
        return;
      } catch (RuntimeException e) {
        throw new SAXException(e);
      } catch (Exception ex) {
        throw new SAXException(ex);
      }
    }
  }

  /**
   * Text content between the tags carries no data for this type and is discarded.
   */
  public void putTextContent(String tContent) throws SAXException {
  }

  public void initByAttributes(Attributes attris) throws SAXException {
    try {
        String value;
      // Fields are assigned directly, skipping the readonly check and setDirty that the setters
      // perform.
      if ((value = attris.getValue("Name")) == null) {
        throw new ValidationException(
            "SecurityRiskItem/Name: attribute is required!");
      }
      this.name = value;
      if ((value = attris.getValue("Description")) != null) {
        this.desc = value;
      }
      if ((value = attris.getValue("RefId")) != null) {
        this.refId = value;
      }
      if ((value = attris.getValue("OverrideSecurityRiskAction")) != null) {
        // Only the exact string "1" gives TRUE; "0", "true" or any other present value gives
        // FALSE, so OverrideSecurityRiskAction="true" reads back as FALSE.
        this.overRideSecurityRiskAction = ("1".equals(value)) ? Boolean.TRUE
            : Boolean.FALSE;
      }
	  if ((value = attris.getValue("LockOverrideSecurityRiskAction")) != null) {
		this.lockOverRideSecurityRiskAction = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
	  }	  
      readElement(attris);
    } catch (RuntimeException e) {
      // The ValidationException for a missing Name ends up here as the cause of a SAXException.
      throw new SAXException(e);
    } catch (Exception ex) {
      throw new SAXException(ex);
    }
  }

  public void setReadonly() {
    // The superclass is marked first, then the flag is pushed down to the ApAction child and to
    // each obsolete item so nested objects cannot be edited either.
    super.setReadonly();
    if (getOptApAction() != null) {
      getOptApAction().setReadonly();
    }

    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }


  public void checkIntegrity() throws SAXException {
  }

  public void importFromElement(Element element) throws ValidationException {
    // Rejects any element not named SecurityRiskItem, so a caller must pass this type's own node,
    // not a parent.
    if (!("SecurityRiskItem".equals(element.getNodeName()))) {
      throw new ValidationException("SecurityRiskItem: can't import element("
          + element.getNodeName() + ")!");
    }
    String value;
    if ((value = XMLHelper.getAttribute(element, "Name")) == null) {
      throw new ValidationException(
          "SecurityRiskItem/Name: attribute is required!");
    }
    this.name = value;
    if ((value = XMLHelper.getAttribute(element, "Description")) != null) {
      this.desc = value;
    }
    if ((value = XMLHelper.getAttribute(element, "RefId")) != null) {
      this.refId = value;
    }
    if ((value = XMLHelper
        .getAttribute(element, "OverrideSecurityRiskAction")) != null) {
      this.overRideSecurityRiskAction = ("1".equals(value)) ? Boolean.TRUE
          : Boolean.FALSE;
    }
    if ((value = XMLHelper
            .getAttribute(element, "LockOverrideSecurityRiskAction")) != null) {
          this.lockOverRideSecurityRiskAction = ("1".equals(value)) ? Boolean.TRUE
              : Boolean.FALSE;
        }    
    
    // When several ApAction child elements exist, only the first is imported; the rest are
    // ignored.
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ApAction");
    if (v.size() > 0) {
      com.ralrora.scm.common.configobject.schema.ApAction apActionObj = new com.ralrora.scm.common.configobject.schema.ApAction();
      apActionObj.importFromElement(v.get(0));
      // Goes through the public setter, so importing into a readonly object throws an Error at
      // this point.
      setOptApAction(apActionObj);
    }


    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i = 0; i < obsoleteItems.size(); i++) {
      Element e = obsoleteItems.get(i);
      // DeletedI is required for each obsolete item, and the first one missing it aborts the whole
      // import.
      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
      if (deletedI == null) {
        throw new ValidationException(
            "SecurityRiskItem/ObsoleteItem/DeletedI: element is require!");
      }
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
      if (deletedT != null) {
        try {
          // DeletedT must parse as a long; for example DeletedT="abc" raises
          // NumberFormatException, reported as a ValidationException carrying its message.
          obItem.setDeletedT(Long.parseLong(deletedT));
        } catch (Exception ex) {
          throw new ValidationException("SecurityRiskItem/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        }
      }

      addObsoleteItem(obItem);
    }
    readElement(element);
    setClean(false);
  }

  public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
    // Booleans are written as "1" or "0", matching what importFromElement and initByAttributes
    // accept, so an exported element imports back to the same values.
    validate();
    Element element = doc.createElement("SecurityRiskItem");
    if (this.name != null)
      element.setAttribute("Name", this.name);
    if (this.desc != null)
      element.setAttribute("Description", this.desc);
    if (this.refId != null)
      element.setAttribute("RefId", this.refId);
    if (this.overRideSecurityRiskAction != null)
      element.setAttribute("OverrideSecurityRiskAction", this.overRideSecurityRiskAction.booleanValue() ? "1" : "0");
    if (this.lockOverRideSecurityRiskAction != null)
        element.setAttribute("LockOverrideSecurityRiskAction", this.lockOverRideSecurityRiskAction.booleanValue() ? "1" : "0");    
    // Each child returned by getChildren must implement Transportable and supplies its own
    // element.
    java.util.Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); i++) {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // A DeletedT of -1 is treated as unset and the attribute is left out; on import the value is
      // only set when the attribute is present.
      if (o.getDeletedT() != -1) {
        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
      }
      element.appendChild(e);
    }

    updateElement(element);
    return element;
  }

  public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
  	// Same output without the Metadata element.
  	doSerialize(os_for_xml_generating, false);  
  }
  
  public void doSerialize(java.io.OutputStream outs_for_xml_generating, boolean appendMetadata) throws ValidationException {
    try {
      validate();
      // The open tag is built without its closing bracket; string attributes are escaped through
      // checkXMLContent, and the trailing space is trimmed before writing, e.g. `<SecurityRiskItem
      // Name="a" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."`.
      StringBuffer strAttrs = new StringBuffer("<SecurityRiskItem ");

      if (this.name != null) {
        strAttrs.append("Name=").append("\"").append(
            AbstractSchema.checkXMLContent(this.name)).append("\" ");
      }

      if (this.desc != null) {
        strAttrs.append("Description=").append("\"").append(
            AbstractSchema.checkXMLContent(this.desc)).append("\" ");
      }

      if (this.refId != null) {
        strAttrs.append("RefId=").append("\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
      }
      
      if (this.overRideSecurityRiskAction != null) {
        strAttrs.append("OverrideSecurityRiskAction=").append(this.overRideSecurityRiskAction.booleanValue() ? "\"1\" " : "\"0\" ");
      }
      
      if (this.lockOverRideSecurityRiskAction != null) {
          strAttrs.append("LockOverrideSecurityRiskAction=").append(this.lockOverRideSecurityRiskAction.booleanValue() ? "\"1\" " : "\"0\" ");
        }      

      if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
        strAttrs.append("NameSpace=").append("\"").append(this.nameSpace)
            .append("\" ");
      }

      strAttrs.append("_i=").append("\"").append(this.getI()).append("\" ");
      strAttrs.append("_t=").append("\"").append(this.getT()).append("\" ");
      strAttrs.append("_d=").append("\"").append(this.getD()).append("\" ");
      strAttrs.append("_v=").append("\"").append(this.getV()).append("\" ");
      outs_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      // Tracks whether '>' has been written, which decides between a self-closing tag and an
      // explicit end tag.
      boolean closed = false;
      java.util.Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // Any child or obsolete item forces the open-tag form; each one writes its own markup
      // through its doSerialize.
      if ((cNum > 0) || (oNum > 0)) {
        outs_for_xml_generating.write('>');
        closed = true;

        for (int i = 0; i < v.size(); i++) {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(outs_for_xml_generating);
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
          ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(outs_for_xml_generating);

        }

      }
      
		// Metadata, when requested and present, also forces the open-tag form and is written after
		// the children, with Owner added only when non-null.
		if (appendMetadata) {
			MetadataAttributes metadata = getMetadataAttributes();
			if (metadata != null) {
				if (!closed) {
					outs_for_xml_generating.write('>');
					closed = true;
				}

				StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
				metaStr.append(metadata.getChecksum()).append("\"");

				if (metadata.getOwner() != null) {
					metaStr.append(" Owner=\"").append(metadata.getOwner())
							.append("\"");
				}
				metaStr.append("/>");

				outs_for_xml_generating.write(metaStr.toString().getBytes(
						"UTF-8"));
			}
		}
      
      
      // With nothing nested the element becomes self-closing, e.g. `... _v="3"/>`; otherwise the
      // explicit end tag follows the nested content.
      if (!closed) {
        outs_for_xml_generating.write(("/>").getBytes("UTF-8"));
      } else {
        outs_for_xml_generating.write(("</SecurityRiskItem>").getBytes("UTF-8"));
      }
    } catch (IOException e) {
      throw new ValidationException(e.getMessage());
    }
  }


}
