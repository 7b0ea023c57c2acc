package com.qualera.ai;

import chart.ChartBuilder;
import chart.PlotBuilder;
import app.core.AssetUtils;
import app.core.BackgroundTask;
import app.core.CommonUtils;
import app.core.CryptoUtil;
import app.core.RegexReplacer;
import app.map.MapRenderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ChatMediaRenderer {

    public static Pattern customUrlPattern = Pattern.compile("custom://(\\w+)/(\\w+)", Pattern.CASE_INSENSITIVE);
    /**
     * Matches only when the whole text is one media url with optional surrounding whitespace;
     * group 1 keeps the name with one extension, as in cat.png.
     */
    public static Pattern mediaUrlPattern = Pattern.compile("^\\s*media://[a-z]+/(\\w+\\.\\w+)\\s*$", Pattern.CASE_INSENSITIVE);

    private static Map chartTitles = new HashMap();
    /**
     * Keyed by the hash in a custom url. Plot and chart entries hold one string with the code; map
     * entries hold location, places and colors. It lives only in memory and is shared by every
     * caller.
     */
    private static Map cachedSources = new HashMap();

    static Map getSources(){
        return cachedSources;
    }

    /**
     * The format matches the renderCharts regex: the triple backticks are stripped and the bracket
     * content becomes the chart source.
     */
    public static String getChartInstructions(){
        return  "If a chart is required, provide a code for " +
                "the chart. The code is a custom chart function. " +
                "The format for the code is: " +
                "```chartfunc[type:\"pie\",x:\"Rice,Beans,Maize\",y:\"10,40,20\"]```." +
                " 'type' must be one of pie, bar, line or scatter." +
                " 'x' are the values on the x-axis. 'x' can be numbers or labels." +
                " 'y' are the values on the y-axis. 'y' must be strictly made of numbers." +
                " You should assume that the chart will be drawn";
    }

    /**
     * Deletes the cached file for every custom url found in the text, not just the first.
     */
    public static void deleteImagesIn(String message){
        Matcher matcher = customUrlPattern.matcher(message);
        while (matcher.find()) {
            deleteImage(matcher.group(0));
        }
    }

    public static void deleteImagesLater(final String html){
        // Runs deleteImagesIn off the calling thread through BackgroundTask; the pre and post
        // hooks do nothing.
        new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute() {
            }

            @Override
            public void doInBackground() {
                deleteImagesIn(html);
            }
        }).execute();

    }

    // url in the format: custom://chart/sjhsjhfkwy
    public static boolean deleteImage(String url){
        Matcher matcher = customUrlPattern.matcher(url);
        if(!matcher.find())
            return false;

        String folder = matcher.group(1);
        // Only the PNG name is targeted, the same name getImageStream writes.
        String fileName = matcher.group(2).trim() + ".png";
        File imgPath = AssetUtils.cacheFile(folder + "/" + fileName);

        // Returns false only for a non-matching url or a failed delete; a file that does not exist
        // counts as success.
        if(imgPath.exists())
            return imgPath.delete();

        return true;
    }

    public static String customImageUrl(String imageName){
        return "custom://image/" + imageName;
    }

    public static String mediaImageUrl(String imageName){
        return "media://image/" + imageName;
    }

    public static Bitmap renderBitmap(String folder, String imageId,
                                      Context context) {
        // With no registered source for the id there is nothing to draw, so null is returned.
        if (!cachedSources.containsKey(imageId))
            return null;
        // Maps are handled before element 0 is read, because renderMap needs all three stored
        // elements.
        if (folder.equalsIgnoreCase("map")) {
            return renderMap(imageId, context);
        }

        String source = ((String[]) cachedSources.get(imageId))[0];

        if (folder.equalsIgnoreCase("plot")) {
            PlotBuilder fn = new PlotBuilder();
            fn.reset();
            fn.addFunction(source);

            // If no function could be parsed from the code, there is nothing to plot.
            if (fn.functions.size() == 0)
                return null;

            fn.setScale(1.2f);

            return fn.toBitmap(1200, 1000);
        } else if (folder.equalsIgnoreCase("chart")) {
            ChartBuilder builder = new ChartBuilder();
            builder.reset();

            Gson converter = new Gson();
            Map fmap = new LinkedTreeMap();
            // Wrapping in braces turns the key:value list into an object, so
            // type:"pie",x:"A,B",y:"1,2" gives type, x and y keys.
            fmap = converter.fromJson("{" + source + "}", fmap.getClass());

            String type = (String) fmap.get("type");
            type = type.toLowerCase();

            if (!(fmap.get("x") instanceof String) || !(fmap.get("y") instanceof String))
                return null;
            String x = (String) fmap.get("x");
            String y = (String) fmap.get("y");

            // Split on commas without trimming: x "Rice,Beans,Maize" gives three labels, and y
            // "10,40,20" gives three value strings.
            List xLabels = Arrays.asList(x.split(","));
            List yValues = Arrays.asList(y.split(","));

            builder.setData(type, xLabels, yValues);

            return builder.toBitmap(1000, 800);
        }

        // Any folder other than map, plot or chart has no renderer.
        return null;
    }

    private static InputStream bitmapToStream(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encodes as PNG at quality 100; the byte array lets several independent streams be built
        // from one bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bytes = stream.toByteArray();

        return new ByteArrayInputStream(bytes);
    }

    // get an image based on its source
    // format of the image url: custom://{folder}/{image_id}
    public static InputStream getImageStream(String url, Context context){
        // the folder is the kind of image (plot, chart, map)
        // and the id refers to its cached source
        Matcher matcher = customUrlPattern.matcher(url);
        if(!matcher.find())
            return null;

        String folder = matcher.group(1);
        String imageId = matcher.group(2).trim();

        // where is the image cached in the folder
        String filename = folder + "/" + imageId + ".png";
        // The folder directory is resolved separately so it can be created before the first file
        // is saved into it.
        File baseDir = AssetUtils.cacheFile(folder);
        File imgPath = AssetUtils.cacheFile(filename);

        // check the files there if already stored
        if(imgPath.exists()){
            // A cached file that exists but fails to open falls through to regeneration below.
            try{
                return new FileInputStream(imgPath);
            }
            catch (Exception exception){
            }
        }

        // generate a new image
        Bitmap bitmap = renderBitmap(folder, imageId, context);
        // Null from renderBitmap means no registered source or nothing drawable, and the caller
        // gets null.
        if(bitmap != null){
            // cache the picture for later
            InputStream stream = bitmapToStream(bitmap);
            if(!baseDir.exists())
                baseDir.mkdir();
            AssetUtils.saveStream(stream, filename);
            // A fresh stream is returned so the caller reads from the start, separate from the
            // stream handed to saveStream.
            return bitmapToStream(bitmap);
        }
        return null;
    }

    public static Bitmap renderMap(String id, Context context){
        String[] arr = (String[]) cachedSources.get(id);
        String location = arr[0];
        // Splitting on commas with surrounding spaces trims each name before MapRenderer
        // normalizes them.
        String[] places = arr[1].split("\\s*,\\s*");
        places = MapRenderer.normalizeNames(places);
        String[] colors = arr[2].split("\\s*,\\s*");

        Map data = new HashMap();
        // Colors repeat when there are fewer colors than places: places a,b,c with colors
        // orange,#2196F3 give orange, #2196F3, orange.
        for(int i = 0, len = places.length; i < len; i++)
            data.put(places[i], colors[i % colors.length]);

        MapRenderer renderer = new MapRenderer(location, context);
        return renderer.render(data);
    }

    private static Map getChartTitles(){
        // Filled only on first use. Its keys are the chart types that renderCharts accepts.
        if(!chartTitles.isEmpty())
            return chartTitles;
        chartTitles.put("bar", "Statistics: Bar Chart");
        chartTitles.put("pie", "Statistics: Pie Chart");
        chartTitles.put("line", "Statistics: Line Chart");
        chartTitles.put("scatter", "Statistics: Scatter Plot");
        return chartTitles;
    }

    public static String getPlotInstructions() {
        // The format matches the renderPlots regex, and a > or < in the code makes renderPlots add
        // the unshaded-region note.
        return "If a graph of a function is required, provide a code for the graph." +
                " The code is a custom graph function that will create the graph and replace" +
                " the code. The format of the code is:" +
                " ```plotfunc[y=f1(x);from xmin to xmax;y=f2(x);from xmin to xmax]```." +
                " f1 and f2 are functions of x. The function must be close-form." +
                " xmin and xmax are define the range of x." +
                " An example of a placeholder is:" +
                " ```plotfunc[y=sin(x)/x;from -10 to 10;y=x^(2)+4x-7;from 0 to 4]```." +
                " The equation could be inequality like this: ```plotfunc[y>2x-4;from 0 to 6;]```. For inequality, the unshaded region is the solution." +
                " You should assume that the graph will be drawn." +
                "Here are the allowed functions: [sin, cos, tan, asin, acos, atan, exp, log, sqrt, abs, sinh, tanh, cosh].";
    }

    public static String getMapInstructions(){
        // The format matches the renderMaps regex; location, places and colors become the three
        // stored source elements.
        return "If you need to show countries or state on a map, provide a code for creating " +
                "the map. The code is a custom map creating function. The format for the code is: " +
                "```mapfunc[location:\"africa\",places:\"nigeria,ghana,mali\",colors:\"orange,#2196F3\"]```. " +
                "'location' must be one of africa,asia,europe,north america,south america,australia,nigeria,world. " +
                "'places' are countries or states in the location. " +
                "'colors' define the colors to be used to indicate the places on the map. " +
                "Each place must have a unique color. " +
                "You should assume that the map will be drawn. " +
                "Do not use any other external web library for map.";
    }

    public static String processImages(String result, Context context, final boolean isReply){
        // A reply has its codes rendered locally; otherwise only a media url is replaced.
        if(isReply) {
            result = renderPlots(result, context);
            result = renderCharts(result, context);
            result = renderMaps(result, context);
        }
        else
            result = replaceMediaImages(result);

        return result;
    }

    public static String replaceMediaImages(String text){
        // the image url is in the format: media://{type}/{image_name}
        Matcher matcher = mediaUrlPattern.matcher(text);

        if(!matcher.find())
            return text;

        String imageName = matcher.group(1);
        String imagePath = customImageUrl(imageName);
        return String.format("<img src=\"%s\" alt=\"Diagram\" style=\"width:80%%;left:10%%;max-width:512px;height:auto;\"></img>",
                imagePath);
    }

    public static String renderCharts(String text, final Context context){
        // Surrounding backticks and line breaks are consumed with the code, and the code itself
        // cannot contain square brackets.
        String regexp = "[`\r\n]*chartfunc\\[([^\\[\\]]+)\\][`\r\n]*";

        final Map chartTitles = getChartTitles();
        final Gson converter = new Gson();

        return new RegexReplacer(regexp){
            @Override
            public String replacement(){
                String chartTag = "[Chart]";
                String chartCode = group(1);
                try {
                    Map fmap = new LinkedTreeMap();
                    fmap = converter.fromJson("{" + chartCode + "}", fmap.getClass());
                    String type = (String) fmap.get("type");
                    type = type.toLowerCase();

                    // Only bar, pie, line and scatter become images. Any other type, or a parse
                    // failure caught below, leaves the plain [Chart] text.
                    if(!chartTitles.containsKey(type))
                        return chartTag;

                    // The id comes from the code text, so the same chart code always maps to the
                    // same id and cached file.
                    String hash = CryptoUtil.sha1Hex(chartCode).substring(0, 15);
                    getSources().put(hash, new String[]{chartCode});
                    chartTag = String.format("<img src=\"custom://chart/%s\" alt=\"Chart\" style=\"width:100%%;\"/>",
                            hash);
                }
                catch(Exception exception){
                }

                return chartTag;
            }
        }.replaceAll(text);
    }

    // insert images for generated plot
    public static String renderPlots(String text, Context context){
        String regexp = "[`\r\n]*plotfunc\\[([^\\[\\]]+)\\][`\r\n]*";
        return new RegexReplacer(regexp){
            @Override
            public String replacement(){
                String graphFunc = group(1);

                String warning = "";
                String imgTag;

                // An inequality keeps its image and gets a warning note after it. Code with no =,
                // < or > is not a function and is dropped, leaving a single space.
                if(graphFunc.contains(">") || graphFunc.contains("<"))
                    warning = "<p class=\"bg-warning\" style=\"padding:6px;\">Note: The unshaded region is the solution.</p>";
                else if(!graphFunc.contains("="))
                    // there is no function signified by = in the function
                    return " ";

                String hash = CryptoUtil.sha1Hex(graphFunc).substring(0, 15);
                getSources().put(hash, new String[]{graphFunc});

                imgTag = String.format("<img src=\"custom://plot/%s\" alt=\"Graph\" style=\"width:100%%;\" />" + warning, hash);

                // convert the group into image tag
                return imgTag;
            }
        }.replaceAll(text);

    }

    // insert images for generated map
    public static String renderMaps(String text, final Context context){
        String regexp = "[`\r\n]*mapfunc\\[([^\\[\\]]+)\\][`\r\n]*";

        final Gson converter = new Gson();

        return new RegexReplacer(regexp){
            @Override
            public String replacement(){
                String[] arr = new String[3];
                String chartTag = "[Map]";
                // Lowercased before parsing and hashing, so the stored values and the id ignore
                // the case the model used.
                String mapCode = group(1).toLowerCase();
                try {
                    // convert to a map
                    Map fmap = new LinkedTreeMap();
                    fmap = converter.fromJson("{" + mapCode + "}", fmap.getClass());
                    String location = (String) fmap.get("location");
                    arr[0] = location;
                    String places = (String) fmap.get("places");
                    arr[1] = places;
                    String colors = (String) fmap.get("colors");
                    arr[2] = colors;
                    String hash = CryptoUtil.sha1Hex(mapCode).substring(0, 15);
                    // A missing places or colors value throws in the split below and yields the
                    // plain [Map] text.
                    getSources().put(hash, arr);

                    String[] placeList = places.split("\\s*,\\s*");
                    String[] colorList = colors.split("\\s*,\\s*");

                    String legend = "";
                    for (int i = 0, len = placeList.length; i < len; i++) {
                        String place = placeList[i];
                        // Legend colors cycle the same way as in renderMap, so each row matches
                        // the color drawn for that place.
                        String color = colorList[i % colorList.length];
                        // Place names and colors come from the model's text, so they are
                        // HTML-encoded before they go into the table.
                        String row = String.format("<tr><td>%s</td><td><span style=\"background-color:%s;padding:10px;\"></span></td></tr>",
                                TextUtils.htmlEncode(CommonUtils.capitalizeWords(place)),
                                TextUtils.htmlEncode(color));
                        legend += row;
                    }

                    // The image is followed by the legend table, and the alt text carries the
                    // uppercased location.
                    return String.format("<img src=\"custom://map/%s\" alt=\"%s Map\" style=\"width:100%%;\"/>"
                            + String.format("<table class=\"table table-borderless\">%s</table>", legend),
                            hash, TextUtils.htmlEncode(location.toUpperCase()));
                } catch (Exception exception) {
                }

                return chartTag;
            }
        }.replaceAll(text);
    }

    public static void saveImage(final Bitmap bitmap, String imageName){
        String filename = "image/" + imageName;
        final File baseDir = AssetUtils.cacheFile("image");

        InputStream stream = bitmapToStream(bitmap);
        if(!baseDir.exists())
            baseDir.mkdir();
        AssetUtils.saveStream(stream, filename);
    }

}
