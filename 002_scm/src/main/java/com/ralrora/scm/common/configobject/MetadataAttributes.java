package com.ralrora.scm.common.configobject;

import com.ralrora.scm.common.util.ConfigObjectUtils;
import com.ralrora.scm.util.GUID;

/**
 * Simple data structure class for containing the metadata attributes so only
 * one parameter is needed.
 */

public class MetadataAttributes implements Cloneable {
	public static final int STATUS_DELETED = 1;

	public static final int STATUS_NOT_DELETED = 0;

	private String checksum;

	private boolean deleted;

	private GUID guid;

	private GUID owner;

	private long timestamp;

	private String type;

	private long usn;

	private GUID domain;

	private String name;

	private String description;

	private String refId;

	private long lastModifyTime;

	/**
	 * Boolean, not boolean: null until setDisabled is called, so isDisabled can return null.
	 */
	private Boolean disabled;

	/**
	 * Constructor for MetadataAttributes.
	 */
	public MetadataAttributes() {
	}

	/**
	 * Constructor for MetadataAttributes.
	 * @param checksum
	 *            checksum
	 */
	public MetadataAttributes(final String checksum) {
		this.checksum = checksum;
	}

	// clone.
	@Override
	public Object clone() {
		MetadataAttributes metadata = null;
		try {
			// super.clone already copies every field and the assignments below repeat that. Both
			// copies share the same GUID objects. The exception cannot occur because the class
			// implements Cloneable.
			metadata = (MetadataAttributes) super.clone();
		} catch (CloneNotSupportedException ce) {
			// won't happen.
			metadata = new MetadataAttributes();
		}
		metadata.checksum = checksum;
		metadata.deleted = deleted;
		metadata.guid = guid;
		metadata.owner = owner;
		metadata.timestamp = timestamp;
		metadata.type = type;
		metadata.usn = usn;
		metadata.domain = domain;
		metadata.name = name;
		metadata.description = description;
		metadata.refId = refId;
		metadata.lastModifyTime = lastModifyTime;
		metadata.disabled = disabled;
		return metadata;
	}

	/**
	 * Getter method.
	 * @return GUID
	 */
	public GUID getGuid() {
		return guid;
	}

	/**
	 * Getter method.
	 * @return GUID
	 */
	public GUID getOwner() {
		return owner;
	}

	/**
	 * Getter method.
	 * @return long
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Getter method.
	 * @return string
	 */
	public String getType() {
		return type;
	}

	/**
	 * Getter method.
	 * @return long
	 */
	public long getUsn() {
		return usn;
	}

	/**
	 * Getter method.
	 * @return boolean
	 */
	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Setter method.
	 * @param isDeleted
	 *            boolean
	 */
	public void setDeleted(final boolean isDeleted) {
		this.deleted = isDeleted;
	}

	/**
	 * Setter method.
	 * @param newGUID
	 *            GUID
	 */
	public void setGuid(final GUID newGUID) {
		this.guid = newGUID;
	}

	/**
	 * Setter method.
	 * @param guid
	 *            GUID
	 */
	public void setOwner(final GUID guid) {
		this.owner = guid;
	}

	/**
	 * Setter method.
	 * @param newTimestamp
	 *            long
	 */
	public void setTimestamp(final long newTimestamp) {
		this.timestamp = newTimestamp;
	}

	/**
	 * Setter method.
	 * @param newType
	 *            String
	 */
	public void setType(final String newType) {
		this.type = newType;
	}

	/**
	 * Setter method.
	 * @param newUSN
	 *            long
	 */
	public void setUsn(final long newUSN) {
		this.usn = newUSN;
	}

	/**
	 * Setter method.
	 * @param newChecksum
	 *            String
	 */
	public void setChecksum(final String newChecksum) {
		this.checksum = newChecksum;
	}

	/**
	 * Getter method.
	 * @return String
	 */
	public String getChecksum() {
		return checksum;
	}

	/**
	 * Gets domain.
	 * @return the domain
	 */
	public GUID getDomain() {
		return this.domain;
	}

	/**
	 * Sets domain.
	 * @param guid
	 *            the domain to set
	 */
	public void setDomain(final GUID guid) {
		this.domain = guid;
	}

	/**
	 * Sets name.
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets description.
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets description, truncated to at most 2048 characters.
	 * @return
	 */
	public String getDescription() {
		// The stored text is kept whole and only the returned value is cut. A 3000-character
		// description returns its first 2048 characters, while equals still compares the full
		// stored text.
		if (description == null) return null;
		if (description.length() > 2048) {
			return description.substring(0, 2048);
		}
		return description;
	}

