/*
 * Wraps ClibLibrary coordinate routines for Java callers. Each method copies fields from a model
 * object into the matching ClibLibrary parameter struct, wraps the coordinates in DoubleRef
 * holders, calls the library, and writes the results back into the caller's ValueHolders. Most
 * methods treat the holders as in/out: the current values are the input point and are replaced by
 * the transformed point. The TransformParams entry points turn their boolean flags into 1/0 and
 * delegate to the TransformSettings variants. geocentricToLocal and localToGeocentric are done in
 * plain Java and undo each other. The class declares no fields, so each call works only on its
 * arguments.
 */
package ZHD.Coordlib.grid;

import ZHD.Coordlib.model.ArcSecondParams;
import ZHD.Coordlib.model.CoeffSet;
import ZHD.Coordlib.model.DatumParams;
import ZHD.Coordlib.model.Helmert3D;
import ZHD.Coordlib.model.RotationParams;
import ZHD.Coordlib.model.Shift2D;
import ZHD.Coordlib.model.ShiftParams;
import ZHD.Coordlib.model.TransformParams;
import ZHD.Coordlib.model.TransformSettings;
import ZHD.Coordlib.model.Vector3;

import obmeto.ClibLibrary;
import obmeto.IEStruct.DoubleRef;
import obmeto.IEStruct.ZHDFourPar;
import obmeto.IEStruct.ZHDFreeFourPar;
import obmeto.IEStruct.ZHDFreeHFixPar;
import obmeto.IEStruct.ZHDHFixPar;
import obmeto.IEStruct.ZHDPT;
import obmeto.IEStruct.ZHDProjPars;
import obmeto.IEStruct.ZHDSevenPar;
import obmeto.IEStruct.ZHDTGOFourPar;
import obmeto.IEStruct.ZHDTGOHFixPar;
import com.common.lib.model.ValueHolder;

public class CoordTransforms {
   /**
    * Builds a TransformSettings from pars and hands a copy() of it to projectFromProj, so the
    * result depends only on which getter feeds which setter here and in projectFromProj. The mode
    * argument becomes projectFromProj's time argument, while pars.mode is copied separately into
    * the settings field. sx, sy and sz are in/out: their values on entry are the input coordinates
    * and are replaced by the output.
    */
   public static void projectFromParams(int mode, double armR, double armA, TransformParams pars, double dialphi, double dialda, ValueHolder<Double> sx, ValueHolder<Double> sy, ValueHolder<Double> sz, boolean north, boolean reverse) {
      TransformSettings projPars = new TransformSettings(true);
      projPars.setDy(pars.getDy());
      projPars.setCountB(pars.getCountB());
      projPars.setSx(pars.getSx());
      projPars.setSy(pars.getSy());
      // TransformSettings stores the three flags as ints, so each boolean becomes 1 or 0;
      // projectFromProj later puts flagC, flagA and flagB into the BAdd, North and Eath slots of
      // the projection struct.
      if (pars.isFlagC()) {
         projPars.setFlagC(1);
      } else {
         projPars.setFlagC(0);
      }

      projPars.setOffsetY(pars.getOffsetY());
      projPars.setEx(pars.getEx());
      projPars.setOffsetX(pars.getOffsetX());
      projPars.setQx(pars.getQx());
      if (pars.isFlagB()) {
         projPars.setFlagB(1);
      } else {
         projPars.setFlagB(0);
      }

      projPars.setRx(pars.getRx());
      projPars.setFalseEasting(pars.getFalseEasting());
      // level and mode are copied as public fields rather than through setters, and
      // projectFromProj reads neither of them.
      projPars.level = pars.level;
      projPars.setTx(pars.getTx());
      projPars.setTy(pars.getTy());
      projPars.mode = pars.mode;
      projPars.setWy(pars.getWy());
      projPars.setScaleFactor(pars.getScaleFactor());
      projPars.setWz(pars.getWz());
      projPars.setWx(pars.getWx());
      projPars.setEy(pars.getEy());
      projPars.setQy(pars.getQy());
      projPars.setRatio(pars.getRatio());
      projPars.setRxAlt(pars.getRxAlt());
      projPars.setOffsetZ(pars.getOffsetZ());
      if (pars.isFlagA()) {
         projPars.setFlagA(1);
      } else {
         projPars.setFlagA(0);
      }

      projPars.setWw(pars.getWw());
      projPars.setDx(pars.getDx());
      projPars.setCountA(pars.getCountA());
      TransformSettings copy = projPars.copy();
      projectFromProj(mode, armR, armA, copy, dialphi, dialda, sx, sy, sz, north, reverse);
   }

