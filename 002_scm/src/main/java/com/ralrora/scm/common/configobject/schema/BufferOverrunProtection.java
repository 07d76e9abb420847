package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

/**
 * The schema object for "BufferOverrunProtection".
 */
public class BufferOverrunProtection extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Enumeration constant for attribute <i>ProcessToBeProtected</i>.
	 * <p>Declaration:<br>
	 * Default: <b>ONLY_SERVICE</b><br>
	 * The process that SGBufferOverrunProtection will protect against.
	 * <br>
	 * <b>ALL</b>: All of the processes will be protected.
	 * <br>
	 * <b>ONLY_SERVICE</b>: Only services will be protected.
	 */
	public static final Integer ALL = 0;
	/**
	 * Enumeration constant for attribute <i>ProcessToBeProtected</i>.
	 * <p>Declaration:<br>
	 * Default: <b>ONLY_SERVICE</b><br>
	 * The process that SGBufferOverrunProtection will protect against.
	 * <br>
	 * <b>ALL</b>: All of the processes will be protected.
	 * <br>
	 * <b>ONLY_SERVICE</b>: Only services will be protected.
	 */
	public static final Integer ONLY_SERVICE = 1;

	//Attribute: "Enable"
	private Boolean enable;

	//Attribute: "ProcessToBeProtected"
	private Integer processToBeProtected;

	/**
	 * Initialize an empty object.
	 */
	public BufferOverrunProtection()
	{
		this(true);
	}

	/**
	 * Creates a new instance of BufferOverrunProtection
	 */
	public BufferOverrunProtection(boolean initCDS)
	{
		nameSpace = "schema";

		// init() is skipped when initCDS is false. The child groups below are registered either
		// way, so the child getters always find their key.
		if (initCDS) {
			init();
		}

		//Element: "OpAction".
		children.put(new Integer(438), new ChildGroup(1, 1));
		//Element: "ExcludedAppArray".
		children.put(new Integer(272), new ChildGroup(0, 1));
		//Element: "AppliedBufferOverrunAppComPackArray".
		children.put(new Integer(289), new ChildGroup(0, 1));
	}

	/**
	 * Returns the name of this configuration object(Local Name Without NameSpace).
	 * @return the name of this configuration object.
	 */
	@Override
	public String getObjectTypeName()
	{
		return "BufferOverrunProtection";
	}

	/**
	 * Returns the default value of the attribute(MUST only be "Enable").
	 *  <p>Declaration:<br>
	 *     Default: <b>true</b><br>
	 *     if enable SGBufferOverrunProtection, default true.
	 * @return the default value of the attribute(MUST only be "Enable").
	 */
	public Boolean getDefEnable()
	{
		// This only reports the default. It is never stored in enable, so getOptEnable stays null
		// until Enable is set or parsed.
		return Boolean.TRUE;
	}

	/**
	 * Returns the attribute whose name is "Enable".
	 * <p>Declaration:<br>
	 *    Default: <b>true</b><br>
	 *    if enable SGBufferOverrunProtection, default true.
	 * @return the attribute whose name is "Enable".
	 */
	public Boolean getOptEnable()
	{
		// Null when Enable was never set or read; exportToElement and doSerialize then leave the
		// Enable attribute out.
		return enable;
	}

	/**
	 * Sets the attribute "Enable" value.
	 * @param value the attribute "Enable" value.
	 */
	public void setOptEnable(Boolean value)
	{	
		//Throws new Error instance when called by readonly instance
		if( isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.enable = value;
	}

	/**
	 * Returns the default value of the attribute(MUST only be "ProcessToBeProtected").
	 *  <p>Declaration:<br>
	 *     Default: <b>ONLY_SERVICE</b><br>
	 *     The process that SGBufferOverrunProtection will protect against.
	 *     <br>
	 *     <b>ALL</b>: All of the processes will be protected.
	 *     <br>
	 *     <b>ONLY_SERVICE</b>: Only services will be protected.
	 * @return the default value of the attribute(MUST only be "ProcessToBeProtected").
	 */
	public Integer getDefProcessToBeProtected()
	{
		// This only reports the default. It is never stored in processToBeProtected.
		return ONLY_SERVICE;
	}

	/**
	 * Returns the attribute whose name is "ProcessToBeProtected".
	 * <p>Declaration:<br>
	 *    Default: <b>ONLY_SERVICE</b><br>
	 *    The process that SGBufferOverrunProtection will protect against.
	 *     <br>
	 *     <b>ALL</b>: All of the processes will be protected.
	 *     <br>
	 *     <b>ONLY_SERVICE</b>: Only services will be protected.
	 * @return the attribute whose name is "ProcessToBeProtected".
	 */
	public Integer getOptProcessToBeProtected()
	{
		// Any Integer passed to setOptProcessToBeProtected is held here. Values other than ALL and
		// ONLY_SERVICE fail only later, when they are turned into text.
		return processToBeProtected;
	}

	/**
	 * Returns the attribute whose name is "ProcessToBeProtected" with meaningful String form.
	 * <p>Declaration:<br>
	 *    Default: <b>ONLY_SERVICE</b><br>
	 *    The process that SGBufferOverrunProtection will protect against.
	 *     <br>
	 *     <b>ALL</b>: All of the processes will be protected.
	 *     <br>
	 *     <b>ONLY_SERVICE</b>: Only services will be protected.
	 * @return the attribute whose name is "ProcessToBeProtected"'s meaningful string value.
	 */
	public String getOptProcessToBeProtectedValue() throws ValidationException
	{
		if( processToBeProtected == null )
		{
			return null;
		}
		else
		{
			String result = null;
			// The case labels must stay equal to ALL (0) and ONLY_SERVICE (1). Any other value,
			// for example 2, throws ValidationException, and that also makes exportToElement and
			// doSerialize fail.
			switch(processToBeProtected.intValue())
			{
				case 0:
					result = "ALL";
					break;
				case 1:
					result = "ONLY_SERVICE";
					break;
				default:
					throw new ValidationException("BufferOverrunProtection/ProcessToBeProtected: invalid attribute value:"+processToBeProtected+'!');
			}
			return result;
		}
	}

	/**
	 * Sets the attribute "ProcessToBeProtected" value.
	 * @param value the attribute "ProcessToBeProtected" value.
	 */
	public void setOptProcessToBeProtected(Integer value)
	{	
		//Throws new Error instance when called by readonly instance
		if( isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.processToBeProtected = value;
	}

	/**
	 * Sets the attribute "ProcessToBeProtected" value with meaningful string.
	 * @param value the attribute "ProcessToBeProtected" value.
	 */
	public void setOptProcessToBeProtectedValue(String value) throws ValidationException
	{
		//Throws new Error instance when called by readonly instance
		if( isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Matching is exact and case-sensitive, so "all" or " ALL" throws. Null clears the
		// attribute.
		if( value == null )
		{
			this.processToBeProtected = null;
		}
		else if( "ALL".equals(value) )
		{
			this.processToBeProtected = ALL;
		}
		else if( "ONLY_SERVICE".equals(value) )
		{
			this.processToBeProtected = ONLY_SERVICE;
		}
		else
		{
			throw new ValidationException("BufferOverrunProtection/ProcessToBeProtected: invalid attribute value:"+value+'!');
		}
	}

	/**
	 * Returns the required child.
	 * @return the child whose name is "OpAction".
	 */
	public OpAction getOpAction()
	{
		// The constructor always registers this key, so cg is never null. An empty group yields
		// null.
		ChildGroup cg = children.get(new Integer(438));
		if(cg.size()>0)
		{
			return (OpAction)cg.get(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Sets the required child.
	 * @param value the required child of type(OpAction).
	 */
	public void setOpAction(OpAction value)
	{
		//Throws new Error instance when called by readonly instance
		if( isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Null removes the current child if there is one. Clearing an absent child does nothing.
		if(value==null){
			OpAction obj = getOpAction();
			if(obj!=null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}

	/**
	 * Returns the optional child whose name is "ExcludedAppArray".
	 * @return the child whose name is "ExcludedAppArray".
	 */
	public ExcludedAppArray getOptExcludedAppArray()
	{
		ChildGroup cg = children.get(new Integer(272));
		if(cg.size()>0)
		{
			return (ExcludedAppArray)cg.get(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Sets the optional child whose name is "ExcludedAppArray"
	 * @param value the optional child of type(ExcludedAppArray).
	 */
	public void setOptExcludedAppArray(ExcludedAppArray value)
	{
		//Throws new Error instance when called by readonly instance
		if( isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if(value==null){
			ExcludedAppArray obj = getOptExcludedAppArray();
			if(obj!=null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}

	/**
	 * Returns the optional child whose name is "AppliedBufferOverrunAppComPackArray".
	 * @return the child whose name is "AppliedBufferOverrunAppComPackArray".
	 */
	public AppliedBufferOverrunAppComPackArray getOptAppliedBufferOverrunAppComPackArray()
	{
		ChildGroup cg = children.get(new Integer(289));
		if(cg.size()>0)
		{
			return (AppliedBufferOverrunAppComPackArray)cg.get(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Sets the optional child whose name is "AppliedBufferOverrunAppComPackArray"
	 * @param value the optional child of type(AppliedBufferOverrunAppComPackArray).
	 */
	public void setOptAppliedBufferOverrunAppComPackArray(AppliedBufferOverrunAppComPackArray value)
	{
		//Throws new Error instance when called by readonly instance
		if( isReadonly() )
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if(value==null){
			AppliedBufferOverrunAppComPackArray obj = getOptAppliedBufferOverrunAppComPackArray();
			if(obj!=null){
				removeChild(obj);
			}
		}else{
			setChild(value);
		}
	}

	/**
	 * Returns the type id of this object.
	 * @return the type id of this object.
	 */
	@Override
	public int getObjectType()
	{
		return 288;
	}

	/**
	 * Validate object after user changed it's internal data manually.
	 * @throws ValidationException when validate failed
	 */
	@Override
	public void validate() throws ValidationException
	{
		// Only the required child is checked; both attributes may be null.
		if( getOpAction() == null )
		{
			throw new ValidationException("BufferOverrunProtection/OpAction: attribute is required!");
		}
	}

	/**
	 * Put child(java schema object) into this container(memory complex tree).
	 * @param sonObject Son schema intance.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// An object of any other type falls through every branch and is dropped without error.
		if( sonObject instanceof ObsoleteItem )
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		else if( sonObject instanceof OpAction )
		{
			// Both runtime and checked exceptions are wrapped. The Error thrown for a read-only
			// instance is not an Exception, so it passes through unwrapped.
			try
			{
				setOpAction((OpAction)sonObject);
				setClean(false);
				return;
			}
			catch(RuntimeException e)
			{
				throw new SAXException( e );
			}
			catch(Exception e)
			{
				throw new SAXException( e );
			}
		}
		else if( sonObject instanceof ExcludedAppArray )
		{
			try
			{
				setOptExcludedAppArray((ExcludedAppArray)sonObject);
				setClean(false);
				return;
			}
			catch(RuntimeException e)
			{
				throw new SAXException( e );
			}
			catch(Exception e)
			{
				throw new SAXException( e );
			}
		}
		else if( sonObject instanceof AppliedBufferOverrunAppComPackArray )
		{
			try
			{
				setOptAppliedBufferOverrunAppComPackArray((AppliedBufferOverrunAppComPackArray)sonObject);
				setClean(false);
				return;
			}
			catch(RuntimeException e)
			{
				throw new SAXException( e );
			}
			catch(Exception e)
			{
				throw new SAXException( e );
			}
		}
	}

	/**
	 * Ignores text content; this element carries none.
	 * @throws SAXException Transfer to SAX exception.
	 */
	@Override
	public void putTextContent(String textContent) throws SAXException
	{
	}

	/**
	 * Call back method, which is invoked from the instance's parse logic 
	 * of sax event handler.
	 * @exception SAXException Transfer to SAX exception.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("Enable");
			if( value!= null )
			{
				// Only "1" reads as true; "0", "true" or any other text reads as false. The field
				// is assigned directly, so there is no read-only check and no dirty mark here.
				this.enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}

			value = attris.getValue("ProcessToBeProtected");
			if( value!= null )
			{
				// This goes through the string setter, so an unknown name raises
				// ValidationException, which is then wrapped as SAXException.
				setOptProcessToBeProtectedValue(value);
			}

			readElement(attris);
		}
		catch(RuntimeException e)
		{
			throw new SAXException( e );
		}
		catch(Exception e)
		{
			throw new SAXException( e );
		}
	}

	/**
	 * Marks this object, its children and obsolete items as read-only.
	 */
	@Override
	public void setReadonly()
	{
		// Each present child and every obsolete item is marked as well, so none of them can be
		// changed through a read-only parent.
		super.setReadonly();
		if ( getOpAction() != null )
		{
			getOpAction().setReadonly();
		}
		if ( getOptExcludedAppArray() != null )
		{
			getOptExcludedAppArray().setReadonly();
		}
		if ( getOptAppliedBufferOverrunAppComPackArray() != null )
		{
			getOptAppliedBufferOverrunAppComPackArray().setReadonly();
		}

		for( int i=0; i< getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Throws SAXException if encounter exception when checkIntegrity.
	 * @exception SAXException Transfer to SAX exception.
	 */
	@Override
	public void checkIntegrity() throws SAXException
	{
		try{
			//Fails with a NullPointerException when the child group is missing
			children.get(new Integer(438)).size();
		}catch(Throwable t){
			// Any failure is reported with this one message, not only a missing group.
			throw new SAXException("BufferOverrunProtection: can't import element == OpAction!");
		}
	}

	/**
	 * Import this java schema object from w3c element.
	 * @param element the w3c element.
	 * @exception ValidationException when validate failed.
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException
	{
		if ( !"BufferOverrunProtection".equals(element.getNodeName()) )
		{
			throw new ValidationException("BufferOverrunProtection: can't import element("+element.getNodeName()+")!");
		}

		// Attributes are assigned before the children are checked. A failed import can therefore
		// still leave Enable and ProcessToBeProtected changed.
		String value = XMLHelper.getAttribute(element, "Enable");
		if( value != null )
		{
			this.enable = ( "1".equals(value)?Boolean.TRUE:Boolean.FALSE );
		}

		value = XMLHelper.getAttribute(element, "ProcessToBeProtected");
		if( value != null )
		{
			setOptProcessToBeProtectedValue(value);
		}

		ArrayList v = XMLHelper.getChildElementByName( element, "OpAction" );
		// Exactly one OpAction is required; an element with none or with several is rejected.
		if( v.size() != 1 )
		{
			throw new ValidationException("BufferOverrunProtection/OpAction: element is require!");
		}

		OpAction opActionObj = new OpAction();
		opActionObj.importFromElement((Element)v.get(0));
		setOpAction(opActionObj);

		// Only the first ExcludedAppArray is imported and any further ones are ignored. The
		// applied array below works the same way.
		v = XMLHelper.getChildElementByName( element, "ExcludedAppArray" );
		if( v.size() >0 )
		{
			ExcludedAppArray excludedAppArrayObj = new ExcludedAppArray();
			excludedAppArrayObj.importFromElement((Element)v.get(0));
			setOptExcludedAppArray(excludedAppArrayObj);
		}

		v = XMLHelper.getChildElementByName( element, "AppliedBufferOverrunAppComPackArray" );
		if( v.size() >0 )
		{
			AppliedBufferOverrunAppComPackArray appliedBufferOverrunAppComPackArrayObj = new AppliedBufferOverrunAppComPackArray();
			appliedBufferOverrunAppComPackArrayObj.importFromElement((Element)v.get(0));
			setOptAppliedBufferOverrunAppComPackArray(appliedBufferOverrunAppComPackArrayObj);
		}

		ArrayList obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
		for(int i=0; i< obsoleteItems.size(); i++)
		{
			Element e = (Element)obsoleteItems.get(i);

			// DeletedI is mandatory for every obsolete item. A missing one aborts the import after
			// earlier items have already been added.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if( deletedI == null )
			{
				throw new ValidationException("BufferOverrunProtection/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null)
			{
				try
				{
					// Text that is not a long, such as "12a" or a number beyond the long range, is
					// reported as ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException("BufferOverrunProtection/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		readElement( element );
		setClean(false);
	}

	/**
	 * Export this java schema object to w3c element.
	 * @param doc the w3c Document.
	 * @return exported element.
	 * @exception ValidationException when validate failed.
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Validating first means a missing OpAction throws before any element is created.
		validate();

		Element element = doc.createElement("BufferOverrunProtection");
		if ( enable != null )
		{
			element.setAttribute( "Enable", enable.booleanValue()?"1":"0" );
		}

		if ( processToBeProtected != null )
		{
			element.setAttribute( "ProcessToBeProtected", getOptProcessToBeProtectedValue() );
		}

		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) 
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for( int i=0; i< getObsoleteItemCount(); i++ )
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute( "DeletedI", o.getDeletedI() );
			// -1 stands for no DeletedT, so that value is never written.
			if(o.getDeletedT()!=-1L)
			{
				e.setAttribute( "DeletedT", String.valueOf(o.getDeletedT()) );
			}
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	/**
	 * Serialize java schema object serially to stream.
	 * @param os_for_xml_generating a stream to accept created XML text.
	 * @exception ValidationException when validate failed.
	 */
	@Override
	public void doSerialize (OutputStream os_for_xml_generating)
			throws ValidationException
	{
		doSerialize( os_for_xml_generating, false );
	}

	/**
	 * Override default method in ConfigObject.
	 * @see com.ralrora.scm.common.configobject.ConfigObject#doSerialize(java.io.OutputStream, boolean)
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException
	{
		try
		{
			// Validation and the ProcessToBeProtected text conversion both run before the first
			// byte is written. An invalid object therefore leaves the stream untouched.
			validate();
			StringBuffer strAttrs = new StringBuffer( "<BufferOverrunProtection " );
			if ( enable != null )
			{
				strAttrs.append("Enable=").append( (enable.booleanValue()?"\"1\" ":"\"0\" ") );
			}

			if ( processToBeProtected != null )
			{
				strAttrs.append("ProcessToBeProtected=\"").append(getOptProcessToBeProtectedValue()).append("\" ");
			}

			if( nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append( nameSpace ).append("\" ");
			}
			strAttrs.append("_i=\"").append( getI() ).append( "\" ");
			strAttrs.append("_t=\"").append( getT() ).append( "\" ");
			strAttrs.append("_d=\"").append( getD() ).append( "\" ");
			strAttrs.append("_v=\"").append( getV() ).append( "\" ");

			// The opening tag is written without '>' so the code below can still choose between
			// "/>" and a full element. trim drops the trailing space. With no children, no
			// obsolete items and no metadata, the output is one self-closing tag.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			// This records whether '>' has been written, which decides the closing form below.
			boolean closed = false;

			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if( cNum > 0 || oNum >0 )
			{
				os_for_xml_generating.write( '>' );
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for( int i=0; i< getObsoleteItemCount(); i++ )
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if( appendMetadata )
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if( metadata != null )
				{
					// Metadata alone also needs an open element, so '>' is written here if no
					// child or obsolete item wrote it.
					if( !closed )
					{
				        os_for_xml_generating.write('>');
				        closed  = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if( metadata.getOwner() != null )
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");

					os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8") );
				}
			}

			//Close the object
			if( !closed )
			{
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			}
			else
			{
				os_for_xml_generating.write( "</BufferOverrunProtection>".getBytes("UTF-8") );
			}
		}
		catch(IOException e)
		{
			// Only the message is kept; the IOException is not attached as the cause.
			throw new ValidationException( e.getMessage() );
		}
	}
}
