/*
 * Receives a sign-in outcome; NULL ignores it, for callers that need no notice.
 */
package com.syrivel.atouch.domain.login;

public interface LoginListener {

    LoginListener NULL = new LoginListener() {
        @Override
        public void onLoginFinished(boolean success) {
        }
    };

    void onLoginFinished(boolean success);
}
