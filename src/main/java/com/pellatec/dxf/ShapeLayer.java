/*
 * Loads a shapefile and its .prj and .dbf companions into an EntityLayer of point, line or polygon
 * entities. It draws them on an Android Canvas, with optional labels taken from .dbf attributes.
 * load must succeed before draw, the bounds getters or getShapes give results, and close drops
 * both the entities and the attribute reader. When the .prj system differs from the shared
 * CoordConverter's, draw converts coordinates through latitude/longitude: map to file for the clip
 * box, and file to map for drawn vertices and anchors.
 */
package com.pellatec.dxf;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CCoordinateConvert;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.overlay.MapProjector;
import com.pellatec.project.CoordConverter;
import com.map.shapelib.CDbfReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.c.a.a.a.a.a.c.a.s;
import org.c.a.a.a.a.a.c.a.t;

public class ShapeLayer {
	private String filePath;// shapefile路径
	private EntityLayer shapes;// shape实体
	/**
	 * Bounds in the file's own coordinates, as read from the header; getBounds converts them when
	 * needed.
	 */
	private double minX, maxX, minY, maxY;// 图层的边界
	/**
	 * Null when no .dbf could be opened; attribute lookups then return an empty string.
	 */
	CDbfReader dbfReader = null;// 文件读取器
	/**
	 * Null when the .prj is missing or cannot be parsed, in which case nothing is reprojected.
	 */
	private CCoordinateConvert coordConverter;// 坐标转换

	public ShapeLayer() {
		filePath = "";
		shapes = null;
		coordConverter = null;
		dbfReader = null;
	}

