/*
 * Base activity that applies the stored interface language when it is created and gives subclasses
 * shared UI helpers. onCreate initialises PreferenceUtil before reading the "language" key, and
 * that order must hold. switchLanguage picks the language, then setLanguage updates the Resources
 * configuration and writes the key back. The loading-dialog methods keep the current dialog in one
 * field and replace it on each show. dispatchTouchEvent hides the soft keyboard when a tap lands
 * outside a focused EditText.
 */
package com.smart.brain.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.blankj.utilcode.util.SpanUtils;
import com.smart.brain.utils.DialogUtils;
import com.smart.brain.utils.PreferenceUtil;

import java.util.Locale;

import me.yokeyword.fragmentation.SupportActivity;

public class BaseActivity extends SupportActivity{
    /**
     * Most recent dialog from showLoadingDialog; closing it does not clear this reference.
     */
    private Dialog loadingDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent brought an existing task to the front, this instance finishes; finish()
        // does not return early, so the preference and language setup below still runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
        // Must come before any PreferenceUtil read or write, including those in switchLanguage and
        // setLanguage.
        PreferenceUtil.init(this);

        switchLanguage(PreferenceUtil.getString("language",""));
    }

    /**
     * 切换语言
     */
    protected void switchLanguage(String language){
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        String lang;
        // The device's primary language comes from the locale list on Android N and later, and
        // from the single locale field before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lang= configuration.getLocales().get(0).getLanguage();
        } else {
            lang=configuration.locale.getLanguage();
        }


        // An empty stored value means no choice yet, so the device language is used and then
        // stored; e.g. device "fr" with nothing stored sets Locale.US and saves "fr", and later
        // calls take the else branch with "fr".
        if(TextUtils.isEmpty(language)){
            setLanguage(lang,configuration,resources,metrics);

        }else{

            setLanguage(language,configuration,resources,metrics);
        }


    }

    private void setLanguage(String type,Configuration configuration,Resources resources,DisplayMetrics metrics) {
        // Only "zh" selects Simplified Chinese; every other code, such as a device language "ja",
        // falls back to Locale.US.
        if("zh".equals(type)){
            configuration.locale= Locale.SIMPLIFIED_CHINESE;
        }else{
            configuration.locale=Locale.US;
        }
        // Changes this Resources object in place, so strings loaded after this call use the new
        // locale.
        resources.updateConfiguration(configuration,metrics);

        // Stores the code as given, not the locale chosen, so "fr" is saved even though English is
        // shown.
        PreferenceUtil.commitString("language",type);//更新数据存储的语言类型
    }

    /**
     * Puts a space span of size 20 in front and renders the string resource at 20 dp; setFontSize
     * applies to the text appended just before it, not to the space.
     */
    public SpannableStringBuilder getMsg(@StringRes int msg_id){
        return  new SpanUtils().appendSpace(20)
                .append(getString(msg_id))
                .setFontSize(20,true)
                .create();
    }
    public SpannableStringBuilder getMsg(String msg){
        return  new SpanUtils().appendSpace(20)
                .append(msg)
                .setFontSize(20,true)
                .create();
    }

    /**
     * Each call first closes a dialog shown earlier and not yet closed, so one closeLoadingDialog
     * leaves none on screen.
     */
    public void showLoadingDialog(String msg) {
        closeLoadingDialog();
        loadingDialog = DialogUtils.loadingDialog(this, msg);
    }

    /**
     * Same replace-then-show order as the message variant, without a message.
     */
    public void showLoadingDialog() {
        closeLoadingDialog();
        loadingDialog = DialogUtils.loadingDialog(this);
    }

    public void closeLoadingDialog() {
        DialogUtils.closeDialog(loadingDialog);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so a drag that starts inside the field and ends outside
        // does not hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                // view is non-null here because isShouldHideInput returns false for null.
                hideSoftInput(view.getWindowToken());
            }
        }
        // The event is always passed on, so the tapped view still receives it after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }

    private  boolean isShouldHideInput(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Strict comparisons count a touch on the border as outside; e.g. a field at left 100,
            // top 200, 300 wide and 50 high spans x 100–400 and y 200–250, so (150, 220) keeps the
            // keyboard while (150, 300) or (100, 220) hides it.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // No focused view, or focus on a view that is not an EditText, never hides the keyboard.
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A view not attached to a window has a null token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
