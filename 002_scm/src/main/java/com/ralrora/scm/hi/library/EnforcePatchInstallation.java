package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import org.w3c.dom.Element;

/**
 * Configuration object in namespace "hi" that reads and writes its settings as attributes of an
 * EnforcePatchInstallation XML element, with booleans written as "1" or "0".
 */
public class EnforcePatchInstallation extends ConfigObject {
	/**
	 * These values must stay in step with the 0 and 1 cases in getOptUserContextValue and the
	 * strings in setOptUserContextValue.
	 */
	public static final Integer SYSTEM = 0;
	public static final Integer CURRENT_USER = 1;

	private static final long serialVersionUID = 1L; 
	private Boolean enable;
	private Boolean installPatchOnDemand;
	private Boolean enableDownloadUrl;
	private String downloadUrl;
	private Boolean enableInstallPatchCmd;
	private String installPatchCmd;
	private Integer userContext;
	
	/**
	 * Creates the object with its member variables initialized.
	 */
	public EnforcePatchInstallation(){
		this(true);
	}

	/**
	 * Initializes its member variables if the parameter needInit is true.
	 * @param needInit whether need member variable to be initialized
	 */
	public EnforcePatchInstallation(boolean needInit){
		// The namespace is set before init runs, and doSerialize writes it as NameSpace only when
		// it is not blank.
		nameSpace="hi";

		if(needInit) init();
	}

	/**
	 * Returns the BO type's name.
	 * @return the BO type's name.
	 */
	public String getObjectTypeName(){
		return "EnforcePatchInstallation";
	}

	/**
	 * Returns the required attribute "Enable".
	 * @return the required attribute "Enable".
	 */
	public Boolean getOptEnable(){
		return enable;
	}
	
	/**
	 * Sets the required attribute "Enable".
	 * @param enable the required attribute "Enable".
	 */
	public void setOptEnable(Boolean enable){
		// A read-only object rejects changes with an Error, not a checked exception; setDirty is
		// called before the field changes.
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.enable = enable;
	}
	
	/**
	 * Returns the default value of attribute "InstallPatchOnDemand".
	 * @return the default value of attribute "InstallPatchOnDemand".
	 */
	public Boolean getDefInstallPatchOnDemand(){
		// Default getters only report a value; unset fields stay null and are left out of every
		// export.
		return Boolean.TRUE;
	}
	
	/**
	 * Returns the optional attribute "InstallPatchOnDemand".
	 * @return the optional attribute "InstallPatchOnDemand".
	 */
	public Boolean getOptInstallPatchOnDemand(){
		return installPatchOnDemand;
	}
	
	/**
	 * Sets the optional attribute "InstallPatchOnDemand".
	 * @param installPatchOnDemand the optional attribute "InstallPatchOnDemand".
	 */
	public void setOptInstallPatchOnDemand(Boolean installPatchOnDemand){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.installPatchOnDemand = installPatchOnDemand;
	}

	/**
	 * Returns the default value of attribute "EnableDownloadUrl".
	 * @return the default value of attribute "EnableDownloadUrl".
	 */
	public Boolean getDefEnableDownloadUrl(){
		return Boolean.FALSE;
	}
	
	/**
	 * Returns the optional attribute "EnableDownloadUrl".
	 * @return the optional attribute "EnableDownloadUrl".
	 */
	public Boolean getOptEnableDownloadUrl(){
		return enableDownloadUrl;
	}
	
	/**
	 * Sets the optional attribute "EnableDownloadUrl".
	 * @param enableDownloadUrl optional attribute "EnableDownloadUrl".
	 */
	public void setOptEnableDownloadUrl(Boolean enableDownloadUrl){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.enableDownloadUrl = enableDownloadUrl;
	}

	/**
	 * Returns the required attribute "DownloadUrl".
	 * @return the required attribute "DownloadUrl".
	 */
	public String getOptDownloadUrl(){
		return downloadUrl;
	}
	
	/**
	 * Sets the required attribute "DownloadUrl".
	 * @param downloadUrl the required attribute "DownloadUrl".
	 */
	public void setOptDownloadUrl(String downloadUrl){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.downloadUrl = downloadUrl;
	}
	
