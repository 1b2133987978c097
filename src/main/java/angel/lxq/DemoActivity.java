/*
 * Sets R.layout.activity_account_setting as its content view and adds no other behaviour, state or
 * input handling.
 */
package angel.lxq;

import android.app.Activity;
import android.os.Bundle;

import com.rallerel.blued.R;

public class DemoActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
	}
	

}
