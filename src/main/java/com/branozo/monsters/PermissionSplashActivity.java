/*
 * A launch screen that shows the splash layout, checks privacy consent and permissions, then
 * starts the game activity after a delay. onCreate chooses between the privacy dialog and the
 * permission path. The privacy dialog and its tips dialog hand off to each other, and
 * _privacyDialog and _privacyDialogShow track which one is open so a configuration change can
 * rebuild it. Agreeing stores agree_privacy and continues through PermissionHelper or
 * doUnnecessaryPermissions, both ending in startGameActivity. Refusing twice ends in exitGame,
 * which shows a toast and kills the process.
 */
package com.branozo.monsters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branozo.onesdk.platform.permission.PermissionHelper;
import com.branozo.onesdk.platform.permission.RequestPermissionListener;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PermissionSplashActivity extends Activity {

    /**
     * Request code for the optional-permission request; onRequestPermissionsResult matches it and
     * starts the game whatever the user answered.
     */
    private static final int UNNECESSARY_PERMISSION_REQUEST_CODE = 1225;
    /**
     * Static, so it outlives activity recreation within the process: only the first call per
     * process checks optional permissions, and later calls go straight to the game.
     */
    private static boolean s_bIsFirstDoUnnecessaryPermission = true;

    private PermissionHelper _permissionHelper = null;
    private List<String> _permissionsNeeded;
    private List<String> _permissionsUnnecessary;
    /**
     * Never reassigned in this class, so result code 200 always leads to exitGame(false).
     */
    private boolean _bPermissionMustNeeded = true;

    private SharedPreferences _sharedPreferences = null;
    private String _packageName = null;
    /**
     * Records which dialog _privacyDialog holds (Nothing, PrivacyMain or PrivacyTips), so
     * onConfigurationChanged can redraw the right one.
     */
    private GameActivity.DialogTpye _privacyDialogShow;
    private AlertDialog _privacyDialog;



    /**
     * Receives PermissionHelper results. Code 100 moves on to optional permissions, 200 exits, and
     * 301 re-checks the needed list and requests it again. Any other code is ignored.
     */
    private RequestPermissionListener _requestPermissionListener = new RequestPermissionListener() {
        @Override
        public void requestComplete(int resultCode, String resultInfo) {
            switch (resultCode) {
                case 100:
                    doUnnecessaryPermissions();
                    break;
                case 200:
                    if (_bPermissionMustNeeded) {
                        exitGame(false);
                    } else {
                        doUnnecessaryPermissions();
                    }
                    break;
                case 301:
                    // The list returned by checkPermission replaces the stored one before the
                    // request is repeated.
                    _permissionsNeeded = _permissionHelper.checkPermission(_permissionsNeeded);
                    _permissionHelper.requestPermission(_permissionsNeeded);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _packageName = getPackageName();
        // Reset here so onConfigurationChanged sees no dialog until one of the show methods sets
        // these fields.
        _privacyDialogShow=GameActivity.DialogTpye.Nothing;
        _privacyDialog=null;
        //
        _sharedPreferences = getSharedPreferences("privacy_preferences", Context.MODE_PRIVATE);
        //
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //全屏模式
            Window window = getWindow();
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            // Hides the navigation and status bars; IMMERSIVE_STICKY lets a swipe show them
            // briefly without leaving full-screen mode.
            windowLayoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.setAttributes(windowLayoutParams);
            //透明状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The splash view is added before any dialog, so it stays behind the privacy dialog and
        // stays visible during the delay in startGameActivity.
        doSplashLogo();
        //
        //---------权限检测
        _permissionHelper = new PermissionHelper(this, _requestPermissionListener);
        // The list starts empty and nothing is added to it in this class before checkPermission
        // runs.
        _permissionsNeeded = new ArrayList<>();
        String packageName = getPackageName();
        if (!"com.mf.monsterblast.vivo".equals(packageName)){
            Utils.hasClass("com.branozo.onesdk.purchase.IAPUcWrapper");
        }

        //
        _permissionsNeeded = _permissionHelper.checkPermission(_permissionsNeeded);
        // The privacy dialog is skipped only when no needed permission is reported and
        // agree_privacy was saved earlier. On a first launch agree_privacy is false, so the dialog
        // is always shown.
        if (_permissionsNeeded.size() == 0 && _sharedPreferences.getBoolean("agree_privacy", false)) {
            doUnnecessaryPermissions();
        } else {
            showPrivacyDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only while a dialog is open. Cancel, clear, then show rebuilds the dialog with
        // layouts resolved for the new configuration.
        if (_privacyDialog!= null) {
            //重绘对话框
            if(_privacyDialogShow == GameActivity.DialogTpye.PrivacyMain){
                _privacyDialog.cancel();
                clearPrivacyDialog();
                showPrivacyDialog();
            }else if(_privacyDialogShow == GameActivity.DialogTpye.PrivacyTips){
                _privacyDialog.cancel();
                clearPrivacyDialog();
                showPrivacyTipsDialog();
            }
        }
    }

    protected void doSplashLogo() {
        int resID;
        // The layout is looked up by name at run time; if it is missing, getIdentifier returns 0
        // and inflate throws.
        resID = getResources().getIdentifier("splash_activity", "layout", getPackageName());
        View splash_view = LayoutInflater.from(this).inflate(resID, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.addContentView(splash_view, layoutParams);
        //京ICP备（icp备案）
        Button JingIcpB=findViewById(getResources().getIdentifier("jing_icp_button", "id", getPackageName()));
        // The button is optional in the layout; without it, no click handler is set.
        if(JingIcpB!=null){
            JingIcpB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("SplashActivity","click jing icp buttong");
                    // Opens the page in an app that handles browsable views; startActivity throws
                    // if no such app exists.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("https://beian.miit.gov.cn/"), "text/html");
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Runs its check once per process; on later entries it starts the game directly. When
     * checkPermission returns an empty list the game starts at once; otherwise the answer to the
     * request arrives in onRequestPermissionsResult.
     */
    private void doUnnecessaryPermissions() {
        if (!s_bIsFirstDoUnnecessaryPermission) {
            startGameActivity();
            return;
        }

        // Cleared before the check, so a second entry, for example from the listener calling this
        // again, cannot request twice.
        s_bIsFirstDoUnnecessaryPermission = false;

        _permissionsUnnecessary = new ArrayList<>();
        String packageName = getPackageName();
        if ("com.mf.monsterblast.mob".equals(packageName)) {
            Utils.hasClass("com.branozo.onesdk.purchase.IAPSamsungWrapper");
        }
        _permissionsUnnecessary = _permissionHelper.checkPermission(_permissionsUnnecessary);
        if (_permissionsUnnecessary.size() == 0) {
            startGameActivity();
        } else {
            AndroidUtil.requestPermissions4ActivityCompat(this, _permissionsUnnecessary.toArray(new String[_permissionsUnnecessary.size()]), UNNECESSARY_PERMISSION_REQUEST_CODE);
        }
    }

    protected void startGameActivity() {
        final String packageName = getPackageName();
        // GameActivity is the default target; it is replaced only when Utils.hasClass finds the
        // other class and Class.forName succeeds.
        Class gameActivityClass = GameActivity.class;

        if (Utils.hasClass("com.mf.monsterblast.vivo.VivoGameActivity")) {
            try {
                gameActivityClass = Class.forName("com.mf.monsterblast.vivo.VivoGameActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final Intent intent = new Intent(PermissionSplashActivity.this, gameActivityClass);
        // Extras from the intent that launched this activity are copied onto the game activity's
        // intent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent());
        }

        // The 2500 ms delay keeps the splash visible. new Handler() binds to the calling thread's
        // Looper, so this must run on a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSplashActivity.this.startActivity(intent);
                // The fade animations are found by name; a missing one gives id 0, which
                // overridePendingTransition treats as no animation.
                int alpha_id = getResources().getIdentifier("alphain", "anim", packageName);
                int alpha_outid = getResources().getIdentifier("alphaout", "anim", packageName);
                PermissionSplashActivity.this.overridePendingTransition(alpha_id, alpha_outid);
                //
                finish();
            }
        }, 2500);
    }

    /**
     * bPrivacy picks the privacy or the permission message. The English fallback text is used only
     * when getResources returns null.
     */
    private void exitGame(boolean bPrivacy) {
        Resources resource = getResources();
        String info = "This game must need this permission!";
        if (resource != null) {
            if (bPrivacy) {
                info = getString(resource.getIdentifier("must_need_this_privacy", "string", getPackageName()));
            } else {
                info = getString(resource.getIdentifier("must_need_this_permission", "string", getPackageName()));
            }
        }

        Toast.makeText(PermissionSplashActivity.this, info, Toast.LENGTH_SHORT).show();
        // The 2000 ms delay lets the toast appear before the activity finishes and the process is
        // killed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSplashActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper receives every result first, so its listener can fire before the
        // optional-permission branch below starts the game.
        if (_permissionHelper != null) {
            _permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // The game starts regardless of which optional permissions were granted.
        if (requestCode == UNNECESSARY_PERMISSION_REQUEST_CODE) {
            startGameActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (_permissionHelper != null) {
            _permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the main privacy dialog from layouts found by name. The privacy text is converted so
     * its links open in MFWebViewActivity, and only the dialog's two buttons close it.
     */
    protected void showPrivacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Resources resource = getResources();

        View dialog_title = LayoutInflater.from(this).inflate(resource.getIdentifier("dialog_title_layout", "layout", _packageName), null);
        builder.setCustomTitle(dialog_title);
        //
        View view = LayoutInflater.from(this).inflate(resource.getIdentifier("yin_si_dialog_layout", "layout", _packageName), null);
        TextView dialog_html_text = view.findViewById(resource.getIdentifier("dialog_html_text", "id", _packageName));
        dialog_html_text.setMovementMethod(LinkMovementMethod.getInstance());
        //
        dialog_html_text.setText(setTextLinkOpenByWebView(GameActivity.getPrivacyUrlContent(_packageName)));

        //
        builder.setView(view);
        // Without this, the back key or an outside touch could dismiss the dialog without either
        // button's handler running.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.show();
        // Storing the dialog together with PrivacyMain lets onConfigurationChanged rebuild it.
        _privacyDialog=dialog;
        _privacyDialogShow=GameActivity.DialogTpye.PrivacyMain;
        //
        if (dialog != null) {
            Button positive_button_ysbh = dialog.findViewById(resource.getIdentifier("positive_button_ysbh", "id", _packageName));
            positive_button_ysbh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agreeing first writes agree_privacy with commit, which is synchronous, so
                    // the next launch can skip the dialog. An empty needed list then goes straight
                    // to optional permissions; otherwise the helper requests the permissions and
                    // its listener continues the flow.
                    dialog.cancel();
                    clearPrivacyDialog();

                    SharedPreferences.Editor editor = _sharedPreferences.edit();
                    editor.putBoolean("agree_privacy", true);
                    editor.commit();
                    if (_permissionsNeeded.size() == 0) {
                        doUnnecessaryPermissions();
                    } else {
                        if (_permissionHelper != null) {
                            _permissionHelper.requestPermission(_permissionsNeeded);
                        }
                    }
                }
            });
            Button negative_button_ysbh = dialog.findViewById(resource.getIdentifier("negtive_button_ysbh", "id", _packageName));
            negative_button_ysbh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing records privacy_deny = 1 in a separate preferences file, then
                    // replaces this dialog with the tips dialog instead of exiting.
                    SharedPreferences sharedPreferences = PermissionSplashActivity.this.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("privacy_deny", 1);
                    editor.commit();

                    dialog.cancel();
                    clearPrivacyDialog();
                    showPrivacyTipsDialog();
                }
            });
        }
    }

    /**
     * A second-chance dialog after a refusal: its positive button returns to the main privacy
     * dialog, and its negative button calls exitGame(true).
     */
    protected void showPrivacyTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        Resources resource = getResources();
        View dialog_wi_xin_title_ti_shi = LayoutInflater.from(this).inflate(resource.getIdentifier("dialog_title_wxts_layout", "layout", _packageName), null);
        builder.setCustomTitle(dialog_wi_xin_title_ti_shi);
        View view = LayoutInflater.from(this).inflate(resource.getIdentifier("wen_xin_ti_shi_layout", "layout", _packageName), null);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.show();
        _privacyDialog=dialog;
        _privacyDialogShow=GameActivity.DialogTpye.PrivacyTips;
        //
        Button positive_button_wxts = dialog.findViewById(resource.getIdentifier("positive_button_wxts", "id", _packageName));
        positive_button_wxts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                clearPrivacyDialog();
                showPrivacyDialog();
            }
        });
        Button negative_button_wxts = dialog.findViewById(resource.getIdentifier("negtive_button_wxts", "id", _packageName));
        negative_button_wxts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                clearPrivacyDialog();
                PermissionSplashActivity.this.exitGame(true);
            }
        });
    }

    /**
     * Must follow every cancel, so onConfigurationChanged never acts on a dialog that is already
     * closed.
     */
    private void clearPrivacyDialog(){
        _privacyDialogShow=GameActivity.DialogTpye.Nothing;
        _privacyDialog=null;
    }
    /**
     * Parses HTML and replaces each URLSpan with a ClickableSpan over the same range that opens
     * the URL in MFWebViewActivity. Empty text, or a parse result that is not a
     * SpannableStringBuilder, falls back to the unparsed string.
     */
    private SpannableStringBuilder setTextLinkOpenByWebView(String text) {
        if (!TextUtils.isEmpty(text)) {
            Spanned htmlStr = Html.fromHtml(text);
            if (htmlStr instanceof SpannableStringBuilder) {
                final SpannableStringBuilder strSpannableBuilder = (SpannableStringBuilder) htmlStr;
                int start = 0;
                int end = strSpannableBuilder.length();
                URLSpan[] urlSpans = strSpannableBuilder.getSpans(start, end, URLSpan.class);
                if (urlSpans == null || urlSpans.length == 0) {
                    return strSpannableBuilder;
                }
                for (Object span : urlSpans) {
                    final int urlStart = strSpannableBuilder.getSpanStart(span);
                    final int urlEnd = strSpannableBuilder.getSpanEnd(span);
                    if (span instanceof URLSpan) {
                        final String url = ((URLSpan) span).getURL();
                        // The URLSpan is removed first, so a tap fires only the new span and not
                        // both.
                        strSpannableBuilder.removeSpan(span);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                startWebviewActivity(url);
                            }
                        };
                        // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the start of the span
                        // join the link, while text inserted at the end does not.
                        strSpannableBuilder.setSpan(clickableSpan, urlStart, urlEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                return strSpannableBuilder;
            }
        }

        return new SpannableStringBuilder(text);
    }

    private void startWebviewActivity(String url) {
        Intent intent = new Intent(this, MFWebViewActivity.class);
        // The URL is passed under the key url.
        intent.putExtra("url", url);
        startActivity(intent);
    }

}
