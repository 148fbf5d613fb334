/*
 * Shows DisplayStepsFragment full screen for the category id passed in the "categoryId" intent
 * extra. On first creation it adds a new fragment under the tag "stepsFragment". After recreation
 * the fragment manager has already restored that fragment, and it is reused instead.
 */
package pelrelin.bikerepair.UI.DisplaySteps;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.pelrelin.bikerepair.R;

/**
 * Full-screen host for the step photo pager, opened with the category item id as the "categoryId"
 * intent extra (BRFragmentManager.OpenStepsPhotosAsActivity).
 */
public class DisplayStepsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
				
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_steps);
		
		String subjectId = getIntent().getStringExtra("categoryId");
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
	    // Finding the fragment by tag picks up the one restored after a configuration change, so a
	    // second pager is not added over it.
	    DisplayStepsFragment stepsFragment = (DisplayStepsFragment) fm.findFragmentByTag("stepsFragment");
	    
	    if(stepsFragment == null)
	    {	    
	    	stepsFragment = new DisplayStepsFragment();
	    	
	    	stepsFragment.setSubjectId(subjectId);
	    		    	
	    	fragmentTransaction.add(R.id.fragmentContainer, stepsFragment, "stepsFragment");
	    }
	    
	    // fromActivity is not saved in the bundle, so it is set on new and restored fragments
	    // alike. Their views are created after onCreate returns, so onCreateView sees the flag and
	    // hides the zoom button.
	    stepsFragment.fromActivity = true;
	    
	    fragmentTransaction.show(stepsFragment);
	    
	   fragmentTransaction.commit();
	    
	   
	}
	
}
