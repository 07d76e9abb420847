/*
 * Wraps one software deployment entity, which may be null, together with its target package, and
 * lets the console read and edit the entity's settings: download source, forced deployment,
 * auto-upgrade options, schedule window, user notification and snooze. Most instance getters for
 * an optional setting delegate to a static overload that takes the sub-object, so the same
 * defaulting rules apply to a bare DeploymentSchedule, DeploymentNotification, DeploymentSnooze or
 * AutoUpgradeContentOption. Most instance methods return a fixed fallback or do nothing when the
 * wrapped entity is null. Setters create a missing sub-object and attach it to the entity before
 * changing it, so the edits land on the entity itself. The static factories build a fresh entity
 * linked to a package id, and a schedule whose duration is computed from start and end clock
 * times.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AutoUpgradeContentOption;
import com.ralrora.scm.common.configobject.schema.DeploymentNotification;
import com.ralrora.scm.common.configobject.schema.DeploymentNotificationBeforeUpdate;
import com.ralrora.scm.common.configobject.schema.DeploymentSchedule;
import com.ralrora.scm.common.configobject.schema.DeploymentSnooze;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;

/**
 * logic object for SoftwareDeploymentEntity
 */
public class SoftwareDeploymentEntityObject
{

    public static final int MAX_LENGTH_NOTIFICATION = 128;
    public static final int MAX_LINES_NOTIFICATION = 2;

    /**
     * The wrapped entity, which may be null; most accessors then return false, null, "" or a
     * default, and setters return without doing anything.
     */
    protected SoftwareDeploymentEntity deploymentEntity = null;
    protected SoftwarePackageObject softwarePackageObj = null;
    /**
     * Supplied by the caller rather than derived from the package; the two-argument constructor
     * sets it to true.
     */
    private boolean isSoftwarePackageAvailable;

    public SoftwareDeploymentEntityObject(SoftwareDeploymentEntity deploymentEntity, SoftwarePackage softwarePackage)
    {
        // Defaults package availability to true.
        this(deploymentEntity,softwarePackage, true);
    }
    public SoftwareDeploymentEntityObject(SoftwareDeploymentEntity deploymentEntity, SoftwarePackage softwarePackage, boolean isSoftwarePackageAvailable)
    {
        this.deploymentEntity = deploymentEntity;
        // The package is wrapped even when it is null, as newInstanceObject passes it, so
        // softwarePackageObj itself is non-null after construction.
        softwarePackageObj = new SoftwarePackageObject(softwarePackage);
        this.isSoftwarePackageAvailable = isSoftwarePackageAvailable;

    }

    /**
     * Writes the enable flag, the randomization and the start/end window into the given
     * DeploymentSchedule, creating its inner Schedule if it is missing. The end time is stored as
     * a duration in seconds, not as a clock time. Start and end are 24-hour clock values.
     */
    public static void modifyDeploymentSchedule(DeploymentSchedule deploymentSchedule, boolean enabled, int startHour, int startMinute, int startSecond,
        int toHour, int toMinute, int toSecond,
        int randomizedDays)
    {
        deploymentSchedule.setOptEnable(enabled);
        // For example, 2 days becomes 2*24*3600 = 172800 seconds.
        deploymentSchedule.setOptRandomizeTime(randomizedDays*24*3600); // days to seconds

        Schedule schedule = deploymentSchedule.getSchedule();

        // Needed only by direct callers whose schedule has no inner Schedule;
        // newDeploymentSchedule and setSchedule attach one beforehand.
        if (schedule == null)
        {
            schedule = new Schedule();
            deploymentSchedule.setSchedule(schedule);
        }

        // The inner Schedule is always enabled; the caller's flag goes only on the outer
        // DeploymentSchedule, which is what the enable getters read.
        schedule.setOptEnable(Boolean.TRUE);

        schedule.setOptStartHour(String.valueOf(startHour));    // Hour (0-23) Min, Sec Start window for a client starting the Enforcement
        schedule.setOptStartMinute(startMinute);
        schedule.setOptStartSecond(startSecond);

        // Duration in seconds from start time to end time; if the end time is
        // not after the start time, the window wraps past midnight.
        boolean startTimeBeforeToTime = true;

        // Compares hour, then minute, then second to decide whether the end is strictly later than
        // the start on the same day. An identical start and end counts as not later, so 10:00:00
        // to 10:00:00 gives diffHours 24 and a duration of 86400 seconds, a full day.
        if (startHour > toHour)
        {
            startTimeBeforeToTime = false;
        }
        else
        {
            if (startHour == toHour)
            {
                if (startMinute < toMinute)
                {
                    startTimeBeforeToTime = true;
                }
                else
                {
                    if (startMinute > toMinute)
                    {
                        startTimeBeforeToTime = false;
                    }
                    else
                    {
                        startTimeBeforeToTime = startSecond < toSecond ? true : false;
                    }
                }
            }
        }

        // Only the hours wrap. Negative minute or second differences are fine because all parts
        // are summed in seconds. Example: 23:50:00 to 01:10:00 gives diffHours 24-23+1 = 2 and
        // diffMinutes -40, so the duration is 7200-2400 = 4800 seconds. 08:30:00 to 17:15:00 gives
        // 9*3600 - 15*60 = 31500 seconds.
        int diffHours = startTimeBeforeToTime? toHour-startHour: 24-startHour+toHour;
        int diffMinutes = toMinute-startMinute;
        int diffSeconds = toSecond-startSecond;

        int duration = diffHours*3600 + diffMinutes*60 + diffSeconds;
        // Prints the inputs and the computed parts to standard output on every call.
        System.out.println("setSchedule: "+startHour+","+startMinute+","+startSecond+"; "+toHour+","+toMinute+","+toSecond+"; "+
            diffHours+","+diffMinutes+","+diffSeconds+"; "+duration);
        deploymentSchedule.setOptDuration(duration);
    }


