package PelmeFen;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts PelmeFenMidlet in MicroEmulator as the host does, in-process with no display, and presses
 * its commands the way the phone's keys do.
 */
public abstract class PhoneTest {

  protected PelmeFenMidlet midlet;

  @Before
  public void startMidlet() {
    // The record store is kept in memory, so settings saved in one test are not on disk for the
    // next.
    Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "PelmeFen.PelmeFenMidlet" });
    midlet = (PelmeFenMidlet) MIDletBridge.getCurrentMIDlet();
  }

  protected Displayable current() {
    return Display.getDisplay(midlet).getCurrent();
  }

  protected void press(Command command) {
    // Sends the command to whatever screen is current, as a key press on the phone would.
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, current());
  }

  /** Waits up to 5 seconds for a screen with this title to be shown, and returns it. */
  protected Displayable await(String title) throws InterruptedException {
    // Screens change on other threads, so this polls: 100 waits of 50 ms make the 5 seconds.
    for (int i = 0; i < 100 && (current() == null || !title.equals(current().getTitle())); i++) {
      Thread.sleep(50);
    }
    // On timeout this fails and shows the title that is shown, or null when nothing is displayed.
    assertEquals(title, current() == null ? null : current().getTitle());
    return current();
  }

  /** Dismisses the splash and returns the word box. */
  protected TextBox wordBox() throws InterruptedException {
    // DISMISS_COMMAND is pressed only when the screen titled PelmeFen is the splash Alert.
    if (await("PelmeFen") instanceof Alert) {
      press(Alert.DISMISS_COMMAND);
    }
    return (TextBox) await("Sk->En Trans");
  }

  /** Sets "Simulate SK" in Settings and goes Back to the word box. */
  protected void simulateSk(boolean on) throws InterruptedException {
    // Back must return to the screen Settings was opened from, either Sk->En or En->Sk.
    String title = current().getTitle();
    press(midlet.getSettingsCommand());
    ((ChoiceGroup) ((Form) await("PG settings")).get(0)).setSelectedIndex(0, on);
    press(midlet.getBackCommand());
    await(title);
  }
}
