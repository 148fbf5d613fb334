/*
 * Keeps the app's single active Realm and chooses between a local on-device realm and a synced
 * realm for the logged-in sync user, exposing whichever is open through realm(). start must run
 * first: it initialises Realm, picks the realm via configRealm and then checks the spare-part
 * inventory bike. Login and logout change the same shared fields, and the nested Factory and the
 * query helpers fall back to realm() when no realm is passed, so they depend on that configuration
 * and on Realm's rule that an instance is used on the thread that opened it. Backup helpers turn
 * bikes into JSON, and migrateLocalToSyncRealm writes that JSON into the synced realm.
 */
package pelrelin.bikerepair.Realm

import android.content.Context
import android.graphics.Bitmap

import pelrelin.bikerepair.Commom.BRSettings
import pelrelin.bikerepair.Commom.PartTemplateFactory
import pelrelin.bikerepair.Commom.StravaBike
import pelrelin.bikerepair.Commom.Utils
import pelrelin.bikerepair.Realm.Model.BRBike
import pelrelin.bikerepair.Realm.Model.BRBikeMaintenanceHistory
import pelrelin.bikerepair.Realm.Model.BRBikeOdometerReading
import pelrelin.bikerepair.Realm.Model.BRBikePart
import pelrelin.bikerepair.Realm.Model.BRBikePartAttribute
import pelrelin.bikerepair.Realm.Model.BRBikePhoto
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDate
import pelrelin.bikerepair.Realm.Model.BRBikeReminderDistance

import io.realm.ObjectServerError
import io.realm.Progress
import io.realm.ProgressListener
import io.realm.ProgressMode
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import io.realm.SyncConfiguration
import io.realm.SyncCredentials
import io.realm.SyncSession
import io.realm.SyncUser

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.util.UUID

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext
import kotlinx.coroutines.experimental.android.UI

import org.json.JSONObject

object RealmService {

    /**
     * Cached by getSyncSession and cleared on logout, so the next user's session is looked up
     * again.
     */
    private var _syncSession: SyncSession?=null
    private var _bikes: RealmResults<BRBike>?=null
    /**
     * Set to true only when configRealm opens the synced realm.
     */
    var _isUsingSyncRealm: Boolean = false
    /**
     * configRealm leaves at most one of _localRealm and _remoteRealm non-null, and realm() relies
     * on that.
     */
    var _localRealm: Realm?=null
    var _remoteRealm: Realm?=null
    /**
     * Kept in a field so the download listener added during migration can remove itself once the
     * transfer completes.
     */
    var _migrationRealmSyncSession: SyncSession?=null


    val syncHost = "203.0.113.10"
    val syncRealmPath = "bikerepair"
    /**
     * Realm expands the ~ path segment to a path for the logged-in user, so each user gets their
     * own synced realm at this server.
     */
    val syncServerURL = "realms://" + syncHost + ":9080/~/" + syncRealmPath
    val syncAuthURL = "https://" + syncHost + ":9080"

    /**
     * Passed to the local configuration; getLocalRealm runs CustomMigration through migrateRealm
     * against this version.
     */
    private val currentSchemaVersion : Long = 1

    val REALM_SOURCE_CHANGED_TAG: String = "com.bikerepair.realmChanged"
    var progressListeners: MutableMap<String, (Boolean, Boolean, Double) -> Unit> = mutableMapOf<String, (Boolean, Boolean, Double) -> Unit>()

    /**
     * Returns whichever realm configRealm opened; when both or neither are set it returns null,
     * and callers that use !! on it then throw.
     */
    fun realm(): Realm? {
        return when {
            _remoteRealm == null && _localRealm != null -> _localRealm
            _remoteRealm != null && _localRealm == null -> _remoteRealm
            else -> null
        }
    }


    //region Factory

    object Factory {

