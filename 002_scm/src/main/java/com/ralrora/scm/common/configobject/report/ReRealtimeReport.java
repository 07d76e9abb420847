/*
 * Models a top-level real-time report with four scalar attributes and five single-object child
 * slots. Id, ReportName and CreationTime are required, Description is optional, ReSiteHealthArray
 * and ReLocalSiteInfo are required, and the license, log and security summaries are optional. The
 * object is filled either by SAX callbacks (initByAttributes for attributes, placeSonObject for
 * children) or by importFromElement from a DOM element. It is written out by exportToElement or
 * doSerialize, and both call validate first so that an incomplete report produces no output.
 * setReadonly freezes this object and every attached child, after which each setter throws an
 * Error.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class ReRealtimeReport extends TopLevelObject{
	private static final long serialVersionUID = 1L;
	//required (String)
	private String id;
	public String getId(){
		return this.id;
	}
	public void setId(String value) {
		// Error is unchecked and is not a subclass of Exception, so the Exception handlers in
		// placeSonObject and initByAttributes let it through unchanged.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.id=value;
	}
	//required (String)
	private String reportName;
	public String getReportName(){
		return this.reportName;
	}
	public void setReportName(String value){
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.reportName=value;
	}
	//required (Long)
	private Long creationTime;
	public Long getCreationTime(){
		return this.creationTime;
	}
	/**
	 * On import the text form of this value must parse with Long.valueOf, and on output it is
	 * written back with Long.toString.
	 */
	public void setCreationTime(Long value){
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.creationTime=value;
	}
	//optional (String)
	private String description;
	public String getOptDescription(){
		return this.description;
	}
	/**
	 * Description is the only attribute that validate never checks, so null is a legal value here.
	 */
	public void setOptDescription(String value){
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.description=value;
	}
	public ReSiteHealthArray getReSiteHealthArray(){
		// Returns the first object in the slot, or null when it is empty; validate tests that null
		// for the two required slots.
		ChildGroup childGroup = children.get(new Integer(131074));
		if (childGroup.size()>0)
			return (ReSiteHealthArray)childGroup.get(0);
		else return null;
	}
	public void setReSiteHealthArray(ReSiteHealthArray value){
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// A null value removes whatever child is in the slot, and is a no-op when the slot is
		// already empty.
		if (value==null) {
			ReSiteHealthArray obj=this.getReSiteHealthArray();
			if (obj!=null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	public ReLocalSiteInfo getReLocalSiteInfo(){
		ChildGroup childGroup = children.get(new Integer(131076));
		if (childGroup.size()>0)
			return (ReLocalSiteInfo)childGroup.get(0);
		else return null;
	}
	public void setReLocalSiteInfo(ReLocalSiteInfo value){
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null) {
			ReLocalSiteInfo obj=this.getReLocalSiteInfo();
			if (obj!=null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	public ReLicenseSummary getOptReLicenseSummary(){
		ChildGroup childGroup = (ChildGroup)children.get(new Integer(131082));
		if (childGroup.size()>0)
			return (ReLicenseSummary)childGroup.get(0);
		else return null;
	}
	public void setOptReLicenseSummary(ReLicenseSummary value){
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null) {
			ReLicenseSummary obj=this.getOptReLicenseSummary();
			if (obj!=null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	public ReLogSummary getOptReLogSummary(){
		ChildGroup childGroup = children.get(new Integer(131083));
		if (childGroup.size()>0)
			return (ReLogSummary)childGroup.get(0);
		else return null;
	}
	public void setOptReLogSummary(ReLogSummary value){
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null) {
			ReLogSummary obj=this.getOptReLogSummary();
			if (obj!=null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	public ReSecuritySummary getOptReSecuritySummary(){
		ChildGroup childGroup = children.get(new Integer(131085));
		if (childGroup.size()>0)
			return (ReSecuritySummary)childGroup.get(0);
		else return null;
	}
	public void setOptReSecuritySummary(ReSecuritySummary value){
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null) {
			ReSecuritySummary obj=this.getOptReSecuritySummary();
			if (obj!=null)
				this.removeChild(obj);
		} else {
			this.setChild(value);
		}
	}
	public ReRealtimeReport() {
		super();
		super.nameSpace = "report";
		// Each slot is registered under the key its getter and setter pair reads. The two slots
		// created with (1,1) are the ones validate requires, and the three created with (0,1) hold
		// the optional summaries.
		children.put(new Integer(131074), new ChildGroup(1,1));
		children.put(new Integer(131076), new ChildGroup(1,1));
		children.put(new Integer(131082), new ChildGroup(0,1));
		children.put(new Integer(131083), new ChildGroup(0,1));
		children.put(new Integer(131085), new ChildGroup(0,1));
	}
	public String getObjectTypeName() {
		return "ReRealtimeReport";
	}
	 public int getObjectType() {
	  	return 131073;
	 }
	 /**
	  * Checks run in a fixed order: the three required attributes, then the two required children.
	  * The message thrown therefore names the first missing item, and optional fields are never
	  * checked.
	  */
	 public void validate() throws ValidationException {
	   	if (this.id == null) {
	  		throw new ValidationException("ReRealtimeReport/Id: attribute is required!");
	  	}
	   	if (this.reportName == null) {
	  		throw new ValidationException("ReRealtimeReport/ReportName: attribute is required!");
	  	}
	   	if (this.creationTime == null) {
	  		throw new ValidationException("ReRealtimeReport/CreationTime: attribute is required!");
	  	}
	   	if (this.getReSiteHealthArray() == null) {
	  		throw new ValidationException("ReRealtimeReport/ReSiteHealthArray: attribute is required!");
	  	}
	   	if (this.getReLocalSiteInfo() == null) {
	  		throw new ValidationException("ReRealtimeReport/ReLocalSiteInfo: attribute is required!");
	  	}
	 }
	 public void placeSonObject(AbstractSchema se) throws SAXException {
	    // Types are tested in a fixed order and the first match is placed; any other object type
	    // is ignored without error.
	    if (se instanceof ReSiteHealthArray) {
	    	try {
	    		this.setReSiteHealthArray((ReSiteHealthArray)se);
	    	} catch (RuntimeException re) {
	        	throw new SAXException(re);
	        } catch (Exception ve) {
	        	throw new SAXException(ve);
	        }
	        return;
	    }
	    if (se instanceof ReLocalSiteInfo) {
	    	try {
	    		this.setReLocalSiteInfo((ReLocalSiteInfo)se);
	    	} catch (RuntimeException re) {
	        	throw new SAXException(re);
	        } catch (Exception ve) {
	        	throw new SAXException(ve);
	        }
	        return;
	    }
	    if (se instanceof ReLicenseSummary) {
	    	try {
	    		this.setOptReLicenseSummary((ReLicenseSummary)se);
	    	} catch (RuntimeException re) {
	        	throw new SAXException(re);
	        } catch (Exception ve) {
	        	throw new SAXException(ve);
	        }
	        return;
	    }
	    if (se instanceof ReLogSummary) {
	    	try {
	    		this.setOptReLogSummary((ReLogSummary)se);
	    	} catch (RuntimeException re) {
	        	throw new SAXException(re);
	        } catch (Exception ve) {
	        	throw new SAXException(ve);
	        }
	        return;
	    }
	    if (se instanceof ReSecuritySummary) {
	    	try {
	    		this.setOptReSecuritySummary((ReSecuritySummary)se);
	    	} catch (RuntimeException re) {
	        	throw new SAXException(re);
	        } catch (Exception ve) {
	        	throw new SAXException(ve);
	        }
	        return;
	    }
	 }	
	 public void putTextContent(String tContent) throws SAXException {
	 }	
	 public void initByAttributes(Attributes attris) throws SAXException {
	    try {
	    	String value;
	    	value=attris.getValue("Id");
	    	if (value==null) {
	    		throw new ValidationException("ReRealtimeReport/Id: attribute is required!");
	    	} else {
	    		this.id=value;
	    	}
	    	value=attris.getValue("ReportName");
	    	if (value==null) {
	    		throw new ValidationException("ReRealtimeReport/ReportName: attribute is required!");
	    	} else {
	    		this.reportName=value;
	    	}
	    	value=attris.getValue("CreationTime");
	    	if (value==null) {
	    		throw new ValidationException("ReRealtimeReport/CreationTime: attribute is required!");
	    	} else {
	            // A value such as "12abc" makes Long.valueOf throw a NumberFormatException. That
	            // becomes a ValidationException naming the value, which the outer handler then
	            // wraps in a SAXException.
	            try {
	            	this.creationTime=Long.valueOf(value);
	            } catch (RuntimeException ex) {
	            	throw new ValidationException("ReRealtimeReport/CreationTime: invalid attribute value:"+value+"! "+ex.getMessage());
	            } catch (Exception ex) {
	            	throw new ValidationException("ReRealtimeReport/CreationTime: invalid attribute value:"+value+"! "+ex.getMessage());
	            }
	    	}
	    	// An absent Description leaves the field as it was; it is not cleared.
	    	value=attris.getValue("Description");
	    	if (value!=null) {
	    		this.description=value;
	    	}
	    } catch (RuntimeException re) {
	        throw new SAXException(re);
	    } catch (Exception ve) {
	        throw new SAXException(ve);
	    }
	 }	
	 public void setReadonly() {
	  	// This object is marked first, then each attached child in turn; absent optional summaries
	  	// are skipped.
	  	super.setReadonly();
  		if (this.getReSiteHealthArray()!=null)
   			this.getReSiteHealthArray().setReadonly();
  		if (this.getReLocalSiteInfo()!=null)
   			this.getReLocalSiteInfo().setReadonly();
  		if (this.getOptReLicenseSummary()!=null)
   			this.getOptReLicenseSummary().setReadonly();
  		if (this.getOptReLogSummary()!=null)
   			this.getOptReLogSummary().setReadonly();
  		if (this.getOptReSecuritySummary()!=null)
   			this.getOptReSecuritySummary().setReadonly();
	 }	
	 /**
	  * Only the two required slots are looked up here; the optional summary slots are not checked.
	  */
	 public void checkIntegrity() throws SAXException {
	   	// each check fails only if the child group is not registered
	   	try {
	   		ChildGroup childGroup = children.get(new Integer(131074));
	   		if (childGroup.size() > 0);
	  	} catch (Throwable t) {
	   		throw new SAXException("ReRealtimeReport: can't import element == ReSiteHealthArray!");
	   	}
	   	try {
	   		ChildGroup childGroup = children.get(new Integer(131076));
	   		if (childGroup.size() > 0);
	  	} catch (Throwable t) {
	   		throw new SAXException("ReRealtimeReport: can't import element == ReLocalSiteInfo!");
	   	}
	 }
	 public void importFromElement(Element element) throws ValidationException {
	   	// An element with any other name is rejected before any field is touched.
	   	if (!"ReRealtimeReport".equals(element.getNodeName())) {
	   		throw new ValidationException("ReRealtimeReport: can't import element(" + element.getNodeName() + ")!");
	  	}
	 		String value;
	 	// Attributes are read before children, so a failure partway through leaves the fields read
	 	// so far already overwritten.
	 	value=XMLHelper.getAttribute(element,"Id");
	 	if (value==null) {
	  		throw new ValidationException("ReRealtimeReport/Id: attribute is required!");
	  	} else {
	  		this.id=value;
	  	 }
	 	value=XMLHelper.getAttribute(element,"ReportName");
	 	if (value==null) {
	  		throw new ValidationException("ReRealtimeReport/ReportName: attribute is required!");
	  	} else {
	  		this.reportName=value;
	  	 }
	 	value=XMLHelper.getAttribute(element,"CreationTime");
	 	if (value==null) {
	  		throw new ValidationException("ReRealtimeReport/CreationTime: attribute is required!");
	  	} else {
	    	try {
	    		// The parse rule is the same as in initByAttributes, but the ValidationException
	    		// propagates directly rather than being wrapped in a SAXException.
	    		this.creationTime=Long.valueOf(value);
	    	} catch (RuntimeException ex) {
	    		throw new ValidationException("ReRealtimeReport/CreationTime: invalid attribute value:"+value+"! "+ex.getMessage());
	    	} catch (Exception ex) {
	    		throw new ValidationException("ReRealtimeReport/CreationTime: invalid attribute value:"+value+"! "+ex.getMessage());
	    	}
	  	 }
	 	value=XMLHelper.getAttribute(element,"Description");
	 	if (value!=null) {
	  		this.description=value;
	  	 }
	 	ArrayList v;
	   	v=XMLHelper.getChildElementByName(element, "ReSiteHealthArray");
	   	// A required child must appear exactly once; for example, two ReSiteHealthArray elements
	   	// are rejected just as zero would be.
	   	if (v.size()!=1) {
	   		throw new ValidationException("ReRealtimeReport/ReSiteHealthArray: element is require!");
	   	} else {
	   		ReSiteHealthArray reSiteHealthArrayObj = new ReSiteHealthArray();
	   		reSiteHealthArrayObj.importFromElement((Element)v.get(0));
	   		this.setReSiteHealthArray(reSiteHealthArrayObj);
	   	}
	   	v=XMLHelper.getChildElementByName(element, "ReLocalSiteInfo");
	   	if (v.size()!=1) {
	   		throw new ValidationException("ReRealtimeReport/ReLocalSiteInfo: element is require!");
	   	} else {
	   		ReLocalSiteInfo reLocalSiteInfoObj = new ReLocalSiteInfo();
	   		reLocalSiteInfoObj.importFromElement((Element)v.get(0));
	   		this.setReLocalSiteInfo(reLocalSiteInfoObj);
	   	}
	   	v=XMLHelper.getChildElementByName(element, "ReLicenseSummary");
	   	// Optional children are taken only from the first match. Two ReLicenseSummary elements
	   	// import the first and ignore the second, without error.
	   	if (v.size()>0) {
	   		ReLicenseSummary reLicenseSummaryObj = new ReLicenseSummary();
	   		reLicenseSummaryObj.importFromElement((Element)v.get(0));
	   		this.setOptReLicenseSummary(reLicenseSummaryObj);
	   	}
	   	v=XMLHelper.getChildElementByName(element, "ReLogSummary");
	   	if (v.size()>0) {
	   		ReLogSummary reLogSummaryObj = new ReLogSummary();
	   		reLogSummaryObj.importFromElement((Element)v.get(0));
	   		this.setOptReLogSummary(reLogSummaryObj);
	   	}
	   	v=XMLHelper.getChildElementByName(element, "ReSecuritySummary");
	   	if (v.size()>0) {
	   		ReSecuritySummary reSecuritySummaryObj = new ReSecuritySummary();
	   		reSecuritySummaryObj.importFromElement((Element)v.get(0));
	   		this.setOptReSecuritySummary(reSecuritySummaryObj);
	   	}
	 }
	 public Element exportToElement(Document doc) throws ValidationException {
	 	// Once validate passes, Id, ReportName and CreationTime are non-null, so in practice only
	 	// Description can be skipped by the null checks below.
	 	this.validate();
	 	Element element;
	 	element = doc.createElement("ReRealtimeReport");
		if (this.id!=null)
	  	  	element.setAttribute("Id", this.id);
		if (this.reportName!=null)
	  	  	element.setAttribute("ReportName", this.reportName);
		if (this.creationTime!=null)
	  	  	element.setAttribute("CreationTime", this.creationTime.toString());
		if (this.description!=null)
	  	  	element.setAttribute("Description", this.description);
	 	Vector v;
	 	// Children are appended in the order getChildren returns them, and each child validates
	 	// itself inside its own exportToElement.
	 	v = this.getChildren();
	 	for (int i=0; i<v.size(); i++) {
	    	Transportable t = (Transportable)v.get(i);
	    	element.appendChild(t.exportToElement(doc));
	   	}
	   	return element;
	 }
	 public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
	 	try {	
	 		// create the start element tag
	 		this.validate();
	 		StringBuffer strAttrs = new StringBuffer("<ReRealtimeReport ");
	 		if (this.id!=null)
		  	  	strAttrs.append("Id=\"").append(this.checkXMLContent(id)).append("\" ");
	 		if (this.reportName!=null)
		  	  	strAttrs.append("ReportName=\"").append(this.checkXMLContent(reportName)).append("\" ");
	 		// CreationTime skips checkXMLContent because Long.toString yields only digits and an
	 		// optional leading minus sign.
	 		if (this.creationTime!=null)
		  	  	strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
	 		if (this.description!=null)
		  	  	strAttrs.append("Description=\"").append(this.checkXMLContent(description)).append("\" ");
	 		if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
		  		strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		  	// Trimming drops the space after the last attribute, so '>' or '/>' follows the final
		  	// closing quote directly.
		  	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	 		boolean closed = false;
	 		Vector v = this.getChildren();
	 		int cNum = v.size();
	 		// With children, '>' opens the tag, each child writes itself, and an explicit end tag
	 		// follows; with none, the tag self-closes with '/>'.
	 		if(cNum > 0) {
	   			os_for_xml_generating.write('>');
	   			closed = true;
	   			for (int i=0; i<v.size(); i++) {
	    			Transportable t = (Transportable)v.get(i);
	    			t.doSerialize(os_for_xml_generating);	    	
	   			}
	  		}
	  		if (!closed){
	   			os_for_xml_generating.write("/>".getBytes("UTF-8"));
	  		}else{
	   			os_for_xml_generating.write("</ReRealtimeReport>".getBytes("UTF-8"));
	  		}
		} catch (IOException e) {
	  	// Stream failures come out as a ValidationException that carries only the IOException
	  	// message; the cause is not attached.
	  	throw new ValidationException(e.getMessage());
		}
	 }
}
