/*
 * Serves as the start screen. Buttons open the gallery or camera pick through Util, the
 * instruction and about screens, a store rating page or a share chooser. When a pick returns,
 * onActivityResult decodes the image with Util.handleSamplingAndRotationBitmap, stores the bitmap
 * in AppData and only then opens ImageCutScreen, which reads it from there. The gallery and camera
 * results follow the same path except for the flag passed to the decoder.
 */
package com.seltevia.imagecuteditor.screens;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevia.imagecuteditor.R;
import com.seltevia.imagecuteditor.data.AppData;
import com.seltevia.imagecuteditor.util.Util;

import java.io.IOException;

public class PickImageScreen extends Activity implements View.OnClickListener {
	@BindView(R.id.imageViewPickFromGallery)
	ImageView imageViewPickFromGallery;
	@BindView(R.id.imageViewPickFromCamera)
	ImageView imageViewPickFromCamera;
	@BindView(R.id.imageViewInstruction)
	ImageView imageViewInstruction;
	@BindView(R.id.imageViewRate)
	ImageView imageViewRate;
	@BindView(R.id.imageViewShare)
	ImageView imageViewShare;
	@BindView(R.id.imageViewLike)
	ImageView imageViewLike;
	@BindView(R.id.imageViewAbout)
	ImageView imageViewAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_image_screen);
		ButterKnife.bind(this);
		setClickListeners();
	}

	private void setClickListeners() {
		imageViewPickFromGallery.setOnClickListener(this);
		imageViewPickFromCamera.setOnClickListener(this);
		imageViewInstruction.setOnClickListener(this);
		imageViewRate.setOnClickListener(this);
		imageViewShare.setOnClickListener(this);
		imageViewLike.setOnClickListener(this);
		imageViewAbout.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageViewPickFromGallery:
				Util.pickFromGallery(this);
				break;
			case R.id.imageViewPickFromCamera:
				Util.pickFromCamera(this);
				break;
			case R.id.imageViewInstruction:
				openInstructionScreen();
				break;
			case R.id.imageViewRate:
				openRateScreen();
				break;
			case R.id.imageViewShare:
				openShareScreen();
				break;
			case R.id.imageViewAbout:
				openAboutScreen();
				break;
		}
	}

	private void openRateScreen() {
		final String appPackageName = getPackageName();
		// The market scheme opens the store app; if no activity handles it, the
		// ActivityNotFoundException leads to the store's web page instead.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + appPackageName)
			));
		} catch (ActivityNotFoundException exp) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ appPackageName)
			));
		}
	}

	private void openShareScreen() {
		String inviteText = getString(R.string.invite_desc_text);
		// The store link for this app's package follows the localized invite text, separated by a
		// space.
		inviteText = inviteText + " https://play.google.com/store/apps/details?id="
				+ getPackageName();
		Intent inviteIntent = new Intent();
		inviteIntent.setAction(Intent.ACTION_SEND);
		inviteIntent.putExtra(Intent.EXTRA_TEXT,
				inviteText
		);
		inviteIntent.setType("text/plain");
		// The chooser lists apps that accept a plain-text ACTION_SEND and shows the title Invite.
		startActivity(Intent.createChooser(inviteIntent, "Invite"));
	}

	private void openAboutScreen() {
		Intent intent = new Intent(this, AboutScreen.class);
		startActivity(intent);
		// New screens slide in from the right while this one stays still, matching the pull-right
		// exit that InstructionScreen plays on back.
		overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
	}
	private void openInstructionScreen() {
		Intent intent = new Intent(this, InstructionScreen.class);
		startActivity(intent);
		overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100: picked from gallery, 200: taken with camera
		if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
			if (data.getData() != null) {
				try {
					// The bitmap must be stored in AppData before startImageCutScreen runs,
					// because the cut screen takes it from AppData in onCreate and the intent
					// carries nothing.
					Bitmap pickedBitmap = Util.handleSamplingAndRotationBitmap(this, data.getData(), false);
					AppData.setPickedImage(pickedBitmap);
					startImageCutScreen();

				} catch (IOException e) {
					// A cancelled pick or missing data leaves the user on this screen with no
					// message. A decode error says so in a toast.
					e.printStackTrace();
					Toast.makeText(this, "Something went wrong... please try again", Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
			if (data.getData() != null) {
				try {
					// Same flow as the gallery branch; only the third decoder argument differs,
					// true here and false there.
					Bitmap pickedBitmap = Util.handleSamplingAndRotationBitmap(this, data.getData(), true);
					AppData.setPickedImage(pickedBitmap);
					startImageCutScreen();

				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "Something went wrong... please try again", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void startImageCutScreen() {
		Intent intent = new Intent(this, ImageCutScreen.class);
		startActivity(intent);
		overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
	}
}
