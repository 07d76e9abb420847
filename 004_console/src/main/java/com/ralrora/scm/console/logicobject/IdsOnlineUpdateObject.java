/*
 * Wraps the IDS online update settings of the login's optional domain for the console. The static
 * factory loads that domain through DataobjectManager, takes the object returned by
 * PolicyHandler.getCopyOfObj, and makes sure it holds a settings object. The getters resolve each
 * option by preferring the stored value over its default, and the setters write straight into the
 * settings object held in that domain. saveOnlineUpdateSchedule then merges the whole domain back,
 * so setter changes take effect only once it is called.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.FwIdsOnlineUpdate;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class IdsOnlineUpdateObject
{
    SemDomain _domain;
    private FwIdsOnlineUpdate _idsOnlineUpdateObjct;


    public IdsOnlineUpdateObject(SemDomain domain, FwIdsOnlineUpdate fwIdsObj) throws ConsoleException
    {
        _domain = domain;
        _idsOnlineUpdateObjct = fwIdsObj;
    }

    public IdsOnlineUpdateObject(FwIdsOnlineUpdate fwIdsObj)
    {

        _idsOnlineUpdateObjct = fwIdsObj;
    }

    public static IdsOnlineUpdateObject getIdsOnlineUpdateObject() throws ConsoleException
    {
        //get Domain Info
        DataobjectManager dm = DataobjectManager.getInstance();

        SemDomain rawDom =(SemDomain) dm.getObjectByGUID("SemDomain",
                                                         dm.getLoginInformation().getOptDomainGUID());

        SemDomain domain = (SemDomain) PolicyHandler.getCopyOfObj(rawDom);

        //get the IDS online update settings, creating them if missing
        FwIdsOnlineUpdate fwIdsObj = domain.getOptFwIdsOnlineUpdate();
        if (null == fwIdsObj)
        {
            fwIdsObj = new FwIdsOnlineUpdate();
            // Attaching the new settings to the domain lets a later merge carry them. Otherwise
            // setter changes would stay only in this wrapper.
            domain.setOptFwIdsOnlineUpdate(fwIdsObj);
            fwIdsObj.setOptAutomaticUpdate(Boolean.FALSE);
        }

        return new IdsOnlineUpdateObject(domain, fwIdsObj);
    }


    public boolean getAutomaticUpdate()
    {
        Boolean autoUpdate = _idsOnlineUpdateObjct.getOptAutomaticUpdate();
         // A missing stored flag falls back to the settings object's default.
         if (autoUpdate == null) autoUpdate = _idsOnlineUpdateObjct.getDefAutomaticUpdate();
         return autoUpdate;
    }

    public String getUpdateUrl()
    {
        // When the default flag resolves true, the fixed URL wins even if a custom URL is stored.
        if(isUsingDefaultUrl())
        {
            return "https://updates.example/notify/idsupdate/idslibinfo.txt";
        }
        else
           {
            return _idsOnlineUpdateObjct.getOptUpdateUrl();
           }
    }

    public String getOptUpdateUrl()
    {
        return _idsOnlineUpdateObjct.getOptUpdateUrl();
      
    }

    public boolean isUsingDefaultUrl()
    {
        // A stored choice overrides the default. The default applies only when nothing was stored.
        boolean useDefaultUrl =  ((_idsOnlineUpdateObjct.getOptUseDefaultUrl() == null)
                                        ?  _idsOnlineUpdateObjct.getDefUseDefaultUrl()
                                        :  _idsOnlineUpdateObjct.getOptUseDefaultUrl());

        return useDefaultUrl;
    }


    public Schedule getSchedule()
    {
        Schedule schd = _idsOnlineUpdateObjct.getOptSchedule();
        // This getter writes the schedule it builds (hour "0", minute 0, day "6") into the
        // settings. After that, getUpdateFrequency no longer sees a missing schedule.
        if (schd == null)
        {
            schd = new Schedule();
            schd.setOptStartHour("0");
            schd.setOptStartMinute(new Integer(0));
            schd.setOptStartDayOfWeek("6");
            _idsOnlineUpdateObjct.setOptSchedule(schd);
        }

        return schd;
    }

    public void setSchedule(Schedule schedule)
    {
        _idsOnlineUpdateObjct.setOptSchedule(schedule);
    }

    public void setUpdateUrl(String url)
    {
         _idsOnlineUpdateObjct.setOptUpdateUrl(url);
    }

    public void setUseDefaultUrl(Boolean useDefaultUrl)
    {
         _idsOnlineUpdateObjct.setOptUseDefaultUrl(useDefaultUrl);
    }

    public void setAutomaticUpdate(boolean enableUpdate)
    {
        _idsOnlineUpdateObjct.setOptAutomaticUpdate(new Boolean(enableUpdate));
            
    }

    public int getUpdateFrequency() {

        Schedule schd = _idsOnlineUpdateObjct.getOptSchedule();
         // Unlike getSchedule, a missing schedule yields 0 here and nothing is created.
         if (schd == null) return 0;
         //hour is stored as a String
         int hour = 0;
         if (schd.getOptStartHour() != null)
         {
             try
             {
                 hour = Integer.parseInt(schd.getOptStartHour());
             }
             catch (NumberFormatException e)
             {
                 hour = 0;
                 // A non-numeric hour counts as 0 and is only reported on stderr, so the result
                 // then reflects the minutes alone.
                 System.err.println("Error:IdsOnlineUpdate:Could not retrieve StartHour");
             }
         }
         //minutes are stored as an Integer
         int minute = 0;
         if (schd.getOptStartMinute() != null)
             minute = schd.getOptStartMinute().intValue();

         // For example, hour "2" and minute 30 give 7200 + 1800 = 9000 seconds.
         return ( hour*3600 + minute*60);
    }


    public void setUpdateFrequency(int frequencyInSeconds)
    {

        Schedule schd = _idsOnlineUpdateObjct.getOptSchedule();
        if (schd == null)
        {
            schd = new Schedule();
            _idsOnlineUpdateObjct.setOptSchedule(schd);
        }

        int startHour = frequencyInSeconds / 3600;
        // For example, 9059 seconds gives hour 2 and minute (9059 - 7200) / 60 = 30. The leftover
        // seconds are dropped, and the day of week is left as it was.
        int startMinute = (frequencyInSeconds - startHour*3600) / 60;

        schd.setOptStartHour(String.valueOf(startHour));
        schd.setOptStartMinute(new Integer(startMinute));

    }

    public void saveOnlineUpdateSchedule() throws ConsoleException
    {

        DataobjectManager dm = DataobjectManager.getInstance();

        // The merge sends the whole domain, so every setter change made through this wrapper is
        // saved together.
        dm.updateSemDomain("Merge", _domain);
    }

}
