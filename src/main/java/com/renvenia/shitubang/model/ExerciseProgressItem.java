/*
 * Row model holding a total and a progress count, tagged with the exercise-progress view type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class ExerciseProgressItem extends CommonItem {
    public int total;
    public int progress;

    public ExerciseProgressItem(int total, int progress) {
        this.total = total;
        this.progress = progress;
        this.viewType = ViewType.vt_exercise_progress;
    }
}
