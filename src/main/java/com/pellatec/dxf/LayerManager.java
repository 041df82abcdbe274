/*
 * Keeps one shared, ordered list of layer display settings, each backed by a loaded DXF document
 * or feature shape layer that is found again by case-insensitive file path, and writes that list
 * to LayerConfig.cfg in the project config folder after every change. The first getInstance reads
 * the file and feeds each stored item through addLayer, which loads the file behind it. draw
 * paints the displayed layers into an off-screen bitmap in list order, then outlines in red the
 * feature entities found by the latest hitTest. hitTest fills the hits list and the hitsByLayer
 * map, both keyed by position in the selectedLayers list it rebuilds, and the name and id
 * accessors further down read those same structures, so they give results only after a hitTest.
 */
package com.pellatec.dxf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

import com.pellatec.base.StringResources;
import com.pellatec.overlay.MapProjector;
import com.pellatec.project.ProjectManager;

public class LayerManager {
    static LayerManager instance = null;
    /**
     * Guards only the bitmap rebuild in rebuildCache; the layer lists themselves are changed
     * without it.
     */
    private static Object lock = new Object();
    /**
     * Reset at the start of every draw and set to true only when rebuildCache actually repaints,
     * so after a draw it tells whether that call produced a fresh bitmap.
     */
    public static boolean rebuilt = false;
    /**
     * While false, every draw goes through rebuildCache and paints the bitmap unscaled; while
     * true, draw reuses the bitmap and stretches it to where cacheBounds now lies on screen.
     */
    public static boolean cacheValid = false;
    /**
     * World bounds of the canvas clip, taken from MapProjector on the rebuild path of draw, and
     * used on the reuse path to place the old bitmap on the current view.
     */
    double[] cacheBounds = null;

    @SuppressLint("UseSparseArrays")
    public static LayerManager getInstance() {
        // The lists are created before readConfigFile runs, because each item read from the file
        // goes through addLayer, which uses them and saves the file again after every layer that
        // loads.
        if (instance == null) {
            instance = new LayerManager();
            instance.layerItems = new ArrayList<DrawSettings>();
            instance.shapeLayers = new ArrayList<DxfDocument>();
            instance.featureLayers = new ArrayList<ShapeLayer>();
            instance.hits = new ArrayList<RgbColor>();
            instance.hitsByLayer = new HashMap<Integer, List<Integer>>();
            instance.readConfigFile(ProjectManager.getInstance().getConfigRoot(), "LayerConfig.cfg");
        }
        return instance;
    }

    /**
     * Rewrites the whole file from layerItems, so the file always mirrors the current order and
     * settings.
     */
    public void saveConfig() {
        writeConfigFile(ProjectManager.getInstance().getConfigRoot(), "LayerConfig.cfg");
    }

    /**
     * Ordered display list: index 0 is painted first and the rest over it, and the same order is
     * saved to the file.
     */
    private List<DrawSettings> layerItems = null;
    /**
     * Loaded DXF documents, not kept in display order; they are matched to layerItems by path,
     * ignoring case.
     */
    private List<DxfDocument> shapeLayers = null;
    /**
     * Loaded feature layers, matched to layerItems by path the same way as shapeLayers.
     */
    private List<ShapeLayer> featureLayers = null;

    public int getLayerItemCount() {
        return layerItems.size();
    }

    /**
     * Returns false, and adds nothing, for a path already present (for example "C:\Maps\A.dxf"
     * against "c:\maps\a.DXF"), for a layerType other than 1 or 2, or when loading the file fails.
     */
    public boolean addLayer(DrawSettings item) {
        boolean result = false;
        for (int i = 0; i < layerItems.size(); i++) {
            if (layerItems.get(i).filePath.compareToIgnoreCase(item.filePath) == 0) {
                return result; // already contains this layer
            }
        }
        ShapeLayer ly;
        DxfDocument dxf;

        switch (item.layerType) {
            case 2: // dxf
                dxf = new DxfDocument();
                if (dxf.loadFile(item.filePath)) {
                    // DXF layers always carry entityType -1; updateLayer rejects any change to it.
                    item.entityType = -1;
                    shapeLayers.add(dxf);
                    layerItems.add(item);
                    saveConfig();
                    result = true;
                }
                break;
            case 1: // feature
                ly = new ShapeLayer();
                if (ly.load(item.filePath)) {
                    if (item.entityType != ly.getShapeType()) {
                        // The stored entityType is forced to the file's shape type, so a later
                        // updateLayer must pass this value back.
                        item.entityType = ly.getShapeType();
                    }
                    featureLayers.add(ly);
                    layerItems.add(item);
                    saveConfig();
                    result = true;
                }
                break;

        }
        return result;
    }

