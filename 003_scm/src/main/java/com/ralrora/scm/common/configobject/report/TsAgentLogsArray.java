/*
 * Maps a report element named TsAgentLogsArray to a Java object and back. The element carries a
 * required TargetType and optional TargetValue, StartTime, EndTime and TimeScale attributes, plus
 * any number of TsAgentLogs children. A SAX parser fills the object through initByAttributes and
 * placeSonObject, and a DOM element fills it through importFromElement. It is written out by
 * exportToElement or doSerialize, and both run validate first. Every setter and add method throws
 * an Error once setReadonly has run, and setReadonly also locks each TsAgentLogs child.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TsAgentLogsArray
    extends ConfigObject
{
    //Constants for TargetType value..
    public static final Integer ALL = 0;
    /**
     * GROUP, SUBNET, OS and ALL are the only codes that getTargetTypeValue can turn back into
     * text, and setTargetTypeValue assigns these shared constants.
     */
    public static final Integer GROUP = 1;
    public static final Integer SUBNET = 2;
    public static final Integer OS = 3;

    private static final long serialVersionUID = 1;

	//Constructor
    public TsAgentLogsArray()
    {
        // The constructor registers the TsAgentLogs child group under key 131165, the same key the
        // TsAgentLogs getters read, and doSerialize writes this nameSpace as the NameSpace
        // attribute.
        nameSpace = "report";

        //Define TsAgentLogs child..
        children.put( 131165, new ChildGroup(0,Integer.MAX_VALUE) );
    }

    //Implemente getObjectTypeName
	public String getObjectTypeName()
	{
		return "TsAgentLogsArray";
	}

	//Define variables for "TargetType" attribute..
	private Integer targetType;
	public Integer getTargetType()
	{
		return targetType;
	}
    /**
     * Converts the stored code to the text used in XML. For example, 2 becomes "SUBNET". Any code
     * outside 0 to 3 throws, so an export with such a code fails here.
     */
    public String getTargetTypeValue() throws ValidationException
    {
		//If no value is set, just return null.
    	if( targetType == null )
    		return null;

        String retVal = null;
        switch( targetType.intValue() )
        {
            case 0:
                retVal = "ALL";
                break;
            case 1:
                retVal = "GROUP";
                break;
            case 2:
                retVal = "SUBNET";
                break;
            case 3:
                retVal = "OS";
                break;
            default:
                throw new ValidationException("TsAgentLogsArray/TargetType: invalid attribute value:"+targetType.intValue()+"!");
        }//End of Switch.
        return retVal;
    }
    /**
     * Accepts any Integer, including null or out-of-range codes, and only the conversion back to
     * text checks the range.
     */
    public void setTargetType( Integer newType )
    {
    	if( isReadonly() )
    		throw new Error( "The schema object is got by readonly, can't be changed!" );

        targetType = newType;
    }
    /**
     * The match uses String.equals, so it is case-sensitive. "subnet" and a null argument both
     * fall through to the ValidationException and leave targetType unchanged.
     */
    public void setTargetTypeValue( String newType ) throws ValidationException
    {
		if( isReadonly() )
    		throw new Error( "The schema object is got by readonly, can't be changed!" );
    	
		if( "ALL".equals(newType) )
            targetType = ALL;
        else if( "GROUP".equals(newType) )
            targetType = GROUP;
        else if( "SUBNET".equals(newType) )
            targetType = SUBNET;
        else if( "OS".equals(newType) )
            targetType = OS;
        else
            throw new ValidationException("TsAgentLogsArray/TargetType: invalid attribute value:"+newType+"!");
    }

    //Define variables for "TargetValue" attribute..(OPTIONAL)
	private String targetValue;
	public String getOptTargetValue()
	{
		return targetValue;
	}
	public void setOptTargetValue( String newValue )
	{
		if( isReadonly() )
    		throw new Error( "The schema object is got by readonly, can't be changed!" );

		targetValue = newValue;
	}
	
	//Define variables for "StartTime" attribute..(OPTIONAL)
	private Long startTime;
	public Long getOptStartTime()
	{
		return startTime;
	}
	public void setOptStartTime( Long newValue )
	{
		if( isReadonly() )
    		throw new Error( "The schema object is got by readonly, can't be changed!" );

		startTime = newValue;
	}
	
	//Define variables for "EndTime" attribute..(OPTIONAL)
	private Long endTime;
	public Long getOptEndTime()
	{
		return endTime;
	}
	public void setOptEndTime( Long newValue )
	{
		if( isReadonly() )
    		throw new Error( "The schema object is got by readonly, can't be changed!" );

		endTime = newValue;
	}

    //Define variables for "TimeScale" attribute..(OPTIONAL)
    private Long timeScale;
    public Long getOptTimeScale()
    {
        return timeScale;
    }
    public void setOptTimeScale( Long newValue )
    {
        if( isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );

        timeScale = newValue;
    }
	
	//***********************************************************************
	//define method to operate TsAgentLogs list...
	public void addTsAgentLogs( TsAgentLogs newChild )
	{
		if( isReadonly() )
    		throw new Error( "The schema object is got by readonly, can't be changed!" );

		addChild( newChild );
	}

	public void addTsAgentLogs( int index, TsAgentLogs newChild )
	{
		if( isReadonly() )
    		throw new Error( "The schema object is got by readonly, can't be changed!" );

		addChild( index, newChild );
	}

	/**
	 * Copies the group into a new Vector, so adding to or removing from the returned Vector leaves
	 * this object's children unchanged.
	 */
	public Vector<TsAgentLogs> getTsAgentLogs()
	{
        Vector<TsAgentLogs> v = new Vector<TsAgentLogs>();
		Iterator<Transportable> tsAgentLogsEnum = children.get( 131165 ).iterator();
		while( tsAgentLogsEnum.hasNext() )
		{
			TsAgentLogs tsAgentLogsObj = (TsAgentLogs)tsAgentLogsEnum.next();
			v.add( tsAgentLogsObj );
		}
		return v;

	}

	public int getTsAgentLogsCount()
	{
		ChildGroup childList = children.get(131165);
		return childList.size();
	}

	/**
	 * Indexes into the same 131165 group that getTsAgentLogsCount measures, so valid indexes run
	 * from 0 to count minus 1.
	 */
	public TsAgentLogs getTsAgentLogs( int index )
	{
		ChildGroup childList = children.get(131165);
		return (TsAgentLogs)childList.get( index );
	}

	public void setTsAgentLogs( int index, TsAgentLogs newChild )
	{
		if( isReadonly() )
    		throw new Error( "The schema object is got by readonly, can't be changed!" );

		setChild( index, newChild );
	}

	public void removeTsAgentLogs( TsAgentLogs deleteChild )
	{
		removeChild( deleteChild );
	}
	//end of TsAgentLogs operation methods...

    public int getObjectType()
    {
        return 131164;
    }
    
	/**
	 * Only TargetType is required. The optional times are neither checked for presence nor
	 * compared with each other, so an EndTime before StartTime passes.
	 */
	public void validate() throws ValidationException
	{		
		//check targetType...(MUST)
		if( targetType == null )
    		throw new ValidationException("TsAgentLogsArray/TargetType: attribute is required!");
    	
    	//check targetValue(OPTIONAL)...
    	
		//It is not required.. do nothing here...
		
	}
      
	/**
	 * Child objects of any other type are ignored without error. An Exception raised while adding
	 * is wrapped as a SAXException, but the readonly Error is not an Exception and passes through
	 * unwrapped.
	 */
	public void placeSonObject( AbstractSchema sonObject )
		throws SAXException
	{
		if( sonObject instanceof com.ralrora.scm.common.configobject.report.TsAgentLogs )
		{
			try
			{
				addTsAgentLogs( (TsAgentLogs)sonObject );
			}
			catch( Exception vEx )
			{
				throw new SAXException( vEx );
			}
		}
	}

	public void putTextContent( String tContent )
		throws SAXException
	{
		//Do nothing here!
		//(MUST NOT set any text content..)
	}

	/**
	 * Reads TargetType first, so a missing or unknown value stops parsing before any optional
	 * attribute is read. Optional attributes that are absent leave their fields as they were.
	 */
	public void initByAttributes( Attributes attris )
		throws SAXException
	{
		try
		{
			//Process "TargetType" attribute...
			String value = attris.getValue( "TargetType" );
			if( value == null )
				throw new ValidationException( "TsAgentLogsArray/TargetType: attribute is required!" );
			else
				this.setTargetTypeValue( value );

			//Process "TargetValue" attribute...
			value = attris.getValue( "TargetValue" );
			if( value != null )
				targetValue = value;

			//Process "StartTime" attribute...
			value = attris.getValue( "StartTime" );
			if( value != null )
			{
				try
				{
					// A value such as "12x" or "" makes the Long constructor throw
					// NumberFormatException, and that becomes a ValidationException naming the
					// attribute.
					startTime = new Long( value );
				}
				catch( Exception vEx )
				{
					throw new ValidationException( "TsAgentLogsArray/StartTime: invalid attribute value:"+value+"! "+vEx.getMessage() );
				}
			}

			//Process "EndTime" attribute...
			value = attris.getValue( "EndTime" );
			if( value != null )
			{
				try
				{
					endTime = new Long( value );
				}
				catch( Exception vEx )
				{
					throw new ValidationException( "TsAgentLogsArray/EndTime: invalid attribute value:"+value+"! "+vEx.getMessage() );
				}
			}

            value = attris.getValue( "TimeScale" );
            if( value != null )
            {
                try
                {
                    timeScale = new Long( value );
                }
                catch( Exception vEx )
                {
                    throw new ValidationException( "TsAgentLogsArray/TimeScale: invalid attribute value:"+value+"! "+vEx.getMessage() );
                }
            }

		}
		catch( Exception vEx )
		{
			// Every failure, including the ValidationExceptions thrown above, leaves this method
			// as a SAXException that wraps the original.
			throw new SAXException(vEx);
		}
	}

	/**
	 * The object locks itself before it locks its children, and each child is reached by index in
	 * the current child group.
	 */
	public void setReadonly()
	{
		super.setReadonly();

		int objCnt = getTsAgentLogsCount();
		for( int i=0;i<objCnt;i++ )
			getTsAgentLogs( i ).setReadonly();
	}

	public void checkIntegrity() throws SAXException
	{
		//nothing to check...
	}

	/**
	 * Does the same attribute work as initByAttributes but reports failures directly as
	 * ValidationException. The element name must be exactly "TsAgentLogsArray".
	 */
	public void importFromElement( Element element )
		throws ValidationException
	{
		//Verify element name..
		if( !("TsAgentLogsArray".equals(element.getNodeName())) )
			throw new ValidationException( "TsAgentLogsArray: can't import element("+element.getNodeName()+")!" );

		//Process attributes..
		String value = XMLHelper.getAttribute( element, "TargetType" );
		if( value == null )
			throw new ValidationException( "TsAgentLogsArray/TargetType: attribute is required!" );
		else
			this.setTargetTypeValue( value );
			
		value = XMLHelper.getAttribute( element, "TargetValue" );
		if( value != null )
			targetValue = value;

		value = XMLHelper.getAttribute( element, "StartTime" );
		if( value != null )
		{
			try
			{
				startTime = new Long( value );
			}
			catch( Exception vEx )
			{
				throw new ValidationException( "TsAgentLogsArray/StartTime: invalid attribute value:"+value+"! "+vEx.getMessage() );
			}
		}

		value = XMLHelper.getAttribute( element, "EndTime" );
		if( value != null )
		{
			try
			{
				endTime = new Long( value );
			}
			catch( Exception vEx )
			{
				throw new ValidationException( "TsAgentLogsArray/EndTime: invalid attribute value:"+value+"! "+vEx.getMessage() );
			}
		}

        value = XMLHelper.getAttribute( element, "TimeScale" );
        if( value != null )
        {
            try
            {
                timeScale = new Long( value );
            }
            catch( Exception vEx )
            {
                throw new ValidationException( "TsAgentLogsArray/TimeScale: invalid attribute value:"+value+"! "+vEx.getMessage() );
            }
        }

		//process child elements...(MUSTN'T text content)

		ArrayList<Element> v;

		//Process TsAgentLogs..
		v = XMLHelper.getChildElementByName( element, "TsAgentLogs" );
		// Each matching child element is imported into a fresh TsAgentLogs and appended in
		// document order, so a bad child stops the import with the earlier children already added.
		for( int i=0;i<v.size();i++ )
		{
			TsAgentLogs tsAgentLogsObj = new TsAgentLogs();
			tsAgentLogsObj.importFromElement( v.get(i) );

			addTsAgentLogs( tsAgentLogsObj );
		}//end of for..
	}

	/**
	 * Because validate runs first, TargetType is always present here, and an out-of-range code
	 * throws from getTargetTypeValue before the element is built.
	 */
	public Element exportToElement( Document doc )
		throws ValidationException
	{
		validate();

		Element element = doc.createElement( "TsAgentLogsArray" );

		//Process attributes..
		if( targetType != null )
			element.setAttribute( "TargetType", getTargetTypeValue() );

		if( targetValue != null )
			element.setAttribute( "TargetValue", targetValue );

		if( startTime != null )
			element.setAttribute( "StartTime", startTime.toString() );

		if( endTime != null )
			element.setAttribute( "EndTime", endTime.toString() );

        if( timeScale != null )
            element.setAttribute( "TimeScale", timeScale.toString() );

		//Process child elements...(MUSTN'T text content)

		//Process TsAgentLogs..
		Vector<?> v = getChildren();
		// Exports each object returned by getChildren in that order and appends it under this
		// element.
		for( int i=0;i<v.size();i++ )
		{
			Transportable t = (Transportable)v.get( i );

			element.appendChild( t.exportToElement(doc) );
		}//end of for..

		return element;
	}

    public void doSerialize( OutputStream os_for_xml_generating )
        throws ValidationException
    {
        try
        {
            //validate first.
            validate();

            //start serialization with Tag name..

            StringBuffer strAttrs = new StringBuffer( "<TsAgentLogsArray " );

            //write attris.
            if( targetType != null )
                strAttrs.append( "TargetType=\"" ).append( this.getTargetTypeValue() ).append( "\" " );

            if( targetValue != null )
                strAttrs.append( "TargetValue=\"" ).append( AbstractSchema.checkXMLContent(targetValue) ).append( "\" " );

            if( startTime != null )
                strAttrs.append( "StartTime=\"" ).append( startTime.toString() ).append( "\" " );

            if( endTime != null )
                strAttrs.append( "EndTime=\"" ).append( endTime.toString() ).append( "\" " );

            if( timeScale != null )
                strAttrs.append( "TimeScale=\"" ).append( timeScale.toString() ).append( "\" " );

            if( (this.nameSpace != null) && (this.nameSpace.trim().length() > 0) )
                strAttrs.append( "NameSpace=\"" ).append(this.nameSpace ).append( "\" " );

            // The trim drops the trailing space after the last attribute. For example, TargetType
            // 0 with no children gives <TsAgentLogsArray TargetType="ALL" NameSpace="report"/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes( "UTF-8" ));

            //write children..(if any..)
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            // With children, the start tag is closed with '>' and each child writes its own markup
            // to the same stream before the end tag.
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
                os_for_xml_generating.write( "</TsAgentLogsArray>".getBytes( "UTF-8" ) );
        }
        catch( IOException ioEx )
        {
            // Only the IOException message is kept, and bytes already written stay in the stream.
            throw new ValidationException( ioEx.getMessage() );
        }
    }

}//end of class.
