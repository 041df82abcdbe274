/*
 * Shows, read-only, seven parameter groups of the coordinate system returned by
 * ConvertPointManager: ellipsoid, projection, seven-parameter, four-parameter, height fitting,
 * vertical balancing and correction. onCreate sets the layout, binds each TextView field in
 * initViews, then fills them once in showParameters; that order matters because showParameters
 * writes through the fields initViews assigns. Numbers get fixed decimal counts under
 * Locale.CHINESE, lengths and coordinates pass through GeoMath.toDisplayUnit, and angles go
 * through AngleFormatter. The back button is the only action, and it just finishes the activity.
 */
package com.pellatec.setting.correct;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoMath;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.surpad.R;

import java.util.Locale;

/**
 * Holds one TextView per displayed value, grouped by parameter block in the same order
 * showParameters fills them.
 */
public class TransformParameterResultActivity extends GeoBaseActivity {

    private TextView ellipsoidName;
    private TextView ellipsoidA;
    private TextView ellipsoidF;
    
    private TextView projectionType;
    private TextView centralMeridian;
    private TextView translationX;
    private TextView translationY;
    private TextView scaleK;
    private TextView projectionHeight;
    private TextView referenceLatitude;
    private TextView parallel1;
    private TextView parallel2;
    
    /**
     * sevenRX, sevenRY and sevenRZ show rotations scaled by 3600 and may be coloured red;
     * sevenScale shows the scale multiplied by 1,000,000.
     */
    private TextView sevenUse;
    private TextView sevenMode;
    private TextView sevenDX;
    private TextView sevenDY;
    private TextView sevenDZ;
    private TextView sevenRX;
    private TextView sevenRY;
    private TextView sevenRZ;
    private TextView sevenScale;
    
    private TextView fourUse;
    private TextView fourCx;
    private TextView fourCy;
    private TextView fourCa;
    private TextView fourCk;
    private TextView fourOrgX;
    private TextView fourOrgY;
    
    private TextView heightFittingUse;
    private TextView heightFittingA0;
    private TextView heightFittingA1;
    private TextView heightFittingA2;
    private TextView heightFittingA3;
    private TextView heightFittingA4;
    private TextView heightFittingA5;
    private TextView heightFittingX0;
    private TextView heightFittingY0;
    
    private TextView verticalUse;
    private TextView verticalDdH;
    private TextView verticalNorthSlope;
    private TextView verticalEastSlope;
    private TextView verticalOrgX;
    private TextView verticalOrgY;
    
    private TextView correctUse;
    private TextView correctDdx;
    private TextView correctDdy;
    private TextView correctDdh;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        // The ids looked up in initViews and for button1 belong to R.layout.gps_parm, so this
        // layout has to be set before any of them are read.
        setContentView(R.layout.gps_parm);
        
        this.initViews();
        
        // Values are filled once here; nothing in this class refreshes them later, so
        // showParameters has to be called again for changed parameters to appear.
        this.showParameters();
        
