/*
 * Closes itself as soon as it is created, so starting it shows no screen of its own.
 */
package com.bramerel.vault.calculator.launcher.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AutoFinishActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
