/*
 * Reads a DXF file through a CDxfRead reader and turns each layer's points, polylines and planes
 * into numbered entities in an EntityLayer. It also draws the reader's layers straight onto an
 * Android Canvas through the MapProjector singleton. loadFile sets the charset that draw later
 * uses to decode text. Each drawing loop stops the whole draw as soon as LayerManager.rebuilt is
 * false. After clear, getShapes returns null until a load succeeds.
 */
package com.pellatec.dxf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.pellatec.base.StringResources;
import com.pellatec.overlay.MapProjector;
import com.pellatec.surpad.R;
import com.map.dxflib.CDxfEllipseData;
import com.map.dxflib.CDxfLayer;
import com.map.dxflib.CDxfLineData;
import com.map.dxflib.CDxfPlaneData;
import com.map.dxflib.CDxfPointData;
import com.map.dxflib.CDxfRead;
import com.map.dxflib.CDxfTextData;
import com.map.dxflib.DxfNode;

import java.io.UnsupportedEncodingException;

public class DxfDocument {
	/**
	 * Used by draw to decode text bytes; it is reset at the start of every loadFile call.
	 */
	private String charset = "gb2312";

	public DxfDocument() {
		this.path = "";
	}

	/**
	 * 加载文件。dxf格式
	 * 
	 * @param path
	 *            文件路径
	 * @return 返回是否成功。
	 */
	public boolean loadFile(String path) {
		String strLanguage;
		strLanguage = StringResources
				.getString(R.string.app_language_type);
		// Language code "5" selects EUC_KR; otherwise a Chinese locale gives gb2312 and anything
		// else gives UTF-8.
		if (strLanguage.equals("5"))
			charset = "EUC_KR";
		else {
			if (StringResources.isChinese())
				charset = "gb2312";
			else
				charset = "UTF-8";
		}

		// A case-insensitive match with the loaded path returns true without reading again, though
		// the charset has still been updated.
		if (this.path.compareToIgnoreCase(path) == 0) {
			return true;
		}

		if (!reader.OpenFile(path)) {
			return false;
		}
		// shapes is created here only when clear has set it to null; otherwise entities are added
		// to the existing layer.
		if (reader.Import()) {
			this.path = path;
			if (shapes == null) {
				shapes = new EntityLayer(2);
			}
			// One counter runs across all layers and entity kinds, so two points followed by one
			// line in layer 0 get ids 0, 1 and 2.
			int entityId = 0;
			for (int i = 0; i < reader.GetLayerCount(); ++i) {
				CDxfLayer layer = this.reader.GetDxfLayer(i);
				for (int j = 0; j < layer.GetPointCount(); ++j) {
					CDxfPointData data = layer.GetPointData(j);
					PointEntity shape = new PointEntity(entityId);

					Coord p = new Coord();
					p.x = data.GetPoint().getDx();
					p.y = data.GetPoint().getDy();
					shape.addPoint(p);

					shapes.addEntity(shape);
					++entityId;
				}
				for (int j = 0; j < layer.GetLineCount(); ++j) {
					CDxfLineData data = layer.GetLineData(j);
					// Lines with fewer than two vertices are skipped and use no id; planes need
					// three.
					if (data.GetSize() < 2) {
						continue;
					}
					LineEntity shape = new LineEntity(entityId);
					for (int k = 0; k < data.GetSize(); ++k) {
						DxfNode node = data.GetPoint(k);
						Coord p = new Coord();
						p.x = node.getDx();
						p.y = node.getDy();
						shape.addPoint(p);
					}
					shapes.addEntity(shape);
					++entityId;
				}
				int lPlaneCount = layer.GetPlaneCount();
				for (int j = 0; j < lPlaneCount; ++j) {// 单独的多边形元素，做成一个面域
					CDxfPlaneData data = layer.GetPlaneData(j);
					if (data.GetSize() < 3) {
						continue;
					}

					PolygonEntity shape = new PolygonEntity(entityId);
					for (int k = 0; k < data.GetSize(); ++k) {
						DxfNode node = data.GetPoint(k);
						Coord p = new Coord();
						p.x = node.getDx();
						p.y = node.getDy();
						shape.addPoint(p);
					}
					// Polygons are marked closed because their vertex list does not repeat the
					// first point.
					shape.setClosed(true);
					shapes.addEntity(shape);
					++entityId;
				}
			}
			return true;
		}

		return false;
	}

	public void clear() {
		this.path = "";
		reader.Clear();

		if (shapes != null) {
			shapes.clear();
			shapes = null;
		}
	}

	public String getPath() {
		return path;
	};

