/*
 * Holds a SystemLog configuration element in the enforcer name space, where Enable and MaxLogSize
 * are required and UploadIt and MaxLogDay are optional. Input comes from SAX attributes or a DOM
 * element, and both paths reject a missing required attribute. Output goes to a DOM element or
 * UTF-8 text on a stream, and both call validate first, so an object lacking a required value is
 * never written. Optional fields stay null when absent, with fixed defaults offered separately by
 * the Def getters.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SystemLog extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private Boolean enable;
	/**
	 * A Long, so MaxLogSize values beyond the int range such as 5000000000 parse without error.
	 */
	private Long maxLogSize;
	private Boolean uploadIt;
	private Integer maxLogDay;
	
	
	public SystemLog(){
		this.nameSpace="enforcer";
	}
	
	public String getObjectTypeName(){
		return "SystemLog";
	}

	/**
	 * Required values have plain getters and no Def getter; null here means the value was never
	 * set, which validate rejects.
	 */
	public Boolean getEnable(){
		return this.enable;
	}
	public void setEnable(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.enable=value;
	}
	
	public Long getMaxLogSize(){
		return this.maxLogSize;
	}
	public void setMaxLogSize(Long value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.maxLogSize=value;
	}
	
	public Boolean getDefUploadIt(){
		return Boolean.FALSE;
	}
	public Boolean getOptUploadIt(){
		return this.uploadIt;
	}
	public void setOptUploadIt(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.uploadIt=value;
	}
	
	public Integer getDefMaxLogDay(){
		return 30;
	}
	public Integer getOptMaxLogDay(){
		return this.maxLogDay;
	}
	public void setOptMaxLogDay(Integer value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.maxLogDay=value;
	}
	
	public int getObjectType(){
		return 0x60006;
	}
	
	/**
	 * Checks run in order, so when both are missing only the Enable error is reported.
	 */
	public void validate() throws ValidationException{
		if(this.enable==null){
			throw new ValidationException("SystemLog/Enable: attribute is required!");
		}

		if(this.maxLogSize==null){
			throw new ValidationException("SystemLog/MaxLogSize: attribute is required!");
		}
		
		return;
	}

	@Override
	public void placeSonObject(final AbstractSchema sonObject) throws SAXException {
		return;
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
		return;
	}

	@Override
	public void initByAttributes(final Attributes attris) throws SAXException {
		try{
			String value;
			value=attris.getValue("Enable");
			// A missing Enable stops parsing before any field is assigned; a later failure, for
			// example a non-numeric MaxLogSize, leaves enable already updated.
			if(value==null){
				throw new ValidationException("SystemLog/Enable: attribute is required!");
			}
			// Only "1" gives true; any other present value, including "true", gives false.
			this.enable="1".equals(value);
	
			value=attris.getValue("MaxLogSize");
			if(value==null){
				throw new ValidationException("SystemLog/MaxLogSize: attribute is required!");
			}
			try{
				// new Long rejects text such as "10MB" or "" with NumberFormatException, reported
				// with the attribute path; negative values are accepted.
				this.maxLogSize=new Long(value);
			} catch(Exception e){
				throw new ValidationException("SystemLog/MaxLogSize: invalid attribute value:"+value+"! "+e.getMessage());
			}
	
			value=attris.getValue("UploadIt");
			if(value!=null)
				this.uploadIt="1".equals(value);
	
			value=attris.getValue("MaxLogDay");
			if(value!=null){
				try{
					this.maxLogDay=new Integer(value);
				} catch(Exception e){
					throw new ValidationException("SystemLog/MaxLogDay: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
		}catch(Exception e){
			// Wrapping in SAXException lets the SAX callback report the ValidationException, which
			// is kept as the embedded exception.
			throw new SAXException(e);
		}
	}
	
	public void setReadonly(){
		super.setReadonly();
		return;
	}

	@Override
	public void checkIntegrity() throws SAXException {
		return;
	}
	

	@Override
	public void importFromElement(final Element element)
			throws ValidationException {
		// The node name must match exactly, and the check comes before any field is touched.
		if( !("SystemLog".equals(element.getNodeName()))){
			throw new ValidationException("SystemLog: can't import element("+element.getNodeName()+")!");
		}
			
		String value;
		value=XMLHelper.getAttribute(element, "Enable");
		if (value==null)
			throw new ValidationException("SystemLog/Enable: attribute is required!");
		this.enable="1".equals(value);
		
		value=XMLHelper.getAttribute(element, "MaxLogSize");
		if (value==null)
			throw new ValidationException("SystemLog/MaxLogSize: attribute is required!");
		try{
			this.maxLogSize=new Long(value);
		} catch(Exception e){
			throw new ValidationException("SystemLog/MaxLogSize: invalid attribute value:"+value+"! "+e.getMessage());
		}

		value=XMLHelper.getAttribute(element, "UploadIt");
		if (value!=null)
			this.uploadIt="1".equals(value);

		value=XMLHelper.getAttribute(element, "MaxLogDay");
		if (value!=null){
			try{
				this.maxLogDay=new Integer(value);
			} catch(Exception e){
				throw new ValidationException("SystemLog/MaxLogDay: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
	}

	@Override
	public Element exportToElement(final Document doc) throws ValidationException {
		// validate throws for a missing Enable or MaxLogSize before the element is created, so the
		// two null checks on those fields below always pass.
		this.validate();
		Element element = doc.createElement("SystemLog");
		if (this.enable!=null) element.setAttribute("Enable",this.enable.booleanValue()?"1":"0");
		if (this.maxLogSize!=null) element.setAttribute("MaxLogSize",this.maxLogSize.toString());
		if (this.uploadIt!=null) element.setAttribute("UploadIt",this.uploadIt.booleanValue()?"1":"0");
		if (this.maxLogDay!=null) element.setAttribute("MaxLogDay",this.maxLogDay.toString());
		Vector<?> v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
	public void doSerialize(final OutputStream os_for_xml_generating)
			throws ValidationException {
		try{
			this.validate();
			// Attributes are joined with trailing spaces and then trimmed; enable false with a
			// size of 1024 and no children writes <SystemLog Enable="0" MaxLogSize="1024"
			// NameSpace="enforcer"/>.
			StringBuffer strAttrs=new StringBuffer("<SystemLog ");
			if (this.enable!=null) strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			if (this.maxLogSize!=null) strAttrs.append("MaxLogSize=\"").append(this.maxLogSize.toString()).append("\" ");
			if (this.uploadIt!=null) strAttrs.append("UploadIt=").append(this.uploadIt.booleanValue()?"\"1\" ":"\"0\" ");
			if (this.maxLogDay!=null) strAttrs.append("MaxLogDay=\"").append(this.maxLogDay.toString()).append("\" ");
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector<?> v=this.getChildren();
			int cNum=v.size();
			// With children the start tag ends in > and a matching </SystemLog> end tag follows
			// them; without children the element self-closes.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SystemLog>".getBytes("UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
	
}
