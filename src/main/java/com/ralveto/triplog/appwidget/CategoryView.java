/*
 * Draws a fixed 100 by 100 badge: a filled circle with a centred letter "B", painted into an
 * offscreen bitmap and then copied to the view's canvas. The category field is only checked for
 * null, so nothing is drawn until it is set, and its contents never change the picture.
 */
package com.ralveto.triplog.appwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Category;

public class CategoryView extends View {
	Category category;
	Paint paint;
	Bitmap bitmap;
	Rect rect;
	int mWidth = 100;
	int mHeight = 100;
	
	public CategoryView(Context context) {
		super(context);
		initView(context);
	}
	
	public CategoryView(Context context,AttributeSet set) {
		super(context, set);
		initView(context);
	}
	
	public CategoryView(Context context,Category category){
		super(context);
		this.category = category;
		initView(context);
	}
	
	private void initView(Context context){
		paint = new Paint();
		bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		rect = new Rect(0, 0, mWidth, mHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(category == null) return;
		
		// This copy happens before setDraw, so on the first draw the bitmap is still transparent
		// and adds nothing visible.
		canvas.drawBitmap(bitmap, null, rect, null);
		setDraw();
		canvas.drawBitmap(bitmap, 0, 0, null);
	}
	
	private void setDraw(){
		Canvas canvas = new Canvas(bitmap);
		
		paint.setColor(getResources().getColor(R.color.color_category_pic_bg));
		paint.setAntiAlias(true);
		paint.setDither(true);
		// Radius is half the width, so the circle touches all four edges of the 100 by 100 bitmap.
		canvas.drawCircle(mWidth / 2f, mHeight / 2f, mWidth / 2f, paint);
		
		paint.setColor(getResources().getColor(R.color.color_category_pic_text));
		paint.setTextSize(50);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		// Baseline is shifted so the glyph's vertical middle lands on the centre: top is negative
		// and bottom positive, e.g. top -46 and bottom 12 give a baseline of 50 + 17 = 67.
		canvas.drawText("B", mWidth / 2f, mHeight / 2f - (fontMetrics.top + fontMetrics.bottom) / 2f, paint);
	}
}
