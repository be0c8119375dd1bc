/*
 * Screen where the cut image from AppData is combined with a chosen background and foreground,
 * then saved and shared. Two horizontal lists offer drawable backgrounds and foregrounds. Bottom
 * buttons switch which list is shown and which layer a gallery or camera pick will replace; that
 * choice is kept in a static Util flag until the pick returns through onActivityResult. The
 * header's right button saves the composed image, asking for storage write permission first on
 * Android M and later, and on success opens a share chooser.
 */
package com.seltevia.imagecuteditor.screens;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevia.imagecuteditor.R;
import com.seltevia.imagecuteditor.adapter.BackgroundForegroundSelectionAdapter;
import com.seltevia.imagecuteditor.data.AppData;
import com.seltevia.imagecuteditor.util.Util;
import com.seltevia.imagecuteditor.view.BackgroundImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BackgroundForegroundSelectionScreen extends Activity implements View.OnClickListener {

    @BindView(R.id.textViewHeaderTitle)
    TextView textViewHeaderTitle;
    @BindView(R.id.imageViewLeft)
    ImageView imageViewLeft;
    @BindView(R.id.imageViewRight)
    ImageView imageViewRight;

    @BindView(R.id.header)
    View header;

    @BindView(R.id.imageViewBackground)
    ImageView imageViewBackground;

    @BindView(R.id.imageViewForeground)
    ImageView imageViewForeground;


    @BindView(R.id.backgroundImageView)
    BackgroundImageView backgroundImageView;

    @BindView(R.id.recyclerViewBackground)
    RecyclerView recyclerViewBackground;

    @BindView(R.id.recyclerViewForeground)
    RecyclerView recyclerViewForeground;

    @BindView(R.id.imageViewPickFromCamera)
    ImageView imageViewPickFromCamera;

    @BindView(R.id.imageViewPickFromGallery)
    ImageView imageViewPickFromGallery;

    /**
     * The cut image read from AppData in onCreate; it is handed to the view only once the posted
     * setup runs.
     */
    private Bitmap cutBitmap;
    private ProgressDialog progressDialog;
    /**
     * Ties the permission result back to the save action; onRequestPermissionsResult switches on
     * this value.
     */
    private final int WRITE_STORAGE_PERMISSION_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_foreground_selection_screen);
        ButterKnife.bind(this);

        initHeader();
        setProgressDialog();
        getCutBitmap();

        // The setup is posted to the view's queue, so it runs on the UI thread after the view is
        // attached and laid out, when backgroundImageView has its size.
        backgroundImageView.post(new Runnable() {
            @Override
            public void run() {
                loadImage();
                initBackgroundRecyclerView();
                initForegroundRecyclerView();
                setBottomButtonListeners();
            }
        });
    }

    private void setBottomButtonListeners() {
        // Background mode is selected first, so at startup the background list is visible and the
        // header shows the background title.
        toggleImages(true);
        imageViewBackground.setOnClickListener(this);
        imageViewForeground.setOnClickListener(this);
        imageViewPickFromGallery.setOnClickListener(this);
        imageViewPickFromCamera.setOnClickListener(this);
    }

    /**
     * The dialog cannot be dismissed by the user; saveImage shows it and cancels it around the
     * save.
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Saving Image");
    }

    private void initForegroundRecyclerView() {
        // set up the RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewForeground.setLayoutManager(linearLayoutManager);
        ArrayList<Integer> foregrounds = new ArrayList<>();

        // Looks up drawables named foreground_suite_1 through foreground_suite_10 by name;
        // getIdentifier returns 0 for a name with no drawable, and that 0 is added to the list as
        // is.
        for (int i = 0; i < 10; i++) {
            int imageID = getResources().getIdentifier("foreground_suite_" + (i + 1), "drawable", getPackageName());
            foregrounds.add(imageID);
        }
        // Passes false where the background list passes true; both adapters share the same
        // backgroundImageView.
        BackgroundForegroundSelectionAdapter backgroundForegroundSelectionAdapter = new BackgroundForegroundSelectionAdapter(this, foregrounds, backgroundImageView, false);
        recyclerViewForeground.setAdapter(backgroundForegroundSelectionAdapter);
    }

    private void initBackgroundRecyclerView() {
        // set up the RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewBackground.setLayoutManager(linearLayoutManager);
        ArrayList<Integer> backgrounds = new ArrayList<>();

        // Same lookup by name for background_1 through background_20.
        for (int i = 0; i < 20; i++) {
            int imageID = getResources().getIdentifier("background_" + (i + 1), "drawable", getPackageName());
            backgrounds.add(imageID);
        }
        BackgroundForegroundSelectionAdapter backgroundForegroundSelectionAdapter = new BackgroundForegroundSelectionAdapter(this, backgrounds, backgroundImageView, true);
        recyclerViewBackground.setAdapter(backgroundForegroundSelectionAdapter);
    }

    /**
     * If nothing was stored in AppData this is null, and that null reaches loadBitmap.
     */
    private void getCutBitmap() {
        cutBitmap = AppData.getCutImage();
    }

    private void initHeader() {
        textViewHeaderTitle.setVisibility(View.VISIBLE);
        // This title is replaced by toggleImages once the posted setup runs.
        textViewHeaderTitle.setText(R.string.set_background_text);
        imageViewLeft.setImageResource(R.drawable.back_button_selector);
        imageViewRight.setImageResource(R.drawable.save_button_selector);
        imageViewLeft.setOnClickListener(this);
        imageViewRight.setOnClickListener(this);
        imageViewLeft.setVisibility(View.VISIBLE);
        imageViewRight.setVisibility(View.VISIBLE);
        textViewHeaderTitle.setTextSize(18);
    }

    private void loadImage() {
        backgroundImageView.loadBitmap(cutBitmap, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap pickedBitmap = Util.handleSamplingAndRotationBitmap(this, data.getData(), false);
                // The target layer comes from the flag stored when the pick was started, not from
                // the buttons' state now.
                if (Util.isImageSelectFromBackground) {
                    backgroundImageView.changeBackground(pickedBitmap);
                } else {
                    backgroundImageView.changeForeground(pickedBitmap);
                }
            } catch (IOException e) {
                // On a decode failure nothing changes on screen but a toast.
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong... please try again", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap pickedBitmap = Util.handleSamplingAndRotationBitmap(this, data.getData(), true);
                if (Util.isImageSelectFromBackground) {
                    backgroundImageView.changeBackground(pickedBitmap);
                } else {
                    backgroundImageView.changeForeground(pickedBitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Something went wrong... please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Keeps exactly one list visible and one bottom button selected; the selected state of
     * imageViewBackground is what the pick buttons read to choose the layer.
     */
    private void toggleImages(boolean isBackgroundSelected) {
        recyclerViewBackground.setVisibility(isBackgroundSelected ? View.VISIBLE : View.GONE);
        recyclerViewForeground.setVisibility(isBackgroundSelected ? View.GONE : View.VISIBLE);
        imageViewBackground.setSelected(isBackgroundSelected);
        imageViewForeground.setSelected(!isBackgroundSelected);
        textViewHeaderTitle.setText(isBackgroundSelected ? R.string.set_background_text : R.string.set_foreground_text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBackground:
                toggleImages(true);
                break;
            case R.id.imageViewForeground:
                toggleImages(false);
                break;
            case R.id.imageViewPickFromGallery:
                Util.pickFromGallery(this);
                // Records which layer the coming pick result should replace; onActivityResult
                // reads it back.
                Util.isImageSelectFromBackground = imageViewBackground.isSelected();
                break;
            case R.id.imageViewPickFromCamera:
                Util.pickFromCamera(this);
                Util.isImageSelectFromBackground = imageViewBackground.isSelected();
                break;
            case R.id.imageViewLeft:
                onBackPressed();
                break;
            case R.id.imageViewRight:
                // Runtime permission checks apply only from Android M; on earlier versions saving
                // goes ahead directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isPermissionGranted()) {
                        saveImage();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_PERMISSION_REQUEST_CODE);
                    }
                } else {
                    saveImage();
                }
                break;
        }
    }

    private boolean isPermissionGranted() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs on the UI thread and saves synchronously: the composed bitmap from getWholeImage goes
     * to Util.saveImage, and a null file counts as failure. The dialog is cancelled on both paths.
     */
    private void saveImage() {
        if (backgroundImageView != null) {
            progressDialog.show();

            File file = Util.saveImage(this, backgroundImageView.getWholeImage());

            if (file != null) {
                Toast.makeText(this, "Your Image is saved successfully", Toast.LENGTH_LONG).show();
                // Sharing is offered only after a successful save.
                shareImage(file);
            } else {
                Toast.makeText(this, "Something went wrong... please try again", Toast.LENGTH_LONG).show();
            }
            progressDialog.cancel();
        }
    }

    /**
     * Builds an ACTION_SEND intent carrying a store-page text built from the package name and a
     * file URI made with Uri.fromFile, and lets the user pick the target through a chooser.
     */
    private void shareImage(File file) {
        String shareText = "Check out this amazing app  https://play.google.com/store/apps/details?id=" + getPackageName();

        Uri pictureUri = Uri.fromFile(file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Uses the same exit transition as the about screen.
        overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_STORAGE_PERMISSION_REQUEST_CODE:
                // an interrupted request delivers no results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant resumes the save the user asked for, so no second tap on save is
                    // needed.
                    saveImage();
                } else {
                    Toast.makeText(this, "You need to give storage permission to save image", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }
}
