/*
 * Lists height fitting modes with integer codes 0 to 5. Constants are registered in a lazily
 * created code table as they are built. getCode and fromCode convert between a constant and its
 * code, and fromCode gives null for an unknown code.
 */
package ZHD.Coordlib.enums;

import java.io.Serializable;
import java.util.HashMap;

public enum HeightFitMode implements Serializable {
    /// <summary>
    /// 无
    /// </summary>
    None(0),
    /// <summary>
    /// 四点拟合
    /// </summary>
    Four(1),
    /// <summary>
    /// 平面拟合
    /// </summary>
    TGO(2),
    /// <summary>
    /// 多点拟合
    /// </summary>
    Grid(3),
    /// <summary>
    /// 自由测区
    /// </summary>
    FreeSurvey(4),
    /// <summary>
    /// 多项式拟合
    /// </summary>
    PolynomialFitting(5);

    private int code;

    private static HashMap<Integer, HeightFitMode> byCode;

    /**
     * The table is created here rather than in a field initializer because the constructors fill
     * it before static initializers would run.
     */
    private static synchronized HashMap<Integer, HeightFitMode> getByCode() {
        if (byCode == null)
            byCode = new HashMap<Integer, HeightFitMode>();
        return byCode;
    }

    HeightFitMode(int code) {
        this.code = code;
        getByCode().put(this.code, this);
    }

    public int getCode() {
        return code;
    }

    /**
     * For example, fromCode(3) returns Grid and fromCode(6) returns null.
     */
    public static HeightFitMode fromCode(int code) {
        return getByCode().get(code);
    }
}
