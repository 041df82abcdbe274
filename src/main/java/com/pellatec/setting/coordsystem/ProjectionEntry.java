/*
 * Holds one projection definition as read from a table row, and turns it into the native
 * coordinate-system parameter object in toParameter. toParameter fills three parts of a fresh
 * parameter in turn: the ellipsoid, the projection and the seven-parameter transformation. On the
 * way it renames some ellipsoid names, gives two stereographic entries their own type and converts
 * rotation and scale units. ProjectionLoader sets the fields directly, including the
 * package-private southOrientated.
 */
package com.pellatec.setting.coordsystem;

import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;

import java.io.Serializable;

public class ProjectionEntry implements Serializable {
    public String category = "";
    public String name = "";
    public String ellipsoidName = "";
    public double semiMajorAxis = 0;
    public double inverseFlattening = 0;
    public String projectionTypeName = "";
    public int projectionType = 0;
    public double centralMeridian = 0;
    public double translationX = 0;
    public double translationY = 0;
    public double scaleFactor = 0;
    public double referenceLatitude = 0;
    public double parallel1 = 0;
    public double parallel2 = 0;
    public double azimuth = 0;
    public double gridAngle = 0;
    public boolean useSevenParameter = false;
    /**
     * Package-private. ProjectionLoader sets it for the south-orientated transverse Mercator and
     * Krovak types, and toParameter passes it to setBSouth.
     */
    boolean southOrientated = false;
    /**
     * Shift and rotation values are kept exactly as the loader stored them. toParameter converts
     * the units only when it builds the parameter.
     */
    public double shiftX = 0;
    public double shiftY = 0;
    public double shiftZ = 0;
    public double rotationX = 0;
    public double rotationY = 0;
    public double rotationZ = 0;
    public double scalePpm = 0;

    /**
     * Every call builds a new parameter object from the current field values. Editing an entry
     * afterwards does not change parameters built earlier.
     */
    public CoordinateSystem_Parameter toParameter() {
        CoordinateSystem_Parameter coor = new CoordinateSystem_Parameter();
        coor.setStrName(name);

        // Each sub-object is fetched from coor, filled and then set back. This keeps the values on
        // coor whether or not the getter hands back the same instance.
        CoordinateSystem_EllipsoidParameter ellipsoid = coor
                .getEllipsoidPar();
        // Some table spellings are mapped to other names, and any other name passes through
        // unchanged. For example, "WGS_1984" becomes "WGS-84" and "Clarke 1866" becomes
        // "clarke66".
        if (ellipsoidName.equals("WGS84") || ellipsoidName.equals("WGS_1984"))
            ellipsoid.setStrName("WGS-84");
        else if (ellipsoidName.equals("GRS 1980")
                || ellipsoidName.equals("GRS_1980"))
            ellipsoid.setStrName("GRS80");
        else if (ellipsoidName.equals("Everest 1830 (1937 Adjustment)"))
            ellipsoid.setStrName("Everest-1830(1937 Adjustment)");
        else if (ellipsoidName.equals("Everest 1830_1975 Definition"))
            ellipsoid.setStrName("Everest-1830(1975 Definition)");
        else if (ellipsoidName.equals("Clarke 1866"))
            ellipsoid.setStrName("clarke66");
        else
            ellipsoid.setStrName(ellipsoidName);
        ellipsoid.setDa(semiMajorAxis);
        ellipsoid.setDf(inverseFlattening);
        coor.setEllipsoidPar(ellipsoid);

        CoordinateSystem_ProjectParameter projectExtra = coor
                .getProjectPar();
        projectExtra.setNType(projectionType);
        // Only oblique stereographic entries with one of these two exact names get a different
        // type. Other PRJ_STEREA entries keep the generic code set just above.
        if (projectionType == CoordinateSystem_ProjectType.PRJ_STEREA.swigValue()) {
            if (name.equals("Stereographic 1970 TransDatRo Source Code 1.02"))
                projectExtra.setNType(CoordinateSystem_ProjectType.ProjectType_Romania_70.swigValue());
            else if (name.equals("Stereographic 1930 TransDatRo Source Code 1.02"))
                projectExtra.setNType(CoordinateSystem_ProjectType.ProjectType_Romania_30.swigValue());
        }
        projectExtra.setDTx(translationX);
        projectExtra.setDTy(translationY);
        projectExtra.setDCentralMeridian(centralMeridian);
        projectExtra.setDReferenceLatitude(referenceLatitude);
        projectExtra.setDTK(scaleFactor);
        projectExtra.setDParallel1(parallel1);
        projectExtra.setDParallel2(parallel2);
        projectExtra.setDAzimuth(azimuth);
        projectExtra.setDGridAngle(gridAngle);
        projectExtra.setBSouth(southOrientated);
        coor.setProjectPar(projectExtra);

        CoordinateSystem_SevenParameter sevenPar = coor
                .getSevenPar();
        sevenPar.setBUse(useSevenParameter);
        // The mode is fixed here and does not depend on the entry.
        sevenPar.setNMode(2); //Helmert
        sevenPar.setDdX(shiftX);
        sevenPar.setDdY(shiftY);
        sevenPar.setDdZ(shiftZ);
        // Rotations are held in arc-seconds and divided by 3600, so 1.8 becomes 0.0005.
        // SevenParameterActivity multiplies by 3600 again for display.
        sevenPar.setDRX(rotationX / 3600.0);
        sevenPar.setDRY(rotationY / 3600.0);
        sevenPar.setDRZ(rotationZ / 3600.0);
        // scalePpm is in parts per million, so 2.5 becomes 0.0000025.
        sevenPar.setDK(scalePpm / 1000000.0);
        coor.setSevenPar(sevenPar);

        return coor;
    }
}
