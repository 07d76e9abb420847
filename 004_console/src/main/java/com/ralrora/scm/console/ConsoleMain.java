package com.ralrora.scm.console;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import com.ralrora.scm.common.i18n.ImageResource;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.MainFrame;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The desktop console's start: sets the look and feel, opens the main frame with the login
 * panel, and holds the console's shared images. The resources are found beside this class.
 */
public class ConsoleMain {


	/**
	 * Runs before every static field below, because Java initializes statics in textual order. The
	 * config file is therefore merged, and stdout and stderr are redirected, before any image is
	 * loaded and before maintenanceMode is read. Any exception in this block is swallowed, and
	 * the class still loads with the original streams and properties.
	 */
	static
    {
		try
        {
            String confFile = System.getProperty("scm.console.conf");
            
            // With no scm.console.conf property set, only the existing system properties are used.
            if (confFile != null)
            {
    	        Properties extraProperties = new Properties();
        		FileInputStream in = null;
                try
                {
                    in = new FileInputStream(confFile);
                    extraProperties.load(in);
                }
                catch (IOException e)
                {
                	e.printStackTrace();
                }
                finally
                {
               		IOUtilities.closeInputStream(in);
                }
                    
                // Entries from the file overwrite system properties of the same name, including
                // ones given with -D. If load failed partway through, whatever was parsed before
                // the failure is still merged.
                System.getProperties().putAll(extraProperties);
            }
            
            // Boolean.getBoolean is true only when the property equals "true", ignoring case. Any
            // other value or absence leaves the console streams unchanged. The file merged above
            // can switch this on.
            if (Boolean.getBoolean("scm.console.log"))
    		{
            	// FileOutputStream is opened without append, so each start replaces the previous
            	// log contents. The files lie in java.io.tmpdir, where the console's log viewer
            	// reads them.
            	PrintStream outLog = new PrintStream(new FileOutputStream(System.getProperty("java.io.tmpdir") + File.separator + getLogName()));	
            	PrintStream errLog = new PrintStream(new FileOutputStream(System.getProperty("java.io.tmpdir") + File.separator + getErrorLogName()));
    			
            	// From here on, printStackTrace output throughout the program, including main,
            	// goes to these files instead of the console.
            	System.setOut(outLog);
    			System.setErr(errLog);
    		}
        }
        catch (Exception e)
        {
        }
    }
	
	/**
	 * Each of these resources is resolved relative to this class's package. Toolkit.getImage loads
	 * lazily, so image data is fetched when first drawn, not here; a missing resource gives an
	 * empty image (see image).
	 */
	public final static ImageIcon BANNER_IMAGE = new ImageIcon(image("banner.gif"));
	public final static ImageIcon LOGO_IMAGE = new ImageIcon(image("productlogo.png"));
	/**
	 * Not final and not set during class initialization. updateStaticImagesBasedOnCurrentProductType
	 * assigns it (from main, once MessageResources has its class loader, and again after login),
	 * choosing the trial or normal image. It stays null if that step throws or if read before
	 * main runs.
	 */
	public static ImageIcon NAME_IMAGE;
	public final static ImageIcon EXPORT_PACKAGES_IMAGE = new ImageIcon(image("filecopy.gif"));
	public final static Image MENU_BAR_BK_GROUND_IMAGE = image("menubarbkgnd.gif");
	public final static ImageIcon MENU_BAR_LOGO_IMAGE = new ImageIcon(image("menubarlogo.gif"));
	/**
	 * Set together with NAME_IMAGE, with the same null rules.
	 */
	public static ImageIcon MENU_BAR_CONSOLE_IMAGE;

