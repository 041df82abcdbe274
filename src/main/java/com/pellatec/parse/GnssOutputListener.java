package com.pellatec.parse;

/**
 * Receives what CDataParseManage parses. Every callback is a no-op here, so a listener overrides
 * only the ones it needs. Callbacks run on the thread that called ProcessParse.
 */
public abstract class GnssOutputListener {
  public void OnGnssLocationCallBack(GnssLocationData location) {
  }

  public void OnGnssRefStationCallBack(GnssRefStationData refStation) {
  }

  public void OnGnssPoseSensorCallBack(GnssPoseSensorData poseSensor) {
  }

  public void OnGnssSateInfoBack(GnssSateInfoList satellites) {
  }

  public void OnRtkRespondBack(boolean respond, RtkCommandType type, RtkCommandNode node, String errorMessage) {
  }

  /**
   * A receiver line that is no position sentence ("@GNSS,...", "@GEVCV", "@GELBD", "@GEBASE", ...),
   * without its line end.
   */
  public void OnRtkRespondBack(String line) {
  }
}
