/*
 * Helpers that turn images into bytes. decodeFile loads a downsampled bitmap, and compressImage
 * re-encodes a bitmap as JPEG under a size cap. imgToBase64 encodes a file's raw bytes without
 * decoding the image. The methods are independent and share no state.
 */
package com.velrolia.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;

public class ImageUtil {

	public static Bitmap decodeFile(File f, int width, int height) {
		Log.d("params", "====f===" + f.length());
		Bitmap b=null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// This is a bounds-only pass that fills outWidth and outHeight without loading pixels, so
		// b is not a usable bitmap yet.
		b = BitmapFactory.decodeFile(f.getAbsolutePath(), o);
			o.inJustDecodeBounds = false;
			int width_tmp=o.outWidth, height_tmp=o.outHeight;
			// use the smaller of the two downscale ratios
			int scale = width_tmp / width;
			// Both ratios use integer division, so a target width or height of 0 throws
			// ArithmeticException. For example, a 4000x3000 image with a 1000x1000 target gives
			// ratios 4 and 3. The scale becomes 3, which keeps both sides at or above the target.
			int tmp = height_tmp / height;
			if (tmp < scale) {
				scale = tmp;
			}
			if (scale > 1) {
				o.inSampleSize = scale;
				Log.d("params", "====scale===" + scale);
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				o.inPurgeable = true;
				o.inInputShareable = true;
				try {
					 b = BitmapFactory.decodeFile(f.getAbsolutePath(), o);
					 Log.d("params", "bitmap bitmap==" + b.getRowBytes() * b.getHeight());
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					b = null;
				}
			} else {
				b = BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		}
		return b;
	}
	
	public static byte[] compressImage(Bitmap image, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//质量压缩方法
		
		int options = quality;
		long preLength = 0;
		// The loop stops once the output is under 257 KB, because of integer division, or when a
		// pass no longer changes the length. Quality bottoms out at 0, so repeated passes at 0
		// give equal lengths and end the loop.
		while (baos.toByteArray().length / 1024 > 256 && 
				baos.toByteArray().length != preLength) {// 循环判断如果压缩后图片是否大于256kb,大于继续压缩
			preLength = baos.toByteArray().length;
			Log.d("params", "baos.toByteArray().length==" + baos.toByteArray().length);
			baos.reset();// 重置baos即清空baos
			options = Math.max(options - 10, 0);// 每次降低10的质量
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			Log.d("params", "options==" + options);
		}
		return baos.toByteArray();
 
	}
	
	public static String imgToBase64(String path) {
	     BufferedInputStream bin = null;  
	        try {  
	            // The path is URL-decoded first, so %20 becomes a space. Any IOException is
	            // logged, and the method then returns the empty string.
	            String decodedPath = URLDecoder.decode(path, "UTF-8");  
	            StringBuilder sbuilder = new StringBuilder();  
	            bin = new BufferedInputStream(new FileInputStream(decodedPath));  
	            byte[] buff = new byte[3096];  
	            int len = 0;  
	            while (-1 < (len = bin.read(buff))) {  
	                // 对读取的字节数组进行Base64编码  
	                String s = Base64.encodeToString(  
	                        buff, 0, len, Base64.NO_WRAP);  
	                sbuilder.append(s);  
	            }  
	            return sbuilder.toString();
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        } finally {  
	            if (bin != null) {  
	                try {  
	                    bin.close();  
	                } catch (IOException e) {  
	                    e.printStackTrace();  
	                }  
	            }  
	        }  
	        return "";  
	}
}
