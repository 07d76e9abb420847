/*
 * Models the root of a global configuration tree, with seven scalar attributes and fifteen child
 * groups kept in the inherited children map under fixed integer keys. Data enters in one of two
 * ways. The SAX route calls initByAttributes for the attributes and then placeSonObject once per
 * parsed child. The DOM route uses importFromElement. Data leaves through exportToElement into a
 * DOM document, or through doSerialize straight to a UTF-8 byte stream, and both call validate
 * first. Every setter checks isReadonly and throws Error when it is true, and setReadonly passes
 * that state down to each present child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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
 * Global configuration root element.
 */
public class SemConfigRoot extends TopLevelObject {

	/* Preferred communication security modes */
	public static final Integer ANY = Integer.valueOf(0);
	/**
	 * HTTPS_ONLY is also what getDefPrefferedCommSecurity reports as the default. These three
	 * boxed codes are the only values the string setter stores and the only ones
	 * getOptPrefferedCommSecurityValue can turn back into names, so any other code makes both
	 * export paths throw.
	 */
	public static final Integer HTTPS_ONLY = Integer.valueOf(1);
	public static final Integer HTTP_ONLY = Integer.valueOf(2);

	private static final long serialVersionUID = 1L;

	/* Attributes Definition */

	private Long latestSepNewsLastModifiedTime;

	/**
	 * Required: validate rejects the object while this is null, and both import paths throw as
	 * soon as the Id attribute is absent.
	 */
	private String id;

	/**
	 * Required in the same way as id, and kept and written back as an unparsed string.
	 */
	private String formatVersion;

	private String description;

	/**
	 * Null means no State attribute was given. getDefState reports 1, but no code here copies that
	 * default into this field.
	 */
	private Integer state;

	/**
	 * A Boolean so that null can mean "not set". It is written as "1" or "0", and on import any
	 * text other than "1" reads as false.
	 */
	private Boolean isPSWRecoverable;
	
	/**
	 * Holds ANY, HTTPS_ONLY or HTTP_ONLY when set by name. The Integer setter stores any value
	 * with no range check.
	 */
	private Integer prefferedCommSecurity; 

	/* Element constructor */
	public SemConfigRoot() {
		// Delegates with init enabled; the boolean constructor lets a caller skip init().
		this(true);
	}

	public SemConfigRoot(boolean needInit) {
		// Each child group below is registered under an integer key that the matching getter,
		// setReadonly and checkIntegrity look up again, so a key must stay the same in all of
		// those places.
		super();
		// Assigned before init() runs. doSerialize writes it out as the NameSpace attribute
		// whenever it is not blank.
		nameSpace = "schema";
		if (needInit) {
			this.init();
		}

		//initialise all the children

		//SemDomainArray
		children.put(11,
				new ChildGroup(1, 1));
		//RootAdministratorArray
		children.put(10,
				new ChildGroup(0, 1));
		//SemSiteArray
		children.put(12,
				new ChildGroup(1, 1));
		//SemSiteFarm
		children.put(7,
				new ChildGroup(1, 1));
		//PresharedSecret
		children.put(8,
				new ChildGroup(0, 1));
		//License
		children.put(13, new ChildGroup(1, 1));
		//ObjReference
		children.put(3,
				new ChildGroup(0, 1));
		//GlobalObjectPool
		children.put(24,
				new ChildGroup(0, 1));
		//TelemetryMetadata
		children.put(25,
				new ChildGroup(0, 1));
		//TelemetryClientInstallData
		children.put(27,
				new ChildGroup(0, 1));
		//TdadGlobal
		children.put(28,
				new ChildGroup(0, 1));
		//PartnerInformation
		children.put(783,
                     new ChildGroup(0, 1));
	    //CompanyInformation
        children.put(6,
                     new ChildGroup(0, 1));
		//SpcGlobalConfig
		children.put(784, new ChildGroup(0,1));
		// Key 30 is the group that getOptPasswordSettings and setOptPasswordSettings use. The four
		// groups built with (1, 1), under keys 11, 12, 7 and 13, back exactly the children that
		// validate requires, and every (0, 1) group backs an Opt accessor. A child getter whose
		// key was never registered here gets a null group and fails on size().
		children.put(30, new ChildGroup(0, 1));
	}

	/* Methods for every children and attributes */


	public String getObjectTypeName() {
		// This name matches the only element name importFromElement accepts and the tag both
		// export paths write.
		return "SemConfigRoot";
	}

