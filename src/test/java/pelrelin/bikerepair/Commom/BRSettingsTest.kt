package pelrelin.bikerepair.Commom

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BRSettingsTest {

    @Test
    fun valuesAreKeptForANewInstance() {
        Preferences.init(RuntimeEnvironment.getApplication())
        val settings = BRSettings()
        assertNull(settings.language)
        assertEquals(true, settings.autoRemovalOdometer)
        settings.language = "fr"
        settings.prefferedBikeType = 1
        settings.autoRemovalOdometer = false

        val again = BRSettings()
        assertEquals("fr", again.language)
        assertEquals("mtb", again.shortBikeType())
        assertEquals(false, again.autoRemovalOdometer)
    }

    @Test
    fun serverRegistrationIsAskedOnVisits1_20_40_60Only() {
        Preferences.init(RuntimeEnvironment.getApplication())
        val asked = (1..80).filter { BRSettings().mustAskForServerRegistration() }
        assertEquals(listOf(1, 20, 40, 60), asked)
    }
}
