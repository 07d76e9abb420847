/*
 * Models a named schema policy object that carries an Id, a Name, optional Description, RefId and
 * ObjAttributes, and three child groups: one Inheritance, any number of ObjReference entries and
 * an optional CloudAppliedPolicyArray. It can be filled from SAX events, with attributes coming
 * through initByAttributes and parsed children through placeSonObject, or from a DOM element
 * through importFromElement. It is written back out either as a DOM Element by exportToElement or
 * as UTF-8 XML text by doSerialize, and both call validate first. Once setReadonly has run, every
 * setter and add method throws an Error, and setReadonly passes the lock down to each child.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class SemGroupPolicy extends TopLevelObject implements NamedObject {

	private static final long serialVersionUID = 1L;

	private String id;                     //required
	
	private String name;                   //required
	
	private String description;            //optional
	
	private String refId;                  //optional
	
	/**
	 * Null means the attribute was absent, and export then leaves it out; getOptObjAttributes
	 * returns this raw value and never substitutes the default of 0.
	 */
	private Long objAttributes;  
	
	public SemGroupPolicy() {
		this(true);
	}
	
	/**
	 * The child groups are registered whether or not init runs, so the accessors below can call
	 * children.get with 202, 3 or 204 and use the result without a null check.
	 */
	public SemGroupPolicy( boolean needInit ){
		// doSerialize writes this value as the NameSpace attribute whenever it is not blank.
		nameSpace = "schema";
		if( needInit )
			init();
		children.put( 202, new ChildGroup(1, 1));   //inheritance  1..1
		children.put( 3, new ChildGroup(0, Integer.MAX_VALUE) );  // objReference  0..*
		children.put( 204, new ChildGroup( 0, 1));  // cloudAppliedPolicyArray
	}
	
	@Override
	public String getObjectTypeName() {
		return "SemGroupPolicy";
	}

	public String getId() {
		return id;
	}

	/**
	 * Readonly violations throw Error rather than an exception, so catch blocks for Exception or
	 * RuntimeException, like those in placeSonObject, do not intercept them.
	 */
	public void setId(String value) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		setDirty();
		this.id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		setDirty();
		this.name = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		setDirty();
		this.description = value;
	}

	public String getOptRefId() {
		return refId;
	}

	public void setOptRefId(String value) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		setDirty();
		this.refId = value;
	}
	
	/**
	 * Reports the default of 0 separately; the field itself stays null until a value is set or
	 * imported.
	 */
	public Long getDefObjAttributes(){
		return 0l;
	}

	public Long getOptObjAttributes() {
		return objAttributes;
	}

	public void setOptObjAttributes(Long  value) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		setDirty();
		this.objAttributes = value;
	}

	/**
	 * Returns the first entry of group 202, or null when the group is empty; the cast fails if
	 * anything other than an Inheritance was stored there.
	 */
	public Inheritance getInheritance() {
		ChildGroup childGroup = children.get( 202 );
    	if( childGroup.size() > 0 )
    		return (Inheritance)childGroup.get( 0 );
    	else
    		return null;
	}

	/**
	 * A null argument removes the current Inheritance if there is one, and a non-null value is
	 * handed to setChild.
	 */
	public void setInheritance(Inheritance value) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		if( value == null ){
			Inheritance obj = getInheritance();
			if( obj != null )
				removeChild( obj );
		}else
			setChild( value );
	}

	public void addObjReference(ObjReference value) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		addChild( value );
	}
	
	public void addObjReference(int index, ObjReference value) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		addChild( index, value );
	}
	
	/**
	 * Builds a new Vector on each call, so adding to or removing from the result leaves the
	 * children unchanged; use the add and remove methods to change them.
	 */
	public Vector<ObjReference> getObjReference() {
    	Vector<ObjReference> v = new Vector<ObjReference>();
    	ChildGroup childGroup = children.get( 3 );
    	for( Transportable child : childGroup )
    		v.add( (ObjReference)child );
    	return v;
    }
	
	public int getObjReferenceCount() {
    	ChildGroup childGroup = children.get( 3 );
    	return childGroup.size();
    }
	
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get( 3 );
    	return (ObjReference)childGroup.get( index );
    }
	
	/**
	 * Scans group 3 in order and returns the first reference whose target type equals the
	 * argument. equals is called on the argument, so a reference with a null target type never
	 * matches, and a null argument returns null without scanning.
	 */
	public ObjReference getObjReferenceByType( String type ){
		if( type == null )
			return null;
		ChildGroup childGroup = children.get( 3 );
    	for( int i=0; i<childGroup.size(); i++ ){
    		ObjReference reference = (ObjReference)childGroup.get( i );
    		if( type.equals( reference.getTargetType() ) )
    			return reference;
    	}
    	return null;
	}
	
	/**
	 * Both values must match on the same entry; for example, type "A" with name "x" skips a
	 * reference of type "A" named "y" and returns only one typed "A" and named "x".
	 */
	public ObjReference getObjReferenceByTypeAndName( String type, String name ){
		if( ( type == null ) || ( name == null ) )
			return null;
		ChildGroup childGroup = children.get( 3 );
    	for( int i=0; i<childGroup.size(); i++ ){
    		ObjReference reference = (ObjReference)childGroup.get( i );
    		if( type.equals( reference.getTargetType() ) && name.equals( reference.getName() ) )
    			return reference;
    	}
    	return null;
	}

	public void setObjReference(int index, ObjReference value) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		setChild( index, value );
	}

	public void removeObjReference( ObjReference value ) {
		removeChild( value );
	}

	public CloudAppliedPolicyArray getOptCloudAppliedPolicyArray() {
		ChildGroup childGroup = children.get( 204 );
    	if( childGroup.size() > 0 )
    		return (CloudAppliedPolicyArray)childGroup.get( 0 );
    	else
    		return null;
	}

	/**
	 * Follows the same rule as setInheritance, where null removes the present array and any other
	 * value goes to setChild.
	 */
	public void setOptCloudAppliedPolicyArray(CloudAppliedPolicyArray value) {
		if( isReadonly() )
			throw new Error( "The schema object is got by readonly, can't be changed!" );
		if( value == null ){
			CloudAppliedPolicyArray obj = getOptCloudAppliedPolicyArray();
			if( obj != null )
				removeChild( obj );
		}else
			setChild( value );
	}

	public int getObjectType() {
		return 201;
	}

	/**
	 * Checks Id, Name and Inheritance in that order and throws on the first one missing; the
	 * optional attributes and the ObjReference and CloudAppliedPolicyArray children are not
	 * checked.
	 */
	public void validate() throws ValidationException {
		if( null == id )
			throw new ValidationException("SemGroupPolicy/Id: attribute is required!");
		if( null == name )
			throw new ValidationException("SemGroupPolicy/Name: attribute is required!");
		if( null == getInheritance() ) 
			throw new ValidationException("SemGroupPolicy/Inheritance: attribute is required!");
	}
	
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if( sonObject instanceof ObsoleteItem ){
			addObsoleteItem( (ObsoleteItem)sonObject );
			setClean( false );
		}
		else if( sonObject instanceof Inheritance ){
			try {
				setInheritance( (Inheritance)sonObject );
				setClean( false );
			} catch (RuntimeException e) {
				throw new SAXException( e );
			} catch (Exception e) {
				throw new SAXException( e );
	    	}
		}
		else if( sonObject instanceof ObjReference ){
			try {
				addObjReference( (ObjReference)sonObject );
				setClean( false );
			} catch (RuntimeException e) {
				throw new SAXException( e );
			} catch (Exception e) {
				throw new SAXException( e );
	    	}
		}
		else if( sonObject instanceof CloudAppliedPolicyArray ){
			try {
				setOptCloudAppliedPolicyArray( (CloudAppliedPolicyArray)sonObject );
				setClean( false );
			} catch (RuntimeException e) {
				throw new SAXException( e );
			} catch (Exception e) {
				throw new SAXException( e );
	    	}
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
		;
	}
	
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue( "Id" );
			if( null == value )
				throw new ValidationException("SemGroupPolicy/Id: attribute is required!");
			id = value;
			
			value = attris.getValue( "Name" );
			if( null == value )
				throw new ValidationException("SemGroupPolicy/Name: attribute is required!");
			name = value;
			
			value = attris.getValue( "Description" );
			if( value != null )
				description = value;
			
			value = attris.getValue( "RefId" );
			if( value != null )
				refId = value;
			value = attris.getValue( "ObjAttributes" );
			if( value != null ){
				try {
					// Long.valueOf throws NumberFormatException for text such as "12a", and this
					// turns it into a ValidationException naming the bad value.
					objAttributes = Long.valueOf( value );
				} catch (RuntimeException e) {
					throw new ValidationException("SemGroupPolicy/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage() );
				} catch (Exception e) {
					throw new ValidationException("SemGroupPolicy/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage() );
		    	} 
			}
			
			// Runs only after all the known attributes have been read and checked.
			readElement( attris );
		} catch (RuntimeException e) {
			throw new SAXException( e );
		} catch (Exception e) {
			throw new SAXException( e );
    	}
	}
	
	/**
	 * Locks this object first and then each child in turn: the Inheritance, every ObjReference by
	 * index, the optional CloudAppliedPolicyArray and every obsolete item.
	 */
	public void setReadonly(){
		super.setReadonly();
		if( getInheritance() != null )
			getInheritance().setReadonly();
		int objCnt = getObjReferenceCount();
		for( int i=0; i<objCnt; i++ )
			getObjReference( i ).setReadonly();
		if( getOptCloudAppliedPolicyArray() != null )
			getOptCloudAppliedPolicyArray().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
		try {
			// Only asks group 202 for its size, so any Throwable, such as a NullPointerException
			// when the group is absent, becomes the SAXException below, while an existing but
			// empty group passes.
			children.get( 202 ).size();
		} catch (Throwable t) {
			throw new SAXException("SemGroupPolicy: can't import element == Inheritance!");
		}
		
	}
	
	/**
	 * Requires the node name to be exactly "SemGroupPolicy" and applies the same attribute rules
	 * as initByAttributes. Each child element is imported into a new object before it is attached
	 * through the public setters, so on a readonly object those calls throw Error.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if( ! "SemGroupPolicy".equals( element.getNodeName() ) )
			throw new ValidationException("SemGroupPolicy: can't import element(" + element.getNodeName() + ")!");
		
		String value = XMLHelper.getAttribute( element, "Id" );
		if( null == value )
			throw new ValidationException("SemGroupPolicy/Id: attribute is required!");
		id = value;
		
		value = XMLHelper.getAttribute( element, "Name" );
		if( null == value )
			throw new ValidationException("SemGroupPolicy/Name: attribute is required!");
		name = value;
		
		value = XMLHelper.getAttribute( element, "Description" );
		if( value != null )
			description = value;
		
		value = XMLHelper.getAttribute( element, "RefId" );
		if( value != null )
			refId = value;
		
		value = XMLHelper.getAttribute( element, "ObjAttributes" );
		if( value != null ){
			try {
				objAttributes = Long.valueOf( value );
			} catch (Exception e) {
				throw new ValidationException("SemGroupPolicy/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage() );
	    	}
		} 

		
		ArrayList<Element> v = XMLHelper.getChildElementByName( element, "Inheritance" );
		// Zero Inheritance elements fail here, and so do two or more.
		if( v.size() != 1 )
			throw new ValidationException("SemGroupPolicy/Inheritance: element is require!");
		Inheritance inheritanceObj = new Inheritance();
		inheritanceObj.importFromElement( v.get( 0 ) );
		setInheritance( inheritanceObj );
		
		// ObjReference elements are appended in document order through addObjReference, so they
		// add to any references already present.
		v = XMLHelper.getChildElementByName( element, "ObjReference" );
		for( int i=0; i<v.size(); i++ ){
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement( v.get( i ) );
			addObjReference( objReferenceObj );
		}
		
		v = XMLHelper.getChildElementByName( element, "CloudAppliedPolicyArray" );
		// Only the first CloudAppliedPolicyArray element is imported and any later ones are
		// ignored.
		if( v.size() > 0 ){
			CloudAppliedPolicyArray cloudAppliedPolicyArrayObj = new CloudAppliedPolicyArray();
			cloudAppliedPolicyArrayObj.importFromElement( v.get( 0 ) );
			setOptCloudAppliedPolicyArray( cloudAppliedPolicyArrayObj );
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory for every ObsoleteItem, while DeletedT is optional.
			if (deletedI == null) {
				throw new ValidationException("SemGroupPolicy/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// Text that is not a whole number, such as "abc", makes parseLong throw, and
					// this is reported as a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"SemGroupPolicy/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement( element );
		
		// Marks the object not clean after the whole import, matching the SAX path.
		setClean( false );
    }
	
	public Element exportToElement( Document doc ) throws ValidationException {
		// Validating first means an object missing Id, Name or Inheritance never yields a partial
		// element, and after this Id and Name are always non-null.
		validate();
		Element element = doc.createElement( "SemGroupPolicy" );
		
		if( id != null )
			element.setAttribute( "Id", id );
		if( name != null )
			element.setAttribute( "Name", name );
		if( description != null )
			element.setAttribute( "Description", description );
		if( refId != null )
			element.setAttribute( "RefId", refId );
		if( objAttributes != null )
			element.setAttribute( "ObjAttributes", objAttributes.toString() );
			
		// Children are exported in the order getChildren returns them, each writing its own
		// element, and the ObsoleteItem elements follow them.
		Vector<?> v = getChildren();
		for( int i=0; i<v.size(); i++ ){
			Transportable t = (Transportable)v.get( i );
			element.appendChild( t.exportToElement( doc ) );
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is never written, so such an item exports with DeletedI alone.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);

		}
		// Runs last so it sees the finished element with all its attributes and children.
		updateElement( element );
		return element;

	}
	
	/**
	 * Same output as the two-argument form with no Metadata element.
	 */
	public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException {
		doSerialize(os_for_xml_generating, false );
	}
	
	/**
	 * Builds the start tag by hand from escaped attribute values. For Id "g1" and Name "n" it
	 * starts as Id="g1" Name="n" NameSpace="schema" followed by _i, _t, _d and _v, and trim
	 * removes the trailing space before the tag is closed.
	 */
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException {
		try {
			validate();   // if obj is invalidate, then throw exception.
			
			StringBuffer strAttrs = new StringBuffer("<SemGroupPolicy ");
			
			if( id != null )
				strAttrs.append( "Id=\"" ).append( checkXMLContent( id ) ).append( "\" ");
			if( name != null )
				strAttrs.append( "Name=\"" ).append( checkXMLContent( name ) ).append( "\" ");
			if( description != null )
				strAttrs.append( "Description=\"" ).append( checkXMLContent( description ) ).append( "\" ");
			if( refId != null )
				strAttrs.append( "RefId=\"" ).append( checkXMLContent( refId ) ).append( "\" ");
			if( objAttributes != null )
				strAttrs.append( "ObjAttributes=\"" ).append( objAttributes.toString() ).append( "\" ");
			
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
			}
			
			strAttrs.append( "_i=\"" ).append( getI() ).append( "\"" ).append( " " );
			strAttrs.append( "_t=\"" ).append( getT() ).append( "\"" ).append( " " );
			strAttrs.append( "_d=\"" ).append( getD() ).append( "\"" ).append( " " );
			strAttrs.append( "_v=\"" ).append( getV() ).append( "\"" ).append( " " );
			
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			
			// Tracks whether '>' has been written, which decides between a self-closing "/>" and a
			// full </SemGroupPolicy> end tag. Children, obsolete items or metadata alone are each
			// enough to open the tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
	
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// Obsolete items are written after the regular children, and metadata comes last.
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				// With appendMetadata set but no metadata present, nothing is added and the tag
				// may still self-close.
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SemGroupPolicy>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException( e.getMessage() );
		}
    }

}
