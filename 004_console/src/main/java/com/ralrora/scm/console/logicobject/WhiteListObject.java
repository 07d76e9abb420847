package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.DeltaImageFile;
import com.ralrora.scm.common.configobject.schema.MasterImageFile;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.console.ui.util.WarningButton;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Table-row wrapper around a ComputerImage; most getters treat a null image as empty and return
 * "", 0 or null instead of throwing.
 */
public class WhiteListObject extends LockdownFileListObject 
{
	/**
	 * Column indexes shared by getValueAt, getValueTypeAt and setValueAt; the three switches must
	 * stay in step when a column is added or moved.
	 */
	public static final int INDEX_WARNING    = 0;
	public static final int INDEX_NAME  = 1;
	public static final int INDEX_DESCRIPTION      = 2;
	public static final int INDEX_FILECOUNT      = 3;
	public static final int INDEX_UPDATE_TIME      = 4;
	
	/**
	 * <p>Constructor.</p>
	 * 
	 * @param image
	 */ 
	public WhiteListObject (ComputerImage image)
	{
		// The second argument is passed as false to the LockdownFileListObject constructor.
		super(image, false);
	}
	
	/**
	 * Builds a new whitelist with a fresh GUID, and creation and update time both taken from the
	 * server clock.
	 */
	public static WhiteListObject newInstance (String wlname, String wlDescription)
	{
		ComputerImage image = new ComputerImage(); 
		image.setId(new GUIDGenerator().getGUIDString());
		image.setName(wlname);
		image.setOptDescription(wlDescription);
		image.setCreationTime(TimeUtil.getServerTime());
		image.setOptUpdateTime(TimeUtil.getServerTime());
		return new WhiteListObject (image);
	}
	
	/**
	 * <p>Set image.
	 * 
	 * @param image
	 */
	public void setImage (ComputerImage image)
	{
		this.image = image;
		// The cached name follows the image only when one is given; setting null leaves the old
		// name in place.
		if (null != image)
			this.name = image.getName();
	}
	
	/**
	 * <p>Is it valid?</p>
	 * 
	 * @return valid?
	 */
	public boolean isValid ()
	{
		return null != this.image;
	}
	
	public boolean hasWarning ()
	{
		if (!isValid())
			return false;
		
		// A null legacy hash count counts as no warning, the same as zero.
		return image.getOptLegacyHashCount() != null && image.getOptLegacyHashCount().intValue()>0 ;
	}
	/**
	 * <p>Get id.</p>
	 * 
	 * @return id
	 */
	@Override
	public String getId ()
	{
		// An empty id stands for "no image", so callers see a string rather than null.
		if (!isValid())
			return "";
		return image.getId();
	}

	/**
	 * <p>Get warning.</p>
	 * 
	 * @return warning field
	 */	
	private WarningButton getWarning ()
	{
		// A button is always returned, so the warning column never renders an empty cell.
		if (hasWarning ()) 
			return new WarningButton (true);
		
		return new WarningButton (false);
	}
	
	/**
	 * <p>Get label data with hashCount information for componentTable.</p>
	 * <p>Source needs to be "Command" to ensure displayed IconIndicator
	 *    
	 * @return JLabelData for name
	 */
	private JLabelData getLabeledName()
	{
		JLabelData jLabelData = new JLabelData(this.name, null);
		
		// Only images whose source is COMMAND get the gold icon; every other source shows the
		// plain name.
		if ( isCollectedByCommand() )
		{
			jLabelData.setIcon (ConsoleMain.goldImageIcon);
		} 
		
		return jLabelData;		
	}	
	
	
	/**
	 * <p>Get Description.</p>
	 * 
	 * @return description
	 */
	public JLabelData getDescription (){
		if (!isValid())
			return new JLabelData("", null);
		return new JLabelData((image.getOptDescription() != null ? image.getOptDescription() : ""),null);
	}
	
	/**
	 * <p>Get source field from ComptuerImage object </p>
	 *  or "CONSOLE" in the case of a Legacy image object created in the console
	 * 
	 * @return source
	 */
	public String getSource()
	{
		
		String source = null;
		try {
			// A null source marks a legacy image; the default source of a throwaway ComputerImage
			// stands in for it.
			if (image.getOptSource() == null) {  
				//This object is a Legacy one, which was created in the console
				//use ComputerImage as utility class to get def value from ComputerImage
				ComputerImage ciTemp = new ComputerImage();
				ciTemp.setOptSource(ciTemp.getDefSource());
				source = ciTemp.getOptSourceValue();
	
			} else {// Source has been explicitly assigned to this object
				source = image.getOptSourceValue();
			}
			
		} catch (ValidationException ex) {
			ConsoleLogger.log("Exception getting source field from computer image object. source: "+source);
			ConsoleLogger.log(ex);
			// On a validation failure the source falls back to "CONSOLE", so callers never get
			// null from this path.
			source = "CONSOLE";
		}
		return source;
	}
	