   /**
    * Does the same field-by-field conversion as projectFromParams, including the 1/0 flag
    * encoding, but delegates to projectFromProjHeight and forwards height unchanged. Any
    * TransformParams field added later has to be copied in both methods.
    */
   public static void projectFromParamsHeight(int mode, double armR, double armA, TransformParams pars, double dialphi, double dialda, double height, ValueHolder<Double> sx, ValueHolder<Double> sy, ValueHolder<Double> sz, boolean north, boolean reverse) {
      TransformSettings projPars = new TransformSettings(true);
      projPars.setDy(pars.getDy());
      projPars.setCountB(pars.getCountB());
      projPars.setSx(pars.getSx());
      projPars.setSy(pars.getSy());
      if (pars.isFlagC()) {
         projPars.setFlagC(1);
      } else {
         projPars.setFlagC(0);
      }

      projPars.setOffsetY(pars.getOffsetY());
      projPars.setEx(pars.getEx());
      projPars.setOffsetX(pars.getOffsetX());
      projPars.setQx(pars.getQx());
      if (pars.isFlagB()) {
         projPars.setFlagB(1);
      } else {
         projPars.setFlagB(0);
      }

      projPars.setRx(pars.getRx());
      projPars.setFalseEasting(pars.getFalseEasting());
      projPars.level = pars.level;
      projPars.setTx(pars.getTx());
      projPars.setTy(pars.getTy());
      projPars.mode = pars.mode;
      projPars.setWy(pars.getWy());
      projPars.setScaleFactor(pars.getScaleFactor());
      projPars.setWz(pars.getWz());
      projPars.setWx(pars.getWx());
      projPars.setEy(pars.getEy());
      projPars.setQy(pars.getQy());
      projPars.setRatio(pars.getRatio());
      projPars.setRxAlt(pars.getRxAlt());
      projPars.setOffsetZ(pars.getOffsetZ());
      if (pars.isFlagA()) {
         projPars.setFlagA(1);
      } else {
         projPars.setFlagA(0);
      }

      projPars.setWw(pars.getWw());
      projPars.setDx(pars.getDx());
      projPars.setCountA(pars.getCountA());
      TransformSettings copy = projPars.copy();
      projectFromProjHeight(mode, armR, armA, copy, dialphi, dialda, height, sx, sy, sz, north, reverse);
   }

   /**
    * Returns the height value from hFixTransform as a plain double. When dParams.kind is 1, it
    * calls revert with dParams.precision before the transform and perturb with the same precision
    * afterwards, so the library sees dParams after revert. For any other kind, neither method is
    * called.
    */
   public static double hFixValue(int time, DatumParams dParams, double altitude, double latitude) {
      if (dParams.kind == 1) {
         dParams.revert(dParams.precision);
      }

      // The holder starts at 0.0 and hFixTransform seeds the library's in/out value from it, so
      // the library always receives zero as the incoming value here.
      ValueHolder<Double> result = new ValueHolder<>(0.0);
      hFixTransform(time, dParams, altitude, latitude, result);
      double returnValue = result.value;
      if (dParams.kind == 1) {
         dParams.perturb(dParams.precision);
      }

      return returnValue;
   }

   /**
    * Same pattern as hFixValue without the kind check: a 0.0 holder goes through tgoHFixTransform,
    * and its final value is returned.
    */
   public static double tgoHFixValue(RotationParams rParams, double altitude, double latitude) {
      ValueHolder<Double> result = new ValueHolder<>(0.0);
      tgoHFixTransform(rParams, altitude, latitude, result);
      double retv = result.value;
      return retv;
   }

   /**
    * Same pattern with a CoeffSet: a 0.0 holder goes through freeHFixTransform, and the value it
    * ends with is returned.
    */
   public static double freeHFixValue(CoeffSet codes, double altitude, double latitude) {
      ValueHolder<Double> result = new ValueHolder<>(0.0);
      freeHFixTransform(codes, altitude, latitude, result);
      double retv = result.value;
      return retv;
   }

