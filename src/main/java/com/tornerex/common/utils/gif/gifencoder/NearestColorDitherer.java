/*
 * Replaces each pixel of an image with its nearest palette color, with no error diffusion, and
 * returns a new image of the same size; all callers share one instance.
 */
package com.tornerex.common.utils.gif.gifencoder;

import com.squareup.gifencoder.Color;
import com.squareup.gifencoder.Ditherer;
import com.squareup.gifencoder.Image;

import java.lang.reflect.Array;
import java.util.Set;

/**
 * Doesn't really dither; just finds the nearest color in the palette for each pixel.
 */
public final class NearestColorDitherer implements Ditherer {

  public static final NearestColorDitherer INSTANCE = new NearestColorDitherer();

  private NearestColorDitherer() {}

  @Override
  public Image dither(Image image, Set<Color> palette) {
    int width = image.getWidth();
    int height = image.getHeight();
    Color[][] colors = (Color[][]) Array.newInstance(Color.class, height, width);
    for (int row = 0; row < height; ++row) {
      for (int col = 0; col < width; ++col) {
        // getColor takes the column first, while the array is indexed by row first.
        colors[row][col] = image.getColor(col, row).getNearestColor(palette);
      }
    }
    return Image.fromColors(colors);
  }
}
