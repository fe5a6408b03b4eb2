/*
 * Dialog that shows a title, a message and up to two buttons, using the common_dialog layout. The
 * content is built in init, which onCreate calls when the dialog is first created. Button clicks
 * go to the listener passed to setClicklistener. That listener must be set before a visible button
 * is pressed.
 */
package com.syvitia.bzbee.app_sandbox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.syvitia.android.craftlegendepicadventure.R;

public class MyCommonDialog extends Dialog {

    private Context context;
    private ClickListenerInterface clickListenerInterface;

    private String title = "";
    private String message = "";
    private String confirmBtnText = "";
    private String cancelBtnText = "";

    /**
     * With this constructor both button texts stay empty, so init hides both buttons.
     */
    public MyCommonDialog(Context context, String title, String message) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.title = title;
        this.message = message;
    }

    /**
     * The button texts must not be null, because init calls isEmpty on them; pass an empty string
     * to hide a button.
     */
    public MyCommonDialog(Context context, String title, String message, String confirmBtnText, String cancelBtnText) {
        this(context, title, message);
        this.confirmBtnText = confirmBtnText;
        this.cancelBtnText = cancelBtnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {

        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog,null);
        setContentView(view);

        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvMessage = view.findViewById(R.id.message);
        Button btnConfirm = view.findViewById(R.id.confirm);
        Button btnCancel = view.findViewById(R.id.cancel);

        tvTitle.setText(title);
        tvMessage.setText(message);
        // An empty text means GONE rather than INVISIBLE, so a hidden button takes up no space in
        // the layout.
        if(!confirmBtnText.isEmpty()) {
            btnConfirm.setText(confirmBtnText);
            btnConfirm.setVisibility(View.VISIBLE);
        } else {
            btnConfirm.setVisibility(View.GONE);
        }

        if(!cancelBtnText.isEmpty()) {
            btnCancel.setText(cancelBtnText);
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }


        // Both buttons share one listener class, which routes each click by the view's id.
        btnConfirm.setOnClickListener(new CustomDialogClickListener());
        btnCancel.setOnClickListener(new CustomDialogClickListener());

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog width is 80% of the screen width, truncated to whole pixels; for example,
        // 1080 pixels gives 864.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class CustomDialogClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // clickListenerInterface is dereferenced without a check, so a click with no listener
            // set throws NullPointerException.
            switch (v.getId()){
                case R.id.confirm:
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.cancel:
                    clickListenerInterface.doCancel();
                    break;
            }
        }
    }
    public interface ClickListenerInterface {
        void doConfirm();
        void doCancel();
    }

}