	public boolean load(String shpFile) {
		// The same path, ignoring case, returns true without rereading. The last four characters
		// of shpFile are replaced by .prj and .dbf, so the path must end in a four-character
		// extension such as .shp.
		if (filePath.compareToIgnoreCase(shpFile) == 0) {
			return true;
		}
		
		// 读取prj文件
		String prjName = shpFile.substring(0, shpFile.length() - 4) + ".prj";
		PrjParser prj = new PrjParser();
		CCoordinateConvert converter;
		if (prj.loadPrj(prjName)) {
			converter = new CCoordinateConvert();
			converter.SetDestinationEllipsoid(prj.getEllipsoid());
			converter.SetProjection(prj.getProjection());
		} else {
			converter = null;
		}

		FileInputStream input;
		org.c.a.a.a.a.a.a_2 r = null;

		// 读取shape文件
		try {
			input = new FileInputStream(shpFile);
		} catch (FileNotFoundException e) {
			return false;
		}

		try {
			r = new org.c.a.a.a.a.a.a_2(input);
		} catch (org.c.a.a.a.a.a.a.b_2 e1) {
			closeInput(input);
			return false;
		} catch (IOException e1) {
			closeInput(input);
			return false;
		}

		org.c.a.a.a.a.a.b.a_2 fileHeader = r.b();
		// Failures above return before any field changes, so the previous layer is kept. From here
		// on the converter and bounds are replaced, and a read error in the loop returns false
		// with a partly filled layer and the old filePath.
		coordConverter = converter;
		maxX = fileHeader.b();
		maxY = fileHeader.d();
		minX = fileHeader.c();
		minY = fileHeader.e();

		shapes = null;
		// id counts records from 0 in file order and is stored on each entity; getAttributeText
		// later uses it as the .dbf record number.
		int id = -1;

		try {
			while (true) {
				org.c.a.a.a.a.a.c.a_2 shape = r.a();
				if (shape == null) {
					break;
				}

				id++;
				// The first geometry read fixes the layer type: 0 for points, 1 for lines, 2 for
				// polygons, matching the symbol choice in draw. Later records of another kind join
				// the same layer, and other shape kinds add nothing but still use up an id.
				switch (shape.a()) {
				case POLYLINE: {
					if (null == shapes) {
						shapes = new EntityLayer(1);
					}
					s shapePolyLine = (s) shape;
					// Each part becomes its own LineEntity with the same record id, so a
					// multi-part record is drawn and labelled once per part.
					for (int i = 0; i < shapePolyLine.c(); i++) {
						org.c.a.a.a.a.a.c.d[] points = shapePolyLine.a(i);
						LineEntity ptLine = new LineEntity(id);
						for (int j = 0; j < points.length; j++) {
							org.c.a.a.a.a.a.c.d point = points[j];
							Coord coord = new Coord();
							coord.x = point.b();
							coord.y = point.a();
							ptLine.addPoint(coord);
						}
						shapes.addEntity(ptLine);
					}
				}
					break;
				case POLYLINE_Z: {
					if (null == shapes) {
						shapes = new EntityLayer(1);
					}

					t shapePolyLineZ = (t) shape;
					for (int i = 0; i < shapePolyLineZ.c(); i++) {
						org.c.a.a.a.a.a.c.d[] points = shapePolyLineZ.a(i);
						LineEntity ptLine = new LineEntity(id);
						for (int j = 0; j < points.length; j++) {
							org.c.a.a.a.a.a.c.d point = points[j];
							Coord coord = new Coord();
							coord.x = point.b();
							coord.y = point.a();
							ptLine.addPoint(coord);
						}
						shapes.addEntity(ptLine);
					}
					break;
				}
				case POLYGON: {
					if (null == shapes) {
						shapes = new EntityLayer(2);
					}

					PolygonEntity polygon = new PolygonEntity(id);
					org.c.a.a.a.a.a.c.a.p shapePolygon = (org.c.a.a.a.a.a.c.a.p) shape;
					for (int i = 0; i < shapePolygon.c(); i++) {
						org.c.a.a.a.a.a.c.d[] points = shapePolygon.a(i);
						for (int j = 0; j < points.length; j++) {
							org.c.a.a.a.a.a.c.d point = points[j];
							Coord coord = new Coord();
							coord.x = point.b();
							coord.y = point.a();
							// The first part becomes the outline and each later part a ring
							// numbered from 0, so three parts give the outline, ring 0 and ring 1.
							if (0 == i) {
								polygon.addPoint(coord);
							} else {
								polygon.addPointToRing(i - 1, coord);
							}
						}
					}
					polygon.setClosed(true);
					shapes.addEntity(polygon);
					break;
				}
				case POLYGON_Z: {
					if (null == shapes) {
						shapes = new EntityLayer(2);
					}

					PolygonEntity polygon = new PolygonEntity(id);
					org.c.a.a.a.a.a.c.a.q shapePolygonZ = (org.c.a.a.a.a.a.c.a.q) shape;
					for (int i = 0; i < shapePolygonZ.c(); i++) {
						org.c.a.a.a.a.a.c.d[] points = shapePolygonZ.a(i);
						for (int j = 0; j < points.length; j++) {
							org.c.a.a.a.a.a.c.d point = points[j];
							Coord coord = new Coord();
							coord.x = point.b();
							coord.y = point.a();
							if (0 == i) {
								polygon.addPoint(coord);
							} else {
								polygon.addPointToRing(i - 1, coord);
							}
						}
					}
					polygon.setClosed(true);
					shapes.addEntity(polygon);
					break;
				}
				case POINT: {
					if (shapes == null) {
						shapes = new EntityLayer(0);
					}
					org.c.a.a.a.a.a.c.a.m shapePoint = (org.c.a.a.a.a.a.c.a.m) shape;
					PointEntity point = new PointEntity(id);
					Coord coord = new Coord();
					coord.x = shapePoint.c();
					coord.y = shapePoint.b();
					point.addPoint(coord);
					shapes.addEntity(point);
					break;
				}
				case POINT_Z: {
					if (shapes == null) {
						shapes = new EntityLayer(0);
					}
					org.c.a.a.a.a.a.c.a.n shapePointZ = (org.c.a.a.a.a.a.c.a.n) shape;
					PointEntity point = new PointEntity(id);
					Coord coord = new Coord();
					coord.x = shapePointZ.c();
					coord.y = shapePointZ.b();
					point.addPoint(coord);
					shapes.addEntity(point);
					break;
				}
				}
			}
		} catch (IOException e) {
			closeInput(input);
			return false;
		} catch (org.c.a.a.a.a.a.a.b_2 e) {
			closeInput(input);
			return false;
		}

		try {
			// 关闭文件
			input.close();
		} catch (IOException e) {
		}
		// Set only after every record is read, so a failed load of the same path is retried on the
		// next call instead of skipped.
		filePath = shpFile;

		/* 打开属性文件 */
		if (dbfReader != null) {
			// The previous reader is closed first. If the new .dbf cannot be opened, the layer
			// still loads, only without attributes.
			dbfReader.Close();
		}
		dbfReader = new CDbfReader();
		if (!dbfReader.OpenFile(shpFile.substring(0, shpFile.length() - 4)
				+ ".dbf")) {
			dbfReader = null;
		}
		return true;
	}

