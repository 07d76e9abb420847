/*
 * Models a configuration section that must hold exactly seven child objects, one of each kind, and
 * moves it between object form and XML. Each child kind lives in its own ChildGroup in the
 * inherited children map, keyed by an integer. Getters read the first entry of a group, and
 * setters add or remove children through the inherited setChild and removeChild. Objects come in
 * either by SAX, where placeSonObject routes each parsed child to its setter, or from a DOM
 * element through importFromElement. They go out through exportToElement or doSerialize, and both
 * run validate first, so a section missing any child is never written.
 */
package com.ralrora.scm.common.configobject.enforcer;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import org.xml.sax.SAXException;

public class DhcpAuthSection extends AbstractSchema{

	private static final long serialVersionUID = 1L;
	/**
	 * Registers one group per child kind before any getter can run. Every getter and
	 * checkIntegrity look groups up by these keys, so a key left out here would make its getter
	 * call size() on a null group and fail. DhcpCheckProfileSn reports 393275 from getObjectType,
	 * the same key that is registered for it here.
	 */
	public DhcpAuthSection(){
		// doSerialize writes this value as the NameSpace attribute whenever it is non-blank.
		super.nameSpace="enforcer";
		super.children.put(393272, new ChildGroup(1,1));
		super.children.put(393273, new ChildGroup(1,1));
		super.children.put(393274, new ChildGroup(1,1));
		super.children.put(393275, new ChildGroup(1,1));
		super.children.put(393276, new ChildGroup(1,1));
		super.children.put(393277, new ChildGroup(1,1));
		super.children.put(393281, new ChildGroup(1,1));
	}

	
	@Override
	public String getObjectTypeName()
	{
		return "DhcpAuthSection";
	}
	
		/**
		 * Returns the first object in the group, or null while the group is empty; the cast
		 * assumes only this type is ever placed under this key.
		 */
		public  DhcpAuthParameter getDhcpAuthParameter(){
	ChildGroup childGroup=super.children.get(393272);
	if(childGroup.size()>0)
		return (DhcpAuthParameter)childGroup.get(0);
	else
		return null;
	}


	/**
	 * The read-only check comes first and throws an Error rather than an Exception, so catch
	 * blocks written for Exception do not stop it. A null value removes the current child if there
	 * is one, and null on an empty slot changes nothing. A non-null value goes to setChild with no
	 * key given.
	 */
	public  void setDhcpAuthParameter( DhcpAuthParameter value )
	{
		if( super.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			DhcpAuthParameter obj = getDhcpAuthParameter();
			if(obj != null)
				removeChild(obj);
		}
		else
			super.setChild(value);
	}

		public  DhcpAllowAll getDhcpAllowAll(){
	ChildGroup childGroup=super.children.get(393273);
	if(childGroup.size()>0)
		return (DhcpAllowAll)childGroup.get(0);
	else
		return null;
	}


	public  void setDhcpAllowAll( DhcpAllowAll value )
	{
		if( super.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			DhcpAllowAll obj = getDhcpAllowAll();
			if(obj != null)
				removeChild(obj);
		}
		else
			super.setChild(value);
	}

		public  DhcpAllowNonWindows getDhcpAllowNonWindows(){
	ChildGroup childGroup=super.children.get(393274);
	if(childGroup.size()>0)
		return (DhcpAllowNonWindows)childGroup.get(0);
	else
		return null;
	}


	public  void setDhcpAllowNonWindows( DhcpAllowNonWindows value )
	{
		if( super.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			DhcpAllowNonWindows obj = getDhcpAllowNonWindows();
			if(obj != null)
				removeChild(obj);
		}
		else
			super.setChild(value);
	}

		public  DhcpCheckProfileSn getDhcpCheckProfileSn(){
	ChildGroup childGroup=super.children.get(393275);
	if(childGroup.size()>0)
		return (DhcpCheckProfileSn)childGroup.get(0);
	else
		return null;
	}


	public  void setDhcpCheckProfileSn( DhcpCheckProfileSn value )
	{
		if( super.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			DhcpCheckProfileSn obj = getDhcpCheckProfileSn();
			if(obj != null)
				removeChild(obj);
		}
		else
			super.setChild(value);
	}

		public  DhcpPopupMessage getDhcpPopupMessage(){
	ChildGroup childGroup=super.children.get(393276);
	if(childGroup.size()>0)
		return (DhcpPopupMessage)childGroup.get(0);
	else
		return null;
	}


	public  void setDhcpPopupMessage( DhcpPopupMessage value )
	{
		if( super.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			DhcpPopupMessage obj = getDhcpPopupMessage();
			if(obj != null)
				removeChild(obj);
		}
		else
			super.setChild(value);
	}

