/*
 * Holds six optional login settings, three Boolean and three Integer, each null until set; the
 * getDef methods return fixed defaults that nothing in this class reads. Values arrive from SAX
 * attributes through initByAttributes or from a DOM element through importFromElement. A boolean
 * is true only for the exact string "1", and integers are parsed with Integer.valueOf. They leave
 * through exportToElement or doSerialize, which write only the fields that are not null and encode
 * booleans as "1" or "0", so a round trip keeps each value. Obsolete items travel as ObsoleteItem
 * children; setters are blocked after setReadonly and mark the object dirty.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LoginConfig 
	extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Null means unset; the getter then returns null, not the value from
	 * getDefEnableEmailAlertWhenFailure.
	 */
	private Boolean enableEmailAlertWhenFailure;
	public Boolean getDefEnableEmailAlertWhenFailure()
	{
		// Default of false, returned only here and never applied to the field.
		return Boolean.FALSE;
	}

	/**
	 * Parsed from the AttemptThresholdBeforeAlert attribute; null leaves the attribute out of
	 * every export.
	 */
	private Integer attemptThresholdBeforeAlert;
	public Integer getDefAttemptThresholdBeforeAlert()
	{
		// Default of 5, not substituted when the field is null.
		return Integer.valueOf(5);
	}

	private Boolean lockAccountUponAlert;
	public Boolean getDefLockAccountUponAlert()
	{
		// Default of true, not substituted when the field is null.
		return Boolean.TRUE;
	}

	/**
	 * Parsed from the LockTime attribute; kept as given, with no range check, because validate is
	 * empty.
	 */
	private Integer lockTime;
	public Integer getDefLockTime()
	{
		// Default of 900, returned only by this method.
		return Integer.valueOf(900);
	}

	private Boolean showWelcomePage;
	public Boolean getDefShowWelcomePage()
	{
		// Default of true, not substituted when the field is null.
		return Boolean.TRUE;
	}

	private Integer attemptThresholdForPasswordVerification;
	public Integer getDefAttemptThresholdForPasswordVerification()
	{
		// Default of 3, not substituted when the field is null.
		return Integer.valueOf(3);
	}

	public LoginConfig()
	{
		this(true);
	}

	public LoginConfig(boolean needInit)
	{
		super();
		// Written by doSerialize as the NameSpace attribute whenever it is not blank.
		nameSpace = "schema";
		if(needInit)
		{	
			init();		
		}
	}

	public String getObjectTypeName()
	{
		return "LoginConfig";
	}

	public Boolean getOptEnableEmailAlertWhenFailure()
	{
		return enableEmailAlertWhenFailure;
	}

	public void setOptEnableEmailAlertWhenFailure(Boolean value)
	{
		if(isReadonly())
		{
			// Throws Error, not an Exception, so catch(Exception) blocks in callers will not stop
			// it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// The dirty mark follows the readonly check, so a rejected call leaves the state
		// untouched.
		setDirty();

		enableEmailAlertWhenFailure = value;
	}

	public Integer getOptAttemptThresholdBeforeAlert()
	{
		return attemptThresholdBeforeAlert;
	}

	/**
	 * Passing null clears the value, and both export paths then omit AttemptThresholdBeforeAlert.
	 */
	public void setOptAttemptThresholdBeforeAlert(Integer value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		attemptThresholdBeforeAlert = value;
	}

	public Boolean getOptLockAccountUponAlert()
	{
		return lockAccountUponAlert;
	}

	public void setOptLockAccountUponAlert(Boolean value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		lockAccountUponAlert = value;
	}

	public Integer getOptLockTime()
	{
		return lockTime;
	}

	/**
	 * No bounds are enforced; zero or a negative value is stored and exported as given.
	 */
	public void setOptLockTime(Integer value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		lockTime = value;
	}

	public Boolean getOptShowWelcomePage()
	{
		return showWelcomePage;
	}

	public void setOptShowWelcomePage(Boolean value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		showWelcomePage = value;
	}

	public Integer getOptAttemptThresholdForPasswordVerification()
	{
		return attemptThresholdForPasswordVerification;
	}

	public void setOptAttemptThresholdForPasswordVerification(Integer value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();

		attemptThresholdForPasswordVerification = value;
	}

	public int getObjectType()
	{
		// Fixed numeric type code returned for every instance.
		return 132;
	}

	public void validate()
		throws ValidationException
	{
	}

	public void placeSonObject(AbstractSchema sonObject)
		throws SAXException
	{
		// Only ObsoleteItem children are kept; a child of any other type is ignored.
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * Text inside the element is ignored, because this object holds no text content.
	 */
	public void putTextContent(String tContent)
		throws SAXException
	{
	}

	public void initByAttributes(Attributes attris)
		throws SAXException
	{
		try
		{
// EnableEmailAlertWhenFailure
			{
				String value = attris.getValue( "EnableEmailAlertWhenFailure" );
				if( value!=null )
				{
					// Only the exact string "1" gives true; "true", "yes" or "0" all give false,
					// and a missing attribute leaves the field unchanged.
					enableEmailAlertWhenFailure = "1".equals(value);
				}
			}

// AttemptThresholdBeforeAlert
			{
				String value = attris.getValue( "AttemptThresholdBeforeAlert" );
				if( value!=null )
				{
					try
					{
						// For example "5" gives 5, "-2" gives -2, and "5 " or "five" throws
						// NumberFormatException.
						attemptThresholdBeforeAlert = Integer.valueOf(value);
					}
					catch( RuntimeException e)
					{
						// Both catch branches build the same message; the outer catch then wraps
						// this ValidationException in a SAXException.
						throw new com.ralrora.scm.common.configobject.ValidationException("LoginConfig/AttemptThresholdBeforeAlert: invalid attribute value:" + value + "! " + e.getMessage() );
					}
					catch( Exception e)
					{
						throw new com.ralrora.scm.common.configobject.ValidationException("LoginConfig/AttemptThresholdBeforeAlert: invalid attribute value:" + value + "! " + e.getMessage() );
					}
				}
			}

// LockAccountUponAlert
			{
				String value = attris.getValue( "LockAccountUponAlert" );
				if( value!=null )
				{
					lockAccountUponAlert = "1".equals(value);
				}
			}

// LockTime
			{
				String value = attris.getValue( "LockTime" );
				if( value!=null )
				{
					try
					{
						// For example "900" gives 900, and a value too large for an int also
						// throws and is reported here.
						lockTime = Integer.valueOf(value);
					}
					catch( RuntimeException e)
					{
						throw new com.ralrora.scm.common.configobject.ValidationException("LoginConfig/LockTime: invalid attribute value:" + value + "! " + e.getMessage() );
					}
					catch( Exception e)
					{
						throw new com.ralrora.scm.common.configobject.ValidationException("LoginConfig/LockTime: invalid attribute value:" + value + "! " + e.getMessage() );
					}
				}
			}

// ShowWelcomePage
			{
				String value = attris.getValue( "ShowWelcomePage" );
				if( value!=null )
				{
					// Same "1"-only rule as the other two boolean attributes.
					showWelcomePage = "1".equals(value);
				}
			}

// AttemptThresholdForPasswordVerification
			{
				String value = attris.getValue( "AttemptThresholdForPasswordVerification" );
				if( value!=null )
				{
					try
					{
						attemptThresholdForPasswordVerification = Integer.valueOf(value);
					}
					catch( RuntimeException e)
					{
						throw new com.ralrora.scm.common.configobject.ValidationException("LoginConfig/AttemptThresholdForPasswordVerification: invalid attribute value:" + value + "! " + e.getMessage() );
					}
					catch( Exception e)
					{
						throw new com.ralrora.scm.common.configobject.ValidationException("LoginConfig/AttemptThresholdForPasswordVerification: invalid attribute value:" + value + "! " + e.getMessage() );
					}
				}
			}

			// Runs after the six properties are read, leaving the remaining attributes to
			// readElement.
			readElement(attris);
		}
		catch(RuntimeException e)
		{
			// Every failure in the block, including the ValidationExceptions built above, reaches
			// the SAX caller as a SAXException.
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}

	public void setReadonly()
	{
		super.setReadonly();

		// Freezes each obsolete item as well, so none can be edited once the object is readonly.
		for( int i = 0; i < getObsoleteItemCount(); i ++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(org.w3c.dom.Element element)
		throws ValidationException
	{
		// Only an element whose tag name is exactly LoginConfig is accepted.
		if(!"LoginConfig".equals(element.getNodeName()))
		{
			throw new ValidationException("LoginConfig: can't import element("+element.getNodeName()+")!");
		}

// EnableEmailAlertWhenFailure
		{
			String value = XMLHelper.getAttribute( element, "EnableEmailAlertWhenFailure" );
			if( value!=null )
			{
				// Same rule as the SAX path: only "1" means true.
				enableEmailAlertWhenFailure = "1".equals(value);
			}
		}

// AttemptThresholdBeforeAlert
		{
			String value = XMLHelper.getAttribute( element, "AttemptThresholdBeforeAlert" );
			if( value!=null )
			{
				try
				{
					// Unlike the SAX path, a parse failure here reaches the caller as a
					// ValidationException with no SAXException around it.
					attemptThresholdBeforeAlert = Integer.valueOf(value);
				}
				catch(Exception e)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("LoginConfig/AttemptThresholdBeforeAlert: invalid attribute value:" + value + "! " + e.getMessage() );	
				}
			}
		}

// LockAccountUponAlert
		{
			String value = XMLHelper.getAttribute( element, "LockAccountUponAlert" );
			if( value!=null )
			{
				lockAccountUponAlert = "1".equals(value);
			}
		}

// LockTime
		{
			String value = XMLHelper.getAttribute( element, "LockTime" );
			if( value!=null )
			{
				try
				{
					lockTime = Integer.valueOf(value);
				}
				catch(Exception e)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("LoginConfig/LockTime: invalid attribute value:" + value + "! " + e.getMessage() );	
				}
			}
		}

// ShowWelcomePage
		{
			String value = XMLHelper.getAttribute( element, "ShowWelcomePage" );
			if( value!=null )
			{
				showWelcomePage = "1".equals(value);
			}
		}

// AttemptThresholdForPasswordVerification
		{
			String value = XMLHelper.getAttribute( element, "AttemptThresholdForPasswordVerification" );
			if( value!=null )
			{
				try
				{
					attemptThresholdForPasswordVerification = Integer.valueOf(value);
				}
				catch(Exception e)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("LoginConfig/AttemptThresholdForPasswordVerification: invalid attribute value:" + value + "! " + e.getMessage() );	
				}
			}
		}

// obsoleteItem
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem");

// create obsoleteItems
		for( int i = 0; i < obsoleteItems.size(); i++ )
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute( e, "DeletedI" );
			// A missing DeletedI aborts the import, but items added in earlier loop passes stay in
			// the object.
			if(deletedI==null)
			{
				throw new ValidationException("LoginConfig/ObsoleteItem/DeletedI: element is require!");
			}
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute( e, "DeletedT" );
			if(deletedT!=null)
			{
				try
				{
					// DeletedT must be a decimal long; for example "12x" fails and the import
					// stops.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("LoginConfig/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );	
				}
			}

			addObsoleteItem(obItem);
		}

// expand attributes and childrens
		readElement(element);

		setClean(false);
	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws ValidationException
	{
		// validate is empty, so export never rejects a combination of values.
		validate();
		org.w3c.dom.Element element = doc.createElement("LoginConfig");
	
//		EnableEmailAlertWhenFailure
		if(enableEmailAlertWhenFailure!=null)
		{
			// Written as "1" or "0", matching the import rule, so true and false both survive a
			// round trip.
			element.setAttribute( "EnableEmailAlertWhenFailure", enableEmailAlertWhenFailure.booleanValue() ? "1" : "0" );
		}

//		AttemptThresholdBeforeAlert
		if(attemptThresholdBeforeAlert!=null)
		{
			// toString keeps the sign, so -2 is written as "-2" and read back as -2.
			element.setAttribute( "AttemptThresholdBeforeAlert", attemptThresholdBeforeAlert.toString() );
		}

//		LockAccountUponAlert
		if(lockAccountUponAlert!=null)
		{
			element.setAttribute( "LockAccountUponAlert", lockAccountUponAlert.booleanValue() ? "1" : "0" );
		}

//		LockTime
		if(lockTime!=null)
		{
			element.setAttribute( "LockTime", lockTime.toString() );
		}

//		ShowWelcomePage
		if(showWelcomePage!=null)
		{
			element.setAttribute( "ShowWelcomePage", showWelcomePage.booleanValue() ? "1" : "0" );
		}

//		AttemptThresholdForPasswordVerification
		if(attemptThresholdForPasswordVerification!=null)
		{
			element.setAttribute( "AttemptThresholdForPasswordVerification", attemptThresholdForPasswordVerification.toString() );
		}
		
// process children		
		Vector<?> v = getChildren();
		// Child objects come before obsolete items in the exported element.
		for( int i = 0; i < v.size(); i++ )
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement(doc) );
		}

// process obsoleteItem
		for( int i = 0; i < getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
				org.w3c.dom.Element e = doc.createElement( "ObsoleteItem" );
					e.setAttribute( "DeletedI", o.getDeletedI() );
					// -1 marks a missing deletion time, and then the DeletedT attribute is not
					// written.
					if(o.getDeletedT()!=-1)
					{
						e.setAttribute( "DeletedT", String.valueOf(o.getDeletedT()) );
					}

			element.appendChild(e);
		}

// update others
		updateElement(element);

		return element;
	}

	public void doSerialize( java.io.OutputStream os_for_xml_generating ) 
		throws ValidationException
	{
		doSerialize( os_for_xml_generating, false );
	}

	public void doSerialize( java.io.OutputStream os_for_xml_generating, boolean appendMetadata ) 
		throws ValidationException
	{
		try
		{
			validate();

			// The start tag is left open, because the closing form depends on whether children or
			// metadata follow.
			StringBuffer strAttrs = new StringBuffer( "<LoginConfig ");
// generate attributes
			// properties
			{
//				EnableEmailAlertWhenFailure
				if( enableEmailAlertWhenFailure!=null )
				{
					// The quotes are part of the appended value, giving for example
					// EnableEmailAlertWhenFailure="1" with a trailing space.
					strAttrs.append( "EnableEmailAlertWhenFailure" )
						.append("=")
						.append( enableEmailAlertWhenFailure.booleanValue() ? "\"1\" " : "\"0\" " );
				}

//				AttemptThresholdBeforeAlert
				if( attemptThresholdBeforeAlert!=null )
				{
					strAttrs.append( "AttemptThresholdBeforeAlert" )
						.append( "=\"" ).append( attemptThresholdBeforeAlert.toString() ).append( "\" " );
				}

//				LockAccountUponAlert
				if( lockAccountUponAlert!=null )
				{
					strAttrs.append( "LockAccountUponAlert" )
						.append("=")
						.append( lockAccountUponAlert.booleanValue() ? "\"1\" " : "\"0\" " );
				}

//				LockTime
				if( lockTime!=null )
				{
					strAttrs.append( "LockTime" )
						.append( "=\"" ).append( lockTime.toString() ).append( "\" " );
				}

//				ShowWelcomePage
				if( showWelcomePage!=null )
				{
					strAttrs.append( "ShowWelcomePage" )
						.append("=")
						.append( showWelcomePage.booleanValue() ? "\"1\" " : "\"0\" " );
				}

//				AttemptThresholdForPasswordVerification
				if( attemptThresholdForPasswordVerification!=null )
				{
					strAttrs.append( "AttemptThresholdForPasswordVerification" )
						.append( "=\"" ).append( attemptThresholdForPasswordVerification.toString() ).append( "\" " );
				}

				// NameSpace is written after the six properties, and only when it contains more
				// than whitespace.
				if( nameSpace!=null && nameSpace.trim().length()>0 )
				{
					strAttrs.append(	"NameSpace" )
						.append( "=\"" ).append( nameSpace ).append( "\" " );
				}
			}

			// others
			// serial attribute
			{
				// _i, _t, _d and _v are always written, whichever properties are null.
				strAttrs.append( "_i" )
					.append("=\"")
					.append(getI())
					.append( "\" " );
			}

			// timestamp attribute
			{
				strAttrs.append( "_t" )
					.append("=\"")
					.append(getT())
					.append("\" " );
			}

			// delete flag
			{
				strAttrs.append( "_d" )
					.append("=\"")
					.append(getD())
					.append("\" " );
			}

			// version attribute
			{
				strAttrs.append( "_v" )
					.append("=\"")
					.append(getV())
					.append("\" " );
			}

			// trim removes the trailing space; with only LockTime set this writes <LoginConfig
			// LockTime="900" NameSpace="schema" _i="..." _t="..." _d="..." _v="..." without the
			// closing bracket.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );

// generate attributes end

			boolean closed = false;
// load children
			Vector<?> v = getChildren();
			
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if( cNum > 0 || oNum > 0 )
			{
				// There is no text content, so the start tag closes here only when children or
				// obsolete items follow.
				os_for_xml_generating.write( 0x3E );	// write '>'

				closed = true;

				for( int i = 0; i < v.size(); i++ )
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize( os_for_xml_generating );
				}
// output obsolete items
				for( int i = 0; i < getObsoleteItemCount(); i++ )
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize( os_for_xml_generating );
				}
			}
// children end

// load the metadata attributes
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata!=null)
				{
					// Reached open only when there are no children or items; '>' is written so
					// Metadata can nest inside.
					if(!closed)
					{
						os_for_xml_generating.write( 0x3E );	// write '>'

						closed = true;
					}
					
					StringBuffer metaStr = new StringBuffer();
						// The checksum is always written, and Owner only when it is not null.
						metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
						if(metadata.getOwner()!=null)
						{
							metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
						}
						
						metaStr.append("/>");
						
					os_for_xml_generating.write( metaStr.toString().getBytes( "UTF-8" ) );
				}
			}
// metadata attributes end

			if(!closed)
			{
				// With nothing nested the element self-closes, for example <LoginConfig ...
				// _v="..."/>.
				os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) ); 	// write '/>'
			}
			else
			{
				// Any nested output means an explicit end tag is required.
				os_for_xml_generating.write( "</LoginConfig>".getBytes( "UTF-8" ) );
			}
		}
		catch( IOException e )
		{
			// The IOException is rethrown carrying only its message text.
			throw new ValidationException( e.getMessage() );
		}
	}
}
