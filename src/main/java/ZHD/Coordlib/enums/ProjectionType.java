/*
 * Lists the supported projection types, numbered 0 to 13 in declaration order. Each constructor
 * stores its constant in a code table created on first use. getCode gives a constant's number and
 * fromCode maps a number back, returning null when nothing is registered. Two constants with the
 * same number would leave only the later one reachable by code.
 */
package ZHD.Coordlib.enums;

import java.io.Serializable;
import java.util.HashMap;

public enum ProjectionType implements Serializable {
    // 投影类型

    // 三度带
    Guas3(0),

    // 六度带
    Guass6(1),

    // 自定义
    Guass_Userdefine(2),

    // 墨卡托投影
    Mecator(3),

    // 通用横轴墨卡托投影
    UTM(4),

    // 横轴墨卡托投影 TM南方
    TM_South(5),

    // 正轴等角割圆锥投影 一条标准纬线
    Lambert_1CCP(6),

    // 正轴等角割圆锥投影 两条标准纬线
    Lambert_2CCP(7),

    // 斜轴等角方位投影 天顶角(斜轴)
    Oblique_Stereo(8),

    // 斜轴墨卡托投影
    Mecator_Oblique(9),

    // 斜轴墨卡托投影
    Mecator_Hotine_Oblique(10),

    // 双重立体投影
    Double_Stereographic(11),

    // 卡西尼-索德纳投影
    CassiniSoldner(12),

    // web墨卡托投影
    Web_Mecator(13);
    private int code;
    private static HashMap<Integer, ProjectionType> byCode;

    /**
     * The map is created lazily because enum constructors run before static field initializers,
     * and the constructors are the first callers.
     */
    private static synchronized HashMap<Integer, ProjectionType> getByCode(){
        if(byCode==null)
            byCode=new HashMap<Integer, ProjectionType>();
        return byCode;
    }

    ProjectionType(int code){
        this.code=code;
        getByCode().put(this.code,this);
    }

    public  int getCode(){
        return code;
    }

    /**
     * For example, fromCode(4) returns UTM and fromCode(14) returns null.
     */
    public static ProjectionType fromCode(int code){
        return getByCode().get(code);
    }
}
