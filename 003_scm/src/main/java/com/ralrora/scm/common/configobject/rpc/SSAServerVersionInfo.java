/*
 * Models the rpc SSAServerVersionInfo element: a required ProductVersion attribute kept in a
 * string field, and a required DataHandlerList child kept in a keyed child group. The attribute
 * can be set three ways: through setProductVersion, through initByAttributes during SAX parsing,
 * or through importFromElement from a DOM element. Both export paths call validate, so neither
 * part may be missing on output. SSARegResult holds at most one of these objects under key 262241,
 * which is the code getObjectType returns here.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class SSAServerVersionInfo extends AbstractSchema
{
    private static final long serialVersionUID = 1L;

    /**
     * This value is held outside the child groups, so it is written as an attribute rather than as
     * a child element.
     */
    private String  productVersion;
    
    public SSAServerVersionInfo()
    {
        super();
        this.nameSpace = "rpc";
        // Group 262242 holds the single DataHandlerList read by getDataHandlerList.
        children.put(262242,new ChildGroup(1,1));        
    }
    
    public String getObjectTypeName()
    {
        return "SSAServerVersionInfo";
    }
    
    public String getProductVersion()
    {
        return productVersion;
    }
    
    public void setProductVersion(String value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null is accepted here, but it makes validate fail on the next export.
        productVersion = value;
    }

    public DataHandlerList getDataHandlerList()
    {
        ChildGroup childGroup = children.get(262242);
        if(childGroup.size() > 0)
        {
            return (DataHandlerList)childGroup.get(0);
        }
        return null;
    }
    
    public void setDataHandlerList(DataHandlerList value)
    {
        if (isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null removes the current DataHandlerList if one is held.
        if(value == null)
        {
            DataHandlerList obj = getDataHandlerList();
            if(obj != null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }        
    }

    public int getObjectType()
    {
        return 262241;
    }

    public void validate() throws ValidationException
    {
        // ProductVersion is checked first, so an object missing both parts reports only the
        // ProductVersion error.
        if (productVersion == null) throw new ValidationException("SSAServerVersionInfo/ProductVersion: attribute is required!");
        if (getDataHandlerList() == null) throw new ValidationException("SSAServerVersionInfo/DataHandlerList: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Only DataHandlerList children are taken during SAX parsing; child objects of other types
        // are ignored.
        if(sonObject instanceof DataHandlerList)
        {
            try{
            setDataHandlerList((DataHandlerList)sonObject);
            }
            catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }
    }

    public void putTextContent(String tContent) throws SAXException
    {
    }

    public void initByAttributes(Attributes attris) throws SAXException{

        // The ValidationException for a missing attribute is thrown inside the try, so the catch
        // below rethrows it wrapped in a SAXException, the type this parser callback declares.
        try{
            String value = "";
            value = attris.getValue("ProductVersion");
            if(value==null)throw new ValidationException("SSAServerVersionInfo/ProductVersion: attribute is required!");
            productVersion = value;
        }catch(Exception e){
            throw new SAXException(e);
        }

    }

    public void setReadonly()
    {
        super.setReadonly();
        // DataHandlerList must be present before this call, because its result is dereferenced
        // without a null check.
        getDataHandlerList().setReadonly();
    }

    public void checkIntegrity() throws SAXException
    {
        {
        int sonSize = children.get(262242).size();
        if((sonSize<0))
        {
            throw new SAXException("SSAServerVersionInfo: can't import element == DataHandlerList!");
        }
        }
    }

    public void importFromElement(Element element) throws ValidationException
    {
        // The node name must match exactly, and the attribute is read before the child, so a
        // missing ProductVersion is reported first.
        if(!"SSAServerVersionInfo".equals(element.getNodeName())) throw new ValidationException("SSAServerVersionInfo: can't import element("+element.getNodeName()+")!");
        {
        String value = "";
        value=XMLHelper.getAttribute(element,"ProductVersion");
            if(value==null)throw new ValidationException("SSAServerVersionInfo/ProductVersion: attribute is required!");
            // productVersion is assigned before the DataHandlerList check, so a failure on the
            // child still leaves the new version stored.
            productVersion = value;
        }
        {
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,"DataHandlerList");
        // Exactly one DataHandlerList child element is accepted; zero, or two or more, raise a
        // ValidationException.
        if(v.size()!= 1) throw new ValidationException("SSAServerVersionInfo/DataHandlerList: element is require!");
        DataHandlerList dataHandlerListObj = new DataHandlerList();
        dataHandlerListObj.importFromElement(v.get(0));
        setDataHandlerList(dataHandlerListObj);
        }
    }

    public Element exportToElement(Document doc) throws ValidationException
    {
        validate();
        Element element=doc.createElement("SSAServerVersionInfo");
            // After validate has passed this test is always true, so ProductVersion is always set
            // on the exported element.
            if(productVersion!=null)element.setAttribute("ProductVersion",productVersion);
        Vector<?> v=getChildren();
        for(int i=0;i<v.size();i++)
        {
            Transportable t=(Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try{
        validate();
        StringBuffer strAttrs = new StringBuffer();
        strAttrs.append("<").append("SSAServerVersionInfo").append(" ");
        if(productVersion != null)
        {
            // The version passes through checkXMLContent before being placed inside the quoted
            // attribute, while NameSpace is written unchanged.
            strAttrs.append("ProductVersion").append("=\"").append(checkXMLContent(productVersion)).append("\" ");
        }
        if(nameSpace != null && nameSpace.trim().length() >0)
        {
            strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
        }
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        boolean closed = false;
        Vector<?> v = getChildren();
        int cNum = v.size();
        // When children exist, the element is opened with '>' and closed by
        // </SSAServerVersionInfo> after them; otherwise it ends with '/>'.
        if(cNum>0)
        {
            os_for_xml_generating.write((byte)'>');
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
            os_for_xml_generating.write("</SSAServerVersionInfo>".getBytes("UTF-8"));
        }
        }catch(IOException e){
            // Output errors become a ValidationException that carries only the IOException
            // message.
            throw new ValidationException(e.getMessage());
        }
        
    }
}
