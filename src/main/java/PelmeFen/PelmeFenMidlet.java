/*
 * Runs a two-way Slovak–English dictionary on a MIDP phone. A text box takes a word, and a
 * Searcher looks it up on its own thread and calls back into this class. The callbacks fill a
 * results form, or, when nothing matches, a "Did you mean...?" list of nearby words with two
 * paging entries. Screens and commands are built lazily by getter methods and cached in fields,
 * and commandAction dispatches on which screen sent the command. The chosen direction lives in
 * mode, and the simulated-diacritics choice is kept in Settings and persisted as the presence of a
 * single record.
 */
package PelmeFen;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.SearchProgress;
import unnamed.Searcher;
import unnamed.Settings;

public class PelmeFenMidlet extends MIDlet implements CommandListener {
  
  /**
   * False until pauseApp runs; startApp uses it to load settings and show the splash only on the
   * first start.
   */
  private boolean paused = false;
  private Command aboutCommand;
  private Command exitCommand;
  private Command changeLangCommand;
  private Command backCommand;
  private Command searchCommand;
  private Command settingsCommand;
  private List choiceList;
  private TextBox wordBox;
  private Form settingsForm;
  private ChoiceGroup diacriticsGroup;
  private Alert aboutAlert;
  private Form resultsForm;
  private Alert splashAlert;
  
  /**
   * 1 means Sk->En and searches through startAscii; 2 means En->Sk and searches through
   * startPlain.
   */
  private int mode;
  /**
   * One Searcher per search; it is dropped on Back from the results or when a suggested word is
   * picked.
   */
  private Searcher searcher;
  /**
   * Set only when Back is pressed mid-search; searchStopped later stops it.
   */
  private SearchProgress progress;


  /**
   * The record store holds at most one record, and its presence means simulated diacritics are
   * off; an empty or newly created store turns them on. Failures to open the store are ignored,
   * leaving Settings.simulateDiacritics unchanged.
   */
  private void loadSettings() {
    // Each fresh start begins in the Sk->En direction, matching the text box's initial title.
    mode = 1;
    RecordStore rec = null;
    try {
      // Passing true creates the store if absent, so a first run finds zero records and turns
      // simulation on.
      rec = RecordStore.openRecordStore("Settings", true);
      if (rec.getNumRecords() == 0) {
        Settings.simulateDiacritics = true;
      } else {
        Settings.simulateDiacritics = false;
      }
      rec.closeRecordStore();
    } catch (RecordStoreException e) {
    }
  }
  ///////////////////////////////////////////////////////////////////////////
  // Lifecycle
  ///////////////////////////////////////////////////////////////////////////

  public void startMIDlet() {
    // The splash closes after its timeout or on dismissal, and then the word box appears.
    switchDisplayable(getSplashScreen(), getWordBox());
  }
  
  public void resumeMIDlet() {
  }

