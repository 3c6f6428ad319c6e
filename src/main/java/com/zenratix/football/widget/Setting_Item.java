/*
 * A settings row that inflates a title, a description and a toggle, and keeps the toggle's state
 * in shared preferences under the view's tag. The attribute constructor reads the background,
 * texts and default from XML, then sets the toggle from the stored value. Each user toggle is
 * saved to preferences before the optional change listener gets the new value.
 */
package com.zenratix.football.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratix.football.R;
import com.zenratix.football.util.SharedPreferencesUtils;

public class Setting_Item extends RelativeLayout {
    private View view;
    private TextView tv_title;
    private TextView tv_content;
    private ToggleButton sw_radio;
    private String tag;
    private OnChangeListener listener;


    public Setting_Item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public Setting_Item(Context context, AttributeSet attrs) {
        // initView must run before the attributes are applied, because it creates the title,
        // content and toggle views written to below.
        super(context, attrs);
        initView(context);
        // The indexes are the Setting_Item styleable constants that aapt generates from attrs.xml.
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.Setting_Item);
        Drawable drawable = typed.getDrawable(R.styleable.Setting_Item_item_bg);
        String title = typed.getString(R.styleable.Setting_Item_item_caption);
        String content = typed.getString(R.styleable.Setting_Item_item_content);
        boolean defValue = typed.getBoolean(R.styleable.Setting_Item_item_default, false);
        view.setBackgroundDrawable(drawable);
        tv_title.setText(title);
        tv_content.setText(content);
        // The stored value wins over the XML default. For example, with a default of false and a
        // stored true, the toggle starts on.
        setState(SharedPreferencesUtils.getBoolean(context, tag, defValue));
        typed.recycle();
    }

    public Setting_Item(Context context) {
        super(context);
        initView(context);
    }


    private void initView(final Context context) {
        view = View.inflate(context, R.layout.setting_item, this);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        sw_radio = (ToggleButton) view.findViewById(R.id.sw_radio);
        // The preference key is read once here, so a tag set on the view later does not change
        // where the state is saved.
        tag = (String) getTag();
        sw_radio.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                //和数据绑定
                SharedPreferencesUtils.setBoolean(context, tag, on);
                // The preference is written before the listener runs, so a listener that reads
                // preferences already sees the new value.
                if (listener!=null){
                    listener.doWhat(on);
                }
            }


        });


    }

    public void setState(boolean flag) {
        if(flag){
            sw_radio.setToggleOn();
        }
        else {
            sw_radio.setToggleOff();
        }
    }

    public boolean getState() {
        return false;
    }

    public interface OnChangeListener{
        void doWhat(boolean value);
    }

    public void setOnChangeListener(OnChangeListener listener){
        this.listener = listener;
    }
}
