/*
 * Holds the MediaStore Files content URI for the external volume.
 */
package imagepick;

import android.net.Uri;
import android.provider.MediaStore;

public abstract class MediaFilesUri {
    public static final Uri EXTERNAL_FILES_URI = MediaStore.Files.getContentUri("external");
}
