/*
 * Parses a project XML document into Entity objects. It reads the HEAD block's VERSION and TIP,
 * then each ENTITY element with its symbol, type-specific draw style, labels and ATTRIBUTELIST.
 * Each ATTRIBUTE becomes an AttributeDef and, by its type code 0 to 7, a matching AttributeStyle
 * subclass appended to the entity's styles. load appends to entities without clearing it, so a
 * caller that reloads must call clearEntities first. Malformed numbers parsed with
 * Integer.parseInt throw out of load, and entities completed before that point stay in the list.
 */
package app.export.format;

import com.pellatec.base.GeoMath;

import java.util.ArrayList;
import java.util.List;

public class XmlProjectReader {
    /**
     * version and tip keep their earlier values when a loaded document lacks HEAD or the matching
     * child element.
     */
    public String version;
    public String tip;
    public ArrayList<Entity> entities;

    public XmlProjectReader() {
        this.entities = new ArrayList<Entity>();
        this.clearEntities();
    }

    /**
     * Empties only the entity list; version and tip are left unchanged.
     */
    public void clearEntities() {
        this.entities.clear();
    }

    /**
     * Returns false only when reading the document throws. Errors found later, during field
     * parsing, propagate as exceptions instead of a false return.
     */
    public boolean load(String xmltext) {
        org.dom4j.io.SAXReader parser = new org.dom4j.io.SAXReader();
        // Every external entity or DTD lookup gets empty content, so nothing outside the given
        // input is pulled into the document.
        parser.setEntityResolver(new org.xml.sax.EntityResolver() {
            @Override
            public org.xml.sax.InputSource resolveEntity(String publicId, String systemId) {
                return new org.xml.sax.InputSource(new java.io.StringReader(""));
            }
        });
        org.dom4j.Document doc;
        try {
            // Any exception here returns false before version, tip or entities change.
            doc = parser.read(xmltext);
        } catch (Exception e) {
            return false;
        }

        // //HEAD finds the first HEAD element anywhere in the document. A missing HEAD skips both
        // fields.
        org.dom4j.Node head = doc.selectSingleNode("//HEAD");
        if (head != null) {
            org.dom4j.Node node;
            node = head.selectSingleNode("VERSION");
            // getText returns the element's text untrimmed, so surrounding whitespace stays in
            // version and tip.
            if (node != null) this.version = node.getText();
            node = head.selectSingleNode("TIP");
            if (node != null) this.tip = node.getText();
        }

        Entity entity;
        org.dom4j.Node enode, snode;
        int count;

        // //ENTITY matches ENTITY elements at any depth, in document order.
        List entityNodes = doc.selectNodes("//ENTITY");
        org.dom4j.Node entityNode, node;

        count = 0;
        for (int i = 0; i < entityNodes.size(); i++) {
            entityNode = (org.dom4j.Node) entityNodes.get(i);
            // count is raised before the test, so entities 1 to 10000 are read and the 10001st
            // ends the loop. Any ENTITY after that is ignored.
            count++;
            if (count > 10000)
                break;

            // Each new Entity starts from initDefaults, so every value read below only overrides a
            // default. The entity is added to the list only at the end of its iteration, so an
            // exception while parsing it leaves it out.
            entity = new Entity();

            // 基本信息-图元名称
            node = entityNode.selectSingleNode("ENTITY_NAME");
            // Name and note keep their raw text. Without the element they stay as the empty
            // strings from initDefaults.
            if (node != null) entity.symbol.setName(node.getText());
            // 基本信息-图元注释
            node = entityNode.selectSingleNode("ENTITY_NOTE");
            if (node != null) entity.symbol.setNote(node.getText());
            // 基本信息-图元类型
            node = entityNode.selectSingleNode("ENTITY_TYPE");
            // The type is trimmed before parsing and chooses the style block read next: 0 reads
            // ENTITY_STYLE_POINT, 1 reads ENTITY_STYLE_LINE and 2 reads ENTITY_STYLE_PLANE. Any
            // other value, including a missing element (type 0 stays, so point), keeps the other
            // defaults.
            if (node != null) entity.symbol.setType(Integer.parseInt(node.getText().trim()));

            //////////////////////////////////////////////////////////////////////
            if (entity.symbol.getType() == 0) {
                enode = entityNode.selectSingleNode("ENTITY_STYLE_POINT");
                // Without the style element the defaults stay. Each child element that is present
                // replaces one default, and the values are trimmed before Integer.parseInt.
                if (enode != null) {
                    node = enode.selectSingleNode("ENTITY_STYLE_POINT_FONTNAME");
                    // The font name is trimmed, unlike the entity name and note above.
                    if (node != null) entity.pointStyle.setFontName(node.getText().trim());
                    node = enode.selectSingleNode("ENTITY_STYLE_POINT_INDEX");
                    if (node != null)
                        entity.pointStyle.setFontIndex(Integer.parseInt(node.getText().trim()));
                    node = enode.selectSingleNode("ENTITY_STYLE_POINT_SIZE");
                    if (node != null) entity.pointStyle.setFontSize(Integer.parseInt(node.getText().trim()));
                    node = enode.selectSingleNode("ENTITY_STYLE_POINT_COLOR");
                    if (node != null)
                        entity.pointStyle.setColor(Integer.parseInt(node.getText().trim()));
                }
            } else if (entity.symbol.getType() == 1) {
                // When ENTITY_STYLE_LINE or one of its children is absent, the defaults of style
                // 0, width 1 and the initDefaults color stay.
                enode = entityNode.selectSingleNode("ENTITY_STYLE_LINE");
                if (enode != null) {
                    node = enode.selectSingleNode("ENTITY_STYLE_LINE_STYLE");
                    if (node != null)
                        entity.lineStyle.setStyle(Integer.parseInt(node.getText().trim()));
                    node = enode.selectSingleNode("ENTITY_STYLE_LINE_COLOR");
                    if (node != null)
                        entity.lineStyle.setColor(Integer.parseInt(node.getText().trim()));
                    node = enode.selectSingleNode("ENTITY_STYLE_LINE_WIDTH");
                    if (node != null)
                        entity.lineStyle.setWidth(Integer.parseInt(node.getText().trim()));
                }
            } else if (entity.symbol.getType() == 2) {
                enode = entityNode.selectSingleNode("ENTITY_STYLE_PLANE");
                // The presence of ENTITY_STYLE_PLANE only decides whether the five plane values
                // are looked up at all.
                if (enode != null) {
                    // 面样式各项直接从图元节点读取
                    node = entityNode.selectSingleNode("ENTITY_STYLE_PLANE_OUTLINE_STYLE");
                    if (node != null)
                        entity.areaStyle.setOutlineStyle(Integer.parseInt(node.getText().trim()));
                    node = entityNode.selectSingleNode("ENTITY_STYLE_PLANE_OUTLINE_COLOR");
                    if (node != null)
                        entity.areaStyle.setOutlineColor(Integer.parseInt(node.getText().trim()));
                    node = entityNode.selectSingleNode("ENTITY_STYLE_PLANE_OUTLINE_WIDTH");
                    if (node != null)
                        entity.areaStyle.setOutlineWidth(Integer.parseInt(node.getText().trim()));
                    node = entityNode.selectSingleNode("ENTITY_STYLE_PLANE_FILL_STYLE");
                    if (node != null)
                        entity.areaStyle.setFillStyle(Integer.parseInt(node.getText().trim()));
                    node = entityNode.selectSingleNode("ENTITY_STYLE_PLANE_FILL_COLOR");
                    if (node != null)
                        entity.areaStyle.setFillColor(Integer.parseInt(node.getText().trim()));
                }
            }

            // 标注信息-第一行、第二行内容
            node = entityNode.selectSingleNode("ENTITY_LABEL1");
            // Label text is stored untrimmed. Without the element the label stays null, because
            // initDefaults does not set it.
            if (node != null) entity.label1 = node.getText();
            node = entityNode.selectSingleNode("ENTITY_LABEL2");
            if (node != null) entity.label2 = node.getText();

            //////////////////////////////////////////////////////////////////////
            // 属性列表
            node = entityNode.selectSingleNode("ATTRIBUTELIST");
            // node is reused below for attribute, menu array and step nodes. Each loop takes its
            // node list before reassigning node, so the reuse does not disturb iteration.
            if (node != null) {
                List attributeNodes = node.selectNodes("ATTRIBUTE");
                AttributeDef attribute;

                for (int j = 0; j < attributeNodes.size(); j++) {
                    node = (org.dom4j.Node) attributeNodes.get(j);

                    // A fresh AttributeDef is made for each ATTRIBUTE element. Every style built
                    // from this element shares it, replacing the AttributeDef the style's
                    // constructor created.
                    attribute = new AttributeDef();
                    // 属性定义-属性名称
                    enode = node.selectSingleNode("ATTRIBUTE_NAME");
                    if (enode != null) attribute.setName(enode.getText());
                    // 属性定义-属性类型
                    enode = node.selectSingleNode("ATTRIBUTE_TYPE");
                    // Attribute integers are parsed without trim, so surrounding whitespace throws
                    // NumberFormatException. A missing type stays 0 and is handled as a menu.
                    if (enode != null) attribute.setType(Integer.parseInt(enode.getText()));
                    // 属性定义-属性备注
                    enode = node.selectSingleNode("ATTRIBUTE_NOTE");
                    if (enode != null) attribute.setNote(enode.getText());
                    // 属性定义-创建时录入
                    enode = node.selectSingleNode("ATTRIBUTE_ENTER_CREATE");
                    // Missing entry flags stay at 0.
                    if (enode != null) attribute.setEnterCreate(Integer.parseInt(enode.getText()));
                    // 属性定义-修改时录入
                    enode = node.selectSingleNode("ATTRIBUTE_ENTER_UPDATE");
                    if (enode != null) attribute.setEnterUpdate(Integer.parseInt(enode.getText()));

                    // Each case builds one style subclass from its own ATTRIBUTE_STYLE_* element,
                    // and nothing is added when that element is missing. Type codes outside 0 to 7
                    // add nothing, though the AttributeDef was still parsed.
                    switch (attribute.getType()) {
                        case 0: { // 下拉菜单
                            // Each ATTRIBUTE_STYLE_MENU element yields its own MenuStyle, all
                            // sharing this attribute, so one attribute can add several styles or
                            // none.
                            List menuNodes = node.selectNodes("ATTRIBUTE_STYLE_MENU");
                            for (int k = 0; k < menuNodes.size(); k++) {
                                snode = (org.dom4j.Node) menuNodes.get(k);

                                MenuStyle menuStyle = new MenuStyle();
                                menuStyle.attribute = attribute;

                                // Items from all MENU_ARRAY elements under one menu element are
                                // appended to the same list, in order.
                                List menuArrayNodes = snode.selectNodes("MENU_ARRAY");
                                for (int p = 0; p < menuArrayNodes.size(); p++) {
                                    node = (org.dom4j.Node) menuArrayNodes.get(p);
                                    // 菜单字符串以 ';' 分隔各项
                                    String str = node.getText();
                                    String item;

                                    // Only text ending in ';' becomes an item. "A;B;C" has two
                                    // semicolons, so it yields A and B and drops C, while ";;"
                                    // yields two empty items.
                                    int counter = 0;
                                    for (int q = 0; q < str.length(); q++) {
                                        if (str.charAt(q) == ';') {
                                            counter++;
                                        }
                                    }
                                    // Each pass takes the text before the next ';' and keeps what
                                    // follows it. Because the pass count equals the semicolon
                                    // count, indexOf always finds one here.
                                    for (int q = 0; q < counter; q++) {
                                        item = str.substring(0, str.indexOf(';'));
                                        str = str.substring(str.indexOf(';') + 1);

                                        menuStyle.items.add(item);
                                    }
                                }

                                enode = snode.selectSingleNode("MENU_DEFAULT");
                                if (enode != null) menuStyle.defaultValue = enode.getText();
                                enode = snode.selectSingleNode("MENU_USEDEFAULT");
                                // Flags become true for any positive integer and false for 0 or
                                // negatives. Non-numeric text throws NumberFormatException.
                                if (enode != null)
                                    menuStyle.useDefault = (Integer.parseInt(enode.getText()) > 0);
                                enode = snode.selectSingleNode("MENU_ALLOWEDIT");
                                if (enode != null)
                                    menuStyle.allowEdit = (Integer.parseInt(enode.getText()) > 0);

                                // A MenuStyle is added for each menu element, even one that
                                // produced no items.
                                entity.styles.add(menuStyle);
                            }
                            break;
                        }
                        case 1: { // 数值
                            // Only the first ATTRIBUTE_STYLE_NUMERIC element is read. Without it
                            // the attribute adds no style.
                            snode = node.selectSingleNode("ATTRIBUTE_STYLE_NUMERIC");
                            if (snode != null) {
                                NumericStyle numericStyle = new NumericStyle();
                                numericStyle.attribute = attribute;

                                enode = snode.selectSingleNode("NUMERIC_DECIMALDIGITS");
                                if (enode != null)
                                    numericStyle.decimalDigits = Integer.parseInt(enode.getText());
                                // Some numeric fields go through GeoMath conversions and others
                                // through Integer.parseInt; only the parseInt ones are certain to
                                // throw on malformed text.
                                enode = snode.selectSingleNode("NUMERIC_USEMIN");
                                if (enode != null)
                                    numericStyle.useMin = (Integer.parseInt(enode.getText()) > 0);
                                enode = snode.selectSingleNode("NUMERIC_MIN");
                                if (enode != null)
                                    numericStyle.minValue = GeoMath.toDouble(enode.getText());
                                enode = snode.selectSingleNode("NUMERIC_USEMAX");
                                if (enode != null)
                                    numericStyle.useMax = (GeoMath.toInt(enode.getText()) > 0);
                                enode = snode.selectSingleNode("NUMERIC_MAX");
                                if (enode != null)
                                    numericStyle.maxValue = GeoMath.toDouble(enode.getText());
                                enode = snode.selectSingleNode("NUMERIC_USEDEFAULT");
                                if (enode != null)
                                    numericStyle.useDefault = (GeoMath.toInt(enode.getText()) > 0);
                                enode = snode.selectSingleNode("NUMERIC_DEFAULT");
                                if (enode != null)
                                    numericStyle.defaultValue = GeoMath.toDouble(enode.getText());
                                enode = snode.selectSingleNode("NUMERIC_UNIT");
                                // unit stays null when absent.
                                if (enode != null) numericStyle.unit = enode.getText();
                                enode = snode.selectSingleNode("NUMERIC_AUTOINCREASE");
                                if (enode != null)
                                    numericStyle.autoIncrease = (Integer.parseInt(enode.getText()) > 0);
                                enode = snode.selectSingleNode("NUMERIC_AUTOINCREASE_SETP");
                                // The step is parsed as an int and widened to double, so text such
                                // as "0.5" throws NumberFormatException.
                                if (enode != null) numericStyle.step = Integer.parseInt(enode.getText());

                                entity.styles.add(numericStyle);
                            }
                            break;
                        }
                        case 2: { // 文本片断
                            // The style is built before the check but added only when
                            // ATTRIBUTE_STYLE_TEXT exists. The same pattern holds for the date,
                            // time, file, separator and cascade cases below.
                            TextStyle style = new TextStyle();
                            style.attribute = attribute;

                            snode = node.selectSingleNode("ATTRIBUTE_STYLE_TEXT");
                            if (snode != null) {
                                enode = snode.selectSingleNode("TEXT_LENGTH");
                                if (enode != null) style.length = Integer.parseInt(enode.getText());
                                enode = snode.selectSingleNode("TEXT_USEDEFAULT");
                                if (enode != null)
                                    style.useDefault = (Integer.parseInt(enode.getText()) > 0);
                                enode = snode.selectSingleNode("TEXT_DEFAULT");
                                if (enode != null) style.defaultText = enode.getText();
                                enode = snode.selectSingleNode("TEXT_AUTOINCREASE");
                                if (enode != null)
                                    style.autoIncrease = (Integer.parseInt(enode.getText()) > 0);
                                enode = snode.selectSingleNode("TEXT_AUTOINCREASE_SETP");
                                if (enode != null) style.autoIncreaseStep = Integer.parseInt(enode.getText());

                                entity.styles.add(style);
                            }
                            break;
                        }
                        case 3: { // 日期
                            // Any DATE_* child that is missing keeps the value the DateStyle
                            // constructor set.
                            DateStyle style = new DateStyle();
                            style.attribute = attribute;

                            snode = node.selectSingleNode("ATTRIBUTE_STYLE_DATE");
                            if (snode != null) {
                                enode = snode.selectSingleNode("DATE_FORMAT");
                                if (enode != null) style.format = Integer.parseInt(enode.getText());
                                enode = snode.selectSingleNode("DATE_AUTOGET_CREATE");
                                if (enode != null)
                                    style.autoGetCreate = (Integer.parseInt(enode.getText()) > 0);
                                enode = snode.selectSingleNode("DATE_AUTOGET_UPDATE");
                                if (enode != null)
                                    style.autoGetUpdate = (Integer.parseInt(enode.getText()) > 0);

                                entity.styles.add(style);
                            }
                            break;
                        }
                        case 4: { // 时间
                            TimeStyle style = new TimeStyle();
                            style.attribute = attribute;

                            snode = node.selectSingleNode("ATTRIBUTE_STYLE_TIME");
                            if (snode != null) {
                                enode = snode.selectSingleNode("TIME_FORMAT");
                                if (enode != null) style.format = Integer.parseInt(enode.getText());
                                enode = snode.selectSingleNode("TIME_AUTOGET_CREATE");
                                if (enode != null)
                                    style.autoGetCreate = (Integer.parseInt(enode.getText()) > 0);
                                enode = snode.selectSingleNode("TIME_AUTOGET_UPDATE");
                                if (enode != null)
                                    style.autoGetUpdate = (Integer.parseInt(enode.getText()) > 0);

                                entity.styles.add(style);
                            }
                            break;
                        }
                        case 5: { // 文件
                            // Without ATTRIBUTE_STYLE_FILE the file style is dropped; when the
                            // element exists but lacks FILE_FILENAME, fileName stays null.
                            FileStyle style = new FileStyle();
                            style.attribute = attribute;

                            snode = node.selectSingleNode("ATTRIBUTE_STYLE_FILE");
                            if (snode != null) {
                                enode = snode.selectSingleNode("FILE_FILENAME");
                                if (enode != null) style.fileName = enode.getText();

                                entity.styles.add(style);
                            }
                            break;
                        }
                        case 6: { // 分隔符
                            SeparatorStyle style = new SeparatorStyle();
                            style.attribute = attribute;

                            snode = node.selectSingleNode("ATTRIBUTE_STYLE_SEPARATOR");
                            if (snode != null) {
                                enode = snode.selectSingleNode("SEPARATOR_DEFAULT");
                                if (enode != null) style.defaultText = enode.getText();
                                enode = snode.selectSingleNode("SEPARATOR_USEDEFAULT");
                                if (enode != null)
                                    style.useDefault = (Integer.parseInt(enode.getText()) > 0);

                                entity.styles.add(style);
                            }
                            break;
                        }
                        case 7: { // 级联字段
                            StepRelationStyle style = new StepRelationStyle();
                            style.attribute = attribute;

                            // Only the first ATTRIBUTE_STYLE_STEPRELATIONSHIPMENU element is read.
                            snode = node.selectSingleNode("ATTRIBUTE_STYLE_STEPRELATIONSHIPMENU");
                            if (snode != null) {
                                List stepNodes = snode.selectNodes("STEPRELATIONSHIPMENU_MENU");

                                // Each STEPRELATIONSHIPMENU_MENU text must hold at least three
                                // commas. "North,10,1," gives label North, value 10 and step 1,
                                // and any text after the third comma is ignored.
                                for (int m = 0; m < stepNodes.size(); m++) {
                                    node = (org.dom4j.Node) stepNodes.get(m);
                                    // 每项前三段以 ',' 分隔，依次为名称、值、级别

                                    String str = node.getText();
                                    String kstr;
                                    int step = 0;
                                    StepMenuItem smi = new StepMenuItem();

                                    for (int q = 0; q < 3; q++) {
                                        // With fewer than three commas, indexOf returns -1 and
                                        // substring(0, -1) throws StringIndexOutOfBoundsException.
                                        // "a,b,1" fails on its third field for this reason.
                                        kstr = str.substring(0, str.indexOf(','));
                                        str = str.substring(str.indexOf(',') + 1);

                                        // step always equals q here, so the fields go to label,
                                        // value and step in that order.
                                        switch (step) {
                                            case 0:
                                                smi.setLabel(kstr);
                                                break;
                                            case 1:
                                                smi.setValue(kstr);
                                                break;
                                            case 2:
                                                // The level is parsed without trim, so " 1" throws
                                                // NumberFormatException.
                                                smi.setStep(Integer.parseInt(kstr));
                                                break;
                                        }
                                        step++;
                                    }

                                    // Items keep document order. totalSteps below is read
                                    // separately and is not checked against this list's size.
                                    style.steps.add(smi);
                                }

                                enode = snode.selectSingleNode("STEPRELATIONSHIPMENU_ALLOWEDIT");
                                if (enode != null)
                                    style.allowEdit = (Integer.parseInt(enode.getText()) > 0);
                                enode = snode.selectSingleNode("STEPRELATIONSHIPMENU_TOTALSTEP");
                                // totalSteps stays 5 when the element is absent, and the step
                                // titles stay null.
                                if (enode != null) style.totalSteps = Integer.parseInt(enode.getText());
                                enode = snode.selectSingleNode("STEPRELATIONSHIPMENU_STEPTITLE1");
                                if (enode != null) style.stepTitle1 = enode.getText();
                                enode = snode.selectSingleNode("STEPRELATIONSHIPMENU_STEPTITLE2");
                                if (enode != null) style.stepTitle2 = enode.getText();
                                enode = snode.selectSingleNode("STEPRELATIONSHIPMENU_STEPTITLE3");
                                if (enode != null) style.stepTitle3 = enode.getText();
                                enode = snode.selectSingleNode("STEPRELATIONSHIPMENU_STEPTITLE4");
                                if (enode != null) style.stepTitle4 = enode.getText();
                                enode = snode.selectSingleNode("STEPRELATIONSHIPMENU_STEPTITLE5");
                                if (enode != null) style.stepTitle5 = enode.getText();

                                entity.styles.add(style);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }

            //////////////////////////////////////////////////////////////////////

            this.entities.add(entity);
        }

        // Returns true even when the document held no ENTITY elements.
        return true;
    }
}