    /**
     * Builds a new DeploymentSchedule with an inner Schedule and fills it through
     * modifyDeploymentSchedule, so it follows the same duration and randomization rules; the
     * result is not yet attached to any entity.
     */
    public static DeploymentSchedule newDeploymentSchedule( boolean enabled, int startHour, int startMinute, int startSecond,
        int toHour, int toMinute, int toSecond,
        int randomizedDays)
    {
        DeploymentSchedule deploymentSchedule = new DeploymentSchedule();
        Schedule schedule = new Schedule();
        deploymentSchedule.setSchedule(schedule);

        modifyDeploymentSchedule(deploymentSchedule, enabled, startHour, startMinute, startSecond, toHour, toMinute, toSecond, randomizedDays);
        return deploymentSchedule;
    }

    /**
     * Wraps a single include-content flag in a new option object that is detached from any entity.
     */
    public static AutoUpgradeContentOption newAutoUpgradeContentOption(boolean includeContentInAutoUpgradePackage)
    {
        AutoUpgradeContentOption contentOption = new AutoUpgradeContentOption();
        contentOption.setOptIncludeContentInAutoUpgradePackage(includeContentInAutoUpgradePackage);
        return contentOption;
    }


    // clone the deployment entity itself
    public Object cloneEntity()
    {
        // No entity means there is nothing to copy.
        if (deploymentEntity == null)
        {
            return null;
        }

        // The copy is made by serializing the entity to bytes and reading them back with readXML,
        // which gives a separate object graph from deploymentEntity. Any exception thrown while
        // copying or while updating reference counts is caught, and the method then returns null.
        try
        {
            SoftwareDeploymentEntity entity = (SoftwareDeploymentEntity) SoftwareDeploymentEntity.readXML(deploymentEntity.getBytes());

            // the clone also references the installation features and settings,
            // so increment the reference count of non-system ones
    		  ObjReference objCIFRef = entity.getObjReferenceByType("ClientInstallationFeatures");

    		  // Raised counts are written back through DataobjectManager in "Merge" mode. When a
    		  // reference of either type is absent, that step is skipped.
    		  DataobjectManager manager = DataobjectManager.getInstance();
    		  if(objCIFRef != null) {
    		    ClientInstallationFeatureObject sOldObject = new ClientInstallationFeatureObject(manager.getClientInstallationFeatures(objCIFRef.getTargetId()));
    		    if( sOldObject!= null && !sOldObject.isSystemObject()) {
    			 sOldObject.incRefCount();
    			 manager.updateClientInstallationFeatures("Merge", sOldObject.getClientInstallationFeatures());
    		    }
    		  }

    		  // Same steps for the installation settings reference.
    		  ObjReference objCIIRef = entity.getObjReferenceByType("ClientInstallationSettings");
        	  if(objCIIRef != null) {
        		ClientInstallationSettingObject sOldInstallSettingsObject = new ClientInstallationSettingObject(manager.getClientInstallationSettings(objCIIRef.getTargetId()));

        	      if (sOldInstallSettingsObject != null && !sOldInstallSettingsObject.isSystemObject()) {
        	    	  sOldInstallSettingsObject.incRefCount();
        	    	  manager.updateClientInstallationSettings("Merge", sOldInstallSettingsObject.getClientInstallationSettings());
    		  }
    		}
            // Returned as Object, although the value is a SoftwareDeploymentEntity.
            return entity;
        }
        catch (RuntimeException ex)
        {
            return null;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Wraps a new entity for the package id with a null package, so the availability flag is true
     * and the package object has no package data.
     */
    public static SoftwareDeploymentEntityObject newInstanceObject(String packageId)
    {
        SoftwareDeploymentEntity  entity = newInstance(packageId);
        return new SoftwareDeploymentEntityObject(entity, null);
    }

    /**
     * A new entity starts enabled, stamped with server time, linked to the package, and holding an
     * empty PackageSource. The link's type "SoftwarePackage" and name "TargetSoftwarePackageLink"
     * must match the lookup in getPckageId, or the id will not be found.
     */
    public static SoftwareDeploymentEntity  newInstance(String packageId)
    {
        SoftwareDeploymentEntity  softwareDeploymentEntity = new SoftwareDeploymentEntity ();

        // mark as enable
        softwareDeploymentEntity.setOptEnable(Boolean.TRUE);

        //set creation Time
        softwareDeploymentEntity.setCreationTime(TimeUtil.getServerTime());

        // reference to the target software package
        ObjReference or = new ObjReference();
        or.setTargetId(packageId);
        or.setTargetType("SoftwarePackage");
        or.setOptDescription("SoftwarePackage");
        or.setOptEnable(Boolean.TRUE);
        or.setName("TargetSoftwarePackageLink");

        softwareDeploymentEntity.addObjReference(or);

        // create  package source object and add to deploy entity
        PackageSource packageSource = new PackageSource();
        // Created up front because the download-source methods call getPackageSource without a
        // null check.
        softwareDeploymentEntity.setPackageSource(packageSource);

        return  softwareDeploymentEntity;                   // return the deployment entity
    }

    public boolean isSoftwarePackageAvailable()
    {
        return isSoftwarePackageAvailable;
    }

    public SoftwareDeploymentPolicy getSoftwareDeploymentPolicy()
    {
        if (deploymentEntity == null)
        {
            return null;
        }

        // The policy is the entity's parent in the object tree; a parent of any other type makes
        // this cast throw ClassCastException.
        return (SoftwareDeploymentPolicy)deploymentEntity.getParent();
    }

    public SoftwareDeploymentEntity getSoftwareDeploymentEntity()
    {
        return deploymentEntity;
    }


    public SoftwarePackage getSoftwarePackage()
    {
        // Returns the package given at construction, not a lookup of the id that getPckageId
        // returns.
        return softwarePackageObj.getSoftwarePackage();
    }


    /**
     * With no entity, both this method and isDownloadSourceExternal return true.
     */
    public boolean isDownloadSourceInternal()
    {
        if (deploymentEntity == null)
        {
            return true;
        }

        PackageSource source = deploymentEntity.getPackageSource();
        // Compares the stored server code with PackageSource.SEM_SERVER using equals.
        return source.getSourceServer ().equals (PackageSource.SEM_SERVER);
    }

    public boolean isDownloadSourceExternal()
    {
        if (deploymentEntity == null)
        {
            return true;
        }

        PackageSource source = deploymentEntity.getPackageSource();
        return source.getSourceServer ().equals (PackageSource.EXTERNAL_URL);
    }

    public String getDownloadSourceUrl()
    {
        if (deploymentEntity == null)
        {
            return "";
        }

        PackageSource source = deploymentEntity.getPackageSource();
        String url = source.getOptPackageSourceExternalUrl();

        // An unset URL is turned into "" so callers can display it directly.
        return url == null ? "" : url;
    }

    /**
     * A null server leaves the source untouched even when a url is given. A null url keeps the
     * stored URL, so switching to the internal server does not clear an external URL.
     */
    public void setDownloadSource(Integer server, String url)
    {
        if ((deploymentEntity == null) || (server == null))
        {
            return;
        }

        PackageSource source = deploymentEntity.getPackageSource();
        source.setSourceServer(server);

        if (url != null)
        {
            source.setOptPackageSourceExternalUrl(url);
        }
    }

    public boolean isForeceDeployment()
    {
        if (deploymentEntity == null)
        {
            return false;
        }

        Boolean fd = deploymentEntity.getOptForceDeployment();
        // An explicit value wins; when it is unset, the schema default from getDefForceDeployment
        // applies. The other boolean getters below follow the same explicit-then-default rule
        // unless noted.
        return fd == null ? deploymentEntity.getDefForceDeployment() : fd.booleanValue();
    }

    public void setForceDeployment(boolean force)
    {
        if (deploymentEntity == null)
        {
            return;
        }

        deploymentEntity.setOptForceDeployment(force);
    }

    public boolean isAutoUpgradeToEnglish()
    {
        if (deploymentEntity == null)
        {
            return false;
        }

        Boolean autoUpgradeToEnglish = deploymentEntity.getOptAutoUpgradeToEnglish();
        return autoUpgradeToEnglish == null ? deploymentEntity.getDefAutoUpgradeToEnglish() : autoUpgradeToEnglish.booleanValue();
    }

    public void setAutoUpgradeToEnglish(boolean autoUpgradeToEnglish)
    {
        if (deploymentEntity == null)
        {
            return;
        }

        deploymentEntity.setOptAutoUpgradeToEnglish(autoUpgradeToEnglish);
    }

    /**
     * Randomization window of the schedule, in seconds; 0 when there is no schedule.
     */
    public int getRandomizedTime() // in seconds
    {
        DeploymentSchedule deploymentSchedule = getDeploymentSchedule();
        return getRandomizedTime(deploymentSchedule);
    }

    public static int getRandomizedTime(DeploymentSchedule deploymentSchedule)
    {
        if (deploymentSchedule == null)
        {
            return 0;
        }

        // An unset value falls back to the schema default rather than to 0.
        if (deploymentSchedule.getOptRandomizeTime() == null)
        {
            return deploymentSchedule.getDefRandomizeTime();
        }
        else
        {
            return deploymentSchedule.getOptRandomizeTime();
        }
    }

    /**
     * Gives the same result as isScheduleEnabled(). Both read the outer DeploymentSchedule flag,
     * not the inner Schedule, which modifyDeploymentSchedule always enables.
     */
    public boolean isDeploymentScheduleEnabled()
    {
        DeploymentSchedule deploymentSchedule = getDeploymentSchedule();

        if (deploymentSchedule == null)
        {
            return false;
        }

        if (deploymentSchedule.getOptEnable () ==null)
        {
            return deploymentSchedule.getDefEnable();
        }
        else
        {
            return deploymentSchedule.getOptEnable();
        }
    }


    public DeploymentSchedule getDeploymentSchedule()
    {
        if (deploymentEntity == null)
        {
            return null;
        }

        // Null when no schedule has been set; the getters built on this method then report
        // disabled and 0 seconds of randomization.
        return deploymentEntity.getOptDeploymentSchedule();
    }

    public Schedule getSchedule()
    {
        DeploymentSchedule deploymentSchedule = getDeploymentSchedule();

        if (deploymentSchedule == null)
        {
            return null;
        }

        return deploymentSchedule.getSchedule();
    }

    public boolean isScheduleEnabled()
    {
        DeploymentSchedule schedule = getDeploymentSchedule();
        return isScheduleEnabled(schedule);
    }

    public static boolean isScheduleEnabled(DeploymentSchedule schedule)
    {
        if (schedule == null)
        {
            return false;
        }
        else
        {
            if (schedule.getOptEnable() == null)
            {
                return schedule.getDefEnable();
            }
            else
            {
                return schedule.getOptEnable();
            }
        }
    }

    /**
     * Builds a localized sentence from the entity's creation time, formatted as a long date-time.
     * The schedule window itself is not part of the text.
     */
    public String getScheduleDisplayString()
    {
        String str = "";

        if (deploymentEntity == null)
        {
            return str;
        }

        str = MessageFormat.format(MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.logicobject.logicobject",
                                "SoftwareDeploymentEntityObject.DeploymentCanStartOnFollowedByDate"),
                            Utility.getLongDateTimeString(deploymentEntity.getCreationTime().longValue(), null));

        return str;
    }


    /**
     * Replaces the whole schedule object, null included.
     */
    public void setSchedule(DeploymentSchedule deploymentSchedule)
    {
        if (deploymentEntity == null)
        {
            return;
        }

        deploymentEntity.setOptDeploymentSchedule(deploymentSchedule);
    }


    /**
     * Edits the existing schedule in place. If there is none, it first creates one with an inner
     * Schedule and attaches it to the entity, so the changes are kept.
     */
    public void setSchedule(boolean enabled, int startHour, int startMinute, int startSecond,
        int toHour, int toMinute, int toSecond,
        int randomizedDays)
    {
        DeploymentSchedule deploymentSchedule = getDeploymentSchedule();

        if (deploymentSchedule == null)
        {
            deploymentSchedule = new DeploymentSchedule();
            Schedule schedule = new Schedule();

            deploymentSchedule.setSchedule(schedule);
            deploymentEntity.setOptDeploymentSchedule(deploymentSchedule);
        }


        modifyDeploymentSchedule(deploymentSchedule, enabled, startHour,startMinute,startSecond,toHour,toMinute,toSecond, randomizedDays);

     }



    /**
     * Finds the package link by the type and name written in newInstance. Returns null when there
     * is no entity or no such link.
     */
    public String getPckageId()
    {
        if (deploymentEntity == null)
        {
            return null;
        }

        ObjReference or = deploymentEntity.getObjReferenceByTypeAndName(
                                            "SoftwarePackage",
                                            "TargetSoftwarePackageLink");
        return or == null ? null : or.getTargetId();
    }


    public DeploymentNotification getNotification()
    {
        if (deploymentEntity == null)
        {
            return null;
        }

        return deploymentEntity.getOptDeploymentNotification();
    }

    public boolean isNotificationEnabled()
    {
        DeploymentNotification notification = getNotification();
        return isNotificationEnabled(notification);
    }

    /**
     * Unlike the schedule, an unset enable flag here means disabled; there is no fallback to a
     * schema default.
     */
    public static boolean isNotificationEnabled(DeploymentNotification notification)
    {
        if (notification == null)
        {
            return false;
        }
        else
        {
            return notification.getOptEnable() == null ? false : notification.getOptEnable().booleanValue();
        }
    }

    public String getNotificationText()
    {
        DeploymentNotification notification = getNotification();
        return getNotificationText(notification);
    }

    /**
     * The text lives on the nested before-update object. Returns null when either level is
     * missing.
     */
    public static String getNotificationText(DeploymentNotification notification)
    {
        if (notification == null)
        {
            return null;
        }

        DeploymentNotificationBeforeUpdate update = notification.getOptDeploymentNotificationBeforeUpdate();

        if (update == null)
        {
            return null;
        }

        return update.getOptAdditionalText();
    }

    /**
     * The notification is removed only when it is disabled and has no text. A disabled
     * notification that has text is kept, so the text survives.
     */
    public void setNotification(boolean enabled, String text)
    {
        if (deploymentEntity == null)
        {
            return;
        }
        // Example: (false, null) and (false, "") clear the notification, while (false, "Please
        // save your work") keeps it with enable set to false.
        if (!enabled && ((text == null) || (text.length() <
                1)))
        {
            deploymentEntity.setOptDeploymentNotification(null);
            return;
        }

        DeploymentNotification notification = deploymentEntity.getOptDeploymentNotification();

        if (notification == null)
        {
            notification = new DeploymentNotification();
            deploymentEntity.setOptDeploymentNotification(notification);
        }

        notification.setOptEnable(enabled);

        // Each call replaces any earlier before-update object with a fresh one that carries the
        // same enable value as its parent.
        DeploymentNotificationBeforeUpdate update = new DeploymentNotificationBeforeUpdate();
        update.setOptEnable(enabled);
        update.setOptAdditionalText(text);

        notification.setOptDeploymentNotificationBeforeUpdate(update);
    }


    public DeploymentSnooze getSnooze()
    {
        if (deploymentEntity == null)
        {
            return null;
        }

        return deploymentEntity.getOptDeploymentSnooze();
    }

    public boolean isSnoozeEnabled()
    {
        DeploymentSnooze snooze = getSnooze();
        return isSnoozeEnabled(snooze);
    }

    public static boolean isSnoozeEnabled(DeploymentSnooze snooze)
    {
        if (snooze == null)
        {
            return false;
        }
        else
        {
            return snooze.getOptEnable() == null ? false : snooze.getOptEnable().booleanValue();
        }
    }

    public int getSnoozeMinTimeInSecs()     // default is 30 minutes
    {
        DeploymentSnooze snooze = getSnooze();
        return getSnoozeMinTimeInSecs(snooze);
    }

    /**
     * Returns the stored minimum, or 30*60 = 1800 seconds when there is no snooze or no minimum.
     */
    public static int getSnoozeMinTimeInSecs(DeploymentSnooze snooze)
    {
        if (snooze == null)
        {
            return (30*60);
        }
        else
        {
            return snooze.getMinimumTime() == null ? (30*60) : snooze.getMinimumTime().intValue();
        }
    }

    public int getSnoozeMaxTimeInSecs()     // default is 24 Hours
    {
        DeploymentSnooze snooze = getSnooze();
        return getSnoozeMaxTimeInSecs(snooze);
    }

    /**
     * Returns the stored maximum, or 24*60*60 = 86400 seconds when there is no snooze or no
     * maximum.
     */
    public static int getSnoozeMaxTimeInSecs(DeploymentSnooze snooze)
    {
        if (snooze == null)
        {
            return (24*60*60);
        }
        else
        {
            return snooze.getOptMaximumTime() == null ? (24*60*60) : snooze.getOptMaximumTime().intValue();
        }
    }

    /**
     * Overwrites the enable flag, minimum and maximum together, creating and attaching the snooze
     * if it is missing. The times are stored in seconds exactly as given.
     */
    public void setSnooze(boolean enabled, int minTimeInSecs, int maxTimeInSecs)
    {
        if (deploymentEntity == null)
        {
            return;
        }
        DeploymentSnooze snooze = deploymentEntity.getOptDeploymentSnooze();

        if (snooze == null)
        {
            snooze = new DeploymentSnooze();
            deploymentEntity.setOptDeploymentSnooze(snooze);
        }

        snooze.setOptEnable(enabled);
        snooze.setMinimumTime(minTimeInSecs);
        snooze.setOptMaximumTime(maxTimeInSecs);
    }

    public AutoUpgradeContentOption getAutoUpgradeContentOption()
    {
        if (deploymentEntity == null)
        {
            return null;
        }

        return deploymentEntity.getOptAutoUpgradeContentOption();
    }

    public boolean isIncludeContentInAutoUpgradePackage()
    {
        AutoUpgradeContentOption contentOption = getAutoUpgradeContentOption();
        return isIncludeContentInAutoUpgradePackage(contentOption);
    }

    /**
     * Returns true when the option object is absent, and the schema default when the object exists
     * but the flag is unset.
     */
    public static boolean isIncludeContentInAutoUpgradePackage(AutoUpgradeContentOption contentOption)
    {
        if (contentOption == null)
        {
            return true; // default
        }
        else
        {
            return contentOption.getOptIncludeContentInAutoUpgradePackage() == null ? contentOption.getDefIncludeContentInAutoUpgradePackage() : contentOption.getOptIncludeContentInAutoUpgradePackage().booleanValue();
        }
    }


    /**
     * Edits the option already on the entity in place, creating and attaching one only when it is
     * missing; newAutoUpgradeContentOption, by contrast, builds a detached object.
     */
    public void setAutoUpgradeContentOption(boolean includeContentInAutoUpgradePackage)
    {
        if (deploymentEntity == null)
        {
            return;
        }

        AutoUpgradeContentOption contentOption = deploymentEntity.getOptAutoUpgradeContentOption();

        if (contentOption == null)
        {
            contentOption = new AutoUpgradeContentOption();
            deploymentEntity.setOptAutoUpgradeContentOption(contentOption);
        }

        contentOption.setOptIncludeContentInAutoUpgradePackage(includeContentInAutoUpgradePackage);
    }
}
