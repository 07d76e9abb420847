/*
 * Gathers six child configuration objects into one profile and converts them between DOM, SAX and
 * serialized XML. Each child lives in its own ChildGroup in the inherited children map, under an
 * integer key registered in the constructor. Typed getters return the group's first entry, and
 * setters either add a value or, given null, remove the current one. The SAX path hands parsed
 * children to placeSonObject, which sends each to its setter by type, while importFromElement
 * builds every child itself and requires exactly one DhcpAuthSection and one DhcpParameters.
 * Output first calls validate, then emits children in getChildren order.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

/*
<SchemaMetaData>
  <NameSpace>enforcer</NameSpace>
  <ObjectCName>DhcpEnforcerProfile</ObjectCName>
  <XMLName>DhcpEnforcerProfile</XMLName>
</SchemaMetaData>
*/
public class DhcpEnforcerProfile extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
    
    //methods
    public DhcpEnforcerProfile()
    {
        super();
        nameSpace = "enforcer";
        //register the children's group if it's necessary
        children.put(393228, new ChildGroup(0, 1));
        children.put(393268, new ChildGroup(0, 1));
        children.put(393269, new ChildGroup(0, 1));
        children.put(393270, new ChildGroup(0, 1));
        children.put(393271, new ChildGroup(1, 1));
        children.put(393282, new ChildGroup(1, 1));
    }

    public String getObjectTypeName()
    {
    	return "DhcpEnforcerProfile";
    }

    public Failover getOptFailover()
    {
        // new Integer builds a boxed key equal to the autoboxed int used in put, so the lookup
        // finds the group. Only the first entry is returned, and null means no child of this type
        // is set.
        ChildGroup childGroup = children.get(new Integer(393228));
        if( childGroup.size() > 0)
            return (Failover)childGroup.get(0);
        return null;
    }

    public void setOptFailover( Failover value )
    {
        // A readonly profile throws Error rather than an exception. Every setter here repeats this
        // guard.
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Null clears the slot by removing whatever child is stored now. A non-null value is
        // passed to the inherited setChild.
        if( value == null )
        {
            Failover obj = getOptFailover();
            if(obj != null ) removeChild(obj);
        }else
        {
            setChild( value );
        }

    }//of setOptFailover

    public DhcpAllowLegacyClient getOptDhcpAllowLegacyClient()
    {
        ChildGroup childGroup = children.get(new Integer(393268));
        if( childGroup.size() > 0)
            return (DhcpAllowLegacyClient)childGroup.get(0);
        return null;
    }

    public void setOptDhcpAllowLegacyClient( DhcpAllowLegacyClient value )
    {
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        if( value == null )
        {
            DhcpAllowLegacyClient obj = getOptDhcpAllowLegacyClient();
            if(obj != null ) removeChild(obj);
        }else
        {
            setChild( value );
        }

    }//of setOptDhcpAllowLegacyClient

    public DhcpLocalAuthentication getOptDhcpLocalAuthentication()
    {
        ChildGroup childGroup = children.get(new Integer(393269));
        if( childGroup.size() > 0)
            return (DhcpLocalAuthentication)childGroup.get(0);
        return null;
    }

    public void setOptDhcpLocalAuthentication( DhcpLocalAuthentication value )
    {
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        if( value == null )
        {
            DhcpLocalAuthentication obj = getOptDhcpLocalAuthentication();
            if(obj != null ) removeChild(obj);
        }else
        {
            setChild( value );
        }

    }//of setOptDhcpLocalAuthentication

    public DhcpDnsSpoofing getOptDhcpDnsSpoofing()
    {
        ChildGroup childGroup = children.get(new Integer(393270));
        if( childGroup.size() > 0)
            return (DhcpDnsSpoofing)childGroup.get(0);
        return null;
    }

    public void setOptDhcpDnsSpoofing( DhcpDnsSpoofing value )
    {
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        if( value == null )
        {
            DhcpDnsSpoofing obj = getOptDhcpDnsSpoofing();
            if(obj != null ) removeChild(obj);
        }else
        {
            setChild( value );
        }

    }//of setOptDhcpDnsSpoofing

    /**
     * Returns null when nothing is set, even though this child is required. validate enforces its
     * presence, not the getter.
     */
    public DhcpAuthSection getDhcpAuthSection()
    {
        ChildGroup childGroup = children.get(new Integer(393271));
        if( childGroup.size() > 0)
            return (DhcpAuthSection)childGroup.get(0);
        return null;
    }

    public void setDhcpAuthSection( DhcpAuthSection value )
    {
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        if( value == null )
        {
            DhcpAuthSection obj = getDhcpAuthSection();
            if(obj != null ) removeChild(obj);
        }else
        {
            setChild( value );
        }

    }//of setDhcpAuthSection

    public DhcpParameters getDhcpParameters()
    {
        ChildGroup childGroup = children.get(new Integer(393282));
        if( childGroup.size() > 0)
            return (DhcpParameters)childGroup.get(0);
        return null;
    }

    public void setDhcpParameters( DhcpParameters value )
    {
        if( isReadonly() )
            throw new Error("The schema object is got by readonly, can't be changed!");
        if( value == null )
        {
            DhcpParameters obj = getDhcpParameters();
            if(obj != null ) removeChild(obj);
        }else
        {
            setChild( value );
        }
    }//of setDhcpParameters

    public int getObjectType()
    {
        // Type code of the profile itself. It is not among the six child keys registered in the
        // constructor.
        return 393264;
    }

    public void validate() throws ValidationException
    {
        // Only the presence of the two required children is checked. Fields inside DhcpDnsSpoofing
        // and DhcpLocalAuthentication are checked when those objects export themselves.
        if(getDhcpAuthSection() == null) throw new ValidationException("DhcpEnforcerProfile/DhcpAuthSection: attribute is required!");
        if(getDhcpParameters() == null) throw new ValidationException("DhcpEnforcerProfile/DhcpParameters: attribute is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Sends a child built by the SAX parser to its typed setter. The first matching instanceof
        // wins and returns, and an object of any other type falls through and is ignored without
        // error.
        if(sonObject instanceof Failover ) 
        {
            // Exceptions from the setter are wrapped in SAXException for the parser. The readonly
            // Error is not an Exception, so it passes through unwrapped.
            try{ setOptFailover( (Failover)sonObject ); }
            catch(RuntimeException ex)
            {
                throw new SAXException(ex); 	         	
            }catch(Exception ex)
            {
                throw new SAXException(ex); 	         	
            }
            return;
        }//of Failover

        if(sonObject instanceof DhcpAllowLegacyClient ) 
        {
            try{ setOptDhcpAllowLegacyClient( (DhcpAllowLegacyClient)sonObject ); }
            catch(RuntimeException ex)
            {
                throw new SAXException(ex); 	         	
            }catch(Exception ex)
            {
                throw new SAXException(ex); 	         	
            }
            return;
        }//of DhcpAllowLegacyClient

        if(sonObject instanceof DhcpLocalAuthentication ) 
        {
            try{ setOptDhcpLocalAuthentication( (DhcpLocalAuthentication)sonObject ); }
            catch(RuntimeException ex)
            {
                throw new SAXException(ex); 	         	
            }catch(Exception ex)
            {
                throw new SAXException(ex); 	         	
            }
            return;
        }//of DhcpLocalAuthentication

        if(sonObject instanceof DhcpDnsSpoofing ) 
        {
            try{ setOptDhcpDnsSpoofing( (DhcpDnsSpoofing)sonObject ); }
            catch(RuntimeException ex)
            {
                throw new SAXException(ex); 	         	
            }catch(Exception ex)
            {
                throw new SAXException(ex); 	         	
            }
            return;
        }//of DhcpDnsSpoofing

        if(sonObject instanceof DhcpAuthSection ) 
        {
            try{ setDhcpAuthSection( (DhcpAuthSection)sonObject ); }
            catch(RuntimeException ex)
            {
                throw new SAXException(ex); 	         	
            }catch(Exception ex)
            {
                throw new SAXException(ex); 	         	
            }
            return;
        }//of DhcpAuthSection

        if(sonObject instanceof DhcpParameters ) 
        {
            try{ setDhcpParameters( (DhcpParameters)sonObject ); }
            catch(RuntimeException ex)
            {
                throw new SAXException(ex); 	         	
            }catch(Exception ex)
            {
                throw new SAXException(ex); 	         	
            }
            return;
        }//of DhcpParameters

    }//of placeSonObject

    public void putTextContent(String tContent) throws SAXException
    {
    }//of putTextContent

    /**
     * The profile element carries no attributes of its own, so nothing is read here.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
    }//of initByAttributes

    public void setReadonly()
    {
        super.setReadonly();
        // Each present child is marked readonly after the profile, so the whole subtree refuses
        // changes. Each getter is called twice per child: once to test and once to use.
        if(getOptFailover() != null ) getOptFailover().setReadonly();
        if(getOptDhcpAllowLegacyClient() != null ) getOptDhcpAllowLegacyClient().setReadonly();
        if(getOptDhcpLocalAuthentication() != null ) getOptDhcpLocalAuthentication().setReadonly();
        if(getOptDhcpDnsSpoofing() != null ) getOptDhcpDnsSpoofing().setReadonly();
        if(getDhcpAuthSection() != null ) getDhcpAuthSection().setReadonly();
        if(getDhcpParameters() != null ) getDhcpParameters().setReadonly();
    }//of setReadonly
    
    public void checkIntegrity() throws SAXException
    {
        // Only checks that the DhcpAuthSection group is registered and answers size(). The count
        // is not compared with anything, so a missing child is left to validate.
        try{ 
            ChildGroup childGroup = children.get(new Integer(393271));
            childGroup.size();
        }catch(Throwable th)
        {
            // Any Throwable, such as a NullPointerException from an unregistered key, is reported
            // with this fixed message.
            throw new SAXException("DhcpEnforcerProfile: can't import element == DhcpAuthSection!");
        }
        try{ 
            ChildGroup childGroup = children.get(new Integer(393282));
            childGroup.size();
        }catch(Throwable th)
        {
            throw new SAXException("DhcpEnforcerProfile: can't import element == DhcpParameters!");
        }
    }//of checkIntegrity

    //for impoting from w3c's node
    public void importFromElement(Element element) throws ValidationException
    {
        // The tag name must match exactly before any child is read.
        if (!"DhcpEnforcerProfile".equals(element.getNodeName())) 
             throw new ValidationException("DhcpEnforcerProfile: can't import element(" 
             	+ element.getNodeName() + ")!");

        // add children xml's node
        // 1. Failover
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "Failover");
        // For optional children, an absent element leaves the slot as it was, and only the first
        // of several matching elements is imported.
        if( v.size() > 0 ) 
        {
            Failover failoverObj = new Failover();
            failoverObj.importFromElement(v.get(0));
            setOptFailover(failoverObj);
        }
        
        // 2. DhcpAllowLegacyClient
        v = XMLHelper.getChildElementByName(element, "DhcpAllowLegacyClient");
        if( v.size() > 0 ) 
        {
            DhcpAllowLegacyClient dhcpAllowLegacyClientObj = new DhcpAllowLegacyClient();
            dhcpAllowLegacyClientObj.importFromElement(v.get(0));
            setOptDhcpAllowLegacyClient(dhcpAllowLegacyClientObj);
        }
        
        // 3. DhcpLocalAuthentication
        v = XMLHelper.getChildElementByName(element, "DhcpLocalAuthentication");
        if( v.size() > 0 ) 
        {
            DhcpLocalAuthentication dhcpLocalAuthenticationObj = new DhcpLocalAuthentication();
            dhcpLocalAuthenticationObj.importFromElement(v.get(0));
            setOptDhcpLocalAuthentication(dhcpLocalAuthenticationObj);
        }
        
        // 4. DhcpDnsSpoofing
        v = XMLHelper.getChildElementByName(element, "DhcpDnsSpoofing");
        if( v.size() > 0 ) 
        {
            DhcpDnsSpoofing dhcpDnsSpoofingObj = new DhcpDnsSpoofing();
            dhcpDnsSpoofingObj.importFromElement(v.get(0));
            setOptDhcpDnsSpoofing(dhcpDnsSpoofingObj);
        }
        
        // 5. DhcpAuthSection
        v = XMLHelper.getChildElementByName(element, "DhcpAuthSection");
        // A required child must appear exactly once, so zero or two DhcpAuthSection elements both
        // fail here, while optional children tolerate duplicates. Children imported before this
        // point stay set on the profile when it throws.
        if( v.size() != 1) throw new ValidationException("DhcpEnforcerProfile/DhcpAuthSection: element is require!");
        DhcpAuthSection dhcpAuthSectionObj = new DhcpAuthSection();
        dhcpAuthSectionObj.importFromElement(v.get(0));
        setDhcpAuthSection(dhcpAuthSectionObj);
        
        // 6. DhcpParameters
        v = XMLHelper.getChildElementByName(element, "DhcpParameters");
        if( v.size() != 1) throw new ValidationException("DhcpEnforcerProfile/DhcpParameters: element is require!");
        DhcpParameters dhcpParametersObj = new DhcpParameters();
        dhcpParametersObj.importFromElement(v.get(0));
        setDhcpParameters(dhcpParametersObj);
        

    }//of importFromElement

    public Element exportToElement(Document doc) throws ValidationException
    {
        // If a required child is missing, validate throws before any DOM node is created.
        validate();
        Element element = doc.createElement("DhcpEnforcerProfile");

        // add children xml's node
        Vector<?> v = getChildren();
        // Each child exports itself and is appended in getChildren order, which is not necessarily
        // the numbered order that importFromElement uses.
        for (int i = 0; i < v.size(); ++i)
        {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }//of exportToElement

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try{
            validate();
            StringBuffer strAttrs = new StringBuffer("<DhcpEnforcerProfile ");

            // The profile has no attributes besides NameSpace. With the constructor's value, the
            // start tag becomes <DhcpEnforcerProfile NameSpace="enforcer" once the trim removes
            // the trailing space.
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //end node and children elements
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // A non-empty child list is written as '>', then each child's own serialization in
            // list order, then </DhcpEnforcerProfile>. An empty list closes the start tag with
            // "/>".
            if( cNum > 0 )
            {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); ++i)
                {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if( !closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</DhcpEnforcerProfile>".getBytes("UTF-8"));

        }catch(IOException ex)
        {
            // Only the message of the IOException is carried into the ValidationException.
            throw new ValidationException(ex.getMessage());
        }
    }//of doSerialize

}//of class
