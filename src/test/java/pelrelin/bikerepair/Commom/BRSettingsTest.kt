/*
 * Checks that BRSettings values persist between instances and that the server registration prompt
 * comes up only on certain calls. Each check makes a fresh BRSettings, so what it reads must come
 * from storage.
 */
package pelrelin.bikerepair.Commom

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BRSettingsTest {

    @Test
    fun valuesAreKeptForANewInstance() {
        val settings = BRSettings()
        assertEquals(true, settings.autoRemovalOdometer)
        settings.language = "fr"
        settings.prefferedBikeType = 1
        settings.autoRemovalOdometer = false

        val again = BRSettings()
        assertEquals("fr", again.language)
        // Type 1, set above, maps to the short name mtb.
        assertEquals("mtb", again.shortBikeType())
        assertEquals(false, again.autoRemovalOdometer)
    }

    @Test
    fun serverRegistrationIsAskedOnVisits1_20_40_60Only() {
        // Each call counts as one visit: 80 calls on new instances yield exactly these four.
        val asked = (1..80).filter { BRSettings().mustAskForServerRegistration() }
        assertEquals(listOf(1, 20, 40, 60), asked)
    }
}
