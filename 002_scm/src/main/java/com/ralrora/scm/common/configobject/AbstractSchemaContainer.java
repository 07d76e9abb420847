/*
 * Pairs a schema with two long values, _v and _t, which stay 0 unless given as decimal strings to
 * the second constructor.
 */
package com.ralrora.scm.common.configobject;

/**
 * Maintain AbsractSchema with <code>version</code> and <code>timestamp</code>
 */
public class AbstractSchemaContainer {
   private AbstractSchema schema = null;
   private long _v = 0;
   private long _t = 0;
	
   public AbstractSchemaContainer(AbstractSchema schemaA) {
      schema = schemaA;
   }
	
   public AbstractSchemaContainer(AbstractSchema schemaA, String _va, String _ta) {
      schema = schemaA;
      // Long.parseLong throws NumberFormatException for null or non-decimal text, such as "12a".
      _v = Long.parseLong(_va);
      _t = Long.parseLong(_ta);
   }
	
   public AbstractSchema getSchema() {
      return schema;
   }
	
   public long getV() {
      return _v;
   }
	
   public long getT() {
      return _t;
   }
}
