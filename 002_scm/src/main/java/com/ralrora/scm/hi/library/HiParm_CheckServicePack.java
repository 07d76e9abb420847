/*
 * Holds a comparison operator and a long value as a config object in the "hi" namespace, and moves
 * them between SAX attributes, DOM elements and a UTF-8 byte stream. The operator is stored as an
 * Integer code from 0 to 3, and getOperatorValue and setOperatorValue translate it to and from its
 * constant name. Input arrives through initByAttributes or importFromElement, and both demand
 * Operator and Value. Output goes through exportToElement or doSerialize, which both run validate
 * first, so a missing attribute stops any export. Obsolete items travel alongside the object and
 * are written after its child objects.
 */
package com.ralrora.scm.hi.library;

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

public class HiParm_CheckServicePack
	extends ConfigObject
{

	   /**
	    * Integer codes for the operator. The switch in getOperatorValue and the if chain in
	    * setOperatorValue both map 0..3 to these four names, so a new operator needs both places
	    * updated.
	    */
	   public static final Integer EQUAL = Integer.valueOf(0);

	    public static final Integer NOT_EQUAL = Integer.valueOf(1);

	    public static final Integer LESS_THAN = Integer.valueOf(2);

	    public static final Integer GREATER_THAN = Integer.valueOf(3);

    private static final long serialVersionUID = 1L;

    /**
     * Starts out null, and validate rejects null, so it must be set before any export.
     */
    private Integer operator;

    private Long value;


	public HiParm_CheckServicePack()
	{
		// The default path runs init(). Passing false skips it.
		this(true);
	}
	public HiParm_CheckServicePack(boolean needInit)
	{
		super();
		// doSerialize writes this as the NameSpace attribute, but only when it is non-blank.
		nameSpace = "hi";
		if (needInit)
			init();
	}
	/**
	  * Description: Get type name of this object
	  * @return String
	  */
	public String getObjectTypeName()
	{
		return "HiParm_CheckServicePack";
	}

  // ===============ConstantAttribute Operator======================

	public Integer getOperator()
	{
		return operator;
	}

	public String getOperatorValue() throws ValidationException
	{
		// An unset operator gives null rather than an exception.
		if ( operator == null)
			return null;
		String s = null;
		// setOperator stores any Integer unchecked, so an out-of-range code such as 7 is caught
		// only here, for example during export. It ends in the default branch and throws
		// ValidationException.
		switch (operator)
		{
			case 0 : {
				s = "EQUAL";
				break;
			}
			case 1 : {
				s = "NOT_EQUAL";
				break;
			}
			case 2 : {
				s = "LESS_THAN";
				break;
			}
			case 3 : {
				s = "GREATER_THAN";
				break;
			}
			default :
			{
				throw new ValidationException("HiParm_CheckServicePack/Operator: invalid attribute value:"+ operator.intValue() +"!");
			}
		}
		return s;
	}

	public void setOperator(Integer value)
	{
		if (isReadonly())
		{
			// Readonly objects throw Error, which is unchecked, so callers do not have to declare
			// it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		operator = value;
	}

  /**
    * Description: Set Operator from the name of one of its predefined constant values
    * @param value String name of the constant
    * @exception ValidationException, value isn't one of the predefined names.
    */
	public void setOperatorValue(String value) throws ValidationException
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Matching is case-sensitive: "equal", an empty string or null all fall through to the
		// ValidationException.
		if ("EQUAL".equals(value))
		{
			operator = EQUAL;
		}
		else if ("NOT_EQUAL".equals(value))
		{
			operator = NOT_EQUAL;
		} else if ("LESS_THAN".equals(value))
		{
			operator = LESS_THAN;
		} else if ("GREATER_THAN".equals(value))
		{
			operator = GREATER_THAN;
		} else {
			throw new ValidationException("HiParm_CheckServicePack/Operator: invalid attribute value:"+value+"!"); 
	   }
	}

  // ===============LONG ATTRIBUTE Value======================

	/**
	   * Description: Get the value of attriValue
	   * @return Long The value set to attriValue
	   */
	public Long getValue()
	{
		return value;
	}

	/**
	  * Description: Set value to attriValue
	  * @param value Long the new value
	  */
	public void setValue(Long value)
	{
		if(isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.value = value;
	}

  /**
    * Description: Get type id of this object
    * @return int
    */
	public int getObjectType()
	{
		return 65548;
	}

  /**
    * check the item
    */
	public void validate() throws ValidationException
	{
		// Operator is checked first, so when both attributes are missing the message names
		// Operator.
		if (operator == null)
		{
			throw new ValidationException("HiParm_CheckServicePack/Operator: attribute is required!");
		}
		if ( value == null)
		{
			throw new ValidationException("HiParm_CheckServicePack/Value: attribute is required!");
		}
	}

/**
   * Description: place a parsed sub object in its right position
   * @param sonObject parsed sub object; only obsolete items are kept
   */
public void placeSonObject(AbstractSchema sonObject) throws SAXException
  {

    // Sub-objects of any other kind are dropped without notice. Adding an obsolete item marks the
    // object as not clean.
    if (sonObject instanceof ObsoleteItem)
    {
      addObsoleteItem((ObsoleteItem)sonObject);
	  setClean(false);
      return;
    }
  }

public void putTextContent(String tContent) throws SAXException
  {
  }

	public void initByAttributes(Attributes attris)  throws SAXException
	{
		try
		{
			// Operator is parsed first, so an invalid operator name aborts before Value is read.
			String value = attris.getValue("Operator");
			if (value == null)
			{
				throw new ValidationException("HiParm_CheckServicePack/Operator: attribute is required!");
			}
			setOperatorValue(value);
			value = attris.getValue("Value");
			if (value == null)
			{
				throw new ValidationException("HiParm_CheckServicePack/Value: attribute is required!");
			}
			try
			{
				// Assigns the field directly, bypassing the readonly check and setDirty in
				// setValue. For example "12" becomes 12L, while "1.5" or "" raises
				// NumberFormatException, which is reported as ValidationException.
				this.value = Long.valueOf(value);
			} catch (RuntimeException e)
			{
				throw new ValidationException("HiParm_CheckServicePack/Value: invalid attribute value:"+value+"! "+e.getMessage());
			}catch (Exception e)
			{
				throw new ValidationException("HiParm_CheckServicePack/Value: invalid attribute value:"+value+"! "+e.getMessage());
			}
			// readElement runs only after both required attributes have parsed successfully.
			readElement(attris);
		} catch (RuntimeException e)
		{
			throw new SAXException(e);
		} catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

  /**
    * Set readonly, including all obsolete items
    */
	public void setReadonly()
	{
		super.setReadonly();
		// Passes readonly on to each obsolete item so they also refuse changes.
		for (int i=0; i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

  /**
    * check the integrity of the item
    */
public void checkIntegrity() throws SAXException
	{
	//no nessary
	}

  /**
    * Import from an xml-format Element
    */
public void importFromElement(Element element)
		throws ValidationException
  {
    // The element name must match exactly, or nothing is imported.
    if (!"HiParm_CheckServicePack".equals(element.getNodeName()))
    {
      throw new ValidationException("HiParm_CheckServicePack: can't import element("+element.getNodeName()+")!");
    }
    String value = XMLHelper.getAttribute(element,"Operator");
    if (value == null)
    {
      throw new ValidationException("HiParm_CheckServicePack/Operator: attribute is required!");
    }
    setOperatorValue(value);
    value = XMLHelper.getAttribute(element,"Value");
    if (value == null)
    {
      throw new ValidationException("HiParm_CheckServicePack/Value: attribute is required!");
    }
    try
    {
      this.value = Long.valueOf(value);
    } catch (RuntimeException e)
    {
      throw new ValidationException("HiParm_CheckServicePack/Value: invalid attribute value:"+value+"! "+e.getMessage());
    }catch (Exception e)
    {
      throw new ValidationException("HiParm_CheckServicePack/Value: invalid attribute value:"+value+"! "+e.getMessage());
    }
    ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    for (int i=0; i<obsoleteItems.size(); i++)
    {
      Element e = obsoleteItems.get(i);
      // Each ObsoleteItem must carry DeletedI. DeletedT is optional, but when present it must
      // parse as a long, so "abc" fails the whole import.
      String deletedI = XMLHelper.getAttribute(e,"DeletedI");
      if(deletedI==null)
        throw new ValidationException("HiParm_CheckServicePack/ObsoleteItem/DeletedI: element is require!");
      ObsoleteItem obItem = new ObsoleteItem(deletedI);
      String deletedT = XMLHelper.getAttribute(e,"DeletedT");
      if (deletedT!=null) {
        try
        {
          obItem.setDeletedT(Long.parseLong(deletedT));
        }catch (Exception ex)
        {
          throw new ValidationException("HiParm_CheckServicePack/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
        }
      }
      addObsoleteItem(obItem);
    }
    readElement(element);
    // Import counts as a change, so the object is flagged as not clean, as in placeSonObject.
    setClean(false);
  }

  /**
    * Export to an xml-format Element
    */
  public Element exportToElement(Document doc)
                throws ValidationException
  {
    // Because validate throws first, the null guards on operator and value below always pass.
    validate();
    Element element = doc.createElement("HiParm_CheckServicePack");
    if(operator!=null){element.setAttribute("Operator",getOperatorValue());}
    if(value!=null){element.setAttribute("Value",value.toString());}
    Vector<?> v = getChildren();
    for (int i=0;i<v.size();i++)
    {
      // Every child must implement Transportable, or the cast throws ClassCastException.
      Transportable t=(Transportable)v.get(i);
      element.appendChild(t.exportToElement(doc));
    }
    for(int i=0; i<getObsoleteItemCount();i++)
    {
      ObsoleteItem o = getObsoleteItem(i);
      Element e = doc.createElement("ObsoleteItem");
      e.setAttribute("DeletedI",o.getDeletedI());
      // A DeletedT of -1 means none, and the attribute is then omitted.
      if (o.getDeletedT()!=-1)
        e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
      element.appendChild(e);
    }
    updateElement(element);
    return element;
  }

  /**
    * Serialize to XML-formated stream object
    *@param os_for_xml_generating output stream for XML generation
    */
  public void doSerialize(OutputStream os_for_xml_generating) throws
		ValidationException
  {
	doSerialize(os_for_xml_generating, false);
  }

  /**
    * Serialize to XML-formated stream object
    *@param os_for_xml_generating output stream for XML generation
    */
  public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws
		ValidationException
  {
    try
    {
      validate();
      // Each attribute is appended with a trailing space. The trim before writing removes the last
      // one, so the tag ends directly in '>' or "/>".
      StringBuffer strAttrs = new StringBuffer("<HiParm_CheckServicePack ");
      if(operator!=null){strAttrs.append("Operator=\"").append(getOperatorValue()).append("\" ");}
      if(value!=null){strAttrs.append("Value=\"").append(value.toString()).append("\" ");}
      if(nameSpace!=null && nameSpace.trim().length()>0)
      {
        strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
      }
      // The bookkeeping values _i, _t, _d and _v are always written, even when nameSpace is blank.
      strAttrs.append("_i=\""+getI()+"\" ");
      strAttrs.append("_t=\""+getT()+"\" ");
      strAttrs.append("_d=\""+getD()+"\" ");
      strAttrs.append("_v=\""+getV()+"\" ");
	  
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
      // closed records whether '>' has been written. This choice decides between a self-closing
      // tag and an explicit end tag.
      boolean closed = false;
      Vector<?> v = getChildren();
      int cNum = v.size();
      int oNum = getObsoleteItemCount();
      // Children are written before obsolete items, and both sit inside the opened tag.
      if(cNum>0||oNum>0)
      {
        os_for_xml_generating.write('>');
        closed = true;
        for (int i=0;i<v.size();i++)
        {
          Transportable t=(Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
        for(int i=0; i<getObsoleteItemCount();i++)
        {
          ObsoleteItem o = getObsoleteItem(i);
          o.doSerialize(os_for_xml_generating);
        }
      }
	  
	  // Metadata can force the tag open even without content. For example, with no children, no
	  // obsolete items and metadata present, the output is the start tag, '>', the Metadata
	  // element and then the end tag.
	  if(appendMetadata){
	  	MetadataAttributes metadata = getMetadataAttributes();
	  	if(metadata!=null){
			if(!closed){
	  			os_for_xml_generating.write('>');
				closed = true;
			}
			// The checksum is written under the attribute name ChechSum exactly as spelled here,
			// so any reader must use the same name. Owner is added only when it is non-null.
			StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
			metaStr.append(metadata.getChecksum()).append("\"");
			if(metadata.getOwner()!=null){
				metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
			}
			metaStr.append("/>");
	  		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		}
	  }
	  
	  // With no children, no obsolete items and no metadata written, the element closes itself
	  // with "/>".
	  if(!closed)
		os_for_xml_generating.write("/>".getBytes("UTF-8"));
	  else
		os_for_xml_generating.write("</HiParm_CheckServicePack>".getBytes("UTF-8"));
    }catch(IOException e)
    {
      // Stream failures are reported as ValidationException carrying only the IOException message.
      throw new ValidationException(e.getMessage());
    }
  }
}