   /**
    * Copies the first time points of source and target into ZHDPT arrays and passes the pairs to
    * ClibLibrary.calcSevenPar; the i-th source point is paired with the i-th target point. Both
    * arrays need at least time elements or the loops throw ArrayIndexOutOfBoundsException, and a
    * negative time throws NegativeArraySizeException. result.value must already hold an
    * ArcSecondParams, because its setters are called rather than a new object assigned. The
    * boolean from calcSevenPar is returned, and the parameters are written into result even when
    * it is false.
    */
   public static boolean fitSevenParams(int time, Vector3[] source, Vector3[] target, ValueHolder<ArcSecondParams> result) {
      ZHDPT[] fromPts = new ZHDPT[time];

      for(int i = 0; i < time; ++i) {
         fromPts[i] = new ZHDPT();
         fromPts[i].setX(source[i].componentX);
         fromPts[i].setY(source[i].componentY);
         fromPts[i].setZ(source[i].componentZ);
      }

      ZHDPT[] toPts = new ZHDPT[time];

      for(int ix = 0; ix < time; ++ix) {
         toPts[ix] = new ZHDPT();
         toPts[ix].setX(target[ix].componentX);
         toPts[ix].setY(target[ix].componentY);
         toPts[ix].setZ(target[ix].componentZ);
      }

      ZHDSevenPar params = new ZHDSevenPar();
      boolean ok = ClibLibrary.calcSevenPar(time, fromPts, toPts, params);
      // This struct-to-model mapping (DX to Rx, WX to Sx, K to Scale and so on) is the reverse of
      // the mapping in forwardSevenPar, inverseSevenPar and forwardSevenParDirect, so a fitted
      // result can be passed straight to those methods.
      result.value.setRx(params.getDX());
      result.value.setRy(params.getDY());
      result.value.setRz(params.getDZ());
      result.value.setSx(params.getWX());
      result.value.setSy(params.getWY());
      result.value.setSz(params.getWZ());
      result.value.setScale(params.getK());
      return ok;
   }

   /**
    * Translates TransformSettings into a ZHDProjPars and runs ClibLibrary.projTransform on the
    * point held in sx, sy and sz. Getter and setter names do not line up (getDx feeds Rc, getRatio
    * feeds Lo, getRx feeds EC), so the pairing must be kept exactly as written here and in
    * projectFromProjHeight. Each holder is unboxed before the call, so a null value throws
    * NullPointerException before the library runs.
    */
   public static void projectFromProj(int time, double armR, double armA, TransformSettings pars, double dialphi, double dialda, ValueHolder<Double> sx, ValueHolder<Double> sy, ValueHolder<Double> sz, boolean north, boolean reverse) {
      ZHDProjPars params = new ZHDProjPars();
      params.setRc(pars.getDx());
      params.setAc(pars.getDy());
      params.setLo(pars.getRatio());
      params.setBo(pars.getOffsetX());
      params.setNF(pars.getOffsetZ());
      params.setEF(pars.getFalseEasting());
      params.setEC(pars.getRx());
      params.setNC(pars.getRxAlt());
      params.setFE(pars.getTx());
      params.setFN(pars.getTy());
      params.setB1(pars.getSx());
      params.setB2(pars.getSy());
      params.setBf(pars.getEx());
      params.setLf(pars.getEy());
      params.setBc(pars.getOffsetY());
      params.setLc(pars.getWx());
      params.setBp(pars.getQx());
      params.setLi(pars.getQy());
      params.setKo(pars.getScaleFactor());
      params.setKc(pars.getWy());
      params.setKp(pars.getWz());
      params.setW(pars.getCountA());
      params.setPH(pars.getWw());
      params.setAdd(pars.getCountB());
      params.setBAdd(pars.getFlagC());
      // The North slot comes from flagA, while the north argument is passed to projTransform on
      // its own; nothing here ties the two together.
      params.setNorth(pars.getFlagA());
      params.setEath(pars.getFlagB());
      double valueSx = sx.value;
      double valueSy = sy.value;
      double valueSz = sz.value;
      // DoubleRef carries each coordinate into the library call and back out, because Java cannot
      // pass a double by reference. The values are copied into the caller's holders only after the
      // call returns.
      DoubleRef hSx = new DoubleRef();
      hSx.value = valueSx;
      DoubleRef hSy = new DoubleRef();
      hSy.value = valueSy;
      DoubleRef hSz = new DoubleRef();
      hSz.value = valueSz;
      ClibLibrary.projTransform(time, armR, armA, params, dialphi, dialda, hSx, hSy, hSz, north, reverse);
      sx.value = hSx.value;
      sy.value = hSy.value;
      sz.value = hSz.value;
   }

