/*
 * Holds an advanced scan settings node with three required child sections and one optional
 * compressed-files section, each kept in the inherited children map under a numeric key. Data
 * comes in through SAX parsing (initByAttributes, placeSonObject, then checkIntegrity), through
 * importFromElement from a DOM element, or through the typed setters. It goes out as a DOM element
 * through exportToElement or as raw UTF-8 XML through doSerialize. Both output paths call validate
 * first, so a missing required section stops output. setReadonly passes down to every present
 * child and obsolete item, and after that every setter throws an Error.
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

public class ApAdvancedScanSettings extends ConfigObject{
    
	private static final long serialVersionUID = 1L;
	/**
	 * The default constructor delegates with needInit set to true.
	 */
	public ApAdvancedScanSettings() {
		this(true);	
	}
	/**
	 * init() runs only when needInit is true. The four child groups are registered either way.
	 */
	public ApAdvancedScanSettings(boolean needInit) {
		nameSpace = "schema";
		if(needInit)
			init();
    	// Each key maps to a ChildGroup with the bounds shown beside it. The getters and
    	// checkIntegrity read these groups by the same keys, so any new child type needs a key
    	// here and in those methods.
    	children.put( 601	//FileScanningOptions
					, new ChildGroup( 1,1)); // [1,1]
		children.put( 602	//HeuristicsOptions
					, new ChildGroup( 1,1)); // [1,1]
		children.put( 603	//VirusLikeActivityOptions
					, new ChildGroup( 1,1)); // [1,1]
		// The [0,1] bound marks this section as optional, which is why validate does not check it.
		children.put( 618	//OptCompressedFiles
					, new ChildGroup( 0,1)); // [0,1]
	}
	public String getObjectTypeName() {return "ApAdvancedScanSettings";}
	/**
	 * Returns the first entry of group 601, or null when the group is empty. The cast assumes only
	 * FileScanningOptions objects are stored under that key.
	 */
	public FileScanningOptions getFileScanningOptions(){
		ChildGroup childGroup =children.get( 601 );
		if( childGroup.size() > 0 ){ //如果有子代的话
			return( (FileScanningOptions) childGroup.get( 0 ) );//返回子代FileScanningOptions
		}else
			return( null );
	}
	/**
	 * A readonly object throws an Error rather than an exception. A null value removes the current
	 * child if there is one, so it clears the section. A non-null value goes to the inherited
	 * setChild.
	 */
	public void setFileScanningOptions( FileScanningOptions value ){
		if(isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	if( value == null ){ //如果value为空
    		FileScanningOptions obj = getFileScanningOptions();
    		if(obj != null) //如果子代FileScanningOptions已经存在
    			removeChild( obj );  //移除子代FileScanningOptions
    	}
    	else
    		setChild( value );
  	}
	/**
	 * Same lookup as the other getters, on key 602.
	 */
	public HeuristicsOptions getHeuristicsOptions(){
		ChildGroup childGroup =children.get( 602 );
		if( childGroup.size() > 0 ){
			return( (HeuristicsOptions) childGroup.get( 0 ) );
		}else
			return( null );
	}

	/**
	 * Null clears the section; otherwise the inherited setChild stores the value.
	 */
	public void setHeuristicsOptions( HeuristicsOptions value ){
		if(isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	if( value == null ){
    		HeuristicsOptions obj = getHeuristicsOptions();
    		if(obj != null) //如果HeuristicsOptions这个子代已经存在
    			removeChild( obj );
    	}
	else
    		setChild( value );
  	}
	/**
	 * Returns the first child under key 603, or null.
	 */
	public VirusLikeActivityOptions getVirusLikeActivityOptions(){
		ChildGroup childGroup =children.get( 603 );
		if( childGroup.size() > 0 ){
			return( (VirusLikeActivityOptions) childGroup.get( 0 ) );
		}else
			return( null );
	}

	/**
	 * Follows the same readonly check and null-clears rule as the other setters.
	 */
	public void setVirusLikeActivityOptions( VirusLikeActivityOptions value ){
		if(isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	if( value == null ){
    		VirusLikeActivityOptions obj = getVirusLikeActivityOptions();
    		if(obj != null) //如果VirusLikeActivityOptions这个子代已经存在
    			removeChild( obj );
    	}
	else
    		setChild( value );
  	}
	/**
	 * Key 618 is the optional group, so null here is a normal result and not a validation failure.
	 */
	public CompressedFiles getOptCompressedFiles(){
		ChildGroup childGroup =children.get( 618 );
		if( childGroup.size() > 0 ){
			return( (CompressedFiles) childGroup.get( 0 ) );
		}else
			return( null );
	}

	/**
	 * Clearing this section leaves the object valid, because validate does not require it.
	 */
	public void setOptCompressedFiles( CompressedFiles value ){
		if(isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	if( value == null ){
    		CompressedFiles obj = getOptCompressedFiles();
    		if(obj != null) //如果CompressedFiles这个子代已经存在
    			removeChild( obj );
    	}
	else
    		setChild( value );
  	}
	public int getObjectType(){
		return 600;
	}

	/**
	 * Checks only that the three required sections are present. When several are missing, the
	 * message names the first one in this order.
	 */
	public void validate() throws ValidationException{
		if(getFileScanningOptions()==null)//如果FileScanningOptions子代不存在的话
    		throw new ValidationException("ApAdvancedScanSettings/FileScanningOptions: attribute is required!");
		if(getHeuristicsOptions()==null)//如果HeuristicsOptions子代不存在的话
    		throw new ValidationException("ApAdvancedScanSettings/HeuristicsOptions: attribute is required!");
		if(getVirusLikeActivityOptions()==null)//如果VirusLikeActivityOptions子代不存在的话
    		throw new ValidationException("ApAdvancedScanSettings/VirusLikeActivityOptions: attribute is required!");
	}

	/**
	 * The parser calls this for each finished child element. Obsolete items are recorded apart
	 * from the children. Each known type goes to its setter and marks the object as changed with
	 * setClean(false). Any other type is ignored without error.
	 */
	public void placeSonObject( AbstractSchema sonObject)throws SAXException{
        if(sonObject instanceof ObsoleteItem){
        	addObsoleteItem((ObsoleteItem)sonObject);
        	setClean(false);
        	return;
        }
		if(sonObject instanceof FileScanningOptions){
      // Exceptions are wrapped in SAXException so the parser sees them. A readonly Error is not an
      // Exception, so it passes through these catches unwrapped.
      try{
	    setFileScanningOptions((FileScanningOptions)sonObject ); //设置子代
	  	  setClean( false );
      }catch(RuntimeException e){
      	throw new SAXException(e);
      }catch(Exception e){
      	throw new SAXException(e);
      }
	  	  return;
		}
		if(sonObject instanceof HeuristicsOptions){
      try{
	    setHeuristicsOptions((HeuristicsOptions)sonObject );  //设置子代
	  	  setClean( false );
      }catch(RuntimeException e){
      	throw new SAXException(e);
      }catch(Exception e){
      	throw new SAXException(e);
      }
	  	  return;
		}
		if(sonObject instanceof VirusLikeActivityOptions){
      try{
	    setVirusLikeActivityOptions((VirusLikeActivityOptions)sonObject );  //设置子代
	  	  setClean( false );
      }catch(RuntimeException e){
      	throw new SAXException(e);
      }catch(Exception e){
      	throw new SAXException(e);
      }
	  	  return;
		}
		if(sonObject instanceof CompressedFiles){
      try{
	    setOptCompressedFiles((CompressedFiles)sonObject );  //设置子代
	  	  setClean( false );
      }catch(RuntimeException e){
      	throw new SAXException(e);
      }catch(Exception e){
      	throw new SAXException(e);
      }
	  	  return;
		}
	}


	/**
	 * Text content between the tags is discarded; this element carries only attributes and
	 * children.
	 */
	public void putTextContent( String tContent)throws SAXException {

	}

	/**
	 * The inherited readElement reads the tag attributes. Any failure, checked or unchecked, comes
	 * back as a SAXException.
	 */
	public void initByAttributes( Attributes attris ) throws SAXException{
      try{
		    readElement(attris);
      }catch(RuntimeException e){
      	throw new SAXException(e);
      }catch(Exception e){
      	throw new SAXException(e);
      }
    }
    /**
     * Marks this object first, then each present section, then every obsolete item, so the whole
     * subtree rejects later setter calls.
     */
    public void setReadonly(){
    	super.setReadonly();
    	if(getFileScanningOptions()!=null)
    		getFileScanningOptions().setReadonly();
    	if(getHeuristicsOptions()!=null)
    		getHeuristicsOptions().setReadonly();
    	if(getVirusLikeActivityOptions()!=null)
    		getVirusLikeActivityOptions().setReadonly();
    	if(getOptCompressedFiles()!=null)
    		getOptCompressedFiles().setReadonly();

    	for(int i=0;i<getObsoleteItemCount();i++){
    		ObsoleteItem o = getObsoleteItem(i);
    		((AbstractSchema)o).setReadonly();
    	}
    }

	/**
	 * Calls size() on each required group only to prove the group is reachable. Any Throwable,
	 * such as a missing map entry, becomes a SAXException. An empty group passes here and is
	 * caught later by validate.
	 */
	public void checkIntegrity()throws SAXException{
try{ children.get( 601 ).size();
}catch(Throwable t){
  throw new SAXException("ApAdvancedScanSettings: can't import element == FileScanningOptions!");
}
try{ children.get( 602 ).size();
}catch(Throwable t){
  throw new SAXException("ApAdvancedScanSettings: can't import element == HeuristicsOptions!");
}
try{ children.get( 603 ).size();
}catch(Throwable t){
  throw new SAXException("ApAdvancedScanSettings: can't import element == VirusLikeActivityOptions!");
}
}

	/**
	 * The root name must match exactly. Each required child must appear exactly once: two
	 * FileScanningOptions elements give a size of 2 and throw.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"ApAdvancedScanSettings".equals(element.getNodeName()))
    		throw new ValidationException("ApAdvancedScanSettings: can't import element("+ element.getNodeName()+")!");
		ArrayList v = XMLHelper.getChildElementByName(element,"FileScanningOptions"); 
		if(v.size() != 1)
			throw new ValidationException("ApAdvancedScanSettings/FileScanningOptions: element is require!");
		FileScanningOptions fileScanningOptions = new FileScanningOptions();
		fileScanningOptions.importFromElement((Element)v.get(0));
		setFileScanningOptions(fileScanningOptions);
		
		v = XMLHelper.getChildElementByName(element,"HeuristicsOptions"); 
		if(v.size() != 1)
			throw new ValidationException("ApAdvancedScanSettings/HeuristicsOptions: element is require!");
		HeuristicsOptions heuristicsOptions = new HeuristicsOptions();
		heuristicsOptions.importFromElement((Element)v.get(0));
		setHeuristicsOptions(heuristicsOptions);
		
		v = XMLHelper.getChildElementByName(element,"VirusLikeActivityOptions"); 
		if(v.size() != 1)
			throw new ValidationException("ApAdvancedScanSettings/VirusLikeActivityOptions: element is require!");
		VirusLikeActivityOptions virusLikeActivityOptions = new VirusLikeActivityOptions();
		virusLikeActivityOptions.importFromElement((Element)v.get(0));
		setVirusLikeActivityOptions(virusLikeActivityOptions);
		
		// The optional section may repeat in the input, but only the first CompressedFiles element
		// is imported.
		v = XMLHelper.getChildElementByName(element,"CompressedFiles"); 
		if(v.size() > 0){
			CompressedFiles compressedFiles = new CompressedFiles();
			compressedFiles.importFromElement((Element)v.get(0));
			setOptCompressedFiles(compressedFiles);
		}
		
		// Every ObsoleteItem needs DeletedI. DeletedT is optional, but if present it must parse as
		// a long; for example "abc" raises NumberFormatException, which is rethrown as a
		// ValidationException.
		ArrayList list = XMLHelper.getChildElementByName(element,"ObsoleteItem");
			for(int i=0;i<list.size();i++){
				Element e = (Element)list.get(i);
				String s = XMLHelper.getAttribute(e,"DeletedI");
				if(s==null)
					throw new ValidationException("ApAdvancedScanSettings/ObsoleteItem/DeletedI: element is require!");
				ObsoleteItem obItem = new ObsoleteItem(s);
				s = XMLHelper.getAttribute(e,"DeletedT");
				if(s != null)
					try{
						obItem.setDeletedT(Long.parseLong(s));
					}catch(Exception ex){
						throw new ValidationException("ApAdvancedScanSettings/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
					}
				addObsoleteItem(obItem);
			}
		
		// Root attributes are read only after all children have been imported. The object is then
		// marked as changed.
		readElement(element);
		setClean(false);
	}

	/**
	 * Children are appended in getChildren order, followed by the obsolete items.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("ApAdvancedScanSettings");
		Transportable t;
		Vector v = getChildren();
		for(int i=0;i<v.size();i++){
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 means no timestamp was set, so the attribute is left out.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		// Passes the element to the inherited updateElement before returning it.
		updateElement(element);
		return element;
	}
	
	/**
	 * Serializes without metadata.
	 */
	public void doSerialize( OutputStream os_for_xml_generating) throws ValidationException{
    		doSerialize(os_for_xml_generating,false);
	}
	
	/**
	 * Writes the opening tag without its closing '>' and uses the closed flag to finish it. If
	 * there are no children, no obsolete items and no metadata, the tag ends as "/>"; otherwise
	 * '>' is written once, the content follows, and an end tag closes it.
	 */
	public void doSerialize( OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{
		validate();
		StringBuffer strAttrs = new StringBuffer();
		strAttrs.append("<ApAdvancedScanSettings ");
		// NameSpace is written only when it is non-blank, which the constructors' "schema" value
		// always is.
		if(nameSpace!=null && nameSpace.trim().length()>0){
			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");	
		}
		strAttrs.append("_i=\"").append(getI()).append("\" ");
		strAttrs.append("_t=\"").append(getT()).append("\" ");
		strAttrs.append("_d=\"").append(getD()).append("\" ");
		strAttrs.append("_v=\"").append(getV()).append("\" ");

		Transportable t;
		// trim() removes the trailing space, so a tag with no content ends as _v="..."/> with no
		// gap.
		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		boolean closed = false;
        Vector v = getChildren();
    	int cNum = v.size();
    	int oNum = getObsoleteItemCount();
    	// For example, one child and no obsolete items write '>' and the child's XML, and then end
    	// with </ApAdvancedScanSettings>.
    	if(cNum>0||oNum>0){
    		os_for_xml_generating.write('>');//以对象的属性列表结束为界,之后的内容，是对象的子代
    		closed = true;
 
    		for(int i=0;i<v.size();i++){
    			t = (Transportable)v.get(i);
    			t.doSerialize(os_for_xml_generating );
    		}
    		
    		for(int i=0;i<getObsoleteItemCount();i++){
    			ObsoleteItem o = getObsoleteItem(i);
    			((AbstractSchema)o).doSerialize( os_for_xml_generating );
    		}
    	}
    // Metadata is written after the children. If nothing has opened the body yet, it writes the
    // '>' itself so the Metadata element lands inside the tag.
    if(appendMetadata){
	  MetadataAttributes metadata = getMetadataAttributes();
    if(metadata != null){
      if(!closed){
	      os_for_xml_generating.write('>');
	      closed = true;
      }
      StringBuffer metaStr = new StringBuffer();
	    metaStr.append("<Metadata ChechSum=\"");
	    metaStr.append(metadata.getChecksum()).append("\"");
	    // Owner is written only when it is non-null. The checksum is always written.
	    if(metadata.getOwner()!=null){
		    metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	    }
	    metaStr.append("/>");
		  os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
    }
    }
	if(!closed)
		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	else{
		os_for_xml_generating.write("</ApAdvancedScanSettings>".getBytes("UTF-8"));
	}	
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
}
}