    /**
     * Returns false for an out-of-range index or when the identity checks below fail; on success
     * it stores the given object itself, marks the cache dirty and saves.
     */
    public boolean updateLayer(int index, DrawSettings item) {
        boolean result;
        if ((index < 0) || (index >= layerItems.size())) {
            return false;
        }
        DrawSettings oldItem = layerItems.get(index);
        // Only display settings may change: path, type and entityType must match the stored item, or
        // nothing is updated.
        if (oldItem.filePath.compareToIgnoreCase(item.filePath) != 0) {
            result = false; // can only change non-path related settings
        } else if (oldItem.layerType != item.layerType) {
            result = false;
        } else if (oldItem.entityType != item.entityType) {
            result = false;
        } else {
            layerItems.set(index, item);
            markDirty(); // force redraw
            saveConfig();
            result = true;
        }
        return result;
    }

    /**
     * Returns the stored object itself, so edits made to it skip updateLayer's checks and reach
     * the file only with the next save.
     */
    public DrawSettings getLayerItem(int index) {
        if ((index < 0) || (index >= layerItems.size())) {
            return null;
        }
        return layerItems.get(index);
    }

    /**
     * Swaps the entry with the one before it rather than shifting the list; index 0 wraps to the
     * last slot, so [A, B, C] with moveLayerUp(0) becomes [C, B, A]. With a single layer nothing
     * moves and the result is false.
     */
    public boolean moveLayerUp(int index) {
        boolean result = false;
        if ((index < 0) || (index >= layerItems.size())) {
            return false;
        }
        if (layerItems.size() > 1) {
            DrawSettings item = layerItems.get(index);
            int newIndex = index;
            newIndex--;
            if (newIndex < 0) {
                newIndex = layerItems.size() - 1;
            }
            layerItems.set(index, layerItems.get(newIndex));
            layerItems.set(newIndex, item);
            markDirty(); // force redraw
            saveConfig();
            result = true;
        }
        return result;
    }

    /**
     * Mirror of moveLayerUp: swaps with the next entry, and the last index wraps to 0, so [A, B,
     * C] with moveLayerDown(2) becomes [C, B, A].
     */
    public boolean moveLayerDown(int index) {
        boolean result = false;
        if ((index < 0) || (index >= layerItems.size())) {
            return false;
        }
        if (layerItems.size() > 1) {
            DrawSettings item = layerItems.get(index);
            int newIndex = index;
            newIndex++;
            if (newIndex >= layerItems.size()) {
                newIndex = 0;
            }
            layerItems.set(index, layerItems.get(newIndex));
            layerItems.set(newIndex, item);
            markDirty(); // force redraw
            saveConfig();
            result = true;
        }
        return result;
    }

    /**
     * Releases the loaded document or layer whose path matches, then drops the settings entry; if
     * no loaded object matches, the entry is still removed. An unknown layerType returns false and
     * leaves everything in place.
     */
    public boolean removeLayer(int index) {
        boolean result = false;
        if ((index < 0) || (index >= layerItems.size())) {
            return false;
        }
        DrawSettings item = layerItems.get(index);
        ShapeLayer ly;
        DxfDocument dxf;

        switch (item.layerType) {
            case 2: // dxf
                for (int i = 0; i < shapeLayers.size(); i++) {
                    dxf = shapeLayers.get(i);
                    if (item.filePath.compareToIgnoreCase(dxf.getPath()) == 0) {
                        dxf.clear();
                        shapeLayers.remove(i);
                        break;
                    }
                }
                break;
            case 1: // feature
                for (int i = 0; i < featureLayers.size(); i++) {
                    ly = featureLayers.get(i);
                    if (item.filePath.compareToIgnoreCase(ly.getFilePath()) == 0) {
                        ly.close();
                        featureLayers.remove(i);
                        break;
                    }
                }
                break;
            default:
                return result;
        }
        layerItems.remove(index);
        markDirty();
        saveConfig();
        result = true;

        return result;
    }

