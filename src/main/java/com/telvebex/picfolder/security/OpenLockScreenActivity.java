/*
 * Asks for a PIN and, once it is accepted, lists the names found in PHOTO_GALLERY_DIR, where
 * hidden items are moved. The PIN is kept in the app preferences under "pin". While none is
 * stored, any non-empty entry is accepted and saved. A wrong PIN clears the field and leaves the
 * list hidden.
 */
package com.telvebex.picfolder.security;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvebex.picfolder.R;
import com.telvebex.picfolder.activities.MainActivity;
import com.telvebex.picfolder.utils.AppPrefs;

import java.io.File;

/**
 * The PIN lock in front of the hidden items. The first PIN entered becomes the PIN.
 */
public class OpenLockScreenActivity extends AppCompatActivity {

    private static final String KEY_PIN = "pin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        final EditText etPin = (EditText) findViewById(R.id.etPin);
        final TextView tvHidden = (TextView) findViewById(R.id.tvHidden);

        findViewById(R.id.btnUnlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = etPin.getText().toString();
                // Read on every tap, so a PIN saved by an earlier tap applies at once.
                String stored = AppPrefs.prefs(getApplicationContext()).getString(KEY_PIN, null);

                // The empty check comes first, so an empty entry is refused even on first use.
                if (pin.equals("")) {
                    etPin.setError("Enter PIN.");
                } else if (stored != null && !stored.equals(pin)) {
                    Toast.makeText(getApplicationContext(), "Wrong PIN.", Toast.LENGTH_SHORT).show();
                    etPin.setText("");
                } else {
                    // apply writes in the background, but later reads in this process already see
                    // the new PIN.
                    if (stored == null)
                        AppPrefs.prefs(getApplicationContext()).edit().putString(KEY_PIN, pin).apply();
                    tvHidden.setText(hiddenNames());
                    tvHidden.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private String hiddenNames() {
        // list gives bare names, not paths, and null when the folder is missing or unreadable.
        String[] names = new File(MainActivity.PHOTO_GALLERY_DIR).list();
        if (names == null || names.length == 0)
            return "Nothing is hidden.";

        // One name per line, with a trailing newline, in the order the file system returns them.
        StringBuilder list = new StringBuilder();
        for (String name : names)
            list.append(name).append('\n');
        return list.toString();
    }
}
