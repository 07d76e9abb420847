/*
 * Holds the security-log options (an enable flag, four integer limits and an upload flag) as
 * nullable fields, each with a fixed default getter that never reads the field. The object is
 * filled from SAX attributes through initByAttributes or from a DOM element through
 * importFromElement. It is written back either as a DOM element through exportToElement or as
 * UTF-8 XML text through doSerialize. Every reader and writer encodes booleans as "1"/"0" and
 * skips null fields, so an unset option round-trips as an absent attribute. Setters refuse changes
 * once setReadonly has run, and that call also marks each obsolete item readonly.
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

public class SecurityLogSetting extends ConfigObject{
	private static final long serialVersionUID = 1L;
	/**
	 * Wrapper types let null mean "not set": getOpt* then returns null rather than the matching
	 * getDef* value, and export and serialization omit the attribute.
	 */
	private Boolean enable;
	private Integer maxLogSize;
	private Integer maxLogDays;
	private Integer maxLogDamperIdleTime;
	private Integer maxLogDamperPeriod;
	private Boolean uploadIt;
	public SecurityLogSetting(){
		// Delegates with needInit true, so a plain construction always runs init().
		this(true);
	}
	public SecurityLogSetting(boolean needInit){
		// nameSpace is fixed to "schema" here; doSerialize writes it as the NameSpace attribute
		// whenever it is non-blank.
		nameSpace = "schema";
		if (needInit) init();
	}
	public String getObjectTypeName(){
		return "SecurityLogSetting";
	}
	// [ GET DEF Property ]
	public Boolean getDefEnable(){
		return Boolean.TRUE;	
	}

	// [ GET Property ]
	public Boolean getOptEnable(){
  	return this.enable;
	}
	
	// [ SET property ] 
	public void setOptEnable(Boolean value){
		// Each setter checks readonly first and throws an unchecked Error, so a rejected call
		// neither marks the object dirty nor changes the field.
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// Marking dirty before the assignment means a successful set is always recorded, even when
		// the new value equals the old one.
		this.setDirty();
		this.enable = value;
	}
	
	// [ GET DEF Property ]
	public Integer getDefMaxLogSize(){
		// 512*1024 evaluates to 524288.
		return 512*1024;	
	}
	// [ GET Property ]
	public Integer getOptMaxLogSize(){
  	return this.maxLogSize;
	}
	
	// [ SET property ] 
	public void setOptMaxLogSize(Integer value){
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.maxLogSize = value;
	}
	
	// [ GET DEF Property ]
	public Integer getDefMaxLogDays(){
		return 65535;	
	}
	// [ GET Property ]
	public Integer getOptMaxLogDays(){
  	return this.maxLogDays;
	}
	
	// [ SET property ] 
	public void setOptMaxLogDays(Integer value){
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.maxLogDays = value;
	}
	
	// [ GET DEF Property ]
	public Integer getDefMaxLogDamperIdleTime(){
		return 10;	
	}
	// [ GET Property ]
	public Integer getOptMaxLogDamperIdleTime(){
  	return this.maxLogDamperIdleTime;
	}
	
	// [ SET property ] 
	public void setOptMaxLogDamperIdleTime(Integer value){
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.maxLogDamperIdleTime = value;
	}
	
	// [ GET DEF Property ]
	public Integer getDefMaxLogDamperPeriod(){
		return 3600;	
	}
	// [ GET Property ]
	public Integer getOptMaxLogDamperPeriod(){
  	return this.maxLogDamperPeriod;
	}
	
	// [ SET property ] 
	public void setOptMaxLogDamperPeriod(Integer value){
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.maxLogDamperPeriod = value;
	}
	
	// [ GET DEF Property ]
	public Boolean getDefUploadIt(){
		return Boolean.FALSE;	
	}

	// [ GET Property ]
	public Boolean getOptUploadIt(){
  	return this.uploadIt;
	}
	
	// [ SET property ] 
	public void setOptUploadIt(Boolean value){
		if (this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.uploadIt = value;
	}
	
	
	/**
	 * Must overwrite this method!
	 */
  public int getObjectType(){
  	return 211;
  }
  
	/**
	 * Must overwrite this method!
	 */
  public void validate() throws ValidationException{
  }
		
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Only ObsoleteItem children are kept; any other child type falls through and is ignored
		// without error.
		if (sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			// Adding an obsolete item counts as a change, so the object is flagged as not clean.
			this.setClean(false);
			return;
		}
	}
	public void putTextContent(String tContent) throws SAXException{
		// Text content between the tags carries no data for this element and is discarded.
		return;
	}  
  	
  public void initByAttributes(Attributes attris) throws SAXException{
		try{
  		String value;
  		// An absent attribute leaves the field as it was, so values set earlier survive a parse
  		// that omits them.
  		value = attris.getValue("Enable");
  		if (value!=null){
  			// Only the exact string "1" gives true; "0", "true" or "yes" all give false.
  			this.enable = "1".equals(value);
  		}
  		value = attris.getValue("MaxLogSize");
  		if (value!=null){
  			try{
  				// A value such as "12x" makes Integer.valueOf throw NumberFormatException; it
  				// becomes a ValidationException naming the attribute, which the outer catch then
  				// wraps in a SAXException.
  				this.maxLogSize = Integer.valueOf(value);
  			}catch(RuntimeException e){
  				throw new ValidationException("SecurityLogSetting/MaxLogSize: invalid attribute value:"+value+"! "+e.getMessage());
  			}catch(Exception e){
  				throw new ValidationException("SecurityLogSetting/MaxLogSize: invalid attribute value:"+value+"! "+e.getMessage());
  			}
  		}
  		value = attris.getValue("MaxLogDays");
  		if (value!=null){
  			try{
  				this.maxLogDays=Integer.valueOf(value);
  			}catch(RuntimeException t){
  				throw new ValidationException("SecurityLogSetting/MaxLogDays: invalid attribute value:"+value+"! "+t.getMessage());
  			}catch(Exception t){
  				throw new ValidationException("SecurityLogSetting/MaxLogDays: invalid attribute value:"+value+"! "+t.getMessage());
  			}
  		}
  		value = attris.getValue("MaxLogDamperIdleTime");
  		if (value!=null){
  			try{
  				this.maxLogDamperIdleTime = Integer.valueOf(value);
  			}catch(RuntimeException e){
  				throw new ValidationException("SecurityLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
  			}catch(Exception e){
  				throw new ValidationException("SecurityLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
  			}
  		}
  		value = attris.getValue("MaxLogDamperPeriod");
  		if (value!=null){
  			try{
  				this.maxLogDamperPeriod = Integer.valueOf(value);
  			}catch(RuntimeException t){
  				throw new ValidationException("SecurityLogSetting/MaxLogDamperPeriod: invalid attribute value:"+value+"! "+t.getMessage());
  			}catch(Exception t){
  				throw new ValidationException("SecurityLogSetting/MaxLogDamperPeriod: invalid attribute value:"+value+"! "+t.getMessage());
  			}
  		}
  		value = attris.getValue("UploadIt");
  		if (value!=null){
  			this.uploadIt = "1".equals(value);
  		}
			// Reached only when every attribute above parsed, so a bad number stops the read
			// before the generic attribute pass.
			this.readElement(attris);
		}catch(RuntimeException t){
			throw new SAXException(t);
		}catch(Exception t){
			throw new SAXException(t);
		}
  }
  public void setReadonly() {
    // The parent call alone would leave obsolete items editable; the loop extends readonly to each
    // of them.
    super.setReadonly();
    for (int i=0; i<getObsoleteItemCount(); i++){
      ObsoleteItem o = getObsoleteItem(i);
      o.setReadonly();
    }
  }
  
	/**
	 * Must overwrite this method!
	 */
  public void checkIntegrity() throws SAXException{
  	
  }
	
	public void importFromElement(Element element) throws ValidationException{
    // The node name must match exactly, case included, before any field is touched.
    if (!"SecurityLogSetting".equals(element.getNodeName())){
  		throw new ValidationException("SecurityLogSetting: can't import element("+element.getNodeName()+")!");
  	}
		
		// attribute section  	
    String value;
    value = XMLHelper.getAttribute(element, "Enable");
    if (value!=null){
    	// Same rule as the SAX path: only "1" is true.
    	this.enable="1".equals(value);
    }
    
    value = XMLHelper.getAttribute(element, "MaxLogSize");
    if (value!=null){
    	try{
    		this.maxLogSize = Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SecurityLogSetting/MaxLogSize: invalid attribute value:"+value+"! "+e.getMessage());
    	}
    }
    
    value = XMLHelper.getAttribute(element, "MaxLogDays");
    if (value!=null){
    	try{
    		this.maxLogDays = Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SecurityLogSetting/MaxLogDays: invalid attribute value:"+value+"! "+e.getMessage());
    	}
    }
    
    value = XMLHelper.getAttribute(element, "MaxLogDamperIdleTime");
    if (value!=null){
    	try{
    		this.maxLogDamperIdleTime = Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SecurityLogSetting/MaxLogDamperIdleTime: invalid attribute value:"+value+"! "+e.getMessage());
    	}
    }
    
    value = XMLHelper.getAttribute(element, "MaxLogDamperPeriod");
    if (value!=null){
    	try{
    		this.maxLogDamperPeriod = Integer.valueOf(value);
    	}catch(Exception e){
    		throw new ValidationException("SecurityLogSetting/MaxLogDamperPeriod: invalid attribute value:"+value+"! "+e.getMessage());
    	}
    }
    
    value = XMLHelper.getAttribute(element, "UploadIt");
    if (value!=null){
    	this.uploadIt="1".equals(value);
    }
    
    // Items found here are appended to any already held; nothing clears the existing list first.
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem"); 
    for (int i=0; i<obsoleteItems.size(); i++){
    	Element e = obsoleteItems.get(i);
    	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    	// DeletedI is mandatory; a missing one aborts the import, and fields already set above
    	// keep their new values.
    	if (deletedI==null) throw new ValidationException("SecurityLogSetting/ObsoleteItem/DeletedI: element is require!"); 
    	ObsoleteItem obItem = new ObsoleteItem(deletedI);
    	String deletedT = XMLHelper.getAttribute(e,"DeletedT");
    	if (deletedT != null){
    		try{
    			// DeletedT is optional and parsed as a long; when absent the item keeps whatever
    			// time ObsoleteItem starts with.
    			obItem.setDeletedT(Long.parseLong(deletedT));
    		}catch(Exception ex){
    			throw new ValidationException("SecurityLogSetting/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
    		}
    	}
    	this.addObsoleteItem(obItem);
    }
    
    // sub element section
    this.readElement(element);
    // Reached only if nothing above threw, so a failed import never clears the clean flag here.
    this.setClean(false);
	}
	public Element exportToElement(Document doc) throws ValidationException{
		// Validation runs before any DOM node is created, so an invalid object produces no partial
		// element.
		this.validate();
    Element element = doc.createElement("SecurityLogSetting");
    if (this.enable != null) element.setAttribute("Enable",this.enable.booleanValue()?"1":"0");
    if (this.maxLogSize != null) element.setAttribute("MaxLogSize",this.maxLogSize.toString());
    if (this.maxLogDays != null) element.setAttribute("MaxLogDays",this.maxLogDays.toString());
    if (this.maxLogDamperIdleTime != null) element.setAttribute("MaxLogDamperIdleTime",this.maxLogDamperIdleTime.toString());
    if (this.maxLogDamperPeriod != null) element.setAttribute("MaxLogDamperPeriod",this.maxLogDamperPeriod.toString());
    if (this.uploadIt != null) element.setAttribute("UploadIt",this.uploadIt.booleanValue()?"1":"0");
           
    Vector<?> v = getChildren();
    for (int i=0; i<v.size(); i++){
    	// Each child is cast to Transportable; a child of another type would throw
    	// ClassCastException and abort the export.
    	Transportable t = (Transportable)v.get(i);
    	element.appendChild(t.exportToElement(doc));
    }
    for (int i=0; i<getObsoleteItemCount(); i++){
    	ObsoleteItem o = getObsoleteItem(i);
    	Element e = doc.createElement("ObsoleteItem");
    	e.setAttribute("DeletedI", o.getDeletedI());
    	// -1 marks an unset deletion time
    	if (o.getDeletedT()!=-1L){
    		e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
    	}
    	element.appendChild(e);
    }
    // Runs last, after attributes, children and obsolete items are in place, so it sees the
    // complete element.
    this.updateElement(element);
    return element;
	}
  public void doSerialize(OutputStream os_for_xml_generating)	throws ValidationException{
  	// Shorthand for serializing without the Metadata child.
  	this.doSerialize(os_for_xml_generating,false);
  }
  /**
   *Warning: Overwritten this method if it has general attribute
   */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
		try{
			this.validate();
	    // Each attribute is appended with a trailing space; the trim before writing removes the
	    // final one, giving for example <SecurityLogSetting Enable="1" MaxLogSize="524288" ...
	    // _v="...">.
	    StringBuffer strAttrs = new StringBuffer("<SecurityLogSetting ");
	    if (enable != null) strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" "); 
	    if (this.maxLogSize != null) strAttrs.append("MaxLogSize=\"").append(this.maxLogSize.toString()).append("\" ");
	    if (this.maxLogDays != null) strAttrs.append("MaxLogDays=\"").append(this.maxLogDays.toString()).append("\" ");
	    if (this.maxLogDamperIdleTime != null) strAttrs.append("MaxLogDamperIdleTime=\"").append(this.maxLogDamperIdleTime.toString()).append("\" ");
	    if (this.maxLogDamperPeriod != null) strAttrs.append("MaxLogDamperPeriod=\"").append(this.maxLogDamperPeriod.toString()).append("\" ");
	    if (this.uploadIt != null) strAttrs.append("UploadIt=").append(uploadIt.booleanValue()?"\"1\" ":"\"0\" ");
	    if (this.nameSpace != null && this.nameSpace.trim().length()>0){
	    	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	    }
	    // The four bookkeeping attributes _i, _t, _d and _v are written unconditionally, unlike
	    // the nullable options.
	    strAttrs.append("_i=\"").append(this.getI()).append("\" ");
	    strAttrs.append("_t=\"").append(this.getT()).append("\" ");
	    strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
	    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	    // Tracks whether the start tag has been ended with '>', which decides between a
	    // self-closing "/>" and a separate end tag.
	    boolean closed = false;
	    
	    Vector<?> v = getChildren();
	    int cNum = v.size();
	    int oNum = this.getObsoleteItemCount();
	    // The start tag is opened for content only when there is at least one child or obsolete
	    // item; otherwise it stays open for the metadata check below.
	    if (cNum>0 || oNum>0){
	    	os_for_xml_generating.write('>');
	    	closed = true;
	    	for (int i=0; i<v.size(); i++){
	    		Transportable t = (Transportable)v.get(i);
	    		t.doSerialize(os_for_xml_generating);
	    	}
	    	for (int i=0; i<this.getObsoleteItemCount(); i++){
  	  	  ObsoleteItem o = this.getObsoleteItem(i);
  	  	  o.doSerialize(os_for_xml_generating);
  	    }
	    } 
	    if (appendMetadata){
	    	MetadataAttributes metadata=this.getMetadataAttributes();
	    	if (metadata!=null){
	    		// Metadata may be the only content, so the start tag is closed here if the child
	    		// section did not already do it.
	    		if (!closed){
	    			os_for_xml_generating.write('>');
	    			closed = true;
	    		}
	    		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	    		// The checksum attribute is written for any non-null metadata, while Owner appears
	    		// only when it is non-null.
	    		metaStr.append(metadata.getChecksum()).append("\"");
	    		if (metadata.getOwner()!=null){
	    			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	    		}
	    		metaStr.append("/>");
	    		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));	    		
	    	}
	    }
	    // With no children, no obsolete items and no metadata the output is a single self-closing
	    // tag such as <SecurityLogSetting ... _v="..."/>; otherwise the explicit end tag follows
	    // the content.
	    if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
	    else os_for_xml_generating.write("</SecurityLogSetting>".getBytes("UTF-8"));
		}catch(IOException e){
			// Write failures surface as ValidationException carrying only the I/O message; the
			// original exception is not attached.
			throw new ValidationException(e.getMessage());
		}
	}

}
