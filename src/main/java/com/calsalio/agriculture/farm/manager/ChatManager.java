/*
 * Keeps one process-wide chat sign-in state in a singleton. login2 records the user id and logout2
 * clears it, and each answers its callback at once on the calling thread.
 */
package com.calsalio.agriculture.farm.manager;

import com.hyphenate.EMCallBack;

/**
 * Stand-in for the app's IM (Easemob) sign-in, a chat service that can't be had here: it keeps the
 * signed-in chat account and answers the callbacks as the IM client would, without a chat server.
 */
public class ChatManager {

    private static final ChatManager INSTANCE = new ChatManager();

    private String currentUser;

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    /** Signs in the chat account; an empty user or password fails as the IM client does. */
    public void login2(String userId, String password, EMCallBack callback) {
        if (userId == null || userId.isEmpty() || password == null || password.isEmpty()) {
            // Fails with code 202 and leaves any previously signed-in user in place.
            callback.onError(202, "user or password is empty");
            return;
        }
        // The password is only checked for emptiness and is never stored.
        currentUser = userId;
        callback.onSuccess();
    }

    /** Signs out the current chat account. */
    public void logout2(EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }
}
