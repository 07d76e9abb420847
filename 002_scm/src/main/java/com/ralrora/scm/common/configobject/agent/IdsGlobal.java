/*
 * Holds at most one of each of three child objects: an optional ApplicationGroupZone, a required
 * IdsSignatureGroupZone and an optional MacroZone, each kept in its own child group. Each getter
 * returns the group's first entry or null. Each setter removes the current entry when given null
 * or passes the value to setChild, and throws an Error while read-only. importFromElement and
 * placeSonObject fill the object through those setters. validate, run first by exportToElement and
 * doSerialize, rejects the object when IdsSignatureGroupZone is absent, so nothing is built or
 * written without it.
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

public class IdsGlobal extends AbstractSchema {
	private static final long serialVersionUID = 1L;

    public IdsGlobal() {
        nameSpace = "agent";

        children.put(328063, new ChildGroup(0, 1));
        // The IdsSignatureGroupZone group is created with 1, 1 while the two optional groups use
        // 0, 1, matching validate and importFromElement, which both require this child.
        children.put(328148, new ChildGroup(1, 1));
        children.put(328146, new ChildGroup(0, 1));
    }
    
    public String getObjectTypeName() {
        return "IdsGlobal";
    }
   
	
	public ApplicationGroupZone getOptApplicationGroupZone() {
		ChildGroup childGroup = children.get(328063);

		// An empty group gives null instead of failing, which is how validate and setReadonly
		// detect a missing child.
		if (childGroup.size() > 0) {
			return (ApplicationGroupZone) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptApplicationGroupZone(ApplicationGroupZone value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Passing null clears the slot: the current object, if any, is looked up and removed; with
		// nothing present it does nothing.
		if (value == null) {
			ApplicationGroupZone obj = getOptApplicationGroupZone();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	
	
	public IdsSignatureGroupZone getIdsSignatureGroupZone() {
		ChildGroup childGroup = children.get(328148);

		if (childGroup.size() > 0) {
			return (IdsSignatureGroupZone) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setIdsSignatureGroupZone(IdsSignatureGroupZone value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// A null here empties the required slot, after which validate fails until a new object is
		// set.
		if (value == null) {
			IdsSignatureGroupZone obj = getIdsSignatureGroupZone();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	
	
	public MacroZone getOptMacroZone() {
		ChildGroup childGroup = children.get(328146);

		if (childGroup.size() > 0) {
			return (MacroZone) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptMacroZone(MacroZone value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			MacroZone obj = getOptMacroZone();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}
	
	
    public int getObjectType() {
        return 328145;
    }	

    public void validate() throws ValidationException {
    	// Only the required child is checked; both optional ones may be null.
    	if (getIdsSignatureGroupZone() == null) {
    		throw new ValidationException("IdsGlobal/IdsSignatureGroupZone: attribute is required!");
    	}
    	
    }
    

    
    /**
     * Each recognised child goes through its setter, so a second object of the same type is handed
     * to setChild again rather than rejected here. Unknown types are ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    	if (sonObject instanceof ApplicationGroupZone) {
    		try {
    			this.setOptApplicationGroupZone((ApplicationGroupZone) sonObject);
    		} catch (RuntimeException e) {
    			throw new SAXException(e);
    		} catch (Exception e) {
        		throw new SAXException(e);
    		}
    		return;
    	}
    	if (sonObject instanceof IdsSignatureGroupZone) {
    		try {
    			this.setIdsSignatureGroupZone((IdsSignatureGroupZone) sonObject);
    		} catch (RuntimeException e) {
    			throw new SAXException(e);
    		} catch (Exception e) {
        		throw new SAXException(e);
    		}
    		return;
    	}
    	if (sonObject instanceof MacroZone) {
    		try {
    			this.setOptMacroZone((MacroZone) sonObject);
    		} catch (RuntimeException e) {
    			throw new SAXException(e);
    		} catch (Exception e) {
        		throw new SAXException(e);
    		}
    		return;
    	}
    }    
    
    public void putTextContent(String tContent) throws SAXException {
    }
    
    public void initByAttributes(Attributes attris) throws SAXException {
    }

	public void setReadonly() {
		super.setReadonly();
		
		// Null checks are needed because the optional children, and the required one before
		// validation, may be absent.
		if (this.getOptApplicationGroupZone() != null) {
			this.getOptApplicationGroupZone().setReadonly();
		}
		
		
		if (this.getIdsSignatureGroupZone() != null) {
			this.getIdsSignatureGroupZone().setReadonly();
		}
		
		
		if (this.getOptMacroZone() != null) {
			this.getOptMacroZone().setReadonly();
		}
	
	}

    
    /**
     * Only a Throwable thrown while reading the group becomes a SAXException; the size is read but
     * not compared.
     */
    public void checkIntegrity() throws SAXException {
    	try {
    		ChildGroup childGroup = children.get(328148);
    		childGroup.size();
    	} catch (Throwable t) {
    		throw new SAXException("IdsGlobal: can't import element == IdsSignatureGroupZone!");
    	}
    	
    }
    

    
	public void importFromElement(Element element) throws ValidationException {
        if (!"IdsGlobal".equals(element.getNodeName())) {
        	throw new ValidationException("IdsGlobal: can't import element(" + element.getNodeName() + ")!");	
		}


		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ApplicationGroupZone");
			// For optional children only the first matching element is imported; any further ones
			// are ignored.
			if (v.size() > 0) {	
					ApplicationGroupZone applicationGroupZoneObj = new ApplicationGroupZone();
					applicationGroupZoneObj.importFromElement(v.get(0));
					this.setOptApplicationGroupZone(applicationGroupZoneObj);
			}
		}


		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IdsSignatureGroupZone");
			// Exactly one element is accepted. With none, or two such as a duplicate
			// IdsSignatureGroupZone, the import stops with ValidationException after any
			// ApplicationGroupZone has already been set.
			if (v.size() != 1) {	
					throw new ValidationException("IdsGlobal/IdsSignatureGroupZone: element is require!");	
			}	
			
				IdsSignatureGroupZone idsSignatureGroupZoneObj = new IdsSignatureGroupZone();
				idsSignatureGroupZoneObj.importFromElement(v.get(0));
				this.setIdsSignatureGroupZone(idsSignatureGroupZoneObj);
		}


		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "MacroZone");
			if (v.size() > 0) {	
					MacroZone macroZoneObj = new MacroZone();
					macroZoneObj.importFromElement(v.get(0));
					this.setOptMacroZone(macroZoneObj);
			}
		}

	}
	
    public Element exportToElement(Document doc) throws ValidationException {
    	// Throws before the element is created when IdsSignatureGroupZone is missing.
    	validate();

        Element element =  doc.createElement("IdsGlobal");
        
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i ++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }
    
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
        	validate();
        	
        	StringBuffer strAttrs = new StringBuffer("<IdsGlobal ");
        	
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// Trimming removes the trailing space so the tag closes directly after the attribute.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
            boolean closed = false;
        	Vector<?> v = this.getChildren();
            
        	int cNum = v.size();
        	
        	if (cNum > 0) {
        		os_for_xml_generating.write('>');
        		closed = true;
        		
                for (int i =0; i < v.size(); i ++) {
                	Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
                }
        	}
			
			// The self-closing form is written only when getChildren is empty.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
			    os_for_xml_generating.write("</IdsGlobal>".getBytes("UTF-8"));
			}
        } catch (IOException e) {
        	// The IOException itself is not attached; only its message reaches the caller.
        	throw new ValidationException(e.getMessage());
        }
	}
}
