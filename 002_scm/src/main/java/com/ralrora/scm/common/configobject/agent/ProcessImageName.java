/*
 * Wraps one PatternMatchGroupLink child in a ProcessImageName element of the "agent" namespace,
 * with no attributes or text of its own. The getter and setter treat the single ChildGroup as an
 * optional slot. validate, importFromElement and both output methods, however, require the link to
 * be present. Content comes in through placeSonObject during a SAX parse or through
 * importFromElement from a DOM element. It goes out through exportToElement or doSerialize, each
 * of which validates first.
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

public class ProcessImageName extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	public ProcessImageName(){
		nameSpace="agent";
		// The slot is built with 1 and 1, and importFromElement separately enforces exactly one
		// link element.
		children.put(328080, new ChildGroup(1,1));
	}
	public String getObjectTypeName() { return "ProcessImageName"; }
	public PatternMatchGroupLink getPatternMatchGroupLink(){
		ChildGroup childGroup=this.children.get(328080);
		// Returns the first entry, or null while no link has been set, so callers must handle
		// null.
		if (childGroup.size()>0) return (PatternMatchGroupLink)childGroup.get(0);
		else return null;
	}
	public void setPatternMatchGroupLink(PatternMatchGroupLink value){
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		// Passing null clears the slot by removing the current link, if there is one. A non-null
		// value goes to setChild without an index.
		if (value==null) {
			PatternMatchGroupLink obj=getPatternMatchGroupLink();
			if (obj!=null) this.removeChild(obj);
		} else this.setChild(value);
	}
	
	//for abstract functions
	public int getObjectType(){ return 328079; }
	public void validate() throws ValidationException{
		if(this.getPatternMatchGroupLink()==null) throw new ValidationException("ProcessImageName/PatternMatchGroupLink: attribute is required!");
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        // Only a PatternMatchGroupLink is placed, and it replaces any link already set. Exceptions
        // become SAXExceptions, but the readonly Error passes through.
        if(sonObject instanceof PatternMatchGroupLink) {
		    try{
		        setPatternMatchGroupLink((PatternMatchGroupLink)sonObject);
		    }catch(RuntimeException runtime){
		    	throw new SAXException(runtime);
		    }catch(Exception e){
		    	throw new SAXException(e);
		    }
        }
	}
    public void putTextContent(String tContent) throws SAXException{}
	public void initByAttributes(Attributes attris) throws SAXException{}
	public void setReadonly(){
		super.setReadonly();
		
		// When the link is present it is locked along with this object.
		if(getPatternMatchGroupLink()!=null) getPatternMatchGroupLink().setReadonly();
	}
	public void checkIntegrity() throws SAXException{
		// Any Throwable raised while looking up the group under 328080 or reading its size, such
		// as a NullPointerException when the map has no entry, is reported as a SAXException. The
		// size itself is not compared with anything.
		try{
			this.children.get(328080).size();
		} catch (Throwable t){
			throw new SAXException("ProcessImageName: can't import element == PatternMatchGroupLink!");
		}
	}
    public void importFromElement(Element element) throws ValidationException{
    	if (!"ProcessImageName".equals(element.getNodeName())) throw new ValidationException("ProcessImageName: can't import element(" + element.getNodeName() + ")!");
		ArrayList<Element> v;
		AbstractSchema childObj;
			v=XMLHelper.getChildElementByName(element, "PatternMatchGroupLink");
			// Exactly one PatternMatchGroupLink element is accepted. Zero, or two or more, throw a
			// ValidationException before the slot is touched.
			if(v.size()!=1) throw new ValidationException("ProcessImageName/PatternMatchGroupLink: element is require!");
			else {
				childObj=new PatternMatchGroupLink();
				childObj.importFromElement(v.get(0));
				this.setPatternMatchGroupLink((PatternMatchGroupLink)childObj);
			}
	}
    public Element exportToElement(Document doc) throws ValidationException{
    	// A missing link throws here before any DOM node is built.
    	this.validate();
    	Element element = doc.createElement("ProcessImageName");
    	Vector<?> v=this.getChildren();
    	for (int i=0; i<v.size(); i++) {
    		Transportable t=(Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}
		return element;
	}
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
    	try{
	    	this.validate();
			// With the link set and nameSpace "agent", the output is <ProcessImageName
			// NameSpace="agent">, then the link's own markup, then </ProcessImageName>.
			StringBuffer strAttrs = new StringBuffer("<ProcessImageName ");
			if (this.nameSpace!=null&&this.nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	    	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	    	boolean closed=false;
			Vector<?> v=this.getChildren();
			int cNum=v.size();
			if (cNum>0) {
				os_for_xml_generating.write('>');
				closed=true;
				for (int i=0; i<v.size(); i++) {
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</ProcessImageName>".getBytes("UTF-8"));
	    }catch(IOException e){
	    	throw new ValidationException(e.getMessage());
	    }
    }
}
