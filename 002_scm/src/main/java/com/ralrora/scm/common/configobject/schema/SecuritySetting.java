/*
 * Holds one security-settings node of a configuration tree: a single optional Boolean attribute,
 * FwSmartNTP, plus up to 28 optional child objects, each of its own type, kept in the inherited
 * children map under a fixed integer key. Children arrive by three paths: placeSonObject during
 * SAX parsing, importFromElement from a DOM element, or the public setters. Both parsing paths
 * attach children through the setOpt methods, so the readonly check applies to them, but they
 * write FwSmartNTP straight to the field. Output goes the other way: exportToElement builds a DOM
 * element and doSerialize streams UTF-8 XML bytes. Both write FwSmartNTP as "1"/"0", then the
 * children in getChildren order, then the obsolete items. Once setReadonly has run, every setter
 * throws Error.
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

/**
 * Each optional child sits in its own ChildGroup, and its getter reads only element 0 of that
 * group. The integer key a getter reads must be one the constructor registered, or the getter has
 * no group to size.
 */
public class SecuritySetting extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Tri-state value: null means the attribute was never set or parsed, and then both export
	 * paths leave it out. TRUE and FALSE are written as "1" and "0". The fixed default from
	 * getDefFwSmartNTP is kept separately and is never stored here.
	 */
	private Boolean fwSmartNTP;

	/**
	 * Delegates with needInit true, so init() always runs for objects built this way.
	 */
	public SecuritySetting() {
		this(true);
	}

	/**
	 * With needInit false only init() is skipped; every child group is still registered, so
	 * getters and setters work either way. nameSpace is assigned before init runs, and the child
	 * groups are put after it.
	 */
	public SecuritySetting(boolean needInit) {
		nameSpace = "schema";
		if (needInit) init();
		// Every key from here down gets a ChildGroup(0, 1), and the getters only ever look at
		// element 0 of these groups.
		children.put(347,new ChildGroup(0, 1));
		children.put(348,new ChildGroup(0, 1));
		children.put(349,new ChildGroup(0, 1));
		children.put(350,new ChildGroup(0, 1));
		children.put(351,new ChildGroup(0, 1));
		children.put(352,new ChildGroup(0, 1));
		children.put(353,new ChildGroup(0, 1));
		children.put(354,new ChildGroup(0, 1));
		children.put(355,new ChildGroup(0, 1));
		children.put(356,new ChildGroup(0, 1));
		children.put(357,new ChildGroup(0, 1));
		children.put(358,new ChildGroup(0, 1));
		children.put(359,new ChildGroup(0, 1));
		children.put(360,new ChildGroup(0, 1));
		children.put(361,new ChildGroup(0, 1));
		children.put(363,new ChildGroup(0, 1));
		children.put(364,new ChildGroup(0, 1));
		children.put(365,new ChildGroup(0, 1));
		children.put(366,new ChildGroup(0, 1));
		children.put(367,new ChildGroup(0, 1));
		children.put(368,new ChildGroup(0, 1));
		children.put(369,new ChildGroup(0, 1));
		children.put(370,new ChildGroup(0, 1));
		children.put(373,new ChildGroup(0, 1));
		children.put(374,new ChildGroup(0, 1));
		// Keys 371 and 372 are registered after 373 and 374. The accessors, placeSonObject,
		// importFromElement and setReadonly below all list these four types in the same order: P2P
		// (373), WindowsIntegration (374), FwBlockSuspicious (371), FwStealthMode (372).
		children.put(371,new ChildGroup(0, 1));
		children.put(372,new ChildGroup(0, 1));
		children.put(375,new ChildGroup(0, 1));
	}

	/**
	 * This literal is the element name that importFromElement requires and both export paths
	 * write.
	 */
	public String getObjectTypeName() {
		return "SecuritySetting";
	}

	/**
	 * Always TRUE, whatever the field holds. getOptFwSmartNTP still returns null when nothing was
	 * set, so callers must choose which of the two to read.
	 */
	public Boolean getDefFwSmartNTP() {
		return Boolean.TRUE;
	}

	/**
	 * Returns the raw field with no fallback: null when no FwSmartNTP attribute was read or set.
	 */
	public Boolean getOptFwSmartNTP() {
		return fwSmartNTP;
	}

	/**
	 * The readonly check runs before setDirty, so a rejected write changes neither the value nor
	 * the dirty state. It throws Error rather than an Exception, so catch (Exception) blocks let
	 * it through. Passing null clears the value, and export then omits the attribute.
	 */
	public void setOptFwSmartNTP(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		fwSmartNTP = value;
	}

	/**
	 * Reads group 347 and returns its first element, or null when the group is empty. The cast
	 * assumes only LocalAppBlockingNotification objects are ever stored in that group.
	 */
	public LocalAppBlockingNotification getOptLocalAppBlockingNotification() {
		ChildGroup childGroup = children.get(347);
		if (childGroup.size() > 0)
			return (LocalAppBlockingNotification) childGroup.get(0);
		return null;
	}

	/**
	 * Null removes the current child if there is one; with nothing present, null does nothing. A
	 * non-null value goes to setChild, and the getter sees it only if setChild places it in group
	 * 347. Every setOpt method below follows this same contract.
	 */
	public void setOptLocalAppBlockingNotification(LocalAppBlockingNotification value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			LocalAppBlockingNotification obj = getOptLocalAppBlockingNotification();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Same single-slot lookup as above, on group 348.
	 */
	public AskAppPrompt getOptAskAppPrompt() {
		ChildGroup childGroup = children.get(348);
		if (childGroup.size() > 0)
			return (AskAppPrompt) childGroup.get(0);
		return null;
	}

	/**
	 * Readonly raises Error before anything changes. Null with no AskAppPrompt attached is a
	 * no-op.
	 */
	public void setOptAskAppPrompt(AskAppPrompt value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			AskAppPrompt obj = getOptAskAppPrompt();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Group 349; returns null rather than throwing when no FwIDS is attached.
	 */
	public FwIDS getOptFwIDS() {
		ChildGroup childGroup = children.get(349);
		if (childGroup.size() > 0)
			return (FwIDS) childGroup.get(0);
		return null;
	}

	public void setOptFwIDS(FwIDS value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwIDS obj = getOptFwIDS();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Group 350. The FwSmart getters that follow use consecutive keys up to 354.
	 */
	public FwSmartDhcp getOptFwSmartDhcp() {
		ChildGroup childGroup = children.get(350);
		if (childGroup.size() > 0)
			return (FwSmartDhcp) childGroup.get(0);
		return null;
	}

	public void setOptFwSmartDhcp(FwSmartDhcp value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwSmartDhcp obj = getOptFwSmartDhcp();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public FwSmartDns getOptFwSmartDns() {
		ChildGroup childGroup = children.get(351);
		if (childGroup.size() > 0)
			return (FwSmartDns) childGroup.get(0);
		return null;
	}

	public void setOptFwSmartDns(FwSmartDns value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwSmartDns obj = getOptFwSmartDns();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public FwSmartWins getOptFwSmartWins() {
		ChildGroup childGroup = children.get(352);
		if (childGroup.size() > 0)
			return (FwSmartWins) childGroup.get(0);
		return null;
	}

	public void setOptFwSmartWins(FwSmartWins value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwSmartWins obj = getOptFwSmartWins();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public FwSmartArp getOptFwSmartArp() {
		ChildGroup childGroup = children.get(353);
		if (childGroup.size() > 0)
			return (FwSmartArp) childGroup.get(0);
		return null;
	}

	public void setOptFwSmartArp(FwSmartArp value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwSmartArp obj = getOptFwSmartArp();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public FwSmartSmcTraffic getOptFwSmartSmcTraffic() {
		ChildGroup childGroup = children.get(354);
		if (childGroup.size() > 0)
			return (FwSmartSmcTraffic) childGroup.get(0);
		return null;
	}

	public void setOptFwSmartSmcTraffic(FwSmartSmcTraffic value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwSmartSmcTraffic obj = getOptFwSmartSmcTraffic();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Group 355.
	 */
	public FwPortScan getOptFwPortScan() {
		ChildGroup childGroup = children.get(355);
		if (childGroup.size() > 0)
			return (FwPortScan) childGroup.get(0);
		return null;
	}

	public void setOptFwPortScan(FwPortScan value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwPortScan obj = getOptFwPortScan();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Group 356.
	 */
	public FwDosProtection getOptFwDosProtection() {
		ChildGroup childGroup = children.get(356);
		if (childGroup.size() > 0)
			return (FwDosProtection) childGroup.get(0);
		return null;
	}

	public void setOptFwDosProtection(FwDosProtection value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwDosProtection obj = getOptFwDosProtection();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public FwTokenRingTraffic getOptFwTokenRingTraffic() {
		ChildGroup childGroup = children.get(357);
		if (childGroup.size() > 0)
			return (FwTokenRingTraffic) childGroup.get(0);
		return null;
	}

	public void setOptFwTokenRingTraffic(FwTokenRingTraffic value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwTokenRingTraffic obj = getOptFwTokenRingTraffic();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public FwReverseDNS getOptFwReverseDNS() {
		ChildGroup childGroup = children.get(358);
		if (childGroup.size() > 0)
			return (FwReverseDNS) childGroup.get(0);
		return null;
	}

	public void setOptFwReverseDNS(FwReverseDNS value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwReverseDNS obj = getOptFwReverseDNS();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public FwSmartAntiAppHijack getOptFwSmartAntiAppHijack() {
		ChildGroup childGroup = children.get(359);
		if (childGroup.size() > 0)
			return (FwSmartAntiAppHijack) childGroup.get(0);
		return null;
	}

	public void setOptFwSmartAntiAppHijack(FwSmartAntiAppHijack value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwSmartAntiAppHijack obj = getOptFwSmartAntiAppHijack();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Group 360, followed by FwTrojanProtection on 361.
	 */
	public FwNetbiosProtection getOptFwNetbiosProtection() {
		ChildGroup childGroup = children.get(360);
		if (childGroup.size() > 0)
			return (FwNetbiosProtection) childGroup.get(0);
		return null;
	}

	public void setOptFwNetbiosProtection(FwNetbiosProtection value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwNetbiosProtection obj = getOptFwNetbiosProtection();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public FwTrojanProtection getOptFwTrojanProtection() {
		ChildGroup childGroup = children.get(361);
		if (childGroup.size() > 0)
			return (FwTrojanProtection) childGroup.get(0);
		return null;
	}

	public void setOptFwTrojanProtection(FwTrojanProtection value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwTrojanProtection obj = getOptFwTrojanProtection();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Key 362 is not used; FwDriverLevelProtection reads 363, and the keys run consecutively from
	 * there to 370.
	 */
	public FwDriverLevelProtection getOptFwDriverLevelProtection() {
		ChildGroup childGroup = children.get(363);
		if (childGroup.size() > 0)
			return (FwDriverLevelProtection) childGroup.get(0);
		return null;
	}

	public void setOptFwDriverLevelProtection(FwDriverLevelProtection value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwDriverLevelProtection obj = getOptFwDriverLevelProtection();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public FwAntiIpSpoofing getOptFwAntiIpSpoofing() {
		ChildGroup childGroup = children.get(364);
		if (childGroup.size() > 0)
			return (FwAntiIpSpoofing) childGroup.get(0);
		return null;
	}

	public void setOptFwAntiIpSpoofing(FwAntiIpSpoofing value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwAntiIpSpoofing obj = getOptFwAntiIpSpoofing();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public FwAntiMacSpoofing getOptFwAntiMacSpoofing() {
		ChildGroup childGroup = children.get(365);
		if (childGroup.size() > 0)
			return (FwAntiMacSpoofing) childGroup.get(0);
		return null;
	}

	public void setOptFwAntiMacSpoofing(FwAntiMacSpoofing value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwAntiMacSpoofing obj = getOptFwAntiMacSpoofing();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public FwStealthModeBrowsing getOptFwStealthModeBrowsing() {
		ChildGroup childGroup = children.get(366);
		if (childGroup.size() > 0)
			return (FwStealthModeBrowsing) childGroup.get(0);
		return null;
	}

	public void setOptFwStealthModeBrowsing(FwStealthModeBrowsing value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwStealthModeBrowsing obj = getOptFwStealthModeBrowsing();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public FwOsFingerprintMasq getOptFwOsFingerprintMasq() {
		ChildGroup childGroup = children.get(367);
		if (childGroup.size() > 0)
			return (FwOsFingerprintMasq) childGroup.get(0);
		return null;
	}

	public void setOptFwOsFingerprintMasq(FwOsFingerprintMasq value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwOsFingerprintMasq obj = getOptFwOsFingerprintMasq();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Group 368.
	 */
	public FwActiveResponse getOptFwActiveResponse() {
		ChildGroup childGroup = children.get(368);
		if (childGroup.size() > 0)
			return (FwActiveResponse) childGroup.get(0);
		return null;
	}

	public void setOptFwActiveResponse(FwActiveResponse value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwActiveResponse obj = getOptFwActiveResponse();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public FwAntiAppHijacking getOptFwAntiAppHijacking() {
		ChildGroup childGroup = children.get(369);
		if (childGroup.size() > 0)
			return (FwAntiAppHijacking) childGroup.get(0);
		return null;
	}

	public void setOptFwAntiAppHijacking(FwAntiAppHijacking value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwAntiAppHijacking obj = getOptFwAntiAppHijacking();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Group 370, the last of the consecutive run.
	 */
	public FwUnregulatedHosts getOptFwUnregulatedHosts() {
		ChildGroup childGroup = children.get(370);
		if (childGroup.size() > 0)
			return (FwUnregulatedHosts) childGroup.get(0);
		return null;
	}

	public void setOptFwUnregulatedHosts(FwUnregulatedHosts value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwUnregulatedHosts obj = getOptFwUnregulatedHosts();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * P2P reads 373 even though its accessor comes before those for 371 and 372.
	 */
	public P2P getOptP2P() {
		ChildGroup childGroup = children.get(373);
		if (childGroup.size() > 0)
			return (P2P) childGroup.get(0);
		return null;
	}

	public void setOptP2P(P2P value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			P2P obj = getOptP2P();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public WindowsIntegration getOptWindowsIntegration() {
		ChildGroup childGroup = children.get(374);
		if (childGroup.size() > 0)
			return (WindowsIntegration) childGroup.get(0);
		return null;
	}

	public void setOptWindowsIntegration(WindowsIntegration value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			WindowsIntegration obj = getOptWindowsIntegration();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Group 371, read after the P2P and WindowsIntegration accessors.
	 */
	public FwBlockSuspicious getOptFwBlockSuspicious() {
		ChildGroup childGroup = children.get(371);
		if (childGroup.size() > 0)
			return (FwBlockSuspicious) childGroup.get(0);
		return null;
	}

	public void setOptFwBlockSuspicious(FwBlockSuspicious value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwBlockSuspicious obj = getOptFwBlockSuspicious();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Group 372.
	 */
	public FwStealthMode getOptFwStealthMode() {
		ChildGroup childGroup = children.get(372);
		if (childGroup.size() > 0)
			return (FwStealthMode) childGroup.get(0);
		return null;
	}

	public void setOptFwStealthMode(FwStealthMode value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			FwStealthMode obj = getOptFwStealthMode();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Group 375, the highest child key registered in the constructor.
	 */
	public OSIntegration getOptOSIntegration() {
		ChildGroup childGroup = children.get(375);
		if (childGroup.size() > 0)
			return (OSIntegration) childGroup.get(0);
		return null;
	}

	public void setOptOSIntegration(OSIntegration value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			OSIntegration obj = getOptOSIntegration();
			if (obj != null) removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Type code of this object itself. It differs from every child key registered in the
	 * constructor.
	 */
	public int getObjectType() {
		return 346;
	}

	/**
	 * No checks here, so the validate() calls at the start of exportToElement and doSerialize
	 * always pass for this class.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Called once per parsed child element. ObsoleteItem is tested first, then each child type in
	 * turn. The first instanceof that matches stores the child, marks the object not clean and
	 * returns. An object of none of these types falls through to the end and is dropped without
	 * any error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Obsolete items go to their own list, not into children, and any number of them can be
		// added.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		// Both catch branches wrap the failure in SAXException, so the parser sees one kind of
		// failure. The Error a readonly object throws is caught by neither branch and escapes
		// unwrapped.
		if (sonObject instanceof LocalAppBlockingNotification) {
			try {
				setOptLocalAppBlockingNotification((LocalAppBlockingNotification) sonObject);
				// setClean(false) runs only after the setter returns normally. On a failure the
				// return is skipped and the wrapped exception is thrown instead.
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		// The remaining blocks repeat this try/wrap pattern, one per child type, in the same order
		// as the accessors.
		if (sonObject instanceof AskAppPrompt) {
			try {
				setOptAskAppPrompt((AskAppPrompt) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwIDS) {
			try {
				setOptFwIDS((FwIDS) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwSmartDhcp) {
			try {
				setOptFwSmartDhcp((FwSmartDhcp) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwSmartDns) {
			try {
				setOptFwSmartDns((FwSmartDns) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwSmartWins) {
			try {
				setOptFwSmartWins((FwSmartWins) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwSmartArp) {
			try {
				setOptFwSmartArp((FwSmartArp) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwSmartSmcTraffic) {
			try {
				setOptFwSmartSmcTraffic((FwSmartSmcTraffic) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwPortScan) {
			try {
				setOptFwPortScan((FwPortScan) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwDosProtection) {
			try {
				setOptFwDosProtection((FwDosProtection) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwTokenRingTraffic) {
			try {
				setOptFwTokenRingTraffic((FwTokenRingTraffic) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwReverseDNS) {
			try {
				setOptFwReverseDNS((FwReverseDNS) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwSmartAntiAppHijack) {
			try {
				setOptFwSmartAntiAppHijack((FwSmartAntiAppHijack) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwNetbiosProtection) {
			try {
				setOptFwNetbiosProtection((FwNetbiosProtection) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwTrojanProtection) {
			try {
				setOptFwTrojanProtection((FwTrojanProtection) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		// The FwDriverLevelProtection check follows FwTrojanProtection directly, mirroring the gap
		// at key 362.
		if (sonObject instanceof FwDriverLevelProtection) {
			try {
				setOptFwDriverLevelProtection((FwDriverLevelProtection) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwAntiIpSpoofing) {
			try {
				setOptFwAntiIpSpoofing((FwAntiIpSpoofing) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwAntiMacSpoofing) {
			try {
				setOptFwAntiMacSpoofing((FwAntiMacSpoofing) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwStealthModeBrowsing) {
			try {
				setOptFwStealthModeBrowsing((FwStealthModeBrowsing) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwOsFingerprintMasq) {
			try {
				setOptFwOsFingerprintMasq((FwOsFingerprintMasq) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwActiveResponse) {
			try {
				setOptFwActiveResponse((FwActiveResponse) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwAntiAppHijacking) {
			try {
				setOptFwAntiAppHijacking((FwAntiAppHijacking) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwUnregulatedHosts) {
			try {
				setOptFwUnregulatedHosts((FwUnregulatedHosts) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		// P2P is checked before FwBlockSuspicious and FwStealthMode, matching the accessor order.
		if (sonObject instanceof P2P) {
			try {
				setOptP2P((P2P) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof WindowsIntegration) {
			try {
				setOptWindowsIntegration((WindowsIntegration) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwBlockSuspicious) {
			try {
				setOptFwBlockSuspicious((FwBlockSuspicious) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FwStealthMode) {
			try {
				setOptFwStealthMode((FwStealthMode) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		// This is the last check. Past it the method returns without storing anything.
		if (sonObject instanceof OSIntegration) {
			try {
				setOptOSIntegration((OSIntegration) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	/**
	 * Text between the tags is ignored; this element carries data only in attributes and child
	 * elements.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Only the exact value "1" gives TRUE. Any other value that is present, for example "true" or
	 * "0", gives FALSE. An absent attribute leaves the field as it was. The field is written
	 * directly, skipping the readonly check and setDirty. readElement(attris) then reads the other
	 * attributes, and a failure in either step becomes a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("FwSmartNTP");
			if (value != null) fwSmartNTP = "1".equals(value);
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * super.setReadonly runs first, then every child that is present, then every obsolete item, so
	 * the whole subtree ends up readonly. The null checks skip absent children. Each getter is
	 * called twice, once for the test and once for the call.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptLocalAppBlockingNotification() != null)
			getOptLocalAppBlockingNotification().setReadonly();
		if (getOptAskAppPrompt() != null)
			getOptAskAppPrompt().setReadonly();
		if (getOptFwIDS() != null)
			getOptFwIDS().setReadonly();
		if (getOptFwSmartDhcp() != null)
			getOptFwSmartDhcp().setReadonly();
		if (getOptFwSmartDns() != null)
			getOptFwSmartDns().setReadonly();
		if (getOptFwSmartWins() != null)
			getOptFwSmartWins().setReadonly();
		if (getOptFwSmartArp() != null)
			getOptFwSmartArp().setReadonly();
		if (getOptFwSmartSmcTraffic() != null)
			getOptFwSmartSmcTraffic().setReadonly();
		if (getOptFwPortScan() != null)
			getOptFwPortScan().setReadonly();
		if (getOptFwDosProtection() != null)
			getOptFwDosProtection().setReadonly();
		if (getOptFwTokenRingTraffic() != null)
			getOptFwTokenRingTraffic().setReadonly();
		if (getOptFwReverseDNS() != null)
			getOptFwReverseDNS().setReadonly();
		if (getOptFwSmartAntiAppHijack() != null)
			getOptFwSmartAntiAppHijack().setReadonly();
		if (getOptFwNetbiosProtection() != null)
			getOptFwNetbiosProtection().setReadonly();
		if (getOptFwTrojanProtection() != null)
			getOptFwTrojanProtection().setReadonly();
		if (getOptFwDriverLevelProtection() != null)
			getOptFwDriverLevelProtection().setReadonly();
		if (getOptFwAntiIpSpoofing() != null)
			getOptFwAntiIpSpoofing().setReadonly();
		if (getOptFwAntiMacSpoofing() != null)
			getOptFwAntiMacSpoofing().setReadonly();
		if (getOptFwStealthModeBrowsing() != null)
			getOptFwStealthModeBrowsing().setReadonly();
		if (getOptFwOsFingerprintMasq() != null)
			getOptFwOsFingerprintMasq().setReadonly();
		if (getOptFwActiveResponse() != null)
			getOptFwActiveResponse().setReadonly();
		if (getOptFwAntiAppHijacking() != null)
			getOptFwAntiAppHijacking().setReadonly();
		if (getOptFwUnregulatedHosts() != null)
			getOptFwUnregulatedHosts().setReadonly();
		if (getOptP2P() != null)
			getOptP2P().setReadonly();
		if (getOptWindowsIntegration() != null)
			getOptWindowsIntegration().setReadonly();
		if (getOptFwBlockSuspicious() != null)
			getOptFwBlockSuspicious().setReadonly();
		if (getOptFwStealthMode() != null)
			getOptFwStealthMode().setReadonly();
		if (getOptOSIntegration() != null)
			getOptOSIntegration().setReadonly();
		// Loops by index up to the current obsolete-item count and marks each item readonly as
		// well.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Imposes no integrity rules and always returns normally.
	 */
	public void checkIntegrity() throws SAXException {
		
	}

	/**
	 * Rejects any element whose node name is not exactly SecuritySetting. For each child type,
	 * only the first matching element returned is imported; any further ones are ignored. Each
	 * child is fully imported before it is attached, so a child that throws ValidationException is
	 * never attached, while children handled earlier stay attached. On a readonly object, the
	 * first child element that is found leads to an Error from its setter.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if(!"SecuritySetting".equals(element.getNodeName()))
			throw new ValidationException("SecuritySetting: can't import element(" + element.getNodeName() + ")!");

		// Same rule as initByAttributes: "1" means TRUE and any other present value means FALSE.
		// It is written straight to the field.
		String value = XMLHelper.getAttribute(element, "FwSmartNTP");
		if(value != null) fwSmartNTP = "1".equals(value);

		// v is reused for each child name below. The check on size() means an empty list simply
		// skips that child.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LocalAppBlockingNotification");
		if(v.size() > 0){
			LocalAppBlockingNotification localAppBlockingNotificationObj = new LocalAppBlockingNotification();
			localAppBlockingNotificationObj.importFromElement(v.get(0));
			setOptLocalAppBlockingNotification(localAppBlockingNotificationObj);
		}

		v = XMLHelper.getChildElementByName(element, "AskAppPrompt");
		if(v.size() > 0){
			AskAppPrompt askAppPromptObj = new AskAppPrompt();
			askAppPromptObj.importFromElement(v.get(0));
			setOptAskAppPrompt(askAppPromptObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwIDS");
		if(v.size() > 0){
			FwIDS fwIDSObj = new FwIDS();
			fwIDSObj.importFromElement(v.get(0));
			setOptFwIDS(fwIDSObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwSmartDhcp");
		if(v.size() > 0){
			FwSmartDhcp fwSmartDhcpObj = new FwSmartDhcp();
			fwSmartDhcpObj.importFromElement(v.get(0));
			setOptFwSmartDhcp(fwSmartDhcpObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwSmartDns");
		if(v.size() > 0){
			FwSmartDns fwSmartDnsObj = new FwSmartDns();
			fwSmartDnsObj.importFromElement(v.get(0));
			setOptFwSmartDns(fwSmartDnsObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwSmartWins");
		if(v.size() > 0){
			FwSmartWins fwSmartWinsObj = new FwSmartWins();
			fwSmartWinsObj.importFromElement(v.get(0));
			setOptFwSmartWins(fwSmartWinsObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwSmartArp");
		if(v.size() > 0){
			FwSmartArp fwSmartArpObj = new FwSmartArp();
			fwSmartArpObj.importFromElement(v.get(0));
			setOptFwSmartArp(fwSmartArpObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwSmartSmcTraffic");
		if(v.size() > 0){
			FwSmartSmcTraffic fwSmartSmcTrafficObj = new FwSmartSmcTraffic();
			fwSmartSmcTrafficObj.importFromElement(v.get(0));
			setOptFwSmartSmcTraffic(fwSmartSmcTrafficObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwPortScan");
		if(v.size() > 0){
			FwPortScan fwPortScanObj = new FwPortScan();
			fwPortScanObj.importFromElement(v.get(0));
			setOptFwPortScan(fwPortScanObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwDosProtection");
		if(v.size() > 0){
			FwDosProtection fwDosProtectionObj = new FwDosProtection();
			fwDosProtectionObj.importFromElement(v.get(0));
			setOptFwDosProtection(fwDosProtectionObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwTokenRingTraffic");
		if(v.size() > 0){
			FwTokenRingTraffic fwTokenRingTrafficObj = new FwTokenRingTraffic();
			fwTokenRingTrafficObj.importFromElement(v.get(0));
			setOptFwTokenRingTraffic(fwTokenRingTrafficObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwReverseDNS");
		if(v.size() > 0){
			FwReverseDNS fwReverseDNSObj = new FwReverseDNS();
			fwReverseDNSObj.importFromElement(v.get(0));
			setOptFwReverseDNS(fwReverseDNSObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwSmartAntiAppHijack");
		if(v.size() > 0){
			FwSmartAntiAppHijack fwSmartAntiAppHijackObj = new FwSmartAntiAppHijack();
			fwSmartAntiAppHijackObj.importFromElement(v.get(0));
			setOptFwSmartAntiAppHijack(fwSmartAntiAppHijackObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwNetbiosProtection");
		if(v.size() > 0){
			FwNetbiosProtection fwNetbiosProtectionObj = new FwNetbiosProtection();
			fwNetbiosProtectionObj.importFromElement(v.get(0));
			setOptFwNetbiosProtection(fwNetbiosProtectionObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwTrojanProtection");
		if(v.size() > 0){
			FwTrojanProtection fwTrojanProtectionObj = new FwTrojanProtection();
			fwTrojanProtectionObj.importFromElement(v.get(0));
			setOptFwTrojanProtection(fwTrojanProtectionObj);
		}

		// The import order follows the accessors, not the numeric keys; this only matters if an
		// earlier child import fails.
		v = XMLHelper.getChildElementByName(element, "FwDriverLevelProtection");
		if(v.size() > 0){
			FwDriverLevelProtection fwDriverLevelProtectionObj = new FwDriverLevelProtection();
			fwDriverLevelProtectionObj.importFromElement(v.get(0));
			setOptFwDriverLevelProtection(fwDriverLevelProtectionObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwAntiIpSpoofing");
		if(v.size() > 0){
			FwAntiIpSpoofing fwAntiIpSpoofingObj = new FwAntiIpSpoofing();
			fwAntiIpSpoofingObj.importFromElement(v.get(0));
			setOptFwAntiIpSpoofing(fwAntiIpSpoofingObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwAntiMacSpoofing");
		if(v.size() > 0){
			FwAntiMacSpoofing fwAntiMacSpoofingObj = new FwAntiMacSpoofing();
			fwAntiMacSpoofingObj.importFromElement(v.get(0));
			setOptFwAntiMacSpoofing(fwAntiMacSpoofingObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwStealthModeBrowsing");
		if(v.size() > 0){
			FwStealthModeBrowsing fwStealthModeBrowsingObj = new FwStealthModeBrowsing();
			fwStealthModeBrowsingObj.importFromElement(v.get(0));
			setOptFwStealthModeBrowsing(fwStealthModeBrowsingObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwOsFingerprintMasq");
		if(v.size() > 0){
			FwOsFingerprintMasq fwOsFingerprintMasqObj = new FwOsFingerprintMasq();
			fwOsFingerprintMasqObj.importFromElement(v.get(0));
			setOptFwOsFingerprintMasq(fwOsFingerprintMasqObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwActiveResponse");
		if(v.size() > 0){
			FwActiveResponse fwActiveResponseObj = new FwActiveResponse();
			fwActiveResponseObj.importFromElement(v.get(0));
			setOptFwActiveResponse(fwActiveResponseObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwAntiAppHijacking");
		if(v.size() > 0){
			FwAntiAppHijacking fwAntiAppHijackingObj = new FwAntiAppHijacking();
			fwAntiAppHijackingObj.importFromElement(v.get(0));
			setOptFwAntiAppHijacking(fwAntiAppHijackingObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwUnregulatedHosts");
		if(v.size() > 0){
			FwUnregulatedHosts fwUnregulatedHostsObj = new FwUnregulatedHosts();
			fwUnregulatedHostsObj.importFromElement(v.get(0));
			setOptFwUnregulatedHosts(fwUnregulatedHostsObj);
		}

		// The import order is P2P, WindowsIntegration, FwBlockSuspicious, FwStealthMode, the same
		// as everywhere else in this file.
		v = XMLHelper.getChildElementByName(element, "P2P");
		if(v.size() > 0){
			P2P p2PObj = new P2P();
			p2PObj.importFromElement(v.get(0));
			setOptP2P(p2PObj);
		}

		v = XMLHelper.getChildElementByName(element, "WindowsIntegration");
		if(v.size() > 0){
			WindowsIntegration windowsIntegrationObj = new WindowsIntegration();
			windowsIntegrationObj.importFromElement(v.get(0));
			setOptWindowsIntegration(windowsIntegrationObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwBlockSuspicious");
		if(v.size() > 0){
			FwBlockSuspicious fwBlockSuspiciousObj = new FwBlockSuspicious();
			fwBlockSuspiciousObj.importFromElement(v.get(0));
			setOptFwBlockSuspicious(fwBlockSuspiciousObj);
		}

		v = XMLHelper.getChildElementByName(element, "FwStealthMode");
		if(v.size() > 0){
			FwStealthMode fwStealthModeObj = new FwStealthMode();
			fwStealthModeObj.importFromElement(v.get(0));
			setOptFwStealthMode(fwStealthModeObj);
		}

		v = XMLHelper.getChildElementByName(element, "OSIntegration");
		if(v.size() > 0){
			OSIntegration oSIntegrationObj = new OSIntegration();
			oSIntegrationObj.importFromElement(v.get(0));
			setOptOSIntegration(oSIntegrationObj);
		}

		// Unlike the children, every ObsoleteItem element is imported. DeletedI is required; if it
		// is missing, a ValidationException is thrown and the items already added stay added.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) throw new ValidationException("SecuritySetting/ObsoleteItem/DeletedI: "
					+ "element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			// DeletedT is optional, but when present it must parse as a long. For example, "1500"
			// gives 1500L, while "15x" gives a ValidationException carrying the parse message.
			if(deletedT != null){
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("SecuritySetting/ObsoleteItem/DeletedT: "
							+ "invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		
		// readElement runs only after all children and obsolete items are attached, then
		// setClean(false) marks the object as changed.
		readElement(element);
		setClean(false);
	}

	/**
	 * validate runs first, so an object in an invalid state never produces an element. The
	 * FwSmartNTP attribute is written only when the field is non-null. Child elements are appended
	 * in getChildren order, and that order decides their order in the output.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("SecuritySetting");

		if (fwSmartNTP != null) {
			element.setAttribute("FwSmartNTP", fwSmartNTP.booleanValue() ? "1" : "0");
		}
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			// Each child builds its own element against the same Document, so it can be appended
			// directly.
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 counts as "not set", so DeletedT is left out. Any other value, including 0, is
			// written as a decimal string.
			if(o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		// updateElement runs last, on the finished element with all its children already appended.
		updateElement(element);
		return element;
	}

	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag, then the children, the obsolete items and optional metadata, then the
	 * close. Example: FwSmartNTP TRUE, nameSpace "schema", and no children, obsolete items or
	 * metadata gives <SecuritySetting FwSmartNTP="1" NameSpace="schema" _i="…" _t="…" _d="…"
	 * _v="…"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("SecuritySetting").append(" ");
			// Both branches append a trailing space so the next attribute stays separated.
			if (fwSmartNTP != null) {
				strAttrs.append("FwSmartNTP=").append(fwSmartNTP.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			// NameSpace is written only when it is non-null and not blank; the constructor sets it
			// to "schema".
			if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace)
					.append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim() removes the trailing space left by the last append, so the tag text ends just
			// before '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written, which later decides between "/>" and a
			// full end tag.
			boolean closed = false;
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The decision uses the counts taken here, while the loops below read the sizes again
			// on each pass.
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				// Each child writes itself with the one-argument doSerialize. The appendMetadata
				// flag passed here is honored only for this object's own Metadata element.
				for (int i = 0; i < v.size(); i++){
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata comes after the children and obsolete items. If nothing has opened the tag
			// yet, it is opened here so the Metadata element sits inside it. Owner is written only
			// when non-null. The attribute names written here are part of the output format.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) 
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// With no children, no obsolete items and no metadata written, the tag self-closes
			// with "/>"; otherwise "</SecuritySetting>" is written.
			if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</SecuritySetting>".getBytes("UTF-8"));
			
		}catch(IOException e){
			// Only the IOException's message is carried into the ValidationException; the original
			// exception object is not attached. Any bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
