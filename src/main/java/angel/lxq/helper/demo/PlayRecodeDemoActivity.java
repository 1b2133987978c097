/*
 * Sets R.layout.activity_basic_userinfo_citynow_modify as its content and creates a new
 * PlayRecorder on each onCreate, held in recorder and not called further here.
 */
package angel.lxq.helper.demo;

import android.app.Activity;
import android.os.Bundle;

import com.rallerel.blued.R;

import unnamed.PlayRecorder;

public class PlayRecodeDemoActivity extends Activity{
	PlayRecorder recorder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_userinfo_citynow_modify);
		recorder = new PlayRecorder();
	}
}