	/**
	 * Returns the default value of attribute "EnableInstallPatchCmd".
	 * @return the default value of attribute "EnableInstallPatchCmd".
	 */
	public Boolean getDefEnableInstallPatchCmd(){
		return Boolean.FALSE;
	}
	
	/**
	 * Returns the optional attribute "EnableInstallPatchCmd".
	 * @return the optional attribute "EnableInstallPatchCmd".
	 */
	public Boolean getOptEnableInstallPatchCmd(){
		return enableInstallPatchCmd;
	}
	
	/**
	 * Sets the optional attribute "EnableInstallPatchCmd".
	 * @param enableInstallPatchCmd the optional attribute "EnableInstallPatchCmd".
	 */
	public void setOptEnableInstallPatchCmd(Boolean enableInstallPatchCmd){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.enableInstallPatchCmd = enableInstallPatchCmd;
	}

	/**
	 * Returns the required attribute "InstallPatchCmd".
	 * @return the required attribute "InstallPatchCmd".
	 */
	public String getOptInstallPatchCmd(){
		return installPatchCmd;
	}
	
	/**
	 * Sets the required attribute "InstallPatchCmd".
	 * @param installPatchCmd the required attribute "InstallPatchCmd".
	 */
	public void setOptInstallPatchCmd(String installPatchCmd){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		this.installPatchCmd = installPatchCmd;
	}
	
	/**
	 * Returns the default value of attribute "UserContext".
	 * @return the default value of attribute "UserContext".
	 */
	public Integer getDefUserContext(){
		return SYSTEM;
	}

	/**
	 * Returns the optional attribute "UserContext".
	 * @return the optional attribute "UserContext".
	 */
	public Integer getOptUserContext(){
		return userContext;
	}
	
	/**
	 * Returns the optional attribute "UserContext" value.
	 * @return the optional attribute "UserContext".
	 * @throws ValidationException
	 */
	public String getOptUserContextValue()  throws ValidationException {
		// A null context maps to null, and any number other than 0 or 1 throws, so a bad value set
		// through setOptUserContext fails only on export.
		if(userContext==null) return null;

		String s=null;
		switch( userContext.intValue() ) {
			case   0: s="SYSTEM";	break;
			case   1: s="CURRENT_USER";	break;
			default: throw new ValidationException("EnforcePatchInstallation/UserContext: invalid attribute value:" + userContext.intValue() + "!");
		}
		return s;
	}
	
	/**
	 * Sets the optional attribute "UserContext".
	 * @param userContext the optional attribute "UserContext".
	 */
	public void setOptUserContext(Integer userContext){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		setDirty();
		this.userContext = userContext;
	}

	/**
	 * Sets the optional attribute "UserContext" value.
	 * @param userContext the optional attribute "UserContext".
	 */
	public void setOptUserContextValue(String userContext)  throws ValidationException  {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		// Unlike setOptUserContext, this setter leaves the dirty flag alone; the XML parsing paths
		// call it. A null clears the context.
		if(userContext==null) {
			this.userContext = null;
			return;
		}
			
		// Matching is exact and case-sensitive, so "system" throws.
		if("SYSTEM".equals(userContext))	this.userContext=SYSTEM;
		else if("CURRENT_USER".equals(userContext))	this.userContext=CURRENT_USER;
		else throw new ValidationException("EnforcePatchInstallation/UserContext: invalid attribute value:" + userContext + "!");
	}

	/**
	 * Returns BO Object type which is used in importing/exporting.
	 * @return BO Object type
	 */
	public int getObjectType(){
		return 65573;
	}

	/**
	 * Validates whether the value of attribute is conform the 
	 * definition by schema. If not conform, throw exception.
	 * It's the responsibility of the class customer to call assure
	 * it's validated first.
	 * @return void
	 */
	public void validate() throws ValidationException  {
		//the same as the checkIntegrity
	}

