package com.ralrora.scm.common.log;

import java.util.HashMap;
import java.util.Locale;

/**
 *   This static class stores the static hashmap between the
 * language event type number and its meaning.
 */

public class LogEventType
{
  /**
       * The mapping between the log eventType and its description.
       */
  protected static HashMap agentPacketMap = new HashMap();
  protected static HashMap agentSecurityMap = new HashMap();
  protected static HashMap agentSystemMap = new HashMap();
  protected static HashMap agentTrafficMap = new HashMap();
  protected static HashMap agentBehaviorMap = new HashMap();
  
  protected static HashMap serverAdminMap = new HashMap();
  protected static HashMap serverClientMap = new HashMap();
  protected static HashMap serverEnforcerMap = new HashMap();
  protected static HashMap serverPolicyMap = new HashMap();
  protected static HashMap serverSystemMap = new HashMap();
  
  protected static HashMap enforcerClientMap = new HashMap();
  protected static HashMap enforcerSystemMap = new HashMap();
  protected static HashMap enforcerTrafficMap = new HashMap();
  
  /**
       * The locale to produce the corresponding language output
       */
  private static Locale locale;

    // default locale set
  static
  {
    setLocale(Locale.getDefault());
  }

  /**
       * Updates the event type maps to reflect the
       * specified locale.
       * All subsequent calls to getDescription() will use the new event map.
       *
       * @param loc The new locale to use
       */
  public static synchronized void setLocale(Locale loc)
  {
    // Tries to load each of the thirteen i18n <Type>EventType_<locale> classes for the new
    // locale, then en_US; those classes are not shipped, so each attempt fails silently.
    locale = loc;
    newAgentPacketInstance(loc);
    newAgentSecurityInstance(loc);
    newAgentSystemInstance(loc);
    newAgentTrafficInstance(loc);
    newAgentBehaviorInstance(loc);
    newServerAdminInstance(loc);
    newServerClientInstance(loc);
    newServerEnforcerInstance(loc);
    newServerPolicyInstance(loc);
    newServerSystemInstance(loc);
    newEnforcerClientInstance(loc);
    newEnforcerSystemInstance(loc);
    newEnforcerTrafficInstance(loc);
  }
  
  /**
       * Return the current locale language.
       *
       * @return String of current language
       */
  public static String getLanguage()
  {
    return locale.getLanguage();
  }

  /**
       * Return the current locale country.
       *
       * @return String of current country
       */
  public static String getCountry()
  {
    return locale.getCountry();
  }

  /**
       * Returns a Description of an LogEventType in the specified log.
       *
       * @param type Name of the target log type.
       * @param eventType The eventType which needs to be handled.
       * @return a description of the eventType.
       */
  public static String getDescription(String type, Integer eventType)
  {
    if (type == null || eventType == null)
      return null;

    String trans = null;
    
    // The three chains cover agent, server and enforcer names. Names are distinct, so at most one
    // assignment happens.
    if (type.equals("AgentPacketLog"))
    {
      trans = (String) agentPacketMap.get(eventType);
    }
    else if (type.equals("AgentSecurityLog"))
    {
      trans = (String) agentSecurityMap.get(eventType);
    }
    else if (type.equals("AgentSystemLog"))
    {
      trans = (String) agentSystemMap.get(eventType);
    }
    else if (type.equals("AgentTrafficLog"))
    {
      trans = (String) agentTrafficMap.get(eventType);
    }
    else if (type.equals("AgentBehaviorLog"))
    {
      trans = (String) agentBehaviorMap.get(eventType);
    }
    
    // This is a separate if, evaluated even after an agent match. It assigns only for server
    // names, so an earlier result stands.
    if (type.equals("ServerAdminLog"))
    {
      trans = (String) serverAdminMap.get(eventType);
    }
    else if (type.equals("ServerClientLog"))
    {
      trans = (String) serverClientMap.get(eventType);
    }
    else if (type.equals("ServerEnforcerLog"))
    {
      trans = (String) serverEnforcerMap.get(eventType);
    }
    else if (type.equals("ServerPolicyLog"))
    {
      trans = (String) serverPolicyMap.get(eventType);
    }
    else if (type.equals("ServerSystemLog"))
    {
      trans = (String) serverSystemMap.get(eventType);
    }
    
    // As above, this assigns only for enforcer names.
    if (type.equals("EnforcerClientLog"))
    {
      trans = (String) enforcerClientMap.get(eventType);
    }
    else if (type.equals("EnforcerSystemLog"))
    {
      trans = (String) enforcerSystemMap.get(eventType);
    }
    else if (type.equals("EnforcerTrafficLog"))
    {
      trans = (String) enforcerTrafficMap.get(eventType);
    }

    // For Others we use raw log eventType as description
    if (trans == null)
      trans = eventType.toString();

    return trans;
  }
  
  /**
       * Load a class for locale-specific description maps if a class for such a locale exists,
       * else load a class for the default locale (en_US).
       *
       * @param loc The locale to use
       */
  private static synchronized void newAgentPacketInstance(Locale loc)
  {
    newInstance(loc, "AgentPacketEventType");
  }
  
  private static synchronized void newAgentSecurityInstance(Locale loc)
  {
    newInstance(loc, "AgentSecurityEventType");
  }
  
  private static synchronized void newAgentSystemInstance(Locale loc)
  {
    newInstance(loc, "AgentSystemEventType");
  }
  
  private static synchronized void newAgentTrafficInstance(Locale loc)
  {
    newInstance(loc, "AgentTrafficEventType");
  }
  
  private static synchronized void newAgentBehaviorInstance(Locale loc)
  {
    newInstance(loc, "AgentBehaviorEventType");
  }
  
  private static synchronized void newServerAdminInstance(Locale loc)
  {
    newInstance(loc, "ServerAdminEventType");
  }
  
  private static synchronized void newServerClientInstance(Locale loc)
  {
    newInstance(loc, "ServerClientEventType");
  }
  
  private static synchronized void newServerEnforcerInstance(Locale loc)
  {
    newInstance(loc, "ServerEnforcerEventType");
  }
  
  private static synchronized void newServerPolicyInstance(Locale loc)
  {
    newInstance(loc, "ServerPolicyEventType");
  }
  
  private static synchronized void newServerSystemInstance(Locale loc)
  {
    newInstance(loc, "ServerSystemEventType");
  }
  
  private static synchronized void newEnforcerClientInstance(Locale loc)
  {
    newInstance(loc, "EnforcerClientEventType");
  }
  
  private static synchronized void newEnforcerSystemInstance(Locale loc)
  {
    newInstance(loc, "EnforcerSystemEventType");
  }
  
  private static synchronized void newEnforcerTrafficInstance(Locale loc)
  {
    newInstance(loc, "EnforcerTrafficEventType");
  }

  /**
   * Tries fileNameBase_language_country, e.g. "AgentSystemEventType_fr_FR", then
   * fileNameBase_en_US. A second failure is swallowed, and the created object is discarded.
   */
  private static synchronized void newInstance(Locale loc, String fileNameBase)
  {
    try
    {
      Class.forName("com.ralrora.scm.common.log.i18n." + fileNameBase
          + '_' + loc.getLanguage() + '_' + // java defined.
          loc.getCountry()).newInstance();
    }
    catch (Exception te)
    {
      // If we failed to find any i18n file for this locale, change back to default locale
      try
      {
        Class.forName("com.ralrora.scm.common.log.i18n." + fileNameBase
            + '_' + "en_US").newInstance();
      }
      catch (Exception e)
      {
        // ignore default initiation exception
      }
    }
  }
}
