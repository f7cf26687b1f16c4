package com.valnonor.sdk;

import android.app.Activity;

import com.cydator.app.sdk.GMTBOX;
import com.valnonor.sdk.domain.LoginCallback;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.FloatWindow;
import com.valnonor.sdk.window.TagView;

/**
 * The SDK's entry: the game calls start once its player has signed in on the platform.
 */
public class ValnonorSDKManager {

    public static ValnonorSDKManager instance;
    public Activity activity;
    public UserListener listener;

    public static ValnonorSDKManager getInstance() {
        if (instance == null) {
            instance = new ValnonorSDKManager();
        }
        return instance;
    }

    /**
     * Records the game's activity and its signed-in user, then shows the floating icon.
     */
    public void start(Activity activity, String username, String uid, UserListener listener) {
        this.activity = activity;
        this.listener = listener;
        UConstants.USERNAME = username;
        UConstants.UID = uid;
        UConstants.URL_WINDOW_LOGO = UConstants.API_HOST + "/logo.png";
        UConstants.SHOW_WINDOW = true;
        FloatWindow.getInstance(activity).showIfNeeded();
    }

    /**
     * Makes the sub account the current user, tells the game and shows the icon again.
     */
    public void switchUser(LoginCallback callback) {
        UConstants.USERNAME = callback.username;
        UConstants.UID = callback.username;
        listener.onSwitchUser(callback);
        FloatWindow.getInstance(activity).showIfNeeded();
    }

    /**
     * Clears the user, removes the floating icon and the tag, and tells the game.
     */
    public void logout() {
        UConstants.USERNAME = "";
        UConstants.UID = "";
        UConstants.SHOW_WINDOW = false;
        if (FloatWindow.instance != null) {
            FloatWindow.instance.removeView();
        }
        if (TagView.instance != null) {
            TagView.instance.removeView();
        }
        listener.onLogout();
    }

    public static void InitGmt(Activity activity) {
        GMTBOX.init(activity);
    }

    /**
     * The game's side of a user change.
     */
    public interface UserListener {
        void onSwitchUser(LoginCallback user);

        void onLogout();
    }
}
