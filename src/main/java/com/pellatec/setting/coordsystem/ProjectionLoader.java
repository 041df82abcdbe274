/*
 * Reads the Projections.csv asset into ProjectionEntry objects. It keeps only rows whose sixth
 * field is one of the recognised projection type names and maps that name to a native project type
 * code. Kept rows also add their category string to projectionNames, in first-seen order. The two
 * find methods then filter the loaded entries by substring. loadProjections must run before the
 * finders return anything, and it returns false only when no context is set.
 */
package com.pellatec.setting.coordsystem;

import android.content.res.AssetManager;

import com.pellatec.base.SplitFields;
import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ProjectionLoader {
    /**
     * Distinct categories of kept rows. Because of the contains check below, each category appears
     * once, even across repeated loads.
     */
    private ArrayList<String> projectionNames = new ArrayList<String>();
    private ArrayList<ProjectionEntry> projections = new ArrayList<ProjectionEntry>();

    public boolean loadProjections() {
        projections.clear();
        // Without a context the assets cannot be reached, so the method stops with false before
        // opening the file.
        if (StringResources.context == null)
            return false;

        final String projectionsFileName = String.format("Projections.csv");

        try {
            AssetManager assetManager = StringResources.context.getResources().getAssets();
            InputStream stream = assetManager.open(projectionsFileName);
            InputStreamReader in = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(in);
            String line;
            SplitFields sf = new SplitFields();
            while ((line = reader.readLine()) != null) {
                sf.splitInto(line, ",");
                ProjectionEntry p = new ProjectionEntry();
                p.category = sf.getString(0);
                p.name = sf.getString(1);
                p.ellipsoidName = sf.getString(2);
                p.semiMajorAxis = sf.getDouble(3);
                p.inverseFlattening = sf.getDouble(4);
                String projectionType = sf.getString(5);
                // Field 5 picks the type code. A name that matches no branch reaches the continue
                // below, so that row neither enters the list nor adds its category.
                if (projectionType.equalsIgnoreCase("Transverse_Mercator")) {
                    p.projectionType = CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue();
                    // A UTM entry with scale factor 0.9996 is treated as a UTM projection
                    if (p.category.equals("UTM")) {
                        // Field 9, the scale factor, is read here before it is stored below. The
                        // 1e-8 tolerance accepts 0.99960000001 but not 0.9999. A UTM row with any
                        // other scale factor stays plain transverse Mercator.
                        if (Math.abs(sf.getDouble(9) - 0.9996) < 0.00000001) {
                            // The renamed string is what ends up in projectionTypeName.
                            projectionType = "UTM";
                            p.projectionType = CoordinateSystem_ProjectType.PRJ_UTM.swigValue();
                        }
                    }
                } else if (projectionType.equalsIgnoreCase("Transverse_Mercator_South_Orientated")) {
                    p.southOrientated = true;
                    p.projectionType = CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR_SOUTH.swigValue();
                } else if (projectionType.equalsIgnoreCase("Oblique_Mercator")) {
                    p.projectionType = CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue();
                    double alpha = sf.getDouble(13);
                    double gamma = sf.getDouble(14);
                    // Fields 13 (azimuth) and 14 (grid angle) count as "other" when they are
                    // neither 0 nor 90 within 1e-10. With azimuth 45 the row becomes PRJ_OMERC.
                    // With both values at 0 or 90 it stays PRJ_SOMERC.
                    boolean alphaIsGammaOr90 = (Math.abs(alpha - 90) > 0.0000000001) && (Math.abs(alpha) > 0.0000000001);
                    boolean gammaIsGammaOr90 = (Math.abs(gamma - 90) > 0.0000000001) && (Math.abs(gamma) > 0.0000000001);
                    if (alphaIsGammaOr90 || gammaIsGammaOr90) {
                        p.projectionType = CoordinateSystem_ProjectType.PRJ_OMERC.swigValue();
                    }
                } else if (projectionType.equalsIgnoreCase("Hotine_Oblique_Mercator")) {
                    p.projectionType = CoordinateSystem_ProjectType.PRJ_OMERC.swigValue();
                } else if (projectionType.equalsIgnoreCase("Lambert_Conformal_Conic_2SP")) {
                    p.projectionType = CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue();
                } else if (projectionType.equalsIgnoreCase("Lambert_Conformal_Conic_1SP")) {
                    p.projectionType = CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_1SP.swigValue();
                } else if (projectionType.equalsIgnoreCase("Oblique_Stereographic")) {
                    p.projectionType = CoordinateSystem_ProjectType.PRJ_STEREA.swigValue();
                } else if (projectionType.equalsIgnoreCase("Cassini_Soldner")) {
                    p.projectionType = CoordinateSystem_ProjectType.PRJ_CASSINI.swigValue();
                } else if (projectionType.equalsIgnoreCase("Krovak_Oblique_Conic_Conformal")) {
                    // Krovak rows are flagged south-orientated, just like the explicit
                    // south-orientated transverse Mercator.
                    p.southOrientated = true;
                    p.projectionType = CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue();
                } else
                    continue;
                if (!projectionNames.contains(p.category))
                    projectionNames.add(p.category);
                // Keeps the CSV spelling of the type, except for the UTM rename above.
                p.projectionTypeName = projectionType;
                p.centralMeridian = sf.getDouble(6);
                p.translationX = sf.getDouble(7);
                p.translationY = sf.getDouble(8);
                p.scaleFactor = sf.getDouble(9);
                p.referenceLatitude = sf.getDouble(10);
                p.parallel1 = sf.getDouble(11);
                p.parallel2 = sf.getDouble(12);
                p.azimuth = sf.getDouble(13);
                p.gridAngle = sf.getDouble(14);
                // Field 15 is not read. The shifts and rotations come from fields 16 through 22.
                p.shiftX = sf.getDouble(16);
                p.shiftY = sf.getDouble(17);
                p.shiftZ = sf.getDouble(18);
                p.rotationX = sf.getDouble(19);
                p.rotationY = sf.getDouble(20);
                p.rotationZ = sf.getDouble(21);
                p.scalePpm = sf.getDouble(22);
                // Seven-parameter use is turned on when the absolute shifts and rotations sum to
                // 0.0001 or more. The scale is not part of that sum, so a row with only scalePpm
                // set stays off. When it is on, the three rotations change sign; a stored 1.5
                // becomes -1.5 before toParameter divides it by 3600.
                if (Math.abs(p.shiftX) + Math.abs(p.shiftY)
                        + Math.abs(p.shiftZ) + Math.abs(p.rotationX)
                        + Math.abs(p.rotationY) + Math.abs(p.rotationZ) < 0.0001) {
                    p.useSevenParameter = false;
                } else {
                    p.useSevenParameter = true;
                    p.rotationX *= -1.0;
                    p.rotationY *= -1.0;
                    p.rotationZ *= -1.0;
                }
                projections.add(p);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public ArrayList<ProjectionEntry> findByCategoryAndName(String category,
                                                            String name) {
        // Each call returns a new list. Category is matched by case-sensitive substring and name
        // by case-insensitive substring, so an empty string for either matches every entry.
        ArrayList<ProjectionEntry> r = new ArrayList<ProjectionEntry>();
        for (ProjectionEntry e : projections) {
            if (e.category.contains(category)
                    && (e.name.toUpperCase().contains(name.toUpperCase())))
                r.add(e);
        }
        return r;
    }

    public ArrayList<ProjectionEntry> findByName(String name) {
        ArrayList<ProjectionEntry> r = new ArrayList<ProjectionEntry>();
        // The same name test as findByCategoryAndName, without the category filter.
        for (ProjectionEntry e : projections) {
            if (e.name.toUpperCase().contains(name.toUpperCase()))
                r.add(e);
        }
        return r;
    }

    public ArrayList<String> getProjectionNames() {
        // Returns the internal list itself, so changes made by a caller show up in this loader.
        return projectionNames;
    }

}
