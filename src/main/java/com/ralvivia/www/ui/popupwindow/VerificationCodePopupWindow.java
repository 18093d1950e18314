/*
 * Shows a popup that displays a four-digit random code as rotated, randomly coloured digit images
 * and checks what the user types against it. The constructor inflates the layout, sends every
 * click to onClick and calls setNum, which fills numArray and numStr through initNum. setNum then
 * renders each digit TextView into a bitmap with getBitmapFromView and rotates it by randomAngle.
 * Results go to the registered listener through selectedCallback, as a view id plus the code. A
 * release above the panel reports -1 with an empty code.
 */
package com.ralvivia.www.ui.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivia.www.R;
import com.ralvivia.www.utils.LogUtil;

import java.util.Random;

public class VerificationCodePopupWindow extends PopupWindow implements View.OnClickListener {
	private static String TAG = LogUtil.makeLogTag(VerificationCodePopupWindow.class);
	private final View mMenuView;
	private final Activity context;

	private EditText edittext_id;//输入验证码
	private TextView tvHideA, tvHideB, tvHideC, tvHideD;
	private ImageView ivNumA, ivNumB, ivNumC, ivNumD;

	/**
	 * The four digits of the current code, in display order; setNum reads indices 0 to 3, so the
	 * length fixes the code at four digits.
	 */
	private final int[] numArray = new int[4];
	/**
	 * Refilled on every randomColor call; its six slots match the bound passed to nextInt(6).
	 */
	private final int[] colorArray = new int[6];
	/**
	 * The digits joined into one string, e.g. 3, 0, 7, 1 give "3071". onClick compares the typed
	 * text to it exactly, so a leading zero must be typed.
	 */
	private String numStr = "";

	/**
	 * Stays null until a listener is set; selectedCallback then does nothing.
	 */
	private OnVerificationCodePopupWindowClickListener mVerificationCodePopupWindowClickListener = null;

	public static interface OnVerificationCodePopupWindowClickListener {
		void onVerificationCodeClick(int viewID, String code);
	}

