/*
 * Holds one record of three required numbers, an up-to-date agent count, a total agent count and a
 * time value, and converts it to and from XML. Values come in through the SAX callback
 * initByAttributes or through importFromElement. They go out through exportToElement or
 * doSerialize, both of which call validate first. No child slot is registered and placeSonObject
 * does nothing, so the object is built from attributes alone, and after setReadonly the three
 * setters throw Error.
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

public class TsProfileUptodate extends ConfigObject{

private static final long serialVersionUID = 1L;

	 /**
	  * All three fields are required by validate and by both import paths. No range is checked,
	  * and no relation between the two counts is enforced.
	  */
	 private Integer numberOfAgentsUptodate;
	 private Integer totalAgents;
	 private Long time;

	/**
	 * nameSpace is the value doSerialize writes as the NameSpace attribute.
	 */
	public TsProfileUptodate(){
		this.nameSpace = "report";
	}

	public String getObjectTypeName(){
		return "TsProfileUptodate";
	}

	public Integer getNumberOfAgentsUptodate(){
		return this.numberOfAgentsUptodate;
	}

  public void setNumberOfAgentsUptodate(Integer value){
	  if( this.isReadonly() ){
		 throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  this.numberOfAgentsUptodate = value;
  }
	public Integer getTotalAgents(){
		return this.totalAgents;
	}

  public void setTotalAgents(Integer value){
	  if( this.isReadonly() ){
		 throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  this.totalAgents = value;
  }
	public Long getTime(){
		return this.time;
	}

  public void setTime(Long value){
	  if( this.isReadonly() ){
		 throw new Error("The schema object is got by readonly, can't be changed!");
	  }
	  this.time = value;
  }
	public int getObjectType(){
		return 131164;
	}

	/**
	 * Checks in field order and stops at the first null, so the message names only the first
	 * missing attribute.
	 */
	public void validate() throws ValidationException{
		if( this.numberOfAgentsUptodate == null)
			throw new ValidationException("TsProfileUptodate/NumberOfAgentsUptodate: attribute is required!");

		if( this.totalAgents == null)
			throw new ValidationException("TsProfileUptodate/TotalAgents: attribute is required!");

		if( this.time == null)
			throw new ValidationException("TsProfileUptodate/Time: attribute is required!");

	}
	/**
	 * Nested objects met during SAX parsing are dropped, and so is text content (putTextContent
	 * below).
	 */
	public void placeSonObject(AbstractSchema sonObject)  throws SAXException{
	}
	public void putTextContent(String tContent) throws SAXException{
	}
	/**
	 * Each attribute is checked for presence and then parsed. For example,
	 * TotalAgents="3000000000" is beyond the int range, so Integer.valueOf throws
	 * NumberFormatException. That becomes a ValidationException naming TotalAgents, which is then
	 * wrapped in a SAXException. Fields are assigned directly, and ones set before a later failure
	 * keep their values.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{

			String value = attris.getValue("NumberOfAgentsUptodate");
			if(value == null)
				throw new ValidationException("TsProfileUptodate/NumberOfAgentsUptodate: attribute is required!");
			 try{
				numberOfAgentsUptodate = Integer.valueOf(value);
			 }catch(RuntimeException e){throw new ValidationException("TsProfileUptodate/NumberOfAgentsUptodate: invalid attribute value:"+value+"! "+e.getMessage());
			 }catch(Exception e){throw new ValidationException("TsProfileUptodate/NumberOfAgentsUptodate: invalid attribute value:"+value+"! "+e.getMessage());
			 }
			value = attris.getValue("TotalAgents");
			if(value == null)
				throw new ValidationException("TsProfileUptodate/TotalAgents: attribute is required!");
			 try{
				totalAgents = Integer.valueOf(value);
			 }catch(RuntimeException e){throw new ValidationException("TsProfileUptodate/TotalAgents: invalid attribute value:"+value+"! "+e.getMessage());
			 }catch(Exception e){throw new ValidationException("TsProfileUptodate/TotalAgents: invalid attribute value:"+value+"! "+e.getMessage());
			 }
			value = attris.getValue("Time");
			if(value == null)
				throw new ValidationException("TsProfileUptodate/Time: attribute is required!");
			 try{
				time = Long.valueOf(value);
			 }catch(RuntimeException e){throw new ValidationException("TsProfileUptodate/Time: invalid attribute value:"+value+"! "+e.getMessage());
			 }catch(Exception e){throw new ValidationException("TsProfileUptodate/Time: invalid attribute value:"+value+"! "+e.getMessage());
			 }
		}catch(RuntimeException e){throw new SAXException(e);}catch(Exception e){throw new SAXException(e);}
	}

	public void setReadonly(){
		super.setReadonly();
	}
	public void checkIntegrity() throws SAXException{
	}
	/**
	 * Applies the same checks as initByAttributes to a DOM element after confirming its tag name.
	 * Errors surface as ValidationException rather than SAXException, and child elements are not
	 * read.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if( !"TsProfileUptodate".equals(element.getNodeName()))
			throw new ValidationException("TsProfileUptodate: can't import element("+element.getNodeName()+")!");

			String value = XMLHelper.getAttribute(element,"NumberOfAgentsUptodate");
						if( value == null )
								throw new ValidationException("TsProfileUptodate/NumberOfAgentsUptodate: attribute is required!");
			 try{
				this.numberOfAgentsUptodate = Integer.valueOf(value);
			 }catch(RuntimeException e){throw new ValidationException("TsProfileUptodate/NumberOfAgentsUptodate: invalid attribute value:"+value+"! "+e.getMessage());
			 }catch(Exception e){throw new ValidationException("TsProfileUptodate/NumberOfAgentsUptodate: invalid attribute value:"+value+"! "+e.getMessage());
			 }
			value = XMLHelper.getAttribute(element,"TotalAgents");
						if( value == null )
								throw new ValidationException("TsProfileUptodate/TotalAgents: attribute is required!");
			 try{
				this.totalAgents = Integer.valueOf(value);
			 }catch(RuntimeException e){throw new ValidationException("TsProfileUptodate/TotalAgents: invalid attribute value:"+value+"! "+e.getMessage());
			 }catch(Exception e){throw new ValidationException("TsProfileUptodate/TotalAgents: invalid attribute value:"+value+"! "+e.getMessage());
			 }
			value = XMLHelper.getAttribute(element,"Time");
						if( value == null )
								throw new ValidationException("TsProfileUptodate/Time: attribute is required!");
			 try{
				this.time = Long.valueOf(value);
			 }catch(RuntimeException e){throw new ValidationException("TsProfileUptodate/Time: invalid attribute value:"+value+"! "+e.getMessage());
			 }catch(Exception e){throw new ValidationException("TsProfileUptodate/Time: invalid attribute value:"+value+"! "+e.getMessage());
			 }
	}
	/**
	 * Once validate passes, all three fields are non-null, so every attribute is written. The loop
	 * appends whatever getChildren returns.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("TsProfileUptodate");
		if(this.numberOfAgentsUptodate != null)
			element.setAttribute("NumberOfAgentsUptodate",this.numberOfAgentsUptodate.toString());
		if(this.totalAgents != null)
			element.setAttribute("TotalAgents",this.totalAgents.toString());
		if(this.time != null)
			element.setAttribute("Time",this.time.toString());

		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	/**
	 * With no children this writes a self-closing tag such as <TsProfileUptodate
	 * NumberOfAgentsUptodate="5" TotalAgents="8" Time="100" NameSpace="report"/>, with trim
	 * removing the final space before "/>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer( "<TsProfileUptodate ");
			if(this.numberOfAgentsUptodate != null){
				strAttrs.append("NumberOfAgentsUptodate=\"").append(this.numberOfAgentsUptodate.toString()).append("\" ");
			}
			if(this.totalAgents != null){
				strAttrs.append("TotalAgents=\"").append(this.totalAgents.toString()).append("\" ");
			}
			if(this.time != null){
				strAttrs.append("Time=\"").append(this.time.toString()).append("\" ");
			}
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0){
				os_for_xml_generating.write('>');
				closed = true;

				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed )
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</TsProfileUptodate>".getBytes("UTF-8"));
		}catch(IOException e){
			// An IOException becomes a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}



}