	/**
	 * The Image and its ImageIcon are kept as pairs so callers can use either form and share one
	 * underlying image.
	 */
	public final static Image plusImage = image("plus.gif");
	public final static ImageIcon plusIcon = new ImageIcon(plusImage);
	public final static Image minusImage = image("minus.gif");
	public final static ImageIcon minusIcon = new ImageIcon(minusImage);
	public final static Image leafImage = image("topic.gif");
	public final static ImageIcon leafIcon = new ImageIcon(leafImage);
	public final static Image openImage = image("TreeOpen.gif");
	public final static ImageIcon openIcon = new ImageIcon(openImage);
	public final static Image closedImage = image("TreeClosed.gif");
	public final static ImageIcon closedIcon = new ImageIcon(closedImage);
	public final static Image userImage = image("user.png");
	public final static ImageIcon userIcon = new ImageIcon(userImage);
	public final static Image userOnImage = image("useron.gif");
	public final static ImageIcon userOnIcon = new ImageIcon(userOnImage);
	public final static Image userOnRemoteImage = image("useronremote.gif");
	public final static ImageIcon userOnRemoteIcon = new ImageIcon(userOnRemoteImage);
	public final static Image computerImage = image("computer.gif");
	public final static ImageIcon computerIcon = new ImageIcon(computerImage);
	public final static Image computerOnImage = image("computeron.gif");
	public final static ImageIcon computerOnIcon = new ImageIcon(computerOnImage);
	public final static Image computerOnRemoteImage = image("computeronremote.gif");
	public final static ImageIcon computerOnRemoteIcon = new ImageIcon(computerOnRemoteImage);
	public final static Image lanSensorOnImage = image("LANSensor_16a.gif");
	public final static ImageIcon lanSensorOnIcon = new ImageIcon(lanSensorOnImage);
	public final static Image lanSensorOnRemoteImage = image("lansensoronremote.gif");
	public final static ImageIcon lanSensorOnRemoteIcon = new ImageIcon(lanSensorOnRemoteImage);
	public final static Image lanSensorImage = image("LANSensorDisabled_16a.gif");
	public final static ImageIcon lanSensorIcon = new ImageIcon(lanSensorImage);
	public final static Image propertyImage = image("defaultrule.gif");
	public final static ImageIcon propertyIcon = new ImageIcon(propertyImage);
	public final static Image deleteImage = image("computerdel.gif");
	public final static ImageIcon deleteIcon = new ImageIcon(deleteImage);
	public final static Image lookupImage = image("search.gif");
	public final static ImageIcon lookupIcon = new ImageIcon(lookupImage);
	public final static Image filterImage = image("boxopen.gif");
	public final static ImageIcon filterIcon = new ImageIcon(filterImage);
	public final static Image refreshImage = image("refresh.gif");
	public final static ImageIcon refreshIcon = new ImageIcon(refreshImage);
	public final static Image allAdaptersImage = image("AllAdapters.gif");
	public final static ImageIcon allAdaptersIcon = new ImageIcon(allAdaptersImage);
	public final static Image anyImage = image("Any.gif");
	public final static ImageIcon anyIcon = new ImageIcon(anyImage);
	public final static Image screenSaverOnImage = image("screensaver_on.gif");
	public final static ImageIcon screenSaverOnIcon = new ImageIcon(screenSaverOnImage);
	public final static Image screenSaverOffImage = image("screensaver_off.gif");
	public final static ImageIcon screenSaverOffIcon = new ImageIcon(screenSaverOffImage);
	public final static Image allowImage = image("Allow.gif");
	public final static ImageIcon allowIcon = new ImageIcon(allowImage);
	public final static Image applicationImage = image("Application.gif");
	public final static ImageIcon applicationIcon = new ImageIcon(applicationImage);
	public final static Image checkImage = image("Check.gif");
	public final static ImageIcon checkIcon = new ImageIcon(checkImage);
	public final static Image ruleImage = image("Rule.gif");
	public final static ImageIcon ruleIcon = new ImageIcon(ruleImage);
	public final static Image blockImage = image("Block.gif");
	public final static ImageIcon blockIcon = new ImageIcon(blockImage);
	public final static Image hostsImage = image("Hosts.gif");
	public final static ImageIcon hostsIcon = new ImageIcon(hostsImage);
	public final static Image trafficAllImage = image("TrafficAll.gif");
	public final static ImageIcon trafficAllIcon = new ImageIcon(trafficAllImage);
	public final static Image noneImage = image("none.gif");
	public final static ImageIcon noneIcon = new ImageIcon(noneImage);
	public final static Image serviceImage = image("Service.gif");
	public final static ImageIcon serviceIcon = new ImageIcon(serviceImage);
	public final static Image askImage = image("ask.gif");
	public final static ImageIcon askIcon = new ImageIcon(askImage);
	public final static Image timeImage = image("time.gif");
	public final static ImageIcon timeIcon = new ImageIcon(timeImage);
	public final static Image activeTimeImage = image("TimeActive_16.gif");
	public final static ImageIcon activeTimeIcon = new ImageIcon(activeTimeImage);
	public final static Image inactiveTimeImage = image("TimeInActive_16a.gif");
	public final static ImageIcon inactiveTimeIcon = new ImageIcon(inactiveTimeImage);
	public final static Image packetImage = image("packetlog.gif");
	public final static ImageIcon packetIcon = new ImageIcon(packetImage);
	public final static Image emailAlertImage = image("emailalert.gif");
	public final static ImageIcon emailAlertIcon = new ImageIcon(emailAlertImage);
	public final static Image vpnAdapterImage = image("vpnadapter.gif");
	public final static ImageIcon vpnAdapterIcon = new ImageIcon(vpnAdapterImage);
	public final static Image wirelessAdapterImage = image("wirelessadapter.gif");
	public final static ImageIcon wirelessAdapterIcon = new ImageIcon(wirelessAdapterImage);
	public final static Image custAdapterImage = image("custadapter.gif");
	public final static ImageIcon custAdapterIcon = new ImageIcon(custAdapterImage);
	public final static Image dialupAdapterImage = image("dupadapter.gif");
	public final static ImageIcon dialupAdapterIcon = new ImageIcon(dialupAdapterImage);
	public final static Image ethernetAdapterImage = image("ethadapter.gif");
	public final static ImageIcon ethernetAdapterIcon = new ImageIcon(ethernetAdapterImage);
	public final static Image lockImage = image("lock.gif");
	public final static ImageIcon lockIcon = new ImageIcon(lockImage);
	public final static ImageIcon unLockIcon = new ImageIcon(image("unlock.gif"));
	public final static ImageIcon whatsThisIcon = new ImageIcon(image("whats_this_icon.gif"));

