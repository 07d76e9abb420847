/*
 * Holds one date comparison in the "hi" namespace: an integer operator code, a required date
 * value, optional enable, time and time-zone fields, and any ObsoleteItem markers. It is filled
 * either from SAX through initByAttributes and placeSonObject, or from a DOM element through
 * importFromElement. It is written back either as a DOM element by exportToElement or as a
 * hand-built UTF-8 stream by doSerialize. Both writers call validate first, so dateOperator and
 * dateValue must be set before export. Once setReadonly has run, every set method throws Error.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AvSignatureDateCriteria extends ConfigObject 
{


    /**
     * Operator codes. getDateOperatorValue and setDateOperatorValue map codes 0 to 3 to the
     * attribute names EQUAL, NOT_EQUAL, LESS_THAN and GREATER_THAN, and getDateOperatorValue
     * throws for any other code.
     */
    public final static Integer EQUAL = 0;

    public final static Integer NOT_EQUAL = 1;

    public final static Integer LESS_THAN = 2;

    public final static Integer GREATER_THAN = 3;

	private static final long serialVersionUID = 1L;


    /**
     * Each field is a nullable wrapper where null means the attribute is absent; both exporters
     * write an attribute only when its field is non-null.
     */
    private Boolean enable;
    private Integer dateOperator;
    private Long dateValue;
    private Long timeValue;
    private Boolean hasTimeZone;

    
    public AvSignatureDateCriteria()
    {
    	// Delegates with needInit set to true, so init runs.
    	this(true);
    }

    public AvSignatureDateCriteria(boolean needInit)
    {
    	// doSerialize writes this value as the NameSpace attribute whenever it is not blank.
    	nameSpace = "hi";
    	
    	if (needInit)
    	{
            init();
    	}
    	
    }
            
    public String getObjectTypeName() 
    {
        return "AvSignatureDateCriteria";
    }
    
    public Boolean getOptEnable() 
    {
        return this.enable;
    }

    public void setOptEnable(Boolean value) 
    {
        if (isReadonly())
        {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The readonly check comes before setDirty, so a rejected change never marks the object
        // dirty; the other set methods follow the same order.
        setDirty();
        this.enable = value;
    }

    public Integer getDateOperator() 
    {
        return this.dateOperator;
    }

    /**
     * Turns the stored code into its attribute name; for example, code 2 gives "LESS_THAN". A null
     * code gives null, and a code outside 0 to 3 (one stored through setDateOperator, for example)
     * throws ValidationException here, which the exporters reach after validate has passed.
     */
    public String getDateOperatorValue() throws ValidationException
    {
        if (this.dateOperator == null)
        {
            return null;
        }
        
        String s = null;
        
        switch (this.dateOperator.intValue())
        {
        case 0:
                s = "EQUAL";
                break;

        case 1:
                s = "NOT_EQUAL";
                break;

        case 2:
                s = "LESS_THAN";
                break;

        case 3:
                s = "GREATER_THAN";
                break;

        default:
            throw new ValidationException("AvSignatureDateCriteria/DateOperator: invalid attribute value:" + this.dateOperator.intValue() + "!");
        }
        return s;
    }

    public void setDateOperator(Integer value) 
    {
        if (isReadonly())
        {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.dateOperator = value;
    }

    /**
     * Reverse of getDateOperatorValue. The match is exact and case-sensitive, so "less_than" or
     * null throws ValidationException and the field keeps its previous value.
     */
    public void setDateOperatorValue(String value) throws ValidationException
    {
        if (isReadonly())
        {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        if ("EQUAL".equals(value))
        {
            this.dateOperator = AvSignatureDateCriteria.EQUAL;
        }
        else if ("NOT_EQUAL".equals(value))
        {
            this.dateOperator = AvSignatureDateCriteria.NOT_EQUAL;
        }
        else if ("LESS_THAN".equals(value))
        {
            this.dateOperator = AvSignatureDateCriteria.LESS_THAN;
        }
        else if ("GREATER_THAN".equals(value))
        {
            this.dateOperator = AvSignatureDateCriteria.GREATER_THAN;
        }
        else
        {
            throw new ValidationException("AvSignatureDateCriteria/DateOperator: invalid attribute value:"+value+"!");
        }
        
    }

    public Long getDateValue() 
    {
        return this.dateValue;
    }

    public void setDateValue(Long value) 
    {
        if (isReadonly())
        {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.dateValue = value;
    }

    public Long getOptTimeValue() 
    {
        return this.timeValue;
    }

    public void setOptTimeValue(Long value) 
    {
        if (isReadonly())
        {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.timeValue = value;
    }

    public Boolean getOptHasTimeZone() 
    {
        return this.hasTimeZone;
    }

    public void setOptHasTimeZone(Boolean value) 
    {
        if (isReadonly())
        {
        	throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        this.hasTimeZone = value;
    }

    @Override
    public int getObjectType() 
    {
        return 65565;
    }

    @Override
    public void validate() throws ValidationException 
    {
		if (dateOperator == null)
		{
		    throw new ValidationException("AvSignatureDateCriteria/DateOperator: attribute is required!");
		}

		if (dateValue == null)
		{
		    throw new ValidationException("AvSignatureDateCriteria/DateValue: attribute is required!");
		}
        
    }

    /**
     * Receives each child built during a SAX parse. Only ObsoleteItem children are kept, and
     * keeping one clears the clean flag through setClean(false).
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if (sonObject instanceof ObsoleteItem)
		{
		    addObsoleteItem((ObsoleteItem)sonObject);
		    setClean(false);
		    return;
		}
		else 
		{
		    // Unknown child objects are ignored.
		    return;
		}
	}
	
	@Override
	public void putTextContent(String tContent) throws SAXException 
	{
	}

	/**
	 * Reads Enable, DateOperator, DateValue, TimeValue and HasTimeZone in that order. A boolean is
	 * true only for the exact string "1", so "true" is read as false. A missing DateOperator or
	 * DateValue, an unknown operator name, or a number that will not parse stops the read. Every
	 * failure is wrapped in SAXException, and fields assigned before the failure keep their new
	 * values.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws SAXException
	{
		try
		{
		    String value = null;
		    value = attris.getValue("Enable");
		    if (value != null) 
		    {
		        this.enable = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
		    }
	
		    value = attris.getValue("DateOperator");
		    if (value == null)
		    {
		        throw new ValidationException("AvSignatureDateCriteria/DateOperator: attribute is required!");
		    }
		    setDateOperatorValue(value);
		    
		    value = attris.getValue("DateValue");
		    if (value == null)
		    {
		        throw new ValidationException("AvSignatureDateCriteria/DateValue: attribute is required!");
		    }
		    try 
		    {
		        // Long.valueOf accepts only an optional sign and decimal digits. For example,
		        // "12345" parses, while "12a" or a value beyond the long range throws
		        // NumberFormatException, which is reported together with the offending text.
		        this.dateValue = Long.valueOf(value);
		    }
		    catch(RuntimeException e)
		    {
		        throw new ValidationException("AvSignatureDateCriteria/DateValue: invalid attribute value:" + value + "! "+e.getMessage());
		    }
		    catch(Exception e)
		    {
		        throw new ValidationException("AvSignatureDateCriteria/DateValue: invalid attribute value:" + value + "! "+e.getMessage());
		    }
	
		    value = attris.getValue("TimeValue");
		    if (value != null) 
		    {
		        try 
		        {
		            this.timeValue = Long.valueOf(value);
		        }
		        catch(RuntimeException e)
		        {
		            throw new ValidationException("AvSignatureDateCriteria/TimeValue: invalid attribute value:" + value + "! "+e.getMessage());
		        }
		        catch(Exception e)
		        {
		            throw new ValidationException("AvSignatureDateCriteria/TimeValue: invalid attribute value:" + value + "! "+e.getMessage());
		        }
		    }
	
		    value = attris.getValue("HasTimeZone");
		    if (value != null) 
		    {
		        this.hasTimeZone = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
		    }

		    // readElement runs only after every attribute above has been read, so any earlier
		    // failure skips it.
		    readElement(attris);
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

    /**
     * Marks this object readonly through the superclass, then marks each held ObsoleteItem, so the
     * markers are frozen along with the object.
     */
    public void setReadonly()
    {
    	super.setReadonly();
    	
    	for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

	public void checkIntegrity() throws SAXException 
	{
	}

	/**
	 * DOM counterpart of initByAttributes with the same attribute rules. The differences: an
	 * element named anything other than AvSignatureDateCriteria is refused before anything is
	 * read, errors surface as ValidationException, and obsolete items come from ObsoleteItem child
	 * elements.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
	    String value = null;
	    if (!"AvSignatureDateCriteria".equals(element.getNodeName()))
	    {
	        throw new ValidationException("AvSignatureDateCriteria: can't import element("+element.getNodeName()+")!");
	    }

	    value = XMLHelper.getAttribute(element, "Enable");
	    if (value != null)
	    {
	        this.enable = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
	    }
	    
	    value = XMLHelper.getAttribute(element, "DateOperator");
	    if (value == null)
	    {
	        throw new ValidationException("AvSignatureDateCriteria/DateOperator: attribute is required!");
	    }
	    setDateOperatorValue(value);
	    
	    value = XMLHelper.getAttribute(element, "DateValue");
	    if (value == null)
	    {
	        throw new ValidationException("AvSignatureDateCriteria/DateValue: attribute is required!");
	    }
	    try 
	    {
	        this.dateValue = Long.valueOf(value);
	    }
	    catch(RuntimeException e)
	    {
	        throw new ValidationException("AvSignatureDateCriteria/DateValue: invalid attribute value:" + value + "! "+e.getMessage());
	    }
	    catch(Exception e)
	    {
	        throw new ValidationException("AvSignatureDateCriteria/DateValue: invalid attribute value:" + value + "! "+e.getMessage());
	    }

	    value = XMLHelper.getAttribute(element, "TimeValue");
	    if (value != null) 
	    {
	        try 
	        {
	            this.timeValue = Long.valueOf(value);
	        }
	        catch(Exception e)
	        {
	            throw new ValidationException("AvSignatureDateCriteria/TimeValue: invalid attribute value:" + value + "! "+e.getMessage());
	        }
	    }

	    value = XMLHelper.getAttribute(element, "HasTimeZone");
	    if (value != null)
	    {
	        this.hasTimeZone = "1".equals(value)? Boolean.TRUE : Boolean.FALSE;
	    }

		// Each ObsoleteItem child element needs DeletedI, while DeletedT is optional but must
		// parse as a long. For example, DeletedT="42" is stored, but "x" aborts the import after
		// earlier items have already been added.
		java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		int i;
		for (i = 0; i < obsoleteItems.size(); i++)
		{
		    Element e = obsoleteItems.get(i);
		    	    
		    String deletedI = XMLHelper.getAttribute(e, "DeletedI");
		    if (deletedI == null) 
		    {
		        throw new ValidationException("AvSignatureDateCriteria/ObsoleteItem/DeletedI: element is require!");
		    }
		    ObsoleteItem obItem = new ObsoleteItem(deletedI);
		    String deletedT = XMLHelper.getAttribute(e, "DeletedT");
		    if (deletedT != null) {
		        try 
		        {
				    obItem.setDeletedT(Long.parseLong(deletedT));
		        }
		        catch(Exception ex)
		        {
		            throw new ValidationException("AvSignatureDateCriteria/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
		        }
				
		    }
		    addObsoleteItem(obItem);
		}
		readElement(element);
		// setClean(false) is reached only when the whole import succeeds.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
	    Element element = null;

	    // validate runs before any node is created, so a missing operator or date value fails
	    // without building a partial element.
	    validate();

	    element = doc.createElement("AvSignatureDateCriteria");

	    if (enable != null) 
	    {
	        element.setAttribute("Enable", this.enable.booleanValue()? "1" : "0");
	    }

	    if (dateOperator != null) 
	    {
	        element.setAttribute("DateOperator", getDateOperatorValue());
	    }

	    if (dateValue != null) 
	    {
	        element.setAttribute("DateValue", this.dateValue.toString());
	    }

	    if (timeValue != null) 
	    {
	        element.setAttribute("TimeValue", this.timeValue.toString());
	    }

	    if (hasTimeZone != null) 
	    {
	        element.setAttribute("HasTimeZone", this.hasTimeZone.booleanValue()? "1" : "0");
	    }

		// Child elements are appended first, in stored order, followed by the obsolete items.
		// DeletedT is left off when it equals -1.
		java.util.Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
		    Transportable t = (Transportable)v.get(i);
		    element.appendChild( t.exportToElement(doc) );
		}
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
		    ObsoleteItem o = getObsoleteItem(i);
		    Element e = doc.createElement("ObsoleteItem");
		    e.setAttribute("DeletedI", o.getDeletedI()); 
		    if (o.getDeletedT() != -1)
		    {
		        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
		    }
		    element.appendChild( e );
		}
	    updateElement(element);

	    return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
	{
	    doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the XML by hand rather than through DOM. First comes the start tag with its
	 * attributes and the _i, _t, _d and _v values. The tag is left open with '>' only when
	 * children, obsolete items or metadata follow; otherwise it ends as a self-closing '/>'.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException 
	{
	    try
	    {
		    validate();
		    StringBuffer strAttrs = new StringBuffer("<AvSignatureDateCriteria ");
	
		    if (enable != null) 
		    {
		        strAttrs.append("Enable=").append(this.enable.booleanValue()? "\"1\" " : "\"0\" ");
		    }
	
		    if (dateOperator != null) 
		    {
		        strAttrs.append("DateOperator=\"").append(getDateOperatorValue()).append("\" ");
		    }
	
		    if (dateValue != null) 
		    {
		        strAttrs.append("DateValue=\"").append(this.dateValue.toString()).append("\" ");
		    }
	
		    if (timeValue != null) 
		    {
		        strAttrs.append("TimeValue=\"").append(this.timeValue.toString()).append("\" ");
		    }
	
		    if (hasTimeZone != null) 
		    {
		        strAttrs.append("HasTimeZone=").append(this.hasTimeZone.booleanValue()? "\"1\" " : "\"0\" ");
		    }
	
		    if (nameSpace != null && nameSpace.trim().length()>0){
		    	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	    	}
	    	
		    strAttrs.append("_i=\"").append(getI()).append("\" ");
		    strAttrs.append("_t=\"").append(getT()).append("\" ");
		    strAttrs.append("_d=\"").append(getD()).append("\" ");
		    strAttrs.append("_v=\"").append(getV()).append("\" ");
		    
		    // trim removes the space left after the last attribute, so '>' or '/>' follows the
		    // final closing quote directly.
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	    	
		    // Records whether '>' has been written. It decides between '/>' and a full end tag at
		    // the end, and keeps the metadata branch from writing '>' a second time.
		    boolean closed = false;
		    java.util.Vector<?> v = getChildren();
		    int cNum = v.size();
		    int oNum = getObsoleteItemCount();
		    if (cNum > 0 || oNum > 0)
		    {
		        os_for_xml_generating.write( '>' );
		        closed = true;
			    for (int i = 0; i < v.size(); i++)
			    {
			        Transportable t = (Transportable)v.get(i);
			        t.doSerialize(os_for_xml_generating);
			    }
			    for (int i = 0; i < getObsoleteItemCount(); i++)
			    {
			        ObsoleteItem o = getObsoleteItem(i);
			        o.doSerialize(os_for_xml_generating);
			    }
		    }
	
		    // Metadata is written only when it is requested and present, after children and
		    // obsolete items. When it is the only content, it alone forces the open-and-close
		    // form.
		    if (appendMetadata) 
		    {
		        com.ralrora.scm.common.configobject.MetadataAttributes metadata = this.getMetadataAttributes();
		    	if (metadata!=null) {
		    		if (!closed) {
		    			os_for_xml_generating.write( '>' );
		    			closed = true;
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

		    if (!closed) {
		        os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    }
		    else {
			    os_for_xml_generating.write("</AvSignatureDateCriteria>".getBytes("UTF-8"));
		    }
		    
	    }
	    catch(IOException e) {
	    	throw new ValidationException(e.getMessage());
	    }
	}

	
	
	
	
}
