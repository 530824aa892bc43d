package com.syrivel.signin;

/**
 * Stand-in for the sign-in service, which is outside code: it accepts any non-empty user name
 * with a non-empty password and refuses the rest.
 */
public class SignInService {

    public static boolean signIn(String userName, String password) {
        return !userName.isEmpty() && !password.isEmpty();
    }
}
