/*
 * onCreate asks the package manager for this app's declared activities and keeps their class names
 * in a list, leaving this one out. The list feeds an ArrayAdapter, and onListItemClick starts the
 * name at the tapped position.
 */
package wyb.wykj.com.wuyoubao.ui.test.widget;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A test launcher (the test button of MySelfFragment): lists every screen that the app's manifest
 * declares; a tap opens that screen.
 */
public class LauncherActivity extends ListActivity {

    private List<String> activities = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the lookup throws NameNotFoundException, the list stays empty and the screen
            // shows no rows.
            ActivityInfo[] infos = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (infos != null) {
                for (ActivityInfo info : infos) {
                    // Leaving itself out means a tap cannot push another copy of this launcher.
                    if (!info.name.equals(getClass().getName())) {
                        activities.add(info.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, activities));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent();
        // The position indexes activities directly because the adapter shows that same list in the
        // same order.
        intent.setClassName(this, activities.get(position));
        startActivity(intent);
    }
}