  /**
   * A null alert shows the screen directly; otherwise the alert is shown first and the screen
   * follows it.
   */
  public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
    Display display = getDisplay();
    if (alert == null) {
      display.setCurrent(nextDisplayable);
    } else {
      display.setCurrent(alert, nextDisplayable);
    }
  }
                      
  ///////////////////////////////////////////////////////////////////////////
  // Actions
  ///////////////////////////////////////////////////////////////////////////

  public Command getExitCommand() {
    if (exitCommand == null) {
      exitCommand = new Command("Exit", Command.EXIT, 2);
    }
    return exitCommand;
  }

  public Command getSearchCommand() {
    if (searchCommand == null) {
      searchCommand = new Command("Search", Command.OK, 0);
    }
    return searchCommand;
  }

  public Command getChangeLangCommand() {
    if (changeLangCommand == null) {
      changeLangCommand = new Command("Sk<->En", Command.SCREEN, 1);
    }
    return changeLangCommand;
  }

  public Command getAboutCommand() {
    if (aboutCommand == null) {
      aboutCommand = new Command("About", Command.SCREEN, 4);
    }
    return aboutCommand;
  }

  public Command getBackCommand() {
    if (backCommand == null) {
      backCommand = new Command("Back", Command.SCREEN, 0);
    }
    return backCommand;
  }

  /**
   * Dispatch goes by the identity of the sending screen. A selection in the suggestion list passes
   * through both the first choiceList branch and the paging block at the end.
   */
  public void commandAction(Command c, Displayable d) {
    if (d == choiceList) {
      if (c == List.SELECT_COMMAND) {
        choiceListAction();
      }
      else if (c == backCommand) {
        // search cleared the word box's listener when the search began, so it is restored before
        // the box returns.
        wordBox.setCommandListener(this);
        switchDisplayable(null, getWordBox());
      }
    }
    else if (d == wordBox) {
      if (c == aboutCommand) {
        switchDisplayable(null, getAbout());
      }
      else if (c == changeLangCommand) {
        // Toggles between the two directions and retitles the box so the user sees which one is
        // active.
        if (mode==1) {
          mode=2;
          wordBox.setTitle("En->Sk Trans");
        } else {
          mode=1;
          wordBox.setTitle("Sk->En Trans");
        }
      }
      else if (c == exitCommand) {
        exitMIDlet();
      }
      else if (c == searchCommand) {
        // An empty string is ignored by search.
        String word = wordBox.getString();
        search(word);
      }
      else if (c == settingsCommand) {
        switchDisplayable(null, getSettingsForm());
      }
    }
    else if (d == resultsForm) {
      if (c == backCommand) {
        // The input is cleared and its listener restored, since search removed it.
        wordBox.setString("");
        wordBox.setCommandListener(this);
        // While the thread still runs, a gauge labelled "Stopping search..." is shown on the
        // results and switches to the word box once Searcher's finally block calls searchStopped.
        // Otherwise the word box is shown at once.
        if (searcher.searching) {
          progress = new SearchProgress(getDisplay(), resultsForm, wordBox, "Working", "Stopping search...");
          progress.start();
        }
        else {
          switchDisplayable(null, getWordBox());
        }
        // cancel only flags a running search, which checks the flag between translations; an idle
        // searcher closes its reader instead.
        searcher.cancel();
        searcher = null;
      }
    }
    else if (d == settingsForm) {
      if (c == backCommand) {
        // Entry 0 of the group is the single "Simulate SK" checkbox.
        Settings.simulateDiacritics = diacriticsGroup.isSelected(0);
        RecordStore rec = null;
        try {
          // a stored record marks simulated diacritics as switched off
          if (!Settings.simulateDiacritics) {
            rec = RecordStore.openRecordStore("Settings", true);
            if (rec.getNumRecords() == 0) {
              // The record's content is never read; loadSettings looks only at the record count.
              byte[] recData = "Sim SK diac".getBytes();
              rec.addRecord(recData, 0, recData.length);
            }
            rec.closeRecordStore();
          } else {
            // Deleting a store that does not exist throws a RecordStoreException, which the empty
            // catch absorbs.
            RecordStore.deleteRecordStore("Settings");
          }
        } catch (RecordStoreException e) {
        }
        
        switchDisplayable(null, getWordBox());
      }
    }

    // Searcher fills the list with up to ten words plus two paging entries, so the last two
    // indexes page. With 10 words the size is 12: index 10 goes back and index 11 goes forward.
    if (d == choiceList) {

      if (c == List.SELECT_COMMAND) {
        int count = choiceList.size();
        int index = choiceList.getSelectedIndex();
        // the last two entries are the paging buttons
        if (index >= count - 2) {
          if (index == count - 2) {
            searcher.navigate(false);
          }
          else {
            searcher.navigate(true);
          }
        }
        else {
          String word = choiceList.getString(index);
          // Picking a suggested word drops the list and the old searcher and starts a new search
          // in the current direction.
          choiceList = null;
          searcher = null;
          search(word);
        }
      }

    }
  }

  public Alert getSplashScreen() {
    if (splashAlert == null) {
      splashAlert = new Alert("PelmeFen", "Get bigger dictionaries at author@mail.example.\n\nThis screen is only on free versions of dictionary.\nApplication is property of Jan Novak. It is illegal to distribute it without the author's agreement.\n\nIt is possible to use the dictionary with simulated diacritics. For example insteed of using č type c* or insteed á type a'. Use Settings menu to switch the future on or off.", null, AlertType.INFO);
      // 10000 ms, so the splash stays ten seconds unless dismissed.
      splashAlert.setTimeout(10000);
    }
    return splashAlert;
  }

  public TextBox getWordBox() {
    if (wordBox == null) {
      wordBox = new TextBox("Sk->En Trans", null, 30, TextField.ANY);
      wordBox.addCommand(getSearchCommand());
      wordBox.addCommand(getChangeLangCommand());
      wordBox.addCommand(getExitCommand());
      wordBox.addCommand(getSettingsCommand());
      wordBox.addCommand(getAboutCommand());
      wordBox.setCommandListener(this);
    }
    return wordBox;
  }

  public Alert getAbout() {
    if (aboutAlert == null) {
      aboutAlert = new Alert("About PelmeFen", "Get other dictionaries at author@mail.example.\n\nApplication is property of Jan Novak. It is illegal to distribute it without the author's agreement.\n\nIt is possible to use the dictionary with simulated diacritics. For example insteed of using č type c* or insteed á type a'. Use Settings menu to switch the future on or off.", null, AlertType.INFO);
      // With no timeout the user must dismiss it; since it is shown without a next screen, the
      // display returns to the previous screen.
      aboutAlert.setTimeout(Alert.FOREVER);
    }
    return aboutAlert;
  }

  /**
   * Returns initiliazed instance of resultsForm component.
   * @return the initialized component instance
   */
  public Form getResultsForm() {
    if (resultsForm == null) {
      // The placeholder title is replaced by prepareForTranslations with the searched key.
      resultsForm = new Form("form");
      resultsForm.addCommand(getBackCommand());
      resultsForm.setCommandListener(this);
    }
    return resultsForm;
  }

  /**
   * Returns initiliazed instance of choiceList component.
   * @return the initialized component instance
   */
  public List getChoiceList() {
    if (choiceList == null) {
      // IMPLICIT makes a selection deliver List.SELECT_COMMAND to commandAction.
      choiceList = new List("Did you mean...?", List.IMPLICIT);
      choiceList.addCommand(getBackCommand());
      choiceList.setCommandListener(this);
    }
    return choiceList;
  }

  /**
   * Performs an action assigned to the selected list element in the choiceList component.
   */
  public void choiceListAction() {
    String __selectedString = getChoiceList().getString(getChoiceList().getSelectedIndex());
    
  }

  /**
   * Returns an initialized instance of settingsCommand component.
   * @return the initialized component instance
   */
  public Command getSettingsCommand() {
    if (settingsCommand == null) {
      settingsCommand = new Command("Settings", Command.SCREEN, 3);
    }
    return settingsCommand;
  }

  /**
   * Returns initiliazed instance of settingsForm component.
   * @return the initialized component instance
   */
  public Form getSettingsForm() {
    if (settingsForm == null) {
      settingsForm = new Form("PG settings", new Item[] { getDiacritics() });
      settingsForm.addCommand(getBackCommand());
      settingsForm.setCommandListener(this);
    }
    return settingsForm;
  }

  /**
   * Returns initiliazed instance of diacriticsGroup component.
   * @return the initialized component instance
   */
  public ChoiceGroup getDiacritics() {
    if (diacriticsGroup == null) {
      diacriticsGroup = new ChoiceGroup("Diacritics:", ChoiceGroup.MULTIPLE);
      diacriticsGroup.append("Simulate SK", null);
      // The checkbox reflects Settings only when the group is first built; afterwards it keeps the
      // user's last choice, which Back writes to Settings.
      diacriticsGroup.setSelectedFlags(new boolean[] { Settings.simulateDiacritics });
    }
    return diacriticsGroup;
  }

  /**
   * Returns a display instance.
   * @return the display instance.
   */
  public Display getDisplay() {
    return Display.getDisplay(this);
  }

  /**
   * Exits MIDlet.
   */
  public void exitMIDlet() {
    switchDisplayable (null, null);
    // destroyApp is called directly because the platform does not call it when the MIDlet ends
    // itself through notifyDestroyed.
    destroyApp(true);
    notifyDestroyed();
  }

  public void prepareForTranslations(String prefix) {
  
    // Nulling the field makes getResultsForm build a new form with its Back command and listener,
    // so the results of a previous search do not carry over. Searcher calls this before its thread
    // starts.
    resultsForm = null;
    resultsForm = getResultsForm();
    resultsForm.setTitle(prefix);

    switchDisplayable(null, resultsForm);
    
  }
  
  public void displayStatus(String status) {
    // Called from the search thread to show match counts and progress in the title.
    resultsForm.setTitle(status);
    
  }
  
  public void haveTranslation(String translation) {
    // Inserting at index 0 puts the newest translation on top.
    resultsForm.insert(0, new StringItem(null, translation+", \n"));
    
  }

  public void haveSimilar(String[] words) {
    // A fresh list per call, so each page replaces the previous entries instead of adding to them.
    choiceList = null;
    choiceList = getChoiceList();
    for (int i=0; i<words.length; i++) {
      choiceList.append(words[i], null);
    }
    switchDisplayable(null, choiceList);
    
  }
  
  public void searchStopped() {
    // Called from Searcher's finally block; progress is set only if Back was pressed during a
    // search.
    if (progress != null) {
      progress.stop();
    }
    
  }

  private void search(String word)
   {
  			
 	if (word.length() != 0) {
    	// Clearing the current screen's listener makes it ignore further commands while the search
    	// runs, until a Back handler restores the word box listener.
    	getDisplay().getCurrent().setCommandListener(null);
	searcher = new Searcher(this);
    if ( mode == 1) { // Sk->En: the key is converted to simulated diacritics
    	searcher.startAscii(word);
    } else { // En->Sk: the key is looked up as typed
    	searcher.startPlain(word);
    }
   }
  }

  /**
   * Called when MIDlet is started.
   * Checks whether the MIDlet have been already started and initialize/starts or resumes the MIDlet.
   */
  public void startApp() {
    // resumeMIDlet does nothing, so after a pause the screen that was showing remains.
    if (paused) {
      resumeMIDlet ();
    } else {

      loadSettings();
      startMIDlet ();
    }
    paused = false;
  }
  
  /**
   * Called when MIDlet is paused.
   */
  public void pauseApp() {
    paused = true;
  }
  
  /**
   * Called to signal the MIDlet to terminate.
   * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has to be released.
   */
  public void destroyApp(boolean unconditional) {
  }
 
}
