/*
 * Stand-in for Facebook's share screen (a sign-in service): posts the shared photos at once and
 * answers RESULT_OK with the post id, or RESULT_CANCELED when nothing was there to post.
 */
package standin.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;

import java.util.UUID;

public class FacebookShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareMediaContent content = ShareDialog.takePending();
        if (content == null || content.getMedia().isEmpty()) {
            setResult(RESULT_CANCELED, new Intent());
        } else {
            for (SharePhoto photo : content.getMedia()) {
                String size = photo.getBitmap() == null ? "none" : photo.getBitmap().getWidth() + "x" + photo.getBitmap().getHeight();
                ShareDialog.posted.add(photo.getCaption() + ":" + size);
            }
            setResult(RESULT_OK, new Intent().putExtra("postId", UUID.randomUUID().toString()));
        }
        finish();
    }
}
