/*
 * Wraps one row of a lockdown file list for a Swing table: either a computer image (a whitelist
 * row) or a file-name match entity, plus a test-for-removal flag. The table reads and edits the
 * row by column index through getValueAt, getValueTypeAt and setValueAt. generateSchemaObject
 * turns the row into the matching schema object: an AppliedImage for image rows or an
 * AdditionalAllowedFile for entity rows. Whether image is null decides the row kind everywhere:
 * equality, column mapping and which generator returns a value.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFile;
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.console.util.ConsoleLogger;

import javax.swing.JToggleButton;

public class LockdownFileListObject extends AbstractUIObject implements TableRow
{
	/**
	 * Both column sets hold the same numbers, so column 0 is the name and column 1 is the test
	 * flag for either row kind.
	 */
	public static final int INDEX_FINGERPRINT_NAME = 0;
	public static final int INDEX_FINGERPRINT_TEST = 1;
	
	public static final int INDEX_FILE_NAME = 0;
	public static final int INDEX_FILE_TEST = 1;
	
	protected ComputerImage image = null;
	
	protected OpFileNameMatchEntity entity = null;

	protected String name = "";
	//Indicating if this Object was selected to be removed
	protected boolean isTest = false;
	
	public LockdownFileListObject(ComputerImage image, boolean test)
	{
		this.image = image;
		this.name = image.getName();
		this.isTest = test;
	}
	
	
	/**
	 * Entity row: image stays null, which makes isWhiteList false and getId return the empty
	 * string.
	 */
	public LockdownFileListObject(OpFileNameMatchEntity entity, boolean test) {
		this.entity = entity;
		this.name = entity.getKeyString();
		this.isTest = test;
		this.image = null;
	}
	
	public String toString() 
	{
		return name;
	}
	
	public String getName ()
	{
		return name;
	}
	
	public ComputerImage getImage ()
	{
		return image;
	}
	
	public String getId()
	{
		return (image != null) ? image.getId() : "";
	}
	
	/**
	 * Image rows match only image rows with the same image id. Entity rows match only entity rows
	 * with the same current name, which setValueAt can change.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof LockdownFileListObject))
		{
			return false;
		}
		
		LockdownFileListObject o = (LockdownFileListObject)obj;
		
		if (isWhiteList())
		{
			if (!o.isWhiteList())
			{
				return false;
			}
			else
			{
				return getId().equals(o.getId());
			}
		}
		else
		{
			if (o.isWhiteList())
			{
				return false;
			}
			else
			{
				return getName().equals(o.getName());
			}
		}
	}
	
	/**
	 * Every entity row has the same id, so all entity rows share one hash, and rows that are equal
	 * by name still hash equally.
	 */
	public int hashCode()
	{
		return getId().hashCode();
	}
	
	public boolean isWhiteList ()
	{
		return image != null;
	}
	
	public boolean isTest() {
		return isTest;
	}
	
	/**
	 * Only one of the two generators returns non-null for a given row, so this yields an
	 * AppliedImage for image rows and an AdditionalAllowedFile otherwise.
	 */
	public AbstractSchema generateSchemaObject ()
	{
		AbstractSchema obj = null;
		obj = generateAppliedImage();
		if (obj == null)
		{
			obj = generateAdditionalAllowedFile();
		}
		return obj;
	}
	
	/**
	 * Create a schema object of this lockdown file list
	 * @return
	 */
	public AppliedImage generateAppliedImage()
	{
		if (image == null)
		{
			return null;
		}
		
		// Points the applied image at the computer image by its id rather than embedding the
		// image.
		ObjReference ref = new ObjReference();
		ref.setName("ImportedComputerImage");
		ref.setTargetType("ComputerImage");
		ref.setTargetId(image.getId());
		
		AppliedImage appliedImage = new AppliedImage();
		appliedImage.setObjReference(ref);
		appliedImage.setOptMode(isTest() ? AppliedImage.TEST_FOR_REMOVE : AppliedImage.NORMAL);
		
		return appliedImage;
	}
	
	public AdditionalAllowedFile generateAdditionalAllowedFile() {
		if (image != null) {
			return null;
		}
		AdditionalAllowedFile file = new AdditionalAllowedFile();
		
		file.setOpFileNameMatchEntity(entity);
		file.setOptMode(isTest() ? AdditionalAllowedFile.TEST_FOR_REMOVE : AdditionalAllowedFile.NORMAL);
		return file;
	}
	
	private int getIndexName()
	{
		return isWhiteList() ? INDEX_FINGERPRINT_NAME : INDEX_FILE_NAME;
	}
	
	private int getIndexTest()
	{
		return isWhiteList() ? INDEX_FINGERPRINT_TEST : INDEX_FILE_TEST;
	}

	/**
	 * Get the value of the specified field
	 */
	public Object getValueAt(int index) 
	{
		Object result = null;
		if (index == getIndexName())
		{
			result = name;
		}
		else if (index == getIndexTest())
		{
			result = isTest;
		}
		
		return result;
	}

	/**
	 * Get the field type
	 */
	public Class<?> getValueTypeAt(int index) {
		if (index == getIndexName())
		{
			return String.class;
		}
		else if (index == getIndexTest())
		{
			return Boolean.class;
		}
		
		return null;
	}

	/**
	 * Set the value of the field
	 */
	public void setValueAt(Object value, int index) {
		if (index == getIndexName())
		{
			// value must be non-null here, since toString is called on it.
			name = value.toString();
		}
		else if (index == getIndexTest())
		{
			isTest = getTestValue(value, index);
		}
	}
	/**
	 * Accepts a Boolean, a String parsed with Boolean.valueOf (so "TRUE" gives true and "yes"
	 * gives false), or a toggle button's selected state; any other type is logged and read as
	 * false.
	 */
	private boolean getTestValue(Object value, int index) {
		boolean result = false;
		if ( value instanceof Boolean ) {
			result = (Boolean)value;
		}
		else if ( value instanceof String ) {
			result = Boolean.valueOf(value.toString());
		}
		else if ( value instanceof JToggleButton ) {
			result = ((JToggleButton)value).isSelected();
		}
		else {
			ConsoleLogger.log("LockdownFileObject>> getTestValue: Error-> invalid data type - index=" + index + ", value class=" + value.getClass().getName());
		}
		
		return result;
	}
}
