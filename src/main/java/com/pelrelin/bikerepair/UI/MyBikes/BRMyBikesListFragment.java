/*
 * Shows the user's bikes as a one-column grid and sends taps, long presses and toolbar options to
 * editing, deleting, importing and exporting. onCreateView loads the list from BRDataFactory and
 * hands that same ArrayList to BRMyBikesListFragmentAdapter, so any change made to _myBikes
 * appears once notifyDataSetChanged is called. The id of the bike whose detail was last opened is
 * kept in _bikeIdClicked and stored in the saved state, so a recreated fragment reopens that bike
 * without animation. Import and both backups run as AsyncTask inner classes. Each shows a progress
 * dialog, does its file work off the main thread, then reports with a toast, and the import also
 * refreshes the grid.
 */
package com.pelrelin.bikerepair.UI.MyBikes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.UI.Activities.MainActivity;
import com.pelrelin.bikerepair.UI.BRFragmentManager;
import com.pelrelin.bikerepair.Utilities.App;
import com.pelrelin.bikerepair.Utilities.AppUtil;
import com.pelrelin.bikerepair.Utilities.RecyclerItemClickListener;
import com.pelrelin.bikerepair.bo.BRBike;
import com.pelrelin.bikerepair.factories.BRDataFactory;
import com.pelrelin.bikerepair.factories.BRFileFactory;
import com.pelrelin.bikerepair.factories.BRJSONDataManager;
import com.flurry.android.FlurryAgent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class BRMyBikesListFragment extends Fragment
        implements MainActivity.ToolBarButtonCallback {

    /**
     * Request code for the file picker started from the more-options menu. onActivityResult
     * ignores any result that does not carry this code.
     */
    private static int IMPORT_FILE_RESULT = 1;

    /**
     * The adapter reads this same list object. Recycler positions index straight into it, so its
     * order must stay the order the adapter shows.
     */
    ArrayList<BRBike> _myBikes;
    private BRMyBikesListFragmentAdapter _bikesAdapter;
    /**
     * Id of the bike whose detail screen is open, or null. It is written to the saved state under
     * "bikeIdClicked" and read back in onCreateView.
     */
    private String _bikeIdClicked;

    public BRMyBikesListFragment() {

    }

    @Override
    public void onToolbarButtonClick(MenuItem item, View anchor) {
        if (item.getItemId() == R.id.moreOptionsMyBikesMenuItem) {
            PopupMenu popup = new PopupMenu(App.getContext(), anchor);
            popup.getMenuInflater().inflate(R.menu.my_bikes_more_options, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    boolean handled = true;

                    if (id == R.id.backupByEmailMenuItem) {
                        // The backup runs off the main thread. The string passed to execute is
                        // never read by the task.
                        new sendBackupEmailInBackground().execute("");

                    } else if (id == R.id.backupToDownloadMenuItem) {
                        new saveToDownloadFolderInBackground().execute("");

                    } else if (id == R.id.importFromFileMenuItem) {
                        Intent intent = new Intent();
                        intent.setType("*/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);

                        startActivityForResult(intent, IMPORT_FILE_RESULT);

                    } else {
                        handled = onMenuItemClick(item);
                    }

                    return handled;
                }
            });

            popup.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list is fetched again on every view creation, and the adapter below is rebuilt
        // around it.
        _myBikes = BRDataFactory.getBikes();

        FlurryAgent.logEvent("MY_BIKES_VIEW");

        View rootView = inflater.inflate(R.layout.my_bikes_list_layout, container, false);

        RecyclerView myBikesRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_bikes_list_recycler_view);
        // A grid with one column lays the cells out as a plain vertical list.
        int nbColumn = 1;

        GridLayoutManager myLayoutManager = new GridLayoutManager(rootView.getContext(), nbColumn);
        myBikesRecyclerView.setLayoutManager(myLayoutManager);
        myBikesRecyclerView.setItemAnimator(new DefaultItemAnimator());

        ImageButton plusBikesButton = (ImageButton) rootView.findViewById(R.id.icon_plus_sign);
        plusBikesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new bike is created only when the JSON data manager reports a valid state.
                // Otherwise the user is told the external directory can't be written, and the
                // failure is logged.
                if (!BRJSONDataManager.sharedInstance().isStateValid()) {
                    Toast.makeText(getActivity(), getString(R.string.cannotWriteExternalDirectory), Toast.LENGTH_LONG).show();
                    AppUtil.FlurryLogException("BikeList", "Cannot save to external directory");
                } else {
                    // Passing null makes OpenBikeDetail create a new bike and append it to the
                    // list before opening it.
                    OpenBikeDetail(null, true);
                    FlurryAgent.logEvent("MY_BIKES_BIKE_ADDED");
                }
            }
        });

        myBikesRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), myBikesRecyclerView,
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                // The adapter binds rows from _myBikes, so the adapter position is
                                // also the index into that list.
                                BRBike aBike = _myBikes.get(position);
                                OpenBikeDetail(aBike, true);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {
                                PopupMenu popup = new PopupMenu(App.getContext(), view);
                                // Captured as final so that choosing delete acts on the bike under
                                // the long-pressed row.
                                final BRBike theBike = _myBikes.get(position);
                                popup.getMenuInflater().inflate(R.menu.bikes_context, popup.getMenu());
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        boolean handled = true;

                                        if (item.getItemId() == R.id.delete_item) {

                                            // The fields are set directly. Setting this fragment
                                            // as the target lets the dialog find the adapter again
                                            // if the framework recreates the dialog.
                                            DeleteBikeDialog dialog = new DeleteBikeDialog();
                                            dialog.theBike = theBike;
                                            dialog.bikesAdapter = _bikesAdapter;
                                            dialog.setTargetFragment(BRMyBikesListFragment.this, 0);
                                            dialog.show(getActivity().getSupportFragmentManager(), "deleteDialog");

                                        } else {
                                            handled = onMenuItemClick(item);
                                        }

                                        return handled;
                                    }
                                });
                                popup.show();
                            }
                        })
        );

        _bikesAdapter = new BRMyBikesListFragmentAdapter(rootView.getContext(), _myBikes);
        myBikesRecyclerView.setAdapter(_bikesAdapter);

        // The toolbar title, menu item and home button are set on each view creation.
        // onHiddenChanged sets them again whenever the fragment is shown.
        updateMainActivity();

        // see if an item was clicked previously
        _bikeIdClicked = null;
        // After a recreation, the saved id reopens that bike's detail with animation off. If
        // BRDataFactory.getBike returns null for the id, OpenBikeDetail creates a new bike
        // instead.
        if (savedInstanceState != null) {
            _bikeIdClicked = savedInstanceState.getString("bikeIdClicked");
            if (_bikeIdClicked != null) {
                OpenBikeDetail(BRDataFactory.getBike(_bikeIdClicked), false);
            }
        }

        return rootView;
    }

    /**
     * Sets up the host's top bar, title and home button for this screen, and registers this
     * fragment as the callback for the more-options item. The cast requires the host activity to
     * be a MainActivity.
     */
    private void updateMainActivity() {
        MainActivity mainAc = ((MainActivity) getActivity());
        mainAc.refreshTopBar(2);
        mainAc.setToolBarTitle(getString(R.string.MyBikes));
        mainAc.showMenuItem(R.id.moreOptionsMyBikesMenuItem, this);
        mainAc.showHomeButton(false);
    }

    /**
     * A null bike is replaced by BRBike.newBike() and appended to _myBikes, so the grid shows it
     * once notified. The id is recorded so that a recreation reopens this bike. BRFragmentManager
     * then opens the detail screen, with this fragment passed along.
     */
    private void OpenBikeDetail(BRBike bike, boolean animate) {

        if (bike == null) {
            bike = BRBike.newBike();
            _myBikes.add(bike);
        }

        _bikeIdClicked = bike.get_bikeId();
        _bikesAdapter.notifyDataSetChanged();
        BRFragmentManager.OpenBikeFragment(bike, this, getActivity().getSupportFragmentManager(), animate);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // save the bike that is being looked at
        state.putString("bikeIdClicked", _bikeIdClicked);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            updateMainActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == IMPORT_FILE_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri selectedFileURI = data.getData();
                    if (!BRJSONDataManager.sharedInstance().isStateValid()) {
                        Toast.makeText(getActivity(), getString(R.string.cannotWriteExternalDirectory), Toast.LENGTH_LONG).show();
                        AppUtil.FlurryLogException("BikeList", "Cannot save to external directory");
                    } else {
                        new ImportDataInBackground().execute(selectedFileURI);
                    }
                }
            }
        }
    }

    /**
     * Must be a static class so the framework can recreate it. Its fields are set by the caller,
     * with the bike list as its target fragment, so that after a recreation the bike is found
     * again by its saved id and the adapter is taken from that list.
     */
    public static class DeleteBikeDialog extends DialogFragment {
        public BRBike theBike;
        public BRMyBikesListFragmentAdapter bikesAdapter;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // After recreation the public fields are empty. The bike is looked up again by the id
            // saved in onSaveInstanceState, and the adapter is read from the target fragment.
            if (savedInstanceState != null) {
                theBike = BRDataFactory.getBike(savedInstanceState.getString("bikeId"));
                bikesAdapter = ((BRMyBikesListFragment) getTargetFragment())._bikesAdapter;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.deleteConfirmationQuestion) + "\n(" + theBike.get_name() + ")")
                    .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // A successful delete is persisted with saveDataAsync. The grid is
                            // refreshed whether or not the delete succeeded.
                            if (BRDataFactory.deleteBike(theBike)) {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.deletedBike) + theBike.get_name() + "'", Toast.LENGTH_SHORT).show();
                                BRDataFactory.saveDataAsync();
                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.failedToDeleteBike) + theBike.get_name() + "'", Toast.LENGTH_SHORT).show();
                            }
                            bikesAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            return builder.create();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Only the id is saved. onCreateDialog looks up the BRBike object again from it.
            outState.putString("bikeId", theBike.get_bikeId());
        }
    }

    /**
     * Imports data from the picked Uri on a background thread. The returned flag chooses between
     * the success path and the failure toast.
     */
    private class ImportDataInBackground extends AsyncTask<Uri, Integer, Boolean> {

        /**
         * Built when the task is constructed on the main thread, using the fragment's activity at
         * that moment.
         */
        ProgressDialog processDialog = new ProgressDialog(BRMyBikesListFragment.this.getActivity());

        @Override
        protected void onPreExecute() {
            processDialog.setMessage(getString(R.string.importingData));
            processDialog.show();

        }

        @Override
        protected Boolean doInBackground(Uri... params) {
            // Only the first Uri is imported. onActivityResult passes exactly one.
            return BRJSONDataManager.importDataFromURI(params[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            processDialog.dismiss();
            // On success the imported data is saved and the grid is refreshed. On failure only a
            // toast is shown and the list is left as it was.
            if (result) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.importSucessfull), Toast.LENGTH_LONG).show();
                BRDataFactory.saveDataAsync();
                _bikesAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(App.getContext(), App.getContext().getString(R.string.invalidImportFile), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes a JSON export that includes photos to the file named by
     * BRFileFactory.DATA_BACKUP_EMAIL_FILENAME, then offers that file through a share chooser.
     */
    private class sendBackupEmailInBackground extends AsyncTask<String, Integer, Boolean> {

        ProgressDialog processDialog = new ProgressDialog(BRMyBikesListFragment.this.getActivity());
        File theFile = new File(BRFileFactory.DATA_BACKUP_EMAIL_FILENAME);

        @Override
        protected void onPreExecute() {
            processDialog.setMessage(getString(R.string.creatingFile));
            processDialog.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result;
            // Any exception while building or writing the content is logged and turned into false.
            // onPostExecute then shows the failure toast instead of opening the chooser.
            try {
                //get bikes repair data
                String content = BRDataFactory.getBikesJSONDataWithPhoto();

                // write data to file
                FileWriter fw = new FileWriter(theFile);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(content);
                bw.close();

                result = true;
            } catch (Exception e) {
                // log the error
                AppUtil.FlurryLogException("sendBackupEmailInBackground", e.getMessage());

                result = false;
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            processDialog.dismiss();

            if (result) {
                // email file
                String subject = getActivity().getString(R.string.BikeRepairBackup);
                String message = "";

                // launch chooser for email apps
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                Uri uri = Uri.parse("file://" + theFile);
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                // createChooser lets the user pick the app that sends the backup.
                BRMyBikesListFragment.this.getActivity().startActivity(Intent.createChooser(emailIntent,
                        BRMyBikesListFragment.this.getActivity().getString(R.string.sendingBackupFile)));
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.failedSendBackupEmail), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Does the same export as the email task, but writes it to the public Downloads folder under a
     * dated file name.
     */
    private class saveToDownloadFolderInBackground extends AsyncTask<String, Integer, Boolean> {

        ProgressDialog processDialog = new ProgressDialog(BRMyBikesListFragment.this.getActivity());

        @Override
        protected void onPreExecute() {
            processDialog.setMessage(getString(R.string.Saving));
            processDialog.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            // get download folder
            File downloadFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            boolean result;
            // The file name is "BikeRepairData " plus AppUtil.getFormattedDate() with each "/"
            // replaced by "-", then ".json". For example, "d/m/y" becomes "BikeRepairData
            // d-m-y.json", so the date adds no extra path levels.
            try {
                //get bikes repair data
                String content = BRDataFactory.getBikesJSONDataWithPhoto();

                // write data to file
                FileWriter fw = new FileWriter(downloadFile.getPath() + "/BikeRepairData " + AppUtil.getFormattedDate().replace("/", "-") + ".json");
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(content);
                bw.close();

                result = true;
            } catch (Exception e) {
                // log the error
                AppUtil.FlurryLogException("saveToDownloadFolderInBackground", e.getMessage());

                result = false;
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            processDialog.dismiss();
            // The scan request names the whole Downloads directory, because the dated file name is
            // built only inside doInBackground.
            if (result) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.exportSuccessfully), Toast.LENGTH_LONG).show();

                // force android to search for external folder
                BRMyBikesListFragment.this.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath())));

            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.failedExportDownloadFolder), Toast.LENGTH_LONG).show();
            }
        }
    }
}
