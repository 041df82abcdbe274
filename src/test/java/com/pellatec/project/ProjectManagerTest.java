/*
 * Checks the project lifecycle through ProjectTestSupport: a created project leaves its .GSW file
 * in the project directory and its .PD data file under Data, it can be closed and reopened as the
 * last project with the same name, and creating another project under a name already in use
 * returns false.
 */
package com.pellatec.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProjectManagerTest {

    @Test
    public void createdProjectIsReopenedAsLastProject() throws Exception {
        ProjectManager pm = ProjectTestSupport.newProject("Site");
        // getVersion returns the project name, and both files are named after it.
        String name = pm.getVersion();
        String dir = pm.getProjectDir();
        assertTrue(new File(dir + "/" + name + ".GSW").isFile());
        assertTrue(new File(dir + "/Data/" + name + ".PD").isFile());

        pm.closeProject();
        assertFalse(pm.isProjectOpen());

        assertTrue(pm.openLastProject());
        assertTrue(pm.isProjectOpen());
        assertEquals(name, pm.getVersion());
        assertEquals(name + ".PD", pm.getDataFileName());
    }

    @Test
    public void anExistingProjectNameIsRefused() throws Exception {
        ProjectManager pm = ProjectTestSupport.newProject("Twice");
        String name = pm.getVersion();
        assertFalse(pm.createProject(name, SystemType.SYSTEM_TYPE_LOCAL.getValue(), "", "", "", ""));
    }
}
