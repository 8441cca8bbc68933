/*
 * Draws a horizontal time-of-day ruler on a SurfaceView, with a fixed pointer bitmap at the centre
 * and tick marks every minutes_per_cell minutes that scroll past it as the user drags.
 * surfaceChanged sets the geometry and the starting value, then starts a thread that draws once.
 * Each drag step in onTouchEvent turns finger travel into a minute step, wraps the value around a
 * day, redraws, and reports the offsets and value to the listener. draw depends on the widths that
 * surfaceChanged sets, so it must run after it.
 */
package com.obmevel.playback_tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obmevel.p2ponvif_professional.R;

public class ruler_view extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	/**
	 * Receives cell_left_offset, cell_right_offset and cur_min_result, the selected minutes since
	 * midnight.
	 */
	public interface onDataChangedListener{void onDataChanged(float left,float right,int value);};
	
	private SurfaceHolder mSurfaceHolder = null;
	private Canvas canvas;
	private onDataChangedListener onChange = null;
	private Bitmap pointer;
	/**
	 * Scales the pixel sizes: with 2, a cell is 10 px wide and the pointer is 20 by 40 px.
	 */
	int ratio = 2;
	float f_pointer_width,f_pointer_height;
	float initx;
	float cell_left_offset;
	float cell_right_offset;
	
	Rect src = new Rect();
	Rect dst = new Rect();
	
	float cell_width;
	float cell_line_height = 10f;
	float hour_line_height = 20f;
	
	float m_width,m_height;
	float m_pre_width,m_pre_height;
	float line_y = 0;
	Paint textpaint = null;
	float fontHeight;
	float f_hour_width;
	float width_per_minute;
	int cur_min_result;
	/**
	 * Minutes added per move event; it keeps its last value, so a move of under 5 px repeats the
	 * previous step.
	 */
	int movedistance;
	int minutes_per_cell;
	int cell_num;

	private Paint paint;
	

	public ruler_view(Context context) 
	{
		super(context);

		
		mSurfaceHolder = this.getHolder();

		// 为SurfaceView的句柄添加一个回调函数
		mSurfaceHolder.addCallback(this);
		paint = new Paint();
		textpaint = new Paint();
		textpaint.setTextAlign(Paint.Align.CENTER);
		textpaint.setColor(Color.WHITE);
		textpaint.setTextSize(24);		
		Paint.FontMetrics fm = textpaint.getFontMetrics();
		fontHeight = fm.bottom-fm.top;
		// 设置可获得焦点
		setFocusable(true);
		
		// Decoded once here; surfaceChanged reads its size to fill src.
		pointer = BitmapFactory.decodeResource(getResources(), R.drawable.pointer1);
		
	}
	
	public void setonDataChangedListener(onDataChangedListener fun)
	{
		onChange = fun;
	}

	public void run() 
	{
		draw();

	}
	

	public void surfaceCreated(SurfaceHolder holder) 
	{

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) 
	{
		initx =0;
		movedistance = 0;
		m_width = width;
		m_height = height;
		m_pre_width = m_width;
		m_pre_height = m_height;
		
		// Starts at 12:00, which is 720 minutes.
		cur_min_result = 12 * 60;	
		minutes_per_cell=5;		// minutes covered by one cell
		cell_num = 60/minutes_per_cell;			// cells per hour
		cell_width = ratio*5;
		// One cell spans 5 minutes over 10 px, giving 2 px per minute.
		width_per_minute = cell_width/minutes_per_cell;
	
		
		f_pointer_width = ratio*10;
		f_pointer_height = ratio*40;
		src.left = 0;
		src.top = 0;
		src.right = pointer.getWidth();
		src.bottom = pointer.getHeight();
		// Centres the pointer; for an 800 by 100 surface, dst is 390,30 to 410,70.
		dst.left = (int) ((m_width/2)-(f_pointer_width/2));
		dst.top = (int) ((m_height/2)-(f_pointer_height/2));
		dst.right = (int) (dst.left+f_pointer_width);
		dst.bottom = (int) (dst.top+f_pointer_height);
		
		line_y =(float)m_height/2-1;
		
		System.out.println("roler view , m_width="+m_width);
		System.out.println("roler view , m_height="+m_height);
		
		// Draws once off the UI thread; later redraws come from onTouchEvent.
		new Thread(this).start();
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}
	/**
	 * Pads a single digit to two, so 7 becomes "07".
	 */
	public String format(int i)
	{
		String s = ""+i;
		if(s.length()==1)
		{s="0"+s;}
		return s;
	}
	
	String getValueStr(int value)
	{
		// 725 gives "12:05"; a value of exactly 1440 gives "24:00".
		int nHour = value/60;
		int nMinute = value%60;
		
		String s = format(nHour)+":"+format(nMinute);
		return s;
	}
	public void draw()
	{
		
		// For 723 minutes, minutes_offset is 3, the nearest left mark is 6 px left of centre and
		// the next mark, 725, is 4 px right.
		int minutes_offset = cur_min_result%minutes_per_cell;
		cell_left_offset = minutes_offset*width_per_minute;
		cell_right_offset = cell_width-cell_left_offset;
		float temp_offset =  cell_right_offset;
		int o_min=(cur_min_result+(minutes_per_cell-minutes_offset))%(24*60);/* value of the first mark right of the pointer, kept within 24 hours */
		float temp_x = m_width/2+cell_right_offset;// x of the first mark right of the pointer
		// lockCanvas returns null when the surface is not ready, and drawing is then skipped.
		canvas = mSurfaceHolder.lockCanvas();
		if (mSurfaceHolder != null && canvas != null)
		{	
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			paint.setColor(Color.RED);
			canvas.drawLine(0,m_height/2, m_width, m_height/2,paint);
			canvas.drawBitmap(pointer,src,dst,null);	
			
			// Walks right until half the width is covered; marks on the hour are taller and get an
			// HH:MM label below the line.
			while(temp_offset<m_width/2)
			{
				if(o_min%60==0)
				{
					canvas.drawLine(temp_x,line_y, temp_x,line_y-hour_line_height,paint);
					canvas.drawText(getValueStr(o_min), temp_x, line_y+fontHeight, textpaint);
				}
				else
				{
					canvas.drawLine(temp_x,line_y, temp_x,line_y-cell_line_height,paint);
				}
				temp_offset+=cell_width;
				temp_x+=cell_width;
				o_min+=minutes_per_cell;
				if(o_min>=24*60)
				{
					o_min-=24*60;
				}
			}
			temp_offset =cell_left_offset;
			// The left walk starts at the mark at or below the value, e.g. 720 for 723, and counts
			// down, wrapping below midnight to 23:55.
			o_min = cur_min_result-(minutes_offset);
			temp_x = m_width/2-cell_left_offset;// x of the first mark left of the pointer
			while(temp_offset<m_width/2)
			{
				if(o_min%60==0)
				{
					canvas.drawLine(temp_x,line_y, temp_x,line_y-hour_line_height,paint);
					canvas.drawText(getValueStr(o_min), temp_x, line_y+fontHeight, textpaint);
				}
				else
				{
					canvas.drawLine(temp_x,line_y, temp_x,line_y-cell_line_height,paint);
				}
				temp_offset+=cell_width;
				temp_x-=cell_width;
				o_min-=minutes_per_cell;
				if(o_min<0)
				{
					o_min+=24*60;
				}	
			}
			
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}	
		
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
					// Sets the reference x that each move compares against.
					initx = event.getX();
					break;
			case MotionEvent.ACTION_MOVE:
			{
				float lastx = event.getX();
				// Maps travel to a step, e.g. 27 px gives 10 minutes and 60 px gives 30.
				float distance = Math.abs(lastx-initx);
				
				if(distance>=50)
				{
					movedistance = 30;
				}
				else if(distance>=35)
				{
					movedistance = 20;
				}
				else if(distance>=30)
				{
					movedistance = 15;
				}
				else if(distance>=25)
				{
					movedistance = 10;
				}
				else if(distance>=20)
				{
					movedistance = 8;
				}
				else if(distance>=15)
				{
					movedistance = 6;
				}
				else if(distance>=10)
				{
					movedistance = 2;
				}
				else if(distance>=5)
				{
					movedistance = 1;
				}
				System.out.println("distance="+distance);	
				if(movedistance>=0)
				{
					// Dragging right lowers the value, so the marks follow the finger.
					if(lastx>initx)
					{
						cur_min_result -= movedistance;
					}
					else if(lastx<initx)
					{
						cur_min_result += movedistance;
					}
	        		// Keeps the value within 0 to 1440; 1440 itself is not wrapped.
	        		if(cur_min_result>24*60)
	        		{
	        			cur_min_result -=24*60;
	        		}
	        		if(cur_min_result<0)
	        		{
	        			cur_min_result +=24*60;
	        		}
	        		System.out.println("cur_min_result="+cur_min_result);
	        		draw();
	        		if(onChange!=null)
	        		{
	        			onChange.onDataChanged(cell_left_offset,cell_right_offset,cur_min_result);
	        		}
				}
	        	// Each move is measured from the previous event, so faster drags take larger
	        	// steps.
	        	initx = lastx;
	        	break;
			}
			case MotionEvent.ACTION_UP:
				break;
		}
			return true;
	}
}