	/**
	 * Places sonObject to its right place. This method
	 * is called when parsing XML.
	 * @param sonObject inner configuration object to be merged in
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException{
		// Only ObsoleteItem children are kept; any other child object is dropped without error.
		if(sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) { 
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * Assigns the tContent to its variable.
	 * To handle XML texts content when parsing XML
	 * @param tContent TEXT CDATA content of XML text_element
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException{
	}

	/**
	 * Reads values in Attrbites and assigns value.
	 * This method is called when parsing XML.
	 * @param attris SAX attributes
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException{
		try{
			String value = null;
		 	value = attris.getValue("Enable");
		 	// Only the exact text "1" gives TRUE, and any other present value, such as "true",
		 	// gives FALSE. A missing attribute leaves the current value in place.
		 	if(value != null) enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		 	value = attris.getValue("InstallPatchOnDemand");
		 	if(value != null) installPatchOnDemand = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		 	value = attris.getValue("EnableDownloadUrl");
		 	if(value != null) enableDownloadUrl = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		 	value = attris.getValue("DownloadUrl");
		 	if(value != null) downloadUrl=value ;
		 	value = attris.getValue("EnableInstallPatchCmd");
		 	if(value != null) enableInstallPatchCmd = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		 	value = attris.getValue("InstallPatchCmd");
		 	if(value != null) installPatchCmd=value ;
		 	value = attris.getValue("UserContext");
		 	// An unknown UserContext string throws ValidationException here, which the catch below
		 	// wraps in a SAXException.
		 	if(value != null) setOptUserContextValue(value);
			readElement(attris);
		}
		catch(RuntimeException e){
			throw new org.xml.sax.SAXException(e);
		}
		catch(Exception e){
			throw new org.xml.sax.SAXException(e);
		}
	}

	public void setReadonly(){
		// Read-only also covers the obsolete items, so they cannot be changed through this object
		// either.
		super.setReadonly();
		
		ObsoleteItem o = null;
		for(int i=0; i < getObsoleteItemCount(); i++){
			o = getObsoleteItem(i);
			o.setReadonly();
		}
	}	
	
	/**
	 * Checks the integrity of whole the BO. 
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
		//empty
	}

	/**
	 * Imports the object from Element.
	 * 
	 * @param element DOM element
	 */
	
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		// The element name must match exactly, or nothing is imported.
		if(!"EnforcePatchInstallation".equals(element.getNodeName()))
			throw new ValidationException("EnforcePatchInstallation: can't import element(" + element.getNodeName() + ")!");
		
