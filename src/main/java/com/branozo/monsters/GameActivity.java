/*
 * Stand-in for the game's engine activity, which is not part of this project: a plain Activity
 * stands where the engine's screen would be. It holds what the launch screen uses: the dialog
 * types and the privacy notice.
 */
package com.branozo.monsters;

import android.app.Activity;

public class GameActivity extends Activity {

    enum DialogTpye { Nothing, PrivacyMain, PrivacyTips }

    /**
     * The privacy notice as HTML, with links to the user agreement and the privacy policy of the
     * given package. The addresses are placeholders for the published pages.
     */
    static String getPrivacyUrlContent(String packageName) {
        String pages = "https://example.com/" + packageName;
        return "欢迎来到游戏！我们依据相关法律法规制定了"
                + "<a href=\"" + pages + "/user_agreement.html\">《用户协议》</a>和"
                + "<a href=\"" + pages + "/privacy_policy.html\">《隐私政策》</a>，"
                + "请您在点击同意之前仔细阅读并充分理解相关条款。"
                + "我们将严格按照上述协议为您提供服务，保护您的个人信息。"
                + "如您同意，请点击“同意”开始接受我们的服务。";
    }
}
