/*
 * Holds an ordered list of ArbitrationRuleGroup children for the "agent" namespace and converts it
 * between three forms. The forms are a DOM Element (importFromElement and exportToElement), a SAX
 * parse (placeSonObject receives each finished child), and a compact UTF-8 XML byte stream
 * (doSerialize). All children live in one ChildGroup created in the constructor, and every
 * accessor fetches it again by the same key, so that key must match across members. The add and
 * set methods throw an Error once setReadonly has run, and setReadonly passes the flag down to
 * each child.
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

/** Description of ArbitrationRuleGroupZone schema object.*/
public class ArbitrationRuleGroupZone extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    public ArbitrationRuleGroupZone(){
        this.nameSpace = "agent"; 
            // The group is built with bounds 0 and Integer.MAX_VALUE, so a zone with no rule
            // groups is accepted; the accessors below look this group up by the same key.
            this.children.put(0x50189, new ChildGroup(0, Integer.MAX_VALUE));
    }
    public String getObjectTypeName(){ return "ArbitrationRuleGroupZone";}
    public void addArbitrationRuleGroup(ArbitrationRuleGroup value) {
        // This throws java.lang.Error, not an Exception, so the catch blocks in placeSonObject and
        // ordinary catch (Exception) handlers do not intercept it.
        if( isReadonly() == true ) throw new Error("The schema object is got by readonly, can't be changed!");

                this.addChild(value);
    }

            /**
             * Same read-only guard as the single-argument add, but it inserts at the given
             * position through addChild(index, value).
             */
            public void addArbitrationRuleGroup(int index, ArbitrationRuleGroup value) {
                    if( isReadonly() == true ) throw new Error("The schema object is got by readonly, can't be changed!");

                            this.addChild(index, value);
                    }
    public Vector<ArbitrationRuleGroup> getArbitrationRuleGroup() {
        // A fresh Vector is filled on each call, so adding to or removing from the returned Vector
        // leaves the stored children unchanged.
        Vector<ArbitrationRuleGroup> v=new Vector<ArbitrationRuleGroup>();
        ChildGroup childGroup = children.get(0x50189);
        for(Transportable child : childGroup) v.add((ArbitrationRuleGroup)child);;
        return v;
    }

    public int getArbitrationRuleGroupCount() {
        ChildGroup childGroup = children.get(0x50189);
        return childGroup.size();
    }

    public ArbitrationRuleGroup getArbitrationRuleGroup(int index) {
        ChildGroup childGroup = children.get(0x50189);
        return (ArbitrationRuleGroup)childGroup.get(index);
    }

    public void setArbitrationRuleGroup(int index, ArbitrationRuleGroup value) {
        if( isReadonly() == true ) throw new Error("The schema object is got by readonly, can't be changed!");

            this.setChild(index, value);
    }

    public void removeArbitrationRuleGroup( ArbitrationRuleGroup value) {
            this.removeChild(value);
        }

        public int getObjectType() {
                return 0x50188;
        }
        public void validate() throws ValidationException {
        }

	    /**
	     * The SAX parse calls this for each completed child object; a child of any other type is
	     * ignored without error, and an Exception raised while adding is wrapped in SAXException
	     * so the parse stops.
	     */
	    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	    	if( sonObject instanceof ArbitrationRuleGroup) 
	    	{
				try  {
					this.addArbitrationRuleGroup((ArbitrationRuleGroup)sonObject);
				} catch (java.lang.RuntimeException ex) {
					throw new SAXException( ex );
				} catch (java.lang.Exception ex) {
					throw new SAXException( ex );
				}
	    	}
        }

        public void putTextContent(String tContent) throws SAXException {
        }

        public void initByAttributes(Attributes attris) throws SAXException {
        }

    public void setReadonly() {
        super.setReadonly();

        // The own flag is set first, then each child is frozen by index; after this, add and set
        // calls on this object or on any child throw Error.
        int objCnt = this.getArbitrationRuleGroupCount();
        for(int i=0; i < objCnt; i++)
        	this.getArbitrationRuleGroup(i).setReadonly();
    }
    public void checkIntegrity() throws SAXException {
    }
    /**import object data from a specified org.w3c.dom.Element node.
      * @param element the Element to be read from.
      * @throws ValidationException when meeting serious error. */
    public void importFromElement(Element element) throws ValidationException {
        // Rejects a mismatched element before reading anything; for example, passing an element
        // named Seal throws ValidationException with "Seal" in the message.
        if( !"ArbitrationRuleGroupZone".equals( element.getNodeName() ) )
            throw new ValidationException("ArbitrationRuleGroupZone: can't import element(" + element.getNodeName() + ")!");

	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ArbitrationRuleGroup");
	// Each matched element becomes a new object that is imported and then appended; if one child
	// fails, the exception leaves the earlier children already added.
	for(int i=0; i < v.size(); i++) {
		ArbitrationRuleGroup arbitrationRuleGroupObj = new ArbitrationRuleGroup();
		arbitrationRuleGroupObj.importFromElement(v.get(i));
		addArbitrationRuleGroup(arbitrationRuleGroupObj);
	}
    }
    /**export to a Element from the object. 
      * @throws ValidationException if the data object isn't fit to it's scheme. */
    public Element exportToElement(Document doc) throws ValidationException {
        // validate runs before the Element is created, so a failing check produces no partial
        // output.
        validate();
	Element element = doc.createElement("ArbitrationRuleGroupZone");

        // Exports everything getChildren returns, and each child builds its own sub-element in the
        // same Document.
        Vector<?> v = this.getChildren();
        for(int i=0;i < v.size();i++) {
            Transportable t =(Transportable)v.get(i);
            element.appendChild(t.exportToElement( doc ));
        }
	return element;
    }

    /**do serialize to binary small xml data stream.
        @OutputStream os_for_xml_generating - the stream to store binary data. */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        try{
            this.validate();
            boolean closed=false;
            StringBuffer strAttrs = new StringBuffer();
            /* begin to generate node header */
            strAttrs.append("<ArbitrationRuleGroupZone ");
            // The NameSpace attribute is written only when it is non-blank, so the constructor's
            // "agent" value normally appears in the output.
            if(nameSpace != null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            // trim drops the trailing space left by the appends, so the header ends directly
            // before either ">" or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // With no children the tag self-closes; an empty zone serializes as the opening tag,
            // NameSpace="agent", then "/>". With children, ">" is written, each child serializes
            // itself in order, and an explicit end tag follows.
            if(cNum > 0){
                os_for_xml_generating.write('>');
                closed = true;
                for(int i=0;i < v.size();i++) {
                    Transportable t =(Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            } 
            if(closed == false)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</ArbitrationRuleGroupZone>".getBytes("UTF-8"));
        }catch(IOException e)
            {throw new ValidationException(e.getMessage());}
    }
}
