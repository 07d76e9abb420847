/*
 * Holds one MacAVScanSettings configuration node in the agent namespace: five optional attributes
 * plus up to five single-slot child nodes, each kept in the inherited children map under a type
 * code. Objects are filled either from SAX callbacks (initByAttributes for attributes,
 * placeSonObject for each finished child) or from a DOM element via importFromElement. They are
 * written back either as a DOM element or as raw UTF-8 XML by doSerialize, and both output paths
 * call validate first, so ScanID must be set before export. Once isReadonly reports true, every
 * setter throws an Error, and setReadonly pushes the flag down to the attached children.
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

public class MacAVScanSettings extends AbstractSchema {
	
	//ScanSelection values
	static public final Integer DRIVES = 0;
	static public final Integer FOLDERS = 1;
	
	
	private static final long serialVersionUID = 1L;
	
	//attributes
	private String				scanID;			//0-1 yes
	/**
	 * Holds 0 (DRIVES) or 1 (FOLDERS) when filled from XML; null means the attribute is absent and
	 * is not written on export.
	 */
	private Integer				scanSelection;	//default=drives 0-1 no
	/**
	 * The three Boolean fields are null until set, and a null field is left out of both export
	 * paths rather than written as its default.
	 */
	private Boolean				hardDrives;		//default=1 [true|false] 0-1 no
	private Boolean				removableDrives;//default=1 [true|false] 0-1 no
	private Boolean				idleTimeScan;	//default=1 [true|false] 0-1 no
	
	
    /**
     * Registers one child slot per allowed child type; the getOpt* child getters fetch these same
     * keys with children.get, so each key here must match its getter or that getter gets null and
     * fails on cg.size().
     */
    public MacAVScanSettings() {
    	nameSpace = "agent";
        children.put(327928, new ChildGroup(0, 1));//xmlTag=Description
        children.put(327929, new ChildGroup(0, 1));//xmlTag=Schedule
        children.put(327931, new ChildGroup(0, 1));//xmlTag=Items
        children.put(327936, new ChildGroup(0, 1));//xmlTag=ThrottleScan
        children.put(327908, new ChildGroup(0, 1));//xmlTag=MacScanNotification
    }
    
    public String getObjectTypeName() {
        return "MacAVScanSettings";
    }
	
	
	public String getScanID() {
		return this.scanID;
	}

	public void setScanID(String value) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.scanID = value;
	}
	
	
	/**
	 * Returns the default code only; it neither reads nor changes scanSelection.
	 */
	public Integer getDefScanSelection() {
		return DRIVES;
	}
	
	public Integer getOptScanSelection() {
		return this.scanSelection;
	}
	
	/**
	 * Translates the stored code back to its XML word, e.g. 1 gives FOLDERS; a code set through
	 * setOptScanSelection that is neither 0 nor 1 is only rejected here, which also makes
	 * exportToElement and doSerialize fail.
	 */
	public String getOptScanSelectionValue() throws ValidationException {
		if (this.scanSelection == null)
			return null;
		
		String str = null;
		// The null check above is needed because switching on a null Integer would throw while
		// unboxing.
		switch (this.scanSelection) {
			case 0:
				str = "DRIVES";
				break;
			case 1:
				str = "FOLDERS";
				break;
			default:
				throw new ValidationException("MacAVScanSettings/ScanSelection: invalid attribute value:" + this.scanSelection + "!");
		}
		
		return str;
	}

	/**
	 * Stores the raw code with no range check; setOptScanSelectionValue is the path that validates
	 * the word.
	 */
	public void setOptScanSelection(Integer sel) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.scanSelection = sel;
	}
	
	/**
	 * Matching is exact and case-sensitive: "drives" throws a ValidationException, while null
	 * clears the attribute.
	 */
	public void setOptScanSelectionValue(String value) throws ValidationException {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		if (value == null)
			this.scanSelection = null;
		else if ("DRIVES".equals(value))
			this.scanSelection = DRIVES;
		else if ("FOLDERS".equals(value))
			this.scanSelection = FOLDERS;
		else
			throw new ValidationException("MacAVScanSettings/ScanSelection: invalid attribute value:" + value + "!");
	}
	

	public Boolean getDefHardDrives() {
		return true;
	}
	
	public Boolean getOptHardDrives() {
		return this.hardDrives;
	}
	
	public void setOptHardDrives(Boolean hdv) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.hardDrives = hdv;
	}
	
	
	public Boolean getDefRemovableDrives() {
		return true;
	}
	
	public Boolean getOptRemovableDrives() {
		return this.removableDrives;
	}
	
	public void setOptRemovableDrives(Boolean rdv) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.removableDrives = rdv;
	}
	
	
	public Boolean getDefIdleTimeScan() {
		return true;
	}
	
	public Boolean getOptIdleTimeScan() {
		return this.idleTimeScan;
	}

	public void setOptIdleTimeScan(Boolean value) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.idleTimeScan = value;
	}
	
	
	/**
	 * Returns the first member of the Description slot, or null when the slot is empty; the other
	 * four child getters follow the same pattern.
	 */
	public Description getOptDescription() {
		ChildGroup cg = children.get(327928);
		if (cg.size() > 0)
			return (Description)cg.get(0);
		return null;
	}
	
	/**
	 * Passing null removes the current child if there is one; a non-null child is handed to the
	 * inherited setChild. The other four child setters have the same shape.
	 */
	public void setOptDescription(Description son) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		if (son == null) {//we want to remove this child node
			Description d = getOptDescription();
			if (d != null) {
				this.removeChild(d);
			}
		} else {
			this.setChild(son);
		}
	}
	
	
	public Schedule getOptSchedule() {
		ChildGroup cg = children.get(327929);
		if (cg.size() > 0)
			return (Schedule)cg.get(0);
		return null;
	}
	
	public void setOptSchedule(Schedule son) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		if (son == null) {//we want to remove this child node
			Schedule s = getOptSchedule();
			if (s != null) {
				this.removeChild(s);
			}
		} else {
			this.setChild(son);
		}
	}
	
	
	public Items getOptItems() {
		ChildGroup cg = children.get(327931);
		if (cg.size() > 0)
			return (Items)cg.get(0);
		return null;
	}
	
	public void setOptItems(Items son) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		if (son == null) {//we want to remove this child node
			Items it = getOptItems();
			if (it != null) {
				this.removeChild(it);
			}
		} else {
			this.setChild(son);
		}
	}
	
	
	public ThrottleScan getOptThrottleScan() {
		ChildGroup cg = children.get(327936);
		if (cg.size() > 0)
			return (ThrottleScan)cg.get(0);
		return null;
	}
	
	public void setOptThrottleScan(ThrottleScan son) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		if (son == null) {//we want to remove this child node
			ThrottleScan th = getOptThrottleScan();
			if (th != null) {
				this.removeChild(th);
			}
		} else {
			this.setChild(son);
		}
	}
	
	
	public MacScanNotification getOptMacScanNotification() {
		ChildGroup cg = children.get(327908);
		if (cg.size() > 0)
			return (MacScanNotification)cg.get(0);
		return null;
	}
	
	public void setOptMacScanNotification(MacScanNotification nf) {
		if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		if (nf == null) {//we want to remove this child node
			MacScanNotification notification = getOptMacScanNotification();
			if (notification != null) {
				this.removeChild(notification);
			}
		} else {
			this.setChild(nf);
		}
	}
	
	
    public int getObjectType() {
        return 327907;
    }
	
	/**
	 * Only ScanID is required; ScanSelection codes are checked later by getOptScanSelectionValue,
	 * not here.
	 */
	public void validate() throws ValidationException {
		// ScanID no Yes 0-1 None
		if (this.scanID == null)
			throw new ValidationException("MacAVScanSettings/ScanID: attribute is required!");
	}
	

	/**
	 * Called during SAX parsing with each finished child; a son of any other type, or null, is
	 * ignored. Exceptions from the setters are wrapped in SAXException, but the readonly Error is
	 * neither a RuntimeException nor an Exception, so it passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema son) throws SAXException {
		if (son instanceof Description) {
			try {
				setOptDescription((Description)son);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (son instanceof Schedule) {
			try {
				setOptSchedule((Schedule)son);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (son instanceof Items) {
			try {
				setOptItems((Items)son);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (son instanceof ThrottleScan) {
			try {
				setOptThrottleScan((ThrottleScan)son);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (son instanceof MacScanNotification) {
			try {
				setOptMacScanNotification((MacScanNotification)son);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	public void putTextContent(String content) throws SAXException {
		//this function has no effect for this object-- MacAVScanSettings
	}
	
	/**
	 * Reads attributes from a SAX start tag. A missing ScanID aborts with a ValidationException
	 * that is wrapped in SAXException. Apart from ScanSelection, which goes through its setter,
	 * fields are assigned directly and skip the readonly check.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			//ScanID String 1-1 Yes 0-1 None
			String str = attris.getValue("ScanID");
			if (str == null)
				throw new ValidationException("MacAVScanSettings/ScanID: attribute is required!");
			this.scanID = str;
			
			//ScanSelection String 1-1 No 0-1 DRIVES
			str = attris.getValue("ScanSelection");
			if (str != null) {
				this.setOptScanSelectionValue(str);
			}
			
			//HardDrives String [0|1] No 0-1 1
			str = attris.getValue("HardDrives");
			if (str != null) {
				// Only the exact string 1 means true: "0", "true" or "" all store false, while an
				// absent attribute leaves the field null. RemovableDrives and IdleTimeScan use the
				// same rule.
				this.hardDrives = "1".equals(str);
			}
			
			//RemovableDrives String [0|1] No 0-1 1
			str = attris.getValue("RemovableDrives");
			if (str != null) {
				this.removableDrives = "1".equals(str);
			}
			
			//IdleTimeScan   String [0|1] No 0-1 1
			str = attris.getValue("IdleTimeScan");
			if (str != null) {
				this.idleTimeScan = "1".equals(str);
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * After marking this node, marks each attached child too, so the whole subtree rejects
	 * changes; empty slots are skipped.
	 */
	public void setReadonly() {
		super.setReadonly();
		
		if (this.getOptDescription() != null)
			this.getOptDescription().setReadonly();
		if (this.getOptSchedule() != null)
			this.getOptSchedule().setReadonly();
		if (this.getOptItems() != null)
			this.getOptItems().setReadonly();
		if (this.getOptThrottleScan() != null)
			this.getOptThrottleScan().setReadonly();
		if (this.getOptMacScanNotification() != null)
			this.getOptMacScanNotification().setReadonly();
	}
	
	public void checkIntegrity() throws SAXException {
		// No any extra check for this node
	}
	
	/**
	 * Builds this node from a DOM element whose name must be exactly MacAVScanSettings. Attributes
	 * follow the same rules as initByAttributes; for each child type only the first matching
	 * element is imported, and any further ones are ignored.
	 */
	public void importFromElement(Element ele) throws ValidationException {
		if (!"MacAVScanSettings".equals(ele.getNodeName()))
			throw new ValidationException("MacAVScanSettings: can't import element(" + ele.getNodeName() + ")!");
		
		//ScanID String 1-1 Yes 0-1 None
		String str = XMLHelper.getAttribute(ele, "ScanID");
		if (str == null)
			throw new ValidationException("MacAVScanSettings/ScanID: attribute is required!");
		this.scanID = str;
		
		//ScanSelection String 1-1 No 0-1 DRIVES
		str = XMLHelper.getAttribute(ele, "ScanSelection");
		if (str != null) {
			this.setOptScanSelectionValue(str);
		}
		
		//HardDrives String [0|1] No 0-1 1
		str = XMLHelper.getAttribute(ele, "HardDrives");
		if (str != null) {
			this.hardDrives = "1".equals(str);
		}
		
		//RemovableDrives String [0|1] No 0-1 1
		str = XMLHelper.getAttribute(ele, "RemovableDrives");
		if (str != null) {
			this.removableDrives = "1".equals(str);
		}
		
		//IdleTimeScan   String [0|1] No 0-1 1
		str = XMLHelper.getAttribute(ele, "IdleTimeScan");
		if (str != null) {
			this.idleTimeScan = "1".equals(str);
		}
		
		ArrayList<Element> v = XMLHelper.getChildElementByName(ele, "Description");
		if (v.size() > 0) {
			// Each child is fully imported before it is attached, so a ValidationException inside
			// the child leaves this slot unchanged.
			Description son = new Description();
			son.importFromElement(v.get(0));
			this.setOptDescription(son);
		}
		
		v = XMLHelper.getChildElementByName(ele, "Schedule");
		if (v.size() > 0) {
			Schedule son = new Schedule();
			son.importFromElement(v.get(0));
			this.setOptSchedule(son);
		}
		
		v = XMLHelper.getChildElementByName(ele, "Items");
		if (v.size() > 0) {
			Items son = new Items();
			son.importFromElement(v.get(0));
			this.setOptItems(son);
		}
		
		v = XMLHelper.getChildElementByName(ele, "ThrottleScan");
		if (v.size() > 0) {
			ThrottleScan son = new ThrottleScan();
			son.importFromElement(v.get(0));
			this.setOptThrottleScan(son);
		}
		
		v = XMLHelper.getChildElementByName(ele, "MacScanNotification");
		if (v.size() > 0) {
			MacScanNotification son = new MacScanNotification();
			son.importFromElement(v.get(0));
			this.setOptMacScanNotification(son);
		}
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means a missing ScanID throws before any element is created, so the
		// ScanID null check below always passes.
		this.validate();
		
		Element ele = doc.createElement("MacAVScanSettings");
		
		if (this.scanID != null) //ScanID String 1-1 Yes 0-1 None
			ele.setAttribute("ScanID", this.scanID);
		if (this.scanSelection != null) //ScanSelection String 1-1 No 0-1 DRIVES
		    ele.setAttribute("ScanSelection", this.getOptScanSelectionValue());
	    if (this.hardDrives != null) //HardDrives   String [0|1] No 0-1 1
	    	ele.setAttribute("HardDrives", this.hardDrives.booleanValue() ? "1" : "0");
	    if (this.removableDrives != null) //RemovableDrives String [0|1] No 0-1 1
	    	ele.setAttribute("RemovableDrives", this.removableDrives.booleanValue() ? "1" : "0");
	    if (this.idleTimeScan != null) //IdleTimeScan   String [0|1] No 0-1 1
	    	ele.setAttribute("IdleTimeScan", this.idleTimeScan.booleanValue() ? "1" : "0");
	    
		//output child nodes
		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable son = (Transportable) v.get(i);
			ele.appendChild(son.exportToElement(doc));
		}
		
		return ele;
	}
	
	/**
	 * Writes the same content as exportToElement directly as UTF-8 bytes, plus a NameSpace
	 * attribute. Only ScanID goes through checkXMLContent; the other values are fixed words or
	 * digits.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			
			StringBuffer sb = new StringBuffer();
			sb.append("<MacAVScanSettings ");
			//output key attributes
			if (this.scanID != null)
				sb.append("ScanID=\"").append(AbstractSchema.checkXMLContent(this.scanID)).append("\" ");
			
			//output normal attributes
			if (this.scanSelection != null)
				sb.append("ScanSelection=\"").append(getOptScanSelectionValue()).append("\" ");
			if (this.hardDrives != null)
				sb.append("HardDrives=").append(this.hardDrives.booleanValue()?"\"1\" ":"\"0\" ");
			if (this.removableDrives != null)
				sb.append("RemovableDrives=").append(this.removableDrives.booleanValue()?"\"1\" ":"\"0\" ");
			if (this.idleTimeScan != null)
				sb.append("IdleTimeScan=").append(this.idleTimeScan.booleanValue()?"\"1\" ":"\"0\" ");
			
			//output namespace if it is supplied
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				sb.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// trim drops the trailing space left by the last attribute, so the tag ends cleanly
			// before > or />. Example: HardDrives false, no other optional attributes and no
			// children gives <MacAVScanSettings ScanID="..." HardDrives="0" NameSpace="agent"/>
			// with the constructor's namespace.
			os_for_xml_generating.write(sb.toString().trim().getBytes("UTF-8"));
			
			//output child nodes
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			// With children, the start tag is closed by > and a full end tag is written after
			// them; without children, the tag is self-closed.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable son = (Transportable) v.get(i);
					son.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed)
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</MacAVScanSettings>").getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
