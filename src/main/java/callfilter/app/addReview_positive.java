/*
 * Shows the review-choice layout and sends button clicks to listeners built with this activity and
 * a selector argument. startReviewFinal opens addReview_final. It carries over this activity's own
 * "phone" extra, the given category and a fixed type.
 */
package callfilter.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ActionClickListener;
import app.listeners.ActionClickListener2;
import app.listeners.ActionClickListener3;
import app.listeners.ReviewPositiveClickListener;

/**
 * Review screen with five buttons. button9 and button13 share ReviewPositiveClickListener with
 * arguments 0 and 1. The other three go to separate listeners.
 */
public final class addReview_positive extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_review_positive);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        findViewById(R.id.button9).setOnClickListener(new ReviewPositiveClickListener(this, 0));
        findViewById(R.id.button10).setOnClickListener(new ActionClickListener3(this, 7));
        findViewById(R.id.button11).setOnClickListener(new ActionClickListener(this, 8));
        findViewById(R.id.button12).setOnClickListener(new ActionClickListener2(this, 7));
        findViewById(R.id.button13).setOnClickListener(new ReviewPositiveClickListener(this, 1));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow finishes the screen. Every item, home included, is still handed to the
        // superclass, whose result is returned.
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home)
        {
           ;
        }
        else
        {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The category travels as a string, so 3 is sent as "3". The type extra is always "5" when
     * sent from here.
     */
    public final void startReviewFinal(int category) {
        // If the intent that launched this screen had no "phone" extra, this is null and is
        // forwarded as null.
        String phone = getIntent().getStringExtra("phone");
        Intent intent = new Intent(this, addReview_final.class);
        intent.putExtra("category", String.valueOf(category));
        intent.putExtra("phone", phone);
        intent.putExtra("type", "5");
        startActivity(intent);
    }
}