	@SuppressLint("InflateParams")
	public VerificationCodePopupWindow(Activity context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because a popup has none; its size comes from setWidth and
		// setHeight below.
		mMenuView = inflater.inflate(R.layout.popupwindow_verification_code, null);
		ImageView imageview_refresh = (ImageView)mMenuView.findViewById(R.id.imageview_refresh);
		TextView textview_refresh = (TextView)mMenuView.findViewById(R.id.textview_refresh);
		edittext_id = (EditText)mMenuView.findViewById(R.id.edittext_id);
		tvHideA = (TextView)mMenuView.findViewById(R.id.tvHideA);
		tvHideB = (TextView)mMenuView.findViewById(R.id.tvHideB);
		tvHideC = (TextView)mMenuView.findViewById(R.id.tvHideC);
		tvHideD = (TextView)mMenuView.findViewById(R.id.tvHideD);
		ivNumA = (ImageView)mMenuView.findViewById(R.id.ivNumA);
		ivNumB = (ImageView)mMenuView.findViewById(R.id.ivNumB);
		ivNumC = (ImageView)mMenuView.findViewById(R.id.ivNumC);
		ivNumD = (ImageView)mMenuView.findViewById(R.id.ivNumD);

		Button buttonOK = (Button) mMenuView.findViewById(R.id.button_ok);
		Button buttonCancel = (Button) mMenuView.findViewById(R.id.button_cancel);
		mMenuView.setOnClickListener(this);
		imageview_refresh.setOnClickListener(this);
		textview_refresh.setOnClickListener(this);
		buttonOK.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// Compares the release point, in root-view coordinates, with the top of pop_layout.
			// For example, with the top at 400 px, a release at y = 250 reports -1 and "" and
			// dismisses, while y = 500 keeps the popup. Returning true consumes every touch on the
			// root view.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						selectedCallback(-1, "");
						dismiss();
					}
				}
				return true;
			}
		});

		// Builds the first code so the digit images are filled before the popup is shown.
		setNum();
	}

	/**
	 * Measures the view to exactly width by height and lays it out at the origin itself, so it can
	 * be drawn into the ARGB_8888 bitmap without its parent having laid it out.
	 */
	private static Bitmap getBitmapFromView(View view, int width, int height) {

		int vw = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int vh = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		view.measure(vw, vh);

		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	private void initNum() {
		// Cleared first because the loop appends to it; without this, a refresh would produce an
		// eight-digit string.
		numStr = "";
		for (int i = 0; i < numArray.length; i++) {
			// nextInt(10) yields 0 to 9, and each digit uses a new Random.
			int digit = new Random().nextInt(10);
			numStr += String.valueOf(digit);
			numArray[i] = digit;
		}
	}

	private int DipToPixels(Context context, int dip) {
		float SCALE = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 20 dip at density 1.5 gives 30 + 0.5, which truncates to
		// 30; at density 2.0 it gives 40.
		return (int) (dip * SCALE + 0.5f);
	}

	@SuppressLint("SetTextI18n")
	private void setNum() {
		// Each digit tile is px wide and twice px tall.
		int px = DipToPixels(context, 20);
		initNum();
		tvHideA.setText(numArray[0] + "");
		tvHideA.setTextColor(randomColor());
		tvHideB.setText(numArray[1] + "");
		tvHideB.setTextColor(randomColor());
		tvHideC.setText(numArray[2] + "");
		tvHideC.setTextColor(randomColor());
		tvHideD.setText(numArray[3] + "");
		tvHideD.setTextColor(randomColor());
		Matrix matrixA = new Matrix();
		matrixA.reset();
		matrixA.setRotate(randomAngle());
		// Rotating through the matrix returns a bitmap large enough for the rotated tile;
		// filtering smooths the edges.
		Bitmap bmNumA = Bitmap.createBitmap(getBitmapFromView(tvHideA, px, px * 2), 0, 0, px,
				px * 2, matrixA, true);
		ivNumA.setImageBitmap(bmNumA);

		Matrix matrixB = new Matrix();
		matrixB.reset();
		matrixB.setRotate(randomAngle());
		Bitmap bmNumB = Bitmap.createBitmap(getBitmapFromView(tvHideB, px, px * 2), 0, 0, px,
				px * 2, matrixB, true);
		ivNumB.setImageBitmap(bmNumB);

		Matrix matrixC = new Matrix();
		matrixC.reset();
		matrixC.setRotate(randomAngle());
		Bitmap bmNumC = Bitmap.createBitmap(getBitmapFromView(tvHideC, px, px * 2), 0, 0, px,
				px * 2, matrixC, true);
		ivNumC.setImageBitmap(bmNumC);

		Matrix matrixD = new Matrix();
		matrixD.reset();
		matrixD.setRotate(randomAngle());
		Bitmap bmNumD = Bitmap.createBitmap(getBitmapFromView(tvHideD, px, px * 2), 0, 0, px,
				px * 2, matrixD, true);
		ivNumD.setImageBitmap(bmNumD);

	}

	private int randomAngle() {
		// The first term is 0 to 4 and the second 0 to 2, so the angle runs from -40 to 80 degrees
		// in steps of 20, e.g. (3 - 1) * 20 = 40.
		return (new Random().nextInt(5) - new Random().nextInt(3)) * 20;
	}

	private int randomColor() {
		colorArray[0] = Color.BLACK;
		colorArray[1] = Color.MAGENTA;
		colorArray[2] = Color.RED;
		colorArray[3] = Color.GREEN;
		colorArray[4] = Color.BLUE;
		colorArray[5] = Color.CYAN;
		// Picks one of the six colours; each is equally likely.
		return colorArray[new Random().nextInt(6)];
	}

	/**
	 * Replaces this popup's own click handling on the root view.
	 */
	public void setMyOnClickListener(View.OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);
	}

	private void selectedCallback(int viewID, String code) {
		if (mVerificationCodePopupWindowClickListener != null) {
			mVerificationCodePopupWindowClickListener.onVerificationCodeClick(viewID, code);
		}
	}

	public void setOnVerificationCodePopupWindowClickListener(
			OnVerificationCodePopupWindowClickListener listener) {
		mVerificationCodePopupWindowClickListener = listener;
	}

	/**
	 * OK with empty or wrong input shows a toast and keeps the popup open. A match reports the
	 * button id and the code, then dismisses. Refresh reports an empty code, makes a new code and
	 * stays open. Any other click, such as cancel, dismisses without a callback.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_ok) {
			if (TextUtils.isEmpty(edittext_id.getText().toString())) {
				Toast.makeText(context,
						context.getString(R.string.str_error_verificationcode),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Exact comparison, so extra spaces or more digits fail.
			if (!numStr.equals(edittext_id.getText().toString())) {

				Toast.makeText(context,
						context.getString(R.string.str_error_verificationcode),
						Toast.LENGTH_SHORT).show();
				return;
			}

			selectedCallback(v.getId(), edittext_id.getText().toString());
		} else if (v.getId() == R.id.imageview_refresh||v.getId() == R.id.textview_refresh) {
			selectedCallback(v.getId(), "");
			// Replaces numStr, so the previous code no longer matches.
			setNum();
			return;
		}
		dismiss();
	}

}
