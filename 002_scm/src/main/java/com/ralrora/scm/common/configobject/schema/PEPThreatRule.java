/*
 * Models a threat rule: a required SignatureId and TechniqueName, plus three optional settings,
 * EnabledState, Action and LogAction, and moves it between in-memory form and XML. Action and
 * LogAction are kept as Integer codes and turned into or read from the names ALLOW/BLOCK and
 * DISABLE/ENABLE by the *Value getters and setters. SAX parsing goes through initByAttributes and
 * placeSonObject. DOM import and export, and streamed serialization through doSerialize, all call
 * validate first, so the two required attributes must be set before any output is produced.
 * Setters check the read-only state set by setReadonly, which also reaches the obsolete items.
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

public class PEPThreatRule extends ConfigObject {
  /**
   * ALLOW and DISABLE are both 0, and BLOCK and ENABLE are both 1. The codes are told apart only
   * by which field holds them, so ALLOW stored in logAction reads back as "DISABLE".
   */
  public static final Integer ALLOW = 0;
  public static final Integer BLOCK = 1;
  public static final Integer DISABLE = 0;
  public static final Integer ENABLE = 1;
  private static final long serialVersionUID = 1L;
	
	private String signatureId;
	private String techniqueName;
	/**
	 * Null means EnabledState is absent; getDefEnabledState supplies TRUE.
	 */
	private Boolean enabledState;
	/**
	 * Holds 0 or 1 when set through the string setter. Null means absent, with BLOCK as the
	 * default.
	 */
	private Integer action;
	/**
	 * Holds 0 or 1 when set through the string setter. Null means absent, with ENABLE as the
	 * default.
	 */
	private Integer logAction;
	
	public PEPThreatRule(){
    this(true);
  }
  
  /**
   * Unlike PEPPolicy, this constructor registers no child group, so the nested content the code
   * itself handles is obsolete items.
   */
  public PEPThreatRule(boolean needInit) {
    nameSpace = "schema";
    if (needInit) {
      init();
    }
  }
  
  public String getObjectTypeName() {
    return "PEPThreatRule";
  }
  
  // SignatureId attribute APIs
  public String getSignatureId() {
    return signatureId;
  }
  
  /**
   * Accepts null, but a null SignatureId later makes validate, and so any export or serialization,
   * fail.
   */
  public void setSignatureId(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    signatureId = value;
  }
  
  // TechniqueName attribute APIs
  public String getTechniqueName() {
    return techniqueName;
  }
  
  public void setTechniqueName(String value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    techniqueName = value;
  }
  
  // EnabledState attribute APIs
  public Boolean getDefEnabledState() {
    return Boolean.TRUE;
  }
  
  public Boolean getOptEnabledState() {
    return enabledState;
  }
  
  public void setOptEnabledState(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enabledState = value;
  }
  
  // Action attribute APIs
  public Integer getDefAction() {
    return PEPThreatRule.BLOCK;
  }
  
  /**
   * Returns the stored code, which may be null; use getOptActionValue for the XML name.
   */
  public Integer getOptAction() {
    return action;
  }
  
  public String getOptActionValue() throws ValidationException {
    if ( action == null ) {
      return null;
    }
    
    String s = null;
    // Maps code 0 to "ALLOW" and 1 to "BLOCK". Any other code, such as 2 stored through
    // setOptAction, is only rejected here, which in turn makes export and serialization fail.
    switch( action.intValue()) {
    	case 0:
      		s = "ALLOW";
      		break;
      	case 1:
      		s = "BLOCK";
      		break;
      	default:
      	  throw new ValidationException("PEPThreatRule/Action: invalid attribute value:"+ action+"!");
    }
    return s;
  }
  
  /**
   * Stores the code as given with no range check; out-of-range values fail later in
   * getOptActionValue.
   */
  public void setOptAction(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    action = value;
  }
  
  /**
   * The match is exact and case-sensitive, so "BLOCK" gives 1 but "block" throws a
   * ValidationException.
   */
  public void setOptActionValue(String value) throws ValidationException {
  	if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    // A null name clears the field, so the default from getDefAction applies again.
    if (value == null ) {
      action = null;
      return;
    }
    
    if ("ALLOW".equals(value)) {
      action = PEPThreatRule.ALLOW;
    }else if ("BLOCK".equals(value)) {
      action = PEPThreatRule.BLOCK;
    }else {
      throw new ValidationException("PEPThreatRule/Action: invalid attribute value:" + value+"!");
    }
  }
  
  // LogAction attribute APIs
  public Integer getDefLogAction() {
    return PEPThreatRule.ENABLE;
  }
  
  public Integer getOptLogAction() {
    return logAction;
  }
  
  public String getOptLogActionValue() throws ValidationException {
    if ( logAction == null ) {
      return null;
    }
    
    String s = null;
    // Maps code 0 to "DISABLE" and 1 to "ENABLE". Other codes throw, which stops export and
    // serialization just as for Action.
    switch( logAction.intValue()) {
    	case 0:
      		s = "DISABLE";
      		break;
      	case 1:
      		s = "ENABLE";
      		break;
      	default:
      	  throw new ValidationException("PEPThreatRule/LogAction: invalid attribute value:"+ logAction+"!");
    }
    return s;
  }
  
  /**
   * Stores the code as given; the range is only checked when the name is read back.
   */
  public void setOptLogAction(Integer value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    logAction = value;
  }
  
  public void setOptLogActionValue(String value) throws ValidationException {
  	if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    
    if (value == null ) {
      logAction = null;
      return;
    }
    
    // The match is exact, so "Enable" in mixed case is rejected with a ValidationException.
    if ("DISABLE".equals(value)) {
      logAction = PEPThreatRule.DISABLE;
    }else if ("ENABLE".equals(value)) {
      logAction = PEPThreatRule.ENABLE;
    }else {
      throw new ValidationException("PEPThreatRule/LogAction: invalid attribute value:" + value+"!");
    }
  }
  
  public int getObjectType() {
    return 825;
  }
  
  public void validate() throws ValidationException {
  	// Checks SignatureId first, so when both attributes are missing the message names SignatureId
  	// only.
  	if (signatureId == null) {
		  throw new ValidationException("PEPThreatRule/SignatureId: attribute is required!");
		}
		
		if (techniqueName == null) {
		  throw new ValidationException("PEPThreatRule/TechniqueName: attribute is required!");
		}
  }
  
  /**
   * Only obsolete items are accepted as nested objects; any other son object is ignored without
   * error.
   */
  public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  	if (sonObject instanceof ObsoleteItem) {
  		addObsoleteItem((ObsoleteItem)sonObject);
  		setClean(false);
  		return;
  	}
  }
  
	  public void putTextContent(String tContent) throws SAXException {
	}
	
	
  /**
   * Reads the required attributes before the optional ones, so a missing SignatureId stops parsing
   * before any field is set.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("SignatureId");
			if (value == null) {
    		throw new ValidationException("PEPThreatRule/SignatureId: attribute is required!");
    	}
			signatureId = value;
			
			value = attris.getValue("TechniqueName");
			if (value == null) {
    		throw new ValidationException("PEPThreatRule/TechniqueName: attribute is required!");
    	}
			techniqueName = value;
		  
		  value = attris.getValue("EnabledState");
	    if (value != null) {
	    	// Only "1" gives true; for example "yes" or "0" both store false.
	    	enabledState = "1".equals(value);
	    }
	    
	    value = attris.getValue("Action");
    	if (value != null) {
      	// Goes through the string setter, so an unknown name such as "DROP" becomes a
      	// ValidationException, which is then wrapped below.
      	setOptActionValue(value);
    	}
	    
	    value = attris.getValue("LogAction");
    	if (value != null) {
      	setOptLogActionValue(value);
    	}
  		
	    readElement(attris);
  	}catch(RuntimeException e) {
  		throw new SAXException(e);
  	}catch(Exception e) {
  		throw new SAXException(e);
  	}
  }
  
  /**
   * Only the obsolete items are locked along with this object, because no child list is handled
   * here.
   */
  public void setReadonly() {
    super.setReadonly();
    
    for(int i=0; i<getObsoleteItemCount(); i++) {
    	ObsoleteItem o = getObsoleteItem(i);
    	o.setReadonly();
    }
  }

	@Override
	public void checkIntegrity() throws SAXException {
		
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// The element name must be exactly PEPThreatRule, or the import stops before any field
		// changes.
		if (!"PEPThreatRule".equals(element.getNodeName())) {
			throw new ValidationException("PEPThreatRule: can't import element("+ element.getNodeName()+")!");
		}
		String signatureIdStr = "SignatureId";
		String value = XMLHelper.getAttribute(element, signatureIdStr);
  	// A missing required attribute aborts the import, but fields already read stay changed on this
  	// object.
  	if (value == null) {
  		throw new ValidationException("PEPThreatRule/SignatureId: attribute is required!");
  	}
		signatureId = value;
		
		String techniqueNameStr = "TechniqueName";
		value = XMLHelper.getAttribute(element, techniqueNameStr);
  	if (value == null) {
  		throw new ValidationException("PEPThreatRule/TechniqueName: attribute is required!");
  	}
		techniqueName = value;
		
		String enableStateStr = "EnabledState";
		value = XMLHelper.getAttribute(element, enableStateStr);
		if(value != null) {
			enabledState = "1".equals(value);
		}
		
		String actionStr = "Action";
		value = XMLHelper.getAttribute(element, actionStr);
		if (value != null) {
       // Action and LogAction are read as names, such as Action="BLOCK", not as numeric codes,
       // which mirrors what export writes.
       setOptActionValue(value);
		}
		
		String logActionStr = "LogAction";
		value = XMLHelper.getAttribute(element, logActionStr);
		if (value != null) {
       setOptLogActionValue(value);
		}

		//ObsoleteItem
    String strObsoleteItem = "ObsoleteItem";
    ArrayList<Element>obsoleteItems = XMLHelper.getChildElementByName(element, strObsoleteItem);
    for(int i=0; i<obsoleteItems.size(); i++) {
    	Element e = obsoleteItems.get(i);
    	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    	if (deletedI == null) {
    		// DeletedI is mandatory for every obsolete item, and DeletedT, if present, must parse
    		// as a long.
    		throw new ValidationException("PEPThreatRule/ObsoleteItem/DeletedI: element is require!");
    	}
    	ObsoleteItem obItem = new ObsoleteItem(deletedI);
    	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    	if (deletedT != null) {
    		try {
    			obItem.setDeletedT(Long.parseLong(deletedT));
    		}catch(Exception ex) {
    			throw new ValidationException("PEPThreatRule/ObsoleteItem/DeletedT: invalid attribute value! "+ ex.getMessage());
    		}
    	}
    	addObsoleteItem(obItem);
    }
    
    // Runs after all named attributes and child items have been applied.
    readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// validate throws if SignatureId or TechniqueName is null, so the null checks below can
		// only ever find them set.
		validate();
		Element element = doc.createElement("PEPThreatRule");
		if (signatureId != null) {
			element.setAttribute("SignatureId", signatureId);
		}
		if (techniqueName != null) {
			element.setAttribute("TechniqueName", techniqueName);
		}
		if (enabledState != null) {
			element.setAttribute("EnabledState", enabledState?"1":"0");
		}
		
		if (action != null) {
			// Writes the name, not the code, for example Action="ALLOW" for code 0, so import can
			// read it back through setOptActionValue.
			element.setAttribute("Action", getOptActionValue());
		}
		
		if (logAction != null) {
			element.setAttribute("LogAction", getOptLogActionValue());
		}
		
		Vector<?> v = getChildren();
    for (int i = 0; i < v.size(); ++i) {
      Transportable t = (Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    
    //ObsoleteItem
    for(int i=0; i<getObsoleteItemCount(); i++) {
    	ObsoleteItem o = getObsoleteItem(i);
    	Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 stands for no time and is left out of the element.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
    }
    
    updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}


	@Override
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
      validate();
      StringBuffer strAttrs = new StringBuffer();
      strAttrs.append("<PEPThreatRule ");
      if (signatureId != null) {
      	// Both free-text values go through AbstractSchema.checkXMLContent before being placed
      	// inside the quotes; the enum names and flags below are written directly.
      	strAttrs.append("SignatureId=\"").append(AbstractSchema.checkXMLContent(signatureId)).append("\" ");
      }
      if (techniqueName != null) {
      	strAttrs.append("TechniqueName=\"").append(AbstractSchema.checkXMLContent(techniqueName)).append("\" ");
      }
      if (enabledState != null) {
      	strAttrs.append("EnabledState=").append(enabledState?"\"1\" ":"\"0\" ");
      }
      if (action != null) {
      	// getOptActionValue can throw here for an out-of-range code, which aborts serialization
      	// after validate has already passed.
      	strAttrs.append("Action=\"").append(getOptActionValue()).append("\" ");
      }
      if (logAction != null) {
      	strAttrs.append("LogAction=\"").append(getOptLogActionValue()).append("\" ");
      }
      if (nameSpace !=null && nameSpace.trim().length() > 0) {
    		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    	}
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      // The trim removes the trailing space, so the tag ends right after the last attribute's
      // quote.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // The tag is opened with '>' only when there are children or obsolete items, and closed
      // records that so the right ending is chosen later.
      if (cNum >0 || oNum > 0) {
      	os_for_xml_generating.write('>');
      	closed = true;
      	
      	for (int i = 0; i < v.size(); ++i) {
          Transportable t = (Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      	
      	//ObsoleteItem
        for(int i=0; i<getObsoleteItemCount(); i++) {
        	ObsoleteItem o = getObsoleteItem(i);
        	o.doSerialize(os_for_xml_generating);
        }
      }
      
      if (appendMetadata) {
	      MetadataAttributes metadata = getMetadataAttributes();
	      if (metadata != null) {
	      	// Metadata on its own still forces the tag to be closed with '>' and then ended with
	      	// an end tag.
	      	if (!closed) {
	          os_for_xml_generating.write('>');
	          closed = true;
        	}
	      	StringBuffer metaStr = new StringBuffer();
	      	metaStr.append("<Metadata ");
	      	metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
	      	if (metadata.getOwner() != null) {
	      		metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	      	}
	      	metaStr.append("/>");
	      	os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	      }
      }
      
      // With no nested output, for example a rule with only its two required attributes, the
      // result is one self-closing tag: <PEPThreatRule SignatureId="..." TechniqueName="..."
      // NameSpace="schema" ... />.
      if (!closed) {
      	os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }else {
        os_for_xml_generating.write("</PEPThreatRule>".getBytes("UTF-8"));
      }
      
      return;
    } catch (IOException e) {
      // Stream failures become a ValidationException that carries only the I/O message.
      throw new ValidationException(e.getMessage());
    }
	}
}
