/*
 * Holds an agent configuration object with an optional numeric Mode attribute and at most one
 * ArbitrationRuleGroupLink child, and converts it to and from XML. SAX parsing fills it through
 * initByAttributes and placeSonObject, DOM input through importFromElement, and output goes either
 * to a DOM Element or straight to a byte stream as UTF-8 text. The child is kept in the inherited
 * children map under key 327706, which the constructor registers before any accessor reads it.
 * Both setters throw Error whenever isReadonly is true, and setReadonly passes that state on to
 * the child.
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

public class ControlMode extends AbstractSchema {
	private static final long serialVersionUID = 1L;

// Fields:
    private Long mode;

// Constructors:
	public ControlMode() {
		super();
		// This value is written as the NameSpace attribute by doSerialize, but exportToElement
		// does not write it.
		nameSpace = "agent";
		// child key for the optional ArbitrationRuleGroupLink
		children.put(327706,
				new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "ControlMode";
	}

// Methods for attributes, i.e. default, get and set:
    public Long getDefMode() {
        // This is a default reported to callers; getOptMode does not fall back to it and returns
        // null while Mode is unset.
        return 1L;
    }

    public Long getOptMode() {
        return mode;
    }

    public void setOptMode(Long value) {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!"
            );
        }

        mode = value;
    }

	public ArbitrationRuleGroupLink getOptArbitrationRuleGroupLink() {
        ChildGroup aux;
        aux=children.get(
            327706
        );
        // The constructor registers this group, so it is expected to exist; an empty group means
        // no link is set, and null is returned.
        if(aux.size()>0) {
       		return (ArbitrationRuleGroupLink)aux.get(0);
        }
        return null;
	}

	public void setOptArbitrationRuleGroupLink(
        ArbitrationRuleGroupLink value
    ) {
        if (this.isReadonly()) {
            throw new Error(
                "The schema object is got by readonly, can't be changed!"
            );
        }
        // Passing null clears the link by removing the current child; if no link is set, nothing
        // happens.
        if (value == null) {
            ArbitrationRuleGroupLink obj = this
                .getOptArbitrationRuleGroupLink();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
	}

    /**
     * Returns object type map constant value of this called object.
     */
    public int getObjectType() {
        return 327745;
    }
    
    /**
     * Validates this object. Nothing needs to be checked here.
     *
     * @throws ValidationException
     *             If validation fails.
     */
    public void validate() throws ValidationException {
    }

	/**
	 * Places a composition child with the given tagname.
	 *
	 * @param sonObject
	 *            the son to add
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		
		// Children of any other type are ignored. The Error thrown by a readonly object is neither
		// a RuntimeException nor an Exception, so it is not wrapped and propagates as is.
		if(sonObject instanceof ArbitrationRuleGroupLink) {
			try{
		    	this.setOptArbitrationRuleGroupLink(
					(ArbitrationRuleGroupLink)sonObject
			    );
		    	return;
			}catch(RuntimeException e){
				throw new SAXException(e);	
			}catch(Exception e){
				throw new SAXException(e);			
			}
		}
	}

	/**
	 * Provides text content to an object.
	 * 
	 * @param tContent
	 *            the value to set
	 * @throws SAXException
	 */
	public void putTextContent(String tContent)
			throws SAXException {

		// This element carries no text content, so any text is discarded.
		return;
	}

	public void initByAttributes(Attributes attris)
			throws SAXException {
		String value = null;
        try{
            // Mode
            value = attris.getValue("Mode");
            if (value != null) {
                try {
                    // For example, Mode="5" gives 5L, while Mode="abc" fails inside Long.valueOf;
                    // the failure becomes a ValidationException and then the outer SAXException.
                    // The field is assigned directly, so the readonly check is not applied.
                    mode = Long.valueOf(value);
                }catch(RuntimeException e){
                    throw new ValidationException(
                        "ControlMode/Mode: invalid attribute value:"
                        + value + "! " + e.getMessage()
                    );
                }catch(Exception e){
                    throw new ValidationException(
                        "ControlMode/Mode: invalid attribute value:"
                        + value + "! " + e.getMessage()
                    );
                }
            }
        }catch(RuntimeException e){
            throw new SAXException(e);
        }catch(Exception e){
            throw new SAXException(e);
        }
	}
	
	/**
	 * Set this object to be readonly, where all sub-objects included.
	 */
	public void setReadonly() {
    	super.setReadonly();
        if ( this.getOptArbitrationRuleGroupLink() != null) {
            this.getOptArbitrationRuleGroupLink().setReadonly();
        }
	}
    
    /**
     * Checks the integrity of all associations.
     */
    public void checkIntegrity() throws SAXException {
    }
     
	public void importFromElement(Element element)
		throws ValidationException {
		String content = null;
	
        // Only an element named exactly ControlMode is accepted.
        if(!"ControlMode".equals(element.getNodeName())){
            throw new ValidationException(
	            "ControlMode: can't import element(" + element.getNodeName() + ")!"
            );
        }

		// Load Mode
		content = XMLHelper.getAttribute(element, "Mode");
		if (content != null){
			try {
				mode = Long.valueOf(content);
			}catch(Exception e){
				throw new ValidationException(
					"ControlMode/Mode: invalid attribute value:"
					+ content + "! " + e.getMessage()
				);
			}
		}
	
		/* ArbitrationRuleGroupLink */
        ArrayList<Element> v = XMLHelper.getChildElementByName(
            element,"ArbitrationRuleGroupLink"
        );
	    // Only the first matching child element is imported; any further ones are ignored.
	    if(v.size()>0) {
		    ArbitrationRuleGroupLink arbitrationRuleGroupLinkObj = new ArbitrationRuleGroupLink(  );
		arbitrationRuleGroupLinkObj.importFromElement(v.get(0));
	    	this.setOptArbitrationRuleGroupLink(arbitrationRuleGroupLinkObj);
	    }
	}

	public Element exportToElement(Document document)
	    throws ValidationException {
		this.validate();

		Element element = document.createElement("ControlMode");

		// Save Mode
		if (mode != null) {
			element.setAttribute("Mode", mode.toString());
		}

		// Now let's handle all compositions
		Vector<?> v = this.getChildren();
		// Children are exported in vector order, and each one must implement Transportable or the
		// cast fails.
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(document));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{
		this.validate();
		StringBuffer strAttrs = new StringBuffer("<ControlMode ");
		boolean closed = false;
		if (mode != null) {
			strAttrs.append("Mode=\"").append(mode.toString()).append("\" ");
		}
	
		// A nameSpace that is null or contains only whitespace is left out.
		if(nameSpace!=null&&nameSpace.trim().length()>0)
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

		// The trim removes the trailing space, so the buffer ends right after the last attribute,
		// for example <ControlMode Mode="2" NameSpace="agent", before '>' or '/>' is appended.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
		// Now let's handle all compositions
		Vector<?> v = this.getChildren();
		int cNum = v.size();
		// With no children, the tag is closed as a self-closing element instead of getting an end
		// tag.
		if (cNum > 0) {
			os_for_xml_generating.write('>');
			closed = true;
			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable) v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
		}
	
		if (!closed) {
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		} else {
			os_for_xml_generating.write("</ControlMode>".getBytes("UTF-8"));
		}
		}catch(IOException e){
			// Only the message of the IOException is kept; the original exception is not attached
			// as the cause.
			throw new ValidationException(e.getMessage());	
		}
	}

}