   /**
    * Uses the same settings-to-struct translation as projectFromProj, with height passed to
    * ClibLibrary.projTransformHeight between dialda and the coordinate references.
    */
   public static void projectFromProjHeight(int time, double armR, double armA, TransformSettings pars, double dialphi, double dialda, double height, ValueHolder<Double> sx, ValueHolder<Double> sy, ValueHolder<Double> sz, boolean north, boolean reverse) {
      ZHDProjPars params = new ZHDProjPars();
      params.setRc(pars.getDx());
      params.setAc(pars.getDy());
      params.setLo(pars.getRatio());
      params.setBo(pars.getOffsetX());
      params.setNF(pars.getOffsetZ());
      params.setEF(pars.getFalseEasting());
      params.setEC(pars.getRx());
      params.setNC(pars.getRxAlt());
      params.setFE(pars.getTx());
      params.setFN(pars.getTy());
      params.setB1(pars.getSx());
      params.setB2(pars.getSy());
      params.setBf(pars.getEx());
      params.setLf(pars.getEy());
      params.setBc(pars.getOffsetY());
      params.setLc(pars.getWx());
      params.setBp(pars.getQx());
      params.setLi(pars.getQy());
      params.setKo(pars.getScaleFactor());
      params.setKc(pars.getWy());
      params.setKp(pars.getWz());
      params.setW(pars.getCountA());
      params.setPH(pars.getWw());
      params.setAdd(pars.getCountB());
      params.setBAdd(pars.getFlagC());
      params.setNorth(pars.getFlagA());
      params.setEath(pars.getFlagB());
      double valueSx = sx.value;
      double valueSy = sy.value;
      double valueSz = sz.value;
      DoubleRef hSx = new DoubleRef();
      hSx.value = valueSx;
      DoubleRef hSy = new DoubleRef();
      hSy.value = valueSy;
      DoubleRef hSz = new DoubleRef();
      hSz.value = valueSz;
      ClibLibrary.projTransformHeight(time, armR, armA, params, dialphi, dialda, height, hSx, hSy, hSz, north, reverse);
      sx.value = hSx.value;
      sy.value = hSy.value;
      sz.value = hSz.value;
   }

   /**
    * Unlike the other wrappers, the output references start at 0.0 rather than at the holders'
    * current values. Whatever sx, sy and sz held is ignored, and only the result of
    * ClibLibrary.pointForward for r, alphar, h1, x0 and y0 is written back.
    */
   public static void forwardPoint(double r, double alphar, double h1, double x0, double y0, ValueHolder<Double> sx, ValueHolder<Double> sy, ValueHolder<Double> sz) {
      DoubleRef hSx = new DoubleRef();
      hSx.value = 0.0;
      DoubleRef hSy = new DoubleRef();
      hSy.value = 0.0;
      DoubleRef hSz = new DoubleRef();
      hSz.value = 0.0;
      ClibLibrary.pointForward(r, alphar, h1, x0, y0, hSx, hSy, hSz);
      sx.value = hSx.value;
      sy.value = hSy.value;
      sz.value = hSz.value;
   }

   /**
    * Same shape as forwardPoint: the holders are output-only, and ClibLibrary.pointInverse
    * receives the same argument list.
    */
   public static void inversePoint(double r, double alphar, double h1, double x0, double y0, ValueHolder<Double> sx, ValueHolder<Double> sy, ValueHolder<Double> sz) {
      DoubleRef hSx = new DoubleRef();
      hSx.value = 0.0;
      DoubleRef hSy = new DoubleRef();
      hSy.value = 0.0;
      DoubleRef hSz = new DoubleRef();
      hSz.value = 0.0;
      ClibLibrary.pointInverse(r, alphar, h1, x0, y0, hSx, hSy, hSz);
      sx.value = hSx.value;
      sy.value = hSy.value;
      sz.value = hSz.value;
   }

