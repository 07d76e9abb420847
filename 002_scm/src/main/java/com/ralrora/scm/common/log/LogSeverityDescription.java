/*
 * Turns a log record's numeric severity into display text, choosing one of six lookup tables by a
 * log-type string. The static initializer fills every table through setLocale, which runs one
 * filler method per table. Each filler fetches its text from MessageResources under the bundle
 * com.ralrora.scm.common.log.log and a key specific to the log type. getDescription then reads the
 * table for the given type, and falls back to the number's own text when the type or the id is not
 * found. All methods are static and synchronized on the class, so a refill and a lookup never
 * overlap.
 */
package com.ralrora.scm.common.log;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;

/** 
 * Map the severity id to description based on the log type.
 */
public class LogSeverityDescription
{
   /**
    * Agent security severities hold sixteen ids, 0 through 15, in bands of four. Keys are boxed
    * Integers, and HashMap.get matches them by equals, so a caller may pass any Integer with the
    * same value.
    */
   private static final HashMap<Integer,String> agentSecurityMap = new HashMap<Integer,String>();
   /**
    * Holds four ids, 0 to 3, as enforcerSystemMap also does.
    */
   private static final HashMap<Integer,String> agentSystemMap = new HashMap<Integer,String>();
   private static final HashMap<Integer,String> agentTrafficMap = new HashMap<Integer,String>();
   private static final HashMap<Integer,String> agentBehaviorMap = new HashMap<Integer,String>();
   /**
    * Keyed by java.util.logging.Level.intValue() rather than a small index. ServerAdminLog and
    * ServerSystemLog share this table.
    */
   private static final HashMap<Integer,String> serverMap = new HashMap<Integer,String>();
   private static final HashMap<Integer,String> enforcerSystemMap = new HashMap<Integer,String>();
   static {
      // Runs once, when the class is initialized. It must stay below the map declarations: static
      // initializers run in source order, so placed above them it would call put on null fields
      // and class loading would fail.
      setLocale(Locale.getDefault());
   }

   /**
    * Refills all six tables. Each filler calls put on the same keys, so a second call replaces
    * text in place and never adds or removes ids. Because the method is synchronized on the class,
    * it cannot interleave with getDescription.
    */
   public static synchronized void setLocale(Locale l){
      // The tables are independent of each other, so the order of these six calls does not matter.
      newAgentSecurityInstance(l);
      newAgentSystemInstance(l);
      newAgentTrafficInstance(l);
      newAgentBehaviorInstance(l);
      newServerInstance(l);
      newEnforcerSystemInstance(l);
   }

   /**
    * Returns null when either argument is null. Otherwise it returns a non-null string: the table
    * text, or id.toString() when the type is unknown or the id is absent from its table. For
    * example, ("AgentSecurityLog", 5) gives the Major text, ("AgentSystemLog", 7) gives "7", and
    * ("Other", 2) gives "2". Type names are compared case-sensitively with equals.
    */
   public static synchronized String getDescription(String logType, Integer id){
      if((logType != null) && (id != null)){
         // desc stays null when no branch below matches, and the fallback at the end relies on
         // that.
         String desc = null;
         // The three agent checks form one else-if chain, so once one type matches, the rest are
         // skipped.
         if(logType.equals("AgentSecurityLog")){
            desc = agentSecurityMap.get(id);
         }
         else if(logType.equals("AgentSystemLog")){
	    desc = agentSystemMap.get(id);
         }
         else if(logType.equals("AgentTrafficLog")){
	    desc = agentTrafficMap.get(id);
         }
         else if(logType.equals("AgentBehaviorLog")){
	    desc = agentBehaviorMap.get(id);
         }
	 //Severity id is 'int' in the case of server. Server log ids
	 //are the java.util.logging.Level integer values (intValue()).
	 if(logType.equals("ServerAdminLog") || logType.equals("ServerSystemLog")){
	    // Level.WARNING is 900, so id 900 gives the Warning text, and 1000 (SEVERE) gives the
	    // Error text.
	    desc = serverMap.get(id);
	 }     

         // This check and the server check are separate ifs rather than else-if links. The type
         // strings all differ, so at most one branch assigns desc.
         if(logType.equals("EnforcerSystemLog")){
	    desc = enforcerSystemMap.get(id);
	 }

	 // Reached both for unknown types and for unmapped ids, so the caller still gets printable
	 // text.
	 if(desc == null){
            desc = id.toString();
	 }
         return desc; 
      }
      return null;
   }

