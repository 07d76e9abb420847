/*
 * Holds an ordered list of LUAppliedContent entries as the only content of an
 * LUAppliedEngineContents element in the agent namespace. The constructor registers a child group
 * keyed by 328196, the value LUAppliedContent.getObjectType returns, and the typed accessors look
 * up that same key. Entries arrive through placeSonObject on the SAX path or through
 * importFromElement on the DOM path. Both output methods walk getChildren in order and delegate to
 * each child's own exportToElement or doSerialize. setReadonly cascades to each contained entry.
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

/**
 * Configuration schema class for LUAppliedEngineContents
 *
 */
public class LUAppliedEngineContents extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    public LUAppliedEngineContents() {
       nameSpace = "agent";
        // child group for LUAppliedContent objects
        children.put( new Integer( 328196 ), new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "LUAppliedEngineContents";
    }

    public void addLUAppliedContent(LUAppliedContent value) {
		// Adding is refused with an Error once the container is read-only, and addChild does the
		// storing.
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(value);
	}

    public void addLUAppliedContent(int index, LUAppliedContent value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		addChild(index, value);
	}

	public Vector<LUAppliedContent> getLUAppliedContent() {
   		// A new Vector is built on each call, so adding to or removing from it does not change the
   		// stored children.
   		Vector<LUAppliedContent> v = new Vector<LUAppliedContent>();
    
		ChildGroup childGroup = children.get( new Integer(328196));
		
        for (Transportable child : childGroup) {
            v.add((LUAppliedContent)child);
        }
        return v;
	}
    
    public int getLUAppliedContentCount() {
        ChildGroup childGroup = children.get
            (new Integer( 328196 ));
        return childGroup.size();
    }
    
    public LUAppliedContent getLUAppliedContent(int index) {
        ChildGroup childGroup = children.get
            (new Integer( 328196 ));
        // The index is passed straight to the group's get and is not checked against the count
        // here.
        return (LUAppliedContent)childGroup.get(index);
	}
    
	public void setLUAppliedContent(int index, LUAppliedContent value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setChild(index, value);
	}
    
	public void removeLUAppliedContent(LUAppliedContent value) {
		removeChild(value);
	}
    
    public int getObjectType() {
        return 328193;
    }

    /**
     * There are no checks, so an empty list is valid; each child runs its own validate when it is
     * exported.
     */
    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Objects of any other type are ignored without error, and an Error from a read-only
        // container is wrapped as a SAXException.
        if (sonObject instanceof LUAppliedContent) {
            try{
            addLUAppliedContent((LUAppliedContent)sonObject);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent) throws SAXException {
        //don't have textcontent
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        
        //don't have attribute

    }

    public void setReadonly() {
        super.setReadonly();
        // The container is marked first and then each entry, so after this call the setters of
        // every entry also throw.
        int objCnt = getLUAppliedContentCount();
        for (int i = 0; i < objCnt; i++) {
            getLUAppliedContent(i).setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        if(!"LUAppliedEngineContents".equals(element.getNodeName())) {
            throw new ValidationException("LUAppliedEngineContents: can't import element("+element.getNodeName()+")!");
        }

        //don't have attribute

        //generate children container handling code
        ArrayList<Element> v = null;
        // Each element returned for the name LUAppliedContent is imported into a fresh object and
        // then added in order; if one import fails, the entries added before it remain.
        v = XMLHelper.getChildElementByName(element,"LUAppliedContent");
        for(int i = 0; i < v.size(); i++) {
            LUAppliedContent lUAppliedContentObj = new LUAppliedContent();
            lUAppliedContentObj.importFromElement(v.get(i));
            addLUAppliedContent(lUAppliedContentObj);
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("LUAppliedEngineContents");
        //don't have attribute

        //generate children container handling code
        Transportable t = null;
        Vector v = getChildren();
        for(int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            //don't have attribute

            StringBuffer strAttrs = new StringBuffer("<LUAppliedEngineContents ");
            if( nameSpace != null
                && nameSpace.trim().length() > 0)         strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //generate children container handling code
            boolean closed=false;
            Transportable t = null;
            Vector v = getChildren();
            int cNum = v.size();
            // With three entries the output is the start tag, '>', each entry's own serialization
            // in turn, and </LUAppliedEngineContents>; with none, it is the start tag followed by
            // '/>'.
            if(cNum>0) {
              os_for_xml_generating.write(62);
              closed=true;
            }
            for(int i = 0; i < v.size(); i++) {
                t = (Transportable) v.get(i);
                t.doSerialize(os_for_xml_generating);
            }
            if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</LUAppliedEngineContents>".getBytes("UTF-8"));
        } catch( IOException e ) {
          throw new ValidationException(e.getMessage());
        }
    }
}
