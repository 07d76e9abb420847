/*
 * Models an OS schema node that holds an optional architecture code, name and build number, along
 * with the obsolete-item records managed by ConfigObject. Data comes in through SAX callbacks
 * (initByAttributes, placeSonObject) or from a DOM element (importFromElement). It goes out either
 * as a DOM element (exportToElement) or as UTF-8 XML text written straight to a stream
 * (doSerialize). Architecture is stored as an Integer code from 0 to 2 and is translated to and
 * from the strings X64, X86 and ALL. The public setters throw an Error once the object has been
 * made readonly.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OS extends ConfigObject
{
	
	/**
	 * Codes held in arch; getOptArchValue switches on the literal values 0, 1 and 2, so these
	 * constants must keep those numbers.
	 */
	public static final Integer 	X64 		= 0;
	public static final Integer 	X86 		= 1;
	public static final Integer 	ALL 		= 2;
		
	private static final long serialVersionUID = 1L;
	
    private Integer					arch;
	private java.lang.String 		name;
	private Integer 				buildNumber;
	
	public OS() {
		this(true);
	}
	/**
	 * When needInit is false, init() is skipped; nameSpace is set to "schema" either way, and
	 * doSerialize writes it as the NameSpace attribute.
	 */
	public OS(boolean needInit) {
		this.nameSpace="schema";
		if (needInit) {
			this.init();
		}
	}
	public java.lang.String getObjectTypeName() {
		return "OS";
	}
	public Integer getOptArch() {
		return arch;
	}
	/**
	 * Maps the stored code to its name, so arch 1 gives "X86"; a null arch gives null, and any
	 * other code, which setOptArch can store because it accepts any Integer, throws
	 * ValidationException.
	 */
	public String getOptArchValue() throws ValidationException {
		if (arch==null) return null;
		String s=null;
		switch (arch.intValue()) {
			case (0):
				s="X64";
				break;
			case (1):
				s="X86";
				break;
			case (2):
				s="ALL";
				break;
			default:
				throw new ValidationException("OS/Arch: invalid attribute value:"+arch.intValue()+"!");
		}
		return s;
	}
	public void setOptArch(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		arch = value;
	}	
	/**
	 * Matching is exact and case-sensitive, so "x64" throws ValidationException; null clears arch.
	 */
	public void setOptArchValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value==null) {
			arch = null;
		}
		else if ("X64".equals(value)) {
				arch=X64;
		} else if ("X86".equals(value)) {
				arch=X86;
		} else if ("ALL".equals(value)) {
				arch=ALL;
		} else {
				throw new ValidationException("OS/Arch: invalid attribute value:"+value+"!");
		}
	}
	public String getOptName() {
		return name;
	}
	public void setOptName(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		name = value;
	}	
	public Integer getOptBuildNumber() {
		return buildNumber;
	}
	public void setOptBuildNumber(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		buildNumber = value;
	}		
	/**
	 * Fixed numeric type code returned for every OS instance.
	 */
	public int getObjectType() {
		return 274;
	}


	public void validate() throws ValidationException {
		
	}
	/**
	 * Only ObsoleteItem children are stored; any other child object passed in is ignored without
	 * error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;	
		}
	}
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Absent attributes leave the current field values unchanged; Name and BuildNumber are
     * assigned directly to the fields, skipping the readonly check and setDirty that the public
     * setters apply.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
    	try {
	    	String value;
	    	value = attris.getValue("Arch");
	    	if (value!=null) {
	    		setOptArchValue(value);
	    	}
	    	value = attris.getValue("Name");
	    	if (value!=null) {
	    		name=value;
	    	}
	       	value = attris.getValue("BuildNumber");
	       	if (value!=null) {
	       		try {
	           		// Integer.valueOf throws NumberFormatException for text such as "12a" or for
	           		// numbers outside the int range, which is reported as a ValidationException
	           		// and then wrapped below.
	           		buildNumber=java.lang.Integer.valueOf(value);
	           	} catch (RuntimeException e) {
	    			throw new ValidationException("OS/BuildNumber: invalid attribute value:"+value+"! "+e.getMessage());
	    		} catch (Exception e) {
	    			throw new ValidationException("OS/BuildNumber: invalid attribute value:"+value+"! "+e.getMessage());
	    		}           		
	       	}
	    	this.readElement(attris);
    		return;
    	} catch (RuntimeException e) {
    		throw new SAXException(e);
    	} catch (Exception e) {
    		throw new SAXException(e);
    	}
    }
    /**
     * Also calls setReadonly on each obsolete item currently held.
     */
    public void setReadonly() {
    	super.setReadonly();
    	for (int i=0;i<getObsoleteItemCount();i++) {
    		ObsoleteItem o=getObsoleteItem(i);
    		o.setReadonly();
    	}
    }
    public void checkIntegrity() throws SAXException {
    }
    public void importFromElement(Element element) throws ValidationException {
    	// Only an element whose node name is exactly "OS" is accepted.
    	if (!"OS".equals(element.getNodeName())) {
    		throw new ValidationException("OS: can't import element("+element.getNodeName()+")!");
    	}
    	String value;
    	value=XMLHelper.getAttribute(element,"Arch");
    	if (value!=null) {
    		this.setOptArchValue(value);
    	}
    	value=XMLHelper.getAttribute(element,"Name");
    	if (value!=null) {
    		this.name=value;
    	}
      	value=XMLHelper.getAttribute(element,"BuildNumber");
    	if (value!=null) {
    		try {
        	this.buildNumber=Integer.valueOf(value);
    		} catch (Exception e) {
    			throw new ValidationException("OS/BuildNumber: invalid attribute value:"+value+"! "+e.getMessage());
    		}
    	}
		// get obsolete items
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		// Each ObsoleteItem child must carry DeletedI, while DeletedT is optional but must parse
		// as a long; the new items are added to any already held, not swapped in for them.
		for (int i=0;i<obsoleteItems.size();i++) {
			Element e = obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			if (deletedI==null) {
				throw new ValidationException("OS/ObsoleteItem/DeletedI: element is require!");				
			}
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e,"DeletedT");
			if (deletedT!=null) {
				try {
					obItem.setDeletedT(java.lang.Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("OS/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}	
    	this.readElement(element);
    	this.setClean(false);
    }
	/**
	 * Writes an attribute only for a non-null field, then appends the exported child objects, then
	 * one ObsoleteItem element per held item.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("OS");
 	
  	   	if (arch!=null) {
			element.setAttribute("Arch",getOptArchValue());
 	   	}
  	   	if (name!=null) {
 			element.setAttribute("Name",name);
	   	}
  	   	if (buildNumber!=null) {
 			element.setAttribute("BuildNumber",buildNumber.toString());
  	   	}
  	   	
  	   	Vector<?> v;
 	   	v = (this.getChildren());
	   	for (int i=0;i<v.size();i++) {
	   		Transportable t=(Transportable)(v.get(i));
	   		element.appendChild(t.exportToElement(doc));
	   	}		
		for (int i=0;i<this.getObsoleteItemCount();i++) {
			ObsoleteItem o=getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is treated as unset and left out of the element.
			if (o.getDeletedT()!=-1L) {
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
        this.updateElement(element);
        return element;
    }
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating,false);
	}
    /**
     * The start tag is written without its closing bracket so that it can still end as "/>" when
     * nothing follows; closed records whether '>' has already been written. For example, with no
     * children, no obsolete items and appendMetadata false, the output is a single self-closing
     * tag such as <OS Arch="X64" ... _v="..."/>.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
        try
        {
        	this.validate();
        	StringBuffer strAttrs=new StringBuffer("<OS ");
        	
        	if (arch!=null) {
	        	 strAttrs .append("Arch=\"").append(getOptArchValue()).append("\" ");
	 	   	}
	  	   	if (name!=null) {
	  	   	 // Only the name passes through checkXMLContent; the other attribute values are
	  	   	 // appended as they are.
	  	   	 strAttrs	.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
	  	   	}
	  	   	if (buildNumber!=null) {
	 	   	 strAttrs	.append("BuildNumber=\"").append(buildNumber.toString()).append("\" ");
	 	   	}
	  	   	if (nameSpace!=null&&nameSpace.trim().length()>0) {
	       	 	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	        }	
	        // These four attributes are written on every call, whatever the optional fields hold.
	        strAttrs.append("_i=\"").append(getI()).append("\" ");
	        strAttrs.append("_t=\"").append(getT()).append("\" ");
	        strAttrs.append("_d=\"").append(getD()).append("\" ");
	        strAttrs.append("_v=\"").append(getV()).append("\" ");
	        // trim removes the trailing space left after the last attribute before the bytes are
	        // written.
	        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));	
	        
        	boolean closed=false;
        	
        	Vector<?> v;
        	v=(this.getChildren());
        	int cNum = v.size();
        	int oNum = getObsoleteItemCount();
        	// Children and obsolete items are written in that order, and only after '>' closes the
        	// start tag.
        	if (cNum>0 || oNum>0) {
        		os_for_xml_generating.write('>');
        		closed=true;
        		for (int i=0;i<v.size();i++) {
        			Transportable t=(Transportable)(v.get(i));
        			t.doSerialize(os_for_xml_generating);
        		}			
        		for (int i=0;i<this.getObsoleteItemCount();i++) {
        			ObsoleteItem o=getObsoleteItem(i);
        			o.doSerialize(os_for_xml_generating);
        		}
        		
        	}
        	
        	// Metadata is written only when requested and present; if no child was written, '>' is
        	// emitted first so the element is well formed, and the owner attribute is added only
        	// when it is non-null.
        	if (appendMetadata) {
            	MetadataAttributes metadata=getMetadataAttributes();
            	if (metadata!=null) {
            		if (!closed) {
            			os_for_xml_generating.write('>');
            			closed=true;
            		}
                	StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
            		metaStr.append(metadata.getChecksum()).append("\"");
                	if (metadata.getOwner()!=null) {
                		metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                	}
                	metaStr.append("/>");
            		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            	}        		        		
        	}
	        
	        // Chooses the ending according to whether any content was written: "/>" when nothing
	        // was, "</OS>" otherwise.
	        if (!closed) {
	        	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        } else {
	        	os_for_xml_generating.write("</OS>".getBytes("UTF-8"));
	        }
        }
        catch (java.io.IOException e) {
            // An IOException from the stream is rethrown as a ValidationException that keeps only
            // its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
