/*
 * Holds nine optional settings for a TrackwareAction configuration element: two action choices
 * drawn from four codes, three apply-mode choices of ADMIN or USER, and four Boolean flags, each
 * null while unset. Values come in through the setters, through SAX attributes in
 * initByAttributes, or through a DOM element in importFromElement. They go out through
 * exportToElement or doSerialize, which write only non-null fields and turn codes into names with
 * the *Value getters. When isReadonly() reports true, every setter throws an Error, and getDef*
 * methods return defaults without storing them in any field.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TrackwareAction extends AbstractSchema
{
	/**
	 * Codes 0 to 3 are the Integers kept in optFirstAction and optSecondAction; the *Value methods
	 * map each code to the string equal to its constant's name and back.
	 */
	public static final Integer  QUARANTINE_THREAT                   =Integer.valueOf(0);
	public static final Integer  DELETE_THREAT                       =Integer.valueOf(1);
	public static final Integer  LEAVE_ALONE                         =Integer.valueOf(2);
	public static final Integer  CLEAN_THREAT                        =Integer.valueOf(3);
	/**
	 * A separate code set used only by the three ApplyMode fields; it reuses 0 and 1, so a raw
	 * Integer does not say which set it belongs to, and only its field does.
	 */
	public static final Integer  ADMIN                               =Integer.valueOf(0);
	public static final Integer  USER                                =Integer.valueOf(1);
	private static final long serialVersionUID = 1;
	/**
	 * Null means the attribute is absent; an unset field is skipped on export rather than replaced
	 * by getDefFirstAction().
	 */
	private Integer optFirstAction;
	/**
	 * Reports the default (LEAVE_ALONE, code 2) for callers that need an effective value; it never
	 * touches optFirstAction.
	 */
	public Integer getDefFirstAction()
	{
		return LEAVE_ALONE;
	}
	public Integer getOptFirstAction()
	{
		return optFirstAction;
	}
	/**
	 * Maps the stored code to its name, for example 3 to "CLEAN_THREAT"; a code outside 0 to 3,
	 * such as 5, throws ValidationException, and null returns null instead of the default.
	 */
	public String getOptFirstActionValue() throws ValidationException
	{
		if(optFirstAction==null) return null;
		int i=optFirstAction.intValue();
		String s=null;
		switch(i) {
			case 0:
				s="QUARANTINE_THREAT";
				break;
			case 1:
				s="DELETE_THREAT";
				break;
			case 2:
				s="LEAVE_ALONE";
				break;
			case 3:
				s="CLEAN_THREAT";
				break;
			default:
				throw new ValidationException("TrackwareAction/FirstAction: invalid attribute value:"+ optFirstAction.intValue()+"!");
		}
		return s;
	}
	/**
	 * Stores the Integer with no range check, so 7 is accepted here and rejected only later, when
	 * getOptFirstActionValue or an export runs.
	 */
	public void setOptFirstAction(Integer optFirstAction)
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.optFirstAction=optFirstAction;
	}
	/**
	 * Matching uses equals and is case-sensitive: "LEAVE_ALONE" gives code 2, but "leave_alone"
	 * throws and leaves the field unchanged; null clears the field.
	 */
	public void setOptFirstActionValue(String optFirstActionValue) throws ValidationException
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(optFirstActionValue==null) {
			this.optFirstAction=null;
			return;
		}
		if("QUARANTINE_THREAT".equals(optFirstActionValue)) {
			this.optFirstAction=QUARANTINE_THREAT;
		} else if("DELETE_THREAT".equals(optFirstActionValue)) {
			this.optFirstAction=DELETE_THREAT;
		} else if("LEAVE_ALONE".equals(optFirstActionValue)) {
			this.optFirstAction=LEAVE_ALONE;
		} else if("CLEAN_THREAT".equals(optFirstActionValue)) {
			this.optFirstAction=CLEAN_THREAT;
		} else throw new ValidationException("TrackwareAction/FirstAction: invalid attribute value:"+ optFirstActionValue+"!");
	}
	/**
	 * Same code set and null handling as optFirstAction, with the same LEAVE_ALONE default.
	 */
	private Integer optSecondAction;
	public Integer getDefSecondAction()
	{
		return LEAVE_ALONE;
	}
	public Integer getOptSecondAction()
	{
		return optSecondAction;
	}
	/**
	 * Same mapping as getOptFirstActionValue; only the error message names SecondAction.
	 */
	public String getOptSecondActionValue() throws ValidationException
	{
		if(optSecondAction==null) return null;
		int i=optSecondAction.intValue();
		String s=null;
		switch(i) {
			case 0:
				s="QUARANTINE_THREAT";
				break;
			case 1:
				s="DELETE_THREAT";
				break;
			case 2:
				s="LEAVE_ALONE";
				break;
			case 3:
				s="CLEAN_THREAT";
				break;
			default:
				throw new ValidationException("TrackwareAction/SecondAction: invalid attribute value:"+ optSecondAction.intValue()+"!");
		}
		return s;
	}
	public void setOptSecondAction(Integer optSecondAction)
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.optSecondAction=optSecondAction;
	}
	/**
	 * Same name-to-code rules as setOptFirstActionValue, written into optSecondAction.
	 */
	public void setOptSecondActionValue(String optSecondActionValue) throws ValidationException
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(optSecondActionValue==null) {
			this.optSecondAction=null;
			return;
		}
		if("QUARANTINE_THREAT".equals(optSecondActionValue)) {
			this.optSecondAction=QUARANTINE_THREAT;
		} else if("DELETE_THREAT".equals(optSecondActionValue)) {
			this.optSecondAction=DELETE_THREAT;
		} else if("LEAVE_ALONE".equals(optSecondActionValue)) {
			this.optSecondAction=LEAVE_ALONE;
		} else if("CLEAN_THREAT".equals(optSecondActionValue)) {
			this.optSecondAction=CLEAN_THREAT;
		} else throw new ValidationException("TrackwareAction/SecondAction: invalid attribute value:"+ optSecondActionValue+"!");
	}
	/**
	 * Three-state flag: null means unset, and on export true becomes "1" and false becomes "0".
	 */
	private Boolean optLockFirstAction;
	public Boolean getDefLockFirstAction()
	{
		return Boolean.FALSE;
	}
	public Boolean getOptLockFirstAction()
	{
		return optLockFirstAction;
	}
	public void setOptLockFirstAction(Boolean optLockFirstAction)
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.optLockFirstAction=optLockFirstAction;
	}
	/**
	 * Holds ADMIN (0) or USER (1); null means unset, and the default reported is ADMIN.
	 */
	private Integer optApplyModeFirstAction;
	public Integer getDefApplyModeFirstAction()
	{
		return ADMIN;
	}
	public Integer getOptApplyModeFirstAction()
	{
		return optApplyModeFirstAction;
	}
	/**
	 * Accepts only codes 0 and 1; code 2 throws here even though it is a valid value for the
	 * action fields.
	 */
	public String getOptApplyModeFirstActionValue() throws ValidationException
	{
		if(optApplyModeFirstAction==null) return null;
		int i=optApplyModeFirstAction.intValue();
		String s=null;
		switch(i) {
			case 0:
				s="ADMIN";
				break;
			case 1:
				s="USER";
				break;
			default:
				throw new ValidationException("TrackwareAction/ApplyModeFirstAction: invalid attribute value:"+ optApplyModeFirstAction.intValue()+"!");
		}
		return s;
	}
	public void setOptApplyModeFirstAction(Integer optApplyModeFirstAction)
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.optApplyModeFirstAction=optApplyModeFirstAction;
	}
	/**
	 * Only the exact strings "ADMIN" and "USER" are accepted; anything else throws and the field
	 * keeps its old value.
	 */
	public void setOptApplyModeFirstActionValue(String optApplyModeFirstActionValue) throws ValidationException
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(optApplyModeFirstActionValue==null) {
			this.optApplyModeFirstAction=null;
			return;
		}
		if("ADMIN".equals(optApplyModeFirstActionValue)) {
			this.optApplyModeFirstAction=ADMIN;
		} else if("USER".equals(optApplyModeFirstActionValue)) {
			this.optApplyModeFirstAction=USER;
		} else throw new ValidationException("TrackwareAction/ApplyModeFirstAction: invalid attribute value:"+ optApplyModeFirstActionValue+"!");
	}
	/**
	 * Same three-state handling as optLockFirstAction, for the second action.
	 */
	private Boolean optLockSecondAction;
	public Boolean getDefLockSecondAction()
	{
		return Boolean.FALSE;
	}
	public Boolean getOptLockSecondAction()
	{
		return optLockSecondAction;
	}
	public void setOptLockSecondAction(Boolean optLockSecondAction)
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.optLockSecondAction=optLockSecondAction;
	}
	/**
	 * Same ADMIN/USER handling as optApplyModeFirstAction, for the second action.
	 */
	private Integer optApplyModeSecondAction;
	public Integer getDefApplyModeSecondAction()
	{
		return ADMIN;
	}
	public Integer getOptApplyModeSecondAction()
	{
		return optApplyModeSecondAction;
	}
	public String getOptApplyModeSecondActionValue() throws ValidationException
	{
		if(optApplyModeSecondAction==null) return null;
		int i=optApplyModeSecondAction.intValue();
		String s=null;
		switch(i) {
			case 0:
				s="ADMIN";
				break;
			case 1:
				s="USER";
				break;
			default:
				throw new ValidationException("TrackwareAction/ApplyModeSecondAction: invalid attribute value:"+ optApplyModeSecondAction.intValue()+"!");
		}
		return s;
	}
	public void setOptApplyModeSecondAction(Integer optApplyModeSecondAction)
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.optApplyModeSecondAction=optApplyModeSecondAction;
	}
	public void setOptApplyModeSecondActionValue(String optApplyModeSecondActionValue) throws ValidationException
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(optApplyModeSecondActionValue==null) {
			this.optApplyModeSecondAction=null;
			return;
		}
		if("ADMIN".equals(optApplyModeSecondActionValue)) {
			this.optApplyModeSecondAction=ADMIN;
		} else if("USER".equals(optApplyModeSecondActionValue)) {
			this.optApplyModeSecondAction=USER;
		} else throw new ValidationException("TrackwareAction/ApplyModeSecondAction: invalid attribute value:"+ optApplyModeSecondActionValue+"!");
	}
	/**
	 * Three-state flag with a reported default of FALSE, exported as "1" or "0" when set.
	 */
	private Boolean optOverrideSecurityRiskActions;
	public Boolean getDefOverrideSecurityRiskActions()
	{
		return Boolean.FALSE;
	}
	public Boolean getOptOverrideSecurityRiskActions()
	{
		return optOverrideSecurityRiskActions;
	}
	public void setOptOverrideSecurityRiskActions(Boolean optOverrideSecurityRiskActions)
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.optOverrideSecurityRiskActions=optOverrideSecurityRiskActions;
	}
	/**
	 * Three-state lock flag for optOverrideSecurityRiskActions, handled like the other lock flags.
	 */
	private Boolean optLockOverrideSecurityRiskActions;
	public Boolean getDefLockOverrideSecurityRiskActions()
	{
		return Boolean.FALSE;
	}
	public Boolean getOptLockOverrideSecurityRiskActions()
	{
		return optLockOverrideSecurityRiskActions;
	}
	public void setOptLockOverrideSecurityRiskActions(Boolean optLockOverrideSecurityRiskActions)
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.optLockOverrideSecurityRiskActions=optLockOverrideSecurityRiskActions;
	}
	/**
	 * ADMIN/USER code for the override flag, with the same null and range rules as the other apply
	 * modes.
	 */
	private Integer optApplyModeOverrideSecurityRiskActions;
	public Integer getDefApplyModeOverrideSecurityRiskActions()
	{
		return ADMIN;
	}
	public Integer getOptApplyModeOverrideSecurityRiskActions()
	{
		return optApplyModeOverrideSecurityRiskActions;
	}
	public String getOptApplyModeOverrideSecurityRiskActionsValue() throws ValidationException
	{
		if(optApplyModeOverrideSecurityRiskActions==null) return null;
		int i=optApplyModeOverrideSecurityRiskActions.intValue();
		String s=null;
		switch(i) {
			case 0:
				s="ADMIN";
				break;
			case 1:
				s="USER";
				break;
			default:
				throw new ValidationException("TrackwareAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:"+ optApplyModeOverrideSecurityRiskActions.intValue()+"!");
		}
		return s;
	}
	public void setOptApplyModeOverrideSecurityRiskActions(Integer optApplyModeOverrideSecurityRiskActions)
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.optApplyModeOverrideSecurityRiskActions=optApplyModeOverrideSecurityRiskActions;
	}
	public void setOptApplyModeOverrideSecurityRiskActionsValue(String optApplyModeOverrideSecurityRiskActionsValue) throws ValidationException
	{
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(optApplyModeOverrideSecurityRiskActionsValue==null) {
			this.optApplyModeOverrideSecurityRiskActions=null;
			return;
		}
		if("ADMIN".equals(optApplyModeOverrideSecurityRiskActionsValue)) {
			this.optApplyModeOverrideSecurityRiskActions=ADMIN;
		} else if("USER".equals(optApplyModeOverrideSecurityRiskActionsValue)) {
			this.optApplyModeOverrideSecurityRiskActions=USER;
		} else throw new ValidationException("TrackwareAction/ApplyModeOverrideSecurityRiskActions: invalid attribute value:"+ optApplyModeOverrideSecurityRiskActionsValue+"!");
	}
	/**
	 * The inherited nameSpace starts as "agent"; doSerialize writes it as a NameSpace attribute,
	 * while exportToElement does not.
	 */
	public TrackwareAction()
	{
		nameSpace="agent";
	}
	public String getObjectTypeName()
	{
		return "TrackwareAction";
	}
	public int getObjectType()
	{
		return 327884;
	}
	/**
	 * Has an empty body, so the validate() calls in both exporters never reject anything; bad
	 * codes surface instead from the *Value getters during export.
	 */
	public void validate() throws ValidationException
	{
	}
	/**
	 * Child objects handed over during parsing are not stored here, so exports include only what
	 * getChildren() already holds.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}
	public void putTextContent(String tContent) throws SAXException
	{
	}
	/**
	 * Attributes are read in a fixed order, and any that are absent leave their field unchanged.
	 * Enum attributes go through the *Value setters, so an unknown name raises
	 * ValidationException. The caught exceptions are wrapped in SAXException, and fields set
	 * before the failing attribute stay set. An Error from a read-only object is not an Exception,
	 * so it passes through unwrapped.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try {
			String value=null;
			value=attris.getValue("FirstAction");
			if(value!=null) {
				setOptFirstActionValue(value);
			}
			value=attris.getValue("SecondAction");
			if(value!=null) {
				setOptSecondActionValue(value);
			}
			value=attris.getValue("LockFirstAction");
			if(value!=null) {
				// Only the exact text "1" gives true; "0", "true" or any other text gives false.
				optLockFirstAction="1".equals(value)?true:false;
			}
			value=attris.getValue("ApplyModeFirstAction");
			if(value!=null) {
				setOptApplyModeFirstActionValue(value);
			}
			value=attris.getValue("LockSecondAction");
			if(value!=null) {
				optLockSecondAction="1".equals(value)?true:false;
			}
			value=attris.getValue("ApplyModeSecondAction");
			if(value!=null) {
				setOptApplyModeSecondActionValue(value);
			}
			value=attris.getValue("OverrideSecurityRiskActions");
			if(value!=null) {
				optOverrideSecurityRiskActions="1".equals(value)?true:false;
			}
			value=attris.getValue("LockOverrideSecurityRiskActions");
			if(value!=null) {
				optLockOverrideSecurityRiskActions="1".equals(value)?true:false;
			}
			value=attris.getValue("ApplyModeOverrideSecurityRiskActions");
			if(value!=null) {
				setOptApplyModeOverrideSecurityRiskActionsValue(value);
			}
		} catch(RuntimeException ee) {
			throw new SAXException(ee);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * Only delegates to AbstractSchema, where the read-only state checked by every setter is kept.
	 */
	public void setReadonly()
	{
		super.setReadonly();
	}
	public void checkIntegrity() throws SAXException
	{
	}
	/**
	 * Uses the same parsing rules as initByAttributes, but reads from a DOM element.
	 * ValidationException propagates unwrapped, so a bad value stops the import with earlier
	 * fields already set. The node name must match "TrackwareAction" exactly; any other element is
	 * rejected before anything is read.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"TrackwareAction".equals(element.getNodeName())) {
			throw new ValidationException("TrackwareAction: can't import element("+element.getNodeName()+")!");
		}
		String value=null;
		value=XMLHelper.getAttribute(element,"FirstAction");
		if(value!=null) {
			setOptFirstActionValue(value);
		}
		value=XMLHelper.getAttribute(element,"SecondAction");
		if(value!=null) {
			setOptSecondActionValue(value);
		}
		// As in initByAttributes, only "1" becomes true and every other present value becomes
		// false.
		value=XMLHelper.getAttribute(element,"LockFirstAction");
		if(value!=null) {
			optLockFirstAction="1".equals(value)?true:false;
		}
		value=XMLHelper.getAttribute(element,"ApplyModeFirstAction");
		if(value!=null) {
			setOptApplyModeFirstActionValue(value);
		}
		value=XMLHelper.getAttribute(element,"LockSecondAction");
		if(value!=null) {
			optLockSecondAction="1".equals(value)?true:false;
		}
		value=XMLHelper.getAttribute(element,"ApplyModeSecondAction");
		if(value!=null) {
			setOptApplyModeSecondActionValue(value);
		}
		value=XMLHelper.getAttribute(element,"OverrideSecurityRiskActions");
		if(value!=null) {
			optOverrideSecurityRiskActions="1".equals(value)?true:false;
		}
		value=XMLHelper.getAttribute(element,"LockOverrideSecurityRiskActions");
		if(value!=null) {
			optLockOverrideSecurityRiskActions="1".equals(value)?true:false;
		}
		value=XMLHelper.getAttribute(element,"ApplyModeOverrideSecurityRiskActions");
		if(value!=null) {
			setOptApplyModeOverrideSecurityRiskActionsValue(value);
		}
	}
	/**
	 * Builds a DOM element with an attribute for each non-null field, in declaration order. For
	 * example, FirstAction set to DELETE_THREAT and LockFirstAction set to true give
	 * FirstAction="DELETE_THREAT" and LockFirstAction="1", and nothing else. An out-of-range code
	 * makes the matching getter throw, which stops the export.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element=doc.createElement("TrackwareAction");
		if(optFirstAction!=null) {
			element.setAttribute("FirstAction",getOptFirstActionValue());
		}
		if(optSecondAction!=null) {
			element.setAttribute("SecondAction",getOptSecondActionValue());
		}
		if(optLockFirstAction!=null) {
			element.setAttribute("LockFirstAction",optLockFirstAction.booleanValue()?"1":"0");
		}
		if(optApplyModeFirstAction!=null) {
			element.setAttribute("ApplyModeFirstAction",getOptApplyModeFirstActionValue());
		}
		if(optLockSecondAction!=null) {
			element.setAttribute("LockSecondAction",optLockSecondAction.booleanValue()?"1":"0");
		}
		if(optApplyModeSecondAction!=null) {
			element.setAttribute("ApplyModeSecondAction",getOptApplyModeSecondActionValue());
		}
		if(optOverrideSecurityRiskActions!=null) {
			element.setAttribute("OverrideSecurityRiskActions",optOverrideSecurityRiskActions.booleanValue()?"1":"0");
		}
		if(optLockOverrideSecurityRiskActions!=null) {
			element.setAttribute("LockOverrideSecurityRiskActions",optLockOverrideSecurityRiskActions.booleanValue()?"1":"0");
		}
		if(optApplyModeOverrideSecurityRiskActions!=null) {
			element.setAttribute("ApplyModeOverrideSecurityRiskActions",getOptApplyModeOverrideSecurityRiskActionsValue());
		}
		// Each child is cast to Transportable and exported recursively into the same Document, so
		// child elements follow in list order; a child of another type causes a
		// ClassCastException.
		Vector v=this.getChildren();
		for(int i=0;i<v.size();i++) {
			Transportable t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	/**
	 * Streams the element as UTF-8 text instead of building DOM nodes. Attributes are gathered in
	 * one buffer so the start tag is written in a single call, and then any children are written
	 * directly to the same stream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try {
			validate();
			// Each attribute appended below ends in a space, and the trim before writing removes
			// the last one so that ">" or "/>" follows the final quote directly.
			StringBuffer strAttrs=new StringBuffer("<TrackwareAction ");
			if(optFirstAction!=null) {
				strAttrs.append("FirstAction=").append("\"").append(getOptFirstActionValue()).append("\" ");
			}
			if(optSecondAction!=null) {
				strAttrs.append("SecondAction=").append("\"").append(getOptSecondActionValue()).append("\" ");
			}
			if(optLockFirstAction!=null) {
				strAttrs.append("LockFirstAction=").append(optLockFirstAction.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(optApplyModeFirstAction!=null) {
				strAttrs.append("ApplyModeFirstAction=").append("\"").append(getOptApplyModeFirstActionValue()).append("\" ");
			}
			if(optLockSecondAction!=null) {
				strAttrs.append("LockSecondAction=").append(optLockSecondAction.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(optApplyModeSecondAction!=null) {
				strAttrs.append("ApplyModeSecondAction=").append("\"").append(getOptApplyModeSecondActionValue()).append("\" ");
			}
			if(optOverrideSecurityRiskActions!=null) {
				strAttrs.append("OverrideSecurityRiskActions=").append(optOverrideSecurityRiskActions.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(optLockOverrideSecurityRiskActions!=null) {
				strAttrs.append("LockOverrideSecurityRiskActions=").append(optLockOverrideSecurityRiskActions.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(optApplyModeOverrideSecurityRiskActions!=null) {
				strAttrs.append("ApplyModeOverrideSecurityRiskActions=").append("\"").append(getOptApplyModeOverrideSecurityRiskActionsValue()).append("\" ");
			}
			// Written only when nameSpace has non-blank text; with the constructor's "agent" this
			// gives NameSpace="agent".
			if(nameSpace!=null&&nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// With only LockFirstAction set to false, this writes <TrackwareAction
			// LockFirstAction="0" and then "/>" below, because there are no children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether the start tag was closed with ">", which chooses between an explicit
			// end tag and the self-closing form.
			boolean closed=false;
			Vector v=this.getChildren();
			int cNum=v.size();
			if(cNum>0) {
				os_for_xml_generating.write((int)'>');
				closed=true;
				for(int i=0;i<v.size();i++) {
					Transportable t=(Transportable)v.get(i);
					// Each child writes its own markup straight into the stream between this
					// element's start and end tags.
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				 os_for_xml_generating.write("</TrackwareAction>".getBytes("UTF-8"));
			}
		} catch(IOException ioe) {
			// Only the IOException's message text is carried into the ValidationException.
			throw new ValidationException(ioe.getMessage());
		}
	}
}
