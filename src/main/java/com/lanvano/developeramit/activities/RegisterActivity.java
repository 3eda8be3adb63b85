/*
 * Collects an optional refer code during sign-up and stores it with a fixed gender in shared
 * preferences. It then moves on to HomeActivity, marked as a registering user.
 */
package com.lanvano.developeramit.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvano.developeramit.R;

public class RegisterActivity extends AppCompatActivity {

    private EditText refercode;
    public static int REQUEST_CODE = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // EditText Background Color Change
        refercode = findViewById(R.id.referCode);
        // mutate() gives this view its own copy of the background drawable, so the color filter
        // does not tint other views that share it.
        Drawable drawable = refercode.getBackground();
        drawable.mutate().setColorFilter(getResources().getColor(android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_ATOP);


        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_pref_name), MODE_PRIVATE);
        // One editor is reused by the click handler; each apply() below commits the values put so
        // far.
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        Button phone = findViewById(R.id.phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gender = "Male";
                editor.putString("Gender", gender).apply();

                String ReferCode;
                // Input of only spaces counts as empty because of trim(), so the default code is
                // used.
                if (refercode.getText().toString().trim().length() == 0) {
                    // Default refer code when none is entered
                    ReferCode = "12345678";
                } else {
                    ReferCode = refercode.getText().toString().trim();
                }

                // Stored under "ReferCodeEntered", a key separate from the "ReferCode" key that
                // the referral screens read.
                editor.putString("ReferCodeEntered", ReferCode).apply();

                Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                // This extra tells HomeActivity that the user came from registration.
                intent.putExtra("RegisterActivity","RegisterUser");
                startActivity(intent);

            }
        });

    }
}
