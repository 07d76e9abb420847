/*
 * Holds a set of optional display-filter settings (three integers and seven booleans) as a
 * configuration object. It can be filled from SAX attributes or a DOM element, and written back to
 * a DOM element or straight to an output stream as XML. Every field starts null, meaning "not
 * set", and null fields are omitted on every write path; booleans are written as "1" or "0".
 * Setters refuse changes once the object is readonly and mark it dirty. Obsolete items are
 * gathered during parsing, emitted after the other children on both write paths, and frozen
 * together with this object by setReadonly.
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

public class DisplayFilter extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Each field stays null until a setter or a parse fills it. Null means the attribute is left
	 * out of every export, so callers of the getOpt methods must handle null rather than assume
	 * the matching getDef value.
	 */
	private Integer showPlatform;
	private Boolean showPlatformWin;
	private Boolean showPlatformMac;
	private Boolean showPlatformLinux;
	private Integer mode;
	private Boolean newClient;
	private Boolean showOnlineStatus;
	private Integer pageSize;
	private Boolean oDCHosted;
	private Boolean excludeOfflineNPVDIClients;
	
	
	/**
	 * Delegates with needInit true, so init() runs for ordinary construction.
	 */
	public DisplayFilter() {
		this(true);
	}
	/**
	 * nameSpace is assigned before the optional init() call; doSerialize later writes it as the
	 * NameSpace attribute when it is not blank.
	 */
	public DisplayFilter(boolean needInit) {
		nameSpace = "schema";
		if(needInit)
			init();
	}
	/**
	 * Returns the same string that importFromElement checks and that exportToElement and
	 * doSerialize use as the XML element name.
	 */
	public String getObjectTypeName() {
		return "DisplayFilter";
	}
	
    //ShowPlatform    optional 
    /**

		Client platform display filter
    **/
    public Integer getOptShowPlatform(){		
		// Returns null when unset. Unlike the boolean flags, ShowPlatform has no getDef method, so
		// there is no fallback value here.
		return showPlatform;
    }
    public void setOptShowPlatform(Integer value){
    	// The readonly check comes before setDirty, so a frozen object is never marked dirty. It
    	// throws Error, not an Exception, so ordinary catch (Exception) blocks in callers will not
    	// stop it.
    	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	this.setDirty();
		showPlatform = value;
    }
    //ShowPlatformWin    optional 
    /**

		Default of setting: Y
    **/
    public Boolean getDefShowPlatformWin(){
    	// Returns a constant and never reads showPlatformWin, so the effective value is
    	// getOptShowPlatformWin() when non-null and this default otherwise.
    	return Boolean.TRUE;
    }
    public Boolean getOptShowPlatformWin(){
		return showPlatformWin;
    }
    public void setOptShowPlatformWin(Boolean value){
    	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	this.setDirty();
		showPlatformWin = value;
    }
    //ShowPlatformMac    optional 
    /**

		Default of setting: Y
    **/
    public Boolean getDefShowPlatformMac(){
    	return Boolean.TRUE;
    }
    public Boolean getOptShowPlatformMac(){
		return showPlatformMac;
    }
    public void setOptShowPlatformMac(Boolean value){
    	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	this.setDirty();
		showPlatformMac = value;
    }
    //ShowPlatformLinux    optional 
    /**

		Default of setting: Y
    **/
    public Boolean getDefShowPlatformLinux(){
    	return Boolean.TRUE;
    }
    public Boolean getOptShowPlatformLinux(){
		return showPlatformLinux;
    }
    public void setOptShowPlatformLinux(Boolean value){
    	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	this.setDirty();
		showPlatformLinux = value;
    }
    //Mode    optional 
    /**

		Display filter mode
    **/
    public Integer getOptMode(){		
		// Any integer is accepted; neither this getter nor the parsers limit the range of mode.
		return mode;
    }
    public void setOptMode(Integer value){
    	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	this.setDirty();
		mode = value;
    }
    //NewClient    optional 
    /**

		New client filter flag
		Default is not set
    **/
    public Boolean getOptNewClient(){		
		return newClient;
    }
    public void setOptNewClient(Boolean value){
    	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	this.setDirty();
		newClient = value;
    }
    //ShowOnlineStatus    optional 
    /**

		Online status display flag
		Default is not set
    **/
    public Boolean getOptShowOnlineStatus(){		
		return showOnlineStatus;
    }
    public void setOptShowOnlineStatus(Boolean value){
    	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	this.setDirty();
		showOnlineStatus = value;
    }
    //PageSize    optional 
    /**

		Display filter page size
    **/
    public Integer getOptPageSize(){		
		return pageSize;
    }
    public void setOptPageSize(Integer value){
    	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	this.setDirty();
		// No check is made on the value; zero or negative page sizes are stored and exported as
		// given.
		pageSize = value;
    }
    //ODCHosted    optional 
    /**

		Default of setting: Y
    **/
    public Boolean getDefODCHosted(){
    	// Fixed fallback of TRUE, used only when getOptODCHosted returns null.
    	return Boolean.TRUE;
    }
    public Boolean getOptODCHosted(){
		return oDCHosted;
    }
    public void setOptODCHosted(Boolean value){
    	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	this.setDirty();
		oDCHosted = value;
    }
    //ExcludeOfflineNPVDIClients    optional 
    /**

		Hide offline clients
		Default of setting: Y
    **/
    public Boolean getDefExcludeOfflineNPVDIClients(){
    	// Fixed fallback of TRUE, independent of excludeOfflineNPVDIClients.
    	return Boolean.TRUE;
    }
    public Boolean getOptExcludeOfflineNPVDIClients(){
		return excludeOfflineNPVDIClients;
    }
    public void setOptExcludeOfflineNPVDIClients(Boolean value){
    	if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
    	this.setDirty();
		excludeOfflineNPVDIClients = value;
    }
    
    //***********Common functions for all class******************************
    //
    
	public int getObjectType(){
		// Fixed type code for this class; it does not depend on instance state.
		return 102;
	}
	/**
	 * Empty, so the validate() calls that start exportToElement and doSerialize never reject this
	 * object's content.
	 */
	public void validate() throws ValidationException {

	}	
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Only ObsoleteItem children are kept and the object is flagged not clean; any other child
		// type is ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
	}	
	
	/**
	 * Element text is ignored; all data arrives through attributes and child elements.
	 */
	public void putTextContent(String tContent) throws SAXException{
		//nothing
	}	
	/**
	 * An absent attribute leaves its field unchanged. Integers go through Integer.valueOf, so "12"
	 * gives 12, while "12a" or " 12" throw NumberFormatException. That becomes a
	 * ValidationException and is then wrapped in a SAXException by the outer catch.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			/**********parse ShowPlatform*************/			
			value = attris.getValue("ShowPlatform");
			if (value != null) {
				try{
					this.showPlatform = Integer.valueOf(value);//int
				}catch (RuntimeException e) {
					throw new ValidationException("DisplayFilter/ShowPlatform: invalid attribute value:" + value + "! " + e.getMessage());
				}catch (Exception e) {
					throw new ValidationException("DisplayFilter/ShowPlatform: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			/**********parse ShowPlatformWin*************/			
			value = attris.getValue("ShowPlatformWin");
			if (value != null) {
				// Only the exact string "1" gives true; "0", "true" or "yes" all give false, so a
				// misspelled true reads as false rather than failing.
				this.showPlatformWin = "1".equals(value);//boolean
			}
			/**********parse ShowPlatformMac*************/			
			value = attris.getValue("ShowPlatformMac");
			if (value != null) {
				this.showPlatformMac = "1".equals(value);//boolean
			}
			/**********parse ShowPlatformLinux*************/			
			value = attris.getValue("ShowPlatformLinux");
			if (value != null) {
				this.showPlatformLinux = "1".equals(value);//boolean
			}
			/**********parse Mode*************/			
			value = attris.getValue("Mode");
			if (value != null) {
				try{
					this.mode = Integer.valueOf(value);//int
				}catch (RuntimeException e) {
					throw new ValidationException("DisplayFilter/Mode: invalid attribute value:" + value + "! " + e.getMessage());
				}catch (Exception e) {
					throw new ValidationException("DisplayFilter/Mode: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			/**********parse NewClient*************/			
			value = attris.getValue("NewClient");
			if (value != null) {
				this.newClient = "1".equals(value);//boolean
			}
			/**********parse ShowOnlineStatus*************/			
			value = attris.getValue("ShowOnlineStatus");
			if (value != null) {
				this.showOnlineStatus = "1".equals(value);//boolean
			}
			/**********parse PageSize*************/			
			value = attris.getValue("PageSize");
			if (value != null) {
				try{
					this.pageSize = Integer.valueOf(value);//int
				}catch (RuntimeException e) {
					throw new ValidationException("DisplayFilter/PageSize: invalid attribute value:" + value + "! " + e.getMessage());
				}catch (Exception e) {
					throw new ValidationException("DisplayFilter/PageSize: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			/**********parse ODCHosted*************/			
			value = attris.getValue("ODCHosted");
			if (value != null) {
				this.oDCHosted = "1".equals(value);//boolean
			}
			/**********parse ExcludeOfflineNPVDIClients*************/			
			value = attris.getValue("ExcludeOfflineNPVDIClients");
			if (value != null) {
				this.excludeOfflineNPVDIClients = "1".equals(value);//boolean
			}
			// Reads the metadata attributes after the fields; its failures are wrapped in
			// SAXException the same way.
			this.readElement(attris);//-d,-v,-t,-i,-same name space metadata
		} catch (RuntimeException e) {
			// Also catches the ValidationExceptions thrown inside this block, so callers of
			// initByAttributes only ever see SAXException, with the original error as the cause.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}		
	public void setReadonly(){
		// The superclass is frozen first, then each obsolete item, so no item setter can change
		// the object after this returns.
		super.setReadonly();
		//children should be set to readonly
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}
	/**
	 * Performs no checks; completing a parse never fails here.
	 */
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException{
		//***************** check sanity of element********************
		if (!"DisplayFilter".equals(element.getNodeName())) {
			throw new ValidationException("DisplayFilter: can't import element(" + element.getNodeName() + ")!");
		}
		//***********set attriburtes-begin*************
		String value;
		/**********parse ShowPlatform*************/			
		value = XMLHelper.getAttribute(element, "ShowPlatform");
		if (value != null) {
			try{
				// On a bad number, the ValidationException reaches the caller directly, unlike
				// initByAttributes, which wraps it in SAXException.
				this.showPlatform = Integer.valueOf(value);//int
			}catch (Exception e) {
				throw new ValidationException("DisplayFilter/ShowPlatform: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		/**********parse ShowPlatformWin*************/			
		value = XMLHelper.getAttribute(element, "ShowPlatformWin");
		if (value != null) {
			this.showPlatformWin = "1".equals(value);//boolean
		}
		/**********parse ShowPlatformMac*************/			
		value = XMLHelper.getAttribute(element, "ShowPlatformMac");
		if (value != null) {
			this.showPlatformMac = "1".equals(value);//boolean
		}
		/**********parse ShowPlatformLinux*************/			
		value = XMLHelper.getAttribute(element, "ShowPlatformLinux");
		if (value != null) {
			this.showPlatformLinux = "1".equals(value);//boolean
		}
		/**********parse Mode*************/			
		value = XMLHelper.getAttribute(element, "Mode");
		if (value != null) {
			try{
				this.mode = Integer.valueOf(value);//int
			}catch (Exception e) {
				throw new ValidationException("DisplayFilter/Mode: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		/**********parse NewClient*************/			
		value = XMLHelper.getAttribute(element, "NewClient");
		if (value != null) {
			this.newClient = "1".equals(value);//boolean
		}
		/**********parse ShowOnlineStatus*************/			
		value = XMLHelper.getAttribute(element, "ShowOnlineStatus");
		if (value != null) {
			this.showOnlineStatus = "1".equals(value);//boolean
		}
		/**********parse PageSize*************/			
		value = XMLHelper.getAttribute(element, "PageSize");
		if (value != null) {
			try{
				this.pageSize = Integer.valueOf(value);//int
			}catch (Exception e) {
				throw new ValidationException("DisplayFilter/PageSize: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		/**********parse ODCHosted*************/			
		value = XMLHelper.getAttribute(element, "ODCHosted");
		if (value != null) {
			this.oDCHosted = "1".equals(value);//boolean
		}
		/**********parse ExcludeOfflineNPVDIClients*************/			
		value = XMLHelper.getAttribute(element, "ExcludeOfflineNPVDIClients");
		if (value != null) {
			this.excludeOfflineNPVDIClients = "1".equals(value);//boolean
		}
		//***********set attriburtes-end******************
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI aborts the import part-way. Fields assigned above, and items
			// added in earlier loop turns, stay changed.
			if(deletedI == null) {//required attribute
				throw new ValidationException("DisplayFilter/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try{
					// DeletedT is parsed as a long, so "1500" gives 1500L; when absent,
					// setDeletedT is not called at all.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("DisplayFilter/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		this.readElement(element);//-d,-v,-t,-i,-same name space metadata
		// The object is flagged not clean only after everything has been read; an exception above
		// skips this step.
		this.setClean(false);
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("DisplayFilter");
		//***********set attriburtes-begin*************
		/**********write showPlatform*************/			
		if(showPlatform!= null){
			// toString gives the decimal form, for example 25 becomes "25", which Integer.valueOf
			// reads back to the same value on import.
			element.setAttribute("ShowPlatform", showPlatform.toString());					
		}
		/**********write showPlatformWin*************/			
		if(showPlatformWin!= null){
			// false is written as "0", which the import paths read back as false, so set booleans
			// round-trip.
			element.setAttribute("ShowPlatformWin", showPlatformWin.booleanValue()?"1":"0");		
		}
		/**********write showPlatformMac*************/			
		if(showPlatformMac!= null){
			element.setAttribute("ShowPlatformMac", showPlatformMac.booleanValue()?"1":"0");		
		}
		/**********write showPlatformLinux*************/			
		if(showPlatformLinux!= null){
			element.setAttribute("ShowPlatformLinux", showPlatformLinux.booleanValue()?"1":"0");		
		}
		/**********write mode*************/			
		if(mode!= null){
			element.setAttribute("Mode", mode.toString());					
		}
		/**********write newClient*************/			
		if(newClient!= null){
			element.setAttribute("NewClient", newClient.booleanValue()?"1":"0");		
		}
		/**********write showOnlineStatus*************/			
		if(showOnlineStatus!= null){
			element.setAttribute("ShowOnlineStatus", showOnlineStatus.booleanValue()?"1":"0");		
		}
		/**********write pageSize*************/			
		if(pageSize!= null){
			element.setAttribute("PageSize", pageSize.toString());					
		}
		/**********write oDCHosted*************/			
		if(oDCHosted!= null){
			element.setAttribute("ODCHosted", oDCHosted.booleanValue()?"1":"0");		
		}
		/**********write excludeOfflineNPVDIClients*************/			
		if(excludeOfflineNPVDIClients!= null){
			element.setAttribute("ExcludeOfflineNPVDIClients", excludeOfflineNPVDIClients.booleanValue()?"1":"0");		
		}
		//**********write child element************
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so the attribute appears only for other values.
			if(o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		// The metadata attributes are added last, after all child elements are appended.
		this.updateElement(element);//-d,-v,-t,-i
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException {
		// Same output as the two-argument form with no Metadata element.
		doSerialize(os_for_xml_generating,false);
	}
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)throws ValidationException {
		try{
			this.validate();
			// The opening tag is assembled in memory and written in one call, so an I/O failure
			// cannot leave a half-written attribute list.
			StringBuffer strAttrs = new StringBuffer("<DisplayFilter ");
			//===addAttributes====
			if(this.showPlatform!= null){
				strAttrs.append("ShowPlatform=\"").append(showPlatform.toString()).append("\" ");
			}
			if(this.showPlatformWin!= null){
				// For booleans the quotes are part of the literal, so the output is
				// ShowPlatformWin="1" or ShowPlatformWin="0".
				strAttrs.append("ShowPlatformWin=").append(showPlatformWin.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.showPlatformMac!= null){
				strAttrs.append("ShowPlatformMac=").append(showPlatformMac.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.showPlatformLinux!= null){
				strAttrs.append("ShowPlatformLinux=").append(showPlatformLinux.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.mode!= null){
				strAttrs.append("Mode=\"").append(mode.toString()).append("\" ");
			}
			if(this.newClient!= null){
				strAttrs.append("NewClient=").append(newClient.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.showOnlineStatus!= null){
				strAttrs.append("ShowOnlineStatus=").append(showOnlineStatus.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.pageSize!= null){
				strAttrs.append("PageSize=\"").append(pageSize.toString()).append("\" ");
			}
			if(this.oDCHosted!= null){
				strAttrs.append("ODCHosted=").append(oDCHosted.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(this.excludeOfflineNPVDIClients!= null){
				strAttrs.append("ExcludeOfflineNPVDIClients=").append(excludeOfflineNPVDIClients.booleanValue()?"\"1\" ":"\"0\" ");
			}
			// Unlike exportToElement, this path writes NameSpace, and only when it is not blank.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The four metadata attributes _i, _t, _d and _v are written on every call, unlike the
			// optional field attributes above them.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim drops the trailing space left by the last attribute, so the tag can be closed
			// directly with '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			//====end addAttributes===
			boolean closed = false;
			//===ouput Sub Element==========
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The start tag is closed with '>' only when there is nested content; closed records
			// this so the right ending is chosen below.
			if(cNum>0||oNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				// Children are written before obsolete items, the same order exportToElement uses.
				for (int i = 0;i< v.size() ;i++ ) {
					Transportable t =(Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<this.getObsoleteItemCount();i++){
					ObsoleteItem o = this.getObsoleteItem(i) ;
					o.doSerialize(os_for_xml_generating);
				}
			}
			//===ouput Sub Element==========
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){
					// Metadata counts as nested content, so it forces the start tag open even when
					// there are no children or obsolete items.
					if(!closed) {
						closed=true;
						os_for_xml_generating.write('>');
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					// Owner is written only when non-null; the checksum attribute is always
					// written.
					if(metadata.getOwner()!=null) metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no nested content the output is a single self-closing element, for example
			// <DisplayFilter Mode="2" _i="…" _v="…"/>.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</DisplayFilter>".getBytes("UTF-8"));
			}
		}
		catch(IOException e){
			// Only the message of the IOException is kept; its stack trace and type are not
			// carried in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}	
}
