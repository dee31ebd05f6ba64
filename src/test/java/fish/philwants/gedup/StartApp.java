/*
 * Launches the app's launcher activity the way a home screen would and prints its title and
 * visible texts; it makes no assertions. It asks the package manager for activities that match
 * MAIN and LAUNCHER within the app's package, takes the first, loads its class and builds it with
 * Robolectric through setup. print then walks the decor view tree depth first.
 */
package fish.philwants.gedup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a launcher does and prints the texts of its first screen. Run on its own
 * with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> activity =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // Sets the explicit component, so the activity receives the same intent a launcher would
        // send it.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity screen = Robolectric.buildActivity(activity, launch).setup().get();
        System.out.println("Started " + info.activityInfo.name + ", titled " + screen.getTitle());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Only text views that are shown and have text are printed; buttons are text views too, so
        // their labels appear.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // The two checks are independent, so any group is searched whether or not it printed text
        // itself.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
