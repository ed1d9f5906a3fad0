/*
 * A lazily created, synchronized singleton that remembers the last login call, so the screen can
 * cancel it when the user leaves.
 */
package com.cyralin.eastfirst.business.login.manager;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 登录请求：记住正在进行的请求，以便用户返回时取消
 */
public class LoginManager {

    private static LoginManager instance;

    /**
     * Holds only the most recent call; each enqueue overwrites it, so cancel reaches that call
     * alone.
     */
    private Call<?> current;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public <T> void enqueue(Call<T> call, Callback<T> callback) {
        current = call;
        call.enqueue(callback);
    }

    /**
     * 取消正在进行的登录请求
     */
    public void cancel() {
        if (current != null) {
            current.cancel();
            // Cleared after cancelling, so a second cancel does nothing.
            current = null;
        }
    }
}
