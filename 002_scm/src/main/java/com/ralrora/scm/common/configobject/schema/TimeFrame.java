/*
 * Holds a time window as four optional Integer fields (start hour, end hour, start minute, end
 * minute) for a configuration object in the schema namespace, and converts it between SAX parsing,
 * DOM import and export, and XML bytes written straight to a stream. Each field stays null until
 * an attribute is read or a setter is called, and null fields are left out of both outputs, so the
 * defaults (0:00 to 24:00) exist only through the getDef methods. Every path handles the fields in
 * one order: StartHour, EndHour, StartMin, EndMin. ObsoleteItem records and child objects are held
 * by the ConfigObject base class and follow the attributes in both export forms.
 */
package com.ralrora.scm.common.configobject.schema;

public class TimeFrame
	extends com.ralrora.scm.common.configobject.ConfigObject
{
   	private static final long serialVersionUID = 1L;
	
	/**
	 * Four separate nullable fields, so any subset can be present; no method here checks ranges or
	 * that the start comes before the end, so StartHour="25" is stored as 25.
	 */
	private Integer startHour;
	private Integer endHour;
	private Integer startMin;
	private Integer endMin;

	public TimeFrame()
	{
		this(true);
	}
	
	public TimeFrame(boolean needInit)
	{
		// Set before init() runs; doSerialize writes it as the NameSpace attribute whenever it is
		// not blank.
		this.nameSpace = "schema";
		if(needInit) init();
	}

	public String getObjectTypeName()
	{
		return "TimeFrame";
	}
	
	public Integer getDefStartHour()
	{
		return Integer.valueOf(0);
	}
	public Integer getOptStartHour()
	{
		return startHour;
	}

	/**
	 * Throws java.lang.Error on a read-only object before setDirty, so a rejected call changes
	 * nothing; null is accepted and removes the attribute from later exports.
	 */
	public void setOptStartHour(Integer value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		startHour = value;
	}

	public Integer getDefEndHour()
	{
		// End hour defaults to 24 together with an end minute of 0, so the default window runs
		// from 0:00 to 24:00, the whole day.
		return Integer.valueOf(24);
	}
	public Integer getOptEndHour()
	{
		return endHour;
	}

	public void setOptEndHour(Integer value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		// Sets only this field; the other three keep their values and nothing compares them with
		// each other.
		endHour = value;
	}

	public Integer getDefStartMin()
	{
		return Integer.valueOf(0);
	}
	public Integer getOptStartMin()
	{
		return startMin;
	}

	public void setOptStartMin(Integer value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		startMin = value;
	}

	public Integer getDefEndMin()
	{
		return Integer.valueOf(0);
	}
	public Integer getOptEndMin()
	{
		return endMin;
	}

	public void setOptEndMin(Integer value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		endMin = value;
	}

	public int getObjectType()
	{
		// Fixed numeric type code for this class, returned unchanged on every call.
		return 82;
	}

	/**
	 * Accepts any values, including out-of-range hours or minutes; both export methods call it
	 * first, so a check added here stops both.
	 */
	public void validate()
		throws com.ralrora.scm.common.configobject.ValidationException
	{
	}

	/**
	 * Only ObsoleteItem children are kept, and each one marks the object not clean; children of
	 * other types are dropped without error.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject)
		throws org.xml.sax.SAXException
	{
		if(sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem)
		{
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent)
		throws org.xml.sax.SAXException
	{
	}

	public void initByAttributes(org.xml.sax.Attributes attris)
		throws org.xml.sax.SAXException
	{
		// The outer catches wrap every failure, including the ValidationExceptions from the inner
		// catches, in a SAXException for the parser.
		try{
			// Attributes are parsed one at a time and the first bad one aborts, so fields parsed
			// before it stay set; for example StartHour="8" EndHour="x" leaves startHour at 8 and
			// throws for EndHour.
			String tempStr = attris.getValue("StartHour");
			if(tempStr!=null)
			{
				try
				{
					// Integer.valueOf accepts only an optional sign and decimal digits within the
					// int range, so "08" gives 8 while "8.5" or " 8" throw NumberFormatException.
					java.lang.Integer value = java.lang.Integer.valueOf(tempStr);
					startHour = value;
				}
				catch (java.lang.RuntimeException e)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/StartHour: invalid attribute value:" + tempStr+"! "+e.getMessage());
				}
				catch (java.lang.Exception e)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/StartHour: invalid attribute value:" + tempStr+"! "+e.getMessage());
				}
			}

			tempStr = attris.getValue("EndHour");
			if(tempStr!=null)
			{
				try
				{
					java.lang.Integer value = java.lang.Integer.valueOf(tempStr);
					endHour = value;
				}
				catch (java.lang.RuntimeException e)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/EndHour: invalid attribute value:" + tempStr+"! "+e.getMessage());
				}
				catch (java.lang.Exception e)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/EndHour: invalid attribute value:" + tempStr+"! "+e.getMessage());
				}
			}

			tempStr = attris.getValue("StartMin");
			if(tempStr!=null)
			{
				try
				{
					java.lang.Integer value = java.lang.Integer.valueOf(tempStr);
					startMin = value;
				}
				catch (java.lang.RuntimeException e)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/StartMin: invalid attribute value:" + tempStr+"! "+e.getMessage());
				}
				catch (java.lang.Exception e)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/StartMin: invalid attribute value:" + tempStr+"! "+e.getMessage());
				}
			}

			tempStr = attris.getValue("EndMin");
			if(tempStr!=null)
			{
				try
				{
					java.lang.Integer value = java.lang.Integer.valueOf(tempStr);
					endMin = value;
				}
				catch (java.lang.RuntimeException e)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/EndMin: invalid attribute value:" + tempStr+"! "+e.getMessage());
				}
				catch (java.lang.Exception e)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/EndMin: invalid attribute value:" + tempStr+"! "+e.getMessage());
				}
			}

			// Runs after the four typed attributes, whichever of them were present, and passes the
			// same attributes to the inherited readElement.
			readElement(attris);
		}
		catch (java.lang.RuntimeException e)
		{
			throw new org.xml.sax.SAXException(e);
		}
		catch (java.lang.Exception e)
		{
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Locks the base object, then each ObsoleteItem, so their setters are blocked as well; the
	 * entries of getChildren are not visited here.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		com.ralrora.scm.common.configobject.ObsoleteItem o = null;

		for(int i=0;i<getObsoleteItemCount();i++)
		{
			o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	public void checkIntegrity()
		throws org.xml.sax.SAXException
	{
	}

	/**
	 * The element name must equal TimeFrame exactly, or a ValidationException is thrown before any
	 * field is touched.
	 */
	public void importFromElement(org.w3c.dom.Element element)
		throws com.ralrora.scm.common.configobject.ValidationException
	{
		//validate the element
		if(!"TimeFrame".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame: can't import element("+element.getNodeName()+")!");

		//analyze attributes
		String attr;

		// Same per-attribute parsing as the SAX path, but a failure here leaves as a
		// ValidationException with no SAXException wrapper; fields parsed earlier keep their new
		// values.
		attr = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "StartHour");
		if(attr!=null)
		{
			try{
				startHour = java.lang.Integer.valueOf(attr);
			}catch(java.lang.Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/StartHour: invalid attribute value:" + attr+"! "+e.getMessage());
			}
		}
		attr = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "EndHour");
		if(attr!=null)
		{
			try{
				endHour = java.lang.Integer.valueOf(attr);
			}catch(java.lang.Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/EndHour: invalid attribute value:" + attr+"! "+e.getMessage());
			}
		}
		attr = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "StartMin");
		if(attr!=null)
		{
			try{
				startMin = java.lang.Integer.valueOf(attr);
			}catch(java.lang.Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/StartMin: invalid attribute value:" + attr+"! "+e.getMessage());
			}
		}
		attr = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "EndMin");
		if(attr!=null)
		{
			try{
				endMin = java.lang.Integer.valueOf(attr);
			}catch(java.lang.Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/EndMin: invalid attribute value:" + attr+"! "+e.getMessage());
			}
		}
		// Each ObsoleteItem must have DeletedI, while DeletedT is optional and must parse as a
		// long; items are added in document order, so an error on a later item keeps the earlier
		// ones.
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++)
		{
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String tempStr = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			if(tempStr==null)
				throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/ObsoleteItem/DeletedI: element is require!");
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = new com.ralrora.scm.common.configobject.ObsoleteItem(tempStr);
			tempStr = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			if(tempStr!=null)
			{
				try
				{
					obItem.setDeletedT(java.lang.Long.parseLong(tempStr));
				}
				catch(java.lang.Exception ex)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("TimeFrame/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		//import myself
		readElement(element);
		// Runs after readElement, so the object counts as changed once import succeeds.
		setClean(false);
	}

	/**
	 * Writes the non-null fields as attributes, then child objects, then ObsoleteItems; a field
	 * never set is absent from the output rather than written as its default.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws com.ralrora.scm.common.configobject.ValidationException
	{
		this.validate();

        org.w3c.dom.Element element = doc.createElement("TimeFrame");

		if(startHour!=null)
			element.setAttribute("StartHour", startHour.toString());
		if(endHour!=null)
			element.setAttribute("EndHour", endHour.toString());
		if(startMin!=null)
			element.setAttribute("StartMin", startMin.toString());
		if(endMin!=null)
			element.setAttribute("EndMin", endMin.toString());

		//export MIO
        java.util.Vector v = getChildren();
		// Each child is cast to Transportable and exports itself into the same document, so a
		// child of another type throws ClassCastException partway through.
		for(int i=0;i<v.size();i++)
		{
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<getObsoleteItemCount();i++)
		{
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no DeletedT, so the attribute is left out, which matches import treating
			// DeletedT as optional.
			if(o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		// Called last, after all own attributes and children are on the element.
		this.updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating)
		throws com.ralrora.scm.common.configobject.ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata)
		throws com.ralrora.scm.common.configobject.ValidationException
	{
        try
		{
			this.validate();

			// With only startHour=8 and endHour=17 set, the buffer becomes <TimeFrame
			// StartHour="8" EndHour="17" NameSpace="schema" _i="…" … _v="…" and the minutes are
			// omitted; each pair ends in a space that trim() removes before writing.
			java.lang.StringBuffer strAttrs = new java.lang.StringBuffer("<TimeFrame ");
			if(startHour!=null)
				strAttrs.append("StartHour=\"").append(startHour.toString()).append("\" ");
			if(endHour!=null)
				strAttrs.append("EndHour=\"").append(endHour.toString()).append("\" ");
			if(startMin!=null)
				strAttrs.append("StartMin=\"").append(startMin.toString()).append("\" ");
			if(endMin!=null)
				strAttrs.append("EndMin=\"").append(endMin.toString()).append("\" ");

			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// Written as UTF-8 with the start tag still open; the choice between "/>" and '>' is
			// made below.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			//export MIO
			boolean closed = false;
			java.util.Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// Children or obsolete items mean the tag needs a body, so '>' is written here and
			// closed tells the end to write </TimeFrame>.
			if(cNum>0 || oNum>0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++)
				{
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				// ObsoleteItems come after all children, and each one writes its own element to
				// the stream.
				for(int i=0;i<getObsoleteItemCount();i++)
				{
					com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if(appendMetadata)
			{
				com.ralrora.scm.common.configobject.MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null)
				{
					{
						// Metadata also needs a body: if nothing has closed the start tag yet, '>'
						// is written first, so the output always ends with </TimeFrame>.
						if(!closed)
						{
							os_for_xml_generating.write('>');
							closed = true;
						}
						java.lang.StringBuffer metaStr = new java.lang.StringBuffer("<Metadata ChechSum=\"");
						metaStr.append(metadata.getChecksum()).append("\"");
						if(metadata.getOwner()!=null)
							metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
						metaStr.append("/>");
						os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
					}
				}
			}

			// Only an object with no children, no obsolete items and no written metadata ends as a
			// single self-closed tag.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</TimeFrame>".getBytes("UTF-8"));
		}catch(java.io.IOException e){
			// Any stream failure becomes a ValidationException carrying only the IOException
			// message; bytes already written stay in the stream.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
