/*
 * Builds one table row for an admin-defined scan and adds a platform column shown as an icon with
 * a localized OS name. The icon and text are looked up by item type (129, 400 or 406) in maps
 * filled at construction, but the text is copied into osType only when initType is called.
 * getValueAt and getValueTypeAt describe the same four columns and have to be changed together.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.ObjInfoObject;

import java.awt.Toolkit;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ScheduledScanObjInfoObject extends ObjInfoObject {

	/**
	 * Icons and platform names keyed by the same scan object types used by the pool.
	 */
	private HashMap<Integer, ImageIcon> iconMap = new HashMap<Integer, ImageIcon>();
	private HashMap<Integer, String> platformMap = new HashMap<Integer,String>();
	private String osType;
	private int objectRefType;
	
	private MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.policy.av.logicobject.avlogicobject");
	/**
	 * Constructor.
	 * @param itemType
	 * @param info
	 */
	public ScheduledScanObjInfoObject(int itemType, ObjInfo info){
		super(itemType, info);
		// The item type is kept for the lookups; any type other than the three mapped ones gives a
		// null icon and null text.
		objectRefType = itemType;
		initMap();
	}
	
	private void initMap(){
		// Image paths are resolved by ConsoleMain.class.getResource, relative to that class's
		// package.
		iconMap.put(129,
				new ImageIcon(Toolkit.getDefaultToolkit().getImage(
						ConsoleMain.class.getResource("windowsIcon.png"))));
		iconMap.put(400,
				new ImageIcon(Toolkit.getDefaultToolkit().getImage(
						ConsoleMain.class.getResource("appleIcon.png"))));
		iconMap.put(406,
				new ImageIcon(Toolkit.getDefaultToolkit().getImage(
						ConsoleMain.class.getResource("icon_os_linux.png"))));
		
		platformMap.put(129,MSG_RES.getString("ScheduledScanObjInfoObject.WINDOWS_OS_COLUMN_VALUE"));
		platformMap.put(400,MSG_RES.getString("ScheduledScanObjInfoObject.MAC_OS_COLUMN_VALUE"));
		platformMap.put(406,MSG_RES.getString("ScheduledScanObjInfoObject.LINUX_OS_COLUMN_VALUE"));
	}
	
	/*
	 * initializes object type value with appropriate object reference type
	 */
	public void initType(){
		// Until this runs, getosType returns null and the platform label has no text.
		osType = platformMap.get(objectRefType);
	}
	
	public String getosType(){
		return osType;
	}
	
	public ImageIcon getIcon() {
		ImageIcon icon = null;
		icon = iconMap.get(objectRefType);
		return icon;
	}

	public Object getValueAt(int index) {
		// Column 0 is the name, 1 is a JLabel with icon and OS text, 2 is the description, and any
		// other index gives the applied count.
		switch (index) {
		case 0:
			return getName();
		case 1:
			return getPlatformLabelForScheduleScanTemplate();
		case 2:
			return getDescription();
		default:
			break;
		}
		return getAppliedCount();
	}
	
	public Class<?> getValueTypeAt(int index) {
		switch (index) {
		case 0:
			return String.class;
		case 1:
			return JLabel.class;
		case 2:
			return String.class;
		default:
			break;
		}
		return Integer.class;
	}
	
	public JLabel getPlatformLabelForScheduleScanTemplate() {
		JLabel label = new JLabel();
		label.setIcon(getIcon());
		label.setText(getosType());
		return label;
	}
}
