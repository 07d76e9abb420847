package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.ServerLogger;

import java.util.Locale;

/**
 * Task State enumeration.  This will be used for system logging.
 * 
 *
 */
public enum TaskStateEnum {
   /**
    * Constants must stay grouped LiveUpdate, then PolicyChange, then Replication. getDbValue
    * subtracts group sizes from ordinal() and needs this order.
    */
   LIVEUPDATE_SUCCEEDED,
   LIVEUPDATE_FAILED,
   LIVEUPDATE_STARTED,

   POLICYCHANGE_SUCCEEDED,
   POLICYCHANGE_FAILED,
   POLICYCHANGE_REQUESTRECEIVED,
   POLICYCHANGE_PUBLISHBEGIN,
   POLICYCHANGE_PUBLISHINPROGRESS,
   
   REPLICATION_SUCCESS,
   REPLICATION_FAILED,
   REPLICATION_CHANGE_RECEIVED,
   REPLICATION_REMOTEREPLICATE,
   REPLICATION_NEEDTO_SYNC_SERVERTIME,
   REPLICATION_RESOLVING_NAME_CHANGE,
   REPLICATION_SKIP,
   REPLICATION_START,
   REPLICATION_CHANGE_RECEIVING,
   REPLICATION_DELTAMERGE,

   ;
   
   
   private static final String POLICYCHANGE  = "PolicyChange";

   private static final String LIVEUPDATE  = "LiveUpdate";

   private static final String REPLICATION = "Replication";   
   
   /**
    * Each constant holds its own counts, filled on its first getDbValue call.
    */
   private int liveUpdateCount = 0;
   private int policyChangeCount = 0;
   

   /**
    * Database enum DB value.
    * There needs to be 2 different values defined for DB
    * and the enumeration values and this method handles it.
    * @return int ordinal value of enumeration
    */
   public int getDbValue() throws Exception {
      
      
      synchronized( this ) {
      if( liveUpdateCount == 0 ) {
         for( TaskStateEnum tse : TaskStateEnum.values() ) { 
            // Identity comparison works because getType returns these same constant references.
            if (tse.getType() == LIVEUPDATE){
               liveUpdateCount++;
            }
            if (tse.getType() == POLICYCHANGE){
               policyChangeCount++;
            }
            
         }
      }
      
      }
      int returnVal = 0;
      
      // Handle the different types, as a DB the PolChg and LU
      // must have their enumerator numbers skip over each other
      // IE.  the PolicyChange enumerator's DB value must start
      // after the liveupdate (if both exist)
      // notice that the "if" statement order matters.
      if( getType() == LIVEUPDATE ) {
         returnVal = this.ordinal();
         
      } else if( getType() == POLICYCHANGE ) {
         // Each group is numbered from zero. POLICYCHANGE_SUCCEEDED (ordinal 3) gives 3 - 3 = 0.
         returnVal = this.ordinal() - this.liveUpdateCount;
         
      } else {
         // REPLICATION_SUCCESS (ordinal 8) gives 8 - 3 - 5 = 0, and REPLICATION_DELTAMERGE gives
         // 9.
         returnVal = this.ordinal() - this.liveUpdateCount - this.policyChangeCount;
      }
         
      return returnVal;
   }
   
   
   /**
    * get the string value for a state enum
    * @return String value
    */
   public String value() {
      return name();
   }
   
   
   /**
    * Get the type of the task.
    * All enumerations with same type prefix must be in consecutive order
    * This will be used add outside the server.
    * @return String value-- for now it's "PolicyChange", "LiveUpdate", "Replication"
    */
   public String getType() throws Exception {
      
      // Locale.ENGLISH keeps the upper-case prefix the same under any default locale. Names are
      // matched by prefix only.
      if (name().startsWith(POLICYCHANGE.toUpperCase(Locale.ENGLISH))){
         return POLICYCHANGE;

      }
      if (name().startsWith(LIVEUPDATE.toUpperCase(Locale.ENGLISH))){
         return LIVEUPDATE;     
      }

      if ( name().startsWith(REPLICATION.toUpperCase(Locale.ENGLISH)) ) {
         return REPLICATION;
      }
      
      // Any constant without one of the three prefixes fails here.
      throw new Exception("name = " + name());

   }

      
   /**
    * get the type string value for the state enum.  This method prevents
    * exception to be thrown for non-defined enumerator.
    * @return String
    */
   public static String getType(TaskStateEnum state) {
      String returnVal = null;
   
      try  {
         if( state.getType().equals(POLICYCHANGE) ) {
            returnVal = POLICYCHANGE;
            
         }  else if( state.getType().equals(LIVEUPDATE) ) {
            returnVal = LIVEUPDATE;
            
         } else {
            // Any type other than PolicyChange or LiveUpdate is reported as Replication.
            returnVal = REPLICATION;
   
         }
         
      } catch(Exception e) {
         // A thrown type, including one caused by a null state, is logged and null is returned.
         ServerLogger.log(e);
      }
         
      return returnVal;
   }

   
   /**
    * is the type of the task valid?
    */
   public static boolean isTypeValid(String candidateType) {
      boolean returnValue = false;
      
      // The match is case-sensitive, and null is never valid.
      if( POLICYCHANGE.equals(candidateType) ) {
         returnValue = true;
               
      } else if( LIVEUPDATE.equals(candidateType) ) {
         returnValue = true;
               
      } else if( REPLICATION.equals(candidateType) ) {
         returnValue = true;
      
      }
      return returnValue;
   }
   
   
   /**
    * Is this task is starting?
    * @return true or false
    */
   public boolean isTaskStarting() {
      boolean returnVal = false;
      
      if( this == TaskStateEnum.POLICYCHANGE_REQUESTRECEIVED ||
          this == TaskStateEnum.LIVEUPDATE_STARTED ||
          this == TaskStateEnum.REPLICATION_START) {
         
         returnVal = true;
      }        
      return returnVal;
   }
   
   
   /**
    * Is this task is complete?
    * @return true or false
    */  
   public boolean isTaskComplete() {
      boolean returnVal = false;
      
      // Failures count as complete too, so this means "finished", not "succeeded".
      if( this == TaskStateEnum.POLICYCHANGE_SUCCEEDED || 
          this == TaskStateEnum.LIVEUPDATE_SUCCEEDED  ||
          this == TaskStateEnum.REPLICATION_SUCCESS ||

		  this == TaskStateEnum.REPLICATION_FAILED ||
		  this == TaskStateEnum.LIVEUPDATE_FAILED ||
          this == TaskStateEnum.POLICYCHANGE_FAILED
          ) { 

         returnVal = true;
      }        
      return returnVal;
   } 

   
   /**
    * get the string value for a state enum.
    * This will be used add outside the server.
    * @return String
    */
   public String getState() {
       // This returns the text after the first underscore, so REPLICATION_NEEDTO_SYNC_SERVERTIME
       // gives NEEDTO_SYNC_SERVERTIME.
       int idx = this.name().indexOf("_");
       return this.name().substring(idx + 1);
   }

   /**
    * Parses a specialized string that represents a task state 
    * and returns a TaskStateEnum enumerator
    * @param v the name of a task state
    * @return TaskStateEnum enumerator
    */    
    public static TaskStateEnum fromValue(String v) {
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // null.
        return valueOf(v);
    }
   
   
}