        /**
         * Must run inside a write transaction, as Realm's createObject requires, and uses a random
         * UUID as the primary key. With the template flag, each part template becomes one part and
         * its items become attributes numbered in order, so a template with three items yields
         * attribute sortOrder 0, 1 and 2. Without the flag, the bike has no parts.
         */
        fun createBike(insertDefaultTemplate: Boolean = false, localRealm: Realm?=null): BRBike {

            val realm = localRealm ?: RealmService.realm()!!
            if (insertDefaultTemplate) {
                val bike = realm.createObject<BRBike>(BRBike::class.java, UUID.randomUUID().toString())
                PartTemplateFactory.partTemplates.forEach { partTemplate ->
                    val part = createPart()
                    part.name=partTemplate.name
                    part.sortOrder = partTemplate.sortOrder.toLong()
                    part.partTemplateId = partTemplate.id
                    // Running counter that gives each attribute its position within the part.
                    var cont = 0
                    partTemplate.items.forEach { partTemplateItem ->
                        val partAttribute = createPartAttribute()
                        partAttribute.name = partTemplateItem.name
                        partAttribute.sample = partTemplateItem.sample
                        partAttribute.templateId = partTemplateItem.id
                        partAttribute.sortOrder = cont
                        part.attributes.add(partAttribute)
                        cont++
                    }
                    bike.parts.add(part)
                }

                return bike

            } else{
                return realm?.createObject<BRBike>(BRBike::class.java, UUID.randomUUID().toString()) as BRBike
            }
        }

        fun createPartAttribute(localRealm: Realm?=null): BRBikePartAttribute {
            val realm = localRealm ?: RealmService.realm()
            // When neither a realm argument nor realm() is available, the cast of null throws
            // instead of returning null; the other create methods below behave the same way.
            return realm?.createObject(BRBikePartAttribute::class.java) as BRBikePartAttribute
        }

        fun createReminderDate(localRealm: Realm?=null): BRBikeReminderDate {
            val realm = localRealm ?: RealmService.realm()
            return realm?.createObject(BRBikeReminderDate::class.java) as BRBikeReminderDate
        }

        fun createReminderDistance(localRealm: Realm?=null): BRBikeReminderDistance {
            val realm = localRealm ?: RealmService.realm()
            return realm?.createObject(BRBikeReminderDistance::class.java) as BRBikeReminderDistance
        }

        fun createMaintenanceHistory(localRealm: Realm?=null): BRBikeMaintenanceHistory {
            val realm = localRealm ?: RealmService.realm()
            return realm?.createObject(BRBikeMaintenanceHistory::class.java) as BRBikeMaintenanceHistory
        }

        fun createBikePhoto(data: ByteArray, localRealm: Realm?=null): BRBikePhoto {
            val realm = localRealm ?: RealmService.realm()
            // The photo is created with the given bytes stored on it, inside the caller's
            // transaction.
            val photo = realm?.createObject(BRBikePhoto::class.java) as BRBikePhoto
            photo.photoData = data
            return photo
        }

        fun createBikePhoto(localRealm: Realm?=null): BRBikePhoto {
            val realm = localRealm ?: RealmService.realm()
            return (realm?.createObject(BRBikePhoto::class.java) as BRBikePhoto)
        }


        fun createPart (localRealm: Realm?=null): BRBikePart {
            val realm = localRealm ?: RealmService.realm()
            return (realm?.createObject(BRBikePart::class.java) as BRBikePart)
        }

        /**
         * Copies a part into realm(), including attribute values, and places the copy right after
         * the source: a source with sortOrder 4 gives a copy with 5. Each attribute is created
         * separately and added through addAttribute, so the caller must already have a transaction
         * open.
         */
        fun createPartFromPart(fromPart: BRBikePart): BRBikePart {
            val realm = RealmService.realm();
            val part = (realm?.createObject(BRBikePart::class.java) as BRBikePart)

            part.name = fromPart.name
            part.sortOrder = fromPart.sortOrder + 1
            part.partTemplateId = fromPart.partTemplateId

            for (curAttribute in fromPart.attributes) {
                val newAttribute = Factory.createPartAttribute()
                newAttribute.value = curAttribute.value
                newAttribute.name = curAttribute.name
                newAttribute.sample = curAttribute.sample
                newAttribute.templateId = curAttribute.templateId
                newAttribute.sortOrder = curAttribute.sortOrder

                part.addAttribute(newAttribute)
            }
            return part
        }

