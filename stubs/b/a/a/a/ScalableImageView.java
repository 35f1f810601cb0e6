// Stand-in for the image view class of an unknown library (not available; obfuscated as b.a.a.a): MXImageView
// uses it for scalable images (with FIT_CENTER); here it is a plain ImageView.
package b.a.a.a;

import android.content.Context;
import android.widget.ImageView;

public class ScalableImageView extends ImageView {

	public ScalableImageView(Context context) {
		super(context);
	}
}
