/*
 * Holds the agent's HiSnooze settings (an Enable flag and three Long values, of which only
 * MinimumTime is required) and moves them between XML and Java. Values arrive either from a SAX
 * parse through initByAttributes or from a DOM element through importFromElement. Both paths parse
 * numbers with Long.valueOf, and both map an Enable of "1" to true and anything else to false.
 * Output goes either to a DOM element through exportToElement or straight to a byte stream through
 * doSerialize, and both call validate first, so a missing MinimumTime stops output. Setters throw
 * an Error once setReadonly has marked the object readonly.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class    HiSnooze
	extends	AbstractSchema
{
	private static final long	serialVersionUID	= 1L;
	/**
	 * Null means the Enable attribute was absent; both export paths then omit it rather than
	 * writing the getDefEnable value.
	 */
	private Boolean       enable;
   /**
    * The only required value: validate, initByAttributes and importFromElement all reject a null
    * or missing MinimumTime.
    */
   private Long          minimumTime;
   /**
    * Optional, like maxCancellation; no check here compares it with minimumTime.
    */
   private Long          maximumTime;
   private Long          maxCancellation;

   public HiSnooze()
   {

      // Set in the constructor so doSerialize writes NameSpace="agent" unless the field is later
      // cleared or blank.
      nameSpace = "agent";
   }

   public String getObjectTypeName()
   {
      return "HiSnooze";
   }

   /**
    * Fixed default kept apart from the stored value: getOptEnable still returns null when Enable
    * was never set.
    */
   public Boolean getDefEnable()
   {
      return Boolean.TRUE;
   }

   public Boolean getOptEnable()
   {
      return enable;
   }

   public void setOptEnable( Boolean value )
   {
      // Every setter has this guard: after setReadonly a change throws Error, which is not an
      // Exception and so passes through catch (Exception) blocks.
      if ( isReadonly() )
         throw new Error("The schema object is got by readonly, can't be changed!");
      this.enable = value;
   }

   public Long getMinimumTime()
   {
      return minimumTime;
   }

   public void setMinimumTime( Long value )
   {
      if ( isReadonly() )
         throw new Error("The schema object is got by readonly, can't be changed!");
      this.minimumTime = value;
   }

   public Long getOptMaximumTime()
   {
      return maximumTime;
   }

   public void setOptMaximumTime( Long value )
   {
      if ( isReadonly() )
         throw new Error("The schema object is got by readonly, can't be changed!");
      this.maximumTime = value;
   }

   public Long getOptMaxCancellation()
   {
      return maxCancellation;
   }

   public void setOptMaxCancellation( Long value )
   {
      if ( isReadonly() )
         throw new Error("The schema object is got by readonly, can't be changed!");
      this.maxCancellation = value;
   }



   public int getObjectType()
   {
      return 328213;
   }


   public void validate() throws ValidationException
   {

      // Only this field is checked; both export paths call validate first, so an object without
      // MinimumTime cannot be written out.
      if ( minimumTime == null )
      {
         throw new ValidationException("HiSnooze/MinimumTime: attribute is required!");
      }

   }

   public void placeSonObject( AbstractSchema sonObject ) throws SAXException
   {

   }

   public void putTextContent(String tContent) throws SAXException
   {
   }

   public void initByAttributes(Attributes attris) throws SAXException
   {
      // Any failure inside, including the ValidationExceptions thrown below, is wrapped in a
      // SAXException by the outer catches, so the SAX caller sees one exception type.
      try { 
 		String value;

         value = attris.getValue("Enable");
         if ( value!=null )
         {
            // Only the exact string "1" gives true; "true", "0" or "" all give false.
            enable = value.equals("1")?Boolean.TRUE:Boolean.FALSE;
         }


         value = attris.getValue("MinimumTime");
         if ( value==null )
         {
            throw new ValidationException("HiSnooze/MinimumTime: attribute is required!");
         }
         else
         {
            try { 
               // Long.valueOf throws NumberFormatException for text such as "5s" or for a value
               // past Long range such as "9223372036854775808", and that is rethrown as a
               // ValidationException naming the attribute.
               minimumTime = Long.valueOf(value);
            }
            catch ( RuntimeException e )
            {
               throw new ValidationException("HiSnooze/MinimumTime: invalid attribute value:"+value+"! "+e.getMessage());
            }
            catch ( Exception e )
            {
               throw new ValidationException("HiSnooze/MinimumTime: invalid attribute value:"+value+"! "+e.getMessage());
            }
	 	}

         value = attris.getValue("MaximumTime");
         if ( value!=null )
         {
            try {
               maximumTime = Long.valueOf(value);
            }
            catch ( RuntimeException e )
            {
               throw new ValidationException("HiSnooze/MaximumTime: invalid attribute value:"+value+"! "+e.getMessage());
            }
            catch ( Exception e )
            {
               throw new ValidationException("HiSnooze/MaximumTime: invalid attribute value:"+value+"! "+e.getMessage());
            }
	 	}

         value = attris.getValue("MaxCancellation");
         if ( value!=null )
         {
            try { 
               maxCancellation = Long.valueOf(value);
            }
            catch ( RuntimeException e )
            {
               throw new ValidationException("HiSnooze/MaxCancellation: invalid attribute value:"+value+"! "+e.getMessage());
            }
            catch ( Exception e )
            {
               throw new ValidationException("HiSnooze/MaxCancellation: invalid attribute value:"+value+"! "+e.getMessage());
            }
	 	}

      } 
	catch ( RuntimeException e )
	{
		throw new SAXException(e);
	}
	catch ( Exception e )
	{
		throw new SAXException(e);
	}
   }

   /**
    * Only the superclass marking happens; unlike HiTHEN, no child list is walked here.
    */
   public void setReadonly()
   {
      super.setReadonly();
   }

   public void checkIntegrity() throws SAXException
   {

   }

   public void importFromElement(Element element) throws ValidationException
   {
      // Elements with any other name are rejected; a prefixed name such as "agent:HiSnooze" also
      // fails, since getNodeName returns the qualified name.
      if ( !"HiSnooze".equals( element.getNodeName() ))
      {
         throw new ValidationException("HiSnooze: can't import element("+element.getNodeName()+")!");
      }

      // An attribute missing from the element leaves its field unchanged, so importing into a used
      // object can keep an old Enable, MaximumTime or MaxCancellation value.
      String value = XMLHelper.getAttribute(element,"Enable");
      if ( value!=null )
      {
         enable = value.equals("1")?Boolean.TRUE:Boolean.FALSE;
      }

      value = XMLHelper.getAttribute(element,"MinimumTime");
      // Unlike initByAttributes, errors here stay ValidationExceptions and are not wrapped in
      // SAXException.
      if ( value==null )
      {
         throw new ValidationException("HiSnooze/MinimumTime: attribute is required!");
      }
      else
      {
         try {
            minimumTime = Long.valueOf(value);
         }
         catch ( RuntimeException e )
         {
            throw new ValidationException("HiSnooze/MinimumTime: invalid attribute value:"+value+"! "+e.getMessage());
         }
         catch ( Exception e )
         {
            throw new ValidationException("HiSnooze/MinimumTime: invalid attribute value:"+value+"! "+e.getMessage());
         }
 	}

      value = XMLHelper.getAttribute(element,"MaximumTime");
      if ( value!=null )
      {
         try {
            maximumTime = Long.valueOf(value);
         }
         catch ( Exception e )
         {
            throw new ValidationException("HiSnooze/MaximumTime: invalid attribute value:"+value+"! "+e.getMessage());
         }
 	}

      value = XMLHelper.getAttribute(element,"MaxCancellation");
      if ( value!=null )
      {
         try { 
            maxCancellation = Long.valueOf(value);
         }
         catch ( Exception e )
         {
            throw new ValidationException("HiSnooze/MaxCancellation: invalid attribute value:"+value+"! "+e.getMessage());
         }
 	}

   }

   public Element exportToElement(Document doc) throws ValidationException
   {
      // Runs before anything is built, so a missing MinimumTime throws without creating an
      // element.
      validate();

      Element element = doc.createElement("HiSnooze");

		// Null fields are skipped, so the element carries only the attributes that were set; no
		// NameSpace attribute is written on this path.
		if ( enable!=null )
		{
         element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		}

		if ( minimumTime!=null )
		{
         element.setAttribute("MinimumTime", minimumTime.toString());
		}

		if ( maximumTime!=null )
		{
         element.setAttribute("MaximumTime", maximumTime.toString());
		}

		if ( maxCancellation!=null )
		{
         element.setAttribute("MaxCancellation", maxCancellation.toString());
		}


      // Each child exports itself and is appended in list order.
      Vector<?> v = getChildren();
      for ( int i=0; i<v.size(); i++ )
      {
        Transportable t = (Transportable)v.get(i);
        element.appendChild( t.exportToElement(doc) );
      }

      return element;
   }

   public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
   {
		int		i;
		try {
			validate();

			// Each attribute is appended with a trailing space, and the trim before writing drops
			// the last one, giving e.g. <HiSnooze Enable="1" MinimumTime="5" NameSpace="agent".
			StringBuffer strAttrs = new StringBuffer("<HiSnooze ");
			if ( enable!=null )
			{
				strAttrs.append("Enable=").append(
					enable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if ( minimumTime!=null )
			{
				strAttrs.append("MinimumTime=\"").append( minimumTime.toString() ).append("\" ");
			}
			if ( maximumTime!=null )
			{
				strAttrs.append("MaximumTime=\"").append( maximumTime.toString() ).append("\" ");
			}
			if ( maxCancellation!=null )
			{
				strAttrs.append("MaxCancellation=\"").append( maxCancellation.toString() ).append("\" ");
			}
			if ( nameSpace!=null )
			{
				if ( nameSpace.trim().length()>0 )
				{
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
				}
			}
			// The start tag is left open here; the child count below decides between a
			// self-closing "/>" and a full closing tag.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			if ( cNum >0 )
			{
				// write(int) sends a single byte, which is enough for this ASCII character.
				os_for_xml_generating.write('>');
				closed = true;
				for ( i=0; i<v.size(); i++ )
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize( os_for_xml_generating);
				}
			}


			// With no children the output ends as <HiSnooze MinimumTime="5" NameSpace="agent"/>;
			// with children it ends with </HiSnooze> after their serialized text.
			if ( !closed )
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			else
				os_for_xml_generating.write( "</HiSnooze>".getBytes("UTF-8") );

		} catch ( IOException e ) {
			// Only the message is kept; the IOException is not attached as the cause.
			throw new ValidationException( e.getMessage() );
		}
   }

}
