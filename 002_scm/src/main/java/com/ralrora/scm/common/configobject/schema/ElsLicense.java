/*
 * Holds one ElsLicense record: a required Id, a required text content, a set of optional license
 * attributes, and obsolete-item markers kept through ConfigObject. The record can be filled in
 * four ways: from SAX attributes (initByAttributes, with putTextContent and placeSonObject), from
 * a DOM element (importFromElement), or field by field through the setters. It is written out
 * either as a DOM element (exportToElement) or as UTF-8 XML bytes on a stream (doSerialize). Both
 * writers call validate first, so Id and content must be set before export. ClientProductType is
 * stored as an integer code but crosses XML as the names SEP or SNAC.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML attribute names are the field names with an initial capital, for example meterCount travels
 * as MeterCount and gracePoicy as GracePoicy. Every reader and writer here uses that same
 * spelling.
 */
public class ElsLicense extends ConfigObject {

	/**
	 * Integer code kept in clientProductType for the name "SEP". getOptClientProductTypeValue and
	 * setOptClientProductTypeValue map between the code and the name.
	 */
	public static final Integer SEP=0;
	
	/**
	 * Code for the name "SNAC". Any code other than 0 or 1 makes getOptClientProductTypeValue
	 * throw, and with it both export methods.
	 */
	public static final Integer SNAC=1;
	

	private static final long serialVersionUID = 1L;



	/**
	 * Required. validate, initByAttributes and importFromElement each reject a record without it.
	 */
	private String id;

	/**
	 * Like endDate, warmPolicy and gracePoicy, it is parsed with Long.valueOf from a decimal
	 * string and written back with toString; for example "1700" becomes 1700 and is written as
	 * "1700".
	 */
	private Long startDate;


	private Long endDate;


	/**
	 * Like graceCountPct and licenseCategory, it is parsed with Integer.valueOf. A value beyond
	 * the int range, such as "3000000000", throws NumberFormatException and is reported as an
	 * invalid attribute value.
	 */
	private Integer meterCount;


	private Integer graceCountPct;


	private String serialNumber;


	private String fulfillmentID;


	private String serialID;


	private Long warmPolicy;


	private Long gracePoicy;


	private String productID;


	private String productType;


	private String productName;


	/**
	 * The readers set this to true only for the exact text "1"; any other text, including "true",
	 * gives false. Both writers emit it as "1" or "0".
	 */
	private Boolean deleted;


	/**
	 * Holds the code SEP (0) or SNAC (1); the string accessors translate it to and from the XML
	 * name.
	 */
	private Integer clientProductType;


	/**
	 * Kept as free text alongside startDate. No code here derives one from the other or checks
	 * that they agree; the same holds for endDateString and endDate.
	 */
	private String startDateString;


	private String endDateString;


	private String version;


	private String associatedLicenses;


	private Integer licenseCategory;


	/**
	 * Required text body. Both export methods write it as a CDATA section, and importFromElement
	 * reads it back from one.
	 */
	private String content;






	public ElsLicense(){
		// Default construction always runs init.
		this(true);
	}
	/**
	 * @param needInit whether to run init() after setting the name space
	 */
	public ElsLicense(boolean needInit){
		// The name space is set before init runs, so init already sees it. doSerialize later
		// writes it as the NameSpace attribute.
		this.nameSpace="schema";
		if (needInit){
			this.init();
		}
	}

	/**
	 * Matches the element name that importFromElement accepts and that both export methods
	 * produce.
	 */
	public String getObjectTypeName(){
		return "ElsLicense";
	}

	public String getId(){
		return this.id;
	}
	public void setId(String value){
		// The setters that follow use the same steps: throw an Error if the object is read-only,
		// mark it dirty, then store the value. A rejected call therefore leaves the field
		// unchanged.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.id=value;
	}



	/**
	 * The Opt getters return null for an attribute that was never set or read; the export methods
	 * then leave that attribute out.
	 */
	public Long getOptStartDate(){
		return this.startDate;
	}
	public void setOptStartDate(Long value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.startDate=value;
	}

	public Long getOptEndDate(){
		return this.endDate;
	}
	public void setOptEndDate(Long value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.endDate=value;
	}

	public Integer getOptMeterCount(){
		return this.meterCount;
	}
	public void setOptMeterCount(Integer value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.meterCount=value;
	}

