/*
 * Holds an ordered list of TimeGroup entries for the agent namespace and has no attributes or text
 * of its own. The list is filled by SAX through placeSonObject, by DOM import of TimeGroup child
 * elements, or by addTimeGroup. It is written out as a DOM element or as UTF-8 XML on a stream,
 * where each TimeGroup serializes itself. setReadonly locks this object and calls setReadonly on
 * every TimeGroup, which in turn locks its Time entries.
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

public class TimeGroupZone extends AbstractSchema {
    private static final long serialVersionUID = 1L;


    // Constructor
	public TimeGroupZone() {
		 this.nameSpace="agent";
		 
		 
		 // Key 328058 is the same number TimeGroup.getObjectType returns; every TimeGroup accessor
		 // below reads the group stored under this key.
		 children.put(328058, new ChildGroup(0,Integer.MAX_VALUE));
    	 
	}
	public String getObjectTypeName() {
		return "TimeGroupZone";
	}

	public void addTimeGroup(TimeGroup originalObj) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

    	addChild(originalObj);
	}

	public void addTimeGroup(int idx,TimeGroup originalObj) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

    	addChild(idx,originalObj);
	}


    /**
     *
     * @return Vector
     */
	
	public Vector<TimeGroup>  getTimeGroup() {
		/**
		 * Return a *NEW* Vector object instead of the true array list in case of
		 * any modification on this array make the list changed.
		 */
	    Vector<TimeGroup> returnVector = new Vector<TimeGroup>();
		
	    // Only the list is new; the TimeGroup objects are shared, so changes made through them
	    // reach this zone.
	    for (Transportable child : this.children.get(328058)) {
	    	returnVector.add((TimeGroup)child);
	    }

	    return returnVector;
	}

	public int  getTimeGroupCount() {
		ChildGroup cGroup=this.children.get(328058);
		return cGroup.size();
	}

	public TimeGroup  getTimeGroup(int idx) {
		ChildGroup cGroup=this.children.get(328058);
		return (TimeGroup)(cGroup.get(idx));
	}

    /**
     * Set item of Child Object
     *
     * @param newVal
     * @param idx
     */
	public void setTimeGroup(int idx, TimeGroup newVal) {
        if (this.isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }

		setChild(idx, newVal);
	}

    /**
     * Remove child object specified by original object
     *
     * @param originalObj
     */
	public void removeTimeGroup(TimeGroup originalObj) {
    	removeChild(originalObj);
	}

	/**
	 * method for getting object type ID
	 */
	public int getObjectType() {
		return 328057;
	}

	/**
	 * Any state passes, including zero groups. A TimeGroup without a Name is only caught when
	 * export or serialization reaches that child and its own validate runs.
	 */
	public void validate() throws ValidationException {

	    
		
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof TimeGroup){

			// addTimeGroup on a readonly zone throws Error, which passes both catches unwrapped.
			// Children that are not TimeGroup are ignored.
			try {
				this.addTimeGroup((TimeGroup)sonObject);
			} catch (RuntimeException ei) {
				throw new SAXException(ei);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * The zone reads no attributes, so any attributes on the element are dropped.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	}

    /**
     * Mark this object and all child TimeGroup objects as read-only
     */
    public void setReadonly() {
    	super.setReadonly();
    	//Bind arrayList too.
    	int objCnt=this.getTimeGroupCount();
    	// Each group's setReadonly also locks its Time children, so one call here freezes the
    	// whole tree below the zone.
    	for(int i=0;i<objCnt;i++){
    		TimeGroup childObj=this.getTimeGroup(i);
    		childObj.setReadonly();
    	}
    	
    }

	public void checkIntegrity() throws SAXException {
		
	}

	public void importFromElement(Element element) throws ValidationException {
		if(! "TimeGroupZone".equals(element.getNodeName())){
			throw new ValidationException("TimeGroupZone: can't import element("+element.getNodeName()+")!");
		}
		
		// Each TimeGroup is imported fully before it is added, so a failure partway leaves the
		// earlier groups attached and throws the child's ValidationException.
		ArrayList<Element> v=XMLHelper.getChildElementByName(element, "TimeGroup");
		for(int i=0;i<v.size();i++){
			TimeGroup timeGroupObj=new TimeGroup();
			timeGroupObj.importFromElement(v.get(i));
			this.addTimeGroup(timeGroupObj);
		}
	}
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element=doc.createElement("TimeGroupZone");
		

		Vector<?> v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)(v.get(i));
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try {
			this.validate();
			// With namespace "agent" and no groups this writes <TimeGroupZone NameSpace="agent"/>;
			// with groups it writes the opening tag, '>', each group in order, then
			// </TimeGroupZone>.
			StringBuffer strAttrs=new StringBuffer("<TimeGroupZone ");
			
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed=false;

			Vector<?> v=this.getChildren();
			int cNum=v.size();
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				
				// A TimeGroup lacking Name throws from its own doSerialize after the opening tag
				// and any earlier groups are already on the stream.
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)(v.get(i));
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</TimeGroupZone>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