        fun createOdometerReading(localRealm: Realm?=null): BRBikeOdometerReading {
            val realm = localRealm ?: RealmService.realm()
            return realm?.createObject(BRBikeOdometerReading::class.java) as BRBikeOdometerReading
        }
    }
    //endregion

    fun start(context: Context) {
        // Realm.init must come before any configuration or getInstance call made below.
        Realm.init(context)
        configRealm()
        // Needs the realm that configRealm has just opened.
        addSparePartInventoryIfNeeded(context)
    }

    /**
     * Chooses the realm based on whether a sync user is cached, and nulls the other field so
     * realm() sees exactly one of them.
     */
    fun configRealm(){

        if(SyncUser.currentUser() != null){
            _remoteRealm = Realm.getInstance(SyncConfiguration.Builder(SyncUser.currentUser(), syncServerURL)
                    .build())
            _isUsingSyncRealm = true
            // Called after the synced realm is opened, so that a session for the user may exist
            // when getSyncSession looks for one.
            startListeningForProgress()
            _localRealm = null
        } else {
            _isUsingSyncRealm = false
            _remoteRealm=null
            _localRealm = getLocalRealm()
        }
    }

    /**
     * Opens a fresh instance for the calling thread without touching the shared fields; the local
     * case skips migration, since getLocalRealm with migration already runs during configRealm.
     */
    fun getRealmForLocalThread(): Realm? {

        if(SyncUser.currentUser() != null){
            return Realm.getInstance(SyncConfiguration.Builder(SyncUser.currentUser(), syncServerURL)
                    .build())
        } else {
            return getLocalRealm(false)
        }
    }

    /**
     * Migration errors of these two kinds are swallowed and the realm is opened anyway; a
     * FileNotFoundException occurs when no local realm file exists yet, for example on first
     * launch.
     */
    fun getLocalRealm(migrate: Boolean = true): Realm? {
        val config = RealmConfiguration.Builder()
                .schemaVersion(currentSchemaVersion)
                .build()
        try {
            if (migrate) {
                Realm.migrateRealm(config, CustomMigration())
            }
        }
        catch (ex: FileNotFoundException) {}
        catch (ex: IllegalStateException) {
        }

        return Realm.getInstance(config)
    }


    fun isUserLoggedIn(): Boolean {
        return SyncUser.currentUser() != null
    }

    /**
     * After logging out, currentUser is null, so configRealm switches the app back to the local
     * realm.
     */
    fun logout(){
        if(SyncUser.currentUser() != null){
            SyncUser.currentUser().logout()
            _syncSession = null

            configRealm()
        }
    }

    /**
     * The password change runs on a one-thread pool that is closed when the coroutine finishes,
     * and the callback runs on that pool thread, not the UI thread. With no user logged in, the
     * callback is called at once with null.
     */
    fun changePassword(newPassword: String, completionBlock: (error: ObjectServerError?) -> Unit){

        val currentUser = SyncUser.currentUser()
        if(currentUser!= null){

            val passwordContext = newFixedThreadPoolContext(nThreads= 1, name="realmConnect")
            launch(passwordContext) {
                try {
                    currentUser.changePassword(newPassword)
                    completionBlock(null)
                } catch (errorCode: ObjectServerError) {
                    completionBlock(errorCode)
                }
            }.invokeOnCompletion { passwordContext.close() }
        } else {
            completionBlock(null)
        }
    }


