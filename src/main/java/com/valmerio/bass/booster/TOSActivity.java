/*
 * Gates entry to MainActivity behind a privacy-policy dialog until it is accepted. onCreate calls
 * showPrivacyDialog, which forwards at once when "TOSAccepted" is stored. Otherwise accepting
 * stores the flag and opens MainActivity, while declining, cancelling or Back only finishes, so
 * the dialog returns on the next launch.
 */
package com.valmerio.bass.booster;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class TOSActivity extends AppCompatActivity {
    /**
     * Same preference file as MainActivity and the reminder service.
     */
    public static String prefsName = "BassBooster";
    private Dialog privacyDialog = null;

    public void showPrivacyDialog(final Context context, SharedPreferences prefs) {
        final SharedPreferences.Editor editor = prefs.edit();
        // Already accepted: no dialog is built, and the activity hands over to MainActivity.
        if (prefs.getBoolean("TOSAccepted", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        this.privacyDialog = dialog;
        View layout = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.privacy_policy, null);
        TextView ppText = (TextView) layout.findViewById(R.id.ppText);
        // The string is parsed as HTML, and LinkMovementMethod makes its links tappable.
        ppText.setText(Html.fromHtml(getString(R.string.pp_text)));
        ppText.setMovementMethod(LinkMovementMethod.getInstance());
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(layout);
        ((TextView) dialog.findViewById(R.id.ppText)).setText(Html.fromHtml(getString(R.string.pp_text)));
        ((Button) dialog.findViewById(R.id.acceptButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editor != null) {
                    // Only acceptance stores the flag, so later launches skip the dialog.
                    editor.putBoolean("TOSAccepted", true);
                    editor.commit();
                    editor.apply();
                }
                dialog.dismiss();
                TOSActivity.this.startActivity(new Intent(TOSActivity.this, MainActivity.class));
                TOSActivity.this.finish();
            }
        });
        ((Button) dialog.findViewById(R.id.declineButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Declining stores nothing, so the dialog is shown again next time.
                TOSActivity.this.finish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the dialog, for example with Back while it is showing, also finishes
                // the activity.
                TOSActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity, which has no content view of its own behind the dialog.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closed with the activity, so a recreated one (after a rotation) shows its own dialog and
        // no window is leaked.
        if (this.privacyDialog != null) {
            this.privacyDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPrivacyDialog(this, getSharedPreferences(prefsName, 0));
    }
}
