/*
 * Builds a title bar with a title, an optional left icon, a back button and a right-hand action
 * that is either text or an icon. init inflates the actionbar layout into this view and wires the
 * back button to finish the Activity held in a weak reference. Only the constructor that receives
 * an AttributeSet reads the XML attributes that fill the title, its icon and the action. The
 * public setters can change the same views later, and the listener-taking setAction or
 * setActionClickListener binds the action's click.
 */
package com.smart.brain.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.brain.R;

import java.lang.ref.WeakReference;

/**
 * 自定义actionbar：标题+返回键/动作键
 */

public class MyActionBar extends RelativeLayout {

    private WeakReference<Activity> mActivity;

    private TextView tv_action, tv_title;
    private ImageButton btn_back;

    /**
     * Tells setAction whether its resource id is a string (TEXT) or a drawable (IMAGE).
     */
    public enum ActionBarType {
        IMAGE,
        TEXT
    }

    public MyActionBar(Context context) {
        super(context);
        // The context must be an Activity: the cast fails otherwise, and the back button calls
        // finish on it.
        mActivity = new WeakReference<Activity>((Activity) context);
        init();
    }

    public MyActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = new WeakReference<Activity>((Activity) context);
        init();

        // init runs first, so tv_title and tv_action already exist when the attributes are applied
        // to them.
        TypedArray a = mActivity.get().obtainStyledAttributes(attrs, R.styleable.MyActionBar);
        String title = a.getString(R.styleable.MyActionBar_titleText);
        Drawable icleft = a.getDrawable(R.styleable.MyActionBar_titleIcon);
        boolean showAction = a.getBoolean(R.styleable.MyActionBar_actionVisible, false);
        if (title != null) {
            tv_title.setText(title);
        }
        if (icleft != null) {
            //注意一定要设置Bounds，否则会导致不显示icon
            icleft.setBounds(0, 0, icleft.getMinimumWidth(), icleft.getMinimumHeight());
            tv_title.setCompoundDrawables(icleft, null, null, null);
        }
        // When actionVisible is false or absent, the action view is hidden. Otherwise actionType 0
        // puts actionIcon on the right of the action view, and 1, the default, shows actionText or
        // an empty string. Any other value leaves the view as inflated.
        if (showAction) {
            int actionType = a.getInt(R.styleable.MyActionBar_actionType, 1);
            if (actionType == 0) {
                Drawable icon = a.getDrawable(R.styleable.MyActionBar_actionIcon);
                if (icon != null) {
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    tv_action.setCompoundDrawables(null, null, icon, null);
                }
            } else if (actionType == 1) {
                String text = a.getString(R.styleable.MyActionBar_actionText);
                if (text != null) {
                    tv_action.setText(text);
                } else {
                    tv_action.setText("");
                }
            }
        } else {
            tv_action.setVisibility(GONE);
        }

        // Returns the TypedArray to the framework, so no attribute may be read from it after this.
        a.recycle();
    }

    /**
     * 初始化actionbar
     */
    private void init() {
        View view = LayoutInflater.from(mActivity.get()).inflate(R.layout.actionbar, this, true);
        tv_title = view.findViewById(R.id.tv_title);
        tv_action = view.findViewById(R.id.tv_action);
        btn_back = view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting Activity.
                mActivity.get().finish();
            }
        });
    }

    /**
     * 设置actionbar的标题和标题的icon
     * @param titleId 标题的文言id
     * @param iconId 标题的icon的id
     */
    public void setTitle(int titleId, int iconId) {
        tv_title.setText(getResources().getString(titleId));
        // setCompoundDrawablesWithIntrinsicBounds sizes the icon itself, so unlike the XML path no
        // setBounds call is needed.
        tv_title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(iconId), null, null, null);
    }

    /**
     * 设置actionbar的标题文字
     * @param title 标题的文字
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * 设置actionbar的标题文字
     * @param titleId 标题的id
     */
    public void setTitle(int titleId) {
        tv_title.setText(getResources().getString(titleId));
    }

    /**
     * 设置actionbar右边的动作按钮，分为文字或图片
     * @param type 右边动作按钮的类型，文字或图片
     * @param id 右边的动作按钮的资源id，可以为图片也可以为文字
     * @param listener 绑定的点击事件
     */
    public void setAction(ActionBarType type, int id, OnClickListener listener) {
        // For IMAGE the text is cleared so only the right-hand drawable shows; for TEXT a drawable
        // set earlier stays in place.
        if (type == ActionBarType.TEXT) {
            tv_action.setText(getResources().getString(id));
        } else {
            tv_action.setText("");
            tv_action.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(id), null);
        }
        tv_action.setOnClickListener(listener);
    }

    /**
     * 设置actionbar右边的动作按钮，分为文字或图片
     * @param type 右边动作按钮的类型，文字或图片
     * @param id 右边的动作按钮的资源id，可以为图片也可以为文字
     */
    public void setAction(ActionBarType type, int id) {
        // Works like the three-argument form but keeps whatever click listener the action view
        // already has.
        if (type == ActionBarType.TEXT) {
            tv_action.setText(getResources().getString(id));
        } else {
            tv_action.setText("");
            tv_action.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(id), null);
        }
    }

    /**
     * 绑定actionbar的右侧按钮的点击事件
     * @param listener actionbar的右侧按钮的点击监听
     */
    public void setActionClickListener(OnClickListener listener) {
        tv_action.setOnClickListener(listener);
    }

    /**
     * 设置actionbar的右侧按钮的显示状态
     * @param visible 显示状态
     */
    public void setActionVisibility(int visible) {
        // Takes a View visibility constant such as VISIBLE or GONE.
        tv_action.setVisibility(visible);
    }

}
