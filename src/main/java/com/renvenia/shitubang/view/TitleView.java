/*
 * Title bar that inflates view_common_title into itself and offers setters for the title text, a
 * back icon action and an optional filter area. The filter views are looked up only in setFilter,
 * so getText and setFilerName need setFilter to have run first, or they dereference a null field.
 */
package com.renvenia.shitubang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.shitubang.R;

public class TitleView extends FrameLayout {

    private ImageView mBackIcon;

    private TextView mTitle;

    private OnClickListener mBackListener;

    private View mFilter;

    private TextView mFilterName;

    private ImageView mFilterIcon;


    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_common_title, this, true);
        mTitle = (TextView) findViewById(R.id.title_desc);
        mBackIcon = (ImageView) findViewById(R.id.back);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * mBackListener is read at click time, so passing null later turns the action off without a
     * crash; until this is called the icon has no click handler at all.
     */
    public void setOnBackListener(OnClickListener listener) {
        mBackListener = listener;
        mBackIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackListener != null) {
                    mBackListener.onClick(v);
                }

            }
        });
    }

    public void hideBackIcon() {
        // INVISIBLE keeps the icon's space, so the title does not shift sideways.
        mBackIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * A null filterName hides the label and a filterIcon of 0 or below hides the icon;
     * setFilter(a, null, R.drawable.x) shows only the icon. Hidden parts keep their space.
     */
    public void setFilter(final FilterAction filter, String filterName, int filterIcon) {
        mFilter = findViewById(R.id.filter);
        mFilterName = (TextView) findViewById(R.id.filter_name);
        mFilterIcon = (ImageView) findViewById(R.id.filter_icon);
        mFilter.setVisibility(VISIBLE);
        mFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                filter.doFilter(v);
            }
        });
        if (filterName != null) {
            mFilterName.setVisibility(VISIBLE);
            mFilterName.setText(filterName);
        } else {
            mFilterName.setVisibility(INVISIBLE);
        }

        if (filterIcon > 0) {
            mFilterIcon.setVisibility(VISIBLE);
            mFilterIcon.setImageResource(filterIcon);
        } else {
            mFilterIcon.setVisibility(INVISIBLE);
        }
    }

    public interface FilterAction {
        void doFilter(View filterView);
    }

    public String getText() {
        // The cast relies on the label's text having been set from a String, as setFilter and
        // setFilerName do.
        return (String)mFilterName.getText();
    }

    /**
     * Shows the label even if setFilter hid it for a null name.
     */
    public void setFilerName(String filterName) {
        mFilterName.setVisibility(VISIBLE);
        mFilterName.setText(filterName);
    }
}
