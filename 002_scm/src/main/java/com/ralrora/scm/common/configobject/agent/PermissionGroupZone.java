/*
 * Holds an ordered collection of PermissionGroup objects in the "agent" namespace and moves it
 * between three forms. A SAX parser builds it through placeSonObject, importFromElement reads it
 * from a DOM element, exportToElement writes a DOM element, and doSerialize writes raw UTF-8 XML.
 * All child access goes through the child group registered under key 328084 in the constructor, so
 * that registration must happen before any add, get or count call. Mutators check isReadonly
 * first, and setReadonly pushes the flag down to every current child, so freezing a zone also
 * freezes its groups.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * PermissionGroupZone : ConfigureObject
 */
public class PermissionGroupZone extends AbstractSchema
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public PermissionGroupZone()
    {
        this.nameSpace = "agent";
        
        // Registers the only child group this class uses, with bounds 0 and Integer.MAX_VALUE.
        // getPermissionGroupCount and getPermissionGroup(int) look the group up by this same key
        // and dereference it without a null check.
        children.put(Integer.valueOf(328084),new ChildGroup(0,Integer.MAX_VALUE));
        
    }
    public String getObjectTypeName()
    {
        return "PermissionGroupZone";
    }

    /**
     * adding One sub object
     */     
    public void addPermissionGroup(PermissionGroup value)
    {
        // Read-only state is reported with an Error rather than an exception, so callers catching
        // Exception will not intercept it.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    /**
     * adding One sub object in index
     */     
    public void addPermissionGroup(int index, PermissionGroup value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index,value);
    }
    /**
     * Builds a fresh Vector on each call, so adding to or removing from the result leaves the
     * zone's children unchanged. The PermissionGroup objects themselves are the same instances,
     * not copies.
     */
    public Vector<PermissionGroup> getPermissionGroup()
    {
        Vector<PermissionGroup> v = new Vector<PermissionGroup>();
        for (Transportable child: children.get(Integer.valueOf(328084)))
        {
            v.add((PermissionGroup)child);
        }
        return v;
    }
    /**
     * Get child count
     */
    public int getPermissionGroupCount()
    {
        ChildGroup childGroup = children.get(Integer.valueOf(328084));
        return childGroup.size();
    }
    /**
     * Get child in index
     */
    public PermissionGroup getPermissionGroup(int index)
    {
        ChildGroup childGroup = children.get(Integer.valueOf(328084));
        return (PermissionGroup)childGroup.get(index);
    }
    /**
     * Set child in index
     */
    public void setPermissionGroup(int index, PermissionGroup value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index,value);
    }
    /**
     * Remove child
     */
    public void removePermissionGroup(PermissionGroup value)
    {
        removeChild(value);
    }

    /**
     * Get object type
     */
    public int getObjectType()
    {
        return 328083;
    }

    /**
     *  validate 
     */
    @Override
    public void validate() throws ValidationException
    {
    }


    /**
     * put sub object
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Children of any other type are ignored without error. Exceptions from the add are
        // wrapped in SAXException so the parser sees a parse failure. The Error thrown for a
        // read-only zone is not an Exception and passes through unwrapped.
        if (sonObject instanceof PermissionGroup)
        {
            try
            {
                addPermissionGroup((PermissionGroup)sonObject);
            }
            catch (RuntimeException rx)
            {
                throw new SAXException(rx);
            }
            catch (Exception ex)
            {
                throw new SAXException(ex);
            }
            return;
        }
    }
    /**
     * Text content and attributes are ignored, so a zone carries nothing but its children.
     */
    public void putTextContent(String tContent)  throws SAXException
    {
        
    }
    public void initByAttributes(Attributes attris)  throws SAXException
    {
    }

    /**
     * set read only
     */
    @Override
    public void setReadonly()
    {
        // The zone itself is marked first, then each child at indices 0 to count minus 1; the
        // count is read once before the loop.
        super.setReadonly();
        
        int objCnt = getPermissionGroupCount();
        for (int i = 0; i < objCnt; i++)
            getPermissionGroup(i).setReadonly();
    }
    
	/**
	 * check integrity
	 */
	@Override
    public void checkIntegrity() throws SAXException
    {
    }
    
    /**
     * Import object from XML element
     */
    public void importFromElement(Element element) throws ValidationException
    {
    	// Rejects any element whose name is not exactly PermissionGroupZone, before any child is
    	// created.
    	if(!"PermissionGroupZone".equals(element.getNodeName()))
    		throw new ValidationException("PermissionGroupZone: can't import element("+element.getNodeName()+")!");

    	// Each matching element is imported into a new PermissionGroup and appended in document
    	// order. If one import throws, the groups added before it stay in the zone.
    	ArrayList<Element> v = XMLHelper.getChildElementByName(element,"PermissionGroup");
    	for (int i=0;i<v.size();i++)
    	{
    		PermissionGroup permissionGroupObj = new PermissionGroup();
    		permissionGroupObj.importFromElement(v.get(i));
    		addPermissionGroup(permissionGroupObj);
    	}
    }

    /**
     * export object to XML element
     * @param doc DOM DOC object
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
    	// validate has no checks in this class, so this call does not throw here. Unlike
    	// doSerialize, the DOM element gets no NameSpace attribute.
    	validate();
    		
    	Element element = doc.createElement("PermissionGroupZone");

    	// Every child from getChildren is exported recursively and appended in the same order.
    	Vector<?> v = getChildren();
    	for (int i=0;i<v.size();i++)
    	{
    		Transportable t = (Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}

    	return element;
    }
    public void doSerialize(java.io.OutputStream os_for_xml_generating)  throws ValidationException
    {
        try
        {
            validate();
            // Each attribute is followed by a space, and the tag is trimmed before writing. For
            // example, with nameSpace "agent" and no children the output is <PermissionGroupZone
            // NameSpace="agent"/>. With children it is <PermissionGroupZone NameSpace="agent">,
            // then each child's own serialization, then </PermissionGroupZone>.
            StringBuffer strAttrs = new StringBuffer("<PermissionGroupZone ");
            
                if(nameSpace != null && nameSpace.trim().length() >0)
                    strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
                os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

                // closed records whether '>' was written, which decides between the self-closing
                // form and the explicit end tag.
                boolean closed=false;
                Vector<?> v = getChildren();
                int cNum = v.size();
                if(cNum > 0)
                {
                    os_for_xml_generating.write('>');
                    closed = true;
                    for (int i=0;i<v.size();i++)
                    {
                        Transportable t = (Transportable)v.get(i);
                        t.doSerialize(os_for_xml_generating);
                    }

                }
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</PermissionGroupZone>".getBytes("UTF-8"));

        }
        catch (java.io.IOException iox)
        {
            // Only the IOException message is kept; the exception itself is not attached as a
            // cause.
            throw new ValidationException(iox.getMessage());
        }
    }

}
