/*
 * Loads, scales, encodes and caches bitmaps for the app. Photos are decoded from APK assets or,
 * for French and Spanish locales, from per-language external files, falling back to the English
 * asset. Failures return null, and some are reported to Crashlytics. One process-wide LruCache
 * holds bitmaps by key; it is sized to an eighth of the VM's max memory and replaced by initCache.
 * Thumbnail and storage sizes both come from resizedBitmap, and the Base64 helpers turn a bitmap
 * into a JPEG string and back.
 */
package pelrelin.bikerepair.Commom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.LruCache

import com.crashlytics.android.Crashlytics

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.newFixedThreadPoolContext

object BRBitmapUtil {

    /**
     * All cache reads and writes go through whichever instance is current, so entries added before
     * initCache are gone afterwards.
     */
    private var iconMemoryCache: LruCache<String, Bitmap> = newLruCache()


    fun initCache()
    {
        // Evicting before replacing drops the old instance's bitmap references immediately instead
        // of leaving them in the discarded cache.
        iconMemoryCache.evictAll()
        iconMemoryCache = newLruCache()
    }

    fun loadPhotoDataAsBitmapAsync(photoData: ByteArray, completionBlock: (bitmap: Bitmap) -> Unit) {
        // Each call decodes on a new single-thread pool, closed once the decoding is done; the
        // callback runs on the UI thread.
        val decodeContext = newFixedThreadPoolContext(1, "loadPhotoDateAsBitmapAsync")
        launch(decodeContext) {
            val options = BitmapFactory.Options()
            // RGB_565 uses 2 bytes per pixel instead of 4, halving memory at the cost of alpha and
            // colour depth.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            val bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.size, options)
            launch(UI) {
                completionBlock(bitmap)
            }
        }.invokeOnCompletion { decodeContext.close() }
    }


    fun getClotheTypeAsset(iconName:String, context:Context): Bitmap? {
        try {
            // Any failure, including a missing asset, returns null without reporting to
            // Crashlytics.
            return BitmapFactory.decodeStream(context.assets.open("clothes_type/$iconName.png"))
        }
        catch (e:Exception)
        {
            return null
        }
    }

    fun newLruCache(): LruCache<String, Bitmap>
    {
        // Both limit and entry sizes are in kilobytes; e.g. a 256 MB max heap gives 262144 KB, so
        // the cache holds up to 32768 KB, with sizeOf counting each bitmap as byteCount/1024.
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        val cacheSize = maxMemory / 8

        return object : LruCache<String, Bitmap>(cacheSize) {

            override fun sizeOf(key: String, bitmap: Bitmap): Int {
                return bitmap.byteCount / 1024
            }
        }
    }


    fun addBitmapToMemoryCache(key: String, bitmap: Bitmap) {
        // An existing entry is kept rather than overwritten, and this lookup also marks it as
        // recently used.
        if (getBitmapFromMemCache(key) == null) {
            iconMemoryCache.put(key, bitmap)
        }
    }

    fun removeBitmapToMemoryCache(key: String) {
        iconMemoryCache.remove(key)
    }

    fun getBitmapFromMemCache(key: String): Bitmap? {
        return iconMemoryCache.get(key)
    }


    fun encodeBitmapToString(bitmap: Bitmap): String
    {
        val baos = ByteArrayOutputStream()
        // Quality 100 JPEG keeps the most detail but drops any alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos) //or whatever compress format or quality you need!
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    }


    fun decodeBitmapFromString(input: String) : Bitmap
    {
        // Base64.DEFAULT on both sides lets output of encodeBitmapToString decode back; malformed
        // Base64 makes decode throw IllegalArgumentException.
        val imageAsBytes = Base64.decode(input, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
    }




    fun GetImageAsBitmap(name: String): Bitmap? {

        val context = BikeRepairApp.getContext() ?: return null

        try {
            // The name is a full asset path; failures are logged to Crashlytics and give null.
            val bitmap: Bitmap = BitmapFactory.decodeStream(context.getAssets().open(name))
            return bitmap
        } catch (e: Exception) {
            Crashlytics.logException(e)
            return null
        }

    }

    fun getThumbnailBitmapData(bitmap: Bitmap, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG, maxWidth: Int = 300): ByteArray
    {
        val thumbnail = resizedBitmap(bitmap, maxWidth)

        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 has no effect here.
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream)//CompressFormat.PNG
        return stream.toByteArray()
    }

    fun resizeBitmapForStorage(bitmap: Bitmap): Bitmap
    {
        return resizedBitmap(bitmap, 1300)
    }

    fun resizedBitmap(bitmap: Bitmap, maxWidth: Int): Bitmap
    {
        // The width is forced to maxWidth and the height scaled by the same ratio, so smaller
        // images get enlarged; e.g. 600x400 at maxWidth 300 gives ratio 0.5 and 300x200.
        val ratio = maxWidth.toFloat() / bitmap.width.toFloat()
        val maxHeight = ratio * bitmap.height
        return Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight.toInt(), true)
    }


    fun getPhotoAsBitmap(name: String): Bitmap? {

        val context = BikeRepairApp.getContext() ?: return null

        try {


            // Locales other than French or Spanish read the English photo straight from assets;
            // e.g. name "x" opens "Photo_EN/x_en.jpg".
            if(!BikeRepairApp.isFrenchLocal() && !BikeRepairApp.isSpanishLocal())
            {
                return BitmapFactory.decodeStream(context.getAssets().open("Photo_EN/" + name + "_en.jpg"))
            }
            else
            {
                var file: File? = null

                if (BikeRepairApp.isFrenchLocal())
                    file = File(context.getExternalFilesDir("FR"), name + "_fr.jpg")
                else if (BikeRepairApp.isSpanishLocal())
                    file = File(context.getExternalFilesDir("ES").getPath(), name + "_es.jpg")


                // A missing localized file falls back to the English asset instead of failing.
                if (file == null || !file!!.exists())
                {
                    return BitmapFactory.decodeStream(context.getAssets().open("Photo_EN/" + name + "_en.jpg"))
                }

                // use closes the file stream; if the file exists but decodeStream returns null,
                // the English asset is tried instead.
                return FileInputStream(file!!.path).use { BitmapFactory.decodeStream(it) }
                        ?: BitmapFactory.decodeStream(context.getAssets().open("Photo_EN/" + name + "_en.jpg"))
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
            return null
        }
    }



}
