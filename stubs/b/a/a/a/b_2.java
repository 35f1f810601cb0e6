// Stand-in for the obfuscated image view class b.a.a.a.b_2 of an unknown library (not available): MXImageView
// uses it for scalable images (with FIT_CENTER); here it is a plain ImageView.
package b.a.a.a;

import android.content.Context;
import android.widget.ImageView;

public class b_2 extends ImageView {

	public b_2(Context context) {
		super(context);
	}
}
