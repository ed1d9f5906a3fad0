/*
 * Builds a page title bar by inflating a fixed layout into itself, caching each child view and
 * sending clicks from the left area, the second left button and both right buttons through one
 * onClick. Callers set it up with the show and set methods and may register callbacks. A click
 * with no callback does nothing, except on the second left button, which then returns to the main
 * page. Day or night colors are applied at construction and again on each updateNightView call,
 * which overwrites any title, button and divider colors and left icon set earlier.
 */
package com.cyralin.eastfirst.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.xkb.toutiao.R;

import com.cyralin.eastfirst.AppGlobals;
import com.cyralin.eastfirst.utils.ActivityUtils;

/**
 * 页面标题栏：左侧返回（图标 + 可选文字）与“关闭”，中间标题，右侧文字或图片按钮，底部分割线
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    /**
     * Runs when the left area is tapped; with no listener set the tap does nothing.
     */
    public interface LeftBtnOnClickListener {
        void onClick();
    }

    public interface RightBtnOnClickListener {
        void onClick();
    }

    public interface LeftSecondBtnOnClickListener {
        void onClick();
    }

    /**
     * Background layer kept apart from the buttons and text, so its alpha can change without
     * fading them.
     */
    private View mBackgroundView;
    private View mLeftLayout;
    private ImageView mLeftImgBtn;
    private TextView mLeftText;
    private TextView mLeftSecondBtn;
    private TextView mTitleText;
    private TextView mRightBtn;
    private ImageView mRightImgBtn;
    private View mBottomDivider;

    /**
     * Each listener may stay null; onClick checks for null before calling.
     */
    private LeftBtnOnClickListener mLeftBtnOnClickListener;
    private RightBtnOnClickListener mRightBtnOnClickListener;
    private LeftSecondBtnOnClickListener mLeftSecondBtnOnClickListener;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by both constructors. Inflating with attachToRoot true places the layout's views
     * directly inside this FrameLayout, so findViewById on this finds them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        mBackgroundView = findViewById(R.id.view_titlebar_bg);
        mLeftLayout = findViewById(R.id.layout_titlebar_left);
        mLeftImgBtn = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
        mLeftText = (TextView) findViewById(R.id.text_titlebar_left);
        mLeftSecondBtn = (TextView) findViewById(R.id.text_titlebar_left_second);
        mTitleText = (TextView) findViewById(R.id.text_titlebar_title);
        mRightBtn = (TextView) findViewById(R.id.text_titlebar_right);
        mRightImgBtn = (ImageView) findViewById(R.id.imgbtn_titlebar_right);
        mBottomDivider = findViewById(R.id.view_titlebar_divider);

        mLeftLayout.setOnClickListener(this);
        mLeftSecondBtn.setOnClickListener(this);
        // Both right buttons share this class as listener and are told apart by identity in
        // onClick.
        mRightBtn.setOnClickListener(this);
        mRightImgBtn.setOnClickListener(this);
        // Runs last, once every view reference is set, because it touches the background, divider,
        // left icon and text views.
        updateNightView();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only the four views registered in init can reach a
        // callback.
        if (v == mLeftLayout) {
            if (mLeftBtnOnClickListener != null) {
                mLeftBtnOnClickListener.onClick();
            }
        } else if (v == mLeftSecondBtn) {
            if (mLeftSecondBtnOnClickListener != null) {
                mLeftSecondBtnOnClickListener.onClick();
            } else {
                // 默认“关闭”：回到首页，关掉其上所有页面
                ActivityUtils.backToMain(getContext());
            }
        } else if (v == mRightBtn || v == mRightImgBtn) {
            // 右侧文字按钮和图片按钮共用一个回调
            if (mRightBtnOnClickListener != null) {
                mRightBtnOnClickListener.onClick();
            }
        }
    }

    public void setTitelText(String text) {
        mTitleText.setText(text);
    }

    public void showTitelText(boolean show) {
        mTitleText.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Takes a color resource id, not a color value; the id is resolved through getResources.
     */
    public void setContentTitleTextColor(int colorRes) {
        mTitleText.setTextColor(getResources().getColor(colorRes));
    }

    public void setLeftBtnOnClickListener(LeftBtnOnClickListener listener) {
        mLeftBtnOnClickListener = listener;
    }

    public void showLeftImgBtn(boolean show) {
        mLeftImgBtn.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * A later updateNightView call replaces this image with the day or night back icon.
     */
    public void setLeftImgBtnImg(int drawableRes) {
        mLeftImgBtn.setImageResource(drawableRes);
    }

    /**
     * 返回图标旁的“返回”文字
     */
    public void showLeftImgBtnText(boolean show) {
        mLeftText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLeftTextColor(int colorRes) {
        mLeftText.setTextColor(getResources().getColor(colorRes));
    }

    public void showLeftSecondBtn(boolean show) {
        mLeftSecondBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLeftSecondBtnText(String text) {
        mLeftSecondBtn.setText(text);
    }

    public void setLeftSecondBtnOnClickListener(LeftSecondBtnOnClickListener listener) {
        mLeftSecondBtnOnClickListener = listener;
    }

    /**
     * Sets the text color of the second left button, the close button.
     */
    public void setLeftCloseColor(int colorRes) {
        mLeftSecondBtn.setTextColor(getResources().getColor(colorRes));
    }

    public void showRightBtn(boolean show) {
        mRightBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightBtnText(String text) {
        mRightBtn.setText(text);
    }

    public void setRightBtnOnClickListener(RightBtnOnClickListener listener) {
        mRightBtnOnClickListener = listener;
    }

    /**
     * Values are in pixels, as setPadding takes them.
     */
    public void setRightBtnPadding(int left, int top, int right, int bottom) {
        mRightBtn.setPadding(left, top, right, bottom);
    }

    /**
     * 右侧文字颜色，参数为颜色资源 id
     */
    public void setRightTextColor(int colorRes) {
        mRightBtn.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * 右侧文字颜色，参数为颜色值
     */
    public void setRightBtnTextColor(int color) {
        mRightBtn.setTextColor(color);
    }

    public void showRightImgBtn(boolean show) {
        mRightImgBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightImgBtn(int drawableRes) {
        mRightImgBtn.setImageResource(drawableRes);
    }

    public void showBottomDivider(boolean show) {
        mBottomDivider.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 标题栏背景层（不含按钮和文字），供页面滚动时调整透明度
     */
    public View getTitleBarBackgroundView() {
        return mBackgroundView;
    }

    /**
     * 按日夜间模式设置背景、文字、返回图标和分割线
     */
    public void updateNightView() {
        // Reads the global night flag at call time, so callers must call this again after the mode
        // changes to restyle the bar.
        boolean night = AppGlobals.nightMode;
        mBackgroundView.setBackgroundResource(night ? R.color.titlebar_bg_night : R.color.titlebar_bg_day);
        mBottomDivider.setBackgroundResource(night ? R.color.titlebar_divider_night : R.color.titlebar_divider_day);
        mLeftImgBtn.setImageResource(night ? R.drawable.titlebar_back_night : R.drawable.titlebar_back_day);
        // The title has its own color; the left text, close and right text buttons share btnColor.
        // The right image button is left unchanged.
        int textColor = getResources().getColor(night ? R.color.titlebar_text_night : R.color.titlebar_text_day);
        int btnColor = getResources().getColor(night ? R.color.titlebar_btn_night : R.color.titlebar_btn_day);
        mTitleText.setTextColor(textColor);
        mLeftText.setTextColor(btnColor);
        mLeftSecondBtn.setTextColor(btnColor);
        mRightBtn.setTextColor(btnColor);
    }
}
