package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.UpgradePolicy;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.InputStream;
import java.util.Vector;
import java.util.logging.Logger;

public class UpgradePolicyUtility {

	/**
	 * Eagerly created single instance. It holds the cached default policy for the whole JVM.
	 */
	private static UpgradePolicyUtility singlton = new UpgradePolicyUtility();

	private final static Logger logger = Logger.getLogger(UpgradePolicyUtility.class.getName());

	/**
	 * Never handed out directly. Callers always receive a clone, so their id changes do not alter
	 * the cache.
	 */
	private UpgradePolicy cachedUpgradePolicy = null;

	private UpgradePolicyUtility() {
		// private
	}

	public static UpgradePolicyUtility getInstance() {
		return singlton;
	}

	/**
	 * This method returns the default upgrade policy, replaces all object ids with seeded numbers
	 * so that the same seed always gives the same default object
	 *
	 * @return a clone of the default upgrade policy, or null if it could not be read
	 */
	public UpgradePolicy getDefaultUpgradePolicy(final String seed) {
		// make sure that we do not reread the DefaultUpgradePolicy over and over again
		// but only once, if the Defaultupgrade policy is present in memory, we just return
		// a clone of it.
		if (cachedUpgradePolicy == null) {
			try {
				try (InputStream in = Template.class.getResourceAsStream("default_shared_policies_template.xml")) {
					final Template temp = TemplateManager.getTemplate(in);
					SchemaContainer container =(SchemaContainer) AbstractSchema.readXML(temp.getXML());
					// The first child container whose first element is an UpgradePolicy wins, and
					// the rest are ignored.
					for (AbstractSchema schema: container.getChildren()) {
						SchemaContainer con=(SchemaContainer)schema;
						Vector<AbstractSchema> childrean=con.getChildren();
						if (childrean.size() >0) {
							AbstractSchema conObj=childrean.get(0);
							if ( conObj instanceof UpgradePolicy) {
								final UpgradePolicy policy=(UpgradePolicy)conObj ;
								cachedUpgradePolicy = policy;
								break;
							}
						}
					}
				}
			} catch (final RuntimeException exc) {
				// Runtime exceptions propagate. Checked failures are only logged, which makes the
				// method return null.
				throw exc;
			} catch (final Exception exc) {
				logger.log(SystemLevel.STDERR, "", exc);
			}
		}
		if (cachedUpgradePolicy == null) {
			return null;
		} else {
			UpgradePolicy cloneUpgradePolicy = (UpgradePolicy) cachedUpgradePolicy.clone();
			final DeterministicIdWasher idWasher = new DeterministicIdWasher();

			// An empty seed gets a fresh GUID, so ids differ on every call. A non-empty seed gives
			// the same ids every time it is used.
			if (StringUtilities.isEmpty(seed)) {
				idWasher.resetTopLevelObjectIDs(cloneUpgradePolicy, GUIDGenerator.getInstance().getGUIDString());
			} else {
				idWasher.resetTopLevelObjectIDs(cloneUpgradePolicy, seed);
			}
			return cloneUpgradePolicy;
		}
	}
}
