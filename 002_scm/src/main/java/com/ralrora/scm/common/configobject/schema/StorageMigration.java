/*
 * Holds one StorageMigration configuration record with four optional attributes: a migration
 * option code, a backup-semantics flag, an access-type code and a day count. Each attribute is
 * null when unset, and a matching getDef method supplies the fallback. Records are filled from SAX
 * attributes (initByAttributes) or a DOM element (importFromElement), and written back either as a
 * DOM element (exportToElement) or as XML bytes streamed by hand (doSerialize). The two enumerated
 * fields are stored as Integer codes and mapped to and from their XML names by the *Value methods,
 * which both import and export call. Setters refuse changes once the object is readonly, and
 * ObsoleteItem entries are carried alongside the generic children and written after them.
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StorageMigration extends ConfigObject
{
      
   /**
    * Codes 0 to 6 are the only values the storageMigrationOption name mapping accepts; a new
    * option needs a constant here, a case in getOptStorageMigrationOptionValue and a branch in
    * setOptStorageMigrationOptionValue.
    */
   public  static final Integer SKIP_OFFLINE_FILES                = Integer.valueOf(0);
   public  static final Integer SKIP_SPARSE_FILES                 = Integer.valueOf(1);
   public  static final Integer SKIP_REPARSE_POINT                = Integer.valueOf(2);
   public  static final Integer SCAN_RESIDENT_PORTIONS          = Integer.valueOf(3);
   public  static final Integer SCAN_ALL_FORCE_DEMIGRATION        = Integer.valueOf(4);
   public  static final Integer SCAN_ALL_NO_DEMIGRATION        = Integer.valueOf(5);
   public  static final Integer SCAN_RECENT_NO_DEMIGRATION        = Integer.valueOf(6);
   /**
    * The access-type codes reuse the numbers 0 to 2 that the migration options also use, so a bare
    * Integer does not tell which field it belongs to.
    */
   public  static final Integer ACCESSED                = Integer.valueOf(0);
   public  static final Integer MODIFIED                = Integer.valueOf(1);
   public  static final Integer CREATED                 = Integer.valueOf(2);

	private static final long    serialVersionUID        = 1L;

   /**
	* The following fields will be decoded from XML
	*/
	private Integer storageMigrationOption;
	/**
	 * Null means the attribute was absent; on import only the exact text "1" becomes TRUE, and any
	 * other present value becomes FALSE.
	 */
	private Boolean openFileUsingBackupSemantics;
	/**
	 * Holds one of the ACCESSED, MODIFIED or CREATED codes, or null when unset.
	 */
	private Integer accessType;
	/**
	 * Parsed from a decimal attribute; neither import nor the setter limits its range, so zero or
	 * negative day counts are kept as given.
	 */
	private Integer accessDays;   
	   
	/**
	 * Runs init() through the boolean constructor.
	 */
	public StorageMigration()
	{
		this(true);
	}

	/**
	 * Passing false skips init(), but nameSpace is still set to "schema", and doSerialize later
	 * writes it as the NameSpace attribute.
	 */
	public StorageMigration(boolean needInit)
	{
            nameSpace = "schema";
            if ( needInit) {
        	   init();
            }
	}
	
   	public String getObjectTypeName()
   	{
      		return "StorageMigration";
	}
	
   	/**
   	 * The default is never copied into the field: getOptStorageMigrationOption still returns null
   	 * when unset, and callers fall back to this value themselves.
   	 */
   	public Integer getDefStorageMigrationOption()
	{
		return SKIP_SPARSE_FILES;
	}


  	/**
  	* @return null if it doesn't exist.
  	*/
	public Integer getOptStorageMigrationOption()
	{
		return storageMigrationOption;
	}


  	/**
  	* @return null if it doesn't exist.
  	*/
  	public String getOptStorageMigrationOptionValue() throws ValidationException
  	{
  		// An unset field yields null instead of an error, so the export paths check the field for
  		// null before calling this.
  		if (storageMigrationOption == null) return null;

		String s = null;
  		// For example, a stored code of 4 maps to "SCAN_ALL_FORCE_DEMIGRATION". A code such as 7,
  		// set through setOptStorageMigrationOption, is accepted there and only fails here.
  		switch (storageMigrationOption.intValue()) {
 			case 0:	    s = "SKIP_OFFLINE_FILES"; break;
 			case 1:	    s = "SKIP_SPARSE_FILES"; break;
 			case 2:	    s = "SKIP_REPARSE_POINT"; break;
 			case 3:	    s = "SCAN_RESIDENT_PORTIONS"; break;
 			case 4:	    s = "SCAN_ALL_FORCE_DEMIGRATION"; break;
 			case 5:	    s = "SCAN_ALL_NO_DEMIGRATION"; break;
 			case 6:	    s = "SCAN_RECENT_NO_DEMIGRATION"; break;
  			default: 	
  				throw new ValidationException( "StorageMigration/StorageMigrationOption: invalid attribute value:" + storageMigrationOption + "!");
	  	}
	  	return s;
      	}



  	public void setOptStorageMigrationOption(Integer value)
	{
      		// Throws java.lang.Error rather than ValidationException, so callers that catch
      		// Exception do not intercept it.
      		if ( isReadonly()) {
	         	throw new java.lang.Error( "The schema object is got by readonly, can't be changed!");
	      	}
	      	// Marks the object dirty before assigning; the integer is not checked against the
	      	// option constants.
	      	setDirty();
         	this.storageMigrationOption = value;
      	}


    	public void setOptStorageMigrationOptionValue(String value) throws ValidationException
    	{
      		if ( isReadonly()) {
         		throw new java.lang.Error( "The schema object is got by readonly, can't be changed!");
      		}
      		// A null name clears the field and returns before any name lookup.
      		if (value == null) {
      			this.storageMigrationOption = null;
      			return;
      		}
      	        	
      		// Names are compared exactly and case-sensitively, so "skip_sparse_files" reaches the
      		// ValidationException branch.
      		if ("SKIP_OFFLINE_FILES".equals(value))            	this.storageMigrationOption = SKIP_OFFLINE_FILES;
      		else if ("SKIP_SPARSE_FILES".equals(value))        	this.storageMigrationOption = SKIP_SPARSE_FILES;
      		else if ("SKIP_REPARSE_POINT".equals(value))       	this.storageMigrationOption = SKIP_REPARSE_POINT;
      		else if ("SCAN_RESIDENT_PORTIONS".equals(value))   	this.storageMigrationOption = SCAN_RESIDENT_PORTIONS;
      		else if ("SCAN_ALL_FORCE_DEMIGRATION".equals(value))   	this.storageMigrationOption = SCAN_ALL_FORCE_DEMIGRATION;
      		else if ("SCAN_ALL_NO_DEMIGRATION".equals(value))   	this.storageMigrationOption = SCAN_ALL_NO_DEMIGRATION;
      		else if ("SCAN_RECENT_NO_DEMIGRATION".equals(value))   	this.storageMigrationOption = SCAN_RECENT_NO_DEMIGRATION;
      		else {
         		throw new ValidationException( "StorageMigration/StorageMigrationOption: invalid attribute value:" + value + "!");
      		}
    	}



   	public Boolean getDefOpenFileUsingBackupSemantics()
	{
		// An unset flag is treated as false by callers that use this default.
		return Boolean.FALSE ;
   	}


  	public Boolean getOptOpenFileUsingBackupSemantics()
	{
		return openFileUsingBackupSemantics;
	}


  	public void setOptOpenFileUsingBackupSemantics(Boolean value)
	{
      		if ( isReadonly()) {
	         	throw new java.lang.Error( "The schema object is got by readonly, can't be changed!");
	      	}
	      	setDirty();
         	this.openFileUsingBackupSemantics = value;
      	}




   	public Integer getDefAccessType()
	{
		// Callers fall back to ACCESSED (code 0) when getOptAccessType returns null.
		return ACCESSED;
	}


  	/**
  	* @return null if it doesn't exist.
  	*/
	public Integer getOptAccessType()
	{
		return accessType;
	}


  	/**
  	* @return null if it doesn't exist.
  	*/
  	public String getOptAccessTypeValue() throws ValidationException
  	{
  		if (accessType == null) return null;

		String s = null;
  		// For example, a stored code of 1 maps to "MODIFIED"; any code outside 0 to 2 throws.
  		switch (accessType.intValue()) {
 			case 0:	    s = "ACCESSED"; break;
 			case 1:	    s = "MODIFIED"; break;
 			case 2:	    s = "CREATED"; break;
  			default: 	
  				throw new ValidationException( "StorageMigration/AccessType: invalid attribute value:" + accessType + "!");
	  	}
	  	return s;
      	}



  	public void setOptAccessType(Integer value)
	{
      		if ( isReadonly()) {
	         	throw new java.lang.Error( "The schema object is got by readonly, can't be changed!");
	      	}
	      	setDirty();
         	// No check ties the value to the three access-type constants.
         	this.accessType = value;
      	}


    	public void setOptAccessTypeValue(String value) throws ValidationException
    	{
      		if ( isReadonly()) {
         		throw new java.lang.Error( "The schema object is got by readonly, can't be changed!");
      		}
      		if (value == null) {
      			this.accessType = null;
      			return;
      		}
      	        	
      		// Exact, case-sensitive matching against the three names; anything else throws and
      		// leaves the field unchanged.
      		if ("ACCESSED".equals(value))            	this.accessType = ACCESSED;
      		else if ("MODIFIED".equals(value))        	this.accessType = MODIFIED;
      		else if ("CREATED".equals(value))       	this.accessType = CREATED;
      		else {
         		throw new ValidationException( "StorageMigration/AccessType: invalid attribute value:" + value + "!");
      		}
    	}



   	public Integer getDefAccessDays()
	{
		// Default window of 30 days, used by callers when accessDays is null.
		return Integer.valueOf(30) ;
   	}


  	/**
  	* @return null if it doesn't exist.
  	*/
	public Integer getOptAccessDays()
	{
		return accessDays;
	}

  	/**
  	 * Accepts any Integer, including null, which returns the field to the unset state.
  	 */
  	public void setOptAccessDays(Integer value)
	{
      		if ( isReadonly()) {
	         	throw new java.lang.Error( "The schema object is got by readonly, can't be changed!");
	      	}
	      	setDirty();
         	this.accessDays = value;
      	}


	// >>>>>>>>>>>>>>>>>> Here are the interface that class have to implement>>>>>>>>>>>>>>>

  	/**
  	* @return the enumerated value for this schema object
  	*/
   	public int getObjectType()
   	{
   		// Fixed numeric type code for this schema object.
   		return 669;
   	}

  	/** 
  	* Not require implementation
  	* @see com.ralrora.scm.common.configobject.ConfigObject.validate()
   	*/
  	public void validate() throws ValidationException
  	{
  	}

  	/**
  	* @see com.ralrora.scm.common.configobject.ConfigObject.placeSonObject(AbstractSchema)
  	*/
   	public void placeSonObject(AbstractSchema sonObject) throws SAXException
   	{
         	// The loop body runs once, and break acts as an early exit. Only ObsoleteItem sons are
         	// kept; a son of any other type is silently ignored.
         	while( true) {
            		if ( sonObject instanceof  ObsoleteItem) {
               			addObsoleteItem(( ObsoleteItem) sonObject);
               			// Adding an obsolete item clears the clean flag so the change is noticed.
               			setClean( false);
	               		break;
            		}
            		break;
         	}
   	}

  	/** 
  	* Not Require implementation
  	* @see com.ralrora.scm.common.configobject.ConfigObject.putTextContent(String)
   	*/
    	public void putTextContent( java.lang.String tContent) throws SAXException
    	{
    	}

  	/** 
  	* @see com.ralrora.scm.common.configobject.ConfigObject.initByAttributes(Attributes)
   	*/
   	public void initByAttributes( Attributes attris)
   		throws SAXException
   	{			
      		// Any failure, including ValidationException from the *Value setters, is rethrown as
      		// SAXException so the SAX parse stops.
      		try {
         		String    value;

         		while( true){
            			// A missing attribute returns null and leaves the current field value in
            			// place.
            			value = attris.getValue( "StorageMigrationOption");
            			if (value != null) {
			               setOptStorageMigrationOptionValue(value);
			            }
            			value = attris.getValue( "OpenFileUsingBackupSemantics");
            			if (value != null) {
			               // Assigned directly, so this path skips the readonly check and
			               // setDirty; "true" as text would yield FALSE.
			               openFileUsingBackupSemantics = "1".equals( value)?Boolean.TRUE:Boolean.FALSE;
			            }
            			value = attris.getValue( "AccessType");
            			if (value != null) {
			               setOptAccessTypeValue(value);
			            }
            			value = attris.getValue( "AccessDays");
            			if (value != null) {
               				// Integer.valueOf throws NumberFormatException (a RuntimeException)
               				// for input such as "30d"; both catch branches build the same message.
               				try {
                  				accessDays = Integer.valueOf(value);
               				} catch ( java.lang.RuntimeException  e) {
	                       			throw new ValidationException( "StorageMigration/AccessDays: invalid attribute value:" + value + "! " + e.getMessage());
               				} catch (Exception  e) {
	                       			throw new ValidationException( "StorageMigration/AccessDays: invalid attribute value:" + value + "! " + e.getMessage());
               				}
            			}
				// The inherited readElement is given the same attributes only after the four typed
				// fields are set.
				readElement(attris);
	            		break;
            		}
      		} catch ( java.lang.RuntimeException  e) {
			throw new SAXException(e);
      		} catch ( Exception  e) {
            		throw new SAXException(e);
	   	}
   	}

	public void setReadonly()
	{
	    // The base object becomes readonly first, then each obsolete item is locked so its setters
	    // refuse changes as well.
	    super.setReadonly();
	   
	    for( int i = 0; i < getObsoleteItemCount(); i++) {
        	     ObsoleteItem  o =  getObsoleteItem(i);
	        o.setReadonly();
	    }
	}
	   	
  	/** 
  	* @see com.ralrora.scm.common.configobject.ConfigObject.checkIntegrity()
   	*/
   	public void checkIntegrity()
   		throws SAXException
   	{
   	}


  	/**
  	* @see com.ralrora.scm.common.configobject.ConfigObject.importFromElement(Element)
   	*/
   	public void importFromElement( Element element) throws ValidationException
	{
      		// The element name must be exactly "StorageMigration"; any other node is rejected
      		// before anything is read.
      		if ( !"StorageMigration".equals( element.getNodeName())) {
         		throw new ValidationException( "StorageMigration: can't import element(" + element.getNodeName() + ")!");
      		}
      		String   value;

      		while( true){
         		value = XMLHelper.getAttribute( element, "StorageMigrationOption");
         		if (value != null) {
               			setOptStorageMigrationOptionValue(value);
            		}
         		value = XMLHelper.getAttribute( element, "OpenFileUsingBackupSemantics");
         		if (value != null) {
            			// Same rule as the SAX path: only "1" means TRUE.
            			openFileUsingBackupSemantics = "1".equals( value)?Boolean.TRUE:Boolean.FALSE;
         		}
         		value = XMLHelper.getAttribute( element, "AccessType");
         		if (value != null) {
               			setOptAccessTypeValue(value);
            		}
         		value = XMLHelper.getAttribute( element, "AccessDays");
         		if (value != null) {
            			try {
               				accessDays = Integer.valueOf(value);
            			} catch ( Exception  e) {
            				throw new ValidationException( "StorageMigration/AccessDays: invalid attribute value:" + value + "! " + e.getMessage());
            			}
         		}

	       		// Each ObsoleteItem child must carry DeletedI; DeletedT is optional and is parsed
	       		// as a long.
	       		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem");
	       		for (int i = 0; i < obsoleteItems.size(); i++) {
				Element   ee = obsoleteItems.get(i);
               			String deletedI = XMLHelper.getAttribute(ee, "DeletedI");
               			if (deletedI == null) {
                  				throw new ValidationException( "StorageMigration/ObsoleteItem/DeletedI: element is require!");
               			}
               			ObsoleteItem obItem = new ObsoleteItem(deletedI);
               			String deletedT = XMLHelper.getAttribute(ee, "DeletedT");
               			if (deletedT != null) {
                  				try {
                     					// A non-numeric DeletedT such as "abc" makes
                     					// Long.parseLong fail, which aborts the whole import with
                     					// a ValidationException.
                     					obItem.setDeletedT(Long.parseLong(deletedT));
	               			} catch ( Exception e) {
          		    	         		throw new ValidationException( "StorageMigration/ObsoleteItem/DeletedT: invalid attribute value! " + e.getMessage());
               				}
            			}
		    		addObsoleteItem( obItem);
            		}
         		readElement(element);
		    	// The import counts as a change, so the clean flag is cleared after everything has
		    	// been read.
		    	setClean( false);
	         	break;
		}
   	}
   
  	/** 
  	* @see com.ralrora.scm.common.configobject.ConfigObject.exportToElement(Document)
   	*/
   	public Element exportToElement( Document doc) throws ValidationException
	{
      		// validate() is empty here, so no cross-field check runs before export.
      		validate();

      		Element    element = doc.createElement( "StorageMigration");
      		if (storageMigrationOption != null) {
         		// Can throw ValidationException if a stored code has no name, which aborts the
         		// whole export.
         		element.setAttribute( "StorageMigrationOption", getOptStorageMigrationOptionValue());
      		}
      		if (openFileUsingBackupSemantics != null) {
         		element.setAttribute( "OpenFileUsingBackupSemantics", openFileUsingBackupSemantics.booleanValue()?"1":"0");
      		}
      		if (accessType != null) {
         		element.setAttribute( "AccessType", getOptAccessTypeValue());
      		}
      		if (accessDays != null) {
         		element.setAttribute( "AccessDays", accessDays.toString());
      		}
         	
		Element    e;
		// Each generic child is cast to Transportable and exported before the obsolete items; a
		// child that does not implement it causes a ClassCastException.
		Vector<?> v = getChildren();
		for( int i = 0; i < v.size(); i++) {
		    	Transportable   t = ( Transportable)v.get(i);
		    	element.appendChild(t.exportToElement(doc));
		}

		for( int i = 0; i < getObsoleteItemCount(); i++) { 
		    	 ObsoleteItem  o =  getObsoleteItem(i);
		    	e = doc.createElement( "ObsoleteItem");
		    	e.setAttribute( "DeletedI", o.getDeletedI());

		    	// A DeletedT of -1 is treated as unset, so the attribute is omitted.
		    	if (o.getDeletedT() != -1 ) e.setAttribute( "DeletedT", String.valueOf(o.getDeletedT()));
		    	element.appendChild(e);
		} 

		// updateElement runs last, after all attributes and children have been added.
		updateElement(element);
	   	return element;
	}
   	
  	/** 
  	* @see com.ralrora.scm.common.configobject.ConfigObject.doSerialize(OutputStream)
   	*/
   	public void doSerialize( OutputStream os_for_xml_generating)
   		throws ValidationException
   	{
   		// Serializes without the Metadata element.
   		doSerialize(os_for_xml_generating, false);
   	}

  	/** 
  	* @see com.ralrora.scm.common.configobject.ConfigObject.doSerialize(OutputStream, boolean)
   	*/
   	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata)
   		throws ValidationException
   	{
      		try {
         		validate();

         		// Each attribute is appended with a trailing space; the final trim() removes the
         		// last one before the start tag is written.
         		StringBuffer strAttrs = new StringBuffer("<StorageMigration ");

	         	if (storageMigrationOption != null) {
	            		strAttrs.append("StorageMigrationOption=\"").append(getOptStorageMigrationOptionValue()).append("\" ");
	         	}

	         	if (openFileUsingBackupSemantics != null) {
	            		// The quotes are part of the appended literal, giving for example
	            		// OpenFileUsingBackupSemantics="1".
	            		strAttrs.append("OpenFileUsingBackupSemantics=").append(openFileUsingBackupSemantics.booleanValue()?"\"1\" ":"\"0\" ");
	         	}

	         	if (accessType != null) {
	            		strAttrs.append("AccessType=\"").append(getOptAccessTypeValue()).append("\" ");
	         	}

	         	if (accessDays != null) {
	            		strAttrs.append("AccessDays=\"").append(accessDays.toString()).append("\" ");
	         	}

	         	// NameSpace is written only when it is non-null and not blank.
	         	if ( nameSpace != null && nameSpace.trim().length() > 0) {
	            		strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	         	}
	         	// The _i, _t, _d and _v attributes are always written, whatever the optional
	         	// fields hold.
	         	strAttrs.append("_i=\"").append(getI()).append("\" ");
	         	strAttrs.append("_t=\"").append(getT()).append("\" ");
	         	strAttrs.append("_d=\"").append(getD()).append("\" ");
	         	strAttrs.append("_v=\"").append(getV()).append("\" ");

		    	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	         	// Tracks whether the start tag has been ended with '>', which decides between "/>"
	         	// and a full closing tag at the end.
	         	boolean  closed = false;
		    	Vector<?> v = getChildren();
		    	int     cNum = v.size();
		    	int     oNum = getObsoleteItemCount();
		    	// With no children, no obsolete items and no metadata, nothing more is written
		    	// here, and the output ends as a self-closing <StorageMigration .../>.
		    	if (cNum > 0 || oNum > 0) {
	        	 	os_for_xml_generating.write('>');
		    		closed = true;
		         	for( int i = 0; i < v.size(); i++) {
			    		Transportable   t = ( Transportable)v.get(i);
			    		t.doSerialize(os_for_xml_generating);
		    		}

		         	for( int i = 0; i < getObsoleteItemCount(); i++) {
			    		ObsoleteItem  o =  getObsoleteItem(i);
			    		o.doSerialize(os_for_xml_generating);
		    		}
			}
			// Metadata comes after the children; if the start tag is still open, '>' is written
			// first so the Metadata element nests inside it.
			if (appendMetadata){
			    MetadataAttributes metadata = getMetadataAttributes();
			    if (metadata != null) {
			        if(!closed){
			            os_for_xml_generating.write('>');
			            closed = true;
			        }
			        // The attribute name is emitted exactly as ChechSum, so any reader of this
			        // stream must use the same spelling.
			        StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
			        metaStr.append(metadata.getChecksum()).append("\"");
			        if (metadata.getOwner() != null){
			            metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
			        }
			        metaStr.append("/>");
			        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			    }
			}
	         	// The closing form must match whether '>' was written earlier; otherwise the XML
	         	// would be malformed.
	         	if ( !closed) {
	            		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	         	} else {
	            		os_for_xml_generating.write("</StorageMigration>".getBytes("UTF-8"));
	         	}
         		return;
      		} catch (IOException  e) {
		    // Only the IOException message is kept in the ValidationException; the original
		    // exception is not attached.
		    throw new ValidationException(e.getMessage());
	    	}
   	}


	
}
