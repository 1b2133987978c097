/*
 * Sets R.layout.activity_base_map as its content, then casts the view found under
 * R.raw.ringtone_get to ImageView and keeps it in imageView.
 */
package angel.lxq.helper.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.rallerel.blued.R;

public class HttpDownloadDemoActivity extends Activity{
	private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_map);
		imageView = (ImageView) findViewById(R.raw.ringtone_get);
	}

}