		String value=null;
	 	value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Enable");
	 	if(value != null) enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
	 	value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "InstallPatchOnDemand");
	 	if(value != null) installPatchOnDemand = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
	 	value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "EnableDownloadUrl");
	 	if(value != null) enableDownloadUrl = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
	 	value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "DownloadUrl");
	 	if(value != null) downloadUrl=value ;
	 	value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "EnableInstallPatchCmd");
	 	if(value != null) enableInstallPatchCmd = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
	 	value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "InstallPatchCmd");
	 	if(value != null) installPatchCmd=value ;
	 	value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "UserContext");
	 	if(value != null) setOptUserContextValue(value);

	 	java.util.ArrayList<Element> obsoleteItems=com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"ObsoleteItem");
	 	for(int i=0; i<obsoleteItems.size(); i++) {
	 		org.w3c.dom.Element e = obsoleteItems.get(i);
	 		String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
	 		// Each ObsoleteItem needs DeletedI. A failure here leaves earlier attributes and items
	 		// already applied to this object.
	 		if(deletedI==null) throw new ValidationException("EnforcePatchInstallation/ObsoleteItem/DeletedI: element is require!");
	 		com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
	 		String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
	 		if(deletedT != null){
				try{
					// DeletedT must parse as a long; text or an overflowing number becomes a
					// ValidationException carrying the parser message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("EnforcePatchInstallation/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
	 		}
	 		this.addObsoleteItem(obItem);
	 	}

		// Generic element data is read only after this class's own attributes and obsolete items.
		readElement(element);

		setClean(false);			
	}
	
	/**
	 * Exports the object into Element.
	 * 
	 * @return DOM element
	 */
	public Element exportToElement(org.w3c.dom.Document doc) throws ValidationException{
		// validate runs first even though it is empty here, so any checks added to it will block
		// export.
		validate();
		Element element = doc.createElement("EnforcePatchInstallation");
		if ( enable != null  ) element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		if ( installPatchOnDemand != null  ) element.setAttribute("InstallPatchOnDemand", installPatchOnDemand.booleanValue()?"1":"0");
		if ( enableDownloadUrl != null  ) element.setAttribute("EnableDownloadUrl", enableDownloadUrl.booleanValue()?"1":"0");
		if ( downloadUrl != null  ) element.setAttribute("DownloadUrl",  downloadUrl );
		if ( enableInstallPatchCmd != null  ) element.setAttribute("EnableInstallPatchCmd", enableInstallPatchCmd.booleanValue()?"1":"0");
		if ( installPatchCmd != null  ) element.setAttribute("InstallPatchCmd",  installPatchCmd );
		// A context other than 0 or 1 makes the whole export throw.
		if ( userContext != null  ) element.setAttribute("UserContext",  getOptUserContextValue() );

		org.w3c.dom.Element e = null;
		java.util.Vector<?> v = getChildren();
		for(int i=0; i< v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			// Child objects are appended before obsolete items, and doSerialize keeps the same
			// order.
			element.appendChild(t.exportToElement(doc));
		}
		
		ObsoleteItem o = null;
		for(int i=0; i < getObsoleteItemCount(); i++){
			o = getObsoleteItem(i);
			e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 means no timestamp, so the attribute is left out.
			if(o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}
	
	/**
	 * Serializes its member variable Object into given OutputStream as XML formated.
	 * @param os_for_xml_generating OutputStream where XML is saved
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		// Metadata is not written by this overload.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Serializes its member variable Object into given OutputStream as XML formated.
	 * @param os_for_xml_generating OutputStream where XML is saved
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<EnforcePatchInstallation ");
			boolean closed = false;

			//Attributes
			if( enable != null ) strAttrs.append("Enable=" ).append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			if( installPatchOnDemand != null ) strAttrs.append("InstallPatchOnDemand=" ).append(installPatchOnDemand.booleanValue()?"\"1\" ":"\"0\" ");
			if( enableDownloadUrl != null ) strAttrs.append("EnableDownloadUrl=" ).append(enableDownloadUrl.booleanValue()?"\"1\" ":"\"0\" ");
			// Free-text values go through checkXMLContent before they are placed inside the
			// quotes.
			if( downloadUrl != null ) strAttrs.append("DownloadUrl=").append("\"").append(checkXMLContent(downloadUrl)).append("\" ");
			if( enableInstallPatchCmd != null ) strAttrs.append("EnableInstallPatchCmd=" ).append(enableInstallPatchCmd.booleanValue()?"\"1\" ":"\"0\" ");
			if( installPatchCmd != null ) strAttrs.append("InstallPatchCmd=").append("\"").append(checkXMLContent(installPatchCmd)).append("\" ");
			if( userContext != null ) strAttrs.append("UserContext=").append("\"").append(getOptUserContextValue()).append("\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The _i, _t, _d and _v attributes are always written, even when every option is null.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// Each attribute ends with a space, so trim removes the last one before the tag is
			// closed with '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			//Content
			int i = 0;
			Transportable t = null;
			java.util.Vector<?> v =getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			// The start tag is finished with '>' only when content follows. closed records whether
			// a separate end tag is needed instead of "/>".
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;				
	
				//INNER BOs	
				for(i = 0; i< v.size(); i++){
					t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
	
				ObsoleteItem o = null;
				for(i=0; i < getObsoleteItemCount(); i++){
					o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}				
			}
	
			//Metadata
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes(); 
	
				if( metadata != null ){
					// Metadata alone is enough to open the tag, so an element with no children can
					// still get an end tag.
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;				
					}
		
					// The attribute name is written as it stands, and changing its spelling
					// changes the output format.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append( metadata.getChecksum() ).append("\"");
		
					if( metadata.getOwner() != null )
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			//end
			if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</EnforcePatchInstallation>".getBytes("UTF-8"));
		}
		catch(java.io.IOException e){
			// I/O failures reach callers as ValidationException holding only the message text.
			throw new ValidationException(e.getMessage());
		}
	}
}
