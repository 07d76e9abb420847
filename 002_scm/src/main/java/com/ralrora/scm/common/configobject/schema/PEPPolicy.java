/*
 * Models a policy object with two optional on/off attributes, Enable and Locked, and an optional
 * PEPExceptionList child, and moves it between in-memory form and XML. A SAX parse builds it
 * through initByAttributes and then placeSonObject for each nested object. importFromElement and
 * exportToElement do the same from and to a DOM tree. doSerialize writes the XML text straight to
 * a stream. Every setter first checks the read-only state, so setReadonly (which also locks the
 * child and the obsolete items) freezes the whole subtree.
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

public class PEPPolicy extends ConfigObject {
  private static final long serialVersionUID = 1L;
  
	/**
	 * Null means the Enable attribute was never given; callers then fall back to getDefEnable,
	 * which is TRUE, and export leaves the attribute out.
	 */
	private Boolean enable;
	/**
	 * Null means Locked was never given; the default from getDefLocked is FALSE, and export omits
	 * the attribute.
	 */
	private Boolean locked;
	
	
	public PEPPolicy(){
    this(true);
  }
  
  /**
   * Passing false skips init(). Child group 822 is registered either way, so
   * getOptPEPExceptionList can read the group without a null check.
   */
  public PEPPolicy(boolean needInit) {
    nameSpace = "schema";
    if (needInit) {
      init();
    }
    children.put(822, new ChildGroup(0, 1));
  }
  
  public String getObjectTypeName() {
    return "PEPPolicy";
  }
  
  // Enable attribute APIs
  public Boolean getDefEnable() {
    return Boolean.TRUE;
  }
  
  /**
   * Returns the raw field, so null here means "not set", which differs from a stored FALSE or
   * TRUE.
   */
  public Boolean getOptEnable() {
    return enable;
  }
  
  /**
   * The read-only check comes before setDirty, so a rejected write leaves both the dirty state and
   * the value unchanged.
   */
  public void setOptEnable(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    enable = value;
  }
  
  // Locked attribute APIs
  public Boolean getDefLocked() {
    return Boolean.FALSE;
  }
  
  public Boolean getOptLocked() {
    return locked;
  }
  
  public void setOptLocked(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    locked = value;
  }
  
  // PEPExceptionList child APIs
  public PEPExceptionList getOptPEPExceptionList() {
    ChildGroup childGroup = children.get(822);
    // The exception list is the first entry of group 822; if the group is empty, the result is
    // null.
    if (childGroup.size() > 0) {
    	return (PEPExceptionList)childGroup.get(0);
    }
    return null;
  }
  
  public void setOptPEPExceptionList(PEPExceptionList value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    // A null argument clears the child by removing the current list, and does nothing if there is
    // none; any other value goes through setChild.
    if (value == null) {
    	PEPExceptionList obj = getOptPEPExceptionList();
    	if (obj != null) {
    		removeChild(obj);
    	}
    }else {
    	setChild(value);
    }
  }
  
  public int getObjectType() {
    return 695;
  }
  
  /**
   * Has no checks, so exportToElement and doSerialize never fail validation for this type.
   */
  public void validate() throws ValidationException {
	  
  }
  
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
  	// Obsolete items are handled first and return early, so they never reach the exception-list
  	// branch.
  	if (sonObject instanceof ObsoleteItem) {
  		addObsoleteItem((ObsoleteItem)sonObject);
  		setClean(false);
  		return;
  	}
  
	  // Son objects of any other type are dropped without error.
	  if (sonObject instanceof PEPExceptionList) {
			try {
				setOptPEPExceptionList((PEPExceptionList)sonObject);
				setClean(false);
			}catch(RuntimeException e) {
				throw new SAXException(e);
			}catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}
	
	
  public void initByAttributes(Attributes attris) throws SAXException {
		try {
  		String value = attris.getValue("Enable");
	    if (value != null) {
	    	// Only "1" gives true; for example "0", "true" or "" all give false.
	    	enable = "1".equals(value);
	    }
	    
	    value = attris.getValue("Locked");
	    if (value != null) {
	    	locked = "1".equals(value);
	    }
  		
	    readElement(attris);
  	}catch(RuntimeException e) {
  		throw new SAXException(e);
  	}catch(Exception e) {
  		throw new SAXException(e);
  	}
  }
  
  public void setReadonly() {
    super.setReadonly();
    if (getOptPEPExceptionList() != null) {
    	getOptPEPExceptionList().setReadonly();
    }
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
		// The element name must match exactly, so a differently named element is rejected before
		// any field changes.
		if (!"PEPPolicy".equals(element.getNodeName())) {
			throw new ValidationException("PEPPolicy: can't import element("+ element.getNodeName()+")!");
		}
		
		String strEnable = "Enable";
		String value = XMLHelper.getAttribute(element, strEnable);
		if(value != null) {
			enable = "1".equals(value);
		}
		
		String strLocked = "Locked";
		value = XMLHelper.getAttribute(element, strLocked);
		if(value != null) {
			locked = "1".equals(value);
		}
		
		String strPEPExceptionList = "PEPExceptionList";
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, strPEPExceptionList);
    // Only the first PEPExceptionList child is imported; any further ones are ignored.
    if (v.size() > 0) {
    	PEPExceptionList pEPExceptionListObj = new PEPExceptionList();
    	pEPExceptionListObj.importFromElement(v.get(0));
    	setOptPEPExceptionList(pEPExceptionListObj);
    }
    
    //ObsoleteItem
    String strObsoleteItem = "ObsoleteItem";
    ArrayList<Element>obsoleteItems = XMLHelper.getChildElementByName(element, strObsoleteItem);
    for(int i=0; i<obsoleteItems.size(); i++) {
    	Element e = obsoleteItems.get(i);
    	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    	// DeletedI is mandatory: one obsolete item without it aborts the import, after the
    	// attributes and exception list are already set.
    	if (deletedI == null) {
    		throw new ValidationException("PEPPolicy/ObsoleteItem/DeletedI: element is require!");
    	}
    	ObsoleteItem obItem = new ObsoleteItem(deletedI);
    	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    	if (deletedT != null) {
    		try {
    			// DeletedT must parse as a long, so for example "12a" becomes a
    			// ValidationException that includes the parse message.
    			obItem.setDeletedT(Long.parseLong(deletedT));
    		}catch(Exception ex) {
    			throw new ValidationException("PEPPolicy/ObsoleteItem/DeletedT: invalid attribute value! "+ ex.getMessage());
    		}
    	}
    	addObsoleteItem(obItem);
    }
    
    readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Runs validate before building anything, so a failed check produces no partial element.
		validate();
		Element element = doc.createElement("PEPPolicy");
		if (enable != null) {
			element.setAttribute("Enable", enable?"1":"0");
		}
		
		if (locked != null) {
			element.setAttribute("Locked", locked?"1":"0");
		}
		
		// The children are exported in vector order, and each one must implement Transportable or
		// the cast fails.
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
			// A DeletedT of -1 means no time is recorded, so the attribute is left out.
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
      strAttrs.append("<PEPPolicy ");
      if (enable != null) {
      	strAttrs.append("Enable=").append(enable?"\"1\" ":"\"0\" ");
      }
      if (locked != null) {
      	strAttrs.append("Locked=").append(locked?"\"1\" ":"\"0\" ");
      }
      
      if (nameSpace !=null && nameSpace.trim().length() > 0) {
    		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    	}
      strAttrs.append("_i=\"").append(getI()).append("\" ");
      strAttrs.append("_t=\"").append(getT()).append("\" ");
      strAttrs.append("_d=\"").append(getD()).append("\" ");
      strAttrs.append("_v=\"").append(getV()).append("\" ");
      
      // The trim removes the trailing space, so the open tag ends right after the last attribute's
      // quote, which lets '>' or '/>' follow directly.
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // The closed flag records whether '>' has been written. With no children and no obsolete
      // items, the tag stays open for possible metadata.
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
	      	// Metadata alone also forces the tag to be closed with '>' and then ended with an end
	      	// tag.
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
      
      // With nothing nested, for example Enable only, the output is one self-closing tag:
      // <PEPPolicy Enable="1" NameSpace="schema" ... />.
      if (!closed) {
      	os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }else {
        os_for_xml_generating.write("</PEPPolicy>".getBytes("UTF-8"));
      }
      
      return;
    } catch (IOException e) {
      throw new ValidationException(e.getMessage());
    }
	}
}
