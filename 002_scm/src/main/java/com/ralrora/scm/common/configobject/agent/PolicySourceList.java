/*
 * Keeps an ordered list of PolicySource objects in the "agent" namespace and converts it to and
 * from XML in the same way PermissionGroupZone handles permission groups. The single child group
 * is registered in the constructor under 327775, which is the object type PolicySource reports,
 * and every typed accessor reads that group. SAX parsing feeds children in through placeSonObject,
 * and DOM import builds a new PolicySource for each matching element and appends it. Export and
 * doSerialize walk getChildren in order. setReadonly freezes the list and then each PolicySource
 * it holds.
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
 * PolicySourceList : ConfigureObject
 *The list of a policy source
 */
public class PolicySourceList extends AbstractSchema
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public PolicySourceList()
    {
        this.nameSpace = "agent";
        
        // Must run before any accessor, because getPolicySourceCount and getPolicySource(int)
        // dereference the group without a null check. The key equals PolicySource.getObjectType().
        children.put(Integer.valueOf(327775),new ChildGroup(0,Integer.MAX_VALUE));
     

    }
    public String getObjectTypeName()
    {
        return "PolicySourceList";
    }

    /**
     * adding One sub object
     */     
    public void addPolicySource(PolicySource value)
    {
        // Read-only is signalled with an Error, which catch blocks for Exception do not intercept.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    /**
     * adding One sub object in index
     */     
    public void addPolicySource(int index, PolicySource value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index,value);
    }
    /**
     * Returns a new Vector filled from the group, so changes to the Vector do not affect this
     * list. The PolicySource elements are the same instances.
     */
    public Vector<PolicySource> getPolicySource()
    {
        Vector<PolicySource> v = new Vector<PolicySource>();
        for (Transportable child: children.get(Integer.valueOf(327775)))
        {
            v.add((PolicySource)child);
        }
        return v;
    }
    /**
     * Get child count
     */
    public int getPolicySourceCount()
    {
        ChildGroup childGroup = children.get(Integer.valueOf(327775));
        return childGroup.size();
    }
    /**
     * Get child in index
     */
    public PolicySource getPolicySource(int index)
    {
         ChildGroup childGroup = children.get(Integer.valueOf(327775));
        return (PolicySource)childGroup.get(index);
    }
    /**
     * Set child in index
     */
    public void setPolicySource(int index, PolicySource value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index,value);
    }
    /**
     * Remove child
     */
    public void removePolicySource(PolicySource value)
    {
        removeChild(value);
    }

    /**
     * Get object type
     */
    public int getObjectType()
    {
        return 327774;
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
        // Children that are not PolicySource are dropped silently. Exceptions raised while adding
        // are wrapped in SAXException for the parser; an Error from a read-only list is not caught
        // here.
        if (sonObject instanceof PolicySource)
        {
            try
            {
                addPolicySource((PolicySource)sonObject);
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
        super.setReadonly();
        
        // The count is read once, after the list's own flag is set. Each PolicySource then gets
        // its own read-only flag, so its setters throw too.
        int objCnt = getPolicySourceCount();
        for (int i = 0; i < objCnt; i++)
            getPolicySource(i).setReadonly();
        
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
    	// The element name must match exactly; any other element is rejected before children are
    	// touched.
    	if(!"PolicySourceList".equals(element.getNodeName()))
    		throw new ValidationException("PolicySourceList: can't import element("+element.getNodeName()+")!");

    	// Each PolicySource element is imported into a fresh object and appended in document
    	// order. If one import throws, the sources added before it stay. For example, three
    	// elements where the second fails leave the list with one new entry.
    	ArrayList<Element> v = XMLHelper.getChildElementByName(element,"PolicySource");
    	for (int i=0;i<v.size();i++)
    	{
    		PolicySource policySourceObj = new PolicySource();
    		policySourceObj.importFromElement(v.get(i));
    		addPolicySource(policySourceObj);
    	}
    }

    /**
     * export object to XML element
     * @param doc DOM DOC object
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
    	// The DOM element carries no NameSpace attribute; only doSerialize writes one.
    	validate();
    		
    	Element element = doc.createElement("PolicySourceList");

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
            // With nameSpace "agent", an empty list gives <PolicySourceList NameSpace="agent"/>.
            // Two sources give <PolicySourceList NameSpace="agent">, then each source's own
            // serialization, then </PolicySourceList>.
            StringBuffer strAttrs = new StringBuffer("<PolicySourceList ");
            
                if(nameSpace != null && nameSpace.trim().length() >0)
                    strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
                os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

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
                os_for_xml_generating.write("</PolicySourceList>".getBytes("UTF-8"));

        }
        catch (java.io.IOException iox)
        {
            // The IOException is reduced to its message inside a ValidationException.
            throw new ValidationException(iox.getMessage());
        }
    }

}
