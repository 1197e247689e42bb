package text.style;

import K3.P_2;

import java.util.regex.Pattern;

public final class CueStyle {
  /**
   * Matches one or more whitespace characters, so a run of spaces, tabs or newlines counts as one
   * separator.
   */
  public static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");
  
  public static final P_2 overflowOptions = P_2.k(2, new String[] { "auto", "none" });
  
  public static final P_2 emphasisMarkOptions = P_2.k(3, new String[] { "dot", "sesame", "circle" });
  
  public static final P_2 fillOptions = P_2.k(2, new String[] { "filled", "open" });
  
  public static final P_2 rubyPositionOptions = P_2.k(3, new String[] { "after", "before", "outside" });
  
  public final int startValue;
  
  public final int endValue;
  
  public final int flags;
  
  /**
   * Stores the three values as given, with no range check.
   */
  public CueStyle(int startValue, int endValue, int flags) {
    this.startValue = startValue;
    this.endValue = endValue;
    this.flags = flags;
  }
}
