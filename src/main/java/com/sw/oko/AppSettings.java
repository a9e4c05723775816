/*
 * Settings screen built as a list of rows in a BoxAdapter. onCreate styles the action bar with the
 * title from getScreenTitle, then lets addItems fill the adapter before attaching it to the list.
 * The base rows are two switches that write boolean preferences keyed by their own titles, and one
 * row that shows the stored notification distance and opens a picker. Picking a distance stores it
 * and recreates the activity, so onCreate runs again and rebuilds the row text. Subclasses
 * override both hooks to reuse the screen with other rows.
 */
package com.sw.oko;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.sw.oko.menu.BoxAdapter;
import com.sw.oko.menu.PrefsHelper;

/**
 * Settings screen. A switch row's title is also the preference key it writes.
 */
public class AppSettings extends ActionBarActivity {

    /**
     * Int preference in metres; an unset key reads as 0.
     */
    private static final String NOTIFICATION_DISTANCE = "NOTIFICATION_DISTANCE";
    private static final String DISTANCE_TITLE = "Расстояние оповещения";
    /**
     * Picker choices in metres; the dialog's item index points back into this array.
     */
    private static final int[] DISTANCES = {100, 200, 300, 500};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e86555")));
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getScreenTitle());
        setContentView(R.layout.dialog_list);
        BoxAdapter adapter = new BoxAdapter(this);
        addItems(adapter);
        ((ListView) findViewById(R.id.dialog_list)).setAdapter(adapter);
    }

    protected String getScreenTitle() {
        return "Настройки";
    }

    protected void addItems(BoxAdapter adapter) {
        addSwitch(adapter, MainTActivity.SHOW_TRAFFIC);
        addSwitch(adapter, MainTActivity.RING);
        // 0 means no distance was chosen yet, so the row shows the bare title; a stored 300 gives
        // the title plus ": 300 м".
        int distance = PrefsHelper.getPrefInt(this, NOTIFICATION_DISTANCE);
        adapter.add(distance > 0 ? DISTANCE_TITLE + ": " + distance + " м" : DISTANCE_TITLE, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDistanceDialog();
            }
        });
    }

    /**
     * The key doubles as the row title, and each toggle is written at once.
     */
    protected void addSwitch(BoxAdapter adapter, final String key) {
        adapter.add(key, null, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsHelper.setPref(AppSettings.this, key, isChecked);
            }
        });
    }

    private void showDistanceDialog() {
        String[] items = new String[DISTANCES.length];
        // Items keep the array's order, so tapping the second item (which == 1) stores 200.
        for (int i = 0; i < DISTANCES.length; i++) {
            items[i] = DISTANCES[i] + " м";
        }
        new AlertDialog.Builder(this)
                .setTitle(DISTANCE_TITLE)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.setPref(AppSettings.this, NOTIFICATION_DISTANCE, DISTANCES[which]);
                        // rebuild the list so the row shows the new value
                        recreate();
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