   /**
    * Ids fall in four bands of four: 0 to 3 Critical, 4 to 7 Major, 8 to 11 Minor, 12 to 15 Info,
    * so the band is id / 4. For example, id 9 gives 9 / 4 = 2, which is Minor. Lower ids are more
    * severe here. Ids outside 0 to 15 have no entry and show as numbers.
    */
   private static synchronized void newAgentSecurityInstance(Locale l){
     agentSecurityMap.put(Integer.valueOf(0), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Critical"));
     agentSecurityMap.put(Integer.valueOf(1), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Critical"));
     agentSecurityMap.put(Integer.valueOf(2), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Critical"));
     agentSecurityMap.put(Integer.valueOf(3), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Critical"));

     agentSecurityMap.put(Integer.valueOf(4), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Major"));
     agentSecurityMap.put(Integer.valueOf(5), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Major"));
     agentSecurityMap.put(Integer.valueOf(6), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Major"));
     agentSecurityMap.put(Integer.valueOf(7), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Major"));

     agentSecurityMap.put(Integer.valueOf(8), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Minor"));
     agentSecurityMap.put(Integer.valueOf(9), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Minor"));
     agentSecurityMap.put(Integer.valueOf(10), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Minor"));
     agentSecurityMap.put(Integer.valueOf(11), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Minor"));

     agentSecurityMap.put(Integer.valueOf(12), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Info"));
     agentSecurityMap.put(Integer.valueOf(13), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Info"));
     agentSecurityMap.put(Integer.valueOf(14), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Info"));
     agentSecurityMap.put(Integer.valueOf(15), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Info"));
   }  

   /**
    * Four ids with one label each, and severity rises with the id: 0 Info, 1 Warning, 2 Error, 3
    * Fatal. This runs in the opposite direction to the agent security scale, where lower ids are
    * more severe.
    */
   private static synchronized void newAgentSystemInstance(Locale l){
     agentSystemMap.put(Integer.valueOf(0), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemSeverityDescription_en_US.Info"));
     agentSystemMap.put(Integer.valueOf(1), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemSeverityDescription_en_US.Warning"));
     agentSystemMap.put(Integer.valueOf(2), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemSeverityDescription_en_US.Error"));
     agentSystemMap.put(Integer.valueOf(3), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemSeverityDescription_en_US.Fatal"));
   }
   
   /**
    * Uses the same banding as the security table, from 0 to 3 Critical down to 12 to 15 Info, but
    * reads keys beginning AgentTrafficSeverityDescription.
    */
   private static synchronized void newAgentTrafficInstance(Locale l){
     agentTrafficMap.put(Integer.valueOf(0),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Critical"));
     agentTrafficMap.put(Integer.valueOf(1),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Critical"));
     agentTrafficMap.put(Integer.valueOf(2),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Critical"));
     agentTrafficMap.put(Integer.valueOf(3),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Critical"));

     agentTrafficMap.put(Integer.valueOf(4),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Major"));
     agentTrafficMap.put(Integer.valueOf(5),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Major"));
     agentTrafficMap.put(Integer.valueOf(6),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Major"));
     agentTrafficMap.put(Integer.valueOf(7),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Major"));

     agentTrafficMap.put(Integer.valueOf(8),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Minor"));
     agentTrafficMap.put(Integer.valueOf(9),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Minor"));
     agentTrafficMap.put(Integer.valueOf(10),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Minor"));
     agentTrafficMap.put(Integer.valueOf(11),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Minor"));

     agentTrafficMap.put(Integer.valueOf(12),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Info"));
     agentTrafficMap.put(Integer.valueOf(13),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Info"));
     agentTrafficMap.put(Integer.valueOf(14),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Info"));
     agentTrafficMap.put(Integer.valueOf(15),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Info"));

   }
   
   /**
    * Uses the same four-per-band layout again, with keys beginning
    * AgentBehaviorSeverityDescription.
    */
   private static synchronized void newAgentBehaviorInstance(Locale l){
     agentBehaviorMap.put(Integer.valueOf(0),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Critical"));
     agentBehaviorMap.put(Integer.valueOf(1),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Critical"));
     agentBehaviorMap.put(Integer.valueOf(2),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Critical"));
     agentBehaviorMap.put(Integer.valueOf(3),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Critical"));

     agentBehaviorMap.put(Integer.valueOf(4),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Major"));
     agentBehaviorMap.put(Integer.valueOf(5),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Major"));
     agentBehaviorMap.put(Integer.valueOf(6),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Major"));
     agentBehaviorMap.put(Integer.valueOf(7),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Major"));

     agentBehaviorMap.put(Integer.valueOf(8),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Minor"));
     agentBehaviorMap.put(Integer.valueOf(9),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Minor"));
     agentBehaviorMap.put(Integer.valueOf(10),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Minor"));
     agentBehaviorMap.put(Integer.valueOf(11),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Minor"));

     agentBehaviorMap.put(Integer.valueOf(12),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Info"));
     agentBehaviorMap.put(Integer.valueOf(13),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Info"));
     agentBehaviorMap.put(Integer.valueOf(14),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Info"));
     agentBehaviorMap.put(Integer.valueOf(15),
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Info"));
   }

   /**
    * Seven standard levels map to three labels. SEVERE (1000) is Error and WARNING (900) is
    * Warning. INFO (800), CONFIG (700), FINE (500), FINER (400) and FINEST (300) all collapse to
    * Info. Level.ALL, Level.OFF and any custom level value are not keys, so they fall back to
    * their number.
    */
   private static synchronized void newServerInstance(Locale l){
     serverMap.put(Integer.valueOf(Level.SEVERE.intValue()), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerSeverityDescription_en_US.Error"));
     serverMap.put(Integer.valueOf(Level.WARNING.intValue()), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerSeverityDescription_en_US.Warning"));
     serverMap.put(Integer.valueOf(Level.INFO.intValue()), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerSeverityDescription_en_US.Info"));
     serverMap.put(Integer.valueOf(Level.CONFIG.intValue()), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerSeverityDescription_en_US.Info"));
     serverMap.put(Integer.valueOf(Level.FINE.intValue()), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerSeverityDescription_en_US.Info"));
     serverMap.put(Integer.valueOf(Level.FINER.intValue()), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerSeverityDescription_en_US.Info"));
     serverMap.put(Integer.valueOf(Level.FINEST.intValue()), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerSeverityDescription_en_US.Info"));
   }   
   
   /**
    * Mirrors the agent system table, from 0 Info to 3 Fatal, with keys beginning
    * EnforcerSystemSeverityDescription.
    */
   private static synchronized void newEnforcerSystemInstance(Locale l){
     enforcerSystemMap.put(Integer.valueOf(0), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemSeverityDescription_en_US.Info"));
     enforcerSystemMap.put(Integer.valueOf(1), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemSeverityDescription_en_US.Warning"));
     enforcerSystemMap.put(Integer.valueOf(2), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemSeverityDescription_en_US.Error"));
     enforcerSystemMap.put(Integer.valueOf(3), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemSeverityDescription_en_US.Fatal"));
   }

}
