/*
 * Shows the user's bikes as a grid fed by a live Realm query, with a collapsing header that holds
 * a Strava connect button and an overflow button. onViewCreated sets up the grid and header, loads
 * the bikes, wires the buttons and registers one local broadcast receiver. It then runs any
 * previous-version data migration before its completion prompt. Strava broadcasts redraw only the
 * header, while Realm-source and settings broadcasts rerun loadData, which swaps the query and its
 * change listener. Imports return through onActivityResult, exports run on a one-thread coroutine
 * dispatcher, and onDestroyView drops the Realm listeners and the receiver registration.
 */
package pelrelin.bikerepair.UI.TabFragments.MyBikes

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import pelrelin.bikerepair.Commom.AnalysticsService
import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.BikeRepairApp
import pelrelin.bikerepair.Commom.MigrationService
import pelrelin.bikerepair.Commom.StravaService
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.R
import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.RealmService
import pelrelin.bikerepair.UI.BaseActivity

import com.pelrelin.bikerepair.UI.BRFragmentManager

import io.realm.RealmChangeListener
import io.realm.RealmResults

import kotlinx.android.synthetic.main.fragment_my_bikes.view.*

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout

class MyBikesFragment : Fragment() {

	/**
	 * Live results currently shown by the grid, or null before the first loadData. Each instance
	 * carries a change listener, so it must lose that listener before it is replaced or the view
	 * is destroyed.
	 */
	private var _bikes: RealmResults<BRBike>?= null
	/**
	 * Set once in onViewCreated. The same count goes to both the GridLayoutManager and the
	 * adapter, so the two always agree.
	 */
	private var numberOfColumns = 2
	/**
	 * Request code that onActivityResult matches. Whatever starts the file picker for an import
	 * has to use this value, or the result is ignored.
	 */
	val IMPORT_FILE_RESULT = 334

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Portrait gives 3 columns on extra-large or large screens and 2 on anything else.
		// Landscape always ends at 2: an extra-large landscape screen fails the first test, and
		// both inner landscape branches yield 2.
		context!!.let {
			numberOfColumns = if (Utils.screenIsXLarge(it) && !Utils.screenIsLanscape(it)) {
				3
			} else {
				if (Utils.screenIsLarge(it)) {
					if (!Utils.screenIsLanscape(it)) 3 else 2
				} else {
					2
				}
			}
		}

		AnalysticsService.logSimpleContentViewName("My Bikes Viewed", context!!)
		val layoutManager = GridLayoutManager(context, numberOfColumns)
		// this.view is non-null here because onViewCreated runs after onCreateView has returned
		// the inflated layout.
		this.view!!.bikesRecyclerView.layoutManager = layoutManager
		this.view!!.headerLayout.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title = getString(R.string.MyBikes)
		updateHeaderImage()

		this.view!!.headerLayout.findViewById<AppCompatImageButton>(R.id.btnMore).visibility = View.VISIBLE
		this.view!!.headerLayout.findViewById<AppCompatImageButton>(R.id.btnMore).setOnClickListener(MyBikesOverflowClickListener(this))
		refreshStravaHeader()