   /**
    * Reads the planar point from sx and sy, applies ClibLibrary.fourParForward with the parameters
    * from pars, and writes the result back into the same holders. The mapping is crossed: getRateY
    * feeds K and getRateX feeds T, and inverseFourPar uses the same pairing.
    */
   public static void forwardFourPar(Shift2D pars, ValueHolder<Double> sx, ValueHolder<Double> sy) {
      double valueSx = sx.value;
      double valueSy = sy.value;
      DoubleRef hSx = new DoubleRef();
      hSx.value = valueSx;
      DoubleRef hSy = new DoubleRef();
      hSy.value = valueSy;
      ZHDFourPar params = new ZHDFourPar();
      params.setDx(pars.getOffsetX());
      params.setDy(pars.getOffsetY());
      params.setK(pars.getRateY());
      params.setT(pars.getRateX());
      ClibLibrary.fourParForward(params, hSx, hSy);
      sx.value = hSx.value;
      sy.value = hSy.value;
   }

   /**
    * Mirrors forwardFourPar but calls fourParInverse. The parameter mapping must match
    * forwardFourPar exactly so that both directions use the same parameter set.
    */
   public static void inverseFourPar(Shift2D pars, ValueHolder<Double> sx, ValueHolder<Double> sy) {
      double valueSx = sx.value;
      double valueSy = sy.value;
      DoubleRef hSx = new DoubleRef();
      hSx.value = valueSx;
      DoubleRef hSy = new DoubleRef();
      hSy.value = valueSy;
      ZHDFourPar params = new ZHDFourPar();
      params.setDx(pars.getOffsetX());
      params.setDy(pars.getOffsetY());
      params.setK(pars.getRateY());
      params.setT(pars.getRateX());
      ClibLibrary.fourParInverse(params, hSx, hSy);
      sx.value = hSx.value;
      sy.value = hSy.value;
   }

   /**
    * Fills a ZHDTGOFourPar from ShiftParams, with getShiftZ supplying T and getRotX and getRotY
    * supplying X0 and Y0. It then transforms sx and sy in place with tgoFourParForward.
    */
   public static void forwardTgoFourPar(ShiftParams pars, ValueHolder<Double> sx, ValueHolder<Double> sy) {
      double valueSx = sx.value;
      double valueSy = sy.value;
      DoubleRef hSx = new DoubleRef();
      hSx.value = valueSx;
      DoubleRef hSy = new DoubleRef();
      hSy.value = valueSy;
      ZHDTGOFourPar params = new ZHDTGOFourPar();
      params.setDX(pars.getShiftX());
      params.setDY(pars.getShiftY());
      params.setK(pars.getScale());
      params.setT(pars.getShiftZ());
      params.setX0(pars.getRotX());
      params.setY0(pars.getRotY());
      ClibLibrary.tgoFourParForward(params, hSx, hSy);
      sx.value = hSx.value;
      sy.value = hSy.value;
   }

   /**
    * Builds the same struct as forwardTgoFourPar and runs it through tgoFourParInverse, replacing
    * sx and sy in place.
    */
   public static void inverseTgoFourPar(ShiftParams pars, ValueHolder<Double> sx, ValueHolder<Double> sy) {
      double valueSx = sx.value;
      double valueSy = sy.value;
      DoubleRef hSx = new DoubleRef();
      hSx.value = valueSx;
      DoubleRef hSy = new DoubleRef();
      hSy.value = valueSy;
      ZHDTGOFourPar params = new ZHDTGOFourPar();
      params.setDX(pars.getShiftX());
      params.setDY(pars.getShiftY());
      params.setK(pars.getScale());
      params.setT(pars.getShiftZ());
      params.setX0(pars.getRotX());
      params.setY0(pars.getRotY());
      ClibLibrary.tgoFourParInverse(params, hSx, hSy);
      sx.value = hSx.value;
      sy.value = hSy.value;
   }

