/*
 * Holds the settings of a popup message: required text, plus optional wait seconds, title, type,
 * icon, default button, auto-dismiss flag and timeout button. The four choice fields are stored as
 * Integer codes and written to XML as their constant names. Values arrive either from SAX
 * attributes through initByAttributes or from a DOM element through importFromElement. They leave
 * either as a DOM element through exportToElement or as UTF-8 bytes through doSerialize. Both
 * output paths call validate first, and plain setters throw an Error once the object is read-only.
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

public class HiParm_Popup extends ConfigObject 
{
	/**
	 * Type codes run 0 to 2; the icon and button groups below reuse the same small numbers, so a
	 * code only has meaning together with the field it is stored in.
	 */
	public static final Integer MSG_OK = Integer.valueOf(0);

	public static final Integer MSG_OK_CANCEL = Integer.valueOf(1);

	public static final Integer MSG_YES_NO = Integer.valueOf(2);

	/**
	 * Icon codes run 0 to 3, and MSG_INFO has the same value as MSG_OK.
	 */
	public static final Integer MSG_INFO = Integer.valueOf(0);

	public static final Integer MSG_QUESTION = Integer.valueOf(1);

	public static final Integer MSG_STOP = Integer.valueOf(2);

	public static final Integer MSG_EXCLAMATION = Integer.valueOf(3);

	/**
	 * Button codes run 0 to 3, shared by defaultButton and buttonWhenTimeout.
	 */
	public static final Integer BTN_OK = Integer.valueOf(0);

	public static final Integer BTN_CANCEL = Integer.valueOf(1);

	public static final Integer BTN_YES = Integer.valueOf(2);

	public static final Integer BTN_NO = Integer.valueOf(3);

	private static final long serialVersionUID = 1L;

	/**
	 * string : msg content.
	 */
	private String text;

	/**
	 * integer : seconds to wait
	 */
	private Integer secondsToWait;

	/**
	 * string : msg title.
	 */
	private String title;

	/**
	 * enum : MSG_OK = 0, MSG_OK_CANCEL = 1, MSG_YES_NO = 2
	 */
	private Integer type;

	/**
	 * enum : MSG_INFO = 0, MSG_QUESTION = 1, MSG_STOP = 2, MSG_EXCLAMATION = 3
	 */
	private Integer icon;

	/**
	 * enum : BTN_OK = 0, BTN_CANCEL = 1, BTN_YES = 2, BTN_NO = 3
	 */
	private Integer defaultButton;

	/**
	 * Written as "1" or "0"; when reading, only the exact string "1" gives true, so "true" or
	 * "yes" becomes false.
	 */
	private Boolean enableAutoDismiss;

	/**
	 * enum : BTN_OK = 0, BTN_CANCEL = 1, BTN_YES = 2, BTN_NO = 3
	 */
	private Integer buttonWhenTimeout;

	/**
	 * Passes true so that init() always runs for objects built this way.
	 */
	public HiParm_Popup() {
		this(true);
	}

	/**
	 * nameSpace is set to "hi" before init() runs; doSerialize later writes it as the NameSpace
	 * attribute. Passing false skips init().
	 */
	public HiParm_Popup(boolean needInit) {
		super();
		nameSpace = "hi";
		if(needInit) {
			init();
		}
	}

	/**
	 * Matches the element name that importFromElement checks for and the exporters write.
	 */
	public String getObjectTypeName(){
		return "HiParm_Popup";
	}

	public String getText(){
		return text;
	}

	/**
	 * Each plain setter follows the same order: a read-only check that throws an Error rather than
	 * a checked exception, then setDirty, then the assignment.
	 */
	public void setText(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		text = value;
	}

	public Integer getOptSecondsToWait(){
		return secondsToWait;
	}

	public void setOptSecondsToWait(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		secondsToWait = value;
	}

	public String getOptTitle(){
		return title;
	}

	public void setOptTitle(String value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		title = value;
	}

	/**
	 * Only reports the default; the type field itself stays null until something sets it.
	 */
	public Integer getDefType(){
		return HiParm_Popup.MSG_OK;
	}

	public Integer getOptType(){
		return type;
	}

	/**
	 * Turns the stored code into its XML name, and null stays null. Codes outside 0 to 2 throw, so
	 * 3, which is valid for icon, fails here.
	 */
	public String getOptTypeValue() throws ValidationException{
		if(type == null) return null;

		String s = null;
		switch(type.intValue()){
		case 0: s = "MSG_OK";
		break;
		case 1: s = "MSG_OK_CANCEL";
		break;
		case 2: s = "MSG_YES_NO";
		break;
		default:
			throw new ValidationException("HiParm_Popup/Type: invalid attribute value:" + type.intValue() + "!");
		}
		return s;
	}

	public void setOptType(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		type = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "msg_ok" throws, and null clears the field. Unlike
	 * setOptType, it assigns without calling setDirty.
	 */
	public void setOptTypeValue(String value) throws ValidationException{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null) {
			type = null;
			return;
		}
		if("MSG_OK".equals(value)) type = HiParm_Popup.MSG_OK;
		else if("MSG_OK_CANCEL".equals(value)) type = HiParm_Popup.MSG_OK_CANCEL;
		else if("MSG_YES_NO".equals(value)) type = HiParm_Popup.MSG_YES_NO;
		else
			throw new ValidationException("HiParm_Popup/Type: invalid attribute value:" + value + "!");
	}

	/**
	 * Reports MSG_INFO as the default icon; the icon field is not set by this.
	 */
	public Integer getDefIcon(){
		return HiParm_Popup.MSG_INFO;
	}

	public Integer getOptIcon(){
		return icon;
	}

	/**
	 * Same mapping scheme as getOptTypeValue, but four names are valid, so code 3 maps to
	 * "MSG_EXCLAMATION" and 4 throws.
	 */
	public String getOptIconValue() throws ValidationException{
		if(icon == null) return null;

		String s = null;
		switch(icon.intValue()){
		case 0: s = "MSG_INFO";
		break;
		case 1: s = "MSG_QUESTION";
		break;
		case 2: s = "MSG_STOP";
		break;
		case 3: s = "MSG_EXCLAMATION";
		break;
		default:
			throw new ValidationException("HiParm_Popup/Icon: invalid attribute value:" + icon.intValue() + "!");
		}
		return s;
	}

	public void setOptIcon(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		icon = value;
	}

	/**
	 * Accepts the four icon names exactly and throws for anything else; it does not call setDirty.
	 */
	public void setOptIconValue(String value) throws ValidationException{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null) {
			icon = null;
			return;
		}
		if("MSG_INFO".equals(value)) icon = HiParm_Popup.MSG_INFO;
		else if("MSG_QUESTION".equals(value)) icon = HiParm_Popup.MSG_QUESTION;
		else if("MSG_STOP".equals(value)) icon = HiParm_Popup.MSG_STOP;
		else if("MSG_EXCLAMATION".equals(value)) icon = HiParm_Popup.MSG_EXCLAMATION;
		else
			throw new ValidationException("HiParm_Popup/Icon: invalid attribute value:" + value + "!");
	}

	public Integer getOptDefaultButton(){
		return defaultButton;
	}

	/**
	 * Uses the BTN_* table; for example code 2 gives "BTN_YES" and code 7 throws a
	 * ValidationException.
	 */
	public String getOptDefaultButtonValue() throws ValidationException{
		if(defaultButton == null) return null;

		String s = null;
		switch(defaultButton.intValue()){
		case 0: s = "BTN_OK";
		break;
		case 1: s = "BTN_CANCEL";
		break;
		case 2: s = "BTN_YES";
		break;
		case 3: s = "BTN_NO";
		break;
		default:
			throw new ValidationException("HiParm_Popup/DefaultButton: invalid attribute value:" + defaultButton.intValue() + "!");
		}
		return s;
	}

	public void setOptDefaultButton(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		defaultButton = value;
	}

	/**
	 * Null clears defaultButton; an unknown name such as "OK" throws before any assignment, so the
	 * old value stays.
	 */
	public void setOptDefaultButtonValue(String value) throws ValidationException{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null) {
			defaultButton = null;
			return;
		}
		if("BTN_OK".equals(value)) defaultButton = HiParm_Popup.BTN_OK;
		else if("BTN_CANCEL".equals(value)) defaultButton = HiParm_Popup.BTN_CANCEL;
		else if("BTN_YES".equals(value)) defaultButton = HiParm_Popup.BTN_YES;
		else if("BTN_NO".equals(value)) defaultButton = HiParm_Popup.BTN_NO;
		else
			throw new ValidationException("HiParm_Popup/DefaultButton: invalid attribute value:" + value + "!");
	}

	/**
	 * The stored flag stays null until set or read from XML.
	 */
	public Boolean getDefEnableAutoDismiss(){
		return Boolean.FALSE;
	}

	public Boolean getOptEnableAutoDismiss(){
		return enableAutoDismiss;
	}

	public void setOptEnableAutoDismiss(Boolean value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enableAutoDismiss = value;
	}

	public Integer getOptButtonWhenTimeout(){
		return buttonWhenTimeout;
	}

	/**
	 * Uses the same button table as getOptDefaultButtonValue, with its own error prefix.
	 */
	public String getOptButtonWhenTimeoutValue() throws ValidationException{
		if(buttonWhenTimeout == null) return null;

		String s = null;
		switch(buttonWhenTimeout.intValue()){
		case 0: s = "BTN_OK";
		break;
		case 1: s = "BTN_CANCEL";
		break;
		case 2: s = "BTN_YES";
		break;
		case 3: s = "BTN_NO";
		break;
		default:
			throw new ValidationException("HiParm_Popup/ButtonWhenTimeout: invalid attribute value:" + buttonWhenTimeout.intValue() + "!");
		}
		return s;
	}

	public void setOptButtonWhenTimeout(Integer value){
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		buttonWhenTimeout = value;
	}

	/**
	 * Same parsing as setOptDefaultButtonValue, writing into buttonWhenTimeout instead.
	 */
	public void setOptButtonWhenTimeoutValue(String value) throws ValidationException{
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null) {
			buttonWhenTimeout = null;
			return;
		}
		if("BTN_OK".equals(value)) buttonWhenTimeout = HiParm_Popup.BTN_OK;
		else if("BTN_CANCEL".equals(value)) buttonWhenTimeout = HiParm_Popup.BTN_CANCEL;
		else if("BTN_YES".equals(value)) buttonWhenTimeout = HiParm_Popup.BTN_YES;
		else if("BTN_NO".equals(value)) buttonWhenTimeout = HiParm_Popup.BTN_NO;
		else
			throw new ValidationException("HiParm_Popup/ButtonWhenTimeout: invalid attribute value:" + value + "!");
	}

	/**
	 * Every instance returns the same fixed type number.
	 */
	public int getObjectType(){
		return 65543;
	}

	/**
	 * Only Text is checked. Out-of-range choice codes are not caught here; they fail later, when
	 * an exporter calls the matching get*Value method.
	 */
	public void validate() throws ValidationException{
		if(text == null)
			throw new ValidationException("HiParm_Popup/Text: attribute is required!");
	}

	/**
	 * Only ObsoleteItem children are kept and the object is marked not clean; any other child
	 * object is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject)
	throws SAXException {

		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * Text content between the tags is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException
	{

	}

	/**
	 * Reads attributes in a fixed order. A missing Text throws before any other field changes, but
	 * a later bad value leaves earlier fields already assigned. Every checked or runtime failure
	 * is wrapped in a SAXException for the parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Text");
			if(value == null )
				throw new ValidationException("HiParm_Popup/Text: attribute is required!");
			text= value;
			// Integer.valueOf rejects values such as "5s" or "" with a NumberFormatException,
			// which is turned into a ValidationException and then wrapped by the outer catch.
			value = attris.getValue("SecondsToWait");
			if(value != null) {
				try{
					secondsToWait= Integer.valueOf(value);
				}catch(RuntimeException e) {
					throw new ValidationException("HiParm_Popup/SecondsToWait: invalid attribute value:" + value + "! " + e.getMessage());
				} catch(Exception e) {
					throw new ValidationException("HiParm_Popup/SecondsToWait: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("Title");
			if(value != null )
				title= value;
			// The choice attributes go through the setOpt*Value methods, so an unknown name is
			// rejected. On a read-only object those methods throw an Error, which neither catch
			// below intercepts.
			value = attris.getValue("Type");
			if(value != null)
				setOptTypeValue(value);
			value = attris.getValue("Icon");
			if(value != null)
				setOptIconValue(value);
			value = attris.getValue("DefaultButton");
			if(value != null)
				setOptDefaultButtonValue(value);
			value = attris.getValue("EnableAutoDismiss");
			if(value != null) {
				enableAutoDismiss= "1".equals(value);
			}
			value = attris.getValue("ButtonWhenTimeout");
			if(value != null)
				setOptButtonWhenTimeoutValue(value);
			// Runs after all named attributes so that the base class can read its own attributes
			// from the same set.
			this.readElement(attris);
		}
		catch(RuntimeException e) {
			throw new SAXException(e);
		}
		catch(Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Passes the read-only state on to each obsolete item held by this object.
	 */
	public void setReadonly(){
		super.setReadonly();
		for(int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * No extra checks; validate holds the only required-field rule.
	 */
	public void checkIntegrity() throws SAXException
	{

	}

	/**
	 * The element name must be exactly "HiParm_Popup". Attributes are read in the same order and
	 * under the same rules as initByAttributes, but failures stay as ValidationException.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"HiParm_Popup".equals(element.getNodeName()))
			throw new ValidationException("HiParm_Popup: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element,"Text");
		if(value == null )
			throw new ValidationException("HiParm_Popup/Text: attribute is required!");
		text = value;

		value = XMLHelper.getAttribute(element,"SecondsToWait");
		if(value != null) {
			try{
				secondsToWait = Integer.valueOf(value);
			}catch(Exception e) {
				throw new ValidationException("HiParm_Popup/SecondsToWait: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"Title");
		if(value != null )
			title = value;

		value = XMLHelper.getAttribute(element,"Type");
		if(value != null)
			setOptTypeValue(value);

		value = XMLHelper.getAttribute(element,"Icon");
		if(value != null)
			setOptIconValue(value);

		value = XMLHelper.getAttribute(element,"DefaultButton");
		if(value != null)
			setOptDefaultButtonValue(value);

		value = XMLHelper.getAttribute(element,"EnableAutoDismiss");
		if(value != null)
			enableAutoDismiss = "1".equals(value);

		value = XMLHelper.getAttribute(element,"ButtonWhenTimeout");
		if(value != null)
			setOptButtonWhenTimeoutValue(value);

		// Each ObsoleteItem child needs DeletedI; DeletedT is optional and must parse as a long,
		// so "12x" throws. The items are added to any the object already holds.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI == null)
				throw new ValidationException("HiParm_Popup/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("HiParm_Popup/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		// Base-class data is read last, and the object is then marked not clean.
		readElement(element);
		this.setClean(false);
	}

	/**
	 * Calling validate first means a missing Text fails before any element is created. Attributes
	 * are written only for non-null fields, with choice fields written by name.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("HiParm_Popup");
		if(text!=null)
			element.setAttribute("Text",text);
		if(secondsToWait!=null)
			element.setAttribute("SecondsToWait",secondsToWait.toString());
		if(title!=null)
			element.setAttribute("Title",title);
		if(type!=null)
			element.setAttribute("Type",getOptTypeValue());
		if(icon!=null)
			element.setAttribute("Icon",getOptIconValue());
		if(defaultButton!=null)
			element.setAttribute("DefaultButton",getOptDefaultButtonValue());
		if(enableAutoDismiss!=null)
			element.setAttribute("EnableAutoDismiss",enableAutoDismiss.booleanValue()?"1":"0");
		if(buttonWhenTimeout!=null)
			element.setAttribute("ButtonWhenTimeout",getOptButtonWhenTimeoutValue());

		// Child objects are exported before obsolete items, so this element's children keep that
		// order.
		Vector<?> v=getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so importFromElement never sets a time for that item.
			if(o.getDeletedT() != ((long) -1))
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		// Gives the base class a chance to add its own data before the element is returned.
		updateElement(element);
		return element;
	}

	/**
	 * Serializes without the Metadata child.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the opening tag with each attribute followed by a space, then trims the last space.
	 * Text and Title go through checkXMLContent; the choice names come from fixed tables. The _i,
	 * _t, _d and _v attributes are always written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<HiParm_Popup ");

			if(text != null)
				strAttrs.append("Text=\"").append(AbstractSchema.checkXMLContent(text)).append("\" ");

			if(secondsToWait != null)
				strAttrs.append("SecondsToWait=\"").append(secondsToWait.toString()).append("\" ");

			if(title != null)
				strAttrs.append("Title=\"").append(AbstractSchema.checkXMLContent(title)).append("\" ");

			if(type != null)
				strAttrs.append("Type=\"").append(getOptTypeValue()).append("\" ");

			if(icon != null)
				strAttrs.append("Icon=\"").append(getOptIconValue()).append("\" ");

			if(defaultButton != null)
				strAttrs.append("DefaultButton=\"").append(getOptDefaultButtonValue()).append("\" ");

			if(enableAutoDismiss != null)
				strAttrs.append("EnableAutoDismiss=").append(enableAutoDismiss.booleanValue() ? "\"1\" " :  "\"0\" ");

			if(buttonWhenTimeout != null)
				strAttrs.append("ButtonWhenTimeout=\"").append(getOptButtonWhenTimeoutValue()).append("\" ");

			// A nameSpace that is null or only spaces produces no NameSpace attribute.
			if(nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Tracks whether '>' has been written; this decides between a self-closing tag and a
			// separate closing tag.
			boolean closed=false;
			Vector<?> v=getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// Writes children first, then obsolete items. For example, one child and no obsolete
			// items gives '>' followed by the child's bytes.
			if(cNum>0||oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata also forces the open form: with no children it writes '>' and then a single
			// self-closing Metadata element holding the checksum and, if present, the owner.
			if(appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// With no children, obsolete items or metadata, the element ends as "/>"; otherwise it
			// ends with "</HiParm_Popup>".
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</HiParm_Popup>".getBytes("UTF-8"));
		}catch(IOException e){
			// Stream failures come out as ValidationException carrying only the IOException's
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
