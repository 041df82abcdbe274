/*
 * Runs a demonstration of the coordinate library when the activity is created. It reads control
 * points from a CSV file and loads a project file, both from external storage. It then converts
 * one latitude/longitude/height forward and converts the result back, printing the recovered
 * angles and height. Finally it fits seven parameters from one pair of Cartesian points. Any
 * exception raised along the way is logged and printed, so a failure stops the demo but is not
 * rethrown from onCreate.
 */
package ZHD.Coordlib;

import ZHD.Coordlib.grid.CoordTransforms;
import ZHD.Coordlib.model.ArcSecondParams;
import ZHD.Coordlib.model.CoordConverter;
import ZHD.Coordlib.model.CoordFiles;
import ZHD.Coordlib.model.ParamSet;
import ZHD.Coordlib.model.ProjectSettings;
import ZHD.Coordlib.model.TransformParams;
import ZHD.Coordlib.model.Vector3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.common.lib.model.ValueHolder;

import java.io.File;

public class JavaClibActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // runDemo runs synchronously inside onCreate, so the file reads and computations below
        // happen on the thread creating the activity.
        runDemo();
    }

    public static void runDemo() {
        ProjectSettings project;
        ParamSet currentPs;
        String projfn;
        ValueHolder<Boolean> ok;

        try
        {
            TransformParams o = new TransformParams(false);
            o.setRatio("115:0:0");
            o.setWw(100);

            project = new ProjectSettings();
            currentPs = new ParamSet();

            //读取控制点文件
            File sd=Environment.getExternalStorageDirectory();
            // The points read here become the point set that forward and inverse receive alongside
            // the project.
            currentPs.items = CoordFiles.readPoints(sd.getPath() + "/Ellipse.csv", false);

            //测试读取项目文件
            projfn=sd.getPath() + "/84-HN-111.dam";
            // ok starts as false and is passed to loadProject as an out holder; the project
            // returned replaces the empty ProjectSettings built above.
            ok = new ValueHolder<Boolean>(false);
            project = CoordFiles.loadProject(projfn, ok, sd.getPath()+"/GeoPath");

            //测试正算
            double l, b, h, x, y, z;
            // b is latitude and l is longitude, each given as a degree:minute:second string with a
            // hemisphere letter.
            b = CoordConverter.parseAngle(3, "44:10:36.444160N"); l = CoordConverter.parseAngle(3, "129:18:33.984430E"); h = 412.2623;
            // Java passes doubles by value, so forward writes its three results into these
            // holders, which are read back right after the call.
            ValueHolder<Double> voX = new ValueHolder<Double>(0.0),
                    voY = new ValueHolder<Double>(0.0),
                    voZ = new ValueHolder<Double>(0.0);
            CoordConverter.forward(project, currentPs, b, l, h, voX, voY, voZ);
            x = voX.value;
            y = voY.value;
            z = voZ.value;
            //测试反算
            ValueHolder<Double> voB = new ValueHolder<Double>(0.0),
                    voL = new ValueHolder<Double>(0.0),
                    voH = new ValueHolder<Double>(0.0);
            // Inverse uses the same project and point set as forward, so the printed latitude,
            // longitude and height can be compared with the inputs b, l and h as a round trip.
            CoordConverter.inverse(project, currentPs, x, y, z, voB, voL, voH);
            System.out.println(CoordConverter.formatAngle(3, voB.value, true, true));
            System.out.println(CoordConverter.formatAngle(3, voL.value, true, false));
            System.out.println(voH.value);

            //计算七参数
            int pntCnt;
            Vector3[] srcPnts, dstPnts;

            // Only one source/destination point pair is supplied to the fit.
            pntCnt=1;
            srcPnts = new Vector3[pntCnt];
            dstPnts = new Vector3[pntCnt];
            ArcSecondParams params=new ArcSecondParams();
            for(int hi=0;hi<pntCnt;hi++){
                srcPnts[hi]=new Vector3();
                dstPnts[hi]=new Vector3();
            }

            srcPnts[0].componentX=-2850017.4720000;
            srcPnts[0].componentY=4690744.5225000;
            srcPnts[0].componentZ=3237959.9725000;

            dstPnts[0].componentX=-2850023.9497000;
            dstPnts[0].componentY=4680915.4702000;
            dstPnts[0].componentZ=3237036.8089000;

            // The fit reports success through its boolean return, and params is handed over
            // wrapped in a holder.
            if(CoordTransforms.fitSevenParams(1, srcPnts, dstPnts, new ValueHolder<ArcSecondParams>(params))){
                System.out.println("七参数计算成功");
            }
        }
        catch (Exception e)
        {
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.d("demo info",String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }
}
