/*
 * Holds one record of an application, identified by an application hash, as seen on a computer,
 * together with its agent, domain, location and group ids, a time stamp, a USN, a deleted flag and
 * an optional last access time. A record is filled either from SAX attributes (initByAttributes)
 * or from a DOM element (importFromElement), and it is written back out either as a DOM element
 * (exportToElement) or as raw UTF-8 XML text (doSerialize). Both output paths call validate first,
 * so a record missing any required field cannot be written. The setters share a read-only flag
 * kept by AbstractSchema: once setReadonly has been called, every setter throws, while the two
 * import methods assign fields directly and bypass that check.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ComputerApplication
extends AbstractSchema {
    private static final long serialVersionUID = 1;

    public ComputerApplication() {
        // The namespace is set only here; doSerialize writes it as a NameSpace attribute when it
        // is non-blank, but exportToElement never writes it.
        this.nameSpace = "table";
    }

    public String getObjectTypeName() {
        return "ComputerApplication";
    }

    private String agentId;
    public String getAgentId() {
        return this.agentId;
    }
    /**
     * Each setter throws an Error rather than an exception once the object is read-only, so a
     * caller that catches only Exception will not intercept it. Null is accepted here, but
     * validate rejects it later for every required field.
     */
    public void setAgentId(String avalue) {
        if( this.isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        this.agentId = avalue;
    }

    private String domainId;
    public String getDomainId() {
        return this.domainId;
    }
    public void setDomainId(String avalue) {
        if( this.isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        this.domainId = avalue;
    }

    private String appHash;
    public String getAppHash() {
        return this.appHash;
    }
    public void setAppHash(String avalue) {
        if( this.isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        this.appHash = avalue;
    }

    private String locationId;
    public String getLocationId() {
        return this.locationId;
    }
    public void setLocationId(String avalue) {
        if( this.isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        this.locationId = avalue;
    }

    private String computerId;
    public String getComputerId() {
        return this.computerId;
    }
    public void setComputerId(String avalue) {
        if( this.isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        this.computerId = avalue;
    }

    private String groupId;
    public String getGroupId() {
        return this.groupId;
    }
    public void setGroupId(String avalue) {
        if( this.isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        this.groupId = avalue;
    }

    /**
     * Left null when the LastAccessTime attribute is absent; it is the only field that validate
     * does not require.
     */
    private Long lastAccessTime;
    /**
     * Optional; an unset value is returned as 0.
     */
    public Long getOptLastAccessTime() {
        // The 0 default applies only to this getter; exportToElement and doSerialize test the
        // field itself, so an unset value is left out of the output rather than written as 0.
        if( this.lastAccessTime==null )
            return 0L;
        return this.lastAccessTime;
    }
    public void setOptLastAccessTime(Long avalue) {
        if( this.isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        this.lastAccessTime = avalue;
    }

    private Long timeStamp;
    public Long getTimeStamp() {
        return this.timeStamp;
    }
    public void setTimeStamp(Long avalue) {
        if( this.isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        this.timeStamp = avalue;
    }

    private Long uSN;
    public Long getUSN() {
        return this.uSN;
    }
    public void setUSN(Long avalue) {
        if( this.isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        this.uSN = avalue;
    }

    private Integer deleted;
    public Integer getDeleted() {
        return this.deleted;
    }
    public void setDeleted(Integer avalue) {
        if( this.isReadonly() )
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        this.deleted = avalue;
    }

    public int getObjectType() {
        // A fixed code that is the same for every instance and does not depend on any field value.
        return 196612;
    }

    public void validate()
        throws ValidationException
    {
        // Fields are checked in declaration order, and the first null one raises the error, so
        // only one missing field is reported at a time. Only null is rejected; an empty string
        // passes.
        if( this.agentId==null )
            throw new ValidationException( "ComputerApplication/AgentId: attribute is required!" );
        if( this.domainId==null )
            throw new ValidationException( "ComputerApplication/DomainId: attribute is required!" );
        if( this.appHash==null )
            throw new ValidationException( "ComputerApplication/AppHash: attribute is required!" );
        if( this.locationId==null )
            throw new ValidationException( "ComputerApplication/LocationId: attribute is required!" );
        if( this.computerId==null )
            throw new ValidationException( "ComputerApplication/ComputerId: attribute is required!" );
        if( this.groupId==null )
            throw new ValidationException( "ComputerApplication/GroupId: attribute is required!" );
        if( this.timeStamp==null )
            throw new ValidationException( "ComputerApplication/TimeStamp: attribute is required!" );
        if( this.uSN==null )
            throw new ValidationException( "ComputerApplication/USN: attribute is required!" );
        if( this.deleted==null )
            throw new ValidationException( "ComputerApplication/Deleted: attribute is required!" );
    }


    /**
     * Child objects handed over during parsing are ignored, so this method never adds to the
     * children list that the export methods walk.
     */
    public void placeSonObject( AbstractSchema aschemaObj )
        throws SAXException
    {
    }


    public void putTextContent( String tContent )
        throws SAXException
    {
         // nothing to do
    }

    /**
     * Attributes are read in a fixed order, and each field is assigned as soon as it passes, so a
     * failure part way through leaves the earlier fields already overwritten. Every error leaves
     * the method as a SAXException, with the ValidationException or parse error as its cause. For
     * example, Deleted="yes" makes Integer.valueOf throw NumberFormatException; that becomes a
     * ValidationException with the message "ComputerApplication/Deleted: invalid attribute
     * value:yes! For input string: \"yes\"", which is then wrapped.
     */
    public void initByAttributes( Attributes attris )
        throws SAXException {
        // The outer try turns both the required-field ValidationExceptions and any other failure
        // into SAXException, which is the only checked exception this method declares.
        try {
        String value;
        value = attris.getValue( "AgentId" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/AgentId: attribute is required!" );
        this.agentId = value;
        value = attris.getValue( "DomainId" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/DomainId: attribute is required!" );
        this.domainId = value;
        value = attris.getValue( "AppHash" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/AppHash: attribute is required!" );
        this.appHash = value;
        value = attris.getValue( "LocationId" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/LocationId: attribute is required!" );
        this.locationId = value;
        value = attris.getValue( "ComputerId" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/ComputerId: attribute is required!" );
        this.computerId = value;
        value = attris.getValue( "GroupId" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/GroupId: attribute is required!" );
        this.groupId = value;
        // optional attribute
        value = attris.getValue( "LastAccessTime" );
        // When the attribute is absent, the field keeps whatever value it already had; it is not
        // reset to null.
        if( value!=null ) {
            try {
                this.lastAccessTime = Long.valueOf( value );
            } catch ( RuntimeException re ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/LastAccessTime: invalid attribute value:"+value+"! "+re.getMessage() );
            } catch ( Exception e1 ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/LastAccessTime: invalid attribute value:"+value+"! "+e1.getMessage() );
            }
        }
        value = attris.getValue( "TimeStamp" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/TimeStamp: attribute is required!" );
        try {
                // Long.valueOf accepts only an optional sign followed by decimal digits, so " 12"
                // with a leading space or "12.0" fails and is reported as an invalid value.
                this.timeStamp = Long.valueOf( value );
        } catch ( RuntimeException re ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/TimeStamp: invalid attribute value:"+value+"! "+re.getMessage() );
        } catch ( Exception e1 ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/TimeStamp: invalid attribute value:"+value+"! "+e1.getMessage() );
        }
        value = attris.getValue( "USN" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/USN: attribute is required!" );
        try {
                // Same parsing rules as TimeStamp; values outside the range of long, such as
                // 9223372036854775808, throw NumberFormatException and are reported as invalid.
                this.uSN = Long.valueOf( value );
        } catch ( RuntimeException re ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/USN: invalid attribute value:"+value+"! "+re.getMessage() );
        } catch ( Exception e1 ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/USN: invalid attribute value:"+value+"! "+e1.getMessage() );
        }
        value = attris.getValue( "Deleted" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/Deleted: attribute is required!" );
        try {
                // Parsed as int, so a number that fits in long but not in int, such as 3000000000,
                // is rejected here.
                this.deleted = Integer.valueOf( value );
        } catch ( RuntimeException re ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/Deleted: invalid attribute value:"+value+"! "+re.getMessage() );
        } catch ( Exception e1 ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/Deleted: invalid attribute value:"+value+"! "+e1.getMessage() );
        }

        } catch( RuntimeException _re ) {
            throw new SAXException( _re );
        } catch( Exception _e ) {
            throw new SAXException( _e );
        }
    }

    /**
     * Only delegates to the base class; after this call every setter above throws.
     */
    public void setReadonly() {
        super.setReadonly();
    }


    /**
     * Performs no checks; required attributes and number formats are already enforced while the
     * attributes are read.
     */
    public void checkIntegrity()
        throws SAXException {
    }




    /**
     * The DOM counterpart of initByAttributes, with the same order, the same required fields and
     * the same partial-assignment behaviour on failure. Here the ValidationExceptions are thrown
     * directly instead of being wrapped. The element's node name must equal "ComputerApplication"
     * exactly; any other element is refused before any field changes.
     */
    public void importFromElement(org.w3c.dom.Element element)
        throws ValidationException {
        if( !"ComputerApplication".equals( element.getNodeName() ))
            throw new ValidationException( "ComputerApplication: can't import element("+element.getNodeName()+")!" );
        String value;
        value = XMLHelper.getAttribute( element, "AgentId" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/AgentId: attribute is required!" );
        this.agentId = value;
        value = XMLHelper.getAttribute( element, "DomainId" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/DomainId: attribute is required!" );
        this.domainId = value;
        value = XMLHelper.getAttribute( element, "AppHash" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/AppHash: attribute is required!" );
        this.appHash = value;
        value = XMLHelper.getAttribute( element, "LocationId" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/LocationId: attribute is required!" );
        this.locationId = value;
        value = XMLHelper.getAttribute( element, "ComputerId" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/ComputerId: attribute is required!" );
        this.computerId = value;
        value = XMLHelper.getAttribute( element, "GroupId" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/GroupId: attribute is required!" );
        this.groupId = value;
        // A null result from XMLHelper is treated as an absent optional attribute, and the field
        // keeps its previous value.
        value = XMLHelper.getAttribute( element, "LastAccessTime" );
        if( value!=null ) {
            try {
                this.lastAccessTime = Long.valueOf( value );
            } catch ( Exception e1 ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/LastAccessTime: invalid attribute value:"+value+"! "+e1.getMessage() );
            }
        }
        value = XMLHelper.getAttribute( element, "TimeStamp" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/TimeStamp: attribute is required!" );
        try {
                this.timeStamp = Long.valueOf( value );
        } catch ( RuntimeException re ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/TimeStamp: invalid attribute value:"+value+"! "+re.getMessage() );
        } catch ( Exception e1 ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/TimeStamp: invalid attribute value:"+value+"! "+e1.getMessage() );
        }
        value = XMLHelper.getAttribute( element, "USN" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/USN: attribute is required!" );
        try {
                this.uSN = Long.valueOf( value );
        } catch ( RuntimeException re ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/USN: invalid attribute value:"+value+"! "+re.getMessage() );
        } catch ( Exception e1 ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/USN: invalid attribute value:"+value+"! "+e1.getMessage() );
        }
        value = XMLHelper.getAttribute( element, "Deleted" );
        if( value==null )
            throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/Deleted: attribute is required!" );
        try {
                this.deleted = Integer.valueOf( value );
        } catch ( RuntimeException re ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/Deleted: invalid attribute value:"+value+"! "+re.getMessage() );
        } catch ( Exception e1 ) {
                throw new com.ralrora.scm.common.configobject.ValidationException( "ComputerApplication/Deleted: invalid attribute value:"+value+"! "+e1.getMessage() );
        }
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
        throws ValidationException {
        // Because validate has already passed, all nine required fields are non-null, so in
        // practice only LastAccessTime can be skipped by the null checks below.
        validate();
        org.w3c.dom.Element element = doc.createElement( "ComputerApplication" );
        if(this.agentId!=null )
            element.setAttribute( "AgentId" , this.agentId );
        if(this.domainId!=null )
            element.setAttribute( "DomainId" , this.domainId );
        if(this.appHash!=null )
            element.setAttribute( "AppHash" , this.appHash );
        if(this.locationId!=null )
            element.setAttribute( "LocationId" , this.locationId );
        if(this.computerId!=null )
            element.setAttribute( "ComputerId" , this.computerId );
        if(this.groupId!=null )
            element.setAttribute( "GroupId" , this.groupId );
        if(this.lastAccessTime!=null )
            element.setAttribute( "LastAccessTime" , this.lastAccessTime.toString() );
        if(this.timeStamp!=null )
            element.setAttribute( "TimeStamp" , this.timeStamp.toString() );
        if(this.uSN!=null )
            element.setAttribute( "USN" , this.uSN.toString() );
        if(this.deleted!=null )
            element.setAttribute( "Deleted" , this.deleted.toString() );
        // Children come from the base class. Each one is cast to Transportable and exports itself
        // into the same document, so a child of any other type causes a ClassCastException. Child
        // elements follow the attributes in list order.
        Vector v = this.getChildren();
        for( int i = 0; i<v.size(); i++ ) {
            Transportable t = (Transportable)v.get( i );
            element.appendChild( t.exportToElement( doc ) );
        }

        return element;
    }

    /**
     * Builds the start tag by hand instead of using DOM. String attributes pass through
     * AbstractSchema.checkXMLContent, while the numeric ones are written with toString. With no
     * children, the output looks like <ComputerApplication AgentId="a" ... Deleted="0"
     * NameSpace="table"/>. Attribute order follows the field order and ends with NameSpace.
     */
    public void doSerialize( OutputStream os_for_xml_generating )
        throws ValidationException {
        try {
        validate();
        StringBuffer strAttrs = new StringBuffer( "<ComputerApplication ");
        if(this.agentId!=null )
            strAttrs.append( "AgentId=\"").append( AbstractSchema.checkXMLContent( this.agentId ) ).append( "\" " );
        if(this.domainId!=null )
            strAttrs.append( "DomainId=\"").append( AbstractSchema.checkXMLContent( this.domainId ) ).append( "\" " );
        if(this.appHash!=null )
            strAttrs.append( "AppHash=\"").append( AbstractSchema.checkXMLContent( this.appHash ) ).append( "\" " );
        if(this.locationId!=null )
            strAttrs.append( "LocationId=\"").append( AbstractSchema.checkXMLContent( this.locationId ) ).append( "\" " );
        if(this.computerId!=null )
            strAttrs.append( "ComputerId=\"").append( AbstractSchema.checkXMLContent( this.computerId ) ).append( "\" " );
        if(this.groupId!=null )
            strAttrs.append( "GroupId=\"").append( AbstractSchema.checkXMLContent( this.groupId ) ).append( "\" " );
        if(this.lastAccessTime!=null )
            strAttrs.append( "LastAccessTime=\"").append( this.lastAccessTime.toString() ).append( "\" " );
        if(this.timeStamp!=null )
            strAttrs.append( "TimeStamp=\"").append( this.timeStamp.toString() ).append( "\" " );
        if(this.uSN!=null )
            strAttrs.append( "USN=\"").append( this.uSN.toString() ).append( "\" " );
        if(this.deleted!=null )
            strAttrs.append( "Deleted=\"").append( this.deleted.toString() ).append( "\" " );
        if(this.nameSpace!=null && this.nameSpace.trim().length()>0)
            strAttrs.append( "NameSpace=\"").append(this.nameSpace).append( "\" " );
        // Each attribute is appended with a trailing space, and trim removes the last one, so the
        // tag ends directly in '/>' or '>'. With no attributes, the result would be
        // "<ComputerApplication" followed by the closer.
        os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
        boolean closed = false;
        Vector v = this.getChildren();
        int cNum = v.size();
        // With children, the start tag is closed with '>', each child writes its own XML to the
        // same stream, and an explicit end tag follows. Without children, the tag is self-closed.
        // The closed flag only records which of these two endings to write.
        if( cNum>0 ) {
            // write(int) sends a single byte, which is correct here because '>' is a single-byte
            // ASCII character in UTF-8.
            os_for_xml_generating.write( '>' );
            closed = true;
            for( int i = 0; i<v.size(); i++ ) {
                Transportable t = (Transportable)v.get( i );
                t.doSerialize( os_for_xml_generating );
            }
        }
        if( !closed ) 
            os_for_xml_generating.write( "/>".getBytes("UTF-8") );
        else
            os_for_xml_generating.write( "</ComputerApplication>".getBytes("UTF-8") );
        } catch ( java.io.IOException ioe ) {
            // Only the IOException's message is passed to the ValidationException, so callers see
            // a validation failure even when the stream itself failed.
            throw new ValidationException( ioe.getMessage() );
        }
    }
}
