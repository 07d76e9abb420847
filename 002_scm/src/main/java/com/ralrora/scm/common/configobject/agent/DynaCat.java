/*
 * Holds one category's cleaning-action settings as nullable fields and moves them between Java and
 * XML in three ways: SAX attributes through initByAttributes, DOM elements through
 * importFromElement and exportToElement, and a streamed UTF-8 element through doSerialize. The
 * enumerated settings are stored as Integer codes (0 to 3 for actions, 0 to 1 for apply modes),
 * and each has a pair of *Value methods that turn codes into attribute names and back, throwing
 * ValidationException for anything else. Only PVID and UberCategory are required; validate()
 * checks just those two and runs first in both export paths. After setReadonly(), every public
 * setter throws an Error, while the getDef* methods return fixed constants whatever the fields
 * hold.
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

/**
 * Each optional field stays null until set, and a null field is left out of both XML outputs. The
 * getDef* methods do not read these fields.
 */
public class DynaCat extends AbstractSchema
{


    /**
     *
     * The Value will be in ("ADMIN", "USER")
     */

    public static final Integer ADMIN = Integer.valueOf( 0 ) ;




    /**
     *
     * The Value will be in ("ADMIN", "USER")
     */

    public static final Integer USER = Integer.valueOf( 1 ) ;




    /**
     *
     * The Value will be in ("QUARANTINE_THREAT", "DELETE_THREAT", "LEAVE_ALONE", "CLEAN_THREAT")
     */

    public static final Integer QUARANTINE_THREAT = Integer.valueOf( 0 ) ;




    /**
     *
     * The Value will be in ("QUARANTINE_THREAT", "DELETE_THREAT", "LEAVE_ALONE", "CLEAN_THREAT")
     */

    public static final Integer DELETE_THREAT = Integer.valueOf( 1 ) ;




    /**
     *
     * The Value will be in ("QUARANTINE_THREAT", "DELETE_THREAT", "LEAVE_ALONE", "CLEAN_THREAT")
     */

    public static final Integer LEAVE_ALONE = Integer.valueOf( 2 ) ;




    /**
     *
     * The Value will be in ("QUARANTINE_THREAT", "DELETE_THREAT", "LEAVE_ALONE", "CLEAN_THREAT")
     */

    public static final Integer CLEAN_THREAT = Integer.valueOf( 3 ) ;




    private static final long serialVersionUID = 1L ;

    //Fields
    private java.lang.Long pVID ;




    /**
     * Required: validate(), initByAttributes and importFromElement each reject a missing
     * UberCategory.
     */
    private java.lang.String uberCategory ;




 //Override default cleaning action
    private java.lang.Boolean overrideActions ;


    private java.lang.Boolean lockOverrideActions ;


    /**
     * Expected to hold ADMIN (0) or USER (1). setOptApplyModeOverrideActions(Integer) does not
     * check the range, so a bad code only fails later, when getOptApplyModeOverrideActionsValue is
     * called during export.
     */
    private java.lang.Integer applyModeOverrideActions ; //取值见常量定义



 //Default cleaning action
    private java.lang.Integer firstAction ; //取值见常量定义



 //Default cleaning action if first action fails
    private java.lang.Integer secondAction ; //取值见常量定义



 //Lock cleaning action
    private java.lang.Boolean lockFirstAction ;



    /**
     * Same ADMIN/USER coding and late range check as applyModeOverrideActions.
     */
    private java.lang.Integer applyModeFirstAction ; //取值见常量定义



    private java.lang.Boolean lockSecondAction ;



    private java.lang.Integer applyModeSecondAction ; //取值见常量定义





 //构造函数
   public DynaCat() 
   {
       // nameSpace is inherited. doSerialize writes it as a NameSpace attribute when it is not
       // blank, but exportToElement never writes it.
       nameSpace = "agent" ;
   }

   @Override
   public String getObjectTypeName() {
       // This name matches the element name that importFromElement requires and that both export
       // paths write.
       return "DynaCat" ;
   }



    public java.lang.Long getPVID()
    {
        return pVID ;
    }

    public void setPVID( java.lang.Long value )
    {
        // The readonly guard throws an Error, not a ValidationException. Callers catching only
        // Exception will not stop it.
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        pVID = value ;
    }




    public java.lang.String getUberCategory()
    {
        return uberCategory ;
    }

