/*
 * Holds one optional Long setting for a configuration object in the schema namespace and moves it
 * between three forms: SAX parsing (initByAttributes, plus placeSonObject for child ObsoleteItem
 * records), DOM import and export, and XML bytes written straight to a stream by doSerialize. The
 * field stays null until a value is parsed or set, and both output paths skip the ScanTuning
 * attribute when it is null, so the default from getDefScanTuning is never written. ObsoleteItems
 * and child objects are held by the ConfigObject base class and are walked on each export and when
 * the object is made read-only.
 */
package com.ralrora.scm.common.configobject.schema;

public class Throttling
	extends com.ralrora.scm.common.configobject.ConfigObject
{
   	private static final long serialVersionUID = 1L;
	
	/**
	 * Null when no ScanTuning attribute was read and no value was set; getOptScanTuning returns it
	 * unchanged and does not substitute the default of 10.
	 */
	private Long scanTuning;

	public Throttling()
	{
		this(true);
	}
	
	public Throttling(boolean needInit)
	{
		// Set before init() runs, so the namespace is in place for anything init() does;
		// doSerialize writes it as the NameSpace attribute unless it is blank.
		this.nameSpace = "schema";
		if(needInit) init();
	}

	public String getObjectTypeName()
	{
		return "Throttling";
	}
	
	/**
	 * Fixed default of 10; it is not stored in the field, so exports never write it.
	 */
	public Long getDefScanTuning()
	{
		return Long.valueOf(10);
	}
	public Long getOptScanTuning()
	{
		return scanTuning;
	}

	/**
	 * On a read-only object this throws java.lang.Error before setDirty, so neither the field nor
	 * the dirty state changes; null is accepted and drops the attribute from later exports.
	 */
	public void setOptScanTuning(Long value)
	{
		if(isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		scanTuning = value;
	}

	public int getObjectType()
	{
		// Fixed numeric type code for this class, returned unchanged on every call.
		return 670;
	}

	/**
	 * Accepts any state; exportToElement and doSerialize call it before writing anything, so a
	 * check added here stops both exports.
	 */
	public void validate()
		throws com.ralrora.scm.common.configobject.ValidationException
	{
	}

	/**
	 * SAX callback for nested elements: only an ObsoleteItem is kept, and adding it marks the
	 * object not clean; a child of any other type is ignored.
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
		// The outer catches wrap every failure, including the ValidationException thrown by the
		// inner catches, in a SAXException, so the parser only ever sees SAXException.
		try{
			String tempStr = attris.getValue("ScanTuning");
			if(tempStr!=null)
			{
				try
				{
					// Long.valueOf rejects non-numeric text and values outside the long range; for
					// example "abc" throws NumberFormatException, which becomes a
					// ValidationException quoting the bad text.
					java.lang.Long value = java.lang.Long.valueOf(tempStr);
					scanTuning = value;
				}
				catch (java.lang.RuntimeException e)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("Throttling/ScanTuning: invalid attribute value:" + tempStr+"! "+e.getMessage());
				}
				catch (java.lang.Exception e)
				{
					throw new com.ralrora.scm.common.configobject.ValidationException("Throttling/ScanTuning: invalid attribute value:" + tempStr+"! "+e.getMessage());
				}
			}

			// Runs after the typed attribute, whether or not ScanTuning was present, and passes
			// the same attributes to the inherited readElement.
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
	 * Locks this object through the base class, then each ObsoleteItem, so their own setters are
	 * blocked too; the objects from getChildren are not visited here.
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
	 * DOM counterpart of initByAttributes: the element name must be exactly Throttling, otherwise
	 * nothing is read.
	 */
	public void importFromElement(org.w3c.dom.Element element)
		throws com.ralrora.scm.common.configobject.ValidationException
	{
		//validate the element
		if(!"Throttling".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException("Throttling: can't import element("+element.getNodeName()+")!");

		//analyze attributes
		String attr;

		attr = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ScanTuning");
		if(attr!=null)
		{
			try{
				scanTuning = java.lang.Long.valueOf(attr);
			}catch(java.lang.Exception e){
				throw new com.ralrora.scm.common.configobject.ValidationException("Throttling/ScanTuning: invalid attribute value:" + attr+"! "+e.getMessage());
			}
		}
		// Each ObsoleteItem child must carry DeletedI; DeletedT is optional and must parse as a
		// long. Items are added in document order, so a failure partway leaves the earlier items
		// already added.
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++)
		{
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String tempStr = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			if(tempStr==null)
				throw new com.ralrora.scm.common.configobject.ValidationException("Throttling/ObsoleteItem/DeletedI: element is require!");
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
					throw new com.ralrora.scm.common.configobject.ValidationException("Throttling/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		//import myself
		readElement(element);
		// Runs after readElement, so the imported state is marked not clean.
		setClean(false);
	}

	/**
	 * Builds the element in this order: attribute, child objects, then ObsoleteItems. DeletedT is
	 * written only when it is not -1, which matches import treating DeletedT as optional.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws com.ralrora.scm.common.configobject.ValidationException
	{
		this.validate();

        org.w3c.dom.Element element = doc.createElement("Throttling");

		if(scanTuning!=null)
			element.setAttribute("ScanTuning", scanTuning.toString());

		//export MIO
        java.util.Vector v = getChildren();
		// Each child must implement Transportable, otherwise the cast throws ClassCastException
		// partway through the export.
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
			if(o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		// Called last, once all own attributes and children are on the element.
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

			// Each attribute is followed by a space and trim() removes the last one, so
			// ScanTuning=5 gives <Throttling ScanTuning="5" NameSpace="schema" _i="…" … _v="…"
			// with the tag still open.
			java.lang.StringBuffer strAttrs = new java.lang.StringBuffer("<Throttling ");
			if(scanTuning!=null)
				strAttrs.append("ScanTuning=\"").append(scanTuning.toString()).append("\" ");

			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			//export MIO
			boolean closed = false;
			java.util.Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// '>' is written only when there is body content; closed records this so the end
			// writes either "/>" or "</Throttling>".
			if(cNum>0 || oNum>0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++)
				{
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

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
						// Metadata alone also forces the long form: with no children and no items
						// it writes '>' here, then the Metadata element, then the closing tag.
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

			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</Throttling>".getBytes("UTF-8"));
		}catch(java.io.IOException e){
			// Stream failures surface as a ValidationException that carries only the IOException
			// message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