    /**
     * Takes the user's first session and caches it; if the user has no sessions yet, it returns
     * null and caches nothing, so a later call tries again.
     */
    fun getSyncSession(): SyncSession? {

        if(_syncSession != null) {
            return _syncSession
        }

        if (SyncUser.currentUser() != null && SyncUser.currentUser().allSessions().size > 0) {
            _syncSession = SyncUser.currentUser().allSessions().get(0)
            return _syncSession
        }

        return null
    }

    /**
     * If a user is already cached, the synced realm is opened and success is reported without
     * checking the given credentials. Otherwise SyncUser.login runs on the calling thread, and
     * reconfiguration plus the callback are posted to the UI thread, both on success and on a
     * server error. The createUser flag asks the server to register the account.
     */
    fun login(username: String, password: String, createUser: Boolean, completionBlock: (error: ObjectServerError?) -> Unit){

        if(SyncUser.currentUser() != null){
            _remoteRealm = Realm.getInstance(SyncConfiguration.Builder(SyncUser.currentUser(), syncServerURL)
                    .build())

            completionBlock(null)
        } else {

            val credentials = SyncCredentials.usernamePassword(username, password, createUser)
            try {
                SyncUser.login(credentials, syncAuthURL)

                launch(UI){
                    configRealm()
                    RealmService.realm()?.refresh()

                    completionBlock(null)
                }

            } catch (errorCode:ObjectServerError){

                launch(UI){
                    completionBlock(errorCode)
                }

            }

        }

    }

