package com.pelrelin.bikerepair.UI.DisplaySteps;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.pelrelin.bikerepair.R;

/**
 * Full-screen host for the step photo pager, opened with the subject id as the "subjectId" intent
 * extra.
 */
public class BRDisplayStepsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_steps);
		
		String subjectId = getIntent().getStringExtra("subjectId");
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
	    // Looked up by tag so a recreated activity reuses the restored fragment and does not add a
	    // second one.
	    BRDisplayStepsFragment stepsFragment = (BRDisplayStepsFragment) fm.findFragmentByTag("stepsFragment");
	    
	    if(stepsFragment == null)
	    {	    
	    	stepsFragment = new BRDisplayStepsFragment();
	    	
	    	stepsFragment.setSubjectId(subjectId);
	    		    	
	    	fragmentTransaction.add(R.id.fragmentContainer, stepsFragment, "stepsFragment");
	    }
	    
	    // Set on both the new and the reused fragment; it hides the zoom button, since this screen
	    // is already the full-size view.
	    stepsFragment.fromActivity = true;
	    
	    fragmentTransaction.show(stepsFragment);
	    
	   fragmentTransaction.commit();
	    
	   
	}
	
}
