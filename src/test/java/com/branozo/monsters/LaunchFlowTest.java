/*
 * Drives PermissionSplashActivity under Robolectric from launch to the start of GameActivity. It
 * covers the privacy dialog and its links, agreeing and refusing, the delayed hand-off,
 * orientation changes and each permission answer. The small helpers below are shared by every
 * test. Robolectric gives each test a new application and empty preferences, so each launch starts
 * as a first launch unless the test stores consent beforehand.
 */
package com.branozo.monsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.branozo.onesdk.platform.permission.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume, so any dialog shown at startup
     * is already up when this returns.
     */
    private ActivityController<PermissionSplashActivity> launch(Intent intent) {
        return Robolectric.buildActivity(PermissionSplashActivity.class, intent).setup();
    }

    private PermissionSplashActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN)).get();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Delayed tasks on the main looper run only when its clock is moved on, so the tests reach the
     * splash's timers through this.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Spanned notice(Dialog dialog) {
        return (Spanned) ((TextView) dialog.findViewById(R.id.dialog_html_text)).getText();
    }

    /**
     * Checks that the next activity started is GameActivity and that the splash finishes itself.
     * It returns the intent so callers can check the extras passed on.
     */
    private static Intent assertGameStarted(PermissionSplashActivity splash) {
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return started;
    }

    @Test
    public void appStartRunsTheApplicationSetup() {
        // The application object is the manifest's FWApplication. Finding os.arch already recorded
        // shows its setup ran Abi64WebViewCompat.obliterate before any test code.
        assertTrue(app instanceof FWApplication);
        String recorded = app.getSharedPreferences("abi64_webview_compat", Context.MODE_PRIVATE).getString("process_abi", null);
        assertEquals(System.getProperty("os.arch"), recorded);
    }

    @Test
    public void firstLaunchShowsSplashAndPrivacyDialogWithClickableLinks() {
        PermissionSplashActivity splash = launch();
        assertTrue(splash.findViewById(R.id.jing_icp_button).isShown());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.dialog_html_text);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        Spanned notice = notice(dialog);
        // The notice's two anchors must become plain ClickableSpans with no URLSpans left, so a
        // tap opens the in-app web view rather than the system's URL handling.
        assertEquals(2, notice.getSpans(0, notice.length(), ClickableSpan.class).length);
        assertEquals(0, notice.getSpans(0, notice.length(), URLSpan.class).length);
        ClickableSpan first = notice.getSpans(0, notice.length(), ClickableSpan.class)[0];
        assertEquals("《用户协议》", notice.subSequence(notice.getSpanStart(first), notice.getSpanEnd(first)).toString());
    }

    @Test
    public void noticeWithoutLinksKeepsItsPlainText() throws Exception {
        // setTextLinkOpenByWebView is private, so it is reached through reflection.
        Method convert = PermissionSplashActivity.class.getDeclaredMethod("setTextLinkOpenByWebView", String.class);
        convert.setAccessible(true);
        PermissionSplashActivity splash = launch();
        // Tags other than links keep their styling: the bold tag becomes one StyleSpan and no
        // ClickableSpan is added. The empty notice checked below comes back empty.
        Spanned plain = (Spanned) convert.invoke(splash, "<b>隐私</b>政策");
        assertEquals("隐私政策", plain.toString());
        assertEquals(0, plain.getSpans(0, plain.length(), ClickableSpan.class).length);
        assertEquals(1, plain.getSpans(0, plain.length(), StyleSpan.class).length);
        assertEquals("", convert.invoke(splash, "").toString());
    }

    @Test
    public void agreeingStoresConsentAndStartsGameWithExtrasAfterDelay() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).putExtra("level", 7);
        PermissionSplashActivity splash = launch(launcher).get();
        click(ShadowDialog.getLatestDialog(), R.id.positive_button_ysbh);
        assertTrue(splash.getSharedPreferences("privacy_preferences", Context.MODE_PRIVATE).getBoolean("agree_privacy", false));

        // The game starts between 2400 and 2500 ms after the click. At 2400 nothing has started
        // yet; 100 ms more brings the start.
        idle(2400);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        // The launcher's extras are carried into the game's intent, so level 7 arrives unchanged.
        assertEquals(7, assertGameStarted(splash).getIntExtra("level", 0));
        assertEquals(R.anim.alphain, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.alphaout, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void refusingShowsTipsThatLeadBackOrEndTheApp() {
        PermissionSplashActivity splash = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy, R.id.negtive_button_ysbh);
        // A refusal is counted in the engine's preferences file as privacy_deny, which is 1 after
        // the first refusal.
        assertEquals(1, splash.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getInt("privacy_deny", 0));
        assertFalse(privacy.isShowing());

        // The tips dialog's positive button shows the privacy dialog again as a new Dialog, not
        // the dismissed one.
        click(ShadowDialog.getLatestDialog(), R.id.positive_button_wxts);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertNotSame(privacy, again);
        click(again, R.id.negtive_button_ysbh);

        // Refusing again and then declining in the tips ends the app. A toast shows at once, and
        // the finish and process kill come only after 2000 ms.
        click(ShadowDialog.getLatestDialog(), R.id.negtive_button_wxts);
        assertEquals(splash.getString(R.string.must_need_this_privacy), ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        idle(2000);
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void laterLaunchAfterAgreeingSkipsTheDialog() {
        // With agree_privacy already stored, no dialog is shown and the game starts after the same
        // delay.
        app.getSharedPreferences("privacy_preferences", Context.MODE_PRIVATE).edit().putBoolean("agree_privacy", true).commit();
        PermissionSplashActivity splash = launch();
        assertNull(ShadowDialog.getLatestDialog());
        idle(2500);
        assertGameStarted(splash);
    }

    @Test
    public void tappingANoticeLinkOpensItInTheWebView() {
        PermissionSplashActivity splash = launch();
        Spanned notice = notice(ShadowDialog.getLatestDialog());
        ClickableSpan link = notice.getSpans(0, notice.length(), ClickableSpan.class)[0];
        // Clicking the first span starts MFWebViewActivity with the link target in its "url"
        // extra.
        link.onClick(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_html_text));

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MFWebViewActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        // The quotes make the URL match a whole href value from the notice, not just part of one.
        assertTrue(GameActivity.getPrivacyUrlContent(app.getPackageName()).contains("\"" + url + "\""));

        MFWebViewActivity page = Robolectric.buildActivity(MFWebViewActivity.class, started).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The WebView is the content view's only child, and the page it loads is exactly the
        // extra.
        assertEquals(url, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void icpButtonOpensTheRecordSiteInABrowser() {
        PermissionSplashActivity splash = launch();
        splash.findViewById(R.id.jing_icp_button).performClick();
        Intent started = shadowOf(splash).getNextStartedActivity();
        // The record site opens through ACTION_VIEW with the BROWSABLE category, so it goes to a
        // browser rather than MFWebViewActivity.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://beian.miit.gov.cn/", started.getDataString());
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void turningTheDeviceRebuildsTheOpenDialog() {
        ActivityController<PermissionSplashActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        PermissionSplashActivity splash = controller.get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        controller.configurationChange(landscape);
        // The same activity instance survives the change, so the splash handles it itself. It
        // dismisses the showing dialog and builds a new one of the same kind.
        assertSame(splash, controller.get());
        Dialog rebuilt = ShadowDialog.getLatestDialog();
        assertFalse(privacy.isShowing());
        assertTrue(rebuilt.isShowing());
        assertNotNull(rebuilt.findViewById(R.id.positive_button_ysbh));

        // The same holds for the tips dialog: after turning back to portrait, a rebuilt tips
        // dialog with its own buttons replaces the old one.
        click(rebuilt, R.id.negtive_button_ysbh);
        Dialog tips = ShadowDialog.getLatestDialog();
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        Dialog rebuiltTips = ShadowDialog.getLatestDialog();
        assertFalse(tips.isShowing());
        assertTrue(rebuiltTips.isShowing());
        assertNotNull(rebuiltTips.findViewById(R.id.positive_button_wxts));
    }

    @Test
    public void grantedAnswerStartsTheGame() {
        PermissionSplashActivity splash = launch();
        // Answering PermissionHelper's request code with a grant gives result 100, and the game
        // starts after the usual delay.
        splash.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSION_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(2500);
        assertGameStarted(splash);
    }

    @Test
    public void refusedButAskableAnswerRechecksWhatIsMissingAndGoesOn() {
        PermissionSplashActivity splash = launch();
        // With a rationale allowed, a refusal is answered with 301. The splash shows no toast and
        // still goes on to the game.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        splash.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSION_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowToast.getLatestToast());
        idle(2500);
        assertGameStarted(splash);
    }

    @Test
    public void refusedForGoodAnswerEndsTheApp() {
        PermissionSplashActivity splash = launch();
        // Without a rationale the refusal is final (200): a toast, then the finish and process
        // kill after 2000 ms.
        splash.onRequestPermissionsResult(PermissionHelper.REQUEST_PERMISSION_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(splash.getString(R.string.must_need_this_permission), ShadowToast.getTextOfLatestToast());
        idle(2000);
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void optionalPermissionAnswerStartsTheGame() {
        PermissionSplashActivity splash = launch();
        // An answer under a code other than PermissionHelper's, even a refusal, does not stop the
        // start of the game.
        splash.onRequestPermissionsResult(1225, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        idle(2500);
        assertGameStarted(splash);
    }
}
