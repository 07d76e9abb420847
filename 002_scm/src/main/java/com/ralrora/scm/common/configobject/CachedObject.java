/*
 * Wraps one TopLevelObject for a cache and records when it was last used. Storing clones the
 * object unless told not to. Plain reads hand out the stored instance, while reads for update hand
 * out a clone, so edits reach the cache only through setTopLevelObj. Every store or read refreshes
 * the access time from TimeUtil.getServerTime, and equality and hash come from the object's id.
 */
package com.ralrora.scm.common.configobject;

public class CachedObject {
   private TopLevelObject obj;
   private long lastAccessTime;
	
   public CachedObject(TopLevelObject obj) {
      this(obj, true);
   }
   
   public CachedObject(TopLevelObject obj, boolean cloneIt) {
      this.setTopLevelObj(obj, cloneIt);
   }
   
   public void access() {
      this.lastAccessTime = TimeUtil.getServerTime();
   }
   
   public void setTopLevelObj(TopLevelObject obj) {
      this.setTopLevelObj(obj, true);
   }
   
   public void setTopLevelObj(TopLevelObject obj, boolean cloneIt) {
      if (cloneIt)
         this.obj = (TopLevelObject) obj.clone();
      else
         this.obj = obj;
      access();
   }
   
   public String getId() {
      return this.obj.getId();
   }
	
   public TopLevelObject getTopLevelObject() {
      return this.getTopLevelObject(false);
   }
	
   public TopLevelObject getTopLevelObject(boolean forUpdate) {
      access();
      if (forUpdate) {
         return (TopLevelObject) obj.clone();
      }
      else
         return obj;
   }
	
   public long getLastAccessTime() {
      return lastAccessTime;
   }
   
   public boolean isPoisoned() {
      return this.obj.isDirty();
   }
   
   public boolean equals(Object object) {
      if (this == object)
         return true;
      if (object instanceof CachedObject)
         return this.getId().equals(((CachedObject)object).getId());
      else
         return false;
   }
   
   protected void setReadOnly(boolean bReadOnly) {
      this.obj.setReadonly(bReadOnly, true);
   }
   
   public int hashCode() {
      return this.getId().hashCode();
   }
   
   public String toString() {
      // Idle is System.currentTimeMillis minus the last access time; for example, 5000 and 2000
      // give Idle = 3000.
      return "Id="+this.getId()+",Idle = " + (System.currentTimeMillis() - this.getLastAccessTime())+",Obj="+this.obj;
   }
}
