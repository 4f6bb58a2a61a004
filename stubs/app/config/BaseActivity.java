package app.config;

// Stand-in for AppCompat's AppCompatActivity (not served): the activity base class.
import android.app.Activity;

public class BaseActivity extends Activity {
}