   /**
    * Helmert3D values go into a ZHDFreeFourPar with the same slot layout as the TGO variant:
    * shifts to DX and DY, scale to K, getShiftZ to T, and the two rotation getters to X0 and Y0.
    * The point in sx and sy is replaced in place.
    */
   public static void forwardFreeFourPar(Helmert3D pars, ValueHolder<Double> sx, ValueHolder<Double> sy) {
      double valueSx = sx.value;
      double valueSy = sy.value;
      DoubleRef hSx = new DoubleRef();
      hSx.value = valueSx;
      DoubleRef hSy = new DoubleRef();
      hSy.value = valueSy;
      ZHDFreeFourPar params = new ZHDFreeFourPar();
      params.setDX(pars.getShiftX());
      params.setDY(pars.getShiftY());
      params.setK(pars.getScale());
      params.setT(pars.getShiftZ());
      params.setX0(pars.getRotationX());
      params.setY0(pars.getRotationY());
      ClibLibrary.freeFourParForward(params, hSx, hSy);
      sx.value = hSx.value;
      sy.value = hSy.value;
   }

   /**
    * Uses the same mapping as forwardFreeFourPar but calls freeFourParInverse.
    */
   public static void inverseFreeFourPar(Helmert3D pars, ValueHolder<Double> sx, ValueHolder<Double> sy) {
      double valueSx = sx.value;
      double valueSy = sy.value;
      DoubleRef hSx = new DoubleRef();
      hSx.value = valueSx;
      DoubleRef hSy = new DoubleRef();
      hSy.value = valueSy;
      ZHDFreeFourPar params = new ZHDFreeFourPar();
      params.setDX(pars.getShiftX());
      params.setDY(pars.getShiftY());
      params.setK(pars.getScale());
      params.setT(pars.getShiftZ());
      params.setX0(pars.getRotationX());
      params.setY0(pars.getRotationY());
      ClibLibrary.freeFourParInverse(params, hSx, hSy);
      sx.value = hSx.value;
      sy.value = hSy.value;
   }

   /**
    * Applies the seven-parameter transform to the 3D point in sx, sy and sz through
    * sevenParForward. getRx, getRy and getRz fill DX, DY and DZ; getSx to getSz fill WX to WZ;
    * getScale fills K.
    */
   public static void forwardSevenPar(ArcSecondParams pars, ValueHolder<Double> sx, ValueHolder<Double> sy, ValueHolder<Double> sz) {
      double valueSx = sx.value;
      double valueSy = sy.value;
      double valueSz = sz.value;
      DoubleRef hSx = new DoubleRef();
      hSx.value = valueSx;
      DoubleRef hSy = new DoubleRef();
      hSy.value = valueSy;
      DoubleRef hSz = new DoubleRef();
      hSz.value = valueSz;
      ZHDSevenPar params = new ZHDSevenPar();
      params.setDX(pars.getRx());
      params.setDY(pars.getRy());
      params.setDZ(pars.getRz());
      params.setWX(pars.getSx());
      params.setWY(pars.getSy());
      params.setWZ(pars.getSz());
      params.setK(pars.getScale());
      ClibLibrary.sevenParForward(params, hSx, hSy, hSz);
      sx.value = hSx.value;
      sy.value = hSy.value;
      sz.value = hSz.value;
   }

   /**
    * Uses the same struct as forwardSevenPar, run through sevenParInverse, with all three holders
    * updated in place.
    */
   public static void inverseSevenPar(ArcSecondParams pars, ValueHolder<Double> sx, ValueHolder<Double> sy, ValueHolder<Double> sz) {
      double valueSx = sx.value;
      double valueSy = sy.value;
      double valueSz = sz.value;
      DoubleRef hSx = new DoubleRef();
      hSx.value = valueSx;
      DoubleRef hSy = new DoubleRef();
      hSy.value = valueSy;
      DoubleRef hSz = new DoubleRef();
      hSz.value = valueSz;
      ZHDSevenPar params = new ZHDSevenPar();
      params.setDX(pars.getRx());
      params.setDY(pars.getRy());
      params.setDZ(pars.getRz());
      params.setWX(pars.getSx());
      params.setWY(pars.getSy());
      params.setWZ(pars.getSz());
      params.setK(pars.getScale());
      ClibLibrary.sevenParInverse(params, hSx, hSy, hSz);
      sx.value = hSx.value;
      sy.value = hSy.value;
      sz.value = hSz.value;
   }

