/*
 * Checks that createSBAutoDeploymentEntity moves reference counts between two
 * ClientInstallationFeatures objects. Both objects, plus a settings object, sit in a container
 * nested in the domain given to DeployPackageHandler. The new entity refers to the old feature
 * set, the previous entity refers to the new set, and the test expects one count to be released on
 * one and added on the other.
 */
package com.ralrora.scm.common.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.install.util.DeployPackageHandler;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class AbstractDeployPackageHandlerTest {

    /**
     * A reference that names a feature set by type and id only, as the deployment entities carry.
     */
    private static ObjReference featuresRef(String id) {
        ObjReference ref = new ObjReference();
        ref.setTargetType("ClientInstallationFeatures");
        ref.setTargetId(id);
        return ref;
    }

    private static ClientInstallationFeatures features(String id, int refCount) {
        ClientInstallationFeatures features = new ClientInstallationFeatures();
        features.setId(id);
        features.setOptRefCount(refCount);
        return features;
    }

    /** A deployment moved from one regular feature set to another takes one count from the old set to the new one. */
    @Test
    void redirectedReferenceReleasesTheOldFeatureSet() throws Exception {
        // Counts start at 2 and 1; after the call they are expected to be 1 and 2, a single count
        // moved.
        ClientInstallationFeatures oldSet = features("A".repeat(32), 2);
        ClientInstallationFeatures newSet = features("B".repeat(32), 1);
        ClientInstallationSettings settings = new ClientInstallationSettings();
        settings.setId("C".repeat(32));
        SchemaContainer objects = new SchemaContainer();
        objects.addChild(oldSet);
        objects.addChild(newSet);
        objects.addChild(settings);
        SchemaContainer domain = new SchemaContainer();
        domain.addChild(objects);

        // The anonymous subclass keeps the real entity but adds a reference to oldSet, so the
        // handler sees an entity still tied to that set.
        AbstractDeployPackageHandler handler = new DeployPackageHandler(null, null, new ArrayList<>(), domain, new SchemaContainer()) {
            @Override
            public SoftwareDeploymentEntity createSoftwareDeploymentEntity(SoftwarePackage sp) {
                // an entity that still points at the old feature set
                SoftwareDeploymentEntity entity = super.createSoftwareDeploymentEntity(sp);
                entity.addObjReference(featuresRef(oldSet.getId()));
                return entity;
            }
        };
        SoftwareDeploymentEntity oldEntity = new SoftwareDeploymentEntity();
        oldEntity.addObjReference(featuresRef(newSet.getId()));
        PackageInfo info = new PackageInfo();
        // A version and an id on the package, so the handler has them when it reads the package.
        info.setVersion("14.3.1100.1100");
        SoftwarePackage sp = new SoftwarePackage();
        sp.setId("D".repeat(32));
        sp.setPackageInfo(info);

        handler.createSBAutoDeploymentEntity(sp, oldEntity);

        assertEquals(1, oldSet.getOptRefCount());
        assertEquals(2, newSet.getOptRefCount());
    }
}