	public final static Image adminAuthenticatedImage = image("admin_authenticated.gif");
	public final static ImageIcon adminAuthenticatedIcon = new ImageIcon(adminAuthenticatedImage);
	public final static Image adminConfigImage = image("admin_config.gif");
	public final static ImageIcon adminConfigIcon = new ImageIcon(adminConfigImage);
	public final static Image adminDisconnectImage = image("admin_disconnect.gif");
	public final static ImageIcon adminDisconnectIcon = new ImageIcon(adminDisconnectImage);
	public final static Image adminErrorImage = image("admin_error.gif");
	public final static ImageIcon adminErrorIcon = new ImageIcon(adminErrorImage);
	public final static Image adminConnectImage = image("admin_connect.gif");
	public final static ImageIcon adminConnectIcon = new ImageIcon(adminConnectImage);
	public final static Image behavAllowImage = image("behav_allow.gif");
	public final static ImageIcon behavAllowIcon = new ImageIcon(behavAllowImage);
	public final static Image behavAskImage = image("beh_ask.gif");
	public final static ImageIcon behavAskIcon = new ImageIcon(behavAskImage);
	public final static Image behavBlockImage = image("beh_block.gif");
	public final static ImageIcon behavBlockIcon = new ImageIcon(behavBlockImage);
	public final static Image behavContinueImage = image("beh_continue.gif");
	public final static ImageIcon behavContinueIcon = new ImageIcon(behavContinueImage);
	public final static Image behavTerminateImage = image("beh_terminate.gif");
	public final static ImageIcon behavTerminateIcon = new ImageIcon(behavTerminateImage);
	public final static Image clientActivityAuthenticateImage = image("client_activity_authenticate.gif");
	public final static ImageIcon clientActivityAuthenticateIcon = new ImageIcon(clientActivityAuthenticateImage);
	public final static Image clientActivityConnectImage = image("client_activity_connect.gif");
	public final static ImageIcon clientActivityConnectIcon = new ImageIcon(clientActivityConnectImage);
	public final static Image clientActivityDisconnectImage = image("client_activity_disconnect.gif");
	public final static ImageIcon clientActivityDisconnectIcon = new ImageIcon(clientActivityDisconnectImage);
	public final static Image clientActivityDownloadpolImage = image("client_activity_downloadpol.gif");
	public final static ImageIcon clientActivityDownloadpolIcon = new ImageIcon(clientActivityDownloadpolImage);
	public final static Image clientActivityErrorImage = image("client_activity_error.gif");
	public final static ImageIcon clientActivityErrorIcon = new ImageIcon(clientActivityErrorImage);
	public final static Image clientActivityNewImage = image("client_activity_new.gif");
	public final static ImageIcon clientActivityNewIcon = new ImageIcon(clientActivityNewImage);
	public final static Image clientActivityUpdateagentImage = image("client_activity_updateagent.gif");
	public final static ImageIcon clientActivityUpdateagentIcon = new ImageIcon(clientActivityUpdateagentImage);
	public final static Image enforcerActivityAuthImage = image("enforcer_activity_auth.gif");
	public final static ImageIcon enforcerActivityAuthIcon = new ImageIcon(enforcerActivityAuthImage);
	public final static Image enforcerActivityConnectImage = image("enforcer_activity_connect.gif");
	public final static ImageIcon enforcerActivityConnectIcon = new ImageIcon(enforcerActivityConnectImage);
	public final static Image enforcerActivityDisconnectImage = image("enforcer_activity_disconnec.gif");
	public final static ImageIcon enforcerActivityDisconnectIcon = new ImageIcon(enforcerActivityDisconnectImage);
	public final static Image enforcerActivityDownpolImage = image("enforcer_activity_downpol.gif");
	public final static ImageIcon enforcerActivityDownpolIcon = new ImageIcon(enforcerActivityDownpolImage);
	public final static Image enforcerActivityErrorImage = image("enforcer_activity_error.gif");
	public final static ImageIcon enforcerActivityErrorIcon = new ImageIcon(enforcerActivityErrorImage);
	public final static Image enforcerActivityNewenfImage = image("enforcer_activity_newenf.gif");
	public final static ImageIcon enforcerActivityNewenfIcon = new ImageIcon(enforcerActivityNewenfImage);
	public final static Image enforcerClactivityAuthImage = image("enforcer_clactivity_auth.gif");
	public final static ImageIcon enforcerClactivityAuthIcon = new ImageIcon(enforcerClactivityAuthImage);
	public final static Image enforcerClactivityDisconnImage = image("enforcer_clactivity_disconn.gif");
	public final static ImageIcon enforcerClactivityDisconnIcon = new ImageIcon(enforcerClactivityDisconnImage);
	public final static Image enforcerClactivityFailedImage = image("enforcer_clactivity_failed.gif");
	public final static ImageIcon enforcerClactivityFailedIcon = new ImageIcon(enforcerClactivityFailedImage);
	public final static Image enforcerClactivityPassedImage = image("enforcer_clactivity_passed.gif");
	public final static ImageIcon enforcerClactivityPassedIcon = new ImageIcon(enforcerClactivityPassedImage);
	public final static Image enforcerClactivityRejectImage = image("enforcer_clactivity_reject.gif");
	public final static ImageIcon enforcerClactivityRejectIcon = new ImageIcon(enforcerClactivityRejectImage);
	public final static Image policyAddImage = image("policy_add.gif");
	public final static ImageIcon policyAddIcon = new ImageIcon(policyAddImage);
	public final static Image policyDeleteImage = image("policy_delete.gif");
	public final static ImageIcon policyDeleteIcon = new ImageIcon(policyDeleteImage);
	public final static Image policyEditImage = image("policy_edit.gif");
	public final static ImageIcon policyEditIcon = new ImageIcon(policyEditImage);
	public final static Image securityAuthImage = image("security_auth.gif");
	public final static ImageIcon securityAuthIcon = new ImageIcon(securityAuthImage);
	public final static Image securityCriticalImage = image("security_critical.gif");
	public final static ImageIcon securityCriticalIcon = new ImageIcon(securityCriticalImage);
	public final static Image securityInfoImage = image("security_info.gif");
	public final static ImageIcon securityInfoIcon = new ImageIcon(securityInfoImage);
	public final static Image securityMajorImage = image("security_major.gif");
	public final static ImageIcon securityMajorIcon = new ImageIcon(securityMajorImage);
	public final static Image securityMinorImage = image("security_minor.gif");
	public final static ImageIcon securityMinorIcon = new ImageIcon(securityMinorImage);
	public final static Image systemErrorImage = image("system_error.gif");
	public final static ImageIcon systemErrorIcon = new ImageIcon(systemErrorImage);
	public final static Image systemFatalImage = image("system_fatal.gif");
	public final static ImageIcon systemFatalIcon = new ImageIcon(systemFatalImage);
	public final static Image systemInfoImage = image("system_info.gif");
	public final static ImageIcon systemInfoIcon = new ImageIcon(systemInfoImage);
	public final static Image systemWarningImage = image("system_warning.gif");
	public final static ImageIcon systemWarningIcon = new ImageIcon(systemWarningImage);
	public final static Image trafficAllowedIncomingImage = image("traffic_allowed_incoming.gif");
	public final static ImageIcon trafficAllowedIncomingIcon = new ImageIcon(trafficAllowedIncomingImage);
	public final static Image trafficAllowedOutgoingImage = image("traffic_allowed_outgoing.gif");
	public final static ImageIcon trafficAllowedOutgoingIcon = new ImageIcon(trafficAllowedOutgoingImage);
	public final static Image trafficAllowedUnknownImage = image("traffic_allowed_unknown.gif");
	public final static ImageIcon trafficAllowedUnknownIcon = new ImageIcon(trafficAllowedUnknownImage);
	public final static Image trafficBlockedIncomingImage = image("traffic_blocked_incoming.gif");
	public final static ImageIcon trafficBlockedIncomingIcon = new ImageIcon(trafficBlockedIncomingImage);
	public final static Image trafficBlockedOutgoingImage = image("traffic_blocked_outgoing.gif");
	public final static ImageIcon trafficBlockedOutgoingIcon = new ImageIcon(trafficBlockedOutgoingImage);
	public final static Image trafficBlockedUnknownImage = image("traffic_blocked_unknown.gif");
	public final static ImageIcon trafficBlockedUnknownIcon = new ImageIcon(trafficBlockedUnknownImage);
	public final static Image trafficPacketImage = image("traffic_packet.gif");
	public final static ImageIcon trafficPacketIcon = new ImageIcon(trafficPacketImage);
	public final static Image ralroraLogoImage = image("sygatelogo.gif");
	public final static ImageIcon ralroraLogoIcon = new ImageIcon(ralroraLogoImage);

