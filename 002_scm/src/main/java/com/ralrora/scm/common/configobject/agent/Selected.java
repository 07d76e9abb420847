/*
 * Holds one agent configuration node with five optional attributes (three Boolean flags and two
 * apply modes stored as Integer codes 0 or 1) and four optional child objects, each read back as
 * the first entry of its own group in the inherited children map. It is filled either from SAX
 * callbacks (initByAttributes for the start tag, then placeSonObject for each parsed child) or
 * from a DOM element through importFromElement. It is written back either as a DOM element or as
 * raw UTF-8 XML through doSerialize. Every setter refuses changes once isReadonly() is true, and
 * setReadonly pushes that state down to the children that are present. A null field means the
 * attribute is absent and is left out on output.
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

public class Selected extends AbstractSchema
{
    /**
     * Integer codes for the two apply modes. The Value getters and setters translate them to and
     * from the attribute strings "ADMIN" and "USER", and any other code is only rejected when it
     * is converted to a string.
     */
    public static final Integer ADMIN = Integer.valueOf(0);
    public static final Integer USER = Integer.valueOf(1);

    private static final long serialVersionUID = 1L;

    /**
     * Each field stays null until it is set or read from XML, and null means the attribute is
     * omitted on export. The getDef methods only return constant defaults and are never used to
     * fill these fields, so callers must fall back to them themselves.
     */
    private Boolean notifySelected;
    private Boolean lockNotifySelected;
    private Integer applyModeNotifySelected;
    private Boolean lockRecipients;
    private Integer applyModeRecipients;

    /**
     * Registers one child group per child kind. The child getters below read each group back by
     * the same key with no null check, so these keys must stay identical to theirs.
     */
    public Selected()
    {
        // doSerialize writes this value as the NameSpace attribute.
        nameSpace = "agent";
        children.put( Integer.valueOf( 327874 ), new ChildGroup( 0, 1 ) );
        children.put( Integer.valueOf( 327875 ), new ChildGroup( 0, 1 ) );
        children.put( Integer.valueOf( 327876 ), new ChildGroup( 0, 1 ) );
        children.put( Integer.valueOf( 327877 ), new ChildGroup( 0, 1 ) );
    }

    public String getObjectTypeName()
    {
        return "Selected";
    }

    public Boolean getDefNotifySelected()
    {
        return Boolean.TRUE;
    }

    public Boolean getOptNotifySelected()
    {
        return notifySelected;
    }

    public void setOptNotifySelected( Boolean value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        this.notifySelected = value;
    }

    public Boolean getDefLockNotifySelected()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptLockNotifySelected()
    {
        return lockNotifySelected;
    }

    public void setOptLockNotifySelected( Boolean value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        this.lockNotifySelected = value;
    }

    public Integer getDefApplyModeNotifySelected()
    {
        return ADMIN;
    }

    public Integer getOptApplyModeNotifySelected()
    {
        return applyModeNotifySelected;
    }

    /**
     * Maps the stored code back to its attribute string: 0 gives "ADMIN", 1 gives "USER", and null
     * gives null. setOptApplyModeNotifySelected accepts any Integer, so a value such as 2 is
     * stored without complaint and only fails here, which also makes exportToElement and
     * doSerialize throw.
     */
    public String getOptApplyModeNotifySelectedValue() throws ValidationException
    {
        if ( applyModeNotifySelected == null )
        {
            return null;
        }

        String s = null;

        switch ( applyModeNotifySelected.intValue() )
        {
            case 0: s = "ADMIN"; break;
            case 1: s = "USER"; break;
            default:
                throw new ValidationException( "Selected/ApplyModeNotifySelected: invalid attribute value:" + applyModeNotifySelected.intValue() + "!" );
        }

        return s;
    }

    /**
     * Stores the code unchecked; setOptApplyModeNotifySelectedValue is the path that restricts
     * input to the two known names.
     */
    public void setOptApplyModeNotifySelected( Integer value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        this.applyModeNotifySelected = value;
    }

    /**
     * Parsing is exact and case-sensitive: "ADMIN" and "USER" are accepted, "admin" throws
     * ValidationException, and null clears the field so the attribute is omitted on export.
     */
    public void setOptApplyModeNotifySelectedValue( String value ) throws ValidationException
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        if ( value == null )
        {
            applyModeNotifySelected = null;
            return;
        }

        if ( "ADMIN".equals( value ) )
        {
            applyModeNotifySelected = ADMIN;
        }
        else
        if ( "USER".equals( value ) )
        {
            applyModeNotifySelected = USER;
        }
        else
        {
            throw new ValidationException( "Selected/ApplyModeNotifySelected: invalid attribute value:" + value + "!" );
        }
    }

    public Boolean getDefLockRecipients()
    {
        return Boolean.FALSE;
    }

    public Boolean getOptLockRecipients()
    {
        return lockRecipients;
    }

    public void setOptLockRecipients( Boolean value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        this.lockRecipients = value;
    }

    public Integer getDefApplyModeRecipients()
    {
        return ADMIN;
    }

    public Integer getOptApplyModeRecipients()
    {
        return applyModeRecipients;
    }

    /**
     * Same mapping as getOptApplyModeNotifySelectedValue, applied to the recipients mode.
     */
    public String getOptApplyModeRecipientsValue() throws ValidationException
    {
        if ( applyModeRecipients == null )
        {
            return null;
        }

        String s = null;

        switch ( applyModeRecipients.intValue() )
        {
            case 0: s = "ADMIN"; break;
            case 1: s = "USER"; break;
            default:
                throw new ValidationException( "Selected/ApplyModeRecipients: invalid attribute value:" + applyModeRecipients.intValue() + "!" );
        }

        return s;
    }

    public void setOptApplyModeRecipients( Integer value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        this.applyModeRecipients = value;
    }

    /**
     * Same rules as setOptApplyModeNotifySelectedValue: exact names only, and null clears the
     * field.
     */
    public void setOptApplyModeRecipientsValue( String value ) throws ValidationException
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        if ( value == null )
        {
            applyModeRecipients = null;
            return;
        }

        if ( "ADMIN".equals( value ) )
        {
            applyModeRecipients = ADMIN;
        }
        else
        if ( "USER".equals( value ) )
        {
            applyModeRecipients = USER;
        }
        else
        {
            throw new ValidationException( "Selected/ApplyModeRecipients: invalid attribute value:" + value + "!" );
        }
    }

    /**
     * Returns the first entry of this key's group, or null when the group is empty. The cast
     * assumes only SelectedSubject objects are ever placed under this key.
     */
    public SelectedSubject getOptSelectedSubject()
    {
        ChildGroup childGroup = children.get( Integer.valueOf( 327874 ) );

        if ( childGroup.size() > 0 )
        {
            return ( SelectedSubject )childGroup.get( 0 );
        }
        else
        {
            return null;
        }
    }

    /**
     * Passing null removes the current child if there is one and does nothing otherwise. A
     * non-null value goes to the inherited setChild, which receives only the object and no key, so
     * it must end up in the group that getOptSelectedSubject reads.
     */
    public void setOptSelectedSubject( SelectedSubject value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        if ( value == null )
        {
            SelectedSubject obj = this.getOptSelectedSubject();

            if ( obj != null )
            {
                this.removeChild( obj );
            }
        }
        else
        {
            setChild( value );
        }
    }

    /**
     * Same lookup pattern as getOptSelectedSubject, under this child's own key.
     */
    public SelectedMessage getOptSelectedMessage()
    {
        ChildGroup childGroup = children.get( Integer.valueOf( 327875 ) );

        if ( childGroup.size() > 0 )
        {
            return ( SelectedMessage )childGroup.get( 0 );
        }
        else
        {
            return null;
        }
    }

    public void setOptSelectedMessage( SelectedMessage value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        if ( value == null )
        {
            SelectedMessage obj = this.getOptSelectedMessage();

            if ( obj != null )
            {
                this.removeChild( obj );
            }
        }
        else
        {
            setChild( value );
        }
    }

    public SelectedInfectionInformation getOptSelectedInfectionInformation()
    {
        ChildGroup childGroup = children.get( Integer.valueOf( 327876 ) );

        if ( childGroup.size() > 0 )
        {
            return ( SelectedInfectionInformation )childGroup.get( 0 );
        }
        else
        {
            return null;
        }
    }

    public void setOptSelectedInfectionInformation( SelectedInfectionInformation value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        if ( value == null )
        {
            SelectedInfectionInformation obj = this.getOptSelectedInfectionInformation();

            if ( obj != null )
            {
                this.removeChild( obj );
            }
        }
        else
        {
            setChild( value );
        }
    }

    public Recipients getOptRecipients()
    {
        ChildGroup childGroup = children.get( Integer.valueOf( 327877 ) );

        if ( childGroup.size() > 0 )
        {
            return ( Recipients )childGroup.get( 0 );
        }
        else
        {
            return null;
        }
    }

    public void setOptRecipients( Recipients value )
    {
        if ( isReadonly() )
        {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }

        if ( value == null )
        {
            Recipients obj = this.getOptRecipients();

            if ( obj != null )
            {
                this.removeChild( obj );
            }
        }
        else
        {
            setChild( value );
        }
    }

    /**
     * Type code of this node itself, separate from the child group keys registered in the
     * constructor.
     */
    public int getObjectType()
    {
        return 327865;
    }

    public void validate() throws ValidationException
    {
    }

    /**
     * Called with each child built during SAX parsing; the object is routed by its runtime type to
     * the matching setter, and any other type is ignored without error. Setter failures become
     * SAXException so the parse stops. The read-only Error thrown by the setters is neither an
     * Exception nor a RuntimeException, so it passes both catch blocks unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        if ( sonObject instanceof SelectedSubject )
        {
            try
            {
                setOptSelectedSubject( ( SelectedSubject )sonObject );
            }
            catch ( RuntimeException e )
            {
                throw new SAXException( e );
            }
            catch ( Exception e )
            {
                throw new SAXException( e );
            }

            return;
        }

        if ( sonObject instanceof SelectedMessage )
        {
            try
            {
                setOptSelectedMessage( ( SelectedMessage )sonObject );
            }
            catch ( RuntimeException e )
            {
                throw new SAXException( e );
            }
            catch ( Exception e )
            {
                throw new SAXException( e );
            }

            return;
        }

        if ( sonObject instanceof SelectedInfectionInformation )
        {
            try
            {
                setOptSelectedInfectionInformation( ( SelectedInfectionInformation )sonObject );
            }
            catch ( RuntimeException e )
            {
                throw new SAXException( e );
            }
            catch ( Exception e )
            {
                throw new SAXException( e );
            }

            return;
        }

        if ( sonObject instanceof Recipients )
        {
            try
            {
                setOptRecipients( ( Recipients )sonObject );
            }
            catch ( RuntimeException e )
            {
                throw new SAXException( e );
            }
            catch ( Exception e )
            {
                throw new SAXException( e );
            }

            return;
        }
    }

    public void putTextContent(String tContent)  throws SAXException
    {
    }

    /**
     * Reads the five attributes from the SAX start tag, and absent attributes leave their fields
     * untouched. Boolean attributes become TRUE only for the exact string "1", so "0" or "true"
     * both give FALSE. The flags are written straight into the fields, skipping the read-only
     * check. The two apply modes go through their Value setters, which check read-only state and
     * reject unknown names; their ValidationException is wrapped in SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value = attris.getValue( "NotifySelected" );

            if ( value != null )
            {
                this.notifySelected = "1".equals( value ) ? Boolean.TRUE : Boolean.FALSE;
            }

            value = attris.getValue( "LockNotifySelected" );

            if ( value != null )
            {
                this.lockNotifySelected = "1".equals( value ) ? Boolean.TRUE : Boolean.FALSE;
            }

            value = attris.getValue( "ApplyModeNotifySelected" );

            if ( value != null )
            {
                setOptApplyModeNotifySelectedValue( value );
            }

            value = attris.getValue( "LockRecipients" );

            if ( value != null )
            {
                this.lockRecipients = "1".equals( value ) ? Boolean.TRUE : Boolean.FALSE;
            }

            value = attris.getValue( "ApplyModeRecipients" );

            if ( value != null )
            {
                setOptApplyModeRecipientsValue( value );
            }

        }
        catch ( RuntimeException e )
        {
            throw new SAXException( e );
        }
        catch ( Exception e )
        {
            throw new SAXException( e );
        }
    }

    /**
     * Marks this node first, then each child that is present; the null checks skip absent ones.
     * The getters used here do not check isReadonly, so calling them after super.setReadonly()
     * still works.
     */
    public void setReadonly()
    {
        super.setReadonly();
        if (getOptSelectedSubject() != null)
            getOptSelectedSubject().setReadonly();
        if (getOptSelectedMessage() != null)
            getOptSelectedMessage().setReadonly();
        if (getOptSelectedInfectionInformation() != null)
            getOptSelectedInfectionInformation().setReadonly();
        if (getOptRecipients() != null)
            getOptRecipients().setReadonly();
    }

    public void checkIntegrity()  throws SAXException
    {
    }

    /**
     * Rejects any element not named exactly "Selected". Attributes follow the same parsing rules
     * as initByAttributes, and for each child kind only the first element with that name is
     * imported while later ones are ignored. A child is fully imported before it is attached, so a
     * ValidationException from a child leaves this node with its attributes and any earlier
     * children already set.
     */
    public void importFromElement( Element element ) throws ValidationException
    {
        if ( !"Selected".equals( element.getNodeName() ) )
        {
            throw new ValidationException( "Selected: can't import element(" + element.getNodeName() + ")!" );
        }

        String value = XMLHelper.getAttribute( element, "NotifySelected" );

        if ( value != null )
        {
            this.notifySelected = "1".equals( value ) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute( element, "LockNotifySelected" );

        if ( value != null )
        {
            this.lockNotifySelected = "1".equals( value ) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute( element, "ApplyModeNotifySelected" );

        if ( value != null )
        {
            setOptApplyModeNotifySelectedValue( value );
        }

        value = XMLHelper.getAttribute( element, "LockRecipients" );

        if ( value != null )
        {
            this.lockRecipients = "1".equals( value ) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute( element, "ApplyModeRecipients" );

        if ( value != null )
        {
            setOptApplyModeRecipientsValue( value );
        }

        ArrayList<Element> v = XMLHelper.getChildElementByName( element, "SelectedSubject" );

        if ( v.size() > 0 )
        {
            SelectedSubject selectedSubjectObj = new SelectedSubject();
            selectedSubjectObj.importFromElement( v.get( 0 ) );
            setOptSelectedSubject( selectedSubjectObj );
        }

        v = XMLHelper.getChildElementByName( element, "SelectedMessage" );

        if ( v.size() > 0 )
        {
            SelectedMessage selectedMessageObj = new SelectedMessage();
            selectedMessageObj.importFromElement( v.get( 0 ) );
            setOptSelectedMessage( selectedMessageObj );
        }

        v = XMLHelper.getChildElementByName( element, "SelectedInfectionInformation" );

        if ( v.size() > 0 )
        {
            SelectedInfectionInformation selectedInfectionInformationObj = new SelectedInfectionInformation();
            selectedInfectionInformationObj.importFromElement( v.get( 0 ) );
            setOptSelectedInfectionInformation( selectedInfectionInformationObj );
        }

        v = XMLHelper.getChildElementByName( element, "Recipients" );

        if ( v.size() > 0 )
        {
            Recipients recipientsObj = new Recipients();
            recipientsObj.importFromElement( v.get( 0 ) );
            setOptRecipients( recipientsObj );
        }

    }

    /**
     * Runs validate() before building anything, then adds an attribute only for each non-null
     * field, with flags as "1" or "0" and modes as their names. Children are exported in the order
     * getChildren returns them, each through its own exportToElement on the same Document. Unlike
     * doSerialize, no NameSpace attribute is written.
     */
    public  Element exportToElement( Document doc ) throws ValidationException
    {
        validate();
        Element element = doc.createElement( "Selected" );

        if ( notifySelected != null )
        {
            element.setAttribute( "NotifySelected", notifySelected.booleanValue() ? "1" : "0" );
        }
        if ( lockNotifySelected != null )
        {
            element.setAttribute( "LockNotifySelected", lockNotifySelected.booleanValue() ? "1" : "0" );
        }
        if ( applyModeNotifySelected != null )
        {
            element.setAttribute( "ApplyModeNotifySelected", getOptApplyModeNotifySelectedValue() );
        }
        if ( lockRecipients != null )
        {
            element.setAttribute( "LockRecipients", lockRecipients.booleanValue() ? "1" : "0" );
        }
        if ( applyModeRecipients != null )
        {
            element.setAttribute( "ApplyModeRecipients", getOptApplyModeRecipientsValue() );
        }

        Vector<?> v = getChildren();

        for ( int i = 0; i < v.size(); i++ )
        {
            Transportable t = ( Transportable )v.get( i );
            element.appendChild( t.exportToElement( doc ) );
        }

        return element;
    }

    /**
     * Writes the same content as exportToElement, but as raw UTF-8 text. Each attribute is
     * appended with a trailing space and the whole start tag is trimmed before writing. With
     * NotifySelected TRUE, nothing else set, nameSpace still "agent" and no children, the output
     * is <Selected NotifySelected="1" NameSpace="agent"/>.
     */
    public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException
    {
        try
        {
            validate();

            StringBuffer strAttrs = new StringBuffer( "<Selected " );

            if ( notifySelected != null )
            {
                strAttrs.append( "NotifySelected=" ).append( notifySelected.booleanValue() ? "\"1\" " : "\"0\" " );
            }
            if ( lockNotifySelected != null )
            {
                strAttrs.append( "LockNotifySelected=" ).append( lockNotifySelected.booleanValue() ? "\"1\" " : "\"0\" " );
            }
            if ( applyModeNotifySelected != null )
            {
                strAttrs.append( "ApplyModeNotifySelected=\"" ).append( getOptApplyModeNotifySelectedValue() ).append( "\" " );
            }
            if ( lockRecipients != null )
            {
                strAttrs.append( "LockRecipients=" ).append( lockRecipients.booleanValue() ? "\"1\" " : "\"0\" " );
            }
            if ( applyModeRecipients != null )
            {
                strAttrs.append( "ApplyModeRecipients=\"" ).append( getOptApplyModeRecipientsValue() ).append( "\" " );
            }

            // NameSpace is added only when nameSpace holds non-blank text.
            if ( nameSpace != null && nameSpace.trim().length() > 0 )
            {
                strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
            }

            os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );

            // closed records whether the start tag was ended with '>', which decides between the
            // self-closing form and an explicit </Selected> end tag.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();

            if ( cNum > 0 )
            {
                os_for_xml_generating.write( '>' );
                closed = true;

                for ( int i = 0; i < v.size(); i++ )
                {
                    Transportable t = ( Transportable )v.get( i );
                    t.doSerialize( os_for_xml_generating );
                }

            }

            if ( !closed )
            {
                os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
            }
            else
            {
                os_for_xml_generating.write( "</Selected>".getBytes( "UTF-8" ) );
            }
        }
        catch ( IOException e )
        {
            // Only the message of the IOException is carried into the ValidationException.
            throw new ValidationException( e.getMessage() );
        }
    }
}
