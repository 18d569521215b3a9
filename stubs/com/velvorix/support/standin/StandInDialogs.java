// Part of the sign-in and share stand-ins (Google sign-in, Facebook SDK, LINE SDK): the small dialogs that take the place of those services here.
package com.velvorix.support.standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public class StandInDialogs {

    /**
     * Asks for the name the player signs in with: OK with a name, OK without one, or Cancel.
     */
    public static void askName(Activity activity, String provider, final NameAnswer answer) {
        final EditText etName = new EditText(activity);
        etName.setHint("Name");
        etName.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Sign in with " + provider);
        builder.setView(etName);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = etName.getText().toString().trim();
                if (name.length() == 0) {
                    answer.onEmpty();
                } else {
                    answer.onName(name);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer.onCancel();
            }
        });
        builder.create().show();
    }

    /**
     * Shows what would be shared (the builder holds it as message or view): Share or Cancel.
     */
    public static void confirmShare(AlertDialog.Builder builder, String provider, final ShareAnswer answer) {
        builder.setTitle("Share to " + provider);
        builder.setCancelable(false);
        builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer.onShare();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                answer.onCancel();
            }
        });
        builder.create().show();
    }

    public interface NameAnswer {
        void onName(String name);

        void onEmpty();

        void onCancel();
    }

    public interface ShareAnswer {
        void onShare();

        void onCancel();
    }
}
