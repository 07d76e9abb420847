/*
 * Holds one agent/computer record with three required string attributes (AgentID, ComputerID,
 * HardwareKey), an optional GroupID, and up to nine optional child objects kept in the inherited
 * children map under numeric keys. It can be filled from SAX callbacks (initByAttributes, then
 * placeSonObject once per parsed child), from a DOM Element through importFromElement, or through
 * the setters. It is written out either as a DOM Element or streamed as UTF-8 XML text, and both
 * export paths call validate first, so a missing required attribute stops any output. Once
 * setReadonly has run, every setter throws an Error, and the readonly flag is passed down to
 * whichever children are present.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class SSAInfo extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Required; validate, initByAttributes and importFromElement each reject a null value here.
	 */
	private String agentID;

	private String computerID;

	private String hardwareKey;

	/**
	 * Optional; read and written through the getOptGroupID/setOptGroupID pair and emitted as an
	 * attribute only when non-null.
	 */
	private String groupID;

	public SSAInfo() {
		super();
		// doSerialize writes this value as a NameSpace attribute when it is non-blank;
		// exportToElement does not write it.
		nameSpace = "rpc";
		// every child type is optional (0..1)
		children.put(262175, new ChildGroup(0, 1));
		// Each key registered here must match the key read by the matching getOpt method; those
		// getters call size() on the looked-up group without a null check, so dropping a key would
		// make that getter throw NullPointerException.
		children.put(262150, new ChildGroup(0, 1));
		children.put(262151, new ChildGroup(0, 1));
		children.put(262152, new ChildGroup(0,
				1));
		children.put(262226, new ChildGroup(0, 1));
		children.put(262242, new ChildGroup(0,
				1));
		children.put(262252, new ChildGroup(0, 1));
		children.put(262227, new ChildGroup(0, 1));
		children.put(262153,
				new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "SSAInfo";
	}

	public String getAgentID() {
		return agentID;
	}

	/**
	 * The readonly guard throws an Error, not an exception, so callers catching Exception will not
	 * see it; null is accepted here and is only caught later by validate at export time.
	 */
	public void setAgentID(String aParam) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.agentID = aParam;
	}

	public String getComputerID() {
		return computerID;
	}

	public void setComputerID(String aParam) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.computerID = aParam;
	}

	public String getHardwareKey() {
		return hardwareKey;
	}

	public void setHardwareKey(String aParam) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.hardwareKey = aParam;
	}

	public String getOptGroupID() {
		return groupID;
	}

	/**
	 * Null is accepted and clears the value, which then leaves GroupID out of both export forms.
	 */
	public void setOptGroupID(String aParam) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.groupID = aParam;
	}

	/**
	 * Returns the first entry of this child's group, or null when the group is empty; the cast
	 * relies on only AgentHIInfo objects being placed under this key.
	 */
	public AgentHIInfo getOptAgentHIInfo() {
		ChildGroup cGroup = children
				.get(262175);
		if (cGroup.size() > 0) {
			return (AgentHIInfo) cGroup.get(0);
		}
		return null;
	}

	/**
	 * Passing null removes the current child if there is one and does nothing when there is none;
	 * a non-null child is handed to the inherited setChild.
	 */
	public void setOptAgentHIInfo(AgentHIInfo aChildObj) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (aChildObj == null) {
			AgentHIInfo existObjs = getOptAgentHIInfo();
			if (existObjs != null) {
				removeChild(existObjs);
			}
		} else
			setChild(aChildObj);
	}

	/**
	 * Same lookup pattern as the AgentHIInfo getter, on this child's own key.
	 */
	public SSAHostInfo getOptSSAHostInfo() {
		ChildGroup cGroup = children
				.get(262150);
		if (cGroup.size() > 0) {
			return (SSAHostInfo) cGroup.get(0);
		}
		return null;
	}

	/**
	 * Same null-means-remove rule as setOptAgentHIInfo.
	 */
	public void setOptSSAHostInfo(SSAHostInfo aChildObj) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (aChildObj == null) {
			SSAHostInfo existObjs = getOptSSAHostInfo();
			if (existObjs != null) {
				removeChild(existObjs);
			}
		} else
			setChild(aChildObj);
	}

	public EDRInfo getOptEDRInfo() {
		ChildGroup cGroup = children
				.get(262151);
		if (cGroup.size() > 0) {
			return (EDRInfo) cGroup.get(0);
		}
		return null;
	}

	public void setOptEDRInfo(EDRInfo aChildObj) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (aChildObj == null) {
			EDRInfo existObjs = getOptEDRInfo();
			if (existObjs != null) {
				removeChild(existObjs);
			}
		} else
			setChild(aChildObj);
	}

	public LowBandwidthInfo getOptLowBandwidthInfo() {
		ChildGroup cGroup = children
				.get(262152);
		if (cGroup.size() > 0) {
			return (LowBandwidthInfo) cGroup.get(0);
		}
		return null;
	}

	public void setOptLowBandwidthInfo(LowBandwidthInfo aChildObj) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (aChildObj == null) {
			LowBandwidthInfo existObjs = getOptLowBandwidthInfo();
			if (existObjs != null) {
				removeChild(existObjs);
			}
		} else
			setChild(aChildObj);
	}

	public RebootRequired getOptRebootRequired() {
		ChildGroup cGroup = children
				.get(262226);
		if (cGroup.size() > 0) {
			return (RebootRequired) cGroup.get(0);
		}
		return null;
	}

	public void setOptRebootRequired(RebootRequired aChildObj) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (aChildObj == null) {
			RebootRequired existObjs = getOptRebootRequired();
			if (existObjs != null) {
				removeChild(existObjs);
			}
		} else
			setChild(aChildObj);
	}

	public InstalledFeatures getOptInstalledFeatures() {
		ChildGroup cGroup = children
				.get(262242);
		if (cGroup.size() > 0) {
			return (InstalledFeatures) cGroup.get(0);
		}
		return null;
	}

	public void setOptInstalledFeatures(InstalledFeatures aChildObj) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (aChildObj == null) {
			InstalledFeatures existObjs = getOptInstalledFeatures();
			if (existObjs != null) {
				removeChild(existObjs);
			}
		} else
			setChild(aChildObj);
	}

	public LicenseGuids getOptLicenseGuids() {
		ChildGroup cGroup = (ChildGroup) children
				.get(262252);
		if (cGroup.size() > 0) {
			return (LicenseGuids) cGroup.get(0);
		}
		return null;
	}

	public void setOptLicenseGuids(LicenseGuids aChildObj) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (aChildObj == null) {
			LicenseGuids existObjs = getOptLicenseGuids();
			if (existObjs != null) {
				removeChild(existObjs);
			}
		} else
			setChild(aChildObj);
	}

	public DeploymentStatus getOptDeploymentStatus() {
		ChildGroup cGroup = children
				.get(262227);
		if (cGroup.size() > 0) {
			return (DeploymentStatus) cGroup.get(0);
		}
		return null;
	}

	public void setOptDeploymentStatus(DeploymentStatus aChildObj) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (aChildObj == null) {
			DeploymentStatus existObjs = getOptDeploymentStatus();
			if (existObjs != null) {
				removeChild(existObjs);
			}
		} else
			setChild(aChildObj);
	}

	public NetworkTrafficRedirectionInfo getOptNetworkTrafficRedirectionInfo() {
		ChildGroup cGroup = children
				.get(262153);
		if (cGroup.size() > 0) {
			return (NetworkTrafficRedirectionInfo) cGroup.get(0);
		}
		return null;
	}

	public void setOptNetworkTrafficRedirectionInfo(
			NetworkTrafficRedirectionInfo aChildObj) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		if (aChildObj == null) {
			NetworkTrafficRedirectionInfo existObjs = getOptNetworkTrafficRedirectionInfo();
			if (existObjs != null) {
				removeChild(existObjs);
			}
		} else
			setChild(aChildObj);
	}

	/**
	 * Type code for this class itself; it is not one of the keys registered in the children map.
	 */
	public int getObjectType() {
		return 262174;
	}

	/**
	 * Checks only the three required attributes, in the order AgentID, ComputerID, HardwareKey,
	 * and throws on the first missing one; children and GroupID are not checked.
	 */
	public void validate() throws ValidationException {
		if (agentID == null) {
			throw new ValidationException(
					"SSAInfo/AgentID: attribute is required!");
		}
		if (computerID == null) {
			throw new ValidationException(
					"SSAInfo/ComputerID: attribute is required!");
		}
		if (hardwareKey == null) {
			throw new ValidationException(
					"SSAInfo/HardwareKey: attribute is required!");
		}
	}

	/**
	 * Called by the SAX layer for each parsed child; it dispatches on the child's runtime type,
	 * and a child of any other type is silently ignored. The readonly Error thrown by a setter is
	 * not caught by either catch block, since Error is not an Exception, so it propagates
	 * unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof AgentHIInfo) {
			try {
				setOptAgentHIInfo((AgentHIInfo) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof SSAHostInfo) {
			try {
				setOptSSAHostInfo((SSAHostInfo) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof EDRInfo) {
			try {
				setOptEDRInfo((EDRInfo) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof LowBandwidthInfo) {
			try {
				setOptLowBandwidthInfo((LowBandwidthInfo) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof RebootRequired) {
			try {
				setOptRebootRequired((RebootRequired) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof InstalledFeatures) {
			try {
				setOptInstalledFeatures((InstalledFeatures) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof LicenseGuids) {
			try {
				setOptLicenseGuids((LicenseGuids) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof DeploymentStatus) {
			try {
				setOptDeploymentStatus((DeploymentStatus) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof NetworkTrafficRedirectionInfo) {
			try {
				setOptNetworkTrafficRedirectionInfo((NetworkTrafficRedirectionInfo) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * The element carries no text content, so any text the parser reports is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Fields are assigned directly rather than through the setters, so the readonly flag is not
	 * checked here. A failure part way leaves earlier fields set: with AgentID present and
	 * ComputerID absent, agentID is assigned before the ValidationException is thrown and wrapped.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("AgentID");
			if (value == null) {
				throw new ValidationException(
						"SSAInfo/AgentID: attribute is required!");
			}
			agentID = value;
			value = attris.getValue("ComputerID");
			if (value == null) {
				throw new ValidationException(
						"SSAInfo/ComputerID: attribute is required!");
			}
			computerID = value;
			value = attris.getValue("HardwareKey");
			if (value == null) {
				throw new ValidationException(
						"SSAInfo/HardwareKey: attribute is required!");
			}
			hardwareKey = value;
			// An absent GroupID leaves any earlier groupID value in place instead of resetting it
			// to null.
			value = attris.getValue("GroupID");
			if (value != null) {
				groupID = value;
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The base flag is set first, then each present child is marked readonly, so a child fetched
	 * through a getter cannot be changed either.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptAgentHIInfo() != null)
			getOptAgentHIInfo().setReadonly();
		if (getOptSSAHostInfo() != null)
			getOptSSAHostInfo().setReadonly();
		if (getOptEDRInfo() != null)
			getOptEDRInfo().setReadonly();
		if (getOptLowBandwidthInfo() != null)
			getOptLowBandwidthInfo().setReadonly();
		if (getOptRebootRequired() != null)
			getOptRebootRequired().setReadonly();
		if (getOptInstalledFeatures() != null)
			getOptInstalledFeatures().setReadonly();
		if (getOptLicenseGuids() != null)
			getOptLicenseGuids().setReadonly();
		if (getOptDeploymentStatus() != null)
			getOptDeploymentStatus().setReadonly();
		if (getOptNetworkTrafficRedirectionInfo() != null)
			getOptNetworkTrafficRedirectionInfo().setReadonly();
	}

	/**
	 * Performs no checks; required attributes are already enforced while the attributes are read.
	 */
	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Rejects an element with any other node name. The attributes follow the same rules as
	 * initByAttributes, then each known child is imported in a fixed order. A ValidationException
	 * from a child import propagates after the attributes have already been assigned.
	 */
	public void importFromElement(Element element) throws ValidationException {
		ArrayList<Element> v = null;
		if (!"SSAInfo".equals(element.getNodeName()))
			throw new ValidationException(
					"SSAInfo: can't import element(" + element.getNodeName()
							+ ")!");
		String value = null;
		value = XMLHelper.getAttribute(element, "AgentID");
		if (value == null) {
			throw new ValidationException(
					"SSAInfo/AgentID: attribute is required!");
		}
		agentID = value;
		value = XMLHelper.getAttribute(element, "ComputerID");
		if (value == null) {
			throw new ValidationException(
					"SSAInfo/ComputerID: attribute is required!");
		}
		computerID = value;
		value = XMLHelper.getAttribute(element, "HardwareKey");
		if (value == null) {
			throw new ValidationException(
					"SSAInfo/HardwareKey: attribute is required!");
		}
		hardwareKey = value;
		value = XMLHelper.getAttribute(element, "GroupID");
		if (value != null) {
			groupID = value;
		}
		// Only the first matching child element is imported; further elements with the same name
		// are skipped.
		v = XMLHelper.getChildElementByName(element, "AgentHIInfo");
		if (v.size() > 0) {
			AgentHIInfo agentHIInfoObj = null;
			agentHIInfoObj = new AgentHIInfo();
			agentHIInfoObj.importFromElement(v.get(0));
			// Goes through the setter, so importing into a readonly object throws an Error at this
			// point even though the attributes above were already overwritten.
			setOptAgentHIInfo(agentHIInfoObj);
		}
		v = XMLHelper.getChildElementByName(element, "SSAHostInfo");
		if (v.size() > 0) {
			SSAHostInfo sSAHostInfoObj = null;
			sSAHostInfoObj = new SSAHostInfo();
			sSAHostInfoObj.importFromElement(v.get(0));
			setOptSSAHostInfo(sSAHostInfoObj);
		}
		v = XMLHelper.getChildElementByName(element, "EDRInfo");
		if (v.size() > 0) {
			EDRInfo eDRInfoObj = null;
			eDRInfoObj = new EDRInfo();
			eDRInfoObj.importFromElement(v.get(0));
			setOptEDRInfo(eDRInfoObj);
		}
		v = XMLHelper.getChildElementByName(element, "LowBandwidthInfo");
		if (v.size() > 0) {
			LowBandwidthInfo lowBandwidthInfoObj = null;
			lowBandwidthInfoObj = new LowBandwidthInfo();
			lowBandwidthInfoObj.importFromElement(v.get(0));
			setOptLowBandwidthInfo(lowBandwidthInfoObj);
		}
		v = XMLHelper.getChildElementByName(element, "RebootRequired");
		if (v.size() > 0) {
			RebootRequired rebootRequiredObj = null;
			rebootRequiredObj = new RebootRequired();
			rebootRequiredObj.importFromElement(v.get(0));
			setOptRebootRequired(rebootRequiredObj);
		}
		v = XMLHelper.getChildElementByName(element, "InstalledFeatures");
		if (v.size() > 0) {
			InstalledFeatures installedFeaturesObj = null;
			installedFeaturesObj = new InstalledFeatures();
			installedFeaturesObj.importFromElement((Element) v.get(0));
			setOptInstalledFeatures(installedFeaturesObj);
		}
		v = XMLHelper.getChildElementByName(element, "LicenseGuids");
		if (v.size() > 0) {
			LicenseGuids licenseGuidsObj = null;
			licenseGuidsObj = new LicenseGuids();
			licenseGuidsObj.importFromElement((Element) v.get(0));
			setOptLicenseGuids(licenseGuidsObj);
		}
		v = XMLHelper.getChildElementByName(element, "DeploymentStatus");
		if (v.size() > 0) {
			DeploymentStatus deploymentStatusObj = null;
			deploymentStatusObj = new DeploymentStatus();
			deploymentStatusObj.importFromElement(v.get(0));
			setOptDeploymentStatus(deploymentStatusObj);
		}
		v = XMLHelper.getChildElementByName(element,
				"NetworkTrafficRedirectionInfo");
		if (v.size() > 0) {
			NetworkTrafficRedirectionInfo networkTrafficRedirectionInfoObj = null;
			networkTrafficRedirectionInfoObj = new NetworkTrafficRedirectionInfo();
			networkTrafficRedirectionInfoObj.importFromElement(v
					.get(0));
			setOptNetworkTrafficRedirectionInfo(networkTrafficRedirectionInfoObj);
		}
	}

	/**
	 * validate runs first, so the three required null checks below always pass and act only as
	 * guards. Children are appended in the order getChildren returns them, not in the fixed order
	 * used by importFromElement.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Vector<?> v;
		Element element = doc.createElement("SSAInfo");
		if (agentID != null) {
			element.setAttribute("AgentID", agentID);
		}
		if (computerID != null) {
			element.setAttribute("ComputerID", computerID);
		}
		if (hardwareKey != null) {
			element.setAttribute("HardwareKey", hardwareKey);
		}
		if (groupID != null) {
			element.setAttribute("GroupID", groupID);
		}
		v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			// Assumes every stored child implements Transportable; any other object would fail
			// this cast with ClassCastException.
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Builds the start tag in a buffer, escaping attribute values through checkXMLContent, then
	 * streams the children directly into the same stream. For AgentID "a", ComputerID "c",
	 * HardwareKey "h", no GroupID, the constructor's namespace and no children, the output is
	 * <SSAInfo AgentID="a" ComputerID="c" HardwareKey="h" NameSpace="rpc"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();
			Vector<?> v;
			StringBuffer strAttrs = new StringBuffer("<SSAInfo ");
			if (agentID != null) {
				strAttrs.append("AgentID=\"")
						.append(AbstractSchema.checkXMLContent(agentID))
						.append("\" ");
			}
			if (computerID != null) {
				strAttrs.append("ComputerID=\"")
						.append(AbstractSchema.checkXMLContent(computerID))
						.append("\" ");
			}
			if (hardwareKey != null) {
				strAttrs.append("HardwareKey=\"")
						.append(AbstractSchema.checkXMLContent(hardwareKey))
						.append("\" ");
			}
			if (groupID != null) {
				strAttrs.append("GroupID=\"")
						.append(AbstractSchema.checkXMLContent(groupID))
						.append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");
			}
			// trim drops the trailing space left by the last appended attribute, so the closing
			// '>' or "/>" sits directly after the final quote.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// Records whether the start tag was closed with '>', which decides between the
			// self-closing "/>" form and a separate end tag.
			boolean closed = false;
			int cNum = 0;
			v = getChildren();
			cNum = v.size();
			if (cNum > 0) {
				// write(int) emits a single byte; '>' is ASCII, so that byte is the same in UTF-8.
				os_for_xml_generating.write( (int) '>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SSAInfo>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException's message is kept; the exception itself is not attached as a
			// cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