    /**
     * Matches by path ignoring case, the same rule addLayer uses to reject duplicates; -1 when
     * absent.
     */
    public int indexOfLayer(DrawSettings item) {
        for (int i = 0; i < layerItems.size(); i++) {
            if (layerItems.get(i).filePath.compareToIgnoreCase(item.filePath) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each argument is a one-element array that receives the union of the bounds of all displayed
     * layers; the result is true when at least one layer reported bounds.
     */
    public boolean getExtent(double[] xmin, double[] xmax, double[] ymin, double[] ymax) {
        boolean result = false;

        double[] minx = new double[1];
        double[] maxx = new double[1];
        double[] miny = new double[1];
        double[] maxy = new double[1];

        // Start values are far outside any real coordinate, so the first layer's bounds replace
        // them; when no layer reports bounds they stay as given, with xmin 1.0e15 above xmax
        // -1.0e15.
        ymin[0] = 1.0e15;
        xmin[0] = 1.0e15;
        ymax[0] = -1.0e15;
        xmax[0] = -1.0e15;

        boolean b = false;
        for (int i = 0; i < layerItems.size(); i++) {
            DrawSettings item = layerItems.get(i);
            if (item.showPlanes) {
                switch (item.layerType) {
                    case 2: // dxf
                        for (int j = 0; j < shapeLayers.size(); j++) {
                            DxfDocument dxf = shapeLayers.get(j);
                            if (item.filePath.compareToIgnoreCase(dxf.getPath()) == 0) {
                                b = dxf.getRange(minx, miny, maxx, maxy);
                                break;
                            }
                        }
                        break;
                    case 1: // feature
                        for (int j = 0; j < featureLayers.size(); j++) {
                            ShapeLayer ly = featureLayers.get(j);
                            if (item.filePath.compareToIgnoreCase(ly.getFilePath()) == 0) {
                                b = ly.getBounds(minx, maxx, miny, maxy);
                                break;
                            }
                        }
                        break;
                }
                // Widens the running box; layers spanning x 0..10 and 5..20 give xmin 0 and xmax
                // 20.
                if (b) {
                    result = true;
                    xmin[0] = (minx[0] < xmin[0] ? minx[0] : xmin[0]);
                    xmax[0] = (maxx[0] > xmax[0] ? maxx[0] : xmax[0]);
                    ymin[0] = (miny[0] < ymin[0] ? miny[0] : ymin[0]);
                    ymax[0] = (maxy[0] > ymax[0] ? maxy[0] : ymax[0]);
                }
            }
        }

        return result;
    }

    /**
     * Set by markDirty and cleared only after rebuildCache has repainted; while false,
     * rebuildCache leaves the bitmap alone.
     */
    private boolean dirty = false;

    public void markDirty() {
        dirty = true;
    }

    /**
     * Holds all displayed layers drawn at the canvas size of the last rebuild; replaced, after
     * recycling the old one, on each repaint.
     */
    private Bitmap cacheBitmap = null;

    @SuppressLint("DrawAllocation")
    public void draw(Canvas canvas) {

        rebuilt = false;
        // cacheBounds is taken from the current clip every time this branch runs, and the bitmap
        // is drawn unscaled at the origin.
        if (!cacheValid) {
            rebuildCache(canvas);
            cacheBounds = MapProjector.getInstance().screenToWorldBounds(canvas.getClipBounds());
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, 0, 0, new Paint());
            }
        } else {
            // reuse the cached bitmap, stretched to where its bounds now lie on screen
            if (cacheBitmap != null) {
                // The source rectangle is the canvas clip, so the bitmap is read as if it still
                // has the canvas's pixel size, and panning or zooming moves and scales the old
                // picture until the next rebuild.
                Rect clipBounds = MapProjector.getInstance().worldToScreenRect(cacheBounds);
                canvas.drawBitmap(cacheBitmap, canvas.getClipBounds(), clipBounds, new Paint());
            }
        }

        // Highlights run only after hitTest has built selectedLayers and found hits; each hit's
        // green value indexes selectedLayers and its blue value is the entity id.
        if ((selectedLayers != null) && (selectedLayers.size() > 0)) {
            if (hits.size() > 0) {
                LineSymbol sym = new LineSymbol();
                sym.dashed = new int[]{0};
                sym.colors = new int[]{Color.RED};
                sym.widths = new int[]{2};
                // Solid red outline of width 2 doubled by widthScale; canvases narrower than 600
                // pixels, for example 480, use scale 1 instead.
                sym.widthScale = 2;

                if (canvas.getWidth() < 600) {
                    sym.widthScale = 1;
                }
                ShapeLayer siblayer;
                EntityLayer d = null;
                for (int i = 0; i < hits.size(); i++) {
                    RgbColor hit = hits.get(i);
                    // Only feature hits (type 1) are outlined here; DXF hits are recorded by
                    // hitTest but not highlighted. A later collectSelectedLayers call replaces the
                    // list these indices point into.
                    if (selectedLayers.get(hit.green).type == 1) {
                        siblayer = findFeatureLayer(selectedLayers.get(hit.green).path);
                        if (siblayer != null) {
                            d = siblayer.getShapes();
                        }
                        if (d != null) {
                            Entity en = d.getEntityById(hit.blue);
                            if (en != null) {
                                // Entity coordinates are in world units and are projected to
                                // screen pixels before drawing.
                                double[] coords = en.toCoordArray();
                                sym.draw(canvas, MapProjector.getInstance().worldToScreen(coords));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs under the lock and does nothing unless dirty is set. It replaces the bitmap with one of
     * the canvas size and paints each displayed layer in list order, so later entries cover
     * earlier ones.
     */
    private void rebuildCache(Canvas canvas) {
        synchronized (LayerManager.lock) {
            if (dirty) {
                if (cacheBitmap != null) {
                    cacheBitmap.recycle();
                    cacheBitmap = null;
                }
                rebuilt = true;
                // At 4 bytes per pixel, a 1080 x 1920 canvas takes 1080 * 1920 * 4 = 8,294,400
                // bytes.
                cacheBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas offScreen = new Canvas(cacheBitmap);

                for (int i = 0; i < layerItems.size(); i++) {
                    DrawSettings item = layerItems.get(i);
                    if (item.showPlanes) {
                        DxfDocument grp;
                        ShapeLayer ly;

                        switch (item.layerType) {
                            case 2: // dxf
                                grp = findShapeLayer(item.filePath);
                                if (grp != null) {
                                    grp.draw(offScreen);
                                }
                                break;
                            case 1: // feature
                                ly = findFeatureLayer(item.filePath);
                                if (ly != null) {
                                    // Feature layers take the settings item for their styling,
                                    // while DXF documents draw without it.
                                    ly.draw(offScreen, item);
                                }
                                break;
                        }
                    }
                }
                dirty = false;
            }
        }
    }

    /**
     * A missing file is created empty; an empty file then fails to parse, is caught below, and
     * leaves no layers loaded.
     */
    private void readConfigFile(String folder, String name) {
        DrawSettings item = new DrawSettings();

        javax.xml.parsers.DocumentBuilderFactory docBuilderFactory;
        javax.xml.parsers.DocumentBuilder docBuilder;
        Document doc;
        docBuilderFactory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        try {
            // Rejects documents with a DOCTYPE declaration; parsers that do not know this feature
            // go on without it.
            docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception e) {
            // parser does not support this feature
        }
        try {
            docBuilder = docBuilderFactory.newDocumentBuilder();
        } catch (Exception e) {
            return;
        }

        File dbFile = new File(folder, name);
        if (!dbFile.exists()) {
            try {
                dbFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }
        }
        try {
            doc = docBuilder.parse(dbFile);
        } catch (SAXException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Each LayerConfigItem becomes a fresh DrawSettings. A child tag is copied only when it
        // occurs exactly once; a missing or repeated tag leaves the default value. The list is
        // cleared only after the parse succeeds.
        NodeList nl = doc.getDocumentElement().getElementsByTagName("LayerConfigItem");
        layerItems.clear();

        for (int ii = 0; ii < nl.getLength(); ii++) {
            Element testElement = (Element) nl.item(ii);

            item = new DrawSettings();
            String val;

            NodeList childList = testElement.getElementsByTagName("DataType");
            if (childList.getLength() == 1) {
                Element childElement = (Element) childList.item(0);
                Node firstChild = childElement.getFirstChild();
                Text txt = (Text) firstChild;
                val = txt.getNodeValue();
                // Integer.valueOf throws NumberFormatException on non-numeric text, and nothing in
                // this method catches it.
                item.layerType = Integer.valueOf(val);
            }

            childList = testElement.getElementsByTagName("LayerPathFileName");
            if (childList.getLength() == 1) {
                Element childElement = (Element) childList.item(0);
                Node firstChild = childElement.getFirstChild();
                Text txt = (Text) firstChild;
                // An empty LayerPathFileName or LayerName element has no text child, so the
                // default value stays.
                if (txt != null) {
                    val = txt.getNodeValue();
                    item.filePath = val;
                }
            }

            childList = testElement.getElementsByTagName("LayerName");
            if (childList.getLength() == 1) {
                Element childElement = (Element) childList.item(0);
                Node firstChild = childElement.getFirstChild();
                Text txt = (Text) firstChild;
                if (txt != null) {
                    val = txt.getNodeValue();
                    item.layerName = val;
                }
            }

            childList = testElement.getElementsByTagName("EntityType");
            if (childList.getLength() == 1) {
                Element childElement = (Element) childList.item(0);
                Node firstChild = childElement.getFirstChild();
                Text txt = (Text) firstChild;
                val = txt.getNodeValue();
                item.entityType = Integer.valueOf(val);
            }

            childList = testElement.getElementsByTagName("Display");
            if (childList.getLength() == 1) {
                Element childElement = (Element) childList.item(0);
                Node firstChild = childElement.getFirstChild();
                Text txt = (Text) firstChild;
                val = txt.getNodeValue();
                // Boolean.valueOf yields true only for "true" in any letter case; any other text
                // reads as false.
                item.showPlanes = Boolean.valueOf(val);
            }

            childList = testElement.getElementsByTagName("BorderColor");
            if (childList.getLength() == 1) {
                Element childElement = (Element) childList.item(0);
                Node firstChild = childElement.getFirstChild();
                Text txt = (Text) firstChild;
                val = txt.getNodeValue();
                item.outlineColor = Integer.valueOf(val);
            }

            childList = testElement.getElementsByTagName("FillColor");
            if (childList.getLength() == 1) {
                Element childElement = (Element) childList.item(0);
                Node firstChild = childElement.getFirstChild();
                Text txt = (Text) firstChild;
                val = txt.getNodeValue();
                item.symbolColor = Integer.valueOf(val);
            }

            childList = testElement.getElementsByTagName("DisplayLabel");
            if (childList.getLength() == 1) {
                Element childElement = (Element) childList.item(0);
                Node firstChild = childElement.getFirstChild();
                Text txt = (Text) firstChild;
                val = txt.getNodeValue();
                item.showLabel = Boolean.valueOf(val);
            }

            childList = testElement.getElementsByTagName("LabelIndex");
            if (childList.getLength() == 1) {
                Element childElement = (Element) childList.item(0);
                Node firstChild = childElement.getFirstChild();
                Text txt = (Text) firstChild;
                val = txt.getNodeValue();
                item.labelIndex = Integer.valueOf(val);
            }

            childList = testElement.getElementsByTagName("LabelColor");
            if (childList.getLength() == 1) {
                Element childElement = (Element) childList.item(0);
                Node firstChild = childElement.getFirstChild();
                Text txt = (Text) firstChild;
                val = txt.getNodeValue();
                item.labelColor = Integer.valueOf(val);
            }

            childList = testElement.getElementsByTagName("LayerSelect");
            if (childList.getLength() == 1) {
                Element childElement = (Element) childList.item(0);
                Node firstChild = childElement.getFirstChild();
                Text txt = (Text) firstChild;
                val = txt.getNodeValue();
                item.selectable = Boolean.valueOf(val);
            }
            // Each item is loaded again from its file, so items whose file fails to load, or whose
            // path repeats an earlier item, are dropped. Every item that loads rewrites the config
            // file.
            addLayer(item);
        }
    }

    /**
     * Builds a LayerConfigManage root holding an Edition/Var element and one LayerConfigItem per
     * layer in list order, using the same tag names readConfigFile looks for, and writes it
     * indented.
     */
    private void writeConfigFile(String folder, String name) {
        javax.xml.parsers.DocumentBuilderFactory docBuilderFactory;
        javax.xml.parsers.DocumentBuilder docBuilder;
        Document doc;
        docBuilderFactory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        try {
            docBuilder = docBuilderFactory.newDocumentBuilder();
        } catch (Exception e) {
            return;
        }

        doc = docBuilder.newDocument();

        Element rootElement = doc.createElement("LayerConfigManage");
        doc.appendChild(rootElement);
        Element childNode;
        Element childNode2;
        childNode = doc.createElement("Edition");
        rootElement.appendChild(childNode);
        childNode2 = doc.createElement("Var");
        childNode.appendChild(childNode2);

        // readConfigFile never reads this version text.
        childNode2.appendChild(doc.createTextNode("1.1.0.1"));
        for (int item = 0; item < layerItems.size(); item++) {
            DrawSettings settings = layerItems.get(item);
            childNode = doc.createElement("LayerConfigItem");
            rootElement.appendChild(childNode);
            childNode2 = doc.createElement("DataType");
            childNode.appendChild(childNode2);
            childNode2.appendChild(doc.createTextNode(Integer.toString(settings.layerType)));

            childNode2 = doc.createElement("LayerPathFileName");
            childNode.appendChild(childNode2);
            childNode2.appendChild(doc.createTextNode(settings.filePath));

            childNode2 = doc.createElement("LayerName");
            childNode.appendChild(childNode2);
            childNode2.appendChild(doc.createTextNode(settings.layerName));

            childNode2 = doc.createElement("EntityType");
            childNode.appendChild(childNode2);
            childNode2.appendChild(doc.createTextNode(Integer.toString(settings.entityType)));

            childNode2 = doc.createElement("Display");
            childNode.appendChild(childNode2);
            childNode2.appendChild(doc.createTextNode(Boolean.toString(settings.showPlanes)));

            childNode2 = doc.createElement("BorderColor");
            childNode.appendChild(childNode2);
            childNode2.appendChild(doc.createTextNode(Integer.toString(settings.outlineColor)));

            childNode2 = doc.createElement("FillColor");
            childNode.appendChild(childNode2);
            childNode2.appendChild(doc.createTextNode(Integer.toString(settings.symbolColor)));

            childNode2 = doc.createElement("DisplayLabel");
            childNode.appendChild(childNode2);
            childNode2.appendChild(doc.createTextNode(Boolean.toString(settings.showLabel)));

            childNode2 = doc.createElement("LabelIndex");
            childNode.appendChild(childNode2);
            childNode2.appendChild(doc.createTextNode(Integer.toString(settings.labelIndex)));

            childNode2 = doc.createElement("LabelColor");
            childNode.appendChild(childNode2);
            childNode2.appendChild(doc.createTextNode(Integer.toString(settings.labelColor)));

            childNode2 = doc.createElement("LayerSelect");
            childNode.appendChild(childNode2);
            childNode2.appendChild(doc.createTextNode(Boolean.toString(settings.selectable)));
        }

        try {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource xmlSource = new DOMSource(doc);
            // Overwrites the existing file in place.
            FileOutputStream outputStream = new FileOutputStream(folder + "/" + name);
            // The finally block closes the stream even when the transform throws; scanFile is
            // reached only after the transform completes.
            try {
                StreamResult outputTarget = new StreamResult(outputStream);
                transformer.transform(xmlSource, outputTarget);
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            StringResources.scanFile(folder + "/" + name);
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerFactoryConfigurationError e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * One entry per picked entity: red holds the layer type (1 feature, 2 DXF), green the position
     * in selectedLayers, and blue the entity id.
     */
    private List<RgbColor> hits = null;
    /**
     * Maps a selectedLayers position to its picked ids, for layers with at least one pick only;
     * keys come back in HashMap order, not sorted.
     */
    private Map<Integer, List<Integer>> hitsByLayer = null;

    public int getHitCount() {
        return hits.size();
    }

    public RgbColor getHit(int index) {
        if ((index < 0) || (index >= hits.size())) {
            return null;
        }
        return hits.get(index);
    }

    /**
     * Leaves hitsByLayer and selectedLayers as they are, so the name and id accessors below still
     * return the last hitTest's results.
     */
    public void clearHits() {
        hits.clear();
    }

    private List<SelectedLayer> selectedLayers = null;

    /**
     * Rebuilds selectedLayers, then asks each matching loaded layer to pick inside the rectangle:
     * pickByLayerType for feature layers and pickByRect for DXF. With selected layers [roads,
     * plan] and roads ids 7 and 9 picked, hits become (1,0,7) and (1,0,9), and hitsByLayer becomes
     * {0: [7, 9]}.
     */
    public boolean hitTest(PointF lowerLeft, PointF upperRight) {

        boolean result = false;

        hits.clear();
        hitsByLayer.clear();

        selectedLayers = collectSelectedLayers();

        EntityLayer d;
        ShapeLayer siblayer;

        d = null;
        for (int i = 0; i < selectedLayers.size(); i++) {
            SelectedLayer info = selectedLayers.get(i);
            if (info.type == 1) {
                siblayer = findFeatureLayer(info.path);
                if (siblayer != null) {
                    d = siblayer.getShapes();
                }
                if (d != null) {
                    if (d.pickByLayerType(lowerLeft, upperRight)) {
                        RgbColor c;
                        List<Integer> ids = new ArrayList<Integer>();
                        for (int j = 0; j < d.getSelectedCount(); j++) {
                            c = new RgbColor();
                            c.red = 1; // feature
                            c.green = i;
                            c.blue = d.getSelectedId(j);
                            hits.add(c);
                            ids.add(Integer.valueOf(d.getSelectedId(j)));
                        }
                        hitsByLayer.put(i, ids);
                    }
                }
            } else if (info.type == 2) {
                DxfDocument dxf = findShapeLayer(info.path);
                if (dxf != null) {
                    d = dxf.getShapes();
                }
                if (d != null) {
                    if (d.pickByRect(lowerLeft, upperRight)) {
                        RgbColor c;
                        List<Integer> ids = new ArrayList<Integer>();
                        for (int j = 0; j < d.getSelectedCount(); j++) {
                            c = new RgbColor();
                            c.red = 2; // dxf
                            c.green = i;
                            c.blue = d.getSelectedId(j);
                            hits.add(c);
                            ids.add(Integer.valueOf(d.getSelectedId(j)));
                        }
                        hitsByLayer.put(i, ids);
                    }
                }
            }
        }
        // True when at least one entity on any selected layer was picked.
        result = hits.size() >= 1;
        return result;
    }

    /**
     * First case-insensitive path match, or null; path must not be null.
     */
    public ShapeLayer findFeatureLayer(String path) {
        ShapeLayer result = null;
        ShapeLayer ly;

        for (int i = 0; i < featureLayers.size(); i++) {
            ly = featureLayers.get(i);
            if (path.compareToIgnoreCase(ly.getFilePath()) == 0) {
                result = ly;
                break;
            }
        }
        return result;
    }

    /**
     * Same lookup as findFeatureLayer, over the loaded DXF documents.
     */
    public DxfDocument findShapeLayer(String path) {
        DxfDocument result = null;
        DxfDocument dxf;

        for (int i = 0; i < shapeLayers.size(); i++) {
            dxf = shapeLayers.get(i);
            if (path.compareToIgnoreCase(dxf.getPath()) == 0) {
                result = dxf;
                break;
            }
        }
        return result;
    }

    public List<SelectedLayer> collectSelectedLayers() {
        // Replaces the field, so hit indices from an earlier hitTest now refer to the new list.
        selectedLayers = new ArrayList<SelectedLayer>();
        for (int i = 0; i < layerItems.size(); i++) {
            DrawSettings item = layerItems.get(i);
            // A layer is collected only when it is both displayed and selectable.
            if (item.showPlanes) {
                if (item.selectable) {
                    SelectedLayer d = new SelectedLayer();
                    d.type = item.layerType;
                    d.path = item.filePath;
                    selectedLayers.add(d);
                }
            }
        }
        return selectedLayers;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DrawSettings> getLayerItems() {
        return layerItems;
    }

    /**
     * No range check: the index must fall inside the list built by the last collectSelectedLayers.
     */
    public SelectedLayer getSelectedLayer(int index) {
        return selectedLayers.get(index);
    }

    /**
     * Maps a selectedLayers position back to the display name through its path; returns "" when no
     * layer item has that path.
     */
    public String getLayerName(int selectedIndex) {
        String result = "";

        for (int i = 0; i < layerItems.size(); i++) {
            DrawSettings item = layerItems.get(i);
            if (item.filePath.compareToIgnoreCase(selectedLayers.get(selectedIndex).path) == 0) {
                result = item.layerName;
                break;
            }
        }
        return result;
    }

    /**
     * One name per layer with hits, in the map's key order; position k here matches
     * getHitLayerIndex(k) as long as hitsByLayer has not changed in between.
     */
    public String[] getHitLayerNames() {
        String[] result;
        Set set = hitsByLayer.keySet();
        result = new String[set.size()];

        int index = 0;
        Iterator i = set.iterator();
        while (i.hasNext()) {
            Integer selectedIndex = (Integer) i.next();
            result[index] = getLayerName(selectedIndex);
            index++;
        }
        return result;
    }

    /**
     * Returns the selectedLayers position found at place index in the key order, or -1 when index
     * is past the number of hit layers.
     */
    public int getHitLayerIndex(int index){
        int result = -1;
        int selectedIndex = 0;
        for (Integer i : hitsByLayer.keySet()) {
            if (selectedIndex == index) {
                result = i;
                break;
            }
            selectedIndex++;
        }
        return result;
    }

    /**
     * The argument is a selectedLayers position, as returned by getHitLayerIndex, not a place in
     * getHitLayerNames. A position with no hits yields a one-element array holding null.
     */
    public String[] getHitFeatureIds(int selectedIndex) {
        String[] result;
        List<Integer> ids = hitsByLayer.get(selectedIndex);

        if (ids == null) {
            result = new String[1];
        } else {
            result = new String[ids.size()];
            int index = 0;
            for (Integer id : ids) {
                result[index] = id.toString();
                index++;
            }
        }
        return result;
    }

    /**
     * Same key as getHitFeatureIds, but the position must have hits in hitsByLayer, since the id
     * list is read without a null check.
     */
    public int[] getHitFeatureIdsAsInts(int selectedIndex) {
        List<Integer> ids = hitsByLayer.get(selectedIndex);
        int[] result = new int[ids.size()];

        int index = 0;
        for (Integer i : ids) {
            result[index] = i.intValue();
            index++;
        }
        return result;
    }
}