	public Integer getOptGraceCountPct(){
		return this.graceCountPct;
	}
	public void setOptGraceCountPct(Integer value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.graceCountPct=value;
	}

	public String getOptSerialNumber(){
		return this.serialNumber;
	}
	public void setOptSerialNumber(String value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.serialNumber=value;
	}

	public String getOptFulfillmentID(){
		return this.fulfillmentID;
	}
	public void setOptFulfillmentID(String value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.fulfillmentID=value;
	}

	public String getOptSerialID(){
		return this.serialID;
	}
	public void setOptSerialID(String value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.serialID=value;
	}

	public Long getOptWarmPolicy(){
		return this.warmPolicy;
	}
	public void setOptWarmPolicy(Long value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.warmPolicy=value;
	}

	public Long getOptGracePoicy(){
		return this.gracePoicy;
	}
	public void setOptGracePoicy(Long value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.gracePoicy=value;
	}

	public String getOptProductID(){
		return this.productID;
	}
	public void setOptProductID(String value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.productID=value;
	}

	public String getOptProductType(){
		return this.productType;
	}
	public void setOptProductType(String value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.productType=value;
	}

	public String getOptProductName(){
		return this.productName;
	}
	public void setOptProductName(String value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.productName=value;
	}

	public Boolean getOptDeleted(){
		return this.deleted;
	}
	public void setOptDeleted(Boolean value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.deleted=value;
	}

	public Integer getOptClientProductType(){
		return this.clientProductType;
	}
	/**
	 * Maps the stored code to its name: 0 gives "SEP" and 1 gives "SNAC". A null code gives null,
	 * and any other code, such as 2, throws ValidationException.
	 */
	public String getOptClientProductTypeValue() throws ValidationException{
		if(this.clientProductType==null)
			return null;
		String s=null;
		switch (this.clientProductType.intValue()){
		case 0:
			s="SEP";
			break;
		case 1:
			s="SNAC";
			break;
		default:
			throw new ValidationException("ElsLicense/ClientProductType: invalid attribute value:"+this.clientProductType+"!");

		}
		return s;
	}
	public void setOptClientProductType(Integer value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.clientProductType=value;
	}
	/**
	 * Accepts only the exact names "SEP" and "SNAC". The comparison is case-sensitive, so "sep"
	 * throws ValidationException. A null value clears the code.
	 */
	public void setOptClientProductTypeValue(String value) throws ValidationException{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if(value==null){
			this.clientProductType=null;
			return;
		}
		if("SEP".equals(value)){
			this.clientProductType=ElsLicense.SEP;
		}else
		if("SNAC".equals(value)){
			this.clientProductType=ElsLicense.SNAC;
		}else
		{
			throw new ValidationException("ElsLicense/ClientProductType: invalid attribute value:"+value+"!");
		}
	}

	public String getOptStartDateString(){
		return this.startDateString;
	}
	public void setOptStartDateString(String value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.startDateString=value;
	}

	public String getOptEndDateString(){
		return this.endDateString;
	}
	public void setOptEndDateString(String value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.endDateString=value;
	}

	public String getOptVersion(){
		return this.version;
	}
	public void setOptVersion(String value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.version=value;
	}

	public String getOptAssociatedLicenses(){
		return this.associatedLicenses;
	}
	public void setOptAssociatedLicenses(String value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.associatedLicenses=value;
	}

	public Integer getOptLicenseCategory(){
		return this.licenseCategory;
	}
	public void setOptLicenseCategory(Integer value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.licenseCategory=value;
	}

	public String getContent(){
		return this.content;
	}
	public void setContent(String value){
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		this.setDirty();

		this.content=value;
	}



	/**
	 * Fixed type code for this class.
	 */
	public int getObjectType(){
		return 18;
	}

	/**
	 * Id is checked before content, so when both are missing only the Id error is reported. Both
	 * export methods call this before they produce any output.
	 */
	public void validate() throws ValidationException{
		if(this.id==null)
			throw new ValidationException("ElsLicense/Id: attribute is required!");
		if(this.content==null)
			throw new ValidationException("ElsLicense: content is required!");
		
	}

	/**
	 * Only ObsoleteItem children are kept, and adding one clears the clean flag. Any other child
	 * object passed here is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
		}
	}

	/**
	 * Replaces any earlier content with the given text as a whole.
	 */
	public void putTextContent(String tContent) throws SAXException{
		this.content=tContent;
	}

