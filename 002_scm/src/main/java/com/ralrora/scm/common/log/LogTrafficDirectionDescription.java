/*
 * Turns a traffic-direction id into display text. One table is filled from MessageResources when
 * the class loads and refilled by setLocale, and getDescription reads it, falling back to the
 * number.
 */
package com.ralrora.scm.common.log;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.HashMap;
import java.util.Locale;

/** 
 * Map the traffic direction id to description.
 */
public class LogTrafficDirectionDescription
{
   private static final HashMap<Integer,String> trafficDirectionMap = new HashMap<Integer,String>();
   static {
      setLocale(Locale.getDefault());
   }

   /**
    * Maps 0 to Unknown, 1 to Inbound and 2 to Outbound. A repeat call overwrites the same three
    * keys.
    */
   public static synchronized void setLocale(Locale l){
     trafficDirectionMap.put(Integer.valueOf(0), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogTrafficDirectionDescription_en_US.Unknown"));
     trafficDirectionMap.put(Integer.valueOf(1), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogTrafficDirectionDescription_en_US.Inbound"));
     trafficDirectionMap.put(Integer.valueOf(2), 
     MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogTrafficDirectionDescription_en_US.Outbound"));
   }

   /**
    * Returns null for a null id. For example, 2 gives the Outbound text, and 5 gives "5".
    */
   public static synchronized String getDescription(Integer id){
      if(id != null){
         String desc = null;
	 desc = trafficDirectionMap.get(id);
	 if(desc == null){
            desc = id.toString();
	 }
         return desc; 
      }
      return null;
   }

}
