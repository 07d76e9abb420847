/*
 * Models an XML element named AdDomainPolicy that has two required string attributes, AdDomainUid
 * and PolicyUid, and up to one each of the AdCredentials, WhitelistData and MaskData children. The
 * constructor registers a child group for each child type under keys 30, 31 and 32; the getOpt
 * getters read the first entry of their group, and the setters add to or clear it. SAX parsing
 * fills the object through initByAttributes and placeSonObject, and DOM import does it through
 * importFromElement, which builds each child and routes it through the same setters.
 * exportToElement and doSerialize both call validate first, so an object that lacks either uid
 * cannot be written out.
 */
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

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * implement the object "AdDomainPolicy" in the schema definition
 */
public class AdDomainPolicy extends ConfigObject{
	private static final long serialVersionUID = 1L;


	/**
	 * Required: validate, initByAttributes and importFromElement each reject a null value.
	 */
	private java.lang.String adDomainUid;
	private java.lang.String policyUid;


	/**
	 * constructor
	 */
	public AdDomainPolicy()
	{
		this(true);
	}
	
	/**
	 * constructor
	 * 
	 * @param needInit: used to identify whether the init method should be invoked or not.
	 */
	public AdDomainPolicy(boolean needInit)
	{
		// Written out by doSerialize as the NameSpace attribute.
		this.nameSpace = "schema";
		
		if(needInit)
		{
			// The child groups below are registered whether or not init runs, so the getters'
			// children.get calls find a group in both cases.
			init();
		}
		// optional single children: AdCredentials, WhitelistData, MaskData
		children.put(30, new ChildGroup(0, 1));
		children.put(31, new ChildGroup(0, 1));
		children.put(32, new ChildGroup(0, 1));
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName()
	{
		return "AdDomainPolicy";
	}


	/**
	 * the getter which can retrieve the element-value of "adDomainUid"
	 */
	public java.lang.String getAdDomainUid(){
		return adDomainUid;
	}

	/**
	 * the setter which can assign value to element "adDomainUid"
	 * the constraints are required, no length, pattern or enum limit.
	 */
	public void setAdDomainUid(java.lang.String value){
		// Throws Error, which is not an Exception, so the catch blocks in placeSonObject do not
		// wrap it.
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Marks the object changed before storing; the parse paths assign the field directly and
		// skip this.
		setDirty();
		
		this.adDomainUid = value;

	}

	/**
	 * the getter which can retrieve the element-value of "policyUid"
	 */
	public java.lang.String getPolicyUid(){
		return policyUid;
	}

	/**
	 * the setter which can assign value to element "policyUid"
	 * the constraints are required, no length, pattern or enum limit.
	 */
	public void setPolicyUid(java.lang.String value){
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		setDirty();
		
		this.policyUid = value;

	}


	/**
	 * the getter which can retrieve the child element-value of "AdCredentials"
	 */
	public AdCredentials getOptAdCredentials(){
		// Returns the first entry of group 30 or null; the cast relies on only AdCredentials
		// objects being placed in that group.
		ChildGroup childGroup = this.children.get(30);
		if( childGroup.size() > 0 )
		{
			return (AdCredentials)childGroup.get(0);
		}
		return null;
	}

	/**
	 * the setter which can assign value to the child element-value of "AdCredentials"
	 * the constraints are optional
	 */
	public void setOptAdCredentials( AdCredentials value ){
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Null clears the slot by removing the current child; unlike the string setters, no
		// setDirty call is made here.
		if(value == null)
		{
			AdCredentials obj = getOptAdCredentials();
			if( obj != null )
			{
				removeChild( obj );
			}
		}else
		{
			setChild(value);
		}
	}

	/**
	 * the getter which can retrieve the child element-value of "WhitelistData"
	 */
	public WhitelistData getOptWhitelistData(){
		// Same pattern as getOptAdCredentials, using group 31.
		ChildGroup childGroup = this.children.get(31);
		if( childGroup.size() > 0 )
		{
			return (WhitelistData)childGroup.get(0);
		}
		return null;
	}

	/**
	 * the setter which can assign value to the child element-value of "WhitelistData"
	 * the constraints are optional
	 */
	public void setOptWhitelistData( WhitelistData value ){
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if(value == null)
		{
			WhitelistData obj = getOptWhitelistData();
			if( obj != null )
			{
				removeChild( obj );
			}
		}else
		{
			setChild(value);
		}
	}

	/**
	 * the getter which can retrieve the child element-value of "MaskData"
	 */
	public MaskData getOptMaskData(){
		// Same pattern, using group 32.
		ChildGroup childGroup = this.children.get(32);
		if( childGroup.size() > 0 )
		{
			return (MaskData)childGroup.get(0);
		}
		return null;
	}

	/**
	 * the setter which can assign value to the child element-value of "MaskData"
	 * the constraints are optional
	 */
	public void setOptMaskData( MaskData value ){
		if(this.isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if(value == null)
		{
			MaskData obj = getOptMaskData();
			if( obj != null )
			{
				removeChild( obj );
			}
		}else
		{
			setChild(value);
		}
	}


	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
	 */
	public int getObjectType(){
		// Type number 29; its own child groups use keys 30 to 32.
		return 29;
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException
	{
				// Only null is rejected here; an empty string passes this check.
				if(adDomainUid==null){
			throw new ValidationException("AdDomainPolicy/AdDomainUid: attribute is required!");
		}

				if(policyUid==null){
			throw new ValidationException("AdDomainPolicy/PolicyUid: attribute is required!");
		}

	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(AbstractSchema sonObject)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
				
		// Each son is routed by its runtime type; a son of any other type is dropped without an
		// error.
		if(sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		
		if(sonObject instanceof AdCredentials)
		{
			try{
				// setOptAdCredentials' readonly Error is neither a RuntimeException nor an
				// Exception, so it passes through unwrapped.
				setOptAdCredentials((AdCredentials)sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		
		if(sonObject instanceof WhitelistData)
		{
			try{
				setOptWhitelistData((WhitelistData)sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		
		if(sonObject instanceof MaskData)
		{
			try{
				setOptMaskData((MaskData)sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		

	}

	/**
	 * the setter which can assign text content for the XML element.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		//do nothing
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try {
		

			String value;
					// A missing attribute throws ValidationException, which the catch at the end
					// wraps in SAXException; no field is set past the first missing one.
					value = attris.getValue( "AdDomainUid" );
			if(value == null)
			{
				throw new ValidationException("AdDomainPolicy/AdDomainUid: attribute is required!");
			}
			// Assigned directly, so the readonly check and setDirty are skipped during parsing.
			this.adDomainUid = value;
					value = attris.getValue( "PolicyUid" );
			if(value == null)
			{
				throw new ValidationException("AdDomainPolicy/PolicyUid: attribute is required!");
			}
			this.policyUid = value;

			// Base attributes are read only after both required ones are present.
			this.readElement(attris);
			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.ConfigObject#setReadonly()
	 */
	public void setReadonly()
	{
		// Readonly spreads to each child that is present and to every obsolete item, so a frozen
		// policy cannot be changed through its children either.
		super.setReadonly();
		
		//setting this object and all relative child-elements to be 'readonly'
		if(getOptAdCredentials() != null)
		{
			getOptAdCredentials().setReadonly();
		}
		if(getOptWhitelistData() != null)
		{
			getOptWhitelistData().setReadonly();
		}
		if(getOptMaskData() != null)
		{
			getOptMaskData().setReadonly();
		}
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity()
	 */
	public void checkIntegrity() throws SAXException
	{
		return;
	}
	

	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		// Rejects an element with any other tag name before any field is changed.
		if(!"AdDomainPolicy".equals(element.getNodeName()))
		{
			throw new ValidationException( "AdDomainPolicy: can't import element(" + element.getNodeName() + ")!" );
		}
		
					String value = XMLHelper.getAttribute(element, "AdDomainUid");
			if(value == null)
			{
				throw new ValidationException( "AdDomainPolicy/AdDomainUid: attribute is required!" );
			}
			// Both uids are set before the children are read, so a failure in a child import
			// leaves the uids already replaced.
			this.adDomainUid = value;
					value = XMLHelper.getAttribute(element, "PolicyUid");
			if(value == null)
			{
				throw new ValidationException( "AdDomainPolicy/PolicyUid: attribute is required!" );
			}
			this.policyUid = value;

				// Only the first matching child element is imported, and any further AdCredentials
				// elements are ignored.
				java.util.ArrayList<org.w3c.dom.Element> v = XMLHelper.getChildElementByName(element,"AdCredentials");

		if(v.size() > 0)
		{
			// A new child is built, filled from its element, and then placed through the setter,
			// which throws if this object is readonly.
			AdCredentials adCredentialsObj = new AdCredentials();
			adCredentialsObj.importFromElement(v.get(0));
			this.setOptAdCredentials(adCredentialsObj);
		}
			v = XMLHelper.getChildElementByName(element,"WhitelistData");

		if(v.size() > 0)
		{
			WhitelistData whitelistDataObj = new WhitelistData();
			whitelistDataObj.importFromElement(v.get(0));
			this.setOptWhitelistData(whitelistDataObj);
		}
			v = XMLHelper.getChildElementByName(element,"MaskData");

		if(v.size() > 0)
		{
			MaskData maskDataObj = new MaskData();
			maskDataObj.importFromElement(v.get(0));
			this.setOptMaskData(maskDataObj);
		}
		java.util.ArrayList<org.w3c.dom.Element> child_vector_ObsoleteItem = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
		for(int i=0; i<child_vector_ObsoleteItem.size(); i++)
		{
			org.w3c.dom.Element e = child_vector_ObsoleteItem.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
			{
				// DeletedI is required, and a missing one stops the import partway, with earlier
				// items kept.
				throw new ValidationException( "AdDomainPolicy/ObsoleteItem/DeletedI: element is require!" );
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				try{
					// A non-numeric DeletedT such as "abc" is rethrown as ValidationException with
					// the parser's message.
					long t = Long.parseLong(deletedT);
					obItem.setDeletedT( t );
				}catch(Exception ex){
					throw new ValidationException( "AdDomainPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
				}
			}
			this.addObsoleteItem(obItem);

		}
		 
		// Base attributes are read last, after the uids, the children and the obsolete items.
		readElement( element );
		
		setClean(false);

	} 

	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		// Fails before any element is created when either uid is missing.
		validate();
		
		org.w3c.dom.Element element;
		org.w3c.dom.Element e;
		element = doc.createElement("AdDomainPolicy");
					if(this.adDomainUid != null)
			{
				element.setAttribute("AdDomainUid",this.adDomainUid);
			}
					if(this.policyUid != null)
			{
				element.setAttribute("PolicyUid",this.policyUid);
			}

		java.util.Vector v;
		v = getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		int oCount = getObsoleteItemCount();
		for(int i=0; i<oCount; i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an unset deletion time, so the DeletedT attribute is left out.
			if(o.getDeletedT() != -1)
			{
				e.setAttribute("DeletedT", String.valueOf( o.getDeletedT() ) );
			}
			element.appendChild(e);
		}
		
		updateElement(element);
		return element;
	}
		
	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		// Writes no metadata.
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try{
			//some attribute constraint check
			validate();

			StringBuffer strAttrs = new StringBuffer("<AdDomainPolicy ");
			
							if(this.adDomainUid != null)
					{
						// The uid values go through checkXMLContent before output, while the
						// nameSpace value below is written as it is.
						strAttrs.append( "AdDomainUid=\"" ).append( AbstractSchema.checkXMLContent(this.adDomainUid) ).append( "\" " );
					}
							if(this.policyUid != null)
					{
						strAttrs.append( "PolicyUid=\"" ).append( AbstractSchema.checkXMLContent(this.policyUid) ).append( "\" " );
					}

					if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append( "NameSpace=\"" ).append( this.nameSpace ).append( "\" " );
			}
		strAttrs.append( "_i=\"" ).append( this.getI() ).append( "\" ");
		strAttrs.append( "_t=\"" ).append( this.getT() ).append( "\" ");
		strAttrs.append( "_d=\"" ).append( this.getD() ).append( "\" ");
		strAttrs.append( "_v=\"" ).append( this.getV() ).append( "\" ");
			
			// trim() drops the trailing space, and the start tag is left open for the code below
			// to close or self-close.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );

			java.util.Vector v ;
			// Starts false because this element has no text content to close the start tag.
			boolean isClosed = false;

		v = getChildren();

		//calculate how many children in this object
		int cNum = v.size();
		int oNum = getObsoleteItemCount();

		// The start tag is closed only when there is something to nest; for example, with one
		// child, the child's XML follows '>'.
		if((cNum>0 || oNum>0) && (isClosed == false)){
			os_for_xml_generating.write( (byte)'>' );
			isClosed = true;
		}
		
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			// Each child writes itself through its own one-argument doSerialize, so children never
			// add metadata.
			t.doSerialize(os_for_xml_generating);
		}
		
		for(int i=0; i<getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.doSerialize(os_for_xml_generating);
		}
		
			if(appendMetadata)
			{
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null)
				{
					// Metadata needs an open element, so the start tag is closed here if it is
					// still open.
					if(isClosed == false){
						os_for_xml_generating.write( (byte)'>' );
						isClosed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");

					metaStr.append(metadata.getChecksum()).append("\"");

					if( metadata.getOwner() != null)
					{
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			
			// With no children, no obsolete items and no metadata, the output is a single
			// self-closing tag such as <AdDomainPolicy AdDomainUid="a" PolicyUid="b"
			// NameSpace="schema" _i=... _v=.../>.
			if(isClosed == false)
			{
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			}else
			{
				os_for_xml_generating.write( "</AdDomainPolicy>".getBytes("UTF-8") );
			}
	
			return;

		}catch(IOException e){
			// Stream failures come out as ValidationException that carries only the message.
			throw new ValidationException( e.getMessage() );
		}
	}


}
