/*
 * Models a report object with three required attributes (Id, ReportName, CreationTime), an
 * optional Description, and up to four optional child arrays. The child arrays are kept in the
 * inherited children map under the keys that the constructor registers. Values arrive by one of
 * two routes: a SAX-style parse calls initByAttributes for the attributes and placeSonObject for
 * each child, while importFromElement reads a DOM element. Output also has two routes,
 * exportToElement to DOM and doSerialize straight to a UTF-8 stream, and both call validate first.
 * Every setter throws an Error once setReadonly has been called, and setReadonly passes the flag
 * down to each child that is present.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReClientReport extends TopLevelObject  {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Registers one ChildGroup(0,1) for each optional child kind. Every getter and setter below
	 * looks up one of these same keys, so a key must be registered here before its accessors can
	 * work.
	 */
	public ReClientReport(){
		nameSpace="report";
		children.put(131122, new ChildGroup(0,1));
		children.put(131127, new ChildGroup(0,1));
		children.put(131132, new ChildGroup(0,1));
		children.put(131136, new ChildGroup(0,1));
		
	}
	
	public String getObjectTypeName(){
		return "ReClientReport";
	}

	/**
	 * Id, ReportName and CreationTime are required by validate and by both import paths.
	 * Description may stay null, and it is then left out of the output.
	 */
	private String id;
	private String reportName;
	private Long creationTime;
	private String description;

	
	public String getId(){
		return id;
	}

	public void setId(String val){
		// Throws Error rather than an exception, so the catch(Exception) handlers in
		// placeSonObject do not intercept it. The same guard appears in every setter.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		id=val;
	}

	public String getReportName(){
		return reportName;
	}

	public void setReportName(String val){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		reportName=val;
	}

	public Long getCreationTime(){
		return creationTime;
	}

	public void setCreationTime(Long val){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		creationTime=val;
	}

	public String getOptDescription(){
		return description;
	}

	public void setOptDescription(String val){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		description=val;
	}

		/**
		 * Returns the stored ReOnlineAgentArray, or null when none is set. Only index 0 of its
		 * group is read, and the other three getters follow the same pattern.
		 */
		public ReOnlineAgentArray getOptReOnlineAgentArray(){
		ChildGroup cg=children.get(131122);
		if (cg.size()>0) return (ReOnlineAgentArray)cg.get(0);
		return null;
	}

	public void setOptReOnlineAgentArray(ReOnlineAgentArray val){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		// Null clears the slot by removing the current child if there is one, instead of storing
		// null.
		if (val==null){
			ReOnlineAgentArray obj=getOptReOnlineAgentArray();
			if (obj!=null) this.removeChild(obj);
		}else setChild(val);
	}

		public ReProfileUptodateArray getOptReProfileUptodateArray(){
		ChildGroup cg=children.get(131127);
		if (cg.size()>0) return (ReProfileUptodateArray)cg.get(0);
		return null;
	}

	public void setOptReProfileUptodateArray(ReProfileUptodateArray val){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		if (val==null){
			ReProfileUptodateArray obj=getOptReProfileUptodateArray();
			if (obj!=null) this.removeChild(obj);
		}else setChild(val);
	}

		public ReAgentLogsArray getOptReAgentLogsArray(){
		ChildGroup cg=children.get(131132);
		if (cg.size()>0) return (ReAgentLogsArray)cg.get(0);
		return null;
	}

	public void setOptReAgentLogsArray(ReAgentLogsArray val){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		if (val==null){
			ReAgentLogsArray obj=getOptReAgentLogsArray();
			if (obj!=null) this.removeChild(obj);
		}else setChild(val);
	}

		public ReSoftwareDeploymentArray getOptReSoftwareDeploymentArray(){
		ChildGroup cg=children.get(131136);
		if (cg.size()>0) return (ReSoftwareDeploymentArray)cg.get(0);
		return null;
	}

	public void setOptReSoftwareDeploymentArray(ReSoftwareDeploymentArray val){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		
		if (val==null){
			ReSoftwareDeploymentArray obj=getOptReSoftwareDeploymentArray();
			if (obj!=null) this.removeChild(obj);
		}else setChild(val);
	}


	public int getObjectType(){
		return 131121;
	}
	
	/**
	 * Checks only the three required attributes; Description and the children are not checked.
	 * Both export methods call this first, so an object that lacks Id fails before anything is
	 * built or written.
	 */
	public void validate() throws ValidationException{
		if (id==null) throw new ValidationException("ReClientReport/Id: attribute is required!");

		if (reportName==null) throw new ValidationException("ReClientReport/ReportName: attribute is required!");

		if (creationTime==null) throw new ValidationException("ReClientReport/CreationTime: attribute is required!");

	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	// Routes each parsed child to its setter by runtime type, and an object of any other type is
	// ignored. Exceptions from a setter are wrapped in SAXException so that the parser sees them.
	if (sonObject instanceof ReOnlineAgentArray){		
		try{
			setOptReOnlineAgentArray((ReOnlineAgentArray)sonObject);
		}catch(RuntimeException ve){
			throw new SAXException(ve);
		}catch(Exception ve){
			throw new SAXException(ve);
		}
	}else	if (sonObject instanceof ReProfileUptodateArray){		
		try{
			setOptReProfileUptodateArray((ReProfileUptodateArray)sonObject);
		}catch(RuntimeException ve){
			throw new SAXException(ve);
		}catch(Exception ve){
			throw new SAXException(ve);
		}
	}else	if (sonObject instanceof ReAgentLogsArray){		
		try{
			setOptReAgentLogsArray((ReAgentLogsArray)sonObject);
		}catch(RuntimeException ve){
			throw new SAXException(ve);
		}catch(Exception ve){
			throw new SAXException(ve);
		}
	}else	if (sonObject instanceof ReSoftwareDeploymentArray){		
		try{
			setOptReSoftwareDeploymentArray((ReSoftwareDeploymentArray)sonObject);
		}catch(RuntimeException ve){
			throw new SAXException(ve);
		}catch(Exception ve){
			throw new SAXException(ve);
		}
	}
	}

	public void putTextContent(String tContent) throws SAXException{
	}

	
	/**
	 * Reads attributes by their XML names. A missing required attribute throws
	 * ValidationException, which the outer handler rewraps as SAXException. The fields are
	 * assigned directly, so the readonly guard is not applied here.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String tmpVal=null;
		
		tmpVal=attris.getValue("Id");
		if (tmpVal==null) throw new ValidationException("ReClientReport/Id: attribute is required!");
		this.id=tmpVal;
		tmpVal=attris.getValue("ReportName");
		if (tmpVal==null) throw new ValidationException("ReClientReport/ReportName: attribute is required!");
		this.reportName=tmpVal;
		tmpVal=attris.getValue("CreationTime");
		if (tmpVal==null) throw new ValidationException("ReClientReport/CreationTime: attribute is required!");
		// CreationTime must parse as a long: "42" becomes 42L, while "4.2" or "abc" makes
		// Long.valueOf fail, and that failure becomes a ValidationException that names the bad
		// value.
		try{
		this.creationTime=Long.valueOf(tmpVal);
		}catch(RuntimeException e){
			throw new ValidationException("ReClientReport/CreationTime: invalid attribute value:"+tmpVal+"! "+e.getMessage());
		}catch(Exception e){
			throw new ValidationException("ReClientReport/CreationTime: invalid attribute value:"+tmpVal+"! "+e.getMessage());
		}
		// When Description is absent, the field keeps whatever value it already had.
		tmpVal=attris.getValue("Description");
		if (tmpVal!=null) this.description=tmpVal;
		}catch(RuntimeException ve){
			throw new SAXException(ve);
		}catch(Exception ve){
			throw new SAXException(ve);
		}
	}
	
	/**
	 * Marks this object first and then each child that is present, so the whole subtree rejects
	 * later changes.
	 */
	public void setReadonly(){
		super.setReadonly();
		if (this.getOptReOnlineAgentArray()!=null) this.getOptReOnlineAgentArray().setReadonly();
		if (this.getOptReProfileUptodateArray()!=null) this.getOptReProfileUptodateArray().setReadonly();
		if (this.getOptReAgentLogsArray()!=null) this.getOptReAgentLogsArray().setReadonly();
		if (this.getOptReSoftwareDeploymentArray()!=null) this.getOptReSoftwareDeploymentArray().setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{
	}
	
	public void importFromElement(Element element) throws ValidationException{
		// Rejects an element with any other node name, for example a ReCloudPolicyUsageGroup
		// element, before any field is touched.
		if (!"ReClientReport".equals(element.getNodeName()))
			throw new ValidationException("ReClientReport: can't import element("+element.getNodeName()+")!");
		String tmpVal=null;
		
			// A missing required attribute stops the import partway through, and the fields
			// assigned before that point stay set.
			tmpVal=XMLHelper.getAttribute(element, "Id");
			if (tmpVal==null) throw new ValidationException("ReClientReport/Id: attribute is required!");
			this.id=tmpVal;
			tmpVal=XMLHelper.getAttribute(element, "ReportName");
			if (tmpVal==null) throw new ValidationException("ReClientReport/ReportName: attribute is required!");
			this.reportName=tmpVal;
			tmpVal=XMLHelper.getAttribute(element, "CreationTime");
			if (tmpVal==null) throw new ValidationException("ReClientReport/CreationTime: attribute is required!");
			try{
			this.creationTime=Long.valueOf(tmpVal);
			}catch(RuntimeException e){
				throw new ValidationException("ReClientReport/CreationTime: invalid attribute value:"+tmpVal+"! "+e.getMessage());
			}catch(Exception e){
				throw new ValidationException("ReClientReport/CreationTime: invalid attribute value:"+tmpVal+"! "+e.getMessage());
			}
			tmpVal=XMLHelper.getAttribute(element, "Description");
			if (tmpVal!=null) this.description=tmpVal;
			
			// For each child kind only the first matching element is imported, and any further
			// elements with the same name are ignored. Each child is fully imported before it is
			// attached through its setter, which still applies the readonly guard.
			ArrayList<Element> v=XMLHelper.getChildElementByName(element, "ReOnlineAgentArray");
			if (v.size()>0){
				ReOnlineAgentArray reOnlineAgentArrayObj=new ReOnlineAgentArray();
				reOnlineAgentArrayObj.importFromElement(v.get(0));
				this.setOptReOnlineAgentArray(reOnlineAgentArrayObj);
			}
			
			v=XMLHelper.getChildElementByName(element, "ReProfileUptodateArray");
			if (v.size()>0){
				ReProfileUptodateArray reProfileUptodateArrayObj=new ReProfileUptodateArray();
				reProfileUptodateArrayObj.importFromElement(v.get(0));
				this.setOptReProfileUptodateArray(reProfileUptodateArrayObj);
			}
			
			v=XMLHelper.getChildElementByName(element, "ReAgentLogsArray");
			if (v.size()>0){
				ReAgentLogsArray reAgentLogsArrayObj=new ReAgentLogsArray();
				reAgentLogsArrayObj.importFromElement(v.get(0));
				this.setOptReAgentLogsArray(reAgentLogsArrayObj);
			}
			
			v=XMLHelper.getChildElementByName(element, "ReSoftwareDeploymentArray");
			if (v.size()>0){
				ReSoftwareDeploymentArray reSoftwareDeploymentArrayObj=new ReSoftwareDeploymentArray();
				reSoftwareDeploymentArrayObj.importFromElement(v.get(0));
				this.setOptReSoftwareDeploymentArray(reSoftwareDeploymentArrayObj);
			}
			
	}
	
	public Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		// Because validate runs first, the null checks below can only skip Description.
		validate();
		Element element=doc.createElement("ReClientReport");
		if (id!=null)
			element.setAttribute("Id",id);
		if (reportName!=null)
			element.setAttribute("ReportName",reportName);
		if (creationTime!=null)
			element.setAttribute("CreationTime",creationTime.toString());
		if (description!=null)
			element.setAttribute("Description",description);
		
		// Children are appended in the order getChildren returns them, and each child exports its
		// own subtree.
		Vector<?> v=getChildren();
		for (int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
		validate();
		// String values go through AbstractSchema.checkXMLContent before they are quoted.
		// CreationTime is written with Long.toString and skips that step.
		StringBuffer strAttrs=new StringBuffer("<ReClientReport ");	
				if (id!=null)
					strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
				if (reportName!=null)
					strAttrs.append("ReportName=\"").append(AbstractSchema.checkXMLContent(reportName)).append("\" ");
				if (creationTime!=null)
					strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
				if (description!=null)
					strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
		// NameSpace is added when nameSpace is not blank, which holds for the constructor's value
		// "report". The trim below drops the trailing space left after the last attribute.
		if (nameSpace!=null && nameSpace.trim().length() > 0 ) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
		// With no children the tag closes itself, for example <ReClientReport Id="a"
		// ReportName="r" CreationTime="42" NameSpace="report"/>. Otherwise '>' is written, each
		// child serializes itself into the same stream, and an explicit end tag follows.
		boolean closed=false;
		Vector<?> v=getChildren();
		int cNum=v.size();
		if (cNum>0){
			os_for_xml_generating.write('>');
			closed=true;
		
				for (int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
		}
		
		if (!closed)
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		else
			os_for_xml_generating.write("</ReClientReport>".getBytes("UTF-8"));
		
		}catch(java.io.IOException e){
			// Stream errors surface as a ValidationException that carries only the IOException
			// message, without the original cause attached.
			throw new ValidationException(e.getMessage());
		}
	}
	
		
}
