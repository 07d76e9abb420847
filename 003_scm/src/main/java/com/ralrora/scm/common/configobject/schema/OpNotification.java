/*
 * Holds one notification setting, an optional on/off flag and an optional free-text value, and
 * moves it between XML forms. SAX parsing fills it by calling initByAttributes and then
 * placeSonObject for each nested element, while importFromElement reads a DOM element directly.
 * exportToElement builds a DOM element and doSerialize streams UTF-8 markup. Both exits write the
 * flag as "1" or "0" and put obsolete-item records after the inherited children. After
 * setReadonly, the setters throw instead of changing state.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ObsoleteItem;

public class OpNotification extends com.ralrora.scm.common.configobject.ConfigObject {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null means no Enable attribute was given. getOptEnable returns that null, getDefEnable
	 * supplies TRUE as the fallback, and both exporters simply leave the attribute out.
	 */
	private java.lang.Boolean enable;
	private java.lang.String additionalText;

	public OpNotification() {
		this(true);
	}

	public OpNotification(boolean needInit) {
		nameSpace = "schema";
		if (needInit) init();

	}

	public String getObjectTypeName() {return "OpNotification";}
	
	public java.lang.Boolean getDefEnable() {
		return Boolean.TRUE;
	}
	
	public java.lang.Boolean getOptEnable() {
		return enable;
	}
	
    public void setOptEnable( java.lang.Boolean value ) {
		// The check runs before setDirty, so a refused change leaves the dirty state alone. It
		// throws an Error rather than an exception, so callers that catch Exception will not
		// intercept it.
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
	}
	
	public java.lang.String getOptAdditionalText() {
		return additionalText;
	}
	
    public void setOptAdditionalText( java.lang.String value ) {
		if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.additionalText = value;
	}
	
	public int getObjectType() {
		return 410;
	}
	
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
	}

	public void placeSonObject( com.ralrora.scm.common.configobject.AbstractSchema sonObject ) throws org.xml.sax.SAXException {
		// Only obsolete-item records are kept. Any other nested object handed over during parsing
		// is silently dropped, since this type registers no child groups.
		if(sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem){
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
	}

	public void initByAttributes( org.xml.sax.Attributes attris ) throws org.xml.sax.SAXException {
		try{
			String value = null;
			value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" turns the flag on, and any other value gives FALSE.
				// Example: Enable="true" is read as FALSE and written back as "0".
				this.enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("AdditionalText");
			if (value != null) {
				this.additionalText = value;
			}
			
			// Read extended attributes
			readElement(attris);
			
		}catch(Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++){
		  ObsoleteItem o = getObsoleteItem(i);
		  o.setReadonly();
		}
	}

	public void checkIntegrity() throws org.xml.sax.SAXException {
	}
	
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		// Rejecting a mismatched element name stops another type's element from being read as this
		// one with every attribute missing.
		if( ! "OpNotification".equals(element.getNodeName()) ) throw new com.ralrora.scm.common.configobject.ValidationException("OpNotification: can't import element("+element.getNodeName()+")!");

		String value = null;
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Enable");
		if( value != null ) {
			this.enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "AdditionalText");
		if( value != null ) {
			this.additionalText = value;
		}
		
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++){
		  org.w3c.dom.Element e = obsoleteItems.get(i);
		  String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
		  // Each ObsoleteItem needs DeletedI. DeletedT is optional but must parse as a long:
		  // DeletedT="12" is accepted, while DeletedT="abc" aborts the whole import with a
		  // ValidationException.
		  if(deletedI==null)
			  throw new com.ralrora.scm.common.configobject.ValidationException("OpNotification/ObsoleteItem/DeletedI: element is require!");
		  ObsoleteItem obItem = new ObsoleteItem(deletedI);
		  String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
		  if(deletedT!=null) {
		    try{
                          obItem.setDeletedT(Long.parseLong(deletedT));
		    }catch(Exception ex){
			  throw new com.ralrora.scm.common.configobject.ValidationException("OpNotification/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
		    }
		  }
		  addObsoleteItem(obItem);
		}

		// Read extended attributes
		readElement(element);
		setClean(false);
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		validate();
		org.w3c.dom.Element element = doc.createElement("OpNotification");

		if(enable != null)
		  element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		if(additionalText != null)
		  element.setAttribute("AdditionalText", additionalText);


		java.util.Vector childObjs = getChildren();
		for(int i=0;i<childObjs.size();i++){
		  com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)childObjs.get(i);
		  element.appendChild(t.exportToElement(doc));
		}
		

		for(int i=0;i<getObsoleteItemCount();i++){
		  ObsoleteItem o = getObsoleteItem(i);
		  org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
		  e.setAttribute("DeletedI",o.getDeletedI());
		  // A DeletedT of -1 is treated as no timestamp, and the attribute is omitted.
		  if(o.getDeletedT()!=-1)
			  e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
		  element.appendChild(e);
		}

		// update extended attributes
		updateElement(element);

		return element;
	}

	public void doSerialize( java.io.OutputStream os_for_xml_generating ) throws com.ralrora.scm.common.configobject.ValidationException {
		doSerialize( os_for_xml_generating, false );
	}

	public void doSerialize( java.io.OutputStream os_for_xml_generating, boolean appendMetadata ) throws com.ralrora.scm.common.configobject.ValidationException {
		try{
			validate();

			StringBuffer strAttrs = new StringBuffer("<OpNotification ");
			// Each fragment ends in a space so the next can follow it. trim() removes the last
			// trailing space before the bytes are written.
			if(this.enable != null)
			  strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			if(this.additionalText != null)
			  strAttrs.append("AdditionalText=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(this.additionalText)).append("\" ");
			if(nameSpace!=null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
		
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			java.util.Vector childObjs = getChildren();
			
			int cNum = childObjs.size();
			int oNum = getObsoleteItemCount();

			// The start tag stays open and gets its '>' only once something will be nested. With
			// no children, no obsolete items and no metadata, it self-closes. Example: enable
			// TRUE, no text, nothing nested and appendMetadata false give <OpNotification
			// Enable="1" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
			if( cNum > 0 || oNum > 0 ){

			  os_for_xml_generating.write('>');
			  closed = true;

			  for(int i=0;i<childObjs.size();i++){
			    com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)childObjs.get(i);
			    // Nested objects use the one-argument overload, so metadata is appended only for
			    // this element.
			    t.doSerialize( os_for_xml_generating );
			  }
			  for(int i=0;i<getObsoleteItemCount();i++){
			    ObsoleteItem o = getObsoleteItem(i);
			    o.doSerialize( os_for_xml_generating );
			  }

			}
			
			if(appendMetadata) {
				com.ralrora.scm.common.configobject.MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {	
					// Metadata also counts as content, so '>' is written here if the block above
					// did not already close the start tag. closed then selects the full end tag
					// below.
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append( metadata.getChecksum()).append("\"");
					if( metadata.getOwner() != null )
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8") );
				}
			}

			if(!closed)
			  os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
			os_for_xml_generating.write("</OpNotification>".getBytes("UTF-8"));

		} catch(java.io.IOException e) {
			// The I/O failure is reported as a ValidationException that carries only the message
			// text, with the original exception not chained.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		} 
	}
}
