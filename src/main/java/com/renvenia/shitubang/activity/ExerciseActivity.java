package com.renvenia.shitubang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.fragment.CourseDetailWebViewFragment;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.view.TitleView;

/**
 * Practice page of one exercise category: the "category" extra is the title, the int "id" extra
 * names the page.
 */
public class ExerciseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise);

		TitleView title = (TitleView) findViewById(R.id.title_view);
		title.setTitle(getIntent().getStringExtra("category"));
		title.setOnBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			// With an id extra of 12, the url is the exercise_detail url followed by "/12". A
			// missing id gives "/0".
			args.putString("url", StbHttpRequest.getInstance().getUrl("exercise_detail")
					+ "/" + getIntent().getIntExtra("id", 0));
			Fragment fragment = new CourseDetailWebViewFragment();
			fragment.setArguments(args);
			// The fragment reads its url once from these arguments.
			getSupportFragmentManager().beginTransaction().add(R.id.exercise_container, fragment).commit();
		}
	}
}
