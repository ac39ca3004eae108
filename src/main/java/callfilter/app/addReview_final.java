/*
 * Shows a screen with a text field that takes focus as soon as the screen opens, and a button
 * whose clicks go to ActionClickListener3 with argument 5. The toolbar's up arrow closes the
 * screen, and every menu item is still passed on to the superclass.
 */
package callfilter.app;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ActionClickListener3;

public final class addReview_final extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_review_final);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        // Focusing the text field on creation lets the user start typing without tapping it first.
        findViewById(R.id.editText).requestFocus();

        findViewById(R.id.button8).setOnClickListener(new ActionClickListener3(this, 5));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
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
