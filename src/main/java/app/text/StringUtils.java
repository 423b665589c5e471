/*
 * Static helpers, mostly for building strings, plus a few arithmetic formulas and one method that
 * adds camera surface configurations. Methods that take a StringBuilder append to the caller's
 * builder, so it keeps the added text, and the join methods return its whole contents. The
 * newBuilder methods and formatString return a builder for further appends, while the concat
 * methods return finished strings.
 */
package app.text;

import ando.file.core.FileLogger;

import android.net.Uri;

import androidx.camera.core.impl.SurfaceCombination;
import androidx.camera.core.impl.SurfaceConfig;

import java.util.List;

public abstract class StringUtils {
   /**
    * The error's message is appended to the caller's builder (a null message as "null"), and then
    * the whole builder is logged. The builder keeps the appended text afterwards.
    */
   public static void errorLog(Throwable error, StringBuilder message, FileLogger logger) {
      message.append(error.getMessage());
      logger.e(message.toString());
   }

   public static String concatStrings(String first, String second) {
      // The + operator turns a null argument into "null" instead of failing.
      return first + second;
   }

   /**
    * Example: angle π/2, amplitude 3 and offset 1 give 1 * 3 + 1 = 4.
    */
   public static double sinMul(double angle, double amplitude, double offset) {
      return Math.sin(angle) * amplitude + offset;
   }

   /**
    * Example: value 15, origin 10, scale 2 and offset 1 give (15 - 10) * 2 + 1 = 11.
    */
   public static float normalize(float value, float origin, float scale, float offset) {
      return (value - origin) * scale + offset;
   }

   /**
    * The arithmetic is int and wraps on overflow. Example: a hash code of 5 with addend 2 and
    * factor 31 gives 7 * 31 = 217.
    */
   public static int combineHashCode(List list, int addend, int factor) {
      return (list.hashCode() + addend) * factor;
   }

   /**
    * Index counts from 1 at the end: with 4 elements, index 1 reads get(3), the last element, and
    * index 4 reads the first. Index 0 or any index above the size is out of range and throws.
    */
   public static Object elementFromEnd(List list, int index) {
      return list.get(list.size() - index);
   }

   /**
    * Building from new StringBuilder(prefix) throws NullPointerException for a null prefix, unlike
    * concatStrings; the other concat methods and the constructor-based newBuilder methods behave
    * the same way.
    */
   public static String concatInt(String prefix, int value) {
      return (new StringBuilder(prefix)).append(value).toString();
   }

   /**
    * Example: "w=", 3, ", h=", 4 and "" give "w=3, h=4".
    */
   public static String concatNumbers(String prefix, int first, String middle, int second, String suffix) {
      return (new StringBuilder(prefix)).append(first).append(middle).append(second).append(suffix).toString();
   }

   /**
    * The Uri is appended through its string form, and a null uri appears as "null".
    */
   public static String concatString(String prefix, Uri uri) {
      return (new StringBuilder(prefix)).append(uri).toString();
   }

   public static String concat2(String part1, String part2) {
      return (new StringBuilder(part1)).append(part2).toString();
   }

   public static String concat3(String part1, String part2, String part3) {
      return (new StringBuilder(part1)).append(part2).append(part3).toString();
   }

   public static String concat4(String part1, String part2, String part3, String part4) {
      return (new StringBuilder(part1)).append(part2).append(part3).append(part4).toString();
   }

   public static String concat5(String part1, String part2, String part3, String part4, String part5) {
      return (new StringBuilder(part1)).append(part2).append(part3).append(part4).append(part5).toString();
   }

   /**
    * Example: a builder holding "n=", value 5 and ')' returns "n=5)" and leaves the builder
    * holding the same text.
    */
   public static String joinIntAndChar(StringBuilder builder, int value, char suffix) {
      builder.append(value);
      builder.append(suffix);
      return builder.toString();
   }

   public static String joinIntAndString(StringBuilder builder, int value, String suffix) {
      builder.append(value);
      builder.append(suffix);
      return builder.toString();
   }

   public static String joinLongAndString(StringBuilder builder, long value, String suffix) {
      builder.append(value);
      builder.append(suffix);
      return builder.toString();
   }

   public static String joinTwoStrings(StringBuilder builder, String part1, String part2) {
      builder.append(part1);
      builder.append(part2);
      return builder.toString();
   }

   public static String joinThreeStrings(StringBuilder builder, String part1, String part2, String part3) {
      builder.append(part1);
      builder.append(part2);
      builder.append(part3);
      return builder.toString();
   }

   /**
    * The boolean is appended as the text "true" or "false".
    */
   public static String joinBooleanAndChar(StringBuilder builder, boolean value, char suffix) {
      builder.append(value);
      builder.append(suffix);
      return builder.toString();
   }

   public static String joinBooleanAndString(StringBuilder builder, boolean value, String suffix) {
      builder.append(value);
      builder.append(suffix);
      return builder.toString();
   }

   /**
    * Appending to an empty builder turns a null text into "null" rather than throwing.
    */
   public static StringBuilder newBuilder(String text) {
      return (new StringBuilder()).append(text);
   }

   public static StringBuilder newBuilderWithInt(String prefix, int value, String suffix) {
      return (new StringBuilder(prefix)).append(value).append(suffix);
   }

   public static StringBuilder newBuilderWithLong(String prefix, long value, String suffix) {
      return (new StringBuilder(prefix)).append(value).append(suffix);
   }

   /**
    * No format syntax is applied; the three parts are joined in order into a new builder.
    */
   public static StringBuilder formatString(String part1, String part2, String part3) {
      return (new StringBuilder(part1)).append(part2).append(part3);
   }

   public static StringBuilder newBuilderOfFive(String part1, String part2, String part3, String part4, String part5) {
      return (new StringBuilder(part1)).append(part2).append(part3).append(part4).append(part5);
   }

   /**
    * The two configurations are added in argument order, first then second.
    */
   public static void configureCompositor(SurfaceConfig.ConfigType firstType, SurfaceConfig.ConfigSize firstSize, SurfaceCombination combination, SurfaceConfig.ConfigType secondType, SurfaceConfig.ConfigSize secondSize) {
      combination.addSurfaceConfig(SurfaceConfig.create(firstType, firstSize));
      combination.addSurfaceConfig(SurfaceConfig.create(secondType, secondSize));
   }

   /**
    * Nothing is returned; the caller reads the result from its own builder.
    */
   public static void appendFour(StringBuilder builder, String part1, String part2, String part3, String part4) {
      builder.append(part1);
      builder.append(part2);
      builder.append(part3);
      builder.append(part4);
   }
}
