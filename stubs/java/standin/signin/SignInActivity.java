/*
 * Stand-in for the sign-in pages of the sign-in services (the passport sign-in page, Facebook
 * login, Google's account chooser): started for a result, it signs in the user named by the
 * "user" extra (or "<platform>-user") and answers at once with the token it issued, under
 * "token"; for Google also the account name (AccountManager.KEY_ACCOUNT_NAME) and "idToken". As
 * Google's account chooser ("chooser" extra) it answers with the account name only.
 */
package standin.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {
    public static final String EXTRA_PLATFORM = "platform";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String platform = getIntent().getStringExtra(EXTRA_PLATFORM);
        if (platform == null) {
            platform = "iggaccount";
        }
        String user = getIntent().getStringExtra("user");
        if (user == null) {
            user = platform + "-user";
        }
        Intent answer = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, user + "@gmail.example");
        if (!getIntent().getBooleanExtra("chooser", false)) {
            String token = SignInTokens.issue(platform, user);
            answer.putExtra("token", token).putExtra("idToken", token);
        }
        setResult(RESULT_OK, answer);
        finish();
    }
}