	public void draw(Canvas canvas) {
		float[] x = new float[1];
		float[] y = new float[1];

		Paint paint = new Paint();

		for (int i = 0; i < this.reader.GetLayerCount(); ++i) {
			CDxfLayer layer = this.reader.GetDxfLayer(i);

			int lColor;
			// The layer color is made opaque by OR-ing in the alpha byte, and pure white is drawn
			// as black.
			lColor = (int) this.reader.GetDxfColor(layer.GetLayerName());
			lColor |= 0xFF000000;
			if (lColor == 0xFFFFFFFF) {// 白色
				lColor = 0xFF000000;
			}

			paint.setColor(lColor);
			paint.setStyle(Paint.Style.STROKE);
			for (int j = 0; j < layer.GetEllipseCount(); ++j) {
				// Returning here leaves out every remaining entity and layer, not just this loop.
				if(!LayerManager.rebuilt){
					return;
				}
				
				CDxfEllipseData data = layer.GetEllipseData(j);
				DxfNode node = data.GetCenter();
				MapProjector.getInstance().toScreen(node.getDx(), node.getDy(), x, y);
				// HRadius is scaled on Y and used as the vertical half-height; VRadius is scaled
				// on X and used as the horizontal half-width.
				float half_a = MapProjector.getInstance().toScreenLengthY(data.GetHRadius());
				float half_b = MapProjector.getInstance().toScreenLengthX(data.GetVRadius());

				canvas.drawOval(
						new RectF(x[0] - half_b, y[0] - half_a, x[0] + half_b,
								y[0] + half_a), paint);
			}// for j

			for (int j = 0; j < layer.GetPlaneCount(); ++j) {
				CDxfPlaneData data = layer.GetPlaneData(j);
				if(!LayerManager.rebuilt){
					return;
				}
				
				if (data.GetSize() < 3) {
					continue;
				}
				
				if(data.IsDrawFill())
					paint.setStyle(Paint.Style.FILL);
				else
					paint.setStyle(Paint.Style.STROKE);
				
				// Two extra slots repeat the first vertex so the path closes; three vertices give
				// 8 doubles.
				double[] pnts = new double[2 * data.GetSize() + 2];

				for (int k = 0; k < data.GetSize(); ++k) {
					DxfNode node = data.GetPoint(k);

					pnts[2 * k + 0] = node.getDx();
					pnts[2 * k + 1] = node.getDy();

					// 首尾链接
					if (k == 0) {
						pnts[2 * data.GetSize()] = node.getDx();
						pnts[2 * data.GetSize() + 1] = node.getDy();
					}
				}

				float[] pnts2 = MapProjector.getInstance().toScreenPoints(pnts);
				Path path = new Path();

				path.moveTo(pnts2[0], pnts2[1]);
				// Each pass reads x at k, then y at k+1 (k++ is evaluated first), then ++k moves
				// on to the next x.
				for (int k = 2; k < pnts2.length; ++k) {
					path.lineTo(pnts2[k++], pnts2[k]);
				}
				canvas.drawPath(path, paint);
			}// for j

			for (int j = 0; j < layer.GetLineCount(); ++j) {
				CDxfLineData data = layer.GetLineData(j);
				if(!LayerManager.rebuilt){
					return;
				}
				
				if (data.GetSize() < 2) {
					continue;
				}

				double[] pnts = new double[2 * data.GetSize()];
				for (int k = 0; k < data.GetSize(); ++k) {
					DxfNode node = data.GetPoint(k);
					pnts[2 * k + 0] = node.getDx();
					pnts[2 * k + 1] = node.getDy();
				}

				float[] orgPnts = MapProjector.getInstance().toScreenPoints(pnts);

				float[] destPnts;

				// drawLines draws each pair of points as a separate segment, so 4 floats (two
				// vertices) is already one segment.
				if (orgPnts.length == 4) {
					canvas.drawLines(orgPnts, paint);
				} else {
					// n vertices give n-1 segments of 4 floats each, that is 4n-4 floats. For 3
					// vertices, 6 floats become 8: the first segment is copied, then k=2 writes
					// vertices 1 and 2 into slots 4 to 7.
					destPnts = new float[orgPnts.length * 2 - 4];

					for (int k = 0; k < 4; ++k) {
						destPnts[k] = orgPnts[k];
					}

					for (int k = 2; k < orgPnts.length - 3; k += 2) {
						destPnts[2 * k + 0] = orgPnts[k + 0];
						destPnts[2 * k + 1] = orgPnts[k + 0 + 1];
						destPnts[2 * k + 2] = orgPnts[k + 2];
						destPnts[2 * k + 3] = orgPnts[k + 2 + 1];
					}

					canvas.drawLines(destPnts, paint);
				}
			}// for j

			for (int j = 0; j < layer.GetTextCount(); ++j) {
				if(!LayerManager.rebuilt){
					return;
				}
				
				CDxfTextData data = layer.GetTextData(j);
				DxfNode node = data.GetPos();
				MapProjector.getInstance().toScreen(node.getDx(), node.getDy(), x, y);

				paint.setTextSize(MapProjector.getInstance().toScreenLengthY(data.GetHeight()));

				try {
					// If the charset is unsupported, only this text is skipped, silently.
					String text = new String(data.GetText(), charset);
					canvas.drawText(text, x[0], y[0], paint);
				} catch (UnsupportedEncodingException e) {
				}
			}// for j

			for (int j = 0; j < layer.GetPointCount(); ++j) {
				if(!LayerManager.rebuilt){
					return;
				}
				
				CDxfPointData data = layer.GetPointData(j);
				DxfNode node = data.GetPoint();
				MapProjector.getInstance().toScreen(node.getDx(), node.getDy(), x, y);
				canvas.drawPoint(x[0], y[0], paint);
			}// for j

		}// for i

	}

	/**
	 * The one-element arrays act as out-parameters that the reader fills; the result is the
	 * reader's own.
	 */
	public boolean getRange(double[] xmin, double[] ymin, double[] xmax,
			double[] ymax) {
		return this.reader.GetRange(xmin, ymin, xmax, ymax);
	}

	public EntityLayer getShapes() {
		return shapes;
	}

	private String path;
	/**
	 * Package-private and shared by loading, drawing and range queries.
	 */
	CDxfRead reader = new CDxfRead();
	private EntityLayer shapes = new EntityLayer(2);
};