	public final static URL questionURL = ConsoleMain.class.getResource("info.gif");
	public final static URL informURL = ConsoleMain.class.getResource("info.gif");
	public final static URL logoURL = ConsoleMain.class.getResource("ralrora_logo1.gif");
	public final static URL blueLineURL = ConsoleMain.class.getResource("Blueline.gif");
	public final static URL actionURL = ConsoleMain.class.getResource("action.gif");

	/**
	 * Read after the static block above, so a value from the scm.console.conf file counts here.
	 * Only "true", ignoring case, enables it. The About dialog can switch it.
	 */
	private static boolean maintenanceMode = Boolean.getBoolean("scm.maintenance");
		

	public final static ImageIcon BANNER_IMAGE_SEPSB = new ImageIcon(image("banner_sepsb.png"));
	public final static ImageIcon warningIcon = new ImageIcon(image("warning.gif"));
	public final static ImageIcon warningIcon16 = new ImageIcon(image("warning_16.png"));
	public final static ImageIcon legacySettingIcon = new ImageIcon(image("legacysetting.gif"));
	public final static ImageIcon thumbIcon = new ImageIcon(image("thumb.gif"));
	public final static ImageIcon clientOkIcon = new ImageIcon(image("client_ok.gif"));
	public final static ImageIcon clientOffIcon = new ImageIcon(image("client_off.gif"));
	public final static ImageIcon installErrorIcon = new ImageIcon(image("install_error.gif"));
	public final static ImageIcon HIIcon = new ImageIcon(image("hi.gif"));
	public final static ImageIcon HIPolGroupIcon = new ImageIcon(image("hipolgroup.gif"));
	public final static ImageIcon Icon_SVA_Online = new ImageIcon(image("sva_online.gif"));
	public final static ImageIcon Icon_SVA_Offline = new ImageIcon(image("sva_offline.gif"));
	public final static ImageIcon Icon_SVA_Unknown = new ImageIcon(image("sva_unknown.gif"));
	public final static ImageIcon goldImageIcon = new ImageIcon(image("goldimage.gif"));
	public final static ImageIcon goodFileIcon = new ImageIcon(image("goodfile.gif"));
	public final static ImageIcon maliciousFileIcon = new ImageIcon(image("maliciousfile.gif"));
	public final static ImageIcon unprovenFilesIcon = new ImageIcon(image("unprovenfiles.gif"));
	public final static ImageIcon latestNewsIcon = new ImageIcon(image("latestnews.gif"));
	public final static URL globalURL = ConsoleMain.class.getResource("global.gif");
	public final static ImageIcon globalIcon = new ImageIcon(image("global.gif"));
	public final static URL wizardURL = ConsoleMain.class.getResource("wizard.gif");