	/**
	 * Sets refId.
	 * @param value
	 *            the refId to set
	 */
	public void setRefId(String value) {
		this.refId = value;
	}

	/**
	 * Gets refId.
	 * @return the refId
	 */
	public String getRefId() {
		return refId;
	}

	/**
	 * Sets last modify time.
	 * @param lastModifyTime
	 *            long
	 */
	public void setLastModifyTime(final long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	/**
	 * Gets last modify time.
	 * @return long
	 */
	public long getLastModifyTime() {
		return lastModifyTime;
	}

	/**
	 * Checks if the object is disabled.
	 * @return the disabled
	 */
	public Boolean isDisabled() {
		return disabled;
	}

	/**
	 * Sets if disabled.
	 * @param disabled
	 *            the disabled to set
	 */
	public void setDisabled(boolean disabled) {
		// Takes a primitive, so once set the flag cannot go back to null.
		this.disabled = disabled;
	}

	/**
	 * Gets Integer value of disabled flag.
	 * @return int value
	 */
	public int getDisabledIntValue() {
		// Null and false both give 0; only true gives 1.
		return (disabled != null && disabled.booleanValue()) ? 1 : 0;
	}

	/**
	 * Compare the 2 objects.
	 * @param target
	 *            target
	 * @return result.
	 */
	@Override
	public boolean equals(final Object target) {
		if (this == target) {
			return true;
		}
		if ((target == null) || (!(target instanceof MetadataAttributes))) {
			return false;
		}
		MetadataAttributes that = (MetadataAttributes) target;
		// Every field takes part, including timestamp, usn and lastModifyTime, so two copies
		// differ after any one of these changes.
		if (!ConfigObjectUtils.isEqual(this.checksum, that.checksum)) {
			return false;
		}

		if (this.deleted != that.deleted) {
			return false;
		}

		if (!ConfigObjectUtils.isEqual(this.guid, that.guid)) {
			return false;
		}

		if (!ConfigObjectUtils.isEqual(this.owner, that.owner)) {
			return false;
		}

		if (this.timestamp != that.timestamp) {
			return false;
		}

		if (!ConfigObjectUtils.isEqual(this.type, that.type)) {
			return false;
		}

		if (this.usn != that.usn) {
			return false;
		}

		if (!ConfigObjectUtils.isEqual(this.domain, that.domain)) {
			return false;
		}

		if (!ConfigObjectUtils.isEqual(this.name, that.name)) {
			return false;
		}

		if (!ConfigObjectUtils.isEqual(this.description, that.description)) {
			return false;
		}

		if (!ConfigObjectUtils.isEqual(this.refId, that.refId)) {
			return false;
		}

		if (this.lastModifyTime != that.lastModifyTime) {
			return false;
		}

		if (!ConfigObjectUtils.isEqual(this.disabled, that.disabled)) {
			return false;
		}

		return true;
	}

	/*
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// A null field hashes as the empty string does, so null and "" give the same part.
		int checksumHashCode = (this.checksum == null) ? "".hashCode() : checksum.hashCode();
		int deletedHashCode = (this.deleted) ? Boolean.TRUE.hashCode() : Boolean.FALSE.hashCode();
		int guidHashCode = (this.guid == null) ? "".hashCode() : guid.hashCode();
		int ownerHashCode = (this.owner == null) ? "".hashCode() : owner.hashCode();
		int timestampHashCode = Long.valueOf(this.timestamp).hashCode();
		int typeHashCode = (this.type == null) ? "".hashCode() : type.hashCode();
		int usnHashCode = Long.valueOf(this.usn).hashCode();
		int domainHashCode = (this.domain == null) ? "".hashCode() : domain.hashCode();
		int nameHashCode = (this.name == null) ? "".hashCode() : name.hashCode();
		int descriptionHashCode = (this.description == null) ? "".hashCode() : description.hashCode();
		int refIdHashCode = (this.refId == null) ? "".hashCode() : refId.hashCode();
		int lastModifyTimeHashCode = Long.valueOf(this.lastModifyTime).hashCode();
		int disabledHashCode = (this.disabled == null) ? "".hashCode() : disabled.hashCode();
		// Parts are combined with bitwise AND. Each part comes from a field that equals compares,
		// so equal objects get equal hashes.
		return checksumHashCode & deletedHashCode & guidHashCode & ownerHashCode & timestampHashCode & typeHashCode
				& usnHashCode & domainHashCode & nameHashCode & descriptionHashCode & refIdHashCode
				& lastModifyTimeHashCode & disabledHashCode;
	}
}
