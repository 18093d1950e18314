/*
 * Shows a popup editor that splits a TextView's "number(name)" text into a number field and a name
 * field, checks the edits, and writes them back in the same form. The constructor fills the fields
 * from the TextView. When OK is pressed, onClick either shows a Toast and keeps the popup open, or
 * updates the TextView and dismisses. OnEditNumberNameListener supplies the current edit index and
 * a duplicate-number check that control the write. A tap above pop_layout reports -1 with empty
 * text to the optional click listener and closes the popup.
 */
package com.ralvivia.www.ui.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivia.www.R;
import com.ralvivia.www.utils.LogUtil;
import com.ralvivia.www.utils.StringUtils;

public class EditNumberNamePopupWindow extends PopupWindow implements OnClickListener {

	private final static String TAG = LogUtil.makeLogTag(EditNumberNamePopupWindow.class);

    private final TextView mTextView;
    private final EditText mEditNumber;
    private final EditText mEditName;

	private final Activity context;

	private final View mMenuView;

	/**
	 * Optional. Only the tap-outside path reports through it, as viewID -1 with empty text.
	 */
	private OnEditNumberNamePopupWindowClickListener mEditNumberNamePopupWindowClickListener = null;
	/**
	 * Set by the constructor and called by onClick with no null check, so it must be non-null
	 * whenever OK is pressed with an acceptable number.
	 */
	private OnEditNumberNameListener onEditNumberNameListener = null;

	@SuppressLint("InflateParams")
	public EditNumberNamePopupWindow(Activity context,TextView textView ,OnEditNumberNameListener listener) {
		super(context);
		this.context = context;
        mTextView = textView;
		onEditNumberNameListener = listener;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow_edit_number_name, null);

        mEditNumber = (EditText) mMenuView.findViewById(R.id.editnumber);
        mEditName = (EditText) mMenuView.findViewById(R.id.editname);
		Button button_ok = (Button) mMenuView.findViewById(R.id.button_ok);
        Button button_cancel = (Button) mMenuView.findViewById(R.id.button_cancel);

		// 设置按钮监听
        mMenuView.setOnClickListener(this);
        button_ok.setOnClickListener(this);
        button_cancel.setOnClickListener(this);

        // 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);

        this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The top edge of pop_layout, in root view coordinates, marks where the panel
				// starts. A finger lifted at a smaller y was above the panel, so the popup closes.
				// Returning true consumes every touch on the root.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						selectedCallback(-1,"");
						dismiss();
					}
				}
				return true;
			}
		});


		// 文本格式为 "号码(名字)"
		String number_name = mTextView.getText().toString();
		// For "123(Tom)", p1 is 3 and p2 is 7, which gives number "123" and name "Tom". With no
		// "(", the whole text becomes the number and the name stays empty.
		int p1 = number_name.indexOf("(");
		int p2 = number_name.indexOf(")");
		if (p1!=-1) {
			mEditNumber.setText(number_name.substring(0,p1));
		} else {
			mEditNumber.setText(number_name);
		}
		if (p1 != -1 && p2!=-1) {
			mEditName.setText(number_name.substring(p1 + 1, p2));
		}

		// Puts each field's cursor after its prefilled text.
		Editable etext = mEditNumber.getText();
		if (etext != null)
			Selection.setSelection(etext, etext.length());
		Editable etext_name = mEditName.getText();
		if (etext_name != null)
			Selection.setSelection(etext_name, etext_name.length());
	}

	public void setMyOnClickListener(OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);
	}


	private void selectedCallback(int viewID, String text) {
		if (mEditNumberNamePopupWindowClickListener != null)
			mEditNumberNamePopupWindowClickListener.onEditNumberNameClick(viewID, text);
	}

	public void setOnEditNumberNamePopupWindowClickListener(OnEditNumberNamePopupWindowClickListener listener) {
		this.mEditNumberNamePopupWindowClickListener = listener;
	}


    @Override
	@SuppressLint("SetTextI18n")
	public void onClick(View v) {
        // Any other view, such as cancel or the root, goes straight to dismiss and leaves the
        // TextView unchanged.
        if(v.getId()==R.id.button_ok) {
            String number = ""+mEditNumber.getText().toString();
            // A rejected number returns early so the popup stays open for correction. A "(" or ")"
            // here would also confuse the split the constructor makes next time.
            if (number.contains(",") || number.contains(";") || number.contains("#") || number.contains("(") || number.contains(")")) {
                Toast.makeText(context, context.getString(R.string.str_number_have_invalid_char), Toast.LENGTH_SHORT).show();
                return;
            }
            // With no name, only the bare number is written back, and an empty number is accepted
            // in this branch.
            if (TextUtils.isEmpty(mEditName.getText().toString())) {
                // At index 8 and above, the number must not be reported as a duplicate by
                // checkListenNumberSameWithOthers. Lower indexes skip this check.
                if(onEditNumberNameListener.getCurrentEditIndex()>=8) {
                    if(onEditNumberNameListener.checkListenNumberSameWithOthers(mEditNumber)) {
                        Toast.makeText(context, context.getString(R.string.str_number_not_same_other), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                mTextView.setText(mEditNumber .getText().toString());
            }
            else {
                if (TextUtils.isEmpty(mEditNumber.getText().toString())) {
                    Toast.makeText(context, context.getString(R.string.str_number_cannot_empty), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Two limits apply in turn: more than 20 characters, then a
                    // StringUtils.lenWithChinese value above 10.
                    if (mEditName.getText().toString().length() > 20) {
                        Toast.makeText(context, context.getString(R.string.str_name_limit_20_char), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (StringUtils.lenWithChinese(mEditName.getText().toString()) > 10) {
                        Toast.makeText(context, context.getString(R.string.str_name_limit_10_chinese), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The name sits between the parentheses, so the characters banned from the
                    // number are banned here too.
                    if (mEditName.getText().toString().contains(",") || mEditName.getText().toString().contains(";")
                            || mEditName.getText().toString().contains("#") || mEditName.getText().toString().contains("(") || mEditName.getText().toString().contains(")")) {
                        Toast.makeText(context, context.getString(R.string.str_have_invalid_char), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(onEditNumberNameListener.getCurrentEditIndex()<8) {
                        mTextView.setText(mEditNumber.getText().toString() + "(" + mEditName.getText().toString() + ")");
                    } else {
                        if(onEditNumberNameListener.checkListenNumberSameWithOthers(mEditNumber)) {
                            Toast.makeText(context, context.getString(R.string.str_number_not_same_other), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mTextView.setText(mEditNumber.getText().toString() + "(" + mEditName.getText().toString() + ")");
                    }
                }
            }

        }
        // Reached after a successful write or any non-OK click. Every validation failure has
        // already returned.
        dismiss();
    }

	public interface OnEditNumberNamePopupWindowClickListener {
		void onEditNumberNameClick(int viewID, String text);
	}

    /**
     * Implemented by the host. getCurrentEditIndex decides whether the duplicate check runs, and
     * checkListenNumberSameWithOthers receives the number field to compare.
     */
    public interface OnEditNumberNameListener {
        Boolean checkListenNumberSameWithOthers(EditText editText);
        int getCurrentEditIndex();
    }
}
