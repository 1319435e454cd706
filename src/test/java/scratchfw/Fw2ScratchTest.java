package scratchfw;
import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class Fw2ScratchTest {
	@Test public void t() {
		Activity a = Robolectric.setupActivity(Activity.class);
		System.err.println("A");
		new cn._273.framework.webkit.WebView(a);
		System.err.println("B");
		android.view.LayoutInflater.from(a).inflate(cn.zendalin.evaluate.R.layout.title_layout, null);
		System.err.println("C");
		new cn._273.framework.widget.BarButtonItem(a).setBackgroundResource(cn._273.framework.Appearance.getInstance().getNavBackButtonResource());
		System.err.println("D");
	}
}