	/**
	 * The image of the named resource beside this class, or an empty one when the resource is
	 * not there, so that a console without some of its images still starts.
	 */
	private static Image image(String name)
	{
		URL url = ConsoleMain.class.getResource(name);
		if (url == null)
		{
			return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		}
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public static ImageIcon createOSWinIcon()
	{
		return new ImageIcon(image("windowsIcon.png"));
	}

	public static ImageIcon createOSMacIcon()
	{
		return new ImageIcon(image("appleIcon.png"));
	}

	public static ImageIcon createOSLinuxIcon()
	{
		return new ImageIcon(image("icon_os_linux.png"));
	}

	public static Image getBANNER_IMAGE()
	{
		return BANNER_IMAGE.getImage();
	}

	public static Image getBANNER_IMAGE_Sepsb()
	{
		return BANNER_IMAGE_SEPSB.getImage();
	}

	public static ImageIcon getNAME_IMAGE()
	{
		return NAME_IMAGE;
	}

	public static ImageIcon getMENU_BAR_CONSOLE_IMAGE()
	{
		return MENU_BAR_CONSOLE_IMAGE;
	}

	/**
	 * The file in java.io.tmpdir that takes the console's standard output when scm.console.log
	 * is set.
	 */
	public static String getLogName()
	{
		return "scm-ui.log";
	}

	/**
	 * The file in java.io.tmpdir that takes the console's standard error when scm.console.log
	 * is set.
	 */
	public static String getErrorLogName()
	{
		return "scm-ui.err";
	}

	public static boolean isMaintenanceMode()
	{
		return maintenanceMode;
	}

	public static void setMaintenanceMode(boolean maintenanceMode)
	{
		ConsoleMain.maintenanceMode = maintenanceMode;
	}

	/**
	 * Picks the product-name images of the trial or the full product. Runs at the start and again
	 * once a login has told the console which product it manages. An exception leaves the images
	 * as they were.
	 */
	public static void updateStaticImagesBasedOnCurrentProductType()
	{
		try {
			if (Utility.isTrialVersion())
			{
				NAME_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ImageResource.getLocalResource("com/ralrora/scm/console/productname_trialware.gif")));
				MENU_BAR_CONSOLE_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ImageResource.getLocalResource("com/ralrora/scm/console/menubarconsoletext_trialware.gif")));
			}
			else
			{
				NAME_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ImageResource.getLocalResource("com/ralrora/scm/console/productname.gif")));
				MENU_BAR_CONSOLE_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ImageResource.getLocalResource("com/ralrora/scm/console/menubarconsoletext.gif")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sizes the console's frame to what it holds (the login panel or the main panel), clamped to
	 * the usable area of the screen, and centres it there.
	 */
	public static void initFrame()
	{
		MainFrame frame = Manager.getFrame();
		// Before main has published the frame (MainFrame calls this while it builds its first
		// login panel) there is nothing to place yet; main places it right after.
		if (frame == null)
		{
			return;
		}

        // Insets are the areas the desktop reserves, such as a taskbar, on the default screen.
        Insets screen = Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Usable area is the screen minus the reserved insets. For example, a 1280x1024 screen
        // with a 40-pixel bottom taskbar gives 1280x984.
        Dimension frameSize = new Dimension((int)dim.getWidth() - (screen.left + screen.right), (int)dim.getHeight() - (screen.top + screen.bottom));
        
        Dimension packedSize = frame.getSize();
        // Each dimension is clamped on its own to the usable area, so the frame never opens larger
        // than what is visible.
        if (packedSize.height > frameSize.height) packedSize.height = frameSize.height;
        if (packedSize.width > frameSize.width) packedSize.width = frameSize.width;
        
        frame.setSize(new Dimension(packedSize.width, packedSize.height));
        // Centres the frame within the usable area. With 1280x984 available and an 800x600 frame,
        // the location is (240, 192). It is offset from the screen origin and does not add the
        // left or top inset.
        frame.setLocation( (frameSize.width - packedSize.width) / 2, (frameSize.height - packedSize.height) / 2);
	}

	/**
	 * Opens the console: the main frame with the login panel, placed by initFrame.
	 */
	private static void start()
	{
        MainFrame frame = new MainFrame();
    	// Published before the login panel is shown, so handler code that reaches the frame
    	// through Manager works as soon as the panel is live.
    	Manager.frame = frame;
    	frame.showFirstLoginPanel();

        // The default close action is disabled so closing the window always goes through the
        // listener. That logs out before the process exits.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Logout runs before exit, and exit then triggers the shutdown hook registered in
				// main.
				Manager.doLogout(true);
				System.exit(0);
			}
		});
        frame.setVisible(true);
	}

    public static void main(String[] args)
    {
		// Alloy properties must be set before the look and feel instance is created and installed.
		AlloyLookAndFeel.setProperty("alloy.licenseCode", "ALLOY_LICENSE_CODE_PLACEHOLDER");
		AlloyLookAndFeel aloofLookAndFeel = new AlloyLookAndFeel();
		
	    // Installed before any Swing component exists, so every component built later picks it up.
	    // If the look and feel is rejected, the default one stays in effect.
	    try {
	    	UIManager.setLookAndFeel(aloofLookAndFeel);
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}

        // The location of the jar or directory this class was loaded from. It is handed to
        // MessageResources so localized resources are found beside the code.
        String path = ConsoleMain.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    	try {
			// Must come before any ImageResource.getLocalResource call below, which resolves the
			// localized images through this loader.
			MessageResources.getClassLoader(path);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	updateStaticImagesBasedOnCurrentProductType();
		
		// Applied after the look and feel is installed, so these defaults are not replaced by the
		// install.
		CustomLookAndFeel.setDefaults();
		
        // Swing uses the "ClassLoader" defaults entry to load UI delegate classes. Pointing it at
        // this class's loader lets delegates be found when they are not on the system class path.
        UIManager.getLookAndFeelDefaults().put("ClassLoader", ConsoleMain.class.getClassLoader());
    	
        // The JVM does not finish shutting down until every hook returns. This hook therefore
        // delays every exit, normal or by System.exit, by about ten seconds. It then halts with
        // status 0, skipping anything still pending. That makes the final exit status always 0 and
        // caps how long other hooks can keep the process alive.
        Runtime.getRuntime().addShutdownHook(new Thread() {
    		public void run() {
    			try {
					Thread.sleep(1000*10);
				} catch (InterruptedException e) {
					// ignore
				}
				// halt does not run other hooks or finalizers, so anything not finished within the
				// ten seconds is cut off.
				Runtime.getRuntime().halt(0);
    		}
        });
        
    	// Everything above must be done before this call. The frame and its components are created
    	// with the look and feel, defaults and images already in place.
    	start();
    }
}
