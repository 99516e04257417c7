/*
 * Decides at start whether the passcode gate is needed, then runs one of two flows on the same
 * screen. The launch flow compares the typed code with the stored one and opens MainActivity on a
 * match, and skips the screen entirely when no passcode is stored. Any other start runs setup: the
 * first 4-character entry is held in a field, and it is saved to the "data" preferences only when
 * the second entry matches. The Off button removes the stored passcode instead.
 */
package com.valrebex.facebookstyle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The launcher: asks for the passcode when one is set, then opens the list. Opened from the menu,
 * it sets a 4-digit passcode (typed twice) or turns it off.
 */
public class SecurityActivity extends AppCompatActivity {
    /**
     * Key in the "data" preferences. The empty default read in onCreate stands for no passcode, so
     * removing the key turns the gate off.
     */
    private static final String DATA_PASSCODE = "passcode";
    private SharedPreferences sharedPreferences;
    private String passcode;
    /**
     * The first entry of a new passcode, waiting for its repeat.
     */
    private String first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        passcode = sharedPreferences.getString(DATA_PASSCODE, "");
        // A start with ACTION_MAIN gets the passcode check, and the reminder notification uses
        // that action too. A start with any other action, such as from the menu, is treated as
        // setup.
        final boolean launch = Intent.ACTION_MAIN.equals(getIntent().getAction());
        if (launch && passcode.isEmpty()) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_security);
        final TextView txtMessage = (TextView) findViewById(R.id.txt_message);
        final EditText edtCode = (EditText) findViewById(R.id.edt_code);
        txtMessage.setText(launch ? "Enter your passcode" : "Enter a new 4-digit passcode");
        // Off is shown only in setup, so the launch check can't be turned off from its own prompt.
        findViewById(R.id.btn_off).setVisibility(launch ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences.edit().remove(DATA_PASSCODE).apply();
                Toast.makeText(SecurityActivity.this, "Passcode off", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edtCode.getText().toString();
                // Cleared after every attempt, so each entry, including the repeat in setup,
                // starts from an empty field.
                edtCode.setText("");
                if (launch) {
                    if (code.equals(passcode)) {
                        openMain();
                    } else {
                        Toast.makeText(SecurityActivity.this, "Wrong passcode", Toast.LENGTH_SHORT).show();
                    }
                } else if (code.length() != 4) {
                    Toast.makeText(SecurityActivity.this, "Enter 4 digits", Toast.LENGTH_SHORT).show();
                } else if (first == null) {
                    first = code;
                    txtMessage.setText("Enter it again");
                } else if (code.equals(first)) {
                    sharedPreferences.edit().putString(DATA_PASSCODE, code).apply();
                    Toast.makeText(SecurityActivity.this, "Passcode set", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // A mismatch drops the first entry, so the next OK starts the pair again from
                    // scratch.
                    first = null;
                    txtMessage.setText("Enter a new 4-digit passcode");
                    Toast.makeText(SecurityActivity.this, "Passcodes do not match", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * finish() takes this screen off the back stack, so Back from the list does not return to the
     * passcode prompt.
     */
    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