		// A HORIZONTAL DividerItemDecoration draws its drawable after each item along the
		// horizontal axis, so in this grid it separates the columns rather than the rows.
		val itemDecor = DividerItemDecoration(this.view!!.bikesRecyclerView.context, DividerItemDecoration.HORIZONTAL)
		itemDecor.setDrawable(activity!!.getDrawable(R.drawable.list_divider))
		this.view!!.bikesRecyclerView.addItemDecoration(itemDecor)
		// loadData runs before the receivers are registered, so the first query and adapter exist
		// before any broadcast can ask for a reload.
		loadData()
		bindActionEvents()
		// The same receiver object is registered under three filters. The single
		// unregisterReceiver call in onDestroyView removes all three registrations.
		LocalBroadcastManager.getInstance(context!!).registerReceiver(broadCastReceiver, IntentFilter(StravaService.BROADCAST_TAG))
		LocalBroadcastManager.getInstance(context!!).registerReceiver(broadCastReceiver, IntentFilter(RealmService.REALM_SOURCE_CHANGED_TAG))
		LocalBroadcastManager.getInstance(context!!).registerReceiver(broadCastReceiver, IntentFilter(BRSettings.BROADCAST_SETTINGS_CHANGED))
		// Runs after loadData and the receiver registration. Once migration is settled, the user
		// is offered the server sync.
		migratePreviousVersionDataIfNeeded(ServerSyncPrompt(this))
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Cancelled pickers, other request codes and results without an Intent fall through with
		// no dialog and no toast.
		if (requestCode == IMPORT_FILE_RESULT && resultCode == Activity.RESULT_OK && data != null) {
			val uri: Uri = data.data as Uri
			Utils.showLoadingDialog(true, context!!)
			val migrationService = MigrationService()
			// The callback argument is null on success and non-null on failure. The loading dialog
			// is closed before either toast, so it never stays open after the import reports back.
			migrationService.importFile(uri, context!!, {
				Utils.showLoadingDialog(false, context!!)
				if (it == null) {
					Toast.makeText(context,context!!.getString(R.string.importSucessfull), Toast.LENGTH_LONG).show()
				} else {
					Toast.makeText(context,context!!.getString(R.string.invalidImportFile), Toast.LENGTH_LONG).show()
				}
			})
		}
	}

	/**
	 * The asset name comes from the bike type setting: a short type of X asks Utils for
	 * X_my_bikes_header.jpg. loadData calls this again, so a settings broadcast also refreshes the
	 * image.
	 */
	fun updateHeaderImage() {
		view!!.headerLayout.findViewById<ImageView>(R.id.headerImage).setImageBitmap(Utils.getBitmapForHeaderImage("${BRSettings.shared.shortBikeType()}_my_bikes_header.jpg", context!!))
	}

	/**
	 * There are three paths. If the flag is already set, completionBlock runs at once. If it is
	 * unset and no previous data exists, the flag is set and completionBlock runs. Otherwise a
	 * loading dialog appears and completionBlock is handed to MigratePreviousVersionDataTask
	 * instead of being called here, and this method leaves the flag unchanged on that path.
	 */
	fun migratePreviousVersionDataIfNeeded(completionBlock: () -> Unit) {
		if (!BRSettings.shared.isPreviousVersionDataMigrated) {
			val migrationService = MigrationService()
			if (migrationService.previousVersionFileExistWithData) {
				val baseActivity = activity as BaseActivity
				Utils.showLoadingDialog(true,  baseActivity, getString(R.string.migrationPreviousVersionData))
				// newFixedThreadPoolContext creates a new thread on every call. invokeOnCompletion
				// closes it after the job ends, whether it succeeded, failed or was cancelled, so
				// the thread is released.
				val dispatcher = newFixedThreadPoolContext(nThreads = 1, name = "convertingData")
				launch (dispatcher) {
					MigratePreviousVersionDataTask(this@MyBikesFragment, migrationService, baseActivity, completionBlock).run()
				}.invokeOnCompletion { dispatcher.close() }
			} else {
				BRSettings.shared.isPreviousVersionDataMigrated = true
				completionBlock()
			}
		} else {
			completionBlock()
		}
	}

	private fun bindActionEvents() {
		view!!.btnAddBike.setOnClickListener {
			Utils.vibrate(context!!)
			// The bike is created inside a Realm transaction. If it matches the current query, the
			// change listener from loadData refreshes the grid, so nothing here touches the
			// adapter.
			RealmService.executeInTransaction(NewBikeDetailAction)
			AnalysticsService.logCustomEventName("Bike added", it.context)
		}
		// The inventory opens like a bike; BRFragmentManager shows it as its parts list.
		view!!.btnSpareParts.setOnClickListener {
			Utils.vibrate(context!!)
			// When there is no inventory bike, the tap does nothing beyond the vibration.
			RealmService.getInventoryBike()?.let { BRFragmentManager.openBikeDetail(it) }
		}
	}

	/**
	 * Order matters: the old results lose their listener, a new query is made, the listener is
	 * attached, and only then is a new adapter built on those results.
	 */
	fun loadData() {
		updateHeaderImage()
		// Spare-parts visibility decides which bikes are queried, so this is re-run whenever the
		// settings broadcast arrives; the listener of the results it replaces goes with them.
		_bikes?.removeAllChangeListeners()
		// enableSpareParts is passed into the query, so changing that setting changes which bikes
		// appear once the settings broadcast reruns this.
		_bikes = RealmService.getBikes(BRSettings.shared.enableSpareParts)
		_bikes!!.addChangeListener(RealmChangeListener<RealmResults<BRBike>> { results ->
			_bikes = results
			// The listener notifies whichever adapter is attached at that moment; the safe call
			// makes it a no-op when none is set.
			view!!.bikesRecyclerView.adapter?.notifyDataSetChanged()
		})

		// A fresh adapter is created on every reload and replaces the previous one on the
		// RecyclerView.
		view!!.bikesRecyclerView.adapter = MyBikesRecyclerViewAdapter(_bikes!!, numberOfColumns)

		val inventoryBike = RealmService.getInventoryBike()
		// The count only shows when spare parts are enabled and the inventory bike exists; for
		// example, four parts gives the spareParts string followed by " (4)". Otherwise the label
		// keeps whatever text it already had.
		if (inventoryBike != null && BRSettings.shared.enableSpareParts) {
			view!!.btnSpareParts.text = "${getString(R.string.spareParts)} (${inventoryBike.parts.size})"
		}
	}

	/**
	 * Actions are matched by equality, so a null intent or any other action matches no branch and
	 * is ignored. Realm-source and settings changes both need a full requery, while Strava changes
	 * only affect the header.
	 */
	val broadCastReceiver = object : BroadcastReceiver() {
		override fun onReceive(contxt: Context?, intent: Intent?) {
			when (intent?.action) {
				StravaService.BROADCAST_TAG -> {
					refreshStravaHeader()
				}
				RealmService.REALM_SOURCE_CHANGED_TAG -> {
					loadData()
				}
				BRSettings.BROADCAST_SETTINGS_CHANGED -> {
					loadData()
				}
			}
		}
	}

	fun refreshStravaHeader() {
		// Connected and disconnected states use different images and click handlers. A connected
		// tap opens MyBikesStravaHeaderClickListener; a disconnected tap opens the authorize page
		// and logs the tap.
		if (StravaService.connected) {
			view!!.headerLayout.findViewById<AppCompatImageButton>(R.id.straveConnectButton).setImageResource(R.drawable.btn_powered_strava_grey)
			view!!.headerLayout.findViewById<AppCompatImageButton>(R.id.straveConnectButton).setOnClickListener(MyBikesStravaHeaderClickListener(this))
		} else {
			view!!.headerLayout.findViewById<AppCompatImageButton>(R.id.straveConnectButton).setImageResource(R.drawable.btn_strava_connectwith_orange)
			view!!.headerLayout.findViewById<AppCompatImageButton>(R.id.straveConnectButton).setOnClickListener({
				BRFragmentManager.openWebPage(StravaService.authorizeURL())
				AnalysticsService.logSimpleContentViewName("Strava Connect tapped", context!!)
			})
		}
		// Shown in both states; only the image and the click handler differ between them.
		view!!.headerLayout.findViewById<AppCompatImageButton>(R.id.straveConnectButton).visibility = View.VISIBLE
	}

	override fun onCreateView(
			inflater: LayoutInflater, container: ViewGroup?,
			savedInstanceState: Bundle?
	): View? {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_my_bikes, container, false)
	}

	/**
	 * Dropping the listeners and the receiver here stops callbacks that use view!! from firing
	 * after the view is gone. They are registered again in the next onViewCreated.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		_bikes?.removeAllChangeListeners()
		LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadCastReceiver)
	}

	/**
	 * This method only shows the loading dialog and starts exportBikes on a dedicated one-thread
	 * dispatcher, which is closed when the job completes. It gives exportBikes the activity and
	 * the target path.
	 */
	internal fun downloadBikes() {
		val baseActivity = activity as BaseActivity
		Utils.showLoadingDialog(true, context!!)
		// The backup file sits in the app's external files subfolder DATA with a fixed name; for
		// example, a DATA directory of D gives D/BikeRepairDataBackup.br.
		val path = "${context!!.getExternalFilesDir("DATA").path}/BikeRepairDataBackup.br"
		val dispatcher = newFixedThreadPoolContext(nThreads = 1, name = "headerLayout.btnMore.setOnClickListener")
		launch (dispatcher) {
			exportBikes(path, baseActivity)
		}.invokeOnCompletion { dispatcher.close() }
	}

	/**
	 * Returns the help page as an HTML string. The French locale check comes first, then Spanish,
	 * and any other locale falls back to English. All three versions cover the same sections:
	 * Strava, download, import, spare parts and deleting bikes.
	 */
	fun helpText(): String {
		if (BikeRepairApp.isFrenchLocal())
			return "<p><strong>Connect with Strava</strong></p>\n" +
			"<ul>\n" +
			"<li>Si vous utilisez Strava pour enregistrer vos sorties à vélo, vous devez déjà savoir que vous pouvez ajouter des vélos à Mon matériel dans vos Paramètres de Strava.</li>\n" +
			"<li>Si vous autorisez Mécano Vélo à se connecter à votre Strava, cela vous permettra d'associer votre vélo à sa contrepartie Strava.</li>\n" +
			"<li>Lorsque l'application démarre, elle télécharge la dernière lecture d'odomètre pour chaque vélo et calcule la distance parcourue depuis la dernière entrée.</li>\n" +
			"<li>L'application met également à jour l'odomètre de chaque pièce, vous donnant une usure précise de celle-ci.</li>\n" +
			"<li>Vous devez activer l'odomètre pour chaque pièce que vous souhaitez suivre l'usure.</li>\n" +
			"<li>Pourquoi faire ça?\n" +
				"<ul>\n" +
					"<li>Vous voulez savoir combien de temps un pneu a duré.</li>\n" +
					"<li>Vous souhaitez vous rappeler de vérifier l'usure de votre chaîne afin de la remplacer à temps, avant que d'autres pièces ne s'usent.</li>\n" +
					"<li>Vous souhaitez vous rappeler d’exécuter des tâches spécifiques sur votre vélo, telles que l’entretien de la suspension, la vérification des pièces, etc.</li>\n" +
					"<li>Nous fournissons également une liste de recommandations pour chaque pièce.</li>\n" +
			"</ul>\n" + "</li>\n" + "</ul>\n" +
			"<p><strong>Télécharger</strong></p>\n" +
			"<ul>\n" +
				"<li>Cela créera un fichier texte  avec toutes vos données.</li>\n" +
				"<li>Vous pouvez le conserver en tant que sauvegarde externe ou l'envoyer à un autre appareil pour l'importer.</li>\n" +
			"</ul>\n" +
			"<p><strong>Importer à partir d'un fichier</strong></p>\n" +
			"<ul>\n" +
				"<li>Seuls les fichiers téléchargés avec la version Android peuvent être importés. Même les fichiers des versions précédentes.</li>\n" +
				"<li>Les fichiers de la version iOS ne sont pas compatibles.</li>\n" +
				"<li>Si vous cherchez un moyen de transférer vos vélos d'iOS à Android, vous devez utiliser notre serveur. Voir les Préférences de l'application à partir de l'onglet Accueil." +
					"<ul>\n" +
					"<li>Connectez-vous d'abord à notre serveur à partir d'iOS et attendez que tout soit téléversé.</li>\n" +
					"<li>Ensuite, connectez-vous à notre serveur à partir d'Android en utilisant les mêmes informations d'identification et tous vos vélos seront téléchargés.</li>\n" +
				"</ul>\n" + "</li>\n" + "</ul>\n" +
			"<p><strong>Pièces de rechange</strong></p>\n" +
			"<ul>\n" +
				"<li>Vous pouvez masquer l'élément Pièces de rechange si vous ne l'utilisez pas. C'est dans les Préférences de l'application, à partir de l'onglet Accueil.</li>\n" +
			"</ul>\n" +
			"<p><strong>Comment supprimer des vélos</strong></p>\n" +
			"<ul>\n" +
				"<li>Appuyez longuement sur un vélo pour le supprimer.</li>"
		else if (BikeRepairApp.isSpanishLocal())
			return "<p><strong>Connect with Strava</strong></p>\n" +
					"<ul>\n" +
					"<li>Si usa Strava para registrar sus viajes, debe saber que puede agregar bicicletas a in Mi equipo en la Configuración de Strava.</li>\n" +
					"<li>Si autoriza que Bici Repair se conecte a su Strava, le permitirá vincular su bicicleta a su cota de Strava.</li>\n" +
					"<li>Cuando se inicie la aplicación, descargará la última lectura del odómetro para cada bicicleta y calculará la distancia recorrida desde la última entrada.</li>\n" +
					"<li>La aplicación también actualiza el odómetro de cada parte individual, brindándole un desgaste preciso de sus partes.</li>\n" +
					"<li>Debe activar el odómetro para cada parte que desee rastrear el desgaste..</li>\n" +
					"<li>¿Por qué hacer eso?\n" +
					"<ul>\n" +
					"<li>Quieres saber cuánto duró un neumático específico.</li>\n" +
					"<li>Desea que se le recuerde revisar el desgaste de su cadena para reemplazarla a tiempo, antes de que se desgasten otras partes</li>\n" +
					"<li>Desea que se le recuerde realizar tareas específicas en su bicicleta, como el mantenimiento de la suspensión, la verificación de piezas, etc.</li>\n" +
					"<li>También proporcionamos una lista de recomendaciones para cada parte.</li>\n" +
					"</ul>\n" + "</li>\n" + "</ul>\n" +
					"<p><strong>Descargar</strong></p>\n" +
					"<ul>\n" +
					"<li>Esto creará un archivo de texto con todos sus datos.</li>\n" +
					"<li>Puede guardarlo como una copia de seguridad externa o enviarlo a otro dispositivo para importarlo.</li>\n" +
					"</ul>\n" +
					"<p><strong>Importar de un archivo</strong></p>\n" +
					"<ul>\n" +
					"<li>Solo se pueden importar los archivos que descargó con la versión de Android. Incluso los archivos de versiones anteriores.</li>\n" +
					"<li>Los archivos de la versión iOS todavía no son compatibles.</li>\n" +
					"<li>Si está buscando una forma de transferir sus bicicletas de iOS a Android, debe usar nuestro servidor. Ver las Preferencias de la aplicación desde la pestaña Inicio.<ul>\n" +
					"<li>Primero conéctese a nuestro servidor desde iOS y espere a que todo se cargue.</li>\n" +
					"<li>Luego conéctese a nuestro servidor desde Android con las mismas credenciales y todas sus bicicletas se descargarán.</li>\n" +
					"</ul>\n" + "</li>\n" + "</ul>\n" +
					"<p><strong>Piezas de repuesto</strong></p>\n" +
					"<ul>\n" +
					"<li>Puede ocultar el elemento de piezas de repuesto si no lo usa. Está en las Preferencias de la aplicación, desde la pestaña Inicio.</li>\n" +
					"</ul>\n" +
					"<p><strong>Cómo borrar bicicletas</strong></p>\n" +
					"<ul>\n" +
					"<li>Mantenga pulsado en una bicicleta para eliminarlo.</li>"
		else
			return "<p><strong>Connect with Strava</strong></p>\n" +
					"<ul>\n" +
					"<li>If you use Strava to log your rides you must already know that you can add bikes to your gears in your profile settings.</li>\n" +
					"<li>If you authorize Bike Repair to connect to your Strava, it will allow you to link your bike to its Strava couterpart.</li>\n" +
					"<li>When the app starts it will download the latest odometer reading for each bike and calculate the distance made since the last entry.</li>\n" +
					"<li>The app also updates the odometer of each individual part, giving you a precise wear of your parts.</li>\n" +
					"<li>You have to activate the odometer for each part you wish to track the wear.</li>\n" +
					"<li>Why do that?\n" +
					"<ul>\n" +
					"<li>You want to know how long a specific tire lasted.</li>\n" +
					"<li>You want to be reminded to check the wear of your chain in order to replace it in time, before it wears out other parts.</li>\n" +
					"<li>You want to be reminded to execute specific tasks on your bike, like suspension maintenance, verification of parts, etc.</li>\n" +
					"<li>We also provide a list of recommendations for each part.</li>\n" +
					"</ul>\n" + "</li>\n" + "</ul>\n" +
					"<p><strong>Download</strong></p>\n" +
					"<ul>\n" +
					"<li>This will create a text file with all your data.</li>\n" +
					"<li>You can keep it as an external backup or send it to another device for importing.</li>\n" +
					"</ul>\n" +
					"<p><strong>Import from file</strong></p>\n" +
					"<ul>\n" +
					"<li>Only the files you downloaded with the Android version can be imported. Even the files from previous versions.</li>\n" +
					"<li>The files from the iOS version are not compatible yet.</li>\n" +
					"<li>If you are looking for a way to transfer your bikes from iOS to Android, you must use our server. See the Preferences of the app from the Home tab<ul>\n" +
					"<li>First connect to our server from iOS and wait for everything to be uploaded.</li>\n" +
					"<li>Then connect to our server from Android using the same credentials and all your bikes will be downloaded.</li>\n" +
					"</ul>\n" + "</li>\n" + "</ul>\n" +
					"<p><strong>Spare Parts</strong></p>\n" +
					"<ul>\n" +
					"<li>You can hide the Spare Parts item if you don't use it. It's in the Preferences of the app, from the Home tab.</li>\n" +
					"</ul>\n" +
					"<p><strong>How to delete bikes</strong></p>\n" +
					"<ul>\n" +
					"<li>Long press on a bike to delete it.</li>"
	}
}
