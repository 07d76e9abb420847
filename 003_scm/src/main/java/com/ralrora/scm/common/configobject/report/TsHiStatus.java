/*
 * Maps the leaf report element TsHiStatus, which has three required numeric attributes: HiPassed,
 * HiFailed and Time. SAX parsing fills it through initByAttributes, and DOM input fills it through
 * importFromElement. Both reject a missing or unparsable attribute. exportToElement and
 * doSerialize call validate first, so all three values are always written, and the setters throw
 * an Error once setReadonly has run.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class TsHiStatus
    extends ConfigObject
{
	private static final long serialVersionUID = 1;

	//Constructor
    public TsHiStatus()
    {
        nameSpace = "report";
    }

	//Implemente getObjectTypeName
	public String getObjectTypeName()
	{
		return "TsHiStatus";
	}

	//Define variables for "HiPassed" attribute..
	private Integer hiPassed;
	public Integer getHiPassed()
	{
		return hiPassed;
	}
	/**
	 * Accepts null, but a null value makes validate and so both export methods throw.
	 */
	public void setHiPassed( Integer newValue )
	{
		if( isReadonly() )
    		throw new Error( "The schema object is got by readonly, can't be changed!" );

		hiPassed = newValue;
	}

	//Define variables for "HiFailed" attribute..
	private Integer hiFailed;
	public Integer getHiFailed()
	{
		return hiFailed;
	}
	public void setHiFailed( Integer newValue )
	{
		if( isReadonly() )
    		throw new Error( "The schema object is got by readonly, can't be changed!" );

		hiFailed = newValue;
	}

	//Define variables for "Time" attribute..
	private Long time;
	public Long getTime()
	{
		return time;
	}
	public void setTime( Long newValue )
	{
		if( isReadonly() )
    		throw new Error( "The schema object is got by readonly, can't be changed!" );

		time = newValue;
	}

    public int getObjectType()
    {
        return 131159;
    }

	/**
	 * The checks run in the order HiPassed, HiFailed, Time, and the first null field decides which
	 * message is reported.
	 */
	public void validate() throws ValidationException
	{
		//check hiPassed...(MUST)
		if( hiPassed == null )
    		throw new ValidationException("TsHiStatus/HiPassed: attribute is required!");
		//check hiFailed...(MUST)
		if( hiFailed == null )
    		throw new ValidationException("TsHiStatus/HiFailed: attribute is required!");
		//check time...(MUST)
		if( time == null )
    		throw new ValidationException("TsHiStatus/Time: attribute is required!");
	}

	//This class is a leaf node class, it doesn't have any child.
	public void placeSonObject( AbstractSchema sonObject )
		throws SAXException
	{
	}

	/**
	 * Any text between the tags is dropped.
	 */
	public void putTextContent( String tContent )
		throws SAXException
	{
		//Do nothing here!
		//(MUST NOT set any text content..)
	}

	/**
	 * Attributes are parsed in a fixed order, and the first failure stops parsing. Fields already
	 * parsed keep their new values, so a bad Time leaves HiPassed and HiFailed set.
	 */
	public void initByAttributes( Attributes attris )
		throws SAXException
	{
		try
		{
			//Process "HiPassed" attribute...
			String value = attris.getValue( "HiPassed" );
			if( value == null )
				throw new ValidationException( "TsHiStatus/HiPassed: attribute is required!" );
			else
			{
				try
				{
					// Integer parsing rejects values outside the int range. For example,
					// "3000000000" throws NumberFormatException, which is reported as an invalid
					// HiPassed value.
					hiPassed = new Integer( value );
				}
				catch( Exception vEx )
				{
					throw new ValidationException( "TsHiStatus/HiPassed: invalid attribute value:"+value+"! "+vEx.getMessage() );
				}
			}
			//Process "HiFailed" attribute...
			value = attris.getValue( "HiFailed" );
			if( value == null )
				throw new ValidationException( "TsHiStatus/HiFailed: attribute is required!" );
			else
			{
				try
				{
					hiFailed = new Integer( value );
				}
				catch( Exception vEx )
				{
					throw new ValidationException( "TsHiStatus/HiFailed: invalid attribute value:"+value+"! "+vEx.getMessage() );
				}
			}
			//Process "Time" attribute...
			value = attris.getValue( "Time" );
			if( value == null )
				throw new ValidationException( "TsHiStatus/Time: attribute is required!" );
			else
			{
				try
				{
					time = new Long( value );
				}
				catch( Exception vEx )
				{
					throw new ValidationException( "TsHiStatus/Time: invalid attribute value:"+value+"! "+vEx.getMessage() );
				}
			}
		}
		catch( Exception vEx )
		{
			// Both the missing-attribute and the bad-number ValidationExceptions reach the SAX
			// caller wrapped in a SAXException.
			throw new SAXException(vEx);
		}
	}

	/**
	 * Only this object is locked, because the class holds no children of its own.
	 */
	public void setReadonly()
	{
		super.setReadonly();

		//no children..
	}

	public void checkIntegrity() throws SAXException
	{
		//nothing to check...
	}

	/**
	 * Does the same parsing as initByAttributes but throws ValidationException directly, after
	 * first requiring the element name to be exactly "TsHiStatus".
	 */
	public void importFromElement( Element element )
		throws ValidationException
	{
		//Verify element name..
		if( !("TsHiStatus".equals(element.getNodeName())) )
			throw new ValidationException( "TsHiStatus: can't import element("+element.getNodeName()+")!" );

		//Process attributes..
		String value = XMLHelper.getAttribute( element, "HiPassed" );
		if( value == null )
			throw new ValidationException( "TsHiStatus/HiPassed: attribute is required!" );
		else
		{
			try
			{
				hiPassed = new Integer( value );
			}
			catch( Exception vEx )
			{
				throw new ValidationException( "TsHiStatus/HiPassed: invalid attribute value:"+value+"! "+vEx.getMessage() );
			}
		}
		value = XMLHelper.getAttribute( element, "HiFailed" );
		if( value == null )
			throw new ValidationException( "TsHiStatus/HiFailed: attribute is required!" );
		else
		{
			try
			{
				hiFailed = new Integer( value );
			}
			catch( Exception vEx )
			{
				throw new ValidationException( "TsHiStatus/HiFailed: invalid attribute value:"+value+"! "+vEx.getMessage() );
			}
		}
		value = XMLHelper.getAttribute( element, "Time" );
		if( value == null )
			throw new ValidationException( "TsHiStatus/Time: attribute is required!" );
		else
		{
			try
			{
				time = new Long( value );
			}
			catch( Exception vEx )
			{
				throw new ValidationException( "TsHiStatus/Time: invalid attribute value:"+value+"! "+vEx.getMessage() );
			}
		}

		//no children...
	}

	/**
	 * validate guarantees that all three fields are set, so every attribute is written.
	 */
	public Element exportToElement( Document doc )
		throws ValidationException
	{
		validate();

		Element element = doc.createElement( "TsHiStatus" );

		//Process attributes..
		if( hiPassed != null )
			element.setAttribute( "HiPassed", hiPassed.toString() );

		if( hiFailed != null )
			element.setAttribute( "HiFailed", hiFailed.toString() );

		if( time != null )
			element.setAttribute( "Time", time.toString() );

		//Process child elements...(MUSTN'T text content)
		Vector<?> v = getChildren();
		// Neither placeSonObject nor importFromElement adds a child here, so this loop appends
		// only what getChildren already holds.
		for( int i=0;i<v.size();i++ )
		{
			Transportable t = (Transportable)v.get( i );

			element.appendChild( t.exportToElement(doc) );
		}//end of for..

		return element;
	}

    /**
     * With no children this writes a single self-closed tag. For example, HiPassed 5, HiFailed 1
     * and Time 1000 give <TsHiStatus HiPassed="5" HiFailed="1" Time="1000" NameSpace="report"/>.
     */
    public void doSerialize( OutputStream os_for_xml_generating )
        throws ValidationException
    {
        try
        {
            //validate first.
            validate();

            //start serialization with Tag name..

            StringBuffer strAttrs = new StringBuffer( "<TsHiStatus " );

            //write attris.
            if( hiPassed != null )
                strAttrs.append( "HiPassed=\"" ).append( hiPassed.toString() ).append( "\" " );

            if( hiFailed != null )
                strAttrs.append( "HiFailed=\"" ).append( hiFailed.toString() ).append( "\" " );

            if( time != null )
                strAttrs.append( "Time=\"" ).append( time.toString() ).append( "\" " );

            if( (this.nameSpace != null) && (this.nameSpace.trim().length() > 0) )
                strAttrs.append( "NameSpace=\"" ).append(this.nameSpace ).append( "\" " );

            // Trimming removes the space after the last attribute so that the tag closes cleanly
            // with "/>" or ">".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes( "UTF-8" ));

            //write children..(if any..)
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            if( cNum > 0 )
            {

                os_for_xml_generating.write( '>' );
                closed = true;

                for( int i=0;i<v.size();i++ )
                {
                    Transportable t = (Transportable)v.get( i );
                    t.doSerialize( os_for_xml_generating );
                }
            }

            //tag close.
            if( !closed )
            {
                os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
            }
            else
                os_for_xml_generating.write( "</TsHiStatus>".getBytes( "UTF-8" ) );
        }
        catch( IOException ioEx )
        {
            // A write failure keeps only the IOException message, and any part of the tag already
            // written stays in the stream.
            throw new ValidationException( ioEx.getMessage() );
        }
    }

}//end of class.
