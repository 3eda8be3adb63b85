/*
 * Opens HomeActivity and finishes at once, without setting a layout, so it never stays on the back
 * stack.
 */
package com.lanvano.developeramit.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(NotificationActivity.this, HomeActivity.class));
        finish();
    }
}
