/* Stand-in for appcompat-v7's AppCompatActivity: its users call only Activity members (appcompat-v7 is served only
 * as 28.x, which would need the whole 28.x support stack). */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
