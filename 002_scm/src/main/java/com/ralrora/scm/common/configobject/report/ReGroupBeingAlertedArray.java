/*
 * Models a report-namespace config object with one required alert type and any number of
 * ReGroupBeingAlerted children, and converts it between Java fields, a DOM Element and raw UTF-8
 * XML. The alert type is stored as an Integer 0, 1 or 2 and converted to and from the names
 * TRAFFIC, PACKET and BEHAVIOR. The parse and import paths use the name form, while export and
 * serialization convert back. Children sit in the ChildGroup the constructor registers under
 * REGROUPBEINGALERTED, and the add and set methods check isReadonly first. exportToElement and
 * doSerialize both call validate before producing any output.
 */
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

public class ReGroupBeingAlertedArray  extends ConfigObject{
 
    //AlertType's Value
    public static final Integer TRAFFIC = 0;
    public static final Integer PACKET = 1;
    public static final Integer BEHAVIOR = 2;

    //Children's Key
    private static final int  REGROUPBEINGALERTED= 131102;

    //Attribute's Value
 	private Integer alertType;

 	private static final long serialVersionUID = 1L;
    
    /**
     * Sets the namespace that doSerialize later writes as the NameSpace attribute. It also
     * registers the child group that every ReGroupBeingAlerted accessor below looks up by the same
     * key.
     */
    public ReGroupBeingAlertedArray(){
    	nameSpace = "report";
        children.put(REGROUPBEINGALERTED,new ChildGroup(0,Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName(){
        return "ReGroupBeingAlertedArray";
    }
    
    //AlertType's Attribute Operation
    public Integer getAlertType(){
        return alertType;
    }
    /**
     * Returns null when no type is set, and otherwise maps the number to its name; for example,
     * alertType 1 gives "PACKET". setAlertType does not rule out other integers, and any of them
     * throws here; for example, 5 produces a message ending "invalid attribute value:5!".
     */
    public String getAlertTypeValue() throws ValidationException{
    	if (alertType == null) return null;
    	String s = null;
    	switch(alertType.intValue()){
    		case 0:
    			s = "TRAFFIC";
    			break;
    		case 1:
    			s = "PACKET";
    			break;
    		case 2:
    			s = "BEHAVIOR";
    			break;
    		default:
    			throw new ValidationException("ReGroupBeingAlertedArray/AlertType: invalid attribute value:" + alertType.intValue() + "!");
    	}
    	return s;
    }
    /**
     * Stores the value unchecked, so null or an out-of-range number is accepted here and only
     * fails later, in validate or getAlertTypeValue. The readonly guard throws java.lang.Error,
     * which catch blocks for Exception do not intercept.
     */
    public void setAlertType(Integer value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        alertType=value;
    }
    public void setAlertTypeValue(String value) throws ValidationException{
    	if (isReadonly())
    	  throw new Error("The schema object is got by readonly, can't be changed!");
    	// Matching is exact and case-sensitive, so "traffic" or a null value falls through to the
    	// final else and throws.
    	if ("TRAFFIC".equals(value))
    		this.alertType = TRAFFIC;
    	else if ("PACKET".equals(value))
    		this.alertType = PACKET;
    	else if ("BEHAVIOR".equals(value))
    		this.alertType = BEHAVIOR;
    	else throw new ValidationException("ReGroupBeingAlertedArray/AlertType: invalid attribute value:" + value + "!");
    }
    //ReGroupBeingAlerted's Children Operation
    public void addReGroupBeingAlerted(ReGroupBeingAlerted value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        addChild(value);
    }
    public void addReGroupBeingAlerted(int index,ReGroupBeingAlerted value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        addChild(index,value);
    }
    /**
     * Builds a new Vector on each call, so adding to or removing from the result does not change
     * the stored children.
     */
    public Vector<ReGroupBeingAlerted> getReGroupBeingAlerted(){
		Vector<ReGroupBeingAlerted> v=new Vector<ReGroupBeingAlerted>();
		ChildGroup childGroup=children.get(REGROUPBEINGALERTED);
		for (Transportable child : childGroup) 
			v.add((ReGroupBeingAlerted)child);
		return v;
    }
    public int getReGroupBeingAlertedCount(){
    	ChildGroup childGroup=children.get(REGROUPBEINGALERTED);
		return childGroup.size();
    }
    public ReGroupBeingAlerted getReGroupBeingAlerted(int index){
		ChildGroup childGroup=children.get(REGROUPBEINGALERTED);
		return (ReGroupBeingAlerted)childGroup.get(index);
    }
    public void setReGroupBeingAlerted(int index,ReGroupBeingAlerted value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        this.setChild(index,value);
    }
    public  void removeReGroupBeingAlerted(ReGroupBeingAlerted value){
    	removeChild(value);
    }

    public   int  getObjectType(){
        return 131101;
    }

    /**
     * Checks only that the alert type is present; an out-of-range number passes here and is caught
     * by getAlertTypeValue during export or serialization.
     */
    public  void validate() throws ValidationException{
        if (alertType ==null)
            throw new ValidationException("ReGroupBeingAlertedArray/AlertType: attribute is required!");
    }
	
    /**
     * Objects of any other type are silently ignored. Failures from adding are wrapped in
     * SAXException, but the readonly Error is neither a RuntimeException nor an Exception, so it
     * propagates unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if ((sonObject instanceof ReGroupBeingAlerted)){
            try {
                addReGroupBeingAlerted((ReGroupBeingAlerted)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException(ex);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
        }
    }

 
   public void putTextContent(String tContent) throws SAXException {
    }
    
    public void initByAttributes(Attributes attris)  throws SAXException{
        try {
            //initial AlertType
            String value = attris.getValue("AlertType");
            // A null value means the attribute is absent. The ValidationException thrown here,
            // like one from an unknown name, reaches the caller wrapped in SAXException.
            if (value == null)
                throw new ValidationException("ReGroupBeingAlertedArray/AlertType: attribute is required!");
            setAlertTypeValue(value);

        }catch (RuntimeException ex) {
            throw new SAXException(ex);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }
    
    /**
     * Marks this object first and then cascades to each current child, so the whole subtree
     * becomes readonly.
     */
    public void setReadonly(){
        super.setReadonly();
        //Children's all SON setReadonly
        int objCnt=getReGroupBeingAlertedCount();
        for (int i=0;i<objCnt;i++)
            getReGroupBeingAlerted(i).setReadonly();
    }

    public void  checkIntegrity() throws  SAXException{

    }

    public  void importFromElement(Element element) throws  ValidationException{
        // The tag name must be exactly "ReGroupBeingAlertedArray"; any other element is rejected
        // before any state changes.
        if (!"ReGroupBeingAlertedArray".equals(element.getNodeName()))
            throw new ValidationException("ReGroupBeingAlertedArray: can't import element("+element.getNodeName()+")!");
        //init by attributes
        //init AlertType
        String value = XMLHelper.getAttribute(element,"AlertType");
        if (value == null)
            throw new ValidationException("ReGroupBeingAlertedArray/AlertType: attribute is required!");
        this.setAlertTypeValue(value);
        
        //init by children
        //init reGroupBeingAlerted
        ReGroupBeingAlerted reGroupBeingAlertedObj;
        // Each matching child element is imported recursively and appended in the returned order.
        // Nothing here removes children already present.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ReGroupBeingAlerted");
        for (int i = 0; i < v.size(); i++) {
            reGroupBeingAlertedObj = new ReGroupBeingAlerted();
            reGroupBeingAlertedObj.importFromElement(v.get(i));
            this.addReGroupBeingAlerted(reGroupBeingAlertedObj);
        }
    }

    public Element exportToElement(Document doc)  throws ValidationException{
        // Running validate first means a missing alert type throws before any element is created.
        validate(); //must be valid!
        Element element = doc.createElement("ReGroupBeingAlertedArray");
        //Attributes
        //Attribute AlertType
        if (alertType!=null){
            element.setAttribute("AlertType", getAlertTypeValue());
        }

        //children
        Transportable t;
        // Each child exports its own element, which is appended in order beneath this one.
        Vector v = getChildren();
        for (int i=0;i<v.size();i++){
            t = (Transportable)(v.get(i));
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    //Transportable  interface  Overriding Method
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        try{
            validate(); //must be valid!
            
            //Object Name
            StringBuffer strAttrs = new StringBuffer("<ReGroupBeingAlertedArray ");
            //Attributes
            if (alertType!=null){
                // With alertType 2, namespace "report" and no children, the full output is
                // <ReGroupBeingAlertedArray AlertType="BEHAVIOR" NameSpace="report"/>.
                strAttrs.append("AlertType=\"").append(getAlertTypeValue()).append("\" ");
            }
            if ((nameSpace != null)&&(nameSpace.trim().length()>0)){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The trim drops the trailing space left by the last attribute, so the tag closes
            // directly with '>' or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            //children
            Transportable t;
            Vector v = getChildren();
            int cNum = v.size();
            if (cNum>0){
                // Writes a single byte, which matches UTF-8 because '>' is ASCII.
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0;i<v.size();i++){
                    t = (Transportable)(v.get(i));
                    t.doSerialize(os_for_xml_generating);
                }
            }
            // An element with no children is self-closed; otherwise the matching end tag follows
            // the children's output. An IOException is rethrown as a ValidationException carrying
            // only its message.
            if (! closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</ReGroupBeingAlertedArray>".getBytes("UTF-8"));
        }catch(IOException e){throw new ValidationException(e.getMessage());}
    }
}
