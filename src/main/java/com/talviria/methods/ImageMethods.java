/*
 * Static helpers that start photo capture or gallery picking, scale and re-encode bitmaps, and
 * pass a picked image to PublishActivity. The pick dialogs launch camera or gallery activities
 * with PHOTO_PICKED_WITH_DATA or CAMERA_WITH_DATA. The caller's onActivityResult then hands those
 * codes to startPublishActivity. That method reads the bitmap from the content URI, file path or
 * camera file and scales it to at most 500 px wide. It stores the result in PremiumController for
 * the next screen.
 */
package com.talviria.methods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.androidquery.callback.BitmapAjaxCallback;
import com.talviria.R;
import com.talviria.page.PublishActivity;
import com.talviria.premium.PremiumController;
import com.talviria.user.UserProfile;
import com.talviria.utils.FilePath;
import com.talviria.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

public class ImageMethods {

	/**
	 * Request codes that startPublishActivity uses to tell a gallery result from a camera result.
	 */
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	public static final int CAMERA_WITH_DATA = 3023;
	
	/*
	 * select a new picture from album
     * PHOTO_PICKED_WITH_DATA = 3021;
	 * */    	
	public static void doPickPhotoFromAlbum(Activity activity) {
    	try {
    		Intent intent = getPhotoPickIntent();
    		// If no app can handle the intent, a toast is shown instead of an exception reaching
    		// the caller.
    		activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    	} catch (ActivityNotFoundException e) {
    		Toast.makeText(activity, R.string.toast_pick_from_album, Toast.LENGTH_LONG).show();
        }
    }
    
    
	/*
	 * take a new photo from camera
	 */    
    public static void doTakePhoto(Activity activity, String path) {
    	
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(path);
		Uri bigUri = Uri.fromFile(file);
		// EXTRA_OUTPUT makes the camera write the full-size image to this file. The result is then
		// read back from disk instead of taken from the intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, bigUri);
		activity.startActivityForResult(intent , CAMERA_WITH_DATA);
    }    
    
    
	/*
	 * select a new picture from album
	 * for certain size file
     * PHOTO_PICKED_WITH_DATA = 3021;
	 * */
    
	 public static Intent getPhotoPickIntent(int width, int height) {
	        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
	        intent.setType("image/*");
	        // These extras ask the picker to crop to a width:height aspect, output exactly
	        // width×height and return the bitmap in the result intent rather than as a URI.
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", width);
	        intent.putExtra("aspectY", height);
	        intent.putExtra("outputX", width);
	        intent.putExtra("outputY", height);
	        intent.putExtra("scale", true);
	        intent.putExtra("return-data", true);
	        intent.setType("image/*");
	        intent.setAction(Intent.ACTION_GET_CONTENT);
	        		
	        return intent;
	        }
	
    
	/*
	 * select a new picture from album
     * PHOTO_PICKED_WITH_DATA = 3021;
	 * */
    