    public void setUberCategory( java.lang.String value )
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        uberCategory = value ;
    }




    public java.lang.Boolean getDefOverrideActions()
    {
// Fixed default that does not depend on the overrideActions field. getOptOverrideActions returns
// the stored value, which may be null.
return Boolean.FALSE ;
    }



    public java.lang.Boolean getOptOverrideActions()
    {
        return overrideActions ;
    }

    public void setOptOverrideActions( java.lang.Boolean value )
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        overrideActions = value ;
    }




    public java.lang.Boolean getDefLockOverrideActions()
    {
return Boolean.FALSE ;
    }



    public java.lang.Boolean getOptLockOverrideActions()
    {
        return lockOverrideActions ;
    }

    public void setOptLockOverrideActions( java.lang.Boolean value )
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        lockOverrideActions = value ;
    }




    public java.lang.Integer getDefApplyModeOverrideActions()
    {
// Returns the ADMIN constant (code 0) no matter what is stored.
return ADMIN ; //取值见常量定义
    }



    public java.lang.Integer getOptApplyModeOverrideActions()
    {
        return applyModeOverrideActions ; 
    }

    /////将代表保存的xml属性值
    public java.lang.String getOptApplyModeOverrideActionsValue()  throws ValidationException
    { 
        // An unset field gives null rather than a default. The export methods check for null
        // first, so they never write an empty attribute.
        if( applyModeOverrideActions == null ) return null ;

        String tmp = null ;
        // Turns the stored code into its attribute text. For example, code 1 gives "USER", and
        // code 5 goes to the default branch and throws.
        switch( applyModeOverrideActions.intValue() )
        {
            case 0: tmp = "ADMIN" ;break ;
            case 1: tmp = "USER" ;break ;
            default: throw new ValidationException("DynaCat/ApplyModeOverrideActions: invalid attribute value:"+applyModeOverrideActions.intValue()+"!");
        }
        return tmp ;
    }
    
    public void setOptApplyModeOverrideActions( java.lang.Integer value )
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        applyModeOverrideActions = value ;
    }



    /**
     * String counterpart of the Integer setter, used by both import paths. The match is exact and
     * case-sensitive, so "admin" is rejected.
     */
    public void setOptApplyModeOverrideActionsValue( java.lang.String value ) throws ValidationException
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        // Passing null clears the field back to unset instead of throwing.
        if( value == null ) { applyModeOverrideActions = null ; return ; }
        if( "ADMIN".equals(value) )  applyModeOverrideActions = ADMIN ;
        else if( "USER".equals(value) )  applyModeOverrideActions = USER ;
        else throw new ValidationException("DynaCat/ApplyModeOverrideActions: invalid attribute value:"+value+"!");
    }



    public java.lang.Integer getDefFirstAction()
    {
// The first-action default is code 0. The second-action default is code 2, so the two defaults
// differ.
return QUARANTINE_THREAT ; //取值见常量定义
    }



    public java.lang.Integer getOptFirstAction()
    {
        return firstAction ; 
    }

    /////将代表保存的xml属性值
    public java.lang.String getOptFirstActionValue()  throws ValidationException
    { 
        if( firstAction == null ) return null ;

        String tmp = null ;
        // For example, code 3 gives "CLEAN_THREAT". Any code outside 0 to 3 throws, and the
        // message carries the number.
        switch( firstAction.intValue() )
        {
            case 0: tmp = "QUARANTINE_THREAT" ;break ;
            case 1: tmp = "DELETE_THREAT" ;break ;
            case 2: tmp = "LEAVE_ALONE" ;break ;
            case 3: tmp = "CLEAN_THREAT" ;break ;
            default: throw new ValidationException("DynaCat/FirstAction: invalid attribute value:"+firstAction.intValue()+"!");
        }
        return tmp ;
    }
    
    public void setOptFirstAction( java.lang.Integer value )
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        firstAction = value ;
    }



    /**
     * Accepts exactly the four names in the switch above. A null value clears firstAction, and any
     * other string throws without changing the field.
     */
    public void setOptFirstActionValue( java.lang.String value ) throws ValidationException
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        if( value == null ) { firstAction = null ; return ; }
        if( "QUARANTINE_THREAT".equals(value) )  firstAction = QUARANTINE_THREAT ;
        else if( "DELETE_THREAT".equals(value) )  firstAction = DELETE_THREAT ;
        else if( "LEAVE_ALONE".equals(value) )  firstAction = LEAVE_ALONE ;
        else if( "CLEAN_THREAT".equals(value) )  firstAction = CLEAN_THREAT ;
        else throw new ValidationException("DynaCat/FirstAction: invalid attribute value:"+value+"!");
    }



    public java.lang.Integer getDefSecondAction()
    {
// Code 2, which getOptSecondActionValue renders as "LEAVE_ALONE".
return LEAVE_ALONE ; //取值见常量定义
    }



    public java.lang.Integer getOptSecondAction()
    {
        return secondAction ; 
    }

    /////将代表保存的xml属性值
    public java.lang.String getOptSecondActionValue()  throws ValidationException
    { 
        if( secondAction == null ) return null ;

        String tmp = null ;
        // Uses the same 0 to 3 mapping as the first action. Only the field and the error-message
        // prefix differ.
        switch( secondAction.intValue() )
        {
            case 0: tmp = "QUARANTINE_THREAT" ;break ;
            case 1: tmp = "DELETE_THREAT" ;break ;
            case 2: tmp = "LEAVE_ALONE" ;break ;
            case 3: tmp = "CLEAN_THREAT" ;break ;
            default: throw new ValidationException("DynaCat/SecondAction: invalid attribute value:"+secondAction.intValue()+"!");
        }
        return tmp ;
    }
    
    public void setOptSecondAction( java.lang.Integer value )
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        secondAction = value ;
    }



    public void setOptSecondActionValue( java.lang.String value ) throws ValidationException
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        if( value == null ) { secondAction = null ; return ; }
        // Each branch assigns the shared constant object, so a code read back from here is always
        // one of the four action constants.
        if( "QUARANTINE_THREAT".equals(value) )  secondAction = QUARANTINE_THREAT ;
        else if( "DELETE_THREAT".equals(value) )  secondAction = DELETE_THREAT ;
        else if( "LEAVE_ALONE".equals(value) )  secondAction = LEAVE_ALONE ;
        else if( "CLEAN_THREAT".equals(value) )  secondAction = CLEAN_THREAT ;
        else throw new ValidationException("DynaCat/SecondAction: invalid attribute value:"+value+"!");
    }



    public java.lang.Boolean getDefLockFirstAction()
    {
// Like the other lock defaults, this is a constant FALSE, independent of lockFirstAction.
return Boolean.FALSE ;
    }



    public java.lang.Boolean getOptLockFirstAction()
    {
        return lockFirstAction ;
    }

    public void setOptLockFirstAction( java.lang.Boolean value )
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        lockFirstAction = value ;
    }




    public java.lang.Integer getDefApplyModeFirstAction()
    {
return ADMIN ; //取值见常量定义
    }



    public java.lang.Integer getOptApplyModeFirstAction()
    {
        return applyModeFirstAction ; 
    }

    /////将代表保存的xml属性值
    public java.lang.String getOptApplyModeFirstActionValue()  throws ValidationException
    { 
        if( applyModeFirstAction == null ) return null ;

        String tmp = null ;
        // Uses the same ADMIN/USER mapping as getOptApplyModeOverrideActionsValue. Code 0 gives
        // "ADMIN".
        switch( applyModeFirstAction.intValue() )
        {
            case 0: tmp = "ADMIN" ;break ;
            case 1: tmp = "USER" ;break ;
            default: throw new ValidationException("DynaCat/ApplyModeFirstAction: invalid attribute value:"+applyModeFirstAction.intValue()+"!");
        }
        return tmp ;
    }
    
    public void setOptApplyModeFirstAction( java.lang.Integer value )
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        applyModeFirstAction = value ;
    }



    public void setOptApplyModeFirstActionValue( java.lang.String value ) throws ValidationException
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        if( value == null ) { applyModeFirstAction = null ; return ; }
        // An unrecognised string throws, and because this check comes after the null branch,
        // applyModeFirstAction keeps its old value.
        if( "ADMIN".equals(value) )  applyModeFirstAction = ADMIN ;
        else if( "USER".equals(value) )  applyModeFirstAction = USER ;
        else throw new ValidationException("DynaCat/ApplyModeFirstAction: invalid attribute value:"+value+"!");
    }




    public java.lang.Boolean getDefLockSecondAction()
    {
return Boolean.FALSE ;
    }



    public java.lang.Boolean getOptLockSecondAction()
    {
        return lockSecondAction ;
    }

    public void setOptLockSecondAction( java.lang.Boolean value )
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        lockSecondAction = value ;
    }




    public java.lang.Integer getDefApplyModeSecondAction()
    {
return ADMIN ; //取值见常量定义
    }



    public java.lang.Integer getOptApplyModeSecondAction()
    {
        return applyModeSecondAction ; 
    }

    /////将代表保存的xml属性值
    public java.lang.String getOptApplyModeSecondActionValue()  throws ValidationException
    { 
        if( applyModeSecondAction == null ) return null ;

        String tmp = null ;
        // Same two-way mapping as the other apply modes. Anything other than 0 or 1 throws here.
        switch( applyModeSecondAction.intValue() )
        {
            case 0: tmp = "ADMIN" ;break ;
            case 1: tmp = "USER" ;break ;
            default: throw new ValidationException("DynaCat/ApplyModeSecondAction: invalid attribute value:"+applyModeSecondAction.intValue()+"!");
        }
        return tmp ;
    }
    
    public void setOptApplyModeSecondAction( java.lang.Integer value )
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        applyModeSecondAction = value ;
    }



    public void setOptApplyModeSecondActionValue( java.lang.String value ) throws ValidationException
    {
        if( isReadonly() ) throw new Error("The schema object is got by readonly, can't be changed!") ;
        // A null value resets applyModeSecondAction to unset, so the attribute will be left out of
        // later exports.
        if( value == null ) { applyModeSecondAction = null ; return ; }
        if( "ADMIN".equals(value) )  applyModeSecondAction = ADMIN ;
        else if( "USER".equals(value) )  applyModeSecondAction = USER ;
        else throw new ValidationException("DynaCat/ApplyModeSecondAction: invalid attribute value:"+value+"!");
    }




    ///////////// 实现接口中的方法, 相当于java的纯虚函数

    @Override
    public int getObjectType()
    {
        return 0x500D9 ;
    }


    /**
     * Checks only presence. Range errors in the Integer-coded fields are not caught here; they
     * surface when an export calls the matching *Value getter.
     */
    @Override
    public void validate()  throws ValidationException
    {


        //attributes
        if( pVID == null ) throw new ValidationException("DynaCat/PVID: attribute is required!");

        if( uberCategory == null ) throw new ValidationException("DynaCat/UberCategory: attribute is required!");

    }


    /**
     * Nested objects passed in during SAX parsing are dropped, so nothing reaches the children
     * list by this route.
     */
    @Override
    public void placeSonObject( AbstractSchema sonObject ) throws SAXException
    {
    }


    /**
     * Any text content inside the element is ignored; the element's data lives only in its
     * attributes.
     */
    @Override
    public void putTextContent( String tContent ) throws SAXException
    {
    }


    /**
     * Reads each attribute by name in a fixed order. The two required ones come first, so a
     * missing PVID fails before anything else is assigned.
     */
    @Override
    public void initByAttributes( Attributes attris ) throws SAXException
    {

         // Every checked failure below, including ValidationException, is wrapped in a
         // SAXException by the catch clauses at the end. An Error from a readonly *Value setter is
         // neither a RuntimeException nor an Exception, so it passes through unwrapped.
         try {
              String tmp = null ;


              tmp = attris.getValue( "PVID" ) ;
              if( tmp == null ) throw new ValidationException("DynaCat/PVID: attribute is required!");
              else 
              {
                  try
		  {
                      // Long.valueOf accepts an optional sign and decimal digits. For example,
                      // "42" gives 42, while "4.2" or "" throws NumberFormatException, which the
                      // next clause turns into a ValidationException.
                      this.pVID = Long.valueOf( tmp ) ;
                  }
                  catch( RuntimeException e )
                  {
                      throw new ValidationException("DynaCat/PVID: invalid attribute value:"+tmp+"! "+e.getMessage());
                  }
                  catch( Exception e )
                  {
                      throw new ValidationException("DynaCat/PVID: invalid attribute value:"+tmp+"! "+e.getMessage());
                  }
              }


              tmp = attris.getValue( "UberCategory" ) ;
              if( tmp == null ) throw new ValidationException("DynaCat/UberCategory: attribute is required!");
              else {
                  // Assigned directly rather than through setUberCategory, so the readonly guard
                  // is not consulted for this field.
                  this.uberCategory = tmp ;
              } 


              tmp = attris.getValue( "OverrideActions" ) ;
              if( tmp!= null ) 
              {
                  // Only the exact string "1" yields TRUE. "true", "0" and "" all yield FALSE, and
                  // an absent attribute leaves the field null.
                  this.overrideActions = "1".equals(tmp)? Boolean.TRUE : Boolean.FALSE ;
              } 


              tmp = attris.getValue( "LockOverrideActions" ) ;
              if( tmp!= null ) 
              {
                  this.lockOverrideActions = "1".equals(tmp)? Boolean.TRUE : Boolean.FALSE ;
              } 



              tmp = attris.getValue( "ApplyModeOverrideActions" ) ;
              if( tmp!= null ) 
              {
                  // Goes through the string setter, so an unknown name such as "GUEST" throws a
                  // ValidationException that the outer catch turns into a SAXException.
                  setOptApplyModeOverrideActionsValue( tmp ) ;
              } 



              tmp = attris.getValue( "FirstAction" ) ;
              if( tmp!= null ) 
              {
                  // Unlike the boolean attributes, the enumerated ones are validated against their
                  // fixed names as they are read.
                  setOptFirstActionValue( tmp ) ;
              } 



              tmp = attris.getValue( "SecondAction" ) ;
              if( tmp!= null ) 
              {
                  setOptSecondActionValue( tmp ) ;
              } 



              tmp = attris.getValue( "LockFirstAction" ) ;
              if( tmp!= null ) 
              {
                  this.lockFirstAction = "1".equals(tmp)? Boolean.TRUE : Boolean.FALSE ;
              } 



              tmp = attris.getValue( "ApplyModeFirstAction" ) ;
              if( tmp!= null ) 
              {
                  setOptApplyModeFirstActionValue( tmp ) ;
              } 


              tmp = attris.getValue( "LockSecondAction" ) ;
              if( tmp!= null ) 
              {
                  this.lockSecondAction = "1".equals(tmp)? Boolean.TRUE : Boolean.FALSE ;
              } 



              tmp = attris.getValue( "ApplyModeSecondAction" ) ;
              if( tmp!= null ) 
              {
                  setOptApplyModeSecondActionValue( tmp ) ;
              } 


         }
         catch( RuntimeException e )
         {
             // RuntimeException and Exception are wrapped the same way, keeping the original as
             // the cause.
             throw new SAXException( e ) ;
         }
         catch( Exception e )
         {
             throw new SAXException( e ) ;
         }
    }


    @Override
    public  void setReadonly()
    {
        // Only delegates to the parent. The readonly flag it sets is what every setter checks
        // through isReadonly().
        super.setReadonly() ;
    }


    /**
     * Does nothing, so this class adds no checks beyond what validate() covers.
     */
    @Override
    public void checkIntegrity() throws SAXException
    {
    }



