/*
 * Drives the dictionary search through the word box: a word is typed, Search is pressed, and the
 * results form is read back as the concatenated texts of its StringItems. Titles join the searched
 * key with a count such as "1/1", which matches the number of lines each test expects. When a word
 * has no entry, the "Did you mean...?" list is paged and chosen from by selecting an entry and
 * pressing SELECT. Every wait polls PhoneTest's current screen in 50 ms steps for up to 5 seconds.
 */
package PelmeFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class SearchTest extends PhoneTest {

  /**
   * The shown screen must be the TextBox, or the cast fails.
   */
  private void search(String word) {
    ((TextBox) current()).setString(word);
    press(midlet.getSearchCommand());
  }

  /** Waits for the results form to reach this title and count, and returns its lines. */
  private String translations(String title, int count) throws InterruptedException {
    Form form = (Form) await(title);
    // Items may still be appended after the form is shown, so this polls for up to 5 seconds. It
    // does not fail on a short form; the caller's equality check does.
    for (int i = 0; i < 100 && form.size() < count; i++) {
      Thread.sleep(50);
    }
    StringBuffer lines = new StringBuffer();
    for (int i = 0; i < form.size(); i++) {
      // Texts are joined with no separator because each already ends in ", \n", so two items give
      // "hand, \narm, \n".
      lines.append(((StringItem) form.get(i)).getText());
    }
    return lines.toString();
  }

  private String entries(List list) {
    StringBuffer entries = new StringBuffer();
    for (int i = 0; i < list.size(); i++) {
      entries.append(list.getString(i)).append(' ');
    }
    // Trimming drops the trailing space, leaving entries separated by single spaces.
    return entries.toString().trim();
  }

  /** Chooses an entry of the shown list and waits for the screen that follows it. */
  private Displayable choose(String entry) throws InterruptedException {
    List list = (List) current();
    // Selects every entry equal to the name; if none matches, SELECT acts on whatever was already
    // selected.
    for (int i = 0; i < list.size(); i++) {
      if (list.getString(i).equals(entry)) {
        list.setSelectedIndex(i, true);
      }
    }
    press(List.SELECT_COMMAND);
    // Paging builds a new List rather than changing this one, so waiting for the object to change
    // also covers PAGEup and PAGEdown.
    for (int i = 0; i < 100 && current() == list; i++) {
      Thread.sleep(50);
    }
    assertNotSame(list, current());
    return current();
  }

  @Test
  public void slovakToEnglish() throws Exception {
    wordBox();
    search("čaj");
    assertEquals("tea, \n", translations("c*aj - 1/1", 1));
    press(midlet.getBackCommand());
    await("Sk->En Trans");
    // The ASCII form typed directly reaches the same entry and title as "čaj".
    search("c*aj");
    assertEquals("tea, \n", translations("c*aj - 1/1", 1));
    press(midlet.getBackCommand());
    await("Sk->En Trans");
    search("ruka");
    assertEquals("hand, \narm, \n", translations("ruka - 2/2", 2));
  }

  @Test
  public void englishToSlovakFollowsSimulateSk() throws Exception {
    wordBox();
    press(midlet.getChangeLangCommand());
    await("En->Sk Trans");
    search("Tea");
    // With Simulate SK on, the Slovak result comes back in ASCII form; once it is off, real
    // letters such as "ľahký" appear.
    assertEquals("c*aj, \n", translations("Tea - 1/1", 1));
    press(midlet.getBackCommand());
    await("En->Sk Trans");
    simulateSk(false);
    search("light");
    assertEquals("svetlo, \nľahký, \n", translations("light - 2/2", 2));
  }

  @Test
  public void didYouMeanPagesAndSearchesChoice() throws Exception {
    wordBox();
    simulateSk(false);
    search("kocka");
    // With Simulate SK off, a word with no entry leads to ten suggestions followed by the two
    // paging entries.
    List list = (List) await("Did you mean...?");
    assertEquals("dcéra deň dobrý dom gól jazyk kniha kôň ľahký list PAGEup PAGEdown", entries(list));
    // the next page runs into the end of the volume
    List down = (List) choose("PAGEdown");
    assertEquals("mäso mesto mlieko noc nový okno pes PAGEup PAGEdown", entries(down));
    List up = (List) choose("PAGEup");
    // Paging up from the seven-word page does not return to the first page; it starts two entries
    // later, at "dobrý".
    assertEquals("dobrý dom gól jazyk kniha kôň ľahký list mäso mesto PAGEup PAGEdown", entries(up));
    choose("kôň");
    assertEquals("horse, \n", translations("kôň - 1/1", 1));
  }

  @Test
  public void backEmptiesWordBox() throws Exception {
    TextBox box = wordBox();
    search("čaj");
    translations("c*aj - 1/1", 1);
    press(midlet.getBackCommand());
    // Back reuses the same TextBox instance and clears its text.
    assertSame(box, await("Sk->En Trans"));
    assertEquals("", box.getString());
  }
}
