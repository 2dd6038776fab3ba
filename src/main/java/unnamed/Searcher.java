/*
 * Runs one dictionary lookup per instance on its own thread and reports back to the midlet.
 * prepareForTranslations comes before the thread starts, then displayStatus, then either
 * haveTranslation per match or haveSimilar with nearby keys and two paging entries, and finally
 * searchStopped. startPlain or startAscii is called once; cancel and navigate come later from the
 * UI thread. The public searching flag tells the midlet whether the thread is still running.
 */
package unnamed;

import PelmeFen.PelmeFenMidlet;

import java.util.Vector;

/**
 * Runs dictionary searches on a background thread.
 */
public final class Searcher implements Runnable {

	private PelmeFenMidlet midlet;

	private VolumeReader lookup;

	private Thread thread;

	/**
	 * 1 for a plain-key search and 2 for a converted one; it picks which reader class the
	 * translations are read through.
	 */
	private int lookupMode;

	public boolean searching;

	private boolean cancelled;

	public Searcher(PelmeFenMidlet midlet)
	{
		this.midlet = midlet;
		 searching = false;
	}

	public final void startPlain(String key)
	{
		lookup = new DirectLookup( key );
		 lookupMode = 1;
		launch();
	}

	public final void startAscii( String key )
	{
		lookup = new AsciiLookup( key );
		lookupMode = 2;
		launch();
	}

	private void launch()
	{

		cancelled = false;
		midlet.prepareForTranslations( lookup.getKey() );
		searching = true;
		thread = new Thread( this );
		try {
			thread.start();
		} catch ( Exception e ) {
			System.err.println(e.toString());
			searching = false;
		}
	}

	public final void cancel()
	 {
		if ( searching ) {
			cancelled = true;
		} else if ( lookup != null) {
			lookup.close();
			lookup = null;
		}
	}

	public final void run()
	 {
	    String key = lookup.getKey();
		try {
			lookup.open();
			CharPosition[] list = lookup.readMatches();
			if ( !lookup.matched ) {

				midlet.displayStatus( key + " - 0 found." );

				String[] similars = null;
				Vector v = new Vector(); // zoznam slov, ktore sa budu zobrazovat
				int nSimilars = 10; // maximalny pocet zobrazovanych slov

                String term;
				// The reader stays open in this branch so navigate can page onward from the mark
				// later.
				lookup.setMark();
				for ( int i = 0; i < nSimilars && ( term = lookup.readAt( - 1, true ) ) != null; i++ ) {
					v.addElement( term );
				}

				// Two extra slots hold the paging entries: with 7 words the array has 9 elements,
				// and indexes 7 and 8 become PAGEup and PAGEdown.
				similars = new String[ v.size() + 2 ];
				v.copyInto( similars );

				addPageButtons( similars );

				midlet.haveSimilar( similars );
			} else {

				lookup.close();
				lookup = null;

				midlet.displayStatus( key + " - " + list.length + " found." );

				for ( int i = 0; !cancelled && i < list.length; i++ ) {

				    // A match found through one reader class is read back through the other, at
				    // the same volume and index.
				    switch ( lookupMode ) {
						case 1:
							lookup = new AsciiLookup( list[ i ].volume );
							break;
						case 2:
							lookup = new DirectLookup( list[ i ].volume );
							break;
					}


					lookup.open();
					String translation = lookup.readAt( list[ i ].index, false );
					// The flag is checked again after the read, so no translation is shown once
					// Back has been pressed.
					if ( !cancelled ) {
						midlet.displayStatus( key + " - " + list.length + "/" + ( i + 1 ) );
						midlet.haveTranslation( translation );


					}
					lookup.close();
					lookup = null;

				}

			}

		}
		catch ( Exception e ) {
			System.err.println( e.toString() );
		}
		finally {
			// Runs on failure too, so a waiting progress screen is always released.
			searching = false;


			midlet.searchStopped();


		}
	}

	/**
	 * Adds paging buttons to a set of similar keys (in place).
	 */
	private static void addPageButtons( String[] similars )
	{
		int last = similars.length - 1;

		similars[ last - 1 ] = "PAGEup";
		similars[ last ] = "PAGEdown";
	}

	/**
	* Does a navigation step.
	* @param down true to go forward, false to go backwards.
	*/
	public final void navigate( boolean down )
	 {
		if ( lookup == null ) {
			return;
		}

		if ( down ) {
			lookup.setMark();
		}
		else {
			lookup.resync();
			lookup.setMark();
		}

		Vector v = new Vector();
		String term;
		for ( int i = 0; i < 10 && ( term = lookup.readAt( -1, true ) ) != null; i++ ) {
			v.addElement( term );
		}

		// An empty page leaves the current list on screen.
		if ( v.size() > 0 ) {
			String[] similars = new String[ v.size() + 2 ];

			v.copyInto( similars );

			addPageButtons( similars );

			midlet.haveSimilar( similars );
		}
	}
}