        // button1 is the only control on the screen; it closes it without writing anything.
        Button btnBack = (Button) findViewById(R.id.button1);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TransformParameterResultActivity.this.finish();
            }
        });
    }

    /**
     * Binds each field to its layout id. The ids are not in block order (the vertical block uses
     * textView102 to textView112 while correction uses textView85 to textView91), so a new row's
     * id has to be checked against gps_parm rather than inferred from its neighbours.
     */
    private void initViews() {
        ellipsoidName = (TextView) findViewById(R.id.textView4);
        ellipsoidA = (TextView) findViewById(R.id.textView6);
        ellipsoidF = (TextView) findViewById(R.id.textView8);
        
        projectionType = (TextView) findViewById(R.id.textView11);
        centralMeridian = (TextView) findViewById(R.id.textView13);
        translationX = (TextView) findViewById(R.id.textView15);
        translationY = (TextView) findViewById(R.id.textView17);
        scaleK = (TextView) findViewById(R.id.textView19);
        projectionHeight = (TextView) findViewById(R.id.textView21);
        referenceLatitude = (TextView) findViewById(R.id.textView25);
        parallel1 = (TextView) findViewById(R.id.textView27);
        parallel2 = (TextView) findViewById(R.id.textView29);
        
        sevenUse = (TextView) findViewById(R.id.textView32);
        sevenMode = (TextView) findViewById(R.id.textView34);
        sevenDX = (TextView) findViewById(R.id.textView36);
        sevenDY = (TextView) findViewById(R.id.textView38);
        sevenDZ = (TextView) findViewById(R.id.textView40);
        sevenRX = (TextView) findViewById(R.id.textView42);
        sevenRY = (TextView) findViewById(R.id.textView44);
        sevenRZ = (TextView) findViewById(R.id.textView46);
        sevenScale = (TextView) findViewById(R.id.textView48);
        
        fourUse = (TextView) findViewById(R.id.textView51);
        fourCx = (TextView) findViewById(R.id.textView53);
        fourCy = (TextView) findViewById(R.id.textView55);
        fourCa = (TextView) findViewById(R.id.textView57);
        fourCk = (TextView) findViewById(R.id.textView59);
        fourOrgX = (TextView) findViewById(R.id.textView61);
        fourOrgY = (TextView) findViewById(R.id.textView63);
        
        heightFittingUse = (TextView) findViewById(R.id.textView66);
        heightFittingA0 = (TextView) findViewById(R.id.textView68);
        heightFittingA1 = (TextView) findViewById(R.id.textView70);
        heightFittingA2 = (TextView) findViewById(R.id.textView72);
        heightFittingA3 = (TextView) findViewById(R.id.textView74);
        heightFittingA4 = (TextView) findViewById(R.id.textView76);
        heightFittingA5 = (TextView) findViewById(R.id.textView78);
        heightFittingX0 = (TextView) findViewById(R.id.textView80);
        heightFittingY0 = (TextView) findViewById(R.id.textView82);
        
        verticalUse = (TextView) findViewById(R.id.textView102);
        verticalDdH = (TextView) findViewById(R.id.textView104);
        verticalNorthSlope = (TextView) findViewById(R.id.textView106);
        verticalEastSlope = (TextView) findViewById(R.id.textView108);
        verticalOrgX = (TextView) findViewById(R.id.textView110);
        verticalOrgY = (TextView) findViewById(R.id.textView112);
        
        correctUse = (TextView) findViewById(R.id.textView85);
        correctDdx = (TextView) findViewById(R.id.textView87);
        correctDdy = (TextView) findViewById(R.id.textView89);
        correctDdh = (TextView) findViewById(R.id.textView91);
    }
    
    public void showParameters() {
        // Fetched once; every block below reads its parameter object from this same instance, so
        // all rows describe one coordinate system.
        CoordinateSystem_Parameter csp = ConvertPointManager.getInstance().GetCalculateCoordinateSystem();
        
        /*
         * - CoordinateSystem_EllipsoidParameter
         */
        CoordinateSystem_EllipsoidParameter elp = csp.getEllipsoidPar();
        this.ellipsoidName.setText(elp.getStrName());
        // The semi-major axis goes through toDisplayUnit and String.valueOf with no fixed
        // decimals, while the flattening below is printed exactly as stored.
        this.ellipsoidA.setText(String.valueOf(
                GeoMath.toDisplayUnit(elp.getDa())
                ));
        this.ellipsoidF.setText(String.valueOf(elp.getDf()));
        
        /*
         * - CoordinateSystem_ProjectParameter
         */
        CoordinateSystem_ProjectParameter pp = csp.getProjectPar();
        // swigToEnum turns the stored integer into the enum; the switch has no default, so a type
        // not listed here leaves projectionType with the text the layout gave it.
        switch (CoordinateSystem_ProjectType.swigToEnum(pp.getNType())) {
        case ProjectType_GAUSS:
            this.projectionType.setText(R.string.spinner_item_projection_type_gaussian);
            break;
        case ProjectType_UTM:
            this.projectionType.setText(R.string.spinner_item_projection_type_utm);
            break;
        case ProjectType_TM:
            this.projectionType.setText(R.string.spinner_item_projection_type_tm);
            break;
        case ProjectType_STERE:
            this.projectionType.setText(R.string.spinner_item_projection_type_stereo);
            break;
        case ProjectType_STEREA:
            this.projectionType.setText(R.string.spinner_item_projection_type_stereoa);
            break;
        case ProjectType_Mercator:
            this.projectionType.setText(R.string.spinner_item_projection_type_Mercator);
            break;
        case ProjectType_Lambert_1:
            this.projectionType.setText(R.string.spinner_item_projection_type_Lambert_1);
            break;
        case ProjectType_Lambert_2:
            this.projectionType.setText(R.string.spinner_item_projection_type_Lambert_2);
            break;
        }
        // The central meridian is formatted with trailing arguments 2, 2, whereas the reference
        // latitude and both parallels below use 2, 4.
        this.centralMeridian.setText(AngleFormatter.format(pp.getDCentralMeridian(), 2, 2));
        
        // The fixed Locale.CHINESE keeps the text independent of the device locale; %.4f rounds,
        // so a display value of 1.23456 shows as 1.2346.
        this.translationX.setText(String.format(Locale.CHINESE, "%.4f", GeoMath.toDisplayUnit(pp.getDTx())));
        this.translationY.setText(String.format(Locale.CHINESE, "%.4f", GeoMath.toDisplayUnit(pp.getDTy())));
        this.scaleK.setText(String.format(Locale.CHINESE, "%.6f", pp.getDTK()));
        // Projection height gets six decimals, unlike the four used for the translations above.
        this.projectionHeight.setText(String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplayUnit(pp.getDProjectionHeight())));
        this.referenceLatitude.setText(AngleFormatter.format(pp.getDReferenceLatitude(), 2, 4));
        this.parallel1.setText(AngleFormatter.format(pp.getDParallel1(), 2, 4));
        this.parallel2.setText(AngleFormatter.format(pp.getDParallel2(), 2, 4));
        
        
        /*
         * - CoordinateSystem_SevenParameter
         */
        CoordinateSystem_SevenParameter seven = csp.getSevenPar();
        // In every block the use flag only chooses between the string_use and string_not_use
        // labels; the parameter values are shown whether or not the block is in use.
        if (seven.getBUse()) {
            sevenUse.setText(R.string.string_use);
        } else {
            sevenUse.setText(R.string.string_not_use);
        }
        // Modes 0, 1 and 2 select the Bursa, Bursa arithmetic and Helmert labels; any other mode
        // leaves sevenMode with its layout text.
        if (0 == seven.getNMode()) {
            sevenMode.setText(R.string.spinner_item_7parameter_mode_bursa);
        } else if (1 == seven.getNMode()) {
            sevenMode.setText(R.string.spinner_item_7parameter_mode_bursa_arithmetic);
        } else if (2 == seven.getNMode()) {
            sevenMode.setText(R.string.spinner_item_7parameter_mode_helmert);
        }
        this.sevenDX.setText(String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplayUnit(seven.getDdX())));
        this.sevenDY.setText(String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplayUnit(seven.getDdY())));
        this.sevenDZ.setText(String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplayUnit(seven.getDdZ())));
        
        // Rotations are shown as the stored value multiplied by 3600 with ten decimals; a stored
        // 0.0005 shows as 1.8000000000.
        String rx = String.format(Locale.CHINESE, "%.10f", seven.getDRX()*3600);
        String ry = String.format(Locale.CHINESE, "%.10f", seven.getDRY()*3600);
        String rz = String.format(Locale.CHINESE, "%.10f", seven.getDRZ()*3600);
        this.sevenRX.setText(rx);
        this.sevenRY.setText(ry);
        this.sevenRZ.setText(rz);
        // Only mode 0 checks the rotations: one turns red when its stored value times 60 exceeds 1
        // in magnitude, which is the same as its displayed value exceeding 60. A stored 0.02 shows
        // 72.0000000000 and gives 1.2, so it turns red; a stored -0.01 gives 0.6 and keeps the
        // layout colour.
        if (0 == seven.getNMode()) {
            if (Math.abs(seven.getDRX() * 60) > 1) {
                this.sevenRX.setTextColor(Color.RED);
            }
            if (Math.abs(seven.getDRY() * 60) > 1) {
                this.sevenRY.setTextColor(Color.RED);
            }
            if (Math.abs(seven.getDRZ() * 60) > 1) {
                this.sevenRZ.setTextColor(Color.RED);
            }
        }
        // The scale is multiplied by 1,000,000 and given fourteen decimals, so a stored 0.0000025
        // shows as 2.50000000000000.
        this.sevenScale.setText(String.format(Locale.CHINESE, "%.14f", seven.getDK()*1000000));
        
        
        /*
         * - CoordinateSystem_FourParameter
         */
        CoordinateSystem_FourParameter fp = csp.getFourPar();
        if (fp.getBUse()) {
            this.fourUse.setText(R.string.string_use);
        } else {
            this.fourUse.setText(R.string.string_not_use);
        }
        this.fourCx.setText(String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplayUnit(fp.getDCx())));
        this.fourCy.setText(String.format(Locale.CHINESE, "%.6f", GeoMath.toDisplayUnit(fp.getDCy())));
        // This rotation goes through AngleFormatter with 2, 6, unlike the seven-parameter
        // rotations, which are scaled and printed as plain decimals.
        this.fourCa.setText(AngleFormatter.format(fp.getDCa(), 2, 6));
        // The four-parameter scale is printed as stored, without the 1,000,000 factor applied to
        // sevenScale.
        this.fourCk.setText(String.format(Locale.CHINESE, "%.14f", fp.getDCk()));
        this.fourOrgX.setText(String.format(Locale.CHINESE, "%.4f", GeoMath.toDisplayUnit(fp.getDOrgx())));
        this.fourOrgY.setText(String.format(Locale.CHINESE, "%.4f", GeoMath.toDisplayUnit(fp.getDOrgy())));
        
        /*
         * - CoordinateSystem_HeightFittingParameter
         */
        CoordinateSystem_HeightFittingParameter hp = csp.getHeightFittingPar();
        if (hp.getBUse()) {
            this.heightFittingUse.setText(R.string.string_use);
        } else {
            this.heightFittingUse.setText(R.string.string_not_use);
        }
        // Decimals grow with the coefficient: six for A0, ten for A1 and A2, fourteen for A3 to
        // A5; only X0 and Y0 go through toDisplayUnit.
        this.heightFittingA0.setText(String.format(Locale.CHINESE, "%.6f", hp.getA0()));
        this.heightFittingA1.setText(String.format(Locale.CHINESE, "%.10f", hp.getA1()));
        this.heightFittingA2.setText(String.format(Locale.CHINESE, "%.10f", hp.getA2()));
        this.heightFittingA3.setText(String.format(Locale.CHINESE, "%.14f", hp.getA3()));
        this.heightFittingA4.setText(String.format(Locale.CHINESE, "%.14f", hp.getA4()));
        this.heightFittingA5.setText(String.format(Locale.CHINESE, "%.14f", hp.getA5()));
        this.heightFittingX0.setText(String.format(Locale.CHINESE, "%.4f", GeoMath.toDisplayUnit(hp.getX0())));
        this.heightFittingY0.setText(String.format(Locale.CHINESE, "%.4f", GeoMath.toDisplayUnit(hp.getY0())));
        
        /*
         * - CoordinateSystem_VerticalBalancingParameter
         */
        CoordinateSystem_VerticalBalancingParameter vp = csp.getVerPar();
        if (vp.getBUse()) {
            this.verticalUse.setText(R.string.string_use);
        } else {
            this.verticalUse.setText(R.string.string_not_use);
        }
        // The two slopes have no unit and are printed as stored; the other three values go through
        // toDisplayUnit.
        this.verticalDdH.setText(String.format(Locale.CHINESE, "%.4f", GeoMath.toDisplayUnit(vp.getDdH())));
        this.verticalNorthSlope.setText(String.format(Locale.CHINESE, "%.4f", vp.getDNorthSlope()));
        this.verticalEastSlope.setText(String.format(Locale.CHINESE, "%.4f", vp.getDEastSlope()));
        this.verticalOrgX.setText(String.format(Locale.CHINESE, "%.4f", GeoMath.toDisplayUnit(vp.getDOrgx())));
        this.verticalOrgY.setText(String.format(Locale.CHINESE, "%.4f", GeoMath.toDisplayUnit(vp.getDOrgy())));
        
        
        /*
         * - CoordinateSystem_CorrectParameter
         */
        CoordinateSystem_CorrectParameter cp = csp.getCorrectPar();
        if (cp.getBUse()) {
            this.correctUse.setText(R.string.string_use);
        } else {
            this.correctUse.setText(R.string.string_not_use);
        }
        // All three correction offsets, height included, go through toDisplayUnit and are shown
        // with four decimals.
        this.correctDdx.setText(String.format(Locale.CHINESE, "%.4f", GeoMath.toDisplayUnit(cp.getDdx())));
        this.correctDdy.setText(String.format(Locale.CHINESE, "%.4f", GeoMath.toDisplayUnit(cp.getDdy())));
        this.correctDdh.setText(String.format(Locale.CHINESE, "%.4f", GeoMath.toDisplayUnit(cp.getDdh())));
    }
}
