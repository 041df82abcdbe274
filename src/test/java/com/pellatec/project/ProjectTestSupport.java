/*
 * newProject clears ProjectManager's singleton by reflection, points the static contexts at the
 * Robolectric application, initialises NetConvertManager and creates a local project whose name is
 * made unique with System.nanoTime, throwing if creation fails. useTransverseMercator117 sets
 * CoordConverter to the Krassowsky ellipsoid with a transverse Mercator projection and then
 * rebuilds its converters.
 */
package com.pellatec.project;

import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Opens a fresh local project for the tests of this part. */
public class ProjectTestSupport {

    public static ProjectManager newProject(String name) throws ReflectiveOperationException {
        // Each test has its own external storage, so the storage layout is made afresh.
        Field instance = ProjectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance field makes getInstance build a new manager against this
        // test's storage instead of reusing the previous test's one.
        instance.set(null, null);
        StringResources.context = RuntimeEnvironment.getApplication();
        StringResources.appContext = RuntimeEnvironment.getApplication();
        NetConvertManager.initialize(RuntimeEnvironment.getApplication());
        ProjectManager pm = ProjectManager.getInstance();
        pm.setProjectPath(pm.getStorageRoot() + "/Project");
        // The nanoTime suffix keeps names distinct between calls, so no create is refused because
        // the name already exists.
        String unique = name + System.nanoTime();
        if (!pm.createProject(unique, SystemType.SYSTEM_TYPE_LOCAL.getValue(), "remark", "rover", "surveyor", "2026-12-16 09:00:00")) {
            throw new IllegalStateException("project not created: " + unique);
        }
        return pm;
    }

    /** Krassowsky ellipsoid, transverse Mercator about 117E, false easting 500 km. */
    public static void useTransverseMercator117() {
        CoordConverter cc = CoordConverter.getInstance();
        CoordinateSystem_EllipsoidParameter ell = new CoordinateSystem_EllipsoidParameter();
        ell.setStrName("Krassowsky 1940");
        ell.setDa(6378245.0);
        ell.setDf(298.3);
        cc.setEllipsoidPar(ell);
        CoordinateSystem_ProjectParameter proj = cc.getProjectPar();
        proj.setNType(0);
        proj.setDCentralMeridian(117.0);
        proj.setDTx(0.0);
        proj.setDTy(500000.0);
        proj.setDTK(1.0);
        proj.setDProjectionHeight(0.0);
        cc.setProjectPar(proj);
        // Called after both parameter sets are in place, so the converters pick up the new
        // ellipsoid and projection together.
        cc.updateConverters();
    }
}
