/*
 * Enumerates surface model types with codes 0 to 3 and maps codes back to constants. The lookup
 * table is filled by the constructors through a lazily created map. fromCode returns null when a
 * code is not registered.
 */
package ZHD.Coordlib.enums;

import java.io.Serializable;
import java.util.HashMap;

public enum SurfaceModelType implements Serializable {
    /**
     * 无
     */
    None(0),
    /**
     * 平面
     */
    Constant(1),
    /**
     * 斜面
     */
    Pane(2),
    /**
     * 曲面
     */
    Curve(3);

    private int code;

    private static HashMap<Integer, SurfaceModelType> byCode;

    /**
     * Lazy creation lets the constructors register entries before any static initializer could
     * run.
     */
    private static synchronized HashMap<Integer, SurfaceModelType> getByCode() {
        if (byCode == null)
            byCode = new HashMap<Integer, SurfaceModelType>();
        return byCode;
    }

    SurfaceModelType(int code) {
        this.code = code;
        getByCode().put(this.code, this);
    }

    public static SurfaceModelType fromCode(int code) {
        return getByCode().get(code);
    }

}
