/*
 * Copies the widget package bundled in the app's assets into private storage and opens the system
 * package installer on it when the preference is clicked. The request code tells
 * PreferenceBaseActivity.onActivityResult whether this was a fresh install or an upgrade.
 */
package com.evrivo.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.preference.Preference;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Supervises widget APK installation.
 */
final class ApkInstallClickListener implements Preference.OnPreferenceClickListener {
    final PreferenceBaseActivity activity;
    private final String apkName = "Widget.apk";

    ApkInstallClickListener(PreferenceBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        File f = new File(activity.getFilesDir(), apkName);
        // Any copy left by an earlier click is removed first, so that openFileOutput starts from
        // an empty file.
        f.delete();

        final AssetManager assetManager = activity.getAssets();
        InputStream is = null;
        OutputStream os = null;
        try {
            is = assetManager.open(apkName);
            os = activity.openFileOutput(apkName, Context.MODE_PRIVATE);
            byte[] buf = new byte[1024];
            int len;
            // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the asset.
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            new File(activity.getFilesDir(), apkName).deleteOnExit();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy still consumes the click but skips the installer.
            return true;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(activity.getFilesDir(), apkName)),
                "application/vnd.android.package-archive");
        // Uses 2 when the widget is already installed and 1 otherwise; onActivityResult uses these
        // codes to decide whether to hide the widget category.
        activity.
                startActivityForResult(intent, activity.isWidgetInstalled() ? 2 : 1);

        return true;
    }
}
