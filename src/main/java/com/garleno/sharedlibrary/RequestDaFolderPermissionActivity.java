/*
 * Puts up a line of text naming the folder to pick, creates that folder, and launches the system
 * tree picker aimed at it. The result comes back to onActivityResult, which hands the chosen tree
 * to StaticApp only when the picker succeeded with a URI.
 */
package com.garleno.sharedlibrary;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.widget.TextView;

import com.garleno.sharedlibrary.backwards_compatibility.BackwardsCompatibilityActivity;

import java.io.File;

/**
 * Asks the user, through the system folder picker, for access to the GarleNo folder, records the
 * grant (StaticApp.recordGarleNoFolderGrant) and finishes.
 */
public class RequestDaFolderPermissionActivity extends BackwardsCompatibilityActivity {
    private static final int REQUEST_FOLDER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView explanation = new TextView(this);
        explanation.setText(StaticApp.getStr(R.string.choose_garleno_folder, StaticApp.getGarleNoFolderPath()));
        setContentView(explanation);
        // A null bundle means first creation, so a recreated activity (after rotation, say) does
        // not open a second picker; the pending result still reaches onActivityResult.
        if (savedInstanceState == null) {
            // The folder is made first so that the user can find and pick it.
            new File(StaticApp.getGarleNoFolderPath()).mkdirs();
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // EXTRA_INITIAL_URI exists only from API 26; older devices open the picker at its
            // default location.
            if (Build.VERSION.SDK_INT >= 26) {
                // The document ID "primary:" plus the folder's name names a folder at the top of
                // primary external storage, which is where getGarleNoFolderPath puts it.
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(
                        "com.android.externalstorage.documents", "primary:" + new File(StaticApp.getGarleNoFolderPath()).getName()));
            }
            startActivityForResult(intent, REQUEST_FOLDER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOLDER) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                StaticApp.getInstance().recordGarleNoFolderGrant(data.getData());
            }
            // The activity finishes on cancel or on a missing URI too, in which case no grant is
            // recorded.
            finish();
        }
    }
}
