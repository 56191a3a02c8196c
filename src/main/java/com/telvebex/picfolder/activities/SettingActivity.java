/*
 * Lists the sort orders as single-choice rows with the stored one checked; a tap stores the row
 * position under "param_valid_sort", which MediaFragment.refresh reads to order the grids.
 */
package com.telvebex.picfolder.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvebex.picfolder.R;
import com.telvebex.picfolder.utils.AppPrefs;

/**
 * Sets the sort order. A choice is stored and returns RESULT_OK; back returns RESULT_CANCELED.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ListView sortList = (ListView) findViewById(R.id.sortList);
        sortList.setAdapter(ArrayAdapter.createFromResource(this, R.array.sort_orders,
                android.R.layout.simple_list_item_single_choice));
        // AppPrefs.getInt gives -1 when no order is stored, and no row has index -1;
        // MediaFragment.sort then uses its last branch, newest first.
        sortList.setItemChecked(AppPrefs.getInt(this, "param_valid_sort"), true);

        sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is stored as the order code itself, so the rows of
                // R.array.sort_orders must keep the numbering MediaFragment.sort uses (0 through
                // 5).
                AppPrefs.putInt(getApplicationContext(), "param_valid_sort", position);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
