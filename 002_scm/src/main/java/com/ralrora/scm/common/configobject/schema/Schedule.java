/*
 * Holds one schedule's settings and converts them between objects and XML. The settings are an
 * enable flag, several frequency counts and the start time split into year, month, day, hour,
 * minute and second fields, plus at most one TimeFrame child and any number of obsolete items. A
 * SAX parse fills the object through initByAttributes for the element's own attributes and
 * placeSonObject for each finished child; importFromElement does the same from a DOM element.
 * exportToElement builds a DOM element and doSerialize streams UTF-8 XML text. The setters,
 * together with setReadonly, enforce a read-only state once it is set.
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

public class Schedule extends ConfigObject {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each field stays null until a setter or an import fills it, and null means the attribute is
	 * absent: both export paths skip null fields. The getDef* methods return fixed values that no
	 * method in this class copies into these fields.
	 */
	private Boolean enable;
	private Integer simpleFrequency;
	private Integer frequencyInterval;
	private Integer startYear;
	private String startMonth;
	private String startDayOfMonth;
	private String startDayOfWeek;
	private String startHour;
	private Integer startMinute;
	private Integer startSecond;
	private Integer hourlyFrequency;
	
	public Schedule(){
		this(true);
	}
	
	/**
	 * The no-argument constructor passes true; passing false skips only the inherited init(),
	 * while the TimeFrame child group below is registered either way, so getOptTimeFrame can
	 * always look it up.
	 */
	public Schedule(boolean needInit){
		super();
		// doSerialize writes this value as the NameSpace attribute, because it is not blank.
		nameSpace="schema";
		if(needInit){
			init();
		}
		// child group holding the optional TimeFrame (type 82)
		children.put(Integer.valueOf(82),new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName() {
		return "Schedule";
	}

	/**
	 * Callers get TRUE here, but the field itself starts as null and export leaves Enable out
	 * until it is set.
	 */
	public Boolean getDefEnable(){
		return Boolean.TRUE;
	}

	public Boolean getOptEnable(){
		return enable;
	}

	public void setOptEnable(Boolean value){
		// Every setter follows this pattern: refuse once setReadonly has run, then call setDirty
		// before assigning. It throws Error, which is neither an Exception nor a RuntimeException,
		// so the catch blocks in placeSonObject do not wrap it into a SAXException.
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	public Integer getOptSimpleFrequency(){
		return simpleFrequency;
	}

	public void setOptSimpleFrequency(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		simpleFrequency = value;
	}

	public Integer getDefFrequencyInterval(){
		return Integer.valueOf(1);
	}

	public Integer getOptFrequencyInterval(){
		return frequencyInterval;
	}

	public void setOptFrequencyInterval(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		frequencyInterval = value;
	}

	public Integer getOptStartYear(){
		return startYear;
	}

	public void setOptStartYear(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		startYear = value;
	}

	public String getOptStartMonth(){
		return startMonth;
	}

	public void setOptStartMonth(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		startMonth = value;
	}

	public String getOptStartDayOfMonth(){
		return startDayOfMonth;
	}

	public void setOptStartDayOfMonth(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		startDayOfMonth = value;
	}

	public String getOptStartDayOfWeek(){
		return startDayOfWeek;
	}

	public void setOptStartDayOfWeek(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		startDayOfWeek = value;
	}

	public String getDefStartHour(){
		return "0";
	}

	public String getOptStartHour(){
		return startHour;
	}

	public void setOptStartHour(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		startHour = value;
	}

	public Integer getDefStartMinute(){
		return Integer.valueOf(0);
	}

	public Integer getOptStartMinute(){
		return startMinute;
	}

	public void setOptStartMinute(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		startMinute = value;
	}

	public Integer getDefStartSecond(){
		return Integer.valueOf(0);
	}

	public Integer getOptStartSecond(){
		return startSecond;
	}

	public void setOptStartSecond(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		startSecond = value;
	}

	public Integer getDefHourlyFrequency(){
		return Integer.valueOf(1);
	}

	public Integer getOptHourlyFrequency(){
		return hourlyFrequency;
	}

	public void setOptHourlyFrequency(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		hourlyFrequency = value;
	}

	/**
	 * Looks up the group under key 82 and returns its first entry, or null when the group is
	 * empty. The cast relies on that group holding only TimeFrame objects.
	 */
	public TimeFrame getOptTimeFrame(){
		ChildGroup childGroup = children.get(Integer.valueOf(82));
		if(childGroup.size() > 0){
			return  (TimeFrame)childGroup.get(0);
		}
		return null;
	}

	/**
	 * With null, this removes the current TimeFrame if there is one, and does nothing when there
	 * is none. Any other value goes to the inherited setChild. Unlike the scalar setters, this
	 * method does not call setDirty itself.
	 */
	public void setOptTimeFrame(TimeFrame value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value==null){
			TimeFrame obj=getOptTimeFrame();
			if(obj!=null){
				removeChild(obj);
			}
		}else
			setChild(value);
	}

	/**
	 * Type code for this object. The TimeFrame child group uses the separate key 82.
	 */
	public int getObjectType(){
		return 81;
	}

	/**
	 * The body is empty, so the validate() calls at the start of exportToElement and doSerialize
	 * currently never throw.
	 */
	public void validate() throws ValidationException {
		
	}

	/**
	 * The SAX parser calls this for each nested object. An ObsoleteItem is appended to the list. A
	 * TimeFrame goes through setOptTimeFrame, so a second one replaces the first. Any other type
	 * falls through and is ignored without an error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof TimeFrame){
			try{
				setOptTimeFrame((TimeFrame)sonObject);
				setClean(false);
				return;
			}
			catch(RuntimeException e){throw new SAXException(e);}
			catch(Exception e){throw new SAXException(e);}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		
	}

	/**
	 * Fills fields straight from the SAX attributes, bypassing the setters, so there is no
	 * read-only check and no setDirty. An absent attribute leaves its field unchanged. Enable
	 * becomes TRUE only for exactly "1"; "true" or "yes" gives FALSE. A bad number, such as
	 * StartMinute="12a", raises a ValidationException naming the attribute, which the outer catch
	 * then wraps in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if(value!=null){
				enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("SimpleFrequency");
			if(value!=null){
				try {
					simpleFrequency = Integer.valueOf(value);
				}
				catch(RuntimeException e) {
					throw new ValidationException("Schedule/SimpleFrequency: invalid attribute value:" + value + "! "+e.getMessage());
				}
				catch(Exception e) {
					throw new ValidationException("Schedule/SimpleFrequency: invalid attribute value:" + value + "! "+e.getMessage());
				}
			}
			value = attris.getValue("FrequencyInterval");
			if(value!=null){
				try {
					frequencyInterval = Integer.valueOf(value);
				}
				catch(RuntimeException e) {
					throw new ValidationException("Schedule/FrequencyInterval: invalid attribute value:" + value + "! "+e.getMessage());
				}
				catch(Exception e) {
					throw new ValidationException("Schedule/FrequencyInterval: invalid attribute value:" + value + "! "+e.getMessage());
				}
			}
			value = attris.getValue("StartYear");
			if(value!=null){
				try {
					startYear = Integer.valueOf(value);
				}
				catch(RuntimeException e) {
					throw new ValidationException("Schedule/StartYear: invalid attribute value:" + value + "! "+e.getMessage());
				}
				catch(Exception e) {
					throw new ValidationException("Schedule/StartYear: invalid attribute value:" + value + "! "+e.getMessage());
				}
			}
			// The four start fields of type String are stored as given, with no parsing or range
			// check. For example, StartHour="25" is accepted as is.
			value = attris.getValue("StartMonth");
			if(value!=null){
				startMonth = value;
			}
			value = attris.getValue("StartDayOfMonth");
			if(value!=null){
				startDayOfMonth = value;
			}
			value = attris.getValue("StartDayOfWeek");
			if(value!=null){
				startDayOfWeek = value;
			}
			value = attris.getValue("StartHour");
			if(value!=null){
				startHour = value;
			}
			value = attris.getValue("StartMinute");
			if(value!=null){
				try {
					startMinute = Integer.valueOf(value);
				}
				catch(RuntimeException e) {
					throw new ValidationException("Schedule/StartMinute: invalid attribute value:" + value + "! "+e.getMessage());
				}
				catch(Exception e) {
					throw new ValidationException("Schedule/StartMinute: invalid attribute value:" + value + "! "+e.getMessage());
				}
			}
			value = attris.getValue("StartSecond");
			if(value!=null){
				try {
					startSecond = Integer.valueOf(value);
				}
				catch(RuntimeException e) {
					throw new ValidationException("Schedule/StartSecond: invalid attribute value:" + value + "! "+e.getMessage());
				}
				catch(Exception e) {
					throw new ValidationException("Schedule/StartSecond: invalid attribute value:" + value + "! "+e.getMessage());
				}
			}
			value = attris.getValue("HourlyFrequency");
			if(value!=null){
				try {
					hourlyFrequency = Integer.valueOf(value);
				}
				catch(RuntimeException e) {
					throw new ValidationException("Schedule/HourlyFrequency: invalid attribute value:" + value + "! "+e.getMessage());
				}
				catch(Exception e) {
					throw new ValidationException("Schedule/HourlyFrequency: invalid attribute value:" + value + "! "+e.getMessage());
				}
			}

			// Hands the same attribute set to the inherited readElement once this class's own
			// attributes are read.
			readElement(attris);
		}
		catch(RuntimeException e){throw new SAXException(e);}
		catch(Exception e){throw new SAXException(e);}
	}

	/**
	 * Spreads the read-only state to the TimeFrame child and to each obsolete item, so no setter
	 * anywhere in this subtree can change it afterwards.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(getOptTimeFrame()!=null)
			getOptTimeFrame().setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Performs no check, so a parse never fails at this step.
	 */
	public void checkIntegrity() throws SAXException{}
	
	/**
	 * Rejects any element whose node name is not exactly "Schedule". It then applies the same
	 * parsing rules as initByAttributes but throws ValidationException directly.
	 * NumberFormatException is an Exception, so the single catch covers bad numbers.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"Schedule".equals(element.getNodeName())) {
			throw new ValidationException("Schedule: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element,"Enable");
		if(value!=null){
			enable = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element,"SimpleFrequency");
		if(value!=null){
			try {
				simpleFrequency = Integer.valueOf(value);
			}
			catch(Exception e) {
				throw new ValidationException("Schedule/SimpleFrequency: invalid attribute value:" + value + "! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"FrequencyInterval");
		if(value!=null){
			try {
				frequencyInterval = Integer.valueOf(value);
			}
			catch(Exception e) {
				throw new ValidationException("Schedule/FrequencyInterval: invalid attribute value:" + value + "! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"StartYear");
		if(value!=null){
			try {
				startYear = Integer.valueOf(value);
			}
			catch(Exception e) {
				throw new ValidationException("Schedule/StartYear: invalid attribute value:" + value + "! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"StartMonth");
		if(value!=null){
			startMonth = value;
		}
		value = XMLHelper.getAttribute(element,"StartDayOfMonth");
		if(value!=null){
			startDayOfMonth = value;
		}
		value = XMLHelper.getAttribute(element,"StartDayOfWeek");
		if(value!=null){
			startDayOfWeek = value;
		}
		value = XMLHelper.getAttribute(element,"StartHour");
		if(value!=null){
			startHour = value;
		}
		value = XMLHelper.getAttribute(element,"StartMinute");
		if(value!=null){
			try {
				startMinute = Integer.valueOf(value);
			}
			catch(Exception e) {
				throw new ValidationException("Schedule/StartMinute: invalid attribute value:" + value + "! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"StartSecond");
		if(value!=null){
			try {
				startSecond = Integer.valueOf(value);
			}
			catch(Exception e) {
				throw new ValidationException("Schedule/StartSecond: invalid attribute value:" + value + "! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"HourlyFrequency");
		if(value!=null){
			try {
				hourlyFrequency = Integer.valueOf(value);
			}
			catch(Exception e) {
				throw new ValidationException("Schedule/HourlyFrequency: invalid attribute value:" + value + "! "+e.getMessage());
			}
		}
		
		// Only the first TimeFrame child element is imported, and any others are ignored. Because
		// it goes through setOptTimeFrame, importing into a read-only Schedule throws Error at
		// this point.
		ArrayList<Element> v=XMLHelper.getChildElementByName(element,"TimeFrame");
		if(v.size()>0){
			TimeFrame timeFrameObj=new TimeFrame();
			timeFrameObj.importFromElement(v.get(0));
			setOptTimeFrame(timeFrameObj);
		}
		// Every ObsoleteItem element must carry DeletedI, or the whole import fails. DeletedT is
		// optional and must parse as a long: "1700" is accepted, while "abc" throws.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null){
				throw new ValidationException("Schedule/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch(Exception ex) {
					throw new ValidationException("Schedule/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// Inherited element handling runs after all children are placed, and the object is then
		// marked not clean.
		readElement(element);
		setClean(false);
	}
	
	/**
	 * Calls validate first, then writes only the non-null fields. Enable is written as "1" or "0",
	 * which importFromElement reads back to the same Boolean. Children are exported in getChildren
	 * order by their own exportToElement, followed by the obsolete items.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("Schedule");
		if(enable!=null){
			element.setAttribute("Enable",enable.booleanValue()?"1":"0");
		}
		if(simpleFrequency!=null){
			element.setAttribute("SimpleFrequency",simpleFrequency.toString());
		}
		if(frequencyInterval!=null){
			element.setAttribute("FrequencyInterval",frequencyInterval.toString());
		}
		if(startYear!=null){
			element.setAttribute("StartYear",startYear.toString());
		}
		if(startMonth!=null){
			element.setAttribute("StartMonth",startMonth);
		}
		if(startDayOfMonth!=null){
			element.setAttribute("StartDayOfMonth",startDayOfMonth);
		}
		if(startDayOfWeek!=null){
			element.setAttribute("StartDayOfWeek",startDayOfWeek);
		}
		if(startHour!=null){
			element.setAttribute("StartHour",startHour);
		}
		if(startMinute!=null){
			element.setAttribute("StartMinute",startMinute.toString());
		}
		if(startSecond!=null){
			element.setAttribute("StartSecond",startSecond.toString());
		}
		if(hourlyFrequency!=null){
			element.setAttribute("HourlyFrequency",hourlyFrequency.toString());
		}
		
		Vector<?> v=getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 counts as unset and leaves the attribute out.
			if(o.getDeletedT()!=-1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		// Inherited element handling gets the finished element, children included, before it is
		// returned.
		updateElement(element);
		return element;
	}

	/**
	 * Serializes without the Metadata child.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)
		throws ValidationException {
		try {
			validate();
			// Builds the opening tag as text, with each attribute followed by a space. The trim at
			// the write drops the last trailing space. String fields pass through checkXMLContent;
			// numbers need no escaping.
			StringBuffer strAttrs = new StringBuffer("<Schedule ");
			if(enable!=null){
					strAttrs.append("Enable=")
							  .append(enable.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(simpleFrequency!=null){
					strAttrs.append("SimpleFrequency=\"")
							  .append(simpleFrequency.toString())
							  .append("\" ");
			}
			if(frequencyInterval!=null){
					strAttrs.append("FrequencyInterval=\"")
							  .append(frequencyInterval.toString())
							  .append("\" ");
			}
			if(startYear!=null){
					strAttrs.append("StartYear=\"")
							  .append(startYear.toString())
							  .append("\" ");
			}
			if(startMonth!=null){
					strAttrs.append("StartMonth=\"")
							  .append(AbstractSchema.checkXMLContent(startMonth))
							  .append("\" ");
			}
			if(startDayOfMonth!=null){
					strAttrs.append("StartDayOfMonth=\"")
							  .append(AbstractSchema.checkXMLContent(startDayOfMonth))
							  .append("\" ");
			}
			if(startDayOfWeek!=null){
					strAttrs.append("StartDayOfWeek=\"")
							  .append(AbstractSchema.checkXMLContent(startDayOfWeek))
							  .append("\" ");
			}
			if(startHour!=null){
					strAttrs.append("StartHour=\"")
							  .append(AbstractSchema.checkXMLContent(startHour))
							  .append("\" ");
			}
			if(startMinute!=null){
					strAttrs.append("StartMinute=\"")
							  .append(startMinute.toString())
							  .append("\" ");
			}
			if(startSecond!=null){
					strAttrs.append("StartSecond=\"")
							  .append(startSecond.toString())
							  .append("\" ");
			}
			if(hourlyFrequency!=null){
					strAttrs.append("HourlyFrequency=\"")
							  .append(hourlyFrequency.toString())
							  .append("\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"")
						  .append(nameSpace)
						  .append("\" ");
			}
			// These four attributes are always written, even when the optional fields are all
			// null.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// Only the opening tag, without its '>', goes out first, so whether the element
			// self-closes can be decided once the children and the metadata have been checked.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written. With no children, no obsolete items and
			// no metadata, the output is a single tag such as <Schedule Enable="1" ... _v="3"/>.
			boolean closed=false;
			Vector<?> v=getChildren();
			int cNum=v.size();
			int oNum=getObsoleteItemCount();
			// Children are written in getChildren order, each by its own doSerialize, then the
			// obsolete items, all inside this element.
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write((int)'>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o=getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// The Metadata element is only written when it is requested and present, and it comes
			// after the children. The '>' is written here if nothing has opened the element yet.
			// Owner is appended without checkXMLContent.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					if(!closed){
						os_for_xml_generating.write((int)'>');
						closed=true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum())
						   .append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// Matches the opening: a self-closing "/>" when nothing was nested, otherwise an
			// explicit closing tag.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else{
				os_for_xml_generating.write("</Schedule>".getBytes("UTF-8"));
			}
		}
		catch(IOException e){
			// A stream failure is reported as a ValidationException carrying only the
			// IOException's message.
			throw new ValidationException(e.getMessage());
		}
	}
}