	private static void closeInput(FileInputStream input) {
		try {
			input.close();
		} catch (IOException e) {
		}
	}

	public void close() {
		// Clearing filePath makes the next load reread even the same file.
		filePath = "";
		if (shapes != null) {
			shapes.clear();
			shapes = null;
		}

		if (dbfReader != null) {
			dbfReader.Close();
			dbfReader = null;
		}
	}

	public String getFilePath() {
		return filePath;
	}

	public int getShapeType() {
		// -1 means no layer is loaded.
		return shapes != null ? shapes.getType() : -1;
	}

	// 绘制符号
	public void draw(Canvas canvas, DrawSettings settings) {
		if (shapes == null || settings.showPlanes == false) {
			return;// 不绘制
		}

		// 生成绘制画笔
		Symbol symbol = null;
		// Polygon layers use symbolColor as fillColor and outlineColor as the single colors entry.
		switch (shapes.getType()) {
		// Unknown layer types leave symbol null, so nothing is drawn. Line layers pass symbolColor
		// through LineSymbol.setColor, which may add full alpha.
		case 0: {
			PointRenderer point = new PointRenderer();
			point.setColor(settings.symbolColor);
			symbol = point;
		}
			break;
		case 1: {
			LineSymbol line = new LineSymbol();
			line.setColor(settings.symbolColor);
			symbol = line;
		}
			break;
		case 2: {
			LineRenderer line = new LineRenderer();
			line.fillColor = settings.symbolColor;
			line.colors = new int[1];
			line.colors[0] = settings.outlineColor;
			symbol = line;
		}
			break;
		}
		if (null == symbol) {
			return;
		}
		
		// 计算屏幕范围
		Rect rcView = canvas.getClipBounds();
		// 将屏幕转换为大地坐标
		double[] rcClip = MapProjector.getInstance().screenRectToWorld(rcView);
		// When rebuild is true, the stored coordinates are used as they are. When the systems
		// differ, the clip box is converted once into file coordinates, so every entity is tested
		// unconverted and only the ones that pass are converted for drawing.
		boolean rebuild = true;
		if (needsReproject(rcClip[0], rcClip[2])) {
			rebuild = false;
			rcClip = toSourceCoords(rcClip);
		}

		int drawCount = 0;// 已绘制的实体数量, 超过350个后停止绘制
		TextRenderer text = new TextRenderer();
		text.textColor = settings.labelColor;
		for (int i = 0; i < shapes.getEntityCount(); i++) {
			Entity entity = shapes.getEntity(i);
			// Checked before each entity, so drawing stops as soon as LayerManager.rebuilt is
			// false.
			if (!LayerManager.rebuilt) {
				return;
			}

			if (entity.getPointCount() < 1
					|| !entity.intersectsBox(rcClip[0], rcClip[2], rcClip[1],
							rcClip[3])) {
				continue;
			}

			float[] screen = MapProjector.getInstance().worldToScreen(
					rebuild ? entity.toCoordArray()
							: reprojectCoords(entity.toCoordArray()));
			symbol.draw(canvas, screen);
			// The check runs after drawing and before the increment, so at most 352 visible
			// entities are drawn per call, and the last of them gets no label.
			if (drawCount > 350) {
				return;
			}
			drawCount++;
			
			// labelIndex is the .dbf field index. entityType 0 places the label at the first
			// screen vertex; any other value places it at the entity anchor.
			if (settings.showLabel) {
				if (settings.entityType == 0) {
					text.drawText(canvas, getAttributeText(entity.getId(), settings.labelIndex),
							screen[0], screen[1], false);
				} else {
					// 计算实体的主要位置
					double[] ptX = new double[1];
					double[] ptY = new double[1];
					float[] xx = new float[1];
					float[] yy = new float[1];
					// No label is drawn when getAnchor finds no anchor; a found anchor is
					// converted the same way as the vertices.
					if (entity.getAnchor(ptX, ptY)) {
						if (rebuild) {
							MapProjector.getInstance().worldPointToScreen(ptX[0], ptY[0], xx, yy);
						} else {
							double[] anchor = reprojectCoords(new double[] {
									ptX[0], ptY[0] });
							MapProjector.getInstance().worldPointToScreen(anchor[0], anchor[1], xx, yy);
						}
						text.drawText(canvas,
								getAttributeText(entity.getId(),
										settings.labelIndex), xx[0], yy[0], true);
					}
				}
			}
		}
	}
	
