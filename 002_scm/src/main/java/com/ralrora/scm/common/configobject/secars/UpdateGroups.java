/*
 * Models an UpdateGroups configuration element that has a required Action attribute (Refresh=0 or
 * Change=1) and any number of Group children. An instance is filled either during a SAX parse,
 * through initByAttributes followed by one placeSonObject call per child, or from a DOM element
 * through importFromElement. It is written back out through exportToElement or doSerialize, and
 * both of these call validate first. The Action is stored as an Integer and converted to and from
 * its text form by getActionValue and setActionValue. Once setReadonly has run, the setters,
 * addGroup and setGroup throw Error, and every child Group is frozen too.
 */
package com.ralrora.scm.common.configobject.secars;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

/***
attributes:
    1. Action: required. value (Refresh, Change).
sub-elements:
    1. Group: multiple.
***/
public class UpdateGroups extends AbstractSchema{
    public static final Integer Refresh = 0;
    public static final Integer Change = 1;
    private static final long serialVersionUID = 1L;
	private Integer action; 
    public UpdateGroups(){
    	// Registers the child slot under key 458754, which every Group accessor below reads.
    	children.put(458754, new ChildGroup(0,Integer.MAX_VALUE)); 
    }
    @Override
    public String getObjectTypeName(){
        return "UpdateGroups";
    }
    // field:
    public Integer getAction(){
        return action;
    }
    public String getActionValue() throws ValidationException{
        // The switch maps the stored code back to its attribute text. For example, 1 gives
        // "Change", while a code such as 5 set through setAction throws here.
        if( action == null ) return null;
        String s = null;
        switch(action.intValue()){
        case 0: s = "Refresh"; break;
        case 1: s = "Change"; break;
        default:
            throw new ValidationException("UpdateGroups"
                +"/"+"Action"
                +": invalid attribute value:"+action.intValue() +"!"); 
        }
        return s;
    }
    /**
     * The value is stored without any range check, so an out-of-range code only fails later in
     * getActionValue, exportToElement or doSerialize.
     */
    public void setAction( Integer value){
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        action = value;
    }
    public void setActionValue(String value) throws ValidationException{
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Matching is exact and case-sensitive, so "refresh" is rejected.
        if( "Refresh".equals(value) ){
            action = Refresh;
        }else if( "Change".equals(value) ){
            action = Change;
        }else
            throw new ValidationException("UpdateGroups"
                +"/"+"Action"+": invalid attribute value:"+value +"!");
    }
    
