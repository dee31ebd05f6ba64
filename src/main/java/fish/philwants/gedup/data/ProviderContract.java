package fish.philwants.gedup.data;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Define the content provider contract for our Alarms
 */

public class ProviderContract {
    public static final int ALARMS = 1;
    public static String CONTENT_AUTHORITY = "fish.philwants.gedup";
    public static String PATH_ALARMS = "alarms";
    public static Uri ALARM_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY)
            .buildUpon()
            .appendPath(PATH_ALARMS)
            .build();

    /**
     * @param id the ID of the item
     * @return a URI built for the id
     */
    public static Uri buildUri(long id) {
        return ContentUris.withAppendedId(ALARM_CONTENT_URI, id);
    }
}
