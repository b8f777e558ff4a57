/*
 * Shows the terms and privacy text in a scrollable TextView under a title bar whose back button
 * finishes with a slide-out animation.
 */
package com.renvenia.shitubang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.view.TitleView;

public class TermsActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_register_terms);

    TitleView titleView = (TitleView) findViewById(R.id.title_view);
    titleView.setTitle("服务条款和隐私政策");
    titleView.setOnBackListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      }
    });
    TextView terms = (TextView) findViewById(R.id.terms);
    // ScrollingMovementMethod lets the TextView scroll its own long text without an enclosing
    // ScrollView.
    terms.setMovementMethod(ScrollingMovementMethod.getInstance());
  }
}
