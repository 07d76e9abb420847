/*
 * Models a report-namespace container with no attributes that holds any number of
 * ReGroupBeingAttacked objects. It imports them from a DOM element, exports them to one, and
 * serializes them to UTF-8 XML. Every operation reaches the children through the ChildGroup
 * registered under REGROUPBEINGATTACKED. The add and set methods refuse changes once isReadonly is
 * true. Each output path delegates to every child, which writes its own subtree.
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

public class ReGroupBeingAttackedArray  extends ConfigObject{
 

    //Children's Key
    private static final int  REGROUPBEINGATTACKED= 131091;


 	private static final long serialVersionUID = 1L;
    
    /**
     * The key 131091 equals the value ReGroupBeingAttacked.getObjectType returns.
     */
    public ReGroupBeingAttackedArray(){
    	nameSpace = "report";
        children.put(REGROUPBEINGATTACKED,new ChildGroup(0,Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName(){
        return "ReGroupBeingAttackedArray";
    }
    

   
    //ReGroupBeingAttacked's Children Operation
    public void addReGroupBeingAttacked(ReGroupBeingAttacked value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        addChild(value);
    }
    public void addReGroupBeingAttacked(int index,ReGroupBeingAttacked value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        addChild(index,value);
    }
    /**
     * Returns a new Vector on each call, so edits to it do not reach the stored children.
     */
    public Vector<ReGroupBeingAttacked> getReGroupBeingAttacked(){
		Vector<ReGroupBeingAttacked> v=new Vector<ReGroupBeingAttacked>();
		ChildGroup childGroup=children.get(REGROUPBEINGATTACKED);
		for (Transportable child : childGroup) 
			v.add((ReGroupBeingAttacked)child);
		return v;
    }
    public int getReGroupBeingAttackedCount(){
    	ChildGroup childGroup=children.get(REGROUPBEINGATTACKED);
		return childGroup.size();
    }
    public ReGroupBeingAttacked getReGroupBeingAttacked(int index){
		ChildGroup childGroup=children.get(REGROUPBEINGATTACKED);
		return (ReGroupBeingAttacked)childGroup.get(index);
    }
    public void setReGroupBeingAttacked(int index,ReGroupBeingAttacked value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        
        this.setChild(index,value);
    }
    public  void removeReGroupBeingAttacked(ReGroupBeingAttacked value){
    	removeChild(value);
    }

    public   int  getObjectType(){
        return 131090;
    }

    /**
     * There are no attributes to check, so this never throws; each child runs its own validate
     * when it is exported or serialized.
     */
    public  void validate() throws ValidationException{

    }
	
    /**
     * Only ReGroupBeingAttacked instances are added, and anything else is dropped without error. A
     * readonly Error escapes both catch clauses.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if ((sonObject instanceof ReGroupBeingAttacked)){
            try {
                addReGroupBeingAttacked((ReGroupBeingAttacked)sonObject);
            } catch (RuntimeException ex) {
                throw new SAXException(ex);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }
        }
    }

 
   public void putTextContent(String tContent) throws SAXException {
    }
    
    /**
     * The element carries no attributes, so any attributes supplied are ignored.
     */
    public void initByAttributes(Attributes attris)  throws SAXException{

    }
    
    /**
     * Marks this container first and then each current child, so the children cannot be changed
     * afterwards.
     */
    public void setReadonly(){
        super.setReadonly();
        //Children's all SON setReadonly
        int objCnt=getReGroupBeingAttackedCount();
        for (int i=0;i<objCnt;i++)
            getReGroupBeingAttacked(i).setReadonly();
    }

    public void  checkIntegrity() throws  SAXException{

    }

    public  void importFromElement(Element element) throws  ValidationException{
        // The element must be named exactly "ReGroupBeingAttackedArray"; otherwise nothing is
        // imported.
        if (!"ReGroupBeingAttackedArray".equals(element.getNodeName()))
            throw new ValidationException("ReGroupBeingAttackedArray: can't import element("+element.getNodeName()+")!");

        
        //init by children
        //init reGroupBeingAttacked
        ReGroupBeingAttacked reGroupBeingAttackedObj;
        // Each matching child element is imported recursively and appended in order, after any
        // children already held; one child missing GroupId aborts the loop partway through.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ReGroupBeingAttacked");
        for (int i = 0; i < v.size(); i++) {
            reGroupBeingAttackedObj = new ReGroupBeingAttacked();
            reGroupBeingAttackedObj.importFromElement(v.get(i));
            this.addReGroupBeingAttacked(reGroupBeingAttackedObj);
        }
    }

    public Element exportToElement(Document doc)  throws ValidationException{
        // validate is empty here, so any failure comes from a child's own exportToElement.
        validate(); //must be valid!
        Element element = doc.createElement("ReGroupBeingAttackedArray");




        //children
        Transportable t;
        // Each child's element is appended in order beneath this one.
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
            StringBuffer strAttrs = new StringBuffer("<ReGroupBeingAttackedArray ");




            // A null or blank namespace leaves this attribute out entirely.
            if ((nameSpace != null)&&(nameSpace.trim().length()>0)){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // With an empty namespace, trimming turns "<ReGroupBeingAttackedArray " into
            // "<ReGroupBeingAttackedArray", so no children give <ReGroupBeingAttackedArray/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            //children
            Transportable t;
            Vector v = getChildren();
            int cNum = v.size();
            if (cNum>0){
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0;i<v.size();i++){
                    t = (Transportable)(v.get(i));
                    t.doSerialize(os_for_xml_generating);
                }
            }
            // The flag is true exactly when there are children, and it selects a self-closing tag
            // or the end tag. An IOException is rethrown as a ValidationException carrying only
            // its message.
            if (! closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</ReGroupBeingAttackedArray>".getBytes("UTF-8"));
        }catch(IOException e){throw new ValidationException(e.getMessage());}
    }
}
