package com.ralveto.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public final class ImageUtils {
   
   /**
    * Each shrink step divides both sides by at most this factor, so a large image reaches its
    * target in several passes rather than one.
    */
   private static final float RESIZE_RATIO = 2f;
   /**
    * A full step is taken only while the result would still be more than 10% above the target.
    * Otherwise the last step goes straight to the target. Example: a longer side of 1000 and a
    * target of 480 gives 500, which is not above 528, so the image is scaled by 1000/480 ≈ 2.08 in
    * one pass.
    */
   private static final float RESIZE_MARGIN = 1.1f;

   /**
    * Opaque images are written as JPEG. Anything with alpha is written as PNG, so its transparency
    * is kept.
    */
   public static String getExtension(BufferedImage s) {
      return s.getTransparency() == Transparency.OPAQUE ? "jpg" : "png";
   }

   /**
    * Scales image to fit in the given target size with aspect ratio preserved. The longer side of the image is fitted to targetWidth and the shorter
    * side to targetHeight. Large images are shrunk in several steps; small images are enlarged in one step.
    * 
    * @throws IOException
    */
   public static byte[] scale(BufferedImage s, int targetWidth, int targetHeight) throws IOException {
      if (s == null) {
         return null;
      }
      // Shrinks in steps of at most RESIZE_RATIO until the image fits.
      Dimension d = calcShrinkSize(s.getWidth(), s.getHeight(), targetWidth, targetHeight);
      // Each pass divides by a ratio above 1, so the loop ends once calcShrinkSize returns null.
      while (d != null) {
         s = resizeImage(s, d.width, d.height);
         d = calcShrinkSize(s.getWidth(), s.getHeight(), targetWidth, targetHeight);
      }
      d = calcEnlargeSize(s.getWidth(), s.getHeight(), targetWidth, targetHeight);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      if (d != null) {
         s = resizeImage(s, d.width, d.height);
      }
      writeImage(s, out);
      return out.toByteArray();
   }

   /**
    * Returns null when the image already fits. The longer side is checked against targetWidth and
    * the shorter against targetHeight, whatever the orientation. Taking the larger ratio makes
    * both sides fit. Example: 4000x3000 with target 800x600 goes to 2000x1500, then 1000x750, then
    * by 1.25 to 800x600.
    */
   static Dimension calcShrinkSize(int width, int height, int targetWidth, int targetHeight) {
      float ratio;
      float w = Math.max(width, height);
      float h = Math.min(width, height);
      if (w <= targetWidth && h <= targetHeight) {
         return null;
      }
      if (w / RESIZE_RATIO > targetWidth * RESIZE_MARGIN) {
         ratio = RESIZE_RATIO;
      } else {
         ratio = w / targetWidth;
      }
      if (h / RESIZE_RATIO > targetHeight * RESIZE_MARGIN) {
         ratio = Math.max(ratio, RESIZE_RATIO);
      } else {
         ratio = Math.max(ratio, h / targetHeight);
      }
      return new Dimension(Math.round(width / ratio), Math.round(height / ratio));
   }

   /**
    * Returns null unless both sides are below target. The smaller ratio keeps either side from
    * exceeding it. Example: 200x100 with target 800x600 scales by min(4, 6) = 4 to 800x400.
    */
   static Dimension calcEnlargeSize(int width, int height, int targetWidth, int targetHeight) {
      float w = Math.max(width, height);
      float h = Math.min(width, height);
      if (w >= targetWidth || h >= targetHeight) {
         return null;
      }
      float ratio = Math.min(targetWidth / w, targetHeight / h);
      return new Dimension(Math.round(width * ratio), Math.round(height * ratio));
   }

   private static BufferedImage resizeImage(BufferedImage image, int w, int h) {
      // Keeps alpha when the source has any, so getExtension still picks the same format after
      // resizing.
      int type = image.getTransparency() == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
      BufferedImage ret = new BufferedImage(w, h, type);
      Graphics2D g = ret.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g.drawImage(image, 0, 0, w, h, null);
      g.dispose();
      return ret;
   }

   private static void writeImage(BufferedImage image, OutputStream out) throws IOException {
      ImageIO.write(image, getExtension(image), out);
   }

   /** Rotate Image by an angle in degrees. */
   public static byte[] rotateImage(BufferedImage s, int degrees) throws IOException {
      // Normalizes to 0..359. For example, -90 becomes 270.
      int angle = degrees % 360;
      if (angle < 0) {
         angle += 360;
      }
      double rads = Math.toRadians(angle);
      int w, h;
      /* What are the new dimensions of the canvas? */
      if (angle == 180 || angle == 0 || angle == 360) {
         /* 0, 180, and 360 degrees use normal w h */
         w = s.getWidth();
         h = s.getHeight();
      } else if (angle == 90 || angle == 270) {
         /* 90, and 270 degrees use h w */
         w = s.getHeight();
         h = s.getWidth();
      } else {
         /* any other angles will require a larger canvas */
         w = (int) Math.sqrt(s.getWidth() * s.getWidth() + s.getHeight() * s.getHeight());
         h = (int) Math.sqrt(s.getWidth() * s.getWidth() + s.getHeight() * s.getHeight());
      }
      /*
       * in order to draw into the new canvas, we need to be able to determine the distance we need to offset the new origin by so that the rotated
       * image will all be drawn within the canvas
       */
      int offsetWidth = w / 2;
      // The translations centre the source on the canvas. Integer halves can leave the image one
      // pixel off centre.
      int translateWidth = offsetWidth - (s.getWidth() / 2);
      int offsetHeight = h / 2;
      int translateHeight = offsetHeight - (s.getHeight() / 2);
      int type = s.getType();
      if (type == BufferedImage.TYPE_CUSTOM) {
         type = s.getTransparency() == Transparency.OPAQUE ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
      }
      BufferedImage rotatedImage = new BufferedImage(w, h, type);
      Graphics2D g2d = (Graphics2D) rotatedImage.getGraphics();
      /* fill the rectangle with a white background! */
      g2d.setColor(Color.white);
      g2d.fillRect(0, 0, w, h);
      /* create a transform that offsets the new image into the center of the canvas. */
      AffineTransform at = new AffineTransform();
      // The transform translates first and then rotates about the canvas centre, because later
      // calls apply to points first.
      at.rotate(rads, offsetWidth, offsetHeight);
      at.translate(translateWidth, translateHeight);
      /* draw the rotated image into the canvas */
      AffineTransformOp atop = new AffineTransformOp(at, AffineTransformOp.TYPE_BICUBIC);
      rotatedImage = atop.filter(s, rotatedImage);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      writeImage(rotatedImage, out);
      return out.toByteArray();
   }

   /**
    * Produces an exact replica of a BufferedImage.
    */
   static BufferedImage deepCopy(BufferedImage s) {
      ColorModel cm = s.getColorModel();
      boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
      // copyData(null) allocates a new raster, so the copy shares no pixel storage with s.
      WritableRaster raster = s.copyData(null);
      return new BufferedImage(cm, raster, isAlphaPremultiplied, null);
   }
}
