/*
 * Holds one row of the exception table. The row has a display name, a platform, a protection
 * technology, an action and a source, plus the underlying ExceptionUIObject. getValueAt and
 * getValueTypeAt map column indexes 0 to 4 to these values. Only the action column can be written
 * through setValueAt. The platform is a localized string that defaults to the Windows text. It is
 * turned into an icon label by matching it against the three localized platform names.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.TableRow;

import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class PolicyExceptionUIObject implements TableRow {
	private String gehProtectionTechnolgy;
	/**
	 * Instance initializers run after static ones, so MSGRES is already set here.
	 */
	private String gehPlatform = MSGRES.getString(GEH, "OverridePanel.platform.windows");
	private String gehOverride;
	private String gehOverrideDisplayName;
	private String gehAction;
	private ExceptionUIObject gehRiskData;
	private String gehSource = null;

	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";

	/**
	 * Column order shown by the table: 0 is the display name, 1 the platform label, 2 the
	 * protection technology, 3 the action and 4 the source.
	 */
	private static final int COLUMN_INDEX_EXCEPTION_ITEM = 0;
	public static final int COLUMN_INDEX_PLATFORM = 1;
	public static final int COLUMN_INDEX_PROTECTION_TECHNOLOGY = 2;
	public static final int COLUMN_INDEX_ACTION = 3;
	public static final int COLUMN_INDEX_SOURCE = 4;

	/**
	 * These depend on MSGRES being declared above them. Static initializers run in text order, so
	 * moving MSGRES below them would leave it null here.
	 */
	public static final String PLATFORM_WIN = MSGRES.getString(GEH, "OverridePanel.platform.windows");
	public static final String PLATFORM_LINUX = MSGRES.getString(GEH, "OverridePanel.platform.linux");
	public static final String PLATFORM_MAC = MSGRES.getString(GEH, "OverridePanel.platform.macintosh");

	public PolicyExceptionUIObject() {
	}

	public PolicyExceptionUIObject(String pTechnology, String override, String action,
			ExceptionUIObject riskData,
			String source) {
		this(pTechnology, null, override, action, riskData, source);
	}

	public PolicyExceptionUIObject(String pTechnology, String platform, String override, String action,
			ExceptionUIObject riskData,
			String source) {
		this(pTechnology, platform, override, action, riskData, source, null);
	}

	/**
	 * A null display name falls back to the override value, and a null platform keeps the Windows
	 * default. For example, override "a.exe" with display name null shows "a.exe" in column 0.
	 */
	public PolicyExceptionUIObject(String pTechnology, String platform, String override, String action,
			ExceptionUIObject riskData,
			String source, String overrideDisplayName) {
		this.gehProtectionTechnolgy = pTechnology;
		this.gehOverride = override;
		this.gehOverrideDisplayName = gehOverride;
		if (overrideDisplayName != null) {
			this.gehOverrideDisplayName = overrideDisplayName;
		}
		this.gehAction = action;
		this.gehRiskData = riskData;
		if (platform != null) {
			this.gehPlatform = platform;
		}
		this.gehSource = source;
	}

	public String getProtectionTechnology() {
		return gehProtectionTechnolgy;
	}

	/**
	 * Builds a new label on each call. A platform with no matching icon gets only its text.
	 */
	public JLabel getPlatformLabel() {
		JLabel label = new JLabel();
		ImageIcon platformIcon = getPlatformIcon(gehPlatform);
		if (platformIcon != null) {
			label.setIcon(platformIcon);
		}
		label.setText(gehPlatform);
		return label;
	}

	/**
	 * Matches exactly against the localized Windows, Mac and Linux names. The image is loaded
	 * relative to ConsoleMain's class resources. Any other string returns null.
	 */
	private static ImageIcon getPlatformIcon(String packagePlatform) {
		if (MSGRES.getString(GEH, "OverridePanel.platform.windows").equals(packagePlatform)) {
			return new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("windowsIcon.png")));
		} else if (MSGRES.getString(GEH, "OverridePanel.platform.macintosh").equals(packagePlatform)) {
			return new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("appleIcon.png")));
		} else if (MSGRES.getString(GEH, "OverridePanel.platform.linux").equals(packagePlatform)) {
			return new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("icon_os_linux.png")));
		}
		return null;
	}

	public String getGehOverrideDisplayName() {
		return gehOverrideDisplayName;
	}

	public String getOverride() {
		return gehOverride;
	}

	public String getAction() {
		return gehAction;
	}

	public ExceptionUIObject getRiskData() {
		return gehRiskData;
	}

	public void setProtectionTechnology(String ptechnology) {
		this.gehProtectionTechnolgy = ptechnology;
	}

	public void setPlatform(String platform) {
		this.gehPlatform = platform;
	}

	public String getPlatform() {
		return this.gehPlatform;
	}

	public void setAction(String action) {
		this.gehAction = action;
	}

	public void setRiskData(ExceptionUIObject riskData) {
		this.gehRiskData = riskData;
	}

	/**
	 * The platform column returns a JLabel instead of a string, which matches the type reported by
	 * getValueTypeAt.
	 */
	@Override
	public Object getValueAt(int col) {
		switch (col) {
			case COLUMN_INDEX_EXCEPTION_ITEM:
				return gehOverrideDisplayName;
			case COLUMN_INDEX_PLATFORM:
				return getPlatformLabel();
			case COLUMN_INDEX_PROTECTION_TECHNOLOGY:
				return getProtectionTechnology();
			case COLUMN_INDEX_ACTION:
				return getAction();
			case COLUMN_INDEX_SOURCE:
				return getGehSource();
			default:
				return null;
		}
	}

	@Override
	public Class<?> getValueTypeAt(int col) {
		switch (col) {
			case COLUMN_INDEX_EXCEPTION_ITEM:
				return String.class;
			case COLUMN_INDEX_PLATFORM:
				return JLabel.class;
			case COLUMN_INDEX_PROTECTION_TECHNOLOGY:
				return String.class;
			case COLUMN_INDEX_ACTION:
				return String.class;
			case COLUMN_INDEX_SOURCE:
				return String.class;
			default:
				return null;
		}
	}

	/**
	 * Only column 3 is stored, and other columns are ignored. A value that is not a String there
	 * throws ClassCastException.
	 */
	@Override
	public void setValueAt(Object value, int col) {
		switch (col) {
			case COLUMN_INDEX_ACTION:
				setAction((String) value);
				break;
			default:
				break;
		}
	}

	/**
	 * @return the gehSource
	 */
	public String getGehSource() {
		return gehSource;
	}

	/**
	 * @param gehSource the gehSource to set
	 */
	public void setGehSource(String gehSource) {
		this.gehSource = gehSource;
	}

	/**
	 * Treats a null or empty source as meaning the entry carries no source. For example, "" gives
	 * true.
	 */
	public boolean isSepmUiDefinedException() {
		return gehSource == null || gehSource.isEmpty();
	}

	/**
	 * Needs gehRiskData to be set. A null value throws NullPointerException when its toString is
	 * called.
	 */
	@Override
	public String toString() {
		return "[" + gehOverride + ", " + gehPlatform + ", " + gehAction + ", " + gehProtectionTechnolgy
				+ ", " + gehRiskData.toString() + "]";
	}
}
