/*
 * Animates a gauge at the top of a caller's form from a separate thread until asked to stop, then
 * switches the display to a chosen screen. start launches the thread, and stop only sets a
 * volatile flag. run checks that flag every 200 ms, so the switch follows within about one tick.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * A progress bar for searching operations.
 */
public final class SearchProgress implements Runnable
{
	private Displayable nextScreen;
	
	private Display display;

	private Form resultForm;
	
	private String title;
	
	private String gaugeLabel;
	
	private Thread worker;
	
	private volatile boolean stopRequested;
	
	/**
	 * Constructor.
	 */
	public SearchProgress( Display display, Form resultForm, Displayable nextScreen, String title, String gaugeLabel )
	{
		this.nextScreen = nextScreen;
		this.title = title;
		this.gaugeLabel = gaugeLabel;
		this.display = display;
		this.resultForm = resultForm;
	}
	
	public final void start()
	{
		stopRequested = false;
		worker = new Thread( this );
		try {
			worker.start();
		}
		catch ( Exception e ) { System.err.println( e.toString() );
		}
	}
	
	public final void stop()
	{
		stopRequested = true;
	}
	
	public final void run()
	{
		resultForm.setTitle( title );
		Gauge gauge = new Gauge( gaugeLabel, false, 10, 0 );
		resultForm.insert( 0, gauge );
		
		int value = 0;
		while ( !stopRequested ) {
			gauge.setValue( value );
			try {
				Thread.sleep( 200 );
			}
			catch ( Exception e ) {
				System.err.println( e.toString() );
			}
			// Counts 0 through 10 and wraps, matching the gauge maximum of 10, so one sweep takes
			// about 2.2 seconds.
			if ( value == 10 ) { value = 0; } else { value++; }
		}
		
		display.setCurrent( nextScreen );
	}
}
