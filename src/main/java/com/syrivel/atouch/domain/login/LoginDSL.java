/*
 * Shows a sign-in dialog with a user name field and a masked password field. The positive button
 * checks them with SignInService. On success it first stores the name through LoginService and
 * then posts OnLoginEvent, so subscribers reading LoginService on the event see the new name. The
 * listener hears the outcome either way; cancel only closes the dialog and never calls it.
 */
package com.syrivel.atouch.domain.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.signin.SignInService;

public class LoginDSL {

    public static void login(final Context context, final LoginListener listener) {
        final EditText userName = new EditText(context);
        userName.setHint(R.string.user_name);
        final EditText password = new EditText(context);
        password.setHint(R.string.password);
        // The password variation masks the typed text and only takes effect together with the text
        // class bit.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(userName);
        form.addView(password);

        new AlertDialog.Builder(context)
                .setView(form)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is read once, so the same string is both checked and stored.
                        String user = userName.getText().toString();
                        boolean success = SignInService.signIn(user, password.getText().toString());
                        if (success) {
                            LoginService.setLoggedUserName(context, user);
                            BaseEventBus.post(new OnLoginEvent());
                        }
                        listener.onLoginFinished(success);
                    }
                })
                .show();
    }
}