   /**
    * Differs from forwardSevenPar only in calling ClibLibrary.sevenParDirect.
    */
   public static void forwardSevenParDirect(ArcSecondParams pars, ValueHolder<Double> sx, ValueHolder<Double> sy, ValueHolder<Double> sz) {
      double valueSx = sx.value;
      double valueSy = sy.value;
      double valueSz = sz.value;
      DoubleRef hSx = new DoubleRef();
      hSx.value = valueSx;
      DoubleRef hSy = new DoubleRef();
      hSy.value = valueSy;
      DoubleRef hSz = new DoubleRef();
      hSz.value = valueSz;
      ZHDSevenPar params = new ZHDSevenPar();
      params.setDX(pars.getRx());
      params.setDY(pars.getRy());
      params.setDZ(pars.getRz());
      params.setWX(pars.getSx());
      params.setWY(pars.getSy());
      params.setWZ(pars.getSz());
      params.setK(pars.getScale());
      ClibLibrary.sevenParDirect(params, hSx, hSy, hSz);
      sx.value = hSx.value;
      sy.value = hSy.value;
      sz.value = hSz.value;
   }

   /**
    * Computes local = R·(p − t)/(1 + s·1e-6), where p is the point in the holders, t is (getRx,
    * getRy, getRz), s is getScale, and R = Rx(getSx)·Ry(getSy)·Rz(getSz). The angles go straight
    * into Math.cos and Math.sin, so they must be in radians. Example with all angles 0 and scale
    * 2: R is the identity, parD = 1/1.000002, and sx = 100 with getRx = 10 gives 90/1.000002 ≈
    * 89.99982.
    */
   public static void geocentricToLocal(ArcSecondParams pars, ValueHolder<Double> sx, ValueHolder<Double> sy, ValueHolder<Double> sz) {
      // Rotation matrix from the three rotation angles; scale is given in ppm
      double cosa = Math.cos(pars.getSx());
      double cosb = Math.cos(pars.getSy());
      double cosc = Math.cos(pars.getSz());
      double sina = Math.sin(pars.getSx());
      double sinb = Math.sin(pars.getSy());
      double sinc = Math.sin(pars.getSz());
      // These are the entries of Rx(a)·Ry(b)·Rz(c) row by row. r13 is just sin b because the first
      // row of Rx is (1, 0, 0).
      double r11 = cosb * cosc;
      double r12 = -cosb * sinc;
      double r13 = sinb;
      double r21 = cosa * sinc + sina * sinb * cosc;
      double r22 = cosa * cosc - sina * sinb * sinc;
      double r23 = -sina * cosb;
      double r31 = sina * sinc - cosa * sinb * cosc;
      double r32 = cosa * sinb * sinc + sina * cosc;
      double r33 = cosa * cosb;
      // The shifted point is divided by the scale factor before rotating, which lets
      // localToGeocentric undo it by multiplying after rotating back.
      double parD = 1.0 / (1.0 + pars.getScale() * 1.0E-6);
      // All three deltas are read from the holders before any holder is written, so the outputs
      // depend only on the original point.
      double deltaX = parD * (sx.value - pars.getRx());
      double deltaY = parD * (sy.value - pars.getRy());
      double deltaZ = parD * (sz.value - pars.getRz());
      double retX = r11 * deltaX + r12 * deltaY + r13 * deltaZ;
      double retY = r21 * deltaX + r22 * deltaY + r23 * deltaZ;
      double retZ = r31 * deltaX + r32 * deltaY + r33 * deltaZ;
      sx.value = retX;
      sy.value = retY;
      sz.value = retZ;
   }

