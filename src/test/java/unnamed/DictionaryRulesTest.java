package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class DictionaryRulesTest {

  @After
  public void simulateOn() {
    // simulateDiacritics is static and shared, so it is put back to the default for the next test.
    Settings.simulateDiacritics = true;
  }

  /** The English word that the first link of a Slovak key leads to, or null when not matched. */
  private static String english(String asciiKey) {
    AsciiLookup lookup = new AsciiLookup(asciiKey);
    lookup.open();
    CharPosition[] links = lookup.readMatches();
    lookup.close();
    // When nothing matched, links are not used.
    if (!lookup.matched) {
      return null;
    }
    DirectLookup target = new DirectLookup(links[0].volume);
    target.open();
    return target.readAt(links[0].index, false);
  }

  @Test
  public void indexChoosesVolume() {
    // the last key of the first volume, the first key of the second and a later one
    assertEquals("dog", english("pes"));
    assertEquals("letter", english("pi'smeno"));
    assertEquals("winter", english("zima"));
  }

  @Test
  public void keyThatIsPrefixOfAnother() {
    assertEquals("time", english("c*as"));
    assertEquals("magazine", english("c*asopis"));
    // "c*aso" begins "c*asopis" but is not itself a key, so it has no match.
    assertNull(english("c*aso"));
  }

  @Test
  public void asciiFormsTurnBackIntoLetters() {
    Settings.simulateDiacritics = false;
    // With simulation off, capitals are lowercased and keep their diacritics.
    assertEquals("ľščťžĺäôďňáéíóúýŕ", new AsciiLookup("ĽŠČŤŽĹÄÔĎŇÁÉÍÓÚÝŔ").getKey());
    // A star or apostrophe after a letter with no such form stays as typed.
    assertEquals("b*x'q*", new AsciiLookup("b*x'q*").getKey());
    Settings.simulateDiacritics = true;
    // Each letter becomes its base plus * or ', for example ľ to l*, ĺ to l', ô to o*.
    assertEquals("l*s*c*t*z*l'a*o*d*n*a'e'i'o'u'y'r'", new AsciiLookup("ľščťžĺäôďňáéíóúýŕ").getKey());
  }
}
