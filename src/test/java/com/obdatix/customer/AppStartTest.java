/*
 * Drives the start activity under Robolectric from launch to popups, permission answers and the
 * update download. Popups are read as the latest one the application showed. A local HTTP server
 * serves the update and holds the second half of the body until the gate latch opens, so the test
 * can see the popup at exactly 50%. idleUntil then runs the main looper so posts from the download
 * thread take effect. After each test the gate is released and the server stopped, so no handler
 * thread is left blocked.
 */
package com.obdatix.customer;

import static com.ralbero.more.Screen.send;
import static com.ralbero.more.Screen.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdatix.common.CommonConstants;
import com.obdatix.common.web.BaseWebActivity;
import com.obdatix.view.PermissionDenyPopup;
import com.obdatix.view.PrivacyPopup;
import com.quanovan.mobile.qtstim.modules.chat.QChatLayout;
import com.ralbero.more.R;
import com.sun.net.httpserver.HttpServer;
import com.umeng.commonsdk.a.a_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The app from its start, MainFragmentActivity, as the host launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Opened once per test; the handler waits on it between the two halves of the body.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Stays null in tests that serve nothing, which stopServer checks.
     */
    private HttpServer server;

    private static MainFragmentActivity launch(Intent intent) {
        // By the time setup returns, the posted showPopups has run, since every test reads a popup
        // straight after.
        return Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
    }

    private static Intent start() {
        // No clientType extra, so the activity uses type 2.
        return new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class).putExtra("peer", "boss");
    }

    private static PopupWindow popup() {
        // In download tests the download popup is shown after the privacy popup, so it is the one
        // returned here.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static boolean logged(String tag, String message) {
        // Matches the whole message exactly, not a substring.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    /**
     * FileProvider keeps its roots for the process, and each test here has a files dir of its own.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private, so it is reached by reflection; if it were renamed, every test
        // would fail here in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        // Releases a handler still blocked on the gate so its thread can finish; in tests that
        // already opened it this does nothing.
        gate.countDown();
        if (server != null) {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void showsChatUnderPrivacyPopup() {
        MainFragmentActivity activity = launch(start());
        View content = activity.findViewById(android.R.id.content);
        assertTrue(((ViewGroup) content).getChildAt(0) instanceof QChatLayout);
        PopupWindow privacy = popup();
        assertTrue(privacy instanceof PrivacyPopup && privacy.isShowing());
        privacy.getContentView().findViewById(R.id.positive).performClick();
        assertFalse(privacy.isShowing());
        assertFalse(activity.isFinishing());

        MainFragmentActivity refused = launch(start());
        popup().getContentView().findViewById(R.id.negative).performClick();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void phraseTipAddsPhraseToInput() {
        MainFragmentActivity activity = launch(start());
        QChatLayout chat = (QChatLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        send(chat, "周末还招人吗");
        send(chat, "周末还招人吗");
        Spanned tip = (Spanned) text(chat, "设为常用语").getText();
        tip.getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(chat);
        assertTrue(chat.getInputLayout().containPhrase("周末还招人吗"));
    }

    @Test
    public void privacyLinkOpensProtocolPage() {
        launch(start());
        Spanned privacyText = (Spanned) popup().getContentView().<TextView>findViewById(R.id.content).getText();
        privacyText.getSpans(0, privacyText.length(), ClickableSpan.class)[0].onClick(popup().getContentView());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(page, 0).activityInfo.name);
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, page).setup().get();
        assertEquals("用户协议与隐私政策", web.getTitle());
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(CommonConstants.PROTOCOL_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refusedLocationShowsPermissionDenyPopup() {
        MainFragmentActivity activity = launch(start());
        View screen = activity.getWindow().getDecorView();
        text(screen, "+").performClick();
        text(screen, "位置").performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        PopupWindow deny = popup();
        assertTrue(deny instanceof PermissionDenyPopup && deny.isShowing());
        // Showing the deny popup logs an exposure with ids 1001 and 1010 at position 0.
        assertTrue(logged("StatisticsUtil", "exposure 1001-1010-0"));

        text(deny.getContentView(), "去设置").performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // "去设置" opens this app's details page in system settings, addressed as
        // package:com.ralbero.more.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ralbero.more", settings.getDataString());
        // The back key leaves the popup showing; only the close button dismisses it.
        deny.getContentView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(deny.isShowing());
        deny.getContentView().findViewById(R.id.close).performClick();
        assertFalse(deny.isShowing());
        assertTrue(logged("StatisticsUtil", "click 1001-1010-0"));
        // Closing the deny popup logs a click with the same ids and also finishes the screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * Serves body at /update.apk: the first half at once, the rest once the gate opens.
     */
    private String serve(byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, read back below into the address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.apk", exchange -> {
            // The header gives the full length, so the client knows the total and can compute a
            // percent.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // With 200000 bytes, the first 100000 arrive, so the client's last report before
                // blocking is exactly 50%.
                out.write(body, 0, body.length / 2);
                out.flush();
                gate.await();
                out.write(body, body.length / 2, body.length - body.length / 2);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the server thread can see it.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The download popup shows the title and subtitle extras as its headings.
     */
    private static MainFragmentActivity launchDownload(String url) {
        return launch(start().putExtra("downloadUrl", url)
                .putExtra("title", "发现新版本").putExtra("subTitle", "1.4.0 修复了已知问题"));
    }

    /**
     * Lets the main thread run, while the download goes on, until done or 10 s have passed.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give about 10 s; on timeout it returns quietly and the assertion
        // after it fails instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsUpdateThenInstalls() throws Exception {
        byte[] apk = new byte[200_000];
        String address = serve(apk);
        MainFragmentActivity activity = launchDownload(address + "/update.apk");
        PopupWindow popup = popup();
        View content = popup.getContentView();
        ProgressBar bar = content.findViewById(com.obdatix.point.R.id.pb_download);
        TextView label = content.findViewById(R.id.tv_process);
        idleUntil(() -> bar.getProgress() == 50);
        assertTrue(popup.isShowing());
        assertEquals("50%", label.getText().toString());
        assertTrue(text(content, "发现新版本") != null && text(content, "1.4.0 修复了已知问题") != null);
        gate.countDown();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Once the install starts, the popup is gone and the window's alpha is back at 1.0.
        assertFalse(popup.isShowing());
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0f);
        assertEquals("100%", label.getText().toString());
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
        // The saved file has the full body length, so both halves were written.
        assertEquals(apk.length, Files.size(new File(activity.getFilesDir(), "update.apk").toPath()));

        // The server has no context for /missing.apk and answers with an error status, so the
        // download fails, the popup closes and nothing is started.
        MainFragmentActivity failed = launchDownload(address + "/missing.apk");
        PopupWindow failing = popup();
        idleUntil(() -> !failing.isShowing());
        assertFalse(failing.isShowing());
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void hiddenDownloadGetsNoProgress() throws Exception {
        // 50000 bytes: the first 25000 bring the bar to 50 before the gate holds the rest.
        MainFragmentActivity activity = launchDownload(serve(new byte[50_000]) + "/update.apk");
        PopupWindow popup = popup();
        ProgressBar bar = popup.getContentView().findViewById(com.obdatix.point.R.id.pb_download);
        idleUntil(() -> bar.getProgress() == 50);
        // "后台下载" hides the popup and logs a click with ids 3000 and 1001 at position 1.
        text(popup.getContentView(), "后台下载").performClick();
        assertFalse(popup.isShowing());
        assertTrue(logged("StatisticsUtil", "click 3000-1001-1"));
        gate.countDown();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The bar staying at 50 shows that no later progress reached the hidden popup, while the
        // installer still starts.
        assertEquals(50, bar.getProgress());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void analyticsLoggerWritesDebugLine() {
        // Expects the first log entry under UMLog to be at DEBUG level with the message unchanged.
        new a_2().log("UMLog", "session start");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("UMLog").get(0);
        assertEquals(Log.DEBUG, item.type);
        assertEquals("session start", item.msg);
    }
}
