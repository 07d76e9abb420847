/*
 * Holds one detected process record (checksum, optional alternate checksum, process name, path,
 * company, file size and an OS code) and moves it between Java fields and a DetectedProcesses XML
 * element. Input arrives either from SAX parsing, through initByAttributes and placeSonObject, or
 * from a DOM element through importFromElement. Output goes either to a DOM element through
 * exportToElement or to raw UTF-8 markup through doSerialize. Both output paths call validate
 * first, so Checksum and ProcessName must be set before export. The setters shown refuse changes
 * once the object is read-only, and setReadonly passes that state on to the attached obsolete
 * items.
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

public class DetectedProcesses extends ConfigObject{
	private static final long serialVersionUID = 1L;

	/**
	 * Integer codes for the OS attribute. getOptOSValue and setOptOSValue map them to and from the
	 * strings WINDOWS, MAC and LINUX, so the values 0, 1 and 2 must stay in step with that switch
	 * and those if branches.
	 */
	public static final Integer WINDOWS               = Integer.valueOf(0);
	public static final Integer MAC                   = Integer.valueOf(1);
	public static final Integer LINUX                 = Integer.valueOf(2);

	
	private String checksum;
	private String altChecksum;
	private String processName;
	private String path;
	private String company;
	private Long  fileSize;
	/**
	 * Holds one of the three codes above or null; null means the OS attribute is left out on
	 * export.
	 */
	private Integer oS;

	/**
	 * Default constructor for DetectedProcesses object to work fine!
	 *
	 */
	public DetectedProcesses(){
	    // Delegates with needInit true, so a plainly constructed object runs init().
	    this(true);
	}

	/**
	 * Constumer with flage indicating whether initialization needed this object. This flag is used to restrict
	 * duplicate initialize intend.
	 * @param needInit
	 */
	public DetectedProcesses(boolean needInit){

		// The namespace is fixed before init() runs; doSerialize writes it as the NameSpace
		// attribute whenever it is non-blank.
		nameSpace = "schema";
		if(needInit) {
			init(); 
		}
	}

	
	public String getObjectTypeName(){
		return "DetectedProcesses";
	}

	public String getChecksum(){		
		return checksum;
	}
	public void setChecksum( String value ){
		// Each setter throws an Error, not a checked exception, once the object is read-only.
		// Otherwise it marks the object dirty before storing the value. Null is accepted and later
		// means the attribute is omitted from output.
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
				
		checksum = value;
	}
	public String getOptAltChecksum(){		
		return altChecksum;
	}
	public void setOptAltChecksum( String value ){
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
				
		altChecksum = value;
	}
	public String getProcessName(){		
		return processName;
	}
	public void setProcessName( String value ){
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
				
		processName = value;
	}
	public String getOptPath(){		
		return path;
	}
	public void setOptPath( String value ){
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
				
		path = value;
	}
	public String getOptCompany(){		
		return company;
	}
	public void setOptCompany( String value ){
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
				
		company = value;
	}
	public Long getOptFileSize(){		
		return fileSize;
	}
	public void setOptFileSize( Long value ){
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		fileSize = value;
	}
	/**
	 * Reports WINDOWS as the default but does not store it; oS stays null until set, so exports
	 * omit OS in that case.
	 */
	public Integer getDefOS(){		
		return DetectedProcesses.WINDOWS;
	}
	
	public Integer getOptOS(){
		
		return oS;
	}
	
	/**
	 * Maps the stored code to its attribute string, so 2 gives LINUX. A null code gives null. Any
	 * other code, which setOptOS can store because it takes any Integer, throws
	 * ValidationException, and that also makes exportToElement and doSerialize fail.
	 */
	public String getOptOSValue() throws ValidationException{		
		if(oS==null) return null;
		String str = null;
		switch(oS.intValue()){
			case 0:
				str = "WINDOWS";     
				break;
			case 1:
				str = "MAC";     
				break;
			case 2:
				str = "LINUX";     
				break;
			default:
				throw new ValidationException( "DetectedProcesses/OS: invalid attribute value:" + oS.intValue() + "!");
		}
		return str;
	}
	public void setOptOS(Integer value) {
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		
		oS = value;
	}
	/**
	 * Parses the attribute string back to a code by exact, case-sensitive match: MAC gives 1, but
	 * mac throws ValidationException. A null value clears the code.
	 */
	public void setOptOSValue( String value ) throws ValidationException{
		if ( isReadonly() )
			throw new Error("The schema object is got by readonly, can't be changed!");

		if( value==null ){
			oS = null;
			return;
		}	
		
		if ( "WINDOWS".equals( value )) oS = DetectedProcesses.WINDOWS;
		else if ( "MAC".equals( value )) oS = DetectedProcesses.MAC;
		else if ( "LINUX".equals( value )) oS = DetectedProcesses.LINUX;
		else
			throw new ValidationException( "DetectedProcesses/OS: invalid attribute value:" + value + "!");
	}


	public int getObjectType(){
		return 686;
	}

	/**
	 * Validate the object
	 *
	 */
	public void validate() throws ValidationException {
		// Only Checksum and ProcessName are required; the other five fields may stay null.
		if ( checksum == null )
				{
					throw new ValidationException("DetectedProcesses/Checksum: attribute is required!");
				}
				
		if ( processName == null )
				{
					throw new ValidationException("DetectedProcesses/ProcessName: attribute is required!");
				}
			
	}

	/**
	 * During SAX parsing only ObsoleteItem children are kept and the object is marked not clean;
	 * any other child object is ignored here.
	 */
	public void  placeSonObject( AbstractSchema sonObject ) throws SAXException{
		if (sonObject instanceof ObsoleteItem ){
			addObsoleteItem( (ObsoleteItem) sonObject );
			setClean( false );
			return;
		}
	}
	
	public void putTextContent( String tContent ) throws SAXException {
	
	}

	/**
	 * Reads the SAX attributes in a fixed order, so a missing Checksum fails before ProcessName is
	 * checked. Optional attributes that are absent leave the current field values untouched rather
	 * than clearing them. Any ValidationException or runtime failure is wrapped into a
	 * SAXException for the parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {   
						String value;
				value = attris.getValue("Checksum");
					if ( value == null )
						throw new ValidationException("DetectedProcesses/Checksum: attribute is required!");
				checksum = value;
				value = attris.getValue("AltChecksum");
					if ( value != null )
				altChecksum = value;
				value = attris.getValue("ProcessName");
					if ( value == null )
						throw new ValidationException("DetectedProcesses/ProcessName: attribute is required!");
				processName = value;
				value = attris.getValue("Path");
					if ( value != null )
				path = value;
				value = attris.getValue("Company");
					if ( value != null )
				company = value;
				value = attris.getValue("FileSize");
					if ( value != null )
					{
						try {
				// Long.valueOf rejects text such as 12kb with NumberFormatException, which is
				// turned into a ValidationException naming the attribute and the bad value.
				fileSize = Long.valueOf( value );
						} catch (RuntimeException e){
							throw new ValidationException("DetectedProcesses/FileSize: invalid attribute value:" + value + "! "+e.getMessage());
						} catch (Exception e){
							throw new ValidationException("DetectedProcesses/FileSize: invalid attribute value:" + value + "! "+e.getMessage());
						}
					}
				value = attris.getValue("OS");
					if ( value != null )
				setOptOSValue(value);
 
				// Called last, after the known attributes have been taken, with the full attribute
				// set.
				readElement( attris ); 
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Marks each obsolete item read-only as well as this object, so their setters cannot change
	 * them afterwards.
	 */
	public void setReadonly(){
		super.setReadonly();
		
		for ( int i=0; i<getObsoleteItemCount(); i++ ){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		
	}
	
	/**
	 * Applies the same field rules as initByAttributes to a DOM element, but throws
	 * ValidationException directly. The element name must be exactly DetectedProcesses.
	 */
	public void importFromElement( Element element ) throws ValidationException{
		if (!"DetectedProcesses".equals( element.getNodeName() ))
			throw new ValidationException("DetectedProcesses: can't import element("+element.getNodeName()+")!");

		String value;
		value = XMLHelper.getAttribute( element, "Checksum" );
		if ( value == null )
						throw new ValidationException("DetectedProcesses/Checksum: attribute is required!");
		checksum = value;
		value = XMLHelper.getAttribute( element, "AltChecksum" );
		if ( value != null )
		altChecksum = value;
		value = XMLHelper.getAttribute( element, "ProcessName" );
		if ( value == null )
						throw new ValidationException("DetectedProcesses/ProcessName: attribute is required!");
		processName = value;
		value = XMLHelper.getAttribute( element, "Path" );
		if ( value != null )
		path = value;
		value = XMLHelper.getAttribute( element, "Company" );
		if ( value != null )
		company = value;
		value = XMLHelper.getAttribute( element, "FileSize" );
		if ( value != null )
				{
			try {
				fileSize = Long.valueOf( value );
			} catch (Exception e){
						throw new ValidationException("DetectedProcesses/FileSize: invalid attribute value:" + value + "! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute( element, "OS" );
		if ( value != null )
		setOptOSValue(value);

						
		// Each ObsoleteItem child is rebuilt here: DeletedI is required, and DeletedT is optional
		// but must parse as a long.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName( element, "ObsoleteItem" );
		for ( int i=0; i<obsoleteItems.size(); i++ ){
			Element e = obsoleteItems.get( i );
			
			value = XMLHelper.getAttribute( e, "DeletedI" );
			if ( value == null )
				throw new ValidationException("DetectedProcesses/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem( value );
			
			value = XMLHelper.getAttribute( e, "DeletedT" );
			if ( value != null ){
				try {
					obItem.setDeletedT( Long.parseLong( value ));
				} catch (Exception ex){
					throw new ValidationException("DetectedProcesses/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			
			addObsoleteItem( obItem );
		}
		
		readElement( element );
		
		// setClean(false) is the last step, after all fields and items have been read.
		setClean( false );
	}

	/**
	 * Builds the DOM element in this order: validate, then each non-null field as an attribute,
	 * then child objects through their own exportToElement, then one ObsoleteItem element per
	 * item. DeletedT is written only when it is not -1, which matches import, where it is
	 * optional.
	 */
	public Element exportToElement( Document doc ) throws ValidationException {
		validate();
		
		Element	element = doc.createElement("DetectedProcesses");

		if ( checksum != null )
				element.setAttribute( "Checksum", checksum ); 
		if ( altChecksum != null )
				element.setAttribute( "AltChecksum", altChecksum ); 
		if ( processName != null )
				element.setAttribute( "ProcessName", processName ); 
		if ( path != null )
				element.setAttribute( "Path", path ); 
		if ( company != null )
				element.setAttribute( "Company", company ); 
		if ( fileSize != null )
				element.setAttribute( "FileSize", fileSize.toString() ); 
		// OS is written as its name, not its number, so code 1 becomes OS="MAC".
		if ( oS != null )
				element.setAttribute( "OS", getOptOSValue() ); 

		Vector v = getChildren();
		for ( int i=0; i<v.size(); i++ ){
			Transportable t = (Transportable) v.get( i );
			element.appendChild( t.exportToElement( doc ));
		}
		
		for ( int i=0; i<getObsoleteItemCount(); i++ ){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI() );
			if ( o.getDeletedT() != -1 )
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()) );
			element.appendChild( e );
		}

		updateElement( element );
		
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes the element directly as UTF-8 text instead of through DOM. The opening tag is built
	 * in a buffer with text fields passed through checkXMLContent, then trimmed so no space
	 * precedes the bracket. A separate > is written only when children, obsolete items or metadata
	 * follow; otherwise the tag ends as a self-closing />.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try {
		validate();
		
		StringBuffer strAttrs = new StringBuffer("<DetectedProcesses ");
		
		if ( checksum != null )
			strAttrs.append("Checksum=\"").append( AbstractSchema.checkXMLContent(checksum) ).append("\" ");
		if ( altChecksum != null )
			strAttrs.append("AltChecksum=\"").append( AbstractSchema.checkXMLContent(altChecksum) ).append("\" ");
		if ( processName != null )
			strAttrs.append("ProcessName=\"").append( AbstractSchema.checkXMLContent(processName) ).append("\" ");
		if ( path != null )
			strAttrs.append("Path=\"").append( AbstractSchema.checkXMLContent(path) ).append("\" ");
		if ( company != null )
			strAttrs.append("Company=\"").append( AbstractSchema.checkXMLContent(company) ).append("\" ");
		if ( fileSize != null )
			strAttrs.append("FileSize=\"").append( fileSize.toString() ).append("\" ");
		if ( oS != null )
			strAttrs.append("OS=\"").append( getOptOSValue() ).append("\" ");
		
		if ( nameSpace != null && nameSpace.trim().length() >0 )
			strAttrs.append("NameSpace=\"").append( nameSpace ).append("\" ");
		// The bookkeeping values _i, _t, _d and _v are always written, unlike the optional fields.
		strAttrs.append("_i=\"").append(getI()).append("\" ");
		strAttrs.append("_t=\"").append(getT()).append("\" ");
		strAttrs.append("_d=\"").append(getD()).append("\" ");
		strAttrs.append("_v=\"").append(getV()).append("\" ");
		os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
		
		boolean closed = false;
		
		Vector v = getChildren();

		int cNum = v.size();
		int oNum = getObsoleteItemCount();
		
		// closed records whether > has been written; it decides between the /> and
		// </DetectedProcesses> endings below.
		if ( cNum > 0 || oNum > 0 ){
			os_for_xml_generating.write('>');
			closed = true;
			
			for ( int i=0; i<v.size(); i++ ){
				Transportable t = (Transportable) v.get( i );
				t.doSerialize( os_for_xml_generating );
			}

			for ( int i=0; i<getObsoleteItemCount(); i++ ){
				ObsoleteItem o = getObsoleteItem(i);
				o.doSerialize( os_for_xml_generating );
			}			
			
		}
		
		// Metadata is written only when requested and present. If nothing else has opened the
		// element, the > is written here first so the Metadata tag lands inside it.
		if ( appendMetadata ){
		    MetadataAttributes metadata = getMetadataAttributes();
		    if ( metadata != null ){
			if ( !closed ){
			    os_for_xml_generating.write('>');
			    closed = true;
			}
			StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
			metaStr.append(metadata.getChecksum() ).append("\"");
			if ( metadata.getOwner() != null ){
			    metaStr.append(" Owner=\"").append( metadata.getOwner() ).append("\"" );
			}
			metaStr.append("/>");
			os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		    }
		}
		
		if ( !closed ){
			os_for_xml_generating.write("/>".getBytes("UTF-8"));
		} else {
			os_for_xml_generating.write("</DetectedProcesses>".getBytes("UTF-8"));
		}
		
		} catch (IOException e){
			// Stream failures surface as ValidationException carrying only the IOException
			// message.
			throw new ValidationException( e.getMessage() );
		}
	}
	
}
