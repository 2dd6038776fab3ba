/*
 * Checks start-up and the word box's commands: the splash Alert leads to the TextBox, the language
 * toggle switches the title, About and Exit behave as expected, and an empty search stays put.
 * Each test gets a fresh midlet with in-memory record stores from PhoneTest. The settings test
 * reads the record store and the static Settings flag directly to show how the Simulate SK choice
 * is saved and reloaded.
 */
package PelmeFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.Settings;

public class StartTest extends PhoneTest {

  @Test
  public void splashThenWordBox() throws Exception {
    assertTrue(await("PelmeFen") instanceof Alert);
    press(Alert.DISMISS_COMMAND);
    assertTrue(await("Sk->En Trans") instanceof TextBox);
  }

  @Test
  public void changeLanguageTogglesTitle() throws Exception {
    wordBox();
    press(midlet.getChangeLangCommand());
    await("En->Sk Trans");
    press(midlet.getChangeLangCommand());
    await("Sk->En Trans");
  }

  @Test
  public void settingsAreKeptInRecordStore() throws Exception {
    wordBox();
    simulateSk(false);
    // Turning Simulate SK off writes one record; opening with false fails if no store exists.
    RecordStore store = RecordStore.openRecordStore("Settings", false);
    assertEquals(1, store.getNumRecords());
    store.closeRecordStore();
    // The flag is forced to the wrong value so that startApp must reload false from the store.
    Settings.simulateDiacritics = true;
    midlet.startApp();
    assertFalse(Settings.simulateDiacritics);

    wordBox();
    simulateSk(true);
    // Turning it back on leaves no stores at all; listRecordStores returns null when there are
    // none, which counts as 0.
    assertEquals(0, RecordStore.listRecordStores() == null ? 0 : RecordStore.listRecordStores().length);
    midlet.startApp();
    assertTrue(Settings.simulateDiacritics);
  }

  @Test
  public void aboutReturnsToWordBox() throws Exception {
    TextBox box = wordBox();
    press(midlet.getAboutCommand());
    assertTrue(await("About PelmeFen") instanceof Alert);
    press(Alert.DISMISS_COMMAND);
    assertSame(box, await("Sk->En Trans"));
  }

  @Test
  public void exitEndsMidlet() throws Exception {
    wordBox();
    press(midlet.getExitCommand());
    // The midlet's context is removed once Exit ends it, polled for up to 5 seconds.
    for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(midlet) != null; i++) {
      Thread.sleep(50);
    }
    assertNull(MIDletBridge.getMIDletContext(midlet));
  }

  @Test
  public void emptySearchStaysOnWordBox() throws Exception {
    TextBox box = wordBox();
    press(midlet.getSearchCommand());
    // Checked at once, without waiting, because an empty word must not switch screens.
    assertSame(box, current());
    // the word box still answers its commands
    press(midlet.getChangeLangCommand());
    await("En->Sk Trans");
  }
}