	// BEGIN Attribute: LatestSepNewsLastModifiedTime
	public Long getOptLatestSepNewsLastModifiedTime() {
		return latestSepNewsLastModifiedTime;
	}

	/**
	 * The pattern shared by every setter below: a readonly object throws Error, which is neither
	 * an Exception nor a RuntimeException, so catch clauses for those types do not stop it.
	 * Otherwise setDirty is called before the field changes.
	 */
	public void setOptLatestSepNewsLastModifiedTime(Long value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.latestSepNewsLastModifiedTime = value;
	}

	// END Attribute: LatestSepNewsLastModifiedTime


	// BEGIN Attribute: Id
	public String getId() {
		return id;
	}


	public void setId(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.id = value;
	}

	// END Attribute: Id


	// BEGIN Attribute: FormatVersion
	public String getFormatVersion() {
		return formatVersion;
	}

	public void setFormatVersion(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.formatVersion = value;
	}

	// END Attribute: FormatVersion


	// BEGIN Attribute: Description
	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.description = value;
	}

	// END Attribute: Description


	// BEGIN Attribute: State
	public Integer getDefState() {
		// Reports a default only. The state field stays null until it is set, and State is
		// exported only when that field is non-null.
		return Integer.valueOf(1);
	}

	public Integer getOptState() {
		return state;
	}

	public void setOptState(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.state = value;
	}

	// END Attribute: State


	// BEGIN Attribute: IsPSWRecoverable
	public Boolean getDefIsPSWRecoverable() {
		// The reported default is true, but an unset field writes no IsPSWRecoverable attribute at
		// all.
		return Boolean.TRUE;
	}

	public Boolean getOptIsPSWRecoverable() {
		return isPSWRecoverable;
	}

	public void setOptIsPSWRecoverable(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.isPSWRecoverable = value;
	}

	// END Attribute: IsPSWRecoverable


	// BEGIN Attribute: PrefferedCommSecurity
	public Integer getDefPrefferedCommSecurity() {
		return HTTPS_ONLY;
	}

	public Integer getOptPrefferedCommSecurity() {
		return prefferedCommSecurity;
	}

	public String getOptPrefferedCommSecurityValue() throws ValidationException {
		// A null code maps to null instead of an exception. The export paths check the field for
		// null before calling this.
		if (prefferedCommSecurity == null) {
			return null;
		}
		String s = null;
		// Example: a stored 1 gives "HTTPS_ONLY". A stored 5, which setOptPrefferedCommSecurity
		// accepts, falls to default and throws ValidationException with the number in the message.
		switch (prefferedCommSecurity.intValue()) {
		case 0:
			s = "ANY";
			break;
		case 1:
			s = "HTTPS_ONLY";
			break;
		case 2:
			s = "HTTP_ONLY";
			break;
		default:
			throw new ValidationException(
					"SemConfigRoot/PrefferedCommSecurity: invalid attribute value:"
							+ prefferedCommSecurity.intValue() + "!");
		}
		return s;
	}

	/**
	 * Accepts any Integer, including codes outside 0 to 2. Such a code only fails later, when its
	 * name is requested.
	 */
	public void setOptPrefferedCommSecurity(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.prefferedCommSecurity = value;
	}

	/**
	 * The inverse of getOptPrefferedCommSecurityValue, mapping names back to codes. Matching is
	 * exact and case-sensitive, so "https_only" is rejected with ValidationException.
	 */
	public void setOptPrefferedCommSecurityValue(String value)
			throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		// Null clears the preference and returns before any name is checked.
		if (value == null) {
			prefferedCommSecurity = null;
			return;
		}

		if ("ANY".equals(value)) {
			// Stores the shared constants themselves, so the field refers to the same boxed
			// instances as ANY, HTTPS_ONLY and HTTP_ONLY.
			prefferedCommSecurity = ANY;
		} else if ("HTTPS_ONLY".equals(value)) {
			prefferedCommSecurity = HTTPS_ONLY;
		} else if ("HTTP_ONLY".equals(value)) {
			prefferedCommSecurity = HTTP_ONLY;
		} else {
			throw new ValidationException(
					"SemConfigRoot/PrefferedCommSecurity: invalid attribute value:"
							+ value + "!");
		}
	}

	// BEGIN Child Element: SemDomainArray
	public SemDomainArray getSemDomainArray() {
		// Reads the group registered under key 11. Only the first member is returned, and an empty
		// group gives null. Every other child getter follows this pattern with its own key.
		ChildGroup childGroup = this.children
				.get(11);

		if (childGroup.size() > 0) {
			return ((SemDomainArray) childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setSemDomainArray(SemDomainArray value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		// Null means remove: the current child, if any, is detached with removeChild, and null on
		// an empty slot does nothing. A non-null value is passed to setChild. Every other child
		// setter repeats this rule.
		if (value == null) {
			SemDomainArray obj = getSemDomainArray();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	// END Child Element: SemDomainArray

	// BEGIN Child Element: RootAdministratorArray
	public RootAdministratorArray getOptRootAdministratorArray() {
		// Optional child, read from group key 10.
		ChildGroup childGroup = this.children
				.get(10);

		if (childGroup.size() > 0) {
			return ((RootAdministratorArray) childGroup.get(0));
		} else {
			return null;
		}
	}

	/**
	 * Reads group key 30, registered last in the constructor. This getter sits inside the
	 * RootAdministratorArray block but serves PasswordSettings.
	 */
	public PasswordSettings getOptPasswordSettings() {
		ChildGroup childGroup = this.children
				.get(30);

		if (childGroup.size() > 0) {
			return ((PasswordSettings) childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setOptRootAdministratorArray(RootAdministratorArray value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			RootAdministratorArray obj = getOptRootAdministratorArray();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	/**
	 * Same remove-or-set rule as the other child setters, applied to group key 30.
	 */
	public void setOptPasswordSettings(PasswordSettings value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			PasswordSettings obj = getOptPasswordSettings();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	// END Child Element: RootAdministratorArray

	// BEGIN Child Element: SemSiteArray
	public SemSiteArray getSemSiteArray() {
		ChildGroup childGroup = this.children
				.get(12);

		if (childGroup.size() > 0) {
			return ((SemSiteArray) childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setSemSiteArray(SemSiteArray value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SemSiteArray obj = getSemSiteArray();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	// END Child Element: SemSiteArray

	// BEGIN Child Element: SemSiteFarm
	public SemSiteFarm getSemSiteFarm() {
		// Required child, read from group key 7; validate fails while this returns null.
		ChildGroup childGroup = this.children
				.get(7);

		if (childGroup.size() > 0) {
			return ((SemSiteFarm) childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setSemSiteFarm(SemSiteFarm value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SemSiteFarm obj = getSemSiteFarm();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	// END Child Element: SemSiteFarm

	// BEGIN Child Element: PresharedSecret
	public PresharedSecret getOptPresharedSecret() {
		// Optional child, read from group key 8.
		ChildGroup childGroup = this.children
				.get(8);

		if (childGroup.size() > 0) {
			return ((PresharedSecret) childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setOptPresharedSecret(PresharedSecret value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			PresharedSecret obj = getOptPresharedSecret();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	// END Child Element: PresharedSecret

	// BEGIN Child Element: License
	public License getLicense() {
		// Required child, read from group key 13; validate fails while this returns null.
		ChildGroup childGroup = (ChildGroup) this.children
				.get(13);

		if (childGroup.size() > 0) {
			return ((License) childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setLicense(License value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			License obj = getLicense();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	// END Child Element: License

	// BEGIN Child Element: ObjReference
	public ObjReference getOptObjReference() {
		// Optional child, read from group key 3.
		ChildGroup childGroup = (ChildGroup) this.children
				.get(3);

		if (childGroup.size() > 0) {
			return ((ObjReference) childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setOptObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ObjReference obj = getOptObjReference();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	// END Child Element: ObjReference

	// BEGIN Child Element: GlobalObjectPool
	public GlobalObjectPool getOptGlobalObjectPool() {
		// Optional child, read from group key 24.
		ChildGroup childGroup = this.children
				.get(24);

		if (childGroup.size() > 0) {
			return ((GlobalObjectPool) childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setOptGlobalObjectPool(GlobalObjectPool value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			GlobalObjectPool obj = getOptGlobalObjectPool();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	// END Child Element: GlobalObjectPool

	// BEGIN Child Element: TelemetryMetadata
	public TelemetryMetadata getOptTelemetryMetadata() {
		// Optional child, read from group key 25.
		ChildGroup childGroup = this.children
				.get(25);

		if (childGroup.size() > 0) {
			return ((TelemetryMetadata) childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setOptTelemetryMetadata(TelemetryMetadata value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			TelemetryMetadata obj = getOptTelemetryMetadata();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	// END Child Element: TelemetryMetadata

	// BEGIN Child Element: TelemetryClientInstallData
	public TelemetryClientInstallData getOptTelemetryClientInstallData() {
		// Optional child, read from group key 27.
		ChildGroup childGroup = this.children
				.get(27);

		if (childGroup.size() > 0) {
			return ((TelemetryClientInstallData) childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setOptTelemetryClientInstallData(
			TelemetryClientInstallData value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			TelemetryClientInstallData obj = getOptTelemetryClientInstallData();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	// END Child Element: TelemetryClientInstallData

	// BEGIN Child Element: TdadGlobal
	public TdadGlobal getOptTdadGlobal() {
		// Optional child, read from group key 28.
		ChildGroup childGroup = this.children
				.get(28);

		if (childGroup.size() > 0) {
			return ((TdadGlobal) childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setOptTdadGlobal(TdadGlobal value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			TdadGlobal obj = getOptTdadGlobal();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	// END Child Element: TdadGlobal

	// BEGIN Child Element: PartnerInformation
	public PartnerInformation getOptPartnerInformation() {
        // Optional child, read from group key 783.
        ChildGroup childGroup = this.children
                .get(783);
        if (childGroup.size() > 0) {
            return ((PartnerInformation) childGroup.get(0));
        } else {
            return null;
        }
    }


    public void setOptPartnerInformation(PartnerInformation value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            PartnerInformation obj = getOptPartnerInformation();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

	// END Child Element: PartnerInformation

	// BEGIN Child Element: CompanyInformation
	public CompanyInformation getOptCompanyInformation() {
        // Optional child, read from group key 6.
        ChildGroup childGroup = this.children
                .get(6);
        if (childGroup.size() > 0) {
            return ((CompanyInformation) childGroup.get(0));
        } else {
            return null;
        }
    }


    public void setOptCompanyInformation(CompanyInformation value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            CompanyInformation obj = getOptCompanyInformation();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

	// END Child Element: CompanyInformation

	// BEGIN Child Element: SpcGlobalConfig
	public SpcGlobalConfig getOptSpcGlobalConfig() {
		// Optional child, read from group key 784.
		ChildGroup childGroup = this.children.get(784);
		if (childGroup.size() > 0) {
			return ((SpcGlobalConfig) childGroup.get(0));
		} else {
			return null;
		}
	}

	public void setOptSpcGlobalConfig(SpcGlobalConfig value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SpcGlobalConfig obj = getOptSpcGlobalConfig();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}

	// END Child Element: SpcGlobalConfig

	public int getObjectType() {
		return 5;
	}

	/* Other methods */

	public void validate() throws ValidationException {
		// Checks run in a fixed order and stop at the first failure: Id, FormatVersion, then
		// SemDomainArray, SemSiteArray, SemSiteFarm and License. Optional attributes, including
		// the range of prefferedCommSecurity, are not checked here.
		if (id == null) {
			throw new ValidationException("SemConfigRoot/Id: attribute is required!");
		}
		if (formatVersion == null) {
			throw new ValidationException("SemConfigRoot/FormatVersion: attribute is required!");
		}


		// now validate the required children

		if (this.getSemDomainArray() == null) {
			throw new ValidationException(
					"SemConfigRoot/SemDomainArray: attribute is required!");
		}

		if (this.getSemSiteArray() == null) {
			throw new ValidationException(
					"SemConfigRoot/SemSiteArray: attribute is required!");
		}

		if (this.getSemSiteFarm() == null) {
			throw new ValidationException(
					"SemConfigRoot/SemSiteFarm: attribute is required!");
		}

		if (this.getLicense() == null) {
			throw new ValidationException(
					"SemConfigRoot/License: attribute is required!");
		}
	}

	/**
	 * Receives each parsed child object, and its runtime type picks the slot it goes to.
	 * ObsoleteItem is tested first and goes to the obsolete list rather than a child group. A type
	 * matched by none of the tests falls through and is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			// Every successful placement calls setClean(false), the same call importFromElement
			// makes once it has finished.
			setClean(false);
			return;
		}

		if (sonObject instanceof SemDomainArray) {
			// Both catch clauses wrap the failure in SAXException, so the parser sees one checked
			// type. The Error a readonly setter throws matches neither clause and escapes
			// unwrapped.
			try {
				this.setSemDomainArray((SemDomainArray) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof RootAdministratorArray) {
			try {
				this
						.setOptRootAdministratorArray((RootAdministratorArray) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
        if (sonObject instanceof PasswordSettings) {
			try {
				this
						.setOptPasswordSettings((PasswordSettings) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof SemSiteArray) {
			try {
				this.setSemSiteArray((SemSiteArray) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof SemSiteFarm) {
			try {
				this.setSemSiteFarm((SemSiteFarm) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof PresharedSecret) {
			try {
				this.setOptPresharedSecret((PresharedSecret) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof License) {
			try {
				this.setLicense((License) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof ObjReference) {
			try {
				this.setOptObjReference((ObjReference) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof GlobalObjectPool) {
			try {
				this.setOptGlobalObjectPool((GlobalObjectPool) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof TelemetryMetadata) {
			try {
				this.setOptTelemetryMetadata((TelemetryMetadata) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof TelemetryClientInstallData) {
			try {
				this
						.setOptTelemetryClientInstallData((TelemetryClientInstallData) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof TdadGlobal) {
			try {
				this
						.setOptTdadGlobal((TdadGlobal) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

        if (sonObject instanceof PartnerInformation) {
            try {
                this.setOptPartnerInformation((PartnerInformation) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

        if (sonObject instanceof CompanyInformation) {
            try {
                this.setOptCompanyInformation((CompanyInformation) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

		if (sonObject instanceof SpcGlobalConfig) {
			try {
				this.setOptSpcGlobalConfig((SpcGlobalConfig) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * Text content is discarded; this element carries data only in attributes and child elements.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * The SAX counterpart to the attribute half of importFromElement. Values are assigned straight
	 * to the fields, skipping the readonly check and setDirty except for PrefferedCommSecurity,
	 * which goes through its setter. Every exception raised inside, including ValidationException,
	 * leaves as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;

			//init the latestSepNewsLastModifiedTime
			value = attris.getValue("LatestSepNewsLastModifiedTime");

			// Text that Long.valueOf rejects, such as "12a", raises NumberFormatException, which
			// is rethrown as ValidationException carrying the raw value and the parser's message.
			if (value != null) {
				try {
					this.latestSepNewsLastModifiedTime = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemConfigRoot/LatestSepNewsLastModifiedTime: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemConfigRoot/LatestSepNewsLastModifiedTime: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}

			//init the id
			value = attris.getValue("Id");

			// Id and FormatVersion are mandatory here as well. A missing one stops the parse
			// before any later attribute is read, so fields assigned earlier keep their new
			// values.
			if (value == null) {
				throw new ValidationException(
						"SemConfigRoot/Id: attribute is required!");
			}

			this.id = value;

			//init the formatVersion
			value = attris.getValue("FormatVersion");

			if (value == null) {
				throw new ValidationException(
						"SemConfigRoot/FormatVersion: attribute is required!");
			}

			this.formatVersion = value;

			//init the description
			value = attris.getValue("Description");

			if (value != null) {
				this.description = value;
			}

			//init the state
			value = attris.getValue("State");

			if (value != null) {
				try {
					this.state = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"SemConfigRoot/State: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"SemConfigRoot/State: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}

			//init the isPSWRecoverable
			value = attris.getValue("IsPSWRecoverable");

			if (value != null) {
				// Only the exact text "1" gives TRUE. "0", "true", "yes" and "" all give FALSE.
				this.isPSWRecoverable = "1".equals(value) ? Boolean.TRUE
						: Boolean.FALSE;
			}

			//init the prefferedCommSecurity
			value = attris.getValue("PrefferedCommSecurity");

			if (value != null) {
				// Goes through the string setter, so the name is checked and converted to its
				// code, and an unknown name throws. A readonly object throws Error here instead.
				setOptPrefferedCommSecurityValue(value);
			}

			// Called last, after every known attribute has been stored, and given the same
			// attribute set.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The base state is set first, then each present child slot is made readonly in turn, ending
	 * with the obsolete items.
	 */
	public void setReadonly() {
		super.setReadonly();

		if (getSemDomainArray() != null) {
			getSemDomainArray().setReadonly();
		}
		if (getOptRootAdministratorArray() != null) {
			getOptRootAdministratorArray().setReadonly();
		}
		if (getOptPasswordSettings() != null) {
			getOptPasswordSettings().setReadonly();
		}
		if (getSemSiteArray() != null) {
			getSemSiteArray().setReadonly();
		}
		if (getSemSiteFarm() != null) {
			getSemSiteFarm().setReadonly();
		}
		if (getOptPresharedSecret() != null) {
			getOptPresharedSecret().setReadonly();
		}
		if (getLicense() != null) {
			getLicense().setReadonly();
		}
		if (getOptObjReference() != null) {
			getOptObjReference().setReadonly();
		}
		if (getOptGlobalObjectPool() != null) {
			getOptGlobalObjectPool().setReadonly();
		}
		if (getOptTelemetryMetadata() != null) {
			getOptTelemetryMetadata().setReadonly();
		}
		if (getOptTelemetryClientInstallData() != null) {
			getOptTelemetryClientInstallData().setReadonly();
		}
		if (getOptTdadGlobal() != null) {
			getOptTdadGlobal().setReadonly();
		}
        if (getOptPartnerInformation() != null) {
            getOptPartnerInformation().setReadonly();
        }
        if (getOptCompanyInformation() != null) {
            getOptCompanyInformation().setReadonly();
        }
	    if(getOptSpcGlobalConfig() != null){
	        getOptSpcGlobalConfig().setReadonly();
	    }
	    
		// Obsolete items are held apart from the child groups, so they need their own loop.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * Detects only a child group that is missing from the map: get returns null, size() throws,
	 * and the failure becomes a SAXException naming the element. A registered but empty group
	 * passes, so this does not prove a required child was parsed.
	 */
	public void checkIntegrity() throws SAXException {
		try {
			children.get(11).size();
		} catch (Throwable t) {
			throw new SAXException(
					"SemConfigRoot: can't import element == SemDomainArray!");
		}

		try {
			children.get(12).size();
		} catch (Throwable t) {
			throw new SAXException(
					"SemConfigRoot: can't import element == SemSiteArray!");
		}

		try {
			children.get(7).size();
		} catch (Throwable t) {
			throw new SAXException(
					"SemConfigRoot: can't import element == SemSiteFarm!");
		}

		try {
			children.get(13).size();
		} catch (Throwable t) {
			throw new SAXException(
					"SemConfigRoot: can't import element == License!");
		}

	}

	/**
	 * The name must be exactly "SemConfigRoot". Attributes are read in the same order and under
	 * the same rules as initByAttributes. Each child type is then found by element name, built
	 * with its own importFromElement, and attached through its setter.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SemConfigRoot".equals(element.getNodeName())) {
			throw new ValidationException("SemConfigRoot: can't import element("
					+ element.getNodeName() + ")!");
		}

		String value = null;

		//init the latestSepNewsLastModifiedTime
		value = XMLHelper.getAttribute(element, "LatestSepNewsLastModifiedTime");

		// Unlike the SAX path, one catch for Exception covers every parse failure, and the message
		// keeps the raw text.
		if (value != null) {
			try {
				this.latestSepNewsLastModifiedTime = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemConfigRoot/LatestSepNewsLastModifiedTime: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}

		//init the id
		value = XMLHelper.getAttribute(element, "Id");

		if (value == null) {
			throw new ValidationException(
					"SemConfigRoot/Id: attribute is required!");
		}

		this.id = value;

		//init the formatVersion
		value = XMLHelper.getAttribute(element, "FormatVersion");

		if (value == null) {
			throw new ValidationException(
					"SemConfigRoot/FormatVersion: attribute is required!");
		}

		this.formatVersion = value;

		//init the description
		value = XMLHelper.getAttribute(element, "Description");

		if (value != null) {
			this.description = value;
		}

		//init the state
		value = XMLHelper.getAttribute(element, "State");

		if (value != null) {
			try {
				this.state = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"SemConfigRoot/State: invalid attribute value:" + value
								+ "! " + e.getMessage());
			}
		}

		//init the isPSWRecoverable
		value = XMLHelper.getAttribute(element, "IsPSWRecoverable");

		if (value != null) {
			this.isPSWRecoverable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}

		//init the prefferedCommSecurity
		value = XMLHelper.getAttribute(element, "PrefferedCommSecurity");

		if (value != null) {
			setOptPrefferedCommSecurityValue(value);
		}

		// Attaching through the setters means a readonly object throws Error at the first setter
		// call, after earlier attributes have already been assigned directly.
		ArrayList<Element> v1 = XMLHelper.getChildElementByName(element, "SemDomainArray");

		// A required child must occur exactly once: zero matches and two matches both fail with
		// the same message.
		if (v1.size() != 1) {
			throw new ValidationException(
					"SemConfigRoot/SemDomainArray: element is require!");
		}

		SemDomainArray semDomainArrayObj = new SemDomainArray();
		semDomainArrayObj.importFromElement(v1.get(0));
		setSemDomainArray(semDomainArrayObj);

		v1 = XMLHelper.getChildElementByName(element, "RootAdministratorArray");

		// An optional child uses only the first match, and any further elements with that name are
		// ignored.
		if (v1.size() > 0) {
			RootAdministratorArray rootAdministratorArrayObj = new RootAdministratorArray();
			rootAdministratorArrayObj.importFromElement(v1.get(0));
			setOptRootAdministratorArray(rootAdministratorArrayObj);
		}

		v1 = XMLHelper.getChildElementByName(element, "PasswordSettings");

		if (v1.size() > 0) {
			PasswordSettings passwordSettingsObj = new PasswordSettings();
			passwordSettingsObj.importFromElement(v1.get(0));
			setOptPasswordSettings(passwordSettingsObj);
		}

		v1 = XMLHelper.getChildElementByName(element, "SemSiteArray");

		if (v1.size() != 1) {
			throw new ValidationException(
					"SemConfigRoot/SemSiteArray: element is require!");
		}

		SemSiteArray semSiteArrayObj = new SemSiteArray();
		semSiteArrayObj.importFromElement(v1.get(0));
		setSemSiteArray(semSiteArrayObj);

		v1 = XMLHelper.getChildElementByName(element, "SemSiteFarm");

		if (v1.size() != 1) {
			throw new ValidationException(
					"SemConfigRoot/SemSiteFarm: element is require!");
		}

		SemSiteFarm semSiteFarmObj = new SemSiteFarm();
		semSiteFarmObj.importFromElement(v1.get(0));
		setSemSiteFarm(semSiteFarmObj);

		v1 = XMLHelper.getChildElementByName(element, "PresharedSecret");

		if (v1.size() > 0) {
			PresharedSecret presharedSecretObj = new PresharedSecret();
			presharedSecretObj.importFromElement(v1.get(0));
			setOptPresharedSecret(presharedSecretObj);
		}

		v1 = XMLHelper.getChildElementByName(element, "License");

		if (v1.size() != 1) {
			throw new ValidationException(
					"SemConfigRoot/License: element is require!");
		}

		// License follows the same exactly-one rule as the other required children.
		License licenseObj = new License();
		licenseObj.importFromElement((Element) v1.get(0));
		setLicense(licenseObj);

		v1 = XMLHelper.getChildElementByName(element, "ObjReference");

		if (v1.size() > 0) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v1.get(0));
			setOptObjReference(objReferenceObj);
		}

		v1 = XMLHelper.getChildElementByName(element, "GlobalObjectPool");

		if (v1.size() > 0) {
			GlobalObjectPool globalObjectPoolObj = new GlobalObjectPool();
			globalObjectPoolObj.importFromElement(v1.get(0));
			setOptGlobalObjectPool(globalObjectPoolObj);
		}

		v1 = XMLHelper.getChildElementByName(element, "TelemetryMetadata");

		if (v1.size() > 0) {
			TelemetryMetadata telemetryMetadataObj = new TelemetryMetadata();
			telemetryMetadataObj.importFromElement(v1.get(0));
			setOptTelemetryMetadata(telemetryMetadataObj);
		}

		v1 = XMLHelper.getChildElementByName(element,
				"TelemetryClientInstallData");

		if (v1.size() > 0) {
			TelemetryClientInstallData telemetryClientInstallDataObj = new TelemetryClientInstallData();
			telemetryClientInstallDataObj.importFromElement(v1.get(0));
			setOptTelemetryClientInstallData(telemetryClientInstallDataObj);
		}

		v1 = XMLHelper.getChildElementByName(element, "TdadGlobal");

		if (v1.size() > 0) {
			TdadGlobal tdadGlobalObj = new TdadGlobal();
			tdadGlobalObj.importFromElement(v1.get(0));
			setOptTdadGlobal(tdadGlobalObj);
		}


        v1 = XMLHelper.getChildElementByName(element, "PartnerInformation");

        if (v1.size() > 0) {
            PartnerInformation partnerInformationObj = new PartnerInformation();
            partnerInformationObj.importFromElement(v1.get(0));
            setOptPartnerInformation(partnerInformationObj);
        }


        v1 = XMLHelper.getChildElementByName(element, "CompanyInformation");

        if (v1.size() > 0) {
            CompanyInformation companyInformationObj = new CompanyInformation();
            companyInformationObj.importFromElement(v1.get(0));
            setOptCompanyInformation(companyInformationObj);
        }

		v1 = XMLHelper.getChildElementByName(element, "SpcGlobalConfig");
		if (v1.size() > 0) {
			SpcGlobalConfig spcGlobalConfigObj = new SpcGlobalConfig();
			spcGlobalConfigObj.importFromElement(v1.get(0));
			setOptSpcGlobalConfig(spcGlobalConfigObj);
		}

		//now, let's import ObsoleteItem.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");

		// Each ObsoleteItem element must carry DeletedI. DeletedT is optional but must parse as a
		// long when present.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			//read the DeletedI attribute.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");

			if (deletedI == null) {
				throw new ValidationException(
						"SemConfigRoot/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");

			if (deletedT != null) {
				try {
					// DeletedT "42" stores 42. Non-numeric text is rethrown as ValidationException
					// with the parser's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"SemConfigRoot/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}

			//at last, put it in the arrays.
			this.addObsoleteItem(obItem);
		}

		// readElement runs after all children and obsolete items are attached, and setClean(false)
		// follows, the same call placeSonObject makes after each child.
		this.readElement(element);

		this.setClean(false);
	}

	/**
	 * validate runs first, so a missing Id, FormatVersion or required child aborts export before
	 * any element is created.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		//FIRST, validate before exporting.
		validate();

		Element element = doc.createElement("SemConfigRoot");

		// An attribute is written only when its field is non-null; the Def values are never used
		// as fallbacks.
		if (latestSepNewsLastModifiedTime != null) {
			element.setAttribute("LatestSepNewsLastModifiedTime",
					latestSepNewsLastModifiedTime.toString());
		}

		if (id != null) {
			element.setAttribute("Id", id);
		}

		if (formatVersion != null) {
			element.setAttribute("FormatVersion", formatVersion);
		}

		if (description != null) {
			element.setAttribute("Description", description);
		}

		if (state != null) {
			element.setAttribute("State", state.toString());
		}

		if (isPSWRecoverable != null) {
			element.setAttribute("IsPSWRecoverable",
					(isPSWRecoverable.booleanValue() ? "1" : "0"));
		}

		// Written as the name, not the code: a stored 2 exports as "HTTP_ONLY", and an
		// out-of-range code throws here mid-export.
		if (prefferedCommSecurity != null) {
			element.setAttribute("PrefferedCommSecurity",
					getOptPrefferedCommSecurityValue());
		}

		// Children are appended in the order getChildren returns them, each cast to Transportable
		// and exporting itself into the same document.
		Vector<?> v = getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		//now, let's export the ObsoleteItem.
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());

			// -1 marks an item with no deletion time, so DeletedT is left out. On re-import that
			// absent attribute is simply skipped.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}

			element.appendChild(e);
		}

		// Applied to the finished element, after all children and obsolete items have been
		// appended.
		updateElement(element);

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Same output as the two-argument form, with no Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Streams XML as UTF-8 bytes without building a DOM. An IOException is turned into
	 * ValidationException carrying only its message, so the original exception is not attached.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException {
		//we need only try / catch on IOException

		try {
			//FIRST, validate before serializing.
			validate();

			//now let's try to serialize itself to the given stream
			StringBuffer strAttrs = new StringBuffer("<SemConfigRoot ");

			// Numeric and coded values are written as they are, while the free-text values id,
			// formatVersion and description pass through checkXMLContent first.
			if (latestSepNewsLastModifiedTime != null) {
				strAttrs.append("LatestSepNewsLastModifiedTime=\"").append(
						latestSepNewsLastModifiedTime.toString()).append("\" ");
			}

			if (id != null) {
				strAttrs.append("Id=\"").append(checkXMLContent(id)).append(
						"\" ");
			}

			if (formatVersion != null) {
				strAttrs.append("FormatVersion=\"").append(
						checkXMLContent(formatVersion)).append("\" ");
			}

			if (description != null) {
				strAttrs.append("Description=\"").append(
						checkXMLContent(description)).append("\" ");
			}

			if (state != null) {
				strAttrs.append("State=\"").append(state.toString()).append("\" ");
			}

			if (isPSWRecoverable != null) {
				strAttrs.append("IsPSWRecoverable=").append(
						isPSWRecoverable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (prefferedCommSecurity != null) {
				strAttrs.append("PrefferedCommSecurity=\"").append(
						getOptPrefferedCommSecurityValue()).append("\" ");
			}

			// The four underscore attributes follow and are always written, whatever values their
			// getters return.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim drops the trailing space left after the last attribute, so the tag can end
			// directly with '>' or '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?>v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// The start tag is closed with '>' only when there is content, and closed records
			// which ending the element will need.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');

				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				//now, let's serialize the obsolete items.
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written only on request and only when it exists. If it is the only
			// content, it closes the start tag itself so the element still ends with a full end
			// tag.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();

				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");

					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}

					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// Example: no children, no obsolete items and no metadata give one self-closing tag
			// ending in "/>". Any content gives '>' followed by that content and
			// "</SemConfigRoot>".
			if (!closed) {
				os_for_xml_generating.write( "/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write( "</SemConfigRoot>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
