package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Generated config object for a UserName element: an optional Operator attribute and one or more
 * LocationCriteriaCondition children (group key 276), plus any obsolete items.
 */
public class UserName extends ConfigObject 
{
	/**
	* This restricted string set only can be used in the elements of UserName type.
	* It represents: EQUAL
	*/
	public static final Integer EQUAL = Integer.valueOf(0);

	/**
	* This restricted string set only can be used in the elements of UserName type.
	* It represents: NOT_EQUAL
	*/
	public static final Integer NOT_EQUAL = Integer.valueOf(1);

	private static final long serialVersionUID = 1;

	/**value of the optional attribute 'Operator', null when not set*/
	private Integer operator=null;

	public UserName() 
	{
		this(true);
	}

	public UserName(boolean needInit) 
	{
		nameSpace = "schema";

		// The child group is registered after init so that the list accessors below can rely on
		// key 276 being present.
		if (needInit) {
			init();
		}

		/*child-group:LocationCriteriaCondition :=> it looks like:
		* minOccurs:[1]
		* maxOccurs:[unbound]
		*/
		children.put( new Integer(276),new ChildGroup(1, Integer.MAX_VALUE) );
	}

	/**
	* the function to get the object's type-name
	* @return a String object which represents the object's type-name.
	*/
	public String getObjectTypeName() 
	{
		return "UserName";
	}

	/**
	* This function to return the default value of attribute:Operator.
	* Return:
	* DefOperator The default value.
	*/
	public Integer getDefOperator() 
	{
		return(EQUAL);
	}

	/**
	* This function to return the value of optional attribute:Operator.
	* Return:
	* optOperator The value of attribute.
	*/
	public Integer getOptOperator() 
	{
		return(operator);
	}

	/**
	* This function to return the value of optional attribute:String format of Operator.
	* Return:
	* optOperatorValue The value of attribute.
	* Throws:
	* ValidationException The exception that the attribute's value is invalid in the UserName while getting object from XML file or database.
	*/
	public String getOptOperatorValue() throws ValidationException 
	{
		// An unset Operator returns null, not EQUAL from getDefOperator.
		if(operator == null)
			return(null);

		String s=null;

		// 0 maps to EQUAL and 1 to NOT_EQUAL; any other integer stored through setOptOperator is
		// rejected here, which makes export fail.
		switch(operator.intValue( ))
		{
			case 0:
				s = "EQUAL";
				break;
			case 1:
				s = "NOT_EQUAL";
				break;
			default:
				throw new ValidationException("UserName/Operator: invalid attribute value:"+operator.intValue( )+"!");
		}
		return(s);
	}

	/**
	* This function is to set the value for attribute:Operator.
	* If the user want to remove it, he can use the value "null" to substitute it.
	* Parameter:
	* value The value of attribute
	*/
	public void setOptOperator(Integer value) 
	{
		if(isReadonly( ))
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");

		setDirty();

		operator = value;
	}

	/**
	* This function is to set the value for attribute:String format of Operator.
	* If the user want to remove it, he can use the value "null" to substitute it.
	* Parameter:
	* value The value of attribute
	* Throws:
	* ValidationException The exception that the attribute's value is invalid in the UserName while putting object from XML file or database.
	*/
	public void setOptOperatorValue(String value) throws ValidationException 
	{
		if(isReadonly( ))
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		if(value == null)
		{
			operator = null;
			return;
		}

		// Matching is exact and case sensitive.
		if ("EQUAL".equals(value))
		{
			operator = UserName.EQUAL;
		}
		else if ("NOT_EQUAL".equals(value))
		{
			operator = UserName.NOT_EQUAL;
		}
		else
		{
			throw new ValidationException("UserName/Operator: invalid attribute value:"+value+"!");
		}
	}