	// 重新投影
	private double[] reprojectCoords(double[] coords) {
		// Takes coords as x,y pairs, converting each from the file's projection to
		// latitude/longitude with coordConverter, then to map coordinates with the shared
		// CoordConverter; i advances twice per pair. Without a converter the input array is
		// returned unchanged.
		if (coordConverter != null) {
			double[] coordTemp = new double[coords.length];
			xyhCoord projCoord = new xyhCoord();
			BLHCoord blhCoord = new BLHCoord();
			for (int i = 0; i < coords.length - 1; i++) {
				projCoord.setDx(coords[i]);
				projCoord.setDy(coords[i + 1]);
				coordConverter.xyhToBLH(projCoord, blhCoord);
				xyhCoord localCoord = CoordConverter.getInstance().blhToXyh(blhCoord.getDLatitude(),
						blhCoord.getDLongitude(), blhCoord.getDAltitude());
				coordTemp[i] = localCoord.getDx();
				i++;
				coordTemp[i] = localCoord.getDy();
			}
			coords = coordTemp;
		}
		return coords;
	}

	private boolean needsReproject(double dLeft, double dRight) {
		// False without a converter. Otherwise the systems count as different in three cases. The
		// first is when their projection types fall in different groups; types 0 to 2 form one
		// group, so 2 against 0 matches but 6 against 7 does not. The second is when the ellipsoid
		// Da or Df differ by more than 1e-8. The third is when the point (dLeft, dRight),
		// converted by each system, differs by more than 1e-11 in latitude or longitude.
		if (coordConverter != null) {
			int t1 = coordConverter.GetProjection().getNType();
			int t2 = CoordConverter.getInstance().getProjectPar().getNType();
			if (t1 >= 0 && t1 <= 2) {
				t1 = 0;
			}
			if (t2 >= 0 && t2 <= 2) {
				t2 = 0;
			}
			if (t1 != t2) {
				// 选用不同的模式，投影方式不同
				return true;
			}

			// 比较椭球
			CoordinateSystem_EllipsoidParameter e1 = coordConverter
					.GetDestinationEllipsoid();
			CoordinateSystem_EllipsoidParameter e2 = CoordConverter.getInstance()
					.getEllipsoidPar();
			if (Math.abs(e1.getDa() - e2.getDa()) > 1e-8
					|| Math.abs(e1.getDf() - e2.getDf()) > 1e-8) {
				// 椭球不同
				return true;
			} else {
				// 检查参考经度、中央子午线
				BLHCoord blh = new BLHCoord();
				xyhCoord xyh = new xyhCoord();
				xyh.setDx(dLeft);
				xyh.setDy(dRight);
				xyh.setDh(0);
				coordConverter.xyhToBLH(xyh, blh);

				BLHCoord blh2 = CoordConverter.getInstance().xyhToBlh(dLeft, dRight, 0);
				if (Math.abs(blh.getDLatitude() - blh2.getDLatitude()) > 1e-11
						|| Math.abs(blh.getDLongitude() - blh2.getDLongitude()) > 1e-11) {
					// 比较经纬度
					return true;
				}
			}
		}
		return false;
	}

