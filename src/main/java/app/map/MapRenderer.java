package app.map;

import app.core.AppConfig;
import app.core.AssetUtils;
import app.core.CommonUtils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import svg.Alignment;
import svg.SvgDocument;
import svg.SvgElement;

/**
 * Draws a location's SVG map (the world, Nigeria or Australia, as MapCatalog picks the file) with
 * the given places filled in their colours, for the AI tutor's mapfunc[...] images.
 */
public class MapRenderer {
    static String colorDefault = "#9E9E9E";
    String location;
    Context context;

    public MapRenderer(String location, Context context) {
        this.location = location;
        this.context = context;
    }

    /** Trims each name and capitalises its words, as the map's region names are written. */
    public static String[] normalizeNames(String[] names) {
        String[] result = new String[names.length];
        for (int i = 0; i < names.length; i++)
            result[i] = CommonUtils.capitalizeWords(names[i].trim());
        return result;
    }

    /** Returns null when the location's map cannot be read. */
    public Bitmap render(Map placeColors) {
        String svgPath = new MapCatalog(AppConfig.mapFilePath, "flags", "map").svgPathForName(location.trim());
        String svgText = AssetUtils.readAsset(context, svgPath);
        if (svgText == null || svgText.isEmpty())
            return null;
        SvgDocument doc = new SvgDocument(svgText);
        doc.getRoot().setAttributeRecursive("fill", colorDefault, true);
        for (Object place : placeColors.keySet()) {
            List ids = new ArrayList();
            ids.add(place);
            for (SvgElement path : (List<SvgElement>) doc.getRoot().findByIds(ids))
                path.setAttribute("fill", placeColors.get(place));
        }
        doc.getRoot().refresh();
        return doc.renderBitmapAligned(1200, 1000, Alignment.MiddleCenter);
    }
}
