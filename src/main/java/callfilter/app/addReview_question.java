/*
 * Shows the activity_add_review_question layout with two buttons: button14 goes to
 * ActionClickListener3 with argument 8, and button15 goes to ActionClickListener with argument 9.
 * The toolbar's up arrow closes the screen.
 */
package callfilter.app;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ActionClickListener;
import app.listeners.ActionClickListener3;

public final class addReview_question extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_review_question);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        findViewById(R.id.button14).setOnClickListener(new ActionClickListener3(this, 8));
        findViewById(R.id.button15).setOnClickListener(new ActionClickListener(this, 9));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home finishes the activity. The superclass still handles every item afterwards, and its
        // return value is what the caller receives.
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
}
