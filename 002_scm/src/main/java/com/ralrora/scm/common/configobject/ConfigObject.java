package com.ralrora.scm.common.configobject;

import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Base for versioned config objects with an Id, time, deleted flag and version. Every setter and
 * child operation calls setDirty, which bumps the version and time.
 */
public abstract class ConfigObject extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private static final String _I = "_i";
	private static final String _T = "_t";
	private static final String _D = "_d";
	private static final String _V = "_v";
	private static GUIDGenerator guidGenerator = new GUIDGenerator();
	private String _i;
	private long _t;
	private boolean _d;
	/*
	 * will increased when updated
	 */
	private long _v;
	/**
	 * Intent layer object reference, used to record the deleted layer
	 * objects of its child.
	 */
	protected ArrayList<ObsoleteItem> obsoleteItems = new ArrayList<ObsoleteItem>();
	/**
	 * Not serialized, so a deserialized object starts clean.
	 */
	private transient boolean dirty;

	/**
	 * Initializes the object with a new Id and the current server time.
	 */
	public void init() {
		// setDirty runs after _v is set to 1, so a freshly initialised object has version 2 and is
		// dirty.
		_i = guidGenerator.getGUIDString();
		_t = TimeUtil.getServerTime();
		_v = 1;
		_d = false;
		setDirty();
	}

	/**
	 * Gets Id.
	 * @return I
	 */
	public String getI() {
		return _i;
	}

	/**
	 * Sets Id.
	 * @param value
	 */
	public void setI(String value) {
		setDirty();
		_i = value;
	}

	/**
	 * Gets the last create/modify time of this object.
	 * @return
	 */
	public long getT() {
		return _t;
	}

	/**
	 * Sets the last create/modify time of this object.
	 * @param value
	 */
	public void setT(long value) {
		// setDirty stamps the server time first, then the given time overwrites it.
		setDirty();
		_t = value;
	}

	/**
	 * Gets flag indicates that if this object is deleted.
	 * @return
	 */
	public boolean getD() {
		return _d;
	}

	/**
	 * Sets the deleted flag.
	 * @param value
	 *            the _d to set
	 */
	public void setD(boolean value) {
		setDirty();
		_d = value;
	}

	/**
	 * Gets the version of this object.
	 * @return
	 */
	public long getV() {
		return _v;
	}

	/**
	 * Sets the version of this object.
	 * @param value
	 */
	public void setV(long value) {
		// setDirty bumps _v first and the given value is assigned after, so setV(5) leaves _v at
		// 5.
		setDirty();
		_v = value;
	}

	/**
	 * Gets the last modify time.
	 * @return long
	 */
	public long getLastModifyTime() {
		return 0L;
	}

	/**
	 * Checks if the object or any of its children is dirty.
	 * @return
	 */
	public boolean isDirty() {
		// Recurses through all descendants and returns true if any one is dirty. Every child must
		// be a ConfigObject or the cast fails.
		if (dirty) return dirty;
		// check children.
		if (children != null) {
			Iterator<Integer> iter = children.keySet().iterator();
			while (iter.hasNext()) {
				ChildGroup obj = children.get(iter.next());
				for (int i = 0; i < obj.size(); i++) {
					ConfigObject child = (ConfigObject) obj.get(i);
					if (child.isDirty()) return true;
				}
			}
		}
		return dirty;
	}

	/**
	 * Mark current object is dirty.
	 */
	public void setDirty() {
		// Each call adds one to the version, so a single setter call on an object at version 3
		// leaves it at 4.
		_v += 1;
		_t = TimeUtil.getServerTime();
		dirty = true;
	}

	/**
	 * Mark the object and all its children as clean.
	 */
	public void setClean() {
		// Clears the flag on the whole subtree. Version and time are left as they are.
		dirty = false;
		if (children == null) return;
		for (ChildGroup obj : children.values()) {
			Vector<ConfigObject> configObjects = (Vector<ConfigObject>) Cast.cast(obj);
			for (ConfigObject child : configObjects) {
				child.setClean();
			}
		}
	}

	/**
	 * Clears this object's flag only, whatever the argument.
	 */
	protected void setClean(boolean recursive) {
		this.dirty = false;
	}

	/**
	 * Adds an special object to track what object is deleted of the deleted
	 * object child.
	 * @param value
	 */
	protected void addObsoleteItem(ObsoleteItem value) {
		setDirty();
		obsoleteItems.add(value);
	}

	/**
	 * Adds an obsolete item.
	 * @param index
	 *            index
	 * @param value
	 *            value
	 */
	protected void addObsoleteItem(int index, ObsoleteItem value) {
		setDirty();
		obsoleteItems.add(index, value);
	}

	/**
	 * Removes an obsolete item.
	 * @param value
	 *            value
	 */
	public void removeObsoleteItem(ObsoleteItem value) {
		setDirty();
		obsoleteItems.remove(value);
	}

	/**
	 * Gets obsolete item count.
	 * @return count
	 */
	public int getObsoleteItemCount() {
		return obsoleteItems.size();
	}

	/**
	 * Gets all obsolete item.
	 * @return all obsolete items.
	 */
	public ObsoleteItem[] getObsoleteItem() {
		return obsoleteItems.toArray(new ObsoleteItem[obsoleteItems.size()]);
	}

	/**
	 * Gets obsolete item.
	 * @param index
	 * @return A obsolete item for given index.
	 */
	public ObsoleteItem getObsoleteItem(int index) {
		return obsoleteItems.get(index);
	}

	/**
	 * Checks if current config object is deleted.
	 * @return True: D=true.
	 */
	public boolean isDeleted() {
		return getD();
	}

	/**
	 * Mark current config object is deleted.
	 */
	public void markForDelete() {
		setD(true);
	}

	/**
	 * Remove a child.
	 */
	@Override
	public void removeChild(AbstractSchema value) {
		super.removeChild(value);
		// The removed child's Id is recorded with the removal time so it is kept as deleted. The
		// value must be a ConfigObject.
		ObsoleteItem item = new ObsoleteItem(((ConfigObject) value).getI());
		item.setDeletedT(TimeUtil.getServerTime());
		addObsoleteItem(item);
	}

	/**
	 * Add a child.
	 */
	@Override
	public void addChild(AbstractSchema value) {
		super.addChild(value);
		setDirty();
		// An Id recorded as removed is not reused. A re-added child with that Id gets a new GUID,
		// which also marks the child dirty. A child with a null Id never matches.
		if (obsoleteItems.contains(new ObsoleteItem(((ConfigObject) value).getI()))) {
			// regen GUID when the Id was already marked obsolete
			((ConfigObject) value).setI(guidGenerator.getGUIDString());
		}
	}

	/**
	 * Add a child.
	 */
	@Override
	public void addChild(int index, AbstractSchema value) {
		super.addChild(index, value);
		setDirty();
		if (obsoleteItems.contains(new ObsoleteItem(((ConfigObject) value).getI()))) {
			((ConfigObject) value).setI(guidGenerator.getGUIDString());
		}
	}

	/**
	 * Sets built-in OneOfChild.
	 */
	@Override
	public void setChild(AbstractSchema value) {
		super.setChild(value);
		setDirty();
		if (obsoleteItems.contains(new ObsoleteItem(((ConfigObject) value).getI()))) {
			((ConfigObject) value).setI(guidGenerator.getGUIDString());
		}
	}

	/**
	 * Sets built-in child in specific array.
	 */
	@Override
	public void setChild(int index, AbstractSchema value) {
		super.setChild(index, value);
		setDirty();
		if (obsoleteItems.contains(new ObsoleteItem(((ConfigObject) value).getI()))) {
			((ConfigObject) value).setI(guidGenerator.getGUIDString());
		}
	}

	/**
	 * Gets TopLevelObject of current object.
	 * @return TopLevelObject
	 */
	public TopLevelObject getTopLevelObject() {
		// Walks up the parents from this object. Returns null when neither this object nor any
		// ancestor is a TopLevelObject.
		AbstractSchema obj = this;
		AbstractSchema p;
		while (true) {
			if (obj instanceof TopLevelObject) break;
			p = obj.getParent();
			if (p == null) break;
			obj = p;
		}
		if (obj instanceof TopLevelObject) {
			return (TopLevelObject) obj;
		}
		return null;
	}

	/**
	 * Find a child by Id.
	 * @param _i
	 * @return
	 */
	public ConfigObject findChild(String _i) {
		// Searches depth-first, this object before its children, and returns the first match. The
		// Id must not be null.
		if (_i.equals(this._i)) return this;
		Vector<ConfigObject> v = (Vector<ConfigObject>) Cast.cast(getChildren());
		for (ConfigObject obj : v) {
			ConfigObject child = obj.findChild(_i);
			if (child != null) return child;
		}
		return null;
	}

	@Override
	public void clear() {
		super.clear();
		obsoleteItems.clear();
	}

	@Override
	public void copyChild(AbstractSchema schema) {
		super.copyChild(schema);
		// Both objects then share one list, so obsolete items added later to either appear in
		// both.
		this.obsoleteItems = ((ConfigObject) schema).obsoleteItems;
	}

	/**
	 * Read from object's attributes.
	 * @param element
	 * @throws ValidationException
	 */
	protected void readElement(Element element) throws ValidationException {
		_i = XMLHelper.getAttribute(element, _I);
		// Only _i is required. An absent _t, _d or _v keeps its current value. Reading does not
		// call setDirty, so the version is not bumped.
		if (_i == null) throw new ValidationException(getObjectTypeName() + "/" + _I + ": attribute is required!");
		String value = XMLHelper.getAttribute(element, _T);
		if (value != null) {
			try {
				_t = Long.parseLong(value);
			} catch (NumberFormatException e) {
				throw new ValidationException(getObjectTypeName() + "/" + _T + ": invalid attribute value:" + value
						+ "!");
			}
		}
		value = XMLHelper.getAttribute(element, _D);
		if (value != null) {
			// Any value other than "true", ignoring case, reads as false.
			_d = Boolean.valueOf(value).booleanValue();
		}
		value = XMLHelper.getAttribute(element, _V);
		if (value != null) {
			try {
				_v = Long.parseLong(value);
			} catch (NumberFormatException e) {
				throw new ValidationException(getObjectTypeName() + "/" + _V + ": invalid attribute value:" + value
						+ "!");
			}
		}
	}

	/**
	 * Same rules as the DOM variant, reading SAX attributes instead.
	 */
	protected void readElement(Attributes attris) throws ValidationException {
		_i = attris.getValue(_I);
		if (_i == null) throw new ValidationException(getObjectTypeName() + "/" + _I + ": attribute is required!");
		String value = attris.getValue(_T);
		if (value != null) {
			try {
				_t = Long.parseLong(value);
			} catch (NumberFormatException e) {
				throw new ValidationException(getObjectTypeName() + "/" + _T + ": invalid attribute value:" + value
						+ "!");
			}
		}
		value = attris.getValue(_D);
		if (value != null) {
			_d = Boolean.valueOf(value).booleanValue();
		}
		value = attris.getValue(_V);
		if (value != null) {
			try {
				_v = Long.parseLong(value);
			} catch (NumberFormatException e) {
				throw new ValidationException(getObjectTypeName() + "/" + _V + ": invalid attribute value:" + value
						+ "!");
			}
		}
	}

	/**
	 * Assigns without setDirty, so version and time stay exactly as given.
	 */
	protected void readElement(String _ia, boolean _da, long _ta, long _va) {
		_i = _ia;
		_v = _va;
		_t = _ta;
		_d = _da;
	}

	/**
	 * Sets the version and time values directly.
	 * @param v
	 *            given v value
	 * @param t
	 *            given t value
	 */
	public void readElement(long v, long t) {
		_v = v;
		_t = t;
	}

	protected void updateElement(Element element) {
		element.setAttribute(_I, _i);
		element.setAttribute(_T, "" + _t);
		element.setAttribute(_D, "" + _d);
		element.setAttribute(_V, "" + _v);
	}

	public MetadataAttributes getMetadataAttributes() {
		return null;
	}

	@Override
	public Object clone() {
		ConfigObject obj = (ConfigObject) super.clone();
		// Obsolete items are copied one by one so the clone's list is independent of this one.
		obj.obsoleteItems = new ArrayList<ObsoleteItem>();
		for (ObsoleteItem item : obsoleteItems) {
			obj.obsoleteItems.add((ObsoleteItem) item.clone());
		}
		return obj;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || !(obj instanceof ConfigObject) || !super.equals(obj)) return false;

		ConfigObject other = (ConfigObject) obj;
		if ((_i != null && !_i.equals(other._i)) || (_i == null && other._i != null)) return false;

		if (_t != other._t) return false;
		if (_d != other._d) return false;
		if (_v != other._v) return false;
		// The transient dirty flag takes part, so a dirty and a clean object with equal data are
		// not equal.
		if (dirty != other.dirty) return false;
		if (!obsoleteItems.equals(other.obsoleteItems)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Needs a non-null _i.
		return super.hashCode() + _i.hashCode();
	}
}
