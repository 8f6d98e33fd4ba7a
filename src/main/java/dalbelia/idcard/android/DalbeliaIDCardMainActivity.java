/*
 * Activity whose creation only runs the superclass setup and then sets its content view from a
 * resource ID.
 */
package dalbelia.idcard.android;

import android.app.Activity;
import android.os.Bundle;

import com.velleria.zebra.R;

public class DalbeliaIDCardMainActivity extends Activity
{
   
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.mipmap.button_open);
    }
	
}
