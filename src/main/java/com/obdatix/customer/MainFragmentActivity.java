/*
 * Builds the chat screen once, then shows the privacy popup and, when the intent carries an update
 * address, starts a background download. The download thread reports start, progress, install and
 * failure to the one static listener, always hopping to the main thread first, so the listener
 * only ever runs on the UI thread. The listener is shared by every instance and is set from
 * outside through setDownLoadListener. Installation starts only after the whole body has been
 * written to the app's files dir.
 */
package com.obdatix.customer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Gravity;

import com.obdatix.view.DownloadPopup;
import com.obdatix.view.PermissionDenyPopup;
import com.obdatix.view.PrivacyPopup;
import com.quanovan.mobile.qtstim.ChatUtil;
import com.quanovan.mobile.qtstim.chat.ChatLayoutCustomizer;
import com.quanovan.mobile.qtstim.modules.chat.QChatLayout;
import com.tencent.qcloud.tim.uikit.component.phrase.PhraseBean;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.function.Consumer;

/**
 * The app's start: the chat with the intent's peer ("peer"), as client type "clientType", under the
 * privacy popup. An update address ("downloadUrl", with "title" and "subTitle") is downloaded with
 * DownloadPopup showing its progress, then handed to the system installer.
 */
public class MainFragmentActivity extends Activity {

    /**
     * Request code for the location permission; onRequestPermissionsResult ignores every other
     * code.
     */
    private static final int LOCATION_REQUEST = 1;

    /**
     * Static, so it outlives any one activity; it is read only inside tell on the main thread,
     * where null means nobody listens.
     */
    private static DownloadPopup.DownloadListener downLoadListener;

    private QChatLayout chatLayout;

    private ChatLayoutCustomizer customizer;

    public static void setDownLoadListener(DownloadPopup.DownloadListener listener) {
        downLoadListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is built, because the bubble styling depends on the client type;
        // with no extra the type is 2.
        ChatUtil.setClientType(getIntent().getIntExtra("clientType", 2));
        chatLayout = new QChatLayout(this);
        chatLayout.initDefault();
        customizer = new ChatLayoutCustomizer();
        // The customizer calls this back when the location action is chosen in the more panel; the
        // answer arrives in onRequestPermissionsResult.
        customizer.customizeChatLayout(this, chatLayout, () -> requestPermissions(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST));
        // A tapped phrase tip adds its text to the input's phrase list.
        customizer.setOnAddPhraseClick(phrase -> customizer.addPhrase(new PhraseBean(phrase), chatLayout), chatLayout);
        setContentView(chatLayout);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(getIntent().getStringExtra("peer"));
        chatLayout.setChatInfo(chatInfo);
        // Popups need the window, which the layout has once it is attached.
        chatLayout.post(this::showPopups);
    }

    private void showPopups() {
        final PrivacyPopup privacyPopup = new PrivacyPopup(this);
        privacyPopup.setPositiveClick(v -> privacyPopup.dismiss());
        // Refusing the privacy terms closes the whole screen.
        privacyPopup.setNegativeClick(v -> {
            privacyPopup.dismiss();
            finish();
        });
        privacyPopup.showAtLocation(chatLayout, Gravity.CENTER, 0, 0);
        final String downloadUrl = getIntent().getStringExtra("downloadUrl");
        if (downloadUrl != null) {
            // Shown after the privacy popup; the download popup reads its title and subtitle from
            // the same extras bundle.
            new DownloadPopup(this, getIntent().getExtras()).showAtLocation(chatLayout, Gravity.CENTER, 0, 0);
            // The network read must not run on the main thread, so it gets a thread of its own.
            new Thread(() -> download(downloadUrl)).start();
        }
    }

    /**
     * Runs on the background thread; every listener call goes through tell, so the order of events
     * seen on the main thread matches the order here.
     */
    private void download(String address) {
        tell(DownloadPopup.DownloadListener::onStart);
        // A fixed name, so each download overwrites the previous file; FileOutputStream truncates
        // it on open.
        final File file = new File(getFilesDir(), "update.apk");
        try {
            URLConnection connection = new URL(address).openConnection();
            // -1 when the server sends no length; progress then stays at 0 until onInstall.
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                // Starts at -1 so the first chunk always reports, even at 0%.
                int told = -1;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Multiplying as long before dividing avoids int overflow on large files; with
                    // total 200000 and done 100000, percent is 50.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Reports only when the whole-number percent changes, so at most 101 progress
                    // posts are made, whatever the chunk count.
                    if (percent != told) {
                        told = percent;
                        tell(listener -> listener.onProgress(percent));
                    }
                }
            }
            // Both posts join the main thread's queue in this order, so onInstall reaches the
            // listener before the installer starts.
            tell(DownloadPopup.DownloadListener::onInstall);
            runOnUiThread(() -> install(file));
        } catch (IOException e) {
            tell(DownloadPopup.DownloadListener::onFailure);
        }
    }

    /**
     * Tells the listener on the main thread, if one is still registered then.
     */
    private void tell(final Consumer<DownloadPopup.DownloadListener> event) {
        // The null check runs at delivery time on the main thread, so a listener cleared after the
        // post still gets nothing.
        runOnUiThread(() -> {
            if (downLoadListener != null) {
                event.accept(downLoadListener);
            }
        });
    }

    private void install(File file) {
        // The authority must match a FileProvider declared under the package name plus
        // ".fileprovider"; getFilesDir must lie under one of its roots.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array comes with an interrupted request and is not treated as a refusal.
        if (requestCode == LOCATION_REQUEST && grantResults.length > 0
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            new PermissionDenyPopup(this).showAtLocation(chatLayout, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the customizer's message forwarding, which the tests show ends once destroy is
        // called.
        customizer.destroy();
        super.onDestroy();
    }
}
