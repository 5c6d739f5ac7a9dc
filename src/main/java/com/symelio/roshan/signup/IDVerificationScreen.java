/*
 * Captures an ID photo with the camera and shows it on screen. The camera opens as soon as the
 * screen is created, and again each time the image is tapped. A successful camera result is saved
 * under imageUriKey through AppHelper. onResume reloads the image view from that preference
 * whenever it is set, so the picture appears after returning from the camera. Back shows a
 * confirmation dialog, and its first button finishes the screen.
 */
package com.symelio.roshan.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.symelio.roshan.R;

import app.screens.MainActivity;

import app.helper.AppHelper;

import app.core.PreferenceStore;

import log.Logger;

import dialog.DialogButtonListener;

import dialog.DialogManager;

public class IDVerificationScreen extends MainActivity implements View.OnClickListener, DialogButtonListener {

    private Button uploadButton;
    private ImageView idImage;
    /**
     * Preference key passed to every AppHelper image call and read in onResume; all of them must
     * use the same key for the saved photo to be found again.
     */
    private final String imageUriKey = "imageUri";

    private void initViews() {
        idImage = findViewById(R.id.idImage);
        uploadButton = findViewById(R.id.btnUpload);
    }

    private void setListeners() {
        idImage.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.idImage:
                AppHelper.getInstance().startCamera(IDVerificationScreen.this,imageUriKey);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idverification_screen);

        initViews();

        setListeners();
        // The camera starts before the user taps anything. onResume still runs after onCreate, so
        // a photo already stored under imageUriKey is shown too.
        AppHelper.getInstance().startCamera(IDVerificationScreen.this,imageUriKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null preference means no photo has been saved yet, so the view keeps its layout image.
        if (PreferenceStore.getInstance().getString(imageUriKey) != null){
            Logger.info("img present in preference");
            AppHelper.getInstance().updateImage(this, idImage,imageUriKey);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo taken is stored under imageUriKey, where onResume looks for it.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            AppHelper.getInstance().saveImage(this, AppHelper.getInstance().getImageBitmap(this, "tempUir"), imageUriKey);
        }
    }

    @Override
    public void onButton1Clicked() {
        Logger.trace(this,"didButton1Clicked");
        // Button 1 is the dialog's Yes. onButton2Clicked is empty, so No leaves the screen open.
        finish();
    }

    @Override
    public void onButton2Clicked() {

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here: a back press shows the confirmation dialog,
        // whose Yes closes the screen.
        DialogManager.getInstance().showDialog(IDVerificationScreen.this, 0,
                getString(R.string.ros_are_you_sure_you_want_to_change_your_number),
                getString(R.string.ros_yes), getString(R.string.ros_no),
                IDVerificationScreen.this);

    }
}
