/*
 * Models a configuration node that holds an optional Enable flag, TdadData children and
 * obsolete-item records, and moves it between three forms: SAX parsing (initByAttributes, then
 * placeSonObject for each nested object), DOM import and export, and direct XML output to a
 * stream. TdadData children sit in the inherited children map under key 321, the same number
 * TdadData.getObjectType returns, and every TdadData accessor reads that group. Mutators throw an
 * Error once the object is read-only, and setReadonly pushes that state down to its children and
 * obsolete items. Enable travels as "1" or "0", and only "1" reads back as true.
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
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TdadConfiguration extends ConfigObject {
    
    private static final long serialVersionUID = 1L;
    /*
     * <xs:attribute name="Enable" type="xs:boolean" default="false" />
     */
    private Boolean enable;

    public TdadConfiguration(){
        this(true);
    }

    /**
     * With needInit false, init() is skipped. The group for key 321 is registered either way, so
     * it exists before any TdadData accessor runs.
     */
    public TdadConfiguration(boolean needInit){
        nameSpace = "schema";
        if( needInit ){
            init();
        }
        // group of TdadData children (object type 321)
        children.put( 321, new ChildGroup( 0, Integer.MAX_VALUE ));
    }

    @Override
	public String getObjectTypeName(){
        return "TdadConfiguration";
    }
    
    public Boolean getDefEnable(){
        return Boolean.FALSE;
    }
    /**
     * Returns the raw field, so null means unset rather than false; a caller that wants the
     * effective value must fall back to getDefEnable itself.
     */
    public Boolean getOptEnable(){
        return enable;
    }
    
    /**
     * Throws java.lang.Error rather than an Exception when read-only, so a caller's
     * catch(Exception) does not intercept it. setDirty runs before the assignment, even when the
     * new value equals the old one.
     */
    public void setOptEnable( Boolean value ){
        if( isReadonly() ){
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        setDirty();
        
        enable = value;
    }

    /**
     * Both add overloads check read-only first and then hand off to the inherited addChild. No
     * type or duplicate check happens here.
     */
    public void addTdadData( TdadData value ){
    	if( isReadonly() ){
    		throw new Error( "The schema object is got by readonly, can't be changed!" );
    	}
    	addChild( value );
    }
    
    public void addTdadData( int index, TdadData value ){
    	if( isReadonly() ){
    		throw new Error( "The schema object is got by readonly, can't be changed!" );
    	}
    	addChild( index, value );
    }
    
    /**
     * Builds a fresh Vector by casting each member of group 321, so changing the returned Vector
     * leaves the children unchanged. A member that is not a TdadData fails the cast with
     * ClassCastException.
     */
    public Vector<TdadData> getTdadData(){
    	Vector<TdadData> v = new Vector<TdadData>( );
    	
    	for( Transportable child: children.get( 321 )){
    		v.add( (TdadData)child );
    	}
    	
    	return v;
    }
    
    public int getTdadDataCount(){
    	ChildGroup childGroup = children.get( 321 );
    	return childGroup.size();
    }
    
    /**
     * No bounds check happens here; the index goes straight to ChildGroup.get.
     */
    public TdadData getTdadData( int index ){
    	ChildGroup childGroup = children.get( 321 );
    	return (TdadData)childGroup.get( index );
    }
    
    public void setTdadData( int index, TdadData value ){
    	if( isReadonly() ){
    		throw new Error( "The schema object is got by readonly, can't be changed!" );
    	}
    	setChild( index, value );
    }
    
    public void removeTdadData( TdadData value ){
    	removeChild( value );
    }
    
    @Override
	public int getObjectType(){
        return 320;
    }

    @Override
	public void validate() throws ValidationException{
    }

    
    @Override
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException{
		if( sonObject instanceof ObsoleteItem ){
            addObsoleteItem( (ObsoleteItem)sonObject );
            setClean( false );
            return;
        }
        
      if( sonObject instanceof TdadData ){
    	try
		{
	         // addTdadData throws Error on a read-only object. Error is neither a RuntimeException
	         // nor an Exception, so it escapes both catch blocks unwrapped.
	         addTdadData( (TdadData)sonObject );
	         setClean( false );
	         return;
		}
		catch (RuntimeException e)
		{
			throw new SAXException(e);
		}
        catch (Exception e)
        {
            throw new SAXException(e);
        }
      }
        
    }

    @Override
	public void putTextContent( String tContent ) throws SAXException{

    }

    @Override
	public void initByAttributes( Attributes attris ) throws SAXException{
    	try
        {
	        // Only the exact string "1" gives true; "0", "true" or anything else gives false. An
	        // absent attribute leaves the current field value untouched.
	        String value = attris.getValue( "Enable" );
	        if( value != null ){
	            enable = "1".equals( value );
	        }
	
	        // Any exception from reading Enable or from readElement, checked or unchecked, reaches
	        // the caller wrapped in a SAXException.
	        readElement( attris );
        }
        catch (RuntimeException e)
		{
			throw new SAXException(e);
		}
        catch (Exception e)
        {
            throw new SAXException(e);
        }
        
    }

    @Override
	public void setReadonly(){
    	// super.setReadonly runs first. Each TdadData child and each obsolete item is then set
    	// read-only too, so later TdadData setter calls throw Error.
    	super.setReadonly();
    	
    	int objCnt = getTdadDataCount();
        for( int i = 0; i < objCnt; i++ ){
        	getTdadData( i ).setReadonly();
        }
    	
    	for( int i = 0; i < getObsoleteItemCount(); i++ ){
            ObsoleteItem o = getObsoleteItem( i );
            o.setReadonly();
    	}
    }

    @Override
	public void checkIntegrity() throws SAXException{
    }

    @Override
	@SuppressWarnings("deprecation")
	public void importFromElement( Element element ) throws ValidationException{
        // getNodeName returns the qualified name, so a prefixed tag such as x:TdadConfiguration is
        // refused as well.
        if( !"TdadConfiguration".equals( element.getNodeName() )){
            throw new ValidationException( "TdadConfiguration: can't import element(" + element.getNodeName() + ")!" );
        }
        
        String value;
        value = XMLHelper.getAttribute( element, "Enable" );
        if( value != null ){
            enable = "1".equals( value );
        }
        
		// Each TdadData element becomes a new, initialised TdadData that imports itself before it
		// is added. Nothing here clears existing children first.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TdadData" );
		for( int i = 0; i < v.size(); i++ ){
            TdadData tdadDataObj = new TdadData();
            tdadDataObj.importFromElement( v.get( i ) );
            addTdadData( tdadDataObj );
        }
		
		 ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
	        for( int i = 0; i < obsoleteItems.size(); i ++ ){
	            Element e = obsoleteItems.get( i );
	            // DeletedI is mandatory. DeletedT is optional but must parse as a long: "42"
	            // works, while "12a" throws a ValidationException that carries the
	            // NumberFormatException message.
	            String deletedI = XMLHelper.getAttribute( e,"DeletedI" );
	            if( deletedI == null ){
	                throw new ValidationException( "TdadConfiguration/ObsoleteItem/DeletedI: element is require!" );
	            }
	            
	            ObsoleteItem obItem = new ObsoleteItem( deletedI );
	            String deletedT = XMLHelper.getAttribute( e,"DeletedT" );
	            if( deletedT != null ){
	                try{
	                    obItem.setDeletedT( Long.parseLong( deletedT ));
	                }
	                catch( Exception ex ) {
	                    throw new ValidationException( "TdadConfiguration/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
	                }
	            }
	            addObsoleteItem( obItem );
	        }

	        // readElement and setClean(false) run only after every child and obsolete item has
	        // been accepted; any earlier throw skips both.
	        readElement( element );
	        setClean( false );
    }

    @Override
	public Element exportToElement( Document doc ) throws ValidationException{
    	validate();
    	
    	Element element = doc.createElement( "TdadConfiguration" );
    	if( enable != null ){
    		// Enable uses the same "1"/"0" encoding that initByAttributes and importFromElement
    		// read back.
    		element.setAttribute("Enable", (enable.booleanValue() ? "1" : "0"));
    	}
    	
    	// Each child from getChildren exports its own element. These are appended before the
    	// obsolete items, the same order doSerialize uses.
    	Vector<?> v = getChildren(); 
        for( int i = 0; i < v.size(); i++ ){
            Transportable t = (Transportable)v.get( i );
            element.appendChild( t.exportToElement( doc ));
        }
        
        for( int i = 0; i < getObsoleteItemCount(); i++ ){
            ObsoleteItem o = getObsoleteItem( i );
            Element e = doc.createElement( "ObsoleteItem" );
            e.setAttribute( "DeletedI", o.getDeletedI() );
            // A DeletedT of -1 counts as unset, and the attribute is left out.
            if( o.getDeletedT() != -1 ){
                e.setAttribute( "DeletedT", String.valueOf( o.getDeletedT() )) ;
            }
            element.appendChild( e );
        }

        updateElement( element );

        return element;
    }

    @Override
	public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException{
        doSerialize( os_for_xml_generating, false );
    }

    @Override
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata ) throws ValidationException{
        try
        {
            validate();
            // Every attribute is appended with a trailing space, and the trim before writing drops
            // the last one, so the tag ends directly in '>' or '/>'. For example, with Enable true
            // the text begins <TdadConfiguration Enable="1" NameSpace="schema" _i=".
            StringBuffer strAttrs = new StringBuffer( "<TdadConfiguration " );
            if( enable != null ){
                strAttrs.append( "Enable=" ).append( enable.booleanValue() ? "\"1\" " : "\"0\" " );
            }
            
            if( nameSpace != null && nameSpace.trim().length() > 0 ){
                strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
            }
            
            // _i, _t, _d and _v are written on every call, whatever their values, after the
            // optional attributes.
            strAttrs.append( "_i=\"" ).append( getI() ).append( "\" " );
            strAttrs.append( "_t=\"" ).append( getT() ).append( "\" " );
            strAttrs.append( "_d=\"" ).append( getD() ).append( "\" " );
            strAttrs.append( "_v=\"" ).append( getV() ).append( "\" " );
            
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ));
            
            // closed records whether the start tag has been ended with '>'. At the end this
            // decides between a self-closing "/>" and a separate closing tag.
            boolean closed = false;
            
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            // Nested content is written only when there are children or obsolete items. Children
            // get the one-argument doSerialize, so they never carry Metadata even when
            // appendMetadata is true.
            if( cNum > 0 || oNum > 0 ){
                os_for_xml_generating.write( '>' );
                closed = true;
                
                //Child objects
                for( int i = 0; i < v.size(); i ++ ){
                    Transportable t = (Transportable)v.get( i );
                    t.doSerialize( os_for_xml_generating );
                }
                
                for( int i = 0; i < getObsoleteItemCount(); i ++ ){
                    ObsoleteItem o = getObsoleteItem( i );
                    o.doSerialize( os_for_xml_generating );
                }
            }
            
            // Metadata is written last inside the element. If nothing nested came first, this
            // block ends the start tag itself. For example, with no children and metadata present
            // the output is <TdadConfiguration ...><Metadata .../></TdadConfiguration>.
            if( appendMetadata ){
                MetadataAttributes metadata = getMetadataAttributes();
                if( metadata != null ){
                    if( !closed ){
                        os_for_xml_generating.write( '>' );
                        closed = true;
                    }
                    
                    StringBuffer metaStr = new StringBuffer( "<Metadata ChechSum=\"" );
                    metaStr.append( metadata.getChecksum() ).append( "\"" );
                    if( metadata.getOwner() != null ){
                        metaStr.append( " Owner=\"" ).append( metadata.getOwner() ).append( "\"" );
                    }
                    metaStr.append( "/>" );

                    os_for_xml_generating.write( metaStr.toString().getBytes( "UTF-8" ));
                }
            }

            if( !closed ){
                os_for_xml_generating.write( "/>".getBytes( "UTF-8" ));
            }else{
                os_for_xml_generating.write( "</TdadConfiguration>".getBytes( "UTF-8" ));
            }

        } catch (IOException e)
        {
            // Only the IOException message is kept, not its cause. Bytes written before the
            // failure are not undone here.
            throw new ValidationException(e.getMessage());
        }
        
    }
}
