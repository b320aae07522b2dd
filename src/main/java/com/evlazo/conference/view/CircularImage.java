/*
 * Supplies MaskedImage with an oval mask the size of the view: createMask draws a white
 * anti-aliased oval, filling the current bounds, onto a transparent ARGB_8888 bitmap.
 */
package com.evlazo.conference.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.evlazo.conference.R;

public class CircularImage extends MaskedImage {

   public CircularImage(Context context) {
      super(context);

   }

   public CircularImage(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public CircularImage(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   public Bitmap createMask() {
      int width = getWidth();
      int height = getHeight();
      Bitmap mask;
      // If allocation fails, the method returns null instead of a mask. That happens with zero
      // width or height before layout, which throws IllegalArgumentException, and with an
      // OutOfMemoryError.
      try {
         mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      }catch (Exception eo){
         return null;
      }catch (Error e){
         return null;
      }
      Canvas canvas = new Canvas(mask);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(this.getResources().getColor(
         R.color.white));
      float w = this.getWidth();
      float h = this.getHeight();
      // The oval is inscribed in the whole view, so only a square view gets a circle; for example,
      // 100x100 gives radius 50.
      RectF rectF = new RectF(0,0,w,h);
      //绘制椭圆
      canvas.drawOval(rectF, paint);
      return mask;
   }

}
