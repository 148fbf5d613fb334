/*
 * Shows the parts of one managed bike, or its spare-parts inventory, as a Realm-backed list or
 * grid under a collapsing header, with search, reordering, adding parts and storing photos.
 * onViewCreated sets up the header, takes the bike's sorted parts as the data source and calls
 * reloadPartListAdapter, which rebuilds the layout manager, adapter, divider and touch helper from
 * the fields _isGridMode, _isReordering and _listDataSource. The search, layout-switch and reorder
 * handlers change those fields and then call reloadPartListAdapter again. A change listener on
 * bike.parts refreshes the adapter when Realm data changes and is removed in onDestroyView. Photo
 * results are routed back by request code, resized, compressed and saved onto the matching part.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRBitmapUtil
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.BikeRepairApp
import pelrelin.bikerepair.Commom.ExternalLibs.SwipeAndDragHelper
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.Model.BRBikePart
import pelrelin.bikerepair.Realm.RealmService

import com.pelrelin.bikerepair.UI.BRFragmentManager
import com.crashlytics.android.Crashlytics

import io.realm.Case
import io.realm.OrderedCollectionChangeSet
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.RealmList
import io.realm.RealmResults

import java.io.ByteArrayOutputStream
import java.io.IOException

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

/**
 * Before the view is created, the host must set bike to a Realm-managed BRBike; with the unmanaged
 * default, almost all of onViewCreated is skipped.
 */
class MyBikePartsFragment : Fragment() {

    /**
     * Rows the adapters show: the bike's sorted parts, or a search-filtered subset of them. Photo
     * request codes index into this collection, so they count positions in the filtered list.
     */
    private var _listDataSource: RealmResults<BRBikePart>? = null

    /**
     * The default is an unmanaged empty bike. Every listener, query and transaction below needs a
     * managed one.
     */
    var bike: BRBike = BRBike()
    /**
     * While true, the list adapter is built in reorder mode and the Realm change listener skips
     * its refresh.
     */
    private var _isReordering: Boolean = false
    private var _isSearchMode: Boolean = false
    /**
     * Restored as the toolbar title when reorder mode ends, because reorder mode replaces the
     * title.
     */
    private var _screenTitle: String = "Parts"
    /**
     * Chooses the grid adapter or the list adapter in reloadPartListAdapter, and is saved as the
     * preference when the user switches layouts.
     */
    private var _isGridMode = false
    // The touch helper and divider of the last reload, taken off the list by the next one
    private var _touchHelper: ItemTouchHelper? = null
    private var _dividerItemDecoration: DividerItemDecoration? = null

