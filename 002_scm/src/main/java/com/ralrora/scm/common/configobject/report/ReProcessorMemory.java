package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

/**
 * Holds a required ProcessorType attribute and any number of ReMemory items, which are kept in the
 * child group registered under 131111.
 */
public class ReProcessorMemory extends ConfigObject {



	private static final long serialVersionUID = 1L;

    /////////////////////////////////////////////////
    //          properties



    ///////////////////////////////////////////////////////
    //             property ProcessorType              //
    ///////////////////////////////////////////////////////


    private String processorType;

    /**
     *  Getter for property ProcessorType
     **/
    public String getProcessorType(){
    	return processorType;
    }
    /**
     *  Setter for property ProcessorType
     **/
    public void setProcessorType(String value){
    	if ( isReadonly() )
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	processorType = value;
    }


    ////////////////////
    //   sub table   //
    ///////////////////

    /**
     * Add one sub table ReMemory
     * you can add any count ReMemory to this ReProcessorMemory,
     * but not require any item at least.
     */
    public void addReMemory(ReMemory value){
    	if ( isReadonly() )
    		throw new Error("The schema object is got by readonly, can't be changed!");

    	addChild(value);
    }

    /**
     * insert/add one sub table ReMemory
     * insert/add one sub table
     * you can add any count ReMemory to this ReProcessorMemory,
     * but not require any item at least.
     */
    public void addReMemory(int index,ReMemory value){
    	if ( isReadonly() )
    		throw new Error("The schema object is got by readonly, can't be changed!");

    	addChild(index,value);
    }

    /**
     *  get all sub tables ReMemory
     */
    public Vector<ReMemory> getReMemory(){
    	Vector<ReMemory> v = new Vector<ReMemory>();
        // Must be the same key the constructor registers the ReMemory group under. Otherwise get()
        // finds no group and the loop fails.
        ChildGroup childGroup = children.get(131111);
    	for (Transportable t : childGroup) {
    		v.add((ReMemory) t);
    	}
    	return v;
    }

    /**
     * get count of sub tables ReMemory
     */
    public int getReMemoryCount(){
    	ChildGroup childGroup = children.get(131111);
    	return childGroup.size();
    }

    /**
     * get index item of sub tables ReMemory
     */
    public ReMemory getReMemory(int index){
    	ChildGroup childGroup = children.get(131111);
    	return (ReMemory) childGroup.get(index);
    }

    /**
     * set index item of sub tables ReMemory
     */
    public void setReMemory(int index, ReMemory value){
    	if ( isReadonly() )
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	setChild(index,value);
    }

    /**
     *  remove and delete one sub tables ReMemory
     */
    public void removeReMemory(ReMemory value){
    	removeChild(value);
    }


    ////////////////////////////////////////
    //              methods              //
    ///////////////////////////////////////
    /**
     *  get the object type
     **/
    public int getObjectType(){
		// ReProcessorMemoryArray keys its child group by this same number, so the two values must
		// change together.
		return 131110;
    }

    /**
     * get the object type name
     */
    public String getObjectTypeName(){
    	return "ReProcessorMemory";
    }

    /**
     * check the state of this object
     */
    public void validate() throws ValidationException{

		if (processorType == null ){
			throw new ValidationException("ReProcessorMemory/ProcessorType: attribute is required!");
		}
    }

    /**
     * place one sub object
     */
    public void placeSonObject(AbstractSchema sonObject)
    throws SAXException{
    	// Objects of any other type are ignored without error. RuntimeExceptions and checked
    	// exceptions from the add are wrapped in SAXException. The Error thrown for a readonly
    	// object is not an Exception, so it passes through unchanged.
    	if (sonObject instanceof ReMemory)
	    try {
			addReMemory((ReMemory) sonObject);
		     return;
	    } catch (RuntimeException e) {
	        throw new SAXException(e);
	    }catch(Exception e){
	        throw new SAXException(e);
	    }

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

       // The ValidationException for a missing attribute is caught by the outer handlers, so
       // callers only ever see a SAXException from this method.
       try {
    	   String value;


    	   ///////////////////////////////////////////////
    	   //           attribute ProcessorType
    	   value = attris.getValue("ProcessorType");
		   // Only a null value is rejected; any other string is stored as it is.
		   if(value==null){
		       throw new ValidationException("ReProcessorMemory/ProcessorType: attribute is required!");
		   }

		   processorType=value;

       }catch(RuntimeException e){
    	   throw new SAXException(e);
       }catch(Exception e){
    	   throw new SAXException(e);
       }
    }

