/*
 * Models one entity definition from a project file: name, note and type in a Symbol, separate
 * point, line and area styles, two label lines, and lists of attribute styles, objects and tags.
 * The constructor runs initDefaults. XmlProjectReader then replaces only the values its XML
 * supplies and appends parsed attribute styles to the package-private styles list.
 */
package app.export.format;

import android.graphics.Color;

import java.util.ArrayList;

public class Entity {
    public Symbol symbol = new Symbol();
    public PointStyle pointStyle = new PointStyle();
    public LineStyle lineStyle = new LineStyle();
    public AreaStyle areaStyle = new AreaStyle();
    public String label1;
    public String label2;
    ArrayList<AttributeStyle> styles;
    ArrayList<Object> objects;
    ArrayList<String> tags;

    Boolean visible;

    public void initDefaults() {
        // 图形名称、注释、类型
        symbol.setName("");
        symbol.setNote("");
        symbol.setType(0);
        // 默认样式-点
        pointStyle.setFontName("GISCollect Default Symbol");
        pointStyle.setFontIndex(0);
        // Color.rgb packs the components into an opaque ARGB int, which is the form every color
        // setter here takes.
        pointStyle.setColor(Color.rgb(165, 15, 200));
        pointStyle.setFontSize(12);
        // 默认样式-线
        lineStyle.setStyle(0);
        lineStyle.setColor(Color.rgb(15, 200, 75));
        lineStyle.setWidth(1);
        // 默认样式-面
        areaStyle.setOutlineStyle(0);
        areaStyle.setOutlineColor(Color.rgb(255, 0, 255));
        areaStyle.setOutlineWidth(1);
        areaStyle.setFillStyle(0);
        areaStyle.setFillColor(Color.rgb(0, 255, 255));

        // visible is reset to false on each call. The three lists after it are created only when
        // null, so a repeat call resets symbol and styles but keeps the items already collected.
        visible = false;

        // 初始化风格/对象/标记集合
        if (this.styles == null) this.styles = new ArrayList();
        if (this.objects == null) this.objects = new ArrayList();
        if (this.tags == null) this.tags = new ArrayList();
    }

    public Entity() {
        this.initDefaults();
    }
}
