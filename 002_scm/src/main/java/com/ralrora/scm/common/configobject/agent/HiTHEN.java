/*
 * Holds an ordered list of HiScriptBlock children for the agent configuration and converts it to
 * and from XML; the element carries no attribute besides NameSpace. The constructor registers one
 * child group under key 328217, and the count, index and list accessors all read that group.
 * Blocks arrive through placeSonObject during SAX parsing or through importFromElement from a DOM
 * tree. They leave through exportToElement or doSerialize, which hand each child its own export.
 * setReadonly passes the readonly flag down to every block, so the whole subtree refuses changes.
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

public class HiTHEN
	extends	AbstractSchema
{
	private static final long	serialVersionUID	= 1L;

	public HiTHEN()
   {
      nameSpace = "agent";
		// Key 328217 must match the key used by getHiScriptBlock, getHiScriptBlockCount and the
		// indexed getter, which call children.get with it.
		children.put( 328217,
				new ChildGroup( 0, Integer.MAX_VALUE ));
   }

   public String getObjectTypeName()
   {
      return "HiTHEN";
   }


   public void addHiScriptBlock( HiScriptBlock value )
   {
      if ( isReadonly() )
         throw new Error("The schema object is got by readonly, can't be changed!");
      addChild( value );
   }

   public void addHiScriptBlock( int index, HiScriptBlock value )
   {
      if ( isReadonly() )
         throw new Error("The schema object is got by readonly, can't be changed!");
      addChild(index, value);
   }

   public Vector<HiScriptBlock> getHiScriptBlock()
   {
      // A fresh Vector is returned, so adding to or removing from it leaves this object's children
      // unchanged, while the blocks themselves are shared; each child is cast, so a
      // non-HiScriptBlock in the group throws ClassCastException.
      Vector<HiScriptBlock> v = new Vector<HiScriptBlock>();
      ChildGroup childGroup = children.get(328217);
      for (Transportable child : childGroup) {
      	v.add((HiScriptBlock) child);
      }
      return v;
   }

   public int getHiScriptBlockCount()
   {
      ChildGroup childGroup = children.get(328217);
      return childGroup.size();
   }

   public HiScriptBlock getHiScriptBlock( int index )
   {
      ChildGroup childGroup = children.get(328217);
      return (HiScriptBlock)childGroup.get(index);
   }

   public void setHiScriptBlock( int index, HiScriptBlock value )
   {
      if ( isReadonly() )
         throw new Error("The schema object is got by readonly, can't be changed!");
      setChild( index, value );
   }

   public void removeHiScriptBlock( HiScriptBlock value )
   {
			removeChild(value);
   }


   public int getObjectType()
   {
      return 328227;
   }


   public void validate() throws ValidationException
   {

   }

   public void placeSonObject( AbstractSchema sonObject ) throws SAXException
   {

      // Only HiScriptBlock children are accepted; any other son object is ignored without an
      // error.
      if ( sonObject instanceof HiScriptBlock )
      {
         try {
            addHiScriptBlock( (HiScriptBlock)(sonObject) );
         }
         catch ( RuntimeException e )
         {
            throw new SAXException(e);
         }
         catch ( Exception e )
         {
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

   public void setReadonly()
   {
      super.setReadonly();

      // The flag is pushed down after this object is marked, so every block already held also
      // rejects changes.
      int objCnt;
      objCnt = getHiScriptBlockCount();
      for ( int i=0; i<objCnt; i++ )
      {
         getHiScriptBlock(i).setReadonly();
      }
   }

   public void checkIntegrity() throws SAXException
   {
   }

   public void importFromElement(Element element) throws ValidationException
   {
      if ( !"HiTHEN".equals( element.getNodeName() ))
      {
         throw new ValidationException("HiTHEN: can't import element("+element.getNodeName()+")!");
      }

      ArrayList<Element> v;

      // Existing blocks are not cleared first, so importing twice keeps both sets; each block is
      // imported fully before it is added.
      v = XMLHelper.getChildElementByName( element, "HiScriptBlock" );
      for ( int i=0; i<v.size(); i++ )
      {
         HiScriptBlock hiScriptBlockObj = new HiScriptBlock();
         hiScriptBlockObj.importFromElement( v.get(i) );
         addHiScriptBlock( hiScriptBlockObj );
      }

   }

   public Element exportToElement(Document doc) throws ValidationException
   {
      validate();

      Element element = doc.createElement("HiTHEN");


      // Child elements follow list order, so block order is kept when the output is read back by
      // importFromElement.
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

			StringBuffer strAttrs = new StringBuffer("<HiTHEN ");
			if ( nameSpace!=null )
			{
				if ( nameSpace.trim().length()>0 )
				{
					strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
				}
			}
			// With no children the output is <HiTHEN NameSpace="agent"/>; otherwise '>' is
			// written, then each block's own serialization, then </HiTHEN>.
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


			if ( !closed )
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			else
				os_for_xml_generating.write( "</HiTHEN>".getBytes("UTF-8") );

		} catch ( IOException e ) {
			// I/O failures are reported as a ValidationException that carries only the message.
			throw new ValidationException( e.getMessage() );
		}
   }

}
