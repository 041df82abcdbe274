/*
 * Lists survey area selection modes with codes 0 to 4. Each constant registers itself in a shared
 * table, created on first use, during construction. getCode returns a constant's code and fromCode
 * reverses it, returning null for an unregistered code.
 */
package ZHD.Coordlib.enums;

import java.io.Serializable;
import java.util.HashMap;

public enum SurveyMode implements Serializable {
    // 设定测区选择方式
    /// <summary>
    /// 无
    /// </summary>
    None(0),
    /// <summary>
    /// 单点
    /// </summary>
    HFix(1),
    TGO(2),
    /// <summary>
    /// 多点拟合
    /// </summary>
    Grid(3),
    /// <summary>
    /// 自由测区
    /// </summary>
    FreeSurvey(4);
    private int code;

    private static HashMap<Integer, SurveyMode> byCode;

    /**
     * The constructors call this before static field initializers run, which is why the map is
     * built on demand.
     */
    private static synchronized HashMap<Integer, SurveyMode> getByCode() {
        if (byCode == null)
            byCode = new HashMap<Integer, SurveyMode>();
        return byCode;
    }

    SurveyMode(int code) {
        this.code = code;
        getByCode().put(this.code, this);
    }

    public int getCode() {
        return code;
    }

    public static SurveyMode fromCode(int code) {
        return getByCode().get(code);
    }
}
