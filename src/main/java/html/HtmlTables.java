package html;

import android.text.TextUtils;

import app.ui2.ViewFactory;

import java.util.List;
import java.util.Map;

/**
 * HTML for the analysis and report pages: column tables (each column looked up by its header
 * text) and the page around them, coloured for the app's light or dark theme.
 */
public class HtmlTables {

    public static String buildTable(List<String> headers, Map<String, List<String>> columns) {
        return buildTable(headers, columns, true);
    }

    public static String buildTable(List<String> headers, Map<String, List<String>> columns, boolean showHeader) {
        StringBuilder sb = new StringBuilder("<table>");
        if (showHeader) {
            sb.append("<tr>");
            for (String h : headers) sb.append("<th>").append(TextUtils.htmlEncode(h)).append("</th>");
            sb.append("</tr>");
        }
        int rows = 0;
        for (String h : headers) rows = Math.max(rows, columns.get(h).size());
        for (int i = 0; i < rows; i++) {
            sb.append("<tr>");
            for (String h : headers) {
                List<String> column = columns.get(h);
                sb.append("<td>").append(i < column.size() ? TextUtils.htmlEncode(column.get(i)) : "").append("</td>");
            }
            sb.append("</tr>");
        }
        return sb.append("</table>").toString();
    }

    public static String buildHeader(String title) {
        boolean dark = ViewFactory.isDarkTheme();
        String color = dark ? "#EEEEEE" : "#212121";
        String background = dark ? "#121212" : "#FFFFFF";
        String border = dark ? "#555555" : "#BDBDBD";
        return "<head><meta name='viewport' content='width=device-width, initial-scale=1.0'><title>" + TextUtils.htmlEncode(title) + "</title>"
                + "<style>body{padding:10px;font-family:sans-serif;color:" + color + ";background-color:" + background + ";}"
                + "img{width:100%;height:auto;}"
                + "table{width:100%;border-collapse:collapse;margin:8px 0;}"
                + "th,td{padding:5px;border:1px solid " + border + ";text-align:left;}"
                + "th{font-weight:bold;}</style></head>";
    }

    public static String buildPage(String body, String header) {
        return "<html>" + header + "<body>" + body + "</body></html>";
    }
}