    /**
     * Views are looked up through view!! throughout the class, so every handler set up here
     * expects the fragment's view to still exist when it runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val partsList = view.findViewById<RecyclerView>(R.id.partsRecyclerView)
        // A linear layout manager is set before the managed check, so even an unmanaged bike gets
        // a laid-out, empty list.
        partsList.layoutManager = LinearLayoutManager(context)

        // An unmanaged bike cannot be queried and cannot hold change listeners, so the header,
        // adapter and handlers are never set up for it.
        if (!bike.isManaged) return

        if (bike.isInventory) {
            _screenTitle = getString(R.string.spareParts)
            _isGridMode = true
            AnalysticsService.logCustomEventName("Spare Parts viewed", context!!)
        } else {
            _screenTitle = getString(R.string.parts)
        }

        // The saved preference sets the starting layout, including for inventory bikes.
        _isGridMode = BRSettings.shared.partGridByDefault

        val headerView = view.findViewById<View>(R.id.headerLayoutParts)
        headerView.findViewById<AppCompatImageButton>(R.id.btnGridListSwitch).visibility = View.VISIBLE
        // The bitmap cache is set up here, before any adapter is built.
        BRBitmapUtil.initCache()

        val collapsingToolbarLayout: CollapsingToolbarLayout = headerView.findViewById(R.id.collapsing_toolbar)

        collapsingToolbarLayout.title = _screenTitle

        val headerImage = headerView.findViewById<ImageView>(R.id.headerImage)
        // The header picture is loaded from a named image file through Utils and fills the
        // collapsing header.
        val headerBitmap = Utils.getBitmapForHeaderImage("both_bike_detail_parts_header.jpg", context!!)
        headerImage.setImageBitmap(headerBitmap)

        headerView.findViewById<AppCompatImageButton>(R.id.btnReorderPart).visibility = View.VISIBLE

        collapsingToolbarLayout.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_chevron_left_24dp)
        collapsingToolbarLayout.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The back arrow leaves this screen through the app's fragment manager.
                BRFragmentManager.goBack()
            }
        })

        headerView.findViewById<AppCompatImageButton>(R.id.btnMore).visibility = View.VISIBLE
        headerView.findViewById<AppCompatImageButton>(R.id.btnMore).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {

                Utils.vibrate(view.context)

                val wrapper = ContextThemeWrapper(view.getContext(), R.style.AppTheme)
                val popup = PopupMenu(wrapper, view)
                popup.getMenuInflater().inflate(R.menu.menu_help, popup.getMenu())

                // Only the help item does anything. Returning true marks any tapped item as
                // handled.
                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem?): Boolean {
                        Utils.vibrate(context!!)
                        if (item!!.itemId == R.id.menuHelp) {
                            AnalysticsService.logSimpleContentViewName("Bike Parts Help", context!!)
                            BRFragmentManager.displayHelp(helpText())
                        }

                        return true
                    }
                })

                popup.show()
            }
        })

        // _listDataSource must be set before reloadPartListAdapter runs, because both adapters are
        // built with _listDataSource!!.
        _listDataSource = bike.sortedParts()

        reloadPartListAdapter()

        // Only inventory bikes show the search bar. The list gets a 46dp top margin so that its
        // first row sits below the search field.
        if (bike.isInventory) {
            view.findViewById<LinearLayout>(R.id.searchLayout).visibility = View.VISIBLE
            val partsListLayoutParams = partsList.layoutParams as ViewGroup.MarginLayoutParams
            partsListLayoutParams.setMargins(0, Utils.dpToPx(context!!, 46), 0, 0)
            partsList.layoutParams = partsListLayoutParams
        }

        // The handlers are bound after the first reload, so they always find an adapter already in
        // place.
        bindActionEvents()

        // The listener watches the bike's own parts list, not _listDataSource, so the adapter
        // refresh also runs when a filtered search result is on screen.
        bike.parts.addChangeListener(object : OrderedRealmCollectionChangeListener<RealmList<BRBikePart>> {
            override fun onChange(parts: RealmList<BRBikePart>, changeSet: OrderedCollectionChangeSet?) {
                if (view!!.findViewById<RecyclerView>(R.id.partsRecyclerView) == null) return
                // RecyclerView throws if it is notified while computing a layout. During reorder
                // mode, skipping the full refresh keeps it from interrupting the adapter's own
                // drag moves.
                if (view!!.findViewById<RecyclerView>(R.id.partsRecyclerView).isComputingLayout() || _isReordering) return
                view!!.findViewById<RecyclerView>(R.id.partsRecyclerView).adapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Each call detaches the previous touch helper and removes the previous divider before
     * building new ones, so repeated reloads never stack them. It expects the view to exist and
     * _listDataSource to be non-null.
     */
    fun reloadPartListAdapter() {
        _touchHelper?.attachToRecyclerView(null)
        _dividerItemDecoration?.let { view!!.findViewById<RecyclerView>(R.id.partsRecyclerView).removeItemDecoration(it) }
        if (_isGridMode) {

            // Grid width: 4 columns on a large screen in portrait, otherwise 3. For example, a
            // phone in any orientation gets 3, and a large tablet held upright gets 4.
            var noColumns = 3
            if(Utils.screenIsLargeOrPlus(context!!) && !Utils.screenIsLanscape(context!!)) {
                noColumns = 4
            }

            // Grid cells keep a fixed size here, but list rows may change size, so setHasFixedSize
            // is turned off again in the list branch.
            view!!.findViewById<RecyclerView>(R.id.partsRecyclerView).setHasFixedSize(true)

            val headerView = view!!.findViewById<View>(R.id.headerLayoutParts)
            // The switch button shows the icon of the mode it would switch to: the list icon while
            // the grid is shown.
            headerView.findViewById<AppCompatImageButton>(R.id.btnGridListSwitch).setImageResource(R.drawable.ic_view_list_24dp)

            val layoutManager = GridLayoutManager(context, noColumns)
            val partsList = view!!.findViewById<RecyclerView>(R.id.partsRecyclerView)
            partsList.layoutManager = layoutManager
            val dividerItemDecoration = DividerItemDecoration(partsList.context, DividerItemDecoration.HORIZONTAL)
            dividerItemDecoration.setDrawable(activity!!.getDrawable(R.drawable.list_divider))
            // The divider is kept so that the next reload removes it before adding its own.
            view!!.findViewById<RecyclerView>(R.id.partsRecyclerView).addItemDecoration(dividerItemDecoration)
            _dividerItemDecoration = dividerItemDecoration

            // The grid adapter gets the column count so that it can size its cells. Grid mode gets
            // no touch helper, so parts cannot be dragged there.
            view!!.findViewById<RecyclerView>(R.id.partsRecyclerView).adapter = PartGridRecyclerViewAdapter(_listDataSource!!, bike, noColumns)
        } else {
            view!!.findViewById<RecyclerView>(R.id.partsRecyclerView).setHasFixedSize(false)
            val layoutManager = LinearLayoutManager(context)
            val partsList = view!!.findViewById<RecyclerView>(R.id.partsRecyclerView)
            partsList.layoutManager = layoutManager

            val headerView = view!!.findViewById<View>(R.id.headerLayoutParts)
            headerView.findViewById<AppCompatImageButton>(R.id.btnGridListSwitch).setImageResource(R.drawable.ic_grid_on_24dp)

            // The list adapter receives _isReordering and this fragment, so its reorder behaviour
            // follows the flag as it was at this reload.
            val adapter = PartsListRecyclerViewAdapter(_listDataSource!!, bike, _isReordering, this)
            view!!.findViewById<RecyclerView>(R.id.partsRecyclerView).adapter = adapter

            // A new ItemTouchHelper is attached each time list mode is built, and the adapter
            // keeps a reference to it in touchHelper; the next reload detaches it.
            val callback = SwipeAndDragHelper(adapter)
            val touchHelper = ItemTouchHelper(callback)
            adapter.setTouchHelper(touchHelper)
            touchHelper.attachToRecyclerView(view!!.findViewById<RecyclerView>(R.id.partsRecyclerView))
            _touchHelper = touchHelper
        }
    }

