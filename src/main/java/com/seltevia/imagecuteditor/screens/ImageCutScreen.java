/*
 * Lets the user mark a picked image with keep and remove strokes and cut it on a background task
 * before moving on. onCreate binds the views, takes the bitmap from AppData and builds the
 * progress UI, then posts the image loading, listener setup and keep-mode default to a later pass
 * of the UI thread. onClick handles the header, undo and keep/remove buttons. The next button may
 * call startCutImage with isDone true, and that task's callback opens
 * BackgroundForegroundSelectionScreen with the cropped result. One ImageCutTask at a time is
 * tracked in imageCutTask, and it is cancelled before a new one starts and in onDestroy.
 */
package com.seltevia.imagecuteditor.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevia.imagecuteditor.R;
import com.seltevia.imagecuteditor.background.ImageCutTask;
import com.seltevia.imagecuteditor.data.AppData;
import com.seltevia.imagecuteditor.interfaces.ImageCutResult;
import com.seltevia.imagecuteditor.util.Util;
import com.seltevia.imagecuteditor.view.CutImageView;

public class ImageCutScreen extends Activity implements View.OnClickListener {
	/**
	 * Bitmap handed over from the pick screen through AppData; both cut views load this same
	 * reference.
	 */
	private Bitmap pickedImage;
	@BindView(R.id.imageViewRight)
	ImageView imageViewRight;
	@BindView(R.id.magicImageViewOriginal)
	CutImageView magicImageViewOriginal;
	@BindView(R.id.magicImageView)
	CutImageView magicImageView;
	@BindView(R.id.textViewHeaderTitle)
	TextView textViewHeaderTitle;
	@BindView(R.id.imageViewLeft)
	ImageView imageViewLeft;
	@BindView(R.id.imageViewUndo)
	ImageView imageViewUndo;
	@BindView(R.id.imageViewKeep)
	ImageView imageViewKeep;
	@BindView(R.id.imageViewRemove)
	ImageView imageViewRemove;
	@BindView(R.id.progressBar)
	ProgressBar progressBar;
	/**
	 * Most recent cut task; startCutImage replaces it, and cancelImageCutTask clears it only while
	 * its status is RUNNING.
	 */
	private ImageCutTask imageCutTask;
	/**
	 * Modal, non-cancelable dialog used only for a final cut (isDone true); other cuts show the
	 * inline progress bar instead.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_cut_screen);
		ButterKnife.bind(this);
		initHeader();
		getPickedBitmap();
		setProgressBar();
		// Posting moves the loading out of onCreate, so it runs after this method returns and the
		// view is attached.
		magicImageViewOriginal.post(new Runnable() {
			@Override
			public void run() {
				loadImage();
				setClickListeners();
				// Keep mode and the selected keep button are set together so the toggle matches
				// the drawing mode from the start.
				magicImageView.changeKeep(true);
				imageViewKeep.setSelected(true);
			}
		});
	}

	private void setProgressBar() {
		progressBar.setVisibility(View.GONE);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Cutting Image");

	}

	private void loadImage() {
		magicImageView.loadBitmap(pickedImage, this);
		magicImageViewOriginal.loadBitmap(pickedImage, this);
		magicImageViewOriginal.setGestures(null, false);
		magicImageView.setGestures(magicImageViewOriginal, true);
	}

	private void setClickListeners() {
		imageViewUndo.setOnClickListener(this);
		imageViewKeep.setOnClickListener(this);
		imageViewRemove.setOnClickListener(this);
		imageViewLeft.setOnClickListener(this);
		imageViewRight.setOnClickListener(this);
	}

	private void getPickedBitmap() {
		pickedImage = AppData.getPickedImage();
	}

	private void initHeader() {
		textViewHeaderTitle.setVisibility(View.VISIBLE);
		textViewHeaderTitle.setText(R.string.cut_image_text);
		imageViewLeft.setImageResource(R.drawable.back_button_selector);
		imageViewRight.setImageResource(R.drawable.next_button_selector);
		imageViewLeft.setVisibility(View.VISIBLE);
		imageViewRight.setVisibility(View.VISIBLE);
	}

	public void startCutImage(Bitmap inputBitmap,
							  Bitmap maskBitmap,
							  boolean isDone) {
		// A running task is cancelled first, so its onPostExecute is skipped and its older result
		// cannot overwrite the outlines of the new cut.
		cancelImageCutTask();
		imageCutTask = new ImageCutTask(inputBitmap,
				maskBitmap,
				isDone,
				new ImageCutResult() {
					// Every result, preview or final, replaces the outline bitmap and dims the
					// original view to 0.1; only a final result closes the dialog and leaves this
					// screen.
					public void onImageCutResult(Bitmap result, boolean isDone) {
						progressBar.setVisibility(View.GONE);
						magicImageView.setOutlinesBitmap(result);
						magicImageViewOriginal.setAlpha(.1f);
						if (isDone) {
							progressDialog.cancel();
							openBackgroundSelectionScreen(result);
						}
					}
				});
		// Example: the next button passes isDone true, so the blocking dialog appears; a call with
		// false only shows the small progress bar.
		if (isDone) {
			progressDialog.show();
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
		imageCutTask.execute();
	}

	private void openBackgroundSelectionScreen(Bitmap result) {
		Intent intent = new Intent(this, BackgroundForegroundSelectionScreen.class);
		// The cropped result reaches the next screen through AppData, because the intent carries
		// no extras.
		AppData.setCutImage(Util.cropTransparentBitmap(result, 0));
		startActivity(intent);
		overridePendingTransition(R.anim.righttoleft_anim, R.anim.no_anim);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageViewLeft:
				onBackPressed();
				break;
			case R.id.imageViewRight:
				// Nothing drawn passes the input bitmap through uncut. Drawing without keep lines
				// shows a toast and stays here. Otherwise a full cut runs.
				if (magicImageView.isSomethingDrawn()) {
					if (magicImageView.isKeepLinesDrawn()) {
						startCutImage(magicImageView.getInputBitmap(),
								magicImageView.getMaskBitmap(),
								true
						);
					} else {
						Toast.makeText(this, R.string.green_lines_empty_text, Toast.LENGTH_LONG).show();
					}
				} else {
					openBackgroundSelectionScreen(magicImageView.getInputBitmap());
				}
				break;
			case R.id.imageViewUndo:
				magicImageView.undo();
				break;
			case R.id.imageViewKeep:
				magicImageView.changeKeep(true);
				imageViewRemove.setSelected(false);
				imageViewKeep.setSelected(true);
				// Keep mode shows the original view at 0.7 alpha, remove mode at 0.1, and the two
				// buttons' selected states are set opposite to each other.
				magicImageViewOriginal.setAlpha(.7f);
				break;
			case R.id.imageViewRemove:
				magicImageView.changeKeep(false);
				imageViewRemove.setSelected(true);
				imageViewKeep.setSelected(false);
				magicImageViewOriginal.setAlpha(.1f);
				break;

		}
	}

	/**
	 * The inline progress bar is hidden even when no task is running, and a finished task stays
	 * referenced until startCutImage replaces it.
	 */
	public void cancelImageCutTask() {
		progressBar.setVisibility(View.GONE);
		if (imageCutTask != null && imageCutTask.getStatus() == AsyncTask.Status.RUNNING) {
			imageCutTask.cancel(true);
			imageCutTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask skips onPostExecute, so no result reaches the views of a destroyed
		// screen, and the dialog that its callback would close is dismissed here.
		cancelImageCutTask();
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The screen behind gets no enter animation, and this one leaves with pullright_anim.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
	}
}
