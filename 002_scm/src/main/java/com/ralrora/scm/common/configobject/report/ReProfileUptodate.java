/*
 * Holds two required integer counts and moves them between three forms: SAX attributes
 * (initByAttributes), a DOM element (importFromElement and exportToElement) and raw UTF-8 XML text
 * (doSerialize). The state is the two Integer fields plus the inherited readonly flag, nameSpace
 * and children. Both export paths call validate first, so an object can be written out only after
 * both counts are set. Once setReadonly has run, the setters refuse changes.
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

public class ReProfileUptodate extends ConfigObject{


	private static final long serialVersionUID = 1L;

    /////////////////////////////////////////////////
    //          properties



    ///////////////////////////////////////////////////////
    //             property NumberOfAgentsUptodate     //
    ///////////////////////////////////////////////////////


    private Integer numberOfAgentsUptodate;

    /**
     *  Getter for property NumberOfAgentsUptodate
     **/
    public Integer getNumberOfAgentsUptodate(){
    	return numberOfAgentsUptodate;
    }
    /**
     *  Setter for property NumberOfAgentsUptodate
     **/
    public void setNumberOfAgentsUptodate(Integer value){
    	// After setReadonly this throws an Error rather than an Exception, so callers that catch
    	// only Exception will not catch it.
    	if ( isReadonly() )
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	numberOfAgentsUptodate = value;
    }



    ///////////////////////////////////////////////////////
    //                  property TotalAgents           //
    ///////////////////////////////////////////////////////


    private Integer totalAgents;

    /**
     *  Getter for property TotalAgents
     **/
    public Integer getTotalAgents(){
    	return totalAgents;
    }
    /**
     *  Setter for property TotalAgents
     **/
    public void setTotalAgents(Integer value){
    	if ( isReadonly() )
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	totalAgents = value;
    }



    ////////////////////////////////////////
    //              methods              //
    ///////////////////////////////////////
    /**
     *  get the object type
     **/
    public int getObjectType(){
		return 131129;
    }

    /**
     * get the object type name
     */
    public String getObjectTypeName(){
    	return "ReProfileUptodate";
    }

    /**
     * check the state of this object
     */
    public void validate() throws ValidationException{

    	// Only presence is checked, with no range or relation between the counts; for example, 7
    	// up to date with a total of 5 passes.
    	if (numberOfAgentsUptodate == null ){
    		throw new ValidationException("ReProfileUptodate/NumberOfAgentsUptodate: attribute is required!");
    	}
		if (totalAgents == null ){
			throw new ValidationException("ReProfileUptodate/TotalAgents: attribute is required!");
		}
    }

    /**
     * place one sub object
     */
    public void placeSonObject(AbstractSchema sonObject)
    throws SAXException{
    }

    /**
     * put the text content of current object
     */
    public void putTextContent(String tContent)
    throws SAXException{
    }

    /**
     *  init  based on the attributes of current object
     */
    public void initByAttributes(Attributes attris) throws SAXException {

       try {
    	   String value;


    	   ///////////////////////////////////////////////
    	   //           attribute NumberOfAgentsUptodate
    	   value = attris.getValue("NumberOfAgentsUptodate");
		   // The ValidationException thrown here is wrapped into a SAXException by the outer
		   // handler, so the parse fails on a missing attribute.
		   if(value==null){
		       throw new ValidationException("ReProfileUptodate/NumberOfAgentsUptodate: attribute is required!");
		   }

		   try{
		       // Integer.valueOf takes only a plain decimal, so "12" becomes 12. Input such as
		       // "12.0", " 12" or "2147483648" throws NumberFormatException, which is rethrown
		       // with the bad value in the message.
		       numberOfAgentsUptodate=Integer.valueOf(value);
		   }catch(RuntimeException e){
		       throw new ValidationException("ReProfileUptodate/NumberOfAgentsUptodate: invalid attribute value:"+
		        value+"! "+e.getMessage());
		   }catch(Exception e){
		       throw new ValidationException("ReProfileUptodate/NumberOfAgentsUptodate: invalid attribute value:"+
		        value+"! "+e.getMessage());
		   }

		   /////////////////////////////////////////////////////////////////////////////////////
    	   //           attribute TotalAgents
    	   value = attris.getValue("TotalAgents");
		   // NumberOfAgentsUptodate is already assigned at this point, so a failure on TotalAgents
		   // leaves the object half filled.
		   if(value==null){
		       throw new ValidationException("ReProfileUptodate/TotalAgents: attribute is required!");
		   }

		   try{
		       totalAgents=Integer.valueOf(value);
		   }catch(RuntimeException e){
		       throw new ValidationException("ReProfileUptodate/TotalAgents: invalid attribute value:"+
		        value+"! "+e.getMessage());
		   }catch(Exception e){
		       throw new ValidationException("ReProfileUptodate/TotalAgents: invalid attribute value:"+
		        value+"! "+e.getMessage());
		   }


       }catch(RuntimeException e){
    	   // Every failure leaves as a SAXException, the only checked type this SAX callback may
    	   // throw.
    	   throw new SAXException(e);
       }catch(Exception e){
    	   throw new SAXException(e);
       }
    }

    /**
     * set all the objects to read only object
     */
    public void setReadonly(){
        // No child groups are registered for this class, so only the inherited flag is set.
        super.setReadonly();

    }

    /**
     * check the integrity of this object
     */
    public void checkIntegrity() throws SAXException{

    }

    /**
     * import from Document Element Node
     */
    public void importFromElement(Element element)
    throws ValidationException{

		// getNodeName returns the qualified name, so a prefixed element such as
		// "x:ReProfileUptodate" is rejected here.
		if(!"ReProfileUptodate".equals(element.getNodeName())) {
		    throw new ValidationException("ReProfileUptodate: can't import element("+element.getNodeName()+")!");
		}

		String attrValue;

			attrValue = XMLHelper.getAttribute(element,"NumberOfAgentsUptodate");

			// A null from the helper is treated as a missing attribute and rejected, matching the
			// rule in initByAttributes.
			if(attrValue==null){
		       throw new ValidationException("ReProfileUptodate/NumberOfAgentsUptodate: attribute is required!");
		    }

			try{
				this.numberOfAgentsUptodate = Integer.valueOf(attrValue);
			}catch(RuntimeException e){
			    throw new ValidationException("ReProfileUptodate/NumberOfAgentsUptodate: invalid attribute value:"
			    +attrValue+"! "+e.getMessage());
			}catch(Exception e){
			    throw new ValidationException("ReProfileUptodate/NumberOfAgentsUptodate: invalid attribute value:"
			    +attrValue+"! "+e.getMessage());
			}


			// As in initByAttributes, the first count is already stored before this attribute is
			// checked.
			attrValue = XMLHelper.getAttribute(element,"TotalAgents");

			if(attrValue==null){
		       throw new ValidationException("ReProfileUptodate/TotalAgents: attribute is required!");
		    }

			try{
				this.totalAgents = Integer.valueOf(attrValue);
			}catch(RuntimeException e){
			    throw new ValidationException("ReProfileUptodate/TotalAgents: invalid attribute value:"
			    +attrValue+"! "+e.getMessage());
			}catch(Exception e){
			    throw new ValidationException("ReProfileUptodate/TotalAgents: invalid attribute value:"
			    +attrValue+"! "+e.getMessage());
			}

			

    }

    /**
     * export to Document Element Node
     */
    public Element exportToElement(Document doc)
    throws ValidationException{

		// Validating first means a null count throws before any element is created in the
		// document.
		this.validate();

		Element element =doc.createElement("ReProfileUptodate");

		   //// attribute NumberOfAgentsUptodate
		   if(numberOfAgentsUptodate!=null){
		        element.setAttribute("NumberOfAgentsUptodate", numberOfAgentsUptodate.toString());
		   }

		   //// attribute TotalAgents
		   if(totalAgents!=null){
		        element.setAttribute("TotalAgents", totalAgents.toString());
		   }

    	   Vector<?> v = this.getChildren();
    	   for(int i=0;i<v.size();i++){
    		    Transportable t = (Transportable) v.get(i);
		        element.appendChild( t.exportToElement(doc) );
    	   }

		return element;
    }

    /**
     * export to data stream
     */
    public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException{

    	try{
			// Validation runs before any byte is written, so a missing count leaves the stream
			// untouched.
			this.validate();

			//////////////////////////////
			///////// export text
			StringBuffer  strAttrs = new StringBuffer();

		     strAttrs.append("<ReProfileUptodate ");

		   //////  NumberOfAgentsUptodate
		     if(numberOfAgentsUptodate!=null){
		        // Integer text has no characters that need XML escaping, so unlike string
		        // attributes it is appended without checkXMLContent.
		        strAttrs.append("NumberOfAgentsUptodate=\"").append(numberOfAgentsUptodate.toString()).append("\" ");
		   }

		   //////  TotalAgents
		     if(totalAgents!=null){
		        strAttrs.append("TotalAgents=\"").append(totalAgents.toString()).append("\" ");
		   }

		     // With the constructor's default, this adds NameSpace="report".
		     if(nameSpace!=null && nameSpace.trim().length()>0){
		     	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		    }

		    // Trimming drops the trailing space left by the last attribute. For example, the text
		    // written so far is <ReProfileUptodate NumberOfAgentsUptodate="3" TotalAgents="5"
		    // NameSpace="report".
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		    boolean closed=false;
		    Vector<?> v = this.getChildren();
		    int cNum = v.size();
		    // The start tag is closed with '>' only when there are children to nest inside it.
		    if(cNum>0){
		    	os_for_xml_generating.write('>');
		    	closed= true;
		    	for(int i=0;i<v.size();i++){
		            Transportable t = (Transportable) v.get(i);
			        t.doSerialize(os_for_xml_generating);
		    	}
		    }

		    // With no children the element self-closes, so the example above ends as
		    // NameSpace="report"/>.
		    if(!closed){
		    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    }else{
		    	os_for_xml_generating.write("</ReProfileUptodate>".getBytes("UTF-8"));
		    }

    	}catch(IOException e){
    		// The IOException is turned into a ValidationException that carries only its message,
    		// which keeps the declared exception type of the method.
    		throw new ValidationException(e.getMessage());
    	}

    }

    //// construct
    public ReProfileUptodate(){
    	// This default is what doSerialize writes as the NameSpace attribute.
    	nameSpace = "report";
    }


}
