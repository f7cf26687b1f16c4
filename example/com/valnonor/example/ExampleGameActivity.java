package com.valnonor.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginCallback;

/**
 * The game's part: once its player has signed in on the platform, it starts the SDK with that
 * user and logs what the SDK tells it.
 */
public class ExampleGameActivity extends Activity implements ValnonorSDKManager.UserListener {
    public static final String TAG = "ExampleGame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView game = new TextView(this);
        game.setText("The game");
        setContentView(game);
        // The platform's sign-in is not part of this SDK: the game hands over a user of the seed data.
        ValnonorSDKManager.getInstance().start(this, "demo_user_one", "10001", this);
    }

    @Override
    public void onSwitchUser(LoginCallback user) {
        Log.i(TAG, "switched to " + user.username);
    }

    @Override
    public void onLogout() {
        Log.i(TAG, "logged out");
    }
}
