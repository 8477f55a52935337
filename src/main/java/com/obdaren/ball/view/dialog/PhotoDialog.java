/*
 * Presents three stacked buttons in an untitled dialog anchored to the bottom of the screen.
 * Camera and gallery clicks close the dialog and start an intent for a result on the activity
 * given to the constructor, which then gets the photo in its onActivityResult under the matching
 * request code. The third button only closes the dialog.
 */
package com.obdaren.ball.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.obdaren.ball.R;

/**
 * Bottom dialog offering to take a photo or to pick one from the gallery. The chosen action is
 * started for a result on the owning activity with REQUEST_CAMERA or REQUEST_GALLERY.
 */
public class PhotoDialog extends Dialog {

    /**
     * Distinct codes let onActivityResult tell a camera shot from a gallery pick.
     */
    public static final int REQUEST_CAMERA = 0x5101;
    public static final int REQUEST_GALLERY = 0x5102;

    // Filled by PhotoDialog_ViewBinding.
    Button mBtnCloseDlg;
    Button mBtnCameraPick;
    Button mBtnGalleryPick;

    private final Activity activity;

    public PhotoDialog(Activity activity) {
        super(activity);
        // Stored before the buttons are built, because createButton makes each Button with this
        // activity.
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(createButton(R.id.btnCameraPick, "拍照"));
        root.addView(createButton(R.id.btnGalleryPick, "从相册选择"));
        root.addView(createButton(R.id.btnCloseDlg, activity.getString(android.R.string.cancel)));
        setContentView(root);
        // Binds after setContentView so the buttons with these ids are in the tree the binding
        // searches.
        ButterKnife.bind(this, root);

        mBtnCameraPick.setOnClickListener(v -> startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA));
        mBtnGalleryPick.setOnClickListener(v -> startForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), REQUEST_GALLERY));
        mBtnCloseDlg.setOnClickListener(v -> dismiss());

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private Button createButton(int id, CharSequence text) {
        Button button = new Button(activity);
        button.setId(id);
        button.setText(text);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * The dialog closes first in every case; when no installed app handles the intent,
     * resolveActivity gives null, nothing is started and no result ever arrives.
     */
    private void startForResult(Intent intent, int requestCode) {
        dismiss();
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
