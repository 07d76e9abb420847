/*
 * Models a configuration section that holds one required AuthParameter child and seven optional
 * setting children, each kept in its own ChildGroup under a fixed integer key. Typed getters and
 * setters read and replace these children. placeSonObject routes parsed child objects to the same
 * setters, and importFromElement builds the children from a DOM element. validate runs at the
 * start of both export paths and rejects a section without its AuthParameter. Each setter throws
 * an Error whenever isReadonly reports true, and setReadonly passes the flag down to the children
 * and the obsolete items.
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

public class AuthSection extends ConfigObject{

  private static final long serialVersionUID = 1L;

   /**
    * Default construction runs init() before the child groups are registered.
    */
   public AuthSection() {
     this(true);
   }

   /**
    * When needInit is false, init() is skipped, but the namespace and all eight child groups are
    * still set up, so the getters below always find their key.
    */
   public AuthSection(boolean needInit) {
     nameSpace = "schema";
     if (needInit) {
       init();
     }
    // Key 481 holds AuthParameter and is the only group built with a first argument of 1. It is
    // also the group that validate, checkIntegrity and importFromElement all insist on. Keys 482
    // to 488 follow the order of the optional getters below, which is also the order in which
    // importFromElement and setReadonly visit them.
    children.put(481, new ChildGroup(1, 1));
    children.put(482, new ChildGroup(0, 1));
    children.put(483, new ChildGroup(0, 1));
    children.put(484, new ChildGroup(0, 1));
    children.put(485, new ChildGroup(0, 1));
    children.put(486, new ChildGroup(0, 1));
    children.put(487, new ChildGroup(0, 1));
    children.put(488, new ChildGroup(0, 1));

  }

  public String getObjectTypeName() {
    return "AuthSection";
  }

  
  /**
   * Returns the first member of group 481, or null when nothing has been placed there; the cast
   * expects only AuthParameter objects in that group.
   */
  public AuthParameter getAuthParameter() {
    ChildGroup childGroup = (ChildGroup) children.get(481);
    if (childGroup.size() > 0) {
      return (AuthParameter)(childGroup.get(0));
    }
    return null;
  }

  /**
   * The readonly check comes first, so even passing null on a readonly section throws. A null
   * value removes the current AuthParameter if there is one, which leaves the section failing
   * validate. A non-null value is handed to setChild.
   */
  public void setAuthParameter(AuthParameter value) {
    if (isReadonly()) {
      throw new Error(
              "The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      AuthParameter obj = getAuthParameter();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  /**
   * Same pattern as getAuthParameter, on key 482; null simply means no such child has been placed.
   */
  public AllowNonWindows getOptAllowNonWindows() {
    ChildGroup childGroup = (ChildGroup) children.get(482);
    if (childGroup.size() > 0) {
      return (AllowNonWindows)(childGroup.get(0));
    }
    return null;
  }

  /**
   * Follows the same rule as setAuthParameter: readonly check, remove on null, setChild otherwise.
   * The optional setters below repeat it for their own keys.
   */
  public void setOptAllowNonWindows(AllowNonWindows value) {
    if (isReadonly()) {
      throw new Error(
              "The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      AllowNonWindows obj = getOptAllowNonWindows();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  public CheckProfileSn getOptCheckProfileSn() {
    ChildGroup childGroup = (ChildGroup) children.get(483);
    if (childGroup.size() > 0) {
      return (CheckProfileSn)(childGroup.get(0));
    }
    return null;
  }

  public void setOptCheckProfileSn(CheckProfileSn value) {
    if (isReadonly()) {
      throw new Error(
              "The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      CheckProfileSn obj = getOptCheckProfileSn();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  public EnforcerClientNotification getOptEnforcerClientNotification() {
    ChildGroup childGroup = (ChildGroup) children.get(484);
    if (childGroup.size() > 0) {
      return (EnforcerClientNotification)(childGroup.get(0));
    }
    return null;
  }

  public void setOptEnforcerClientNotification(EnforcerClientNotification value) {
    if (isReadonly()) {
      throw new Error(
              "The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      EnforcerClientNotification obj = getOptEnforcerClientNotification();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  public HttpRedirect getOptHttpRedirect() {
    ChildGroup childGroup = (ChildGroup) children.get(485);
    if (childGroup.size() > 0) {
      return (HttpRedirect)(childGroup.get(0));
    }
    return null;
  }

  public void setOptHttpRedirect(HttpRedirect value) {
    if (isReadonly()) {
      throw new Error(
              "The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      HttpRedirect obj = getOptHttpRedirect();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  public EnforceSpecifiedClientOnly getOptEnforceSpecifiedClientOnly() {
    ChildGroup childGroup = (ChildGroup) children.get(486);
    if (childGroup.size() > 0) {
      return (EnforceSpecifiedClientOnly)(childGroup.get(0));
    }
    return null;
  }

  public void setOptEnforceSpecifiedClientOnly(EnforceSpecifiedClientOnly value) {
    if (isReadonly()) {
      throw new Error(
              "The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      EnforceSpecifiedClientOnly obj = getOptEnforceSpecifiedClientOnly();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  public TrustedInternalIpRange getOptTrustedInternalIpRange() {
    ChildGroup childGroup = (ChildGroup) children.get(487);
    if (childGroup.size() > 0) {
      return (TrustedInternalIpRange)(childGroup.get(0));
    }
    return null;
  }

  public void setOptTrustedInternalIpRange(TrustedInternalIpRange value) {
    if (isReadonly()) {
      throw new Error(
              "The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      TrustedInternalIpRange obj = getOptTrustedInternalIpRange();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  public TrustedExternalIpRange getOptTrustedExternalIpRange() {
    ChildGroup childGroup = (ChildGroup) children.get(488);
    if (childGroup.size() > 0) {
      return (TrustedExternalIpRange)(childGroup.get(0));
    }
    return null;
  }

  public void setOptTrustedExternalIpRange(TrustedExternalIpRange value) {
    if (isReadonly()) {
      throw new Error(
              "The schema object is got by readonly, can't be changed!");
    }
    if (value == null) {
      TrustedExternalIpRange obj = getOptTrustedExternalIpRange();
      if (obj != null) {
        removeChild(obj);
      }
    } else {
      setChild(value);
    }
  }
  public int getObjectType() {
    return 480;
  }

  /**
   * Only the presence of AuthParameter is checked here; optional children are not examined. Both
   * export paths call this first, so a section without AuthParameter fails before any element or
   * byte is produced.
   */
  public void validate() throws ValidationException {
       if (getAuthParameter() == null) {
        throw new ValidationException(
                "AuthSection/AuthParameter: attribute is required!");
      }
  }
  
  /**
   * Called with each child parsed under this section. ObsoleteItem is tested first. An object that
   * matches none of the branches is ignored, and the section is not marked dirty. Exceptions from
   * the setters are wrapped in SAXException, but the readonly Error is not an Exception and passes
   * through unwrapped.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    if (sonObject instanceof ObsoleteItem) {
      this.addObsoleteItem((ObsoleteItem) sonObject);
      setClean(false);
      return;
    }
     // setClean(false) runs only after the setter returns, so a failed placement leaves the clean
     // flag as it was.
     if (sonObject instanceof AuthParameter) {
       try {
        setAuthParameter((AuthParameter)sonObject);
         setClean(false);
        return;
       } catch (Exception e) {
         throw new SAXException(e);
       }
     }
     if (sonObject instanceof AllowNonWindows) {
       try {
        setOptAllowNonWindows((AllowNonWindows)sonObject);
         setClean(false);
        return;
       } catch (Exception e) {
         throw new SAXException(e);
       }
     }
     if (sonObject instanceof CheckProfileSn) {
       try {
        setOptCheckProfileSn((CheckProfileSn)sonObject);
         setClean(false);
        return;
       } catch (Exception e) {
         throw new SAXException(e);
       }
     }
     if (sonObject instanceof EnforcerClientNotification) {
       try {
        setOptEnforcerClientNotification((EnforcerClientNotification)sonObject);
         setClean(false);
        return;
       } catch (Exception e) {
         throw new SAXException(e);
       }
     }
     if (sonObject instanceof HttpRedirect) {
       try {
        setOptHttpRedirect((HttpRedirect)sonObject);
         setClean(false);
        return;
       } catch (Exception e) {
         throw new SAXException(e);
       }
     }
     if (sonObject instanceof EnforceSpecifiedClientOnly) {
       try {
        setOptEnforceSpecifiedClientOnly((EnforceSpecifiedClientOnly)sonObject);
         setClean(false);
        return;
       } catch (Exception e) {
         throw new SAXException(e);
       }
     }
     if (sonObject instanceof TrustedInternalIpRange) {
       try {
        setOptTrustedInternalIpRange((TrustedInternalIpRange)sonObject);
         setClean(false);
        return;
       } catch (Exception e) {
         throw new SAXException(e);
       }
     }
     if (sonObject instanceof TrustedExternalIpRange) {
       try {
        setOptTrustedExternalIpRange((TrustedExternalIpRange)sonObject);
         setClean(false);
        return;
       } catch (Exception e) {
         throw new SAXException(e);
       }
     }
   }

  /**
   * Text content under this element is discarded.
   */
  public void putTextContent(String tContent) throws SAXException {
   }
  
  /**
   * Attribute reading is delegated to readElement, and any failure there reaches the parser as a
   * SAXException.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
     try {
       readElement(attris);
     } catch (Exception e) {
       throw new SAXException(e);
     }
   }

   /**
    * super.setReadonly() runs first, then the flag is pushed to each present child and to each
    * obsolete item. AuthParameter is dereferenced without a null test, so the section must hold
    * one before this call, as validate and checkIntegrity demand.
    */
   public void setReadonly() {
     super.setReadonly();
     
      getAuthParameter().setReadonly();
      if(getOptAllowNonWindows() != null){
       getOptAllowNonWindows().setReadonly();
     }
      if(getOptCheckProfileSn() != null){
       getOptCheckProfileSn().setReadonly();
     }
      if(getOptEnforcerClientNotification() != null){
       getOptEnforcerClientNotification().setReadonly();
     }
      if(getOptHttpRedirect() != null){
       getOptHttpRedirect().setReadonly();
     }
      if(getOptEnforceSpecifiedClientOnly() != null){
       getOptEnforceSpecifiedClientOnly().setReadonly();
     }
      if(getOptTrustedInternalIpRange() != null){
       getOptTrustedInternalIpRange().setReadonly();
     }
      if(getOptTrustedExternalIpRange() != null){
       getOptTrustedExternalIpRange().setReadonly();
     }

     for (int i = 0; i < getObsoleteItemCount(); i++) {
       ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
     }

   }

   public void checkIntegrity() throws SAXException {
       // Exactly one AuthParameter must have been placed; otherwise the import is rejected.
       int sonSize = children.get(481).size();
       // The group size is read directly, so both a missing AuthParameter (size 0) and a surplus
       // one (size 2) end here with the same message.
       if (sonSize != 1) {
        throw new SAXException("AuthSection: can't import element == AuthParameter!");
      }

  }

  /**
   * Rebuilds this section from a DOM element whose name must be AuthSection. Each child is created
   * fresh, filled by its own importFromElement and stored through the public setters, so on a
   * readonly section the setters' Error stops the import midway. Nothing is cleared first: an
   * optional child that is absent from the element keeps whatever this object already held.
   */
  public void importFromElement(Element element) throws ValidationException {
    if (!"AuthSection".equals(element.getNodeName())){
        throw new ValidationException(
                "AuthSection: can't import element("+element.getNodeName()+")!");
    }
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AuthParameter");
       // Zero or two AuthParameter elements both fail here, before any child is set.
       if(v.size() != 1){
        throw new ValidationException("AuthSection/AuthParameter: element is require!");
      }
      AuthParameter authParameterObj =  new AuthParameter();
       authParameterObj.importFromElement(v.get(0));
       setAuthParameter(authParameterObj);
    v = XMLHelper.getChildElementByName(element, "AllowNonWindows");
       // For optional elements only the first match is used, and further elements of the same name
       // are ignored; the six blocks below follow the same rule.
       if(v.size() > 0){
        AllowNonWindows allowNonWindowsObj =  new AllowNonWindows();
       allowNonWindowsObj.importFromElement(v.get(0));
       setOptAllowNonWindows(allowNonWindowsObj);
     }
    v = XMLHelper.getChildElementByName(element, "CheckProfileSn");
       if(v.size() > 0){
        CheckProfileSn checkProfileSnObj =  new CheckProfileSn();
       checkProfileSnObj.importFromElement(v.get(0));
       setOptCheckProfileSn(checkProfileSnObj);
     }
    v = XMLHelper.getChildElementByName(element, "EnforcerClientNotification");
       if(v.size() > 0){
        EnforcerClientNotification enforcerClientNotificationObj =  new EnforcerClientNotification();
       enforcerClientNotificationObj.importFromElement(v.get(0));
       setOptEnforcerClientNotification(enforcerClientNotificationObj);
     }
    v = XMLHelper.getChildElementByName(element, "HttpRedirect");
       if(v.size() > 0){
        HttpRedirect httpRedirectObj =  new HttpRedirect();
       httpRedirectObj.importFromElement(v.get(0));
       setOptHttpRedirect(httpRedirectObj);
     }
    v = XMLHelper.getChildElementByName(element, "EnforceSpecifiedClientOnly");
       if(v.size() > 0){
        EnforceSpecifiedClientOnly enforceSpecifiedClientOnlyObj =  new EnforceSpecifiedClientOnly();
       enforceSpecifiedClientOnlyObj.importFromElement(v.get(0));
       setOptEnforceSpecifiedClientOnly(enforceSpecifiedClientOnlyObj);
     }
    v = XMLHelper.getChildElementByName(element, "TrustedInternalIpRange");
       if(v.size() > 0){
        TrustedInternalIpRange trustedInternalIpRangeObj =  new TrustedInternalIpRange();
       trustedInternalIpRangeObj.importFromElement(v.get(0));
       setOptTrustedInternalIpRange(trustedInternalIpRangeObj);
     }
    v = XMLHelper.getChildElementByName(element, "TrustedExternalIpRange");
       if(v.size() > 0){
        TrustedExternalIpRange trustedExternalIpRangeObj =  new TrustedExternalIpRange();
       trustedExternalIpRangeObj.importFromElement(v.get(0));
       setOptTrustedExternalIpRange(trustedExternalIpRangeObj);
     }


    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    // Each ObsoleteItem element needs a DeletedI attribute. DeletedT is optional but must parse as
    // a long when present: DeletedT="17" gives 17, while DeletedT="x" throws with the parse
    // error's message appended. Items are added in element order, so a failure partway keeps the
    // items added before it.
    for(int i = 0; i < obsoleteItems.size(); i++){
        Element e = obsoleteItems.get(i);
        String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        if(deletedI == null){
          throw new ValidationException("AuthSection/ObsoleteItem/DeletedI: element is require!");
        }
        ObsoleteItem obItem = new ObsoleteItem(deletedI);
        String deletedT = (XMLHelper.getAttribute(e, "DeletedT"));

          if (deletedT != null) {
            try {
                obItem.setDeletedT(Long.parseLong(deletedT));
            } catch (Exception ex) {
                throw new ValidationException(
                "AuthSection/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
            }
              
          }
          this.addObsoleteItem(obItem);
    }


    // readElement runs only after all children and obsolete items are in place, and then the
    // section is marked not clean.
    readElement(element);
    setClean(false);    
    
  }

  /**
   * Builds a detached AuthSection element. Children come in getChildren order, and each exports
   * itself. Then one ObsoleteItem element is added per obsolete item; a DeletedT of -1 is treated
   * as unset, and no DeletedT attribute is written for it.
   */
  public Element exportToElement(Document doc) throws ValidationException {
    validate();
    Element element = doc.createElement("AuthSection");
    Vector<?> v = this.getChildren();
    for(int i = 0; i < v.size(); i++){
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for (int i = 0; i < getObsoleteItemCount(); i++) {
       ObsoleteItem o = getObsoleteItem(i);
       Element e = doc.createElement("ObsoleteItem");
       e.setAttribute("DeletedI", o.getDeletedI());
       if(o.getDeletedT() != -1){
         e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
       }
       element.appendChild(e);
     }
    updateElement(element);
    return element;
    
  }

  /**
   * Writes the section without the Metadata element.
   */
  public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException {
    doSerialize(os_for_xml_generating, false);
  }

  /**
   * Streams the section as UTF-8 XML. The start tag is left open, and closed records whether it
   * has been ended, which chooses between a self-closing tag and a full close tag at the end. With
   * the constructor's namespace, the first bytes read as <AuthSection NameSpace="schema" _i="…"
   * _t="…" _d="…" _v="…".
   */
  public void doSerialize(OutputStream os_for_xml_generating,
    boolean appendMetadata)
    throws ValidationException {
    try {
      validate();
      StringBuffer strAttrs = new StringBuffer("<AuthSection ");
      // NameSpace is written only when it is non-blank; the constructors set it to schema, so it
      // normally appears.
      if ((nameSpace != null) && nameSpace.trim().length() > 0) {
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      // trim() drops the space left after the last attribute, so the next byte written follows the
      // closing quote of _v directly.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      boolean closed = false;
      Vector<?> v = this.getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // The start tag is ended here only when there is something to nest. Each child and each
      // obsolete item then writes itself to the same stream.
      if(cNum > 0 || oNum > 0){
        os_for_xml_generating.write(62);
        closed = true;
        for(int i = 0; i < v.size(); i++){
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
          ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }

      // Metadata is written only on request and only when it exists. It also ends the start tag if
      // nothing did earlier, so the section then gets a full close tag; Owner is added only when
      // it is non-null.
      if (appendMetadata) {
        MetadataAttributes metadata = getMetadataAttributes();
        if (metadata != null) {
          if (!closed) {
            os_for_xml_generating.write(62);
            closed = true;
          }
          StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
          metaStr.append(metadata.getChecksum()).append("\"");
          if (metadata.getOwner() != null) {
            metaStr.append(" Owner=\"").append(metadata.getOwner()).append(
              "\"");
          }
          metaStr.append("/>");
          os_for_xml_generating.write(metaStr.toString().
            getBytes("UTF-8"));
        }
      }


      if (!closed) {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }else{
        os_for_xml_generating.write("</AuthSection>".getBytes("UTF-8"));
      }
    } catch (IOException e) {
      throw new ValidationException(e.getMessage());
    }

  }
}