    public void addGroup(Group value){
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    public void addGroup(int index, Group value){
    	if( isReadonly() )
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	addChild(index, value);
    }
    @SuppressWarnings("unchecked")
    public Vector<Group> getGroup(){
        // Builds a new Vector on each call, so adding to or removing from the returned Vector
        // leaves this object's children unchanged.
        Vector<Group> v = new Vector();    
        for(Transportable child: children.get(458754)){
        	v.add((Group)child);
        }
    	return v;
    }
    public int getGroupCount(){
    	ChildGroup  childGroup = children.get(458754);
        return childGroup.size();
    }
    public Group getGroup(int index){
    	ChildGroup  childGroup = children.get(458754);
        return (Group)childGroup.get(index);
    }
    public void setGroup(int index, Group value){
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setChild(index, value);
    }
    public void removeGroup(Group value){
    	removeChild(value); 
    }
    //override:
    public int getObjectType(){
        return 458753;
    }
    public void validate() throws ValidationException{
        if( action == null )
            throw new ValidationException( "UpdateGroups"+"/"
                +"Action"+": attribute is required!");
    }
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        // Son objects of any type other than Group are silently ignored.
        if( ! (sonObject instanceof Group) )
            return ;
        try{
	        // Errors from a read-only object or from the child group are wrapped so that the SAX
	        // parser sees a SAXException.
	        addGroup((Group)sonObject);
        }catch(RuntimeException e){
        	throw new SAXException(e);
        }catch(Exception e){
        	throw new SAXException(e);
        }
        
    }
    /**
     * Left empty, so any text content inside the element is dropped.
     */
    public void putTextContent(String tContent) throws SAXException{
    	
    }
    public void initByAttributes(Attributes attris) throws SAXException{
    	try{
        	String value = attris.getValue("Action");
        	// A missing Action attribute is reported as a ValidationException wrapped in a
        	// SAXException.
        	if( value == null)
        		throw new ValidationException( "UpdateGroups"+"/"
                        +"Action"+": attribute is required!");
        	setActionValue(value);
    	}catch(RuntimeException e){
        	throw new SAXException(e);
        }catch(Exception e){
        	throw new SAXException(e);
        }
    }
    public void setReadonly(){
        // The object itself is frozen first, and then the loop freezes each child Group, so the
        // whole subtree becomes read-only.
        super.setReadonly(); 
        int objCnt = getGroupCount();
        for(int i=0;i<objCnt;i++){
            Group  obj = getGroup(i);
            obj.setReadonly();
        }
    }
    public void checkIntegrity() throws SAXException{
    }
    //implement:
    @SuppressWarnings("unchecked")
    public void importFromElement(Element element) throws ValidationException{
        if(!"UpdateGroups".equals(element.getNodeName()))
            throw new ValidationException("UpdateGroups"
                +": can't import element("+element.getNodeName()+")!");
        // The Action attribute is read and checked before any children are imported, so an element
        // without it imports no Groups.
        String value = XMLHelper.getAttribute(element, "Action");
        if( value == null )
            throw new ValidationException( "UpdateGroups"+"/"
                +"Action"+": attribute is required!");
        setActionValue(value);
        ArrayList<Element> v = XMLHelper.getChildElementByName(element
            , "Group");
        // The Groups are appended in document order, each one imported recursively from its own
        // element.
        for(int i=0; i < v.size(); i++){
            Group groupObj = new Group();
            groupObj.importFromElement( v.get(i) );
            addGroup(groupObj);
        }
    }
    public Element exportToElement(Document doc) throws ValidationException{
        // Because validate runs first, action is non-null from here on, and an invalid code throws
        // in getActionValue.
        validate();
        Element element = doc.createElement("UpdateGroups");
        if( action != null )
            element.setAttribute( "Action", getActionValue() );
        // Exports every child from getChildren, not only those returned by getGroup.
        Vector v = this.getChildren();
        for(int i=0;i<v.size();i++){
        	Transportable t = (Transportable)v.get(i);
            element.appendChild( t.exportToElement(doc) );
        }
        return element;
    }//exportToElement()
    public void doSerialize(OutputStream os_for_xml_generating)
        throws ValidationException{
        try{
	        validate();
	        StringBuffer strAttrs = new StringBuffer("<"+"UpdateGroups"+" ");
	        if( action != null )
	            strAttrs.append("Action").append("=\"").append(getActionValue()).append("\" ");
	        if(nameSpace != null && nameSpace.trim().length() > 0)
	        	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        os_for_xml_generating.write(
	        		strAttrs.toString().trim().getBytes("UTF-8"));
	        boolean closed =false;   	
	        Vector v = this.getChildren();
	        int cNum=v.size();
	        // With no children the tag is closed as empty, giving <UpdateGroups Action="Change"/>.
	        // Otherwise ">" is written, then each child, then the closing tag.
	        if(cNum>0){
	        	os_for_xml_generating.write('>'); // close tag UpdateGroups;
	        	closed =true;
		        for(int i=0;i<v.size();i++){
		        	Transportable t = (Transportable)v.get(i);
		            t.doSerialize(os_for_xml_generating);
		        }
	        }
	        if(!closed)
	        	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        else 
	        	os_for_xml_generating.write(("</"+"UpdateGroups"+">").getBytes("UTF-8"));        
        }catch(IOException e){
        	// The IOException is converted into a ValidationException, keeping only its message.
        	throw new ValidationException(e.getMessage()); 
        }
    }
}
