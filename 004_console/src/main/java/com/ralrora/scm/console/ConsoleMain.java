package com.ralrora.scm.console;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.common.i18n.ImageResource;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.MainFrame;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
 * Console entry point. It also holds the images and icons shared across the console, all created
 * when the class is first used.
 */
public class ConsoleMain {

	/**
	 * Runs before every static field below, because Java initializes statics in textual order. The
	 * config file is therefore merged, and stdout and stderr are redirected, before any image is
	 * loaded and before isMaintenanceMode is read. Any exception in this block is swallowed, and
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
    	        // Read into its own Properties first, so system properties change only at the
    	        // merge below.
    	        Properties extraProperties = new Properties();
        		// Stays null if the file cannot be opened, and closeInputStream is then called
        		// with null.
        		FileInputStream in = null;
                try
                {
                    in = new FileInputStream(confFile);
                    extraProperties.load(in);
                }
                catch (IOException e)
                {
                	// Goes to the original stderr, because the streams are redirected only further
                	// down.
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
            	// log contents. The files lie in java.io.tmpdir, where the console's log viewer reads them.
            	PrintStream outLog = new PrintStream(new FileOutputStream(System.getProperty("java.io.tmpdir") + File.separator + getLogName()));	
            	// If this second file cannot be opened, the exception skips both setOut and
            	// setErr, so neither stream is redirected. The first file has still been created
            	// and left open.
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
	 * lazily, so image data is fetched when first drawn, not here.
	 */
	public final static ImageIcon BANNER_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("banner.gif")));
	public final static ImageIcon LOGO_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("productlogo.png")));
	/**
	 * Not final and not set during class initialization. updateStaticImagesBasedOnCurrentProductType
	 * assigns it (from main, once MessageResources has its class loader, and after login),
	 * choosing the trial or normal image. It stays null if that step throws or
	 * if read before main runs.
	 */
	public static ImageIcon NAME_IMAGE;
	public final static ImageIcon EXPORT_PACKAGES_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("filecopy.gif")));
	public final static Image MENU_BAR_BK_GROUND_IMAGE = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("menubarbkgnd.gif"));
	public final static ImageIcon MENU_BAR_LOGO_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("menubarlogo.gif")));
	/**
	 * Set together with NAME_IMAGE, with the same null rules.
	 */
	public static ImageIcon MENU_BAR_CONSOLE_IMAGE;

	/**
	 * The Image and its ImageIcon are kept as pairs so callers can use either form and share one
	 * underlying image.
	 */
	public final static Image plusImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("plus.gif"));
	public final static ImageIcon plusIcon = new ImageIcon(plusImage);
	public final static Image minusImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("minus.gif"));
	public final static ImageIcon minusIcon = new ImageIcon(minusImage);
	public final static Image leafImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("topic.gif"));
	public final static ImageIcon leafIcon = new ImageIcon(leafImage);
	public final static Image openImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("TreeOpen.gif"));
	public final static ImageIcon openIcon = new ImageIcon(openImage);
	public final static Image closedImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("TreeClosed.gif"));
	public final static ImageIcon closedIcon = new ImageIcon(closedImage);
	public final static Image userImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("user.png"));
	public final static ImageIcon userIcon = new ImageIcon(userImage);
	public final static Image userOnImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("useron.gif"));
	public final static ImageIcon userOnIcon = new ImageIcon(userOnImage);
	public final static Image userOnRemoteImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("useronremote.gif"));
	public final static ImageIcon userOnRemoteIcon = new ImageIcon(userOnRemoteImage);
	public final static Image computerImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("computer.gif"));
	public final static ImageIcon computerIcon = new ImageIcon(computerImage);
	public final static Image computerOnImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("computeron.gif"));
	public final static ImageIcon computerOnIcon = new ImageIcon(computerOnImage);
	public final static Image computerOnRemoteImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("computeronremote.gif"));
	public final static ImageIcon computerOnRemoteIcon = new ImageIcon(computerOnRemoteImage);
	public final static Image lanSensorOnImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("LANSensor_16a.gif"));
	public final static ImageIcon lanSensorOnIcon = new ImageIcon(lanSensorOnImage);
	public final static Image lanSensorOnRemoteImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("lansensoronremote.gif"));
	public final static ImageIcon lanSensorOnRemoteIcon = new ImageIcon(lanSensorOnRemoteImage);
	public final static Image lanSensorImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("LANSensorDisabled_16a.gif"));
	public final static ImageIcon lanSensorIcon = new ImageIcon(lanSensorImage);
	public final static Image propertyImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("defaultrule.gif"));
	public final static ImageIcon propertyIcon = new ImageIcon(propertyImage);
	public final static Image deleteImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("computerdel.gif"));
	public final static ImageIcon deleteIcon = new ImageIcon(deleteImage);
	public final static Image lookupImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("search.gif"));
	public final static ImageIcon lookupIcon = new ImageIcon(lookupImage);
	public final static Image filterImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("boxopen.gif"));
	public final static ImageIcon filterIcon = new ImageIcon(filterImage);
	public final static Image refreshImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("refresh.gif"));
	public final static ImageIcon refreshIcon = new ImageIcon(refreshImage);
	public final static Image allAdaptersImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("AllAdapters.gif"));
	public final static ImageIcon allAdaptersIcon = new ImageIcon(allAdaptersImage);
	public final static Image anyImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("Any.gif"));
	public final static ImageIcon anyIcon = new ImageIcon(anyImage);
	public final static Image screenSaverOnImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("screensaver_on.gif"));
	public final static ImageIcon screenSaverOnIcon = new ImageIcon(screenSaverOnImage);
	public final static Image screenSaverOffImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("screensaver_off.gif"));
	public final static ImageIcon screenSaverOffIcon = new ImageIcon(screenSaverOffImage);
	public final static Image allowImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("Allow.gif"));
	public final static ImageIcon allowIcon = new ImageIcon(allowImage);
	public final static Image applicationImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("Application.gif"));
	public final static ImageIcon applicationIcon = new ImageIcon(applicationImage);
	public final static Image checkImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("Check.gif"));
	public final static ImageIcon checkIcon = new ImageIcon(checkImage);
	public final static Image ruleImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("Rule.gif"));
	public final static ImageIcon ruleIcon = new ImageIcon(ruleImage);
	public final static Image blockImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("Block.gif"));
	public final static ImageIcon blockIcon = new ImageIcon(blockImage);
	public final static Image hostsImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("Hosts.gif"));
	public final static ImageIcon hostsIcon = new ImageIcon(hostsImage);
	public final static Image trafficAllImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("TrafficAll.gif"));
	public final static ImageIcon trafficAllIcon = new ImageIcon(trafficAllImage);
	public final static Image noneImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("none.gif"));
	public final static ImageIcon noneIcon = new ImageIcon(noneImage);
	public final static Image serviceImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("Service.gif"));
	public final static ImageIcon serviceIcon = new ImageIcon(serviceImage);
	public final static Image askImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("ask.gif"));
	public final static ImageIcon askIcon = new ImageIcon(askImage);
	public final static Image timeImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("time.gif"));
	public final static ImageIcon timeIcon = new ImageIcon(timeImage);
	public final static Image activeTimeImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("TimeActive_16.gif"));
	public final static ImageIcon activeTimeIcon = new ImageIcon(activeTimeImage);
	public final static Image inactiveTimeImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("TimeInActive_16a.gif"));
	public final static ImageIcon inactiveTimeIcon = new ImageIcon(inactiveTimeImage);
	public final static Image packetImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("packetlog.gif"));
	public final static ImageIcon packetIcon = new ImageIcon(packetImage);
	public final static Image emailAlertImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("emailalert.gif"));
	public final static ImageIcon emailAlertIcon = new ImageIcon(emailAlertImage);
	public final static Image vpnAdapterImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("vpnadapter.gif"));
	public final static ImageIcon vpnAdapterIcon = new ImageIcon(vpnAdapterImage);
	public final static Image wirelessAdapterImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("wirelessadapter.gif"));
	public final static ImageIcon wirelessAdapterIcon = new ImageIcon(wirelessAdapterImage);
	public final static Image custAdapterImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("custadapter.gif"));
	public final static ImageIcon custAdapterIcon = new ImageIcon(custAdapterImage);
	public final static Image dialupAdapterImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("dupadapter.gif"));
	public final static ImageIcon dialupAdapterIcon = new ImageIcon(dialupAdapterImage);
	public final static Image ethernetAdapterImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("ethadapter.gif"));
	public final static ImageIcon ethernetAdapterIcon = new ImageIcon(ethernetAdapterImage);
	public final static Image lockImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("lock.gif"));
	public final static ImageIcon lockIcon = new ImageIcon(lockImage);
	/**
	 * These icons and the ones below have no Image field of their own; use getImage() on the icon.
	 */
	public final static ImageIcon unLockIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("unlock.gif")));
	public final static ImageIcon whatsThisIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("whats_this_icon.gif")));

	public final static Image adminAuthenticatedImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("admin_authenticated.gif"));
	public final static ImageIcon adminAuthenticatedIcon = new ImageIcon(adminAuthenticatedImage);
	public final static Image adminConfigImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("admin_config.gif"));
	public final static ImageIcon adminConfigIcon = new ImageIcon(adminConfigImage);
	public final static Image adminDisconnectImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("admin_disconnect.gif"));
	public final static ImageIcon adminDisconnectIcon = new ImageIcon(adminDisconnectImage);
	public final static Image adminErrorImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("admin_error.gif"));
	public final static ImageIcon adminErrorIcon = new ImageIcon(adminErrorImage);
	public final static Image adminConnectImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("admin_connect.gif"));
	public final static ImageIcon adminConnectIcon = new ImageIcon(adminConnectImage);
	public final static Image behavAllowImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("behav_allow.gif"));
	public final static ImageIcon behavAllowIcon = new ImageIcon(behavAllowImage);
	public final static Image behavAskImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("beh_ask.gif"));
	public final static ImageIcon behavAskIcon = new ImageIcon(behavAskImage);
	public final static Image behavBlockImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("beh_block.gif"));
	public final static ImageIcon behavBlockIcon = new ImageIcon(behavBlockImage);
	public final static Image behavContinueImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("beh_continue.gif"));
	public final static ImageIcon behavContinueIcon = new ImageIcon(behavContinueImage);
	public final static Image behavTerminateImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("beh_terminate.gif"));
	public final static ImageIcon behavTerminateIcon = new ImageIcon(behavTerminateImage);
	public final static Image clientActivityAuthenticateImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("client_activity_authenticate.gif"));
	public final static ImageIcon clientActivityAuthenticateIcon = new ImageIcon(clientActivityAuthenticateImage);
	public final static Image clientActivityConnectImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("client_activity_connect.gif"));
	public final static ImageIcon clientActivityConnectIcon = new ImageIcon(clientActivityConnectImage);
	public final static Image clientActivityDisconnectImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("client_activity_disconnect.gif"));
	public final static ImageIcon clientActivityDisconnectIcon = new ImageIcon(clientActivityDisconnectImage);
	public final static Image clientActivityDownloadpolImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("client_activity_downloadpol.gif"));
	public final static ImageIcon clientActivityDownloadpolIcon = new ImageIcon(clientActivityDownloadpolImage);
	public final static Image clientActivityErrorImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("client_activity_error.gif"));
	public final static ImageIcon clientActivityErrorIcon = new ImageIcon(clientActivityErrorImage);
	public final static Image clientActivityNewImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("client_activity_new.gif"));
	public final static ImageIcon clientActivityNewIcon = new ImageIcon(clientActivityNewImage);
	public final static Image clientActivityUpdateagentImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("client_activity_updateagent.gif"));
	public final static ImageIcon clientActivityUpdateagentIcon = new ImageIcon(clientActivityUpdateagentImage);
	public final static Image enforcerActivityAuthImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("enforcer_activity_auth.gif"));
	public final static ImageIcon enforcerActivityAuthIcon = new ImageIcon(enforcerActivityAuthImage);
	public final static Image enforcerActivityConnectImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("enforcer_activity_connect.gif"));
	public final static ImageIcon enforcerActivityConnectIcon = new ImageIcon(enforcerActivityConnectImage);
	public final static Image enforcerActivityDisconnectImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("enforcer_activity_disconnec.gif"));
	public final static ImageIcon enforcerActivityDisconnectIcon = new ImageIcon(enforcerActivityDisconnectImage);
	public final static Image enforcerActivityDownpolImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("enforcer_activity_downpol.gif"));
	public final static ImageIcon enforcerActivityDownpolIcon = new ImageIcon(enforcerActivityDownpolImage);
	public final static Image enforcerActivityErrorImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("enforcer_activity_error.gif"));
	public final static ImageIcon enforcerActivityErrorIcon = new ImageIcon(enforcerActivityErrorImage);
	public final static Image enforcerActivityNewenfImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("enforcer_activity_newenf.gif"));
	public final static ImageIcon enforcerActivityNewenfIcon = new ImageIcon(enforcerActivityNewenfImage);
	public final static Image enforcerClactivityAuthImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("enforcer_clactivity_auth.gif"));
	public final static ImageIcon enforcerClactivityAuthIcon = new ImageIcon(enforcerClactivityAuthImage);
	public final static Image enforcerClactivityDisconnImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("enforcer_clactivity_disconn.gif"));
	public final static ImageIcon enforcerClactivityDisconnIcon = new ImageIcon(enforcerClactivityDisconnImage);
	public final static Image enforcerClactivityFailedImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("enforcer_clactivity_failed.gif"));
	public final static ImageIcon enforcerClactivityFailedIcon = new ImageIcon(enforcerClactivityFailedImage);
	public final static Image enforcerClactivityPassedImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("enforcer_clactivity_passed.gif"));
	public final static ImageIcon enforcerClactivityPassedIcon = new ImageIcon(enforcerClactivityPassedImage);
	public final static Image enforcerClactivityRejectImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("enforcer_clactivity_reject.gif"));
	public final static ImageIcon enforcerClactivityRejectIcon = new ImageIcon(enforcerClactivityRejectImage);
	public final static Image policyAddImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("policy_add.gif"));
	public final static ImageIcon policyAddIcon = new ImageIcon(policyAddImage);
	public final static Image policyDeleteImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("policy_delete.gif"));
	public final static ImageIcon policyDeleteIcon = new ImageIcon(policyDeleteImage);
	public final static Image policyEditImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("policy_edit.gif"));
	public final static ImageIcon policyEditIcon = new ImageIcon(policyEditImage);
	public final static Image securityAuthImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("security_auth.gif"));
	public final static ImageIcon securityAuthIcon = new ImageIcon(securityAuthImage);
	public final static Image securityCriticalImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("security_critical.gif"));
	public final static ImageIcon securityCriticalIcon = new ImageIcon(securityCriticalImage);
	public final static Image securityInfoImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("security_info.gif"));
	public final static ImageIcon securityInfoIcon = new ImageIcon(securityInfoImage);
	public final static Image securityMajorImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("security_major.gif"));
	public final static ImageIcon securityMajorIcon = new ImageIcon(securityMajorImage);
	public final static Image securityMinorImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("security_minor.gif"));
	public final static ImageIcon securityMinorIcon = new ImageIcon(securityMinorImage);
	public final static Image systemErrorImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("system_error.gif"));
	public final static ImageIcon systemErrorIcon = new ImageIcon(systemErrorImage);
	public final static Image systemFatalImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("system_fatal.gif"));
	public final static ImageIcon systemFatalIcon = new ImageIcon(systemFatalImage);
	public final static Image systemInfoImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("system_info.gif"));
	public final static ImageIcon systemInfoIcon = new ImageIcon(systemInfoImage);
	public final static Image systemWarningImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("system_warning.gif"));
	public final static ImageIcon systemWarningIcon = new ImageIcon(systemWarningImage);
	public final static Image trafficAllowedIncomingImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("traffic_allowed_incoming.gif"));
	public final static ImageIcon trafficAllowedIncomingIcon = new ImageIcon(trafficAllowedIncomingImage);
	public final static Image trafficAllowedOutgoingImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("traffic_allowed_outgoing.gif"));
	public final static ImageIcon trafficAllowedOutgoingIcon = new ImageIcon(trafficAllowedOutgoingImage);
	public final static Image trafficAllowedUnknownImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("traffic_allowed_unknown.gif"));
	public final static ImageIcon trafficAllowedUnknownIcon = new ImageIcon(trafficAllowedUnknownImage);
	public final static Image trafficBlockedIncomingImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("traffic_blocked_incoming.gif"));
	public final static ImageIcon trafficBlockedIncomingIcon = new ImageIcon(trafficBlockedIncomingImage);
	public final static Image trafficBlockedOutgoingImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("traffic_blocked_outgoing.gif"));
	public final static ImageIcon trafficBlockedOutgoingIcon = new ImageIcon(trafficBlockedOutgoingImage);
	public final static Image trafficBlockedUnknownImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("traffic_blocked_unknown.gif"));
	public final static ImageIcon trafficBlockedUnknownIcon = new ImageIcon(trafficBlockedUnknownImage);
	public final static Image trafficPacketImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("traffic_packet.gif"));
	public final static ImageIcon trafficPacketIcon = new ImageIcon(trafficPacketImage);
	public final static Image ralroraLogoImage = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("sygatelogo.gif"));
	public final static ImageIcon ralroraLogoIcon = new ImageIcon(ralroraLogoImage);

	/**
	 * questionURL and informURL name the same file.
	 */
	public final static URL questionURL = ConsoleMain.class.getResource("info.gif");
	public final static URL informURL = ConsoleMain.class.getResource("info.gif");
	public final static URL logoURL = ConsoleMain.class.getResource("ralrora_logo1.gif");
	public final static URL blueLineURL = ConsoleMain.class.getResource("Blueline.gif");
	public final static URL actionURL = ConsoleMain.class.getResource("action.gif");

	/**
	 * Read after the static block above, so a value from the scm.console.conf file counts here.
	 * Only "true", ignoring case, enables it.
	 */
	public static boolean isMaintenanceMode = Boolean.getBoolean("scm.maintenance");

	public final static ImageIcon BANNER_IMAGE_SEPSB = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("banner_sepsb.png")));
	public final static ImageIcon warningIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("warning.gif")));
	public final static ImageIcon warningIcon16 = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("warning_16.png")));
	public final static ImageIcon legacySettingIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("legacysetting.gif")));
	public final static ImageIcon thumbIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("thumb.gif")));
	public final static ImageIcon clientOkIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("client_ok.gif")));
	public final static ImageIcon clientOffIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("client_off.gif")));
	public final static ImageIcon installErrorIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("install_error.gif")));
	public final static ImageIcon HIIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("hi.gif")));
	public final static ImageIcon HIPolGroupIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("hipolgroup.gif")));
	public final static ImageIcon Icon_SVA_Online = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("sva_online.gif")));
	public final static ImageIcon Icon_SVA_Offline = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("sva_offline.gif")));
	public final static ImageIcon Icon_SVA_Unknown = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("sva_unknown.gif")));
	public final static ImageIcon goldImageIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("goldimage.gif")));
	public final static ImageIcon goodFileIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("goodfile.gif")));
	public final static ImageIcon maliciousFileIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("maliciousfile.gif")));
	public final static ImageIcon unprovenFilesIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("unprovenfiles.gif")));
	public final static ImageIcon latestNewsIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("latestnews.gif")));
	public final static URL globalURL = ConsoleMain.class.getResource("global.gif");
	/**
	 * Must follow globalURL: a static read before its declaration would see null.
	 */
	public final static ImageIcon globalIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(globalURL));
	public final static URL wizardURL = ConsoleMain.class.getResource("wizard.gif");

	/**
	 * Each call builds a new icon, unlike the shared fields above.
	 */
	public static ImageIcon createOSWinIcon()
	{
		return new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("windowsIcon.png")));
	}

	public static ImageIcon createOSMacIcon()
	{
		return new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("appleIcon.png")));
	}

	public static ImageIcon createOSLinuxIcon()
	{
		return new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("icon_os_linux.png")));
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
	 * The files in java.io.tmpdir that take the console's standard output and error when
	 * scm.console.log is set.
	 */
	public static String getLogName()
	{
		return "scm-ui.log";
	}

	public static String getErrorLogName()
	{
		return "scm-ui.err";
	}

	public static boolean isMaintenanceMode()
	{
		return isMaintenanceMode;
	}

	/**
	 * Overrides the scm.maintenance value read at load time; the system property itself stays as
	 * it was.
	 */
	public static void setMaintenanceMode(boolean maintenanceMode)
	{
		isMaintenanceMode = maintenanceMode;
	}
		
	/**
	 * Building an instance opens the whole console. The frame is sized and centred, then shown.
	 */
	public ConsoleMain()
	{
        MainFrame frame = new MainFrame();
    	// Published before the login panel is shown, so handler code that reaches the frame
    	// through Manager works as soon as the panel is live.
    	Manager.frame = frame;
    	// This call packs the frame and has initFrame clamp and centre it.
    	frame.showFirstLoginPanel();
    	showFrame(frame);
	}

	/**
	 * Clamps the console's frame, packed to what it holds (the login or the main panel), to the
	 * usable area of the screen and centres it there.
	 */
	public static void initFrame()
	{
		// Uses the frame held by Manager, which the constructor sets before showing the login
		// panel.
		MainFrame frame = Manager.getFrame();

        // Insets are the areas the desktop reserves, such as a taskbar, on the default screen.
        Insets screen = Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        // This is the full size of the screen, insets included; the insets are subtracted below.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Usable area is the screen minus the reserved insets. For example, a 1280x1024 screen
        // with a 40-pixel bottom taskbar gives 1280x984.
        Dimension frameSize = new Dimension((int)dim.getWidth() - (screen.left + screen.right), (int)dim.getHeight() - (screen.top + screen.bottom));
        
        // getSize returns a copy, so clamping packedSize has no effect on the frame until setSize.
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

	private static void showFrame(MainFrame frame)
	{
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
        // Shown before initialization starts, so the login panel is visible while InitThread runs.
        frame.setVisible(true);
        
        // Initialization runs off the calling thread, so this constructor returns without waiting
        // for it.
        Thread startThread = new Thread(new InitThread());
        // An uncaught exception in InitThread is printed to System.err, which is the scm-ui.err
        // file when scm.console.log is on.
        startThread.start();
	}
	
	/**
	 * Picks the product-name images of the trial or the full product; main and the login call it.
	 */
	public static void updateStaticImagesBasedOnCurrentProductType()
	{
		try {
			// The trial check picks between two sets of product-name images. Both branches assign
			// both fields, so neither is left null unless an exception is thrown.
			if (Utility.isTrialVersion())
			{
				// Full resource paths resolved through ImageResource, not relative to this class
				// like the fields above.
				NAME_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ImageResource.getLocalResource("com/ralrora/scm/console/productname_trialware.gif")));
				MENU_BAR_CONSOLE_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ImageResource.getLocalResource("com/ralrora/scm/console/menubarconsoletext_trialware.gif")));
			}
			else
			{
				NAME_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ImageResource.getLocalResource("com/ralrora/scm/console/productname.gif")));
				MENU_BAR_CONSOLE_IMAGE = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ImageResource.getLocalResource("com/ralrora/scm/console/menubarconsoletext.gif")));
			}
    	} catch (Exception e) {
			// An exception leaves any field not yet assigned with its earlier value, which is null
			// on the first call.
			e.printStackTrace();
		}
	}

    /**
     * The steps run in a fixed order: look and feel, resource loader, product images, defaults,
     * shutdown hook, then the frame.
     */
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
    	// getPath does not URL-decode, so a space in the install location arrives as %20.
    	try {
			// Must come before any ImageResource.getLocalResource call below, which resolves the
			// localized images through this loader.
			MessageResources.getClassLoader(path);
    	} catch (Exception e) {
			// Startup goes on after a failure here.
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
        
        // Run by the AjaxSwing host, this is the web console, and its logins tell the server so.
        if (AjaxSwingCommonUtil.isAjaxSwingRunning())
        	GUIManager.setConsoleUsage(ActionConstants.CONSOLE_USAGE_PORTAL2);

    	// Everything above must be done before this call. The frame and its components are created
    	// with the look and feel, defaults and images already in place.
    	new ConsoleMain();
    }
}