    public static Intent getPhotoPickIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
           return intent;
        }

    public static void avatarPickAction(final Activity activity){   	
    	// The item order must match the switch below: 0 is the camera and 1 is the gallery.
    	String[] items = new String[2];
   		items[0] = activity.getString(R.string.button_take_photo);
   		items[1] = activity.getString(R.string.button_local_upload);
   		Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
   		
   	   	ListAdapter adapter= new ArrayAdapter<String>(context,
   	           android.R.layout.simple_list_item_1, items);
   	   	
   	   	AlertDialog.Builder builder = new AlertDialog.Builder(context);
   	   	builder.setTitle("上传照片");
   	   	builder.setSingleChoiceItems(adapter, -1,
   	          new DialogInterface.OnClickListener() {
   	   	    public void onClick(DialogInterface dialog, int which) {
 	        	dialog.dismiss();
 	          	switch(which){
   	          	case 0:
   	        		// The photo goes to FilePath.getCameraPath(), the same file
   	        		// startPublishActivity reads for CAMERA_WITH_DATA.
   	        		doTakePhoto(activity, FilePath.getCameraPath());
   	        		break;
   	        	case 1:
   	        		try {
   	    	            // The avatar is requested as a 200×200 crop and comes back under
   	    	            // PHOTO_PICKED_WITH_DATA.
   	    	            Intent intent = getPhotoPickIntent(200, 200);
    	                activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
   	        		} catch (ActivityNotFoundException e) {
   	        			Toast.makeText(activity, R.string.toast_pick_from_album, Toast.LENGTH_LONG).show();
   	                }
   	        		break;
   	        	}  	          	
   	        }
   	    });   	
   	   	builder.setCancelable(true);
   	   	AlertDialog dialog = builder.create();
   	   	dialog.show();	
    }
    
	/*
	 * do upload from camera or album
	 */
    public static void imagePickAction(final Activity activity, String imagePath){   	
    	String[] items = new String[2];
   		items[0] = activity.getString(R.string.button_take_photo);
   		items[1] = activity.getString(R.string.button_local_upload);
   		Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
   		
   	   	ListAdapter adapter= new ArrayAdapter<String>(context,
   	           android.R.layout.simple_list_item_1, items);
   	   	
   	   	AlertDialog.Builder builder = new AlertDialog.Builder(context);
   	   	builder.setTitle("上传照片");
   	   	builder.setSingleChoiceItems(adapter, -1,
   	          new DialogInterface.OnClickListener() {
   	   	    public void onClick(DialogInterface dialog, int which) {
 	        	dialog.dismiss();
 	          	switch(which){
   	          	case 0:
   	        		// The camera writes to the caller's imagePath; the gallery option picks
   	        		// without cropping.
   	        		doTakePhoto(activity, imagePath);
   	        		break;
   	        	case 1:
   	        		doPickPhotoFromAlbum(activity);
   	        		break;
   	        	}
   	        }
   	    });   	
   	   	builder.setCancelable(true);
   	   	AlertDialog dialog = builder.create();
   	   	dialog.show();	
   	   	
    }

	/**
	 * 将一幅图片转换成一个不大于`maxlength`的图像(只能转小)
	 * 
	 * @param bitMap
	 *            一幅图片
	 * @param maxlength
	 *            希望最大的长度
	 * @return 改变后的图像
	 */
	public static Bitmap compressBitmap(Bitmap bitMap, int maxlength) {
		// The longer side decides the scale. For example, 1000×500 with maxlength 400 gives rate
		// 0.4 and a 400×200 result. A square image takes the width branch with the same outcome,
		// and an image already within bounds is returned as the same object.
		if ((bitMap.getHeight() > maxlength) || (bitMap.getWidth() > maxlength)) {
			if (bitMap.getHeight() > bitMap.getWidth()) {
				Matrix matrix = new Matrix();
				float rate = (float) maxlength / (float) bitMap.getHeight();
				matrix.postScale(rate, rate);
				return Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(),
						bitMap.getHeight(), matrix, true);
			} else {
				Matrix matrix = new Matrix();
				float rate = (float) maxlength / (float) bitMap.getWidth();
				matrix.postScale(rate, rate);
				return Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(),
						bitMap.getHeight(), matrix, true);
			}

		} else {
			return bitMap;
		}
	}
	
	/**
	 * 将一幅图片转换成饱和对比度亮度都改变一下的图像
	 * 
	 * @param mBitmap
	 *            一幅图片
	 * @param brightness
	 *            　改变亮度  
	 * @param contrast
	 *            　改变对比度
	 * @param saturation
	 *            　改变饱和度
	 * @return 改变后的图像
	 */
	
	public static Bitmap enhanceBitmap(Bitmap mBitmap, float saturation, float brightness,
			float contrast) {
		Bitmap bmp = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);		
		ColorMatrix cMatrix = new ColorMatrix(); 
		Paint paint = new Paint();  	

		// 设置文字大小
		paint.setTextSize(15);
		// 设置风格为加粗斜体
		Typeface font = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC);
		paint.setTypeface(font);
		// 设置白色	
		paint.setColor(Color.WHITE);		
        
        // Saturation is given in percent, so 100 becomes a factor of 1 and leaves colours
        // unchanged, while 0 gives grey.
        cMatrix.setSaturation((float) (saturation/100.0));  
        // Each of R, G, B and alpha is multiplied by contrast, and brightness is added to R, G and
        // B on the 0–255 scale. Contrast 1 with brightness 0 keeps colours as they are.
        float[] array = new float[]{  
        		contrast,0,0,0,brightness,                      
        		0,contrast,0 ,0, brightness,                       
        		0,0,contrast ,0, brightness,                        
        		0,0,0,contrast,0 };         
        cMatrix.postConcat(new ColorMatrix(array));// 在饱和度之后应用
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));         
        Canvas canvas = new Canvas(bmp);         
        // The whole source is drawn 1:1 into a new ARGB_8888 bitmap of the same size through the
        // colour filter.
        canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),         
                new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), paint);   
        //添加水印
        canvas.drawText(UserProfile.getMyProfile().getUserName()+"  "+"@exampleapp"
				, 8, mBitmap.getHeight() - 8, paint);
        return bmp;  
		
	}
	
	
	/**
	 * 内存不够用时可以使用这个函数
	 * 
	 * @param bitmap
	 * @return
	 */
	public static ByteArrayOutputStream compressLowMemory(Bitmap bitmap) {	
		int width = 500;
		float bitmapWidth = bitmap.getWidth();
		Bitmap scaledBitmap = bitmap;
		// Only widths above 501 are scaled down to 500; for example, a 1000 px wide image uses
		// rate 0.5.
		if (bitmapWidth > width + 1) {
			Matrix matrix = new Matrix();
			float remindRate = (float) width / bitmapWidth;
			matrix.setScale(remindRate, remindRate);
			scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}

		ByteArrayOutputStream baos0 = new ByteArrayOutputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A quality-100 JPEG is made first. Only if it exceeds 200000 bytes is the image encoded
		// again at quality 90 into a fresh stream, so the first stream is then dropped.
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos0);
		if (baos0.size() > 200000) {
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);// 质量压缩到原来的90%
		} else {
			return baos0;
		}
		return baos;
	}

	
	//主要用来启动PublishActivity
	public static void startPublishActivity(int requestCode, int resultCode, Intent data, 
			Activity activity, String pageName){
			
        ContentResolver resolver=activity.getContentResolver();
        // Clears AQuery's bitmap cache before decoding a new full-size image.
        BitmapAjaxCallback.clearCache();
        Bitmap pic = null, scaleBitmap = null;
		Matrix matrix = new Matrix();
        
		if (requestCode == PHOTO_PICKED_WITH_DATA) {
			//相册
			
			if(data == null)
				return;
			String type = data.getDataString();
			if(type == null)
				return;
			
			if(type.startsWith("content")){
	            Uri originalUri = data.getData();
	            byte[] mContent=null;
				try {
					mContent = ImageUtils.readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If reading failed, mContent stays null and is passed on as is.
				pic = ImageUtils.getPicFromBytes(mContent, null);
	            
			}
			else if(type.startsWith("file")){
				String realPath = type.substring(7);
				pic = ImageUtils.readFromPath(realPath);
			}
		} else if (requestCode == CAMERA_WITH_DATA) {
			pic = ImageUtils.readFromPath(FilePath.getCameraPath());
		} else {
			// Any other request code is not an image result, so nothing happens.
			return;
		}
		
		try{
			int width = 500;
			// When no bitmap was read, pic is null and this throws. The catch below then leaves
			// scaleBitmap null, so PublishActivity is not started.
			float bitmapWidth = pic.getWidth();
			float rate = 1.0f;
			// Widths above 500 are scaled to 500 wide; for example, 800 px gives rate 0.625.
			// Narrower images keep rate 1.
			if (bitmapWidth > width) {
				rate = (float) width / bitmapWidth;	
			}
			matrix.setScale(rate, rate);
			scaleBitmap = Bitmap.createBitmap(pic, 0, 0, pic.getWidth(),
					pic.getHeight(), matrix, true);
			// At rate 1 createBitmap hands back pic itself, which is then still in use.
			if (scaleBitmap != pic)
				pic.recycle();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		if(scaleBitmap != null){
			// The bitmap is passed through PremiumController's static setter instead of the
			// intent. pageName is added only when given, and the request code is 1.
			PremiumController.setPremiumBitmap(scaleBitmap);
			Intent intent = new Intent(activity, PublishActivity.class);
			if(pageName != null)
				intent.putExtra("pageName", pageName);
			activity.startActivityForResult(intent, 1);
		}
		
	}
}