		public  DhcpTrustedMacList getDhcpTrustedMacList(){
	ChildGroup childGroup=super.children.get(393277);
	if(childGroup.size()>0)
		return (DhcpTrustedMacList)childGroup.get(0);
	else
		return null;
	}


	public  void setDhcpTrustedMacList( DhcpTrustedMacList value )
	{
		if( super.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			DhcpTrustedMacList obj = getDhcpTrustedMacList();
			if(obj != null)
				removeChild(obj);
		}
		else
			super.setChild(value);
	}

		public  DhcpAdvancedTimeout getDhcpAdvancedTimeout(){
	ChildGroup childGroup=super.children.get(393281);
	if(childGroup.size()>0)
		return (DhcpAdvancedTimeout)childGroup.get(0);
	else
		return null;
	}


	public  void setDhcpAdvancedTimeout( DhcpAdvancedTimeout value )
	{
		if( super.isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			DhcpAdvancedTimeout obj = getDhcpAdvancedTimeout();
			if(obj != null)
				removeChild(obj);
		}
		else
			super.setChild(value);
	}

	
	@Override
	public int getObjectType()
	{
		return 393271;
	}

	/**
	 * Checks only that each of the seven children is present, in a fixed order, and throws on the
	 * first one missing. It never calls a child's own validate; those checks run when each child
	 * exports itself.
	 */
	@Override
	public void validate()
	throws com.ralrora.scm.common.configobject.ValidationException
	{
		DhcpAuthParameter sonof_DhcpAuthParameter=getDhcpAuthParameter();
		if(sonof_DhcpAuthParameter==null )
			throw new ValidationException("DhcpAuthSection/DhcpAuthParameter: attribute is required!");;

		DhcpAllowAll sonof_DhcpAllowAll=getDhcpAllowAll();
		if(sonof_DhcpAllowAll==null )
			throw new ValidationException("DhcpAuthSection/DhcpAllowAll: attribute is required!");;

		DhcpAllowNonWindows sonof_DhcpAllowNonWindows=getDhcpAllowNonWindows();
		if(sonof_DhcpAllowNonWindows==null )
			throw new ValidationException("DhcpAuthSection/DhcpAllowNonWindows: attribute is required!");;

		DhcpCheckProfileSn sonof_DhcpCheckProfileSn=getDhcpCheckProfileSn();
		if(sonof_DhcpCheckProfileSn==null )
			throw new ValidationException("DhcpAuthSection/DhcpCheckProfileSn: attribute is required!");;

		DhcpPopupMessage sonof_DhcpPopupMessage=getDhcpPopupMessage();
		if(sonof_DhcpPopupMessage==null )
			throw new ValidationException("DhcpAuthSection/DhcpPopupMessage: attribute is required!");;

		DhcpTrustedMacList sonof_DhcpTrustedMacList=getDhcpTrustedMacList();
		if(sonof_DhcpTrustedMacList==null )
			throw new ValidationException("DhcpAuthSection/DhcpTrustedMacList: attribute is required!");;

		DhcpAdvancedTimeout sonof_DhcpAdvancedTimeout=getDhcpAdvancedTimeout();
		if(sonof_DhcpAdvancedTimeout==null )
			throw new ValidationException("DhcpAuthSection/DhcpAdvancedTimeout: attribute is required!");;

	}


