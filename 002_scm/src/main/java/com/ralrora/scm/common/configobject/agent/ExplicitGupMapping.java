/*
 * Container holding an ordered list of ExplicitGupEntry children with no attributes of its own.
 * During SAX parsing, nested entries arrive through placeSonObject; DOM import instead builds a
 * new entry from each matching child element. Both export paths write the container tag and then
 * delegate to each child's own export. setReadonly marks the container and then every entry, so
 * the whole tree rejects setters afterwards.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class ExplicitGupMapping extends AbstractSchema {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1L;


    public ExplicitGupMapping(){
		nameSpace = "agent";

// Registers the entry group under 328180 (ExplicitGupEntry's type id) with no upper bound; the
// accessors below read children.get(328180) without a null check, so this must run first.
children.put(328180, new ChildGroup(0,Integer.MAX_VALUE));

	}

	public String getObjectTypeName(){
		return "ExplicitGupMapping";
	}


	public void addExplicitGupEntry(ExplicitGupEntry value){
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
	}

	public void addExplicitGupEntry(int index, ExplicitGupEntry value){
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index,value);
	}

	/**
	 * Returns a new Vector, so adding to or removing from it leaves the children untouched, though
	 * the entries are the same objects.
	 */
	public Vector<ExplicitGupEntry> getExplicitGupEntry(){
		Vector<ExplicitGupEntry> v = new Vector<ExplicitGupEntry>();
        ChildGroup childGroup = children.get(328180);
        for (Transportable child :childGroup)
        {
            v.add((ExplicitGupEntry)child);
        }

        return v;
	}

	public int getExplicitGupEntryCount(){
		ChildGroup childGroup = children.get(328180);
        return childGroup.size();
	}

	public ExplicitGupEntry getExplicitGupEntry(int index){
		ChildGroup childGroup = children.get(328180);
        // An index outside the group is handled by ChildGroup.get, not checked here.
        return (ExplicitGupEntry)childGroup.get(index);
	}

	public void setExplicitGupEntry(int index, ExplicitGupEntry value){
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setChild(index,value);
	}

	/**
	 * Unlike add and set, this has no read-only guard.
	 */
	public void removeExplicitGupEntry(ExplicitGupEntry value){
		this.removeChild(value);
	}

	public int getObjectType(){
		return 328179;
	}

   /**
    * Nothing to check: zero entries is allowed by the group's bounds.
    */
   public void validate() throws ValidationException{


}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Any other object type is silently ignored; the read-only Error from addExplicitGupEntry
		// is not caught by these clauses.
		if (sonObject instanceof ExplicitGupEntry){
			try{
				addExplicitGupEntry((ExplicitGupEntry)sonObject);
			}catch(RuntimeException rex){
        		throw new SAXException(rex);
        	}catch(Exception rex){
        		throw new SAXException(rex);
        	}
        }

	}

	public void putTextContent(String tContent) throws SAXException{
		

	}

	public void initByAttributes(Attributes attris) throws SAXException{

	}

	public void setReadonly(){
		super.setReadonly();

// The count is read once before the loop; each entry then gets its own setReadonly call.
int objCnt = getExplicitGupEntryCount();
        for (int i = 0; i < objCnt; i++)
        {
            ExplicitGupEntry sub = getExplicitGupEntry(i);
            sub.setReadonly();
        }


	}

	public void checkIntegrity() throws SAXException{


	}

	/**
	 * Each matching child element becomes a new entry that is imported and then added; if one
	 * fails, the entries added before it remain.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"ExplicitGupMapping".equals(element.getNodeName())){
            throw new ValidationException("ExplicitGupMapping: can't import element(" + element.getNodeName() + ")!");
        }

ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ExplicitGupEntry");
        int vCount = v.size();
        for (int i = 0; i < vCount; i++)
        {
            ExplicitGupEntry sObj = new ExplicitGupEntry();
            sObj.importFromElement(v.get(i));
            this.addExplicitGupEntry(sObj);
        }
	}

	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("ExplicitGupMapping");
		 Vector v = getChildren();
     		for (int i=0;i<v.size();i++){
	    		Transportable t = (Transportable)v.get(i);
	    		element.appendChild(t.exportToElement(doc));
	    }		return element;
	}

	/**
	 * The only attribute written is NameSpace; with no entries the output is <ExplicitGupMapping
	 * NameSpace="agent"/>, otherwise the entries follow '>' and the end tag closes them.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try
        {
            validate();
            StringBuffer strAttrs = new StringBuffer("<ExplicitGupMapping ");

            if(nameSpace != null && nameSpace.trim().length()>0){
    	       			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    	       		}
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
			Vector v = getChildren();
	    	int cNum = v.size();
	    	if(cNum>0){
            		os_for_xml_generating.write('>');
               closed = true;
            		for (int i=0;i<v.size();i++){
            			Transportable t = (Transportable)v.get(i);
            			t.doSerialize(os_for_xml_generating);
            		}
            }
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));

            } else
            {
                os_for_xml_generating.write("</ExplicitGupMapping>".getBytes("UTF-8"));


            }

            return;
        }
        catch(IOException ex)
        {
            // I/O failures from this level or from any child are reported as ValidationException.
            throw new ValidationException(ex.getMessage());
        }

	}

}
