/*
 * Opens a review screen for an unwanted call, where each category button leads to the final review
 * screen. It forwards the "phone" extra it was started with, together with a category number and
 * type "1", all as Strings. The fourth category button is handled by ActionClickListener3 with
 * kind 6 instead of startReviewFinal.
 */
package callfilter.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ActionClickListener3;

/**
 * Review screen for an unwanted call: each button picks a category and goes on to addReview_final.
 */
public final class addReview_negative extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_review_negative);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        // Categories 1, 2 and 5 go straight to startReviewFinal; this layout has no category 3
        // button.
        findViewById(R.id.buttonCategory1).setOnClickListener(v -> startReviewFinal(1));
        findViewById(R.id.buttonCategory2).setOnClickListener(v -> startReviewFinal(2));
        findViewById(R.id.buttonCategory4).setOnClickListener(new ActionClickListener3(this, 6));
        findViewById(R.id.buttonCategory5).setOnClickListener(v -> startReviewFinal(5));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Opens addReview_final with this screen's "phone" extra (null when absent). Every extra is a
     * String; "type" is always "1", a negative review.
     */
    public final void startReviewFinal(int category) {
        // Read at click time from the intent that started this screen.
        String phone = getIntent().getStringExtra("phone");
        Intent intent = new Intent(this, addReview_final.class);
        // Passed as text, so category 5 arrives as "5".
        intent.putExtra("category", String.valueOf(category));
        intent.putExtra("phone", phone);
        intent.putExtra("type", "1");
        startActivity(intent);
    }
}