	public String getCreationTimeLongFormat (){
		// Unlike the other getters this one does not check isValid, so a null image throws here.
		return Utility.getTimeDisplayStringFromConfigObject(image.getCreationTime());
	}
	
	public String getUpdateTimeLongFormat (){
		String updateTime = "";
		Long longtime = image.getOptUpdateTime();
		// Zero is treated like null, so an unset update time shows as an empty string rather than
		// the epoch.
		if(longtime!=null && longtime != 0){
			updateTime = Utility.getTimeDisplayStringFromConfigObject(image.getOptUpdateTime());
		}
		return updateTime;
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) 
	{
		return super.equals(obj);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() 
	{
		return super.hashCode();
	}
	
	/**
	 * <p>Get entry count.</p>
	 * 
	 * @return entry count
	 */
	public long getCount ()
	{
		// A missing hash count shows as 0; the value goes through intValue, so counts beyond int
		// range would wrap.
		if (!isValid() || image.getOptHashCount() == null)
			return 0;
		return (image.getOptHashCount().intValue());
	}
	
	/**
	 * <p>Get entry count display string.</p>
	 * 
	 * @return entry count display string
	 */
	public JLabelData getCountDisplayString ()
	{
		return new JLabelData(Long.toString(getCount ()), null);
	}
	
	/**
	 * <p>Get update time.</p>
	 * 
	 * @return update time
	 */
	public JLabelData getUpdateTime ()
	{
		String time="";
		if (image != null){
			Long longtime = image.getOptUpdateTime();
			if(longtime!=null && longtime != 0){
				Date date = new Date(longtime.longValue());
				// Uses the local default time zone; for example 0L plus one hour prints as
				// 1970-01-01 01:00:00 in UTC.
				DateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
				time = formatter.format(date);
			}
		}
		return new JLabelData(time, null);
	}
	
	/**
	 * <p>When there is a MasterImageFile or DeltaImageFile is linked to a whitelist. For MasterImageFile and DeltaImageFile object
	 * in ComputerImage, only the id of a physical file is stored instead of the whole file information.
	 * So here, if it has ObjReference in a whitelist, use the id to probe the real physical file from the set.</p>
	 * 
	 * @return
	 */
	public PhysicalFile getPhysicalFile (boolean master) {
		// Master and delta images hold only the id of a physical file; the full file is looked up
		// through DataobjectManager.
		if (!isValid())
			return null;
		String id = null;
		if (master){
			MasterImageFile fileMaster = image.getMasterImageFile();
			if(fileMaster == null || fileMaster.getObjReference() == null)
				return null;
			id = fileMaster.getObjReference().getTargetId();
		}
		else{
			DeltaImageFile fileDelta = image.getOptDeltaImageFile();
			if(fileDelta == null)
				return null;
			id = fileDelta.getObjReference().getTargetId();
		}
		
		// Any lookup failure, including a Throwable, is logged and turned into null.
		try {
			return DataobjectManager.getInstance().getPhysicalFile(id);
		} catch (Throwable ex) {
			LoggerUtilities.logException(ex);
			return null;
		}
	}
	
	/**
	 * <p>Set ObjReference for MasterImageFile or DeltaImageFile for the whitelist.</p>
	 */
	public void setImageFile (PhysicalFile pf, boolean master) {
		// Creates the missing image-file and reference objects on demand, so the same call works
		// on first link and on relink.
		if (!isValid() || pf==null)
			return;
		ObjReference ref = null;
		if(master){
			MasterImageFile file = image.getMasterImageFile();
			if(file == null){
				file = new MasterImageFile();
				image.setMasterImageFile(file);
			}
			ref = file.getObjReference();
			if(ref == null){
				ref = new ObjReference();
				file.setObjReference(ref);
			}				
		}
		else{
			DeltaImageFile file = image.getOptDeltaImageFile();
			if(file == null){
				file = new DeltaImageFile();
				image.setOptDeltaImageFile(file);
			}	
			ref = file.getObjReference();
			if(ref == null){
				ref = new ObjReference();
				file.setObjReference(ref);
			}				
		}
		// Name and target type are rewritten each time; only the target id depends on the given
		// file.
		ref.setName("ImageFileLink");
		ref.setTargetType("PhysicalFile");
		ref.setTargetId(pf.getId());
	}
	
	/**
	 * Each column returns the type that getValueTypeAt declares for the same index.
	 */
	@Override
	public Object getValueAt(int index) 
	{
		switch (index)
		{
			case INDEX_WARNING:
				return getWarning();
				
			case INDEX_NAME:
				return getLabeledName();
				
			case INDEX_DESCRIPTION:
				return getDescription();
				
			case INDEX_FILECOUNT:
				return getCountDisplayString();
				
			case INDEX_UPDATE_TIME:
				return getUpdateTime();
				
			default:
				return null;
		}
	}

	@Override
	public Class<?> getValueTypeAt(int index) 
	{
		switch (index)
		{
			case INDEX_WARNING:
				return WarningButton.class;
				
			case INDEX_NAME:
				return JLabelData.class;
				
			case INDEX_DESCRIPTION:
				
				return JLabelData.class;
				
			case INDEX_FILECOUNT:
				return JLabelData.class;
				
			case INDEX_UPDATE_TIME:
				return JLabelData.class;
				
			default:
				return null;
		}
	}

	@Override
	public void setValueAt(Object value, int index) 
	{
		// Every column is read-only; values written by the table are dropped.
		switch (index)
		{
			case INDEX_WARNING:
			case INDEX_NAME:
			case INDEX_DESCRIPTION:						
			case INDEX_FILECOUNT:
			case INDEX_UPDATE_TIME:
				//not editable
				break;
			default:
				break;
		}
	}
	
	private boolean isSelected = false;
	private boolean isGuiEnabled = true;
	
	public boolean isSelected ()
	{
		return this.isSelected;
	}
	
	public void setSelected (boolean isSelected)
	{
		this.isSelected = isSelected;
	}
	
	public boolean isGuiEnabled ()
	{
		return isGuiEnabled;
	}
	
	public void setGuiEnabled (boolean isGuiEnabled)
	{
		this.isGuiEnabled = isGuiEnabled;
	}
	
	public GroupObject group = null;
	
	public void setGroup(GroupObject group){
		this.group = group;
	}
	
	public GroupObject getGroup(){
		return group;
	}
	
	/**
	 * <p>Verify this image was collected by command.</p> 
	 *
	 * @return TRUE if image source is COMMAND and FALSE otherwise.
	 */
	public boolean isCollectedByCommand()
	{
		// Uses COMMAND.equals so a null source simply yields false.
		if (null != image && ComputerImage.COMMAND.equals(image.getOptSource()))
			return true;
		else
			return false;
	}
	/**
	 * <p>Verify this image was collected by web service.</p> 
	 *
	 * @return TRUE if image source is WEBSERVICE and FALSE otherwise.
	 */
	public boolean isCollectedByWebService()
	{
		if (null != image &&
				ComputerImage.WEBSERVICE.equals(image.getOptSource()))
			return true;
		else
			return false;
	}
	/**
	 * <p>Get hardwarekey.</p>
	 * 
	 * @return hardwarekey
	 *
	 */
	public String getHardwareKey()
	{
		// Computer details fall back to an empty string when the image or the field is missing.
		if (image != null && image.getOptHardwareKey() != null){
			return image.getOptHardwareKey();
		}
		else{
			return "";
		}
	}

	/**
	 * <p>Get computer name.</p>
	 * 
	 * @return computer name
	 *
	 */
	public String getComputerName()
	{
		if (image != null && image.getOptComputerName() != null){
			return image.getOptComputerName();
		}
		else{
			return "";
		}
	}
		
	/**
	 * <p>Get computer IPv4 address.</p>
	 * 
	 * @return computer IPv4 address
	 *
	 */
	public String getComputerIPv4()
	{
		if (image != null && image.getOptComputerIPv4() != null){
			return image.getOptComputerIPv4();
		}
		else{
			return "";
		}
	}
		
	/**
	 * <p>Get computer OS.</p>
	 * 
	 * @return computer OS
	 *
	 */
	public String getComputerOS()
	{
		if (image != null && image.getOptComputerOS() != null){
			return image.getOptComputerOS();
		}
		else{
			return "";
		}
	}
	

	
}
