/*
 * Stand-in for the passport sign-in page (a sign-in service): started for a result by
 * IGGPassportLoginManager, it signs in the user named by the "user" extra (or "passport-user")
 * and answers with the token it issued.
 */
package standin.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PassportSignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = getIntent().getStringExtra("user");
        setResult(RESULT_OK, new Intent().putExtra("token", SignInTokens.issue("iggaccount", user == null ? "passport-user" : user)));
        finish();
    }
}