	/**
	 * Any exception thrown while the attributes are read leaves this method as a SAXException that
	 * wraps the cause. That includes the ValidationException for a missing Id or an unparsable
	 * number.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{

			String value =null;
			// Id is read first and is the only required attribute. Fields are assigned in order,
			// so a failure on a later attribute leaves the earlier fields already set.
			value=attris.getValue("Id");
			if(value==null)
				throw new ValidationException("ElsLicense/Id: attribute is required!");

			this.id=value;
			value=attris.getValue("StartDate");
			if(value!=null){
				
				try{
					// For example, "12a" makes Long.valueOf throw NumberFormatException, which is
					// caught here and reported with the attribute name and value.
					this.startDate=Long.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("ElsLicense/StartDate: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(Exception e){
					throw new ValidationException("ElsLicense/StartDate: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value=attris.getValue("EndDate");
			if(value!=null){
				
				try{
					this.endDate=Long.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("ElsLicense/EndDate: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(Exception e){
					throw new ValidationException("ElsLicense/EndDate: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value=attris.getValue("MeterCount");
			if(value!=null){
				
				try{
					this.meterCount=Integer.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("ElsLicense/MeterCount: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(Exception e){
					throw new ValidationException("ElsLicense/MeterCount: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value=attris.getValue("GraceCountPct");
			if(value!=null){
				
				try{
					this.graceCountPct=Integer.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("ElsLicense/GraceCountPct: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(Exception e){
					throw new ValidationException("ElsLicense/GraceCountPct: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value=attris.getValue("SerialNumber");
			if(value!=null){
				this.serialNumber=value;
			}
			value=attris.getValue("FulfillmentID");
			if(value!=null){
				this.fulfillmentID=value;
			}
			value=attris.getValue("SerialID");
			if(value!=null){
				this.serialID=value;
			}
			value=attris.getValue("WarmPolicy");
			if(value!=null){
				
				try{
					this.warmPolicy=Long.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("ElsLicense/WarmPolicy: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(Exception e){
					throw new ValidationException("ElsLicense/WarmPolicy: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value=attris.getValue("GracePoicy");
			if(value!=null){
				
				try{
					this.gracePoicy=Long.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("ElsLicense/GracePoicy: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(Exception e){
					throw new ValidationException("ElsLicense/GracePoicy: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value=attris.getValue("ProductID");
			if(value!=null){
				this.productID=value;
			}
			value=attris.getValue("ProductType");
			if(value!=null){
				this.productType=value;
			}
			value=attris.getValue("ProductName");
			if(value!=null){
				this.productName=value;
			}
			value=attris.getValue("Deleted");
			if(value!=null){
				this.deleted="1".equals(value);
			}
			
			value=attris.getValue("ClientProductType");
			if(value!=null){
				// This goes through the string setter so the same name check applies. An unknown
				// name throws ValidationException, which is wrapped like the number errors. If the
				// object is read-only, the setter's Error is not caught by the handlers below.
				this.setOptClientProductTypeValue(value);
			}
			value=attris.getValue("StartDateString");
			if(value!=null){
				this.startDateString=value;
			}
			value=attris.getValue("EndDateString");
			if(value!=null){
				this.endDateString=value;
			}
			value=attris.getValue("Version");
			if(value!=null){
				this.version=value;
			}
			value=attris.getValue("AssociatedLicenses");
			if(value!=null){
				this.associatedLicenses=value;
			}
			value=attris.getValue("LicenseCategory");
			if(value!=null){
				
				try{
					this.licenseCategory=Integer.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("ElsLicense/LicenseCategory: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(Exception e){
					throw new ValidationException("ElsLicense/LicenseCategory: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}

			// Runs only after every named attribute has been stored.
			readElement(attris);
		
		
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
		/**
		 * Besides this object, each obsolete item it holds is also made read-only.
		 */
		public void setReadonly(){
		super.setReadonly();
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o=this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * No checks are done here; the required-field rules are in validate.
	 */
	public void checkIntegrity() throws SAXException{
	}

	/**
	* populate object content by a xml element.
	* @param element DOM element.
	* @throws ValidationException when parsing the element or the attribute values is invalid.
	*/
	public void importFromElement(Element element) throws ValidationException{


		// Only an element whose node name is exactly ElsLicense is accepted.
		if(!"ElsLicense".equals(element.getNodeName()))
			throw new ValidationException("ElsLicense: can't import element("+element.getNodeName()+")!");

		String value =null;
		// An optional attribute that is absent leaves its field with whatever value it already
		// had; only attributes that are present overwrite.
		value=XMLHelper.getAttribute(element, "Id");
		if(value==null)
			throw new ValidationException("ElsLicense/Id: attribute is required!");
		this.id=value;

		value=XMLHelper.getAttribute(element, "StartDate");
		if(value!=null){
			
			try{
				// Numbers are parsed as in initByAttributes, but a failure reaches the caller as
				// ValidationException rather than SAXException.
				this.startDate=Long.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("ElsLicense/StartDate: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value=XMLHelper.getAttribute(element, "EndDate");
		if(value!=null){
			
			try{
				this.endDate=Long.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("ElsLicense/EndDate: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value=XMLHelper.getAttribute(element, "MeterCount");
		if(value!=null){
			
			try{
				this.meterCount=Integer.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("ElsLicense/MeterCount: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value=XMLHelper.getAttribute(element, "GraceCountPct");
		if(value!=null){
			
			try{
				this.graceCountPct=Integer.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("ElsLicense/GraceCountPct: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value=XMLHelper.getAttribute(element, "SerialNumber");
		if(value!=null){
			this.serialNumber=value;
		}
		value=XMLHelper.getAttribute(element, "FulfillmentID");
		if(value!=null){
			this.fulfillmentID=value;
		}
		value=XMLHelper.getAttribute(element, "SerialID");
		if(value!=null){
			this.serialID=value;
		}
		value=XMLHelper.getAttribute(element, "WarmPolicy");
		if(value!=null){
			
			try{
				this.warmPolicy=Long.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("ElsLicense/WarmPolicy: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value=XMLHelper.getAttribute(element, "GracePoicy");
		if(value!=null){
			
			try{
				this.gracePoicy=Long.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("ElsLicense/GracePoicy: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value=XMLHelper.getAttribute(element, "ProductID");
		if(value!=null){
			this.productID=value;
		}
		value=XMLHelper.getAttribute(element, "ProductType");
		if(value!=null){
			this.productType=value;
		}
		value=XMLHelper.getAttribute(element, "ProductName");
		if(value!=null){
			this.productName=value;
		}
		value=XMLHelper.getAttribute(element, "Deleted");
		if(value!=null){
			// Same rule as the SAX path: "1" gives true and any other text gives false.
			this.deleted="1".equals(value);
		}
		value=XMLHelper.getAttribute(element, "ClientProductType");
		if(value!=null){
			this.setOptClientProductTypeValue(value);
		}
		value=XMLHelper.getAttribute(element, "StartDateString");
		if(value!=null){
			this.startDateString=value;
		}
		value=XMLHelper.getAttribute(element, "EndDateString");
		if(value!=null){
			this.endDateString=value;
		}
		value=XMLHelper.getAttribute(element, "Version");
		if(value!=null){
			this.version=value;
		}
		value=XMLHelper.getAttribute(element, "AssociatedLicenses");
		if(value!=null){
			this.associatedLicenses=value;
		}
		value=XMLHelper.getAttribute(element, "LicenseCategory");
		if(value!=null){
			
			try{
				this.licenseCategory=Integer.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("ElsLicense/LicenseCategory: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

		// Content must come from a CDATA section. An element without one is rejected even if all
		// of its attributes are valid.
		this.content=XMLHelper.getCDATASection(element);
		if(this.content==null)throw new ValidationException("ElsLicense: content is require!");

		// Each ObsoleteItem child needs DeletedI. DeletedT is optional and parsed as a long, so
		// "42" sets 42 and "x" throws. New items are added to any already held; they do not
		// replace them.
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=(Element)obsoleteItems.get(i);
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
				throw new ValidationException("ElsLicense/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);

			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("ElsLicense/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		// Runs after attributes, content and obsolete items have been read; the object is then
		// marked not clean.
		readElement(element);
		this.setClean(false);
	}

	/**
	* export the object to an XML element.
	* @param doc document of the element which belongs to.
	* @return a xml element.
	* @throws ValidationException 
	*/
	public Element exportToElement(Document doc) throws ValidationException{
		// Validation runs first, so no element is produced without an Id and content.
		this.validate();

		Element element=doc.createElement("ElsLicense");

		// Each attribute is written only when its field is non-null. An absent field produces no
		// attribute at all, not an empty one.
		if(this.id!=null)
			element.setAttribute("Id",this.id);

		if(this.startDate!=null)
			element.setAttribute("StartDate",this.startDate.toString());

		if(this.endDate!=null)
			element.setAttribute("EndDate",this.endDate.toString());

		if(this.meterCount!=null)
			element.setAttribute("MeterCount",this.meterCount.toString());

		if(this.graceCountPct!=null)
			element.setAttribute("GraceCountPct",this.graceCountPct.toString());

		if(this.serialNumber!=null)
			element.setAttribute("SerialNumber",this.serialNumber);

		if(this.fulfillmentID!=null)
			element.setAttribute("FulfillmentID",this.fulfillmentID);

		if(this.serialID!=null)
			element.setAttribute("SerialID",this.serialID);

		if(this.warmPolicy!=null)
			element.setAttribute("WarmPolicy",this.warmPolicy.toString());

		if(this.gracePoicy!=null)
			element.setAttribute("GracePoicy",this.gracePoicy.toString());

		if(this.productID!=null)
			element.setAttribute("ProductID",this.productID);

		if(this.productType!=null)
			element.setAttribute("ProductType",this.productType);

		if(this.productName!=null)
			element.setAttribute("ProductName",this.productName);

		if(this.deleted!=null)
			element.setAttribute("Deleted",deleted.booleanValue()?"1":"0");

		// Written as the name, so code 1 becomes ClientProductType="SNAC". An unknown code throws
		// here and no element is returned.
		if(this.clientProductType!=null)
			element.setAttribute("ClientProductType",this.getOptClientProductTypeValue());

		if(this.startDateString!=null)
			element.setAttribute("StartDateString",this.startDateString);

		if(this.endDateString!=null)
			element.setAttribute("EndDateString",this.endDateString);

		if(this.version!=null)
			element.setAttribute("Version",this.version);

		if(this.associatedLicenses!=null)
			element.setAttribute("AssociatedLicenses",this.associatedLicenses);

		if(this.licenseCategory!=null)
			element.setAttribute("LicenseCategory",this.licenseCategory.toString());


			// The content becomes a single CDATA child, placed before any child objects.
			if(this.content!=null){
				Node n=doc.createCDATASection(this.content);
				element.appendChild(n);
			}
		
		
		// Child objects are appended after the content, then one ObsoleteItem element for each
		// obsolete item.
		Vector<?> v=this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o=this.getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// DeletedT is left out when it equals -1. For example, -1 writes only DeletedI, while
			// 1500 also writes DeletedT="1500".
			if(o.getDeletedT()!=-1l){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// updateElement receives the finished element last, after all attributes and children are
		// in place.
		this.updateElement(element);
		return element;

	}

	/**
	 * output the object to a given outputstream which would be used to generate a xml.
	 * @param os_for_xml_generating an OutputStream for xml contents.
	 * @throws ValidationException 
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		// Produces the same output as the two-argument form, without the Metadata element.
		this.doSerialize(os_for_xml_generating, false);
		
	}
	/**
	 * output the object to a given outputstream which would be used to generate a xml.
	 * @param os_for_xml_generating an OutputStream for xml contents.
	 * @param appendMetadata flag
	 * @throws ValidationException 
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
	{
		try{
			this.validate();
			// The start tag is built as text. Each attribute is followed by a space, and the last
			// trailing space is removed by trim before writing.
			StringBuffer strAttrs=new StringBuffer("<ElsLicense ");

			if(this.id!=null){
				// String fields pass through checkXMLContent before they go inside the quotes.
				// Numeric fields are written with toString only.
				strAttrs.append("Id=\"").append(checkXMLContent(this.id)).append("\" ");
			}

			if(this.startDate!=null){
				strAttrs.append("StartDate=\"").append(this.startDate.toString()).append("\" ");
			}

			if(this.endDate!=null){
				strAttrs.append("EndDate=\"").append(this.endDate.toString()).append("\" ");
			}

			if(this.meterCount!=null){
				strAttrs.append("MeterCount=\"").append(this.meterCount.toString()).append("\" ");
			}

			if(this.graceCountPct!=null){
				strAttrs.append("GraceCountPct=\"").append(this.graceCountPct.toString()).append("\" ");
			}

			if(this.serialNumber!=null){
				strAttrs.append("SerialNumber=\"").append(checkXMLContent(this.serialNumber)).append("\" ");
			}

			if(this.fulfillmentID!=null){
				strAttrs.append("FulfillmentID=\"").append(checkXMLContent(this.fulfillmentID)).append("\" ");
			}

			if(this.serialID!=null){
				strAttrs.append("SerialID=\"").append(checkXMLContent(this.serialID)).append("\" ");
			}

			if(this.warmPolicy!=null){
				strAttrs.append("WarmPolicy=\"").append(this.warmPolicy.toString()).append("\" ");
			}

			if(this.gracePoicy!=null){
				strAttrs.append("GracePoicy=\"").append(this.gracePoicy.toString()).append("\" ");
			}

			if(this.productID!=null){
				strAttrs.append("ProductID=\"").append(checkXMLContent(this.productID)).append("\" ");
			}

			if(this.productType!=null){
				strAttrs.append("ProductType=\"").append(checkXMLContent(this.productType)).append("\" ");
			}

			if(this.productName!=null){
				strAttrs.append("ProductName=\"").append(checkXMLContent(this.productName)).append("\" ");
			}

			if(this.deleted!=null){
				// The quotes are part of the appended literal, giving Deleted="1" or Deleted="0".
				strAttrs.append("Deleted=").append(deleted.booleanValue()?"\"1\" ":"\"0\" ");
			}

			if(this.clientProductType!=null){
				// An unknown code throws here, before anything has reached the stream.
				strAttrs.append("ClientProductType=\"").append(this.getOptClientProductTypeValue()).append("\" ");
			}

			if(this.startDateString!=null){
				strAttrs.append("StartDateString=\"").append(checkXMLContent(this.startDateString)).append("\" ");
			}

			if(this.endDateString!=null){
				strAttrs.append("EndDateString=\"").append(checkXMLContent(this.endDateString)).append("\" ");
			}

			if(this.version!=null){
				strAttrs.append("Version=\"").append(checkXMLContent(this.version)).append("\" ");
			}

			if(this.associatedLicenses!=null){
				strAttrs.append("AssociatedLicenses=\"").append(checkXMLContent(this.associatedLicenses)).append("\" ");
			}

			if(this.licenseCategory!=null){
				strAttrs.append("LicenseCategory=\"").append(this.licenseCategory.toString()).append("\" ");
			}

			// The constructors set this to "schema", so it is normally present; a null or blank
			// value is left out.
			if (this.nameSpace!=null && this.nameSpace.trim().length() > 0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The four attributes _i, _t, _d and _v are always written, taken from getI, getT,
			// getD and getV.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// Everything up to this point was only buffered, so any earlier ValidationException
			// leaves the stream untouched. The start tag is left open here.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			StringBuffer strSimple = new StringBuffer(">");

			// When content is present, this path closes the start tag, writes the content in one
			// CDATA section, writes the end tag and returns. Children, obsolete items and metadata
			// are not written on this path.
			if(this.content!=null){
				strSimple.append("<![CDATA[").append(content).append("]]>");
				strSimple.append("</ElsLicense>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}
			
			// closed records whether ">" has been written, which decides whether the element ends
			// with "/>" or "</ElsLicense>".
			boolean closed=false;
			Vector<?> v=this.getChildren();

			int cNum=v.size();
			int oNum=this.getObsoleteItemCount();
			
			if((cNum>0) || (oNum>0) ){
				// Byte 62 is '>' in ASCII and UTF-8. It closes the start tag before the nested
				// output.
				os_for_xml_generating.write(62);
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0;i<this.getObsoleteItemCount();i++){
					ObsoleteItem o=this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when requested and available. It closes the start tag
			// itself if nothing else has.
			if(appendMetadata){
				MetadataAttributes metadata=this.getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write(62);
						closed=true;
					}
					// The checksum attribute is always written; Owner is written only when it is
					// non-null.
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// For example, with no children, no obsolete items and no metadata, the start tag
			// becomes self-closing.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ElsLicense>".getBytes("UTF-8"));
		}catch(IOException e){
			// I/O failures from the stream become a ValidationException that carries only the
			// original message.
			throw new ValidationException(e.getMessage());
		}
	}
}
