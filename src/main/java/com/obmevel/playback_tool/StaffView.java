/*
 * Draws a draggable time ruler on a SurfaceView: a slice of the scale bitmap stretched to screen
 * width, hour labels below it, and a fixed pointer. The chosen value is kept in result as minutes
 * within a day. The constructor derives pixels per minute from the bitmap and display sizes, and
 * surfaceCreated starts a thread that draws once. After that, each horizontal drag calls draw with
 * a direction and step count. draw updates and wraps result, then initStaff shifts the bitmap
 * slice and the labels to match.
 */
package com.obmevel.playback_tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obmevel.p2ponvif_professional.R;

public class StaffView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	private Canvas canvas;
	private Bitmap staff;
	private Bitmap pointer;
	private SurfaceHolder mSurfaceHolder = null;

	/**
	 * While this is true, draw resets result to initValue instead of applying a step. The first
	 * drag sets it to false.
	 */
	public boolean isInit = true;
	// 每一分钟刻度对应的像素宽度
	private float move = 14.0f;
	// 刻度开始显示位置相对于整个标尺图片的x坐标偏移量
	private int initBx = 0;
	// 刻度开始显示位置相对于整个标尺图片的y坐标偏移量
	private int by = 0;
	// 刻度在整个标尺图片上显示的宽度
	private int bw = 640;
	// 刻度在全屏时在动态标尺显示的宽度
	private int bc = 0;
	// 标尺图片的高度
	private int bh = 32;
	private Paint paint;
	// 刻度显示区域矩形左上角的x坐标
	private int sx = 5;
	// 刻度显示区域矩形左上角的y坐标
	private int sy = 5;
	// 标尺上的刻度之间的间隔（宽度）
	private float jiange = 68.0f;
	// 标尺上左数第一个刻度的x坐标
	private int num_left = 0;

	// 文字结果尺寸
	private int RESULT_SIZE = 24;
	// 显示即时的结果（时间）
	private float result = 0.0f;

	private float initValue;
	private float interval;

	int bitmap_width = 0;
	int bitmap_height = 0;
	int bitmap_kedushu = 4;
	int lkedunum = 60;
	float pointerposition = 21;

	float scale = 0.0f;
	float move_c = 0.0f;
	float jiange_c = 0.0f;
	int display_kedu = 0;

	public interface onDataChangedListener {
		void onDataChanged(float result, float delta, int direction);
	}

	private onDataChangedListener onChange = null;

	public StaffView(Context context, float init, float div_val, String unit) {
		super(context);// 父类的构造方法
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		paint = new Paint();
		this.setFocusable(true);
		// 解析编码
		staff = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.vv_scale);
		pointer = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.kedu_pointer);

		initValue = init;
		interval = div_val;
		bitmap_width = staff.getWidth();
		bitmap_height = staff.getHeight();
		bh = bitmap_height;
		System.out.println("bitmap_width==" + bitmap_width
				+ ",  bitmap_height=" + bitmap_height);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		System.out.println("screen_height=" + displayMetrics.heightPixels);
		System.out.println("screen_width=" + displayMetrics.widthPixels);

		jiange = Arithmetic.div(bitmap_width, bitmap_kedushu, 5);// 4个刻度，每个刻度分60份
		move = Arithmetic.div(jiange, lkedunum, 5);

		bw = bitmap_width / 4 * 3;// 只显示刻度背景图四分之三的宽度

		// 全屏时计算标尺图片上的刻度显示的最大宽度
		bc = displayMetrics.widthPixels - 10;

		// scale maps the cropped width bw onto the screen width bc, and the _c sizes are the
		// bitmap spacings times scale. For example, a 640 px bitmap gives bw 480, and a 1080 px
		// screen gives bc 1070, so scale is about 2.23.
		scale = Arithmetic.div(bc, bw, 5);
		// 全屏时计算标尺上的刻度之间的间隔（宽度）
		jiange_c = Arithmetic.div(bitmap_width, bitmap_kedushu, 5) * scale;
		move_c = Arithmetic.div(jiange, lkedunum, 5) * scale;
		pointerposition = move_c * initValue + sx;
	}

	public void setonDataChangedListener(onDataChangedListener fun) {
		this.onChange = fun;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		new Thread(this).start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void run() {
		draw(0, 1);// 初始化标尺盘
	}

	public void draw(int direction, int distance) {

		canvas = mSurfaceHolder.lockCanvas();
		if (mSurfaceHolder == null||canvas==null)
			return;

		canvas.drawColor(Color.WHITE);

		paint.setAntiAlias(true);
		paint.setColor(android.graphics.Color.GRAY);

		if (this.isInit) {
			result = initValue;
		} else {
			// The listener receives the value from before this step, together with the step size
			// interval * distance and the direction.
			if (onChange != null)
				onChange.onDataChanged(result, interval * distance, direction);
			switch (direction) {
			case -1:
				result = Arithmetic.sub(result, interval * distance);
				break;
			case 1:
				result = Arithmetic.add(result, interval * distance);
				break;
			default:
				break;
			}
		}

		// 结果按一天1440分钟循环
		if (result >= 1440)
			result = result - 1440;
		// Only one 1440 is added or removed, so 1450 becomes 10, -5 becomes 1435, and exactly 0 or
		// 1440 ends as 1440.
		if (result <= 0)
			result = 1440 + result;

		initStaff();

		// The pointer is redrawn at a fixed x, 90 scaled minute steps right of sx, so the ruler
		// moves under it.
		pointerposition = sx + 90 * move_c;

		canvas.drawBitmap(pointer, pointerposition, 5, paint);// 尺标指针

		Paint reslutPaint = new Paint();
		reslutPaint.setColor(Color.BLACK);
		reslutPaint.setTextSize(RESULT_SIZE);

		mSurfaceHolder.unlockCanvasAndPost(canvas);
	}

	public String format(int i) {
		String s = i + "";
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}

	private void initStaff() {
		int bx = initBx;
		float num_x = num_left;

		int kedu_minu = 0;
		if (result != 0) {
			// Gives the minute within the hour: result / interval modulo 60. For example, 615 with
			// interval 1 gives 15.
			kedu_minu = (int) (Arithmetic.div(result, interval, 1) % 60);

			// The slice starts kedu_minu + 30 or kedu_minu - 30 minute steps into the bitmap. For
			// example, 15 gives 45 * move and 40 gives 10 * move.
			if (kedu_minu < 30) {
				bx = (int) (bx + (kedu_minu + 30) * move);// 按分钟数换算为像素偏移
			} else {
				bx = (int) (bx + (kedu_minu - 30) * move);
			}

		}

		num_x = num_x + sx;

		int leftnum = 0;
		// Chooses how many hour labels to draw and where the first one sits. For result 615
		// (minute 15), three labels start 15 scaled steps right of sx and read 09, 10 and 11.
		if (kedu_minu == 30) {
			display_kedu = 4;
			leftnum = 2;
		} else if (kedu_minu > 30) {
			display_kedu = 3;
			leftnum = 1;
			num_x = (float) (num_x + (90 - kedu_minu) * move_c);
		} else {
			display_kedu = 3;
			leftnum = 2;
			num_x = (float) (num_x + (30 - kedu_minu) * move_c);
		}

		float txt_x_offset = 0.0f;
		// 刻度值绘制在标尺图片下方15个像素处
		float txt_y = 0.0f + sy + bh + 15;

		for (int i = 0; i < display_kedu; i++) {
			int iHour = getKeDuHour(result, leftnum, i);// 显示刻度值的小时位
			String tmpstr = format(iHour) + ":"
					+ format(0);
			txt_x_offset = Arithmetic.div(paint.measureText(tmpstr), 2.0f, 5);
			canvas.drawText(tmpstr, num_x - txt_x_offset, txt_y, paint);
			num_x = num_x + jiange_c;
		}

		// src takes a bw-wide, bh-high slice of the scale bitmap starting at bx, and dst stretches
		// that slice to bc pixels wide at (sx, sy).
		Rect src = new Rect();
		src.left = bx;
		src.top = by;
		src.right = bw + bx;
		src.bottom = by + bh;

		Rect dst = new Rect();
		dst.left = sx;
		dst.top = sy;
		dst.right = sx + bc;
		dst.bottom = sy + bh;

		canvas.drawBitmap(staff, src, dst, paint);// staff-标尺背景图 dst-指定绘制区域 src-源图像
	}

	// 获取刻度值的小时位
	int getKeDuHour(float result, int leftnum, int i) {
		int nHour = (int) (result / 60);

		int nResult = 0;

		if (leftnum >= 2) {
			nResult = nHour + i - 1;
		} else {
			nResult = nHour + i;
		}

		// Adding 24 before the second modulo keeps the hour within 0..23. For example, -1 becomes
		// 23 and 24 becomes 0.
		return ((nResult % 24) + 24) % 24;
	}

	private float initx = 0.0f;
	private int movedistance = 0;

	/**
	 * Each move event measures the horizontal gap from the previous event and maps it to a step
	 * count: up to 5 px gives 1, up to 10 gives 5, up to 15 gives 10, and more gives 15. It then
	 * redraws on the calling thread. Dragging right lowers result and dragging left raises it, so
	 * a 7 px right drag subtracts 5 * interval.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			initx = event.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			float lastx = event.getX();

			float distance = Math.abs(lastx - initx);

			if (distance <= 5.0f)
				movedistance = 1;
			else if (distance <= 10.0f)
				movedistance = 5;
			else if (distance <= 15.0f)
				movedistance = 10;
			else
				movedistance = 15;			

			if (lastx > initx) {
				isInit = false;
				draw(-1, movedistance);
				// initx advances only when x has changed, so a move event at the same x draws
				// nothing.
				initx = lastx;
			} else if (lastx < initx) {
				isInit = false;
				draw(1, movedistance);
				initx = lastx;
			}
			break;
		}
		return true;
	}

	public float getResult() {
		return result;
	}
}
