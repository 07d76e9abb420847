/*
 * Holds an agent configuration node that must carry one HostIntegritySetting child and may carry
 * one each of the Windows, Linux and Mac requirement-system children. The children are stored in
 * the inherited children table under integer keys registered in the constructor. A SAX parse fills
 * it through placeSonObject, which routes each parsed child to its setter, and a DOM element fills
 * it through importFromElement. Output goes through exportToElement or doSerialize, and both call
 * validate first, so a missing HostIntegritySetting stops any export. Setters throw an Error
 * whenever isReadonly() is true, and setReadonly pushes that state down to every child that is
 * present.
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

public class GenericSmcScript extends AbstractSchema{

	public GenericSmcScript(){

		   // doSerialize writes this value as the NameSpace attribute of the opening tag.
		   nameSpace = "agent";

		   // Each getter below looks up its group with the same key registered here, so a key
		   // changed in one place must be changed in the other.
		   children.put(new Integer(0x50210), new ChildGroup(1,1));
		   children.put(new Integer(0x5020F), new ChildGroup(0,1));
		   children.put(new Integer(0x5020D), new ChildGroup(0,1));
		   children.put(new Integer(0x5020E), new ChildGroup(0,1));
	}

	public String getObjectTypeName() {

		   return "GenericSmcScript";
	}

	public HostIntegritySetting  getHostIntegritySetting(){
	   // Returns the first member of the group, or null when the group is empty; validate and
	   // setReadonly rely on that null to detect an absent child.
	   ChildGroup childGroup = children.get(new Integer(0x50210));

		int size = childGroup.size();
		if (size > 0){

			return ((HostIntegritySetting)childGroup.get(0));
		}else{
			return null;
		}
	}

	public void setHostIntegritySetting(HostIntegritySetting value){

		// The read-only check comes first, so even clearing with null is refused on a read-only
		// object.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		// Null means clear: the current child is looked up and removed if there is one, and
		// clearing an empty slot does nothing.
		if (value == null){

			HostIntegritySetting obj = getHostIntegritySetting();
			if (obj != null)
				removeChild(obj);
		}else
			setChild(value);
	}

	public WindowsHiRequirementSystem  getOptWindowsHiRequirementSystem(){
	   ChildGroup childGroup = children.get(new Integer(0x5020F));

		int size = childGroup.size();
		if (size > 0){

			return ((WindowsHiRequirementSystem)childGroup.get(0));
		}else{
			return null;
		}
	}

	public void setOptWindowsHiRequirementSystem(WindowsHiRequirementSystem value){

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null){

			WindowsHiRequirementSystem obj = getOptWindowsHiRequirementSystem();
			if (obj != null)
				removeChild(obj);
		}else
			setChild(value);
	}

	public LinuxHiRequirementSystem  getOptLinuxHiRequirementSystem(){
	   ChildGroup childGroup = children.get(new Integer(0x5020D));

		int size = childGroup.size();
		if (size > 0){

			return ((LinuxHiRequirementSystem)childGroup.get(0));
		}else{
			return null;
		}
	}

	public void setOptLinuxHiRequirementSystem(LinuxHiRequirementSystem value){

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null){

			LinuxHiRequirementSystem obj = getOptLinuxHiRequirementSystem();
			if (obj != null)
				removeChild(obj);
		}else
			setChild(value);
	}

	/**
	 * Same lookup pattern as the other getters, with its own key; null when no Mac child has been
	 * set.
	 */
	public MacHiRequirementSystem  getOptMacHiRequirementSystem(){
	   ChildGroup childGroup = children.get(new Integer(0x5020E));

		int size = childGroup.size();
		if (size > 0){

			return ((MacHiRequirementSystem)childGroup.get(0));
		}else{
			return null;
		}
	}

	public void setOptMacHiRequirementSystem(MacHiRequirementSystem value){

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		if (value == null){

			MacHiRequirementSystem obj = getOptMacHiRequirementSystem();
			if (obj != null)
				removeChild(obj);
		}else
			setChild(value);
	}

	public int getObjectType() {

		// Fixed type code reported for every instance of this class.
		return 0x5020C;
	}

	public void validate() throws ValidationException {

		// Only HostIntegritySetting is checked; the three requirement-system children may all be
		// absent.
		if (getHostIntegritySetting() == null)
			throw new ValidationException("GenericSmcScript/HostIntegritySetting: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		// The type checks run in order, and the first match sets the child and returns. An object
		// of any other type falls through and is silently ignored. Exceptions are wrapped in
		// SAXException, but the read-only Error is not an Exception, so it passes through
		// unwrapped.
		if (sonObject instanceof HostIntegritySetting) {

			try {

				setHostIntegritySetting((HostIntegritySetting)sonObject);
				return;
			} catch (java.lang.RuntimeException ex) {

				throw new SAXException(ex);
			} catch (java.lang.Exception ex) {

				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof WindowsHiRequirementSystem) {

			try {

				setOptWindowsHiRequirementSystem((WindowsHiRequirementSystem)sonObject);
				return;
			} catch (java.lang.RuntimeException ex) {

				throw new SAXException(ex);
			} catch (java.lang.Exception ex) {

				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof LinuxHiRequirementSystem) {

			try {

				setOptLinuxHiRequirementSystem((LinuxHiRequirementSystem)sonObject);
				return;
			} catch (java.lang.RuntimeException ex) {

				throw new SAXException(ex);
			} catch (java.lang.Exception ex) {

				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof MacHiRequirementSystem) {

			try {

				setOptMacHiRequirementSystem((MacHiRequirementSystem)sonObject);
				return;
			} catch (java.lang.RuntimeException ex) {

				throw new SAXException(ex);
			} catch (java.lang.Exception ex) {

				throw new SAXException(ex);
			}
		}
	}

	/**
	 * Text content and attributes are ignored; this element carries nothing of its own beyond its
	 * children.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
	}

	public void setReadonly(){

		// The own flag is set first, then each child that is present, so a read-only tree cannot
		// be changed at any level.
		super.setReadonly();
		if (getHostIntegritySetting() != null)
			getHostIntegritySetting().setReadonly();
		if (getOptWindowsHiRequirementSystem() != null)
			getOptWindowsHiRequirementSystem().setReadonly();
		if (getOptLinuxHiRequirementSystem() != null)
			getOptLinuxHiRequirementSystem().setReadonly();
		if (getOptMacHiRequirementSystem() != null)
			getOptMacHiRequirementSystem().setReadonly();
	}

	public void checkIntegrity() throws SAXException {

		try {

		    // HostIntegritySetting: only fails if the child group is missing
		    children.get(new Integer(0x50210)).size();
		} catch (Throwable ex) {

			throw new SAXException("GenericSmcScript: can't import element == HostIntegritySetting!");
		}
	}

	public void importFromElement(Element element)
		throws ValidationException{

		// The element name must match exactly, including case.
		if (!"GenericSmcScript".equals(element.getNodeName()))
			throw new ValidationException("GenericSmcScript: can't import element(" + element.getNodeName() + ")!");

		ArrayList v = XMLHelper.getChildElementByName(element,"HostIntegritySetting");
		// Exactly one HostIntegritySetting element is required, so both zero and two throw.
		if (v.size() != 1){

			throw new ValidationException("GenericSmcScript/HostIntegritySetting: element is require!");
		}

		HostIntegritySetting hostIntegritySettingObj = new HostIntegritySetting();
		// The child is fully imported before it is attached, so a failure inside the child's
		// import leaves this object's current child untouched.
		hostIntegritySettingObj.importFromElement((Element) v.get(0));
		setHostIntegritySetting(hostIntegritySettingObj);

		v = XMLHelper.getChildElementByName(element,"WindowsHiRequirementSystem");
		// For the optional children only the first matching element is used, and any extras are
		// ignored.
		if (v.size() > 0){

			WindowsHiRequirementSystem windowsHiRequirementSystemObj = new WindowsHiRequirementSystem();
			windowsHiRequirementSystemObj.importFromElement((Element) v.get(0));
			setOptWindowsHiRequirementSystem(windowsHiRequirementSystemObj);
		}

		v = XMLHelper.getChildElementByName(element,"LinuxHiRequirementSystem");
		if (v.size() > 0){

			LinuxHiRequirementSystem linuxHiRequirementSystemObj = new LinuxHiRequirementSystem();
			linuxHiRequirementSystemObj.importFromElement((Element) v.get(0));
			setOptLinuxHiRequirementSystem(linuxHiRequirementSystemObj);
		}

		v = XMLHelper.getChildElementByName(element,"MacHiRequirementSystem");
		if (v.size() > 0){

			MacHiRequirementSystem macHiRequirementSystemObj = new MacHiRequirementSystem();
			macHiRequirementSystemObj.importFromElement((Element) v.get(0));
			setOptMacHiRequirementSystem(macHiRequirementSystemObj);
		}
	}

	public Element exportToElement(Document doc)
		throws ValidationException{

		// validate runs before any node is created, so a missing required child throws without
		// producing a partial element.
		validate();
		Element element;
		element = doc.createElement("GenericSmcScript");
		Vector v;
		int i;
		Transportable t;

		v = getChildren();
		// Children are exported in the order getChildren returns them.
		for (i = 0; i < v.size(); i++){

			t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{

		boolean closed = false;
		int cNum;

		try{

			validate();

			// Each attribute is appended with a trailing space and the result is trimmed. With
			// nameSpace "agent" this writes <GenericSmcScript NameSpace="agent", then either "/>"
			// when getChildren is empty, or ">", the serialized children and </GenericSmcScript>.
			StringBuffer strAttrs = new StringBuffer("<GenericSmcScript ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector v;
			int i;
			Transportable t;

			v = getChildren();
			cNum = v.size();

			if (cNum > 0){

				os_for_xml_generating.write('>');
				closed = true;
				for (i = 0; i < v.size(); i++){

					t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</GenericSmcScript>".getBytes("UTF-8"));
		}catch (IOException ea){

			// Only the IOException's message is kept in the ValidationException.
			throw new ValidationException(ea.getMessage());
		}
	}

	private static final long  serialVersionUID = 1L;
}
