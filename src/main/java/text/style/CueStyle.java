/*
 * Immutable holder of three int style values: mark shape, mark fill and position. It also holds
 * shared constant sets of accepted keyword strings and a regex that matches runs of one or more
 * whitespace characters.
 */
package text.style;

import com.google.common.collect.ImmutableSet;

import java.util.regex.Pattern;

public final class CueStyle {
  public static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");
  
  /**
   * The option sets are ImmutableSets copied from fixed arrays, so they keep their listed order
   * and cannot be modified.
   */
  public static final ImmutableSet<String> singleStyleOptions = ImmutableSet.copyOf(new String[] { "auto", "none" });
  
  public static final ImmutableSet<String> emphasisMarkOptions = ImmutableSet.copyOf(new String[] { "dot", "sesame", "circle" });
  
  public static final ImmutableSet<String> fillOptions = ImmutableSet.copyOf(new String[] { "filled", "open" });
  
  public static final ImmutableSet<String> rubyPositionOptions = ImmutableSet.copyOf(new String[] { "after", "before", "outside" });
  
  public final int markShape;
  
  public final int markFill;
  
  public final int position;
  
  public CueStyle(int markShape, int markFill, int position) {
    this.markShape = markShape;
    this.markFill = markFill;
    this.position = position;
  }
}
