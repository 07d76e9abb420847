package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.DeltaImageFile;
import com.ralrora.scm.common.configobject.schema.MasterImageFile;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WhiteListObject extends LockdownFileListObject {
	public final static int INDEX_NAME = 0;
	public final static int INDEX_DESCRIPTION = 1;
	public final static int INDEX_IMAGESIZE = 2;
	public final static int INDEX_UPDATE_TIME = 3;
	
	// Creates new object from configobject
	public WhiteListObject(ComputerImage image)
	{
		super(image,false);
	}
	
	// Creates new whitelist object
	public static WhiteListObject newInstance(String name, String desc)
	{
		ComputerImage image = new ComputerImage();
		image.setId(new GUIDGenerator().getGUIDString());
		image.setName(name);
		image.setOptDescription(desc);
		image.setCreationTime(TimeUtil.getServerTime());
		return new WhiteListObject(image);
	}
	
	// Removes the delta image file from the ci
	public void removeDeltaImageFile()
	{
		if (!isValid())
		{
			return;
		}
		image.setOptDeltaImageFile(null);
	}
	
	// Associate the image to this object
	public void setImage(final ComputerImage image)
	{
		this.image = image;
		if (image != null)
		{
			// set the name
			this.name = image.getName();
		}
	}
	
	// Returns whether this object is valid (has config objects)
	public boolean isValid()
	{
		return this.image != null;
	}
	
	// Returns the ID of the image
	public String getId()
	{
		// Returns an empty string rather than null when there is no image.
		if (!isValid())
		{
			return "";
		}		
		return this.image.getId();	
	}
	
	// Returns the icon and name of the image
	private JLabelData getLabeledName()
	{
		// Images collected by command carry the gold icon in the name column. All others have no
		// icon.
		if (isCollectedByCommand()) //blue gold sign
		{
			return new JLabelData(name, ConsoleMain.goldImageIcon);
		} else
		{
			return new JLabelData(name, null);
		}
	}
	
	// Returns the icon and description of the image
	public JLabelData getDescription()
	{
		if (!isValid())
		{
			return new JLabelData("", null);
		}		
		return new JLabelData( (image.getOptDescription() != null)? image.getOptDescription() : "", null);
	}
	
	// Returns the source
	public String getSource()
	{	
		String source = null;
		try
		{
			// An image without a source shows the schema default. That default is read from a
			// temporary ComputerImage, because the real image is left unchanged.
			if (image.getOptSource() == null)
			{
				// Need to retrieve default value
				ComputerImage ciTemp = new ComputerImage();		
				ciTemp.setOptSource(ciTemp.getDefSource());
				source = ciTemp.getOptSourceValue();
			} else
			{
				source = image.getOptSourceValue();
			}
		}catch(ValidationException ex)
		{
			// Just display Console as the source
			ConsoleLogger.log("Exception getting source field from computer image object. source: " + source);
			ConsoleLogger.log(ex);
			source = "CONSOLE";
		}
		return source;
	}
	
	// Returns time in display string format
	public String getCreationTimeLongFormat()
	{
		return Utility.getTimeDisplayStringFromConfigObject(image.getCreationTime());
	}
	
	// Returns the time of the last update in display string format
	public String getUpdateTimeLongFormat()
	{
		String updateTime = "";
		Long longtime = image.getOptUpdateTime();
		// An update time of null or 0 means it was never updated, and the result is an empty
		// string instead of a 1970 date.
		if (longtime != null && 0 != longtime.longValue())
		{
			updateTime = Utility.getTimeDisplayStringFromConfigObject(image.getOptUpdateTime());
		}
		return updateTime;
	}	
	
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}
	
	public int hashCode()
	{
		return super.hashCode();
	}	

	// Returns the size of the master and delta image files in bytes
	public long getSize()
	{
		if (!isValid())
		{
			return 0;
		}
		
		// Get the size of the master image file
		PhysicalFile file = getPhysicalFile(true);
		if (file == null)
		{
			return 0;
		}
		long size = file.getFileSize();
		
		// Add the size of the delta image file
		file = getPhysicalFile(false);
		if (file != null)
		{
			size += file.getFileSize();
		}
		return size;
	}
	
	// Returns the size of the master and delta image files as a string
	public JLabelData getSizeDisplayString()
	{
		long size = getSize();
		
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);	
		
		// The size is shown both in megabytes, to at most two decimals, and in raw bytes. For
		// example, 3670016 bytes gives 3.5 (3670016 / 1048576) and 3,670,016, with grouping that
		// depends on the locale.
		String sizeText = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "WhiteListObject.sizestring"), 
				new Object[] {nf.format(size/1048576.0), nf.format(size)});
		return new JLabelData(sizeText, null);
	}
	
	public JLabelData getUpdateTime()
	{
    	String time = "";
    	// Same rule as getUpdateTimeLongFormat: a null or 0 time shows as empty. Here the text
    	// uses a fixed pattern rather than the config-object display format.
    	if (image != null) {
    		Long longtime = image.getOptUpdateTime();
    		if (longtime != null && 0 != longtime.longValue())
    		{
		        Date date = new Date(longtime.longValue());
		    	DateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		    	time = formatter.format(date);
    		}
    	}
		
		return new JLabelData(time, null);		
	}
	
	/**
	 * Looks up the physical file through the reference target id of the master (true) or delta
	 * (false) image file. Returns null when there is no image, no delta file, or the lookup
	 * throws.
	 */
	public PhysicalFile getPhysicalFile(boolean master)
	{
		if (!isValid())
		{
			return null;
		}
		
		String id = null;
		if (master)
		{
			MasterImageFile fileMaster = image.getMasterImageFile();
			if (fileMaster == null || fileMaster.getObjReference() == null)
			{
				// No master image file linked yet
				return null;
			}
			id = fileMaster.getObjReference().getTargetId();
		}else
		{
			DeltaImageFile fileDelta = image.getOptDeltaImageFile();
			if (fileDelta == null)
			{
				// No delta image file
				return null;
			}
			id = fileDelta.getObjReference().getTargetId();
		}
		// Any failure in the lookup is printed and turned into null, so callers must handle null
		// rather than an exception.
		try
		{
			return DataobjectManager.getInstance().getPhysicalFile(id);
		}catch(Throwable ex)
		{
			ex.printStackTrace();
			return null;
		}
	}	
	
	/**
	 * Points the master or delta image file at pf by id. Any missing file or reference holder is
	 * created first, so the link can always be set. Nothing happens when there is no image or pf
	 * is null.
	 */
	public void setImageFile(PhysicalFile pf, boolean master)
	{
		if (!isValid() || pf == null)
		{
			return;
		}
		// Replace the file
		ObjReference ref = null;
		if (master)
		{
			MasterImageFile file = image.getMasterImageFile();
			if (file == null)
			{
				file = new MasterImageFile();
				image.setMasterImageFile(file);
			}
			ref = file.getObjReference();
			if (ref == null)
			{
				ref = new ObjReference();
				file.setObjReference(ref);
			}			
		}else
		{
			DeltaImageFile file = image.getOptDeltaImageFile();
			if (file == null)
			{
				file = new DeltaImageFile();
				image.setOptDeltaImageFile(file);
			}
			ref = file.getObjReference();
			if (ref == null)
			{
				ref = new ObjReference();
				file.setObjReference(ref);
			}									
		}			
		// The reference name and target type are written on every call, not only when the
		// reference is new. This keeps reused references consistent.
		ref.setName("ImageFileLink");
		ref.setTargetType("PhysicalFile");
		ref.setTargetId(pf.getId());		
	}
	
	/**
	 * Column order must match the INDEX_ constants: 0 name, 1 description, 2 size, 3 update time.
	 * Any other index gives null.
	 */
	public Object getValueAt(int index)
	{
		switch(index)
		{
			case 0:
					return getLabeledName();
			case 1:
					return getDescription();
			case 2:
					return getSizeDisplayString();
			case 3:
					return getUpdateTime();	
		}
		return null;
	}
	
	/**
	 * Every column holds JLabelData. Indexes outside 0 to 3 give null.
	 */
	public Class<JLabelData> getValueTypeAt(int index)
	{
		switch(index)
		{
			case 0:
					return JLabelData.class;
			case 1:
					return JLabelData.class;
			case 2:
					return JLabelData.class;
			case 3:
					return JLabelData.class;	
		}
		return null;
	}

	/**
	 * The table cells are read-only, so edits are ignored.
	 */
	public void setValueAt(Object value, int index)
	{
		//do nothing
	}
	
	//GUI state fields
	private boolean isSelected = false;	
	private boolean isGuiEnabled = true; //configurable state
	
	public boolean isSelected()
	{
		return this.isSelected;
	}
	
	public void setSelected(boolean selected)
	{
		this.isSelected = selected;
	}
	
	public boolean isGuiEnabled()
	{
		return this.isGuiEnabled;
	}
	
	public void setGuiEnabled(boolean enabled)
	{
		this.isGuiEnabled = enabled;
	}
	
	public GroupObject group = null;
	
	public void setGroup(GroupObject group)
	{
		this.group = group;
	}
	
	public GroupObject getGroup()
	{
		return this.group;
	}
	
	//whether the image was collected by Command
	public boolean isCollectedByCommand()
	{
		if ( null != image && ComputerImage.COMMAND.equals(image.getOptSource()) )
		{
			return true;
		}
		return false;
	}

	//whether the image was collected by WebService
	public boolean isCollectedByWebService()
	{
		if ( null != image && ComputerImage.WEBSERVICE.equals(image.getOptSource()) )
		{
			return true;
		}
		return false;
	}
		
	//Provide More Information for Command (blue gold) image
	public String getHardwareKey()
	{
		if ( null != image && null != image.getOptHardwareKey() )
		{
			return image.getOptHardwareKey();
		}
		return "";
	}

	public String getComputerName()
	{
		if ( null != image && null != image.getOptComputerName() )
		{
			return image.getOptComputerName();
		}
		return "";
	}
	
	public String getComputerIPv4()
	{
		if ( null != image && null != image.getOptComputerIPv4() )
		{
			return image.getOptComputerIPv4();
		}
		return "";
	}
	
	public String getComputerOS()
	{
		if ( null != image && null != image.getOptComputerOS() )
		{
			return image.getOptComputerOS();
		}
		return "";
	}	
}