	/**
	 * Called during SAX parsing for each finished child element. It dispatches on runtime type to
	 * the matching setter, and each branch returns, so at most one setter runs. Failures are
	 * rethrown as SAXException, but the Error from a read-only setter is neither a
	 * RuntimeException nor an Exception and passes through unwrapped. An object of any other type
	 * matches no branch and is dropped without an error.
	 */
	@Override
	public void placeSonObject( AbstractSchema sonObject )
	throws org.xml.sax.SAXException
	{
		if(sonObject instanceof DhcpAuthParameter) 
		{
			try
			{
				setDhcpAuthParameter( (DhcpAuthParameter)sonObject );
			}
			catch( RuntimeException e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			catch( Exception e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			return;
		}
		if(sonObject instanceof DhcpAllowAll) 
		{
			try
			{
				setDhcpAllowAll( (DhcpAllowAll)sonObject );
			}
			catch( RuntimeException e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			catch( Exception e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			return;
		}
		if(sonObject instanceof DhcpAllowNonWindows) 
		{
			try
			{
				setDhcpAllowNonWindows( (DhcpAllowNonWindows)sonObject );
			}
			catch( RuntimeException e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			catch( Exception e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			return;
		}
		if(sonObject instanceof DhcpCheckProfileSn) 
		{
			try
			{
				setDhcpCheckProfileSn( (DhcpCheckProfileSn)sonObject );
			}
			catch( RuntimeException e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			catch( Exception e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			return;
		}
		if(sonObject instanceof DhcpPopupMessage) 
		{
			try
			{
				setDhcpPopupMessage( (DhcpPopupMessage)sonObject );
			}
			catch( RuntimeException e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			catch( Exception e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			return;
		}
		if(sonObject instanceof DhcpTrustedMacList) 
		{
			try
			{
				setDhcpTrustedMacList( (DhcpTrustedMacList)sonObject );
			}
			catch( RuntimeException e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			catch( Exception e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			return;
		}
		if(sonObject instanceof DhcpAdvancedTimeout) 
		{
			try
			{
				setDhcpAdvancedTimeout( (DhcpAdvancedTimeout)sonObject );
			}
			catch( RuntimeException e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			catch( Exception e )
			{
				throw new org.xml.sax.SAXException( e );
			}
			return;
		}
	}


	/**
	 * Text between the section's tags is discarded; the section carries its data only in child
	 * objects.
	 */
	@Override
	public void putTextContent( String tContent )
	throws org.xml.sax.SAXException
	{
	}


	/**
	 * No attributes are read, so NameSpace keeps the value set by the constructor whatever the
	 * input says.
	 */
	@Override
	public void initByAttributes( org.xml.sax.Attributes attris )
	throws org.xml.sax.SAXException
	{
	}
	
	
	/**
	 * Marks this section first and then each child that is present. Absent children are skipped,
	 * and since the setters now throw, no unfrozen child can be attached afterwards. Each getter
	 * runs twice per child, once for the test and once for the call.
	 */
	@Override
	public void setReadonly()
	{
		super.setReadonly();
		if(getDhcpAuthParameter()!=null)
			getDhcpAuthParameter().setReadonly();
		if(getDhcpAllowAll()!=null)
			getDhcpAllowAll().setReadonly();
		if(getDhcpAllowNonWindows()!=null)
			getDhcpAllowNonWindows().setReadonly();
		if(getDhcpCheckProfileSn()!=null)
			getDhcpCheckProfileSn().setReadonly();
		if(getDhcpPopupMessage()!=null)
			getDhcpPopupMessage().setReadonly();
		if(getDhcpTrustedMacList()!=null)
			getDhcpTrustedMacList().setReadonly();
		if(getDhcpAdvancedTimeout()!=null)
			getDhcpAdvancedTimeout().setReadonly();
	}
	

	/**
	 * Confirms only that all seven groups are still registered. A missing group makes size() throw
	 * a NullPointerException, which the Throwable catch turns into a SAXException naming the
	 * element. Empty groups pass here, and presence is left to validate.
	 */
	@Override
	public void checkIntegrity() throws org.xml.sax.SAXException {
		try{
			super.children.get(393272).size();
		}catch(Throwable t1){
			throw new SAXException("DhcpAuthSection: can't import element == DhcpAuthParameter!");
		}
		try{
			super.children.get(393273).size();
		}catch(Throwable t1){
			throw new SAXException("DhcpAuthSection: can't import element == DhcpAllowAll!");
		}
		try{
			super.children.get(393274).size();
		}catch(Throwable t1){
			throw new SAXException("DhcpAuthSection: can't import element == DhcpAllowNonWindows!");
		}
		try{
			super.children.get(393275).size();
		}catch(Throwable t1){
			throw new SAXException("DhcpAuthSection: can't import element == DhcpCheckProfileSn!");
		}
		try{
			super.children.get(393276).size();
		}catch(Throwable t1){
			throw new SAXException("DhcpAuthSection: can't import element == DhcpPopupMessage!");
		}
		try{
			super.children.get(393277).size();
		}catch(Throwable t1){
			throw new SAXException("DhcpAuthSection: can't import element == DhcpTrustedMacList!");
		}
		try{
			super.children.get(393281).size();
		}catch(Throwable t1){
			throw new SAXException("DhcpAuthSection: can't import element == DhcpAdvancedTimeout!");
		}
	}


	@Override
	public void importFromElement( org.w3c.dom.Element element )
	throws ValidationException
	{
		// check the node name of the entry element!
		if( !"DhcpAuthSection".equals( element.getNodeName() ) )
			throw new ValidationException("DhcpAuthSection: can't import element("+element.getNodeName()+")!");


		// Each child must appear exactly once among the direct children with that name, so zero or
		// two matches both fail. Children are imported in this order, so a failure partway leaves
		// the earlier children already set on this object. A read-only section throws its Error at
		// the first setter, after the first child has been parsed.
		java.util.ArrayList<org.w3c.dom.Element> elementList=com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"DhcpAuthParameter");
		if(elementList.size()!=1)
			throw new ValidationException("DhcpAuthSection/DhcpAuthParameter: element is require!");	
		DhcpAuthParameter dhcpAuthParameterObj=new DhcpAuthParameter();
		// The child checks its own node name and content before it is attached, so a bad child
		// fails before setDhcpAuthParameter runs.
		dhcpAuthParameterObj.importFromElement( elementList.get(0) );
		setDhcpAuthParameter(dhcpAuthParameterObj);
		elementList=com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"DhcpAllowAll");
		if(elementList.size()!=1)
			throw new ValidationException("DhcpAuthSection/DhcpAllowAll: element is require!");	
		DhcpAllowAll dhcpAllowAllObj=new DhcpAllowAll();
		dhcpAllowAllObj.importFromElement( elementList.get(0) );
		setDhcpAllowAll(dhcpAllowAllObj);
		elementList=com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"DhcpAllowNonWindows");
		if(elementList.size()!=1)
			throw new ValidationException("DhcpAuthSection/DhcpAllowNonWindows: element is require!");	
		DhcpAllowNonWindows dhcpAllowNonWindowsObj=new DhcpAllowNonWindows();
		dhcpAllowNonWindowsObj.importFromElement( elementList.get(0) );
		setDhcpAllowNonWindows(dhcpAllowNonWindowsObj);
		elementList=com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"DhcpCheckProfileSn");
		if(elementList.size()!=1)
			throw new ValidationException("DhcpAuthSection/DhcpCheckProfileSn: element is require!");	
		DhcpCheckProfileSn dhcpCheckProfileSnObj=new DhcpCheckProfileSn();
		dhcpCheckProfileSnObj.importFromElement( elementList.get(0) );
		setDhcpCheckProfileSn(dhcpCheckProfileSnObj);
		elementList=com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"DhcpPopupMessage");
		if(elementList.size()!=1)
			throw new ValidationException("DhcpAuthSection/DhcpPopupMessage: element is require!");	
		DhcpPopupMessage dhcpPopupMessageObj=new DhcpPopupMessage();
		dhcpPopupMessageObj.importFromElement( elementList.get(0) );
		setDhcpPopupMessage(dhcpPopupMessageObj);
		elementList=com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"DhcpTrustedMacList");
		if(elementList.size()!=1)
			throw new ValidationException("DhcpAuthSection/DhcpTrustedMacList: element is require!");	
		DhcpTrustedMacList dhcpTrustedMacListObj=new DhcpTrustedMacList();
		dhcpTrustedMacListObj.importFromElement( elementList.get(0) );
		setDhcpTrustedMacList(dhcpTrustedMacListObj);
		elementList=com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"DhcpAdvancedTimeout");
		if(elementList.size()!=1)
			throw new ValidationException("DhcpAuthSection/DhcpAdvancedTimeout: element is require!");	
		DhcpAdvancedTimeout dhcpAdvancedTimeoutObj=new DhcpAdvancedTimeout();
		dhcpAdvancedTimeoutObj.importFromElement( elementList.get(0) );
		setDhcpAdvancedTimeout(dhcpAdvancedTimeoutObj);
	}


	@Override
	public org.w3c.dom.Element exportToElement( org.w3c.dom.Document doc )
	throws ValidationException
	{
		// Running validate before createElement means a missing child throws before anything is
		// added to doc.
		validate();
		org.w3c.dom.Element element = doc.createElement( "DhcpAuthSection" );
		// Children are appended in the order getChildren returns them, not in the order the
		// getters are declared.
		java.util.Vector<?> childList=getChildren();
		for(int i=0;i<childList.size();i++)
		{
			Transportable child=(Transportable)childList.get(i);
			element.appendChild( child.exportToElement(doc) );
		}
		return element;
	}

	@Override
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		try{
			// The same presence check as exportToElement, done before any byte is written, so an
			// invalid section leaves the stream untouched.
			validate();
	
			StringBuffer strAttrs=new StringBuffer("<DhcpAuthSection ");
			boolean closed=false;
	
	
	if(this.nameSpace!=null&&this.nameSpace.trim().length()>0){
		strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
	}
			// trim drops the trailing space, so with NameSpace "enforcer" the bytes are
			// <DhcpAuthSection NameSpace="enforcer" and the tag stays open for either > or />.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// export the child elements if it have!
			java.util.Vector<?> childList=getChildren();
			int childCount=childList.size();
			if(childCount>0)
			{
	
				// The closed flag records that the start tag was ended with >, which selects a
				// full end tag below instead of />. With no children the output is a single
				// self-closing element.
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<childList.size();i++)
				{
					Transportable child=(Transportable)childList.get(i);
					child.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed) os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			else os_for_xml_generating.write("</DhcpAuthSection>".getBytes("UTF-8"));
		}catch(java.io.IOException ee){
			// Only the message of the IOException is kept, and the exception itself is not
			// attached as a cause.
			throw new ValidationException(ee.getMessage());
		}
	}

}
