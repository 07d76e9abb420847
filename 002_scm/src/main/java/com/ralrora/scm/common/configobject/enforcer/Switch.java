/*
 * Holds one switch entry of the enforcer configuration: a required friendly name plus optional
 * address, start and end, subnet and mask strings. Values come in from SAX attributes
 * (initByAttributes) or from a DOM element (importFromElement). They go out as a DOM element
 * (exportToElement) or as UTF-8 XML bytes written to a stream (doSerialize). Every setter refuses
 * changes once the inherited readonly flag is set. Both output paths call validate() first, so an
 * object without a friendly name can be neither exported nor written.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Switch extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	/**
	 * The only required value; validate() and both import paths reject null. The other five fields
	 * may stay null, and are then left out of both outputs.
	 */
	private String  friendlyName;
   private String  ipAddress;
   private String  startIp;
   private String  endIp;
   private String  subnet;
   private String  mask;

   public Switch()
   {
       super();
       // doSerialize writes this as the NameSpace attribute when it is non-blank; exportToElement
       // does not add it.
       nameSpace      = "enforcer" ;
   }

   public String getObjectTypeName()
   {return "Switch";}


        public String getFriendlyName()
     {
       return friendlyName;
     }

     public void setFriendlyName( String value)
     {
      // Throws Error rather than an exception, so a caller catching Exception will not intercept a
      // change attempted on a readonly object; each setter repeats this check.
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
      friendlyName = value;
     }



        public String getOptIpAddress()
     {
       return ipAddress;
     }

     public void setOptIpAddress( String value)
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
      ipAddress = value;
     }



        public String getOptStartIp()
     {
       return startIp;
     }

     public void setOptStartIp( String value)
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
      startIp = value;
     }



        public String getOptEndIp()
     {
       return endIp;
     }

     public void setOptEndIp( String value)
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
      endIp = value;
     }



        public String getOptSubnet()
     {
       return subnet;
     }

     public void setOptSubnet( String value)
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
      subnet = value;
     }



        public String getOptMask()
     {
       return mask;
     }

     public void setOptMask( String value)
     {
      if(isReadonly())
      {throw new Error("The schema object is got by readonly, can't be changed!");}
      mask = value;
     }


    /**
     * Get the moType of this object
     * @return int 
     */
    public int getObjectType()
    {return 393254;}

    /**
     * check the validation of this mo
     * @throws ValidationException
     */
    public void validate() throws ValidationException
    {
  	  // Only presence of the friendly name is checked; the address, range, subnet and mask strings
  	  // are not parsed, so any text is accepted.
  	  if( friendlyName == null )
  	      {throw new ValidationException("Switch/FriendlyName: attribute is required!");}


    }


    /**
     * this object has no child objects to place
     * @param sonObject AbstractSchema
     * @throws SAXException
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException 
    {}





        /**
         * this object has no text content
         */
        public void putTextContent(String tContent) throws SAXException 
        {}


	/**
	 * import attributes from xml (SAX)
	 * @param attris a list of attributes
	 */
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		try
		{
              String value = null;
            // A missing FriendlyName throws ValidationException, which the catch below rewraps as
            // SAXException, the only checked type this method may throw.
            value=attris.getValue("FriendlyName");
            if(value==null){throw new ValidationException("Switch/FriendlyName: attribute is required!");}
            friendlyName = value;

            // An absent optional attribute leaves the field's current value in place rather than
            // resetting it to null. Fields are assigned directly, not through the setters, so the
            // readonly check does not run here.
            value=attris.getValue("IpAddress");
               if(value != null)
            {
                  ipAddress = value;
            }

            value=attris.getValue("StartIp");
               if(value != null)
            {
                  startIp = value;
            }

            value=attris.getValue("EndIp");
               if(value != null)
            {
                  endIp = value;
            }

            value=attris.getValue("Subnet");
               if(value != null)
            {
                  subnet = value;
            }

            value=attris.getValue("Mask");
               if(value != null)
            {
                  mask = value;
            }

		}
		catch(RuntimeException e)
		{throw new SAXException(e);}
		catch(Exception e)
		{throw new SAXException(e);}
		return ;
	}




    /**
     * set this object to ReadOnly
     */
    public void setReadonly()
    {super.setReadonly();}


    /**
     * Empty: this type does no extra check after parsing beyond what validate() covers.
     */
    public void checkIntegrity() throws SAXException
    {}


    /**
     * used in DOM
     */
	public void importFromElement(Element element) throws ValidationException
	{
		  // The element name must match exactly; for example, passing a SwitchAction element fails
		  // here before any field is touched.
		  if(!"Switch".equals(element.getNodeName()))
		  {throw new ValidationException("Switch: can't import element("+element.getNodeName()+")!");}

		  String value;

		  // Same rules as initByAttributes: FriendlyName is required, and the rest are optional
		  // and only overwritten when present.
		  value=XMLHelper.getAttribute(element, "FriendlyName");
		  if(value == null)
		  {throw new ValidationException("Switch/FriendlyName: attribute is required!");}
            friendlyName = value;

		  value=XMLHelper.getAttribute(element, "IpAddress");
		  if(value != null)
            {
                  ipAddress = value;
            }


		  value=XMLHelper.getAttribute(element, "StartIp");
		  if(value != null)
            {
                  startIp = value;
            }


		  value=XMLHelper.getAttribute(element, "EndIp");
		  if(value != null)
            {
                  endIp = value;
            }


		  value=XMLHelper.getAttribute(element, "Subnet");
		  if(value != null)
            {
                  subnet = value;
            }


		  value=XMLHelper.getAttribute(element, "Mask");
		  if(value != null)
            {
                  mask = value;
            }


	}


    /**
     * used in DOM
     */
	public Element exportToElement(Document doc) throws ValidationException 
	{
	  // An invalid object throws before any element is built. After validate() friendlyName is
	  // non-null, so FriendlyName is always written.
	  validate();
	  Element element = doc.createElement("Switch");

        if(friendlyName != null)
        {
         element.setAttribute( "FriendlyName", friendlyName); 
        }


        if(ipAddress != null)
        {
         element.setAttribute( "IpAddress", ipAddress); 
        }


        if(startIp != null)
        {
         element.setAttribute( "StartIp", startIp); 
        }


        if(endIp != null)
        {
         element.setAttribute( "EndIp", endIp); 
        }


        if(subnet != null)
        {
         element.setAttribute( "Subnet", subnet); 
        }


        if(mask != null)
        {
         element.setAttribute( "Mask", mask); 
        }



        Transportable t;
        // Children from the inherited list are exported recursively and appended in list order.
        Vector v = getChildren();
        for(int i=0; i< v.size(); i++)
        {
         t = (Transportable)v.get(i);
         element.appendChild(t.exportToElement(doc));
        }


        return element;
	}



    /**
     * write this object as XML to the stream
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
	 // An IOException from the stream becomes a ValidationException built from its message alone;
	 // bytes already written stay in the stream.
	 try
	 {
        validate();
        // The start tag is built in memory and written in one call; each attribute ends with a
        // trailing space.
        StringBuffer strAttrs=new StringBuffer("<Switch ");

        if(friendlyName != null)
        {
         // Each string value passes through checkXMLContent before being placed between the
         // quotes.
         strAttrs.append("FriendlyName=\"").append(checkXMLContent(friendlyName)).append("\" ");
        }


        if(ipAddress != null)
        {
         strAttrs.append("IpAddress=\"").append(checkXMLContent(ipAddress)).append("\" ");
        }


        if(startIp != null)
        {
         strAttrs.append("StartIp=\"").append(checkXMLContent(startIp)).append("\" ");
        }


        if(endIp != null)
        {
         strAttrs.append("EndIp=\"").append(checkXMLContent(endIp)).append("\" ");
        }


        if(subnet != null)
        {
         strAttrs.append("Subnet=\"").append(checkXMLContent(subnet)).append("\" ");
        }


        if(mask != null)
        {
         strAttrs.append("Mask=\"").append(checkXMLContent(mask)).append("\" ");
        }


        if(nameSpace != null && nameSpace.trim().length() > 0)
        {strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");}



        // trim() drops the last trailing space, giving for example <Switch FriendlyName="sw1"
        // NameSpace="enforcer" as the still-open start tag.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

        boolean closed=false;
        Transportable t;
        Vector v = getChildren();
        int cNum = v.size();
        // With no children the tag is closed as an empty element, e.g. <Switch FriendlyName="sw1"
        // NameSpace="enforcer"/>. Otherwise '>' is written, each child serializes itself in turn,
        // and </Switch> ends the element.
        if(cNum  > 0)
        {
          os_for_xml_generating.write('>');// close the start tag before the children
          closed=true;
          for(int i=0; i< v.size(); i++)
          {
           t = (Transportable)v.get(i);
           t.doSerialize(os_for_xml_generating);
          }
        }

        if( !closed)
        {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
        }
        else
        {
          os_for_xml_generating.write("</Switch>".getBytes("UTF-8"));
        }
	 }
	 catch(IOException e)
	 {throw new ValidationException(e.getMessage());}
    }

}
