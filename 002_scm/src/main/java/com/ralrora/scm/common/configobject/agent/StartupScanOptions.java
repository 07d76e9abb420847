/*
 * Holds the startup-scan settings: six optional Boolean flags and at most one DelayOptions child.
 * It moves them between memory and XML in three ways: SAX parsing (initByAttributes reads the
 * attributes and placeSonObject receives the child), DOM import and export, and direct byte
 * serialization. A null flag means "not set". The getDef methods report the default but never
 * write it into the field, and every output path leaves null flags out. Setters refuse changes
 * once setReadonly has run, and setReadonly also freezes the DelayOptions child, so freeze the
 * object only after it is fully filled.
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

/**记录 开机扫描的 设置**/
public class StartupScanOptions extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until it is set or read from XML. A null value is left out of every exported form, and
	 * callers fall back to getDefDisplayProgress themselves. The next five flags follow the same
	 * rule.
	 */
	private Boolean displayProgress;
	private Boolean displayProgressOnThreat;
	private Boolean displayProgressOnMediumHighThreats;
	private Boolean closeScanOnFinish;
	private Boolean allowUserStop;
	private Boolean allowUserDelay;
	
	public StartupScanOptions() {
		super();
		// doSerialize writes this as the NameSpace attribute and skips it when it is null or
		// blank. exportToElement does not write it at all.
		nameSpace = "agent";
		// DelayOptions 子对象组, 0 到 1 个
		children.put(327926,  new ChildGroup(0, 1));
	}
	//-----------------------------------------------------
	@Override
	public String getObjectTypeName() {
		return "StartupScanOptions";
	}
	//----------------------------------------------------- DisplayProgress, 默认 true
	public Boolean getDefDisplayProgress() {
		return true;
	}
	//---
	public Boolean getOptDisplayProgress() {
		return displayProgress;
	}
	//---
	public void setOptDisplayProgress(Boolean value) {
		// A readonly object rejects every setter by throwing an Error rather than an Exception, so
		// an ordinary catch (Exception) block in a caller will not catch it.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		displayProgress = value;
	}
	//----------------------------------------------------- DisplayProgressOnThreat, 默认 true
	public Boolean getDefDisplayProgressOnThreat() {
		return true;
	}
	//---
	public Boolean getOptDisplayProgressOnThreat() {
		return displayProgressOnThreat;
	}
	//---
	public void setOptDisplayProgressOnThreat(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		displayProgressOnThreat = value;
	}
	//----------------------------------------------------- DisplayProgressOnMediumHighThreats, 默认 true
	public Boolean getDefDisplayProgressOnMediumHighThreats() {
		return true;
	}
	//---
	public Boolean getOptDisplayProgressOnMediumHighThreats() {
		return displayProgressOnMediumHighThreats;
	}
	//---
	public void setOptDisplayProgressOnMediumHighThreats(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		displayProgressOnMediumHighThreats = value;
	}
	//----------------------------------------------------- CloseScanOnFinish, 默认 true
	public Boolean getDefCloseScanOnFinish() {
		return true;
	}
	//---
	public Boolean getOptCloseScanOnFinish() {
		return closeScanOnFinish;
	}
	//---
	public void setOptCloseScanOnFinish(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		closeScanOnFinish = value;
	}
	//----------------------------------------------------- AllowUserStop, 默认 true
	public Boolean getDefAllowUserStop() {
		return true;
	}
	//---
	public Boolean getOptAllowUserStop() {
		return allowUserStop;
	}
	//---
	public void setOptAllowUserStop(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		allowUserStop = value;
	}
	//----------------------------------------------------- AllowUserDelay, 默认 false
	public Boolean getDefAllowUserDelay() {
		return false;
	}
	//---
	public Boolean getOptAllowUserDelay() {
		return allowUserDelay;
	}
	//---
	public void setOptAllowUserDelay(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		allowUserDelay = value;
	}
	//----------------------------------------------------
	public DelayOptions getOptDelayOptions() {
		// The key must match the one the constructor registers. The first element of the group is
		// returned as the single DelayOptions, or null when none has been attached.
		ChildGroup childGroup = children.get(327926);
		
		if (childGroup.size() > 0) {
			return (DelayOptions) childGroup.get(0);
		}
		return null;
	}
	//---
	public void setOptDelayOptions(DelayOptions s) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		// Passing null detaches the current DelayOptions, if there is one. On an object without a
		// child, a null call does nothing.
		if (s == null) {
			DelayOptions old = getOptDelayOptions();
			if (old != null) {
				this.removeChild(old);
			}
		} else {
			// A non-null value is handed to the base class setChild. The readonly check above runs
			// first, so a frozen object cannot gain a child this way.
			setChild(s);
		}
	}
	//----------------------------------------------------------------
	@Override
	public int getObjectType() {
		return 327924;
	}
	//------------------------------------------------------
	@Override
	public void validate() throws ValidationException {
		// There are no cross-field rules, so validate never fails here. exportToElement and
		// doSerialize still call it before producing output.
		;
	}
	//------------------------------------------------------
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// 解析各子对象--
		if (sonObject instanceof DelayOptions) {
			// Only DelayOptions son objects are accepted; any other kind is ignored without error.
			// Exceptions from the setter are wrapped in SAXException for the parser, but the
			// readonly Error is not an Exception and passes through unwrapped.
			try {
				setOptDelayOptions((DelayOptions) sonObject);
			}catch (RuntimeException e) {
				throw new SAXException(e);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	//------------------------------------------------------
	@Override
	public void putTextContent(String tContent) throws SAXException {
		;
	}
	//------------------------------------------------------
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		// A flag is true only when its value is exactly "1". Any other present value, such as
		// "true" or "yes", sets the flag to false. An absent attribute leaves the field unchanged.
		// Fields are assigned directly, so this path does not consult the readonly flag.
		String value;
		try {
			value = attris.getValue("DisplayProgress");
			if (value != null) {
				displayProgress = "1".equals(value);
			}
			//----
			value = attris.getValue("DisplayProgressOnThreat");
			if (value != null) {
				displayProgressOnThreat = "1".equals(value);
			}
			//----
			value = attris.getValue("DisplayProgressOnMediumHighThreats");
			if (value != null) {
				displayProgressOnMediumHighThreats = "1".equals(value);
			}
			//----
			value = attris.getValue("CloseScanOnFinish");
			if (value != null) {
				closeScanOnFinish = "1".equals(value);
			}
			//----
			value = attris.getValue("AllowUserStop");
			if (value != null) {
				allowUserStop = "1".equals(value);
			}		
			//----
			value = attris.getValue("AllowUserDelay");
			if (value != null) {
				allowUserDelay = "1".equals(value);
			}							
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	//-----------------------------------------------------
	@Override
	public void setReadonly() {
		super.setReadonly();
		// 更改各子对象的只读属性为 true
		if (this.getOptDelayOptions() != null) {this.getOptDelayOptions().setReadonly();}
	}
	//----------------------------------------------------- 
	@Override
	public void checkIntegrity() throws SAXException {
		;
	}
	//-----------------------------------------------------
	@Override
	public void importFromElement(Element element)
	throws ValidationException {
		// The element name must match exactly, including case. A mismatched element is rejected
		// before any field changes.
		if (! "StartupScanOptions".equals(element.getNodeName())) {
			throw new ValidationException("StartupScanOptions: can't import element(" +
					element.getNodeName() + ")!");
		}
		String value;
		// Parsing follows the same "1"-only rule as initByAttributes. For example,
		// DisplayProgress="0" and DisplayProgress="false" both give false, and a missing attribute
		// keeps the current value.
		value = XMLHelper.getAttribute(element, "DisplayProgress");
		if (value != null) {
			displayProgress = "1".equals(value);
		}
		//----
		value = XMLHelper.getAttribute(element, "DisplayProgressOnThreat");
		if (value != null) {
			displayProgressOnThreat = "1".equals(value);
		}
		//----
		value = XMLHelper.getAttribute(element, "DisplayProgressOnMediumHighThreats");
		if (value != null) {
			displayProgressOnMediumHighThreats = "1".equals(value);
		}
		//----
		value = XMLHelper.getAttribute(element, "CloseScanOnFinish");
		if (value != null) {
			closeScanOnFinish = "1".equals(value);
		}
		//----
		value = XMLHelper.getAttribute(element, "AllowUserStop");
		if (value != null) {
			allowUserStop = "1".equals(value);
		}		
		//----
		value = XMLHelper.getAttribute(element, "AllowUserDelay");
		if (value != null) {
			allowUserDelay = "1".equals(value);
		}							
		
		//-----------------------------------------------------------
		ArrayList<Element> v;
		// Only the first DelayOptions child element is imported; any further ones are ignored. The
		// child is fully imported before it is attached. Attaching goes through
		// setOptDelayOptions, so its readonly check applies at this step.
		v = XMLHelper.getChildElementByName(element, "DelayOptions");
		if (v.size() > 0) {
			DelayOptions delayOptionsObj = new DelayOptions();
			delayOptionsObj.importFromElement(v.get(0));
			this.setOptDelayOptions(delayOptionsObj);
		}
	}
	//-------------------------
	@Override
	public Element exportToElement(Document doc)
	throws ValidationException {
		// validate runs before anything is built, so an invalid object would produce no element.
		// In this class it never throws.
		validate();
		
		Element element = doc.createElement("StartupScanOptions");
		// Only non-null flags become attributes. They are written as "1" or "0", which is the form
		// importFromElement reads back.
		if (displayProgress != null) {
			element.setAttribute("DisplayProgress",
					displayProgress.booleanValue() ? "1" : "0");
		}
		//------
		if (displayProgressOnThreat != null) {
			element.setAttribute("DisplayProgressOnThreat",
					displayProgressOnThreat.booleanValue() ? "1" : "0");
		}
		//------
		if (displayProgressOnMediumHighThreats != null) {
			element.setAttribute("DisplayProgressOnMediumHighThreats",
					displayProgressOnMediumHighThreats.booleanValue() ? "1" : "0");
		}
		//------
		if (closeScanOnFinish != null) {
			element.setAttribute("CloseScanOnFinish",
					closeScanOnFinish.booleanValue() ? "1" : "0");
		}
		//------
		if (allowUserStop != null) {
			element.setAttribute("AllowUserStop",
					allowUserStop.booleanValue() ? "1" : "0");
		}
		//------
		if (allowUserDelay != null) {
			element.setAttribute("AllowUserDelay",
					allowUserDelay.booleanValue() ? "1" : "0");
		}
		//-----------------------------------------------------------		
		// 分析子对象--
		Vector<?> v = getChildren();
		// Each child returned by getChildren exports itself into the same document and is appended
		// in list order.
		for (int i = 0; i < v.size(); i ++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	//-----------------------------------------------------
	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
	throws ValidationException {
		try {
			validate();
			// Builds the start tag as text. Each attribute ends with a space, so the string is
			// trimmed before it is written. Example: with only displayProgress=true, the default
			// nameSpace and no children, the output is <StartupScanOptions DisplayProgress="1"
			// NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<StartupScanOptions ");

			if (displayProgress != null) {
				strAttrs.append("DisplayProgress=").append(
						displayProgress.booleanValue() ?
								"\"1\" " : "\"0\" ");
			}
			//------
			if (displayProgressOnThreat != null) {
				strAttrs.append("DisplayProgressOnThreat=").append(
						displayProgressOnThreat.booleanValue() ?
								"\"1\" " : "\"0\" ");
			}
			//------
			if (displayProgressOnMediumHighThreats != null) {
				strAttrs.append("DisplayProgressOnMediumHighThreats=").append(
						displayProgressOnMediumHighThreats.booleanValue() ?
								"\"1\" " : "\"0\" ");
			}
			//------
			if (closeScanOnFinish != null) {
				strAttrs.append("CloseScanOnFinish=").append(
						closeScanOnFinish.booleanValue() ?
								"\"1\" " : "\"0\" ");
			}
			//------
			if (allowUserStop != null) {
				strAttrs.append("AllowUserStop=").append(
						allowUserStop.booleanValue() ?
								"\"1\" " : "\"0\" ");
			}
			//------
			if (allowUserDelay != null) {
				strAttrs.append("AllowUserDelay=").append(
						allowUserDelay.booleanValue() ?
								"\"1\" " : "\"0\" ");
			}
			
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(
					strAttrs.toString().trim().getBytes("UTF-8"));
			
			// 分析子对象并递归输出--
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// With children, the tag is closed with '>' and each child writes its own XML straight
			// to the stream, followed by an explicit end tag. Without children, a self-closing
			// "/>" is written instead; the closed flag records which case applied.
			if (cNum > 0) {
				os_for_xml_generating.write('>'); // 闭合标签...
				closed = true;
				for (int i = 0; i < v.size(); i ++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// 关闭标签
			if (! closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</StartupScanOptions>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException is turned into a ValidationException that carries only its message,
			// so the original exception and its stack trace are not kept.
			throw new ValidationException(e.getMessage());
		}
	}
}
