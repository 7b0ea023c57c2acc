package svg;

public class AspectRatio {

  String align;
  String meetOrSlice;

  public AspectRatio(String value) {
    // Null, empty or "none" leave both names null. Otherwise the first two whitespace-separated
    // names are used.
    if (value == null || value.length() == 0 || value.toLowerCase().equals("none")) {
      return;
    }
    String [] fontNames = value.split("\\s+");
    align = fontNames[0];
    if (fontNames.length > 1)
      meetOrSlice = fontNames[1];
  }
}
