/*
 * Represents an alert summary in the "report" namespace, with a required integer NumberOfAlerts
 * and an optional integer Severity, and converts it to and from XML. Values arrive through
 * initByAttributes during SAX parsing or through importFromElement on a DOM element. Both paths
 * parse with Integer.valueOf and turn a parse failure into a ValidationException that names the
 * attribute. The setters throw an Error once setReadonly has run. validate rejects a null
 * NumberOfAlerts and runs first in both exportToElement and doSerialize, so the object cannot be
 * written until that field is set.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class ReAlerts extends  ConfigObject {
	private static final long serialVersionUID = 1;
	
		/**
		 * Required: validate throws while this is null.
		 */
		private Integer numberOfAlerts;
	
		/**
		 * Optional: null leaves the Severity attribute out of both outputs.
		 */
		private Integer severity;
	

	public ReAlerts(){
		super();
		nameSpace = "report";
	}

	public String getObjectTypeName() {
		return "ReAlerts";
	}

	public Integer getNumberOfAlerts()
	{
		
		return numberOfAlerts;
	
	}

	public void setNumberOfAlerts(Integer value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		numberOfAlerts = value;
	
	}
	

	public Integer getOptSeverity()
	{
		
		return severity;
	
	}

	public void setOptSeverity(Integer value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		severity = value;
	
	}
	

	
	public int getObjectType(){
		return 131103;
	}


		/**
		 * Severity is not checked here, so any integer passes, negative ones included.
		 */
		public void validate() throws ValidationException{
					if(numberOfAlerts == null)
		throw new ValidationException("ReAlerts/NumberOfAlerts: attribute is required!");

	}
	
	
	//override this for deserialization
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	
	}

		//override this for deserialization
		public void putTextContent(String tContent) throws SAXException
		{
	}
		//override this for deserialization
	public void initByAttributes( Attributes attris) throws SAXException
	{
				
		
			try{
		String str;
		
		
			// A missing attribute fails at once. Integer.valueOf neither trims nor accepts
			// fractions, so "3" gives 3, while " 3", "3.0" and "3000000000" (above
			// Integer.MAX_VALUE) throw NumberFormatException and are reported as an invalid value.
			str = attris.getValue("NumberOfAlerts");
		if(str==null)
					throw new ValidationException("ReAlerts/NumberOfAlerts: attribute is required!");
		try{
							numberOfAlerts = Integer.valueOf(str);
		}
		catch(RuntimeException e1){
			throw new ValidationException("ReAlerts/NumberOfAlerts: invalid attribute value:"+str+"! "+e1.getMessage());
		}
		catch(Exception e2){
			throw new ValidationException("ReAlerts/NumberOfAlerts: invalid attribute value:"+str+"! "+e2.getMessage());
		}
		
		
			// When the attribute is absent, severity keeps its previous value. A value that is
			// present but cannot be parsed fails the whole call.
			str = attris.getValue("Severity");
		if(str!=null){
			try{
							severity = Integer.valueOf(str);
				}
				catch(RuntimeException e1){
			throw new ValidationException("ReAlerts/Severity: invalid attribute value:"+str+"! "+e1.getMessage());
		}
		catch(Exception e2){
			throw new ValidationException("ReAlerts/Severity: invalid attribute value:"+str+"! "+e2.getMessage());
		}
		}
		
				
				
			}
			catch(RuntimeException e){
				// The ValidationExceptions thrown above end up here and reach the parser wrapped
				// in a SAXException.
				throw new SAXException(e);
			}
			catch(Exception e){
				throw new SAXException(e);
			}
		
	
	}
	
	/**
	 * This object has no child groups to mark, so only the object itself is marked.
	 */
	public void setReadonly(){
		super.setReadonly();
	}
	

	public void checkIntegrity() throws SAXException{
	}
		
	
	public void importFromElement(Element element) throws ValidationException{
		if(!"ReAlerts".equals(element.getNodeName()))
			throw new ValidationException("ReAlerts: can't import element("+element.getNodeName()+")!");
		
		//now get its attribute node
		
		String attVal;	
		
		// A null result counts as a missing attribute, and the same parse rules as
		// initByAttributes apply.
		attVal = XMLHelper.getAttribute(element,"NumberOfAlerts");
		if(attVal== null)
					throw new ValidationException("ReAlerts/NumberOfAlerts: attribute is required!");

		try{
								numberOfAlerts = Integer.valueOf(attVal);
		}
		catch(RuntimeException e1){
			throw new ValidationException("ReAlerts/NumberOfAlerts: invalid attribute value:"+attVal+"! "+e1.getMessage());
		}
		catch(Exception e2){
			throw new ValidationException("ReAlerts/NumberOfAlerts: invalid attribute value:"+attVal+"! "+e2.getMessage());
		}
		
	
		
		attVal = XMLHelper.getAttribute(element,"Severity");
		if(attVal!=null){
			try{
							severity = Integer.valueOf(attVal);
				}
				catch(Exception e){
			throw new ValidationException("ReAlerts/Severity: invalid attribute value:"+attVal+"! "+e.getMessage());
		}
		}
		
	}
	public Element exportToElement(Document doc) throws ValidationException {
		//structure validation check
		validate();
		
		// Unlike doSerialize, no NameSpace attribute is set on the DOM element.
		Element element = doc.createElement("ReAlerts");
		
		
		//now append its attribute node
		if(numberOfAlerts != null)
			element.setAttribute("NumberOfAlerts",numberOfAlerts.toString());
	
		
		if(severity != null)
			element.setAttribute("Severity",severity.toString());
	
		Vector<?> v;
		Transportable t;
		//now append its son
			v = getChildren();
		for(int i =0;i<v.size();i++){
			t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
		
			validate();
		
		StringBuffer strAttrs = new StringBuffer();
				strAttrs.append("<ReAlerts ");
		
		// validate has already thrown if this is null, so the attribute is always written. For
		// example, 3 alerts with no Severity and no children gives <ReAlerts NumberOfAlerts="3"
		// NameSpace="report"/> after the trim and the "/>" below.
		if(numberOfAlerts!=null)
				strAttrs.append("NumberOfAlerts").append("=\"").append(numberOfAlerts.toString()).append("\" ");
		
	
		if(severity!=null)
				strAttrs.append("Severity").append("=\"").append(severity.toString()).append("\" ");
		
	
		
		if(nameSpace!=null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
		
		//check children
		Vector<?> v;
		Transportable t;
		boolean closed = false;


		//won't generate </Node> when there is no children
			v = getChildren();
		int cNum = v.size();
		if(cNum>0){
			// A single byte is written; '>' is ASCII and so matches its UTF-8 form.
			os_for_xml_generating.write('>');
		//check children
			//child object

			closed = true; 
			for(int i =0;i<v.size();i++){
				t=(Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}

		
		
				if(!closed){
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				}
		else{//use</Node> as terminator
			os_for_xml_generating.write("</ReAlerts>".getBytes("UTF-8"));
		}

		
		
		}
		catch(IOException e){
			// Stream failures come out as a ValidationException that carries only the
			// IOException's message.
			throw new ValidationException(e.getMessage());
		}
	}

	
}
