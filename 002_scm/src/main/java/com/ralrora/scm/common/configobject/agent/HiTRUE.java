/*
 * Represents the HiTRUE element of the agent configuration, which carries no attribute besides
 * NameSpace and registers no child group in its constructor. importFromElement only checks the
 * element name, and validate accepts every state. exportToElement and doSerialize still iterate
 * getChildren, so any children present are written the same way as in HiTHEN.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class    HiTRUE
   extends AbstractSchema
{
	private static final long	serialVersionUID	= 1L;

	public HiTRUE()
   {
      // Makes doSerialize emit NameSpace="agent"; exportToElement writes no attribute at all.
      nameSpace = "agent";
   }

   public String getObjectTypeName()
   {
      return "HiTRUE";
   }


   public int getObjectType()
   {
      return 328229;
   }


   public void validate() throws ValidationException
   {

   }

   public void placeSonObject( AbstractSchema sonObject ) throws SAXException
   {

   }

   public void putTextContent(String tContent) throws SAXException
   {
   }

   /**
    * HiTRUE takes no attributes, so anything on the parsed tag is ignored.
    */
   public void initByAttributes(Attributes attris) throws SAXException
   {
   }

   public void setReadonly()
   {
      super.setReadonly();

   }

   public void checkIntegrity() throws SAXException
   {

   }

   public void importFromElement(Element element) throws ValidationException
   {
      // The name check is the whole import; attributes and child elements of the source are
      // ignored.
      if ( !"HiTRUE".equals( element.getNodeName() ))
      {
         throw new ValidationException("HiTRUE: can't import element("+element.getNodeName()+")!");
      }

   }

   public Element exportToElement(Document doc) throws ValidationException
   {
      validate();

      Element element = doc.createElement("HiTRUE");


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

         StringBuffer strAttrs = new StringBuffer("<HiTRUE ");
         if ( nameSpace!=null )
         {
            if ( nameSpace.trim().length()>0 )
            {
               strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
         }
         // The trim removes the trailing space, so the tag reads <HiTRUE NameSpace="agent" before
         // it is closed.
         os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

         boolean closed = false;

         Vector<?> v = getChildren();
         int cNum = v.size();
         if ( cNum >0 )
         {
            os_for_xml_generating.write('>');
            closed = true;
            for ( i=0; i<v.size(); i++ )
            {
               Transportable t = (Transportable)v.get(i);
               t.doSerialize( os_for_xml_generating);
            }
         }


         // With no children the result is <HiTRUE NameSpace="agent"/>.
         if ( !closed )
            os_for_xml_generating.write( "/>".getBytes("UTF-8") );
         else
            os_for_xml_generating.write( "</HiTRUE>".getBytes("UTF-8") );

      } catch ( IOException e ) {
         // Only the IOException message is kept in the ValidationException.
         throw new ValidationException( e.getMessage() );
      }
   }

}
