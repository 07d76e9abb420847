/*
 * Builds an English table that turns numeric risk action codes from log records into display text.
 * The constructor is the only code. It makes 34 puts into riskActionMap, a field inherited from
 * LogRiskActionDescription, and reads each value through MessageResources.getInstance().getString
 * with one bundle name and a per-code key. The other classes in this package follow the same
 * pattern. Each fills a different inherited map, so an instance of one holds entries only from its
 * own constructor's puts.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

/**
 * Suppresses the compiler's warning about a missing serialVersionUID. That warning applies when
 * the base class is serializable, and no such field is declared here.
 */
@SuppressWarnings("serial")
public class LogRiskActionDescription_en_US extends LogRiskActionDescription {
	/**
	 * Fills the inherited riskActionMap with display text for numeric risk action codes. Each text
	 * is read from the "com.ralrora.scm.common.log.log" bundle once, here, and stored, so later
	 * bundle changes do not reach this instance. Every lookup names the same bundle, so renaming
	 * it affects every entry.
	 */
	public LogRiskActionDescription_en_US() {
		
			// Code -1 is the only negative key. The int literal is boxed to an Integer key, so a
			// lookup matches it only when given exactly -1.
			riskActionMap.put(-1,					
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.actioninvalid"));	
			riskActionMap.put(1,					
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.quarantined"));	
			riskActionMap.put(2,					
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.renamed"));
			riskActionMap.put(3,					
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.deleted"));
			riskActionMap.put(4,					
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.leftalone"));
			riskActionMap.put(5,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.cleaned"));
			riskActionMap.put(6,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.macrosdeleted"));
			// There is no put for code 8, so the keys jump from 7 to 9, and a record carrying 8
			// gets no text from this table.
			riskActionMap.put(7,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.saved"));		
			riskActionMap.put(9,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.movedback"));											
			riskActionMap.put(10,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.renamedback"));			
			riskActionMap.put(11,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.undone"));			
			riskActionMap.put(12,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.bad"));												
			riskActionMap.put(13,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.backup"));			
			riskActionMap.put(14,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.pendingrepair"));			
			riskActionMap.put(15,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.partiallyrepaired"));			
			riskActionMap.put(16,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.pendingrestart"));			
			riskActionMap.put(17,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.excluded"));			
			riskActionMap.put(18,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.restartprocessing"));
			riskActionMap.put(19,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.cleanedbydeletion"));
			riskActionMap.put(20,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.accessdenied"));
			riskActionMap.put(21,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.processterminated"));
			riskActionMap.put(22,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.norepairavailable"));
			riskActionMap.put(23,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.allactionsfailed"));
			riskActionMap.put(24,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.blockedPowerEraser"));
			// Code 25 ends the unbroken run from 9 to 25. The next key put is 98, so codes 26 to
			// 97 have no entry.
			riskActionMap.put(25,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.norepairavailablePowerEraser"));

			// Codes 98 through 101 form a second short consecutive run, put in ascending order.
			riskActionMap.put(98,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.suspicious"));			
			riskActionMap.put(99,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.detailspending"));			
			riskActionMap.put(100,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.idsblock"));			
			riskActionMap.put(101,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.firewallviolation"));			
			// Codes 110, 111 and 1000 each use their own bundle key ending in their number. Each
			// can therefore carry different text, although the key names share a prefix.
			riskActionMap.put(110,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.notapplicable110"));
			riskActionMap.put(111,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.notapplicable111"));
			// Code 1000 is put before 200 and 500. Since no code appears twice, the order of these
			// puts does not change which text a given code finds.
			riskActionMap.put(1000,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.notapplicable1000"));
			riskActionMap.put(200,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.attachmentstripped"));			
			// Code 500 is an ordinary entry. It is matched only when the code is exactly 500 and
			// is not a default for codes missing from this list.
			riskActionMap.put(500,
					MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
				      "LogRiskActionDescription_en_US.unknown"));
	}
}