	private double[] toSourceCoords(double[] coords) {
		// Reverse of reprojectCoords: each x,y pair goes from map coordinates to
		// latitude/longitude through the shared CoordConverter, then into the file's projection.
		if (coordConverter != null) {
			double[] coordTemp = new double[coords.length];
			xyhCoord projCoord = new xyhCoord();
			BLHCoord blhCoor;
			for (int i = 0; i < coords.length - 1; i++) {
				blhCoor = CoordConverter.getInstance().xyhToBlh(coords[i], coords[i + 1], 0);
				coordConverter.BLHToxyh(blhCoor, projCoord);
				coordTemp[i] = projCoord.getDx();
				i++;
				coordTemp[i] = projCoord.getDy();
			}
			coords = coordTemp;
		}
		return coords;
	}
	
	public boolean getBounds(double[] left, double[] top, double[] right,
			double[] bottom) {
		// Results go out through one-element arrays, with top getting the smaller Y and bottom the
		// larger. Returns false and leaves them untouched when no layer is loaded.
		if (shapes == null) {
			return false;
		}

		if (needsReproject(minX, maxX)) {
			double[] rect = reprojectCoords(new double[] { minX, maxX, minY,
					maxY });
			left[0] = rect[0];
			top[0] = rect[2];
			right[0] = rect[1];
			bottom[0] = rect[3];
		} else {
			left[0] = minX;
			top[0] = minY;
			right[0] = maxX;
			bottom[0] = maxY;
		}
		return true;
	}
	
	public boolean getRawBounds(double[] left, double[] top, double[] right,
			double[] bottom) {
		// Same layout as getBounds, but always in the file's own coordinates.
		if (shapes == null) {
			return false;
		}
		left[0] = minX;
		top[0] = minY;
		right[0] = maxX;
		bottom[0] = maxY;
		return true;
	}
	
	// 获取字段名称
	public String[] getFieldNames() {
		// Null when there is no .dbf or it has no fields. Names are decoded as GB2312, and an
		// entry stays null if that charset is unsupported.
		String[] names = null;
		if (dbfReader != null && dbfReader.GetFieldCount() > 0) {
			names = new String[dbfReader.GetFieldCount()];
			for (int i = 0; i < names.length; i++) {
				try {
					names[i] = new String(dbfReader.GetFieldName(i), "gb2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return names;
	}
	
	// 获取属性值
	public String getAttributeText(int recordId, int fieldId) {
		// Field type 1 is read as an integer, 2 as a double, and any other type as GB2312 text.
		// The result stays empty without a .dbf, for a fieldId outside the field range such as -1,
		// or when GB2312 decoding is unsupported.
		String s = "";
		if (dbfReader != null && fieldId >= 0
				&& fieldId < dbfReader.GetFieldCount()) {
			try {
				switch (dbfReader.GetFieldType(fieldId)) {
				case 1:
					s = Integer.toString(dbfReader.GetAttributeInteger(
							recordId, fieldId));
					break;
				case 2:
					s = Double.toString(dbfReader.GetAttributeDouble(recordId,
							fieldId));
					break;
				default:
					s = new String(dbfReader.GetAttributeString(recordId,
							fieldId), "gb2312");
					break;
				}
			} catch (UnsupportedEncodingException e) {
			}
		}
		return s;
	}

	public EntityLayer getShapes() {
		return shapes;
	}

}
