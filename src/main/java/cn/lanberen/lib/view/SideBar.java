/*
 * Draws a vertical index of strings, one per equal-height slot, and turns the finger's position
 * into a selected entry. setSideMenu supplies the entries and onDraw lays them out.
 * dispatchTouchEvent maps the touch y to a slot index and stores it in choose. It then notifies
 * the listener, shows the entry in the attached TextView if one is set, and redraws so the chosen
 * entry takes the selected color. Nothing is drawn until an array is set, and touches are ignored
 * until a listener is also set.
 */
package cn.lanberen.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.lib.R;
import cn.lanberen.lib.utils.LogUtils;

public class SideBar extends View {
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted entry, or -1 when no finger is down; each new slot is compared with
     * it so the listener fires only when the slot changes.
     */
    private int choose = -1;
    private Paint paint = new Paint();

    /**
     * Optional label that shows the current entry while touching and is hidden on release.
     */
    private TextView mTextDialog;

    private String[] mSideMenu;

    private int mDefaultColor = Color.parseColor("#A6BD41");
    private int mSelectedColor = Color.parseColor("#3399ff");
    private int mTextSize;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        super(context);
        // This constructor reads no attributes, so both colors keep the defaults above.
        mTextSize = getResources().getDimensionPixelOffset(R.dimen.font_size_30px);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }


    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideBar, defStyle, 0);
        mDefaultColor = typedArray.getColor(R.styleable.SideBar_textColor, mDefaultColor);
        LogUtils.d("abel", "abel"+Integer.toHexString(mDefaultColor));
        mSelectedColor = typedArray.getColor(R.styleable.SideBar_selectedColor, mSelectedColor);
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.SideBar_textSize, getResources().getDimensionPixelOffset(R.dimen.font_size_30px));
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        if (mSideMenu != null) {
            // Integer division, so leftover pixels gather below the last entry; for example a
            // height of 540 with 27 entries gives 20 px per slot.
            int singleHeight = height / mSideMenu.length;// 获取每一个字母的高度

            for (int i = 0; i < mSideMenu.length; i++) {
                paint.setColor(mDefaultColor);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                paint.setTextSize(mTextSize);
                // 选中的状态
                if (i == choose) {
                    paint.setColor(mSelectedColor);
                    paint.setFakeBoldText(true);
                }
                // x坐标等于中间-字符串宽度的一半.
                float xPos = width / 2 - paint.measureText(mSideMenu[i]) / 2;
                // The baseline sits at the bottom of slot i: with 20 px slots, entry 0 is drawn at
                // y 20 and entry 26 at y 540.
                float yPos = singleHeight * i + singleHeight;
                canvas.drawText(mSideMenu[i], xPos, yPos, paint);
                // Clearing the paint keeps the selected color and fake bold from carrying into the
                // next entry, which is why every property is set again at the top of the loop.
                paint.reset();// 重置画笔
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        if (mSideMenu == null || listener == null) {
            return false;
        }
        // y as a fraction of the view height, scaled by the entry count: with 540 px and 27
        // entries, y 105 gives 5.25, truncated to index 5.
        final int c = (int) (y / getHeight() * mSideMenu.length);// 点击y坐标所占总高度的比例*mSideMenu数组的长度就等于点击mSideMenu中的个数.

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel sets a transparent background, hides the label and clears the
                // selection, so the next touch on the same entry notifies again.
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            // Down and move land here; the listener and label update only when the slot changes,
            // and a touch above or below the entries keeps the last choice.
            default:
                if (oldChoose != c) {
                    if (c >= 0 && c < mSideMenu.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(mSideMenu[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(mSideMenu[c]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }
                }

                break;
        }
        // Consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setSideMenu(String[] sideMenu) {
        this.mSideMenu = sideMenu;
    }

    /**
     * 向外公开的方法
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

}