//////////////////transportable interfaces
    @Override
    public void importFromElement( org.w3c.dom.Element element ) throws ValidationException
    {

        // Rejects any element not named exactly "DynaCat" before reading any attribute, so no
        // field changes on a mismatch.
        if( !"DynaCat".equals( element.getNodeName() ) ) throw new ValidationException("DynaCat: can't import element("+element.getNodeName()+")!");

        // Mirrors initByAttributes, but ValidationException reaches the caller directly instead of
        // being wrapped in a SAXException.
        String tmp = null ;


            tmp = XMLHelper.getAttribute( element, "PVID" ) ;
            if( tmp == null ) throw new ValidationException("DynaCat/PVID: attribute is required!");
            else 
            {
                try
		{
                    // The same parsing rule as the SAX path, so "42" becomes 42 and non-numeric
                    // text throws ValidationException.
                    this.pVID = Long.valueOf( tmp ) ;
                }
                catch( RuntimeException e )
                {
                    throw new ValidationException("DynaCat/PVID: invalid attribute value:"+tmp+"! "+e.getMessage());
                }
                catch( Exception e )
                {
                    throw new ValidationException("DynaCat/PVID: invalid attribute value:"+tmp+"! "+e.getMessage());
                }
            }


            tmp = XMLHelper.getAttribute( element, "UberCategory" ) ;
            if( tmp == null ) throw new ValidationException("DynaCat/UberCategory: attribute is required!");
            else {
                this.uberCategory = tmp ;
            } 


            // A value is read only when XMLHelper.getAttribute returns non-null. As in the SAX
            // path, only "1" means TRUE.
            tmp = XMLHelper.getAttribute( element, "OverrideActions" ) ;
            if( tmp!= null )
            {
                this.overrideActions = "1".equals(tmp)? Boolean.TRUE : Boolean.FALSE ;
            } 


            tmp = XMLHelper.getAttribute( element, "LockOverrideActions" ) ;
            if( tmp!= null )
            {
                this.lockOverrideActions = "1".equals(tmp)? Boolean.TRUE : Boolean.FALSE ;
            } 



            // Unknown names throw. Attributes handled before this line have already been assigned,
            // so a failure here can leave the object partly updated.
            tmp = XMLHelper.getAttribute( element, "ApplyModeOverrideActions" ) ;
            if( tmp!= null )
            {
                setOptApplyModeOverrideActionsValue( tmp ) ;
            } 



            tmp = XMLHelper.getAttribute( element, "FirstAction" ) ;
            if( tmp!= null )
            {
                setOptFirstActionValue( tmp ) ;
            } 



            tmp = XMLHelper.getAttribute( element, "SecondAction" ) ;
            if( tmp!= null )
            {
                setOptSecondActionValue( tmp ) ;
            } 



            tmp = XMLHelper.getAttribute( element, "LockFirstAction" ) ;
            if( tmp!= null )
            {
                this.lockFirstAction = "1".equals(tmp)? Boolean.TRUE : Boolean.FALSE ;
            } 



            tmp = XMLHelper.getAttribute( element, "ApplyModeFirstAction" ) ;
            if( tmp!= null )
            {
                setOptApplyModeFirstActionValue( tmp ) ;
            } 


            tmp = XMLHelper.getAttribute( element, "LockSecondAction" ) ;
            if( tmp!= null )
            {
                this.lockSecondAction = "1".equals(tmp)? Boolean.TRUE : Boolean.FALSE ;
            } 



            tmp = XMLHelper.getAttribute( element, "ApplyModeSecondAction" ) ;
            if( tmp!= null )
            {
                setOptApplyModeSecondActionValue( tmp ) ;
            } 

    }

    @Override
    public Element exportToElement( Document doc ) throws ValidationException
    {
        // Runs first, so PVID and UberCategory are known to be non-null below, and a missing one
        // stops export before any element is created.
        validate() ;


        Element element = doc.createElement( "DynaCat" ) ;


        if( pVID != null ) {
            element.setAttribute( "PVID", pVID.toString() ) ;
        }


        if( uberCategory != null ) {
            element.setAttribute( "UberCategory", uberCategory ) ;
        }


        if( overrideActions != null ) {
            // Booleans are written as "1" or "0", the same form both import paths read back.
            element.setAttribute( "OverrideActions", overrideActions.booleanValue()?"1":"0" ) ;
        }


        if( lockOverrideActions != null ) {
            element.setAttribute( "LockOverrideActions", lockOverrideActions.booleanValue()?"1":"0" ) ;
        }


        if( applyModeOverrideActions != null ) {
            // Writes the symbolic name, not the number. An out-of-range code stored through the
            // Integer setter throws here, partway through building the element.
            element.setAttribute( "ApplyModeOverrideActions", getOptApplyModeOverrideActionsValue() ) ;
        }


        if( firstAction != null ) {
            element.setAttribute( "FirstAction", getOptFirstActionValue() ) ;
        }


        if( secondAction != null ) {
            element.setAttribute( "SecondAction", getOptSecondActionValue() ) ;
        }


        if( lockFirstAction != null ) {
            element.setAttribute( "LockFirstAction", lockFirstAction.booleanValue()?"1":"0" ) ;
        }


        if( applyModeFirstAction != null ) {
            element.setAttribute( "ApplyModeFirstAction", getOptApplyModeFirstActionValue() ) ;
        }


        if( lockSecondAction != null ) {
            element.setAttribute( "LockSecondAction", lockSecondAction.booleanValue()?"1":"0" ) ;
        }


        if( applyModeSecondAction != null ) {
            element.setAttribute( "ApplyModeSecondAction", getOptApplyModeSecondActionValue() ) ;
        }

        //children
        Vector v = this.getChildren() ;
        // Each child is cast to Transportable and exported recursively. A child that is not
        // Transportable fails with ClassCastException.
        for( int i = 0 ; i < v.size() ; i ++ )
        {
            Transportable t = (Transportable)v.get( i ) ;
            element.appendChild( t.exportToElement( doc ) ) ;
        }

        // The element is created in doc but not attached to it; the caller has to append it.
        return element ;
    }


    @Override
    public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException
    {

        try
        {

            validate() ;
            // Each attribute appended below ends with a trailing space. The trim before writing
            // removes only the last one.
            StringBuffer strAttrs = new StringBuffer("<DynaCat ") ;


            if( pVID != null ) {
                strAttrs.append( "PVID" ).append( "=\"" ).append( pVID.toString() ).append( "\" " ) ;
            }


            if( uberCategory != null ) {
                // Only UberCategory passes through checkXMLContent; PVID and the enumerated names
                // are written as they are.
                strAttrs.append( "UberCategory" ).append( "=\"" ).append( AbstractSchema.checkXMLContent(uberCategory) ).append( "\" " ) ;
            }


            if( overrideActions != null ) {
                // Here the quotes are part of the appended literal, so the output is
                // OverrideActions="1" or OverrideActions="0".
                strAttrs.append( "OverrideActions" ).append( "=" ).append( overrideActions.booleanValue()?"\"1\" ":"\"0\" " ) ;
            }


            if( lockOverrideActions != null ) {
                strAttrs.append( "LockOverrideActions" ).append( "=" ).append( lockOverrideActions.booleanValue()?"\"1\" ":"\"0\" " ) ;
            }


            if( applyModeOverrideActions != null ) {
                strAttrs.append( "ApplyModeOverrideActions" ).append( "=\"" ).append( getOptApplyModeOverrideActionsValue() ).append( "\" " ) ;
            }


            if( firstAction != null ) {
                // For example, firstAction = 2 appends FirstAction="LEAVE_ALONE" followed by a
                // space.
                strAttrs.append( "FirstAction" ).append( "=\"" ).append( getOptFirstActionValue() ).append( "\" " ) ;
            }


            if( secondAction != null ) {
                strAttrs.append( "SecondAction" ).append( "=\"" ).append( getOptSecondActionValue() ).append( "\" " ) ;
            }


            if( lockFirstAction != null ) {
                strAttrs.append( "LockFirstAction" ).append( "=" ).append( lockFirstAction.booleanValue()?"\"1\" ":"\"0\" " ) ;
            }


            if( applyModeFirstAction != null ) {
                strAttrs.append( "ApplyModeFirstAction" ).append( "=\"" ).append( getOptApplyModeFirstActionValue() ).append( "\" " ) ;
            }


            if( lockSecondAction != null ) {
                strAttrs.append( "LockSecondAction" ).append( "=" ).append( lockSecondAction.booleanValue()?"\"1\" ":"\"0\" " ) ;
            }


            if( applyModeSecondAction != null ) {
                strAttrs.append( "ApplyModeSecondAction" ).append( "=\"" ).append( getOptApplyModeSecondActionValue() ).append( "\" " ) ;
            }


            // Leaves out a null or whitespace-only namespace. The constructor sets "agent", so a
            // fresh object includes it.
            if( nameSpace != null && nameSpace.trim().length() > 0 )
            {
               strAttrs.append( "NameSpace" ).append( "=\"" ).append( nameSpace ).append( "\" " ) ;
            }


            // The open tag is written without its closing bracket, because whether it ends with
            // ">" or "/>" depends on the child count checked next.
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") ) ;

            // Records whether ">" was written, which decides between a self-closing tag and an
            // explicit end tag.
            boolean closed = false ;


            //children
            Vector v = this.getChildren() ;
            int cNum = v.size() ;
            if( cNum > 0 ) 
            {
                // A single byte, valid in UTF-8 because '>' is ASCII.
                os_for_xml_generating.write( '>' ) ;
                closed = true ;
                for( int i = 0 ; i < v.size() ; i ++ )
                {
                    Transportable t = (Transportable)v.get( i ) ;
                    // Each child streams itself to the same OutputStream, between this element's
                    // open and close tags.
                    t.doSerialize( os_for_xml_generating ) ;
                }
            }

            // With no children the element closes itself. For example, PVID 7 with nothing
            // optional set gives <DynaCat PVID="7" UberCategory="..." NameSpace="agent"/>.
            if( !closed ) os_for_xml_generating.write( "/>".getBytes("UTF-8") ) ;
            else 
            {
                os_for_xml_generating.write( "</DynaCat>".getBytes("UTF-8") ) ;
            }
         }
         catch( IOException e )
         {
             // Only the message of an IOException is kept; the original exception is not attached
             // as a cause.
             throw new ValidationException( e.getMessage() ) ;
         }
    }




}
