/*
 * Holds a report with an id, a report name, a numeric creation time, an optional description and
 * exactly one ReContentLocked child, and moves it to and from XML. It can be filled from SAX:
 * initByAttributes sets the attributes, placeSonObject attaches the parsed child, and
 * checkIntegrity runs last. It can also be filled from a DOM element through importFromElement, or
 * through the setters. It is written out as a DOM element by exportToElement or as UTF-8 bytes by
 * doSerialize, and both call validate first, so an incomplete object fails before any output is
 * made. Setters throw once the object is readonly, and setReadonly also makes the child readonly.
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

public class ReContentLockedReport extends TopLevelObject 
{
    private final static long serialVersionUID = 1L;

	//--------------------------------------------------------------------------------

	/**Constructor*/
	public ReContentLockedReport() {
	    // doSerialize writes nameSpace as a NameSpace attribute whenever it is not blank, so with
	    // this value every serialized open tag carries NameSpace="report" unless the field is
	    // changed later.
	    nameSpace = "report";
	    
		//--------------------------------------------------------------------------
		//Init Children table: exactly one ReContentLocked child (category 131170)
		//--------------------------------------------------------------------------
		this.children.put(131170,new ChildGroup(1,1));
	}

    public String getObjectTypeName(){return "ReContentLockedReport";}
	
	// basic attributes
	private String id;
	/**
	 * Id, reportName and creationTime are required by validate and by both importers; description
	 * is the only attribute that may stay null.
	 */
	private String reportName;
	/**
	 * Kept as a Long that is parsed with Long.valueOf from attribute text and written back with
	 * toString, so "12345" round-trips as the same decimal string.
	 */
	private Long creationTime;
	private String description;
	//----------------------------------------------------------
	public String getId(){return id;}
	public void setId(String Id) {
	// This throws java.lang.Error rather than an exception, so callers that catch Exception,
	// including placeSonObject's handlers, do not intercept it; every setter here follows the same
	// rule.
	if (this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}
	     this.id = Id;
	}
	
    public String getReportName(){return reportName;}
    public void setReportName(String ReportName) {
        if (this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}
            this.reportName = ReportName;
    }
    
    public Long getCreationTime(){return creationTime;}
    public void setCreationTime(Long CreationTime) {
        if (this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}
            this.creationTime = CreationTime;
    }
    
    public String getOptDescription(){return description;}
    public void setOptDescription(String Description) {
        if (this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}
            this.description = Description;
    }
    //----------------------------------------------------------
	//Children operation
    public ReContentLocked getReContentLocked(){
        // The constructor registered a group under 131170, so c_g is not null unless that map
        // entry is removed; the first member is returned, or null when the group is empty.
        ChildGroup c_g = this.children.get(131170);
        if (c_g.size() > 0) return (ReContentLocked)c_g.get(0);
        else return null;
    }
    public void setReContentLocked(ReContentLocked value){
        if (this.isReadonly()){throw new Error("The schema object is got by readonly, can't be changed!");}
        // A null value clears the current child if there is one; a non-null value is passed to the
        // inherited setChild.
        if (value == null){
            ReContentLocked obj = this.getReContentLocked();
            if (obj != null) this.removeChild(obj);
        }else{
            this.setChild(value);  
        }
    }
    //----------------------------------------------------------
	/**get Object type*/
	public int getObjectType(){return 131169;}

	/**
	 * check that the required attributes and the ReContentLocked child are present
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException 
	{
	    // The checks run in a fixed order and the first failure wins, so an object missing both id
	    // and reportName reports only the Id message.
	    if (this.id == null)
	        throw new ValidationException("ReContentLockedReport/Id: attribute is required!");
	    if (this.reportName == null)
	        throw new ValidationException("ReContentLockedReport/ReportName: attribute is required!");
	    if (this.creationTime == null)
	        throw new ValidationException("ReContentLockedReport/CreationTime: attribute is required!");

	    // The child is checked after the attributes, so it is reported only when all three
	    // required attributes are present.
	    if (this.getReContentLocked() == null) throw new ValidationException("ReContentLockedReport/ReContentLocked: attribute is required!");

	}

	/**
	 * This method is used for parsing a new element in this schema object
	 * parsing object (create and set) process
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Son objects of any other type are ignored without error; a failure in setReContentLocked
		// is wrapped in a SAXException for the parser, while the readonly Error passes through
		// unwrapped.
		if (sonObject instanceof ReContentLocked){
		    ReContentLocked o = null;
		    try {
                o = (ReContentLocked) sonObject;
    	        this.setReContentLocked(o);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
		}
	}
	/**
	 * This method is used for parsing the text content in this schema object;
	 * this object has no text content.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	/**
	 * This method is used for initializing all of the attributes of this 
	 * obejct.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		//import attributes
		//------------------------------------------------------------
	    try {
	    // Fields are assigned directly and skip the readonly check; the outer try turns each
	    // ValidationException into a SAXException, and values set before a failure, such as id
	    // when CreationTime is bad, stay set.
	    String value;
	    value = attris.getValue("Id");
        if (value == null) throw new ValidationException("ReContentLockedReport/Id: attribute is required!");
        this.id = value;
        
	    value = attris.getValue("ReportName");
        if (value == null) throw new ValidationException("ReContentLockedReport/ReportName: attribute is required!");
        this.reportName = value;
        
	    value = attris.getValue("CreationTime");
        if (value == null) throw new ValidationException("ReContentLockedReport/CreationTime: attribute is required!");
	    try{
            // Text such as "12a", or a number beyond the long range, makes Long.valueOf throw
            // NumberFormatException, which the RuntimeException branch turns into a message that
            // contains the bad value.
            this.creationTime = Long.valueOf(value);
       } catch(RuntimeException e) {
           throw new ValidationException("ReContentLockedReport/CreationTime: invalid attribute value:"+value+"! "
           + e.getMessage());
       } catch(Exception e) {
           throw new ValidationException("ReContentLockedReport/CreationTime: invalid attribute value:"+value+"! "
                   + e.getMessage());
       }
	    value = attris.getValue("Description");
        // An absent Description leaves any earlier value in place instead of clearing it.
        if (value != null) this.description = value;
        
        } catch (RuntimeException e) {
        	throw new SAXException(e);
        } catch (Exception e) {
        	throw new SAXException(e);
        }
	}
	
	/**
	 * Set All of items of this object to read only
	 */
	public void setReadonly(){
	    // The inherited flag is set first, then the child is fetched and made readonly as well, so
	    // the whole tree rejects changes.
	    super.setReadonly();
	    if (this.getReContentLocked() != null) this.getReContentLocked().setReadonly();
	}
    
	
	/**
	 * This method is used for checking the integrity this object after import from DOM or xml sax.
	 * parsing object (create and set) process
	 */
	public void checkIntegrity() throws SAXException 
	{
	    //children check---------------------------------------
	    try{
	        // The size is discarded; the call only checks that the 131170 group exists, since a
	        // missing group throws and is reported as a failed import. It does not check that
	        // exactly one child was placed.
	        this.children.get(131170).size();
	    }catch(Throwable err){
            throw new SAXException("ReContentLockedReport: can't import element == ReContentLocked!");
	    }
	}


	/**
	 * Import from a XML DOM Element according to the current schema object
	 */
	public void importFromElement(Element element) throws ValidationException {
		// import it
		//------------------------------------------------------------
	    if (!"ReContentLockedReport".equals(element.getNodeName())){
	      // getNodeName gives the qualified name, so a prefixed element such as
	      // report:ReContentLockedReport fails this exact comparison.
	      throw new ValidationException("ReContentLockedReport: can't import element("+element.getNodeName()+")!");
	    }
	    
	    String value;
        value = XMLHelper.getAttribute(element,"Id");
        if (value == null) throw new ValidationException("ReContentLockedReport/Id: attribute is required!");
        this.id = value;
        
        value = XMLHelper.getAttribute(element,"ReportName");
        if (value == null) throw new ValidationException("ReContentLockedReport/ReportName: attribute is required!");
        this.reportName = value;
        
        value = XMLHelper.getAttribute(element,"CreationTime");
        if (value == null) throw new ValidationException("ReContentLockedReport/CreationTime: attribute is required!");
        try{
            this.creationTime = Long.valueOf(value);
       } catch(RuntimeException e) {
           throw new ValidationException("ReContentLockedReport/CreationTime: invalid attribute value:"+value+"! "
           + e.getMessage());
       } catch(Exception e) {
           throw new ValidationException("ReContentLockedReport/CreationTime: invalid attribute value:"+value+"! "
                   + e.getMessage());
       }
        value = XMLHelper.getAttribute(element,"Description");
        if (value != null) this.description = value;
        
        ArrayList<Element> v = null;
        // import element ReContentLocked
        //---------------------------------------------------
        v = XMLHelper.getChildElementByName(element,"ReContentLocked");
        // Exactly one ReContentLocked element is accepted; zero or two both fail, and the
        // attributes read above are kept on this object.
        if (v.size() !=1 ) throw new ValidationException("ReContentLockedReport/ReContentLocked: element is require!");
        else {
            ReContentLocked reContentLockedObj = new ReContentLocked();
            // The child is imported in full before it is attached, so if its import throws, the
            // current child is not replaced.
            reContentLockedObj.importFromElement(v.get(0));
            // Unlike the attribute assignments above, this goes through the setter, so importing
            // into a readonly object fails here with an Error.
            this.setReContentLocked(reContentLockedObj);
        }

    }
	
	
	/**
	 * Export to a XML DOM Element according to the current Report schema object and the given Document
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		//do validate firstly
		this.validate();
        // After validate, id, reportName and creationTime are known to be non-null, so of the
        // checks below only the description check can skip an attribute.
        Element element = doc.createElement("ReContentLockedReport");

		// set attributes
		//------------------------------------------------------------
        if (this.id != null) element.setAttribute("Id",this.id);
        if (this.reportName != null) element.setAttribute("ReportName",this.reportName);
        if (this.creationTime != null) element.setAttribute("CreationTime",this.creationTime.toString());
        if (this.description != null) element.setAttribute("Description",this.description);

		// set children (elements)
		//------------------------------------------------------------
		Vector<?> v = this.getChildren();
		// Each child returned by getChildren is cast to Transportable and exported in order as a
		// nested element.
		for (int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}
	
	
	/**
	 * Export to a XML OutputStream, which can be used for SAX parsing or normal file IO.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		String string_tmp;
		try {
			// export open tag and attributes
			//----------------------------------------------------------
			this.validate();
			// Each attribute is appended with a trailing space, and the later trim removes the
			// last one, so the tag reads <ReContentLockedReport Id="a" before '>' or "/>" is
			// written.
			StringBuffer strAttrs = new StringBuffer("<ReContentLockedReport ");
			//attributes exporting>---
			if (this.id != null) strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
			if (this.reportName != null) strAttrs.append("ReportName=\"").append(checkXMLContent(this.reportName)).append("\" ");
			if (this.creationTime != null) strAttrs.append("CreationTime=\"").append(this.creationTime.toString()).append("\" ");
			if (this.description != null) strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
			//namespaces output--------------------------------------
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			//write the open tag--------------------------------------------
			string_tmp = strAttrs.toString().trim();
			// The open tag stays unterminated here, because whether it ends with '>' or "/>"
			// depends on the child count found below.
			os_for_xml_generating.write(string_tmp.getBytes("UTF-8"));
			//export the children------------------------------------------
			boolean closed = false;
			Vector<?> v = this.getChildren();
            int cNum = v.size();
			// validate requires a ReContentLocked child, so after a successful validate this
			// branch writes '>', the children and the end tag; the self-closing "/>" form is used
			// only when getChildren returns no entries.
			if(cNum > 0){
                // write(int) emits the single byte for '>', which is the same in UTF-8.
                os_for_xml_generating.write('>');
                closed = true;
				for (int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			//close the tag------------------------------------------------
			if (!closed) os_for_xml_generating.write( "/>".getBytes("UTF-8"));
			else os_for_xml_generating.write( "</ReContentLockedReport>".getBytes("UTF-8"));
		} catch(IOException e){throw new ValidationException(e.getMessage());}

	}

}
