/*
 * Only sets R.layout.activity_basic_userinfo_city_modify as its content view; it keeps no state
 * and handles no events.
 */
package angel.lxq.helper.demo;

import android.app.Activity;
import android.os.Bundle;

import com.rallerel.blued.R;

public class HttpUoloadDemoActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_userinfo_city_modify);
	}
}
