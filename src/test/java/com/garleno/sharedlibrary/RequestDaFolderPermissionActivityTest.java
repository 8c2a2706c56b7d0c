/*
 * Checks the screen that asks the user for the GarleNo folder. Once every missing permission is
 * granted, the main screen starts this screen, and the screen starts the system folder picker. A
 * picked tree sets the application's cached grant and finishes the screen, while a cancelled
 * picker leaves no grant and also finishes it. openPicker does the common steps and hands the
 * created screen back through a one-element array, since it already returns the picker request.
 */
package com.garleno.sharedlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garleno.ignisflight.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RequestDaFolderPermissionActivityTest {
    /** The folder screen as the main screen starts it once the permissions are granted, and the picker it asks for. */
    static ShadowActivity.IntentForResult openPicker(RequestDaFolderPermissionActivity[] screen) {
        StaticApp app = StaticApp.getInstance();
        // With every missing permission granted, the main screen skips the permission request, so
        // the next activity it starts is the folder screen.
        shadowOf(app).grantPermissions(app.missingPermissions().toArray(new String[0]));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RequestDaFolderPermissionActivity.class.getName(), intent.getComponent().getClassName());
        screen[0] = Robolectric.buildActivity(RequestDaFolderPermissionActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(screen[0]).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        return picker;
    }

    @Test
    public void theChosenFolderIsRecordedAsTheGrant() {
        RequestDaFolderPermissionActivity[] screen = new RequestDaFolderPermissionActivity[1];
        ShadowActivity.IntentForResult picker = openPicker(screen);
        // The explanation is the first child of the screen's content view, and its text names the
        // expected folder path.
        TextView explanation = (TextView) ((ViewGroup) screen[0].findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(StaticApp.getStr(R.string.choose_garleno_folder, StaticApp.getGarleNoFolderPath()), explanation.getText().toString());
        // Before the picker returns, the cached grant is still false.
        assertFalse(StaticApp.getInstance().cachedHasGarleNoFolderPermission);

        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:GarleNo");
        // The picker answers with the tree URI for primary:GarleNo on external storage.
        shadowOf(screen[0]).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertTrue(StaticApp.getInstance().cachedHasGarleNoFolderPermission);
        assertTrue(StaticApp.getInstance().hasGarleNoFolderPermission());
        assertTrue(screen[0].isFinishing());
    }

    @Test
    public void aCancelledPickerRecordsNothing() {
        RequestDaFolderPermissionActivity[] screen = new RequestDaFolderPermissionActivity[1];
        ShadowActivity.IntentForResult picker = openPicker(screen);
        // A cancelled result arrives with no data intent.
        shadowOf(screen[0]).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertFalse(StaticApp.getInstance().hasGarleNoFolderPermission());
        assertTrue(screen[0].isFinishing());
    }

}
