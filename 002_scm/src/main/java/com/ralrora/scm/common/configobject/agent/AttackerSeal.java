/*
 * Holds an optional DefaultAbusePeriod number and an ordered list of Seal children in the "agent"
 * namespace, and converts both between a DOM Element, a SAX parse and a UTF-8 XML byte stream. The
 * number travels as a "DefaultAbusePeriod" attribute and is written only when it has been set. The
 * children sit in one ChildGroup registered in the constructor, and each accessor fetches that
 * group by the same key. The add and set methods and setOptDefaultAbusePeriod throw an Error once
 * setReadonly has run, and setReadonly freezes each Seal as well.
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

/** Description of AttackerSeal schema object.*/
public class AttackerSeal extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * This is null until it is set or parsed; null means the attribute is left out on export and
     * serialization.
     */
    private Long defaultAbusePeriod;

    public AttackerSeal(){
        this.nameSpace = "agent"; 
            // The group is built with bounds 0 and Integer.MAX_VALUE, so an object with no Seal
            // children is accepted.
            this.children.put(0x501DB, new ChildGroup(0, Integer.MAX_VALUE));
    }
    public String getObjectTypeName(){ return "AttackerSeal";}
    /**
     * Always returns 0 and never reads the field, so it gives a fallback value separate from the
     * possibly null stored value.
     */
    public Long getDefDefaultAbusePeriod() {
        return (long)0;
    }

    /**
     * Returns null when the attribute was never supplied, and the default getter is not used to
     * fill that gap.
     */
    public Long getOptDefaultAbusePeriod() {
        return this.defaultAbusePeriod;
    }

    /**
     * Passing null clears the value, which removes the attribute from later exports; the read-only
     * check throws Error instead of an Exception.
     */
    public void setOptDefaultAbusePeriod(Long value) {
        if( this.isReadonly() == true ) throw new Error("The schema object is got by readonly, can't be changed!");


        this.defaultAbusePeriod = value;
    }
    public void addSeal(Seal value) {
        if( isReadonly() == true ) throw new Error("The schema object is got by readonly, can't be changed!");

                this.addChild(value);
    }

            /**
             * Same read-only guard as the single-argument add, but it inserts the Seal at the
             * given position.
             */
            public void addSeal(int index, Seal value) {
                    if( isReadonly() == true ) throw new Error("The schema object is got by readonly, can't be changed!");

                            this.addChild(index, value);
                    }
    public Vector<Seal> getSeal() {
        // The Vector is rebuilt on each call, so changing it does not change the stored children.
        Vector<Seal> v=new Vector<Seal>();
        ChildGroup childGroup = children.get(0x501DB);
        for(Transportable child : childGroup) v.add((Seal)child);;
        return v;
    }

    public int getSealCount() {
        ChildGroup childGroup = children.get(0x501DB);
        return childGroup.size();
    }

    public Seal getSeal(int index) {
        ChildGroup childGroup = children.get(0x501DB);
        return (Seal)childGroup.get(index);
    }

    public void setSeal(int index, Seal value) {
        if( isReadonly() == true ) throw new Error("The schema object is got by readonly, can't be changed!");

            this.setChild(index, value);
    }

    public void removeSeal( Seal value) {
            this.removeChild(value);
        }


        public int getObjectType() {
                return 0x501DA;
        }
        public void validate() throws ValidationException {
        }

	    /**
	     * Only Seal objects are attached; other child types are ignored, and an Exception raised
	     * while adding becomes a SAXException.
	     */
	    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	    	if( sonObject instanceof Seal) 
	    	{
				try  {
					this.addSeal((Seal)sonObject);
				} catch (java.lang.RuntimeException ex) {
					throw new SAXException( ex );
				} catch (java.lang.Exception ex) {
					throw new SAXException( ex );
				}
	    	}
        }

        public void putTextContent(String tContent) throws SAXException {
        }

        /**
         * A missing attribute leaves the field untouched. "30" becomes 30L, while "abc" makes
         * Long.valueOf throw NumberFormatException. That becomes a ValidationException carrying
         * the bad text, and the outer catch then wraps it in SAXException.
         */
        public void initByAttributes(Attributes attris) throws SAXException {
            try  {
                String value;
               value = attris.getValue("DefaultAbusePeriod");
		if( value != null ) {
		try {
                        this.defaultAbusePeriod = Long.valueOf(value);
		} catch (java.lang.RuntimeException ex) {
			   throw new ValidationException("AttackerSeal/DefaultAbusePeriod: invalid attribute value:" + value + "! " + ex.getMessage());
		} catch (java.lang.Exception ex) {
			   throw new ValidationException("AttackerSeal/DefaultAbusePeriod: invalid attribute value:" + value + "! " + ex.getMessage());
		}
		}
            } catch (java.lang.RuntimeException ex) {
                    throw new SAXException( ex );
            } catch (java.lang.Exception ex) {
                    throw new SAXException( ex );
            }
        }

    public void setReadonly() {
        super.setReadonly();

        // The own flag is set before the children, and each Seal is then frozen by index.
        int objCnt = this.getSealCount();
        for(int i=0; i < objCnt; i++)
        	this.getSeal(i).setReadonly();
    }
    public void checkIntegrity() throws SAXException {
    }
    /**import object data from a specified org.w3c.dom.Element node.
      * @param element the Element to be read from.
      * @throws ValidationException when meeting serious error. */
    public void importFromElement(Element element) throws ValidationException {
        // The node name must match exactly, or nothing is read and a ValidationException names the
        // element that was found.
        if( !"AttackerSeal".equals( element.getNodeName() ) )
            throw new ValidationException("AttackerSeal: can't import element(" + element.getNodeName() + ")!");

        String value;
      // The parsing rules match initByAttributes: an absent attribute keeps the current value,
      // which is null on a new object, and text that is not a number raises ValidationException.
      value = XMLHelper.getAttribute(element, "DefaultAbusePeriod");
	if( value != null ) {
		try {
                defaultAbusePeriod = Long.valueOf(value);
		} catch (java.lang.Exception ex) {
			   throw new ValidationException("AttackerSeal/DefaultAbusePeriod: invalid attribute value:" + value + "! " + ex.getMessage());
		}
	}

	ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Seal");
	// Each Seal element is imported into a new object and then appended, so if one fails the
	// earlier Seals stay attached.
	for(int i=0; i < v.size(); i++) {
		Seal sealObj = new Seal();
		sealObj.importFromElement(v.get(i));
		addSeal(sealObj);
	}
    }
    /**export to a Element from the object. 
      * @throws ValidationException if the data object isn't fit to it's scheme. */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
	Element element = doc.createElement("AttackerSeal");

	// The attribute is written only when set, so exporting and then importing returns null for an
	// unset value rather than 0.
	if( this.defaultAbusePeriod != null ) {
		element.setAttribute("DefaultAbusePeriod", this.defaultAbusePeriod.toString());
	}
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
            strAttrs.append("<AttackerSeal ");
            // The attribute comes before NameSpace; a value of 30 gives DefaultAbusePeriod="30"
            // NameSpace="agent" in the header.
            if( this.defaultAbusePeriod != null )
                strAttrs.append("DefaultAbusePeriod=\"").append(this.defaultAbusePeriod.toString()).append("\" ");
            if(nameSpace != null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // With no Seal children the tag self-closes; with children, ">" is written, each Seal
            // serializes in order, and an explicit end tag follows.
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
                os_for_xml_generating.write("</AttackerSeal>".getBytes("UTF-8"));
        }catch(IOException e)
            {throw new ValidationException(e.getMessage());}
    }
}
