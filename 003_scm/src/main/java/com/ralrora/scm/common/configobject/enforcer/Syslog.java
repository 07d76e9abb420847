/*
 * Holds the optional settings of a Syslog configuration element in the enforcer name space. It
 * moves them between SAX attributes or a DOM element on input, and a DOM element or UTF-8 text
 * written to a stream on output. Every value field is nullable, and null means the attribute was
 * absent. Input only overwrites fields whose attribute is present, and output only writes fields
 * that are non-null. The Def getters return fixed defaults while the Opt getters return only what
 * was set, so callers pick the fallback themselves.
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

public class Syslog extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Each field stays null until set by a setter or by an attribute present on input; null fields
	 * are left out of both output forms.
	 */
	private Boolean enable;
	private String syslogServer;
	private Integer level;
	private Integer failureThreshold;
	private Integer failureInterval;
	private Integer aliveInterval;
	
	
	/**
	 * The name space set here is emitted as the NameSpace attribute by doSerialize, while
	 * exportToElement does not write it.
	 */
	public Syslog(){
		this.nameSpace="enforcer";
	}
	
	public String getObjectTypeName(){
		return "Syslog";
	}

	/**
	 * Defaults are never applied by this class: getOptEnable still returns null when Enable was
	 * absent, so a caller wanting the effective value must fall back to this getter itself.
	 */
	public Boolean getDefEnable(){
		return Boolean.FALSE;
	}
	public Boolean getOptEnable(){
		return this.enable;
	}
	public void setOptEnable(Boolean value){
		// The check throws Error rather than an Exception, so callers that catch Exception will
		// not intercept it.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.enable=value;
	}
	
	public String getOptSyslogServer(){
		return this.syslogServer;
	}
	public void setOptSyslogServer(String value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.syslogServer=value;
	}
	
	public Integer getDefLevel(){
		return 3;
	}
	public Integer getOptLevel(){
		return this.level;
	}
	public void setOptLevel(Integer value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.level=value;
	}
	
	public Integer getDefFailureThreshold(){
		return 0;
	}
	public Integer getOptFailureThreshold(){
		return this.failureThreshold;
	}
	public void setOptFailureThreshold(Integer value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.failureThreshold=value;
	}
	
	public Integer getDefFailureInterval(){
		return 0;
	}
	public Integer getOptFailureInterval(){
		return this.failureInterval;
	}
	public void setOptFailureInterval(Integer value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.failureInterval=value;
	}
	
	public Integer getDefAliveInterval(){
		return 30;
	}
	public Integer getOptAliveInterval(){
		return this.aliveInterval;
	}
	public void setOptAliveInterval(Integer value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.aliveInterval=value;
	}
	
	public int getObjectType(){
		return 0x6004A;
	}
	
	public void validate() throws ValidationException{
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
		// Every failure, including the ValidationException raised for a bad number, is rethrown
		// wrapped in a SAXException; fields assigned before the failing attribute keep their new
		// values.
		try{
			String value;
			value=attris.getValue("Enable");
			if(value!=null)
				this.enable="1".equals(value);
			
			value=attris.getValue("SyslogServer");
			if(value!=null)
				this.syslogServer=value;
	
			value=attris.getValue("Level");
			if(value!=null){
				try{
					// A non-numeric value such as "abc" makes the Integer constructor throw
					// NumberFormatException, reported with the attribute path; no range is
					// checked, so "-5" is accepted.
					this.level=new Integer(value);
				} catch(Exception e){
					throw new ValidationException("Syslog/Level: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
			value=attris.getValue("FailureThreshold");
			if(value!=null){
				try{
					this.failureThreshold=new Integer(value);
				} catch(Exception e){
					throw new ValidationException("Syslog/FailureThreshold: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
			value=attris.getValue("FailureInterval");
			if(value!=null){
				try{
					this.failureInterval=new Integer(value);
				} catch(Exception e){
					throw new ValidationException("Syslog/FailureInterval: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
	
			value=attris.getValue("AliveInterval");
			if(value!=null){
				try{
					this.aliveInterval=new Integer(value);
				} catch(Exception e){
					throw new ValidationException("Syslog/AliveInterval: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
				
		}catch(Exception e){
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
		// The DOM node name must be exactly Syslog, so an element with another name, including a
		// prefixed one, is rejected before any field changes.
		if( !("Syslog".equals(element.getNodeName()))){
			throw new ValidationException("Syslog: can't import element("+element.getNodeName()+")!");
		}
		String value;
		// Same parsing rules as initByAttributes, but errors surface directly as
		// ValidationException instead of being wrapped.
		value=XMLHelper.getAttribute(element, "Enable");
		if (value!=null)
			this.enable="1".equals(value);
		
		value=XMLHelper.getAttribute(element, "SyslogServer");
		if (value!=null)
			this.syslogServer=value;

		value=XMLHelper.getAttribute(element, "Level");
		if (value!=null){
			try{
				this.level=new Integer(value);
			} catch(Exception e){
				throw new ValidationException("Syslog/Level: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		value=XMLHelper.getAttribute(element, "FailureThreshold");
		if (value!=null){
			try{
				this.failureThreshold=new Integer(value);
			} catch(Exception e){
				throw new ValidationException("Syslog/FailureThreshold: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		value=XMLHelper.getAttribute(element, "FailureInterval");
		if (value!=null){
			try{
				this.failureInterval=new Integer(value);
			} catch(Exception e){
				throw new ValidationException("Syslog/FailureInterval: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		value=XMLHelper.getAttribute(element, "AliveInterval");
		if (value!=null){
			try{
				this.aliveInterval=new Integer(value);
			} catch(Exception e){
				throw new ValidationException("Syslog/AliveInterval: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
	}

	@Override
	public Element exportToElement(final Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("Syslog");
		if (this.enable!=null) element.setAttribute("Enable",this.enable.booleanValue()?"1":"0");
		if (this.syslogServer!=null) element.setAttribute("SyslogServer",this.syslogServer);
		if (this.level!=null) element.setAttribute("Level",this.level.toString());
		if (this.failureThreshold!=null) element.setAttribute("FailureThreshold",this.failureThreshold.toString());
		if (this.failureInterval!=null) element.setAttribute("FailureInterval",this.failureInterval.toString());
		if (this.aliveInterval!=null) element.setAttribute("AliveInterval",this.aliveInterval.toString());
		// Children come from the inherited list and are exported in list order; each must be
		// Transportable or the cast throws ClassCastException.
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
			// Each attribute is appended with a trailing space and the buffer is trimmed before
			// writing, so the last space is dropped; enable true and level 3 with no children give
			// <Syslog Enable="1" Level="3" NameSpace="enforcer"/>.
			StringBuffer strAttrs=new StringBuffer("<Syslog ");
			if (this.enable!=null) strAttrs.append("Enable=").append(this.enable.booleanValue()?"\"1\" ":"\"0\" ");
			// Only the free-text server value passes through AbstractSchema.checkXMLContent; the
			// other values are digits, a sign or fixed strings.
			if (this.syslogServer!=null) strAttrs.append("SyslogServer=\"").append(AbstractSchema.checkXMLContent(this.syslogServer)).append("\" ");
			if (this.level!=null) strAttrs.append("Level=\"").append(this.level.toString()).append("\" ");
			if (this.failureThreshold!=null) strAttrs.append("FailureThreshold=\"").append(this.failureThreshold.toString()).append("\" ");
			if (this.failureInterval!=null) strAttrs.append("FailureInterval=\"").append(this.failureInterval.toString()).append("\" ");
			if (this.aliveInterval!=null) strAttrs.append("AliveInterval=\"").append(this.aliveInterval.toString()).append("\" ");
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector<?> v=this.getChildren();
			int cNum=v.size();
			// The start tag is closed with > only when children exist; otherwise the element
			// self-closes, and closed decides which end marker is written.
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
				os_for_xml_generating.write("</Syslog>".getBytes("UTF-8"));
		}catch(IOException e){
			// Bytes already written stay in the stream when an IOException occurs; only its
			// message is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
	
}
