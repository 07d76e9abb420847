/*
 * Models a report-namespace config object with a required string GroupId and any number of
 * ReAttacks children. It moves that object between Java fields, a DOM Element and raw UTF-8 XML.
 * Children are kept in the ChildGroup registered under REATTACKS, and the add and set methods
 * check isReadonly first. The SAX path sets the attribute through initByAttributes and adds
 * children through placeSonObject, and importFromElement performs the same steps from a DOM
 * element. Both output paths call validate before writing.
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

public class ReGroupBeingAttacked extends ConfigObject {

    //Children's Key
    private static final int  REATTACKS= 131092;

    //Attribute's Value

      private String groupId;



    private static final long serialVersionUID = 1L;
    
    /**
     * Sets the namespace later written as the NameSpace attribute, and registers the child group
     * the ReAttacks accessors look up by the same key.
     */
    public ReGroupBeingAttacked(){
    	nameSpace = "report";
        children.put(REATTACKS,new ChildGroup(0,Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName(){
        return "ReGroupBeingAttacked";
    }
    
    //GroupId's Attribute Operation
    public String getGroupId(){
        return groupId;
    }
    /**
     * Any string is accepted, including an empty one. A null value is only rejected later, by
     * validate.
     */
    public void setGroupId(String value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        groupId=value;
    }

    //ReAttacks's Children Operation
    public void addReAttacks(ReAttacks value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        addChild(value);
    }
    public void addReAttacks(int index,ReAttacks value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        addChild(index,value);
    }
    /**
     * Returns a new Vector on each call; changing it leaves the stored children untouched.
     */
    public Vector<ReAttacks> getReAttacks(){
		Vector<ReAttacks> v=new Vector<ReAttacks>();
		ChildGroup childGroup=children.get(REATTACKS);
		for (Transportable child : childGroup) 
			v.add((ReAttacks)child);
		return v;
    }
    public int getReAttacksCount(){
    	ChildGroup childGroup=children.get(REATTACKS);
		return childGroup.size();
    }
    public ReAttacks getReAttacks(int index){
		ChildGroup childGroup=children.get(REATTACKS);
		return (ReAttacks)childGroup.get(index);
    }
    public void setReAttacks(int index,ReAttacks value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        this.setChild(index,value);
    }
    public  void removeReAttacks(ReAttacks value){
    	removeChild(value);
    }

    public   int  getObjectType(){
        return 131091;
    }

    /**
     * Only null fails, so an empty GroupId passes and is exported as GroupId="".
     */
    public  void validate() throws ValidationException{
        if (groupId ==null)
            throw new ValidationException("ReGroupBeingAttacked/GroupId: attribute is required!");
    }
	
    /**
     * Objects that are not ReAttacks are ignored. The readonly Error passes through unwrapped,
     * because neither catch clause matches an Error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if ((sonObject instanceof ReAttacks)){
            try {
                addReAttacks((ReAttacks)sonObject);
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
            //initial GroupId
            String value = attris.getValue("GroupId");
        if (value == null)
            throw new ValidationException("ReGroupBeingAttacked/GroupId: attribute is required!");
        // The field is assigned directly rather than through setGroupId, so no readonly check
        // applies on this path.
        groupId=value;


        }catch (RuntimeException ex) {
            throw new SAXException(ex);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }
    
    /**
     * Marks this object readonly first, then marks each current ReAttacks child.
     */
    public void setReadonly(){
        super.setReadonly();
        //Children's all SON setReadonly
        int objCnt=getReAttacksCount();
        for (int i=0;i<objCnt;i++)
            getReAttacks(i).setReadonly();
    }

    public void  checkIntegrity() throws  SAXException{

    }

    public  void importFromElement(Element element) throws  ValidationException{
        // The element must be named exactly "ReGroupBeingAttacked", or the import stops before any
        // field changes.
        if (!"ReGroupBeingAttacked".equals(element.getNodeName()))
            throw new ValidationException("ReGroupBeingAttacked: can't import element("+element.getNodeName()+")!");
        //init by attributes
        //init GroupId
        String value = XMLHelper.getAttribute(element,"GroupId");
        if (value == null)
            throw new ValidationException("ReGroupBeingAttacked/GroupId: attribute is required!");
        // As in initByAttributes, the value goes straight into the field without the readonly
        // check.
        groupId=value;



        //init by children
        //init reAttacks
        ReAttacks reAttacksObj;
        // Each matching child element becomes a new ReAttacks, is imported recursively and is
        // appended in the returned order, after any children already held.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ReAttacks");
        for (int i = 0; i < v.size(); i++) {
            reAttacksObj = new ReAttacks();
            reAttacksObj.importFromElement(v.get(i));
            this.addReAttacks(reAttacksObj);
        }
    }

    public Element exportToElement(Document doc)  throws ValidationException{
        // A null GroupId throws here, so this guard below always passes.
        validate(); //must be valid!
        Element element = doc.createElement("ReGroupBeingAttacked");
        //Attributes
        //Attribute GroupId
        if (groupId!=null){
            // setAttribute stores the raw string; any escaping is left to whatever later
            // serializes the Document.
            element.setAttribute("GroupId", groupId);
        }

        //children
        Transportable t;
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
            StringBuffer strAttrs = new StringBuffer("<ReGroupBeingAttacked ");
            //Attributes
            //String type
            if (groupId!=null){
                // Unlike the DOM path, this path passes the value through
                // AbstractSchema.checkXMLContent before placing it between quotes.
                strAttrs.append("GroupId=\"").append(AbstractSchema.checkXMLContent(groupId)).append("\" ");
            }


            if ((nameSpace != null)&&(nameSpace.trim().length()>0)){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // With GroupId "g1", namespace "report" and no children, the output is
            // <ReGroupBeingAttacked GroupId="g1" NameSpace="report"/>. The trim removes the space
            // before the closing.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            //children
            Transportable t;
            Vector v = getChildren();
            int cNum = v.size();
            // The '>' and the end tag are written only when children exist; each child then writes
            // its own XML in order. An IOException becomes a ValidationException carrying just its
            // message.
            if (cNum>0){
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0;i<v.size();i++){
                    t = (Transportable)(v.get(i));
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (! closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</ReGroupBeingAttacked>".getBytes("UTF-8"));
        }catch(IOException e){throw new ValidationException(e.getMessage());}
    }
}