    /**
     * Expects the JSON produced by getAllBikesAsJSON. Each regular bike gets one transaction for
     * the bike and then one transaction per part. The inventory entry is held back: if several are
     * present, the last one wins, and its parts are added only after the synced data has
     * downloaded, so they join the synced inventory bike instead of creating a second one.
     */
    fun migrateLocalToSyncRealm(backupList: List<JSONObject>){

        var inventoryObject: JSONObject? = null
        val newRealm = getRealmForLocalThread()


        backupList.forEach { curBike ->

            if (curBike.getBoolean("isInventory")) {
                inventoryObject = curBike

                //the inventory is migrated later, and only if it has parts
                return@forEach
            } else {

                // The Ref lets the bike transaction hand the bike it fills to the part
                // transactions that follow.
                val bike = Ref.ObjectRef<BRBike>()
                bike.element = BRBike()

                newRealm?.executeTransaction(MigrateLocalToSyncBikeTransaction(bike, newRealm, curBike))

                val newPartsArray = curBike.getJSONArray("parts")

                for (i in 0 until newPartsArray.length()) {
                    val curPart = newPartsArray.getJSONObject(i)

                    newRealm?.executeTransaction {
                        bike.element.parts.add(RealmService.Factory.createPart(newRealm).apply { loadFromJSON(curPart, newRealm) })
                    }
                }

            }
        }

        inventoryObject?.let {
            val newPartsArray = inventoryObject?.getJSONArray("parts")
            // An inventory with no parts is dropped, leaving the synced realm's own inventory
            // untouched.
            if (newPartsArray!!.length() > 0) {
                _migrationRealmSyncSession = getSyncSession()

                //once the synced data is downloaded, the spare parts are added to the synced inventory
                _migrationRealmSyncSession?.addDownloadProgressListener(ProgressMode.INDEFINITELY, object : ProgressListener {
                    override fun onChange(progress: Progress) {
                        // Only acts once the download is complete; the listener removes itself
                        // first, so the parts are added at most once.
                        if (progress.isTransferComplete) {
                            _migrationRealmSyncSession?.removeProgressListener(this)

                            val syncRealm = getRealmForLocalThread()
                            if (syncRealm != null) {
                                // If the synced realm holds zero or several inventory bikes,
                                // getInventoryBike returns null and these parts are not added.
                                val inventoryBike = getInventoryBike(syncRealm)
                                if (inventoryBike != null) {
                                    syncRealm.executeTransaction {
                                        for (i in 0 until newPartsArray.length()) {
                                            inventoryBike.parts.add(RealmService.Factory.createPart(syncRealm).apply { loadFromJSON(newPartsArray.getJSONObject(i), syncRealm) })
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
            }
        }

    }

    internal fun startListeningForProgress(){

        // Does nothing when logged out or when the user has no session yet.
        if(isUserLoggedIn()){
            getSyncSession()?.apply {
                addDownloadProgressListener(ProgressMode.INDEFINITELY, DownloadProgressListener())
                addUploadProgressListener(ProgressMode.INDEFINITELY, UploadProgressListener())
            }
        }
    }


    //region delete

    fun deleteObject(rlmObject: RealmObject) {
        // Uses executeTransaction directly, so calling it while a transaction is already open on
        // this realm throws; the same holds for deleteBike and deletePart.
        realm()?.executeTransaction {
            rlmObject.deleteFromRealm()
        }
    }

    /**
     * Lets callers nest: inside an open transaction the block runs directly, and otherwise it gets
     * its own transaction. With no active realm, the block is skipped silently.
     */
    fun executeInTransaction(transationBlock: () -> Unit){
        val theRealm = realm()
        if(theRealm != null){
            if(theRealm.isInTransaction){
                transationBlock()
            } else {
                theRealm.executeTransaction {
                    transationBlock()
                }
            }
        }
    }

    fun deleteBike(bike: BRBike) {

        realm()?.executeTransaction(DeleteBikeTransaction(bike))
    }

    fun deletePart(bikePart: BRBikePart){
        realm()?.executeTransaction(DeletePartTransaction(bikePart))
    }

    //endregion

    //region backup

    fun getAllBikesAsJSON(useThisRealm: Realm? = null): List<JSONObject> {

        // No isInventory filter is applied, so the inventory bike is included;
        // migrateLocalToSyncRealm uses each bike's isInventory key to tell it apart.
        val bikes = ArrayList<JSONObject>()
        if(useThisRealm == null){
            val realm = realm()!!
            val bikesQuery = realm.where(BRBike::class.java)
            for (curBike in bikesQuery.findAll()){
                bikes.add(curBike.asJSONObject())
            }
        } else {
            val bikesQuery: RealmQuery<BRBike> = useThisRealm.where(BRBike::class.java)

            for (curBike: BRBike in bikesQuery.findAll()) {
                bikes.add(curBike.asJSONObject())
            }
        }

        return bikes
    }


    //endregion

    //region Get objects
    fun getBikes(includeSpareParts: Boolean = false): RealmResults<BRBike>? {

        // Both branches sort ascending by sortOrder; by default the inventory bike is left out.
        if (includeSpareParts) {
            val realm = realm()!!
            val bikesQuery = realm.where(BRBike::class.java)
            return  bikesQuery.findAllSorted("sortOrder", Sort.ASCENDING)
        } else {
            val realm = realm()!!

            val bikesQuery : RealmQuery<BRBike> = realm.where(BRBike::class.java)
            return bikesQuery.equalTo("isInventory", false).findAllSorted("sortOrder", Sort.ASCENDING)
        }
    }

    /**
     * Returns a bike only when exactly one inventory bike exists; zero or several give null.
     */
    fun getInventoryBike(useThisRealm: Realm?=null): BRBike? {

        if(useThisRealm == null){
            val realm = realm()!!
            val bikesQuery = realm.where(BRBike::class.java)

            val inventoryBikes = bikesQuery.equalTo("isInventory", true).findAll()
            if (inventoryBikes.size == 1) {
                return inventoryBikes[0]
            }
        } else {
            val bikesQuery = useThisRealm.where(BRBike::class.java)

            val inventoryBikes = bikesQuery.equalTo("isInventory", true).findAll()
            if (inventoryBikes.size == 1) {
                return inventoryBikes[0]
            }
        }

        return null
    }

    fun updateSparePartIcon(context: Context){

        // The icon follows the bike type, so the inventory's photo is replaced on this thread's realm.
        val iconContext = newFixedThreadPoolContext(nThreads= 1, name="updateSparePartIcon")
        // Calls the package-level function of the same name, not this method, on a one-thread pool
        // that is closed once it completes.
        launch(iconContext) {
            pelrelin.bikerepair.Realm.updateSparePartIcon(context)
        }.invokeOnCompletion { iconContext.close() }
    }

    /**
     * Handles three cases. With exactly one inventory bike, it only adds a photo when none exists.
     * With several, it keeps the one with the most parts: because the comparison is strict, counts
     * of 3, 5 and 5 keep the first bike with 5. With none, it runs a task that creates one.
     */
    fun addSparePartInventoryIfNeeded(context: Context) {

        val realm = realm()!!
        val bikesQuery = realm.where(BRBike::class.java)


        //should select only bike.isInventory == true
        val inventoryBikes = bikesQuery.equalTo("isInventory", true).findAll()
        if(inventoryBikes.size == 1) {
            val sparePartsBike = inventoryBikes.first()

            if (sparePartsBike?.mainPhoto() == null) {
                // The icon file name depends on the bike type setting: "spare_parts_" plus the
                // short type plus ".jpg".
                val bitarray = Utils.getBitmapForCategoryIcon("spare_parts_" + BRSettings.shared.shortBikeType() + ".jpg", context)

                bitarray?.let {

                    val stream = ByteArrayOutputStream()

                    // Encoded as JPEG at quality 100 before being stored as bytes on the photo.
                    it.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    val byteArray = stream.toByteArray()
                    RealmService.executeInTransaction(SetSparePartInventoryPhotoTask(byteArray, sparePartsBike))
                }
            }

        } else if(inventoryBikes.size > 1) {
            var sparePartsBike: BRBike? = null
            var mostParts = -1;

            inventoryBikes.forEach {
                if(it.parts.size > mostParts){
                    mostParts = it.parts.size
                    sparePartsBike = it
                }
            }

            inventoryBikes.forEach {
                if(it != sparePartsBike){
                    // deleteBike opens its own transaction, which works here because no
                    // transaction is open at this point.
                    deleteBike(it)
                }
            }

        } else {
            executeInTransaction(CreateSparePartInventoryTask(context))
        }
    }

    /**
     * Matches on the "ID" field and returns null when no bike matches.
     */
    fun getBike(bikeId: String) : BRBike? {
        val realm = realm()!!

        val bikesQuery = realm.where(BRBike::class.java)

        return bikesQuery.equalTo("ID", bikeId).findFirst()
    }

    fun updateBikeOdometerFromStravaBikes(stravaBikes: MutableList<StravaBike>) {
        val bikes = getBikes()!!
        // All odometer updates run in one transaction over the non-inventory bikes.
        executeInTransaction(UpdateBikeOdometerTask(bikes, stravaBikes))

    }

    fun refreshReminderStatusForAllBikes() {
        // Only non-inventory bikes are refreshed, since getBikes excludes the inventory by
        // default.
        getBikes()!!.forEach { curBike ->
            curBike.refreshRemindersStatus()
        }

    }

    fun createOneEntryForEachStravaBike(stravaBikes: MutableList<StravaBike>) {

        val bikes = getBikes()!!
        // A Strava bike counts as already present when a stored bike has the same name ignoring
        // case, with a null name treated as empty, or the same Strava id. Each missing bike is
        // created in its own transaction.
        stravaBikes.forEach { curStavaBike ->

            if(bikes.none { (it.name?.toLowerCase() ?: "") == curStavaBike.name.toLowerCase() || it.stravaId == curStavaBike.id }){
                //creates a new one, with the Strava distance as its first odometer reading
                executeInTransaction(CreateStravaBikeEntryTask(curStavaBike))
            }
        }

    }


    /**
     * Reified helper so queries can be written as where<T>() without passing a class literal;
     * getAll builds on it.
     */
    private inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> {
        return this.where(T::class.java)
    }

    private inline fun <reified T : RealmModel> Realm.getAll(): RealmResults<T> {
        return this.where<T>().findAll()
    }


    //endregion

}
