/*
 * Holds an ordered list of AVAdminDefinedScanOptions entries for an agent configuration zone and
 * converts it to and from XML. The entries live in the ChildGroup stored under key 327916, created
 * in the constructor; the add, get, set and count methods all go through that group, and the add
 * and set methods throw an Error once the object is read-only. During SAX parsing, finished
 * children arrive through placeSonObject, while importFromElement builds them from a DOM element.
 * exportToElement and doSerialize write out whatever getChildren() returns, using each child's
 * Transportable methods.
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

public class AVAdminDefinedScanOptionsZone extends com.ralrora.scm.common.configobject.AbstractSchema
{
    private static final long serialVersionUID = 1L;
    
    public AVAdminDefinedScanOptionsZone()
    {
        super();
        // Because nameSpace is non-blank, doSerialize always writes a NameSpace="agent" attribute
        // unless a later assignment clears it.
        nameSpace="agent";
        // child group holding the AVAdminDefinedScanOptions entries
        children.put(327916,new ChildGroup(0,Integer.MAX_VALUE));
    }

    public String getObjectTypeName()
    {
        return "AVAdminDefinedScanOptionsZone";
    }

    /**
     * The read-only guard throws java.lang.Error, not an Exception, so callers that catch
     * Exception will not catch it.
     */
    public void addAVAdminDefinedScanOptions(AVAdminDefinedScanOptions value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    

    public void addAVAdminDefinedScanOptions(int index,AVAdminDefinedScanOptions value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index,value);
    }

    

    /**
     * The Vector is newly built on each call, so adding to or removing from it leaves the zone's
     * stored entries unchanged.
     */
    public Vector<AVAdminDefinedScanOptions> getAVAdminDefinedScanOptions()
    {
        Vector<AVAdminDefinedScanOptions> v=new Vector<AVAdminDefinedScanOptions>();
        ChildGroup actualStorage=children.get(327916);
        for(int i=0;i<actualStorage.size();i++)
        {
            v.add((AVAdminDefinedScanOptions)actualStorage.get(i));
        }
        return v;
    }

    public int getAVAdminDefinedScanOptionsCount()
    {
        ChildGroup chldG=children.get(327916);
        return chldG.size();
    }

    public AVAdminDefinedScanOptions getAVAdminDefinedScanOptions(int index)
    {
        ChildGroup chldG=children.get(327916);
        return (AVAdminDefinedScanOptions)chldG.get(index);
    }

    public void setAVAdminDefinedScanOptions(int index,AVAdminDefinedScanOptions value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index,value);
    }

    

    public void removeAVAdminDefinedScanOptions(AVAdminDefinedScanOptions value)
    {
        removeChild(value);
    }

    

    
    public int getObjectType()
    {
        return 327976;
    }

    
    public void validate() throws ValidationException
    {
        
    }

    
    /**
     * Objects of any other type are ignored without error. RuntimeExceptions and checked
     * exceptions from the add are wrapped in SAXException, but the read-only Error is not an
     * Exception and passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if(sonObject instanceof AVAdminDefinedScanOptions)
        {
            try
            {
                addAVAdminDefinedScanOptions((AVAdminDefinedScanOptions)sonObject);
            }
            catch(RuntimeException e)
            {
                throw new SAXException(e);
            } catch (Exception e) {
				throw new SAXException(e);
			}
            return;
        }

    }

    
    public void putTextContent(String tContent) throws SAXException
    {
        
    }

    
    public void initByAttributes(Attributes attris) throws SAXException
    {
        
    }

    
    /**
     * The flag is set on this object first and then on each stored entry, and each entry's own
     * setReadonly can pass it further down.
     */
    public void setReadonly()
    {
        super.setReadonly();
        int objCnt=getAVAdminDefinedScanOptionsCount();
        for(int i=0;i<objCnt;i++)
        {
            getAVAdminDefinedScanOptions(i).setReadonly();
        }
    }

    
    public void checkIntegrity() throws SAXException
    {
        
    }

    
    /**
     * Only an element named exactly "AVAdminDefinedScanOptionsZone" is accepted. Imported entries
     * are appended after any existing ones rather than replacing them. If one child's import
     * throws, that child is not added, but the entries added before it remain.
     */
    public void importFromElement(Element element) throws ValidationException
    {
        if(!"AVAdminDefinedScanOptionsZone".equals(element.getNodeName()))
        {
            throw new ValidationException("AVAdminDefinedScanOptionsZone: can't import element("+element.getNodeName()+")!");
        }

        ArrayList<Element> v=XMLHelper.getChildElementByName(element,"AVAdminDefinedScanOptions");
        for(int i=0;i<v.size();i++)
        {
            AVAdminDefinedScanOptions aVAdminDefinedScanOptionsObj= new AVAdminDefinedScanOptions();
            aVAdminDefinedScanOptionsObj.importFromElement(v.get(i));
            addAVAdminDefinedScanOptions(aVAdminDefinedScanOptionsObj);
        }
    }

    

    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();

        Element element=doc.createElement("AVAdminDefinedScanOptionsZone");
        Vector<?> v=getChildren();
        for(int i=0;i<v.size();i++)
        {
            // Every child is cast to Transportable, so getChildren() must hold only Transportable
            // objects or a ClassCastException results.
            Transportable t=(Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    
    /**
     * Example: with nameSpace "agent" and no children, this writes <AVAdminDefinedScanOptionsZone
     * NameSpace="agent"/>. With children, it writes '>', then each child's own serialization in
     * order, and then the closing tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try
        {
            validate();
            StringBuffer strAttrs=new StringBuffer("<AVAdminDefinedScanOptionsZone ");
            if(nameSpace!=null && nameSpace.trim().length()>0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // trim() drops the trailing space after the tag name or attribute, so '>' or "/>"
            // follows it directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed=false;

            Vector<?> v=getChildren();
            int cNum=v.size();
            if(cNum>0)
            {
                // A single-byte write is enough for '>' because that character is encoded the same
                // way in ASCII and UTF-8.
                os_for_xml_generating.write('>');
                closed=true;
                for(int i=0;i<v.size();i++)
                {
                    Transportable t=(Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if(!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</AVAdminDefinedScanOptionsZone>".getBytes("UTF-8"));
            }
        }
        catch(IOException e)
        {
            // Only the IOException's message is carried into the ValidationException; the original
            // exception is not attached as a cause.
            throw new ValidationException(e.getMessage());
        }
    }

    
}
