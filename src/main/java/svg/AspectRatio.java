package svg;

public class AspectRatio {

  String align;
  String meetOrSlice;

  public AspectRatio(String value) {
    // Null, empty or "none" leave both parts null. Otherwise the first two whitespace-separated
    // words are used.
    if (value == null || value.length() == 0 || value.toLowerCase().equals("none")) {
      return;
    }
    String [] parts = value.split("\\s+");
    align = parts[0];
    if (parts.length > 1)
      meetOrSlice = parts[1];
  }
}
