/*
 * Shows instruction images that the user can swipe through. onCreate binds the ViewPager and gives
 * it an InstructionAdapter built from four drawable ids. Back closes the screen with the same exit
 * animation that ImageCutScreen uses.
 */
package com.seltevia.imagecuteditor.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltevia.imagecuteditor.R;
import com.seltevia.imagecuteditor.adapter.InstructionAdapter;

import java.util.ArrayList;

public class InstructionScreen extends Activity {
	@BindView(R.id.viewPagerInstruction)
	ViewPager viewPagerInstruction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instruction_screen);
		ButterKnife.bind(this);
		initInstructions();
	}


	private void initInstructions() {
		// The ids reach the adapter in this list order, so a new page needs its drawable id added
		// here.
		ArrayList<Integer> images = new ArrayList<>();
		images.add(R.drawable.instruction_1);
		images.add(R.drawable.instruction_2);
		images.add(R.drawable.instruction_3);
		images.add(R.drawable.instruction_4);
		InstructionAdapter instructionAdapter = new InstructionAdapter(this,
				images
		);
		viewPagerInstruction.setAdapter(instructionAdapter);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.pullright_anim);
	}
}
