package svg;

public class FontFamily {

  String primary;
  String fallback;

  public FontFamily(String value) {
    // Null, empty or "none" leave both names null. Otherwise the first two whitespace-separated
    // names are used.
    if (value == null || value.length() == 0 || value.toLowerCase().equals("none")) {
      return;
    }
    String [] fontNames = value.split("\\s+");
    primary = fontNames[0];
    if (fontNames.length > 1)
      fallback = fontNames[1];
  }
}
