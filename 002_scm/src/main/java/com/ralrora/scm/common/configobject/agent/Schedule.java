/*
 * Holds one agent schedule record and converts it to and from XML. The record has day, week and
 * minute settings, three time windows, a Type and a ScanTimeWindow code, three flags, a required
 * Created value and an optional Name child. Data comes in through the setters, through SAX
 * (initByAttributes for attributes, placeSonObject for the Name child) or through DOM
 * (importFromElement). It goes out through exportToElement as a DOM element or through doSerialize
 * as UTF-8 bytes written straight to a stream. Booleans travel as "1"/"0" and the two codes travel
 * as their constant names. Both output paths call validate first, and setReadonly freezes the
 * record together with its Name child.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class Schedule extends AbstractSchema{
	private static final long serialVersionUID = 1L;
	private java.lang.Boolean enabled;
	private java.lang.Long dayOfMonth;
	private java.lang.Long dayOfWeek;
	private java.lang.Long minOfDay;
	public static final Integer DAY =0;
	public static final Integer WEEK =1;
	public static final Integer MONTH =2;
	/**
	 * Holds one of DAY, WEEK or MONTH (0, 1, 2) when set through setOptTypeValue. setOptType
	 * stores any Integer, so an out-of-range code is only caught later, when getOptTypeValue runs
	 * during export.
	 */
	private java.lang.Integer type;//enum
	private java.lang.Long created;
	private java.lang.Boolean missedEventEnabled;
	private java.lang.Long timeWindowDaily;
	private java.lang.Long timeWindowWeekly;
	private java.lang.Long timeWindowMonthly;
	public static final Integer SCAN_UNTIL_FINISHED =0;
	public static final Integer SCAN_UPTO =1;
	/**
	 * Holds SCAN_UNTIL_FINISHED or SCAN_UPTO (0, 1) when set by name. As with type,
	 * setOptScanTimeWindow takes any Integer unchecked.
	 */
	private java.lang.Integer scanTimeWindow;//enum
	private java.lang.Integer scanUptoSeconds;
	private java.lang.Boolean randomizeScanStartTime;

	public Schedule() {
			super();
			nameSpace="agent";
			// Registers the child group under the key that getOptName and setOptName look up.
			// Without this entry, children.get would return null and getOptName would fail on
			// cg.size().
			children.put(Integer.valueOf(327930),new ChildGroup(0,1));
	}

	public String getObjectTypeName(){
		return "Schedule";
	}

	public java.lang.Boolean getOptEnabled(){
		return enabled ;
	}

  	public void setOptEnabled(java.lang.Boolean value) {
        // The guard throws java.lang.Error, not an Exception, so callers that catch Exception will
        // not stop it. Every setter in this class repeats the same guard.
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        this.enabled = value;
	}

	public java.lang.Long getOptDayOfMonth(){
		return dayOfMonth ;
	}

  	public void setOptDayOfMonth(java.lang.Long value) {
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        this.dayOfMonth = value;
	}

	public java.lang.Long getOptDayOfWeek(){
		return dayOfWeek ;
	}

  	public void setOptDayOfWeek(java.lang.Long value) {
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        this.dayOfWeek = value;
	}

	public java.lang.Long getOptMinOfDay(){
		return minOfDay ;
	}

  	public void setOptMinOfDay(java.lang.Long value) {
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        this.minOfDay = value;
	}

	public java.lang.Integer getOptType(){
		return type;
	}

	/**
	 * Maps the stored code back to its name, for example 1 gives "WEEK". A null code gives null,
	 * and a code such as 7 throws ValidationException. Both export paths rely on this method, so a
	 * bad code set through setOptType makes export fail.
	 */
	public java.lang.String getOptTypeValue() throws ValidationException{
		if(this.type==null)return null;
		String result = null;
		switch(type){
			case 0:result="DAY";break;
			case 1:result="WEEK";break;
			case 2:result="MONTH";break;
			default:throw new ValidationException("Schedule/Type: invalid attribute value:"+this.type.intValue()+"!");
		}
		return result ;
	}

  	public void setOptType(java.lang.Integer value) {
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        this.type = value;
	}

  	/**
  	 * The match is exact and case-sensitive: "WEEK" sets 1, but "week" or " WEEK" throws. A null
  	 * argument clears the field instead of failing.
  	 */
  	public void setOptTypeValue(java.lang.String value) throws ValidationException{
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
		if(value==null){this.type=null;return;}
		if("DAY".equals(value))this.type=DAY;
		else if("WEEK".equals(value))this.type=WEEK;
		else if("MONTH".equals(value))this.type=MONTH;
		else throw new ValidationException("Schedule/Type: invalid attribute value:"+value+"!");
	}

	public java.lang.Long getCreated(){
		return created ;
	}

  	public void setCreated(java.lang.Long value) {
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        this.created = value;
	}

	public java.lang.Boolean getOptMissedEventEnabled(){
		return missedEventEnabled ;
	}

  	public void setOptMissedEventEnabled(java.lang.Boolean value) {
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        this.missedEventEnabled = value;
	}

	public java.lang.Long getOptTimeWindowDaily(){
		return timeWindowDaily ;
	}

  	public void setOptTimeWindowDaily(java.lang.Long value) {
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        this.timeWindowDaily = value;
	}

	public java.lang.Long getOptTimeWindowWeekly(){
		return timeWindowWeekly ;
	}

  	public void setOptTimeWindowWeekly(java.lang.Long value) {
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        this.timeWindowWeekly = value;
	}

	public java.lang.Long getOptTimeWindowMonthly(){
		return timeWindowMonthly ;
	}

  	public void setOptTimeWindowMonthly(java.lang.Long value) {
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        this.timeWindowMonthly = value;
	}

	/**
	 * Only reports the default. The field itself stays null until set, and export omits the
	 * attribute rather than writing this value.
	 */
	public java.lang.Integer getDefScanTimeWindow(){
		return SCAN_UNTIL_FINISHED;
	}

	public java.lang.Integer getOptScanTimeWindow(){
		return scanTimeWindow;
	}

	public java.lang.String getOptScanTimeWindowValue() throws ValidationException{
		if(this.scanTimeWindow==null)return null;
		String result = null;
		switch(scanTimeWindow){
			case 0:result="SCAN_UNTIL_FINISHED";break;
			case 1:result="SCAN_UPTO";break;
			default:throw new ValidationException("Schedule/ScanTimeWindow: invalid attribute value:"+this.scanTimeWindow.intValue()+"!");
		}
		return result ;
	}

  	public void setOptScanTimeWindow(java.lang.Integer value) {
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        this.scanTimeWindow = value;
	}

  	/**
  	 * Accepts only the exact names "SCAN_UNTIL_FINISHED" and "SCAN_UPTO"; null clears the field
  	 * and any other string throws ValidationException.
  	 */
  	public void setOptScanTimeWindowValue(java.lang.String value) throws ValidationException{
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
		if(value==null){this.scanTimeWindow=null;return;}
		if("SCAN_UNTIL_FINISHED".equals(value))this.scanTimeWindow=SCAN_UNTIL_FINISHED;
		else if("SCAN_UPTO".equals(value))this.scanTimeWindow=SCAN_UPTO;
		else throw new ValidationException("Schedule/ScanTimeWindow: invalid attribute value:"+value+"!");
	}

	public java.lang.Integer getOptScanUptoSeconds(){
		return scanUptoSeconds ;
	}

  	public void setOptScanUptoSeconds(java.lang.Integer value) {
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        this.scanUptoSeconds = value;
	}

	/**
	 * Reports the default false without applying it. getOptRandomizeScanStartTime still returns
	 * null when the attribute was never given.
	 */
	public java.lang.Boolean getDefRandomizeScanStartTime(){
		return Boolean.FALSE;
	}

	public java.lang.Boolean getOptRandomizeScanStartTime(){
		return randomizeScanStartTime ;
	}

  	public void setOptRandomizeScanStartTime(java.lang.Boolean value) {
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        this.randomizeScanStartTime = value;
	}

	/**
	 * Returns element 0 of the registered child group, or null when the group is empty. Other
	 * entries, if any, are not reachable through this getter.
	 */
	public com.ralrora.scm.common.configobject.agent.Name getOptName(){
		ChildGroup cg = children.get(Integer.valueOf(327930));
		if(cg.size()>0)return (com.ralrora.scm.common.configobject.agent.Name)cg.get(0);
		else return null;
	}

  	/**
  	 * A null argument removes the current Name, if one exists. A non-null value is handed to
  	 * setChild, which manages the child group.
  	 */
  	public void setOptName(com.ralrora.scm.common.configobject.agent.Name value) {
        if(isReadonly())throw new Error("The schema object is got by readonly, can't be changed!") ;
        if(value==null){
			com.ralrora.scm.common.configobject.agent.Name obj=this.getOptName();
			if(obj!=null)this.removeChild(obj);
		}else this.setChild(value);
	}

	public int getObjectType() {
		return 327929;
	}

	/**
	 * Created is the only required value; every other field may be null and is then simply left
	 * out of the output.
	 */
	public void validate() throws ValidationException {
		if(created==null)throw new ValidationException("Schedule/Created: attribute is required!");
	}

	/**
	 * Called for each parsed child object. Only a Name is kept; any other type is silently
	 * ignored. Failures from setOptName, such as a bad child, are rethrown as SAXException so the
	 * parser sees them.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof com.ralrora.scm.common.configobject.agent.Name){
			try{this.setOptName((com.ralrora.scm.common.configobject.agent.Name)sonObject);
			}catch(RuntimeException ex){throw new SAXException(ex);}
			catch(Exception ex){throw new SAXException(ex);}
			return;
		}
	}

	/**
	 * Text between the tags carries no data for this record, so it is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Reads each attribute in a fixed order and writes most fields directly. Only Type and
	 * ScanTimeWindow go through setters, which apply the read-only guard. An error part-way
	 * through leaves the earlier fields set and the later ones untouched. The ValidationException
	 * raised for that error reaches the caller wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String con_tmp=null;
		con_tmp=attris.getValue("Enabled");
		// Only the exact string "1" gives true. "0", "true" and "yes" all give false, while a
		// missing attribute leaves the field unchanged.
		if(con_tmp!=null)this.enabled="1".equals(con_tmp);

		con_tmp=attris.getValue("DayOfMonth");
		if(con_tmp!=null){
			try{
				// Long.valueOf("15") gives 15. "15.0", " 15" and "abc" throw
				// NumberFormatException, which is reported as a ValidationException that names the
				// attribute.
				this.dayOfMonth=Long.valueOf(con_tmp);
			}catch(RuntimeException ex){throw new ValidationException("Schedule/DayOfMonth: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
			catch(Exception ex){throw new ValidationException("Schedule/DayOfMonth: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
		}

		con_tmp=attris.getValue("DayOfWeek");
		if(con_tmp!=null){
			try{
				this.dayOfWeek=Long.valueOf(con_tmp);
			}catch(RuntimeException ex){throw new ValidationException("Schedule/DayOfWeek: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
			catch(Exception ex){throw new ValidationException("Schedule/DayOfWeek: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
		}

		con_tmp=attris.getValue("MinOfDay");
		if(con_tmp!=null){
			try{
				this.minOfDay=Long.valueOf(con_tmp);
			}catch(RuntimeException ex){throw new ValidationException("Schedule/MinOfDay: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
			catch(Exception ex){throw new ValidationException("Schedule/MinOfDay: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
		}

		con_tmp=attris.getValue("Type");
		if(con_tmp!=null)this.setOptTypeValue(con_tmp);

		con_tmp=attris.getValue("Created");
		// Created is checked here, during parsing, rather than left to validate. Attributes read
		// before this point are already stored when the check fails.
		if(con_tmp==null)throw new ValidationException("Schedule/Created: attribute is required!");
		try{
			this.created=Long.valueOf(con_tmp);
		}catch(RuntimeException ex){throw new ValidationException("Schedule/Created: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
		catch(Exception ex){throw new ValidationException("Schedule/Created: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}

		con_tmp=attris.getValue("MissedEventEnabled");
		if(con_tmp!=null)this.missedEventEnabled="1".equals(con_tmp);

		con_tmp=attris.getValue("TimeWindowDaily");
		if(con_tmp!=null){
			try{
				this.timeWindowDaily=Long.valueOf(con_tmp);
			}catch(RuntimeException ex){throw new ValidationException("Schedule/TimeWindowDaily: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
			catch(Exception ex){throw new ValidationException("Schedule/TimeWindowDaily: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
		}

		con_tmp=attris.getValue("TimeWindowWeekly");
		if(con_tmp!=null){
			try{
				this.timeWindowWeekly=Long.valueOf(con_tmp);
			}catch(RuntimeException ex){throw new ValidationException("Schedule/TimeWindowWeekly: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
			catch(Exception ex){throw new ValidationException("Schedule/TimeWindowWeekly: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
		}

		con_tmp=attris.getValue("TimeWindowMonthly");
		if(con_tmp!=null){
			try{
				this.timeWindowMonthly=Long.valueOf(con_tmp);
			}catch(RuntimeException ex){throw new ValidationException("Schedule/TimeWindowMonthly: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
			catch(Exception ex){throw new ValidationException("Schedule/TimeWindowMonthly: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
		}

		con_tmp=attris.getValue("ScanTimeWindow");
		if(con_tmp!=null)this.setOptScanTimeWindowValue(con_tmp);

		con_tmp=attris.getValue("ScanUptoSeconds");
		if(con_tmp!=null){
			try{
				// Parsed as an Integer, unlike the Long fields. A value such as "3000000000"
				// overflows the int range and is rejected.
				this.scanUptoSeconds=Integer.valueOf(con_tmp);
			}catch(RuntimeException ex){throw new ValidationException("Schedule/ScanUptoSeconds: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
			catch(Exception ex){throw new ValidationException("Schedule/ScanUptoSeconds: invalid attribute value:"+con_tmp+"! "+ex.getMessage());}
		}

		con_tmp=attris.getValue("RandomizeScanStartTime");
		if(con_tmp!=null)this.randomizeScanStartTime="1".equals(con_tmp);

			}catch(RuntimeException ex){throw new SAXException(ex);}
			catch(Exception ex){throw new SAXException(ex);}
	}

	/**
	 * Marks this object read-only first and then the current Name child, so later setter calls on
	 * either one throw Error.
	 */
	public void setReadonly() {
		super.setReadonly();
		if(this.getOptName()!=null)this.getOptName().setReadonly();
	}

	/**
	 * Nothing is checked here; the required Created value is enforced during parsing and by
	 * validate.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Fills this record from an existing DOM element with the same attribute rules as
	 * initByAttributes. Fields whose attribute is absent keep their current values, so importing
	 * into a used object merges rather than replaces.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// Rejects any element whose node name is not exactly "Schedule" before reading anything.
		if(!"Schedule".equals(element.getNodeName())){
			throw new ValidationException("Schedule: can't import element("+element.getNodeName()+")!");
		}
		String tmp=null;
		tmp=XMLHelper.getAttribute(element,"Enabled");
		if(tmp!=null)this.enabled="1".equals(tmp);
		tmp=XMLHelper.getAttribute(element,"DayOfMonth");
		if(tmp!=null){
			try{
				this.dayOfMonth=Long.valueOf(tmp);
			}catch(Exception ex){throw new ValidationException("Schedule/DayOfMonth: invalid attribute value:"+tmp+"! "+ex.getMessage());}
		}
		tmp=XMLHelper.getAttribute(element,"DayOfWeek");
		if(tmp!=null){
			try{
				this.dayOfWeek=Long.valueOf(tmp);
			}catch(Exception ex){throw new ValidationException("Schedule/DayOfWeek: invalid attribute value:"+tmp+"! "+ex.getMessage());}
		}
		tmp=XMLHelper.getAttribute(element,"MinOfDay");
		if(tmp!=null){
			try{
				this.minOfDay=Long.valueOf(tmp);
			}catch(Exception ex){throw new ValidationException("Schedule/MinOfDay: invalid attribute value:"+tmp+"! "+ex.getMessage());}
		}
		tmp=XMLHelper.getAttribute(element,"Type");
		if(tmp!=null)this.setOptTypeValue(tmp);
		tmp=XMLHelper.getAttribute(element,"Created");
		// A missing Created stops the import here, after the attributes above it have already been
		// applied.
		if(tmp==null)throw new ValidationException("Schedule/Created: attribute is required!");
		try{
			this.created=Long.valueOf(tmp);
		}catch(RuntimeException ex){throw new ValidationException("Schedule/Created: invalid attribute value:"+tmp+"! "+ex.getMessage());}
		catch(Exception ex){throw new ValidationException("Schedule/Created: invalid attribute value:"+tmp+"! "+ex.getMessage());}
		tmp=XMLHelper.getAttribute(element,"MissedEventEnabled");
		if(tmp!=null)this.missedEventEnabled="1".equals(tmp);
		tmp=XMLHelper.getAttribute(element,"TimeWindowDaily");
		if(tmp!=null){
			try{
				this.timeWindowDaily=Long.valueOf(tmp);
			}catch(Exception ex){throw new ValidationException("Schedule/TimeWindowDaily: invalid attribute value:"+tmp+"! "+ex.getMessage());}
		}
		tmp=XMLHelper.getAttribute(element,"TimeWindowWeekly");
		if(tmp!=null){
			try{
				this.timeWindowWeekly=Long.valueOf(tmp);
			}catch(Exception ex){throw new ValidationException("Schedule/TimeWindowWeekly: invalid attribute value:"+tmp+"! "+ex.getMessage());}
		}
		tmp=XMLHelper.getAttribute(element,"TimeWindowMonthly");
		if(tmp!=null){
			try{
				this.timeWindowMonthly=Long.valueOf(tmp);
			}catch(Exception ex){throw new ValidationException("Schedule/TimeWindowMonthly: invalid attribute value:"+tmp+"! "+ex.getMessage());}
		}
		tmp=XMLHelper.getAttribute(element,"ScanTimeWindow");
		if(tmp!=null)this.setOptScanTimeWindowValue(tmp);
		tmp=XMLHelper.getAttribute(element,"ScanUptoSeconds");
		if(tmp!=null){
			try{
				this.scanUptoSeconds=Integer.valueOf(tmp);
			}catch(Exception ex){throw new ValidationException("Schedule/ScanUptoSeconds: invalid attribute value:"+tmp+"! "+ex.getMessage());}
		}
		tmp=XMLHelper.getAttribute(element,"RandomizeScanStartTime");
		if(tmp!=null)this.randomizeScanStartTime="1".equals(tmp);
		// Only the first child element named Name is imported; any further Name elements are
		// ignored.
		ArrayList<Element> v=com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element,"Name");
		if(v.size()>0){
			com.ralrora.scm.common.configobject.agent.Name nameObj=new com.ralrora.scm.common.configobject.agent.Name();
			nameObj.importFromElement(v.get(0));
			// Goes through the setter, so on a read-only record this step throws Error even though
			// the attributes above were written.
			this.setOptName(nameObj);
		}
	}

	/**
	 * Builds a new "Schedule" element and writes only the non-null fields, then appends each
	 * child's own element. No NameSpace attribute is added here, unlike doSerialize.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means a missing Created throws before any element is created, so the
		// Created check below always passes.
		this.validate();
		Element element = doc.createElement("Schedule");
		if(enabled!=null)element.setAttribute("Enabled",enabled.booleanValue() ?"1":"0");
		if(dayOfMonth!=null)element.setAttribute("DayOfMonth",dayOfMonth.toString());
		if(dayOfWeek!=null)element.setAttribute("DayOfWeek",dayOfWeek.toString());
		if(minOfDay!=null)element.setAttribute("MinOfDay",minOfDay.toString());
		// The name comes from getOptTypeValue, so an out-of-range code throws ValidationException
		// here.
		if(type!=null)element.setAttribute("Type",this.getOptTypeValue());
		if(created!=null)element.setAttribute("Created",created.toString());
		if(missedEventEnabled!=null)element.setAttribute("MissedEventEnabled",missedEventEnabled.booleanValue() ?"1":"0");
		if(timeWindowDaily!=null)element.setAttribute("TimeWindowDaily",timeWindowDaily.toString());
		if(timeWindowWeekly!=null)element.setAttribute("TimeWindowWeekly",timeWindowWeekly.toString());
		if(timeWindowMonthly!=null)element.setAttribute("TimeWindowMonthly",timeWindowMonthly.toString());
		if(scanTimeWindow!=null)element.setAttribute("ScanTimeWindow",this.getOptScanTimeWindowValue());
		if(scanUptoSeconds!=null)element.setAttribute("ScanUptoSeconds",scanUptoSeconds.toString());
		if(randomizeScanStartTime!=null)element.setAttribute("RandomizeScanStartTime",randomizeScanStartTime.booleanValue() ?"1":"0");
		Vector<?> v=this.getChildren();
		for(int i=0;i<v.size();i++){
			// Every entry returned by getChildren must implement Transportable, or this cast
			// throws ClassCastException.
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the same data as exportToElement as raw UTF-8 bytes, without building a DOM. Values
	 * are written without escaping, and a NameSpace attribute is appended. An IOException from the
	 * stream becomes a ValidationException carrying its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {//NOPMD
		try{
			validate();
			// Each attribute is appended with a trailing space. The later trim() removes the last
			// one before the tag is closed.
			StringBuffer strAttrs=new StringBuffer("<Schedule ");
			if(this.enabled!=null)strAttrs.append("Enabled=").append(this.enabled.booleanValue() ?"\"1\" ":"\"0\" ");
			if(this.dayOfMonth!=null)strAttrs.append("DayOfMonth=\"").append(this.dayOfMonth.toString()).append("\" ");
			if(this.dayOfWeek!=null)strAttrs.append("DayOfWeek=\"").append(this.dayOfWeek.toString()).append("\" ");
			if(this.minOfDay!=null)strAttrs.append("MinOfDay=\"").append(this.minOfDay.toString()).append("\" ");
			if(this.type!=null)strAttrs.append("Type=\"").append(this.getOptTypeValue()).append("\" ");
			if(this.created!=null)strAttrs.append("Created=\"").append(this.created.toString()).append("\" ");
			if(this.missedEventEnabled!=null)strAttrs.append("MissedEventEnabled=").append(this.missedEventEnabled.booleanValue() ?"\"1\" ":"\"0\" ");
			if(this.timeWindowDaily!=null)strAttrs.append("TimeWindowDaily=\"").append(this.timeWindowDaily.toString()).append("\" ");
			if(this.timeWindowWeekly!=null)strAttrs.append("TimeWindowWeekly=\"").append(this.timeWindowWeekly.toString()).append("\" ");
			if(this.timeWindowMonthly!=null)strAttrs.append("TimeWindowMonthly=\"").append(this.timeWindowMonthly.toString()).append("\" ");
			if(this.scanTimeWindow!=null)strAttrs.append("ScanTimeWindow=\"").append(this.getOptScanTimeWindowValue()).append("\" ");
			if(this.scanUptoSeconds!=null)strAttrs.append("ScanUptoSeconds=\"").append(this.scanUptoSeconds.toString()).append("\" ");
			if(this.randomizeScanStartTime!=null)strAttrs.append("RandomizeScanStartTime=").append(this.randomizeScanStartTime.booleanValue() ?"\"1\" ":"\"0\" ");
			// nameSpace is "agent" from the constructor, so this attribute is written unless the
			// field was changed to null or blank.
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0)strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The opening tag is written unclosed here. Whether it ends with "/>" or ">" depends
			// on whether there are children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
			Vector<?> v=this.getChildren();
			int cNum=v.size();
			// With no children, enabled true and created 1000, the output is <Schedule Enabled="1"
			// Created="1000" NameSpace="agent"/>. With a Name child, the tag is closed with ">",
			// the child writes itself, and "</Schedule>" follows.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// The closed flag records which form was used, so the matching ending is written.
			if(!closed)os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</Schedule>".getBytes("UTF-8"));
		}catch(IOException ex){throw new ValidationException(ex.getMessage());}
	}
}