    /**
     * Binds the search field, the add button, the layout switch and the reorder button. It runs
     * once, from onViewCreated, after the view exists.
     */
    private fun bindActionEvents() {

        view!!.findViewById<SearchView>(R.id.txtSearch).setOnCloseListener(object: SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                // Closing the search returns to the bike's full sorted parts list.
                _listDataSource = bike.sortedParts()
                reloadPartListAdapter()
                Utils.hideKeyboard(context!!)
                return true
            }
        })

        view!!.findViewById<SearchView>(R.id.txtSearch).setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            // The filter runs only on submit. It starts from the sorted parts and keeps parts
            // whose name, or any attribute's value or name, contains the query, ignoring case. For
            // example, "shim" keeps a part named "Shimano chain" or a part with an attribute value
            // "SHIMANO".
            override fun onQueryTextSubmit(query: String): Boolean {

                val filteredPartsQuery = bike.sortedParts().where()
                filteredPartsQuery.
                        contains("name", query, Case.INSENSITIVE).or().
                        contains("attributes.value", query, Case.INSENSITIVE).or().
                        contains("attributes.name", query, Case.INSENSITIVE)

                // The filtered RealmResults replaces the data source. After this, photo request
                // codes count positions in this filtered list.
                _listDataSource = filteredPartsQuery.findAll()
                reloadPartListAdapter()
                Utils.hideKeyboard(context!!)
                AnalysticsService.logCustomEventName("Spare Parts Searched", context!!)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Typing does not filter. Only clearing the text restores the full sorted list;
                // other edits wait for submit.
                if (newText.isEmpty()) {
                    _listDataSource = bike.sortedParts()
                    reloadPartListAdapter()
                }
                return true
            }
        })

        // Opens a dialog asking for a part name. Only its Save button creates a part.
        view!!.findViewById<FloatingActionButton>(R.id.btnAddPart).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                Utils.vibrate(view.context)

                val inflater: LayoutInflater = LayoutInflater.from(view.context)
                val partTypeDialogView = inflater.inflate(R.layout.dialog_new_part, null)

                val btnSave = partTypeDialogView.findViewById<AppCompatButton>(R.id.btnSavePart)
                val txtPartName = partTypeDialogView.findViewById<EditText>(R.id.txtPartName)

                txtPartName.requestFocus()

                val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(view.context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
                dialogBuilder.setView(partTypeDialogView)

                val dialog = dialogBuilder.create()

                btnSave.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(view: View) {
                        Utils.vibrate(view.context)

                        if (bike.isInventory) {
                            AnalysticsService.logCustomEventName("Spare Part added", context!!)
                        } else {
                            AnalysticsService.logNewBikePartAdded(null, context!!)
                        }

                        // The part is created, added to the bike and renumbered in one
                        // transaction, so the change listener sees a single finished change.
                        RealmService.executeInTransaction {
                            val part = RealmService.Factory.createPart()
                            part.name = txtPartName.text.toString()
                            // The high sortOrder is given to the new part before
                            // bike.redoPartsSortOrder() renumbers the bike's parts.
                            part.sortOrder = 9999

                            // An empty name is not rejected. Whatever text is in the field becomes
                            // the part name.
                            bike.parts.add(part)

                            bike.redoPartsSortOrder()
                        }

                        // Scrolls to the last position of the bike's parts list. When a search
                        // filter is active, that index can differ from the row count on screen.
                        getView()!!.findViewById<RecyclerView>(R.id.partsRecyclerView).scrollToPosition(bike.parts.size - 1)

                        dialog.dismiss()
                    }
                })

                txtPartName.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                        when (actionId) {
                            // The keyboard's Done action only closes the dialog. It does not save
                            // the typed name.
                            EditorInfo.IME_ACTION_DONE -> {
                                dialog.dismiss()

                                return true
                            }

                            else -> return false
                        }
                    }
                })

                // The keyboard is shown once the dialog is on screen. The dismiss listener hides
                // it again, whichever way the dialog closes.
                dialog.setOnShowListener(object : DialogInterface.OnShowListener {
                    override fun onShow(dialogInterface: DialogInterface) {
                        Utils.showKeyboard(txtPartName)
                    }
                })

                dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialogInterface: DialogInterface) {
                        Utils.hideKeyboard(view.context)
                    }
                })

                dialog!!.getWindow()!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)

                dialog.show()
            }
        })

        val headerView = view!!.findViewById<View>(R.id.headerLayoutParts)
        // Flips between grid and list, stores the new mode as the default for later visits, and
        // rebuilds the adapter.
        headerView.findViewById<AppCompatImageButton>(R.id.btnGridListSwitch).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                Utils.vibrate(view.context)

                _isGridMode = !_isGridMode

                if (_isGridMode) {
                    AnalysticsService.logCustomEventName("Parts List viewed", view.context)
                } else {
                    AnalysticsService.logCustomEventName("Parts Pictures viewed", view.context)
                }

                BRSettings.shared.partGridByDefault = _isGridMode

                reloadPartListAdapter()
            }
        })

        val reorderHeaderView = view!!.findViewById<View>(R.id.headerLayoutParts)
        // Toggles reorder mode. On entering it, the keyboard is hidden, list mode is forced, and
        // the layout switch and add button are hidden. On leaving it, those controls come back.
        reorderHeaderView.findViewById<AppCompatImageButton>(R.id.btnReorderPart).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                Utils.vibrate(view.context)

                // Hides any open keyboard, such as one from the search field, before the list
                // changes mode.
                val inputManager = activity?.let { activity?.getSystemService(Context.INPUT_METHOD_SERVICE) } as InputMethodManager
                inputManager.hideSoftInputFromWindow(getView()?.getWindowToken(), 0)

                _isReordering = !_isReordering

                if (_isReordering) {

                    // Dragging works only in list mode, because only list mode gets a touch
                    // helper. The grid flag is cleared here without writing the preference, so the
                    // saved default stays unchanged.
                    if(_isGridMode) {
                        _isGridMode = false
                        reloadPartListAdapter()
                    }

                    val headerView = getView()!!.findViewById<View>(R.id.headerLayoutParts)
                    headerView.findViewById<AppCompatImageButton>(R.id.btnGridListSwitch).visibility = View.GONE

                    headerView.findViewById<AppCompatImageButton>(R.id.btnReorderPart).setImageResource(R.drawable.ic_check_24dp)

                    val collapsingToolbarLayout: CollapsingToolbarLayout = headerView.findViewById(R.id.collapsing_toolbar)
                    // While reordering, the toolbar title reads "reorder". The else branch
                    // restores _screenTitle.
                    collapsingToolbarLayout.title = getString(R.string.reorder)

                    getView()!!.findViewById<FloatingActionButton>(R.id.btnAddPart).hide()

                    if (bike.isInventory) {
                        AnalysticsService.logCustomEventName("Spare Parts reordered", context!!)
                    } else {
                        AnalysticsService.logCustomEventName("Bike Parts reordered", context!!)
                    }
                }
                else
                {
                    val headerView = getView()!!.findViewById<View>(R.id.headerLayoutParts)
                    headerView.findViewById<AppCompatImageButton>(R.id.btnGridListSwitch).visibility = View.VISIBLE

                    // Leaving reorder mode does not switch back to grid mode, even if the grid was
                    // shown before reordering started.
                    headerView.findViewById<AppCompatImageButton>(R.id.btnReorderPart).setImageResource(R.drawable.reorder)

                    val collapsingToolbarLayout: CollapsingToolbarLayout = headerView.findViewById(R.id.collapsing_toolbar)
                    collapsingToolbarLayout.title = _screenTitle

                    getView()!!.findViewById<FloatingActionButton>(R.id.btnAddPart).show()
                }

                // The final reload rebuilds the list adapter with the new _isReordering value.
                // When entering from grid mode, this is the second reload of the same click.
                reloadPartListAdapter()
            }
        })
    }

    /**
     * Realm throws when listeners are used on unmanaged objects, so listeners are removed only for
     * a managed bike. Every listener on the parts list is removed, not just the one this fragment
     * added.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (bike.isManaged) {
            bike.parts.removeAllChangeListeners()
        }
    }

    /**
     * The layout must contain every view id that onViewCreated and the handlers look up through
     * view!!.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_bike_parts, container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request codes below 1000 carry a gallery pick for the part at that index in the list
        // shown (possibly search-filtered); codes from 1000 up carry a camera shot for index
        // requestCode - 1000. For example, 1003 means the camera photo for the fourth part.
        if (requestCode < 1000) {
            // A cancelled pick arrives with null data and is ignored. An IOException while
            // decoding the picked image is reported to Crashlytics and nothing is saved.
            if (data != null) {
                val contentURI = data.data
                try {
                    val photoFromGallery = MediaStore.Images.Media.getBitmap(activity?.contentResolver, contentURI)
                    // The request code is used directly as the row index into the current data
                    // source.
                    saveNewBitmap(photoFromGallery, _listDataSource!![requestCode]!!)

                } catch (e: IOException) {
                    Crashlytics.logException(e)
                }
            }
        } else if (requestCode >= 1000) {
            val partPosition = requestCode - 1000

            // The camera result is read from the "data" extra as a Bitmap. If there are no extras,
            // nothing is saved.
            if (data?.extras != null) {

                val photoFromCamera = data.extras!!.get("data") as Bitmap
                saveNewBitmap(photoFromCamera, _listDataSource!![partPosition]!!)
            }
        }

    }

    /**
     * Turns a picked or captured bitmap into stored photo bytes for one part, then refreshes
     * whichever adapter is showing.
     */
    fun saveNewBitmap(bitmap: Bitmap, part: BRBikePart) {

        // The bitmap is resized by BRBitmapUtil before compression, so the stored bytes come from
        // the reduced image, not the full-size one.
        val reducedBitmap = BRBitmapUtil.resizeBitmapForStorage(bitmap)

        val stream = ByteArrayOutputStream()
        // JPEG at quality 100: some of the size saving comes from the resize, not from the
        // compression level.
        reducedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val photoData = stream.toByteArray()

        RealmService.executeInTransaction {
            part.photoData = photoData
            // The thumbnail is cleared in the same transaction as the new photo, so an old
            // thumbnail is never kept alongside a new photo.
            part.photoDataThumbnail = null
        }

        // Notifies the adapter directly as well, because the change listener watches the parts
        // list, and an edit to a part's own fields may not reach it.
        view!!.findViewById<RecyclerView>(R.id.partsRecyclerView).adapter?.notifyDataSetChanged()
    }

    /**
     * Returns the help page as an HTML string for BRFragmentManager.displayHelp. Spanish is
     * checked first, then French, and English is returned otherwise. trimIndent strips the shared
     * leading indentation of the raw strings.
     */
    fun helpText(): String {
        if (BikeRepairApp.isSpanishLocal()) {
            return """
                <p><strong>Piezas</strong></p>
                <ul>
                <li>Puede tocar el nombre de la pieza, el nombre del atributo y el valor del atributo para cambiarlos.</li>
                <li>Cada pieza tiene su propia lista de recordatorios de tareas e historial de mantenimiento.</li>
                <li>Cuando agrega una bicicleta, obtiene una lista de piezas predefinidas que ya están vinculadas a un tipo de pieza, que le da un icono de pieza predeterminado y una lista de recomendaciones de recordatorio.</li>
                <li>Cuando creas una nueva pieza, debes asignarle un tipo de pieza.
                <ul>
                <li>Toque el icono de 3 puntos, luego "Cambie el tipo de pieza"</li>
                </ul>
                </li>
                <li>Puede eliminar fácilmente cualquier parte presionando el icono de 3 puntos, luego "Eliminar la pieza".</li>
                </ul>
                <p><strong>Atributos</strong></p>
                <ul>
                <li>Cada parte tiene su propia lista de atributos.</li>
                <li>Puede cambiar el nombre y el valor de cada atributo, incluso los predeterminados.</li>
                <li>Desliza el dedo hacia la izquierda en un atributo para eliminarlo.</li>
                <li>Para el nuevo atributo: toque el icono de 3 puntos, luego "Anadir el item".</li>
                </ul>
                <p><strong>Icono</strong></p>
                <ul>
                <li>Puede cambiarlo presionando el ícono de 3 puntos, luego "Cambiar foto".</li>
                <li>Tenga en cuenta que las fotos se redimensionan a 1300px de ancho para reducir el espacio en el disco.</li>
                <li>Si cambió la foto de una pieza, al tocar el icono se ampliará.</li>
                <li>No puede hacer zoom en el icono predeterminado.</li>
                </ul>
                <p><strong>Activar el odómetro</strong></p>
                <ul>
                <li>Puede activar un odómetro para cada parte individual.</li>
                <li>Si desea modificar el valor del odómetro manualmente, debe desactivarlo, luego reactivándolo le permitirá modificarlo.</li>
                <li>La distancia se calculará cuando agregue una lectura del odómetro en el nivel de detalle de la bicicleta, ya sea por Strava o manualmente.</li>
                <li>Si desea eliminar completamente el odómetro de una pieza, actívelo con un valor de 0 y luego desactívelo.</li>
                </ul>
                <p><strong>Retirar</strong></p>
                <ul>
                <li>Esta característica le permite eliminar una parte de una bicicleta y mantener su información.</li>
                <li>Si utiliza las piezas de repuesto, la aplicación le pedirá que las mueva allí. De lo contrario, aparecerá en la parte inferior de la lista de piezas con un aspecto diferente.</li>
                <li>Esto es útil si reemplaza un desviador y conserva el anterior. Aún tendrás el odómetro y su historial de mantenimiento.</li>
                <li>O quieres comparar el neumático nuevo con el viejo (como el que duró más).</li>
                </ul>
            """.trimIndent() // Language is Spanish
        }

        // This check is reached only when the Spanish check fails.
        if (BikeRepairApp.isFrenchLocal()) {
            return """
                <p><strong>Pièces</strong></p>
                <ul>
                <li>Vous pouvez appuyer sur le nom de la pièce, le nom de l'attribut et la valeur de l'attribut pour les modifier.</li>
                <li>Chaque pièces a sa propre liste de rappels de tâche et d'historique d'entretien.</li>
                <li>Lorsque vous ajoutez un vélo, vous obtenez une liste de pièces prédéfinies qui sont déjà liées à un type de pièce, ce qui vous donne une icône de pièce par défaut et une liste de recommandations de rappel.</li>
                <li>Lorsque vous créez une nouvelle pièce, vous devriez lui attribuer un type.
                <ul>
                <li>Appuyez sur l'icône 3 points, puis sur "Changer le type de pièce".</li>
                </ul>
                </li>
                <li>Vous pouvez facilement supprimer n’importe quelle pièce en cliquant sur l’icône 3 points, puis sur "Supprimer la pièce".</li>
                </ul>
                <p><strong>Les attributs</strong></p>
                <ul>
                <li>Chaque pièces a sa propre liste d'attributs.</li>
                <li>Vous pouvez modifier le nom et la valeur de chaque attribut, même ceux par défaut.</li>
                <li>Glissez à gauche sur un attribut pour le supprimer.</li>
                <li>Nouvel attribut: appuyez sur l’icône 3 points, puis sur "Ajouter un attribut".</li>
                </ul>
                <p><strong>Icône</strong></p>
                <ul>
                <li>Vous pouvez le changer en appuyant sur l’icône 3 points, puis "Changer la photo".</li>
                <li>N'oubliez pas que les photos sont redimensionnées à une largeur de 1300 pixels pour réduire l'espace sur disque.</li>
                <li>Si vous avez modifié la photo d'une pièce, il suffit d'appuyer sur l'icône pour l'agrandir.</li>
                <li>Vous ne pouvez pas agrandir une icône par défaut.</li>
                </ul>
                <p><strong>Activer l'odomètre</strong></p>
                <ul>
                <li>Vous pouvez activer un odomètre pour chaque pièce.</li>
                <li>Si vous souhaitez modifier la valeur de l'odomètre manuellement, vous devez le désactiver, puis le réactiver vous permettra de le modifier.</li>
                <li>La distance est calculée lorsque vous ajoutez une lecture d'odomètre au niveau du détail du vélo, que ce soit par Strava ou manuellement.</li>
                <li>Si vous souhaitez supprimer complètement l'odomètre d'une pièce, activez-le avec la valeur 0, puis désactivez-le.</li>
                </ul>
                <p><strong>Mettre à la retraite</strong></p>
                <ul>
                <li>Cette fonctionnalité vous permet de retirer une pièce d'un vélo tout en conservant ses informations.</li>
                <li>Si vous utilisez les pièces de rechange, l'application vous demandera de le déplacer. Sinon, elle apparaîtra au bas de votre liste de pièces avec un aspect différent.</li>
                <li>Ceci est utile si vous remplacez un dérailleur et conservez l’ancien. Vous aurez toujours l'odomètre et son historique d'entretien.</li>
                <li>Ou vous voulez comparer un nouveau pneu avec l’ancien pour savoir celui qui a duré plus longtemps.</li>
                </ul>
            """.trimIndent() // Language is French
        }

        // Returned whenever neither the Spanish nor the French check matches.
        return """
            <p><strong>Parts</strong></p>
            <ul>
            <li>You can tap on the part name, attribute name and attribute value to change them.</li>
            <li>Each part has its own list of task reminders and maintenance history.</li>
            <li>When you add a bike, you get a list of predefined parts that are already linked to a part type, which&nbsp;gives you a default part icon and a list of reminder recommendations.</li>
            <li>When you create a new part, you should assign it a part type.
            <ul>
            <li>Tap the 3 dots icon, then "Change Part Type".</li>
            </ul>
            </li>
            <li>You can easily remove any part by taping the 3 dots icon, then "Remove Part".</li>
            </ul>
            <p><strong>Attributes</strong></p>
            <ul>
            <li>Every part has its own list of attributes.</li>
            <li>You can change the name and the value of each attribute, even the default ones.</li>
            <li>Swipe left on an attribute to delete it.</li>
            <li>For new attribute: tap the 3 dots icon, then "Add Attribute".</li>
            </ul>
            <p><strong>Icon</strong></p>
            <ul>
            <li>You can change it by taping the 3 dots icon, then "Change Photo".</li>
            <li>Keep in mind that photos are resized to 1300px width to reduce space on disk.</li>
            <li>If you changed the photo of a part, taping the icon will zoom it.</li>
            <li>You cannot zoom in the default icon.</li>
            </ul>
            <p><strong>Activate Odometer:</strong></p>
            <ul>
            <li>You can activate an odometer for each individual part.</li>
            <li>If you wish to modify the value of the odometer manually, you must deactivate it, then reactivating it will allow you to modify it.</li>
            <li>Distance will be calculated when you add an odometer reading at the bike detail level, either by Strava or manually.</li>
            <li>If you wish to completely remove the odometer of a part, activate it with a value of 0, then deactivate it.</li>
            </ul>
            <p><strong>Retire</strong></p>
            <ul>
            <li>This features allows you to remove a part from a bike and keep its information.</li>
            <li>If you use the Spare Parts, the app will ask you to move it there. Otherwise it will appear at the bottom of your parts list with a different look.</li>
            <li>This is useful if you replace a derailleur and keep the old one. You'll still have the odometer and its maintenance history.</li>
            <li>Or you want to compare the new tire with the old (like which one lasted longer).</li>
            </ul>
            """.trimIndent() // Fallback: language is English
    }
}