	/**
	* This function is to add an item to the child-raw-data: LocationCriteriaCondition.
	*/
	public void addLocationCriteriaCondition(LocationCriteriaCondition value) 
	{
		if(isReadonly( ))
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addLocationCriteriaCondition(int index,LocationCriteriaCondition value) 
	{
		if(isReadonly( ))
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		// Inserts at the given position, so the order of conditions in the output follows the
		// indices used here.
		addChild(index,value);
	}
	/**
	* This function is to get the value of child-raw-data: LocationCriteriaCondition.
	*/
	public java.util.Vector<LocationCriteriaCondition> getLocationCriteriaCondition() 
	{
		// Returns a new Vector filled from the group, so adding to or removing from it does not
		// change this object.
		java.util.Vector<LocationCriteriaCondition> v=new java.util.Vector<LocationCriteriaCondition>();
		java.util.Iterator<Transportable> iterator=children.get(new Integer(276)).iterator();
		while(iterator.hasNext())
			v.add((LocationCriteriaCondition)iterator.next());		
		return (v);
	}

	/**
	* This function is to get the item count of the child-raw-data: LocationCriteriaCondition.
	*/
	public int getLocationCriteriaConditionCount() 
	{
		ChildGroup childGroup=children.get(new Integer(276));
		return childGroup.size();
	}

	/**
	* This function is to get the item by index of the child-raw-data: LocationCriteriaCondition.
	*/
	public LocationCriteriaCondition getLocationCriteriaCondition(int index) 
	{
		ChildGroup childGroup=children.get(new Integer(276));
		// The index must be within 0 and getLocationCriteriaConditionCount() minus one.
		return (LocationCriteriaCondition)childGroup.get(index);
	}

	/**
	* This function is to set the value of child-raw-data: LocationCriteriaCondition.
	*/
	public void setLocationCriteriaCondition(int index,LocationCriteriaCondition v) 
	{
		if(isReadonly( ))
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setChild(index,v);
	}

	/**
	* This function is to remove the value of child-raw-data: LocationCriteriaCondition.
	*/
	public void removeLocationCriteriaCondition(LocationCriteriaCondition v) 
	{
		removeChild(v);
	}

	/**
	* the function to get the object's id 
	* @return int.
	*/
	public int getObjectType() 
	{
		return 271;
	}

	/**
	* the function to validate the object for itself.
	* @exception ValidationException The original exception.
	*/
	public void validate() throws ValidationException 
	{
		// At least one condition is required; an empty UserName cannot be exported or serialized.
		if(getLocationCriteriaConditionCount()<1)
			throw new ValidationException("UserName/LocationCriteriaCondition: attribute is required!");
	}

	/**
	* the function to place child object into the object to new instantiation.
	*/
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException 
	{
		if( sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		// Each placed condition is appended, so the parse keeps document order.
		if( sonObject instanceof LocationCriteriaCondition)
		{
			try
			{
				addLocationCriteriaCondition((LocationCriteriaCondition)sonObject);
				setClean(false);
			}
			catch (RuntimeException re)
			{
				throw new SAXException(re);
			}
			catch (Exception e)
			{
				throw new SAXException(e);
			}
			return;
		}

	}

	/**
	* put the text-content into the object when parsing xml file by sax.
	*/
	public void putTextContent(String tContent) throws org.xml.sax.SAXException 
	{
	}

	/**
	* initialize the atributes of the object instance while reading xml data.
	*/
	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException 
	{
		try
		{
			String tmpStr = null;

			tmpStr = attris.getValue("Operator");
			if( tmpStr!=null )
			{
				setOptOperatorValue(tmpStr);
			}
			// Operator is applied before readElement so an invalid value stops the import early.
			readElement(attris);
		}
		catch (RuntimeException re)
		{
			throw new SAXException(re);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

	public void setReadonly( )
	{
		// Read-only is pushed to every condition and every obsolete item along with this object.
		super.setReadonly( );
	
		int objCnt = getLocationCriteriaConditionCount( );
		LocationCriteriaCondition o;
		for( int i=0; i<objCnt; i++ )
		{
			o = getLocationCriteriaCondition(i);
			o.setReadonly( );
		}
	
		objCnt = getObsoleteItemCount( );
		ObsoleteItem iob;
		for( int i=0; i<objCnt; i++ )
		{
			iob = getObsoleteItem(i);
			iob.setReadonly( );
		}
	}

	public void checkIntegrity( ) throws org.xml.sax.SAXException
	{
		try
		{
			/* check LocationCriteriaCondition:* */
			children.get(new Integer(276)).size( );
		}
		catch (Throwable t)
	{
			throw new SAXException("UserName: can't import element == LocationCriteriaCondition!");
		}
	}

	/**
	* import XML element into object that created from XML file.
	* Parameters:
	* element The XML element which represents the object to be imported.
	* @exception ValidationException The original exception.
	*/
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException 
	{
		if(!"UserName".equals(element.getNodeName()))
			throw new ValidationException("UserName: can't import element("+element.getNodeName( )+")!");

		// attributes
		String value=XMLHelper.getAttribute(element, "Operator");
		if(value!=null)
			setOptOperatorValue(value);

		// child elements
		java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element,"LocationCriteriaCondition");
		/*if there aren't the item child :LocationCriteriaCondition,the exception should be threw out.*/
		if(v.size()<1)
			throw new ValidationException("UserName/LocationCriteriaCondition: element is require!");
		// All conditions are imported in document order.
		for(int i=0; i<v.size( ); i++)
		{
			LocationCriteriaCondition locationCriteriaConditionObj = new LocationCriteriaCondition( );
			locationCriteriaConditionObj.importFromElement(v.get(i));
			addLocationCriteriaCondition(locationCriteriaConditionObj);
		}
		v = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0; i<v.size( ); i++)
		{
			Element e = v.get(i);
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null)
				throw new ValidationException("UserName/ObsoleteItem/DeletedI: element is require!");
			// DeletedI is required; DeletedT is optional and must parse as a long.
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null)
			{
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("UserName/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage( ));
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		setClean(false);
	}

	/**
	* export object to XML element.
	* Parameters:
	* doc The XML document used to create the element.
	* Return:
	* A XML Element created according to the object content.
	* @exception ValidationException The original exception.
	*/
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException 
	{
		validate();

		Element element = doc.createElement("UserName");
		// attributes
		if(operator!=null)
			element.setAttribute("Operator", getOptOperatorValue());
		// sub-elements
		java.util.Vector<?> v=getChildren();
		for(int i=0; i<v.size( ); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// obsolete items
		for(int i=0; i<getObsoleteItemCount( ); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI( ));
			// A DeletedT of -1 marks an unset time and is not written.
			if(o.getDeletedT( )!=-1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);

		return element;
	}

	/**
	* serialize the object into byte-stream. If it has sub-elements, they will be serialized at the same time.
	* Parameters:
	* os_for_xml_generating The output stream for generating xml data.
	* @exception ValidationException The original exception.
	*/
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException 
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	* serialize the object into byte-stream. If it has sub-elements, they will be serialized at the same time.
	* Parameters:
	* os_for_xml_generating The output stream for generating xml data.
	* appendMetadata The flag: to decide output the metadata or not
	* @exception ValidationException The original exception.
	*/
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException 
	{
		try
		{
			// Validation runs before any bytes are written so a UserName without conditions leaves
			// the stream untouched.
			validate( );

			//serializing itself
			StringBuffer strAttrs=new StringBuffer("<UserName ");

			// attributes
			if(operator != null)
			{
				strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
			}

			// indicator fields
			if( (nameSpace != null) && (nameSpace.trim().length()>0) )
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// schema indicator fields
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The trailing space is trimmed before the tag is closed with ">" or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed=false;

			// sub-elements
			java.util.Vector<?> v = getChildren();

			int cNum=v.size( );
			int oNum=getObsoleteItemCount( );
			// Because validate requires a condition, cNum is at least one here, so the start tag
			// is always closed on this path.
			if((cNum>0)||(oNum>0))
			{
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0; i<v.size( ); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// obsolete items
				for(int i=0; i<getObsoleteItemCount( ); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if(appendMetadata)
			{
				MetadataAttributes metadata=getMetadataAttributes();
				if(metadata!=null)
				{
					// Metadata may need the start tag closed if nothing else closed it.
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed=true;
					}

					StringBuffer strBuf=new StringBuffer("<Metadata ");
					// attributes
					strBuf.append("ChechSum=\"").append( metadata.getChecksum( ) ).append("\"");

					// attributes
					if(metadata.getOwner( )!=null)
						strBuf.append(" Owner=\"").append( metadata.getOwner( ) ).append("\"");
					strBuf.append("/>");

					// put metadata into the output stream
					os_for_xml_generating.write(strBuf.toString().getBytes("UTF-8"));
				}
			}

			// A finished start tag needs a full end tag; otherwise the element is self-closing.
			if(!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
				os_for_xml_generating.write("</UserName>".getBytes("UTF-8"));
		}
		catch(java.io.IOException e)
		{
			// I/O failures surface as ValidationException carrying only the message.
			throw new ValidationException(e.getMessage( ));
		}
	}
}