    /**
     * set all the objects to read only object
     */
    public void setReadonly(){
        // The parent is frozen first and then each ReMemory, so the whole subtree rejects later
        // set and add calls.
        super.setReadonly();

        ////// set sub readonly ReMemory
		int objCnt = getReMemoryCount();
		for( int i=0; i< objCnt; i++ ){
			getReMemory(i).setReadonly();
		}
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

		// The DOM node name includes any prefix, so a prefixed element is rejected here.
		if(!"ReProcessorMemory".equals(element.getNodeName())) {
		    throw new ValidationException("ReProcessorMemory: can't import element("+element.getNodeName()+")!");
		}

		String attrValue;

			attrValue = XMLHelper.getAttribute(element,"ProcessorType");

			if(attrValue==null){
		       throw new ValidationException("ReProcessorMemory/ProcessorType: attribute is required!");
		    }

			// ProcessorType is stored before the children are read, so a failing ReMemory import
			// leaves this object partly updated.
			this.processorType = attrValue;
			

			/////// sub objects ReMemory
    		ArrayList<Element> v
    		= XMLHelper.getChildElementByName(element,"ReMemory");

    		// Items are appended after any ReMemory already held, so importing twice duplicates
    		// them. This throws Error if the object is readonly.
    		for( int i= 0; i< v.size(); i++ ){
    			ReMemory reMemoryObj = new ReMemory();
    			reMemoryObj.importFromElement(v.get(i));
    			this.addReMemory(reMemoryObj);
    		}

    }

    /**
     * export to Document Element Node
     */
    public Element exportToElement(Document doc)
    throws ValidationException{

		// After validate, processorType is non-null, so the attribute below is always written.
		// exportToElement never writes NameSpace.
		this.validate();

		Element element =doc.createElement("ReProcessorMemory");

		   //// attribute ProcessorType
		   if(processorType!=null){
		        element.setAttribute("ProcessorType", processorType);
		   }

		   //// sub objects ReMemory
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
			this.validate();

			//////////////////////////////
			///////// export text
			StringBuffer  strAttrs = new StringBuffer();

		     strAttrs.append("<ReProcessorMemory ");

		   //////  ProcessorType
		     if(processorType!=null){
		        strAttrs.append("ProcessorType=\"").append(AbstractSchema.checkXMLContent(processorType)).append("\" ");
		   }

		     if(nameSpace!=null && nameSpace.trim().length()>0){
		     	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		    }

		    // trim() drops the trailing space after the last attribute, so '>' or "/>" follows it
		    // directly. With no children, this gives <ReProcessorMemory ProcessorType="A"
		    // NameSpace="report"/>.
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

		    boolean closed=false;
		    Vector<?> v = this.getChildren();
		    int cNum = v.size();
		    if(cNum>0){
		    	os_for_xml_generating.write('>');
		    	closed= true;
		    	for(int i=0;i<v.size();i++){
		            Transportable t = (Transportable) v.get(i);
			        t.doSerialize(os_for_xml_generating);
		    	}
		    }

		    if(!closed){
		    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    }else{
		    	os_for_xml_generating.write("</ReProcessorMemory>".getBytes("UTF-8"));
		    }

    	}catch(IOException e){
    		// Only the message survives. Bytes already written stay in the stream, so a failure
    		// can leave a partial element behind.
    		throw new ValidationException(e.getMessage());
    	}

    }

    //// construct
    public ReProcessorMemory(){
    	// The ReMemory group must be registered under 131111 here, before any accessor looks it
    	// up. nameSpace "report" makes doSerialize emit NameSpace="report" unless it is changed.
    	nameSpace = "report";
    	// child group holding the ReMemory sub tables
    	children.put(131111,new ChildGroup(0, Integer.MAX_VALUE));
    }

}
