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
 * Container with no attributes of its own. It holds any number of ReProcessorMemory items under
 * group key 131110, the value ReProcessorMemory.getObjectType returns.
 */
public class ReProcessorMemoryArray extends ConfigObject {



	private static final long serialVersionUID = 1L;



    ////////////////////
    //   sub table   //
    ///////////////////

    /**
     * Add one sub table ReProcessorMemory
     * you can add any count ReProcessorMemory to this ReProcessorMemoryArray,
     * but not require any item at least.
     */
    public void addReProcessorMemory(ReProcessorMemory value){
    	if ( isReadonly() )
    		throw new Error("The schema object is got by readonly, can't be changed!");

    	addChild(value);
    }

    /**
     * insert/add one sub table ReProcessorMemory
     * insert/add one sub table
     * you can add any count ReProcessorMemory to this ReProcessorMemoryArray,
     * but not require any item at least.
     */
    public void addReProcessorMemory(int index,ReProcessorMemory value){
    	if ( isReadonly() )
    		throw new Error("The schema object is got by readonly, can't be changed!");

    	addChild(index,value);
    }

    /**
     *  get all sub tables ReProcessorMemory
     */
    public Vector<ReProcessorMemory> getReProcessorMemory(){
    	Vector<ReProcessorMemory> v = new Vector<ReProcessorMemory>();
        // Must match the key registered in the constructor, or get() finds no group.
        ChildGroup childGroup = children.get(131110);
    	for (Transportable t : childGroup) {
    		v.add((ReProcessorMemory) t);
    	}
    	return v;
    }

    /**
     * get count of sub tables ReProcessorMemory
     */
    public int getReProcessorMemoryCount(){
    	ChildGroup childGroup = children.get(131110);
    	return childGroup.size();
    }

    /**
     * get index item of sub tables ReProcessorMemory
     */
    public ReProcessorMemory getReProcessorMemory(int index){
    	ChildGroup childGroup = children.get(131110);
    	return (ReProcessorMemory) childGroup.get(index);
    }

    /**
     * set index item of sub tables ReProcessorMemory
     */
    public void setReProcessorMemory(int index, ReProcessorMemory value){
    	if ( isReadonly() )
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	setChild(index,value);
    }

    /**
     *  remove and delete one sub tables ReProcessorMemory
     */
    public void removeReProcessorMemory(ReProcessorMemory value){
    	removeChild(value);
    }


    ////////////////////////////////////////
    //              methods              //
    ///////////////////////////////////////
    /**
     *  get the object type
     **/
    public int getObjectType(){
		return 131109;
    }

    /**
     * get the object type name
     */
    public String getObjectTypeName(){
    	return "ReProcessorMemoryArray";
    }

    /**
     * check the state of this object
     */
    public void validate() throws ValidationException{

    }

    /**
     * place one sub object
     */
    public void placeSonObject(AbstractSchema sonObject)
    throws SAXException{
    	// Objects of any other type are ignored. The Error thrown for a readonly object is not
    	// caught and passes through unchanged.
    	if (sonObject instanceof ReProcessorMemory)
	    try {
			addReProcessorMemory((ReProcessorMemory) sonObject);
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
    }

    /**
     * set all the objects to read only object
     */
    public void setReadonly(){
        // Freezing each ReProcessorMemory in turn freezes its ReMemory items, so the whole tree
        // becomes readonly.
        super.setReadonly();

        ////// set sub readonly ReProcessorMemory
		int objCnt = getReProcessorMemoryCount();
		for( int i=0; i< objCnt; i++ ){
			getReProcessorMemory(i).setReadonly();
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

		if(!"ReProcessorMemoryArray".equals(element.getNodeName())) {
		    throw new ValidationException("ReProcessorMemoryArray: can't import element("+element.getNodeName()+")!");
		}

			/////// sub objects ReProcessorMemory
    		ArrayList<Element> v
    		= XMLHelper.getChildElementByName(element,"ReProcessorMemory");

    		// Items are appended to those already held. A failing item stops the loop, and the
    		// earlier items stay added.
    		for( int i= 0; i< v.size(); i++ ){
    			ReProcessorMemory reProcessorMemoryObj = new ReProcessorMemory();
    			reProcessorMemoryObj.importFromElement(v.get(i));
    			this.addReProcessorMemory(reProcessorMemoryObj);
    		}

    }

    /**
     * export to Document Element Node
     */
    public Element exportToElement(Document doc)
    throws ValidationException{

		// There is nothing to check at this level. Each ReProcessorMemory validates itself in its
		// own export, so a missing ProcessorType still fails the whole export.
		this.validate();

		Element element =doc.createElement("ReProcessorMemoryArray");

		   //// sub objects ReProcessorMemory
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

		     // With no children, the output is <ReProcessorMemoryArray NameSpace="report"/>. If
		     // nameSpace is blank, trim leaves <ReProcessorMemoryArray and "/>" closes it.
		     strAttrs.append("<ReProcessorMemoryArray ");

		     if(nameSpace!=null && nameSpace.trim().length()>0){
		     	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		    }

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
		    	os_for_xml_generating.write("</ReProcessorMemoryArray>".getBytes("UTF-8"));
		    }

    	}catch(IOException e){
    		// Children already serialized stay in the stream when a later write fails.
    		throw new ValidationException(e.getMessage());
    	}

    }

    //// construct
    public ReProcessorMemoryArray(){
    	// Key 131110 must be registered here before any ReProcessorMemory accessor uses it.
    	nameSpace = "report";
    	// child group holding the ReProcessorMemory sub tables
    	children.put(131110,new ChildGroup(0, Integer.MAX_VALUE));
    }
}
