/*
 * Models one schema configuration node that holds two optional boolean flags and at most one each
 * of four optional child objects, each kept in a child group under its own integer key. The node
 * is filled either from SAX callbacks (initByAttributes, then placeSonObject once per parsed
 * child) or from a DOM element through importFromElement. It is written back as a DOM element or
 * as UTF-8 XML text on a stream. Every mutator first checks the readonly state, and setReadonly
 * pushes that state down to each present child and obsolete item, so freezing the parent freezes
 * the whole subtree.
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

public class HppPolicy extends ConfigObject {


	private static final long serialVersionUID = 1L;
	
	/**
	 * Null means the attribute was absent; the getters return null then, and the TRUE default is
	 * only reported by getDefEnabled, never substituted here.
	 */
	private Boolean enabled;
	private Boolean locked;
	
		
  public HppPolicy() {
    this(true);
  }
  
  /**
   * With needInit false, init() is skipped, but the four child groups are still registered, so the
   * getters below can always look up their keys.
   */
  public HppPolicy(boolean needInit) {
    nameSpace = "schema";
    if(needInit){
      init();
    }
		
  // Each getter reads only entry 0 of its group, and each setter replaces or removes that single
  // entry.
  children.put(639, new ChildGroup(0, 1));
	children.put(641, new ChildGroup(0, 1));
	children.put(642, new ChildGroup(0, 1));
	children.put(643, new ChildGroup(0, 1));
	
  }
  
  public String getObjectTypeName() {
    return "HppPolicy";
  }
    
   public Boolean getDefEnabled() {
		return Boolean.TRUE;
  }
	
   public Boolean getOptEnabled() {
		return enabled;
  }
	
  /**
   * Throws Error rather than an Exception, so callers that catch Exception, including
   * placeSonObject and importFromElement, do not intercept it. setDirty runs before the
   * assignment, so the object is marked changed even when the value is unchanged.
   */
  public void setOptEnabled(Boolean value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    setDirty();
    this.enabled = value;
		}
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
    this.locked = value;
		}  
  
   /**
    * Returns null when the group is empty. The cast relies on key 639 only ever receiving
    * HppScanDetails through the matching setter.
    */
   public HppScanDetails getOptHppScanDetails() {
    ChildGroup childGroup = children.get(639);
    if(childGroup.size()>0){
			return (HppScanDetails)childGroup.get(0);
		}
    return null;
  }
	
  /**
   * A null value removes the current child if there is one and is a no-op otherwise; a non-null
   * value is handed to setChild.
   */
  public void setOptHppScanDetails(HppScanDetails value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
		
		if(value==null) {
				HppScanDetails obj = getOptHppScanDetails();
				if(obj!=null) {
			removeChild(obj);
				}
		}else{
			setChild(value);
		}
	}
	
   public HppScanFrequency getOptHppScanFrequency() {
    ChildGroup childGroup = children.get(641);
    if(childGroup.size()>0){
			return (HppScanFrequency)childGroup.get(0);
		}
    return null;
  }
	
  public void setOptHppScanFrequency(HppScanFrequency value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
		
		if(value==null) {
				HppScanFrequency obj = getOptHppScanFrequency();
				if(obj!=null) {
			removeChild(obj);
				}
		}else{
			setChild(value);
		}
	}
	
   public HppNotifications getOptHppNotifications() {
    ChildGroup childGroup = children.get(642);
    if(childGroup.size()>0){
			return (HppNotifications)childGroup.get(0);
		}
    return null;
  }
	
  public void setOptHppNotifications(HppNotifications value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
		
		if(value==null) {
				HppNotifications obj = getOptHppNotifications();
				if(obj!=null) {
			removeChild(obj);
				}
		}else{
			setChild(value);
		}
	}
	
   public BASHPolicy getOptBASHPolicy() {
    ChildGroup childGroup = children.get(643);
    if(childGroup.size()>0){
			return (BASHPolicy)childGroup.get(0);
		}
    return null;
  }
	
  public void setOptBASHPolicy(BASHPolicy value) {
    if (isReadonly()) {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
		
		if(value==null) {
				BASHPolicy obj = getOptBASHPolicy();
				if(obj!=null) {
			removeChild(obj);
				}
		}else{
			setChild(value);
		}
	}
  
	
 public int getObjectType(){
   return 637;
 }
 
 /**
  * Performs no checks, yet exportToElement and doSerialize call it before writing, so checks added
  * here run on both output paths.
  */
 public void validate() throws ValidationException {
		
 }
 
 /**
  * ObsoleteItem is tested first, then each child type is routed to its setter, followed by
  * setClean(false) and an early return. Exceptions from a setter are wrapped in SAXException, but
  * the readonly Error passes through unwrapped. Objects of any other type are dropped silently.
  */
 public void placeSonObject(AbstractSchema sonObject) throws SAXException {
   if (sonObject instanceof ObsoleteItem) {
     addObsoleteItem((ObsoleteItem) sonObject);		   
      setClean(false);
      return;
    }
    
		if(sonObject instanceof HppScanDetails) {
      try{
						setOptHppScanDetails((HppScanDetails)sonObject);
      setClean(false);

				return;
			}catch(RuntimeException e) {
				throw new SAXException(e);
			}catch(Exception e) {
				throw new SAXException(e);
			}
		}

		if(sonObject instanceof HppScanFrequency) {
      try{
						setOptHppScanFrequency((HppScanFrequency)sonObject);
      setClean(false);

				return;
			}catch(RuntimeException e) {
				throw new SAXException(e);
			}catch(Exception e) {
				throw new SAXException(e);
			}
		}

		if(sonObject instanceof HppNotifications) {
      try{
						setOptHppNotifications((HppNotifications)sonObject);
      setClean(false);

				return;
			}catch(RuntimeException e) {
				throw new SAXException(e);
			}catch(Exception e) {
				throw new SAXException(e);
			}
		}

		if(sonObject instanceof BASHPolicy) {
      try{
						setOptBASHPolicy((BASHPolicy)sonObject);
      setClean(false);

				return;
			}catch(RuntimeException e) {
				throw new SAXException(e);
			}catch(Exception e) {
				throw new SAXException(e);
			}
		}
	 
    return;
	
 }
 
 /**
  * Character content between the tags carries no data for this node and is discarded.
  */
 public void putTextContent(String tContent) throws SAXException {
    return;
  }
 
  /**
   * Only the exact string "1" yields TRUE; "true" or "0" both yield FALSE, and an absent attribute
   * leaves the field as it was. The remaining attributes are then passed to readElement.
   */
  public void initByAttributes(Attributes attris) throws SAXException {
  try {
	 String value=null;
    value=attris.getValue("Enabled");
    if(value!=null) {
      enabled=("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    value=attris.getValue("Locked");
    if(value!=null) {
      locked=("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    readElement(attris);
   }
  catch(RuntimeException e) {
    throw new SAXException(e);
   }
  catch(Exception e) {
    throw new SAXException(e);
   }
   return;
 }

  /**
   * The parent is frozen first, then each non-null child and every obsolete item, so no setter
   * anywhere in the subtree can succeed afterwards.
   */
  public void setReadonly() {
    super.setReadonly();
    if(getOptHppScanDetails()!=null) {
      getOptHppScanDetails().setReadonly();
    }
		
    if(getOptHppScanFrequency()!=null) {
      getOptHppScanFrequency().setReadonly();
    }
		
    if(getOptHppNotifications()!=null) {
      getOptHppNotifications().setReadonly();
    }
		
    if(getOptBASHPolicy()!=null) {
      getOptBASHPolicy().setReadonly();
    }
		
		
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }


	public void checkIntegrity() throws SAXException {
	
 }

	/**
	 * Rejects any element not named HppPolicy. For each child name only the first matching element
	 * is imported and later duplicates are ignored. Because the public setters are used, importing
	 * into a readonly object throws Error.
	 */
	public void importFromElement(Element element) throws ValidationException{
    if(!"HppPolicy".equals(element.getNodeName())) {
     throw new ValidationException("HppPolicy: can't import element("+element.getNodeName()+")!");
    }
    ArrayList<Element> v;
    String value = XMLHelper.getAttribute(element, "Enabled");
    if(value!=null) {
      enabled=("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
    value = XMLHelper.getAttribute(element, "Locked");
    if(value!=null) {
      locked=("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
    }
		
    v = XMLHelper.getChildElementByName(element, "HppScanDetails");
    if(v.size()>0){
		
			HppScanDetails hppScanDetailsObj = new HppScanDetails();
			hppScanDetailsObj.importFromElement(v.get(0));
			
   		setOptHppScanDetails(hppScanDetailsObj);
			
    }
		
    v = XMLHelper.getChildElementByName(element, "HppScanFrequency");
    if(v.size()>0){
		
			HppScanFrequency hppScanFrequencyObj = new HppScanFrequency();
			hppScanFrequencyObj.importFromElement(v.get(0));
			
   		setOptHppScanFrequency(hppScanFrequencyObj);
			
    }
		
    v = XMLHelper.getChildElementByName(element, "HppNotifications");
    if(v.size()>0){
		
			HppNotifications hppNotificationsObj = new HppNotifications();
			hppNotificationsObj.importFromElement(v.get(0));
			
   		setOptHppNotifications(hppNotificationsObj);
			
    }
		
    v = XMLHelper.getChildElementByName(element, "BASHPolicy");
    if(v.size()>0){
		
			BASHPolicy bASHPolicyObj = new BASHPolicy();
			bASHPolicyObj.importFromElement(v.get(0));
			
   		setOptBASHPolicy(bASHPolicyObj);
			
    }
		
		// Every ObsoleteItem must carry DeletedI. DeletedT is optional, but a non-numeric value
		// such as "abc" fails Long.parseLong and becomes a ValidationException.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		ObsoleteItem obItem;
		for(int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null) {
				throw new ValidationException("HppPolicy/ObsoleteItem/DeletedI: element is require!");
			}
			obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex) {
					throw new ValidationException("HppPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// readElement runs after all fields and children are set, and the object is then marked
		// not clean.
		readElement(element);
		setClean(false);
		}
	
	/**
	 * Flags are written as "1"/"0" and omitted when null, mirroring importFromElement. Children
	 * are appended in the order getChildren returns them, then obsolete items, and updateElement
	 * gets the finished element last.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
    Element element = doc.createElement("HppPolicy");
    if(enabled!=null) {
				element.setAttribute("Enabled", enabled.booleanValue()?"1":"0");
    }
    if(locked!=null) {
				element.setAttribute("Locked", locked.booleanValue()?"1":"0");
    }

		Vector v = getChildren();
		Transportable t;
		for(int i=0; i<v.size(); i++) {
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		ObsoleteItem o;		
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI", o.getDeletedI());
      // -1 is treated as "no timestamp", so the attribute is left out and a later import keeps the
      // item without a DeletedT.
      if(o.getDeletedT()!=-1){
			  e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
      element.appendChild(e);
    }
		updateElement(element);
    return element;
	}


	/**
	 * Writes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * The start tag is built as text with a trailing space after each attribute. It is then opened
	 * with '>' only when children, obsolete items or metadata follow, and otherwise self-closed.
	 * An IOException is rethrown as ValidationException carrying only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
  try {
  validate();
  MetadataAttributes metadata;

    StringBuffer strAttrs = new StringBuffer();
    strAttrs.append("<HppPolicy ");
    if(enabled!=null) {
      strAttrs.append("Enabled=").append((enabled.booleanValue())?"\"1\" ":"\"0\" ");
    }
    if(locked!=null) {
      strAttrs.append("Locked=").append((locked.booleanValue())?"\"1\" ":"\"0\" ");
    }
    if(nameSpace!=null&&nameSpace.trim().length()>0) {
      strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    }
    strAttrs.append("_i=\"").append(getI()).append("\" ");
    strAttrs.append("_t=\"").append(getT()).append("\" ");
    strAttrs.append("_d=\"").append(getD()).append("\" ");
    strAttrs.append("_v=\"").append(getV()).append("\" ");
    // trim removes the space left by the last attribute, so the tag ends directly before '>' or
    // "/>", e.g. _v="3"/>.
    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    // Records whether '>' has been written, which decides between "/>" and "</HppPolicy>" at the
    // end and prevents writing '>' twice.
    boolean closed = false;
		
		Vector v = getChildren();
		Transportable t;
		int cNum = v.size();
		int oNum = getObsoleteItemCount();
		
		if(cNum>0||oNum>0) {
		   os_for_xml_generating.write('>');
		  closed = true;
			
		for(int i=0; i<v.size(); i++) {
			t = (Transportable)v.get(i);
			// Each child writes itself through its own one-argument doSerialize, so children never
			// include their own metadata.
			t.doSerialize(os_for_xml_generating);
		}
		ObsoleteItem o;			
    for (int i = 0; i < getObsoleteItemCount(); i++) {
      o = getObsoleteItem(i);
		o.doSerialize(os_for_xml_generating);
		}
		}
		
   if(appendMetadata) {

      metadata = getMetadataAttributes();
      if(metadata!=null) {
        // Metadata alone still forces the start tag open. A node with no children therefore
        // becomes <HppPolicy ...><Metadata .../></HppPolicy> instead of a self-closed tag.
        if(!closed) {
	       os_for_xml_generating.write('>');
		      closed = true;
		    }
        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
        metaStr.append(metadata.getChecksum()).append("\"");
        // Owner is optional and left out when null, while the checksum attribute is always
        // written.
        if(metadata.getOwner()!=null) {
          metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
        }
        metaStr.append("/>");
        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
      }
    }
		
    if(!closed) {
      os_for_xml_generating.write("/>".getBytes("UTF-8"));
    } else {
      os_for_xml_generating.write("</HppPolicy>".getBytes("UTF-8"));
    }
  } catch(IOException e){
      throw new ValidationException( e.getMessage() );
    }
  }
}
