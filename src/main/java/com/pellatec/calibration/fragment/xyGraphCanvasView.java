package com.pellatec.calibration.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import library.geoposition.Incline_MagneticTranslationParameter;

public class xyGraphCanvasView extends View{
	Paint redPaint = new Paint();
	Paint blackPaint = new Paint();
	Paint axisPaint = new Paint();
	Paint greenPaint = new Paint();
	Paint whitePaint = new Paint();
	Paint yellowPaint = new Paint();
	
	private Canvas canvas;
	public boolean show = true;//true:show the real canvas and remaining blank; false:show the image
	Drawable image;
	
	ArrayList<HashMap<String, Double>> records = new ArrayList<>();
	private Point origin = new Point();
	private double scale;
	private int outOfViewCount;
	private Rect bounds;
	private double worldX;
	private double worldY;
	private double  screenX;
	private double  screenY;
	
	public ArrayList<Incline_MagneticTranslationParameter> redPoints;
	public ArrayList<Incline_MagneticTranslationParameter> whitePoints;
	int width;
	int height;
	
	/** constructor: pass in the context and attribute set*/
	public xyGraphCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view starts at world (-500,-500) with 2.5 units per pixel until autoScale replaces
		// both.
		origin.x = -500;
		origin.y = -500;
		scale = 2.5;
		outOfViewCount = 0;
		bounds = new Rect();
		redPoints = new ArrayList<Incline_MagneticTranslationParameter>();
		whitePoints = new ArrayList<Incline_MagneticTranslationParameter>();//constructor: always allocate necessary space
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The view is measured square, and bounds is inset 10% on each side, so a 400 px view
	    // gives bounds (40,40,360,360).
	    int minSpec = MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec) ? widthMeasureSpec : heightMeasureSpec;
	    super.onMeasure(minSpec, minSpec);
	    this.width = MeasureSpec.getSize(minSpec);
	    this.height = MeasureSpec.getSize(minSpec);
	    this.width = this.height = Math.min(this.width, this.height);
	 
	    //bounds are only valid after measuring the view
	    this.bounds.set((int)(this.width * 0.10), (int)(this.height * 0.10),
	                    (int)(this.width * 0.90), (int)(this.height * 0.90));
	}

	public void setImageRes(Drawable image) {this.image = image;}
	public void setShow(boolean show) {this.show = show;}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// When show is false, only the image is set as background, and no axes or points are
		// drawn.
		this.canvas = canvas;//this.canvas is a private Canvas object, assign this variable to the canvas for later use
		//canvas has limited display dimension
		if(this.show) {
			redPaint.setColor(Color.RED);
			blackPaint.setColor(Color.BLACK);
			axisPaint.setColor(Color.argb(255, 7, 200, 248));
			greenPaint.setColor(Color.GREEN);
			whitePaint.setColor(Color.WHITE);
			yellowPaint.setColor(Color.YELLOW);
			//first make the canvas black
			canvas.drawRect(0, 0, width, height, blackPaint);

			int minAxisLength = Math.min(width, height);
			// Both axes start at the bounds bottom-left corner, where world point origin is drawn.
			// In a 400 px view each axis is 120 px long.
			drawAxis(canvas, axisPaint, width*0.1f, height*0.9f, width*0.1f ,height*0.9f - 0.3f*minAxisLength);//x:horizontal, y: vertical
			drawAxis(canvas, axisPaint, width*0.1f, height*0.9f, width*0.1f + 0.3f*minAxisLength, height*0.9f);
			drawRedPoints(canvas);
			drawWhitePoints(canvas);


		}
		else
			this.setBackgroundDrawable(this.image);

	}

	public void drawAxis(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2){
		canvas.drawLine(x1, y1, x2, y2, paint);
		double length = Math.sqrt(Math.pow(x2-x1,2) + Math.pow(y2-y1, 2));
		float sideLen;
		// Barbs are 5 px on lines under 100 px and a tenth of the length otherwise, so a 120 px
		// axis gets 12 px barbs.
		if(length < 100){
			sideLen = 5.0f;
		}
		else{
			sideLen = (float)(length/10);
		}
		// Only exactly vertical or horizontal lines get an arrowhead. Vertical ones are assumed to
		// point up, horizontal ones right.
		if(x2 == x1){
			canvas.drawLine(x2, y2, x2 - sideLen, y2 + sideLen, paint);
			canvas.drawLine(x2, y2, x2 + sideLen, y2 + sideLen, paint);
			canvas.drawText("y", x2, y2 - sideLen, paint);
		}
		else if(y2 == y1){

			canvas.drawLine(x2, y2, x2 - sideLen, y2 - sideLen, paint);
			canvas.drawLine(x2, y2, x2 - sideLen, y2 + sideLen, paint);
			canvas.drawText("x", x2 + sideLen, y2, paint);
		}
	}
	
	/** convert world coordinates into screen coordinates............pass in the point object with limited screen dimension*/
	protected Point worldToScreen(long x, long y, Point pt){
		worldX = x;
		worldY = y;
		// A scale under 1e-6, such as 0 after autoScale on points sharing one x and one y, maps
		// every point to (0,0) instead of dividing by it.
		if(scale < Math.pow(10, -6))
		{
			screenX = 0.0;
			screenY = 0.0;
		}else
		{
			// Scale is world units per pixel, and screen y grows downward, so world y is
			// subtracted from bounds.bottom. With bounds 40..360, origin (-500,-500) and scale
			// 2.5, world (0,0) lands at (240,160). The added 0.5 rounds before truncation.
			screenX = (int)(bounds.left + (worldX - origin.x) / scale + 0.5);
			screenY = (int)(bounds.bottom - (worldY - origin.y) / scale + 0.5);
		}
		pt.set((int)screenX, (int)screenY);
		return pt;
	}
	
	public void autoScale(){//method to adjust the scale
		// Fewer than two white points give no span, so scale and origin stay as they are.
		if(this.whitePoints.size() < 2){
			//do nothing....
		}
		else{
			Incline_MagneticTranslationParameter ps;
			int total = this.whitePoints.size();
			int maxX = 0;
			int minX = 0;
			int maxY = 0;
			int minY = 0;
			for(int i = 0; i < total; i++){
				ps = this.whitePoints.get(i);
				if(i == 0){
					minX = (int)ps.getX();
					maxX = minX;
					minY = (int)ps.getY();
					maxY = minY;
				}
				else{
					// Coordinates are truncated to int before comparing.
					minX = Math.min(minX, (int)ps.getX());
					maxX = Math.max(maxX, (int)ps.getX());
					minY = Math.min(minY, (int)ps.getY());
					maxY = Math.max(maxY, (int)ps.getY());
				}
			}
			
			// This needs onMeasure to have run. Before that bounds is empty, and these divisions
			// by zero give infinity or NaN.
			double xSize = (maxX - minX) * 1.0 / this.bounds.width();
			double ySize = (maxY - minY) * 1.0 / bounds.height();

			// The larger units-per-pixel ratio wins so both spans fit. An x span of 400 over 320
			// px gives 1.25 and a y span of 200 gives 0.625, so scale becomes 1.25.
			if(xSize > ySize){
				scale = xSize;
			}else{ //make sure all data can fit in the screen
				scale = ySize;
			}
			
			scale *= 1.5;//blank board to the edges of graph
			// This puts the data midpoint at the bounds centre. With x from -100 to 300, scale
			// 1.875 and width 320, the result is about 100 - 300 = -200.
			origin.x = (int)((maxX + minX) / 2.0 - bounds.width() * scale /2 + 0.5);
			origin.y = (int)((minY + maxY) / 2.0 - bounds.height() * scale / 2 + 0.5);
			this.invalidate();
		}
	}
	
	
	public void addWhitePoint(int x, int y, int z){
		// The cross is drawn on a bitmap copy of the drawing cache, so onDraw must have run
		// first. The view is then invalidated, and the stored point is drawn on every later
		// onDraw.
		this.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(this.getDrawingCache());
		//release the drawing cache once the bitmap copy is taken
		this.setDrawingCacheEnabled(false);
		Incline_MagneticTranslationParameter p = new Incline_MagneticTranslationParameter();
		p.setX(x);
		p.setY(y);
		p.setZ(z);
		this.whitePoints.add(p);
		Point pt = new Point();
		this.worldToScreen(x, y, pt);
		
		// Only in-bounds points are drawn at once. The others count toward a rescale.
		if(this.bounds.contains(pt.x, pt.y)){
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			Canvas bitmapCanvas = new Canvas(bitmap);
			//shift 3 pixels to left/right/up/down in|on Screen view: draw dot in the canvas
			bitmapCanvas.drawLine(pt.x-3, pt.y, pt.x+3, pt.y, paint);//horizontal line
			bitmapCanvas.drawLine(pt.x, pt.y-3, pt.x, pt.y+3, paint);//verticle line
			this.invalidate();
		}else
		{
			this.outOfViewCount++;
			// More than 10 out-of-view points since the last reset trigger autoScale and restart
			// the count.
			if(this.outOfViewCount > 10)//too many points out of view: rescale
			{
				this.outOfViewCount = 0;
				this.autoScale();
			}
		}
		
		//scale out of the usable range counts as an out-of-view point
		if(this.scale < Math.pow(10, -6) || this.scale > 1000)
		{
			// An unusable scale brings the next autoScale one point sooner.
			this.outOfViewCount++;
		}
	}
	
	public void addRedPoint(int x, int y, int z){
		this.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(this.getDrawingCache());
		this.setDrawingCacheEnabled(false);
		Incline_MagneticTranslationParameter p = new Incline_MagneticTranslationParameter();
		p.setX(x);
		p.setY(y);
		p.setZ(z);
		this.redPoints.add(p);//add latest red point
		Point pt = new Point();
		this.worldToScreen(x, y, pt);
		
		if(this.bounds.contains(pt.x, pt.y))
		{
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			Canvas bitmapCanvas = new Canvas(bitmap);
		    //shift 3 pixels to upper/lower/left/right: draw dot in the canvas
			bitmapCanvas.drawLine(pt.x-3, pt.y, pt.x+3, pt.y, paint);//draw out the red dot on screen|bitmap view
			bitmapCanvas.drawLine(pt.x, pt.y-3, pt.x, pt.y+3, paint);
			this.invalidate();
		}
	}
	

	public void drawRedPoints(Canvas pCanvas){
		if(pCanvas != null)
		{
			Paint paint = new Paint();
			paint.setColor(android.graphics.Color.rgb(255, 0, 0));
			Incline_MagneticTranslationParameter p = new Incline_MagneticTranslationParameter();
			Point pt = new Point();
			int total = this.redPoints.size();
			// Every red point is drawn, even outside bounds. A null canvas draws nothing.
			for(int i = 0; i < total; i++){
				p = this.redPoints.get(i);
				this.worldToScreen((long)p.getX(), (long)p.getY(), pt);
				
				
				//shift 3 pixels to upper/lower/left/right: draw dot in the canvas
				pCanvas.drawLine(pt.x-3, pt.y, pt.x+3, pt.y, paint);//draw out the red dot on the screen bitmap view
				pCanvas.drawLine(pt.x, pt.y-3, pt.x, pt.y+3, paint);
			}
		}
	}
	
	public void drawWhitePoints(Canvas pCanvas){
		if(pCanvas != null)
		{
			Paint paint = new Paint();
			paint.setColor(android.graphics.Color.rgb(255, 255, 255));
			Incline_MagneticTranslationParameter p = new Incline_MagneticTranslationParameter();
			Point pt = new Point();
			int total = this.whitePoints.size();
			for(int i = 0; i < total; i++){
				p = this.whitePoints.get(i);
				this.worldToScreen((long)p.getX(), (long)p.getY(), pt);
				
				
				//shift 3 pixels to upper/lower/left/right: draw dot in the canvas
				pCanvas.drawLine(pt.x-3, pt.y, pt.x+3, pt.y, paint);//draw out the white dot on the screen bitmap view
				pCanvas.drawLine(pt.x, pt.y-3, pt.x, pt.y+3, paint);
			}
		}
	}
	
	public void clearPoints(){
		this.whitePoints.clear();//clear everything apart from the blank y-axis
		this.redPoints.clear();
		// Scale and origin are kept, so new points use the last autoScale result.
		this.outOfViewCount = 0;
		this.invalidate();
	}
	
	
}
