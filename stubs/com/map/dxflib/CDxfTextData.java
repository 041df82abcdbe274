// Stand-in for the maker's native DXF library (com.map.dxflib): a TEXT or MTEXT entity; the text is
// handed back as the file's raw bytes, the caller decodes them.
package com.map.dxflib;

public class CDxfTextData {
  private final DxfNode pos;
  private final double height;
  private final byte[] text;

  CDxfTextData(DxfNode pos, double height, byte[] text) {
    this.pos = pos;
    this.height = height;
    this.text = text;
  }

  public DxfNode GetPos() {
    return pos;
  }

  public double GetHeight() {
    return height;
  }

  public byte[] GetText() {
    return text;
  }
}
