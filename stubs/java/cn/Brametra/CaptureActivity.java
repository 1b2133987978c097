/* Stand-in for the QR code scanner (camera capture and decoding): no camera scanner here, so the screen says it is not available. */
package cn.Brametra;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.rallerel.blued.R;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setPadding(48, 48, 48, 48);
        text.setText(R.string.tags_qr_not_available);
        setContentView(text);
    }
}
