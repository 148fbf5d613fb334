/*
 * Builds the navigation drawer menu, which has six selectable sections at positions 0 to 5 plus
 * glossary, issue-report and language entries. Section clicks go through selectItem, which records
 * the position, recolors the header logo, closes the drawer if one is wired and notifies the host
 * activity through NavigationDrawerCallbacks. onAttach requires the host to implement that
 * interface, and setUp must run after the view exists to attach a DrawerLayout and toolbar toggle.
 * Until setUp runs, mDrawerLayout is null and the fragment acts as a plain menu. The selected
 * position survives recreation through the saved-instance bundle.
 */
package com.pelrelin.bikerepair.UI;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.UI.Activities.MainActivity;
import com.pelrelin.bikerepair.Utilities.App;
import com.pelrelin.bikerepair.Utilities.AppUtil;
import com.pelrelin.bikerepair.Utilities.BRColor;
import com.pelrelin.bikerepair.Utilities.BRSettings;
import com.flurry.android.FlurryAgent;
import com.helpshift.Helpshift;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class BRLeftMenuDrawerFragment extends Fragment {

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Stays null until setUp runs with an attached activity; selectItem and isDrawerOpen check for
	 * null so the fragment still works without a drawer.
	 */
	private DrawerLayout mDrawerLayout;
	/**
	 * The view found by the fragmentId given to setUp; it is the target for opening, closing and
	 * checking the drawer.
	 */
	private View mFragmentContainerView;

	/**
	 * Index 0 to 5 in the order of the section rows; restored in onCreate, saved in
	 * onSaveInstanceState and reapplied at the end of onCreateView.
	 */
	private int mCurrentSelectedPosition = 0;
	/**
	 * Assigned only in onCreateView, so updateLogoForCurrentItemSelected must not be called before
	 * the view has been created.
	 */
	private ImageView _headerLogo;
	/**
	 * True only when onCreate received a bundle; setUp reads it so the drawer is not opened
	 * automatically when the fragment is recreated.
	 */
	private boolean mFromSavedInstanceState;

	public BRLeftMenuDrawerFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A non-null bundle means recreation, so the last position is read back; getInt returns 0
		// if the key is absent.
		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View leftMenuFragment = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		_headerLogo = (ImageView) leftMenuFragment.findViewById(R.id.headerLogo);
		// The logo starts with the position-0 color, and the selectItem call at the end then
		// recolors it for a restored position.
		_headerLogo.setBackgroundColor(BRColor.getTipsColor());

		final LinearLayout tipsLayout = (LinearLayout) leftMenuFragment.findViewById(R.id.layoutTips);
		final LinearLayout guidesLayout = (LinearLayout) leftMenuFragment.findViewById(R.id.layoutGuides);
		final LinearLayout myBikessLayout = (LinearLayout) leftMenuFragment.findViewById(R.id.layoutMyBikes);
		final LinearLayout priceSearchLayout = (LinearLayout) leftMenuFragment.findViewById(R.id.layoutPriceSearch);
		final LinearLayout clothesLayout = (LinearLayout) leftMenuFragment.findViewById(R.id.layoutClothesSuggestion);

		LinearLayout glossaryLayout = (LinearLayout) leftMenuFragment.findViewById(R.id.layoutGlossary);
		final LinearLayout aboutLayout = (LinearLayout) leftMenuFragment.findViewById(R.id.layoutAbout);
		LinearLayout changeLangLayout = (LinearLayout) leftMenuFragment.findViewById(R.id.layoutchangeLanguage);
		LinearLayout layoutReportIssue = (LinearLayout) leftMenuFragment.findViewById(R.id.layoutReportIssue);

		// Each of the six section rows calls selectItem with its fixed position, paints its own
		// background with the selected color and sets the other five to 0 (transparent). A new row
		// must be added to every listener's clearing list.
		tipsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(0);
				tipsLayout.setBackgroundColor(BRColor.getSelectedItemColor());
				guidesLayout.setBackgroundColor(0);
				myBikessLayout.setBackgroundColor(0);
				priceSearchLayout.setBackgroundColor(0);
				clothesLayout.setBackgroundColor(0);
				aboutLayout.setBackgroundColor(0);
			}
		});

		guidesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(1);
				tipsLayout.setBackgroundColor(0);
				guidesLayout.setBackgroundColor(BRColor.getSelectedItemColor());
				myBikessLayout.setBackgroundColor(0);
				priceSearchLayout.setBackgroundColor(0);
				clothesLayout.setBackgroundColor(0);
				aboutLayout.setBackgroundColor(0);
			}
		});

		myBikessLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(2);
				tipsLayout.setBackgroundColor(0);
				guidesLayout.setBackgroundColor(0);
				myBikessLayout.setBackgroundColor(BRColor.getSelectedItemColor());
				priceSearchLayout.setBackgroundColor(0);
				clothesLayout.setBackgroundColor(0);
				aboutLayout.setBackgroundColor(0);
			}
		});

		priceSearchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(3);
				tipsLayout.setBackgroundColor(0);
				guidesLayout.setBackgroundColor(0);
				myBikessLayout.setBackgroundColor(0);
				priceSearchLayout.setBackgroundColor(BRColor.getSelectedItemColor());
				clothesLayout.setBackgroundColor(0);
				aboutLayout.setBackgroundColor(0);
			}
		});

		clothesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(4);
				tipsLayout.setBackgroundColor(0);
				guidesLayout.setBackgroundColor(0);
				myBikessLayout.setBackgroundColor(0);
				priceSearchLayout.setBackgroundColor(0);
				clothesLayout.setBackgroundColor(BRColor.getSelectedItemColor());
				aboutLayout.setBackgroundColor(0);
			}
		});

		// The glossary and issue-report rows open other screens and leave the current selection
		// and highlights unchanged.
		glossaryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BRFragmentManager.OpenGlossaryActivity(getActivity());
			}
		});

		layoutReportIssue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Helpshift.showConversation(getActivity());
			}
		});

		aboutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectItem(5);
				tipsLayout.setBackgroundColor(0);
				guidesLayout.setBackgroundColor(0);
				myBikessLayout.setBackgroundColor(0);
				priceSearchLayout.setBackgroundColor(0);
				clothesLayout.setBackgroundColor(0);
				aboutLayout.setBackgroundColor(BRColor.getSelectedItemColor());
			}
		});

		changeLangLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the language popup anchored to the tapped row; options are hidden based
				// on the current locale before it is shown.
				PopupMenu popup = new PopupMenu(App.getContext(), v);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.change_language_options, popup.getMenu());

				// Keeps only one of the two French variants: a Canadian locale that is not French
				// hides standard French, and a non-Canadian, non-French locale hides Quebec.
				if (App.isCanadaLocal() && !App.isFrenchLocal())
					popup.getMenu().findItem(R.id.frenchOption).setVisible(false);
				else if (!App.isCanadaLocal() && !App.isFrenchLocal())
					popup.getMenu().findItem(R.id.QuebecOption).setVisible(false);

				// Then hides the entry for the language already in use. For example, a Canadian
				// English user loses French in the block above and English here, so Quebec and
				// Spanish remain visible.
				if (App.isFrenchLocal()) {
					MenuItem fr = popup.getMenu().findItem(R.id.frenchOption);
					MenuItem qc = popup.getMenu().findItem(R.id.QuebecOption);
					fr.setVisible(false);
					qc.setVisible(false);
				} else if (App.isSpanishLocal())
					popup.getMenu().findItem(R.id.spanishOption).setVisible(false);
				else
					popup.getMenu().findItem(R.id.englishOption).setVisible(false);

				// Force the popup menu to show item icons via its internal helper
				try {
					// Uses reflection to find the popup's private "mPopup" helper and call its
					// setForceShowIcon(true). Any failure is logged to Flurry and printed, and the
					// popup still shows, only without icons.
					Field[] fields = popup.getClass().getDeclaredFields();
					for (Field field : fields) {
						if ("mPopup".equals(field.getName())) {
							field.setAccessible(true);
							Object menuPopupHelper = field.get(popup);
							Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
							Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
							setForceIcons.invoke(menuPopupHelper, true);
							break;
						}
					}
				} catch (Exception e) {
					AppUtil.FlurryLogException("CHANGE_LANGUAGE_POPUP", e.getMessage());
					e.printStackTrace();
				}

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// Every choice logs the same event. Both French entries map to
						// FRENCH_LOCAL, and any item other than Spanish falls back to
						// DEFAULT_LOCAL. Returning true marks the click as handled.
						FlurryAgent.logEvent("CHANGED_LANGUAGE");
						int id = item.getItemId();
						if (id == R.id.frenchOption || id == R.id.QuebecOption)
							App.changeLanguage(getActivity(), App.FRENCH_LOCAL);
						else if (id == R.id.spanishOption)
							App.changeLanguage(getActivity(), App.SPANISH_LOCAL);
						else
							App.changeLanguage(getActivity(), App.DEFAULT_LOCAL);
						return true;
					}
				});

				popup.show();
			}
		});

		// Reapplies the restored or default selection, which also recolors the logo and reports
		// the position to the host activity.
		selectItem(mCurrentSelectedPosition);
		return leftMenuFragment;
	}

	public boolean isDrawerOpen() {
		// Returns false when setUp has not attached a drawer.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Colors only the header logo inside the given view; it does not touch _headerLogo or the
	 * selection.
	 */
	public void setupNoDrawer(LinearLayout view) {

		ImageView headerLogo = (ImageView) view.findViewById(R.id.headerLogo);
		headerLogo.setBackgroundColor(BRColor.getTipsColor());

	}

	public boolean isDrawerLayout() {
		return mDrawerLayout != null;
	}

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 * 
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolBar) {
		// With no attached activity, setUp does nothing and the fragment keeps working without a
		// drawer.
		if (getActivity() != null) {
			mFragmentContainerView = getActivity().findViewById(fragmentId);
			mDrawerLayout = drawerLayout;

			// ActionBarDrawerToggle ties together the the proper interactions
			// between the navigation drawer and the action bar app icon.
			mDrawerToggle = new ActionBarDrawerToggle(getActivity(), /* host Activity */
			mDrawerLayout, /* DrawerLayout object */
			toolBar, /* nav drawer image to replace 'Up' caret */
			R.string.navigation_drawer_open, /* "open drawer" description for accessibility */
			R.string.navigation_drawer_close /* "close drawer" description for accessibility */
			) {
				@Override
				public void onDrawerStateChanged(int newState) {
					super.onDrawerStateChanged(newState);
					// On any state change while the start-edge drawer is not open, copies
					// MainActivity's actionBarColor drawable onto the header logo. setBackground
					// needs API 16, hence the version check, and the cast assumes the host is
					// MainActivity.
					if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
						MainActivity theMainActivity = (MainActivity) getActivity();
						ImageView logo = (ImageView) mDrawerLayout.findViewById(R.id.headerLogo);

						if (AppUtil.isApi16Plus() && theMainActivity.actionBarColor != null)
							logo.setBackground(theMainActivity.actionBarColor);
					}
				}

				@Override
				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
					// Returns early if the fragment is no longer added to its activity.
					if (!isAdded()) {
						return;
					}

				}

				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					if (!isAdded()) {
						return;
					}

					// The first open sets the learned flag, so later setUp calls no longer open
					// the drawer automatically.
					if (!BRSettings.getBooleanSetting("navigation_drawer_learned"))
						BRSettings.saveBooleanSettings("navigation_drawer_learned", true);

				}
			};

			// If the user hasn't 'learned' about the drawer, open it to
			// introduce them to the drawer.
			if (!BRSettings.getBooleanSetting("navigation_drawer_learned") && !mFromSavedInstanceState)
				mDrawerLayout.openDrawer(mFragmentContainerView);

			// Defer code dependent on restoration of previous instance state.
			mDrawerLayout.post(new Runnable() {
				@Override
				public void run() {
					// syncState aligns the toggle icon with the drawer's open or closed state once
					// the layout has restored it.
					mDrawerToggle.syncState();
				}
			});

			// Registering the toggle as the listener is what makes the overridden drawer callbacks
			// above run.
			mDrawerLayout.setDrawerListener(mDrawerToggle);
		}

	}

	/**
	 * Maps positions 0 to 5 to section colors; any other value leaves the logo's color unchanged.
	 */
	public void updateLogoForCurrentItemSelected(int currentPosition) {

		if (currentPosition == 0)
			_headerLogo.setBackgroundColor(BRColor.getTipsColor());
		else if (currentPosition == 1)
			_headerLogo.setBackgroundColor(BRColor.getGuideColor());
		else if (currentPosition == 2)
			_headerLogo.setBackgroundColor(BRColor.getMyBikeColor());
		else if (currentPosition == 3)
			_headerLogo.setBackgroundColor(BRColor.getPriceSearchColor());
		else if (currentPosition == 4)
			_headerLogo.setBackgroundColor(BRColor.getClothesSuggestionColor());
		else if (currentPosition == 5)
			_headerLogo.setBackgroundColor(BRColor.getAboutColor());
	}

	/**
	 * Order matters: the position is stored and the logo recolored before the host is notified, so
	 * the callback sees the fragment already updated.
	 */
	private void selectItem(int position) {
		mCurrentSelectedPosition = position;
		updateLogoForCurrentItemSelected(mCurrentSelectedPosition);
		// The drawer is closed only when setUp has attached one; otherwise the view is a static
		// menu.
		if (mDrawerLayout != null)
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		if (mCallbacks != null)
			mCallbacks.onNavigationDrawerItemSelected(position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the callbacks fails right away with a clearer message
			// instead of at the first selection.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the reference stops selectItem from calling an activity that has been detached.
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the position so onCreate can restore it after recreation.
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Updates the action bar to show the global app title, rather than just
	 * what's in the current screen.
	 */
	private void showGlobalContextActionBar() {
		// Casts the host to MainActivity and sets the toolbar title to the app name with the title
		// shown.
		ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.app_name);

	}

	/**
	 * Callbacks interface that all activities using this fragment must
	 * implement.
	 */
	public static interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}
}