   /**
    * Undoes geocentricToLocal, because the transpose of a rotation matrix is its inverse and the
    * scale is multiplied back in before the shift is added. Continuing the example, 89.99982 ×
    * 1.000002 + 10 gives back 100.
    */
   public static void localToGeocentric(ArcSecondParams pars, ValueHolder<Double> sx, ValueHolder<Double> sy, ValueHolder<Double> sz) {
      // Applies the transposed rotation matrix, the ppm scale and the shift
      double cosa = Math.cos(pars.getSx());
      double cosb = Math.cos(pars.getSy());
      double cosc = Math.cos(pars.getSz());
      double sina = Math.sin(pars.getSx());
      double sinb = Math.sin(pars.getSy());
      double sinc = Math.sin(pars.getSz());
      double r11 = cosb * cosc;
      double r12 = -cosb * sinc;
      double r13 = sinb;
      double r21 = cosa * sinc + sina * sinb * cosc;
      double r22 = cosa * cosc - sina * sinb * sinc;
      double r23 = -sina * cosb;
      double r31 = sina * sinc - cosa * sinb * cosc;
      double r32 = cosa * sinb * sinc + sina * cosc;
      double r33 = cosa * cosb;
      // The transpose is applied by reading R by columns: r11, r21 and r31 produce the first
      // output coordinate.
      double valueSx = pars.getRx()
         + (r11 * sx.value + r21 * sy.value + r31 * sz.value) * (1.0 + pars.getScale() * 1.0E-6);
      double valueSy = pars.getRy()
         + (r12 * sx.value + r22 * sy.value + r32 * sz.value) * (1.0 + pars.getScale() * 1.0E-6);
      double valueSz = pars.getRz()
         + (r13 * sx.value + r23 * sy.value + r33 * sz.value) * (1.0 + pars.getScale() * 1.0E-6);
      // The holders are assigned only after all three sums, because valueSy and valueSz still read
      // the original sx.value, sy.value and sz.value.
      sx.value = valueSx;
      sy.value = valueSy;
      sz.value = valueSz;
   }

   /**
    * Seeds a DoubleRef with hSign's current value and passes it to ClibLibrary.tgoHFix along with
    * altitude and latitude. RotationParams fills the struct as Alpha to E0, Beta to H0, Gamma to
    * Kb, Delta to Kl and Epsilon to N0. Whatever the library leaves in the reference is stored
    * back into hSign.
    */
   public static void tgoHFixTransform(RotationParams hFix, double altitude, double latitude, ValueHolder<Double> hSign) {
      double k = hSign.value;
      DoubleRef hK = new DoubleRef();
      hK.value = k;
      ZHDTGOHFixPar params = new ZHDTGOHFixPar();
      params.setE0(hFix.getAlpha());
      params.setH0(hFix.getBeta());
      params.setKb(hFix.getGamma());
      params.setKl(hFix.getDelta());
      params.setN0(hFix.getEpsilon());
      ClibLibrary.tgoHFix(params, altitude, latitude, hK);
      hSign.value = hK.value;
   }

   /**
    * Same in/out pattern with a CoeffSet. The coefficients are not used in letter order: CoeffA
    * feeds H0, CoeffB and CoeffC feed Kb and Kl, and CoeffD and CoeffE feed B0 and L0.
    */
   public static void freeHFixTransform(CoeffSet hFix, double altitude, double latitude, ValueHolder<Double> hSign) {
      double k = hSign.value;
      DoubleRef hK = new DoubleRef();
      hK.value = k;
      ZHDFreeHFixPar params = new ZHDFreeHFixPar();
      params.setB0(hFix.getCoeffD());
      params.setL0(hFix.getCoeffE());
      params.setKb(hFix.getCoeffB());
      params.setKl(hFix.getCoeffC());
      params.setH0(hFix.getCoeffA());
      ClibLibrary.freeHFix(params, altitude, latitude, hK);
      hSign.value = hK.value;
   }

   /**
    * Fills a ZHDHFixPar from DatumParams (the three shifts to A to C, the three rotations to D to
    * F, scale and scale rate to X0 and Y0) and forwards timer unchanged to ClibLibrary.hFix.
    * hFixValue calls this between its revert and perturb steps when kind is 1.
    */
   public static void hFixTransform(int timer, DatumParams hFix, double altitude, double latitude, ValueHolder<Double> hSign) {
      double k = hSign.value;
      DoubleRef hK = new DoubleRef();
      hK.value = k;
      ZHDHFixPar params = new ZHDHFixPar();
      params.setA(hFix.getShiftX());
      params.setB(hFix.getShiftY());
      params.setC(hFix.getShiftZ());
      params.setD(hFix.getRotX());
      params.setE(hFix.getRotY());
      params.setF(hFix.getRotZ());
      params.setX0(hFix.getScale());
      params.setY0(hFix.getScaleRate());
      ClibLibrary.hFix(timer, params, altitude, latitude, hK);
      hSign.value = hK.value;
   }
}
