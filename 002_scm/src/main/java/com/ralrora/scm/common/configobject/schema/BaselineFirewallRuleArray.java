/*
 * Holds a BaselineFirewallRuleArray configuration node: an optional Enable flag and an ordered
 * list of FirewallRule children, stored in the inherited child map under key 328, together with
 * inherited obsolete-item records. During SAX parsing, initByAttributes reads Enable and
 * placeSonObject receives each parsed child; importFromElement builds the same state from a DOM
 * element. exportToElement turns it into a DOM element, while doSerialize writes UTF-8 XML text
 * directly to a stream. The add and set methods refuse to run once setReadonly has marked the node
 * and, through it, all its children and obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class BaselineFirewallRuleArray extends ConfigObject 
{
	private static final long serialVersionUID = 1L;
    
    public BaselineFirewallRuleArray()
    {
        this( true );
    }
    /**
     * Passing false skips the inherited init(), but the key-328 child group is registered either
     * way, so the getters below can always find it.
     */
    public BaselineFirewallRuleArray( boolean needInit )
    {
    	nameSpace = "schema";
        if(needInit)
        {
        	init();
        }
        children.put(328, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName()
    {
        return "BaselineFirewallRuleArray";
    }    
    /**
     * Stays null until Enable is read or set; while null neither writer emits the attribute.
     */
    private Boolean enable;

    /**
     * Always TRUE, independent of the stored flag; getOptEnable returns the stored value, or null
     * when Enable is absent.
     */
    public Boolean getDefEnable()
    {
        return Boolean.TRUE;
    }
    public Boolean getOptEnable()
    {
        return enable;
    }
    /**
     * A read-only object throws an Error here; otherwise it is marked dirty before the new value,
     * possibly null, is stored.
     */
    public void setOptEnable(Boolean value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.enable = value;
    }

    public void addFirewallRule(FirewallRule value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    
    public void addFirewallRule(int index, FirewallRule value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    
    /**
     * Returns a fresh Vector filled by casting each member of the key-328 group; editing that
     * vector leaves the children unchanged.
     */
    public Vector<FirewallRule> getFirewallRule()
    {
        Vector<FirewallRule> v = new Vector<FirewallRule>();
        ChildGroup childGroup = children.get(328);
        for(Transportable child : childGroup)
        {
            v.add((FirewallRule)child);
        }
        return v;
    }
    public int getFirewallRuleCount()
    {
        ChildGroup childGroup = children.get(328);
        return childGroup.size();
    }
    /**
     * The index is handed directly to the child group, so out-of-range handling is whatever
     * ChildGroup.get does.
     */
    public FirewallRule getFirewallRule(int index)
    {
        ChildGroup childGroup = children.get(328);
        return (FirewallRule)childGroup.get(index);
    }

    public void setFirewallRule(int index, FirewallRule value)
    {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild( index, value );
    }    
    
    public void removeFirewallRule(FirewallRule value)
    {
        removeChild(value);
    }

    public int getObjectType()
    {
        return 343;
    }
    /**
     * Has no checks, so exportToElement and doSerialize, which both call it first, never fail on
     * validation for this node.
     */
    public void validate() throws ValidationException
    {
    }
    /**
     * Called by the SAX handler for each completed child: ObsoleteItem objects join the obsolete
     * list, FirewallRule objects are added as children, and objects of other types are dropped
     * silently. Accepted children clear the clean flag. An Error from the read-only check is not
     * caught by either clause, so it propagates unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if(sonObject instanceof ObsoleteItem)
        {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
        }
        else if(sonObject instanceof FirewallRule)
        {
            try
            {
                this.addFirewallRule((FirewallRule)sonObject);
                setClean(false);
            }
            catch(RuntimeException e)
            {
                throw new SAXException(e);
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }
    }
    public void putTextContent(String tContent) throws SAXException
    {
    }
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value = attris.getValue("Enable");
            if(value!=null)
                enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
            readElement(attris);
        }
        catch(RuntimeException e)
        {
            throw new SAXException(e);
        }
        catch(Exception e)
        {
            throw new SAXException(e);
        }
    }
    
    /**
     * Sets this node read-only before cascading to each FirewallRule and each obsolete item; from
     * then on this node's add and set methods throw.
     */
    public void setReadonly()
    {
        super.setReadonly();
        int objCnt = getFirewallRuleCount();
        for(int i=0;i< objCnt;i++)
        {
            FirewallRule t = getFirewallRule(i);
            t.setReadonly();
        }
        for(int i=0;i<getObsoleteItemCount();i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }    
    }        
    
    public void checkIntegrity() throws SAXException
    {
    }
    
    /**
     * Throws for an element whose tag name differs. FirewallRule children are built one by one in
     * document order, and a ValidationException from any of them stops the import.
     */
    public void importFromElement(Element element) throws ValidationException 
    {
        if(!"BaselineFirewallRuleArray".equals(element.getNodeName()))
            throw new ValidationException("BaselineFirewallRuleArray: can't import element(" + element.getNodeName()+ ")!");
        
        String value = XMLHelper.getAttribute(element, "Enable");
        if(value!=null)
            enable = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
        ArrayList<Element> v;
        
        v = XMLHelper.getChildElementByName(element, "FirewallRule");
        for(int i=0;i<v.size(); i++)
        {
            FirewallRule firewallRuleObj = new FirewallRule();
            firewallRuleObj.importFromElement(v.get(i));
            this.addFirewallRule(firewallRuleObj);
        }
        
        
        // DeletedI is required on each ObsoleteItem; an optional DeletedT that does not parse as a
        // long, for example "abc", becomes a ValidationException that includes the parse error
        // message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int j=0;j < obsoleteItems.size();j++)
        {
            Element e = obsoleteItems.get(j);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI == null)
                throw new ValidationException("BaselineFirewallRuleArray/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT!=null)
            {
                try
                {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex)
                {
                    throw new ValidationException("BaselineFirewallRuleArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);    
        }
        
        // readElement is applied only after Enable, every FirewallRule and every obsolete item
        // have been read.
        readElement(element);
        
        setClean(false);
    }
     	
	/**
	 * Adds Enable as "1" or "0" when set, appends each child's exported element in order, then
	 * builds one ObsoleteItem element per record. DeletedT is written only when it is not -1,
	 * which is treated as meaning no time was recorded.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
	    validate();
	    
	    Element element = doc.createElement("BaselineFirewallRuleArray");
	    if(this.enable!=null)
	        element.setAttribute("Enable", enable.booleanValue()?"1":"0");
        Vector<?> v = this.getChildren();
        for(int i=0; i<v.size();i++)
        {
            Transportable t = (Transportable)v.get(i);
            
            element.appendChild(t.exportToElement(doc));
        }		
        for(int i=0; i<getObsoleteItemCount(); i++)
        {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            if(o.getDeletedT()!=-1)
            {
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e); 
        }
        
        updateElement(element);
	    return element;
	}
	
	
    /**
     * Delegates with appendMetadata false, so the output never carries a Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
    {
        doSerialize(os_for_xml_generating, false);
    }
    /**
     * The opening tag is written unterminated, and closed tracks whether '>' has been sent. For an
     * empty node without metadata the output is one self-closing element; any child, obsolete item
     * or metadata forces '>' and a closing BaselineFirewallRuleArray tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException 
    {
        try
        {
        	validate();
            StringBuffer strAttrs = new StringBuffer("<BaselineFirewallRuleArray ");
            if(enable!=null)
                strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");
            if(this.nameSpace!=null && nameSpace.trim().length()>0)
            	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            // Trimming removes the space after the last attribute so the tag text ends directly
            // after _v.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            
            // if has child elements
            Vector<?> v = this.getChildren();
            
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            // FirewallRule children come before obsolete items in the output, matching the order
            // exportToElement uses.
            if(cNum>0 || oNum>0)
            {
                os_for_xml_generating.write('>');
                closed = true;
                for(int i=0; i<v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    
                    t.doSerialize(os_for_xml_generating);
                }
                
                for(int i=0; i<getObsoleteItemCount(); i++)
                {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }        	
            }
            
            if(appendMetadata)
            {
            	MetadataAttributes metadata = getMetadataAttributes();
                
                if(metadata!=null)
                {
                    // Opens the element here when no children were written, because Metadata must
                    // sit inside it.
                    if(!closed)
                    {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ");
                    metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner()!=null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            
            // The choice between "/>" and the end tag rests solely on closed.
            if(!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</BaselineFirewallRuleArray>".getBytes("UTF-8"));
            }
        } 
        catch (IOException e) 
        {
            throw new ValidationException(e.getMessage());
        }
    }
}
