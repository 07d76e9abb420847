/*
 * Holds a required on/off flag and a required server name, both as XML attributes, plus optional
 * obsolete-item records, and converts it between SAX parsing, DOM import and export, and direct
 * streaming to an OutputStream. The flag reads true only for the exact text "1", and both output
 * paths write it as "1" or "0". validate rejects a null in either field, and exportToElement and
 * doSerialize call it before writing anything. Setters throw Error once setReadonly has run;
 * otherwise they mark the object dirty before assigning.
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

public class EnableNetworkTimeProtocol extends ConfigObject {

	private static final long serialVersionUID = 1L;

	
	
	/**
	 * Null until set or parsed. Any attribute text other than "1", such as "true", gives false.
	 */
	private Boolean enable;
	/**
	 * Free text. doSerialize passes it through AbstractSchema.checkXMLContent before putting it in
	 * an attribute, while exportToElement sets it as is.
	 */
	private String ntpServer;

	
	public EnableNetworkTimeProtocol(){
		this(true);
	}
	
	public EnableNetworkTimeProtocol(boolean needInit){
		super();
		this.nameSpace="schema";
		if(needInit)
			init();

	}
	
	public String getObjectTypeName() {
		return "EnableNetworkTimeProtocol";
	}

	/**
	 * @return the default value of enable
	 */
	public Boolean getDefEnable() {
		// A fresh object still has enable null; this default is only returned, never assigned.
		return Boolean.FALSE;
	}
	
	

	/**
	 * @return the enable
	 */
	public Boolean getEnable() {
		return enable;
	}


	/**
	 * @param enable the enable to set
	 */	
	public void setEnable(Boolean enable) {
		// Throws Error on a read-only object before setDirty is reached, leaving the value
		// unchanged.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.enable = enable;
	}

	/**
	 * @return the ntpServer
	 */
	public String getNtpServer() {
		return ntpServer;
	}


	/**
	 * @param ntpServer the ntpServer to set
	 */	
	public void setNtpServer(String ntpServer) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.ntpServer = ntpServer;
	}

	@Override
	public int getObjectType() {
		// Fixed type code for this object kind.
		return 525;
	}

	@Override
	public void validate() throws ValidationException {
		if(enable == null)
			throw new ValidationException("EnableNetworkTimeProtocol/Enable: attribute is required!");

		if(ntpServer == null)
			throw new ValidationException("EnableNetworkTimeProtocol/NtpServer: attribute is required!");

	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}

	}

	/**
	 * Text content is ignored, because both values come from attributes.
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException {
		

	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			

			// Both attributes must be present before readElement runs. A missing one throws
			// ValidationException, which the catch below wraps in SAXException.
			String value = attris.getValue("Enable");
			if(value != null){
				this.enable = "1".equals(value);
			}
			else
				throw new ValidationException("EnableNetworkTimeProtocol/Enable: attribute is required!");
				
	        value = attris.getValue("NtpServer");
			if(value != null){
				this.ntpServer = value;
			}
			else
				throw new ValidationException("EnableNetworkTimeProtocol/NtpServer: attribute is required!");
				
			this.readElement(attris);
			
		}
		catch (RuntimeException e) {
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	
	}


	@Override
	public void setReadonly() {
		super.setReadonly();
        // The obsolete items are flagged read-only along with this object.
        for(int i=0; i<this.getObsoleteItemCount(); i++){
        	ObsoleteItem o = this.getObsoleteItem(i);
        	o.setReadonly();
        }
	}


	@Override
	public void checkIntegrity() throws SAXException {


	}
	

	public void importFromElement(Element element)throws ValidationException{
        // Enable is checked before NtpServer, so a missing Enable fails first. ObsoleteItem
        // children are read here straight from the DOM instead of through placeSonObject.
        if(!"EnableNetworkTimeProtocol".equals(element.getNodeName()))
        	throw new ValidationException("EnableNetworkTimeProtocol: can't import element(" + element.getNodeName()+ ")!");

		String value = XMLHelper.getAttribute(element, "Enable");
		if(value == null)
			throw new ValidationException("EnableNetworkTimeProtocol/Enable: attribute is required!");
		
		// For example, Enable="1" gives true, while "0" or "true" both give false.
		this.enable = "1".equals(value);
		
		
		value = XMLHelper.getAttribute(element, "NtpServer");
		if(value == null)
			throw new ValidationException("EnableNetworkTimeProtocol/NtpServer: attribute is required!");
		
		this.ntpServer  = value;
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			
			// Same rules as elsewhere: DeletedI is required, and DeletedT, when present, must
			// parse as a long.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("EnableNetworkTimeProtocol/ObsoleteItem/DeletedI: element is require!");
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex) {
					throw new ValidationException("EnableNetworkTimeProtocol/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		
		this.readElement(element);
		
		this.setClean(false);
	}
	

	public Element exportToElement(Document doc)throws ValidationException{
		this.validate();
		
        Element element  =  doc.createElement("EnableNetworkTimeProtocol");

        // After validate both fields are non-null, so both attributes are set on every successful
        // export.
        if(this.enable != null)
 	        element.setAttribute("Enable",this.enable?"1":"0");      
        
        if(this.ntpServer != null)
 	        element.setAttribute("NtpServer",this.ntpServer);      
        
        
        Vector<?> v = this.getChildren();
        for(int i=0; i<    v.size() ; i++){
        	Transportable t = (Transportable)v.get(i);
        	element.appendChild(t.exportToElement(doc));
        }
        
        for(int i=0; i<this.getObsoleteItemCount(); i++){
        	ObsoleteItem o = this.getObsoleteItem(i);
        	Element e  =  doc.createElement("ObsoleteItem");
        	
        	e.setAttribute("DeletedI",o.getDeletedI());
        	// A DeletedT of -1 is left out of the exported element.
        	if(o.getDeletedT()!=-1)
        		e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
        	
        	element.appendChild(e);
        }
        
        this.updateElement(element);
        return element;
	}
	

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		this.doSerialize(os_for_xml_generating, false);
	}	

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{
			
			this.validate();     // The object can't been serialize to xml string if it can't validated!
			
			// Attribute order is Enable, NtpServer, NameSpace, then _i, _t, _d and _v. The tag is
			// left open so the '>' or '/>' can be chosen below.
			StringBuffer strAttrs = new StringBuffer("<EnableNetworkTimeProtocol ");
			
			if(this.enable != null)
				strAttrs.append("Enable=").append(this.enable?"\"1\" ":"\"0\" ");
			
			if(this.ntpServer != null)
				strAttrs.append("NtpServer=\"").append(AbstractSchema.checkXMLContent(this.ntpServer)).append("\" ");
			
	        if(this.nameSpace != null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	        
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
	        strAttrs.append("_v=\"").append(this.getV()).append("\" ");
	        
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Unlike EnableAutoLocationSwitching there is no text, so closed starts false and '>'
			// is written only when children, obsolete items or metadata follow.
			boolean closed = false;
	        //child element list
	        Vector<?> v = this.getChildren();
	        int cNum = v.size();
	        int oNum = this.getObsoleteItemCount();
	        
	        if(cNum > 0 || oNum > 0){
	        	os_for_xml_generating.write('>');
	        	closed=true;
		        for(int i=0; i<    v.size() ; i++){
		        	Transportable t = (Transportable)v.get(i);
		        	t.doSerialize(os_for_xml_generating);
		        }
		        for(int i=0; i<this.getObsoleteItemCount(); i++){
		        	ObsoleteItem o = this.getObsoleteItem(i);
		        	o.doSerialize(os_for_xml_generating);
		        }
	        }
			
	        // The Metadata element always carries the checksum; Owner is added only when it is
	        // non-null.
	        if(appendMetadata){
	        	MetadataAttributes metadata = this.getMetadataAttributes();
	        	if(metadata != null){
	        		if(!closed){
	                	os_for_xml_generating.write('>');
	                	closed=true;
	                }
	        		
	        		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	        		metaStr.append(metadata.getChecksum()).append("\"");
	        		if(metadata.getOwner() != null)
	        			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	        		metaStr.append("/>");
	        		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	        	}
	        }
	        // With enable true, server "pool" and nothing nested, the output is
	        // <EnableNetworkTimeProtocol Enable="1" NtpServer="pool" NameSpace="schema" _i=...
	        // _v=.../>.
	        if(!closed)
	        	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        else
	        	os_for_xml_generating.write("</EnableNetworkTimeProtocol>".getBytes("UTF-8"));
	        
	        return;
			
		}
		catch (IOException e) {
			// Only the message of the IOException is kept, and partial output already written
			// stays in the stream.
			throw new ValidationException(e.getMessage());
		}		
	}
	


}// end class EnableNetworkTimeProtocol
