/*
 * Lists the datum transformation methods, each tagged with an integer code, and looks constants up
 * by that code. Every constructor registers its constant in a shared code table. fromCode returns
 * null for a code with no constant.
 */
package ZHD.Coordlib.enums;

import java.io.Serializable;
import java.util.HashMap;

public enum DatumTransformMethod implements Serializable {
    /// <summary>
    /// 无
    /// </summary>
    None(0),
    /// <summary>
    /// 布尔沙七参数
    /// </summary>
    Bursa(1),
    /// <summary>
    /// 莫洛金斯基
    /// </summary>
    Modensky(2),
    /// <summary>
    /// 单点一步法
    /// </summary>
    Onetouch(3),
    /// <summary>
    /// 多项式拟合
    /// </summary>
    PolynomialRegression(4);

    private int code;

    private static HashMap<Integer, DatumTransformMethod> byCode;

    /**
     * Enum constants are constructed before other static fields are initialised, so byCode has no
     * initializer and is created on first access from the first constructor.
     */
    private static synchronized HashMap< Integer, DatumTransformMethod> getByCode(){
        if(byCode==null)
            byCode=new HashMap<Integer, DatumTransformMethod>();
        return byCode;
    }

    DatumTransformMethod(int code){
        this.code=code;
        // A repeated code would replace the earlier constant in the table.
        getByCode().put(this.code,this);
    }

    public static DatumTransformMethod fromCode(int code){
        return getByCode().get(code);
    }
}
