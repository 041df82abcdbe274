/*
 * Keeps an in-memory, ordered list of road curve design parameter sets and saves it to, or loads
 * it from, a plain-text file with one curve per CRLF-terminated line of 29 comma-separated fields.
 * The single shared instance comes from getInstance, and callers edit the list by index.
 * saveToFile and loadFromFile use the same field order, so a saved file loads back field for
 * field. The default file is CurveLibrary.SC in the project data directory. saveDefault deletes
 * that file first, because saveToFile will not write over an existing file.
 */
package com.pellatec.survey.curve;

import com.pellatec.base.GeoMath;
import com.pellatec.base.StringResources;
import com.pellatec.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * @ClassName CurveLibrary
 * @description:<p>
 *      道路曲线元素库。
 */

public class CurveLibrary {
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CurveLibrary getInstance(){
        if( instance == null) {
            instance = new CurveLibrary();
        };
        return instance;
    };
    private static CurveLibrary instance = null;

    public void addCurve( CurveDesignParams obj ){
        this.curves.add( obj );
    };
    /**
     * setCurve and removeCurve pass the index straight to ArrayList, so an index outside
     * 0..count-1 throws IndexOutOfBoundsException instead of being ignored.
     */
    public void setCurve( int nIndex, CurveDesignParams obj ){
        this.curves.set(nIndex, obj );
    };
    public int  getCurveCount(){
        return this.curves.size();
    };
    /**
     * Unlike setCurve and removeCurve, an out-of-range index such as -1 or getCurveCount() returns
     * null here.
     */
    public CurveDesignParams getCurve( int index ){
        return (0<= index && index < getCurveCount() )? this.curves.get(index) : null;
    }
    /**
     * Either returns true or throws; it never returns false.
     */
    public boolean removeCurve(int nIndex) {
        this.curves.remove( nIndex );
        return true;
    }
    public boolean clearCurves(){
        this.curves.clear();
        return true;
    }
    /**
     * @description：<p>
     *     从默认文件加载道路库
     */
    public void loadDefault(){
        // loadFromFile clears the list before checking the path, so a missing default file leaves
        // the library empty.
        this.loadFromFile(ProjectManager.getInstance().getDataDir()+"/CurveLibrary.SC");
    };
    /**
     * @description：<p>
     *     保存CurveLibrary 到默认文件中，已有的文件先删除。
     */
    public void saveDefault(){
        String file = ProjectManager.getInstance().getDataDir()+"/CurveLibrary.SC";
        File findFile = new File(file);
        // The delete is needed because saveToFile returns false without writing when the target
        // exists, so without it the library would never be saved again after the first save.
        if(findFile.exists()) {
            findFile.delete();
        }

        this.saveToFile( file );
    }
    /**
     * @description：<p>
     *     保存CurveLibrary 到指定的文件中。文件已存在时不写入并返回false。
     */
    public boolean saveToFile(String file){
        // Returns false when the file already exists or cannot be written. It never overwrites.
        File findFile = new File(file);
        if(findFile.exists()) {
            return false;
        }
        // try-with-resources closes the stream even when a write throws.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            CurveDesignParams obj;
            for(int i=0; i<this.getCurveCount(); i++){
                // Each curve becomes one line with exactly 29 placeholders, ending in a trailing
                // comma and CRLF. Locale.CHINESE keeps '.' as the decimal separator. Coordinates,
                // mileages and lengths keep 6 decimals, and the two angles keep 16. Names and
                // remarks must not contain ',' or CRLF, or the line would split into extra fields
                // when loaded. The text is encoded with the platform default charset.
                obj = this.curves.get(i);
                // name,curveType,startName,startX,startY,startHgt,startCode,endName,endX,endY,endHgt,endCode,mileage,mileageType,radius,curveLength,offsetAngle,offsetAngleType,refMode,refAzimuth,refName,refX,refY,refHgt,refCode,startMileage,totalLength,subType,reverseDirection
                byte[] buffer = String.format(Locale.CHINESE, "%s,%d,%s,%.6f,%.6f,%.6f,%s,%s,%.6f,%.6f,%.6f,%s,%.6f,%d,%.6f,%.6f,%.16f,%d,%d,%.16f,%s,%.6f,%.6f,%.6f,%s,%.6f,%.6f,%d,%d,\r\n",
                        obj.getName(),
                        obj.getCurveType(),
                        obj.getStartPoint().text,
                        obj.getStartPoint().position.getDx(),
                        obj.getStartPoint().position.getDy(),
                        obj.getStartPoint().position.getDh(),
                        obj.getStartPoint().remark,
                        obj.getEndPoint().text,
                        obj.getEndPoint().position.getDx(),
                        obj.getEndPoint().position.getDy(),
                        obj.getEndPoint().position.getDh(),
                        obj.getEndPoint().remark,
                        obj.getMileage(),
                        obj.getMileageType(),
                        obj.getRadius(),
                        obj.getCurveLength(),
                        obj.getOffsetAngle(),
                        obj.getOffsetAngleType(),
                        obj.getRefMode(),
                        obj.getRefAzimuth(),
                        obj.getRefPoint().text,
                        obj.getRefPoint().position.getDx(),
                        obj.getRefPoint().position.getDy(),
                        obj.getRefPoint().position.getDh(),
                        obj.getRefPoint().remark,
                        obj.getStartMileage(),
                        obj.getTotalLength(),
                        obj.getSubType(),
                        obj.getReverseDirection()
                    ).getBytes();
                fos.write( buffer );
            }
            fos.close();
            // Runs only after every line has been written and the stream closed.
            StringResources.notifyFileChanged( findFile.getPath() );
        } catch (IOException e) {
            // Any bytes already written stay on disk. A later call with the same path then returns
            // false until that file is removed.
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * @description：<p>
     *     从指定的文件加载曲线库，原有内容先清空。
    */
    public boolean loadFromFile(String file) {
        // Cleared before any check, so each early return below leaves the library empty.
        this.curves.clear();

        file.trim();
        if( file.isEmpty() ){
            return false;
        };
        File findFile = new File(file);
        if(!findFile.exists()) {
            return false;
        }
        // Reads the whole file into memory in 1024-byte chunks before parsing anything.
        try (FileInputStream fis = new FileInputStream(file)) {

            byte[] buffer = new byte[1024];
            ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
            while (true) {
                int len =  fis.read( buffer );
                if(len == -1 ){
                    break;
                }
                fileBytes.write( buffer, 0, len);
            };
            fis.close();
            fileBytes.close();

            // Decodes with the platform default charset, matching getBytes in saveToFile. Lines
            // are split only on CRLF.
            String str = new String( fileBytes.toByteArray() );
            String[] strLines = str.split("\r\n");
            for( int i=0; i<strLines.length; i++ ){
                // A saved line ends with a comma, and String.split drops trailing empty strings,
                // so a full line gives exactly 29 elements. A blank line gives 1 element and is
                // skipped.
                String[] elements = strLines[i].split( "," );
                // 字段顺序与saveToFile一致，不足29个字段的行跳过。
                if( elements == null ||  elements.length<29 ){
                    continue;
                };
                // index walks the 29 elements in the same order saveToFile wrote them, so adding
                // or moving a field requires the same change in both methods.
                CurveDesignParams curve = new CurveDesignParams();
                int index = 0;
                curve.setName( elements[ index++ ]);
                curve.setCurveType( GeoMath.parseInt(elements[ index++ ]) );
                curve.getStartPoint().text = elements[ index++ ];
                curve.getStartPoint().position.setDx( GeoMath.parseDouble(elements[ index++ ]) );
                curve.getStartPoint().position.setDy( GeoMath.parseDouble(elements[ index++ ]) );
                curve.getStartPoint().position.setDh( GeoMath.parseDouble(elements[ index++ ]) );
                curve.getStartPoint().remark = elements[ index++ ];

                curve.getEndPoint().text = elements[ index++ ];
                curve.getEndPoint().position.setDx( GeoMath.parseDouble(elements[ index++ ]) );
                curve.getEndPoint().position.setDy( GeoMath.parseDouble(elements[ index++ ]) );
                curve.getEndPoint().position.setDh( GeoMath.parseDouble(elements[ index++ ]) );
                curve.getEndPoint().remark = elements[ index++ ];

                curve.setMileage( GeoMath.parseDouble(elements[ index++ ]) );
                curve.setMileageType( GeoMath.parseInt(elements[ index++ ]) );
                curve.setRadius( GeoMath.parseDouble(elements[ index++ ]) );
                curve.setCurveLength( GeoMath.parseDouble(elements[ index++ ]) );

                // The two angle fields are parsed with parseAngle, unlike the other numeric
                // fields, which use parseDouble.
                curve.setOffsetAngle( GeoMath.parseAngle(elements[ index++ ]) );
                curve.setOffsetAngleType( GeoMath.parseInt(elements[ index++ ]) );
                curve.setRefMode( GeoMath.parseInt(elements[ index++ ]) );
                curve.setRefAzimuth( GeoMath.parseAngle(elements[ index++ ]) );

                curve.getRefPoint().text = elements[ index++ ];
                curve.getRefPoint().position.setDx( GeoMath.parseDouble(elements[ index++ ]) );
                curve.getRefPoint().position.setDy( GeoMath.parseDouble(elements[ index++ ]) );
                curve.getRefPoint().position.setDh( GeoMath.parseDouble(elements[ index++ ]) );
                curve.getRefPoint().remark = elements[ index++ ];

                curve.setStartMileage( GeoMath.parseDouble(elements[ index++ ]) );
                curve.setTotalLength( GeoMath.parseDouble(elements[ index++ ]) );
                curve.setSubType( GeoMath.parseInt(elements[ index++ ]) );
                curve.setReverseDirection( GeoMath.parseInt(elements[ index++ ]) );

                // Curves are appended in file order, which restores the saved list order.
                this.addCurve( curve );
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns true whenever the path named an existing file. If reading throws, the exception
        // is only printed, so the caller still gets true with an empty library.
        return true;
    }
    /**
     * Ordered curve list; list positions are the indexes used by every accessor.
     */
    private ArrayList<CurveDesignParams> curves = new ArrayList<>();
}
