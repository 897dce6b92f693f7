/*
 * Turns a YUV420SP camera frame into the average red, green and blue over all its pixels, as the
 * colour of the frame. The private pass sums the colour of every pixel and the public method
 * divides those sums by the pixel count. The integer coefficients keep each value scaled up by
 * 1024, and nothing is clamped.
 */
package com.dranodex.smartcyclealarm.Helpers;

/**
 * some calculations to define color of current frame
 */
public abstract class ImageProcessing {
	
	
	  private static RGB decodeYUV420SPtoRGBSum(byte[] yuv420sp, int width, int height) 
	  {
		  RGB rgb = new RGB();
	      if (yuv420sp == null) return rgb;
	    
	      final int frameSize = width * height;
	      for (int j = 0, yp = 0; j < height; j++) {       
	             // Each chroma row serves two luma rows, so j >> 1 picks it; e.g. with width 4 and
	             // height 2, rows 0 and 1 both start at byte 8.
	             int uvp = frameSize + (j >> 1) * width;
	             int u = 0;
	             int v = 0;
	             for (int i = 0; i < width; i++, yp++) {
	                    int y = (0xff & yuv420sp[yp]) - 16;
	                    if (y < 0) y = 0;
	                    // Each V,U pair serves two neighbouring pixels, so it is read only at even
	                    // i.
	                    if ((i & 1) == 0) {
	                           v = (0xff & yuv420sp[uvp++]) - 128;
	                           u = (0xff & yuv420sp[uvp++]) - 128;
	                    }           

	                    long y1192 = 1192 * y;
	                    long r = (y1192 + 1634 * v);
	                    long g = (y1192 - 833 * v - 400 * u);
	                    long b = (y1192 + 2066 * u);
	                    
	                   rgb.r+= r ;
	                   rgb.g+= g ;
	                   rgb.b+= b ;
	                                      
	             }
	      }
	      
	      return rgb;          
	  }
	   

	  public static RGB decodeYUV420SPtoRGBAvg(byte[] yuv420sp, int width, int height) 
	  {
	      // A null frame gives null here but a zeroed RGB from the sum.
	      if (yuv420sp == null) return null;
	      final int frameSize = width * height;

	      RGB rgb = decodeYUV420SPtoRGBSum(yuv420sp, width, height);
	      // A zero width or height makes frameSize zero, and this long division throws
	      // ArithmeticException.
	      rgb.r /= frameSize;
	      rgb.g /= frameSize;
	      rgb.b /= frameSize;
	      return rgb;
	  }
	  
}
