/*
 * Reads a WKT projection (.prj) file and turns it into an ellipsoid parameter object and a
 * projection parameter object. loadPrj reads the whole file as text and calls parseTree, which
 * builds a tree of bracketed nodes with the help of extractNested and splitTopLevel. findNode then
 * searches that tree by name, and getParam reads PARAMETER entries. Both results are reset at the
 * start of each loadPrj call and read afterwards through the two getters; after a failed load
 * either may be null.
 */
package com.pellatec.dxf;

import com.pellatec.base.SplitFields;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PrjParser {
	private String prjText = "";
	private CoordinateSystem_EllipsoidParameter ellipsoidParam = null;
	private CoordinateSystem_ProjectParameter projectionParam = null;

	public PrjParser() {
	}

	public CoordinateSystem_EllipsoidParameter getEllipsoid() {
		return ellipsoidParam;
	}

	public CoordinateSystem_ProjectParameter getProjection() {
		return projectionParam;
	}

	/**
	 * Returns true only when it finds a SPHEROID with exactly three fields and a non-empty
	 * PROJECTION name. A missing file or a read error returns false with both results null.
	 */
	public boolean loadPrj(String fileName) {
		File file = new File(fileName);
		prjText = "";
		ellipsoidParam = null;
		projectionParam = null;

		if (!file.exists()) {
			return false;
		}

		String strInfo = "";
		try {
			InputStream input = new FileInputStream(file);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				// The whole file is buffered in 1024-byte chunks, and toString decodes it with the
				// platform default charset.
				while ((len = input.read(buf)) != -1) {
					bytes.write(buf, 0, len);
				}
				strInfo = bytes.toString();
			} finally {
				input.close();
			}
		} catch (Exception e) {
			return false;
		}

		// parse the prj file
		// "PROJCS(name[,node]*)";"GEOGCS()";"DATUM();"SPHEROID()";"PRIMEM()";"UNIT()";"PROJECTION()";"PARAMETER()";"AXIS()";"TOWGS84()";"AUTHORITY()";
		WktNode topNode = parseTree(strInfo);// PROJCS节点
		SplitFields splitField = new SplitFields();
		// 1  -  ellipsoid
		// get ellipsoid string
		WktNode spheroid = findNode(topNode, "SPHEROID");
		if (spheroid == null) {
			return false; // has no ellipsoid parameter
		}
		// split ellipsoid string to fields
		if (3 != splitField.splitInto(spheroid.value, ",")) {
			return false;
		}

		ellipsoidParam = new CoordinateSystem_EllipsoidParameter();
		ellipsoidParam.setStrName(splitField.getString(0));
		ellipsoidParam.setDa(splitField.getDouble(1));
		ellipsoidParam.setDf(splitField.getDouble(2));

		// 2  -  project and parameters
		// get projection string
		WktNode proj = findNode(topNode, "PROJCS");
		// A false return from here on leaves ellipsoidParam filled while projectionParam is null.
		if (proj == null) {
			return false; // has no projection parameter
		}
		projectionParam = new CoordinateSystem_ProjectParameter();
		WktNode projNode = findNode(proj, "PROJECTION");
		String projName = projNode != null ? projNode.value : "";
		if (projName.isEmpty()) {
			projectionParam = null;
			return false; // has no projection parameter
		}

		// Names match case-insensitively. Any other name, such as a GK zone name, gets type 0 with
		// the Transverse_Mercator parameter set. In every branch false_northing goes to DTx and
		// false_easting to DTy.
		if (projName.equalsIgnoreCase("Lambert_Conformal_Conic_1SP")) {
			projectionParam.setNType(6);
			projectionParam.setDCentralMeridian(getParam(proj, "central_meridian"));
			projectionParam.setDTx(getParam(proj, "false_northing"));
			projectionParam.setDTy(getParam(proj, "false_easting"));
			projectionParam.setDTK(getParam(proj, "scale_factor"));
			projectionParam.setDReferenceLatitude(getParam(proj, "latitude_of_origin"));
		} else if (projName.equalsIgnoreCase("Lambert_Conformal_Conic_2SP")) {
			projectionParam.setNType(7);
			projectionParam.setDCentralMeridian(getParam(proj, "central_meridian"));
			projectionParam.setDReferenceLatitude(getParam(proj, "latitude_of_origin"));
			projectionParam.setDTx(getParam(proj, "false_northing"));
			projectionParam.setDTy(getParam(proj, "false_easting"));
			projectionParam.setDParallel1(getParam(proj, "standard_parallel_1"));
			projectionParam.setDParallel2(getParam(proj, "standard_parallel_2"));
		} else if (projName.equalsIgnoreCase("Transverse_Mercator")) {
			projectionParam.setNType(2);
			projectionParam.setDCentralMeridian(getParam(proj, "central_meridian"));
			projectionParam.setDTx(getParam(proj, "false_northing"));
			projectionParam.setDTy(getParam(proj, "false_easting"));
			projectionParam.setDTK(getParam(proj, "scale_factor"));
			projectionParam.setDReferenceLatitude(getParam(proj, "latitude_of_origin"));
		} else {
			// 如 Xian_1980_3_Degree_GK_Zone_25 的情况
			projectionParam.setNType(0);
			projectionParam.setDCentralMeridian(getParam(proj, "central_meridian"));
			projectionParam.setDTx(getParam(proj, "false_northing"));
			projectionParam.setDTy(getParam(proj, "false_easting"));
			projectionParam.setDTK(getParam(proj, "scale_factor"));
			projectionParam.setDReferenceLatitude(getParam(proj, "latitude_of_origin"));
		}
		return true;
	}

	private WktNode parseTree(String strNode) {
		// 描述该节点的内容为"A[B[], C[D[],E]]"
		if (strNode.indexOf('[') < 0) {
			return null; // no subnode
		}

		// 生成当前节点
		WktNode topNode = new WktNode();
		topNode.name = strNode.substring(0, strNode.indexOf('[')).replace("\uFEFF", "").trim();
		topNode.value = extractNested(strNode);  // "B[], C[D[],E]"

		//分离所有的子节点
		List<String> arrNode = splitTopLevel(topNode.value); 
		for (int i = 0; i < arrNode.size(); i++) {
			// DATUM[B[]]&PROJECTION[], PARAMETER[]
			WktNode node = parseTree(arrNode.get(i));
			if(node != null) {
				topNode.children.add(node);
			}
		}
		return topNode;
	}
    
	public WktNode findNode(WktNode topNode, String nodeName) {
		// Depth-first search that checks a node before its children; the first case-insensitive
		// name match wins, and null input or no match gives null.
		if (topNode == null) {
			return null;
		} else if (topNode.name.equalsIgnoreCase(nodeName)) {
			return topNode;
		}

		for (int i = 0; i < topNode.children.size(); i++) {
			WktNode node = findNode(topNode.children.get(i), nodeName);
			if (node != null) {
				return node;
			}
		}
		return null;
	}

	public double getParam(WktNode topNode, String paramName) {
		// Only direct PARAMETER children are read, so topNode must be the PROJCS node; field 0 is
		// the name and field 1 the number. A null node or an absent name gives 0.
		if (topNode == null) {
			return 0;
		}
		
		for (int i = 0; i < topNode.children.size(); i++) {
			WktNode node = topNode.children.get(i);
			if(node.name.equalsIgnoreCase("PARAMETER")) {
				SplitFields splitField = new SplitFields();
				splitField.splitInto(node.value, ",");
				if (paramName.equalsIgnoreCase(splitField.getString(0))) {
					return splitField.getDouble(1);
				}
			}
		}
		return 0;
	}

	private String extractNested(String strNode) {
		// Returns the text inside the outermost brackets with every double quote dropped. ']'
		// lowers the depth before appending and '[' raises it after, so the outer pair is left out
		// and inner pairs are kept: A["n",B[1]] gives n,B[1].
		StringBuffer sb = new StringBuffer();
		int layer = 0;
		for (int i = 0; i < strNode.length(); i++) {
			if (strNode.charAt(i) != '\"') {
				if (strNode.charAt(i) == ']') {
					layer--;
				}
				if (layer > 0) {
					sb.append(strNode.charAt(i));
				}
				if (strNode.charAt(i) == '[') {
					layer++;
				}
			}
		}
		return sb.toString();
	}

	private List<String> splitTopLevel(String str) {
		// Splits on commas at bracket depth 0 only, and keeps spaces: B[], C[D[],E] gives B[] and
		// " C[D[],E]". An empty string gives one empty piece.
		List<String> arr = new ArrayList<String>();
		int layer = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			if (layer == 0 && str.charAt(i) == ',') {
				arr.add(sb.toString());
				sb = new StringBuffer();
				continue;
			}
			if (str.charAt(i) == '[') {
				layer++;
			}
			if (str.charAt(i) == ']') {
				layer--;
			}
			sb.append(str.charAt(i));
		}
		arr.add(sb.toString());
		return arr;
	}

	/**
	 * name is the keyword before '[', value the unquoted bracket content, and children the
	 * bracketed sub-nodes in text order.
	 */
	private class WktNode {
		public String name = "";
		public String value = "";
		public List<WktNode> children = new ArrayList<PrjParser.WktNode>();
	}
}
