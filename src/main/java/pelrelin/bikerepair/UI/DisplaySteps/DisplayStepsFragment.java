/*
 * Shows the steps of one category item in a ViewPager, one page per step, each page a
 * DisplayStepImageFragment given the subject id and the page position. onCreateView loads the step
 * list from RepairsDataFactory before building the adapter, whose page count reads that list. The
 * adapter also listens for page changes and records the selected page. That page and the subject
 * id are saved in the bundle and read back in onCreateView. Outside DisplayStepsActivity, a zoom
 * button opens that activity for the same subject through BRFragmentManager.
 */
package pelrelin.bikerepair.UI.DisplaySteps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.UI.BRFragmentManager;
import pelrelin.bikerepair.Commom.Repairs.RepairsDataFactory;
import pelrelin.bikerepair.Commom.Repairs.Step;

import java.util.List;

/**
 * Pager of step photos for one category item, with one page per step; the selected page survives
 * recreation through the bundle.
 */
public class DisplayStepsFragment extends Fragment {

	/**
	 * Null until setSubjectId or a restored bundle sets it; while null the fragment builds no
	 * view.
	 */
	private String _subjectId;
	/**
	 * Defaults to 0, the first page, and is updated only by the adapter's onPageSelected.
	 */
	private int _currentPageScrollIndex;
	
	/**
	 * Read once in onCreateView, so it must be set before the view is created.
	 */
	public boolean fromActivity;
    
	/**
	 * The steps of a category item; its id + "_ALT" gives its alternate steps.
	 */
	public static DisplayStepsFragment newInstance(String categoryId) {
		DisplayStepsFragment fragment = new DisplayStepsFragment();
		fragment.setSubjectId(categoryId);
		return fragment;
	}
	
	public void setSubjectId(String subjectId) {
		
		_subjectId = subjectId;
	    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				
		 // Values from the bundle replace those given through setSubjectId; a missing "pageIndex"
		 // reads as 0.
		 if (savedInstanceState != null) {
	            
	           _subjectId = savedInstanceState.getString("subjectId");
	           _currentPageScrollIndex = savedInstanceState.getInt("pageIndex");
	    }
		
		View theRootView;
		
		// With no subject id, onCreateView returns null and the fragment shows nothing.
		if(_subjectId == null)
		{
			theRootView = null;
		}
		else
		{		
			// Loaded before the adapter is created, because getCount reads this list.
			_steps = RepairsDataFactory.INSTANCE.getStepsForCategoryId(_subjectId);
		
			theRootView = inflater.inflate(R.layout.fragment_display_step_images, container, false);
			
			final ViewPager photoPager = (ViewPager) theRootView.findViewById(R.id.photoPager);
			
			Button zoomButton = (Button) theRootView.findViewById(R.id.zoomButton);
				
			if(fromActivity)
			{
				zoomButton.setVisibility(View.GONE);
			}
			else
			{
				// Captured so the click handler reaches the fragment's activity at click time;
				// inside the anonymous listener, this is the listener.
				final DisplayStepsFragment fragment = this;
				
				zoomButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
												
						BRFragmentManager.INSTANCE.OpenStepsPhotosAsActivity(_subjectId, fragment.getActivity());		
					}
				});
			}
			
		    ScreenSlidePagerAdapter photoPagerAdapter = new ScreenSlidePagerAdapter(getActivity(), photoPager, _subjectId);
		    photoPager.setAdapter(photoPagerAdapter);
		    // The adapter is also the page listener, so each swipe updates _currentPageScrollIndex
		    // for onSaveInstanceState.
		    photoPager.setOnPageChangeListener(photoPagerAdapter);
		    photoPagerAdapter.notifyDataSetChanged();
		    
		    // Reopens the saved page. For example, a saved index of 2 shows the third step.
		    photoPager.setCurrentItem(_currentPageScrollIndex);
		}
		
		return theRootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle state) {
	    super.onSaveInstanceState(state);
	    
	    state.putString("subjectId", _subjectId);
	    state.putInt("pageIndex", _currentPageScrollIndex);
	}
	
	/**
	 * Shared with the inner adapter, which reads its size as the page count.
	 */
	private List<Step> _steps;
	
	
	
	/**
	 * An inner, non-static class, so it reads the fragment's _steps and writes its
	 * _currentPageScrollIndex.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

		private final ViewPager _viewPager;
		private String _subjectId;
		private final FragmentActivity _activity; 
	
		public ScreenSlidePagerAdapter(FragmentActivity activity, ViewPager pager, String subjectId) {
				super(activity.getSupportFragmentManager());
				
				_subjectId = subjectId;
				_activity = activity;
				_viewPager = pager;
		}
		
		@Override
		public int getCount() {
			// An empty step list gives a pager with no pages.
			return _steps.size();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			
			// Zero-based, the same index setCurrentItem takes back after a restore.
			_currentPageScrollIndex = position;
						
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}


		@Override
		public Fragment getItem(int position) {
			
			// A new page fragment is built on each call; the step is identified only by the
			// subject id and the zero-based position.
			DisplayStepImageFragment newFragment = new DisplayStepImageFragment();
			
						
			newFragment.setSubjectId(_subjectId, position);
			
			return newFragment;
		}

	}
		
}
