/*
 * Base for list items that build their own row view: subclasses implement newView and can do so
 * through createCellFromXml.
 */
package com.renvenia.shitubang.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class BaseListItem {

    /**
     * Inflates with attachToRoot false, so parent only supplies layout parameters; the layout's
     * root must implement BaseListItemView or the cast throws ClassCastException.
     */
    protected static BaseListItemView createCellFromXml(Context context,
                                                        int resource, ViewGroup parent) {
        return (BaseListItemView) LayoutInflater.from(context).inflate(
                resource, parent, false);
    }

    public boolean enabled = true;

    public abstract BaseListItemView newView(Context context, ViewGroup parent);

}
