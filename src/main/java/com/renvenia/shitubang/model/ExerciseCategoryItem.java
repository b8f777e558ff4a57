/*
 * Row model for one exercise category node with id, level and parentId, a title, amount and
 * completed counts and an int iconUri, tagged with the exercise-category view type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class ExerciseCategoryItem extends CommonItem {
    public int id;
    public int level;
    public int parentId;
    public String title;
    public int amount;
    public int completed;
    public int iconUri;

    public ExerciseCategoryItem(int id, String title, int level, int parentId, int amount, int completed, int iconUri) {
        this.id = id;
        this.title = title;
        this.level = level;
        this.parentId = parentId;
        this.amount = amount;
        this.completed = completed;
        this.iconUri = iconUri;
        this.viewType = ViewType.vt_exercise_category;
    }
}
