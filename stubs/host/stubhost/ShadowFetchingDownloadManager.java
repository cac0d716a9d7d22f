// Stand-in for Android's download service, whose Robolectric shadow only records requests: this
// one also fetches each request's URL into its destination, marks it successful or failed, and
// broadcasts ACTION_DOWNLOAD_COMPLETE on the main looper, as the device's service would. The app
// targets SDK 28, so its storage is the legacy one, where any public folder is a destination.
package stubhost;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(DownloadManager.class)
public class ShadowFetchingDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadow = Shadow.extract(request);
        Application device = RuntimeEnvironment.getApplication();
        new Thread(() -> {
            int status = DownloadManager.STATUS_FAILED;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    File destination = new File(shadow.getDestination().getPath());
                    destination.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream()) {
                        Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    status = DownloadManager.STATUS_SUCCESSFUL;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            shadow.setStatus(status);
            new Handler(Looper.getMainLooper()).post(() -> broadcast(device,
                    new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)));
        }).start();
        return id;
    }

    /**
     * Delivers to each registration of a receiver in turn, as the device does, and, as the device
     * does, not to one that is unregistered while the broadcast is being delivered. A download
     * that an earlier test's device started ends with that device.
     */
    private static void broadcast(Application device, Intent intent) {
        if (device != RuntimeEnvironment.getApplication()) {
            return;
        }
        ShadowApplication app = Shadows.shadowOf(device);
        for (ShadowApplication.Wrapper registration : app.getRegisteredReceivers()) {
            if (registration.intentFilter.matchAction(intent.getAction()) && app.getRegisteredReceivers().contains(registration)) {
                registration.broadcastReceiver.onReceive(registration.context, intent);
            }
        }
    }

    @Implements(DownloadManager.Request.class)
    public static class ShadowLegacyRequest extends ShadowRequest {

        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File folder = new File(Environment.getExternalStorageDirectory(), dirType);
            folder.mkdirs();
            setDestinationFromBase(folder, subPath);
            return request;
        }
    }
}
