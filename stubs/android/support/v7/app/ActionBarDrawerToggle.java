/* Stand-in for appcompat-v7's ActionBarDrawerToggle, with only the member the code calls (appcompat-v7 is served
 * only as 28.x, which would need the whole 28.x support stack). */
package android.support.v7.app;

public class ActionBarDrawerToggle {
	/**
	 * Does nothing here, unlike appcompat, where it syncs the drawer indicator.
	 */
	public void syncState() {
	}
}
