/*
 * Holds one row of the policy override table: the protection technology, platform, applies-to
 * scope, override text and action, plus an attached ExceptionUIObject that carries the risk
 * details. Columns 0 to 4 are served by index, and the platform is rendered as a JLabel with an
 * operating system icon. Platform and applies-to start as the localized Windows and All Clients
 * strings, and only the action column can be edited.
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
	 * These initializers can use MSGRES and GEH although they are declared further down, because
	 * static fields are set before any instance is built.
	 */
	private String gehPlatform = MSGRES.getString(GEH, "OverridePanel.platform.windows");//$NON-NLS-1$
	private String gehAppliesTo = MSGRES.getString(GEH, "OverridePanel.AllClients");//$NON-NLS-1$
	private String gehOverride;
	private String gehAction;
	private ExceptionUIObject gehRiskData;

	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";

	/**
	 * Column indices 0 to 4, shared by getValueAt, getValueTypeAt and setValueAt.
	 */
	private static final int Override = 0;
	public static final int Platform = 1;
	public static final int AppliesTo = 2;
	public static final int ProtectionTechnolgy = 3;
	public static final int Action = 4;
	public static final String PLATFORM_WIN = MSGRES.getString(GEH, "OverridePanel.platform.windows");
	public static final String PLATFORM_LINUX = MSGRES.getString(GEH, "OverridePanel.platform.linux");
	public static final String PLATFORM_MAC = MSGRES.getString(GEH, "OverridePanel.platform.macintosh");
	
	

	// Constructor
	public PolicyExceptionUIObject() {
		super();
	}

	public PolicyExceptionUIObject(String pTechnology, String override, String action, ExceptionUIObject riskData) {
		super();
		// This repeats the field's default; the platform keeps its Windows default in this
		// constructor.
		gehAppliesTo = MessageResources.getInstance().getString(GEH, "OverridePanel.AllClients");//$NON-NLS-1$
		gehProtectionTechnolgy = pTechnology;
		gehOverride = override;
		gehAction = action;
		gehRiskData = riskData;
	}

	public PolicyExceptionUIObject(String pTechnology, String platform, String appliesTo, String override, String action,
			ExceptionUIObject riskData) {
		super();
		gehProtectionTechnolgy = pTechnology;
		gehAppliesTo = appliesTo;
		gehOverride = override;
		gehAction = action;
		gehRiskData = riskData;
		// Nothing is checked here, so a null platform yields a label with no icon and no text.
		gehPlatform = platform;
	}

	// Methods
	public String getProtectionTechnology() {
		return gehProtectionTechnolgy;
	}

	public JLabel getPlatformLabel() {
		// Builds a new label on every call, so each read of the platform column allocates one.
		JLabel platformLabel = new JLabel();

		ImageIcon platformIcon = getPlatformIcon(gehPlatform);
		if (platformIcon != null) {
			platformLabel.setIcon(platformIcon);
		}
		String platformText = gehPlatform;
		platformLabel.setText(platformText);

		return platformLabel;
	}

	private ImageIcon getPlatformIcon(String packagePlatform) {
		// The platform is matched against the localized names, so it gets an icon only if it
		// equals one of them exactly; any other string yields no icon.
		if (MSGRES.getString(GEH, "OverridePanel.platform.windows").equals(packagePlatform)) {
			return new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class
					.getResource(MSGRES.getString(GEH, "OverridePanel.platform.icon.windows")))); //$NON-NLS-1$
		} else if (MSGRES.getString(GEH, "OverridePanel.platform.macintosh").equals(packagePlatform)) {
			return new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class
					.getResource(MSGRES.getString(GEH, "OverridePanel.platform.icon.macintosh")))); //$NON-NLS-1$
		}
		else if (MSGRES.getString(GEH, "OverridePanel.platform.linux").equals(packagePlatform)) {
			// The Linux icon uses a fixed resource name rather than a localized one, resolved
			// relative to the ConsoleMain class.
			return new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(
			  "Icon_OS_Linux.gif"))); //$NON-NLS-1$
		}
		return null;
	}

	public String getAppliesTo() {
		return gehAppliesTo;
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
		gehProtectionTechnolgy = ptechnology;
	}

	public void setPlatform(String platform) {
		gehPlatform = platform;
	}

	public String getPlatform() {
		return gehPlatform;
	}

	public void setAppliesTo(String appliesTo) {
		gehAppliesTo = appliesTo;
	}

	public void setOverride(String override) {
		gehOverride = override;
	}

	public void setAction(String action) {
		gehAction = action;
	}

	public void setRiskData(ExceptionUIObject riskData) {
		gehRiskData = riskData;
	}

	@Override
	public Object getValueAt(int index) {
		// Indices outside 0 to 4 return null.
		switch (index) {
		case Override:
			return getOverride();
		case Platform:
			return getPlatformLabel();
		case AppliesTo:
			return getAppliesTo();
		case ProtectionTechnolgy:
			return getProtectionTechnology();
		case Action:
			return getAction();
		}
		return null;
	}

	@Override
	public Class<?> getValueTypeAt(int index) {
		switch (index) {
		case Override:
			return String.class;
		case Platform:
			// This matches the JLabel that getValueAt returns for this column.
			return JLabel.class;
		case AppliesTo:
			return String.class;
		case ProtectionTechnolgy:
			return String.class;
		case Action:
			return String.class;
		}
		return null;
	}

	@Override
	public void setValueAt(Object value, int index) {
		// The value is cast to String, so any other type throws ClassCastException; writes to
		// other columns are ignored.
		switch (index) {
		case Action:
			setAction((String) value);
			break;
		}
	}
}
